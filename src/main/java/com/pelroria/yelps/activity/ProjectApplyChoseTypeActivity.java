/*
 * Lets the user choose one of two project types and opens ProjectApplyInfoActivity with the extra
 * "type" set to "BB" or "FBB". It stays registered on EventBus from onCreate to onDestroy, so a
 * BuyCompleteEvent closes it.
 */
package com.pelroria.yelps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelroria.yelps.R;
import com.pelroria.yelps.entity.BuyCompleteEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择项目类型
 */
public class ProjectApplyChoseTypeActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rl_back, rl_baoben, rl_jinqu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_apply_chose_type);
        EventBus.getDefault().register(this);
        init();
    }


    private void init() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_baoben = (RelativeLayout) findViewById(R.id.rl_baoben);
        rl_jinqu = (RelativeLayout) findViewById(R.id.rl_jinqu);
        rl_back.setOnClickListener(this);
        rl_baoben.setOnClickListener(this);
        rl_jinqu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_baoben:
                //保本
                Intent intent = new Intent(ProjectApplyChoseTypeActivity.this, ProjectApplyInfoActivity.class);
                // "BB" is the type code sent for the 保本 choice.
                intent.putExtra("type", "BB");
                startActivity(intent);
                break;
            case R.id.rl_jinqu:
                //进取
                intent = new Intent(ProjectApplyChoseTypeActivity.this, ProjectApplyInfoActivity.class);
                intent.putExtra("type", "FBB");
                startActivity(intent);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(BuyCompleteEvent bct) {
       // Closes this chooser once a purchase completes, so it is not left behind the finished
       // flow.
       finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops any later event from reaching a finishing
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }
}
