/*
 * Binds a list of project records to list rows that show the project name, the win amount and a
 * return rate. Rows are recycled through a ViewHolder kept in each view's tag. Amounts and rates
 * are formatted to two decimals. For projects of type REWARD the rate is replaced by a
 * placeholder. The caller's list is used directly, so changes to it show after the adapter is
 * notified.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.entity.SimpleProjectInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 我中赢的
 */
public class WinForMeListAdapter extends BaseAdapter {
    List<SimpleProjectInfo> simpleProjectInfoList;
    LayoutInflater inflater;
    Context mContext;
    /**
     * Always prints two decimals, e.g. 3.5 becomes "3.50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public WinForMeListAdapter(Context context, List<SimpleProjectInfo> simpleProjectInfos) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        simpleProjectInfoList = simpleProjectInfos;
    }

    @Override
    public int getCount() {
        return simpleProjectInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return simpleProjectInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        SimpleProjectInfo simpleProjectInfo = simpleProjectInfoList.get(position);
        // Only new rows inflate the layout and look up the text views; recycled rows take their
        // holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_win_for_me, parent, false);
            viewHolder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
            viewHolder.tv_project_income = (TextView) convertView.findViewById(R.id.tv_project_income);
            viewHolder.tv_income_rate = (TextView) convertView.findViewById(R.id.tv_income_rate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_project_name.setText(simpleProjectInfo.getProjectName());
        viewHolder.tv_project_income.setText(decimalFormat.format(simpleProjectInfo.getWinAmount()));

        //不是打赏项目显示收益率
        if (!simpleProjectInfo.getProjectType().equals("REWARD")) {
            // A rate of zero or more is red and a negative rate is green, e.g. 0.125 shows
            // "12.50%" in red and -0.03 shows "-3.00%" in green.
            if (simpleProjectInfo.getProjectReturnRate() >= 0.0f) {
                viewHolder.tv_income_rate.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            } else {
                viewHolder.tv_income_rate.setTextColor(ContextCompat.getColor(mContext, R.color.green));
            }
            viewHolder.tv_income_rate.setText(decimalFormat.format(simpleProjectInfo.getProjectReturnRate() * 100.0f) + "%");
        } else {
            // Back to the layout's red, so a recycled row does not keep the previous row's color.
            viewHolder.tv_income_rate.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            viewHolder.tv_income_rate.setText("- -");
        }

        return convertView;
    }


    /**
     * Caches the three text views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class ViewHolder {
        TextView tv_project_name;
        TextView tv_project_income;
        TextView tv_income_rate;
    }
}
