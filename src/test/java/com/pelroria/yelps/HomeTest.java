/*
 * Drives the app's main screen under Robolectric and checks its home tab against the data the
 * backend serves. It covers what the tab lists, the rolling ticker of the anchor's messages, where
 * banners, traders, projects and links lead, the pull-to-refresh reload, and a screen destroyed
 * while its requests are answered. Most tests start through home(), which stores the started
 * MainActivity in the main field so that shadowOf(main) and follow can read the activities it
 * starts. The data arrives after setup, so every check goes through the inherited waitFor,
 * waitForText or idleFor rather than asserting straight away.
 */
package com.pelroria.yelps;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.pelroria.yelps.activity.MainActivity;
import com.pelroria.yelps.activity.NewsActivity;
import com.pelroria.yelps.activity.OwnerDetailsActivity;
import com.pelroria.yelps.activity.ProjectDetailActivity;
import com.pelroria.yelps.activity.RankActivity;
import com.pelroria.yelps.activity.WebViewActivity;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.AppProjectBrief;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * Set by home() and read by the tests that check which activity the home tab started.
     */
    private MainActivity main;

    /** The main screen's home tab once its hot projects have come in. */
    private View home() throws Exception {
        // The main screen opens on the home tab, so its fragment container can be searched without
        // a tab click first.
        main = startMain();
        View home = main.findViewById(R.id.fr_fragment_main);
        // One hot project's name marks that the project answer has been shown. Other sections may
        // still be loading, so tests wait for their own texts as well.
        waitForText(home, "进取3号");
        return home;
    }

    @Test
    public void homeShowsTradersProjectsArticlesAndTheLiveRoomWithARollingTicker() throws Exception {
        View home = home();
        // Each text is waited for in turn rather than asserted. A section that fills in later than
        // the projects still passes as long as its text arrives.
        for (String text : new String[]{"嘉宾：李长风", "赵一鸣", "陈静", "短线王5期", "保本2号", "三季度市场展望：蓝筹估值修复",
                "量化选股的三个因子", "128人在线", "今日主题：大盘震荡，如何布局蓝筹"}) {
            waitForText(home, text);
        }
        // Three banners give three indicator dots, and the article section holds three recommended
        // rows.
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.ll_dot_banner)).getChildCount());
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.ll_article_recommend)).getChildCount());

        // The anchor's latest messages, newest first; every 4 s the next one rolls in.
        final TextView first = (TextView) home.findViewById(R.id.tv_recently_msg_1);
        final TextView second = (TextView) home.findViewById(R.id.tv_recently_msg_2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // endsWith rather than equals, because each ticker line carries a time prefix in
                // front of the message. The regex at the end of this test checks that prefix.
                return first.getText().toString().endsWith("收盘前注意回避高位题材股。");
            }
        });
        // The newest message is remembered here so the test can later tell that a different one
        // has rolled into the second line.
        final String shown = first.getText().toString();
        // Real time must pass for the roll timer to fire. The wait that follows covers the rest of
        // the interval until the first line is hidden and the second is shown.
        Thread.sleep(3000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.getVisibility() == View.GONE && second.getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(second.getText().toString().equals(shown));
        // The rolled-in line must have the form "HH:MM message", two digits, a colon, two digits
        // and a space before the text.
        assertTrue(second.getText().toString().matches("\\d\\d:\\d\\d .+"));
    }

    @Test
    public void aBannerOpensItsLinkInTheWebPageScreen() throws Exception {
        View home = home();
        ViewPager banners = (ViewPager) home.findViewById(R.id.vp_banner);
        // Moving to banner 1 scrolls the pager, and half a second of idling lets the scroll settle
        // before the shown page is looked up.
        banners.setCurrentItem(1);
        idleFor(500);
        for (int i = 0; i < banners.getChildCount(); i++) {
            // ViewPager lays its pages side by side, so the page on screen is the child whose left
            // edge equals the pager's scroll offset. For example, with pages 480 wide, page 1
            // starts at 480 once scrollX is 480. Only that page's picture is clicked.
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                banners.getChildAt(i).findViewById(R.id.show_pic).performClick();
            }
        }
        WebViewActivity web = follow(main, WebViewActivity.class);
        WebView page = (WebView) web.findViewById(R.id.webView);
        // Banner 1 links to the web page of project 5. The shadow WebView records the loaded URL,
        // so the test compares it with the domain and path.
        assertEquals(Urls.DOMAIN_NAME_WEB + "/web/projectDetail/5", shadowOf(page).getLastLoadedUrl());

        // What the page engine reports: its progress, then its title.
        ProgressBar progress = (ProgressBar) web.findViewById(R.id.progressBar_webview);
        // The progress and title callbacks are driven by hand through the chrome client the screen
        // installed. At 40 the bar is shown with that value, and at 100 it is hidden.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, progress.getVisibility());
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "新手体验计划");
        assertEquals("新手体验计划", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The back area in the title bar finishes the web screen.
        web.findViewById(R.id.rl_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void tradersAndProjectsOpenTheirScreens() throws Exception {
        View home = home();
        ViewPager traders = (ViewPager) home.findViewById(R.id.vp_trader);
        waitForText(traders, "赵一鸣");
        // The first pager page holds several trader slots. The second slot must open the owner
        // details screen with trader id "2", passed as a string extra.
        traders.getChildAt(0).findViewById(R.id.fl_trader_2).performClick();
        Intent trader = shadowOf(main).getNextStartedActivity();
        assertEquals(OwnerDetailsActivity.class.getName(), trader.getComponent().getClassName());
        assertEquals("2", trader.getStringExtra("traderId"));

        View row = ((ViewGroup) home.findViewById(R.id.ll_project_list)).getChildAt(0);
        // The name is read from the row before the click, so the project passed in the intent is
        // compared with what the row showed.
        String name = ((TextView) row.findViewById(R.id.tv_project_name)).getText().toString();
        row.findViewById(R.id.btn_buy).performClick();
        Intent project = shadowOf(main).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), project.getComponent().getClassName());
        assertEquals(name, ((AppProjectBrief) project.getSerializableExtra("appProjectBrief")).getProjectName());
    }

    @Test
    public void aPullReloadsTheHomePage() throws Exception {
        View home = home();
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swip_fragment);
        // The refresh spinner from the first load must be gone first. Otherwise isRefreshing after
        // the pull would not prove that the gesture started a reload.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !swipe.isRefreshing();
            }
        });
        final List<String> asked = new ArrayList<>();
        // Records the URL of every request that finishes on the application's shared Volley queue
        // from now on, so the test can see which calls the reload made.
        CpdrApplication.getRequestQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                asked.add(request.getUrl());
            }
        });
        long down = SystemClock.uptimeMillis();
        // A downward drag at x 100, from y 20 through 60 and 200 to 600, with events 50 ms apart
        // at 0, 50, 100 and 150. The first event is a DOWN, the last an UP and the two between are
        // MOVEs. That is a 580-pixel pull, enough to trigger the refresh.
        float[] pull = {20, 60, 200, 600};
        for (int i = 0; i < pull.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == pull.length - 1 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE;
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, action, 100, pull[i], 0));
        }
        assertTrue(swipe.isRefreshing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The reload counts as finished once both the banner and the project requests have
                // completed and the spinner has stopped. The projects must then still be listed.
                return asked.contains(Urls.URL_BANNERS) && asked.contains(Urls.URL_PROJECTS)
                        && !swipe.isRefreshing();
            }
        });
        assertTrue(texts(home).contains("进取3号"));
    }

    @Test
    public void answersReachingAClosedHomePageAreDropped() throws Exception {
        // commit() writes synchronously, so the flag is stored before startApp runs. The intent
        // that launch starts next is then used to build the main screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref_2", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstIn", false).commit();
        Intent next = shadowOf(startApp(null)).getNextStartedActivity();
        answerAfter(() -> {
            // The main screen is created, given 800 ms to send its requests, and taken through
            // pause, stop and destroy inside answerAfter, together with the banner, trader and
            // chat room URLs.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
            idleFor(800); // the home page sends its requests
            main.pause().stop().destroy();
        }, Urls.URL_BANNERS, Urls.URL_RECOMMEND_TRADER, Urls.URL_RECOMMEND_CHAT_ROOM);
    }

    @Test
    public void linksOpenTheProjectsTabAndTheRanks() throws Exception {
        View home = home();
        // The projects link switches the main screen to the plan tab instead of starting an
        // activity, so the tab icons' selection is what changes.
        home.findViewById(R.id.tv_project_more).performClick();
        assertTrue(main.findViewById(R.id.iv_plan_buy_tab).isSelected());
        assertFalse(main.findViewById(R.id.iv_first_pager_tab).isSelected());

        home.findViewById(R.id.fl_project_rank).performClick();
        // follow reads the activity started by the click just made. The two rank links open the
        // same RankActivity and differ only in the title it shows.
        RankActivity ranks = follow(main, RankActivity.class);
        assertEquals("收益榜单", ((TextView) ranks.findViewById(R.id.tv_title)).getText().toString());
        home.findViewById(R.id.fl_recommend_trader).performClick();
        RankActivity traders = follow(main, RankActivity.class);
        assertEquals("推荐达人", ((TextView) traders.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void marketNewsListsTheMessagesAndATapShowsAWholeOne() throws Exception {
        View home = home();
        waitForText(home, "嘉宾：李长风");
        // Tapping the ticker's first line opens the news screen, which must list four messages.
        home.findViewById(R.id.tv_recently_msg_1).performClick();
        NewsActivity news = follow(main, NewsActivity.class);
        final ListView list = (ListView) news.findViewById(R.id.lv_news);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 4;
            }
        });
        View row = list.getChildAt(1);
        TextView whole = (TextView) row.findViewById(R.id.tv_news_content_all);
        // Each news row starts with only its abstract showing. A tap on the abstract swaps it for
        // the full text, which ends with the message body.
        assertEquals(View.GONE, whole.getVisibility());
        row.findViewById(R.id.tv_news_content_abstract).performClick();
        assertEquals(View.VISIBLE, whole.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_news_content_abstract).getVisibility());
        assertTrue(whole.getText().toString().endsWith(" 午盘前成交放量，蓝筹走强。"));
    }
}
