/*
 * Feeds a ranking list with one row per RankPo, in list order, so position 0 is rank 1. getView
 * inflates or reuses an item_project_rank row, caches its child views in a ViewHolder stored as
 * the row's tag, and passes the row to setData with the one-based rank. setData first picks a
 * medal image or a number for the rank. It then fills the avatar, name, subtitle and a colored
 * value, choosing the RankPo fields by the RankType fixed at construction. Avatars load through
 * the ImageLoader the caller passes in, and the list is kept by reference, so the caller's later
 * edits to it appear on the next bind.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.RankActivity;
import com.pelroria.yelps.entity.RankPo;
import com.pelroria.yelps.tool.DecimeUtils;
import com.pelroria.yelps.views.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RankListAdapter extends BaseAdapter{
	Context context;
	LayoutInflater inflater;
	List<RankPo> rankpoList;
	ImageLoader imageLoader;
	/**
	 * Decides which RankPo fields fill each row; it is fixed for the adapter's life because
	 * nothing reassigns it.
	 */
	RankActivity.RankType rankType;

	public RankListAdapter(Context context, ImageLoader imageLoader,List<RankPo> rankInfoList,RankActivity.RankType rankType) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader=imageLoader;
		this.rankpoList = rankInfoList;
		this.rankType=rankType;
	}

	@Override 
	public int getCount() {
		return rankpoList.size();
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so an id follows the slot and not the RankPo in it.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return rankpoList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankPo rankPo=null;
		// With an empty list rankPo stays null, and the row comes back with nothing bound to it.
		if(rankpoList.size()>0) {
			rankPo = rankpoList.get(position);
		}
		ViewHolder viewHolder;
		if(convertView==null) {
			viewHolder = new ViewHolder();
			convertView=inflater.inflate(R.layout.item_project_rank, parent, false);
			viewHolder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
			viewHolder.iv_rank = (ImageView) convertView.findViewById(R.id.iv_rank);
			viewHolder.riv_rank_face = (CircularImageView) convertView.findViewById(R.id.riv_rank_face);
			viewHolder.tv_rank_name = (TextView) convertView.findViewById(R.id.tv_rank_name);
			viewHolder.tv_rank_info = (TextView) convertView.findViewById(R.id.tv_rank_info);
			viewHolder.tv_rank_reason = (TextView) convertView.findViewById(R.id.tv_rank_reason);
			convertView.setTag(viewHolder);
		}else {
			viewHolder= (ViewHolder) convertView.getTag();
		}
		if(rankPo != null) {
			// Rank is one-based: position 0 binds as rank 1, and position 3 binds as rank 4.
			setData(viewHolder,position+1,rankPo);
		}
		return convertView;
	}

	private void setData(ViewHolder viewHolder,int rank,RankPo rankPo) {
		// Every branch sets the visibility of both rank views, because a recycled row may still
		// show the medal or number it held before. Ranks 1 to 3 get the gold, silver and cuprum
		// images; rank 4 and up show the number as text, e.g. "4".
		switch(rank) {
			case 1:
				viewHolder.iv_rank.setVisibility(View.VISIBLE);
				viewHolder.tv_rank.setVisibility(View.INVISIBLE);
				viewHolder.iv_rank.setImageResource(R.mipmap.ic_rank_gold);
				break;
			case 2:
				viewHolder.iv_rank.setVisibility(View.VISIBLE);
				viewHolder.tv_rank.setVisibility(View.INVISIBLE);
				viewHolder.iv_rank.setImageResource(R.mipmap.ic_rank_silver);
				break;
			case 3:
				viewHolder.iv_rank.setVisibility(View.VISIBLE);
				viewHolder.tv_rank.setVisibility(View.INVISIBLE);
				viewHolder.iv_rank.setImageResource(R.mipmap.ic_rank_cuprum);
				break;
			default:
				// GONE rather than INVISIBLE lets the number text take the image's space.
				viewHolder.iv_rank.setVisibility(View.GONE);
				viewHolder.tv_rank.setVisibility(View.VISIBLE);
				viewHolder.tv_rank.setText(""+rank);
				break;
		}
		// Each case sets the text color as well as the text, so a recycled row never keeps the
		// color of an earlier row type.
		switch (rankType) {
			case PROJECT_Z:
				imageLoader.displayImage(rankPo.getTraderImageUrl(), viewHolder.riv_rank_face);
				viewHolder.tv_rank_name.setText(rankPo.getProjectName());
				viewHolder.tv_rank_info.setText(rankPo.getTraderName());
				// A rate of exactly zero counts as non-negative and is drawn red; only negative
				// rates are green.
				if (rankPo.getYearReturnRate()>=0) {
					viewHolder.tv_rank_reason.setTextColor(ContextCompat.getColor(context, R.color.red));
				}else {
					viewHolder.tv_rank_reason.setTextColor(ContextCompat.getColor(context, R.color.green));
				}
				// The rate is multiplied by 100 before formatting and then gets a percent sign, so
				// only the last character of the string is passed to handlerString for styling.
				String yearReturnRate=DecimeUtils.twoDecimalFormat.format(rankPo.getYearReturnRate()*100)+"%";
				viewHolder.tv_rank_reason.setText(handlerString(yearReturnRate, yearReturnRate.length()-1, yearReturnRate.length()));
				break;
			case PROJECT_R:
				imageLoader.displayImage(rankPo.getTraderImageUrl(), viewHolder.riv_rank_face);
				viewHolder.tv_rank_name.setText(rankPo.getProjectName());
				viewHolder.tv_rank_info.setText(rankPo.getTraderName());
				if (rankPo.getDayReturnRate()>=0) {
					viewHolder.tv_rank_reason.setTextColor(ContextCompat.getColor(context, R.color.red));
				}else {
					viewHolder.tv_rank_reason.setTextColor(ContextCompat.getColor(context, R.color.green));
				}
				// Same as the yearly case, but it reads the daily return rate.
				String dayReturnRate=DecimeUtils.twoDecimalFormat.format(rankPo.getDayReturnRate()*100)+"%";
				viewHolder.tv_rank_reason.setText(handlerString(dayReturnRate, dayReturnRate.length()-1, dayReturnRate.length()));
				break;
			case OWNER_NH:
				imageLoader.displayImage(rankPo.getTraderHeadImg(), viewHolder.riv_rank_face);
				viewHolder.tv_rank_name.setText(rankPo.getTraderName());
				// The total amount is divided by 10000 and shown after the 总操盘规模： label with the
				// 万元 unit; the next case builds the same label.
				viewHolder.tv_rank_info.setText("总操盘规模："+rankPo.getTotalAmount()/10000+"万元");
				if (rankPo.getYearReturn()>=0) {
					viewHolder.tv_rank_reason.setTextColor(ContextCompat.getColor(context, R.color.red));
				}else {
					viewHolder.tv_rank_reason.setTextColor(ContextCompat.getColor(context, R.color.green));
				}
				String yearReturn=DecimeUtils.twoDecimalFormat.format(rankPo.getYearReturn()*100)+"%";
				viewHolder.tv_rank_reason.setText(handlerString(yearReturn, yearReturn.length()-1, yearReturn.length()));
				break;
			case OWNER_ZQ:
				imageLoader.displayImage(rankPo.getTraderHeadImg(), viewHolder.riv_rank_face);
				viewHolder.tv_rank_name.setText(rankPo.getTraderName());
				viewHolder.tv_rank_info.setText("总操盘规模："+rankPo.getTotalAmount()/10000+"万元");
				// A fixed black color replaces any red or green left on a recycled row from a
				// return-rate case.
				viewHolder.tv_rank_reason.setTextColor(ContextCompat.getColor(context, R.color.blacktext));
				viewHolder.tv_rank_reason.setText(rankPo.getTotalWin());
				break;
		}
	}

	/**
	 * Applies the text_size_samll_12 appearance to characters from start (inclusive) to end
	 * (exclusive). Callers pass length-1 and length, so for "12.34%" (length 6) only index 5, the
	 * percent sign, is restyled.
	 */
	private SpannableString handlerString(String str, int start, int end) {
		SpannableString spannableString = new SpannableString(str);
		spannableString.setSpan(new TextAppearanceSpan(context, R.style.text_size_samll_12), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Holds the row's child views, looked up once at inflation so that rebinding skips
	 * findViewById.
	 */
	class ViewHolder{
		TextView tv_rank;
		ImageView iv_rank;
		CircularImageView riv_rank_face;
		TextView tv_rank_name;
		TextView tv_rank_info;
		TextView tv_rank_reason;
	}

}
