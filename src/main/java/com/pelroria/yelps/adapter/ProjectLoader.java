/*
 * Builds a vertical list of project cards inside a supplied ViewGroup from a pool of inflated item
 * views that is reused across refreshes. The constructor inflates three views.
 * notifyDatasetChanged tops the pool up to the size of the shared projectInfos list on
 * ThreadPoolManager's executor, then posts message 0 to MyHandler. The handler runs refreshViews
 * on its Looper's thread. refreshViews empties the container and calls setData for each record,
 * pairing record i with pooled view i and adding it back. The caller owns projectInfos and changes
 * it before calling notifyDatasetChanged.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.OwnerDetailsActivity;
import com.pelroria.yelps.activity.ProjectDetailActivity;
import com.pelroria.yelps.entity.AppProjectBrief;
import com.pelroria.yelps.manage.ThreadPoolManager;
import com.pelroria.yelps.tool.DecimeUtils;
import com.pelroria.yelps.views.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProjectLoader {

    Context context;
    LayoutInflater inflater;

    /**
     * This is created during field initialization with the no-argument Handler constructor, so it
     * is bound to the Looper of the thread that constructs this loader, and every refresh runs
     * there.
     */
    MyHandler myHandler = new MyHandler(this);

    /**
     * The handler is static and holds the loader only through a WeakReference, so a queued message
     * does not keep the loader, its Context or its views alive; once the loader is collected,
     * messages are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ProjectLoader> loaderRef;

        public MyHandler(ProjectLoader projectLoader) {
            loaderRef = new WeakReference<>(projectLoader);
        }

        @Override
        public void handleMessage(Message msg) {
            if (loaderRef.get() != null) {
                switch (msg.what) {
                    case 0:
                        loaderRef.get().refreshViews();
                        break;

                    default:
                        break;
                }
            }
        }

    }

    /**
     * The pool of tagged item views only grows. After the record list shrinks, surplus views stay
     * here unused. It is a synchronized list because the executor task adds to it while
     * refreshViews reads it.
     */
    private List<View> views = Collections.synchronizedList(new ArrayList<View>());
    ViewGroup viewGroup;
    /**
     * The list is held by reference, so the caller's later changes to it are what
     * notifyDatasetChanged and refreshViews see.
     */
    List<AppProjectBrief> projectInfos;
    ImageLoader imageLoader = ImageLoader.getInstance();

    public ProjectLoader(Context context, ViewGroup viewGroup, List<AppProjectBrief> projectInfos) {
        this.projectInfos = projectInfos;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.viewGroup = viewGroup;

        initView();
    }

    /**
     * Pre-inflating three views means a first refresh with up to three records needs no new
     * inflation.
     */
    private void initView() {
        for (int i = 0; i < 3; i++) {
            views.add(creatView());
        }
    }

    /**
     * Inflating with the container as parent but attach set to false applies the container's
     * LayoutParams without adding the view; setData adds it later. The child lookups are cached in
     * a ViewHolder stored as the tag, which setData reads back.
     */
    private View creatView() {
        final ViewHolder viewHolder = new ViewHolder();
        View view = inflater.inflate(R.layout.item_project_list2, viewGroup, false);
        viewHolder.riv_trader_headimg = (CircularImageView) view.findViewById(R.id.riv_trader_headimg);
        viewHolder.tv_project_name = (TextView) view.findViewById(R.id.tv_project_name);
        viewHolder.tv_project_type = (TextView) view.findViewById(R.id.tv_project_type);
        viewHolder.tv_time_residue = (TextView) view.findViewById(R.id.tv_time_residue);

        viewHolder.iv_hot_sell = (ImageView) view.findViewById(R.id.iv_hot_sell);
        viewHolder.tv_trader_name = (TextView) view.findViewById(R.id.tv_liver_name_top);
        viewHolder.tv_bd_or_fc_or_syl = (TextView) view.findViewById(R.id.tv_bd_or_fc_or_syl);
        viewHolder.tv_bd_or_fc_or_syl_key = (TextView) view.findViewById(R.id.tv_bd_or_fc_or_syl_key);

        viewHolder.tv_yyx_or_qx = (TextView) view.findViewById(R.id.tv_yyx_or_qx);
        viewHolder.tv_yyx_or_qx_key = (TextView) view.findViewById(R.id.tv_yyx_or_qx_key);
        viewHolder.tv_mjje_or_cw = (TextView) view.findViewById(R.id.tv_mjje_or_cw);
        viewHolder.tv_mjje_or_cw_key = (TextView) view.findViewById(R.id.tv_mjje_or_cw_key);
        view.setTag(viewHolder);

        return view;
    }

    public void notifyDatasetChanged() {
        // Create any missing item views in the background, then rebind on the main thread
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (views) {
                    // Only the shortfall is inflated: 5 records and 3 pooled views give 2 new
                    // views, while 2 records add nothing. The check and the additions happen under
                    // the list's own lock, so two such tasks cannot interleave them.
                    if (projectInfos.size() - views.size() > 0) {
                        int newViewCount = projectInfos.size() - views.size();
                        for (int i = 0; i < newViewCount; i++) {
                            views.add(creatView());
                        }
                    }
                }
                // The message is sent after the lock is released, and even when no view was added,
                // so a changed record set is still rebound.
                myHandler.sendEmptyMessage(0);
            }
        });

    }

    /**
     * This needs at least projectInfos.size() pooled views, which notifyDatasetChanged ensures
     * before posting. The container is emptied first because setData adds each view again, and a
     * view that still has a parent cannot be added a second time.
     */
    private void refreshViews() {
        viewGroup.removeAllViews();
        for (int i = 0; i < projectInfos.size(); i++) {
            setData(views.get(i), projectInfos.get(i));
        }
    }

    /**
     * Binding happens in two passes. The switch on project type sets the type label and, only for
     * status MJ, the headline figure and term. The switch on status sets the remaining labels,
     * colors and visibility. Because views are reused, any field not written for a given type or
     * status keeps an earlier record's content. A null type or status throws NullPointerException.
     */
    private void setData(View view, final AppProjectBrief appProjectBrief) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        imageLoader.displayImage(appProjectBrief.getOwnerHeadImg(), viewHolder.riv_trader_headimg);
        viewHolder.tv_project_name.setText(appProjectBrief.getProjectName());
        viewHolder.tv_trader_name.setText(appProjectBrief.getOwnerName());

        String backContent = "";
        switch (appProjectBrief.getProjectType()) {
            case "TY":
                viewHolder.tv_project_type.setText("保本型");
                viewHolder.tv_project_type.setBackgroundResource(R.drawable.text_tab_blue_bg);
                if (appProjectBrief.getProjectStatus().equals("MJ")) {
                    viewHolder.tv_bd_or_fc_or_syl_key.setText("收益分成");
                    // With a share of 30, the text is 30% with length 3, so the span runs from
                    // index 2 to 3 and covers the percent sign alone.
                    backContent = appProjectBrief.getInvestorRevenueShare() + "%";
                    viewHolder.tv_bd_or_fc_or_syl.setText(handlerString(backContent, backContent.length() - 1, backContent.length()));
                    backContent = appProjectBrief.getPeriod() + "个月";
                    viewHolder.tv_yyx_or_qx.setText(handlerString(backContent, backContent.length() - 2, backContent.length()));
                }
                break;
            case "DX":
                viewHolder.tv_project_type.setText("短线王");
                viewHolder.tv_project_type.setBackgroundResource(R.drawable.text_tag_dx_bg);
                if (appProjectBrief.getProjectStatus().equals("MJ")) {
                    viewHolder.tv_bd_or_fc_or_syl_key.setText("保底收益");
                    // The return is a fraction scaled to a percent, so 0.08 becomes 8 before
                    // formatting. The appended suffix is five characters long, so length - 5
                    // restyles all of it.
                    backContent = DecimeUtils.oneDecimalFormat.format(appProjectBrief.getEnsureReturn() * 100) + "%(年化)";
                    viewHolder.tv_bd_or_fc_or_syl.setText(handlerString(backContent, backContent.length() - 5, backContent.length()));
                    backContent = appProjectBrief.getPeriod() + "周";
                    viewHolder.tv_yyx_or_qx.setText(handlerString(backContent, backContent.length() - 1, backContent.length()));
                }
                break;
            case "WY":
                viewHolder.tv_project_type.setText("稳赢型");
                viewHolder.tv_project_type.setBackgroundResource(R.drawable.text_tag_orange_bg);
                if (appProjectBrief.getProjectStatus().equals("MJ")) {
                    viewHolder.tv_bd_or_fc_or_syl_key.setText("保底收益");
                    backContent = DecimeUtils.oneDecimalFormat.format(appProjectBrief.getEnsureReturn() * 100) + "%(年化)";
                    viewHolder.tv_bd_or_fc_or_syl.setText(handlerString(backContent, backContent.length() - 5, backContent.length()));
                    backContent = appProjectBrief.getPeriod() + "个月";
                    viewHolder.tv_yyx_or_qx.setText(handlerString(backContent, backContent.length() - 2, backContent.length()));
                }
                break;
            case "GL":
                viewHolder.tv_project_type.setText("进取型");
                viewHolder.tv_project_type.setBackgroundResource(R.drawable.text_tab_red_solid_bg);
                if (appProjectBrief.getProjectStatus().equals("MJ")) {
                    viewHolder.tv_bd_or_fc_or_syl_key.setText("收益分成");
                    backContent = appProjectBrief.getInvestorRevenueShare() + "%";
                    viewHolder.tv_bd_or_fc_or_syl.setText(handlerString(backContent, backContent.length() - 1, backContent.length()));
                    backContent = appProjectBrief.getPeriod() + "个月";
                    viewHolder.tv_yyx_or_qx.setText(handlerString(backContent, backContent.length() - 2, backContent.length()));
                }
                break;
        }

        switch (appProjectBrief.getProjectStatus()) {
            // For MJ the hot-sell badge shows and the remaining-time label is hidden. The headline
            // key and value for this status come from the type switch above.
            case "MJ":
                viewHolder.iv_hot_sell.setVisibility(View.VISIBLE);
                viewHolder.tv_time_residue.setVisibility(View.GONE);
                viewHolder.tv_bd_or_fc_or_syl.setTextColor(ContextCompat.getColor(context, R.color.blacktext));
                viewHolder.tv_mjje_or_cw_key.setText("募集金额");
                viewHolder.tv_yyx_or_qx_key.setText("运行期限");
                viewHolder.tv_mjje_or_cw.setTextColor(ContextCompat.getColor(context, R.color.blacktext));
                // Dividing by 10000.0F expresses the amount in units of ten thousand, marked by
                // the one trailing character; for example, 1,500,000 becomes 150 before
                // formatting.
                backContent = DecimeUtils.oneDecimalFormat.format(appProjectBrief.getAmount() / 10000.0F) + "万";
                viewHolder.tv_mjje_or_cw.setText(handlerString(backContent, backContent.length() - 1, backContent.length()));
                break;
            // For YX the headline shows the current return, the term field shows days run and the
            // third figure is the holding rate. The remaining-time label shows either the
            // suspended text or the days left.
            case "YX":
                viewHolder.iv_hot_sell.setVisibility(View.GONE);
                viewHolder.tv_time_residue.setVisibility(View.VISIBLE);
                viewHolder.tv_time_residue.setTextColor(ContextCompat.getColor(context, R.color.blue));

                viewHolder.tv_bd_or_fc_or_syl_key.setText("当前收益");
                viewHolder.tv_mjje_or_cw_key.setText("仓位");
                viewHolder.tv_yyx_or_qx_key.setText("已运行");

                // Non-negative returns, zero included, are colored red and negative ones green.
                if (appProjectBrief.getReturnRate() >= 0)
                    viewHolder.tv_bd_or_fc_or_syl.setTextColor(ContextCompat.getColor(context, R.color.red));
                else {
                    viewHolder.tv_bd_or_fc_or_syl.setTextColor(ContextCompat.getColor(context, R.color.green));
                }
                // The rate is a fraction times 100, so 0.1234 becomes 12.34 before formatting, and
                // only the trailing percent sign is restyled.
                backContent = DecimeUtils.twoDecimalFormat.format(appProjectBrief.getReturnRate() * 100) + "%";
                viewHolder.tv_bd_or_fc_or_syl.setText(handlerString(backContent, backContent.length() - 1, backContent.length()));
                backContent = appProjectBrief.getRunDays() + "天";
                viewHolder.tv_yyx_or_qx.setText(handlerString(backContent, backContent.length() - 1, backContent.length()));
                backContent = appProjectBrief.getStockHoldingRate() + "%";
                viewHolder.tv_mjje_or_cw.setText(handlerString(backContent, backContent.length() - 1, backContent.length()));
                if (appProjectBrief.isTradeSuspened()) {
                    viewHolder.tv_time_residue.setText("停牌中");
                } else {
                    viewHolder.tv_time_residue.setText("剩余" + appProjectBrief.getLeftDays() + "天");
                }
                break;
            // JS binds the headline and days run like YX, but the third figure goes back to the
            // raised amount and the remaining-time label shows a fixed string resource in the tint
            // color.
            case "JS":
                viewHolder.iv_hot_sell.setVisibility(View.GONE);
                viewHolder.tv_time_residue.setTextColor(ContextCompat.getColor(context, R.color.textcolor_tint));
                viewHolder.tv_time_residue.setVisibility(View.VISIBLE);
                viewHolder.tv_time_residue.setText(R.string.already_repayment);
                viewHolder.tv_bd_or_fc_or_syl_key.setText("最终收益");
                viewHolder.tv_mjje_or_cw_key.setText("募集金额");
                viewHolder.tv_yyx_or_qx_key.setText("已运行");

                if (appProjectBrief.getReturnRate() >= 0)
                    viewHolder.tv_bd_or_fc_or_syl.setTextColor(ContextCompat.getColor(context, R.color.red));
                else {
                    viewHolder.tv_bd_or_fc_or_syl.setTextColor(ContextCompat.getColor(context, R.color.green));
                }
                backContent = DecimeUtils.twoDecimalFormat.format(appProjectBrief.getReturnRate() * 100) + "%";
                viewHolder.tv_bd_or_fc_or_syl.setText(handlerString(backContent, backContent.length() - 1, backContent.length()));
                backContent = appProjectBrief.getRunDays() + "天";
                viewHolder.tv_yyx_or_qx.setText(handlerString(backContent, backContent.length() - 1, backContent.length()));
                backContent = DecimeUtils.oneDecimalFormat.format(appProjectBrief.getAmount() / 10000.0F) + "万";
                viewHolder.tv_mjje_or_cw.setText(handlerString(backContent, backContent.length() - 1, backContent.length()));
                break;
        }
        // Both listeners are replaced on every bind so they capture the current record, and a
        // reused view never opens an earlier one.
        viewHolder.riv_trader_headimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ownerIntent = new Intent(context, OwnerDetailsActivity.class);
                ownerIntent.putExtra("traderId", appProjectBrief.getOwnerId() + "");
                context.startActivity(ownerIntent);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProjectDetailActivity.class);
                intent.putExtra("appProjectBrief", appProjectBrief);
                context.startActivity(intent);
            }
        });

        viewGroup.addView(view);
    }

    /**
     * Returns the text with one TextAppearanceSpan over [startIndex, endIndex). Callers keep the
     * indices in range by counting back from the string's length.
     */
    private SpannableString handlerString(String backContent, int startIndex, int endIndex) {
        SpannableString bd = new SpannableString(backContent);
        bd.setSpan(new TextAppearanceSpan(context, R.style.text_size_samll_experience_project), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return bd;
    }

    class ViewHolder {
        CircularImageView riv_trader_headimg;
        ImageView iv_hot_sell;
        TextView tv_project_name, tv_trader_name, tv_project_type, tv_bd_or_fc_or_syl_key, tv_bd_or_fc_or_syl, tv_yyx_or_qx_key, tv_yyx_or_qx;
        TextView tv_mjje_or_cw_key, tv_mjje_or_cw, tv_time_residue;
    }
}
