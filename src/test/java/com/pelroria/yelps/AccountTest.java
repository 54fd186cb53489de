/*
 * Runs the account screens end to end under Robolectric. Each test starts the main activity and
 * moves from screen to screen by clicking real views and following the activities they start. It
 * checks toasts, which activities finish, and the user and cookie held in CpdrApplication. SMS and
 * image codes are read back through Backend, so a test can type either the issued code or one
 * certain to differ from it. The private helpers at the end keep typing and clicking short, and
 * click fails the test when a view has no click handler.
 */
package com.pelroria.yelps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelroria.yelps.activity.ChangePasswordActivity;
import com.pelroria.yelps.activity.GestureLockActivity;
import com.pelroria.yelps.activity.GetBackPasswordActivity;
import com.pelroria.yelps.activity.LoginActivity;
import com.pelroria.yelps.activity.MainActivity;
import com.pelroria.yelps.activity.PersonalInformationActivity;
import com.pelroria.yelps.activity.RegistActivity;
import com.pelroria.yelps.activity.ResetPasswordActivity;
import com.pelroria.yelps.activity.SettingsActivity;
import com.pelroria.yelps.activity.WebViewActivity;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.backend.Backend;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.manage.LoginManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in and out, recover and change the password, personal information. */
public class AccountTest extends AppTest {

