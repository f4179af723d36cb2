/*
 * When the order request answers 200, updates the system conversation (type 7) through the
 * manager's ConversationDao, creating it if absent, and posts the manager's shared refresh event
 * when the order id shown on it changes. Failures are ignored.
 */
package com.bratetix.commonapp.module.message;

import com.google.gson.Gson;
import com.bratetix.commonapp.pojo.message.OrderNewResponse;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.db.table.ConversationDao;
import com.bratetix.smack.event.NewXmppMessageEvent;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

class OrderNewCallback extends HttpCallback {
    final MessageDataManager messageDataManager;

    OrderNewCallback(MessageDataManager messageDataManager) {
        this.messageDataManager = messageDataManager;
    }

    @Override
    public void onSuccess(CallMessage callMessage, String responseBody) {
        try {
            OrderNewResponse response = new Gson().fromJson(responseBody, OrderNewResponse.class);
            if (response.getApi_code().equals("200")) {

                ConversationDao conversationDao = messageDataManager.getConversationDao();
                Conversation conversation = conversationDao.getSystemConversation();
                // With no system row yet, one with type 7 is inserted and then filled below.
                if (conversation == null) {
                    conversation = new Conversation();
                    conversation.type = 7;
                    conversationDao.insert(conversation);
                }

                String oldname = conversation.remotename;
                if (oldname == null) {
                    oldname = "";
                }

                // An order matching the stored remoteid clears unread; any other order id is
                // written as remotename and marks one unread.
                if (response.orderid.equals(conversation.remoteid)) {
                    conversation.unreadcount = 0;
                } else {
                    conversation.remotename = response.orderid;
                    conversation.unreadcount = 1;
                }
                // createtime is in seconds and stored as milliseconds, so 12 becomes 12000.
                conversation.time = response.createtime * 1000l;
                conversation.text = response.content;
                conversationDao.update(conversation);

                // A missing old name counts as "", so posting happens only when the shown order id
                // really changed.
                if (!oldname.equals(conversation.remotename)) {
                    if (messageDataManager.newXmppEvent == null) {
                        messageDataManager.newXmppEvent = new NewXmppMessageEvent("0");
                    }
                    EventBus.getDefault().post(messageDataManager.newXmppEvent);
                }


            }
        } catch (Exception e) {
            HttpHelper.getInstance(messageDataManager.application).reportJsonError(callMessage);
        }
    }

    @Override
    public void onFailure(CallMessage callMessage, Throwable throwable) {

    }
}
