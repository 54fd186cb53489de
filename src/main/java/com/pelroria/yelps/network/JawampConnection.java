/*
 * Keeps one WAMP client for a single chat room and reports its events through a
 * JawampConnectionHandler. The constructor reads the user's identity from CpdrApplication.user and
 * starts init, which builds the client and then opens it and watches its state. Each connected
 * state triggers a sign-in call. The first successful sign-in reports onOpen, and later ones
 * restore subscriptions, restart the one-minute sign-in timer and report onReconnected. The
 * history, subscription and send methods all use client and procedure names that end in roomId.
 * replyHisMsgs is shared between history loading and the live chat listener.
 */
package com.pelroria.yelps.network;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.entity.ChatMsg;
import com.pelroria.yelps.entity.HistoryMsgType;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import ws.wamp.jawampa.PubSubData;
import ws.wamp.jawampa.WampClient;
import ws.wamp.jawampa.WampClientBuilder;
import ws.wamp.jawampa.connection.IWampConnectorProvider;
import ws.wamp.jawampa.transport.netty.NettyWampClientConnectorProvider;

public class JawampConnection {
    private static final String TAG = "JawampConnectionTAG";
    private String wsUri;
    private WampClient client;
    private JawampConnectionHandler mJawampConnectionHandler;
    /**
     * The ids default to 0 and the name to "0" when no user is logged in, and these values are
     * still sent in every call.
     */
    private int roomId = 0;
    private int userId = 0;
    private String userName = "0";
    /**
     * Counts connected states. A count of zero means no connection has succeeded yet, and in that
     * case disconnects are not reported.
     */
    private int connectTimes;
    /**
     * Set after the first successful sign-in that followed a connect. It separates the first open
     * from a reconnection.
     */
    private boolean isInited = false;
    /**
     * Set once the ALL history has been delivered. On reconnect, the ChatMsg subscription is
     * renewed only when this is true.
     */
    private boolean isGetedEveroneChat = false;
    /**
     * Accumulates reply messages from history loads and from live chat. This class never clears
     * it, so each history load adds to the earlier entries.
     */
    private ArrayList<ChatMsg> replyHisMsgs = new ArrayList<>();
    /**
     * Stays null until the first connected or post-connect disconnected state arrives.
     */
    private ConnectStatus currentConnectStatus;
    /**
     * Holds the current sign-in timer. It is replaced on every reconnect, and close shuts it down.
     */
    private ScheduledExecutorService scheduledExecutor;


    public ConnectStatus getCurrentConnectStatus() {
        return currentConnectStatus;
    }

    public JawampConnection(String wsUrl, JawampConnectionHandler mHandler, int roomid) {
        roomId = roomid;
        mJawampConnectionHandler = mHandler;
        wsUri = wsUrl;
        // Without a logged-in user, the defaults stay in place; setUserInfo can fill them in
        // later.
        if (CpdrApplication.user != null) {
            userId = CpdrApplication.user.getUserId();
            userName = CpdrApplication.user.getUserName();
        }
        init();
    }

