/*
 * Lists the investment records of a project, showing for each a rank counted down from a total,
 * the user name, the formatted invest time and the amount in yuan. Views are recycled through a
 * ViewHolder kept in the row tag.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.entity.InvestmentChartsVo;
import com.pelroria.yelps.tool.DateUtils;

import java.util.List;

public class ProjectInvestRecordAdapter extends BaseAdapter {

    Context context;

    LayoutInflater inflater;

    List<InvestmentChartsVo> projectInvestRecords;

    /**
     * Used as the rank of the first row; the field starts at 0 until setTotalAmount is called.
     */
    int totalAmount;

    public void setTotalAmount(int total) {
        this.totalAmount = total;
    }

    public ProjectInvestRecordAdapter(Context context, List<InvestmentChartsVo> projectInvestRecords) {
        this.projectInvestRecords = projectInvestRecords;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return projectInvestRecords.size();
    }

    @Override
    public Object getItem(int i) {
        return projectInvestRecords.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        InvestmentChartsVo vo = projectInvestRecords.get(i);

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_invest_record_projectdetail, viewGroup, false);
            holder.tv_rank = (TextView) view.findViewById(R.id.tv_rank);
            holder.tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            holder.tv_invest_time = (TextView) view.findViewById(R.id.tv_invest_time);
            holder.tv_invest_amount = (TextView) view.findViewById(R.id.tv_invest_amount);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // With totalAmount 20, position 0 shows 20 and position 19 shows 1; the empty-string
        // prefix turns the int into text, since setText given a bare int would treat it as a
        // resource id.
        holder.tv_rank.setText("" + (totalAmount - i));

        holder.tv_user_name.setText(vo.getUserName());

        holder.tv_invest_time.setText(DateUtils.ymdhmFormat.format(vo.getInvestTime()));
        holder.tv_invest_amount.setText(vo.getAmount() + "元");
        return view;
    }

    class ViewHolder {
        TextView tv_rank;
        TextView tv_user_name;
        TextView tv_invest_time;
        TextView tv_invest_amount;
    }
}
