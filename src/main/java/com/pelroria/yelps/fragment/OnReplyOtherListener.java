package com.pelroria.yelps.fragment;

/**
 * Called when the user replies to another person.
 */
public interface OnReplyOtherListener {
    /**
     * 回复其他的人
     * @param replyName   被回复的人的名字
     * @param content           回复的内容
     */
    void onReply(String replyName, String content);
}
