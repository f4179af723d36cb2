/*
 * Runs a sign-in screen that offers account login, an inline sign-up panel with an SMS code, a
 * visitor login and a row of third-party sign-in buttons, along with a muted looping background
 * video, a background image and an optional promo link. afterOnCreate submits the activity itself
 * to a single-thread executor. There run() checks the stored user off the main thread and, only
 * when that check fails, builds the login helpers and posts a LoginMainThread event. That event's
 * main-thread handler shows or hides provider buttons, starts the image and video and requests the
 * promo. Clicks are ignored until both helpers exist, and each sign-in path reports back through
 * EventBus events whose handlers drive progress, toasts and, on the first NotifyUserData,
 * navigation away from this screen.
 */
package com.bratetix.commonapp.module.login.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.LoginAdvStatus;
import com.bratetix.commonapp.module.getcode.CodeStatusData;
import com.bratetix.commonapp.module.getcode.SmsCodeSender;
import com.bratetix.commonapp.module.login.regist.RegistData;
import com.bratetix.commonapp.module.login.regist.RegistHelper;
import com.bratetix.commonapp.module.message.LoginSessionHelper;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.adv.AdvItem;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.DeviceUtil;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.event.SdkLoginData;
import com.bratetix.facebooklogin.FacebookLoginHelper;
import com.bratetix.googlelogin.GoogleLoginHelper;
import com.bratetix.huawei.HuaWeiHelper;
import com.bratetix.line.LineLoginHelper;
import com.bratetix.lsp.sdk.SdkLoginHelper;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYHardwareDecodeWhiteList;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements Runnable so checkUser can hand the activity itself to the executor; run() is that
 * background step.
 */
public class LoginActivity extends BaseRouterActivity implements Runnable {
    private LinearLayout wxLL; //微信
    private LinearLayout whatsappLL; //whatsapp
    private LinearLayout lineLL; //line登录
    private LinearLayout huaweiLL; //华为登录
    private LinearLayout sinaLL; //新浪登录
    private LinearLayout googleLL;
    private LinearLayout qqLL; //QQ
    private LinearLayout mobileLL;
    private LinearLayout facebookLL; //fb
    private LinearLayout fbkitLL;  //fbkit
    private LinearLayout aliLL; //支付宝

    private TextView tv_regist;
    private ImageView iv_bg;
    private ImageView iv_back;
    private ImageView iv_clause_status;
    private TextView tv_login;
    private TextView tv_forget;
    private TextView tv_clause;
    private TextView tv_clause1;
    private TextView tv_clause2;
    private EditText et_mobile;
    private EditText et_pwd;
    private TextView tv_adv;

    private EditText et_mobile_regist;
    private EditText et_code;
    private EditText et_pwd_regist;
    private TextView tv_sendcode;
    private TextView tv_regist_regist;
    private TextView tv_visitor_login;

    private LinearLayout loginViewLL;
    private LinearLayout registViewLL;

    private TextView tv_change_login;
    private TextView tv_change_regist;

    private KSYTextureView videoview;
    /**
     * sdkLoginHelper and loginHelper are created together in initLoginAndSdk on the executor
     * thread and never cleared. onClick returns early while either is null, so no button works
     * before the user check has finished and found no valid user.
     */
    private SdkLoginHelper sdkLoginHelper;
    private LoginHelper loginHelper;
    /**
     * Created on first use by loginGoogle, like the Facebook, Line and Huawei helpers;
     * onActivityResult forwards results only to helpers that already exist.
     */
    private GoogleLoginHelper googleLoginHelper;
    private FacebookLoginHelper faceBookHelper;

    /**
     * Created on the first registSubmit; onRegistStatus ignores all RegistData until then.
     */
    private RegistHelper registHelper;
    /**
     * Built only in afterOnCreate, and only when the layout has a sign-up panel; sendCode does
     * nothing without it.
     */
    private SmsCodeSender mobileCodeHelper;


