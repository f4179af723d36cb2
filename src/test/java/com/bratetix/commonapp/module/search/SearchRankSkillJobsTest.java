package com.bratetix.commonapp.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.AppTest;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.AppService;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.launcher.launch.LauncherActivity;
import com.bratetix.commonapp.module.personalfunc.balance.MyBalanceActivity;
import com.bratetix.commonapp.module.rank.activity.RankMainActivity;
import com.bratetix.commonapp.module.user.skill.mineedit.edit.SkillOtherEditActivity;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonapp.module.befriend.fragment.BeFriendFragment;
import com.bratetix.commonapp.module.dynamic.user.skill.UserSkillFragment;
import com.bratetix.commonapp.widget.activity.web.H5SingleActivity;
import com.bratetix.commonapp.widget.activity.web.WebActivity;
import com.melsaria.rphy.pickme.widget.activity.SearchActivity;

import lib.pulllayout.PullLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import apistub.ApiServer;
import apistub.DiscoveryApi;
import apistub.PersonalApi;
import apistub.RoomApi;

/** Jobs 131-138 of jobs.md: search, rank, skills, web / JS. */
public class SearchRankSkillJobsTest extends AppTest {

    // Job 131: a verified user's home shows Search at its top; the search's Clear empties the field.
    @Test
    public void job131KeywordSearchShowsMatchesAndOpensProfile() throws Exception {
        ApiServer.User me = server.addUser("13800000001", "Tester", "secret1");
        me.profile.put("person_verify", "3");
        signIn(me, "secret1");
        ApiServer.User anna = user("Annabel", "0", "24");
        anna.avatar = picture(0x33aa55);// the avatar that she uploaded
        server.addUser("13900000002", "Bella", "pw2");
        DiscoveryApi.of(server).addAnchor("13900000003", "Joanna", "60");
        Activity home = next(screen(new Intent(app, LauncherActivity.class)));
        tap(show(home), "Search");
        Activity search = next(home);
        assertEquals(SearchActivity.class, search.getClass());
        EditText key = search.findViewById(R.id.et_search);
        key.setText("nna");
        waitFor(() -> visibleText(search.getWindow().getDecorView()).containsAll(Arrays.asList("Annabel", "Joanna")));
        assertFalse(visibleText(show(search).getWindow().getDecorView()).contains("Bella"));
        // her row shows her uploaded picture and reads her age once, after its caption, and no Host mark
        View row = row(search.getWindow().getDecorView(), "Annabel");
        assertEquals(Arrays.asList("Annabel", app.getString(R.string.ui_age), "24"), visibleText(row));
        waitFor(() -> showsColour(row.findViewById(R.id.iv_head), 0x33aa55));
        assertTrue(visibleText(row(search.getWindow().getDecorView(), "Joanna")).contains(app.getString(R.string.user_role_2)));
        tap(search, "Annabel");
        Intent profile = started(search);
        assertEquals(anna.id, profile.getStringExtra("USERID"));
        tap(search, "Clear");
        assertEquals("", key.getText().toString());
    }

