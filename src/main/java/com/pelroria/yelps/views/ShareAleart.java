/*
 * Shows a bottom-docked dialog with four actions: share to WeChat, WeChat Moments or QQ through
 * the given Umeng UMSocialService, or copy the stored link to the clipboard. The dialog is built
 * and its click handlers wired on the first show; later calls only show the same dialog again.
 * setLink changes the text that copyUrl uses, while the share actions never read link and post
 * whatever the controller is set up to share.
 */
package com.pelroria.yelps.views;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.pelroria.yelps.R;
import com.pelroria.yelps.tool.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class ShareAleart {

    private AlertDialog dlg;

    private Context mContext;

    private UMSocialService mController;

    private String link;

    public ShareAleart(Context context,String url,UMSocialService controller){
        mContext=context;
        mController=controller;
        link=url;
    }

    public void setLink(String sharelink){
        link=sharelink;
    }

    public void show(){
        // Builds the dialog only once, so the layout and click handlers are not set up again on
        // later shows.
        if(dlg==null){
            dlg=new AlertDialog.Builder(mContext).create();
            dlg.setCanceledOnTouchOutside(true);
            // show() runs first because AlertDialog installs its own content when it is created;
            // setting the custom layout afterwards replaces that content instead of being replaced
            // by it.
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.popupwindow_umshare);
            // Spans the full screen width, sizes to its content and slides in from the bottom.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.AnimBottom);

            TextView wxshare=(TextView)window.findViewById(R.id.tv_pop_wxshare);
            TextView wxcicshare=(TextView)window.findViewById(R.id.tv_pop_wxcircleshare);
            TextView qqshare=(TextView)window.findViewById(R.id.tv_pop_qq);
            TextView copylink=(TextView)window.findViewById(R.id.tv_pop_copy);

            wxshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToWX();
                }
            });
            wxcicshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareToWXCic();
                }
            });

            qqshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareToQQ();
                }
            });
            copylink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copyUrl();
                }
            });

        }else{
            // Reuses the existing dialog and its handlers as they are.
            dlg.show();
        }
    }

    private void shareToWX(){
        mController.postShare(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }
            @Override
            public void onComplete(SHARE_MEDIA share_media, int stCode, SocializeEntity socializeEntity) {
                // Only code 4000 shows the cancelled-share toast; 200 and every other code give no
                // message.
                if(stCode == 200){
                    return;
                }else if (stCode ==4000){
                    Toast.makeText(mContext, "您已取消分享！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void shareToWXCic(){
        // Same status handling as the WeChat share, for Moments.
        mController.postShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }
            @Override
            public void onComplete(SHARE_MEDIA share_media, int stCode, SocializeEntity socializeEntity) {
                if(stCode == 200){
                    return;
                }else if (stCode ==4000){
                    Toast.makeText(mContext, "您已取消分享！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void shareToQQ(){
        // Same status handling as the WeChat share, for QQ.
        mController.postShare(mContext, SHARE_MEDIA.QQ,new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }
            @Override
            public void onComplete(SHARE_MEDIA share_media, int stCode, SocializeEntity socializeEntity) {
                if(stCode == 200){
                    return;
                }else if (stCode ==4000){
                    Toast.makeText(mContext, "您已取消分享！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void copyUrl(){
        ClipboardManager cmb = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // "shareUrl" is only the clip label; the copied text is the current link.
        ClipData clipData = ClipData.newPlainText("shareUrl", link);
        cmb.setPrimaryClip(clipData);
        Vibrator vibrator=(Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // A 100 ms buzz confirms the copy along with the toast.
        vibrator.vibrate(100);
        ToastUtils.showShort(mContext, "您已成功复制分享地址！");
    }
}
