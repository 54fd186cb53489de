/*
 * Shows the list of friends the current user has invited. initView binds an adapter to an empty
 * list and an empty-view placeholder, then, if a network is available, shows a progress dialog and
 * calls getData. getData posts the user id through the app's Volley queue. Its response listener
 * closes the dialog, parses the reply in two steps into MyInviteFriends, appends the registered
 * friends to the adapter's list and refreshes the list view. Failures show a toast instead.
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.adapter.InviteFriendsListAdapter;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.FriendsInfo;
import com.pelroria.yelps.entity.MyInviteFriends;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.network.MyStringRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;
import com.pelroria.yelps.views.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 查看邀请好友
 */
public class CheckInvitedFriendsActivity extends Activity implements View.OnClickListener {

    RelativeLayout rl_back;
    MyInviteFriends myInviteFriends;
    ProgressDialog mDialog;
    ListView lv_invite_friends;
    InviteFriendsListAdapter inviteFriendsListAdapter;
    RelativeLayout layoutFooter;
    /**
     * 存放邀请好友信息的ArrayList
     */
    ArrayList<FriendsInfo> inviteFriendArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_invited_friends);
        initView();
    }

    private void initView() {

        inviteFriendArrayList = new ArrayList<>();

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        layoutFooter = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.footer, null);

        lv_invite_friends = (ListView) findViewById(R.id.lv_invite_friends);
        // The placeholder shows whenever the list has no rows: before the reply arrives, when
        // there is no network, and when the reply has no friends.
        lv_invite_friends.setEmptyView(findViewById(R.id.tv_listview_empty));

        inviteFriendsListAdapter = new InviteFriendsListAdapter(CheckInvitedFriendsActivity.this, inviteFriendArrayList);
        lv_invite_friends.setAdapter(inviteFriendsListAdapter);

        //进行网络判断
        if (NetUtil.getNetworkState(CheckInvitedFriendsActivity.this) != NetUtil.NETWORN_NONE) {
            mDialog = MyProgressDialog.getProgressDialog(CheckInvitedFriendsActivity.this);
            mDialog.show();
            getData();
        } else {
            ToastUtils.showShort(CheckInvitedFriendsActivity.this, getResources().getString(R.string.no_network));
        }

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
     * Posts a single "userId" parameter taken from CpdrApplication.user, so a user must already be
     * set when this screen opens.
     */
    private void getData() {

        Map<String, String> map = new HashMap<>();
        MyStringRequest inviteFriendsRequest = null;

        map.put("userId", "" + CpdrApplication.user.getUserId());

        inviteFriendsRequest = new MyStringRequest(MyStringRequest.Method.POST, Urls.URL_INVITE_FRIENDS, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                // The dialog is dismissed before parsing, so it closes even when parsing throws
                // and the catch block runs.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                try {
                    ResponseMessage responseMessage = JSON.parseObject(s, ResponseMessage.class);
                    if (responseMessage.isSuccess()) {

                        // The payload is nested: the wrapper's result field is itself a JSON
                        // string and is parsed again here.
                        myInviteFriends = JSON.parseObject(responseMessage.getResultJsonStr(), MyInviteFriends.class);

                        // Appends rather than replaces, so each successful reply adds its friends
                        // after any rows already in the list.
                        inviteFriendArrayList.addAll(myInviteFriends.getFriendsRegisters());
                        inviteFriendsListAdapter.notifyDataSetChanged();

                    } else {

                        // On a failed reply, the result string is shown directly to the user as
                        // the error message.
                        ToastUtils.showShort(CheckInvitedFriendsActivity.this, responseMessage.getResultJsonStr());
                    }

                } catch (Exception e) {

                    // Any exception in this block ends up here, including malformed JSON or a
                    // failure while adding the friends list.
                    ToastUtils.showShort(CheckInvitedFriendsActivity.this, "奖励数据获取失败！");


                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showShort(CheckInvitedFriendsActivity.this, "奖励获取失败！");
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }

            }
        }, map);

        // The call is asynchronous: this method returns at once, and the listeners above run when
        // Volley delivers the reply.
        CpdrApplication.getRequestQueue().add(inviteFriendsRequest);
    }
}
