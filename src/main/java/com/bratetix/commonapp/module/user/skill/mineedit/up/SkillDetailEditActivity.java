/*
 * Edits one skill with a price, a cover image, an optional video and a recorded voice clip, then
 * uploads the files in a fixed chain and submits them. Picked files come back through
 * onActivityResult. A background task builds the video thumbnail and posts it through EventBus to
 * the main thread. Recording uses MediaRecorder and a scheduled ticker that posts progress events
 * until a 30-second limit. save checks the inputs, then upCover, upVideo and upVoice each start
 * one upload. Each upload result arrives on onUpLoadFileResult, is matched by its generated name
 * and starts the next step, ending in submit.
 */
package com.bratetix.commonapp.module.user.skill.mineedit.up;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.module.user.skill.mineedit.up.dialog.VoiceDialog;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.multipick.MultiVideoPickActivity;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.oss.UpLoadFileOssData_lib;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lib.progressbar.circleprogressbar.CircleProgressBar;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.MediaPlayerUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 技能详情编辑
 */
public class SkillDetailEditActivity extends BaseRouterActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_priceunit;
    private TextView tv_help;
    private TextView tv_save;
    private EditText et_balance;
    private RelativeLayout voicereadyRL;
    private TextView tv_voicelong;
    private ImageView iv_upvoice;
    private ImageView iv_video;
    private ImageView iv_upvideo;
    private ImageView iv_cover;
    private ImageView iv_upcover;
    private CircleProgressBar cpb_progress;
    private ImageView iv_start;
    private RelativeLayout stopRL;
    private RelativeLayout recoreViewRL;
    private LinearLayout recoreViewLL;
    /**
     * Created on first use and reused; on each show it gets the current mVoicePath, and its record
     * callback reopens the recording panel.
     */
    private VoiceDialog voiceClickDialog;
    /**
     * Local path of the chosen cover; save refuses to start until it is set.
     */
    private String mChooseCoverPath;
    private String mChooseVideo;
    /**
     * Temp JPEG of the video thumbnail, written by the loadBitmap task and passed to upVideo as
     * the cover file for the video upload.
     */
    private String mChooseVideoCover;
    private RxPermissions rxPermissions;
    /**
     * Path of the latest recording; startRecord puts back the previous value when the recorder
     * fails to start.
     */
    private String mVoicePath;
    /**
     * True from a successful startRecord until stopRecord or onDestroy; it blocks a second start
     * and keeps the panel open when the overlay is tapped.
     */
    private boolean isRecordVoice = false;
    /**
     * Recording limit and tick size in milliseconds: the ticker adds 250 per run, so after 121
     * runs (30250) onProgressChange sees the value pass 30000 and stops.
     */
    private int maxTime = 30 * 1000;
    /**
     * Written by the ticker thread and read on the main thread, hence volatile.
     */
    private volatile int currentTime = 0;
    private int stepTime = 250;
    private ScheduledExecutorService mExecutorServicez;
    /**
     * One shared event object; the ticker posts it on each run and onProgressChange reads
     * currentTime instead of the event's contents.
     */
    private ProgressData progressData = new ProgressData();
    private MediaRecorder mMediaRecorder;
    private SkillEditItem mSkillType;
    private UploadHelper fileUpLoadHelper;
    private OssCache mOssCache;
    /**
     * Generated upload names also act as keys: onUpLoadFileResult compares each result's tempname
     * with them to pick the next step.
     */
    private String mCoverRename;
    private String mVideoRename;
    private String mVoiceRename;
    private UserOperator userHelper;
    private String mPrice;
    /**
     * Holder for the current thumbnail, guarded by the activity's monitor; onDestroy nulls it, and
     * loadBitmap tasks check for that before keeping a result.
     */
    private BitmapData bitmapData;
    private ExecutorService mExecutorService;
    /**
     * Voice length as text, set by stopRecord and sent as radio_time.
     */
    private String mRatioTime;
    /**
     * Name the upload helper gave the video's cover image, taken from the video upload result.
     */
    private String mVideoCoverRename;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_skilldetailedit);
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (mSkillType == null) {
            finish();
            return;
        }
        if (tv_title != null) {
            tv_title.setText(mSkillType.skill_name);
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_priceunit = (TextView) findViewById(R.id.tv_priceunit);

        tv_help = (TextView) findViewById(R.id.tv_help);
        tv_save = (TextView) findViewById(R.id.tv_save);

        et_balance = (EditText) findViewById(R.id.et_balance);

        voicereadyRL = (RelativeLayout) findViewById(R.id.voicereadyRL);
        tv_voicelong = (TextView) findViewById(R.id.tv_voicelong);
        iv_upvoice = (ImageView) findViewById(R.id.iv_upvoice);
        iv_video = (ImageView) findViewById(R.id.iv_video);
        iv_upvideo = (ImageView) findViewById(R.id.iv_upvideo);

        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        iv_upcover = (ImageView) findViewById(R.id.iv_upcover);

        cpb_progress = (CircleProgressBar) findViewById(R.id.cpb_progress);
        iv_start = (ImageView) findViewById(R.id.iv_start);
        stopRL = (RelativeLayout) findViewById(R.id.stopRL);
        recoreViewRL = (RelativeLayout) findViewById(R.id.recoreViewRL);
        recoreViewLL = (LinearLayout) findViewById(R.id.recoreViewLL);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mSkillType = (SkillEditItem) intent.getSerializableExtra("SKILLTYPE");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        TxtCache cache = TxtCache.getCache(getApplication());
        tv_priceunit.setText(cache.k_balance_name + "/" + mSkillType.unit_num + mSkillType.price_unit);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_help.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        voicereadyRL.setOnClickListener(this);
        iv_upvoice.setOnClickListener(this);
        iv_video.setOnClickListener(this);

        iv_upvideo.setOnClickListener(this);
        iv_cover.setOnClickListener(this);
        iv_upcover.setOnClickListener(this);
        iv_start.setOnClickListener(this);
        stopRL.setOnClickListener(this);
        recoreViewRL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_help:
                if (!StringUtil.isEmptyOrNull(mSkillType.skill_img)) {
                    Intent help = new Intent();
                    help.putExtra("URL", mSkillType.skill_img);
                    PageRegistry.getActivity("WEBACTIVITY").start(SkillDetailEditActivity.this, help);
                }
                break;
            case R.id.tv_save:
                save();
                break;
            case R.id.voicereadyRL:
                showVoiceDialog();
                break;
            case R.id.iv_upvoice:
                showRecordView();
                break;
            case R.id.iv_video:
            case R.id.iv_upvideo:
                chooseVideo();
                break;
            case R.id.iv_cover:
            case R.id.iv_upcover:
                choosePic();
                break;
            case R.id.iv_start:
                requestVoicePermissions();
                break;
            case R.id.stopRL:
                stopRecord();
                break;
            case R.id.recoreViewRL:
                if (!isRecordVoice) {
                    hideRecordView();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before the base onCreate and is undone in onDestroy; uploads,
        // progress ticks and thumbnails all reach this page only through EventBus.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    private void choosePic() {
        // Request code 2 is matched in onActivityResult to read the chosen image.
        SysUtil.choosePhoto(SkillDetailEditActivity.this, 2);
    }

    private void chooseVideo() {
        Intent intent = new Intent(this, MultiVideoPickActivity.class);
        intent.putExtra("COUNT", 1);
        intent.putExtra("VIDEOS", new ArrayList<String>());
        // Request code 17 asks the picker for at most one video with nothing preselected; the
        // result comes back in the "VIDEOS" list.
        startActivityForResult(intent, 17);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, so earlier choices stay in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                Uri uri = data.getData();
                // Turns the returned content Uri into a file path, because the uploader works with
                // paths.
                mChooseCoverPath = SysUtil.getRealpathFromUri(SkillDetailEditActivity.this, uri);
                ImageLoader.loadImage((Object) this, iv_cover, mChooseCoverPath);
                iv_cover.setVisibility(View.VISIBLE);
                return;
            }

            if (requestCode == 17) {
                ArrayList<String> mVideoPaths = data.getStringArrayListExtra("VIDEOS");
                // An empty or missing list leaves the previous video choice unchanged; only the
                // first entry is used.
                if (mVideoPaths != null && mVideoPaths.size() != 0) {
                    mChooseVideo = mVideoPaths.get(0);
                    loadBitmap();
                }
            }
        }
    }

    /**
     * Builds the video thumbnail off the main thread on a cached pool that is created once and
     * shut down in onDestroy.
     */
    private void loadBitmap() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                // Gets or creates the shared holder under the lock, then decodes without holding
                // it, since reading a frame can be slow.
                synchronized (SkillDetailEditActivity.this) {
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                }
                Bitmap old = data.bitmap;

                Bitmap bitmap = getVideoThumbnail(mChooseVideo);
                synchronized (SkillDetailEditActivity.this) {
                    // If onDestroy cleared the holder during decoding, the new bitmap is recycled
                    // and nothing is posted, so no bitmap reaches a destroyed page.
                    if (bitmapData != data) {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        return;
                    }
                    data.bitmap = bitmap;
                }

                // onLoadBitmap shows the thumbnail on the main thread; saving the JPEG comes after
                // posting, so the preview does not wait on disk writes.
                EventBus.getDefault().post(data);
                try {
                    // A millisecond timestamp names the file, so each pick writes a new file. A
                    // failed write is ignored and the video uploads with whatever cover path is
                    // set.
                    mChooseVideoCover = StoragePaths.TEMP_DIR + DateUtil.getCurrentMS() + ".jpg";
                    BitmapUtil.storeImage(bitmap, mChooseVideoCover);
                } catch (FileNotFoundException e) {

                }
            }
        });
    }

    /**
     * getFrameAtTime with no argument returns a representative frame; any RuntimeException from an
     * unreadable file gives null, which onLoadBitmap ignores.
     */
    private Bitmap getVideoThumbnail(String filePath) {
        // 获取视频的缩略图
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException ex) {
            // Unreadable video: no thumbnail.
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
        return bitmap;
    }

    private void showVoiceDialog() {
        if (voiceClickDialog == null) {
            voiceClickDialog = new VoiceDialog(SkillDetailEditActivity.this);
            voiceClickDialog.setListener(new VoiceDialog.RecordCallback() {
                @Override
                public void onRecord() {
                    super.onRecord();
                    showRecordView();
                }
            });
        }
        voiceClickDialog.setVoicePath(mVoicePath);
        voiceClickDialog.show();
    }

    private void showRecordView() {
        recoreViewRL.setVisibility(View.VISIBLE);
    }

    private void requestVoicePermissions() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // Recording starts only when the permission result is true; a denial or error leaves the
        // screen as it is.
        rxPermissions.request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            startRecord();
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
     * 开始录音
     */
    private void startRecord() {
        // Ignores repeated taps while a recording is running.
        if (isRecordVoice) {
            return;
        }
        isRecordVoice = true;
        File tdir = new File(StoragePaths.TEMP_DIR);
        if (!tdir.exists()) {
            tdir.mkdir();
        }
        UserCache userCache = UserCache.getInstance().getCache();
        String lastVoicePath = mVoicePath;
        // Each take gets a new name made of the user id and the current milliseconds, so earlier
        // files are not overwritten.
        mVoicePath = tdir + "/" + userCache.userid + "_" + DateUtil.getCurrentMS() + ".mp3";
        startRealRecord();
        // startRealRecord sets the recorder to null on any failure; the old path and flag are then
        // restored and the UI is left unchanged.
        if (mMediaRecorder == null) {
            mVoicePath = lastVoicePath;
            isRecordVoice = false;
            return;
        }
        // Swaps the start button for the stop control, then starts the progress timer.
        iv_start.setVisibility(View.INVISIBLE);
        stopRL.setVisibility(View.VISIBLE);

        startTimeTask();
    }

    private void startTimeTask() {
        if (mExecutorServicez == null) {
            mExecutorServicez = Executors.newSingleThreadScheduledExecutor();
        }
        currentTime = 0;
        // Zero initial delay, so the first tick runs at once; currentTime is reset first so each
        // take counts up from zero.
        mExecutorServicez.scheduleAtFixedRate(new ProgressTicker(), 0, stepTime, TimeUnit.MILLISECONDS);
        cpb_progress.setProgress(currentTime);
        cpb_progress.setMax(maxTime);
    }

    /**
     * 停止计时
     */
    private void stopTimeTask() {
        // Shuts the ticker down and drops it, so the next startTimeTask creates a new executor.
        if (mExecutorServicez != null) {
            mExecutorServicez.shutdown();
            mExecutorServicez.shutdownNow();
            mExecutorServicez = null;
        }
        // This click runs stopRecord. When the time limit calls this method, that is how the
        // recording ends. When stopRecord calls it, isRecordVoice is already false and the click
        // returns at once.
        stopRL.callOnClick();
        currentTime = 0;
        cpb_progress.setProgress(currentTime);
    }

    private void stopRecord() {
        if (!isRecordVoice) {
            return;
        }
        // The flag is cleared before stopping, so the nested stopRecord started from stopTimeTask
        // exits at once.
        isRecordVoice = false;
        stopRealRecord();
        iv_start.setVisibility(View.VISIBLE);
        stopRL.setVisibility(View.INVISIBLE);

        voicereadyRL.setVisibility(View.VISIBLE);
        // Reads the length of the finished file, divides it by 1000 and shows the result, which
        // submit later sends.
        mRatioTime = String.valueOf(MediaPlayerUtil.getMediaTime(mVoicePath) / 1000);
        tv_voicelong.setText(mRatioTime);

        hideRecordView();

        stopTimeTask();
    }

    private void hideRecordView() {
        recoreViewRL.setVisibility(View.INVISIBLE);
    }

    /**
     * Needs a cover, a voice clip and a price, checked in that order with one toast for the first
     * missing item. The video is optional.
     */
    private void save() {
        if (StringUtil.isEmptyOrNull(mChooseCoverPath)) {
            showToastShort(getResources().getString(R.string.skill_edit_detail_cover_txt3));
            return;
        }

        if (StringUtil.isEmptyOrNull(mVoicePath)) {
            showToastShort(getResources().getString(R.string.skill_edit_detail_voice_txt3));
            return;
        }
        mPrice = et_balance.getText().toString();
        if (StringUtil.isEmptyOrNull(mPrice)) {
            showToastShort(getResources().getString(R.string.skill_edit_detail_price_txt));
            return;
        }
        if (fileUpLoadHelper == null) {
            fileUpLoadHelper = new UploadHelper(getApplication());
        }
        // The upload folder is switched to the skill folder only when the cache object is first
        // fetched here, before the first upload starts.
        if (mOssCache == null) {
            mOssCache = OssCache.getCache(getApplication());
            mOssCache.upload_file_aliyun_filedir = mOssCache.upload_file_aliyun_filedir_skill;
        }
        upCover();
    }

    /**
     * First link of the chain; the next step runs from onUpLoadFileResult once this upload reports
     * back, not right after this call.
     */
    private void upCover() {
        if (StringUtil.isEmptyOrNull(mChooseCoverPath)) {
            upVideo();
        } else {
            // Names use the user id and current milliseconds, with .jpg, .mp4 or .mp3 by type;
            // they must differ because results are matched by name.
            mCoverRename = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".jpg";
            fileUpLoadHelper.uploadFileOss(SkillDetailEditActivity.this, mChooseCoverPath, null, mOssCache,
                    mCoverRename, getResources().getString(R.string.skill_edit_detail_cover_txt4));
        }
    }

    /**
     * With no video picked this skips straight to the voice upload, so mVideoRename stays unset
     * and no video fields are filled.
     */
    private void upVideo() {
        if (StringUtil.isEmptyOrNull(mChooseVideo)) {
            upVoice();
        } else {
            mVideoRename = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".mp4";
            // The thumbnail JPEG goes along as the cover file; its uploaded name returns as
            // tempnamecover.
            fileUpLoadHelper.uploadFileOss(SkillDetailEditActivity.this, mChooseVideo, mChooseVideoCover, mOssCache,
                    mVideoRename, getResources().getString(R.string.skill_edit_detail_video_txt4));
        }
    }

    private void upVoice() {
        if (StringUtil.isEmptyOrNull(mVoicePath)) {
            submit();
        } else {
            mVoiceRename = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".mp3";
            fileUpLoadHelper.uploadFileOss(SkillDetailEditActivity.this, mVoicePath, null, mOssCache,
                    mVoiceRename, getResources().getString(R.string.skill_edit_detail_voice_txt4));
        }
    }

    /**
     * Sends the names from the finished uploads, not local paths, with the price and voice length.
     */
    private void submit() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        UpSkillParams upSkillParams = new UpSkillParams();
        upSkillParams.skilltype = mSkillType.id;
        upSkillParams.skillcover = mCoverRename;
        upSkillParams.skillvideo = mVideoRename;
        upSkillParams.skillvideocover = mVideoCoverRename;
        upSkillParams.skillradio = mVoiceRename;
        upSkillParams.skillprice = mPrice;
        upSkillParams.radio_time = mRatioTime;
        userHelper.applySkill(this, upSkillParams);
        dismissProgress();
    }

    /**
     * Main-thread step of the upload chain. A result whose name matches none of the three is
     * ignored, so results from other pages do not move this chain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadFileResult(UpLoadFileOssData_lib upLoadFileOssData) {
        if (upLoadFileOssData.tempname.equals(mCoverRename)) {
            upVideo();
        } else if (upLoadFileOssData.tempname.equals(mVideoRename)) {
            // The video cover name is only available from this result, so it is stored before
            // going on to the voice upload.
            mVideoCoverRename = upLoadFileOssData.tempnamecover;
            upVoice();
        } else if (upLoadFileOssData.tempname.equals(mVoiceRename)) {
            submit();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        if (mExecutorServicez != null) {
            mExecutorServicez.shutdown();
            mExecutorServicez.shutdownNow();
        }
        // Stops a recording still running, so the recorder is released before the page is gone.
        if (isRecordVoice) {
            isRecordVoice = false;
            stopRealRecord();
        }

        // Under the same lock as loadBitmap: the shown thumbnail is recycled and the holder
        // cleared, which makes a task still running recycle its own result.
        synchronized (this) {
            if (bitmapData != null) {
                Bitmap oldBitmap = bitmapData.bitmap;
                if (oldBitmap != null && !oldBitmap.isRecycled()) {
                    oldBitmap.recycle();
                }
                bitmapData = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread for each tick: past the limit it ends the recording through
     * stopTimeTask, otherwise it moves the progress ring.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(ProgressData data) {
        if (currentTime > maxTime) {
            stopTimeTask();
        } else {
            cpb_progress.setProgress(currentTime);
        }
    }

    /**
     * A null or recycled bitmap is skipped, since an ImageView cannot draw a recycled bitmap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }
        Bitmap bitmap = data.bitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        iv_video.setImageBitmap(bitmap);
        iv_video.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While the recording panel is open, back either stops the recording, which also closes
        // the panel, or just closes the panel. It leaves the page only when the panel is hidden.
        if (recoreViewRL.getVisibility() == View.VISIBLE) {
            if (isRecordVoice) {
                stopRecord();
            } else {
                hideRecordView();
            }
        } else {
            super.onBackPressed();
        }
    }

    private class ProgressData implements Serializable {

    }

    private class ProgressTicker implements Runnable {

        /**
         * Runs on the scheduler thread; the UI update happens in the EventBus subscriber on the
         * main thread.
         */
        @Override
        public void run() {
            currentTime += stepTime;
            EventBus.getDefault().post(progressData);
        }
    }

    public void startRealRecord() {
        //为录制的文件创建一个文件目录
        File mediaFile = new File(mVoicePath);
        if (!mediaFile.exists()) {
            try {
                //建立目录
                File pf = mediaFile.getParentFile();
                if (!pf.exists()) {
                    pf.mkdirs();
                }
                // A failure to create the file is ignored here; if the path cannot be written,
                // prepare fails below and the catch releases the recorder.
                mediaFile.createNewFile();
            } catch (IOException e) {
            }
        }
        // MediaRecorder needs this order: source, then output format, then file and encoder, then
        // prepare and start. On a failure the recorder is released, and startRecord stops there.
        try {
            //初始化MediaRecorder
            mMediaRecorder = new MediaRecorder();
            //设置录音为麦克风采样
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置保存音频文件的类型
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            //设置保存音频文件的路径
            mMediaRecorder.setOutputFile(mVoicePath);
            //设置音频文件格式类型
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            //准备开始录音
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }
    }

    public void stopRealRecord() {
        // stop() throws a RuntimeException when no valid audio was captured, for example when
        // stopped right after start. The catch absorbs it and still releases the recorder.
        try {
            //停止录音
            mMediaRecorder.stop();
            //将数据恢复到初始化状态
            mMediaRecorder.reset();
            //释放资源
            mMediaRecorder.release();
        } catch (Exception e) {
            mMediaRecorder.release();
        }
        // Cleared after both paths, so a later startRealRecord builds a new recorder and onDestroy
        // does not stop this one twice.
        mMediaRecorder = null;
    }
}
