/*
 * Shows a list of LaBaItemData messages with looping animations and, when the talk button is
 * pressed, offers a dialog chosen from the user's account state. Lists arrive as LabaListData
 * events from LaBaListHelper, are cut to showMsgNum entries and handed to LabaHallManager, which
 * drives the RecyclerView. A press sets isClickTalk and asks UserOperator to refresh the user. The
 * following NotifyUserData event picks a dialog from free posts, VIP level and balance in
 * UserCache. Dialog buttons open LetUsTalkActivity with a MODE value or the balance page through
 * PageRegistry.
 */
package com.bratetix.commonapp.module.globaltalk;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.message.activity.labahall.LabaListData;
import com.bratetix.commonapp.module.message.activity.labahall.LaBaListHelper;
import com.bratetix.commonapp.module.message.activity.labahall.LabaHallManager;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonapp.pullrefresh.WhiteRefreshHeader;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.widget.dialog.GlobalTalkTipDialog;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.StringUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GlobalTalkActivity extends BaseTransActivity {

    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private ImageView iv_back;
    private ImageView iv_global;
    private ImageView iv_btn_bg;
    private ImageView iv_talk_icon;
    /**
     * Infinite icon swing, kept so onDestroy can cancel it.
     */
    private ObjectAnimator objectAnimator;
    /**
     * Infinite pulse on the talk button, also cancelled in onDestroy.
     */
    private AnimatorSet animatorSet;

    /**
     * Created lazily in initList; onLaBaListResult needs it to exist.
     */
    private LabaHallManager userListViewHelper;
    /**
     * List instance given to LabaHallManager in initList and passed again on every refresh.
     */
    private ArrayList<LaBaItemData> mUserList;
    /**
     * One dialog instance is reused by every show method; each call replaces its texts, close
     * button and listener.
     */
    private GlobalTalkTipDialog globalTalkTipDialog;
    private UserOperator userHelper;
    private LaBaListHelper listHelper;

    /**
     * Set from UserCache when the account refresh arrives; the dialog methods read prices, balance
     * and VIP level from it, so they must run after that.
     */
    private UserCache userCache;
    private boolean isClickTalk; //是否点击说话
    private final int initNum = 10;
    private final int maxNum = 100; //显示留言的最大值
    /**
     * Cap applied to each incoming list; set to maxNum on creation and on pull-to-refresh.
     */
    private int showMsgNum;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_global_talk);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_talk_icon = (ImageView) findViewById(R.id.iv_talk_icon);
        iv_global = (ImageView) findViewById(R.id.iv_global);
        iv_btn_bg = (ImageView) findViewById(R.id.iv_btn_bg);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        WhiteRefreshHeader header = new WhiteRefreshHeader();
        pullView.setHeader(header);
        pullView.setCanPullFoot(false);
        pullView.setCanPullHead(false);
        if (rv_list != null) {
            pullView.setPullableView(rv_list);
        }
    }


    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        iv_btn_bg.setOnClickListener(this);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onFooting(PullLayout pullLayout) {
                loadmoreData();
            }

            @Override
            public void onHeading(PullLayout pullLayout) {
                // The cap is reset before reloading so a refresh shows up to maxNum messages
                // again.
                showMsgNum = maxNum;
                refreshData();
            }
        });

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The cap must be set before queryLaBaList, since the result handler trims to it.
        showMsgNum = maxNum;
        setRotateAnim();
        setTalkIconAnim();
        setAnimatorSet();
        queryLaBaList();
    }


    private void queryLaBaList() {
        // initList runs first so the adapter manager exists before any LabaListData result is
        // handled; the list helper is reused across refreshes.
        initList();
        if (listHelper == null) {
            listHelper = new LaBaListHelper(getApplication());
        }
        listHelper.loadList();
    }

    private void refreshData() {
        queryLaBaList();
    }

    /**
     * 一进来就让全球聊动起来
     */
    private void setRotateAnim() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        // A linear interpolator keeps the rotation at an even speed.
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        iv_global.startAnimation(anim);
    }

    /**
     * 为说话了设置动画
     */
    private void setTalkIconAnim() {
        // Swings the icon from 0 to -30 degrees and back over 1000 ms; INFINITE with RESTART
        // repeats it until it is cancelled.
        objectAnimator = ObjectAnimator.ofFloat(iv_talk_icon, "rotation", 0f, -30f, 0f);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.start();
    }

    /**
     * 为按钮设置动画
     */
    private void setAnimatorSet() {
        animatorSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(iv_btn_bg, "scaleX", 1.0f,1.1f,1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(iv_btn_bg, "scaleY",1.0f,1.1f,1.0f);
        animatorX.setRepeatCount(ValueAnimator.INFINITE);
        animatorY.setRepeatCount(ValueAnimator.INFINITE);
        // The set's duration applies to both child animators, so each 1.0 to 1.1 to 1.0 pulse
        // lasts 500 ms. X and Y run together and each repeats forever.
        animatorSet.setDuration(500);
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the subscriber is in place before any of the base
        // class's creation work runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_btn_bg:
                // The flag is set before the refresh so the matching NotifyUserData event is
                // handled; the progress shown here is dismissed in onNotifyUserData.
                isClickTalk = true;
                querySelfInfo();
                showProgress(getString(R.string.global_talk_progress_tip));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so no event reaches a destroyed screen; the two animators repeat
        // forever and have to be cancelled explicitly.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // clearAnimation stops the view animation started with startAnimation.
        iv_global.clearAnimation();
        iv_talk_icon.clearAnimation();
        iv_btn_bg.clearAnimation();
    }

    /**
     * 查询用户信息，获取用户余额信息
     */
    private void querySelfInfo() {
        // Created lazily and reused; the result comes back as a NotifyUserData event rather than a
        // return value.
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.refreshUserInfo();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLaBaListResult(LabaListData data) {
        //将大于showMsgNum条数的留言 删除
        while (data.list.size() > showMsgNum) {
            // Removes entries from the end, in place: a list of 130 with a cap of 100 loses its
            // last 30 entries before display.
            data.list.remove(data.list.size() - 1);
        }
        // Hands the trimmed list to the manager together with the pull layout and the list it
        // already holds.
        userListViewHelper.refreshData(pullView, mUserList, data.list);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyUserData(NotifyUserData data) {
        // NotifyUserData events from refreshes not started by the talk button are ignored.
        if (!isClickTalk) {
            return;
        }
        // Cleared at once so one press yields at most one dialog.
        isClickTalk = false;
        userCache = UserCache.getInstance();
        // Free posts take priority over VIP status and balance.
        if (userCache.group_free_num > 0) {
            showTipNumOk();
        } else {
            checkTipShow();
        }
        dismissProgress();
    }

    /**
     * Shown to a non-VIP user whose balance is below the regular price. Left opens the balance
     * page at index 4; right reconfigures this same dialog through showTipAllNo2.
     */
    private void showTipAllNo1() {
        if (globalTalkTipDialog == null) {
            globalTalkTipDialog = new GlobalTalkTipDialog(GlobalTalkActivity.this);
        }
        // The regular price fills the first placeholder and the VIP price the second.
        globalTalkTipDialog.setTipText(String.format(getString(R.string.global_talk_tip_all_no1),
                userCache.group_chat_price, userCache.group_chat_vip_price));
        globalTalkTipDialog.setLeftText(getString(R.string.global_talk_left_all_no1));
        globalTalkTipDialog.setRightText(getString(R.string.global_talk_right_all_no1));
        globalTalkTipDialog.setShowClose(true);
        globalTalkTipDialog.setListener(new GlobalTalkTipDialog.TalkTipListener() {
            @Override
            public void onLeftClick() {
                super.onLeftClick();
                Intent intent = new Intent();
                intent.putExtra("BALANCE_DEFAULT_INDEX", 4);
                PageRegistry.getActivity("BALANCEACTIVITY").start(GlobalTalkActivity.this, intent);
            }

            @Override
            public void onRightClick() {
                super.onRightClick();
                showTipAllNo2();
            }
        });
        globalTalkTipDialog.show();
    }


    /**
     * Second step of the no-money path. Only the right button acts, and it opens the balance page
     * with no extras.
     */
    private void showTipAllNo2() {
        if (globalTalkTipDialog == null) {
            globalTalkTipDialog = new GlobalTalkTipDialog(GlobalTalkActivity.this);
        }
        globalTalkTipDialog.setTipText(getString(R.string.global_talk_tip_all_no));
        globalTalkTipDialog.setLeftText(getString(R.string.global_talk_left_all_no));
        globalTalkTipDialog.setRightText(getString(R.string.global_talk_right_all_no));
        globalTalkTipDialog.setShowClose(true);
        globalTalkTipDialog.setListener(new GlobalTalkTipDialog.TalkTipListener() {
            @Override
            public void onLeftClick() {
                super.onLeftClick();
            }

            @Override
            public void onRightClick() {
                super.onRightClick();
                PageRegistry.getActivity("BALANCEACTIVITY").start(GlobalTalkActivity.this, null);
            }
        });
        globalTalkTipDialog.show();
    }

    /**
     * Shown when free posts remain; right opens LetUsTalkActivity in MODE 1.
     */
    private void showTipNumOk() {
        if (globalTalkTipDialog == null) {
            globalTalkTipDialog = new GlobalTalkTipDialog(GlobalTalkActivity.this);
        }
        globalTalkTipDialog.setTipText(getString(R.string.global_talk_tip_num_ok));
        globalTalkTipDialog.setLeftText(getString(R.string.global_talk_left_num_ok));
        globalTalkTipDialog.setRightText(getString(R.string.global_talk_right_num_ok));
        globalTalkTipDialog.setShowClose(false);
        globalTalkTipDialog.setListener(new GlobalTalkTipDialog.TalkTipListener() {
            @Override
            public void onLeftClick() {
                super.onLeftClick();
            }

            @Override
            public void onRightClick() {
                super.onRightClick();
                Intent intent = new Intent(GlobalTalkActivity.this, LetUsTalkActivity.class);
                intent.putExtra("MODE", 1);
                startActivity(intent);
            }
        });
        globalTalkTipDialog.show();
    }


    /**
     * Shown to a VIP whose balance is at least the VIP price; right opens LetUsTalkActivity in
     * MODE 2.
     */
    private void showTipAllOk() {
        if (globalTalkTipDialog == null) {
            globalTalkTipDialog = new GlobalTalkTipDialog(GlobalTalkActivity.this);
        }
        globalTalkTipDialog.setTipText(String.format(getString(R.string.global_talk_tip_all_ok), userCache.group_chat_vip_price));
        globalTalkTipDialog.setLeftText(getString(R.string.global_talk_left_all_ok));
        globalTalkTipDialog.setRightText(getString(R.string.global_talk_right_all_ok));
        globalTalkTipDialog.setShowClose(false);
        globalTalkTipDialog.setListener(new GlobalTalkTipDialog.TalkTipListener() {
            @Override
            public void onLeftClick() {
                super.onLeftClick();
            }

            @Override
            public void onRightClick() {
                super.onRightClick();
                Intent intent = new Intent(GlobalTalkActivity.this, LetUsTalkActivity.class);
                intent.putExtra("MODE", 2);
                startActivity(intent);
            }
        });
        globalTalkTipDialog.show();
    }

    /**
     * Shown to a VIP whose balance is below the VIP price; right leads to showTipVipOk2, whose
     * right button opens the balance page.
     */
    private void showTipVipOk1() {
        if (globalTalkTipDialog == null) {
            globalTalkTipDialog = new GlobalTalkTipDialog(GlobalTalkActivity.this);
        }
        globalTalkTipDialog.setTipText(String.format(getString(R.string.global_talk_tip_vip_ok1), userCache.group_chat_vip_price));
        globalTalkTipDialog.setLeftText(getString(R.string.global_talk_left_vip_ok1));
        globalTalkTipDialog.setRightText(getString(R.string.global_talk_right_vip_ok1));
        globalTalkTipDialog.setShowClose(false);
        globalTalkTipDialog.setListener(new GlobalTalkTipDialog.TalkTipListener() {
            @Override
            public void onLeftClick() {
                super.onLeftClick();
            }

            @Override
            public void onRightClick() {
                super.onRightClick();
                showTipVipOk2();
            }
        });
        globalTalkTipDialog.show();
    }

    private void showTipVipOk2() {
        if (globalTalkTipDialog == null) {
            globalTalkTipDialog = new GlobalTalkTipDialog(GlobalTalkActivity.this);
        }
        globalTalkTipDialog.setTipText(getString(R.string.global_talk_tip_vip_ok));
        globalTalkTipDialog.setLeftText(getString(R.string.global_talk_left_vip_ok));
        globalTalkTipDialog.setRightText(getString(R.string.global_talk_right_vip_ok));
        globalTalkTipDialog.setShowClose(false);
        globalTalkTipDialog.setListener(new GlobalTalkTipDialog.TalkTipListener() {
            @Override
            public void onLeftClick() {
                super.onLeftClick();
            }

            @Override
            public void onRightClick() {
                super.onRightClick();
                PageRegistry.getActivity("BALANCEACTIVITY").start(GlobalTalkActivity.this, null);
            }
        });
        globalTalkTipDialog.show();
    }


    /**
     * Shown to a non-VIP whose balance is at least the regular price. Left opens the balance page
     * at index 4; right opens LetUsTalkActivity in MODE 3.
     */
    private void showTipMoneyOk() {
        if (globalTalkTipDialog == null) {
            globalTalkTipDialog = new GlobalTalkTipDialog(GlobalTalkActivity.this);
        }
        globalTalkTipDialog.setTipText(String.format(getString(R.string.global_talk_tip_money_ok), userCache.group_chat_price, userCache.group_chat_vip_price));
        globalTalkTipDialog.setLeftText(getString(R.string.global_talk_left_money_ok));
        globalTalkTipDialog.setRightText(getString(R.string.global_talk_right_money_ok));
        globalTalkTipDialog.setShowClose(false);
        globalTalkTipDialog.setListener(new GlobalTalkTipDialog.TalkTipListener() {

            @Override
            public void onLeftClick() {
                super.onLeftClick();
                Intent intent = new Intent();
                intent.putExtra("BALANCE_DEFAULT_INDEX", 4);
                PageRegistry.getActivity("BALANCEACTIVITY").start(GlobalTalkActivity.this, intent);
            }

            @Override
            public void onRightClick() {
                super.onRightClick();
                Intent intent = new Intent(GlobalTalkActivity.this, LetUsTalkActivity.class);
                intent.putExtra("MODE", 3);
                startActivity(intent);
            }
        });
        globalTalkTipDialog.show();
    }

    /**
     * Covers all four combinations of VIP and balance: a VIP is checked against
     * group_chat_vip_price, anyone else against group_chat_price. Example: viplevel "2", balance
     * "50" and VIP price "30" give showTipAllOk; an empty viplevel, balance "20" and price "30"
     * give showTipAllNo1.
     */
    private void checkTipShow() {
        if (isVip() && hasBalance(userCache.group_chat_vip_price)) {
            //   Vip 且 有钱
            showTipAllOk();
        } else if (isVip() && !hasBalance(userCache.group_chat_vip_price)) {
            //   Vip 且 没钱
            showTipVipOk1();
        } else if (!isVip() && hasBalance(userCache.group_chat_price)) {
            //   非Vip 且 有钱
            showTipMoneyOk();
        } else {
            showTipAllNo1();
        }
    }

    private boolean isVip() {
        // An empty or missing viplevel counts as not VIP. Otherwise it must parse as a decimal
        // integer (Integer.valueOf throws NumberFormatException if not), and only values above 0
        // count, so "0" is not VIP.
        if (StringUtil.isEmptyOrNull(userCache.viplevel)) {
            return false;
        }
        int level = Integer.valueOf(userCache.viplevel);
        return level > 0;
    }

    private boolean hasBalance(String vipPrice) {
        // Takes whichever price the caller checks, not only the VIP one. An empty balance gives
        // false. Both strings are parsed as long and equality is enough: balance "30" against
        // price "30" passes, "25" does not.
        if (StringUtil.isEmptyOrNull(userCache.balance)) {
            return false;
        }
        long money = Long.valueOf(vipPrice);
        long userMoney = Long.valueOf(userCache.balance);
        return userMoney >= money;
    }

    private void loadmoreData() {
    }


    private void initList() {
        // Builds the list and the manager only once; the manager is configured with module, list
        // and RecyclerView before initAdapters is called.
        if (mUserList == null) {
            mUserList = new ArrayList<>();
        }
        if (userListViewHelper == null) {
            userListViewHelper = new LabaHallManager(GlobalTalkActivity.this);
            userListViewHelper.setNowModule(75);
            userListViewHelper.setDataList(mUserList);
            userListViewHelper.setRecyclerView(rv_list);
            userListViewHelper.initAdapters();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Animations are cleared after the default back handling; onDestroy clears them again.
        iv_global.clearAnimation();
        iv_talk_icon.clearAnimation();
        iv_btn_bg.clearAnimation();
    }
}
