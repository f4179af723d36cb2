package com.bratetix.commonapp.module.oto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.AppTest;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.AppService;
import com.bratetix.commonapp.module.fate.FatePullActivity;
import com.bratetix.commonapp.module.oto.call.activity.OtoCallActivity;
import com.bratetix.commonapp.module.oto.call.activity.OtoReceiveActivity;
import com.bratetix.commonapp.module.oto.list.OtoListMainActivity;
import com.bratetix.commonapp.module.room.LiveRoomJobsTest;
import com.bratetix.commonapp.module.room.PlayLiveActivity;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.onlyowt.VoiceCallActivity;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomFloatService;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.widget.activity.notify.NotifyOtoInviteActivity;
import com.melsaria.rphy.pickme.widget.activity.AnchorEvaluateActivity;
import com.melsaria.rphy.pickme.widget.activity.NewHomeActivity;
import com.melsaria.rphy.pickme.widget.service.FloatCallWindowService;
import com.melsaria.rphy.pickme.widget.service.FloatReceiveWindowService;
import com.bratetix.smack.socket.ChatMessage;
import com.bratetix.smack.xml.InviteInfoXML;
import com.google.gson.JsonObject;
import com.ksyun.media.streamer.kit.KSYStreamerJava;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import apistub.ApiServer;
import apistub.FateOtoApi;
import apistub.RoomApi;
import apistub.RoomSocket;

/** Jobs 67-76: 1v1 anchor lists and profile, calls, rating after a call, call records and the anchor's 1v1 switch. */
public class OtoJobsTest extends AppTest {

    private static User remoteUser(ApiServer.User anchor) {
        User user = new User();
        user.id = anchor.id;
        user.haoma = anchor.number;
        user.nickname = anchor.nickname;
        return user;
    }

    @After
    public void closeRooms() {
        LiveRoomJobsTest.closeOpened();
    }

    @Test
    public void otoProfileShowsItsVideoIntroAndGiftsAndItsVideoCallEntersTheRoom() throws Exception {
        FateOtoApi oto = FateOtoApi.of(server);
        ApiServer.User anna = oto.addAnchor("13700000001", "Anna", "0", "30");
        anna.profile.put("video_name", server.baseUrl() + "static_data/video/anna.mp4");
        oto.openMatchRoom(anna);
        // a fan sends Anna two kinds of gifts from another device
        RoomApi.of(server).addGift("7", "Rose", "Hot", 30);
        RoomApi.of(server).addGift("8", "Yacht", "Luxury", 500);
        ApiServer.User fan = server.addUser("13900000008", "Fan", "secret8");
        fan.profile.put("balance", "1000");
        fan.token = "fan-token";
        fetch(server.baseUrl() + "v4/person/sendgift?userid=" + fan.id + "&token=fan-token&touserid=" + anna.id + "&giftid=7&giftnum=2");
        fetch(server.baseUrl() + "v4/person/sendgift?userid=" + fan.id + "&token=fan-token&touserid=" + anna.id + "&giftid=8&giftnum=1");
        signInWithBalance("500");
        // as the home grid opens it for a viewer who is not verified
        Intent intent = new Intent();
        intent.putExtra("USERID", anna.id);
        intent.putExtra("PRICE", "30");
        intent.putExtra("THISCOVER", "anna.jpg");
        Activity profile = open("OTOUSERINFOACTIVITY", intent);
        ViewGroup gifts = profile.findViewById(R.id.ugfitListView);
        waitFor(() -> gifts.getChildCount() == 2);
        // the profile's page (between the swipe covers) shows its cover until the video intro plays
        View page = profile.findViewById(R.id.vv_video);
        while (page.getParent() != profile.findViewById(R.id.viewPager)) {
            page = (View) page.getParent();
        }
        View cover = page.findViewById(R.id.iv_cover);
        assertEquals(View.VISIBLE, cover.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, cover.getVisibility());
        show(profile);
        // More offers Block and Report, and Cancel closes it
        tap(profile, "More");
        Dialog more = waitForDialog();
        assertEquals(Arrays.asList("Block", "Report", "Cancel"), visibleText(more.getWindow().getDecorView()));
        tap(more.getWindow().getDecorView(), "Cancel");
        assertFalse(more.isShowing());
        assertTrue(visibleText(profile.getWindow().getDecorView()).contains("Video call"));
        click(profile.findViewById(R.id.startcallLL));
        Intent pull = started(profile);
        assertEquals(FatePullActivity.class.getName(), pull.getComponent().getClassName());
        assertEquals(anna.number, pull.getStringExtra("ROOMNUMBER"));
    }

