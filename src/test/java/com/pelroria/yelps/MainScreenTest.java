/*
 * Checks the main screen's bottom tabs. Each tap must show exactly the matching fragment in the
 * main container and select only its icon. The home page's projects link must still switch tabs
 * after the activity is recreated. A push message raises the unread badge, which stays through the
 * plan tab and clears when the live tab is opened. TABS, ICONS and FRAGMENTS are parallel arrays
 * indexed by tab number, 0 to 3 in bar order.
 */
package com.pelroria.yelps;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.igexin.sdk.PushManager;
import com.pelroria.yelps.activity.MainActivity;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.fragment.ArticleAndLivingroomFragment;
import com.pelroria.yelps.fragment.FirstPagerFragment2;
import com.pelroria.yelps.fragment.PersonalCenterFragment2;
import com.pelroria.yelps.fragment.ProjectListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTest {

    private static final int[] TABS = {R.id.rl_first_pager, R.id.rl_plan_buy, R.id.rl_tader_live, R.id.rl_personal_center};
    private static final int[] ICONS = {R.id.iv_first_pager_tab, R.id.iv_plan_buy_tab, R.id.iv_tader_live_tab,
            R.id.iv_personal_center_tab};
    private static final Class<?>[] FRAGMENTS = {FirstPagerFragment2.class, ProjectListFragment.class,
            ArticleAndLivingroomFragment.class, PersonalCenterFragment2.class};

    @Test
    public void aTapOnATabShowsThatTabsFragmentOnly() {
        MainActivity main = startMain();
        // The order moves away from the home tab, comes back to it and visits tab 2 twice, so
        // switching from every state is covered, not just the first show.
        for (int tab : new int[]{1, 2, 3, 0, 2}) {
            main.findViewById(TABS[tab]).performClick();
            idleFor(500);
            List<Class<?>> shown = new ArrayList<>();
            for (Fragment fragment : main.getFragmentManager().getFragments()) {
                // Only visible fragments in the main container count, because hidden tab fragments
                // can stay in the manager after being added once.
                if (fragment.getId() == R.id.fr_fragment_main && fragment.isVisible()) {
                    shown.add(fragment.getClass());
                }
            }
            // With exactly one fragment shown its class is compared. Otherwise the whole list is
            // compared, so the assertion fails for none or several, and the message names them.
            assertEquals("tab " + tab, FRAGMENTS[tab], shown.size() == 1 ? shown.get(0) : shown);
            for (int i = 0; i < ICONS.length; i++) {
                // Only the icon at the tapped index may be selected; every other one must be
                // clear.
                assertEquals("tab " + tab + " icon " + i, i == tab, main.findViewById(ICONS[i]).isSelected());
            }
        }
    }

    @Test
    public void theFirstPageSwitchesTabsAfterTheScreenIsRecreated() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // the first page's answers have all come in before the screen is turned
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> requests = (Set<?>) current.get(CpdrApplication.getRequestQueue());
        waitFor(() -> {
            synchronized (requests) {
                return requests.isEmpty();
            }
        });
        // The screen is recreated only after all answers have arrived. The projects link on the
        // rebuilt first page must then still switch to the plan tab.
        MainActivity main = controller.recreate().get();
        main.findViewById(R.id.tv_project_more).performClick();
        idleFor(500);
        assertTrue(main.findViewById(R.id.iv_plan_buy_tab).isSelected());
    }

    @Test
    public void aPushMessageShowsTheBadgeAndTheLiveTabClearsIt() throws Exception {
        MainActivity main = startMain();
        TextView badge = (TextView) main.findViewById(R.id.tv_msg_count);
        assertEquals(View.GONE, badge.getVisibility());
        // The payload's JSON carries a title, a content and a target page. It is passed as UTF-8
        // bytes, and after a short idle the badge shows a count of 1.
        PushManager.getInstance().deliverMessage(RuntimeEnvironment.getApplication(),
                "{\"msgTitle\":\"新计划\",\"msgContent\":\"进取3号开始募集\",\"page\":\"projectListPage\"}"
                        .getBytes(StandardCharsets.UTF_8), null, null);
        idleFor(100);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        main.findViewById(R.id.rl_plan_buy).performClick();
        // Opening the plan tab leaves the badge up; only the live tab clears it and takes the
        // selection.
        assertEquals(View.VISIBLE, badge.getVisibility());
        main.findViewById(R.id.rl_tader_live).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        assertTrue(main.findViewById(R.id.iv_tader_live_tab).isSelected());
    }
}
