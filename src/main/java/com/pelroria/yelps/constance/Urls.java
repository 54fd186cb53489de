/*
 * Builds each server address as a string constant once, when the class loads, by joining the base
 * address with a private "app/" or "web/" prefix and a fixed path; the chat address is built from
 * HOST on its own. Nothing here sends a request or checks a reply. Constants ending in "?", "/" or
 * "=" are left open so callers can append query values or ids, as the notes on those lines tell.
 */
package com.pelroria.yelps.constance;

/**
 * 服务器地址。
 * <p>
 * Everything points at one host, set by the system property "yelps.host" (default "localhost"),
 * where the backend stand-in serves HTTP on port 18086 and the chat (WAMP) on port 18087.
 * DOMAIN_NAME_WEB has no trailing slash: ArticleActivity appends "/article/detail/" + id to it.
 * Paths under "app/" answer JSON to the app's requests; paths under "web/" (and article/detail)
 * are HTML pages opened in WebViewActivity.
 */
public class Urls {

    /**
     * Read once during class initialisation; setting the yelps.host property after Urls is first
     * used changes none of the constants, since they are all static finals derived from this
     * value.
     */
    public static final String HOST = System.getProperty("yelps.host", "localhost");

    /** HTTP 服务器 */
    public static final String DOMAIN_NAME_WEB = "http://" + HOST + ":18086";

    /** 聊天室 WAMP 路由（realm1） */
    public static final String DOMAIN_WEB_SOCKET = "ws://" + HOST + ":18087/ws";

    /**
     * Ends in a slash so each app constant is just this prefix plus a bare path: URL_LOGIN becomes
     * the base address followed by /app/login.
     */
    private static final String APP = DOMAIN_NAME_WEB + "/app/";
    /**
     * Same server and port as APP; only the second path segment tells JSON endpoints from HTML
     * pages, so picking the wrong prefix for a new constant points it at the other kind.
     */
    private static final String WEB = DOMAIN_NAME_WEB + "/web/";

    // ---------------- 用户 ----------------
    public static final String URL_LOGIN = APP + "login";
    /**
     * Paths are written exactly as the server routes them, letter case included; a changed
     * spelling gives a different address.
     */
    public static final String URL_LOGIN_OUT = APP + "loginOut";
    public static final String URL_REGIST = APP + "regist";
    /** 注册短信验证码 */
    public static final String URL_GET_MSGCODE = APP + "getMsgCode";
    /** 图片验证码（同时建立会话，找回密码时的短信请求凭会话核对图片验证码） */
    public static final String URL_IMG_CODE = APP + "imgCode";
    /** 找回/修改密码的短信验证码 */
    public static final String URL_FORGETPWD = APP + "forgetPwd";
    public static final String URL_CHANGE_PASSWORD = APP + "changePassword";
    public static final String URL_FEED_BACK = APP + "feedBack";
    /** GET，调用方直接拼接 "userId=..." */
    public static final String URL_USER_DETAIL = APP + "userDetail?";
    public static final String URL_USER_MONEY = APP + "userMoney";
    public static final String URL_FUNDS_FLOW = APP + "fundsFlow";
    public static final String URL_INVEST_LOG = APP + "investLog";
    public static final String URL_INVEST_DETAIL2 = APP + "investDetail2";
    public static final String URL_WIN_FOR_ME = APP + "winForMe";
    public static final String URL_INVITE_FRIENDS = APP + "inviteFriends";
    public static final String URL_MY_REDPAKET = APP + "myRedPaket";
    public static final String URL_MY_EXP = APP + "myExp";
    public static final String URL_SHARE_INFO = APP + "shareInfo";
    public static final String URL_CREAT_INVITE_CODE = APP + "creatInviteCode";
    public static final String URL_MASTER_APPLY = APP + "masterApply";

    // ---------------- 体验金 ----------------
    public static final String URL_EXP_PROJECT = APP + "expProject";
    public static final String URL_BUY_EXP_PROJECT = APP + "buyExpProject";
    public static final String URL_EXP_INVEST_DETAIL = APP + "expInvestDetail";

    // ---------------- 合买计划 ----------------
    public static final String URL_BANNERS = APP + "banners";
    /**
     * Unlike URL_PROJECT_LIST below, this has no trailing "?", so appending query text to it
     * directly would not form a query string.
     */
    public static final String URL_PROJECTS = APP + "projects";
    /** 调用方或直接拼接 "pageSize=...&recordIndex=..."（GET），或以 POST 参数请求 */
    public static final String URL_PROJECT_LIST = APP + "projectList?";
    public static final String URL_HOTSELL_PROJECT = APP + "hotSellProject";
    public static final String URL_PROJECT_INFO = APP + "projectInfo";
    public static final String URL_PROJECT_DETAIL = APP + "projectDetail";
    public static final String URL_PROJECT_CHART = APP + "projectChart";
    public static final String URL_PROJECT_FAQ = APP + "projectFaq";
    public static final String URL_PROJECT_HOLDING_RATE = APP + "projectHoldingRate";
    public static final String URL_HOLDING_QUERY_ABILITY = APP + "holdingQueryAbility";
    public static final String URL_PROJECT_INVEST_RECORD = APP + "projectInvestRecord";
    public static final String URL_PROJECT_STOCK_TRANSACTION_RECORD = APP + "projectStockTransactionRecord";
    public static final String URL_IS_NEW_INVESTER = APP + "isNewInvester";
    /** 申请合买计划（领投支付） */
    public static final String Url_PROJECT_ADD = APP + "projectAdd";