    // Job 132: a VIP filters users by gender, last seen, age group (first picking the wrong group)
    // and city, chosen in the city chooser; the results are the women of 36 to 40 in Shanghai,
    // each with how far away she is.
    @Test
    public void job132FilterUsersByGender() throws Exception {
        ApiServer.User me = server.addUser("13800000001", "Tester", "secret1");
        me.profile.put("vip_util", String.valueOf(System.currentTimeMillis() / 1000 + 30 * 86400));// a month of VIP, bought
        place(me, "31.2", "121.5");
        signIn(me, "secret1");
        waitFor(() -> UserCache.getInstance().isVip());
        ApiServer.User grace = place(user("Grace", "0", "38"), "31.2", "121.6");
        grace.profile.put("city_id", "310100");
        grace.profile.put("radio_intro", "intro.mp3");// her voice intro, which her row marks by its word
        user("Henry", "1", "38").profile.put("city_id", "310100");
        user("Hana", "0", "20").profile.put("city_id", "310100");
        user("Iris", "0", "38").profile.put("city_id", "110100");
        Activity search = open("SEARCHUSERACTIVITY", null);
        tap(search, "Women");
        tap(search, "3 days");
        // the chosen options show chosen, each group under its caption
        View form = search.getWindow().getDecorView();
        Rect icon = new Rect(), word = new Rect();// Back's word stands on its icon
        assertTrue(search.findViewById(R.id.iv_back).getGlobalVisibleRect(icon) && text(form, "Back").getGlobalVisibleRect(word) && icon.equals(word));
        TextView women = text(form, "Women"), men = text(form, "Men");
        assertTrue(women.isSelected() && !men.isSelected() && text(form, "3 days").isSelected());
        assertNotSame(women.getCompoundDrawablesRelative()[0].getCurrent().getConstantState(),
                men.getCompoundDrawablesRelative()[0].getCurrent().getConstantState());
        List<String> words = visibleText(form);
        assertEquals(words.indexOf(app.getString(R.string.ui_last_seen)) + 1, words.indexOf("3 days"));
        assertEquals(words.indexOf(app.getString(R.string.ui_gender)) + 1, words.indexOf("Women"));
        click(search.findViewById(R.id.tv_age));
        pick(waitForDialog(), "26-30");
        click(search.findViewById(R.id.tv_age));
        pick(waitForDialog(), "36-40");
        click(search.findViewById(R.id.tv_city));
        Activity cities = next(search);
        ((EditText) cities.findViewById(R.id.et_search)).setText("shang");
        waitFor(() -> visibleText(cities.findViewById(R.id.rv_search)).contains("上海"));
        tap(cities, "上海");
        waitFor(() -> visibleText(search.getWindow().getDecorView()).contains("上海"));
        tap(show(search), "Submit");
        Activity result = next(search);
        View root = result.getWindow().getDecorView();
        waitFor(() -> visibleText(root).contains("Grace"));
        List<String> shown = visibleText(show(result).getWindow().getDecorView());
        assertFalse(shown.toString(), shown.contains("Henry") || shown.contains("Hana") || shown.contains("Iris"));
        assertTrue(shown.toString(), shown.contains("9.5 km"));
        List<String> graceRow = visibleText(row(root, "Grace"));// her height, weight, age and role after their caption
        assertEquals(graceRow.toString(), graceRow.indexOf(app.getString(R.string.ui_height_weight_age_role)) + 1, graceRow.indexOf("-/-/38/-"));
        assertTrue(graceRow.toString(), graceRow.contains(app.getString(R.string.ui_voice)));
        tap(result, "Back");
        assertTrue(result.isFinishing());
    }

