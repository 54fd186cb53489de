/*
 * Supplies the pages of a ViewPager, one card per ProjectInfo in the list given to the
 * constructor. With a non-empty list the count is Integer.MAX_VALUE, and instantiateItem maps each
 * position onto the list with a modulo, so the cards repeat in order as the user pages. With an
 * empty list a single placeholder page shows the no-data frame. Each card's labels and visible
 * sections depend on the project's status, a one-shot layout listener then sizes a row from
 * measured widths, and the card's click targets open WebViewActivity with a URL built from the
 * project or owner id.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.WebViewActivity;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.ProjectInfo;
import com.pelroria.yelps.entity.ProjectStatus;
import com.pelroria.yelps.views.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class FirstPagerCenterViewPagerAdapter extends PagerAdapter{
    private ImageLoader mImageLoader;
    DisplayImageOptions headerOptions;
    private ArrayList<ProjectInfo> projectInfos;
    private Context mContext;
    LayoutInflater inflater;
    /**
     * Page count reported to the pager; it is set only in the constructor, so it reflects the list
     * size at that moment and not later changes to the list.
     */
    int itemCount = 1;
    /**
     * Formats the start-of-sale time shown on cards in the status DDMJ branch.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Two-decimal pattern for the return rate, e.g. 12.345 becomes "12.35".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    public FirstPagerCenterViewPagerAdapter(Context context,ArrayList<ProjectInfo> planBuys) {
        projectInfos = planBuys;
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.mImageLoader=ImageLoader.getInstance();
        // Avatar loading shows banner_def while loading, for an empty URI and on failure, caches
        // in memory and on disk, and decodes as RGB_565.
        headerOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.banner_def) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.banner_def) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.banner_def) // 设置图片加载或解码过程中发生错误显示的图片
                .resetViewBeforeLoading(true) // 设置图片加载前是否重置ImageView
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // A very large count with modulo indexing lets the pager scroll without end; one page is
        // enough for the placeholder.
        if(planBuys.size()>0){
            itemCount = Integer.MAX_VALUE;
        }else{
            itemCount = 1;
        }
    }
    /**
     * Builds the page for a position, adds it to the pager and returns the View itself as the page
     * key, which isViewFromObject matches by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view ;
        if(projectInfos.size()>0){
            // Wraps the position onto the list: with 3 projects, position 7 shows index 7 % 3 = 1.
            final ProjectInfo projectInfo = projectInfos.get(position%projectInfos.size());
            view = inflater.inflate(R.layout.view_viewpager_center, container, false);
            LinearLayout ll_face_name = (LinearLayout) view.findViewById(R.id.ll_face_name);
            TextView tv_name_planbuy = (TextView) view.findViewById(R.id.tv_name_planbuy);
            RoundImageView riv_ownerHeaderImg  = (RoundImageView) view.findViewById(R.id.riv_ownerHeaderImgUrl);
            ImageView iv_type_planbuy = (ImageView) view.findViewById(R.id.iv_type_planbuy);
            TextView tv_ownerName = (TextView) view.findViewById(R.id.tv_ownerName);
            final TextView tv_fsgm  = (TextView) view.findViewById(R.id.tv_fsgm);
            final TextView tv_plan_buy_time = (TextView) view.findViewById(R.id.tv_plan_buy_time);
            TextView tv_vp_amount = (TextView) view.findViewById(R.id.tv_vp_amount);
            TextView tv_wan_or_tian = (TextView) view.findViewById(R.id.tv_wan_or_tian);
            TextView tv_object_term = (TextView) view.findViewById(R.id.tv_object_term);
            TextView tv_geyue_or_percent = (TextView) view.findViewById(R.id.tv_geyue_or_percent);
            TextView tv_hmgm_kfmjsj = (TextView) view.findViewById(R.id.tv_hmgm_kfmjsj);
            TextView tv_investCount = (TextView) view.findViewById(R.id.tv_investCount);
            TextView tv_surplus = (TextView) view.findViewById(R.id.tv_surplus);
            final FrameLayout rl_fsgm = (FrameLayout) view.findViewById(R.id.rl_fsgm);
            LinearLayout ll_yxz = (LinearLayout) view.findViewById(R.id.ll_yxz);
            LinearLayout ll_mjz = (LinearLayout) view.findViewById(R.id.ll_mjz);
            final RelativeLayout rl_mjz_yxz = (RelativeLayout) view.findViewById(R.id.rl_mjz_yxz);
            LinearLayout ll_qx = (LinearLayout) view.findViewById(R.id.ll_qx);
            TextView tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            TextView tv_term = (TextView) view.findViewById(R.id.tv_term);
            ProgressBar pb_project_selled = (ProgressBar) view.findViewById(R.id.pb_project_selled);
            Button btn_buy_or_detail = (Button) view.findViewById(R.id.btn_buy_or_detail);

            // Status MJZ shows the ll_mjz section, with amount, period, investor count, remaining
            // amount and a progress bar.
            if(projectInfo.getStatusDesc()== ProjectStatus.MJZ){
                ll_yxz.setVisibility(View.GONE);
                ll_mjz.setVisibility(View.VISIBLE);
                tv_fsgm.setText("发售规模(元)");
                tv_plan_buy_time.setText("项目期限");
                tv_wan_or_tian.setText("万");
                // Type DX gives the period in weeks (周); every other type gives it in months (个月).
                if(projectInfo.getType().equals("DX")){
                    tv_geyue_or_percent.setText("周");
                }else{
                    tv_geyue_or_percent.setText("个月");
                }
                // The label next to this value is 万 (ten thousand), so the amount is divided by
                // 10000 before display.
                tv_vp_amount.setText(String.valueOf(projectInfo.getAmount()/10000));
                tv_object_term.setTextColor(mContext.getResources().getColor(R.color.blacktext));
                tv_object_term.setText(String.valueOf(projectInfo.getPeriod()));
                tv_investCount.setText(projectInfo.getInvestCount() + "人跟投");
                // Remaining amount is total minus sold, e.g. 100000 - 25000 = 75000.
                tv_surplus.setText("还有" + (projectInfo.getAmount() - projectInfo.getSelledAmount()) + "元可申请");
                // Both values are cast to float so the ratio keeps its fraction before scaling:
                // 25000 of 100000 gives 0.25, times 100 is progress 25.
                pb_project_selled.setProgress((int) ( (float)projectInfo.getSelledAmount() / (float)projectInfo.getAmount()*100));
                btn_buy_or_detail.setText("立即抢购");
            }else if (projectInfo.getStatusDesc()== ProjectStatus.DDMJ){
                ll_yxz.setVisibility(View.VISIBLE);
                ll_mjz.setVisibility(View.GONE);
                tv_fsgm.setText("发售规模(元)");
                tv_plan_buy_time.setText("项目期限");
                tv_wan_or_tian.setText("万");
                if(projectInfo.getType().equals("DX")){
                    tv_geyue_or_percent.setText("周");
                }else{
                    tv_geyue_or_percent.setText("个月");
                }
                tv_vp_amount.setText(String.valueOf(projectInfo.getAmount()/10000));
                tv_object_term.setTextColor(mContext.getResources().getColor(R.color.blacktext));
                tv_hmgm_kfmjsj.setText("开放募集:");
                tv_object_term.setText(String.valueOf(projectInfo.getPeriod()));
                tv_amount.setText(format.format(projectInfo.getStartSellTime()));
                ll_qx.setVisibility(View.GONE);
                btn_buy_or_detail.setText("查看详情");
            }else{
                ll_yxz.setVisibility(View.VISIBLE);
                ll_mjz.setVisibility(View.GONE);
                tv_fsgm.setText("已运行天数");
                tv_plan_buy_time.setText("累计收益率");
                tv_wan_or_tian.setText("天");
                tv_geyue_or_percent.setText("%");
                tv_vp_amount.setText(String.valueOf(projectInfo.getRunDays()));
                // Only a rate above zero is red; zero and negative rates are green.
                if(projectInfo.getReturnRate()>0){
                    tv_object_term.setTextColor(mContext.getResources().getColor(R.color.red));
                }else{
                    tv_object_term.setTextColor(mContext.getResources().getColor(R.color.green));
                }
                // The rate is stored as a fraction and shown as a percentage, e.g. 0.0525 becomes
                // "5.25".
                tv_object_term.setText(decimalFormat.format(projectInfo.getReturnRate()*100));
                tv_amount.setText(projectInfo.getAmount() / 10000 + "万");
                if(projectInfo.getType().equals("DX")){
                    tv_term.setText(projectInfo.getPeriod() + "周");
                }else{
                    tv_term.setText(projectInfo.getPeriod() + "个月");
                }
                ll_qx.setVisibility(View.VISIBLE);
                btn_buy_or_detail.setText("查看详情");
            }

            // Widths are 0 until the card has been laid out, so the row is sized in a global
            // layout callback rather than here.
            ViewTreeObserver vto3 = rl_fsgm.getViewTreeObserver();
            vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call so the sizing runs once per
                    // card; API 16 renamed the removal method, hence the two calls.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rl_fsgm.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rl_fsgm.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    int titleWidth = tv_fsgm.getWidth();
                    int fsgmWidth = rl_fsgm.getWidth();
                    int planBuyTimeWidth = tv_plan_buy_time.getWidth();
                    LinearLayout.LayoutParams layoutParams  = (LinearLayout.LayoutParams) rl_mjz_yxz.getLayoutParams();
                    // The row spans from the middle of tv_fsgm to the middle of tv_plan_buy_time:
                    // with titleWidth 100, fsgmWidth 200 and planBuyTimeWidth 80 the width is 50 +
                    // 200 + 40 = 290 and the left margin 100 - 50 = 50.
                    layoutParams.width = titleWidth / 2 + fsgmWidth + planBuyTimeWidth/2;
                    layoutParams.setMargins(fsgmWidth / 2 - titleWidth / 2, 0, 0, 0);
                    rl_mjz_yxz.setLayoutParams(layoutParams);
                }
            });

            // These fields are filled the same way for every status.
            tv_name_planbuy.setText(projectInfo.getName());
            mImageLoader.displayImage(projectInfo.getOwnerHeaderImgUrl(),riv_ownerHeaderImg, headerOptions);
            // Picks the type tag icon; unknown types fall back to the same icon as TY.
            switch (projectInfo.getType()){
                case "TY":
                    iv_type_planbuy.setImageResource(R.mipmap.img_home_tag_safety);
                    break;
                case "WY":
                    iv_type_planbuy.setImageResource(R.mipmap.img_home_tag_wy);
                    break;
                case "GL":
                    iv_type_planbuy.setImageResource(R.mipmap.img_home_tag_manage);
                    break;
                case "DX":
                    iv_type_planbuy.setImageResource(R.mipmap.img_home_tag_dx);
                    break;
                default:
                    iv_type_planbuy.setImageResource(R.mipmap.img_home_tag_safety);
                    break;
            }
            tv_ownerName.setText(projectInfo.getOwnerName());
            // Opens the project detail page in WebViewActivity, passing the URL through the
            // "refUrl" extra.
            btn_buy_or_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = Urls.URL_TOPROJECT_DETAIL + projectInfo.getProjectId();
                    Intent intent = new Intent(mContext,WebViewActivity.class);
                    intent.putExtra("refUrl", url);
                    mContext.startActivity(intent);
                }
            });
            // Tapping the owner's avatar and name area opens the owner's page the same way, with
            // the owner id and a trailing "?" appended to the base URL.
            ll_face_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,WebViewActivity.class);
                    intent.putExtra("refUrl",Urls.URL_TOOWNER_DETAIL
                            + projectInfo.getOwnerId() + "?");
                    mContext.startActivity(intent);
                }
            });
            ((ViewPager) container).addView(view);
        }else{
            // Placeholder page: the same layout with the no-data frame shown and the type tag
            // hidden.
            view = inflater.inflate(R.layout.view_viewpager_center, container, false);
            view.findViewById(R.id.fl_nodata).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_type_planbuy).setVisibility(View.GONE);
            ((ViewPager) container).addView(view);
        }
        return view;
    }

    /**
     * Removes the page the pager no longer keeps; the object is the View returned by
     * instantiateItem.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    /**
     * Pages are keyed by their own View, so a reference comparison is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
