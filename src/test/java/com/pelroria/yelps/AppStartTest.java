/*
 * Drives the app's start from the launcher screen in Robolectric: the first run, later runs, the
 * "page" extra that picks a main-screen tab or an account page, and the login and gesture-lock
 * screens those pages lead to. Each test builds the splash screen with startApp and then follows
 * the intents each screen started, one screen at a time. startMain marks the guide as seen, so any
 * start after it skips the guide. The last test writes a stored user into preferences and runs the
 * application's onCreate again to check that the user is read at start.
 */
package com.pelroria.yelps;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.pelroria.yelps.activity.GestureLockActivity;
import com.pelroria.yelps.activity.GuideActivity;
import com.pelroria.yelps.activity.MainActivity;
import com.pelroria.yelps.activity.SplashActivity;
import com.pelroria.yelps.application.CpdrApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTest {

    @Test
    public void firstRunShowsTheGuideThenTheMainScreen() throws Exception {
        // No "isFirstIn" flag has been written yet, so this start is a first run and the splash
        // screen opens the guide.
        SplashActivity splash = startApp(null);
        GuideActivity guide = follow(splash, GuideActivity.class);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
        // The experience button is tapped only after moving to page index 2; idleFor lets the page
        // change run on the main looper.
        pages.setCurrentItem(2);
        idleFor(1000);
        guide.findViewById(R.id.btn_experience).performClick();
        MainActivity main = follow(guide, MainActivity.class);
        assertTrue(main.findViewById(R.id.iv_first_pager_tab).isSelected());
        // The project name comes from the backend's answer, so the test polls the main fragment's
        // texts instead of reading them once.
        waitForText(main.findViewById(R.id.fr_fragment_main), "进取3号");
    }

    @Test
    public void laterRunsGoStraightToTheMainScreenAndAddTheShortcutOnce() {
        // startMain writes isFirstIn=false and runs one full start, so the start on the next line
        // is a later run.
        startMain();
        SplashActivity again = startApp(null);
        // The splash screen has already finished itself once its delay ran out and the main screen
        // was started.
        assertTrue(again.isFinishing());
        follow(again, MainActivity.class);
        int shortcuts = 0;
        // The broadcasts are counted over both starts; a count of exactly 1 means the second start
        // did not send the shortcut again.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcuts++;
            }
        }
        assertEquals(1, shortcuts);
    }

    @Test
    public void pageExtrasOpenTheProjectsAndTheAccountTabs() {
        startMain();
        // startApp copies the "page" extra into the launcher intent; the main screen it leads to
        // selects the projects tab instead of the first tab.
        MainActivity projects = follow(startApp(page("projectListPage")), MainActivity.class);
        assertTrue(projects.findViewById(R.id.iv_plan_buy_tab).isSelected());
        assertFalse(projects.findViewById(R.id.iv_first_pager_tab).isSelected());
        MainActivity center = follow(startApp(page("centerPage")), MainActivity.class);
        assertTrue(center.findViewById(R.id.iv_personal_center_tab).isSelected());
    }

    @Test
    public void accountPagesAskALoggedOutUserToLogInAndALockedUserForTheGesture() throws Exception {
        startMain();
        // No one is logged in yet, so asking for this account page leads to the login screen.
        SplashActivity splash = startApp(page("capitalFlowPage"));
        // The main screen is started first, the login screen on top of it.
        logIn(splash, "tester", "123456");
        follow(splash, MainActivity.class);
        assertEquals("tester", CpdrApplication.user.getUserName());

        // A gesture key set earlier on the gesture screen (another screen's job).
        CpdrApplication.user.setGestureKey("0,1,2,5,8");
        MainActivity main = follow(startApp(page("capitalFlowPage")), MainActivity.class);
        assertEquals("capitalFlowPage", main.getIntent().getStringExtra("page"));
        // With a gesture key set, the main screen keeps the page extra and starts the lock screen
        // itself.
        Intent lock = shadowOf(main).getNextStartedActivity();
        assertEquals(GestureLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("capitalFlowPage", lock.getStringExtra("page"));
        // The default of true means this passes only when the extra is present and false.
        assertFalse(lock.getBooleanExtra("isSettingPassword", true));
    }

    @Test
    public void aStoredLoginIsKnownAsSoonAsTheApplicationHasStarted() {
        RuntimeEnvironment.getApplication().getSharedPreferences("cpdr_2", Context.MODE_PRIVATE).edit()
                .putString("user", "{\"userId\":1001,\"userName\":\"tester\"}").commit();
        // The queue made by the earlier start is stopped before onCreate runs a second time on the
        // same application object.
        CpdrApplication.getRequestQueue().stop();
        CpdrApplication.getInstance().onCreate();
        assertEquals("tester", CpdrApplication.user.getUserName());
    }

    /**
     * Builds an intent holding only the "page" extra; startApp copies its extras onto the launcher
     * intent.
     */
    private static Intent page(String page) {
        return new Intent().putExtra("page", page);
    }
}
