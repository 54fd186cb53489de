/*
 * Lays out a chat message list, drawing each message in one of two styles depending on whether the
 * current user sent it. Every row holds both layouts; getView shows one and hides the other, then
 * fills in sender, time and content, with emoticons parsed from the text. When a message quotes an
 * earlier one, the quoted author, time and text appear in a nested block. Messages from the room's
 * host get an extra tag.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.LivingRoomActivity;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.entity.ChatMsg;
import com.pelroria.yelps.tool.ExpressionUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class EveroneChatContentAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater layoutInflater;
    List<ChatMsg> chatMsgs;
    /**
     * Taken once when the adapter is built, so which side a message is drawn on follows the user
     * logged in at that time.
     */
    int userId = CpdrApplication.user.getUserId();
    /**
     * Formats times as hour and minute only, e.g. 14:05.
     */
    SimpleDateFormat format2 = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public EveroneChatContentAdapter(Context context, List<ChatMsg> msgs) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        chatMsgs = msgs;
    }

    @Override
    public int getCount() {
        return chatMsgs.size();
    }

    @Override
    public Object getItem(int i) {
        return chatMsgs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final ChatMsg chatMsg = chatMsgs.get(position);
        // On first use the row is inflated and all of its children are looked up once; later binds
        // reuse them from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_everone_chat, parent, false);
            viewHolder.ll_other_reply_me = (LinearLayout) convertView.findViewById(R.id.ll_other_reply_me);
            viewHolder.tv_liver_tag = (TextView) convertView.findViewById(R.id.tv_liver_tag);
            viewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.tv_from_msg_time = (TextView) convertView.findViewById(R.id.tv_from_msg_time);
            viewHolder.tv_msg_other_reply_me = (TextView) convertView.findViewById(R.id.tv_msg_other_reply_me);
            viewHolder.ll_old_msg_me = (LinearLayout) convertView.findViewById(R.id.ll_old_msg_me);
            viewHolder.tv_usename_my = (TextView) convertView.findViewById(R.id.tv_usename_my);
            viewHolder.tv_send_time = (TextView) convertView.findViewById(R.id.tv_send_time);
            viewHolder.tv_my_msg_content = (TextView) convertView.findViewById(R.id.tv_my_msg_content);
            viewHolder.ll_me_reply_other = (LinearLayout) convertView.findViewById(R.id.ll_me_reply_other);
            viewHolder.tv_my_msg_time = (TextView) convertView.findViewById(R.id.tv_my_msg_time);
            viewHolder.tv_username_my_me_reply_other = (TextView) convertView.findViewById(R.id.tv_username_my_me_reply_other);
            viewHolder.tv_msg_content_i_reply_other = (TextView) convertView.findViewById(R.id.tv_msg_content_i_reply_other);
            viewHolder.ll_old_msg = (LinearLayout) convertView.findViewById(R.id.ll_old_msg);
            viewHolder.tv_usename_other_i_repled = (TextView) convertView.findViewById(R.id.tv_usename_other_i_repled);
            viewHolder.tv_send_time_other = (TextView) convertView.findViewById(R.id.tv_send_time_other);
            viewHolder.tv_msg_content_other = (TextView) convertView.findViewById(R.id.tv_msg_content_other);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Not from the current user, so the incoming layout is shown and the outgoing one hidden,
        // which keeps a recycled row from showing both.
        if (chatMsg.getUserId() != userId) {
            viewHolder.ll_me_reply_other.setVisibility(View.GONE);
            viewHolder.ll_other_reply_me.setVisibility(View.VISIBLE);
            // A liverId of 0 means no host is known, so the tag stays hidden even for a sender
            // whose id is 0.
            if (LivingRoomActivity.liverId != 0 && chatMsg.getUserId() == LivingRoomActivity.liverId) {
                viewHolder.tv_liver_tag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_liver_tag.setVisibility(View.GONE);
            }
            viewHolder.tv_username.setText(chatMsg.getUserName());
            viewHolder.tv_from_msg_time.setText(format2.format(chatMsg.getTime()));
            // Content goes through the expression parser so that emoticon codes become spans
            // before display.
            SpannableStringBuilder sb = ExpressionUtil.prase(mContext, chatMsg.getContent());
            viewHolder.tv_msg_other_reply_me.setText(sb);
            // A previous-user id of 0 means the message quotes nothing, so the quoted block is
            // hidden.
            if (chatMsg.getPreUserId() == 0) {
                viewHolder.ll_old_msg_me.setVisibility(View.GONE);
            } else {
                viewHolder.ll_old_msg_me.setVisibility(View.VISIBLE);
                viewHolder.tv_usename_my.setText(chatMsg.getPreUserName());
                viewHolder.tv_send_time.setText(format2.format(chatMsg.getPreTime()));
                sb = ExpressionUtil.prase(mContext, chatMsg.getPreContent());
                viewHolder.tv_my_msg_content.setText(sb);
            }
        } else {
            // For the current user's own messages, the sender name is always the fixed label,
            // never the stored user name.
            viewHolder.ll_me_reply_other.setVisibility(View.VISIBLE);
            viewHolder.ll_other_reply_me.setVisibility(View.GONE);
            viewHolder.tv_my_msg_time.setText(format2.format(chatMsg.getTime()));
            viewHolder.tv_username_my_me_reply_other.setText("我");
            SpannableStringBuilder sb = ExpressionUtil.prase(mContext, chatMsg.getContent());
            viewHolder.tv_msg_content_i_reply_other.setText(sb);
            // The same quoting rule as for incoming messages, applied to the outgoing layout's own
            // quote block.
            if (chatMsg.getPreUserId() == 0) {
                viewHolder.ll_old_msg.setVisibility(View.GONE);
            } else {
                viewHolder.ll_old_msg.setVisibility(View.VISIBLE);
                viewHolder.tv_usename_other_i_repled.setText(chatMsg.getPreUserName());
                viewHolder.tv_send_time_other.setText(format2.format(chatMsg.getPreTime()));
                sb = ExpressionUtil.prase(mContext, chatMsg.getPreContent());
                viewHolder.tv_msg_content_other.setText(sb);
            }
        }
        return convertView;
    }

    /**
     * Holds every child of both layouts, since either layout may be shown after a row is recycled.
     */
    class ViewHolder {
        LinearLayout ll_other_reply_me;
        TextView tv_username;
        TextView tv_from_msg_time;
        TextView tv_msg_other_reply_me;
        LinearLayout ll_old_msg_me;
        TextView tv_send_time;
        TextView tv_usename_my;
        TextView tv_my_msg_content;
        TextView tv_liver_tag;
        LinearLayout ll_me_reply_other;
        TextView tv_my_msg_time;
        TextView tv_username_my_me_reply_other;
        TextView tv_msg_content_i_reply_other;
        LinearLayout ll_old_msg;
        TextView tv_usename_other_i_repled;
        TextView tv_send_time_other;
        TextView tv_msg_content_other;
    }
}
