/*
 * Shows a chat message list in a ListView and lets the user long-press a message to open a small
 * popup for replying to it or copying it. The host hands over the message list through
 * addHistoryMsg, then calls refreshMsg after changing it, and both scroll to the newest message.
 * Replies leave through OnReplyOtherListener with the message id and text, while copying goes
 * straight to the system clipboard. The init-completed listener fires while the view is being
 * built, so it must be set before the fragment creates its view.
 */
package com.pelroria.yelps.fragment;

import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelroria.yelps.R;
import com.pelroria.yelps.adapter.EveroneChatContentAdapter;
import com.pelroria.yelps.entity.ChatMsg;
import com.pelroria.yelps.tool.DensityUtils;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.List;

public class EveroneChatFragment extends Fragment {

    EveroneChatContentAdapter everoneChatContentAdapter;
    List<ChatMsg> chatMsgs;

    ListView lv_everone_chat;

    View rootView;
    /**
     * Blank footer under the last message; its position equals the message count, which is why
     * long presses check the index.
     */
    View foot_view_empty;
    /**
     * The popup most recently shown; each long press replaces it, and the button handlers dismiss
     * whatever this field holds.
     */
    PopupWindow popupWindow;

    //初始化完成监听器
    private FragmentInitCompletedListener fragmentInitCompletedListener;

    public void setFragmentInitCompletedListener(FragmentInitCompletedListener fragmentInitCompletedListener) {
        this.fragmentInitCompletedListener = fragmentInitCompletedListener;
    }

    private OnReplyOtherListener onReplyOtherListener;

    public void setOnReplyOtherListener(OnReplyOtherListener onReplyOtherListener) {
        this.onReplyOtherListener = onReplyOtherListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_everone_chat, container, false);

        initView(rootView);

        return rootView;
    }

    private void initView(View view) {
        lv_everone_chat = (ListView) view.findViewById(R.id.lv_everone_chat);
        foot_view_empty = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view_empty, null);
        lv_everone_chat.addFooterView(foot_view_empty);

        // Fires synchronously inside onCreateView, after the ListView exists, so a listener set
        // afterwards is not called for this view.
        if (fragmentInitCompletedListener != null) {
            fragmentInitCompletedListener.onCompleted();
        }

        //长按回复对方
        lv_everone_chat.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Skips the footer: with 10 messages the footer sits at position 10, and 10 < 10
                // fails.
                if (i < chatMsgs.size()) {
                    //弹出回复/复制弹窗
                    showPopupWindow(view, chatMsgs.get(i).getMsgId(), chatMsgs.get(i).getContent());
                }

                return false;
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 添加历史消息 , 显示最新消息
     *
     * @param chatMsgs
     */
    public void addHistoryMsg(List<ChatMsg> chatMsgs) {
        // The caller's list is kept by reference; refreshMsg only notifies the adapter, so new
        // messages are expected to be added to this same list.
        this.chatMsgs = chatMsgs;
        everoneChatContentAdapter = new EveroneChatContentAdapter(getActivity(), this.chatMsgs);
        lv_everone_chat.setAdapter(everoneChatContentAdapter);
        // Selecting position getCount() jumps to the footer at the bottom; with 10 messages that
        // is position 10.
        lv_everone_chat.setSelection(everoneChatContentAdapter.getCount());
    }

    public void refreshMsg() {
        // Does nothing until addHistoryMsg has created the adapter.
        if (everoneChatContentAdapter != null) {
            everoneChatContentAdapter.notifyDataSetChanged();
            lv_everone_chat.setSelection(everoneChatContentAdapter.getCount());
        }
    }

    private void showPopupWindow(View view, final String replyMsgId, final String msgContent) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popview_live, null);
        Button btn_reply = (Button) contentView.findViewById(R.id.btn_reply);
        btn_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the reply button neither acts nor closes the popup.
                if (null != onReplyOtherListener) {
                    onReplyOtherListener.onReply(replyMsgId, msgContent);
                    popupWindow.dismiss();
                }
            }
        });
        Button btn_copy = (Button) contentView.findViewById(R.id.btn_copy);
        btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyMsg(msgContent);
                popupWindow.dismiss();
            }
        });
        // Focusable so the popup takes touch and back events, and with the background set below a
        // touch outside closes it.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //设置popwindow的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        //设置popwindow显示位置
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // x is half the row width minus 80 dp, and y is 45 dp above the row's top on screen; e.g.
        // a 1080 px row at screen y 900, with 80 dp as 240 px and 45 dp as 135 px, gives (300,
        // 765).
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, view.getWidth() / 2 - DensityUtils.dp2px(getActivity(), 80), location[1] - DensityUtils.dp2px(getActivity(), 45));
    }

    /**
     * 复制消息内容
     */
    private void copyMsg(String msg) {
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, msg));
        ToastUtils.showShort(getActivity(), "消息复制成功！");
    }
}
