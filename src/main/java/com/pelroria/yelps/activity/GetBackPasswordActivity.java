/*
 * Starts a password reset. It loads a picture captcha, then posts the phone number and the typed
 * captcha to the forgot-password URL. When the server accepts, the screen moves on to
 * ResetPasswordActivity. Tapping the captcha image fetches a new one.
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.network.MyImageRequest;
import com.pelroria.yelps.network.MyStringRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class GetBackPasswordActivity extends Activity implements View.OnClickListener{
    private Button btn_send_code;
    EditText et_phone_number;
    EditText et_img_code;
    ImageView iv_show_img_code;
    RelativeLayout rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_back_password);
        initView();
    }

    /**
     * The captcha is requested as soon as the views are bound, so it is visible on first display.
     */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_img_code = (EditText) findViewById(R.id.et_img_code);
        iv_show_img_code = (ImageView) findViewById(R.id.iv_show_img_code);
        iv_show_img_code.setOnClickListener(this);
        btn_send_code = (Button) findViewById(R.id.btn_send_code);
        btn_send_code.setOnClickListener(this);
        getImgCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_send_code:
                // When offline, only a toast is shown and no request is sent.
                if (NetUtil.getNetworkState(this) != NetUtil.NETWORN_NONE) {
                    getSMSCode();
                } else {
                    ToastUtils.showShort(this, getResources().getString(R.string.no_network));
                }
                break;
            case R.id.iv_show_img_code:
                getImgCode();
                break;
            default:
                break;
        }
    }


    /**
     * 获取验证码图片
     */
    private void getImgCode() {
        // Passing 0 for the maximum width and height keeps the image at its decoded size, stored
        // as RGB_565. On failure the bundled placeholder is shown instead.
        MyImageRequest myImageRequest = new MyImageRequest(Urls.URL_IMG_CODE,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        iv_show_img_code.setImageBitmap(bitmap);
                    }
                }, 0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        iv_show_img_code.setImageResource(R.mipmap.ic_img_code);
                    }
                });
        CpdrApplication.getRequestQueue().add(myImageRequest);
    }

    /**
     * 获取重置密码验证码
     */
    private void getSMSCode() {
        // Both callbacks enable the button again, so only one code request runs at a time.
        btn_send_code.setEnabled(false); //防止验证码重发
        Map<String, String> map = new HashMap<>();
        // Input is only trimmed; any check of phone number or captcha is left to the server.
        map.put("phoneNo", et_phone_number.getText().toString().trim());
        map.put("picCode", et_img_code.getText().toString().trim());

        MyStringRequest smsRequest = new MyStringRequest(Request.Method.POST, Urls.URL_FORGETPWD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        btn_send_code.setEnabled(true);
                        try {
                            ResponseMessage responseMessage = JSON.parseObject(response, ResponseMessage.class);
                            if (responseMessage.isSuccess()) {
                                // On success, the server's result text is shown as the message.
                                // This screen then closes, so Back from the reset screen does not
                                // return here.
                                ToastUtils.showShort(GetBackPasswordActivity.this, responseMessage.getResultJsonStr());
                                Intent intent = new Intent(GetBackPasswordActivity.this, ResetPasswordActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtils.showShort(GetBackPasswordActivity.this, responseMessage.getResultJsonStr());
                            }
                        } catch (Exception e) {
                            // A reply that cannot be parsed is reported with the same text as a
                            // network failure.
                            ToastUtils.showShort(GetBackPasswordActivity.this, "验证码获取失败！");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                btn_send_code.setEnabled(true);
                ToastUtils.showShort(GetBackPasswordActivity.this,"验证码获取失败！");
            }
        }, map
        );
        CpdrApplication.getRequestQueue().add(smsRequest);
    }
}
