package com.bratetix.commonapp.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratetix.agora.AgoraStreamerManager;
import com.bratetix.commonapp.AppTest;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.AppService;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.launcher.launch.LauncherActivity;
import com.bratetix.commonapp.module.room.anchor.finish.FinishShowActivity;
import com.bratetix.commonapp.module.room.anchor.start.StartVoiceShowActivity;
import com.bratetix.commonapp.module.room.viewer.audio.AudioPullActivity;
import com.bratetix.commonapp.module.setting.shoufei.ShouFeiEditActivity;
import com.bratetix.commonapp.navigation.screen.MusicPlayListActivity;
import com.ksyun.media.diversity.agorastreamer.agora.kit.KSYAgoraStreamer;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import com.melsaria.rphy.pickme.widget.activity.NewHomeActivity;
import com.melsaria.rphy.pickme.widget.activity.NewMergeAuthActivity;
import com.melsaria.rphy.pickme.widget.service.FloatPushWindowService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import apistub.ApiServer;
import apistub.DiscoveryApi;
import apistub.FateOtoApi;
import apistub.PersonalApi;
import apistub.RoomApi;
import apistub.RoomSocket;

/** Section 5 of jobs.md: the anchor starts a show. */
public class AnchorJobsTest extends AppTest {

    // Job 48: the publish menu sends an unverified user to verification when the config asks
    // for it, and a verified one on to the voice show; its video choices show once Video is tapped.
    @Test
    public void publishMenuNeedsVerificationToGoLive() throws Exception {
        ApiServer.User user = signIn();
        server.setConfig("person_verify", "1");
        launch(() -> ConfigCache.getCache(app).need_person_verify);
        Activity menu = open("PLUSFUNCTIONACTIVITY", null);
        List<String> words = visibleText(menu.getWindow().getDecorView());
        assertEquals(1, Collections.frequency(words, app.getString(R.string.ui_close)));
        assertFalse(words.contains(app.getString(R.string.ui_take_video)));
        click(menu.findViewById(R.id.voiceLL));
        click(waitForDialog().findViewById(R.id.tv_confirm));
        assertEquals(NewMergeAuthActivity.class.getName(), started(menu).getComponent().getClassName());
        assertFalse(menu.isFinishing());

        user.profile.put("person_verify", "3");
        signIn(user, "secret1");
        waitFor(() -> UserCache.getInstance().getCache().isVerified());
        tap(menu, app.getString(R.string.ui_video));
        assertTrue(visibleText(show(menu).getWindow().getDecorView()).containsAll(Arrays.asList(
                app.getString(R.string.ui_take_video), app.getString(R.string.ui_local_video))));
        click(menu.findViewById(R.id.voiceLL));
        assertEquals(StartVoiceShowActivity.class.getName(), started(menu).getComponent().getClassName());
        assertTrue(menu.isFinishing());
        Activity again = open("PLUSFUNCTIONACTIVITY", null);
        View outside = again.getWindow().getDecorView();
        LiveRoomJobsTest.touch(outside, outside.getWidth() / 2f, outside.getHeight() - 10);// a tap below the menu closes it
        waitFor(again::isFinishing);
    }

