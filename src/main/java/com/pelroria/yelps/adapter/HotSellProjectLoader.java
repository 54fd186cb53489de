/*
 * Builds one inflated row per selling project directly inside a supplied ViewGroup, and keeps a
 * per-second countdown running on rows that are waiting to open. notifyDatasetChanged grows the
 * cached row list on a pool thread, then posts a handler message so that refreshViews clears the
 * group and rebinds every row through setData. setData fills the countDownViews and dates lists
 * together, one entry per waiting row. refreshViews then starts or stops a single-thread scheduler
 * whose ticks come back through the same handler to refreshCountDownViews. The scheduler keeps
 * running until stopCountDown shuts it down.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.OwnerDetailsActivity;
import com.pelroria.yelps.activity.ProjectDetailActivity;
import com.pelroria.yelps.entity.AppSellingProjectVo;
import com.pelroria.yelps.manage.ThreadPoolManager;
import com.pelroria.yelps.tool.DateUtils;
import com.pelroria.yelps.tool.DecimeUtils;
import com.pelroria.yelps.views.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;

import java.lang.ref.WeakReference;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HotSellProjectLoader {
	/**
	 * Stored by reference from the constructor, so the caller's list is used as is. Its size
	 * decides how many rows notifyDatasetChanged creates and how many refreshViews binds.
	 */
	List<AppSellingProjectVo> projectInfos;
	/**
	 * Row cache indexed like projectInfos. Rows are only ever appended, so after the project list
	 * shrinks the extra rows stay cached but are not bound or added.
	 */
	private List<View> views = Collections.synchronizedList(new ArrayList<View>());

	Context context;

	LayoutInflater inflater;

	/**
	 * Parallel to dates: entry i holds the eight digit TextViews of the i-th waiting row, keyed by
	 * their view-id names.
	 */
	List<Map<String, TextView>> countDownViews = new ArrayList<>();
	/**
	 * Milliseconds left until each waiting row's start-sell time, reduced by 1000 on every tick.
	 */
	List<Long> dates = new ArrayList<>();
	/**
	 * Null until the first countdown starts. After stopCountDown it is shut down, and
	 * startCountDown replaces it with a new one.
	 */
	ScheduledExecutorService countDownSchedule;

	/**
	 * A Handler built without a Looper argument uses the constructing thread's Looper, so both the
	 * rebind and the ticks run on that thread.
	 */
	MyHandler myHandler = new MyHandler(this);

	// what == 0: rebuild the item views, what == 1: advance the countdowns by one second
	private static class MyHandler extends Handler {
		/**
		 * Held weakly so that a queued message or the tick scheduler does not keep a discarded
		 * loader alive. Messages that arrive after the loader is collected are ignored.
		 */
		private final WeakReference<HotSellProjectLoader> mhspl;

		public MyHandler(HotSellProjectLoader hotSellProjectLoader) {
			mhspl = new WeakReference<HotSellProjectLoader>(hotSellProjectLoader);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mhspl.get() != null) {
				switch (msg.what) {
					case 0:
						mhspl.get().refreshViews();
						break;
					case 1:
						mhspl.get().refreshCountDownViews();
						break;
					default:
						break;
				}
			}
		}
	}

	ViewGroup viewGroup;

	ImageLoader imageLoader = ImageLoader.getInstance();

	public HotSellProjectLoader(Context context, ViewGroup viewGroup,
								List<AppSellingProjectVo> projectInfos) {
		this.projectInfos = projectInfos;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.viewGroup = viewGroup;
	}

	/**
	 * Runs on a pool thread only to grow the views list, then posts to the handler so all view
	 * binding happens on the handler thread. views is touched from both threads, so the pool
	 * thread grows it under its lock.
	 */
	public void notifyDatasetChanged() {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				synchronized (views) {
					// Example: with 5 projects and 3 cached rows, newViewCount is 2, so two rows
					// are inflated and appended. When the cached rows already cover the list,
					// nothing is created.
					if ((projectInfos.size() - views.size()) > 0) {
						int newViewCount = (projectInfos.size() - views.size());
						for (int i = 0; i < newViewCount; i++) {
							views.add(creatView());
						}
					}
				}
				// Sent after the lock is released; refreshViews then reads views on the handler
				// thread.
				myHandler.sendEmptyMessage(0);
			}
		});
	}

	private void refreshViews() {
		// Both parallel lists are cleared before rebinding so they hold only this pass's rows.
		// Stale entries would point tick updates at rows from an earlier bind.
		viewGroup.removeAllViews();
		countDownViews.clear();
		dates.clear();
		for (int i = 0; i < projectInfos.size(); i++) {
			// Requires views to hold at least projectInfos.size() rows, which notifyDatasetChanged
			// ensures before it posts. Index i in both lists refers to the same project.
			setData(views.get(i), projectInfos.get(i));
		}

		// The countdown starts only when at least one waiting item was bound and both parallel
		// lists agree in length; otherwise nothing is left to count and a running one stops.
		if (countDownViews.size() == dates.size() && countDownViews.size() > 0)
			startCountDown();
		else
			stopCountDown();
	}

	private View creatView() {
		ViewHolder viewHolder = new ViewHolder();
		// Inflating with the group as parent but without attaching gives the row correct layout
		// params; setData attaches it later with addView.
		View convertView = inflater.inflate(
				R.layout.item_project_hotsell, viewGroup, false);

		viewHolder.riv_trader_headimg = (CircularImageView) convertView
				.findViewById(R.id.riv_trader_headimg);
		viewHolder.tv_project_name = (TextView) convertView
				.findViewById(R.id.tv_project_name);
		viewHolder.tv_project_type = (TextView) convertView
				.findViewById(R.id.tv_project_type);
		viewHolder.iv_hot_sell = (ImageView) convertView
				.findViewById(R.id.iv_hot_sell);
		viewHolder.tv_trader_name = (TextView) convertView
				.findViewById(R.id.tv_liver_name_top);
		viewHolder.tv_bd_or_fc_or_syl = (TextView) convertView
				.findViewById(R.id.tv_bd_or_fc_or_syl);
		viewHolder.tv_bd_or_fc_or_syl_key = (TextView) convertView
				.findViewById(R.id.tv_bd_or_fc_or_syl_key);
		viewHolder.tv_yyx_or_qx = (TextView) convertView
				.findViewById(R.id.tv_yyx_or_qx);
		viewHolder.tv_yyx_or_qx_key = (TextView) convertView
				.findViewById(R.id.tv_yyx_or_qx_key);
		viewHolder.tv_mjje_or_cw = (TextView) convertView
				.findViewById(R.id.tv_mjje_or_cw);
		viewHolder.tv_mjje_or_cw_key = (TextView) convertView
				.findViewById(R.id.tv_mjje_or_cw_key);
		viewHolder.btn_invest = (Button) convertView
				.findViewById(R.id.btn_invest);

		viewHolder.ll_raise_progress = (LinearLayout) convertView
				.findViewById(R.id.ll_raise_progress);
		viewHolder.pb_project_raised = (ProgressBar) convertView
				.findViewById(R.id.pb_project_raised);
		viewHolder.tv_project_amount = (TextView) convertView
				.findViewById(R.id.tv_project_amount);
		viewHolder.tv_project_lave = (TextView) convertView
				.findViewById(R.id.tv_project_lave);

		viewHolder.ll_count_down = (LinearLayout) convertView
				.findViewById(R.id.ll_count_down);
		viewHolder.tv_day_1 = (TextView) convertView
				.findViewById(R.id.tv_day_1);
		viewHolder.tv_day_2 = (TextView) convertView
				.findViewById(R.id.tv_day_2);

		viewHolder.tv_hours_1 = (TextView) convertView
				.findViewById(R.id.tv_hours_1);
		viewHolder.tv_hours_2 = (TextView) convertView
				.findViewById(R.id.tv_hours_2);

		viewHolder.tv_minute_1 = (TextView) convertView
				.findViewById(R.id.tv_minute_1);
		viewHolder.tv_minute_2 = (TextView) convertView
				.findViewById(R.id.tv_minute_2);

		viewHolder.tv_second_1 = (TextView) convertView
				.findViewById(R.id.tv_second_1);
		viewHolder.tv_second_2 = (TextView) convertView
				.findViewById(R.id.tv_second_2);

		// setData casts this tag back to a ViewHolder, so every row it binds must come from this
		// method.
		convertView.setTag(viewHolder);
		return convertView;

	}

	private void setData(View view, final AppSellingProjectVo appSellingProjectVo) {

		ViewHolder viewHolder = (ViewHolder) view.getTag();

		imageLoader.displayImage(appSellingProjectVo.getOwnerHeadImg(),
				viewHolder.riv_trader_headimg);
		viewHolder.tv_project_name.setText(appSellingProjectVo.getProjectName());

		viewHolder.tv_trader_name
				.setText(appSellingProjectVo.getOwnerName());

		// A null project type throws NullPointerException in this String switch. A type outside
		// the four cases leaves the tag and value lines as an earlier bind of this cached row left
		// them.
		switch (appSellingProjectVo.getProjectType()) {
			case "DX":
				viewHolder.tv_project_type.setText("短线王");
				viewHolder.tv_project_type
						.setBackgroundResource(R.drawable.text_tag_dx_bg);
				viewHolder.tv_bd_or_fc_or_syl_key.setText("保底收益");
				// Example: an ensure return of 0.08 becomes 8 after scaling and is formatted by
				// oneDecimalFormat. The five-character suffix is then appended, and handlerString
				// styles exactly those last five characters.
				String dxbd = DecimeUtils.oneDecimalFormat.format(appSellingProjectVo
						.getEnsureReturn()*100F)+"%(年化)";
				viewHolder.tv_bd_or_fc_or_syl
						.setText(handlerString(
								dxbd, dxbd.length() - 5, dxbd.length()));

				// The period is followed by a one-character suffix, so only the last character is
				// styled. The other types append a two-character suffix, hence length - 2 there.
				String dxqx = appSellingProjectVo.getPeriod()
						+ "周";
				viewHolder.tv_yyx_or_qx.setText(handlerString(
						dxqx, dxqx.length()-1, dxqx.length()));

				break;
			case "WY":
				viewHolder.tv_project_type.setText("稳赢型");
				viewHolder.tv_project_type
						.setBackgroundResource(R.drawable.text_tag_orange_bg);
				viewHolder.tv_bd_or_fc_or_syl_key.setText("保底收益");
				String bd = DecimeUtils.oneDecimalFormat.format(appSellingProjectVo
						.getEnsureReturn()*100F)+"%(年化)";
				viewHolder.tv_bd_or_fc_or_syl
						.setText(handlerString(
								bd, bd.length() - 5, bd.length()));

				String qx = appSellingProjectVo.getPeriod()
						+ "个月";
				viewHolder.tv_yyx_or_qx.setText(handlerString(qx,
						 qx.length() - 2, qx.length()));

				break;
			case "TY":
				viewHolder.tv_project_type.setText("保本型");
				viewHolder.tv_project_type
						.setBackgroundResource(R.drawable.text_tab_blue_bg);
				viewHolder.tv_bd_or_fc_or_syl_key.setText("收益分成");
				// The revenue share is shown as stored, without the times-100 scaling applied to
				// the ensure return; only the trailing percent sign is styled.
				String fc = appSellingProjectVo
						.getInvestorRevenueShare() + "%";
				viewHolder.tv_bd_or_fc_or_syl
						.setText(handlerString(
								fc, fc.length()-1, fc.length()));

				String tyqx = appSellingProjectVo.getPeriod() +
						"个月";
				viewHolder.tv_yyx_or_qx.setText(handlerString(tyqx,
						 tyqx.length() - 2, tyqx.length()));

				break;
			case "GL":
				viewHolder.tv_project_type.setText("进取型");
				viewHolder.tv_project_type
						.setBackgroundResource(R.drawable.text_tab_red_solid_bg);
				viewHolder.tv_bd_or_fc_or_syl_key.setText("收益分成");
				String glbd = appSellingProjectVo
						.getInvestorRevenueShare() + "%";
				viewHolder.tv_bd_or_fc_or_syl
						.setText(handlerString(
								glbd, glbd.length() - 1, glbd.length()));

				String glqx = appSellingProjectVo.getPeriod() + "个月";
				viewHolder.tv_yyx_or_qx.setText(handlerString(glqx,
						 glqx.length()-2, glqx.length()));
				break;
		}

		// A null status throws NullPointerException in this enum switch. The first two cases show
		// the invest button and the raise progress; the third hides both and shows the countdown
		// instead.
		switch (appSellingProjectVo.getMjStatus()) {
			case MJZ:
				viewHolder.tv_mjje_or_cw.setVisibility(View.INVISIBLE);
				viewHolder.tv_mjje_or_cw_key.setVisibility(View.INVISIBLE);
				viewHolder.btn_invest.setVisibility(View.VISIBLE);
				viewHolder.btn_invest
						.setBackgroundResource(R.drawable.btn_orange_bg);
				viewHolder.btn_invest
						.setTextColor(ContextCompat.getColor(context,
								R.color.white));
				viewHolder.btn_invest.setText("申购");
				// The listener is set on every bind because cached rows are rebound. The next case
				// passes null, so a listener from an earlier bind of the row is dropped.
				viewHolder.btn_invest.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context,
								ProjectDetailActivity.class);
						intent.putExtra("appProjectBrief", appSellingProjectVo);
						context.startActivity(intent);
					}
				});

				viewHolder.ll_count_down.setVisibility(View.GONE);
				viewHolder.ll_raise_progress.setVisibility(View.VISIBLE);
				// Selling progress is a fraction: 0.456 times 100 truncates to 45 on the progress
				// bar.
				viewHolder.pb_project_raised.setProgress((int) (appSellingProjectVo
						.getSellingProgress() * 100));
				// The amount is shown in units of 10,000: 250000 becomes 25 before formatting and
				// the suffix are applied.
				viewHolder.tv_project_amount
						.setText(String.valueOf(DecimeUtils.oneDecimalFormat.format(appSellingProjectVo
										.getAmount() / 10000F)
										+ "万"));
				// The int cast applies to the left amount before concatenation, so 1234.9 shows as
				// 1234 followed by the suffix.
				viewHolder.tv_project_lave
						.setText(String.valueOf((int) appSellingProjectVo
								.getLeftAmount()
								+ "元"));
				break;

			case MJWC:
				viewHolder.tv_mjje_or_cw.setVisibility(View.INVISIBLE);
				viewHolder.tv_mjje_or_cw_key.setVisibility(View.INVISIBLE);

				viewHolder.btn_invest.setVisibility(View.VISIBLE);
				viewHolder.btn_invest
						.setBackgroundResource(R.drawable.text_tag_orange_sp);
				viewHolder.btn_invest
						.setTextColor(ContextCompat.getColor(context,
								R.color.textcolor_orange));

				viewHolder.btn_invest.setText("抢光了");
				viewHolder.btn_invest.setOnClickListener(null);
				viewHolder.ll_count_down.setVisibility(View.GONE);
				viewHolder.ll_raise_progress.setVisibility(View.VISIBLE);
				viewHolder.pb_project_raised.setProgress((int) (appSellingProjectVo
						.getSellingProgress() * 100));
				viewHolder.tv_project_amount
						.setText(String.valueOf(DecimeUtils.oneDecimalFormat.format(appSellingProjectVo
										.getAmount() / 10000F)
										+ "万"));
				viewHolder.tv_project_lave
						.setText(String.valueOf((int) appSellingProjectVo
								.getLeftAmount()
								+ "元"));
				break;
			case DDMJ:
				viewHolder.tv_mjje_or_cw.setVisibility(View.VISIBLE);
				viewHolder.tv_mjje_or_cw_key.setVisibility(View.VISIBLE);

				viewHolder.btn_invest.setVisibility(View.GONE);

				String jsgm = DecimeUtils.oneDecimalFormat.format(appSellingProjectVo
						.getAmount() / 10000F)+"万";
				viewHolder.tv_mjje_or_cw.setText(handlerString(
						jsgm, jsgm.length() - 1, jsgm.length()));

				viewHolder.ll_raise_progress.setVisibility(View.GONE);
				viewHolder.ll_count_down.setVisibility(View.VISIBLE);

				// The remaining time is the start-sell time minus now, in milliseconds. It goes
				// into dates at the same index that the view map below gets in countDownViews.
				long d = new Date(System.currentTimeMillis()).getTime();
				long countDown = appSellingProjectVo.getStartSellTime().getTime() - d;
				dates.add(countDown);

				String ds = DateUtils.countDown(countDown);

				Log.e("countDown", ds);
				setcountDownView(viewHolder.tv_day_1,
						viewHolder.tv_day_2, viewHolder.tv_hours_1,
						viewHolder.tv_hours_2, viewHolder.tv_minute_1,
						viewHolder.tv_minute_2, viewHolder.tv_second_1,
						viewHolder.tv_second_2, ds);
				Map<String, TextView> countDownView = new HashMap<>();
				countDownView.put("tv_day_1", viewHolder.tv_day_1);
				countDownView.put("tv_day_2", viewHolder.tv_day_2);
				countDownView.put("tv_hours_1", viewHolder.tv_hours_1);
				countDownView.put("tv_hours_2", viewHolder.tv_hours_2);
				countDownView.put("tv_minute_1", viewHolder.tv_minute_1);
				countDownView.put("tv_minute_2", viewHolder.tv_minute_2);
				countDownView.put("tv_second_1", viewHolder.tv_second_1);
				countDownView.put("tv_second_2", viewHolder.tv_second_2);

				// Added last so that countDownViews and dates grow together, one entry per waiting
				// row in bind order.
				countDownViews.add(countDownView);
				break;
		}

		// Visibility is set both ways because the same cached row is rebound on every refresh.
		if (appSellingProjectVo.isNewInvesterProject())
			viewHolder.iv_hot_sell.setVisibility(View.VISIBLE);
		else
			viewHolder.iv_hot_sell.setVisibility(View.GONE);

		viewHolder.riv_trader_headimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent ownerIntent = new Intent(context, OwnerDetailsActivity.class);
				ownerIntent.putExtra("traderId", appSellingProjectVo.getOwnerId()+"");
				context.startActivity(ownerIntent);
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ProjectDetailActivity.class);
				intent.putExtra("appProjectBrief", appSellingProjectVo);
				context.startActivity(intent);
			}
		});

		// Rows are added in list order because refreshViews binds them by ascending index right
		// after removeAllViews.
		viewGroup.addView(view);
	}

	/**
	 * Runs on the handler thread once per tick. Example: an entry of 3,500 ms becomes 2,500 and
	 * its digits are redrawn. Once an entry is at 0 or below, its digits are forced to zeros, and
	 * when every entry is there the scheduler is shut down. The remove followed by add at i
	 * replaces the element in place.
	 */
	public void refreshCountDownViews() {
		for (int i = 0; i < countDownViews.size(); i++) {
			long date = dates.get(i);
			date = date - 1000;
			dates.remove(i);
			dates.add(i, date);
			Map<String, TextView> map = countDownViews.get(i);
			String ds;
			if (!(date <= 0)) {
				ds = DateUtils.countDown(date);
			} else {
				ds = "00000000";
				if (isAllCountDownComplete()) {
					stopCountDown();
				}
			}

			setcountDownView(map.get("tv_day_1"), map.get("tv_day_2"),
					map.get("tv_hours_1"), map.get("tv_hours_2"),
					map.get("tv_minute_1"), map.get("tv_minute_2"),
					map.get("tv_second_1"), map.get("tv_second_2"), ds);
		}
	}

	/**
	 * Returns true for an empty list, but refreshViews only starts the countdown when there is at
	 * least one entry.
	 */
	private boolean isAllCountDownComplete() {
		for (Long d : dates) {
			if (!(d <= 0))
				return false;
		}
		return true;
	}

	/**
	 * Spaces are stripped first, then characters 0 to 7 fill the two day, hour, minute and second
	 * digits in that order. The string must still have at least eight characters after stripping,
	 * or charAt throws.
	 */
	private void setcountDownView(TextView tv_day_1, TextView tv_day_2,
								  TextView tv_hours_1, TextView tv_hours_2, TextView tv_minute_1,
								  TextView tv_minute_2, TextView tv_second_1, TextView tv_second_2,
								  String ds) {
		ds = ds.replaceAll(" ", "");
		tv_day_1.setText(String.valueOf(ds.charAt(0)));
		tv_day_2.setText(String.valueOf(ds.charAt(1)));
		tv_hours_1.setText(String.valueOf(ds.charAt(2)));
		tv_hours_2.setText(String.valueOf(ds.charAt(3)));
		tv_minute_1.setText(String.valueOf(ds.charAt(4)));
		tv_minute_2.setText(String.valueOf(ds.charAt(5)));
		tv_second_1.setText(String.valueOf(ds.charAt(6)));
		tv_second_2.setText(String.valueOf(ds.charAt(7)));
	}

	private void startCountDown() {
		// This guard stops repeated refreshes from stacking schedulers. A live scheduler is
		// reused, and a new one is created only when none exists or the last one was shut down.
		if (countDownSchedule == null || countDownSchedule.isShutdown()) {
			countDownSchedule = Executors.newSingleThreadScheduledExecutor();
			// The first tick comes after one second, then one every second after each run. The
			// scheduler thread only posts message 1, so the TextViews are changed on the handler
			// thread.
			countDownSchedule.scheduleWithFixedDelay(new Runnable() {

				@Override
				public void run() {
					myHandler.sendEmptyMessage(1);
				}
			}, 1, 1, TimeUnit.SECONDS);
		}
	}

	/**
	 * Shutdown stops later ticks, but a tick message already queued on the handler still runs
	 * refreshCountDownViews once.
	 */
	public void stopCountDown() {
		if (countDownSchedule != null)
			countDownSchedule.shutdown();
	}

	/**
	 * Holds the child views looked up once in creatView, so rebinding needs no findViewById calls.
	 */
	class ViewHolder {
		CircularImageView riv_trader_headimg;
		TextView tv_project_name, tv_trader_name, tv_bd_or_fc_or_syl,
				tv_bd_or_fc_or_syl_key, tv_mjje_or_cw, tv_mjje_or_cw_key,
				tv_yyx_or_qx, tv_yyx_or_qx_key, tv_project_amount,
				tv_project_lave, tv_project_type;
		ImageView iv_hot_sell;
		Button btn_invest;

		LinearLayout ll_raise_progress;
		ProgressBar pb_project_raised;

		LinearLayout ll_count_down;
		TextView tv_day_1, tv_day_2, tv_hours_1, tv_hours_2, tv_minute_1,
				tv_minute_2, tv_second_1, tv_second_2;
	}

	/**
	 * Applies the small text style to characters from loc1 up to, but not including, loc2.
	 * SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either edge.
	 */
	private SpannableString handlerString(String deal, int loc1,
			int loc2) {
		SpannableString ss_deal = new SpannableString(deal);
		ss_deal.setSpan(new TextAppearanceSpan(context,
						R.style.text_size_samll_experience_project), loc1, loc2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss_deal;
	}
}
