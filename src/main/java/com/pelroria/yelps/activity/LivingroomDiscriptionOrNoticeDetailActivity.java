package com.pelroria.yelps.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelroria.yelps.R;

/**
 * 直播间介绍/公告详情
 * <p>
 * Shows one long text in full: the "type" extra names it and becomes the title (e.g. "达人介绍"),
 * the "content" extra is the text itself. Both are Strings.
 */
public class LivingroomDiscriptionOrNoticeDetailActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rl_back;
    TextView tv_title;
    TextView tv_living_room_discription_or_notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livingroom_discription_or_notice_detail);
        initView();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_living_room_discription_or_notice = (TextView) findViewById(R.id.tv_living_room_discription_or_notice);

        // Either extra may be null when the caller leaves it out.
        String type = getIntent().getStringExtra("type");
        String content = getIntent().getStringExtra("content");
        // Without a type the layout's own title stays.
        if (!TextUtils.isEmpty(type)) {
            tv_title.setText(type);
        }
        // Missing or empty content shows the no-data text instead of a blank page.
        if (TextUtils.isEmpty(content)) {
            tv_living_room_discription_or_notice.setText(getResources().getString(R.string.no_data));
        } else {
            tv_living_room_discription_or_notice.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }
}
