package stub;

import android.app.Activity;
import android.content.Intent;

import com.telbefen.app.act.ui.MainFrame;
import com.telbefen.app.act.ui.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host: launches the manifest's launcher, Splash, as Android would, follows it to
 * MainFrame against the stand-in server and prints what the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Host.server();
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainFrame.class, next).setup().get();
        Host.waitFor(() -> Host.screen(main.getWindow().getDecorView()).contains("- "));
        System.out.println("==== " + main.getClass().getSimpleName() + " ====");
        System.out.print(Host.screen(main.getWindow().getDecorView()));
    }
}
