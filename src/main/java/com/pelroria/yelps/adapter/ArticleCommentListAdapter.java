/*
 * Binds a list of article comments into rows and handles taps on a row's praise and reply buttons.
 * Each row shows the commenter, an optional reply target, the time, a praise count and the
 * content. getView recycles rows through a ViewHolder kept in the row's tag and hands binding to
 * setDta. A praise tap disables the button and posts to the praise endpoint through the
 * application's shared request queue. On success the entry at the captured position is marked
 * thumbed and its count raised, and every outcome calls notifyDataSetChanged so rows rebind from
 * the list; reply taps go to an optional listener set by the owner.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.ArticleComment;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.network.ResponseMessageRequest;
import com.pelroria.yelps.tool.DateUtils;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleCommentListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<ArticleComment> articleComments;
    /**
     * Optional; while it is null, reply taps on a row do nothing.
     */
    private OnReplyCommentListener onReplyCommentListener;

    public void setOnReplyCommentListener(OnReplyCommentListener onReplyCommentListener) {
        this.onReplyCommentListener = onReplyCommentListener;
    }

    public ArticleCommentListAdapter(Context context, List<ArticleComment> articleComments) {
        this.context = context;
        this.articleComments = articleComments;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return articleComments.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return articleComments.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Read before the recycling branch so the same entry can be captured by the click
        // listeners that setDta attaches for this bind.
        final ArticleComment articleComment = articleComments.get(position);
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // children are looked up once; a recycled row gets its holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_comment_article, parent, false);
            viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.tv_reply_key = (TextView) convertView.findViewById(R.id.tv_reply_key);
            viewHolder.tv_reply_name = (TextView) convertView.findViewById(R.id.tv_reply_name);
            viewHolder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
            viewHolder.tv_praise_count = (TextView) convertView.findViewById(R.id.tv_praise_count);
            viewHolder.iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);
            viewHolder.iv_comment_this = (ImageView) convertView.findViewById(R.id.iv_comment_this);
            viewHolder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setDta(viewHolder, articleComment, position);
        return convertView;
    }

    private void setDta(ViewHolder viewHolder, final ArticleComment articleComment, final int position) {
        viewHolder.tv_comment_time.setText(DateUtils.mdhmFormat.format(articleComment.getDate()));
        // An empty or null reply name marks a plain comment, so the reply label and target are
        // hidden and the colon follows the commenter; otherwise the colon moves after the target,
        // as in "A", label, "B :".
        if (TextUtils.isEmpty(articleComment.getRefcommentername())) {
            viewHolder.tv_reply_key.setVisibility(View.GONE);
            viewHolder.tv_reply_name.setVisibility(View.GONE);
            viewHolder.tv_user_name.setText(articleComment.getCommentername() + " :");
        } else {
            viewHolder.tv_reply_key.setVisibility(View.VISIBLE);
            viewHolder.tv_reply_name.setVisibility(View.VISIBLE);
            viewHolder.tv_user_name.setText(articleComment.getCommentername());
            viewHolder.tv_reply_name.setText(articleComment.getRefcommentername() + " :");
        }
        viewHolder.tv_praise_count.setText(String.valueOf(articleComment.getThumbnum()));
        // Enabled state and listener are reset on every bind because a recycled row keeps whatever
        // the previous comment left on it.
        if (articleComment.isThumbed()) {
            viewHolder.iv_praise.setEnabled(false);
            viewHolder.iv_praise.setOnClickListener(null);
        } else {
            viewHolder.iv_praise.setEnabled(true);
            viewHolder.iv_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time; praise() uses it later to find the
                    // entry to update. The button stays disabled until the answer rebinds the row.
                    v.setEnabled(false);
                    praise(articleComment.getId() + "", position);
                }
            });
        }
        // Re-attached on each bind so the listener hands over this row's comment, not the one a
        // recycled row showed before.
        viewHolder.iv_comment_this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReplyCommentListener != null) {
                    onReplyCommentListener.onReplyComment(articleComment);
                }
            }
        });
        viewHolder.tv_comment_content.setText(articleComment.getCommentcontent());
    }

    /**
     * Builds the form parameters from the comment id as a string, and adds userId only when a user
     * is logged in.
     */
    private void praise(String commentId, final int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("commentId", commentId);
        if (CpdrApplication.user != null) {
            params.put("userId", CpdrApplication.user.getUserId() + "");
        }
        ResponseMessageRequest responseMessageRequest = new ResponseMessageRequest(Request.Method.POST, Urls.URL_PRAISE_COMMENT, new Response.Listener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage responseMessage) {
                // The local count is raised by one instead of reloaded, e.g. 4 becomes 5. Setting
                // thumbed to true makes the next bind disable the button.
                if (responseMessage.isSuccess()) {
                    articleComments.get(position).setThumbed(true);
                    articleComments.get(position).setThumbnum(articleComments.get(position).getThumbnum() + 1);
                    notifyDataSetChanged();
                } else {
                    // On a refusal the server's result text is shown. Because the entry is still
                    // not thumbed, the rebind enables the button again.
                    ToastUtils.showShort(context, responseMessage.getResultJsonStr());
                    notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Request failures show a fixed toast, and the rebind enables the button again so
                // the user can retry.
                ToastUtils.showShort(context, "点赞失败！");
                notifyDataSetChanged();
            }
        }, params);
        // Queued on the application-wide request queue; the listeners above run when it answers.
        CpdrApplication.getRequestQueue().add(responseMessageRequest);
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView tv_user_name;
        TextView tv_reply_key;
        TextView tv_reply_name;
        TextView tv_praise_count;
        ImageView iv_praise;
        ImageView iv_comment_this;
        TextView tv_comment_time;
        TextView tv_comment_content;
    }

}
