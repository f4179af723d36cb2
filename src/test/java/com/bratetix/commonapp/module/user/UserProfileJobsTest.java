package com.bratetix.commonapp.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.AppTest;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.AppService;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.befriend.fragment.recent.MineVisitedFragment;
import com.bratetix.commonapp.module.befriend.fragment.recent.RecentVisitorFragment;
import com.bratetix.commonapp.module.globaltalk.RecentVisitUserCache;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.userlist.black.BlackListActivity;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.smack.db.table.FollowTable;
import com.melsaria.rphy.pickme.widget.activity.NewUserInfoActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.FutureTask;

import apistub.ApiServer;
import apistub.PersonalApi;
import apistub.RoomApi;

/** Jobs of section 10: the user's profile and social graph. */
public class UserProfileJobsTest extends AppTest {

    @Before
    public void wakeBus() throws Exception {
        wakeEventBus();
    }

    /**
     * EventBus.getDefault() outlives a test, and so does its main-thread poster: a delivery that
     * the end of the last test cut short leaves the poster marked busy with its message dropped
     * from the reset looper, so no MAIN subscriber would hear of anything again.
     */
    public static void wakeEventBus() throws Exception {
        Field field = EventBus.class.getDeclaredField("mainThreadPoster");
        field.setAccessible(true);
        Object poster = field.get(EventBus.getDefault());
        Field active = poster.getClass().getDeclaredField("handlerActive");
        active.setAccessible(true);
        active.setBoolean(poster, false);
    }

    // Job 101: follow and unfollow reach the server and the local follow table.
    @Test
    public void followThenUnfollowUser() throws Exception {
        ApiServer.User me = signIn();
        ApiServer.User other = server.addUser("13800000002", "Other", "secret2");
        BaseActivity screen = open(PageRegistry.BLACKLIST_ACTIVITY);
        UserOperator operator = new UserOperator(app);
        MessageDataManager db = new MessageDataManager(app);
        FollowTable key = new FollowTable();
        key.userid = other.id;
        assertFalse(followed(db, key));

        operator.followUser(screen, other.id);
        waitFor(() -> followed(db, key));
        assertEquals(Collections.singleton(other.id), PersonalApi.of(server).follows(me));

        operator.unfollowUser(screen, other.id);
        waitFor(() -> !followed(db, key));
        assertTrue(PersonalApi.of(server).follows(me).isEmpty());

        // following oneself is refused before any request
        operator.followUser(screen, me.id);
        idle();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(PersonalApi.of(server).follows(me).isEmpty());
    }

    // Job 102: report and block a user, then the blacklist screen lists them and removes them.
    @Test
    public void reportBlockAndManageBlacklist() throws Exception {
        ApiServer.User me = signIn();
        ApiServer.User other = server.addUser("13800000002", "Pest", "secret2");
        BaseActivity host = open(PageRegistry.BLACKLIST_ACTIVITY);
        UserOperator operator = new UserOperator(app);

        operator.reportUser(host, other.id);
        waitFor(() -> PersonalApi.of(server).reports(me).contains(other.id));
        operator.addBlacklist(host, other.id);
        waitFor(() -> PersonalApi.of(server).blacklist(me).contains(other.id));
        operator.addBlacklist(host, me.id);// blocking oneself is refused locally
        idle();
        assertEquals(Collections.singleton(other.id), PersonalApi.of(server).blacklist(me));

        BlackListActivity list = (BlackListActivity) open(PageRegistry.BLACKLIST_ACTIVITY);
        waitFor(() -> visibleText(list.getWindow().getDecorView()).contains("Pest"));
        show(list);
        new com.bratetix.commonapp.module.userlist.black.BlackListManager(app).removeBlackUser(list, other.id);
        waitFor(() -> !visibleText(list.getWindow().getDecorView()).contains("Pest"));
        assertTrue(PersonalApi.of(server).blacklist(me).isEmpty());
    }

