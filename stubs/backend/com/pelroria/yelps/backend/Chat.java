// Stands in for the app's chat server: a WAMP router (jawampa, realm1) on Urls.DOMAIN_WEB_SOCKET with the room procedures.
package com.pelroria.yelps.backend;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.pelroria.yelps.constance.Urls;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import ws.wamp.jawampa.ApplicationError;
import ws.wamp.jawampa.Request;
import ws.wamp.jawampa.WampClient;
import ws.wamp.jawampa.WampClientBuilder;
import ws.wamp.jawampa.WampRouter;
import ws.wamp.jawampa.WampRouterBuilder;
import ws.wamp.jawampa.transport.netty.NettyWampClientConnectorProvider;
import ws.wamp.jawampa.transport.netty.SimpleWampWebsocketListener;

/**
 * The router listens at the host, port and path of Urls.DOMAIN_WEB_SOCKET. A backend
 * client of the router provides what network/JawampConnection calls:
 * <ul>
 * <li>cn.cpdr.signin(roomId, userId, userName): marks the user online in the room; answers
 * {roomId, userId, onlineNum}.</li>
 * <li>getHistoryMsg-&lt;roomId&gt;(roomId, type, userId): the room's messages, oldest first (at most
 * 50), as ChatMsg maps; type ALL, ANCHOR (the anchor's) or REPLY (replies by or to the user).</li>
 * <li>sendMsg-&lt;roomId&gt;(userId, type, content, preMsgId): stores the message of a signed-up user
 * and publishes it on ChatMsg-&lt;roomId&gt; (and on MainMsg-&lt;roomId&gt; when the anchor sent it);
 * answers the new msgId.</li>
 * </ul>
 */
final class Chat {

    private static final String REALM = "realm1";
    private static final String READY = "cn.cpdr.backend.ready";
    private static final Map<Integer, Set<Integer>> ONLINE = new ConcurrentHashMap<>();
    private static WampClient client;

    private Chat() {
    }

    static void start() throws Exception {
        URI uri = URI.create(Urls.DOMAIN_WEB_SOCKET);
        WampRouter router = new WampRouterBuilder().addRealm(REALM).build();
        new SimpleWampWebsocketListener(router, uri,
                null).start();
        client = new WampClientBuilder()
                .withConnectorProvider(new NettyWampClientConnectorProvider())
                .withUri(Urls.DOMAIN_WEB_SOCKET)
                .withRealm(REALM)
                .withInfiniteReconnects()
                .withReconnectInterval(1, TimeUnit.SECONDS)
                .build();
        client.statusChanged().subscribe(state -> {
            if (state instanceof WampClient.ConnectedState) {
                register();
            }
        });
        client.open();
        // Procedures register in order, so once the last one answers the others are there too.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            try {
                client.call(READY).timeout(1, TimeUnit.SECONDS).toBlocking().first();
                return;
            } catch (RuntimeException notYet) {
                if (System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException("chat procedures not registered", notYet);
                }
                Thread.sleep(50);
            }
        }
    }

    /** Registers the procedures of every room, then READY. */
    private static void register() {
        List<Integer> rooms = new ArrayList<>();
        synchronized (Backend.LOCK) {
            for (JSONObject room : Backend.store.table("rooms")) {
                rooms.add(room.getInteger("roomId"));
            }
        }
        provide("cn.cpdr.signin", Chat::signin);
        for (final Integer roomId : rooms) {
            provide("getHistoryMsg-" + roomId, request -> history(roomId, request));
            provide("sendMsg-" + roomId, request -> send(roomId, request));
        }
        provide(READY, request -> request.reply("ok"));
    }

    private static void provide(String procedure, final Action1<Request> action) {
        client.registerProcedure(procedure).subscribe(request -> {
            try {
                synchronized (Backend.LOCK) {
                    action.call(request);
                }
            } catch (RuntimeException e) {
                try {
                    request.replyError("cn.cpdr.error", String.valueOf(e.getMessage()));
                } catch (ApplicationError ignored) {
                    // the caller is gone
                }
            }
        }, Throwable::printStackTrace);
    }

    static void reset() {
        ONLINE.clear();
    }

    /** How many signed-in users are online in the room. */
    static int online(int roomId) {
        Set<Integer> users = ONLINE.get(roomId);
        return users == null ? 0 : users.size();
    }

    private static void signin(Request request) {
        ArrayNode args = request.arguments();
        int roomId = args.get(0).asInt();
        int userId = args.get(1).asInt();
        if (userId > 0) {
            ONLINE.computeIfAbsent(roomId, id -> ConcurrentHashMap.newKeySet()).add(userId);
        }
        JSONObject room = Backend.store.find("rooms", "roomId", roomId);
        Map<String, Object> answer = new HashMap<>();
        answer.put("roomId", roomId);
        answer.put("userId", userId);
        answer.put("onlineNum", (room == null ? 0 : room.getIntValue("onlineNum")) + online(roomId));
        request.reply(answer);
    }

    private static void history(int roomId, Request request) {
        String type = request.arguments().get(1).asText();
        int userId = request.arguments().get(2).asInt();
        Store store = Backend.store;
        JSONObject room = store.find("rooms", "roomId", roomId);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject msg : store.filter("roomMessages", "roomId", roomId)) {
            JSONObject view = Views.chatMsg(store, msg);
            boolean wanted;
            if ("ANCHOR".equals(type)) {
                wanted = room != null && view.getIntValue("userId") == room.getIntValue("anchorId");
            } else if ("REPLY".equals(type)) {
                wanted = view.getIntValue("preUserId") != 0
                        && (view.getIntValue("userId") == userId || view.getIntValue("preUserId") == userId);
            } else {
                wanted = true;
            }
            if (wanted) {
                out.add(view);
            }
        }
        request.reply(new ArrayList<Object>(out.subList(Math.max(0, out.size() - 50), out.size())));
    }

    private static void send(int roomId, Request request) {
        ArrayNode args = request.arguments();
        int userId = args.get(0).asInt();
        String content = args.get(2).asText();
        Store store = Backend.store;
        JSONObject room = store.find("rooms", "roomId", roomId);
        boolean anchor = room != null && userId == room.getIntValue("anchorId");
        if (store.user(userId) == null && !anchor) {
            throw new IllegalArgumentException("请先登录");
        }
        JSONObject msg = new JSONObject(true);
        msg.put("msgId", String.valueOf(store.nextId("roomMessages", "msgId")));
        msg.put("roomId", roomId);
        msg.put("time", System.currentTimeMillis());
        msg.put("userId", userId);
        msg.put("type", args.get(1).asText("TEXT"));
        msg.put("content", content);
        String preMsgId = args.size() > 3 ? args.get(3).asText() : "";
        if (store.find("roomMessages", "msgId", preMsgId) != null) {
            msg.put("preMsgId", preMsgId);
        }
        store.table("roomMessages").add(msg);
        JSONObject view = Views.chatMsg(store, msg);
        client.publish("ChatMsg-" + roomId, view);
        if (anchor) {
            client.publish("MainMsg-" + roomId, view);
        }
        request.reply(msg.getString("msgId"));
    }
}
