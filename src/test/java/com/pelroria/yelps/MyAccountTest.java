/*
 * Drives the account tab of the main screen and the screens it opens, logged out and logged in as
 * the seeded accounts, and checks the amounts, lists and navigation each one shows. The main field
 * holds the current MainActivity, so that shadowOf(main) and follow can read what it started.
 * accountTab and loggedInTab set it up and hand back the tab's container. List checks go through
 * waitForRow, which lays each list out by hand so that its rows exist. Several tests recreate a
 * screen and count its lists afterwards, so the restored screen is checked for lists that appear
 * twice.
 */
package com.pelroria.yelps;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.pelroria.yelps.activity.AboutActivity;
import com.pelroria.yelps.activity.CheckInvitedFriendsActivity;
import com.pelroria.yelps.activity.FeedbackActivity;
import com.pelroria.yelps.activity.FundsFlow2Activity;
import com.pelroria.yelps.activity.InvestDetail2Activity;
import com.pelroria.yelps.activity.InvestRecord2Activity;
import com.pelroria.yelps.activity.InviteFriendActivity;
import com.pelroria.yelps.activity.MainActivity;
import com.pelroria.yelps.activity.MasterApplyBasicInfoActivity;
import com.pelroria.yelps.activity.RedPaketActivity;
import com.pelroria.yelps.activity.RegistActivity;
import com.pelroria.yelps.activity.SettingsActivity;
import com.pelroria.yelps.activity.WebViewActivity;
import com.pelroria.yelps.activity.WinForMeActivity;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.backend.Backend;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.BuyCompleteEvent;
import com.pelroria.yelps.fragment.PersonalCenterFragment2;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account tab and the screens it opens: records, red packets, invitations, earnings, settings. */
public class MyAccountTest extends AppTest {

    /**
     * Assigned by accountTab and loggedInTab, and read by the tests that check what the tab
     * started.
     */
    private MainActivity main;

