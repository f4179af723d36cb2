/*
 * Sets up a voice live stream: the user edits a title and picks an optional topic tag, game,
 * location city, password flag and pay mode, and startShow passes these as Intent extras to
 * PlayLiveActivity, then finishes. The title is prefilled from the cached user record and written
 * back to it on start, as is the location switch. Location permission goes through RxPermissions.
 * A grant asks LocationHelper for a lookup, and the city comes back later as a LocationResult
 * event. A worker thread posts a BitmapData event, and onLoadBitmap sets it as the background;
 * both EventBus handlers run on the main thread.
 */
package com.bratetix.commonapp.module.room.anchor.start;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.PlayLiveActivity;
import com.bratetix.commonapp.module.room.tag.choose.TagChooseDialog;
import com.bratetix.commonapp.module.room.tag.choose.TagSelectListener;
import com.bratetix.commonapp.module.room.dialog.game.GameChooseDialog;
import com.bratetix.commonapp.module.room.dialog.game.GameSelectListener;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.melsaria.rphy.pickme.location.LocationHelper;
import com.melsaria.rphy.pickme.location.LocationResult;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

//语音直播开始界面
public class StartVoiceShowActivity extends BaseStartShowActivity {

    private EditText et_title;
    private TextView tv_addtag;//添加话题
    private TextView tv_pwd;
    private ImageView iv_disabletag;
    private TextView tv_startshow;
    private TagChooseDialog mTagDialog;
    private GameChooseDialog mGameDialog;

    private TextView tv_location;//附加位置
    private ImageView iv_disablelocation;
    private ImageView iv_disablegame;
    private TextView tv_addgame;

    /**
     * Game id from the game dialog, or null when no game is chosen; it is sent as the GAMEID
     * extra.
     */
    private String mGameId;
    private boolean mIsPayMode = false;
    private String mCity;
    /**
     * Holds the tag id, not the display text shown in tv_addtag; null means no tag.
     */
    private String mTag;
    /**
     * String flag, "0" for off and "1" for on, toggled by togglePwd and sent unchanged as ROOMPWD.
     */
    private String mPwd = "0";
    private String mTitle;
    /**
     * Created lazily by loadBitmap and stopped in onDestroy.
     */
    private ExecutorService mExecutorService;
    private ImageView iv_bg;

