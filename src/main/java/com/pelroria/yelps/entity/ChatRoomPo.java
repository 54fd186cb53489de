/*
 * Holds one chat room's data for display and for Java serialization: the room, its anchor, its
 * latest message and one schedule slot. The schedule fields (day of week, level, live date, start
 * and end times) sit in the same object as the room data, so a room that recurs in a schedule is
 * carried as one object per slot. Every accessor passes its value straight through except
 * getAnchorTag, which reformats the stored text on each read.
 */
package com.pelroria.yelps.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Description: 聊天室实体类
 */
public class ChatRoomPo implements Serializable {
    private Integer roomId;
    private String roomName;
    private Integer anchorId;
    private String anchorName;
    private String anchorImage;
    private String anchorBrief;
    private String anchorTag;
    private String roomBrief;
    private Date creatTime;
    private String roomStatus;
    private String notice;
    private String subject;
    /**
     * The online count is kept as text, so it is shown as received and must be parsed before any
     * arithmetic.
     */
    private String onlineNum;
    /**
     * The time and text of the room's most recent message are stored as a pair, so both should be
     * set from the same message.
     */
    private Date lastestMsgTime;
    private String lastestMsg;

    /**
     * From here down the fields describe one schedule slot, not the room itself.
     */
    private Integer scheduleId;
    /**
     * A primitive int, so an unset day reads as 0 rather than null, and 0 cannot be told apart
     * from a real value of 0.
     */
    private int dayOfWeek;
    private String level;
    private Date stime;
    private Date liveDate;
    private Date etime;

    /**
     * Reads the isTrader flag, which is declared further down and defaults to false until
     * setTrader is called.
     */
    public boolean isTrader() {
        return isTrader;
    }

    public void setTrader(boolean trader) {
        isTrader = trader;
    }

    private boolean isTrader;

    public Integer getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(Integer scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public Integer getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(Integer anchorId) {
        this.anchorId = anchorId;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }

    public String getAnchorImage() {
        return anchorImage;
    }

    public void setAnchorImage(String anchorImage) {
        this.anchorImage = anchorImage;
    }

    public String getAnchorBrief() {
        return anchorBrief;
    }

    public void setAnchorBrief(String anchorBrief) {
        this.anchorBrief = anchorBrief;
    }

    /**
     * Rebuilds the tag text on every call by replacing each comma with two spaces, so "a,b,c"
     * reads back as "a  b  c" while the field keeps the commas. The comma is a regex pattern with
     * no special meaning. A tag must be set before this is read, because a null field makes the
     * call throw NullPointerException.
     */
    public String getAnchorTag() {
        return anchorTag.replaceAll(",", "  ");
    }

    /**
     * Stores the tag unchanged, commas included; the spacing is applied only when it is read.
     */
    public void setAnchorTag(String anchorTag) {
        this.anchorTag = anchorTag;
    }

    public String getRoomBrief() {
        return roomBrief;
    }

    public void setRoomBrief(String roomBrief) {
        this.roomBrief = roomBrief;
    }

    public Date getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(Date creatTime) {
        this.creatTime = creatTime;
    }

    public String getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(String roomStatus) {
        this.roomStatus = roomStatus;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(String onlineNum) {
        this.onlineNum = onlineNum;
    }

    public Date getLastestMsgTime() {
        return lastestMsgTime;
    }

    public void setLastestMsgTime(Date lastestMsgTime) {
        this.lastestMsgTime = lastestMsgTime;
    }

    public String getLastestMsg() {
        return lastestMsg;
    }

    public void setLastestMsg(String lastestMsg) {
        this.lastestMsg = lastestMsg;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public Date getStime() {
        return stime;
    }

    public void setStime(Date stime) {
        this.stime = stime;
    }

    public Date getLiveDate() {
        return liveDate;
    }

    public void setLiveDate(Date liveDate) {
        this.liveDate = liveDate;
    }

    public Date getEtime() {
        return etime;
    }

    public void setEtime(Date etime) {
        this.etime = etime;
    }
}
