/*
 * Exercises the notice and announcement lists, the four web-view screens, my messages and push
 * handling. List tests tap rows and check the intent each tap starts. Web tests seed a WebView
 * history through followLink, then check how the back key and the nav button move through it. Push
 * tests send the push receiver's broadcasts to the app and read the notification it posts. Each
 * test starts logged out with a null uid.
 */
package com.telbefen.app.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.webkit.WebView;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.telbefen.app.act.ui.MainFrame;
import com.telbefen.app.act.ui.Splash;
import com.telbefen.app.act.web.AdWebDetail;
import com.telbefen.app.act.web.PushNoticeDetailWeb;
import com.telbefen.app.act.web.ScanResultWeb;
import com.telbefen.app.act.web.SplashAdWeb;
import com.telbefen.app.base.ZYZApp;
import com.telbefen.app.config.CityConstant;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.model.FeatureCatModel;
import com.telbefen.app.util.BDPushUtils;
import com.telbefen.app.zcxactivity.ActivityDetailAcitity;
import com.telbefen.za.util.model.MobileUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stub.Host;

import static com.telbefen.app.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Notices, announcements, the four web screens, my messages and push. */
@RunWith(RobolectricTestRunner.class)
public class NoticePushTest {
    /**
     * Announcement page address; tests append an id, and the screens must load exactly PAGE plus
     * that id.
     */
    static final String PAGE = "http://203.0.113.10:8080/announcement/findById.jsp?id=";

    @Before
    public void up() {
        Host.server();
        MobileUser.getInstance().uid = null;
    }

