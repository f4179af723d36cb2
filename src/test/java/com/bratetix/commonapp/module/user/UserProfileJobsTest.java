package com.bratetix.commonapp.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.AppTest;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.AppService;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.befriend.fragment.recent.MineVisitedFragment;
import com.bratetix.commonapp.module.befriend.fragment.recent.RecentVisitorFragment;
import com.bratetix.commonapp.module.dynamic.shoufei.PayConfirmDialog;
import com.bratetix.commonapp.module.globaltalk.RecentVisitUserCache;
import com.bratetix.commonapp.module.identy.PIdentityActivity;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.userlist.black.BlackListActivity;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.smack.db.table.FollowTable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.melsaria.rphy.pickme.widget.activity.NewUserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.FutureTask;

import apistub.ApiServer;
import apistub.DiscoveryApi;
import apistub.DynamicApi;
import apistub.FateOtoApi;
import apistub.OssStore;
import apistub.PersonalApi;
import apistub.RoomApi;
import lib.wheelview.one.widget.WheelView;

/** Jobs of section 10: the user's profile and social graph. */
public class UserProfileJobsTest extends AppTest {

    // Job 101: follow and unfollow reach the server and the local follow table.
    @Test
    public void followThenUnfollowUser() throws Exception {
        ApiServer.User me = signIn();
        ApiServer.User other = server.addUser("13800000002", "Other", "secret2");
        Activity page = userPage(other);
        MessageDataManager db = new MessageDataManager(app);
        FollowTable key = new FollowTable();
        key.userid = other.id;
        assertFalse(followed(db, key));

        TextView follow = page.findViewById(R.id.tv_follow);
        click(follow);
        waitFor(() -> followed(db, key));
        assertEquals(Collections.singleton(other.id), PersonalApi.of(server).follows(me));

        waitFor(() -> app.getString(R.string.user_follow_on).equals(follow.getText().toString()));
        click(follow);
        waitFor(() -> !followed(db, key));
        assertTrue(PersonalApi.of(server).follows(me).isEmpty());

        // following oneself is refused before any request
        click(userPage(me).findViewById(R.id.userFollowView));
        idle();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(PersonalApi.of(server).follows(me).isEmpty());
    }

    // Job 102: report and block a user from the readable More dialog, then the blacklist screen
    // lists them and removes them.
    @Test
    public void reportBlockAndManageBlacklist() throws Exception {
        ApiServer.User me = signIn();
        ApiServer.User other = server.addUser("13800000002", "Pest", "secret2");
        Activity page = userPage(other);

        tap(page, app.getString(R.string.ui_more));
        readable(waitForDialog(), page);
        click(waitForDialog().findViewById(R.id.tv_report));
        waitFor(() -> "Reported".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PersonalApi.of(server).reports(me).contains(other.id));
        click(page.findViewById(R.id.iv_more));
        click(waitForDialog().findViewById(R.id.tv_blacklist));
        waitFor(() -> "Blocked".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PersonalApi.of(server).blacklist(me).contains(other.id));
        click(userPage(me).findViewById(R.id.iv_more));
        click(waitForDialog().findViewById(R.id.tv_blacklist));// blocking oneself is refused locally
        idle();
        assertEquals(Collections.singleton(other.id), PersonalApi.of(server).blacklist(me));

        Activity list = open(PageRegistry.BLACKLIST_ACTIVITY, null);
        assertEquals(BlackListActivity.class, list.getClass());
        waitFor(() -> visibleText(list.getWindow().getDecorView()).contains("Pest"));
        show(list);
        click(row(list.getWindow().getDecorView(), "Pest").findViewById(R.id.tv_remove));
        waitFor(() -> !visibleText(list.getWindow().getDecorView()).contains("Pest"));
        assertTrue(PersonalApi.of(server).blacklist(me).isEmpty());
        tap(list, app.getString(R.string.ui_back));
        assertTrue(list.isFinishing());
    }