    @Test
    public void registerFromTheAccountTab() throws Exception {
        MainActivity main = showAccountTab(startMain());
        click(main, R.id.btn_to_regist);
        RegistActivity regist = follow(main, RegistActivity.class);
        click(regist, R.id.tv_regist_service_agreement);
        WebViewActivity agreement = follow(regist, WebViewActivity.class);
        // Robolectric's shadow WebView records the last URL passed to loadUrl, so this checks
        // which page was requested without loading it.
        assertEquals(Urls.URL_SEVER_PROTOCOL, shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());

        type(regist, R.id.et_registe_phone_number, "13900000003");
        click(regist, R.id.btn_regist_send_code);
        waitForToast("验证码已发送，请注意查收！");
        final TextView sendCode = (TextView) regist.findViewById(R.id.btn_regist_send_code);
        // After the code is sent, the button text becomes a countdown matching digits followed by
        // s. Once that appears, the button must be disabled.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sendCode.getText().toString().matches("\\d+s");
            }
        });
        assertFalse(sendCode.isEnabled());
        type(regist, R.id.et_registe_user_name, "alice");
        type(regist, R.id.et_registe_password, "secret1");
        // Reads the code issued for the number just used, so this code is the right one.
        type(regist, R.id.et_registe_msg_code, Backend.lastSmsCode("13900000003"));
        click(regist, R.id.btn_regist);
        waitForFinish(regist);

        assertEquals("alice", CpdrApplication.user.getUserName());
        assertTrue(CpdrApplication.cookie.startsWith("JSESSIONID="));
        // Started activities are taken off the queue in order: first the gesture lock in setting
        // mode, then MainActivity.
        Intent gesture = shadowOf(regist).getNextStartedActivity();
        assertEquals(GestureLockActivity.class.getName(), gesture.getComponent().getClassName());
        assertTrue(gesture.getBooleanExtra("isSettingPassword", false));
        assertEquals(MainActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
        // MainActivity, still behind registration, must have switched to the logged-in layout; the
        // name text is waited for rather than read at once.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_logined).getVisibility());
        waitForText(main.findViewById(R.id.tv_personal_name), "alice");
    }

    @Test
    public void registerRefusesBadInput() throws Exception {
        MainActivity main = showAccountTab(startMain());
        click(main, R.id.btn_to_regist);
        RegistActivity regist = follow(main, RegistActivity.class);
        // Seven digits fail the local number check, so that toast is read at once. A number that
        // is already registered is refused later, so its toast is waited for.
        type(regist, R.id.et_registe_phone_number, "1390000");
        click(regist, R.id.btn_regist_send_code);
        assertEquals("请输入正确的手机号码！", lastToast());
        type(regist, R.id.et_registe_phone_number, "13800000001");
        click(regist, R.id.btn_regist_send_code);
        waitForToast("该手机号已注册");
        // Register stays disabled after the refused number.
        assertFalse(regist.findViewById(R.id.btn_regist).isEnabled());

        type(regist, R.id.et_registe_phone_number, "13900000003");
        click(regist, R.id.btn_regist_send_code);
        waitForToast("验证码已发送，请注意查收！");
        type(regist, R.id.et_registe_user_name, "alice");
        // The checks fail in turn: first a five-character password, then the still-empty code
        // field, then a code sure to differ from the issued one.
        type(regist, R.id.et_registe_password, "12345");
        click(regist, R.id.btn_regist);
        assertEquals("密码不合法！", lastToast());
        type(regist, R.id.et_registe_password, "secret1");
        click(regist, R.id.btn_regist);
        assertEquals("验证码长度不正确！", lastToast());
        String code = Backend.lastSmsCode("13900000003");
        // Chooses whichever of 000000 and 000001 differs from the issued code, so the wrong code
        // can never match by chance.
        type(regist, R.id.et_registe_msg_code, code.equals("000000") ? "000001" : "000000");
        click(regist, R.id.btn_regist);
        waitForToast("短信验证码错误");
        // A refused registration must leave nobody logged in and the form still open.
        assertNull(CpdrApplication.user);
        assertFalse(regist.isFinishing());
    }

    @Test
    public void logInFromTheAccountTab() throws Exception {
        MainActivity main = logInOnAccountTab(startMain(), "tester", "123456");
        assertEquals("tester", CpdrApplication.user.getUserName());
        assertTrue(CpdrApplication.cookie.startsWith("JSESSIONID="));
        assertFalse(main.isFinishing());
        waitForText(main.findViewById(R.id.tv_personal_name), "tester");
    }

    @Test
    public void logInRefusesWrongPasswordAndUnknownUser() throws Exception {
        MainActivity main = showAccountTab(startMain());
        click(main, R.id.btn_to_login);
        LoginActivity login = follow(main, LoginActivity.class);
        submitLogin(login, "tester", "654321");
        waitForToast("用户名或密码错误");
        // Clearing the recorded toasts makes the second wait succeed only on a new toast, not on
        // the same text left from the first attempt.
        ShadowToast.reset();
        submitLogin(login, "nobody", "123456");
        waitForToast("用户名或密码错误");
        assertNull(CpdrApplication.user);
        assertFalse(login.isFinishing());
    }

    @Test
    public void logOutFromSettings() throws Exception {
        MainActivity main = logInOnAccountTab(startMain(), "tester", "123456");
        waitForText(main.findViewById(R.id.tv_personal_name), "tester");
        SettingsActivity settings = logOut(main);
        assertNull(CpdrApplication.user);
        assertEquals("", CpdrApplication.cookie);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_unlogin).getVisibility());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLoginManagerForgetsTheUserAtLogOut() {
        // Works on LoginManager directly: it is filled from a JSON user record, and after loginOut
        // it must report that nobody is logged in.
        LoginManager manager = LoginManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        manager.refreshUserInfo("{\"userId\":1001,\"userName\":\"tester\"}");
        manager.loginOut();
        assertFalse(manager.isLogined());
    }

    @Test
    public void recoverThePassword() throws Exception {
        MainActivity main = showAccountTab(startMain());
        click(main, R.id.btn_to_login);
        LoginActivity login = follow(main, LoginActivity.class);
        click(login, R.id.tv_forget_password);
        // The helper returns only once an image code and a cookie exist, because the image code is
        // typed before sending.
        GetBackPasswordActivity getBack = openGetBack(login);
        type(getBack, R.id.et_phone_number, "13800000002");
        type(getBack, R.id.et_img_code, Backend.lastImgCode());
        click(getBack, R.id.btn_send_code);
        // With a right image code, sending finishes this screen, and ResetPasswordActivity is
        // started from it.
        waitForFinish(getBack);
        ResetPasswordActivity reset = follow(getBack, ResetPasswordActivity.class);
        type(reset, R.id.et_sms_code, Backend.lastSmsCode("13800000002"));
        type(reset, R.id.et_new_pass, "newpass1");
        type(reset, R.id.et_re_new_pass, "newpass1");
        click(reset, R.id.btn_reset_password);
        waitForFinish(reset);

        LoginActivity again = follow(reset, LoginActivity.class);
        // After the reset, the account's earlier password is refused and the new one logs in.
        submitLogin(again, "newbie", "abc12345");
        waitForToast("用户名或密码错误");
        submitLogin(again, "newbie", "newpass1");
        waitForFinish(again);
        assertEquals("newbie", CpdrApplication.user.getUserName());
    }

    @Test
    public void recoverRefusesUnknownPhoneWrongCodesAndShortPassword() throws Exception {
        MainActivity main = showAccountTab(startMain());
        click(main, R.id.btn_to_login);
        LoginActivity login = follow(main, LoginActivity.class);
        click(login, R.id.tv_forget_password);
        GetBackPasswordActivity getBack = openGetBack(login);
        type(getBack, R.id.et_phone_number, "13900000009");
        type(getBack, R.id.et_img_code, Backend.lastImgCode());
        click(getBack, R.id.btn_send_code);
        waitForToast("该手机号未注册");
        type(getBack, R.id.et_phone_number, "13800000002");
        // Chooses an image code sure to differ from the issued one. A refused image code must not
        // lead to an SMS, so no SMS code exists for the number yet.
        type(getBack, R.id.et_img_code, Backend.lastImgCode().equals("0000") ? "0001" : "0000");
        click(getBack, R.id.btn_send_code);
        waitForToast("图片验证码错误");
        assertNull(Backend.lastSmsCode("13800000002"));

        type(getBack, R.id.et_img_code, Backend.lastImgCode());
        click(getBack, R.id.btn_send_code);
        waitForFinish(getBack);
        ResetPasswordActivity reset = follow(getBack, ResetPasswordActivity.class);
        String code = Backend.lastSmsCode("13800000002");
        type(reset, R.id.et_sms_code, code);
        // A five-character password is refused even with the right code. The next attempt pairs a
        // good password with a wrong code.
        type(reset, R.id.et_new_pass, "short");
        type(reset, R.id.et_re_new_pass, "short");
        click(reset, R.id.btn_reset_password);
        waitForToast("密码不合法");
        type(reset, R.id.et_sms_code, code.equals("000000") ? "000001" : "000000");
        type(reset, R.id.et_new_pass, "newpass1");
        type(reset, R.id.et_re_new_pass, "newpass1");
        click(reset, R.id.btn_reset_password);
        waitForToast("短信验证码错误");
        assertFalse(reset.isFinishing());
    }

    @Test
    public void changeThePasswordFromPersonalInformation() throws Exception {
        MainActivity main = logInOnAccountTab(startMain(), "tester", "123456");
        waitForText(main.findViewById(R.id.tv_personal_name), "tester");
        click(main, R.id.ll_personal_info);
        PersonalInformationActivity info = follow(main, PersonalInformationActivity.class);
        click(info, R.id.btn_change_login_password);
        ChangePasswordActivity change = follow(info, ChangePasswordActivity.class);
        click(change, R.id.btn_send_code);
        // The toast shows the account's number masked, while the code is read back by the full
        // number.
        waitForToast("验证码已发送至138****0001");
        String code = Backend.lastSmsCode("13800000001");
        type(change, R.id.et_msg_code, code.equals("000000") ? "000001" : "000000");
        type(change, R.id.et_new_pass, "newpass1");
        type(change, R.id.et_re_new_pass, "newpass1");
        click(change, R.id.btn_reset_password);
        waitForToast("短信验证码错误");
        // Only the code is retyped, because the new password fields still hold their text from the
        // refused attempt.
        type(change, R.id.et_msg_code, code);
        click(change, R.id.btn_reset_password);
        waitForFinish(change);
        assertEquals("修改成功！", lastToast());

        // Logging out and back in with the new password shows that the change was kept.
        SettingsActivity settings = logOut(main);
        logIn(settings, "tester", "newpass1");
        assertEquals("tester", CpdrApplication.user.getUserName());
    }

    @Test
    public void personalInformationOfAnOpenedAccount() throws Exception {
        MainActivity main = logInOnAccountTab(startMain(), "tester", "123456");
        waitForText(main.findViewById(R.id.tv_personal_name), "tester");
        click(main, R.id.ll_personal_info);
        PersonalInformationActivity info = follow(main, PersonalInformationActivity.class);
        // Gathers the texts shown in the window; if the check fails, the message lists all of
        // them.
        List<String> texts = texts(info.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(
                "tester", "138****0001", "张伟", "110101***1234")));
        // For an account that has been opened, the not-opened section is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.ll_not_establish_account).getVisibility());
    }

    @Test
    public void personalInformationOpensTheAccountOpeningPage() throws Exception {
        // This user has no opened account, so the opened section is hidden and the opening button
        // leads to the web page.
        MainActivity main = logInOnAccountTab(startMain(), "newbie", "abc12345");
        waitForText(main.findViewById(R.id.tv_personal_name), "newbie");
        click(main, R.id.ll_personal_info);
        PersonalInformationActivity info = follow(main, PersonalInformationActivity.class);
        List<String> texts = texts(info.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("138****0002"));
        assertEquals(View.GONE, info.findViewById(R.id.ll_established_account).getVisibility());
        click(info, R.id.btn_establish_account);
        WebViewActivity page = follow(info, WebViewActivity.class);
        assertEquals(Urls.URL_ESTABLISH_ACOUNT, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // The session cookie must also be set in the WebView's CookieManager for the opening
        // page's URL.
        assertTrue(CookieManager.getInstance().getCookie(Urls.URL_ESTABLISH_ACOUNT).contains("JSESSIONID="));
    }

    /** Logs out through the account tab's settings and the confirm dialog. */
    private static SettingsActivity logOut(MainActivity main) throws Exception {
        click(main, R.id.ll_settings);
        SettingsActivity settings = follow(main, SettingsActivity.class);
        click(settings, R.id.btn_login_out);
        // The confirm dialog is the latest AlertDialog Robolectric recorded. Its OK button has an
        // app id inside the dialog window, so it is found and clicked through the window.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getWindow().findViewById(R.id.btn_ok).performClick();
        waitForFinish(settings);
        return settings;
    }

    private static GetBackPasswordActivity openGetBack(Activity login) throws Exception {
        GetBackPasswordActivity getBack = follow(login, GetBackPasswordActivity.class);
        // Waits until both an image code and a cookie exist before the caller types anything.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Backend.lastImgCode() != null && CpdrApplication.cookie != null;
            }
        });
        return getBack;
    }

    private static void submitLogin(LoginActivity login, String user, String password) {
        type(login, R.id.et_login_user_name, user);
        type(login, R.id.et_login_password, password);
        click(login, R.id.btn_login);
    }

    /**
     * Sets the text directly instead of typing keys; text watchers on the field still run.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // performClick returns true only when a click listener handled the click, so this also
        // fails for a view with no handler.
        assertTrue(activity.findViewById(id).performClick());
    }

    /**
     * Polls until finish() has been called; isFinishing turns true then, before the activity is
     * destroyed.
     */
    private static void waitForFinish(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }
}
