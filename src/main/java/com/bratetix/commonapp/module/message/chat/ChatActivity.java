/*
 * Runs a one-to-one chat screen. It reads the remote user's id, name, avatar and group type from
 * the launching intent, passes them to a ChatFragment placed in R.id.framelayout, and adds a
 * slide-in gift panel, a full-screen gift animation view, a balance label, and buttons that open
 * the profile page, the balance page or a live room. Gifts picked in the panel are sent through
 * RoomRequestManager and queued as GiftItem records. GiftSendHttpResult events then take them off
 * the queue and, on success, have the fragment show the gift. The activity stays registered on
 * EventBus from onCreate to onDestroy, and its balance label follows NotifyUserData events.
 */
package com.bratetix.commonapp.module.message.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.RoomRequestManager;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonbase.util.FragmentSwitcher;

import java.util.ArrayList;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatActivity extends BaseTitleActivity {

    private String mRemoteId;
    private String mRemoteName;
    private String mRemoteAvater;
    private String mDistance;
    private int mChatGroupType;
    private FragmentSwitcher fragmentManager;
    private ChatFragment chatFragment;

    private ImageView iv_sendgift;
    private RoomGiftRL roomgiftRL;
    private RelativeLayout giftParentRL;
    private ImageView iv_info;
    private View view_info;
    private LuxGiftView luxGiftView;
    /**
     * Created on the first sendGift and reused for every later send.
     */
    private RoomRequestManager roomHelper;

    private LinearLayout parentLL;

    /**
     * Pending gifts in send order: sendGift creates the list lazily and appends to it, and
     * onSendGiftResult removes items from the front.
     */
    private ArrayList<GiftItem> mGiftItems;
    private ImageView iv_start_secret;
    private LinearLayout ll_balance;
    private TextView tv_my_balance;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        fragmentManager = new FragmentSwitcher(this, R.id.framelayout);
        chatFragment = new ChatFragment();
        chatFragment.setRemoteId(mRemoteId);
        chatFragment.setRemoteName(mRemoteName);
        chatFragment.setRomoteAvater(mRemoteAvater);
        chatFragment.setChatGroupType(mChatGroupType);
        chatFragment.setOnBackClick(new BackClickListener() {
            @Override
            public void onBack() {
                super.onBack();
                finish();
            }
        });
        fragmentManager.showFragmentSimple(chatFragment);

        // The gift panel and the animation view are set up only when the layout provided them.
        if (roomgiftRL != null) {
            roomgiftRL.init(this);
        }
        if (luxGiftView != null) {
            luxGiftView.registerBus();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_sendgift:
                if (chatFragment == null) {
                    return;
                }
                // Opening passes 0 and 150 to animateY, and closing through the overlay passes the
                // panel's own height instead, so the two cases move the panel between these two
                // positions.
                giftParentRL.setVisibility(View.VISIBLE);
                roomgiftRL.animateY(0, 150);
                break;
            case R.id.giftParentRL:
                giftParentRL.setVisibility(View.INVISIBLE);
                roomgiftRL.animateY(roomgiftRL.getViewHeight(), 150);
                break;
            // Both the icon and the info area open the profile page that PageRegistry resolves by
            // name, marked as coming from chat.
            case R.id.iv_info:
            case R.id.view_info:
                Intent userInfoIntent = new Intent();
                userInfoIntent.putExtra("USERID", mRemoteId);
                userInfoIntent.putExtra("ISFROMCHAT",true);
                PageRegistry.getActivity("USERINFOACTIVITY").start(this, userInfoIntent);
                break;
            case R.id.iv_start_secret:
                // Opens a live room numbered with the current user's own usernumber, carrying the
                // chat partner's id and nickname.
                Intent intent = new Intent();
                intent.putExtra("ROOMNUMBER", UserCache.getInstance().getCache().usernumber);
                intent.putExtra("ROOMQUICKSKIP", false);
                intent.putExtra("REMOTEUSER", mRemoteId);
                intent.putExtra("REMOTENICK", mRemoteName);
                intent.putExtra("MODE2", 6);
                WatchLiveActivity.startFrom(ChatActivity.this, intent);
                break;
            case R.id.ll_balance:
                PageRegistry.getActivity("BALANCEACTIVITY").start(this, null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so the subscriber methods are live for
        // everything the base creation runs; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Event delivery stops first, so no handler touches views while they are released; then
        // the gift panel is released, the fragment is removed and the animation view is freed, and
        // super runs last.
        EventBus.getDefault().unregister(this);
        if (roomgiftRL != null) {
            roomgiftRL.release();
        }
        fragmentManager.removeFragment(chatFragment);

        if (luxGiftView != null) {
            luxGiftView.releaseAll();
        }
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        parentLL = (LinearLayout) findViewById(R.id.parentLL);
        iv_sendgift = (ImageView) findViewById(R.id.iv_sendgift);
        roomgiftRL = (RoomGiftRL) findViewById(R.id.roomgiftRL);
        giftParentRL = (RelativeLayout) findViewById(R.id.giftParentRL);
        iv_info = (ImageView) findViewById(R.id.iv_info);
        view_info = findViewById(R.id.view_info);
        luxGiftView = (LuxGiftView) findViewById(R.id.luxGiftView);
        iv_start_secret = (ImageView) findViewById(R.id.iv_start_secret);
        ll_balance = (LinearLayout) findViewById(R.id.ll_balance);
        tv_my_balance = (TextView) findViewById(R.id.tv_my_balance);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Missing extras leave the strings null and the group type 0.
        mRemoteId = intent.getStringExtra("USERID");
        mRemoteName = intent.getStringExtra("NICKNAME");
        mRemoteAvater = intent.getStringExtra("AVATER");
        mChatGroupType = intent.getIntExtra("CHATGROUPTYPE", 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftItemClicked(GiftItemEvent event) {
        // Plays the animation for the gift clicked, on the main thread.
        showGiftEffect(event.giftId);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // The button is hidden only when the remote id is exactly the string "2"; writing the
        // literal first also handles a null mRemoteId without an exception.
        if ("2".equals(mRemoteId)) {
            if (iv_start_secret != null) {
                iv_start_secret.setVisibility(View.INVISIBLE);
            }
        }
        if (tv_my_balance != null) {
            // Shows the cached balance at start; later changes arrive through
            // onRefreshChatBalanceEvent.
            tv_my_balance.setText(UserCache.getInstance().getCache().balance);
        }
    }

    @Override
    protected void onLayoutShowed() {
        super.onLayoutShowed();
        // Runs only after the layout is shown, when parentLL has real dimensions.
        mesureScreenHeight(parentLL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (luxGiftView != null) {
            // The gift animation pauses with the activity and restarts in onResumed.
            luxGiftView.pauseAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshChatBalanceEvent(NotifyUserData event) {
        // A null or empty balance is ignored, so an update without one keeps the last value shown.
        if (!StringUtil.isEmptyOrNull(event.userCache.balance)) {
            if (tv_my_balance != null) {
                tv_my_balance.setText(event.userCache.balance);
            }
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        if (luxGiftView != null) {
            luxGiftView.resumeAnimation();
        }
    }

    // results are matched to pending gifts in the order they were sent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGiftResult(GiftSendHttpResult event) {
        // A result that arrives with no pending gift is dropped. Every result removes the head,
        // even a failed one. For example, after sending A and then B, a failed first result
        // discards A, and the next result applies to B.
        if (mGiftItems == null || mGiftItems.isEmpty()) {
            return;
        }
        GiftItem item = mGiftItems.remove(0);
        if (event.success) {
            if (chatFragment != null) {
                chatFragment.sendGift(item.giftId, item.prop, item.count, item.gold);
            }
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (iv_sendgift != null) {
            iv_sendgift.setOnClickListener(this);
        }
        if (giftParentRL != null) {
            giftParentRL.setOnClickListener(this);
        }
        if (iv_info != null) {
            iv_info.setOnClickListener(this);
        }
        if (view_info != null) {
            view_info.setOnClickListener(this);
        }
        if (iv_start_secret != null) {
            iv_start_secret.setOnClickListener(this);
        }
        if (roomgiftRL != null) {
            roomgiftRL.setListener(new RoomGiftRL.RoomGiftListener() {
                @Override
                public void onSendGift(String remoteId, String remoteName, String giftid, int count, int gifttype, String prop, String gold) {
                    super.onSendGift(remoteId, remoteName, giftid, count, gifttype, prop, gold);
                    if (StringUtil.isEmptyOrNull(remoteId)) {
                        remoteId = mRemoteId;
                    }
                    sendGift(remoteId, giftid, count + "", prop, gold);
                }
            });
        }

        if (ll_balance != null) {
            ll_balance.setOnClickListener(this);
        }

    }

    /**
     * Fires the request with only the target, gift id and count. It then queues the full item,
     * including prop and gold, so the fragment can be told about the gift once its
     * GiftSendHttpResult arrives.
     */
    protected void sendGift(String remoteId, String giftid, String giftCount, String prop, String gold) {
        if (roomHelper == null) {
            roomHelper = new RoomRequestManager(this);
        }
        roomHelper.sendGift(remoteId, giftid, giftCount);
        if (mGiftItems == null) {
            mGiftItems = new ArrayList<>();
        }
        GiftItem item = new GiftItem();
        item.count = giftCount;
        item.giftId = giftid;
        item.prop = prop;
        item.gold = gold;
        mGiftItems.add(item);
    }

    protected void showGiftEffect(String giftid) {
        if (luxGiftView != null) {
            luxGiftView.playGiftById(giftid);
        }
    }
}
