/*
 * Receives push SDK broadcasts and acts on two of them. For a message payload, it decodes a
 * GetuiMsg from JSON and posts a notification; tapping it sends that message to
 * NotificationClickedReceiver. It then raises the launcher badge count and announces the new count
 * on EventBus. For a client-ID broadcast, it binds the logged-in user's ID as an alias and, for
 * users whose status is public_project_trader, sets one tag. notifyId is shared by every instance
 * and advanced once per notification.
 */
package com.pelroria.yelps.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.entity.GetuiMsg;
import com.pelroria.yelps.entity.NewMsgEvent;
import com.pelroria.yelps.manage.ShortcutBadgerManager;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import org.greenrobot.eventbus.EventBus;

/**
 * 个推消息接收
 */
public class MyPushReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every receiver instance. It is incremented before each notify, so
     * successive notifications get distinct IDs and do not replace one another.
     */
    static int notifyId = 10;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
        // Dispatches on the SDK's command code; every other action falls through to default and is
        // ignored.
        switch (bundle.getInt(PushConsts.CMD_ACTION)) {

            case PushConsts.GET_MSG_DATA:

                byte[] payload = bundle.getByteArray("payload");
                if(payload!=null){
                    // The payload bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    Log.d("GetuiSdkDemo", "Got Payload:" + data);

                    GetuiMsg getuiMsg = null;
                    try{    //项目id或文章id
                        // If parsing throws, the message is replaced by a default one with empty
                        // URL, page and IDs, so the tap does not open a specific web page, project
                        // or article.
                        getuiMsg = JSON.parseObject(data, GetuiMsg.class);
                    }catch (Exception e){   //默认页面
                        getuiMsg = new GetuiMsg();
                        getuiMsg.setMsgTitle("操盘达人通知");
                        getuiMsg.setMsgContent("操盘达人通知");
                        getuiMsg.setMsgUrl("");
                        getuiMsg.setPage("");
                        getuiMsg.setProjectId("");
                        getuiMsg.setArticleId("");
                    }

                    // Title and text each fall back to the default string when the message leaves
                    // them null or empty.
                    String title = "操盘达人通知";
                    if(!TextUtils.isEmpty(getuiMsg.getMsgTitle())){
                        title = getuiMsg.getMsgTitle();
                    }

                    String contentText = "操盘达人通知";
                    if(!TextUtils.isEmpty(getuiMsg.getMsgContent())){
                        contentText = getuiMsg.getMsgContent();
                    }

                    Intent intentClicked = new Intent(context,NotificationClickedReceiver.class);
                    // The whole GetuiMsg travels as an extra; NotificationClickedReceiver reads it
                    // back with getSerializableExtra.
                    intentClicked.putExtra("getuiMsg",getuiMsg);
                    showNotificationOpenpage(context,title,contentText,intentClicked);

                }
                break;

            case PushConsts.GET_CLIENTID:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                // The CID itself is only logged. The alias and tag are applied again each time the
                // SDK reports a client ID.
                Log.d("GetuiSdkDemo", "Got CID:" + cid);

                //绑定别名
                bindAlias(context);
                //绑定标签
                setTag(context);
                break;


            default:
                break;
        }
    }


    /**
     * Posts one notification for a push message, then updates the badge and broadcasts the new
     * count. The PendingIntent request code is the current notifyId, taken before the increment.
     * Combined with FLAG_UPDATE_CURRENT, this gives each notification its own PendingIntent with
     * its own extras. For example, with notifyId 10 the request code is 10 and the notification ID
     * 11; the next call uses 11 and 12.
     */
    public void showNotificationOpenpage(Context context, String title, String contentText, Intent intent) {

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.mipmap.ic_push_small)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.mipmap.logo))
                        .setWhen(System.currentTimeMillis())
                        .setTicker(title)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(contentText)
                        .setDefaults(Notification.DEFAULT_ALL);

        Notification notification=mBuilder.build();

        mNotificationManager.notify(++notifyId, notification);

        // The badge count is raised first, so the ShortcutBadgerCount value read below already
        // includes this message.
        ShortcutBadgerManager.shortcutBadgerCountAdd(context);

        NewMsgEvent newMsgEvent = new NewMsgEvent();
        // The count is sent as a string in the event.
        newMsgEvent.setMsgCount(ShortcutBadgerManager.ShortcutBadgerCount+"");
        EventBus.getDefault().post(newMsgEvent);
    }


    /**
     * 绑定别名
     */
    private void bindAlias(Context context){
        // Nothing is bound while no user is logged in. The alias is the user ID converted to a
        // string.
        if(CpdrApplication.user != null){
            String alias = CpdrApplication.user.getUserId().toString();
            PushManager.getInstance().bindAlias(context, alias);
        }
    }


    /**
     * 设置标签
     * @param context
     */
    private void setTag(Context context){
        // Only users whose darenStatus equals public_project_trader get the single tag "CPDR".
        if(CpdrApplication.personalInformation != null && CpdrApplication.personalInformation.getDarenStatus().equals("public_project_trader")){
            Tag[] tag = new Tag[1];
            Tag t = new Tag();
            t.setName("CPDR");//操盘达人标签（服务商）
            tag[0] = t;
            // setTag returns a result code at once. Each code listed below is mapped to the
            // message shown and logged; any other code keeps the unknown-error text.
            int resultCode = PushManager.getInstance().setTag(context, tag);
            String responseString = "设置标签失败,未知异常";
            switch (resultCode) {
                case 0:
                    responseString = "设置标签成功";
                    break;
                case 20001:
                    responseString = "设置标签失败, tag数量过大, 最大不能超过200个";
                    break;
                case 20002:
                    responseString = "设置标签失败, 频率过快, 两次间隔应大于1s";
                    break;
                case 20003:
                    responseString = "设置标签失败, 标签重复";
                    break;
                case 20004:
                    responseString = "设置标签失败, 服务未初始化成功";
                    break;
                case 20005:
                    responseString = "设置标签失败, 未知异常";
                    break;
                case 20006:
                    responseString = "设置标签失败, tag 为空";
                    break;
            }

            Log.e("标签设置",responseString);
        }

    }
}
