/*
 * Lists stock transactions with one row per StockTransactionRecord. getView reuses or inflates an
 * item_stock_invest_record row through a ViewHolder tag. It then writes the name, code, price, a
 * signed and colored volume, and the time formatted with DateUtils.mdhmFormat. The stored context
 * is used only to resolve the red and green colors while binding.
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
import com.pelroria.yelps.entity.StockTransactionRecord;
import com.pelroria.yelps.tool.DateUtils;

import java.util.List;

public class StockInvestRecordAdapter extends BaseAdapter{

	List<StockTransactionRecord> stockTransactionRecords;
	LayoutInflater layoutInflater;

	Context context;


	public StockInvestRecordAdapter(Context context, List<StockTransactionRecord> stockTransactionRecords) {
		this.context = context;
		this.stockTransactionRecords = stockTransactionRecords;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return stockTransactionRecords.size();
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, not anything taken from the record.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return stockTransactionRecords.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StockTransactionRecord stockTransactionRecord = stockTransactionRecords.get(position);
		ViewHolder viewHolder;
		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_stock_invest_record, parent, false);
			viewHolder.tv_stock_name = (TextView) convertView.findViewById(R.id.tv_stock_name);
			viewHolder.tv_stock_code = (TextView) convertView.findViewById(R.id.tv_stock_code);
			viewHolder.tv_stock_buy_price = (TextView) convertView.findViewById(R.id.tv_stock_buy_price);
			viewHolder.tv_stock_count = (TextView) convertView.findViewById(R.id.tv_stock_count);
			viewHolder.tv_stock_invest_time = (TextView) convertView.findViewById(R.id.tv_stock_invest_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_stock_name.setText(stockTransactionRecord.getStockName());
		viewHolder.tv_stock_code.setText(stockTransactionRecord.getStockCode());
		// The price is shown as getTxnPrice returns it, with no formatting here.
		viewHolder.tv_stock_buy_price.setText(stockTransactionRecord.getTxnPrice());
		// Only the exact type "MR" is drawn red with a plus sign, e.g. a volume of 100 gives
		// "+100股". Any other type, including a different letter case, is drawn green with a minus
		// sign. The type must not be null, since equals is called on it. Both branches set the
		// color, so a recycled row keeps none from before.
		if (stockTransactionRecord.getTxnType().equals("MR")) {
			viewHolder.tv_stock_count.setTextColor(ContextCompat.getColor(context, R.color.red));
			viewHolder.tv_stock_count.setText("+"+stockTransactionRecord.getTxnVolume()+"股");
		} else {
			viewHolder.tv_stock_count.setTextColor(ContextCompat.getColor(context, R.color.green));
			viewHolder.tv_stock_count.setText("-"+stockTransactionRecord.getTxnVolume()+"股");
		}
		viewHolder.tv_stock_invest_time.setText(DateUtils.mdhmFormat.format(stockTransactionRecord.getTxnTime()));
		return convertView;
	}

	/**
	 * Holds the five text views of a row, found once and reused through the view tag.
	 */
	class ViewHolder{
		TextView tv_stock_name;
		TextView tv_stock_code;
		TextView tv_stock_buy_price;
		TextView tv_stock_count;
		TextView tv_stock_invest_time;
	}
}
