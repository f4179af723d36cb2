package com.bratetix.commonapp.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratetix.commonapp.AppTest;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.AppService;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.launcher.launch.LauncherActivity;
import com.bratetix.commonapp.module.message.activity.RoomMessageActivity;
import com.bratetix.commonapp.module.message.chat.RoomChatActivity;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.audio.dialog.OrderPaiSuccessDialog;
import com.bratetix.commonapp.module.room.viewer.audio.AudioPullActivity;
import com.bratetix.commonapp.module.room.pwdroom.PasswordEntryActivity;
import com.bratetix.commonapp.navigation.screen.RoomSettingActivity;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.widget.activity.share.ShareChooseActivity;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.smack.socket.ChatBody;
import com.bratetix.smack.socket.ChatMessage;
import com.bratetix.smack.xml.UserInfoXML;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.Gson;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;
import apistub.DiscoveryApi;
import apistub.DynamicApi;
import apistub.FateOtoApi;
import apistub.MessageApi;
import apistub.PersonalApi;
import apistub.RoomApi;
import apistub.RoomSocket;
import lib.util.gzip.GzipUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocketListener;
import okio.ByteString;

/** Section 4 of jobs.md: the live-room viewer. */
public class LiveRoomJobsTest extends AppTest {

    private static final List<Object> OPENED = new ArrayList<>();
    private final List<ActivityController<WatchLiveActivity>> entered = new ArrayList<>();

    // Job 34: a room from a list opens through WatchLiveActivity, which loads the room info and
    // routes by type. A plain room is taken as a voice room, whose viewer screen (AudioPullActivity)
    // takes the viewer into the anchor's room.
    @Test
    public void enterRoomLoadsRoomInfoAndRoutesByType() throws Exception {
        ApiServer.User viewer = signIn();
        ApiServer.User anchor = anchor();
        RoomSocket socket = roomSocket(server, app);
        WatchLiveActivity watch = enter(anchor);
        Intent next = started(watch);
        assertEquals(AudioPullActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(anchor.number, next.getStringExtra("ROOMNUMBER"));
        assertEquals("Anchor", ((RoomInfo) next.getSerializableExtra("ROOMINFO")).username);
        waitFor(watch::isFinishing);
        Activity room = openRoom(next, app);
        waitFor(() -> socket.members(anchor.number).contains(viewer.id));
        assertTrue(visibleText(show(room).getWindow().getDecorView()).contains("Room of Anchor"));
    }

    // Job 34: a viewer kicked from the room is refused; a password room asks for the password,
    // whose Close closes that screen.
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
        Activity pwd = screen(next);
        tap(pwd, app.getString(R.string.ui_close));
        waitFor(pwd::isFinishing);
    }

    // Jobs 46 and 49: the anchor starts a paid show under a tag; the viewers already in and those
    // who come later are asked to pay it; the pay room shows her price; without the balance the
    // viewer can't enter, with it the entry goes on to her voice room; her page's Live badge leads
    // to the room too.
    @Test
    public void payRoomEntryNeedsTheBalance() throws Exception {
        ApiServer.User anchor = anchor();
        anchor.profile.put("shoufei_price", "100");// her price, kept from her charge settings
        RoomApi.of(server).addLiveTag("3", "Music");
        RoomSocket socket = roomSocket(server, app);
        ApiServer.User eve = server.addUser("13800000005", "Eve", "secret5");
        eve.profile.put("balance", "100");
        Peer early = new Peer(socket, eve, anchor.number);// in her room before the show
        signIn(anchor, "secret2");
        Activity start = open("STARTSHOWACTIVITY", null);
        TextView paid = text(start.getWindow().getDecorView(), app.getString(R.string.ui_paid));
        Object unpaid = paid.getCompoundDrawablesRelative()[0].getCurrent().getConstantState();
        tap(start, app.getString(R.string.ui_paid));
        assertNotSame(unpaid, paid.getCompoundDrawablesRelative()[0].getCurrent().getConstantState());// its dot shows it on
        click(start.findViewById(R.id.tv_addtag_startview));
        ListView tags = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        waitFor(() -> tags.getCount() == 1);
        clickItem(tags, 0);
        click(start.findViewById(R.id.tv_startshow_startview));
        openRoom(started(Robolectric.buildActivity(PlayLiveActivity.class, started(start)).setup().get()), app);
        waitFor(() -> !RoomApi.of(server).room(anchor).showId.isEmpty());
        waitFor(() -> early.got("\"beginShowPayMode\",\"money\":\"100\""));
        early.send("agree_pay_this_show");
        waitFor(() -> early.got("showPaySuccess"));
        assertEquals("0", eve.profile.get("balance"));
        Peer late = kim(socket, anchor);
        waitFor(() -> late.got("\"beginShowPayMode\",\"money\":\"100\""));
        early.close();
        late.close();
        closeOpened();// her show goes on from her device; this one is the viewer's from here
        ApiServer.User viewer = signIn();
        WatchLiveActivity watch = enter(anchor);
        Dialog tip = waitForDialog();
        assertTrue(((TextView) tip.findViewById(R.id.tv_content)).getText().toString().contains("100"));
        click(tip.findViewById(R.id.tv_confirm));
        waitFor(() -> watch.isFinishing() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.payroom_price_tip_nomoney), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(watch).getNextStartedActivity());

