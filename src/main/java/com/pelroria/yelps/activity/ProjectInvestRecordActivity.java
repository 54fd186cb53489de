/*
 * Lists the investment records of one project, fifteen per page; the project comes from the
 * AppProjectBrief passed in the intent. A refresh requests offset 0 and replaces the list. A
 * load-more request uses the current list size as the offset and appends. Each response adds its
 * page to the shared list, passes the total count to the adapter and tells the load-more footer
 * whether more pages can follow. A failure shows a toast and hides the footer.
 */
package com.pelroria.yelps.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.adapter.ProjectInvestRecordAdapter;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.entity.AppProjectBrief;
import com.pelroria.yelps.entity.InvestmentChartsVo;
import com.pelroria.yelps.entity.PagingResult;
import com.pelroria.yelps.network.InvestRecordRequest;
import com.pelroria.yelps.tool.ToastUtils;
import com.pelroria.yelps.views.LoadmoreView;
import com.pelroria.yelps.views.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投资记录
 */
public class ProjectInvestRecordActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout rl_back;

	ListView lv_project_invest_record;

	/**
	 * Backs the adapter directly, so its size is also the offset of the next page to fetch.
	 */
	List<InvestmentChartsVo> projectInvestRecords;
	ProjectInvestRecordAdapter projectInvestRecordAdapter;

	LoadmoreView loadmoreView;

	AppProjectBrief appProjectBrief;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_invest_record);

		initView();
	}

	private void initView() {
		appProjectBrief = (AppProjectBrief) getIntent().getSerializableExtra(
				"appProjectBrief");

		projectInvestRecords = new ArrayList<InvestmentChartsVo>();
		projectInvestRecordAdapter = new ProjectInvestRecordAdapter(this,
				projectInvestRecords);

		initRefresh();

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		lv_project_invest_record = (ListView) findViewById(R.id.lv_project_invest_record);

		loadmoreView = new LoadmoreView(lv_project_invest_record,
				new OnLoadmoreListener() {
					@Override
					public void onLoadmore() {
						// With 30 records loaded, for example, the next request asks for
						// recordIndex "30".
						getInvestRecord(false, "" + projectInvestRecords.size());
					}
				}, false);

		lv_project_invest_record.setAdapter(projectInvestRecordAdapter);

		rl_back.setOnClickListener(this);
	}

	@Override
	protected void onReFresh() {
		super.onReFresh();

		// A refresh always restarts from offset 0, and the response handler clears the list
		// because isRefresh is true.
		getInvestRecord(true, "0");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		}
	}

	/**
	 * This requests one page of 15 records. recordIndex is the zero-based offset, sent as a
	 * string.
	 */
	private void getInvestRecord(final boolean isRefresh, String recordIndex) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "15");
		params.put("projectId", appProjectBrief.getProjectId() + "");
		params.put("recordIndex", recordIndex);

		InvestRecordRequest investRecordRequest = new InvestRecordRequest(
				params, new Response.Listener<PagingResult>() {
					@Override
					public void onResponse(
							PagingResult pagingResult) {
						dismisRefresh();

						if (pagingResult != null) {
							// A page shorter than 15, for example 7 records, means the end has
							// been reached, so load-more is marked complete; a full page of 15
							// keeps it available.
							if (pagingResult.getDataList().size() < 15) {
								loadmoreView.loadCompleted();
							} else {
								loadmoreView.showLoadmore();
							}

							// Clearing happens only after a non-null response, so the old records
							// stay on screen if the refresh fails.
							if (isRefresh) {
								projectInvestRecords.clear();
							}

							projectInvestRecords
									.addAll(pagingResult.getDataList());
							// The adapter gets totalNum from the result, not the number of rows
							// loaded so far.
							projectInvestRecordAdapter
									.setTotalAmount(pagingResult.getTotalNum());
							projectInvestRecordAdapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						dismisRefresh();
						ToastUtils.showShort(ProjectInvestRecordActivity.this,
								"申购记录数据获取失败！");
						loadmoreView.hideLoadmore();
					}
				});

		CpdrApplication.getRequestQueue().add(investRecordRequest);
	}
}
