/*
 * Confirmation screen shown after an experience project is bought, with a back button and a button
 * that opens the purchase-record screen.
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pelroria.yelps.R;

/**
 * 体验项目购买完成页面
 */

public class ExpProjectBuyCompletActivity extends Activity implements View.OnClickListener {

    Button btn_check_buy_record;
    RelativeLayout rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exp_project_buy_complet);
        initView();
    }

    private void initView() {

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        btn_check_buy_record = (Button) findViewById(R.id.btn_check_buy_record);

        rl_back.setOnClickListener(this);
        btn_check_buy_record.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_check_buy_record:
                // No finish() call follows, so pressing back on the record screen returns to this
                // page.
                Intent intent = new Intent(this, InvestRecord2Activity.class);
                startActivity(intent);

                break;
        }
    }
}