    // Job 99: a user's homepage, opened from a list with the user's id, shows the user with their
    // fan and follow counts and keeps them first among the recently visited.
    @Test
    public void viewUserHomepage() throws Exception {
        ApiServer.User me = signIn();
        ApiServer.User other = server.addUser("13800000002", "Homeowner", "secret2");
        ApiServer.User third = server.addUser("13800000003", "Third", "secret3");
        PersonalApi.of(server).addFollow(me, other);
        PersonalApi.of(server).addFollow(third, other);
        PersonalApi.of(server).addFollow(other, third);
        Intent intent = new Intent();
        intent.putExtra("USERID", other.id);
        BaseActivity screen = open(PageRegistry.USER_INFO_ACTIVITY, intent);
        waitFor(() -> visibleText(screen.getWindow().getDecorView()).contains("Homeowner")
                && "2".equals(((TextView) screen.findViewById(R.id.tv_fannum)).getText().toString()));
        show(screen);
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_favnum)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_friendnum)).getText().toString());
        assertEquals(other.id, RecentVisitUserCache.getCache(app).get(0).userid);
    }

    // Jobs 99 and 106: a gift sent from a user's page panel is paid from my coins; the page's gift
    // wall then lists it and its contribution list names me as the giver.
    @Test
    public void giftFromUserPageOnGiftWallAndContributions() throws Exception {
        ApiServer.User me = signIn();
        synchronized (server) {
            me.profile.put("balance", "100");
        }
        ApiServer.User other = server.addUser("13800000002", "Homeowner", "secret2");
        RoomApi.of(server).addGift("7", "Rose", "Hot", 30);
        Intent intent = new Intent();
        intent.putExtra("USERID", other.id);
        BaseActivity screen = open(PageRegistry.USER_INFO_ACTIVITY, intent);
        View root = screen.getWindow().getDecorView();
        waitFor(() -> visibleText(root).contains("Homeowner"));
        screen.findViewById(R.id.sendgiftLL).performClick();
        waitFor(() -> text(root, "Rose") != null);
        ((View) text(root, "Rose").getParent()).performClick();
        text(root, app.getString(R.string.gift_panel_send)).performClick();
        waitFor(() -> "70".equals(me.profile.get("balance")));
        assertEquals("30", other.profile.get("ticket"));

        screen.findViewById(R.id.ugfitListView).performClick();
        Activity wall = next(screen);
        waitFor(() -> visibleText(wall.getWindow().getDecorView()).contains("Rose"));
        show(wall);

        screen.findViewById(R.id.contributionView).performClick();
        Activity rank = next(screen);
        waitFor(() -> visibleText(rank.getWindow().getDecorView()).contains("Tester"));
        show(rank);
    }

    // Job 105: the visitors screen lists who visited me; its other tab, once the device has a
    // location fix, whom I visited.
    @Test
    public void listVisitors() throws Exception {
        ApiServer.User me = signIn();
        ApiServer.User guest = server.addUser("13800000002", "Guest", "secret2");
        ApiServer.User host = server.addUser("13800000003", "Host", "secret3");
        PersonalApi.of(server).addVisit(guest, me);
        PersonalApi.of(server).addVisit(me, host);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        gps.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // the app's service, started by the first page, answers the pages' location requests
        ServiceController<AppService> service = Robolectric.buildService(AppService.class).create();
        try {
            BaseActivity screen = open(PageRegistry.USER_CHECK_VISITOR_ACTIVITY);
            View visitors = page(screen, RecentVisitorFragment.class);
            View visited = page(screen, MineVisitedFragment.class);
            waitFor(() -> visibleText(visitors).contains("Guest") && visibleText(visited).contains("Host"));
            assertFalse(visibleText(visitors).contains("Host"));
            assertFalse(visibleText(visited).contains("Guest"));
            screen.findViewById(R.id.tv_check).performClick();
            show(screen);
        } finally {
            service.destroy();
        }
    }

    // Job 100: on a profile, a non-VIP viewer gets the buy dialog for a paid photo and no viewer
    // opens; a free photo opens the picture viewer.
    @Test
    public void profilePaidPhotoHeldBehindVipGate() throws Exception {
        signIn();
        ApiServer.User other = server.addUser("13800000002", "Anchor", "secret2");
        PersonalApi.of(server).addResource(other, false, false);
        PersonalApi.of(server).addResource(other, false, true);
        Intent intent = new Intent();
        intent.putExtra("USERID", other.id);
        NewUserInfoActivity screen = show(Robolectric.buildActivity(NewUserInfoActivity.class, intent).setup().get());
        waitFor(() -> visibleText(screen.getWindow().getDecorView()).contains("Anchor"));
        assertFalse(UserCache.getInstance().isVip());

        waitFor(() -> screen.findViewById(R.id.iv_play) != null);
        RecyclerView photos = (RecyclerView) screen.findViewById(R.id.iv_play).getParent().getParent();// the photo grid
        waitFor(() -> photos.getChildCount() == 2);
        photos.getChildAt(0).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ShadowDialog.getLatestDialog().dismiss();
        photos.getChildAt(1).performClick();
        assertEquals(pageClass("LARGEPICACTIVITY"), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 103: editing the nickname on the edit-profile screen saves it on the server and in the
    // user cache; a nickname holding a phone number is refused and the dialog stays open.
    @Test
    public void editNickname() throws Exception {
        ApiServer.User me = signIn();
        BaseActivity screen = open(PageRegistry.EDIT_INFO_ACTIVITY);
        screen.findViewById(R.id.nickLL).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_content);

        input.setText("call 13912345678");
        dialog.findViewById(R.id.tv_ok).performClick();
        idle();
        assertTrue(dialog.isShowing());
        assertEquals("Tester", me.nickname);

        input.setText("Newname");
        dialog.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> "Newname".equals(UserCache.getInstance().getCache().nickname));
        assertEquals("Newname", me.nickname);
        assertFalse(dialog.isShowing());
        waitFor(() -> visibleText(screen.getWindow().getDecorView()).contains("Newname"));
    }

    // Job 107: my QR code page shows my nickname and a QR code that scans to my user page, which
    // the scanned link opens.
    @Test
    public void myQrCodeLeadsToMyPage() throws Exception {
        ApiServer.User me = signIn();
        BaseActivity screen = open(PageRegistry.QRCODE_ACTIVITY);
        android.widget.ImageView code = screen.findViewById(R.id.iv_code);
        waitFor(() -> code.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        waitFor(() -> "Tester".equals(((android.widget.TextView) screen.findViewById(R.id.tv_nickname)).getText().toString()));

        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String scanned = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(
                        bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertTrue(scanned, scanned.contains("action=userpage&userid=" + me.id + "&"));

        // the scan page hands the text on as a browsable link, which opens my user page
        Intent link = lib.util.IntentUtil.getExplorerIntent(scanned);
        android.content.pm.ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(com.bratetix.commonapp.module.js.JsCallActivity.class.getName(), target.activityInfo.name);
        Activity js = Robolectric.buildActivity(com.bratetix.commonapp.module.js.JsCallActivity.class, link).setup().get();
        assertEquals(me.id, shadowOf(js).getNextStartedActivity().getStringExtra("USERID"));
    }

    // Job 104: a user's fans list, opened from their page, shows who follows them and no one else.
    @Test
    public void listFans() throws Exception {
        ApiServer.User me = signIn();
        ApiServer.User star = server.addUser("13800000002", "Star", "secret2");
        ApiServer.User fan = server.addUser("13800000003", "Fan", "secret3");
        ApiServer.User idol = server.addUser("13800000004", "Idol", "secret4");
        PersonalApi.of(server).addFollow(me, star);
        PersonalApi.of(server).addFollow(fan, star);
        PersonalApi.of(server).addFollow(star, idol);
        Intent intent = new Intent();
        intent.putExtra("USERID", star.id);
        intent.putExtra("NICKNAME", "Star");
        intent.putExtra("FRIENDINDEX", 0);
        BaseActivity screen = open(PageRegistry.FRIEND_LIST_ACTIVITY, intent);
        View root = screen.getWindow().getDecorView();
        waitFor(() -> visibleText(root).contains("Fan") && visibleText(root).contains("Tester"));
        assertFalse(visibleText(root).contains("Idol"));
    }

    // The screen that the app's launcher for key opens.
    private String pageClass(String key) {
        PageRegistry.getActivity(key).start(app, new Intent());
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    // The view of the screen's page of the class.
    private static View page(BaseActivity screen, Class<?> type) {
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    // The shown TextView whose text is text; null if none.
    private static TextView text(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Room refuses the main thread, which the test runs on.
    private static boolean followed(MessageDataManager db, FollowTable key) throws Exception {
        FutureTask<Boolean> task = new FutureTask<>(() -> db.findFollow(key) != null);
        new Thread(task).start();
        return task.get();
    }

    private BaseActivity open(String key) throws Exception {
        return open(key, new Intent());
    }

    private BaseActivity open(String key, Intent intent) throws Exception {
        PageRegistry.getActivity(key).start(app, intent);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        return (BaseActivity) show(Robolectric.buildActivity(cls, started).setup().get());
    }
}