    @Test
    public void noticeListPagesAndOpensEachType() {
        NoticeList a = open(NoticeList.class);
        // Fifteen rows make the first page; scrolling to row 19 pages further before rows 1 to 5,
        // one per notice type, are tapped.
        assertTrue(Host.waitFor(() -> rows(a) == 15));
        assertTrue(screen(a).contains("- 敬老院探访活动招募 2025-07-01 09:00:00"));
        scrollTo(a, 19);
        Intent it = tap(a, 1);
        assertEquals(ActivityDetailAcitity.class.getName(), it.getComponent().getClassName());
        // An activity notice carries its id as a String, while organisation and business notices
        // use int extras.
        assertEquals("1", it.getStringExtra("activityId"));
        it = tap(a, 2);
        assertEquals(OrgDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(1, it.getIntExtra("org_id", 0));
        it = tap(a, 3);
        assertEquals(BusinessDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(51, it.getIntExtra("business_id", 0));
        it = tap(a, 4);
        assertEquals(AdWebDetail.class.getName(), it.getComponent().getClassName());
        assertEquals(PAGE + "1", it.getStringExtra("cur_url"));
        assertEquals("志愿服务管理办法", it.getStringExtra("title"));
        it = tap(a, 5);
        // A link notice hands its address to the system as a plain ACTION_VIEW intent rather than
        // an app screen.
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        assertEquals("https://www.example.com/", it.getDataString());
    }

    @Test
    public void noticeListBackGoesToMainFrameOrThroughSplash() {
        NoticeList a = open(NoticeList.class);
        // With no MainFrame open, the nav button goes back through Splash and the list stays
        // unfinished.
        a.findViewById(R.id.nav_left_btn).performClick();
        started(a, Splash.class);
        assertFalse(a.isFinishing());
        open(MainFrame.class);
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void featureListPagesCategoryAndOpensAnnouncement() {
        FeatureCatModel cat = new FeatureCatModel();
        cat.id = 1;
        cat.name = "通知公告";
        FeatureListActivity a = open(FeatureListActivity.class, new Intent().putExtra("feature_cat", cat));
        // the first page (8) lies within the list's pre-load margin, so the next page (2) follows at once
        assertTrue(Host.waitFor(() -> rows(a) == 10));
        // The title comes from the passed category's name.
        assertEquals("通知公告", title(a));
        Intent it = tap(a, 1);
        assertEquals(AdWebDetail.class.getName(), it.getComponent().getClassName());
        assertEquals(PAGE + "10", it.getStringExtra("cur_url"));
        assertEquals("志愿服务通知第10号", it.getStringExtra("title"));
    }

    static ShadowWebView web(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.web_view));
    }

    /** A page the user followed a link to, so the screen has history to go back through. */
    static ShadowWebView followLink(Activity a) {
        ShadowWebView w = web(a);
        // Pushing the loaded page and then a second address gives the shadow a history to go back
        // through.
        w.pushEntryToHistory(w.getLastLoadedUrl());
        w.pushEntryToHistory("http://203.0.113.10:8080/next.html");
        return w;
    }

    @Test
    public void adWebDetailShowsPageAndGoesBackThroughHistory() {
        AdWebDetail a = open(AdWebDetail.class, new Intent().putExtra("cur_url", PAGE + "11").putExtra("title", "志愿服务条例"));
        assertEquals(PAGE + "11", web(a).getLastLoadedUrl());
        assertEquals("志愿服务条例", title(a));
        ShadowWebView w = followLink(a);
        // With history, the back key goes back one page instead of closing.
        back(a);
        assertEquals(1, w.getGoBackInvocations());
        assertFalse(a.isFinishing());
        // The nav button closes the screen even though history remains.
        a.findViewById(R.id.nav_left_btn).performClick();
        assertTrue(a.isFinishing());
        // Without a title extra the screen falls back to 公告.
        assertEquals("公告", title(open(AdWebDetail.class, new Intent().putExtra("cur_url", PAGE + "11"))));
    }

    @Test
    public void scanResultWebGoesBackThroughHistoryThenCloses() {
        // This screen reads its title from cur_title, not title as AdWebDetail does.
        ScanResultWeb a = open(ScanResultWeb.class, new Intent().putExtra("cur_url", PAGE + "12").putExtra("cur_title", "扫描结果"));
        assertEquals(PAGE + "12", web(a).getLastLoadedUrl());
        assertEquals("扫描结果", title(a));
        ShadowWebView w = followLink(a);
        w.pushEntryToHistory(PAGE + "12#2"); // two links followed
        // Here the nav button walks the history too, like the back key.
        a.findViewById(R.id.nav_left_btn).performClick();
        assertEquals(1, w.getGoBackInvocations());
        back(a);
        assertEquals(2, w.getGoBackInvocations());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void splashAdWebGoesBackThroughHistoryThenBringsBackTheOpenMainFrame() {
        // A MainFrame is opened first so the test can check that leaving the ad screen does not
        // finish it.
        MainFrame m = open(MainFrame.class);
        SplashAdWeb a = open(SplashAdWeb.class, new Intent().putExtra("cur_url", PAGE + "13").putExtra("cur_title", "优秀志愿者风采"));
        assertEquals(PAGE + "13", web(a).getLastLoadedUrl());
        assertEquals("优秀志愿者风采", title(a));
        ShadowWebView w = followLink(a);
        back(a);
        assertEquals(1, w.getGoBackInvocations());
        assertFalse(a.isFinishing());
        // The nav button leaves without going back and starts MainFrame, while the earlier frame
        // stays unfinished.
        a.findViewById(R.id.nav_left_btn).performClick();
        started(a, MainFrame.class);
        assertTrue(a.isFinishing());
        assertFalse(m.isFinishing());
    }

    @Test
    public void pushNoticeDetailWebShowsAnnouncementAndBackOpensMainFrame() {
        // Only notice_id is passed; the loaded address is PAGE plus that id, and the title is
        // fixed as 推送.
        PushNoticeDetailWeb a = open(PushNoticeDetailWeb.class, new Intent().putExtra("notice_id", 12));
        assertEquals(PAGE + "12", web(a).getLastLoadedUrl());
        assertEquals("推送", title(a));
        followLink(a);
        // Even with history, back leaves at once for MainFrame rather than going back a page.
        back(a);
        started(a, MainFrame.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void myMsgsListPagesTheUsersMessages() {
        MobileUser.getInstance().uid = "1";
        MyMsgsListActivity a = open(MyMsgsListActivity.class);
        assertTrue(Host.waitFor(() -> rows(a) == 15));
        assertEquals("我的消息", title(a));
        assertTrue(screen(a).contains("17小时"));
        scrollTo(a, 17);
    }

    static NotificationManager nm() {
        return (NotificationManager) ZYZApp.mApp.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    /** Sends a push message as the push service would, and answers the notification it posted. */
    static Notification push(String json) {
        // The broadcast is limited to the app's package; the JSON body goes in message_string.
        ZYZApp.mApp.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE)
                .setPackage(ZYZApp.mApp.getPackageName()).putExtra("message_string", json));
        // Idling runs the receiver before the notification is read; null means nothing was posted
        // under id 1001.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(nm()).getNotification(1001);
    }

    static String opens(Notification n) {
        // Reads which screen the notification's PendingIntent would start, from the intent
        // Robolectric saved for it.
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void failedPushBindDoesNotStoreTheBoundFlag() { // a bind that succeeds: MemberJobsTest's login
        // An error_msg of 1 reports a failed bind; BIND_KEY must then still read false.
        ZYZApp.mApp.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE).setPackage(ZYZApp.mApp.getPackageName())
                .putExtra("method", "method_bind").putExtra("error_msg", 1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ZYZApp.mApp.kv.getBoolean(BDPushUtils.BIND_KEY, false));
    }

    @Test
    public void pushMessageNotifiesAndOpensItsScreen() {
        assertNull(push("not json"));
        Notification n = push("{\"type\":1,\"data\":{\"title\":\"服务时长已记录\"}}");
        assertEquals(MyMsgsListActivity.class.getName(), opens(n));
        assertEquals("服务时长已记录", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Without a data title the notification falls back to 你有新消息.
        n = push("{\"type\":2}");
        assertEquals(MyActsListActivity.class.getName(), opens(n));
        assertEquals("你有新消息", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(NoticeList.class.getName(), opens(push("{\"type\":0}")));
        // Every message posts under the same id, so each replaces the last and one remains.
        assertEquals(1, shadowOf(nm()).size());
    }

    static void switches(boolean voice, boolean vibrate) {
        // commit writes synchronously, so the next push already reads these switches.
        ZYZApp.mApp.getSharedPreferences(CityConstant.APP_KV_FILE_NAME, 0).edit()
                .putBoolean("notification_voice_on", voice).putBoolean("notification_vibrate_on", vibrate).commit();
    }

    @Test
    public void pushSoundAndVibrationFollowTheSwitches() {
        String msg = "{\"type\":1}";
        int both = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        // Masking with both ignores other default flags; before any switch is written, sound and
        // vibration are both on.
        assertEquals(both, push(msg).defaults & both);
        switches(false, true);
        assertEquals(Notification.DEFAULT_VIBRATE, push(msg).defaults & both);
        switches(true, false);
        assertEquals(Notification.DEFAULT_SOUND, push(msg).defaults & both);
    }
}
