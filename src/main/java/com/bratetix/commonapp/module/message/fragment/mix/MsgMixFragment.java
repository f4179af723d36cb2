package com.bratetix.commonapp.module.message.fragment.mix;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.message.fragment.conversation.ConversationListFragment;
import com.bratetix.commonapp.module.message.fragment.dynamictip.DynamicTipFragment;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.util.FragmentSwitcher;

/**
 * One tab holding both message kinds: the post notices above the conversation list.
 */
public class MsgMixFragment extends BaseFragment {
    private FragmentSwitcher noticeSwitcher;
    private FragmentSwitcher conversationSwitcher;
    private DynamicTipFragment noticeFragment;
    private ConversationListFragment conversationFragment;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_msg_mix);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (noticeFragment == null) {
            noticeFragment = new DynamicTipFragment();
        }
        if (conversationFragment == null) {
            conversationFragment = new ConversationListFragment();
        }
        noticeSwitcher = new FragmentSwitcher(this, R.id.noticeFL);
        conversationSwitcher = new FragmentSwitcher(this, R.id.conversationFL);
        noticeSwitcher.showChildFragment(noticeFragment);
        conversationSwitcher.showChildFragment(conversationFragment);
    }
}
