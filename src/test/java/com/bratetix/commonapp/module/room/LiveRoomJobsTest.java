package com.bratetix.commonapp.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.AppTest;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.login.login.LoginHelper;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.pwdroom.PasswordEntryActivity;
import com.bratetix.commonapp.module.user.activity.UserInfoActivity;
import com.bratetix.commonapp.module.userlist.black.BlackListManager;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.widget.activity.share.ShareChooseActivity;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.BlackUserRL;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.event.ShareStatusData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;
import apistub.RoomApi;
import apistub.RoomSocket;

/** Section 4 of jobs.md: the live-room viewer. */
public class LiveRoomJobsTest extends AppTest {

    private final List<ActivityController<WatchLiveActivity>> entered = new ArrayList<>();

    // Job 34: a room from a list opens through WatchLiveActivity, which loads the room info and
    // routes by type. A plain room is taken as a voice room, and the voice branch opens the
    // anchor's page (USERINFOACTIVITY), not AudioPullActivity (jobs.md note A).
    @Test
    public void enterRoomLoadsRoomInfoAndRoutesByType() throws Exception {
        signIn();
        ApiServer.User anchor = anchor();
        WatchLiveActivity watch = enter(anchor);
        Intent next = started(watch);
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(anchor.id, next.getStringExtra("USERID"));
        assertEquals("Anchor", ((RoomInfo) next.getSerializableExtra("ROOMINFO")).username);
        waitFor(watch::isFinishing);
    }

    // Job 34: a viewer kicked from the room is refused; a password room asks for the password.
    @Test
    public void enterRoomRefusesKickedViewerAndAsksForPassword() throws Exception {
        ApiServer.User viewer = signIn();
        // the room info request carries the viewer's number, which comes with the user refresh
        waitFor(() -> viewer.number.equals(UserCache.getInstance().getCache().usernumber));
        ApiServer.User anchor = anchor();
        RoomApi.Room room = RoomApi.of(server).room(anchor);
        room.kicked.add(viewer.number);
        WatchLiveActivity watch = enter(anchor);
        waitFor(() -> watch.isFinishing() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.room_check_kickout), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(watch).getNextStartedActivity());

        room.kicked.clear();
        room.pwd = "1234";
        Intent next = started(enter(anchor));
        assertEquals(PasswordEntryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1234", next.getStringExtra("ROOMPWD"));
    }

