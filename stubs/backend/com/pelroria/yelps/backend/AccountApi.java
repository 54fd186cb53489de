// Stands in for the app's server: the account endpoints (log in and out, register, passwords, money).
package com.pelroria.yelps.backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Endpoint handlers; see Backend's routing table for their paths. SMS codes are "sent" by keeping
 * them (Backend.lastSmsCode). Passwords are stored as SHA-256 of a per-user salt and the password
 * (keys salt, passwordHash); check them with passwordMatches.
 */
final class AccountApi {

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern USER_NAME = Pattern.compile("[A-Za-z0-9_\\u4e00-\\u9fa5]{2,16}");
    private static final Pattern PASSWORD = Pattern.compile("[\\x21-\\x7E]{6,16}");
    private static final Pattern CARD_NUM = Pattern.compile("\\d{17}[\\dXx]");

    private AccountApi() {
    }

    /** login(userName = phone or user name, password): User; starts the session. */
    static Object login(Call call) {
        JSONObject user = call.store.userByLogin(call.require("userName"));
        if (user == null || !passwordMatches(user, call.require("password"))) {
            throw new Backend.Fail("用户名或密码错误");
        }
        call.newSession().userId = user.getInteger("userId");
        return Views.user(call.store, user);
    }

    /** loginOut: ends the session and expires its cookie. */
    static Object logout(Call call) {
        Backend.endSession(call.session());
        call.setCookie = Backend.COOKIE + "=; Path=/; Max-Age=0";
        return "退出成功";
    }

    /** getMsgCode(phoneNo): sends the registration SMS code to a phone not yet registered. */
    static Object registerSmsCode(Call call) {
        String phone = phone(call);
        if (call.store.find("users", "phoneNo", phone) != null) {
            throw new Backend.Fail("该手机号已注册");
        }
        Backend.sendSms(phone);
        return "验证码已发送";
    }

    /**
     * regist(userName, phoneNo, password, smsCode, userSource, invitationCode): creates the user
     * with an empty account, answers the User and starts the session.
     */
    static Object register(Call call) {
        String phone = phone(call);
        String name = call.require("userName");
        String password = call.require("password");
        if (call.store.find("users", "phoneNo", phone) != null) {
            throw new Backend.Fail("该手机号已注册");
        }
        if (!USER_NAME.matcher(name).matches()) {
            throw new Backend.Fail("用户名不合法");
        }
        if (call.store.find("users", "userName", name) != null) {
            throw new Backend.Fail("用户名已存在");
        }
        if (!PASSWORD.matcher(password).matches()) {
            throw new Backend.Fail("密码不合法");
        }
        Backend.useSmsCode(phone, call.param("smsCode"));
        JSONObject money = new JSONObject(true);
        for (String key : new String[]{"availableBalance", "floatWin", "returnedWin", "totalCashIn", "totalCashOut"}) {
            money.put(key, 0);
        }
        money.put("tyjAmount", "0");
        money.put("expAmount", "0");
        money.put("isDzf", false);
        JSONObject user = new JSONObject(true);
        user.put("userId", call.store.nextId("users", "userId"));
        user.put("userName", name);
        user.put("phoneNo", phone);
        setPassword(user, password);
        user.put("realName", "");
        user.put("cardNum", "");
        user.put("isShiming", "");
        user.put("sinaStatus", 0);
        user.put("darenStatus", "non_trader");
        user.put("projectStatus", "");
        user.put("payPassword", false);
        user.put("gestureKey", "");
        user.put("invitationCode", call.param("invitationCode", ""));
        user.put("money", money);
        call.store.table("users").add(user);
        call.newSession().userId = user.getInteger("userId");
        return Views.user(call.store, user);
    }

    /** imgCode: a PNG picture of a new 4-digit code, kept in the (new if need be) session. */
    static Object pictureCode(Call call) {
        Backend.Session session = call.session();
        if (session == null) {
            session = call.newSession();
        }
        session.imgCode = String.format("%04d", Backend.RANDOM.nextInt(10000));
        Backend.drewImgCode(session.imgCode);
        return Pages.picture("/img/code", session.imgCode);
    }

