package stub;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run here, where Robolectric stands in for the Android device: it starts the stand-in
 * server once with the sample data, points the app at it, runs the main looper until answers arrive, and
 * prints what a screen shows.
 */
public final class Host {

    public static final String SAMPLE_DATA = "stubs/data/sample.json";

    private static VolunteerServer server;

    private Host() {
    }

    /** The running stand-in server; the app's requests go to it through the proxy setting. */
    public static synchronized VolunteerServer server() {
        if (server == null) {
            try {
                server = VolunteerServer.start(SAMPLE_DATA);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            server.pointAppAt();
        }
        return server;
    }

    /** Runs the main looper until the condition holds; false after about 15 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The visible texts of a view tree, one a line; lists show each of their adapter's rows. */
    public static String screen(View root) {
        StringBuilder out = new StringBuilder();
        dump(root, out, "");
        return out.toString();
    }

    private static void dump(View v, StringBuilder out, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) {
                out.append(indent).append(text).append('\n');
            }
        } else if (v instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, (ViewGroup) v);
                StringBuilder line = new StringBuilder();
                dump(row, line, "");
                if (line.length() > 0) {
                    out.append(indent).append("- ").append(line.toString().trim().replace('\n', ' ')).append('\n');
                }
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), out, indent);
            }
        }
    }
}
