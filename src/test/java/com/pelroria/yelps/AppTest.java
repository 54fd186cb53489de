package com.pelroria.yelps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.pelroria.yelps.activity.LoginActivity;
import com.pelroria.yelps.activity.MainActivity;
import com.pelroria.yelps.activity.SplashActivity;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.backend.Backend;
import com.pelroria.yelps.manage.ThreadPoolManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the backend stand-in, the way a user starts and taps it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startBackend() throws Exception {
        // The backend is reset before every test, so data changed by an earlier test's buys or
        // applications is not what this one starts from.
        Backend.start();
        Backend.reset();
        // The application starts its update service off the main thread; the splash screen's
        // delay covers that on a phone.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done once the queue exists and no pool task is still running.
                ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolManager.getInstance();
                return CpdrApplication.getRequestQueue() != null && pool.getActiveCount() == 0;
            }
        });
    }

    @After
    public void forgetTheRun() throws Exception {
        // The next test runs in the same process: its activities must not receive this test's
        // events, and its application must start from its own queue and stored user.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // With the static instance cleared, the next EventBus.getDefault() builds a new bus, so
        // activities still registered on the old one get nothing.
        bus.setAccessible(true);
        bus.set(null, null);
        // Answers still on their way to this test's screens are dropped with its queue.
        CpdrApplication.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        // The queue's threads are stopped before the field is cleared; afterwards nothing refers
        // to this queue.
        CpdrApplication.getRequestQueue().stop();
        Field queue = CpdrApplication.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        queue.set(null, null);
        CpdrApplication.user = null;
        CpdrApplication.cookie = null;
        CpdrApplication.personalInformation = null;
    }

    /** Runs the main looper, and real time for the server's answers, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 10 ms looper time plus 10 ms sleep: about 5 s of looper time and at least
        // 5 s of real time before failing.
        for (int i = 0; i < 500; i++) {
            // Idling first runs work the main thread has been handed; the sleep gives queue and
            // backend threads real time to answer.
            idleFor(10);
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    protected static void idleFor(long millis) {
        // Moves the paused main looper's clock forward and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the launcher activity with the given extras and lets its delay run out. */
    protected static SplashActivity startApp(Intent extras) {
        // ACTION_MAIN, as a launcher sends it. A null extras argument adds no extras.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (extras != null) {
            intent.putExtras(extras);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Two seconds of looper time so the splash's delayed hand-over runs.
        idleFor(2000);
        return splash;
    }

    /** Opens the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so each start can be followed once only.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Builds a new activity from the intent through create, start and resume. The starting
        // activity is not finished by this.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Starts the app past the guide and shows the main screen. */
    protected static MainActivity startMain() {
        // commit writes synchronously, so the splash reads the flag as false on this start.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref_2", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstIn", false).commit();
        return follow(startApp(null), MainActivity.class);
    }

    /** Logs in on the login screen that the given activity opened, and waits for it to close. */
    protected static void logIn(Activity from, String userName, String password) throws Exception {
        final LoginActivity login = follow(from, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_user_name)).setText(userName);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /** Shows the main screen's account tab. */
    protected static MainActivity showAccountTab(MainActivity main) {
        // performClick returns true only when a click listener ran, so this fails if the tab has
        // none.
        assertTrue(main.findViewById(R.id.rl_personal_center).performClick());
        idleFor(100);
        return main;
    }

    /**
     * Logs in from the main screen's account tab and waits until the tab has loaded the account's
     * personal information. The login screen, the root of its task here, also starts the main
     * screen when it closes; that start, and any other so far, is forgotten.
     */
    protected static MainActivity logInOnAccountTab(MainActivity main, String userName, String password)
            throws Exception {
        showAccountTab(main);
        assertTrue(main.findViewById(R.id.btn_to_login).performClick());
        logIn(main, userName, password);
        waitFor(() -> CpdrApplication.personalInformation != null);
        forgetStartedActivities();
        return main;
    }

    /** Forgets the activities started so far, so that the next one started is what a test looks at. */
    protected static void forgetStartedActivities() {
        // Clears the started intents recorded so far, so a later getNextStartedActivity cannot
        // return a start from setup.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Waits until the latest toast shows the text. */
    protected static void waitForToast(final String text) throws Exception {
        try {
            waitFor(() -> text.equals(lastToast()));
        } catch (AssertionError e) {
            // Only the timeout is replaced: the message gets the toast that was actually shown.
            throw new AssertionError("toast " + text + " not shown; last: " + lastToast());
        }
    }

    /**
     * Takes the steps while the backend stand-in holds its answers back, then runs the main looper
     * until the app has handled the answers from the addresses: a screen that the steps close gets
     * the answers to what it asked for after it has closed.
     */
    protected static void answerAfter(Runnable steps, String... urls) throws Exception {
        // The finish listener and the test thread may run on different threads, hence a
        // copy-on-write list.
        final List<String> answered = new CopyOnWriteArrayList<>();
        CpdrApplication.getRequestQueue().addRequestFinishedListener(
                (RequestQueue.RequestFinishedListener<Object>) request -> answered.add(request.getUrl()));
        Field lock = Backend.class.getDeclaredField("LOCK");
        lock.setAccessible(true);
        // Holding the backend's LOCK monitor keeps its answers back until the steps have run. The
        // answers go out only after the block is left.
        synchronized (lock.get(null)) {
            steps.run();
        }
        // URLs are matched as a set, so a URL listed twice needs only one answer. With no URLs
        // this returns after one idle.
        waitFor(() -> answered.containsAll(Arrays.asList(urls)));
    }

    /** Pulls the refresh layout down, as a finger would. */
    protected static void pull(View swipe) {
        try {
            // setRefreshing(true) does not call the refresh listener, so the private listener is
            // read and called directly, as a pull would.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout) swipe).setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until a view below the given one shows the text. */
    protected static void waitForText(final View root, final String text) throws Exception {
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return texts(root).contains(text);
                }
            });
        } catch (AssertionError e) {
            fail(text + " not in " + texts(root));
        }
    }

    /** The texts of the shown TextViews below the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Views that are invisible or gone are skipped, together with everything below them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their texts are collected. Children of a
        // TextView are never visited.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    protected static String lastToast() {
        // Null when no toast has been shown, which then never equals an expected text.
        return ShadowToast.getTextOfLatestToast();
    }
}
