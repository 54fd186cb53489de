/*
 * Lists red packets with one row per RedPaket, all drawn in the single state held in redPaketType.
 * getView reuses or inflates an item_red_paket_canuse row and sets the top background and status
 * stamp from that shared state. It then fills the name, description, value and validity text from
 * the packet. The state is read only while binding, so after setRedPaketType the rows change only
 * when they are drawn again.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.entity.RedPaket;
import com.pelroria.yelps.tool.DateUtils;

import java.util.List;

public class RedPaketListAdapter extends BaseAdapter{

	private List<RedPaket> redPaketList;
	private LayoutInflater layoutInflater;
	/**
	 * Stays 0 until setRedPaketType is called, and applies to every row.
	 */
	private int redPaketType;

	public void setRedPaketType(int redPaketType) {
		this.redPaketType = redPaketType;
	}

	public RedPaketListAdapter(Context context, List<RedPaket> redPaketList) {
		this.layoutInflater = LayoutInflater.from(context);
		this.redPaketList = redPaketList;
	}

	@Override
	public int getCount() {
		return redPaketList.size();
	}

	@Override
	public Object getItem(int position) {
		return redPaketList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, not anything taken from the packet.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_red_paket_canuse, parent, false);
			viewHolder.fl_top_view = (FrameLayout) convertView.findViewById(R.id.fl_top_view);
			viewHolder.tv_paket_name = (TextView) convertView.findViewById(R.id.tv_paket_name);
			viewHolder.tv_paket_description = (TextView) convertView.findViewById(R.id.tv_paket_description);
			viewHolder.tv_paket_value = (TextView) convertView.findViewById(R.id.tv_paket_value);
			viewHolder.tv_period_of_validity = (TextView) convertView.findViewById(R.id.tv_period_of_validity);
			viewHolder.iv_use_tag = (ImageView) convertView.findViewById(R.id.iv_use_tag);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RedPaket redPaket = redPaketList.get(position);
		// 0: unused, 1: used, 2: expired
		switch (redPaketType){
			case 0:
				viewHolder.fl_top_view.setBackgroundResource(R.drawable.fillet_layout_top_orange_bg);
				// GONE hides a stamp that a recycled used or expired row may still carry.
				viewHolder.iv_use_tag.setVisibility(View.GONE);
				break;
			case 1:
				viewHolder.fl_top_view.setBackgroundResource(R.drawable.fillet_layout_top_orange_tint_bg);
				viewHolder.iv_use_tag.setVisibility(View.VISIBLE);
				viewHolder.iv_use_tag.setImageResource(R.mipmap.ic_used);
				break;
			case 2:
				viewHolder.fl_top_view.setBackgroundResource(R.drawable.fillet_layout_top_gray_bg);
				viewHolder.iv_use_tag.setVisibility(View.VISIBLE);
				viewHolder.iv_use_tag.setImageResource(R.mipmap.ic_out_of_date);
				break;
		}
		// The title puts the spending threshold and the discount into 满X元减Y元红包, e.g. a limit of
		// 100 and an amount of 10 give 满100元减10元红包.
		viewHolder.tv_paket_name.setText("满"+redPaket.getUseLimit()+"元减"+redPaket.getAmount()+"元红包");
		viewHolder.tv_paket_description.setText(redPaket.getDescription());
		viewHolder.tv_paket_value.setText(String.valueOf(redPaket.getAmount()));
		// The validity line runs from the creation time to the expiry time, both formatted with
		// DateUtils.ymdhmFormat and joined by 至.
		viewHolder.tv_period_of_validity.setText(DateUtils.ymdhmFormat.format(redPaket.getCtime())+"至"+DateUtils.ymdhmFormat.format(redPaket.getExpireTime()));
		return convertView;
	}

	private class ViewHolder {
		FrameLayout fl_top_view;
		TextView tv_paket_name;
		TextView tv_paket_description;
		TextView tv_paket_value;
		TextView tv_period_of_validity;
		ImageView iv_use_tag;
	}
}
