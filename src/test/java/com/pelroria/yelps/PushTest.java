/*
 * Checks how the app handles push messages: the notification it posts, the unread badge on the
 * main screen, the alias and tag bound to the client id, and the screen that a tap on the
 * notification opens. push() hands a payload to PushManager and returns the notification posted
 * for it, tap() fires that notification's content intent, and routed() chains the two and returns
 * the activity started. inFront() writes the shadow ActivityManager's task and process lists, so
 * the app reads itself as in front or behind; that state decides whether a tap opens the target
 * screen directly or goes through SplashActivity. The startup, login and waiting helpers are
 * inherited from AppTest.
 */
package com.pelroria.yelps;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.pelroria.yelps.activity.ArticleActivity;
import com.pelroria.yelps.activity.FundsFlow2Activity;
import com.pelroria.yelps.activity.LoginActivity;
import com.pelroria.yelps.activity.MainActivity;
import com.pelroria.yelps.activity.ProjectDetailActivity;
import com.pelroria.yelps.activity.SplashActivity;
import com.pelroria.yelps.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    /**
     * Every helper uses this context for system services and for the app's package name.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aMessageShowsItsNotificationAndCountsOnTheBadge() throws Exception {
        // The badge is a view on MainActivity, so the main screen is started before any push is
        // counted.
        MainActivity main = startMain();
        Notification notification = push("{\"msgTitle\":\"新项目\",\"msgContent\":\"进取3号开放募集\",\"projectId\":\"2\"}");
        assertEquals("新项目", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("进取3号开放募集", notification.extras.getString(Notification.EXTRA_TEXT));
        TextView badge = (TextView) main.findViewById(R.id.tv_msg_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // A payload that is not JSON still counts as a message, so the same badge goes from 1 to
        // 2.
        push("不是JSON");
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void aPayloadThatIsNotJsonShowsTheDefaultNotification() throws Exception {
        startMain();
        // When the payload cannot be parsed, the title and the text are both the same default
        // string.
        Notification notification = push("不是JSON");
        assertEquals("操盘达人通知", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("操盘达人通知", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void theClientIdBindsTheUsersAliasAndATradersTag() throws Exception {
        logInOnAccountTab(startMain(), "13800000003", "trade123");
        // The client id is delivered only after the login, so the binding can use the logged-in
        // account: 13800000003 is expected as alias 1003 with the single tag CPDR; idleFor(100)
        // lets that work run before the values are read back.
        PushManager.getInstance().deliverClientId(app);
        idleFor(100);
        assertEquals("1003", PushManager.getInstance().getAlias());
        assertEquals(Collections.singletonList("CPDR"), PushManager.getInstance().getTags());
    }

    @Test
    public void tappingTheNotificationOpensItsScreenAndClearsTheBadge() throws Exception {
        MainActivity main = startMain();
        // The app is put in front so the tap opens ProjectDetailActivity directly rather than the
        // launcher screen.
        inFront(true);
        tap(push("{\"msgTitle\":\"新项目\",\"projectId\":\"2\"}"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("projectId"));
        TextView badge = (TextView) main.findViewById(R.id.tv_msg_count);
        // The tap resets the count to 0 and hides the badge.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals("0", badge.getText().toString());
    }

    @Test
    public void theTapRoutesByTheMessageAndTheLogin() throws Exception {
        startMain();
        inFront(true);
        // Routing by payload key: msgUrl opens WebViewActivity, articleId opens ArticleActivity,
        // and page centerPage opens MainActivity on tab 3.
        assertEquals(WebViewActivity.class.getName(), routed("{\"msgUrl\":\"http://localhost/x\"}").getComponent().getClassName());
        assertEquals(ArticleActivity.class.getName(), routed("{\"articleId\":\"3\"}").getComponent().getClassName());
        Intent tab = routed("{\"page\":\"centerPage\"}");
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(3, tab.getIntExtra("tab", -1));
        // Account pages need a login first.
        assertEquals(LoginActivity.class.getName(), routed("{\"page\":\"capitalFlowPage\"}").getComponent().getClassName());
        // An unknown page starts nothing, so the result is null; routed() clears earlier starts,
        // so an older intent is not returned here instead.
        assertNull(routed("{\"page\":\"unknownPage\"}"));

        // From the background the app starts again at its launcher with the page to show.
        inFront(false);
        // With the app behind, the route is carried as extras on the launcher intent: page
        // projectDetail and projectId 5.
        Intent launch = routed("{\"projectId\":\"5\"}");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("projectDetail", launch.getStringExtra("page"));
        assertEquals("5", launch.getStringExtra("projectId"));
    }

    @Test
    public void aTapWithTheAppBehindStartsTheLauncherWhateverTheTaskListHolds() throws Exception {
        startMain();
        inFront(false);
        // The task list shows an app only its own tasks: none once it is closed, else its own.
        ShadowActivityManager tasks = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        // Only the task list changes here; the process entry set by inFront(false) stays at
        // IMPORTANCE_CACHED, and SplashActivity is expected both with no tasks and with the app's
        // own task on top.
        tasks.setTasks(Collections.emptyList());
        assertEquals(SplashActivity.class.getName(), routed("{\"projectId\":\"5\"}").getComponent().getClassName());
        ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
        own.topActivity = new ComponentName(app.getPackageName(), "Top");
        tasks.setTasks(Collections.singletonList(own));
        assertEquals(SplashActivity.class.getName(), routed("{\"projectId\":\"5\"}").getComponent().getClassName());
    }

    @Test
    public void anAccountPageOpensForALoggedInUser() throws Exception {
        // With a logged-in user the same capitalFlowPage payload that led to LoginActivity above
        // opens FundsFlow2Activity.
        logInOnAccountTab(startMain(), "13800000001", "123456");
        inFront(true);
        assertEquals(FundsFlow2Activity.class.getName(), routed("{\"page\":\"capitalFlowPage\"}").getComponent().getClassName());
    }

    /** Delivers a message through the push service's stand-in and returns the notification shown. */
    private Notification push(String payload) throws Exception {
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications from earlier pushes in the same test stay in the list, so the count taken
        // before delivery is how the wait tells that this push has posted a new one.
        final int before = shadowOf(manager).getAllNotifications().size();
        PushManager.getInstance().deliverMessage(app, payload.getBytes(), null, null);
        // Delivery is not assumed to post at once, so waitFor polls until the list has grown.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(manager).getAllNotifications().size() > before;
            }
        });
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // The last element is taken as the notification this push posted.
        return all.get(all.size() - 1);
    }

    private static void tap(Notification notification) throws Exception {
        // Sending the content intent is what a tap on the notification does; idleFor(100) lets the
        // started activity and the badge reset run before the caller asserts.
        notification.contentIntent.send();
        idleFor(100);
    }

    /** Taps the notification of the message and returns the activity that the tap started. */
    private Intent routed(String payload) throws Exception {
        // Clears the queue of started activities, so the intent returned is the one from this tap,
        // or null when the tap starts none.
        forgetStartedActivities();
        tap(push(payload));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Makes the app's task the front one, or another app's, and its process in front or behind. */
    private void inFront(boolean front) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The top activity's package is either the app's own or the launcher's; the class name is
        // never checked.
        task.topActivity = new ComponentName(front ? app.getPackageName() : "com.android.launcher", "Top");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // The process entry uses the test's own pid and is set together with the task, so task and
        // process state agree, as in front or behind.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }
}