    // ---------------- 排行榜 ----------------
    public static final String URL_PROJECT_RANK = APP + "projectRank";
    /**
     * The day and year ranking addresses differ from URL_PROJECT_RANK only in their last path
     * segment; each is its own address, not a parameter of the first.
     */
    public static final String URL_PROJECT_RANK_DAY = APP + "projectRankDay";
    public static final String URL_PROJECT_RANK_YEAR = APP + "projectRankYear";
    public static final String URL_TRADER_RANK_TOTALWIN = APP + "traderRankTotalWin";
    public static final String URL_TRADER_RANK_YEARRETURN = APP + "traderRankYearReturn";

    // ---------------- 达人 ----------------
    public static final String URL_RECOMMEND_TRADER = APP + "recommendTrader";
    public static final String URL_OWNER_DETAIL = APP + "ownerDetail";
    public static final String URL_OWNER_HISTORY_PROJECT = APP + "ownerHistoryProject";
    public static final String URL_OWNER_LIVINGROOM = APP + "ownerLivingroom";
    public static final String URL_OWNER_ARTICLE = APP + "ownerArticle";
    public static final String URL_TRADER_ISFOLLOW = APP + "traderIsFollow";
    public static final String URL_FOLLOW_OWNER = APP + "followOwner";
    public static final String URL_CANCEL_FOLLOW_OWNER = APP + "cancelFollowOwner";

    // ---------------- 直播 ----------------
    public static final String URL_CAHTROOM = APP + "chatRoom";
    public static final String URL_LIVING_INFO = APP + "livingInfo";
    /**
     * Compare URL_RECOMMEND_CHAT_ROOM_MSG below, which carries "?roomId=" in the constant itself,
     * so the room id is the first thing appended to it.
     */
    public static final String URL_RECOMMEND_CHAT_ROOM = APP + "recommendChatRoom";
    /** 调用方拼接 roomId + "&anchorId=..." */
    public static final String URL_RECOMMEND_CHAT_ROOM_MSG = APP + "recommendChatRoomMsg?roomId=";

    // ---------------- 文章 ----------------
    public static final String URL_RECOMMEND_ARTICLE = APP + "recommendArticle";
    public static final String URL_TRADER_ARTICLE = APP + "traderArticle";
    public static final String URL_ARTICLE_INFO = APP + "articleInfo";
    public static final String URL_PRAISE_ARTICLE = APP + "praiseArticle";
    /** 调用方拼接 "?articleId=...&recordIndex=..." */
    public static final String URL_ARTICLE_COMMENT_LIST = APP + "articleCommentList";
    /**
     * Commenting on the article and replying to one of its comments use two different paths; a
     * reply goes to URL_REPLY_ARTICLE_COMMENT, not here.
     */
    public static final String URL_COMMENT_ARTICLE = APP + "commentArticle";
    public static final String URL_REPLY_ARTICLE_COMMENT = APP + "replyArticleComment";
    public static final String URL_PRAISE_COMMENT = APP + "praiseComment";

    // ---------------- 网页（WebViewActivity 打开） ----------------
    public static final String URL_SEVER_PROTOCOL = WEB + "serverProtocol";
    public static final String URL_PROJECT_AGREEMENT = WEB + "projectAgreement";
    public static final String URL_EXP_RULE = WEB + "expRule";
    public static final String URL_ESTABLISH_ACOUNT = WEB + "establishAccount";
    public static final String URL_CHARGE = WEB + "charge";
    /**
     * Charge and withdraw are web pages under WEB, unlike the money queries such as
     * URL_USER_MONEY, which sit under APP.
     */
    public static final String URL_WITHDRAW = WEB + "withdraw";
    /** 调用方拼接 "userId=...&projectId=..." */
    public static final String URL_PROJECT_INVEST = WEB + "projectInvest?";
    /** 调用方拼接项目 id */
    public static final String URL_TOPROJECT_DETAIL = WEB + "projectDetail/";
    /** 调用方拼接达人 id 和 "?" */
    public static final String URL_TOOWNER_DETAIL = WEB + "ownerDetail/";

    /**
     * Private and empty: Urls is never instantiated, and all its members are reached statically.
     */
    private Urls() {
    }
}
