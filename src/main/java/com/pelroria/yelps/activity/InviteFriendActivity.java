/*
 * Shows and manages the signed-in user's invite code. On create it checks for a user and, only
 * when one is present, binds the views and fetches the share info through a ShareInfoRequest that
 * carries the session cookie. The answer is stored in shareInfo and drawn into six code boxes and
 * the QR image. The custom-code dialog checks a typed code and posts it with the user id; on
 * success the boxes are refreshed at once and the share info is fetched again. The share button
 * needs shareInfo with a link, and it builds the social controller and panel anew on each tap.
 */
package com.pelroria.yelps.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.entity.ShareInfo;
import com.pelroria.yelps.network.MyStringRequest;
import com.pelroria.yelps.network.ShareInfoRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;
import com.pelroria.yelps.views.ShareAleart;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请好友
 * <p>
 * Opened without extras, for a signed-in user only. Shows the user's six-character invite code
 * and its QR code (both from the personal share info, URL_SHARE_INFO), lets the user pick a code
 * of their own, shares the invite link, and opens the list of invited friends.
 */
public class InviteFriendActivity extends BaseActivity implements View.OnClickListener {

    /** An invite code is six letters or digits, one per box. */
    private static final int INVITE_CODE_LENGTH = 6;

    RelativeLayout rl_back;
    /**
     * Index 0 holds the first character of the code; showInviteCode writes into all six, so they
     * must be bound before any share-info answer arrives.
     */
    TextView[] tv_invite_codes = new TextView[INVITE_CODE_LENGTH];
    Button btn_creat_invite_code, btn_invite_friend;
    ImageView iv_two_dimension_code;
    TextView tv_check_invite_friend;

    /**
     * Null until the first share-info answer; onClick and showShareInfo check it before use, and
     * each later answer replaces it.
     */
    ShareInfo shareInfo;
    /**
     * Created again by every showShare call and handed to the share panel.
     */
    UMSocialService mController;
    ShareAleart shareAleart;

    /** 定制邀请码对话框 */
    AlertDialog creatCodeDlg;
    /**
     * Bound only when the dialog is first built and null until then; the watcher and the confirm
     * button reach it only after that.
     */
    EditText et_creat_invite_code;
    /**
     * Mirror boxes inside the dialog, separate from tv_invite_codes on the screen itself.
     */
    TextView[] tv_codes = new TextView[INVITE_CODE_LENGTH];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        // Without a user this screen is replaced by the login screen.
        checkLogin();
        // With no user, initView is skipped, so no listener is set and no request is sent from
        // this screen.
        if (CpdrApplication.user == null) {
            return;
        }
        initView();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_invite_codes[0] = (TextView) findViewById(R.id.tv_invite_code1);
        tv_invite_codes[1] = (TextView) findViewById(R.id.tv_invite_code2);
        tv_invite_codes[2] = (TextView) findViewById(R.id.tv_invite_code3);
        tv_invite_codes[3] = (TextView) findViewById(R.id.tv_invite_code4);
        tv_invite_codes[4] = (TextView) findViewById(R.id.tv_invite_code5);
        tv_invite_codes[5] = (TextView) findViewById(R.id.tv_invite_code6);
        btn_creat_invite_code = (Button) findViewById(R.id.btn_creat_invite_code);
        btn_creat_invite_code.setOnClickListener(this);
        iv_two_dimension_code = (ImageView) findViewById(R.id.iv_two_dimension_code);
        btn_invite_friend = (Button) findViewById(R.id.btn_invite_friend);
        btn_invite_friend.setOnClickListener(this);
        tv_check_invite_friend = (TextView) findViewById(R.id.tv_check_invite_friend);
        tv_check_invite_friend.setOnClickListener(this);

