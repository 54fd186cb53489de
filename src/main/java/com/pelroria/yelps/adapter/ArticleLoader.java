/*
 * Fills a plain ViewGroup with article cards without an adapter, keeping a pool of inflated card
 * views that only grows. notifyDataSetChanged first makes sure, on an io thread, that the pool
 * holds at least one view per article. Then, on the main thread, refreshViews clears the group and
 * re-adds the first N pooled views, binding each to the article at the same index. A card opens
 * the article screen with the whole ArticleInfo as an extra, and its avatar opens the author's
 * details. The article list is shared with the caller, who changes it and then calls
 * notifyDataSetChanged.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.ArticleActivity;
import com.pelroria.yelps.activity.OwnerDetailsActivity;
import com.pelroria.yelps.entity.ArticleInfo;
import com.pelroria.yelps.views.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ArticleLoader {
    Context context;
    LayoutInflater inflater;
    ViewGroup viewGroup;
    /**
     * Held by reference, so changes the caller makes to the list are seen at the next refresh.
     */
    private List<ArticleInfo> articleInfos;

    /**
     * Pool of card views indexed like articleInfos. It is a synchronized list and is also locked
     * while it grows; surplus views stay unused when the list shrinks.
     */
    private List<View> views = Collections.synchronizedList(new ArrayList<View>());

    private ImageLoader imageLoader = ImageLoader.getInstance();

    public ArticleLoader(Context context, ViewGroup viewGroup, List<ArticleInfo> articleInfos) {
        this.articleInfos = articleInfos;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.viewGroup = viewGroup;
    }

    /**
     * Never called; the pool is filled lazily by notifyDataSetChanged.
     */
    private void initView() {
        //预先创建5个条目view
        for (int i = 0; i < 5; i++) {
            views.add(createView());
        }
    }

    /**
     * Inflates one card against viewGroup, which supplies its layout params without attaching it,
     * and stores a ViewHolder in the tag for setData to read back.
     */
    private View createView() {
        ViewHolder viewHolder = new ViewHolder();
        View convertView = inflater.inflate(R.layout.item_article_firstpager, viewGroup, false);
        viewHolder.tv_article_title = (TextView) convertView.findViewById(R.id.tv_article_title);
        viewHolder.tv_article_summary = (TextView) convertView.findViewById(R.id.tv_article_summary);
        viewHolder.civ_trader_img = (CircularImageView) convertView.findViewById(R.id.civ_trader_img);
        viewHolder.tv_author_name = (TextView) convertView.findViewById(R.id.tv_author_name);
        viewHolder.tv_publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
        viewHolder.iv_article_img = (ImageView) convertView.findViewById(R.id.iv_article_img);
        viewHolder.tv_read_count = (TextView) convertView.findViewById(R.id.tv_read_count);
        convertView.setTag(viewHolder);
        return convertView;
    }

    public void notifyDataSetChanged() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                synchronized (views) {
                    // Adds only the shortfall: with 7 articles and 5 pooled views, 2 more are
                    // inflated. With fewer articles than views, nothing is removed.
                    if (articleInfos.size() - views.size() > 0) {
                        int newViewCount = articleInfos.size() - views.size();
                        for (int i = 0; i < newViewCount; i++) {
                            views.add(createView());
                        }
                    }
                }
                // The emitted value carries no meaning; it only signals that the pool is ready.
                subscriber.onNext(0);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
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

    private void refreshViews() {
        // All children are removed first, because adding a view that still has a parent throws.
        viewGroup.removeAllViews();
        // Relies on the pool being at least as long as the list, which the io step ensures before
        // this runs.
        for (int i = 0; i < articleInfos.size(); i++) {
            View convertView = views.get(i);
            setData(views.get(i), articleInfos.get(i));
            viewGroup.addView(convertView);
        }
    }

    private void setData(View view, final ArticleInfo articleInfo) {
        // Reads back the holder that createView stored in the tag.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.tv_article_title.setText(articleInfo.getArticletitle());
        viewHolder.tv_article_summary.setText(articleInfo.getSummary());
        imageLoader.displayImage(articleInfo.getAuthorimg(), viewHolder.civ_trader_img);
        viewHolder.tv_author_name.setText(articleInfo.getAuthorname());
        viewHolder.tv_publish_time.setText(articleInfo.getDateStr());
        // The article picture, like the avatar, is loaded asynchronously by the shared image
        // loader.
        imageLoader.displayImage(articleInfo.getPicUrl(), viewHolder.iv_article_img);
        viewHolder.tv_read_count.setText("阅读 " + articleInfo.getReadnum());
        viewHolder.civ_trader_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OwnerDetailsActivity.class);
                intent.putExtra("traderId", articleInfo.getAuthorid() + "");
                context.startActivity(intent);
            }
        });
        // Tapping the whole card opens the article, while taps on the avatar go to its own
        // listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArticleActivity.class);
                intent.putExtra("articleInfo", articleInfo);
                context.startActivity(intent);
            }
        });
    }

    private class ViewHolder {
        TextView tv_article_title;
        TextView tv_article_summary;
        CircularImageView civ_trader_img;
        TextView tv_author_name;
        ImageView iv_article_img;
        TextView tv_publish_time;
        TextView tv_read_count;
    }
}
