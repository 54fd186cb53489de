/*
 * Shows the logged-in user's profile held in CpdrApplication.personalInformation, read once when
 * the screen is built. The phone number is always masked. When the real-name flag equals "YYZ",
 * the real-name block is shown with a masked ID number; otherwise the open-account block is shown.
 * Both password buttons open the same change-password screen, and the open-account button opens a
 * web page.
 */
package com.pelroria.yelps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.PersonalInformation;

/**
 * 个人信息界面
 */
public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rl_back;

    TextView tv_username, tv_phone_number, tv_real_name, tv_idcard_number;

    Button btn_change_password, btn_change_login_password,btn_establish_account;

    LinearLayout ll_established_account,ll_not_establish_account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        initView();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_real_name = (TextView) findViewById(R.id.tv_real_name);
        tv_idcard_number = (TextView) findViewById(R.id.tv_idcard_number);
        btn_change_password = (Button) findViewById(R.id.btn_change_password);
        btn_change_login_password = (Button) findViewById(R.id.btn_change_login_password);
        btn_change_password.setOnClickListener(this);
        btn_change_login_password.setOnClickListener(this);
        btn_establish_account = (Button) findViewById(R.id.btn_establish_account);
        btn_establish_account.setOnClickListener(this);

        ll_established_account = (LinearLayout) findViewById(R.id.ll_established_account);
        ll_not_establish_account = (LinearLayout) findViewById(R.id.ll_not_establish_account);
        //设置数据
        if (CpdrApplication.personalInformation != null) {
            // With no stored profile the views keep their layout defaults; the data is not read
            // again later, for example on resume.
            checkPersonalInformation(CpdrApplication.personalInformation);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_change_password:
                toChangePassword();
                break;
            case R.id.btn_change_login_password:
                toChangePassword();
                break;
            case R.id.btn_establish_account:
                toEstablishAccount();
                break;

        }
    }

    private void checkPersonalInformation(PersonalInformation personalInformation) {
        //获取身份证号
        if (!TextUtils.isEmpty(CpdrApplication.personalInformation.getIsShiming()) && personalInformation.getIsShiming().equals("YYZ")) {
            String card_id = personalInformation.getCardNum();
            // Keeps the first 6 and last 4 characters around "***". An 18-character number becomes
            // 6 + 3 + 4 = 13 characters. The number must have at least 6 characters, or substring
            // throws.
            String cardid = card_id.substring(0, 6) + "***" + card_id.substring(card_id.length() - 4, card_id.length());
            ll_established_account.setVisibility(View.VISIBLE);
            ll_not_establish_account.setVisibility(View.GONE);
            tv_idcard_number.setText(cardid);
            //设置真实姓名
            tv_real_name.setText(personalInformation.getRealName());
        }
        else {
            ll_not_establish_account.setVisibility(View.VISIBLE);
            ll_established_account.setVisibility(View.GONE);
        }

        //获取电话号码
        String phoneNumber = personalInformation.getPhoneNo();
        // Runs in both branches. It keeps the first 3 and last 4 digits around "****", so an
        // 11-digit number stays 11 characters long; fewer than 4 characters makes substring throw.
        String number = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(phoneNumber.length() - 4, phoneNumber.length());
        tv_username.setText(personalInformation.getUserName());
        tv_phone_number.setText(number);
    }

    /** 去修改密码 */
    private void toChangePassword() {
        Intent intent = new Intent(PersonalInformationActivity.this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    /** 打开开户页面 */
    private void toEstablishAccount() {
        Intent intent = new Intent(PersonalInformationActivity.this, WebViewActivity.class);
        // The page address is passed under the extra key "refUrl".
        intent.putExtra("refUrl", Urls.URL_ESTABLISH_ACOUNT);
        startActivity(intent);
    }
}
