package com.bratetix.commonapp.module.fate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.bratetix.commonapp.AppTest;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.module.alipush.MyAliPushReceiver;
import com.bratetix.commonapp.module.room.PlayLiveActivity;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.module.oto.OtoJobsTest;
import com.bratetix.commonapp.module.room.LiveRoomJobsTest;
import com.bratetix.commonapp.widget.dialog.SaveTipCache;
import com.bratetix.commonapp.widget.view.followtip.RoomFollowTipView;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.melsaria.rphy.pickme.widget.activity.AnchorInviteReceiveActivity;
import com.melsaria.rphy.pickme.widget.activity.NewCallActivity;
import com.melsaria.rphy.pickme.widget.activity.NewFatePullActivity;
import com.melsaria.rphy.pickme.widget.activity.NewHomeActivity;
import com.melsaria.rphy.pickme.widget.service.FloatPullWindowService;
import com.melsaria.rphy.pickme.widget.service.FloatPushWindowService;
import com.bratetix.commonapp.recommend.anchor.RecommendAnchorDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import apistub.ApiServer;
import lib.util.DateUtil;
import apistub.FateOtoApi;
import apistub.PersonalApi;
import apistub.RoomApi;
import apistub.RoomSocket;
import app.dialog.RechargeDialog;

/** Jobs 58-66 (and 7, the match show's float bubble): the match tab, matchmaking, calling an anchor, the fake calls and the match history. */
public class FateJobsTest extends AppTest {

    /** Signs in with the coins; the app starts, and its launcher loads the remote config with its fees. */
    private ApiServer.User signInAndStart(String balance) throws Exception {
        ApiServer.User user = signInWithBalance(balance);
        launch(() -> PriceCache.getCache(app).history_money != null);
        return user;
    }

    /** An anchor with a match room open. */
    private ApiServer.User matchAnchor(String mobile, String nickname, String gender) {
        ApiServer.User anchor = FateOtoApi.of(server).addAnchor(mobile, nickname, gender, "30");
        FateOtoApi.of(server).openMatchRoom(anchor);
        return anchor;
    }

    /** The match screen, as the match tab opens it with no filter and the front camera. */
    private Activity match() throws Exception {
        Intent intent = new Intent(app, FateLianMaiActivity.class);
        intent.putExtra("fate_filter", "");
        intent.putExtra("is_camera_front", true);
        return Robolectric.buildActivity(FateLianMaiActivity.class, intent).setup().get();
    }

    /** The match history, once it shows the entries. */
    private FateHistoryActivity history(int entries) throws Exception {
        FateHistoryActivity history = Robolectric.buildActivity(FateHistoryActivity.class).setup().get();
        RecyclerView top = history.findViewById(R.id.rv_top);
        waitFor(() -> top.getChildCount() == entries);
        return history;
    }

    /** The anchor signs in and taps Go live on the match show's start screen. */
    private FateStartShowActivity startShow(ApiServer.User anchor) throws Exception {
        signIn(anchor, "pw" + anchor.mobile);
        FateStartShowActivity start = Robolectric.buildActivity(FateStartShowActivity.class).setup().get();
        click(start.findViewById(R.id.tv_startshow));
        return start;
    }

    @After
    public void closeRooms() {
        LiveRoomJobsTest.closeOpened();
    }

