/*
 * Groups live chat rooms by day: one room for today and a list of rooms for each weekday from
 * Monday to Friday. There is no list for Saturday or Sunday. Each room's ChatRoomPo also carries
 * its own dayOfWeek, and nothing here checks that a room is in the list for that day.
 */
package com.pelroria.yelps.entity;

import java.util.List;

public class LivingInfo {



    /**
     * A single room rather than a list, so only one room can be marked as today's.
     */
    private ChatRoomPo todayLiveChatroom;

    /**
     * Each weekday list is held by reference and is null until set, so readers must handle null as
     * well as an empty list.
     */
    private List<ChatRoomPo> monLiveChatroom;
    private List<ChatRoomPo> tueLiveChatroom;
    private List<ChatRoomPo> wedLiveChatroom;
    private List<ChatRoomPo> thuLiveChatroom;
    private List<ChatRoomPo> friLiveChatroom;

    public ChatRoomPo getTodayLiveChatroom() {
        return todayLiveChatroom;
    }

    public void setTodayLiveChatroom(ChatRoomPo todayLiveChatroom) {
        this.todayLiveChatroom = todayLiveChatroom;
    }

    public List<ChatRoomPo> getMonLiveChatroom() {
        return monLiveChatroom;
    }

    public void setMonLiveChatroom(List<ChatRoomPo> monLiveChatroom) {
        this.monLiveChatroom = monLiveChatroom;
    }

    public List<ChatRoomPo> getTueLiveChatroom() {
        return tueLiveChatroom;
    }

    public void setTueLiveChatroom(List<ChatRoomPo> tueLiveChatroom) {
        this.tueLiveChatroom = tueLiveChatroom;
    }

    public List<ChatRoomPo> getWedLiveChatroom() {
        return wedLiveChatroom;
    }

    public void setWedLiveChatroom(List<ChatRoomPo> wedLiveChatroom) {
        this.wedLiveChatroom = wedLiveChatroom;
    }

    public List<ChatRoomPo> getThuLiveChatroom() {
        return thuLiveChatroom;
    }

    public void setThuLiveChatroom(List<ChatRoomPo> thuLiveChatroom) {
        this.thuLiveChatroom = thuLiveChatroom;
    }

    public List<ChatRoomPo> getFriLiveChatroom() {
        return friLiveChatroom;
    }

    public void setFriLiveChatroom(List<ChatRoomPo> friLiveChatroom) {
        this.friLiveChatroom = friLiveChatroom;
    }
}
