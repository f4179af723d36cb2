/*
 * Shows the conversation list in a pull-to-refresh RecyclerView and keeps it current through
 * EventBus. Each resume or pull starts several queries: unread system info, conversations loaded
 * on a background pool, and a group sync. Their answers come back as AllConversationData and
 * SysMsgListData events on the main thread, where the list is rebuilt in place and the adapter
 * redrawn. A new XMPP message triggers a fresh query. Delete or clear requests arrive as events
 * and open a confirm dialog; confirming runs the database change on the pool and reloads the list
 * on success.
 */
package com.bratetix.commonapp.module.message.fragment.conversation;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.message.MessageCache;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.SysMsgListData;
import com.bratetix.commonapp.module.message.activity.AllConversationData;
import com.bratetix.commonapp.module.message.activity.ClearConversationDialog;
import com.bratetix.commonapp.module.message.activity.ClearConversationReq;
import com.bratetix.commonapp.module.message.activity.DeleteConversationDialog;
import com.bratetix.commonapp.module.message.activity.DeleteConversationReq;
import com.bratetix.commonapp.module.message.activity.adapter.MessageAdapter;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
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

public class ConversationListFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {


    private MyRecyclerView rv_list;
    private PullLayout pullView;
    private MessageAdapter mAdapter;
    /**
     * The same list instance the adapter was built with in initMsgList. It is only cleared and
     * refilled, never replaced, so notifyDataSetChanged on the adapter shows the new contents.
     */
    private ArrayList<Conversation> mConversations;
    private MessageDataManager messageHelper;
    private SysNewItem mSysInfo;
    private MessageCache messageCache;
    /**
     * Created lazily by queryConversation and shared by the load, delete and clear jobs; shut down
     * in onDestroy.
     */
    private ExecutorService mExecutorService;
    private DeleteConversationDialog mDeleteConversationTip;
    /**
     * Set when the delete dialog is shown and read later by the background delete job, so it holds
     * the conversation from the most recent delete request.
     */
    private Conversation mOperateConversation;
    private View recyclerTopTransView;
    private AppBarLayout appbar;
    private View grouptag;
    private ClearConversationDialog clearConversationTip;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    /**
     * Submits to the pool that queryConversation creates, so it relies on a query having run first
     * (onResumed starts one). A successful clear reloads the list, which then arrives through
     * onConversationListResult.
     */
    private void clearConversations() {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                boolean delete = messageHelper.clearConversations();
                if (delete) {
                    queryConversation();
                }
            }
        });
    }

    private void deleteConversation() {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // Acts on the conversation chosen in showDeleteConversationTip; a false result
                // leaves the shown list untouched.
                boolean delete = messageHelper.removeConversation(mOperateConversation);
                if (delete) {//刷新数据
                    queryConversation();
                }
            }
        });
    }

    /**
     * Creates the backing list and adapter only on the first call; later refreshes reuse both, so
     * the adapter is never swapped out.
     */
    private void initMsgList() {
        if (mConversations == null) {
            mConversations = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new MessageAdapter(getActivity(), mConversations);
            mAdapter.setActivity(getActivity());
            rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
            rv_list.setAdapter(mAdapter);
        }
    }

    private void queryConversation() {
        // Guarded because this method is also called from background threads (the ASYNC XMPP
        // handler and the delete and clear jobs), where two callers could otherwise each create a
        // pool.
        synchronized (this) {
            if (mExecutorService == null) {
                mExecutorService = Executors.newCachedThreadPool();
            }
        }
        if (messageHelper == null) {
            messageHelper = new MessageDataManager(getActivity().getApplication());
        }
        // The return value is not used; the visible list changes only in onConversationListResult
        // when an AllConversationData event arrives.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                messageHelper.loadAllConversations();
            }
        });
    }

    private void queryGroups() {
        // Group sync runs only when the layout contains the grouptag view. It runs on the caller's
        // thread: the main thread from refreshMsgData, a background thread from onNewXmppMessage.
        if (grouptag == null) {
            return;
        }
        if (messageHelper == null) {
            messageHelper = new MessageDataManager(getActivity().getApplication());
        }
        messageHelper.syncGroupList();
    }

    private void querySysInfo() {
        MessageDataManager.postQueryUnRead();
    }

    /**
     * initMsgList must come first so that mConversations and the adapter exist before any query
     * can produce a result event that fills them.
     */
    private void refreshMsgData() {
        initMsgList();
        querySysInfo();
        queryConversation();
        queryGroups();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationListResult(AllConversationData data) {
        // Rebuilt from scratch on each result, in this order: the optional system row, then the
        // non-friend folder row, then the regular conversations.
        mConversations.clear();

        if (getResources().getBoolean(R.bool.flav_conversation_show_sys)) {
            //0普通会话1系统通知
            Conversation item = new Conversation();
            item.item_type=1;
            mConversations.add(item);
        }

        // Private chats with non-friends are gathered in one folder row (item_type 2) with their
        // unread sum and the newest one's text; the row opens NoFriendMessageActivity.
        if (!ListUtil.isEmptyOrNull(data.nofriendlist)) {
            Conversation folder = new Conversation();
            folder.item_type = 2;
            folder.title = getString(R.string.message_nofriend_folder);
            folder.content = data.nofriendlist.get(0).text;
            folder.unreadcount = data.nofriendunread;
            mConversations.add(folder);
        }
        if (!ListUtil.isEmptyOrNull(data.list)) {
            mConversations.addAll(data.list);
            // removeAll drops every element equal to one in nofriendlist, so those chats appear
            // only through the folder row. For example, 5 conversations with 2 from non-friends
            // leave 3 rows plus the folder.
            if (data.nofriendlist != null) {
                mConversations.removeAll(data.nofriendlist);
            }
        }
        if (mAdapter != null) {
            mAdapter.setSysItemInfo(mSysInfo,messageCache);
            mAdapter.notifyDataSetChanged();
        }
        // Ends the pull indicator whether the refresh came from a pull or from onResumed.
        pullView.finishPull();
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // The cache is fetched before refreshMsgData so that it is in place when the next result
        // hands it to the adapter with the system info.
        messageCache = MessageCache.getCache(getActivity().getApplication());
        refreshMsgData();

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mExecutorService != null) {
            // shutdown rejects new jobs; shutdownNow then discards queued jobs and attempts to
            // interrupt running ones.
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_conversation_list);
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        pullView = (PullLayout) findViewById(R.id.pullView);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        grouptag = findViewById(R.id.grouptag);
        recyclerTopTransView = findViewById(R.id.recyclerTopTransView);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // The app bar is optional in the layout; without it the offset listener is not added.
        if (appbar != null) {
            appbar.addOnOffsetChangedListener(this);
        }
        pullView.setPullListener(new PullLayout.OnPullListener() {
            @Override
            public void onHeading(PullLayout pullLayout) {
                refreshMsgData();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Subscribed here and unsubscribed in onDestroy, so the handlers receive events for the
        // fragment's whole life, including while it is paused.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        // Only pull-down refresh is used, because the conversation list is loaded in a single
        // query.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSysList(SysMsgListData data) {
        ArrayList<SysNewItem> list = data.list;
        if (!ListUtil.isEmptyOrNull(list)) {
            mSysInfo = list.get(0);
        } else {
            mSysInfo = null;
        }
        if (mAdapter != null) {
            mAdapter.setSysItemInfo(mSysInfo,messageCache);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNewXmppMessage(NewXmppMessageEvent event) {
        // Runs on an EventBus background thread. A messageType of 1 only resyncs groups; any other
        // type reloads conversations.
        if (event.messageType == 1) {
            queryGroups();
        } else {
            queryConversation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteConversationReq(DeleteConversationReq req) {
        showDeleteConversationTip(req.conversation);
    }

    /**
     * Shares its name with the handler above; EventBus tells the two apart by the event parameter
     * type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteConversationReq(ClearConversationReq req) {
        showClearChatTip();
    }



    private void showDeleteConversationTip(Conversation conversation) {
        mOperateConversation = conversation;
        // The dialog and its listener are built once and reused. The listener reads
        // mOperateConversation at confirm time, so it always deletes the conversation passed in
        // last.
        if (mDeleteConversationTip == null) {
            mDeleteConversationTip = new DeleteConversationDialog(getActivity());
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
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0). Once the
        // bar collapses by any amount, the pull is blocked and the top overlay view is shown.
        pullView.setCanPullHead(verticalOffset == 0);
        if (recyclerTopTransView != null) {
            if (verticalOffset == 0) {
                recyclerTopTransView.setVisibility(View.INVISIBLE);
            } else {
                recyclerTopTransView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showClearChatTip(){
        // Built on the first request and reused, like the delete dialog; confirming clears all
        // conversations on the pool.
        if(clearConversationTip==null){
            clearConversationTip=new ClearConversationDialog(getActivity());
            clearConversationTip.setConfirmListener(new ClearConversationDialog.ClearConversationConfirmListener() {
                @Override
                public void onConfirm() {
                    clearConversations();
                }
            });
        }
        clearConversationTip.show();
    }
}
