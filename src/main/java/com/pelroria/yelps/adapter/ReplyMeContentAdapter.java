/*
 * Shows reply messages, each row pairing a ChatMsg with the earlier message it answers, read from
 * the Pre-prefixed getters. getView reuses or inflates an item_reply_me row and then shows one of
 * two sections. It picks the first when the sender's id differs from CpdrApplication.user and the
 * second otherwise. Both sections take the same data, the message and the earlier one, into
 * different views. Times use an HH:mm format, and message text goes through ExpressionUtil.prase
 * to become spannable text. The host tag reads the static LivingRoomActivity.liverId, so it
 * reflects whatever that value is when a row binds.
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

public class ReplyMeContentAdapter extends BaseAdapter {

	Context mContext;
	List<ChatMsg> list;
	LayoutInflater inflater;

	public ReplyMeContentAdapter(Context context, List<ChatMsg> platformMessageList) {
		this.mContext=context;
		this.inflater = LayoutInflater.from(context);
		this.list=platformMessageList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, not message ids.
		return position;
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * One formatter, created with the adapter, serves every row and shows only hour and minute in
	 * the default locale, so messages on different days with the same clock time look the same.
	 */
	SimpleDateFormat format2 = new SimpleDateFormat("HH:mm", Locale.getDefault());

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsg chatMsg = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_reply_me, parent, false);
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
		// CpdrApplication.user is read on every bind, so it must be set before the list draws.
		// Each branch sets both sections' visibility, so a recycled row never shows both.
		if (chatMsg.getUserId() != CpdrApplication.user.getUserId()) {
			viewHolder.ll_me_reply_other.setVisibility(View.GONE);
			viewHolder.ll_other_reply_me.setVisibility(View.VISIBLE);
			// The zero check keeps the host tag hidden when no host id is set, even for a message
			// whose user id is 0.
			if (LivingRoomActivity.liverId != 0 && chatMsg.getUserId() == LivingRoomActivity.liverId) {
				viewHolder.tv_liver_tag.setVisibility(View.VISIBLE);
            } else {
				viewHolder.tv_liver_tag.setVisibility(View.GONE);
            }
			// In this branch the sender's name, time and text fill the tv_username group, and the
			// earlier message fills the tv_usename_my group.
			viewHolder.tv_username.setText(chatMsg.getUserName());
			viewHolder.tv_from_msg_time.setText(format2.format(chatMsg.getTime()));
			SpannableStringBuilder sb0 = ExpressionUtil.prase(mContext, chatMsg.getContent());
			viewHolder.tv_msg_other_reply_me.setText(sb0);
			viewHolder.tv_usename_my.setText(chatMsg.getPreUserName());
			viewHolder.tv_send_time.setText(format2.format(chatMsg.getPreTime()));
			SpannableStringBuilder sb = ExpressionUtil.prase(mContext, chatMsg.getPreContent());
			viewHolder.tv_my_msg_content.setText(sb);
		} else {
			// The user's own message and the message it answers go into the second section's
			// views, formatted the same way as the first branch.
			viewHolder.ll_me_reply_other.setVisibility(View.VISIBLE);
			viewHolder.ll_other_reply_me.setVisibility(View.GONE);
			viewHolder.tv_my_msg_time.setText(format2.format(chatMsg.getTime()));
			viewHolder.tv_username_my_me_reply_other.setText(chatMsg.getUserName());
			SpannableStringBuilder sb0 = ExpressionUtil.prase(mContext, chatMsg.getContent());
			viewHolder.tv_msg_content_i_reply_other.setText(sb0);
			viewHolder.tv_usename_other_i_repled.setText(chatMsg.getPreUserName());
			viewHolder.tv_send_time_other.setText(format2.format(chatMsg.getPreTime()));
			SpannableStringBuilder sb = ExpressionUtil.prase(mContext, chatMsg.getPreContent());
			viewHolder.tv_msg_content_other.setText(sb);
		}
		return convertView;
	}

	/**
	 * Caches every child view of the row once at inflation; the whole set is stored as the row's
	 * tag.
	 */
	class ViewHolder {
            LinearLayout ll_other_reply_me;
            TextView tv_liver_tag;
            TextView tv_username;
            TextView tv_from_msg_time;
            TextView tv_msg_other_reply_me;
            LinearLayout ll_old_msg_me;
            TextView tv_usename_my;
            TextView tv_send_time;
            TextView tv_my_msg_content;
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
