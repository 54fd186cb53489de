/*
 * Home screen fragment with three server-fed sections: a looping banner carousel, a pager of
 * group-buy plans, and a ranking list. Pull-to-refresh calls onReFresh, which sends three Volley
 * requests at once. Each request clears its loaded flag when sent and sets it again in its success
 * and error listeners. checkAllDataLoadComplete hides the refresh spinner only once all three
 * flags are true. While the fragment is resumed, a single-thread scheduler raises currentPosition
 * every five seconds. BannerHandler then moves the banner on the main thread. Both pagers map page
 * positions onto dot indicators with position modulo list size.
 */
package com.pelroria.yelps.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.NewsActivity;
import com.pelroria.yelps.activity.WebViewActivity;
import com.pelroria.yelps.adapter.FirstPagerCenterViewPagerAdapter;
import com.pelroria.yelps.adapter.FirstPagerTopViewPagerAdapter;
import com.pelroria.yelps.adapter.viewpagetransformer.DepthPageTransformer;
import com.pelroria.yelps.adapter.viewpagetransformer.FixedSpeedScroller;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.BannerInfo;
import com.pelroria.yelps.entity.ProjectInfo;
import com.pelroria.yelps.entity.RankInfo;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.network.ResponseMessageRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;
import com.pelroria.yelps.views.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Describe:首页
 */
