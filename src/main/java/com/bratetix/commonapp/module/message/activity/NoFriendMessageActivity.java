/*
 * Shows the conversations from senders who are not friends in a pull-to-refresh list and lets the
 * user delete them. Each resume and each header pull calls refreshMsgData, which builds the list
 * and adapter once and then submits loadAllConversations to a background executor. The list is
 * refilled on the main thread when an AllConversationData event arrives, and new XMPP messages
 * trigger another query. A DeleteConversationReq event opens a confirm dialog, and confirming
 * removes the conversation in the background and queries again if the removal succeeds.
 */
package com.bratetix.commonapp.module.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.activity.adapter.MessageAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.event.NewXmppMessageEvent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoFriendMessageActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private MyRecyclerView rv_list_msg;
    private PullLayout pullView_msg;
    private MessageAdapter mAdapter;
    /**
     * Holds the same instance the adapter was built with; it is cleared and refilled in place,
     * never replaced, so notifyDataSetChanged shows the new contents.
     */
    private ArrayList<Conversation> mConversations;
    private TextView tv_message;
    private MessageDataManager messageHelper;
    private ExecutorService mExecutorService;
    private DeleteConversationDialog mDeleteConversationTip;
    /**
     * Set each time the dialog is shown and read later by the worker thread, so a newer delete
     * request replaces the target before confirmation.
     */
    private Conversation mOperateConversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Null when no query ever ran; shutdownNow also interrupts a load or removal that is still
        // running.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        rv_list_msg = findViewById(R.id.rv_list_msg);
        pullView_msg = findViewById(R.id.pullView_msg);
        tv_message = findViewById(R.id.tv_message);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Only the header pull is enabled, and it triggers refreshMsgData through the listener
        // below.
        pullView_msg.setCanPullFoot(false);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_nofriend);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        pullView_msg.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout pullLayout) {
                refreshMsgData();
            }
        });
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // Reloads on every return to this screen, not only on first display.
        refreshMsgData();
    }


    private void refreshMsgData() {
        initMsgList();
        queryConversation();
    }

    /**
     * Safe to repeat: list, adapter and layout manager are created only on the first refresh.
     */
    private void initMsgList() {
        if (mConversations == null) {
            mConversations = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new MessageAdapter(this, mConversations);
            mAdapter.setActivity(this);
            rv_list_msg.setLayoutManager(new LinearLayoutManager(this));
            rv_list_msg.setAdapter(mAdapter);
        }
    }

    /**
     * Synchronized because callers include the main thread, EventBus async threads and executor
     * threads, so the executor and helper are each created once.
     */
    private synchronized void queryConversation() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        if (messageHelper == null) {
            messageHelper = new MessageDataManager(getApplication());
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                messageHelper.loadAllConversations();
            }
        });
    }

    /**
     * Runs on an EventBus background thread, which is why queryConversation is synchronized.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNewXmppMessage(NewXmppMessageEvent event) {
        queryConversation();
    }

    /**
     * Runs on the main thread because it changes the adapter's list and the PullLayout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationListResult(AllConversationData event) {
        ArrayList<Conversation> noFriends = event.nofriendlist;
        // Cleared first so a null or empty result leaves an empty list instead of stale rows.
        mConversations.clear();
        if (!ListUtil.isEmptyOrNull(noFriends)) {
            mConversations.addAll(noFriends);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Called on every result, so a header pull ends even when the load was started by a resume
        // or a message.
        pullView_msg.finishPull();
    }


    /**
     * 请求删除会话时弹出确认框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteConversationReq(DeleteConversationReq event) {
        showDeleteConversationTip(event.conversation);
    }

    private void showDeleteConversationTip(Conversation conversation) {
        this.mOperateConversation = conversation;
        // The dialog and its listener are built once and reused; the listener reads
        // mOperateConversation at confirm time.
        if (mDeleteConversationTip == null) {
            mDeleteConversationTip = new DeleteConversationDialog(this);
            mDeleteConversationTip.setConfirmListener(new DeleteConversationDialog.DeleteConversationConfirmListener() {
                @Override
                public void onConfirm() {
                    deleteConversation();
                }
            });
        }
        mDeleteConversationTip.show();
    }

    private void deleteConversation() {
        // Relies on mExecutorService and messageHelper already created by an earlier
        // queryConversation from onResumed.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // The list is reloaded only when removeConversation returns true; otherwise it
                // stays as it was.
                if (messageHelper.removeConversation(mOperateConversation)) {
                    queryConversation();
                }
            }
        });
    }

}
