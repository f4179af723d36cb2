package com.bratetix.commonapp.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.graphics.ColorUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.AppTest;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.bratetix.commonapp.module.login.protect.AccountProtectActivity;
import com.bratetix.commonapp.module.login.regist.RegistEditInfoActivity;
import com.bratetix.commonapp.router.PageRegistry;
import com.melsaria.rphy.pickme.widget.activity.NewHomeActivity;
import com.facebook.FacebookActivity;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import apistub.AccountApi;
import apistub.ApiServer;
import apistub.RoomApi;

/**
 * Section 2 of jobs.md: login, registration and account, each through the screen the app opens.
 */
public class AccountJobsTest extends AppTest {

    /** The login screen once its user check has found no user and its helpers are ready. */
    private LoginActivity openLogin() throws Exception {
        LoginActivity login = (LoginActivity) open("LOGINACTIVITY", null);
        waitFor(() -> App.getInstance().getHelper().isLoginShowing);
        return login;
    }

    /** The class of the next screen started, without opening it. */
    private String nextStarted() throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0].getComponent().getClassName();
    }

    private void tap(Activity screen, int id) throws Exception {
        click(screen.findViewById(id));
        idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the started web screen: its title row on top, the page in the rest of the window, loading the address that serves the text. */
    private void showsWebPage(Intent started, String text) throws Exception {
        Activity web = screen(started);
        View row = (View) text(web.getWindow().getDecorView(), started.getStringExtra("TITLE")).getParent();
        View window = web.findViewById(android.R.id.content);
        assertEquals(0, row.getTop());
        // the room the layout gives the page (Robolectric's web view keeps no frame of its own)
        WebView page = web.findViewById(R.id.webView);
        assertEquals(window.getHeight() - row.getHeight(), page.getMeasuredHeight());
        assertTrue(page.getMeasuredHeight() > window.getHeight() / 2);
        assertEquals(started.getStringExtra("URL"), shadowOf(page).getLastLoadedUrl());
        assertFalse(web.findViewById(R.id.iv_share).isShown());// the page gives no link to share, nor room to its word
        assertEquals(0, text(web.getWindow().getDecorView(), app.getString(R.string.ui_share)).getWidth());
        assertTrue(new String(fetch(started.getStringExtra("URL")), StandardCharsets.UTF_8).contains(text));
        show(web);
        clickText(web, app.getString(R.string.ui_back));
        assertTrue(web.isFinishing());
    }

    // Job 11
    @Test
    public void loginWithAccountAndPasswordOpensHome() throws Exception {
        ApiServer.User user = server.addUser("13800000002", "Anna", "secret2");
        LoginActivity login = openLogin();
        type(login, R.id.et_mobile, user.number);
        type(login, R.id.et_pwd, "secret2");
        // terms not ticked: refused before any request
        tap(login, R.id.tv_login);
        assertEquals(login.getString(R.string.Login_txt_agree_tip), toast());
        assertNull(user.token);

        clickText(login, login.getString(R.string.ui_agree));
        type(login, R.id.et_pwd, "wrong");
        tap(login, R.id.tv_login);
        waitFor(() -> "Wrong password".equals(toast()));
        assertFalse(UserCache.getInstance().getCache().validUser());

        type(login, R.id.et_pwd, "secret2");
        tap(login, R.id.tv_login);
        Activity home = next(login);
        UserCache cache = UserCache.getInstance().getCache();
        assertEquals(user.id, cache.userid);
        assertEquals(user.token, cache.token);
        assertTrue(login.isFinishing());
        assertFalse(home instanceof LoginActivity);
    }

    // Job 13: Facebook, Account Kit and LINE open their SDK screens, which can't sign in here (Account Kit's
    // service is shut down): each fails plainly, and so does Alipay, whose sign string the server does not give
    @Test
    public void thirdPartySignInOpensSdkScreensOrFailsPlainly() throws Exception {
        LoginActivity login = openLogin();
        // terms not ticked: refused before any SDK screen opens
        tap(login, R.id.facebookLL);
        assertEquals(login.getString(R.string.Login_txt_agree_tip), toast());
        assertNull(shadowOf(login).getNextStartedActivity());

        tap(login, R.id.iv_clause_status);
        tap(login, R.id.facebookLL);
        signInFails(login, FacebookActivity.class);
        tap(login, R.id.fbkitLL);
        Intent kitLogin = started(login);
        assertEquals(AccountKitActivity.class.getName(), kitLogin.getComponent().getClassName());
        Activity kit = screen(kitLogin);
        // Android tells the screen which one asked for its result
        shadowOf(kit).setCallingActivity(login.getComponentName());
        // Account Kit's service (shut down) can't be reached: its screen says so
        views(kit.getWindow().getDecorView(), EditText.class).get(0).append("6505550100");
        tap(kit, "Next");
        waitFor(() -> text(kit.getWindow().getDecorView(), "A system issue occurred. Please try again.") != null);
        show(kit);
        // the user goes back to the number, then back out of the screen
        tap(kit, "Try Again");
        idle();
        kit.onBackPressed();
        assertTrue(kit.isFinishing());
        returnsFailed(login, kitLogin, kit);
        tap(login, R.id.lineLL);
        signInFails(login, LineAuthenticationActivity.class);
        assertFalse(UserCache.getInstance().getCache().validUser());

        tap(login, R.id.aliLL);
        waitFor(() -> "Alipay sign-in is not available".equals(toast()));
        show(login);
        assertFalse(UserCache.getInstance().getCache().validUser());
    }

    /** The SDK screen that a sign-in button opened closes at once, and the login screen says the sign-in failed. */
    private void signInFails(LoginActivity login, Class<? extends Activity> sdk) throws Exception {
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(sdk.getName(), started.getComponent().getClassName());
        Activity screen = screen(started);
        assertTrue(screen.isFinishing());
        returnsFailed(login, started, screen);
    }

    /** The login screen takes the SDK screen's result, says the sign-in failed and closes its loading dialog. */
    private void returnsFailed(LoginActivity login, Intent started, Activity screen) throws Exception {
        ShadowToast.reset();
        shadowOf(login).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitFor(() -> login.getString(R.string.login_status_failure).equals(toast()));
        // the loading dialog of the sign-in is gone
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    // Job 14
    @Test
    public void visitorLoginCreatesAccountForDevice() throws Exception {
        LoginActivity login = openLogin();
        tap(login, R.id.tv_visitor_login);
        next(login);
        UserCache cache = UserCache.getInstance().getCache();
        ApiServer.User visitor = server.findUser(cache.userid);
        assertNotNull(visitor.deviceId);
        assertEquals(visitor.token, cache.token);
        assertTrue(App.getInstance().getHelper().isNewRegist);
    }

    // Job 15: the register panel of the login screen
    @Test
    public void registerWithMobileCodeAndPasswordOpensProfileStep() throws Exception {
        LoginActivity login = openLogin();
        tap(login, R.id.tv_change_regist);
        type(login, R.id.et_mobile_regist, "13900000009");
        tap(login, R.id.tv_sendcode);
        String code = sentCode(login.findViewById(R.id.tv_sendcode), "13900000009");
        type(login, R.id.et_pwd_regist, "newpass");
        type(login, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        tap(login, R.id.tv_regist_regist);
        waitFor(() -> ShadowToast.showedToast("Wrong verification code"));
        assertNull(server.findUser("13900000009"));
        type(login, R.id.et_code, code);
        tap(login, R.id.tv_regist_regist);
        Activity edit = next(login);
        assertEquals(RegistEditInfoActivity.class, edit.getClass());
        ApiServer.User user = server.findUser("13900000009");
        assertEquals("newpass", user.password);
        assertEquals(user.id, UserCache.getInstance().getCache().userid);
        assertTrue(App.getInstance().getHelper().isNewRegist);
    }

    // Job 15: a sign-up on the register page opens the profile step once; saving it opens home
    @Test
    public void signUpOpensProfileStepOnceThenHome() throws Exception {
        LoginActivity login = openLogin();
        tap(login, R.id.tv_regist);
        Activity regist = next(login);
        type(regist, R.id.et_mobile, "13900000008");
        tap(regist, R.id.tv_sendcode);
        type(regist, R.id.et_code, sentCode(regist.findViewById(R.id.tv_sendcode), "13900000008"));
        type(regist, R.id.et_pwd, "newpass");
        type(regist, R.id.et_pwd_confirm, "newpass");
        tap(regist, R.id.tv_submit);
        Activity edit = next(regist);
        assertEquals(RegistEditInfoActivity.class, edit.getClass());
        type(edit, R.id.et_nick, "Lily");
        // Job 16: the Tags row lists the new user's own impressions; the one chosen is saved and shown
        tap(edit, app.getString(R.string.ui_tags));
        Activity tags = next(edit);
        waitFor(() -> text(tags.getWindow().getDecorView(), "Funny") != null);
        tap(tags, "Funny");
        click(tags.findViewById(R.id.tv_submit));
        waitFor(() -> text(edit.findViewById(R.id.biaoqianView), "Funny") != null);
        TextView chip = text(edit.findViewById(R.id.biaoqianView), "Funny");// its word reads on its colour
        assertTrue(ColorUtils.calculateContrast(chip.getCurrentTextColor(), ((GradientDrawable) chip.getBackground()).getColor().getDefaultColor()) >= 4.5);
        assertEquals(Collections.singleton(2), RoomApi.of(server).room(server.findUser("13900000008")).tags);
        show(edit);
        tap(edit, R.id.tv_submit);
        assertEquals(NewHomeActivity.class.getName(), nextStarted());
        assertTrue(edit.isFinishing());
        assertEquals("Lily", server.findUser("13900000008").nickname);
    }

    // Job 17
    @Test
    public void forgetPasswordResetsWithFindPwdCode() throws Exception {
        ApiServer.User user = server.addUser("13800000003", "Bo", "oldpass");
        LoginActivity login = openLogin();
        tap(login, R.id.tv_forget);
        Activity forget = next(login);
        List<EditText> edits = edits(forget);
        edits.get(0).setText("13800000003");
        tapSendCode(forget);
        edits.get(1).setText(sentCode(sendCodeButton(forget), "13800000003"));
        edits.get(2).setText("newpass");
        clickText(forget, forget.getString(R.string.nav_form_submit));
        waitFor(forget::isFinishing);
        assertEquals("newpass", user.password);
    }

    // Job 18: each terms link opens the web page under its title, and the server serves that page
    @Test
    public void termsLinksOpenServedPages() throws Exception {
        LoginActivity login = openLogin();
        tap(login, R.id.tv_clause);
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(server.baseUrl() + "v4/user/help/page?id=4&type=new", web.getStringExtra("URL"));
        showsWebPage(web, "<h1>Terms of service</h1><p>The rules for using this app.</p>");
        for (int link : new int[]{R.id.tv_clause1, R.id.tv_clause2}) {
            tap(login, link);
            web = shadowOf(login).getNextStartedActivity();
            showsWebPage(web, "<h1>" + web.getStringExtra("TITLE") + "</h1>");
        }
    }

    // Job 20: binding a mobile number with its code; WeChat sign-in, not in this build, fails plainly
    @Test
    public void bindMobileWithCodeAndWeChatFailsPlainly() throws Exception {
        ApiServer.User user = signIn();
        Activity bind = open("BINDMOBILEACTIVITY", null);
        List<EditText> edits = edits(bind);
        edits.get(0).setText("13700000005");
        tapSendCode(bind);
        edits.get(1).setText(sentCode(sendCodeButton(bind), "13700000005"));
        clickText(bind, bind.getString(R.string.nav_form_submit));
        waitFor(bind::isFinishing);
        assertEquals("13700000005", user.mobile);

        Activity wx = open("BINDWXACTIVITY", null);
        clickText(wx, wx.getString(R.string.nav_bind_wx_signin));
        assertEquals(wx.getString(R.string.login_status_failure), toast());
        assertFalse(wx.isFinishing());
    }

    // Job 12: phone sign-in with an SMS login code; a wrong code is refused
    @Test
    public void mobileSignInWithLoginCode() throws Exception {
        ApiServer.User user = server.addUser("13600000007", "Mo", "secret7");
        LoginActivity login = openLogin();
        tap(login, R.id.iv_clause_status);
        tap(login, R.id.mobileLL);
        Activity mobile = next(login);
        List<EditText> edits = edits(mobile);
        edits.get(0).setText(user.mobile);
        tapSendCode(mobile);
        String code = sentCode(sendCodeButton(mobile), user.mobile);
        edits.get(1).setText("000000".equals(code) ? "111111" : "000000");
        clickText(mobile, mobile.getString(R.string.nav_form_submit));
        waitFor(() -> "Wrong verification code".equals(toast()));
        assertNull(user.token);
        edits.get(1).setText(code);
        clickText(mobile, mobile.getString(R.string.nav_form_submit));
        assertEquals(NewHomeActivity.class.getName(), nextStarted());
        assertEquals(user.token, UserCache.getInstance().getCache().token);
        assertTrue(mobile.isFinishing());
    }

    // Job 12: the phone page shows its own code countdown, not that of the sign-in screen under it
    @Test
    public void phonePageFollowsItsOwnCodeCountdown() throws Exception {
        ApiServer.User user = server.addUser("13600000007", "Mo", "secret7");
        PageRegistry.getActivity("LOGINACTIVITY").start(app, null);
        ActivityController<LoginActivity> signInScreen = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        LoginActivity login = show(signInScreen.get());
        waitFor(() -> App.getInstance().getHelper().isLoginShowing);
        // the user first asks for a code on the register panel, then turns to the phone sign-in
        tap(login, R.id.tv_change_regist);
        type(login, R.id.et_mobile_regist, "13900000009");
        tap(login, R.id.tv_sendcode);
        TextView registCode = login.findViewById(R.id.tv_sendcode);
        waitFor(() -> registCode.getText().toString().matches("\\d+") && Integer.parseInt(registCode.getText().toString()) < 60);
        tap(login, R.id.tv_change_login);
        tap(login, R.id.iv_clause_status);
        tap(login, R.id.mobileLL);
        Activity mobile = next(login);
        edits(mobile).get(0).setText(user.mobile);
        TextView sendCode = (TextView) sendCodeButton(mobile);
        List<String> labels = new ArrayList<>();
        sendCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                labels.add(s.toString());
            }
        });
        waitFor(() -> sendCode.getText().toString().matches("\\d+"));
        // Android closes the sign-in screen in the background: its sender stops and says its countdown is over
        signInScreen.pause().stop().destroy();
        String shown = sendCode.getText().toString();
        waitFor(() -> !shown.equals(sendCode.getText().toString()));
        show(mobile);
        assertFalse(labels.contains(mobile.getString(R.string.Regist_txt_getcode)));
        // the minute between two codes is not over: as the label says, no code is sent
        tapSendCode(mobile);
        assertNull(server.lastCode(user.mobile));
    }

    // Job 16
    @Test
    public void profileStepAfterSignUpSavesNicknameAndGender() throws Exception {
        ApiServer.User user = signIn();
        Activity edit = open("REGISTEDITACTIVITY", null);
        type(edit, R.id.et_nick, "");
        tap(edit, R.id.tv_submit);
        assertEquals(edit.getString(R.string.RegistEdit_txt_nick_hint), toast());
        // the avatar: a picture from the album, cropped to a square
        tap(edit, R.id.avatarRL);
        File picture = new File(app.getCacheDir(), "me.png");
        java.nio.file.Files.write(picture.toPath(), picture(0x3366cc));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropping = shadowOf(edit).getNextStartedActivity();
        Activity crop = screen(cropping);
        clickText(crop, crop.getString(R.string.crop_ok));
        assertTrue(crop.isFinishing());
        shadowOf(edit).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ImageView avatar = edit.findViewById(R.id.iv_avatar);
        waitFor(() -> user.avatarTime > 0 && avatar.getDrawable() != null);
        type(edit, R.id.et_nick, "Lily");
        tap(edit, R.id.femaleLL);
        // each gender shows its label once, and the chosen one its tick
        assertEquals(1, Collections.frequency(visibleText(edit.getWindow().getDecorView()), edit.getString(R.string.ui_female)));
        ImageView female = edit.findViewById(R.id.iv_female);
        ImageView male = edit.findViewById(R.id.iv_male);
        assertTrue(female.isSelected() && !male.isSelected());
        assertNotSame(male.getDrawable().getCurrent().getConstantState(), female.getDrawable().getCurrent().getConstantState());
        // the birthday, turned on the date wheels
        LocalDate birthday = LocalDate.now().minusYears(25).minusDays(40);
        tap(edit, R.id.birthLL);
        pickDate(waitForDialog(), birthday);
        TextView birth = edit.findViewById(R.id.tv_birth);
        View label = text(edit.findViewById(R.id.birthLL), edit.getString(R.string.ui_birthday));
        assertEquals(birthday.toString(), birth.getText().toString());
        // in the Birthday row, right of its label
        assertTrue(birth.getParent() == label.getParent() && birth.getLeft() >= label.getRight() && birth.getTop() < label.getBottom());
        show(edit);
        tap(edit, R.id.tv_submit);
        waitFor(edit::isFinishing);
        assertEquals("Lily", user.nickname);
        assertEquals("0", user.gender);
        assertEquals(birthday.toString(), user.profile.get("birthday"));
        assertEquals("25", user.profile.get("age"));
        assertEquals("Lily", UserCache.getInstance().getCache().nickname);
    }

    // Job 19: a protected account signing in is asked for the protect code that the server sent
    @Test
    public void protectedAccountAsksForItsCodeAtSignIn() throws Exception {
        ApiServer.User user = server.addUser("13800000006", "Di", "secret6");
        user.profile.put("protect", "1");
        LoginActivity login = openLogin();
        type(login, R.id.et_mobile, user.number);
        type(login, R.id.et_pwd, "secret6");
        tap(login, R.id.iv_clause_status);
        tap(login, R.id.tv_login);
        Activity verify = next(login);
        assertEquals(AccountProtectActivity.class, verify.getClass());
        assertEquals(NewHomeActivity.class.getName(), nextStarted());
        String code = AccountApi.of(server).protectCode(user);
        type(verify, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        tap(verify, R.id.tv_submit);
        waitFor(() -> "Wrong protect code".equals(toast()));
        assertFalse(verify.isFinishing());
        type(verify, R.id.et_code, code);
        tap(verify, R.id.tv_submit);
        waitFor(verify::isFinishing);
    }

    // Job 21: while the server asks for a referrer the page can't be left (it shows no Back); once
    // saved it closes
    @Test
    public void recommendValueRequiredBeforeLeaving() throws Exception {
        ApiServer.User user = server.addUser("13800000004", "Cy", "secret4");
        user.profile.put("tuijianrentip", "Enter who recommended you");
        signIn(user, "secret4");
        waitFor(() -> UserCache.getInstance().getCache().shouldShowRecommendPage());
        Activity page = open("EDITRECOMMENDACTIVITY", null);
        assertNull(text(page.getWindow().getDecorView(), app.getString(R.string.ui_back)));
        page.onBackPressed();
        assertEquals(page.getString(R.string.recomment_no_tip), toast());
        assertFalse(page.isFinishing());
        tap(page, R.id.tv_submit);
        assertFalse(page.isFinishing());
        type(page, R.id.et_what, "10000077");
        tap(page, R.id.tv_submit);
        waitFor(page::isFinishing);
        assertEquals("10000077", user.profile.get("tuijianren"));
        assertEquals("10000077", UserCache.getInstance().getCache().tuijianren);
    }

    // Job 22: each settings switch is saved on the server and stays as set; help lists the pages
    @Test
    public void settingsSwitchesSavedOnServer() throws Exception {
        ApiServer.User user = signIn();
        Activity settings = open("SETTINGACTIVITY", null);
        for (int name : new int[]{R.string.nav_setting_push, R.string.nav_setting_protect, R.string.nav_setting_hide,
                R.string.nav_setting_private, R.string.nav_setting_rank}) {
            clickText(settings, settings.getString(name));
        }
        waitFor(() -> "0".equals(user.profile.get("push_on")) && "1".equals(user.profile.get("protect"))
                && "1".equals(user.profile.get("yinshen")) && "1".equals(user.profile.get("privacy"))
                && "1".equals(user.profile.get("rank_show")));
        waitFor(() -> {
            UserCache cache = UserCache.getInstance().getCache();
            return !cache.ispushon && cache.isprotecton && cache.isyinshen && cache.isprivateon && cache.totalrank_show;
        });
        show(settings);

        clickText(settings, settings.getString(R.string.nav_setting_help));
        Activity help = next(settings);
        waitFor(() -> visibleText(help.getWindow().getDecorView()).contains("User agreement"));
        tap(show(help), "User agreement");
        showsWebPage(started(help), "<h1>User agreement</h1><p>What you and we agree to.</p>");
    }

    // Job 22
    @Test
    public void settingsSignOutEndsSessionAndOpensLogin() throws Exception {
        ApiServer.User user = signIn();
        Activity home = open("MAINAACTIVITY", null);
        Activity settings = open("SETTINGACTIVITY", null);
        clickText(settings, settings.getString(R.string.nav_setting_logout));
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class, next(home).getClass());
        waitFor(() -> user.token == null);
        assertFalse(UserCache.getInstance().getCache().validUser());
    }

    private static List<EditText> edits(Activity screen) {
        return views(screen.getWindow().getDecorView(), EditText.class);
    }

    /** Taps the send-code button of a code form. */
    private void tapSendCode(Activity form) throws Exception {
        click(sendCodeButton(form));
        idle();
    }

    /** The send-code button of a code form, the view after its code field. */
    private static View sendCodeButton(Activity form) {
        EditText code = edits(form).get(1);
        ViewGroup parent = (ViewGroup) code.getParent();
        return parent.getChildAt(parent.indexOfChild(code) + 1);
    }

    private void clickText(Activity screen, String text) {
        tap(screen, text);
        idle();
    }
}
