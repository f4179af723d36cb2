/*
 * Base for the main screens. On creation it runs first-launch work and a one-time prompt about
 * disabled notifications. On each resume it shows the blocking launch tip when the tip cache asks
 * for it, and then either refreshes the app helper or sends the user to bind a mobile number. Two
 * back presses within two seconds send the task to the background and report the exit to the
 * server. While the activity lives it listens on the default EventBus: a user-out event logs the
 * user out and opens the login page, and a search-to-VIP event opens the balance page.
 */
package com.bratetix.commonapp.application.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.bratetix.alipush.PushIdHelper;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.txt.TipCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.cache.userlaunch.LaunchCheck;
import com.bratetix.commonapp.cache.userlaunch.NotifyCheck;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.module.login.login.LoginHelper;
import com.bratetix.commonapp.module.search.SearchToVip;
import com.bratetix.commonapp.module.setting.dialog.NotificationCheckDialog;
import com.bratetix.commonapp.module.user.UserOutData;
import com.bratetix.commonapp.module.versioncheck.VersionChecker;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.PrefUtil;
import com.bratetix.commonapp.widget.activity.tip.HomeImgTipActivity;
import com.bratetix.commonapp.widget.activity.tip.TipNoCloseActivity;
import com.bratetix.commonapp.widget.dialog.CommonTipDialog;
import com.bratetix.commonapp.widget.dialog.web.HomeWebTipActivity;
import com.bratetix.smack.event.XmppDisConnectData;
import com.melsaria.rphy.pickme.bean.HomeKey;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面基类
 */
public abstract class BaseMainNoTitleActivity extends BaseTransActivity {

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * takes the toast branch.
     */
    private long OnBackPressedms = 0;
    /**
     * Window in ms (2000) in which a second back press exits.
     */
    private static final long exitDuration = 2 * 1000;
    /**
     * Loaded on the first onResumed and kept afterwards; later resumes do not call getCache again.
     */
    private ConfigCache configCache;
    /**
     * Created on the first text tip and reused for later ones.
     */
    private CommonTipDialog mHomeTip;
    /**
     * Created on first use; the confirm listener is attached only then.
     */
    private NotificationCheckDialog notificationCheckTip;

    @Override
    protected void afterOnCreated(Bundle savedInstanceState) {
        // super runs first, then the checks in this order, so first-launch pages can start before
        // the notification dialog shows.
        super.afterOnCreated(savedInstanceState);

        checkFirstLaunch();
        checkNotifyPermission();
        checkTiaoKuan();
    }

    private void checkTiaoKuan() {
    }

    /**
     * Runs only when LaunchCheck reports a first launch. It can show the home tip and open the
     * recommend-edit page, then tells the app helper and starts a version check.
     */
    private void checkFirstLaunch() {
        if (LaunchCheck.isFirstLunch(getApplication())) {
            TipCache tipCache = TipCache.getCache(getApplication());
            if (tipCache.hasHomeTip()) {
                showHomeTip(tipCache.home_tip);
            }
            if (UserCache.getInstance().getCache().shouldShowRecommendPage()) {
                PageRegistry.getActivity("EDITRECOMMENDACTIVITY").start(this, null);
            }

            App.getInstance().getHelper().onFirstLaunch();
            VersionChecker.check();

        }
    }

