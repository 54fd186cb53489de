/*
 * Adapts a list of FundsFlow records to a list widget, one row per record showing its time, type
 * and amount.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.entity.FundsFlow;
import com.pelroria.yelps.tool.DateUtils;

import java.util.List;

public class FundsFlow2ListAdapter extends BaseAdapter{
    Context mContext;
    LayoutInflater layoutInflater;

    List<FundsFlow> fundsFlows;
    public FundsFlow2ListAdapter(Context context, List<FundsFlow> fundsFlowList){
        mContext=context;
        layoutInflater= LayoutInflater.from(context);
        fundsFlows=fundsFlowList;
    }
    @Override
    public int getCount() {
        return fundsFlows.size();
    }

    @Override
    public Object getItem(int position) {
        return fundsFlows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when records are inserted or removed before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FundsFlow fundsFlow=fundsFlows.get(position);
        ViewHolder viewHolder;
        // Rows are recycled. A row is inflated and its holder stored in the tag only when no
        // convertView is offered; otherwise the cached holder is reused and every field is
        // overwritten below.
        if(convertView==null){
            convertView= layoutInflater.inflate(R.layout.item_funds_flow2,parent,false);
            viewHolder=new ViewHolder();
            viewHolder.tv_trade_date= (TextView) convertView.findViewById(R.id.tv_trade_date);
            viewHolder.tv_trade_type= (TextView) convertView.findViewById(R.id.tv_trade_type);
            viewHolder.tv_trade_money= (TextView) convertView.findViewById(R.id.tv_trade_money);

            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // The record time is formatted with the shared DateUtils.ymdhmFormat before display.
        viewHolder.tv_trade_date.setText(DateUtils.ymdhmFormat.format(fundsFlow.getFundsFlowTime()));
        viewHolder.tv_trade_type.setText(fundsFlow.getFundsFlowType());
        viewHolder.tv_trade_money.setText(fundsFlow.getAmount());



        return convertView;
    }
    class ViewHolder{
        TextView tv_trade_date,tv_trade_type,tv_trade_money;
    }
}
