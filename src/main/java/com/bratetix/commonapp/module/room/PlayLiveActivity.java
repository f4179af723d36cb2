package com.bratetix.commonapp.module.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.fate.FatePushActivity;
import com.bratetix.commonapp.module.oto.call.activity.OtoReceiveActivity;
import com.bratetix.commonapp.module.room.viewer.audio.AudioPullActivity;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.pojo.room.StartShowResult;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.HttpHelper;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry of the anchor's own room; shows nothing itself. It loads the anchor's room info, then:
 * an "extraMap" (a 1v1 call push) opens OtoReceiveActivity for the caller it names; MODE2 1 (a
 * voice show from StartVoiceShowActivity) starts the voice show and opens the audio room;
 * anything else is a video show, handed with its extras to FatePushActivity, which starts the show
 * once its stream is up.
 */
public class PlayLiveActivity extends BaseTransActivity {
    public static final int MODE2_VOICE = 1;

    private Intent startIntent;
    private String extraMap;
    private String mRemoteId;
    private boolean mOnlyVoice;
    private int mMode2;
    private String mRoomNumber;
    private RoomInfo mRoomInfo;
    private User mRemoteUser;
    private RoomRequestManager roomHelper;

    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, PlayLiveActivity.class);
        } else {
            intent.setClass(context, PlayLiveActivity.class);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        startIntent = intent;
        extraMap = intent.getStringExtra("extraMap");
        mMode2 = intent.getIntExtra("MODE2", 0);
        mRoomNumber = UserCache.getInstance().getCache().usernumber;
        if (!StringUtil.isEmptyOrNull(extraMap)) {
            try {
                JSONObject json = new JSONObject(extraMap);
                mRemoteId = json.optString("userid");
                mOnlyVoice = "1".equals(json.optString("onlyvoice"));
            } catch (JSONException e) {
                mRemoteId = null;
            }
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (!StringUtil.isEmptyOrNull(extraMap)) {
            // A call push without a caller cannot be answered.
            if (StringUtil.isEmptyOrNull(mRemoteId)) {
                finish();
                return;
            }
            new UserOperator(getApplication()).fetchUserById(mRemoteId);
        }
        loadOwnRoom();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadOwnRoom() {
        HttpHelper.HttpParams hp = new HttpHelper.HttpParams();
        hp.setAction("get_room_info");
        hp.put("roomnumber", mRoomNumber);
        hp.put("usernumber", mRoomNumber);
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "iumobile/apis/index.php?", hp, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                showNetException();
                finish();
            }

            @Override
            public void onSuccess(final CallMessage call, final String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mRoomInfo = new Gson().fromJson(response, RoomInfo.class);
                            if (StringUtil.isEmptyOrNull(mRoomInfo.roomnumber)) {
                                mRoomInfo.roomnumber = mRoomNumber;
                            }
                        } catch (Exception e) {
                            showJsonError();
                            HttpHelper.getInstance(getApplication()).reportJsonError(call, response);
                            finish();
                            return;
                        }
                        next();
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteUserResult(OtherUserData data) {
        if (mRemoteId == null || !mRemoteId.equals(data.userid)) {
            return;
        }
        if (data.user == null) {
            finish();
            return;
        }
        mRemoteUser = data.user;
        next();
    }

    /**
     * Runs after each load; goes on once everything the chosen screen needs is there.
     */
    private void next() {
        if (mRoomInfo == null || isFinishing()) {
            return;
        }
        if (!StringUtil.isEmptyOrNull(extraMap)) {
            if (mRemoteUser == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("ISCALL", false);
            intent.putExtra("USERID", mRemoteId);
            intent.putExtra("USERINFO", mRemoteUser);
            intent.putExtra("ONLYVOICE", mOnlyVoice);
            intent.putExtra("PRICE", UserCache.getInstance().getCache().otoprice);// the anchor's own, as the ringing screen shows it
            intent.putExtra("ROOMINFO", mRoomInfo);
            intent.putExtra("ROOMNUMBER", mRoomNumber);
            OtoReceiveActivity.startFrom(this, intent);
            finish();
        } else if (mMode2 == MODE2_VOICE) {
            startVoiceShow();
        } else {
            Intent intent = new Intent(startIntent);
            intent.putExtra("ROOMINFO", mRoomInfo);
            intent.putExtra("ROOMNUMBER", mRoomNumber);
            FatePushActivity.startFrom(this, intent);
            finish();
        }
    }

    private void startVoiceShow() {
        roomHelper = new RoomRequestManager(this);
        roomHelper.setTitle(startIntent.getStringExtra("TITLE"));
        roomHelper.setGameId(startIntent.getStringExtra("GAMEID"));
        roomHelper.setCateId(startIntent.getStringExtra("TAGID"));
        roomHelper.setRoomPwd(startIntent.getStringExtra("ROOMPWD"));
        roomHelper.setCity(startIntent.getStringExtra("CITYNAME"));
        roomHelper.setUseLocation(startIntent.getBooleanExtra("ENABLELOCATION", true));
        roomHelper.setPayPerMinute(startIntent.getBooleanExtra("ISPAYMODE", false));
        roomHelper.setRoomType("voice");
        roomHelper.startShow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartShowResult(StartShowResult result) {
        if (roomHelper == null) {
            return;
        }
        if (result.isStartError()) {
            showToastLong(result.getErrorMsg(getResources()));
            finish();
            return;
        }
        if (result.hasPwd()) {
            mRoomInfo.pwd = result.roompwd;
        }
        String title = startIntent.getStringExtra("TITLE");
        if (!StringUtil.isEmptyOrNull(title)) {
            mRoomInfo.showtitle = title;
        }
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", mRoomInfo);
        intent.putExtra("ROOMNUMBER", mRoomNumber);
        AudioPullActivity.startFrom(this, intent);
        finish();
    }
}
