/*
 * Application subclass that runs quick SDK setup on the main thread in onCreate and hands slower
 * setup to a single background thread by submitting itself as the Runnable. Activity start and
 * stop callbacks keep a count of started activities. An IntoLeaveAppEvent is posted on the default
 * EventBus when that count falls to zero, and again when an activity starts after that. Room audio
 * pause and resume go to RoomService while that service runs, and otherwise to AudioRoomManager.
 */
package com.bratetix.commonapp.application;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.bratetix.amap.AmapHelper;
import com.bratetix.alihuoti.AliRpHelper;
import com.bratetix.alipush.PushIdHelper;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.event.IntoLeaveAppEvent;
import com.bratetix.commonapp.module.message.chat.emoji.PlistQqEmojiInfo;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomManager;
import com.bratetix.commonbase.application.abs.AbsApp;
import com.bratetix.commonbase.application.base.BaseApp;
import com.bratetix.jpush.JPushHelper;
import com.bratetix.lsp.core.LspHelper;
import com.bratetix.msa.MsaIdHelper;
import com.bratetix.tbs.TbsHelper;
import com.bratetix.twitter.TwitterHelper;

import io.branch.referral.Branch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.glide.memory.MemoryHelper;
import lib.ju4code.Ju4Code;
import lib.util.PackageUtil;

import org.greenrobot.eventbus.EventBus;

public class App extends BaseApp implements Runnable {
    public static final String TAG = "App";

    /**
     * Set and read only through their accessors; nothing in this class changes them itself.
     */
    private boolean ready = false;
    private boolean active = false;

    /**
     * Goes up in onActivityStarted and down in onActivityStopped; zero means no started activity
     * remains.
     */
    private int activityCount;
    /**
     * Starts false, so the first activity start after launch posts no enter event; only a start
     * that follows a leave does.
     */
    private boolean inBackground;// 为 true 时表示应用已退到后台

    private ExecutorService executor;
    private AppHelper helper;

    private void onEnterApp(Activity activity) {
        inBackground = false;
        IntoLeaveAppEvent intoLeaveAppEvent = new IntoLeaveAppEvent();
        intoLeaveAppEvent.isIntoApp = true;
        EventBus.getDefault().post(intoLeaveAppEvent);
    }


    private void onLeaveApp(Activity activity) {
        inBackground = true;
        IntoLeaveAppEvent intoLeaveAppEvent = new IntoLeaveAppEvent();
        intoLeaveAppEvent.isIntoApp = false;
        EventBus.getDefault().post(intoLeaveAppEvent);
    }

    /**
     * Channels exist only from Android O. Notifications meant for this channel must use the id "1"
     * set below, and the channel is shown with minimum importance.
     */
    private void createNotificationChannel() {
// Create the NotificationChannel, but only on API 26+ because
// the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            CharSequence name = getResources().getString(R.string.app_name);
            String description = getResources().getString(R.string.app_name);

            String id = "1";
            NotificationChannel mChannel = null;
            mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(false);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{});
            manager.createNotificationChannel(mChannel);


        }
    }

    /**
     * Casts the instance held by AbsApp, so it throws ClassCastException if that instance is not
     * an App.
     */
    public static App getInstance() {
        return (App) AbsApp.getAppInstance();
    }

    private void initSdks() {
        Ju4Code.getInstance().init(this);
        createNotificationChannel();
        initPlaceholder();
        initPushSdks();
        AliRpHelper.init(this);
        TwitterHelper.init(this);
        AmapHelper.init();
        // Registered during onCreate, before any activity starts, so activityCount begins at zero.
        registerLifecycleCallbacks();
    }

    private void initPushSdks() {
        PushIdHelper.init(this, "", "");
        JPushHelper.init(this);
    }

    private void initPlaceholder() {
    }

    /**
     * The executor is created once; every call queues another run of this object's run method, and
     * onCreate calls it once.
     */
    private void startBackgroundTask() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(this);
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: A starts (1), B starts (2), A stops (1), B stops (0, leave event), then
                // A starts again (1, enter event because inBackground is true).
                activityCount++;
                if (inBackground) {
                    onEnterApp(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                // Recreating the only activity on a configuration change stops it before the new
                // one starts, which posts a leave event followed by an enter event.
                if (activityCount == 0) {
                    onLeaveApp(activity);
                }
            }
        });

    }

    @Override
    public void pauseRoomAudio() {
        // RoomService wins while it runs: if it is running but not in a room, AudioRoomManager is
        // not consulted.
        if (RoomService.isServiceRunning()) {
            if (RoomService.getInstance().isInRoom()) {
                RoomService.getInstance().pauseAllStreams();
            }
        } else if (AudioRoomManager.getInstance().isInRoom()) {
            AudioRoomManager.getInstance().pauseAudio();
        }
    }

    @Override
    public void resumeRoomAudio() {
        if (RoomService.isServiceRunning()) {
            if (RoomService.getInstance().isInRoom()) {
                RoomService.getInstance().resumeAudio();
            }
        } else if (AudioRoomManager.getInstance().isInRoom()) {
            AudioRoomManager.getInstance().resumeAudio();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initSdks();
        startBackgroundTask();
        // Installed after initSdks has run, so exceptions thrown during initSdks happen before
        // this handler is set.
        CrashHandler.getInstance().install(this);
        Branch.getAutoInstance(this);
    }

    @Override
    public void run() {
        // Runs on the executor thread, in order, after onCreate has queued it; the emoji hash
        // cache is saved before the emoji list cache.
        LspHelper.init(this, "", "");
        TbsHelper.init(this);
        PlistQqEmojiInfo emojiInfo = new PlistQqEmojiInfo();
        emojiInfo.saveEmojiHashCache(emojiInfo.getEmojiPlistHash(this), this);
        emojiInfo.saveEmojiListCache(emojiInfo.getEmojiPlist(this), this);
        MsaIdHelper.init(this);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MemoryHelper.onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d(TAG, "onTrimMemory: " + level);
        MemoryHelper.onTrimMemory(this, level);
    }

    public final void startAppService() {
        // Starts the service only if it is not already running. From Android O, a
        // foreground-service start obliges the service to call startForeground soon after, or the
        // system raises an error.
        if (!PackageUtil.isServiceRunning(this, getPackageName(), AppService.class.getName())) {
            Intent service = new Intent(this, AppService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(service);
            } else {
                startService(service);
            }
        }
    }

    /**
     * Built lazily on first call and not synchronized.
     */
    public AppHelper getHelper() {
        if (helper == null) {
            helper = new AppHelper();
        }
        return helper;
    }
}
