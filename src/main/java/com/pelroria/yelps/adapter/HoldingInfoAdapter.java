/*
 * Binds a list of HoldingInfo entries, one row per stock holding, showing name, code, original
 * price, share count and return rate. View holders are cached in each row's tag for reuse. The
 * return rate is colored red when zero or positive and green when negative.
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
import com.pelroria.yelps.entity.HoldingInfo;
import com.pelroria.yelps.tool.DecimeUtils;

import java.util.List;

public class HoldingInfoAdapter extends BaseAdapter {

    Context context;
    private List<HoldingInfo> holdingInfos;
    private LayoutInflater layoutInflater;

    public HoldingInfoAdapter(Context context,List<HoldingInfo> holdingInfos){
        this.context=context;
        this.holdingInfos=holdingInfos;
        layoutInflater= LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return holdingInfos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return holdingInfos.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldingInfo holdingInfo=holdingInfos.get(position);
        ViewHolder viewHolder;
        // The child views are looked up once, at inflation; recycled rows reach them through the
        // tag.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= layoutInflater.inflate(R.layout.item_holding_info,parent,false);
            viewHolder.tv_stock_name= (TextView) convertView.findViewById(R.id.tv_stock_name);
            viewHolder.tv_stock_code= (TextView) convertView.findViewById(R.id.tv_stock_code);
            viewHolder.tv_stock_buy_price= (TextView) convertView.findViewById(R.id.tv_stock_buy_price);
            viewHolder.tv_stock_count= (TextView) convertView.findViewById(R.id.tv_stock_count);
            viewHolder.tv_stock_return_rate=(TextView)convertView.findViewById(R.id.tv_stock_return_rate);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_stock_name.setText(holdingInfo.getStockName());
        viewHolder.tv_stock_code.setText(holdingInfo.getStockCode());
        // Concatenating with an empty string turns the price into text before setText.
        viewHolder.tv_stock_buy_price.setText(""+holdingInfo.getOriginalPrice());
        // The count gets the unit character 股 appended, so 100 becomes "100股".
        viewHolder.tv_stock_count.setText(holdingInfo.getHoldStockNum()+"股");
        // The color is set on every bind because rows are recycled. Zero counts as a gain, so a
        // zero rate shows red.
        if (holdingInfo.getReturnRate()>=0){
            viewHolder.tv_stock_return_rate.setTextColor(ContextCompat.getColor(context,R.color.red));
        }else {
            viewHolder.tv_stock_return_rate.setTextColor(ContextCompat.getColor(context,R.color.green));
        }
        // Unlike the project rate in FirstPagerProjectLoader, this value is not multiplied by 100
        // before the percent sign is added; it is only formatted with
        // DecimeUtils.twoDecimalFormat.
        viewHolder.tv_stock_return_rate.setText(DecimeUtils.twoDecimalFormat.format(holdingInfo.getReturnRate())+"%");

        return convertView;
    }
    class ViewHolder{
        TextView tv_stock_name,tv_stock_code,tv_stock_buy_price,tv_stock_count,tv_stock_return_rate;
    }
}
