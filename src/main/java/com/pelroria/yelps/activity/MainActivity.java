/*
 * Hosts the app's four bottom tabs in one container, switching between them by hiding every added
 * fragment and then showing, or creating and adding, the chosen one in a single transaction. Tab
 * clicks, the launching intent's "tab" extra, the first page's callback and EventBus events all go
 * through setTabSelection, which takes codes 0 to 3 plus 21 for the third tab's sub-page 1. A
 * message-count badge on the third tab follows ShortcutBadgerManager's count and is cleared when
 * that tab opens. A gesture-lock screen may be started over this activity on creation, and the
 * activity finishes when that unlock reports an error.
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.entity.ClickMsgEvent;
import com.pelroria.yelps.entity.InvestEvent;
import com.pelroria.yelps.entity.NewMsgEvent;
import com.pelroria.yelps.entity.RegistedEvent;
import com.pelroria.yelps.entity.ToMainActivityEvent;
import com.pelroria.yelps.entity.UnlockGestureErrorEvent;
import com.pelroria.yelps.fragment.ArticleAndLivingroomFragment;
import com.pelroria.yelps.fragment.FirstPagerFragment2;
import com.pelroria.yelps.fragment.PersonalCenterFragment2;
import com.pelroria.yelps.fragment.ProjectListFragment;
import com.pelroria.yelps.manage.ShortcutBadgerManager;
import com.pelroria.yelps.manage.ThreadPoolManager;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;
import com.iflytek.autoupdate.IFlytekUpdate;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:首页
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Assigned in initView; setTabSelection begins a transaction on it, so initView must run
     * before the first tab selection in onCreate.
     */
    private FragmentManager fragmentManager;

    RelativeLayout rl_first_pager;
    RelativeLayout rl_plan_buy;
    RelativeLayout rl_tader_live;
    RelativeLayout rl_personal_center;

    private ImageView iv_first_pager_tab;
    private TextView tv_first_pager_tab;

    private ImageView iv_plan_buy_tab;
    private TextView tv_plan_buy_tab;

    private ImageView iv_tader_live_tab;
    private TextView tv_tader_live_tab;

    /**
     * Badge on the third tab; its visibility and text are driven by ShortcutBadgerManager's count
     * at creation and by NewMsgEvent and ClickMsgEvent afterwards.
     */
    private TextView tv_msg_count;

    private ImageView iv_personal_center_tab;
    private TextView tv_personal_center_tab;
    /**
     * Written only by onClick; selections made from the intent, from events or from the first
     * page's callback leave it unchanged.
     */
    int tab;
    /**
     * Each stays null until its tab is first selected or the system reattaches a restored
     * instance; setTabSelection and hideFragments treat null as "not yet added".
     */
    private FirstPagerFragment2 firstPagerFragment;
    private ProjectListFragment projectListFragment;
    private ArticleAndLivingroomFragment articleAndLivingroomFragment;
    private PersonalCenterFragment2 personalCenterFragment2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The lock screen is only requested here; startActivity returns at once, so the EventBus
        // registration below is in place before that screen can post an unlock error.
        showGestureView();
        EventBus.getDefault().register(this);
        initView();
        // With no "tab" extra the first tab is shown; the extra may carry any code setTabSelection
        // accepts, including 21.
        setTabSelection(getIntent().getIntExtra("tab", 0));

        PushManager.getInstance().initialize(getApplicationContext());

        //自动更新
        checkUpdate();

    }

    private void checkUpdate() {
        // 自动更新
        IFlytekUpdate updManager = IFlytekUpdate.getInstance(this);
        // 参数1为上下文,参数2为消息处理Handler(可以为null)
        updManager.autoUpdate(this, null);
    }

    private void initView() {
        fragmentManager = getFragmentManager();
        rl_first_pager = (RelativeLayout) findViewById(R.id.rl_first_pager);
        rl_plan_buy = (RelativeLayout) findViewById(R.id.rl_plan_buy);
        rl_tader_live = (RelativeLayout) findViewById(R.id.rl_tader_live);
        rl_personal_center = (RelativeLayout) findViewById(R.id.rl_personal_center);

        iv_first_pager_tab = (ImageView) findViewById(R.id.iv_first_pager_tab);
        tv_first_pager_tab = (TextView) findViewById(R.id.tv_first_pager_tab);
        iv_plan_buy_tab = (ImageView) findViewById(R.id.iv_plan_buy_tab);
        tv_plan_buy_tab = (TextView) findViewById(R.id.tv_plan_buy_tab);
        iv_tader_live_tab = (ImageView) findViewById(R.id.iv_tader_live_tab);
        tv_tader_live_tab = (TextView) findViewById(R.id.tv_tader_live_tab);
        tv_msg_count = (TextView) findViewById(R.id.tv_msg_count);
        iv_personal_center_tab = (ImageView) findViewById(R.id.iv_personal_center_tab);
        tv_personal_center_tab = (TextView) findViewById(R.id.tv_personal_center_tab);

        rl_first_pager.setOnClickListener(this);
        rl_plan_buy.setOnClickListener(this);
        rl_tader_live.setOnClickListener(this);
        rl_personal_center.setOnClickListener(this);

        // Reads the shared static count once; a value of 0 or less hides the badge.
        if (ShortcutBadgerManager.ShortcutBadgerCount > 0) {
            tv_msg_count.setVisibility(View.VISIBLE);
            tv_msg_count.setText(String.valueOf(ShortcutBadgerManager.ShortcutBadgerCount));
        } else {
            tv_msg_count.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only when a user is signed in and has a non-empty gesture key. The intent's page,
     * refUrl, projectId, articleId and livingRoom extras are copied onto the lock screen's intent,
     * and an absent extra is passed on as null. This activity keeps running underneath.
     */
    private void showGestureView() {
        if (CpdrApplication.user != null&&!TextUtils.isEmpty(CpdrApplication.user.getGestureKey())) {
            Intent intent = new Intent(this, GestureLockActivity.class);
            intent.putExtra("isSettingPassword", false);
            intent.putExtra("page", getIntent().getStringExtra("page"));
            intent.putExtra("refUrl", getIntent().getStringExtra("refUrl"));
            intent.putExtra("projectId", getIntent().getStringExtra("projectId"));
            intent.putExtra("articleId", getIntent().getStringExtra("articleId"));
            intent.putExtra("livingRoom", getIntent().getSerializableExtra("livingRoom"));
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics session spans exactly the
        // resumed period.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        // Maps each tab container to its code (0 to 3); ids not listed are ignored.
        switch (v.getId()) {
            case R.id.rl_first_pager:
                tab = 0;
                setTabSelection(tab);
                break;
            case R.id.rl_plan_buy:
                tab = 1;
                setTabSelection(tab);
                break;
            case R.id.rl_tader_live:
                tab = 2;
                setTabSelection(tab);
                break;
            case R.id.rl_personal_center:
                tab = 3;
                setTabSelection(tab);
                break;
            default:
                break;
        }
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (firstPagerFragment == null && fragment instanceof FirstPagerFragment2) {
            firstPagerFragment = (FirstPagerFragment2) fragment;
        } else if (projectListFragment == null && fragment instanceof ProjectListFragment) {
            projectListFragment = (ProjectListFragment) fragment;
        } else if (articleAndLivingroomFragment == null && fragment instanceof ArticleAndLivingroomFragment) {
            articleAndLivingroomFragment = (ArticleAndLivingroomFragment) fragment;
        } else if (personalCenterFragment2 == null && fragment instanceof PersonalCenterFragment2) {
            personalCenterFragment2 = (PersonalCenterFragment2) fragment;
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param tab 要选中的tab页的index
     */
    private void setTabSelection(int tab) {
        // An unlisted code deselects every tab and hides every fragment, leaving the container
        // empty.
        clearSelection();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(fragmentTransaction);
        switch (tab) {
            case 0:
                // 当点击了首页tab时，改变控件的选中状态
                if (firstPagerFragment == null) {
                    // 如果FirstPagerFragment为空，则创建一个并添加到界面上
                    firstPagerFragment = new FirstPagerFragment2();
                    // The field is assigned before add, so the listener set below and later
                    // hideFragments calls reach this same instance.
                    fragmentTransaction.add(R.id.fr_fragment_main, firstPagerFragment);
                } else {
                    // 如果不为空，则直接将它显示出来
                    fragmentTransaction.show(firstPagerFragment);
                }
                // The first page can switch tabs through this callback. It receives the same
                // codes as this method, including 21. It is set on each selection, so a first
                // page restored after a recreation gets it too.
                firstPagerFragment.setShowOtherFragmentListener(new FirstPagerFragment2.ShowOtherFragmentListener() {
                    @Override
                    public void showOtherFragment(int fragmentTab) {
                        setTabSelection(fragmentTab);
                    }
                });
                iv_first_pager_tab.setSelected(true);
                tv_first_pager_tab.setSelected(true);
                break;
            case 1:
                // 当点击了立即佣金tab时，改变控件的选中状态
                if (projectListFragment == null) {
                    // 如果ProjectListFragment为空，则创建一个并添加到界面上
                    projectListFragment = new ProjectListFragment();
                    fragmentTransaction.add(R.id.fr_fragment_main, projectListFragment);
                } else {
                    // 如果不为空，则直接将它显示出来
                    fragmentTransaction.show(projectListFragment);
                }
                iv_plan_buy_tab.setSelected(true);
                tv_plan_buy_tab.setSelected(true);
                break;
            case 2:
                 // 当点击了直播厅tab时，改变控件的选中状态
                if (articleAndLivingroomFragment == null) {
                    // 如果ArticleAndLivingroomFragment为空，则创建一个并添加到界面上
                    articleAndLivingroomFragment = new ArticleAndLivingroomFragment();
                    fragmentTransaction.add(R.id.fr_fragment_main, articleAndLivingroomFragment);
                } else {
                    // 如果不为空，则直接将它显示出来
                    fragmentTransaction.show(articleAndLivingroomFragment);
                }
                iv_tader_live_tab.setSelected(true);
                tv_tader_live_tab.setSelected(true);
                // Opening this tab hides the in-app badge and also removes the launcher icon
                // badge.
                tv_msg_count.setVisibility(View.GONE);
                ShortcutBadgerManager.removeShortcutBadger(getApplicationContext());
                break;
            case 3:
                // The refresh runs only on an instance that already exists, while a user is signed
                // in and some network is available; a fragment created just below is not refreshed
                // here.
                if(CpdrApplication.user!=null&&personalCenterFragment2!=null&& NetUtil.getNetworkState(this)!=NetUtil.NETWORN_NONE){
                    personalCenterFragment2.refreshMoneyData();
                }
                // 当点击了个人中心时，改变控件的选中状态
                if (personalCenterFragment2 == null) {
                    // 如果PersonalCenterFragment2为空，则创建一个并添加到界面上
                    personalCenterFragment2 = new PersonalCenterFragment2();
                    fragmentTransaction.add(R.id.fr_fragment_main, personalCenterFragment2);
                } else {
                    // 如果不为空，则直接将它显示出来
                    fragmentTransaction.show(personalCenterFragment2);
                }
                iv_personal_center_tab.setSelected(true);
                tv_personal_center_tab.setSelected(true);
                break;
            // Code 21 selects the same tab views as code 2 and also clears the badge in the same
            // way.
            case 21:
                // 显示直播厅tab，并切换到其中index为1的子页
                if (articleAndLivingroomFragment == null) {
                    // 如果ArticleAndLivingroomFragment为空，则创建一个并添加到界面上
                    articleAndLivingroomFragment = new ArticleAndLivingroomFragment();
                    // A new instance gets the sub-page index through setTab before it is added,
                    // while an existing instance is switched at once with setTabSelection below.
                    articleAndLivingroomFragment.setTab(1);
                    fragmentTransaction.add(R.id.fr_fragment_main, articleAndLivingroomFragment);
                } else {
                    // 如果不为空，则直接将它显示出来
                    fragmentTransaction.show(articleAndLivingroomFragment);
                    articleAndLivingroomFragment.setTabSelection(1);
                }
                iv_tader_live_tab.setSelected(true);
                tv_tader_live_tab.setSelected(true);
                tv_msg_count.setVisibility(View.GONE);
                ShortcutBadgerManager.removeShortcutBadger(getApplicationContext());
                break;

            default:
                break;
        }
        // Unlike commit, this does not throw when called after the state has been saved, for
        // example when an event arrives while paused. The switch can then be lost if the activity
        // is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        // Every tab view pair is reset so that only the pair set by the chosen case stays
        // selected.
        iv_first_pager_tab.setSelected(false);
        tv_first_pager_tab.setSelected(false);
        iv_plan_buy_tab.setSelected(false);
        tv_plan_buy_tab.setSelected(false);
        tv_tader_live_tab.setSelected(false);
        iv_tader_live_tab.setSelected(false);
        iv_personal_center_tab.setSelected(false);
        tv_personal_center_tab.setSelected(false);

    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Fragments not yet created are skipped, and ones already hidden get no extra hide
        // operation.
        if (firstPagerFragment != null && !firstPagerFragment.isHidden()) {
            transaction.hide(firstPagerFragment);
        }
        if (projectListFragment != null && !projectListFragment.isHidden()) {
            transaction.hide(projectListFragment);
        }
        if (articleAndLivingroomFragment != null && !articleAndLivingroomFragment.isHidden()) {
            transaction.hide(articleAndLivingroomFragment);
        }
        if (personalCenterFragment2 != null && !personalCenterFragment2.isHidden()) {
            transaction.hide(personalCenterFragment2);
        }
    }

    /**
     * MAIN thread mode keeps these handlers' fragment transactions and view updates on the UI
     * thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(InvestEvent event) {
        // An InvestEvent switches to the second tab.
        setTabSelection(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(RegistedEvent registedEvent) {
        // A RegistedEvent switches to the fourth tab.
        setTabSelection(3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ToMainActivityEvent toMainActivityEvent) {
        // The event's code is passed on unchecked, so it follows the same rules as tab codes,
        // including 21 and the empty result for unlisted codes.
        setTabSelection(toMainActivityEvent.getShowFragment());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UnlockGestureErrorEvent unlockGestureErrorEvent) {
        // Closes this activity when the gesture unlock reports an error.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(NewMsgEvent newMsgEvent) {
        // Shows the badge with the event's count, even if that count is zero.
        tv_msg_count.setVisibility(View.VISIBLE);
        tv_msg_count.setText(newMsgEvent.getMsgCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ClickMsgEvent clickMsgEvent) {
        // Only the in-app badge is reset; ShortcutBadgerManager's count and the launcher badge are
        // not touched here.
        tv_msg_count.setVisibility(View.GONE);
        tv_msg_count.setText("0");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests tagged "DEF" on the application's shared queue are cancelled, and the
        // EventBus subscription is dropped, so no handler touches this activity's views after
        // destruction.
        CpdrApplication.getRequestQueue().cancelAll("DEF");
        EventBus.getDefault().unregister(this);
        // The pool is reached through a static call on ThreadPoolManager, so tearing it down is
        // tied to this activity's lifetime.
        ThreadPoolManager.destroyThreadPool();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Time in milliseconds of the last back press that showed the hint. It starts at 0, so the
     * first press always shows the hint.
     */
    private long firstTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean backRun = false;
        // Keys other than back return false without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms shows the hint and stores 10000. A press at 11500 ms is
            // 1500 ms later, under 2000, so super handles back. A press at 12500 ms instead shows
            // the hint again and resets the stored time.
            if (System.currentTimeMillis() - firstTime < 2000) {
                backRun = super.onKeyDown(keyCode, event);
            } else {
                ToastUtils.showShort(this,getResources().getString(R.string.press_again_backrun) );
                firstTime = System.currentTimeMillis();
            }
        }
        // False after the hint means the press is not consumed here, and because super was not
        // called the activity does not go back.
        return backRun;
    }

}
