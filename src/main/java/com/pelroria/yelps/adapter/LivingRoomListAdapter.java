/*
 * Lists live rooms: each ChatRoomPo becomes a row with the anchor's avatar, a status badge, and
 * the room's name, tag and brief. Row views are inflated once and reused through a ViewHolder kept
 * in the view tag. Each bind restyles the badge from the room status and shows a bottom divider on
 * the final row only.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.entity.ChatRoomPo;
import com.pelroria.yelps.views.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LivingRoomListAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    /**
     * Held by reference, and getCount reads its current size, so changes to this list appear once
     * notifyDataSetChanged is called.
     */
    List<ChatRoomPo> roomInfos;
    private ImageLoader mImageLoader;

    public LivingRoomListAdapter(List<ChatRoomPo> list, Context context) {
        this.roomInfos = list;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return roomInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return roomInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChatRoomPo chatRoomPo = roomInfos.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_trader_live, parent, false);
            holder = new ViewHolder();
            holder.riv_tade_headerImg = (CircularImageView) convertView.findViewById(R.id.riv_tade_headerImg);
            holder.tv_live_state = (TextView) convertView.findViewById(R.id.tv_live_state);
            holder.tv_live_room_name = (TextView) convertView.findViewById(R.id.tv_live_room_name);
            holder.iv_living = (ImageView) convertView.findViewById(R.id.iv_living);
            holder.tv_tag_live_room = (TextView) convertView.findViewById(R.id.tv_tag_live_room);
            holder.tv_describe_live_room = (TextView) convertView.findViewById(R.id.tv_describe_live_room);
            holder.bottom_line = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The avatar is loaded through the shared ImageLoader instance into the head view of the
        // row being bound.
        mImageLoader.displayImage(chatRoomPo.getAnchorImage(), holder.riv_tade_headerImg);
        // The status string picks the badge styling: LIVING shows the live icon with a red,
        // live-style badge; SUSPEND and ENDED hide the icon and share the muted style, differing
        // only in their label.
        switch (chatRoomPo.getRoomStatus()) {
            case "LIVING":
                holder.iv_living.setVisibility(View.VISIBLE);
                holder.tv_live_state.setBackgroundResource(R.drawable.tab_state_living);
                holder.tv_live_state.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                holder.tv_live_state.setText(R.string.living);
                break;
            case "SUSPEND":
                holder.iv_living.setVisibility(View.GONE);
                holder.tv_live_state.setBackgroundResource(R.drawable.tab_state_unlive);
                holder.tv_live_state.setTextColor(ContextCompat.getColor(mContext, R.color.text_live));
                holder.tv_live_state.setText(R.string.suspend);
                break;
            case "ENDED":
                holder.iv_living.setVisibility(View.GONE);
                holder.tv_live_state.setBackgroundResource(R.drawable.tab_state_unlive);
                holder.tv_live_state.setTextColor(ContextCompat.getColor(mContext, R.color.text_live));
                holder.tv_live_state.setText(R.string.ended);
                break;
        }
        holder.tv_live_room_name.setText(chatRoomPo.getRoomName());
        holder.tv_tag_live_room.setText(chatRoomPo.getAnchorTag());
        holder.tv_describe_live_room.setText(chatRoomPo.getRoomBrief());

        // Only the last row shows the divider; for example, with 5 rooms only position 4 does.
        // Other rows hide it explicitly so a recycled last row does not keep it.
        if (position == roomInfos.size() - 1) {
            holder.bottom_line.setVisibility(View.VISIBLE);
        } else {
            holder.bottom_line.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        CircularImageView riv_tade_headerImg;
        TextView tv_live_state;
        TextView tv_live_room_name;
        TextView tv_tag_live_room;
        View bottom_line;
        TextView tv_describe_live_room;
        ImageView iv_living;
    }
}