        viewer.profile.put("balance", "150");
        signIn(viewer, "secret1");
        waitFor(() -> "150".equals(UserCache.getInstance().getCache().balance));
        WatchLiveActivity again = enter(anchor);
        click(waitForDialog().findViewById(R.id.tv_confirm));
        Intent next = started(again);
        assertEquals(AudioPullActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(anchor.number, next.getStringExtra("ROOMNUMBER"));
        Intent her = new Intent();
        her.putExtra("USERID", anchor.id);
        Activity page = open("USERINFOACTIVITY", her);
        waitFor(() -> text(page.getWindow().getDecorView(), app.getString(R.string.ui_live)) != null);
        tap(page, app.getString(R.string.ui_live));
        Intent room = started(page);
        assertEquals(WatchLiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(anchor.number, room.getStringExtra("ROOMNUMBER"));
    }

    // Job 37: a gift sent from the anchor's page panel is paid from the sender's balance and earns
    // the anchor points; without the coins it is refused and the balance stays.
    @Test
    public void sendGiftPaysFromBalance() throws Exception {
        ApiServer.User viewer = signIn();
        viewer.profile.put("balance", "100");
        ApiServer.User anchor = anchor();
        RoomApi.of(server).addGift("7", "Rose", "Hot", 30);
        TextView send = roseToSend(anchor);
        assertNull(text(send.getRootView(), app.getString(R.string.gift_panel_redpack)));// the page sends no red packets
        click(send);
        waitFor(() -> "70".equals(viewer.profile.get("balance")) && text(send.getRootView(), app.getString(R.string.gift_panel_balance, "70")) != null);
        click(send);
        waitFor(() -> text(send.getRootView(), app.getString(R.string.gift_panel_balance, "40")) != null);
        assertEquals("60", anchor.profile.get("ticket"));

        tap(send.getRootView(), "x1");// ten roses
        click(send);
        waitFor(() -> "Not enough coins".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("40", viewer.profile.get("balance"));
        assertEquals("40", UserCache.getInstance().getCache().balance);
    }

    // Job 37: a room's gift panel lists the server's gift catalogue; a tap above the open panel
    // closes it, and the room's buttons and messages come back.
    @Test
    public void giftPanelListsTheCatalogue() throws Exception {
        ApiServer.User anchor = signIn();
        RoomApi.of(server).addGift("7", "Rose", "Hot", 30);
        RoomApi.of(server).addGift("8", "Yacht", "Luxury", 500);
        AudioPullActivity screen = voiceShow(roomSocket(server, app), anchor);
        View room = screen.getWindow().getDecorView();
        clickText(room, app.getString(R.string.room_icon_gift));
        RoomGiftRL panel = views(room, RoomGiftRL.class).get(0);
        waitFor(() -> visibleText(panel).containsAll(Arrays.asList("Rose", "Yacht")));
        int[] top = new int[2];
        panel.getChildAt(0).getLocationInWindow(top);
        touch(room, room.getWidth() / 2f, top[1] - 20);
        waitFor(() -> !panel.isShowing() && onScreen(room.findViewById(R.id.bottomIconView), app.getString(R.string.room_icon_gift)));
        assertTrue(room.findViewById(R.id.roomMsgRL).isShown());
        show(screen);
    }

    // Job 36: in the video room of a video that she collected, a viewer sends its author a rose:
    // a finger on the open gift panel's Send sends it, and the panel shows what is left. An empty
    // comment is answered and not sent.
    @Test
    public void videoRoomGiftIsSentWithTheFinger() throws Exception {
        ApiServer.User me = signInWithBalance("80");
        ApiServer.User ann = server.addUser("13800000002", "Ann", "pw2");
        RoomApi.of(server).addGift("7", "Rose", "Hot", 30);
        DynamicApi.Post post = DynamicApi.of(server).addPost(ann, "Dance clip", "vod1", null);
        post.collectors.add(me.id);
        Activity list = open(PageRegistry.MY_DYNAMIC_ACTIVITY, new Intent().putExtra("MODE", 4));
        waitFor(() -> row(list.getWindow().getDecorView(), "Dance clip") != null);
        click(row(list.getWindow().getDecorView(), "Dance clip"));
        Activity room = next(next(list));
        View panel = views(room.getWindow().getDecorView(), RoomGiftRL.class).get(0);
        waitFor(() -> text(room.getWindow().getDecorView(), "Ann") != null);
        View mobile = waitForDialog().getWindow().getDecorView();// off Wi-Fi, the room asks first
        assertEquals(Arrays.asList(app.getString(R.string.wifistatus_tip), "Yes", "No"), visibleText(mobile));
        tap(mobile, "Yes");
        click(room.findViewById(R.id.tv_publish));// Post with nothing typed
        waitFor(() -> app.getString(R.string.comment_empty).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(post.comments.isEmpty());
        click(room.findViewById(R.id.iv_gift));
        waitFor(() -> text(panel, "Rose") != null);
        touch((View) text(panel, "Rose").getParent());
        touch(text(panel, app.getString(R.string.gift_panel_send)));
        waitFor(() -> text(panel, app.getString(R.string.gift_panel_balance, "50")) != null);
        assertEquals("30", ann.profile.get("ticket"));
        show(room);
    }

    // Job 47: sharing a room to WhatsApp hands its text, with my invite code, to WhatsApp; the
    // share is then reported.
    @Test
    public void shareRoomReportsTheSharedRoom() throws Exception {
        ApiServer.User viewer = signIn();
        ApiServer.User anchor = anchor();
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", anchor.number);
        intent.putExtra("NICKNAME", anchor.nickname);
        intent.putExtra("SHOWTITLE", "Evening show");
        intent.putExtra("MODE", 2);
        Activity panel = open("SHARECHOOSEACTIVITY", intent);
        assertEquals(ShareChooseActivity.class, panel.getClass());
        click(panel.findViewById(R.id.whatsappLL));
        Intent send = shadowOf(panel).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Anchor is live: Evening show"));
        assertTrue(text, text.endsWith("&inviteCode=" + viewer.number));// my own code, the invite page unopened
        waitFor(() -> RoomApi.of(server).shares.contains(viewer.id + ":" + anchor.number));
        waitFor(panel::isFinishing);
        assertEquals(app.getString(R.string.share_ok), ShadowToast.getTextOfLatestToast());
    }

    // Job 35: in the anchor's voice room a viewer asks for a seat; the anchor accepts from the
    // queue and the viewer sits on the seat asked for. The closed gift panel, whose receivers
    // grow with the seats, stays out of sight below the room's buttons. The anchor mutes that
    // seat from its menu, then takes the viewer off the mic: the seat is free, not locked.
    @Test
    public void voiceRoomViewerTakesASeat() throws Exception {
        ApiServer.User anchor = signIn();
        RoomSocket socket = roomSocket(server, app);
        AudioPullActivity screen = voiceShow(socket, anchor);
        View room = screen.getWindow().getDecorView();
        ApiServer.User kim = server.addUser("13800000003", "Kim", "secret3");
        Peer peer = new Peer(socket, kim, anchor.number);
        peer.send("microom_apply", "from_usernumber", kim.number, "from_nickname", kim.nickname, "pos", "2");
        accept(room, "Kim");
        waitFor(() -> kim.id.equals(socket.seat(anchor.number, 2)));
        waitFor(() -> visibleText(room).contains("Kim"));
        View gifts = views(room, RoomGiftRL.class).get(0);
        assertFalse(onScreen(gifts, "Tester") || onScreen(gifts, "Kim"));
        show(screen);
        tap(room.findViewById(R.id.audioAUserView), app.getString(R.string.ui_seat_3));// Kim's seat
        pick(waitForDialog(), app.getString(R.string.maiwei_mute));
        waitFor(() -> peer.got("microom_mute"));
        waitFor(() -> visibleText(room.findViewById(R.id.audioAUserView)).contains(app.getString(R.string.audio_seat_muted)));
        show(screen);
        tap(room.findViewById(R.id.audioAUserView), app.getString(R.string.ui_seat_3));
        pick(waitForDialog(), app.getString(R.string.maiwei_kick));
        waitFor(() -> socket.seat(anchor.number, 2) == null && !visibleText(room.findViewById(R.id.audioAUserView)).contains("Kim"));
        waitFor(() -> !peer.frames.stream().filter(f -> f.contains("microom_status")).reduce((a, b) -> b).get().contains("Kim"));
        assertFalse(peer.got("microom_lock"));// the seat stays open
        peer.close();
    }

    // Job 38: public chat in the voice room goes both ways over the room socket, joined with the
    // user's session. An empty line is answered and not sent.
    @Test
    public void voiceRoomPublicChat() throws Exception {
        ApiServer.User anchor = signIn();
        RoomSocket socket = roomSocket(server, app);
        AudioPullActivity screen = voiceShow(socket, anchor);
        View room = screen.getWindow().getDecorView();
        Peer peer = kim(socket, anchor);
        peer.send("sendMessage", "to", "ALL", "msg", "Hi host");
        waitFor(() -> socket.said.contains(anchor.number + ":" + peer.user.id + ":Hi host") && onScreen(room.findViewById(R.id.roomMsgRL), "Hi host"));
        clickText(room.findViewById(R.id.bottomIconView), app.getString(R.string.room_icon_edit));
        View bar = room.findViewById(R.id.roomEditView);
        waitFor(() -> onScreen(bar, app.getString(R.string.room_edit_send)));
        tap(bar, app.getString(R.string.room_edit_send));// nothing typed
        waitFor(() -> app.getString(R.string.room_edit_empty).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList(anchor.number + ":" + peer.user.id + ":Hi host"), socket.said);
        peer.send("sendMessage", "to", "ALL", "msg", "Hello <{user}>");// text like an emoji marker that holds no code
        waitFor(() -> onScreen(room.findViewById(R.id.roomMsgRL), "Hello <{user}>"));
        EditText input = views(room, EditText.class).get(0);
        input.setText("Welcome Kim");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> socket.said.contains(anchor.number + ":" + anchor.id + ":Welcome Kim"));
        waitFor(() -> peer.got("Welcome Kim"));
        waitFor(() -> onScreen(room.findViewById(R.id.roomMsgRL), "Welcome Kim"));
        show(screen);
        peer.close();
    }

    // Job 35: the anchor makes the voice room a radio room from its settings; its seats show, a
    // viewer asks for one and is seated, and the anchor mutes that seat from its menu.
    @Test
    public void radioRoomSeatsAreTapped() throws Exception {
        ApiServer.User anchor = signIn();
        RoomSocket socket = roomSocket(server, app);
        AudioPullActivity screen = show(voiceShow(socket, anchor));
        tap(screen, app.getString(R.string.ui_settings));
        Activity settings = screen(started(screen));
        tap(settings, app.getString(R.string.room_type_fm));
        tap(settings, app.getString(R.string.nav_form_submit));
        View seats = screen.findViewById(R.id.shouhuModeView);
        waitFor(seats::isShown);
        Peer peer = kim(socket, anchor);
        peer.send("microom_apply", "from_usernumber", peer.user.number, "from_nickname", peer.user.nickname, "pos", "2");
        accept(screen.getWindow().getDecorView(), "Kim");
        waitFor(() -> visibleText(seats).contains("Kim"));
        show(screen);
        assertFalse(visibleText(seats).contains(app.getString(R.string.audio_seat_muted)));
        tap(seats, app.getString(R.string.ui_seat_3));// Kim's seat
        pick(waitForDialog(), app.getString(R.string.maiwei_mute));
        waitFor(() -> peer.got("microom_mute"));
        waitFor(() -> visibleText(seats).contains(app.getString(R.string.audio_seat_muted)));
        show(screen);
        peer.close();
    }

    // Job 39: the anchor sends a red packet of random shares from the gift panel (a first try for
    // more than the balance is refused); the room shows it below its header, whose Views stays in
    // reach; the other side grabs a share and the anchor the rest (what she got closes by its
    // Close). The other side's packet of equal shares shows too, and the anchor grabs a share of it.
    @Test
    public void redPacketIsGrabbed() throws Exception {
        ApiServer.User anchor = signInWithBalance("500");
        RoomSocket socket = roomSocket(server, app);
        socket.random.setSeed(39);// its shares are random, and this seed does not split them evenly
        AudioPullActivity screen = voiceShow(socket, anchor);
        View room = screen.getWindow().getDecorView();
        ApiServer.User kim = server.addUser("13800000003", "Kim", "secret3");
        kim.profile.put("balance", "100");
        Peer peer = new Peer(socket, kim, anchor.number);
        clickText(room, app.getString(R.string.room_icon_gift));
        clickText(room, app.getString(R.string.gift_panel_redpack));
        View panel = room.findViewById(R.id.faHongBaoRL);
        List<EditText> fields = views(panel, EditText.class);
        fields.get(0).setText("2");
        fields.get(1).setText("600");
        clickText(panel, app.getString(R.string.redpack_send));
        assertEquals(app.getString(R.string.redpack_balance_low), ShadowToast.getTextOfLatestToast());
        fields.get(1).setText("100");
        clickText(panel, app.getString(R.string.redpack_send));
        waitFor(() -> "400".equals(anchor.profile.get("balance")) && peer.got("HBF"));
        String hbf = peer.frames.stream().filter(f -> f.contains("HBF")).findFirst().get();
        String uuid = hbf.replaceAll(".*uuid\\\\\":\\\\\"([^\\\\]+).*", "$1");
        peer.send("hongbao", "action", "qiang", "par1", uuid, "par2", "share", "par3", "", "par4", "");
        waitFor(() -> !"100".equals(kim.profile.get("balance")));
        long share = Long.parseLong(kim.profile.get("balance")) - 100;
        assertTrue(share >= 1 && share != 50);
        View packs = room.findViewById(R.id.redpackFL);
        waitFor(() -> text(packs, "Tester") != null);
        show(screen);
        RoomGiftRL gifts = views(room, RoomGiftRL.class).get(0);
        touch(room.findViewById(R.id.viewnumLL));// a tap above the open gift panel closes it
        waitFor(() -> !gifts.isShowing());
        touch(room.findViewById(R.id.viewnumLL));
        waitFor(() -> onScreen(room.findViewById(R.id.roomUserListRL), "Kim"));
        screen.onBackPressed();
        click((View) text(packs, "Tester").getParent());
        waitFor(() -> String.valueOf(500 - share).equals(anchor.profile.get("balance")));
        waitFor(() -> text(waitForDialog().getWindow().getDecorView(), "You got " + (100 - share)) != null);
        Dialog got = ShadowDialog.getLatestDialog();
        tap(got.getWindow().getDecorView(), app.getString(R.string.ui_close));
        assertFalse(got.isShowing());

        peer.send("hongbao", "action", "fa", "par1", "2", "par2", "0", "par3", "60", "par4", "Cheers");
        waitFor(() -> text(packs, "Kim") != null);
        click((View) text(packs, "Kim").getParent());
        waitFor(() -> String.valueOf(530 - share).equals(anchor.profile.get("balance")) && String.valueOf(40 + share).equals(kim.profile.get("balance")));
        waitFor(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "You got 30") != null);
        peer.close();
    }

    // Job 37: the other side sends the anchor a gift in the room; its coins move and the room
    // shows it in a banner below the room's header, whose texts stay readable, and whose points
    // are the anchor's total (500 earned before and cashed out, shown on entry, and the gift's 60).
    @Test
    public void giftInVoiceRoomMovesCoins() throws Exception {
        ApiServer.User anchor = signIn();
        anchor.profile.put("total_ticket", "500");
        RoomApi.of(server).addGift("7", "Rose", "Hot", 30);
        RoomSocket socket = roomSocket(server, app);
        AudioPullActivity room = voiceShow(socket, anchor);
        assertTrue(onScreen(room.findViewById(R.id.pointLL), "500"));
        ApiServer.User kim = server.addUser("13800000003", "Kim", "secret3");
        kim.profile.put("balance", "100");
        Peer peer = new Peer(socket, kim, anchor.number);
        peer.send("sendGift", "giftid", "7", "giftnum", "2", "touserid", anchor.id, "fromuserid", kim.id);
        waitFor(() -> "40".equals(kim.profile.get("balance")) && "60".equals(anchor.profile.get("ticket")));
        waitFor(() -> peer.got("SGG,|7.png,|2,|" + anchor.id));
        View banners = room.findViewById(R.id.showingGiftRL);
        waitFor(() -> visibleText(banners).contains("Kim") && onScreen(room.findViewById(R.id.pointLL), "560"));
        show(room);
        Rect banner = new Rect();
        Rect header = new Rect();
        banners.getGlobalVisibleRect(banner);
        for (int id : new int[]{R.id.tv_roomname, R.id.tv_roomnumber, R.id.viewnumLL, R.id.pointLL, R.id.tv_room_type, R.id.room_profileRL}) {
            assertTrue(room.findViewById(id).getGlobalVisibleRect(header));
            assertFalse(Rect.intersects(banner, header));
        }
        peer.send("sendGift", "giftid", "7", "giftnum", "2", "touserid", anchor.id, "fromuserid", kim.id);
        waitFor(() -> peer.got("sendGiftFail"));
        assertEquals("40", kim.profile.get("balance"));
        peer.close();
    }

    // Job 43: the room's contribution rank lists who gave the anchor the most.
    @Test
    public void roomRankListsTopGivers() throws Exception {
        ApiServer.User viewer = signIn();
        viewer.profile.put("balance", "100");
        ApiServer.User anchor = anchor();
        RoomApi.of(server).addGift("7", "Rose", "Hot", 30);
        TextView send = roseToSend(anchor);
        click(send);
        click(send);
        waitFor(() -> "60".equals(anchor.profile.get("ticket")));
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", anchor.number);
        intent.putExtra("USERID", anchor.id);
        Activity rank = open("ROOMRANKACTIVITY", intent);
        waitFor(() -> visibleText(rank.getWindow().getDecorView()).contains("Tester"));
        show(rank);
    }

    // Job 44: the anchor's kicked-out list shows the user, and taking them off lets them back in.
    // The room's Share opens the share panel for the room; its Settings, the room's settings (and
    // Edit order, which the order room alone shows, is not there).
    @Test
    public void anchorListsKickedUsersAndLetsThemBack() throws Exception {
        ApiServer.User anchor = signIn();
        ApiServer.User viewer = server.addUser("13800000003", "Kim", "secret3");
        RoomApi.Room room = RoomApi.of(server).room(anchor);
        room.kicked.add(viewer.number);
        AudioPullActivity screen = show(voiceShow(roomSocket(server, app), anchor));
        assertNull(text(screen.getWindow().getDecorView(), app.getString(R.string.ui_edit_order)));
        tap(screen, app.getString(R.string.ui_share));
        Activity share = screen(started(screen));
        assertEquals(ShareChooseActivity.class, share.getClass());
        assertEquals(anchor.number, share.getIntent().getStringExtra("ROOMNUMBER"));
        tap(screen, app.getString(R.string.ui_settings));
        Activity settings = screen(started(screen));
        assertEquals(RoomSettingActivity.class, settings.getClass());
        tap(settings, app.getString(R.string.room_setting_blacklist));
        View panel = screen.findViewById(R.id.blackUserRL);
        waitFor(() -> visibleText(panel).contains("Kim"));
        tap(panel, app.getString(R.string.room_black_remove));
        waitFor(room.kicked::isEmpty);
    }

    // Job 57: the anchor edits the room title from the voice room's settings (a typo put right)
    // and takes its password off; the room socket passes both to the room, the room shows the
    // title, and the room no longer asks for a password.
    @Test
    public void anchorChangesRoomTitle() throws Exception {
        ApiServer.User anchor = signIn();
        RoomApi.of(server).room(anchor).pwd = "1234";
        RoomSocket socket = roomSocket(server, app);
        AudioPullActivity room = voiceShow(socket, anchor);
        Peer peer = kim(socket, anchor);
        click(room.findViewById(R.id.iv_setting));
        Intent settings = started(room);
        assertTrue(settings.getBooleanExtra("ROOM_HAS_PWD", false));
        ActivityController<RoomSettingActivity> setting = Robolectric.buildActivity(RoomSettingActivity.class, settings).setup();
        assertTrue(((RadioButton) text(show(setting.get()).getWindow().getDecorView(), app.getString(R.string.room_type_normal))).isChecked());// a new room is normal
        for (String title : new String[]{"Jazz nite", "Jazz night"}) {
            clickText(show(setting.get()).getWindow().getDecorView(), setting.get().getIntent().getStringExtra("SHOWTITLE"));
            Activity edit = next(setting.get());
            views(edit.getWindow().getDecorView(), EditText.class).get(0).setText(title);
            clickText(edit.getWindow().getDecorView(), app.getString(R.string.nav_form_submit));
            setting.newIntent(started(edit));// Android hands it to the settings screen on top
        }
        clickText(show(setting.get()).getWindow().getDecorView(), app.getString(R.string.room_setting_pwd));
        clickText(setting.get().getWindow().getDecorView(), app.getString(R.string.nav_form_submit));
        waitFor(() -> peer.got("Jazz night") && peer.got("\"pwdstatus\":\"-1\""));
        waitFor(() -> visibleText(room.getWindow().getDecorView()).contains("Jazz night"));
        assertEquals("", RoomApi.of(server).room(anchor).pwd);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));// she comes back a moment later (a quick second tap is dropped)
        click(room.findViewById(R.id.iv_setting));
        assertFalse(started(room).getBooleanExtra("ROOM_HAS_PWD", true));
        peer.close();
    }

    // Jobs 69, 70, 72 and 74: a viewer's video call from the anchor's profile rings the anchor's
    // room; the anchor agrees, the first minute is charged, and the viewer's hang-up reaches the
    // anchor; the rating page then shows the call's time and cost, takes the score (a slip put
    // right), and the call records list the call.
    @Test
    public void oneToOneCallIsAgreedChargedAndHungUp() throws Exception {
        ApiServer.User viewer = signInWithBalance("500");
        ApiServer.User anchor = FateOtoApi.of(server).addAnchor("13700000001", "Anna", "0", "30");
        FateOtoApi.of(server).addAnchor("13700000002", "Bella", "0", "40");
        RoomApi.of(server).room(anchor);
        RoomSocket socket = roomSocket(server, app);
        Peer anna = new Peer(socket, anchor, anchor.number);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());// the ring tone plays
        Intent intent = new Intent();
        intent.putExtra("USERID", anchor.id);
        Activity profile = open("USERINFOACTIVITY", intent);
        waitFor(() -> visibleText(profile.getWindow().getDecorView()).contains("Anna"));
        click(profile.findViewById(R.id.startcallLL));
        ActivityController<WatchLiveActivity> entry = Robolectric.buildActivity(WatchLiveActivity.class, started(profile));
        entered.add(entry);
        Activity call = openRoom(started(entry.setup().get()), app);
        waitFor(() -> anna.got("\"onetoone_user\":\"" + viewer.id));
        anna.send("onetoone_agree", "status", "1");
        waitFor(() -> "470".equals(viewer.profile.get("balance")) && "30".equals(anchor.profile.get("total_ticket")));
        waitFor(() -> visibleText(call.getWindow().getDecorView()).stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d")));// the call's clock runs
        show(call);
        click(call.findViewById(R.id.iv_close));
        assertTrue(call.isFinishing());
        closeOpened();// Android closes the finished call screen, then its room service
        waitFor(() -> anna.got("onetoone_end"));
        assertEquals("470", viewer.profile.get("balance"));
        anna.close();
        Activity judge = screen(shadowOf(app).getNextStartedActivity());// the rating page that the call screen opened
        waitFor(() -> visibleText(judge.getWindow().getDecorView()).contains("Spent: 30"));
        assertTrue(visibleText(judge.getWindow().getDecorView()).stream().anyMatch(t -> t.matches("Call time: 00:00:0\\d")));
        click(judge.findViewById(R.id.iv_star2));
        click(judge.findViewById(R.id.iv_star5));
        click(judge.findViewById(R.id.tv_submit));
        waitFor(judge::isFinishing);
        assertEquals("5", FateOtoApi.of(server).ratings.get(anchor.id).get(0)[1]);
        Activity records = open("OTORECORDACTIVITY", new Intent());
        waitFor(() -> visibleText(records.findViewById(R.id.rv_list)).contains("Anna"));
        assertFalse(visibleText(records.findViewById(R.id.rv_list)).contains("Bella"));
        show(records);
    }

    // Job 42: in the voice room the anchor chooses a room game from "More"; the game opens in the
    // room's web panel with the game's address, and closes back to the room, whose close keeps
    // the room for its float view and whose game icon, clear of the seats, opens the game again.
    @Test
    public void roomGameOpensInTheWebPanel() throws Exception {
        ApiServer.User anchor = signIn();
        DiscoveryApi.of(server).addGame("5", "Dice", "http://games.test/dice", "room");
        AudioPullActivity screen = voiceShow(roomSocket(server, app), anchor);
        clickText(screen.getWindow().getDecorView(), app.getString(R.string.room_icon_more));
        pick(waitForDialog(), app.getString(R.string.function_game));
        pick(waitForDialog(), "Dice");
        RoomWebRL web = screen.findViewById(R.id.roomWebRL);
        assertTrue(web.isWebShowing());
        String url = shadowOf(views(web, WebView.class).get(0)).getLastLoadedUrl();
        assertTrue(url.startsWith("http://games.test/dice?") && url.contains("roomnumber=" + anchor.number));
        // Close gives the room back its buttons, title, messages and close button
        tap(web, app.getString(R.string.room_web_close));
        View room = screen.getWindow().getDecorView();
        waitFor(() -> !web.isWebShowing() && onScreen(room.findViewById(R.id.bottomIconView), app.getString(R.string.room_icon_more)));
        for (int id : new int[]{R.id.tv_roomname, R.id.roomMsgRL, R.id.iv_close}) {
            assertTrue(room.findViewById(id).getGlobalVisibleRect(new Rect()));
        }
        // a finger on that close keeps the room for its float view: it asks for the overlay permission
        touch(screen.findViewById(R.id.iv_close));
        waitFor(() -> screen.isFinishing() || shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());
        assertFalse(screen.isFinishing());
        // the game's icon, Open game, covers neither seat 4's label nor the icon bar, and opens the game again
        View icon = text(web, app.getString(R.string.room_web_open));
        Rect iconRect = new Rect();
        assertTrue(icon.getGlobalVisibleRect(iconRect));
        for (int id : new int[]{R.id.tv_micuser4_name, R.id.bottomIconView}) {
            Rect covered = new Rect();
            assertTrue(room.findViewById(id).getGlobalVisibleRect(covered));
            assertFalse(Rect.intersects(iconRect, covered));
        }
        show(screen);
        tap(web, app.getString(R.string.room_web_open));
        assertTrue(web.isWebShowing());
        assertTrue(shadowOf(views(web, WebView.class).get(0)).getLastLoadedUrl().startsWith("http://games.test/dice?"));
    }

    // Job 44: the viewer count opens the room's audience list, which lists who is in the room;
    // tapping one opens their card and closes the list; the card shows Kim's PK rank icon, and none
    // for the anchor, who has no rank; the card's Follow follows them and stays
    // followed on the card, and its Close closes it. The list closes by Back, by its Close and by a
    // leftward drag, and a user kicked out from her card is gone from it. Her card's Manage makes
    // her admin, and then reads Remove admin, which takes the role away.
    @Test
    public void audienceListShowsWhoIsInTheRoom() throws Exception {
        ApiServer.User anchor = signIn();
        RoomSocket socket = roomSocket(server, app);
        AudioPullActivity screen = voiceShow(socket, anchor);
        Peer peer = kim(socket, anchor);
        RoomApi.of(server).rankPk(peer.user, 0xcc6600);
        waitFor(() -> socket.members(anchor.number).contains(peer.user.id) && text(screen.findViewById(R.id.viewnumLL), "2") != null);
        click(screen.findViewById(R.id.viewnumLL));
        View list = screen.findViewById(R.id.roomUserListRL);
        waitFor(() -> onScreen(list, "Tester") && onScreen(list, "Kim"));
        show(screen);
        View card = screen.findViewById(R.id.userCardRL);
        Supplier<TextView> follow = () -> card.findViewById(R.id.tv_follow);// the card is built when first shown
        Supplier<ImageView> pk = () -> card.findViewById(R.id.iv_pklevel);
        openCard(screen, "Kim");
        waitFor(() -> !onScreen(list, "Tester"));
        waitFor(() -> visibleText(card).contains("Kim") && app.getString(R.string.UserCard_txt_2).equals(follow.get().getText().toString()));
        waitFor(() -> pk.get().isShown() && pk.get().getDrawable() instanceof GlideDrawable);
        show(screen);
        click(follow.get());
        waitFor(() -> PersonalApi.of(server).follows(anchor).contains(peer.user.id) && app.getString(R.string.UserCard_txt_1).equals(follow.get().getText().toString()));
        tap(card, app.getString(R.string.ui_close));
        waitFor(() -> text(card, "Kim") == null);
        // the anchor opens her own card by mistake: she can't follow herself
        openCard(screen, "Tester");
        waitFor(() -> visibleText(card).contains("Tester") && app.getString(R.string.UserCard_txt_2).equals(follow.get().getText().toString()));
        waitFor(() -> !pk.get().isShown());
        click(follow.get());
        assertEquals(app.getString(R.string.User_tip_followself), ShadowToast.getTextOfLatestToast());
        tap(card, app.getString(R.string.ui_close));
        openCard(screen, "Kim");// the card asks the server again
        waitFor(() -> visibleText(card).contains("Kim") && app.getString(R.string.UserCard_txt_1).equals(follow.get().getText().toString()));
        show(screen);
        // Mention writes her name in the chat box
        tap(card, app.getString(R.string.ui_mention));
        waitFor(() -> visibleText(screen.findViewById(R.id.roomEditView)).contains("@Kim"));
        // Back closes the list and keeps the room; so do its Close and a leftward drag, which leave
        // the room's messages in their place
        click(screen.findViewById(R.id.viewnumLL));
        waitFor(() -> onScreen(list, "Kim"));
        screen.onBackPressed();
        waitFor(() -> !onScreen(list, "Kim"));
        assertFalse(screen.isFinishing());
        click(screen.findViewById(R.id.viewnumLL));
        waitFor(() -> onScreen(list, "Kim"));
        tap(list, app.getString(R.string.ui_close));
        waitFor(() -> !onScreen(list, "Kim"));
        click(screen.findViewById(R.id.viewnumLL));
        waitFor(() -> onScreen(list, "Kim"));
        swipe(list, list.getWidth() * 0.9f, list.getWidth() / 10f);
        waitFor(() -> !onScreen(list, "Kim"));
        assertFalse(onScreen(screen.findViewById(R.id.roomMsgFullRL), app.getString(R.string.room_msg_full_title)));
        // made admin from her card's Manage, Kim is an admin of the room; once she has spoken, her
        // Manage offers Remove admin, whose tap takes the role away, and then Make admin again
        tap(manage(screen, "Kim"), app.getString(R.string.room_manage_admin_set));
        waitFor(() -> socket.admins(anchor.number).contains(peer.user.id));
        peer.send("sendMessage", "to", "ALL", "msg", "Thank you");
        waitFor(() -> onScreen(screen.findViewById(R.id.roomMsgRL), "Thank you"));
        tap(manage(screen, "Kim"), app.getString(R.string.ui_admins));// the room's admin list shows her
        View admins = screen.findViewById(R.id.adminUserRL);
        waitFor(() -> onScreen(admins, "Kim"));
        show(screen);
        touch(admins.getRootView(), admins.getWidth() / 2f, admins.getHeight() / 4f);// a tap above the sheet closes it
        waitFor(() -> !admins.isShown());
        tap(manage(screen, "Kim"), app.getString(R.string.room_manage_admin_remove));
        waitFor(() -> !socket.admins(anchor.number).contains(peer.user.id));
        peer.send("sendMessage", "to", "ALL", "msg", "Oh well");
        waitFor(() -> onScreen(screen.findViewById(R.id.roomMsgRL), "Oh well"));
        // kicked out from her card, Kim leaves the room and the list
        View manage = manage(screen, "Kim");
        assertNotNull(text(manage, app.getString(R.string.room_manage_admin_set)));
        tap(manage, app.getString(R.string.ui_kick_out));
        waitFor(() -> !socket.members(anchor.number).contains(peer.user.id) && text(screen.findViewById(R.id.viewnumLL), "1") != null);
        click(screen.findViewById(R.id.viewnumLL));
        waitFor(() -> onScreen(list, "Tester") && !onScreen(list, "Kim"));
        show(screen);
    }

    // opens the audience list from the viewer count and taps the row of the name; the opened list
    // asks the server again and rebuilds its rows, which the screen doesn't show, so the row is
    // tapped once the stand-in has answered and the app's call to it has ended
    private void openCard(Activity screen, String name) throws Exception {
        View list = screen.findViewById(R.id.roomUserListRL);
        if (!onScreen(list, name)) {
            int answered = RoomApi.of(server).viewersAnswered.size();
            click(screen.findViewById(R.id.viewnumLL));
            waitFor(() -> RoomApi.of(server).viewersAnswered.size() > answered && !apiCallRunning());
        }
        waitFor(() -> onScreen(list, name));
        click((View) text(list, name).getParent());
    }

    // opens the user's card from the audience list and taps its Manage; the anchor's own card
    // comes between, so the name shows on the card once that user's card has loaded
    private View manage(Activity screen, String name) throws Exception {
        View card = screen.findViewById(R.id.userCardRL);
        openCard(screen, "Tester");
        waitFor(() -> visibleText(card).contains("Tester"));
        tap(card, app.getString(R.string.ui_close));
        openCard(screen, name);
        waitFor(() -> visibleText(card).contains(name) && onScreen(card, app.getString(R.string.ui_manage)));
        tap(card, app.getString(R.string.ui_manage));
        return waitForDialog().getWindow().getDecorView();
    }

    // a finger's quick sideways drag at the view's middle height, from and to x in the view
    private static void swipe(View view, float from, float to) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + from, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, at[0] + from + (to - from) * i / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, at[0] + to, y, 0));
    }

    // Job 42: in an order room the anchor sends the boss's waiting skill order to the user on a
    // seat; the order is placed between the boss and that user, and the room says it is sent.
    @Test
    public void anchorSendsTheRoomsOrderToASeatedUser() throws Exception {
        ApiServer.User anchor = signIn();
        RoomApi.Room info = RoomApi.of(server).room(anchor);
        info.voiceType = "order";
        info.orderBoss = server.addUser("13800000004", "Boss", "secret4");
        RoomSocket socket = roomSocket(server, app);
        AudioPullActivity screen = voiceShow(socket, anchor);
        View room = screen.getWindow().getDecorView();
        ApiServer.User kim = server.addUser("13800000003", "Kim", "secret3");
        Peer peer = new Peer(socket, kim, anchor.number);
        peer.send("microom_apply", "from_usernumber", kim.number, "from_nickname", kim.nickname, "pos", "2");
        accept(room, "Kim");
        waitFor(() -> visibleText(screen.findViewById(R.id.orderUserView)).contains("Kim"));
        show(screen);
        click(screen.findViewById(R.id.micuser3CL));
        pick(waitForDialog(), app.getString(R.string.maiwei_order));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OrderPaiSuccessDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(onScreen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.order_pai_success)));
        assertNull(info.orderBoss);
        assertEquals("new", MessageApi.of(server).orderStatus("1"));
        peer.close();
    }

    // Job 41: the anchor makes the voice room a dating room from its settings, which readies the
    // marriage game with the anchor as its host; two users seated from the queue pick each other,
    // the anchor reveals the couple, a gift adds to its love and the anchor starts its wedding,
    // then plays again. Each of the host's steps is a button with its word, shown in its stage only.
    @Test
    public void marriageGameIsPlayedInTheVoiceRoom() throws Exception {
        ApiServer.User anchor = signIn();
        RoomApi.of(server).addGift("7", "Rose", "Hot", 30);
        RoomSocket socket = roomSocket(server, app);
        AudioPullActivity screen = voiceShow(socket, anchor);
        View room = screen.getWindow().getDecorView();
        Peer kim = new Peer(socket, server.addUser("13800000003", "Kim", "secret3"), anchor.number);
        Peer lee = new Peer(socket, server.addUser("13800000004", "Lee", "secret4"), anchor.number);
        kim.user.profile.put("balance", "100");
        click(room.findViewById(R.id.audioAUserView).findViewById(R.id.zhuchiCL));// the anchor takes the host seat
        waitFor(() -> anchor.id.equals(socket.seat(anchor.number, 8)) && visibleText(room.findViewById(R.id.audioAUserView)).contains("Tester"));
        click(screen.findViewById(R.id.iv_setting));
        Activity setting = Robolectric.buildActivity(RoomSettingActivity.class, started(screen)).setup().get();
        clickText(setting.getWindow().getDecorView(), app.getString(R.string.room_type_friend));
        clickText(setting.getWindow().getDecorView(), app.getString(R.string.nav_form_submit));
        waitFor(() -> visibleText(room).contains(app.getString(R.string.marry_title_prepare)));
        waitFor(() -> kim.got("marry_ready"));
        assertEquals(anchor.id, socket.seat(anchor.number, 8));// the host seat
        for (Peer peer : new Peer[]{kim, lee}) {// as the game's join button asks for a seat
            peer.send("microom_apply", "from_usernumber", peer.user.number, "from_nickname", peer.user.nickname, "from_gender", "1");
            accept(room, peer.user.nickname);
            waitFor(() -> visibleText(room).contains(peer.user.nickname));
        }
        show(screen);
        assertNull(text(room, app.getString(R.string.mic_wait_apply)));// a guest's join, not the host's
        tap(screen, app.getString(R.string.marry_start_game));
        waitFor(() -> visibleText(room).contains(app.getString(R.string.marry_title_select)));
        assertNull(text(room, app.getString(R.string.marry_start_game)));
        kim.send("marry_choose", "userid", lee.user.id);
        lee.send("marry_choose", "userid", kim.user.id);
        waitFor(() -> visibleText(room).stream().filter(app.getString(R.string.ui_pick)::equals).count() == 2);
        show(screen);
        tap(screen, app.getString(R.string.marry_public));
        waitFor(() -> visibleText(room).contains(app.getString(R.string.ui_couple_1)));
        kim.send("sendGift", "giftid", "7", "giftnum", "2", "touserid", lee.user.id, "fromuserid", kim.user.id);
        waitFor(() -> onScreen(room.findViewById(R.id.tv_cp1_value), "60"));
        show(screen);
        tap(screen, app.getString(R.string.marry_start_wedding));
        waitFor(() -> visibleText(room).contains(app.getString(R.string.marry_title_wedding)));
        waitFor(() -> lee.got("\"love_userid\":\"" + lee.user.id));
        show(screen);
        tap(screen, app.getString(R.string.marry_again));
        waitFor(() -> visibleText(room).contains(app.getString(R.string.marry_title_prepare)));
        assertNotNull(text(room, app.getString(R.string.marry_start_game)));
        show(screen);
        kim.close();
        lee.close();
    }

    // taps the row with the label in a room list sheet, once the sheet lists it
    private void pick(Dialog sheet, String label) throws Exception {
        ListView list = sheet.findViewById(R.id.lv_list);
        int[] at = new int[1];
        waitFor(() -> (at[0] = items(list).indexOf(label)) >= 0);
        clickItem(list, at[0]);
    }

    private static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add(list.getItemAtPosition(i));
        }
        return items;
    }

    // Job 38: in the voice room the anchor opens a viewer's card from their chat line and writes to
    // them privately; the message goes over the app's chat socket, their answer shows, and the
    // room's message list holds the chat.
    @Test
    public void voiceRoomPrivateMessage() throws Exception {
        ApiServer.User anchor = signIn();
        anchor.profile.put("balance", "100");
        RoomSocket socket = roomSocket(server, app);
        AudioPullActivity screen = voiceShow(socket, anchor);
        View room = screen.getWindow().getDecorView();
        Peer peer = kim(socket, anchor);
        ChatPeer kim = new ChatPeer(server, peer.user);
        peer.send("sendMessage", "to", "ALL", "msg", "Hi host");
        waitFor(() -> onScreen(room.findViewById(R.id.roomMsgRL), "Hi host"));
        assertTrue(clickRow(room.findViewById(R.id.roomMsgRL), "Hi host"));
        View card = room.findViewById(R.id.userCardRL);
        waitFor(() -> visibleText(card).contains("Kim"));
        click(card.findViewById(R.id.tv_private));
        Intent page = started(screen);
        assertEquals(RoomChatActivity.class.getName(), page.getComponent().getClassName());
        ActivityController<RoomChatActivity> chat = Robolectric.buildActivity(RoomChatActivity.class, page).setup();
        OPENED.add(chat);
        OPENED.add(Robolectric.buildService(AppService.class, startedService(app, AppService.class)).create().startCommand(0, 0));
        waitFor(() -> server.chat().online(anchor.id) && server.chat().online(kim.user.id));
        View view = chat.get().getWindow().getDecorView();
        waitFor(() -> visibleText(view).contains("Kim"));
        ((EditText) view.findViewById(R.id.et_input)).setText("Hello Kim");
        click(view.findViewById(R.id.tv_send));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_cancel));
        waitFor(() -> kim.got.stream().anyMatch(m -> m.contains("Hello Kim")));
        ChatMessage answer = new ChatMessage();
        answer.userinfo = new UserInfoXML();
        answer.userinfo.setUserid(kim.user.id);
        answer.userinfo.setName(kim.user.nickname);
        answer.body = new ChatBody();
        answer.body.content = "Hi Tester";
        answer.setToUserId(anchor.id);
        kim.ws.send(ByteString.of(GzipUtil.compress(answer.toString())));
        waitFor(() -> onScreen(view, "Hi Tester"));
        show(chat.get());
        chat.get().finish();

        assertTrue(clickText(room, app.getString(R.string.room_icon_message)));
        Intent listPage = started(screen);
        ActivityController<RoomMessageActivity> list = Robolectric.buildActivity(RoomMessageActivity.class, listPage).setup();
        OPENED.add(list);
        View messages = list.get().getWindow().getDecorView();
        waitFor(() -> onScreen(messages, "Kim") && onScreen(messages, "Hi Tester"));
        show(list.get());
        assertTrue(clickRow(messages, "Hi Tester"));
        Intent again = started(list.get());
        assertEquals(RoomChatActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(kim.user.id, again.getStringExtra("USERID"));
        peer.close();
    }

    @After
    public void closeRooms() {
        closeOpened();
        // the screens leave EventBus, which outlives the test
        for (ActivityController<WatchLiveActivity> screen : entered) {
            screen.destroy();
        }
    }

    /**
     * The API stand-in's room socket, once the app has started as a user starts it: its launcher
     * loads the config, whose address_1v1 the voice rooms take too; the screen it goes on to is
     * left unopened.
     */
    public static RoomSocket roomSocket(ApiServer server, Application app) throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        for (int i = 0; i < 400 && !(launcher.isFinishing() && server.roomSocket().url().equals(ApiUrls.websocketVoiceUrl)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(server.roomSocket().url(), ApiUrls.websocketVoiceUrl);
        while (shadowOf(app).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return server.roomSocket();
    }

    /**
     * Opens the started room screen with the room service that it starts, as Android does; both
     * are closed after the test.
     */
    public static Activity openRoom(Intent started, Application app) throws Exception {
        return joinRoom(showRoom(started), app);
    }

    /** The started room screen as it first shows, before the room service that it starts runs. */
    public static Activity showRoom(Intent started) throws Exception {
        Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> room = Robolectric.buildActivity(cls, started).setup();
        OPENED.add(room);
        return room.get();
    }

    /** Runs the room service that the shown room screen started. */
    public static Activity joinRoom(Activity room, Application app) {
        OPENED.add(Robolectric.buildService(RoomService.class, startedService(app, RoomService.class)).create().startCommand(0, 0));
        return room;
    }

    /** The start of the service that the app asked Android for, which Android runs. */
    private static Intent startedService(Application app, Class<?> service) {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started.getComponent() == null || !service.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    public static void closeOpened() {
        for (Object controller : OPENED) {
            if (controller instanceof ActivityController) {
                ((ActivityController<?>) controller).pause().stop().destroy();
            } else {
                ((ServiceController<?>) controller).destroy();
            }
        }
        OPENED.clear();
    }

    // The signed-in anchor goes live in a voice room, as from the publish menu.
    private AudioPullActivity voiceShow(RoomSocket socket, ApiServer.User anchor) throws Exception {
        Activity start = open("STARTVOICESHOWACTIVITY", null);
        Activity play = Robolectric.buildActivity(PlayLiveActivity.class, started(start)).setup().get();
        AudioPullActivity room = (AudioPullActivity) openRoom(started(play), app);
        waitFor(() -> socket.members(anchor.number).contains(anchor.id) && text(room.findViewById(R.id.viewnumLL), "1") != null);
        return room;
    }

    // the anchor takes the user from the queue onto a seat, once the queue's badge shows a request
    private void accept(View room, String name) throws Exception {
        View queue = room.findViewById(R.id.micWaitUserRL);
        waitFor(() -> text(room.findViewById(R.id.bottomIconView), "1") != null);
        clickText(room, app.getString(R.string.room_icon_mic_wait));
        waitFor(() -> onScreen(queue, name));
        clickText(queue, app.getString(R.string.mic_wait_agree));
        waitFor(() -> !onScreen(queue, name));
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {// a tap above the queue closes it, baring the seats
            room.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
        assertFalse(queue.isShown());
    }

    // whether a shown text view holding the text has a part inside the window
    static boolean onScreen(View root, String text) {
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root.getGlobalVisibleRect(new android.graphics.Rect());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (onScreen(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    // a finger's tap at the middle of the view: the window hands it to whatever lies on top there
    public static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    static void touch(View root, float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }

    // clicks the first shown view with the text
    static boolean clickText(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            click(root);
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Another user on the room socket, as the other side's device: it joins and sends commands. */
    public static class Peer implements WebSocket.Listener {
        final List<String> frames = new CopyOnWriteArrayList<>();
        private final StringBuilder partial = new StringBuilder();
        private final WebSocket ws;
        final ApiServer.User user;

        public Peer(RoomSocket socket, ApiServer.User user, String room, String... into) {
            this.user = user;
            user.token = "peer-" + user.id;// the other device is signed in
            ws = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create(socket.url()), this).join();
            List<String> frame = new ArrayList<>(Arrays.asList("roomnumber", room, "userid", user.id, "token", user.token, "usernumber", user.number));
            frame.addAll(Arrays.asList(into));
            send("into", frame.toArray(new String[0]));
        }

        public void send(String action2, String... kv) {
            Map<String, String> frame = new LinkedHashMap<>();
            frame.put("action2", action2);
            for (int i = 0; i < kv.length; i += 2) {
                frame.put(kv[i], kv[i + 1]);
            }
            ws.sendText(new Gson().toJson(frame), true).join();
        }

        public boolean got(String text) {
            for (String frame : frames) {
                if (frame.contains(text)) {
                    return true;
                }
            }
            return false;
        }

        public void close() {
            ws.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
        }

        @Override
        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            partial.append(data);
            if (last) {
                frames.add(partial.toString());
                partial.setLength(0);
            }
            webSocket.request(1);
            return null;
        }
    }

    /** The other user's chat connection, as their device keeps it: gzipped JSON frames both ways. */
    static class ChatPeer extends WebSocketListener {
        final List<String> got = new CopyOnWriteArrayList<>();
        final ApiServer.User user;
        final okhttp3.WebSocket ws;

        ChatPeer(ApiServer server, ApiServer.User user) throws Exception {
            this.user = user;
            ws = new OkHttpClient().newWebSocket(new Request.Builder().url("ws://" + server.chat().host()
                    + "/chat?userid=" + user.id + "&token=" + user.token).build(), this);
        }

        @Override
        public void onMessage(okhttp3.WebSocket webSocket, ByteString bytes) {
            try {
                got.add(GzipUtil.uncompress(bytes.toByteArray()));
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // taps the list row that shows the text
    static boolean clickRow(View root, String text) {
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            View row = root;
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            click(row);
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (clickRow(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private ApiServer.User anchor() {
        ApiServer.User anchor = server.addUser("13800000002", "Anchor", "secret2");
        RoomApi.of(server).room(anchor);
        return anchor;
    }

    // Kim, on the room socket from another device, in the anchor's room.
    private Peer kim(RoomSocket socket, ApiServer.User anchor) {
        return new Peer(socket, server.addUser("13800000003", "Kim", "secret3"), anchor.number);
    }

    // The Send of the gift panel on the anchor's page, with the Rose chosen.
    private TextView roseToSend(ApiServer.User anchor) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("USERID", anchor.id);
        Activity page = open("USERINFOACTIVITY", intent);
        View root = page.getWindow().getDecorView();
        waitFor(() -> visibleText(root).contains(anchor.nickname));
        click(page.findViewById(R.id.sendgiftLL));
        waitFor(() -> text(root, "Rose") != null);
        click(((View) text(root, "Rose").getParent()));
        return text(root, app.getString(R.string.gift_panel_send));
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
}
