package com.telbefen.app.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.AbsListView;

import com.google.gson.reflect.TypeToken;
import com.telbefen.app.act.member.RegMobileCheckActivity;
import com.telbefen.app.act.ui.MainFrame;
import com.telbefen.app.activity.ActsListActivity;
import com.telbefen.app.dyzyz.R;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.util.StringUtil;
import com.telbefen.app.view.LoadingFooter.State;
import com.telbefen.app.view.PageListView;
import com.telbefen.za.util.emotion.EmoticonsTextView;
import com.telbefen.za.util.model.JsonHolder;
import com.telbefen.za.util.model.MobileUser;
import com.zm.telbefen.AHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stub.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issues 3/4: the rules of the base classes, the HTTP layer and the views that the screen tests do not reach. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    /** Points the app at a proxy that takes each connection and drops it; counts the connections. */
    private static AtomicInteger offline() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        ServerSocket ss = new ServerSocket(0);
        Thread t = new Thread(() -> {
            try {
                while (true) { ss.accept().close(); hits.incrementAndGet(); }
            } catch (Exception e) { /* closed */ }
        });
        t.setDaemon(true);
        t.start();
        System.setProperty("http.proxyPort", String.valueOf(ss.getLocalPort()));
        return hits;
    }

    /** Runs the main looper for about ms of real time. */
    private static void settle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** What a user's swipe does: scrolls the list down to its end. */
    private static void swipeToEnd(PageListView lv) {
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        lv.scrollListBy(-200);
        for (int i = 0; i < 15; i++) lv.scrollListBy(400);
    }

    @Test
    public void exitActivityClosesAScreenByItsTag() {
        Activity check = Robolectric.buildActivity(RegMobileCheckActivity.class).setup().get();
        assertTrue(ZYZApp.mApp.getAppManager().containsName("MobileCheckActivity"));
        ZYZApp.exitActivity(RegMobileCheckActivity.TAG);
        assertTrue(check.isFinishing());
        assertFalse(ZYZApp.mApp.getAppManager().containsName("RegMobileCheckActivity"));
    }

    @Test
    public void missingPathAndUnparsableBodyReachTheErrorListener() throws Exception {
        Host.server();
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        for (String path : new String[] {"no/such.json", "announcement/findById.jsp?id=1"}) {
            AHttp.getRequestQueue().add(new MyGsonRequest<>(1, "http://203.0.113.10:8080/" + path,
                    new TypeToken<JsonHolder<String>>() {}, r -> heard.add("answer " + r),
                    e -> heard.add("error " + path), AHttpParams.getInstance()));
        }
        assertTrue(Host.waitFor(() -> heard.size() >= 2));
        settle(300);
        assertEquals(new HashSet<>(Arrays.asList("error no/such.json", "error announcement/findById.jsp?id=1")),
                new HashSet<>(heard));
        assertEquals(2, heard.size());
    }

    @Test
    public void listScreenPagesToAShortPageAndAsksOnceWhenAPageFails() throws Exception {
        Host.server();
        ActsListActivity acts = Robolectric.buildActivity(ActsListActivity.class).setup().get();
        PageListView lv = acts.findViewById(R.id.list_view);
        assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 17)); // header, 15 rows of 20, footer
        assertFalse(lv.getAdapter().isEnabled(0));
        assertFalse(lv.getAdapter().isEnabled(16));
        assertEquals(State.Idle, lv.getState());
        try {
            AtomicInteger hits = offline();
            swipeToEnd(lv);
            assertTrue(Host.waitFor(() -> hits.get() > 0 && lv.getState() == State.Idle));
            int asked = hits.get();
            settle(1000); // a failed page is not asked for again until the user scrolls
            assertEquals(asked, hits.get());
        } finally {
            Host.server().pointAppAt();
        }
        swipeToEnd(lv);
        assertTrue(Host.waitFor(() -> lv.getAdapter().getCount() == 22));
        assertEquals(State.TheEnd, lv.getState());
        swipeToEnd(lv);
        assertEquals(State.TheEnd, lv.getState());
    }

    @Test
    public void pageListViewAsksOnceNearTheEndInIdleOnly() {
        PageListView lv = new PageListView(RuntimeEnvironment.getApplication());
        int[] asked = {0};
        lv.setLoadNextListener(() -> asked[0]++);
        lv.setPreNum(2);
        assertEquals(0, lv.getHeaderViewsCount());
        lv.onScroll(lv, 0, 5, 20);
        assertEquals(0, asked[0]);
        lv.onScroll(lv, 13, 5, 20);
        lv.onScroll(lv, 15, 5, 20);
        assertEquals(1, asked[0]);
        assertEquals(State.Loading, lv.getState());
        lv.setState(State.TheEnd);
        lv.onScroll(lv, 25, 5, 30);
        assertEquals(1, asked[0]);
        lv.setState(State.Idle);
        lv.onScroll(lv, 25, 5, 30);
        assertEquals(2, asked[0]);
    }

    @Test
    public void paramsCarryTheUserAndStringRules() {
        String was = MobileUser.getInstance().uid;
        try {
            MobileUser.getInstance().uid = "1";
            AHttpParams.getInstance().put("type", "2");
            assertEquals(Collections.singletonMap("uid", "1"), AHttpParams.getInstance());
            MobileUser.getInstance().uid = null;
            assertTrue(AHttpParams.getInstance().isEmpty());
        } finally {
            MobileUser.getInstance().uid = was;
        }
        assertTrue(StringUtil.empty(null) && StringUtil.empty("") && !StringUtil.empty(" "));
        assertTrue(StringUtil.emptyAll(null) && StringUtil.emptyAll(" \t") && !StringUtil.emptyAll(" a "));
        assertEquals(8, StringUtil.strLength("ab志愿者"));
    }

    @Test
    public void activityTabShowsItsCachedRowsOffline() throws Exception {
        Host.server();
        Activity online = Robolectric.buildActivity(MainFrame.class).setup().get();
        PageListView first = online.findViewById(R.id.list_view);
        assertTrue(Host.waitFor(() -> first.getAdapter() != null && first.getAdapter().getCount() == 10));
        String rows = Host.screen(first);
        online.finish();
        try {
            AtomicInteger hits = offline();
            Activity again = Robolectric.buildActivity(MainFrame.class).setup().get();
            PageListView list = again.findViewById(R.id.list_view);
            assertTrue(Host.waitFor(() -> hits.get() > 0 && list.getState() == State.Idle));
            assertEquals(rows, Host.screen(list));
            assertEquals(8, rows.split("\n").length);
        } finally {
            Host.server().pointAppAt();
        }
    }

    @Test
    public void emoticonCodesShowAsImagesAndOtherSpansStay() {
        EmoticonsTextView tv = new EmoticonsTextView(RuntimeEnvironment.getApplication());
        SpannableString text = new SpannableString("好[微笑]x[未知][赞]");
        text.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(text);
        Spanned shown = (Spanned) tv.getText();
        List<String> images = new ArrayList<>();
        for (ImageSpan s : shown.getSpans(0, shown.length(), ImageSpan.class))
            images.add(shown.subSequence(shown.getSpanStart(s), shown.getSpanEnd(s)).toString());
        Collections.sort(images);
        assertEquals(Arrays.asList("[微笑]", "[赞]"), images);
        assertEquals(1, shown.getSpans(0, 1, ForegroundColorSpan.class).length);
    }
}
