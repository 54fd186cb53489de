package com.pelroria.yelps;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelroria.yelps.activity.MainActivity;
import com.pelroria.yelps.activity.OwnerDetailsActivity;
import com.pelroria.yelps.activity.ProjectDetailActivity;
import com.pelroria.yelps.activity.RankActivity;
import com.pelroria.yelps.constance.Urls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The ranks from the home page: projects by year and by day, traders by total win and by year return. */
@Config(qualifiers = "w360dp-h1200dp")
public class RankTest extends AppTest {

    /** Opens the ranks behind the home page's link, and waits for the left tab's list to show the text. */
    private static RankActivity openRanks(int link, String shown) throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.fr_fragment_main).findViewById(link).performClick();
        RankActivity ranks = follow(main, RankActivity.class);
        waitForText(ranks.findViewById(R.id.fr_fragment), shown);
        return ranks;
    }

    /** The tab's list that shows (the other tab's fragment is hidden). */
    private static ListView shownList(RankActivity ranks) {
        // The hidden tab's fragment stays a child of the container, so only the visible child
        // holds the list that shows.
        ViewGroup tabs = (ViewGroup) ranks.findViewById(R.id.fr_fragment);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (ListView) tabs.getChildAt(i).findViewById(R.id.lv_rank);
            }
        }
        // Fails the test when no tab is visible, rather than returning null.
        throw new AssertionError("no tab shows");
    }

    private static void tapRow(RankActivity ranks, int position) {
        ListView list = shownList(ranks);
        // getChildAt counts laid-out rows, so it matches the position only while the list is at
        // its top and the row is on screen. The position is passed as the id too.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void projectRanksByYearThenByDayEachRowOpensItsProject() throws Exception {
        // The top three rows carry no rank number, so a rank text first appears at the fourth row.
        RankActivity ranks = openRanks(R.id.fl_project_rank, "进取1号");
        View tabs = ranks.findViewById(R.id.fr_fragment);
        // projects that have run, by return per year run (top three carry medals, no number)
        assertEquals(Arrays.asList("排名", "合买计划名称", "年化收益",
                "进取1号", "李长风", "123.53%", "稳赢3号", "陈静", "77.26%", "进取2号", "赵一鸣", "57.69%",
                "4", "保本1号", "赵一鸣", "18.98%", "5", "稳赢2号", "李长风", "16.24%",
                "6", "短线王1期", "周海", "-58.66%", "7", "短线王3期", "周海", "-78.11%"), texts(tabs));

        ranks.findViewById(R.id.fl_rank_right).performClick();
        // The header can change before the rows arrive, so the test also waits for a value from
        // the day list.
        waitForText(tabs, "日收益");
        waitForText(tabs, "0.34%");
        // running projects only, by return per day run
        assertEquals(Arrays.asList("排名", "合买计划名称", "日收益",
                "进取1号", "李长风", "0.34%", "稳赢3号", "陈静", "0.21%", "保本1号", "赵一鸣", "0.05%",
                "4", "短线王3期", "周海", "-0.21%"), texts(tabs));

        tapRow(ranks, 2);
        // Row 2 is the third row of the day list.
        assertEquals("9", follow(ranks, ProjectDetailActivity.class).getIntent().getStringExtra("projectId"));
    }

    @Test
    public void traderRanksByTotalWinThenByYearReturnEachRowOpensItsTrader() throws Exception {
        RankActivity ranks = openRanks(R.id.fl_recommend_trader, "赵一鸣");
        View tabs = ranks.findViewById(R.id.fr_fragment);
        // Each trader's scale stays the same in both tabs, and both tabs list the traders in the
        // same order.
        List<String> scale = Arrays.asList("总操盘规模：125万元", "总操盘规模：150万元", "总操盘规模：82万元",
                "总操盘规模：35万元");
        // won for the users: raised money times each run project's return
        assertEquals(Arrays.asList("排名", "达人名称", "累计为用户赚取(元)",
                "赵一鸣", scale.get(0), "180060.00", "李长风", scale.get(1), "153880.00",
                "陈静", scale.get(2), "31750.00", "4", "周海", scale.get(3), "-11030.00"), texts(tabs));

        ranks.findViewById(R.id.fl_rank_right).performClick();
        // Waits for a value only the year-return list holds, so the rows are loaded before they
        // are compared.
        waitForText(tabs, "28.45%");
        // the best return of each trader's projects, as the trader page shows it
        assertEquals(Arrays.asList("排名", "达人名称", "年化收益",
                "赵一鸣", scale.get(0), "28.45%", "李长风", scale.get(1), "15.23%",
                "陈静", scale.get(2), "6.35%", "4", "周海", scale.get(3), "0.00%"), texts(tabs));

        tapRow(ranks, 1);
        assertEquals("1", follow(ranks, OwnerDetailsActivity.class).getIntent().getStringExtra("traderId"));
    }

    @Test
    public void aRecreatedRankScreenKeepsItsRanks() throws Exception {
        ActivityController<RankActivity> ranks = Robolectric.buildActivity(RankActivity.class,
                new Intent().putExtra("rankType", "PROJECT")).setup();
        waitForText(ranks.get().findViewById(R.id.fr_fragment), "进取1号");
        ranks.recreate();
        waitForText(ranks.get().findViewById(R.id.fr_fragment), "进取1号");
        // After recreation the container holds one fragment, not a restored one plus a new one.
        assertEquals(1, ((ViewGroup) ranks.get().findViewById(R.id.fr_fragment)).getChildCount());
    }

    @Test
    public void aRankAnswerAfterTheScreenClosedIsDropped() throws Exception {
        answerAfter(() -> Robolectric.buildActivity(RankActivity.class,
                new Intent().putExtra("rankType", "PROJECT")).setup().pause().stop().destroy(), Urls.URL_PROJECT_RANK_YEAR);
    }
}
