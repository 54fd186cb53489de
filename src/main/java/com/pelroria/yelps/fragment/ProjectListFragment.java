/*
 * Shows a paged list of project briefs from the network, filtered by three criteria held in the
 * status, type and orderBy strings. One dropdown panel of six condition rows serves all three
 * header tabs. Tapping a tab calls setParentSelection, which records the tab in parentTab and has
 * showSelector refill the rows with that tab's labels and tags and mark the current value. Tapping
 * a row runs setChildSelection, which copies the row's tag into the criterion chosen by parentTab,
 * hides the panel and calls startRefresh. Pull-to-refresh, load-more and a ToMainActivityEvent all
 * lead to getProjectData, which posts the criteria with a paging offset and merges the reply into
 * projectInfos, the list behind the adapter.
 */
package com.pelroria.yelps.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.ProjectDetailActivity;
import com.pelroria.yelps.activity.RankActivity;
import com.pelroria.yelps.activity.WebViewActivity;
import com.pelroria.yelps.adapter.ProjectList2Adapter;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.AppProjectBrief;
import com.pelroria.yelps.entity.ToMainActivityEvent;
import com.pelroria.yelps.network.ProjectBriefListRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;
import com.pelroria.yelps.views.LoadmoreView;
import com.pelroria.yelps.views.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjectListFragment extends BaseFragment implements View.OnClickListener {
    View view;
    ListView lv_project_list;
    LoadmoreView loadmoreView;
    private ProjectList2Adapter projectListAdapter;
    /**
     * Passed to the adapter when it is built; the response handler clears and appends to this list
     * and then notifies the adapter, which is how new rows reach the screen.
     */
    private ArrayList<AppProjectBrief> projectInfos;

    LinearLayout ll_project_explain;
    LinearLayout ll_gjtyb;
    LinearLayout ll_status;
    TextView tv_status;
    ImageView iv_status_sanjiao;

    LinearLayout ll_orderBy;
    TextView tv_orderBy;
    ImageView iv_orderBy_sanjiao;
    LinearLayout ll_followed;
    TextView tv_type;
    ImageView iv_followed_sanjiao;

    LinearLayout ll_condition_selector;
    LinearLayout ll_condition_0;
    ImageView iv_select_0;
    TextView tv_condition_0;

    LinearLayout ll_condition_1;
    ImageView iv_select_1;
    TextView tv_condition_1;
    View line_1;

    LinearLayout ll_condition_2;
    ImageView iv_select_2;
    TextView tv_condition_2;

    LinearLayout ll_condition_3;
    ImageView iv_select_3;
    TextView tv_condition_3;

    LinearLayout ll_condition_4;
    ImageView iv_select_4;
    TextView tv_condition_4;
    View line_4;


    LinearLayout ll_condition_5;
    ImageView iv_select_5;
    TextView tv_condition_5;
    View line_5;

    /**
     * Each criterion holds the tag of the row last picked under its tab and is sent with every
     * list request; all three start at ALL, so the first load is unfiltered.
     */
    String status = "ALL";
    String type = "ALL";
    String orderBy = "ALL";
    /**
     * Read by setChildSelection to decide which criterion a row click writes to; it defaults to 0
     * until a tab is opened.
     */
    int parentTab;//0:status 1:followed 2:orderBy

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_plan_buy, container, false);
        initView(view);
        // Registration takes place each time the view is created and is undone in onDestroyView.
        EventBus.getDefault().register(this);
        return view;
    }


    private void initView(View view) {
        // Created before the adapter because the adapter is given this list at construction.
        projectInfos = new ArrayList<>();

        ll_project_explain = (LinearLayout) view.findViewById(R.id.ll_project_explain);
        ll_gjtyb = (LinearLayout) view.findViewById(R.id.ll_gjtyb);

        ll_status = (LinearLayout) view.findViewById(R.id.ll_status);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        iv_status_sanjiao = (ImageView) view.findViewById(R.id.iv_status_sanjiao);
        ll_orderBy = (LinearLayout) view.findViewById(R.id.ll_orderBy);
        tv_orderBy = (TextView) view.findViewById(R.id.tv_orderBy);
        iv_orderBy_sanjiao = (ImageView) view.findViewById(R.id.iv_orderBy_sanjiao);
        ll_followed = (LinearLayout) view.findViewById(R.id.ll_followed);
        tv_type = (TextView) view.findViewById(R.id.tv_followed);
        iv_followed_sanjiao = (ImageView) view.findViewById(R.id.iv_followed_sanjiao);

        ll_condition_selector = (LinearLayout) view.findViewById(R.id.ll_condition_selector);
        ll_condition_0 = (LinearLayout) view.findViewById(R.id.ll_condition_0);
        iv_select_0 = (ImageView) view.findViewById(R.id.iv_select_0);
        tv_condition_0 = (TextView) view.findViewById(R.id.tv_condition_0);

        ll_condition_1 = (LinearLayout) view.findViewById(R.id.ll_condition_1);
        iv_select_1 = (ImageView) view.findViewById(R.id.iv_select_1);
        tv_condition_1 = (TextView) view.findViewById(R.id.tv_condition_1);
        line_1 = view.findViewById(R.id.line_1);

        ll_condition_2 = (LinearLayout) view.findViewById(R.id.ll_condition_2);
        iv_select_2 = (ImageView) view.findViewById(R.id.iv_select_2);
        tv_condition_2 = (TextView) view.findViewById(R.id.tv_condition_2);

        ll_condition_3 = (LinearLayout) view.findViewById(R.id.ll_condition_3);
        iv_select_3 = (ImageView) view.findViewById(R.id.iv_select_3);
        tv_condition_3 = (TextView) view.findViewById(R.id.tv_condition_3);

        ll_condition_4 = (LinearLayout) view.findViewById(R.id.ll_condition_4);
        iv_select_4 = (ImageView) view.findViewById(R.id.iv_select_4);
        tv_condition_4 = (TextView) view.findViewById(R.id.tv_condition_4);
        line_4 = view.findViewById(R.id.line_4);

        ll_condition_5 = (LinearLayout) view.findViewById(R.id.ll_condition_5);
        iv_select_5 = (ImageView) view.findViewById(R.id.iv_select_5);
        tv_condition_5 = (TextView) view.findViewById(R.id.tv_condition_5);
        line_5 = view.findViewById(R.id.line_5);


        ll_project_explain.setOnClickListener(this);
        ll_gjtyb.setOnClickListener(this);
        ll_status.setOnClickListener(this);
        ll_orderBy.setOnClickListener(this);
        ll_followed.setOnClickListener(this);
        ll_condition_selector.setOnClickListener(this);
        ll_condition_0.setOnClickListener(this);
        ll_condition_1.setOnClickListener(this);
        ll_condition_2.setOnClickListener(this);
        ll_condition_3.setOnClickListener(this);
        ll_condition_4.setOnClickListener(this);
        ll_condition_5.setOnClickListener(this);


        lv_project_list = (ListView) view.findViewById(R.id.lv_project_list);
        // The load-more callback passes false, so getProjectData uses the current list size as the
        // offset and appends instead of replacing.
        loadmoreView = new LoadmoreView(lv_project_list, new OnLoadmoreListener() {
            @Override
            public void onLoadmore() {
                getProjectData(false);
            }
        }, true);
        // The adapter also gets loadmoreView, so the footer state is set through
        // myNotifyDataSetChanged after each page.
        projectListAdapter = new ProjectList2Adapter(getActivity(), projectInfos, loadmoreView);
        lv_project_list.setAdapter(projectListAdapter);


        initAndStartRefresh(view);

        lv_project_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size falls on the extra row past the last project,
                // so it opens nothing; any smaller position indexes a real project.
                if (position != projectInfos.size()) {
                    Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
                    // The brief travels as an Intent extra, so AppProjectBrief must be
                    // Serializable or Parcelable for this call to compile.
                    intent.putExtra("appProjectBrief", projectInfos.get(position));
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void onReFresh() {
        // Base-class refresh hook: reloads from offset 0 and replaces the whole list when the
        // reply arrives.
        getProjectData(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_project_explain:
                Intent pIntent = new Intent(getActivity(), WebViewActivity.class);
                pIntent.putExtra("refUrl", "http://m.site.example/page?page=projectIntro");
                startActivity(pIntent);
                break;
            case R.id.ll_gjtyb:
                Intent traderIntent = new Intent(getActivity(), RankActivity.class);
                traderIntent.putExtra("rankType", "OWNER");
                startActivity(traderIntent);
                break;
            case R.id.ll_status:
                // Clicking the tab whose panel is already open closes it; clicking another tab, or
                // any tab while the panel is GONE, opens the panel for that tab.
                if (ll_condition_selector.getVisibility() != View.GONE && tv_status.isSelected()) {
                    hidSelector();
                } else {
                    setParentSelection(0);
                }
                break;
            case R.id.ll_followed:
                if (ll_condition_selector.getVisibility() != View.GONE && tv_type.isSelected()) {
                    hidSelector();
                } else {
                    setParentSelection(1);
                }
                break;
            case R.id.ll_orderBy:
                if (ll_condition_selector.getVisibility() != View.GONE && tv_orderBy.isSelected()) {
                    hidSelector();
                } else {
                    setParentSelection(2);
                }
                break;
            // A tap on the panel's own area outside the rows closes it without changing any
            // criterion; the rows have their own listeners, so their clicks are handled below
            // instead.
            case R.id.ll_condition_selector:
                hidSelector();
                break;
            case R.id.ll_condition_0:
                setChildSelection(0);
                break;
            case R.id.ll_condition_1:
                setChildSelection(1);
                break;
            case R.id.ll_condition_2:
                setChildSelection(2);
                break;
            case R.id.ll_condition_3:
                setChildSelection(3);
                break;
            case R.id.ll_condition_4:
                setChildSelection(4);
                break;
            case R.id.ll_condition_5:
                setChildSelection(5);
                break;
        }
    }

    private void setParentSelection(int tab) {
        // Clears all three tab highlights first, so only the tab set below stays highlighted.
        clearParentSelect();
        switch (tab) {
            case 0:
                tv_status.setSelected(true);
                iv_status_sanjiao.setSelected(true);
                showSelector(0);
                break;
            case 1:
                tv_type.setSelected(true);
                iv_followed_sanjiao.setSelected(true);
                showSelector(1);
                break;
            case 2:
                tv_orderBy.setSelected(true);
                iv_orderBy_sanjiao.setSelected(true);
                showSelector(2);
                break;
        }
        // Stored after showSelector, which works from its parameter rather than this field;
        // setChildSelection later depends on the stored value.
        parentTab = tab;
    }

    private void showSelector(int parentTab) {
        // Fades the panel in over 200 ms; hidSelector runs the reverse fade.
        AlphaAnimation animation = new AlphaAnimation(0f, 1.0f);
        animation.setDuration(200);//设置动画持续时间
        ll_condition_selector.startAnimation(animation);
        ll_condition_selector.setVisibility(View.VISIBLE);
        // Unmarks all six rows before the current value is marked below.
        clearChildSelect();

        // Stays -1 when the criterion holds a tag not listed for this tab, and then no row is
        // marked.
        int selectedItem = -1;
        switch (parentTab) {
            case 0:
                tv_condition_0.setText("全部");
                // The tag is the value sent to the server, while the text is only the label;
                // picking row 1 here later sets status to "MJ" and shows that row's text on the
                // tab.
                tv_condition_0.setTag("ALL");
                tv_condition_1.setText("募集中");
                tv_condition_1.setTag("MJ");
                ll_condition_1.setVisibility(View.VISIBLE);
                line_1.setVisibility(View.VISIBLE);
                tv_condition_2.setText("运行中");
                tv_condition_2.setTag("YX");
                tv_condition_3.setText(R.string.already_repayment);
                tv_condition_3.setTag("JS");
                // Tabs 0 and 2 use four rows, so rows 4 and 5 and their dividers are hidden; tab 1
                // shows them again.
                ll_condition_4.setVisibility(View.GONE);
                line_4.setVisibility(View.GONE);
                ll_condition_5.setVisibility(View.GONE);
                line_5.setVisibility(View.GONE);
                switch (status) {
                    case "ALL":
                        selectedItem = 0;
                        break;
                    case "MJ":
                        selectedItem = 1;
                        break;
                    case "YX":
                        selectedItem = 2;
                        break;
                    case "JS":
                        selectedItem = 3;
                        break;
                }
                break;
            case 1:
                tv_condition_0.setText("全部");
                tv_condition_0.setTag("ALL");
                tv_condition_1.setText("我申购的");
                tv_condition_1.setTag("FOLLOWED");
                // Row 1 of this tab is shown only while CpdrApplication.user is set; otherwise it
                // and its divider are removed.
                if (CpdrApplication.user != null) {
                    ll_condition_1.setVisibility(View.VISIBLE);
                    line_1.setVisibility(View.VISIBLE);
                } else {
                    ll_condition_1.setVisibility(View.GONE);
                    line_1.setVisibility(View.GONE);
                }
                tv_condition_2.setText("进取型");
                tv_condition_2.setTag("GL");
                tv_condition_3.setText("保本型");
                tv_condition_3.setTag("TY");
                tv_condition_4.setText("稳赢型");
                tv_condition_4.setTag("WY");
                tv_condition_5.setText("短线王");
                tv_condition_5.setTag("DX");
                ll_condition_4.setVisibility(View.VISIBLE);
                line_4.setVisibility(View.VISIBLE);
                ll_condition_5.setVisibility(View.VISIBLE);
                line_5.setVisibility(View.VISIBLE);
                switch (type) {
                    case "ALL":
                        selectedItem = 0;
                        break;
                    case "FOLLOWED":
                        selectedItem = 1;
                        break;
                    case "GL":
                        selectedItem = 2;
                        break;
                    case "TY":
                        selectedItem = 3;
                        break;
                    case "WY":
                        selectedItem = 4;
                        break;
                    case "DX":
                        selectedItem = 5;
                        break;
                }
                break;
            case 2:
                tv_condition_0.setText("综合排序");
                tv_condition_0.setTag("ALL");
                tv_condition_1.setText("收益最高");
                tv_condition_1.setTag("RETURN");
                ll_condition_1.setVisibility(View.VISIBLE);
                line_1.setVisibility(View.VISIBLE);
                tv_condition_2.setText("最新发布");
                tv_condition_2.setTag("START_TIME");
                tv_condition_3.setText("回撤最小");
                tv_condition_3.setTag("MAX_BACK");
                ll_condition_4.setVisibility(View.GONE);
                line_4.setVisibility(View.GONE);
                ll_condition_5.setVisibility(View.GONE);
                line_5.setVisibility(View.GONE);
                switch (orderBy) {
                    case "ALL":
                        selectedItem = 0;
                        break;
                    case "RETURN":
                        selectedItem = 1;
                        break;
                    case "START_TIME":
                        selectedItem = 2;
                        break;
                    case "MAX_BACK":
                        selectedItem = 3;
                        break;
                }
                break;
        }
        // Marks the row matching the current criterion, for example type "WY" gives selectedItem 4
        // and shows iv_select_4.
        switch (selectedItem) {
            case 0:
                iv_select_0.setVisibility(View.VISIBLE);
                tv_condition_0.setSelected(true);
                break;
            case 1:
                iv_select_1.setVisibility(View.VISIBLE);
                tv_condition_1.setSelected(true);
                break;
            case 2:
                iv_select_2.setVisibility(View.VISIBLE);
                tv_condition_2.setSelected(true);
                break;
            case 3:
                iv_select_3.setVisibility(View.VISIBLE);
                tv_condition_3.setSelected(true);
                break;
            case 4:
                iv_select_4.setVisibility(View.VISIBLE);
                tv_condition_4.setSelected(true);
                break;
            case 5:
                iv_select_5.setVisibility(View.VISIBLE);
                tv_condition_5.setSelected(true);
                break;
        }

    }

    private void setChildSelection(int childTab) {
        clearChildSelect();
        // Both strings stay empty if childTab is outside 0 to 5; onClick only passes 0 to 5.
        String condition = "";
        String selecteditem = "";
        switch (childTab) {
            case 0:
                iv_select_0.setVisibility(View.VISIBLE);
                tv_condition_0.setSelected(true);
                // The tag was set by showSelector before the panel became visible, and the rows
                // can only be clicked while it is visible, so the cast sees a String.
                condition = (String) tv_condition_0.getTag();
                selecteditem = tv_condition_0.getText().toString();
                break;
            case 1:
                iv_select_1.setVisibility(View.VISIBLE);
                tv_condition_1.setSelected(true);
                condition = (String) tv_condition_1.getTag();
                selecteditem = tv_condition_1.getText().toString();
                break;
            case 2:
                iv_select_2.setVisibility(View.VISIBLE);
                tv_condition_2.setSelected(true);
                condition = (String) tv_condition_2.getTag();
                selecteditem = tv_condition_2.getText().toString();
                break;
            case 3:
                iv_select_3.setVisibility(View.VISIBLE);
                tv_condition_3.setSelected(true);
                condition = (String) tv_condition_3.getTag();
                selecteditem = tv_condition_3.getText().toString();
                break;
            case 4:
                iv_select_4.setVisibility(View.VISIBLE);
                tv_condition_4.setSelected(true);
                condition = (String) tv_condition_4.getTag();
                selecteditem = tv_condition_4.getText().toString();
                break;
            case 5:
                iv_select_5.setVisibility(View.VISIBLE);
                tv_condition_5.setSelected(true);
                condition = (String) tv_condition_5.getTag();
                selecteditem = tv_condition_5.getText().toString();
                break;
        }
        // Writes the tag into the criterion for the open tab and puts the row text on that tab;
        // with parentTab 2 and row 3, orderBy becomes "MAX_BACK".
        switch (parentTab) {
            case 0:
                status = condition;
                tv_status.setText(selecteditem);
                break;
            case 1:
                type = condition;
                tv_type.setText(selecteditem);
                break;
            case 2:
                orderBy = condition;
                tv_orderBy.setText(selecteditem);
                break;
        }
        // The panel closes before the reload so the list is visible while it refreshes with the
        // new criterion.
        hidSelector();
        startRefresh();
    }

    private void hidSelector() {
        // A closed panel leaves no tab highlighted; onClick then treats the next tab click as an
        // open.
        clearParentSelect();
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
        animation.setDuration(200);//设置动画持续时间
        ll_condition_selector.startAnimation(animation);
        // Set to GONE after starting the fade-out; onClick tests this visibility to tell whether
        // the panel is open.
        ll_condition_selector.setVisibility(View.GONE);
    }

    private void clearParentSelect() {
        tv_status.setSelected(false);
        tv_type.setSelected(false);
        tv_orderBy.setSelected(false);
        iv_status_sanjiao.setSelected(false);
        iv_followed_sanjiao.setSelected(false);
        iv_orderBy_sanjiao.setSelected(false);
    }

    private void clearChildSelect() {
        tv_condition_0.setSelected(false);
        // INVISIBLE rather than GONE keeps each mark's space, so row text does not shift when a
        // different row is marked.
        iv_select_0.setVisibility(View.INVISIBLE);
        tv_condition_1.setSelected(false);
        iv_select_1.setVisibility(View.INVISIBLE);
        tv_condition_2.setSelected(false);
        iv_select_2.setVisibility(View.INVISIBLE);
        tv_condition_3.setSelected(false);
        iv_select_3.setVisibility(View.INVISIBLE);
        tv_condition_4.setSelected(false);
        iv_select_4.setVisibility(View.INVISIBLE);
        tv_condition_5.setSelected(false);
        iv_select_5.setVisibility(View.INVISIBLE);
    }

    /**
     * Delivered on the main thread, so startRefresh can touch views; the event's contents are not
     * read, and any post of this type reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ToMainActivityEvent toMainActivityEvent) {
        startRefresh();
    }

    /**
     * list_view refresh data
     *
     * @param isRefresh
     */
    private void getProjectData(boolean isRefresh) {
        // Offline, no request is made: a toast is shown and both the refresh indicator and the
        // load-more footer are hidden.
        if (NetUtil.getNetworkState(getActivity()) != NetUtil.NETWORN_NONE) {
            if (isRefresh) {
                // A refresh asks for 10 records from offset 0.
                getProjectData(10, 0, true);
            } else {
                // Load-more uses the count already held as the offset, so after two full pages
                // projectInfos has 20 items and the request asks for records from index 20.
                getProjectData(10, projectInfos.size(), false);
            }
        } else {
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.no_network));
            dismisRefresh();
            loadmoreView.hideLoadmore();
        }

    }

    /**
     * Builds the POST parameters from paging values and the current criteria, then queues the
     * request; the list changes only in the callbacks.
     */
    private void getProjectData(int pageSize, int recordIndex, final boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", String.valueOf(pageSize));
        map.put("recordIndex", String.valueOf(recordIndex));
        // userId is added only while a user is logged in; otherwise the request carries no user.
        if (CpdrApplication.user != null) {
            map.put("userId", "" + CpdrApplication.user.getUserId());
        }
        // The three criteria are always sent, using ALL when nothing has been picked.
        map.put("status", status);
        map.put("type", type);
        map.put("orderBy", orderBy);

        ProjectBriefListRequest projectListRequest = new ProjectBriefListRequest(Request.Method.POST, Urls.URL_PROJECT_LIST, new Response.Listener<List<AppProjectBrief>>() {
            @Override
            public void onResponse(List<AppProjectBrief> appProjectBriefs) {
                // The refresh indicator is dismissed for both null and non-null replies.
                dismisRefresh();
                // A null reply ends load-more without touching the list, even on a refresh, so the
                // old rows stay.
                if (appProjectBriefs == null) {
                    loadmoreView.loadCompleted();
                } else {
                    // The list is cleared only here, once data has arrived, so old rows stay on
                    // screen during the request.
                    if (isRefresh) {
                        projectInfos.clear();
                    }
                    projectInfos.addAll(appProjectBriefs);
                    // A short page means no more data: 7 rows or an empty list give COMPLETED,
                    // while exactly 10 keep the footer shown for another load. This 10 must match
                    // the page size passed in getProjectData.
                    if (appProjectBriefs.size() < 10) {
                        projectListAdapter.myNotifyDataSetChanged(LoadmoreView.COMPLETED);
                    } else {
                        projectListAdapter.myNotifyDataSetChanged(LoadmoreView.SHOW);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the list is left as it was and both the refresh indicator and the
                // footer are hidden.
                ToastUtils.showShort(getActivity(), "合买计划获取失败！");
                dismisRefresh();
                loadmoreView.hideLoadmore();
            }
        }, map);
        //通过queue将请求添加到队列中
        CpdrApplication.getRequestQueue().add(projectListRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops events from reaching this fragment once its view is gone.
        EventBus.getDefault().unregister(this);
        // The adapter's countdown is stopped along with the view; a new adapter is built next time
        // onCreateView runs.
        projectListAdapter.stopCountDown();
    }
}
