/*
 * Adapts a list of ProjectInfo records into list rows, one row per record. The same item layout is
 * reused and its views are held in a ViewHolder stored as the row's tag. getView first picks the
 * progress, yield and caption views by the project's status. It then picks the tag chip layout and
 * the guarantee text by the project's type string. Last, it fills the name, the manager link and
 * the term, and shows the bottom divider only under the final row.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.WebViewActivity;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.ProjectInfo;
import com.pelroria.yelps.views.RoundProgressBar;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Serves rows from the caller's list. Each bind rewrites every view that its branches touch, so
 * recycled rows show the new project rather than the old one.
 */
public class ProjectListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list itself, not a copy, so changes made by the caller show up at the next
	 * getCount or getView call.
	 */
	ArrayList<ProjectInfo> projectInfoArrayList;
	LayoutInflater inflater;
	/**
	 * Always prints two decimals, so 12.3 becomes "12.30" and 5 becomes "5.00".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.00");
	/**
	 * Formats the sale start time shown for projects in the DDMJ status.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	/**
	 * Gets the inflater from the given context, which is also used to read colours and styles and
	 * to start activities.
	 */
	public ProjectListAdapter(Context mContext, ArrayList<ProjectInfo> projectInfos) {
		context = mContext;
		projectInfoArrayList = projectInfos;
		inflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		// Reads the list size on each call, so it follows the current contents of the shared list.
		return projectInfoArrayList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return projectInfoArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the row position as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}
	/**
	 * Binds one project to a row. It runs the status switch, then the tag and type switch, then
	 * the shared fields, and it returns the recycled or new view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;
		final ProjectInfo mProject = projectInfoArrayList.get(position);
		// A new view is inflated and its children are looked up only once; recycled views reuse
		// the lookups cached in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_project_list, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_plan_buy_status = (TextView) convertView.findViewById(R.id.tv_plan_buy_status);
			mViewHolder.giv_plan_buy_notstart = (ImageView) convertView.findViewById(R.id.giv_plan_buy_notstart);
			mViewHolder.rpb_plan_buy_time_schedule = (RoundProgressBar) convertView.findViewById(R.id.rpb_plan_buy_time_schedule);
			mViewHolder.rpb_plan_buy_raise_schedule = (RoundProgressBar) convertView.findViewById(R.id.rpb_plan_buy_raise_schedule);
			mViewHolder.tv_plan_buy_yield = (TextView) convertView.findViewById(R.id.tv_plan_buy_yield);
			mViewHolder.tv_plan_buy_sundry = (TextView) convertView.findViewById(R.id.tv_plan_buy_sundry);
			mViewHolder.tv_plan_buy_money = (TextView) convertView.findViewById(R.id.tv_plan_buy_money);
			mViewHolder.tv_plan_buy_name = (TextView) convertView.findViewById(R.id.tv_plan_buy_name);
			mViewHolder.iv_plan_buy_status = (ImageView) convertView.findViewById(R.id.iv_plan_buy_status);
			mViewHolder.ll_project_tags = (LinearLayout) convertView.findViewById(R.id.ll_project_tags);
			mViewHolder.tv_plan_buy_trader_name = (TextView) convertView.findViewById(R.id.tv_plan_buy_trader_name);
			mViewHolder.tv_plan_buy_project_term = (TextView) convertView.findViewById(R.id.tv_plan_buy_project_term);
			mViewHolder.tv_plan_buy_stop_loss = (TextView) convertView.findViewById(R.id.tv_plan_buy_stop_loss);
			mViewHolder.tv_stop_loss = (TextView) convertView.findViewById(R.id.tv_stop_loss);
			mViewHolder.bottom_line = convertView.findViewById(R.id.bottom_line);
			// The holder is stored on the view so the else branch can get it back on later binds.
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Each case sets the visibility of both progress bars, the yield view and the money view.
		// This is needed because a recycled row may still hold another status's layout.
		switch (mProject.getStatus()) {
		case DDMJ:
			mViewHolder.tv_plan_buy_status.setText("开放募集时间");
			mViewHolder.giv_plan_buy_notstart.setVisibility(View.VISIBLE);
			mViewHolder.rpb_plan_buy_time_schedule.setVisibility(View.VISIBLE);
			mViewHolder.rpb_plan_buy_raise_schedule.setVisibility(View.GONE);
			mViewHolder.tv_plan_buy_yield.setVisibility(View.GONE);
			Date date=new Date(System.currentTimeMillis());    
			long cur = date.getTime();
			// The window starts one day (86,400,000 ms) before the start sell time.
			long start = mProject.getStartSellTime().getTime()-86400*1000;
			// progress in percent of the day before the sale starts
			int per = (int)((cur-start)/864000);
			// For example, 12 hours into the window gives a difference of 43,200,000 ms, and
			// dividing by 864,000 ms per unit gives a progress of 50.
			mViewHolder.rpb_plan_buy_time_schedule.setProgress(per);
			mViewHolder.tv_plan_buy_sundry.setTextColor(context.getResources().getColor(R.color.textcolor_tint));
			mViewHolder.tv_plan_buy_sundry.setText(format.format(mProject.getStartSellTime()));
			mViewHolder.tv_plan_buy_money.setVisibility(View.GONE);
			mViewHolder.iv_plan_buy_status.setImageResource(R.mipmap.ic_mjz);
			break;
		case MJZ:
			mViewHolder.tv_plan_buy_status.setText("募集进度");
			mViewHolder.giv_plan_buy_notstart.setVisibility(View.GONE);
			mViewHolder.rpb_plan_buy_raise_schedule.setVisibility(View.VISIBLE);
			mViewHolder.rpb_plan_buy_time_schedule.setVisibility(View.GONE);
			// The fraction is scaled to a percent and truncated, so 0.456 gives 45.
			mViewHolder.rpb_plan_buy_raise_schedule.setProgress((int)(mProject.getSellProgress()*100));
			mViewHolder.tv_plan_buy_yield.setVisibility(View.GONE);
			mViewHolder.tv_plan_buy_sundry.setTextColor(context.getResources().getColor(R.color.textcolor_tint));
			mViewHolder.tv_plan_buy_sundry.setText("剩余投资金额");
			mViewHolder.tv_plan_buy_money.setVisibility(View.VISIBLE);
			// Java evaluates left to right, so the subtraction runs before the concatenation. An
			// amount of 10000 with 2500 sold shows "7500元".
			mViewHolder.tv_plan_buy_money.setText(mProject.getAmount()-mProject.getSelledAmount()+"元");
			mViewHolder.iv_plan_buy_status.setImageResource(R.mipmap.ic_mjz);
			break;
		case MJWC:
			mViewHolder.tv_plan_buy_status.setText("募集进度");
			mViewHolder.giv_plan_buy_notstart.setVisibility(View.GONE);
			mViewHolder.rpb_plan_buy_raise_schedule.setVisibility(View.VISIBLE);
			mViewHolder.rpb_plan_buy_raise_schedule.setProgress((int)(mProject.getSellProgress()*100));
			mViewHolder.rpb_plan_buy_time_schedule.setVisibility(View.GONE);
			mViewHolder.tv_plan_buy_yield.setVisibility(View.GONE);
			mViewHolder.tv_plan_buy_sundry.setTextColor(context.getResources().getColor(R.color.textcolor_tint));
			mViewHolder.tv_plan_buy_sundry.setText("剩余投资金额");
			mViewHolder.tv_plan_buy_money.setVisibility(View.VISIBLE);
			// For this status the remaining amount is shown as a fixed zero rather than computed.
			mViewHolder.tv_plan_buy_money.setText("0"+"元");
			mViewHolder.iv_plan_buy_status.setImageResource(R.mipmap.ic_mjz);
			break;
		case YXZ:
			mViewHolder.tv_plan_buy_status.setText("累计收益率");
			mViewHolder.giv_plan_buy_notstart.setVisibility(View.GONE);
			mViewHolder.rpb_plan_buy_raise_schedule.setVisibility(View.GONE);
			mViewHolder.rpb_plan_buy_time_schedule.setVisibility(View.GONE);
			mViewHolder.tv_plan_buy_yield.setVisibility(View.VISIBLE);
			// A return rate of 0.1234 is scaled to "12.34", and then "%" is appended.
			String yield = decimalFormat.format(mProject.getReturnRate()*100)+"%";
			SpannableString styledText_yield = new SpannableString(yield);
			// The number style covers every character but the last, and the percent style covers
			// only the final "%". For "12.34%" these are [0,5) and [5,6).
			styledText_yield.setSpan(new TextAppearanceSpan(context, R.style.text_size_number), 0, yield.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText_yield.setSpan(new TextAppearanceSpan(context, R.style.text_size_per), yield.length()-1, yield.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mViewHolder.tv_plan_buy_yield.setText(styledText_yield, BufferType.SPANNABLE);
			// Only negative rates are green; a zero rate is shown in red along with positive ones.
			if (mProject.getReturnRate() < 0) {
				mViewHolder.tv_plan_buy_yield.setTextColor(context.getResources().getColor(R.color.green));
			}else{
				mViewHolder.tv_plan_buy_yield.setTextColor(context.getResources().getColor(R.color.red));
			}
			mViewHolder.tv_plan_buy_sundry.setTextColor(context.getResources().getColor(R.color.textcolor_tint));
			mViewHolder.tv_plan_buy_sundry.setText("已运行"+mProject.getRunDays()+"天");
			mViewHolder.tv_plan_buy_money.setVisibility(View.GONE);
			// The status icon depends on isTp: ic_tpz when it is true, ic_yxz when it is false.
			if (mProject.isTp()) {
				mViewHolder.iv_plan_buy_status.setImageResource(R.mipmap.ic_tpz);
			}else{
				mViewHolder.iv_plan_buy_status.setImageResource(R.mipmap.ic_yxz);
			}
			break;
		// Same layout as YXZ, except that the icon is always ic_yjs.
		case DTPJS:
			mViewHolder.tv_plan_buy_status.setText("累计收益率");
			mViewHolder.giv_plan_buy_notstart.setVisibility(View.GONE);
			mViewHolder.rpb_plan_buy_raise_schedule.setVisibility(View.GONE);
			mViewHolder.rpb_plan_buy_time_schedule.setVisibility(View.GONE);
			mViewHolder.tv_plan_buy_yield.setVisibility(View.VISIBLE);
			String yield2 = decimalFormat.format(mProject.getReturnRate()*100)+"%";
			SpannableString styledText_yield2 = new SpannableString(yield2);
			styledText_yield2.setSpan(new TextAppearanceSpan(context, R.style.text_size_number), 0, yield2.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText_yield2.setSpan(new TextAppearanceSpan(context, R.style.text_size_per), yield2.length()-1, yield2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mViewHolder.tv_plan_buy_yield.setText(styledText_yield2, BufferType.SPANNABLE);
			if (mProject.getReturnRate() < 0) {
				mViewHolder.tv_plan_buy_yield.setTextColor(context.getResources().getColor(R.color.green));
			}else{
				mViewHolder.tv_plan_buy_yield.setTextColor(context.getResources().getColor(R.color.red));
			}
			mViewHolder.tv_plan_buy_sundry.setTextColor(context.getResources().getColor(R.color.textcolor_tint));
			mViewHolder.tv_plan_buy_sundry.setText("已运行"+mProject.getRunDays()+"天");
			mViewHolder.tv_plan_buy_money.setVisibility(View.GONE);
			mViewHolder.iv_plan_buy_status.setImageResource(R.mipmap.ic_yjs);
			break;
		case YJS:
			// Unlike the two running statuses, this shows the return amount in the money view
			// instead of a run-days caption.
			mViewHolder.tv_plan_buy_status.setText("最终收益率");
			mViewHolder.giv_plan_buy_notstart.setVisibility(View.GONE);
			mViewHolder.rpb_plan_buy_raise_schedule.setVisibility(View.GONE);
			mViewHolder.rpb_plan_buy_time_schedule.setVisibility(View.GONE);
			mViewHolder.tv_plan_buy_yield.setVisibility(View.VISIBLE);
			String yield_final = decimalFormat.format(mProject.getReturnRate()*100)+"%";
			SpannableString styledText_yield_final = new SpannableString(yield_final);
			styledText_yield_final.setSpan(new TextAppearanceSpan(context, R.style.text_size_number), 0, yield_final.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText_yield_final.setSpan(new TextAppearanceSpan(context, R.style.text_size_per), yield_final.length()-1, yield_final.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mViewHolder.tv_plan_buy_yield.setText(styledText_yield_final, BufferType.SPANNABLE);
			if (mProject.getReturnRate() < 0) {
				mViewHolder.tv_plan_buy_yield.setTextColor(context.getResources().getColor(R.color.green));
			}else{
				mViewHolder.tv_plan_buy_yield.setTextColor(context.getResources().getColor(R.color.red));
			}
			mViewHolder.tv_plan_buy_sundry.setTextColor(context.getResources().getColor(R.color.textcolor_tint));
			mViewHolder.tv_plan_buy_sundry.setText("为用户赚取(元)");
			mViewHolder.tv_plan_buy_money.setVisibility(View.VISIBLE);
			mViewHolder.tv_plan_buy_money.setText(String.valueOf(mProject.getReturnAmount()));
			mViewHolder.iv_plan_buy_status.setImageResource(R.mipmap.ic_yjs);
			break;
		// An unknown status changes nothing, so the row keeps whatever the recycled view last
		// showed.
		default:
			break;
		}
		String[] tags;
		// TextUtils.isEmpty is true for null as well as "", so both give an empty tag array. "A&B"
		// gives two chips.
		if (!TextUtils.isEmpty(mProject.getTags())) {
			tags = mProject.getTags().split("&");
		}else{
			tags = new String[]{};
		}
		
		// The type picks the chip layout and what the stop-loss pair of views shows. TY and
		// unknown types share the same plain output.
		switch (mProject.getType()) {
		case "TY":
			// Clearing the container first keeps a recycled row from adding its new chips after
			// the previous project's chips.
			mViewHolder.ll_project_tags.removeAllViews();
			for (String tag : tags) {
				View view = inflater.inflate(R.layout.tv_tag, null);
				TextView tag1 = (TextView) view.findViewById(R.id.tag);
				tag1.setText(tag);
				mViewHolder.ll_project_tags.addView(view);
			}
			mViewHolder.tv_plan_buy_stop_loss.setText("保本");
			mViewHolder.tv_stop_loss.setText("止损线");
			break;
		case "WY":
			mViewHolder.ll_project_tags.removeAllViews();
			for (String tag : tags) {
				View view = inflater.inflate(R.layout.tv_tag_orange, null);
				TextView tag1 = (TextView) view.findViewById(R.id.tag);
				tag1.setText(tag);
				mViewHolder.ll_project_tags.addView(view);
			}
			// The last five characters are the percent sign and the bracketed suffix;
			// handlerString shrinks them and leaves the number at full size.
			String bds = mProject.getEnsureReturn()+"%(年化)";
			mViewHolder.tv_plan_buy_stop_loss.setText(handlerString(bds,bds.length()-5,bds.length()));
			mViewHolder.tv_stop_loss.setText("保底收益");
			break;
		case "GL":
			mViewHolder.ll_project_tags.removeAllViews();
			for (String tag : tags) {
				View view = inflater.inflate(R.layout.tv_tag_red, null);
				TextView tag1 = (TextView) view.findViewById(R.id.tag);
				tag1.setText(tag);
				mViewHolder.ll_project_tags.addView(view);
			}
			// Only the trailing "%" is shrunk, for example the final character of "10%".
			String sls = String.valueOf(mProject.getLoseLimit()+"%");
			mViewHolder.tv_plan_buy_stop_loss.setText(handlerString(sls,sls.length()-1,sls.length()));
			mViewHolder.tv_stop_loss.setText("止损线");
			break;
		case "DX":
			mViewHolder.ll_project_tags.removeAllViews();
			for (String tag : tags) {
				View view = inflater.inflate(R.layout.tv_tag_blue_dx, null);
				TextView tag1 = (TextView) view.findViewById(R.id.tag);
				tag1.setText(tag);
				mViewHolder.ll_project_tags.addView(view);
			}
			String bdsy = mProject.getEnsureReturn()+"%(年化)";
			mViewHolder.tv_plan_buy_stop_loss.setText(handlerString(bdsy,bdsy.length()-5,bdsy.length()));
			mViewHolder.tv_stop_loss.setText("保底收益");
			break;
		// Matches the TY branch.
		default:
			mViewHolder.ll_project_tags.removeAllViews();
			for (String tag : tags) {
				View view = inflater.inflate(R.layout.tv_tag, null);
				TextView tag1 = (TextView) view.findViewById(R.id.tag);
				tag1.setText(tag);
				mViewHolder.ll_project_tags.addView(view);
			}
			mViewHolder.tv_plan_buy_stop_loss.setText("保本");
			mViewHolder.tv_stop_loss.setText("止损线");
			break;
		}
		//标的名称
		mViewHolder.tv_plan_buy_name.setText(mProject.getName());
		//基金经理
		mViewHolder.tv_plan_buy_trader_name.setText(mProject.getOwnerName());
		// A new listener is set on every bind. It captures this row's project, so a recycled row
		// opens the current owner's page, built from the owner id with "?" appended.
		mViewHolder.tv_plan_buy_trader_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,WebViewActivity.class);
					intent.putExtra("refUrl", Urls.URL_TOOWNER_DETAIL+mProject.getOwnerId()+"?");
					context.startActivity(intent);
				}
			});
				
		// DX periods count in 周, where the one-character unit is shrunk. Other types use 个月, where
		// the last two characters are shrunk.
		if (mProject.getType().equals("DX")) {
			String pts = String.valueOf(mProject.getPeriod()+"周");
			mViewHolder.tv_plan_buy_project_term.setText(handlerString(pts,pts.length()-1,pts.length()));
		}else{
			String pts = String.valueOf(mProject.getPeriod()+"个月");
			mViewHolder.tv_plan_buy_project_term.setText(handlerString(pts,pts.length()-2,pts.length()));
		}
		// Only the final position shows the divider, and every other row hides it, because a
		// recycled row may have been last before.
		if (position == projectInfoArrayList.size() - 1) {
			mViewHolder.bottom_line.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.bottom_line.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Wraps the text and applies the small text style to the half-open range [start, end), leaving
	 * the rest unstyled.
	 */
	private SpannableString handlerString(String s,int start,int end)
	{
		SpannableString bd = new SpannableString(s);
		bd.setSpan(new TextAppearanceSpan(context, R.style.text_size_samll), start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return bd;
	}

	/**
	 * Caches the child views found in one inflated row so later binds skip the findViewById calls.
	 */
	class ViewHolder {
		// 状态标题
		private TextView tv_plan_buy_status;
		// 进度圆圈
		private RoundProgressBar rpb_plan_buy_time_schedule;
		// 未开始募集时显示的图片
		private ImageView giv_plan_buy_notstart;
		// 基金名称
		private TextView tv_plan_buy_name;
		// 盈余
		private TextView tv_plan_buy_yield;
		// 附加说明
		private TextView tv_plan_buy_sundry;
		// 状态
		private ImageView iv_plan_buy_status;
		// 标签
		private LinearLayout ll_project_tags;
		// 基金经理
		private TextView tv_plan_buy_trader_name;
		// 基金期限
		private TextView tv_plan_buy_project_term;
		// 止损,保本收益
		private TextView tv_plan_buy_stop_loss;
		private TextView tv_stop_loss;
		private TextView tv_plan_buy_money;
		private RoundProgressBar rpb_plan_buy_raise_schedule;
		private View bottom_line;
	}
}
