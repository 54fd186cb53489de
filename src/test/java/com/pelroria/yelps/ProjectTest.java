/*
 * Robolectric tests of one project's pages: the raising and running detail views, its terms page,
 * holdings and transactions, the invest button's states and the investing flow itself. Each test
 * opens a project through ProjectListTest's tab helpers, then follows the activities the detail
 * starts. Investing leaves the app at WebViewActivity, so the test takes the URL the WebView
 * loaded and fetches it itself over HttpURLConnection with CpdrApplication.cookie, then posts the
 * page's form by scraping its action and hidden fields. Backend is the server these requests
 * reach: Backend.credit raises a balance, and backendTable edits its rows through reflection so a
 * later reload shows the change.
 */
package com.pelroria.yelps;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.pelroria.yelps.activity.MainActivity;
import com.pelroria.yelps.activity.OwnerDetailsActivity;
import com.pelroria.yelps.activity.ProjectDetailActivity;
import com.pelroria.yelps.activity.ProjectInfoActivity;
import com.pelroria.yelps.activity.ProjectInvestActivity;
import com.pelroria.yelps.activity.ProjectInvestRecordActivity;
import com.pelroria.yelps.activity.WebViewActivity;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.backend.Backend;
import com.pelroria.yelps.constance.Urls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One project: its detail while raising and running, its terms, holdings and investing in it. */
public class ProjectTest extends AppTest {

    @Test
    public void raisingProjectShowsAmountsFaqRecordsAndTrader() throws Exception {
        // openProject taps the named project on the projects tab and follows the
        // ProjectDetailActivity that tap starts.
        ProjectDetailActivity detail = openProject(startMain(), "进取3号");
        View root = detail.getWindow().getDecorView();
        waitForText(root, "什么是合买计划？");
        assertTrue(texts(root).contains("650000元"));
        assertTrue(texts(root).contains("100.0万"));
        assertEquals(35, ((ProgressBar) detail.findViewById(R.id.pb_project_raised)).getProgress());
        // For a raising project the record tab swaps the lower part of the same page, so the
        // records are searched in the same decor view.
        detail.findViewById(R.id.fl_project_invest_record).performClick();
        waitForText(root, "10000元");
        assertTrue(texts(root).contains("tester"));
        assertTrue(texts(root).contains("没有更多的投资记录了！"));
        detail.findViewById(R.id.ll_owner).performClick();
        Intent trader = shadowOf(detail).getNextStartedActivity();
        assertEquals(OwnerDetailsActivity.class.getName(), trader.getComponent().getClassName());
        // The trader id travels as a String extra, so it is compared with "2", not a number.
        assertEquals("2", trader.getStringExtra("traderId"));
    }

    @Test
    public void runningProjectShowsReturnsChartAndRecords() throws Exception {
        ProjectDetailActivity detail = openProject(startMain(), "进取1号");
        View root = detail.getWindow().getDecorView();
        waitForText(root, "5.21%"); // the largest fall from a peak of the chart points
        assertTrue(texts(root).contains("123.53%")); // 15.23% in 45 days, per year
        assertTrue(texts(root).contains("13.13%")); // ahead of the HS300
        assertTrue(texts(root).contains("运行中(剩余135天)"));
        CombinedChart chart = (CombinedChart) detail.findViewById(R.id.chart_project);
        CombinedData data = chart.getData();
        // Six x values mean index 5 is the latest point; the line sets carry 15.23 and 2.1 there
        // and the bar set 78.
        assertEquals(6, data.getXValCount());
        assertEquals(15.23f, data.getLineData().getDataSets().get(0).getEntryForIndex(5).getVal(), 0.001f);
        assertEquals(2.1f, data.getLineData().getDataSets().get(1).getEntryForIndex(5).getVal(), 0.001f);
        assertEquals(78f, data.getBarData().getDataSets().get(0).getEntryForIndex(5).getVal(), 0.001f);
        // The right axis bounds are compared with zero tolerance, so 16 and -2 must come out
        // exactly.
        assertEquals(16f, (float) chart.getAxisRight().getAxisMaxValue(), 0f);
        assertEquals(-2f, (float) chart.getAxisRight().getAxisMinValue(), 0f);

        // Unlike a raising project, a running one shows its records in a separate
        // ProjectInvestRecordActivity.
        detail.findViewById(R.id.fl_invest_record).performClick();
        ProjectInvestRecordActivity records = follow(detail, ProjectInvestRecordActivity.class);
        waitForText(records.getWindow().getDecorView(), "20000元");
        assertTrue(texts(records.getWindow().getDecorView()).contains("tester"));
    }