    private void init() {
        // The client is built on an io thread and opened only after it has been built, so client
        // is still null until onNext runs; calls made before that throw.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                IWampConnectorProvider connectorProvider = new NettyWampClientConnectorProvider();
                try {
                    WampClientBuilder builder = new WampClientBuilder();
                    builder.withConnectorProvider(connectorProvider)
                            .withUri(wsUri)
                            .withRealm("realm1")
                            .withInfiniteReconnects()
                            .withReconnectInterval(1, TimeUnit.SECONDS);
                    client = builder.build();
                    subscriber.onNext(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A build failure goes to an empty onError, so the handler is never told and
                    // client stays null.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer integer) {
                client.open();
                listenConnectStatus();
            }
        });
    }


    private void listenConnectStatus() {
        client.statusChanged().subscribeOn(Schedulers.io()).subscribe(new Subscriber<WampClient.State>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failure of the state stream itself is reported as a close with code 0 and a
                // fixed message.
                mJawampConnectionHandler.onClose(0, "连接异常！");
                Log.e(TAG, " connect lost " + e.toString());
            }

            @Override
            public void onNext(WampClient.State t) {
                if (t instanceof WampClient.ConnectedState) {
                    currentConnectStatus = ConnectStatus.Connected;
                    // Each connected state, including one after an automatic reconnect, raises the
                    // count and signs in again.
                    connectTimes++;
                    signin(true);
                }
                // Only report a disconnect after at least one successful connection
                if (t instanceof WampClient.DisconnectedState) {
                    if (connectTimes > 0) {
                        currentConnectStatus = ConnectStatus.Disconnected;
                        WampClient.DisconnectedState tmp = (WampClient.DisconnectedState) t;
                        // The state's toString text is passed as the reason, and the code is
                        // always 0.
                        mJawampConnectionHandler.onClose(0, tmp.toString());
                        Log.e(TAG, " connect lost " + tmp.toString());
                    }

                }

            }
        });
    }

    private void signin(final boolean afterConnect) {
        // The sign-in arguments are sent in the order room, user id, user name. The timer and
        // setUserInfo send the same call.
        Observable<Object> result = client.call("cn.cpdr.signin", Object.class, roomId, userId, userName);
        result.subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "Completed add with error " + e + "signin-" + roomId);
            }

            @Override
            public void onNext(Object o) {
                System.out.println("Completed add with result " + o);
                // A sign-in that follows no connect only changes the identity; the subscriptions
                // and the timer stay as they are.
                if (!afterConnect) {
                    return;
                }
                if (isInited) {
                    // The previous timer is shut down before a new one starts, so only one sign-in
                    // loop runs after each reconnect.
                    if (scheduledExecutor != null)
                        scheduledExecutor.shutdown();
                    StartSigninSchedule();
                    // The main-message subscription is always renewed. The chat subscription is
                    // renewed only when the full history had been fetched before.
                    if (isGetedEveroneChat) {
                        registNewChatMsgListener();
                    }
                    registNewMainMsgListenner();
                    mJawampConnectionHandler.onReconnected();
                } else {
                    // On the first open, no subscriptions are made here. The caller must call
                    // getHistory or the registration methods after onOpen.
                    mJawampConnectionHandler.onOpen();
                    StartSigninSchedule();
                }
                isInited = true;
            }
        });

    }

    // Repeats the sign-in call every minute
    private void StartSigninSchedule() {
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        // The first repeat runs one minute after scheduling, and each later one runs a minute
        // after the previous run ends.
        scheduledExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                Observable<Object> result = client.call("cn.cpdr.signin", Object.class, roomId, userId, userName);
                result.subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object c) {
                        Log.e("signin result", c.toString());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        System.out.println("Completed add with error " + throwable + "signin-" + roomId);
                    }
                });
            }
        }, 1, 1, TimeUnit.MINUTES);
    }

    public void getHistory(final HistoryMsgType type) {

        // The procedure name carries the room, so for room 12 it is "getHistoryMsg-12". The reply
        // is decoded as a raw list of maps.
        Observable<ArrayList> result = client.call("getHistoryMsg-" + roomId, ArrayList.class, roomId, type, userId);
        result.subscribe(new Action1<ArrayList>() {
            @Override
            public void call(ArrayList msgList) {
                System.out.println(msgList);
                ArrayList<ChatMsg> hisMsgs = new ArrayList<ChatMsg>();
                // Each item is read as a map. If a cast fails or a required field is missing, that
                // item alone is skipped and logged. For example, a "time" value that is absent, or
                // that is not a Long, throws and drops the message.
                for (Object item : msgList) {
                    try {
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> msg = (HashMap<String, Object>) item;
                        ChatMsg chatMsg = new ChatMsg();
                        chatMsg.setMsgId((String) msg.get("msgId"));
                        chatMsg.setTime(new Date((long) msg.get("time")));
                        chatMsg.setUserId((Integer) msg.get("userId"));
                        chatMsg.setUserName((String) msg.get("userName"));
                        chatMsg.setContent((String) msg.get("content"));
                        chatMsg.setType((String) msg.get("type"));
                        chatMsg.setPreUserId((Integer) msg.get("preUserId"));
                        // A message without a type throws here and is skipped. For AUDIO messages
                        // the audio length is read as well.
                        if (chatMsg.getType().equals("AUDIO")) {
                            chatMsg.setAudioTime((Integer) msg.get("audioTime"));
                        }
                        // preTime is optional; the other pre fields are set even when they are
                        // null.
                        if (msg.get("preTime") != null)
                            chatMsg.setPreTime(new Date((long) msg.get("preTime")));
                        chatMsg.setPreUserName((String) msg.get("preUserName"));
                        chatMsg.setPreContent((String) msg.get("preContent"));
                        hisMsgs.add(chatMsg);
                        if (type == HistoryMsgType.ALL) {
                            // A message counts as a reply involving the current user when it has a
                            // non-zero preUserId and the user either wrote it or is the one
                            // answered. With userId 7, a message with userId 3 and preUserId 7 is
                            // kept, and one with preUserId 0 is not.
                            if (chatMsg.getPreUserId() != 0 && (chatMsg.getUserId() == userId || (chatMsg.getPreUserId() == userId))) {
                                System.out.println("HistoryMsg_reply_me" + item);
                                replyHisMsgs.add(chatMsg);
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("HistoryMsg" + item);
                    }
                }
                // Both callbacks fire for every history type. The REPLY callback receives the
                // whole accumulated list, not only this load's replies.
                mJawampConnectionHandler.onHistoryMessages(hisMsgs, type);
                mJawampConnectionHandler.onHistoryMessages(replyHisMsgs, HistoryMsgType.REPLY);
                if (type == HistoryMsgType.ALL) {
                    isGetedEveroneChat = true;
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                System.out.println("Completed add with error " + throwable + "getHistoryMsg-" + roomId);
            }
        });
    }

    public void registNewMainMsgListenner() {
        // The topic is "MainMsg-" plus roomId. The first event argument is re-serialised from
        // Jackson text and parsed with fastjson into a ChatMsg.
        client.makeSubscription("MainMsg-" + roomId).subscribe(new Action1<PubSubData>() {
            @Override
            public void call(PubSubData data) {
                JsonNode msgJson = data.arguments().get(0);
                System.out.println("Received event MainMsg with value " + msgJson.toString());
                ChatMsg msg = JSON.parseObject(msgJson.toString(), ChatMsg.class);
                mJawampConnectionHandler.onMainMsg(msg);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                System.out.println("Completed event MainMsg with error " + throwable);
            }
        });
    }

    public void registNewChatMsgListener() {
        client.makeSubscription("ChatMsg-" + roomId).subscribe(new Action1<PubSubData>() {
            @Override
            public void call(PubSubData data) {
                JsonNode msgJson = data.arguments().get(0);
                ChatMsg msg = JSON.parseObject(msgJson.toString(), ChatMsg.class);
                mJawampConnectionHandler.onChatMsg(msg);
                // The same reply rule as for history is used. When the current user sent the
                // reply, onNewReplyMsg is passed true.
                if (msg.getPreUserId() != 0 && (msg.getUserId() == userId || msg.getPreUserId() == userId)) {
                    replyHisMsgs.add(msg);
                    if (msg.getUserId() != userId) {
                        mJawampConnectionHandler.onNewReplyMsg(false);
                    } else {
                        mJawampConnectionHandler.onNewReplyMsg(true);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                System.out.println("Completed event ChatMsg with error " + throwable);
            }
        });
    }

    public void sendMsg(String content, String preMsgId) {
        // Null or empty content sends nothing, and no callback fires.
        if (!TextUtils.isEmpty(content)) {
            // The message type is always TEXT. The procedure name is "sendMsg-" plus roomId, and
            // the result is only logged.
            Observable<Object> result = client.call("sendMsg" + "-" + roomId, Object.class, userId, ChatMsg.ChatMsgType.TEXT.toString(), content, preMsgId);
            result.subscribe(new Action1<Object>() {
                @Override
                public void call(Object reply) {
                    System.out.print("receive sendMsg reply*************");
                    System.out.print(reply);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    System.out.println("Completed event Send with error " + throwable);
                }
            });
        }

    }

    public void replyMsg(String content, String preMsgId) {
        // A reply is sent exactly like a message with a preMsgId.
        sendMsg(content, preMsgId);
    }

    public void sendMsg(String content) {
        // Sends the message with an empty string as preMsgId.
        sendMsg(content, "");
    }

    public void close() {
        // The client must already have been built, or this call throws. Shutting down the executor
        // stops the periodic sign-in.
        client.close();
        if (scheduledExecutor != null)
            scheduledExecutor.shutdown();
    }

    public void setUserInfo() {
        if (CpdrApplication.user != null) {
            userId = CpdrApplication.user.getUserId();
            userName = CpdrApplication.user.getUserName();
            // The refreshed identity is sent with afterConnect false, so only the sign-in is
            // repeated. Without a user nothing is sent, but the log line is still written.
            signin(false);
        }
        Log.e("loginSucceed", userId + userName + "");
    }
}
