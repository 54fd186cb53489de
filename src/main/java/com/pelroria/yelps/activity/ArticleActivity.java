/*
 * Displays one article in a WebView and offers share, comment and praise actions for it. initView
 * resolves the article from either a parcelled ArticleInfo or a bare id string, builds the page
 * and share URLs from that id, loads the page, then requests article details and prepares the
 * share panel. The details response replaces the shared articleInfo field, refreshes the comment
 * and praise counts, and rebuilds the share content when the title was still blank. Praise posts
 * the id, plus the user id when a user is logged in, and on success bumps the local count and
 * disables the button.
 */
package com.pelroria.yelps.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.ArticleInfo;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.network.ResponseMessageRequest;
import com.pelroria.yelps.tool.ToastUtils;
import com.pelroria.yelps.views.ShareAleart;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.Map;

public class ArticleActivity extends Activity implements View.OnClickListener {
    /**
     * Article id as a string; when it arrives in the intent it takes priority over any parcelled
     * articleInfo.
     */
    String articleId;
    ArticleInfo articleInfo;

    RelativeLayout rl_back;
    TextView tv_title;
    private WebView wb_article;
    ProgressBar progressBar_article;
    LinearLayout ll_share, ll_comment, ll_praise;
    TextView tv_praise_count,tv_comment_count,tv_praise_key;
    /**
     * articleUrl adds the userAgent=app query for the in-app page, while shareUrl is the bare page
     * address handed to share targets.
     */
    String articleUrl,shareUrl;
    UMSocialService mController;
    /**
     * Built at the end of initShare, so showShare relies on initShare having run first.
     */
    ShareAleart shareAleart;
    WeiXinShareContent weixinContent ;
    CircleShareContent circleMedia ;
    QQShareContent qqShareContent ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        initView();
    }
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initView() {
        // Two entry forms are accepted: a parcelled ArticleInfo or an articleId string. With
        // neither, the activity closes at once and nothing below runs.
        articleInfo = getIntent().getParcelableExtra("articleInfo");
        articleId=getIntent().getStringExtra("articleId");
        if (articleInfo == null&& TextUtils.isEmpty(articleId)) {
            this.finish();
            return;
        } else if(TextUtils.isEmpty(articleId)) {
            articleId=""+articleInfo.getId();

        }else {
            // An id string replaces any parcel with a placeholder whose title is empty;
            // getArticleInfo later checks for that empty title to rebuild the share content.
            // Integer.parseInt throws on a non-numeric id.
            articleInfo=new ArticleInfo();
            articleInfo.setId(Integer.parseInt(articleId));
            articleInfo.setArticletitle("");
        }


        // For id 42 this gives DOMAIN_NAME_WEB followed by /article/detail/42?userAgent=app, and
        // the share URL is the same without the query.
        articleUrl = Urls.DOMAIN_NAME_WEB+ "/article/detail/"+articleId+"?userAgent=app";
        shareUrl = Urls.DOMAIN_NAME_WEB+ "/article/detail/"+articleId;
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        progressBar_article = (ProgressBar) findViewById(R.id.progressBar_article);
        wb_article = (WebView) findViewById(R.id.wb_article);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        ll_praise = (LinearLayout) findViewById(R.id.ll_praise);
        tv_praise_key=(TextView)findViewById(R.id.tv_praise_key);
        tv_comment_count=(TextView)findViewById(R.id.tv_comment_count) ;
        tv_praise_count=(TextView)findViewById(R.id.tv_praise_count) ;
        rl_back.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        ll_praise.setOnClickListener(this);
        // Shows the parcelled title, or nothing for a placeholder, until the page finishes
        // loading.
        tv_title.setText(articleInfo.getArticletitle());

        WebSettings webSettings = wb_article.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Network loads bypass the HTTP cache each time, while app cache, DOM storage and database
        // storage stay enabled for the page's scripts.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  //设置缓存模式
        webSettings.setAppCacheEnabled(true);// 应用可以有缓存
        webSettings.setDomStorageEnabled(true);// 设置可以使用 localStorage
        webSettings.setDatabaseEnabled(true);// 应用可以有数据库

        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        wb_article.setWebViewClient(new WebViewClient());

        wb_article.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is made visible again on every progress callback, so a navigation
                // started after a finished load shows it once more.
                if (View.GONE == progressBar_article.getVisibility()) {
                    progressBar_article.setVisibility(View.VISIBLE);
                }
                progressBar_article.setProgress(newProgress);
                // At 100 the bar hides and the header switches to the page's own title, replacing
                // the one from articleInfo.
                if (newProgress == 100) {
                    progressBar_article.setVisibility(View.GONE);
                    tv_title.setText(view.getTitle());
                }
            }
        });
        // The page load, the detail request and the share setup start in this order; this first
        // initShare uses whatever title and summary articleInfo holds now, which is empty for an
        // id-only start.
        wb_article.loadUrl(articleUrl);
        getArticleInfo();
        initShare();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.ll_share:
                showShare();
                break;
            case R.id.ll_comment:
                // Passes the id as a string, matching the extra that this activity itself reads on
                // entry.
                Intent intent = new Intent(this, ArticleCommentActivity.class);
                intent.putExtra("articleId", ""+articleInfo.getId());
                startActivity(intent);

                break;
            case R.id.ll_praise:
                praiseArticle();
                break;
            default:
                break;

        }
    }

    /**
     * 文章信息获取
     */
    private void getArticleInfo() {
        // Posts the id to the article-info endpoint; the whole articleInfo is then replaced by the
        // parsed result, so locally changed fields such as an incremented praise count are
        // overwritten by the server values.
        Map<String, String> params = new HashMap<String, String>();//请求参数
        params.put("articleId", "" + articleInfo.getId());
        ResponseMessageRequest responseMessageRequest = new ResponseMessageRequest(Request.Method.POST, Urls.URL_ARTICLE_INFO, new Response.Listener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage message) {
                if (message.isSuccess()) {
                    // An empty title means the activity started from a bare id, so the share
                    // content built earlier lacked title and summary and is rebuilt from the
                    // fetched data.
                    if(TextUtils.isEmpty(articleInfo.getArticletitle())) {
                        articleInfo=JSON.parseObject(message.getResultJsonStr(), ArticleInfo.class);
                        initShare();
                    }else
                        articleInfo=JSON.parseObject(message.getResultJsonStr(), ArticleInfo.class);
                    tv_comment_count.setText(String.valueOf(articleInfo.getCommentNum()));
                    tv_praise_count.setText(String.valueOf(articleInfo.getThumbsnum()));
                } else {
                    // On failure the result JSON string itself is shown as the toast text.
                    ToastUtils.showShort(ArticleActivity.this, message.getResultJsonStr());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showShort(ArticleActivity.this, "文章信息获取失败！");
            }
        }, params);
        // Volley delivers both listeners on the main thread, so they can update the views
        // directly.
        CpdrApplication.getRequestQueue().add(responseMessageRequest);

    }

    /**
     * 文章点赞
     */
    public void praiseArticle() {
        Map<String, String> params = new HashMap<String, String>();//请求参数
        // The user id is sent only when someone is logged in; an anonymous praise carries the
        // article id alone.
        params.put("articleId", "" + articleInfo.getId());
        if (CpdrApplication.user != null)
            params.put("userId", "" + CpdrApplication.user.getUserId());
        ResponseMessageRequest responseMessageRequest = new ResponseMessageRequest(Request.Method.POST, Urls.URL_PRAISE_ARTICLE, new Response.Listener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage message) {
                if (message.isSuccess()) {
                    // Success selects the praise label, adds one to the local count and disables
                    // the praise area, so one screen allows a single successful praise; a failure
                    // leaves the area enabled for another try.
                    tv_praise_key.setSelected(true);
                    articleInfo.setThumbsnum(articleInfo.getThumbsnum()+1);
                    tv_praise_count.setText(String.valueOf(articleInfo.getThumbsnum()));
                    ll_praise.setEnabled(false);
                } else {
                    ToastUtils.showShort(ArticleActivity.this, message.getResultJsonStr());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showShort(ArticleActivity.this, "点赞失败！");
            }
        }, params);
        CpdrApplication.getRequestQueue().add(responseMessageRequest);

    }

    /**
     *
     * 初始化分享参数
     */
    private void initShare() {
        // Fetches the social service for a fixed descriptor, removes two platforms from its panel
        // and registers three platform handlers before building the share content.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mController.getConfig().removePlatform( SHARE_MEDIA.TENCENT,SHARE_MEDIA.SINA);
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this,"YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET");

        UMWXHandler wxCircleHandler = new UMWXHandler(this,"YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET");

        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
        wxHandler.setToCircle(true);
        wxHandler.addToSocialSDK();
        wxCircleHandler.addToSocialSDK();
        qqSsoHandler.addToSocialSDK();
        //设置微信好友分享内容
        weixinContent= new WeiXinShareContent();
        //设置分享文字
        weixinContent.setTitle(articleInfo.getArticletitle());
        weixinContent.setShareContent(articleInfo.getSummary());
        //设置跳转网址
        weixinContent.setTargetUrl(shareUrl);
        //设置分享的图片
        weixinContent.setShareImage(new UMImage(this,R.mipmap.img_share));

        // 设置朋友圈分享的内容
        circleMedia = new CircleShareContent();
        circleMedia.setTitle(articleInfo.getArticletitle());
        circleMedia.setShareContent(articleInfo.getSummary());
        //设置朋友圈分享的图片
        circleMedia.setShareImage(new UMImage(this,R.mipmap.img_share));
        //设置朋友圈点击跳转的地址
        circleMedia.setTargetUrl(shareUrl);

        // 设置qq 分享内容
        qqShareContent = new QQShareContent();
        qqShareContent.setTitle(articleInfo.getArticletitle());
        qqShareContent.setShareContent(articleInfo.getSummary());
        qqShareContent.setShareImage(new UMImage(this,R.mipmap.img_share));
        qqShareContent.setTargetUrl(shareUrl);
        // All three content objects carry the same title, summary, image and target URL from the
        // current articleInfo, and each is registered with the controller.
        mController.setShareMedia(circleMedia);
        mController.setShareMedia(weixinContent);
        mController.setShareMedia(qqShareContent);
        // The share dialog gets shareUrl and the configured controller; it is created last so the
        // content set above is already in place.
        shareAleart=new ShareAleart(this,shareUrl,mController);
    }

    /**
     * 显示分享面板
     */
    private void showShare() {
        shareAleart.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history, and only when there is none does the
        // default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && wb_article.canGoBack()) {
            wb_article.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an early finish in initView, where onDestroy still runs but the
        // WebView was never looked up.
        if (wb_article!= null) {
            wb_article.destroy();
        }
    }
}
