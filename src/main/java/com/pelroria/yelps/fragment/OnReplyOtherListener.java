package com.pelroria.yelps.fragment;

/**
 * Called when the user replies to another person.
 */
public interface OnReplyOtherListener {
    /**
     * 回复其他的人
     * @param replyMsgId  被回复的消息的ID
     * @param content           回复的内容
     */
    void onReply(String replyMsgId, String content);
}
