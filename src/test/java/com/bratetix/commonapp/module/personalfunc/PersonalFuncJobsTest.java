package com.bratetix.commonapp.module.personalfunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.AppTest;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.LiveRoomJobsTest;
import com.bratetix.commonapp.module.room.PlayLiveActivity;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.widget.activity.pay.ChargePayInfo;
import com.bratetix.commonapp.widget.activity.pay.PayChooseActivity;
import com.bratetix.commonapp.widget.activity.pay.VipPayInfo;
import com.captcha.CaptchaView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import apistub.ApiServer;
import apistub.IdentityApi;
import apistub.PersonalApi;
import apistub.RoomApi;
import apistub.RoomSocket;

/** Jobs of section 11: balance, recharge, VIP, earnings, tasks, promotion. */
public class PersonalFuncJobsTest extends AppTest {

    // Job 110 (and 112's payment): paying for VIP through Google Play never completes by itself:
    // billing answers unpaid, the chooser stays open and the user stays non-VIP.
    @Test
    public void googlePayForVipStaysUnpaid() throws Exception {
        signIn();
        Intent intent = new Intent();
        intent.putExtra("PAYTYPE", 8);
        VipPayInfo info = new VipPayInfo();
        info.paytype = "1";
        info.price = "30";
        intent.putExtra("ISCANPAYNOW", true);
        intent.putExtra("CHOOSEPAYTYPE", 3);
        intent.putExtra("VIPPAYINFO", info);
        Activity screen = open(PageRegistry.PAY_CHOOSE_ACTIVITY, intent);

        assertEquals(PayChooseActivity.class, screen.getClass());
        assertEquals(app.getString(R.string.google_pay_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(UserCache.getInstance().isVip());
    }

    // Jobs 109 and 110: the "me" page's top-up shows the balance row's detail and takes the
    // server's coin packages; paying needs the clause agreed, then opens the Google Play chooser
    // for the chosen package, which stays unpaid, also when tapped again.
    @Test
    public void rechargeCoinsChoosesPackage() throws Exception {
        ApiServer.User me = signIn();
        Activity mine = mePage();
        tap(mine, app.getString(R.string.ui_top_up));
        Activity screen = next(mine);
        View root = screen.getWindow().getDecorView();
        View detail = screen.findViewById(R.id.balanceViewCL);// the balance row's detail, opened by its Help
        tap(screen, app.getString(R.string.ui_help));
        assertEquals(Arrays.asList(app.getString(R.string.balance_view_detail)), visibleText(detail));
        click(show(screen).findViewById(R.id.balanceViewCL));
        assertFalse(detail.isShown());
        // the first package of the server's list is chosen at first; the user taps the second
        waitFor(() -> text(root, "Pay 0.99") != null);
        click(((View) text(root, "$4.99").getParent()));
        waitFor(() -> text(root, "Pay 4.99") != null);
        // one set of pay controls, the tab page's; the list mode's method, terms and Confirm are gone
        List<String> shown = visibleText(root);
        assertEquals(1, Collections.frequency(shown, app.getString(R.string.ui_terms_of_service)));
        assertFalse(shown.contains(app.getString(R.string.pay_type_none)) || shown.contains(app.getString(R.string.ui_confirm)));
        assertTrue(onScreen(root, app.getString(R.string.ui_customer_service)));
        View pay = visibleWithId(root, R.id.tv_pay_txt);
        click(pay);
        idle();
        assertEquals(app.getString(R.string.balance_clause_agree_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        click(visibleWithId((View) pay.getParent(), R.id.iv_clause_status));// the page's own
        click(pay);
        Activity chooser = next(screen);
        assertEquals(PayChooseActivity.class, chooser.getClass());
        assertEquals("4.99", ((ChargePayInfo) chooser.getIntent().getSerializableExtra("CHARGEPAYINFO")).price);
        assertEquals(app.getString(R.string.google_pay_failure), ShadowToast.getTextOfLatestToast());
        // the chooser pays through Google Play: its WeChat, Huawei and Alipay rows are out of sight
        assertEquals(Arrays.asList(app.getString(R.string.ui_close), app.getString(R.string.ui_google)),
                visibleText(chooser.getWindow().getDecorView()));
        ShadowToast.reset();
        tap(chooser, app.getString(R.string.ui_google));
        waitFor(() -> app.getString(R.string.google_pay_failure).equals(ShadowToast.getTextOfLatestToast()));
        show(chooser);
        assertFalse(chooser.isFinishing());
        assertEquals("0", me.profile.get("balance"));
    }

    // Job 115: a withdrawal pays out points only to a verified user; the server's 103 sends an
    // unverified one to identity verification, its 105 one without a mobile to mobile binding.
    @Test
    public void withdrawPointsNeedsVerifiedUserWithMobile() throws Exception {
        ApiServer.User me = signIn();
        setProfile(me, "ticket", "500");
        Intent intent = new Intent();
        intent.putExtra("TIXIANRATE", 10f);
        intent.putExtra("MAXRMB", 100L);
        intent.putExtra("MINRMB", 1L);
        Activity screen = open("USERTIXIANACTIVITY", intent);
        EditText point = find(screen, EditText.class);

        point.setText("200");
        click(find(screen, Button.class));
        assertEquals(pageClass("IDENTITYACTIVITY"), started(screen).getComponent().getClassName());

        setProfile(me, "person_verify", "3");
        synchronized (server) {
            me.mobile = null;
        }
        click(find(screen, Button.class));
        assertEquals(pageClass("BINDMOBILEACTIVITY"), started(screen).getComponent().getClassName());
        assertEquals("500", me.profile.get("ticket"));

        synchronized (server) {
            me.mobile = "13800000001";
        }
        click(find(screen, Button.class));
        waitFor(() -> "300".equals(me.profile.get("ticket")));
    }

    // Jobs 116 and 47: the "me" page's invite row shows my code; binding an inviter's code works
    // once, a mistyped code is refused with the server's message; a link that I copy then carries my code,
    // and after a change of user, the new user's.
    @Test
    public void showInviteCodeAndBindInviter() throws Exception {
        ApiServer.User me = signIn();
        ApiServer.User inviter = server.addUser("13800000002", "Inviter & Co", "secret2");
        server.addUser("13800000003", "Other", "secret3");
        Activity mine = mePage();
        tap(mine, app.getString(R.string.ui_invite_friends));
        Activity screen = next(mine);
        String code = me.number;
        waitFor(() -> String.join("", visibleText(screen.findViewById(R.id.codeLL))).equals(code));
        show(screen);

        click(screen.findViewById(R.id.btn_invite_code_input));
        Dialog dialog = waitForDialog();
        CaptchaView input = dialog.findViewById(R.id.captchaView);
        input.setText("99999999");
        click(dialog.findViewById(R.id.btn_sent));
        waitFor(() -> "Invalid invite code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(PersonalApi.of(server).inviter(me));

        input.setText(inviter.number);
        TextView sent = dialog.findViewById(R.id.btn_sent);
        click(sent);
        waitFor(() -> "OK".equals(sent.getText().toString()));// the app's answer
        assertEquals(inviter.id, PersonalApi.of(server).inviter(me));
        click(sent);
        assertFalse(dialog.isShowing());

        click(screen.findViewById(R.id.btn_invite_code_input));
        waitFor(() -> app.getString(R.string.bind_invitecode).equals(ShadowToast.getTextOfLatestToast()));

        click(screen.findViewById(R.id.iv_share));// a link that I copy carries my invite code
        Activity share = next(screen);
        tap(share, app.getString(R.string.ui_link));
        String link = ((android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.endsWith("&inviteCode=" + code));

        tap(share, app.getString(R.string.ui_cancel));// signed out, then in as the inviter on this device
        waitFor(share::isFinishing);
        tap(mine, app.getString(R.string.ui_settings));
        tap(next(mine), app.getString(R.string.nav_setting_logout));
        signIn(inviter, "secret2");
        Intent room = new Intent().putExtra("ROOMNUMBER", me.number).putExtra("NICKNAME", "Tester").putExtra("MODE", 2);
        tap(open("SHARECHOOSEACTIVITY", room), app.getString(R.string.ui_link));
        link = ((android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.endsWith("&inviteCode=" + inviter.number));
        // the link names the inviter whole, the "&" in the name included
        String query = link.substring(link.indexOf('?'));
        assertEquals(link, "Inviter & Co", android.net.Uri.parse("http://x/" + query).getQueryParameter("nickname"));
    }

    // Job 116: when the server answers the invite page's statistics without their data
    // (here, a session that the server has ended), the page shows a zero count and keeps my id's cells.
    @Test
    public void invitePageKeepsMyIdWhenStatisticsComeWithoutData() throws Exception {
        ApiServer.User me = signIn();
        Activity mine = mePage();
        synchronized (server) {
            me.token = null;
        }
        tap(mine, app.getString(R.string.ui_invite_friends));
        Activity screen = next(mine);
        TextView count = screen.findViewById(R.id.tv_share_count);
        waitFor(() -> "0".equals(count.getText().toString()));
        assertEquals(me.id, String.join("", visibleText(screen.findViewById(R.id.codeLL))));
    }

    // Job 117: a verified user's host centre opens the task centre, which lists the tasks; a
    // finished one's reward is claimed once into the balance; tapping an unfinished one claims
    // nothing.
    @Test
    public void claimTaskReward() throws Exception {
        ApiServer.User me = server.addUser("13800000001", "Tester", "secret1");
        setProfile(me, "person_verify", "3");
        signIn(me, "secret1");
        PersonalApi.of(server).addTask(me, "daily", "Sign in", 20, 1, 1);
        PersonalApi.of(server).addTask(me, "daily", "Watch videos", 30, 5, 3);
        Activity mine = mePage();
        tap(mine, app.getString(R.string.ui_host_center));
        Activity hub = next(mine);
        tap(waitForDialog().getWindow().getDecorView(), "OK");// the hub explains itself on the first visit
        tap(hub, app.getString(R.string.ui_tasks));
        Activity screen = next(hub);
        View root = screen.getWindow().getDecorView();
        waitFor(() -> visibleText(root).contains("Sign in") && visibleText(root).contains("Watch videos"));
        show(screen);

        click(text(root, "3/5"));
        idle();
        assertTrue(PersonalApi.of(server).claimed(me).isEmpty());
        click(text(root, app.getString(R.string.activity_task_center_4)));
        waitFor(() -> screen.findViewById(R.id.cl_award_view).getVisibility() == View.VISIBLE);
        assertEquals("+20", ((TextView) screen.findViewById(R.id.tv_award)).getText().toString());
        assertEquals(Arrays.asList("1"), PersonalApi.of(server).claimed(me));
        assertEquals("20", me.profile.get("balance"));
    }

    // Job 118: my level page shows my level card from the server's level table and my experience;
    // its help opens the page that tells what each level needs.
    @Test
    public void showMyLevel() throws Exception {
        ApiServer.User me = server.addUser("13800000001", "Tester", "secret1");
        setProfile(me, "rank_id", "2", "exp", "1500", "anchor_rank_id", "3", "total_ticket", "2300");
        signIn(me, "secret1");
        waitFor(() -> "1500".equals(UserCache.getInstance().getCache().exp));
        launch(() -> com.bratetix.commonapp.cache.level.LevelCache.getInstance().getLevel("2") != null);

        Activity screen = open(PageRegistry.MY_LEVEL_ACTIVITY, new Intent());
        List<String> shown = visibleText(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("User 2") && shown.contains("500/999"));
        // the anchor card: the anchor level and the points earned as an anchor
        assertTrue(shown.toString(), shown.contains("Anchor 3") && shown.contains("300/999"));
        tap(screen, app.getString(R.string.ui_help));
        Intent help = started(screen);
        assertEquals(app.getString(R.string.Level_helpactivity_title), help.getStringExtra("TITLE"));
        String page = new String(fetch(help.getStringExtra("URL")), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<li>User 2: 1000 to 1999 experience</li>") && page.contains("<li>Anchor 3: 2000 to 2999 points earned</li>"));
    }

    // Job 120: the live-time page shows today's and the all-time live totals under their
    // captions, and opens the history.
    @Test
    public void showLiveTime() throws Exception {
        ApiServer.User me = signIn();
        long now = System.currentTimeMillis() / 1000;
        PersonalApi.of(server).addLive(me, now - 2 * 86400, 600);
        PersonalApi.of(server).addLive(me, now - 5, 3725);
        Activity screen = open(PageRegistry.LIVE_TIME_ACTIVITY, new Intent());
        TextView today = screen.findViewById(R.id.tv_today_time);
        TextView all = screen.findViewById(R.id.tv_history_time);
        waitFor(() -> "1时2分5秒".equals(today.getText().toString()) && "1时12分5秒".equals(all.getText().toString()));
        List<String> shown = visibleText(show(screen).getWindow().getDecorView());
        assertEquals(shown.indexOf(app.getString(R.string.ui_today)) + 1, shown.indexOf("1时2分5秒"));
        assertEquals(shown.indexOf(app.getString(R.string.ui_total)) + 1, shown.indexOf("1时12分5秒"));

        click(screen.findViewById(R.id.lv_history_time));
        Activity history = next(screen);
        assertEquals(pageClass(PageRegistry.LIVE_HISTORY_ACTIVITY), history.getClass().getName());
    }

    // Job 120: the history page sums the shows between the chosen days (today by default); days
    // are turned on the date wheels, and an end before the start is refused.
    @Test
    public void searchLiveTimeBetweenDays() throws Exception {
        ApiServer.User me = signIn();
        long now = System.currentTimeMillis() / 1000;
        IdentityApi.of(server).addShow(me, now - 5, 3725);
        IdentityApi.of(server).addShow(me, now - 3 * 86400, 600);
        Activity screen = open(PageRegistry.LIVE_HISTORY_ACTIVITY, new Intent());
        click(screen.findViewById(R.id.tv_query));
        TextView total = screen.findViewById(R.id.tv_time);
        waitFor(() -> (app.getString(R.string.LiveTime_txt_3) + "1时2分5秒").equals(total.getText().toString()));
        show(screen);

        java.time.LocalDate day = java.time.LocalDate.now().minusDays(3);
        click(screen.findViewById(R.id.end_time_ll));
        pickDate(waitForDialog(), day);
        click(screen.findViewById(R.id.tv_query));
        assertEquals(app.getString(R.string.LiveTime_tip_3), ShadowToast.getTextOfLatestToast());
        click(screen.findViewById(R.id.start_time_ll));
        pickDate(waitForDialog(), day);
        assertEquals(day.toString(), ((TextView) screen.findViewById(R.id.start_time)).getText().toString());
        click(screen.findViewById(R.id.tv_query));
        waitFor(() -> (app.getString(R.string.LiveTime_txt_3) + "10分0秒").equals(total.getText().toString()));
        show(screen);
    }

    // Job 116: the invite page, opened by the promotion row of the single "me" page's functions,
    // counts the users that bound my code and lists them in its detail;
    // its QR code scans to my invite link, which its share hands on and which opens a page with my code.
    @Test
    public void inviteDetailListsUsersThatBoundMyCode() throws Exception {
        ApiServer.User me = signIn();
        bindInviteCode(server.addUser("13800000002", "Anna", "secret2"), "secret2", me.number);
        bindInviteCode(server.addUser("13800000003", "Bob", "secret3"), "secret3", me.number);
        server.addUser("13800000004", "Carl", "secret4");
        IdentityApi.of(server).setPromotionDetail("You earn 10% of your friends' recharges");
        Activity mine = open(PageRegistry.PERSONAL_ACTIVITY, null);
        waitFor(() -> text(mine.getWindow().getDecorView(), "My promotion") != null);
        tap(show(mine), "My promotion");// the function list's promotion row, while the promotion runs
        Activity screen = next(mine);
        TextView count = screen.findViewById(R.id.tv_share_count);
        waitFor(() -> "2".equals(count.getText().toString()));
        assertEquals(Arrays.asList(app.getString(R.string.ui_friends_invited), "2"), visibleText((View) count.getParent()));
        assertEquals(Arrays.asList(app.getString(R.string.ui_id), me.id), visibleText((View) screen.findViewById(R.id.tv_code).getParent()));
        TextView terms = screen.findViewById(R.id.tv_detail);// the promotion's terms come in their own reply
        waitFor(() -> "You earn 10% of your friends' recharges".equals(terms.getText().toString()));
        android.widget.ImageView code = screen.findViewById(R.id.iv_code);
        String[] scanned = new String[1];
        waitFor(() -> (scanned[0] = scan(code)) != null);// the picture as it shows, once it has loaded
        show(screen);
        tap(screen, app.getString(R.string.ui_share));
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(server.baseUrl() + "iumobile/h5/reg.php?u=" + me.id, share.getStringExtra("SHAREURL"));
        assertEquals(share.getStringExtra("SHAREURL"), scanned[0]);
        assertTrue(get("iumobile/h5/reg.php?u=" + me.id).contains("Sign up with the invite code " + me.number + "."));

        tap(screen, app.getString(R.string.ui_details));
        Activity detail = next(screen);
        View root = detail.getWindow().getDecorView();
        waitFor(() -> visibleText(root).contains("Anna") && visibleText(root).contains("Bob"));
        show(detail);
        assertFalse(visibleText(root).contains("Carl"));
    }

    // Job 116: the invite detail lists the users that bound my code a page of 15 at a time; a pull
    // at the list's foot brings the next page, with the 16th user.
    @Test
    public void inviteDetailLoadsTheNextPageAtItsFoot() throws Exception {
        ApiServer.User me = signIn();
        for (int i = 1; i <= 16; i++) {
            bindInviteCode(server.addUser("138000001" + (10 + i), "Friend " + i, "secret" + i), "secret" + i, me.number);
        }
        IdentityApi.of(server).setPromotionDetail("You earn 10% of your friends' recharges");
        Activity mine = open(PageRegistry.PERSONAL_ACTIVITY, null);
        waitFor(() -> text(mine.getWindow().getDecorView(), "My promotion") != null);
        tap(show(mine), "My promotion");
        Activity screen = next(mine);
        TextView count = screen.findViewById(R.id.tv_share_count);
        waitFor(() -> "16".equals(count.getText().toString()));
        tap(show(screen), app.getString(R.string.ui_details));
        Activity detail = next(screen);
        View list = detail.findViewById(R.id.rv_share_record);
        waitFor(() -> visibleText(list).contains("Friend 1"));
        for (int i = 0; i < 20 && !visibleText(list).contains("Friend 16"); i++) {
            drag(list, 400);
            waitFor(() -> !apiCallRunning());
        }
        show(detail);
        assertTrue(visibleText(list).contains("Friend 16"));
    }

    /** What a QR reader reads from the image view's picture, or null while it reads none. */
    private static String scan(android.widget.ImageView view) {
        android.graphics.drawable.Drawable drawable = view.getDrawable();
        if (!(drawable instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable)) {
            return null;
        }
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, picture.getWidth(), picture.getHeight());
        drawable.draw(new android.graphics.Canvas(picture));
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        try {
            return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                    new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(
                            picture.getWidth(), picture.getHeight(), pixels)))).getText();
        } catch (com.google.zxing.ReaderException e) {
            return null;
        }
    }

    // Job 116: a web page's promotion call opens the promotion page; its share goes to the share
    // chooser with the promotion's link.
    @Test
    public void promotionFromWebPageSharesItsLink() throws Exception {
        signIn();
        Intent intent = new Intent();
        intent.putExtra("URL", server.baseUrl() + "h5/promotion");
        Activity web = open(PageRegistry.WEB_ACTIVITY, intent);
        Object page = shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getJavascriptInterface("liveapp");
        page.getClass().getMethod("jsCallNative", String.class).invoke(page, "{\"action\":\"extension_code\","
                + "\"xingtan_point\":\"120\",\"today_point\":\"15\",\"rule\":\"10 points a friend\","
                + "\"share_url\":\"https://promo.example/r/77\",\"share_url_str\":\"promo.example/r/77\"}");
        Activity promotion = next(web);
        List<String> shown = visibleText(promotion.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.tuiguang_share_points, "120"))
                && shown.contains("10 points a friend") && shown.contains("promo.example/r/77"));
        click(promotion.findViewById(R.id.tv_share));
        Intent share = shadowOf(promotion).getNextStartedActivity();
        assertEquals(pageClass(PageRegistry.SHARE_CHOOSE_ACTIVITY), share.getComponent().getClassName());
        assertEquals("https://promo.example/r/77", share.getStringExtra("SHAREURL"));
    }

    // Job 117: my task list shows each task's state; a finished one's experience is claimed once; Back closes the list.
    @Test
    public void myTasksClaimExperience() throws Exception {
        ApiServer.User me = signIn();
        IdentityApi.of(server).addTask(me, "101", "Edit your profile", 10, 1, 0);
        IdentityApi.of(server).addTask(me, "103", "Share the app", 30, 1, 1);
        Activity screen = open(PageRegistry.MY_TASK_ACTIVITY, new Intent());
        View root = screen.getWindow().getDecorView();
        waitFor(() -> visibleText(root).contains("Share the app (1/1)"));
        assertTrue(visibleText(root).contains("Go"));
        click(text(root, "+30 exp"));
        waitFor(() -> text(root, "Done") != null);
        show(screen);
        assertEquals("30", me.profile.get("exp"));
        assertFalse(text(root, "Done").isEnabled());
        assertTrue(ColorUtils.calculateContrast(text(root, "Done").getCurrentTextColor(), Color.WHITE) >= 4.5);// Done reads clearly
        tap(screen, app.getString(R.string.ui_back));
        assertTrue(screen.isFinishing());
    }

    // Job 119: the online record page, opened from the personal centre, shows today's online
    // time, the week's hours and the days signed in this year, each after its caption; the arrows
    // beside the month turn it back and forth.
    @Test
    public void showOnlineTimeAndSignDays() throws Exception {
        ApiServer.User me = signIn();
        long now = System.currentTimeMillis() / 1000;
        PersonalApi.of(server).addOnline(me, now - 5, 3725);
        PersonalApi.of(server).addOnline(me, now - 3 * 86400, 7200);
        java.util.Calendar today = java.util.Calendar.getInstance();
        PersonalApi.of(server).addSign(me, String.format(java.util.Locale.US, "%tF", today));
        PersonalApi.of(server).addSign(me, (today.get(java.util.Calendar.YEAR) - 1) + "-06-01");
        Activity mine = mePage();
        tap(mine, app.getString(R.string.ui_online_time));
        Activity screen = next(mine);
        TextView online = screen.findViewById(R.id.tv_1);
        waitFor(() -> "01:02:05".equals(online.getText().toString()));
        List<String> shown = visibleText(show(screen).getWindow().getDecorView());
        assertEquals("01:02:05", shown.get(shown.indexOf(app.getString(R.string.ui_online_today)) + 1));
        assertEquals("3" + app.getString(R.string.time_hour), shown.get(shown.indexOf(app.getString(R.string.ui_this_week)) + 1));
        assertEquals("1" + app.getString(R.string.time_day), shown.get(shown.indexOf(app.getString(R.string.ui_days_signed_this_year)) + 1));

        TextView month = screen.findViewById(R.id.tv_ym);
        java.time.LocalDate day = java.time.LocalDate.now();
        assertEquals(String.format(java.util.Locale.US, "%tb.%<tY", day), month.getText().toString());
        click(screen.findViewById(R.id.iv_prev));
        assertEquals(String.format(java.util.Locale.US, "%tb.%<tY", day.minusMonths(1)), month.getText().toString());
        click(screen.findViewById(R.id.iv_next));
        click(screen.findViewById(R.id.iv_next));
        assertEquals(String.format(java.util.Locale.US, "%tb.%<tY", day.plusMonths(1)), month.getText().toString());
    }

    // Job 108: the "me" page shows my name and number, and its charge row opens the balance page.
    @Test
    public void personalCentreShowsMeAndOpensBalance() throws Exception {
        ApiServer.User me = signIn();
        Activity screen = show(Robolectric.buildActivity(com.melsaria.rphy.pickme.widget.activity.NewPersonalActivity.class).setup().get());
        waitFor(() -> "Tester".equals(((TextView) screen.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals(me.number, ((TextView) screen.findViewById(R.id.tv_number)).getText().toString());
        click(screen.findViewById(R.id.ll_charge));
        assertEquals(com.bratetix.commonapp.module.personalfunc.balance.MyBalanceActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    // Job 121: the feedback row opens the web page with my session token; "orders" opens the H5 list
    // of my orders, whose detail pages show mine and not another's.
    @Test
    public void feedbackAndOrdersOpenWebPages() throws Exception {
        ApiServer.User me = signIn();
        ApiServer.User ann = server.addUser("13800000002", "Ann", "secret2");
        String mine = apistub.MessageApi.of(server).addOrder(me, ann);
        String theirs = apistub.MessageApi.of(server).addOrder(ann, server.addUser("13800000003", "Bob", "secret3"));
        String sold = apistub.MessageApi.of(server).addOrder(ann, me);
        Activity screen = show(Robolectric.buildActivity(com.melsaria.rphy.pickme.widget.activity.NewPersonalActivity.class).setup().get());
        click(screen.findViewById(R.id.rl_mine_feedback));
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.bratetix.commonapp.widget.activity.web.WebActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("URL");
        assertTrue(url, url.startsWith("https://service.example/feedback") && url.contains(UserCache.getInstance().getCache().token));
        click(screen.findViewById(R.id.ll_order));
        Intent orders = shadowOf(screen).getNextStartedActivity();
        String list = new String(fetch(orders.getStringExtra("URL")), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(list, list.contains("Order " + sold + ": Ann ordered from Tester, new")
                && list.contains("Order " + mine + ": Tester ordered from Ann, new") && !list.contains("Bob"));
        String token = UserCache.getInstance().getCache().token;
        assertTrue(get("iumobile/h5/templates/order_detail.html?orderid=" + mine + "&token=" + token).contains("Tester ordered from Ann"));
        assertTrue(get("iumobile/h5/templates/order_detail.html?orderid=" + theirs + "&token=" + token).contains("No such order."));
    }

    // Job 114: a rose that I give Kim in my voice room (after a yacht I can't pay for) is listed
    // in the spending records with whom to, and not a gift given to me.
    @Test
    public void listGiftsSent() throws Exception {
        ApiServer.User me = signInWithBalance("100");
        RoomApi.of(server).addGift("7", "Rose", "Hot", 30);
        RoomApi.of(server).addGift("8", "Yacht", "Hot", 500);
        ApiServer.User kim = server.addUser("13800000002", "Kim", "secret2");
        PersonalApi.of(server).addGiftRecord(kim, me, "Teddy");
        RoomSocket socket = LiveRoomJobsTest.roomSocket(server, app);
        Activity play = Robolectric.buildActivity(PlayLiveActivity.class, started(open("STARTVOICESHOWACTIVITY", null))).setup().get();
        Activity room = LiveRoomJobsTest.openRoom(started(play), app);
        LiveRoomJobsTest.Peer peer = new LiveRoomJobsTest.Peer(socket, kim, me.number);
        waitFor(() -> "2".equals(((TextView) room.findViewById(R.id.tv_viewnum)).getText().toString()));// Kim is in
        click(room.findViewById(R.id.viewnumLL));
        View list = room.findViewById(R.id.roomUserListRL);
        waitFor(() -> text(list, "Kim") != null);
        click((View) text(list, "Kim").getParent());
        View card = room.findViewById(R.id.userCardRL);
        waitFor(() -> visibleText(card).contains("Kim"));
        click(card.findViewById(R.id.tv_gift));
        View root = room.getWindow().getDecorView();
        waitFor(() -> text(root, "Yacht") != null);
        click((View) text(root, "Yacht").getParent());
        tap(root, app.getString(R.string.gift_panel_send));
        waitFor(() -> visibleText(root).stream().anyMatch(t -> t.contains("Not enough coins")));
        assertEquals("100", me.profile.get("balance"));
        click((View) text(root, "Rose").getParent());
        tap(root, app.getString(R.string.gift_panel_send));
        waitFor(() -> "70".equals(me.profile.get("balance")));
        LiveRoomJobsTest.closeOpened();
        peer.close();
        Activity screen = open(PageRegistry.BALANCE_RECORD_ACTIVITY, new Intent());
        View records = screen.getWindow().getDecorView();
        waitFor(() -> visibleText(records).contains("Rose") && visibleText(records).contains("Kim"));
        assertFalse(visibleText(records).contains("Yacht") || visibleText(records).contains("Teddy"));
        List<String> shown = visibleText(show(screen).getWindow().getDecorView());
        assertEquals("0", shown.get(shown.indexOf(app.getString(R.string.ui_fly_messages_sent)) + 1));
    }

    // Job 114: the received-gifts tab, opened from the earnings card's Gifts received, lists the gifts given to me
    // and who gave them, and not the gifts I gave.
    @Test
    public void listGiftsReceived() throws Exception {
        ApiServer.User me = signIn();
        ApiServer.User fan = server.addUser("13800000002", "Fan", "secret2");
        PersonalApi.of(server).addGiftRecord(me, fan, "Rose");
        PersonalApi.of(server).addGiftRecord(fan, me, "Yacht");
        Activity earnings = open(PageRegistry.MY_SHOUYI_ACTIVITY, new Intent());
        tap(show(earnings), app.getString(R.string.nav_title_user_gift_list));
        Activity screen = next(earnings);
        View root = screen.getWindow().getDecorView();
        waitFor(() -> text(root, "Yacht") != null && text(root, "Fan") != null);
        assertNull(text(root, "Rose"));
        show(screen);
    }

    // Jobs 112 and 113: the VIP tab of the "me" page's top-up lists the server's plans (none under
    // a channel that offers none) and the Plus tab shows its packs; paying for either stays unpaid,
    // and so does a plan bought through the VIP purchase page, which shows the plan.
    @Test
    public void vipPlanAndPlusPackStayUnpaid() throws Exception {
        ApiServer.User me = signIn();
        PersonalApi.of(server).addVipPlan("Gold month", "30", 1);
        String planId = PersonalApi.of(server).addVipPlan("Gold year", "300", 12);
        PersonalApi.of(server).addPlusPack(0, "plus_small", 4.99, 500);
        PersonalApi.of(server).addPlusPack(0, "plus_big", 9.99, 1200);
        PersonalApi.of(server).addEmptyVipChannel("PayPal");
        Activity mine = mePage();
        tap(mine, app.getString(R.string.ui_top_up));
        Activity screen = next(mine);
        View root = screen.getWindow().getDecorView();
        click(screen.findViewById(R.id.tv_title_vipx));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));// the pager's smooth scroll
        waitFor(() -> text(root, "Gold month") != null && text(root, "Gold year") != null);
        show(screen);
        assertTrue(onScreen(root, "Gold month") && onScreen(root, "Gold year"));
        tap(root, "Gold year");
        click(visibleWithId(root, R.id.tv_kaitong));
        Activity chooser = next(screen);
        assertEquals(PayChooseActivity.class, chooser.getClass());
        VipPayInfo chosen = (VipPayInfo) chooser.getIntent().getSerializableExtra("VIPPAYINFO");
        assertEquals(planId + ":300", chosen.paytype + ":" + chosen.price);
        assertEquals(app.getString(R.string.google_pay_failure), ShadowToast.getTextOfLatestToast());
        View channels = ((View) row(root, "Gold year").getParent().getParent()).findViewById(R.id.rv_paytype);// swiped to the next channel
        int[] at = new int[2];
        channels.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i < 10 ? android.view.MotionEvent.ACTION_MOVE : android.view.MotionEvent.ACTION_UP;
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50 * i, action, at[0] + channels.getWidth() * (.9f - .08f * i), at[1] + channels.getHeight() / 2f, 0));
        }
        waitFor(() -> onScreen(root, "PayPal"));
        tap(root, "PayPal");// a channel with no plan empties the list
        waitFor(() -> text(root, "Gold month") == null && text(root, "Gold year") == null);

        click(screen.findViewById(R.id.tv_title_plus));
        waitFor(() -> text(root, "500") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));// the pager's smooth scroll
        show(screen);
        assertTrue(onScreen(root, "500") && onScreen(root, "4.99$"));
        List<String> card = visibleText(root);
        int bonus = card.indexOf(app.getString(R.string.ui_bonus_coins));
        assertEquals(Arrays.asList(app.getString(R.string.ui_coins), "500", app.getString(R.string.ui_bonus_coins), "0"), card.subList(bonus - 2, bonus + 2));
        // the chosen pack, the first at first, is marked apart from the others; a tap moves the mark
        int marked = pixel(row(root, "500").findViewById(R.id.iv_bg), .5f, .5f);
        assertNotEquals(marked, pixel(row(root, "1200").findViewById(R.id.iv_bg), .5f, .5f));
        tap(root, "1200");
        waitFor(() -> pixel(row(root, "1200").findViewById(R.id.iv_bg), .5f, .5f) == marked);
        assertNotEquals(marked, pixel(row(root, "500").findViewById(R.id.iv_bg), .5f, .5f));
        click(visibleWithId(root, R.id.tv_open));
        idle();
        assertNull(shadowOf(screen).getNextStartedActivity());

        com.bratetix.commonapp.pojo.shop.vip.Vip plan = new com.bratetix.commonapp.pojo.shop.vip.Vip();
        plan.id = planId;
        plan.name = "Gold year";
        plan.showprice = "300";
        Intent buy = new Intent();
        buy.putExtra("VIP", plan);// as VipFragment and NewVipFragment hand it over
        Activity page = open(PageRegistry.BUY_VIP_ACTIVITY, buy);
        assertTrue(visibleText(page.getWindow().getDecorView()).contains("Gold year  300"));
        click(find(page, Button.class));
        waitFor(() -> "Not paid: payment is not available".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserCache.getInstance().isVip());
        assertEquals("0", me.profile.get("balance"));
    }

    // Job 115: the earnings page shows my points and the server's withdrawal limits and hands them to the
    // withdraw form, which refuses an amount outside them; the page's Help opens its help page and its
    // Withdrawals the withdrawal records, which list a payout.
    @Test
    public void withdrawWithinServerLimitsShownInRecords() throws Exception {
        ApiServer.User me = server.addUser("13800000001", "Tester", "secret1");
        setProfile(me, "ticket", "5000", "person_verify", "3");
        signIn(me, "secret1");
        PersonalApi.of(server).setWithdrawRules(10, 200, 3000);// 20 to 300 in money
        Activity earnings = open(PageRegistry.MY_SHOUYI_ACTIVITY, new Intent());
        View root = earnings.getWindow().getDecorView();
        String tip = app.getString(R.string.tixian_extra_tip_3, "0", "3", "20", "300");
        waitFor(() -> text(root, tip) != null && "5000".equals(((TextView) visibleWithId(root, R.id.tv_point)).getText().toString()));
        android.widget.ImageView card = (android.widget.ImageView) visibleWithId(root, R.id.iv_bg);
        waitFor(() -> card.getDrawable() != null);// the card's picture, decoded off the main thread
        // each figure after its caption, under the page's title, on the card's picture from its top row to its last
        List<String> shown = visibleText(show(earnings).getWindow().getDecorView());
        android.graphics.RectF drawn = new android.graphics.RectF(card.getDrawable().getBounds());
        card.getImageMatrix().mapRect(drawn);
        assertTrue(drawn.toString(), drawn.top <= 0 && drawn.bottom >= visibleWithId(root, R.id.parentLL).getHeight());
        assertEquals(Arrays.asList(app.getString(R.string.ui_back), app.getString(R.string.ui_earnings)), shown.subList(0, 2));
        assertEquals("5000", shown.get(shown.indexOf("My Points") + 1));
        assertEquals("500", shown.get(shown.indexOf(app.getString(R.string.ui_cash_value)) + 1));
        assertEquals("5000", shown.get(shown.indexOf(app.getString(R.string.ui_withdrawable_points)) + 1));
        assertEquals("0", shown.get(shown.indexOf(app.getString(R.string.ui_points_on_hold)) + 1));
        click(visibleWithId(root, R.id.tv_lqhb));
        Activity form = next(earnings);
        EditText point = find(form, EditText.class);
        String limits = "You can withdraw from 200 to 3000 points";// in the field's unit
        assertTrue(visibleText(show(form).getWindow().getDecorView()).contains(limits));
        assertEquals("Amount in points", point.getHint().toString());
        point.setText("4000");
        click(find(form, Button.class));
        assertEquals(limits, ShadowToast.getTextOfLatestToast());
        point.setText("1000");
        click(find(form, Button.class));
        waitFor(() -> "Withdrawal requested".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4000", me.profile.get("ticket"));

        tap(earnings, app.getString(R.string.ui_help));
        assertEquals(server.baseUrl() + "help/income", started(earnings).getStringExtra("URL"));
        tap(earnings, app.getString(R.string.ui_withdrawals));
        Activity records = next(earnings);
        waitFor(() -> visibleText(records.getWindow().getDecorView()).toString().contains("1000 points withdrawn, 100 paid"));
        show(records);
        // the withdrawal's answer stays shown: the earnings that the app asks for after it came too
        assertEquals("Withdrawal requested", ShadowToast.getTextOfLatestToast());
    }

    // Job 115: exchanging points turns them into coins at my rate; the exchange records list it.
    @Test
    public void exchangePointsForCoins() throws Exception {
        ApiServer.User me = signIn();
        setProfile(me, "ticket", "500", "JF_XNB", "2");
        Activity screen = open(PageRegistry.EXCHANGE_ACTIVITY, new Intent());
        find(screen, EditText.class).setText("100");
        click(find(screen, Button.class));
        waitFor(() -> "200".equals(me.profile.get("balance")));
        assertEquals("400", me.profile.get("ticket"));

        Activity records = open(PageRegistry.DUIHUAN_RECORD_ACTIVITY, new Intent());
        View root = records.getWindow().getDecorView();
        waitFor(() -> text(root, "100") != null && text(root, "200") != null);
        show(records);
        // the exchange's answer stays shown: the earnings that the app asks for after it came too
        assertEquals("Exchanged 100 points for 200 coins", ShadowToast.getTextOfLatestToast());
    }

    // Job 111: a user who never recharged gets the first-recharge icon on the match tab; it shows
    // the server's offer, whose pay button goes to Google Play, which stays unpaid.
    @Test
    public void firstRechargeOfferStaysUnpaid() throws Exception {
        ApiServer.User me = server.addUser("13800000001", "Tester", "secret1");
        setProfile(me, "firstRecharge", "1");
        PersonalApi.of(server).addFirstChargeItem("Coins", 500);
        PersonalApi.of(server).addFirstChargeItem("Rose", 3);
        signIn(me, "secret1");
        waitFor(() -> UserCache.getInstance().firstRecharge == 1);

        Activity tab = Robolectric.buildActivity(com.bratetix.commonapp.module.fate.FateMainActivity.class).setup().get();
        View icon = tab.findViewById(R.id.iv_first_charge);
        assertEquals(View.VISIBLE, icon.getVisibility());
        click(icon);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof app.dialog.FirstChargeDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(ColorUtils.calculateContrast(text(offer.getWindow().getDecorView(), "Pay").getCurrentTextColor(), Color.WHITE) >= 4.5);// dark words on its white
        tap(offer.getWindow().getDecorView(), "Pay");
        idle();
        assertFalse(offer.isShowing());
        assertEquals("Google Play billing is not available", ShadowToast.getTextOfLatestToast());
        assertEquals("0", me.profile.get("balance"));
    }

    // Another user's app signs in and binds the invite code.
    private void bindInviteCode(ApiServer.User user, String password, String code) throws Exception {
        String login = get("v4/users/login?account=" + user.number + "&password=" + password);
        String token = new com.google.gson.JsonParser().parse(login).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        get("v4/invite/setcode?code=" + code + "&userid=" + user.id + "&token=" + token);
    }

    private String get(String path) throws Exception {
        return new String(fetch(server.baseUrl() + path), java.nio.charset.StandardCharsets.UTF_8);
    }

    // Sets the user's fields on the server, keys and values in turn.
    private void setProfile(ApiServer.User user, String... keysAndValues) {
        synchronized (server) {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                user.profile.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
    }

    private static <T extends View> T find(Activity screen, Class<T> type) {
        return views(screen.getWindow().getDecorView(), type).get(0);
    }

    // The shown view with the id (a fragment's, where the host holds one with the same id).
    private static View visibleWithId(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = visibleWithId(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Whether a shown TextView with the text lies wholly within the screen.
    private static boolean onScreen(View root, String text) {
        TextView view = text(root, text);
        Rect seen = new Rect();
        return view != null && view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth() && seen.height() == view.getHeight();
    }
}
