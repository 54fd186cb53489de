/*
 * Supplies banner pages to a ViewPager. Each page loads its image through Universal Image Loader
 * with one placeholder for loading, empty URI and failure, and a tap opens WebViewActivity with
 * the banner's link. When the constructor's list is non-empty, the page count is made effectively
 * endless and each position is folded back onto the list with a modulo, so swiping keeps cycling
 * through the banners; an empty list yields one blank page.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.WebViewActivity;
import com.pelroria.yelps.entity.BannerInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FirstPagerTopViewPagerAdapter extends PagerAdapter{
    DisplayImageOptions headerOptions;
    private ImageLoader mImageLoader;
    private Context mContext;
    private List<BannerInfo> bannerInfos;
    int itemCount=1;
    public FirstPagerTopViewPagerAdapter(Context context, ArrayList<BannerInfo> mBannerInfos){
        this.mContext=context;
        this.bannerInfos=mBannerInfos;
        mImageLoader=ImageLoader.getInstance();
        headerOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.banner_def)
                .showImageForEmptyUri(R.mipmap.banner_def)
                .showImageOnFail(R.mipmap.banner_def)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The count is fixed here from the list's size at construction. Example: with 3 banners,
        // position 7 maps to 7 % 3, which is banner 1.
        if(mBannerInfos.size()>0){
            itemCount=Integer.MAX_VALUE;
        }else {
            itemCount=1;
        }
    }

    @Override
    public int getCount() {
        return  itemCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View imageLayout=null;

        if (bannerInfos.size()>0) {
            imageLayout=LayoutInflater.from(mContext).inflate(R.layout.pro_imageshow,container,false);
            ImageView photoView = (ImageView) imageLayout.findViewById(R.id.show_pic);

            mImageLoader.displayImage(bannerInfos.get(position%bannerInfos.size()).getImgUrl(), photoView,headerOptions);

            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A banner with an empty or null link still receives taps, but a tap does
                    // nothing.
                    if (!TextUtils.isEmpty(bannerInfos.get(position%bannerInfos.size()).getRefUrl())){
                        Intent intent=new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("refUrl",bannerInfos.get(position%bannerInfos.size()).getRefUrl());
                        mContext.startActivity(intent);
                    }
                }
            });

            ((ViewPager) container).addView(imageLayout);
        }
        else{
            // With an empty list, an imageless page is still inflated and added, so the single
            // counted page has a view.
            imageLayout=LayoutInflater.from(mContext).inflate(R.layout.pro_imageshow,container,false);
            ((ViewPager) container).addView(imageLayout);
        }
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
