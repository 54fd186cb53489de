// Stands in for the app's server: the store's rows shaped as the app's entity classes read them.
package com.pelroria.yelps.backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Each method answers one entity of com.pelroria.yelps.entity with its property names; times are
 * epoch milliseconds (fastjson reads them into Date fields).
 */
final class Views {

    private Views() {
    }

    /** A copy of the named keys that the row has. */
    static JSONObject pick(JSONObject row, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String key : keys) {
            if (row.containsKey(key)) {
                out.put(key, row.get(key));
            }
        }
        return out;
    }

    /** BannerInfo */
    static JSONObject banner(JSONObject banner) {
        return pick(banner, "imgUrl", "refUrl");
    }

    /** TraderInfoVo */
    static JSONObject trader(JSONObject trader) {
        JSONObject out = pick(trader, "traderName", "headImgUrl", "level", "tag", "labels");
        out.put("traderId", trader.getString("traderId"));
        return out;
    }

    /** AppProjectBrief, with the owner's name, picture and level and the selling progress. */
    static JSONObject projectBrief(Store store, JSONObject project) {
        JSONObject out = pick(project, "projectId", "projectName", "projectType", "projectStatus", "mjStatus",
                "ownerId", "amount", "leftAmount", "ensureReturn", "investorRevenueShare", "loseLimit", "period",
                "returnRate", "runDays", "leftDays", "stockHoldingRate", "tradeSuspened", "newInvesterProject",
                "startSellTime");
        JSONObject owner = store.trader(project.get("ownerId"));
        if (owner != null) {
            out.put("ownerName", owner.getString("traderName"));
            out.put("ownerHeadImg", owner.getString("headImgUrl"));
            out.put("ownerLevel", owner.getString("level"));
        }
        double amount = project.getDoubleValue("amount");
        double sold = amount - project.getDoubleValue("leftAmount");
        out.put("sellingProgress", amount > 0 ? Math.round(sold / amount * 10000) / 10000.0 : 0);
        return out;
    }

    /** ArticleInfo, with the author's name and picture and the number of comments. */
    static JSONObject article(Store store, JSONObject article) {
        JSONObject out = pick(article, "id", "articletitle", "summary", "authorid", "picUrl", "readnum",
                "thumbsnum", "mark", "markDesc");
        JSONObject author = store.trader(article.get("authorid"));
        if (author != null) {
            out.put("authorname", author.getString("traderName"));
            out.put("authorimg", author.getString("headImgUrl"));
        }
        out.put("dateStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(article.getLongValue("date"))));
        out.put("commentNum", store.filter("articleComments", "articleId", article.get("id")).size());
        return out;
    }

    /** ChatRoomPo of a room: the anchor's details and the room's latest message. */
    static JSONObject room(Store store, JSONObject room) {
        JSONObject out = pick(room, "roomId", "roomName", "anchorId", "roomBrief", "creatTime", "roomStatus",
                "notice", "subject");
        int roomId = room.getIntValue("roomId");
        out.put("onlineNum", String.valueOf(room.getIntValue("onlineNum") + Chat.online(roomId)));
        JSONObject anchor = store.trader(room.get("anchorId"));
        if (anchor != null) {
            out.put("anchorName", anchor.getString("traderName"));
            out.put("anchorImage", anchor.getString("headImgUrl"));
            out.put("anchorBrief", anchor.getString("brief"));
            out.put("anchorTag", anchor.getString("labels"));
            out.put("level", anchor.getString("level"));
        }
        List<JSONObject> messages = store.filter("roomMessages", "roomId", roomId);
        if (!messages.isEmpty()) {
            JSONObject latest = messages.get(messages.size() - 1);
            out.put("lastestMsg", latest.getString("content"));
            out.put("lastestMsgTime", latest.get("time"));
        }
        return out;
    }

    /**
     * ChatRoomPo of one schedule slot in the week that starts on the given Monday: the room, the
     * slot's day, times and subject, and a status from the clock (LIVING between start and end,
     * ENDED after, SUSPEND before).
     */
    static JSONObject slot(Store store, JSONObject schedule, Calendar monday, long now) {
        JSONObject out = room(store, store.find("rooms", "roomId", schedule.get("roomId")));
        int day = schedule.getIntValue("dayOfWeek");
        Calendar date = (Calendar) monday.clone();
        date.add(Calendar.DATE, day - 1);
        long start = at(date, schedule.getString("stime"));
        long end = at(date, schedule.getString("etime"));
        out.put("scheduleId", schedule.get("scheduleId"));
        out.put("dayOfWeek", day);
        out.put("liveDate", date.getTimeInMillis());
        out.put("stime", start);
        out.put("etime", end);
        out.put("subject", schedule.getString("subject"));
        out.put("roomStatus", now < start ? "SUSPEND" : now < end ? "LIVING" : "ENDED");
        return out;
    }

    private static long at(Calendar day, String hourMinute) {
        Calendar c = (Calendar) day.clone();
        String[] parts = hourMinute.split(":");
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        return c.getTimeInMillis();
    }

    /**
     * ChatMsg, also the map that the chat procedures and topics carry: time in milliseconds (a long),
     * userId and preUserId numbers (0 when the message answers nobody).
     */
    static JSONObject chatMsg(Store store, JSONObject msg) {
        JSONObject out = pick(msg, "msgId", "content", "type");
        out.put("time", msg.getLongValue("time"));
        out.put("userId", msg.getIntValue("userId"));
        out.put("userName", store.nameOf(msg.getIntValue("userId")));
        out.put("audioTime", msg.getIntValue("audioTime"));
        out.put("preUserId", 0);
        JSONObject pre = store.find("roomMessages", "msgId", msg.getString("preMsgId"));
        if (pre != null) {
            out.put("preUserId", pre.getIntValue("userId"));
            out.put("preUserName", store.nameOf(pre.getIntValue("userId")));
            out.put("preTime", pre.getLongValue("time"));
            out.put("preContent", pre.getString("content"));
        }
        return out;
    }

    /** User, as the login and registration answers carry it. */
    static JSONObject user(Store store, JSONObject user) {
        JSONObject out = pick(user, "userId", "userName", "phoneNo");
        out.put("gestureKey", user.getString("gestureKey") == null ? "" : user.getString("gestureKey"));
        out.put("gestureKeyErrorTimes", "0");
        out.put("moneyInfo", money(store, user));
        return out;
    }

    /**
     * MoneyInfo: the stored balances, the amount in projects that have not ended and the total of
     * floating and returned winnings.
     */
    static JSONObject money(Store store, JSONObject user) {
        JSONObject money = user.getJSONObject("money");
        JSONObject out = pick(money, "availableBalance", "floatWin", "returnedWin", "totalCashIn", "totalCashOut",
                "tyjAmount", "expAmount", "isDzf");
        double investing = 0;
        for (JSONObject investment : store.filter("investments", "userId", user.get("userId"))) {
            JSONObject project = store.find("projects", "projectId", investment.get("projectId"));
            if (project != null && !"JS".equals(project.getString("projectStatus"))) {
                investing += investment.getDoubleValue("amount");
            }
        }
        out.put("investingAmount", investing);
        out.put("totalWinAmount", money.getDoubleValue("floatWin") + money.getDoubleValue("returnedWin"));
        return out;
    }

    /** PersonalInformation */
    static JSONObject personal(JSONObject user) {
        return pick(user, "userName", "realName", "cardNum", "phoneNo", "isShiming", "sinaStatus", "darenStatus",
                "projectStatus", "payPassword");
    }
}
