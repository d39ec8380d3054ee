package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.parse.starting.ParseStarterProjectActivity;

import org.junit.Test;

/**
 * The README's start command: the app started from its launcher on a phone with an address book
 * and the SIM country "us", the stand-ins running; prints each screen and dialog it reaches.
 */
public class StartApp extends OnPhone {

    @Test
    public void start() {
        addressBook.set("Alice", "+1 650 555 0101", "Bob", "(650) 555-0102", "Carol", "+44 20 7946 0958");
        Activity screen = start(ParseStarterProjectActivity.class, new Intent(Intent.ACTION_MAIN));
        while (true) {
            print(screen);
            long end = System.currentTimeMillis() + 3000;
            idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null || System.currentTimeMillis() > end);
            if (shadowOf(app).peekNextStartedActivity() == null) {
                break;
            }
            screen = follow();
        }
    }

    private static void print(Activity screen) {
        System.out.println("=== screen " + screen.getClass().getSimpleName());
        System.out.println(texts(screen.getWindow().getDecorView()));
        String dialog = dialogText();
        if (!dialog.isEmpty()) {
            System.out.println("--- dialog\n" + dialog);
        }
    }
}
