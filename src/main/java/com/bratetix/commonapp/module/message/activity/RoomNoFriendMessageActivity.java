/*
 * Lists the conversations in the nofriendlist of each loaded result, in room mode, and lets the
 * user delete one. Loading runs on a cached thread pool through MessageDataManager. The list comes
 * back as an AllConversationData event on the main thread, which refills the shared list and ends
 * the pull. A long press in the adapter posts a DeleteConversationReq, which opens a reused
 * confirm dialog; confirming removes the stored conversation off the main thread and reloads.
 * Reloads also follow each resume, each pull-down and each incoming XMPP message event.
 */
package com.bratetix.commonapp.module.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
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

public class RoomNoFriendMessageActivity extends BaseTransActivity {


    private ImageView iv_back;
    private RelativeLayout parentRL;
    private MyRecyclerView rv_list_msg;
    private PullLayout pullView_msg;

    private TextView tv_message;

    /**
     * The same list object given to the adapter in initMsgList; onConversationListResult clears
     * and refills it in place.
     */
    private ArrayList<Conversation> mConversations;
    private MessageAdapter mAdapter;
    /**
     * 用于执行耗时操作
     */
    private ExecutorService mExecutorService;

    private MessageDataManager messageHelper;
    private DeleteConversationDialog mDeleteConversationTip;
    /**
     * Read only when the dialog is confirmed, so a newer long press made before confirming
     * replaces the target.
     */
    private Conversation mOperateConversation;   //如果要删除会话 则使用这个变量记录下

    private void deleteConversation() {
        // Removal runs on the executor; on true the list is reloaded, on false nothing on screen
        // changes.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                boolean result = messageHelper.removeConversation(mOperateConversation);
                if (result) {
                    queryConversation();
                }
            }
        });

    }

    private void initMsgList() {
        // Both null checks let this run on every resume and pull while building the list, adapter
        // and layout manager only once.
        if (mConversations == null) {
            mConversations = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new MessageAdapter(this, mConversations);
            mAdapter.setActivity(this);
            mAdapter.setMode(MessageAdapter.MODE_ROOM);
            rv_list_msg.setLayoutManager(new LinearLayoutManager(this));
            rv_list_msg.setAdapter(mAdapter);
        }
    }


    /**
     * Synchronized because callers run on several threads: the main thread (resume, pull), the
     * EventBus async thread (new message) and an executor thread (after delete). The lazy creation
     * below therefore happens once.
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
                // The return value is not used; rows change only when an AllConversationData event
                // reaches onConversationListResult.
                messageHelper.loadAllConversations();
            }
        });

    }

    private void refreshMsgData() {
        initMsgList();
        queryConversation();
    }

    private void showDeleteConversationTip(Conversation conversation) {
        mOperateConversation = conversation;
        // The dialog and its confirm listener are built once, and later requests reuse them; the
        // listener reads mOperateConversation only at confirm time.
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
            // Tapping the outer layout closes the screen as the back icon does.
            case R.id.parentRL:
                finish();
                break;


        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationListResult(AllConversationData data) {
        ArrayList<Conversation> nofriendlist = data.nofriendlist;
        // Cleared first, so an empty or null nofriendlist leaves an empty list rather than stale
        // rows.
        mConversations.clear();
        if (!ListUtil.isEmptyOrNull(nofriendlist)) {
            mConversations.addAll(nofriendlist);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Ends the pull header after every result, whether or not a pull started the load.
        pullView_msg.finishPull();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteConversationReq(DeleteConversationReq req) {
        showDeleteConversationTip(req.conversation);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mExecutorService != null) {
            // shutdown stops new submissions; shutdownNow then also interrupts tasks still
            // running.
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        parentRL = (RelativeLayout) findViewById(R.id.parentRL);
        rv_list_msg = (MyRecyclerView) findViewById(R.id.rv_list_msg);
        pullView_msg = (PullLayout) findViewById(R.id.pullView_msg);
        tv_message = (TextView) findViewById(R.id.tv_message);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Only the pull-down head refresh is used; its listener is set in onSetListener.
        pullView_msg.setCanPullFoot(false);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNewXmppMessage(NewXmppMessageEvent event) {
        // Runs on an EventBus background thread; each new message triggers a full reload.
        queryConversation();
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        refreshMsgData();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_message_nofriend);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        parentRL.setOnClickListener(this);

        pullView_msg.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout pullLayout) {
                refreshMsgData();
            }
        });
    }
}
