/*
 * Exercises the gesture lock: setting a key from settings, checking it when the app starts,
 * counting wrong drawings until logout, replacing a forgotten key after the login password is
 * confirmed, and changing or turning off the key from the manager. The helpers log the test user
 * in, open the manager, restart the app with extras, and draw patterns by sending synthesized
 * touch events to a 3×3 grid numbered 1 to 9 row by row. Each key string is the digits of its
 * points. State is shared through CpdrApplication.user and the user JSON kept in the cpdr_2
 * preferences, which the tests read to see what was saved.
 */
package com.pelroria.yelps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelroria.yelps.activity.ArticleActivity;
import com.pelroria.yelps.activity.GestureKeyManagerActivity;
import com.pelroria.yelps.activity.GestureLockActivity;
import com.pelroria.yelps.activity.LoginActivity;
import com.pelroria.yelps.activity.MainActivity;
import com.pelroria.yelps.activity.SettingsActivity;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.entity.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GestureLockTest extends AppTest {

    @Test
    public void aKeySetFromSettingsIsSavedToTheUser() throws Exception {
        SettingsActivity settings = logInAndOpenSettings();
        GestureKeyManagerActivity manager = openManager(settings);
        View toggle = manager.findViewById(R.id.tv_switch_gesture_lock);
        // With no key set, the toggle is off and the change-key row is hidden. The key lands in
        // the user object in memory and in the stored JSON, and a fresh manager then shows the
        // toggle on and the row visible.
        assertFalse(toggle.isSelected());
        assertEquals(View.GONE, manager.findViewById(R.id.rl_change_gesturekey).getVisibility());
        toggle.performClick();
        setKey(follow(manager, GestureLockActivity.class), "1236");

        assertEquals("1236", CpdrApplication.user.getGestureKey());
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("cpdr_2", Context.MODE_PRIVATE)
                .getString("user", "");
        assertTrue(stored, stored.contains("\"gestureKey\":\"1236\""));
        manager = openManager(settings);
        assertTrue(manager.findViewById(R.id.tv_switch_gesture_lock).isSelected());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.rl_change_gesturekey).getVisibility());
    }

    @Test
    public void settingAKeyRefusesTooFewPointsAndADifferentSecondDrawing() throws Exception {
        GestureKeyManagerActivity manager = openManager(logInAndOpenSettings());
        manager.findViewById(R.id.tv_switch_gesture_lock).performClick();
        GestureLockActivity lock = follow(manager, GestureLockActivity.class);
        TextView hint = (TextView) lock.findViewById(R.id.tv_hint);
        View reset = lock.findViewById(R.id.tv_forget_reset_password);

        // Three points are refused because at least four are needed. The first valid drawing asks
        // for a repeat, and a different second drawing is refused, so no key is saved and the
        // screen stays open.
        draw(lock, 1, 2, 5);
        assertEquals("最少连接4个点，请重新绘制！", hint.getText().toString());
        draw(lock, 1, 2, 3, 6);
        assertEquals("请再绘制一次图形密码！", hint.getText().toString());
        draw(lock, 1, 2, 3, 5);
        assertEquals("与上次绘制不一致，请重新绘制！", hint.getText().toString());
        assertFalse(lock.isFinishing());
        assertTrue(CpdrApplication.user.getGestureKey().isEmpty());

        // The reset link drops the first drawing: the next one starts a new key.
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();
        setKey(lock, "7415");
        assertEquals("7415", CpdrApplication.user.getGestureKey());
    }

    @Test
    public void theRightPatternAtStartLetsTheUserOnToTheRequestedPage() throws Exception {
        // The key has five points, so 1-4-7-8 is wrong and leaves four tries out of five.
        logInWithKey("14789");
        GestureLockActivity lock = restartAt("article", "articleId", "a1");
        TextView hint = (TextView) lock.findViewById(R.id.tv_hint);
        assertEquals("请输入图形密码！", hint.getText().toString());
        assertEquals("您好，tester", ((TextView) lock.findViewById(R.id.tv_username)).getText().toString());

        draw(lock, 1, 4, 7, 8);
        assertEquals("密码错误，您还可以输入4次", hint.getText().toString());
        draw(lock, 1, 4, 7, 8, 9);
        assertEquals("解锁成功！", lastToast());
        // On success the lock forwards the page's extras, here the article id, to the screen it
        // starts, and resets the stored error count to the string 0.
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a1", next.getStringExtra("articleId"));
        assertTrue(lock.isFinishing());
        assertEquals("0", CpdrApplication.user.getGestureKeyErrorTimes());
    }

    @Test
    public void theFifthWrongPatternLogsOut() throws Exception {
        logInWithKey("1235");
        GestureLockActivity lock = restartAt(null);
        TextView hint = (TextView) lock.findViewById(R.id.tv_hint);
        // Four wrong drawings leave one try.
        for (int i = 0; i < 4; i++) {
            draw(lock, 5, 6, 9, 8);
        }
        assertEquals("密码错误，您还可以输入1次", hint.getText().toString());
        assertFalse(lock.isFinishing());

        // The fifth wrong drawing logs out: the user is cleared in memory, stored as an empty
        // string, and the login screen is started.
        draw(lock, 5, 6, 9, 8);
        assertEquals("密码错误次数超过限制，请重新登录！", lastToast());
        assertNull(CpdrApplication.user);
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("cpdr_2", Context.MODE_PRIVATE)
                .getString("user", null));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void wrongPatternsCountAfterARestartUntilTheForgottenKeyIsReplaced() throws Exception {
        logInWithKey("1235");
        GestureLockActivity lock = restartAt(null);
        draw(lock, 5, 6, 9, 8);
        draw(lock, 5, 6, 9, 8);
        // the process is killed: the next start reads the stored user
        CpdrApplication.user = JSON.parseObject(RuntimeEnvironment.getApplication()
                .getSharedPreferences("cpdr_2", Context.MODE_PRIVATE).getString("user", ""), User.class);
        lock = restartAt(null);
        // Two wrong drawings were read back from the stored user, so three tries remain. This
        // shows the count is persisted, not only held in memory.
        assertEquals("您还可以输入3次密码", ((TextView) lock.findViewById(R.id.tv_hint)).getText().toString());

        // a key pressed on the set-key screen after the reset keeps the fresh user's count
        lock.findViewById(R.id.tv_forget_reset_password).performClick();
        submitPassword(ShadowAlertDialog.getLatestAlertDialog(), "123456");
        waitForText(lock.findViewById(R.id.tv_hint), "请设置图形密码！");
        lock.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        setKey(lock, "9512");
        lock = restartAt(null);
        // After the key is replaced, the plain prompt shows again, with no remaining-tries count.
        assertEquals("请输入图形密码！", ((TextView) lock.findViewById(R.id.tv_hint)).getText().toString());
    }

    @Test
    public void forgottenPatternIsReplacedAfterTheLoginPasswordIsConfirmed() throws Exception {
        logInWithKey("1235");
        GestureLockActivity lock = restartAt(null);
        lock.findViewById(R.id.tv_forget_reset_password).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("忘记手势密码", ((TextView) dialog.findViewById(R.id.tv_title_dialog)).getText().toString());

        submitPassword(dialog, "wrong1");
        waitForToast("密码错误");
        // A wrong password keeps the dialog open. The right one closes it and switches the lock to
        // setting a new key.
        assertTrue(dialog.isShowing());
        submitPassword(dialog, "123456");
        waitForText(lock.findViewById(R.id.tv_hint), "请设置图形密码！");
        assertFalse(dialog.isShowing());
        setKey(lock, "9512");
        assertEquals("9512", CpdrApplication.user.getGestureKey());
    }

    @Test
    public void theManagerChangesTheKeyAndTurnsItOffAfterThePasswordIsConfirmed() throws Exception {
        SettingsActivity settings = logInWithKey("1235");
        GestureKeyManagerActivity manager = openManager(settings);
        manager.findViewById(R.id.rl_change_gesturekey).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修改手势密码", ((TextView) dialog.findViewById(R.id.tv_title_dialog)).getText().toString());
        submitPassword(dialog, "123456");
        // Waits until the manager has started the lock screen, which happens only after the
        // password check answers.
        waitFor(started(manager));
        setKey(follow(manager, GestureLockActivity.class), "3578");
        assertEquals("3578", CpdrApplication.user.getGestureKey());

        View toggle = manager.findViewById(R.id.tv_switch_gesture_lock);
        toggle.performClick();
        // The dialog reference from the change step is checked again, so the manager reuses that
        // dialog with a new title for turning the lock off.
        assertEquals("关闭手势锁", ((TextView) dialog.findViewById(R.id.tv_title_dialog)).getText().toString());
        submitPassword(dialog, "654321");
        waitForToast("密码错误");
        assertEquals("3578", CpdrApplication.user.getGestureKey());
        submitPassword(dialog, "123456");
        // Polls because clearing the key waits for the password check to answer. The key becomes
        // an empty string, not null.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CpdrApplication.user.getGestureKey().isEmpty();
            }
        });
        assertFalse(toggle.isSelected());
        assertEquals(View.GONE, manager.findViewById(R.id.rl_change_gesturekey).getVisibility());
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("cpdr_2", Context.MODE_PRIVATE)
                .getString("user", "");
        assertTrue(stored, stored.contains("\"gestureKey\":\"\""));
        // With the key off the next start goes straight to the main screen.
        forgetStartedActivities();
        MainActivity main = follow(startApp(null), MainActivity.class);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Logs tester in from the account tab and opens settings there. */
    private static SettingsActivity logInAndOpenSettings() throws Exception {
        // logInOnAccountTab is inherited. It logs in from the main screen's account tab and
        // returns the main screen.
        MainActivity main = logInOnAccountTab(startMain(), "tester", "123456");
        main.findViewById(R.id.ll_settings).performClick();
        return follow(main, SettingsActivity.class);
    }

    private static GestureKeyManagerActivity openManager(SettingsActivity settings) {
        settings.findViewById(R.id.rl_manage_gesturekey).performClick();
        return follow(settings, GestureKeyManagerActivity.class);
    }

    /** Logs tester in and sets the key through settings. */
    private static SettingsActivity logInWithKey(String key) throws Exception {
        SettingsActivity settings = logInAndOpenSettings();
        GestureKeyManagerActivity manager = openManager(settings);
        manager.findViewById(R.id.tv_switch_gesture_lock).performClick();
        setKey(follow(manager, GestureLockActivity.class), key);
        return settings;
    }

    /** Starts the app again with the given extras (name, value pairs) and opens the lock it shows. */
    private static GestureLockActivity restartAt(String page, String... extras) {
        // page may be null, which starts the app with no target page.
        Intent intent = new Intent();
        intent.putExtra("page", page);
        // Extras must come in name and value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // The lock screen is started by the main screen, not by the launch activity, hence two
        // follows.
        return follow(follow(startApp(intent), MainActivity.class), GestureLockActivity.class);
    }

    /** Draws the key twice on a lock screen in setting mode, which saves it and closes the screen. */
    private static void setKey(GestureLockActivity lock, String key) {
        // Each digit character maps to its grid point: '7' minus '0' gives 7.
        int[] points = new int[key.length()];
        for (int i = 0; i < points.length; i++) {
            points[i] = key.charAt(i) - '0';
        }
        // The second drawing must match the first. The lock then reports success and finishes.
        draw(lock, points);
        draw(lock, points);
        assertEquals("图形密码设置成功！", lastToast());
        assertTrue(lock.isFinishing());
    }

    /** Drags a finger over the given points (1-9, row by row) of the screen's lock view. */
    private static void draw(Activity activity, int... points) {
        View view = activity.findViewById(R.id.gl_view);
        // An activity not yet laid out has zero-size views, so the whole window is measured and
        // laid out at 1080×1920 first.
        if (view.getWidth() == 0) {
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        // The grid is taken as a square of three cells on the view's shorter side, centred. In a
        // 1080×1080 view each cell is 360, point 5 is at (540, 540) and point 7 is at (180, 900).
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = (view.getWidth() - 3 * cell) / 2 + cell * ((points[i] - 1) % 3 + 0.5f);
            float y = (view.getHeight() - 3 * cell) / 2 + cell * ((points[i] - 1) / 3 + 0.5f);
            // One gesture: every event shares the first event's down time, the first point is a
            // press, later points are moves, and the last point also gets a release.
            touch(view, down, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            if (i == points.length - 1) {
                touch(view, down, MotionEvent.ACTION_UP, x, y);
            }
        }
        // Lets work posted by the lock view, such as hint updates or a finish, run before callers
        // check.
        idleFor(10);
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // Obtained events come from a pool, so each one is recycled after it is sent.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void submitPassword(AlertDialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.et_pass_word)).setText(password);
        // Does not wait for the password check. Callers wait for a toast, a hint or a started
        // activity.
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    private static Callable<Boolean> started(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the started intent in place, so follow can still take it afterwards.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        };
    }
}
