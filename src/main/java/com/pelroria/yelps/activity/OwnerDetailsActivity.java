/*
 * Shows one trader's profile, loaded by the "traderId" intent extra, with a follow button and two
 * tabs. Each onReFresh requests the profile; setDta fills the header, labels and introduction from
 * the answer, and on the first answer it opens tab 0. The follow button stays disabled until its
 * state is known. With no user it becomes a login prompt; otherwise checkIsFollow sets isFollow,
 * which later chooses between followTrader and cancelFollowTrader. Tabs 0 and 2 share one
 * container, and their fragments are hidden and shown in it. mtab records the open tab so that a
 * refresh reloads only that fragment. The activity listens for LoginSucceedEvent between onCreate
 * and onDestroy so it can recheck the follow state after a login.
 */
package com.pelroria.yelps.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.FollowVo;
import com.pelroria.yelps.entity.LoginSucceedEvent;
import com.pelroria.yelps.entity.OwnerInfo;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.fragment.OwnerArticleFragment;
import com.pelroria.yelps.fragment.OwnerProjectFragment;
import com.pelroria.yelps.network.OwnerDetailRequest;
import com.pelroria.yelps.network.ResponseMessageRequest;
import com.pelroria.yelps.tool.ToastUtils;
import com.pelroria.yelps.views.CircularImageView;
import com.pelroria.yelps.views.ObservableScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 达人介绍界面
 */
