package com.bratetix.commonapp.module.room;

import static com.bratetix.commonapp.module.room.LiveRoomJobsTest.clickText;
import static com.bratetix.commonapp.module.room.LiveRoomJobsTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.bratetix.commonapp.AppTest;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.LiveRoomJobsTest.Peer;
import com.bratetix.commonapp.module.room.anchor.start.StartVoiceShowActivity;
import com.bratetix.commonapp.module.room.viewer.audio.AudioPullActivity;
import com.bratetix.commonapp.navigation.screen.RoomSettingActivity;
import com.bratetix.commonapp.router.PageRegistry;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import apistub.ApiServer;
import apistub.RoomApi;
import apistub.RoomSocket;

/** Job 41 of jobs.md: the voice room's marriage game. */
public class VoiceGameJobsTest extends AppTest {

    // Job 41: the anchor makes the voice room a dating room from its settings, which readies the
    // marriage game with the anchor as its host; two users seated from the queue pick each other,
    // the anchor reveals the couple, a gift adds to its love and the anchor starts its wedding.
    @Test
    public void marriageGameIsPlayedInTheVoiceRoom() throws Exception {
        ApiServer.User anchor = signIn();
        RoomApi.of(server).addGift("7", "Rose", "Hot", 30);
        RoomSocket socket = LiveRoomJobsTest.roomSocket(server, app);
        AudioPullActivity screen = voiceShow(socket, anchor);
        View room = screen.getWindow().getDecorView();
        Peer kim = new Peer(socket, server.addUser("13800000003", "Kim", "secret3"), anchor.number);
        Peer lee = new Peer(socket, server.addUser("13800000004", "Lee", "secret4"), anchor.number);
        kim.user.profile.put("balance", "100");
        screen.findViewById(R.id.iv_setting).performClick();
        Activity setting = Robolectric.buildActivity(RoomSettingActivity.class, started(screen)).setup().get();
        clickText(setting.getWindow().getDecorView(), app.getString(R.string.room_type_friend));
        clickText(setting.getWindow().getDecorView(), app.getString(R.string.nav_form_submit));
        waitFor(() -> visibleText(room).contains(app.getString(R.string.marry_title_prepare)));
        waitFor(() -> kim.got("marry_ready"));
        assertEquals(anchor.id, socket.seat(anchor.number, 8));// the host seat
        for (Peer peer : new Peer[]{kim, lee}) {// as the game's join button asks for a seat
            peer.send("microom_apply", "from_usernumber", peer.user.number, "from_nickname", peer.user.nickname, "from_gender", "1");
            waitFor(() -> peer.got("\"wait\":\"[{\\\"userid\\\":\\\"" + peer.user.id));
            clickText(room, app.getString(R.string.room_icon_mic_wait));
            waitFor(() -> visibleText(room).contains(app.getString(R.string.mic_wait_agree)));
            clickText(room, app.getString(R.string.mic_wait_agree));
            waitFor(() -> visibleText(room).contains(peer.user.nickname));
        }
        room.findViewById(R.id.micWaitUserRL).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));// a tap above the queue closes it
        show(screen);
        room.findViewById(R.id.iv_startgame).performClick();
        waitFor(() -> visibleText(room).contains(app.getString(R.string.marry_title_select)));
        kim.send("marry_choose", "userid", lee.user.id);
        lee.send("marry_choose", "userid", kim.user.id);
        waitFor(() -> visibleText(room).stream().filter(app.getString(R.string.ui_pick)::equals).count() == 2);
        show(screen);
        room.findViewById(R.id.iv_public).performClick();
        waitFor(() -> visibleText(room).contains(app.getString(R.string.ui_couple_1)));
        kim.send("sendGift", "giftid", "7", "giftnum", "2", "touserid", lee.user.id, "fromuserid", kim.user.id);
        waitFor(() -> onScreen(room.findViewById(R.id.tv_cp1_value), "60"));
        show(screen);
        room.findViewById(R.id.iv_start_wedding).performClick();
        waitFor(() -> visibleText(room).contains(app.getString(R.string.marry_title_wedding)));
        waitFor(() -> lee.got("\"love_userid\":\"" + lee.user.id));
        show(screen);
        kim.close();
        lee.close();
    }

    @After
    public void closeRooms() {
        LiveRoomJobsTest.closeOpened();
    }

    // The signed-in anchor goes live in a voice room, as from the publish menu.
    private AudioPullActivity voiceShow(RoomSocket socket, ApiServer.User anchor) throws Exception {
        PageRegistry.getActivity("STARTVOICESHOWACTIVITY").start(app, null);
        Activity start = Robolectric.buildActivity(StartVoiceShowActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Activity play = Robolectric.buildActivity(PlayLiveActivity.class, started(start)).setup().get();
        AudioPullActivity room = (AudioPullActivity) LiveRoomJobsTest.openRoom(started(play), app);
        waitFor(() -> socket.members(anchor.number).contains(anchor.id));
        return room;
    }

    private Intent started(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }
}