    @Before
    public void signedOut() throws Exception {
        // The stored user of an earlier test is dropped when the application reads its (empty) store.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CpdrApplication.user == null;
            }
        });
    }

    /** The account tab of a fresh main screen. */
    private View accountTab() {
        // The main screen opens on the home tab, so the account tab is switched to before its
        // container is returned.
        main = showAccountTab(startMain());
        return main.findViewById(R.id.fr_fragment_main);
    }

    /** The account tab after logging in from it, once the money has arrived. */
    private View loggedInTab(String user, String password) throws Exception {
        main = logInOnAccountTab(startMain(), user, password);
        View tab = main.findViewById(R.id.fr_fragment_main);
        final View money = tab.findViewById(R.id.tv_can_use_money);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The available money counts as arrived once its text contains a decimal point,
                // the way a formatted amount such as 10000.00 does.
                return text(money, R.id.tv_can_use_money).contains(".");
            }
        });
        return tab;
    }

    private static String text(Activity activity, int id) {
        // Looks up from the decor view so the whole window is searched, not only the activity's
        // content.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // Returns the first text found under the view with that id, so it also works when the id
        // is on a container rather than on a TextView.
        return texts(root.findViewById(id)).get(0);
    }

    /** Lays out the list so that its rows are made, and waits for the text in them. */
    private static void waitForRow(final ListView list, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A list with no size makes no rows. Measuring it exactly 480 by 1600 and laying
                // it out at that size makes it build the rows that fit, on every poll, so rows for
                // data that arrived later appear too.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 1600);
                return texts(list).contains(text);
            }
        });
    }

    private static void clickRow(ListView list, int position) {
        // Child index and position agree only while the list shows its first row at the top, as it
        // does straight after waitForRow.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** The one list of the container that is shown. */
    private static ListView shownList(ViewGroup container) {
        // The state fragments sit side by side in the container with only one visible. Exactly one
        // must be shown, and its red packet list is returned.
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(container.getChildAt(i));
            }
        }
        assertEquals(1, shown.size());
        return (ListView) shown.get(0).findViewById(R.id.lv_redpaket_content);
    }

    @Test
    public void accountTabShowsLoginLoggedOutAndTheMoneyLoggedIn() throws Exception {
        View tab = accountTab();
        // Logged out, the login block shows and the money block is hidden; the register button
        // opens the registration screen.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_unlogin).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_logined).getVisibility());
        tab.findViewById(R.id.btn_to_regist).performClick();
        assertEquals(RegistActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        logInOnAccountTab(main, "tester", "123456");
        waitForText(tab.findViewById(R.id.tv_personal_name), "tester");
        waitForText(tab.findViewById(R.id.tv_can_use_money), "10000.00");
        assertEquals(View.GONE, tab.findViewById(R.id.rl_unlogin).getVisibility());
        // running (20000) and raising (10000) projects; floating plus returned winnings
        assertEquals("30000.00", texts(tab.findViewById(R.id.tv_invest_amount)).get(0));
        assertEquals("1520.50", texts(tab.findViewById(R.id.tv_earn_for_me)).get(0));

        // A purchase elsewhere refreshes the money.
        Backend.credit("13800000001", 500);
        // The account is credited 500 and a BuyCompleteEvent is posted on the default bus. The tab
        // must then fetch again and show 10000.00 plus 500, that is 10500.00.
        EventBus.getDefault().post(new BuyCompleteEvent());
        waitForText(tab.findViewById(R.id.tv_can_use_money), "10500.00");
    }

    @Test
    public void accountTabStillHearsTheLoginAfterItsViewIsRebuilt() throws Exception {
        accountTab();
        Fragment center = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof PersonalCenterFragment2) {
                center = f;
            }
        }
        // Detaching destroys the fragment's view and attaching builds a new one. commitNow runs
        // each at once, so the login below is heard by the rebuilt view, which getView() returns
        // afterwards.
        main.getFragmentManager().beginTransaction().detach(center).commitNow();
        main.getFragmentManager().beginTransaction().attach(center).commitNow();
        logInOnAccountTab(main, "tester", "123456");
        assertEquals(View.VISIBLE, center.getView().findViewById(R.id.ll_logined).getVisibility());
    }

    @Test
    public void chargeWithdrawAndTraderApplicationOpenFromTheTab() throws Exception {
        View tab = loggedInTab("tester", "123456");
        tab.findViewById(R.id.tv_charge).performClick();
        Intent charge = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), charge.getComponent().getClassName());
        // Charging and withdrawing open the same web screen, told apart by the URL in the refUrl
        // extra.
        assertEquals(Urls.URL_CHARGE, charge.getStringExtra("refUrl"));
        tab.findViewById(R.id.tv_withdraw).performClick();
        assertEquals(Urls.URL_WITHDRAW, shadowOf(main).getNextStartedActivity().getStringExtra("refUrl"));
        tab.findViewById(R.id.ll_request_trader).performClick();
        assertEquals(MasterApplyBasicInfoActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userWithoutAnOpenedAccountIsSentToOpenOne() throws Exception {
        View tab = loggedInTab("newbie", "abc12345");
        tab.findViewById(R.id.tv_charge).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without an opened custody account, charging shows the notice dialog and starts nothing.
        // Its OK button opens the account-opening page, and the invest records entry also starts
        // nothing.
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("为了您的资金安全，请先完善个人信息开通托管账户"));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(Urls.URL_ESTABLISH_ACOUNT, shadowOf(main).getNextStartedActivity().getStringExtra("refUrl"));
        tab.findViewById(R.id.fl_invest).performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void fundsFlowListsTheMoneyMovements() throws Exception {
        View tab = loggedInTab("tester", "123456");
        tab.findViewById(R.id.fl_can_use).performClick();
        FundsFlow2Activity flow = follow(main, FundsFlow2Activity.class);
        // The funds flow header shows the available 10000.00, the recharged 50000.00 and the
        // cashed-out 5000.00.
        assertEquals("10000.00", text(flow, R.id.tv_can_use_money));
        assertEquals("50000.00", text(flow, R.id.tv_recharge_money));
        assertEquals("5000.00", text(flow, R.id.tv_cash_out));
        ListView list = (ListView) flow.findViewById(R.id.lv_funds_flow);
        waitForRow(list, "投资进取3号");
        // The adapter counts one row more than the movements, as the empty red packet list shows
        // with a count of 1, so 6 movements give 7. The newest row's third text is the 10000.00
        // investment going out.
        assertEquals(6, list.getAdapter().getCount() - 1);
        assertEquals("-10000.00", texts(list.getChildAt(0)).get(2));
        assertTrue(texts(list).contains("+50000.00"));
    }

    @Test
    public void investRecordsByTypeOpenTheDetail() throws Exception {
        View tab = loggedInTab("tester", "123456");
        tab.findViewById(R.id.fl_invest).performClick();
        InvestRecord2Activity records = follow(main, InvestRecord2Activity.class);
        ListView all = (ListView) records.findViewById(R.id.fl_recordfragment).findViewById(R.id.lv_invest_record2);
        waitForRow(all, "进取2号");
        assertEquals(4, all.getAdapter().getCount() - 1); // and the seed's experience buy
        // The newest record comes first. Its first text is the project name and its third the
        // status; the fourth record has been repaid.
        assertEquals("进取3号", texts(all.getChildAt(0)).get(0));
        assertEquals("募集中", texts(all.getChildAt(0)).get(2));
        assertEquals("已还款", texts(all.getChildAt(3)).get(2));

        records.findViewById(R.id.fl_record_run).performClick();
        idleFor(100);
        assertTrue(records.findViewById(R.id.tv_run).isSelected());
        // The record lists sit in the container in tab order, so the running tab's list is the
        // second child.
        ListView running = (ListView) ((ViewGroup) records.findViewById(R.id.fl_recordfragment))
                .getChildAt(1).findViewById(R.id.lv_invest_record2);
        waitForRow(running, "进取1号");
        assertEquals(1, running.getAdapter().getCount() - 1);
        clickRow(running, 0);
        InvestDetail2Activity detail = follow(records, InvestDetail2Activity.class);
        // The trader's name arriving marks that the detail answer is in. The fields then show the
        // running project, its 20000.00 stake, 15.23% current rate, 20% stop-loss line and the red
        // packet used on it.
        waitForText(detail.findViewById(R.id.tv_liver_name_top), "李长风");
        assertEquals("进取1号", text(detail, R.id.tv_project_name));
        assertEquals("运行中", text(detail, R.id.tv_project_status));
        assertEquals("进取型", text(detail, R.id.tv_project_type));
        assertEquals("20000.00", text(detail, R.id.tv_invest_money));
        assertEquals("15.23%", text(detail, R.id.tv_current_rate));
        assertEquals("20%", text(detail, R.id.tv_mini_rate));
        assertEquals("止损线", text(detail, R.id.tv_mini_rate_key));
        assertEquals("20", text(detail, R.id.tv_redpaket_project));
    }

    @Test
    public void investRecordsClosedBeforeTheirAnswerDoNotCrash() throws Exception {
        View tab = loggedInTab("tester", "123456");
        tab.findViewById(R.id.fl_invest).performClick();
        Intent records = shadowOf(main).getNextStartedActivity();
        // The records screen is built from the intent the tab started, then set up, paused,
        // stopped and destroyed inside answerAfter together with the invest log URL.
        answerAfter(() -> Robolectric.buildActivity(InvestRecord2Activity.class, records)
                .setup().pause().stop().destroy(), Urls.URL_INVEST_LOG);
    }

    @Test
    public void recordsAndRedPacketsShowOneListAfterTheScreenIsRecreated() throws Exception {
        loggedInTab("tester", "123456");
        // Built without an intent from the main screen; the screen relies on the user already
        // logged in above.
        ActivityController<InvestRecord2Activity> records = Robolectric.buildActivity(InvestRecord2Activity.class).setup();
        waitForRow((ListView) records.get().findViewById(R.id.lv_invest_record2), "进取2号");
        records.get().findViewById(R.id.fl_record_run).performClick();
        idleFor(100);
        ViewGroup lists = (ViewGroup) records.get().findViewById(R.id.fl_recordfragment);
        waitForRow((ListView) lists.getChildAt(1).findViewById(R.id.lv_invest_record2), "进取1号");
        // After recreation the container must hold exactly the two lists from before, all and
        // running, not a second copy of each. The container reference is taken from the recreated
        // screen.
        lists = (ViewGroup) records.recreate().get().findViewById(R.id.fl_recordfragment);
        assertEquals(2, lists.getChildCount());
        records.get().findViewById(R.id.fl_record_run).performClick();
        idleFor(100);
        ListView running = (ListView) lists.getChildAt(1).findViewById(R.id.lv_invest_record2);
        waitForRow(running, "进取1号");
        assertEquals(1, running.getAdapter().getCount() - 1);

        ActivityController<RedPaketActivity> packets = Robolectric.buildActivity(RedPaketActivity.class).setup();
        waitForRow((ListView) packets.get().findViewById(R.id.lv_redpaket_content), "满5000元减50元红包");
        // The red packet screen holds one fragment before recreation and must still hold one after
        // it.
        assertEquals(1, ((ViewGroup) packets.recreate().get().findViewById(R.id.fl_main_fragment)).getChildCount());
    }

    @Test
    public void redPacketsInTheirThreeStatesAndExperienceMoney() throws Exception {
        View tab = loggedInTab("tester", "123456");
        tab.findViewById(R.id.ll_exp_money).performClick();
        RedPaketActivity packets = follow(main, RedPaketActivity.class);
        ViewGroup content = (ViewGroup) packets.findViewById(R.id.fl_red_paket_content_fragment);
        // The state tabs live in the content's parent. Searching from there picks the inner tabs,
        // not the screen's own tabs of the same id.
        View states = (View) content.getParent();
        ListView unused = (ListView) content.findViewById(R.id.lv_redpaket_content);
        waitForRow(unused, "满5000元减50元红包");
        assertTrue(texts(unused).contains("满10000元减100元红包"));

        states.findViewById(R.id.fl_tag_center).performClick();
        idleFor(100);
        ListView used = (ListView) content.getChildAt(1).findViewById(R.id.lv_redpaket_content);
        waitForRow(used, "满2000元减20元红包");
        // The center state holds one used packet. The right state holds none, and its list shows
        // the empty text with a count of 1, meaning zero packets.
        assertEquals(1, used.getAdapter().getCount() - 1);

        // No expired packets: the empty list says so.
        states.findViewById(R.id.fl_tag_right).performClick();
        idleFor(100);
        View expired = content.getChildAt(2);
        waitForText(expired, "暂无数据!");
        assertEquals(0, ((ListView) expired.findViewById(R.id.lv_redpaket_content)).getAdapter().getCount() - 1);

        // The screen's own second tab: experience money.
        packets.findViewById(R.id.fl_tag_right).performClick();
        idleFor(100);
        View exp = ((ViewGroup) packets.findViewById(R.id.fl_main_fragment)).getChildAt(1);
        waitForRow((ListView) exp.findViewById(R.id.lv_my_redpaket), "投资体验标");
        // 2000 is usable and 3000 received. The list holds a -1000 entry, the gap between the two.
        assertEquals("2000", text(exp, R.id.tv_can_use_tyj));
        assertEquals("3000", text(exp, R.id.tv_getted_tyj));
        assertTrue(texts(exp).contains("-1000"));
    }

    @Test
    public void redPacketListsAreTakenBackWithTheirStateWhenTheScreenIsRecreated() throws Exception {
        View tab = loggedInTab("tester", "123456");
        tab.findViewById(R.id.ll_exp_money).performClick();
        ActivityController<RedPaketActivity> packets = Robolectric.buildActivity(RedPaketActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // The used state is selected before recreation. After it the content holds the two
        // restored lists, and the shown one is the unused list again.
        packets.get().findViewById(R.id.fl_tag_center).performClick();
        idleFor(100);
        packets.recreate();
        idleFor(100);
        ViewGroup content = (ViewGroup) packets.get().findViewById(R.id.fl_red_paket_content_fragment);
        assertEquals(2, content.getChildCount());
        waitForRow(shownList(content), "满5000元减50元红包");

        // Selecting the used state again must still show its one packet on the restored screen.
        packets.get().findViewById(R.id.fl_tag_center).performClick();
        idleFor(100);
        ListView used = shownList(content);
        waitForRow(used, "满2000元减20元红包");
        assertEquals(1, used.getAdapter().getCount() - 1);
    }

    @Test
    public void inviteCodeCanBeChosenSharedAndFriendsListed() throws Exception {
        View tab = loggedInTab("tester", "123456");
        tab.findViewById(R.id.ll_invite_friends).performClick();
        InviteFriendActivity invite = follow(main, InviteFriendActivity.class);
        // The code is shown one character per view, so the last one arriving marks that the code
        // is complete.
        waitForText(invite.findViewById(R.id.tv_invite_code6), "1");
        assertEquals("TS1001", inviteCode(invite));

        invite.findViewById(R.id.btn_creat_invite_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_creat_invite_code)).setText("ABC123");
        dialog.findViewById(R.id.tv_creat_code_sure).performClick();
        // A successful change shows a toast and closes the dialog, and the six views then spell
        // the new code.
        waitForToast("邀请码设置成功！");
        assertFalse(dialog.isShowing());
        assertEquals("ABC123", inviteCode(invite));

        // The share panel copies the invite link, which carries the new code once it is fetched again.
        final InviteFriendActivity screen = invite;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The share panel is opened and its copy action clicked again on each poll, until
                // the copied link carries the new code once the link has been fetched again.
                screen.findViewById(R.id.btn_invite_friend).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_copy).performClick();
                ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
                return clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemAt(0).getText().toString()
                        .equals(Urls.DOMAIN_NAME_WEB + "/web/invite?code=ABC123");
            }
        });

        invite.findViewById(R.id.tv_check_invite_friend).performClick();
        CheckInvitedFriendsActivity friends = follow(invite, CheckInvitedFriendsActivity.class);
        ListView list = (ListView) friends.findViewById(R.id.lv_invite_friends);
        waitForRow(list, "王小明");
        assertTrue(texts(list).contains("李晓"));
    }

    private static String inviteCode(Activity invite) {
        StringBuilder code = new StringBuilder();
        // Joins the six one-character code views in order, so "TS1001" reads back as T, S, 1, 0,
        // 0, 1.
        for (int id : new int[]{R.id.tv_invite_code1, R.id.tv_invite_code2, R.id.tv_invite_code3,
                R.id.tv_invite_code4, R.id.tv_invite_code5, R.id.tv_invite_code6}) {
            code.append(text(invite, id));
        }
        return code.toString();
    }

    @Test
    public void invitingNeedsALoginAndANewUserHasNoFriendsYet() throws Exception {
        View tab = accountTab();
        tab.findViewById(R.id.ll_invite_friends).performClick();
        InviteFriendActivity invite = follow(main, InviteFriendActivity.class);
        // A guest's invite screen finishes at once. Logging in from it and forgetting the starts
        // recorded so far lets follow pick the invite screen started by the next tap.
        assertTrue(invite.isFinishing());
        logIn(invite, "newbie", "abc12345");

        forgetStartedActivities();
        tab.findViewById(R.id.ll_invite_friends).performClick();
        invite = follow(main, InviteFriendActivity.class);
        waitForText(invite.findViewById(R.id.tv_invite_code6), "2");
        assertEquals("YL1002", inviteCode(invite));
        invite.findViewById(R.id.tv_check_invite_friend).performClick();
        CheckInvitedFriendsActivity friends = follow(invite, CheckInvitedFriendsActivity.class);
        // The friends list is checked only once the latest dialog has closed. The empty view then
        // shows its no-records text.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(View.VISIBLE, friends.findViewById(R.id.tv_listview_empty).getVisibility());
        assertEquals("暂无邀请记录", text(friends, R.id.tv_listview_empty));
    }

    @Test
    public void earningsPerProjectOpenTheDetail() throws Exception {
        View tab = loggedInTab("tester", "123456");
        tab.findViewById(R.id.fl_earn_for_me).performClick();
        WinForMeActivity win = follow(main, WinForMeActivity.class);
        // The header repeats the floating and returned figures that add up to the tab's 1520.50.
        assertEquals("320.50", text(win, R.id.tv_float_income));
        assertEquals("1200.00", text(win, R.id.tv_returned_income));
        ViewGroup lists = (ViewGroup) win.findViewById(R.id.fl_winforme);
        ListView running = (ListView) lists.getChildAt(0).findViewById(R.id.lv_invest_record2);
        waitForRow(running, "进取1号");
        assertEquals(1, running.getAdapter().getCount() - 1);
        // The row's texts in order: project, earnings, rate. 3046.00 on a 20000 stake is 15.23%.
        assertEquals("[进取1号, 3046.00, 15.23%]", texts(running.getChildAt(0)).toString());

        win.findViewById(R.id.fl_returned_income).performClick();
        idleFor(100);
        ListView ended = (ListView) lists.getChildAt(1).findViewById(R.id.lv_invest_record2);
        waitForRow(ended, "进取2号");
        // 4267.50 earned on the 15000.00 stake shown in the detail is 28.45%.
        assertEquals("[进取2号, 4267.50, 28.45%]", texts(ended.getChildAt(0)).toString());
        clickRow(ended, 0);
        InvestDetail2Activity detail = follow(win, InvestDetail2Activity.class);
        waitForText(detail.findViewById(R.id.tv_project_status), "已还款");
        assertEquals("15000.00", text(detail, R.id.tv_invest_money));
        assertEquals("4267.50", text(detail, R.id.tv_current_income));
    }

    @Test
    public void recreatedEarningsKeepTheirProjects() throws Exception {
        View tab = loggedInTab("tester", "123456");
        tab.findViewById(R.id.fl_earn_for_me).performClick();
        ActivityController<WinForMeActivity> win = Robolectric.buildActivity(WinForMeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // Recreated straight after setup. The container must hold only the running list, one
        // child, and that list must still fill in.
        win.recreate();
        ViewGroup lists = (ViewGroup) win.get().findViewById(R.id.fl_winforme);
        waitForRow((ListView) lists.getChildAt(0).findViewById(R.id.lv_invest_record2), "进取1号");
        assertEquals(1, lists.getChildCount());
    }

    @Test
    public void anEarningsAnswerAfterTheScreenClosedIsDropped() throws Exception {
        View tab = loggedInTab("tester", "123456");
        tab.findViewById(R.id.fl_earn_for_me).performClick();
        Intent earnings = shadowOf(main).getNextStartedActivity();
        // The earnings screen is built from the tab's intent and taken through setup, pause, stop
        // and destroy inside answerAfter with the earnings URL.
        answerAfter(() -> Robolectric.buildActivity(WinForMeActivity.class, earnings)
                .setup().pause().stop().destroy(), Urls.URL_WIN_FOR_ME);
    }

    @Test
    public void settingsCheckForAnUpdateAndShowTheVersion() throws Exception {
        View tab = accountTab();
        tab.findViewById(R.id.ll_settings).performClick();
        SettingsActivity settings = follow(main, SettingsActivity.class);
        settings.findViewById(R.id.rl_check_updata).performClick();
        // The update check answers with a toast that the app is current. The about screen shows
        // the app name and version.
        waitForToast("已经是最新版本！");
        settings.findViewById(R.id.rl_about_us).performClick();
        AboutActivity about = follow(settings, AboutActivity.class);
        assertEquals("操盘达人 4.1.4", text(about, R.id.tv_about_version));
    }

    @Test
    public void feedbackIsRefusedWhenEmptyAndSentOtherwise() throws Exception {
        View tab = accountTab();
        tab.findViewById(R.id.ll_settings).performClick();
        SettingsActivity settings = follow(main, SettingsActivity.class);
        settings.findViewById(R.id.rl_feed_back).performClick();
        final FeedbackActivity feedback = follow(settings, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_feedback_feed)).setText("   ");
        feedback.findViewById(R.id.tv_titlebar_right).performClick();
        assertEquals("请输入您的意见！", lastToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_feedback_feed)).setText("希望增加夜间模式");
        ((EditText) feedback.findViewById(R.id.et_feedback_email)).setText("13800000009");
        feedback.findViewById(R.id.tv_titlebar_right).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feedback.isFinishing();
            }
        });
        assertEquals("意见提交成功，感谢您的支持！", lastToast());
    }
}
