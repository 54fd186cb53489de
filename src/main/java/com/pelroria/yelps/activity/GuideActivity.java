package com.pelroria.yelps.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelroria.yelps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 * <p>
 * Shown by SplashActivity on the first start. Three pages are swiped through; the button on the
 * last one records in "first_pref_2" / "isFirstIn" (the flag SplashActivity reads) that the guide
 * has been seen and opens the main screen.
 */
public class GuideActivity extends BaseActivity {

    /** Same file and key as SplashActivity uses to decide whether to show this screen. */
    private static final String SHAREDPREFERENCES_NAME = "first_pref_2";
    private static final String KEY_FIRST_IN = "isFirstIn";

    private ViewPager viewpager;
    private LinearLayout ll_dots;
    /**
     * Also serves as the page count for the dots and for the last-page check in selectDot.
     */
    private List<View> views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
    }

    private void initView() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);

        LayoutInflater inflater = LayoutInflater.from(this);
        views = new ArrayList<>();
        // Inflated without a parent; the pager's adapter attaches and detaches them.
        views.add(inflater.inflate(R.layout.view_guide_one, null));
        views.add(inflater.inflate(R.layout.view_guide_two, null));
        View lastView = inflater.inflate(R.layout.view_guide_three, null);
        views.add(lastView);

        // 立即体验
        Button btn_experience = (Button) lastView.findViewById(R.id.btn_experience);
        btn_experience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });

        // Must run after views is filled, because selectDot reads views.size().
        initDots(views.size());

        viewpager.setAdapter(new GuidePagerAdapter(views));
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * One dot per page, the first one selected.
     */
    private void initDots(int count) {
        ll_dots.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < count; i++) {
            View dot = inflater.inflate(R.layout.view_dot_white, ll_dots, false);
            ll_dots.addView(dot);
        }
        selectDot(0);
    }

    private void selectDot(int position) {
        for (int i = 0; i < ll_dots.getChildCount(); i++) {
            // The selected state goes on the iv_dot child of each dot layout; a dot without that
            // child is skipped.
            View dot = ll_dots.getChildAt(i).findViewById(R.id.iv_dot);
            if (dot != null) {
                dot.setSelected(i == position);
            }
        }
        // The dots would cover the start button on the last page, so they are hidden there.
        ll_dots.setVisibility(position == views.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Marks the guide as seen and opens the main screen.
     */
    private void goHome() {
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_FIRST_IN, false);
        // apply() updates the in-memory preferences at once and writes to disk later, so a later
        // read in this process already sees false.
        editor.apply();
        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
        startActivity(intent);
        // Finished so Back from the main screen does not return to the guide.
        finish();
    }

    /**
     * Pages are the three inflated guide views, added to and removed from the pager as it asks.
     */
    private static class GuidePagerAdapter extends PagerAdapter {
        private final List<View> pages;

        GuidePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the page view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            // A page removed earlier may still be attached to a parent if the pager reuses it.
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
