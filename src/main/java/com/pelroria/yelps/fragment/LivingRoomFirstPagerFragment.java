/*
 * Shows the current week's live chat rooms: five Monday-to-Friday tabs labelled with this week's
 * dates, a summary of today's room, and a list of rooms for the selected day. A refresh fetches
 * one LivingInfo through the shared Volley queue. The reply is stored in livingInfo, fills the
 * summary and selects today's tab. Tab taps and the enter button do nothing until that first reply
 * has arrived, because both read livingInfo. The room list is one ArrayList that is cleared and
 * refilled for each tab, then the LivingRoomLoader built over it is told to redraw.
 */
package com.pelroria.yelps.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.LivingRoomActivity;
import com.pelroria.yelps.adapter.LivingRoomLoader;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.entity.ChatRoomPo;
import com.pelroria.yelps.entity.LivingInfo;
import com.pelroria.yelps.network.LivingInfoRequest;
import com.pelroria.yelps.tool.DateUtils;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LivingRoomFirstPagerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * initDate walks back to this day, so the first tab shows the Monday of the current week. On a
     * Sunday it is the Monday six days earlier, since Calendar numbers Sunday before Monday.
     */
    private static final int FIRST_DAY = Calendar.MONDAY;
    private View rootView;
    private TextView tv_date_1, tv_week_1;
    private TextView tv_date_2, tv_week_2;
    private TextView tv_date_3, tv_week_3;
    private TextView tv_date_4, tv_week_4;
    private TextView tv_date_5, tv_week_5;
    private FrameLayout fl_week_1, fl_week_2, fl_week_3, fl_week_4, fl_week_5;
    private TextView tv_today_theme, tv_liver_introduce, tv_liver_name;

    Button btn_go_living_room;
    LinearLayout ll_living_room_list;
    /**
     * Day number of the last tab chosen by setTabSelector, 1 for Monday to 5 for Friday.
     */
    int tab;

    /**
     * Holds the rows for the selected day. It is created once in initView and afterwards only
     * cleared and refilled, never reassigned, so it stays the list the loader was built with.
     */
    List<ChatRoomPo> chatRoomPos;
    LivingRoomLoader livingRoomLoader;
    /**
     * Last successful reply. It is null until the first request succeeds, and it gates both tab
     * selection and the enter button.
     */
    LivingInfo livingInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_living_room_firstpager, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Binds every view, wires the five tabs and the button to onClick, writes this week's dates,
     * then builds the loader and starts the first refresh. The loader is created after chatRoomPos
     * so it is handed the empty list that later tab changes fill.
     */
    public void initView() {
        chatRoomPos = new ArrayList<>();
        tv_today_theme = (TextView) rootView.findViewById(R.id.tv_today_theme);
        tv_liver_introduce = (TextView) rootView.findViewById(R.id.tv_liver_introduce);
        tv_liver_name = (TextView) rootView.findViewById(R.id.tv_liver_name);
        ll_living_room_list = (LinearLayout) rootView.findViewById(R.id.ll_living_room_list);
        fl_week_1 = (FrameLayout) rootView.findViewById(R.id.fl_week_1);
        tv_date_1 = (TextView) rootView.findViewById(R.id.tv_date_1);
        tv_week_1 = (TextView) rootView.findViewById(R.id.tv_week_1);
        fl_week_2 = (FrameLayout) rootView.findViewById(R.id.fl_week_2);
        tv_date_2 = (TextView) rootView.findViewById(R.id.tv_date_2);
        tv_week_2 = (TextView) rootView.findViewById(R.id.tv_week_2);
        fl_week_3 = (FrameLayout) rootView.findViewById(R.id.fl_week_3);
        tv_date_3 = (TextView) rootView.findViewById(R.id.tv_date_3);
        tv_week_3 = (TextView) rootView.findViewById(R.id.tv_week_3);
        fl_week_4 = (FrameLayout) rootView.findViewById(R.id.fl_week_4);
        tv_date_4 = (TextView) rootView.findViewById(R.id.tv_date_4);
        tv_week_4 = (TextView) rootView.findViewById(R.id.tv_week_4);
        fl_week_5 = (FrameLayout) rootView.findViewById(R.id.fl_week_5);
        tv_date_5 = (TextView) rootView.findViewById(R.id.tv_date_5);
        tv_week_5 = (TextView) rootView.findViewById(R.id.tv_week_5);
        btn_go_living_room = (Button) rootView.findViewById(R.id.btn_go_living_room);

        fl_week_1.setOnClickListener(this);
        fl_week_2.setOnClickListener(this);
        fl_week_3.setOnClickListener(this);
        fl_week_4.setOnClickListener(this);
        fl_week_5.setOnClickListener(this);
        btn_go_living_room.setOnClickListener(this);

        // The dates come only from the device clock, so they appear even if the request fails.
        initDate();

        livingRoomLoader = new LivingRoomLoader(getActivity(), ll_living_room_list, chatRoomPos);
        initAndStartRefresh(rootView);
    }

    @Override
    public void onClick(View v) {
        // Each day frame maps to its tab number, and setTabSelector ignores the tap while
        // livingInfo is still null.
        switch (v.getId()) {
            case R.id.fl_week_1:
                setTabSelector(1);
                break;
            case R.id.fl_week_2:
                setTabSelector(2);
                break;
            case R.id.fl_week_3:
                setTabSelector(3);
                break;
            case R.id.fl_week_4:
                setTabSelector(4);
                break;
            case R.id.fl_week_5:
                setTabSelector(5);
                break;
            case R.id.btn_go_living_room:
                // Before the first reply there is no room to open, so the tap is ignored. The
                // extra carries today's room, not the rooms of the selected tab.
                if (livingInfo != null) {
                    Intent intent = new Intent(getActivity(), LivingRoomActivity.class);
                    intent.putExtra("livingRoom", livingInfo.getTodayLiveChatroom());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Overrides the base class's refresh hook. Each call issues a new request, and a newer reply
     * replaces livingInfo.
     */
    @Override
    void onReFresh() {
        getLivingInfo();
    }

    /**
     * Highlights one day and reloads the list from that day's rooms in livingInfo. Example: tab 3
     * clears all fifteen selected flags, sets the third frame, date and week label, and copies
     * getWedLiveChatroom into chatRoomPos. A tab outside 1 to 5 matches no case, so the list ends
     * empty and nothing stays highlighted.
     */
    private void setTabSelector(int tab) {
        if (livingInfo != null) {
            clearSelectStatus();
            // Cleared before adding, so rooms from the previously selected day do not remain.
            chatRoomPos.clear();
            // tab 1..5 = Monday..Friday
            switch (tab) {
                case 1:
                    fl_week_1.setSelected(true);
                    tv_date_1.setSelected(true);
                    tv_week_1.setSelected(true);
                    chatRoomPos.addAll(livingInfo.getMonLiveChatroom());
                    break;
                case 2:
                    fl_week_2.setSelected(true);
                    tv_date_2.setSelected(true);
                    tv_week_2.setSelected(true);
                    chatRoomPos.addAll(livingInfo.getTueLiveChatroom());
                    break;
                case 3:
                    fl_week_3.setSelected(true);
                    tv_date_3.setSelected(true);
                    tv_week_3.setSelected(true);
                    chatRoomPos.addAll(livingInfo.getWedLiveChatroom());
                    break;
                case 4:
                    fl_week_4.setSelected(true);
                    tv_date_4.setSelected(true);
                    tv_week_4.setSelected(true);
                    chatRoomPos.addAll(livingInfo.getThuLiveChatroom());
                    break;
                case 5:
                    fl_week_5.setSelected(true);
                    tv_date_5.setSelected(true);
                    tv_week_5.setSelected(true);
                    chatRoomPos.addAll(livingInfo.getFriLiveChatroom());
                    break;
            }
            // The redraw runs after the list is refilled, including when it ended up empty.
            livingRoomLoader.notifyDataSetChanged();
            this.tab = tab;
        }
    }

    /**
     * Resets the frame, date and week label of all five tabs, so only the tab set afterwards in
     * setTabSelector is left selected.
     */
    private void clearSelectStatus() {
        fl_week_1.setSelected(false);
        fl_week_2.setSelected(false);
        fl_week_3.setSelected(false);
        fl_week_4.setSelected(false);
        fl_week_5.setSelected(false);

        tv_date_1.setSelected(false);
        tv_date_2.setSelected(false);
        tv_date_3.setSelected(false);
        tv_date_4.setSelected(false);
        tv_date_5.setSelected(false);

        tv_week_1.setSelected(false);
        tv_week_2.setSelected(false);
        tv_week_3.setSelected(false);
        tv_week_4.setSelected(false);
        tv_week_5.setSelected(false);
    }

    /**
     * Fills the five date labels with consecutive days, starting from this week's Monday. Example:
     * on a Wednesday the while loop steps back two days to Monday, then the for loop writes Monday
     * through Friday, adding one day after each label.
     */
    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        while (calendar.get(Calendar.DAY_OF_WEEK) != FIRST_DAY) {
            calendar.add(Calendar.DATE, -1);
        }
        for (int i = 1; i < 6; i++) {
            switch (i) {
                case 1:
                    tv_date_1.setText(DateUtils.dFormat.format(calendar.getTime()));
                    break;
                case 2:
                    tv_date_2.setText(DateUtils.dFormat.format(calendar.getTime()));
                    break;
                case 3:
                    tv_date_3.setText(DateUtils.dFormat.format(calendar.getTime()));
                    break;
                case 4:
                    tv_date_4.setText(DateUtils.dFormat.format(calendar.getTime()));
                    break;
                case 5:
                    tv_date_5.setText(DateUtils.dFormat.format(calendar.getTime()));
                    break;
            }
            calendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * Queues one request. dismisRefresh is called on both paths, so a failed load ends the refresh
     * just as a successful one does.
     */
    private void getLivingInfo() {
        LivingInfoRequest livingInfoRequest = new LivingInfoRequest(new Response.Listener<LivingInfo>() {
            @Override
            public void onResponse(LivingInfo response) {
                // Stored before refreshView because setTabSelector reads this field, not the
                // parameter, and must see the new data.
                livingInfo = response;
                refreshView(response);
                dismisRefresh();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure livingInfo keeps its previous value, so earlier data and the selected
                // tab stay on screen.
                ToastUtils.showShort(getActivity(), "数据获取失败！");
                dismisRefresh();
            }
        });
        CpdrApplication.getRequestQueue().add(livingInfoRequest);
    }

    /**
     * Shows today's room in the summary and selects the tab given by that room's day of week,
     * which must be 1 for Monday to 5 for Friday to highlight anything.
     */
    private void refreshView(LivingInfo livingInfo) {
        tv_today_theme.setText(livingInfo.getTodayLiveChatroom().getSubject());
        tv_liver_introduce.setText(livingInfo.getTodayLiveChatroom().getAnchorBrief());
        tv_liver_name.setText("嘉宾：" + livingInfo.getTodayLiveChatroom().getAnchorName());
        setTabSelector(livingInfo.getTodayLiveChatroom().getDayOfWeek());
    }
}