    // Job 50: this flavour's voice-show screen (its layout has v_skip_now) goes live at once,
    // with the anchor's last title or else the default one, keeps the title for next time, and
    // lands in the voice room under that title, with no password, joined to the room socket.
    @Test
    public void startVoiceShowGoesLiveWithTitle() throws Exception {
        ApiServer.User anchor = signIn();
        RoomApi.of(server).room(anchor).intro = "Bring a cup of tea";// the room's intro, kept by the server
        RoomSocket socket = LiveRoomJobsTest.roomSocket(server, app);
        Activity screen = open("STARTVOICESHOWACTIVITY", null);
        assertTrue(visibleText(show(screen).getWindow().getDecorView()).containsAll(Arrays.asList(app.getString(R.string.ui_close),
                app.getString(R.string.StartShow_txt_3), app.getString(R.string.StartShow_txt_5))));// its buttons have their words
        Intent live = started(screen);
        assertEquals(PlayLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(app.getString(R.string.default_kaibo_title), live.getStringExtra("TITLE"));
        assertEquals(app.getString(R.string.default_kaibo_title), UserCache.getInstance().getCache().cacheKaiboTitle);
        assertTrue(screen.isFinishing());

        // a title given on the video show's start screen is kept, though that show, with no tag, does not start
        Activity video = open("STARTSHOWACTIVITY", null);
        ((EditText) video.findViewById(R.id.et_title_startview)).setText("Night songs");
        click(video.findViewById(R.id.tv_startshow_startview));
        waitFor(() -> "Night songs".equals(UserCache.getInstance().getCache().cacheKaiboTitle));
        live = started(open("STARTVOICESHOWACTIVITY", null));
        assertEquals("Night songs", live.getStringExtra("TITLE"));
        Activity room = LiveRoomJobsTest.openRoom(started(Robolectric.buildActivity(PlayLiveActivity.class, live).setup().get()), app);
        assertEquals(AudioPullActivity.class, room.getClass());
        waitFor(() -> visibleText(room.getWindow().getDecorView()).contains(app.getString(R.string.room_user_list_title, "1")));
        assertTrue(socket.members(anchor.number).contains(anchor.id));
        assertTrue(visibleText(room.getWindow().getDecorView()).containsAll(Arrays.asList("Night songs", "Bring a cup of tea")));
        assertTrue(room.findViewById(R.id.room_profileRL).getRight() < room.findViewById(R.id.room_profileView).getLeft());// its label apart from the intro
        assertEquals("voice", RoomApi.of(server).room(anchor).type);
        click(room.findViewById(R.id.iv_setting));
        assertFalse(started(room).getBooleanExtra("ROOM_HAS_PWD", true));// no password was asked for
        show(room);
    }

    // Jobs 49, 66 and 52: from the bottom bar's Live, a video show starts from its screen under a
    // chosen tag and game, its city hidden (a game chosen and taken off by mistake first, and a
    // share first that can't be made here), and is listed under its tag; each viewer goes on the
    // link mic as they come; the camera flips; Leave ends the link on both sides, and then the
    // show, and opens the summary with the viewers and the time.
    @Test
    public void videoShowTakesViewerOnMicAndEndsWithSummary() throws Exception {
        // a verified anchor, as the publish menu lets go live, who has set no per-minute price: the
        // show tells her the app's default
        ApiServer.User anchor = FateOtoApi.of(server).addAnchor("13700000001", "Anna", "1", null);
        anchor.profile.remove("onetoone_money");
        signIn(anchor, "pw" + anchor.mobile);
        RoomApi.of(server).addLiveTag("3", "Music");
        DiscoveryApi.of(server).addGame("5", "Dice", "http://games.test/dice", "room");
        DiscoveryApi.of(server).addGame("6", "Cards", "http://games.test/cards", "room");
        RoomSocket socket = LiveRoomJobsTest.roomSocket(server, app);
        Activity home = next(screen(new Intent(app, LauncherActivity.class)));
        click(home.findViewById(R.id.iv_plus_live));
        Activity menu = next(home);
        assertTrue(visibleText(menu.getWindow().getDecorView()).isEmpty());// the publish menu goes on at once to the start screen, unseen
        Activity screen = next(menu);
        View start = screen.getWindow().getDecorView();
        assertTrue(Collections.disjoint(visibleText(start), Arrays.asList(app.getString(R.string.StartShow_txt_3_off), app.getString(R.string.StartShow_txt_5_off))));// no tag or game to remove yet
        tap(screen, app.getString(R.string.StartShow_txt_4_off));// the anchor keeps her city to herself
        assertTrue(visibleText(show(screen).getWindow().getDecorView()).contains(app.getString(R.string.StartShow_txt_4)));
        assertFalse(visibleText(start).contains(app.getString(R.string.StartShow_txt_4_off)));
        assertTrue(visibleText(start).contains(app.getString(R.string.function_beauty)));
        ((EditText) screen.findViewById(R.id.et_title_startview)).setText("Evening live");
        click(screen.findViewById(R.id.tv_addtag_startview));
        ListView tags = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        waitFor(() -> tags.getCount() == 1 && "Music".equals(tags.getItemAtPosition(0)));
        clickItem(tags, 0);
        for (String game : new String[]{"Cards", "Dice"}) {
            click(screen.findViewById(R.id.tv_addgame_startview));
            ListView games = waitForDialog().findViewById(R.id.lv_list);
            waitFor(() -> games.getCount() == 2);
            clickItem(games, "Cards".equals(game) ? 1 : 0);
            if ("Cards".equals(game)) {
                tap(screen, app.getString(R.string.StartShow_txt_5_off));
                assertTrue(visibleText(start).contains(app.getString(R.string.StartShow_txt_5)));
            }
        }
        tap(screen, app.getString(R.string.share_wxcir));
        assertTrue(text(show(screen).getWindow().getDecorView(), app.getString(R.string.share_wxcir)).isSelected());
        click(screen.findViewById(R.id.tv_startshow_startview));
        Intent share = started(screen);
        assertEquals(3, share.getIntExtra("SHARETYPE", -1));// Moments
        Activity sharing = screen(share);
        assertTrue(sharing.isFinishing());
        assertTrue(visibleText(sharing.getWindow().getDecorView()).isEmpty());// closed before its choices show
        assertEquals(app.getString(R.string.share_no_config), ShadowToast.getTextOfLatestToast());
        tap(screen, app.getString(R.string.share_wxcir));// no share first, then
        click(screen.findViewById(R.id.tv_startshow_startview));
        Intent live = started(screen);
        assertFalse(live.getBooleanExtra("ENABLELOCATION", true));// location off goes on to the show
        Activity play = Robolectric.buildActivity(PlayLiveActivity.class, live).setup().get();
        Activity push = LiveRoomJobsTest.openRoom(started(play), app);
        RoomApi.Room room = RoomApi.of(server).room(anchor);
        waitFor(() -> !room.showId.isEmpty() && socket.members(anchor.number).contains(anchor.id));
        assertEquals("Evening live", room.title);
        assertEquals("3", room.cateId);
        assertEquals("5", room.gameId);
        String listed = new String(fetch(server.baseUrl() + "v4/live/list/anchor-tag/3"), "UTF-8");// as another device lists the tag
        assertTrue(listed, listed.contains("\"haoma\":\"" + anchor.number + "\""));
        assertFalse(show(push).findViewById(R.id.iv_mute).isShown());// no bare mute dot that does nothing

        // two viewers come in, and the show links each as they arrive
        LiveRoomJobsTest.Peer kim = new LiveRoomJobsTest.Peer(socket, server.addUser("13800000003", "Kim", "secret3"), anchor.number);
        waitFor(() -> kim.got("lianmai_success"));
        LiveRoomJobsTest.Peer lee = new LiveRoomJobsTest.Peer(socket, server.addUser("13800000004", "Lee", "secret4"), anchor.number);
        waitFor(() -> lee.got("lianmai_success"));
        View pushed = push.getWindow().getDecorView();
        waitFor(() -> visibleText(pushed).containsAll(Arrays.asList(app.getString(R.string.anthor_default_time, "15"), "Lee")));
        show(push);
        tap(push, app.getString(R.string.ui_camera));// the anchor turns her camera off for the viewers
        waitFor(() -> kim.got("\"action2\":\"onetoone_video\",\"status\":\"off\""));
        KSYStreamerJava streamer = AgoraStreamerManager.getInstance(app).getStreamerUnchecked();
        boolean front = streamer.isFrontCamera();
        tap(push, app.getString(R.string.ui_fate_flip));
        assertEquals(!front, streamer.isFrontCamera());
        tap(push, app.getString(R.string.activity_fate_txt_12));
        View leave = waitForDialog().getWindow().getDecorView();
        assertTrue(visibleText(leave).contains(app.getString(R.string.activity_fate_txt_11)));
        tap(leave, app.getString(R.string.activity_fate_txt_12));
        waitFor(() -> !visibleText(pushed).contains("Lee"));// back to waiting
        waitFor(() -> kim.got("\"msg\":\"\"") && lee.got("\"msg\":\"\""));// and for the viewers
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);// the price tip hides 30 s after the link
        assertFalse(visibleText(pushed).contains(app.getString(R.string.anthor_default_time, "15")));
        show(push);
        // Android creates the bubble's service when the show binds it; the show goes on behind the home page
        FloatPushWindowService bubble = Robolectric.buildService(FloatPushWindowService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatPushWindowService.class), bubble.onBind(null));
        tap(push, app.getString(R.string.room_web_minimise));
        assertEquals(NewHomeActivity.class.getName(), started(push).getComponent().getClassName());
        tap(push, app.getString(R.string.activity_fate_txt_12));
        tap(waitForDialog().getWindow().getDecorView(), app.getString(R.string.ui_cancel));// she stays on first
        assertFalse(push.isFinishing());
        tap(push, app.getString(R.string.activity_fate_txt_12));
        View close = waitForDialog().getWindow().getDecorView();
        assertTrue(visibleText(close).contains(app.getString(R.string.activity_fate_txt_10)));
        tap(close, app.getString(R.string.activity_fate_txt_12));
        Intent summary = started(push);
        assertEquals(FinishShowActivity.class.getName(), summary.getComponent().getClassName());
        waitFor(() -> room.showId.isEmpty());
        assertFalse(new String(fetch(server.baseUrl() + "v4/live/list/anchor-tag/3"), "UTF-8").contains(anchor.number));
        assertEquals("3", summary.getStringExtra("VIEWERCOUNT"));// the room's count, the anchor's own place in it too
        show(Robolectric.buildActivity(FinishShowActivity.class, summary).setup().get());
        kim.close();
        lee.close();
    }

    // Job 51: the game show's start screen lists the room games;
    // the chosen game goes with the show to the streaming screen.
    @Test
    public void gameShowGoesLiveWithTheChosenGame() throws Exception {
        ApiServer.User anchor = FateOtoApi.of(server).addAnchor("13700000001", "Anna", "1", "30");
        signIn(anchor, "pw" + anchor.mobile);
        RoomApi.of(server).addLiveTag("3", "Music");
        DiscoveryApi.of(server).addGame("5", "Dice", "http://games.test/dice", "room");
        Activity screen = open("STARTGAMESHOWACTIVITY", null);// as the publish menu opens it
        tap(screen, app.getString(R.string.StartShow_txt_5));
        ListView games = waitForDialog().findViewById(R.id.lv_list);
        waitFor(() -> games.getCount() == 1 && "Dice".equals(games.getItemAtPosition(0)));
        clickItem(games, 0);
        tap(screen, app.getString(R.string.StartShow_txt_3));
        ListView tags = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        waitFor(() -> tags.getCount() == 1);
        clickItem(tags, 0);
        assertTrue(visibleText(show(screen).getWindow().getDecorView()).containsAll(Arrays.asList("Dice", "Music")));
        click(screen.findViewById(R.id.tv_startshow_startview));
        Intent live = started(screen);
        assertEquals(PlayLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("5", live.getStringExtra("GAMEID"));
    }

    // Job 53: on the show's start screen the anchor picks a picture from the album for the cover,
    // crops it, and the cropped picture is uploaded as the room's cover.
    @Test
    public void startScreenCoverIsCroppedAndUploaded() throws Exception {
        ApiServer.User anchor = signIn();
        Activity screen = open("STARTSHOWACTIVITY", null);
        tap(screen, app.getString(R.string.ui_cover));
        click(waitForDialog().findViewById(R.id.tv_dcim));
        File picture = new File(app.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropping = started(screen);
        Activity crop = screen(cropping);
        tap(crop, app.getString(R.string.crop_ok));
        shadowOf(screen).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitFor(() -> !RoomApi.of(server).room(anchor).cover.isEmpty());
        show(screen);
        tap(screen, app.getString(R.string.ui_close));
        assertTrue(screen.isFinishing());
    }

    // Job 52: the end-of-show summary shows the points and fans gained, from the refreshed user.
    @Test
    public void finishShowSummaryShowsGains() throws Exception {
        ApiServer.User anchor = signIn();
        // the app's service, started by the first page, answers the screen's user query
        ServiceController<AppService> service = Robolectric.buildService(AppService.class).create();
        try {
            anchor.profile.put("total_ticket", "150");
            for (int i = 0; i < 8; i++) {// eight fans now
                PersonalApi.of(server).addFollow(server.addUser("1390000000" + i, "Fan" + i, "pw" + i), anchor);
            }
            Intent intent = new Intent(app, FinishShowActivity.class);// as AnchorActivity fills it
            intent.putExtra("VIEWERCOUNT", "12");
            intent.putExtra("POINT", "120");
            intent.putExtra("FANSCOUNT", "5");
            intent.putExtra("KAIBO_TIMELONG", "00:30:00");
            Activity screen = show(Robolectric.buildActivity(FinishShowActivity.class, intent).setup().get());
            TextView point = screen.findViewById(R.id.tv_point);
            waitFor(() -> "30".equals(point.getText().toString()));
            assertEquals("3", ((TextView) screen.findViewById(R.id.tv_fans)).getText().toString());
            assertEquals("12", ((TextView) screen.findViewById(R.id.tv_viewercount)).getText().toString());
            assertEquals("00:30:00", ((TextView) screen.findViewById(R.id.tv_timelong)).getText().toString());
        } finally {
            service.destroy();
        }
    }

    // Job 55: the anchor charges per show; the price takes digits only, and a zero price is
    // refused before anything is sent.
    @Test
    public void anchorSetsPerShowCharge() throws Exception {
        ApiServer.User anchor = signIn();
        // as the personal page's charge-mode function starts it
        Activity screen = screen(new Intent(app, ShouFeiEditActivity.class));
        assertTrue(screen.findViewById(R.id.price_time_LL).isShown());
        click(screen.findViewById(R.id.modeLL));
        click(waitForDialog().findViewById(R.id.tv_show));
        EditText price = screen.findViewById(R.id.tv_price_show);
        assertTrue(price.isShown());
        assertFalse(screen.findViewById(R.id.price_time_LL).isShown());
        price.setText("0");
        tap(screen, app.getString(R.string.ui_save));
        idle();
        assertEquals(app.getString(R.string.shoufei_mode_save_tip), ShadowToast.getTextOfLatestToast());
        assertNull(anchor.profile.get("shoufei_type"));
        price.setText("");
        price.append("12a");// typed: the letter is not taken
        assertEquals("12", price.getText().toString());
        show(screen);
        tap(screen, app.getString(R.string.ui_save));
        waitFor(() -> "2".equals(anchor.profile.get("shoufei_type")));
        assertEquals("12", anchor.profile.get("shoufei_price"));
        tap(screen, app.getString(R.string.ui_back));
        assertTrue(screen.isFinishing());
    }

    // Job 56: the anchor searches the cloud music for background songs.
    @Test
    public void searchCloudMusic() throws Exception {
        signIn();
        RoomApi.of(server).addSong("Moon River", "Andy");
        RoomApi.of(server).addSong("Blue Sky", "Moonlight Band");
        RoomApi.of(server).addSong("Rain", "Kim");
        Activity screen = open("MUSICSEARCHACTIVITY", null);
        ((EditText) screen.findViewById(R.id.et_search)).setText("moon");
        click(screen.findViewById(R.id.tv_search));
        View list = screen.findViewById(R.id.rv_list);
        waitFor(() -> visibleText(list).contains("Blue Sky"));
        assertTrue(visibleText(list).contains("Moon River"));
        assertFalse(visibleText(list).contains("Rain"));
        assertEquals(Arrays.asList("Blue Sky", "Moonlight Band", app.getString(R.string.ui_download)), visibleText(row(list, "Blue Sky")));// a song not yet here
        tap(show(screen), app.getString(R.string.ui_back));
        assertTrue(screen.isFinishing());
    }

    // Job 56: in the voice room the anchor adds a song of their cloud list to the play list and
    // plays it, then pauses it and turns it down from the music page.
    @Test
    public void voiceRoomBackgroundMusic() throws Exception {
        ApiServer.User anchor = signIn();
        RoomApi.of(server).addMySong(anchor, "Moon River", "Andy");
        RoomSocket socket = LiveRoomJobsTest.roomSocket(server, app);
        Activity play = Robolectric.buildActivity(PlayLiveActivity.class, started(open("STARTVOICESHOWACTIVITY", null))).setup().get();
        Activity room = LiveRoomJobsTest.openRoom(started(play), app);
        waitFor(() -> visibleText(room.getWindow().getDecorView()).contains(app.getString(R.string.room_user_list_title, "1")));
        assertTrue(socket.members(anchor.number).contains(anchor.id));
        LiveRoomJobsTest.clickText(room.getWindow().getDecorView(), app.getString(R.string.room_icon_music));
        ActivityController<MusicPlayListActivity> lists = Robolectric.buildActivity(MusicPlayListActivity.class, started(room)).setup();
        View page = lists.get().getWindow().getDecorView();
        LiveRoomJobsTest.clickText(page, app.getString(R.string.nav_music_cloud_list));
        // the first tap downloads the song; a tap once it is here adds it to the play list
        waitFor(() -> LiveRoomJobsTest.clickRow(page, "Moon River") && app.getString(R.string.music_cloud_addstatus).equals(ShadowToast.getTextOfLatestToast()));
        LiveRoomJobsTest.clickText(page, app.getString(R.string.nav_music_play_list));
        idle();
        assertTrue(LiveRoomJobsTest.clickRow(page, "Moon River"));
        KSYAgoraStreamer publisher = (KSYAgoraStreamer) AgoraStreamerManager.getInstance(app).getStreamerUnchecked();
        waitFor(() -> publisher.getBGMusicPath() != null && new File(publisher.getBGMusicPath()).exists());
        lists.pause().stop().destroy();

        LiveRoomJobsTest.clickText(room.getWindow().getDecorView(), app.getString(R.string.room_icon_music));
        Activity music = next(room);
        View controls = music.getWindow().getDecorView();
        SeekBar volume = views(controls, SeekBar.class).get(0);
        assertEquals(100, volume.getProgress());// the publisher's volume
        assertEquals(1f, publisher.getBGMusicVolumn(), 0);
        assertTrue(LiveRoomJobsTest.clickText(controls, app.getString(R.string.nav_music_pause)));
        waitFor(publisher::isBGMusicPaused);
        assertTrue(visibleText(controls).containsAll(Arrays.asList("Moon River", app.getString(R.string.nav_music_play))));
        volume.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        waitFor(() -> publisher.getBGMusicVolumn() == 0.95f);// one step down from full
        show(music);
        tap(music, app.getString(R.string.ui_more));// the song's More offers to take it off the play list
        ListView actions = waitForDialog().findViewById(R.id.lv_list);
        waitFor(() -> actions.getCount() == 1 && app.getString(R.string.music_local_remove).equals(actions.getItemAtPosition(0)));
        clickItem(actions, 0);
        waitFor(() -> visibleText(controls).contains(app.getString(R.string.music_local_scan_num_format, "0")));
        show(music);
    }

    @After
    public void closeRooms() {
        LiveRoomJobsTest.closeOpened();
    }

}
