/*
 * Keeps the seat state of a voice room and forwards it to whichever of five seat views matches the
 * current room mode. That state covers the user on each seat, seat statuses, role codes, per-seat
 * values and the boss queue. Callers bind views and push data through the setters, with
 * setRoleCodes before setSeatData so roles can label seats, then call changeMode or refreshAll.
 * Later apply and refresh calls reach only the active view, and only when that view reports itself
 * ready. In order mode it works out which order-panel state the signed-in user sees, and in
 * secretchat mode it runs a one-second timer that posts elapsed time on EventBus.
 */
package com.bratetix.commonapp.module.room.extra.audio.userview.control;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.extra.audio.userview.OrderUserView;
import com.bratetix.commonapp.module.room.extra.audio.userview.SecretUserView;
import com.bratetix.commonapp.module.room.extra.audio.userview.ShouHuModeView;
import com.bratetix.commonapp.module.room.extra.audio.userview.VoiceMarryView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.live.entity.MarryEndInfo;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.MarryLoverInfo;
import com.bratetix.live.entity.MarryLoverValueInfo;
import com.bratetix.live.entity.MarryMvpInfo;
import com.bratetix.live.entity.MicStatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lib.util.DateUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class RoomMicController {
    /**
     * Seat index to the user on that seat. After setSeatData fills past them, empty seats hold a
     * null value rather than a missing key, so size() counts seats seen, not people seated.
     */
    private HashMap<Integer, MicStatusInfo.User> micUsers;
    /**
     * Seat index to the raw status string of that seat, read through MicStatusInfo helpers for
     * lock, mute and ignore checks.
     */
    private HashMap<Integer, String> micStatuses;
    /**
     * A user list that refreshOrderState searches for the signed-in user; replaced as a whole by
     * setSeatUsers.
     */
    private ArrayList<MicStatusInfo.User> seatUsers;
    /**
     * Queues keyed by seat index as text; setQueueMap reads only the list stored under the boss
     * index.
     */
    private HashMap<String, ArrayList<MicStatusInfo.User>> queueMap;
    /**
     * Seat index to role code. The first seat holding MIC_ROLE_16 is the host seat and the first
     * holding MIC_ROLE_512 is the boss seat.
     */
    private HashMap<Integer, String> roleCodes;

    /**
     * Starts empty so the first setMode with any code, even "normal", is not skipped as unchanged.
     * delayedRefresh checks for this empty value to tell that no mode has been set yet.
     */
    private String mode = "";
    /**
     * The boss seat's list taken from queueMap; queueCount is its size, or zero when it is absent
     * or empty.
     */
    private ArrayList<MicStatusInfo.User> queueUsers;
    public int queueCount;
    private ShouHuModeView shouHuModeView;
    private AudioAUserView audioAUserView;
    private OrderUserView orderUserView;
    /**
     * Seat index to a value string, handed whole to the active view by applySeatValues.
     */
    private HashMap<Integer, String> seatValues;
    /**
     * Anchor passed to the marry view each time changeMode enters friend mode.
     */
    private View topView;
    private VoiceMarryView voiceMarryView;
    private SecretUserView secretUserView;
    private MarryMvpInfo mvpInfo;
    private MarryLoverInfo loverInfo;
    /**
     * Flags passed to the marry view by syncVoiceFlags during its select stage.
     */
    private ArrayList<Boolean> boolFlags;
    private MarryLoverValueInfo loverValueInfo;
    private MarryLoveResultInfo loveResult;
    private MarryEndInfo endInfo;
    private TextView titleText;
    private ImageView orderEditView;//编辑按钮
    private View pointView;
    private TextView orderListBtn;

    /**
     * Wall-clock milliseconds when the secretchat timer began counting, or 0 when stopped.
     * startTimer keeps a nonzero value, so a copied controller continues the same count.
     */
    private long startTime;
    /**
     * One event object reused for every tick; the timer task creates it on its first run.
     */
    private SecretTimeData elapsedTime;
    /**
     * Created on the first start and discarded on stop, so each start after a stop gets a new
     * executor.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Guards against scheduling a second task when refreshes call startTimer repeatedly.
     */
    private boolean timerRunning = false;
    private ElapsedTimeTask timerTask;
    /**
     * Role codes as they appear in roleCodes. setSeatData, getHostIndex and getBossIndex compare
     * against MIC_ROLE_16 for the host seat and MIC_ROLE_512 for the boss seat.
     */
    public static final String MIC_ROLE_0 = "0";
    public static final String MIC_ROLE_1 = "1";
    public static final String MIC_ROLE_2 = "2";
    public static final String MIC_ROLE_4 = "4";
    public static final String MIC_ROLE_8 = "8";
    public static final String MIC_ROLE_16 = "16";
    public static final String MIC_ROLE_32 = "32";
    public static final String MIC_ROLE_64 = "64";
    public static final String MIC_ROLE_128 = "128";
    public static final String MIC_ROLE_256 = "256";
    public static final String MIC_ROLE_512 = "512";  //老板位

    /**
     * Moves state into an existing controller. Each seat view copies its state into the matching
     * view of copy, but only when both controllers have that view. Every data field is then
     * assigned by reference, so both controllers share the same maps and lists afterwards. Title,
     * button and anchor views are not transferred, and neither is a running timer.
     */
    public void copyTo(RoomMicController copy) {
        if (shouHuModeView != null && copy.shouHuModeView != null) {
            shouHuModeView.copyStateTo(copy.shouHuModeView);
        }

        if (audioAUserView != null && copy.audioAUserView != null) {
            audioAUserView.copyStateTo(copy.audioAUserView);
        }
        if (orderUserView != null && copy.orderUserView != null) {
            orderUserView.copyStateTo(copy.orderUserView);
        }
        if (voiceMarryView != null && copy.voiceMarryView != null) {
            voiceMarryView.copyStateTo(copy.voiceMarryView);
        }
        if (secretUserView != null && copy.secretUserView != null) {
            secretUserView.copyStateTo(copy.secretUserView);
        }
        copy.micUsers = micUsers;
        copy.micStatuses = micStatuses;
        copy.roleCodes = roleCodes;
        copy.seatUsers = seatUsers;
        copy.queueMap = queueMap;
        copy.queueUsers = queueUsers;
        copy.queueCount = queueCount;
        copy.mode = mode;
        copy.mvpInfo = mvpInfo;
        copy.loverInfo = loverInfo;
        copy.boolFlags = boolFlags;
        copy.loverValueInfo = loverValueInfo;
        // The restore flag is set on the shared result object, so this controller sees the flag as
        // well.
        if (loveResult != null) {
            loveResult.isRestore = true;
        }
        copy.loveResult = loveResult;
        copy.endInfo = endInfo;
        copy.seatValues = seatValues;
        // Carrying startTime lets a timer started on the copy resume from the same origin, because
        // startTimer only resets startTime when it is 0.
        copy.startTime = startTime;
    }

    public void setTitleView(TextView view) {
        titleText = view;
    }

    /**
     * Builds a new controller around copies of each bound view, made by each view's own copy
     * method; setAudioView also points the copied audio view back at the new controller. The marry
     * view copy gets a null anchor, so friend mode on the copy passes a null top view until
     * bindMarryView runs again. Data fields are shared by reference as in copyTo, but loveResult
     * is not flagged as a restore here.
     */
    public RoomMicController copy() {
        RoomMicController copy = new RoomMicController();
        copy.setShouHuView(shouHuModeView != null ? shouHuModeView.copyView() : null);
        if (audioAUserView != null) copy.setAudioView(audioAUserView.copyView());
        copy.setOrderView(orderUserView != null ? orderUserView.createHeadlessCopy() : null);
        copy.bindMarryView(voiceMarryView != null ? voiceMarryView.cloneView() : null, null);
        copy.setSecretView(secretUserView != null ? secretUserView.copyView() : null);
        copy.micUsers = micUsers;
        copy.micStatuses = micStatuses;
        copy.roleCodes = roleCodes;
        copy.seatUsers = seatUsers;
        copy.queueMap = queueMap;
        copy.queueUsers = queueUsers;
        copy.queueCount = queueCount;
        copy.mode = mode;
        copy.mvpInfo = mvpInfo;
        copy.loverInfo = loverInfo;
        copy.boolFlags = boolFlags;
        copy.loverValueInfo = loverValueInfo;
        copy.loveResult = loveResult;
        copy.endInfo = endInfo;
        copy.seatValues = seatValues;
        copy.startTime = startTime;
        return copy;
    }

    /**
     * The argument is parsed as an integer seat key, so it must hold digits. "3" returns the user
     * in seat 3, and a non-numeric string throws NumberFormatException.
     */
    public MicStatusInfo.User getSeatUserByNumber(String number) {
        return getSeatUser(Integer.valueOf(number));
    }

    /**
     * Replaces whatever sits at the host seat index, which is 8 when no role code marks a host.
     * Does nothing before setSeatData has created the map.
     */
    public void setHostUser(MicStatusInfo.User hostUser) {
        if (micUsers != null) {
            micUsers.put(getHostIndex(), hostUser);
        }
    }

    /**
     * Returns null before any seat data exists. Otherwise it returns a new, possibly empty list of
     * the non-null seat users, in the map's iteration order.
     */
    public ArrayList<MicStatusInfo.User> getOnMicUsers() {
        if (micUsers != null) {
            ArrayList<MicStatusInfo.User> users = new ArrayList<>();
            for (MicStatusInfo.User user : micUsers.values()) {
                if (user != null) {
                    users.add(user);
                }
            }
            return users;
        }
        return null;
    }

    /**
     * Scans the seats for a matching usernumber and returns the first matching key as text.
     * Returns "" for a null or empty number, missing seat data or no match.
     */
    public String getSeatIndexByNumber(String number) {
        String index = "";
        if (micUsers != null) {
            if (!StringUtil.isEmptyOrNull(number)) {
                for (Integer key : micUsers.keySet()) {
                    MicStatusInfo.User user = micUsers.get(key);
                    if (user != null && number.equals(user.usernumber)) {
                        index = String.valueOf(key);
                        break;
                    }
                }
            }
        }
        return index;
    }


    /**
     * Looks up the seat given by getBossIndex, which falls back to 9 when no seat holds the boss
     * role.
     */
    public MicStatusInfo.User getBossUser() {
        if (micUsers != null) {
            return micUsers.get(getBossIndex());
        }
        return null;
    }

    /**
     * Text form of the boss index, used as the key into queueMap.
     */
    public String getBossIndexText() {
        return String.valueOf(getBossIndex());
    }

    /**
     * Null for an empty seat, an unknown index, or before any seat data exists.
     */
    public MicStatusInfo.User getSeatUser(int index) {
        if (micUsers == null) {
            return null;
        }
        return micUsers.get(index);
    }

    /**
     * Sends the tag only to the current mode's view, and only when that view reports ready.
     * Secretchat and unknown modes ignore tags.
     */
    public void updateSeatTag(String index, String tag) {
        switch (mode) {
            case "normal": {
                if (audioAUserView != null && audioAUserView.isMicReady()) {
                    audioAUserView.updateSeatTag(index, tag);
                }
            }
            break;
            case "FM": {
                if (shouHuModeView != null && shouHuModeView.isMicReady()) {
                    shouHuModeView.updateSeatTag(index, tag);
                }
            }
            break;
            case "order": {
                if (orderUserView != null && orderUserView.isActive()) {
                    orderUserView.updateSeatTag(index, tag);
                }
            }
            break;
            case "friend": {
                if (voiceMarryView != null && voiceMarryView.areValuesEnabled()) {
                    voiceMarryView.updateSeatTag(index, tag);
                }
            }
            break;

        }
    }


    public ArrayList<MicStatusInfo.User> getQueueUsers() {
        return queueUsers;
    }

    /**
     * For normal, order and friend it returns the view's bottom view; for FM and secretchat it
     * returns the view itself. Null when the mode's view is missing or not ready, or the mode is
     * unknown.
     */
    public View getBottomView() {
        switch (mode) {
            case "normal": {
                if (audioAUserView != null && audioAUserView.isMicReady()) {
                    return audioAUserView.getBottomView();
                }
            }
            break;
            case "FM": {
                if (shouHuModeView != null && shouHuModeView.isMicReady()) {
                    return shouHuModeView;
                }
            }
            break;
            case "order": {
                if (orderUserView != null && orderUserView.isActive()) {
                    return orderUserView.getBottomView();
                }
            }
            break;
            case "friend": {
                if (voiceMarryView != null && voiceMarryView.areValuesEnabled()) {
                    return voiceMarryView.getBottomView();
                }
            }
            break;
            case "secretchat": {
                if (secretUserView != null && secretUserView.isMicReady()) {
                    return secretUserView;
                }
            }
            break;

        }
        return null;
    }

    public ArrayList<MicStatusInfo.User> getSeatUsers() {
        return seatUsers;
    }

    /**
     * Calls deactivate or resetState with true on the current mode's view when it is ready. There
     * is no secretchat branch, so that mode is left as it is.
     */
    public void stopVoiceMarry() {
        switch (mode) {
            case "normal": {
                if (audioAUserView != null && audioAUserView.isMicReady()) {
                    audioAUserView.deactivate(true);
                }
            }
            break;
            case "FM": {
                if (shouHuModeView != null && shouHuModeView.isMicReady()) {
                    shouHuModeView.deactivate(true);
                }
            }
            break;
            case "order": {
                if (orderUserView != null && orderUserView.isActive()) {
                    orderUserView.deactivate(true);
                }
            }
            break;
            case "friend": {
                if (voiceMarryView != null && voiceMarryView.areValuesEnabled()) {
                    voiceMarryView.resetState(true);
                }
            }
            break;
        }
    }

    /**
     * Overwrites indexes 0 to values.size()-1 and nulls any higher index already present, keeping
     * its key. Example: with 5 stored and 3 new values, keys 0 to 2 get the new strings and keys 3
     * and 4 become null, so size() stays 5. A null or empty list leaves the map unchanged.
     */
    public void setSeatValues(ArrayList<String> values) {
        if (seatValues == null) {
            seatValues = new HashMap<>();
        }
        if (!ListUtil.isEmptyOrNull(values)) {
            int oldSize = seatValues.size();
            int newSize = values.size();
            for (int i = 0; i < newSize || i < oldSize; i++) {
                if (i >= newSize) {
                    seatValues.put(i, null);
                } else {
                    seatValues.put(i, values.get(i));
                }
            }
        }
    }

    /**
     * Parses the index and stores the status unless MicStatusInfo.shouldIgnore rejects it, given
     * the seat's current status. Any exception, such as one from a non-numeric index, leaves the
     * map unchanged.
     */
    public void setSeatStatus(String seatIndex, String status) {
        try {
            if (micStatuses == null) {
                micStatuses = new HashMap<>();
            }
            int index = Integer.valueOf(seatIndex);
            if (!MicStatusInfo.shouldIgnore(micStatuses.get(index), status)) {
                micStatuses.put(index, status);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Scans keys 0 to size-1 in order and returns the first that holds MIC_ROLE_512. Returns 9
     * with no role codes or no boss role.
     */
    public int getBossIndex() {
        if (roleCodes == null) {
            return 9;
        }
        int size = roleCodes.size();
        for (int i = 0; i < size; i++) {
            String value = roleCodes.get(i);
            if (MIC_ROLE_512.equals(value)) {
                return i;
            }
        }
        return 9;
    }


    public void setFlags(ArrayList<Boolean> boolFlags) {
        this.boolFlags = boolFlags;
    }

    /**
     * The anchor is stored now and applied only when changeMode enters friend mode.
     */
    public void bindMarryView(VoiceMarryView marryView, View anchor) {
        this.topView = anchor;
        this.voiceMarryView = marryView;
    }


    public void setShouHuView(ShouHuModeView view) {
        this.shouHuModeView = view;
    }

    public void setSecretView(SecretUserView view) {
        this.secretUserView = view;
    }

    /**
     * The view must be non-null; it receives this controller so it can call back into it.
     */
    public void setAudioView(AudioAUserView view) {
        this.audioAUserView = view;
        audioAUserView.setControlView(this);
    }

    /**
     * Same scan and return rules as getSeatIndexByNumber, but matches on userid.
     */
    public String getSeatIndexByUserId(String userid) {
        String index = "";
        if (micUsers != null) {
            if (!StringUtil.isEmptyOrNull(userid)) {
                for (Integer key : micUsers.keySet()) {
                    MicStatusInfo.User user = micUsers.get(key);
                    if (user != null && userid.equals(user.userid)) {
                        index = String.valueOf(key);
                        break;
                    }
                }
            }
        }
        return index;
    }

    public void setOrderView(OrderUserView view) {
        this.orderUserView = view;
    }

    /**
     * Clears the map and refills it from index 0. A null or empty list empties an existing map but
     * leaves it non-null, after which the host and boss lookups fall back to 8 and 9.
     */
    public void setRoleCodes(ArrayList<String> list) {
        if (roleCodes != null) {
            roleCodes.clear();
        }

        if (!ListUtil.isEmptyOrNull(list)) {
            if (roleCodes == null) {
                roleCodes = new HashMap<>();
            }
            int newSize = list.size();
            for (int i = 0; i < newSize; i++) {
                roleCodes.put(i, list.get(i));
            }

        }
    }

    /**
     * Uses the same per-mode routing and readiness checks as updateSeatTag.
     */
    public void applySeatTag(String index, String tag) {
        switch (mode) {
            case "normal": {
                if (audioAUserView != null && audioAUserView.isMicReady()) {
                    audioAUserView.updateSeatTag(index, tag);
                }
            }
            break;
            case "FM": {
                if (shouHuModeView != null && shouHuModeView.isMicReady()) {
                    shouHuModeView.updateSeatTag(index, tag);
                }
            }
            break;
            case "order": {
                if (orderUserView != null && orderUserView.isActive()) {
                    orderUserView.updateSeatTag(index, tag);
                }
            }
            break;
            case "friend": {
                if (voiceMarryView != null && voiceMarryView.areValuesEnabled()) {
                    voiceMarryView.updateSeatTag(index, tag);
                }
            }
            break;
        }
    }

    /**
     * Stores users by index the same way setSeatValues stores values, nulling higher old indexes.
     * Each non-null user object passed in is modified: it gets the seat number i+1 as text and
     * weight 0 by default. Example: index 0 with no role gets "1", while index 8 holding "16" gets
     * the host string. Role codes must already be set, or every seat gets the default label.
     */
    public void setSeatData(ArrayList<MicStatusInfo.User> users, ArrayList<String> statues) {
        if (this.micUsers == null) {
            this.micUsers = new HashMap<>();
        }
        if (!ListUtil.isEmptyOrNull(users)) {
            int oldSize = micUsers.size();
            int newSize = users.size();
            for (int i = 0; i < newSize || i < oldSize; i++) {
                if (i >= newSize) {
                    micUsers.put(i, null);
                } else {
                    MicStatusInfo.User u = users.get(i);
                    if (u != null) {
                        // host and boss seats get a role label and a higher gift weight
                        String microle = String.valueOf(i + 1);
                        int weight = 0;
                        if (roleCodes != null) {
                            String role = roleCodes.get(i);
                            if (MIC_ROLE_16.equals(role)) {
                                microle = App.getInstance().getResources().getString(R.string.Gift_txt_zhuchi);
                                weight = 9;
                            } else if (MIC_ROLE_512.equals(role)) {
                                microle = App.getInstance().getResources().getString(R.string.Gift_txt_laoban);
                                weight = 8;
                            }
                        }
                        u.microle = microle;
                        u.giftweight = weight;
                    }
                    this.micUsers.put(i, u);
                }
            }
        }
        if (micStatuses == null) {
            micStatuses = new HashMap<>();
        }
        // Statuses overwrite only the indexes supplied. Higher indexes keep their previous status,
        // unlike the user map above.
        if (!ListUtil.isEmptyOrNull(statues)) {
            int newSize = statues.size();
            for (int i = 0; i < newSize; i++) {
                micStatuses.put(i, statues.get(i));
            }
        }
    }

    public void setSeatUsers(ArrayList<MicStatusInfo.User> seatUsers) {
        this.seatUsers = seatUsers;
    }

    /**
     * Picks the boss seat's queue using the current role codes, so setRoleCodes should come first.
     * A null map clears both the queue and the count.
     */
    public void setQueueMap(HashMap<String, ArrayList<MicStatusInfo.User>> queueMap) {
        this.queueMap = queueMap;
        if (this.queueMap == null) {
            queueUsers = null;
            queueCount = 0;
        } else {
            queueUsers = queueMap.get(getBossIndexText());
            if (ListUtil.isEmptyOrNull(queueUsers)) {
                queueCount = 0;
            } else {
                queueCount = queueUsers.size();
            }
        }
    }

    /**
     * Forwards to the current mode's view when it is ready; unknown modes are ignored.
     */
    public void setVoicing(boolean voicing) {
        switch (mode) {
            case "normal": {
                if (audioAUserView != null && audioAUserView.isMicReady()) {
                    audioAUserView.setVoicing(voicing);
                }
            }
            break;
            case "FM": {
                if (shouHuModeView != null && shouHuModeView.isMicReady()) {
                    shouHuModeView.setVoicing(voicing);
                }
            }
            break;
            case "order": {
                if (orderUserView != null && orderUserView.isActive()) {
                    orderUserView.setVoicing(voicing);
                }
            }
            break;
            case "friend": {
                if (voiceMarryView != null && voiceMarryView.areValuesEnabled()) {
                    voiceMarryView.setVoicing(voicing);
                }
            }
            break;
            case "secretchat": {
                if (secretUserView != null && secretUserView.isMicReady()) {
                    secretUserView.setVoicing(voicing);
                }
            }
            break;
        }

    }


    /**
     * Switches only when the code differs from the current mode.
     */
    public void setMode(String modeCode) {
        changeMode(modeCode, false);
    }

    /**
     * An empty code becomes "normal", and the same code returns early unless refresh is true. Each
     * branch activates the mode's view and pushes the current users and statuses, then deactivates
     * or resets the other views, passing refresh through. Example: "xyz" is stored, reaches the
     * default branch, and setMode("normal") then proceeds because "normal" now differs, so the
     * room ends in normal mode.
     */
    public void changeMode(String modeCode, boolean refresh) {
        if (StringUtil.isEmptyOrNull(modeCode)) {
            modeCode = "normal";
        }
        if (!refresh && modeCode.equals(mode)) {
            return;
        }
        // Mode is stored before the switch, so the view calls below and the default branch all see
        // the new value.
        mode = modeCode;
        switch (mode) {
            case "normal": {
                if (audioAUserView != null) {
                    audioAUserView.activate();
                    audioAUserView.updateSeatUsers(micUsers, micStatuses);
                }
                if (orderUserView != null) {
                    orderUserView.deactivate(refresh);
                }
                if (shouHuModeView != null) {
                    shouHuModeView.deactivate(refresh);
                }
                if (voiceMarryView != null) {
                    voiceMarryView.resetState(refresh);
                }
                if (secretUserView != null) {
                    secretUserView.deactivate(refresh);
                }

                // The non-order modes hide the order edit and list buttons and reset the point
                // view's vertical offset.
                if (titleText != null) {
                    titleText.setText(titleText.getContext().getResources().getString(R.string.roomtype_txt_normal));
                }
                if (orderEditView != null) {
                    orderEditView.setVisibility(View.GONE);
                }
                if (orderListBtn != null) {
                    orderListBtn.setVisibility(View.GONE);
                }
                if (pointView != null) {
                    pointView.setTranslationY(0);
                }
            }
            break;
            case "FM": {
                if (audioAUserView != null) {
                    audioAUserView.deactivate(refresh);
                }
                if (orderUserView != null) {
                    orderUserView.deactivate(refresh);
                }
                if (shouHuModeView != null) {
                    shouHuModeView.activate();
                    shouHuModeView.updateSeatUsers(micUsers, micStatuses);
                }
                if (voiceMarryView != null) {
                    voiceMarryView.resetState(refresh);
                }
                if (secretUserView != null) {
                    secretUserView.deactivate(refresh);
                }

                if (titleText != null) {
                    titleText.setText(titleText.getContext().getResources().getString(R.string.roomtype_txt_diantai));
                }
                if (orderEditView != null) {
                    orderEditView.setVisibility(View.GONE);
                }
                if (orderListBtn != null) {
                    orderListBtn.setVisibility(View.GONE);
                }
                if (pointView != null) {
                    pointView.setTranslationY(0);
                }
            }
            break;
            case "friend": {
                if (audioAUserView != null) {
                    audioAUserView.deactivate(refresh);
                }
                if (orderUserView != null) {
                    orderUserView.deactivate(refresh);
                }
                if (shouHuModeView != null) {
                    shouHuModeView.deactivate(refresh);
                }
                // Friend mode does not reset the marry view. It hands over the anchor and redraws
                // the view from the stored love result and end info through refreshMarryInfo.
                if (voiceMarryView != null) {
                    voiceMarryView.setTopView(topView);
                    refreshMarryInfo();
                }
                if (secretUserView != null) {
                    secretUserView.deactivate(refresh);
                }

                if (titleText != null) {
                    titleText.setText(titleText.getContext().getResources().getString(R.string.roomtype_txt_jiaoyou));
                }
                if (orderEditView != null) {
                    orderEditView.setVisibility(View.GONE);
                }
                if (orderListBtn != null) {
                    orderListBtn.setVisibility(View.GONE);
                }
                if (pointView != null) {
                    pointView.setTranslationY(0);
                }
            }
            break;
            case "secretchat": {
                if (audioAUserView != null) {
                    audioAUserView.deactivate(refresh);
                }
                if (orderUserView != null) {
                    orderUserView.deactivate(refresh);
                }
                if (shouHuModeView != null) {
                    shouHuModeView.deactivate(refresh);
                }
                if (voiceMarryView != null) {
                    voiceMarryView.resetState(refresh);
                }
                if (secretUserView != null) {
                    secretUserView.activate();
                    secretUserView.updateSeatUsers(micUsers, micStatuses);
                }

                if (titleText != null) {
                    titleText.setText(titleText.getContext().getResources().getString(R.string.roomtype_txt_peiliao));
                }
                if (orderEditView != null) {
                    orderEditView.setVisibility(View.GONE);
                }
                if (orderListBtn != null) {
                    orderListBtn.setVisibility(View.GONE);
                }
                if (pointView != null) {
                    pointView.setTranslationY(0);
                }
            }
            break;
            // Order mode passes the point view to the order view before activating it, and leaves
            // the edit button, list button and point offset to the order view.
            case "order": {
                if (audioAUserView != null) {
                    audioAUserView.deactivate(refresh);
                }
                if (orderUserView != null) {
                    orderUserView.setPointView(pointView);
                    orderUserView.activate();
                    orderUserView.updateMicUsers(micUsers, micStatuses);

                }
                if (shouHuModeView != null) {
                    shouHuModeView.deactivate(refresh);
                }
                if (voiceMarryView != null) {
                    voiceMarryView.resetState(refresh);
                }
                if (secretUserView != null) {
                    secretUserView.deactivate(refresh);
                }

                if (titleText != null) {
                    titleText.setText(titleText.getContext().getResources().getString(R.string.roomtype_txt_paidan));
                }
            }
            break;
            default:
                setMode("normal");
                break;
        }
    }

    public void setLoveResult(MarryLoveResultInfo loveResult) {
        this.loveResult = loveResult;
        // The field and the stage are stored here; refreshMarryInfo then shows the result. The
        // same order applies in setEndInfo.
        if (voiceMarryView != null) {
            voiceMarryView.setPublicStage();
        }
    }

    public void setEndInfo(MarryEndInfo endInfo) {
        this.endInfo = endInfo;
        if (voiceMarryView != null) {
            voiceMarryView.setWeddingStage();
        }
    }

    public void setMvpInfo(MarryMvpInfo mvpInfo) {
        this.mvpInfo = mvpInfo;
    }

    public void setLoverInfo(MarryLoverInfo loverInfo) {
        this.loverInfo = loverInfo;
    }

    public void setLoverValueInfo(MarryLoverValueInfo loverValueInfo) {
        this.loverValueInfo = loverValueInfo;
    }


    /**
     * True outside friend mode or without a marry view; in friend mode, whether the marry view is
     * at its idle stage.
     */
    public boolean isFriendReady() {
        if ("friend".equals(mode) && voiceMarryView != null) {
            return voiceMarryView.isIdleStage();
        }
        return true;
    }

    /**
     * Stored for changeMode and passed straight to the order view if one is bound. setOrderView
     * does not forward it later, so bind the order view first.
     */
    public void setOrderEditView(ImageView view) {
        orderEditView = view;
        if (orderUserView != null) {
            orderUserView.setOrderEditView(view);
        }
    }

    /**
     * Same rule as setOrderEditView: forwarded only to an order view that is already bound.
     */
    public void setPointView(View view) {
        pointView = view;
        if (orderUserView != null) {
            orderUserView.setPointView(view);
        }
    }

    /**
     * Same rule as setOrderEditView: forwarded only to an order view that is already bound.
     */
    public void setOrderListBtn(TextView textView) {
        orderListBtn = textView;
        if (orderUserView != null) {
            orderUserView.setOrderListBtn(orderListBtn);
        }
    }

    /**
     * The command goes to a per-mode handler: a user effect for normal, FM and secretchat, an
     * emoji for order, and a seat value update for friend.
     */
    public void applySeatCommand(String index, String cmd) {
        switch (mode) {
            case "normal": {
                if (audioAUserView != null && audioAUserView.isMicReady()) {
                    audioAUserView.playUserEffect(index, cmd);
                }
            }
            break;
            case "FM": {
                if (shouHuModeView != null && shouHuModeView.isMicReady()) {
                    shouHuModeView.playUserEffect(index, cmd);
                }
            }
            break;
            case "order": {
                if (orderUserView != null && orderUserView.isActive()) {
                    orderUserView.showEmoji(index, cmd);
                }
            }
            break;
            case "friend": {
                if (voiceMarryView != null && voiceMarryView.areValuesEnabled()) {
                    voiceMarryView.setSeatValueUpdate(index, cmd);
                }
            }
            break;
            case "secretchat": {
                if (secretUserView != null && secretUserView.isMicReady()) {
                    secretUserView.playUserEffect(index, cmd);
                }
            }
            break;

        }
    }

    /**
     * Pushes the whole seatValues map, which is null before setSeatValues, to the ready view of
     * the current mode. Secretchat has no branch and gets no values.
     */
    public void applySeatValues() {
        switch (mode) {
            case "normal": {
                if (audioAUserView != null && audioAUserView.isMicReady()) {
                    audioAUserView.setValues(seatValues);
                }
            }
            break;
            case "FM": {
                if (shouHuModeView != null && shouHuModeView.isMicReady()) {
                    shouHuModeView.setValues(seatValues);
                }
            }
            break;
            case "order": {
                if (orderUserView != null && orderUserView.isActive()) {
                    orderUserView.setValues(seatValues);
                }
            }
            break;
            case "friend": {
                if (voiceMarryView != null && voiceMarryView.areValuesEnabled()) {
                    voiceMarryView.setValues(seatValues);
                }
            }
            break;
        }
    }

    /**
     * Pushes users and statuses to the ready view of the current mode. Order mode also shows the
     * boss queue count and recomputes the order panel state. Friend mode first tells the view
     * whether the signed-in user is the host, and secretchat starts or stops the timer by seat
     * occupancy.
     */
    public void refreshMicUsers() {
        switch (mode) {
            case "normal": {
                if (audioAUserView != null && audioAUserView.isMicReady()) {
                    audioAUserView.updateSeatUsers(micUsers, micStatuses);
                }
            }
            break;
            case "FM": {
                if (shouHuModeView != null && shouHuModeView.isMicReady()) {
                    shouHuModeView.updateSeatUsers(micUsers, micStatuses);
                }
            }
            break;
            case "order": {
                if (orderUserView != null && orderUserView.isActive()) {
                    orderUserView.updateMicUsers(micUsers, micStatuses);
                    orderUserView.setBossWaitText(String.valueOf(queueCount));
                    refreshOrderState();
                }
            }
            break;
            case "friend": {
                if (voiceMarryView != null && voiceMarryView.areValuesEnabled()) {
                    voiceMarryView.setIsZhuChi(isSelfHost());
                    voiceMarryView.updateSeats(micUsers, micStatuses);
                }
            }
            break;
            case "secretchat": {
                if (secretUserView != null && secretUserView.isMicReady()) {
                    secretUserView.updateSeatUsers(micUsers, micStatuses);
                    checkTimerState();
                }
            }
            break;

        }
    }

    /**
     * Stops the timer and zeroes startTime, so the next start counts from 00:00:00 again.
     */
    public void pauseTimer() {
        stopTimer();
    }


    // the timer runs only while both of the first two seats are taken
    private void checkTimerState() {
        if (micUsers == null) {
            stopTimer();
        } else {
            // Seats 0 and 1 must both hold users; a null entry or a missing key stops the timer.
            for (int i = 0; i < 2; i++) {
                MicStatusInfo.User user = micUsers.get(i);
                if (user == null) {
                    stopTimer();
                    return;
                }
            }
            startTimer();
        }
    }

    /**
     * One task instance is reused across every restart of the timer.
     */
    private ElapsedTimeTask getTimerTask() {
        if (timerTask == null) {
            timerTask = new ElapsedTimeTask();
        }
        return timerTask;
    }

    /**
     * Sets startTime only when it is 0, so a copied start time carries over. The first tick runs
     * at once, then one runs every second on the scheduler's thread, not the UI thread.
     */
    private void startTimer() {
        if (timerRunning) {
            return;
        }
        timerRunning = true;
        if (startTime == 0) {
            startTime = DateUtil.getCurrentMS();
        }

        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        scheduler.scheduleAtFixedRate(getTimerTask(), 0, 1, TimeUnit.SECONDS);
    }

    /**
     * shutdownNow after shutdown cancels the periodic task and interrupts a running tick. The
     * executor is dropped so the next start builds a new one.
     */
    public void stopTimer() {
        if (!timerRunning) {
            return;
        }
        timerRunning = false;
        startTime = 0;
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    /**
     * Re-enters the current mode with refresh, forcing every view to activate or deactivate, then
     * pushes users, statuses and values. In friend mode it also redraws the marry view and syncs
     * MVPs. It syncs select flags and the lover seat only in the select stage, and team value only
     * in the public or wedding stage.
     */
    public void refreshAll() {
        changeMode(mode, true);

        refreshMicUsers();
        applyMicStatuses();
        applySeatValues();
        if ("friend".equals(mode)) {
            refreshMarryInfo();
            if (voiceMarryView != null) {
                syncMvps();
                if (voiceMarryView.isSelectStage()) {
                    syncVoiceFlags();
                    syncLoverMic();
                }
                if (voiceMarryView.isPublicOrWeddingStage()) {
                    syncTeamValue();
                }
            }
        }
    }

    /**
     * Moves the marry view to its ended stage; stored marry data is kept.
     */
    public void resetMarry() {
        if (voiceMarryView != null) {
            voiceMarryView.setEndedStage();
        }
    }

    /**
     * Resets the marry view's stage; stored marry data is kept.
     */
    public void clearMarry() {
        if (voiceMarryView != null) {
            voiceMarryView.resetStage();
        }
    }

    /**
     * Run every second by the scheduler. Each run posts the time elapsed since startTime through
     * the shared SecretTimeData object.
     */
    private class ElapsedTimeTask implements Runnable {
        @Override
        public void run() {
            if (elapsedTime == null) {
                elapsedTime = new SecretTimeData();
            }
            long ms = DateUtil.getCurrentMS();
            long offset = ms - startTime;
            // formatted as hours, minutes and seconds of elapsed time
            long seconds = offset / 1000;
            // Example: an offset of 3,725,000 ms is 3725 seconds, giving 01:02:05. Hours are not
            // wrapped, so 100 hours shows as 100:00:00.
            String formatDate = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
            elapsedTime.time = formatDate;
            EventBus.getDefault().post(elapsedTime);
        }
    }

    /**
     * Pushes the status map to the ready view of the current mode; unlike applySeatValues,
     * secretchat is included.
     */
    public void applyMicStatuses() {
        switch (mode) {
            case "normal": {
                if (audioAUserView != null && audioAUserView.isMicReady()) {
                    audioAUserView.setMicStatuses(micStatuses);
                }
            }
            break;
            case "FM": {
                if (shouHuModeView != null && shouHuModeView.isMicReady()) {
                    shouHuModeView.setMicStatuses(micStatuses);
                }
            }
            break;
            case "order": {
                if (orderUserView != null && orderUserView.isActive()) {
                    orderUserView.setMicStatuses(micStatuses);
                }
            }
            break;
            case "friend": {
                if (voiceMarryView != null && voiceMarryView.areValuesEnabled()) {
                    voiceMarryView.setMicStatuses(micStatuses);
                }
            }
            break;
            case "secretchat": {
                if (secretUserView != null && secretUserView.isMicReady()) {
                    secretUserView.setMicStatuses(micStatuses);
                }
            }
            break;
        }
    }

    /**
     * Null when the id is empty or no seat holds that user.
     */
    public String getNumberByUserId(String userid) {
        MicStatusInfo.User u = getUserById(userid);
        if (u != null) {
            return u.usernumber;
        }
        return null;
    }

    /**
     * Returns the first seat user whose userid matches, in key iteration order. Null with no seat
     * data, an empty id or no match.
     */
    private MicStatusInfo.User getUserById(String userid) {
        MicStatusInfo.User result = null;
        if (micUsers != null) {
            if (!StringUtil.isEmptyOrNull(userid)) {
                for (Integer key : micUsers.keySet()) {
                    MicStatusInfo.User user = micUsers.get(key);
                    if (user != null && userid.equals(user.userid)) {
                        result = user;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public boolean isUserOnMic(String userid) {
        return getUserById(userid) != null;
    }

    /**
     * Compares the user on the host seat (8 by default) with the cached signed-in user's id. False
     * without seat data or with the host seat empty; the index goes to text and back to an Integer
     * key.
     */
    public boolean isSelfHost() {
        if (micUsers == null) {
            return false;
        }

        String index = getHostIndexText();
        MicStatusInfo.User user = micUsers.get(Integer.valueOf(index));
        if (user == null) {
            return false;
        }
        if (user.userid.equals(UserCache.getInstance().getCache().userid)) {
            return true;
        }

        return false;
    }

    /**
     * A null mvpInfo clears the highlight; otherwise its mvps list is passed on.
     */
    public void syncMvps() {
        if (voiceMarryView != null) {
            if (mvpInfo == null) {
                voiceMarryView.setHighlightedUserIds(null);
            } else {
                voiceMarryView.setHighlightedUserIds(mvpInfo.mvps);
            }
        }
    }

    public void syncVoiceFlags() {
        if (voiceMarryView != null) {
            voiceMarryView.setSelectedFlags(boolFlags);
        }
    }

    /**
     * loverInfo must already be set through setLoverInfo, since its mic_no is read directly.
     */
    public void syncLoverMic() {
        if (voiceMarryView != null) {
            voiceMarryView.showSelfLove(loverInfo.mic_no);
        }
    }

    public void syncTeamValue() {
        if (voiceMarryView != null) {
            voiceMarryView.setTeamValue(loverValueInfo);
        }
    }

    /**
     * Called only from refreshMicUsers, after orderUserView has been checked for null. With no
     * seat data, or an empty seat map, the panel shows its none state.
     */
    private void refreshOrderState() {
        if (micUsers == null) {
            orderUserView.showNoneState();
            return;
        }
        if (micUsers.size() == 0) {
            orderUserView.showNoneState();
            return;
        }
        int host = getHostIndex();
        int boss = getBossIndex();
        boolean findHost = false;
        boolean selfHost = false;
        boolean findBoss = false;
        boolean selfBoss = false;
        boolean selfOnMic = false;
        boolean selfInQueue = false;
        boolean selfInSeats = false;

        // The signed-in user's id is taken from UserCache on each comparison; null entries are
        // skipped.
        if (!ListUtil.isEmptyOrNull(seatUsers)) {
            for (MicStatusInfo.User user : seatUsers) {
                if (user == null) {
                    continue;
                }
                if (user.userid.equals(UserCache.getInstance().getCache().userid)) {
                    selfInSeats = true;
                    break;
                }
            }
        }

        if (!ListUtil.isEmptyOrNull(queueUsers)) {
            for (MicStatusInfo.User user : queueUsers) {
                if (user == null) {
                    continue;
                }
                if (user.userid.equals(UserCache.getInstance().getCache().userid)) {
                    selfInQueue = true;
                    break;
                }
            }
        }


        // One pass over the seats records whether the host and boss seats are taken, whether the
        // signed-in user holds either, and whether the user is on any seat.
        for (Integer key : micUsers.keySet()) {
            int index = key;
            MicStatusInfo.User user = micUsers.get(index);
            if (user == null) {
                continue;
            }
            boolean isSelf = user.userid.equals(UserCache.getInstance().getCache().userid);
            if (isSelf) {
                selfOnMic = true;
            }
            if (index == host) {
                findHost = true;
                if (isSelf) {
                    selfHost = true;
                }
            }
            if (index == boss) {
                findBoss = true;
                if (isSelf) {
                    selfBoss = true;
                }
            }
        }

        // With nobody on the host seat the panel shows its none state.
        if (!findHost) {
            orderUserView.showNoneState();
            return;
        }
        // A host sees the arrange state when the boss seat is taken, arrange mode when it is empty
        // with no queue, and the order edit state when it is empty with people queued.
        if (selfHost) {
            if (findBoss) {
                orderUserView.showArrangeState();
            } else if (queueCount == 0) {
                orderUserView.showArrangeMode();
            } else {
                orderUserView.showOrderEditState();
            }
            return;
        }
        // For everyone else the first match wins: self on the boss seat, then self in the boss
        // queue, then self among seatUsers or on any seat, else the point state.
        if (findBoss && selfBoss) {
            orderUserView.showBossDownState();
        } else if (selfInQueue) {
            orderUserView.showBossWaitState();
        } else if (selfInSeats) {
            orderUserView.showOrderListState();
        } else if (selfOnMic) {
            orderUserView.showOrderListState();
        } else {
            orderUserView.showPointState();
        }
    }

    /**
     * Returns the first key holding MIC_ROLE_16 in the map's iteration order, else 8.
     */
    public int getHostIndex() {
        if (roleCodes != null) {
            for (Integer index : roleCodes.keySet()) {
                String value = roleCodes.get(index);
                if (MIC_ROLE_16.equals(value)) {
                    return index;
                }
            }
        }
        return 8;
    }

    public String getHostIndexText() {
        return String.valueOf(getHostIndex());
    }

    public MicStatusInfo.User getHostUser() {
        if (micUsers != null) {
            return micUsers.get(getHostIndex());
        }
        return null;
    }

    /**
     * Order mode asks whether the signed-in user holds the order; the other modes ask whether the
     * user is on mic. False when the view is missing or not ready, or the mode is unknown.
     */
    public boolean isMicAllowed() {
        boolean result = false;
        switch (mode) {
            case "normal": {
                if (audioAUserView != null && audioAUserView.isMicReady()) {
                    result = audioAUserView.isSelfOnMic();
                }
            }
            break;
            case "FM": {
                if (shouHuModeView != null && shouHuModeView.isMicReady()) {
                    result = shouHuModeView.isSelfOnMic();
                }
            }
            break;
            case "order": {
                if (orderUserView != null && orderUserView.isActive()) {
                    result = orderUserView.isOrderHolder();
                }
            }
            break;
            case "friend": {
                if (voiceMarryView != null && voiceMarryView.areValuesEnabled()) {
                    result = voiceMarryView.isOnMic();
                }
            }
            break;
            case "secretchat": {
                if (secretUserView != null && secretUserView.isMicReady()) {
                    result = secretUserView.isSelfOnMic();
                }
            }
            break;

        }
        return result;
    }

    /**
     * Reports the active view's voicing flag; false when the view is missing or not ready, or the
     * mode is unknown.
     */
    public boolean isSeatOpen() {
        boolean result = false;
        switch (mode) {
            case "normal": {
                if (audioAUserView != null && audioAUserView.isMicReady()) {
                    result = audioAUserView.isVoicing();
                }
            }
            break;
            case "FM": {
                if (shouHuModeView != null && shouHuModeView.isMicReady()) {
                    result = shouHuModeView.isVoicing();
                }
            }
            break;
            case "order": {
                if (orderUserView != null && orderUserView.isActive()) {
                    result = orderUserView.isVoicing();
                }
            }
            break;
            case "friend": {
                if (voiceMarryView != null && voiceMarryView.areValuesEnabled()) {
                    result = voiceMarryView.isVoicing();
                }
            }
            break;
            case "secretchat": {
                if (secretUserView != null && secretUserView.isMicReady()) {
                    result = secretUserView.isVoicing();
                }
            }
            break;

        }
        return result;
    }

    /**
     * Reports whether the active view allows going on mic; false when the view is missing or not
     * ready, or the mode is unknown.
     */
    public boolean isMicOn() {
        boolean result = false;
        switch (mode) {
            case "normal": {
                if (audioAUserView != null && audioAUserView.isMicReady()) {
                    result = audioAUserView.isCanMic();
                }
            }
            break;
            case "FM": {
                if (shouHuModeView != null && shouHuModeView.isMicReady()) {
                    result = shouHuModeView.isCanMic();
                }
            }
            break;
            case "order": {
                if (orderUserView != null && orderUserView.isActive()) {
                    result = orderUserView.isCanMic();
                }
            }
            break;
            case "friend": {
                if (voiceMarryView != null && voiceMarryView.areValuesEnabled()) {
                    result = voiceMarryView.canMic();
                }
            }
            break;
            case "secretchat": {
                if (secretUserView != null && secretUserView.isMicReady()) {
                    result = secretUserView.isCanMic();
                }
            }
            break;

        }
        return result;
    }

    /**
     * The seat count comes from the current mode's view, or 8 in an unknown mode. A seat counts as
     * filled when its status is exactly "1" or a user sits there, and the first seat below the
     * count that is neither returns false. Without both maps it returns true. Example: count 8,
     * and seat 3 has status "0" and no user, so the result is false.
     */
    public boolean isAllSeatsFilled() {
        boolean result = false;
        int size;
        switch (mode) {
            case "normal": {
                size = audioAUserView.getMaxIndexCheckOffRoomer();
            }
            break;
            case "FM": {
                size = shouHuModeView.getMaxIndex();
            }
            break;
            case "order": {
                size = orderUserView.getMaxIndex();
            }
            break;
            case "friend": {
                size = voiceMarryView.getMaxIndex();
            }
            break;
            case "secretchat": {
                size = secretUserView.getMaxIndex();
            }
            break;
            default: {
                size = 8;
            }
            break;

        }
        if (micStatuses != null && micUsers != null) {
            for (int i = 0; i < size; i++) {
                String status = micStatuses.get(i);
                if (!"1".equals(status) && micUsers.get(i) == null) {
                    return result;
                }
            }
        }
        return true;
    }

    public void refreshMarryView() {
        if (voiceMarryView != null) {
            voiceMarryView.setSelectStage();
        }
    }

    /**
     * Passes the host flag with the stored love result and end info, either of which may be null,
     * then the seat users and statuses.
     */
    public void refreshMarryInfo() {
        if (voiceMarryView != null) {
            boolean isHost = isSelfHost();
            voiceMarryView.applyGameState(isHost, loveResult, endInfo);
            voiceMarryView.applyMicStatuses(micUsers, micStatuses);
        }
    }

    /**
     * Schedules a run 250 ms later on the audio view's message queue. That run applies modeCode,
     * statuses and values only if no mode has been set in the meantime. Nothing is scheduled
     * without an audio view.
     */
    public void delayedRefresh(String modeCode) {
        if (audioAUserView != null) {
            audioAUserView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mode.equals("")) {
                        changeMode(modeCode, false);
                        applyMicStatuses();
                        applySeatValues();
                    }
                }
            }, 250);
        }
    }

    /**
     * A non-empty index must be numeric, or Integer.valueOf throws. An empty index or null status
     * map returns false, and a seat with no status passes null to MicStatusInfo.isLock.
     */
    public boolean isSeatLocked(String clickIndex) {
        if (StringUtil.isEmptyOrNull(clickIndex) || micStatuses == null) {
            return false;
        }
        int index = Integer.valueOf(clickIndex);
        String status = micStatuses.get(index);
        return MicStatusInfo.isLock(status);
    }

    /**
     * Same input rules as isSeatLocked, checked with MicStatusInfo.isMute.
     */
    public boolean isSeatMuted(String clickIndex) {
        if (StringUtil.isEmptyOrNull(clickIndex) || micStatuses == null) {
            return false;
        }
        int index = Integer.valueOf(clickIndex);
        String status = micStatuses.get(index);
        return MicStatusInfo.isMute(status);
    }

    /**
     * Looks up the signed-in user's id from UserCache among the seated users.
     */
    public boolean isSelfOnMic() {
        return isUserOnMic(UserCache.getInstance().getCache().userid);
    }

    /**
     * Every seat is taken and the user is not on one, so applying makes no sense.
     */
    public boolean isNoEmptyNoCanMic() {
        return isAllSeatsFilled() && !isSelfOnMic();
    }

    /**
     * The seat index of usernumber, or null when the user has no seat.
     */
    public String getMicPosition(String usernumber) {
        String index = getSeatIndexByNumber(usernumber);
        // getSeatIndexByNumber returns "" when the number is empty, there is no seat data or there
        // is no match; each of these becomes null here.
        return StringUtil.isEmptyOrNull(index) ? null : index;
    }
}
