package com.pelroria.yelps;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelroria.yelps.activity.GuideActivity;
import com.pelroria.yelps.activity.MainActivity;

import org.junit.Test;

/**
 * The start: the backend stand-in, then the app from its launcher screen on a first run: the
 * guide, then the main screen with its home data. Prints each screen. Not a test of its own
 * (surefire's default names leave it out); run it with {@code mvn -B -q test -Dtest=Start}.
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        // On a first run the launcher screen leads to the guide.
        GuideActivity guide = follow(startApp(null), GuideActivity.class);
        print(guide);
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Lets the move to the third page settle before the button there is clicked.
        idleFor(1000);
        guide.findViewById(R.id.btn_experience).performClick();
        MainActivity main = follow(guide, MainActivity.class);
        View home = main.findViewById(R.id.fr_fragment_main);
        // Waits for each kind of home data, so the printout holds the loaded page rather than an
        // empty one.
        waitForText(home, "嘉宾：李长风");
        waitForText(home, "参与合买");
        waitFor(() -> texts(home).stream().anyMatch(text -> text.startsWith("阅读 ")));
        print(main);
    }

    private static void print(Activity screen) {
        // Prints the screen's simple class name and every text shown under its decor view.
        System.out.println(screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
    }
}