    // Job 99: a user's homepage, opened from a list with the user's id, shows the user with their
    // fan and follow counts and PK rank icon and keeps them first among the recently visited; their
    // free picture opens from the photos tab, their paid one shows Locked until it is bought.
    @Test
    public void viewUserHomepage() throws Exception {
        ApiServer.User me = signInWithBalance("100");
        launch(() -> server.baseUrl().startsWith(ApiUrls.imgHost));// the config's picture host
        ApiServer.User other = server.addUser("13800000002", "Homeowner", "secret2");
        RoomApi.of(server).rankPk(other, 0xcc6600);
        ApiServer.User third = server.addUser("13800000003", "Third", "secret3");
        PersonalApi.of(server).addFollow(me, other);
        PersonalApi.of(server).addFollow(third, other);
        PersonalApi.of(server).addFollow(other, third);
        DynamicApi.Post secret = DynamicApi.of(server).addPost(other, "Secret", null, "20");
        DynamicApi.of(server).addPost(other, "Beach day", null, "0").imgs.add(OssStore.of(server).address(OssStore.POST_DIR + "beach.png"));
        Activity screen = userPage(other);
        waitFor(() -> "2".equals(((TextView) screen.findViewById(R.id.tv_fannum)).getText().toString()));
        waitFor(() -> ((ImageView) screen.findViewById(R.id.iv_pklevel)).getDrawable() instanceof GlideDrawable);
        show(screen);
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_favnum)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_friendnum)).getText().toString());
        assertEquals(other.id, RecentVisitUserCache.getCache(app).get(0).userid);
        // the profile tab reads Private for the summary the user never wrote, as for its other empty rows
        tap(screen, app.getString(R.string.user_tab_profile));
        View about = (View) text(screen.getWindow().getDecorView(), app.getString(R.string.ui_about_me)).getParent();
        waitFor(() -> visibleText(about).contains(app.getString(R.string.user_profile_baomi)));
        // the bar's follow toggle, by its word, unfollows; the tab row shows no dots that do nothing
        tap(screen, app.getString(R.string.ui_follow_unfollow));
        waitFor(() -> app.getString(R.string.user_follow_no).equals(((TextView) screen.findViewById(R.id.tv_follow)).getText().toString()));
        assertFalse(PersonalApi.of(server).follows(me).contains(other.id));
        assertFalse(screen.findViewById(R.id.iv_mode_dynamic).isShown() || screen.findViewById(R.id.iv_mode_video).isShown());
        tap(screen, app.getString(R.string.user_tab_photo));// the free picture opens, with no unlock asked
        waitFor(() -> text(screen.getWindow().getDecorView(), "Beach day") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));// the pager's smooth scroll, which ends as it is drawn
        show(screen);
        tap(screen, "Beach day");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(pageClass("LARGEPICACTIVITY"), started(screen).getComponent().getClassName());
        tap(screen, app.getString(R.string.ui_share));
        assertEquals(pageClass("SHARECHOOSEACTIVITY"), started(screen).getComponent().getClassName());
        View root = screen.getWindow().getDecorView();
        assertTrue(visibleText(row(root, "Secret")).contains(app.getString(R.string.ui_locked)));
        assertFalse(visibleText(row(root, "Beach day")).contains(app.getString(R.string.ui_locked)));
        tap(screen, "Secret");
        click(waitForDialog().findViewById(R.id.ll_cancel));// unlock for the photo price
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayConfirmDialog);// the app has taken the payment's answer
        assertTrue(secret.buyers.contains(me.id));
        waitFor(() -> !visibleText(row(root, "Secret")).contains(app.getString(R.string.ui_locked)));
        show(screen);
    }

    // Jobs 99 and 137: scrolled up, a user's page keeps its bar on top and its tab row below the bar;
    // the skills tab's Order lies under neither and opens the order page of that skill.
    @Test
    public void scrolledUserPageKeepsTabsAndOrderInReach() throws Exception {
        signIn();
        DiscoveryApi.of(server).addSkillType("1", "Singing", "hour");
        ApiServer.User nina = server.addUser("13900000001", "Nina", "pw1");
        DiscoveryApi.of(server).passSkill(nina, "1", "25");
        Activity page = userPage(nina);
        View root = page.getWindow().getDecorView();
        tap(root, app.getString(R.string.user_tab_skill));
        waitFor(() -> text(root, "Singing") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));// the pager's smooth scroll
        drag(page.findViewById(R.id.pullView), 300);
        View bar = page.findViewById(R.id.view_top);
        waitFor(bar::isShown);
        show(page);
        // the skill page alone fills the window's width: its row's text starts inside the screen, no other page shows beside it
        int[] at = new int[2];
        text(root, "Singing").getLocationInWindow(at);
        assertTrue(at[0] >= 0);
        View skills = (View) row(root, "Singing").getParent().getParent();
        skills.getLocationInWindow(at);
        assertEquals(0, at[0]);
        assertEquals(root.getWidth(), skills.getWidth());
        // the row reads its price per unit on one line and its order count and rating after their captions
        View row = row(root, "Singing");
        assertEquals(top(text(row, "25")), top(text(row, "hour")));
        java.util.List<String> words = visibleText(row);
        assertEquals(words.toString(), Arrays.asList(app.getString(R.string.order_list_title), "0", app.getString(R.string.ui_rating), "0.0"),
                words.subList(words.size() - 4, words.size()));
        View order = page.findViewById(R.id.tv_xiadan);
        assertTrue(top(text(root, app.getString(R.string.user_tab_skill))) >= top(bar) + bar.getHeight());
        assertTrue(top(order) >= top(bar) + bar.getHeight());
        click(order);
        Uri url = Uri.parse(started(page).getStringExtra("URL"));
        assertTrue(url.getPath().endsWith("order.html"));
        assertEquals(nina.id, url.getQueryParameter("showerid"));
        assertEquals("1", url.getQueryParameter("skillid"));
    }

    // Jobs 99 and 106: a gift sent from a user's page panel is paid from my coins; the page's gift
    // wall then lists it with its icon and its contribution list names me as the giver.
    @Test
    public void giftFromUserPageOnGiftWallAndContributions() throws Exception {
        ApiServer.User me = signIn();
        synchronized (server) {
            me.profile.put("balance", "100");
        }
        launch(() -> server.baseUrl().startsWith(ApiUrls.imgHost));// the config's picture host
        ApiServer.User other = server.addUser("13800000002", "Homeowner", "secret2");
        RoomApi.of(server).addGift("7", "Rose", "Hot", 30);
        Activity screen = userPage(other);
        View root = screen.getWindow().getDecorView();
        click(screen.findViewById(R.id.sendgiftLL));
        waitFor(() -> text(root, "Rose") != null);
        ImageView panelIcon = (ImageView) ((ViewGroup) text(root, "Rose").getParent()).getChildAt(0);
        waitFor(() -> panelIcon.getDrawable() instanceof GlideDrawable);
        click(((View) text(root, "Rose").getParent()));
        show(screen);
        click(text(root, app.getString(R.string.gift_panel_send)));
        waitFor(() -> "Gift sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("70", me.profile.get("balance"));
        assertEquals("30", other.profile.get("ticket"));

        click(screen.findViewById(R.id.ugfitListView));
        Activity wall = next(screen);
        waitFor(() -> visibleText(wall.getWindow().getDecorView()).contains("Rose x1"));
        ImageView wallIcon = (ImageView) ((ViewGroup) text(wall.getWindow().getDecorView(), "Rose x1").getParent()).getChildAt(0);
        waitFor(() -> wallIcon.getDrawable() instanceof GlideDrawable);
        show(wall);

        click(screen.findViewById(R.id.contributionView));
        Activity rank = next(screen);
        waitFor(() -> visibleText(rank.getWindow().getDecorView()).contains("Tester"));
        show(rank);
    }

    // Job 105: the visitors screen lists who visited me; its other tab, once the device has a
    // location fix, whom I visited; each row tells how far away they are.
    @Test
    public void listVisitors() throws Exception {
        ApiServer.User me = signIn();
        ApiServer.User guest = server.addUser("13800000002", "Guest", "secret2");
        ApiServer.User host = server.addUser("13800000003", "Host", "secret3");
        ApiServer.User walker = server.addUser("13800000004", "Walker", "secret4");
        PersonalApi.of(server).addVisit(guest, me);
        PersonalApi.of(server).addVisit(walker, me);
        PersonalApi.of(server).addVisit(me, host);
        place(me, "31.2", "121.5");// where the server last knew each user to be; the walker's place is not known
        place(guest, "31.21", "121.5");
        place(host, "31.3", "121.5");
        locate(31.2, 121.5);
        // the app's service, started by the first page, answers the pages' location requests
        ServiceController<AppService> service = Robolectric.buildService(AppService.class).create();
        try {
            BaseActivity screen = (BaseActivity) open(PageRegistry.USER_CHECK_VISITOR_ACTIVITY, null);
            View visitors = page(screen, RecentVisitorFragment.class);
            View visited = page(screen, MineVisitedFragment.class);
            waitFor(() -> visibleText(visitors).contains("Guest") && visibleText(visited).contains("Host"));
            assertFalse(visibleText(visitors).contains("Host"));
            assertFalse(visibleText(visited).contains("Guest"));
            assertTrue(visibleText(row(visitors, "Guest")).toString(), visibleText(row(visitors, "Guest")).contains("1.1 km"));
            assertTrue(visibleText(row(visitors, "Walker")).toString(), visibleText(row(visitors, "Walker")).contains("- km"));
            // one avatar a row, no second circle under it (the row's other pictures are small icons)
            assertEquals(1, views(row(visitors, "Walker"), ImageView.class).stream().filter(image -> image.getHeight() >= 40 * app.getResources().getDisplayMetrics().density).count());
            assertTrue(visibleText(row(visited, "Host")).toString(), visibleText(row(visited, "Host")).contains("11.1 km"));
            click(screen.findViewById(R.id.tv_check));
            show(screen);
        } finally {
            service.destroy();
        }
    }

    // Job 100: on a profile, a non-VIP viewer gets the buy dialog for a paid photo and no viewer
    // opens; a free photo shows its cover and opens the picture viewer.
    @Test
    public void profilePaidPhotoHeldBehindVipGate() throws Exception {
        signIn();
        ApiServer.User other = server.addUser("13800000002", "Anchor", "secret2");
        PersonalApi.of(server).addResource(other, false, false, 0x884422);
        PersonalApi.of(server).addResource(other, false, true, 0x2266aa);
        Intent intent = new Intent();
        intent.putExtra("USERID", other.id);
        NewUserInfoActivity screen = show(Robolectric.buildActivity(NewUserInfoActivity.class, intent).setup().get());
        waitFor(() -> visibleText(screen.getWindow().getDecorView()).contains("Anchor"));
        assertFalse(UserCache.getInstance().isVip());

        waitFor(() -> screen.findViewById(R.id.iv_play) != null);
        RecyclerView photos = (RecyclerView) screen.findViewById(R.id.iv_play).getParent().getParent();// the photo grid
        waitFor(() -> photos.getChildCount() == 2);
        waitFor(() -> showsColour(photos.getChildAt(1).findViewById(R.id.iv_cover), 0x2266aa));
        click(photos.getChildAt(0));
        idle();
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ShadowDialog.getLatestDialog().dismiss();
        click(photos.getChildAt(1));
        assertEquals(pageClass("LARGEPICACTIVITY"), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        tap(screen, app.getString(R.string.ui_report));// the report choices
        assertTrue(visibleText(waitForDialog().getWindow().getDecorView()).contains("Spam or ads"));
    }

    // Job 103: editing the nickname on the edit-profile screen saves it on the server and in the
    // user cache; a nickname holding a phone number is refused and the dialog, readable and wide
    // enough for it, stays open. The address and date dialogs are readable too; each address picked
    // on the wheels is saved and shows by its place names, in its row and as my page's City. An avatar
    // picked from the album shows as the server serves it once uploaded. A birthday
    // turned on the date wheels is saved and shows in its row, as is one set by age. An anchor's
    // 1v1 switch turns calls off, which hides the price row, and on again. The talent verification
    // row opens that verification; Back on the job and height forms returns to the screen, and an
    // empty job is refused with a word.
    // Delete takes the voice intro off the page, its word with it, and the row to add one comes back.
    @Test
    public void editNickname() throws Exception {
        ApiServer.User me = FateOtoApi.of(server).addAnchor("13800000001", "Tester", "0", "30");
        me.profile.put("radio_intro", "intro.mp3");
        me.profile.put("radio_time", "5");
        signIn(me, "pw13800000001");
        launch(() -> server.baseUrl().startsWith(ApiUrls.imgHost));// the config's picture host
        Activity screen = open(PageRegistry.EDIT_INFO_ACTIVITY, null);
        // the app's service, which the screen starts, refreshes the user once the avatar is saved
        ServiceController<AppService> service = Robolectric.buildService(AppService.class).create();
        click(screen.findViewById(R.id.nickLL));
        Dialog dialog = waitForDialog();
        EditText input = dialog.findViewById(R.id.et_content);

        input.setText("call 13912345678");
        click(dialog.findViewById(R.id.tv_ok));
        idle();
        assertTrue(dialog.isShowing());
        assertEquals(1, input.getLineCount());// the field holds the nickname on one line
        readable(dialog, screen);
        assertEquals("Tester", me.nickname);

        input.setText("Newname");
        click(dialog.findViewById(R.id.tv_ok));
        waitFor(() -> "Newname".equals(UserCache.getInstance().getCache().nickname));
        assertEquals("Newname", me.nickname);
        assertFalse(dialog.isShowing());
        waitFor(() -> visibleText(screen.getWindow().getDecorView()).contains("Newname"));

        // an avatar from the album, cropped and uploaded: the row shows it as the server serves it
        tap(screen, app.getString(R.string.ui_avatar));
        java.io.File photo = new java.io.File(app.getCacheDir(), "me.png");
        java.nio.file.Files.write(photo.toPath(), picture(0x3366cc));
        shadowOf(screen).receiveResult(started(screen), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropping = started(screen);
        Activity crop = screen(cropping);
        tap(crop, crop.getString(R.string.crop_ok));
        shadowOf(screen).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ImageView avatar = screen.findViewById(R.id.iv_avatar);
        waitFor(() -> showsColour(avatar, 0x3366cc));
        service.destroy();

        // the address: the first place on the wheels is saved, then another turned to
        View address = screen.findViewById(R.id.addressLL);
        click(address);
        View wheels = readable(waitForDialog(), screen).getWindow().getDecorView();
        waitFor(() -> text(wheels, "北京") != null);
        tap(wheels, app.getString(R.string.ui_confirm));
        waitFor(() -> visibleText(address).equals(Arrays.asList(app.getString(R.string.ui_address), "北京 北京")));
        assertEquals("北京", me.profile.get("hometown_province"));
        click(address);
        Dialog places = waitForDialog();
        turn(places.findViewById(R.id.wv_province), "广东");
        turn(places.findViewById(R.id.wv_city), "深圳");
        tap(places.getWindow().getDecorView(), app.getString(R.string.ui_confirm));
        waitFor(() -> visibleText(address).equals(Arrays.asList(app.getString(R.string.ui_address), "广东 深圳")));
        assertEquals("深圳", me.profile.get("hometown_city"));
        click(screen.findViewById(R.id.birthLL));
        pickDate(readable(waitForDialog(), screen), LocalDate.of(1996, 8, 1));
        View birthday = screen.findViewById(R.id.birthLL);
        waitFor(() -> visibleText(birthday).equals(Arrays.asList(app.getString(R.string.ui_birthday), "1996-08-01", "Leo")));
        assertEquals(String.valueOf(Period.between(LocalDate.of(1996, 8, 1), LocalDate.now()).getYears()), me.profile.get("age"));
        click(screen.findViewById(R.id.birthLL));
        tap(waitForDialog().getWindow().getDecorView(), app.getString(R.string.ui_set_age));
        waitFor(() -> visibleText(birthday).contains(LocalDate.now().getYear() - 25 + "-01-01"));
        show(screen);
        tap(screen, app.getString(R.string.ui_talent_verification));
        assertEquals(PIdentityActivity.class.getName(), started(screen).getComponent().getClassName());
        for (int form : new int[]{R.string.ui_job, R.string.ui_height}) {
            tap(screen, app.getString(form));
            Activity edit = next(screen);
            if (form == R.string.ui_job) {// an empty job is refused with a word
                tap(edit, app.getString(R.string.ui_save));
                assertEquals(app.getString(R.string.edit_job_empty), ShadowToast.getTextOfLatestToast());
            }
            tap(edit, app.getString(R.string.ui_back));
            waitFor(edit::isFinishing);
        }

        View oto = screen.findViewById(R.id.sb_1v1);
        View price = screen.findViewById(R.id.otoPriceLL);
        waitFor(price::isShown);
        click(oto);
        waitFor(() -> "0".equals(me.profile.get("onetoone_open")) && !price.isShown());
        show(screen);
        click(oto);
        waitFor(() -> "1".equals(me.profile.get("onetoone_open")) && price.isShown());

        click(screen.findViewById(R.id.voicereadyRL));// the voice intro's own choices
        View voice = waitForDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList("Play", "Record", "Cancel"), visibleText(voice));
        tap(voice, "Cancel");
        waitFor(() -> text(screen.getWindow().getDecorView(), app.getString(R.string.ui_delete)) != null);
        tap(screen, app.getString(R.string.ui_delete));
        assertNull(text(screen.getWindow().getDecorView(), app.getString(R.string.ui_delete)));
        // the voice intro's recording panel
        click(screen.findViewById(R.id.addVoiceLL));
        waitFor(() -> screen.findViewById(R.id.iv_start).isShown());
        assertTrue(text(screen.getWindow().getDecorView(), app.getString(R.string.ui_record)).isShown());
        show(screen);
        // my page's profile tab names my city, which a user scrolls to
        Activity mine = userPage(me);
        View page = mine.getWindow().getDecorView();
        waitFor(() -> text(page, app.getString(R.string.user_tab_profile)) != null);
        tap(page, app.getString(R.string.user_tab_profile));
        waitFor(() -> text(page, "深圳") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));// the pager's smooth scroll, which ends as it is drawn
        show(mine);
        drag(text(page, app.getString(R.string.user_tab_profile)), 300);// the header scrolls away
        drag(text(page, app.getString(R.string.ui_height)), 200);
        TextView city = text(show(mine).getWindow().getDecorView(), "深圳");
        assertEquals(Arrays.asList(app.getString(R.string.ui_city), "深圳"), visibleText((View) city.getParent()));
        assertTrue(city.getGlobalVisibleRect(new android.graphics.Rect()));
    }

    // Job 103: a talent verification still under review shows so in its row, and the row does not
    // open the verification form again.
    @Test
    public void talentVerificationUnderReviewStaysShut() throws Exception {
        ApiServer.User me = server.addUser("13800000001", "Tester", "secret1");
        me.profile.put("beibei_verify", "2");// sent, not yet reviewed
        signIn(me, "secret1");
        Activity screen = open(PageRegistry.EDIT_INFO_ACTIVITY, null);
        View row = screen.findViewById(R.id.beibeiLL);
        waitFor(() -> visibleText(row).contains(app.getString(R.string.Verify_txt_ing)));
        tap(screen, app.getString(R.string.ui_talent_verification));
        idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    // Job 103: a big square avatar whose crop can't be saved (its folder is taken by a file) gets a
    // word and keeps the crop screen showing the picture; once it can be saved, Done hands it back.
    @Test
    public void avatarCropThatCannotBeSavedKeepsTheScreen() throws Exception {
        signIn();
        Activity screen = open(PageRegistry.EDIT_INFO_ACTIVITY, null);
        tap(screen, app.getString(R.string.ui_avatar));
        java.io.File photo = new java.io.File(app.getCacheDir(), "big.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(800, 800, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(started(screen), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Activity crop = screen(started(screen));
        java.io.File pictures = new java.io.File(com.bratetix.commonbase.config.StoragePaths.pictureDir);
        for (java.io.File old : pictures.isDirectory() ? pictures.listFiles() : new java.io.File[0]) {
            old.delete();
        }
        pictures.delete();
        pictures.getParentFile().mkdirs();
        assertTrue(pictures.createNewFile());
        tap(crop, crop.getString(R.string.crop_ok));
        assertEquals(crop.getString(R.string.crop_failed), ShadowToast.getTextOfLatestToast());
        show(crop);// drawn again
        assertTrue(pictures.delete());
        tap(crop, crop.getString(R.string.crop_ok));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
    }

    // Job 54: on my own page the profile tab's "Add impression" opens my room's impression tags;
    // the tags picked there are saved for the room and show in the page's impressions row, each
    // whole on the row at once. On another user's page it opens that user's tags, and my choice is
    // kept for that user.
    @Test
    public void addImpressionFromMyProfileTab() throws Exception {
        ApiServer.User me = signIn();
        RoomApi.Room room = RoomApi.of(server).room(me);
        Activity page = userPage(me);
        View root = page.getWindow().getDecorView();
        tap(root, app.getString(R.string.ui_edit));// my page's own buttons
        assertEquals(pageClass(PageRegistry.EDIT_INFO_ACTIVITY), started(page).getComponent().getClassName());
        tap(root, app.getString(R.string.ui_cover));
        assertEquals(Intent.ACTION_PICK, started(page).getAction());
        waitFor(() -> text(root, app.getString(R.string.user_tab_profile)) != null);
        tap(root, app.getString(R.string.user_tab_profile));
        tap(root, app.getString(R.string.ui_add_impression));
        show(page);
        Activity tags = next(page);
        waitFor(() -> text(tags.getWindow().getDecorView(), "Funny") != null);
        for (String tag : new String[]{"Funny", "Gamer", "Chatty"}) {
            tap(tags, tag);
        }
        click(show(tags).findViewById(R.id.tv_submit));
        waitFor(() -> room.tags.size() == 3);
        View impressions = page.findViewById(R.id.rv_yinxiang);
        waitFor(() -> text(impressions, "Funny") != null);// the impressions row, by name
        show(page);
        for (String tag : new String[]{"Funny", "Gamer", "Chatty"}) {// each one whole in the row, side by side
            TextView word = text(impressions, tag);
            android.graphics.Rect at = new android.graphics.Rect();
            assertTrue(tag, word != null && word.getGlobalVisibleRect(at) && at.width() == word.getWidth());
        }
        ApiServer.User other = server.addUser("13800000002", "Homeowner", "secret2");
        Activity theirs = userPage(other);
        View theirRoot = theirs.getWindow().getDecorView();
        waitFor(() -> text(theirRoot, app.getString(R.string.user_tab_profile)) != null);
        tap(theirRoot, app.getString(R.string.user_tab_profile));
        tap(theirRoot, app.getString(R.string.ui_add_impression));
        Activity theirTags = next(theirs);
        waitFor(() -> text(theirTags.getWindow().getDecorView(), "Singer") != null);
        tap(theirTags, "Singer");
        click(show(theirTags).findViewById(R.id.tv_submit));
        waitFor(() -> text(theirs.findViewById(R.id.rv_yinxiang), "Singer") != null);
        show(theirs);
        assertEquals(Collections.singleton(3), RoomApi.of(server).room(other).tags);
        assertEquals(new java.util.LinkedHashSet<>(java.util.Arrays.asList(2, 5, 6)), room.tags);
    }

    // Job 108: the single "me" page opens with my name and number and my fan, follow and friend
    // counts; its profile row opens the edit-profile screen and its home page entry my own user page.
    @Test
    public void personalPageOpensEditInfoAndMyPage() throws Exception {
        ApiServer.User me = signIn();
        ApiServer.User ann = server.addUser("13800000002", "Ann", "secret2");
        PersonalApi.of(server).addFollow(ann, me);
        PersonalApi.of(server).addFollow(me, ann);
        PersonalApi.of(server).addFollow(server.addUser("13800000003", "Bob", "secret3"), me);
        Activity screen = open(PageRegistry.PERSONAL_ACTIVITY, null);
        waitFor(() -> "Tester".equals(((TextView) screen.findViewById(R.id.tv_name)).getText().toString()));
        waitFor(() -> "2".equals(((TextView) screen.findViewById(R.id.tv_fannum)).getText().toString()));
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_favnum)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_friendnum)).getText().toString());
        assertEquals(me.number, ((TextView) show(screen).findViewById(R.id.tv_number)).getText().toString());
        click(screen.findViewById(R.id.infoRL));
        assertEquals(pageClass(PageRegistry.EDIT_INFO_ACTIVITY), started(screen).getComponent().getClassName());
        tap(screen, app.getString(R.string.ui_edit));
        assertEquals(pageClass(PageRegistry.EDIT_INFO_ACTIVITY), started(screen).getComponent().getClassName());
        tap(screen, app.getString(R.string.ui_scan));
        assertEquals(pageClass(PageRegistry.QRSCAN_ACTIVITY), started(screen).getComponent().getClassName());
        tap((View) screen.findViewById(R.id.iv_setting).getParent(), app.getString(R.string.ui_settings));// the bar's, not the row's
        assertEquals(pageClass(PageRegistry.SETTING_ACTIVITY), started(screen).getComponent().getClassName());
        click(screen.findViewById(R.id.homeLL));
        assertEquals(me.id, started(screen).getStringExtra("USERID"));
    }

    // Job 107: my QR code page shows my nickname and a QR code that scans to my user page, which
    // the scanned link opens.
    @Test
    public void myQrCodeLeadsToMyPage() throws Exception {
        ApiServer.User me = signIn();
        Activity screen = open(PageRegistry.QRCODE_ACTIVITY, null);
        android.widget.ImageView code = screen.findViewById(R.id.iv_code);
        waitFor(() -> code.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        waitFor(() -> "Tester".equals(((android.widget.TextView) screen.findViewById(R.id.tv_nickname)).getText().toString()));
        assertTrue(text(show(screen).getWindow().getDecorView(), "Tester").getGlobalVisibleRect(new android.graphics.Rect()));// my name and picture head the page, inside the window

        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String scanned = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(
                        bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertTrue(scanned, scanned.contains("action=userpage&userid=" + me.id + "&"));

        // the scan page hands the text on as a browsable link, which opens my user page
        Intent link = lib.util.IntentUtil.getExplorerIntent(scanned);
        android.content.pm.ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(com.bratetix.commonapp.module.js.JsCallActivity.class.getName(), target.activityInfo.name);
        Activity js = Robolectric.buildActivity(com.bratetix.commonapp.module.js.JsCallActivity.class, link).setup().get();
        assertEquals(me.id, shadowOf(js).getNextStartedActivity().getStringExtra("USERID"));
    }

    // Job 104: a user's fans list, opened from their page, shows who follows them and no one else,
    // each with whether I follow them; following myself is refused, unfollowing another is kept.
    @Test
    public void listFans() throws Exception {
        ApiServer.User me = signIn();
        ApiServer.User star = server.addUser("13800000002", "Star", "secret2");
        ApiServer.User fan = server.addUser("13800000003", "Fan", "secret3");
        ApiServer.User idol = server.addUser("13800000004", "Idol", "secret4");
        PersonalApi.of(server).addFollow(me, star);
        PersonalApi.of(server).addFollow(fan, star);
        PersonalApi.of(server).addFollow(me, fan);
        PersonalApi.of(server).addFollow(star, idol);
        Intent intent = new Intent();
        intent.putExtra("USERID", star.id);
        intent.putExtra("NICKNAME", "Star");
        intent.putExtra("FRIENDINDEX", 0);
        Activity screen = open(PageRegistry.FRIEND_LIST_ACTIVITY, intent);
        View root = screen.getWindow().getDecorView();
        waitFor(() -> visibleText(root).contains("Fan") && visibleText(root).contains("Tester"));
        assertFalse(visibleText(root).contains("Idol"));
        assertFalse(visibleText(root).contains(app.getString(R.string.ui_voice)));// no voice intro to mark
        show(screen);
        TextView fanFollow = row(root, "Fan").findViewById(R.id.iv_status);
        TextView myFollow = row(root, "Tester").findViewById(R.id.iv_status);
        assertTrue(fanFollow.isSelected());
        assertEquals(app.getString(R.string.follow_add), myFollow.getText().toString());
        click(myFollow);
        waitFor(() -> app.getString(R.string.User_tip_followself).equals(ShadowToast.getTextOfLatestToast()));
        click(fanFollow);
        waitFor(() -> !PersonalApi.of(server).follows(me).contains(fan.id));
        assertTrue(PersonalApi.of(server).follows(me).contains(star.id));
    }

    // Job 54: my impressions, from my profile's edit page, are my room's tags: the server's tags
    // show and the chosen ones are saved; a fourth choice gives up the first. A tag of my own, typed
    // in a readable dialog wide enough for it, joins the list (one too long is answered with the
    // limit); saved, it is there and chosen when the tags reopen, and an unchanged Submit keeps it.
    @Test
    public void chooseMyImpressionTags() throws Exception {
        ApiServer.User me = signIn();
        Activity edit = open(PageRegistry.EDIT_INFO_ACTIVITY, null);
        click(edit.findViewById(R.id.labelLL));
        Activity tags = next(edit);
        View root = tags.getWindow().getDecorView();
        waitFor(() -> text(root, "Sweet") != null && text(root, "Chatty") != null);
        show(tags);
        assertEquals(1, java.util.Collections.frequency(visibleText(root), "Sweet"));// each tag once
        for (String tag : new String[]{"Sweet", "Funny", "Singer", "Dancer"}) {
            tap(tags, tag);
        }
        tap(tags, app.getString(R.string.ui_add_tag));// a tag of my own, typed in its dialog
        EditText input = readable(waitForDialog(), tags).findViewById(R.id.et_content);
        input.setText("Night owl who reads");
        tap(waitForDialog().getWindow().getDecorView(), app.getString(R.string.ui_ok));
        waitFor(() -> "Enter a tag of up to 15 characters".equals(ShadowToast.getTextOfLatestToast()));
        input.setText("Night owl");
        idle();
        assertEquals(1, input.getLineCount());// the field holds the tag on one line
        tap(waitForDialog().getWindow().getDecorView(), app.getString(R.string.ui_ok));
        waitFor(() -> text(root, "Night owl") != null);
        tap(tags, "Night owl");// a fifth choice: Funny gives way
        click(tags.findViewById(R.id.tv_submit));
        waitFor(() -> "Tags saved".equals(ShadowToast.getTextOfLatestToast()));
        RoomApi.Room room = RoomApi.of(server).room(me);
        assertEquals(new java.util.LinkedHashSet<>(java.util.Arrays.asList(3, 4)), room.tags);
        assertEquals(Collections.singletonList("Night owl"), room.customTags);
        click(edit.findViewById(R.id.labelLL));
        Activity again = next(edit);
        waitFor(() -> text(again.getWindow().getDecorView(), "Night owl") != null);
        assertTrue(row(show(again).getWindow().getDecorView(), "Night owl").findViewById(R.id.iv_check).isSelected());
        int toasts = ShadowToast.shownToastCount();
        click(again.findViewById(R.id.tv_submit));
        waitFor(() -> ShadowToast.shownToastCount() > toasts && "Tags saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList("Night owl"), room.customTags);
        assertEquals(new java.util.LinkedHashSet<>(java.util.Arrays.asList(3, 4)), room.tags);
    }

    // Fails unless each word of the dialog reads at 4.5:1 or more against what a user sees behind
    // it: the dialog's own drawing at the word's corner over the screen below, dimmed by the dialog
    // (Robolectric puts both windows at the screen's top left).
    private static Dialog readable(Dialog dialog, Activity below) {
        View top = dialog.getWindow().getDecorView();
        WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
        int dim = (window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0 ? Math.round(window.dimAmount * 255) : 0;
        int[] origin = new int[2];
        top.getLocationOnScreen(origin);
        for (String word : visibleText(top)) {
            TextView view = text(top, word);
            View row = view;
            while (row != top && !(row instanceof AdapterView)) {
                row = (View) row.getParent();
            }
            if (row != top) {
                continue;// a wheel's row, faded as it turns away
            }
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            View screen = below.getWindow().getDecorView();
            int behind = ColorUtils.compositeColors(dim << 24, pixel(screen, (at[0] + .5f) / screen.getWidth(), (at[1] + .5f) / screen.getHeight()));
            behind = ColorUtils.compositeColors(pixel(top, (at[0] - origin[0] + .5f) / top.getWidth(), (at[1] - origin[1] + .5f) / top.getHeight()), behind);
            assertTrue(word + " unreadable", ColorUtils.calculateContrast(view.getCurrentTextColor(), behind) >= 4.5);
        }
        return dialog;
    }

    // Turns the wheel a row a drag until its middle row (two empty rows precede its first place) shows the place.
    private static void turn(WheelView<?> wheel, String place) {
        for (int turns = 0; !visibleText(wheel.getChildAt(wheel.getSelection() + 2 - wheel.getFirstVisiblePosition())).contains(place); turns++) {
            assertTrue("the wheel does not turn to " + place, turns < 20);
            drag(wheel, wheel.getChildAt(0).getHeight());
        }
    }

    // The window y of the view's top.
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    // Where the server last knew the user to be.
    private void place(ApiServer.User user, String lat, String lng) {
        synchronized (server) {
            user.profile.put("lat", lat);
            user.profile.put("lng", lng);
        }
    }

    // The user's homepage, opened as from a list with the user's id, once it shows the user.
    private Activity userPage(ApiServer.User user) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("USERID", user.id);
        Activity page = open(PageRegistry.USER_INFO_ACTIVITY, intent);
        waitFor(() -> visibleText(page.getWindow().getDecorView()).contains(user.nickname));
        return page;
    }

    // The view of the screen's page of the class.
    private static View page(BaseActivity screen, Class<?> type) {
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    // Room refuses the main thread, which the test runs on.
    private static boolean followed(MessageDataManager db, FollowTable key) throws Exception {
        FutureTask<Boolean> task = new FutureTask<>(() -> db.findFollow(key) != null);
        new Thread(task).start();
        return task.get();
    }
}
