/*
 * Shows a paged list of ProjectInfo items in a RecyclerView, with pull-to-refresh and loading of
 * further pages when scrolling stops at the end. initView builds the list and adapter, then
 * initRefresh wires the SwipeRefreshLayout and starts a first refresh at once. Both refresh and
 * load-more go through initData, which queues a Volley GET carrying pageSize and recordIndex. Its
 * callbacks either replace or extend projectInfos, the list the adapter also holds. The isLoading
 * and isLoadingCompleted flags, written by initData and its callbacks, gate the scroll listener. A
 * ToMainActivityEvent from EventBus triggers the same refresh as startup.
 */
package com.pelroria.yelps.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.WebViewActivity;
import com.pelroria.yelps.adapter.ProjectsAdapter;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.ProjectInfo;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.entity.ToMainActivityEvent;
import com.pelroria.yelps.network.MyStringRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 合买计划
 */
public class ProjectsFragment extends Fragment {
    /**
     * Key under which newInstance stores columnCount in the arguments bundle.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    RecyclerView recv_projects;

    RelativeLayout layoutFooter;

    ProgressBar pg;

    private TextView btMore;
    LinearLayoutManager linearLayoutManager;

    ProjectsAdapter projectsAdapter;

    boolean isBottom = false;

    /**
     * Adapter position of the last row on screen, rewritten on every scroll by onScrolled.
     */
    int lastVisibleItem;

    /**
     * True after a page came back with fewer than 10 items; blocks scroll-triggered loads until a
     * later full page sets it false.
     */
    boolean isLoadingCompleted = false;

    /**
     * True from the moment initData queues a request until its success or error callback runs, so
     * idle scroll events cannot start a second page request.
     */
    boolean isLoading = false;

    private SwipeRefreshLayout swipe_project_list;

    /**
     * The same list object is handed to the adapter, so changing it and then notifying the adapter
     * updates the screen.
     */
    private ArrayList<ProjectInfo> projectInfos;
    /**
     * Posted to the SwipeRefreshLayout to show the spinner; dismisRefresh hides it.
     */
    Runnable refresh;

    /**
     * Invoked by the swipe gesture and also called directly at startup and on each
     * ToMainActivityEvent.
     */
    SwipeRefreshLayout.OnRefreshListener mRefreshListener;

    private Runnable dismisRefresh;

