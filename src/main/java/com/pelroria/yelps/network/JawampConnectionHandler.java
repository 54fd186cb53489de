/*
 * Callbacks through which JawampConnection reports opens, reconnects, closes, incoming room and
 * chat messages, reply notices and history lists. Calls arrive on RxJava threads, not necessarily
 * the main thread.
 */
package com.pelroria.yelps.network;

import com.pelroria.yelps.entity.ChatMsg;
import com.pelroria.yelps.entity.HistoryMsgType;

import java.util.ArrayList;

public abstract class JawampConnectionHandler {
    public abstract void onOpen();

    public abstract void onReconnected();

    public abstract void onMainMsg(ChatMsg chatMsg);

    public abstract void onChatMsg(ChatMsg chatMsg);

    public abstract void onNewReplyMsg(boolean isSelf);

    public abstract void onHistoryMessages(ArrayList<ChatMsg> arrayList, HistoryMsgType type);

    public abstract void onClose(int code, String reason);

    public abstract void onMsgSendSucces();
}
