// Stands in for the app's server: the endpoints of "my account" (money movements, investment records,
// red packets, experience money, invitations, earnings, feedback).
package com.pelroria.yelps.backend;

import com.alibaba.fastjson.JSONObject;
import com.pelroria.yelps.constance.Urls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoint handlers; see Backend's routing table for their paths. Everything is computed from the
 * store: the user's investments (with their projects), and the tables fundsFlows, redPackets,
 * expRecords, inviteCodes, invitations and feedbacks of the seed. Charge and withdraw are pages
 * (Pages) that move no money; only a test's own call to Backend.credit() changes a balance.
 */
public final class MineApi {

    private static final long DAY = 86400000L;

    private MineApi() {
    }

    /**
     * fundsFlow(pageStart): FundsFlow page of 15, newest first: the user's rows of fundsFlows
     * (charges, withdrawals, returns) and one outgoing row per investment.
     */
    static Object fundsFlow(Call call) {
        JSONObject user = call.requireUser();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject flow : call.store.filter("fundsFlows", "userId", user.get("userId"))) {
            rows.add(flow(flow.getLongValue("time"), flow.getString("type"), flow.getDoubleValue("amount")));
        }
        for (JSONObject investment : investments(call, user)) {
            JSONObject project = project(call, investment);
            rows.add(flow(investment.getLongValue("time"), "投资" + project.getString("projectName"),
                    -investment.getDoubleValue("amount")));
        }
        rows.sort(Comparator.comparingLong((JSONObject f) -> f.getLongValue("fundsFlowTime")).reversed());
        int from = Math.min(Math.max(0, call.intParam("pageStart", 0)), rows.size());
        return new ArrayList<>(rows.subList(from, Math.min(from + 15, rows.size())));
    }

    private static JSONObject flow(long time, String type, double amount) {
        JSONObject out = new JSONObject(true);
        out.put("fundsFlowTime", time);
        out.put("fundsFlowType", type);
        out.put("amount", String.format("%+.2f", amount));
        return out;
    }

    /**
     * investLog(type ALL|MJ|YX|JS, recordIndex, pageSize): InvestRecord page, one row per project
     * with the user's sum (as investDetail2 shows it), newest buy first, with the user's experience
     * buys as rows of type EXP, one per experience day.
     */
    static Object investLog(Call call) {
        String type = call.param("type", "ALL");
        List<JSONObject> investments = ofType(call, type);
        investments.addAll(ApplyApi.expInvestments(call, type));
        investments.sort(Comparator.comparingLong((JSONObject i) -> i.getLongValue("time")).reversed());
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        for (JSONObject investment : investments) {
            JSONObject row = investment.containsKey("expProjectId") ? ApplyApi.expRecord(call.store, investment)
                    : record(project(call, investment));
            JSONObject kept = rows.computeIfAbsent(row.getString("projectType") + row.getString("projectId"), key -> row);
            kept.put("investAmount", kept.getDoubleValue("investAmount") + investment.getDoubleValue("amount"));
        }
        List<JSONObject> out = call.page(new ArrayList<>(rows.values()));
        for (JSONObject row : out) {
            row.put("investAmount", money(row.getDoubleValue("investAmount")));
        }
        return out;
    }

    /**
     * investDetail2(projectId): InvestDetail2 of the user's investment in the project (amounts
     * summed), with the red packets used on it as the discount.
     */
    static Object investDetail(Call call) {
        JSONObject user = call.requireUser();
        String projectId = call.require("projectId");
        double amount = 0;
        for (JSONObject investment : investments(call, user)) {
            if (projectId.equals(investment.getString("projectId"))) {
                amount += investment.getDoubleValue("amount");
            }
        }
        JSONObject project = call.store.find("projects", "projectId", projectId);
        if (project == null || amount == 0) {
            throw new Backend.Fail("未找到该项目的投资记录");
        }
        JSONObject out = Views.pick(project, "projectType", "ensureReturn", "loseLimit", "returnRate");
        out.put("projectStatus", status(project));
        JSONObject trader = call.store.trader(project.get("ownerId"));
        out.put("traderName", trader == null ? "" : trader.getString("traderName"));
        out.put("investAmount", money(amount));
        out.put("returnAmount", Math.round(amount * project.getDoubleValue("returnRate") * 100) / 100.0);
        out.put("investorReturnShare", project.getIntValue("investorRevenueShare"));
        out.put("projectPeriod", project.getIntValue("period") + "个月");
        if (!"MJ".equals(project.getString("projectStatus"))) {
            long start = System.currentTimeMillis() - project.getLongValue("runDays") * DAY;
            out.put("startDate", start);
            out.put("endDate", start + (project.getLongValue("runDays") + project.getLongValue("leftDays")) * DAY);
        }
        int discount = 0;
        for (JSONObject packet : call.store.filter("redPackets", "userId", user.get("userId"))) {
            if (packet.getBooleanValue("used") && projectId.equals(packet.getString("projectId"))) {
                discount += packet.getIntValue("amount");
            }
        }
        out.put("discountAmount", discount);
        return out;
    }

    /**
     * winForMe(type YX|JS, recordIndex, pageSize): SimpleProjectInfo page of the projects the user
     * invested in with that status, each with the user's share of its return so far.
     */
    static Object winForMe(Call call) {
        Map<String, JSONObject> byProject = new LinkedHashMap<>();
        for (JSONObject investment : ofType(call, call.require("type"))) {
            JSONObject project = project(call, investment);
            JSONObject row = byProject.get(project.getString("projectId"));
            if (row == null) {
                row = record(project);
                row.put("projectReturnRate", project.getDoubleValue("returnRate"));
                row.put("winAmount", 0.0);
                byProject.put(project.getString("projectId"), row);
            }
            row.put("winAmount", row.getDoubleValue("winAmount")
                    + investment.getDoubleValue("amount") * project.getDoubleValue("returnRate"));
        }
        return call.page(new ArrayList<>(byProject.values()));
    }

    /**
     * myRedPaket(bonusStatus WSY|YSY|YGQ, recordIndex, pageSize): RedPaket page of the user's red
     * packets in that state: used (YSY), else expired (YGQ) once expireTime is past, else unused.
     */
    static Object redPackets(Call call) {
        JSONObject user = call.requireUser();
        String wanted = call.require("bonusStatus");
        long now = System.currentTimeMillis();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject packet : call.store.filter("redPackets", "userId", user.get("userId"))) {
            String state = packet.getBooleanValue("used") ? "YSY" : packet.getLongValue("expireTime") < now ? "YGQ" : "WSY";
            if (state.equals(wanted)) {
                rows.add(Views.pick(packet, "amount", "useLimit", "description", "ctime", "expireTime"));
            }
        }
        rows.sort(Comparator.comparingLong((JSONObject p) -> p.getLongValue("expireTime")));
        return call.page(rows);
    }

    /**
     * myExp: MyExpMoney: the stored experience money balance, the total ever received and the
     * records (TYJInfo), newest first.
     */
    static Object expMoney(Call call) {
        JSONObject user = call.requireUser();
        List<JSONObject> records = call.store.filter("expRecords", "userId", user.get("userId"));
        records.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("time")).reversed());
        List<JSONObject> rows = new ArrayList<>();
        int received = 0;
        for (JSONObject record : records) {
            JSONObject row = Views.pick(record, "description", "amount");
            row.put("dateStr", new SimpleDateFormat("yyyy-MM-dd").format(new Date(record.getLongValue("time"))));
            rows.add(row);
            received += Math.max(0, record.getIntValue("amount"));
        }
        JSONObject out = new JSONObject(true);
        out.put("availableExpAmount", user.getJSONObject("money").getString("expAmount"));
        out.put("totalExpAmount", String.valueOf(received));
        out.put("expRecords", rows);
        return out;
    }

    /**
     * shareInfo: ShareInfo of the user: the invite code (one is made from the user id when the user
     * has none yet), the invite page and a QR picture for it.
     */
    static Object shareInfo(Call call) {
        JSONObject user = call.requireUser();
        String code = inviteCode(call, user);
        JSONObject out = new JSONObject(true);
        out.put("invitationCode", code);
        out.put("shareUrl", Urls.DOMAIN_NAME_WEB + "/web/invite?code=" + code);
        out.put("qrCodeUrl", Urls.DOMAIN_NAME_WEB + "/img/qr-" + code + ".png");
        return out;
    }

    /** creatInviteCode(invitationCode): sets the user's own code: 6 letters or digits, not taken. */
    static Object createInviteCode(Call call) {
        JSONObject user = call.requireUser();
        String code = call.require("invitationCode");
        if (!code.matches("[A-Za-z0-9]{6}")) {
            throw new Backend.Fail("邀请码须为6位字母或数字");
        }
        JSONObject owner = codeRow(call, code);
        if (owner != null && !user.getString("userId").equals(owner.getString("userId"))) {
            throw new Backend.Fail("该邀请码已被使用");
        }
        inviteCode(call, user);
        call.store.find("inviteCodes", "userId", user.get("userId")).put("code", code);
        return "邀请码设置成功";
    }

    private static String inviteCode(Call call, JSONObject user) {
        JSONObject row = call.store.find("inviteCodes", "userId", user.get("userId"));
        if (row == null) {
            row = new JSONObject(true);
            row.put("userId", user.getIntValue("userId"));
            row.put("code", "YL" + user.getString("userId"));
            call.store.table("inviteCodes").add(row);
        }
        return row.getString("code");
    }

    private static JSONObject codeRow(Call call, String code) {
        for (JSONObject row : call.store.table("inviteCodes")) {
            if (code.equalsIgnoreCase(row.getString("code"))) {
                return row;
            }
        }
        return null;
    }

    /**
     * inviteFriends: MyInviteFriends: the friends who registered with the user's code (the seed's
     * invitations and the users whose invitationCode is the code), each with the reward for them.
     */
    static Object inviteFriends(Call call) {
        JSONObject user = call.requireUser();
        List<JSONObject> friends = new ArrayList<>();
        for (JSONObject row : call.store.filter("invitations", "inviterId", user.get("userId"))) {
            friends.add(Views.pick(row, "friendName", "phoneNo", "registerTime", "investmentMoney", "rewardMoney",
                    "rewardDate"));
        }
        String code = inviteCode(call, user);
        for (JSONObject friend : call.store.table("users")) {
            if (code.equalsIgnoreCase(friend.getString("invitationCode"))) {
                JSONObject row = new JSONObject(true);
                row.put("friendName", friend.getString("userName"));
                row.put("phoneNo", friend.getString("phoneNo"));
                row.put("friendUserId", friend.getIntValue("userId"));
                row.put("rewardMoney", 0);
                friends.add(row);
            }
        }
        double invested = 0;
        double reward = 0;
        for (JSONObject friend : friends) {
            invested += friend.getDoubleValue("investmentMoney");
            reward += friend.getDoubleValue("rewardMoney");
        }
        JSONObject out = new JSONObject(true);
        out.put("recommendRewardTotalMoney", money(reward));
        out.put("investmentTotalMoney", money(invested));
        out.put("friendsRegisters", friends);
        return out;
    }

    /** feedBack(feedbackContent, contact, phoneName, softVersion): keeps the feedback. */
    static Object feedback(Call call) {
        JSONObject row = new JSONObject(true);
        row.put("content", call.require("feedbackContent"));
        row.put("contact", call.param("contact", ""));
        row.put("userId", call.user() == null ? null : call.user().get("userId"));
        row.put("phoneName", call.param("phoneName", ""));
        row.put("softVersion", call.param("softVersion", ""));
        row.put("time", System.currentTimeMillis());
        call.store.table("feedbacks").add(row);
        return "提交成功";
    }

    /** The user's investments whose project has the status (ALL: every one), newest first. */
    private static List<JSONObject> ofType(Call call, String type) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject investment : investments(call, call.requireUser())) {
            if ("ALL".equals(type) || type.equals(project(call, investment).getString("projectStatus"))) {
                rows.add(investment);
            }
        }
        return rows;
    }

    private static List<JSONObject> investments(Call call, JSONObject user) {
        List<JSONObject> rows = call.store.filter("investments", "userId", user.get("userId"));
        rows.sort(Comparator.comparingLong((JSONObject i) -> i.getLongValue("time")).reversed());
        return rows;
    }

    private static JSONObject project(Call call, JSONObject investment) {
        return call.store.find("projects", "projectId", investment.get("projectId"));
    }

    /** The common part of InvestRecord and SimpleProjectInfo. */
    private static JSONObject record(JSONObject project) {
        JSONObject out = new JSONObject(true);
        out.put("projectId", project.getString("projectId"));
        out.put("projectName", project.getString("projectName"));
        out.put("projectType", project.getString("projectType"));
        out.put("projectStatus", status(project));
        return out;
    }

    /** The status as the records show it. */
    private static String status(JSONObject project) {
        switch (project.getString("projectStatus")) {
            case "MJ":
                return "募集中";
            case "YX":
                return project.getBooleanValue("tradeSuspened") ? "停牌中" : "运行中";
            default:
                return "已结束";
        }
    }

    private static String money(double amount) {
        return String.format("%.2f", amount);
    }
}
