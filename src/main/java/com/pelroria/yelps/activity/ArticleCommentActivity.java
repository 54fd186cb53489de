/*
 * Shows the comments of one article, whose id comes from the "articleId" intent extra, and lets a
 * logged-in user post a new comment or reply to an existing one. Comments arrive in pages of ten
 * from Urls.URL_ARTICLE_COMMENT_LIST through the shared request queue. A pull-to-refresh from
 * BaseActivity reloads from index 0, while the LoadmoreView asks for the next page starting at the
 * current list size. Tapping reply in an adapter row stores that comment in replyComment, which
 * decides whether the send button posts a reply or a top-level comment. After a successful post
 * the returned comment is put at the top of the list and the input is reset.
 */
package com.pelroria.yelps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.adapter.ArticleCommentListAdapter;
import com.pelroria.yelps.adapter.OnHideSoftInputListener;
import com.pelroria.yelps.adapter.OnReplyCommentListener;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.ArticleComment;
import com.pelroria.yelps.entity.ArticleCommentListResponse;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.network.CommentListRequest;
import com.pelroria.yelps.network.ResponseMessageRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;
import com.pelroria.yelps.views.LoadmoreView;
import com.pelroria.yelps.views.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleCommentActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Backing list shared with the adapter; it is only changed in place (clear, addAll, add) so
     * the adapter keeps reading the same instance.
     */
    List<ArticleComment> articleCommentList;
    ArticleCommentListAdapter articleCommentListAdapter;
    ListView lv_article_comment;
    TextView tv_listView_empty;
    LoadmoreView loadmoreView;
    RelativeLayout rl_back;
    EditText et_comment_input;
    TextView tv_comment_send;
    InputMethodManager imm;
    /**
     * While non-null, the next send becomes a reply to this comment; clearReplyComment sets it
     * back to null after a successful post or when the input is dismissed.
     */
    ArticleComment replyComment;//用户回复的评论信息
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_comment);
        initView();
    }

    private void initView(){
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        articleCommentList=new ArrayList<ArticleComment>();
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        tv_listView_empty=(TextView)findViewById(R.id.tv_listView_empty);
        lv_article_comment=(ListView)findViewById(R.id.lv_article_comment);
        lv_article_comment.setEmptyView(tv_listView_empty);

        et_comment_input=(EditText)findViewById(R.id.et_comment_input);//评论输入框
        tv_comment_send=(TextView)findViewById(R.id.tv_comment_send);
        // The page offset is the number of comments already held: with 20 in the list the request
        // sends recordIndex=20. Without a network no request is made.
        loadmoreView=new LoadmoreView(lv_article_comment, new OnLoadmoreListener() {
            @Override
            public void onLoadmore() {
                if(NetUtil.getNetworkState(ArticleCommentActivity.this)!=NetUtil.NETWORN_NONE){
                    getCommentData(articleCommentList.size()+"");
                }
            }
        },false);
        // Closing the keyboard this way also drops a pending reply, so the next send becomes a
        // top-level comment.
        loadmoreView.setOnHideSoftInputListener(new OnHideSoftInputListener() {
            @Override
            public void onHideSoftInput() {
                justHideSoftInput();
                if(replyComment!=null){
                    clearReplyComment();
                }
            }
        });
        articleCommentListAdapter=new ArticleCommentListAdapter(this,articleCommentList);
        articleCommentListAdapter.setOnReplyCommentListener(new OnReplyCommentListener() {
            @Override
            public void onReplyComment(ArticleComment articleComment) {
                // A guest is sent to the login screen instead of entering reply mode.
                if(CpdrApplication.user==null){//跳转到登录页面
                    Intent intent=new Intent(ArticleCommentActivity.this,LoginActivity.class);
                    startActivity(intent);
                }else{
                    //弹出键盘，输入内容回复
                    replyComment=articleComment;
                    // Clearing the text and putting the target's name in the hint marks reply
                    // mode; clearEdit later restores the default hint.
                    et_comment_input.setText("");
                    et_comment_input.setHint("回复："+articleComment.getCommentername());
                    showSoftInput();
                }
            }
        });
        lv_article_comment.setAdapter(articleCommentListAdapter);
        rl_back.setOnClickListener(this);
        tv_comment_send.setOnClickListener(this);
        // Tapping any row cancels reply mode, the same as the LoadmoreView hide callback.
        lv_article_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                justHideSoftInput();//仅仅隐藏软键盘
                if(replyComment!=null){//且清理掉评论输入框及 相应账号
                    clearReplyComment();
                }
            }
        });
        // Runs last so the adapter and LoadmoreView exist before the first response arrives. The
        // layout set in onCreate must contain the swipe-refresh view that BaseActivity looks up.
        initAndStartRefresh();
    }

    @Override
    protected void onReFresh() {
        super.onReFresh();
        getCommentData("0");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back://返回按钮
                finish();
                break;
            case R.id.tv_comment_send:
                sendComment();
                break;
        }
    }

    /**
     * Checks run in order: login first, then non-blank text (trimmed, so input of only spaces is
     * rejected), then replyComment picks reply or new comment. The untrimmed text is what gets
     * sent.
     */
    private void sendComment() {
        //发送评论内容
        if(CpdrApplication.user==null){//跳转到登录页面
            Intent intent=new Intent(ArticleCommentActivity.this,LoginActivity.class);
            startActivity(intent);
        }else{//提交评论信息
            //TOAST显示不可以为空
            if(TextUtils.isEmpty(et_comment_input.getText().toString().trim())){
                ToastUtils.showShort(this,"请输入正确的评论内容！");
            }else{
                if(replyComment!=null){//回复某个人的评论
                    replyComment();
                }else{
                    commentArticle();
                }
            }
        }
    }

    /**
     * The userId parameter is appended only when a user is logged in. The pageSize of 10 is
     * matched by the size check in the response listener.
     */
    private void getCommentData(String recordIndex){
        String url;
        if(CpdrApplication.user==null){
            url=Urls.URL_ARTICLE_COMMENT_LIST+"?articleId="+getIntent().getStringExtra("articleId")+"&recordIndex="+recordIndex+"&pageSize=10";
        }else{
            url=Urls.URL_ARTICLE_COMMENT_LIST+"?articleId="+getIntent().getStringExtra("articleId")+"&recordIndex="+recordIndex+"&pageSize=10&userId="+CpdrApplication.user.getUserId();
        }
        CommentListRequest commentListRequest=new CommentListRequest(
                url,
                new Response.Listener<ArticleCommentListResponse>() {
                    @Override
                    public void onResponse(ArticleCommentListResponse articleComments) {
                        dismisRefresh();
                        // A page shorter than ten means nothing more to fetch. For example, 7
                        // results call loadCompleted, while exactly 10 call showLoadmore. The
                        // empty-view text is set here because a short first page may hold no
                        // comments.
                        if(articleComments.getDataList().size()<10){
                            loadmoreView.loadCompleted();
                            tv_listView_empty.setText("现在还没人评论，赶紧抢个沙发！");
                        }else{
                            loadmoreView.showLoadmore();
                        }
                        // The string "0" marks a refresh: the list is replaced and scrolled to the
                        // top. Any other index appends the page after the current rows.
                        if(recordIndex.equals("0")){
                            articleCommentList.clear();//清空集合
                            articleCommentList.addAll(articleComments.getDataList());
                            articleCommentListAdapter.notifyDataSetChanged();
                            lv_article_comment.setSelection(0);
                        }else{
                            articleCommentList.addAll(articleComments.getDataList());
                            articleCommentListAdapter.notifyDataSetChanged();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On failure the spinner stops and the load-more footer is hidden. The
                        // empty view shows the failure text when the list has no rows.
                        dismisRefresh();
                        loadmoreView.hideLoadmore();
                        ToastUtils.showShort(ArticleCommentActivity.this,"评论数据加载失败！");
                        tv_listView_empty.setText("评论数据加载失败！");
                    }
                }
        );
        CpdrApplication.getRequestQueue().add(commentListRequest);
    }

    /**
     * 评论某个文章，说两句
     */
    private void commentArticle(){
        // Sends the input text unchanged as commentContent, together with the user and article
        // ids.
        Map<String,String> params=new HashMap<String,String>();
        params.put("userId",""+CpdrApplication.user.getUserId());
        params.put("articleId",getIntent().getStringExtra("articleId"));
        params.put("commentContent",et_comment_input.getText().toString());
        ResponseMessageRequest responseMessageRequest=new ResponseMessageRequest(
                Request.Method.POST,
                Urls.URL_COMMENT_ARTICLE,
                new Response.Listener<ResponseMessage>() {
                    @Override
                    public void onResponse(ResponseMessage responseMessage) {
                        // On success resultJsonStr carries the new comment as JSON, which is
                        // parsed and placed on top. Otherwise the same field is shown as the
                        // message. On a transport error only a toast appears, so the input and
                        // reply state stay as they were for a retry.
                        if(responseMessage.isSuccess()){
                            ToastUtils.showShort(ArticleCommentActivity.this,"评论成功！");
                            ArticleComment comment=JSON.parseObject(responseMessage.getResultJsonStr(),ArticleComment.class);
                            commentSucces(comment);
                        }else{
                            ToastUtils.showShort(ArticleCommentActivity.this,responseMessage.getResultJsonStr());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtils.showShort(ArticleCommentActivity.this,"评论失败！");
                    }
                },
                params);
        CpdrApplication.getRequestQueue().add(responseMessageRequest);
    }

    /**
     * 回复某个人说的某句话
     */
    private void replyComment(){
        // A reply names its target by replyComment's id rather than the article id. sendComment
        // only calls this while replyComment is non-null.
        Map<String,String> params=new HashMap<String,String>();
        params.put("userId",""+CpdrApplication.user.getUserId());
        params.put("commentId",""+replyComment.getId());
        params.put("replyContent",et_comment_input.getText().toString());
        ResponseMessageRequest responseMessageRequest=new ResponseMessageRequest(
                Request.Method.POST,
                Urls.URL_REPLY_ARTICLE_COMMENT,
                new Response.Listener<ResponseMessage>() {
                    @Override
                    public void onResponse(ResponseMessage responseMessage) {
                        if(responseMessage.isSuccess()){
                            ToastUtils.showShort(ArticleCommentActivity.this,"回复成功！");
                            ArticleComment comment=JSON.parseObject(responseMessage.getResultJsonStr(),ArticleComment.class);
                            commentSucces(comment);
                        }else{
                            ToastUtils.showShort(ArticleCommentActivity.this,responseMessage.getResultJsonStr());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showShort(ArticleCommentActivity.this,"回复失败！");
            }
        },
                params);
        CpdrApplication.getRequestQueue().add(responseMessageRequest);
    }

    private void showSoftInput(){
        // The input is made focusable in touch mode and given focus before the keyboard is asked
        // for, because showSoftInput acts on the focused view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                et_comment_input.setFocusable(true);
                et_comment_input.setFocusableInTouchMode(true);
                et_comment_input.requestFocus();
                imm.showSoftInput(et_comment_input,0);
            }
        });
    }

    /**
     * Uses the input's window token to close the keyboard for this window.
     */
    private void justHideSoftInput(){
        et_comment_input.clearFocus();
        imm.hideSoftInputFromWindow(et_comment_input.getApplicationWindowToken(), 0);
    }

    /**
     * Reply mode and the input are cleared first. Then the new comment goes to position 0 and the
     * list scrolls there so it is visible.
     */
    private void commentSucces(ArticleComment comment){
        clearReplyComment();
        articleCommentList.add(0, comment);
        articleCommentListAdapter.notifyDataSetChanged();
        lv_article_comment.setSelection(0);
    }

    private void clearReplyComment(){//回复完毕，清理掉相应数据
        clearEdit();
        replyComment=null;
    }

    private void clearEdit(){
        et_comment_input.setText("");
        et_comment_input.setHint("我来说两句");
    }
}
