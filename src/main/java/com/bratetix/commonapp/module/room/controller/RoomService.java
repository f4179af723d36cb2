/*
 * Keeps one room connection alive in an Android Service, so a live or voice room outlasts its
 * screen, including while it shrinks to a floating window. Each WebSocket frame is parsed as JSON
 * and routed by its action2 field, and then its action field, to a handler. The handler builds an
 * info object for the bound RoomActivity and, while attached is true, also for the mic controller
 * and message list held here. Outgoing commands are JSON objects keyed by action2, and most
 * senders skip the send unless the socket is open. Callers set wsUrl, roomNumber, token and the
 * user fields before joinRoom, and each socket open then sends the into message.
 */
package com.bratetix.commonapp.module.room.controller;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.music.MusicPlayCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.flavors.EmojiSvgaFactory;
import com.bratetix.commonapp.module.message.chat.sender.ChatSender;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.common.RoomActivity;
import com.bratetix.commonapp.module.room.event.WebsocketFirstConnectedEvent;
import com.bratetix.commonapp.module.room.event.WebsocketOvertimeEvent;
import com.bratetix.commonapp.module.room.extra.ShangMaiData;
import com.bratetix.commonapp.module.room.extra.XiaMaiData;
import com.bratetix.commonapp.module.room.extra.audio.ChangeRoomSettingData;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.RoomMicController;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicLocalSelectData;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicPlayItem;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.PlayListChangeData;
import com.bratetix.commonapp.module.room.onlyowt.VoiceCallActivity;
import com.bratetix.commonapp.module.room.roomconnection.RoomConnectionListener;
import com.bratetix.commonapp.module.room.roomconnection.RoomHeartbeat;
import com.bratetix.commonapp.module.room.roomconnection.event.RepushStatusData;
import com.bratetix.commonapp.module.room.roomconnection.event.SocketStatusData;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomFloatHelper;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomFloatService;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomPanel;
import com.bratetix.commonapp.pojo.room.RoomAdv;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.PrefUtil;
import com.bratetix.commonapp.widget.dialog.emoji.EmojiSvgaItem;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgItem;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.live.entity.AddAdmin;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.BeginPayInfo;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.CostumFlyMsgExtra;
import com.bratetix.live.entity.DelAdmin;
import com.bratetix.live.entity.GameWinInfo;
import com.bratetix.live.entity.GetTopAllInfo;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.HBQInfo;
import com.bratetix.live.entity.ImagePath;
import com.bratetix.live.entity.KickOutInfo;
import com.bratetix.live.entity.LianMaiRequestInfo;
import com.bratetix.live.entity.MarryEndInfo;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.MarryLoverInfo;
import com.bratetix.live.entity.MarryLoverValueInfo;
import com.bratetix.live.entity.MarryMvpInfo;
import com.bratetix.live.entity.MicApplyInfo;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.live.entity.MicValueInfo;
import com.bratetix.live.entity.OTOTimeTipInfo;
import com.bratetix.live.entity.OTOVideoStatusInfo;
import com.bratetix.live.entity.PrivateMsg;
import com.bratetix.live.entity.PublicMsg;
import com.bratetix.live.entity.RichTxtInfo;
import com.bratetix.live.entity.RoomSettingInfo;
import com.bratetix.live.entity.RoomTopUser;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.SKKInfo;
import com.bratetix.live.entity.SYSInfo;
import com.bratetix.live.entity.SendGiftInfo;
import com.bratetix.live.entity.ShangMaiInfo;
import com.bratetix.live.entity.ShowPaySuccessInfo;
import com.bratetix.live.entity.TopInfo;
import com.bratetix.live.entity.ULTInfo;
import com.bratetix.live.entity.UserLianMaiApplyInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.live.entity.VideoCoverInfo;
import com.bratetix.live.entity.VoiceTypeInfo;
import com.bratetix.live.entity.WanApplyInfo;
import com.bratetix.live.entity.WanRefuseInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.bratetix.live.entity.XiaMaiInfo;
import com.bratetix.live.entity.ZhuChiApplyInfo;
import com.bratetix.live.entity.ZhuChiInfo;
import com.bratetix.rtcowt.OWTClientObserver;
import com.bratetix.rtcowt.OWTPublishListener;
import com.bratetix.rtcowt.OwtHelper;
import com.bratetix.rtcowt.OwtMusicStatus;
import com.bratetix.websocket.client.WebSocketConnection;
import com.bratetix.websocket.drafts.ChatWebSocketDraft;
import com.bratetix.websocket.handshake.WebSocketHandshake;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.diversity.agorastreamer.agora.MusicBgStatus;
import com.ksyun.media.diversity.agorastreamer.agora.SpeakUser;
import com.ksyun.media.streamer.kit.KSYStreamerJava;

import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.util.DateUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listener interfaces make the service itself the callback target of the streamer and the
 * voice engine. Speaking, music and error events therefore reach it even when no room screen is
 * bound. When the bound activity implements the streamer listeners, setActivity also registers it,
 * and info and error callbacks are forwarded to it.
 */
public class RoomService extends Service implements RoomConnectionListener, KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener {
    /**
     * Global switch read by isServiceRunning. Clearing it makes that check report false even while
     * an instance exists.
     */
    public static boolean enabled = true;
    /**
     * Set by the first onStartCommand and cleared as the last step of onDestroy. getInstance
     * therefore returns null before the service starts and after it is destroyed.
     */
    private static RoomService instance;
    private static final String TAG = "RoomConnectHelper";
    /**
     * Used both as the first delay and as the period when connect schedules the heartbeat task.
     * The first heartbeat runs 5000 ms after connect and then every 5000 ms.
     */
    private static final long HEARTBEAT_PERIOD_MS = 5000L;
    private static final String UPU_TYPE = "UPU";
    private static final String UAA_TYPE = "UAA";
    private static final String HBF_TYPE = "HBF";
    private static final String HBQ_TYPE = "HBQ";
    private static final String VIDEO_STOP_ACTION = "video_stop";
    private static final String VIDEO_START_ACTION = "video_start";
    private static final String LIANMAI_MESSAGE_ACTION = "lianmai_message";
    private static final String LIANMAI_SUCCESS_ACTION = "lianmai_success";
    private static final String LIANMAI_USER_ACTION = "lianmai_user";
    private static final String SET_ADMIN_ADD = "setadminadd";
    private static final String SET_ADMIN_DEL = "setadmindel";
    private static final String GET_TOP_ALL = "gettopall";
    private static final String ULT_TYPE = "ULT";
    private static final String SGG_TYPE = "SGG";
    private static final String SFM_TYPE = "SFM";
    private static final String END_TYPE = "END";
    private static final String SYS_TYPE = "SYS";
    private static final String SYS2_TYPE = "SYS2";
    private static final String GLBSYS_TYPE = "GLBSYS";
    private static final String SAN_TYPE = "SAN";
    private static final String SKK_TYPE = "SKK";
    /**
     * Written into optional trailing fields of gift, fly and announce records when the split
     * record is too short. Screens then get this fixed marker instead of an unset field.
     */
    public static final String EXCEPTION_TEXT = "exception";
    private static final String LUANDOU_PK_TYPE = "luandou";
    /**
     * Values for callMode. With MODE_TWO, onDestroy sends an invite through the chat sender, and
     * backToRoom opens the voice call screen instead of the watch screen.
     */
    public static final int MODE_ONE = 0;
    public static final int MODE_TWO = 1;
    private static final String RTMP_TAG_NAME = "RTMP_TAG";

    private SocketStatusData socketStatus;
    public MusicPlayItem currentMusicItem;
    /**
     * The raw last microom_status frame. It is stored before parsing, so it is kept even when the
     * Gson parse in handleMicStatus fails.
     */
    private JSONObject lastMicStatusJson;
    /**
     * The raw last change_room_type frame, replaced on every call to handleVoiceType.
     */
    private JSONObject lastVoiceTypeJson;
    private PlayListChangeData playListChange;
    private AudioRoomPanel audioPanel;
    /**
     * Latest speaker list from the engine callback. onSpeakuserChange replaces it on each call.
     */
    private ArrayList<SpeakUser> speakUsers;
    /**
     * Context that started the floating window. startFloatService sets it, and stopFloat uses it
     * to stop the float service and then clears it.
     */
    private Context floatContext;
    /**
     * Forwarding target for streamer info callbacks. setActivity sets it when the activity
     * implements the listener and clears it when the activity is null.
     */
    private KSYStreamerJava.OnInfoListener externalInfoListener;
    private String picPath;
    /**
     * When set, streamer errors go here, and the service no longer sends video_stop on its own.
     */
    private KSYStreamerJava.OnErrorListener externalErrorListener;
    private String floatName;
    private long lastTick;
    /**
     * Room number reported by the exit getters and used by backToRoom. isCurrentRoom compares it
     * with expectedRoom.
     */
    private String currentRoom;
    private String expectedRoom;
    private ChatSender chatSender;
    private AgoraStreamerManager agoraManager;
    private OwtHelper owtHelper;
    public String pkToken;
    public String pkRoom;
    private String ticketId;
    private RoomMicController micController;
    private RoomMsgRL msgView;
    private String chatUserId;
    private User chatUser;
    /**
     * A controller registered before the real one. isMicAllowed and getSeatIndexForNumber consult
     * it before micController, and setMicController clears it once a non-null controller arrives.
     */
    private RoomMicController pendingMicController;
    /**
     * Taken from the HASHCODE intent extra, defaulting to 0. It is passed back through
     * RoomServiceStatus on each start command and on destroy, so a caller can match those posts to
     * the start it made.
     */
    private int serviceHash;
    protected Application application;
    protected RoomActivity activity;
    private WebSocketConnection socket;
    private String wsUrl;
    private String roomNumber;
    private String nickname;
    private String token;
    private String userNumber;
    private String userId;
    private String source;
    /**
     * Values of the last joinRoom. refreshAttached compares the current wsUrl and roomNumber with
     * these to decide whether the live socket can be kept.
     */
    private String lastWsUrl;
    private String lastRoomNumber;
    protected ArrayList<String> adminIds;
    /**
     * Created in connect only when absent and shut down in stopConnection, so repeated connects
     * between stops share one heartbeat schedule.
     */
    private ScheduledExecutorService heartbeatScheduler;
    /**
     * Connect, open and close times, held as formatted date strings. handleSocketClosed sends them
     * to the server with the close report.
     */
    private String connectDate;
    private String openTime;
    private String closeTime;
    private RoomHeartbeat heartbeat;
    private ExecutorService workerPool;
    private RoomInfo roomInfo;
    private ChatWebSocketDraft draft;
    private UserCache userCache;
    /**
     * Read only when sendIntoRoom builds the into message, where they add the onetoone keys.
     */
    private boolean oneToOne = false;
    private boolean oneToOneVoice = false;
    private boolean oneToOneCall = false;
    /**
     * True from stopConnection until the next connect. While it is true, onOpen closes a socket
     * that has just opened, and onClose skips all its handling.
     */
    private boolean stopping = false;
    /**
     * Makes WebsocketFirstConnectedEvent fire only on the first successful open of this service
     * instance, not on later reconnects.
     */
    private boolean firstConnect = true;
    /**
     * True while the service keeps the room for a floating window or for a rejoin of the same
     * room. It gates three things: stopConnection returns without closing, getMicController and
     * getMsgView return the held views, and handlers write into those views themselves.
     */
    private boolean attached = false;
    /**
     * Chooses what onClose does. True reports the close to the server and posts
     * WebsocketOvertimeEvent; false only records the close in the heartbeat. joinRoom resets it to
     * false, and setSocketFlag is the only other writer shown.
     */
    private boolean socketFlag = false;
    /**
     * Compared with 6 in onDestroy and getRoomNumberForMode, and passed as MODE2 by backToRoom.
     * setRoomType writes it and onDestroy resets it to 0.
     */
    private int roomType = 0;
    private int callMode = MODE_ONE;
    /**
     * Last known speaking state of the local user. Voice-on and voice-off frames are sent only
     * when it flips, so a steady volume sends nothing.
     */
    public boolean speaking = false;
    /**
     * Index of the current track in the cached playlist, -1 before any track has played.
     * playNextMusic and playLocalMusic update it.
     */
    public int musicIndex = -1;

    /**
     * Needs both a live instance and the enabled switch, so a destroyed service or a cleared
     * switch both give false.
     */
    public static boolean isServiceRunning() {
        if (instance == null || !enabled) {
            return false;
        }
        return true;
    }

    /**
     * Builds a public chat message from a getMessage frame. chatuserinfo is a dash-separated
     * sender record read by position: id at 0, name at 1, level at 2, and an anchor level at 7
     * when present.
     */
    private void handleGetMessage(JSONObject object) {
        String from = object.optString("chatuserinfo");
        String to = object.optString("to");
        String msg = object.optString("msg");
        String fonts = object.optString("font");
        String img = object.optString("uimg");
        String imgh = object.optString("uimgh");
        String Usercate = object.optString("usercate");
        String State = object.optString("state");
        String Guizhu = object.optString("guizhu");
        String[] fs = from.split("-");
        PublicMsg publicMsg = new PublicMsg();
        // A target of "ALL" is kept as it is. Otherwise the part after the first dash is the
        // target name, so "12-abc" gives "abc".
        if ("ALL".equals(to)) {
            publicMsg.setToname(to);
        } else {
            try {
                String[] ss = to.split("-");
                publicMsg.setToname(ss[1]);
            } catch (Exception e) {
                // A target with no dash has no index 1; the raw value then becomes the name.
                publicMsg.setToname(to);
            }
        }

        // The text arrives with emoji in "<{u...}>" marker form and is turned back into characters
        // here.
        publicMsg.setContent(decodeEmoji(msg));
        publicMsg.setFromid(fs[0]);
        publicMsg.setFromname(fs[1]);
        publicMsg.setFromlevel(fs[2]);
        // The anchor level is optional, and a shorter sender record leaves it unset.
        try {
            publicMsg.setFromlevelanchor(fs[7]);
        } catch (Exception e) {

        }
        publicMsg.setImg(img);
        publicMsg.setImgh(imgh);
        publicMsg.setUsercate(Usercate);
        publicMsg.setState(State);
        publicMsg.setGuizhu(Guizhu);

        // Admin status comes from the adminIds list supplied by the room screen. Without that list
        // every sender counts as a non-admin.
        publicMsg.isadmin = isAdmin(publicMsg.getFromid());
        // The bound activity receives every message. The service writes into its own message list
        // only while attached, which is the pattern most handlers below follow.
        if (activity != null) {
            activity.onGetPublicMessage(publicMsg);
        }
        if (attached) {
            showPublicMsg(publicMsg);
        }

    }

    /**
     * auth "1" becomes 1 and any other value becomes -1. showAlert keeps auth 1 alerts out of the
     * message list, so those reach only the activity.
     */
    private void handleAlert(JSONObject object) {
        String from = object.optString("msg");
        AlertInfo info = new AlertInfo();
        info.setMsg(from);
        String auth = object.optString("auth");
        if ("1".equals(auth)) {
            info.auth = 1;
        } else {
            info.auth = -1;
        }

        if (activity != null) {
            activity.onGetAlertMsg(info);
        }
        if (attached) {
            showAlert(info);
        }

    }

