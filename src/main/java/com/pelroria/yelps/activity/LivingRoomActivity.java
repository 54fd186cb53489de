/*
 * Hosts one live room's screen, opened with a ChatRoomPo passed in the intent, and splits its
 * messages across three tabs: the anchor's own messages, the open chat and replies aimed at the
 * current user. A JawampConnection built in getData is the single source of data. Its handler
 * callbacks hop to the UI thread, append to the activity's message lists and tell whichever tab
 * fragment exists to refresh or take history. The tabs and the send icon only get click listeners
 * once the socket reports open, and opening the connection selects the anchor tab, whose fragment
 * then asks for its history. Below the tabs sits an input bar with a soft keyboard, a paged emoji
 * panel and an optional reply target, and dismissing the input resets all of them together.
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.adapter.FaceVPAdapter;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.ChatMsg;
import com.pelroria.yelps.entity.ChatRoomPo;
import com.pelroria.yelps.entity.FaceNme;
import com.pelroria.yelps.entity.HistoryMsgType;
import com.pelroria.yelps.entity.LoginSucceedEvent;
import com.pelroria.yelps.entity.RegistedEvent;
import com.pelroria.yelps.fragment.EveroneChatFragment;
import com.pelroria.yelps.fragment.FragmentInitCompletedListener;
import com.pelroria.yelps.fragment.LivingRoomFragment;
import com.pelroria.yelps.fragment.OnReplyOtherListener;
import com.pelroria.yelps.fragment.ReplyMeFragment;
import com.pelroria.yelps.network.ConnectStatus;
import com.pelroria.yelps.network.JawampConnection;
import com.pelroria.yelps.network.JawampConnectionHandler;
import com.pelroria.yelps.tool.ExpressionUtil;
import com.pelroria.yelps.tool.ToastUtils;
import com.pelroria.yelps.views.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivingRoomActivity extends Activity implements View.OnClickListener {
    RelativeLayout rl_back, rl_living_room, rl_everone_chat, rl_reply_me, rl_input_view;
    CircularImageView civ_titlebar_right;
    TextView tv_title_living_room, tv_connect_lose, tv_living_room, tv_everone_chat, tv_reply_me;
    View bottom_line_zbs, bottom_line_djl, bottom_line_hfwd, dot_new_reply;
    ImageView iv_face, iv_to_send_msg;
    Button btn_msg_send;
    EditText et_msg_input;
    LinearLayout ll_root_view, ll_face_view;

    /**
     * Message lists owned by the activity and handed to the fragments; the connection callbacks
     * append to them on the UI thread. The first two are created in initView, while the reply list
     * stays null until the first REPLY history batch is assigned to it.
     */
    List<ChatMsg> livingRoomContentList, everoneChatContentList, replyMeContentList;

    ReplyMeFragment replyMeFragment;
    EveroneChatFragment everoneChatFragment;
    LivingRoomFragment livingRoomFragment;
    FragmentManager fragmentManager;

    /**
     * Created in getData during initView and closed in onDestroy; sending, history requests and
     * listener registration all go through it.
     */
    JawampConnection jawampConnection;

    ChatRoomPo chatRoomPo;
    /**
     * Static, so it holds the anchor id of the most recently opened room across instances; the
     * send icon compares it with the logged-in user's id to pick the anchor tab or the chat tab.
     */
    public static int liverId;
    /**
     * Id of the message being replied to, sent with every message; the empty string marks a plain
     * message and is what clearReply restores.
     */
    String replyMsgId = "";

    /**
     * Index of the tab currently shown; -1 until the first selection, so the first clearStatus
     * call matches no case and hides nothing.
     */
    int oldTab = -1;
    ImageLoader mImageLoader;

    InputMethodManager imm;

    ViewPager vp_face;
    /**
     * Grid size of each emoji page, 6 columns by 4 rows, passed to ExpressionUtil both to count
     * the pages and to build each one.
     */
    int columns = 6;
    int rows = 4;
    /**
     * One view per emoji page, filled in initViewPager and given to the pager adapter.
     */
    private List<View> views = new ArrayList<View>();
    private List<String> staticFacesList;

    /**
     * Holds one dot per emoji page; the selected dot marks the page currently shown.
     */
    private LinearLayout mDotsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_living_room);
        // Without a room the activity stays on its bare layout: no views are wired, no connection
        // is opened and the event bus registration is skipped.
        chatRoomPo = (ChatRoomPo) getIntent().getSerializableExtra("livingRoom");
        if (chatRoomPo != null) {
            initView();
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Binds the views, wires the listeners that work before connecting, fills the title and anchor
     * avatar, then opens the connection in getData and builds the emoji pages. The tab and
     * send-icon listeners are not set here; initOnclick adds them once the socket opens.
     */
    private void initView() {
        // 初始化列表集合
        livingRoomContentList = new ArrayList<ChatMsg>();
        everoneChatContentList = new ArrayList<ChatMsg>();
        staticFacesList = FaceNme.getFaceNames();

        fragmentManager = getFragmentManager();
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title_living_room = (TextView) findViewById(R.id.tv_title_living_room);
        tv_connect_lose = (TextView) findViewById(R.id.tv_connect_lose);
        ll_root_view = (LinearLayout) findViewById(R.id.ll_root_view);
        rl_input_view = (RelativeLayout) findViewById(R.id.rl_input_view);
        imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        et_msg_input = (EditText) findViewById(R.id.et_msg_input);
        civ_titlebar_right = (CircularImageView) findViewById(R.id.civ_titlebar_right);
        rl_living_room = (RelativeLayout) findViewById(R.id.rl_living_room);
        rl_everone_chat = (RelativeLayout) findViewById(R.id.rl_everone_chat);
        rl_reply_me = (RelativeLayout) findViewById(R.id.rl_reply_me);
        tv_living_room = (TextView) findViewById(R.id.tv_living_room);
        tv_everone_chat = (TextView) findViewById(R.id.tv_everone_chat);
        tv_reply_me = (TextView) findViewById(R.id.tv_reply_me);
        bottom_line_zbs = findViewById(R.id.bottom_line_zbs);
        bottom_line_djl = findViewById(R.id.bottom_line_djl);
        bottom_line_hfwd = findViewById(R.id.bottom_line_hfwd);
        dot_new_reply = findViewById(R.id.dot_new_reply);
        iv_to_send_msg = (ImageView) findViewById(R.id.iv_to_send_msg);
        iv_face = (ImageView) findViewById(R.id.iv_face);
        ll_face_view = (LinearLayout) findViewById(R.id.ll_face_view);
        btn_msg_send = (Button) findViewById(R.id.btn_msg_send);
        vp_face = (ViewPager) findViewById(R.id.vp_face);
        vp_face.addOnPageChangeListener(new PageChange());
        mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);

        rl_back.setOnClickListener(this);
        civ_titlebar_right.setOnClickListener(this);
        iv_face.setOnClickListener(this);
        btn_msg_send.setOnClickListener(this);

        // Touching empty space on the root dismisses the keyboard and input bar and drops any
        // reply target; returning false lets the touch carry on to whatever view would normally
        // handle it.
        ll_root_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imm.hideSoftInputFromWindow(ll_root_view.getApplicationWindowToken(), 0);
                rl_input_view.setVisibility(View.GONE);
                iv_to_send_msg.setVisibility(View.VISIBLE);
                clearReply();
                return false;
            }
        });
        rl_input_view.setOnClickListener(this);
        // Touching the text box closes the emoji panel so it and the keyboard are not both up;
        // returning false leaves focus and cursor handling to the EditText.
        et_msg_input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideFaceInput();
                return false;
            }
        });
        tv_title_living_room.setText(chatRoomPo.getAnchorName() + "的直播间");

        liverId = chatRoomPo.getAnchorId();

        mImageLoader = ImageLoader.getInstance();
        mImageLoader.displayImage(chatRoomPo.getAnchorImage(), civ_titlebar_right);
        getData();
        initViewPager();
    }

    /**
     * Builds one pager page and one indicator dot per emoji page, so the dot count always matches
     * the page count. The count comes from ExpressionUtil for the face list size and the 6 by 4
     * grid, and each page is given et_msg_input. The first dot is marked by hand because no page
     * change has happened yet to select it.
     */
    private void initViewPager() {
        int pagesize = ExpressionUtil.getPagerCount(staticFacesList.size(), columns, rows);
        for (int i = 0; i < pagesize; i++) {
            views.add(ExpressionUtil.viewPagerItem(this, i, staticFacesList, columns, rows, et_msg_input));
            mDotsLayout.addView(dotsItem());
        }
        FaceVPAdapter faceVPAdapter = new FaceVPAdapter(views);
        vp_face.setAdapter(faceVPAdapter);
        // 默认选中第一个指示点
        mDotsLayout.getChildAt(0).findViewById(R.id.iv_dot)
                .setSelected(true);
    }

    /**
     * Keeps the indicator dots in step with the emoji pager: on each page change every dot is
     * cleared and the one at the new position is selected, so only one dot stays selected.
     */
    class PageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                mDotsLayout.getChildAt(i).findViewById(R.id.iv_dot)
                        .setSelected(false);
            }
            mDotsLayout.getChildAt(position).findViewById(R.id.iv_dot)
                    .setSelected(true);
        }
    }

    /**
     * Inflates one indicator dot without a parent; the caller adds it to mDotsLayout, and the
     * dots' iv_dot child is what gets its selection toggled.
     */
    private View dotsItem() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View layout = layoutInflater.inflate(R.layout.view_dot_blue, null);
        return layout;
    }

    /**
     * Wires the three tabs and the send icon. It is called from onOpen, so before the connection
     * opens these views ignore taps, and no tab can be chosen without a live connection to fetch
     * history.
     */
    private void initOnclick() {
        rl_living_room.setOnClickListener(this);
        rl_everone_chat.setOnClickListener(this);
        rl_reply_me.setOnClickListener(this);
        iv_to_send_msg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.civ_titlebar_right:
                Intent intent = new Intent(LivingRoomActivity.this, OwnerDetailsActivity.class);
                // The anchor id is passed as a string extra.
                intent.putExtra("traderId", "" + chatRoomPo.getAnchorId());
                startActivity(intent);
                break;
            case R.id.rl_living_room:
                hideInputView();
                setTabselection(0);
                break;
            case R.id.rl_everone_chat:
                hideInputView();
                // The open chat and the reply tab need a logged-in user; without one the login
                // screen opens and the current tab stays as it is.
                if (CpdrApplication.user != null) {
                    setTabselection(1);
                } else {
                    Intent loginIntent = new Intent(LivingRoomActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.rl_reply_me:
                hideInputView();
                // The new-reply dot is cleared on any tap of the reply tab, even when the tap ends
                // on the login screen.
                dot_new_reply.setVisibility(View.GONE);
                if (CpdrApplication.user != null) {
                    setTabselection(2);
                } else {
                    Intent loginIntent = new Intent(LivingRoomActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.iv_to_send_msg:
                if (CpdrApplication.user != null) {
                    // An anchor writing in their own room goes to the anchor tab, anyone else to
                    // the open chat, and the input bar opens in both cases.
                    if (CpdrApplication.user.getUserId().intValue() == liverId) {
                        setTabselection(0);
                    } else {
                        setTabselection(1);
                    }
                    showSoftInput();
                } else {
                    Intent loginIntent = new Intent(LivingRoomActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.rl_input_view:
                hideInputView();
                break;
            case R.id.iv_face:
                // The face icon's selected state records whether the emoji panel is open, so this
                // toggles between the panel and the keyboard; opening the panel hides only the
                // keyboard and keeps the input bar.
                if (iv_face.isSelected()) {
                    hideFaceInput();
                    showSoftInput();
                } else {
                    justHideSoftInput();
                    ll_face_view.setVisibility(View.VISIBLE);
                    vp_face.setVisibility(View.VISIBLE);
                    mDotsLayout.setVisibility(View.VISIBLE);
                    iv_face.setSelected(true);
                }
                break;
            case R.id.btn_msg_send:
                // Sending needs a live connection. The text goes with the current reply id, and
                // the box and reply target are cleared only after the send is handed to the
                // connection, so a refused attempt keeps the draft.
                if (jawampConnection.getCurrentConnectStatus() == ConnectStatus.Connected) {
                    jawampConnection.sendMsg(et_msg_input.getText().toString(), replyMsgId);
                    et_msg_input.setText("");
                    clearReply();
                } else {
                    ToastUtils.showShort(LivingRoomActivity.this, "服务器连接失败！");
                }
                break;
        }
    }

    //tab选择
    private void setTabselection(int index) {
        // Hides the previous tab's fragment and clears its highlight, then shows the requested
        // one, creating and adding it on first use so later switches keep each fragment and its
        // contents. Index 0 is the anchor tab, 1 the open chat and 2 the replies, and all fragment
        // changes go into one transaction.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        clearStatus(oldTab, transaction);
        switch (index) {
            case 0:
                if (livingRoomFragment == null) {
                    livingRoomFragment = new LivingRoomFragment();
                    livingRoomFragment.setChatRoomPo(chatRoomPo);
                    // The anchor history is asked for only once the fragment reports it is ready,
                    // so the ANCHOR callback can hand the list over without a null check; new
                    // anchor messages are listened for from then on.
                    livingRoomFragment.setFragmentInitCompletedListener(new FragmentInitCompletedListener() {
                        @Override
                        public void onCompleted() {
                            jawampConnection.getHistory(HistoryMsgType.ANCHOR);
                            jawampConnection.registNewMainMsgListenner();
                        }
                    });
                    transaction.add(R.id.fragment_live, livingRoomFragment);
                } else {
                    transaction.show(livingRoomFragment);
                }
                tv_living_room.setSelected(true);
                bottom_line_zbs.setVisibility(View.VISIBLE);
                break;
            case 1:
                if (everoneChatFragment == null) {
                    everoneChatFragment = new EveroneChatFragment();
                    everoneChatFragment.setFragmentInitCompletedListener(new FragmentInitCompletedListener() {
                        @Override
                        public void onCompleted() {
                            Log.e("开始获取历史记录！", "大家聊的记录");
                            // An empty list means chat history has not been loaded yet, so it is
                            // requested and live chat messages are subscribed. Otherwise the
                            // messages collected while the tab was closed are handed over
                            // directly, including those from a history request the reply tab made.
                            if (everoneChatContentList.size() == 0) {
                                jawampConnection.getHistory(HistoryMsgType.ALL);
                                jawampConnection.registNewChatMsgListener();
                            } else {
                                everoneChatFragment.addHistoryMsg(everoneChatContentList);
                            }
                        }
                    });
                    everoneChatFragment.setOnReplyOtherListener(new OnReplyOtherListener() {
                        @Override
                        public void onReply(String msgId, String msgContent) {
                            setReply(msgId, msgContent);
                            showSoftInput();
                        }
                    });
                    transaction.add(R.id.fragment_live, everoneChatFragment);
                } else {
                    transaction.show(everoneChatFragment);
                }
                tv_everone_chat.setSelected(true);
                bottom_line_djl.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (replyMeFragment == null) {
                    replyMeFragment = new ReplyMeFragment();
                    replyMeFragment.setOnReplyOtherListener(new OnReplyOtherListener() {
                        @Override
                        public void onReply(String msgId, String msgContent) {
                            setReply(msgId, msgContent);
                            showSoftInput();
                        }
                    });
                    // Opening the reply tab before the chat tab still requests the full chat
                    // history; when it arrives and there is still no chat fragment, the ALL branch
                    // subscribes to live chat messages.
                    if (everoneChatFragment == null) {
                        jawampConnection.getHistory(HistoryMsgType.ALL);
                    }
                    // The reply list is whatever REPLY history has delivered so far; before the
                    // first batch it is still null.
                    replyMeFragment.addHistoryMsg(replyMeContentList);
                    transaction.add(R.id.fragment_live, replyMeFragment);
                } else {
                    transaction.show(replyMeFragment);
                }
                tv_reply_me.setSelected(true);
                bottom_line_hfwd.setVisibility(View.VISIBLE);
                break;
        }
        // 记录当前的tab
        oldTab = index;
        // commitAllowingStateLoss lets the switch be committed even after the activity's state has
        // been saved, at the cost of that change not being restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Undoes the highlight, underline and fragment of the given tab inside the caller's
     * transaction. A fragment not yet created is skipped, and any index outside 0 to 2, such as
     * the initial -1, does nothing.
     */
    private void clearStatus(int index, FragmentTransaction transaction) {
        switch (index) {
            case 0:
                tv_living_room.setSelected(false);
                bottom_line_zbs.setVisibility(View.GONE);
                if (livingRoomFragment != null) {
                    transaction.hide(livingRoomFragment);
                }
                break;
            case 1:
                tv_everone_chat.setSelected(false);
                bottom_line_djl.setVisibility(View.GONE);
                if (everoneChatFragment != null) {
                    transaction.hide(everoneChatFragment);
                }
                break;
            case 2:
                tv_reply_me.setSelected(false);
                bottom_line_hfwd.setVisibility(View.GONE);
                if (replyMeFragment != null) {
                    transaction.hide(replyMeFragment);
                }
                break;
        }
    }

    /**
     * Opens the room's socket connection. Every callback below that touches state runs its work
     * through runOnUiThread, so the message lists and views only change on the UI thread.
     */
    private void getData() {
        // 初始化socket
        jawampConnection = new JawampConnection(Urls.DOMAIN_WEB_SOCKET, new JawampConnectionHandler() {
            @Override
            public void onOpen() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("jawam初始化完成！", "调用了open（）");
                        // The banner is hidden and given its failure text here, so onClose later
                        // only has to show it.
                        tv_connect_lose.setVisibility(View.GONE);
                        tv_connect_lose.setText("服务器连接失败！");
                        // Tab selection starts only now, because the anchor tab's fragment asks
                        // for history through this connection as soon as it is ready.
                        initOnclick();
                        setTabselection(0);
                    }
                });

            }

            @Override
            public void onReconnected() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_connect_lose.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onClose(int errorCode, String reason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_connect_lose.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onChatMsg(final ChatMsg msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // New chat messages are kept even if the chat tab was never opened, so
                        // they are already there when it is.
                        everoneChatContentList.add(msg);
                        if (everoneChatFragment != null)
                            everoneChatFragment.refreshMsg();
                    }
                });
            }

            @Override
            public void onMainMsg(final ChatMsg msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        livingRoomContentList.add(msg);
                        if (livingRoomFragment != null)
                            livingRoomFragment.refreshMsg();
                    }
                });
            }

            @Override
            public void onHistoryMessages(final ArrayList<ChatMsg> historyMsgs, final HistoryMsgType historyMsgType) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (historyMsgType) {
                            case ALL:
                                everoneChatContentList.addAll(historyMsgs);
                                // With no chat fragment yet, which happens when the reply tab
                                // asked for this history, live chat messages are subscribed here
                                // instead of in the chat tab's ready callback.
                                if (everoneChatFragment != null) {
                                    everoneChatFragment.addHistoryMsg(everoneChatContentList);
                                } else {
                                    jawampConnection.registNewChatMsgListener();
                                }
                                break;
                            case ANCHOR:
                                livingRoomContentList.addAll(historyMsgs);
                                // Only the anchor tab's ready callback asks for ANCHOR history, so
                                // the fragment exists by the time this runs.
                                livingRoomFragment.addHistoryMsg(livingRoomContentList);
                                break;
                            case REPLY:
                                // The first REPLY batch becomes the reply list itself, handed to
                                // a reply tab already open. Later batches only trigger a refresh.
                                if (replyMeContentList == null) {
                                    replyMeContentList = historyMsgs;
                                    if (replyMeFragment != null) {
                                        replyMeFragment.addHistoryMsg(replyMeContentList);
                                    }
                                } else {
                                    if (replyMeFragment != null) {
                                        replyMeFragment.refreshMsg();
                                    }
                                }
                                break;
                        }
                    }
                });
            }

            @Override
            public void onMsgSendSucces() {
                //暂无处理
            }

            @Override
            public void onNewReplyMsg(final boolean isReplyother) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (replyMeFragment != null)
                            replyMeFragment.refreshMsg();
                        // The dot is shown only when the reply tab is not the current one and
                        // isReplyother is false; the reply tab's own click hides it again.
                        if (oldTab != 2&&!isReplyother) {
                            dot_new_reply.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }, chatRoomPo.getRoomId());
    }

    /**
     * Swaps the send icon for the input bar, focuses the text box and raises the keyboard; posting
     * with runOnUiThread keeps this on the UI thread whoever calls it.
     */
    private void showSoftInput() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iv_to_send_msg.setVisibility(View.GONE);
                rl_input_view.setVisibility(View.VISIBLE);
                et_msg_input.setFocusable(true);
                et_msg_input.setFocusableInTouchMode(true);
                et_msg_input.requestFocus();
                imm.showSoftInput(et_msg_input, 0);
            }
        });
    }

    /**
     * Closes the emoji panel and unselects the face icon, which the face toggle reads as closed.
     */
    private void hideFaceInput() {
        ll_face_view.setVisibility(View.GONE);
        vp_face.setVisibility(View.GONE);
        mDotsLayout.setVisibility(View.GONE);
        iv_face.setSelected(false);
    }

    /**
     * Fully dismisses the input: reply target, focus, keyboard, input bar and emoji panel are all
     * reset and the send icon comes back. Every tab tap calls it first.
     */
    private void hideInputView() {
        clearReply();
        et_msg_input.clearFocus();
        imm.hideSoftInputFromWindow(ll_root_view.getApplicationWindowToken(), 0);
        rl_input_view.setVisibility(View.GONE);
        iv_to_send_msg.setVisibility(View.VISIBLE);
        hideFaceInput();
    }

    /**
     * Drops only the keyboard, leaving the input bar and reply target in place so the emoji panel
     * can take the keyboard's spot.
     */
    private void justHideSoftInput() {
        et_msg_input.clearFocus();
        imm.hideSoftInputFromWindow(ll_root_view.getApplicationWindowToken(), 0);
    }

    /**
     * Long quotes are cut to their first 7 characters plus an ellipsis in the hint: a 10-character
     * message abcdefghij shows as abcdefg..., while one of 7 or fewer is shown whole. The message
     * id itself is kept whole for the next send.
     */
    private void setReply(String msgId, String msgContent) {
        if (msgContent.length() > 7) {
            msgContent = msgContent.substring(0, 7) + "...";
        }
        et_msg_input.setHint("回复：" + msgContent);
        replyMsgId = msgId;

    }

    /**
     * Restores the normal hint and the empty reply id, so the next send is a plain message.
     */
    private void clearReply() {
        et_msg_input.setHint("输入消息");
        replyMsgId = "";
    }

    /**
     * A login reaching this activity tells the connection to set its user info; delivery on the
     * main thread matches the rest of the UI work.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(LoginSucceedEvent loginSucceedEvent) {

        jawampConnection.setUserInfo();
    }

    /**
     * Registration events are received but change nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(RegistedEvent registedEvent) {

    }

    /**
     * Closes the room connection; the null check covers an activity created without a room, where
     * getData never ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (jawampConnection != null) {
            jawampConnection.close();
        }
        EventBus.getDefault().unregister(this);
    }
}
