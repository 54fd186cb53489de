/*
 * Lists reply messages and, on a long press, opens a small popup above the pressed row that offers
 * reply or copy. Messages can arrive through addHistoryMsg before or after the view exists, and
 * whichever of initView and addHistoryMsg runs second builds the adapter. Reply hands the message
 * id and text to the registered OnReplyOtherListener. Copy puts the text on the clipboard and
 * shows a toast.
 */
package com.pelroria.yelps.fragment;

import android.app.Fragment;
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
import com.pelroria.yelps.adapter.ReplyMeContentAdapter;
import com.pelroria.yelps.entity.ChatMsg;
import com.pelroria.yelps.tool.DensityUtils;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.List;

public class ReplyMeFragment extends Fragment{
    ReplyMeContentAdapter replyMeContentAdapter;
    List<ChatMsg> replymeContentList;
    ListView lv_reply_me;
    View foot_view_empty;
    View rootView;
    PopupWindow popupWindow;
    /**
     * The host sets this through setOnReplyOtherListener, and while it is null the reply button
     * does nothing.
     */
    private OnReplyOtherListener onReplyOtherListener;

    public void setOnReplyOtherListener(OnReplyOtherListener onReplyOtherListener) {
        this.onReplyOtherListener = onReplyOtherListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_reply_me,container,false);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        lv_reply_me= (ListView) view.findViewById(R.id.lv_reply_me);
        foot_view_empty=LayoutInflater.from(getActivity()).inflate(R.layout.foot_view_empty,null);
        // The footer is added before setAdapter, which older platform versions require for footer
        // views.
        lv_reply_me.addFooterView(foot_view_empty);
        // This covers the case where addHistoryMsg ran before the view existed and only stored the
        // list.
        if(replymeContentList!=null){
            replyMeContentAdapter=new ReplyMeContentAdapter(getActivity(),replymeContentList);
            lv_reply_me.setAdapter(replyMeContentAdapter);
        }

        lv_reply_me.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The size check skips the footer row, whose position equals the list size.
                if(replymeContentList!=null&&i<replymeContentList.size()){
                    showPopupWindow(view,replymeContentList.get(i).getMsgId(),replymeContentList.get(i).getContent());
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    public void addHistoryMsg(List<ChatMsg> msgs){
        replymeContentList=msgs;
        // Before onCreateView the list is only stored, and initView builds the adapter from it
        // later.
        if (lv_reply_me!=null){
            replyMeContentAdapter=new ReplyMeContentAdapter(getActivity(),replymeContentList);
            lv_reply_me.setAdapter(replyMeContentAdapter);
        }
    }
    public void refreshMsg(){
        // This does nothing until initView or addHistoryMsg has created an adapter.
        if(replyMeContentAdapter!=null){
            replyMeContentAdapter.notifyDataSetChanged();
        }
    }


    private void showPopupWindow(View view, final String replyMsgId, final String msgContent) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popview_live, null);
        Button btn_reply = (Button) contentView.findViewById(R.id.btn_reply);
        btn_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed only after a reply has been handed on, so with no
                // listener it stays open.
                if (onReplyOtherListener != null) {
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
        // The last argument makes the popup focusable.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //显示PopupWindow
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // x is half the row width minus 80 dp in pixels, and y is the row's screen top minus 45 dp
        // in pixels. For example, a 1080 px row whose top is at 600 px, with 80 dp and 45 dp
        // converting to 240 and 135 px, places the popup at (300, 465).
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (view.getWidth() / 2) - DensityUtils.dp2px(getActivity(), 80), location[1] - DensityUtils.dp2px(getActivity(), 45));

    }

    private void copyMsg(String msg) {
        ClipboardManager cmb = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(msg);
        ToastUtils.showShort(getActivity(),"消息复制成功！");
    }
}
