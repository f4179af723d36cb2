package com.bratetix.commonapp.module.room.viewer.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.module.message.chat.sender.ChatSender;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.RoomMicController;
import com.bratetix.commonapp.module.room.onlyowt.VoiceCallActivity;
import com.bratetix.commonapp.module.room.roomconnection.RoomConnectHelper;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgItem;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.rtcowt.OwtHelper;

import java.util.ArrayList;
import java.util.List;

import lib.util.StringUtil;

/**
 * Keeps an audio room (or a voice call) alive in a floating window when RoomService is not used:
 * the connection helper, RTC helpers and views of the closed screen stay here until the user
 * comes back (backToRoom) or the room is closed.
 */
public class AudioRoomManager {
    private static final int CALL_MODE_ROOM = 0;

    private static AudioRoomManager instance;

    private RoomConnectHelper roomConnectHelper;
    private RoomMicController micController;
    private RoomMsgRL roomMsgRL;
    private AgoraStreamerManager publisher;
    private OwtHelper owtHelper;
    private ChatSender chatHelper;
    private Activity activity;
    private Context floatContext;
    private String roomNumber;
    private String ticketId;
    private String title;
    private String cover;
    private String floatAvatar;
    private String floatNickname;
    private String remoteUserId;
    private User remoteUser;
    private int callMode = CALL_MODE_ROOM;
    private int roomType;
    private long callStartTime;
    private boolean holdRoom;
    private ArrayList<MicStatusInfo.User> micUserData;
    private List<RoomMsgItem> roomMessages;

    public static synchronized AudioRoomManager getInstance() {
        if (instance == null) {
            instance = new AudioRoomManager();
        }
        return instance;
    }

    public boolean isInRoom() {
        return roomConnectHelper != null;
    }

    public boolean isHoldRoom() {
        return holdRoom && (roomConnectHelper != null || owtHelper != null);
    }

    /**
     * The room kept in the floating window, or null.
     */
    public String getExitRoom() {
        return isHoldRoom() ? roomNumber : null;
    }

    public void pauseAudio() {
        if (roomConnectHelper != null) {
            roomConnectHelper.pauseAllStreams();
        }
    }

    public void resumeAudio() {
        if (roomConnectHelper != null) {
            roomConnectHelper.resumeAudio();
        }
    }

    public void muteMic() {
        if (roomConnectHelper != null) {
            roomConnectHelper.muteMic();
        }
    }

    public void leaveMic() {
        if (roomConnectHelper != null) {
            roomConnectHelper.leaveMic();
        }
    }

    /**
     * Shows the floating window for the kept room; a click on it comes back through backToRoom.
     */
    public void showFloatView(Context context) {
        floatContext = context.getApplicationContext();
        holdRoom = true;
        boolean call = callMode != CALL_MODE_ROOM;
        Intent intent = new Intent(floatContext, AudioRoomFloatService.class);
        intent.putExtra("PICPATH", call ? floatAvatar : cover);
        intent.putExtra("NAME", call ? floatNickname : title);
        floatContext.startService(intent);
    }

    public void hideFloatView() {
        if (floatContext != null) {
            floatContext.stopService(new Intent(floatContext, AudioRoomFloatService.class));
            AudioRoomFloatHelper.removeFloatView(floatContext);
            floatContext = null;
        }
    }

    /**
     * Reopens the kept room or call screen, from the floating window.
     */
    public void backToRoom(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (callMode == CALL_MODE_ROOM) {
            if (StringUtil.isEmptyOrNull(roomNumber)) {
                return;
            }
            intent.putExtra("ROOMNUMBER", roomNumber);
            intent.putExtra("MODE2", roomType == 6 ? WatchLiveActivity.MODE2_AUDIO_1V1 : WatchLiveActivity.MODE2_AUDIO);
            WatchLiveActivity.startFrom(context, intent);
        } else {
            intent.putExtra("USERID", remoteUserId);
            intent.putExtra("USERINFO", remoteUser);
            intent.putExtra("TICKETID", ticketId);
            intent.putExtra("ROOMNUMBER", roomNumber);
            intent.putExtra("MODE", VoiceCallActivity.MODE_ING);
            VoiceCallActivity.startFrom(context, intent);
        }
    }

    /**
     * The screen of roomNumber came back: the room is no longer only held.
     */
    public void resumeRoom(String roomNumber) {
        this.roomNumber = roomNumber;
        holdRoom = false;
    }

    public void refreshRoom() {
        holdRoom = false;
        hideFloatView();
    }

    /**
     * Leaves the kept room: connection, RTC and floating window are released and the kept screen,
     * if still open, is closed.
     */
    public void closeRoom() {
        hideFloatView();
        if (roomConnectHelper != null) {
            roomConnectHelper.release();
        }
        if (publisher != null) {
            publisher.release();
        }
        if (owtHelper != null) {
            owtHelper.release();
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        roomConnectHelper = null;
        micController = null;
        roomMsgRL = null;
        publisher = null;
        owtHelper = null;
        chatHelper = null;
        activity = null;
        micUserData = null;
        roomMessages = null;
        holdRoom = false;
        callMode = CALL_MODE_ROOM;
        roomNumber = null;
        ticketId = null;
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public void releaseActivity(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    public RoomConnectHelper getRoomConnectHelper() {
        return roomConnectHelper;
    }

    public void setRoomConnectHelper(RoomConnectHelper roomConnectHelper) {
        this.roomConnectHelper = roomConnectHelper;
    }

    public RoomMicController getMicControl() {
        return micController;
    }

    public void setMicController(RoomMicController micController) {
        this.micController = micController;
    }

    public RoomMsgRL getRoomMsgRL() {
        return roomMsgRL;
    }

    public void setRoomMsgView(RoomMsgRL roomMsgRL) {
        this.roomMsgRL = roomMsgRL;
    }

    public void setAgoraHelper(AgoraStreamerManager publisher) {
        this.publisher = publisher;
    }

    public void setOwtHelper(OwtHelper owtHelper) {
        this.owtHelper = owtHelper;
    }

    public void setChatHelper(ChatSender chatHelper) {
        this.chatHelper = chatHelper;
    }

    public void setMicUserData(ArrayList<MicStatusInfo.User> micUserData) {
        this.micUserData = micUserData;
    }

    public void setRoomMessages(List<RoomMsgItem> roomMessages) {
        this.roomMessages = roomMessages;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFloatAvatar(String floatAvatar) {
        this.floatAvatar = floatAvatar;
    }

    public void setFloatNickname(String floatNickname) {
        this.floatNickname = floatNickname;
    }

    public void setRemoteUser(String remoteUserId, User remoteUser) {
        this.remoteUserId = remoteUserId;
        this.remoteUser = remoteUser;
    }

    public void setCallMode(int callMode) {
        this.callMode = callMode;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public long getCallStartTime() {
        return callStartTime;
    }

    public void setCallStartTime(long callStartTime) {
        this.callStartTime = callStartTime;
    }
}
