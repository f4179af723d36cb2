package com.bratetix.commonapp.module.personalfunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
        // the first package of the server's list is chosen at first (the rows get no room in
        // this layout, so no other can be tapped here)
        waitFor(() -> text(root, "Pay 0.99") != null);
        View pay = visibleWithId(root, R.id.tv_pay_txt);
        pay.performClick();
        idle();
        assertEquals(app.getString(R.string.balance_clause_agree_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        visibleWithId((View) pay.getParent(), R.id.iv_clause_status).performClick();// the page's own
        pay.performClick();
        Activity chooser = next(screen);
        assertEquals(PayChooseActivity.class, chooser.getClass());
        assertEquals("0.99", ((ChargePayInfo) chooser.getIntent().getSerializableExtra("CHARGEPAYINFO")).price);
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
