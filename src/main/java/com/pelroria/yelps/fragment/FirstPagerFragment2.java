/*
 * Builds a home screen from five independent network requests: a banner carousel, a recommended
 * live room with its latest chat lines, recommended traders, hot projects and recommended
 * articles. onCreateView inflates the layout and wires the views, then calls onReFresh through the
 * base class refresh, which sends all five requests. Each Volley callback refills one shared list
 * and tells its adapter or loader to redraw. The live-room callback also starts the chat request,
 * so the chat lines always come after the room. Two carousels run only while the fragment is
 * visible: the banner one through the dots loader, and the chat one through a single-thread
 * scheduler that posts to timerHandler.
 */
package com.pelroria.yelps.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.LivingRoomActivity;
import com.pelroria.yelps.activity.NewsActivity;
import com.pelroria.yelps.activity.RankActivity;
import com.pelroria.yelps.adapter.ArticleLoader;
import com.pelroria.yelps.adapter.FirstPagerProjectLoader;
import com.pelroria.yelps.adapter.FirstPagerTopViewPagerAdapter;
import com.pelroria.yelps.adapter.FirstPagerTraderViewPagerAdapter;
import com.pelroria.yelps.adapter.ViewpagerDotsLoader;
import com.pelroria.yelps.adapter.viewpagetransformer.FixedSpeedScroller;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.AppProjectBrief;
import com.pelroria.yelps.entity.ArticleInfo;
import com.pelroria.yelps.entity.BannerInfo;
import com.pelroria.yelps.entity.ChatMsg;
import com.pelroria.yelps.entity.ChatRoomPo;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.entity.TraderInfoVo;
import com.pelroria.yelps.handler.FirstPagerTimerHandler;
import com.pelroria.yelps.network.FirstPagerArticleListRequest;
import com.pelroria.yelps.network.ProjectBriefListRequest;
import com.pelroria.yelps.network.RecommendChatRoomRequest;
import com.pelroria.yelps.network.RecommendTraderListRequest;
import com.pelroria.yelps.network.ResponseMessageRequest;
import com.pelroria.yelps.tool.DateUtils;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;
import com.pelroria.yelps.views.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FirstPagerFragment2 extends BaseFragment implements View.OnClickListener {

    View rootView;
    CircularImageView civ_trader_headerImg;
    ImageView iv_level_trader;
    TextView tv_liver_name_top, tv_project_more;
    LinearLayout ll_current_living_room, ll_project_list;
    TextView tv_liver_name, tv_live_status, tv_online_count, tv_today_theme;
    public TextView tv_recently_msg_1, tv_recently_msg_2;
    FrameLayout fl_recommend_trader, fl_project_rank, fl_recommend_livingroom;
    ScrollView scv_first_pager;

    //顶部广告轮播
    public ViewPager vp_banner;
    private LinearLayout ll_dot_banner;
    ViewPager vp_trader;
    LinearLayout ll_dots_trader;
    TextView tv_article_more;
    ViewpagerDotsLoader viewpagerDotsLoader, viewpagerDotsLoader_trader;
    private FirstPagerTopViewPagerAdapter firstPagerTopViewPagerAdapter;
    FirstPagerTraderViewPagerAdapter firstPagerTraderViewPagerAdapter;
    FirstPagerProjectLoader firstPagerProjectLoader;
    ArticleLoader articleLoader;

    /**
     * Null until the recommended room response arrives; both live-room click targets ignore taps
     * until then.
     */
    ChatRoomPo chatRoomPo;
    /**
     * Null until the chat carousel first starts. It is shut down rather than cleared, so
     * startMsgCarousel checks both null and isShutdown before it makes a new one.
     */
    ScheduledExecutorService msgSchedule;
    List<AppProjectBrief> projectInfoList;
    List<TraderInfoVo> traderInfoVoList;
    LinearLayout ll_article_recommend;
    List<ArticleInfo> articleInfos;

    /**
     * This same list object is handed to the banner adapter. The response callback clears and
     * refills it in place rather than replacing it.
     */
    private ArrayList<BannerInfo> bannerInfos;
    public List<ChatMsg> chatMsgs;
    /**
     * Receives message 2 from the chat scheduler's background thread, so the executor itself never
     * touches a view.
     */
    private Handler timerHandler = new FirstPagerTimerHandler(this);

    /**
     * Updated on every banner page selection with the raw pager position, not reduced by the
     * banner count.
     */
    public int currentPosition = 0;
    private ShowOtherFragmentListener showOtherFragmentListener;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_first_pager_3, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dot and list loaders are built here, after initView has already started the refresh.
        // The request callbacks rely on them, so they must exist before any response is handled.
        viewpagerDotsLoader = new ViewpagerDotsLoader(getActivity(), vp_banner, ll_dot_banner, ViewpagerDotsLoader.DOT_COLOR_WHITE);
        viewpagerDotsLoader_trader = new ViewpagerDotsLoader(getActivity(), vp_trader, ll_dots_trader, ViewpagerDotsLoader.DOT_COLOR_GRAY);
        // The loader gets the same list objects that the project and article callbacks later clear
        // and refill before they call notifyDataSetChanged.
        firstPagerProjectLoader = new FirstPagerProjectLoader(getActivity(), ll_project_list, projectInfoList);
        articleLoader = new ArticleLoader(getActivity(), ll_article_recommend, articleInfos);
    }

    /**
     * Creates the empty backing lists first, because the adapters made just below are built over
     * them. It then finds the views, hooks listeners and finally starts the refresh.
     */
    private void initView(View view) {
        bannerInfos = new ArrayList<>();
        chatMsgs = new ArrayList<>();
        projectInfoList = new ArrayList<>();
        traderInfoVoList = new ArrayList<>();
        articleInfos = new ArrayList<>();

        scv_first_pager = (ScrollView) view.findViewById(R.id.scv_first_pager);
        //顶部广告轮播
        vp_banner = (ViewPager) view.findViewById(R.id.vp_banner);//顶部banner
        ll_dot_banner = (LinearLayout) view.findViewById(R.id.ll_dot_banner);//Banner底部点
        firstPagerTopViewPagerAdapter = new FirstPagerTopViewPagerAdapter(getActivity(), bannerInfos);//banner配置适配器
        vp_banner.setAdapter(firstPagerTopViewPagerAdapter);//设置banner适配器
        // 通过反射替换ViewPager的滚动器，控制切换速度
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            Scroller mScroller = new FixedSpeedScroller(vp_banner.getContext(), new AccelerateInterpolator());
            mField.set(vp_banner, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 主界面功能模块按钮
        fl_recommend_trader = (FrameLayout) view.findViewById(R.id.fl_recommend_trader);
        fl_project_rank = (FrameLayout) view.findViewById(R.id.fl_project_rank);
        fl_recommend_livingroom = (FrameLayout) view.findViewById(R.id.fl_recommend_livingroom);
        tv_project_more = (TextView) view.findViewById(R.id.tv_project_more);
        tv_article_more = (TextView) view.findViewById(R.id.tv_article_more);

        vp_trader = (ViewPager) view.findViewById(R.id.vp_trader);//推荐达人
        ll_dots_trader = (LinearLayout) view.findViewById(R.id.ll_dots_trader);//推荐达人底部点
        firstPagerTraderViewPagerAdapter = new FirstPagerTraderViewPagerAdapter(getActivity(), traderInfoVoList);//推荐达人配置适配器
        vp_trader.setAdapter(firstPagerTraderViewPagerAdapter);//设置推荐达人适配器

        ll_project_list = (LinearLayout) view.findViewById(R.id.ll_project_list);

        tv_liver_name_top = (TextView) view.findViewById(R.id.tv_liver_name_top);//直播间主播名
        //主界面直播间模块控件
        ll_current_living_room = (LinearLayout) rootView.findViewById(R.id.ll_current_living_room);//直播间布局
        civ_trader_headerImg = (CircularImageView) view.findViewById(R.id.civ_trader_headerImg);//达人头像展示
        iv_level_trader = (ImageView) view.findViewById(R.id.iv_level_trader);
        tv_liver_name = (TextView) view.findViewById(R.id.tv_liver_name);
        tv_live_status = (TextView) view.findViewById(R.id.tv_live_status);
        tv_online_count = (TextView) view.findViewById(R.id.tv_online_count);
        tv_today_theme = (TextView) view.findViewById(R.id.tv_today_theme);
        tv_recently_msg_1 = (TextView) view.findViewById(R.id.tv_recently_msg_1);
        tv_recently_msg_2 = (TextView) view.findViewById(R.id.tv_recently_msg_2);

        ll_article_recommend = (LinearLayout) view.findViewById(R.id.ll_article_recommend);

        //设置监听
        fl_recommend_trader.setOnClickListener(this);
        fl_project_rank.setOnClickListener(this);
        ll_current_living_room.setOnClickListener(this);
        fl_recommend_livingroom.setOnClickListener(this);
        tv_recently_msg_1.setOnClickListener(this);
        tv_recently_msg_2.setOnClickListener(this);
        tv_project_more.setOnClickListener(this);
        tv_article_more.setOnClickListener(this);
        vp_banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Maps the pager position back onto the dot row. For example, position 7 with 3
                // banners selects dot 1. This step depends on bannerInfos not being empty when a
                // page is selected.
                viewpagerDotsLoader.setDotSelected(position % bannerInfos.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // While a finger drags the banner, the refresh gesture is turned off and auto-scrolling
        // pauses. Both resume on lift or cancel. Returning false leaves the event unconsumed, so
        // the ViewPager still gets the swipe.
        vp_banner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        enableRefresh();
                        viewpagerDotsLoader.startCarousel();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        disEnableRefresh();
                        viewpagerDotsLoader.stopCarousel();
                        break;
                }
                return false;
            }
        });
        // Same drag handling for the trader pager. Note that it pauses and resumes
        // viewpagerDotsLoader, the banner carousel, and not viewpagerDotsLoader_trader.
        vp_trader.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        enableRefresh();
                        viewpagerDotsLoader.startCarousel();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        disEnableRefresh();
                        viewpagerDotsLoader.stopCarousel();
                        break;
                }
                return false;
            }
        });
        initRefresh(view);
        startRefresh();
    }

    @Override
    protected void onReFresh() {
        getBannerData();
        getRecommendLivingRoom();
        getRecommendTrader();
        getHotProject(Urls.URL_PROJECTS);
        getArticleData();
    }

    public void setShowOtherFragmentListener(ShowOtherFragmentListener showOtherFragmentListener) {
        this.showOtherFragmentListener = showOtherFragmentListener;
    }

    @Override
    public void onClick(View v) {
        // The two rank entries open the same RankActivity and differ only in the rankType extra.
        // The live-room entries pass the loaded ChatRoomPo as the livingRoom extra.
        switch (v.getId()) {
            case R.id.fl_recommend_trader:
                Intent traderIntent = new Intent(getActivity(), RankActivity.class);
                traderIntent.putExtra("rankType", "OWNER");
                startActivity(traderIntent);
                break;
            case R.id.fl_project_rank:
                Intent projectIntent = new Intent(getActivity(), RankActivity.class);
                projectIntent.putExtra("rankType", "PROJECT");
                startActivity(projectIntent);
                break;
            case R.id.fl_recommend_livingroom:
                if (chatRoomPo != null) {
                    Intent intent = new Intent(getActivity(), LivingRoomActivity.class);
                    intent.putExtra("livingRoom", chatRoomPo);
                    startActivity(intent);
                }
                break;
            case R.id.tv_recently_msg_1:
                Intent firstMsgIntent = new Intent(getActivity(), NewsActivity.class);
                startActivity(firstMsgIntent);
                break;
            case R.id.tv_recently_msg_2:
                Intent secondMsgIntent = new Intent(getActivity(), NewsActivity.class);
                startActivity(secondMsgIntent);
                break;
            case R.id.tv_project_more:
                // The listener is optional. When nobody has set it, the "more" links do nothing.
                // The position values 1 and 21 go to the listener unchanged.
                if (showOtherFragmentListener != null) {
                    showOtherFragmentListener.showOtherFragment(1);
                }
                break;
            case R.id.tv_article_more:
                if (showOtherFragmentListener != null) {
                    showOtherFragmentListener.showOtherFragment(21);
                }
                break;
            case R.id.ll_current_living_room:
                if (chatRoomPo != null) {
                    Intent intent = new Intent(getActivity(), LivingRoomActivity.class);
                    intent.putExtra("livingRoom", chatRoomPo);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    public interface ShowOtherFragmentListener {
        void showOtherFragment(int position);
    }

    /**
     * Starts only when there are at least two messages to rotate. It reuses a running scheduler,
     * so repeated calls, such as those from onResume, do not stack extra timers. The first tick
     * comes 4 seconds after start, and each later tick comes 4 seconds after the previous one
     * finishes.
     */
    public void startMsgCarousel() {
        if (chatMsgs.size() > 1) {
            if (msgSchedule == null || msgSchedule.isShutdown()) {
                msgSchedule = Executors.newSingleThreadScheduledExecutor();
                msgSchedule.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        timerHandler.sendEmptyMessage(2);
                    }
                }, 4, 4, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * shutdown stops future ticks but keeps the field. isShutdown then reports true, which lets
     * the next start build a new executor.
     */
    public void stopMsgCarousel() {
        if (msgSchedule != null) {
            msgSchedule.shutdown();
        }
    }


    //此界面需要的数据
    /**
     * 获得首页广告Banner数据
     */
    private void getBannerData() {
        ResponseMessageRequest bannerDataRequest = new ResponseMessageRequest(Request.Method.GET, Urls.URL_BANNERS
                , new Response.Listener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage response) {
                // The adapter is rebuilt and reattached instead of notified. The dot row is then
                // resized to the new banner count before auto-scrolling restarts, so the carousel
                // never runs against the old dot count. A failed response shows the server's
                // result string as a toast.
                if (response.isSuccess()) {
                    bannerInfos.clear();
                    bannerInfos.addAll(JSON.parseArray(response.getResultJsonStr(), BannerInfo.class));
                    firstPagerTopViewPagerAdapter = new FirstPagerTopViewPagerAdapter(getActivity(), bannerInfos);
                    vp_banner.setAdapter(firstPagerTopViewPagerAdapter);
                    viewpagerDotsLoader.notifyDataSetChanged(bannerInfos.size());
                    viewpagerDotsLoader.startCarousel();
                } else {
                    ToastUtils.showShort(getActivity(), response.getResultJsonStr());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the application context for the toast, unlike the other error handlers,
                // which pass the activity directly.
                ToastUtils.showShort(getActivity().getApplicationContext(), "Banner数据获取失败！");
            }
        }, new HashMap<String, String>());
        CpdrApplication.getRequestQueue().add(bannerDataRequest);
    }

    /**
     * 推荐达人
     */
    private void getRecommendTrader() {
        RecommendTraderListRequest recommendTraderListRequest = new RecommendTraderListRequest(
                new Response.Listener<List<TraderInfoVo>>() {
                    @Override
                    public void onResponse(List<TraderInfoVo> response) {
                        // Volley can deliver after the fragment has detached, when getActivity
                        // returns null. Returning early avoids building an adapter with a null
                        // context.
                        if (getActivity() == null) {
                            return;
                        }
                        traderInfoVoList.clear();
                        traderInfoVoList.addAll(response);
                        firstPagerTraderViewPagerAdapter = new FirstPagerTraderViewPagerAdapter(getActivity(), traderInfoVoList);
                        vp_trader.setAdapter(firstPagerTraderViewPagerAdapter);
                        // The dot count is half the trader count, rounded up. For example, 5
                        // traders give 5/2+1 = 3 dots and 4 traders give 2 dots.
                        if (response.size() % 2 == 1) {
                            viewpagerDotsLoader_trader.notifyDataSetChanged(response.size() / 2 + 1);
                        } else {
                            viewpagerDotsLoader_trader.notifyDataSetChanged(response.size() / 2);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showShort(getActivity(), "达人数据获取失败！");
            }
        });
        CpdrApplication.getRequestQueue().add(recommendTraderListRequest);
    }

    /**
     * 推荐直播间
     */
    private void getRecommendLivingRoom() {
        RecommendChatRoomRequest recommendChatRoomRequest = new RecommendChatRoomRequest(
                new Response.Listener<ChatRoomPo>() {
                    @Override
                    public void onResponse(final ChatRoomPo response) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Stores the room first so clicks can open it. setLiverData then fills the
                        // card and starts the chat request.
                        chatRoomPo = response;
                        setLiverData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        CpdrApplication.getRequestQueue().add(recommendChatRoomRequest);
    }

    /**
     * 获取推荐直播间最新消息
     *
     * @param roomId       直播间ID
     * @param anchorUserId 主播ID
     */
    public void getChatRoomNewMsgs(String roomId, String anchorUserId) {
        // Skips the request entirely when there is no network. In that case, the message views
        // keep whatever they showed before.
        if (NetUtil.getNetworkState(getActivity()) != NetUtil.NETWORN_NONE) {//获得网络状态
            // The room ID and anchor ID are appended straight onto the URL as query values.
            ResponseMessageRequest responseMessageRequest = new ResponseMessageRequest(Request.Method.POST, Urls.URL_RECOMMEND_CHAT_ROOM_MSG
                    + roomId + "&anchorId=" + anchorUserId, new Response.Listener<ResponseMessage>() {
                @Override
                public void onResponse(ResponseMessage rm) {
                    if (rm.isSuccess()) {
                        chatMsgs.clear();
                        chatMsgs.addAll(JSON.parseArray(rm.getResultJsonStr(), ChatMsg.class));
                        // With two or more messages, the first two are shown as "HH:mm content".
                        // Each view's tag records the chatMsgs index it shows. The carousel is
                        // stopped and then started, so a new scheduler times from this response.
                        if (chatMsgs.size() > 1) {
                            ChatMsg marketNews0 = chatMsgs.get(0);
                            ChatMsg marketNews1 = chatMsgs.get(1);
                            String msg0 = DateUtils.hmFormat.format(marketNews0.getTime()) + " " + marketNews0.getContent();
                            String msg1 = DateUtils.hmFormat.format(marketNews1.getTime()) + " " + marketNews1.getContent();
                            tv_recently_msg_1.setText(msg0);
                            tv_recently_msg_2.setText(msg1);
                            tv_recently_msg_1.setTag(0);
                            tv_recently_msg_2.setTag(1);
                            stopMsgCarousel();
                            startMsgCarousel();
                        } else if (chatMsgs.size() == 1) {
                            stopMsgCarousel();
                            String msg0 = DateUtils.hmFormat.format(chatMsgs.get(0).getTime()) + " " + chatMsgs.get(0).getContent();
                            tv_recently_msg_1.setText(msg0);
                            tv_recently_msg_1.setTag(0);
                        } else {
                            // An empty list stops the rotation and leaves both lines as they were.
                            stopMsgCarousel();
                        }
                    } else {
                        ToastUtils.showShort(getActivity(), rm.getResultJsonStr());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtils.showShort(getActivity(), "新闻数据获取失败！");
                }
            }, null);
            CpdrApplication.getRequestQueue().add(responseMessageRequest);
        }
    }

    /**
     * 获取合买计划
     */
    private void getHotProject(String url) {
        // Asks for the first page of five projects, starting at record 0. The userId parameter is
        // added only when a user is logged in.
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", "5");
        params.put("recordIndex", "0");
        if (CpdrApplication.user != null) {
            params.put("userId", CpdrApplication.user.getUserId() + "");
        }
        ProjectBriefListRequest projectListRequest = new ProjectBriefListRequest(Request.Method.POST, url,
                new Response.Listener<List<AppProjectBrief>>() {
                    @Override
                    public void onResponse(final List<AppProjectBrief> list) {
                        // Both this callback and the article callbacks dismiss the refresh
                        // indicator. Whichever of these requests finishes first ends the spinner,
                        // even if the other requests are still running.
                        dismisRefresh();
                        projectInfoList.clear();
                        projectInfoList.addAll(list);
                        firstPagerProjectLoader.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showShort(getActivity(), "合买计划数据获取失败！");
                dismisRefresh();
            }
        }, params);
        CpdrApplication.getRequestQueue().add(projectListRequest);
    }

    /**
     * 获取推荐文章数据
     */
    private void getArticleData() {
        FirstPagerArticleListRequest firstPagerArticleListRequest = new FirstPagerArticleListRequest(new Response.Listener<List<ArticleInfo>>() {
            @Override
            public void onResponse(List<ArticleInfo> response) {
                // The spinner is dismissed before the articles are drawn, on success and on
                // failure alike.
                dismisRefresh();
                loadTraderArticle(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismisRefresh();
                ToastUtils.showShort(getActivity(), "文章数据获取失败！");
            }
        });
        CpdrApplication.getRequestQueue().add(firstPagerArticleListRequest);
    }

    //当直播间数据设置时
    private void setLiverData(ChatRoomPo chatRoomPo) {
        tv_liver_name_top.setText(chatRoomPo.getAnchorName());
        ImageLoader.getInstance().displayImage(chatRoomPo.getAnchorImage(), civ_trader_headerImg);
        // The level badge shows only for level "3". An empty or missing level hides it.
        if (!TextUtils.isEmpty(chatRoomPo.getLevel()) && chatRoomPo.getLevel().equals("3")) {
            iv_level_trader.setVisibility(View.VISIBLE);
        } else {
            iv_level_trader.setVisibility(View.GONE);
        }
        tv_liver_name.setText("嘉宾：" + chatRoomPo.getAnchorName());
        // Only LIVING, SUSPEND and ENDED restyle the status label. Any other status leaves the
        // label as it was.
        switch (chatRoomPo.getRoomStatus()) {
            case "LIVING":
                tv_live_status.setBackgroundResource(R.drawable.tab_state_living);
                tv_live_status.setTextColor(ContextCompat.getColor(getActivity(), R.color.textcolor_orange));
                tv_live_status.setText(R.string.living);
                break;
            case "SUSPEND":
                tv_live_status.setBackgroundResource(R.drawable.tab_state_unlive);
                tv_live_status.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_live));
                tv_live_status.setText(R.string.suspend);
                break;
            case "ENDED":
                tv_live_status.setBackgroundResource(R.drawable.tab_state_unlive);
                tv_live_status.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_live));
                tv_live_status.setText(R.string.ended);
                break;
        }
        // Colors just the number. For example, an online count of "128" gives "128人在线", with the
        // orange span covering characters 0 to 3.
        tv_online_count.setText(handlerString(chatRoomPo.getOnlineNum() + "人在线", 0, chatRoomPo.getOnlineNum().length()));
        tv_today_theme.setText("今日主题：" + chatRoomPo.getSubject());
        // Chains the chat request after the room card is filled, passing the IDs as strings.
        getChatRoomNewMsgs(chatRoomPo.getRoomId() + "", chatRoomPo.getAnchorId() + "");
    }

    /**
     * Refills the field list in place rather than swapping it, so the loader, which was built over
     * that same list, sees the new articles on notifyDataSetChanged.
     */
    private void loadTraderArticle(List<ArticleInfo> articleInfos) {
        this.articleInfos.clear();
        this.articleInfos.addAll(articleInfos);
        articleLoader.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes both carousels each time the fragment becomes visible. startMsgCarousel does
        // nothing until at least two messages have loaded.
        viewpagerDotsLoader.startCarousel();
        startMsgCarousel();
    }

    @Override
    public void onStop() {
        // Pauses both carousels when the fragment is no longer visible. This shuts down the chat
        // scheduler's background thread.
        super.onStop();
        viewpagerDotsLoader.stopCarousel();
        stopMsgCarousel();
    }


    /**
     * 处理部分字体颜色的方法
     */
    private SpannableString handlerString(String content, int start, int end) {
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_color_orange), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onDestroy() {
        // Adds nothing to the base teardown. The chat scheduler is already shut down in onStop.
        super.onDestroy();
    }
}
