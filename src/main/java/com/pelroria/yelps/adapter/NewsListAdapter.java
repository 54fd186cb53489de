/*
 * Shows market news items as expandable rows: each row holds a short abstract view and a full view
 * of the same "time title" text, and only one of the two is visible at a time. Whether a row is
 * expanded and whether it was read are stored on the MarketNews item itself, so getView restores
 * that state when a row is recycled, while the click handlers flip it in place on the captured
 * holder. Long-pressing either view copies the title to the clipboard, and the share view forwards
 * the row position to an optional listener.
 */
package com.pelroria.yelps.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.entity.MarketNews;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    private List<MarketNews> marketNewses;

    Context context;

    LayoutInflater inflater;

    /**
     * Optional; while it is null, taps on the share view do nothing.
     */
    private OnShareViewClickListener onShareViewClickListener;

    public void setOnShareViewClickListener(OnShareViewClickListener onShareViewClickListener) {
        this.onShareViewClickListener = onShareViewClickListener;
    }

    public NewsListAdapter(Context context, List<MarketNews> news) {
        this.marketNewses = news;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return marketNewses.size();
    }

    @Override
    public Object getItem(int i) {
        return marketNewses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Final so the listeners created below can capture this row's item; because they are
        // reassigned on every call, a recycled view always acts on the item it currently shows.
        final MarketNews market = marketNewses.get(i);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_news_content, viewGroup, false);
            holder.tv_news_content_abstract = (TextView) view.findViewById(R.id.tv_news_content_abstract);
            holder.tv_news_content_all = (TextView) view.findViewById(R.id.tv_news_content_all);
            holder.tv_share = (TextView) view.findViewById(R.id.tv_share);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Example: time "09:30" and title "Index opens" give "09:30 Index opens", and the red span
        // passed 0 and 5 below covers just "09:30".
        String newsContent = market.getTime() + " " + market.getTitle();
        // Expanded rows always use the read colors, whatever isRead holds; important items get
        // plain text in red with no time span.
        if (market.isShowAll()) {
            holder.tv_news_content_all.setVisibility(View.VISIBLE);
            holder.tv_news_content_abstract.setVisibility(View.GONE);
            if (market.isImportant()) {
                holder.tv_news_content_all.setTextColor(ContextCompat.getColor(context, R.color.text_red_news_readed));
                holder.tv_news_content_all.setText(newsContent);
            } else {
                holder.tv_news_content_all.setTextColor(ContextCompat.getColor(context, R.color.text_new_readed));
                SpannableString spannableString = handlerString(newsContent, 0, market.getTime().length());
                holder.tv_news_content_all.setText(spannableString);
            }
        } else {
            holder.tv_news_content_all.setVisibility(View.GONE);
            holder.tv_news_content_abstract.setVisibility(View.VISIBLE);

            // Collapsed rows pick among four colors: important items use the red pair and others
            // the normal pair, each with a read and an unread shade.
            if (market.isImportant()) {
                if (market.isRead()) {
                    holder.tv_news_content_abstract.setTextColor(ContextCompat.getColor(context, R.color.text_red_news_readed));
                } else {
                    holder.tv_news_content_abstract.setTextColor(ContextCompat.getColor(context, R.color.text_red_news));
                }
                holder.tv_news_content_abstract.setText(newsContent);
            } else {
                if (market.isRead()) {
                    holder.tv_news_content_abstract.setTextColor(ContextCompat.getColor(context, R.color.text_new_readed));
                } else {
                    holder.tv_news_content_abstract.setTextColor(ContextCompat.getColor(context, R.color.blacktext));
                }
                SpannableString spannableString = handlerString(newsContent, 0, market.getTime().length());
                holder.tv_news_content_abstract.setText(spannableString);
            }

        }

        // A final copy of the holder so the anonymous listeners below can reach the row's views.
        final ViewHolder tempHolder = holder;
        // Expanding marks the item read and shown in full, then redraws only this row's views
        // instead of notifying the adapter, so the list is not rebuilt.
        holder.tv_news_content_abstract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempHolder.tv_news_content_abstract.setVisibility(View.GONE);
                tempHolder.tv_news_content_all.setVisibility(View.VISIBLE);
                market.setRead(true);
                market.setShowAll(true);


                String newsContent = market.getTime() + " " + market.getTitle();

                if (market.isImportant()) {
                    tempHolder.tv_news_content_all.setTextColor(ContextCompat.getColor(context, R.color.text_red_news_readed));
                    tempHolder.tv_news_content_all.setText(newsContent);
                } else {
                    tempHolder.tv_news_content_all.setTextColor(ContextCompat.getColor(context, R.color.text_new_readed));
                    SpannableString spannableString = handlerString(newsContent, 0, market.getTime().length());
                    tempHolder.tv_news_content_all.setText(spannableString);
                }
            }
        });

        // Collapsing keeps the item marked read, so the abstract now takes the read shade of its
        // color.
        holder.tv_news_content_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempHolder.tv_news_content_abstract.setVisibility(View.VISIBLE);
                tempHolder.tv_news_content_all.setVisibility(View.GONE);
                market.setRead(true);
                market.setShowAll(false);

                String newsContent = market.getTime() + " " + market.getTitle();

                if (market.isImportant()) {
                    tempHolder.tv_news_content_abstract.setTextColor(ContextCompat.getColor(context, R.color.text_red_news_readed));
                    tempHolder.tv_news_content_abstract.setText(newsContent);
                } else {
                    tempHolder.tv_news_content_abstract.setTextColor(ContextCompat.getColor(context, R.color.text_new_readed));
                    SpannableString spannableString = handlerString(newsContent, 0, market.getTime().length());
                    tempHolder.tv_news_content_abstract.setText(spannableString);
                }
            }
        });

        // Both long-press handlers return true to consume the event, so a long press does not also
        // fire the click that would toggle the row.
        tempHolder.tv_news_content_abstract.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyNews(market.getTitle());
                return true;
            }
        });

        tempHolder.tv_news_content_all.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyNews(market.getTitle());
                return true;
            }
        });

        tempHolder.tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShareViewClickListener != null) {
                    // Passes the row position, not an item id.
                    onShareViewClickListener.onShareViewClick(i);
                }
            }
        });

        return view;
    }

    /**
     * Applies the text_color_red style to the characters from start up to but not including end;
     * callers pass 0 and the length of the time, so only the time prefix is styled.
     */
    private SpannableString handlerString(String str, int start, int end) {
        SpannableString sp = new SpannableString(str);
        sp.setSpan(new TextAppearanceSpan(context, R.style.text_color_red), start,
                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }


    class ViewHolder {
        TextView tv_news_content_abstract;
        TextView tv_news_content_all;
        TextView tv_share;
    }

    /**
     * Copies the given text plus a fixed suffix as a plain-text clip labelled "news", then
     * vibrates for 100 milliseconds and shows a short toast as feedback.
     */
    private void copyNews(String newsContent) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData newsData = ClipData.newPlainText("news", newsContent + "(来自操盘达人App)");
        cmb.setPrimaryClip(newsData);
        Vibrator vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);

        ToastUtils.showShort(context, "您已成功复制本条资讯！");
    }
}