    @Test
    public void projectInformationShowsTheTerms() throws Exception {
        ProjectDetailActivity detail = openProject(startMain(), "进取3号");
        detail.findViewById(R.id.tv_project_detail).performClick();
        ProjectInfoActivity info = follow(detail, ProjectInfoActivity.class);
        View root = info.getWindow().getDecorView();
        waitForText(root, "150000元"); // the trader's 15% of 1000000
        assertTrue(texts(root).contains("12个月"));
        assertTrue(texts(root).contains("20.0%"));
        assertTrue(texts(root).contains("1000元起投且为100的整数倍"));
    }

    @Test
    public void holdingsAndTransactionsOpenOnlyForTheProjectsInvestors() throws Exception {
        MainActivity main = logInOnAccountTab(startMain(), "tester", "123456");
        ProjectDetailActivity other = openProject(main, "稳赢3号");
        View check = other.findViewById(R.id.tv_check_holding);
        // Waiting for the click listener ensures the page has finished loading before the click is
        // judged.
        waitFor(check::hasOnClickListeners);
        check.performClick();
        assertTrue(texts(dialog()).contains("仅申购了该合买计划的用户可以查看仓位"));
        // For a project the user has not invested in, the click only shows the dialog and starts
        // no activity.
        assertNull(shadowOf(other).getNextStartedActivity());

        // "进取1号" is one the user invested in, so the same control opens ProjectInvestActivity.
        ProjectDetailActivity detail = openProject(main, "进取1号");
        View holding = detail.findViewById(R.id.tv_check_holding);
        waitFor(holding::hasOnClickListeners);
        holding.performClick();
        ProjectInvestActivity invest = follow(detail, ProjectInvestActivity.class);
        View root = invest.getWindow().getDecorView();
        waitForText(root, "招商银行");
        assertTrue(texts(root).contains("8.00%")); // bought at 32.5, now 35.1
        assertTrue(texts(root).contains("8000股"));
        // The right tag switches from holdings to transactions on the same page.
        invest.findViewById(R.id.fl_tag_right).performClick();
        waitForText(root, "-1000股"); // the sale, newest first
    }

