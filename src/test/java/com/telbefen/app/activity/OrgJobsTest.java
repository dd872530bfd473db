package com.telbefen.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbefen.app.act.member.Login;
import com.telbefen.app.act.member.MyPersonInfo;
import com.telbefen.app.act.ui.MainFrame;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.view.LoadingFooter;
import com.telbefen.app.view.PageListView;
import com.telbefen.app.zcxdialog.SetUserInfoDialog;
import com.telbefen.za.util.model.MobileUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import stub.Host;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: rankings, organisation and business detail, applying, my organisations, their activities and members. */
@RunWith(RobolectricTestRunner.class)
public class OrgJobsTest {

    @Before
    public void up() {
        Host.server();
        MobileUser.getInstance().uid = "";
    }

    static <T extends Activity> T open(Class<T> c, String key, int id) {
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, id)).setup().get();
    }

    public static String screen(Activity a) {
        return Host.screen(a.getWindow().getDecorView());
    }

    public static void shows(Activity a, String text) {
        assertTrue(text + " in\n" + screen(a), Host.waitFor(() -> screen(a).contains(text)));
    }

    public static View find(View v, String text) {
        return find(v, x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
    }

    static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    static PageListView list(Activity a) {
        return (PageListView) find(a.getWindow().getDecorView(), x -> x instanceof PageListView && x.isShown());
    }

    /** Taps the row at position (0 is the header); the screen it started. */
    static Intent tap(Activity a, int position) {
        list(a).performItemClick(null, position, position);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Scrolls to the end of the list until its footer says the end. */
    static void scrollToEnd(Activity a) {
        PageListView lv = list(a);
        while (Host.waitFor(() -> lv.getState() != LoadingFooter.State.Loading) && lv.getState() == LoadingFooter.State.Idle)
            lv.onScroll(lv, 0, lv.getCount(), lv.getCount());
    }

    static int rowOf(Activity a, String text) { // list position, header 0
        String[] lines = screen(a).substring(screen(a).indexOf("- ")).split("\n");
        for (int i = 0; ; i++) if (lines[i].contains(text)) return i + 1;
    }

    static String text(Activity a, int id) {
        return a.<TextView>findViewById(id).getText().toString();
    }

    public static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static int rows(Activity a) {
        return list(a).getAdapter().getCount() - 2;
    }

    static void assertStarts(Intent it, Class<?> c, String key, int id) {
        assertEquals(c.getName(), it.getComponent().getClassName());
        assertEquals(id, it.getIntExtra(key, -1));
    }

    /** Clicks the view and opens the screen it started for organisation 1. */
    static Activity follow(Activity a, int id, Class<? extends Activity> c) {
        a.findViewById(id).performClick();
        Intent it = shadowOf(a).getNextStartedActivity();
        assertStarts(it, c, "org_id", 1);
        return Robolectric.buildActivity(c, it).setup().get();
    }

    @Test
    public void rankingsListRankedRowsAndOpenTheTappedOne() {
        MainFrame main = Robolectric.buildActivity(MainFrame.class).setup().get();
        View root = main.getWindow().getDecorView();
        String[][] tabs = {{"组织月榜", "- 绿色环保志愿服务队 120小时\n- 阳光志愿者协会 96小时\n- 蓝天救援队 60小时"},
                {"组织总榜", "- 蓝天救援队 2100小时\n- 阳光志愿者协会 1280小时\n- 绿色环保志愿服务队 640小时"},
                {"企业总榜", "- 中联建设集团 1500小时\n- 华信科技有限公司 900小时\n- 远航物流有限公司 300小时"},
                {"企业月榜", "- 远航物流有限公司 75小时\n- 华信科技有限公司 40小时\n- 中联建设集团 20小时"}};
        for (int t = 0; t < 4; t++) {
            find(root, tabs[t][0]).performClick();
            shows(main, tabs[t][1]);
            if (t < 2) assertStarts(tap(main, 2), OrgDetailActivity.class, "org_id", 1);
            else assertStarts(tap(main, 2), BusinessDetailActivity.class, "business_id", 51);
        }
        // the organisations' total ranking pages by number: 18 then the other 3 of 21
        find(root, "组织总榜").performClick();
        shows(main, "蓝天救援队 2100小时");
        scrollToEnd(main);
        assertEquals(21, rows(main));
        assertTrue(screen(main).endsWith("- 社区志愿服务站1 10小时\n"));
    }

    @Test
    public void incompleteProfileGets702DialogWhoseTopButtonOpensPersonInfo() {
        MobileUser.getInstance().uid = "2";
        OrgDetailActivity a = open(OrgDetailActivity.class, "org_id", 3);
        shows(a, "申请加入");
        a.findViewById(R.id.dod_apply_btn).performClick();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SetUserInfoDialog));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        find(d.getWindow().getDecorView(), "去完善").performClick();
        assertEquals(MyPersonInfo.class.getName(), started(a));
        assertFalse(d.isShowing());
    }

    @Test
    public void completeUserAppliesAndFindsTheOrganisationAmongTheirOwn() {
        MobileUser.getInstance().uid = "113";
        OrgDetailActivity a = open(OrgDetailActivity.class, "org_id", 3);
        shows(a, "绿色环保志愿服务队");
        assertEquals("组织详情", text(a, R.id.nav_title_tv));
        View apply = a.findViewById(R.id.dod_apply_btn);
        apply.performClick();
        shows(a, "正在审核");
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isClickable());

        MainFrame main = Robolectric.buildActivity(MainFrame.class).setup().get();
        find(main.getWindow().getDecorView(), "待审组织").performClick();
        shows(main, "- 绿色环保志愿服务队");
        assertStarts(tap(main, 1), OrgDetailActivity.class, "org_id", 3);
    }

    @Test
    public void detailOpensTheActivitiesAndBothMemberListsWhichPage() {
        OrgDetailActivity a = open(OrgDetailActivity.class, "org_id", 1);
        shows(a, "阳光志愿者协会");
        Activity l = follow(a, R.id.dad_acts_ll, OrgActsListActivity.class);
        shows(l, "- 敬老院探访");
        scrollToEnd(l);
        assertEquals(21, rows(l));

        l = follow(a, R.id.dad_members_ll, OrgMemStateListActivity.class); // members: 15 a page
        shows(l, "- 张伟");
        assertEquals(15, rows(l));
        scrollToEnd(l);
        assertEquals(17, rows(l));
        assertFalse(screen(l).contains("王强"));

        l = follow(a, R.id.dad_ready_members_ll, OrgMemStateListActivity.class); // awaiting review
        shows(l, "- 王强");
        assertFalse(screen(l).contains("张伟"));
        assertStarts(tap(l, rowOf(l, "王强")), MyPSAinfolActivity.class, "uid", 3);
    }

    @Test
    public void applyButtonFollowsTheJoinStateAndAsksToLogIn() {
        // not logged in: may apply, and applying asks to log in first
        OrgDetailActivity a = open(OrgDetailActivity.class, "org_id", 1);
        shows(a, "申请加入");
        a.findViewById(R.id.dod_apply_btn).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class.getName(), started(a));

        MobileUser.getInstance().uid = "1"; // joined: no button
        a = open(OrgDetailActivity.class, "org_id", 1);
        shows(a, "阳光志愿者协会");
        assertEquals(View.GONE, a.findViewById(R.id.dod_apply_btn).getVisibility());

        MobileUser.getInstance().uid = "3"; // under review
        a = open(OrgDetailActivity.class, "org_id", 1);
        shows(a, "正在审核");
        assertFalse(a.findViewById(R.id.dod_apply_btn).isClickable());

        MobileUser.getInstance().uid = "1"; // refused by the business: may apply again
        BusinessDetailActivity b = open(BusinessDetailActivity.class, "business_id", 51);
        shows(b, "华信科技有限公司");
        assertEquals("企业详情", text(b, R.id.nav_title_tv));
        assertEquals("申请加入", text(b, R.id.dod_apply_tv));
        assertTrue(b.findViewById(R.id.dod_apply_btn).isClickable());
    }

    @Test
    public void unknownOrganisationShowsTheServerMessageAndNoButton() {
        MobileUser.getInstance().uid = "1";
        OrgDetailActivity a = open(OrgDetailActivity.class, "org_id", 999);
        assertTrue(Host.waitFor(() -> "组织不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, a.findViewById(R.id.loading_pb).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.dod_apply_btn).getVisibility());
    }
}
