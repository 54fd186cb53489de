// Stands in for the app's server: the endpoints of one project (detail, FAQ, records, chart, holdings) and its investing page.
package com.pelroria.yelps.backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Endpoint handlers; see Backend's routing table for their paths. Terms that the project rows do
 * not hold (lead amount, minimum investment, limits) come from the seed's projectTerms by type;
 * chart points, holdings (stocks with their current price) and stock transactions from chartPoints,
 * holdings and stockTransactions. Investments made on the investing page join the investments table.
 */
final class ProjectApi {

    private ProjectApi() {
    }

    private static JSONObject project(Call call) {
        JSONObject project = call.store.find("projects", "projectId", call.require("projectId"));
        if (project == null) {
            throw new Backend.Fail("合买计划不存在");
        }
        return project;
    }

    private static JSONObject terms(Store store, JSONObject project) {
        JSONObject terms = store.find("projectTerms", "projectType", project.getString("projectType"));
        return terms != null ? terms : new JSONObject();
    }

    /** projectInfo(projectId): AppProjectBrief. */
    static Object brief(Call call) {
        return Views.projectBrief(call.store, project(call));
    }

    /** projectDetail(projectId): ProjectDetailsVo, the project's terms. */
    static Object detail(Call call) {
        JSONObject project = project(call);
        JSONObject terms = terms(call.store, project);
        JSONObject out = Views.pick(project, "projectId", "projectName", "projectType", "projectStatus", "loseLimit",
                "ensureReturn");
        out.putAll(Views.pick(terms, "returnShare", "minInvestAmount", "advanceStopReturnLimit", "managementCostLimit",
                "traderCloseOutLimit"));
        out.put("investorReturnShare", project.getIntValue("investorRevenueShare"));
        out.put("leadAmount", Math.round(project.getDoubleValue("amount") * terms.getDoubleValue("leadRate")));
        out.put("canInvestedAmount", project.getIntValue("leftAmount"));
        out.put("runningTimeLimit", project.getIntValue("period"));
        out.put("traderId", project.getIntValue("ownerId"));
        JSONObject owner = call.store.trader(project.get("ownerId"));
        out.put("traderName", owner == null ? "" : owner.getString("traderName"));
        return out;
    }

