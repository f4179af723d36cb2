/*
 * Edits the signed-in user's profile. It reads the cached UserCache, fills each row, and opens a
 * dialog or child screen when a row is tapped; every change goes into the shared UserSaveParams
 * and is sent through UserOperator.saveUserInfo. Background results come back as EventBus events
 * on the main thread: profile refreshes, switch changes, auth status, uploads and voice downloads.
 * Handlers update mUserInfo and redraw through showUserInfo. The voice intro is recorded while
 * iv_start is held, using MediaRecorder, a scheduled progress tick and a countdown. It is then
 * uploaded by the OSS or API path, and the upload event triggers saving its name and duration.
 */
package com.bratetix.commonapp.module.editinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.module.city.db.CityDatabase;
import com.bratetix.commonapp.module.city.db.table.CityDao;
import com.bratetix.commonapp.module.city.db.table.CityTable;
import com.bratetix.commonapp.module.city.db.table.ProvinceDao;
import com.bratetix.commonapp.module.city.db.table.ProvinceTable;
import com.bratetix.commonapp.module.editinfo.picker.CityPickerDialog;
import com.bratetix.commonapp.module.editinfo.picker.DatePickerDialog;
import com.bratetix.commonapp.module.editinfo.picker.EmotionChooseDialog;
import com.bratetix.commonapp.module.editinfo.picker.GenderDialog;
import com.bratetix.commonapp.module.editinfo.picker.SaveVoiceDialog;
import com.bratetix.commonapp.module.editinfo.widget.Edit1v1priceActivity;
import com.bratetix.commonapp.module.editinfo.widget.EditHeightActivity;
import com.bratetix.commonapp.module.editinfo.widget.EditJobActivity;
import com.bratetix.commonapp.module.editinfo.widget.EditTiZhongActivity;
import com.bratetix.commonapp.module.editinfo.widget.EditXingGeActivity;
import com.bratetix.commonapp.module.identy.merge.AuthStatusData;
import com.bratetix.commonapp.module.identy.merge.auth.SpecialSubmitData;
import com.bratetix.commonapp.module.setting.switchhelper.OneToOneData;
import com.bratetix.commonapp.module.setting.switchhelper.SwitchHelper;
import com.bratetix.commonapp.module.setting.switchhelper.WelcomeHideData;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UpLoadVoiceApiData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.module.user.UserSaveParams;
import com.bratetix.commonapp.module.user.UserVoiceViewShowEvent;
import com.bratetix.commonapp.module.user.skill.mineedit.up.dialog.VoiceDialog;
import com.bratetix.commonapp.util.EmailFormatUtil;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonapp.widget.activity.imagecrop.ImageCropActivity;
import com.bratetix.commonapp.widget.dialog.EditInfoDialog;
import com.bratetix.commonapp.widget.dialog.PhotoSourceDialog;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;
import com.bratetix.commonapp.widget.view.user.detail.uservoice.UserVoiceView;
import com.bratetix.commonapp.dialog.IncomeDialog;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.oss.UpLoadFileOssData_lib;
import com.kyleduo.switchbutton.SwitchButton;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lib.progressbar.circleprogressbar.CircleProgressBar;
import lib.util.CountDownTimer;
import lib.util.DateUtil;
import lib.util.FileUtil;
import lib.util.MediaPlayerUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑资料
 */
