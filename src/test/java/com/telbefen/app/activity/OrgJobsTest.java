/*
 * Opens the organisation and business screens under Robolectric against the server that
 * Host.server starts. Each test then checks what a screen shows, which toast or dialog appears,
 * and which screen a tap starts with which int extra. Each test sets MobileUser's uid before
 * opening a screen, because the requests carry that uid and the server's isJoin and apply answers
 * depend on it. The helpers org, assertStarts and follow bundle the steps of opening a detail
 * screen, checking a started intent and opening the screen it names.
 */
package com.telbefen.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.telbefen.app.act.member.Login;
import com.telbefen.app.act.member.MyPersonInfo;
import com.telbefen.app.act.ui.MainFrame;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.zcxdialog.SetUserInfoDialog;
import com.telbefen.za.util.model.MobileUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Host;

import static com.telbefen.app.Screens.*;
import static org.junit.Assert.*;

/** Rankings, organisation and business detail, applying, my organisations, their activities and members. */
@RunWith(RobolectricTestRunner.class)
public class OrgJobsTest {

    @Before
    public void up() {
        Host.server();
        // An empty uid counts as logged out: the server's me() refuses it and isJoin gives -1 for
        // it.
        MobileUser.getInstance().uid = "";
    }

    /**
     * The detail screen takes the organisation from the int extra org_id.
     */
    static OrgDetailActivity org(int id) {
        return open(OrgDetailActivity.class, new Intent().putExtra("org_id", id));
    }

    /**
     * A missing extra reads as -1, so the check fails for any real id when the extra is absent.
     */
    static void assertStarts(Intent it, Class<?> c, String key, int id) {
        assertEquals(c.getName(), it.getComponent().getClassName());
        assertEquals(id, it.getIntExtra(key, -1));
    }

    /** Clicks the view and opens the screen it started for organisation 1. */
    static Activity follow(Activity a, int id, Class<? extends Activity> c) {
        Intent it = click(a, id);
        // The expected org id is fixed at 1, so follow suits only screens reached from
        // organisation 1's detail, as in each call here.
        assertStarts(it, c, "org_id", 1);
        return open(c, it);
    }

    @Test
    public void rankingsListRankedRowsAndOpenTheTappedOne() {
        MainFrame main = open(MainFrame.class);
        // The server's listByServiceTimeMonth orders rows by serviceTimeMonth, highest first.
        press(main, "企业月榜");
        shows(main, "- 远航物流有限公司 75小时\n- 华信科技有限公司 40小时\n- 中联建设集团 20小时");
        // Position 0 is the list header, so position 2 is the second row, 华信科技有限公司, which is
        // business 51.
        assertStarts(tap(main, 2), BusinessDetailActivity.class, "business_id", 51);
        press(main, "组织总榜");
        shows(main, "- 蓝天救援队 2100小时\n- 阳光志愿者协会 1280小时\n- 绿色环保志愿服务队 640小时");
        // The same position in the overall ranking is 阳光志愿者协会, organisation 1, and that row starts
        // the organisation screen instead of the business screen.
        assertStarts(tap(main, 2), OrgDetailActivity.class, "org_id", 1);
        // This ranking endpoint slices by curPage and pageSize, not by date, so after scrolling
        // the last of the 21 rows is the lowest total, 10 hours.
        scrollTo(main, 21); // pages by number: 18, then the other 3
        assertTrue(screen(main).endsWith("- 社区志愿服务站1 10小时\n"));
    }

    @Test
    public void incompleteProfileGets702DialogWhoseTopButtonOpensPersonInfo() {
        // User 2 lacks a name, gender or idCard, so the server refuses the application with
        // message 702, which the screen turns into SetUserInfoDialog.
        MobileUser.getInstance().uid = "2";
        OrgDetailActivity a = org(3);
        shows(a, "申请加入");
        a.findViewById(R.id.dod_apply_btn).performClick();
        // The dialog appears only after the server answers, so the main looper runs until it
        // shows.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SetUserInfoDialog));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The button is looked up by its text in the dialog's own window, not in the activity's.
        find(d.getWindow().getDecorView(), "去完善").performClick();
        started(a, MyPersonInfo.class);
        // Opening the profile screen also dismisses the dialog.
        assertFalse(d.isShowing());
    }

