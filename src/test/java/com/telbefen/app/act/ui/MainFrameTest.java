/*
 * Drives the launch screen and the main frame. Each test opens a screen through the Screens
 * helpers, then acts on it with clicks, tab presses or back presses. It then checks what was
 * started, shown or finished. Login state lives in the MobileUser singleton, so each test sets uid
 * itself before the screens read it.
 */
package com.telbefen.app.act.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.telbefen.app.act.member.Login;
import com.telbefen.app.act.member.MyPersonInfo;
import com.telbefen.app.activity.*;
import com.telbefen.app.config.Constant;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.fragment.MyOrgFragment;
import com.telbefen.app.model.FeatureCatModel;
import com.telbefen.za.util.model.MobileUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.Host;

import static com.telbefen.app.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Splash, MainFrame's nav bar, tabs, entries and back key. (back2Main and NoticeList's back: NoticePushTest.) */
@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {

    /**
     * MobileUser is one object shared across tests, so uid is reset to empty, which the frame
     * treats as logged out; tests that need a user set uid before acting.
     */
    @Before
    public void up() {
        Host.server();
        MobileUser.getInstance().uid = "";
    }

    @Test
    public void splashGoesOnToMainFrameAndCloses() {
        Splash s = open(Splash.class);
        started(s, MainFrame.class);
        assertTrue(s.isFinishing());
    }

    @Test
    public void navRightOpensLoginWhenLoggedOutElsePersonInfo() {
        MainFrame m = open(MainFrame.class);
        View right = m.findViewById(R.id.nav_right_btn);
        right.performClick();
        started(m, Login.class);
        // The same button is clicked again after logging in, so the branch is chosen at click
        // time, not when the frame was built.
        MobileUser.getInstance().uid = "1";
        right.performClick();
        started(m, MyPersonInfo.class);
    }

    @Test
    public void myOrganisationsTabShowsTheUsersOrganisations() { // the other tabs: ActivityJobsTest, OrgJobsTest
        // Set before opening, so the organisation tab loads user 1's list.
        MobileUser.getInstance().uid = "1";
        MainFrame m = open(MainFrame.class);
        press(m, "我的组织");
        shows(m, "- 阳光志愿者协会");
        shows(recreated(MyOrgFragment.newInstance(1)), "- 阳光志愿者协会"); // its status filter survives recreation
    }

    @Test
    public void aTabLeftBeforeItsListAnswersDoesNotBreakTheScreen() {
        MainFrame m;
        synchronized (Host.server()) { // the stand-in answers nothing while this is held
            m = open(MainFrame.class);
            press(m, "组织总榜");
            // Idling while the lock is held lets the tab switch complete before any list has had
            // an answer.
            shadowOf(Looper.getMainLooper()).idle();
        }
        shows(m, "- 蓝天救援队");
        // Once the late answers land, the activity list's rows must not be drawn into the ranking
        // tab now on screen.
        settle();
        assertFalse(screen(m).contains("图书馆志愿服务"));
    }

    @Test
    public void eachEntryOpensItsScreen() {
        MainFrame m = open(MainFrame.class);
        shows(m, "通知公告");
        String[] labels = {"通知", "活动", "我的活动", "我的消息"};
        Class<?>[] to = {NoticeList.class, ActsListActivity.class, MyActsListActivity.class, MyMsgsListActivity.class};
        // labels and to are paired by index; each press must start its matching class before the
        // next label is pressed.
        for (int i = 0; i < 4; i++) {
            press(m, labels[i]);
            started(m, to[i]);
        }
        press(m, "政策法规");
        Intent it = started(m, FeatureListActivity.class);
        // The policy entry opens the feature list for category id 2, passed as a serialized
        // FeatureCatModel under feature_cat.
        assertEquals(2, ((FeatureCatModel) it.getSerializableExtra("feature_cat")).id);
    }

    @Test
    public void backTwiceWithinTheIntervalLeavesAndTheFirstPressOnlySaysSo() {
        MainFrame m = open(MainFrame.class);
        back(m);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constant.EXIT_INTERVAL)); // too late: a first press again
        back(m);
        assertFalse(m.isFinishing());
        // EXIT_INTERVAL - 100 ms keeps the gap just under the limit, so this press is the second
        // of a pair and finishes the frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constant.EXIT_INTERVAL - 100));
        back(m);
        assertTrue(m.isFinishing());
    }
}
