/*
 * Exercises the live-room tab and a room's screen from end to end: the weekday room lists,
 * entering a room, the anchor's history and newly published messages, sending text with a face,
 * replies and the replies tab, pictures and voice messages, and the login wall for guests.
 * anchorSays publishes as the anchor through its own WAMP client opened on the app's WebSocket
 * address, and the open room must show what it publishes. The helpers at the end find a message by
 * its ChatMsg content in a list's adapter and use row() to bring that row on screen, because a
 * ListView only has child views for the positions it shows.
 */
package com.pelroria.yelps;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelroria.yelps.activity.GestureZoomActivity;
import com.pelroria.yelps.activity.LivingRoomActivity;
import com.pelroria.yelps.activity.LoginActivity;
import com.pelroria.yelps.activity.MainActivity;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.ChatMsg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import ws.wamp.jawampa.WampClient;
import ws.wamp.jawampa.WampClientBuilder;
import ws.wamp.jawampa.transport.netty.NettyWampClientConnectorProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live rooms tab, and a room's chat over a real WAMP connection to the stand-in's router. */
public class LiveRoomTest extends AppTest {

    /**
     * Last message of the anchor's history. Most tests wait for it as the sign that a room's
     * history has been shown before they act.
     */
    private static final String ANCHOR_LAST = "收盘前注意回避高位题材股。";