    // Job 68: the profile's Next turns to the anchor below it, whose profile then shows.
    @Test
    public void otoProfileNextShowsTheAnchorBelow() throws Exception {
        FateOtoApi oto = FateOtoApi.of(server);
        oto.addAnchor("13700000002", "Bella", "0", "30");// the one below Anna in the swipe order
        ApiServer.User anna = oto.addAnchor("13700000001", "Anna", "0", "30");
        signInWithBalance("500");
        Intent intent = new Intent();
        intent.putExtra("USERID", anna.id);
        Activity profile = open("OTOUSERINFOACTIVITY", intent);
        View next = profile.findViewById(R.id.iv_next);
        waitFor(() -> visibleText(profile.getWindow().getDecorView()).contains("Anna") && next.isEnabled());
        click(next);
        for (int frame = 0; frame < 2; frame++) {// the pager's smooth scroll, which ends as it is drawn
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            show(profile);
        }
        waitFor(() -> visibleText(profile.getWindow().getDecorView()).contains("Bella"));
        assertFalse(visibleText(show(profile).getWindow().getDecorView()).contains("Anna"));
    }

    @Test
    public void profileVideoCallStartsTheOneToOneCallAndHangingUpReportsIt() throws Exception {
        FateOtoApi oto = FateOtoApi.of(server);
        ApiServer.User anna = oto.addAnchor("13700000001", "Anna", "0", "30");
        RoomApi.of(server).room(anna);
        ApiServer.User viewer = signInWithBalance("500");
        Intent intent = new Intent();
        intent.putExtra("USERID", anna.id);
        Activity profile = open("USERINFOACTIVITY", intent);
        waitFor(() -> visibleText(profile.getWindow().getDecorView()).contains("Anna"));
        click(profile.findViewById(R.id.startcallLL));
        Activity entry = next(profile);
        assertEquals(WatchLiveActivity.class, entry.getClass());
        Activity call = LiveRoomJobsTest.openRoom(started(entry), app);
        assertEquals(OtoCallActivity.class, call.getClass());
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);// still ringing after 20 s
        assertTrue(visibleText(show(call).getWindow().getDecorView()).contains("Still ringing: video call with Anna"));
        KSYStreamerJava streamer = AgoraStreamerManager.getInstance(app).getStreamerUnchecked();// the caller flips the camera
        boolean front = streamer.isFrontCamera();
        tap(call, "Flip camera");
        assertEquals(!front, streamer.isFrontCamera());
        // Job 7: the caller sends the waiting call to the floating bubble, which leads back to it
        toBubbleAndBack(call, FloatCallWindowService.class, OtoCallActivity.class, "Still ringing: video call with Anna");
        // the caller hangs up before Anna answers
        tap(call, "Hang up");
        waitFor(() -> oto.failedCalls.size() == 1);
        assertEquals(viewer.id, oto.failedCalls.get(0)[0]);
        assertEquals(anna.id, oto.failedCalls.get(0)[1]);
        assertTrue(call.isFinishing());
    }

    @Test
    public void otoListShowsNewestAnchorsAndFiltersByStars() throws Exception {
        FateOtoApi oto = FateOtoApi.of(server);
        ApiServer.User anna = oto.addAnchor("13700000001", "Anna", "1", "30");
        ApiServer.User bella = oto.addAnchor("13700000002", "Bella", "1", "30");
        ApiServer.User viewer = server.addUser("13900000009", "Viewer", "secret9");
        oto.rate(viewer, anna, 5);
        oto.rate(viewer, bella, 3);
        signIn(viewer, "secret9");
        OtoListMainActivity list = show(Robolectric.buildActivity(OtoListMainActivity.class).setup().get());
        View rows = list.findViewById(R.id.rv_list);
        waitFor(() -> visibleText(rows).containsAll(Arrays.asList("Anna", "Bella")));
        click(list.findViewById(R.id.wuxingRL));
        waitFor(() -> !visibleText(rows).contains("Bella"));
        assertTrue(visibleText(rows).contains("Anna"));
    }

    @Test
    public void ratingAfterACallShowsItsCostAndSendsTheScore() throws Exception {
        FateOtoApi oto = FateOtoApi.of(server);
        ApiServer.User anna = oto.addAnchor("13700000001", "Anna", "1", "30");
        ApiServer.User viewer = server.addUser("13900000009", "Viewer", "secret9");
        oto.addCall(viewer, anna, 125, 90);
        signIn(viewer, "secret9");
        Intent intent = new Intent();
        intent.putExtra("USERINFO", remoteUser(anna));
        intent.putExtra("PRICE", "30");
        Activity judge = open("OTOJUDEGACTIVITY", intent);
        waitFor(() -> visibleText(judge.getWindow().getDecorView()).contains("Spent: 90"));
        assertTrue(visibleText(judge.getWindow().getDecorView()).contains("Call time: 00:02:05"));
        // calling again with a zero balance is refused here: no call screen opens
        click(judge.findViewById(R.id.tv_oto_again));
        idle();
        assertEquals(null, shadowOf(judge).getNextStartedActivity());
        tap(judge, "4 stars");
        ((EditText) judge.findViewById(R.id.et_comment)).setText("Nice talk");
        click(judge.findViewById(R.id.tv_submit));
        waitFor(judge::isFinishing);
        String[] rating = oto.ratings.get(anna.id).get(0);
        assertEquals(viewer.id, rating[0]);
        assertEquals("4", rating[1]);
        assertEquals("Nice talk", rating[2]);
    }

    @Test
    public void callRecordsListTheOtherSideOfEachCall() throws Exception {
        FateOtoApi oto = FateOtoApi.of(server);
        ApiServer.User anna = oto.addAnchor("13700000001", "Anna", "1", "30");
        ApiServer.User bella = oto.addAnchor("13700000002", "Bella", "1", "30");
        ApiServer.User viewer = server.addUser("13900000009", "Viewer", "secret9");
        ApiServer.User other = server.addUser("13900000008", "Other", "secret8");
        oto.addCall(viewer, anna, 125, 90);
        oto.addCall(other, bella, 60, 30);
        signIn(viewer, "secret9");
        Activity records = open("OTORECORDACTIVITY", new Intent());
        waitFor(() -> visibleText(records.findViewById(R.id.rv_list)).contains("Anna"));
        assertFalse(visibleText(records.findViewById(R.id.rv_list)).contains("Bella"));
        tap(records, "Back");
        assertTrue(records.isFinishing());
    }

    // Job 74: a user with more calls than a page holds scrolls to the end of the
    // records, and the next page, with the oldest call, loads.
    @Test
    public void callRecordsLoadTheNextPageAtTheEnd() throws Exception {
        FateOtoApi oto = FateOtoApi.of(server);
        ApiServer.User anna = oto.addAnchor("13700000001", "Anna", "1", "30");
        ApiServer.User bella = oto.addAnchor("13700000002", "Bella", "1", "30");
        ApiServer.User viewer = server.addUser("13900000009", "Viewer", "secret9");
        oto.addCall(viewer, bella, 60, 30);// the oldest, on the second page of 100
        for (int i = 0; i < 100; i++) {
            oto.addCall(viewer, anna, 60, 30);
        }
        signIn(viewer, "secret9");
        Activity records = open("OTORECORDACTIVITY", new Intent());
        View list = records.findViewById(R.id.rv_list);
        waitFor(() -> visibleText(list).contains("Anna"));
        for (int i = 0; i < 100 && !visibleText(list).contains("Bella"); i++) {
            drag(list, 400);
            waitFor(() -> !apiCallRunning());
        }
        assertTrue(visibleText(list).contains("Bella"));
    }

    @Test
    public void anchorSwitchesOneToOneCallsOnWithAPrice() throws Exception {
        FateOtoApi oto = FateOtoApi.of(server);
        ApiServer.User anna = oto.addAnchor("13700000001", "Anna", "1", "30");
        anna.profile.put("onetoone_open", "0");
        signIn(anna, "pw13700000001");
        // the "me" page's profile row opens the edit-profile screen, its 1v1 switch off
        Activity mine = mePage();
        waitFor(() -> text(mine.getWindow().getDecorView(), "Anna") != null);
        click(mine.findViewById(R.id.infoRL));
        Activity edit = next(mine);
        View price = edit.findViewById(R.id.otoPriceLL);
        TextView shown = edit.findViewById(R.id.tv_1v1price);
        waitFor(() -> text(edit.getWindow().getDecorView(), "Anna") != null);
        assertFalse(price.isShown());
        click(edit.findViewById(R.id.sb_1v1));
        waitFor(() -> price.isShown() && "15".equals(shown.getText().toString()));
        assertEquals("1", anna.profile.get("onetoone_open"));
        assertEquals("15", anna.profile.get("onetoone_money"));
        // the price row's list sets 50 coins a minute
        click(price);
        Intent pick = started(edit);
        Activity prices = screen(pick);
        ListView list = prices.findViewById(R.id.lv_value);
        waitFor(() -> text(list, "50 Coins") != null);
        clickItem(list, 3);
        shadowOf(edit).receiveResult(pick, shadowOf(prices).getResultCode(), shadowOf(prices).getResultIntent());
        waitFor(() -> "50".equals(anna.profile.get("onetoone_money")));
        assertEquals("50", shown.getText().toString());
        assertEquals("1", anna.profile.get("onetoone_open"));
        show(edit);
    }

    @Test
    public void inviteShowsTheAnchorAndAsksForCoinsWhenTheBalanceIsLow() throws Exception {
        FateOtoApi oto = FateOtoApi.of(server);
        ApiServer.User anna = oto.addAnchor("13700000001", "Anna", "1", "30");
        oto.openMatchRoom(anna);
        signInWithBalance("20");
        // the ring tone plays from an asset, which Robolectric's player needs described
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Intent push = new Intent();
        push.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        push.putExtra("extraMap", "{\"userid\":\"" + anna.id + "\",\"title\":\"Invite\",\"content\":\"Call me\"}");
        NotifyOtoInviteActivity.startFrom(app, push);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<NotifyOtoInviteActivity> ringing = Robolectric.buildActivity(NotifyOtoInviteActivity.class, intent).setup();
        NotifyOtoInviteActivity invite = ringing.get();
        waitFor(() -> visibleText(invite.getWindow().getDecorView()).contains("Anna"));
        // accepting does nothing until the inviter's room info has come, which the screen doesn't
        // show: the stand-in has answered it and the app's HTTP client has taken the answer in
        waitFor(() -> RoomApi.of(server).roomInfoAnswered.contains(anna.number) && !apiCallRunning());
        tap(invite, "Answer");
        Dialog recharge = waitForDialog();
        // it reads top to bottom: the title, the message, then OK and Cancel
        List<String> lines = Arrays.asList("Not enough coins", "Top up to go on", "OK", "Cancel");
        assertEquals(lines, visibleText(recharge.getWindow().getDecorView()));
        Rect line = new Rect();
        for (int i = 0, above = 0; i < lines.size(); i++, above = line.bottom) {
            assertTrue(text(recharge.getWindow().getDecorView(), lines.get(i)).getGlobalVisibleRect(line));
            assertTrue(lines.get(i), line.top >= above);
        }
        assertEquals(null, shadowOf(invite).getNextStartedActivity());
        tap(recharge.getWindow().getDecorView(), "Cancel");
        assertFalse(recharge.isShowing());
        tap(invite, "Decline");
        assertTrue(invite.isFinishing());
        ringing.destroy();// as Android ends the declined screen
        // an invite push that comes without its details closes its screen at once
        Intent bare = new Intent();
        bare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotifyOtoInviteActivity.startFrom(app, bare);
        Activity closed = Robolectric.buildActivity(NotifyOtoInviteActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(closed.isFinishing());
    }

    // Jobs 70 and 73: a viewer's call reaches Anna as a push and rings with her price; she answers
    // it, the viewer hangs up, and her summary shows the call's time and the coins it earned; she
    // invites the viewer back.
    @Test
    public void anchorSummaryShowsTheCallAndInvitesTheViewerBack() throws Exception {
        FateOtoApi oto = FateOtoApi.of(server);
        ApiServer.User anna = oto.addAnchor("13700000001", "Anna", "1", "30");
        ApiServer.User viewer = server.addUser("13900000009", "Viewer", "secret9");
        viewer.profile.put("balance", "100");
        oto.addCall(server.addUser("13900000008", "Other", "secret8"), anna, 125, 90);// an earlier call
        RoomApi.of(server).room(anna);
        RoomApi.of(server).addGift("7", "Rose", "Hot", 30);
        RoomSocket socket = LiveRoomJobsTest.roomSocket(server, app);
        signIn(anna, "pw13700000001");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());// the ring tone plays
        Intent push = new Intent(app, com.melsaria.rphy.pickme.room.PlayLiveActivity.class);
        push.putExtra("extraMap", "{\"userid\":\"" + viewer.id + "\"}");
        Activity entry = Robolectric.buildActivity(com.melsaria.rphy.pickme.room.PlayLiveActivity.class, push).setup().get();
        Activity own = Robolectric.buildActivity(PlayLiveActivity.class, started(entry)).setup().get();
        LiveRoomJobsTest.Peer caller = new LiveRoomJobsTest.Peer(socket, viewer, anna.number, "onetoone", "1");// the caller waits in her room
        Activity receive = LiveRoomJobsTest.openRoom(started(own), app);
        waitFor(() -> socket.members(anna.number).contains(anna.id));
        View screen = receive.getWindow().getDecorView();
        waitFor(() -> visibleText(screen).contains("Viewer"));
        assertTrue(visibleText(screen).contains("30 Coins/min"));// her price with its unit, as a profile shows it
        show(receive);
        tap(receive, "Camera");// her camera off by mistake, and on again
        tap(receive, "Camera");
        tap(receive, "Answer");
        waitFor(() -> caller.got("onetoone_start") && "70".equals(viewer.profile.get("balance")));
        assertFalse(receive.isFinishing());// the room named its caller
        waitFor(() -> text(screen, "Flip camera") != null);// shown once the call is on
        KSYStreamerJava streamer = AgoraStreamerManager.getInstance(app).getStreamerUnchecked();
        boolean front = streamer.isFrontCamera();
        tap(receive, "Flip camera");
        assertEquals(!front, streamer.isFrontCamera());
        // the viewer sends her a rose during the call; its banner shows below her screen's header
        caller.send("sendGift", "giftid", "7", "giftnum", "1", "touserid", anna.id, "fromuserid", viewer.id);
        View banners = receive.findViewById(R.id.showingGiftRL);
        waitFor(() -> visibleText(banners).contains("Viewer"));
        show(receive);
        Rect banner = new Rect();
        Rect header = new Rect();
        banners.getGlobalVisibleRect(banner);
        for (int id : new int[]{R.id.tv_point, R.id.tv_pointname, R.id.tv_small_time, R.id.tv_anchor_name}) {
            assertTrue(receive.findViewById(id).getGlobalVisibleRect(header));
            assertFalse(Rect.intersects(banner, header));
        }
        toBubbleAndBack(receive, FloatReceiveWindowService.class, OtoReceiveActivity.class, "Viewer");// job 7
        caller.send("onetoone_hangup", "roomnumber", anna.number);
        Intent next = started(receive);
        assertEquals(AnchorEvaluateActivity.class.getName(), next.getComponent().getClassName());
        AnchorEvaluateActivity summary = (AnchorEvaluateActivity) screen(next);
        waitFor(() -> visibleText(summary.getWindow().getDecorView()).contains("Get coins:30"));
        assertTrue(visibleText(summary.getWindow().getDecorView()).stream().anyMatch(t -> t.matches("Talk time:00:0\\d")));
        show(summary);
        caller.close();
        click(summary.findViewById(R.id.tv_anchor_call));
        waitFor(() -> oto.invites.size() == 1);
        assertEquals(anna.id, oto.invites.get(0)[0]);
        assertEquals(viewer.id, oto.invites.get(0)[1]);
        assertEquals("0", oto.invites.get(0)[2]);
        tap(summary, "Back");
        assertTrue(summary.isFinishing());
    }

    // The call's float button sends it to the floating bubble over the home screen (the user lets
    // the app draw over other apps; Android creates the bubble's service when the call binds it);
    // a drag only moves the bubble, and a tap on it opens the call again. Its bare intent brings back the running call, with
    // what it shows, where the manifest makes the call the one of its kind in the task (the home
    // screen above it closes); a standard screen would be made anew from it, with no call in it.
    private void toBubbleAndBack(Activity call, Class<? extends Service> bubble, Class<?> screen, String shown) throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Service service = Robolectric.buildService(bubble).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, bubble), service.onBind(new Intent()));
        tap(call, "Minimise");
        assertEquals(NewHomeActivity.class.getName(), started(call).getComponent().getClassName());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        dragBubble(windows.getViews().get(windows.getViews().size() - 1));
        click(windows.getViews().get(windows.getViews().size() - 1));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), back.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, back.resolveActivityInfo(app.getPackageManager(), 0).launchMode);
        assertTrue(visibleText(show(call).getWindow().getDecorView()).contains(shown));
    }

    /**
     * A finger drags the bubble 100 px left and down and lets go there. Its window follows the
     * finger, so the finger stays on the same spot of the bubble: the bubble moves and opens nothing.
     */
    public static void dragBubble(View bubble) {
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) bubble.getLayoutParams();
        int x = at.x;
        int y = at.y;
        float localX = bubble.getWidth() / 2f;
        float localY = bubble.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int step = 10 * Math.min(i, 10);
            MotionEvent event = MotionEvent.obtain(t, t + 50 * i, action, 500 - step, 300 + step, 0);
            event.setLocation(localX, localY);// where the finger lies on the bubble, which follows it
            bubble.dispatchTouchEvent(event);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(x + 100, ((WindowManager.LayoutParams) bubble.getLayoutParams()).x);// gravity RIGHT: x counts from the right edge
        assertEquals(y + 100, ((WindowManager.LayoutParams) bubble.getLayoutParams()).y);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void callingAnAnchorAgainOpensTheOneToOneCallScreen() throws Exception {
        FateOtoApi oto = FateOtoApi.of(server);
        ApiServer.User anna = oto.addAnchor("13700000001", "Anna", "1", "30");
        RoomApi.of(server).room(anna);
        signInWithBalance("500");
        Intent intent = new Intent();
        intent.putExtra("USERINFO", remoteUser(anna));
        intent.putExtra("PRICE", "30");
        Activity judge = open("OTOJUDEGACTIVITY", intent);
        click(judge.findViewById(R.id.tv_oto_again));
        Intent watch = shadowOf(judge).getNextStartedActivity();
        assertEquals(WatchLiveActivity.MODE2_1V1, watch.getIntExtra("MODE2", -1));
        Activity entry = Robolectric.buildActivity(WatchLiveActivity.class, watch).setup().get();
        Intent call = started(entry);
        assertEquals(OtoCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(anna.number, call.getStringExtra("ROOMNUMBER"));
        assertEquals(anna.id, ((RoomInfo) call.getSerializableExtra("ROOMINFO")).userid);
        Activity ringing = screen(call);// the user leaves the call before Anna answers
        tap(ringing, "Leave");
        assertTrue(ringing.isFinishing());
    }

    // Job 75: the chat's voice call to Bob, which he answers from his device; the call then shows
    // its length, on a device in any zone, and its record in the chat reads that it ended.
    @Test
    public void answeredVoiceCallShowsItsLength() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            ApiServer.User me = signIn();
            CallPeer bob = new CallPeer(server.addUser("13800000003", "Bob", "pw3"), "pw3");
            Intent intent = new Intent();
            intent.putExtra("USERID", bob.user.id);
            intent.putExtra("NICKNAME", "Bob");
            Activity chat = open(PageRegistry.CHAT_ACTIVITY, intent);
            ServiceController<AppService> chatService = Robolectric.buildService(AppService.class, service(AppService.class)).create().startCommand(0, 0);
            waitFor(() -> server.chat().online(me.id));
            click(chat.findViewById(R.id.iv_more));
            click(chat.findViewById(R.id.iv_voicecall));
            ActivityController<VoiceCallActivity> voice = Robolectric.buildActivity(VoiceCallActivity.class, started(chat)).setup();
            ServiceController<RoomService> room = Robolectric.buildService(RoomService.class, service(RoomService.class)).create().startCommand(0, 0);
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));// the call screen tries again until its chat is ready
                return bob.invite() != null;
            });
            waitFor(() -> visibleText(voice.get().getWindow().getDecorView()).contains("Bob"));
            waitFor(() -> visibleText(chat.getWindow().getDecorView()).contains("Voice call invitation"));// its record while it rings
            bob.answer(me, bob.invite());
            TextView length = voice.get().findViewById(R.id.tv_timelong);
            waitFor(() -> length.isShown() && length.getText().toString().matches("00:00:0[1-9]"));
            show(voice.get());
            // Job 7: the call goes to the floating bubble, Bob's picture and name on its own ground, and comes back
            ShadowSettings.setCanDrawOverlays(true);
            tap(voice.get(), "Minimise");
            voice.pause().stop().destroy();
            Robolectric.buildService(AudioRoomFloatService.class, service(AudioRoomFloatService.class)).create().startCommand(0, 0);
            ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
            View bubble = windows.getViews().get(windows.getViews().size() - 1);
            waitFor(() -> text(bubble, "Bob") != null);
            assertTrue(bubble.findViewById(R.id.iv_cover).getHeight() > 0);
            assertEquals(0xff, pixel(bubble, .02f, .02f) >>> 24);// opaque around the picture
            click(bubble);
            ActivityController<VoiceCallActivity> back = Robolectric.buildActivity(VoiceCallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            room.withIntent(service(RoomService.class)).startCommand(0, 0);
            TextView kept = back.get().findViewById(R.id.tv_timelong);
            waitFor(() -> kept.isShown() && kept.getText().toString().matches("00:00:\\d\\d"));
            assertTrue(visibleText(back.get().getWindow().getDecorView()).contains("Bob"));
            show(back.get());
            tap(back.get(), "Hang up");
            back.pause().stop().destroy();
            waitFor(() -> visibleText(chat.getWindow().getDecorView()).contains("Call ended"));
            show(chat);
            room.destroy();
            chatService.destroy();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The app's next start of the service, which Android runs (Robolectric leaves that to the host). */
    private Intent service(Class<? extends Service> service) {
        Intent started;
        while (!service.getName().equals((started = shadowOf(app).getNextStartedService()).getComponent().getClassName())) {
            // another service
        }
        return started;
    }

    /** Another user's device on the chat socket, who answers a voice call. */
    private class CallPeer extends ChatPeer {

        CallPeer(ApiServer.User user, String password) throws Exception {
            super(user, password);
        }

        /** The ringing voice-call invite received, or null. */
        JsonObject invite() {
            for (JsonObject message : received) {
                if (message.has("inviteinfo") && "1".equals(message.getAsJsonObject("inviteinfo").get("valied").getAsString())) {
                    return message.getAsJsonObject("inviteinfo");
                }
            }
            return null;
        }

        /** Answers the invite, as the answering side's call screen does (valid "2", its ticket). */
        void answer(ApiServer.User to, JsonObject invite) throws Exception {
            ChatMessage message = text("");
            message.setToUserId(to.id);
            message.inviteinfo = new InviteInfoXML();
            message.inviteinfo.setTicketid(invite.get("ticketid").getAsString());
            message.inviteinfo.setInvite_type("2");
            message.inviteinfo.setRoomnumber(invite.get("roomnumber").getAsString());
            message.inviteinfo.setValied("2");
            send(message);
        }
    }
}
