/*
 * Binds a list of TYJInfo records to rows of the item_my_paket layout, one row per entry, each
 * showing a description, an amount and a date string. Rows are recycled through a ViewHolder kept
 * in the view tag, so every shown property is set again on each getView call rather than only when
 * a row is first inflated.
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
import com.pelroria.yelps.entity.TYJInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MyRedPaketListAdapter extends BaseAdapter {

	private Context mContext;
	LayoutInflater inflater;
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
	
	/**
	 * Held by reference, not copied, so changes the caller makes to this list appear once the
	 * owning list view is told to refresh.
	 */
	private List<TYJInfo> tyjInfos;
	
	public MyRedPaketListAdapter(Context context,List<TYJInfo> infos) {
		mContext = context;
		tyjInfos = infos;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return tyjInfos.size();
	}

	@Override
	public long getItemId(int i) {
		
		return i;
	}

	@Override
	public Object getItem(int i) {
		
		return tyjInfos.get(i);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TYJInfo tyjInfo=tyjInfos.get(position);
		ViewHolder viewHolder;
		// Only a freshly inflated row looks up its three text views; a recycled row reuses the
		// holder stored in its tag.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_my_paket, null);
			viewHolder.tv_user_event=(TextView) convertView.findViewById(R.id.tv_user_event);
			viewHolder.tv_redpaket_sum=(TextView) convertView.findViewById(R.id.tv_redpaket_sum);
			viewHolder.tv_redpaket_dqsj=(TextView) convertView.findViewById(R.id.tv_redpaket_dqsj);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		viewHolder.tv_user_event.setText(tyjInfo.getDescription());
		// Only a strictly positive amount is shown red; zero and negative amounts fall to the
		// green branch.
		if(tyjInfo.getAmount()>0){
			viewHolder.tv_redpaket_sum.setTextColor(ContextCompat.getColor(mContext, R.color.red));
		}else{
			viewHolder.tv_redpaket_sum.setTextColor(ContextCompat.getColor(mContext, R.color.green));
		}
		viewHolder.tv_redpaket_sum.setText(String.valueOf(tyjInfo.getAmount()));
		viewHolder.tv_redpaket_dqsj.setText(tyjInfo.getDateStr());
		
		// Both branches set a background so a recycled row never keeps the stripe of its old
		// position; even positions 0, 2, 4 get the detail background and odd ones white.
		if(position%2==0){
			convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.invest_detail_bg));
		}else{
			convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_user_event;
		TextView tv_redpaket_sum;
		TextView tv_redpaket_dqsj;
	}

}
