package com.bratetix.commonapp.application;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.login.login.LoginData;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.module.user.UserQueryData;
import com.bratetix.smack.XmppManager;
import com.bratetix.smack.event.XmppDisConnectData;
import com.bratetix.websocket.client.chat.ChatWebSocketClient;
import com.bratetix.websocket.drafts.ChatWebSocketDraft;
import com.bratetix.websocket.handshake.WebSocketHandshake;
import com.melsaria.rphy.pickme.location.LocationHelper;
import com.melsaria.rphy.pickme.location.LocationStatus;

import java.io.IOException;
import java.net.URI;

import lib.util.gzip.GzipUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's background service, started by the first page. It answers UserQueryData, the request
 * that pages post for fresh user data, by refreshing the logged-in user from the server, and
 * LocationStatus, the request for a location, by starting LocationHelper, which posts the result.
 * It keeps the signed-in user's chat websocket open from sign-in to logout.
 */
public class AppService extends Service {
    private static final int NOTIFICATION_ID = 1;
    private UserOperator userOperator;

    @Override
    public void onCreate() {
        super.onCreate();
        userOperator = new UserOperator(getApplication());
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService from API 26, which requires startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new Notification.Builder(this, "1")
                    .setSmallIcon(getApplicationInfo().icon)
                    .setContentTitle(getString(R.string.app_name))
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
        openChat();
        return START_STICKY;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLogin(LoginData data) {
        if (data.status == 4) {
            openChat();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLogout(XmppDisConnectData data) {
        closeChat();
    }

    /**
     * The chat websocket of the signed-in user, at the chat host (ApiUrls.imHost) with the user's
     * session; set on XmppManager, where every sender finds it.
     */
    private synchronized void openChat() {
        UserCache user = UserCache.getInstance().getCache();
        XmppManager xmppManager = XmppManager.getInstance(getApplication());
        if (!user.validUser() || xmppManager.webSocketClient != null) {
            return;
        }
        xmppManager.webSocketClient = new ChatClient(URI.create("ws://" + ApiUrls.imHost + "/chat?userid="
                + user.userid + "&token=" + user.token), new MessageDataManager(getApplication()));
        xmppManager.webSocketClient.connect();
    }

    private synchronized void closeChat() {
        XmppManager xmppManager = XmppManager.getInstance(getApplication());
        if (xmppManager.webSocketClient != null) {
            xmppManager.webSocketClient.close();
            xmppManager.webSocketClient = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUserQuery(UserQueryData query) {
        userOperator.refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationStatus(LocationStatus status) {
        LocationHelper.start();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        closeChat();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Hands each frame, gzipped JSON as the senders write it, to the receive path.
     */
    private static class ChatClient extends ChatWebSocketClient {
        private final MessageDataManager messages;

        ChatClient(URI uri, MessageDataManager messages) {
            super(uri, new ChatWebSocketDraft());
            this.messages = messages;
        }

        @Override
        public void onOpen(WebSocketHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            messages.receiveChat(message);
        }

        @Override
        public void onMessage(byte[] data) {
            try {
                messages.receiveChat(GzipUtil.uncompress(data));
            } catch (IOException e) {
                Log.e("ChatClient", e.toString(), e);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception e) {
            Log.e("ChatClient", e.toString(), e);
        }
    }
}
