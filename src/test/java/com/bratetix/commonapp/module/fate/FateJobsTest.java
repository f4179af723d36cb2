package com.bratetix.commonapp.module.fate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.bratetix.commonapp.AppTest;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.data.app.config.CommonDataLoader;
import com.bratetix.commonapp.module.login.login.LoginHelper;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.dialog.SaveTipCache;
import com.melsaria.rphy.pickme.widget.activity.AnchorInviteReceiveActivity;
import com.melsaria.rphy.pickme.widget.activity.NewCallActivity;
import com.melsaria.rphy.pickme.widget.activity.NewFatePullActivity;
import com.melsaria.rphy.pickme.widget.activity.NewHomeActivity;
import com.melsaria.rphy.pickme.widget.service.FloatPushWindowService;
import com.bratetix.commonapp.recommend.anchor.RecommendAnchorDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.concurrent.TimeUnit;

import apistub.ApiServer;
import lib.util.DateUtil;
import apistub.FateOtoApi;
import app.dialog.RechargeDialog;

/** Jobs 58-66 (and 7, the match show's float bubble): the match tab, matchmaking, calling an anchor, the fake calls and the match history. */
public class FateJobsTest extends AppTest {

    private ApiServer.User signInWithBalance(String balance) throws Exception {
        ApiServer.User user = server.addUser("13900000009", "Viewer", "secret9");
        user.profile.put("balance", balance);
        new LoginHelper(app).loginAccount(user.number, "secret9");
        waitFor(() -> UserCache.getInstance().validUser() && balance.equals(UserCache.getInstance().balance));
        // the remote config with its fees, as LauncherActivity loads it at every start
        new CommonDataLoader(app).load(null);
        waitFor(() -> PriceCache.getCache(app).history_money != null);
        return user;
    }

