/*
 * Follows the volunteer-activity screens end to end. The list screens open a detail, a user
 * applies and cancels, and the detail's entries lead to members, clock-ins, the live page, the
 * organiser and a volunteer profile. The live page pages its comments, posts, replies and shares.
 * Every test opens screens through the Screens helpers and waits on Host for asynchronous answers,
 * with login state taken from the MobileUser singleton. The last three tests pin the rules these
 * paths rest on: the activity list cache, the redirect to login, and which comments are refused.
 */
package com.telbefen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.telbefen.app.act.member.Login;
import com.telbefen.app.act.ui.MainFrame;
import com.telbefen.app.adapter.UrlCoverImageAdapter;
import com.telbefen.app.config.Constant;
import com.telbefen.app.db.ACache;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.fragment.MyActivityFragment;
import com.telbefen.app.model.ActEntityModel;
import com.telbefen.app.view.LoadingFooter.State;
import com.telbefen.app.zcxactivity.ActivityDetailAcitity;
import com.telbefen.za.util.image.UrlPicBrowser;
import com.telbefen.za.util.model.ActAliveDes;
import com.telbefen.za.util.model.ImageInfoModel;
import com.telbefen.za.util.model.MobileUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.Host;

import static com.telbefen.app.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

    @Before
    public void setUp() {
        // Every test starts logged out through an empty uid; tests acting as a member set a uid
        // before opening the screen that reads it.
        Host.server();
        MobileUser.getInstance().uid = "";
    }

    // ---- helpers ----

    private static void assertDetail(Intent it, String id) {
        // A tapped row must target the detail screen and carry the activity id as a String extra,
        // not an int.
        assertEquals(ActivityDetailAcitity.class.getName(), it.getComponent().getClassName());
        assertEquals(id, it.getStringExtra("activityId"));
    }

    private static Activity detail(String id) {
        // Only activityId is passed; the helper returns once the detail text appears, so callers
        // read a filled screen.
        Activity d = open(ActivityDetailAcitity.class, new Intent().putExtra("activityId", id));
        shows(d, "活动介绍"); // shown with the answer
        return d;
    }

    private static Activity live() {
        // The live page takes the whole ActAliveDes as its act_id extra; only id 1 is set, and the
        // page fills the rest once answered.
        ActAliveDes des = new ActAliveDes();
        des.id = 1;
        Activity l = open(ActLiveActivity.class, new Intent().putExtra("act_id", des));
        shows(l, "谢谢大家");
        return l;
    }

    private static void post(Activity l, String expectToast) {
        // Clearing earlier toasts means a matching toast from a previous post cannot satisfy the
        // wait below.
        ShadowToast.reset();
        l.findViewById(R.id.qst_pub_btn).performClick();
        // The wait's result is asserted, so a toast that never comes fails the test.
        assertTrue(Host.waitFor(() -> expectToast.equals(ShadowToast.getTextOfLatestToast())));
    }

    // ---- jobs ----

    @Test
    public void everyActivityListOpensTheDetailOfTheTappedRow() {
        Activity acts = open(ActsListActivity.class);
        shows(acts, "社区清洁行动第20期");
        pull(acts);
        assertEquals(15, rows(acts));
        assertDetail(tap(acts, 2), "219");

        // The organisation's list takes org_id as an int extra, unlike the detail's String
        // activityId.
        Activity org = open(OrgActsListActivity.class, new Intent().putExtra("org_id", 3));
        shows(org, "图书馆志愿服务第9期");
        assertDetail(tap(org, 2), "308");

        Activity main = open(MainFrame.class); // tab 0; the other tabs take the same path with another type
        shows(main, "图书馆志愿服务第9期");
        assertDetail(tap(main, 1), "309");
    }

    @Test
    public void userAppliesSeesItAmongTheirActivitiesAndCancels() {
        // User 115 has not applied to activity 309 yet, so its button starts as 我要报名.
        MobileUser.getInstance().uid = "115";
        Activity d = detail("309");
        String s = screen(d);
        for (String part : new String[] {"图书馆志愿服务第9期", "绿色环保志愿服务队", "2025-08-09 09:00:00 至 2025-08-09 17:00:00",
                "济南市图书馆", "图书整理与读者引导。", "我要报名"})
            assertTrue(part + " in\n" + s, s.contains(part));
        // Applying happens in place: the same detail screen swaps its button text once the answer
        // arrives.
        d.findViewById(R.id.ad_apply_btn).performClick();
        shows(d, "取消报名");

        // The default tab lists 309, just applied to, and not 敬老院探访, which only the STATE_JOIN tab
        // shows.
        Activity mine = open(MyActsListActivity.class);
        shows(mine, "图书馆志愿服务第9期");
        assertFalse(screen(mine).contains("敬老院探访"));
        assertDetail(tap(mine, 1), "309");
        ((ViewGroup) mine.findViewById(R.id.mal_tab_ll)).getChildAt(Constant.STATE_JOIN).performClick();
        // The click above picks the tab whose child index equals Constant.STATE_JOIN, so tab order
        // must match the state constants.
        shows(mine, "敬老院探访");
        assertFalse(screen(mine).contains("图书馆志愿服务第9期"));
        shows(recreated(MyActivityFragment.newInstance(Constant.STATE_JOIN)), "敬老院探访"); // the filter survives recreation

        // The same button now cancels; the detail screen opened earlier is still live after the
        // list screens were opened.
        d.findViewById(R.id.ad_apply_btn).performClick();
        shows(d, "我要报名");

        MobileUser.getInstance().uid = "3"; // not a member of an activity that has ended: no button
        assertEquals(View.GONE, detail("2").findViewById(R.id.ad_apply_btn).getVisibility());
    }

    @Test
    public void detailEntriesLeadToMembersClockInsLiveOrganiserAndAVolunteer() {
        // Activity 1 is opened logged out; each entry only has to start the right screen with the
        // right extras.
        Activity d = detail("1");
        Intent members = click(d, R.id.ad_members_tv);
        assertEquals(ActMemStateListActivity.class.getName(), members.getComponent().getClassName());
        assertEquals(1, members.getIntExtra("act_id", 0));
        // Both member links open ActMemStateListActivity; only mem_state tells joined members from
        // those awaiting audit.
        assertEquals(ActMemStateListActivity.MEM_IN_ACT_CODE, members.getIntExtra("mem_state", -1));
        assertEquals(ActMemStateListActivity.MEM_AUDIT_CODE, click(d, R.id.ad_audit_members_tv).getIntExtra("mem_state", -1));
        Intent log = click(d, R.id.ad_scan_log_tv);
        assertEquals(ActScanLogListActivity.class.getName(), log.getComponent().getClassName());
        assertEquals(1, log.getIntExtra("act_id", 0));
        Intent live = click(d, R.id.ad_live_tv);
        assertEquals(ActLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(1, ((ActAliveDes) live.getSerializableExtra("act_id")).id);
        Intent org = click(d, R.id.ad_org_tv);
        assertEquals(OrgDetailActivity.class.getName(), org.getComponent().getClassName());
        assertEquals(1, org.getIntExtra("org_id", 0));

        // The captured intents open the target screens, so the extras checked above are exactly
        // what those screens read.
        Activity mem = open(ActMemStateListActivity.class, members);
        shows(mem, "已报名会员");
        // A first page holds 15 rows; scrolling to row 17 makes the list load more so that row
        // exists to be tapped.
        assertTrue(Host.waitFor(() -> rows(mem) == 15));
        scrollTo(mem, 17);
        Intent oldest = tap(mem, 17);
        assertEquals(MyPSAinfolActivity.class.getName(), oldest.getComponent().getClassName());
        assertEquals(101, oldest.getIntExtra("uid", 0));
        // Refreshing after paging drops back to a single page of 15 rows.
        pull(mem);
        assertEquals(15, rows(mem));

        Activity scan = open(ActScanLogListActivity.class, log);
        shows(scan, "打卡记录");
        assertTrue(Host.waitFor(() -> rows(scan) == 15));
        scrollTo(scan, 17);
        // Row 2 of the clock-in log belongs to user 116, whose profile is opened next.
        Intent profile = tap(scan, 2);
        assertEquals(MyPSAinfolActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(116, profile.getIntExtra("uid", 0));
        pull(scan);
        assertEquals(15, rows(scan));

        Activity psa = open(MyPSAinfolActivity.class, profile);
        // The profile fills in after its own request, so the test waits before reading gender and
        // service hours.
        shows(psa, "志愿者16");
        String s = screen(psa);
        assertTrue(s, s.contains("女") && s.contains("16小时"));
    }

    @Test
    public void livePageListsPagesAndPostsACommentAndAReply() {
        MobileUser.getInstance().uid = "114";
        Activity l = live();
        String s = screen(l);
        assertTrue(s, s.contains("阳光志愿者协会") && s.contains("探访当天，二十多位志愿者为老人们带去了歌声和笑声。"));
        // Six rows show at first; scrolling to row 9 loads more until 第1次参加 is on screen.
        assertEquals(6, rows(l));
        scrollTo(l, 9);
        assertTrue(screen(l).contains("活动很有意义，第1次参加！"));

        // Tapping a comment starts a reply: the box is pre-filled with @, the author's name and a
        // full-width colon.
        tap(l, 2);
        EditText box = (EditText) l.findViewById(R.id.qst_content_et);
        assertEquals("@志愿者8：", box.getText().toString());
        l.findViewById(R.id.chat_textditor_ib_emote).performClick();
        View panel = l.findViewById(R.id.chat_eiv_inputview);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((ViewGroup) panel).getChildAt(0).performClick();
        // The first emote in the panel is appended after the reply prefix as its text code.
        assertEquals("@志愿者8：[微笑]", box.getText().toString());
        post(l, "发布成功");
        // The new reply is listed first, drawn with a space in place of the colon.
        assertTrue(Host.waitFor(() -> Host.screen(row(l, 1)).contains("@志愿者8 [微笑]")));

        // Replacing the whole text drops the reply prefix, so this posts a plain comment, which
        // then sits above the reply.
        box.setText("好活动");
        post(l, "发布成功");
        assertTrue(Host.waitFor(() -> Host.screen(row(l, 1)).contains("好活动")));
        assertTrue(Host.screen(row(l, 2)).contains("@志愿者8 [微笑]"));
        assertEquals("", box.getText().toString());
        scrollTo(l, 11); // 9 + 2 comments: a second page of 5 is the last
        assertEquals(State.TheEnd, list(l).getState());

        // Row 3's avatar opens the profile of that comment's author, user 1.
        row(l, 3).findViewById(R.id.ali_avatar_tv).performClick();
        Intent profile = shadowOf(l).getNextStartedActivity();
        assertEquals(MyPSAinfolActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1, profile.getIntExtra("uid", 0));
    }

    @Test
    public void livePageSharesAndOpensItsPictures() {
        Activity none = open(ActLiveActivity.class, new Intent()); // no model and no details yet: still shares
        assertEquals(Intent.ACTION_CHOOSER, click(none, R.id.nav_right_btn).getAction());
        Activity l = live();
        Intent share = click(l, R.id.nav_right_btn);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT; its text carries the organiser
        // name and the description.
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("阳光志愿者协会") && text.contains("探访当天"));

        GridView gv = (GridView) l.findViewById(R.id.qdh_imgs_gv);
        assertEquals(3, gv.getAdapter().getCount());
        // Clicking picture 1 opens the browser at position 1 with the full picture list.
        gv.getAdapter().getView(1, null, gv).findViewById(R.id.image).performClick();
        Intent it = shadowOf(l).getNextStartedActivity();
        assertEquals(UrlPicBrowser.class.getName(), it.getComponent().getClassName());
        assertEquals(1, it.getIntExtra("position", -1));
        @SuppressWarnings("unchecked")
        List<ImageInfoModel> pics = (List<ImageInfoModel>) it.getSerializableExtra("ImageInfoModelList");
        assertEquals("a2.png", pics.get(1).pic_url);
        // A separate adapter holds one real picture and one empty model, to check a recycled cell.
        UrlCoverImageAdapter cells = new UrlCoverImageAdapter(l, R.layout.faq_gv_item_three,
                new ArrayList<>(Arrays.asList(pics.get(0), new ImageInfoModel())));
        // Passing cell 0's view as the convertView for cell 1 makes the adapter reuse it, as a
        // scrolling grid would.
        cells.getView(1, cells.getView(0, null, gv), gv).findViewById(R.id.image).performClick();
        assertNull("an empty cell reusing a picture's opens nothing", shadowOf(l).getNextStartedActivity());

        Activity b = open(UrlPicBrowser.class, it);
        ImageView iv = (ImageView) ((ViewGroup) b.findViewById(android.R.id.content)).getChildAt(0);
        // The picture loads asynchronously, so the test waits for a drawable before tapping.
        assertTrue(Host.waitFor(() -> iv.getDrawable() != null));
        iv.performClick();
        assertFalse(b.isFinishing());
        iv.performClick();
        assertTrue(b.isFinishing());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void activityTab0ShowsCachedRowsUntilTheNetworkAnswersOrOfflineCachesTheNewPageAndPagesByStartTime() throws Exception {
        // One cached row, with a name the later answer does not contain, is stored under the list
        // cache key before the frame opens.
        ActEntityModel cached = new ActEntityModel();
        cached.id = 9;
        cached.name = "缓存里的活动";
        ArrayList<ActEntityModel> old = new ArrayList<>();
        old.add(cached);
        ACache.get(RuntimeEnvironment.getApplication()).put(Constant.ACT_LIST_CACHE_INDEX, old);
        Activity main;
        synchronized (Host.server()) { // the stand-in answers nothing while this is held
            main = open(MainFrame.class);
            // While answers are held back, the tab can only show what the cache holds.
            assertTrue(screen(main).contains("缓存里的活动"));
        }
        // The first page replaces the cached rows and is written back to the cache: 8 rows,
        // starting with activity 309.
        shows(main, "图书馆志愿服务第9期");
        assertFalse(screen(main).contains("缓存里的活动"));
        @SuppressWarnings("unchecked")
        List<ActEntityModel> now = (List<ActEntityModel>) ACache.get(main).getAsObject(Constant.ACT_LIST_CACHE_INDEX);
        assertEquals(8, now.size());
        assertEquals(309, now.get(0).id);
        try (Offline off = offline()) { // offline, the tab keeps showing the cached page
            Activity again = open(MainFrame.class);
            // hits > 0 shows a request was tried while offline, and Idle shows loading ended, so
            // the row count below is final.
            assertTrue(Host.waitFor(() -> off.hits.get() > 0 && list(again).getState() == State.Idle));
            assertEquals(8, rows(again));
            assertTrue(screen(again).contains("图书馆志愿服务第9期"));
        }

        // Back on the first frame, scrolling past its 8 rows loads the next page, ordered by start
        // time, down to 第1期.
        scrollTo(main, 10);
        assertTrue(screen(main).contains("图书馆志愿服务第1期") && screen(main).contains("敬老院探访"));
    }

    @Test
    public void loggedOutUserIsSentToLoginToApplyOrComment() {
        Activity d = detail("309");
        // Applying while logged out must start Login with the no_login toast instead of applying.
        Intent login = click(d, R.id.ad_apply_btn);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals(d.getString(R.string.no_login), ShadowToast.getTextOfLatestToast());

        Activity l = live();
        tap(l, pos(l, "谢谢大家")); // a reply may be started logged out
        EditText box = (EditText) l.findViewById(R.id.qst_content_et);
        assertTrue(box.getText().toString().startsWith("@"));
        box.append("路过");
        // Clearing toasts makes sure the no_login toast checked below comes from the publish
        // click.
        ShadowToast.reset();
        assertEquals(Login.class.getName(), click(l, R.id.qst_pub_btn).getComponent().getClassName());
        assertEquals(d.getString(R.string.no_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyOwnAndLabelOnlyCommentsAreNotPosted() {
        // User 1 wrote the 谢谢大家 comment, which the own-reply refusal relies on.
        MobileUser.getInstance().uid = "1";
        Activity l = live();
        EditText box = (EditText) l.findViewById(R.id.qst_content_et);
        post(l, "发布内容不得为空");
        tap(l, pos(l, "谢谢大家")); // user 1's own comment
        assertEquals("你不能对自己回复", ShadowToast.getTextOfLatestToast());
        // The refused reply leaves the box empty, with no @ prefix.
        assertEquals("", box.getText().toString());
        tap(l, pos(l, "第8次"));
        // A box holding only the @name： prefix counts as empty and gets a different message from a
        // blank box.
        post(l, "您还没有填写评论内容");
        assertTrue(l.findViewById(R.id.qst_pub_btn).isClickable()); // no post under way
    }
}
