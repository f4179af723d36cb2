/*
 * Base for the anchor's live-room screen: it reads the show settings from the launching intent,
 * passes them to roomHelper to start a show, and on finish ends the show and opens a summary
 * screen. A successful StartShowResult event records the start time, shares any room password and
 * counts toward pay mode. Pay mode begins only once both the self-connection and a successful
 * start have called startPayRoom. finish skips all of this when isOtoRoom is set, and otherwise
 * passes the point and fan snapshots from startShow, plus the elapsed time, to FinishShowActivity.
 */
package com.bratetix.commonapp.module.room.anchor;

import android.content.Intent;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.RoomRequestManager;
import com.bratetix.commonapp.module.room.anchor.finish.FinishShowActivity;
import com.bratetix.commonapp.module.room.common.RoomActivity;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.pojo.room.StartShowResult;
import com.bratetix.commonapp.router.PageRegistry;

import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AnchorActivity extends RoomActivity {

    protected String mGameId;
    protected String mTitle;
    protected String mTag;
    protected String mPwd;
    protected String mCity;
    protected String mLat;
    protected String mLng;
    protected boolean mEnableLocation;
    protected boolean mIsPayMode;
    protected boolean isScreenMode = false;//true代表二级分类赛选

    protected boolean isLxgbOn = false;//默认不开启

    protected boolean hasStartShow = false;//是否开始开播成功
    /**
     * Cached point total and fan count taken when startShow runs; FinishShowActivity subtracts
     * them from later values to show what this show gained.
     */
    private String anchor_point;
    private String anchaor_fans_count;
    protected String anchaor_viewer_count;
    /**
     * Either "normal", filled in by startShow when empty, or "voice", set by startVoiceShow; once
     * set it keeps its value for later starts, and endShow reads it.
     */
    private String room_type;
    private long startshowTime;//主播记录开始推流时间

    protected boolean isEndShow = false;//结束推流

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        getStartShowIntent(intent);
    }

    /**
     * Missing string extras stay null. Location defaults to enabled and pay mode to off.
     * has_start_show set to true makes startShow return at once, and the start time is taken then.
     */
    protected void getStartShowIntent(Intent intent) {

        mGameId = intent.getStringExtra("GAMEID");
        mTitle = intent.getStringExtra("TITLE");
        mTag = intent.getStringExtra("TAGID");
        mPwd = intent.getStringExtra("ROOMPWD");
        mCity = intent.getStringExtra("CITYNAME");
        mLat = intent.getStringExtra("LOCATION_LAT");
        mLng = intent.getStringExtra("LOCATION_LNG");
        mEnableLocation = intent.getBooleanExtra("ENABLELOCATION", true);
        mIsPayMode = intent.getBooleanExtra("ISPAYMODE", false);
        hasStartShow = intent.getBooleanExtra("has_start_show", false);
        if (hasStartShow) {
            startshowTime = DateUtil.getCurrentMS();// started by the screen before, so no start result comes
        }

    }

    @Override
    protected void onSelfConnected() {
        super.onSelfConnected();
        // This is one of the two calls startPayRoom needs; the other comes from a successful start
        // result.
        if (mIsPayMode) {
            startPayRoom();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartShowResult(StartShowResult result) {
        // On error, hasStartShow is still false, so the finish call below closes the screen
        // without the end request or the summary screen.
        if (result.isStartError()) {
            showToastLong(result.getErrorMsg(getResources()));
            finish();
        } else {
            hasStartShow = true;
            startshowTime = DateUtil.getCurrentMS();
            // A password carried in the result replaces the room's own; either way, a non-empty
            // password is shared and handed to setRoomPwd.
            if (result.hasPwd()) {
                mRoomInfo.pwd = result.roompwd;
            }
            if (!StringUtil.isEmptyOrNull(mRoomInfo.pwd)) {
                showPwdShare(mRoomInfo.pwd);
                setRoomPwd(mRoomInfo.pwd);
            }
            if (mIsPayMode) {
                startPayRoom();
            }
        }

    }

    /**
     * Does nothing here; it is called with the room password after a successful start.
     */
    protected void setRoomPwd(String pwd) {

    }

    private void showPwdShare(String pwd) {
        UserCache cache = UserCache.getInstance().getCache();
        Intent intent = new Intent();
        intent.putExtra("NICKNAME", cache.nickname);
        intent.putExtra("ROOMNUMBER", cache.usernumber);
        intent.putExtra("ROOMPWD", pwd);
        intent.putExtra("SHOWTITLE", mRoomInfo.showtitle);
        PageRegistry.getActivity("PWDSHAREACTIVITY").start(this, intent);
    }

    /**
     * Number of startPayRoom calls so far; pay mode begins at the second call.
     */
    private int roomStartTag = 0;

    // 需要连接成功和开播成功两者都完成后才开启付费房
    private void startPayRoom() {
        roomStartTag++;
        if (roomStartTag >= 2) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().sendBeginPayMode();
            }
            if (roomConnectHelper != null) {
                roomConnectHelper.sendBeginPayMode();
            }
        }
    }

    protected void startShow() {
        // A repeated call is ignored, as is a call when the show was already started by the
        // previous screen.
        if (hasStartShow) {
            return;
        }
        isEndShow=false;
        UserCache cache = UserCache.getInstance().getCache();
        anchor_point = cache.totalpoint;
        anchaor_fans_count = cache.fans_num;

        roomHelper.setCity(mCity);
        roomHelper.setLat(mLat);
        roomHelper.setLng(mLng);
        roomHelper.setUseLocation(mEnableLocation);
        roomHelper.setGameId(mGameId);
        roomHelper.setPayPerMinute(mIsPayMode);
        roomHelper.setRoomPwd(mPwd);

        roomHelper.setUseSecondCate(isScreenMode);
        roomHelper.setCateId(mTag);
        roomHelper.setTitle(mTitle);
        if (StringUtil.isEmptyOrNull(room_type)) {
            room_type = "normal";
        }
        roomHelper.setRoomType(room_type);
        roomHelper.startShow();
        // The room info title follows a non-empty chosen title; mRoomInfo may still be null at
        // this point.
        if (mRoomInfo != null && !StringUtil.isEmptyOrNull(mTitle)) {
            mRoomInfo.showtitle = mTitle;
        }

    }

    protected void startVoiceShow() {
        room_type = "voice";
        startShow();
    }

    /**
     * Voice rooms skip the silent end request; any other room type, including an unset one, sends
     * it.
     */
    protected void endShow() {
        isEndShow = true;
        if (!"voice".equals(room_type)) {
            roomHelper.endShowSilently();
        }
    }


    /**
     * Creates the request helper when none exists yet, so the isLxgbOn flag can always be stored.
     */
    protected final void toggleLeaveRanking() {
        if (roomHelper == null) {
            roomHelper = new RoomRequestManager(this);
        }
        roomHelper.setLxgbOn(isLxgbOn);
    }


    /**
     * Closes the screen through the parent finish, skipping both the end request and the summary
     * screen.
     */
    protected void finishNoEndShow() {
        super.finish();
    }

    @Override
    public void finish() {
        if (hasStartShow&&!isOtoRoom) {
            endShow();
            // Elapsed time since the recorded start, shown on the summary in hours and minutes.
            long fixedtimelong = DateUtil.getCurrentMS() - startshowTime;
            String timetext = getFixedTime(fixedtimelong);

            Intent intent = new Intent();
            intent.putExtra("POINT", anchor_point);
            intent.putExtra("FANSCOUNT", anchaor_fans_count);
            intent.putExtra("VIEWERCOUNT", anchaor_viewer_count);
            intent.putExtra("KAIBO_TIMELONG", timetext);
            FinishShowActivity.startFrom(this, intent);
        }
        super.finish();
    }

    /**
     * Splits milliseconds into whole hours and leftover minutes and drops the seconds: 5,430,000
     * ms gives hour 1, leaves 1,830,000 ms, and so min 30. The hour part is added only when it is
     * above zero, so 45 minutes reads as minutes alone. If a format call throws, plain "N\t hour"
     * or "N\t mintue" text is used instead.
     */
    private String getFixedTime(long ms) {
        int hour = (int) (ms / (1000 * 60 * 60));//换算成小时

        ms -= 1000L * 60 * 60 * hour;

        int min = (int) (ms / (1000 * 60));

        String timetext = "";
        if (hour > 0) {
            try {
                timetext += String.format(getResources().getString(R.string.kaibo_onlinetime_format_hour), String.valueOf(hour));
            } catch (Exception e) {
                timetext += hour + "\t hour";
                e.printStackTrace();
            }
        }
        try {
            timetext += String.format(getResources().getString(R.string.kaibo_onlinetime_format_minute), String.valueOf(min));
        } catch (Exception e) {
            e.printStackTrace();
            timetext += min + "\t mintue";
        }


        return timetext;
    }

}