    /**
     * forgetPwd(phoneNo, picCode | source): sends the password-reset SMS code to a registered phone.
     * With picCode, it must match the session's picture code; without it, the phone must be the
     * signed-in user's (changing the password from the settings).
     */
    static Object resetSmsCode(Call call) {
        String phone = phone(call);
        if (call.store.find("users", "phoneNo", phone) == null) {
            throw new Backend.Fail("该手机号未注册");
        }
        Backend.Session session = call.session();
        String picCode = call.param("picCode");
        if (picCode != null) {
            if (session == null || session.imgCode == null) {
                throw new Backend.Fail("图片验证码已失效，请刷新");
            }
            if (!session.imgCode.equalsIgnoreCase(picCode.trim())) {
                throw new Backend.Fail("图片验证码错误");
            }
            session.imgCode = null;
        } else {
            JSONObject user = call.user();
            if (user == null || !phone.equals(user.getString("phoneNo"))) {
                throw new Backend.Fail("请输入图片验证码");
            }
        }
        if (session == null) {
            session = call.newSession();
        }
        session.resetPhone = phone;
        Backend.sendSms(phone);
        return "验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * changePassword(smsCode, password, resetPassword): sets the password of the phone the session's
     * reset code went to (else of the signed-in user), checking the SMS code.
     */
    static Object changePassword(Call call) {
        Backend.Session session = call.session();
        String phone = session == null ? null : session.resetPhone;
        if (phone == null && call.user() != null) {
            phone = call.user().getString("phoneNo");
        }
        if (phone == null) {
            throw new Backend.Fail("请先获取短信验证码");
        }
        String password = call.require("password");
        if (!password.equals(call.param("resetPassword"))) {
            throw new Backend.Fail("两次输入的密码不一致");
        }
        if (!PASSWORD.matcher(password).matches()) {
            throw new Backend.Fail("密码不合法");
        }
        Backend.useSmsCode(phone, call.param("smsCode"));
        setPassword(call.store.find("users", "phoneNo", phone), password);
        if (session != null) {
            session.resetPhone = null;
        }
        return "密码修改成功";
    }

    /** userMoney: MoneyInfo of the signed-in user. */
    static Object money(Call call) {
        return Views.money(call.store, call.requireUser());
    }

    /** userDetail?userId=..: PersonalInformation of the signed-in user. */
    static Object detail(Call call) {
        return Views.personal(call.requireUser());
    }

    /**
     * /web/establishAccount, the bank custodian's page: a form (real name, ID card number) that
     * opens the signed-in user's custody account when posted.
     */
    static String establishAccountPage(Call call) {
        JSONObject user = call.user();
        String text;
        String form = "";
        if (user == null) {
            text = "请先登录";
        } else if ("YYZ".equals(user.getString("isShiming"))) {
            text = "托管账户已开通：" + user.getString("realName");
        } else if (call.post && !call.param("realName", "").trim().isEmpty()
                && CARD_NUM.matcher(call.param("cardNum", "").trim()).matches()) {
            user.put("realName", call.param("realName").trim());
            user.put("cardNum", call.param("cardNum").trim().toUpperCase());
            user.put("isShiming", "YYZ");
            user.put("sinaStatus", 1);
            text = "开户成功";
        } else {
            text = call.post ? "请填写真实姓名和18位身份证号码" : "用户：" + user.getString("userName");
            form = "<form method=\"post\" action=\"establishAccount\"><p>真实姓名 <input name=\"realName\"></p>"
                    + "<p>身份证号码 <input name=\"cardNum\"></p><p><button type=\"submit\">开通</button></p></form>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>开通托管账户</title></head><body>"
                + "<h1>开通托管账户</h1><p>" + Pages.escape(text) + "</p>" + form + "</body></html>";
    }

    /** Whether the password is the user's (its salted hash equals the stored one). */
    static boolean passwordMatches(JSONObject user, String password) {
        return hash(user.getString("salt"), password).equals(user.getString("passwordHash"));
    }

    private static void setPassword(JSONObject user, String password) {
        String salt = String.format("%08x", Backend.RANDOM.nextInt());
        user.put("salt", salt);
        user.put("passwordHash", hash(salt, password));
    }

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((salt + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String phone(Call call) {
        String phone = call.require("phoneNo");
        if (!PHONE.matcher(phone).matches()) {
            throw new Backend.Fail("手机号码格式不正确");
        }
        return phone;
    }
}
