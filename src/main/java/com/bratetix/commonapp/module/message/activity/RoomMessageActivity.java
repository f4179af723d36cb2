/*
 * Hosts a panel that slides up over a tappable backdrop and has three tabs: conversations, friends
 * and a followed ("focus") list. The focus views may be missing from the layout, and then every
 * step for them is skipped. The query methods start loads on helpers or on a background executor.
 * Results come back as EventBus events to the @Subscribe methods, which refill the shared lists
 * mConversations, mFriendList and mFavList and refresh their adapters. Registration with EventBus
 * happens before super.onCreate and ends in onDestroy; the activity's monitor guards the
 * conversation executor against shutdown.
 */
package com.bratetix.commonapp.module.message.activity;

import android.animation.Animator;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.cache.message.MessageCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.SysMsgListData;
import com.bratetix.commonapp.module.message.activity.adapter.MessageAdapter;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.friend.FriendListHelper;
import com.bratetix.commonapp.module.user.friend.FriendListViewHelper;
import com.bratetix.commonapp.module.user.friend.fragment.fav.FavListData;
import com.bratetix.commonapp.module.user.friend.friend.FriendListData;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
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

public class RoomMessageActivity extends BaseTransActivity {


    private ImageView iv_back;

    private MyRecyclerView rv_list_msg;
    private PullLayout pullView_msg;

    private MyRecyclerView rv_list_friend;
    private MyRecyclerView rv_list_focus;

    private PullLayout pullView_friend;
    private PullLayout pullView_focus;

    private MessageAdapter mAdapter;
    private ArrayList<Conversation> mConversations;
    private SysNewItem mSysInfo;
    private MessageDataManager messageHelper;
    private MessageCache messageCache;
    /**
     * Created lazily by queryConversation and shut down in onDestroy; once it is shut down,
     * queryConversation submits nothing more.
     */
    private ExecutorService mExecutorService;

    private DeleteConversationDialog mDeleteConversationTip;
    /**
     * Conversation named by the latest delete request; the dialog's confirm path reads this field,
     * not a captured item.
     */
    private Conversation mOperateConversation;
    private View message_underline;
    private View friend_underline;
    private View focus_underline;

    private FriendListHelper friendHelper;
    private FriendListHelper favHelper;

    private FriendListViewHelper friendListViewHelper;
    private FriendListViewHelper favListViewHelper;

    private TextView tv_message;
    private TextView tv_friend;
    private TextView tv_focus;

    private RelativeLayout parentRL;
    private LinearLayout contentLL;

    /**
     * Duration in milliseconds of both the slide-in and the slide-out of contentLL.
     */
    private long dur = 250;

    private LoadMoreListener listLoadFriendMoreListener;
    private LoadMoreListener listLoadFavMoreListener;
    private ArrayList<FanFavItem> mFriendList;
    private ArrayList<FanFavItem> mFavList;

