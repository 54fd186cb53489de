/*
 * Keeps a row of dot views inside a ViewGroup in step with a ViewPager's selected page, and can
 * also advance the pager on a timer. The constructor registers a page listener that stores the
 * page position and selects the dot at position modulo dotCount. notifyDataSetChanged sets that
 * dotCount and fills the group from a cached list of dot views. The carousel runs on a single
 * scheduler thread that bumps currentPosition every six seconds and posts a message. A Handler
 * then calls setCurrentItem on the looper thread.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelroria.yelps.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * ViewPager切换的点,需使用{@link ViewGroup}显示
 */
public class ViewpagerDotsLoader {

    /**
     * The dotRes value passed to the constructor picks the dot layout; any value other than these
     * two falls back to the white layout.
     */
    public static final int DOT_COLOR_WHITE = 0;
    public static final int DOT_COLOR_GRAY = 1;
    private ViewPager viewPager;
    private LayoutInflater inflater;
    /**
     * Written by the page listener on the UI thread and by PagerTask on the scheduler thread;
     * volatile makes each write visible to the other thread.
     */
    private volatile int currentPosition = 0;
    private ViewGroup viewGroup;
    /**
     * Cached dot views that are reused across updates; the list only grows, so a smaller count
     * shows the first count views of it.
     */
    private List<View> dotViews;
    private int dotCount;
    private int dotColor;
    /**
     * Built during field initialisation, so the handler is bound to the Looper of the thread that
     * constructs the loader.
     */
    private ViewpagerHandler viewpagerHandler = new ViewpagerHandler(this);
    private ScheduledExecutorService scheduledExecutor;

    /**
     * @param context   {@link Context}
     * @param viewPager 控制滚动的{@link ViewPager}
     * @param dotLayout 显示{@link View}的{@link ViewGroup}
     * @param dotRes    点的样式
     */
    public ViewpagerDotsLoader(Context context, final ViewPager viewPager, ViewGroup dotLayout, int dotRes) {
        viewGroup = dotLayout;
        this.viewPager = viewPager;
        inflater = LayoutInflater.from(context);
        dotColor = dotRes;
        dotViews = new ArrayList<>();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the raw page index so the carousel continues from the page the user
                // reached; the modulus maps pages to dots, e.g. with 3 dots page 7 selects dot 1.
                currentPosition = position;
                setDotSelected(position % dotCount);
            }
        });
        initView();
    }

    private void initView() {
        // Three dots are created up front; notifyDataSetChanged inflates more only when its count
        // exceeds the list size.
        int count = 3;
        for (int i = 0; i < count; i++) {
            dotViews.add(createDotView(dotColor));
        }
    }

    private View createDotView(int res) {
        View view;
        switch (res) {
            case DOT_COLOR_WHITE:
                // Inflated with the group's layout params but not attached; refreshViews adds the
                // view itself.
                view = inflater.inflate(R.layout.dot_white, viewGroup, false);
                break;
            case DOT_COLOR_GRAY:
                view = inflater.inflate(R.layout.dot_gray, viewGroup, false);
                break;
            default:
                view = inflater.inflate(R.layout.dot_white, viewGroup, false);
                break;
        }
        return view;
    }

    /**
     * 改变点的样式
     *
     * @param position 要改变的点,position从0开始
     */
    public void setDotSelected(int position) {
        // Every child is cleared first so that only one dot stays selected; a position past the
        // child count leaves all dots unselected.
        clearDotsSelectedStatus();
        if (viewGroup.getChildAt(position) != null) {
            viewGroup.getChildAt(position).setSelected(true);
        }

    }

    private void clearDotsSelectedStatus() {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            viewGroup.getChildAt(i).setSelected(false);
        }
    }

    /**
     * 跟新{@link ViewGroup}
     *
     * @param count 点的个数
     */
    public void notifyDataSetChanged(int count) {
        dotCount = count;
        // E.g. the list holds 3 views and count is 5: two views are created; for count 2 nothing
        // is created and the first two are shown.
        if (count > dotViews.size()) {
            int size = count - dotViews.size();
            for (int i = 0; i < size; i++) {
                dotViews.add(createDotView(dotColor));
            }
        }
        refreshViews();
    }

    private void refreshViews() {
        // All children are removed before re-adding, because a cached view that still has a parent
        // cannot be added again.
        viewGroup.removeAllViews();
        for (int i = 0; i < dotCount; i++) {
            viewGroup.addView(dotViews.get(i));
        }
        // Selection always restarts at the first dot, whatever page the pager shows.
        if (viewGroup.getChildCount() > 0) {//显示第一个按钮
            clearDotsSelectedStatus();
            viewGroup.getChildAt(0).setSelected(true);
        }

    }

    public void startCarousel() {
        // Runs only with two or more dots; a new executor is made only if none exists or the last
        // one was shut down, so repeated calls do not stack timers.
        if (dotCount >= 2) {
            if (scheduledExecutor == null || scheduledExecutor.isShutdown()) {
                scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
                // The first run comes after 6 seconds, then each run follows 6 seconds after the
                // previous one ends.
                scheduledExecutor.scheduleWithFixedDelay(new PagerTask(), 6, 6, TimeUnit.SECONDS);
            }
        }
    }

    public void stopCarousel() {
        // Shutdown stops future runs, and isShutdown then lets the next startCarousel build a
        // fresh executor.
        if (scheduledExecutor != null)
            scheduledExecutor.shutdown();
    }

    private class PagerTask implements Runnable {

        @Override
        public void run() {
            // Runs on the scheduler thread, so it only changes the counter; the page change itself
            // happens on the handler's thread.
            currentPosition = currentPosition + 1;
            viewpagerHandler.sendEmptyMessage(0);
        }
    }

    //Viewpager的handler
    private static class ViewpagerHandler extends Handler {

        /**
         * The weak reference lets the loader be collected while messages are still queued;
         * handleMessage then returns without acting.
         */
        private final WeakReference<ViewpagerDotsLoader> vpdl;

        private ViewpagerHandler(ViewpagerDotsLoader vpdl) {
            this.vpdl = new WeakReference<>(vpdl);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (vpdl.get() == null)
                return;
            switch (msg.what) {
                case 0:
                    // Moving the pager fires onPageSelected, which stores the same position and
                    // moves the selected dot.
                    vpdl.get().viewPager.setCurrentItem(vpdl.get().currentPosition);
                    break;
            }
        }
    }
}
