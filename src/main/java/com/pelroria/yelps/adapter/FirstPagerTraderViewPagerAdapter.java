/*
 * Pages a list of TraderInfoVo through a ViewPager two traders at a time, each page inflating one
 * layout that holds two trader slots. Page p shows items 2p and 2p+1; when the list length is odd,
 * the last page fills the first slot and hides the second. Each filled slot loads the head image,
 * shows a badge for level "3" and shows the trader's name, tag and labels. Tapping a slot opens
 * OwnerDetailsActivity with that trader's id.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.OwnerDetailsActivity;
import com.pelroria.yelps.entity.TraderInfoVo;
import com.pelroria.yelps.views.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FirstPagerTraderViewPagerAdapter extends PagerAdapter{

    private List<TraderInfoVo> traderInfoVoList;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private Context context;

    public FirstPagerTraderViewPagerAdapter(Context context,List<TraderInfoVo> traderInfoVoList){

        this.context=context;
        this.traderInfoVoList=traderInfoVoList;
        inflater= LayoutInflater.from(context);
        imageLoader= ImageLoader.getInstance();
    }
    @Override
    public int getCount() {
        // This is the ceiling of size / 2: 5 traders give 3 pages, 4 give 2 and an empty list
        // gives 0. So the first slot of any requested page always has a trader.
        return traderInfoVoList.size()%2==0?traderInfoVoList.size()/2:traderInfoVoList.size()/2+1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final TraderInfoVo traderInfoVo1=traderInfoVoList.get(position*2);
        TraderInfoVo traderInfoVo2=null;
        // The second slot is filled only when index 2p+1 is in range. With 5 traders, page 2 reads
        // index 4 and finds no index 5.
        if (traderInfoVoList.size()>position*2+1)
        {
            traderInfoVo2=traderInfoVoList.get(position*2+1);
        }

        View view=inflater.inflate(R.layout.viewpager_firstpager_trader,container,false);
        FrameLayout fl_trader = (FrameLayout) view.findViewById(R.id.fl_trader);
        CircularImageView civ_trader_head = (CircularImageView) view.findViewById(R.id.civ_trader_head);
        ImageView iv_level_trader = (ImageView) view.findViewById(R.id.iv_level_trader);
        TextView tv_trader_name = (TextView) view.findViewById(R.id.tv_liver_name_top);
        TextView tv_trader_type = (TextView) view.findViewById(R.id.tv_trader_type);
        TextView tv_invest_logic=(TextView)view.findViewById(R.id.tv_invest_logic);

        FrameLayout fl_trader_2 = (FrameLayout) view.findViewById(R.id.fl_trader_2);
        CircularImageView civ_trader_head_2 = (CircularImageView) view.findViewById(R.id.civ_trader_head_2);
        ImageView iv_level_trader_2 = (ImageView) view.findViewById(R.id.iv_level_trader_2);
        TextView tv_trader_name_2 = (TextView) view.findViewById(R.id.tv_trader_name_2);
        TextView tv_trader_type_2 = (TextView) view.findViewById(R.id.tv_trader_type_2);
        TextView tv_invest_logic_2=(TextView)view.findViewById(R.id.tv_invest_logic_2);

        //set data
        imageLoader.displayImage(traderInfoVo1.getHeadImgUrl(),civ_trader_head);
        // Visibility is set in both branches; the badge shows only when the level equals "3".
        if (!TextUtils.isEmpty(traderInfoVo1.getLevel())&&traderInfoVo1.getLevel().equals("3")){
            iv_level_trader.setVisibility(View.VISIBLE);
        }
        else {
            iv_level_trader.setVisibility(View.GONE);
        }
        tv_trader_name.setText(traderInfoVo1.getTraderName());
        tv_trader_type.setText(traderInfoVo1.getTag());
        tv_invest_logic.setText(traderInfoVo1.getLabels());
        fl_trader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OwnerDetailsActivity.class);
                intent.putExtra("traderId",traderInfoVo1.getTraderId());
                context.startActivity(intent);
            }
        });
        if (traderInfoVo2!=null){
            // A final copy is needed because the click listener captures it, and traderInfoVo2 is
            // assigned twice, so it cannot be captured itself.
            final TraderInfoVo temp=traderInfoVo2;
            fl_trader_2.setVisibility(View.VISIBLE);
            imageLoader.displayImage(traderInfoVo2.getHeadImgUrl(),civ_trader_head_2);
            if (!TextUtils.isEmpty(traderInfoVo2.getLevel())&&traderInfoVo2.getLevel().equals("3")){
                iv_level_trader_2.setVisibility(View.VISIBLE);
            }
            else {
                iv_level_trader_2.setVisibility(View.GONE);
            }
            tv_trader_name_2.setText(traderInfoVo2.getTraderName());
            tv_trader_type_2.setText(traderInfoVo2.getTag());
            tv_invest_logic_2.setText(traderInfoVo2.getLabels());

            fl_trader_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OwnerDetailsActivity.class);
                    intent.putExtra("traderId",temp.getTraderId());
                    context.startActivity(intent);
                }
            });

        }else {
            // INVISIBLE rather than GONE keeps the empty slot's space in the layout, so the lone
            // trader stays in the same place as on full pages.
            fl_trader_2.setVisibility(View.INVISIBLE);
        }

        // A fresh page view is created for each position and removed in destroyItem. The view
        // itself is the key object that isViewFromObject compares.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
