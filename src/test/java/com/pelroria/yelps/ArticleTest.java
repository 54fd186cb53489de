/*
 * Drives the article screens of the app through Robolectric: the article list tabs on the main
 * screen, the article screen opened from a list or from notification-style start extras, and the
 * comment screen behind it. The helpers find the visible fragment, count data rows behind the
 * list's header wrapper, read row texts, fake a fling to the end to load the next page, and open
 * or log in on the comment screen. Tests also use the inherited AppTest helpers (startApp, follow,
 * waitFor, logIn and so on), and the counts, titles and praise numbers they assert depend on the
 * data the app receives under test.
 */
package com.pelroria.yelps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelroria.yelps.activity.ArticleActivity;
import com.pelroria.yelps.activity.ArticleCommentActivity;
import com.pelroria.yelps.activity.MainActivity;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.fragment.ArticleAndLivingroomFragment;
import com.pelroria.yelps.fragment.ArticleFragment;
import com.pelroria.yelps.fragment.ArticleListFragment;
import com.pelroria.yelps.fragment.LivingRoomFirstPagerFragment;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The articles tab, reading, praising and sharing an article, and its comments. */
public class ArticleTest extends AppTest {

    /** The fragment of the class that the activity shows, with the given article type if a list. */
    private static <T extends Fragment> T fragment(Activity activity, Class<T> type, String articleType) {
        // Returns the first fragment that is of the type and not hidden. When an article type is
        // given, the cast assumes the type is ArticleListFragment, so any other type with a
        // non-null article type throws ClassCastException.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden() && (articleType == null
                    || articleType.equals(((ArticleListFragment) f).getArticleType()))) {
                return type.cast(f);
            }
        }
        // Fails as an assertion so the report names the fragment class that was not found.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static int rows(ListView list) {
        // The list's adapter must be a HeaderViewListAdapter, or the cast fails. Counting the
        // wrapped adapter leaves out header and footer views, so a result of 10 means ten
        // articles.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The texts of the list's row at the position. */
    private static List<String> rowTexts(ListView list, int position) {
        // Builds a fresh view for the position from the adapter, so this also works for rows that
        // are not on screen. texts is an inherited helper.
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** The shown row of the list that shows the text. */
    private static View row(ListView list, String text) {
        // Only the children the list has laid out are checked, so the text must be in a row that
        // is currently shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** Scrolls the list to its end, as a user's fling that stops there. */
    private static void scrollToEnd(ListView list) throws Exception {
        // The list's scroll listener is read from the framework's private field by reflection, so
        // this breaks if that field is renamed.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        int total = list.getAdapter().getCount();
        // Reports the first visible item as 0 and the visible count as the total, so the listener
        // sees the last item on screen. The idle state change that follows is what loads more: in
        // the tab test the newest list grows from 10 to 19 rows.
        listener.onScroll(list, 0, total, total);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Starts the app as a notification of the article would, and opens the article. */
    private static ArticleActivity openFromNotification(String articleId) {
        // Mimics a notification's extras. A null id is passed through as is, which the no-id test
        // relies on.
        Intent extras = new Intent();
        extras.putExtra("page", "article");
        extras.putExtra("articleId", articleId);
        // Clears the first-launch flag before the start, the same way the recreation test does.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref_2", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstIn", false).commit();
        // startApp gives the activity that was launched first, and follow takes the
        // ArticleActivity that the start leads to.
        return follow(startApp(extras), ArticleActivity.class);
    }

    private static ArticleCommentActivity openComments(ArticleActivity article) throws Exception {
        article.findViewById(R.id.ll_comment).performClick();
        ArticleCommentActivity comments = follow(article, ArticleCommentActivity.class);
        // Waits for a comment known to be in the data, so the list is loaded before callers read
        // its rows.
        waitForText(comments.findViewById(R.id.lv_article_comment), "分析得很透彻！");
        return comments;
    }

    /** Sends the typed comment while logged out, and logs in on the login screen that opens. */
    private static void sendAndLogIn(ArticleCommentActivity comments) throws Exception {
        // Callers must type the text first. While logged out this click leads to the login screen
        // rather than posting, so the text is still in the input after logIn returns.
        comments.findViewById(R.id.tv_comment_send).performClick();
        logIn(comments, "tester", "123456");
    }

    private static void send(ArticleCommentActivity comments, String text) {
        ((EditText) comments.findViewById(R.id.et_comment_input)).setText(text);
        // Does not wait, so callers wait for the text or the toast themselves.
        comments.findViewById(R.id.tv_comment_send).performClick();
    }

    @Test
    public void articlesTabPagesNewestAndMostReadAndOpensAnArticle() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.rl_tader_live).performClick();
        // The short idle lets the fragment transaction from the tab click run before the fragment
        // is looked up.
        idleFor(100);
        fragment(main, ArticleAndLivingroomFragment.class, null).getView().findViewById(R.id.fl_tag_right).performClick();
        idleFor(100);
        ListView newest = (ListView) fragment(main, ArticleListFragment.class, ArticleListFragment.ARTICLE_TYPE_NEW)
                .getView().findViewById(R.id.lv_article);
        // The first page holds ten articles. After the scroll to the end, nine more arrive, giving
        // 19.
        waitFor(() -> rows(newest) == 10);
        assertEquals(Arrays.asList("三季度市场展望：蓝筹估值修复", "估值处于历史低位的蓝筹股迎来修复机会。", "李长风"),
                rowTexts(newest, 0).subList(0, 3));
        scrollToEnd(newest);
        waitFor(() -> rows(newest) == 19);

        fragment(main, ArticleFragment.class, null).getView().findViewById(R.id.tv_tag_right).performClick();
        idleFor(100);
        ListView hottest = (ListView) fragment(main, ArticleListFragment.class, ArticleListFragment.ARTICLE_TYPE_HOT)
                .getView().findViewById(R.id.lv_article);
        waitFor(() -> rows(hottest) == 10);
        // Unlike the newest list, a row in the most-read list has a fourth text, its read count.
        assertEquals(Arrays.asList("新手常见的五个误区", "追涨杀跌、满仓操作……", "李长风", "3100人阅读"), rowTexts(hottest, 0));
        assertTrue(rowTexts(hottest, 1).contains("量化选股的三个因子"));

        // Clicks position 0 of the most-read list, which opens article 12. The URL adds that id to
        // the web domain and appends the app user-agent query.
        hottest.performItemClick(null, 0, 0);
        ArticleActivity article = follow(main, ArticleActivity.class);
        assertEquals("新手常见的五个误区", ((TextView) article.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Urls.DOMAIN_NAME_WEB + "/article/detail/12?userAgent=app",
                shadowOf((WebView) article.findViewById(R.id.wb_article)).getLastLoadedUrl());
    }

    @Test
    public void articleTabsAreTakenBackWithTheirTypeWhenTheMainScreenIsRecreated() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref_2", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstIn", false).commit();
        // Builds the main screen from the intent the launch activity started, through a
        // controller, so that recreate() can be called on it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(startApp(null)).getNextStartedActivity()).setup();
        main.get().findViewById(R.id.rl_tader_live).performClick();
        idleFor(100);
        fragment(main.get(), ArticleAndLivingroomFragment.class, null).getView().findViewById(R.id.fl_tag_right).performClick();
        idleFor(100);
        fragment(main.get(), ArticleFragment.class, null).getView().findViewById(R.id.tv_tag_right).performClick();
        idleFor(100);
        // Recreation rebuilds the activity, and the fragment manager restores its fragments from
        // the saved state.
        main.recreate();
        idleFor(100);
        List<String> tabs = new ArrayList<>();
        for (Fragment f : main.get().getFragmentManager().getFragments()) {
            if (f instanceof ArticleListFragment) {
                tabs.add(((ArticleListFragment) f).getArticleType());
            } else if (f instanceof LivingRoomFirstPagerFragment || f instanceof ArticleFragment) {
                tabs.add(f.getClass().getSimpleName());
            }
        }
        // Sorting makes the check independent of the manager's order. The expected list is written
        // in sorted order, so it holds only if both type values sort after the two class names and
        // NEW sorts before HOT.
        Collections.sort(tabs);
        assertEquals(Arrays.asList("ArticleFragment", "LivingRoomFirstPagerFragment",
                ArticleListFragment.ARTICLE_TYPE_NEW, ArticleListFragment.ARTICLE_TYPE_HOT), tabs);
    }

    @Test
    public void readPraiseAndShareAnArticleOpenedById() throws Exception {
        ArticleActivity article = openFromNotification("3");
        assertEquals(Urls.DOMAIN_NAME_WEB + "/article/detail/3?userAgent=app",
                shadowOf((WebView) article.findViewById(R.id.wb_article)).getLastLoadedUrl());
        TextView praises = (TextView) article.findViewById(R.id.tv_praise_count);
        // The praise count arrives after the details load: 120 at first, then 121 after one
        // praise. The praise view is then selected and its button disabled.
        waitForText(praises, "120");
        assertEquals("1", ((TextView) article.findViewById(R.id.tv_comment_count)).getText().toString());

        article.findViewById(R.id.ll_praise).performClick();
        waitForText(praises, "121");
        assertTrue(article.findViewById(R.id.tv_praise_key).isSelected());
        assertFalse(article.findViewById(R.id.ll_praise).isEnabled());

        article.findViewById(R.id.ll_share).performClick();
        AlertDialog panel = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(panel.isShowing());
        // The share panel is an AlertDialog, and its views are found through its window.
        panel.getWindow().findViewById(R.id.tv_pop_wxcircleshare).performClick();
        idleFor(100);
        List<SocializeEntity> shares = UMServiceFactory.getUMSocialService("com.umeng.share").getPostedShares();
        // Takes the last recorded share, so earlier shares in the same run do not matter.
        SocializeEntity share = shares.get(shares.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.getPlatform());
        // opened by id, the share text comes from the article's details once they arrive
        assertEquals("量化选股的三个因子", share.getContent().getTitle());
        assertEquals("价值、动量与质量因子的组合。", share.getContent().getShareContent());
        assertEquals(Urls.DOMAIN_NAME_WEB + "/article/detail/3", share.getContent().getTargetUrl());
    }

    @Test
    public void commentingNeedsLoginThenCommentsRepliesAndPraisesComments() throws Exception {
        ArticleCommentActivity comments = openComments(openFromNotification("1"));
        ListView list = (ListView) comments.findViewById(R.id.lv_article_comment);
        // Before any new comment, the first row is an existing comment with 0 praises.
        assertEquals(Arrays.asList("newbie :", "0", "蓝筹还能拿多久？"), texts(list.getChildAt(0)).subList(0, 3));
        ((EditText) comments.findViewById(R.id.et_comment_input)).setText("好文");
        sendAndLogIn(comments);

        // This second click is the one that posts, now that the user is logged in.
        comments.findViewById(R.id.tv_comment_send).performClick();
        waitForText(list, "好文");
        assertEquals("评论成功！", lastToast());
        // New comments appear at the top, in the first child.
        assertEquals(Arrays.asList("tester :", "0", "好文"), texts(list.getChildAt(0)).subList(0, 3));

        row(list, "蓝筹还能拿多久？").findViewById(R.id.iv_comment_this).performClick();
        EditText input = (EditText) comments.findViewById(R.id.et_comment_input);
        // Tapping reply on a row turns the input hint into a reply to that comment's author. After
        // the reply is sent, the hint returns to the default.
        assertEquals("回复：newbie", input.getHint().toString());
        send(comments, "分批建仓");
        waitForText(list, "分批建仓");
        assertEquals(Arrays.asList("tester", "回复", "newbie :", "0", "分批建仓"), texts(list.getChildAt(0)).subList(0, 5));
        assertEquals("我来说两句", input.getHint().toString());

        row(list, "蓝筹还能拿多久？").findViewById(R.id.iv_praise).performClick();
        // The row is looked up again on each poll, because the list may rebind its children after
        // the praise count changes from 0 to 1.
        waitFor(() -> texts(row(list, "蓝筹还能拿多久？")).subList(0, 2).equals(Arrays.asList("newbie :", "1")));
        assertFalse(row(list, "蓝筹还能拿多久？").findViewById(R.id.iv_praise).isEnabled());
    }

    @Test
    public void anArticleNotificationWithoutAnIdClosesTheArticleScreen() {
        assertTrue(openFromNotification(null).isFinishing());
    }

    @Test
    public void refusesEmptyCommentAndSecondPraises() throws Exception {
        ArticleActivity article = openFromNotification("1");
        ArticleCommentActivity comments = openComments(article);
        ListView list = (ListView) comments.findViewById(R.id.lv_article_comment);
        sendAndLogIn(comments);
        // Whitespace-only text is refused with a toast, and the list keeps its two rows.
        send(comments, "   ");
        idleFor(500);
        assertEquals("请输入正确的评论内容！", lastToast());
        assertEquals(2, rows(list));

        // a praised comment stays praised when the comments are opened again
        row(list, "分析得很透彻！").findViewById(R.id.iv_praise).performClick();
        // The comment's praise count goes from 3 to 4.
        waitForText(row(list, "分析得很透彻！"), "4");
        comments.finish();
        // A new comment screen for the same article must show the praise as kept and its button
        // disabled.
        ListView again = (ListView) openComments(article).findViewById(R.id.lv_article_comment);
        assertTrue(texts(row(again, "分析得很透彻！")).contains("4"));
        assertFalse(row(again, "分析得很透彻！").findViewById(R.id.iv_praise).isEnabled());

        // an article is praised once by a user, also on a later visit
        TextView praises = (TextView) article.findViewById(R.id.tv_praise_count);
        article.findViewById(R.id.ll_praise).performClick();
        waitForText(praises, "87");
        // A second article screen built from the same intent stands in for a later visit. It must
        // load 87 and refuse a second praise with a toast.
        ArticleActivity later = Robolectric.buildActivity(ArticleActivity.class, article.getIntent()).setup().get();
        TextView laterPraises = (TextView) later.findViewById(R.id.tv_praise_count);
        waitForText(laterPraises, "87");
        later.findViewById(R.id.ll_praise).performClick();
        waitForToast("您已经点过赞了");
        assertEquals("87", laterPraises.getText().toString());
    }
}