    /**
     * Written by the worker thread in loadBitmap and read on the main thread; onDestroy recycles
     * its bitmap and clears it.
     */
    private BitmapData bitmapData;
    /**
     * Cached user record, changed in place; changes reach storage only when startShow calls
     * saveCache.
     */
    private UserCache mUserInfo;
    private ImageView iv_close;
    /**
     * Starts as true, but onInitViews replaces it with the saved isLocationOn value through
     * enableLocation or disableLocation.
     */
    private boolean mEnableLocation = true;
    private TextView tv_paymode;
    private RxPermissions rxPermissions;
    /**
     * Optional view; when the layout contains it, afterOnCreate skips setup and starts the show at
     * once.
     */
    private View v_skip_now;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_startvoiceshow);
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        v_skip_now = findViewById(R.id.v_skip_now);
        tv_startshow = findViewById(R.id.tv_startshow);
        iv_bg = findViewById(R.id.iv_bg);
        iv_close = findViewById(R.id.iv_close);
        iv_disablelocation = findViewById(R.id.iv_disablelocation);
        iv_disabletag = findViewById(R.id.iv_disabletag);
        tv_location = findViewById(R.id.tv_location);
        tv_addtag = findViewById(R.id.tv_addtag);
        et_title = findViewById(R.id.et_title);
        tv_pwd = findViewById(R.id.tv_pwd);
        iv_disablegame = findViewById(R.id.iv_disablegame);
        tv_addgame = findViewById(R.id.tv_addgame);
        tv_paymode = findViewById(R.id.tv_paymode);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // startShow finishes the activity on success, so bitmap loading, location and verification
        // are skipped on this path.
        if (v_skip_now != null) {
            startShow();
            return;
        }
        // Both this method and onInitViews read mUserInfo, so each fills it only if it is still
        // null.
        if (mUserInfo == null) {
            mUserInfo = UserCache.getInstance().getCache();
        }
        loadBitmap();
        startLocation();
        checkVerify(true);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tv_startshow.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        tv_addtag.setOnClickListener(this);
        tv_location.setOnClickListener(this);
        iv_disabletag.setOnClickListener(this);
        iv_disablelocation.setOnClickListener(this);
        tv_pwd.setOnClickListener(this);
        iv_disablegame.setOnClickListener(this);
        tv_addgame.setOnClickListener(this);
        tv_paymode.setOnClickListener(this);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (mUserInfo == null) {
            mUserInfo = UserCache.getInstance().getCache();
        }
        // Fallback chain for the title: the user's cached title, then the TxtCache default, then
        // the string resource. For example, a cached "" and a null TxtCache value give the
        // resource text.
        mTitle = mUserInfo.cacheKaiboTitle;
        if (StringUtil.isEmptyOrNull(mTitle)) {
            mTitle = TxtCache.getCache(getApplication()).default_kaibo_title;
            if (StringUtil.isEmptyOrNull(mTitle)) {
                mTitle = getResources().getString(R.string.default_kaibo_title);
            }
        }
        et_title.setText(mTitle);
        // Restores the saved location switch; enableLocation also puts the default city name on
        // the label if no city is known yet.
        if (mUserInfo.isLocationOn) {
            enableLocation();
        } else {
            disableLocation();
        }
    }


    /**
     * BaseMainNoTitleActivity registers EventBus before its own setup, so a BitmapData or
     * LocationResult posted then still reaches this activity; registering here too would throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views not listed here fall through with only the base class handling.
        switch (v.getId()) {
            case R.id.tv_startshow:
                startShow();
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_disabletag:
                disableTag();
                break;
            case R.id.iv_disablegame:
                disableGame();
                break;
            case R.id.tv_addtag:
                chooseTag();
                break;
            case R.id.tv_addgame:
                chooseGame();
                break;
            case R.id.tv_location:
                enableLocation();
                break;
            case R.id.iv_disablelocation:
                disableLocation();
                break;
            case R.id.tv_pwd:
                togglePwd();
                break;
            case R.id.tv_paymode:
                payModeSelected();
                break;
        }
    }


    private void startLocation() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // RxPermissions emits one Boolean, which is true only if both location permissions are
        // granted.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        // A grant triggers a location lookup whose result arrives in
                        // onLocationResult. A denial shows the default name on the label while
                        // location is enabled but leaves mCity null; startShow fills in the same
                        // default later.
                        if (granted) {
                            LocationHelper.postLocationStatus();
                        } else {
                            if (mEnableLocation) {
                                setCityFailure();
                            }
                            showToastShort(getResources().getString(R.string.Permission_tip_location_failure));
                        }
                    }

                    // Errors are ignored, so the label keeps whatever text it already shows.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The dialog is built once and reused. Its listener shows the clear icon, puts the game name
     * on the label and stores the id.
     */
    private void chooseGame() {
        if (mGameDialog == null) {
            mGameDialog = new GameChooseDialog(this);
            mGameDialog.setListener(new GameSelectListener() {
                @Override
                public void onGameSelected(GameItem gameItem) {
                    iv_disablegame.setVisibility(View.VISIBLE);
                    tv_addgame.setText(gameItem.name);
                    mGameId = gameItem.gameid;
                }
            });
        }
        // Set before each show so the dialog gets the current user's number.
        mGameDialog.setUserNumber(mUserInfo.usernumber);
        mGameDialog.show();
    }


    private void payModeSelected() {
        mIsPayMode = !mIsPayMode;
        tv_paymode.setSelected(mIsPayMode);
    }

    /**
     * Any value other than "1" counts as off, so the first tap from the initial "0" turns the
     * password on.
     */
    private void togglePwd() {
        if ("1".equals(mPwd)) {
            mPwd = "0";
            tv_pwd.setSelected(false);
        } else {
            mPwd = "1";
            tv_pwd.setSelected(true);
        }
    }

    /**
     * Hides the clear icon, restores the placeholder label and drops the id, so TAGID is sent as
     * null.
     */
    private void disableTag() {
        iv_disabletag.setVisibility(View.INVISIBLE);
        tv_addtag.setText(getResources().getString(R.string.StartShow_txt_3));
        mTag = null;
    }

    private void disableGame() {
        iv_disablegame.setVisibility(View.INVISIBLE);
        tv_addgame.setText(getResources().getString(R.string.StartShow_txt_5));
        mGameId = null;
    }

    /**
     * mCity is kept, so turning location back on shows the last known city again instead of the
     * default.
     */
    private void disableLocation() {
        iv_disablelocation.setVisibility(View.INVISIBLE);
        tv_location.setText(getResources().getString(R.string.StartShow_txt_4));
        mEnableLocation = false;
        mUserInfo.isLocationOn = mEnableLocation;
    }

    /**
     * An empty city becomes the default name, so the label is never blank. For example, before any
     * LocationResult arrives, mCity null becomes the default and is shown.
     */
    private void enableLocation() {
        iv_disablelocation.setVisibility(View.VISIBLE);
        if (StringUtil.isEmptyOrNull(mCity)) {
            mCity = getResources().getString(R.string.default_location_name);
        }
        tv_location.setText(mCity);
        mEnableLocation = true;
        mUserInfo.isLocationOn = mEnableLocation;
    }

    private void chooseTag() {
        if (mTagDialog == null) {
            mTagDialog = new TagChooseDialog(this);
            mTagDialog.setListener(new TagSelectListener() {
                @Override
                public void onTagSelected(String tag, String tagId) {
                    iv_disabletag.setVisibility(View.VISIBLE);
                    tv_addtag.setText(tag);
                    mTag = tagId;
                }
            });
        }
        mTagDialog.show();
    }


    /**
     * An empty title shows a toast and leaves the screen open. Otherwise the title is cached and
     * saved before the Intent is built.
     */
    private void startShow() {
        mTitle = et_title.getText().toString();
        if (StringUtil.isEmptyOrNull(mTitle)) {
            showToastLong(getResources().getString(R.string.startshow_tip_no_title));
            return;
        }
        mUserInfo.cacheKaiboTitle = mTitle;
        UserCache.getInstance().saveCache(mUserInfo);
        //跳转播放页面
        Intent intent = new Intent();
        // These keys are what PlayLiveActivity receives; MODE2 marks this as a voice room.
        intent.putExtra("MODE2", PlayLiveActivity.MODE2_VOICE);
        intent.putExtra("GAMEID", mGameId);
        intent.putExtra("TITLE", mTitle);
        intent.putExtra("ISPAYMODE", mIsPayMode);
        intent.putExtra("TAGID", mTag);
        intent.putExtra("ROOMPWD", mPwd);
        // CITYNAME always gets a value, even with location off; ENABLELOCATION tells the receiver
        // whether to use it.
        if (StringUtil.isEmptyOrNull(mCity)) {
            mCity = getResources().getString(R.string.default_location_name);
        }
        intent.putExtra("CITYNAME", mCity);
        intent.putExtra("ENABLELOCATION", mEnableLocation);
        // Disabled so that a second tap before finish takes effect cannot start another
        // PlayLiveActivity.
        tv_startshow.setEnabled(false);
        PlayLiveActivity.startFrom(this, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the worker before the bitmap is recycled below, so the background task is halted
        // first.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        if (bitmapData != null) {
            Bitmap bitmap = bitmapData.bitmap;
            // Recycles the background bitmap to free its memory; onLoadBitmap skips recycled
            // bitmaps.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmapData = null;
        }
        super.onDestroy();
    }


    private void loadBitmap() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        // The worker creates the BitmapData holder if it is missing and posts it through EventBus;
        // onLoadBitmap receives it on the main thread.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                if (bitmapData == null) {
                    bitmapData = new BitmapData();
                }
                Bitmap bitmap = bitmapData.bitmap;
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmapData.bitmap = bitmap;
                }
                EventBus.getDefault().post(bitmapData);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }
        Bitmap bitmap = data.bitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        iv_bg.setImageBitmap(bitmap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult locationResult) {
        // The city is stored only on success, so a failed lookup keeps any earlier value in mCity.
        if (locationResult.isSuccess) {
            mCity = locationResult.cityName;
        }
        // The label changes only while location is on. For example, a success with location off
        // sets mCity but leaves the placeholder; a later enableLocation then shows that city.
        if (mEnableLocation) {
            if (locationResult.isSuccess) {
                tv_location.setText(locationResult.cityName);
            } else {
                setCityFailure();
            }
        }

    }

    /**
     * Changes only the label; mCity is left as it was, and startShow applies the same default when
     * it is empty.
     */
    private void setCityFailure() {
        tv_location.setText(getResources().getString(R.string.default_location_name));
    }
}
