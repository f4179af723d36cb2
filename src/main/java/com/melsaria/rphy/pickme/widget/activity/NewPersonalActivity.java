package com.melsaria.rphy.pickme.widget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainNoTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.dynamic.activity.MyDynamicActivity;
import com.bratetix.commonapp.module.editinfo.EditInfoActivity;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.main.bottom.MainBottomView_B;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.personalfunc.balance.MyBalanceActivity;
import com.bratetix.commonapp.module.personalfunc.mytask.TaskToDynamicEvent;
import com.bratetix.commonapp.module.personalfunc.mytask.TaskToLiveEvent;
import com.bratetix.commonapp.module.personalfunc.onlinetime.RecordOnlineActivity;
import com.bratetix.commonapp.module.personalfunc.shouyi.MyShouYiActivity;
import com.bratetix.commonapp.module.personalfunc.tuiguang.PickmeTuiguangActivity;
import com.bratetix.commonapp.module.room.extra.audio.activity.OrderListH5Activity;
import com.bratetix.commonapp.navigation.screen.SettingActivity;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.widget.activity.web.WebActivity;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.config.UrlBuilder;

import io.branch.referral.util.BranchEvent;

import lib.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.stats.StatisticsUploader;

/**
 * The "mine" tab of the main screens. The layout may hold either bottom bar, so every use of
 * mainBottomView or mainBottomView_B, and of several optional rows, is null-checked.
 */
public class NewPersonalActivity extends BaseMainNoTitleActivity {
    private String mUserId;

    private MainBottomView mainBottomView;
    private MainBottomView_B mainBottomView_B;
    private RelativeLayout infoRL;
    private AvatarView avatarView;
    private LinearLayout photoLL;
    private LinearLayout videoLL;
    private LinearLayout ll_charge;
    private LinearLayout ll_wallet;
    private LinearLayout ll_order;
    private RelativeLayout rl_mine_record_online;
    private RelativeLayout rl_mine_anchor;
    private RelativeLayout rl_mine_feedback;
    private RelativeLayout rl_mine_invite;