public class OwnerDetailsActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Set in initView; setTabSelection begins every tab transaction on it.
     */
    FragmentManager fragmentManager;

    //Fragment
    OwnerProjectFragment ownerProjectFragment;
    /**
     * Both fragments are created lazily on first selection and then kept, so switching tabs hides
     * and shows them rather than rebuilding them.
     */
    OwnerArticleFragment ownerArticleFragment;
    //UI
    RelativeLayout rl_back;
    ObservableScrollView scrollView;
    CircularImageView riv_owner_headimg;
    TextView tv_marster_name, tv_followed_amount, tv_owner_Declaration, tv_owner_introduce, tv_owner_detail_title;
    TextView tv_tag_left, tv_tag_right;
    FrameLayout fl_tag_left, fl_tag_right;
    LinearLayout ll_owner_tag;
    View line_bottom_left, line_bottom_right;
    Button btn_to_follow;


    /**
     * 当前Tab页面
     */
    int mtab = -1;

    /**
     * Null until the first profile response. Tab switching and the introduction click do nothing
     * while it is null.
     */
    OwnerInfo mOwnerInfo;


    /**
     * 是否关注
     */
    boolean isFollow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_details);
        // Registration is paired with the unregister in onDestroy and lets onUserEvent receive
        // login events.
        EventBus.getDefault().register(this);
        initView();
    }


    private void initView() {
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        tv_owner_detail_title = (TextView) findViewById(R.id.tv_owner_detail_title);
        riv_owner_headimg = (CircularImageView) findViewById(R.id.riv_owner_headimg);
        tv_marster_name = (TextView) findViewById(R.id.tv_marster_name);
        tv_followed_amount = (TextView) findViewById(R.id.tv_followed_amount);
        ll_owner_tag = (LinearLayout) findViewById(R.id.ll_owner_tag);
        tv_owner_Declaration = (TextView) findViewById(R.id.tv_owner_Declaration);
        tv_owner_introduce = (TextView) findViewById(R.id.tv_owner_introduce);
        fragmentManager = getFragmentManager();
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        fl_tag_left = (FrameLayout) findViewById(R.id.fl_tag_left);
        fl_tag_right = (FrameLayout) findViewById(R.id.fl_tag_right);


        tv_tag_left = (TextView) findViewById(R.id.tv_tag_left);
        tv_tag_right = (TextView) findViewById(R.id.tv_tag_right);
        line_bottom_left = findViewById(R.id.line_bottom_left);
        line_bottom_right = findViewById(R.id.line_bottom_right);
        btn_to_follow = (Button) findViewById(R.id.btn_to_follow);
        // Kept disabled so a click cannot send a follow or unfollow request before onReFresh or
        // checkIsFollow has set the button's meaning.
        btn_to_follow.setEnabled(false);

        rl_back.setOnClickListener(this);
        tv_owner_introduce.setOnClickListener(this);
        fl_tag_left.setOnClickListener(this);
        fl_tag_right.setOnClickListener(this);
        btn_to_follow.setOnClickListener(this);

        initAndStartRefresh();
    }

    @Override
    protected void onReFresh() {
        super.onReFresh();
        // The request is asynchronous: setDta runs later, so mOwnerInfo below may still hold the
        // previous profile or null.
        getData(getIntent().getStringExtra("traderId"));
        // Without a logged-in user the button is enabled as a login prompt; onClick checks the
        // user again and opens LoginActivity instead of sending a request.
        if (CpdrApplication.user == null) {
            btn_to_follow.setEnabled(true);
            btn_to_follow.setText("立即登录");
        }
        else {
            // checkIsFollow reads the user's id, so it is only reached when a user exists.
            checkIsFollow();
        }
        //刷新历史项目

        if (mtab == 0 && ownerProjectFragment != null) {
            ownerProjectFragment.getOwnerHistoryProjects();
        }
        if (mtab == 2 && ownerArticleFragment != null) {
            ownerArticleFragment.refreshData();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_owner_introduce:
                if (mOwnerInfo != null) {
                    Intent intent = new Intent(OwnerDetailsActivity.this, LivingroomDiscriptionOrNoticeDetailActivity.class);
                    intent.putExtra("type", "达人介绍");
                    // The raw introduction is passed on; setDta shows the same text through
                    // Html.fromHtml, so it may contain markup.
                    intent.putExtra("content", mOwnerInfo.getBriefIntroduction());
                    startActivity(intent);
                }
                break;
            case R.id.fl_tag_left:
                setTabSelection(0);
                break;
            case R.id.fl_tag_right:
                // The tabs use the numbers 0 and 2. The right frame is disabled in setDta when
                // there are no articles, so this click only fires when articles exist.
                setTabSelection(2);
                break;
            case R.id.btn_to_follow:
                if (CpdrApplication.user == null) {
                    Intent loginIntent = new Intent(OwnerDetailsActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                    // Returning here skips disabling the button, so it stays usable as a login
                    // prompt; after a login, onUserEvent rechecks the follow state.
                    return;
                }
                // isFollow decides which request is sent, and it changes only after the server
                // reports success. The button stays disabled until the answer.
                btn_to_follow.setEnabled(false);
                if (isFollow) {
                    cancelFollowTrader();
                }
                else {
                    followTrader();
                }
                break;
        }

    }


    /**
     * Builds one transaction: it clears both tab indicators, hides every existing fragment, then
     * marks the chosen tab and adds or shows its fragment. For tab 2 without articles it returns
     * before commit and before mtab changes, so the shown fragment stays as it was.
     */
    private void setTabSelection(int tab) {
        if (mOwnerInfo == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        clearSelect();
        hideFragment(fragmentTransaction);
        switch (tab) {
            case 0:
                tv_tag_left.setSelected(true);
                line_bottom_left.setVisibility(View.VISIBLE);
                if (ownerProjectFragment == null) {
                    ownerProjectFragment = new OwnerProjectFragment();
                    // The profile is handed to the project fragment only when it is created; later
                    // refreshes call it without passing the new profile.
                    ownerProjectFragment.setmOwnerInfo(mOwnerInfo);
                    fragmentTransaction.add(R.id.fl_fragment_owner, ownerProjectFragment);
                } else {
                    fragmentTransaction.show(ownerProjectFragment);
                }
                break;

            case 2:
                if (!mOwnerInfo.isArticleExist()) {
                    return;
                }
                tv_tag_right.setSelected(true);
                line_bottom_right.setVisibility(View.VISIBLE);
                if (ownerArticleFragment == null) {
                    ownerArticleFragment = new OwnerArticleFragment();
                    // Unlike the project fragment, the article fragment is given no profile here.
                    fragmentTransaction.add(R.id.fl_fragment_owner, ownerArticleFragment);
                } else {
                    fragmentTransaction.show(ownerArticleFragment);
                }
                break;
        }
        // Recorded for onReFresh's per-tab reload and so that setDta stops forcing tab 0 once it
        // is no longer -1.
        mtab = tab;
        // isDestroyed exists only from API 17, so older devices always commit. Newer ones skip the
        // commit when the activity is already destroyed, because a network answer can arrive after
        // that. commitAllowingStateLoss does not throw if state was already saved.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void clearSelect() {
        tv_tag_left.setSelected(false);
        tv_tag_right.setSelected(false);
        line_bottom_left.setVisibility(View.GONE);
        line_bottom_right.setVisibility(View.GONE);
    }

    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (ownerProjectFragment != null) {
            // Hiding every existing fragment first means only the one shown in the switch stays
            // visible.
            fragmentTransaction.hide(ownerProjectFragment);
        }
        if (ownerArticleFragment != null) {
            fragmentTransaction.hide(ownerArticleFragment);
        }
    }


    /**
     * 获取达人信息
     *
     * @param traderId
     */
    private void getData(String traderId) {
        Map<String, String> map = new HashMap<>();
        map.put("traderId", traderId);
        OwnerDetailRequest ownerDetailRequest = new OwnerDetailRequest(map, new Response.Listener<OwnerInfo>() {
            @Override
            public void onResponse(OwnerInfo ownerInfo) {
                setDta(ownerInfo);
                // The refresh indicator is dismissed on success and on error alike, so a failed
                // load cannot leave it spinning.
                dismisRefresh();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showShort(OwnerDetailsActivity.this, "达人数据获取失败！");
                dismisRefresh();
            }
        });
        // Volley delivers both listeners on the main thread, so they may touch views directly.
        CpdrApplication.getRequestQueue().add(ownerDetailRequest);
    }


    private void setDta(OwnerInfo ownerInfo) {
        mOwnerInfo = ownerInfo;
        tv_owner_detail_title.setText(ownerInfo.getTraderName());
        tv_marster_name.setText(ownerInfo.getTraderName());
        String followCount = ownerInfo.getFollowCount() + "人关注";
        // Example: a count of 12 gives "12人关注", length 5, so the span covers 0 to 3 and colours
        // only "12" orange, leaving the two-character suffix plain.
        tv_followed_amount.setText(handlerString(followCount, 0, followCount.length() - 2));
        ImageLoader.getInstance().displayImage(ownerInfo.getHeadImgUrl(), riv_owner_headimg);

        String[] tags;
        if (!TextUtils.isEmpty(ownerInfo.getLabels())) {
            // Labels are comma-separated, e.g. "a,b" gives two tag views; a null or empty string
            // gives no tags.
            tags = ownerInfo.getLabels().split(",");
        }
        else {
            tags = new String[0];
        }
        if (tags.length > 0) {
            // Old tag views are cleared only when the new profile has labels; with no labels the
            // container is left as it was.
            ll_owner_tag.removeAllViews();
            for (String tag : tags) {
                View view = LayoutInflater.from(OwnerDetailsActivity.this).inflate(R.layout.tag_orange_solid, ll_owner_tag, false);
                TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
                tv_tag.setText(tag);
                ll_owner_tag.addView(view);
            }
        }

        tv_owner_Declaration.setText(ownerInfo.getDeclaration());
        // An empty introduction leaves the view's previous text; otherwise the HTML is rendered
        // into spans.
        if (!TextUtils.isEmpty(ownerInfo.getBriefIntroduction())) {
            tv_owner_introduce.setText(Html.fromHtml(ownerInfo.getBriefIntroduction()));
        }
        if (!ownerInfo.isArticleExist()) {
            // A disabled frame gets no clicks, which keeps users off the article tab when the
            // trader has no articles.
            fl_tag_right.setEnabled(false);
            tv_tag_right.setEnabled(false);
        } else {
            fl_tag_right.setEnabled(true);
            tv_tag_right.setEnabled(true);
        }
        // Only the first load picks a tab; later refreshes keep whichever tab the user opened.
        if (mtab == -1) {
            setTabSelection(0);
        }
    }

    /**
     * 查询达人是否被关注
     */
    private void checkIsFollow() {
        // A successful answer whose result string is exactly "true" means followed; any other
        // result means not followed. On a non-success answer or a network error nothing changes,
        // and the button stays disabled.
        Map<String, String> params = new HashMap<>();
        params.put("traderId", getIntent().getStringExtra("traderId"));
        // The numeric user id is turned into a string through concatenation because the request
        // parameters are strings.
        params.put("userId", "" + CpdrApplication.user.getUserId());
        ResponseMessageRequest responseMessageRequest = new ResponseMessageRequest(Request.Method.POST, Urls.URL_TRADER_ISFOLLOW, new Response.Listener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage responseMessage) {
                if (responseMessage.isSuccess()) {
                    btn_to_follow.setEnabled(true);
                    if (responseMessage.getResultJsonStr().equals("true")) {
                        isFollow = true;
                        btn_to_follow.setText("已关注");
                    }
                    else {
                        isFollow = false;
                        btn_to_follow.setText("加关注");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, params);
        CpdrApplication.getRequestQueue().add(responseMessageRequest);
    }

    /**
     * 关注达人
     */
    private void followTrader() {
        // On success, the follower count comes from the server's FollowVo, so it reflects other
        // users too, and isFollow flips to true. A non-success answer shows the server's result
        // text; a network error shows a fixed message. Every path re-enables the button.
        Map<String, String> params = new HashMap<>();
        params.put("traderId", getIntent().getStringExtra("traderId"));
        params.put("userId", "" + CpdrApplication.user.getUserId());
        ResponseMessageRequest responseMessageRequest = new ResponseMessageRequest(Request.Method.POST, Urls.URL_FOLLOW_OWNER, new Response.Listener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage responseMessage) {
                if (responseMessage.isSuccess()) {
                    btn_to_follow.setEnabled(true);
                    FollowVo followVo = JSON.parseObject(responseMessage.getResultJsonStr(), FollowVo.class);
                    btn_to_follow.setText("已关注");
                    String followCount = followVo.getFollowCount() + "人关注";
                    tv_followed_amount.setText(handlerString(followCount, 0, followCount.length() - 2));
                    isFollow = true;
                }
                else {
                    btn_to_follow.setEnabled(true);
                    ToastUtils.showShort(OwnerDetailsActivity.this, responseMessage.getResultJsonStr());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                btn_to_follow.setEnabled(true);
                ToastUtils.showShort(OwnerDetailsActivity.this, "关注失败！");
            }
        }, params);
        CpdrApplication.getRequestQueue().add(responseMessageRequest);
    }

    /**
     * 取消关注达人
     */
    private void cancelFollowTrader() {
        // Mirrors followTrader against the cancel URL: success sets the count from FollowVo and
        // clears isFollow, and every path re-enables the button.
        Map<String, String> params = new HashMap<>();
        params.put("traderId", getIntent().getStringExtra("traderId"));
        params.put("userId", "" + CpdrApplication.user.getUserId());
        ResponseMessageRequest responseMessageRequest = new ResponseMessageRequest(Request.Method.POST, Urls.URL_CANCEL_FOLLOW_OWNER, new Response.Listener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage responseMessage) {
                if (responseMessage.isSuccess()) {
                    btn_to_follow.setEnabled(true);
                    FollowVo followVo = JSON.parseObject(responseMessage.getResultJsonStr(), FollowVo.class);
                    btn_to_follow.setText("加关注");
                    String followCount = followVo.getFollowCount() + "人关注";
                    tv_followed_amount.setText(handlerString(followCount, 0, followCount.length() - 2));
                    isFollow = false;
                }
                else {
                    btn_to_follow.setEnabled(true);
                    ToastUtils.showShort(OwnerDetailsActivity.this, responseMessage.getResultJsonStr());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                btn_to_follow.setEnabled(true);
                ToastUtils.showShort(OwnerDetailsActivity.this, "取消关注失败！");
            }
        }, params);
        CpdrApplication.getRequestQueue().add(responseMessageRequest);
    }

    /**
     *
     * 登录成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(LoginSucceedEvent loginSucceedEvent) {
        if (CpdrApplication.user != null) {
            // Disabled again so no click goes out while the new follow state is being fetched; the
            // null check guards checkIsFollow's use of the user.
            btn_to_follow.setEnabled(false);
            checkIsFollow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private SpannableString handlerString(String s, int start, int end) {
        SpannableString bd = new SpannableString(s);
        // EXCLUSIVE_EXCLUSIVE keeps the orange style to the range start up to but not including
        // end, and stops text inserted at either edge from being styled.
        bd.setSpan(new TextAppearanceSpan(this, R.style.text_color_orange), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return bd;
    }
}