    /** projectFaq: FAQData list. */
    static Object faq(Call call) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : call.store.table("projectFaqs")) {
            out.add(Views.pick(row, "questionTitle", "content", "url"));
        }
        return out;
    }

    /** projectInvestRecord(projectId, pageSize, recordIndex): PagingResult of InvestmentChartsVo, newest first. */
    static Object investRecords(Call call) {
        List<JSONObject> rows = call.store.filter("investments", "projectId", project(call).get("projectId"));
        rows.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("time")).reversed());
        List<JSONObject> data = new ArrayList<>();
        for (JSONObject row : call.page(rows)) {
            JSONObject vo = new JSONObject(true);
            JSONObject user = call.store.user(row.get("userId"));
            vo.put("userName", user == null ? "" : user.getString("userName"));
            vo.put("investTime", row.getLongValue("time"));
            vo.put("amount", row.getIntValue("amount"));
            data.add(vo);
        }
        int size = Math.max(1, call.intParam("pageSize", 10));
        JSONObject out = new JSONObject(true);
        out.put("dataList", data);
        out.put("totalNum", rows.size());
        out.put("totalPageSize", (rows.size() + size - 1) / size);
        out.put("currentPageIndex", call.intParam("recordIndex", 0) / size);
        return out;
    }

    /**
     * projectChart(projectId): ProjectReturnChartVo from the project's chart points (returns in
     * percent): the y range rounded outward, the largest fall from a peak, the return per year over
     * the days run and the lead over the HS300 at the last point.
     */
    static Object chart(Call call) {
        JSONObject project = project(call);
        List<JSONObject> points = call.store.filter("chartPoints", "projectId", project.get("projectId"));
        points.sort(Comparator.comparingLong((JSONObject p) -> p.getLongValue("date")));
        List<String> dates = new ArrayList<>();
        List<Float> returns = new ArrayList<>();
        List<Float> hs300 = new ArrayList<>();
        List<Integer> holding = new ArrayList<>();
        double min = 0, max = 0, peak = 1, maxBack = 0;
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        for (JSONObject point : points) {
            float r = point.getFloatValue("returnRate");
            float h = point.getFloatValue("hs300ReturnRate");
            dates.add(format.format(new Date(point.getLongValue("date"))));
            returns.add(r);
            hs300.add(h);
            holding.add(point.getIntValue("holdingRate"));
            min = Math.min(min, Math.min(r, h));
            max = Math.max(max, Math.max(r, h));
            peak = Math.max(peak, 1 + r / 100.0);
            maxBack = Math.max(maxBack, (peak - (1 + r / 100.0)) / peak);
        }
        JSONObject out = new JSONObject(true);
        out.put("dealDateList", dates);
        out.put("returnRateList", returns);
        out.put("hs300ReturnRateList", hs300);
        out.put("holdingRateList", holding);
        out.put("minY", (int) Math.floor(min));
        out.put("maxY", (int) Math.ceil(max));
        out.put("maxBack", Math.round(maxBack * 10000) / 10000.0);
        double last = returns.isEmpty() ? 0 : returns.get(returns.size() - 1);
        double lastHs300 = hs300.isEmpty() ? 0 : hs300.get(hs300.size() - 1);
        out.put("yearReturnRate", last / 100 * 365 / Math.max(1, project.getIntValue("runDays")));
        out.put("vsHs300Return", (last - lastHs300) / 100);
        return out;
    }

    /** holdingQueryAbility(projectId): succeeds for a user who invested in the project. */
    static Object holdingAbility(Call call) {
        JSONObject project = project(call);
        JSONObject user = call.requireUser();
        for (JSONObject investment : call.store.filter("investments", "userId", user.get("userId"))) {
            if (project.getString("projectId").equals(investment.getString("projectId"))) {
                return "有权查看";
            }
        }
        throw new Backend.Fail("仅申购了该合买计划的用户可以查看仓位");
    }

    /**
     * projectHoldingRate(projectId): HoldingInfo list: each stock's share of the project's amount
     * and its return since bought, both in percent at the current price.
     */
    static Object holdings(Call call) {
        JSONObject project = project(call);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : call.store.filter("holdings", "projectId", project.get("projectId"))) {
            JSONObject info = Views.pick(row, "stockCode", "stockName", "holdStockNum", "originalPrice");
            double price = row.getDoubleValue("price");
            double bought = row.getDoubleValue("originalPrice");
            info.put("holdingRate", Math.round(row.getIntValue("holdStockNum") * price / project.getDoubleValue("amount") * 10000) / 100.0);
            info.put("returnRate", Math.round((price - bought) / bought * 10000) / 100.0);
            out.add(info);
        }
        return out;
    }

    /** projectStockTransactionRecord(projectId, pageSize, recordIndex): StockTransactionRecord page, newest first. */
    static Object stockTransactions(Call call) {
        List<JSONObject> rows = call.store.filter("stockTransactions", "projectId", project(call).get("projectId"));
        rows.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("txnTime")).reversed());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : call.page(rows)) {
            out.add(Views.pick(row, "stockName", "stockCode", "txnPrice", "txnType", "txnVolume", "txnTime"));
        }
        return out;
    }

    /** isNewInvester(projectId): succeeds for a user who has invested in no project yet. */
    static Object newInvestor(Call call) {
        project(call);
        if (!call.store.filter("investments", "userId", call.requireUser().get("userId")).isEmpty()) {
            throw new Backend.Fail("新手专享计划仅限首次申购的用户，您已申购过其他合买计划");
        }
        return "可以申购";
    }

    /**
     * /web/projectInvest: with an amount (the form posted), invests it for the session's user and
     * answers the outcome; else the form for the project named by projectId.
     */
    static String investPage(Call call) {
        JSONObject project = call.store.find("projects", "projectId", call.param("projectId"));
        if (project == null) {
            return null;
        }
        Backend.Session session = call.session();
        JSONObject user = session == null || session.userId == null ? null : call.store.user(session.userId);
        if (call.param("amount") != null) {
            try {
                double amount = invest(call.store, user, project, call.param("amount"));
                return Pages.page("申购成功", "已申购" + project.getString("projectName") + " " + (int) amount + " 元");
            } catch (Backend.Fail fail) {
                return Pages.page("申购失败", fail.getMessage());
            }
        }
        String body = "<p>" + project.getString("projectName") + " 剩余可投 " + project.getIntValue("leftAmount") + " 元</p>"
                + (user == null ? "<p>请先登录</p>" : "<p>可用余额 "
                + user.getJSONObject("money").getIntValue("availableBalance") + " 元</p>")
                + "<form method=\"post\" action=\"/web/projectInvest\">"
                + "<input type=\"hidden\" name=\"projectId\" value=\"" + project.getString("projectId") + "\">"
                + "<input type=\"number\" name=\"amount\" step=\"100\" placeholder=\"申购金额（元）\">"
                + "<button type=\"submit\">确认申购</button></form>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>认购 " + project.getString("projectName")
                + "</title></head><body>" + body + "</body></html>";
    }

    private static double invest(Store store, JSONObject user, JSONObject project, String text) {
        if (user == null) {
            throw new Backend.Fail("请先登录");
        }
        if (!"YYZ".equals(user.getString("isShiming"))) {
            throw new Backend.Fail("请先开通托管账户");
        }
        if (!"MJ".equals(project.getString("projectStatus")) || !"MJZ".equals(project.getString("mjStatus"))) {
            throw new Backend.Fail("该合买计划当前不在募集中");
        }
        double amount;
        try {
            amount = Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            throw new Backend.Fail("请输入申购金额");
        }
        int min = terms(store, project).getIntValue("minInvestAmount");
        if (amount < Math.max(100, min) || amount % 100 != 0) {
            throw new Backend.Fail("申购金额须不少于" + Math.max(100, min) + "元且为100的整数倍");
        }
        if (project.getBooleanValue("newInvesterProject")
                && !store.filter("investments", "userId", user.get("userId")).isEmpty()) {
            throw new Backend.Fail("新手专享计划仅限首次申购的用户");
        }
        JSONObject money = user.getJSONObject("money");
        if (amount > money.getDoubleValue("availableBalance")) {
            throw new Backend.Fail("可用余额不足");
        }
        double left = project.getDoubleValue("leftAmount");
        if (amount > left) {
            throw new Backend.Fail("申购金额超过剩余可投金额 " + (int) left + " 元");
        }
        money.put("availableBalance", money.getDoubleValue("availableBalance") - amount);
        project.put("leftAmount", left - amount);
        if (left == amount) {
            project.put("mjStatus", "MJWC");
        }
        JSONObject investment = new JSONObject(true);
        investment.put("id", store.nextId("investments", "id"));
        investment.put("userId", user.get("userId"));
        investment.put("projectId", project.get("projectId"));
        investment.put("amount", amount);
        investment.put("time", System.currentTimeMillis());
        store.table("investments").add(investment);
        return amount;
    }
}
