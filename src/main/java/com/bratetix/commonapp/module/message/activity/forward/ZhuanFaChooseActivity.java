package com.bratetix.commonapp.module.message.activity.forward;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.flavors.FlavorChecker;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.activity.AllConversationData;
import com.bratetix.commonapp.module.message.chat.sender.ChatSender;
import com.bratetix.smack.db.table.ChatTable;
import com.bratetix.smack.db.table.Conversation;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 转发: lists the user's chats and groups; a tap sends the message of the CHATMESSAGE extra there
 * through ChatSender: a text or a location as it is, a picture, voice or video by its uploaded file.
 */
public class ZhuanFaChooseActivity extends BaseTitleActivity {

    private ListView lv_list;
    private ChatTable mMessage;
    private ArrayList<Conversation> mConversations = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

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
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_zhuanfa_choose);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        lv_list = findViewById(R.id.lv_list);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(this);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                forward(mConversations.get(position));
            }
        });
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mMessage = (ChatTable) getIntent().getSerializableExtra("CHATMESSAGE");
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_list.setAdapter(mAdapter);
        new Thread(new Runnable() {
            @Override
            public void run() {
                new MessageDataManager(getApplication()).loadAllConversations();
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationListResult(AllConversationData data) {
        mConversations.clear();
        mAdapter.clear();
        for (Conversation conversation : data.list) {
            // the system conversation takes no messages
            if (conversation.type != 7) {
                mConversations.add(conversation);
                mAdapter.add(conversation.isGroup() ? conversation.groupname : conversation.remotename);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void forward(Conversation conversation) {
        ChatSender sender = new ChatSender(getApplication());
        sender.setActivity(this);
        sender.userCache = UserCache.getInstance().getCache();
        sender.checkResult = FlavorChecker.check(sender.userCache);
        sender.chatType = conversation.isGroup() ? 1 : 0;
        sender.remoteId = conversation.isGroup() ? conversation.groupid : conversation.remoteid;
        sender.remoteName = conversation.isGroup() ? conversation.groupname : conversation.remotename;
        sender.remoteAvatar = conversation.isGroup() ? conversation.grouppic : conversation.remoteavatar;
        sender.ensureConnected();
        if (mMessage.type == 0) {
            sender.sendTextAsync(mMessage.text);
        } else if (mMessage.type == 4) {
            sender.address = mMessage.address;
            sender.latitude = mMessage.lat;
            sender.longitude = mMessage.lng;
            sender.localFilePath = mMessage.file;
            sender.fileUrl = mMessage.fileurl;
            sender.sendLocationAsync();
        } else {
            sender.fileUrl = mMessage.fileurl;
            sender.sendMediaAsync(mMessage.type, mMessage.file, mMessage.interval);
        }
        showToastShort(getString(R.string.zhuanfa_done));
        finish();
    }
}