    private RelativeLayout rl_mine_set;
    private TextView tv_name;
    private TextView tv_haomapre;
    private TextView tv_number;
    private TextView tv_photo_num;
    private TextView tv_video_num;
    private UserCache mUserInfo;
    private UserOperator userHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_personal);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

        mainBottomView_B = findViewById(R.id.mainBottom_B);
        mainBottomView = findViewById(R.id.mainBottom);
        infoRL = findViewById(R.id.infoRL);
        avatarView = findViewById(R.id.avatarView);
        tv_name = findViewById(R.id.tv_name);
        tv_haomapre = findViewById(R.id.tv_haomapre);
        tv_number = findViewById(R.id.tv_number);
        tv_photo_num = findViewById(R.id.tv_photo_num);
        tv_video_num = findViewById(R.id.tv_video_num);
        photoLL = findViewById(R.id.photoLL);
        videoLL = findViewById(R.id.videoLL);
        ll_charge = findViewById(R.id.ll_charge);
        ll_wallet = findViewById(R.id.ll_wallet);
        ll_order = findViewById(R.id.ll_order);
        rl_mine_record_online = findViewById(R.id.rl_mine_record_online);
        rl_mine_anchor = findViewById(R.id.rl_mine_anchor);
        rl_mine_feedback = findViewById(R.id.rl_mine_feedback);
        rl_mine_invite = findViewById(R.id.rl_mine_invite);
        rl_mine_set = findViewById(R.id.rl_mine_set);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Each bottom bar variant is wired only if this layout contains it.
        if (mainBottomView_B != null) {
            mainBottomView_B.bindClickListeners();
        }
        if (mainBottomView != null) {
            mainBottomView.bindClickListeners();
        }
        // 编辑信息
        if (infoRL != null) {
            infoRL.setOnClickListener(this);
        }
        if (photoLL != null) {
            photoLL.setOnClickListener(this);
        }
        if (videoLL != null) {
            videoLL.setOnClickListener(this);
        }
        if (ll_charge != null) {
            ll_charge.setOnClickListener(this);
        }
        if (ll_wallet != null) {
            ll_wallet.setOnClickListener(this);
        }
        if (ll_order != null) {
            ll_order.setOnClickListener(this);
        }
        if (rl_mine_record_online != null) {
            rl_mine_record_online.setOnClickListener(this);
        }
        if (rl_mine_anchor != null) {
            rl_mine_anchor.setOnClickListener(this);
        }
        if (rl_mine_feedback != null) {
            rl_mine_feedback.setOnClickListener(this);
        }
        if (rl_mine_invite != null) {
            rl_mine_invite.setOnClickListener(this);
        }
        if (rl_mine_set != null) {
            rl_mine_set.setOnClickListener(this);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // mUserId is taken once here, and later user updates from onUserInfoResult do not change
        // it.
        mUserInfo = UserCache.getInstance().getCache();
        mUserId = mUserInfo.userid;
        showUserInfo();
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (mainBottomView != null) {
            mainBottomView.init(getApplication(), this);
            // Both bar variants are told index 3 for this screen. Keep the two calls in step if
            // the tab order changes.
            mainBottomView.setCurrentTab(3);
        }
        if (mainBottomView_B != null) {
            mainBottomView_B.init(getApplication(), this);
            mainBottomView_B.selectTab(3);
        }

        TxtCache cache = TxtCache.getCache(getApplication());
        if (tv_haomapre != null) {
            // The prefix string is formatted with the number label held in TxtCache.
            tv_haomapre.setText(String.format(getResources().getString(R.string.user_haoma_pre), cache.usernumber_name));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.infoRL:
                intent = new Intent(NewPersonalActivity.this, EditInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_charge:
                intent = new Intent(this, MyBalanceActivity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.mine_charge));
                startActivity(intent);
                // A charge click records two things: the statistics event with id 41 and label
                // "charge-41", and a separate Branch event. Keep the id and label paired.
                StatisticsUploader.getInstance().recordMessage(NewPersonalActivity.this, 41, "charge-41");
                BranchEvent branchEvent = new BranchEvent("balance_mecharge").addCustomDataProperty("mecharge", "我的页面充值");
                branchEvent.logEvent(NewPersonalActivity.this);
                break;
            case R.id.ll_order:
                // The order list is opened through its own startFrom helper with an empty intent.
                OrderListH5Activity.startFrom(this, new Intent());
                break;
            case R.id.ll_wallet:
                intent = new Intent(this, MyShouYiActivity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.mine_wallet));
                startActivity(intent);
                break;

            case R.id.photoLL:
                intent = new Intent(NewPersonalActivity.this, MyDynamicActivity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.personal_photo_txt));
                intent.putExtra("MODE", 5);
                startActivity(intent);
                break;

            case R.id.videoLL:
                intent = new Intent(NewPersonalActivity.this, MyDynamicActivity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.personal_video_txt));
                intent.putExtra("MODE", 6);
                startActivity(intent);
                break;
            case R.id.rl_mine_record_online: //my online record
                intent = new Intent(NewPersonalActivity.this, RecordOnlineActivity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.mine_record_online));
                startActivity(intent);
                break;
            case R.id.rl_mine_anchor: // apply anthor
                intent = new Intent();
                intent.putExtra("TITLE", getResources().getString(R.string.mine_anchor_table));
                intent.setClass(NewPersonalActivity.this, NewMergeAuthActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_mine_feedback: // my feed back
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.mine_feedback));
                // The token is read from UserCache at click time, not from mUserInfo, so the
                // feedback URL carries the current session token.
                intent.putExtra("URL", UrlBuilder.appendToken("https://service.example/feedback", UserCache.getInstance().getCache().token));
                startActivity(intent);
                break;
            case R.id.rl_mine_invite: // 邀请好友
                intent = new Intent(NewPersonalActivity.this, PickmeTuiguangActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_mine_set: // setting
                intent = new Intent(this, SettingActivity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.mine_settings));
                startActivity(intent);
                break;
        }
    }

    /**
     * Currently this only re-queries user info. The result is expected back through
     * onUserInfoResult.
     */
    private void refreshData() {
        queryUserInfo();
    }

    private void queryUserInfo() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.refreshUserInfo();
    }

    /**
     * If mUserInfo is null, the views keep their previous content.
     */
    private void showUserInfo() {
        if (mUserInfo == null) {
            return;
        }
        // A stored avatar is used directly only when it starts with "http". An empty, null or
        // other value falls back to the URL that ApiUrls builds from userid and
        // update_avatar_time.
        if (StringUtil.isEmptyOrNull(mUserInfo.avatar)) {
            avatarView.setAvatarUrl(ApiUrls.avatarUrl(mUserInfo.userid, mUserInfo.update_avatar_time));
        } else {
            if (mUserInfo.avatar.startsWith("http"))
            {
                avatarView.setAvatarUrl(mUserInfo.avatar);
            } else {
                avatarView.setAvatarUrl(ApiUrls.avatarUrl(mUserInfo.userid, mUserInfo.update_avatar_time));
            }
        }
        avatarView.setGuiZuLevel(mUserInfo.guizhu); //贵族
        avatarView.setVipInfo(mUserInfo.vip_util, mUserInfo.viplevel);
        avatarView.setPass3(mUserInfo.pass3, false);

        // tv_number and tv_name are used without a null check, unlike the optional count views
        // below.
        tv_number.setText(mUserInfo.usernumber);
        tv_name.setText(mUserInfo.nickname);
        if (tv_video_num != null) {
            tv_video_num.setText(mUserInfo.getVideo_num());
        }
        if (tv_photo_num != null) {
            tv_photo_num.setText(mUserInfo.getPhoto_num());
        }
    }

    /**
     * 当总未读消息改变时被调用
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData event) {
        if (mainBottomView != null) {
            mainBottomView.setMsgUnRead(event.unread);
        }
        if (mainBottomView_B != null) {
            mainBottomView_B.setMsgUnRead(event.unread);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(NotifyUserData data) {
        // Replaces the shown user with the one carried by the event and redraws. Runs on the main
        // thread because it touches views.
        mUserInfo = data.userCache;
        showUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskToDynamic(TaskToDynamicEvent event) {
        // Only tag 0 switches tabs: index 1 here and index 0 in onTaskToLive.
        if (event.tag == 0) {
            if (mainBottomView != null) {
                mainBottomView.performTabClick(1, null);
            }
            if (mainBottomView_B != null) {
                mainBottomView_B.performTabClick(1, null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskToLive(TaskToLiveEvent event) {
        if (event.tag == 0) {
            if (mainBottomView != null) {
                mainBottomView.performTabClick(0, null);
            }
            if (mainBottomView_B != null) {
                mainBottomView_B.performTabClick(0, null);
            }
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // Every resume asks for the unread count and fresh user info. Both answers come back
        // through the subscribed handlers, not as return values.
        MessageDataManager.postQueryUnRead();
        refreshData();
    }
}
