// Stands in for the app's server: experience money and its daily project, trader and project applications.
package com.pelroria.yelps.backend;

import com.alibaba.fastjson.JSONObject;
import com.pelroria.yelps.constance.Urls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Endpoint handlers; see Backend's routing table for their paths. Tables: expProjects (one a day,
 * the newest is the current one; a settled one names the project its money went into and its
 * return), expInvestments and expRecords (a user's buys and experience money movements),
 * masterApplies (trader applications). A user who becomes a trader gets a traders row with his
 * userId, which owns the projects he applies for.
 */
public final class ApplyApi {

    private static final int EXP_MIN = 500;
    private static final int EXP_MAX = 1000;

    private ApplyApi() {
    }

    /** Test hook standing in for the back office: approves the user's trader application. */
    public static void approveTrader(String userName) {
        synchronized (Backend.LOCK) {
            JSONObject user = Backend.store.userByLogin(userName);
            user.put("darenStatus", "trader");
            traderOf(Backend.store, user);
        }
    }

    /** expProject(userId?): ExProjectInfo: the last settled return, the expected rate, the user's experience money. */
    static Object expProject(Call call) {
        List<JSONObject> days = call.store.table("expProjects");
        JSONObject current = days.get(days.size() - 1);
        JSONObject out = new JSONObject(true);
        float lastReturn = 0;
        for (JSONObject day : days) {
            if (day.getDoubleValue("returnrate") != 0) {
                lastReturn = (float) (day.getDoubleValue("returnrate") * 100);
            }
        }
        out.put("lastExpReturn", lastReturn);
        out.put("returnRate", current.getIntValue("expectRate"));
        JSONObject user = call.user();
        if (user != null) {
            out.put("userExpAmount", user.getJSONObject("money").getString("expAmount"));
        }
        List<JSONObject> recent = new ArrayList<>();
        for (JSONObject day : days.subList(Math.max(0, days.size() - 10), days.size())) {
            recent.add(Views.pick(day, "id", "settleprojectid", "settleprojectname", "projectdate",
                    "investorreturnsharing", "returnrate"));
        }
        out.put("last10DaysExperienceProjectInfo", recent);
        return out;
    }

    /**
     * buyExpProject(investAmount): puts whole hundreds of 500 to 1000 of the user's experience
     * money into the current experience project; the account must be opened.
     */
    static Object buyExp(Call call) {
        JSONObject user = openedUser(call);
        int amount = call.intParam("investAmount", 0);
        JSONObject money = user.getJSONObject("money");
        int held = (int) Double.parseDouble(money.getString("expAmount"));
        if (amount < EXP_MIN || amount > EXP_MAX || amount % 100 != 0) {
            throw new Backend.Fail("体验金投资金额须为500至1000元的整百数");
        }
        if (amount > held) {
            throw new Backend.Fail("您的体验金不足");
        }
        List<JSONObject> days = call.store.table("expProjects");
        JSONObject current = days.get(days.size() - 1);
        money.put("expAmount", String.valueOf(held - amount));
        JSONObject investment = new JSONObject(true);
        investment.put("id", call.store.nextId("expInvestments", "id"));
        investment.put("userId", user.get("userId"));
        investment.put("expProjectId", current.get("id"));
        investment.put("amount", amount);
        investment.put("time", System.currentTimeMillis());
        call.store.table("expInvestments").add(investment);
        record(call.store, user, "投资" + name(current), -amount, System.currentTimeMillis());
        return "申购成功";
    }

    /**
     * expInvestDetail(projectId = experience project id): ExperienceProjectVo of the user's buys of
     * that day (amounts summed, the date of the last).
     */
    static Object expInvestDetail(Call call) {
        JSONObject user = call.requireUser();
        JSONObject day = call.store.find("expProjects", "id", call.require("projectId"));
        JSONObject investment = null;
        double amount = 0;
        for (JSONObject row : call.store.filter("expInvestments", "userId", user.get("userId"))) {
            if (day != null && row.getString("expProjectId").equals(day.getString("id"))) {
                investment = row;
                amount += row.getDoubleValue("amount");
            }
        }
        if (investment == null) {
            throw new Backend.Fail("没有该体验项目的投资");
        }
        JSONObject out = new JSONObject(true);
        out.put("projectId", day.get("id"));
        out.put("projectName", name(day));
        out.put("projectType", "EXP");
        out.put("investAmount", String.format("%.2f", amount));
        out.put("investDate", investment.get("time"));
        out.put("returnShareRate", day.getDoubleValue("investorreturnsharing"));
        out.put("runDays", 1);
        boolean settled = day.get("settleprojectid") != null;
        out.put("refundStatus", settled ? "HKCG" : "YXZ");
        if (settled) {
            double rate = day.getDoubleValue("returnrate");
            out.put("refundDate", day.getLongValue("projectdate") + 86400000L);
            out.put("settleProjectId", day.getString("settleprojectid"));
            out.put("settleProjectName", day.getString("settleprojectname"));
            out.put("returnRate", rate);
            out.put("floatReturnAmount", Math.round(amount * rate
                    * day.getDoubleValue("investorreturnsharing") * 100) / 100.0);
        }
        return out;
    }

    /** The user's experience buys of that type: ALL, YX (the day not settled yet) or JS (settled). */
    static List<JSONObject> expInvestments(Call call, String type) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject investment : call.store.filter("expInvestments", "userId", call.requireUser().get("userId"))) {
            boolean settled = day(call.store, investment).get("settleprojectid") != null;
            if ("ALL".equals(type) || type.equals(settled ? "JS" : "YX")) {
                rows.add(investment);
            }
        }
        return rows;
    }

    /** The InvestRecord of an experience buy: projectId is its day's id, as expInvestDetail takes it. */
    static JSONObject expRecord(Store store, JSONObject investment) {
        JSONObject day = day(store, investment);
        JSONObject out = new JSONObject(true);
        out.put("projectId", day.getString("id"));
        out.put("projectName", name(day));
        out.put("projectType", "EXP");
        out.put("projectStatus", day.get("settleprojectid") != null ? "已结束" : "运行中");
        return out;
    }

    private static JSONObject day(Store store, JSONObject investment) {
        return store.find("expProjects", "id", investment.get("expProjectId"));
    }

    /**
     * masterApply(masterName, sign, personalIntroduce, tags (2 to 4, comma-separated),
     * performanceInfo, investLogic, riskControl; qq, email, refereePhone optional): keeps the
     * application; the user's status becomes under_review_trader.
     */
    static Object masterApply(Call call) {
        JSONObject user = openedUser(call);
        if (!"non_trader".equals(user.getString("darenStatus"))) {
            throw new Backend.Fail("您已提交过达人申请");
        }
        JSONObject apply = new JSONObject(true);
        apply.put("id", call.store.nextId("masterApplies", "id"));
        apply.put("userId", user.get("userId"));
        for (String key : new String[]{"masterName", "sign", "personalIntroduce", "tags", "performanceInfo",
                "investLogic", "riskControl"}) {
            apply.put(key, call.require(key));
        }
        for (String key : new String[]{"qq", "email", "refereePhone"}) {
            apply.put(key, call.param(key, ""));
        }
        int tags = apply.getString("tags").split(",").length;
        if (tags < 2 || tags > 4) {
            throw new Backend.Fail("请选择2-4个标签！");
        }
        call.store.table("masterApplies").add(apply);
        user.put("darenStatus", "under_review_trader");
        return "申请已提交，请等待审核";
    }

    /**
     * projectAdd(projectName, projectType BB|FBB, termTrader, firstInvestment, raiseMoney,
     * totalMoney, declaration): a trader's new project, raising at once; the leading investment
     * is paid from his balance and recorded as his investment.
     */
    static Object projectAdd(Call call) {
        JSONObject user = openedUser(call);
        if (!"trader".equals(user.getString("darenStatus"))) {
            throw new Backend.Fail("只有达人才能申请合买计划");
        }
        String type = call.require("projectType");
        boolean bb = "BB".equals(type);
        if (!bb && !"FBB".equals(type)) {
            throw new Backend.Fail("参数有误：projectType");
        }
        String name = call.require("projectName");
        String declaration = call.require("declaration");
        int term = call.intParam("termTrader", 0);
        int lead = call.intParam("firstInvestment", 0);
        int min = bb ? 10000 : 50000;
        if (!(bb ? Arrays.asList(1, 2, 3) : Arrays.asList(1, 3, 6)).contains(term)) {
            throw new Backend.Fail("请选择一个操盘期限！");
        }
        if (lead < min || lead > min * 10 || lead % 5000 != 0
                || call.intParam("raiseMoney", 0) != lead * (bb ? 4 : 9)
                || call.intParam("totalMoney", 0) != lead * (bb ? 5 : 10)) {
            throw new Backend.Fail("领投金额有误");
        }
        JSONObject money = user.getJSONObject("money");
        if (lead > money.getDoubleValue("availableBalance")) {
            throw new Backend.Fail("当前余额不足，请充值");
        }
        money.put("availableBalance", money.getDoubleValue("availableBalance") - lead);
        JSONObject project = new JSONObject(true);
        int projectId = call.store.nextId("projects", "projectId");
        project.put("projectId", projectId);
        project.put("projectName", name);
        project.put("projectType", bb ? "TY" : "GL");
        project.put("projectStatus", "MJ");
        project.put("mjStatus", "MJZ");
        project.put("ownerId", traderOf(call.store, user).get("traderId"));
        project.put("amount", lead * (bb ? 5 : 10));
        project.put("leftAmount", lead * (bb ? 4 : 9));
        project.put("ensureReturn", 0);
        project.put("investorRevenueShare", bb ? 60 : 20);
        project.put("loseLimit", bb ? 15 : 20);
        project.put("period", term);
        for (String key : new String[]{"returnRate", "runDays", "stockHoldingRate", "maxBack"}) {
            project.put(key, 0);
        }
        project.put("leftDays", 7);
        project.put("tradeSuspened", false);
        project.put("newInvesterProject", false);
        project.put("startSellTime", System.currentTimeMillis());
        project.put("declaration", declaration);
        call.store.table("projects").add(project);
        JSONObject investment = new JSONObject(true);
        investment.put("id", call.store.nextId("investments", "id"));
        investment.put("userId", user.get("userId"));
        investment.put("projectId", projectId);
        investment.put("amount", lead);
        investment.put("time", System.currentTimeMillis());
        call.store.table("investments").add(investment);
        user.put("darenStatus", "public_project_trader");
        return "合买计划已提交";
    }

    private static JSONObject openedUser(Call call) {
        JSONObject user = call.requireUser();
        if (!"YYZ".equals(user.getString("isShiming"))) {
            throw new Backend.Fail("请先开通托管账户");
        }
        return user;
    }

    /** The traders row of the user, made from his application when he has none yet. */
    private static JSONObject traderOf(Store store, JSONObject user) {
        JSONObject trader = store.find("traders", "userId", user.get("userId"));
        if (trader == null) {
            List<JSONObject> applies = store.filter("masterApplies", "userId", user.get("userId"));
            JSONObject apply = applies.isEmpty() ? new JSONObject() : applies.get(applies.size() - 1);
            trader = new JSONObject(true);
            trader.put("traderId", store.nextId("traders", "traderId"));
            trader.put("userId", user.get("userId"));
            trader.put("traderName", apply.containsKey("masterName") ? apply.getString("masterName")
                    : user.getString("userName"));
            trader.put("headImgUrl", Urls.DOMAIN_NAME_WEB + "/img/trader-" + trader.get("traderId") + ".png");
            trader.put("level", "1");
            trader.put("tag", "");
            trader.put("labels", apply.containsKey("tags") ? apply.getString("tags") : "");
            trader.put("brief", apply.containsKey("personalIntroduce") ? apply.getString("personalIntroduce") : "");
            trader.put("recommend", false);
            store.table("traders").add(trader);
        }
        return trader;
    }

    private static void record(Store store, JSONObject user, String description, int amount, long time) {
        JSONObject record = new JSONObject(true);
        record.put("userId", user.get("userId"));
        record.put("description", description);
        record.put("amount", amount);
        record.put("time", time);
        store.table("expRecords").add(record);
    }

    private static String name(JSONObject day) {
        return "体验标" + new SimpleDateFormat("MM-dd").format(new Date(day.getLongValue("projectdate")));
    }
}
