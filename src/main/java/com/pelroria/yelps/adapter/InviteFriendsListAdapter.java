/*
 * Feeds a list view with invited friends, one row per FriendsInfo in the list passed to the
 * constructor, which the adapter holds by reference. getView inflates the row layout once per new
 * row, caches its three text views in a ViewHolder stored as the view's tag, and on reuse reads
 * them back from the tag. It then fills in the name, registration date and registration time, and
 * stripes the row background by position.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.entity.FriendsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class InviteFriendsListAdapter extends BaseAdapter {

    private ArrayList<FriendsInfo> inviteFriendsList;
    LayoutInflater inflater;
    /**
     * Date and time of registration go to separate text views, so one timestamp is formatted
     * twice, once with each of these two patterns.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat format2 = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private Context mContext;

    public InviteFriendsListAdapter(Context context, ArrayList<FriendsInfo> inviteFriendsList) {
        this.inviteFriendsList = inviteFriendsList;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return inviteFriendsList.size();
    }

    @Override
    public Object getItem(int position) {
        return inviteFriendsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendsInfo friendsInfo = inviteFriendsList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_invited_friend, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_friend_name = (TextView) convertView.findViewById(R.id.tv_friend_name);
            viewHolder.tv_regist_date = (TextView) convertView.findViewById(R.id.tv_regist_date);
            viewHolder.tv_regist_time = (TextView) convertView.findViewById(R.id.tv_regist_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set a colour because rows are recycled; even positions (0, 2, 4…) get the
        // tinted colour and odd ones white.
        if ((position % 2) == 0) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.invite_friend_bgc));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        viewHolder.tv_friend_name.setText(friendsInfo.getFriendName());
        // A missing registration time shows "--" in both fields; setting text in both branches
        // also replaces text left over from a recycled row.
        if (friendsInfo.getRegisterTime() == null) {
            viewHolder.tv_regist_date.setText("--");
            viewHolder.tv_regist_time.setText("--");
        } else {
            viewHolder.tv_regist_date.setText(format.format(friendsInfo.getRegisterTime()));
            viewHolder.tv_regist_time.setText(format2.format(friendsInfo.getRegisterTime()));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_friend_name, tv_regist_date, tv_regist_time;
    }
}