    private Intent started(Activity from) throws Exception {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** Clicks the nearest clickable view around the shown text, as a finger on it would. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        assertTrue("no " + text, view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void matchTabStartsMatchmakingWithTheChosenCamera() throws Exception {
        signInWithBalance("500");
        FateMainActivity tab = show(Robolectric.buildActivity(FateMainActivity.class).setup().get());
        tab.clickCameraView(null);
        Intent intent = started(tab);
        assertEquals(FateLianMaiActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("", intent.getStringExtra("fate_filter"));
        assertTrue(intent.getBooleanExtra("is_camera_front", false));
    }

    @Test
    public void zeroBalanceMatchShowsTheFakeMatch() throws Exception {
        ApiServer.User user = signInWithBalance("0");
        FateMainActivity tab = Robolectric.buildActivity(FateMainActivity.class).setup().get();
        tab.clickCameraView(null);
        Intent intent = started(tab);
        assertEquals(NewFatePullActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(FateOtoApi.of(server).history(user).isEmpty());
        // the fake match plays the bundled video, then the match tab asks for a recharge
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        NewFatePullActivity fake = Robolectric.buildActivity(NewFatePullActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(fake.isFinishing());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(fake.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void matchmakingJoinsAFreeAnchorsRoom() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User anchor = fate.addAnchor("13700000001", "Anna", "1", "30");
        fate.openMatchRoom(anchor);
        ApiServer.User user = signInWithBalance("500");
        Intent intent = new Intent(app, FateLianMaiActivity.class);
        intent.putExtra("fate_filter", "");
        intent.putExtra("is_camera_front", true);
        Activity match = Robolectric.buildActivity(FateLianMaiActivity.class, intent).setup().get();
        Intent pull = started(match);
        assertEquals(FatePullActivity.class.getName(), pull.getComponent().getClassName());
        assertEquals(anchor.number, pull.getStringExtra("ROOMNUMBER"));
        assertEquals(60, pull.getIntExtra("fate_free_tip_time", -1));
        assertTrue(fate.isBusy(anchor));
        assertEquals(anchor.id, fate.history(user).get(0));
    }

    @Test
    public void genderFilteredMatchChargesTheFee() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User male = fate.addAnchor("13700000001", "Adam", "1", "30");
        ApiServer.User female = fate.addAnchor("13700000002", "Bella", "0", "30");
        fate.openMatchRoom(male);
        fate.openMatchRoom(female);
        ApiServer.User user = signInWithBalance("500");
        FateMainActivity tab = show(Robolectric.buildActivity(FateMainActivity.class).setup().get());
        tap(tab.getWindow().getDecorView(), "Filter");
        Dialog gender = ShadowDialog.getLatestDialog();
        gender.findViewById(R.id.rl_female).performClick();
        gender.findViewById(R.id.tv_ok).performClick();
        // the match tab tells the fee and the user agrees to pay it
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(visibleText(pay.getWindow().getDecorView()).toString().contains("10"));
        pay.findViewById(R.id.tv_charge_ok).performClick();
        tap(tab.getWindow().getDecorView(), "Start matching");
        Activity match = Robolectric.buildActivity(FateLianMaiActivity.class, started(tab)).setup().get();
        Intent pull = started(match);
        assertEquals(female.number, pull.getStringExtra("ROOMNUMBER"));
        assertEquals("490", user.profile.get("balance"));
        assertFalse(fate.isBusy(male));
    }

    @Test
    public void callingABusyAnchorWhenNoOneIsFreeShowsTheRecommendation() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User anna = fate.addAnchor("13700000001", "Anna", "1", "30");
        ApiServer.User bella = fate.addAnchor("13700000002", "Bella", "1", "30");
        fate.openMatchRoom(anna);
        fate.openMatchRoom(bella);
        fate.setBusy(anna, true);
        fate.setBusy(bella, true);
        ApiServer.User user = signInWithBalance("500");
        fate.matched(user, anna);
        FateHistoryActivity history = Robolectric.buildActivity(FateHistoryActivity.class).setup().get();
        waitFor(() -> history.mListTop.size() == 1);
        history.findViewById(R.id.startcallCL).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RecommendAnchorDialog);
        Dialog recommend = ShadowDialog.getLatestDialog();
        waitFor(() -> find(recommend.getWindow().getDecorView(), "Bella") != null);
        assertEquals(null, find(recommend.getWindow().getDecorView(), "Anna"));
        // Bella's call ends, and the user picks her
        fate.setBusy(bella, false);
        tap(recommend.getWindow().getDecorView(), "Bella");
        Intent pull = started(history);
        assertEquals(FatePullActivity.class.getName(), pull.getComponent().getClassName());
        assertEquals(bella.number, pull.getStringExtra("ROOMNUMBER"));
    }

    @Test
    public void unlockingAHistoryEntryChargesItsPriceAndCallsThatAnchor() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User anna = fate.addAnchor("13700000001", "Anna", "1", "30");
        ApiServer.User bella = fate.addAnchor("13700000002", "Bella", "1", "30");
        fate.openMatchRoom(anna);
        fate.openMatchRoom(bella);
        ApiServer.User user = signInWithBalance("500");
        fate.matched(user, anna);
        fate.matched(user, bella);
        FateHistoryActivity history = show(Robolectric.buildActivity(FateHistoryActivity.class).setup().get());
        RecyclerView top = history.findViewById(R.id.rv_top);
        waitFor(() -> top.getChildCount() == 2);
        top.getChildAt(1).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(visibleText(unlock.getWindow().getDecorView()).contains("Unlock for 20 coins"));
        unlock.findViewById(R.id.tv_charge_ok).performClick();
        waitFor(() -> "480".equals(user.profile.get("balance")));
        waitFor(() -> history.mListTop.get(1).selected);
        history.findViewById(R.id.startcallCL).performClick();
        Intent pull = started(history);
        assertEquals(anna.number, pull.getStringExtra("ROOMNUMBER"));
    }

    @Test
    public void callingABusyAnchorFromHistoryLeadsToAnotherAnchorsRoom() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User busy = fate.addAnchor("13700000001", "Anna", "1", "30");
        ApiServer.User free = fate.addAnchor("13700000002", "Bella", "1", "30");
        fate.openMatchRoom(busy);
        fate.openMatchRoom(free);
        fate.setBusy(busy, true);
        ApiServer.User user = signInWithBalance("500");
        fate.matched(user, busy);
        FateHistoryActivity history = Robolectric.buildActivity(FateHistoryActivity.class).setup().get();
        waitFor(() -> history.mListTop.size() == 1);
        history.findViewById(R.id.startcallCL).performClick();
        Intent pull = started(history);
        assertEquals(FatePullActivity.class.getName(), pull.getComponent().getClassName());
        assertEquals(free.number, pull.getStringExtra("ROOMNUMBER"));
    }

    @Test
    public void callWithTooLittleBalanceShowsTheFakeCall() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User anchor = fate.addAnchor("13700000001", "Anna", "1", "30");
        ApiServer.User user = signInWithBalance("20");
        fate.matched(user, anchor);
        FateHistoryActivity history = Robolectric.buildActivity(FateHistoryActivity.class).setup().get();
        waitFor(() -> history.mListTop.size() == 1);
        history.findViewById(R.id.startcallCL).performClick();
        Intent call = started(history);
        assertEquals(NewCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("Anna", ((User) call.getSerializableExtra("USERINFO")).nickname);
    }

    @Test
    public void matchHistoryListsAndDeletesMatchedAnchors() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User anna = fate.addAnchor("13700000001", "Anna", "1", "30");
        ApiServer.User bella = fate.addAnchor("13700000002", "Bella", "1", "30");
        ApiServer.User user = signInWithBalance("500");
        fate.matched(user, anna);
        fate.matched(user, bella);
        FateHistoryActivity history = Robolectric.buildActivity(FateHistoryActivity.class).setup().get();
        waitFor(() -> history.mListTop.size() == 2);
        assertEquals("Bella", history.mListTop.get(0).user.nickname);
        RecyclerView bottom = history.findViewById(R.id.rv_bottom);
        waitFor(() -> bottom.getChildCount() > 0);
        bottom.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        waitFor(() -> history.mListTop.size() == 1);
        assertEquals("Anna", history.mListTop.get(0).user.nickname);
        assertEquals(1, fate.history(user).size());
        assertFalse(fate.history(user).contains(bella.id));
    }