    private void checkNotifyPermission() {
        // Every step below is skipped when notifications are already enabled.
        boolean isNotificationEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!isNotificationEnabled) {
            NotifyCheck cache = NotifyCheck.getCache(getApplication());
            if (!cache.checked) {//如果没有提示过
                showNotificationTip();
                // The flag is saved right after the dialog opens, whatever the user chooses, so
                // the prompt is not shown again while this cached flag stays true.
                cache.checked = true;
                NotifyCheck.saveCache(getApplication(), cache);
            }
        }
    }

    /**
     * A tip starting with "http" that contains jpg, png, gif or jpeg anywhere, in any case, opens
     * the image page. Any other "http" tip opens the web page, and every remaining tip goes to the
     * text dialog. For example, a value ending in "banner.PNG" goes to the image page.
     */
    private void showHomeTip(String mTip) {
        if (mTip.startsWith("http")) {//弹出图片或网页
            if (mTip.toLowerCase().contains("jpg") ||
                    mTip.toLowerCase().contains("png") ||
                    mTip.toLowerCase().contains("gif") ||
                    mTip.toLowerCase().contains("jpeg") ||
                    mTip.toLowerCase().contains("jpg")) {
                Intent intent = new Intent(BaseMainNoTitleActivity.this, HomeImgTipActivity.class);
                intent.putExtra("PICPATH", mTip);
                startActivity(intent);
            } else {
                Intent intent = new Intent(BaseMainNoTitleActivity.this, HomeWebTipActivity.class);
                intent.putExtra("URL", mTip);
                startActivity(intent);
            }
        } else {//弹出文字
            if (mHomeTip == null) {
                mHomeTip = new CommonTipDialog(BaseMainNoTitleActivity.this);
            }
            mHomeTip.setTipText(mTip);
            mHomeTip.show();
        }
    }

    private void showNotificationTip() {
        if (notificationCheckTip == null) {
            notificationCheckTip = new NotificationCheckDialog(BaseMainNoTitleActivity.this);
            notificationCheckTip.setListener(new NotificationCheckDialog.Listener() {
                // The settings action and channel extra used below belong to API 26.
                @RequiresApi(api = Build.VERSION_CODES.O)
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
                        intent.putExtra("app_package", getPackageName());
                        intent.putExtra("app_uid", getApplicationInfo().uid);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }
            });
        }

        notificationCheckTip.show();
    }

    @Override
    public void onBackPressed() {
        // Every back press goes through the double-press exit check.
        exitApp();
    }

    /**
     * Example: the last toast was at 10000 ms. A press at 11500 is 1500 ms later, within 2000, so
     * it exits. A press at 13000 is 3000 ms later, so it shows the toast again and stores 13000.
     */
    private void exitApp() {
        if (DateUtil.getCurrentMS() - OnBackPressedms > exitDuration) {
            OnBackPressedms = DateUtil.getCurrentMS();
            String txt = getResources().getString(R.string.Main_tip_exit);
            showToastShort(txt);
        } else {
            // Clearing this flag makes BaseRouterActivity.onResumed remove the floating window the
            // next time a page resumes.
            PrefUtil.put("isfloat", false);//退出掉悬浮
            // onHomeKey in this class receives this event but takes no action.
            EventBus.getDefault().post(new HomeKey());
            // Moves the whole task to the background instead of finishing, so this activity stays
            // alive.
            moveTaskToBack(true);
            // 调用服务器接口告诉退出APP
            exitApptoService();
        }
    }

    /**
     * Sends a one-way leave-app notice with the cached user id. The reply is only logged, and no
     * failure handler is overridden.
     */
    public void exitApptoService() {
            UserCache userCache = UserCache.getInstance();
            RequestParam requestParams = new RequestParam();
            requestParams.put("userId", userCache.userid);
            Log.d("exitapp", "userId:" + userCache.userid);
            HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/h5/leaveApp?", requestParams, new lib.okhttp.simple.HttpCallback() {
                @Override
                public void onSuccess(CallMessage message, String s) {
                    try {
                        Log.d("exitapp", "接口返回:" + s);
                    } catch (Exception e) {

                    }
                }
            });


        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the subscriber methods are active during the base
        // creation steps. It is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Without this the default bus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResumed() {
        super.onResumed();

        TipCache tipCache = TipCache.getCache(getApplication());
        if (tipCache.isNoUse()) {
            Intent intent = new Intent();
            intent.putExtra("TIPTXT", tipCache.app_launch_tip);
            TipNoCloseActivity.startFrom(BaseMainNoTitleActivity.this, intent);
        }

        if (configCache == null) {
            configCache = ConfigCache.getCache(getApplication());
        }
        // refresh() runs only when a mobile number is not forced. When it is forced, the bind page
        // opens only if the helper's skip flag is off and the cached bindmobile is empty or null.
        if (!configCache.forceMobile) {
            App.getInstance().getHelper().refresh();
        } else {
            UserCache userCache = UserCache.getInstance();
            if (!App.getInstance().getHelper().skipBindMobile) {
                if (StringUtil.isEmptyOrNull(userCache.getCache().bindmobile)) {
                    PageRegistry.getActivity("BINDMOBILEACTIVITY").start(BaseMainNoTitleActivity.this, null);
                }
            }
        }

        UserCache userCache = UserCache.getInstance();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserOut(UserOutData event) {
        String message = "";
        if (event.status == 0) {
            message = this.getResources().getString(R.string.default_userout_tip);
            showToastLong(message);
        }
        loginOut();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeKey(HomeKey event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchToVip(SearchToVip event) {
        Intent intent = new Intent();
        // Index 4 selects the page the balance screen opens on.
        intent.putExtra("BALANCE_DEFAULT_INDEX", 4);
        PageRegistry.getActivity("BALANCEACTIVITY").start(this, intent);
    }

    /**
     * Clears login data and the push id, asks XMPP to disconnect, and empties the user cache
     * before opening login. This activity is not finished here.
     */
    private void loginOut() {
        LoginHelper.clearLoginInfo(getApplication());
        PushIdHelper.clear();
        EventBus.getDefault().post(new XmppDisConnectData());

        UserCache.getInstance().saveCache(null);

        App.getInstance().setActive(true);

        PageRegistry.getActivity("LOGINACTIVITY").start(this, null);

    }

}
