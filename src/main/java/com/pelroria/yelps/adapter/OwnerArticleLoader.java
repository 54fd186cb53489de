/*
 * Fills a plain ViewGroup with article rows without a ListView adapter, keeping a pool of inflated
 * row views that only grows. The constructor inflates five rows up front; notifyDataSetChanged
 * inflates any extra rows the current list needs on an io thread, then on the main thread clears
 * the container and binds and re-adds one pooled view per article in list order. Tapping a row
 * opens ArticleActivity with that article as an extra.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.ArticleActivity;
import com.pelroria.yelps.entity.ArticleInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OwnerArticleLoader {
    Context context;
    ViewGroup viewGroup;
    LayoutInflater inflater;
    /**
     * Held by reference; callers change this list and then call notifyDataSetChanged to redraw.
     */
    List<ArticleInfo> articleInfos;
    /**
     * Synchronized because it is filled from the io scheduler in notifyDataSetChanged; it never
     * shrinks, so when there are fewer articles than views the surplus rows stay pooled but
     * unattached.
     */
    private List<View> views = Collections.synchronizedList(new ArrayList<View>());

    ImageLoader imageLoader = ImageLoader.getInstance();

    public OwnerArticleLoader(Context context, ViewGroup viewGroup, List<ArticleInfo> articleInfos) {
        this.articleInfos = articleInfos;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.viewGroup = viewGroup;

        initView();
    }

    private void initView() {
        // Five rows are inflated ahead of time, so lists of up to five articles need no inflation
        // on refresh.
        for (int i = 0; i < 5; i++) {
            views.add(creatView());
        }
    }

    private View creatView() {
        ViewHolder viewHolder = new ViewHolder();
        // Passing viewGroup with attachToRoot false gives the row the container's layout params
        // without adding it yet; setData adds it later.
        View view = inflater.inflate(R.layout.item_article_owner, viewGroup, false);

        viewHolder.tv_article_title = (TextView) view.findViewById(R.id.tv_article_title);
        viewHolder.tv_article_summary = (TextView) view.findViewById(R.id.tv_article_summary);
        viewHolder.tv_article_type = (TextView) view.findViewById(R.id.tv_article_type);
        viewHolder.tv_publish_time = (TextView) view.findViewById(R.id.tv_publish_time);
        viewHolder.tv_read_num = (TextView) view.findViewById(R.id.tv_read_num);

        view.setTag(viewHolder);
        return view;
    }

    public void notifyDataSetChanged() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                synchronized (views) {
                    // Example: 8 articles and 5 pooled views give num 3, so 3 more rows are
                    // inflated; with 5 or fewer articles nothing is added.
                    if (articleInfos.size() - views.size() > 0) {
                        int num = articleInfos.size() - views.size();
                        for (int i = 0; i < num; i++) {
                            views.add(creatView());
                        }
                    }
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        // Runs on the main thread once the pool holds at least as many views as
                        // there are articles, which refreshView relies on when it indexes views by
                        // article position.
                        refreshView();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                    }
                });
    }

    private void refreshView() {
        // Clearing first detaches every pooled row, so re-adding them in setData keeps each view
        // under a single parent and in article order.
        viewGroup.removeAllViews();
        for (int j = 0; j < articleInfos.size(); j++) {
            setData(views.get(j), articleInfos.get(j));
        }
    }

    private void setData(final View view, final ArticleInfo articleInfo) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.tv_article_title.setText(articleInfo.getArticletitle());
        viewHolder.tv_article_summary.setText(articleInfo.getSummary());
        viewHolder.tv_read_num.setText(articleInfo.getReadnum() + "人阅读");
        viewHolder.tv_publish_time.setText(articleInfo.getDateStr());
        viewHolder.tv_article_type.setText(articleInfo.getMarkDesc());

        // Marks other than 1 to 3 get no background, as the layout has it.
        switch (articleInfo.getMark()) {
            case 1:
                viewHolder.tv_article_type.setBackgroundColor(ContextCompat.getColor(context, R.color.textcolor_orange));
                break;
            case 2:
                viewHolder.tv_article_type.setBackgroundColor(ContextCompat.getColor(context, R.color.blue));
                break;
            case 3:
                viewHolder.tv_article_type.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
                break;
            default:
                viewHolder.tv_article_type.setBackgroundResource(0);
                break;
        }

        // Replaced on every refresh so a reused view opens the article it currently shows;
        // putExtra accepts the ArticleInfo only because it is Parcelable or Serializable.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ArticleActivity.class);
                intent.putExtra("articleInfo", articleInfo);
                context.startActivity(intent);
            }
        });
        viewGroup.addView(view);
    }


    private class ViewHolder {
        TextView tv_article_title;
        TextView tv_article_summary;
        TextView tv_article_type;
        TextView tv_publish_time;
        TextView tv_read_num;
    }
}