    // Job 46: a pay room shows its price; without the balance the viewer can't enter, with it
    // the entry goes on.
    @Test
    public void payRoomEntryNeedsTheBalance() throws Exception {
        ApiServer.User viewer = signIn();
        ApiServer.User anchor = anchor();
        RoomApi.Room room = RoomApi.of(server).room(anchor);
        room.payMode = "1";
        room.price = "100";
        WatchLiveActivity watch = enter(anchor);
        Dialog tip = waitForDialog();
        assertTrue(((TextView) tip.findViewById(R.id.tv_content)).getText().toString().contains("100"));
        tip.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> watch.isFinishing() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.payroom_price_tip_nomoney), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(watch).getNextStartedActivity());

        viewer.profile.put("balance", "150");
        new LoginHelper(app).loginAccount(viewer.number, "secret1");
        waitFor(() -> "150".equals(UserCache.getInstance().getCache().balance));
        WatchLiveActivity again = enter(anchor);
        waitForDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(UserInfoActivity.class.getName(), started(again).getComponent().getClassName());
    }

    // Job 37: a gift is paid from the sender's balance and earns the anchor points; without
    // the coins it is refused and the balance stays.
    @Test
    public void sendGiftPaysFromBalance() throws Exception {
        ApiServer.User viewer = signIn();
        viewer.profile.put("balance", "100");
        ApiServer.User anchor = anchor();
        RoomApi.of(server).addGift("7", "Rose", "Hot", 30);
        RoomRequestManager gifts = new RoomRequestManager(Robolectric.buildActivity(RoomHost.class).setup().get());
        gifts.sendGift(anchor.id, "7", "2");
        waitFor(() -> "40".equals(UserCache.getInstance().getCache().balance));
        assertEquals("60", anchor.profile.get("ticket"));

        gifts.sendGift(anchor.id, "7", "2");
        waitFor(() -> "Not enough coins".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("40", viewer.profile.get("balance"));
        assertEquals("40", UserCache.getInstance().getCache().balance);
    }

    // Job 37: a room's gift panel lists the server's gift catalogue.
    @Test
    public void giftPanelListsTheCatalogue() throws Exception {
        signIn();
        RoomApi.of(server).addGift("7", "Rose", "Hot", 30);
        RoomApi.of(server).addGift("8", "Yacht", "Luxury", 500);
        RoomHost screen = Robolectric.buildActivity(RoomHost.class).setup().get();
        RoomGiftRL panel = new RoomGiftRL(screen);
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(panel);
        panel.init(screen);
        try {
            waitFor(() -> visibleText(panel).containsAll(Arrays.asList("Rose", "Yacht")));
        } finally {
            panel.release();
        }
    }

    // Job 47: sharing a room; when the share SDK reports success the room's share is reported.
    @Test
    public void shareRoomReportsTheSharedRoom() throws Exception {
        ApiServer.User viewer = signIn();
        ApiServer.User anchor = anchor();
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", anchor.number);
        intent.putExtra("NICKNAME", anchor.nickname);
        intent.putExtra("SHOWTITLE", "Evening show");
        intent.putExtra("MODE", 2);
        PageRegistry.getActivity("SHARECHOOSEACTIVITY").start(app, intent);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareChooseActivity.class.getName(), page.getComponent().getClassName());
        Activity panel = show(Robolectric.buildActivity(ShareChooseActivity.class, page).setup().get());
        EventBus.getDefault().post(new ShareStatusData(2));// as the share SDK does when done
        waitFor(() -> RoomApi.of(server).shares.contains(viewer.id + ":" + anchor.number));
        waitFor(panel::isFinishing);
        assertEquals(app.getString(R.string.share_ok), ShadowToast.getTextOfLatestToast());
    }

    // Job 38: in a room, a public chat line goes over the room socket, joined with the viewer's
    // session, and reaches the room.
    @Test
    public void publicChatGoesOverRoomSocket() throws Exception {
        ApiServer.User viewer = signIn();
        waitFor(() -> viewer.number.equals(UserCache.getInstance().getCache().usernumber));
        ApiServer.User anchor = anchor();
        RoomSocket socket = new RoomSocket(server);
        String realUrl = ApiUrls.websocket1v1Url;
        ServiceController<RoomService> service = Robolectric.buildService(RoomService.class).create().startCommand(0, 0);
        try {
            ApiUrls.websocket1v1Url = socket.url();
            // as the room screens do once the service runs
            UserCache me = UserCache.getInstance().getCache();
            RoomService room = RoomService.getInstance();
            room.setNickname(me.nickname);
            room.setWsUrl(ApiUrls.websocket1v1Url);
            room.setRoomNumber(anchor.number);
            room.setToken(me.token);
            room.setUserId(me.userid);
            room.setUserNumber(me.usernumber);
            room.connect();
            waitFor(() -> socket.members(anchor.number).contains(viewer.id));
            room.sendPublicMessage("Hello room");
            waitFor(() -> socket.said.contains(anchor.number + ":" + viewer.id + ":Hello room"));
        } finally {
            ApiUrls.websocket1v1Url = realUrl;
            service.destroy();
            socket.stop();
        }
    }

    // Job 43: the room's contribution rank lists who gave the anchor the most.
    @Test
    public void roomRankListsTopGivers() throws Exception {
        ApiServer.User viewer = signIn();
        viewer.profile.put("balance", "100");
        ApiServer.User anchor = anchor();
        RoomApi.of(server).addGift("7", "Rose", "Hot", 30);
        new RoomRequestManager(Robolectric.buildActivity(RoomHost.class).setup().get()).sendGift(anchor.id, "7", "2");
        waitFor(() -> "60".equals(anchor.profile.get("ticket")));
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", anchor.number);
        intent.putExtra("USERID", anchor.id);
        PageRegistry.getActivity("ROOMRANKACTIVITY").start(app, intent);
        Intent page = shadowOf(app).getNextStartedActivity();
        Activity rank = Robolectric.buildActivity(Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page).setup().get();
        waitFor(() -> visibleText(rank.getWindow().getDecorView()).contains("Tester"));
        show(rank);
    }

    // Job 44: the anchor's kicked-out list shows the user, and taking them off lets them back in.
    @Test
    public void anchorListsKickedUsersAndLetsThemBack() throws Exception {
        ApiServer.User anchor = signIn();
        ApiServer.User viewer = server.addUser("13800000003", "Kim", "secret3");
        RoomApi.Room room = RoomApi.of(server).room(anchor);
        room.kicked.add(viewer.number);
        RoomHost screen = Robolectric.buildActivity(RoomHost.class).setup().get();
        BlackUserRL panel = new BlackUserRL(screen);
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(panel);
        panel.setActivity(screen);
        panel.setRoomNumber(anchor.number);
        panel.show();
        try {
            waitFor(() -> visibleText(panel).contains("Kim"));
            new BlackListManager(app).unkickUser(screen, anchor.number, viewer.id);// as the kicked list's remove does
            waitFor(room.kicked::isEmpty);
        } finally {
            panel.release();
        }
    }

    /** A screen that hosts the room helpers, as the room and chat screens do. */
    public static class RoomHost extends BaseActivity {
    }

    @After
    public void closeRooms() {
        // the screens leave EventBus, which outlives the test
        for (ActivityController<WatchLiveActivity> screen : entered) {
            screen.destroy();
        }
    }

    private ApiServer.User anchor() {
        ApiServer.User anchor = server.addUser("13800000002", "Anchor", "secret2");
        RoomApi.of(server).room(anchor);
        return anchor;
    }

    // As LiveListRepository.openLive opens a living room from a list.
    private WatchLiveActivity enter(ApiServer.User anchor) {
        // Android destroys the screens that finished before
        for (Iterator<ActivityController<WatchLiveActivity>> it = entered.iterator(); it.hasNext(); ) {
            ActivityController<WatchLiveActivity> old = it.next();
            if (old.get().isFinishing()) {
                old.destroy();
                it.remove();
            }
        }
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", anchor.number);
        intent.putExtra("THISCOVER", "");
        intent.putExtra("ROOMQUICKSKIP", false);
        intent.putExtra("VIEWERSOURCE", "hot");
        ActivityController<WatchLiveActivity> screen = Robolectric.buildActivity(WatchLiveActivity.class, intent.setClass(app, WatchLiveActivity.class));
        entered.add(screen);
        return screen.setup().get();
    }

    private Intent started(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private Dialog waitForDialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
