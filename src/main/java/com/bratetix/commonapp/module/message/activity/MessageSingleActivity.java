package com.bratetix.commonapp.module.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.message.fragment.conversation.ConversationListFragment;
import com.bratetix.commonapp.module.message.fragment.focus.AttentionListFragment;
import com.bratetix.commonapp.module.message.fragment.friend.FriendListFragment;
import com.bratetix.commonapp.module.message.fragment.mix.MsgMixFragment;
import com.bratetix.commonapp.module.message.topview.ItemSelectData;
import com.bratetix.commonapp.module.message.topview.MessageTopData;
import com.bratetix.commonapp.module.message.topview.MessageTopListLoader;
import com.bratetix.commonapp.module.message.topview.MessageTopView;
import com.bratetix.commonapp.pojo.message.top.MessageTopItem;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单页面聊天
 */
public class MessageSingleActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {

    private ImageView iv_back;
    private MessageTopView homeTopView;
    private ConvenientBanner cb_home;
    private ArrayList<BaseFragment> mFragments;
    private HomeFragmentAdapter mAdapter;
    private MessageTopListLoader homeTopListHelper;


    private ImageView iv_contacts;
    private ImageView iv_befriend_more;//关注的更多
    private ImageView iv_contacts_flow;
    private ImageView iv_creat_qun;
    private ClearConversationReq clearConversationReq;
    private ImageView iv_clear_chat;

    private int mIndex;

    @Override
    protected void onResumed() {
        super.onResumed();
        if (homeTopView.needQueryUnRead()) {
            MessageDataManager.postQueryUnRead();
        }

    }

    private void initHomeBanner(ArrayList<MessageTopItem> messageTopItems) {
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        for (int i = 0; i < messageTopItems.size(); i++) {
            MessageTopItem messageTopItem = messageTopItems.get(i);
            if (messageTopItem.selected) {
                mIndex = i;
            }
            BaseFragment baseFragment;
            if ("conversation".equals(messageTopItem.type)) {
                baseFragment = new ConversationListFragment();
                mFragments.add(baseFragment);
            } else if ("friend".equals(messageTopItem.type)) {
                baseFragment = new FriendListFragment();
                mFragments.add(baseFragment);
            } else if ("msgmix".equals(messageTopItem.type)) {
                baseFragment = new MsgMixFragment();
                mFragments.add(baseFragment);
            } else if ("focus".equals(messageTopItem.type)) {
                baseFragment = new AttentionListFragment();
                mFragments.add(baseFragment);
            } else if ("befriend".equals(messageTopItem.type)) {
                // 推荐关注暂无对应页面
            }
        }
        mAdapter = new HomeFragmentAdapter(this, getSupportFragmentManager(), mFragments);
        cb_home.setAdapter(mAdapter);
        cb_home.getViewPager().setOffscreenPageLimit(mFragments.size());
        cb_home.setCurrentItem(mIndex);
        onPageSelected(mIndex);
    }

    private void queryTopList() {
        if (homeTopListHelper == null) {
            homeTopListHelper = new MessageTopListLoader(getApplication(), this);
        }
        homeTopListHelper.loadTopList();
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryTopList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        homeTopView = findViewById(R.id.messageTopView);
        cb_home = findViewById(R.id.cb_home);
        iv_contacts = findViewById(R.id.iv_contacts);
        iv_befriend_more = findViewById(R.id.iv_befriend_more);
        iv_contacts_flow = findViewById(R.id.iv_contacts_flow);
        iv_creat_qun = findViewById(R.id.iv_creat_qun);
        iv_clear_chat = findViewById(R.id.iv_clear_chat);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(MessageTopData event) {
        homeTopView.initTopItems(this, event.items);
        initHomeBanner(event.items);
    }
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_single);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        cb_home.setOnPageChangeListener(this);
        if (iv_contacts != null) {
            iv_contacts.setOnClickListener(this);
        }
        if (iv_befriend_more != null) {
            iv_befriend_more.setOnClickListener(this);
        }
        if (iv_contacts_flow != null) {
            iv_contacts_flow.setOnClickListener(this);
        }
        if (iv_creat_qun != null) {
            iv_creat_qun.setOnClickListener(this);
        }
        if (iv_clear_chat != null) {
            iv_clear_chat.setOnClickListener(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData event) {
        cb_home.setCurrentItem(event.position);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_contacts_flow:
            case R.id.iv_contacts:
                PageRegistry.getActivity("CONTACTSACTIVITY").start(this, null);
                break;
            case R.id.iv_befriend_more:
                EventBus.getDefault().post("befriend_more");
                break;
            case R.id.iv_creat_qun:
                Intent intent = new Intent();
                intent.putExtra("MODE", 0);
                PageRegistry.getActivity("GROUPUSERSELECTACTIVITY").start(this, intent);
                break;
            case R.id.iv_clear_chat:
                sendClearChatEvent();
                break;
        }
    }

    private void sendClearChatEvent() {
        if (clearConversationReq == null) {
            clearConversationReq = new ClearConversationReq();
        }
        EventBus.getDefault().post(clearConversationReq);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData data) {
        if (homeTopView != null) {
            homeTopView.setMsgUnRead(data.unread);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        homeTopView.selectItem(position);
        if (iv_contacts_flow != null && !ListUtil.isEmptyOrNull(mFragments)) {
            if (mFragments.get(position) instanceof FriendListFragment) {
                iv_contacts_flow.setVisibility(View.VISIBLE);
            } else {
                iv_contacts_flow.setVisibility(View.INVISIBLE);
            }
        }
        if (iv_creat_qun != null && !ListUtil.isEmptyOrNull(mFragments)) {
            if (mFragments.get(position) instanceof ConversationListFragment) {
                iv_creat_qun.setVisibility(View.VISIBLE);
            } else {
                iv_creat_qun.setVisibility(View.INVISIBLE);
            }
        }
        if (iv_clear_chat != null && !ListUtil.isEmptyOrNull(mFragments)) {
            if (mFragments.get(position) instanceof ConversationListFragment) {
                iv_clear_chat.setVisibility(View.VISIBLE);
            } else {
                iv_clear_chat.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class HomeFragmentAdapter extends BaseBannerFragmentAdapter<BaseFragment> {

        public HomeFragmentAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> baseFragments) {
            super(context, fm, baseFragments);
        }

    }

}
