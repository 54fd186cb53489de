/*
 * Fills a pull-to-refresh list with the text messages of the recommended live room. A load is a
 * chain of two requests: the room request answers with roomId and anchorId, and only then is the
 * message request sent with them. The spinner started for the load runs across both requests and
 * is stopped on each way out: no network, no room, error or result. Results replace the list that
 * the adapter holds, and the empty text is set to match what happened.
 */
package com.pelroria.yelps.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.adapter.NewsListAdapter;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.ChatMsg;
import com.pelroria.yelps.entity.ChatRoomPo;
import com.pelroria.yelps.entity.MarketNews;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.network.RecommendChatRoomRequest;
import com.pelroria.yelps.network.ResponseMessageRequest;
import com.pelroria.yelps.tool.DateUtils;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 市场快讯
 * <p>
 * Opened without extras from the news lines of the first page. Those lines show the latest
 * messages of the recommended live room, so this screen loads the same source in full: the
 * recommended room first (URL_RECOMMEND_CHAT_ROOM), then its messages
 * (URL_RECOMMEND_CHAT_ROOM_MSG + roomId + "&anchorId=" + anchorId). Each text message becomes
 * one MarketNews row; tapping a row unfolds the whole text (NewsListAdapter).
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rl_back;
    SwipeRefreshLayout swipe_news;
    ListView lv_news;
    TextView tv_listview_empty;

    NewsListAdapter newsListAdapter;
    /**
     * The same list object is handed to the adapter. It is refilled in place (clear plus addAll)
     * rather than reassigned, so the adapter keeps seeing the current rows.
     */
    List<MarketNews> marketNewses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        initView();
    }

    private void initView() {
        marketNewses = new ArrayList<>();
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        lv_news = (ListView) findViewById(R.id.lv_news);
        tv_listview_empty = (TextView) findViewById(R.id.tv_listview_empty);
        // The layout may have no empty view; every later use goes through setEmptyText, which
        // checks for null.
        if (tv_listview_empty != null) {
            lv_news.setEmptyView(tv_listview_empty);
        }
        newsListAdapter = new NewsListAdapter(this, marketNewses);
        lv_news.setAdapter(newsListAdapter);

        swipe_news = (SwipeRefreshLayout) findViewById(R.id.swipe_news);
        swipe_news.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_red_light,
                android.R.color.holo_blue_light, android.R.color.holo_green_light);
        swipe_news.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNews();
            }
        });

        // The first load is not started by the pull gesture, so the spinner is switched on by
        // hand.
        swipe_news.setRefreshing(true);
        loadNews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Starts a load unless there is no network, in which case the spinner is stopped and the empty
     * text says why.
     */
    private void loadNews() {
        if (NetUtil.getNetworkState(getApplicationContext()) == NetUtil.NETWORN_NONE) {
            ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.no_network));
            setEmptyText(getResources().getString(R.string.no_network));
            // Posted so that a refresh started by the gesture is ended after it has begun.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    swipe_news.setRefreshing(false);
                }
            });
            return;
        }
        RecommendChatRoomRequest recommendChatRoomRequest = new RecommendChatRoomRequest(
                new Response.Listener<ChatRoomPo>() {
                    @Override
                    public void onResponse(ChatRoomPo response) {
                        // A missing room or roomId is not an error: the list is emptied and shows
                        // the no-data text.
                        if (response == null || response.getRoomId() == null) {
                            swipe_news.setRefreshing(false);
                            showNews(new ArrayList<MarketNews>());
                            return;
                        }
                        // The second request is started only from here, so the messages always
                        // belong to the room just returned.
                        getRoomMsgs(response.getRoomId() + "", response.getAnchorId() + "");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipe_news.setRefreshing(false);
                ToastUtils.showShort(NewsActivity.this, "新闻数据获取失败！");
                setEmptyText(getResources().getString(R.string.data_load_erro));
            }
        });
        CpdrApplication.getRequestQueue().add(recommendChatRoomRequest);
    }

    /**
     * Latest messages of the room; only text messages are news (pictures and voice are left out).
     */
    private void getRoomMsgs(String roomId, String anchorId) {
        ResponseMessageRequest responseMessageRequest = new ResponseMessageRequest(Request.Method.POST,
                Urls.URL_RECOMMEND_CHAT_ROOM_MSG + roomId + "&anchorId=" + anchorId,
                new Response.Listener<ResponseMessage>() {
                    @Override
                    public void onResponse(ResponseMessage rm) {
                        // Stopped first, because every branch below ends the load.
                        swipe_news.setRefreshing(false);
                        // A refusal with a message shows that message; either way the empty text
                        // reports a load error and the old rows stay.
                        if (rm == null || !rm.isSuccess()) {
                            if (rm != null) {
                                ToastUtils.showShort(NewsActivity.this, rm.getResultJsonStr());
                            }
                            setEmptyText(getResources().getString(R.string.data_load_erro));
                            return;
                        }
                        try {
                            // The result text is a JSON array of ChatMsg. A parse failure falls
                            // into the catch below.
                            List<ChatMsg> chatMsgs = JSON.parseArray(rm.getResultJsonStr(), ChatMsg.class);
                            List<MarketNews> news = new ArrayList<>();
                            if (chatMsgs != null) {
                                for (ChatMsg chatMsg : chatMsgs) {
                                    // Only messages with a type other than "TEXT" are skipped; a
                                    // message with no type is kept. For types TEXT, IMAGE and
                                    // none, two rows are made.
                                    if (chatMsg.getType() != null && !"TEXT".equals(chatMsg.getType())) {
                                        continue;
                                    }
                                    MarketNews marketNews = new MarketNews();
                                    marketNews.setTime(formatTime(chatMsg.getTime()));
                                    marketNews.setTitle(chatMsg.getContent());
                                    news.add(marketNews);
                                }
                            }
                            showNews(news);
                        } catch (Exception e) {
                            ToastUtils.showShort(NewsActivity.this, "新闻数据获取失败！");
                            setEmptyText(getResources().getString(R.string.data_load_erro));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                swipe_news.setRefreshing(false);
                ToastUtils.showShort(NewsActivity.this, "新闻数据获取失败！");
                setEmptyText(getResources().getString(R.string.data_load_erro));
            }
        }, null);
        CpdrApplication.getRequestQueue().add(responseMessageRequest);
    }

    /**
     * Hour and minute of a message, e.g. "09:30"; empty when the message carries no time.
     */
    private String formatTime(Object time) {
        // A non-null time is handed to hmFormat as it is.
        return time == null ? "" : DateUtils.hmFormat.format(time);
    }

    /**
     * Replaces the list; a reload starts again with every row folded and unread.
     */
    private void showNews(List<MarketNews> news) {
        marketNewses.clear();
        marketNewses.addAll(news);
        newsListAdapter.notifyDataSetChanged();
        // Set after every successful load, so an earlier error text does not stay under an empty
        // list.
        setEmptyText(getResources().getString(R.string.no_data));
    }

    private void setEmptyText(String text) {
        if (tv_listview_empty != null) {
            tv_listview_empty.setText(text);
        }
    }
}
