/*
 * Tests buying into the daily project with experience money, the trader application and the
 * project application, each reached from the logged-in account tab. The helpers chain screens:
 * openExperienceProject logs in, opens the experience money list and then its project screen, and
 * waits until the held amount is shown. projectApplyInfo passes through the type choice and keeps
 * that screen in lastChoseType, so a test can later check that it closed. buy clears earlier
 * starts and waits for the screen to start its next activity, which follow or next then read.
 * assertRefused checks the buy button's state without tapping it.
 */
package com.pelroria.yelps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelroria.yelps.activity.ExpProjectBuyCompletActivity;
import com.pelroria.yelps.activity.ExperienceProjectActivity;
import com.pelroria.yelps.activity.InvestDetail2Activity;
import com.pelroria.yelps.activity.InvestRecord2Activity;
import com.pelroria.yelps.activity.MainActivity;
import com.pelroria.yelps.activity.MasterApplyBasicInfoActivity;
import com.pelroria.yelps.activity.MasterApplyPerformanceInfoActivity;
import com.pelroria.yelps.activity.ProjectApplyChoseTypeActivity;
import com.pelroria.yelps.activity.ProjectDetailActivity;
import com.pelroria.yelps.activity.ProjectApplyInfoActivity;
import com.pelroria.yelps.activity.ProjectApplyPaymentLintouActivity;
import com.pelroria.yelps.activity.RedPaketActivity;
import com.pelroria.yelps.activity.WebViewActivity;
import com.pelroria.yelps.backend.ApplyApi;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.AppProjectBrief;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Experience money's daily project, and the trader and project applications, from the account tab.
 */
public class ApplyTest extends AppTest {

    @Test
    public void experienceMoneyBuysIntoTheDailyProject() throws Exception {
        // The user "tester" starts with 2000 experience money; later checks subtract from that
        // amount.
        ExperienceProjectActivity exp = openExperienceProject("tester", "123456", "2000元");
        waitForText(exp.findViewById(R.id.ll_experience_project_recent), "进取1号");
        exp.findViewById(R.id.tv_rule_instruction).performClick();
        // The rule link opens the web screen on the experience rule address.
        assertEquals(Urls.URL_EXP_RULE, next(exp, WebViewActivity.class).getStringExtra("refUrl"));

        buy(exp, "600");
        ExpProjectBuyCompletActivity done = follow(exp, ExpProjectBuyCompletActivity.class);
        // The amount is read on the experience screen, which is still open: 2000 − 600 = 1400.
        assertEquals("1400元", text(exp, R.id.tv_my_experience_money));
        done.findViewById(R.id.btn_check_buy_record).performClick();
        InvestRecord2Activity records = follow(done, InvestRecord2Activity.class);
        // the newest record is the buy, running; the third the seed's buy of a settled day
        InvestDetail2Activity detail = openRecord(records, 0);
        // The detail loads its amount from the backend, so the test waits for it instead of
        // reading it once.
        waitForText(detail.findViewById(R.id.tv_invest_money), "600.00");
        assertEquals("运行中", text(detail, R.id.tv_project_status));
        // Opening index 2 needs at least four adapter rows: three records plus the footer.
        detail = openRecord(records, 2);
        waitForText(detail.findViewById(R.id.tv_matched_project), "稳赢3号");
        detail.findViewById(R.id.tv_matched_project).performClick();
        // The matched project in a settled record opens the project detail with the id "7".
        assertEquals("7", next(detail, ProjectDetailActivity.class).getStringExtra("projectId"));
        // the server kept the buy: the experience money list shows what is left and the movement
        exp.finish();
        // The list is opened through a fresh app start and is loaded from the server. Seeing 1400
        // and "-600" there shows the backend stored the buy, not only the screen that made it.
        RedPaketActivity list = openExpMoney(startMain());
        waitForText(list.findViewById(R.id.tv_can_use_tyj), "1400");
        waitForText(list.findViewById(R.id.lv_my_redpaket), "-600");
    }

