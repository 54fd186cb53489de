/*
 * Fills a caller-supplied ViewGroup with one inflated row per AppProjectBrief and rebuilds its
 * children each time notifyDataSetChanged is called. That call first grows a pool of row views on
 * an RxJava IO thread until the pool is at least as long as the project list. It then switches to
 * the Android main thread, where refreshViews clears the container and setData binds each project
 * to the row at the same index. The pool and the project list persist across calls, and the list
 * is read live, so callers change it and then notify.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.ProjectDetailActivity;
import com.pelroria.yelps.entity.AppProjectBrief;
import com.pelroria.yelps.tool.DecimeUtils;
import com.pelroria.yelps.views.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FirstPagerProjectLoader {
    private List<AppProjectBrief> projectInfos;
    /**
     * Pool of row views, aligned by index with projectInfos. It only grows, so when the list
     * shrinks the extra rows stay in the pool but are not added. It is synchronized because growth
     * on the IO thread and reads on the main thread happen on different threads.
     */
    private List<View> views=Collections.synchronizedList(new ArrayList<View>());
    LayoutInflater inflater;
    Context context;
    ViewGroup viewGroup;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Only the list reference is stored, so later edits by the caller are seen by the next
     * notifyDataSetChanged. No rows are inflated until that call.
     */
    public FirstPagerProjectLoader(Context context,ViewGroup homeHotProject, List<AppProjectBrief> projectInfos){
        this.projectInfos=projectInfos;
        this.context=context;
        inflater= LayoutInflater.from(context);
       viewGroup=homeHotProject;

    }

    private View createView(){
        ViewHolder viewHolder=new ViewHolder();
        // attachToRoot is false because the container only supplies layout params here;
        // refreshViews does the adding.
        View view=inflater.inflate(R.layout.item_firstpager_projectlist,viewGroup,false);
        viewHolder.civ_trader_head = (CircularImageView) view.findViewById(R.id.civ_trader_head);
        viewHolder.civ_trader_level = (ImageView) view.findViewById(R.id.civ_trader_level);
        viewHolder.tv_project_name = (TextView) view.findViewById(R.id.tv_project_name);
        viewHolder.tv_trader_name = (TextView)view.findViewById(R.id.tv_liver_name_top);
        viewHolder.tv_project_type = (TextView) view.findViewById(R.id.tv_project_type);
        viewHolder.tv_project_percent = (TextView) view.findViewById(R.id.tv_project_percent);
        viewHolder.tv_project_income = (TextView)view.findViewById(R.id.tv_project_income);
        viewHolder.btn_buy = (Button)view.findViewById(R.id.btn_buy);
        view.setTag(viewHolder);
        return view;
    }

    /**
     * Example: with 5 projects and 3 pooled rows, the IO step inflates 2 more and the main-thread
     * step then shows all 5. With an empty list nothing is inflated and the container is simply
     * cleared.
     */
    public void notifyDataSetChanged(){
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                synchronized (views) {
                    // The gap is measured under the lock, so two overlapping calls cannot both add
                    // rows for the same gap.
                    if (projectInfos.size()-views.size()>0){
                        int newViewCount=projectInfos.size()-views.size();
                        for (int i=0;i<newViewCount;i++){
                            views.add(createView());
                        }
                    }
                }
                // The emitted 0 is only a signal; onNext ignores its value and just triggers the
                // refresh on the main thread.
                subscriber.onNext(0);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer integer) {
                refreshViews();
            }
        });
    }

    private void refreshViews(){
        // Clearing first means each refresh shows exactly projectInfos.size() rows in list order.
        // This relies on the pool already holding at least that many views.
        viewGroup.removeAllViews();

        for (int i=0;i<projectInfos.size();i++){
            View view=views.get(i);
            setData(views.get(i),projectInfos.get(i));
            viewGroup.addView(view);
        }
    }



    class ViewHolder{
        CircularImageView civ_trader_head;
        ImageView civ_trader_level;
        TextView tv_project_name;
        TextView tv_trader_name;
        TextView tv_project_type;

        TextView tv_project_percent;
        TextView tv_project_income;
        Button btn_buy;
    }

    /**
     * Rows are reused, so every branch must set each field it owns. A project type or status that
     * matches no case keeps the text, background and button of the project this row showed before.
     */
    private void setData(View view,final AppProjectBrief appProjectBrief) {
        ViewHolder viewHolder= (ViewHolder) view.getTag();

        viewHolder.tv_project_name.setText(appProjectBrief.getProjectName());
        viewHolder.tv_trader_name.setText(appProjectBrief.getOwnerName());
        imageLoader.displayImage(appProjectBrief.getOwnerHeadImg(), viewHolder.civ_trader_head);

        // The level badge shows only for level "3"; any other value, empty or null, hides it.
        if (!TextUtils.isEmpty(appProjectBrief.getOwnerLevel())&&appProjectBrief.getOwnerLevel().equals("3")){
            viewHolder.civ_trader_level.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.civ_trader_level.setVisibility(View.GONE);
        }

        //项目类型
        switch (appProjectBrief.getProjectType()) {
            case "TY":
                viewHolder.tv_project_type.setBackgroundResource(R.drawable.text_tag_left_radius_bb);
                viewHolder.tv_project_type.setText("保本型");
                break;
            case "GL":
                viewHolder.tv_project_type.setBackgroundResource(R.drawable.text_tag_left_radius_jq);
                viewHolder.tv_project_type.setText("进取型");
                break;
            case "WY":
                viewHolder.tv_project_type.setBackgroundResource(R.drawable.text_tag_left_radius_wy);
                viewHolder.tv_project_type.setText("稳赢型");
                break;
            case "DX":
                viewHolder.tv_project_type.setBackgroundResource(R.drawable.text_tag_left_radius_dx);
                viewHolder.tv_project_type.setText("短线型");
                break;

        }

        //项目状态
        switch (appProjectBrief.getProjectStatus()) {
            case "YX":
            case "JS"://显示 当前收益率和查看详情
                //设置  当前收益
                viewHolder.tv_project_income.setText("当前收益");
                // The rate is treated as a fraction and scaled to percent: 0.1234 becomes about
                // 12.34 before formatting. Then "%" is appended, and the span styles only that
                // last character.
                String syl=DecimeUtils.twoDecimalFormat.format(appProjectBrief.getReturnRate() * 100) + "%";
                viewHolder.tv_project_percent.setText(handlerString(syl, syl.length() - 1, syl.length()));

                viewHolder.btn_buy.setBackgroundResource(R.drawable.stroker_orange_bg);
                viewHolder.btn_buy.setText("查看详情");
                viewHolder.btn_buy.setTextColor(ContextCompat.getColor(context,R.color.text_orange_to_white));
                break;
            // With this status, the label and figure depend on project type. DX and WY show
            // getEnsureReturn scaled by 100 to one decimal. GL and TY show the investor revenue
            // share as stored.
            case "MJ":
                switch (appProjectBrief.getProjectType()){
                    case "DX":
                    case "WY":
                        //项目： 稳赢、短线 显示  保底年化%
                        viewHolder.tv_project_income.setText("保底年化");
                        //保底年化
                        String wyylString= DecimeUtils.oneDecimalFormat.format(100f*appProjectBrief.getEnsureReturn())+"%";
                        viewHolder.tv_project_percent.setText(handlerString(wyylString, wyylString.length()-1, wyylString.length()));

                        break;
                    case "GL":
                        //项目： 进取 显示  收益分成%
                        viewHolder.tv_project_income.setText("收益分成");

                        // The share is appended without scaling, so a stored 20 shows as 20%.
                        String fc=appProjectBrief.getInvestorRevenueShare()+"%";
                        viewHolder.tv_project_percent.setText(handlerString(fc, fc.length()-1, fc.length()));
                        break;
                    case "TY":
                        //项目： 保本 显示  收益分成%
                        viewHolder.tv_project_income.setText("收益分成");
                        String fc2=appProjectBrief.getInvestorRevenueShare()+"%";
                        viewHolder.tv_project_percent.setText(handlerString(fc2, fc2.length()-1, fc2.length()));
                        break;
                }

                viewHolder.btn_buy.setBackgroundResource(R.drawable.orange_bg);
                viewHolder.btn_buy.setText("参与合买");
                viewHolder.btn_buy.setTextColor(ContextCompat.getColor(context,R.color.white));
                break;
        }

        // A new listener is set on every bind and replaces the previous project's listener, so a
        // tap opens the detail screen for the project bound last.
        viewHolder.btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProjectDetailActivity.class);
                intent.putExtra("appProjectBrief",appProjectBrief);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Applies the R.style text appearance to characters [start, end). Every caller passes length-1
     * and length, so only the trailing percent sign is styled.
     */
    private SpannableString handlerString(String projectReturnRate,int start,int end){
        SpannableString ss = new SpannableString(projectReturnRate);
        TextAppearanceSpan textAppearanceSpan=new TextAppearanceSpan(context,R.style.text_size_samll_experience_project);
        ss.setSpan(textAppearanceSpan,start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;

    }
}
