/*
 * Checks framework behaviour directly, outside any screen flow. It covers closing an activity by
 * its tag through ZYZApp, and how MyGsonRequest reports a missing path or a body that is not JSON.
 * It also covers how PageListView moves between Idle and TheEnd while paging, that AHttpParams
 * holds only the logged-in uid, and how EmoticonsTextView turns emoticon codes into image spans.
 * Each test starts the shared server and clears the uid first, so requests go out as logged out
 * unless a test sets a uid.
 */
package com.telbefen.app.base;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.google.gson.reflect.TypeToken;
import com.telbefen.app.act.member.RegMobileCheckActivity;
import com.telbefen.app.activity.ActsListActivity;
import com.telbefen.app.http.AHttpParams;
import com.telbefen.app.http.MyGsonRequest;
import com.telbefen.app.view.LoadingFooter.State;
import com.telbefen.app.view.PageListView;
import com.telbefen.za.util.emotion.EmoticonsTextView;
import com.telbefen.za.util.model.JsonHolder;
import com.telbefen.za.util.model.MobileUser;
import com.zm.telbefen.AHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stub.Host;

import static com.telbefen.app.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the base classes, the HTTP layer and the views that the screen tests do not reach. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @Before
    public void up() {
        Host.server();
        // A null uid means logged out, which leaves the request params empty.
        MobileUser.getInstance().uid = null;
    }

    @Test
    public void exitActivityClosesAScreenByItsTag() {
        RegMobileCheckActivity check = open(RegMobileCheckActivity.class);
        // Opening the screen registers it with the app manager under its TAG.
        assertTrue(ZYZApp.mApp.getAppManager().containsName(RegMobileCheckActivity.TAG));
        ZYZApp.exitActivity(RegMobileCheckActivity.TAG); // "MobileCheckActivity", not the class name
        assertTrue(check.isFinishing());
        assertFalse(ZYZApp.mApp.getAppManager().containsName(RegMobileCheckActivity.TAG));
    }

    @Test
    public void missingPathAndUnparsableBodyReachTheErrorListener() {
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        // The first path has no route, so the server answers 404. The second answers HTML, which
        // cannot be parsed as a JsonHolder. Both must end at the error listener.
        for (String path : new String[] {"no/such.json", "announcement/findById.jsp?id=1"}) {
            AHttp.getRequestQueue().add(new MyGsonRequest<>(1, "http://203.0.113.10:8080/" + path,
                    new TypeToken<JsonHolder<String>>() {}, r -> heard.add("answer " + r),
                    e -> heard.add("error " + path), AHttpParams.getInstance()));
        }
        // After both answers arrive, settle gives a late second call to either listener time to be
        // counted.
        assertTrue(Host.waitFor(() -> heard.size() >= 2));
        settle();
        assertEquals(new HashSet<>(Arrays.asList("error no/such.json", "error announcement/findById.jsp?id=1")),
                new HashSet<>(heard));
        // The set comparison alone would pass with a duplicate, so the count rules out a listener
        // firing twice.
        assertEquals(2, heard.size());
    }

    @Test
    public void listScreenPagesToAShortPageAndAsksOnceWhenAPageFails() throws Exception {
        ActsListActivity acts = open(ActsListActivity.class);
        PageListView lv = list(acts);
        // The first page holds 15 of the 20 activities.
        assertTrue(Host.waitFor(() -> rows(acts) == 15)); // a page of the 20
        // Adapter position 0 is the header and position 16, after the 15 rows, is the footer;
        // neither is an enabled row.
        assertFalse(lv.getAdapter().isEnabled(0)); // header and footer are no rows
        assertFalse(lv.getAdapter().isEnabled(16));
        assertEquals(State.Idle, lv.getState());
        try (Offline off = offline()) {
            swipe(acts);
            // A failed page request puts the footer back to Idle rather than TheEnd, so a later
            // scroll can load that page again.
            assertTrue(Host.waitFor(() -> off.hits.get() > 0 && lv.getState() == State.Idle));
            int asked = off.hits.get();
            settle(); // a failed page is not asked for again until the user scrolls
            assertEquals(asked, off.hits.get());
        }
        // Scrolling to 20 rows loads a last page of 5, shorter than a full page, which moves the
        // list to TheEnd.
        scrollTo(acts, 20);
        assertEquals(State.TheEnd, lv.getState());
        // Once the list is in TheEnd, a further swipe changes nothing.
        swipe(acts);
        assertEquals(State.TheEnd, lv.getState());
    }

    @Test
    public void paramsCarryTheLoggedInUserOnly() {
        MobileUser.getInstance().uid = "1";
        AHttpParams.getInstance().put("type", "2");
        // A value put into one getInstance result is missing from the next, so each call builds
        // the params anew, holding uid only while someone is logged in.
        assertEquals(Collections.singletonMap("uid", "1"), AHttpParams.getInstance());
        MobileUser.getInstance().uid = null;
        assertTrue(AHttpParams.getInstance().isEmpty());
    }

    @Test
    public void emoticonCodesShowAsImagesAndOtherSpansStay() {
        EmoticonsTextView tv = new EmoticonsTextView(RuntimeEnvironment.getApplication());
        // Two of the bracketed codes are emoticons; the one between them is not, so it stays plain
        // text.
        SpannableString text = new SpannableString("好[微笑]x[未知][赞]");
        text.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(text);
        Spanned shown = (Spanned) tv.getText();
        List<String> images = new ArrayList<>();
        for (ImageSpan s : shown.getSpans(0, shown.length(), ImageSpan.class))
            images.add(shown.subSequence(shown.getSpanStart(s), shown.getSpanEnd(s)).toString());
        Collections.sort(images);
        assertEquals(Arrays.asList("[微笑]", "[赞]"), images);
        // The red span set before setText still covers the first character.
        assertEquals(1, shown.getSpans(0, 1, ForegroundColorSpan.class).length);
    }
}
