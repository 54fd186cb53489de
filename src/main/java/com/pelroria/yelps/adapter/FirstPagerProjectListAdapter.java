/*
 * Binds a list of AppProjectBrief items into RecyclerView rows inflated from
 * item_firstpager_projectlist. onCreateViewHolder inflates a row and wraps it in a holder that
 * looks up the row's child views once. onBindViewHolder then fills the type tag, trader name and
 * project name for the item at that position. The constructor keeps the caller's list reference,
 * so the row count always follows the list's current size.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.entity.AppProjectBrief;
import com.pelroria.yelps.views.CircularImageView;

import java.util.List;

/**
 * Description：项目列表
 */
public class FirstPagerProjectListAdapter extends RecyclerView.Adapter {

    /**
     * Backing data, shared with the caller; changes to it show up only after the adapter is
     * notified.
     */
    private List<AppProjectBrief> projectInfoList;
    /**
     * Needed to resolve the text appearance style used by handlerString.
     */
    private Context context;
    private LayoutInflater inflater;

    public FirstPagerProjectListAdapter(Context context, List<AppProjectBrief> projectInfoList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.projectInfoList = projectInfoList;
    }

    /**
     * Every row uses the same layout, so viewType is not consulted.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.item_firstpager_projectlist, parent, false);
        return new FirstPagerProjectViewHolder(contentView);
    }

    /**
     * Fills a recycled or new holder with the item at this position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppProjectBrief mProject = projectInfoList.get(position);
        // The cast holds because onCreateViewHolder only ever creates FirstPagerProjectViewHolder.
        FirstPagerProjectViewHolder viewHolder = ((FirstPagerProjectViewHolder) holder);
        // Each known type code sets a matching tag background and label; only these four codes
        // change the tag, and there is no default branch.
        switch (mProject.getProjectType()) {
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

        // The trader name goes into the view found by the id tv_liver_name_top.
        viewHolder.tv_trader_name.setText(mProject.getOwnerName());
        viewHolder.tv_project_name.setText(mProject.getProjectName());

    }

    /**
     * Row count equals the list size; an empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        return projectInfoList.size();
    }

    /**
     * Holds child views looked up once per inflated row, so binding does not repeat findViewById.
     */
    private class FirstPagerProjectViewHolder extends RecyclerView.ViewHolder {
        TextView tv_project_type;     //项目类型
        CircularImageView civ_trader_head; //大咖头像
        ImageView civ_trader_level;     //大咖等级
        TextView tv_trader_name;     //大咖名字
        TextView tv_project_name;     //项目名称
        TextView tv_project_percent;     //项目回报率
        TextView tv_project_income;     //项目或许率说明
        Button btn_buy;

        /**
         * Finds every child view by id when the row is created; the avatar, level, percent, income
         * and buy views are looked up but not filled by onBindViewHolder.
         */
        private FirstPagerProjectViewHolder(View itemView) {
            super(itemView);
            tv_project_type = (TextView) itemView.findViewById(R.id.tv_project_type);
            civ_trader_head = (CircularImageView) itemView.findViewById(R.id.civ_trader_head);
            civ_trader_level = (ImageView) itemView.findViewById(R.id.civ_trader_level);
            tv_trader_name = (TextView) itemView.findViewById(R.id.tv_liver_name_top);
            tv_project_name = (TextView) itemView.findViewById(R.id.tv_project_name);
            tv_project_percent = (TextView) itemView.findViewById(R.id.tv_project_percent);
            tv_project_income = (TextView) itemView.findViewById(R.id.tv_project_income);
            btn_buy = (Button) itemView.findViewById(R.id.btn_buy);
        }

    }

    /**
     * 处理文字显示大小
     */
    private SpannableString handlerString(String tempString, int start, int end) {
        // Wraps the text so a style can be applied to part of it.
        SpannableString spannable = new SpannableString(tempString);
        // Applies the small text style to characters from start up to but not including end, e.g.
        // "12.5%" with 4 and 5 styles only "%"; exclusive flags keep text inserted at either edge
        // unstyled.
        spannable.setSpan(new TextAppearanceSpan(context, R.style.text_size_samll_experience_project), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
