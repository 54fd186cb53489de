// Stands in for the app's server (not available here): HTTP on Urls.DOMAIN_NAME_WEB, chat on Urls.DOMAIN_WEB_SOCKET.
package com.pelroria.yelps.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelroria.yelps.constance.Urls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * The server the app talks to, run in the same JVM as the app (tests and the start command).
 * <ul>
 * <li>/app/&lt;name&gt;: the JSON endpoints of the routing table below. Each answers the envelope
 * that entity/ResponseMessage reads: {"success", "resultJsonStr", "errorCode"}, where resultJsonStr
 * is the result as JSON text, or a plain message (failures, and results that are messages).</li>
 * <li>/web/... and /article/detail/&lt;id&gt;: small HTML pages for the WebView (see Pages); the
 * investing page's form posts back to its /web/ address.</li>
 * <li>/img/...: small generated PNG pictures for the image addresses in the data.</li>
 * </ul>
 * Sessions: logging in (or registering, or asking for a picture code) starts a session named by
 * the JSESSIONID cookie. Data lives in a Store seeded from stubs/backend/seed.json; reset() reloads
 * it. Requests are handled one at a time under LOCK.
 */
public final class Backend {

    static final String COOKIE = "JSESSIONID";
    private static final URI HTTP = URI.create(Urls.DOMAIN_NAME_WEB);
    static final SecureRandom RANDOM = new SecureRandom();
    /** Held while a request (HTTP or chat) reads or changes the data. */
    static final Object LOCK = new Object();

    /** Answers one /app/ request: a result (a String is sent as it is), or a Fail. */
    interface Handler {
        Object handle(Call call);
    }

    /** A failed answer: success false, the message as resultJsonStr. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String message) {
            this(message, "FAIL");
        }

        Fail(String message, String code) {
            super(message);
            this.code = code;
        }
    }

    static final class Session {
        final String id;
        Integer userId;
        /** The text of the last picture code shown to this session. */
        String imgCode;
        /** The phone that the last password-reset SMS code went to. */
        String resetPhone;

        Session(String id) {
            this.id = id;
        }
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>();

    static {
        // home page
        ROUTES.put("banners", ContentApi::banners);
        ROUTES.put("recommendTrader", ContentApi::recommendTraders);
        ROUTES.put("projects", ContentApi::hotProjects);
        ROUTES.put("recommendArticle", ContentApi::recommendArticles);
        ROUTES.put("recommendChatRoom", ContentApi::recommendRoom);
        ROUTES.put("recommendChatRoomMsg", ContentApi::recommendRoomMessages);
        // tabs
        ROUTES.put("projectList", ContentApi::projectList);
        ROUTES.put("traderArticle", ContentApi::articles);
        ROUTES.put("livingInfo", ContentApi::livingInfo);
        // one project
        ROUTES.put("projectInfo", ProjectApi::brief);
        ROUTES.put("projectDetail", ProjectApi::detail);
        ROUTES.put("projectFaq", ProjectApi::faq);
        ROUTES.put("projectInvestRecord", ProjectApi::investRecords);
        ROUTES.put("projectChart", ProjectApi::chart);
        ROUTES.put("holdingQueryAbility", ProjectApi::holdingAbility);
        ROUTES.put("projectHoldingRate", ProjectApi::holdings);
        ROUTES.put("projectStockTransactionRecord", ProjectApi::stockTransactions);
        ROUTES.put("isNewInvester", ProjectApi::newInvestor);
        ROUTES.put("userMoney", AccountApi::money);
        ROUTES.put("userDetail", AccountApi::detail);
        // traders and articles
        ROUTES.put("ownerDetail", TraderApi::detail);
        ROUTES.put("ownerHistoryProject", TraderApi::projects);
        ROUTES.put("ownerArticle", TraderApi::articles);
        ROUTES.put("traderIsFollow", TraderApi::isFollowed);
        ROUTES.put("followOwner", TraderApi::follow);
        ROUTES.put("cancelFollowOwner", TraderApi::unfollow);
        ROUTES.put("articleInfo", ArticleApi::info);
        ROUTES.put("praiseArticle", ArticleApi::praiseArticle);
        ROUTES.put("articleCommentList", ArticleApi::comments);
        ROUTES.put("commentArticle", ArticleApi::comment);
        ROUTES.put("replyArticleComment", ArticleApi::reply);
        ROUTES.put("praiseComment", ArticleApi::praiseComment);
        // account
        ROUTES.put("login", AccountApi::login);
        ROUTES.put("loginOut", AccountApi::logout);
        ROUTES.put("regist", AccountApi::register);
        ROUTES.put("getMsgCode", AccountApi::registerSmsCode);
        ROUTES.put("imgCode", AccountApi::pictureCode);
        ROUTES.put("forgetPwd", AccountApi::resetSmsCode);
        ROUTES.put("changePassword", AccountApi::changePassword);
        // experience money, trader and project applications
        ROUTES.put("expProject", ApplyApi::expProject);
        ROUTES.put("buyExpProject", ApplyApi::buyExp);
        ROUTES.put("expInvestDetail", ApplyApi::expInvestDetail);
        ROUTES.put("masterApply", ApplyApi::masterApply);
        ROUTES.put("projectAdd", ApplyApi::projectAdd);
        // my account
        ROUTES.put("fundsFlow", MineApi::fundsFlow);
        ROUTES.put("investLog", MineApi::investLog);
        ROUTES.put("investDetail2", MineApi::investDetail);
        ROUTES.put("winForMe", MineApi::winForMe);
        ROUTES.put("myRedPaket", MineApi::redPackets);
        ROUTES.put("myExp", MineApi::expMoney);
        ROUTES.put("shareInfo", MineApi::shareInfo);
        ROUTES.put("creatInviteCode", MineApi::createInviteCode);
        ROUTES.put("inviteFriends", MineApi::inviteFriends);
        ROUTES.put("feedBack", MineApi::feedback);
        // ranks
        ROUTES.put("projectRankDay", RankApi::projectsByDay);
        ROUTES.put("projectRankYear", RankApi::projectsByYear);
        ROUTES.put("traderRankTotalWin", RankApi::tradersByTotalWin);
        ROUTES.put("traderRankYearReturn", RankApi::tradersByYearReturn);
    }

    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    private static volatile String lastImgCode;
    private static HttpServer server;
    static Store store;