    @Test
    public void experienceMoneyRefusesAmountsOutOfItsRulesAndBeyondWhatIsHeld() throws Exception {
        ExperienceProjectActivity exp = openExperienceProject("tester", "123456", "2000元");
        // The two labels bound a single buy to 500–1000. The button shows the refusal as its
        // label, so no tap is needed.
        assertRefused(exp, "1100", "投资金额不能大于1000元！");
        assertRefused(exp, "450", "投资金额不能小于500元！");
        // An empty amount keeps the buy button disabled, with its plain label instead of an error.
        assertRefused(exp, "", "立即投资");
        // Two buys of 1000 use all 2000. A 500 buy is then within the bounds but refused for lack
        // of balance.
        for (int i = 0; i < 2; i++) {
            buy(exp, "1000");
            follow(exp, ExpProjectBuyCompletActivity.class);
        }
        assertRefused(exp, "500", "您的体验金不足！");
    }

    @Test
    public void experienceMoneyOfAUserWithoutAnOpenedAccountLeadsToAccountOpening() throws Exception {
        // "newbie" holds 5000 but has no opened account. A valid 500 buy opens the account-opening
        // page instead of the completion screen.
        ExperienceProjectActivity exp = openExperienceProject("newbie", "abc12345", "5000元");
        buy(exp, "500");
        assertEquals(Urls.URL_ESTABLISH_ACOUNT, next(exp, WebViewActivity.class).getStringExtra("refUrl"));
    }

    @Test
    public void traderApplicationIsSubmittedAndShownAsUnderReview() throws Exception {
        // logInOnAccountTab clears the starts made during login, so the next follow sees only what
        // the tab starts.
        MainActivity main = logInOnAccountTab(startMain(), "tester", "123456");
        main.findViewById(R.id.ll_request_trader).performClick();
        MasterApplyBasicInfoActivity basic = follow(main, MasterApplyBasicInfoActivity.class);
        fillBasicInfo(basic);
        basic.findViewById(R.id.btn_master_apply_next).performClick();
        final MasterApplyPerformanceInfoActivity performance = follow(basic, MasterApplyPerformanceInfoActivity.class);
        fillPerformance(performance, "风险控制严格");
        performance.findViewById(R.id.btn_master_apply_submit).performClick();
        // The submit button sits in the confirmation dialog that the submit tap opened.
        dialogButton(R.id.btn_submit).performClick();
        waitForText(performance.findViewById(R.id.ll_window), "申请已提交，正在审核中");
        // After a successful submit, the first step of the application is finishing as well.
        assertTrue(basic.isFinishing());

        // the account tab now opens the application's state
        main.findViewById(R.id.ll_request_trader).performClick();
        // Once the application is submitted, the same entry goes straight to the performance
        // screen, which shows the review state.
        Activity state = follow(main, MasterApplyPerformanceInfoActivity.class);
        // texts is read at once here, with no waiting, so the state must already be shown when the
        // screen is set up.
        assertTrue(texts(state.findViewById(R.id.ll_window)).contains("申请已提交，正在审核中"));
    }

    @Test
    public void traderApplicationRefusesMissingFields() throws Exception {
        MainActivity main = logInOnAccountTab(startMain(), "tester", "123456");
        main.findViewById(R.id.ll_request_trader).performClick();
        MasterApplyBasicInfoActivity basic = follow(main, MasterApplyBasicInfoActivity.class);
        fillBasicInfo(basic);
        // fillBasicInfo selected tags 1 and 3. Tapping tag 3 again deselects it, which leaves one
        // tag, below the 2–4 range.
        basic.findViewById(R.id.tv_tag_3).performClick();
        basic.findViewById(R.id.btn_master_apply_next).performClick();
        assertEquals("请选择2-4个标签！", lastToast());
        // Reselecting tag 3 brings the count back to two, so the signature check is the next to
        // fail.
        basic.findViewById(R.id.tv_tag_3).performClick();
        ((EditText) basic.findViewById(R.id.et_master_sign)).setText("");
        basic.findViewById(R.id.btn_master_apply_next).performClick();
        assertEquals("个性签名不能为空！", lastToast());
        ((EditText) basic.findViewById(R.id.et_master_sign)).setText("稳中求进");
        basic.findViewById(R.id.btn_master_apply_next).performClick();
        MasterApplyPerformanceInfoActivity performance = follow(basic, MasterApplyPerformanceInfoActivity.class);
        // Every field except risk control is filled, so only that check produces the toast.
        fillPerformance(performance, "");
        performance.findViewById(R.id.btn_master_apply_submit).performClick();
        assertEquals("风险控制不能为空！", lastToast());
    }