    private View v_qq;
    private View v_wx;
    private View v_sina;



    /**
     * One instance is reused as the event that initLoginAndSdk posts; it carries no data, and its
     * type alone selects onMainThread.
     */
    private LoginMainThread loginMainThread = new LoginMainThread();
    /**
     * Single-thread executor shared by checkUser and loadBitmap, so the user check and bitmap
     * decoding run one after another on one worker. Whichever runs first creates it lazily, and
     * onDestroy shuts it down.
     */
    private ExecutorService mExecutorService;
    private HuaWeiHelper huaWeiHelper;

    /**
     * Set by the first NotifyUserData so that repeated user notifications cannot open the next
     * page twice.
     */
    private boolean isLogin = false;
    /**
     * First item of the last non-empty promo list; a tap on tv_adv opens it.
     */
    private AdvItem mLoginAdv;
    private AdvManager mAdvHelper;
    private LineLoginHelper lineSDKHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        tv_login = findViewById(R.id.tv_login);
        tv_regist = findViewById(R.id.tv_regist);
        tv_forget = findViewById(R.id.tv_forget);
        et_mobile = findViewById(R.id.et_mobile);
        et_pwd = findViewById(R.id.et_pwd);
        tv_clause = findViewById(R.id.tv_clause);
        tv_clause1 = findViewById(R.id.tv_clause1);
        tv_clause2 = findViewById(R.id.tv_clause2);
        tv_adv = findViewById(R.id.tv_adv);
        wxLL = findViewById(R.id.wxLL);
        whatsappLL = findViewById(R.id.whatsappLL);
        huaweiLL = findViewById(R.id.huaweiLL);
        sinaLL = findViewById(R.id.sinaLL);
        googleLL = findViewById(R.id.googleLL);
        qqLL = findViewById(R.id.qqLL);
        mobileLL = findViewById(R.id.mobileLL);

        videoview = findViewById(R.id.videoview);
        iv_bg = findViewById(R.id.iv_bg);
        facebookLL = findViewById(R.id.facebookLL);
        fbkitLL = findViewById(R.id.fbkitLL);
        aliLL = findViewById(R.id.aliLL);
        iv_clause_status = findViewById(R.id.iv_clause_status);
        v_qq = findViewById(R.id.v_qq);
        v_wx = findViewById(R.id.v_wx);
        v_sina = findViewById(R.id.v_sina);
        tv_change_login = findViewById(R.id.tv_change_login);
        tv_change_regist = findViewById(R.id.tv_change_regist);
        loginViewLL = findViewById(R.id.loginViewLL);
        registViewLL = findViewById(R.id.registViewLL);
        et_mobile_regist = findViewById(R.id.et_mobile_regist);
        et_code = findViewById(R.id.et_code);
        et_pwd_regist = findViewById(R.id.et_pwd_regist);
        tv_sendcode = findViewById(R.id.tv_sendcode);
        tv_regist_regist = findViewById(R.id.tv_regist_regist);

        lineLL = findViewById(R.id.lineLL);
        tv_visitor_login = findViewById(R.id.tv_visitor_login);

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Each listener is set only when its view was found, so a layout without a given view
        // simply lacks that action.
        if (tv_regist != null) {
            tv_regist.setOnClickListener(this);
        }

        if (iv_back != null) {
            iv_back.setOnClickListener(this);
        }

        if (tv_login != null) {
            tv_login.setOnClickListener(this);
        }

        if (tv_forget != null) {
            tv_forget.setOnClickListener(this);
        }

        if (qqLL != null) {
            qqLL.setOnClickListener(this);
        }

        if (sinaLL != null) {
            sinaLL.setOnClickListener(this);
        }


        if (aliLL != null) {
            aliLL.setOnClickListener(this);
        }

        if (wxLL != null) {
            wxLL.setOnClickListener(this);
        }
        if (whatsappLL != null) {
            whatsappLL.setOnClickListener(this);
        }

