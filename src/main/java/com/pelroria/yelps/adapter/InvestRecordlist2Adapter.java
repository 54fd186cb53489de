/*
 * Adapter that shows each invest record as a row with the project name, the invest amount and a
 * status label whose colour depends on the status text. getView reuses a recycled row when one is
 * passed in and reads its cached child views from the tag. Otherwise it inflates a new row and
 * stores a holder on it.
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
import com.pelroria.yelps.entity.InvestRecord;

import java.util.List;

public class InvestRecordlist2Adapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	List<InvestRecord> investRecords;
	Context mContext;
	public InvestRecordlist2Adapter(Context context,List<InvestRecord> investRecords) {
		mContext=context;
		layoutInflater = LayoutInflater.from(context);
		this.investRecords = investRecords;
	}

	@Override
	public int getCount() {
		return investRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return investRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final InvestRecord investRecord=investRecords.get(position);

		// A recycled row already carries the ViewHolder tag set below, so only fresh rows pay for
		// findViewById.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_invest_record2,parent,false);
			viewHolder=new ViewHolder();
			viewHolder.tv_project_name=(TextView) convertView.findViewById(R.id.tv_project_name);
			viewHolder.tv_invest_money=(TextView) convertView.findViewById(R.id.tv_invest_money);
			viewHolder.tv_project_status=(TextView) convertView.findViewById(R.id.tv_project_status);

			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}

		viewHolder.tv_project_name.setText(investRecord.getProjectName());
		viewHolder.tv_invest_money.setText(investRecord.getInvestAmount());

		// A null status throws NullPointerException in this String switch. Every branch sets both
		// text and colour, so a recycled row never keeps the previous item's look. The fourth
		// status and any unknown status share the same string resource and colour.
		switch (investRecord.getProjectStatus()){
			case "募集中":
				viewHolder.tv_project_status.setText("募集中");
				viewHolder.tv_project_status.setTextColor(ContextCompat.getColor(mContext,R.color.red));
				break;
			case "运行中":
				viewHolder.tv_project_status.setText("运行中");
				viewHolder.tv_project_status.setTextColor(ContextCompat.getColor(mContext,R.color.blue));
				break;
			case "停牌中":
				viewHolder.tv_project_status.setText("停牌中");
				viewHolder.tv_project_status.setTextColor(ContextCompat.getColor(mContext,R.color.blacktext));
				break;
			case "已结束":
				viewHolder.tv_project_status.setText(R.string.already_repayment);
				viewHolder.tv_project_status.setTextColor(ContextCompat.getColor(mContext,R.color.text_tint_live));
				break;
			default:
				viewHolder.tv_project_status.setText(R.string.already_repayment);
				viewHolder.tv_project_status.setTextColor(ContextCompat.getColor(mContext,R.color.text_tint_live));
				break;
		}
		return convertView;
	}
	class ViewHolder{
		TextView tv_project_name,tv_invest_money,tv_project_status;
	}
}
