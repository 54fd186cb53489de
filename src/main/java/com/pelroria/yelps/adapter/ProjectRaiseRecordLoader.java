/*
 * Renders a ranked list of investment records into a supplied ViewGroup from a pool of reusable
 * item views. notifyDataSetChanged inflates any missing views on ThreadPoolManager's executor and
 * posts ViewsCreateCompleted to MyHandler. The handler binds each record to the view at the same
 * index, then rebuilds the container's children. Ranks count down from recordSize, so
 * setRecordSize is expected before a refresh.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.entity.InvestmentChartsVo;
import com.pelroria.yelps.manage.ThreadPoolManager;
import com.pelroria.yelps.tool.DateUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProjectRaiseRecordLoader {
    Context context;
    LayoutInflater inflater;
    /**
     * This is bound to the Looper of the thread that constructs the loader, and it holds the
     * loader only weakly so a pending message does not keep it alive.
     */
    MyHandler myHandler = new MyHandler(this);
    public static final int ViewsCreateCompleted = 2;
    public static final int AddViewToViewGroup = 1;
    private List<View> views = Collections.synchronizedList(new ArrayList<View>());
    ViewGroup viewGroup;
    List<InvestmentChartsVo> investmentChartsVos;
    /**
     * Rank i is recordSize - i, so with recordSize 10 the first three rows read 10, 9 and 8; if it
     * is left at 0 they read 0, -1 and -2.
     */
    int recordSize;

    public void setRecordSize(int recordSize) {
        this.recordSize = recordSize;
    }

    public ProjectRaiseRecordLoader(Context context, ViewGroup viewGroup, List<InvestmentChartsVo> investmentChartsVoList) {
        this.investmentChartsVos = investmentChartsVoList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.viewGroup = viewGroup;
    }

    public void notifyDataSetChanged() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (views) {
                    // Only the shortfall is inflated, under the list's lock, and the pool never
                    // shrinks. Nothing is pre-inflated, so the first call inflates one view per
                    // record.
                    int newViewCount = investmentChartsVos.size() - views.size();
                    if (newViewCount > 0)
                        for (int i = 0; i < newViewCount; i++) {
                            views.add(creatView());
                        }
                }
                // This is posted whether or not views were added, so a changed list with no new
                // views is still rebound.
                myHandler.sendEmptyMessage(ViewsCreateCompleted);
            }
        });
    }

    private View creatView() {
        ViewHolder viewHolder = new ViewHolder();
        View view = inflater.inflate(R.layout.item_invest_record_projectdetail, viewGroup, false);
        viewHolder.tv_rank = (TextView) view.findViewById(R.id.tv_rank);
        viewHolder.tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        viewHolder.tv_invest_time = (TextView) view.findViewById(R.id.tv_invest_time);
        viewHolder.tv_invest_amount = (TextView) view.findViewById(R.id.tv_invest_amount);
        view.setTag(viewHolder);
        return view;
    }

    /**
     * Rebinds only when this view's rank text or its record changes.
     */
    private void setData(View view, InvestmentChartsVo investmentChartsVo, String rank) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Rebind only when the rank or the record shown by this view has changed
        if (!rank.equals(viewHolder.rank) || investmentChartsVo != viewHolder.investmentChartsVo) {
            viewHolder.tv_rank.setText(rank);
            viewHolder.rank = rank;
            viewHolder.investmentChartsVo = investmentChartsVo;
            viewHolder.tv_user_name.setText(investmentChartsVo.getUserName());
            viewHolder.tv_invest_time.setText(DateUtils.ymdhmFormat.format(investmentChartsVo.getInvestTime()));
            viewHolder.tv_invest_amount.setText(investmentChartsVo.getAmount() + "元");
        }
    }

    private void refreshViewsData() {
        for (int i = 0; i < investmentChartsVos.size(); i++) {
            // This requires one pooled view per record, which the executor task ensures before it
            // posts.
            setData(views.get(i), investmentChartsVos.get(i), "" + (recordSize - i));
        }
    }

    public void clearViews() {
        viewGroup.removeAllViews();
    }

    /**
     * Adds one pooled view per record; views left over after the list shrinks stay out.
     */
    public void addAllViewsToViewGroup() {
        clearViews();
        for (int i = 0; i < investmentChartsVos.size(); i++) {
            viewGroup.addView(views.get(i));
        }
    }

    private static class MyHandler extends Handler {
        private final WeakReference<ProjectRaiseRecordLoader> loaderRef;

        public MyHandler(ProjectRaiseRecordLoader projectRaiseRecordLoader) {
            loaderRef = new WeakReference<>(projectRaiseRecordLoader);
        }

        @Override
        public void handleMessage(Message msg) {
            if (loaderRef.get() != null) {
                switch (msg.what) {
                    case ViewsCreateCompleted:
                        // Binding comes first; then the container is cleared and refilled with
                        // exactly one view per current record.
                        loaderRef.get().refreshViewsData();
                        loaderRef.get().addAllViewsToViewGroup();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * rank and investmentChartsVo record what the view last showed, so setData can skip a rebind
     * when neither has changed.
     */
    private class ViewHolder {
        String rank;
        InvestmentChartsVo investmentChartsVo;
        TextView tv_rank, tv_user_name, tv_invest_time, tv_invest_amount;
    }
}