    @Test
    public void completeUserAppliesAndFindsTheOrganisationAmongTheirOwn() {
        // User 113 has a complete profile and no pending or joined row in organisation 3, so the
        // server's apply adds a row with checkStatus 0.
        MobileUser.getInstance().uid = "113";
        OrgDetailActivity a = org(3);
        shows(a, "绿色环保志愿服务队");
        assertEquals("组织详情", title(a));
        View apply = a.findViewById(R.id.dod_apply_btn);
        apply.performClick();
        // Once the application is made, the button reads 正在审核 and stops taking clicks.
        shows(a, "正在审核");
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isClickable());

        MainFrame main = open(MainFrame.class);
        // The pending list holds organisations where the user's checkStatus is 0, so the
        // organisation just applied to appears there.
        press(main, "待审组织");
        shows(main, "- 绿色环保志愿服务队");
        // Position 1 is the first row after the header, and it carries organisation 3's uid as
        // org_id.
        assertStarts(tap(main, 1), OrgDetailActivity.class, "org_id", 3);
    }

    @Test
    public void detailOpensTheActivitiesAndBothMemberListsWhichPage() {
        OrgDetailActivity a = org(1);
        shows(a, "阳光志愿者协会");
        // Service time is split over two views, hours then minutes, so 1280 hours and 0 minutes
        // join into the asserted text.
        assertEquals("1280小时0分钟", text(a, R.id.dad_time_one_tv) + text(a, R.id.dad_time_two_tv));
        Activity l = follow(a, R.id.dad_acts_ll, OrgActsListActivity.class);
        shows(l, "- 敬老院探访");
        scrollTo(l, 21);

        l = follow(a, R.id.dad_members_ll, OrgMemStateListActivity.class); // members: 15 a page
        shows(l, "- 张伟");
        // Before scrolling, exactly one page of 15 members shows.
        assertEquals(15, rows(l));
        scrollTo(l, 17);
        // The joined list is filtered by checkStatus, so 王强, still under review, does not appear
        // even after all 17 are loaded.
        assertFalse(screen(l).contains("王强"));

        l = follow(a, R.id.dad_ready_members_ll, OrgMemStateListActivity.class); // awaiting review
        shows(l, "- 王强");
        assertFalse(screen(l).contains("张伟"));
        // Tapping a member starts the volunteer's info screen with that member's user id, 3, under
        // the key uid.
        assertStarts(tap(l, pos(l, "王强")), MyPSAinfolActivity.class, "uid", 3);
    }

    @Test
    public void applyButtonFollowsTheJoinStateAndAsksToLogIn() {
        // not logged in: may apply, and applying asks to log in first
        OrgDetailActivity a = org(1);
        shows(a, "申请加入");
        a.findViewById(R.id.dod_apply_btn).performClick();
        // Applying while logged out ends in a toast and the log-in screen.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        started(a, Login.class);

        MobileUser.getInstance().uid = "1"; // joined: no button
        a = org(1);
        shows(a, "阳光志愿者协会");
        // User 1 has joined organisation 1 (isJoin 1), so the apply button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.dod_apply_btn).getVisibility());

        MobileUser.getInstance().uid = "3"; // under review
        a = org(1);
        shows(a, "正在审核");
        // User 3's application is pending (isJoin 0): the button stays visible but cannot be
        // clicked.
        assertFalse(a.findViewById(R.id.dod_apply_btn).isClickable());

        MobileUser.getInstance().uid = "1"; // refused by the business: may apply again
        // User 1 was refused by business 51 (isJoin 2), and the server's apply reopens a refused
        // row, so the button offers to apply again.
        BusinessDetailActivity b = open(BusinessDetailActivity.class, new Intent().putExtra("business_id", 51));
        shows(b, "华信科技有限公司");
        assertEquals("企业详情", title(b));
        assertEquals("申请加入", text(b, R.id.dod_apply_tv));
        assertTrue(b.findViewById(R.id.dod_apply_btn).isClickable());
    }

    @Test
    public void unknownOrganisationShowsTheServerMessageAndNoButton() {
        MobileUser.getInstance().uid = "1";
        // No association has uid 999, so the server answers code 0 with the message 组织不存在, which
        // the screen shows as a toast.
        OrgDetailActivity a = org(999);
        assertTrue(Host.waitFor(() -> "组织不存在".equals(ShadowToast.getTextOfLatestToast())));
        // On that failure the spinner hides and no apply button shows.
        assertEquals(View.GONE, a.findViewById(R.id.loading_pb).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.dod_apply_btn).getVisibility());
    }
}
