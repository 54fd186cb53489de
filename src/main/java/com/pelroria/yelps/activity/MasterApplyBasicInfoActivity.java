/*
 * Collects the first page of a master application: the screen shows the user's name, real name and
 * a masked phone number, then fills the edit fields and tag choices from any draft kept on
 * CpdrApplication.user. Tapping the fourteen tag views toggles them, with at most four chosen at
 * once, and the next button checks the form before it opens MasterApplyPerformanceInfoActivity.
 * Every onPause copies the fields into masterApplyInfo, and every onStop writes the whole user as
 * JSON to shared preferences, so the draft is kept when the screen is left. A
 * SubmitedApplyInfoEvent from EventBus closes the screen.
 */
package com.pelroria.yelps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.entity.MasterApplyInfo;
import com.pelroria.yelps.entity.SubmitedApplyInfoEvent;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MasterApplyBasicInfoActivity extends BaseActivity implements View.OnClickListener {
    ScrollView scrollView;
    RelativeLayout rl_back;
    TextView tv_username, tv_real_name, tv_phone_number;
    EditText et_master_name, et_master_sign, et_master_qq, et_master_email, et_refree_phone, et_master_introduce;
    Button btn_master_apply_next;
    TextView tv_tag_1, tv_tag_2, tv_tag_3, tv_tag_4, tv_tag_5, tv_tag_6, tv_tag_7,
            tv_tag_8, tv_tag_9, tv_tag_10, tv_tag_11, tv_tag_12, tv_tag_13, tv_tag_14;

    /**
     * Holds tv_tag_1 to tv_tag_14 in the same order, filled by initTag, so initData can loop over
     * every tag view when it restores saved selections.
     */
    TextView[] textViews = new TextView[14];
    MasterApplyInfo masterApplyInfo;
    /**
     * Holds the display text of each selected tag. After initData it is either the draft's own
     * list or a new empty one, and setInfo hands this same list to masterApplyInfo, so later
     * toggles change the draft's list directly.
     */
    List<String> tags;
    InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_apply_basic_info);
        // Registered before init so onUserEvent can be delivered while the screen lives; onDestroy
        // undoes this.
        EventBus.getDefault().register(this);
        init();
    }
    private void init() {
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Any touch on the scroll area hides an open keyboard. The listener returns false, so the
        // ScrollView still gets the touch and scrolls as usual.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                return false;
            }
        });
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        tv_username = findViewById(R.id.tv_username);
        tv_real_name = findViewById(R.id.tv_real_name);
        tv_phone_number = findViewById(R.id.tv_phone_number);
        et_master_name = findViewById(R.id.et_master_name);
        et_master_sign = findViewById(R.id.et_master_sign);
        et_master_qq = findViewById(R.id.et_master_qq);
        et_master_email = findViewById(R.id.et_master_email);
        et_refree_phone = findViewById(R.id.et_refree_phone);
        et_master_introduce = findViewById(R.id.et_master_introduce);
        btn_master_apply_next = findViewById(R.id.btn_master_apply_next);
        btn_master_apply_next.setOnClickListener(this);

        // initTag must run first, because initData matches saved tags against the views that
        // initTag puts into textViews.
        initTag();
        initData();
    }

    private void initTag() {
        tv_tag_1 = findViewById(R.id.tv_tag_1);
        tv_tag_1.setOnClickListener(this);
        textViews[0] = tv_tag_1;
        tv_tag_2 = findViewById(R.id.tv_tag_2);
        tv_tag_2.setOnClickListener(this);
        textViews[1] = tv_tag_2;
        tv_tag_3 = findViewById(R.id.tv_tag_3);
        tv_tag_3.setOnClickListener(this);
        textViews[2] = tv_tag_3;
        tv_tag_4 = findViewById(R.id.tv_tag_4);
        tv_tag_4.setOnClickListener(this);
        textViews[3] = tv_tag_4;
        tv_tag_5 = findViewById(R.id.tv_tag_5);
        tv_tag_5.setOnClickListener(this);
        textViews[4] = tv_tag_5;
        tv_tag_6 = findViewById(R.id.tv_tag_6);
        tv_tag_6.setOnClickListener(this);
        textViews[5] = tv_tag_6;
        tv_tag_7 = findViewById(R.id.tv_tag_7);
        tv_tag_7.setOnClickListener(this);
        textViews[6] = tv_tag_7;
        tv_tag_8 = findViewById(R.id.tv_tag_8);
        tv_tag_8.setOnClickListener(this);
        textViews[7] = tv_tag_8;
        tv_tag_9 = findViewById(R.id.tv_tag_9);
        tv_tag_9.setOnClickListener(this);
        textViews[8] = tv_tag_9;
        tv_tag_10 = findViewById(R.id.tv_tag_10);
        tv_tag_10.setOnClickListener(this);
        textViews[9] = tv_tag_10;
        tv_tag_11 = findViewById(R.id.tv_tag_11);
        tv_tag_11.setOnClickListener(this);
        textViews[10] = tv_tag_11;
        tv_tag_12 = findViewById(R.id.tv_tag_12);
        tv_tag_12.setOnClickListener(this);
        textViews[11] = tv_tag_12;
        tv_tag_13 = findViewById(R.id.tv_tag_13);
        tv_tag_13.setOnClickListener(this);
        textViews[12] = tv_tag_13;
        tv_tag_14 = findViewById(R.id.tv_tag_14);
        tv_tag_14.setOnClickListener(this);
        textViews[13] = tv_tag_14;
    }

    private void initData() {
        tv_username.setText(CpdrApplication.user.getUserName());
        tv_real_name.setText(CpdrApplication.personalInformation.getRealName());
        String phoneNo = CpdrApplication.personalInformation.getPhoneNo();
        // Keeps the first three and the last four characters and puts four asterisks between them,
        // so "13812345678" becomes "138****5678". The phone number must have at least four
        // characters for the second substring to work.
        phoneNo = phoneNo.substring(0, 3) + "****"
                + phoneNo.substring(phoneNo.length() - 4, phoneNo.length());
        tv_phone_number.setText(phoneNo);

        // A stored draft is reused as the working object, so edits made here change the instance
        // held by the user.
        if (CpdrApplication.user != null && CpdrApplication.user.getMasterApplyInfo() != null){
            masterApplyInfo = CpdrApplication.user.getMasterApplyInfo();
            if (!TextUtils.isEmpty(masterApplyInfo.getMasterName())){
                et_master_name.setText(masterApplyInfo.getMasterName());
                // Moves the cursor to the end of the restored name so typing goes on after it.
                et_master_name.setSelection(masterApplyInfo.getMasterName().length());
            }
            if (!TextUtils.isEmpty(masterApplyInfo.getSign())){
                et_master_sign.setText(masterApplyInfo.getSign());
            }
            if (!TextUtils.isEmpty(masterApplyInfo.getQQ())){
                et_master_qq.setText(masterApplyInfo.getQQ());
            }
            if (!TextUtils.isEmpty(masterApplyInfo.getEmail())){
                et_master_email.setText(masterApplyInfo.getEmail());
            }
            if (!TextUtils.isEmpty(masterApplyInfo.getRefereePhone())){
                et_refree_phone.setText(masterApplyInfo.getRefereePhone());
            }
            if (!TextUtils.isEmpty(masterApplyInfo.getPersonalIntroduce())){
                et_master_introduce.setText(masterApplyInfo.getPersonalIntroduce());
            }

            // An empty or null saved tag list falls to the else branch, so tags is never left null
            // when a draft exists.
            if (masterApplyInfo.getTags() != null && masterApplyInfo.getTags().size() > 0){
                tags = masterApplyInfo.getTags();
                for (String t : tags){
                    for (TextView view : textViews){
                        // Saved tags are matched by their display text. A matching view gets the
                        // same selected state and white text that setSelected gives, and a saved
                        // tag that matches no view is kept in the list but not shown.
                        if (t.equals(view.getText().toString())){
                            view.setSelected(true);
                            view.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                }
            }else {
                tags = new ArrayList<>();
            }
        }else {
            // Without a draft, a new empty MasterApplyInfo and tag list are made, so setInfo and
            // setSelected have objects to work on.
            masterApplyInfo = new MasterApplyInfo();
            tags = new ArrayList<>();
        }
    }

    @Override
    public void onClick(View v) {
        // Sends each click by view id: back closes the screen, each tag view toggles itself, and
        // the next button runs the form check.
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_tag_1:
                setSelected(tv_tag_1);
                break;
            case R.id.tv_tag_2:
                setSelected(tv_tag_2);
                break;
            case R.id.tv_tag_3:
                setSelected(tv_tag_3);
                break;
            case R.id.tv_tag_4:
                setSelected(tv_tag_4);
                break;
            case R.id.tv_tag_5:
                setSelected(tv_tag_5);
                break;
            case R.id.tv_tag_6:
                setSelected(tv_tag_6);
                break;
            case R.id.tv_tag_7:
                setSelected(tv_tag_7);
                break;
            case R.id.tv_tag_8:
                setSelected(tv_tag_8);
                break;
            case R.id.tv_tag_9:
                setSelected(tv_tag_9);
                break;
            case R.id.tv_tag_10:
                setSelected(tv_tag_10);
                break;
            case R.id.tv_tag_11:
                setSelected(tv_tag_11);
                break;
            case R.id.tv_tag_12:
                setSelected(tv_tag_12);
                break;
            case R.id.tv_tag_13:
                setSelected(tv_tag_13);
                break;
            case R.id.tv_tag_14:
                setSelected(tv_tag_14);
                break;
            case R.id.btn_master_apply_next:
                checkInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles one tag. Deselecting always works and removes the tag's text from tags by value.
     * Selecting works only while fewer than four are chosen: with four already chosen, a fifth tap
     * shows a toast and changes nothing, while tapping a chosen tag frees a slot.
     */
    private void setSelected(TextView tag) {
        if (tag.isSelected()){
            tag.setSelected(false);
            tag.setTextColor(getResources().getColor(R.color.textcolor_tint));
            tags.remove(tag.getText().toString());
        }else {
            if (tags.size() < 4){
                tag.setSelected(true);
                tag.setTextColor(getResources().getColor(R.color.white));
                tags.add(tag.getText().toString());
            }else {
                ToastUtils.showShort(this, "您最多可以选择四个标签！");
            }
        }
    }

    /**
     * Copies the trimmed text of each field into masterApplyInfo. The tags list is handed over by
     * reference, so the draft and this screen share one list.
     */
    private void setInfo(){
        masterApplyInfo.setMasterName(et_master_name.getText().toString().trim());
        masterApplyInfo.setSign(et_master_sign.getText().toString().trim());
        masterApplyInfo.setQQ(et_master_qq.getText().toString().trim());
        masterApplyInfo.setEmail(et_master_email.getText().toString().trim());
        masterApplyInfo.setRefereePhone(et_refree_phone.getText().toString().trim());
        masterApplyInfo.setPersonalIntroduce(et_master_introduce.getText().toString().trim());
        masterApplyInfo.setTags(tags);
    }

    /**
     * Attaches the draft to the user and stores the whole user, not only the draft, as a JSON
     * string under "user" in the private "cpdr_2" preferences. apply() writes it in the background
     * without blocking onStop.
     */
    private void savaMasterApplyInfo() {
        CpdrApplication.user.setMasterApplyInfo(masterApplyInfo);
        String userString = JSON.toJSONString(CpdrApplication.user);
        SharedPreferences.Editor spe = getSharedPreferences("cpdr_2",
                MODE_PRIVATE).edit();
        spe.putString("user", userString);
        spe.apply();
    }

    /**
     * Runs on the main thread so finish() is called on the UI thread whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SubmitedApplyInfoEvent sai) {
        finish();
    }
    @Override
    protected void onPause() {
        // onPause always runs before onStop, so masterApplyInfo holds the latest field values by
        // the time onStop saves it.
        setInfo();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Saving here, not only on submit, keeps the draft when the user leaves for the next step
        // or for another app.
        savaMasterApplyInfo();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Refreshes the draft from the fields, then checks name, signature, introduction and tag count
     * in that order. Only the first failure is shown: its field gets focus and the keyboard, plus
     * a toast. With the name filled but the signature blank, the signature field is focused. Fewer
     * than two tags fails, and more than four can't happen because setSelected blocks it. On
     * success the draft is attached to the user, which is saved only at the next onStop, and the
     * performance-info screen opens.
     */
    private void checkInfo(){
        setInfo();
        if (TextUtils.isEmpty(masterApplyInfo.getMasterName())){
            et_master_name.requestFocus();
            imm.showSoftInput(et_master_name, 0);
            ToastUtils.showShort(this, "操盘人名称不能为空！");
        }else if (TextUtils.isEmpty(masterApplyInfo.getSign())){
            et_master_sign.requestFocus();
            imm.showSoftInput(et_master_sign, InputMethodManager.SHOW_IMPLICIT);
            ToastUtils.showShort(this, "个性签名不能为空！");
        }else if (TextUtils.isEmpty(masterApplyInfo.getPersonalIntroduce())) {
            et_master_introduce.requestFocus();
            imm.showSoftInput(et_master_introduce, 0);
            ToastUtils.showShort(this, "个人简介不能为空！");
        }else if (masterApplyInfo.getTags().size() < 2){
            ToastUtils.showShort(this, "请选择2-4个标签！");
        }else {
            CpdrApplication.user.setMasterApplyInfo(masterApplyInfo);
            Intent intent = new Intent(this, MasterApplyPerformanceInfoActivity.class);
            startActivity(intent);
        }
    }
}
