package com.telbefen.app;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.telbefen.app.dyzyz.R;
import com.telbefen.app.view.LoadingFooter.State;
import com.telbefen.app.view.PageListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import stub.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a user does: open a screen, read it, tap it, scroll its list; and take the network away. */
public final class Screens {

    private Screens() {
    }

    public static <T extends Activity> T open(Class<T> c) {
        return open(c, null);
    }

    /** Starts the screen as Android does (created, started, resumed, visible). */
    public static <T extends Activity> T open(Class<T> c, Intent it) {
        return Robolectric.buildActivity(c, it).setup().get();
    }

    /** Shows f in a plain screen, which the system then recreates (as on rotation); returns the new screen. */
    public static Activity recreated(Fragment f) {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        c.get().getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return c.recreate().get();
    }

    /** The visible texts of the screen, one a line; list rows as "- ...". */
    public static String screen(Activity a) {
        return Host.screen(a.getWindow().getDecorView());
    }

    /** Waits until the screen shows text. */
    public static void shows(Activity a, String text) {
        assertTrue(text + " in\n" + screen(a), Host.waitFor(() -> screen(a).contains(text)));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types s into the field. */
    public static void text(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    public static String title(Activity a) {
        return text(a, R.id.nav_title_tv);
    }

    /** The first view showing exactly text, or null. */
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

    /** Clicks what shows label. */
    public static void press(Activity a, String label) {
        find(a.getWindow().getDecorView(), label).performClick();
    }

    /** Clicks the view; the screen it started, or null. */
    public static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits for the next screen a starts, which must be c. */
    public static Intent started(Activity a, Class<?> c) {
        assertTrue(Host.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), it.getComponent().getClassName());
        return it;
    }

    /** One press of the back key: down, then up. */
    public static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The list the screen shows. */
    public static PageListView list(Activity a) {
        return (PageListView) find(a.getWindow().getDecorView(), x -> x.getId() == R.id.list_view && x.isShown());
    }

    /** The list's data rows: its items but header and footer. */
    public static int rows(Activity a) {
        PageListView lv = list(a);
        return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The view of list position pos (0 is the header). */
    public static View row(Activity a, int pos) {
        return list(a).getAdapter().getView(pos, null, list(a));
    }

    /** The list position of the first row showing text. */
    public static int pos(Activity a, String text) {
        for (int i = 1; i <= rows(a); i++)
            if (Host.screen(row(a, i)).contains(text)) return i;
        throw new AssertionError(text + " in\n" + screen(a));
    }

    /** Taps list position pos; the screen it started, or null. */
    public static Intent tap(Activity a, int pos) {
        list(a).performItemClick(row(a, pos), pos, pos);
        return shadowOf(a).getNextStartedActivity();
    }

    /** What a user's swipe down to the end of the list does. */
    public static void swipe(Activity a) {
        PageListView lv = list(a);
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        lv.scrollListBy(-200); // so that the list moves even when it is at its end
        for (int i = 0; i < 15; i++) lv.scrollListBy(400);
    }

    /** What a user's pull down at the top of the list does; returns when the first page has answered. */
    public static void pull(Activity a) {
        ((SwipeRefreshLayout.OnRefreshListener) a).onRefresh();
        SwipeRefreshLayout s = a.findViewById(R.id.swipe_container);
        assertTrue(Host.waitFor(() -> !s.isRefreshing()));
    }

    /** Swipes to the end page after page (at most 5) until the list holds n rows; it must hold n then. */
    public static void scrollTo(Activity a, int n) {
        for (int i = 0; i < 5 && rows(a) < n; i++) {
            swipe(a);
            assertTrue(Host.waitFor(() -> list(a).getState() != State.Loading));
        }
        assertEquals(n, rows(a));
    }

    /** Runs the main looper for about a second: time for what must not happen to show. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        Host.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Writes a w x h PNG picture to f. */
    public static File png(File f, int w, int h) throws IOException {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    public static Offline offline() throws IOException {
        return new Offline();
    }

    /** Until closed, the app's requests go to a proxy that takes each connection and drops it; hits counts them. */
    public static final class Offline implements AutoCloseable {
        public final AtomicInteger hits = new AtomicInteger();
        private final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());

        Offline() throws IOException {
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        socket.accept().close();
                        hits.incrementAndGet();
                    }
                } catch (IOException e) { // closed
                }
            });
            t.setDaemon(true);
            t.start();
            System.setProperty("http.proxyHost", socket.getInetAddress().getHostAddress());
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }

        @Override
        public void close() throws IOException {
            Host.server().pointAppAt();
            socket.close();
        }
    }
}