        // Called last, so the code boxes and the QR view exist before the answer writes into them.
        getShareInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_creat_invite_code:
                showCreatCodeDialog();
                break;
            case R.id.btn_invite_friend:
                // A missing answer and an answer without a link both lead to a new fetch instead
                // of sharing, so showShare can read shareInfo.getShareUrl() without checking it
                // again.
                if (shareInfo == null || TextUtils.isEmpty(shareInfo.getShareUrl())) {
                    // The link comes with the share info; it is asked for again if it is missing.
                    ToastUtils.showShort(this, "分享信息获取中，请稍后再试！");
                    getShareInfo();
                } else {
                    showShare();
                }
                break;
            // The braces give this case its own intent variable; the break stays outside them.
            case R.id.tv_check_invite_friend: {
                Intent intent = new Intent(this, CheckInvitedFriendsActivity.class);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 获取个人分享信息（邀请码、邀请链接、二维码）
     */
    private void getShareInfo() {
        // Without a network no request is queued, and shareInfo keeps whatever it held before.
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORN_NONE) {
            ToastUtils.showShort(this, getResources().getString(R.string.no_network));
            return;
        }
        // The request names no user, so the session cookie kept at login identifies the user.
        ShareInfoRequest shareInfoRequest = new ShareInfoRequest(new Response.Listener<ShareInfo>() {
            @Override
            public void onResponse(ShareInfo info) {
                shareInfo = info;
                showShareInfo();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A server refusal arrives here as a ParseError whose cause carries its message.
                String message = "邀请信息获取失败！";
                // Each link of the chain is checked, so a null error, a missing cause or a cause
                // without a message falls back to the fixed text.
                if (volleyError != null && volleyError.getCause() != null
                        && !TextUtils.isEmpty(volleyError.getCause().getMessage())) {
                    message = volleyError.getCause().getMessage();
                }
                ToastUtils.showShort(InviteFriendActivity.this, message);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The headers from super are copied into a new map before the cookie is added, so
                // the put goes into the copy; with an empty cookie no Cookie header is sent.
                Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
                if (!TextUtils.isEmpty(CpdrApplication.cookie)) {
                    headers.put("Cookie", CpdrApplication.cookie);
                }
                return headers;
            }
        };
        CpdrApplication.getRequestQueue().add(shareInfoRequest);
    }

    private void showShareInfo() {
        // The listener may hand over a null info, which is stored as it is; nothing is drawn in
        // that case.
        if (shareInfo == null) {
            return;
        }
        showInviteCode(shareInfo.getInvitationCode());
        // Without a QR address the image view keeps what it showed before, for example the QR of
        // an earlier code.
        if (!TextUtils.isEmpty(shareInfo.getQrCodeUrl())) {
            ImageLoader.getInstance().displayImage(shareInfo.getQrCodeUrl(), iv_two_dimension_code);
        }
    }

    /**
     * One character per box, e.g. "AB12CD" fills boxes 1 to 6; boxes past the end of a shorter
     * code stay empty.
     */
    private void showInviteCode(String code) {
        for (int i = 0; i < INVITE_CODE_LENGTH; i++) {
            // A null code clears all six boxes, and a code longer than six shows only its first
            // six characters.
            if (code != null && i < code.length()) {
                tv_invite_codes[i].setText(String.valueOf(code.charAt(i)));
            } else {
                tv_invite_codes[i].setText("");
            }
        }
    }

    /**
     * Dialog for a code of the user's own choosing: the typed text is mirrored into six boxes.
     * Built once and shown again with an empty field afterwards.
     */
    private void showCreatCodeDialog() {
        // The content view is set after show(), because an AlertDialog installs its own layout
        // when it is first shown and would replace one set earlier.
        if (creatCodeDlg == null) {
            creatCodeDlg = new AlertDialog.Builder(this).create();
            creatCodeDlg.setCanceledOnTouchOutside(true);
            creatCodeDlg.show();
            Window window = creatCodeDlg.getWindow();
            window.setContentView(R.layout.aleart_creat_invite_code);
            // An AlertDialog window without these cleared flags never brings up the keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            tv_codes[0] = (TextView) window.findViewById(R.id.tv_code1);
            tv_codes[1] = (TextView) window.findViewById(R.id.tv_code2);
            tv_codes[2] = (TextView) window.findViewById(R.id.tv_code3);
            tv_codes[3] = (TextView) window.findViewById(R.id.tv_code4);
            tv_codes[4] = (TextView) window.findViewById(R.id.tv_code5);
            tv_codes[5] = (TextView) window.findViewById(R.id.tv_code6);
            et_creat_invite_code = (EditText) window.findViewById(R.id.et_creat_invite_code);
            // The length filter stops typing at six characters, so the mirror loop never sees more
            // text than there are boxes; the pattern check on confirm still rejects shorter input.
            et_creat_invite_code.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(INVITE_CODE_LENGTH)});
            et_creat_invite_code.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString();
                    // Each change rewrites all six boxes, so a deleted character also empties its
                    // box: "AB1" fills boxes 1 to 3 and clears 4 to 6.
                    for (int i = 0; i < INVITE_CODE_LENGTH; i++) {
                        tv_codes[i].setText(i < text.length() ? String.valueOf(text.charAt(i)) : "");
                    }
                }
            });
            // The boxes sit over the field; a tap on them puts the cursor back in the field.
            View.OnClickListener focusListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_creat_invite_code.requestFocus();
                }
            };
            for (TextView tv_code : tv_codes) {
                tv_code.setOnClickListener(focusListener);
            }

            TextView tv_creat_code_cancel = (TextView) window.findViewById(R.id.tv_creat_code_cancel);
            tv_creat_code_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    creatCodeDlg.dismiss();
                }
            });
            TextView tv_creat_code_sure = (TextView) window.findViewById(R.id.tv_creat_code_sure);
            tv_creat_code_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is trimmed before the check, so spaces at the ends are dropped
                    // while a space inside fails: "AB12CD" passes, "AB-2CD" and "AB12C" fail.
                    String code = et_creat_invite_code.getText().toString().trim();
                    if (!code.matches("[A-Za-z0-9]{" + INVITE_CODE_LENGTH + "}")) {
                        ToastUtils.showShort(InviteFriendActivity.this, "邀请码须为6位字母或数字！");
                    } else if (NetUtil.getNetworkState(InviteFriendActivity.this) == NetUtil.NETWORN_NONE) {
                        ToastUtils.showShort(InviteFriendActivity.this, getResources().getString(R.string.no_network));
                    } else {
                        // The dialog stays open until the server accepts the code, so a rejected
                        // code can be edited in place.
                        creatInviteCode(code);
                    }
                }
            });
            et_creat_invite_code.requestFocus();
        } else {
            // Reopening clears the field, and the watcher then empties the six boxes as well.
            et_creat_invite_code.setText("");
            creatCodeDlg.show();
            et_creat_invite_code.requestFocus();
        }
    }

    /**
     * 定制个性邀请码
     */
    private void creatInviteCode(final String code) {
        Map<String, String> map = new HashMap<String, String>();
        // The id is sent as text through string concatenation.
        map.put("userId", "" + CpdrApplication.user.getUserId());
        map.put("invitationCode", code);
        MyStringRequest request = new MyStringRequest(Request.Method.POST, Urls.URL_CREAT_INVITE_CODE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // A null result makes isSuccess() throw; that and any other parse
                            // failure land in the catch below and show the general failure text.
                            ResponseMessage responseMessage = JSON.parseObject(s, ResponseMessage.class);
                            if (responseMessage.isSuccess()) {
                                ToastUtils.showShort(InviteFriendActivity.this, "邀请码设置成功！");
                                if (creatCodeDlg != null) {
                                    creatCodeDlg.dismiss();
                                }
                                // The boxes show the new code at once, before the refreshed share
                                // info arrives and draws it a second time.
                                showInviteCode(code);
                                // Link and QR code carry the code, so they are fetched again.
                                getShareInfo();
                            } else {
                                // e.g. the code is already taken: the server says so.
                                ToastUtils.showShort(InviteFriendActivity.this, responseMessage.getResultJsonStr());
                            }
                        } catch (Exception e) {
                            ToastUtils.showShort(InviteFriendActivity.this, "邀请码设置失败！");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showShort(InviteFriendActivity.this, "邀请码设置失败！");
            }
        }, map);
        CpdrApplication.getRequestQueue().add(request);
    }

    /**
     * Share panel with the invite link; the texts are the app's share title and content.
     */
    private void showShare() {
        // Title and content are the same for every platform; only the link can differ between
        // calls.
        String title = getResources().getString(R.string.sharetitle);
        String content = getResources().getString(R.string.sharecontent);
        String shareUrl = shareInfo.getShareUrl();

        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // Two platforms are dropped from the panel's choices.
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);
        UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        UMWXHandler wxCircleHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        wxHandler.addToSocialSDK();
        // Both handlers are of the same class; the second is switched to the circle target before
        // it is added, so each destination has a handler of its own.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        qqSsoHandler.addToSocialSDK();

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setTitle(title);
        weixinContent.setShareContent(content);
        weixinContent.setTargetUrl(shareUrl);
        weixinContent.setShareImage(new UMImage(this, R.mipmap.img_share));

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle(title);
        circleMedia.setShareContent(content);
        circleMedia.setShareImage(new UMImage(this, R.mipmap.img_share));
        circleMedia.setTargetUrl(shareUrl);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle(title);
        qqShareContent.setShareContent(content);
        qqShareContent.setShareImage(new UMImage(this, R.mipmap.img_share));
        qqShareContent.setTargetUrl(shareUrl);

        // Each content object is typed for one destination, so setting all three gives every
        // platform its own title, text, image and link, all pointing at the same shareUrl.
        mController.setShareMedia(circleMedia);
        mController.setShareMedia(weixinContent);
        mController.setShareMedia(qqShareContent);

        // Rebuilt each time: the panel keeps the controller it was made with, and the link may have
        // changed with a new invite code.
        shareAleart = new ShareAleart(this, shareUrl, mController);
        shareAleart.show();
    }
}