public class FirstPagerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Held by both banner adapters and cleared and refilled in place on each successful banner
     * response; its size also sets the number of banner dots.
     */
    private ArrayList<BannerInfo> bannerInfos;//轮播图数据
    /**
     * Cleared and refilled by getProjectData; its size is the modulus that maps center pager
     * positions onto dots.
     */
    private ArrayList<ProjectInfo> projectInfos;//合买计划数据
    private ArrayList<RankInfo> ranks;//排行榜数据

    /**
     * Set false when a request is sent and true when it succeeds or fails, so
     * checkAllDataLoadComplete waits until all three requests have finished.
     */
    boolean bannerLoaded;
    boolean projectLoaded;
    boolean rankLoaded;

    private ViewPager vp_first_pager_top;//首页顶部轮播
    /**
     * Null until setPoint first runs after a successful banner response.
     */
    private LinearLayout linearLayout_dot;//Banner下方指示点
    private FirstPagerTopViewPagerAdapter firstPagerTopViewPagerAdapter;
    private FirstPagerCenterViewPagerAdapter firstPagerCenterViewPagerAdapter;
    /**
     * Looked up again in setCenterPoint on each successful plan response.
     */
    private LinearLayout linearLayout_center_dot;//合买计划下方指示点
    private View view;

    private ViewPager vp_first_pager_center;//首页中部合买计划
    LinearLayout ll_kslj;
    LinearLayout ll_tjshb;
    LinearLayout ll_cjwt;
    RelativeLayout ll_tyb;
    private LinearLayout ll_project_rank;//排行榜

    private ImageLoader mImageLoader;

    /**
     * Volatile because PagerTask increments it on the scheduler thread, while onPageSelected and
     * BannerHandler read and write it on the main thread.
     */
    private volatile int currentPosition = 0;
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the fragment.
     */
    private Handler bannerHandler = new BannerHandler(this);

    /**
     * Recreated by sartCarousel whenever it is null or shut down; onStop shuts it down.
     */
    ScheduledExecutorService scheduledExecutor;

    /**
     * Two fixed decimals for rank return rates, e.g. a rate of 0.1234 becomes 12.34 after the ×100
     * in loadRank and shows as "12.34%".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared image loader singleton, used by loadRank to fetch owner avatars.
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because setPoint and setCenterPoint look their dot containers up from
        // this root later, after responses arrive.
        view = inflater.inflate(R.layout.fragment_first_pager, container, false);
        initView(view);
        return view;
    }

    /**
     * Describe:初始化视图
     *
     * @param view 最外层View
     */
    private void initView(View view) {
        // Starts empty so the adapters and the modulo lookups have a list before any data comes
        // back.
        bannerInfos = new ArrayList<>();
        projectInfos = new ArrayList<>();
        ranks = new ArrayList<>();

        vp_first_pager_top = (ViewPager) view.findViewById(R.id.vp_first_pager_top);
        ll_kslj = (LinearLayout) view.findViewById(R.id.ll_kslj);
        ll_tjshb = (LinearLayout) view.findViewById(R.id.ll_tjshb);
        ll_cjwt = (LinearLayout) view.findViewById(R.id.ll_cjwt);
        ll_tyb = (RelativeLayout) view.findViewById(R.id.ll_tyb);
        vp_first_pager_center = (ViewPager) view.findViewById(R.id.vp_first_pager_center);

        firstPagerTopViewPagerAdapter = new FirstPagerTopViewPagerAdapter(getActivity(), bannerInfos);
        firstPagerCenterViewPagerAdapter = new FirstPagerCenterViewPagerAdapter(getActivity(), projectInfos);
        // Reverse drawing order is true, so DepthPageTransformer draws later pages underneath as
        // they slide.
        vp_first_pager_center.setPageTransformer(true, new DepthPageTransformer());
        vp_first_pager_top.setAdapter(firstPagerTopViewPagerAdapter);
        vp_first_pager_center.setAdapter(firstPagerCenterViewPagerAdapter);
        try {
            // Swaps ViewPager's private mScroller for a FixedSpeedScroller to control how fast
            // banner pages slide. If the reflection throws, the stack trace is printed and the
            // default scroller stays in place.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            Scroller mScroller = new FixedSpeedScroller(vp_first_pager_top.getContext(), new AccelerateInterpolator());
            mField.set(vp_first_pager_top, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ll_project_rank = (LinearLayout) view.findViewById(R.id.ll_project_rank);
        //监听Banner滑动事件
        vp_first_pager_top.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //记录当前位置
                currentPosition = position;
                //清空所有指示点状态
                clearDotState();
                try {
                    //选中当前的指示点
                    linearLayout_dot.getChildAt(position % bannerInfos.size()).findViewById(R.id.iv_dot).setSelected(true);
                } catch (Exception e) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //监听点击事件
        ll_kslj.setOnClickListener(this);
        ll_tjshb.setOnClickListener(this);
        ll_cjwt.setOnClickListener(this);
        ll_tyb.setOnClickListener(this);

        //监听合买计划滑动事件
        vp_first_pager_center.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //清空所有指示点状态
                clearCenterDotState();
                try {
                    //选中当前的指示点
                    linearLayout_center_dot.getChildAt(position % projectInfos.size()).findViewById(R.id.iv_dot).setSelected(true);
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //ViewPager根据滑动状态实现Pulltorefresh状态处理
        vp_first_pager_top.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Pull-to-refresh is turned off while a finger drags the banner, so a horizontal
                // swipe is not taken as a pull. It is turned back on when the gesture ends or is
                // cancelled. Returning false leaves the ViewPager to handle the touch as usual.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        //禁用下拉刷新
                        disEnableRefresh();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        //启用下拉刷新
                        enableRefresh();
                        break;
                }
                return false;
            }
        });

        vp_first_pager_center.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Unlike the banner, this pager disables refresh from ACTION_DOWN onward, not just
                // from the first move.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        //禁用下拉刷新
                        disEnableRefresh();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        //启用下拉刷新
                        enableRefresh();
                        break;
                }
                return false;
            }
        });
        //初始化下拉刷新控件
        initRefresh(view);
    }

    /**
     * Describe:下拉刷新事件
     */
    @Override
    protected void onReFresh() {
        //刷新Baner数据
        getBannerData();
        //刷新合买计划普通投资人数据
        getProjectData(true);
        //刷新排行榜数据
        getRankData();
    }


    /**
     * Quick-intro and referral tiles open WebViewActivity with the page address in the "refUrl"
     * extra. The FAQ tile opens NewsActivity. ll_tyb is also registered here but matches no case.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ll_kslj://快速了解测评复制
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("refUrl", "http://m.company.example/page?page=understand_cpr");
                getActivity().startActivity(intent);
                break;
            case R.id.ll_tjshb://推荐赚收益
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("refUrl", "http://m.company.example/share/firends/0");
                getActivity().startActivity(intent);
                break;
            case R.id.ll_cjwt://常见问题
                intent = new Intent(getActivity(), NewsActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Describe:获取Bannner数据集合
     */
    private void getBannerData() {
        // Cleared before sending, so the refresh spinner cannot be dismissed while this request is
        // pending.
        bannerLoaded = false;
        ResponseMessageRequest bannerDataRequest = new ResponseMessageRequest(Request.Method.GET, Urls.URL_BANNERS,
                //响应监听器
                new Response.Listener<ResponseMessage>() {
                    @Override
                    public void onResponse(ResponseMessage responseMessage) {
                        //判断是否为成功数据
                        if (responseMessage.isSuccess()) {
                            //更新顶部轮播
                            bannerInfos.clear();
                            // A new adapter is set rather than notifying the old one, so the pager
                            // rebuilds every page from the refilled list. setPoint then makes one
                            // dot per banner.
                            bannerInfos.addAll(JSON.parseArray(responseMessage.getResultJsonStr(), BannerInfo.class));
                            firstPagerTopViewPagerAdapter = new FirstPagerTopViewPagerAdapter(getActivity(), bannerInfos);
                            vp_first_pager_top.setAdapter(firstPagerTopViewPagerAdapter);
                            //BannerInfos集合加载成功后设置指示点数量
                            setPoint(bannerInfos.size());
                        } else {
                            // On a non-success response, the result string itself is shown as the
                            // toast text.
                            ToastUtils.showShort(getActivity(), responseMessage.getResultJsonStr());
                        }
                        bannerLoaded = true;
                        checkAllDataLoadComplete();
                    }
                },
                //响应失败监听器
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The flag is set and the completion check runs on network failure too, so
                        // a failed banner call does not keep the spinner up.
                        bannerLoaded = true;
                        checkAllDataLoadComplete();
                        ToastUtils.showShort(getActivity().getApplicationContext(), "Banner数据获取失败！");
                    }
                }, new HashMap<String, String>());
        CpdrApplication.getRequestQueue().add(bannerDataRequest);
    }


    /**
     * Describe:获取合买计划普通投资人列表
     *
     * @param isPulltoRefresh 是否下拉刷新获取数据
     */
    private void getProjectData(final boolean isPulltoRefresh) {
        Map<String, String> params = new HashMap<String, String>();
        // userId is sent only when a user is logged in; otherwise the request goes out with no
        // parameters.
        if (CpdrApplication.user != null)
            params.put("userId", CpdrApplication.user.getUserId() + "");
        projectLoaded = false;
        ResponseMessageRequest projectDataRequest = new ResponseMessageRequest(Request.Method.GET, Urls.URL_PROJECTS,
                //响应监听器
                new Response.Listener<ResponseMessage>() {
                    @Override
                    public void onResponse(ResponseMessage responseMessage) {
                        //判断是否为成功数据
                        if (responseMessage.isSuccess()) {
                            //更新合买计划
                            projectInfos.clear();
                            List<ProjectInfo> temp = JSON.parseArray(responseMessage.getResultJsonStr(), ProjectInfo.class);
                            projectInfos.addAll(temp);
                            firstPagerCenterViewPagerAdapter = new FirstPagerCenterViewPagerAdapter(getActivity(), projectInfos);
                            // Dots are built before setAdapter and setCurrentItem, because moving
                            // the page fires onPageSelected, which clears and selects dots.
                            setCenterPoint(projectInfos.size());
                            vp_first_pager_center.setAdapter(firstPagerCenterViewPagerAdapter);
                            // 设置起始位置
                            vp_first_pager_center.setCurrentItem(projectInfos.size());
                        } else {
                            // Error text is toasted only for a pull-to-refresh; calls from
                            // refreshProjectData fail silently on a server error but still toast
                            // on a network error.
                            if(isPulltoRefresh)//如果是下拉刷新
                                ToastUtils.showShort(getActivity(), responseMessage.getResultJsonStr());
                        }
                        projectLoaded = true;
                        checkAllDataLoadComplete();
                    }
                },
                //响应失败监听器
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        projectLoaded = true;
                        checkAllDataLoadComplete();
                        ToastUtils.showShort(getActivity(), "合买计划数据获取失败！");
                    }
                }, params);
        CpdrApplication.getRequestQueue().add(projectDataRequest);
    }

    /**
     * Describe:判断是否加载完成
     */
    private void checkAllDataLoadComplete() {
        // Called from all six listeners. A refresh that resets only projectLoaded, via
        // refreshProjectData, can dismiss as soon as that one request finishes.
        if (bannerLoaded && projectLoaded && rankLoaded) {
            dismisRefresh();
        }
    }

    /**
     * Describe:刷新合买项目数据
     */
    public void refreshProjectData() {
        //网络已连接时才刷新
        if (NetUtil.getNetworkState(getActivity()) != NetUtil.NETWORN_NONE) {
            // Passes false, so a server error message is not toasted for this background reload.
            getProjectData(false);
        }
    }


    /**
     * Describe:获取排行榜数据
     */
    private void getRankData() {
        rankLoaded = false;
        ResponseMessageRequest rankDataRequest = new ResponseMessageRequest(Request.Method.GET, Urls.URL_PROJECT_RANK,
                new Response.Listener<ResponseMessage>() {
                    @Override
                    public void onResponse(ResponseMessage responseMessage) {
                        //判断是否为成功数据
                        if (responseMessage.isSuccess()) {
                            List<RankInfo> temp = JSON.parseArray(responseMessage.getResultJsonStr(), RankInfo.class);
                            // An empty result leaves the previous ranks and rows on screen instead
                            // of clearing them.
                            if (temp.size() > 0) {
                                ranks.clear();
                                ranks.addAll(temp);
                                loadRank(ranks);
                            }
                        } else {
                            ToastUtils.showShort(getActivity(), responseMessage.getResultJsonStr());
                        }
                        rankLoaded = true;
                        checkAllDataLoadComplete();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                rankLoaded = true;
                checkAllDataLoadComplete();
                ToastUtils.showShort(getActivity(), "排名数据获取失败！");
            }
        }, new HashMap<String, String>());
        CpdrApplication.getRequestQueue().add(rankDataRequest);
    }


    /**
     * Describe:Banner下方指示点
     *
     * @param dotCount Banner下方指示点数量
     */
    private void setPoint(int dotCount) {
        // When dotCount is 0, the old dots are kept, unlike setCenterPoint, which always clears
        // first.
        linearLayout_dot = (LinearLayout) view.findViewById(R.id.linearLayout_dot);
        if (dotCount > 0) {
            linearLayout_dot.removeAllViews();
            for (int i = 0; i < dotCount; i++) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.dot_white, null);
                linearLayout_dot.addView(view);
            }
            // The first dot starts selected, matching banner position 0.
            linearLayout_dot.getChildAt(0).findViewById(R.id.iv_dot).setSelected(true);

        }
    }

    /**
     * Describe:合买计划下方指示点
     *
     * @param dotCount 合买计划下方指示点数量
     */
    private void setCenterPoint(int dotCount) {
        // Views are removed before the count check, so an empty plan list leaves no dots.
        linearLayout_center_dot = (LinearLayout) view.findViewById(R.id.linearLayout_center_dot);
        //清空所有View
        linearLayout_center_dot.removeAllViews();
        if (dotCount > 0) {
            //创建View并添加
            for (int i = 0; i < dotCount; i++) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.view_dot_blue, null);
                linearLayout_center_dot.addView(view);
            }
            //添加后默认选中第一个，即position=0
            linearLayout_center_dot.getChildAt(0).findViewById(R.id.iv_dot).setSelected(true);

        }
    }

    /**
     * Describe:清空Banner下方指示点状态
     */
    private void clearDotState() {
        // Assumes one dot child per banner item, as built by setPoint.
        for (int i = 0; i < bannerInfos.size(); i++) {
            linearLayout_dot.getChildAt(i).findViewById(R.id.iv_dot).setSelected(false);
        }
    }

    /**
     * Describe:清空合买计划下方指示点状态
     */
    private void clearCenterDotState() {
        // Assumes one dot child per plan, as built by setCenterPoint.
        for (int i = 0; i < projectInfos.size(); i++) {
            linearLayout_center_dot.getChildAt(i).findViewById(R.id.iv_dot).setSelected(false);
        }
    }

    /**
     * Describe:加载排行榜数据，前三名显示皇冠
     *
     * @param rankInfos 排行榜数据
     */
    private void loadRank(final ArrayList<RankInfo> rankInfos) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Rows are rebuilt from scratch on each call, one inflated item per rank.
        ll_project_rank.removeAllViews();
        for (int i = 0; i < rankInfos.size(); i++) {
            final RankInfo rankInfo = rankInfos.get(i);
            // Index i is zero-based; rows past the top three show i + 1, e.g. i = 5 shows "6".
            int rankNumber=i;
            View view = inflater.inflate(R.layout.item_first_pager_rank, null);
            ImageView iv_rank_tab = (ImageView) view.findViewById(R.id.iv_rank_tab);
            TextView tv_rank = (TextView) view.findViewById(R.id.tv_rank);
            RoundImageView riv_rank_face = (RoundImageView) view.findViewById(R.id.riv_rank_face);
            TextView tv_rank_trader_name = (TextView) view.findViewById(R.id.tv_rank_trader_name);
            TextView tv_rank_project_name = (TextView) view.findViewById(R.id.tv_rank_project_name);
            TextView tv_rank_project_yeild = (TextView) view.findViewById(R.id.tv_rank_project_yeild);
            View line_bottom = view.findViewById(R.id.line_bottom);
            // Rows 0 to 2 get gold, silver and copper crowns with red rank text. Every other row
            // hides the crown image and shows only its number.
            switch (i) {
                case 0:
                    iv_rank_tab.setImageResource(R.mipmap.ic_rank_gold_crown);
                    tv_rank.setText("1");
                    tv_rank.setTextColor(ContextCompat.getColor(getActivity(),R.color.red));
                    break;
                case 1:
                    iv_rank_tab.setImageResource(R.mipmap.ic_rank_silver_crown);
                    tv_rank.setText("2");
                    tv_rank.setTextColor(ContextCompat.getColor(getActivity(),R.color.red));
                    break;
                case 2:
                    iv_rank_tab.setImageResource(R.mipmap.ic_rank_copper_crown);
                    tv_rank.setText("3");
                    tv_rank.setTextColor(ContextCompat.getColor(getActivity(),R.color.red));
                    break;
                default:
                    iv_rank_tab.setVisibility(View.GONE);
                    rankNumber++;
                    tv_rank.setText(String.valueOf(rankNumber));
            }
            mImageLoader.displayImage(rankInfo.getOwnerImgUrl(), riv_rank_face);
            tv_rank_trader_name.setText(rankInfo.getOwnerName());
            tv_rank_project_name.setText(rankInfo.getProjectName());
            // Negative returns use black text; zero or positive use red.
            if (rankInfo.getReturnRate() < 0)
                tv_rank_project_yeild.setTextColor(ContextCompat.getColor(getActivity(),R.color.blacktext));
            else
                tv_rank_project_yeild.setTextColor(ContextCompat.getColor(getActivity(),R.color.red));
            // The rate is stored as a fraction and shown as a percentage, e.g. -0.05 becomes
            // "-5.00%".
            tv_rank_project_yeild.setText(decimalFormat.format(rankInfo.getReturnRate()*100) + "%");
            //最后一项隐藏底部分割线
            if (i == rankInfos.size() - 1)
                line_bottom.setVisibility(View.GONE);
            //监听点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    // The detail page address is the fixed prefix followed by this row's project
                    // id, captured through the final rankInfo.
                    intent.putExtra("refUrl", Urls.URL_TOPROJECT_DETAIL + rankInfo.getProjectId());
                    getActivity().startActivity(intent);
                }
            });
            ll_project_rank.addView(view);
        }
    }

    /**
     * Describe:更新Banner页面
     */
    private class PagerTask implements Runnable {
        @Override
        public void run() {
            // Runs on the executor thread. currentPosition only grows, so the banner moves forward
            // on each tick, and the page change happens on the main thread through bannerHandler.
            currentPosition++;
            // The message's what value is not read; the handler only looks at currentPosition.
            bannerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 使用静态内部类 + 弱引用来解决Handler内存泄漏的问题
     */
    private static class BannerHandler extends Handler {
        private final WeakReference<FirstPagerFragment> fragmentWeakReference;

        public BannerHandler(FirstPagerFragment f) {
            fragmentWeakReference = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message is dropped if the fragment has been collected or its banner pager is not
            // built yet.
            FirstPagerFragment firstPagerFragment = fragmentWeakReference.get();
            if (firstPagerFragment != null)
                if (firstPagerFragment.vp_first_pager_top != null) {
                    firstPagerFragment.vp_first_pager_top.setCurrentItem(firstPagerFragment.currentPosition);
                }
        }
    }

    /**
     * Describe:启动轮播
     */
    public void sartCarousel() {
        // The guard keeps repeated onResume calls from stacking extra carousel tasks on a live
        // executor.
        if (scheduledExecutor == null || scheduledExecutor.isShutdown()) {
            scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
            // The first tick comes 5 seconds after the start, and each next one 5 seconds after
            // the previous run ends.
            scheduledExecutor.scheduleWithFixedDelay(new PagerTask(), 5, 5, TimeUnit.SECONDS);
        }
    }

    /**
     * Describe:生命周期事件
     */
    @Override
    public void onResume() {
        super.onResume();
        sartCarousel();
    }

    @Override
    public void onStop() {
        super.onStop();
        // After shutdown, the next onResume finds isShutdown true and starts a fresh executor.
        scheduledExecutor.shutdown();
    }
}
