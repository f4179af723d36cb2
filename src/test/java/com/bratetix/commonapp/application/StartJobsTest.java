package com.bratetix.commonapp.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import com.bratetix.commonapp.AppTest;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.alipush.MyAliPushReceiver;
import com.bratetix.commonapp.module.js.JsCallActivity;
import com.bratetix.commonapp.module.launcher.launch.LauncherActivity;
import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.bratetix.commonapp.module.message.chat.emoji.PlistQqEmojiInfo;
import com.bratetix.commonapp.module.user.activity.UserInfoActivity;
import com.bratetix.commonapp.navigation.screen.BindMobileActivity;
import com.bratetix.commonapp.navigation.screen.WelcomeActivity;
import com.bratetix.commonapp.module.fate.FateStartShowActivity;
import com.melsaria.rphy.pickme.widget.activity.NewHomeActivity;
import com.melsaria.rphy.pickme.widget.service.FloatCallWindowService;
import com.melsaria.rphy.pickme.widget.service.NotifacationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apistub.AccountApi;
import apistub.ApiServer;
import app.stats.StatisticsUploader;

/**
 * Section 1 of jobs.md: app start, session and background work.
 */
public class StartJobsTest extends AppTest {

    // Job 1
    @Test
    public void bootstrapMakesChannelEmojiCachesAndCrashHandler() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.app_name), manager.getNotificationChannel("1").getName().toString());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        PlistQqEmojiInfo emoji = new PlistQqEmojiInfo();
        waitFor(() -> emoji.getEmojiListCache(app) != null && !emoji.getEmojiListCache(app).isEmpty());
        assertFalse(emoji.getEmojiHashCache(app).isEmpty());
    }

    // Job 2: the signed-in branch (the new-install branch is AppStartTest)
    @Test
    public void launcherLoadsConfigAndOpensHomeForSignedInUser() throws Exception {
        signIn();
        server.setConfig("flip_fee", 25);
        Activity launcher = show(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        Activity home = next(launcher);
        assertEquals(NewHomeActivity.class, home.getClass());
        assertEquals(25, ConfigCache.getCache(app).flip_fee);
        assertTrue(launcher.isFinishing());
    }

    // Job 3: a new install shows the server's welcome pictures one after another, then login
    @Test
    public void newInstallShowsWelcomePicturesThenLogin() throws Exception {
        server.addWelcomePicture(0x3366cc);
        server.addWelcomePicture(0xcc6633);
        Activity launcher = show(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        // the launcher goes on when its own welcome pictures are stored: the welcome page
        Activity welcome = next(launcher);
        assertEquals(WelcomeActivity.class, welcome.getClass());
        ImageView picture = (ImageView) ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> picture.getDrawable() != null);
        show(welcome);
        Drawable first = picture.getDrawable();
        click(picture);
        waitFor(() -> picture.getDrawable() != null && picture.getDrawable() != first);
        show(welcome);
        click(picture);
        assertEquals(LoginActivity.class, next(welcome).getClass());
        assertTrue(welcome.isFinishing());
    }

    // Job 4: the first start's home tip and notification prompt, forced mobile binding on resume,
    // and the two-step exit that reports leaving
    @Test
    public void homeShellForcesMobileBindingAndReportsLeaving() throws Exception {
        server.setConfig("force_mobile", "1");
        server.setConfig("home_tip", "Welcome aboard");
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);// the user has turned them off
        ApiServer.User user = server.addUser(null, "NoPhone", "secret9");
        signIn(user, "secret9");
        Activity launcher = show(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        Activity home = next(launcher);
        assertEquals(BindMobileActivity.class, next(home).getClass());
        // the notification prompt, each word on one line, opens the app's notification settings
        View prompt = waitForDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList(app.getString(R.string.notification_check_tip), "Cancel", "OK"), visibleText(prompt));
        assertEquals(1, text(prompt, "Cancel").getLineCount());
        assertEquals(1, text(prompt, "OK").getLineCount());
        tap(prompt, "OK");
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started(home).getAction());
        // the home tip under it reads its message, then Yes
        Dialog tip = ShadowDialog.getShownDialogs().get(0);
        assertEquals(Arrays.asList("Welcome aboard", "Yes"), visibleText(tip.getWindow().getDecorView()));
        tap(tip.getWindow().getDecorView(), "Yes");
        assertFalse(tip.isShowing());

        home.onBackPressed();
        assertEquals(home.getString(R.string.Main_tip_exit), ShadowToast.getTextOfLatestToast());
        assertEquals(0, user.leftAppTime);
        home.onBackPressed();
        waitFor(() -> user.leftAppTime > 0);
    }

    // Job 4: a home tip that is a web address opens the page in its frame, top, middle and bottom
    @Test
    public void homeWebTipShowsThePageInItsFrame() throws Exception {
        server.setConfig("home_tip", server.baseUrl() + "h5/event");
        signIn();
        Activity home = next(show(Robolectric.buildActivity(LauncherActivity.class).setup().get()));
        Activity tip = next(home);
        assertEquals(com.bratetix.commonapp.widget.dialog.web.HomeWebTipActivity.class, tip.getClass());
        waitFor(() -> ((ImageView) tip.findViewById(R.id.iv_mid)).getDrawable() != null);
        assertNotNull(((ImageView) tip.findViewById(R.id.iv_top)).getDrawable());
        assertNotNull(((ImageView) tip.findViewById(R.id.iv_bottom)).getDrawable());
        show(tip);
    }

    // Job 5
    @Test
    public void pushRoutesCallToCallScreenAndChatToNotification() throws Exception {
        Intent call = new Intent();
        call.putExtra("mode", "1v1");
        call.putExtra("extraMap", "{\"roomnumber\":\"88\"}");
        new MyAliPushReceiver().onReceive(app, call);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(com.bratetix.commonapp.module.room.PlayLiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"roomnumber\":\"88\"}", started.getStringExtra("extraMap"));

        Intent chat = new Intent();
        chat.putExtra("mode", "chat");
        chat.putExtra("extraMap", "{\"content\":\"Hello there\"}");
        new MyAliPushReceiver().onReceive(app, chat);
        assertNull(shadowOf(app).getNextStartedActivity());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Hello there", shadowOf(shown.get(0)).getContentText().toString());
        // Android 8+ shows a notification only on a channel that the app has created
        assertNotNull(manager.getNotificationChannel(shown.get(0).getChannelId()));
    }

    // Job 6
    @Test
    public void deepLinkAndPushJumpOpenUserPageAndWeb() throws Exception {
        // the link that MyQRCodeActivity builds, as a browser hands it to Android
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrls.jsSchemeUrl(app) + "?action=userpage&userid=42"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(JsCallActivity.class.getName(), target.activityInfo.name);
        Activity js = Robolectric.buildActivity(JsCallActivity.class, link).setup().get();
        Intent user = shadowOf(js).getNextStartedActivity();
        assertEquals("42", user.getStringExtra("USERID"));
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertTrue(js.isFinishing());

        Intent push = new Intent();
        push.putExtra("extraMap", "{\"jump_mode\":\"web\",\"url\":\"http://example.test/a\"}");
        js = Robolectric.buildActivity(JsCallActivity.class, push).setup().get();
        assertEquals("http://example.test/a", shadowOf(js).getNextStartedActivity().getStringExtra("URL"));
    }

    // Job 7
    @Test
    public void floatBubbleReturnsToCallUnlessFateIsRunning() throws Exception {
        signIn();
        FloatCallWindowService service = Robolectric.buildService(FloatCallWindowService.class).create().get();
        service.onBind(new Intent());
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        View bubble = views.get(views.size() - 1);
        // the match show's start screen is in front
        ActivityController<FateStartShowActivity> fate = Robolectric.buildActivity(FateStartShowActivity.class).setup();
        click(bubble);
        assertNull(shadowOf(app).getNextStartedActivity());
        fate.pause();
        tap(bubble, app.getString(R.string.ui_back));// the bubble's word
        assertEquals(com.bratetix.commonapp.module.oto.call.activity.OtoCallActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        service.onDestroy();
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(bubble));
    }

    // Job 8
    @Test
    public void accessibilityServiceOpensCallNotificationOnly() throws Exception {
        NotifacationService service = Robolectric.setupService(NotifacationService.class);
        Intent target = new Intent(app, NewHomeActivity.class);
        Notification notification = new Notification();
        notification.contentIntent = PendingIntent.getActivity(app, 0, target, PendingIntent.FLAG_IMMUTABLE);

        AccessibilityEvent other = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        other.getText().add("You have a new follower");
        other.setParcelableData(notification);
        service.onAccessibilityEvent(other);
        assertNull(shadowOf(app).getNextStartedActivity());

        AccessibilityEvent call = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        call.getText().add("Anna is waiting for you to answer the video call");
        call.setParcelableData(notification);
        service.onAccessibilityEvent(call);
        assertEquals(NewHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 9: counters recorded on the home screen are sent at the next start, each count once
    @Test
    public void usageCountersUploadedAtStart() throws Exception {
        ApiServer.User user = signIn();
        Activity home = open("MAINAACTIVITY", null);
        click(home.findViewById(R.id.iv_recharge));
        click(home.findViewById(R.id.iv_recharge));
        show(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        waitFor(() -> Long.valueOf(2).equals(user.statistics.get("charge-10000")));
        waitFor(() -> StatisticsUploader.getInstance().getMessages(app).isEmpty());
        click(home.findViewById(R.id.iv_recharge));
        show(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        waitFor(() -> Long.valueOf(3).equals(user.statistics.get("charge-10000")));
    }

    // Job 10: the first main page of a start shows a forced update in one update dialog; once it
    // is answered no other is left
    @Test
    public void forcedUpdateShowsDialogAtStart() throws Exception {
        AccountApi.of(server).publishVersion("1.2.0", "http://example.test/app.apk", true);
        signIn();
        Activity home = next(show(Robolectric.buildActivity(LauncherActivity.class).setup().get()));
        waitFor(() -> updateDialogs().size() == 1 && updateDialogs().get(0).isShowing());
        Dialog dialog = updateDialogs().get(0);
        assertTrue(visibleText(dialog.getWindow().getDecorView()).contains("1.2.0"));
        click(dialog.findViewById(R.id.tv_0k));
        assertEquals(Uri.parse("http://example.test/app.apk"), shadowOf(home).getNextStartedActivity().getData());
        assertFalse(App.getInstance().isActive());
        for (int i = 0; i < 20; i++) {// the other answers of the start come in: no other update page or dialog
            Thread.sleep(50);
            idle();
        }
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(1, updateDialogs().size());
        assertFalse(dialog.isShowing());
    }

    // The update dialogs shown so far.
    private static List<Dialog> updateDialogs() {
        List<Dialog> found = new ArrayList<>();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.tv_0k) != null) {
                found.add(shown);
            }
        }
        return found;
    }

    // Job 10
    @Test
    public void homeOffersUpdateAndOpensDownloadPage() throws Exception {
        AccountApi.of(server).publishVersion("1.2.0", "http://example.test/app.apk", false);
        signIn();
        Activity home = open("MAINAACTIVITY", null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_0k) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(visibleText(dialog.getWindow().getDecorView()).contains("1.2.0"));
        click(dialog.findViewById(R.id.tv_0k));
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Uri.parse("http://example.test/app.apk"), browser.getData());
        assertFalse(dialog.isShowing());
    }
}
