/*
 * Checks the trader page as reached from the home page: the shown details, the history projects,
 * the articles with their "more" paging, the introduction screen, and following and unfollowing
 * after a login. openTraderFromHome() starts the main screen once per test, waits for the
 * recommended-trader pager to hold a trader view, clicks it, and waits for the history list to
 * load. The last test uses answerAfter to check that a history answer arriving after the page is
 * destroyed is dropped.
 */
package com.pelroria.yelps;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelroria.yelps.activity.LivingroomDiscriptionOrNoticeDetailActivity;
import com.pelroria.yelps.activity.MainActivity;
import com.pelroria.yelps.activity.OwnerDetailsActivity;
import com.pelroria.yelps.constance.Urls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The trader page: details, history projects, articles, introduction, follow and unfollow. */
public class TraderTest extends AppTest {

    /**
     * Kept, so that a second open in the same test reuses the running main screen instead of
     * starting another.
     */
    private MainActivity main;

    /** Opens the page of the first recommended trader (李长风) from the home page. */
    private OwnerDetailsActivity openTraderFromHome() throws Exception {
        if (main == null) {
            main = startMain();
        }
        View home = main.findViewById(R.id.fr_fragment_main);
        final ViewPager traders = (ViewPager) home.findViewById(R.id.vp_trader);
        // The pager fills its pages only after the home data arrives, so the click waits until a
        // trader view exists.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return traders.findViewById(R.id.fl_trader) != null;
            }
        });
        traders.findViewById(R.id.fl_trader).performClick();
        OwnerDetailsActivity owner = follow(main, OwnerDetailsActivity.class);
        // A history project's name appearing shows that the history answer has been applied.
        waitForText(owner.getWindow().getDecorView(), "进取1号");
        return owner;
    }

    @Test
    public void traderPageShowsDetailsProjectsArticlesAndIntroduction() throws Exception {
        OwnerDetailsActivity owner = openTraderFromHome();
        View page = owner.getWindow().getDecorView();
        List<String> shown = texts(page);
        // containsAll only requires these texts to appear somewhere on the page, in any order.
        assertTrue(shown.containsAll(Arrays.asList("李长风", "0人关注", "价值投资", "长线持有", "做时间的朋友。",
                "十五年A股投资经验，擅长价值投资。", "15.23%", "5.20%", "1500000.00", "12800.00")));
        // history projects, newest first: raising, running, ended
        assertEquals(Arrays.asList("稳赢1号", "募集中", "0.00%", "进取1号", "45天", "15.23%", "稳赢2号", "180天", "8.01%"),
                texts(owner.findViewById(R.id.ll_project_list)));

        // the articles tab: ten, then the eleventh on "more"
        owner.findViewById(R.id.fl_tag_right).performClick();
        waitForText(page, "三季度市场展望：蓝筹估值修复");
        TextView more = (TextView) owner.findViewById(R.id.tv_check_more);
        // The first load shows 10 articles; one press of more loads the 11th, switches the text to
        // the all-loaded message and disables the button.
        assertEquals(10, ((ViewGroup) owner.findViewById(R.id.ll_owner_article)).getChildCount());
        assertEquals("点击查看更多文章", more.getText().toString());
        more.performClick();
        waitForText(page, "市场情绪与估值");
        assertEquals(11, ((ViewGroup) owner.findViewById(R.id.ll_owner_article)).getChildCount());
        assertEquals("所有文章加载完毕！", more.getText().toString());
        assertFalse(more.isEnabled());

        owner.findViewById(R.id.tv_owner_introduce).performClick();
        LivingroomDiscriptionOrNoticeDetailActivity intro = follow(owner, LivingroomDiscriptionOrNoticeDetailActivity.class);
        assertEquals(Arrays.asList("达人介绍", "十五年A股投资经验，擅长价值投资。"), texts(intro.getWindow().getDecorView()));
    }

    @Test
    public void followNeedsLoginThenFollowsAndUnfollows() throws Exception {
        OwnerDetailsActivity owner = openTraderFromHome();
        Button button = (Button) owner.findViewById(R.id.btn_to_follow);
        assertEquals("立即登录", button.getText().toString());
        // Logged out, the button shows the login prompt, and a click leads to the login screen;
        // after logIn the same button turns into the follow action.
        button.performClick();
        logIn(owner, "tester", "123456");
        waitForText(button, "加关注");

        button.performClick();
        waitForText(button, "已关注");
        // The follower count on the page goes from 0 to 1 on follow and back to 0 on unfollow.
        assertTrue(texts(owner.getWindow().getDecorView()).contains("1人关注"));
        // the follow is kept: the page opened again says so
        owner.finish();
        // The page is opened again from the same main screen; showing it as followed there means
        // the follow was kept outside the first page.
        OwnerDetailsActivity again = openTraderFromHome();
        waitForText(again.findViewById(R.id.btn_to_follow), "已关注");

        // The button is looked up again because the earlier one belongs to the finished page.
        button = (Button) again.findViewById(R.id.btn_to_follow);
        button.performClick();
        waitForText(button, "加关注");
        assertTrue(texts(again.getWindow().getDecorView()).contains("0人关注"));
    }

    @Test
    public void historyAnswerAfterTheTraderPageClosedIsDropped() throws Exception {
        // Built directly with traderId 1, without going through the home page.
        ActivityController<OwnerDetailsActivity> owner = Robolectric.buildActivity(OwnerDetailsActivity.class,
                new Intent().putExtra("traderId", "1")).setup();
        waitForText(owner.get().getWindow().getDecorView(), "进取1号");
        // The page reloads 1 s after a pull, so one that closes sooner asks for the history after.
        answerAfter(() -> {
            pull(owner.get().findViewById(R.id.swip_activity));
            // The page is destroyed right after the pull, so the reload's history request is
            // answered only after it has closed.
            owner.pause().stop().destroy();
        }, Urls.URL_OWNER_HISTORY_PROJECT);
    }
}
