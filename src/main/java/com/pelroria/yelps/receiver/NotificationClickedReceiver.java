/*
 * Handles a tap on a push notification. It clears the launcher badge, posts a ClickMsgEvent on
 * EventBus, and then opens a screen chosen from the GetuiMsg extra. The target is picked in a
 * fixed order: web URL, project ID, article ID, living room, then a named page. When the app's
 * process is in the foreground, the matching activity starts directly. Otherwise the app's launch
 * intent starts with a page key and the payload as extras for the launched activity to read.
 */
package com.pelroria.yelps.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelroria.yelps.activity.ArticleActivity;
import com.pelroria.yelps.activity.FundsFlow2Activity;
import com.pelroria.yelps.activity.InvestRecord2Activity;
import com.pelroria.yelps.activity.InviteFriendActivity;
import com.pelroria.yelps.activity.LivingRoomActivity;
import com.pelroria.yelps.activity.LoginActivity;
import com.pelroria.yelps.activity.MainActivity;
import com.pelroria.yelps.activity.PersonalInformationActivity;
import com.pelroria.yelps.activity.ProjectDetailActivity;
import com.pelroria.yelps.activity.RedPaketActivity;
import com.pelroria.yelps.activity.WebViewActivity;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.entity.ClickMsgEvent;
import com.pelroria.yelps.entity.GetuiMsg;
import com.pelroria.yelps.manage.ShortcutBadgerManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 通知栏信息点击广播
 */
