/*
 * Screen for the hall message list that also lets the user post a text message. On create it
 * registers on the EventBus and loads the list through LaBaListHelper. The result arrives in
 * onLaBaListResult, which hands it to LabaHallManager to show in the recycler view. A send goes
 * out either through a MultiUserChat taken from XmppManager or over the websocket, and runs on a
 * background executor so the network call stays off the main thread. The input bar's bottom margin
 * follows the keyboard height that EditParentView reports.
 */
package com.bratetix.commonapp.module.message.activity.labahall;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.widget.view.edit.EditParentView;
import com.bratetix.commonapp.widget.view.edit.EditStateListener;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.smack.XmppManager;
import com.bratetix.smack.socket.ChatBody;
import com.bratetix.smack.socket.ChatMessage;
import com.bratetix.smack.xml.UserInfoXML;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.pulllayout.PullLayout;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class LaBaMsgListActivity extends BaseTitleActivity {

    private LaBaListHelper listHelper;
    private ArrayList<LaBaItemData> mUserList;
    private LabaHallManager userListViewHelper;
    private boolean isOnMai = false;
    private MultiUserChat mChat;
    /**
     * Room number from the intent; it goes into the user info of every sent message.
     */
    private String mRoomnumber;
    private XmppManager mClient;
    /**
     * Created on the first send and shut down in onDestroy.
     */
    private ExecutorService mExecutorService;
    private String mSendTxt;
    /**
     * Cached user profile, read in afterOnCreate and copied into each message's user info.
     */
    private UserCache mUserInfo;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_labamsglist);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_help = (ImageView) findViewById(R.id.iv_help);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        editParentView = (EditParentView) findViewById(R.id.editParentView);
        editLL = (LinearLayout) findViewById(R.id.editLL);
        et_comment = (EditText) findViewById(R.id.et_comment);
        tv_publish = (ImageView) findViewById(R.id.tv_publish);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Both extras are optional; a missing room number leaves mRoomnumber null.
        isOnMai = intent.getBooleanExtra("ISONMAI", false);
        mRoomnumber = intent.getStringExtra("ROOMNUMBER");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        // Both pull directions are off, so pulling never calls refreshData or loadmoreData.
        pullView.setCanPullFoot(false);
        pullView.setCanPullHead(false);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        tv_publish.setOnClickListener(this);

        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onFooting(PullLayout pullLayout) {
                loadmoreData();
            }

            @Override
            public void onHeading(PullLayout pullLayout) {
                refreshData();
            }
        });
        // A margin of 0 on hide and the keyboard height on show keep the edit bar just above the
        // keyboard.
        editParentView.setEditListener(new EditStateListener() {
            @Override
            public void onKeyboardHide() {
                super.onKeyboardHide();
                setEditLLBottom(0);
            }

            @Override
            public void onKeyboardShow(int keyboardHeight) {
                super.onKeyboardShow(keyboardHeight);
                setEditLLBottom(keyboardHeight);
            }
        });
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // mUserInfo has to be set before any send, because getUserInfoXML reads it on the worker
        // thread.
        mUserInfo = UserCache.getInstance().getCache();
        editParentView.setEditView(et_comment);
        queryLaBaList();
        newChat();
    }

    private void newChat() {
        createChat();
    }

    private void createChat() {
        mClient = XmppManager.getInstance(getApplication());
        // A group chat is taken only when the websocket is not connected; otherwise mChat stays
        // null and sends go over the websocket.
        if (!mClient.isWebSocketConnected()) {
            mChat = mClient.groupChat;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_help) {
            Intent intent = new Intent();
            intent.putExtra("TITLE", getResources().getString(R.string.labahelp_activity_title));
            intent.putExtra("URL", ApiUrls.apiBaseUrl + "iumobile_beibei/apis/help_page.php?type=new&id=39");
            PageRegistry.getActivity("WEBACTIVITY").start(this, intent);
        } else if (id == R.id.tv_publish) {
            doAddComment();
        }
    }

    private void doAddComment() {
        // When the flavor flag limits posting to anchors, an unverified user gets a toast and
        // nothing is sent.
        if (getResources().getBoolean(R.bool.flav_laba_only_anchor) && !UserCache.getInstance().isVerified()) {
            showToastLong(getResources().getString(R.string.labahall_not_anchor));
            return;
        }
        sendText();
    }

    private void sendText() {
        // Nothing is sent when there is neither a chat room nor a websocket connection.
        if (mChat == null && !mClient.isWebSocketConnected()) {
            return;
        }

        mSendTxt = et_comment.getText().toString();
        if (StringUtil.isEmptyOrNull(mSendTxt)) {
            return;
        }
        // A frequency of 0 or less turns the rate check off; otherwise the app helper decides
        // whether a post is allowed now. Example: with 30, the toast shows the tip with "30"
        // filled in.
        int frequency = getResources().getInteger(R.integer.flav_laba_frequency);
        if (frequency > 0) {
            if (!App.getInstance().getHelper().checkLabaFrequency(frequency)) {
                showToastLong(String.format(getResources().getString(R.string.laba_frequency_tip), String.valueOf(frequency)));
                return;
            }
        }
        // The box is cleared only after every check passes, so a rejected post keeps its text.
        et_comment.setText("");
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        final String sendTxt = mSendTxt;
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // With a chat, the message goes out through Smack; otherwise it is sent as
                // compressed text over the websocket.
                if (mChat != null) {
                    Message m = mChat.createMessage();
                    // The task uses the text as it was when the task was submitted.
                    m.addBody("", sendTxt);
                    // Each message carries the sender's profile and the room number as an
                    // extension.
                    m.addExtension(getUserInfoXML());
                    try {
                        mChat.sendMessage(m);
                    } catch (SmackException.NotConnectedException e) {
                        Log.e("AbsActivity", e.toString(), e);
                    }
                } else {
                    ChatMessage chatMessage = new ChatMessage();


                    ChatBody body = new ChatBody();
                    body.content = sendTxt;
                    // The websocket message carries the same user info as the chat path.
                    chatMessage.userinfo = getUserInfoXML();
                    chatMessage.body = body;
                    chatMessage.setToRoom();
                    try {
                        // Any failure on the websocket path is only logged.
                        mClient.sendCompressedMessage(chatMessage.toString());
                    } catch (Exception e) {
                        Log.e("AbsActivity", e.toString(), e);
                    }
                }
            }
        });
    }


    /**
     * Built fresh for each message, so the time field holds the moment of sending in milliseconds.
     */
    private UserInfoXML getUserInfoXML() {
        UserInfoXML userinfo = new UserInfoXML();
        userinfo.setAvatar(mUserInfo.update_avatar_time);
        userinfo.setName(mUserInfo.nickname);
        userinfo.setGender(mUserInfo.gender);
        userinfo.setAge(mUserInfo.age);
        userinfo.setUserid(mUserInfo.userid);
        userinfo.setRoomnumber(mRoomnumber);
        userinfo.setTime(String.valueOf(DateUtil.getCurrentMS()));
        return userinfo;
    }

    private void queryLaBaList() {
        // The list view helper has to exist before the load posts its result, because
        // onLaBaListResult uses it straight away.
        initList();
        if (listHelper == null) {
            listHelper = new LaBaListHelper(getApplication());
        }
        listHelper.loadList();
    }

    private void initList() {
        if (mUserList == null) {
            mUserList = new ArrayList<>();
        }
        if (userListViewHelper == null) {
            userListViewHelper = new LabaHallManager(this);
            userListViewHelper.setNowModule(18);
            // mUserList is shared with the manager and passed to it again with each result.
            userListViewHelper.setDataList(mUserList);
            userListViewHelper.setRecyclerView(rv_list);
            userListViewHelper.initAdapters();
        }
    }

    @Override
    protected void onDestroy() {
        if (listHelper != null) {
            listHelper = null;
        }

        if (userListViewHelper != null) {
            userListViewHelper = null;
        }
        // shutdown stops new tasks from being accepted, and shutdownNow then interrupts any send
        // still running.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        editParentView.release();
        // This pairs with the register in onCreate, so no list events reach a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLaBaListResult(LabaListData result) {
        // Runs on the main thread and passes the shared list, together with the new items, to the
        // manager.
        userListViewHelper.refreshData(pullView, mUserList, result.list);
    }

    private void refreshData() {

    }

    private void loadmoreData() {

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscription in place before the base class
        // runs its setup.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onLayoutShowed() {
        super.onLayoutShowed();
        mesureScreenHeight(editParentView);
    }

    private void setEditLLBottom(int bottomm) {
        // The cast expects editLL to sit in a FrameLayout; only its bottom margin changes.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editLL.getLayoutParams();
        params.bottomMargin = bottomm;
        editLL.setLayoutParams(params);
    }

    private ImageView iv_back;
    private ImageView iv_help;

    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private EditParentView editParentView;
    private LinearLayout editLL;
    private EditText et_comment;
    private ImageView tv_publish;
}