    @Test
    public void projectApplicationPaysTheLeadAndTheProjectRaises() throws Exception {
        // The backend marks "tester" as an approved trader before login. The account tab's entry
        // then leads to the project type choice instead of the trader application.
        ApplyApi.approveTrader("tester");
        final MainActivity main = logInOnAccountTab(startMain(), "tester", "123456");
        ProjectApplyInfoActivity info = projectApplyInfo(main, R.id.rl_baoben);
        // The type screen is taken from the field right away, before any later call could replace
        // it.
        Activity type = lastChoseType;
        fillProject(info, "稳健保本计划");
        // One tap on minus lowers the amount to raise to the ￥40000 checked next.
        info.findViewById(R.id.tv_money_minus).performClick();
        assertEquals("￥40000", text(info, R.id.tv_money_raise));
        info.findViewById(R.id.btn_project_apply_next).performClick();
        ProjectApplyPaymentLintouActivity pay = follow(info, ProjectApplyPaymentLintouActivity.class);
        // The payment screen is expected to ask for ￥10000.
        assertEquals("￥10000", text(pay, R.id.tv_pay_sum));
        pay.findViewById(R.id.tv_project_agreement).performClick();
        assertEquals(Urls.URL_PROJECT_AGREEMENT, next(pay, WebViewActivity.class).getStringExtra("refUrl"));
        pay.findViewById(R.id.btn_to_payment).performClick();
        // The OK button of the confirmation dialog sends the application.
        dialogButton(R.id.btn_ok).performClick();
        // no second application while the first is on its way
        assertFalse(pay.findViewById(R.id.btn_to_payment).isEnabled());
        waitForText(pay.findViewById(R.id.ll_show_view), "申请已提交，正在审核中");
        // BuyCompleteEvent closes the earlier steps
        assertTrue(info.isFinishing());
        assertTrue(type.isFinishing());

        main.findViewById(R.id.rl_plan_buy).performClick();
        // Polls the projects tab's adapter for the new project by name and passes once its status
        // is "MJ". Rows of other types are skipped. While the project is missing the check returns
        // false, so waitFor keeps polling until its timeout.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) main.findViewById(R.id.lv_project_list);
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    Object row = list.getAdapter().getItem(i);
                    if (row instanceof AppProjectBrief && "稳健保本计划".equals(((AppProjectBrief) row).getProjectName())) {
                        return "MJ".equals(((AppProjectBrief) row).getProjectStatus());
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void projectApplicationRefusesAMissingDeclarationAndSendsAShortBalanceToCharge() throws Exception {
        ApplyApi.approveTrader("tester");
        MainActivity main = logInOnAccountTab(startMain(), "tester", "123456");
        // The rl_jinqu type is chosen; the test expects it to show a total of ￥500000.
        ProjectApplyInfoActivity info = projectApplyInfo(main, R.id.rl_jinqu);
        // With an empty declaration the project name is still filled, so the declaration check is
        // the one that fails.
        fillProject(info, "");
        info.findViewById(R.id.btn_project_apply_next).performClick();
        assertEquals("募集宣言不能为空！", lastToast());
        fillProject(info, "进取成长计划");
        assertEquals("￥500000", text(info, R.id.tv_money_all));
        info.findViewById(R.id.btn_project_apply_next).performClick();
        dialogButton(R.id.btn_ok).performClick();
        // After confirming, the balance is short, and the info screen sends the user to the charge
        // page instead of the payment step.
        assertEquals(Urls.URL_CHARGE, next(info, WebViewActivity.class).getStringExtra("refUrl"));
    }

    // ---- helpers ----

    private Activity lastChoseType;

    /**
     * Opens the experience money list from the account tab and taps the fl_tag_right view.
     * idleFor(100) lets the change run on the main looper before the list is used.
     */
    private static RedPaketActivity openExpMoney(MainActivity main) throws Exception {
        showAccountTab(main).findViewById(R.id.ll_exp_money).performClick();
        RedPaketActivity list = follow(main, RedPaketActivity.class);
        list.findViewById(R.id.fl_tag_right).performClick();
        idleFor(100);
        return list;
    }

    /** Taps the row of the records' list once it is loaded; the detail it opens. */
    private static InvestDetail2Activity openRecord(InvestRecord2Activity records, final int position)
            throws Exception {
        final ListView list = (ListView) records.findViewById(R.id.lv_invest_record2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter counts a footer row as well, so showing record `position` needs at
                // least position + 2 rows.
                return list.getAdapter().getCount() > position + 1; // and the footer
            }
        });
        // The item click passes a null view and uses the position as the row id.
        list.performItemClick(null, position, position);
        return follow(records, InvestDetail2Activity.class);
    }