    // Job 132: without VIP, the age filter is for VIP members only: its OK closes the search, and
    // the home behind it opens the VIP page at its VIP tab.
    @Test
    public void job132KeywordSearchFindsUsersWhoAreNotFriends() throws Exception {
        signIn();
        server.addUser("13900000001", "Hannah", "pw1");
        server.addUser("13900000002", "Ivan", "pw2");
        PersonalApi.of(server).addVipPlan("Gold month", "30", 1);
        Activity home = next(screen(new Intent(app, LauncherActivity.class)));
        Activity search = open("SEARCHUSERACTIVITY", null);
        EditText key = search.findViewById(R.id.et_search);
        key.setText("anna");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> visibleText(search.getWindow().getDecorView()).contains("Hannah"));
        assertFalse(visibleText(show(search).getWindow().getDecorView()).contains("Ivan"));
        click(search.findViewById(R.id.tv_age));
        View tip = waitForDialog().getWindow().getDecorView();
        assertTrue(visibleText(tip).contains(app.getString(R.string.search_vip_tip)));
        tap(tip, app.getString(android.R.string.ok));
        assertTrue(search.isFinishing());
        Activity vip = next(home);
        assertEquals(MyBalanceActivity.class, vip.getClass());
        waitFor(() -> text(vip.getWindow().getDecorView(), "Gold month") != null);
        TextView tab = show(vip).findViewById(R.id.tv_title_vipx);
        assertTrue(tab.isSelected() && visibleText(tab).contains(app.getString(R.string.ui_vip)));
    }

    @Test
    public void job133MakeFriendsShowsNearbyUsers() throws Exception {
        signIn().profile.put("city_id", "310100");
        server.addUser("13900000001", "Olga", "pw1").profile.put("city_id", "310100");
        server.addUser("13900000002", "Paul", "pw2").profile.put("city_id", "110100");
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        try {
            AppCompatActivity home = host.get();
            home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BeFriendFragment()).commitNow();
            waitFor(() -> visibleText(home.getWindow().getDecorView()).contains("Olga"));
            assertFalse(visibleText(show(home).getWindow().getDecorView()).contains("Paul"));
        } finally {
            host.pause().stop().destroy();
        }
    }

    // Job 134: the top three of the rank show their places and amounts as the rows after them do,
    // and a tap on one opens that host's page.
    @Test
    public void job134RankListsOrderAnchorsByGiftsReceived() throws Exception {
        ApiServer.User me = signIn();
        DiscoveryApi disc = DiscoveryApi.of(server);
        ApiServer.User ada = disc.addAnchor("13900000001", "Ada", "60");
        ApiServer.User bea = disc.addAnchor("13900000002", "Bea", "60");
        ApiServer.User cleo = disc.addAnchor("13900000003", "Cleo", "60");
        RoomApi gifts = RoomApi.of(server);
        gifts.addGift("1", "Star", "Hot", 10);
        gifts.giveGift(me, ada, "1", 10, 0);
        gifts.giveGift(me, bea, "1", 5, 0);
        gifts.giveGift(me, bea, "1", 30, 8);// before this week
        gifts.giveGift(me, cleo, "1", 8, 0);
        gifts.giveGift(me, disc.addAnchor("13900000004", "Dora", "60"), "1", 2, 0);
        Activity rank = open("RANKLISTACTIVITY", null);
        assertEquals(RankMainActivity.class, rank.getClass());
        assertTrue(visibleText(rank.getWindow().getDecorView()).contains("Top hosts"));
        View list = rank.findViewById(R.id.rv_list);
        waitFor(() -> visibleText(list).contains("Dora"));// the first tab: hosts, all time
        String value = app.getString(R.string.ui_gift_value);// each amount after its caption
        assertEquals(Arrays.asList("1", "Bea", value, "350", "2", "Ada", value, "100", "3", "Cleo", value, "80", "4", "Dora", value, "20"),
                visibleText(show(rank).findViewById(R.id.rv_list)));
        for (String host : new String[]{"Bea", "Dora"}) {// a top three's and a later row's picture has its size
            assertTrue(host, ((View) text(list, host).getParent()).findViewById(R.id.iv_avatar).getWidth() > 0);
        }
        tap(list, "Cleo");
        assertEquals(cleo.id, started(rank).getStringExtra("USERID"));
    }

    // Job 134: a host's rank of givers, as her page opens it: each of its tabs reads on one line.
    // A Rose of 30 from my balance, sent on her page's gift panel, counts in her charm and puts me
    // among her fans.
    @Test
    public void job134HostRankTabsReadOnOneLine() throws Exception {
        ApiServer.User me = signInWithBalance("100");
        ApiServer.User xena = DiscoveryApi.of(server).addAnchor("13900000001", "Xena", "60");
        RoomApi.of(server).addGift("7", "Rose", "Hot", 30);
        Intent intent = new Intent();
        intent.putExtra("USERID", xena.id);
        Activity page = open("USERINFOACTIVITY", intent);
        View root = page.getWindow().getDecorView();
        waitFor(() -> visibleText(root).contains("Xena"));
        click(page.findViewById(R.id.sendgiftLL));
        waitFor(() -> text(root, "Rose") != null);
        click((View) text(root, "Rose").getParent());
        tap(root, app.getString(R.string.gift_panel_send));
        waitFor(() -> "70".equals(me.profile.get("balance")));
        Activity rank = show(open("ROOMRANKACTIVITY", intent));
        View pages = rank.findViewById(R.id.cb_rank);
        // her Contribution tab: me first with 30; her Charm tab: her 30
        String value = app.getString(R.string.ui_gift_value);
        waitFor(() -> Arrays.asList("1", "Tester", value, "30", "1", "Xena", value, "30").equals(visibleText(pages)));
        show(rank);
        for (String tab : new String[]{"Contribution", "Charm"}) {
            assertEquals(tab, 1, text(rank.getWindow().getDecorView(), tab).getLineCount());
        }
        tap(rank, "Back");
        assertTrue(rank.isFinishing());
    }

    @Test
    public void job135SkillProvidersOfOneType() throws Exception {
        signIn().profile.put("city_id", "510100");// a Chengdu user
        DiscoveryApi disc = DiscoveryApi.of(server);
        disc.addSkillType("1", "Singing", "hour");
        disc.addSkillType("2", "Gaming", "game");
        ApiServer.User nina = user("Nina", "0", "25");
        nina.profile.put("city_id", "510100");
        disc.passSkill(nina, "1", "25");
        ApiServer.User bella = user("Bella", "0", "27");
        bella.profile.put("city_id", "110100");// in Beijing
        disc.passSkill(bella, "1", "25");
        disc.passSkill(user("Pete", "1", "30"), "1", "20");
        disc.passSkill(server.addUser("13900000002", "Omar", "pw2"), "2", "25");
        String[] more = {"Karaoke", "Chess", "Drawing", "Dancing"};
        for (int i = 0; i < more.length; i++) {
            disc.addSkillType(String.valueOf(i + 3), more[i], "hour");
        }
        // the skill providers' page: its grid of types opens each type's providers
        Activity main = open("SKILLUSERMAINACTIVITY", null);
        View grid = main.findViewById(R.id.skillTypesView);
        waitFor(() -> visibleText(grid).containsAll(Arrays.asList("Singing", "Gaming", "Karaoke", "Chess", "Drawing", "Dancing")));
        show(main);
        tap(grid, "Singing");
        Activity list = next(main);
        View providers = list.findViewById(R.id.rv_list);
        waitFor(() -> visibleText(providers).containsAll(Arrays.asList("Nina", "Pete")));
        assertTrue(visibleText(providers).toString(), visibleText(providers).stream().anyMatch(t -> t.matches("25 \\S.* per 1 hour")));// with its currency, per its unit
        assertFalse(visibleText(show(list).getWindow().getDecorView()).contains("Omar"));
        // the filter bar above the list opens its gender panel over the list, and keeps the women
        tap(list, "Gender");
        tap(show(list), "Female");
        waitFor(() -> visibleText(providers).containsAll(Arrays.asList("Nina", "Bella")) && !visibleText(providers).contains("Pete"));
        show(list);
        // Same city, where the device's fix names no city: the providers of the user's city, not Beijing's
        locate(30.7, 104.1);
        Robolectric.buildService(AppService.class).create();// the app's service answers the page's location request
        tap(list, "Filter");
        tap(show(list), "Same city");
        waitFor(() -> visibleText(providers).contains("Nina") && !visibleText(providers).contains("Bella"));
        show(list);
        // the provider's detail: the skill and the comments of its orders
        disc.commentSkill(nina, "1", server.addUser("13900000003", "Pia", "pw3"), 4, "Lovely voice");
        tap(list, "Nina");
        Activity detail = next(list);
        // the skill and its comments come by two requests, in either order
        waitFor(() -> visibleText(detail.getWindow().getDecorView()).containsAll(Arrays.asList("Pia (4): Lovely voice", "Singing")));
        List<String> shown = visibleText(show(detail).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Singing") && shown.contains("Rating: 4.0") && shown.contains("Orders: 1"));
        tap(list, "Back");
        assertTrue(list.isFinishing());
    }

    // Job 135: the skill providers' hot tab puts the most ordered first, the new tab the newest,
    // Nearby those of the user's city.
    @Test
    public void job135SkillProvidersHotAndNew() throws Exception {
        ApiServer.User me = signIn();
        DiscoveryApi disc = DiscoveryApi.of(server);
        disc.addSkillType("1", "Singing", "hour");
        disc.addSkillType("2", "Gaming", "game");
        ApiServer.User nina = server.addUser("13900000001", "Nina", "pw1");
        ApiServer.User omar = server.addUser("13900000002", "Omar", "pw2");
        ApiServer.User pia = server.addUser("13900000003", "Pia", "pw3");
        disc.passSkill(nina, "1", "25");
        disc.passSkill(omar, "2", "30");
        disc.passSkill(pia, "1", "20");
        disc.commentSkill(nina, "1", pia, 5, "Lovely");
        disc.commentSkill(nina, "1", omar, 4, "Nice");
        disc.commentSkill(omar, "2", nina, 3, "Fun");
        Activity main = open("SKILLUSERMAINACTIVITY", null);
        View list = main.findViewById(R.id.rv_list);
        waitFor(() -> visibleText(list).containsAll(java.util.Arrays.asList("Nina", "Omar", "Pia")));
        List<String> hot = visibleText(show(main).getWindow().getDecorView());
        assertTrue(hot.toString(), hot.indexOf("Nina") < hot.indexOf("Omar") && hot.indexOf("Omar") < hot.indexOf("Pia"));
        tap(main, "New");
        TextView hotTab = text(main.getWindow().getDecorView(), "Hot"), newTab = text(main.getWindow().getDecorView(), "New");// New shows chosen, Hot no longer
        assertTrue(newTab.isSelected() && !hotTab.isSelected());
        assertNotSame(newTab.getCompoundDrawablesRelative()[0].getCurrent().getConstantState(), hotTab.getCompoundDrawablesRelative()[0].getCurrent().getConstantState());
        waitFor(() -> {
            List<String> shown = visibleText(list);
            return shown.indexOf("Pia") >= 0 && shown.indexOf("Pia") < shown.indexOf("Omar") && shown.indexOf("Omar") < shown.indexOf("Nina");
        });
        show(main);
        // Nearby, where the device's fix names no city: the providers of the user's own city, once
        me.profile.put("city_id", "310100");
        nina.profile.put("city_id", "310100");
        locate(31.2, 121.5);
        Robolectric.buildService(AppService.class).create();// the app's service answers the page's location request
        tap(main, "Nearby");
        waitFor(() -> visibleText(list).contains("Nina") && !visibleText(list).contains("Pia"));
        show(main);
        assertTrue(hotTab.isEnabled() && newTab.isEnabled() && main.findViewById(R.id.tv_near).isEnabled());
        // a user who denies the location prompt finds the tabs usable again
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity again = open("SKILLUSERMAINACTIVITY", null);
        waitFor(() -> visibleText(again.findViewById(R.id.rv_list)).contains("Pia"));
        tap(again, "Nearby");
        Intent ask = started(again);
        Intent denied = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        shadowOf(again).receiveResult(ask, Activity.RESULT_OK, denied.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        waitFor(() -> app.getString(R.string.Permission_tip_location_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.findViewById(R.id.tv_hot).isEnabled() && again.findViewById(R.id.tv_near).isEnabled());
        waitFor(() -> visibleText(again.findViewById(R.id.rv_list)).contains("Nina") && !visibleText(again.findViewById(R.id.rv_list)).contains("Pia"));// Nearby lists the user's city
    }

    @Test
    public void job135MoreSkillTypesListsEveryType() throws Exception {
        signIn();
        java.util.ArrayList<SkillEditItem> types = new java.util.ArrayList<>();
        for (String name : new String[]{"Singing", "Gaming", "Drawing"}) {
            SkillEditItem type = new SkillEditItem();
            type.id = String.valueOf(types.size() + 1);
            type.skill_name = name;
            types.add(type);
        }
        Intent intent = new Intent();
        intent.putExtra("SKILLTYPES", types);
        Activity more = open("SKILLTYPESMOREACTIVITY", intent);
        assertTrue(visibleText(more.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Singing", "Gaming", "Drawing")));
        tap(more, "Gaming");
        assertEquals("2", ((SkillEditItem) started(more).getSerializableExtra("SKILLINFO")).getSkillType());
    }

    @Test
    public void job136MySkillsListedAndPriceChanged() throws Exception {
        ApiServer.User me = signIn();
        DiscoveryApi disc = DiscoveryApi.of(server);
        disc.addSkillType("1", "Singing", "hour");
        disc.addSkillType("2", "Gaming", "game");
        disc.passSkill(me, "1", "20");
        Activity mine = open("MYSKILLLISTACTIVITY", null);
        waitFor(() -> visibleText(mine.getWindow().getDecorView()).contains("Gaming"));
        show(mine);
        tap(mine, "Singing");
        Activity back = next(mine);
        tap(back, app.getString(R.string.ui_back));
        waitFor(back::isFinishing);
        tap(mine, "Singing");
        Activity price = next(mine);
        assertEquals(SkillOtherEditActivity.class, price.getClass());
        EditText amount = price.findViewById(R.id.et_balance);
        assertEquals("20", amount.getText().toString());
        amount.setText("30");
        click(price.findViewById(R.id.tv_save));
        waitFor(price::isFinishing);
        assertEquals("30", disc.skills.get(me.id).get("1").price);
        assertEquals("1", disc.skills.get(me.id).get("1").pass);
    }

    @Test
    public void job137OrderASkillOpensTheOrderPage() throws Exception {
        ApiServer.User me = signIn();
        DiscoveryApi disc = DiscoveryApi.of(server);
        disc.addSkillType("1", "Singing", "hour");
        ApiServer.User nina = server.addUser("13900000001", "Nina", "pw1");
        disc.passSkill(nina, "1", "25");
        // the skill tab of Nina's profile page, set up as UserInfoActivity does
        AppCompatActivity profile = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserSkillFragment tab = new UserSkillFragment();
        tab.setUserId(nina.id);
        tab.setPullView(new PullLayout(profile));
        profile.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        waitFor(() -> visibleText(profile.getWindow().getDecorView()).contains("Singing"));
        click(show(profile).findViewById(R.id.tv_xiadan));
        Intent order = started(profile);
        assertEquals(H5SingleActivity.class.getName(), order.getComponent().getClassName());
        Uri url = Uri.parse(order.getStringExtra("URL"));
        assertTrue(url.getPath().endsWith("order.html"));
        assertEquals(me.token, url.getQueryParameter("token"));
        assertEquals(me.id, url.getQueryParameter("customer"));
        assertEquals(nina.id, url.getQueryParameter("showerid"));
        assertEquals("1", url.getQueryParameter("skillid"));
        // the page, as the web screen loads it: the skill, its seller and price, and me as the customer
        String page = new String(fetch(order.getStringExtra("URL")), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<h1>Order Singing from Nina</h1><p>25 coins a hour</p><p>For Tester</p>"));
    }

    @Test
    public void job138WebPageCallsTheAppThroughItsBridge() throws Exception {
        ApiServer.User me = signIn();
        Intent intent = new Intent();
        intent.putExtra("URL", server.baseUrl() + "h5/event");
        intent.putExtra("TITLE", "Event");
        Activity web = open("WEBACTIVITY", intent);
        assertEquals(WebActivity.class, web.getClass());
        WebView view = web.findViewById(R.id.webView);
        assertEquals(server.baseUrl() + "h5/event", shadowOf(view).getLastLoadedUrl());
        // the page reads the session through window.pickme.get
        Object bridge = shadowOf(view).getJavascriptInterface("pickme");
        assertEquals(me.token, bridge.getClass().getMethod("get", String.class).invoke(bridge, "token"));
        // a link to jscallnative_touserpage_<id> opens that user's page instead of loading
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(view, "http://x/jscallnative_touserpage_42"));
        Intent page = started(web);
        assertEquals("42", page.getStringExtra("USERID"));
        // the page asks to share its event through window.liveapp: the share sends its title, text and address
        Object liveapp = shadowOf(view).getJavascriptInterface("liveapp");
        liveapp.getClass().getMethod("jsCallNative", String.class).invoke(liveapp, "{\"action\":\"share\",\"share_title\":\"Event night\","
                + "\"share_content\":\"Join us at eight\",\"share_address\":\"" + server.baseUrl() + "h5/event\"}");
        Activity share = next(web);
        click(share.findViewById(R.id.whatsappLL));
        Intent send = started(share);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Event night\nJoin us at eight\n" + server.baseUrl() + "h5/event", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(client.shouldOverrideUrlLoading(view, "http://x/jscallnative_close"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void job138OnlyTheAppsOwnPagesReadTheSession() throws Exception {
        ApiServer.User me = signIn();
        Intent intent = new Intent();
        intent.putExtra("URL", "https://partner.example/event");
        Activity web = open("WEBACTIVITY", intent);
        WebView view = web.findViewById(R.id.webView);
        Object bridge = shadowOf(view).getJavascriptInterface("pickme");
        java.lang.reflect.Method get = bridge.getClass().getMethod("get", String.class);
        // a page of another site gets no session, but still the app's version
        assertEquals("", get.invoke(bridge, "token"));
        assertEquals(lib.util.PackageUtil.getVersionName(app), get.invoke(bridge, "versionName"));
        // the app's own page, where a link of that site leads, reads the session; a link away from it does not
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, server.baseUrl() + "h5/event", null);
        assertEquals(me.token, get.invoke(bridge, "token"));
        client.onPageStarted(view, "https://partner.example/next", null);
        assertEquals("", get.invoke(bridge, "token"));
    }

    // A user whom the server holds, of the gender and age.
    private ApiServer.User user(String nickname, String gender, String age) {
        ApiServer.User user = server.addUser(null, nickname, "pw");
        synchronized (server) {
            user.gender = gender;
            user.profile.put("age", age);
        }
        return user;
    }

    // Where the server last knew the user to be.
    private ApiServer.User place(ApiServer.User user, String lat, String lng) {
        synchronized (server) {
            user.profile.put("lat", lat);
            user.profile.put("lng", lng);
        }
        return user;
    }

    // Picks the option of an option dialog's list, as a finger does.
    private static void pick(android.app.Dialog dialog, String option) {
        android.widget.ListView options = views(dialog.getWindow().getDecorView(), android.widget.ListView.class).get(0);
        for (int i = 0; i < options.getCount(); i++) {
            if (option.equals(options.getItemAtPosition(i))) {
                clickItem(options, i);
                return;
            }
        }
        throw new AssertionError("no " + option);
    }
}
