/*
 * Shows the splash layout, waits two seconds and then opens the screen the launch asked for.
 * onCreate stores the "page" extra and a login snapshot, then init posts one delayed message to
 * mHandler, whose callback runs the matching go method. A first run always goes to the guide;
 * otherwise a known page name picks its route, and an unknown or missing one goes to the main
 * screen. Most routes start MainActivity and may stack the target screen, a login screen or
 * nothing on top, depending on login and gesture-lock state; every route then finishes the splash.
 * init also asks the launcher once for a desktop shortcut.
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;

/**
 * @description :闪屏页
 */
public class SplashActivity extends Activity {
    /**
     * Every posted route uses this 2000 ms delay, the guide included.
     */
    private static final long SPLASH_DELAY_MILLIS = 2000;//启动页面停留时长

    /**
     * Message codes for mHandler; handleMessage maps each what value to one go method, and init
     * decides which one is posted.
     */
    private static final int GO_HOME = 1000;//返回主页面
    private static final int GO_GUIDE = 1001;//显示向导页面
    private static final int GO_LOGIN = 1002;//到达登录界面
    private static final int GO_PROJECTLIST = 1003;//到达标的列表界面
    private static final int GO_CENTER = 1004;//到达我的页面界面
    private static final int GO_CAPITALFLOW = 1005;//到达资金流水界面
    private static final int GO_INVESTRECORD = 1006;//到达出借记录界面
    private static final int GO_INVITEFRIEND = 1007;//到达邀请好友界面
    private static final int GO_MYREDPAKET = 1008;//到达我的红包
    private static final int GO_PERSONALINFORMATION = 1009;//到达个人信息
    private static final int GO_WEBVIEW = 1010;//到达网页界面
    private static final int GO_PROJECTDETAIL = 1011;//到达标的详情
    private static final int GO_ARTICLE = 1012;//到达发现详情
    /**
     * It only has to differ from the other codes, since it is matched nowhere but handleMessage.
     */
    private static final int GO_LIVING_ROOM = 10013;//到达聊天室

    /**
     * Holds the "isFirstIn" flag that init reads.
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref_2";//记录是否首次打开的配置文件名


    /**
     * Replaced in init by the stored flag, so this initial value is never used for routing.
     */
    boolean isFirstIn = false;
    /**
     * Set once in onCreate; the account routes read this snapshot instead of checking the user
     * again when the delayed message runs.
     */
    boolean isLogin;
    /**
     * Shared by the go methods, each of which builds new Intents before using them, so nothing
     * carries over between routes.
     */
    Intent intent,pageIntent,loginIntent;
    SharedPreferences preferencesShortCut;

    /**
     * Built during field initialisation on the main thread, so it posts to the main looper and its
     * callbacks may start activities directly.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
                case GO_LOGIN:
                   goLogin();
                   break;
                case GO_PROJECTLIST:
                    goProjectList();
                    break;
                case GO_CENTER:
                    goCenter();
                    break;
                case GO_CAPITALFLOW:
                    goFundsFlow();
                    break;
                case GO_INVESTRECORD:
                    goInvestRecord();
                    break;
                case GO_INVITEFRIEND:
                    goInviteFriend();
                    break;
                case GO_MYREDPAKET:
                    goMyRedPaket();
                    break;
                case GO_PERSONALINFORMATION:
                    goPersonalInformation();
                    break;
                case GO_WEBVIEW:
                    goWebview();
                    break;
                case GO_PROJECTDETAIL:
                    goProjectDetail();
                    break;
                case GO_ARTICLE:
                    goArticle();
                    break;
                case GO_LIVING_ROOM:
                    goLivingRoom();
                    break;

            }
            // Returning false lets the Handler's own handleMessage run too; that method does
            // nothing for a plain Handler.
            return false;
        }
    });


    /**
     * Null or empty means no deep link, and init then routes to the guide or the main screen.
     */
    String  page = null;//跳转目标页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_splash);

        // Read before init, which needs it to choose the route.
        page = getIntent().getStringExtra("page");
        // A user object counts as logged in.
        isLogin = CpdrApplication.user == null ? false : true;

