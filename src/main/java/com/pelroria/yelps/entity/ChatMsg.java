package com.pelroria.yelps.entity;

import java.util.Date;

/**
 * One chat room message, from the WAMP history call or a MainMsg / ChatMsg topic event.
 * <p>
 * type is the name of a {@link ChatMsgType}; for AUDIO the content is the sound file address and
 * audioTime its length in seconds, for PIC the content is the picture address. A reply carries the
 * message it answers in the pre* fields; preUserId 0 means the message answers nobody.
 * audioPlaying is not sent: the live list sets it while the sound plays.
 */
public class ChatMsg {

    /**
     * Kinds of message content; the name is what travels in the type field.
     */
    public enum ChatMsgType {
        /**
         * Renaming a constant changes the text kept in type, so names must stay in step with what
         * messages carry.
         */
        TEXT, // 文字
        PIC, // 图片
        AUDIO // 语音
    }

    private String msgId; // 消息id
    /**
     * getTime hands out the stored Date itself, so changing the returned object changes this
     * message.
     */
    private Date time; // 发送时间
    private int userId; // 发送人id; a primitive, so == against other ids compares values
    private String userName; // 发送人
    private String content; // 内容
    /**
     * Holds the constant's name as text, so compare against ChatMsgType.AUDIO.name(); a String
     * never equals the enum constant itself.
     */
    private String type; // ChatMsgType name
    /**
     * Whole seconds, e.g. 7 for a seven-second clip; stays 0 for other types unless set.
     */
    private int audioTime; // 语音时长（秒）
    /**
     * A primitive defaults to 0, so a message whose reply fields were never filled reads as not a
     * reply.
     */
    private int preUserId; // 被回复人id, 0 when not a reply
    private String preUserName; // 被回复人
    private Date preTime; // 被回复消息时间
    private String preContent; // 被回复消息内容
    /**
     * Local display state only; a new instance starts false.
     */
    private boolean audioPlaying; // 是否正在播放

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    public int getPreUserId() {
        return preUserId;
    }

    public void setPreUserId(int preUserId) {
        this.preUserId = preUserId;
    }

    public String getPreUserName() {
        return preUserName;
    }

    public void setPreUserName(String preUserName) {
        this.preUserName = preUserName;
    }

    public Date getPreTime() {
        return preTime;
    }

    public void setPreTime(Date preTime) {
        this.preTime = preTime;
    }

    public String getPreContent() {
        return preContent;
    }

    public void setPreContent(String preContent) {
        this.preContent = preContent;
    }

    public boolean isAudioPlaying() {
        return audioPlaying;
    }

    public void setAudioPlaying(boolean audioPlaying) {
        this.audioPlaying = audioPlaying;
    }
}