    @Test
    public void weekdayTabsListThatDaysRoomsAndTheButtonOpensTodaysRoom() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.rl_tader_live).performClick();
        final View list = waitForView(main, R.id.ll_living_room_list);
        // The tab first shows some day's rooms. Waiting for any row keeps the Friday click from
        // racing that first load.
        waitFor(() -> ((ViewGroup) list).getChildCount() > 0);
        main.findViewById(R.id.fl_week_5).performClick();
        waitForText(list, "周五复盘");
        // Friday has exactly two rooms, the review shown first and a strategy Q&A.
        assertEquals(2, ((ViewGroup) list).getChildCount());
        assertTrue(texts(list).contains("量化策略答疑"));

        main.findViewById(R.id.btn_go_living_room).performClick();
        Intent today = shadowOf(main).getNextStartedActivity();
        assertEquals(LivingRoomActivity.class.getName(), today.getComponent().getClassName());
        // The button opens the room of the current day, passed to the room screen as a serialized
        // livingRoom extra.
        assertNotNull(today.getSerializableExtra("livingRoom"));
        main.findViewById(R.id.fl_week_1).performClick();
        waitForText(list, "周一早盘：本周策略");
        ((ViewGroup) list).getChildAt(0).performClick();
        LivingRoomActivity room = follow(main, LivingRoomActivity.class);
        waitForText(room.findViewById(R.id.fragment_live), ANCHOR_LAST);
    }

    @Test
    public void enteringARoomShowsTheAnchorsHistoryThenWhatTheAnchorPublishes() throws Exception {
        LivingRoomActivity room = openRecommendedRoom();
        View live = room.findViewById(R.id.fragment_live);
        waitForText(live, ANCHOR_LAST);
        assertEquals("李长风的直播间", text(room, R.id.tv_title_living_room));
        // A chat message from the room's history must not appear in the anchor's live view, which
        // holds only the anchor's own posts.
        assertFalse(texts(live).contains("谢谢老师分享！"));

        anchorSays("尾盘放量，注意风险。");
        waitForText(live, "尾盘放量，注意风险。");
    }

    @Test
    public void aLoggedInUserSendsTextWithAFaceAndItComesBackOnTheTopic() throws Exception {
        LivingRoomActivity room = openChat();
        View live = room.findViewById(R.id.fragment_live);
        EditText input = (EditText) room.findViewById(R.id.et_msg_input);
        input.setText("继续持有");
        // The cursor is put at the end so the face chosen next is added after the typed text,
        // giving the ":smile:" suffix checked below.
        input.setSelection(input.length());
        room.findViewById(R.id.iv_face).performClick();
        GridView faces = (GridView) room.findViewById(R.id.chart_face_gv);
        faces.performItemClick(null, 1, 1); // smile
        room.findViewById(R.id.btn_msg_send).performClick();
        // The input is cleared as soon as the message is sent, before it comes back over the
        // connection.
        assertEquals("", input.getText().toString());

        waitForText(live, "继续持有:smile:");
        TextView shown = find(live, "继续持有:smile:");
        // The face code inside the text is drawn as exactly one ImageSpan, so the raw ":smile:" is
        // not shown as plain text.
        assertEquals(1, ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length);
        // The sender's own message is labeled with "我" rather than the account name.
        assertTrue(texts(live).contains("我"));
    }

    @Test
    public void aReplyQuotesTheMessageAndTheRepliesTabListsRepliesByAndToMe() throws Exception {
        LivingRoomActivity room = openChat();
        View live = room.findViewById(R.id.fragment_live);
        ListView chat = (ListView) room.findViewById(R.id.lv_everone_chat);
        int newbies = position(chat, "谢谢老师分享！");
        // The long-click listener is called directly with the row view that row() brought on
        // screen. The reply popup it opens is then taken as the application's latest PopupWindow.
        chat.getOnItemLongClickListener().onItemLongClick(chat, row(chat, newbies), newbies, newbies);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_reply).performClick();
        EditText input = (EditText) room.findViewById(R.id.et_msg_input);
        assertEquals("回复：谢谢老师分享！", input.getHint().toString());
        input.setText("不客气");
        room.findViewById(R.id.btn_msg_send).performClick();
        waitForText(live, "不客气");
        View mine = row(chat, position(chat, "不客气"));
        // The sent reply's row names the user being answered and quotes that user's message, here
        // the newbie account's thanks.
        assertEquals("newbie", text(mine, R.id.tv_usename_other_i_repled));
        assertEquals("谢谢老师分享！", text(mine, R.id.tv_msg_content_other));

        room.findViewById(R.id.rl_reply_me).performClick();
        View replies = waitForView(room, R.id.lv_reply_me);
        waitForText(replies, "不客气");
        // the anchor's answer to tester's question, from the history
        assertTrue(texts(replies).contains("可以分批建仓，控制仓位。"));
        assertTrue(texts(replies).contains("老师，银行股现在还能买吗？"));
    }

    @Test
    public void afterALogInInTheRoomWhatTheAnchorPublishesShowsOnce() throws Exception {
        LivingRoomActivity room = openChat();
        final ListView live = (ListView) room.findViewById(R.id.lv_live_content);
        anchorSays("尾盘放量，注意风险。");
        anchorSays("明日见。");
        // The second message is sent only after the call for the first has returned. Once the
        // second shows, the first has had its chance to show, and it must be there exactly once,
        // not once per login.
        waitFor(() -> count(live, "明日见。") > 0);
        assertEquals(1, count(live, "尾盘放量，注意风险。"));
    }

    @Test
    public void theRepliesTabOpenedBeforeAnyHistoryShowsTheRepliesWhenTheyCome() throws Exception {
        final MainActivity main = logInOnAccountTab(startMain(), "tester", "123456");
        // The recommended-room link is clicked until a start is recorded, since it may do nothing
        // before the home data has arrived.
        waitFor(() -> {
            main.findViewById(R.id.fl_recommend_livingroom).performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        // not yet shown, so that the main looper runs only what is stepped below
        ActivityController<LivingRoomActivity> controller = Robolectric.buildActivity(LivingRoomActivity.class,
                shadowOf(main).getNextStartedActivity()).create().start().postCreate(null).resume();
        LivingRoomActivity room = controller.get();
        // one task at a time until the connection is open and the tabs listen, then the replies tab
        View repliesTab = room.findViewById(R.id.rl_reply_me);
        // At most 500 rounds. An idle looper costs a 10 ms sleep, so the loop waits about 5 s in
        // all for the connection work before giving up. It stops as soon as the replies tab has a
        // click listener.
        for (int i = 0; i < 500 && !repliesTab.hasOnClickListeners(); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // The tab is clicked while the screen is not yet visible. Only then is it made visible,
        // and the replies must still show once the history arrives.
        repliesTab.performClick();
        controller.visible();
        waitForText(waitForView(room, R.id.lv_reply_me), "可以分批建仓，控制仓位。");
    }

    @Test
    public void aPictureOpensZoomedAndAVoiceMessagePlaysWithTheAnimatedIcon() throws Exception {
        String voice = Urls.DOMAIN_NAME_WEB + "/audio/room1-voice.mp3";
        // Gives the shadow media player a 5000 ms clip for the voice URL. Without it preparing the
        // source would fail, and the row could not show "5s".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(5000, 0));
        LivingRoomActivity room = openRecommendedRoom();
        waitForText(room.findViewById(R.id.fragment_live), ANCHOR_LAST);
        ListView list = (ListView) room.findViewById(R.id.lv_live_content);

        View audio = row(list, position(list, voice));
        assertEquals("5s", text(audio, R.id.tv_living_content));
        audio.performClick();
        // Rows are fetched again after each idle because the list may rebuild its child views. A
        // view held from before could be a stale or recycled one.
        idleFor(100);
        audio = row(list, position(list, voice));
        assertEquals(View.VISIBLE, audio.findViewById(R.id.gif_msg_audio).getVisibility());
        assertEquals(View.INVISIBLE, audio.findViewById(R.id.iv_img_msg_audio).getVisibility());
        // 5500 ms runs past the 5000 ms clip, so playback has completed and the row is back to its
        // still icon.
        idleFor(5500);
        audio = row(list, position(list, voice));
        assertEquals(View.VISIBLE, audio.findViewById(R.id.iv_img_msg_audio).getVisibility());
        assertEquals(View.INVISIBLE, audio.findViewById(R.id.gif_msg_audio).getVisibility());

        // Tapping a picture message opens the zoom screen, whose image view must get a drawable
        // once the picture has loaded.
        row(list, position(list, Urls.DOMAIN_NAME_WEB + "/img/room1-chart.png")).findViewById(R.id.iv_img_msg)
                .performClick();
        final GestureZoomActivity zoom = follow(room, GestureZoomActivity.class);
        waitFor(() -> ((ImageView) zoom.findViewById(R.id.iv_show)).getDrawable() != null);
    }

    @Test
    public void guestsAreSentToLoginFromTheChatAndRepliesTabs() throws Exception {
        LivingRoomActivity room = openRecommendedRoom();
        waitForText(room.findViewById(R.id.fragment_live), ANCHOR_LAST);
        room.findViewById(R.id.rl_everone_chat).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        room.findViewById(R.id.rl_reply_me).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        // Neither list exists for a guest: both tab clicks went to login instead of building the
        // chat or replies view.
        assertNull(room.findViewById(R.id.lv_everone_chat));
        assertNull(room.findViewById(R.id.lv_reply_me));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        LivingRoomActivity room = openChat();
        ListView chat = (ListView) room.findViewById(R.id.lv_everone_chat);
        // The count before both clicks is the baseline. Only the second, non-empty message may add
        // an entry.
        int before = chat.getAdapter().getCount();
        room.findViewById(R.id.btn_msg_send).performClick();
        ((EditText) room.findViewById(R.id.et_msg_input)).setText("好");
        room.findViewById(R.id.btn_msg_send).performClick();
        waitForText(chat, "好");
        // the empty message would have come back on the topic before this one
        assertEquals(before + 1, chat.getAdapter().getCount());
    }

    /** Opens the home tab's recommended room (room 1, 李长风). */
    private static LivingRoomActivity openRecommendedRoom() throws Exception {
        // Clicks the recommended-room link until a start is recorded, as the link may not respond
        // before the home data is in, then follows it to the room screen.
        final MainActivity main = startMain();
        waitFor(() -> {
            main.findViewById(R.id.fl_recommend_livingroom).performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        return follow(main, LivingRoomActivity.class);
    }

    /** Opens room 1, logs in as tester where the send button leads, and opens everyone's chat. */
    private static LivingRoomActivity openChat() throws Exception {
        LivingRoomActivity room = openRecommendedRoom();
        waitForText(room.findViewById(R.id.fragment_live), ANCHOR_LAST);
        // A guest's first tap on the send icon leads to login. After logIn the same tap opens
        // everyone's chat, which also shows the anchor's last message once its history is in.
        room.findViewById(R.id.iv_to_send_msg).performClick();
        logIn(room, "tester", "123456");
        room.findViewById(R.id.iv_to_send_msg).performClick();
        waitForText(waitForView(room, R.id.lv_everone_chat), ANCHOR_LAST);
        return room;
    }

    /** The anchor of room 1 (trader 1) sends a message through its own WAMP client. */
    private static void anchorSays(String text) {
        WampClient client;
        try {
            // The client connects over Netty to the WebSocket address the app uses, in realm
            // "realm1". build() throws checked exceptions, so they are wrapped and rethrown
            // unchecked.
            client = new WampClientBuilder().withConnectorProvider(new NettyWampClientConnectorProvider())
                    .withUri(Urls.DOMAIN_WEB_SOCKET).withRealm("realm1").build();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        client.open();
        try {
            // Blocks until the client reports ConnectedState and fails with a timeout after 10 s.
            // The call to "sendMsg-1" passes the anchor id 1, the type "TEXT", the text and an
            // empty last argument, and also waits up to 10 s for its result. The client is closed
            // in the finally block even when either wait fails.
            client.statusChanged().filter(state -> state instanceof WampClient.ConnectedState)
                    .timeout(10, TimeUnit.SECONDS).toBlocking().first();
            client.call("sendMsg-1", Object.class, 1, "TEXT", text, "").timeout(10, TimeUnit.SECONDS)
                    .toBlocking().first();
        } finally {
            client.close();
        }
    }

    private static View waitForView(final Activity activity, final int id) throws Exception {
        // Waits until the view exists, then looks it up again so the returned view is the current
        // one.
        waitFor(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    /** The list position of the message with this content. */
    private static int position(ListView list, String content) {
        // Scans the adapter rather than the child views, so messages scrolled off screen are found
        // too. Items that are not ChatMsg are skipped, and the first match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ChatMsg && content.equals(((ChatMsg) item).getContent())) {
                return i;
            }
        }
        // A missing message fails the test here, naming the content that was looked for.
        throw new AssertionError(content + " not in the list");
    }

    /** How many messages of the list have this content. */
    private static int count(ListView list, String content) {
        int n = 0;
        // Counts across the whole adapter and returns 0 when nothing matches, so it can be polled
        // while messages are still arriving.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ChatMsg && content.equals(((ChatMsg) item).getContent())) {
                n++;
            }
        }
        return n;
    }

    /** Scrolls the row at the position into view and returns it. */
    private static View row(ListView list, int position) {
        // setSelection scrolls the position into view, and the 50 ms idle lets the list lay out
        // its children. The child index is the position less the first visible position, so
        // position 12 with 9 first visible gives child 3.
        list.setSelection(position);
        idleFor(50);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static TextView find(View root, String text) {
        // Depth-first search that returns the first TextView whose whole text equals the given
        // one, or null when none does.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
