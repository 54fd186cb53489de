/*
 * Shows a list of project summaries, one row per project, with labels and figures chosen by the
 * project's type and then its status. Items still waiting to open get a live countdown, and items
 * in or past their sale get a progress bar. These extra views are built apart from the rows:
 * myNotifyDataSetChanged first numbers the waiting and selling items in list order. It then
 * inflates one detached view per number on a background thread. Back on the main thread, it starts
 * or stops a one-second ticker, fills the progress views, updates the load-more footer and
 * redraws. Each row picks its extra view by the number stored on its item.
 */
package com.pelroria.yelps.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.OwnerDetailsActivity;
import com.pelroria.yelps.entity.AppProjectBrief;
import com.pelroria.yelps.entity.ProjectMJStatus;
import com.pelroria.yelps.tool.DateUtils;
import com.pelroria.yelps.tool.DecimeUtils;
import com.pelroria.yelps.views.CircularImageView;
import com.pelroria.yelps.views.LoadmoreView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProjectList2Adapter extends BaseAdapter {

    /**
     * The caller's list, kept by reference. Row count and binding read it directly. Countdown and
     * progress numbering only follows its changes after myNotifyDataSetChanged runs.
     */
    private List<AppProjectBrief> projectInfos;
    /**
     * Waiting (DDMJ) items in list order, rebuilt by checkCountDownCount. Entry i is the item
     * whose countdown position is i and whose view is countDown_Views entry i. Stays null until a
     * waiting item is first found.
     */
    private List<AppProjectBrief> ddmj_data;
    /**
     * Items in MJZ or MJWC state in list order, numbered by one shared counter. Entry i is paired
     * with sell_progress_views entry i.
     */
    private List<AppProjectBrief> sell_progress_data;
    /**
     * Filled on a computation thread and read on the main thread, so both view lists are
     * synchronized and swapped whole under their own lock.
     */
    private List<View> countDown_Views = Collections.synchronizedList(new ArrayList<View>());
    private List<View> sell_progress_views = Collections.synchronizedList(new ArrayList<View>());
    /**
     * At most one ticker at a time. stopCountDown shuts it down, and startCountDown makes a new
     * one only when none exists or the old one is shut down.
     */
    private ScheduledExecutorService countDownSchedule;
    private LoadmoreView loadmoreView;

    LayoutInflater inflater;
    Activity context;
    private ImageLoader imageLoader;

    public ProjectList2Adapter(Activity context, List<AppProjectBrief> infoList, LoadmoreView loadmoreView) {
        this.projectInfos = infoList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        this.loadmoreView = loadmoreView;

    }

    @Override
    public int getCount() {
        return projectInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return projectInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes when items shift.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        final AppProjectBrief projectInfo = projectInfos.get(i);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_project_list2, parent, false);
            viewHolder.riv_trader_headimg = (CircularImageView) convertView.findViewById(R.id.riv_trader_headimg);
            viewHolder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
            viewHolder.tv_project_type = (TextView) convertView.findViewById(R.id.tv_project_type);
            viewHolder.tv_time_residue = (TextView) convertView.findViewById(R.id.tv_time_residue);
            viewHolder.iv_hot_sell = (ImageView) convertView.findViewById(R.id.iv_hot_sell);
            viewHolder.tv_trader_name = (TextView) convertView.findViewById(R.id.tv_liver_name_top);
            viewHolder.tv_bd_or_fc_or_syl = (TextView) convertView.findViewById(R.id.tv_bd_or_fc_or_syl);
            viewHolder.tv_bd_or_fc_or_syl_key = (TextView) convertView.findViewById(R.id.tv_bd_or_fc_or_syl_key);
            viewHolder.tv_yyx_or_qx = (TextView) convertView.findViewById(R.id.tv_yyx_or_qx);
            viewHolder.tv_yyx_or_qx_key = (TextView) convertView.findViewById(R.id.tv_yyx_or_qx_key);
            viewHolder.tv_mjje_or_cw = (TextView) convertView.findViewById(R.id.tv_mjje_or_cw);
            viewHolder.tv_mjje_or_cw_key = (TextView) convertView.findViewById(R.id.tv_mjje_or_cw_key);
            viewHolder.fl_more_view = (FrameLayout) convertView.findViewById(R.id.fl_more_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null entry is returned without binding, so a recycled row keeps what it last showed.
        if (null != projectInfo) {
            setData(viewHolder, projectInfo);
        }
        return convertView;
    }

    /**
     * Binding runs in two passes. The type switch sets the tag and, for MJ items, the first and
     * second figures. The status switch then sets labels, colours and the third figure, and
     * attaches any countdown or progress view.
     */
    private void setData(ViewHolder viewHolder, final AppProjectBrief appProjectBrief) {

        imageLoader.displayImage(appProjectBrief.getOwnerHeadImg(), viewHolder.riv_trader_headimg);
        viewHolder.tv_project_name.setText(appProjectBrief.getProjectName());
        viewHolder.tv_trader_name.setText(appProjectBrief.getOwnerName());

        switch (appProjectBrief.getProjectType()) {

            case "TY":
                viewHolder.tv_project_type.setText("\u4fdd\u672c\u578b");
                viewHolder.tv_project_type.setBackgroundResource(R.drawable.text_tab_blue_bg);
                if (appProjectBrief.getProjectStatus().equals("MJ")) {
                    viewHolder.tv_bd_or_fc_or_syl_key.setText("\u6536\u76ca\u5206\u6210");
                    // Only the trailing sign is drawn in the smaller style: a share of 30 gives
                    // "30%", and the span runs from 2 to 3.
                    String bd = appProjectBrief.getInvestorRevenueShare() + "%";
                    viewHolder.tv_bd_or_fc_or_syl.setText(handlerString(bd, bd.length() - 1, bd.length()));
                    // The unit here is two characters, so the span covers the last two. A period
                    // of 6 gives a three-character string, styled from 1 to 3.
                    String qx = appProjectBrief.getPeriod() + "\u4e2a\u6708";
                    viewHolder.tv_yyx_or_qx.setText(handlerString(qx, qx.length() - 2, qx.length()));
                }
                break;
            case "DX":
                viewHolder.tv_project_type.setText("\u77ed\u7ebf\u738b");
                viewHolder.tv_project_type.setBackgroundResource(R.drawable.text_tag_dx_bg);
                if (appProjectBrief.getProjectStatus().equals("MJ")) {

                    viewHolder.tv_bd_or_fc_or_syl_key.setText("\u4fdd\u5e95\u6536\u76ca");

                    // The fraction is scaled to a percent before formatting. The suffix is five
                    // characters (percent sign, bracket, two characters, bracket), so the span
                    // starts at the percent sign. For example, 0.085 becomes 8.5 ahead of the
                    // suffix.
                    String bd = DecimeUtils.oneDecimalFormat.format(appProjectBrief.getEnsureReturn() * 100) + "%(\u5e74\u5316)";
                    viewHolder.tv_bd_or_fc_or_syl.setText(handlerString(bd, bd.length() - 5, bd.length()));
                    // This type's period unit is a single character, so only the last character is
                    // styled, unlike the other types' two-character unit.
                    String qx = appProjectBrief.getPeriod() + "\u5468";
                    viewHolder.tv_yyx_or_qx.setText(handlerString(qx, qx.length() - 1, qx.length()));
                }
                break;
            case "WY":
                viewHolder.tv_project_type.setText("\u7a33\u8d62\u578b");
                viewHolder.tv_project_type.setBackgroundResource(R.drawable.text_tag_orange_bg);
                if (appProjectBrief.getProjectStatus().equals("MJ")) {
                    viewHolder.tv_bd_or_fc_or_syl_key.setText("\u4fdd\u5e95\u6536\u76ca");
                    String bd = DecimeUtils.oneDecimalFormat.format(appProjectBrief.getEnsureReturn() * 100) + "%(\u5e74\u5316)";
                    viewHolder.tv_bd_or_fc_or_syl.setText(handlerString(bd, bd.length() - 5, bd.length()));
                    String qx = appProjectBrief.getPeriod() + "\u4e2a\u6708";
                    viewHolder.tv_yyx_or_qx.setText(handlerString(qx, qx.length() - 2, qx.length()));
                }
                break;
            case "GL":
                viewHolder.tv_project_type.setText("\u8fdb\u53d6\u578b");
                viewHolder.tv_project_type.setBackgroundResource(R.drawable.text_tab_red_solid_bg);
                if (appProjectBrief.getProjectStatus().equals("MJ")) {
                    viewHolder.tv_bd_or_fc_or_syl_key.setText("\u6536\u76ca\u5206\u6210");
                    String bd = appProjectBrief.getInvestorRevenueShare() + "%";
                    viewHolder.tv_bd_or_fc_or_syl.setText(handlerString(bd, bd.length() - 1, bd.length()));
                    String qx = appProjectBrief.getPeriod() + "\u4e2a\u6708";
                    viewHolder.tv_yyx_or_qx.setText(handlerString(qx, qx.length() - 2, qx.length()));
                }
                break;
        }

        // A recycled row may still hold another item's countdown or progress view. It is cleared
        // before the new one is added, because a view can have only one parent.
        if (viewHolder.fl_more_view.getChildCount() > 0) {
            viewHolder.fl_more_view.removeAllViews();
        }
        // Statuses other than MJ, YX and JS fall to the empty default, which changes none of these
        // fields.
        switch (appProjectBrief.getProjectStatus()) {
            case "MJ":
                viewHolder.iv_hot_sell.setVisibility(View.VISIBLE);
                viewHolder.tv_time_residue.setVisibility(View.GONE);
                viewHolder.tv_bd_or_fc_or_syl.setTextColor(ContextCompat.getColor(context, R.color.blacktext));
                viewHolder.tv_mjje_or_cw_key.setText("\u52df\u96c6\u91d1\u989d");
                viewHolder.tv_yyx_or_qx_key.setText("\u8fd0\u884c\u671f\u9650");
                viewHolder.tv_mjje_or_cw.setTextColor(ContextCompat.getColor(context, R.color.blacktext));
                // The amount is divided by 10000 before formatting and the unit character is
                // appended. For example, 1,250,000 becomes 125.
                String je = DecimeUtils.oneDecimalFormat.format(appProjectBrief.getAmount() / 10000) + "\u4e07";
                viewHolder.tv_mjje_or_cw.setText(handlerString(je, je.length() - 1, je.length()));
                switch (appProjectBrief.getMjStatus()) {
                    case DDMJ:
                        // The index comes from checkCountDownCount, which numbers DDMJ items in
                        // list order, and createCountDownViews inflates exactly that many views.
                        // A row drawn before those views are built gets its view when createViews
                        // rebuilds the rows.
                        if (appProjectBrief.getCountDownViewPosition() < countDown_Views.size())
                            viewHolder.fl_more_view.addView(countDown_Views.get(appProjectBrief.getCountDownViewPosition()));
                        break;
                    case MJZ:
                        // MJZ and MJWC share one numbering from checkSellProgressViewCount, so
                        // both look up the same view list.
                        if (appProjectBrief.getProgressViewPosition() < sell_progress_views.size())
                            viewHolder.fl_more_view.addView(sell_progress_views.get(appProjectBrief.getProgressViewPosition()));
                        break;
                    case MJWC:
                        if (appProjectBrief.getProgressViewPosition() < sell_progress_views.size())
                            viewHolder.fl_more_view.addView(sell_progress_views.get(appProjectBrief.getProgressViewPosition()));
                        break;
                }
                // This overrides the VISIBLE set at the top of this case, so the image shows only
                // for items flagged as new-investor projects.
                if (appProjectBrief.isNewInvesterProject()) {
                    viewHolder.iv_hot_sell.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_hot_sell.setVisibility(View.GONE);
                }
                break;
            case "YX":
                viewHolder.iv_hot_sell.setVisibility(View.GONE);
                viewHolder.tv_time_residue.setVisibility(View.VISIBLE);
                viewHolder.tv_bd_or_fc_or_syl_key.setText("\u5f53\u524d\u6536\u76ca");
                viewHolder.tv_mjje_or_cw_key.setText("\u4ed3\u4f4d");
                viewHolder.tv_yyx_or_qx_key.setText("\u5df2\u8fd0\u884c");
                // A rate of exactly zero takes the red branch like any gain. Only negatives turn
                // green.
                if (appProjectBrief.getReturnRate() >= 0) {
                    viewHolder.tv_bd_or_fc_or_syl.setTextColor(ContextCompat.getColor(context, R.color.red));
                } else {
                    viewHolder.tv_bd_or_fc_or_syl.setTextColor(ContextCompat.getColor(context, R.color.green));
                }
                // The rate is scaled by 100 and formatted with two decimals, so -0.0345 gives
                // "-3.45%", with only the percent sign in the small style.
                String syl = DecimeUtils.twoDecimalFormat.format(appProjectBrief.getReturnRate() * 100) + "%";
                viewHolder.tv_bd_or_fc_or_syl.setText(handlerString(syl, syl.length() - 1, syl.length()));
                String yyx = appProjectBrief.getRunDays() + "\u5929";
                viewHolder.tv_yyx_or_qx.setText(handlerString(yyx, yyx.length() - 1, yyx.length()));
                String cw = appProjectBrief.getStockHoldingRate() + "%";
                viewHolder.tv_mjje_or_cw.setText(handlerString(cw, cw.length() - 1, cw.length()));
                // A suspended project shows fixed text in the default dark colour in place of the
                // remaining-days count.
                if (appProjectBrief.isTradeSuspened()) {
                    viewHolder.tv_time_residue.setTextColor(ContextCompat.getColor(context, R.color.blacktext));
                    viewHolder.tv_time_residue.setText("\u505c\u724c\u4e2d");
                } else {
                    viewHolder.tv_time_residue.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    viewHolder.tv_time_residue.setText("\u5269\u4f59" + appProjectBrief.getLeftDays() + "\u5929");
                }

                break;
            case "JS":
                viewHolder.iv_hot_sell.setVisibility(View.GONE);
                viewHolder.tv_time_residue.setTextColor(ContextCompat.getColor(context, R.color.textcolor_tint));
                viewHolder.tv_time_residue.setVisibility(View.VISIBLE);
                viewHolder.tv_time_residue.setText(R.string.already_repayment);
                viewHolder.tv_bd_or_fc_or_syl_key.setText("\u6700\u7ec8\u6536\u76ca");
                viewHolder.tv_mjje_or_cw_key.setText("\u52df\u96c6\u91d1\u989d");
                viewHolder.tv_yyx_or_qx_key.setText("\u5df2\u8fd0\u884c");
                if (appProjectBrief.getReturnRate() >= 0) {
                    viewHolder.tv_bd_or_fc_or_syl.setTextColor(ContextCompat.getColor(context, R.color.red));
                } else {
                    viewHolder.tv_bd_or_fc_or_syl.setTextColor(ContextCompat.getColor(context, R.color.green));
                }
                String jssyl = DecimeUtils.twoDecimalFormat.format(appProjectBrief.getReturnRate() * 100) + "%";
                viewHolder.tv_bd_or_fc_or_syl.setText(handlerString(jssyl, jssyl.length() - 1, jssyl.length()));
                String jsyyx = appProjectBrief.getRunDays() + "\u5929";
                viewHolder.tv_yyx_or_qx.setText(handlerString(jsyyx, jsyyx.length() - 1, jsyyx.length()));
                String jsgm = DecimeUtils.oneDecimalFormat.format(appProjectBrief.getAmount() / 10000) + "\u4e07";
                viewHolder.tv_mjje_or_cw.setText(handlerString(jsgm, jsgm.length() - 1, jsgm.length()));

                break;
            default:
        }

        // The listener is replaced on every bind, so it always captures the item currently in the
        // row. The owner id is turned into a string by concatenation.
        viewHolder.riv_trader_headimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ownerIntent = new Intent(context, OwnerDetailsActivity.class);
                ownerIntent.putExtra("traderId", appProjectBrief.getOwnerId() + "");
                context.startActivity(ownerIntent);
            }
        });
    }

    /**
     * @param loadMoreViewStatus 标记LoadMoreView当前的状态
     */
    public void myNotifyDataSetChanged(final int loadMoreViewStatus) {
        // Use this in place of notifyDataSetChanged after the list changes: both numbering passes
        // must run first, and their counts size the views that createViews builds. The redraw
        // itself happens later, once those views are ready.
        createViews(checkCountDownCount(), checkSellProgressViewCount(), loadMoreViewStatus);

    }

    /**
     * 检测当前有几个"等待抢购"项目
     * 只要抢购状态是"等待抢购"的项目, 设置该项目对应的CountDownView的position
     *
     * @return "等待抢购" 状态的项目个数
     */
    private int checkCountDownCount() {
        // Each waiting item gets its countdown position and its time left, the start time minus
        // now. A start 90,000 ms away gives 90000, which reaches zero after 90 ticks. The old
        // ddmj_data is cleared, not replaced, so the refresh loop keeps the same list.
        int count = 0;
        if (null != ddmj_data)
            ddmj_data.clear();
        for (AppProjectBrief apb : projectInfos) {
            if (null != apb && apb.getMjStatus() == ProjectMJStatus.DDMJ) {
                apb.setCountDownViewPosition(count);
                Date curDate = new Date(System.currentTimeMillis());
                long curd = curDate.getTime();
                long startTime = apb.getStartSellTime().getTime();
                long little_time = startTime - curd;
                apb.setLittle_time(little_time);
                if (null == ddmj_data) {
                    ddmj_data = new ArrayList<AppProjectBrief>();
                }
                ddmj_data.add(apb);
                count++;
            }
        }
        return count;
    }

    /**
     * Uses one counter for MJZ and MJWC. With statuses [DDMJ, MJZ, MJWC, DDMJ], items 1 and 2 get
     * progress positions 0 and 1, while items 0 and 3 get countdown positions 0 and 1.
     */
    private int checkSellProgressViewCount() {
        int count = 0;
        if (null != sell_progress_data)
            sell_progress_data.clear();
        for (AppProjectBrief apb : projectInfos) {
            if (null != apb && (apb.getMjStatus() == ProjectMJStatus.MJZ || apb.getMjStatus() == ProjectMJStatus.MJWC)) {
                apb.setProgressViewPosition(count);
                if (null == sell_progress_data) {
                    sell_progress_data = new ArrayList<>();
                }

                sell_progress_data.add(apb);
                count++;

            }


        }
        return count;
    }

    /**
     * Inflation runs on the computation scheduler. Everything in onCompleted touches views, so it
     * is observed on the main thread. The adapter redraws only there, after both view lists have
     * been swapped in.
     */
    private void createViews(final int countDownViewCount, final int progressViewCount, final int loadMoreViewStatus) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                createCountDownViews(countDownViewCount);
                createSellProgressViews(progressViewCount);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        // With no waiting item left there is nothing to count, so a running
                        // countdown stops.
                        if (null != ddmj_data && !ddmj_data.isEmpty()) {
                            startCountDown();
                        } else {
                            stopCountDown();
                        }
                        // Stays null when no MJZ or MJWC item has ever been seen. Once created, an
                        // empty list makes the refresh loop do nothing.
                        if (null != sell_progress_data) {
                            refreshSellProgressViews();
                        }
                        // Any status other than these three leaves the footer as it is.
                        switch (loadMoreViewStatus) {
                            case LoadmoreView.SHOW:
                                loadmoreView.showLoadmore();
                                break;
                            case LoadmoreView.HIDE:
                                loadmoreView.hideLoadmore();
                                break;
                            case LoadmoreView.COMPLETED:
                                loadmoreView.loadCompleted();
                                break;
                        }
                        // Calls BaseAdapter's own notify from inside the anonymous subscriber, so
                        // rows rebind and attach the newly built views.
                        ProjectList2Adapter.super.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {

                    }
                });


    }

    /**
     * 创建倒计时的View
     *
     * @param countDownViewCount 抢购状态是"等待抢购"的项目个数
     */
    private void createCountDownViews(final int countDownViewCount) {
        // Views are built into a local list and swapped in under the lock. Readers see either the
        // whole old set or the whole new one, never a half-built list.
        List<View> temp = new ArrayList<View>();
        CountDownViewHolder countDownViewHolder = null;
        for (int i = 0; i < countDownViewCount; i++) {
            // Inflating against a throwaway FrameLayout without attaching gives the view
            // FrameLayout layout params but no parent. This leaves it free to be added to a row's
            // fl_more_view.
            View countDownView = inflater.inflate(R.layout.layout_count_down, new FrameLayout(context), false);
            countDownViewHolder = new CountDownViewHolder();
            countDownViewHolder.tv_day_1 = (TextView) countDownView.findViewById(R.id.tv_day_1);
            countDownViewHolder.tv_day_2 = (TextView) countDownView.findViewById(R.id.tv_day_2);
            countDownViewHolder.tv_hours_1 = (TextView) countDownView.findViewById(R.id.tv_hours_1);
            countDownViewHolder.tv_hours_2 = (TextView) countDownView.findViewById(R.id.tv_hours_2);
            countDownViewHolder.tv_minute_1 = (TextView) countDownView.findViewById(R.id.tv_minute_1);
            countDownViewHolder.tv_minute_2 = (TextView) countDownView.findViewById(R.id.tv_minute_2);
            countDownViewHolder.tv_second_1 = (TextView) countDownView.findViewById(R.id.tv_second_1);
            countDownViewHolder.tv_second_2 = (TextView) countDownView.findViewById(R.id.tv_second_2);
            countDownView.setTag(countDownViewHolder);
            temp.add(countDownView);
        }
        synchronized (countDown_Views) {
            countDown_Views.clear();
            countDown_Views.addAll(temp);
        }
    }

    private void createSellProgressViews(final int progressViewCount) {
        List<View> temp = new ArrayList<>();
        SellProgressViewHolder sellProgressViewHolder = null;
        for (int i = 0; i < progressViewCount; i++) {
            View sell_progress_view = inflater.inflate(R.layout.layout_raise_progress, new FrameLayout(context), false);
            sellProgressViewHolder = new SellProgressViewHolder();
            sellProgressViewHolder.pb_project_raised = (ProgressBar) sell_progress_view.findViewById(R.id.pb_project_raised);
            sellProgressViewHolder.tv_project_amount = (TextView) sell_progress_view.findViewById(R.id.tv_project_amount);
            sellProgressViewHolder.tv_project_lave = (TextView) sell_progress_view.findViewById(R.id.tv_project_lave);
            sell_progress_view.setTag(sellProgressViewHolder);
            temp.add(sell_progress_view);
        }
        synchronized (sell_progress_views) {
            sell_progress_views.clear();
            sell_progress_views.addAll(temp);
        }

    }

    /**
     * 开启倒计时
     */
    private void startCountDown() {
        // Returns early while a ticker is live, so repeated refreshes never run two tickers that
        // would each subtract a second.
        if (null == countDownSchedule || countDownSchedule.isShutdown()) {
            countDownSchedule = Executors.newSingleThreadScheduledExecutor();
        } else {
            return;
        }
        // The first tick comes after one second, then one second after each tick finishes. Each
        // tick posts its work to the UI thread because it writes to TextViews.
        countDownSchedule.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshCountDownViews();
                    }
                });
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * 停止倒计时
     */
    public void stopCountDown() {
        if (null != countDownSchedule) {
            // Stops further ticks. The executor then reports isShutdown, so the next
            // startCountDown creates a fresh one.
            countDownSchedule.shutdown();
        }
    }

    /**
     * 刷新倒计时的View
     */
    private void refreshCountDownViews() {

        // Each tick takes one second off every waiting item, so the shown time drifts if ticks
        // arrive late; little_time is recomputed from the clock only when the data is checked
        // again. Items whose countdown views are still being built wait for the next tick.
        for (int i = 0; i < ddmj_data.size() && i < countDown_Views.size(); i++) {
            long countDownTime = 0;
            countDownTime = ddmj_data.get(i).getLittle_time() - 1000;
            ddmj_data.get(i).setLittle_time(countDownTime);

            String ds = "";
            if (countDownTime > 0) {
                // 还没到开始抢购时间
                ds = DateUtils.countDown(countDownTime);
            } else {
                // 倒计时结束
                ds = "00000000";
                // Items already at zero keep getting "00000000" each tick until every waiting item
                // has reached zero. Then the ticker is stopped.
                if (isAllCountDownComplete()) {
                    stopCountDown();
                }
            }

            View countDown_View = countDown_Views.get(i);
            CountDownViewHolder countDownViewHolder = (CountDownViewHolder) countDown_View.getTag();
            setCountDownView(countDownViewHolder.tv_day_1, countDownViewHolder.tv_day_2,
                    countDownViewHolder.tv_hours_1, countDownViewHolder.tv_hours_2,
                    countDownViewHolder.tv_minute_1, countDownViewHolder.tv_minute_2,
                    countDownViewHolder.tv_second_1, countDownViewHolder.tv_second_2, ds);

        }
    }

    /**
     * 设置倒计时的View
     */
    private void setCountDownView(TextView tv_day_1, TextView tv_day_2,
                                  TextView tv_hours_1, TextView tv_hours_2,
                                  TextView tv_minute_1, TextView tv_minute_2,
                                  TextView tv_second_1, TextView tv_second_2,
                                  String countDown) {
        // Spaces are removed, and the first eight remaining characters fill the boxes in order:
        // two day digits, two hour, two minute, two second. So "00000000" shows zero in every box.
        String s = countDown.replaceAll(" ", "");
        tv_day_1.setText(String.valueOf(s.charAt(0)));
        tv_day_2.setText(String.valueOf(s.charAt(1)));
        tv_hours_1.setText(String.valueOf(s.charAt(2)));
        tv_hours_2.setText(String.valueOf(s.charAt(3)));
        tv_minute_1.setText(String.valueOf(s.charAt(4)));
        tv_minute_2.setText(String.valueOf(s.charAt(5)));
        tv_second_1.setText(String.valueOf(s.charAt(6)));
        tv_second_2.setText(String.valueOf(s.charAt(7)));
    }

    /**
     * Returns false at the first item with time left. An empty list counts as complete.
     */
    private boolean isAllCountDownComplete() {
        boolean result = true;
        for (AppProjectBrief appProjectBrief : ddmj_data) {
            if (appProjectBrief.getLittle_time() > 0) {
                result = false;
                return result;
            }
        }
        return result;
    }


    /**
     * Pairs data entry i with view i. The progress fraction is scaled to 0–100 and cast, so 0.634
     * becomes 63. The remaining amount is cast to int, dropping any fraction, so 1234.9 shows as
     * 1234.
     */
    private void refreshSellProgressViews() {
        View view;
        for (int i = 0; i < sell_progress_data.size(); i++) {
            view = sell_progress_views.get(i);
            SellProgressViewHolder sellProgressViewHolder = (SellProgressViewHolder) view.getTag();

            sellProgressViewHolder.pb_project_raised.setProgress((int) (sell_progress_data.get(i).getSellingProgress() * 100));
            sellProgressViewHolder.tv_project_amount.setText(DecimeUtils.oneDecimalFormat.format(sell_progress_data.get(i).getAmount() / 10000) + "\u4e07");
            sellProgressViewHolder.tv_project_lave.setText((int) sell_progress_data.get(i).getLeftAmount() + "\u5143");

        }
    }

    /**
     * Set as the tag of each countdown view, so refreshCountDownViews can reach its eight digit
     * boxes without lookups.
     */
    private class CountDownViewHolder {
        TextView tv_day_1;
        TextView tv_day_2;
        TextView tv_hours_1;
        TextView tv_hours_2;
        TextView tv_minute_1;
        TextView tv_minute_2;
        TextView tv_second_1;
        TextView tv_second_2;

    }

    private class SellProgressViewHolder {
        ProgressBar pb_project_raised;
        TextView tv_project_amount;
        TextView tv_project_lave;
    }

    /**
     * Each "_key" field holds a label and its partner holds the value. Which figure each pair
     * shows depends on the project's type and status.
     */
    class ViewHolder {

        CircularImageView riv_trader_headimg;
        ImageView iv_hot_sell;
        TextView tv_project_name;
        TextView tv_time_residue;
        TextView tv_trader_name;
        TextView tv_project_type;


        TextView tv_bd_or_fc_or_syl;
        TextView tv_bd_or_fc_or_syl_key;
        TextView tv_yyx_or_qx;
        TextView tv_yyx_or_qx_key;
        TextView tv_mjje_or_cw;
        TextView tv_mjje_or_cw_key;

        FrameLayout fl_more_view;


    }

    /**
     * Applies the small text style to characters start through end-1 of s. Exclusive-exclusive
     * means text inserted at either edge would not take the style. Callers pass end as the length,
     * so start must lie between 0 and the length.
     */
    private SpannableString handlerString(String s, int start, int end) {
        SpannableString bd = new SpannableString(s);
        bd.setSpan(new TextAppearanceSpan(context, R.style.text_size_samll_experience_project),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return bd;
    }
}
