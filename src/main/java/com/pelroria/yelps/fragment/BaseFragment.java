/*
 * Gives subclasses pull-to-refresh on a SwipeRefreshLayout with id swip_fragment found in their
 * view, and calls their onReFresh when a refresh is due. initRefresh must run first: it binds the
 * layout and builds the listener that startRefresh also invokes directly. On destroy, requests
 * tagged DEF on the shared queue are cancelled.
 */
package com.pelroria.yelps.fragment;

import android.app.Fragment;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;

public abstract class BaseFragment extends Fragment {
    private SwipeRefreshLayout swip_fragment;
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    abstract void onReFresh();

    /**
     * 初始化刷新功能
     */
    protected void initRefresh(View view) {
        swip_fragment = (SwipeRefreshLayout) view.findViewById(R.id.swip_fragment);
        swip_fragment.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_red_light,
                android.R.color.holo_blue_light, android.R.color.holo_green_light);
        mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A detached fragment has no activity, so the refresh is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (NetUtil.getNetworkState(getActivity()) != NetUtil.NETWORN_NONE) {
                    // Runs onReFresh 800 ms later on the thread that created the Handler, unless
                    // the fragment has been detached by then.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            onReFresh();
                        }
                    }, 800);
                } else {
                    // Without a network the spinner is turned off at once and onReFresh is not
                    // called.
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.no_network));
                    swip_fragment.setRefreshing(false);
                }
            }
        };
        swip_fragment.setOnRefreshListener(mRefreshListener);
    }

    /**
     * 初始化并开始刷新
     */
    protected void initAndStartRefresh(View view) {
        initRefresh(view);
        startRefresh();
    }

    /**
     * 开始刷新
     */
    protected void startRefresh() {
        if (swip_fragment != null) {
            swip_fragment.setRefreshing(true);
            // setRefreshing only shows the spinner, so the listener is called by hand to start the
            // load.
            mRefreshListener.onRefresh();
        }
    }

    /**
     * 停止刷新
     */
    protected void dismisRefresh() {
        // Does nothing if initRefresh has not run yet.
        if (swip_fragment != null)
            swip_fragment.setRefreshing(false);
    }

    /**
     * 刷新可用
     */
    protected void enableRefresh() {
        // Unlike dismisRefresh, this has no null check and needs initRefresh to have run.
        swip_fragment.setEnabled(true);
    }

    /**
     * 不可用刷新 即刷新不可以用
     */
    protected void disEnableRefresh() {
        swip_fragment.setEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged DEF on the shared queue, not only this fragment's.
        CpdrApplication.getRequestQueue().cancelAll("DEF");
    }
}