    /**
     * Parses the mic seat state. info and wait are JSON strings of user arrays, status is a string
     * array, and waitpos is an optional map from a key to its waiting users.
     */
    private void handleMicStatus(JSONObject object) {
        String info = object.optString("info");
        String wait = object.optString("wait");
        String status = object.optString("status");
        String waitpos = object.optString("waitpos");

        lastMicStatusJson = object;

        MicStatusInfo statusInfo = new MicStatusInfo();
        // Everything runs inside one try, so any parse failure drops the whole update. Neither the
        // activity nor the controller then sees a partial seat state.
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<MicStatusInfo.User>>() {
            }.getType();
            statusInfo.users = gson.fromJson(info, type);
            statusInfo.waitusers = gson.fromJson(wait, type);
            statusInfo.status = gson.fromJson(status, new TypeToken<ArrayList<String>>() {
            }.getType());
            // waitpos is optional; without it waitspos stays unset, and applyMicStatus passes that
            // on to the controller.
            if (!StringUtil.isEmptyOrNull(waitpos)) {
                statusInfo.waitspos = gson.fromJson(waitpos, new TypeToken<HashMap<String, ArrayList<MicStatusInfo.User>>>() {
                }.getType());
            }
            if (activity != null) {
                activity.onMicStatusChange(statusInfo);
            }
            if (attached) {
                applyMicStatus(statusInfo);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Copies the data array's entries as strings, in array order, for the seat values.
     */
    private void handleMicValue(JSONObject object) {
        JSONArray datas = object.optJSONArray("data");

        MicValueInfo valueInfo = new MicValueInfo();

        try {
            ArrayList<String> ds = new ArrayList<>();
            // A frame without a data array throws here, and the catch below drops the update.
            int size2 = datas.length();
            for (int i = 0; i < size2; i++) {
                String data = datas.optString(i);
                ds.add(data);
            }
            valueInfo.values = ds;
            if (activity != null) {
                activity.onMicValueChange(valueInfo);
            }
            if (attached) {
                applyMicValue(valueInfo);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Also called for every welcome frame, passing the onetoone_user value through even when it is
     * empty.
     */
    private void handleOtoRemoteUser(JSONObject object) {
        if (activity == null) {
            return;
        }
        String onetoone_user = object.optString("onetoone_user");
        activity.onOtoRemoteUser(onetoone_user);
    }

    /**
     * Only the balance field reaches the screen.
     */
    private void handlePaySuccess(JSONObject object) {
        if (activity == null) {
            return;
        }
        ShowPaySuccessInfo info = new ShowPaySuccessInfo();
        String balance = object.optString("balance");
        info.balance = balance;
        activity.onShowPaySuccess(info);
    }

    /**
     * Handles a user entering. The data field is itself a JSON string parsed into WelcomInfo. The
     * room and guest counts and the fate request are handled after that parse, so they run even
     * when it fails.
     */
    private void handleWelcome(JSONObject object) {
        final String from = object.optString("source");
        String nickname = object.optString("nickname");
        String welcomestr = object.optString("data");
        String People = object.optString("totalpeople");//房间人数
        String Gubin = object.optString("guibin_num");//贵宾人数
        String img = object.optString("uimg");
        String imgh = object.optString("uimgh");
        String othoUser = object.optString("onetoone_user");
        int fateUser = object.optInt("fateUser");
        int onetoone = object.optInt("onetoone");
        JSONObject topinfo = object.optJSONObject("topinfo");

        try {
            Gson gson = new Gson();
            Type type = new TypeToken<WelcomInfo>() {
            }.getType();
            // If data is missing or is not valid JSON, Gson either throws or returns null and the
            // next setter throws. Either way the catch logs it, and only the welcome display is
            // skipped.
            WelcomInfo welcomInfo = gson.fromJson(welcomestr, type);
            welcomInfo.setImg(img);
            welcomInfo.setImgh(imgh);
            welcomInfo.source = from;
            welcomInfo.onetoone = onetoone;

            if (topinfo != null) {
                TopInfo topInfo = new TopInfo();
                topInfo.msg = topinfo.optString("msg");
                topInfo.top = topinfo.optString("top");
                welcomInfo.setTopinfo(topInfo);
            }

            if (activity != null) {
                activity.onSomeOneConnected(welcomInfo);
            }
            if (attached) {
                showWelcome(welcomInfo);
            }


        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        // Counts are forwarded only when present, so a welcome without them leaves the previous
        // figures on screen.
        if (!StringUtil.isEmptyOrNull(People)) {
            if (activity != null) {
                activity.onViewerCountChanged(People);
            }
        }
        if (!StringUtil.isEmptyOrNull(Gubin)) {
            if (activity != null) {
                activity.onGuiBinCountChanged(Gubin);
            }
        }
        // With fateUser 1 and the isFromUser preference set, the client asks the server to start
        // the fate flow by sending fate_user_apply.
        if (fateUser == 1) {
            boolean isFromUser = (Boolean) PrefUtil.get("isFromUser", false);
            if (isFromUser) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action2", "fateUser");
                    jsonObject.put("action", "fate_user_apply");
                } catch (JSONException e) {

                }

                String sendStr = jsonObject.toString();
                socket.send(sendStr);

                Log.d(TAG, "send_msg: ->" + sendStr);
            }
        }

    }

    /**
     * Uses auth -1, so the text also enters the message list when attached, unlike auth 1 server
     * alerts.
     */
    private void showAlertText(String msg) {
        AlertInfo info = new AlertInfo();
        info.setMsg(msg);
        info.auth = -1;
        if (activity != null) {
            activity.onGetAlertMsg(info);
        }
        if (attached) {
            showAlert(info);
        }

    }

    /**
     * Local verbose text. It goes to the activity and, when attached, to the message list.
     */
    private void showVerboseText(String text) {
        VerboseInfo verboseInfo = new VerboseInfo();
        verboseInfo.setMsg(text);
        if (activity != null) {
            activity.onGetVerboseMsg(verboseInfo);
        }
        if (attached) {
            showVerbose(verboseInfo);
        }
    }

    /**
     * beginPayMode uses mode "1" and handleBeginShowPayMode uses mode "2"; both reach the same
     * activity callback with the price.
     */
    private void handleBeginPayMode(String price) {
        if (activity == null) {
            return;
        }
        BeginPayInfo info = new BeginPayInfo();
        info.mode = "1";
        info.setPrice(price);
        activity.onBeginPayMode(info);
    }

    private void handleBeginShowPayMode(String price) {
        if (activity == null) {
            return;
        }
        BeginPayInfo info = new BeginPayInfo();
        info.mode = "2";
        info.setPrice(price);
        activity.onBeginPayMode(info);
    }

    /**
     * Forwards the server's pos value unchanged; handleMicUnlock does the same for unlocking.
     */
    private void handleMicLock(String pos) {
        if (activity == null) {
            return;
        }
        activity.onMicLock(pos);
    }

    private void handleMicUnlock(String pos) {
        if (activity == null) {
            return;
        }
        activity.onMicUnLock(pos);
    }

    /**
     * Entry point for every text frame. The frame is parsed twice: once by Gson into the extra
     * data shared by several handlers, and once as a JSONObject for routing.
     */
    private void handleRawMessage(String message) {
        Log.d(TAG, "onMessage--->" + message);
        CostumFlyMsgExtra extra = null;
        try {
            Gson gson = new Gson();
            // extra stays null when this parse fails. The HBF, announce and richTxt paths
            // dereference extra, so those frames must parse here.
            extra = gson.fromJson(message, CostumFlyMsgExtra.class);
        } catch (Exception e1) {
            Log.e(TAG, e1.toString(), e1);
        }

        try {
            JSONObject jsonObject = new JSONObject(message);
            // The 9l, 9t, 9b and 9r values are copied into extra by hand after the Gson pass.
            if (extra != null) {
                String nl = jsonObject.optString("9l");
                extra.setNl(nl);
                String nt = jsonObject.optString("9t");
                extra.setNt(nt);
                String nb = jsonObject.optString("9b");
                extra.setNb(nb);
                String nr = jsonObject.optString("9r");
                extra.setNr(nr);
            }
            // Only the first matching action2 branch runs. An unknown action2 runs no branch, and
            // control still reaches the action check further down.
            String action2 = jsonObject.optString("action2");
            if ("infoAlert".equals(action2)) {
                handleAlert(jsonObject);
            } else if ("remindbalance".equals(action2)) {
                handleRemindBalance(jsonObject);
            } else if ("userInfoUpdate".equals(action2)) {
                String action = jsonObject.optString("action");
                String data = jsonObject.optString("data");
                dispatchTypedMsg(action, data, extra);
            } else if ("alluserInfoUpdate".equals(action2)) {
                String action = jsonObject.optString("action");
                String msg = jsonObject.optString("msg");
                dispatchTypedMsg(action, msg, extra);
            } else if ("sendGiftResult".equals(action2)) {
                handleSendGiftResult(jsonObject, extra, message);
            } else if ("welcome".equals(action2)) {
                handleWelcome(jsonObject);
                // A welcome frame also carries the one-to-one remote user, so it feeds two
                // handlers.
                handleOtoRemoteUser(jsonObject);
            } else if ("sendGiftFail".equals(action2)) {
                String msg = jsonObject.optString("msg");
                handleSendGiftFail(msg);
            } else if ("kickOut".equals(action2)) {
                String code = jsonObject.optString("code");
                String msg = jsonObject.optString("msg");
                handleKickOut(code, msg);
            } else if ("getPrivateMessage".equals(action2)) {
                String from = jsonObject.optString("chatuserinfo");
                String msg = jsonObject.optString("msg");
                String font = jsonObject.optString("font");
                handlePrivateMessage(from, msg, font);
            } else if ("sendKickbackFail".equals(action2)) {
                String r = jsonObject.optString("r");
                handleDianZanFailure(r);
            } else if ("blockIP".equals(action2)) {
                onBlockIp();
            } else if ("switchChat".equals(action2)) {
                handleSwitchChat();
            } else if ("bye".equals(action2)) {
                String userid = jsonObject.optString("userid");
                String usernumber = jsonObject.optString("usernumber");
                String totalpeople = jsonObject.optString("totalpeople");
                String guibin_num = jsonObject.optString("guibin_num");
                handleBye(userid, usernumber, totalpeople, guibin_num);
            } else if ("someoneSitdown".equals(action2)) {

            } else if ("getMessage".equals(action2)) {
                handleGetMessage(jsonObject);
            } else if ("richTxt".equals(action2)) {
                handleRichTxt(jsonObject, extra);
            } else if ("kickbackResult".equals(action2)) {
                String r = jsonObject.optString("r");
                String img = jsonObject.optString("uimg");
                String imgh = jsonObject.optString("uimgh");
                String state = jsonObject.optString("state");
                handleSkk(r, img, imgh, state);
            } else if ("giftAnnounce".equals(action2)) {

            } else if ("announce".equals(action2)) {
                String r = jsonObject.optString("msg");
                String state = jsonObject.optString("state");
                handleServiceMsg(r, extra, state);
            } else if ("beginPayMode".equals(action2)) {
                String money = jsonObject.optString("money");
                handleBeginPayMode(money);
            } else if ("beginShowPayMode".equals(action2)) {
                String money = jsonObject.optString("money");
                handleBeginShowPayMode(money);
            } else if ("showPaySuccess".equals(action2)) {
                handlePaySuccess(jsonObject);
            } else if ("endPayMode".equals(action2)) {
                handleEndPayMode();
            } else if ("ping".equals(action2)) {
                sendPing();
            } else if ("guard_ok".equals(action2)) {
                validatePkUsers(jsonObject);
            } else if ("wan_toshow".equals(action2)) {
                String id = jsonObject.optString("id");
                String title = jsonObject.optString("title");
                String introduce = jsonObject.optString("introduce");
                String money = jsonObject.optString("money");
                String nickname = jsonObject.optString("nickname");
                String userid = jsonObject.optString("userid");
                String avatar = jsonObject.optString("avatar");
                handleWanApply(id, title, introduce, money, nickname, userid, avatar);
            } else if ("wan_jujue".equals(action2)) {
                String msg = jsonObject.optString("msg");
                String title = jsonObject.optString("title");
                String money = jsonObject.optString("money");
                handleWanRefuse(msg, title, money);
            } else if ("gamewintip".equals(action2)) {
                String id = jsonObject.optString("id");
                String img = jsonObject.optString("img");
                String price = jsonObject.optString("price");
                handleGameWin(id, img, price);
            } else if ("pk_fromzhubo".equals(action2)) {
                onPkFromZhubo(jsonObject);
            } else if ("luandou_pk_fromzhubo".equals(action2)) {
                // The luandou variant adds pk_type to the same JSON before going to the shared
                // handler, so one handler serves both kinds.
                jsonObject.put("pk_type", LUANDOU_PK_TYPE);
                onPkFromZhubo(jsonObject);
            } else if ("pk_start".equals(action2)) {
                // Each _pc variant reuses the same handler, with the legacy flag set to true.
                onPkStart(jsonObject, false);
            } else if ("pk_start_pc".equals(action2)) {
                onPkStart(jsonObject, true);
            } else if ("pk_end".equals(action2)) {
                onPkEnd(jsonObject, false);
            } else if ("pk_end_pc".equals(action2)) {
                onPkEnd(jsonObject, true);
            } else if ("pk_value".equals(action2)) {
                onPkValue(jsonObject);
            } else if ("pk_value_pc".equals(action2)) {
                onPkValue(jsonObject);
            } else if ("pk_over".equals(action2)) {
                onPkOver();
            } else if ("microom_on_apply".equals(action2)) {
                String from_usernumber = jsonObject.optString("from_usernumber");
                String from_nickname = jsonObject.optString("from_nickname");
                String from_userid = jsonObject.optString("from_userid");
                handleMicApply(from_usernumber, from_nickname, from_userid);
            } else if ("microom_status".equals(action2)) {
                handleMicStatus(jsonObject);
            } else if ("microom_value".equals(action2)) {
                handleMicValue(jsonObject);
            } else if ("microom_lock".equals(action2)) {
                String pos = jsonObject.optString("pos");
                handleMicLock(pos);
            } else if ("microom_unlock".equals(action2)) {
                String pos = jsonObject.optString("pos");
                handleMicUnlock(pos);
            } else if ("microom_uservoice".equals(action2)) {
                String pos = jsonObject.optString("pos");
                String from_usernumber = jsonObject.optString("from_usernumber");
                String voice = jsonObject.optString("voice");
                handleMicVoice(pos, from_usernumber, voice);
            } else if ("microom_mute".equals(action2)) {
                String pos = jsonObject.optString("pos");
                String mute = jsonObject.optString("mute");
                handleMicMute(pos, mute);
            } else if ("onetoone_video".equals(action2)) {
                handleOtoVideo(jsonObject);
            } else if ("onetoone_start".equals(action2)) {
                handleOtoStart();
            } else if ("onetoone_time_tip".equals(action2)) {
                handleOtoTimeTip(jsonObject);
            } else if ("updateTopUser".equals(action2)) {
                handleTopUser(jsonObject);
            } else if ("user_lianmai_apply".equals(action2)) {
                String from_usernumber = jsonObject.optString("from_usernumber");
                String userid = jsonObject.optString("from_userid");
                String from_avatar_update_time = jsonObject.optString("from_avatar_update_time");

                String from_nickname = jsonObject.optString("from_nickname");
                handleLianMaiApply(from_usernumber, userid, from_avatar_update_time, from_nickname);
            } else if ("team_pk_ready".equals(action2)) {
                handleTeamPkReady();
            } else if ("team_pk_start".equals(action2)) {
                onTeamPkStart(jsonObject);
            } else if ("team_pk_value".equals(action2)) {
                onTeamPkValue(jsonObject);
            } else if ("danger_user".equals(action2)) {
                onDangerUser(jsonObject);
            } else if ("kill_micuser".equals(action2)) {
                onKillMicUser(jsonObject);
            } else if ("weapon_levelup".equals(action2)) {
                onWeaponLevelUp(jsonObject);
            } else if ("skill_levelup".equals(action2)) {
                onSkillLevelUp(jsonObject);
            } else if ("resurgence".equals(action2)) {
                onResurgence(jsonObject);
            } else if ("team_pk_addtime".equals(action2)) {
                onTeamPkAddtime(jsonObject);
            } else if ("apply_addtime".equals(action2)) {
                onApplyAddtime(jsonObject);
            } else if ("team_pk_end".equals(action2)) {
                onTeamPkEnd(jsonObject);
            } else if ("team_pk_info".equals(action2)) {
                onTeamPkInfo(jsonObject);
            } else if ("team_pk_myteam".equals(action2)) {
                onTeamPkMyTeam(jsonObject);
            } else if ("team_pk_over".equals(action2)) {
                handleTeamPkOver();
            } else if ("marry_ready".equals(action2)) {
                handleMarryReady();
            } else if ("start_marry".equals(action2)) {
                handleMarryStart();
            } else if ("choose_lover".equals(action2)) {
                handleLoverChoose(jsonObject);
            } else if ("marry_mvp".equals(action2)) {
                handleMarryMvp(jsonObject);
            } else if ("result_public".equals(action2)) {
                handleMarryLoveResult(jsonObject);
            } else if ("marry_add_value".equals(action2)) {
                handleMarryLoverValue(jsonObject);
            } else if ("end_marry".equals(action2)) {
                handleMarryEnd(jsonObject);
            } else if ("marry_over".equals(action2)) {
                handleMarryOver();
            } else if ("change_video_status".equals(action2)) {
                handleRoomVideoCover(jsonObject);
            } else if ("merry_choose_status".equals(action2)) {
                handleMarryChooseStatus(jsonObject);
            } else if ("emcee_apply".equals(action2)) {
                handleZhuChiApply(jsonObject);
            } else if ("emcee_change".equals(action2)) {
                handleZhuChiChange(jsonObject);
            } else if ("emcee_cancel".equals(action2)) {
                handleZhuChiXiaMai();
            } else if ("PushAdd".equals(action2)) {
                handlePushAdd(jsonObject);
            } else if ("change_room_title".equals(action2)) {
                handleRoomSetting(jsonObject);
            } else if ("change_room_type".equals(action2)) {
                handleVoiceType(jsonObject);
            } else if ("create_secret_room".equals(action2)) {
                handleSecretRoomCreated(jsonObject);
            } else if ("change_room_bg".equals(action2)) {
                handleRoomBg(jsonObject);
            } else if ("new_avatar_rb".equals(action2)) {
                handleAvatarRb(jsonObject);
            } else if ("reset_pic_banner".equals(action2)) {
                handleRoomAdv(jsonObject);

            }
            /* 不管什么类型的消息，都比较另一个值 */
            String action = jsonObject.optString("action");
            // fateUserApply is answered automatically with an agree. fateUserSuccess posts
            // ShangMaiData, and both fateUserTimeOut and fateUserEnd post XiaMaiData on EventBus.
            if ("fateUserApply".equals(action)) {
                sendFateAgree();
            } else if ("fateUserSuccess".equals(action)) {
                EventBus.getDefault().post(new ShangMaiData());
            } else if ("fateUserTimeOut".equals(action)) {
                EventBus.getDefault().post(new XiaMaiData());
            } else if ("fateUserEnd".equals(action)) {
                EventBus.getDefault().post(new XiaMaiData());
            }
        } catch (JSONException e) {
            // A frame that is not valid JSON, or a put that fails, is logged and skipped. Work
            // already done by a handler for this frame stays in effect.
            Log.e(TAG, e.toString(), e);
        }


    }

    /**
     * A msg of "1" is replaced by the localized gift error text, and any other msg is shown as the
     * server sent it.
     */
    private void handleSendGiftFail(String msg) {
        if (activity == null) {
            return;
        }
        if (msg.equals("1")) {
            showAlertText(activity.getResources().getString(R.string.room_tip_error_gift));
        } else {
            showAlertText(msg);
        }
    }

    private void handleGameWin(String giftid, String giftimg, String giftprice) {
        if (activity == null) {
            return;
        }
        GameWinInfo info = new GameWinInfo();
        info.setGiftid(giftid);
        info.setGiftimg(giftimg);
        info.setGiftprice(giftprice);
        activity.onGameWin(info);
    }

    private void handleWanRefuse(String msg, String title, String money) {
        if (activity == null) {
            return;
        }
        WanRefuseInfo info = new WanRefuseInfo();
        info.setMsg(msg);
        info.setTitle(title);
        info.setMoney(money);
        activity.onGetWanRefuse(info);
    }

    /**
     * Advances the cached playlist according to its play mode. Mode 0 steps forward and wraps, so
     * index 2 of 3 tracks becomes 0 and -1 becomes 0. Mode 2 keeps the index, moving only -1 to 0.
     * Mode 1 picks a random index. Any other mode leaves the index unchanged.
     */
    private void playNextMusic() {
        ArrayList<MusicPlayItem> items = MusicPlayCache.getCache(getAppContext());
        if (!ListUtil.isEmptyOrNull(items)) {
            int size = items.size();
            // One PlayListChangeData object is reused across calls and carries the old and new
            // index to the playlist listeners.
            if (playListChange == null) {
                playListChange = new PlayListChangeData();
            }
            playListChange.old_index = musicIndex;
            int playmode = MusicPlayCache.getPlayMode(getAppContext()).playmode;
            if (playmode == 0) {
                musicIndex = (musicIndex + 1) % size;
            } else if (playmode == 2) {
                if (musicIndex < 0) {
                    musicIndex = 0;
                }
            } else if (playmode == 1) {
                musicIndex = new Random().nextInt(size);
            }
            playListChange.new_index = musicIndex;
            for (int i = 0; i < size; i++) {
                MusicPlayItem item = items.get(i);
                if (i == musicIndex) {
                    item.isplaying = true;
                    final MusicLocalSelectData data = new MusicLocalSelectData();
                    data.index = i;
                    data.item = item;
                    // Without a bound screen, the service starts the track itself on its worker
                    // thread. With a screen, the selection goes out on EventBus for the screen to
                    // handle.
                    if (activity == null) {
                        getWorkerExecutor().submit(new Runnable() {
                            @Override
                            public void run() {
                                playLocalMusic(data);
                            }
                        });
                    } else {
                        EventBus.getDefault().post(data);
                    }
                } else {
                    // Every other track is marked not playing, so at most one item carries the
                    // playing flag.
                    item.isplaying = false;
                }
            }
            // Posted and saved after the loop, so the listeners and the cache both see the final
            // flags.
            EventBus.getDefault().post(playListChange);
            MusicPlayCache.saveCache(getAppContext(), items);
        }


    }

    private void handleMicApply(String usernumber, String nickname, String userid) {
        if (activity == null) {
            return;
        }
        MicApplyInfo info = new MicApplyInfo();
        info.usernumber = usernumber;
        info.username = nickname;
        info.from_userid = userid;
        activity.onMicApply(info);
    }

    /**
     * Starts from false on every call, so a true left from a previous room is never kept. Once a
     * socket exists, wsUrl and roomNumber must be set, since they are compared with equals.
     */
    private void refreshAttached() {
        attached = false;
        if (socket != null && wsUrl.equals(lastWsUrl) && roomNumber.equals(lastRoomNumber)) {
            attached = true;
        }
    }

    private void handleMicVoice(String pos, String from_usernumber, String voice) {
        if (activity == null) {
            return;
        }
        activity.onMicVoice(pos, from_usernumber, "1".equals(voice));
    }

    @Nullable
    public static RoomService getInstance() {
        return instance;
    }

    /**
     * True only when the local user holds a seat according to a controller. The pending controller
     * wins over the current one, and having neither gives false.
     */
    private boolean isMicAllowed() {
        if (pendingMicController != null) {
            return pendingMicController.isSelfOnMic();
        }
        if (micController != null) {
            return micController.isSelfOnMic();
        }
        return false;
    }

    /**
     * One draft is created lazily and reused by every socket this service opens.
     */
    private ChatWebSocketDraft getDraft() {
        if (draft == null) {
            draft = new ChatWebSocketDraft();
        }
        return draft;
    }

    /**
     * Created lazily and reused, so the flags set on it survive socket replacements. The same
     * object is the task the heartbeat scheduler runs.
     */
    private RoomHeartbeat ensureHeartbeat() {
        if (heartbeat == null) {
            heartbeat = new RoomHeartbeat(this);
        }
        return heartbeat;
    }

    /**
     * Handles a server kick. attached is cleared first because stopConnection returns without
     * closing while attached. The service stops itself whether or not a screen is bound.
     */
    private void handleKickOut(String code, String From) {
        setAttached(false);
        stopConnection();
        if (activity != null) {
            KickOutInfo info = new KickOutInfo();
            info.setCode(code);
            String key;
            // The server text wins, and an empty text falls back to the localized kick message.
            if (!StringUtil.isEmptyOrNull(From)) {
                key = From;
            } else {
                key = activity.getResources().getString(R.string.room_tip_kick);
            }
            info.setMsg(key);

            // Tag 1 and tag 2 mark the two named codes. Every other code, onetoone_refuse
            // included, gets tag 0.
            if ("no_guizu".equals(code)) {
                info.setTag(1);
            } else if ("sfm_user_no_money".equals(code)) {
                info.setTag(2);
            } else if ("onetoone_refuse".equals(code)) {
                info.setTag(0);
            } else {
                info.setTag(0);
            }

            activity.onKickOut(info);
        }
        stopSelf();
    }

    private void handleEndPayMode() {
        if (activity == null) {
            return;
        }
        activity.onEndPayMode();
    }

    /**
     * A mute of "1" means muted and anything else means unmuted, both for the activity and for the
     * seat status written while attached.
     */
    private void handleMicMute(String pos, String mute) {
        if (activity != null) {
            activity.onMicMute(pos, "1".equals(mute));
        }
        if (attached) {
            applySeatStatus(pos, "1".equals(mute));
        }
    }

    private void handleOtoStart() {
        if (activity == null) {
            return;
        }
        activity.onOTOStart(null);
    }

    private void handleRoomConnectClosed() {
        if (activity == null) {
            return;
        }
        activity.onRoomConnectClosed();
    }

    /**
     * Lazily creates one single-thread executor, so music starts and RTC joins run one at a time
     * in submission order. onDestroy drops it, and a later call builds a new one.
     */
    private ExecutorService getWorkerExecutor() {
        if (workerPool == null) {
            workerPool = Executors.newSingleThreadExecutor();
        }
        return workerPool;
    }

    /**
     * Senders in this class follow one shape: nothing is sent unless the socket exists and is
     * open. The empty catch only satisfies the checked exception, since put with a literal key and
     * a String value does not throw.
     */
    private void sendPing() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "ping");
            } catch (JSONException e) {
            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    /**
     * Sent automatically when a fateUserApply action arrives, with position agree.
     */
    public void sendFateAgree() {
        JSONObject object = new JSONObject();
        try {
            object.put("action2", "fateUser");
            object.put("action", "fate_user_agree");
            object.put("position", "agree");
        } catch (JSONException e) {
        }
        String s = object.toString();
        socket.send(s);
        Log.d(TAG, "send_msg: ->" + s);
    }

    private void handleSwitchChat() {
        if (activity != null) {
            activity.onSwitchChat();
        }
    }

    /**
     * Parses the room type and the microom_auth array. An absent or empty array gives an empty
     * list rather than null.
     */
    public void handleVoiceType(JSONObject data) {
        lastVoiceTypeJson = data;
        VoiceTypeInfo typeInfo = new VoiceTypeInfo();
        typeInfo.type = data.optString("type");
        JSONArray authss = data.optJSONArray("microom_auth");

        ArrayList<String> ms = new ArrayList<>();
        if (authss != null && authss.length() != 0) {
            int size = authss.length();
            for (int i = 0; i < size; i++) {
                String auth = authss.optString(i);
                ms.add(auth);
            }
        }
        typeInfo.auths = ms;

        if (activity != null) {
            activity.onVoiceTypeChange(typeInfo);
        }
        if (attached) {
            applyVoiceType(typeInfo);
        }
    }

    public void handleZhuChiApply(JSONObject data) {
        if (activity == null) {
            return;
        }
        String userid = data.optString("userid");
        String nickname = data.optString("nickname");
        ZhuChiApplyInfo chiInfo = new ZhuChiApplyInfo();
        chiInfo.userid = userid;
        chiInfo.nickname = nickname;
        activity.onGetZhuChiApply(chiInfo);

    }

    public void handleZhuChiChange(JSONObject data) {
        if (activity == null) {
            return;
        }
        String userid = data.optString("userid");
        String nickname = data.optString("nickname");
        ZhuChiInfo chiInfo = new ZhuChiInfo();
        chiInfo.userid = userid;
        chiInfo.nickname = nickname;
        activity.onZhuChiChange(chiInfo);
    }

    /**
     * The text is sent as given, addressed to ALL. sendMsg encodes emoji before calling this.
     */
    public void sendPublicMessage(String data) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "sendMessage");
                object.put("to", "ALL");
                object.put("msg", data);

            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    /**
     * These setters feed sendIntoRoom, and wsUrl and roomNumber also feed joinRoom and connect, so
     * all of them must be set before joining.
     */
    public void setNickname(String value) {
        nickname = value;
    }

    public void setWsUrl(String value) {
        wsUrl = value;
    }

    public void setRoomNumber(String value) {
        roomNumber = value;
    }

    public void setToken(String value) {
        token = value;
    }

    public void setUserId(String value) {
        userId = value;
    }

    public void setUserNumber(String value) {
        userNumber = value;
    }

    public void setSource(String value) {
        source = value;
    }

    /**
     * Sends the into frame that registers this user in the room. onOpen calls it on every open, so
     * each reconnect joins again. A set isFromUser preference switches to the one-to-one form
     * instead.
     */
    public void sendIntoRoom() {
        boolean isFromUser = (Boolean) PrefUtil.get("isFromUser", false);
        boolean isFromHome = (Boolean) PrefUtil.get("isFromhome", false);
        if (isFromUser) {
            sendIntoRoomOneToOne();
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "into");
                object.put("roomnumber", roomNumber);
                object.put("nickname", nickname);
                object.put("token", token);
                object.put("usernumber", userNumber);
                object.put("userid", userId);
                object.put("botinfo", "");
                object.put("chatuserinfo", "");
                object.put("version", "1");

                // fateOneToOne is 1 only when the isFromhome preference is set, and 0 otherwise.
                if (isFromHome) {
                    object.put("fateOneToOne", 1);
                } else {
                    object.put("fateOneToOne", 0);
                }

                if (!StringUtil.isEmptyOrNull(source)) {
                    object.put("source", source);
                }
                // The onetoone key is added only when oneToOne is set, and the call and voice
                // flags are optional extras on top of it.
                if (oneToOne) {
                    object.put("onetoone", "1");
                    if (oneToOneCall) {
                        object.put("onetoone_call", "1");
                    }
                    if (oneToOneVoice) {
                        object.put("onetoone_voice", "1");
                    }
                }
                String s = object.toString();
                socket.send(s);

                // The preference is cleared after the send, so only this join carries fateOneToOne
                // 1 and a later reconnect sends 0.
                PrefUtil.put("isFromhome", false);
                // the token stays out of the log
                object.remove("token");
                Log.d(TAG, "send_msg: ->" + object.toString());
            } catch (JSONException e) {
                Log.e(TAG, e.toString(), e);
            }
        }

    }

