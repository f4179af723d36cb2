/*
 * Startup screen that prepares the app and then opens the welcome, login or home page. The flow is
 * a chain of EventBus events. onCreate registers the activity and starts the Huawei and Branch
 * sessions. afterOnCreate decodes the splash bitmap on a worker thread and asks for storage and
 * phone-state permissions. Once they are granted, init runs metadata loading, file export, launch
 * checks and statistics upload on a worker thread, then posts LaunchMainThread. On the main thread
 * that starts the config load. A successful ConfigStatus then loads the welcome image, and a
 * WelcomeEvent leads to doNextActivity. A denied permission or a failed config shows a toast and
 * exits after five seconds.
 */
package com.bratetix.commonapp.module.launcher.launch;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.cache.userlaunch.LaunchCheck;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.data.app.config.CommonDataLoader;
import com.bratetix.commonapp.data.app.config.ConfigStatus;
import com.bratetix.commonapp.metadata.MetadataHelper;
import com.bratetix.commonapp.flavors.ConfigFileExporter;
import com.bratetix.commonapp.module.launcher.welcome.WelcomeEvent;
import com.bratetix.commonapp.module.launcher.welcome.WelcomeHelper;
import com.bratetix.commonapp.module.message.LoginSessionHelper;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.PrefUtil;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.huawei.HuaWeiHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.stats.StatisticsUploader;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.appu.AppSecretUtil;
import lib.util.BitmapUtil;
import lib.util.DataTransUtil;
import lib.util.DisplayUtil;
import lib.util.PackageUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LauncherActivity extends BaseRouterActivity {
    private ImageView iv_launcher;
    private CommonDataLoader configHelper;

    private MetadataHelper metadataHelper;

    /**
     * Passed to the metadata helper; stays null unless init assigns it.
     */
    private String mUSecret;
    /**
     * Shared by init and loadBitmap and created lazily by whichever runs first. onDestroy shuts it
     * down and nulls it.
     */
    private ExecutorService mExecutorService;
    /**
     * Set on the first doNextActivity call so that a later WelcomeEvent cannot start a second
     * page.
     */
    private boolean isNext = false;

    /**
     * Shared between the loader thread and the main thread and always read and written while
     * holding the activity's monitor. When clearBitmap nulls it, a loader still running sees a
     * different object and drops its result.
     */
    private BitmapData bitmapData;
    private WelcomeHelper welcomeHelper;

    private RelativeLayout parentRL;
    /**
     * Never changed after this assignment, so checkFirstUse reports an upgrade as a first use.
     */
    private boolean isNeedGuide = true;

    private RxPermissions rxPermissions;


    /**
     * Empty callback: referral parameters and errors from Branch are ignored.
     */
    private Branch.BranchReferralInitListener branchReferralInitListener = new Branch.BranchReferralInitListener() {
        @Override
        public void onInitFinished(@Nullable JSONObject referringParams, @Nullable BranchError error) {

        }
    };

    /**
     * Compares the stored version code with the installed one. A stored 0, which is getInt's
     * default when the key is missing, stores the current code and returns true. A higher current
     * code, for example stored 12 and installed 13, stores 13 and returns isNeedGuide. An equal or
     * lower code returns false and writes nothing.
     */
    private boolean checkFirstUse() {
        boolean isFirstUse = false;
        SharedPreferences sharedPreferences = getSharedPreferences("VERSION", MODE_PRIVATE);
        int version = sharedPreferences.getInt("VERSION", 0);
        int ver = PackageUtil.getVersionCode(LauncherActivity.this);

        if (version == 0) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("VERSION", ver);
            editor.commit();
            return true;
        }

        if (ver > version) {// 新版本
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("VERSION", ver);
            editor.commit();
            isFirstUse = isNeedGuide;
        }

        return isFirstUse;
    }

    private void checkLaunch() {
        LaunchCheck.launchePreOp(getApplication());
    }

    /**
     * Synchronized against the loader's locked blocks. It recycles the bitmap unless it is already
     * recycled, and nulling the holder marks any in-flight load as stale.
     */
    private synchronized void clearBitmap() {
        if (bitmapData != null) {
            Bitmap bitmap = bitmapData.bitmap;
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmapData = null;
        }

    }

    private void copyData() {
        ConfigFileExporter.exportConfigFile();
        // IO errors on the write and on close are swallowed, so a failed copy does not stop
        // startup.
        InputStream inputArray = DataTransUtil.String2Input("YOUR_AUTH_KEY");
        try {
            DataTransUtil.Input2File(inputArray, StoragePaths.authScriptTwo);
        } catch (IOException e) {
        }

        try {
            inputArray.close();
        } catch (IOException e) {
        }
    }

    /**
     * Runs at most once, because isNext is set before any page is chosen.
     */
    private void doNextActivity() {
        if (isNext) {
            return;
        }
        isNext = true;
        // Welcome page first, with SHOWGUIDE false. Otherwise an invalid user goes to login, and a
        // valid user is handed to LoginSessionHelper with the cached user to pick home or login.
        if (needShowWelcome()) {
            Intent intent = new Intent();
            intent.putExtra("SHOWGUIDE", false);
            PageRegistry.getActivity("WELCOMEACTIVITY").start(LauncherActivity.this, intent);
        } else {
            boolean canLogin = UserOperator.checkUserValid(getApplication(), false);
            if (!canLogin) {
                PageRegistry.getActivity("LOGINACTIVITY").start(LauncherActivity.this, null);
            } else {
                LoginSessionHelper.openHomeOrLogin(LauncherActivity.this, UserCache.getInstance().getCache());
            }

        }
        // Each path finishes the launcher so it does not stay under the next page.
        finish();
    }

    private void exitWithTip(String msg) {
        showToastLong(msg);
        // new Handler() binds to the calling thread's Looper, so the exit runs 5000 ms later on
        // that thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                App.getInstance().exitApp(false);
            }
        }, 5000);
    }

    /**
     * Runs on the worker thread from init. The secret is set before loadMetaData, and refreshHosts
     * runs after it returns.
     */
    private void getAppMETADATA() {
        metadataHelper = new MetadataHelper(LauncherActivity.this);
        metadataHelper.setAppSecret(mUSecret);
        metadataHelper.loadMetaData();
        ApiUrls.refreshHosts();
    }

    private void getConfigs() {
        // Runs on the main thread, from onMainThread, after the background init has posted
        // LaunchMainThread.
        configHelper = new CommonDataLoader(getApplication());
        configHelper.load(LauncherActivity.this);
    }

    private void init() {
        try {
            if (!StringUtil.isEmptyOrNull("")) {
                mUSecret = AppSecretUtil.getSecret(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }

        // These steps run in order on one worker thread. LaunchMainThread is posted last, so the
        // config load starts only after all of them return.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                getAppMETADATA();
                copyData();
                checkLaunch();
                StatisticsUploader.getInstance().uploadStatistics(getApplication());

                EventBus.getDefault().post(new LaunchMainThread());
            }
        });
    }

    private void loadBitmap() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }

        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                // Get or create the shared holder under the lock, so clearBitmap cannot null it
                // halfway through.
                synchronized (LauncherActivity.this) {
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                }
                Bitmap bitmap = data.bitmap;
                // Decodes only when the holder has no usable bitmap, so a repeated call reuses the
                // one already decoded.
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.resToBitmapHD(getResources(), R.drawable.launcher);
                    // Checks again under the lock. If clearBitmap ran during decoding, bitmapData
                    // no longer matches data, so the new bitmap is recycled and nothing is posted.
                    synchronized (LauncherActivity.this) {
                        if (bitmapData != data) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        data.bitmap = bitmap;
                    }
                }
                // onLoadBitmap receives this holder on the main thread.
                EventBus.getDefault().post(data);

                // Fetches the eight main_* drawables through BitmapCache on this worker thread
                // instead of the main thread.
                BitmapCache.getInstance(getApplication()).getBitmap(R.drawable.main_a_on);
                BitmapCache.getInstance(getApplication()).getBitmap(R.drawable.main_a_no);

                BitmapCache.getInstance(getApplication()).getBitmap(R.drawable.main_b_on);
                BitmapCache.getInstance(getApplication()).getBitmap(R.drawable.main_b_no);

                BitmapCache.getInstance(getApplication()).getBitmap(R.drawable.main_c_on);
                BitmapCache.getInstance(getApplication()).getBitmap(R.drawable.main_c_no);

                BitmapCache.getInstance(getApplication()).getBitmap(R.drawable.main_d_on);
                BitmapCache.getInstance(getApplication()).getBitmap(R.drawable.main_d_no);
            }
        });
    }

    private boolean needShowWelcome() {
        // One WelcomeHelper is created lazily here or in queyrWelcomeImg and shared by both.
        if (welcomeHelper == null) {
            welcomeHelper = new WelcomeHelper(getApplication());
        }
        return welcomeHelper.shouldShow();
    }

    private void queyrWelcomeImg() {
        if (welcomeHelper == null) {
            welcomeHelper = new WelcomeHelper(getApplication());
        }
        welcomeHelper.loadImage();
    }

    private void requestPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // RxPermissions emits one boolean for the whole request, true only when all three
        // permissions are granted. onError is empty, so an error neither continues nor exits.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            onPermissionOK();
                        } else {
                            exitWithTip(getResources().getString(R.string.Launcher_tip_permission));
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

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The splash decode starts before the permission prompt, so the image can appear while the
        // dialog is shown.
        loadBitmap();
        try {
            requestPermission();
        } catch (Exception e) {
            // If the request throws synchronously, startup is abandoned the same way as on denial.
            exitWithTip(getResources().getString(R.string.Launcher_tip_permission));
            e.printStackTrace();
        }
        PrefUtil.put("isfloat", false);

    }

    @Override
    public void onBackPressed() {
        // Back exits the whole app instead of closing only this screen.
        App.getInstance().exitApp(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigStatus(ConfigStatus status) {
        // On success the hosts are refreshed again and the welcome image is loaded. Any other
        // status exits with the config-failure message.
        if (status.status == ConfigStatus.STATUS_SUCCESS) {
            ApiUrls.refreshHosts();
            // 检查引导页
            queyrWelcomeImg();
        } else {
            exitWithTip(getResources().getString(R.string.Launcher_tip_config_failure));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means the subscribers are ready before any hook run by
        // the base class can start work that posts events.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        try {
            // Failures in the Huawei or Branch setup are logged and do not block startup. Branch
            // gets the launch URI, or null when there is no intent.
            HuaWeiHelper.initWithActivity(LauncherActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Branch.sessionBuilder(LauncherActivity.this).withCallback(branchReferralInitListener).withData(getIntent() != null ? getIntent().getData() : null).init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts tasks still running, and nulling the field lets a later call
        // create a new pool.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        // Runs after the executor stops, so a loader still finishing sees bitmapData changed and
        // recycles its own bitmap.
        clearBitmap();
        EventBus.getDefault().unregister(LauncherActivity.this);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_launcher = (ImageView) findViewById(R.id.iv_launcher);
        parentRL = (RelativeLayout) findViewById(R.id.parentRL);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData loadedData) {
        if (loadedData == null) {
            return;
        }
        Bitmap bitmap = loadedData.bitmap;
        // A bitmap recycled by clearBitmap before this event arrived is not shown.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        iv_launcher.setImageBitmap(bitmap);
        if (bitmap != null) {
            float screenWidth = (float) DisplayUtil.getDisplayMetrics(this).widthPixels;
            float screenHeight = (float) DisplayUtil.getDisplayMetrics(this).heightPixels;
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            // Scales the image to fill the screen without distortion. Fitting the width gives
            // imageHeight; if that falls short of the screen, the image is scaled to the screen
            // height and overflows sideways. For example, a 720x1080 bitmap on a 1080x1920 screen
            // gives imageHeight 1620, which is below 1920, so the size becomes 1280x1920. A
            // 720x1440 bitmap gives 2160, so the size is 1080x2160.
            float imageHeight = screenWidth / w * h;
            if (imageHeight < screenHeight) {
                iv_launcher.getLayoutParams().width = (int) (w * (screenHeight / h));
                iv_launcher.getLayoutParams().height = (int) screenHeight;
            } else {
                iv_launcher.getLayoutParams().width = (int) screenWidth;
                iv_launcher.getLayoutParams().height = (int) imageHeight;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(LaunchMainThread lmt) {
        // Loads configs on the main thread once init's worker has posted LaunchMainThread.
        getConfigs();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, and the Branch session is
        // re-initialised for it.
        setIntent(intent);

        Branch.sessionBuilder(this).withCallback(branchReferralInitListener).reInit();
    }

    public void onPermissionOK() {
        // Called when all permissions are granted, and starts the background init.
        init();
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // An app-activation event is logged on every resume, not just the first one.
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_launcher);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelcomeStatus(WelcomeEvent status) {
        mesureScreenHeight(parentRL);

        // STATUS_SUCCESS and STATUS_CONTINUE both move on; any other status leaves the launcher on
        // screen.
        if (status.status == ConfigStatus.STATUS_SUCCESS) {// 检查是否需要引导页
            doNextActivity();
        } else if (status.status == ConfigStatus.STATUS_CONTINUE) {// 继续启动
            doNextActivity();
        }
    }
}
