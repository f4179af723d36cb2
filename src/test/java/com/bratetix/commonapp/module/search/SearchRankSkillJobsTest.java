package com.bratetix.commonapp.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bratetix.commonapp.AppTest;
import com.bratetix.commonapp.R;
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

import java.util.Arrays;
import java.util.List;

import apistub.ApiServer;
import apistub.DiscoveryApi;

/** Jobs 131-138 of jobs.md: search, rank, skills, web / JS. */
public class SearchRankSkillJobsTest extends AppTest {

    @Test
    public void job131KeywordSearchShowsMatchesAndOpensProfile() throws Exception {
        signIn();
        ApiServer.User anna = server.addUser("13900000001", "Annabel", "pw1");
        server.addUser("13900000002", "Bella", "pw2");
        SearchActivity search = show(Robolectric.buildActivity(SearchActivity.class).setup().get());
        ((EditText) search.findViewById(R.id.et_search)).setText("nna");
        waitFor(() -> visibleText(search.getWindow().getDecorView()).contains("Annabel"));
        assertFalse(visibleText(show(search).getWindow().getDecorView()).contains("Bella"));
        tap(search, "Annabel");
        Intent profile = started(search);
        assertEquals(anna.id, profile.getStringExtra("USERID"));
    }

    @Test
    public void job132FilterUsersByGender() throws Exception {
        signIn();
        server.addUser("13900000001", "Grace", "pw1").gender = "0";
        server.addUser("13900000002", "Henry", "pw2").gender = "1";
        Activity search = open("SEARCHUSERACTIVITY", null);
        tap(search, "Women");
        tap(search, "3 days");
        tap(search, "Submit");
        Activity result = next(search);
        waitFor(() -> visibleText(result.getWindow().getDecorView()).contains("Grace"));
        assertFalse(visibleText(show(result).getWindow().getDecorView()).contains("Henry"));
    }

    @Test
    public void job132KeywordSearchFindsUsersWhoAreNotFriends() throws Exception {
        signIn();
        server.addUser("13900000001", "Hannah", "pw1");
        server.addUser("13900000002", "Ivan", "pw2");
        Activity search = open("SEARCHUSERACTIVITY", null);
        EditText key = search.findViewById(R.id.et_search);
        key.setText("anna");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> visibleText(search.getWindow().getDecorView()).contains("Hannah"));
        assertFalse(visibleText(show(search).getWindow().getDecorView()).contains("Ivan"));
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

    @Test
    public void job134RankListsOrderAnchorsByGiftsReceived() throws Exception {
        ApiServer.User me = signIn();
        DiscoveryApi disc = DiscoveryApi.of(server);
        ApiServer.User ada = disc.addAnchor("13900000001", "Ada", "60");
        ApiServer.User bea = disc.addAnchor("13900000002", "Bea", "60");
        disc.giveGift(me, ada, 100, 0);
        disc.giveGift(me, bea, 50, 0);
        disc.giveGift(me, bea, 300, 8);// before this week
        Activity rank = open("RANKLISTACTIVITY", null);
        assertEquals(RankMainActivity.class, rank.getClass());
        assertTrue(visibleText(rank.getWindow().getDecorView()).contains("Top hosts"));
        View list = rank.findViewById(R.id.rv_list);
        waitFor(() -> visibleText(list).contains("Ada"));// the first tab: hosts, all time
        List<String> shown = visibleText(list);
        assertTrue(shown.toString(), shown.contains("Bea") && shown.indexOf("Bea") < shown.indexOf("Ada"));
    }

    @Test
    public void job135SkillProvidersOfOneType() throws Exception {
        signIn();
        DiscoveryApi disc = DiscoveryApi.of(server);
        disc.addSkillType("1", "Singing", "hour");
        disc.addSkillType("2", "Gaming", "game");
        ApiServer.User nina = server.addUser("13900000001", "Nina", "pw1");
        disc.passSkill(nina, "1", "25");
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
        waitFor(() -> visibleText(list.getWindow().getDecorView()).contains("Nina"));
        assertFalse(visibleText(show(list).getWindow().getDecorView()).contains("Omar"));
        // the provider's detail: the skill and the comments of its orders
        disc.commentSkill(nina, "1", server.addUser("13900000003", "Pia", "pw3"), 4, "Lovely voice");
        tap(list, "Nina");
        Activity detail = next(list);
        waitFor(() -> visibleText(detail.getWindow().getDecorView()).contains("Pia (4): Lovely voice"));
        List<String> shown = visibleText(show(detail).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Singing") && shown.contains("Rating: 4.0") && shown.contains("Orders: 1"));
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
        assertTrue(client.shouldOverrideUrlLoading(view, "http://x/jscallnative_close"));
        assertTrue(web.isFinishing());
    }
}