    /**
     * First page index for both paged lists; the refresh methods reset pageFriendNo and pageFavNo
     * to it.
     */
    private final int STARTPAGE = 0;
    /**
     * Page size sent with every friend and fav query and passed to getPageNo when the next page is
     * worked out.
     */
    private final int pageNum = 1000;
    /**
     * Page of the latest friend query, read again when its result event arrives so the result is
     * applied with the matching page.
     */
    private int pageFriendNo = STARTPAGE;
    private int pageFavNo = STARTPAGE;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_roommessage);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        rv_list_msg = findViewById(R.id.rv_list_msg);
        pullView_msg = findViewById(R.id.pullView_msg);
        rv_list_friend = findViewById(R.id.rv_list_friend);
        rv_list_focus = findViewById(R.id.rv_list_focus);
        pullView_friend = findViewById(R.id.pullView_friend);
        pullView_focus = findViewById(R.id.pullView_focus);
        tv_message = findViewById(R.id.tv_message);
        tv_friend = findViewById(R.id.tv_friend);
        tv_focus = findViewById(R.id.tv_focus);
        parentRL = findViewById(R.id.parentRL);
        contentLL = findViewById(R.id.contentLL);
        message_underline = findViewById(R.id.message_underline);
        friend_underline = findViewById(R.id.friend_underline);
        focus_underline = findViewById(R.id.focus_underline);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (iv_back != null) {
            iv_back.setOnClickListener(this);
        }
        // The backdrop closes the panel on tap. contentLL gets a listener only so that it becomes
        // clickable and takes taps on its own empty area; otherwise those taps would fall through
        // to parentRL and close the panel. onClick does nothing for contentLL.
        parentRL.setOnClickListener(this);
        if (contentLL != null) {
            contentLL.setOnClickListener(this);
        }

        tv_message.setOnClickListener(this);
        tv_friend.setOnClickListener(this);
        if (tv_focus != null) {
            tv_focus.setOnClickListener(this);
        }

        // Pulling down on the message list reloads both the system info and all conversations;
        // this list has no footer action.
        pullView_msg.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout pullLayout) {
                refreshMsgData();
            }
        });

        pullView_friend.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout pullLayout) {
                refreshFriendData();
            }

            @Override
            public void onFooting(PullLayout pullLayout) {
                loadmoreFriendData();
            }
        });
        if (pullView_focus != null) {
            pullView_focus.setPullListener(new PullLayout.PullListener() {
                @Override
                public void onHeading(PullLayout pullLayout) {
                    refreshFavData();
                }

                @Override
                public void onFooting(PullLayout pullLayout) {
                    loadmoreFavData();
                }
            });
        }
    }

    /**
     * Foot pulling is turned off for all three lists, so the next friend and focus pages come from
     * the LoadMoreListener given to their view helpers, not from onFooting.
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView_msg.setCanPullFoot(false);

        pullView_friend.setPullableView(rv_list_friend);
        pullView_friend.setCanPullFoot(false);

        if (pullView_focus != null) {
            if (rv_list_focus != null) {
                pullView_focus.setPullableView(rv_list_focus);
            }
            pullView_focus.setCanPullFoot(false);
        }

    }

    /**
     * Starts on the message tab but loads the first page of friends and of focus at once, so
     * switching tabs shows data already fetched.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        showMsg();
        refreshFriendData();
        refreshFavData();
    }

    @Override
    protected void onLayoutShowed() {
        super.onLayoutShowed();
        showAnimate();
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // The cache is fetched again on every resume, before the refresh, so the result handlers
        // pass a current cache to the adapter along with the system item.
        messageCache = MessageCache.getCache(getApplication());
        refreshMsgData();
    }

    /**
     * initMsgList must run first: the result handlers clear mConversations and use mAdapter, so
     * both have to exist before any load finishes.
     */
    private void refreshMsgData() {
        initMsgList();
        querySysInfo();
        queryConversation();
    }

    /**
     * Does nothing until the first friend query has created friendHelper. Otherwise the next page
     * is worked out from the entries loaded so far and the page size.
     */
    private void loadmoreFriendData() {
        if (friendHelper == null) {
            return;
        }
        pageFriendNo = FriendListHelper.getPageNo(mFriendList, pageNum);
        queryFriendList();
    }

    private void loadmoreFavData() {
        if (favHelper == null) {
            return;
        }
        pageFavNo = FriendListHelper.getPageNo(mFavList, pageNum);
        queryFavList();
    }

    private void querySysInfo() {
        MessageDataManager.postQueryUnRead();
    }

    /**
     * Synchronized on the activity, like the block in onDestroy, so a call from the ASYNC XMPP
     * event thread cannot create the executor or submit to it while onDestroy is shutting it down.
     */
    private synchronized void queryConversation() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        // After onDestroy the executor stays shut down, so later new-message events and reloads
        // after a delete end here without submitting.
        if (mExecutorService.isShutdown()) {
            return;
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

    private void initMsgList() {
        if (mConversations == null) {
            mConversations = new ArrayList<>();
        }
        // The adapter is created once and holds mConversations itself, so later updates change
        // that list in place and never replace it.
        if (mAdapter == null) {
            mAdapter = new MessageAdapter(this, mConversations);
            mAdapter.setActivity(this);
            mAdapter.setMode(MessageAdapter.MODE_ROOM);
            rv_list_msg.setLayoutManager(new LinearLayoutManager(this));
            rv_list_msg.setAdapter(mAdapter);
        }
    }

    /**
     * Back closes through the slide-out animation, whose end calls finish, instead of finishing at
     * once.
     */
    @Override
    public void onBackPressed() {
        hideAnimate();
    }

    private void showAnimate() {
        // Starts the panel moved down by its own height and half transparent, then moves it up
        // into place while it fades in fully over dur milliseconds.
        contentLL.setTranslationY(contentLL.getHeight());
        contentLL.setVisibility(View.VISIBLE);
        contentLL.setAlpha(0.5f);

        // A view reuses one property animator, so the listener set by hideAnimate would stay on
        // it; clearing it stops the end of this animation from calling finish.
        contentLL.animate().alpha(1f).translationY(0f).setDuration(dur).setListener(null);
    }

    private void hideAnimate() {
        // Moves the panel back down by its own height while it fades to half opacity.
        contentLL.animate().alpha(0.5f).translationY(contentLL.getHeight()).setDuration(dur).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // finish runs when the animation ends and also when it is cancelled, so the
                // activity closes even if the slide-out is interrupted.
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Highlights the message tab: its label gets the "on" colour and size and the others the
     * normal ones, only its underline shows, and only its pull view stays visible. showFriend and
     * showFav do the same for their own tabs.
     */
    private void showMsg() {
        tv_friend.setTextColor(getResources().getColor(R.color.color_msgroom_topview_txt));
        // getDimensionPixelSize already returns pixels, so the size is set in px; the default sp
        // unit would scale it a second time.
        tv_friend.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_msgroom_topview_txt));

        tv_message.setTextColor(getResources().getColor(R.color.color_msgroom_topview_txt_on));
        tv_message.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_msgroom_topview_txt_on));

        if (tv_focus != null) {
            tv_focus.setTextColor(getResources().getColor(R.color.color_msgroom_topview_txt));
            tv_focus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_msgroom_topview_txt));
        }
        if (friend_underline != null) {
            friend_underline.setVisibility(View.INVISIBLE);
        }
        if (message_underline != null) {
            message_underline.setVisibility(View.VISIBLE);
        }
        if (focus_underline != null) {
            focus_underline.setVisibility(View.INVISIBLE);
        }
        pullView_friend.setVisibility(View.GONE);
        pullView_msg.setVisibility(View.VISIBLE);
        if (pullView_focus != null) {
            pullView_focus.setVisibility(View.GONE);
        }

    }

    private void showFriend() {
        tv_friend.setTextColor(getResources().getColor(R.color.color_msgroom_topview_txt_on));
        tv_friend.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_msgroom_topview_txt_on));

        tv_message.setTextColor(getResources().getColor(R.color.color_msgroom_topview_txt));
        tv_message.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_msgroom_topview_txt));

        if (tv_focus != null) {
            tv_focus.setTextColor(getResources().getColor(R.color.color_msgroom_topview_txt));
            tv_focus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_msgroom_topview_txt));
        }
        if (friend_underline != null) {
            friend_underline.setVisibility(View.VISIBLE);
        }
        if (message_underline != null) {
            message_underline.setVisibility(View.INVISIBLE);
        }
        if (focus_underline != null) {
            focus_underline.setVisibility(View.INVISIBLE);
        }
        pullView_friend.setVisibility(View.VISIBLE);
        pullView_msg.setVisibility(View.GONE);
        if (pullView_focus != null) {
            pullView_focus.setVisibility(View.GONE);
        }
    }

    private void showFav() {
        tv_friend.setTextColor(getResources().getColor(R.color.color_msgroom_topview_txt));
        tv_friend.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_msgroom_topview_txt));
        tv_message.setTextColor(getResources().getColor(R.color.color_msgroom_topview_txt));
        tv_message.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_msgroom_topview_txt));
        if (tv_focus != null) {
            tv_focus.setTextColor(getResources().getColor(R.color.color_msgroom_topview_txt_on));
            tv_focus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_msgroom_topview_txt_on));
        }
        if (friend_underline != null) {
            friend_underline.setVisibility(View.INVISIBLE);
        }
        if (message_underline != null) {
            message_underline.setVisibility(View.INVISIBLE);
        }
        if (focus_underline != null) {
            focus_underline.setVisibility(View.VISIBLE);
        }

        pullView_friend.setVisibility(View.GONE);
        pullView_msg.setVisibility(View.GONE);

        if (pullView_focus != null) {
            pullView_focus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // contentLL has no case, so taps on the panel itself do nothing here.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.parentRL:
                hideAnimate();
                break;
            case R.id.tv_message:
                showMsg();
                break;
            case R.id.tv_friend:
                showFriend();
                break;
            case R.id.tv_focus:
                showFav();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteConversationReq(DeleteConversationReq bean) {
        showDeleteConversationTip(bean.conversation);
    }

    private void showDeleteConversationTip(Conversation item) {
        mOperateConversation = item;
        // The dialog and its confirm listener are created once and reused for every later delete
        // request.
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
        // The task reads mOperateConversation when it runs, which is the item last passed to
        // showDeleteConversationTip. The list is reloaded only if the removal reports success.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                if (messageHelper.removeConversation(mOperateConversation)) {
                    queryConversation();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationListResult(AllConversationData data) {
        // Rebuilds the list from scratch: a blank Conversation with item_type 1 always goes first
        // as the system row, and the loaded conversations follow it. An empty or null result
        // leaves only that row.
        mConversations.clear();
        Conversation systm = new Conversation();
        systm.item_type = 1;
        mConversations.add(systm);
        if (!ListUtil.isEmptyOrNull(data.list)) {
            mConversations.addAll(data.list);
        }
        if (mAdapter != null) {
            // The system row is drawn from mSysInfo, which onGetSysList fills on its own, so
            // whichever result arrives second draws the full list.
            mAdapter.setSysItemInfo(mSysInfo, messageCache);
            mAdapter.notifyDataSetChanged();
        }

        // Ends the pull-to-refresh spinner for both a pull and a load on resume.
        pullView_msg.finishHeading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSysList(SysMsgListData data) {
        // Only the first entry is kept as the system row's info. An empty or null list clears it,
        // so the row no longer shows stale info.
        ArrayList<SysNewItem> arrayList = data.list;
        if (!ListUtil.isEmptyOrNull(arrayList)) {
            mSysInfo = arrayList.get(0);
        } else {
            mSysInfo = null;
        }
        if (mAdapter != null) {
            mAdapter.setSysItemInfo(mSysInfo, messageCache);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate so the subscriber is in place before any query
        // the base setup may start.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Holds the same monitor as queryConversation, so no task can be submitted between the
        // shutdown check and the shutdown. shutdownNow also interrupts any load that is still
        // running.
        synchronized (this) {
            if (mExecutorService != null) {
                mExecutorService.shutdown();
                mExecutorService.shutdownNow();
            }
        }

        // With the helpers null, loadmoreFriendData and loadmoreFavData return at once if a late
        // load-more callback fires.
        if (friendHelper != null) {
            friendHelper = null;
        }
        if (friendListViewHelper != null) {
            friendListViewHelper = null;
        }
        if (favHelper != null) {
            favHelper = null;
        }
        if (favListViewHelper != null) {
            favListViewHelper = null;
        }
        // Unregisters before super.onDestroy, so no result events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on an EventBus background thread, not the UI thread, which is why queryConversation is
     * synchronized.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNewXmppMessage(NewXmppMessageEvent event) {
        queryConversation();
    }

    /**
     * 刷新好友列表
     */
    private void refreshFriendData() {
        // Goes back to the first page; the result handler then gets STARTPAGE as the page of this
        // query.
        pageFriendNo = STARTPAGE;
        queryFriendList();
    }

    /**
     * The view helper is created once, bound to mFriendList and rv_list_friend, and given list
     * type 19 as it stands, with the shared load-more listener.
     */
    private void initFriendList() {
        if (mFriendList == null) {
            mFriendList = new ArrayList<>();
        }
        if (friendListViewHelper == null) {
            friendListViewHelper = new FriendListViewHelper(this);
            friendListViewHelper.setListType(19);
            friendListViewHelper.setList(mFriendList);
            friendListViewHelper.setRecyclerView(rv_list_friend);
            friendListViewHelper.setLoadMoreListener(newLoadFriendMoreListener());
            friendListViewHelper.initRecyclerView();
        }
    }

    /**
     * The list and view helper must exist before the query goes out, since onFriendListResult uses
     * both. The query is made for the logged-in user's id from UserCache.
     */
    private void queryFriendList() {
        initFriendList();
        if (friendHelper == null) {
            friendHelper = new FriendListHelper(getApplication());
        }
        UserCache cache = UserCache.getInstance().getCache();
        friendHelper.queryFriendList(pageFriendNo, pageNum, cache.userid);
    }

    private LoadMoreListener newLoadFriendMoreListener() {
        // A single listener instance is created and reused.
        if (listLoadFriendMoreListener == null) {
            listLoadFriendMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadmoreFriendData();
                }
            };
        }
        return listLoadFriendMoreListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendListResult(FriendListData data) {
        // Results that arrive while isActive is false are dropped and not applied to the list.
        if (!isActive) {
            return;
        }
        friendListViewHelper.handleListResult(pullView_friend, mFriendList, pageFriendNo, pageNum, STARTPAGE, data.list);
    }

    /**
     * 刷新关注列表
     */
    private void refreshFavData() {
        pageFavNo = STARTPAGE;
        queryFavList();
    }

    private void initFavList() {
        // Without a focus list in the layout, nothing is set up and favListViewHelper stays null;
        // onFavListResult checks the same view before it uses that helper.
        if (rv_list_focus == null) {
            return;
        }
        if (mFavList == null) {
            mFavList = new ArrayList<>();
        }
        if (favListViewHelper == null) {
            favListViewHelper = new FriendListViewHelper(this);
            // Same setup as the friend list, but bound to mFavList and rv_list_focus and given
            // list type 23.
            favListViewHelper.setListType(23);
            favListViewHelper.setList(mFavList);
            favListViewHelper.setRecyclerView(rv_list_focus);
            favListViewHelper.setLoadMoreListener(newLoadFavMoreListener());
            favListViewHelper.initRecyclerView();
        }
    }

    /**
     * The query goes out even when the focus list is missing from the layout; its result is then
     * dropped in onFavListResult.
     */
    private void queryFavList() {
        initFavList();
        if (favHelper == null) {
            favHelper = new FriendListHelper(getApplication());
        }
        UserCache cache = UserCache.getInstance().getCache();
        favHelper.queryFavList(pageFavNo, pageNum, cache.userid);
    }

    private LoadMoreListener newLoadFavMoreListener() {
        if (listLoadFavMoreListener == null) {
            listLoadFavMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadmoreFavData();
                }
            };
        }
        return listLoadFavMoreListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavListResult(FavListData data) {
        // Both checks are needed: with no focus list, favListViewHelper was never created, and
        // calling it would fail.
        if (rv_list_focus == null) {
            return;
        }
        if (!isActive) {
            return;
        }
        favListViewHelper.handleListResult(pullView_focus, mFavList, pageFavNo, pageNum, STARTPAGE, data.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData followUserData) {
        // Only the friend list is updated when a follow state changes; the focus list is left as
        // it is.
        if (ListUtil.isEmptyOrNull(mFriendList)) {
            return;
        }
        for (FanFavItem item : mFriendList) {
            // An entry whose user is missing, or any other error in matching, throws here and is
            // skipped, and the loop moves on to the next entry.
            try {
                User user = item.getUser();
                if (followUserData.userid.equals(user.id)) {
                    // Stores the new follow flag on the matched user. If the user is no longer
                    // followed, the entry is removed from the friend list.
                    user.is_follow = followUserData.isfollow;
                    if (!user.isFollow()) {
                        mFriendList.remove(item);
                    }
                    friendListViewHelper.notifyDataSetChanged();
                    // Returning right after the change also ends the for-each loop. If it went on
                    // after remove, the ArrayList iterator would throw
                    // ConcurrentModificationException on its next step.
                    return;
                }
            } catch (Exception e) {
                // skip items that cannot be matched
            }
        }
    }
}