    /**
     * The same join fields as sendIntoRoom, with onetoone "2", but without source, fate or call
     * flags.
     */
    public void sendIntoRoomOneToOne() {
        JSONObject object = new JSONObject();
        try {
            object.put("action2", "into");
            object.put("roomnumber", roomNumber);
            object.put("nickname", nickname);
            object.put("token", token);
            object.put("usernumber", userNumber);
            object.put("userid", userId);
            object.put("botinfo", "");
            object.put("chatuserinfo", "");
            object.put("version", "1");
            object.put("onetoone", "2");
            String s = object.toString();
            socket.send(s);
            // the token stays out of the log
            object.remove("token");
            Log.d(TAG, "send_msg: ->" + object.toString());
        } catch (JSONException e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * Does nothing until setAudioPanel has supplied a panel; hidePanel follows the same rule.
     */
    public void showPanel() {
        if (audioPanel == null) {
            return;
        }
        audioPanel.show();
    }

    /**
     * A bare start_marry command with no other keys; the marry_ready, marry_end and marry_over
     * senders share this shape.
     */
    public void sendStartMarry() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "start_marry");
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    public void sendStartSecretChat() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "start_secret_chat");
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    /**
     * Clears attached first, so a stopConnection after this really closes the socket. It then
     * stops the float service and removes its view, but only if a float was started.
     */
    public void stopFloat() {
        attached = false;
        isCurrentRoom();
        if (floatContext != null) {
            Intent intent = new Intent(floatContext, AudioRoomFloatService.class);
            floatContext.stopService(intent);
            AudioRoomFloatHelper.removeFloatView(floatContext);
        }
        floatContext = null;
    }

