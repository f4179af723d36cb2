/*
 * Hosts the same ChatFragment as the one-to-one chat, opened from a room. The fragment is told it
 * comes from a room, tapping the outer parentRL closes the screen, and the fragment's height
 * callback lifts realLL by the reported height. Gifts are sent through RoomRequestManager and
 * recorded as GiftItem entries in a queue. Each GiftSendHttpResult event removes the oldest entry
 * and, on success, passes it to the fragment. EventBus registration lasts from onCreate to
 * onDestroy.
 */
package com.bratetix.commonapp.module.message.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.module.room.RoomRequestManager;
import com.bratetix.commonbase.util.FragmentSwitcher;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomChatActivity extends BaseTransActivity {

    private String mRemoteId;
    private String mRemoteName;
    private int mChatGroupType;
    private FragmentSwitcher fragmentManager;
    private ChatFragment chatFragment;

    private LinearLayout realLL;

    private RelativeLayout parentRL;

    private ArrayList<GiftItem> mGiftItems;
    private RoomRequestManager roomHelper;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        fragmentManager = new FragmentSwitcher(this, R.id.framelayout);
        chatFragment = new ChatFragment();
        chatFragment.setRemoteId(mRemoteId);
        chatFragment.setFromRoom(true);
        chatFragment.setRemoteName(mRemoteName);
        chatFragment.setChatGroupType(mChatGroupType);
        chatFragment.setOnBackClick(new BackClickListener() {
            @Override
            public void onBack() {
                super.onBack();
                finish();
            }

            @Override
            public boolean onHeightChanged(int height) {
                super.onHeightChanged(height);
                realLL.setTranslationY(-height);
                return true;
            }
        });
        fragmentManager.showFragmentSimple(chatFragment);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // parentRL is the outer area, so a tap there closes the screen.
            case R.id.parentRL:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration precedes super.onCreate, so the result handler is live for the whole base
        // creation sequence.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before removing the fragment, so no late result reaches a fragment being
        // detached.
        EventBus.getDefault().unregister(this);
        fragmentManager.removeFragment(chatFragment);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        realLL = (LinearLayout) findViewById(R.id.realLL);
        parentRL = (RelativeLayout) findViewById(R.id.parentRL);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Missing extras leave the strings null and the group type 0.
        mRemoteId = intent.getStringExtra("USERID");
        mRemoteName = intent.getStringExtra("NICKNAME");
        mChatGroupType = intent.getIntExtra("CHATGROUPTYPE", 0);
    }

    // results are matched to pending gifts in the order they were sent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGiftResult(GiftSendHttpResult event) {
        // A result with an empty queue is dropped. Each result removes the head whether or not it
        // succeeded, so a failure only discards that gift's entry.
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
        setContentView(R.layout.activity_roomchat);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        parentRL.setOnClickListener(this);
    }

    /**
     * Sends only the target, gift id and count, then queues the full item, including prop and
     * gold, for onSendGiftResult to hand to the fragment.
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
}
