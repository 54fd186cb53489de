package com.pelroria.yelps;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelroria.yelps.activity.GuideActivity;
import com.pelroria.yelps.activity.MainActivity;
import com.pelroria.yelps.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTest {

    @Test
    public void firstRunShowsTheGuideThenTheMainScreen() throws Exception {
        SplashActivity splash = startApp(null);
        GuideActivity guide = follow(splash, GuideActivity.class);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
        pages.setCurrentItem(2);
        idleFor(1000);
        guide.findViewById(R.id.btn_experience).performClick();
        MainActivity main = follow(guide, MainActivity.class);
        assertTrue(main.findViewById(R.id.iv_first_pager_tab).isSelected());
        waitForText(main.findViewById(R.id.fr_fragment_main), "进取3号");
        System.out.println(texts(main.getWindow().getDecorView()));
    }
}
