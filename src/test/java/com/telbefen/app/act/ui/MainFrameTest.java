package com.telbefen.app.act.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.telbefen.app.act.member.Login;
import com.telbefen.app.act.member.MyPersonInfo;
import com.telbefen.app.act.web.SplashAdWeb;
import com.telbefen.app.activity.*;
import com.telbefen.app.config.Constant;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.model.FeatureCatModel;
import com.telbefen.za.util.model.MobileUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.Host;

import static com.telbefen.app.activity.OrgJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: Splash, MainFrame's nav bar, tabs, entries and back key, back2Main. (NoticeList's back: NoticePushTest.) */
@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {

    @Before
    public void up() {
        Host.server();
        MobileUser.getInstance().uid = "";
    }

    static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    static void back(Activity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static void press(Activity m, String label) {
        find(m.getWindow().getDecorView(), label).performClick();
    }

    @Test
    public void splashGoesOnToMainFrameAndCloses() {
        Splash s = start(Splash.class);
        assertTrue(Host.waitFor(() -> shadowOf(s).peekNextStartedActivity() != null));
        assertEquals(MainFrame.class.getName(), started(s));
        assertTrue(s.isFinishing());
    }

    @Test
    public void navRightOpensLoginWhenLoggedOutElsePersonInfo() {
        MainFrame m = start(MainFrame.class);
        View right = m.findViewById(R.id.nav_right_btn);
        right.performClick();
        assertEquals(Login.class.getName(), started(m));
        MobileUser.getInstance().uid = "1";
        right.performClick();
        assertEquals(MyPersonInfo.class.getName(), started(m));
    }

    @Test
    public void eachTabShowsItsList() {
        MobileUser.getInstance().uid = "1";
        MainFrame m = start(MainFrame.class);
        String[][] tabs = {{"招募中", "- 图书馆志愿服务第9期"}, {"进行中", "- 社区清洁行动第20期"}, {"已结束", "- 河道清理第3期"},
                {"组织月榜", "- 绿色环保志愿服务队"}, {"组织总榜", "- 蓝天救援队"}, {"企业总榜", "- 中联建设集团"},
                {"企业月榜", "- 远航物流有限公司"}, {"待审组织", "- 蓝天救援队"}, {"我的组织", "- 阳光志愿者协会"}};
        for (String[] t : tabs) {
            press(m, t[0]);
            shows(m, t[1]);
        }
    }

    @Test
    public void aTabLeftBeforeItsListAnswersDoesNotBreakTheScreen() {
        MainFrame m;
        synchronized (Host.server()) { // the stand-in answers nothing while this is held
            m = start(MainFrame.class);
            press(m, "组织总榜");
            shadowOf(Looper.getMainLooper()).idle();
        }
        shows(m, "- 蓝天救援队");
        int[] steps = {0};
        Host.waitFor(() -> ++steps[0] > 20);
        assertFalse(screen(m).contains("图书馆志愿服务"));
    }

    @Test
    public void eachEntryOpensItsScreen() {
        MainFrame m = start(MainFrame.class);
        shows(m, "通知公告");
        String[] labels = {"通知", "活动", "我的活动", "我的消息"};
        Class<?>[] to = {NoticeList.class, ActsListActivity.class, MyActsListActivity.class, MyMsgsListActivity.class};
        for (int i = 0; i < 4; i++) {
            press(m, labels[i]);
            assertEquals(to[i].getName(), started(m));
        }
        press(m, "政策法规");
        Intent it = shadowOf(m).getNextStartedActivity();
        assertEquals(FeatureListActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(2, ((FeatureCatModel) it.getSerializableExtra("feature_cat")).id);
    }

    @Test
    public void backTwiceWithinTheIntervalLeavesAndTheFirstPressOnlySaysSo() {
        MainFrame m = start(MainFrame.class);
        back(m);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constant.EXIT_INTERVAL)); // too late: a first press again
        back(m);
        assertFalse(m.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constant.EXIT_INTERVAL - 100));
        back(m);
        assertTrue(m.isFinishing());
    }

    @Test
    public void back2MainFromSplashAdWebReturnsToMainFrame() {
        MainFrame m = start(MainFrame.class);
        Intent it = new Intent(m, SplashAdWeb.class).putExtra("cur_url", "http://203.0.113.10:8080/announcement/findById.jsp?id=1");
        SplashAdWeb w = Robolectric.buildActivity(SplashAdWeb.class, it).setup().get();
        w.findViewById(R.id.nav_left_btn).performClick();
        assertEquals(MainFrame.class.getName(), started(w));
        assertTrue(w.isFinishing());
        assertFalse(m.isFinishing()); // the open MainFrame is the one brought back
    }
}