    @Test
    public void matchTabStartsMatchmakingWithTheChosenCamera() throws Exception {
        PersonalApi.of(server).addFirstChargeItem("Coins", 500);
        PersonalApi.of(server).addFirstChargeItem("Rose", 3);
        ApiServer.User user = server.addUser("13800000001", "Tester", "secret1");
        user.profile.put("firstRecharge", "1");// a user who never recharged
        user.profile.put("balance", "500");
        signIn(user, "secret1");
        launch(() -> PriceCache.getCache(app).history_money != null);
        FateMainActivity tab = show(Robolectric.buildActivity(FateMainActivity.class).setup().get());
        // the tab's first-time guide goes through its steps by Next, and OK closes it
        Dialog guide = waitForDialog();
        tap(guide.getWindow().getDecorView(), "Next");
        tap(guide.getWindow().getDecorView(), "Next");
        tap(guide.getWindow().getDecorView(), "OK");
        assertFalse(guide.isShowing());
        // First top-up offers the first recharge's items, each name on one line, then Pay, and ends below it; Back closes it
        tap(tab, "First top-up");
        Dialog offer = waitForDialog();
        waitFor(() -> text(offer.getWindow().getDecorView(), "Rose") != null);
        assertEquals(Arrays.asList("Coins", "500", "Rose", "3", "Pay"), visibleText(offer.getWindow().getDecorView()));
        assertEquals(1, text(offer.getWindow().getDecorView(), "Coins").getLineCount());
        Rect last = new Rect();
        assertTrue(text(offer.getWindow().getDecorView(), "Pay").getGlobalVisibleRect(last));
        assertTrue(offer.getWindow().getDecorView().getHeight() < last.bottom + last.height());
        offer.onBackPressed();
        // Top up opens the balance page, Plus its Plus page
        String balance = pageClass("BALANCEACTIVITY");
        tap(tab, "Top up");
        assertEquals(balance, started(tab).getComponent().getClassName());
        tap(tab, "Plus");
        assertEquals(5, started(tab).getIntExtra("BALANCE_DEFAULT_INDEX", -1));
        tap(tab.getWindow().getDecorView(), app.getString(R.string.ui_fate_match));
        Intent intent = started(tab);
        assertEquals(FateLianMaiActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("", intent.getStringExtra("fate_filter"));
        assertTrue(intent.getBooleanExtra("is_camera_front", false));
    }

    @Test
    public void zeroBalanceMatchShowsTheFakeMatch() throws Exception {
        ApiServer.User user = signInAndStart("0");
        FateMainActivity tab = Robolectric.buildActivity(FateMainActivity.class).setup().get();
        tap(tab.getWindow().getDecorView(), app.getString(R.string.ui_fate_match));
        Intent intent = started(tab);
        assertEquals(NewFatePullActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(FateOtoApi.of(server).history(user).isEmpty());
        // the fake match plays the bundled video, then the match tab asks for a recharge
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ActivityController<NewFatePullActivity> fakeScreen = Robolectric.buildActivity(NewFatePullActivity.class, intent).setup();
        NewFatePullActivity fake = fakeScreen.get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(fake.isFinishing());
        // the user turns the screen off and on a second into the video: it plays again from the start, alone
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        fakeScreen.pause().resume();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(fake.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(fake.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        Dialog recharge = waitForDialog();
        View prompt = recharge.getWindow().getDecorView();
        assertEquals(Arrays.asList("Not enough coins: top up to go on", "OK", "Close"), visibleText(prompt));// the message first
        assertEquals(1, text(prompt, "Not enough coins: top up to go on").getLineCount());
        tap(prompt, "Close");
        assertFalse(recharge.isShowing());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof RechargeDialog && dialog.isShowing());// no second prompt stays behind it
        }
    }

    // Job 60: the match tab's matchmaking puts the user in a free anchor's room as its matched
    // viewer, who applies for the link; once the anchor agrees, the first match's free time counts down,
    // and the user sends her gifts, mutes the microphone and turns the own camera off.
    @Test
    public void matchmakingJoinsAFreeAnchorsRoom() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User bella = matchAnchor("13700000002", "Bella", "0");
        fate.setBusy(bella, true);
        ApiServer.User anchor = matchAnchor("13700000001", "Anna", "1");
        RoomApi.of(server).addGift("7", "Rose", "Hot", 30);
        RoomApi.of(server).addGift("8", "Yacht", "Luxury", 500);
        RoomSocket socket = LiveRoomJobsTest.roomSocket(server, app);
        LiveRoomJobsTest.Peer anna = new LiveRoomJobsTest.Peer(socket, anchor, anchor.number);// her match show waits in her room
        String annasApp = server.baseUrl() + "iumobile/apis/index.php?userid=" + anchor.id + "&token=" + anchor.token + "&action=";
        fetch(annasApp + "startshow&room_type=match");// her app puts it on air
        ApiServer.User user = signInAndStart("500");
        FateMainActivity tab = show(Robolectric.buildActivity(FateMainActivity.class).setup().get());
        // the user opens the gender filter by mistake and leaves it
        tap(tab.getWindow().getDecorView(), "Filter");
        Dialog gender = ShadowDialog.getLatestDialog();
        click(gender.findViewById(R.id.rl_female));
        click(gender.findViewById(R.id.tv_no));
        tap(tab.getWindow().getDecorView(), app.getString(R.string.ui_fate_match));
        Intent pull = started(Robolectric.buildActivity(FateLianMaiActivity.class, started(tab)).setup().get());
        assertEquals(FatePullActivity.class.getName(), pull.getComponent().getClassName());
        assertEquals(anchor.number, pull.getStringExtra("ROOMNUMBER"));
        assertEquals(60, pull.getIntExtra("fate_free_tip_time", -1));
        assertTrue(fate.isBusy(anchor));
        assertEquals(anchor.id, fate.history(user).get(0));
        assertEquals("500", user.profile.get("balance"));// no filter was paid for
        Activity room = LiveRoomJobsTest.showRoom(pull);
        // from the first frame, before the room joins, the own preview's box lies clear of Leave
        Rect preview = new Rect(), leave = new Rect();
        text(show(room).getWindow().getDecorView(), app.getString(R.string.activity_fate_txt_12)).getGlobalVisibleRect(leave);
        room.findViewById(R.id.smallPreviewRL).getGlobalVisibleRect(preview);
        assertFalse(Rect.intersects(preview, leave));
        LiveRoomJobsTest.joinRoom(room, app);
        waitFor(() -> anna.got("fateUserApply"));
        anna.send("fateUser", "action", "fate_user_agree");
        TextView left = room.findViewById(R.id.tv_free_time);
        waitFor(() -> left.isShown() && left.getText().toString().matches("\\d+") && Integer.parseInt(left.getText().toString()) < 60);
        assertTrue(left.getGlobalVisibleRect(new Rect()));// inside the window, not below it
        show(room);
        // the user sends Anna a rose from the link chat's gift button (its first tap lowers the panel,
        // which the screen counts as raised, and the second raises it); a yacht that the coins left
        // don't pay for is refused, and a second rose goes
        View panel = views(room.getWindow().getDecorView(), RoomGiftRL.class).get(0);
        click(room.findViewById(R.id.sendgiftLL));
        click(room.findViewById(R.id.sendgiftLL));
        waitFor(() -> text(panel, "Rose") != null);
        click((View) text(panel, "Rose").getParent());
        TextView send = text(panel, app.getString(R.string.gift_panel_send));
        click(send);
        waitFor(() -> "470".equals(user.profile.get("balance")) && "30".equals(anchor.profile.get("ticket")));
        waitFor(() -> text(panel, app.getString(R.string.gift_panel_balance, "470")) != null);
        click((View) text(panel, "Yacht").getParent());
        click(send);
        click((View) text(panel, "Rose").getParent());
        click(send);
        waitFor(() -> text(panel, app.getString(R.string.gift_panel_balance, "440")) != null);
        assertEquals("60", anchor.profile.get("ticket"));// two roses, no yacht
        // Job 46: Anna makes her show a paid one at her price; the user is told it is paid once, and pays it
        anchor.profile.put("shoufei_price", "40");
        anna.send("begin_pay_mode");
        Dialog pay = waitForDialog();
        assertEquals(Arrays.asList("Paid room", "This show costs 40 Coins, paid once. Pay to watch?", "Pay", "Leave"), visibleText(pay.getWindow().getDecorView()));
        tap(pay.getWindow().getDecorView(), "Pay");
        waitFor(() -> "400".equals(user.profile.get("balance")));
        waitFor(() -> visibleText(room.findViewById(R.id.showingGiftRL)).contains("Tester"));
        show(room);
        // she asks again, then ends her show and starts the next (her app sends no end_pay_mode): Pay takes nothing
        anna.send("begin_pay_mode");
        waitFor(pay::isShowing);
        fetch(annasApp + "endshow");
        fetch(annasApp + "startshow&room_type=match");
        tap(pay.getWindow().getDecorView(), "Pay");
        waitFor(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.payroom_end_tip)) != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ui_yes));
        assertEquals("400", user.profile.get("balance"));
        assertEquals("100", anchor.profile.get("ticket"));
        // Job 39: Anna's red packet shows at the top right; a finger on it takes the packet, not the rank under it
        anchor.profile.put("balance", "100");
        anna.send("hongbao", "action", "fa", "par1", "1", "par2", "0", "par3", "30", "par4", "Hi");
        View packs = room.findViewById(R.id.redpackFL);
        waitFor(() -> text(packs, "Anna") != null);
        View packet = (View) text(packs, "Anna").getParent();
        LiveRoomJobsTest.touch(packet);// the first tap closes the open gift panel
        waitFor(() -> !((RoomGiftRL) panel).isShowing());
        LiveRoomJobsTest.touch(packet);
        waitFor(() -> "430".equals(user.profile.get("balance")) && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "You got 30") != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ui_close));
        assertEquals(null, shadowOf(room).getNextStartedActivity());// no rank opened
        // the user's own packet: Red packet on the gift panel opens its form over the panel, and a finger on Send sends it
        click(room.findViewById(R.id.sendgiftLL));
        click(room.findViewById(R.id.sendgiftLL));// as above, the screen counts the closed panel as raised
        waitFor(((RoomGiftRL) panel)::isShowing);
        tap(panel, app.getString(R.string.gift_panel_redpack));
        View form = room.findViewById(R.id.faHongBaoRL);
        views(form, EditText.class).get(0).setText("1");
        views(form, EditText.class).get(1).setText("20");
        show(room);// the form lies over the open gift panel
        LiveRoomJobsTest.touch(text(form, app.getString(R.string.redpack_send)));
        waitFor(() -> "410".equals(user.profile.get("balance")) && anna.got("HBF") && text(packs, "Tester") != null);
        // the follow tip shows 10 s after the user's own link is up: its Follow follows Anna and its close closes it
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        View tip = views(room.getWindow().getDecorView(), RoomFollowTipView.class).get(0);
        show(room);
        tap(tip, app.getString(R.string.follow_add));
        waitFor(() -> PersonalApi.of(server).follows(user).contains(anchor.id));
        tap(tip, "\u2715");
        assertEquals(null, text(room.getWindow().getDecorView(), app.getString(R.string.room_follow_tip)));
        // the user mutes the microphone and turns the own camera off, which Anna is told
        click(room.findViewById(R.id.iv_mute));
        assertTrue(room.findViewById(R.id.iv_mute).isSelected());
        click(room.findViewById(R.id.iv_self_camera));
        waitFor(() -> anna.got("\"status\":\"off\""));
        // Job 7: the user sends the link chat to the floating bubble, which leads back to it
        ShadowSettings.setCanDrawOverlays(true);// the user lets the app draw over other apps
        FloatPullWindowService service = Robolectric.buildService(FloatPullWindowService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatPullWindowService.class), service.onBind(null));
        tap(room, "Minimise");
        assertEquals(NewHomeActivity.class.getName(), started(room).getComponent().getClassName());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        OtoJobsTest.dragBubble(windows.getViews().get(windows.getViews().size() - 1));// a drag only moves it
        click(windows.getViews().get(windows.getViews().size() - 1));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(FatePullActivity.class.getName(), back.getComponent().getClassName());
        // its bare intent brings back the running link chat, which the manifest keeps one of in the task
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK, back.resolveActivityInfo(app.getPackageManager(), 0).launchMode);
        assertTrue(show(room).findViewById(R.id.iv_mute).isSelected());// as the user left it
        anna.close();
    }

    @Test
    public void genderFilteredMatchChargesTheFee() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User male = matchAnchor("13700000001", "Adam", "1");
        ApiServer.User female = matchAnchor("13700000002", "Bella", "0");
        ApiServer.User user = signInAndStart("500");
        FateMainActivity tab = show(Robolectric.buildActivity(FateMainActivity.class).setup().get());
        assertEquals(null, text(tab.getWindow().getDecorView(), "First top-up"));// a user who has recharged is offered none
        tap(tab, "Flip camera");// the flip's fee is declined: only the filter is paid for below
        tap(waitForDialog().getWindow().getDecorView(), "Cancel");
        tap(tab.getWindow().getDecorView(), "Filter");
        Dialog gender = ShadowDialog.getLatestDialog();
        click(gender.findViewById(R.id.rl_female));
        click(gender.findViewById(R.id.tv_ok));
        // the match tab tells the fee and the user agrees to pay it
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Pay with coins", "Filtering by gender costs 10 coins", "Pay", "Cancel"), visibleText(pay.getWindow().getDecorView()));
        tap(pay.getWindow().getDecorView(), "Pay");
        tap(tab.getWindow().getDecorView(), "Start matching");
        Activity match = Robolectric.buildActivity(FateLianMaiActivity.class, started(tab)).setup().get();
        Intent pull = started(match);
        assertEquals(female.number, pull.getStringExtra("ROOMNUMBER"));
        assertEquals("490", user.profile.get("balance"));
        assertFalse(fate.isBusy(male));
    }

    // A flip whose payment the server refuses, the coins having been spent on another device, is
    // tried again while the server's gateway answers with a page: the tab says it got no result,
    // not the refusal of the flip before.
    @Test
    public void flipWhosePaymentIsAnsweredByAPageShowsNoResult() throws Exception {
        ApiServer.User user = signInAndStart("500");
        FateMainActivity tab = show(Robolectric.buildActivity(FateMainActivity.class).setup().get());
        user.profile.put("balance", "5");// spent on another device
        tap(tab, "Flip camera");
        tap(waitForDialog().getWindow().getDecorView(), "Turn on");
        waitFor(() -> "Please recharge".equals(ShadowToast.getTextOfLatestToast()));
        FateOtoApi.of(server).flipPayPage = "<html><body><h1>502 Bad Gateway</h1></body></html>";
        int toasts = ShadowToast.shownToastCount();
        tap(tab, "Flip camera");
        tap(waitForDialog().getWindow().getDecorView(), "Turn on");
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(app.getString(R.string.no_result), ShadowToast.getTextOfLatestToast());
        show(tab);
    }

    @Test
    public void callingABusyAnchorWhenNoOneIsFreeShowsTheRecommendation() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User anna = matchAnchor("13700000001", "Anna", "1");
        ApiServer.User bella = matchAnchor("13700000002", "Bella", "1");
        fate.setBusy(anna, true);
        fate.setBusy(bella, true);
        ApiServer.User user = signInAndStart("500");
        synchronized (server) {// where the server last knew the two to be
            user.profile.put("lat", "31.2");
            user.profile.put("lng", "121.5");
            bella.profile.put("lat", "31.21");
            bella.profile.put("lng", "121.5");
        }
        fate.matched(user, anna);
        FateHistoryActivity history = history(1);
        click(history.findViewById(R.id.startcallCL));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RecommendAnchorDialog);
        Dialog recommend = ShadowDialog.getLatestDialog();
        waitFor(() -> text(recommend.getWindow().getDecorView(), "Bella") != null);
        assertEquals(null, text(recommend.getWindow().getDecorView(), "Anna"));
        // the row tells how far away she is and when she was last online
        assertTrue(visibleText(recommend.getWindow().getDecorView()).toString(), visibleText(recommend.getWindow().getDecorView()).contains("1.1 km"));
        assertFalse(visibleText(recommend.getWindow().getDecorView()).contains("unKnown"));
        // Bella's call ends, and the user picks her
        fate.setBusy(bella, false);
        tap(recommend.getWindow().getDecorView(), "Bella");
        Intent pull = started(history);
        assertEquals(FatePullActivity.class.getName(), pull.getComponent().getClassName());
        assertEquals(bella.number, pull.getStringExtra("ROOMNUMBER"));
    }

    // The recommended anchor is busy too: the next recommendation shows the anchors it lists, not
    // the first one's.
    @Test
    public void pickingABusyRecommendedAnchorShowsTheNextRecommendation() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User anna = matchAnchor("13700000001", "Anna", "1");
        ApiServer.User bella = matchAnchor("13700000002", "Bella", "1");
        fate.setBusy(anna, true);
        fate.setBusy(bella, true);
        ApiServer.User user = signInAndStart("500");
        fate.matched(user, anna);
        FateHistoryActivity history = history(1);
        click(history.findViewById(R.id.startcallCL));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RecommendAnchorDialog);
        Dialog first = ShadowDialog.getLatestDialog();
        waitFor(() -> text(first.getWindow().getDecorView(), "Bella") != null);
        tap(first.getWindow().getDecorView(), "Bella");// still busy
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Anna") != null);
        Dialog next = ShadowDialog.getLatestDialog();
        assertEquals(null, text(next.getWindow().getDecorView(), "Bella"));
        fate.setBusy(anna, false);
        tap(next.getWindow().getDecorView(), "Anna");
        assertEquals(anna.number, started(history).getStringExtra("ROOMNUMBER"));
    }

    @Test
    public void unlockingAHistoryEntryChargesItsPriceAndCallsThatAnchor() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User anna = matchAnchor("13700000001", "Anna", "1");
        ApiServer.User bella = matchAnchor("13700000002", "Bella", "1");
        ApiServer.User user = signInAndStart("500");
        fate.matched(user, anna);
        fate.matched(user, bella);
        FateHistoryActivity history = show(Robolectric.buildActivity(FateHistoryActivity.class).setup().get());
        RecyclerView top = history.findViewById(R.id.rv_top);
        waitFor(() -> top.getChildCount() == 2);
        click(top.getChildAt(1));
        Dialog unlock = waitForDialog();
        assertTrue(visibleText(unlock.getWindow().getDecorView()).contains("Unlock for 20 coins"));
        click(unlock.findViewById(R.id.tv_charge_ok));
        waitFor(() -> "480".equals(user.profile.get("balance")));
        waitFor(() -> top.getChildAt(1).isSelected());
        click(history.findViewById(R.id.startcallCL));
        Intent pull = started(history);
        assertEquals(anna.number, pull.getStringExtra("ROOMNUMBER"));
    }

    // Deleting the entry of a later, unlocked page brings the pager back to the first entry, whose
    // anchor Call then rings; going to a later page again unlocks it again.
    @Test
    public void deletingTheShownLaterEntryGoesBackToTheFirstOne() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User anna = matchAnchor("13700000001", "Anna", "1");
        ApiServer.User bella = matchAnchor("13700000002", "Bella", "1");
        ApiServer.User cara = matchAnchor("13700000003", "Cara", "1");
        ApiServer.User user = signInAndStart("500");
        fate.matched(user, anna);
        fate.matched(user, bella);
        fate.matched(user, cara);
        FateHistoryActivity history = show(history(3));
        RecyclerView top = history.findViewById(R.id.rv_top);
        RecyclerView bottom = history.findViewById(R.id.rv_bottom);
        click(top.getChildAt(1));
        click(waitForDialog().findViewById(R.id.tv_charge_ok));
        waitFor(() -> top.getChildAt(1).isSelected() && shownPage(bottom) != null && visibleText(shownPage(bottom)).contains("Bella"));
        tap(shownPage(bottom), "Delete");
        tap(waitForDialog().getWindow().getDecorView(), "Delete");
        waitFor(() -> history.mListTop.size() == 2);
        waitFor(() -> shownPage(bottom) != null && visibleText(shownPage(bottom)).contains("Cara"));
        click(history.findViewById(R.id.startcallCL));
        assertEquals(cara.number, started(history).getStringExtra("ROOMNUMBER"));
        // the entry now on the second page is unlocked again, and Call rings its anchor
        click(top.getChildAt(1));
        waitFor(() -> "460".equals(user.profile.get("balance")) && top.getChildAt(1).isSelected());
        click(history.findViewById(R.id.startcallCL));
        assertEquals(anna.number, started(history).getStringExtra("ROOMNUMBER"));
    }

    /** The page of the pager that lies whole inside it, the one the user sees; null while none does. */
    private static View shownPage(RecyclerView pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() >= 0 && page.getRight() <= pager.getWidth()) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void callingABusyAnchorFromHistoryLeadsToAnotherAnchorsRoom() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User busy = matchAnchor("13700000001", "Anna", "1");
        ApiServer.User free = matchAnchor("13700000002", "Bella", "1");
        fate.setBusy(busy, true);
        ApiServer.User user = signInAndStart("500");
        fate.matched(user, busy);
        FateHistoryActivity history = history(1);
        click(history.findViewById(R.id.startcallCL));
        Intent pull = started(history);
        assertEquals(FatePullActivity.class.getName(), pull.getComponent().getClassName());
        assertEquals(free.number, pull.getStringExtra("ROOMNUMBER"));
    }

    @Test
    public void callWithTooLittleBalanceShowsTheFakeCall() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User anchor = fate.addAnchor("13700000001", "Anna", "1", "30");
        ApiServer.User user = signInAndStart("20");
        fate.matched(user, anchor);
        FateHistoryActivity history = history(1);
        click(history.findViewById(R.id.startcallCL));
        Intent call = started(history);
        assertEquals(NewCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("Anna", ((User) call.getSerializableExtra("USERINFO")).nickname);
        // the fake call rings until the user hangs up
        Activity ringing = screen(call);
        tap(ringing, "Hang up");
        assertTrue(ringing.isFinishing());
    }

    @Test
    public void matchHistoryListsAndDeletesMatchedAnchors() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User anna = fate.addAnchor("13700000001", "Anna", "1", "30");
        ApiServer.User bella = fate.addAnchor("13700000002", "Bella", "1", "30");
        ApiServer.User user = signInAndStart("500");
        fate.matched(user, anna);
        fate.matched(user, bella);
        FateHistoryActivity history = history(2);
        assertEquals("Bella", history.mListTop.get(0).user.nickname);
        RecyclerView bottom = history.findViewById(R.id.rv_bottom);
        waitFor(() -> bottom.getChildCount() > 0);
        show(history);
        tap(bottom.getChildAt(0), "Delete");// the user thinks again first
        tap(waitForDialog().getWindow().getDecorView(), "Cancel");
        assertEquals(2, fate.history(user).size());
        tap(bottom.getChildAt(0), "Delete");
        View delete = waitForDialog().getWindow().getDecorView();
        assertTrue(visibleText(delete).contains("Delete this record?"));
        tap(delete, "Delete");
        waitFor(() -> history.mListTop.size() == 1);
        assertEquals("Anna", history.mListTop.get(0).user.nickname);
        assertEquals(1, fate.history(user).size());
        assertFalse(fate.history(user).contains(bella.id));
        tap(history, "Back");
        assertTrue(history.isFinishing());
    }

    @Test
    public void paidInviteRingsShowsTheDemoVideoThenAsksForARecharge() throws Exception {
        ApiServer.User user = signInAndStart("0");
        // the ring tone plays from an asset, which Robolectric's player needs described
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Intent push = new Intent(app, AnchorInviteReceiveActivity.class);
        push.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        push.putExtra("extraMap", "{\"nickname\":\"Anna\",\"avatar\":\"\",\"upload_cover\":\"\"}");
        AnchorInviteReceiveActivity invite = show(Robolectric.buildActivity(AnchorInviteReceiveActivity.class, push).setup().get());
        assertTrue(visibleText(invite.getWindow().getDecorView()).contains("Anna is calling you"));
        tap(invite, "Answer");
        assertEquals(View.VISIBLE, invite.findViewById(R.id.video).getVisibility());
        // the video plays from the app's bundled raw resource
        ShadowVideoView video = shadowOf((VideoView) invite.findViewById(R.id.video));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        int id = Integer.parseInt(Uri.parse(video.getVideoURIString()).getLastPathSegment());
        assertEquals("com.bratetix.commonapp:raw/fate", app.getResources().getResourceName(id));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertTrue(recharge.isShowing());
        assertTrue(visibleText(recharge.getWindow().getDecorView()).contains("Top up to answer the video call"));
        tap(recharge.getWindow().getDecorView(), "Close");
        assertTrue(invite.isFinishing());
        waitFor(() -> FateOtoApi.of(server).invitePayShown.contains(user.id));
    }

    @Test
    public void anchorStartsAMatchShowAndOpensItsRoom() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User anchor = fate.addAnchor("13700000001", "Anna", "1", "30");
        FateStartShowActivity start = startShow(anchor);
        Intent push = started(start);
        assertEquals(FatePushActivity.class.getName(), push.getComponent().getClassName());
        assertEquals(anchor.number, push.getStringExtra("ROOMNUMBER"));
        assertEquals("owt-" + anchor.number, ((RoomInfo) push.getSerializableExtra("ROOMINFO")).rtcroom);
        assertTrue(fate.hasMatchRoom(anchor));
        // Leave ends the show: the summary tells its live time, and no viewer is matched into it
        Activity show = show(Robolectric.buildActivity(FatePushActivity.class, push).setup().get());
        tap(show, app.getString(R.string.activity_fate_txt_12));
        tap(waitForDialog().getWindow().getDecorView(), app.getString(R.string.activity_fate_txt_12));
        assertTrue(visibleText(screen(started(show)).getWindow().getDecorView()).contains("0 min"));
        waitFor(() -> !fate.hasMatchRoom(anchor));
    }

    // A call pushed to the anchor while her match show waits for a viewer closes the show, and the call screen rings.
    @Test
    public void callPushedDuringTheMatchShowOpensTheCallScreen() throws Exception {
        ApiServer.User anchor = FateOtoApi.of(server).addAnchor("13700000001", "Anna", "1", "30");
        FateStartShowActivity start = startShow(anchor);
        ActivityController<FatePushActivity> show = Robolectric.buildActivity(FatePushActivity.class, started(start)).setup();
        Intent push = new Intent();
        push.putExtra("mode", "1v1");
        push.putExtra("extraMap", "{\"userid\":\"42\"}");
        new MyAliPushReceiver().onReceive(app, push);
        assertTrue(show.get().isFinishing());
        show.pause().stop().destroy();// Android closes the finished show
        Intent call = started(show.get());// the last screen started, over the show's summary
        assertEquals(PlayLiveActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("{\"userid\":\"42\"}", call.getStringExtra("extraMap"));
    }

    // An anchor who refuses the camera and microphone can tap Go live again once she allows them.
    @Test
    public void anchorWhoRefusedTheCameraStartsTheMatchShowOnceAllowed() throws Exception {
        ApiServer.User anchor = FateOtoApi.of(server).addAnchor("13700000001", "Anna", "1", "30");
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        FateStartShowActivity start = startShow(anchor);
        Intent ask = started(start);
        Intent denied = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        shadowOf(start).receiveResult(ask, Activity.RESULT_OK, denied.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        waitFor(() -> app.getString(R.string.Permission_tip_camera_audio_failure).equals(ShadowToast.getTextOfLatestToast()));
        View go = start.findViewById(R.id.tv_startshow);
        assertTrue(go.isEnabled());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);// she allows both in the settings
        click(go);
        Intent push = started(start);
        assertEquals(FatePushActivity.class.getName(), push.getComponent().getClassName());
        assertEquals(anchor.number, push.getStringExtra("ROOMNUMBER"));
    }

    @Test
    public void anchorsFloatBubbleLeadsBackToTheMatchShow() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User anchor = fate.addAnchor("13700000001", "Anna", "1", "30");
        FateStartShowActivity start = startShow(anchor);
        FatePushActivity push = Robolectric.buildActivity(FatePushActivity.class, started(start)).setup().get();
        // Android creates the bubble's service when the show binds it
        FloatPushWindowService service = Robolectric.buildService(FloatPushWindowService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatPushWindowService.class), service.onBind(null));
        click(push.findViewById(R.id.iv_float));
        idle();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // the show goes to the background behind the home screen, with the bubble over it
        assertEquals(NewHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View bubble = windows.getViews().get(windows.getViews().size() - 1);
        OtoJobsTest.dragBubble(bubble);// a drag only moves it
        click(bubble);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(FatePushActivity.class.getName(), back.getComponent().getClassName());
        // its bare intent brings back the running show, which the manifest keeps one of in the task
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK, back.resolveActivityInfo(app.getPackageManager(), 0).launchMode);
        assertFalse(push.isFinishing());
        show(push);
    }

    @Test
    public void paidFlipInTheLinkChatChargesTheFeeAndFreesTheDay() throws Exception {
        ApiServer.User anna = matchAnchor("13700000001", "Anna", "1");
        ApiServer.User user = signInAndStart("500");
        LiveRoomJobsTest.roomSocket(server, app);
        Activity pull = LiveRoomJobsTest.openRoom(started(match()), app);
        waitFor(() -> text(pull.getWindow().getDecorView(), "Anna") != null);
        tap(pull, "Flip camera");// declined first, which charges nothing
        tap(waitForDialog().getWindow().getDecorView(), "Cancel");
        tap(pull, "Flip camera");
        tap(waitForDialog().getWindow().getDecorView(), "Turn on");
        waitFor(() -> "490".equals(user.profile.get("balance")));
        waitFor(() -> DateUtil.isSameDay(System.currentTimeMillis(), SaveTipCache.getShowCameraReverseTipTime(app)));
        assertEquals(null, text(show(pull).getWindow().getDecorView(), "First top-up"));// she has recharged
        // Leave asks first, then leaves the link chat
        tap(pull, "Leave");
        View leave = waitForDialog().getWindow().getDecorView();
        assertTrue(visibleText(leave).contains("Leave the room?"));
        tap(leave, "Leave");
        assertTrue(pull.isFinishing());
        // Android closes the finished link chat and its room service; Anna's room is free for the next match
        LiveRoomJobsTest.closeOpened();
        waitFor(() -> !FateOtoApi.of(server).isBusy(anna));
        assertEquals(anna.number, started(match()).getStringExtra("ROOMNUMBER"));
    }
}
