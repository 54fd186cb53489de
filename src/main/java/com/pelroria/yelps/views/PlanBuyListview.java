/*
 * Builds rows inside a LinearLayout, one inflated row per ProjectInfo, showing its name, amount,
 * return rate as a percentage and a status label. The container layout is inflated once in the
 * constructor, and getView returns it. Each setData call appends rows and adds the entries to
 * projectInfos without clearing either, so two calls show both batches.
 */
package com.pelroria.yelps.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.entity.ProjectInfo;
import com.pelroria.yelps.tool.DecimeUtils;

import java.util.ArrayList;
import java.util.List;

public class PlanBuyListview {

    private View layoutView;
    private LinearLayout view_plan_buy;
    Context context;
    private ArrayList<ProjectInfo> projectInfos;

    public PlanBuyListview(Context mContext){
        context=mContext;
        projectInfos=new ArrayList<>();
        layoutView= LayoutInflater.from(context).inflate(R.layout.view_plan_buy,null);
        view_plan_buy=(LinearLayout)layoutView.findViewById(R.id.ll_plan_buy);
    }
    /**
     * An empty list adds nothing; a null list throws from addAll before any row is built.
     */
    public void setData(List<ProjectInfo> mProjectInfos){
        projectInfos.addAll(mProjectInfos);
        for(int i=0;i<mProjectInfos.size();i++){
            ProjectInfo projectInfo=mProjectInfos.get(i);
            // Inflated without a parent, so the row gets default LinearLayout parameters when
            // added below.
            View itemView= LayoutInflater.from(context).inflate(R.layout.item_plan_buy_master,null);
            TextView tv_item_plan_buy_name=(TextView)itemView.findViewById(R.id.tv_item_plan_buy_name);
            tv_item_plan_buy_name.setText(projectInfo.getName());
            TextView tv_item_plan_buy_scale=(TextView)itemView.findViewById(R.id.tv_item_plan_buy_scale);
            TextView tv_item_plan_buy_yield=(TextView)itemView.findViewById(R.id.tv_item_plan_buy_yield);
            TextView tv_item_plan_buy_status=(TextView)itemView.findViewById(R.id.tv_item_plan_buy_status);

            tv_item_plan_buy_scale.setText(projectInfo.getAmountString());
            // Example: a rate of 0.085 shows as "8.50%".
            String rate=DecimeUtils.twoDecimalFormat.format(projectInfo.getReturnRate()*100)+"%";
            tv_item_plan_buy_yield.setText(rate);

            // A status not listed leaves the text from the row layout unchanged, and a null status
            // throws NullPointerException from the switch.
            switch (projectInfo.getStatus()){
                case DDMJ:
                    tv_item_plan_buy_status.setText("等待募集");
                    break;
                case MJZ:
                    tv_item_plan_buy_status.setText("募集中");
                    break;
                case YXZ:
                    tv_item_plan_buy_status.setText("运行中");
                    break;
                case DTPJS:
                    tv_item_plan_buy_status.setText(R.string.already_repayment);
                    break;
                case YJS:
                    tv_item_plan_buy_status.setText("已结算");
                    break;
                case YLB:
                    tv_item_plan_buy_status.setText("已流标");
                    break;
                default:
                    break;
            }
            // Rows appear in the same order as the input list.
            view_plan_buy.addView(itemView);
        }
    }
    public View getView(){
        return layoutView;
    }
}