    private Backend() {
    }

    /** Starts the HTTP server and the chat router (once); returns when both listen. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        synchronized (LOCK) {
            if (store == null) {
                store = new Store(Urls.DOMAIN_NAME_WEB);
            }
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(HTTP.getHost(), HTTP.getPort()), 0);
        http.createContext("/", Backend::serve);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-http");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        Chat.start();
        server = http;
    }

    /** Reloads the seed data and forgets sessions, SMS and picture codes and chat sign-ins. */
    public static void reset() {
        synchronized (LOCK) {
            store = new Store(Urls.DOMAIN_NAME_WEB);
            SESSIONS.clear();
            SMS_CODES.clear();
            lastImgCode = null;
            Chat.reset();
        }
    }

    /** The SMS code last "sent" to the phone (registration or password reset), or null. */
    public static String lastSmsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    /** The text of the picture code last drawn, or null. */
    public static String lastImgCode() {
        return lastImgCode;
    }

    /** Adds to the available balance of the user with the phone: a test's own deposit. */
    public static void credit(String phone, double amount) {
        synchronized (LOCK) {
            JSONObject money = store.find("users", "phoneNo", phone).getJSONObject("money");
            money.put("availableBalance", money.getDoubleValue("availableBalance") + amount);
        }
    }

    /** Stands in for the SMS gateway: prints the message it would send and keeps the code. */
    static String sendSms(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        System.out.println("SMS to " + phone + ": 验证码 " + code);
        SMS_CODES.put(phone, code);
        return code;
    }

    /** Checks the SMS code sent to the phone and uses it up. */
    static void useSmsCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(SMS_CODES.get(phone))) {
            throw new Fail("短信验证码错误");
        }
        SMS_CODES.remove(phone);
    }

    static void drewImgCode(String code) {
        lastImgCode = code;
    }

    static Session session(String id) {
        return id == null ? null : SESSIONS.get(id);
    }

    static Session newSession() {
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""));
        SESSIONS.put(session.id, session);
        return session;
    }

    static void endSession(Session session) {
        if (session != null) {
            SESSIONS.remove(session.id);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean get = "GET".equals(exchange.getRequestMethod());
            if (path.startsWith("/app/")) {
                app(exchange, path.substring("/app/".length()));
            } else if (path.startsWith("/web/") || get && path.startsWith("/article/detail/")) {
                synchronized (LOCK) {
                    String html = Pages.html(new Call(exchange, store));
                    send(exchange, html == null ? 404 : 200, "text/html;charset=UTF-8", null,
                            html == null ? "Not Found" : html);
                }
            } else if (get && path.startsWith("/img/")) {
                send(exchange, 200, "image/png", null, Pages.picture(path, null));
            } else {
                send(exchange, 404, "text/plain;charset=UTF-8", null, "Not Found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain;charset=UTF-8", null, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static void app(HttpExchange exchange, String name) throws IOException {
        Handler handler = ROUTES.get(name);
        if (handler == null) {
            send(exchange, 404, "text/plain;charset=UTF-8", null, "Not Found");
            return;
        }
        Object result;
        Call call;
        JSONObject envelope = new JSONObject(true);
        synchronized (LOCK) {
            call = new Call(exchange, store);
            try {
                result = handler.handle(call);
                envelope.put("success", true);
                envelope.put("resultJsonStr", result instanceof String ? result : JSON.toJSONString(result));
                envelope.put("errorCode", "");
            } catch (Fail fail) {
                result = null;
                envelope.put("success", false);
                envelope.put("resultJsonStr", fail.getMessage());
                envelope.put("errorCode", fail.code);
            }
        }
        if (result instanceof byte[]) {
            send(exchange, 200, "image/png", call.setCookie, result);
        } else {
            send(exchange, 200, "application/json;charset=UTF-8", call.setCookie, envelope.toJSONString());
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String setCookie, Object body)
            throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        if (setCookie != null) {
            exchange.getResponseHeaders().set("Set-Cookie", setCookie);
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