public class NotificationClickedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //消息角标删减
        ShortcutBadgerManager.removeShortcutBadger(context);
        //发送点击了推送消息的消息
        EventBus.getDefault().post(new ClickMsgEvent());

        // Without this extra, only the badge and event steps run and no screen is opened.
        GetuiMsg getuiMsg = (GetuiMsg) intent.getSerializableExtra("getuiMsg");
        if(getuiMsg != null){
            //跳转到相应页面
            initData(context,getuiMsg);
        }

    }

    /**
     * Routes by the first field that is set, in the order of the branches. For example, a message
     * with both msgUrl and projectId set opens only the web page. Login state is read once up
     * front and only matters for the named pages that need a user.
     */
    private void initData(Context context, GetuiMsg getuiMsg) {
        boolean isLogin = CpdrApplication.user == null?false:true;

        if (!TextUtils.isEmpty(getuiMsg.getMsgUrl())) { //跳转网页
            String msgUrl = getuiMsg.getMsgUrl();
            if (isRunningForeground(context)){       //程序在前台显示
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("refUrl",msgUrl);
                startActivity(context,intent);
            }else{      //程序已关闭或者程序在后台遮盖
                // The package name is written out here, so it has to match the app's own package
                // for a launch intent to be found.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.pelroria.yelps");
                intent.putExtra("page","webView");
                intent.putExtra("refUrl",msgUrl);
                startActivity(context,intent);
            }
        }else if(!TextUtils.isEmpty(getuiMsg.getProjectId())){   //跳转项目详情
            if (isRunningForeground(context)){       //程序在前台显示
                Intent intent = new Intent(context, ProjectDetailActivity.class);
                intent.putExtra("projectId",getuiMsg.getProjectId());
                startActivity(context,intent);
            }else{
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.pelroria.yelps");
                intent.putExtra("page","projectDetail");
                intent.putExtra("projectId",getuiMsg.getProjectId());
                startActivity(context,intent);
            }

        }else if(!TextUtils.isEmpty(getuiMsg.getArticleId())){   //跳转服务商动态
            if (isRunningForeground(context)){       //程序在前台显示
                Intent intent = new Intent(context, ArticleActivity.class);
                intent.putExtra("articleId",getuiMsg.getArticleId());
                startActivity(context,intent);
            }else{
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.pelroria.yelps");
                intent.putExtra("page","article");
                intent.putExtra("articleId",getuiMsg.getArticleId());
                startActivity(context,intent);
            }
        }else if(getuiMsg.getLivingRoom() != null){     //跳转平播间

            if (isRunningForeground(context)){       //程序在前台显示
                Intent intent = new Intent(context, LivingRoomActivity.class);
                intent.putExtra("livingRoom",getuiMsg.getLivingRoom());
                startActivity(context,intent);
            }else{
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.pelroria.yelps");
                intent.putExtra("page","livingRoom");
                intent.putExtra("livingRoom",getuiMsg.getLivingRoom());
                startActivity(context,intent);
            }

        }else if(TextUtils.isEmpty(getuiMsg.getPage())){     //跳转默认页面
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.pelroria.yelps");
            intent.putExtra("page","");
            intent.putExtra("refUrl","");
            startActivity(context,intent);
        }else{      //跳转到相应页面

            if (isRunningForeground(context)){       //程序在前台显示
                // A page name not listed in this switch starts nothing while the app is in front.
                switch (getuiMsg.getPage()){
                    case "homePage":   //首页
                        // The tab extra picks which MainActivity tab opens: 0 for homePage, 1 for
                        // projectListPage and 3 for centerPage.
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("tab",0);
                        startActivity(context,intent);
                        break;
                    case "projectListPage":    //项目列表页
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("tab",1);
                        startActivity(context,intent);
                        break;
                    case "centerPage":  //个人中心页
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("tab",3);
                        startActivity(context,intent);
                        break;
                    case "capitalFlowPage":     //资金流水页
                        Intent fundsFlowIntent = null;
                        // This page and the three after it need a user. When nobody is logged in,
                        // LoginActivity opens instead of the target page.
                        if(isLogin){
                            fundsFlowIntent = new Intent(context, FundsFlow2Activity.class);
                        }else{
                            fundsFlowIntent = new Intent(context, LoginActivity.class);
                        }
                        startActivity(context,fundsFlowIntent);
                        break;
                    case "recordPage":  //投资记录页
                        Intent investRecordIntent = null;
                        if(isLogin){
                            investRecordIntent = new Intent(context, InvestRecord2Activity.class);
                        }else{
                            investRecordIntent = new Intent(context, LoginActivity.class);
                        }
                        startActivity(context,investRecordIntent);
                        break;
                    case "invitPage":       //邀请好友页
                        Intent inviteFriendIntent = null;
                        if(isLogin){
                            inviteFriendIntent = new Intent(context, InviteFriendActivity.class);
                        }else{
                            inviteFriendIntent = new Intent(context, LoginActivity.class);
                        }
                        startActivity(context,inviteFriendIntent);
                        break;
                    case "redEnvelopePage":     //我的红包记录页
                        Intent redPacketIntent = null;
                        if(isLogin){
                            redPacketIntent = new Intent(context, RedPaketActivity.class);
                        }else{
                            redPacketIntent = new Intent(context, LoginActivity.class);
                        }
                        startActivity(context,redPacketIntent);
                        break;
                    case "personInfoPage":      //个人资料编辑页
                        Intent personalInformationIntent = null;
                        if(isLogin){
                            personalInformationIntent = new Intent(context, PersonalInformationActivity.class);
                        }else{
                            personalInformationIntent = new Intent(context, LoginActivity.class);
                        }
                        startActivity(context,personalInformationIntent);
                        break;
                }
            }else{      //程序在后台
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.pelroria.yelps");
                // In the background the page name is passed on unchanged, so the launched activity
                // also receives names the foreground switch does not handle.
                intent.putExtra("page",getuiMsg.getPage());
                startActivity(context,intent);
            }
        }
    }

    /**
     * A receiver's context is not an activity, so starting one requires FLAG_ACTIVITY_NEW_TASK.
     * setFlags replaces any flags already on the intent, including those on a launch intent.
     */
    private void startActivity(Context context,Intent intent){
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Only IMPORTANCE_FOREGROUND counts as running in front. A process at any lower importance
     * returns false, which sends the caller down the launch-intent path.
     */
    private boolean isRunningForeground(Context context){
        // The task list shows an app only its own tasks (none once it is closed), so the app's own
        // process tells whether one of its screens is in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(process);
        if(process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
            return true;
        }else {
            return false;
        }
    }
}
