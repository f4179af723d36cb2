package com.melsaria.rphy.pickme.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.bratetix.commonapp.AppTest;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.module.livelist.hot.HotLiveStatus;
import com.bratetix.commonapp.module.message.sys.SysListMainActivity;
import com.bratetix.commonapp.module.launcher.launch.LauncherActivity;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.city.activity.ChooseCityData;
import com.bratetix.commonapp.application.AppService;
import com.bratetix.commonapp.module.game.gameroom.GameRoomListFragment;
import com.bratetix.commonapp.pojo.adv.AdvItem;
import com.bratetix.commonapp.widget.activity.web.WebActivity;
import com.bratetix.commonapp.module.home.leida.LeiDaActivity;
import com.bratetix.commonapp.module.attention.activity.AttentionMainActivity;
import com.bratetix.commonapp.module.audio.AudioListMainActivity;
import com.bratetix.commonapp.module.room.viewer.audio.AudioPullActivity;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.module.oto.user.OtoUserInfoActivity;
import com.bratetix.commonapp.module.fate.FatePullActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;
import apistub.DiscoveryApi;
import apistub.FateOtoApi;

/** Jobs 23-33 of jobs.md: home and discovery lists. */
public class HomeListJobsTest extends AppTest {

    @Test
    public void job23HomeShowsAnchorsAndTapOpensProfile() throws Exception {
        signIn();
        DiscoveryApi disc = DiscoveryApi.of(server);
        ApiServer.User anna = disc.addAnchor("13900000001", "Anna", "60");
        disc.addAnchor("13900000002", "Bella", "80");
        Activity home = next(screen(new Intent(app, LauncherActivity.class)));// the first tab after sign-in
        View grid = home.findViewById(R.id.newhome_recycleView);
        waitFor(() -> visibleText(grid).contains("Bella"));
        View tile = row(show(home).getWindow().getDecorView(), "Anna");
        assertEquals(Arrays.asList("Call", "Anna", "60", "Coins/min"), visibleText(tile));
        assertTrue(tile.findViewById(R.id.iv_bg).getHeight() > 0);// her picture has its place before it loads
        Intent profile = tapTile(home, "Anna", home.findViewById(R.id.mainBottom_B));
        assertEquals(OtoUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(anna.id, profile.getStringExtra("USERID"));
        assertEquals("60", profile.getStringExtra("PRICE"));
        tap(home, "Top up");// the word on the top-left icon of an unverified user's home
        String wallet = started(home).getComponent().getClassName();
        assertEquals(pageClass("BALANCEACTIVITY"), wallet);
    }

    @Test
    public void job23CallButtonEntersAFreeAnchorsRoom() throws Exception {
        FateOtoApi fate = FateOtoApi.of(server);
        ApiServer.User anna = fate.addAnchor("13700000001", "Anna", "1", "30");
        fate.openMatchRoom(anna);
        signInWithBalance("500");
        Activity home = next(screen(new Intent(app, LauncherActivity.class)));
        View grid = home.findViewById(R.id.newhome_recycleView);
        waitFor(() -> visibleText(grid).contains("Anna"));
        tap(show(home), "Call");
        Intent room = started(home);
        assertEquals(FatePullActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(anna.number, room.getStringExtra("ROOMNUMBER"));
    }

    @Test
    public void job24HotListMostViewedFirst() throws Exception {
        signIn();
        DiscoveryApi disc = DiscoveryApi.of(server);
        disc.startLive(disc.addAnchor("13900000001", "Quiet", "60"), "video", "1").viewers = 3;
        disc.startLive(disc.addAnchor("13900000002", "Busy", "60"), "video", "1").viewers = 90;
        // the hot tabs load through the repository and take its HotLiveStatus event
        HotTab hotTab = new HotTab();
        List<HotLiveStatus> got = hotTab.got;
        EventBus.getDefault().register(hotTab);
        try {
            LiveListRepository repository = new LiveListRepository(app);
            repository.setListTag(7);
            repository.loadHotLive(0, 20);
            waitFor(() -> !got.isEmpty());
        } finally {
            EventBus.getDefault().unregister(hotTab);
        }
        assertEquals(7, got.get(0).hashCode);
        assertEquals("Busy", got.get(0).livelist.get(0).anchor.nickname);
        assertEquals("90", got.get(0).livelist.get(0).getPeople_num());
        assertEquals("Quiet", got.get(0).livelist.get(1).anchor.nickname);
    }

    // Job 25: the voice room list shows each room's 1v1 price (Wanda has set none: the app's default
    // 15, which her calls cost), its listeners and fans, and its last row, scrolled to, shows whole
    // above the bottom bar.
    @Test
    public void job25VoiceRoomListShowsOnlyVoiceRooms() throws Exception {
        signIn();
        DiscoveryApi disc = DiscoveryApi.of(server);
        disc.startLive(disc.addAnchor("13900000001", "Vera", "60"), "voice", "1");
        disc.startLive(disc.addAnchor("13900000002", "Vicky", "60"), "video", "1");
        disc.startLive(server.addUser("13900000003", "Wanda", "pw3"), "voice", "1");
        ApiServer.User wendy = disc.addAnchor("13900000004", "Wendy", "60");
        disc.startLive(wendy, "voice", "1");
        Activity list = open("MAINEACTIVITY", null);
        assertEquals(AudioListMainActivity.class, list.getClass());
        View root = list.getWindow().getDecorView();
        waitFor(() -> listText(list).contains("Wanda"));
        assertFalse(listText(show(list)).contains("Vicky"));
        assertTrue(visibleText(row(root, "Vera")).containsAll(Arrays.asList("60 Coins/min", "watching", "Fans")));// each count says what it counts
        assertTrue(visibleText(row(root, "Wanda")).contains("15 Coins/min"));
        list.<RecyclerView>findViewById(R.id.rv_list).scrollBy(0, 10000);// a finger drags the list to its end
        // her room is live, so a tap enters it rather than her page
        Intent room = tapTile(show(list), "Wendy", list.findViewById(R.id.mainBottom));
        assertEquals(com.bratetix.commonapp.module.room.WatchLiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(wendy.number, room.getStringExtra("ROOMNUMBER"));
        // the entry, with her room's info, goes on to the voice room screen
        ActivityController<?> entry = Robolectric.buildActivity(com.bratetix.commonapp.module.room.WatchLiveActivity.class, room).setup();
        Intent voice = started(entry.get());
        assertEquals(AudioPullActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals(wendy.number, voice.getStringExtra("ROOMNUMBER"));
        entry.destroy();// Android destroys the entry, which finished
    }

    @Test
    public void job26FollowedAnchorsWhoAreLive() throws Exception {
        ApiServer.User me = signIn();
        DiscoveryApi disc = DiscoveryApi.of(server);
        ApiServer.User fay = disc.addAnchor("13900000001", "Fay", "60");
        ApiServer.User gil = disc.addAnchor("13900000002", "Gil", "60");
        disc.startLive(fay, "video", "1");
        disc.startLive(gil, "video", "1");
        disc.follow(me, fay);
        Activity list = show(Robolectric.buildActivity(AttentionMainActivity.class).setup().get());
        waitFor(() -> listText(list).contains("Fay"));
        assertFalse(listText(list).contains("Gil"));
        assertEquals(fay.id, tapTile(list, "Fay", list.findViewById(R.id.mainBottom)).getStringExtra("USERID"));// her page
    }

    @Test
    public void job27NewAndTagLiveLists() throws Exception {
        signIn();
        DiscoveryApi disc = DiscoveryApi.of(server);
        ApiServer.User tina = disc.addAnchor("13900000001", "Tina", "60");
        ApiServer.User ugo = disc.addAnchor("13900000002", "Ugo", "60");
        disc.startLive(tina, "video", "5");
        disc.startLive(ugo, "video", "6");
        TagItem tag = new TagItem();
        tag.id = "5";
        tag.name = "Dance";
        Intent intent = new Intent();
        intent.putExtra("TAG", tag);
        Activity tagList = open("TAGLIVEACTIVITY", intent);
        waitFor(() -> visibleText(tagList.getWindow().getDecorView()).contains("Tina"));
        List<String> shown = visibleText(show(tagList).getWindow().getDecorView());
        assertTrue(shown.contains("Dance"));
        assertFalse(shown.contains("Ugo"));
        assertEquals(tina.id, tapTile(tagList, "Tina", null).getStringExtra("USERID"));// a tile opens the anchor's page
        tap(tagList, "Back");
        assertTrue(tagList.isFinishing());

        Activity newList = open("NEWLIVEACTIVITY", null);
        waitFor(() -> visibleText(newList.getWindow().getDecorView()).contains("Tina"));
        shown = visibleText(show(newList).getWindow().getDecorView());
        assertTrue(shown.indexOf("Ugo") >= 0 && shown.indexOf("Ugo") < shown.indexOf("Tina"));// newest first
        assertEquals(ugo.id, tapTile(newList, "Ugo", null).getStringExtra("USERID"));
    }

    @Test
    public void job28SameCityLiveForTheLocatedCity() throws Exception {
        ApiServer.User me = signIn();
        me.profile.put("city_id", "310100");
        me.profile.put("lat", "31.2");// where the server last knew each to be
        me.profile.put("lng", "121.5");
        DiscoveryApi disc = DiscoveryApi.of(server);
        ApiServer.User near = disc.addAnchor("13900000001", "Near", "60");
        near.profile.put("city_id", "310100");
        near.profile.put("lat", "31.2");
        near.profile.put("lng", "121.6");
        ApiServer.User far = disc.addAnchor("13900000002", "Far", "60");
        far.profile.put("city_id", "110100");
        disc.startLive(near, "video", "1");
        disc.startLive(far, "video", "1");
        locate(31.2, 121.5);
        // the app's service, started by the first page, answers the page's location request
        Robolectric.buildService(AppService.class).create();
        Intent located = new Intent();// as the near page's city row hands on the city that it located
        located.putExtra("CITYCODE", "310100");
        located.putExtra("CITYNAME", "上海");
        Activity city = open("CITYLIVEACTIVITY", located);
        waitFor(() -> listText(city).contains("Near"));
        assertTrue(visibleText(show(city).getWindow().getDecorView()).contains("上海"));
        assertFalse(listText(city).contains("Far"));
        assertTrue(visibleText(row(city.getWindow().getDecorView(), "Near")).contains("9.5 km"));
        assertEquals(near.id, tapTile(city, "Near", null).getStringExtra("USERID"));
        tap(city, "Grid / list");// the rooms then show in a list, a room a row: its cover beside its text
        View listRow = row(show(city).getWindow().getDecorView(), "Near");
        assertEquals(city.findViewById(R.id.rv_list).getWidth(), listRow.getWidth());
        assertTrue(visibleText(listRow).containsAll(Arrays.asList("Somewhere", "9.5 km", "watching", "Fans")));
        assertEquals(near.id, tapTile(city, "Near", null).getStringExtra("USERID"));
        // a user who denies the location prompt gets the list without a city, and the switch does not close the page
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity denied = open("CITYLIVEACTIVITY", located);
        Intent ask = started(denied);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        shadowOf(denied).receiveResult(ask, Activity.RESULT_OK, answer.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        waitFor(() -> app.getString(R.string.Permission_tip_location_failure).equals(ShadowToast.getTextOfLatestToast()));
        tap(denied, "Grid / list");
        assertFalse(denied.isFinishing());
        assertTrue(visibleText(show(denied).getWindow().getDecorView()).contains("上海"));
    }

    @Test
    public void job29ChooseACityBySearch() throws Exception {
        signIn();
        CityCatcher feed = new CityCatcher();
        EventBus.getDefault().register(feed);
        try {
            Activity choose = open("CITYCHOOSEACTIVITY", null);
            ((EditText) choose.findViewById(R.id.et_search)).setText("hang");
            waitFor(() -> visibleText(choose.findViewById(R.id.rv_search)).contains("杭州"));
            tap(choose, "杭州");
            waitFor(() -> !feed.got.isEmpty());
            assertTrue(feed.got.get(0).isChoosed);
            assertEquals("330100", feed.got.get(0).cityCode);
            assertTrue(choose.isFinishing());
        } finally {
            EventBus.getDefault().unregister(feed);
        }
    }

    @Test
    public void job30LocalNewsOfTheChosenCity() throws Exception {
        signIn();
        DiscoveryApi disc = DiscoveryApi.of(server);
        disc.addNews("上海", "Metro line opens");
        disc.addNews("北京", "First snow");
        ActivityController<SysListMainActivity> screen = Robolectric.buildActivity(SysListMainActivity.class).setup();
        try {
            Activity choose = open("CITYCHOOSEACTIVITY", null);
            ((EditText) choose.findViewById(R.id.et_search)).setText("shang");
            waitFor(() -> visibleText(choose.findViewById(R.id.rv_search)).contains("上海"));
            tap(choose, "上海");
            Activity news = screen.get();
            waitFor(() -> listText(news).contains("Metro line opens"));
            assertFalse(listText(show(news)).contains("First snow"));
        } finally {
            // it listens for city picks: later tests' picks must not reach it
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void job31WebGameListOpensTheGameWithTheSession() throws Exception {
        ApiServer.User me = signIn();
        DiscoveryApi disc = DiscoveryApi.of(server);
        disc.addGame("1", "Dice", "http://games.example/dice", "webview");
        disc.addGame("2", "Wheel", "http://games.example/wheel", "room");
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GameRoomListFragment()).commitNow();
        RecyclerView list = home.findViewById(R.id.rv_list);
        // the web game's row shows its start button, below the banner row
        waitFor(() -> list.findViewById(R.id.iv_start) != null && list.findViewById(R.id.iv_start).isShown());
        show(home);
        assertTrue(list.findViewById(R.id.iv_game).getHeight() > 0);// the game's picture has its place, loaded or not
        tap(home, "Play");
        Intent game = started(home);
        assertEquals(WebActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("http://games.example/dice?token=" + me.token + "&userid=" + me.id + "&usernumber=" + me.number,
                game.getStringExtra("URL"));
    }

    @Test
    public void job32BannerOpensWebBrowserOrIdVerify() throws Exception {
        ApiServer.User me = signIn();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AdvManager adv = new AdvManager(app);
        AdvItem web = new AdvItem();
        web.url = server.baseUrl() + "act?id=3";
        web.title = "Event";
        adv.openAdvItem(caller, web);
        Intent page = started(caller);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "act?id=3&token=" + me.token, page.getStringExtra("URL"));
        assertEquals("Event", page.getStringExtra("TITLE"));

        web.app_open = "browser";
        adv.openAdvItem(caller, web);
        page = started(caller);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server.baseUrl() + "act?id=3&token=" + me.token, page.getDataString());

        // another site's banner opens as it is: the session goes only to the app's own pages
        AdvItem other = new AdvItem();
        other.url = "http://example.com/act?id=3";
        adv.openAdvItem(caller, other);
        assertEquals("http://example.com/act?id=3", started(caller).getStringExtra("URL"));
        other.app_open = "browser";
        adv.openAdvItem(caller, other);
        assertEquals("http://example.com/act?id=3", started(caller).getDataString());

        AdvItem verify = new AdvItem();
        verify.rank = "9";
        adv.openAdvItem(caller, verify);
        assertTrue(started(caller).getComponent().getClassName().endsWith(".IdentityActivity"));// not verified yet
    }

    @Test
    public void job33RadarSaysHiToAnchors() throws Exception {
        ApiServer.User me = signIn();
        DiscoveryApi disc = DiscoveryApi.of(server);
        ApiServer.User kim = disc.addAnchor("13900000001", "Kim", "60");
        ApiServer.User lea = disc.addAnchor("13900000002", "Lea", "60");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LeiDaActivity.startFrom(caller, null);
        Activity radar = next(caller);
        click(radar.findViewById(R.id.tv_confirm));
        assertTrue(radar.isFinishing());
        waitFor(() -> disc.greeted.containsKey(me.id));
        assertEquals(Arrays.asList(kim.id, lea.id), disc.greeted.get(me.id));
    }

    public static class CityCatcher {
        final List<ChooseCityData> got = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCity(ChooseCityData data) {
            got.add(data);
        }
    }

    public static class HotTab {
        final List<HotLiveStatus> got = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onHot(HotLiveStatus status) {
            got.add(status);
        }
    }

    /**
     * Taps the tile of the list that shows the name, once it shows whole inside its list and above
     * the bar, if any: the screen that the tap starts.
     */
    private Intent tapTile(Activity screen, String name, View bar) throws Exception {
        View tile = row(screen.getWindow().getDecorView(), name);
        Rect shown = new Rect();
        int[] barAt = {0, Integer.MAX_VALUE};
        if (bar != null) {
            bar.getLocationInWindow(barAt);
        }
        assertTrue(tile.getGlobalVisibleRect(shown) && shown.width() == tile.getWidth() && shown.height() == tile.getHeight());
        assertTrue(shown.bottom <= barAt[1]);
        click(tile);
        return started(screen);
    }

    /** The text of the screen's rv_list. */
    private static List<String> listText(Activity screen) {
        return visibleText(screen.findViewById(R.id.rv_list));
    }
}