    public static ProjectsFragment newInstance(int columnCount) {
        ProjectsFragment fragment = new ProjectsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_projects, container, false);
        initView(view);
        // Undone in onDestroyView, since each new view registers again.
        EventBus.getDefault().register(this);
        return view;
    }

    private void initView(View view) {
        // A fresh empty list each time the view is built, so a rebuilt view relies on the initial
        // refresh to fill it.
        projectInfos = new ArrayList<>();

        recv_projects = (RecyclerView) view.findViewById(R.id.recv_projects);
        //使用线性布局，布局一行显示
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        projectsAdapter = new ProjectsAdapter(getActivity(), projectInfos);
        recv_projects.setLayoutManager(linearLayoutManager);

        recv_projects.setItemAnimator(new DefaultItemAnimator());


        recv_projects.setAdapter(projectsAdapter);
        // Inflated without a parent; initData hides its progress bar and button when a load fails.
        layoutFooter = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
        pg = (ProgressBar) layoutFooter.findViewById(R.id.pg);
        btMore = (TextView) layoutFooter.findViewById(R.id.btMore);
        // Also starts the first load; the request itself runs 500 ms later.
        initRefresh(view);
        recv_projects.setOnScrollListener(
                new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // The next page loads only when scrolling stops with the last adapter
                        // position on screen, the previous page was full and no request runs.
                        // lastVisibleItem is kept current by onScrolled.
                        if (!isLoadingCompleted && !isLoading && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == projectsAdapter.getItemCount()) {
                            if (NetUtil.getNetworkState(getActivity()) != NetUtil.NETWORN_NONE) {
                                // recordIndex is the current item count; for example, after two
                                // full pages it asks for recordIndex=20, and isRefresh false makes
                                // the results append.
                                initData(10, projectInfos.size(), false);
                            } else {
                                ToastUtils.showShort(getActivity(), getResources().getString(R.string.no_network));
                            }

                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        //获取加载的最后一个可见视图在适配器的位置。
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    }

                }

        );
        projectsAdapter
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // A position equal to projectInfos.size() is one past the last data item,
                        // so it is ignored and get never sees that index.
                        if (position != projectInfos.size()) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            // The detail address is URL_TOPROJECT_DETAIL with the project id
                            // appended, handed to WebViewActivity as "refUrl".
                            intent.putExtra("refUrl", Urls.URL_TOPROJECT_DETAIL + projectInfos.get(position).getProjectId());
                            startActivity(intent);
                        }
                    }
                });
    }


    private void initRefresh(View view) {
        swipe_project_list = (SwipeRefreshLayout) view.findViewById(R.id.swipe_project_list);

        refresh = new Runnable() {
            @Override
            public void run() {
                swipe_project_list.setRefreshing(true);
            }

        };
        dismisRefresh = new Runnable() {
            @Override
            public void run() {
                swipe_project_list.setRefreshing(false);
            }
        };
        //设置进度条的颜色变化
        swipe_project_list.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With a connection, a Handler on the calling thread's looper waits 500 ms and
                // then asks for the first page with isRefresh true, so the list is replaced rather
                // than extended.
                if (NetUtil.getNetworkState(getActivity()) != NetUtil.NETWORN_NONE) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initData(10, 0, true);
                        }
                    }, 500);
                } else {
                    // Offline, the spinner is hidden at once because no request will arrive to
                    // hide it.
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.no_network));
                    swipe_project_list.post(dismisRefresh);

                }
            }
        };
        swipe_project_list.setOnRefreshListener(
                mRefreshListener
        );
        //在初始状态就进入刷新状态，直到 onRefresh 的耗时操作完成后设置setRefresh(fasle)
        //使之停止刷新
        swipe_project_list.post(refresh);
        // setRefreshing(true) does not call the listener, so it is called directly to actually
        // load.
        mRefreshListener.onRefresh();
    }

    /**
     * Delivered on the main thread; registration lasts only while the view exists, so
     * swipe_project_list is set whenever this runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ToMainActivityEvent toMainActivityEvent) {
        swipe_project_list.post(refresh);
        mRefreshListener.onRefresh();
    }

    /**
     * The query is appended straight onto URL_PROJECT_LIST, e.g. "pageSize=10&recordIndex=0" for a
     * refresh. isLoading is set before queueing so the scroll listener holds off until a callback
     * clears it.
     */
    private void initData(final int pageSize, final int recordIndex, final boolean isRefresh) {

        Map<String, String> map = new HashMap<>();
        isLoading = true;
        MyStringRequest projectRequest = new MyStringRequest(Request.Method.GET, Urls.URL_PROJECT_LIST + "pageSize=" + String.valueOf(pageSize) + "&recordIndex=" + String.valueOf(recordIndex), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The flag and spinner are reset before parsing, so a parse failure cannot leave
                // either stuck.
                isLoading = false;
                //停止刷新
                swipe_project_list.post(dismisRefresh);
                try {
                    // On success resultJsonStr holds a JSON array of projects; otherwise it holds
                    // a message that is shown as a toast.
                    ResponseMessage responseMessage = JSON.parseObject(response, ResponseMessage.class);
                    if (responseMessage.isSuccess()) {
                        List<ProjectInfo> tempList = JSON.parseArray(responseMessage.getResultJsonStr(), ProjectInfo.class);
                        // The old rows are cleared only when the response arrives, so they stay
                        // visible during the request.
                        if (isRefresh) {
                            projectInfos.clear();
                        }
                        projectInfos.addAll(tempList);
                        projectsAdapter.notifyDataSetChanged();
                        // Fewer than 10 items, e.g. 7, means no further rows, so scroll loading
                        // stops; a full page of 10 keeps it enabled.
                        if (tempList.size() < 10) {
                            isLoadingCompleted = true;
                            projectsAdapter.notifyItemRemoved(projectsAdapter.getItemCount());
                        } else {
                            isLoadingCompleted = false;
                        }

                    } else {
                        ToastUtils.showShort(getActivity(), responseMessage.getResultJsonStr());
                        if (pg != null) {
                            pg.setVisibility(View.GONE);
                            btMore.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    ToastUtils.showShort(getActivity(), "合买计划获取失败！");
                    if (pg != null) {
                        pg.setVisibility(View.GONE);
                        btMore.setVisibility(View.GONE);
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing isLoading lets the next idle scroll retry; isLoadingCompleted is left
                // as it was.
                isLoading = false;
                ToastUtils.showShort(getActivity(), "合买计划获取失败！");
                swipe_project_list.post(dismisRefresh);
                if (pg != null) {
                    pg.setVisibility(View.GONE);
                    btMore.setVisibility(View.GONE);
                }

            }
        }, map);
        // The request runs asynchronously on the application-wide queue, and Volley delivers its
        // callbacks on the main thread.
        CpdrApplication.getRequestQueue().add(projectRequest);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