public class EditInfoActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private RelativeLayout avatarRL;
    private ImageView iv_avatar;
    private LinearLayout addVoiceLL;
    private ImageView iv_cover;
    private TextView tv_nick;
    private TextView tv_bbhao;
    private TextView tv_gender;
    private TextView tv_sign;
    private TextView tv_birth;
    private TextView tv_xingzuo;
    private TextView tv_emotion;
    private TextView tv_address;
    private TextView tv_height;
    private TextView tv_job;
    private TextView tv_beibei;
    private TextView tv_iden;
    private LinearLayout birthLL;
    private LinearLayout nickLL;
    private LinearLayout genderLL;
    private LinearLayout summaryLL;
    private LinearLayout idenLL;
    private LinearLayout beibeiLL;
    private LinearLayout emotionLL;
    private LinearLayout heightLL;
    private LinearLayout addressLL;
    private LinearLayout jobLL;
    private LinearLayout xingzuoLL;
    private LinearLayout recommendLL;
    private TextView tv_recommend;
    private SwitchButton sb_hide;
    private SwitchButton sb_1v1;
    private LinearLayout labelLL;
    private BiaoQianView biaoqianView;
    private TextView tv_haomapre;
    private LinearLayout otoPriceLL;
    private TextView tv_1v1price;
    private TextView tv_xingge;
    private LinearLayout xinggeLL;
    private LinearLayout hobbyLL;
    private BiaoQianView hobby_biaoqianView;
    private LinearLayout tizhongLL;
    private TextView tv_tizhong;
    private LinearLayout h5biaoqianLL;
    private LinearLayout incomeLL;
    private TextView tv_income;
    private ImageView iv_upvoice;
    private RelativeLayout voicereadyRL;
    private TextView tv_voicelong;
    private UserVoiceView userVoiceView;
    private TextView tv_time_hint;
    private ImageView iv_delete_voice;

    private VoiceDialog voiceClickDialog;

    private RelativeLayout recoreViewRL;
    private LinearLayout recoreViewLL;
    private CircleProgressBar cpb_progress;
    private ImageView iv_start;
    private RelativeLayout stopRL;

    private PhotoSourceDialog mPhotoTypeDialog;
    /**
     * Camera output path chosen in takeCamera; it must survive until onActivityResult receives
     * request code 3, where it is handed to the cropper.
     */
    private String mTakePhoto;
    private EditInfoDialog editNickDialog;
    private EditInfoDialog editSummaryDialog;
    private DatePickerDialog mDateDialog;
    private GenderDialog mGenderDialog;
    private CityPickerDialog mCityChooseDialog;
    private EmotionChooseDialog mEmotionChooseDialog;
    private IncomeDialog incomeDialog;

    /**
     * Created once per activity and reused for every edit, so fields set by an earlier edit stay
     * set. For example, after a nickname change and then a job change, the job save still carries
     * the nickname.
     */
    private UserSaveParams saveParams;
    private UserOperator userHelper;
    private SwitchHelper switchStatusHelper;

    /**
     * Filled on a background thread by queryAllCityFromDB. Every province with at least one city
     * is a key; mProvinces lists only those provinces, in database order.
     */
    private HashMap<ProvinceTable, ArrayList<CityTable>> mCitis;
    private ArrayList<ProvinceTable> mProvinces;

    private UploadHelper fileUpLoadHelper;
    private RxPermissions rxPermissions;

    private MediaRecorder mMediaRecorder;
    /**
     * True between a successful recorder start and stopRecord. It guards against re-entry from
     * repeated touch or click events and tells the back button and panel tap whether a recording
     * is live.
     */
    private boolean isRecordVoice = false;

    /**
     * Recording cap in milliseconds (30 s). It is used as the progress bar maximum and as the
     * countdown length.
     */
    private int maxTime = 30 * 1000;
    private int currentTime = 0;
    /**
     * Interval of the progress tick in milliseconds. Each tick adds this much to currentTime, so
     * 30000 ms is passed after 121 ticks (30250).
     */
    private int stepTime = 250;
    private final static int voiceMinTime = 1000;//录音最少不能低于1秒
    /**
     * A single marker instance posted on every tick; onProgressChange is matched by its type and
     * reads currentTime, not the event.
     */
    private VoiceProgressData progressData = new VoiceProgressData();
    private CountDownTimer countTime;
    private SaveVoiceDialog mSaveVoiceDialog;

    private ExecutorService mExecutorService;
    private ScheduledExecutorService mExecutorServicez;

    /**
     * Local audio file that will be uploaded or offered for playback. startRecord sets it to a new
     * recording; an existing downloaded intro sets it in setUserVoiceInfo or onVoiceDownResult.
     */
    private String mVoicePath;
    private String mRatioTime;
    /**
     * Name under which the recording is stored remotely. upLoadVoiceAli generates it and
     * onUpLoadVoiceApiResult replaces it with the server's name; saveRecordVoice writes it to
     * radio_intro.
     */
    private String mVoiceRename;
    private UserCache mUserInfo;
    private OssCache mOssCache;
    /**
     * Price used for one-to-one when the cached or entered price is empty, both in showUserInfo
     * and in toggleOTO.
     */
    private String defaultOTOPrice = "15";

    private String mUserid;

    // 下载完毕的地址（也是播放的地址）
    private String voicePath;
    // 文件的下载地址
    private String mDownloadUrl;
    /**
     * Reused for every successful download post, so only its filepath changes between events.
     */
    private VoiceDownloadData voiceDownloadData;
    /**
     * URL captured for the download task, which reads the field from its worker thread instead of
     * the method argument.
     */
    private String mDownPath;

    /**
     * Holds the nag_pass value from the latest matching AuthStatusData event; it starts as "0"
     * until that event arrives.
     */
    private String dataAuthStatus = "0";

    /**
     * The picker dialog is built once and reused. Camera goes through the permission request
     * first, while album goes straight to the system picker with request code 2.
     */
    private void choosePhotoType() {
        if (mPhotoTypeDialog == null) {
            mPhotoTypeDialog = new PhotoSourceDialog(this);
            mPhotoTypeDialog.setListener(new PhotoSourceDialog.PhotoSourceListener() {
                @Override
                public void onCameraClick() {
                    requestPermission();
                }

                @Override
                public void onAlbumClick() {
                    choosePic();
                }
            });
        }
        mPhotoTypeDialog.show();
    }

    /**
     * Opens the gallery picker; the chosen image returns to onActivityResult as request code 2 and
     * is then cropped.
     */
    private void choosePic() {
        SysUtil.choosePhoto(this, 2);
    }

    /**
     * Sends a file path to the crop screen. The result arrives as request code 7 with the cropped
     * file in the PICPATH extra, which is then uploaded as the avatar.
     */
    private void cropImage(String filePath) {
        Intent data = new Intent(this, ImageCropActivity.class);
        data.putExtra("PICPATH", filePath);
        data.putExtra("TYPE", 0);
        startActivityForResult(data, 7);
    }

    /**
     * Same as the path overload but passes a content Uri under PICURI; both return through request
     * code 7.
     */
    private void cropImage(Uri uri) {
        Intent data = new Intent(this, ImageCropActivity.class);
        data.putExtra("PICURI", uri);
        data.putExtra("TYPE", 0);
        startActivityForResult(data, 7);
    }

    /**
     * Registers with EventBus before super.onCreate, so the subscriber is in place before any work
     * started from the base creation hooks posts its result events.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: saveParams and mUserInfo must exist before showUserInfo reads them. The city
     * query and auth query only start background work, so their results arrive later.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        saveParams = new UserSaveParams();
        mUserInfo = UserCache.getInstance().getCache();
        queryAllCityFromDB();
        queryAuthStatus();

        showUserInfo();
    }

    /**
     * shutdownNow after shutdown also interrupts a city query or download still running. The
     * player is stopped and the EventBus subscription removed before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        if (userVoiceView != null) {
            userVoiceView.stopPlay();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Stops voice playback whenever the screen leaves the foreground, not only when it is
     * destroyed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (userVoiceView != null) {
            userVoiceView.stopPlay();
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_bbhao = (TextView) findViewById(R.id.tv_bbhao);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_birth = (TextView) findViewById(R.id.tv_birth);
        tv_emotion = (TextView) findViewById(R.id.tv_emotion);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_xingzuo = (TextView) findViewById(R.id.tv_xingzuo);
        tv_job = (TextView) findViewById(R.id.tv_job);
        tv_beibei = (TextView) findViewById(R.id.tv_beibei);
        tv_iden = (TextView) findViewById(R.id.tv_iden);

        birthLL = (LinearLayout) findViewById(R.id.birthLL);
        nickLL = (LinearLayout) findViewById(R.id.nickLL);
        genderLL = (LinearLayout) findViewById(R.id.genderLL);
        summaryLL = (LinearLayout) findViewById(R.id.summaryLL);
        idenLL = (LinearLayout) findViewById(R.id.idenLL);
        beibeiLL = (LinearLayout) findViewById(R.id.beibeiLL);
        emotionLL = (LinearLayout) findViewById(R.id.emotionLL);
        heightLL = (LinearLayout) findViewById(R.id.heightLL);
        addressLL = (LinearLayout) findViewById(R.id.addressLL);
        jobLL = (LinearLayout) findViewById(R.id.jobLL);
        recommendLL = (LinearLayout) findViewById(R.id.recommendLL);
        tv_recommend = (TextView) findViewById(R.id.tv_recommend);
        sb_hide = (SwitchButton) findViewById(R.id.sb_hide);
        otoPriceLL = (LinearLayout) findViewById(R.id.otoPriceLL);
        tv_1v1price = (TextView) findViewById(R.id.tv_1v1price);
        sb_1v1 = (SwitchButton) findViewById(R.id.sb_1v1);
        tv_haomapre = (TextView) findViewById(R.id.tv_haomapre);
        xinggeLL = (LinearLayout) findViewById(R.id.xinggeLL);
        hobbyLL = (LinearLayout) findViewById(R.id.hobbyLL);
        tv_xingge = (TextView) findViewById(R.id.tv_xingge);
        hobby_biaoqianView = (BiaoQianView) findViewById(R.id.hobby_biaoqianView);
        tv_tizhong = (TextView) findViewById(R.id.tv_tizhong);
        tizhongLL = (LinearLayout) findViewById(R.id.tizhongLL);
        h5biaoqianLL = (LinearLayout) findViewById(R.id.h5biaoqianLL);
        incomeLL = (LinearLayout) findViewById(R.id.incomeLL);
        tv_income = (TextView) findViewById(R.id.tv_income);
        iv_upvoice = (ImageView) findViewById(R.id.iv_upvoice);
        voicereadyRL = (RelativeLayout) findViewById(R.id.voicereadyRL);
        tv_voicelong = (TextView) findViewById(R.id.tv_voicelong);
        recoreViewRL = (RelativeLayout) findViewById(R.id.recoreViewRL);
        recoreViewLL = (LinearLayout) findViewById(R.id.recoreViewLL);
        cpb_progress = (CircleProgressBar) findViewById(R.id.cpb_progress);
        iv_start = (ImageView) findViewById(R.id.iv_start);
        stopRL = (RelativeLayout) findViewById(R.id.stopRL);
        avatarRL = (RelativeLayout) findViewById(R.id.avatarRL);
        addVoiceLL = (LinearLayout) findViewById(R.id.addVoiceLL);
        userVoiceView = (UserVoiceView) findViewById(R.id.userVoiceView);
        labelLL = (LinearLayout) findViewById(R.id.labelLL);
        biaoqianView = (BiaoQianView) findViewById(R.id.biaoqianView);
        tv_time_hint = (TextView) findViewById(R.id.tv_time_hint);
        iv_delete_voice = (ImageView) findViewById(R.id.iv_delete_voice);

    }

    /**
     * The label before the user number comes from the text cache, not from a string resource.
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        tv_haomapre.setText(TxtCache.getCache(getApplication()).usernumber_name);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editinfo);
    }

    /**
     * Many rows are optional. The null checks let the same code run with layouts that omit them,
     * since findViewById returns null for an id that is absent from the layout.
     */
    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        if (avatarRL != null) {
            avatarRL.setOnClickListener(this);
        }

        if (addVoiceLL != null) {
            addVoiceLL.setOnClickListener(this);
        }
        if (tv_sign != null) {
            tv_sign.setOnClickListener(this);
        }
        if (labelLL != null) {
            labelLL.setOnClickListener(this);
        }
        if (iv_delete_voice != null) {
            iv_delete_voice.setOnClickListener(this);
        }
        birthLL.setOnClickListener(this);
        nickLL.setOnClickListener(this);
        if (genderLL != null) {
            genderLL.setOnClickListener(this);
        }
        summaryLL.setOnClickListener(this);
        idenLL.setOnClickListener(this);
        if (beibeiLL != null) {
            beibeiLL.setOnClickListener(this);
        }
        if (emotionLL != null) {
            emotionLL.setOnClickListener(this);
        }
        addressLL.setOnClickListener(this);
        if (jobLL != null) {
            jobLL.setOnClickListener(this);
        }
        if (recommendLL != null) {
            recommendLL.setOnClickListener(this);
        }
        if (heightLL != null) {
            heightLL.setOnClickListener(this);
        }
        if (xinggeLL != null) {
            xinggeLL.setOnClickListener(this);
        }
        if (hobbyLL != null) {
            hobbyLL.setOnClickListener(this);
        }

        if (otoPriceLL != null) {
            otoPriceLL.setOnClickListener(this);
        }
        if (tizhongLL != null) {
            tizhongLL.setOnClickListener(this);
        }
        if (incomeLL != null) {
            incomeLL.setOnClickListener(this);
        }
        if (h5biaoqianLL != null) {
            h5biaoqianLL.setOnClickListener(this);
        }

        // The listener sends the price currently shown. An empty or missing price becomes the
        // default in toggleOTO.
        if (sb_1v1 != null) {
            sb_1v1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String price = null;
                    if (tv_1v1price != null) {
                        price = tv_1v1price.getText().toString();
                    }
                    toggleOTO(isChecked, price);
                }
            });
        }

        sb_hide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleHideOn(isChecked);
            }
        });

        if (iv_upvoice != null) {
            iv_upvoice.setOnClickListener(this);
        }
        if (voicereadyRL != null) {
            voicereadyRL.setOnClickListener(this);
        }
        if (recoreViewRL != null) {
            recoreViewRL.setOnClickListener(this);
        }
        // Recording is driven by press and release on iv_start rather than by a click.
        if (iv_start != null) {
            setRecordVoiceOnTouch();
        }

        if (stopRL != null) {
            stopRL.setOnClickListener(this);
        }
    }

    /**
     * Routes every registered view to its action. Rows that edit a simple value open a dialog or a
     * screen whose result comes back through onActivityResult, and other rows open pages looked up
     * by name in PageRegistry.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.avatarRL:
                choosePic();
                break;
            case R.id.addVoiceLL:
            case R.id.iv_upvoice:
                requestVoicePermissions();
                break;
            case R.id.voicereadyRL:
                showVoiceDialog();
                break;
            case R.id.tv_sign:
            case R.id.summaryLL:
                showEditSummaryDialog();
                break;
            case R.id.birthLL:
                showDateDialog();
                break;
            case R.id.nickLL:
                showEditNickDialog();
                break;
            case R.id.idenLL:
                // The identity page opens only when the user is neither under review nor verified;
                // otherwise the tap does nothing.
                if (!mUserInfo.isVerifing() && !mUserInfo.isVerified()) {
                    PageRegistry.getActivity("IDENTITYACTIVITY").start(this, null);
                }
                break;
            case R.id.beibeiLL:
                if (!mUserInfo.isPVerifing() && !mUserInfo.isPVerified()) {
                    PageRegistry.getActivity("PIDENTITYACTIVITY").start(this, null);
                }
                break;
            case R.id.genderLL:
                showGenderDialog();
                break;
            case R.id.addressLL:
                showCityChooseDialog();
                break;
            case R.id.emotionLL:
                showEmotionChooseDialog();
                break;
            case R.id.heightLL:
                startActivityForResult(new Intent(this, EditHeightActivity.class), 15);
                break;
            case R.id.tizhongLL:
                startActivityForResult(new Intent(this, EditTiZhongActivity.class), 22);
                break;
            case R.id.xinggeLL:
                startActivityForResult(new Intent(this, EditXingGeActivity.class), 16);
                break;
            case R.id.hobbyLL:
                Intent hobbyIntent = new Intent();
                hobbyIntent.putExtra("ROOMNUMBER", mUserInfo.usernumber);
                PageRegistry.getActivity("SELFHOBBYACTIVITY").start(this, hobbyIntent);
                break;
            case R.id.otoPriceLL:
                Intent otoIntent = new Intent(this, Edit1v1priceActivity.class);
                startActivityForResult(otoIntent, 8);
                break;
            case R.id.jobLL:
                Intent intent = new Intent(this, EditJobActivity.class);
                startActivityForResult(intent, 5);
                break;
            case R.id.incomeLL:
                showIncomeDialog();
                break;
            case R.id.labelLL:
                if (mUserInfo == null) {
                    return;
                }
                Intent mIntent = new Intent();
                mIntent.putExtra("ROOMNUMBER", mUserInfo.unique_id);
                PageRegistry.getActivity("ADDYINXIANGACTIVITY").start(this, mIntent);
                break;
            case R.id.recommendLL:
                // The referrer screen opens only while no referrer is set, so a referrer cannot be
                // changed from here.
                if (StringUtil.isEmptyOrNull(mUserInfo.tuijianren)) {
                    PageRegistry.getActivity("EDITRECOMMENDACTIVITY").start(this, null);
                }
                break;
            case R.id.h5biaoqianLL:
                Intent urlIntent = new Intent();
                // The label page URL is the API base plus a fixed path, with the session token
                // added by UrlBuilder.
                String url = ApiUrls.apiBaseUrl + "iumobile/h5/myLabel.php?";
                String newurl = UrlBuilder.buildUrl(url, mUserInfo.token);
                urlIntent.putExtra("URL", newurl);
                urlIntent.putExtra("TITLE", getResources().getString(R.string.Edit_txt_h5biaoqian));
                PageRegistry.getActivity("WEBACTIVITY").start(this, urlIntent);
                break;
            case R.id.iv_delete_voice:
                hideUserVoiceView();
                break;
            case R.id.iv_start:
                startRecord();
                break;
            case R.id.stopRL:
                stopRecord();
                break;
            // Tapping outside the controls closes the recording panel, but only when no recording
            // is in progress.
            case R.id.recoreViewRL:
                if (!isRecordVoice) {
                    hideRecordView();
                }
                break;
        }
    }


    /**
     * Acts only on RESULT_OK. Each request code maps to one extra key and one saveParams field,
     * followed by a save; 3, 2 and 7 form the photo chain camera or album, then crop, then upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                String nick = data.getStringExtra("NICKNAME");
                saveParams.nickname = nick;
                saveUserInfo();
            } else if (requestCode == 5) {
                String job = data.getStringExtra("JOB");
                saveParams.job = job;
                saveUserInfo();
            } else if (requestCode == 6) {
                String summary = data.getStringExtra("SUMMARY");
                saveParams.summary = summary;
                saveUserInfo();
            } else if (requestCode == 3) {
                // The camera writes to mTakePhoto, so the result intent is not read here.
                cropImage(mTakePhoto);
            } else if (requestCode == 2) {
                // The gallery Uri is turned into a file path before cropping, because this crop
                // call takes a path.
                Uri uri = data.getData();
                cropImage(SysUtil.getRealpathFromUri(this, uri));
            } else if (requestCode == 7) {
                String fileAbPath = data.getStringExtra("PICPATH");
                upLoadAvatar(fileAbPath);
            } else if (requestCode == 8) {
                // An empty price is ignored; otherwise it is shown at once and the one-to-one
                // switch is turned on with that price.
                String price = data.getStringExtra("PRICE");
                if (!TextUtils.isEmpty(price)) {
                    if (tv_1v1price != null) {
                        tv_1v1price.setText(price);
                    }
                    toggleOTO(true, price);
                }
            } else if (requestCode == 15) {
                String height = data.getStringExtra("HEIGHT");
                saveParams.height = height;
                saveUserInfo();
            } else if (requestCode == 22) {
                String tizhong = data.getStringExtra("TIZHONG");
                saveParams.tizhong = tizhong;
                saveUserInfo();
            } else if (requestCode == 16) {
                String xingge = data.getStringExtra("XINGGE");
                saveParams.xingge = xingge;
                saveUserInfo();
            } else if (requestCode == 28) {
                // Instead of saving a field, this code reloads the whole profile from the server.
                querySelfInfo();
            }
        }
    }


    /**
     * Reuses the shared UserOperator; the refreshed profile is applied by onNotifySelfInfo.
     */
    private void querySelfInfo() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.refreshUserInfo();
    }

    /**
     * Redraws every row from mUserInfo. It runs at startup and after each profile event, so it
     * must be safe to call repeatedly: switches are set without firing their listeners, and the
     * voice view is reset before new info is given.
     */
    private void showUserInfo() {
        // A value starting with http is loaded as is; anything else, including empty, falls back
        // to the URL built from userid and update_avatar_time.
        if (!StringUtil.isEmptyOrNull(mUserInfo.avatar)) {
            if (mUserInfo.avatar.startsWith("http")) {
                ImageLoader.loadImage(this, iv_avatar, mUserInfo.avatar);
            } else {
                ImageLoader.loadImage(this, iv_avatar, ApiUrls.avatarUrl(mUserInfo.userid, mUserInfo.update_avatar_time));
            }
        } else {
            ImageLoader.loadImage(this, iv_avatar, ApiUrls.avatarUrl(mUserInfo.userid, mUserInfo.update_avatar_time));
        }

        String cover = mUserInfo.live_banner;
        if (iv_cover != null) {
            if (TextUtils.isEmpty(cover)) {
                iv_cover.setVisibility(View.INVISIBLE);
            } else {
                iv_cover.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(this, iv_cover, ApiUrls.imageUrl(cover));
            }
        }
        tv_nick.setText(mUserInfo.nickname);
        tv_bbhao.setText(mUserInfo.unique_id);
        if (tv_gender != null) {
            // Only "1" shows the male label; every other value, including null, shows the female
            // label.
            if ("1".equals(mUserInfo.gender)) {
                tv_gender.setText(getResources().getString(R.string.gender_boy));
            } else {
                tv_gender.setText(getResources().getString(R.string.gender_girl));
            }
        }

        if (StringUtil.isEmptyOrNull(mUserInfo.summary)) {
            tv_sign.setText("");
        } else {
            tv_sign.setText(mUserInfo.summary);
        }
        // With a constellation row present, the birthday is formatted and the sign shown. Without
        // that row the raw age text goes into the birthday row.
        if (StringUtil.isEmptyOrNull(mUserInfo.age)) {
            tv_birth.setText("");
            if (tv_xingzuo != null) {
                tv_xingzuo.setText("");
            }
        } else {
            if (tv_xingzuo != null) {
                tv_xingzuo.setText(mUserInfo.getConstellation());
                tv_birth.setText(mUserInfo.getFormatBirthDay());
            } else {
                tv_birth.setText(mUserInfo.age);
            }

        }

        if (tv_height != null) {
            if (StringUtil.isEmptyOrNull(mUserInfo.shengao)) {
                tv_height.setText("");
            } else {
                // Units are appended only when the stored value lacks them. For example, a height
                // of 175 becomes 175 followed by the height unit string.
                if (mUserInfo.shengaoContainUnit()) {
                    tv_height.setText(mUserInfo.shengao);
                } else {
                    tv_height.setText(mUserInfo.shengao + getResources().getString(R.string.Edit_txt_height_unit));
                }
            }
        }


        if (tv_tizhong != null) {
            if (StringUtil.isEmptyOrNull(mUserInfo.tizhong)) {
                tv_tizhong.setText("");
            } else {
                if (mUserInfo.tizhongContainUnit()) {
                    tv_tizhong.setText(mUserInfo.tizhong);
                } else {
                    tv_tizhong.setText(mUserInfo.tizhong + getResources().getString(R.string.Edit_txt_tizhong_unit));
                }
            }
        }

        if (tv_income != null) {
            if (StringUtil.isEmptyOrNull(mUserInfo.income)) {
                tv_income.setText("");
            } else {
                tv_income.setText(mUserInfo.income);
            }
        }

        if (StringUtil.isEmptyOrNull(mUserInfo.emotion)) {
            tv_emotion.setText("");
        } else {
            tv_emotion.setText(mUserInfo.emotion);
        }
        if (TextUtils.isEmpty(mUserInfo.hometown_province) || TextUtils.isEmpty(mUserInfo.hometown_city)) {
            tv_address.setText("");
        } else {
            tv_address.setText(mUserInfo.hometown_province + " " + mUserInfo.hometown_city);
        }

        if (tv_job != null) {
            if (TextUtils.isEmpty(mUserInfo.job)) {
                tv_job.setText("");
            } else {
                tv_job.setText(mUserInfo.job);
            }
        }
        tv_iden.setText(mUserInfo.getVerify_Txt(getResources()));
        tv_beibei.setText(mUserInfo.getPverify_Txt(getResources()));
        tv_recommend.setText(mUserInfo.tuijianren);
        if (sb_1v1 != null) {
            // setCheckedNoEvent updates the switch without calling its listener, so redrawing
            // after a OneToOneData event does not send another one-to-one request.
            sb_1v1.setCheckedNoEvent(mUserInfo.isotoon);
        }
        if (mUserInfo.isotoon) {
            if (otoPriceLL != null) {
                otoPriceLL.setVisibility(View.VISIBLE);
            }
            if (tv_1v1price != null) {
                // Writes the default into the cached object itself, so later reads of otoprice
                // also see 15.
                if (StringUtil.isEmptyOrNull(mUserInfo.otoprice)) {
                    mUserInfo.otoprice = defaultOTOPrice;
                }
                tv_1v1price.setText(mUserInfo.otoprice);
            }
        } else {
            if (otoPriceLL != null) {
                otoPriceLL.setVisibility(View.GONE);
            }
        }
        sb_hide.setCheckedNoEvent(mUserInfo.isyinshen);
        if (tv_xingge != null) {
            if (StringUtil.isEmptyOrNull(mUserInfo.character)) {
                tv_xingge.setText("");
            } else {
                tv_xingge.setText(mUserInfo.character);
            }
        }
        if (hobby_biaoqianView != null) {
            hobby_biaoqianView.setHobbys(mUserInfo.hobby);
        }

        // Shows the saved-voice row and, when an intro exists, starts resolving its local copy,
        // either from disk or by download.
        if (voicereadyRL != null) {
            showVoiceReadyRL();
            if (!StringUtil.isEmptyOrNull(mUserInfo.radio_intro)) {
                setUserVoiceInfo(mUserInfo.userid, mUserInfo.radio_intro, mUserInfo.radio_time);
            }
        }
        showUserVoiceInfo();
        showBiaoQian();

        // Reset before setVoiceInfo so a redraw does not keep state from a previous intro.
        if (userVoiceView != null) {
            userVoiceView.reset();
            userVoiceView.setVoiceInfo(mUserInfo.userid, mUserInfo.radio_intro, mUserInfo.radio_time);
        }
    }

    private void showUserVoiceInfo() {
        if (userVoiceView != null && mUserInfo != null) {
            userVoiceView.setAvatarInfo(mUserInfo.userid, mUserInfo.update_avatar_time);
        }
    }

    /**
     * With no cached user, the impression tags are cleared by passing null.
     */
    private void showBiaoQian() {
        if (biaoqianView != null) {
            if (mUserInfo != null) {
                biaoqianView.setYingXiang(mUserInfo.yinxiang);
            } else {
                biaoqianView.setYingXiang(null);
            }
        }
    }

    /**
     * The row is INVISIBLE, not GONE, when no intro exists, so its space stays reserved. When an
     * intro exists but its length is empty, "1" is shown as the length.
     */
    private void showVoiceReadyRL() {
        if (!StringUtil.isEmptyOrNull(mUserInfo.radio_intro)) {
            voicereadyRL.setVisibility(View.VISIBLE);
        } else {
            voicereadyRL.setVisibility(View.INVISIBLE);
        }
        if (!StringUtil.isEmptyOrNull(mUserInfo.radio_time)) {
            tv_voicelong.setText(mUserInfo.radio_time);
        } else {
            if (voicereadyRL.getVisibility() == View.VISIBLE) {
                tv_voicelong.setText("1");
            }
        }
    }

    /**
     * While the recording panel is visible, back stops an active recording or closes the idle
     * panel and consumes the press. Only otherwise does the activity close.
     */
    @Override
    public void onBackPressed() {
        if (recoreViewRL != null && recoreViewRL.getVisibility() == View.VISIBLE) {
            if (isRecordVoice) {
                stopRecord();
            } else {
                hideRecordView();
            }
            return;
        }
        super.onBackPressed();
    }

    /**
     * UploadHelper is created lazily and shared with the voice upload paths.
     */
    private void upLoadAvatar(String filepath) {
        if (fileUpLoadHelper == null) {
            fileUpLoadHelper = new UploadHelper(getApplication());
        }
        fileUpLoadHelper.uploadAvatar(this, filepath, true);
    }

    /**
     * Sends the whole accumulated saveParams, not just the field that changed.
     */
    private void saveUserInfo() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.saveUserInfo(this, saveParams);
    }

    /**
     * Uses the same saveParams as profile saves; the hash code is registered only when this call
     * creates the UserOperator.
     */
    private void saveAuthInfo() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
            userHelper.setHashCode(hashCode());
        }
        userHelper.uploadSpecialApply(this, saveParams, "3");
    }

    /**
     * Both pickers write a yyyy-MM-dd style birthday into saveParams and save. The age picker
     * converts an age to a birthday through getBirthday.
     */
    private void showDateDialog() {
        if (mDateDialog == null) {
            mDateDialog = new DatePickerDialog(this);
            mDateDialog.setDateCallback(new DatePickerDialog.DatePickCallback() {
                @Override
                public void onDateSelected(long timestamp, String birthday) {
                    saveParams.birthday = birthday;
                    saveUserInfo();
                }
            });
            mDateDialog.setAgeCallback(new DatePickerDialog.AgePickCallback() {
                @Override
                public void onAgeSelected(String ageStr) {
                    super.onAgeSelected(ageStr);
                    String birthString = getBirthday(ageStr);
                    saveParams.birthday = birthString;
                    saveUserInfo();
                }
            });

        }
        // The age wheel is reset to 24 on every opening, not left at the last choice.
        int defaultAge = 24;
        mDateDialog.setAgeSelection(defaultAge);
        mDateDialog.show();
    }

    /**
     * Subtracts the age from the current year and fixes the date to January 1. For example, age
     * "24" in year Y gives (Y-24)-01-01. A non-numeric age makes Integer.valueOf throw
     * NumberFormatException.
     */
    private String getBirthday(String age) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int birYear = year - Integer.valueOf(age);
        return birYear + "-01-01";
    }

    /**
     * The selected gender string is saved as given, without any mapping.
     */
    private void showGenderDialog() {
        if (mGenderDialog == null) {
            mGenderDialog = new GenderDialog(this);
            mGenderDialog.setListener(new GenderDialog.GenderSelectListener() {
                @Override
                public void onGenderSelected(String gender) {
                    saveParams.gender = gender;
                    saveUserInfo();
                }
            });
        }
        mGenderDialog.show();
    }

    private void showEmotionChooseDialog() {
        if (mEmotionChooseDialog == null) {
            mEmotionChooseDialog = new EmotionChooseDialog(this);
            mEmotionChooseDialog.setListener(new EmotionChooseDialog.EmotionSelectListener() {
                @Override
                public void onEmotionSelected(String emotion) {
                    saveParams.emotion = emotion;
                    saveUserInfo();
                }
            });
        }
        mEmotionChooseDialog.show();
    }

    /**
     * Built once; each selection saves immediately.
     */
    private void showIncomeDialog() {
        if (incomeDialog == null) {
            incomeDialog = new IncomeDialog(this);
            incomeDialog.setListener(new IncomeDialog.IncomeSelectListener() {
                @Override
                public void onIncomeSelected(String income) {
                    super.onIncomeSelected(income);
                    saveParams.income = income;
                    saveUserInfo();
                }
            });
        }
        incomeDialog.show();
    }

    /**
     * The dialog stays open when validation fails, and only a nickname that passes is saved and
     * the dialog closed.
     */
    private void showEditNickDialog() {
        if (editNickDialog == null) {
            editNickDialog = new EditInfoDialog(this);
            editNickDialog.setTitleText(getResources().getString(R.string.Dialog_edit_nick_title));
            editNickDialog.setHintText(getResources().getString(R.string.Dialog_edit_nick_et_hint));
            editNickDialog.setListener(new EditInfoDialog.InputConfirmListener() {

                @Override
                public void onConfirm(String nick) {
                    super.onConfirm(nick);
                    // Validation is done by EmailFormatUtil.isValidFormat, which also receives the
                    // activity as context.
                    if (EmailFormatUtil.isValidFormat(EditInfoActivity.this, nick)) {
                        saveParams.nickname = nick;
                        saveUserInfo();
                        editNickDialog.cancel();
                    }
                }
            });
        }
        editNickDialog.show();
    }

    /**
     * Unlike the nickname dialog, any text, including empty, is saved and the dialog closed.
     */
    private void showEditSummaryDialog() {
        if (editSummaryDialog == null) {
            editSummaryDialog = new EditInfoDialog(this);
            editSummaryDialog.setTitleText(getResources().getString(R.string.Dialog_edit_summary_title));
            editSummaryDialog.setHintText(getResources().getString(R.string.Dialog_edit_summary_et_hint));
            editSummaryDialog.setListener(new EditInfoDialog.InputConfirmListener() {
                @Override
                public void onConfirm(String text) {
                    super.onConfirm(text);
                    saveParams.summary = text;
                    saveUserInfo();
                    editSummaryDialog.cancel();
                }
            });
        }
        editSummaryDialog.show();
    }

    /**
     * Called first during creation, so it normally creates the shared UserOperator with this
     * activity's hash code. onAuthStatus uses that value to filter results.
     */
    private void queryAuthStatus() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
            userHelper.setHashCode(hashCode());
        }
        userHelper.fetchAuthStatus(this);
    }

    /**
     * Showing the delete icon hides the add-voice row, so only one of the two controls is visible.
     */
    private void showDeleteVoiceIv() {
        if (iv_delete_voice != null) {
            iv_delete_voice.setVisibility(View.VISIBLE);
            if (addVoiceLL != null) {
                addVoiceLL.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the voice view and restores the add-voice row; the stored intro itself is not changed
     * here.
     */
    private void hideUserVoiceView() {
        if (iv_delete_voice != null) {
            iv_delete_voice.setVisibility(View.GONE);
        }
        if (userVoiceView != null) {
            userVoiceView.setVisibility(View.GONE);
        }
        if (addVoiceLL != null) {
            addVoiceLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The current mVoicePath is passed on every opening because a new recording or finished
     * download may have replaced it. Choosing record opens the recording panel.
     */
    private void showVoiceDialog() {
        if (voiceClickDialog == null) {
            voiceClickDialog = new VoiceDialog(this);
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

    /**
     * isRecordVoice is set before the recorder starts, so a second touch during startup returns
     * early. The file name combines userid and the current millisecond, so every recording gets a
     * fresh file.
     */
    private void startRecord() {
        if (isRecordVoice) {//已经在录音中
            return;
        }
        isRecordVoice = true;
        File temp_file = new File(StoragePaths.tempDir);
        if (!temp_file.exists()) {
            temp_file.mkdir();
        }
        UserCache userCache = UserCache.getInstance().getCache();
        long current = DateUtil.getCurrentMS();
        mVoicePath = temp_file + "/" + userCache.userid + "_" + current + ".mp3";
        startRealRecord();
        // startRealRecord leaves mMediaRecorder null on any setup failure; the flag is cleared and
        // no timers start.
        if (mMediaRecorder == null) {
            isRecordVoice = false;
            return;
        }
        iv_start.setVisibility(View.VISIBLE);
        stopRL.setVisibility(View.INVISIBLE);

        startTimeTask();
        if (tv_time_hint != null) {
            setCountTime();
        }

    }

    /**
     * Creates the output file and its parent directories if needed, then starts capture from the
     * microphone in MPEG-4 container with AAC audio.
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
                LogUtil.e(e.toString());
            }
        }
        // A failure while setting up the recorder is logged and the recorder released, so
        // startRecord ends without starting the timers.
        try {
            // MediaRecorder requires this order: audio source, then output format, then output
            // file and encoder, then prepare, then start. Any other order throws
            // IllegalStateException.
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setOutputFile(mVoicePath);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (final Exception e) {
            LogUtil.e(e.toString());
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }
    }

    /**
     * MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for example
     * after a very short press. The exception is logged here and the recorder is still released.
     */
    public void stopRealRecord() {
        try {
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
        } catch (Exception e) {
            LogUtil.e(e.toString());
            mMediaRecorder.release();
        }
    }

    /**
     * Does nothing unless a recording is active. It stops the recorder, closes the panel, stops
     * the timers and uploads only when the recording was long enough.
     */
    private void stopRecord() {
        if (!isRecordVoice) {
            return;
        }
        // Captured before stopTimeTask, which resets currentTime to 0; reading it afterwards would
        // always see 0.
        long currentVoiceTime = currentTime;
        //        停止录音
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
        // The check is strictly greater than. 4 ticks (1000 ms) is rejected with a toast, while 5
        // ticks (1250 ms) uploads.
        if (currentVoiceTime > voiceMinTime) {
            upVoice();
        } else {
            showToastShort(getResources().getString(R.string.record_voice_time_less_hint));
        }
    }

    /**
     * Only the exact value "api" picks the API upload; every other value, including null or empty,
     * uses the OSS upload.
     */
    private void upVoice() {
        OssCache cache = OssCache.getCache(getApplication());
        if ("aliyun".equals(cache.upload_file_type)) {
            upLoadVoiceAli(cache);
        } else {
            if ("api".equals(cache.upload_file_type)) {
                upLoadVoiceApi(cache);
            } else {
                upLoadVoiceAli(cache);
            }
        }
    }

    // 更新进度条
    private void startTimeTask() {
        // A fresh single-thread scheduler is needed after each stop, because stopTimeTask shuts it
        // down and clears the field.
        if (mExecutorServicez == null) {
            mExecutorServicez = Executors.newSingleThreadScheduledExecutor();
        }
        // The first tick runs with no delay and the rest every 250 ms; ticks run off the main
        // thread and post events for the UI.
        mExecutorServicez.scheduleAtFixedRate(new ProgressTickTask(), 0, stepTime,
                TimeUnit.MILLISECONDS);
        currentTime = 0;
        cpb_progress.setProgress(currentTime);
        cpb_progress.setMax(maxTime);
    }

    // 更新进度条
    private void stopTimeTask() {

        // shutdownNow cancels the repeating tick. Clearing the field lets startTimeTask build a
        // new scheduler, since a shut-down one rejects new tasks.
        if (mExecutorServicez != null) {
            mExecutorServicez.shutdown();
            mExecutorServicez.shutdownNow();
            mExecutorServicez = null;
        }

        // Goes through onClick to stopRecord. When the 30 s cap is reached during a recording,
        // this is what ends it. When called from stopRecord, isRecordVoice is already false, so
        // the nested call returns at once.
        stopRL.callOnClick();
        currentTime = 0;
        cpb_progress.setProgress(currentTime);

    }

    // 每个周期累加录音时长，并通知主线程刷新进度
    private class ProgressTickTask implements Runnable {
        /**
         * Runs on the scheduler thread; the posted event is delivered to onProgressChange on the
         * main thread, which updates the progress bar.
         */
        @Override
        public void run() {
            currentTime += stepTime;
            EventBus.getDefault().post(progressData);
        }
    }

    /**
     * Empty marker type used only to route the progress tick to onProgressChange.
     */
    private class VoiceProgressData implements Serializable {
    }

    /**
     * Built once; choosing save starts the same upload as a finished recording.
     */
    private void showSaveVoiceDialog() {
        if (mSaveVoiceDialog == null) {
            mSaveVoiceDialog = new SaveVoiceDialog(this);
            mSaveVoiceDialog.setListener(new SaveVoiceDialog.SaveVoiceListener() {
                @Override
                public void onSave() {
                    //保存录音
                    upVoice();
                }
            });
        }
        mSaveVoiceDialog.show();
    }

    /**
     * RxPermissions emits one boolean for the camera permission. A grant opens the camera and a
     * denial is ignored without a message.
     */
    private void requestPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            takeCamera();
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
     * A grant opens the recording panel; a denial shows a toast, and the panel stays closed.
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
     * The file name is the current millisecond under the temp directory; the photo returns as
     * request code 3.
     */
    private void takeCamera() {
        mTakePhoto = StoragePaths.tempDir + DateUtil.getCurrentMS() + ".jpg";
        SysUtil.startCamera(this, new File(mTakePhoto), 3);
    }

    /**
     * Press starts and release or cancel stops, so recording lasts exactly as long as the finger
     * is down.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setRecordVoiceOnTouch() {
        iv_start.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int actionType = motionEvent.getAction();
                switch (actionType) {
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopRecord();
                        break;
                }
                // Consuming the event is required: without returning true on ACTION_DOWN, Android
                // would not deliver the following ACTION_UP or ACTION_CANCEL to this listener.
                return true;
            }
        });
    }

    /**
     * Only shows the panel; recording starts on the first press of iv_start.
     */
    private void showRecordView() {
        recoreViewRL.setVisibility(View.VISIBLE);
    }

    private void hideRecordView() {
        recoreViewRL.setVisibility(View.INVISIBLE);
    }

    /**
     * An empty or null price falls back to "15" before the request is sent through SwitchHelper.
     */
    private void toggleOTO(boolean isOn, String price) {
        if (switchStatusHelper == null) {
            switchStatusHelper = new SwitchHelper(getApplication());
        }
        if (StringUtil.isEmptyOrNull(price)) {
            price = defaultOTOPrice;
        }
        switchStatusHelper.setOneToOne(this, isOn, price);
    }

    /**
     * Sends the hide-from-welcome switch state through the shared SwitchHelper.
     */
    private void toggleHideOn(boolean isOn) {
        if (switchStatusHelper == null) {
            switchStatusHelper = new SwitchHelper(getApplication());
        }
        switchStatusHelper.setWelcomeHide(this, isOn);
    }

    /**
     * Only events carrying this activity's hash code are applied, so results requested by other
     * screens are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthStatus(AuthStatusData data) {
        if (data.hashCode == hashCode()) {
            dataAuthStatus = data.status.nag_pass;
        }
    }

    /**
     * 通知页面更新用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifySelfInfo(NotifyUserData data) {
        mUserInfo = data.userCache;
        showUserInfo();
    }

    /**
     * Writes the new state and price into the cached user, persists it and redraws. The redraw
     * uses setCheckedNoEvent, so this does not loop back into toggleOTO.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOneToOneStatus(OneToOneData data) {
        mUserInfo.isotoon = data.isOn;
        mUserInfo.otoprice = data.price;
        UserCache.getInstance().saveCache(mUserInfo);
        showUserInfo();
    }

    /**
     * Persists the new hide state to the user cache before redrawing, so other screens reading the
     * cache see it too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelcomeHideStatus(WelcomeHideData data) {
        mUserInfo.isyinshen = data.isOn;
        UserCache.getInstance().saveCache(mUserInfo);
        showUserInfo();
    }

    /**
     * Once currentTime passes 30000 ms, stopTimeTask ends the tick and, through stopRL, the
     * recording. Until then the bar follows currentTime.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(VoiceProgressData progress) {
        if (currentTime > maxTime) {
            stopTimeTask();
        } else {
            cpb_progress.setProgress(currentTime);
        }
    }

    /**
     * Built once with a 30 s length and a 1 s interval and restarted for each recording;
     * stopRecord cancels it and restores the hint text.
     */
    private void setCountTime() {
        if (countTime == null) {
            countTime = new CountDownTimer(maxTime, 1000) {
                @Override
                public void onStart() {

                }

                @Override
                public void onTick(long millisUntilFinished) {
                    tv_time_hint.setSelected(true);
                    // Elapsed whole seconds plus one. With 28500 ms left, (30000-28500)/1000 = 1,
                    // shown as "00:02"; at 10 or more the zero padding is dropped, for example
                    // "00:12".
                    int mTimer = (int) ((maxTime - millisUntilFinished) / 1000);
                    mTimer = mTimer + 1;
                    String time = "";
                    if (mTimer < 10) {
                        time = "00:0" + mTimer;
                    } else {
                        time = "00:" + mTimer;
                    }
                    tv_time_hint.setText(time);
                }

                @Override
                public void onFinish() {

                }
            };
        }
        countTime.start();
    }

    /**
     * The cached OSS settings are loaded once. On that first load their upload directory is
     * pointed at the voice-intro directory, so this cache instance always uploads into that
     * folder.
     */
    private void upLoadVoiceAli(OssCache mOssCache) {
        if (fileUpLoadHelper == null) {
            fileUpLoadHelper = new UploadHelper(getApplication());
        }
        if (this.mOssCache == null) {
            this.mOssCache = OssCache.getCache(getApplication());
            this.mOssCache.upload_file_aliyun_filedir = this.mOssCache.upload_file_aliyun_radio_intro_filedir;
        }
        if (!StringUtil.isEmptyOrNull(mVoicePath)) {
            // A fresh userid_millisecond.mp3 name is made for each upload; onUpLoadFileResult
            // recognises the finished upload by this exact name.
            mVoiceRename = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".mp3";
            fileUpLoadHelper.uploadFileOss(this, mVoicePath, null, this.mOssCache, mVoiceRename, getResources().getString(R.string.skill_edit_detail_voice_txt4));
        }
    }

    /**
     * Skipped when no recording path exists. The target address comes from the OSS settings, and
     * the server's file name returns in UpLoadVoiceApiData.
     */
    private void upLoadVoiceApi(OssCache mOssCache) {
        if (fileUpLoadHelper == null) {
            fileUpLoadHelper = new UploadHelper(getApplication());
        }
        if (!StringUtil.isEmptyOrNull(mVoicePath)) {
            fileUpLoadHelper.uploadVoice(this, mVoicePath, mOssCache.upload_file_api_radio_address);
        }
    }

    /**
     * The duration is read back from the file and cut to whole seconds, so 12700 ms is stored as
     * "12". Name and duration go into saveParams and are saved together, and the upload progress
     * is dismissed.
     */
    private void saveRecordVoice() {
        long time = MediaPlayerUtil.getMediaTime(mVoicePath);
        mRatioTime = String.valueOf(time / 1000);
        saveParams.radio_intro = mVoiceRename;
        saveParams.radio_time = mRatioTime;
        saveUserInfo();
        dismissProgress();
    }

    /**
     * The API path has no name of its own, so the server's temp name becomes the stored intro.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadVoiceApiResult(UpLoadVoiceApiData data) {
        mVoiceRename = data.tempname;
        saveRecordVoice();
    }

    /**
     * Only an upload whose name equals mVoiceRename saves the voice, so other file uploads
     * reported through the same event type do not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) // UpLoadFileOssData_lib
    public void onUpLoadFileResult(UpLoadFileOssData_lib data) {
        String name = data.tempname;
        if (name.equals(mVoiceRename)) {
            saveRecordVoice();
        }
    }

    /**
     * Province and city lists are handed over only when the dialog is first built. The selection
     * saves province and city ids, not names.
     */
    private void showCityChooseDialog() {
        if (mCityChooseDialog == null) {

            mCityChooseDialog = new CityPickerDialog(this);
            mCityChooseDialog.setCityData(mProvinces, mCitis);
            mCityChooseDialog.setOnCitySelectedListener(new CityPickerDialog.OnCitySelectedListener() {
                @Override
                public void onCitySelected(ProvinceTable provinceTable, CityTable cityTable) {
                    saveParams.province = provinceTable.provinceid;
                    saveParams.city = cityTable.cityid;
                    saveUserInfo();
                }
            });

        }
        mCityChooseDialog.show();
    }


    /**
     * Loads every province and city on a background thread and groups cities under their province
     * by matching province_id to the province id. An empty province table leaves both collections
     * unset.
     */
    private void queryAllCityFromDB() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                ProvinceDao provinceDao = CityDatabase.getDatabase(getApplication()).getDao().getProvinceDao();
                CityDao cityDao = CityDatabase.getDatabase(getApplication()).getDao().getCityDao();
                List<ProvinceTable> everyProvinces = provinceDao.queryAll();
                List<CityTable> everyCities = cityDao.queryAll();
                if (everyProvinces == null || everyProvinces.size() == 0) {
                    return;
                }
                mProvinces = new ArrayList<>();
                mCitis = new HashMap<>();
                for (ProvinceTable p : everyProvinces) {
                    ArrayList<CityTable> temp = new ArrayList<CityTable>();
                    boolean hasCities = false;
                    for (CityTable c : everyCities) {
                        try {
                            if (c.province_id == p.id) {
                                temp.add(c);
                                hasCities = true;
                            }
                        } catch (Exception e) {

                        }
                    }
                    mCitis.put(p, temp);
                    // Removing the matched cities shrinks the list scanned for later provinces,
                    // since each city belongs to one province.
                    everyCities.removeAll(temp);
                    // A province with no cities still gets an empty map entry but is left out of
                    // the list.
                    if (hasCities) {
                        mProvinces.add(p);
                    }
                }
            }
        });
    }

    /**
     * Downloads to a fixed temp file and then copies it to voicePath. VoiceDownloadData is posted
     * only after both steps succeed; failures are silent.
     */
    private void downLoadMp3(String downloadUrl) {
        mDownPath = downloadUrl;
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                String tempPath = StoragePaths.tempDir + "/tempuservoice.mp3";
                boolean dopwn = HttpHelper.getInstance(App.getInstance()).download(mDownPath, tempPath, null);
                if (dopwn) {
                    boolean copy = FileUtil.copyFileResult(tempPath, voicePath);
                    if (copy) {
                        if (voiceDownloadData == null) {
                            voiceDownloadData = new VoiceDownloadData();
                        }
                        voiceDownloadData.filepath = voicePath;
                        EventBus.getDefault().post(voiceDownloadData);
                    }
                }
            }
        });

    }


    /**
     * mDownloadUrl and mUserid must be set first, because genVoiceLocal reads them. An existing
     * local copy is used at once; otherwise mVoicePath is set later, when onVoiceDownResult
     * receives the download.
     */
    public void setUserVoiceInfo(String userid, String downloadUrl, String length) {
        mDownloadUrl = downloadUrl;
        this.mUserid = userid;
        if (!StringUtil.isEmptyOrNull(downloadUrl)) {
            genVoiceLocal();
            File file = new File(voicePath);
            if (!file.exists()) {
                downLoadMp3(downloadUrl);
            } else {
                mVoicePath = voicePath;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitResult(SpecialSubmitData data) {
    }

    /**
     * The local path is the audio directory, the user id and the file name taken from the URL by
     * StringUtil.splitFileName. It returns null, leaving voicePath unchanged, when no URL is set.
     */
    public String genVoiceLocal() {
        if (StringUtil.isEmptyOrNull(mDownloadUrl)) {
            return null;
        }
        String serverAddress = mDownloadUrl;
        String savePath = StoragePaths.audioDir + mUserid + "/";
        String fileName = StringUtil.splitFileName(serverAddress);
        voicePath = savePath + fileName;
        return voicePath;
    }

    /**
     * The path must match the current voicePath, so a download finished for an intro that has
     * since been replaced does not set mVoicePath.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceDownResult(VoiceDownloadData data) {
        if (!StringUtil.isEmptyOrNull(voicePath) && voicePath.equals(data.filepath)) {
            mVoicePath = voicePath;
        }
    }

    /**
     * The voice view reports that it is showing, which swaps the add-voice row for the delete
     * icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserVoiceViewShowEvent(UserVoiceViewShowEvent event) {
        showDeleteVoiceIv();
    }

    /**
     * Event carrying the local file path of a finished voice download; it is public so EventBus
     * can deliver it to onVoiceDownResult.
     */
    public class VoiceDownloadData implements Serializable {
        public String filepath;
    }
}
