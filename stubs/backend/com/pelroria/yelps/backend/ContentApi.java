// Stands in for the app's server: the endpoints for projects, traders, articles and live rooms.
package com.pelroria.yelps.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Endpoint handlers; see Backend's routing table for their paths.
 */
final class ContentApi {

    private static final List<String> STATUS_ORDER = Arrays.asList("MJ", "YX", "JS");
    private static final String[] WEEK = {"mon", "tue", "wed", "thu", "fri"};

    private ContentApi() {
    }

    /** banners: BannerInfo list. */
    static Object banners(Call call) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject banner : call.store.table("banners")) {
            out.add(Views.banner(banner));
        }
        return out;
    }

    /** recommendTrader: TraderInfoVo list of the recommended traders. */
    static Object recommendTraders(Call call) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject trader : call.store.filter("traders", "recommend", true)) {
            out.add(Views.trader(trader));
        }
        return out;
    }

    /** projects (home page): AppProjectBrief page of the raising, then running projects. */
    static Object hotProjects(Call call) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject project : call.store.table("projects")) {
            if (!"JS".equals(project.getString("projectStatus"))) {
                rows.add(project);
            }
        }
        rows.sort(byStatusThenNewest());
        return briefs(call, call.page(rows));
    }

    /**
     * projectList: AppProjectBrief page. status ALL|MJ|YX|JS; type ALL|GL|TY|WY|DX, or FOLLOWED for
     * the projects the user invested in; orderBy ALL (raising, running, ended, newest first), RETURN
     * (highest return first), START_TIME (newest first) or MAX_BACK (smallest drawdown first).
     */
    static Object projectList(Call call) {
        String status = call.param("status", "ALL");
        String type = call.param("type", "ALL");
        Set<String> followed = new HashSet<>();
        if ("FOLLOWED".equals(type)) {
            JSONObject user = call.user();
            if (user != null) {
                for (JSONObject investment : call.store.filter("investments", "userId", user.get("userId"))) {
                    followed.add(investment.getString("projectId"));
                }
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject project : call.store.table("projects")) {
            boolean statusOk = "ALL".equals(status) || status.equals(project.getString("projectStatus"));
            boolean typeOk = "ALL".equals(type) || type.equals(project.getString("projectType"))
                    || followed.contains(project.getString("projectId"));
            if (statusOk && typeOk) {
                rows.add(project);
            }
        }
        switch (call.param("orderBy", "ALL")) {
            case "RETURN":
                rows.sort(Comparator.comparingDouble((JSONObject p) -> p.getDoubleValue("returnRate")).reversed());
                break;
            case "START_TIME":
                rows.sort(newest());
                break;
            case "MAX_BACK":
                rows.sort(Comparator.comparingDouble((JSONObject p) -> p.getDoubleValue("maxBack")));
                break;
            default:
                rows.sort(byStatusThenNewest());
                break;
        }
        return briefs(call, call.page(rows));
    }

    private static Comparator<JSONObject> newest() {
        return Comparator.comparingLong((JSONObject p) -> p.getLongValue("startSellTime")).reversed();
    }

    private static Comparator<JSONObject> byStatusThenNewest() {
        return Comparator.comparingInt((JSONObject p) -> STATUS_ORDER.indexOf(p.getString("projectStatus")))
                .thenComparing(newest());
    }

    private static List<JSONObject> briefs(Call call, List<JSONObject> projects) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject project : projects) {
            out.add(Views.projectBrief(call.store, project));
        }
        return out;
    }

    /** recommendArticle: ArticleInfo list of the recommended articles, newest first. */
    static Object recommendArticles(Call call) {
        List<JSONObject> rows = call.store.filter("articles", "recommend", true);
        rows.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue("date")).reversed());
        return articleList(call, rows);
    }

    /**
     * traderArticle: ArticleListResponse {dataList, totalNum}, a page of all articles ordered by
     * orderby: "date" (newest first) or "readNum" (most read first).
     */
    static Object articles(Call call) {
        List<JSONObject> rows = new ArrayList<>(call.store.table("articles"));
        String key = "readNum".equals(call.param("orderby")) ? "readnum" : "date";
        rows.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue(key)).reversed());
        JSONObject out = new JSONObject(true);
        out.put("dataList", articleList(call, call.page(rows)));
        out.put("totalNum", rows.size());
        return out;
    }

    private static List<JSONObject> articleList(Call call, List<JSONObject> articles) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject article : articles) {
            out.add(Views.article(call.store, article));
        }
        return out;
    }

    /** recommendChatRoom: ChatRoomPo of the recommended room (a live one first). */
    static Object recommendRoom(Call call) {
        List<JSONObject> rooms = call.store.filter("rooms", "recommend", true);
        if (rooms.isEmpty()) {
            rooms = call.store.table("rooms");
        }
        if (rooms.isEmpty()) {
            throw new Backend.Fail("暂无直播间");
        }
        JSONObject chosen = rooms.get(0);
        for (JSONObject room : rooms) {
            if ("LIVING".equals(room.getString("roomStatus"))) {
                chosen = room;
                break;
            }
        }
        return Views.room(call.store, chosen);
    }

    /**
     * recommendChatRoomMsg?roomId=..&anchorId=..: ChatMsg list of the room's latest text messages
     * (the anchor's only when anchorId is given), newest first by their time, at most pageSize (10).
     */
    static Object recommendRoomMessages(Call call) {
        JSONObject room = call.store.find("rooms", "roomId", call.require("roomId"));
        if (room == null) {
            throw new Backend.Fail("直播间不存在");
        }
        String anchorId = call.param("anchorId");
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> messages = call.store.filter("roomMessages", "roomId", room.get("roomId"));
        messages.removeIf(msg -> !"TEXT".equals(msg.getString("type")));
        messages.sort(Comparator.comparingLong((JSONObject msg) -> msg.getLongValue("time")));
        for (int i = messages.size() - 1; i >= 0 && out.size() < call.intParam("pageSize", 10); i--) {
            JSONObject msg = messages.get(i);
            if (anchorId == null || anchorId.equals(msg.getString("userId"))) {
                out.add(Views.chatMsg(call.store, msg));
            }
        }
        return out;
    }

    /**
     * livingInfo: LivingInfo of this week (Monday to Friday, the week that Sunday ends): the rooms of
     * each weekday's schedule, and today's room (today's slot that has not ended, else today's last,
     * else the last slot before today, else the first of the week).
     */
    static Object livingInfo(Call call) {
        long now = System.currentTimeMillis();
        Calendar monday = Calendar.getInstance();
        int today = (monday.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // Monday 1 .. Sunday 7
        monday.add(Calendar.DATE, 1 - today);
        monday.set(Calendar.HOUR_OF_DAY, 0);
        monday.set(Calendar.MINUTE, 0);
        monday.set(Calendar.SECOND, 0);
        monday.set(Calendar.MILLISECOND, 0);
        List<JSONObject> slots = new ArrayList<>();
        for (JSONObject schedule : call.store.table("schedules")) {
            slots.add(Views.slot(call.store, schedule, monday, now));
        }
        slots.sort(Comparator.comparingLong((JSONObject s) -> s.getLongValue("stime")));
        if (slots.isEmpty()) {
            throw new Backend.Fail("暂无直播安排");
        }
        JSONObject out = new JSONObject(true);
        JSONObject todays = null;
        for (JSONObject slot : slots) {
            int day = slot.getIntValue("dayOfWeek");
            if (day > today) {
                break;
            }
            todays = slot;
            if (day == today && slot.getLongValue("etime") > now) {
                break;
            }
        }
        out.put("todayLiveChatroom", todays == null ? slots.get(0) : todays);
        for (int day = 1; day <= WEEK.length; day++) {
            List<JSONObject> rooms = new ArrayList<>();
            for (JSONObject slot : slots) {
                if (slot.getIntValue("dayOfWeek") == day) {
                    rooms.add(slot);
                }
            }
            out.put(WEEK[day - 1] + "LiveChatroom", rooms);
        }
        return out;
    }
}
