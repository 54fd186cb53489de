/*
 * Keeps the signed-in user and profile in memory, mirrored as JSON strings in the "cpdr_2" shared
 * preferences. init must run first: it loads both objects from preferences and stores the Context
 * that the refresh and logout methods later use. Calling those methods before init fails on a null
 * context. Login state means only that a User has been loaded or refreshed; the profile is tracked
 * separately and may be null.
 */
package com.pelroria.yelps.manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.entity.PersonalInformation;
import com.pelroria.yelps.entity.User;

public class LoginManager {

    private User user;
    private PersonalInformation personalInformation;
    private Context context;

    private LoginManager() {
    }

    private static LoginManager instance;

    /**
     * The instance is created on first call, but it holds no data until init runs.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void init(Context context) {
        initUser(context);
        this.context = context;
    }

    /**
     * Re-reads both entries from preferences each time it is called. A missing or empty string
     * leaves the field null, and otherwise fastjson rebuilds the entity from the stored text.
     */
    public void initUser(Context context) {
        String userStr = context.getSharedPreferences("cpdr_2", Context.MODE_PRIVATE)
                .getString("user", "");
        if (TextUtils.isEmpty(userStr)) {
            user = null;
        } else {
            user = JSON.parseObject(userStr, User.class);
        }

        String infoStr = context.getSharedPreferences("cpdr_2", Context.MODE_PRIVATE)
                .getString("personalInformation", "");
        if (TextUtils.isEmpty(infoStr)) {
            personalInformation = null;
        } else {
            personalInformation = JSON.parseObject(infoStr, PersonalInformation.class);
        }
    }

    /**
     * Only the user decides this; a null profile does not count as logged out.
     */
    public boolean isLogined() {
        return user != null;
    }

    /**
     * userStr must parse to a non-null User, because getUserName is called on it right away.
     */
    public void refreshUserInfo(String userStr) {
        user = JSON.parseObject(userStr, User.class);
        SharedPreferences.Editor spe = context.getSharedPreferences("cpdr_2", Context.MODE_PRIVATE).edit();
        spe.putString("user", userStr);
        spe.putString("userName", user.getUserName());
        spe.apply();
    }

    public User getUser() {
        return user;
    }

    /**
     * The raw infoStr is stored unchanged, so the next initUser parses back the same JSON. apply
     * writes it to disk asynchronously.
     */
    public void refreshPersonaInfo(String infoStr) {
        personalInformation = JSON.parseObject(infoStr, PersonalInformation.class);
        SharedPreferences.Editor spe = context.getSharedPreferences("cpdr_2", Context.MODE_PRIVATE).edit();
        spe.putString("personalInformation", infoStr);
        spe.apply();
    }

    public PersonalInformation getPersonalInfo(){
        return personalInformation;
    }
    /**
     * Clears the stored and in-memory user, profile and cookie, the static copies in
     * CpdrApplication and the WebView cookies.
     */
    public void loginOut() {
        user = null;
        personalInformation = null;
        // The keys are set to empty strings rather than removed; initUser treats empty as absent,
        // so the next launch starts logged out.
        SharedPreferences.Editor spe = context.getSharedPreferences("cpdr_2", Context.MODE_PRIVATE).edit();
        spe.putString("user", "");
        spe.putString("personalInformation", "");
        spe.putString("Cookie", "");
        spe.apply();
        CpdrApplication.user = null;
        CpdrApplication.cookie = "";
        removeCookie(context);
    }

    /**
     * 移除Cookie
     */
    private void removeCookie(Context context) {
        // With the older WebView cookie API, createInstance must run before
        // CookieSyncManager.getInstance, and sync pushes the removal to storage.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
}
