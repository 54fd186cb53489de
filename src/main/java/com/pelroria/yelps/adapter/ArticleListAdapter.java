/*
 * Binds article summaries into list rows showing title, summary, author avatar and name, plus a
 * bottom line. That line shows either the publish date or a read count, depending on articleType.
 * Rows are recycled through a ViewHolder kept in the view's tag. Tapping the avatar opens the
 * author's details screen, passing the author id as the string extra "traderId".
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.OwnerDetailsActivity;
import com.pelroria.yelps.entity.ArticleInfo;
import com.pelroria.yelps.views.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ArticleListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<ArticleInfo> articleInfos;
    /**
     * Any value other than "date" switches rows to the read count. The setter refreshes nothing,
     * so visible rows change only when they are next bound.
     */
    private String articleType = "date";
    /**
     * Shared image loader that fetches avatars asynchronously into each row's image view.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    public ArticleListAdapter(Context context, List<ArticleInfo> articleInfos) {
        this.articleInfos = articleInfos;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    @Override
    public int getCount() {
        return articleInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return articleInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_article_public, parent, false);
            viewHolder.tv_article_title = (TextView) convertView.findViewById(R.id.tv_article_title);
            viewHolder.tv_article_summary = (TextView) convertView.findViewById(R.id.tv_article_summary);
            viewHolder.civ_trader_img = (CircularImageView) convertView.findViewById(R.id.civ_trader_img);
            viewHolder.tv_author_name = (TextView) convertView.findViewById(R.id.tv_author_name);
            viewHolder.tv_publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setData(viewHolder, articleInfos.get(position));
        return convertView;
    }

    private void setData(ViewHolder viewHolder, final ArticleInfo articleInfo) {
        viewHolder.tv_article_title.setText(articleInfo.getArticletitle());
        viewHolder.tv_article_summary.setText(articleInfo.getSummary());
        imageLoader.displayImage(articleInfo.getAuthorimg(), viewHolder.civ_trader_img);
        viewHolder.tv_author_name.setText(articleInfo.getAuthorname());
        // Otherwise the read count is shown with a fixed suffix, e.g. 12 becomes "12人阅读".
        if (articleType.equals("date")) {
            viewHolder.tv_publish_time.setText(articleInfo.getDateStr());
        } else {
            viewHolder.tv_publish_time.setText(articleInfo.getReadnum() + "人阅读");
        }
        // Replaced on each bind so a recycled row opens the author of the article it now shows.
        viewHolder.civ_trader_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OwnerDetailsActivity.class);
                intent.putExtra("traderId", articleInfo.getAuthorid() + "");
                context.startActivity(intent);
            }
        });
    }

    private class ViewHolder {
        TextView tv_article_title;
        TextView tv_article_summary;
        CircularImageView civ_trader_img;
        TextView tv_author_name;
        TextView tv_publish_time;
    }
}
