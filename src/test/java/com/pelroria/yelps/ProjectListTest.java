/*
 * Robolectric tests drive the projects tab of MainActivity: its first page, paging on scroll, the
 * filter dropdowns, the explanation link and opening a project's detail. The helpers projectsTab,
 * names and tapProject are package-visible and ProjectTest reuses them to reach a project. names
 * reads project names straight from the list adapter, so each assertion sees the adapter's data
 * rather than laid-out rows. scrollToEnd fakes a finger scroll by calling the list's own scroll
 * listener through reflection, which is how the paging footer is reached without real layout.
 * Waiting, following started activities, logging in and pulling come from AppTest.
 */
package com.pelroria.yelps;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelroria.yelps.activity.MainActivity;
import com.pelroria.yelps.activity.ProjectDetailActivity;
import com.pelroria.yelps.activity.WebViewActivity;
import com.pelroria.yelps.entity.AppProjectBrief;
import com.pelroria.yelps.fragment.ProjectListFragment;
import com.pelroria.yelps.views.LoadmoreView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The projects tab: its list, paging, filters and links. */
public class ProjectListTest extends AppTest {

    @Test
    public void projectsTabPagesAsScrolledAndOpensAProject() throws Exception {
        MainActivity main = startMain();
        final ListView list = projectsTab(main);
        // The first page holds 10 projects; one scroll to the end must append a page, bringing the
        // list to 12 with "稳赢2号" last.
        assertEquals(10, names(list).size());
        scrollToEnd(list);
        waitFor(() -> names(list).size() == 12);
        assertEquals("稳赢2号", names(list).get(11));

        main.findViewById(R.id.ll_project_explain).performClick();
        // getNextStartedActivity returns the intent the click recorded, so the WebView is checked
        // by its target class and its refUrl extra without being started.
        Intent explain = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), explain.getComponent().getClassName());
        assertTrue(explain.getStringExtra("refUrl").contains("projectIntro"));

        tapProject(list, "进取3号");
        ProjectDetailActivity detail = follow(main, ProjectDetailActivity.class);
        waitForText(detail.getWindow().getDecorView(), "650000元");
    }

    @Test
    public void filtersNarrowAndOrderTheList() throws Exception {
        MainActivity main = startMain();
        ListView list = projectsTab(main);
        // Each choose opens a filter header and taps one of its rows, and waitForNames compares
        // whole ordered lists, so both which projects pass and their order are checked.
        choose(main, R.id.ll_status, R.id.ll_condition_2); // 运行中
        waitForNames(list, "短线王3期", "稳赢3号", "进取1号", "保本1号");
        choose(main, R.id.ll_orderBy, R.id.ll_condition_1); // 收益最高
        waitForNames(list, "进取1号", "稳赢3号", "保本1号", "短线王3期");
        choose(main, R.id.ll_orderBy, R.id.ll_condition_3); // 回撤最小
        waitForNames(list, "保本1号", "稳赢3号", "进取1号", "短线王3期");
        choose(main, R.id.ll_followed, R.id.ll_condition_5); // 短线王
        waitForNames(list, "短线王3期");
        // Resetting the status to all keeps the type filter chosen above, so only the three 短线王
        // projects return and the type header still shows its name.
        choose(main, R.id.ll_status, R.id.ll_condition_0); // 全部
        waitForNames(list, "短线王5期", "短线王3期", "短线王1期");
        assertEquals("短线王", ((android.widget.TextView) main.findViewById(R.id.tv_followed)).getText().toString());

        // Logged out, the type choices do not offer "my investments".
        main.findViewById(R.id.ll_followed).performClick();
        assertEquals(android.view.View.GONE, main.findViewById(R.id.ll_condition_1).getVisibility());
    }

    @Test
    public void followedShowsOnlyTheProjectsTheUserInvestedIn() throws Exception {
        // The user logs in before the tab opens, since condition_1 of the type filter is offered
        // only when logged in.
        MainActivity main = logInOnAccountTab(startMain(), "tester", "123456");
        ListView list = projectsTab(main);
        choose(main, R.id.ll_followed, R.id.ll_condition_1); // 我申购的
        waitForNames(list, "进取3号", "进取1号", "进取2号");
    }

    @Test
    public void aLoadThatEndsAtOnceLeavesTheNextLoadOpen() throws Exception {
        // The same check runs once with the LoadmoreView images flag off and once with it on.
        for (boolean images : new boolean[] {false, true}) {
            ListView list = new ListView(RuntimeEnvironment.getApplication());
            list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1,
                    Arrays.asList("a", "b", "c")));
            // One-element arrays let the lambda count loads and reach the LoadmoreView that is
            // still being constructed when the callback is passed.
            int[] loads = {0};
            LoadmoreView[] more = new LoadmoreView[1];
            // A load answered from memory ends inside the callback.
            more[0] = new LoadmoreView(list, () -> {
                loads[0]++;
                more[0].hideLoadmore();
            }, images);
            // Two scrolls to the end must give two loads; if hiding the footer inside the callback
            // left the view marked as loading, the second scroll would be ignored and loads would
            // stay 1.
            scrollToEnd(list);
            scrollToEnd(list);
            assertEquals(2, loads[0]);
        }
    }

    @Test
    public void projectsTabLoadsAgainWhenItsViewIsMadeAgain() throws Exception {
        MainActivity main = startMain();
        projectsTab(main);
        FragmentManager manager = main.getFragmentManager();
        Fragment tab = listFragment(main);
        // Detaching and then attaching the fragment destroys and rebuilds its view while the
        // fragment itself survives; executePendingTransactions makes each step happen now.
        manager.beginTransaction().detach(tab).commit();
        manager.executePendingTransactions();
        manager.beginTransaction().attach(tab).commit();
        manager.executePendingTransactions();
        // The list is looked up in the rebuilt view, because the ListView found earlier belongs to
        // the destroyed one.
        ListView list = (ListView) tab.getView().findViewById(R.id.lv_project_list);
        waitFor(() -> names(list).size() == 10);
    }

    @Test
    public void losingTheNetworkStopsTheRefreshAndTheFooter() throws Exception {
        MainActivity main = startMain();
        ListView list = projectsTab(main);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) listFragment(main).getView().findViewById(R.id.swip_fragment);
        choose(main, R.id.ll_status, R.id.ll_condition_0); // reloads 800 ms later
        // The network is dropped after the reload is scheduled but before it runs, so the delayed
        // load meets no connection.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        idleFor(1000);
        assertFalse(swipe.isRefreshing());
        scrollToEnd(list);
        // The footer is the adapter's last item; after the failed load its progress bar must stay
        // hidden even though the list was scrolled to its end.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(View.GONE, footer.findViewById(R.id.pg).getVisibility());
    }

    @Test
    public void leavingRightAfterAPullIsNoCrash() throws Exception {
        // Stores isFirstIn=false in the first_pref_2 preferences before launch; the intent
        // startApp then starts is used to build MainActivity under a controller this test can tear
        // down.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref_2", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstIn", false).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(startApp(null)).getNextStartedActivity()).setup();
        projectsTab(main.get());
        pull(listFragment(main.get()).getView().findViewById(R.id.swip_fragment));
        // The activity is destroyed while the reload from the pull is still pending; idling runs
        // that reload afterwards, and the test passes as long as nothing throws.
        main.pause().stop().destroy();
        idleFor(1000); // the list reloads 800 ms after the pull
    }

    private static Fragment listFragment(MainActivity main) {
        // Returns the first ProjectListFragment the manager holds; the AssertionError covers a tab
        // that was never added.
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment instanceof ProjectListFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no projects tab");
    }

    static ListView projectsTab(MainActivity main) throws Exception {
        // Clicking the tab is not enough: the wait also requires "进取3号" in the list, so callers
        // get a list whose first page has arrived.
        main.findViewById(R.id.rl_plan_buy).performClick();
        waitFor(() -> main.findViewById(R.id.lv_project_list) != null
                && names((ListView) main.findViewById(R.id.lv_project_list)).contains("进取3号"));
        return (ListView) main.findViewById(R.id.lv_project_list);
    }

    /** The names of the projects the list holds, in order. */
    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter gives an empty list, and items that are not AppProjectBrief, such as a
        // footer, are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof AppProjectBrief) {
                out.add(((AppProjectBrief) adapter.getItem(i)).getProjectName());
            }
        }
        return out;
    }

    static void tapProject(ListView list, String name) {
        // The index into names is used as the adapter position, which holds only while no
        // non-project item comes before the projects.
        int position = names(list).indexOf(name);
        assertTrue(name + " not in " + names(list), position >= 0);
        // The item is clicked with a null view and its position used as id.
        list.performItemClick(null, position, position);
    }

    private static void choose(Activity main, int header, int row) {
        main.findViewById(header).performClick();
        main.findViewById(row).performClick();
    }

    private static void waitForNames(final ListView list, String... expected) throws Exception {
        try {
            // If waitFor gives up with an AssertionError, assertEquals fails again with a message
            // showing the expected and actual lists.
            waitFor(() -> names(list).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), names(list));
        }
    }

    /** Scrolls the list so its end shows and lets it come to rest, as a finger would. */
    private static void scrollToEnd(ListView list) throws Exception {
        // The scroll listener sits in AbsListView's private mOnScrollListener field; calling it
        // directly feeds it the same touch, scroll and idle sequence a real scroll would produce.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        int count = list.getAdapter().getCount();
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // The last three items are reported visible: with 12 items, first visible is 9, so items 9
        // to 11 show and the end is reached.
        listener.onScroll(list, count - 3, 3, count);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