    /**
     * pwdstatus "-1" here and "1" in sendPwdStatusOn use the same values that handleRoomSetting
     * reads back from the server.
     */
    public void sendPwdStatusOff() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "change_room_title");
                object.put("pwdstatus", "-1");
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    /**
     * Prefers the application field when it is set, and falls back to the service's own context
     * otherwise.
     */
    @Override
    public Context getApplicationContext() {
        if (application == null) {
            return super.getApplicationContext();
        }
        return application.getApplicationContext();
    }

    public void sendPwdStatusOn() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "change_room_title");
                object.put("pwdstatus", "1");
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    /**
     * Mutes the local mic on whichever engines have been set up; either one may still be null.
     */
    public void pauseAllStreams() {
        if (agoraManager != null) {
            agoraManager.muteLocalAudio(true);
        }
        if (owtHelper != null) {
            owtHelper.setMicMuted(true);
        }
    }

    /**
     * False when no admin list has been supplied.
     */
    public final boolean isAdmin(String userid) {
        return adminIds != null && adminIds.contains(userid);
    }

    public void sendEmceeCancel() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "emcee_cancel");
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendMicLock(final String pos) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "microom_lock");
                object.put("pos", pos);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    /**
     * Statuses 2 and 3 both move on to the next track, and other statuses are ignored, the same
     * rule the OWT observer applies.
     */
    @Override
    public void onAudioMixingStatus(MusicBgStatus status) {
        switch (status.status) {
            case 2:
                playNextMusic();
                break;
            case 3:
                playNextMusic();
                break;
        }
    }

    /**
     * Clears the playing and paused flags in the cached playlist at creation, so no track shows as
     * active from an earlier run.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ArrayList<MusicPlayItem> musicPlayItems = MusicPlayCache.getCache(getAppContext());
        if (!ListUtil.isEmptyOrNull(musicPlayItems)) {
            for (MusicPlayItem item : musicPlayItems) {
                item.ispause = false;
                item.isplaying = false;
            }
            MusicPlayCache.saveCache(getAppContext(), musicPlayItems);
        }
    }

    /**
     * Teardown order matters. stopFloat and setAttached(false) clear attached so stopConnection
     * really closes. The secret-chat end is sent while the socket is still open. The engines are
     * released, the destroy is posted, and instance is cleared last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopFloat();
        // shutdown refuses new tasks, and shutdownNow then interrupts the running task and drops
        // queued ones. The field is nulled so getWorkerExecutor would build a fresh pool.
        if (workerPool != null) {
            workerPool.shutdown();
            workerPool.shutdownNow();

            workerPool = null;
        }
        setAttached(false);
        if (roomType == 6) {
            sendEndSecretChat();
        }
        stopConnection();
        if (chatSender != null) {
            // In MODE_TWO the chat sender sends an invite with valid "0" and inviteType "2" for
            // the call's ticket and room before it is dropped.
            if (callMode == MODE_TWO) {
                chatSender.ticketId = ticketId;
                chatSender.roomNumber = currentRoom;
                chatSender.valid = "0";
                chatSender.inviteType = "2";
                chatSender.sendInviteAsync();
            }
            chatSender = null;
        }
        micController = null;
        if (agoraManager != null) {
            agoraManager.release();
        }
        if (owtHelper != null) {
            owtHelper.release();
        }
        activity = null;
        roomType = 0;
        RoomServiceStatus.postDestory(serviceHash);
        instance = null;

    }

    /**
     * A bound external listener takes every error. Only when none is set does the service send
     * video_stop itself.
     */
    @Override
    public void onError(int i, int i1, int i2) {
        if (externalErrorListener != null) {
            externalErrorListener.onError(i, i1, i2);
            return;
        }
        sendVideoStop();
    }

    @Override
    public void onInfo(int i, int i1, int i2) {
        if (externalInfoListener != null) {
            externalInfoListener.onInfo(i, i1, i2);
        }
    }

    /**
     * Acts only on the entry with uid "0", and only while the local user holds a seat. Voice-on
     * goes out on the silent-to-speaking change and voice-off on the reverse, each only when the
     * seat position is known. handleSpeakVolume shares the speaking flag for the OWT path.
     */
    @Override
    public void onSpeakuserChange(ArrayList<SpeakUser> userArrayList) {
        speakUsers = userArrayList;
        if (isMicAllowed() && !ListUtil.isEmptyOrNull(speakUsers)) {
            for (SpeakUser user : speakUsers) {
                if ("0".equals(user.uid)) {// 本人
                    if (user.volume > 0) {
                        if (!speaking) {
                            if (getSeatIndexForNumber(userCache.usernumber) != null) {
                                sendMicVoiceOn(userCache.usernumber, getSeatIndexForNumber(userCache.usernumber));
                            }
                        }
                        speaking = true;
                    } else {
                        if (speaking) {
                            if (getSeatIndexForNumber(userCache.usernumber) != null) {
                                sendMicVoiceOff(userCache.usernumber, getSeatIndexForNumber(userCache.usernumber));
                            }
                        }
                        speaking = false;
                    }
                }
            }
        }
    }

    /**
     * The first start command makes this object the instance and posts false; later start commands
     * post true together with the hash.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The user cache is read again on every start command. The speaking logic later takes the
        // local usernumber from it.
        userCache = UserCache.getInstance().getCache();
        if (intent != null) {
            serviceHash = intent.getIntExtra("HASHCODE", 0);
        }

        if (instance != null) {
            RoomServiceStatus.postStartCommand(true, serviceHash);
        } else {
            instance = this;
            RoomServiceStatus.postStartCommand(false, serviceHash);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void sendMicMove(String pos) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "microom_move");
                object.put("pos", pos);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendMicMuteOn(final String pos) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "microom_mute");
                object.put("pos", pos);
                object.put("mute", "1");
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendMicRemoveWait(String touserid) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "microom_remove_wait");
                object.put("userid", touserid);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendMicUnlock(final String pos) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "microom_unlock");
                object.put("pos", pos);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    /**
     * Creates the heartbeat if needed, so callers never get null.
     */
    public RoomHeartbeat getHeartbeat() {
        return ensureHeartbeat();
    }

    public void setCurrentRoom(String roomNumber) {
        currentRoom = roomNumber;
    }

    /**
     * Same fallback as getApplicationContext, but it returns the Application object itself.
     */
    public Application getAppContext() {
        return application == null ? getApplication() : application;
    }

    public void setFloatName(String floatName) {
        this.floatName = floatName;
    }

    /**
     * Builds the cover list from the data array, and a frame without data is ignored. Each entry
     * pairs a room number with a cover path.
     */
    public void handleRoomVideoCover(JSONObject object) {
        if (activity == null) {
            return;
        }
        JSONArray datas = object.optJSONArray("data");
        if (datas == null) {
            return;
        }
        int length = datas.length();
        VideoCoverInfo videoCoverInfo = new VideoCoverInfo();
        ArrayList<VideoCoverInfo.VideoCover> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            VideoCoverInfo.VideoCover videoCover = new VideoCoverInfo.VideoCover();
            JSONObject jsonObject = datas.optJSONObject(i);
            String roomnumber = jsonObject.optString("roomnumber");
            String coverpath = jsonObject.optString("coverpath");
            videoCover.roomnumber = roomnumber;
            videoCover.coverpath = coverpath;
            list.add(videoCover);
        }
        videoCoverInfo.covers = list;
        activity.onRoomVideoCover(videoCoverInfo);
    }

    @Deprecated
    private void handlePkEndLegacy(JSONObject object) {
        onPkEnd(object, true);
    }

    @Deprecated
    private void handlePkStartLegacy(JSONObject object) {
        onPkStart(object, true);
    }

    /**
     * Also reached from remindbalance frames whose mode is timetip.
     */
    private void handleOtoTimeTip(JSONObject object) {
        if (activity == null) {
            return;
        }
        String time = object.optString("time");
        String remind_time = object.optString("remind_time");
        OTOTimeTipInfo info = new OTOTimeTipInfo();
        info.timeS = time;
        info.tipTimeS = remind_time;
        activity.onOTOTimeTip(info);
    }

    /**
     * A frame with no status is ignored. "on" and "off" set videoOn before the info goes to the
     * screen.
     */
    private void handleOtoVideo(JSONObject object) {
        if (activity == null) {
            return;
        }
        String status = object.optString("status");
        if (StringUtil.isEmptyOrNull(status)) {
            return;
        }
        String userid = object.optString("userid");
        OTOVideoStatusInfo info = new OTOVideoStatusInfo();
        info.userid = userid;
        if ("on".equals(status)) {
            info.videoOn = true;
        } else if ("off".equals(status)) {
            info.videoOn = false;
        }
        activity.onOTOUserVideoStatus(info);
    }

    /**
     * A null or empty users array sends null to the activity. A malformed entry is skipped and the
     * rest are kept.
     */
    private void handleTopUser(JSONObject object) {
        if (activity == null) {
            return;
        }

        JSONArray users = object.optJSONArray("users");
        if (users == null || users.length() == 0) {
            activity.onTopUserChange(null);
        } else {
            ArrayList<RoomTopUser> topUsers = new ArrayList<>();
            int size = users.length();
            for (int i = 0; i < size; i++) {
                try {
                    JSONObject json = users.getJSONObject(i);
                    RoomTopUser user = new RoomTopUser();
                    user.userid = json.optString("userid");
                    user.guard = json.optString("guard");
                    user.guizhu = json.optString("guizhu");
                    user.avatar_frame = json.optString("avatar_frame");
                    user.top3 = json.optString("top3");
                    topUsers.add(user);
                } catch (JSONException e) {
                }

            }
            activity.onTopUserChange(topUsers);
        }
    }

    /**
     * An empty mode counts as toast. Toast alerts use auth 2 and default msg2 to a localized
     * charge tip. timetip reuses handleOtoTimeTip, and other modes are ignored.
     */
    private void handleRemindBalance(JSONObject object) {
        if (activity == null) {
            return;
        }
        String mode = object.optString("mode");
        if (StringUtil.isEmptyOrNull(mode) || "toast".equals(mode)) {
            String msg = object.optString("msg");
            AlertInfo info = new AlertInfo();
            info.setMsg(msg);
            info.auth = 2;

            String user_str = object.optString("userid");
            // Only the first dash part is kept, so "12-abc" gives "12".
            info.userid = user_str.split("-")[0];
            String msg2 = object.optString("msg2");
            if (StringUtil.isEmptyOrNull(msg2)) {
                msg2 = activity.getResources().getString(R.string.alert_charge_tip_anchor);
            }
            info.msg2 = msg2;
            activity.onGetAlertMsg(info);
        } else if ("timetip".equals(mode)) {
            handleOtoTimeTip(object);

        }
    }

    public boolean isAttached() {
        return attached;
    }

    public void setOneToOneVoice(boolean oneToOneVoice) {
        this.oneToOneVoice = oneToOneVoice;
    }

    public void setOneToOne(boolean oneToOne) {
        this.oneToOne = oneToOne;
    }

    /**
     * Blank entries are dropped, and a missing or empty array ignores the frame.
     */
    public void handleMarryMvp(JSONObject object) {
        JSONArray datas = object.optJSONArray("data");
        if (datas == null) {
            return;
        }
        int length = datas.length();
        if (length <= 0) {
            return;
        }

        MarryMvpInfo marryMvpInfo = new MarryMvpInfo();
        ArrayList<String> mvps = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            String s = datas.optString(i);
            if (!StringUtil.isEmptyOrNull(s)) {
                mvps.add(s);
            }
        }
        marryMvpInfo.mvps = mvps;
        if (activity != null) {
            activity.onMarryMvpInfo(marryMvpInfo);
        }
        if (attached) {
            applyMarryMvp(marryMvpInfo);
        }

    }

    /**
     * Pairs missing either user id are skipped. Unlike the mvp handler, an empty array still
     * dispatches an empty result.
     */
    public void handleMarryLoveResult(JSONObject object) {
        JSONArray datas = object.optJSONArray("data");
        if (datas == null) {
            return;
        }
        int length = datas.length();

        MarryLoveResultInfo loveResultInfo = new MarryLoveResultInfo();
        ArrayList<MarryLoveResultInfo.LoverInfo> loverInfos = new ArrayList<>();

        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = datas.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            String id_a = jsonObject.optString("userid");
            if (StringUtil.isEmptyOrNull(id_a)) {
                continue;
            }
            String id_b = jsonObject.optString("love_userid");
            if (StringUtil.isEmptyOrNull(id_b)) {
                continue;
            }
            String gender_a = jsonObject.optString("gender");
            String gender_b = jsonObject.optString("love_gender");
            MarryLoveResultInfo.UserInfo userA = new MarryLoveResultInfo.UserInfo();
            userA.userid = id_a;
            userA.gender = gender_a;
            MarryLoveResultInfo.UserInfo userB = new MarryLoveResultInfo.UserInfo();
            userB.userid = id_b;
            userB.gender = gender_b;
            MarryLoveResultInfo.LoverInfo loverInfo = new MarryLoveResultInfo.LoverInfo();
            loverInfo.userA = userA;
            loverInfo.userB = userB;
            loverInfos.add(loverInfo);
        }
        loveResultInfo.lovers = loverInfos;

        if (activity != null) {
            activity.onMarryLoverResult(loveResultInfo);
        }
        if (attached) {
            applyMarryLoveResult(loveResultInfo);
        }


    }

    /**
     * A missing img_list makes Gson return null, which becomes an empty list so the screen gets a
     * list it can clear. Bad JSON is logged and ignored.
     */
    public void handleRoomAdv(JSONObject data) {
        if (activity == null) {
            return;
        }
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<RoomAdv>>() {
            }.getType();
            ArrayList<RoomAdv> list = gson.fromJson(data.optString("img_list"), type);
            if (list == null) {
                list = new ArrayList<>();
            }
            activity.onRoomAdvChange(list);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    public void joinRoom() {
        // attached becomes true only when wsUrl and roomNumber both equal the values of the
        // previous join and its socket is still kept. Joining the same room again therefore keeps
        // the live connection, while a different room falls through and reconnects.
        refreshAttached();
        if (attached) {
            return;
        }
        // Stored before connecting, so the next joinRoom compares against this join.
        lastWsUrl = wsUrl;
        lastRoomNumber = roomNumber;
        // Any old socket is closed and nulled first. connect builds a new socket, with the new
        // URL, only when socket is null.
        stopConnectionBackground();
        // Cleared so the new socket's callbacks are handled. The heartbeat is then reset to
        // sending, with a fresh activity time.
        stopping = false;
        setSocketFlag(false);
        ensureHeartbeat().setConnected(false);
        ensureHeartbeat().setSuspended(false);
        ensureHeartbeat().setLastActivity(DateUtil.getCurrentMS());
        ensureHeartbeat().setSending(true);
        connect();
    }

    /**
     * While attached it returns at once, so a floating or kept room keeps its socket.
     */
    public void stopConnection() {
        if (attached) {
            return;
        }
        // stopping is set before closing, so the close callback and any late open are ignored.
        stopping = true;
        ensureHeartbeat().setSending(false);
        ensureHeartbeat().setConnected(false);
        ensureHeartbeat().setSuspended(false);
        stopConnectionBackground();
        if (heartbeatScheduler != null) {
            // Shutting down stops the scheduled heartbeat, and nulling the field lets a later
            // connect schedule a new one.
            heartbeatScheduler.shutdown();
            heartbeatScheduler = null;
        }
    }

    public void setExpectedRoom(String roomNumber) {
        expectedRoom = roomNumber;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void hidePanel() {
        if (audioPanel == null) {
            return;
        }
        audioPanel.hide();

    }

    /**
     * Only r values starting with SKK are handled. Fields split on the literal ",|": the first is
     * SKK followed by the room number, so "SKK123" gives room "123"; then come user id, name and
     * level.
     */
    private void handleSkk(String r, String img, String imgh, String state) {
        if (r.indexOf(SKK_TYPE) == 0) {
            String[] splits = r.split(",\\|");
            SKKInfo skkInfo = new SKKInfo();
            skkInfo.setRoomnumber(splits[0].substring(3));
            skkInfo.setUserid(splits[1]);
            skkInfo.setName(splits[2]);
            skkInfo.setLevel(splits[3]);
            skkInfo.setImg(img);
            skkInfo.setImgh(imgh);
            skkInfo.setState(state);

            if (activity != null) {
                activity.onSomeOneDianZan(skkInfo);
            }
            if (attached) {
                showHeart(skkInfo);
            }
        }
    }

    private void handleLianMaiApply(String usernumber, String userid, String avatar_update_time, String nickname) {
        if (activity == null) {
            return;
        }
        UserLianMaiApplyInfo info = new UserLianMaiApplyInfo();
        info.userid = userid;
        info.usernumber = usernumber;
        info.nickname = nickname;
        info.update_avatar_time = avatar_update_time;
        activity.onUserLianMaiApply(info);
    }

    /**
     * Takes the shared manager for this context and keeps it for music, muting and release.
     */
    public AgoraStreamerManager initAgora() {
        agoraManager = AgoraStreamerManager.getInstance(getApplicationContext());
        return agoraManager;
    }

    /**
     * Requires initAgora first. Registers this service for streamer info, streamer errors and
     * engine events.
     */
    public void bindAgoraStreamer() {
        agoraManager.getStreamer().setOnInfoListener(this);
        agoraManager.getStreamer().setOnErrorListener(this);
        agoraManager.setListener(this);
    }

    public void sendTeamPkReady() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "team_pk_ready");
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendPublicResult() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "public_result");
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    /**
     * The list is stored as given, and isAdmin reads it on each call.
     */
    public void setAdminIds(ArrayList<String> adminIds) {
        this.adminIds = adminIds;
    }

    public void setOneToOneCall(boolean oneToOneCall) {
        this.oneToOneCall = oneToOneCall;
    }

    public void sendMicUnmute(final String pos) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "microom_mute");
                object.put("pos", pos);
                object.put("mute", "0");
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void setFloatPic(String path) {
        this.picPath = path;
    }

    public void handleZhuChiXiaMai() {
        if (activity == null) {
            return;
        }
        activity.onZhuChiXiaMai();
    }

    /**
     * Setting true keeps the socket through stopConnection, so a caller that is leaving must clear
     * it first, as disconnect does.
     */
    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    /**
     * Tells the server the fate flow has ended, using the same fateUser frame as the apply and
     * agree messages.
     */
    public void sendFateEnd() {
        JSONObject object = new JSONObject();
        try {
            object.put("action2", "fateUser");
            object.put("action", "fate_user_end");
        } catch (JSONException e) {
        }
        String s = object.toString();
        socket.send(s);
        Log.d(TAG, "send_msg: ->" + s);
    }

    public void sendMarryOver() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "marry_over");
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    public void sendEndMsg() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "sendMessage");
                object.put("msg", END_TYPE);
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    /**
     * socket is nulled even when close throws, so the next connect always builds a fresh
     * connection.
     */
    @Override
    public void stopConnectionBackground() {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
            }
        }
        socket = null;
    }

    public void sendMicCancel(final String xiamai_usernumber) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "microom_cancel");
                object.put("xiamai_usernumber", xiamai_usernumber);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    /**
     * microom_agree with status "0"; sendMicAgree1 sends the same frame with status "1".
     */
    public void sendMicAgree0(final String from_userid) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "microom_agree");
                object.put("from_userid", from_userid);
                object.put("status", "0");
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    /**
     * Prefixes GLBSYS and the ",|" separator, the same separator the incoming record handlers
     * split on.
     */
    public void sendSysGlobal(String data) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "sendMessage");
                object.put("msg", GLBSYS_TYPE + ",|" + data);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendLianMaiAnn(final String roomNumber) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "micOpt");
                object.put("action", "lianmai_ann");
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    /**
     * Also sent when the streamer reports an error and no external error listener is set.
     */
    public void sendVideoStop() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "clientAction");
                object.put("action", "video_stop");
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    public void sendMarryReady() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "marry_ready");
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    /**
     * Binding a screen also registers it as the streamer's info and error target when it
     * implements those listeners. A null screen clears both.
     */
    public void setActivity(RoomActivity activity) {
        this.activity = activity;
        if (activity == null) {
            setExternalInfoListener(null);
            setExternalErrorListener(null);
        } else {
            if (activity instanceof KSYStreamerJava.OnInfoListener) {
                setExternalInfoListener(((KSYStreamerJava.OnInfoListener) activity));
            }
            if (activity instanceof KSYStreamerJava.OnErrorListener) {
                setExternalErrorListener(((KSYStreamerJava.OnErrorListener) activity));
            }
        }
    }

    /**
     * Sets the listener on the worker thread. Each successful publish then starts muted, and
     * resumeAudio opens the mic only for a seated user.
     */
    public void startRtcPublish() {
        getWorkerExecutor().execute(new Runnable() {
            @Override
            public void run() {
                OwtHelper.getInstance().setPublishListener(new OWTPublishListener() {
                    @Override
                    public void onPublishSuccess(OWTPublishListener.SuccessInfo successInfo) {
                        super.onPublishSuccess(successInfo);
                        OwtHelper.getInstance().setMicMuted(true);

                    }
                });
            }
        });
    }

    /**
     * pwdstatus "-1" marks the password removed, "1" marks a new password read from pwdnew, and
     * "0" marks it unchanged; other values leave the defaults.
     */
    public void handleRoomSetting(JSONObject object) {
        if (activity == null) {
            return;
        }
        String title = object.optString("title");
        String intro = object.optString("intro");
        String pwdstatus = object.optString("pwdstatus");
        RoomSettingInfo info = new RoomSettingInfo();
        info.showtitle = title;
        info.roomprofile = intro;
        if ("-1".equals(pwdstatus)) {
            info.pwdchanged = true;
            info.pwdnew = null;
        } else if ("0".equals(pwdstatus)) {
            info.pwdchanged = false;
        } else if ("1".equals(pwdstatus)) {
            info.pwdchanged = true;
            String pwdnew = object.optString("pwdnew");
            info.pwdnew = pwdnew;
        }
        activity.onRoomSettingChange(info);
    }

    public void handleSecretRoomCreated(JSONObject object) {
        if (activity == null) {
            return;
        }
        String id = object.optString("id");
        activity.onSecretRoomCreated(id);
    }

    /**
     * The server counts seats from 1 and the controller from 0, so "3" becomes 2. A value that is
     * not a number drops the frame.
     */
    public void handleLoverChoose(JSONObject object) {
        String choose_mic_no = object.optString("choose_mic_no");
        if (StringUtil.isEmptyOrNull(choose_mic_no)) {
            return;
        }
        MarryLoverInfo marryLoverInfo = new MarryLoverInfo();
        try {
            int pos = Integer.valueOf(choose_mic_no).intValue();
            marryLoverInfo.mic_no = toZeroBased(pos);
        } catch (Exception e) {
            return;
        }
        if (activity != null) {
            activity.onSelfLoverChange(marryLoverInfo);
        }
        if (attached) {
            applyMarryLover(marryLoverInfo);
        }
    }

    public void sendPkOver() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "pk_over");
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendLianMaiAnnWithUser(final String roomNumber, final String usernumber) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "micOpt");
                object.put("action", "lianmai_ann");
                object.put("usernumber", usernumber);
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    public void sendPkFinishTimeout() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "pk_finish_timeout");
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    /**
     * Sends the target as currentOptUid, with setadmin as both action2 and action.
     */
    public void sendSetAdmin(String touserid, String uid) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "setadmin");
                object.put("action", "setadmin");
                object.put("currentOptUid", uid);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public long getLastTick() {
        return lastTick;
    }

    /**
     * The observer answers isPublishing from the seat check, feeds volume into the speaking logic,
     * and advances music on statuses 2 and 3, matching the streamer path.
     */
    public void initOwtObserver() {
        owtHelper = OwtHelper.getInstance();
        OwtHelper.getInstance().setObserver(new OWTClientObserver() {
            @Override
            public boolean isPublishing() {
                return RoomService.this.isMicAllowed();
            }

            @Override
            public void onVolumeChanged(double volume) {
                RoomService.this.handleSpeakVolume(volume);
            }

            @Override
            public void onMusicStatusChanged(OwtMusicStatus status) {
                int value = status.status;
                if (value == 2) {
                    RoomService.this.playNextMusic();
                } else if (value == 3) {
                    RoomService.this.playNextMusic();
                }
            }
        });
    }

    /**
     * While attached, the service also clears the controller's marry view itself.
     */
    public void handleMarryReady() {
        if (activity != null) {
            activity.onMarryReady();
        }
        if (attached) {
            clearMarry();
        }
    }

    /**
     * Returns at the first missing field among from, fromnickname, to and tonickname.
     */
    public void validatePkUsers(JSONObject object) {
        String from = object.optString("from");
        if (StringUtil.isEmptyOrNull(from)) {
            return;
        }
        String fromnickname = object.optString("fromnickname");
        if (StringUtil.isEmptyOrNull(fromnickname)) {
            return;
        }
        String to = object.optString("to");
        if (StringUtil.isEmptyOrNull(to)) {
            return;
        }
        String tonickname = object.optString("tonickname");
        if (StringUtil.isEmptyOrNull(tonickname)) {
            return;
        }
        String fromavatarupdatetime = object.optString("fromavatarupdatetime");
        String toavatarupdatetime = object.optString("toavatarupdatetime");
    }

    public void sendSwitchChat(String touserid, String usernumber) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "switchChat");
                object.put("userid", usernumber);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    /**
     * Counts are forwarded only when present, as in handleWelcome.
     */
    private void handleBye(String userid, String usernumber, String People, String Gubin) {

        ByeInfo byeInfo = new ByeInfo();
        byeInfo.setUserid(userid);
        byeInfo.setUsernumber(usernumber);
        if (activity != null) {
            activity.onSomeOneDisConnected(byeInfo);
        }
        if (attached) {
            showBye(byeInfo);
        }

        if (!StringUtil.isEmptyOrNull(People)) {
            if (activity != null) {
                activity.onViewerCountChanged(People);
            }
        }
        if (!StringUtil.isEmptyOrNull(Gubin)) {
            if (activity != null) {
                activity.onGuiBinCountChanged(Gubin);
            }
        }

    }

    /**
     * Each entry "1" becomes true and anything else false, in array order.
     */
    public void handleMarryChooseStatus(JSONObject object) {
        JSONArray datas = object.optJSONArray("data");
        if (datas == null) {
            return;
        }
        int length = datas.length();
        if (length <= 0) {
            return;
        }
        ArrayList<Boolean> status = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            String status_str = datas.optString(i);
            if ("1".equals(status_str)) {
                status.add(true);
            } else {
                status.add(false);
            }
        }
        if (activity != null) {
            activity.onMarryLoversStatus(status);
        }
        if (attached) {
            applyMarryLoversStatus(status);
        }

    }

    /**
     * Adds samecity "1". sendPkToZhuboNormal sends the same frame without it, and the luandou
     * variant adds type instead.
     */
    public void sendPkToZhubo(String from, String to, String time) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "pk_tozhubo");
                object.put("faqiren", from);
                object.put("jieshouren", to);
                object.put("time", time);
                object.put("samecity", "1");
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendEndPayMode() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "end_pay_mode");
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    /**
     * Same priority as isMicAllowed, and null when no controller is set.
     */
    private String getSeatIndexForNumber(String usernumber) {
        if (pendingMicController != null) {
            return pendingMicController.getMicPosition(usernumber);
        }
        if (micController != null) {
            return micController.getMicPosition(usernumber);
        }
        return null;
    }

    public void handleMarryOver() {
        if (activity != null) {
            activity.onMarryOver();
        }
        if (attached) {
            resetMarry();
        }
    }

    public void handleRoomBg(JSONObject object) {
        if (activity == null) {
            return;
        }
        String img = object.optString("img");
        activity.onRoomBGChange(img);
    }

    public void sendPrivateMessage(String to, String msg) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "sendPrivateMessage");
                object.put("to", to);
                object.put("msg", msg);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    /**
     * False when no current room is known.
     */
    public boolean isCurrentRoom() {
        if (currentRoom == null) {
            return false;
        }
        return currentRoom.equals(expectedRoom);
    }

    /**
     * Null unless attached, so a screen does not get the service's held controller after the room
     * is released.
     */
    public RoomMicController getMicController() {
        if (attached) {
            return micController;
        }
        return null;
    }

    /**
     * Same as bindAgoraStreamer, but it goes through getStreamerUnchecked.
     */
    public void bindAgoraStreamerUnchecked() {
        agoraManager.getStreamerUnchecked().setOnInfoListener(this);
        agoraManager.getStreamerUnchecked().setOnErrorListener(this);
        agoraManager.setListener(this);
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void handleMarryStart() {
        if (activity != null) {
            activity.onMarryStart();
        }
        if (attached) {
            refreshMarryView();
        }
    }

    /**
     * Opens or reopens the room socket. The heartbeat task is scheduled only when no scheduler
     * exists. A fresh WebSocketConnection is built only when socket is null; otherwise the
     * existing one reconnects.
     */
    @Override
    public void connect() {
        connectDate = DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss");
        if (heartbeatScheduler == null) {
            heartbeatScheduler = Executors.newSingleThreadScheduledExecutor();
            heartbeatScheduler.scheduleAtFixedRate(ensureHeartbeat(), HEARTBEAT_PERIOD_MS, HEARTBEAT_PERIOD_MS, TimeUnit.MILLISECONDS);
        }
        Log.d(TAG, wsUrl);
        stopping = false;
        if (socket == null) {
            try {
                // A malformed wsUrl throws here, and the catch leaves socket null.
                URI uri = new URI(wsUrl);
                socket = new WebSocketConnection(uri, getDraft()) {
                    @Override
                    public void onOpen(WebSocketHandshake handshake) {
                        Log.d(TAG, "onOpen");
                        // A stop requested while the socket was connecting wins, and the fresh
                        // socket is closed straight away.
                        if (RoomService.this.stopping) {
                            RoomService.this.stopConnectionBackground();
                            return;
                        }
                        long currentMS = DateUtil.getCurrentMS();
                        RoomService.this.openTime = DateUtil.formatDate(currentMS, "yyyy-MM-dd HH:mm:ss");
                        // The heartbeat is marked not connected and sending, with the open time as
                        // its last activity. The into frame then rejoins the room.
                        RoomService.this.ensureHeartbeat().setConnected(false);
                        RoomService.this.ensureHeartbeat().setLastActivity(currentMS);
                        RoomService.this.ensureHeartbeat().setSending(true);
                        RoomService.this.onSocketOpened();
                        RoomService.this.sendIntoRoom();
                        // Only the first open per service instance posts the event.
                        if (RoomService.this.firstConnect) {
                            RoomService.this.firstConnect = false;
                            EventBus.getDefault().post(new WebsocketFirstConnectedEvent());
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        // Any incoming frame counts as activity for the heartbeat before it is
                        // handled.
                        RoomService.this.ensureHeartbeat().setLastActivity(DateUtil.getCurrentMS());
                        RoomService.this.handleRawMessage(message);
                    }

                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        Log.d(TAG, "onClose--->" + code + "|" + remote + "|" + reason);
                        // Ignored after a requested stop. Otherwise the screen is told, heartbeat
                        // sending stops, and socketFlag picks the path.
                        if (!RoomService.this.stopping) {
                            RoomService.this.handleRoomConnectClosed();
                            long currentMS = DateUtil.getCurrentMS();
                            RoomService.this.closeTime = DateUtil.formatDate(currentMS, "yyyy-MM-dd HH:mm:ss");
                            RoomService.this.ensureHeartbeat().setLastActivity(currentMS);
                            RoomService.this.ensureHeartbeat().setSending(false);
                            if (RoomService.this.socketFlag) {
                                RoomService.this.handleSocketClosed(code, reason, remote);
                                EventBus.getDefault().post(new WebsocketOvertimeEvent());
                            } else {
                                // With socketFlag false, the close time is recorded as the
                                // heartbeat's reconnect time and its connected flag is set.
                                RoomService.this.ensureHeartbeat().setReconnectTime(currentMS);
                                RoomService.this.ensureHeartbeat().setConnected(true);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Only logs; all close handling happens in onClose.
                        Log.d(TAG, "onError");
                    }
                };
                socket.connect();
            } catch (URISyntaxException e) {
            }
        } else {
            // Reuses the existing connection object, which keeps its original URL.
            socket.reconnect();
        }
    }

    /**
     * result "0" here and "1" in sendAcceptAddtime1 answer an apply_addtime for the given team pk.
     */
    public void sendAcceptAddtime2(String teamPkId) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "accept_addtime");
                object.put("team_pk_id", teamPkId);
                object.put("result", "0");
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    public void refreshMarryView() {
        if (micController != null) {
            micController.refreshMarryView();
        }

    }

    public void sendPkToZhuboLuandou(String from, String to, String time) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "pk_tozhubo");
                object.put("faqiren", from);
                object.put("jieshouren", to);
                object.put("time", time);
                object.put("type", LUANDOU_PK_TYPE);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }

    }

    public void handleAvatarRb(JSONObject data) {
        if (activity == null) {
            return;
        }
        String avatarRb = data.optString("avatar_rb");
        activity.onRoomAvatarRBChange(avatarRb);
    }

    public void sendPkRefuse(String from, String to, String time) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "pk_refuse");
                object.put("faqiren", from);
                object.put("jieshouren", to);
                object.put("time", time);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendTeamPkStart(String timeLength, String roomnumber) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "team_pk_start");
                object.put("time_length", timeLength);
                object.put("roomnumber", roomnumber);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void setPkRoom(String pkRoom) {
        this.pkRoom = pkRoom;
    }

    /**
     * voice "0" here and "1" in sendMicVoiceOn match the "1" test in handleMicVoice.
     */
    public void sendMicVoiceOff(final String from_usernumber, final String pos) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "microom_uservoice");
                object.put("from_usernumber", from_usernumber);
                object.put("pos", pos);
                object.put("voice", "0");
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    /**
     * userid is included only when it is non-empty; sendOtoSwitchVideoOff follows the same rule
     * with status off.
     */
    public void sendOtoSwitchVideoOn(final String userid) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "onetoone_switch_video");
                object.put("status", "on");
                if (!StringUtil.isEmptyOrNull(userid)) {
                    object.put("userid", userid);
                }
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void handleTeamPkOver() {
        if (activity == null) {
            return;
        }
        activity.onTeamPKOver();
    }

    public void sendMicVoiceOn(final String from_usernumber, final String pos) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "microom_uservoice");
                object.put("from_usernumber", from_usernumber);
                object.put("pos", pos);
                object.put("voice", "1");
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendMarryEnd() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "marry_end");
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    public void sendPkFinish() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "pk_finish");
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    /**
     * Mode 0 passes the check unless roomType is 6, so this gives currentRoom, or "invalid" in a
     * room of type 6.
     */
    public String getCurrentRoomNumber() {
        return getRoomNumberForMode(0);
    }

    private void handleWanApply(String id, String title, String introduce, String money, String nickname, String userid, String avatar) {
        if (activity == null) {
            return;
        }
        WanApplyInfo info = new WanApplyInfo();
        info.setId(id);
        info.setTitle(title);
        info.setIntroduce(introduce);
        info.setMoney(money);
        info.setNickname(nickname);
        info.setUserid(userid);
        info.setAvatar(avatar);
        activity.onGetWanApply(info);
    }

    public void sendPkRefuseLuandou(String from, String to, String time) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "pk_refuse");
                object.put("faqiren", from);
                object.put("jieshouren", to);
                object.put("time", time);
                object.put("type", LUANDOU_PK_TYPE);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendMicTopWait(String touserid) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "microom_top_wait");
                object.put("userid", touserid);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void handleTeamPkReady() {
        if (activity == null) {
            return;
        }
        activity.onTeamPKReady();
    }

    public void sendWanFromShow(String id, String userid, String title, String money) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "wan_fromshow");
                object.put("id", id);
                object.put("userid", userid);
                object.put("title", title);
                object.put("money", money);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendLianMaiEnd() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "micOpt");
                object.put("action", "lianmai_end");
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    /**
     * usernumber and nickname are each included only when non-empty.
     */
    public void sendAddFav(String usernumber, String nickname) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "clientAction");
                object.put("action", "add_fav");
                if (!StringUtil.isEmptyOrNull(usernumber)) {
                    object.put("usernumber", usernumber);
                }
                if (!StringUtil.isEmptyOrNull(nickname)) {
                    object.put("nickname", nickname);
                }
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    /**
     * The mic apply senders differ only in their optional keys. This one always sends from_gender,
     * sendMicApplyAtPos adds pos when set, and sendMicApplyFull adds both when set.
     */
    public void sendMicApplyWithGender(final String usernumber, final String nickname, final String gender) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "microom_apply");
                object.put("from_usernumber", usernumber);
                object.put("from_nickname", nickname);
                object.put("from_gender", gender);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void clearMarry() {
        if (micController != null) {
            micController.clearMarry();
        }
    }

    public void handleMarryEnd(JSONObject object) {
        JSONObject win = object.optJSONObject("win");
        MarryEndInfo marryEndInfo = new MarryEndInfo();
        if (win != null) {
            String giftid = object.optString("giftid");
            String userA = win.optString("userid");
            String genderA = win.optString("gender");

            String userB = win.optString("love_userid");
            String genderB = win.optString("love_gender");


            marryEndInfo.useridA = userA;
            marryEndInfo.genderA = genderA;
            marryEndInfo.useridB = userB;
            marryEndInfo.genderB = genderB;

        }
        if (activity != null) {
            activity.onMarryEnd(marryEndInfo);
        }
        if (attached) {
            applyMarryEnd(marryEndInfo);
        }

    }

    public void sendKickout(final String roomNumber, final String userid) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "kickOut");
                object.put("userid", userid);
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    /**
     * Sends status "0", and onetoone_voice "1" is added when oneToOneVoice is set.
     * sendOtoAgreeWithVoice differs only in sending status "1".
     */
    public void sendOtoAgreeNoVoice() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "onetoone_agree");
                object.put("status", "0");
                if (oneToOneVoice) {
                    object.put("onetoone_voice", "1");
                }
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    @Override
    public void setSocketFlag(boolean flag) {
        socketFlag = flag;
    }

    /**
     * lianmai_info with position dissent; sendLianMaiAgree sends position agree for the same user
     * number.
     */
    public void sendLianMaiDissent(final String roomNumber, final String usernumber) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "micOpt");
                object.put("action", "lianmai_info");
                object.put("usernumber", usernumber);
                object.put("position", "dissent");
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    public void sendMarryChoose(String userid) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "marry_choose");
                object.put("userid", userid);
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    public void resetMarry() {
        if (micController != null) {
            micController.resetMarry();
        }
    }

    /**
     * Reports the close to the server with its connect, open and close times, code and reason,
     * then shows a localized notice through the alert path.
     */
    private void handleSocketClosed(int code, String reason, boolean remote) {
        HttpHelper.getInstance(getAppContext()).reportSocketClose(connectDate, openTime, closeTime, wsUrl, roomNumber, String.valueOf(code), reason, String.valueOf(remote));
        showAlertText(getResources().getString(R.string.socket_close_tip));
    }

    /**
     * team_pk_id is included only when non-empty; sendTeamPkJoinBlue differs only in team.
     */
    public void sendTeamPkJoinRed(String teamPkId) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "team_pk_join_team");
                if (!StringUtil.isEmptyOrNull(teamPkId)) {
                    object.put("team_pk_id", teamPkId);
                }
                object.put("team", "red");
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    public RoomMsgRL getMsgView() {
        if (attached) {
            return msgView;
        }
        return null;
    }

    /**
     * Handles typed messages wrapped in userInfoUpdate and alluserInfoUpdate frames. action
     * selects the case, and msg carries a payload whose fields are mostly separated by the literal
     * ",|".
     */
    private void dispatchTypedMsg(String action, String msg, CostumFlyMsgExtra extra) {
        switch (action) {
            case VIDEO_START_ACTION:
                if (activity != null) {
                    activity.onVideoRestart();
                }
                break;
            case VIDEO_STOP_ACTION:
                if (activity != null) {
                    activity.onVideoPause();
                }
                break;
            case HBF_TYPE:
                try {
                    String ann;
                    String balance;
                    String uuid;
                    String roomnumber;
                    String isbroadcast;

                    // msg is "time,|json": the text before the first separator is the time, and
                    // the rest is a JSON object that is handled only when its code is 200.
                    int index = msg.indexOf(",|");
                    String time = msg.substring(0, index);
                    String json = msg.substring(index + 2, msg.length());
                    JSONObject retMsgJson = new JSONObject(json);
                    if (retMsgJson.optInt("code") == 200) {
                        ann = retMsgJson.optString("ann");
                        balance = retMsgJson.optString("balance");
                        uuid = retMsgJson.optString("uuid");
                        isbroadcast = retMsgJson.optString("isbroadcast");
                        roomnumber = retMsgJson.optString("roomnumber");

                        // ann is another ",|" record read by position: sender name at 0, sender id
                        // at 2 and word at 3.
                        String[] annFields = ann.split(",\\|");

                        HBFInfo hbfInfo = new HBFInfo();
                        hbfInfo.setTime(time);
                        hbfInfo.setFromname(annFields[0]);
                        hbfInfo.setFromid(annFields[2]);
                        hbfInfo.setWord(annFields[3]);
                        hbfInfo.setUuid(uuid);
                        hbfInfo.setFromyue(balance);
                        hbfInfo.setRoomnumber(roomnumber);
                        // A red pack whose extra has no skip room number gets the pack's room
                        // number.
                        if (StringUtil.isEmptyOrNull(extra.getSkiproomnumber())) {
                            extra.setSkiproomnumber(hbfInfo.getRoomnumber());
                        }
                        hbfInfo.setExtra(extra);

                        // isbroadcast "0" is a room red pack; any other value marks it as a
                        // service one, sent through its own callback.
                        if (isbroadcast.equals("0")) {
                            hbfInfo.setService(false);
                            if (activity != null) {
                                activity.onGetRedPack(hbfInfo);
                            }
                        } else {
                            hbfInfo.setService(true);
                            if (activity != null) {
                                activity.onGetServiceRedPack(hbfInfo);
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.toString(), e);
                }

                break;
            case HBQ_TYPE:
                // Fields by position: user name at 0, the get value at 1 and user id at 2.
                String[] hbqFields = msg.split(",\\|");

                HBQInfo hbqInfo = new HBQInfo();
                hbqInfo.setUsername(hbqFields[0]);
                hbqInfo.setUserid(hbqFields[2]);
                hbqInfo.setGet(hbqFields[1]);

                if (activity != null) {
                    activity.onTakeRedPackResult(hbqInfo);
                }
                break;
            case LIANMAI_MESSAGE_ACTION:
                // Fields by position: user id, user number and nickname.
                String[] requestFields = msg.split(",\\|");
                LianMaiRequestInfo lianMaiRequestInfo = new LianMaiRequestInfo();
                lianMaiRequestInfo.setUserid(requestFields[0]);
                lianMaiRequestInfo.setUsernumber(requestFields[1]);
                lianMaiRequestInfo.setNickname(requestFields[2]);
                if (activity != null) {
                    activity.onLianMaiRequest(lianMaiRequestInfo);
                }
                break;
            case LIANMAI_SUCCESS_ACTION:
                if (activity != null) {
                    activity.onAgreeLianMaiSuccess();
                }
                break;
            case LIANMAI_USER_ACTION:
                // an empty message or an empty usernumber means someone left the mic
                if (StringUtil.isEmptyOrNull(msg)) {
                    XiaMaiInfo xiaMaiInfo = new XiaMaiInfo();

                    if (activity != null) {
                        activity.onSomeOneXiaMai(xiaMaiInfo);
                    }
                    break;

                }
                // Fields by position: user number, video URL and seat index. An empty user number
                // with an index means that seat was left.
                String[] userFields = msg.split(",\\|");
                if (StringUtil.isEmptyOrNull(userFields[0])) {
                    XiaMaiInfo xiaMaiInfo = new XiaMaiInfo();
                    xiaMaiInfo.setIndex(Integer.valueOf(userFields[2]));
                    if (activity != null) {
                        activity.onSomeOneXiaMai(xiaMaiInfo);
                    }
                    break;
                }
                ShangMaiInfo shangMaiInfo = new ShangMaiInfo();
                shangMaiInfo.setUsernumber(userFields[0]);
                shangMaiInfo.setVideourl(userFields[1]);


                try {
                    // A bad index leaves the index unset, and the ShangMai info still goes to the
                    // screen.
                    shangMaiInfo.setIndex(Integer.valueOf(userFields[2]));
                } catch (Exception e) {
                }

                if (activity != null) {
                    activity.onSomeOneShangMai(shangMaiInfo);
                }
                break;
            // msg is the user id itself. The message list adds a notice only when that id is the
            // local user's; SET_ADMIN_DEL works the same way.
            case SET_ADMIN_ADD:
                AddAdmin add = new AddAdmin();
                add.setUserid(msg);
                if (activity != null) {
                    activity.onAddAdmin(add);
                }
                if (attached) {
                    showAddAdmin(add);
                }

                break;
            case SET_ADMIN_DEL:
                DelAdmin del = new DelAdmin();
                del.setUserid(msg);
                if (activity != null) {
                    activity.onDelAdmin(del);
                }
                if (attached) {
                    showDelAdmin(del);
                }

                break;
            case GET_TOP_ALL:
                GetTopAllInfo topAllInfo = new GetTopAllInfo();
                topAllInfo.setJson(msg);
                if (activity != null) {
                    activity.onGetTopAll(topAllInfo);
                }

                break;
            case ULT_TYPE:
                // msg is dash-separated: level at 1, user id at 2, nickname at 3 and an optional
                // tip at 4.
                String[] vs = msg.split("-");
                if (vs != null) {
                    ULTInfo ultInfo = new ULTInfo();
                    ultInfo.setCurrentlevel(vs[1]);
                    ultInfo.setUserid(vs[2]);
                    ultInfo.setNickname(vs[3]);
                    try {
                        ultInfo.setTip(vs[4]);
                    } catch (Exception e) {

                    }

                    if (activity != null) {
                        activity.onUlt(ultInfo);
                    }
                }

                break;
            case UAA_TYPE:
            default:
                break;
        }

    }

    public void setPkToken(String pkToken) {
        this.pkToken = pkToken;
    }

    /**
     * The four team values are copied as strings, and a frame without data is ignored.
     */
    public void handleMarryLoverValue(JSONObject object) {
        JSONObject data = object.optJSONObject("data");

        if (data == null) {
            return;
        }

        MarryLoverValueInfo loverValueInfo = new MarryLoverValueInfo();
        loverValueInfo.team1value = data.optString("team1");
        loverValueInfo.team2value = data.optString("team2");
        loverValueInfo.team3value = data.optString("team3");
        loverValueInfo.team4value = data.optString("team4");

        if (activity != null) {
            activity.onMarryLoverValue(loverValueInfo);
        }
        if (attached) {
            applyMarryLoverValue(loverValueInfo);

        }

    }

    public void sendTeamPkEnd(String team) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "team_pk_end");
                object.put("team_pk_id", team);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    /**
     * Mutes the local mic on both engines when they are present; nothing else about the streams
     * changes.
     */
    public void stopAllStreams() {
        if (agoraManager != null) {
            agoraManager.muteLocalAudio(true);
        }
        if (owtHelper != null) {
            owtHelper.setMicMuted(true);
        }
    }

    public void sendBeginPayMode() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "begin_pay_mode");
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    private void handleDianZanFailure(String reason) {
        if (activity == null) {
            return;
        }
        activity.onDianZanFailure();
    }

    public void sendPkAgree(String from, String to, String time) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "pk_agree");
                object.put("faqiren", from);
                object.put("jieshouren", to);
                object.put("time", time);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendKickback(String touserid, String roomNumber) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "sendKickback");
                object.put("touserid", touserid);
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    // Replaces emoji and symbol code points with "<{u" + hex + "}>" markers
    public String encodeEmoji(String s) {
        if (s == null) {
            return null;
        }
        // Loops by code point rather than by char, so a surrogate pair is one unit. Each step
        // turns the code point index back into a char offset.
        int codePointCount = s.codePointCount(0, s.length());
        StringBuilder builder = new StringBuilder(s.length());
        for (int i = 0; i < codePointCount; i++) {
            int codePoint = s.codePointAt(s.offsetByCodePoints(0, i));
            // A marked code point becomes "<{u" plus lowercase hex plus "}>", so 0x1F600 gives
            // "<{u1f600}>".
            if (isEmojiCharacter(codePoint)) {
                String hex = Integer.toHexString(codePoint);
                builder.append("<{u");
                builder.append(hex);
                builder.append("}>");
            } else {
                // The cast keeps every remaining code point whole, since isEmojiCharacter marks
                // all code points from 65536 up and only single-char ones reach this branch.
                builder.append((char) codePoint);
            }
        }
        return builder.toString();
    }

    public void sendEndSecretChat() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "end_secret_chat");
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    /**
     * Prefixes SYS and ",|", the layout handleSendGiftResult splits SYS records on.
     */
    public void sendSysMsg(String data) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "sendMessage");
                object.put("msg", SYS_TYPE + ",|" + data);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendTeamPkJoinBlue(String teamPkId) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "team_pk_join_team");
                if (!StringUtil.isEmptyOrNull(teamPkId)) {
                    object.put("team_pk_id", teamPkId);
                }
                object.put("team", "blue");
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    public void sendOtoSwitchVideoOff(final String userid) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "onetoone_switch_video");
                object.put("status", "off");
                if (!StringUtil.isEmptyOrNull(userid)) {
                    object.put("userid", userid);
                }
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendPkToZhuboNormal(String from, String to, String time) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "pk_tozhubo");
                object.put("faqiren", from);
                object.put("jieshouren", to);
                object.put("time", time);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    /**
     * Wraps the two values in a RoomInfo, and startRtcRoomInfo then runs the join on the worker
     * thread.
     */
    public void startRtcRoom(String rtcroom, String usernumber) {
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.rtcroom = rtcroom;
        roomInfo.usernumber = usernumber;
        startRtcRoomInfo(roomInfo);
    }

    public void sendMicApplyAtPos(final String usernumber, final String nickname, final String pos) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "microom_apply");
                object.put("from_usernumber", usernumber);
                object.put("from_nickname", nickname);
                if (!StringUtil.isEmptyOrNull(pos)) {
                    object.put("pos", pos);
                }
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendChangeRoomType(String type) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "change_room_type");
                object.put("type", type);
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    /**
     * Gift 65 with count 1, no attach and no path. sendGiftType3 and sendGiftType90 differ only in
     * the gift id.
     */
    public void sendGiftType65(String toid, String toname, String fromid, String fromname, String giftWord, String showid, String roomnumber) {
        sendGiftSimple("65", 1, 0, toid, toname, fromid, fromname, giftWord, showid, roomnumber);
    }

    public void sendMicApplySimple(final String usernumber, final String nickname) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "microom_apply");
                object.put("from_usernumber", usernumber);
                object.put("from_nickname", nickname);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    /**
     * Initializes the shared helper with the application and keeps it for muting and release.
     */
    public OwtHelper initOwtHelper() {
        OwtHelper.init(getAppContext());
        owtHelper = OwtHelper.getInstance();
        return owtHelper;
    }

    /**
     * Carries the same from fields that handleLianMaiApply reads from an incoming
     * user_lianmai_apply frame.
     */
    public void sendUserLianMaiApply(String toUserid, String fromUsernumber, String fromUserid, String fromAvatarUpdateTime, String fromNickname) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "user_lianmai_apply");
                object.put("to_userid", toUserid);
                object.put("from_usernumber", fromUsernumber);
                object.put("from_userid", fromUserid);
                object.put("from_avatar_update_time", fromAvatarUpdateTime);
                object.put("from_nickname", fromNickname);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    /**
     * stopFloat clears attached before the service stops itself.
     */
    public void stopService() {
        stopFloat();
        stopSelf();
    }

    /**
     * The regex must have a capturing group. Group 1 of each match is collected in order, and
     * duplicates are kept.
     */
    public List<String> findGroups(String s, String regex) {
        List<String> list = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(s);
        while (matcher.find()) {
            list.add(matcher.group(1));
        }
        return list;
    }

    public void sendTeamPkOver() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "team_pk_over");
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendEmceeApply() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "emcee_apply");
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    public void sendLianMaiEndWithUser(final String roomNumber, final String usernumber) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "micOpt");
                object.put("action", "lianmai_end");
                object.put("usernumber", usernumber);
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    public void sendAgreePayThisShow() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "agree_pay_this_show");
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendMicAgree1(final String from_userid) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "microom_agree");
                object.put("from_userid", from_userid);
                object.put("status", "1");
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendWanFromUser(String id) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "wan_fromuser");
                object.put("id", id);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendLianMaiAgree(final String roomNumber, final String usernumber) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "micOpt");
                object.put("action", "lianmai_info");
                object.put("usernumber", usernumber);
                object.put("position", "agree");
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    // Turns "<{u" + hex + "}>" markers back into the characters they stand for
    public String decodeEmoji(String s) {
        // The lazy group takes the shortest text between "<{u" and "}>". Each hex value is parsed
        // base 16 and written back as one code point; Character.toChars yields a surrogate pair
        // above 0xFFFF. A marker whose content is not hex is left as it is.
        for (String code : findGroups(s, "\\<\\{u(.+?)\\}\\>")) {
            // replace rewrites every occurrence, so a code found twice is already gone on its
            // second pass and the second replace changes nothing.
            try {
                s = s.replace("<{u" + code + "}>",
                        new StringBuilder().append(Character.toChars(Integer.parseInt(new String(code), 16))).toString());
            } catch (NumberFormatException e) {
            }
        }
        return s;
    }

    public void sendGiftType90(String toid, String toname, String fromid, String fromname, String giftWord, String showid, String roomnumber) {
        sendGiftSimple("90", 1, 0, toid, toname, fromid, fromname, giftWord, showid, roomnumber);
    }

    public void sendOtoAgreeWithVoice() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "onetoone_agree");
                object.put("status", "1");
                if (oneToOneVoice) {
                    object.put("onetoone_voice", "1");
                }
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }

    }

    public void sendLianMaiApply(final String roomNumber, final String usernumber, final String userId) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "micOpt");
                object.put("action", "lianmai_apply");
                object.put("usernumber", usernumber);
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    public void sendAcceptAddtime1(String teamPkId) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "accept_addtime");
                object.put("team_pk_id", teamPkId);
                object.put("result", "1");
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    /**
     * Selects how onDestroy and backToRoom behave, through MODE_ONE and MODE_TWO.
     */
    public void setCallMode(int callMode) {
        this.callMode = callMode;
    }

    public void sendChangeVideoStatus(String roomnumber, String coverpath) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "change_video_status");
                object.put("roomnumber", roomnumber);
                object.put("coverpath", coverpath);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    /**
     * Sets attached to true, so stopConnection keeps the socket while the window floats.
     * setFloatPic and setFloatName must come first, because their values go into the intent.
     */
    public void startFloatService(Context ctx) {
        this.floatContext = ctx;
        attached = true;
        Intent intent = new Intent(floatContext, AudioRoomFloatService.class);
        intent.putExtra("PICPATH", picPath);
        intent.putExtra("NAME", floatName);
        floatContext.startService(intent);
    }

    /**
     * Read by onDestroy, which sends the secret-chat end for type 6, and by the room-number
     * checks.
     */
    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    /**
     * Returns currentRoom when neither roomType nor mode is 6, or when the two are equal, and
     * "invalid" otherwise. roomType 0 with mode 0 gives the room, roomType 6 with mode 0 gives
     * "invalid", and roomType 6 with mode 6 gives the room.
     */
    public String getRoomNumberForMode(int mode) {
        if (roomType != 6 && mode != 6 || roomType == mode) {
            return currentRoom;
        }
        return "invalid";
    }

    /**
     * Mute writes seat status "4" and unmute writes "-4", then the seats are redrawn.
     */
    public void applySeatStatus(String pos, boolean mute) {
        if (micController != null) {
            if (mute) {
                micController.setSeatStatus(pos, "4");
            } else {
                micController.setSeatStatus(pos, "-4");
            }
            micController.refreshMicUsers();
            micController.applyMicStatuses();
        }
    }

    /**
     * Used until a real controller arrives through setMicController.
     */
    public void setPendingMicController(RoomMicController micController) {
        pendingMicController = micController;
    }

    /**
     * Handles sendGiftResult frames by the prefix of r, each a ",|"-separated record read by
     * position. The sender's anchor level comes from index 7 of the dash-separated chatuserinfo
     * and stays null when absent.
     */
    private void handleSendGiftResult(JSONObject object, CostumFlyMsgExtra extra, String message) {
        String r = object.optString("r");
        String img = object.optString("uimg");
        String imgh = object.optString("uimgh");
        String attach = object.optString("attach");
        String state = object.optString("state");
        String msgtype = object.optString("msgtype");
        String chatuserinfo;
        String levelanchor = null;
        try {
            chatuserinfo = object.optString("chatuserinfo");
            levelanchor = chatuserinfo.split("-")[7];
        } catch (Exception e) {

        }

        // Gift records: image at 1, count at 2, receiver id from the dash record at 3, receiver
        // name at 4, sender id and level from the dash record at 5, sender name at 6, optional
        // reward at 7, then gift id at 8 and flash at 9.
        if (r.indexOf(SGG_TYPE) == 0) {
            String[] splits = r.split(",\\|");
            SGGInfo sggInfo = new SGGInfo();
            sggInfo.setGiftimg(splits[1]);
            sggInfo.setGiftcount(splits[2]);
            String[] toinfo = splits[3].split("-");
            sggInfo.setToid(toinfo[0]);
            sggInfo.setToname(splits[4]);
            String[] fromuser = splits[5].split("-");
            sggInfo.setFromid(fromuser[0]);
            sggInfo.setFromlevel(fromuser[1]);
            sggInfo.setFromlevelanchor(levelanchor);
            sggInfo.setFromname(splits[6]);
            try {
                // Index 7 holds "multiple|money" split on a plain bar, and a missing or short
                // value leaves both unset.
                String avatarRulish2 = splits[7];
                String[] avatarRulish = avatarRulish2.split("\\|");
                sggInfo.setReward_multiple(avatarRulish[0]);
                sggInfo.setReward_money(avatarRulish[1]);
            } catch (Exception e) {

            }
            sggInfo.setGiftid(splits[8]);
            sggInfo.setGiftflash(splits[9]);
            // Indexes 13 and 14 are required. 15 is optional and left unset when missing, while
            // 16, 18 and 19 fall back to EXCEPTION_TEXT.
            sggInfo.setFromyue(splits[13]);
            sggInfo.setTopoint(splits[14]);
            try {
                sggInfo.setToyueadd(splits[15]);
            } catch (Exception e) {

            }
            try {
                sggInfo.setToyue(splits[16]);
            } catch (Exception e) {
                sggInfo.setToyue(EXCEPTION_TEXT);
            }
            try {
                sggInfo.setFrombalance2(splits[18]);
            } catch (Exception e) {
                sggInfo.setFrombalance2(EXCEPTION_TEXT);
            }
            try {
                sggInfo.setRoomUsersPoint(splits[19]);
            } catch (Exception e) {
                sggInfo.setRoomUsersPoint(EXCEPTION_TEXT);
            }


            sggInfo.setImg(img);
            sggInfo.setImgh(imgh);
            sggInfo.setAttach(attach);

            // Stamped with the local receive time in milliseconds.
            sggInfo.setTime(DateUtil.getCurrentMS());

            sggInfo.setState(state);

            try {
                // The whole frame is parsed again for roadpoints, the point path that sendGift
                // sends for a gift with a road path.
                Gson gson = new Gson();
                ImagePath imgpathinfo = gson.fromJson(message, ImagePath.class);
                sggInfo.imgspath = imgpathinfo.roadpoints;

            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
            }

            if (activity != null) {
                activity.onGetGift(sggInfo);
            }
            if (attached) {
                showGift(sggInfo);
            }

        } else if (r.indexOf(SFM_TYPE) == 0) {
            // Fly records: room number after the SFM prefix, text at 1, sender id at 3 and name at
            // 4, then the balance and points; 7 and 8 fall back to EXCEPTION_TEXT.
            String[] infos = r.split(",\\|");
            SFMInfo sfmInfo = new SFMInfo();
            sfmInfo.setRoomnumber(infos[0].replace(SFM_TYPE, ""));//房间号
            sfmInfo.setMsg(decodeEmoji(infos[1]));//弹幕内容
            sfmInfo.setFromid(infos[3]);
            sfmInfo.setFromname(infos[4]);
            sfmInfo.setFromyue(infos[5]);
            sfmInfo.setTopoint(infos[6]);
            try {
                sfmInfo.setToyue(infos[7]);
            } catch (Exception e) {
                sfmInfo.setToyue(EXCEPTION_TEXT);
            }
            try {
                sfmInfo.setRoomUsersPoint(infos[8]);
            } catch (Exception e) {
                sfmInfo.setRoomUsersPoint(EXCEPTION_TEXT);
            }

            sfmInfo.setExtra(extra);
            sfmInfo.setState(state);

            if (activity != null) {
                activity.onGetFlyMsg(sfmInfo);
            }
            String content = sfmInfo.getMsg();
            // A decoded message containing this phrase also triggers onSomeOneKaiShouhu.
            if (content.contains("开通了守护")) {
                if (activity != null) {
                    activity.onSomeOneKaiShouhu();
                }
            }
        } else if (r.indexOf(END_TYPE) == 0) {
            // An END record closes the room screen and stops the service.
            if (activity != null) {
                activity.onForceClose();
            }
            stopSelf();
        } else if (r.indexOf(SYS_TYPE) == 0) {
            // SYS records have the text at 1 and an optional tip flag at 2, where "1" means a tip.
            // showSys keeps tip messages out of the list.
            String[] infos = r.split(",\\|");
            SYSInfo info = new SYSInfo();
            info.setMsg(infos[1]);
            try {
                String tip = infos[2];
                //是否需要提示
                boolean needTip = "1".equals(tip);
                info.setNeedTip(needTip);
            } catch (Exception e) {

            }
            if (activity != null) {
                activity.onGetSysMsg(info);
            }
            //关注主播了
            if ("fav_add".equals(msgtype)) {
                if (activity != null) {
                    activity.onZhuBoFanAdd();
                }
            }
            if (attached) {
                showSys(info);
            }
        } else if (r.indexOf(SYS2_TYPE) == 0) {
            String[] infos = r.split(",\\|");
            SYSInfo info = new SYSInfo();
            info.setMsg(infos[1]);
            info.setNeedTip(true);
            if (activity != null) {
                activity.onGetSysMsg(info);
            }
            if (attached) {
                showSys(info);
            }
        }
    }

    public void sendVideoStart() {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "clientAction");
                object.put("action", "video_start");
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    /**
     * Only SAN records are handled. The layout is like the fly record, but the name is at 2 and
     * the id at 3; index 4 is not read, and extra's skip room defaults to this room.
     */
    private void handleServiceMsg(String r, CostumFlyMsgExtra extra, String state) {
        if (activity == null) {
            return;
        }
        if (r.indexOf(SAN_TYPE) == 0) {
            String[] infos = r.split(",\\|");
            SANInfo info = new SANInfo();
            info.setRoomnumber(infos[0].replace(SAN_TYPE, ""));
            info.setMsg(decodeEmoji(infos[1]));
            info.setFromname(infos[2]);
            info.setFromid(infos[3]);
            info.setFromyue(infos[5]);

            info.setTopoint(infos[6]);
            try {
                info.setToyue(infos[7]);
            } catch (Exception e) {
                info.setToyue(EXCEPTION_TEXT);
            }
            try {
                info.setRoomUsersPoint(infos[8]);
            } catch (Exception e) {
                info.setRoomUsersPoint(EXCEPTION_TEXT);
            }
            if (StringUtil.isEmptyOrNull(extra.getSkiproomnumber())) {
                extra.setSkiproomnumber(info.getRoomnumber());
            }
            info.setExtra(extra);
            info.setState(state);
            activity.onGetServiceMsg(info);
        }
    }

    /**
     * The text comes from the Gson-parsed extra, not from the JSON object.
     */
    private void handleRichTxt(JSONObject object, CostumFlyMsgExtra extra) {
        RichTxtInfo info = new RichTxtInfo();
        info.content = extra.content;
        if (activity != null) {
            activity.onGetRichMessage(info);
        }
        if (attached) {
            showRichTxt(info);
        }
    }

    /**
     * from is stored whole as the sender id, and the message text is decoded from marker form.
     */
    private void handlePrivateMessage(String from, String msg, Object fonts) {
        PrivateMsg info = new PrivateMsg();
        info.setFromid(from);
        info.setContent(decodeEmoji(msg));
        if (activity != null) {
            activity.onGetPrivateMessage(info);
        }

    }

    // Splits the elapsed time into 30-unit rounds: [round number, offset inside the round]
    private int[] getCyclePosition(long now, int count, long end) {
        int[] result = new int[2];
        if (count <= 0) {
            result[0] = 0;
            result[1] = 0;
            return result;
        }
        // elapsed counts from the start of the first round, end - (count-1)*30. With now 100,
        // count 3 and end 110: start 50, elapsed 50, offset 20, and 50/30 = 1, 1 % 3 + 1 = 2,
        // giving [2, 20]. A count of 0 or less returns [0, 0].
        int elapsed = (int) (now - (end - (count - 1) * 30));
        int offset = elapsed % 30;
        result[0] = elapsed / 30 % count + 1;
        result[1] = offset;
        return result;
    }

    /**
     * An empty pushadd is ignored.
     */
    public void handlePushAdd(JSONObject data) {
        if (activity == null) {
            return;
        }
        String pushadd = data.optString("pushadd");
        if (!StringUtil.isEmptyOrNull(pushadd)) {
            activity.onGetRoomPushAdd(pushadd);
        }
    }

    /**
     * Like the parse in handleTopUser, but without avatar_frame, and it returns null for a missing
     * or empty array.
     */
    private ArrayList<RoomTopUser> parseTopUsers(JSONArray users) {
        ArrayList<RoomTopUser> topUsers;
        if (users != null && users.length() != 0) {
            topUsers = new ArrayList<>();
            int size = users.length();
            for (int i = 0; i < size; i++) {
                try {
                    JSONObject json = users.getJSONObject(i);
                    RoomTopUser user = new RoomTopUser();
                    user.userid = json.optString("userid");
                    user.guard = json.optString("guard");
                    user.guizhu = json.optString("guizhu");
                    user.top3 = json.optString("top3");
                    topUsers.add(user);
                } catch (JSONException e) {
                }
            }
        } else {
            topUsers = null;
        }
        return topUsers;
    }

    public void sendMicApplyFull(final String usernumber, final String nickname, final String pos, final String gender) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "microom_apply");
                object.put("from_usernumber", usernumber);
                object.put("from_nickname", nickname);
                if (!StringUtil.isEmptyOrNull(pos)) {
                    object.put("pos", pos);
                }
                if (!StringUtil.isEmptyOrNull(gender)) {
                    object.put("from_gender", gender);
                }
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendPkAgreeLuandou(String from, String to, String time) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "pk_agree");
                object.put("faqiren", from);
                object.put("jieshouren", to);
                object.put("time", time);
                object.put("type", LUANDOU_PK_TYPE);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    /**
     * The four values go out as par1 to par4: money, count, user info and title.
     */
    public void sendHongbaoFa(String roomNumber, String hongbaomoney, String hongbaoCount, String hongbaoUserInfo, String showtitle) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "hongbao");
                object.put("action", "fa");
                object.put("par1", hongbaomoney);
                object.put("par2", hongbaoCount);
                object.put("par3", hongbaoUserInfo);
                object.put("par4", showtitle);
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    /**
     * par1 is the uuid. par2 is "share" when isAllUseEnable is set and empty otherwise, and par3
     * and par4 are always empty.
     */
    public void sendHongbaoQiang(String roomNumber, String uuid, boolean isAllUseEnable) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "hongbao");
                object.put("action", "qiang");
                object.put("par1", uuid);
                if (isAllUseEnable) {
                    object.put("par2", "share");
                } else {
                    object.put("par2", "");
                }
                object.put("par3", "");
                object.put("par4", "");
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    /**
     * Fills a SendGiftInfo with no road path and no target seat, then sends it.
     */
    public void sendGiftSimple(String giftId, int count, int attach, String toId, String toName, String fromId, String fromname, String giftWord, String showid, String roomnumber) {
        SendGiftInfo sendGiftInfo = new SendGiftInfo();
        sendGiftInfo.giftId = giftId;
        sendGiftInfo.count = count;
        sendGiftInfo.attach = attach;
        sendGiftInfo.toId = toId;
        sendGiftInfo.toName = toName;
        sendGiftInfo.fromId = fromId;
        sendGiftInfo.fromname = fromname;
        sendGiftInfo.giftWord = giftWord;
        sendGiftInfo.showid = showid;
        sendGiftInfo.roomnumber = roomnumber;
        sendGiftInfo.roadpath = null;
        sendGiftInfo.position = null;
        sendGift(sendGiftInfo);

    }

    public void sendGiftWithRoad(String giftId, int count, int attach, String toId, String toName, String fromId, String fromname, String giftWord, String showid, String roomnumber, ArrayList<ArrayList<Float>> roadpath) {
        SendGiftInfo sendGiftInfo = new SendGiftInfo();
        sendGiftInfo.giftId = giftId;
        sendGiftInfo.count = count;
        sendGiftInfo.attach = attach;
        sendGiftInfo.toId = toId;
        sendGiftInfo.toName = toName;
        sendGiftInfo.fromId = fromId;
        sendGiftInfo.fromname = fromname;
        sendGiftInfo.giftWord = giftWord;
        sendGiftInfo.showid = showid;
        sendGiftInfo.roomnumber = roomnumber;
        sendGiftInfo.roadpath = roadpath;
        sendGiftInfo.position = null;
        sendGift(sendGiftInfo);
    }

    /**
     * Builds a sendGift command. giftnum goes out as a number and sofaid is always 0. topos,
     * attach (only above 0, as text) and roadpoints are added only when set.
     */
    public void sendGift(SendGiftInfo sendGiftInfo) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "sendGift");
                object.put("giftid", sendGiftInfo.giftId);
                object.put("giftnum", sendGiftInfo.count);
                object.put("giftwords", sendGiftInfo.giftWord);
                object.put("touserid", sendGiftInfo.toId);
                object.put("showid", sendGiftInfo.showid);
                object.put("tousername", sendGiftInfo.toName);
                object.put("fromuserid", sendGiftInfo.fromId);
                object.put("fromusername", sendGiftInfo.fromname);
                object.put("sofaid", 0);
                if (!StringUtil.isEmptyOrNull(sendGiftInfo.position)) {
                    object.put("topos", sendGiftInfo.position);
                }
                if (sendGiftInfo.attach > 0) {
                    object.put("attach", "" + sendGiftInfo.attach);
                }
                if (!ListUtil.isEmptyOrNull(sendGiftInfo.roadpath)) {
                    JSONArray array = new JSONArray();
                    // Each path point must hold at least two floats, and only the first two are
                    // sent as [x, y]. [[0.1, 0.2], [0.3, 0.4]] therefore goes out unchanged.
                    for (ArrayList<Float> fs : sendGiftInfo.roadpath) {
                        JSONArray chrildArray = new JSONArray();
                        chrildArray.put(fs.get(0));
                        chrildArray.put(fs.get(1));
                        array.put(chrildArray);
                    }
                    object.put("roadpoints", array);
                }
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    public void sendGiftType3(String toid, String toname, String fromid, String fromname, String giftWord, String showid, String roomnumber) {
        sendGiftSimple("3", 1, 0, toid, toname, fromid, fromname, giftWord, showid, roomnumber);
    }

    /**
     * The pk room number goes out as team_pk_id, next to this room's number.
     */
    public void sendTimeAdd(String roomnumber, String pkroomnumber) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "time_add");
                object.put("team_pk_id", pkroomnumber);
                object.put("roomnumber", roomnumber);
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    public void sendApplyAddtime(String s) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "apply_addtime");
                object.put("team_pk_id", s);
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    /**
     * A room type change goes out as a separate change_room_type frame when roomtypechanged is
     * set, and that send checks the socket on its own.
     */
    public void sendRoomSettingChange(ChangeRoomSettingData data) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "change_room_title");
                object.put("title", data.showtitle);
                object.put("intro", data.roomprofile);
                object.put("pwdstatus", data.pwdstatus);
                object.put("showercateid", data.cateid);
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
        if (data.roomtypechanged) {
            sendChangeRoomType(data.roomtype);
        }

    }

    /**
     * paymode is "1" when pay is set and "2" otherwise, and invite is included only when given.
     */
    public void sendChangeRoomSecret(String invite, boolean pay) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "change_room_type");
                object.put("type", "secretchat");
                if (!StringUtil.isEmptyOrNull(invite)) {
                    object.put("invite", invite);
                }
                object.put("paymode", pay ? "1" : "2");
            } catch (JSONException e) {

            }
            String m = object.toString();
            socket.send(m);
            Log.d(TAG, "send_msg: ->" + m);
        }
    }

    /**
     * pos goes out as text, matching how the other seat commands send it.
     */
    public void sendClearPosPoint(int pos) {
        if (socket != null && socket.isOpen()) {
            JSONObject object = new JSONObject();
            try {
                object.put("action2", "clearpospoint");
                object.put("pos", String.valueOf(pos));
            } catch (JSONException e) {

            }
            String s = object.toString();
            socket.send(s);
            Log.d(TAG, "send_msg: ->" + s);
        }
    }

    /**
     * The sender is used in onDestroy for the MODE_TWO invite.
     */
    public void setChatSender(ChatSender chatSender) {
        this.chatSender = chatSender;
    }

    /**
     * A non-null controller replaces the pending one; setting null keeps the pending one.
     */
    public void setMicController(RoomMicController micController) {
        this.micController = micController;
        if (this.micController != null) {
            pendingMicController = null;
        }
    }

    public void setMsgView(RoomMsgRL msgView) {
        this.msgView = msgView;
    }

    /**
     * MODE_ONE reopens the watch screen for currentRoom, and does nothing when no room is known.
     * Other modes reopen the voice call with the saved chat user, ticket and room.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start them.
     */
    public void backToRoom(Context context) {
        if (callMode == MODE_ONE) {
            if (!StringUtil.isEmptyOrNull(currentRoom)) {
                Intent intent = new Intent();
                intent.putExtra("ROOMNUMBER", currentRoom);
                intent.putExtra("MODE2", roomType);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                WatchLiveActivity.startFrom(context, intent);
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("USERID", chatUserId);
            intent.putExtra("USERINFO", chatUser);
            intent.putExtra("TICKETID", ticketId);
            intent.putExtra("ROOMNUMBER", currentRoom);
            intent.putExtra("MODE", VoiceCallActivity.MODE_ING);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            VoiceCallActivity.startFrom(context, intent);
        }
    }

    /**
     * An explicit user id wins, and otherwise the user's id is used. With both missing, the
     * previous id stays.
     */
    public void setChatUser(String userid, User user) {
        chatUser = user;
        if (!StringUtil.isEmptyOrNull(userid)) {
            chatUserId = userid;
        } else if (user != null) {
            chatUserId = user.id;
        }
    }

    /**
     * Writes seats, the wait list and the per-seat queues into the controller, then redraws. It
     * does nothing when no controller is set.
     */
    public void applyMicStatus(MicStatusInfo statusInfo) {
        if (micController != null) {
            micController.setSeatData(statusInfo.users, statusInfo.status);
            micController.setSeatUsers(statusInfo.waitusers);
            micController.setQueueMap(statusInfo.waitspos);
            micController.refreshMicUsers();
            micController.applyMicStatuses();
        }
    }

    /**
     * Only the current controller is updated, never the pending one. The other apply methods below
     * follow the same rule.
     */
    public void applyMicValue(MicValueInfo valueInfo) {
        if (micController != null) {
            micController.setSeatValues(valueInfo.values);
            micController.applySeatValues();
        }
    }

    public void applyVoiceType(VoiceTypeInfo typeInfo) {
        if (micController != null) {
            micController.setMode(typeInfo.type);
            micController.setRoleCodes(typeInfo.auths);
        }
    }

    public void applyMarryLover(MarryLoverInfo info) {
        if (micController != null) {
            micController.setLoverInfo(info);
        }
    }

    public void applyMarryMvp(MarryMvpInfo info) {
        if (micController != null) {
            micController.setMvpInfo(info);
        }
    }

    public void applyMarryLoveResult(MarryLoveResultInfo info) {
        if (micController != null) {
            micController.setLoveResult(info);
        }
    }

    public void applyMarryLoverValue(MarryLoverValueInfo loverValueInfo) {
        if (micController != null) {
            micController.setLoverValueInfo(loverValueInfo);
        }
    }

    public void applyMarryEnd(MarryEndInfo info) {
        if (micController != null) {
            micController.setEndInfo(info);
        }

    }

    public void applyMarryLoversStatus(ArrayList<Boolean> status) {
        if (micController != null) {
            micController.setFlags(status);
        }
    }

    public void showWelcome(WelcomInfo info) {
        if (msgView == null) {
            return;
        }
        msgView.addWelcomeMsg(info);
    }

    public void showBye(ByeInfo info) {
        if (msgView == null) {
            return;
        }
        msgView.addByeMsg(info);
    }

    /**
     * Adds a notice only when the new admin is the local user according to the user cache;
     * showDelAdmin does the same for removal.
     */
    public void showAddAdmin(AddAdmin add) {
        if (msgView == null) {
            return;
        }
        if (add.getUserid().equals(UserCache.getInstance().getCache().userid)) {
            msgView.addNoticeMsg();
        }
    }

    public void showDelAdmin(DelAdmin del) {
        if (msgView == null) {
            return;
        }
        if (del.getUserid().equals(UserCache.getInstance().getCache().userid)) {
            msgView.addHintTip();
        }
    }

    /**
     * auth 1 alerts stay out of the list.
     */
    public void showAlert(AlertInfo info) {
        if (msgView == null) {
            return;
        }
        if (info.auth == 1) {
            return;
        }
        msgView.addAlertMsg(info);
    }

    public void showGift(SGGInfo info) {
        if (msgView == null) {
            return;
        }
        msgView.addGiftMsg(info);
    }

    public void showVerbose(VerboseInfo info) {
        if (msgView == null) {
            return;
        }
        msgView.addVerboseMsg(info);
    }

    public void showSys(SYSInfo info) {
        if (msgView == null) {
            return;
        }
        if (info.isNeedTip()) {
            return;
        }
        msgView.addSysMsg(info);
    }

    public void showHeart(SKKInfo info) {
        if (msgView == null) {
            return;
        }
        msgView.addSkkMsg(info);
    }

    public void showRichTxt(RichTxtInfo richTxtInfo) {
        if (msgView == null) {
            return;
        }
        msgView.addRichTxtMsg(richTxtInfo);
    }

    /**
     * A public message whose content is an emoji or shaizi animation plays on the sender's seat
     * when the sender is on the mic, and otherwise becomes an animated list entry. Anything else
     * is a plain chat line.
     */
    public void showPublicMsg(PublicMsg publicMsg) {
        if (msgView == null) {
            return;
        }
        String fromid = publicMsg.getFromid();
        EmojiSvgaItem svgaItem = null;
        if (publicMsg.isEmojiSvga()) {
            svgaItem = EmojiSvgaFactory.getEmojiSvga(getResources(), publicMsg.getContent());
        } else if (publicMsg.isShaiziSvga()) {
            svgaItem = EmojiSvgaFactory.getShaiziSvga(getResources(), publicMsg.getContent());
        }

        if (svgaItem != null) {
            publicMsg.svga_assets_path = svgaItem.svgaassetspath;
            publicMsg.svga_assets_png = svgaItem.pngassetspath;
            if (micController.isUserOnMic(fromid)) {
                micController.applySeatCommand(fromid, publicMsg.svga_assets_path);
            } else {
                msgView.addSvgaPublicMsg(publicMsg);
            }
        } else {
            msgView.addChatMsg(publicMsg);
        }
    }

    public void setAudioPanel(AudioRoomPanel audioPanel) {
        this.audioPanel = audioPanel;
    }

    /**
     * The worker reads the roomInfo field when it runs, so the join uses whatever the field holds
     * at that moment, after any earlier worker tasks.
     */
    public void startRtcRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        OwtHelper.getInstance().initContext(getApplicationContext());
        OwtHelper.getInstance().setServerUrl(ApiUrls.rtcUrl);
        getWorkerExecutor().execute(new Runnable() {
            @Override
            public void run() {
                OwtHelper.getInstance().joinRoom(RoomService.this.roomInfo.rtcroom, RoomService.this.roomInfo.usernumber, null);
            }
        });
    }

    /**
     * The same change-only speaking logic as onSpeakuserChange, driven by a volume above 0.
     */
    private void handleSpeakVolume(double speakVolume) {
        if (isMicAllowed()) {
            if (speakVolume > 0.0) {
                if (!speaking) {
                    if (getSeatIndexForNumber(userCache.usernumber) != null) {
                        sendMicVoiceOn(userCache.usernumber, getSeatIndexForNumber(userCache.usernumber));
                    }
                }
                speaking = true;
            } else {
                if (speaking) {
                    if (getSeatIndexForNumber(userCache.usernumber) != null) {
                        sendMicVoiceOff(userCache.usernumber, getSeatIndexForNumber(userCache.usernumber));
                    }
                }
                speaking = false;
            }
        }
    }

    /**
     * Plays through the Agora manager when one exists, and through the OWT helper otherwise. A
     * selection without an item changes nothing, musicIndex included.
     */
    public void playLocalMusic(final MusicLocalSelectData data) {
        currentMusicItem = data.item;
        if (currentMusicItem != null) {
            String file = currentMusicItem.file;
            if (agoraManager == null) {
                OwtHelper.getInstance().startBgMusic(file);
            } else {
                agoraManager.startBgMusic(file);
            }
            musicIndex = data.index;
        }
    }

    public void setExternalInfoListener(KSYStreamerJava.OnInfoListener listener) {
        externalInfoListener = listener;
    }

    public void setExternalErrorListener(KSYStreamerJava.OnErrorListener listener) {
        externalErrorListener = listener;
    }

    public void setLastTick(long lastTick) {
        this.lastTick = lastTick;
    }

    private void onPkFromZhubo(JSONObject jsonObject) {
    }

    private void onPkValue(JSONObject jsonObject) {
    }

    private void onWelcomeText(String msg) {
    }

    private void onPkEnd(JSONObject jsonObject, boolean legacy) {
    }

    private void onPkStart(JSONObject jsonObject, boolean legacy) {
    }

    /**
     * Turns a 1-based seat number into a 0-based one, so 3 becomes 2.
     */
    private int toZeroBased(int pos) {
        return pos - 1;
    }

    /**
     * Every code point from 65536 up counts, along with fixed ranges below it. encodeEmoji relies
     * on the first part.
     */
    private boolean isEmojiCharacter(int codePoint) {
        return codePoint >= 9728 && codePoint <= 10175 || codePoint == 12349 || codePoint == 8265 || codePoint == 8252 || codePoint >= 8192 && codePoint <= 8207
                || codePoint >= 8232 && codePoint <= 8239 || codePoint == 8287 || codePoint >= 8293 && codePoint <= 8303 || codePoint >= 8448 && codePoint <= 8527
                || codePoint >= 8960 && codePoint <= 9215 || codePoint >= 11008 && codePoint <= 11263 || codePoint >= 10496 && codePoint <= 10623
                || codePoint >= 12800 && codePoint <= 13055 || codePoint >= 55296 && codePoint <= 57343 || codePoint >= 57344 && codePoint <= 63743
                || codePoint >= 65024 && codePoint <= 65039 || codePoint >= 65536;
    }

    private void onBlockIp() {
    }

    private void onPkOver() {

    }

    private void onSocketOpened() {
    }

    public void onApplyAddtime(JSONObject object) {
    }

    public void onDangerUser(JSONObject jsonObject) {
    }

    /**
     * Returning null refuses binding, and the static getInstance is the way to reach the running
     * service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onSelfLeave() {
    }

    @Override
    public void onUserEnableVideo(String s, boolean enabled) {
    }

    @Override
    public void onUserJoin(String s) {
    }

    @Override
    public void onUserLeave(String s) {
    }

    public void onKillMicUser(JSONObject jsonObject) {
    }

    public void onTeamPkEnd(JSONObject jsonObject) {
    }

    public void onWeaponLevelUp(JSONObject jsonObject) {
    }

    public void onSkillLevelUp(JSONObject jsonObject) {
    }

    public void onTeamPkStart(JSONObject jsonObject) {
    }

    public void onTeamPkMyTeam(JSONObject jsonObject) {
    }

    public void onTeamPkInfo(JSONObject jsonObject) {
    }

    public void onTeamPkAddtime(JSONObject jsonObject) {
    }

    public void onResurgence(JSONObject jsonObject) {
    }

    public void onTeamPkValue(JSONObject jsonObject) {
    }

    // ---- Members the room screens call that the members above don't cover. Service mode is
    // ---- the only mode.

    public static final boolean useService = true;
    public static final boolean standaloneRtc = false;

    public String secretUserId;
    public String secretNick;
    private long callStartTime;
    private String lianMaiUser;
    /**
     * One object for the service's lifetime, handed out by getPushState, so every caller shares
     * the same repush state.
     */
    private final PushState pushState = new PushState();
    private ArrayList<MicStatusInfo.User> micUserData;
    private List<RoomMsgItem> roomMessages;

    /**
     * Sends {"action2": action2, key: value, ...} when the socket is open; kv holds key, value
     * pairs.
     */
    private void sendCommand(String action2, String... kv) {
        if (socket == null || !socket.isOpen()) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("action2", action2);
            // A trailing key without a value is dropped, so ("a", "1", "b") gives {"a": "1"}. A
            // null value makes put remove the key rather than send null.
            for (int i = 0; i + 1 < kv.length; i += 2) {
                object.put(kv[i], kv[i + 1]);
            }
        } catch (JSONException e) {
        }
        String s = object.toString();
        socket.send(s);
        Log.d(TAG, "send_msg: ->" + s);
    }

    /**
     * roomNumber feeds joins and server commands, and currentRoom feeds exits and backToRoom; this
     * keeps the two equal.
     */
    public void updateRoomNumber(String roomNumber) {
        setRoomNumber(roomNumber);
        setCurrentRoom(roomNumber);
    }

    /**
     * The voice call's join: the user enters the call's OWT room, as VoiceCallActivity does
     * without the service.
     */
    public void joinRoom(final String roomNumber, final String userNumber) {
        OwtHelper.getInstance().initContext(getApplicationContext());
        OwtHelper.getInstance().setServerUrl(ApiUrls.rtcUrl);
        // Runs on the shared worker, after any queued join or music task.
        getWorkerExecutor().execute(new Runnable() {
            @Override
            public void run() {
                OwtHelper.getInstance().joinRoom(roomNumber, userNumber, null);
            }
        });
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * Any open socket counts, whether or not the server has answered the into frame.
     */
    public boolean isInRoom() {
        return socket != null && socket.isOpen();
    }

    /**
     * Leaves the room: the kept state is dropped so the socket really closes.
     */
    public void disconnect() {
        setAttached(false);
        stopConnection();
    }

    /**
     * stopFloat and disconnect both clear attached so the socket really closes. The screen and its
     * streamer listeners are then unbound.
     */
    public void release() {
        stopFloat();
        disconnect();
        setActivity(null);
    }

    /**
     * The microphone opens again only for a user on a mic seat.
     */
    public void resumeAudio() {
        if (!isMicAllowed()) {
            return;
        }
        if (agoraManager != null) {
            agoraManager.muteLocalAudio(false);
        }
        if (owtHelper != null) {
            owtHelper.setMicMuted(false);
        }
    }

    /**
     * Null unless the room is kept; the mode variant applies getRoomNumberForMode under the same
     * rule.
     */
    public String getExitRoom() {
        return attached ? getCurrentRoomNumber() : null;
    }

    public String getExitRoom(int mode) {
        return attached ? getRoomNumberForMode(mode) : null;
    }

    /**
     * A kept room is released here; otherwise the anchor or admin closes the room on the server.
     */
    public void closeRoom() {
        if (attached) {
            // The activity is copied first because release sets it to null. The copy is then
            // finished.
            RoomActivity kept = activity;
            release();
            if (kept != null) {
                kept.finish();
            }
        } else {
            // When the room is not kept, the server is asked to close roomNumber.
            sendCommand("closeRoom", "roomnumber", roomNumber);
        }
    }

    public void setSecretUserId(String userId) {
        secretUserId = userId;
    }

    public void setSecretNick(String nick) {
        secretNick = nick;
    }

    public long getCallStartTime() {
        return callStartTime;
    }

    public void setCallStartTime(long time) {
        callStartTime = time;
    }

    public void setMicUserData(ArrayList<MicStatusInfo.User> micUserData) {
        this.micUserData = micUserData;
    }

    public void setRoomMessages(List<RoomMsgItem> roomMessages) {
        this.roomMessages = roomMessages;
    }

    public PushState getPushState() {
        return pushState;
    }

    // messages and gifts

    public void sendMsg(String toid, String toname, String fromid, String fromname, String msg, String showid, String roomnumber) {
        // The message is emoji-encoded, then sent to ALL through sendPublicMessage.
        sendPublicMessage(encodeEmoji(msg));
    }

    public void sendDanmu(String toid, String toname, String fromid, String fromname, String msg, String showid, String roomnumber) {
        // Encoded text plus the show id and room number, the same layout sendFlyMsg uses under its
        // own action2.
        sendCommand("sendDanmu", "msg", encodeEmoji(msg), "showid", showid, "roomnumber", roomnumber);
    }

    public void sendFlyMsg(String toid, String toname, String fromid, String fromname, String msg, String showid, String roomnumber) {
        sendCommand("sendFlyMsg", "msg", encodeEmoji(msg), "showid", showid, "roomnumber", roomnumber);
    }

    public void sendLaba(String msg) {
        // Sent as a GLBSYS system message after emoji encoding.
        sendSysGlobal(encodeEmoji(msg));
    }

    public void sendShaiZi(String points) {
        sendCommand("shaizi", "points", points);
    }

    public void sendTouch(String userid, String nickname) {
        sendCommand("touch", "userid", userid, "nickname", nickname);
    }

    public void notifyRoomClick(String userid, String type) {
        sendCommand("room_click", "userid", userid, "type", type);
    }

    public void sendCustomMsg(String msg, int count, int attach, String toId, String toName, String fromId, String fromName, String word, String showid, String roomnumber) {
        sendCommand("sendCustomMsg", "msg", msg, "touserid", toId, "fromuserid", fromId, "showid", showid, "roomnumber", roomnumber);
    }

    public void removeAdmin(String roomnumber, String userid) {
        sendCommand("deladmin", "roomnumber", roomnumber, "currentOptUid", userid);
    }

    public void unBlackUser(String roomnumber, String userid) {
        sendCommand("unblack", "roomnumber", roomnumber, "touserid", userid);
    }

    /**
     * Kicks the user now connected by lian mai.
     */
    public void kickOut() {
        // Does nothing until agreeLianMai or setLianMaiUser has recorded a lian mai user.
        if (lianMaiUser != null) {
            sendKickout(roomNumber, lianMaiUser);
        }
    }

    public void forbid(String roomnumber, String userid) {
        sendCommand("shutup", "roomnumber", roomnumber, "touserid", userid);
    }

    public void sendWarning() {
        sendCommand("warning", "roomnumber", roomNumber);
    }

    /**
     * The local user leaves the mic seat and the microphone closes.
     */
    public void leaveMic() {
        // The cancel uses the local user number, and the mic then closes locally without waiting
        // for a reply.
        sendMicCancel(userNumber);
        pauseAllStreams();
    }

    /**
     * The local user's seat is muted and the microphone closes.
     */
    public void muteMic() {
        // Without a known seat, only the local mute happens.
        String pos = getSeatIndexForNumber(userNumber);
        if (pos != null) {
            sendMicMuteOn(pos);
        }
        pauseAllStreams();
    }

    // lian mai, 1v1 and pk

    public void setLianMaiUser(String userid) {
        lianMaiUser = userid;
    }

    public void agreeLianMai(String roomnumber, String usernumber, String userid) {
        // The user is recorded before the agree goes out, so kickOut can target them later.
        setLianMaiUser(userid);
        sendLianMaiAgree(roomnumber, usernumber);
    }

    public void acceptCall() {
        // With oneToOneVoice set, the status "0" agree goes out; otherwise the status "1" agree
        // goes out.
        if (oneToOneVoice) {
            sendOtoAgreeNoVoice();
        } else {
            sendOtoAgreeWithVoice();
        }
    }

    public void hangUp() {
        sendCommand("onetoone_hangup", "roomnumber", roomNumber);
    }

    public void requestRandomPk() {
        sendCommand("random_pk", "roomnumber", roomNumber);
    }

    /**
     * State of the anchor's stream: whether it has to be pushed again and since when it broke.
     * Asking for a repush tells the push screen through RepushStatusData.
     */
    public static class PushState {
        private boolean needRepush;
        private long breakTime;

        /**
         * Only true posts RepushStatusData with canShowClose set; false just stores the flag.
         */
        public void setNeedRepush(boolean needRepush) {
            this.needRepush = needRepush;
            if (needRepush) {
                RepushStatusData data = new RepushStatusData();
                data.canShowClose = true;
                EventBus.getDefault().post(data);
            }
        }

        public void setBreakTime(long breakTime) {
            this.breakTime = breakTime;
        }
    }
}