    @Test
    public void investNowSendsLoggedOutUsersToLoginAndUnopenedAccountsToOpening() throws Exception {
        ProjectDetailActivity detail = openProject(startMain(), "稳赢1号");
        Button invest = (Button) detail.findViewById(R.id.btn_to_invest);
        // Logged out, the button reads 立即登录; after logIn as an account not yet opened it turns to
        // 立即开户 and opens the WebView at exactly URL_ESTABLISH_ACOUNT.
        waitFor(() -> "立即登录".contentEquals(invest.getText()));
        invest.performClick();
        logIn(detail, "newbie", "abc12345");
        waitFor(() -> "立即开户".contentEquals(invest.getText()));
        invest.performClick();
        Intent opening = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opening.getComponent().getClassName());
        assertEquals(Urls.URL_ESTABLISH_ACOUNT, opening.getStringExtra("refUrl"));
    }

    @Test
    public void newInvestorProjectTurnsAwayAnInvestor() throws Exception {
        MainActivity main = logInOnAccountTab(startMain(), "tester", "123456");
        ProjectDetailActivity detail = openProject(main, "新手体验计划");
        Button invest = (Button) detail.findViewById(R.id.btn_to_invest);
        // Clicking only once the button is enabled means the refusal comes from the investor
        // check, not from a page still loading.
        waitFor(invest::isEnabled);
        invest.performClick();
        assertTrue(texts(dialog()).contains("新手专享计划仅限首次申购的用户，您已申购过其他合买计划"));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void investingTakesTheAmountFromTheBalanceIntoTheProject() throws Exception {
        MainActivity main = logInOnAccountTab(startMain(), "tester", "123456");
        String page = investingPage(openProject(main, "稳赢1号"));
        // The page is passed as the assertion message, so a failure shows what was actually
        // served.
        assertTrue(page, page.contains("可用余额 10000 元"));
        assertTrue(submit(page, "3000").contains("申购成功"));

        ProjectDetailActivity again = openProject(main, "稳赢1号");
        View root = again.getWindow().getDecorView();
        // The remaining amount falls by the 3000 invested: 200000 - 3000 = 197000; the balance
        // drops likewise, 10000 - 3000 = 7000.
        waitForText(root, "197000元");
        again.findViewById(R.id.fl_project_invest_record).performClick();
        waitForText(root, "3000元");
        assertTrue(get(Urls.URL_PROJECT_INVEST + "projectId=1").contains("可用余额 7000 元"));
    }

    @Test
    public void investingRefusesMoreThanTheBalanceOrTheAmountLeft() throws Exception {
        MainActivity main = logInOnAccountTab(startMain(), "tester", "123456");
        String page = investingPage(openProject(main, "稳赢1号"));
        // 10100 exceeds the balance of 10000. After the credit the balance is 310000, so 200100
        // fails only on the project's remaining 200000, and neither refusal changes either figure.
        assertTrue(submit(page, "10100").contains("可用余额不足"));
        Backend.credit("13800000001", 300000);
        assertTrue(submit(page, "200100").contains("申购金额超过剩余可投金额 200000 元"));
        String after = get(Urls.URL_PROJECT_INVEST + "projectId=1");
        assertTrue(after, after.contains("剩余可投 200000 元"));
        assertTrue(after, after.contains("可用余额 310000 元"));
    }

    @Test
    public void pullingShowsTheQuestionsAsTheyAreNow() throws Exception {
        ProjectDetailActivity detail = openProject(startMain(), "进取3号");
        View root = detail.getWindow().getDecorView();
        waitForText(root, "资金安全吗？");
        // The rows are edited in the backend's table directly, so only a fresh fetch after the
        // pull can show the new title and drop the old and removed ones.
        List<JSONObject> faqs = backendTable("projectFaqs");
        faqs.get(1).put("questionTitle", "资金由谁托管？");
        faqs.remove(2);
        pull(detail.findViewById(R.id.swip_fragment));
        waitForText(root, "资金由谁托管？");
        assertFalse(texts(root).contains("资金安全吗？"));
        assertFalse(texts(root).contains("什么时候结算？"));
    }

    @Test
    public void projectPagesLoadAgainWhenTheirViewIsMadeAgain() throws Exception {
        MainActivity main = startMain();
        // Both a raising and a running project are covered, since each fills the page with its own
        // fragment.
        for (String name : new String[]{"进取3号", "进取1号"}) {
            ProjectDetailActivity detail = openProject(main, name);
            FragmentManager manager = detail.getFragmentManager();
            // Detach and attach rebuild the fragment's view in place; the new view must load and
            // show the project's name again.
            Fragment page = manager.findFragmentById(R.id.fr_fragment);
            manager.beginTransaction().detach(page).commit();
            manager.executePendingTransactions();
            manager.beginTransaction().attach(page).commit();
            manager.executePendingTransactions();
            waitForText(page.getView(), name);
        }
    }

    @Test
    public void recreatedProjectPagesKeepTheirProject() throws Exception {
        MainActivity main = startMain();
        for (String name : new String[]{"进取3号", "进取1号"}) {
            ProjectListTest.tapProject(ProjectListTest.projectsTab(main), name);
            // The detail is built under a controller so it can be recreated; afterwards
            // fr_fragment must hold one child, the restored page, not a second one added beside
            // it.
            ActivityController<ProjectDetailActivity> detail = Robolectric.buildActivity(
                    ProjectDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            detail.recreate();
            idleFor(1000); // the page reloads 800 ms after it is made
            waitForText(detail.get().getWindow().getDecorView(), name);
            assertEquals(1, ((ViewGroup) detail.get().findViewById(R.id.fr_fragment)).getChildCount());
        }
        ActivityController<ProjectInvestActivity> invest = Robolectric.buildActivity(ProjectInvestActivity.class,
                new Intent().putExtra("projectId", "6")).setup();
        waitForText(invest.get().findViewById(R.id.fl_fragment), "招商银行");
        ViewGroup pages = (ViewGroup) invest.recreate().get().findViewById(R.id.fl_fragment);
        waitForText(pages, "招商银行");
        assertEquals(1, pages.getChildCount());
    }

    @Test
    public void theCountdownStopsWhenThePageCloses() throws Exception {
        MainActivity main = startMain();
        ProjectListTest.tapProject(ProjectListTest.projectsTab(main), "短线王5期");
        ActivityController<ProjectDetailActivity> detail = Robolectric.buildActivity(
                ProjectDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Button invest = (Button) detail.get().findViewById(R.id.btn_to_invest);
        // "短线王5期" shows a running countdown on the invest button before its raising opens.
        waitFor(() -> invest.getText().toString().startsWith("开放募集："));
        // The text is captured after the page closes, then real time passes and due work runs; if
        // the countdown still ticked, the text would differ.
        detail.pause().stop().destroy();
        idleFor(10);
        String shown = invest.getText().toString();
        Thread.sleep(1500);
        idleFor(10);
        assertEquals(shown, invest.getText().toString());
    }

    /** The live rows of one of the backend stand-in's tables. */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> backendTable(String name) throws Exception {
        // store is a static field, hence get(null); its private table method returns the List the
        // backend reads, so changes made to it appear in later responses.
        Field field = Backend.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(null);
        Method table = store.getClass().getDeclaredMethod("table", String.class);
        table.setAccessible(true);
        return (List<JSONObject>) table.invoke(store, name);
    }

    static ProjectDetailActivity openProject(MainActivity main, String name) throws Exception {
        ProjectListTest.tapProject(ProjectListTest.projectsTab(main), name);
        return follow(main, ProjectDetailActivity.class);
    }

    private static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must exist and be showing; its decor view is returned so its texts can
        // be searched.
        assertTrue(dialog != null && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** Taps "invest now" and reads the page the opened WebView loads, as it would with the session cookie. */
    private static String investingPage(ProjectDetailActivity detail) throws Exception {
        Button invest = (Button) detail.findViewById(R.id.btn_to_invest);
        // The button must read 立即申购 and be enabled, so the page has loaded for a logged-in, opened
        // account.
        waitFor(() -> "立即申购".contentEquals(invest.getText()) && invest.isEnabled());
        invest.performClick();
        Activity web = follow(detail, WebViewActivity.class);
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The WebView is not run; its last loaded URL is checked to be the investing page and
        // fetched with the session cookie instead.
        assertTrue(url, url.startsWith(Urls.URL_PROJECT_INVEST));
        return get(url);
    }

    /** Posts the page's form with the amount, as the page would. */
    private static String submit(String page, String amount) throws Exception {
        // The action is a path; submit prefixes it with DOMAIN_NAME_WEB.
        Matcher action = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(page);
        assertTrue(page, action.find());
        StringBuilder form = new StringBuilder("amount=" + amount);
        // Every hidden input is copied after the amount, values URL-encoded and names as matched:
        // amount 3000 with a hidden field a of value "b c" gives amount=3000&a=b+c.
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
        while (hidden.find()) {
            form.append('&').append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8"));
        }
        return http(Urls.DOMAIN_NAME_WEB + action.group(1), form.toString());
    }

    private static String get(String url) throws Exception {
        return http(url, null);
    }

    private static String http(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Every request carries the app's session cookie, so the backend sees the same logged-in
        // user as the app.
        connection.setRequestProperty("Cookie", CpdrApplication.cookie);
        if (form != null) {
            // A form turns the request into a form-encoded POST; without one it stays a GET.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // getInputStream throws on an error status, so a failed request fails the test rather than
        // returning a body.
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return body.toString("UTF-8");
    }
}
