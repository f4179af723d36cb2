/*
 * Lets the user write a text of at most 30 characters and send it as a room message over the XMPP
 * client, optionally addressed to one user picked in TalkObjectActivity. afterOnCreate loads the
 * cached current user and gets the shared XmppManager. A text watcher keeps the counter and the
 * submit button in step with the input. Submit runs doAddComment and then sendText, which checks
 * the connection, the text and a send frequency, then builds and sends the message on a background
 * thread and closes the screen on success.
 */
package com.bratetix.commonapp.module.globaltalk;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.smack.XmppManager;
import com.bratetix.smack.socket.ChatBody;
import com.bratetix.smack.socket.ChatMessage;
import com.bratetix.smack.xml.UserInfoXML;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.DateUtil;
import lib.util.StringUtil;

public class LetUsTalkActivity extends BaseTitleActivity {
    public static final int MODE_NUM = 1;
    public static final int MODE_VIP = 2;
    public static final int MODE_MONEY = 3;

    private ImageView iv_back;
    private EditText et_content;
    private TextView tv_content_num;
    private ImageView iv_global;
    private LinearLayout ll_add_user;
    private TextView tv_nick;
    private TextView tv_submit;
    /**
     * Character limit used for the truncation, the cursor position after truncation, and the
     * counter and hint texts.
     */
    private static final int maxTxtNum = 30;
    /**
     * Recipient returned by TalkObjectActivity; while null, the outgoing message carries no
     * touserinfo.
     */
    private User toUser;
    private XmppManager mClient;
    private ExecutorService mExecutorService;// 处理线程池
    private UserCache mUserInfo;
    /**
     * Text captured on the UI thread before the field is cleared, then read later by the
     * background send task.
     */
    private String mSendTxt;
    private String mRoomnumber;
    private boolean isOnMai = false;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_let_us_talk);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        isOnMai = intent.getBooleanExtra("ISONMAI", false);
        mRoomnumber = intent.getStringExtra("ROOMNUMBER");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Cached profile of the current user; its fields fill the sender info of every outgoing
        // message.
        mUserInfo = UserCache.getInstance().getCache();
        newChat();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_content_num = (TextView) findViewById(R.id.tv_content_num);
        iv_global = (ImageView) findViewById(R.id.iv_global);
        ll_add_user = (LinearLayout) findViewById(R.id.ll_add_user);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        ll_add_user.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than s. Past the limit it warns, keeps the first 30
                // characters and puts the cursor at the end. The setText call re-enters this
                // watcher with 30 characters, which then takes the else branch and refreshes the
                // counter with the length and the limit. Example: pasting up to 32 characters
                // leaves the first 30, and the counter is built from 30 and 30.
                String rstxt = et_content.getText().toString();
                int leng = rstxt.length();
                if (leng > 30) {
                    showToastShort(String.format(getString(R.string.let_us_talk_txt_num_hint), maxTxtNum));
                    et_content.setText(rstxt.substring(0, maxTxtNum));
                    et_content.requestFocus();
                    et_content.setSelection(maxTxtNum);
                } else {
                    tv_content_num.setText(String.format(getString(R.string.let_us_talk_txt_num), rstxt.length(), maxTxtNum));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only while StringUtil reports the text as non-empty, so
                // clearing the field after a send also disables the button.
                if (StringUtil.isEmptyOrNull(s.toString())) {
                    tv_submit.setEnabled(false);
                } else {
                    tv_submit.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 37 must match the request code used in onClick. A returned user selects the global
            // icon and shows the nickname. A null user deselects it and shows the
            // let_us_talk_txt_whole label, dropping any earlier choice. A result other than
            // RESULT_OK keeps the previous choice.
            if (requestCode == 37) {
                toUser = (User) data.getSerializableExtra("USERINFO");
                if (toUser != null) {
                    iv_global.setSelected(true);
                    tv_nick.setText(toUser.nickname);
                } else {
                    iv_global.setSelected(false);
                    tv_nick.setText(getString(R.string.let_us_talk_txt_whole));
                }
            }
        }

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        tv_content_num.setText(String.format(getString(R.string.let_us_talk_txt_num), 0, maxTxtNum));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_add_user:
                Intent intent = new Intent(LetUsTalkActivity.this, TalkObjectActivity.class);
                startActivityForResult(intent, 37);
                break;
            case R.id.tv_submit: {
                doAddComment();
                break;
            }
        }
    }

    private void doAddComment() {
        // When the flavor flag is set, only users that UserCache reports as verified may send;
        // other users get a toast and nothing is sent.
        if (getResources().getBoolean(R.bool.flav_laba_only_anchor)) {
            if (!UserCache.getInstance().isVerified()) {
                showToastLong(getResources().getString(R.string.labahall_not_anchor));
                return;
            }
        }
        sendText();
    }

    private void newChat() {
        createChat();
    }

    /*
    创建会话
     */
    private void createChat() {
        mClient = XmppManager.getInstance(getApplication());
    }

    /*
    发送消息
     */
    private void sendText() {
        // Checks run in this order: connection, non-empty text, then frequency. Any failure shows
        // a toast and leaves the typed text in place.
        if (!mClient.isWebSocketConnected()) {
            showToastShort(R.string.let_us_talk_error_hint_1);
            return;
        }
        mSendTxt = et_content.getText().toString();
        if (StringUtil.isEmptyOrNull(mSendTxt)) {
            showToastShort(R.string.let_us_talk_txt_edit_hint);
            return;
        }
        // A frequency of zero or less turns the rate check off. A positive value is passed to
        // checkLabaFrequency and is also shown in the tip when sending is refused.
        int frequency = getResources().getInteger(R.integer.flav_laba_frequency);
        if (frequency > 0) {
            if (!App.getInstance().getHelper().checkLabaFrequency(frequency)) {
                showToastLong(String.format(getResources().getString(R.string.laba_frequency_tip), String.valueOf(frequency)));
                return;
            }
        }

        et_content.setText("");// 清空输入
        // The pool is created on the first send that passes every check and is reused for later
        // sends.
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // Builds the message on the pool thread from the captured text, the cached sender
                // profile and, when set, the chosen recipient; each profile is stamped with the
                // current time in milliseconds.
                ChatMessage message = new ChatMessage();
                ChatBody body = new ChatBody();
                body.content = mSendTxt;
                UserInfoXML userinfo = new UserInfoXML();
                userinfo.setAvatar(mUserInfo.update_avatar_time);
                userinfo.setName(mUserInfo.nickname);
                userinfo.setGender(mUserInfo.gender);
                userinfo.setAge(mUserInfo.age);
                userinfo.setUserid(mUserInfo.userid);
                userinfo.setTime(String.valueOf(DateUtil.getCurrentMS()));
                message.userinfo = userinfo;
                if (toUser != null) {
                    UserInfoXML touser = new UserInfoXML();
                    touser.setAvatar(toUser.update_avatar_time);
                    touser.setName(toUser.nickname);
                    touser.setGender(toUser.gender);
                    touser.setAge(toUser.age);
                    touser.setUserid(toUser.id);
                    touser.setTime(String.valueOf(DateUtil.getCurrentMS()));
                    message.touserinfo = touser;
                }
                message.body = body;
                message.ts = "" + System.currentTimeMillis();
                message.setToRoom();// 房间号消息
                try {
                    // The message is sent in its toString form. Success closes the screen; an
                    // exception shows an error toast and logs it, and the screen stays open.
                    mClient.sendCompressedMessage(message.toString());
                    Log.d("AbsActivity", "send_message: ->" + message);
                    finish();
                } catch (Exception exception) {
                    showToastShort(R.string.let_us_talk_error_hint_2);
                    Log.e("AbsActivity", exception.toString(), exception);
                }
            }
        });
    }
}
