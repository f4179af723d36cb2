/*
 * Screen for editing three parts of an invite profile (a short voice clip, a video and a text),
 * each gated by the AuthStatusResponse passed in under "AUTHSTATUS" and shown with its review
 * status. Voice is recorded while a button is held, timed by a background ticker whose progress
 * events come back on the main thread through EventBus, then uploaded either to the Aliyun store
 * or the API, as OssCache.upload_file_type chooses. Video comes from the camera screen or a picker
 * and is uploaded the same way; text comes back from InviteSettingActivity. Each finished item is
 * posted with UserOperator.postInviteInfo, and the reply reloads the invite info and marks that
 * item as under review.
 */
package com.bratetix.commonapp.module.identy.merge.assist;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.module.dynamic.activity.publish.UpLoadVideoApiData;
import com.bratetix.commonapp.module.personalfunc.UploadVideoData;
import com.bratetix.commonapp.module.record.RecordVideoPreActivity;
import com.bratetix.commonapp.module.user.UpLoadVoiceApiData;
import com.bratetix.commonapp.module.user.UserSaveParams;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.iden.AuthStatusResponse;
import com.bratetix.commonapp.pojo.iden.InviteInfo;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonapp.widget.activity.multipick.MultiVideoPickActivity;
import com.bratetix.commonapp.widget.dialog.VideoTypeDialog;
import com.bratetix.commonapp.widget.view.user.detail.uservoice.UserVoiceView;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.oss.UpLoadFileOssData_lib;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lib.progressbar.circleprogressbar.CircleProgressBar;
import lib.util.CountDownTimer;
import lib.util.DateUtil;
import lib.util.MediaPlayerUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutoInviteSettingActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private ConstraintLayout cl_voice;
    private ConstraintLayout cl_video;
    private ConstraintLayout cl_text;
    private ConstraintLayout cl_show_voice;
    private ConstraintLayout cl_show_video;
    private ConstraintLayout cl_show_text;
    private TextView tv_status_voice;
    private TextView tv_status_text;
    private TextView tv_status_video;

    /**
     * Review state for voice, video and text; it arrives from the intent, is changed locally after
     * each successful save, and is handed back to the caller in finish().
     */
    private AuthStatusResponse mAuthStatus;
    /**
     * isSetText, isSetVideo and isSetRadio record which kind of save is in flight, so
     * onPostInviteInfoEvent knows which status to switch to pending.
     */
    private boolean isSetText = false;
    private boolean isSetVideo = false;

    private UserSaveParams saveParams;
    private VideoTypeDialog mVideoTypeDialog;
    private String mChooseVideo;
    private UploadHelper fileUpLoadHelper;

    private UserVoiceView userVoiceView;

    private RelativeLayout recoreViewRL;
    private ImageView iv_start;

    private TextView tv_invite_text;
    private ImageView iv_video_cover;

    private TextView tv_time_hint;//时间提示
    private RelativeLayout stopRL;//结束录制区域
    private CircleProgressBar cpb_progress;//圆形progressbar
    private CountDownTimer countTime;//倒计时录制时间

    private MediaRecorder mMediaRecorder;
    private ScheduledExecutorService mExecutorServicez;
    /**
     * Local file the recorder writes to; it is rebuilt on each press as tempDir/userid_millis.mp3
     * and is read again by the upload and duration steps.
     */
    private String mVoicePath;
    private String mRatioTime;//录音时间
    /**
     * Name the server knows the clip by: generated locally for Aliyun uploads, taken from the API
     * reply otherwise, and used both to match the upload result and as the saved radio value.
     */
    private String mVoiceRename;//录音文件重命名
    private RxPermissions rxPermissions;
    private UserCache mUserInfo;
    private boolean isRecordVoice = false;
    private int maxTime = 30 * 1000;//最长录音时间(毫秒)
    private int currentTime = 0;//当前时长
    private int stepTime = 250;//定时器执行间隔(毫秒)
    /**
     * One shared marker object that is posted on every tick; only its type matters, as it routes
     * the event to onProgressChange.
     */
    private VoiceProgressData progressData = new VoiceProgressData();

    private UserOperator userHelper;
    private InviteInfo mInviteInfo;
    private boolean isSetRadio = false;
    /**
     * Lazily made copy of the upload settings whose target folder is switched to the voice-intro
     * folder; it is reused for later voice uploads.
     */
    private OssCache mOssCache;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auto_invite_setting);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        cl_voice = (ConstraintLayout) findViewById(R.id.cl_voice);
        cl_video = (ConstraintLayout) findViewById(R.id.cl_video);
        cl_text = (ConstraintLayout) findViewById(R.id.cl_text);
        cl_show_voice = (ConstraintLayout) findViewById(R.id.cl_show_voice);
        cl_show_video = (ConstraintLayout) findViewById(R.id.cl_show_video);
        cl_show_text = (ConstraintLayout) findViewById(R.id.cl_show_text);

        tv_status_voice = (TextView) findViewById(R.id.tv_status_voice);
        tv_status_text = (TextView) findViewById(R.id.tv_status_text);
        tv_status_video = (TextView) findViewById(R.id.tv_status_video);

        userVoiceView = (UserVoiceView) findViewById(R.id.userVoiceView);
        tv_invite_text = (TextView) findViewById(R.id.tv_invite_text);
        iv_video_cover = (ImageView) findViewById(R.id.iv_video_cover);

        recoreViewRL = (RelativeLayout) findViewById(R.id.recoreViewRL);

        tv_time_hint = (TextView) findViewById(R.id.tv_time_hint);
        iv_start = (ImageView) findViewById(R.id.iv_start);
        stopRL = (RelativeLayout) findViewById(R.id.stopRL);
        cpb_progress = (CircleProgressBar) findViewById(R.id.cpb_progress);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        // Each view may be absent from the layout, so a listener is attached only when the view
        // was found.
        if (cl_voice != null) {
            cl_voice.setOnClickListener(this);
        }

        if (cl_video != null) {
            cl_video.setOnClickListener(this);
        }

        if (cl_text != null) {
            cl_text.setOnClickListener(this);
        }

        if (recoreViewRL != null) {
            recoreViewRL.setOnClickListener(this);
        }
        // Press and release on this button drive recording, so it gets a touch listener rather
        // than a click listener.
        if (iv_start != null) {
            setRecordVoiceOnTouch();
        }
    }

    /**
     * Result of an API-type voice upload: the server-side name it returns becomes mVoiceRename
     * before the clip is saved to the profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadVoiceApiResult(UpLoadVoiceApiData data) {
        mVoiceRename = data.tempname;
        saveRecordVoice();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The invite info is requested here, and the three status labels are filled at once from
        // the intent's auth state.
        saveParams = new UserSaveParams();
        mUserInfo = UserCache.getInstance().getCache();
        queryInviteInfo();
        checkStatus();
    }

    /**
     * Refreshes the label for each section present in the layout from the matching pass field of
     * mAuthStatus, so it must run after onGetIntent has set that field.
     */
    private void checkStatus() {
        if (cl_show_voice != null) {
            String status = mAuthStatus.invite_radio_pass;
            tv_status_voice.setText(mAuthStatus.getAuth_Txt(getResources(), status));
        }
        if (cl_show_text != null) {
            String status = mAuthStatus.invite_text_pass;
            tv_status_text.setText(mAuthStatus.getAuth_Txt(getResources(), status));
        }
        if (cl_show_video != null) {
            String status = mAuthStatus.invite_video_pass;
            tv_status_video.setText(mAuthStatus.getAuth_Txt(getResources(), status));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cl_voice:
                requestVoicePermissions();
                break;
            case R.id.cl_video:
                showVideoTypeDialog();
                break;
            case R.id.cl_text:
                goInviteSetting();
                break;
            case R.id.recoreViewRL:
                // Tapping the dimmed overlay closes it, but not mid-recording, so a stray tap
                // cannot hide the view while the mic is live.
                if (!isRecordVoice) {
                    hideRecordView();
                }
                break;
            default:
                break;

        }
    }

    /**
     * RxPermissions is made once and reused; the record overlay opens only when RECORD_AUDIO is
     * granted, and a denial just shows a toast.
     */
    private void requestVoicePermissions() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            showRecordView();
                        } else {
                            showToastShort(getResources().getString(R.string.record_voice_no_permission_hint));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {


                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Opens the camera-or-gallery choice only when the video may still be edited; the dialog and
     * its listener are built on first use and reused.
     */
    private void showVideoTypeDialog() {
        if (mAuthStatus.canEditInviteVideo()) {
            if (mVideoTypeDialog == null) {
                mVideoTypeDialog = new VideoTypeDialog(this);
                mVideoTypeDialog.setVideoTypeListener(new VideoTypeDialog.VideoTypeListener() {
                    @Override
                    public void onTakeCamera() {
                        takeCamera();
                    }

                    @Override
                    public void onChooseVideo() {
                        chooseVideo();
                    }
                });
            }
            mVideoTypeDialog.show();
        }

    }

    private void goInviteSetting() {
        if (mAuthStatus.canEditInviteText()) {
            Intent intent = new Intent();
            intent.setClass(this, InviteSettingActivity.class);
            // Request code 36 sends the returned text to saveInviteText in onActivityResult.
            startActivityForResult(intent, 36);
        }
    }

    /**
     * Only shows the overlay when the voice item is editable, so a granted permission alone does
     * not open recording.
     */
    private void showRecordView() {
        if (mAuthStatus.canEditInviteRadio()) {
            recoreViewRL.setVisibility(View.VISIBLE);
        }
    }

    private void hideRecordView() {
        recoreViewRL.setVisibility(View.INVISIBLE);
    }

    private void takeCamera() {
        Intent intent = new Intent();
        // The camera screen's result is matched back by this tag: onVideoLoad accepts an
        // UploadVideoData only when its from equals this string.
        intent.putExtra("from", String.valueOf(hashCode()));
        RecordVideoPreActivity.startFrom(this, intent);
    }

    private void chooseVideo() {
        Intent intent = new Intent(this, MultiVideoPickActivity.class);
        // Asks for exactly one video with nothing preselected; request code 17 routes the pick to
        // upVideo.
        intent.putExtra("COUNT", 1);
        intent.putExtra("VIDEOS", new ArrayList<>());
        startActivityForResult(intent, 17);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mAuthStatus = (AuthStatusResponse) intent.getSerializableExtra("AUTHSTATUS");
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setRecordVoiceOnTouch() {
        iv_start.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopRecord();
                        break;
                }
                return true;
            }
        });
    }


    /**
     * The isRecordVoice guard turns a second press into a no-op. If the recorder could not start,
     * the flag is cleared and no timer or countdown is begun.
     */
    private void startRecord() {
        if (isRecordVoice) {
            return;
        }
        isRecordVoice = true;
        File dir = new File(StoragePaths.tempDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        UserCache userCache = UserCache.getInstance().getCache();
        // Example: user 42 pressing at 1700000000000 ms writes to tempDir/42_1700000000000.mp3, so
        // each press gets a fresh file.
        mVoicePath = dir + "/" + userCache.userid + "_" + DateUtil.getCurrentMS() + ".mp3";
        startRealRecord();
        // startRealRecord leaves mMediaRecorder null when any setup step threw.
        if (mMediaRecorder == null) {
            isRecordVoice = false;
            return;
        }

        iv_start.setVisibility(View.VISIBLE);
        stopRL.setVisibility(View.INVISIBLE);

        // The ticker drives the circular progress and the 30-second cutoff; the countdown below
        // only updates the time label.
        startTimeTask();

        if (tv_time_hint != null) {
            setCountTime();
        }

    }

    /**
     * UserOperator is built once with this screen's hashCode, which the result events carry back
     * so replies meant for other instances are ignored.
     */
    private void queryInviteInfo() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
            userHelper.setHashCode(hashCode());
        }
        userHelper.fetchInviteInfo(this);
    }


    private void showUserInfo() {
        if (mInviteInfo == null) {
            return;
        }
        // The avatar comes from the cached user, while voice, text and cover come from the fetched
        // invite info.
        showUserVoiceAvatar();

        if (userVoiceView != null) {
            userVoiceView.reset();
            userVoiceView.setVoiceInfo(mInviteInfo.userid, mInviteInfo.radio, mInviteInfo.radio_time);
        }
        if (tv_invite_text != null) {
            tv_invite_text.setText(mInviteInfo.text);
        }
        if (iv_video_cover != null) {
            ImageLoader.loadImage(this, iv_video_cover, ApiUrls.imageUrl(mInviteInfo.video_cover));
        }
    }

    /**
     * A single-thread scheduler adds stepTime to currentTime every 250 ms, starting at once; it is
     * recreated each time because stopTimeTask shuts it down and drops it.
     */
    private void startTimeTask() {
        if (mExecutorServicez == null) {
            mExecutorServicez = Executors.newSingleThreadScheduledExecutor();
        }
        mExecutorServicez.scheduleAtFixedRate(new ProgressTicker(), 0, stepTime, TimeUnit.MILLISECONDS);

        // Progress is kept in milliseconds against a max of maxTime, so 15000 ms fills half the
        // circle.
        currentTime = 0;
        cpb_progress.setProgress(currentTime);
        cpb_progress.setMax(maxTime);
    }

    /**
     * Only acts if a recording is running, so repeated lift, cancel and timeout calls stop it
     * once.
     */
    private void stopRecord() {

        if (!isRecordVoice) {
            return;
        }
        // The elapsed time is copied first because stopTimeTask sets currentTime back to zero.
        long currentT = currentTime;

        isRecordVoice = false;
        stopRealRecord();

        iv_start.setVisibility(View.VISIBLE);
        stopRL.setVisibility(View.INVISIBLE);
        hideRecordView();

        stopTimeTask();
        if (countTime != null) {
            countTime.cancel();
        }
        if (tv_time_hint != null) {
            tv_time_hint.setSelected(false);
            tv_time_hint.setText(getResources().getString(R.string.skill_edit_record));
        }
        // Clips of 1000 ms or less are dropped with a hint; with 250 ms ticks that means at least
        // five ticks are needed, e.g. 1250 ms is uploaded.
        if (currentT > 1000) {
            upVoice();
        } else {
            showToastShort(getResources().getString(R.string.record_voice_time_less_hint));
        }
    }

    /**
     * Shuts the scheduler down and drops it so the next recording builds a new one, then puts the
     * progress back to zero.
     */
    private void stopTimeTask() {
        if (mExecutorServicez != null) {
            mExecutorServicez.shutdown();
            mExecutorServicez.shutdownNow();
            mExecutorServicez = null;
        }
        stopRL.callOnClick();
        currentTime = 0;
        cpb_progress.setProgress(currentTime);
    }


    /**
     * API upload of the recorded file to the radio address; nothing is sent when no path was made.
     */
    private void upLoadVoiceApi(OssCache ossCache) {
        if (fileUpLoadHelper == null) {
            fileUpLoadHelper = new UploadHelper(getApplication());
        }
        if (!StringUtil.isEmptyOrNull(mVoicePath)) {
            fileUpLoadHelper.uploadVoice(this, mVoicePath, ossCache.upload_file_api_radio_address);
        }
    }

    private void upLoadVoiceAli(OssCache ossCache) {
        if (fileUpLoadHelper == null) {
            fileUpLoadHelper = new UploadHelper(getApplication());
        }
        // The shared settings are fetched and pointed at the voice-intro folder only once; later
        // calls reuse that copy.
        if (mOssCache == null) {
            mOssCache = OssCache.getCache(getApplication());
            mOssCache.upload_file_aliyun_filedir = mOssCache.upload_file_aliyun_radio_intro_filedir;
        }
        if (!StringUtil.isEmptyOrNull(mVoicePath)) {
            // A new name is made for each upload; onUpLoadFileResult compares the result's
            // tempname to it to tell this upload from others.
            mVoiceRename = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".mp3";
            fileUpLoadHelper.uploadFileOss(this, mVoicePath, null, mOssCache, mVoiceRename, getResources().getString(R.string.skill_edit_detail_voice_txt4));
        }
    }

    /**
     * Picks the voice upload route from upload_file_type: "api" goes to the API, "aliyun" and any
     * other value to Aliyun.
     */
    private void upVoice() {
        OssCache cache = OssCache.getCache(getApplication());
        if ("aliyun".equals(cache.upload_file_type)) {
            upLoadVoiceAli(cache);
        } else if ("api".equals(cache.upload_file_type)) {
            upLoadVoiceApi(cache);
        } else {//默认按照阿里云上传
            upLoadVoiceAli(cache);
        }
    }

    /**
     * The timer is built once and restarted on each recording; countTime.cancel in stopRecord
     * halts it.
     */
    private void setCountTime() {
        if (countTime == null) {
            countTime = new CountDownTimer(maxTime, 1000) {
                @Override
                public void onStart() {

                }

                @Override
                public void onTick(long l) {
                    tv_time_hint.setSelected(true);
                    // l is the time left, so the label counts up: with l = 29000 it is (30000 -
                    // 29000) / 1000 + 1 = 2, shown as "00:02".
                    int time = (int) ((maxTime - l) / 1000) + 1;
                    String timeStr = "";
                    // One-digit seconds get a leading zero so the label stays in mm:ss form, e.g.
                    // 7 becomes "00:07" and 12 becomes "00:12".
                    if (time < 10) {
                        timeStr = "00:0" + time;
                    } else {
                        timeStr = "00:" + time;
                    }
                    tv_time_hint.setText(timeStr);
                }

                @Override
                public void onFinish() {

                }
            };
        }
        countTime.start();
    }

    /**
     * Reply to any postInviteInfo call from this screen: the invite info is fetched again, and
     * each section whose save was in flight is marked as under review.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostInviteInfoEvent(PostInviteInfoEvent event) {
        // The event carries the hashCode set on UserOperator; a mismatch means it belongs to
        // another screen.
        if (hashCode() != event.hashCode) {
            return;
        }
        queryInviteInfo();
        if (isSetText) {
            isSetText = false;
            mAuthStatus.setInviteTextAuthing();
            checkStatus();
        }
        if (isSetRadio) {
            isSetRadio = false;
            mAuthStatus.setInviteRatioAuthing();
            checkStatus();
        }
        if (isSetVideo) {
            isSetVideo = false;
            mAuthStatus.setInviteVideoAuthing();
            checkStatus();
        }
    }

    /**
     * Holds the fetched invite info and redraws the voice, text and cover views; a reply with no
     * data keeps the current display.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetInviteInfoEvent(GetInviteInfoEvent event) {
        if (hashCode() != event.hashCode) {
            return;
        }
        if (event.data != null) {
            mInviteInfo = event.data;
            showUserInfo();
        }

    }

    private void showUserVoiceAvatar() {
        if (userVoiceView != null && mUserInfo != null) {
            userVoiceView.setAvatarInfo(mUserInfo.userid, mUserInfo.update_avatar_time);
        }
    }


    /**
     * All results are read only when RESULT_OK; request 17 is the video picker and 36 the text
     * editor.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String text = data.getStringExtra("invite_info_text");
            switch (requestCode) {
                case 17:
                    ArrayList<String> videos = data.getStringArrayListExtra("VIDEOS");
                    if (videos != null && videos.size() != 0) {
                        // Only the first chosen path is used, matching the single-video request.
                        mChooseVideo = videos.get(0);
                        upVideo();
                    }
                    break;
                case 36:
                    saveInviteText(text);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Saves only the text: the other postInviteInfo fields are null, and isSetText lets the reply
     * mark the text as pending.
     */
    private void saveInviteText(String text) {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
            userHelper.setHashCode(hashCode());
        }
        isSetText = true;
        userHelper.postInviteInfo(this, null, null, null, null, text);
    }

    /**
     * Same route choice as upVoice: "api" uses the API address, "aliyun" or any other value uses
     * Aliyun.
     */
    private void upVideo() {
        OssCache cache = OssCache.getCache(this.getApplication());
        if ("aliyun".equals(cache.upload_file_type)) {
            upLoadAli(cache);
        } else if ("api".equals(cache.upload_file_type)) {
            upLoadApi(cache);
        } else {//默认按照阿里云上传
            upLoadAli(cache);
        }
    }

    /**
     * API route: uploadVideoCover sends the chosen video, and its reply (UpLoadVideoApiData) leads
     * to saveVideo.
     */
    private void upLoadApi(OssCache cache) {
        if (fileUpLoadHelper == null) {
            fileUpLoadHelper = new UploadHelper(this.getApplication());
        }
        fileUpLoadHelper.uploadVideoCover(this, mChooseVideo, null, cache.upload_file_api_address);
    }


    /**
     * Aliyun route for the chosen video, passing the shared upload settings unchanged.
     */
    private void upLoadAli(OssCache cache) {
        if (fileUpLoadHelper == null) {
            fileUpLoadHelper = new UploadHelper(this.getApplication());
        }

        fileUpLoadHelper.uploadVideoOss(this, mChooseVideo, null, cache);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so this screen is already a subscriber when
        // setup code that runs inside it sends its first requests.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events reaching a destroyed screen; voice playback is stopped as
        // well.
        EventBus.getDefault().unregister(this);
        if (userVoiceView != null) {
            userVoiceView.stopPlay();
        }
        super.onDestroy();
    }

    /**
     * The API video upload returns a video address and a cover address, and both are saved to the
     * invite info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadApiResult(UpLoadVideoApiData data) {
        saveVideo(data.http_address, data.getCoverHttpAddress());

    }


    /**
     * Aliyun results for any file arrive here; only the one whose tempname equals the current
     * voice name leads to a save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadFileResult(UpLoadFileOssData_lib data) {
        if (data.tempname.equals(mVoiceRename)) {
            saveRecordVoice();
        }
    }

    /**
     * Works out the clip length, keeps it in saveParams with the server name, posts it to the
     * profile and closes the progress dialog.
     */
    private void saveRecordVoice() {
        // The media length in ms is turned into whole seconds by integer division, e.g. 12500 ms
        // becomes "12".
        mRatioTime = String.valueOf(MediaPlayerUtil.getMediaTime(mVoicePath) / 1000);
        saveParams.radio_intro = mVoiceRename;
        saveParams.radio_time = mRatioTime;
        saveUserVoice();
        dismissProgress();
    }

    /**
     * Saves only the voice name and length; isSetRadio lets the reply mark voice as pending.
     */
    private void saveUserVoice() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
            userHelper.setHashCode(hashCode());
        }
        isSetRadio = true;
        userHelper.postInviteInfo(this, null, null, mVoiceRename, mRatioTime, null);
    }

    /**
     * Saves only the video and cover addresses; isSetVideo lets the reply mark video as pending.
     */
    private void saveVideo(String httpAddress, String coverHttpAddress) {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
            userHelper.setHashCode(hashCode());
        }
        isSetVideo = true;
        userHelper.postInviteInfo(this, httpAddress, coverHttpAddress, null, null, null);
    }

    /**
     * Result from the camera screen; its from field must equal the tag set in takeCamera, or the
     * event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoLoad(UploadVideoData clickData) {
        if (String.valueOf(hashCode()).equals(clickData.from)) {
            mChooseVideo = clickData.path;
            upVideo();
        }
    }

    /**
     * Every exit, back button included, returns RESULT_OK with the current auth state so the
     * caller sees statuses changed here.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("AUTHSTATUS", mAuthStatus);
        setResult(RESULT_OK, intent);
        super.finish();
    }


    /**
     * Playback is halted whenever the screen leaves view, not only on destroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (userVoiceView != null) {
            userVoiceView.stopPlay();
        }
    }

    /**
     * Makes sure the file and its parent folder exist, then sets up the recorder: mic source,
     * MPEG-4 container, AAC encoder, output path. The output file must be set before prepare().
     */
    public void startRealRecord() {
        File file = new File(mVoicePath);
        if (!file.exists()) {
            try {
                File parent = file.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();
            } catch (IOException e) {
                LogUtil.log(e.toString());
            }
        }
        try {
            mMediaRecorder = new MediaRecorder();    // 创建录音器实例
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);     // 设置录音的音频源为麦克风
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);    // 设置音频的输出格式
            mMediaRecorder.setOutputFile(mVoicePath);    // 设置输出文件路径
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);     //　设置录音设备的编码
            mMediaRecorder.prepare();    // 准备录音
            mMediaRecorder.start();    //开始录音
        } catch (Exception e) {
            LogUtil.log(e.toString());
            // On any setup failure the half-built recorder is freed and set to null, which
            // startRecord reads as a failed start.
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }

    }

    // 结束录音
    public void stopRealRecord() {
        // stop() throws when no valid audio was captured, for example after a very short press;
        // the catch still releases the recorder.
        try {
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
        } catch (Exception e) {
            LogUtil.log(e.toString());
            mMediaRecorder.release();
        }
    }

    /**
     * 录音计时器
     */
    private class ProgressTicker implements Runnable {
        @Override
        public void run() {
            // Runs on the scheduler thread, so it only counts time and posts the marker event; the
            // UI update happens in onProgressChange on the main thread.
            currentTime += stepTime;
            EventBus.getDefault().post(progressData);
        }
    }

    /**
     * Empty marker type whose only job is to route tick events to onProgressChange.
     */
    private class VoiceProgressData implements Serializable {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(VoiceProgressData data) {
        // With maxTime 30000 and stepTime 250, this fires after about 120 ticks. It ends the
        // recording just as releasing the button does.
        if (currentTime > maxTime) {//录制结束
            // Runs the full stop path: recorder, timers, labels and the upload or too-short check.
            stopRecord();
        } else {
            cpb_progress.setProgress(currentTime);
        }
    }

}