    /**
     * The held amount is awaited because it arrives from the backend after the screen opens. Every
     * caller then types or buys against that balance.
     */
    private static ExperienceProjectActivity openExperienceProject(String user, String password, String held)
            throws Exception {
        RedPaketActivity list = openExpMoney(logInOnAccountTab(startMain(), user, password));
        list.findViewById(R.id.tv_get_tyj).performClick();
        ExperienceProjectActivity exp = follow(list, ExperienceProjectActivity.class);
        waitForText(exp.findViewById(R.id.tv_my_experience_money), held);
        return exp;
    }

    /**
     * The entry view is the same one the trader tests tap; which screen it opens depends on the
     * user's trader state in the backend.
     */
    private ProjectApplyInfoActivity projectApplyInfo(MainActivity main, int typeView) throws Exception {
        main.findViewById(R.id.ll_request_trader).performClick();
        ProjectApplyChoseTypeActivity type = follow(main, ProjectApplyChoseTypeActivity.class);
        lastChoseType = type;
        type.findViewById(typeView).performClick();
        return follow(type, ProjectApplyInfoActivity.class);
    }

    /**
     * Selects exactly two tags, the lower end of the range the application accepts.
     */
    private static void fillBasicInfo(Activity basic) {
        ((EditText) basic.findViewById(R.id.et_master_name)).setText("张伟操盘");
        ((EditText) basic.findViewById(R.id.et_master_sign)).setText("稳中求进");
        ((EditText) basic.findViewById(R.id.et_master_introduce)).setText("十年投资经验");
        basic.findViewById(R.id.tv_tag_1).performClick();
        basic.findViewById(R.id.tv_tag_3).performClick();
    }

    private static void fillPerformance(Activity performance, String riskControl) {
        ((EditText) performance.findViewById(R.id.et_master_performance_info)).setText("年化收益20%");
        ((EditText) performance.findViewById(R.id.et_master_invest_logic)).setText("价值投资");
        ((EditText) performance.findViewById(R.id.et_master_risk_control)).setText(riskControl);
    }

    /**
     * An empty declaration gets a fixed project name instead of an empty one, so only the
     * declaration field is left empty. tv_term_1 picks the first term.
     */
    private static void fillProject(Activity info, String declaration) {
        ((EditText) info.findViewById(R.id.et_project_name)).setText(
                declaration.isEmpty() ? "无宣言计划" : declaration);
        info.findViewById(R.id.tv_term_1).performClick();
        ((EditText) info.findViewById(R.id.et_project_raise_declare)).setText(declaration);
    }

    /**
     * Only sets the text; the checks in assertRefused depend on the screen reacting to the change
     * with no tap.
     */
    private static void type(ExperienceProjectActivity exp, String amount) {
        ((EditText) exp.findViewById(R.id.et_experience_money)).setText(amount);
    }

    private static void buy(final ExperienceProjectActivity exp, String amount) throws Exception {
        type(exp, amount);
        forgetStartedActivities(); // what was started before the buy is not its answer
        exp.findViewById(R.id.btn_buy).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent in place, so follow or next can still take it afterwards.
                return shadowOf(exp).peekNextStartedActivity() != null;
            }
        });
    }

    /** The intent the activity started last, which must be for the expected screen. */
    private static Intent next(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent, so the next call sees the start after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        // Reads the text once, with no waiting; callers use it only on values the screen has
        // already set.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View dialogButton(int id) {
        // The buttons are looked up by id in the latest dialog's window, because the dialogs use
        // their own layouts.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return dialog.getWindow().findViewById(id);
    }

    /** Typing the amount leaves the buy button disabled with the label. */
    private static void assertRefused(ExperienceProjectActivity exp, String amount, String label) {
        type(exp, amount);
        TextView buy = (TextView) exp.findViewById(R.id.btn_buy);
        assertEquals(label, buy.getText().toString());
        assertFalse(buy.isEnabled());
    }
}
