// Stands in for the app's server: the rank lists (projects by day and by year, traders by total win and by year return).
package com.pelroria.yelps.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Endpoint handlers; see Backend's routing table for their paths. Each answers a list of RankPo,
 * best first, computed from the projects: rates are fractions (0.1523 is 15.23%), a project's return
 * is its returnRate over its runDays, a trader's figures come from the trader's projects.
 */
final class RankApi {

    private RankApi() {
    }

    /** projectRankDay: running projects by their return per day run. */
    static Object projectsByDay(Call call) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject project : call.store.filter("projects", "projectStatus", "YX")) {
            JSONObject row = projectRow(call.store, project);
            row.put("dayReturnRate", project.getDoubleValue("returnRate") / runDays(project));
            out.add(row);
        }
        return best(out, "dayReturnRate");
    }

    /** projectRankYear: projects that have run (running or ended) by their return per year run. */
    static Object projectsByYear(Call call) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject project : call.store.table("projects")) {
            if (project.getIntValue("runDays") > 0) {
                JSONObject row = projectRow(call.store, project);
                row.put("yearReturnRate", project.getDoubleValue("returnRate") * 365 / runDays(project));
                out.add(row);
            }
        }
        return best(out, "yearReturnRate");
    }

    /** traderRankTotalWin: traders by what their projects have won on the money raised. */
    static Object tradersByTotalWin(Call call) {
        List<JSONObject> out = best(traderRows(call.store), "win");
        for (JSONObject row : out) {
            row.put("totalWin", String.format("%.2f", (Double) row.remove("win")));
        }
        return out;
    }

    /** traderRankYearReturn: traders by the best return of their projects (as on the trader page). */
    static Object tradersByYearReturn(Call call) {
        List<JSONObject> out = traderRows(call.store);
        for (JSONObject row : out) {
            row.remove("win");
        }
        return best(out, "yearReturn");
    }

    private static int runDays(JSONObject project) {
        return Math.max(1, project.getIntValue("runDays"));
    }

    private static List<JSONObject> best(List<JSONObject> rows, String figure) {
        rows.sort(Comparator.comparingDouble((JSONObject r) -> r.getDoubleValue(figure)).reversed());
        return rows;
    }

    private static JSONObject projectRow(Store store, JSONObject project) {
        JSONObject row = Views.pick(project, "projectId", "projectName");
        JSONObject owner = store.trader(project.get("ownerId"));
        if (owner != null) {
            row.put("traderName", owner.getString("traderName"));
            row.put("traderImageUrl", owner.getString("headImgUrl"));
        }
        return row;
    }

    /**
     * Each trader with the money raised by the trader's projects (totalAmount), the best project
     * return (yearReturn) and, as "win", the raised money times the return of each project that has run.
     */
    private static List<JSONObject> traderRows(Store store) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject trader : store.table("traders")) {
            double raised = 0;
            double win = 0;
            double yearReturn = 0;
            for (JSONObject project : store.filter("projects", "ownerId", trader.get("traderId"))) {
                double money = project.getDoubleValue("amount") - project.getDoubleValue("leftAmount");
                raised += money;
                win += money * project.getDoubleValue("returnRate");
                yearReturn = Math.max(yearReturn, project.getDoubleValue("returnRate"));
            }
            JSONObject row = new JSONObject(true);
            row.put("traderId", trader.getString("traderId"));
            row.put("traderName", trader.getString("traderName"));
            row.put("traderHeadImg", trader.getString("headImgUrl"));
            row.put("totalAmount", (int) raised);
            row.put("yearReturn", yearReturn);
            row.put("win", win);
            out.add(row);
        }
        return out;
    }
}