        init();
    }

    private void init() {
        /**
         * 是否首次
         */
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME,
                MODE_PRIVATE);
        // The default is true, so a missing file or key is treated as a first run.
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        // The guide takes priority over any requested page.
        if(isFirstIn) {//是第一次开启APP,进入引导页
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
        }else if(!TextUtils.isEmpty(page)) {
            int type;
            // Turns the page name into an index; "centerPage", for example, gives 1, and the
            // second switch then posts GO_CENTER.
            switch (page){
                case "projectListPage": //到达标的列表界面
                    type = 0;
                    break;
                case "centerPage": //到达我的页面
                    type = 1;
                    break;
                case "capitalFlowPage": //到达资金流水界面
                    type = 2;
                    break;
                case "recordPage": //到达出借记录界面
                    type = 3;
                    break;
                case "invitPage": //到达邀请好友界面
                    type = 4;
                    break;
                case "redEnvelopePage": //到达我的红包界面
                    type = 5;
                    break;
                case "personInfoPage": //到达个人信息界面
                    type = 6;
                    break;
                case "webView": //内部网页
                    type = 7;
                    break;
                case "projectDetail": //标的详情
                    type = 8;
                    break;
                case "article": //发现详情
                    type = 9;
                    break;
                case "livingRoom": //聊天室
                    type = 10;
                    break;
                default:
                    // Any unlisted name gives -1, which the next switch sends home.
                    type = -1;
                    break;
            }

            // Every index posts one message after the same delay; for example -1 falls to default
            // and posts GO_HOME.
            switch (type){
                case 0:
                    mHandler.sendEmptyMessageDelayed(GO_PROJECTLIST,SPLASH_DELAY_MILLIS);
                    break;
                case 1:
                    mHandler.sendEmptyMessageDelayed(GO_CENTER,SPLASH_DELAY_MILLIS);
                    break;
                case 2:
                    mHandler.sendEmptyMessageDelayed(GO_CAPITALFLOW,SPLASH_DELAY_MILLIS);
                    break;
                case 3:
                    mHandler.sendEmptyMessageDelayed(GO_INVESTRECORD,SPLASH_DELAY_MILLIS);
                    break;
                case 4:
                    mHandler.sendEmptyMessageDelayed(GO_INVITEFRIEND,SPLASH_DELAY_MILLIS);
                    break;
                case 5:
                    mHandler.sendEmptyMessageDelayed(GO_MYREDPAKET,SPLASH_DELAY_MILLIS);
                    break;
                case 6:
                    mHandler.sendEmptyMessageDelayed(GO_PERSONALINFORMATION,SPLASH_DELAY_MILLIS);
                    break;
                case 7:
                    mHandler.sendEmptyMessageDelayed(GO_WEBVIEW,SPLASH_DELAY_MILLIS);
                    break;
                case 8:
                    mHandler.sendEmptyMessageDelayed(GO_PROJECTDETAIL,SPLASH_DELAY_MILLIS);
                    break;
                case 9:
                    mHandler.sendEmptyMessageDelayed(GO_ARTICLE,SPLASH_DELAY_MILLIS);
                    break;
                case 10:
                    mHandler.sendEmptyMessageDelayed(GO_LIVING_ROOM,SPLASH_DELAY_MILLIS);
                    break;
                default:
                    mHandler.sendEmptyMessageDelayed(GO_HOME,SPLASH_DELAY_MILLIS);
                    break;
            }
        } else {//否则进入主页
            // Reached when page is null or empty.
            mHandler.sendEmptyMessageDelayed(GO_HOME,SPLASH_DELAY_MILLIS);
        }

        // Runs at once on every path, not after the delay.
        addShortcutToDesktop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash closed before its delay ran out opens no screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 跳转到主界面
     */
    private void goHome() {
       Intent intent = new Intent(SplashActivity.this, MainActivity.class);
       startActivity(intent);
        // Finishing the splash keeps Back from returning to it.
        finish();
    }

    /**
     * 跳转到登录界面
     */
    private void goLogin() {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 向导
     */
    private void goGuide() {
        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 标的列表
     */
    private void goProjectList(){
        pageIntent = new Intent(SplashActivity.this, MainActivity.class);
        // Main screen with tab 1; goCenter differs only by using tab 3.
        pageIntent.putExtra("tab", 1);
        startActivity(pageIntent);
        finish();
    }

    /**
     * 我的
     */
    private void goCenter(){
        pageIntent = new Intent(SplashActivity.this, MainActivity.class);
        pageIntent.putExtra("tab", 3);
        startActivity(pageIntent);
        finish();
    }

    /**
     * 资金流水
     */
    private void goFundsFlow(){

        // Same pattern as the invest-record, invite, red-packet and personal-information routes;
        // only the target activity changes.
        intent = new Intent(this, MainActivity.class);
        if(isLogin) { //已登录
            // With a gesture key set, only MainActivity starts, and the "page" extra is handed to
            // it, so the target screen is not opened here.
            if(isOpenedGestureLoker()) { //已开启手势密码
                intent.putExtra("page", page);
                startActivity(intent);
            } else { //未开启手势密码
                // MainActivity starts first so the target activity lands on top of it and Back
                // leads to the main screen.
                startActivity(intent);
                pageIntent = new Intent(SplashActivity.this, FundsFlow2Activity.class);
                startActivity(pageIntent);
            }
        } else{ //未登录
            // Logged out: a login screen opens over the main screen, and the requested page is not
            // opened.
            startActivity(intent);
            loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
            startActivity(loginIntent);
        }
        finish();
    }

    /**
     * 出借记录
     */
    private void goInvestRecord(){
        intent = new Intent(this, MainActivity.class);
        if(isLogin) { //已登录
            if(isOpenedGestureLoker()) { //已开启手势密码
                intent.putExtra("page", page);
                startActivity(intent);
            } else { //未开启手势密码
                startActivity(intent);
                pageIntent = new Intent(SplashActivity.this, InvestRecord2Activity.class);
                startActivity(pageIntent);
            }
        } else{ //未登录
            startActivity(intent);
            loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
            startActivity(loginIntent);
        }

        finish();
    }

    /**
     * 邀请好友
     */
    private void goInviteFriend(){
        intent = new Intent(this, MainActivity.class);
        if(isLogin) { //已登录
            if(isOpenedGestureLoker()) { //已开启手势密码
                intent.putExtra("page", page);
                startActivity(intent);
            } else { //未开启手势密码
                startActivity(intent);
                pageIntent = new Intent(SplashActivity.this, InviteFriendActivity.class);
                startActivity(pageIntent);
            }
        } else{ //未登录
            startActivity(intent);
            loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
            startActivity(loginIntent);
        }

        finish();
    }

    /**
     * 内部网址
     */
    private void goWebview(){
        intent = new Intent(this, MainActivity.class);
        // Unlike the account routes, this one does not branch on isLogin, only on the gesture
        // check; "refUrl" is forwarded in both branches and is null when the launch intent lacks
        // it.
        if(isOpenedGestureLoker()) { //已开启手势密码
            intent.putExtra("page", page);
            intent.putExtra("refUrl", getIntent().getStringExtra("refUrl"));
            startActivity(intent);
        } else { //未开启手势密码
            startActivity(intent);
            pageIntent = new Intent(SplashActivity.this, WebViewActivity.class);
            pageIntent.putExtra("refUrl", getIntent().getStringExtra("refUrl"));
            startActivity(pageIntent);
        }

        finish();
    }

    /**
     * 我的红包
     */
    private void goMyRedPaket(){
        intent = new Intent(this, MainActivity.class);
        if(isLogin) { //已登录
            if(isOpenedGestureLoker()) { //已开启手势密码
                intent.putExtra("page", page);
                startActivity(intent);
            } else { //未开启手势密码
                startActivity(intent);
                pageIntent = new Intent(SplashActivity.this, RedPaketActivity.class);
                startActivity(pageIntent);
            }
        } else{ //未登录
            startActivity(intent);
            loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
            startActivity(loginIntent);
        }

        finish();
    }

    /**
     * 个人信息
     */
    private void goPersonalInformation(){
        intent = new Intent(this, MainActivity.class);
        if(isLogin) { //已登录
            if(isOpenedGestureLoker()) { //已开启手势密码
                intent.putExtra("page", page);
                startActivity(intent);
            } else { //未开启手势密码
                startActivity(intent);
                pageIntent = new Intent(SplashActivity.this, PersonalInformationActivity.class);
                startActivity(pageIntent);
            }
        } else{ //未登录
            startActivity(intent);
            loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
            startActivity(loginIntent);
        }

        finish();
    }

    /**
     * 标的详情
     */
    private void goProjectDetail(){
        intent = new Intent(this, MainActivity.class);
        if(isOpenedGestureLoker()) { //已开启手势密码
            intent.putExtra("page", page);
            // The id is copied as a String in both branches.
            intent.putExtra("projectId", getIntent().getStringExtra("projectId"));
            startActivity(intent);
        } else { //未开启手势密码
            startActivity(intent);
            pageIntent = new Intent(SplashActivity.this, ProjectDetailActivity.class);
            pageIntent.putExtra("projectId", getIntent().getStringExtra("projectId"));
            startActivity(pageIntent);
        }

        finish();
    }

    /**
     * 发现详情
     */
    private void goArticle(){
        intent = new Intent(this, MainActivity.class);
        if(isOpenedGestureLoker()) { //已开启手势密码
            intent.putExtra("page", page);
            intent.putExtra("articleId", getIntent().getStringExtra("articleId"));
            startActivity(intent);
        } else { //未开启手势密码
            startActivity(intent);
            pageIntent = new Intent(SplashActivity.this, ArticleActivity.class);
            pageIntent.putExtra("articleId", getIntent().getStringExtra("articleId"));
            startActivity(pageIntent);
        }

        finish();
    }

    /**
     * 聊天室
     */
    private void goLivingRoom(){
        intent = new Intent(this, MainActivity.class);
        if(isOpenedGestureLoker()) { //已开启手势密码
            intent.putExtra("page", page);
            // Passed on as a Serializable extra in both branches.
            intent.putExtra("livingRoom", getIntent().getSerializableExtra("livingRoom"));
            startActivity(intent);
        } else { //未开启手势密码
            startActivity(intent);
            pageIntent = new Intent(SplashActivity.this, LivingRoomActivity.class);
            pageIntent.putExtra("livingRoom", getIntent().getSerializableExtra("livingRoom"));
            startActivity(pageIntent);
        }

        finish();
    }

    /**
     * Only delegates to the superclass; onResume below is the same.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 添加桌面快捷方式
     */
    private void addShortcutToDesktop(){
        //根据preferencesShortCut判断是否已创建过桌面快捷方式
        preferencesShortCut = getSharedPreferences("short_cuts", MODE_PRIVATE);
        // Defaults to false, so the shortcut request is sent until the flag is stored.
        boolean shortCut = preferencesShortCut.getBoolean("short_cut", false);
        if(!shortCut) {
            Intent shortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            //是否允许重复创建快捷方式
            shortCutIntent.putExtra("duplicate", false);
            //快捷方式启动的界面及名称
            ComponentName comp = new ComponentName(getPackageName(), SplashActivity.class.getName());
            shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));
            shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

            //快捷方式的图标
            Intent.ShortcutIconResource icRes = Intent.ShortcutIconResource.fromContext(this, R.mipmap.logo);
            shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icRes);
            sendBroadcast(shortCutIntent);
            // The flag is written after the broadcast is sent, so later launches skip the request;
            // apply() writes in the background.
            preferencesShortCut.edit().putBoolean("short_cut", true).apply();
        }
    }

    /**
     * Called in onCreate before setContentView.
     */
    private void setTranslucentStatus() {
        //4.4以上系统状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            //设置透明状态栏
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            // OR-ing the flag in keeps the window flags already set.
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(localLayoutParams);
        }
    }

    /**
     * 是否开启手势密码
     */
    private boolean isOpenedGestureLoker(){
        boolean isOpenedGestureLoker=false;
        // True only with a user present and a non-empty gesture key, so a logged-out state never
        // counts as locked.
        if (CpdrApplication.user != null  && !TextUtils.isEmpty(CpdrApplication.user.getGestureKey())) {
            isOpenedGestureLoker = true;
        }
        return isOpenedGestureLoker;
    }
}
