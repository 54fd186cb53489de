// Stands in for the app's server: the trader page's endpoints (details, articles, projects, follows).
package com.pelroria.yelps.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Endpoint handlers; see Backend's routing table for their paths. A follow is a row {userId,
 * traderId} of the table "follows"; a trader's declaration and commission income are in
 * "traderProfiles".
 */
final class TraderApi {

    private TraderApi() {
    }

    private static JSONObject trader(Call call) {
        JSONObject trader = call.store.trader(call.require("traderId"));
        if (trader == null) {
            throw new Backend.Fail("达人不存在");
        }
        return trader;
    }

    /**
     * ownerDetail(traderId): OwnerInfo, with the follower count, whether the trader has articles and
     * a room, and from the trader's projects the best return, the largest drawdown and the money
     * raised.
     */
    static Object detail(Call call) {
        JSONObject trader = trader(call);
        Object id = trader.get("traderId");
        JSONObject out = Views.pick(trader, "traderId", "traderName", "headImgUrl", "level", "labels");
        out.put("briefIntroduction", trader.getString("brief"));
        out.put("investmentSystem", trader.getString("tag"));
        JSONObject profile = call.store.find("traderProfiles", "traderId", id);
        if (profile != null) {
            out.put("declaration", profile.getString("declaration"));
            out.put("brokerage", profile.getDoubleValue("brokerage"));
        }
        double yearReturn = 0;
        double maxBack = 0;
        double raised = 0;
        for (JSONObject project : call.store.filter("projects", "ownerId", id)) {
            yearReturn = Math.max(yearReturn, project.getDoubleValue("returnRate"));
            maxBack = Math.max(maxBack, project.getDoubleValue("maxBack"));
            raised += project.getDoubleValue("amount") - project.getDoubleValue("leftAmount");
        }
        out.put("yearReturn", yearReturn);
        out.put("maxBack", maxBack);
        out.put("totalAccumulatedMoney", raised);
        out.put("followCount", call.store.filter("follows", "traderId", id).size());
        out.put("articleExist", !call.store.filter("articles", "authorid", id).isEmpty());
        out.put("chatRoomExist", !call.store.filter("rooms", "anchorId", id).isEmpty());
        return out;
    }

    /** ownerHistoryProject(traderId): AppProjectBrief list of all the trader's projects, newest first. */
    static Object projects(Call call) {
        List<JSONObject> rows = call.store.filter("projects", "ownerId", trader(call).get("traderId"));
        rows.sort(Comparator.comparingLong((JSONObject p) -> p.getLongValue("startSellTime")).reversed());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject project : rows) {
            out.add(Views.projectBrief(call.store, project));
        }
        return out;
    }

    /** ownerArticle(traderId, recordIndex, pageSize): ArticleListResponse of the trader's articles, newest first. */
    static Object articles(Call call) {
        List<JSONObject> rows = call.store.filter("articles", "authorid", trader(call).get("traderId"));
        rows.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue("date")).reversed());
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject article : call.page(rows)) {
            list.add(Views.article(call.store, article));
        }
        JSONObject out = new JSONObject(true);
        out.put("dataList", list);
        out.put("totalNum", rows.size());
        return out;
    }

    private static JSONObject follow(Call call, JSONObject user, JSONObject trader) {
        for (JSONObject row : call.store.filter("follows", "traderId", trader.get("traderId"))) {
            if (row.getString("userId").equals(user.getString("userId"))) {
                return row;
            }
        }
        return null;
    }

    /** traderIsFollow(traderId, userId): "true" or "false". */
    static Object isFollowed(Call call) {
        JSONObject user = call.requireUser();
        return String.valueOf(follow(call, user, trader(call)) != null);
    }

    /** followOwner(traderId, userId): FollowVo with the new follower count. */
    static Object follow(Call call) {
        JSONObject user = call.requireUser();
        JSONObject trader = trader(call);
        if (follow(call, user, trader) != null) {
            throw new Backend.Fail("您已关注该达人");
        }
        JSONObject row = new JSONObject(true);
        row.put("userId", user.get("userId"));
        row.put("traderId", trader.get("traderId"));
        call.store.table("follows").add(row);
        return followVo(call, trader, true);
    }

    /** cancelFollowOwner(traderId, userId): FollowVo with the new follower count. */
    static Object unfollow(Call call) {
        JSONObject user = call.requireUser();
        JSONObject trader = trader(call);
        JSONObject row = follow(call, user, trader);
        if (row == null) {
            throw new Backend.Fail("您尚未关注该达人");
        }
        call.store.table("follows").remove(row);
        return followVo(call, trader, false);
    }

    private static JSONObject followVo(Call call, JSONObject trader, boolean followed) {
        JSONObject out = new JSONObject(true);
        out.put("followCount", String.valueOf(call.store.filter("follows", "traderId", trader.get("traderId")).size()));
        out.put("followStatus", followed);
        return out;
    }
}
