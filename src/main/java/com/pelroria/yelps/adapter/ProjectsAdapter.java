/*
 * Adapts a list of ProjectInfo entries to RecyclerView rows, with one extra footer row always
 * appended after them. getItemCount and getItemViewType together reserve the last position for the
 * footer, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only project
 * rows. For each project it picks which progress ring, yield text, amount and status icon to show
 * from the project's status, and builds tag chips and the stop-loss text from its type. Taps on
 * the owner name open WebViewActivity directly, while taps on the whole row go to the listener set
 * through setOnItemClickListener.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.WebViewActivity;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.ProjectInfo;
import com.pelroria.yelps.views.RoundProgressBar;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProjectsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType; onCreateViewHolder compares against the same two
     * values, so they must stay distinct.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Held by reference, not copied, so changes the caller makes to this list show up once the
     * adapter is notified.
     */
    List<ProjectInfo> projectInfoList;
    Context mContext;
    LayoutInflater inflater;
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * One shared formatter, used during binding to print the start-of-sale time with full date and
     * seconds.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * The context is used both to inflate layouts and to start WebViewActivity, so it must be able
     * to start activities.
     */
    public ProjectsAdapter(Context context, List<ProjectInfo> projectInfos) {
        this.projectInfoList = projectInfos;
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, because getItemCount adds one; with an empty
        // list, position 0 is the footer and no project row exists.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two that getItemViewType produces.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = inflater.inflate(R.layout.item_project_list, parent, false);
            // Forces full width and content height on each project row, replacing whatever the
            // inflated layout declared.
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new MyViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.footer, parent, false);
            holder = new FooterViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Footer holders fall through untouched; only project rows carry data to bind.
        if (viewHolder instanceof MyViewHolder) {
            final ProjectInfo mProject = projectInfoList.get(position);
            final MyViewHolder mViewHolder = (MyViewHolder) viewHolder;
            //根据状态设置显示
            switch (mProject.getStatus()) {
                // Every status branch sets the visibility of the same group of views, because
                // holders are recycled and a row last used for another status must not keep its
                // ring, yield or amount showing.
                case DDMJ:
                    mViewHolder.tv_plan_buy_status.setText("开放募集时间");
                    mViewHolder.giv_plan_buy_notstart.setVisibility(View.VISIBLE);
                    mViewHolder.rpb_plan_buy_time_schedule.setVisibility(View.VISIBLE);
                    mViewHolder.rpb_plan_buy_raise_schedule.setVisibility(View.GONE);
                    mViewHolder.tv_plan_buy_yield.setVisibility(View.GONE);

                    //设置进度条
                    long curd = new Date(System.currentTimeMillis()).getTime();
                    // The time ring counts from one day before the sale opens.
                    long startTime = mProject.getStartSellTime().getTime() - 24 * 60 * 60 * 1000;
                    // Elapsed milliseconds divided by 864,000 means 100 units per day: twelve
                    // hours after the reference point gives 43,200,000 / 864,000 = 50, and the
                    // moment sale opens gives 100. Before the reference point the value is
                    // negative, and integer division truncates toward zero.
                    int prog = (int) ((curd - startTime) / (24 * 10 * 60 * 60));
                    mViewHolder.rpb_plan_buy_time_schedule.setProgress(prog);

                    mViewHolder.tv_plan_buy_sundry.setTextColor(mContext.getResources().getColor(R.color.textcolor_tint));
                    mViewHolder.tv_plan_buy_sundry.setText(format.format(mProject.getStartSellTime()));
                    mViewHolder.tv_plan_buy_money.setVisibility(View.GONE);
                    mViewHolder.iv_plan_buy_status.setImageResource(R.mipmap.ic_mjz);

                    break;
                case MJZ:
                    mViewHolder.tv_plan_buy_status.setText("募集进度");
                    mViewHolder.giv_plan_buy_notstart.setVisibility(View.GONE);
                    mViewHolder.rpb_plan_buy_raise_schedule.setVisibility(View.VISIBLE);
                    mViewHolder.rpb_plan_buy_time_schedule.setVisibility(View.GONE);
                    // The fraction is scaled to a whole percentage by truncation, e.g. 0.456
                    // becomes 45.
                    mViewHolder.rpb_plan_buy_raise_schedule.setProgress((int) (mProject.getSellProgress() * 100));
                    mViewHolder.tv_plan_buy_yield.setVisibility(View.GONE);
                    mViewHolder.tv_plan_buy_sundry.setTextColor(mContext.getResources().getColor(R.color.textcolor_tint));
                    mViewHolder.tv_plan_buy_sundry.setText("剩余投资金额");
                    mViewHolder.tv_plan_buy_money.setVisibility(View.VISIBLE);
                    // Left-to-right evaluation does the subtraction before the string join, so
                    // amounts 10000 and 2500 show 7500 followed by the currency suffix.
                    mViewHolder.tv_plan_buy_money.setText(mProject.getAmount() - mProject.getSelledAmount() + "元");
                    mViewHolder.iv_plan_buy_status.setImageResource(R.mipmap.ic_mjz);
                    break;
                case MJWC:
                    mViewHolder.tv_plan_buy_status.setText("募集进度");
                    mViewHolder.giv_plan_buy_notstart.setVisibility(View.GONE);
                    mViewHolder.rpb_plan_buy_raise_schedule.setVisibility(View.VISIBLE);
                    mViewHolder.rpb_plan_buy_raise_schedule.setProgress((int) (mProject.getSellProgress() * 100));
                    mViewHolder.rpb_plan_buy_time_schedule.setVisibility(View.GONE);
                    mViewHolder.tv_plan_buy_yield.setVisibility(View.GONE);
                    mViewHolder.tv_plan_buy_sundry.setTextColor(mContext.getResources().getColor(R.color.textcolor_tint));
                    mViewHolder.tv_plan_buy_sundry.setText("剩余投资金额");
                    mViewHolder.tv_plan_buy_money.setVisibility(View.VISIBLE);
                    // The remaining amount is a fixed zero here rather than computed from the
                    // project.
                    mViewHolder.tv_plan_buy_money.setText(0 + "元");
                    mViewHolder.iv_plan_buy_status.setImageResource(R.mipmap.ic_mjz);
                    break;
                case YXZ:
                    mViewHolder.tv_plan_buy_status.setText("累计收益率");
                    mViewHolder.giv_plan_buy_notstart.setVisibility(View.GONE);
                    mViewHolder.rpb_plan_buy_raise_schedule.setVisibility(View.GONE);
                    mViewHolder.rpb_plan_buy_time_schedule.setVisibility(View.GONE);
                    mViewHolder.tv_plan_buy_yield.setVisibility(View.VISIBLE);
                    // DecimalFormat "0.00" keeps two decimals, so a rate of 0.1234 becomes
                    // "12.34%".
                    String yield = decimalFormat.format(mProject.getReturnRate() * 100) + "%";  //设置收益率
                    SpannableString styledText_yield = new SpannableString(yield);
                    // Two spans split the string before its last character: for "12.34%" (length
                    // 6) the number style covers 0–5 and the percent style covers 5–6. This relies
                    // on the string always ending in the single "%" just appended.
                    styledText_yield.setSpan(new TextAppearanceSpan(mContext, R.style.text_size_number), 0, yield.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText_yield.setSpan(new TextAppearanceSpan(mContext, R.style.text_size_per), yield.length() - 1, yield.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mViewHolder.tv_plan_buy_yield.setText(styledText_yield, TextView.BufferType.SPANNABLE);

                    // Only a strictly negative rate is drawn green; zero and positive rates are
                    // red.
                    if (mProject.getReturnRate() < 0)
                        mViewHolder.tv_plan_buy_yield.setTextColor(mContext.getResources().getColor(R.color.green));
                    else
                        mViewHolder.tv_plan_buy_yield.setTextColor(mContext.getResources().getColor(R.color.red));

                    mViewHolder.tv_plan_buy_sundry.setTextColor(mContext.getResources().getColor(R.color.textcolor_tint));
                    mViewHolder.tv_plan_buy_sundry.setText("已运行" + mProject.getRunDays() + "天");
                    mViewHolder.tv_plan_buy_money.setVisibility(View.GONE);
                    // The status icon for this state depends on isTp; the other states use a fixed
                    // icon.
                    if (mProject.isTp())
                        mViewHolder.iv_plan_buy_status.setImageResource(R.mipmap.ic_tpz);
                    else
                        mViewHolder.iv_plan_buy_status.setImageResource(R.mipmap.ic_yxz);
                    break;
                // Same display as the YXZ branch, except that the icon is always ic_yjs.
                case DTPJS:
                    mViewHolder.tv_plan_buy_status.setText("累计收益率");
                    mViewHolder.giv_plan_buy_notstart.setVisibility(View.GONE);
                    mViewHolder.rpb_plan_buy_raise_schedule.setVisibility(View.GONE);
                    mViewHolder.rpb_plan_buy_time_schedule.setVisibility(View.GONE);
                    mViewHolder.tv_plan_buy_yield.setVisibility(View.VISIBLE);
                    String yield2 = decimalFormat.format(mProject.getReturnRate() * 100) + "%";  //设置收益率
                    SpannableString styledText_yield2 = new SpannableString(yield2);
                    styledText_yield2.setSpan(new TextAppearanceSpan(mContext, R.style.text_size_number), 0, yield2.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText_yield2.setSpan(new TextAppearanceSpan(mContext, R.style.text_size_per), yield2.length() - 1, yield2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mViewHolder.tv_plan_buy_yield.setText(styledText_yield2, TextView.BufferType.SPANNABLE);

                    if (mProject.getReturnRate() < 0)
                        mViewHolder.tv_plan_buy_yield.setTextColor(mContext.getResources().getColor(R.color.green));
                    else
                        mViewHolder.tv_plan_buy_yield.setTextColor(mContext.getResources().getColor(R.color.red));
                    mViewHolder.tv_plan_buy_sundry.setTextColor(mContext.getResources().getColor(R.color.textcolor_tint));
                    mViewHolder.tv_plan_buy_sundry.setText("已运行" + mProject.getRunDays() + "天");
                    mViewHolder.tv_plan_buy_money.setVisibility(View.GONE);
                    mViewHolder.iv_plan_buy_status.setImageResource(R.mipmap.ic_yjs);
                    break;
                // Shows the final rate with the same span styling, plus the returned amount in the
                // money field instead of a day count.
                case YJS:
                    mViewHolder.tv_plan_buy_status.setText("最终收益率");
                    mViewHolder.giv_plan_buy_notstart.setVisibility(View.GONE);
                    mViewHolder.rpb_plan_buy_raise_schedule.setVisibility(View.GONE);
                    mViewHolder.rpb_plan_buy_time_schedule.setVisibility(View.GONE);
                    mViewHolder.tv_plan_buy_yield.setVisibility(View.VISIBLE);
                    String yield_final = decimalFormat.format(mProject.getReturnRate() * 100) + "%";  //设置收益率
                    SpannableString styledText_yield_final = new SpannableString(yield_final);
                    styledText_yield_final.setSpan(new TextAppearanceSpan(mContext, R.style.text_size_number), 0, yield_final.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText_yield_final.setSpan(new TextAppearanceSpan(mContext, R.style.text_size_per), yield_final.length() - 1, yield_final.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mViewHolder.tv_plan_buy_yield.setText(styledText_yield_final, TextView.BufferType.SPANNABLE);

                    if (mProject.getReturnRate() < 0)
                        mViewHolder.tv_plan_buy_yield.setTextColor(mContext.getResources().getColor(R.color.green));
                    else
                        mViewHolder.tv_plan_buy_yield.setTextColor(mContext.getResources().getColor(R.color.red));

                    mViewHolder.tv_plan_buy_sundry.setTextColor(mContext.getResources().getColor(R.color.textcolor_tint));
                    mViewHolder.tv_plan_buy_sundry.setText("为用户赚取(元)");
                    mViewHolder.tv_plan_buy_money.setVisibility(View.VISIBLE);
                    mViewHolder.tv_plan_buy_money.setText(String.valueOf(mProject.getReturnAmount()));
                    mViewHolder.iv_plan_buy_status.setImageResource(R.mipmap.ic_yjs);
                    break;
            }

            //设置标签
            String[] tags = new String[]{};
            // TextUtils.isEmpty is true for both null and "", leaving an empty array so no chips
            // are added. String.split drops trailing empty pieces, so "a&b&" yields two tags.
            if (!TextUtils.isEmpty(mProject.getTags()))
                tags = mProject.getTags().split("&");

            //按类型设置标签样式和止损
            switch (mProject.getType()) {
                case "GL":
                    // Clearing first is needed because a recycled holder still contains the chips
                    // from its previous project.
                    mViewHolder.ll_project_tags.removeAllViews();
                    for (String tag : tags) {
                        // Inflating with a null parent ignores the layout_ attributes on the
                        // chip's root view, so the chips take LinearLayout's default params when
                        // added.
                        View view = inflater.inflate(R.layout.tv_tag_red, null);
                        TextView tag1 = (TextView) view.findViewById(R.id.tag);
                        tag1.setText(tag);
                        mViewHolder.ll_project_tags.addView(view);
                    }

                    // The loss limit is printed as given with a percent sign appended; no scaling
                    // is applied.
                    mViewHolder.tv_plan_buy_stop_loss.setText(mProject.getLoseLimit() + "%");
                    break;
                case "WY":
                    mViewHolder.ll_project_tags.removeAllViews();
                    for (String tag : tags) {
                        View view = inflater.inflate(R.layout.tv_tag_orange, null);
                        TextView tag1 = (TextView) view.findViewById(R.id.tag);
                        tag1.setText(tag);
                        mViewHolder.ll_project_tags.addView(view);
                    }
                    // This type shows its guaranteed annual return in the stop-loss field.
                    mViewHolder.tv_plan_buy_stop_loss.setText(mProject.getEnsureReturn() + "%(年化)");
                    break;
                case "TY":
                    mViewHolder.ll_project_tags.removeAllViews();
                    for (String tag : tags) {
                        View view = inflater.inflate(R.layout.tv_tag, null);
                        TextView tag1 = (TextView) view.findViewById(R.id.tag);
                        tag1.setText(tag);
                        mViewHolder.ll_project_tags.addView(view);
                    }
                    // This type always shows a fixed capital-preserved label instead of a number.
                    mViewHolder.tv_plan_buy_stop_loss.setText("保本");
                    break;
            }

            mViewHolder.tv_plan_buy_name.setText(mProject.getName());
            mViewHolder.tv_plan_buy_trader_name.setText(mProject.getOwnerName());

            mViewHolder.tv_plan_buy_trader_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    // The target address is the owner-detail base URL with the owner id and a
                    // trailing "?" appended, passed under the "refUrl" extra.
                    intent.putExtra("refUrl", Urls.URL_TOOWNER_DETAIL + mProject.getOwnerId() + "?");
                    mContext.startActivity(intent);
                }
            });

            // The period value is shown with a months suffix.
            mViewHolder.tv_plan_buy_project_term.setText(mProject.getPeriod() + "个月");

            // The listener receives a null AdapterView and the position captured when this row was
            // bound. Because this adapter never enables stable ids, the id passed is
            // RecyclerView.NO_ID.
            mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(null, v, position, mViewHolder.getItemId());
                    }
                }
            });

            // Only the last real project shows its bottom line. The else branch resets the line on
            // recycled holders that were last bound at the end of the list.
            if (position == projectInfoList.size() - 1) mViewHolder.bottom_line.setVisibility(View.VISIBLE);
            else mViewHolder.bottom_line.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer row; see getItemViewType.
        return projectInfoList.size() + 1;
    }

    /**
     * Caches the child views of item_project_list once per holder, so binding does not search the
     * view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_plan_buy_status;  //计划状态
        ImageView giv_plan_buy_notstart;
        RoundProgressBar rpb_plan_buy_time_schedule;
        RoundProgressBar rpb_plan_buy_raise_schedule;
        TextView tv_plan_buy_yield;   //收益率
        TextView tv_plan_buy_sundry;  //剩余投资金额及其他
        TextView tv_plan_buy_money;
        TextView tv_plan_buy_name;   //计划名称
        ImageView iv_plan_buy_status;   //状态图标
        LinearLayout ll_project_tags;   //标签
        TextView tv_plan_buy_trader_name;   //名家名字
        TextView tv_plan_buy_project_term;  //投资期限
        TextView tv_plan_buy_stop_loss;     //止损
        View bottom_line;

        /**
         * The casts assume each id in the layout has the matching widget type; a mismatch fails
         * here when the holder is created.
         */
        public MyViewHolder(View view) {
            super(view);

            tv_plan_buy_status = (TextView) view.findViewById(R.id.tv_plan_buy_status);
            giv_plan_buy_notstart = (ImageView) view.findViewById(R.id.giv_plan_buy_notstart);
            rpb_plan_buy_time_schedule = (RoundProgressBar) view.findViewById(R.id.rpb_plan_buy_time_schedule);
            rpb_plan_buy_raise_schedule = (RoundProgressBar) view.findViewById(R.id.rpb_plan_buy_raise_schedule);
            tv_plan_buy_yield = (TextView) view.findViewById(R.id.tv_plan_buy_yield);
            tv_plan_buy_sundry = (TextView) view.findViewById(R.id.tv_plan_buy_sundry);
            tv_plan_buy_money = (TextView) view.findViewById(R.id.tv_plan_buy_money);
            tv_plan_buy_name = (TextView) view.findViewById(R.id.tv_plan_buy_name);
            iv_plan_buy_status = (ImageView) view.findViewById(R.id.iv_plan_buy_status);
            ll_project_tags = (LinearLayout) view.findViewById(R.id.ll_project_tags);
            tv_plan_buy_trader_name = (TextView) view.findViewById(R.id.tv_plan_buy_trader_name);
            tv_plan_buy_project_term = (TextView) view.findViewById(R.id.tv_plan_buy_project_term);
            tv_plan_buy_stop_loss = (TextView) view.findViewById(R.id.tv_plan_buy_stop_loss);
            bottom_line = view.findViewById(R.id.bottom_line);
        }
    }

    /**
     * Holds the footer layout only; onBindViewHolder never fills it, so it stays exactly as
     * inflated.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }



    /**
     * Passing null turns off row clicks, since the click handler checks for null before calling.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
