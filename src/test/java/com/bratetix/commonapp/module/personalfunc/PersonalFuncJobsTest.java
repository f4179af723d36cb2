package com.bratetix.commonapp.module.personalfunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.AppTest;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.user.UserProfileJobsTest;
import com.bratetix.commonapp.module.identy.merge.TaskCenterActivity;
import com.bratetix.commonapp.module.personalfunc.tuiguang.PickmeTuiguangActivity;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.widget.activity.pay.ChargePayInfo;
import com.bratetix.commonapp.widget.activity.pay.PayChooseActivity;
import com.bratetix.commonapp.widget.activity.pay.VipPayInfo;
import com.captcha.CaptchaView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import apistub.ApiServer;
import apistub.PersonalApi;

/** Jobs of section 11: balance, recharge, VIP, earnings, tasks, promotion. */
public class PersonalFuncJobsTest extends AppTest {

    @Before
    public void wakeBus() throws Exception {
        UserProfileJobsTest.wakeEventBus();
    }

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

    // Job 109: the balance page takes the server's coin packages; paying needs the clause agreed,
    // then opens the Google Play chooser for the chosen package, which stays unpaid.
    @Test
    public void rechargeCoinsChoosesPackage() throws Exception {
        ApiServer.User me = signIn();
        Activity screen = open(PageRegistry.BALANCE_ACTIVITY, new Intent());
        View root = screen.getWindow().getDecorView();
        // the first package of the server's list is chosen at first; the user taps the second
        waitFor(() -> text(root, "Pay 0.99") != null);
        ((View) text(root, "$4.99").getParent()).performClick();
        waitFor(() -> text(root, "Pay 4.99") != null);
        View pay = visibleWithId(root, R.id.tv_pay_txt);
        pay.performClick();
        idle();
        assertEquals(app.getString(R.string.balance_clause_agree_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        visibleWithId((View) pay.getParent(), R.id.iv_clause_status).performClick();// the page's own
        pay.performClick();
        Activity chooser = next(screen);
        assertEquals(PayChooseActivity.class, chooser.getClass());
        assertEquals("4.99", ((ChargePayInfo) chooser.getIntent().getSerializableExtra("CHARGEPAYINFO")).price);
        assertEquals(app.getString(R.string.google_pay_failure), ShadowToast.getTextOfLatestToast());
        assertEquals("0", me.profile.get("balance"));
    }

    // Job 115: a withdrawal pays out points only to a verified user; the server's 103 sends an
    // unverified one to identity verification, its 105 one without a mobile to mobile binding.
    @Test
    public void withdrawPointsNeedsVerifiedUserWithMobile() throws Exception {
        ApiServer.User me = signIn();
        synchronized (server) {
            me.profile.put("ticket", "500");
        }
        Intent intent = new Intent();
        intent.putExtra("TIXIANRATE", 10f);
        intent.putExtra("MAXRMB", 100L);
        intent.putExtra("MINRMB", 1L);
        Activity screen = open("USERTIXIANACTIVITY", intent);
        EditText point = find(screen, EditText.class);

        point.setText("200");
        find(screen, Button.class).performClick();
        assertEquals(pageClass("IDENTITYACTIVITY"), startedBy(screen));

        synchronized (server) {
            me.profile.put("person_verify", "3");
            me.mobile = null;
        }
        find(screen, Button.class).performClick();
        assertEquals(pageClass("BINDMOBILEACTIVITY"), startedBy(screen));
        assertEquals("500", me.profile.get("ticket"));

        synchronized (server) {
            me.mobile = "13800000001";
        }
        find(screen, Button.class).performClick();
        waitFor(() -> "300".equals(me.profile.get("ticket")));
    }

    // Job 116: the invite page shows my code; binding an inviter's code works once, a wrong code
    // is refused with the server's message.
    @Test
    public void showInviteCodeAndBindInviter() throws Exception {
        ApiServer.User me = signIn();
        ApiServer.User inviter = server.addUser("13800000002", "Inviter", "secret2");
        PickmeTuiguangActivity screen = show(Robolectric.buildActivity(PickmeTuiguangActivity.class).setup().get());
        String code = me.number;
        waitFor(() -> String.join("", visibleText(screen.findViewById(R.id.codeLL))).equals(code));

        screen.findViewById(R.id.btn_invite_code_input).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        CaptchaView input = dialog.findViewById(R.id.captchaView);
        input.setText("99999999");
        dialog.findViewById(R.id.btn_sent).performClick();
        waitFor(() -> "Invalid invite code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(PersonalApi.of(server).inviter(me));

        input.setText(inviter.number);
        dialog.findViewById(R.id.btn_sent).performClick();
        waitFor(() -> inviter.id.equals(PersonalApi.of(server).inviter(me)));
        dialog.dismiss();

        screen.findViewById(R.id.btn_invite_code_input).performClick();
        waitFor(() -> app.getString(R.string.bind_invitecode).equals(ShadowToast.getTextOfLatestToast()));
    }

    // Job 117: the task centre lists the tasks; a finished one's reward is claimed once into the
    // balance; tapping an unfinished one claims nothing.
    @Test
    public void claimTaskReward() throws Exception {
        ApiServer.User me = signIn();
        PersonalApi.of(server).addTask(me, "daily", "Sign in", 20, 1, 1);
        PersonalApi.of(server).addTask(me, "daily", "Watch videos", 30, 5, 3);
        TaskCenterActivity screen = show(Robolectric.buildActivity(TaskCenterActivity.class).setup().get());
        View root = screen.getWindow().getDecorView();
        waitFor(() -> visibleText(root).contains("Sign in"));

        text(root, "3/5").performClick();
        idle();
        text(root, app.getString(R.string.activity_task_center_4)).performClick();
        waitFor(() -> screen.findViewById(R.id.cl_award_view).getVisibility() == View.VISIBLE);
        assertEquals("+20", ((TextView) screen.findViewById(R.id.tv_award)).getText().toString());
        assertEquals(Arrays.asList("1"), PersonalApi.of(server).claimed(me));
        assertEquals("20", me.profile.get("balance"));
    }

    // Job 118: my level page shows my level card from the server's level table and my experience.
    @Test
    public void showMyLevel() throws Exception {
        ApiServer.User me = server.addUser("13800000001", "Tester", "secret1");
        synchronized (server) {
            me.profile.put("rank_id", "2");
            me.profile.put("exp", "1500");
        }
        new com.bratetix.commonapp.module.login.login.LoginHelper(app).loginAccount(me.number, "secret1");
        waitFor(() -> UserCache.getInstance().validUser() && "1500".equals(UserCache.getInstance().getCache().exp));
        new com.bratetix.commonapp.data.app.config.CommonDataLoader(app).load(null);
        waitFor(() -> com.bratetix.commonapp.cache.level.LevelCache.getInstance().getLevel("2") != null);

        Activity screen = open(PageRegistry.MY_LEVEL_ACTIVITY, new Intent());
        List<String> shown = visibleText(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("User 2") && shown.contains("500/999"));
    }

    // Job 120: the live-time page shows today's and the all-time live totals, and opens the history.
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

        screen.findViewById(R.id.lv_history_time).performClick();
        assertEquals(pageClass(PageRegistry.LIVE_HISTORY_ACTIVITY), startedBy(screen));
    }

    // Job 119: the online record page, opened from the personal centre, shows today's online
    // time, the week's hours and the days signed in this year.
    @Test
    public void showOnlineTimeAndSignDays() throws Exception {
        ApiServer.User me = signIn();
        long now = System.currentTimeMillis() / 1000;
        PersonalApi.of(server).addOnline(me, now - 5, 3725);
        PersonalApi.of(server).addOnline(me, now - 3 * 86400, 7200);
        java.util.Calendar today = java.util.Calendar.getInstance();
        PersonalApi.of(server).addSign(me, String.format(java.util.Locale.US, "%tF", today));
        PersonalApi.of(server).addSign(me, (today.get(java.util.Calendar.YEAR) - 1) + "-06-01");
        Intent intent = new Intent(app, com.bratetix.commonapp.module.personalfunc.onlinetime.RecordOnlineActivity.class);
        intent.putExtra("TITLE", app.getString(R.string.mine_record_online));
        Activity screen = show(Robolectric.buildActivity(com.bratetix.commonapp.module.personalfunc.onlinetime.RecordOnlineActivity.class, intent).setup().get());
        TextView online = screen.findViewById(R.id.tv_1);
        waitFor(() -> "01:02:05".equals(online.getText().toString()));
        assertEquals("3" + app.getString(R.string.time_hour), ((TextView) screen.findViewById(R.id.tv_2)).getText().toString());
        assertEquals("1" + app.getString(R.string.time_day), ((TextView) screen.findViewById(R.id.tv_3)).getText().toString());
    }

    // Job 108: the "me" page shows my name and number, and its charge row opens the balance page.
    @Test
    public void personalCentreShowsMeAndOpensBalance() throws Exception {
        ApiServer.User me = signIn();
        Activity screen = show(Robolectric.buildActivity(com.melsaria.rphy.pickme.widget.activity.NewPersonalActivity.class).setup().get());
        waitFor(() -> "Tester".equals(((TextView) screen.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals(me.number, ((TextView) screen.findViewById(R.id.tv_number)).getText().toString());
        screen.findViewById(R.id.ll_charge).performClick();
        assertEquals(com.bratetix.commonapp.module.personalfunc.balance.MyBalanceActivity.class.getName(), startedBy(screen));
    }

    // Job 121: the feedback row opens the web page with my session token; "orders" opens the H5 list.
    @Test
    public void feedbackAndOrdersOpenWebPages() throws Exception {
        signIn();
        Activity screen = show(Robolectric.buildActivity(com.melsaria.rphy.pickme.widget.activity.NewPersonalActivity.class).setup().get());
        screen.findViewById(R.id.rl_mine_feedback).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.bratetix.commonapp.widget.activity.web.WebActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("URL");
        assertTrue(url, url.startsWith("https://service.example/feedback") && url.contains(UserCache.getInstance().getCache().token));
        screen.findViewById(R.id.ll_order).performClick();
        assertNotNull(shadowOf(screen).getNextStartedActivity());
    }

    // Job 114: the spending records list the gifts I gave, with whom to, and not gifts given to me.
    @Test
    public void listGiftsSent() throws Exception {
        ApiServer.User me = signIn();
        ApiServer.User anchor = server.addUser("13800000002", "Anchor", "secret2");
        PersonalApi.of(server).addGiftRecord(me, anchor, "Rose");
        PersonalApi.of(server).addGiftRecord(anchor, me, "Yacht");
        Activity screen = open(PageRegistry.BALANCE_RECORD_ACTIVITY, new Intent());
        View root = screen.getWindow().getDecorView();
        waitFor(() -> visibleText(root).contains("Rose") && visibleText(root).contains("Anchor"));
        assertFalse(visibleText(root).contains("Yacht"));
    }

    // Job 111: a user who never recharged gets the first-recharge icon on the match tab; it shows
    // the server's offer, whose pay button goes to Google Play, which stays unpaid.
    @Test
    public void firstRechargeOfferStaysUnpaid() throws Exception {
        ApiServer.User me = server.addUser("13800000001", "Tester", "secret1");
        synchronized (server) {
            me.profile.put("firstRecharge", "1");
        }
        PersonalApi.of(server).addFirstChargeItem("Coins", 500);
        PersonalApi.of(server).addFirstChargeItem("Rose", 3);
        new com.bratetix.commonapp.module.login.login.LoginHelper(app).loginAccount(me.number, "secret1");
        waitFor(() -> UserCache.getInstance().validUser() && UserCache.getInstance().firstRecharge == 1);

        Activity tab = Robolectric.buildActivity(com.bratetix.commonapp.module.fate.FateMainActivity.class).setup().get();
        View icon = tab.findViewById(R.id.iv_first_charge);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof app.dialog.FirstChargeDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.tv_pay).performClick();
        idle();
        assertFalse(offer.isShowing());
        assertEquals(app.getString(R.string.google_pay_failure), ShadowToast.getTextOfLatestToast());
        assertEquals("0", me.profile.get("balance"));
    }

    private String startedBy(Activity screen) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return started[0].getComponent().getClassName();
    }

    // The screen that the app's launcher for key opens.
    private String pageClass(String key) {
        PageRegistry.getActivity(key).start(app, new Intent());
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private static <T extends View> T find(Activity screen, Class<T> type) {
        return find(screen.getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Activity open(String key, Intent intent) throws Exception {
        PageRegistry.getActivity(key).start(app, intent);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        return show(Robolectric.buildActivity(cls, started).setup().get());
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

    // The shown TextView whose text is text; null if none.
    private static TextView text(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
