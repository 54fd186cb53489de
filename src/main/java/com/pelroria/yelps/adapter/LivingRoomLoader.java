/*
 * Builds live room entries directly into a ViewGroup rather than through an adapter-backed list.
 * notifyDataSetChanged first makes sure there are at least as many item views as rooms, creating
 * the missing ones on an IO thread. Then, on the main thread, refreshViews binds each room to a
 * view and re-adds them to the container. Views are kept in a synchronized list and reused across
 * calls; the list grows but is never trimmed, so only its first chatRoomPos.size() entries are
 * shown.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.LivingRoomActivity;
import com.pelroria.yelps.entity.ChatRoomPo;
import com.pelroria.yelps.tool.DateUtils;
import com.pelroria.yelps.views.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 直播间列表加载，按数据数量创建条目视图并填充到容器中
 */
public class LivingRoomLoader {

    ViewGroup viewGroup;
    Context context;
    /**
     * Pool of item views, matched by index to chatRoomPos; it is synchronized because it is filled
     * off the main thread and read on it.
     */
    private List<View> views = Collections.synchronizedList(new ArrayList<View>());
    private List<ChatRoomPo> chatRoomPos;
    private ImageLoader imageLoader;

    LayoutInflater inflater;

    public LivingRoomLoader(Context context, ViewGroup viewGroup, List<ChatRoomPo> chatRoomPos) {
        this.context = context;
        this.viewGroup = viewGroup;
        this.chatRoomPos = chatRoomPos;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Inflates one item without attaching it, using the container as layout parent, and stores its
     * ViewHolder in the tag for setData to read back.
     */
    private View createView() {
        ViewHolder viewHolder = new ViewHolder();
        View view = inflater.inflate(R.layout.item_living_room, viewGroup, false);
        viewHolder.civ_trader_head = (CircularImageView) view.findViewById(R.id.civ_trader_headerImg);
        viewHolder.civ_trader_level = (ImageView) view.findViewById(R.id.iv_level_trader);
        viewHolder.tv_live_status = (TextView) view.findViewById(R.id.tv_live_status);
        viewHolder.tv_liver_name = (TextView) view.findViewById(R.id.tv_liver_name);
        viewHolder.tv_living_time = (TextView) view.findViewById(R.id.tv_living_time);
        viewHolder.tv_living_theme = (TextView) view.findViewById(R.id.tv_living_theme);
        view.setTag(viewHolder);
        return view;
    }

    public void notifyDataSetChanged() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                synchronized (views) {
                    // Only the shortfall is inflated: with 3 views and 5 rooms, 2 are created. If
                    // the rooms later drop to 2, the 3 views stay and the extra one is simply not
                    // re-added.
                    if (chatRoomPos.size() - views.size() > 0) {
                        int newViewCount = chatRoomPos.size() - views.size();
                        for (int i = 0; i < newViewCount; i++) {
                            views.add(createView());
                        }
                    }
                }
                // The emitted value carries no data; it only signals the main-thread subscriber to
                // rebuild.
                subscriber.onNext(0);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Runs on the main thread through observeOn, where the container may be
                        // changed.
                        refreshViews();
                    }
                });
    }

    private void refreshViews() {
        // Clearing first is required: after a previous refresh the pooled views already have this
        // container as parent, and adding a view that has a parent throws.
        viewGroup.removeAllViews();
        for (int i = 0; i < chatRoomPos.size(); i++) {
            setData(views.get(i), chatRoomPos.get(i));
        }
        for (int i = 0; i < chatRoomPos.size(); i++) {
            viewGroup.addView(views.get(i));
        }
    }

    private void setData(View view, final ChatRoomPo chatRoomPo) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        imageLoader.displayImage(chatRoomPo.getAnchorImage(), viewHolder.civ_trader_head);
        viewHolder.tv_liver_name.setText(chatRoomPo.getAnchorName());
        // Shows start and end time as a range in DateUtils.hmFormat, joined by a hyphen.
        viewHolder.tv_living_time.setText(DateUtils.hmFormat.format(chatRoomPo.getStime())+"-"+DateUtils.hmFormat.format(chatRoomPo.getEtime()));
        viewHolder.tv_living_theme.setText(chatRoomPo.getSubject());
        // The level badge appears only when the level string is exactly "3"; empty or any other
        // value hides it.
        if (!TextUtils.isEmpty(chatRoomPo.getLevel())&&chatRoomPo.getLevel().equals("3")){
            viewHolder.civ_trader_level.setVisibility(View.VISIBLE);
        } else {
            viewHolder.civ_trader_level.setVisibility(View.GONE);
        }

        // Same three statuses as in the list adapter, except that LIVING uses the orange text
        // colour.
        switch (chatRoomPo.getRoomStatus()) {
            case "LIVING":
                viewHolder.tv_live_status.setBackgroundResource(R.drawable.tab_state_living);
                viewHolder.tv_live_status.setTextColor(ContextCompat.getColor(context, R.color.textcolor_orange));
                viewHolder.tv_live_status.setText(R.string.living);
                break;
            case "SUSPEND":
                viewHolder.tv_live_status.setBackgroundResource(R.drawable.tab_state_unlive);
                viewHolder.tv_live_status.setTextColor(ContextCompat.getColor(context, R.color.text_live));
                viewHolder.tv_live_status.setText(R.string.suspend);
                break;
            case "ENDED":
                viewHolder.tv_live_status.setBackgroundResource(R.drawable.tab_state_unlive);
                viewHolder.tv_live_status.setTextColor(ContextCompat.getColor(context, R.color.text_live));
                viewHolder.tv_live_status.setText(R.string.ended);
                break;
        }
        // Each bind replaces the click handler, so a reused view opens LivingRoomActivity with the
        // room it now shows, passed under "livingRoom".
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LivingRoomActivity.class);
                intent.putExtra("livingRoom", chatRoomPo);
                context.startActivity(intent);
            }
        });
    }

    private class ViewHolder {
        CircularImageView civ_trader_head;
        TextView tv_liver_name;
        TextView tv_live_status;
        TextView tv_living_time;
        TextView tv_living_theme;
        ImageView civ_trader_level;
    }
}