    @Test
    public void paidInviteRingsShowsTheDemoVideoThenAsksForARecharge() throws Exception {
        ApiServer.User user = signInWithBalance("0");
        // the ring tone plays from an asset, which Robolectric's player needs described
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Intent push = new Intent(app, AnchorInviteReceiveActivity.class);
        push.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        push.putExtra("extraMap", "{\"nickname\":\"Anna\",\"avatar\":\"\",\"upload_cover\":\"\"}");
        AnchorInviteReceiveActivity invite = show(Robolectric.buildActivity(AnchorInviteReceiveActivity.class, push).setup().get());
        assertTrue(visibleText(invite.getWindow().getDecorView()).contains("Anna is calling you"));
        waitFor(() -> FateOtoApi.of(server).invitePayShown.contains(user.id));
        invite.findViewById(R.id.iv_jietong).performClick();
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
        recharge.findViewById(R.id.iv_cancel).performClick();
        assertTrue(invite.isFinishing());
    }

    @Test
    public void anchorStartsAMatchShowAndOpensItsRoom() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User anchor = fate.addAnchor("13700000001", "Anna", "1", "30");
        new LoginHelper(app).loginAccount(anchor.number, "pw13700000001");
        waitFor(() -> UserCache.getInstance().validUser() && anchor.number.equals(UserCache.getInstance().usernumber));
        FateStartShowActivity start = Robolectric.buildActivity(FateStartShowActivity.class).setup().get();
        start.clickStartShow(null);
        Intent push = started(start);
        assertEquals(FatePushActivity.class.getName(), push.getComponent().getClassName());
        assertEquals(anchor.number, push.getStringExtra("ROOMNUMBER"));
        assertEquals("owt-" + anchor.number, ((RoomInfo) push.getSerializableExtra("ROOMINFO")).rtcroom);
        assertTrue(fate.hasMatchRoom(anchor));
    }

    @Test
    public void anchorsFloatBubbleLeadsBackToTheMatchShow() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User anchor = fate.addAnchor("13700000001", "Anna", "1", "30");
        new LoginHelper(app).loginAccount(anchor.number, "pw13700000001");
        waitFor(() -> UserCache.getInstance().validUser() && anchor.number.equals(UserCache.getInstance().usernumber));
        FateStartShowActivity start = Robolectric.buildActivity(FateStartShowActivity.class).setup().get();
        start.clickStartShow(null);
        FatePushActivity push = Robolectric.buildActivity(FatePushActivity.class, started(start)).setup().get();
        // Android creates the bubble's service when the show binds it
        FloatPushWindowService service = Robolectric.buildService(FloatPushWindowService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatPushWindowService.class), service.onBind(null));
        push.findViewById(R.id.iv_float).performClick();
        idle();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // the show goes to the background behind the home screen, with the bubble over it
        assertEquals(NewHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View bubble = windows.getViews().get(windows.getViews().size() - 1);
        bubble.performClick();
        assertEquals(FatePushActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidFlipInTheLinkChatChargesTheFeeAndFreesTheDay() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User anchor = fate.addAnchor("13700000001", "Anna", "1", "30");
        fate.openMatchRoom(anchor);
        ApiServer.User user = signInWithBalance("500");
        Intent intent = new Intent(app, FateLianMaiActivity.class);
        intent.putExtra("fate_filter", "");
        intent.putExtra("is_camera_front", true);
        Activity match = Robolectric.buildActivity(FateLianMaiActivity.class, intent).setup().get();
        FatePullActivity pull = Robolectric.buildActivity(FatePullActivity.class, started(match)).setup().get();
        pull.clickCameraReverse();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        waitFor(() -> "490".equals(user.profile.get("balance")));
        waitFor(() -> DateUtil.isSameDay(System.currentTimeMillis(), SaveTipCache.getShowCameraReverseTipTime(app)));
    }
}