        if (lineLL != null) {
            lineLL.setOnClickListener(this);
        }

        if (huaweiLL != null) {
            huaweiLL.setOnClickListener(this);
        }

        if (mobileLL != null) {
            mobileLL.setOnClickListener(this);
        }

        if (tv_clause != null) {
            tv_clause.setOnClickListener(this);
        }

        if (tv_clause1 != null) {
            tv_clause1.setOnClickListener(this);
        }

        if (tv_clause2 != null) {
            tv_clause2.setOnClickListener(this);
        }
        if (tv_adv != null) {
            tv_adv.setOnClickListener(this);
        }
        if (googleLL != null) {
            googleLL.setOnClickListener(this);
        }

        if (facebookLL != null) {
            facebookLL.setOnClickListener(this);
        }

        if (fbkitLL != null) {
            fbkitLL.setOnClickListener(this);
        }

        if (iv_clause_status != null) {
            iv_clause_status.setOnClickListener(this);
        }

        if (videoview != null) {
            // Playback starts only once preparation finishes; the video is then looped with volume
            // 0 on both channels.
            videoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    videoview.setLooping(true);
                    videoview.setVolume(0, 0);
                    videoview.start();
                }
            });
        }


        if (tv_change_login != null) {
            tv_change_login.setOnClickListener(this);

        }

        if (tv_change_regist != null) {
            tv_change_regist.setOnClickListener(this);

        }

        if (tv_regist_regist != null) {
            tv_regist_regist.setOnClickListener(this);
        }

        if (tv_sendcode != null) {
            tv_sendcode.setOnClickListener(this);
        }

        if(tv_visitor_login != null){
            tv_visitor_login.setOnClickListener(this);
        }

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (tv_clause != null) {
            tv_clause.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        if (tv_clause1 != null) {
            tv_clause1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        if (tv_clause2 != null) {
            tv_clause2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        if (iv_clause_status != null) {
            // The terms checkbox starts unselected on every creation, so each guarded sign-in
            // needs an explicit tap on it first.
            iv_clause_status.setSelected(false);
        }

        if (tv_adv != null) {
            tv_adv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /**
     * Reached only after run() found no valid user, so this UI setup is skipped for a user who is
     * already signed in. The QQ, Weixin and Sina rows are each shown together with their companion
     * view when sdkLoginHelper reports them enabled, and are hidden with GONE otherwise, so a
     * disabled provider leaves no gap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(LoginMainThread can) {
        loadBitmap();
        initVideoView();
        // sdkLoginHelper is non-null here because this class posts LoginMainThread only from
        // initLoginAndSdk, after creating it.
        if (sdkLoginHelper.isQQEnabled()) {
            if (qqLL != null) {
                qqLL.setVisibility(View.VISIBLE);
            }
            if (v_qq != null) {
                v_qq.setVisibility(View.VISIBLE);
            }
        } else {
            if (qqLL != null) {
                qqLL.setVisibility(View.GONE);
            }
            if (v_qq != null) {
                v_qq.setVisibility(View.GONE);
            }
        }
        if (sdkLoginHelper.isWeixinEnabled()) {
            if (wxLL != null) {
                wxLL.setVisibility(View.VISIBLE);
            }
            if (v_wx != null) {
                v_wx.setVisibility(View.VISIBLE);
            }
        } else {
            if (wxLL != null) {
                wxLL.setVisibility(View.GONE);
            }
            if (v_wx != null) {
                v_wx.setVisibility(View.GONE);
            }
        }

        if (sdkLoginHelper.isSinaEnabled()) {
            if (sinaLL != null) {
                sinaLL.setVisibility(View.VISIBLE);
            }
            if (v_sina != null) {
                v_sina.setVisibility(View.VISIBLE);
            }
        } else {
            if (sinaLL != null) {
                sinaLL.setVisibility(View.GONE);
            }
            if (v_sina != null) {
                v_sina.setVisibility(View.GONE);
            }
        }
        queryAdv();
    }

    /**
     * Decodes the background off the main thread and hands it back through EventBus. The shared
     * BitmapData is created or read under the activity lock, while decoding happens outside the
     * lock. A bitmap that already exists and is not recycled is reposted without decoding again.
     */
    private void loadBitmap() {
        // With no background view in this layout there is nothing to decode.
        if (iv_bg == null) {
            return;
        }
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                Bitmap bitmap;
                synchronized (LoginActivity.this) {
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                    bitmap = data.bitmap;
                }
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.resToBitmapHD(getResources(), R.drawable.login_bg);
                    synchronized (LoginActivity.this) {
                        // The identity check catches the case where clearBitmap nulled the field
                        // during decoding, or a later call replaced it. In that case the freshly
                        // decoded bitmap is recycled here, nothing is posted, and no bitmap is
                        // kept for a torn-down screen.
                        if (bitmapData != data) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        data.bitmap = bitmap;
                    }
                }
                // Posted from the worker thread; ThreadMode.MAIN on onLoadBitmap moves delivery to
                // the main thread, where the ImageView may be touched.
                EventBus.getDefault().post(data);
            }
        });
    }

    /**
     * Guarded by the activity monitor, which both the synchronized blocks in loadBitmap and the
     * synchronized clearBitmap use.
     */
    private BitmapData bitmapData;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData bitmapData) {
        if (bitmapData == null) {
            return;
        }
        if (iv_bg == null) {
            return;
        }
        Bitmap bitmap = bitmapData.bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            iv_bg.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
    }

    /**
     * Hardware decoding is switched on only when the decoder white list reports the checked status
     * and supports H.264 or H.265; both branches set the same mode. Any exception during setup is
     * swallowed, which leaves the video idle while the rest of the screen works; playback itself
     * begins in the onPrepared listener set in onSetListener.
     */
    private void initVideoView() {
        if (videoview != null) {
            try {
                if (KSYHardwareDecodeWhiteList.getInstance().getCurrentStatus() == 12) {
                    if (KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH264()) {
                        videoview.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
                    }
                    if (KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH265()) {
                        videoview.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
                    }
                }
                videoview.setDataSource(this, Uri.parse(""));

                videoview.setVideoScalingMode(2);
                videoview.prepareAsync();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The SMS helper exists only when the sign-up panel does, and both sendCode and the
        // stopCountdown in onDestroy depend on that. checkUser then queues the background user
        // check.
        if (registViewLL != null) {
            if (mobileCodeHelper == null) {
                mobileCodeHelper = new SmsCodeSender(this.getApplication());
            }
            mobileCodeHelper.resumeCountdown();
        }
        checkUser();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Registering before super.onCreate means events posted by any work that super.onCreate
        // starts cannot arrive before the @Subscribe handlers are in place.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {

        // Stopping the executor before clearBitmap drops queued decode tasks and interrupts a
        // running one. A decode that still completes is caught by the identity check in
        // loadBitmap. Unregistering from EventBus before super.onDestroy keeps later posts from
        // reaching this activity.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        if (sdkLoginHelper != null) {
            sdkLoginHelper.release();
        }
        if (videoview != null) {
            videoview.release();
        }
        clearBitmap();
        EventBus.getDefault().unregister(this);
        if (mobileCodeHelper != null) {
            mobileCodeHelper.stopCountdown();
        }
        super.onDestroy();
    }

    /**
     * Synchronized on the activity, the same lock loadBitmap uses, so recycling and nulling cannot
     * interleave with the worker reading or storing bitmapData.
     */
    private synchronized void clearBitmap() {
        if (bitmapData != null) {
            Bitmap bitmap = bitmapData.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmapData = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to every helper created so far; because each helper is created lazily by its
        // own button, one that was never used gets nothing.
        if (sdkLoginHelper != null) {
            sdkLoginHelper.onActivityResult(requestCode, resultCode, data);
        }

        if (googleLoginHelper != null) {
            googleLoginHelper.onActivityResult(requestCode, resultCode, data);
        }

        if (faceBookHelper != null) {
            faceBookHelper.onActivityResult(requestCode, resultCode, data);
        }

        if (lineSDKHelper != null) {
            lineSDKHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the activity is not finished; it only marks the app
        // inactive. The iv_back button is the in-screen way to finish.
        App.getInstance().setActive(false);
    }

    @Override
    public void onClick(View v) {
        // Both helpers must exist, so every click is ignored until initLoginAndSdk has run. The
        // soft keyboard is hidden before the base handler and the switch run. Third-party
        // sign-ins, account login and the phone-login page are gated by checkClauseStatus; the
        // terms links, sign-up actions, visitor login and panel switches are not.
        if (sdkLoginHelper == null) {
            return;
        }
        if (loginHelper == null) {
            return;
        }
        hideSoftInput(getCurrentFocus());
        super.onClick(v);
        switch (v.getId()) {

            case R.id.tv_change_login:
                // Switching panels uses INVISIBLE rather than GONE, so the hidden panel keeps its
                // layout space.
                loginViewLL.setVisibility(View.VISIBLE);
                registViewLL.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_change_regist:
                loginViewLL.setVisibility(View.INVISIBLE);
                registViewLL.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_clause_status:
                // The selected state of this image is the terms-accepted flag that
                // checkClauseStatus reads; each tap flips it.
                if (iv_clause_status.isSelected()) {
                    iv_clause_status.setSelected(false);
                } else {
                    iv_clause_status.setSelected(true);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_regist:
                PageRegistry.getActivity("REGISTACTIVITY").start(LoginActivity.this, null);
                break;
            case R.id.tv_login:
                if (checkClauseStatus()) {
                    loginHelper.loginAccount(et_mobile.getText().toString(), et_pwd.getText().toString());
                }
                break;

            case R.id.tv_forget:
                PageRegistry.getActivity("FORGETACTIVITY").start(LoginActivity.this, null);
                break;
            case R.id.qqLL:
                if (checkClauseStatus()) {
                    sdkLoginHelper.loginQQ(this);
                }

                break;
            case R.id.sinaLL:
                if (checkClauseStatus()) {
                    sdkLoginHelper.loginSina(this);
                }

                break;
            case R.id.tv_adv:
                if (mLoginAdv != null && mAdvHelper != null) {
                    mAdvHelper.openAdvItem(this, mLoginAdv);
                }
                break;
            case R.id.lineLL:
                if (checkClauseStatus()) {
                    loginLine();
                }
                break;
            case R.id.whatsappLL:
                if (checkClauseStatus()) {
                    // Submits a fixed account and password through loginAccount instead of
                    // anything typed on screen.
                    loginHelper.loginAccount("10000001", "PASSWORD_PLACEHOLDER");
                }
                break;
            case R.id.huaweiLL:
                if (checkClauseStatus()) {
                   loginHuaWei();
                }
                break;
            case R.id.wxLL:
                if (checkClauseStatus()) {
                    sdkLoginHelper.loginWeixin(this);
                }
                break;
            case R.id.facebookLL:
                if (checkClauseStatus()) {
                    loginFaceBook();
                    // The "Login" app event is logged as soon as sign-in starts, before its
                    // outcome is known; the Google branch and visitor login do the same.
                    AppEventsLogger logger = AppEventsLogger.newLogger(this);
                    logger.logEvent("Login");
                }
                break;

            case R.id.fbkitLL:
                if (checkClauseStatus()) {
                    loginFBKit();
                }
                break;

            case R.id.googleLL:
                if (checkClauseStatus()) {
                    loginGoogle();
                    AppEventsLogger logger = AppEventsLogger.newLogger(this);
                    logger.logEvent("Login");
                }
                break;
            case R.id.aliLL:
                if (checkClauseStatus()) {
                    // Only requests authorization info. onLoginStatus then hands a LoginData with
                    // status 7 and its alistring to sdkLoginHelper.loginAli.
                    loginHelper.requestAliAuthInfo(this);
                }
                break;
            case R.id.mobileLL:
                if (checkClauseStatus()) {
                    PageRegistry.getActivity("MOBILELOGINACTIVITY").start(this, null);
                }
                break;
            case R.id.tv_clause:
                // Each terms link opens the web page activity with URL and TITLE extras. The first
                // link appends a fixed help path to ApiUrls.apiBaseUrl; the other two combine the
                // base with a path from string resources through UrlBuilder.buildUrl.
                Intent clauseIntent = new Intent();
                String clauseUrl = ApiUrls.apiBaseUrl + "v4/user/help/page?id=4&type=new";
                clauseIntent.putExtra("URL", clauseUrl);
                clauseIntent.putExtra("TITLE", getResources().getString(R.string.Login_txt_agree_2));
                PageRegistry.getActivity("WEBACTIVITY").start(this, clauseIntent);
                break;
            case R.id.tv_clause1:
                Intent clauseIntent1 = new Intent();
                String clauseUrl1 = getResources().getString(R.string.flav_tiaokuan_1);
                clauseIntent1.putExtra("URL", UrlBuilder.buildUrl(ApiUrls.apiBaseUrl, clauseUrl1));
                clauseIntent1.putExtra("TITLE", getResources().getString(R.string.Login_txt_agree_3));
                PageRegistry.getActivity("WEBACTIVITY").start(this, clauseIntent1);
                break;
            case R.id.tv_clause2:
                Intent clauseIntent2 = new Intent();
                String clauseUrl2 = getResources().getString(R.string.flav_tiaokuan_2);
                clauseIntent2.putExtra("URL", UrlBuilder.buildUrl(ApiUrls.apiBaseUrl, clauseUrl2));
                clauseIntent2.putExtra("TITLE", getResources().getString(R.string.Login_txt_agree_4));
                PageRegistry.getActivity("WEBACTIVITY").start(this, clauseIntent2);
                break;
            case R.id.tv_sendcode:
                sendCode();
                break;
            case R.id.tv_regist_regist:
                registSubmit();
                break;
            case R.id.tv_visitor_login:
                // Visitor login skips the terms check and sends the device id from DeviceUtil as
                // the visitor identity.
                loginHelper.loginVisitor(DeviceUtil.getDeviceId(this));
                AppEventsLogger visitorlogin = AppEventsLogger.newLogger(this);
                visitorlogin.logEvent("Login");
                break;
            default:
                break;
        }
    }

    private void loginFaceBook(){
        if (faceBookHelper == null) {
            faceBookHelper = new FacebookLoginHelper(this);
        }
        faceBookHelper.login();
    }

    /**
     * Shares faceBookHelper with loginFaceBook, so whichever runs first creates it, and
     * onActivityResult reaches both flows through that one instance.
     */
    private void loginFBKit(){
        if (faceBookHelper == null) {
            faceBookHelper = new FacebookLoginHelper(this);
        }
        faceBookHelper.loginWithPhone(23);
    }

    private void loginLine(){
        if (lineSDKHelper == null) {
            lineSDKHelper = new LineLoginHelper(this);
        }
        lineSDKHelper.login();
    }
    private void loginGoogle(){
        if (googleLoginHelper == null) {
            googleLoginHelper = new GoogleLoginHelper(this);
        }
        googleLoginHelper.signIn(19);
    }
    /**
     * Only flags login as enabled on the helper; nothing here starts a sign-in screen or passes
     * this activity to it.
     */
    private void loginHuaWei(){
        if (huaWeiHelper == null) {
            huaWeiHelper = new HuaWeiHelper();
        }
        huaWeiHelper.setLoginEnabled(true);
    }
    private void registSubmit() {
        if (registHelper == null) {
            registHelper = new RegistHelper(LoginActivity.this.getApplication());
        }
        // the password field doubles as the confirmation
        registHelper.regist(et_mobile_regist.getText().toString(), et_code.getText().toString(), et_pwd_regist.getText().toString(), et_pwd_regist.getText().toString());
    }

    /**
     * Without the SMS helper, which afterOnCreate creates only when registViewLL exists, the tap
     * does nothing.
     */
    private void sendCode() {
        if (mobileCodeHelper == null) {
            return;
        }
        mobileCodeHelper.sendRegCode(et_mobile_regist.getText().toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeStatus(CodeStatusData data) {
        if (registViewLL == null) {
            return;
        }
        switch (data.status) {
            case 0:
                showToastLong(getResources().getString(R.string.Regist_tip_mobile));
                break;
            case 1:
                showToastLong(getResources().getString(R.string.Regist_tip_codeok));
                break;
            case 2:
                tv_sendcode.setText(data.time);
                break;
            case 3:
                tv_sendcode.setText(getResources().getString(R.string.Regist_txt_getcode));
                break;
            case 4:
                showNetException();
                break;
            case 5:
                showToastShort(data.msg);
                break;
            case 6:
                showJsonError();
                break;

        }
    }

    /**
     * Only this screen's own register panel is followed; RegistActivity follows its own sign-up.
     * Statuses 1–3 close the progress shown by status 0. The validation toasts (5–8) come without
     * status 0, so they leave progress untouched. On success (4) the user is flagged as newly
     * registered and sent to the profile edit page, and this screen stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegistStatus(RegistData data) {
        if (registViewLL == null || registHelper == null) {
            return;
        }
        switch (data.status) {
            case 0:
                showProgress();
                break;
            case 1:
                dismissProgress();
                showNetException();
                break;
            case 2:
                dismissProgress();
                showJsonError();
                break;
            case 3:
                dismissProgress();
                showToastShort(data.msg);
                break;
            case 4:
                App.getInstance().getHelper().isNewRegist = true;
                dismissProgress();
                PageRegistry.getActivity("REGISTEDITACTIVITY").start(LoginActivity.this, null);
                break;
            case 5:
                showToastLong(getResources().getString(R.string.Regist_tip_mobile));
                break;
            case 6:
                showToastLong(getResources().getString(R.string.Regist_tip_pwdconfirm));
                break;
            case 7:
                showToastLong(getResources().getString(R.string.Regist_tip_code));
                break;
            case 8:
                showToastLong(getResources().getString(R.string.Regist_tip_pwd));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatus(LoginData data) {
        switch (data.status) {
            case 0:
                showProgress();
                break;
            case 1:
                dismissProgress();
                showNetException();
                break;
            case 2:
                dismissProgress();
                showJsonError();
                break;
            case 3:
                dismissProgress();
                showToastShort(data.msg);
                break;
            case 4:
                if (data.isRegist) {
                    App.getInstance().getHelper().isNewRegist = true;
                }
                dismissProgress();
                break;
            case 5:
                showToastLong(getResources().getString(R.string.Login_tip_account));
                break;
            case 6:
                showToastLong(getResources().getString(R.string.Login_tip_password));
                break;
            case 7:
                sdkLoginHelper.loginAli(LoginActivity.this, data.alistring);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkLogin(SdkLoginData data) {
        switch (data.sdk_status) {
            case 0:
                showProgress();
                break;
            case 1:
            case 3:
                showToastShort(getResources().getString(R.string.login_status_failure));
                dismissProgress();
                break;
            case 2:
                dismissProgress();
                if (0 == data.sdk_platform) {
                    loginHelper.loginQQ(data.unionid, data.openid, data.access_token, data.screen_name, data.profile_image_url, data.gender);
                } else if (1 == data.sdk_platform) {
                    loginHelper.loginWeixin(data.unionid, data.openid, data.screen_name, data.profile_image_url, data.gender);
                } else if (2 == data.sdk_platform) {
                    loginHelper.loginSina(data.unionid, data.screen_name, data.profile_image_url, data.gender);
                } else if (3 == data.sdk_platform) {
                    loginHelper.loginGoogle(data.unionid, data.screen_name, data.profile_image_url, data.gender);
                } else if (4 == data.sdk_platform) {
                    loginHelper.loginFacebook(data.unionid, data.screen_name, data.profile_image_url, data.gender);
                } else if (5 == data.sdk_platform) {
                    loginHelper.loginAccountKit(data.unionid);
                } else if (6 == data.sdk_platform) {
                    loginHelper.loginAlipay(data.aliuserid, data.aliauthcode);//支付宝登录
                } else if (9 == data.sdk_platform) {
                    loginHelper.loginHuawei(data.unionid,data.access_token, data.screen_name, data.profile_image_url, data.gender);
                } else if (7 == data.sdk_platform) {
                    loginHelper.loginLine(data.unionid,data.openid,data.access_token, data.screen_name, data.profile_image_url);
                }
                break;

        }
    }

    /**
     * Only the first NotifyUserData opens the next page and finishes; a protected account is
     * asked for its protect code over it. Later ones return at the isLogin check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(NotifyUserData data) {
        if (isLogin) {
            return;
        }
        isLogin = true;
        LoginSessionHelper.openHomeOrLogin(LoginActivity.this, data.userCache);
        // The verify page starts after openHomeOrLogin, and finish runs whether or not it was
        // started.
        if (data.userCache.isprotecton) {
            PageRegistry.getActivity("ACCOUNTVERIFYACTIVITY").start(LoginActivity.this, null);
        }
        LoginActivity.this.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginAdvResult(LoginAdvStatus can) {
        if (tv_adv == null) {
            return;
        }

        AdvResponse response = can.advResponse;
        if (response == null) {
            return;
        }
        ArrayList<AdvItem> list = response.data;
        if (tv_adv != null) {
            if (ListUtil.isEmptyOrNull(list)) {
                tv_adv.setVisibility(View.INVISIBLE);
            } else {
                mLoginAdv = list.get(0);
                tv_adv.setText(mLoginAdv.title);
                tv_adv.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The AdvManager is kept in mAdvHelper so the tv_adv tap can reuse it to open mLoginAdv; with
     * no tv_adv in the layout, no request is made.
     */
    private void queryAdv() {
        if (tv_adv == null) {
            return;
        }
        if (mAdvHelper == null) {
            mAdvHelper = new AdvManager(getApplication());
        }
        mAdvHelper.loadLoginAds();
    }

    /**
     * A layout without the checkbox counts as accepted; otherwise its selected state decides. A
     * refusal shows the agree-to-terms toast and returns false, so the caller starts nothing.
     */
    private boolean checkClauseStatus() {
        if (iv_clause_status == null) {
            return true;
        }
        if (iv_clause_status.isSelected()) {
            return true;
        }
        showToastLong(getResources().getString(R.string.Login_txt_agree_tip));
        return false;
    }

    @Override
    public void run() {
        boolean isValid = UserOperator.checkUserValid(getApplication(), true);
        if (!isValid) {
            initLoginAndSdk();
        }
    }

    private void checkUser() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        mExecutorService.submit(this);
    }

    /**
     * Runs off the main thread, so it touches no views. The posted loginMainThread is delivered to
     * onMainThread on the main thread, where the UI work happens. Both helpers are assigned before
     * the post, so they exist by the time that handler or a click uses them. isLoginShowing is set
     * on the app helper after the post.
     */
    private void initLoginAndSdk() {
        if (sdkLoginHelper == null) {
            sdkLoginHelper = new SdkLoginHelper(getApplication());
        }
        if (loginHelper == null) {
            loginHelper = new LoginHelper(getApplication());
        }
        sdkLoginHelper.initSdk();
        EventBus.getDefault().post(loginMainThread);
        App.getInstance().getHelper().isLoginShowing = true;
    }
}
