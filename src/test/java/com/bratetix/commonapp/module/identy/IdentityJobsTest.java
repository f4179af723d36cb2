package com.bratetix.commonapp.module.identy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.AppTest;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.identy.merge.UnionBindingActivity;
import com.bratetix.commonapp.module.identy.merge.assist.AutoReplySetActivity;
import com.melsaria.rphy.pickme.widget.activity.NewMergeAuthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import apistub.ApiServer;
import apistub.IdentityApi;
import apistub.PersonalApi;

/** Jobs of section 12: identity and anchor certification. */
public class IdentityJobsTest extends AppTest {

    // Job 123: the hub explains itself on the first visit only; an unverified user gets quick
    // certification, a verified one the union and task rows, which open their screens.
    @Test
    public void anchorHubRowsFollowVerification() throws Exception {
        ApiServer.User me = signIn();
        NewMergeAuthActivity hub = show(Robolectric.buildActivity(NewMergeAuthActivity.class).setup().get());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.rl_fast_certification).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.rl_union_binding).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        hub.finish();

        synchronized (server) {
            me.profile.put("person_verify", "3");
        }
        // the "me" page, from which the hub opens, refreshes the user
        Robolectric.buildActivity(com.melsaria.rphy.pickme.widget.activity.NewPersonalActivity.class).setup();
        waitFor(() -> UserCache.getInstance().isVerified());
        ShadowDialog.reset();
        NewMergeAuthActivity again = show(Robolectric.buildActivity(NewMergeAuthActivity.class).setup().get());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, again.findViewById(R.id.rl_fast_certification).getVisibility());
        click(again.findViewById(R.id.rl_union_binding));
        assertEquals(UnionBindingActivity.class, next(again).getClass());
    }

    // Job 129: the auto-reply set-up asks the server's questions one by one, its steps lighting up
    // to the one asked, and saves the chosen answers, then closes with RESULT_OK for the hub.
    @Test
    public void setAutoReplyAnswers() throws Exception {
        ApiServer.User me = signIn();
        PersonalApi.of(server).addQuestion("Favourite time to chat?", "Morning", "Evening", "Night");
        PersonalApi.of(server).addQuestion("Reply speed?", "Fast", "Slow", "Whenever");
        AutoReplySetActivity screen = show(Robolectric.buildActivity(AutoReplySetActivity.class).setup().get());
        TextView question = screen.findViewById(R.id.tv_querstion);
        waitFor(() -> "Favourite time to chat?".equals(question.getText().toString()));
        View steps = show(screen).findViewById(R.id.setpView);// question 1 of 2: step 1 is lit, step 2 not yet
        TextView first = text(steps, "1");
        TextView second = text(steps, "2");
        assertTrue(second.getHeight() > 0 && Color.alpha(first.getCurrentTextColor()) == 255);
        assertTrue(pixel(first, .2f, .5f) != pixel(second, .2f, .5f));

        click(screen.findViewById(R.id.tv_answer_2));
        assertEquals("Reply speed?", question.getText().toString());
        assertEquals(pixel(first, .2f, .5f), pixel(second, .2f, .5f));
        assertEquals("Fast", ((TextView) screen.findViewById(R.id.tv_answer_1)).getText().toString());
        click(screen.findViewById(R.id.tv_answer_1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tipParentCL).getVisibility());
        click(screen.findViewById(R.id.tv_submit));
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("1", "12");
        expected.put("2", "21");
        assertEquals(expected, PersonalApi.of(server).replies(me));
    }

    // Job 128: the hub's union screen binds the entered union id where the union exists; an unknown
    // id is refused with the server's message; an empty id sends nothing; Back closes it.
    @Test
    public void bindUnion() throws Exception {
        ApiServer.User me = signIn();
        UnionBindingActivity screen = show(Robolectric.buildActivity(UnionBindingActivity.class).setup().get());
        EditText input = screen.findViewById(R.id.et_content);

        click(screen.findViewById(R.id.tv_submit));
        idle();
        assertEquals(app.getString(R.string.union_binding_txt_6), ShadowToast.getTextOfLatestToast());
        assertNull(PersonalApi.of(server).union(me));

        PersonalApi.of(server).addUnion("8800");
        input.setText("8801");
        click(screen.findViewById(R.id.tv_submit));
        waitFor(() -> "No union has this ID".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(PersonalApi.of(server).union(me));

        input.setText("8800");
        click(screen.findViewById(R.id.tv_submit));
        waitFor(() -> app.getString(R.string.union_binding_txt_4).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("8800", PersonalApi.of(server).union(me));
        assertTrue(!screen.isFinishing());
        tap(screen, app.getString(R.string.ui_back));
        assertTrue(screen.isFinishing());
    }

    // Job 126: personal info goes to the server only with QQ or WeChat, a mobile and its SMS code;
    // a wrong code is refused with the server's message and the page stays.
    @Test
    public void submitPersonalInfo() throws Exception {
        ApiServer.User me = signIn();
        Activity screen = open(com.bratetix.commonapp.router.PageRegistry.PIDENTITY_ACTIVITY, new android.content.Intent());
        assertEquals(PIdentityActivity.class, screen.getClass());
        View submit = screen.findViewById(R.id.tv_submit);
        ((EditText) screen.findViewById(R.id.et_qq)).setText("123456");
        ((EditText) screen.findViewById(R.id.et_mobile)).setText("13900000009");
        assertFalse(submit.isEnabled());

        click(screen.findViewById(R.id.tv_sendcode));
        String code = sentCode(screen.findViewById(R.id.tv_sendcode), "13900000009");
        ((EditText) screen.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        assertTrue(submit.isEnabled());
        ShadowToast.reset();
        click(submit);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong code", ShadowToast.getTextOfLatestToast());
        assertNull(PersonalApi.of(server).personalInfo(me));
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        click(submit);
        waitFor(screen::isFinishing);
        assertEquals("13900000009", PersonalApi.of(server).personalInfo(me).get("phone"));
        assertEquals("123456", PersonalApi.of(server).personalInfo(me).get("qq"));
    }

    // Job 127: from the host centre, the profile item is sent only with a photo, chosen from the
    // album and cropped, a name and a summary; once accepted the form locks and reports RESULT_OK
    // to the hub, and the server keeps the photo. The photo item, opened from the same hub, is sent
    // only with a picture, which the server keeps for review; so is the video item with its video,
    // and the contact item with its phone and email. Each says what to add (the missing summary,
    // the missing email), and once sent that it waits for review.
    @Test
    @Config(shadows = com.bratetix.commonapp.module.dynamic.DynamicJobsTest.ShadowInetAddresses.class)// the OSS upload's host
    public void submitProfileItem() throws Exception {
        ApiServer.User me = signIn();
        NewMergeAuthActivity hub = hostCentre();
        tap(hub, app.getString(R.string.ui_profile));
        Activity screen = next(hub);
        ((EditText) screen.findViewById(R.id.et_name)).setText("Lily");
        click(screen.findViewById(R.id.tv_submit));
        idle();
        assertEquals(app.getString(R.string.auth_hint_click_data_submit_1), ShadowToast.getTextOfLatestToast());

        click(screen.findViewById(R.id.chooseCL));
        click(waitForDialog().findViewById(R.id.tv_dcim));// camera or album: the album
        java.io.File photo = java.io.File.createTempFile("cover", ".png");
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(120, 160, 200));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(started(screen), Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(photo)));// the album's pick
        android.content.Intent crop = started(screen);
        Activity cropper = screen(crop);
        tap(cropper, app.getString(R.string.crop_ok));
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        click(screen.findViewById(R.id.tv_submit));
        idle();
        assertEquals("Fill in your summary", ShadowToast.getTextOfLatestToast());
        assertNull(PersonalApi.of(server).applied(me, "1"));
        ((EditText) screen.findViewById(R.id.et_summary)).setText("Hello there");
        click(screen.findViewById(R.id.tv_submit));
        waitFor(() -> screen.findViewById(R.id.tv_submit).getVisibility() == View.INVISIBLE);
        show(screen);
        assertTrue(screen.findViewById(R.id.submit_tipCL).isShown());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Lily", PersonalApi.of(server).applied(me, "1").get("nickname"));
        assertEquals("Hello there", PersonalApi.of(server).applied(me, "1").get("autograph"));
        byte[] cover = fetch(PersonalApi.of(server).applied(me, "1").get("cover"));// the cropped photo
        int pixel = android.graphics.BitmapFactory.decodeByteArray(cover, 0, cover.length).getPixel(2, 2);
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - 120) + Math.abs(Color.green(pixel) - 160) + Math.abs(Color.blue(pixel) - 200) < 12);

        click(hub.findViewById(R.id.rl_auth_photo));
        Activity photos = next(hub);// it says what to add, with no text, tag, paid or comment rows
        assertEquals(java.util.Arrays.asList(app.getString(R.string.ui_back), app.getString(R.string.ui_submit),
                app.getString(R.string.ui_photos_auth_des), app.getString(R.string.ui_add)), visibleText(show(photos).getWindow().getDecorView()));
        click(photos.findViewById(R.id.tv_submit));
        idle();
        assertEquals(app.getString(R.string.auth_hint_click_photo_submit), ShadowToast.getTextOfLatestToast());
        assertNull(PersonalApi.of(server).applied(me, "3"));
        tap(photos, app.getString(R.string.ui_add));
        java.io.File beach = new java.io.File(app.getCacheDir(), "me.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(beach)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(photos).receiveResult(shadowOf(photos).getNextStartedActivity(), Activity.RESULT_OK, new android.content.Intent()
                .putStringArrayListExtra("PICS", new java.util.ArrayList<>(java.util.Collections.singletonList(beach.getPath()))));
        click(show(photos).findViewById(R.id.tv_submit));
        waitFor(() -> photos.findViewById(R.id.tv_submit).getVisibility() == View.INVISIBLE);
        assertEquals(java.util.Arrays.asList(app.getString(R.string.ui_back), app.getString(R.string.auth_hint_click_apply_total_ok)),
                visibleText(show(photos).getWindow().getDecorView()));
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        byte[] kept = fetch(PersonalApi.of(server).applied(me, "3").get("photo0"));
        assertEquals(16, android.graphics.BitmapFactory.decodeByteArray(kept, 0, kept.length).getWidth());

        click(hub.findViewById(R.id.rl_auth_video));
        Activity video = next(hub);// it asks for the video at once
        java.io.File clip = new java.io.File(app.getCacheDir(), "me.mp4");
        java.nio.file.Files.write(clip.toPath(), "a short clip".getBytes("UTF-8"));
        shadowOf(video).receiveResult(shadowOf(video).getNextStartedActivity(), Activity.RESULT_OK, new android.content.Intent()
                .putStringArrayListExtra("VIDEOS", new java.util.ArrayList<>(java.util.Collections.singletonList(clip.getPath()))));
        assertEquals(java.util.Arrays.asList(app.getString(R.string.ui_back), app.getString(R.string.ui_submit),
                app.getString(R.string.ui_video_auth_des), app.getString(R.string.ui_video)), visibleText(show(video).getWindow().getDecorView()));
        assertTrue(video.findViewById(R.id.iv_photo).getHeight() > 0 && video.findViewById(R.id.tv_submit).isSelected());
        click(video.findViewById(R.id.tv_submit));
        waitFor(() -> video.findViewById(R.id.tv_submit).getVisibility() == View.INVISIBLE);
        assertEquals(java.util.Arrays.asList(app.getString(R.string.ui_back), app.getString(R.string.ui_video),
                app.getString(R.string.auth_hint_click_apply_total_ok)), visibleText(show(video).getWindow().getDecorView()));
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
        assertEquals("a short clip", new String(fetch(PersonalApi.of(server).applied(me, "4").get("video")), "UTF-8"));

        tap(hub, app.getString(R.string.ui_contact));
        Activity contact = next(hub);
        ((EditText) contact.findViewById(R.id.et_phone)).setText("13900000009");
        click(contact.findViewById(R.id.tv_submit));
        idle();
        assertEquals("Enter your email", ShadowToast.getTextOfLatestToast());
        assertNull(PersonalApi.of(server).applied(me, "2"));
        ((EditText) contact.findViewById(R.id.et_email)).setText("lily@example.com");
        click(contact.findViewById(R.id.tv_submit));
        waitFor(() -> contact.findViewById(R.id.tv_submit).getVisibility() == View.INVISIBLE);
        assertEquals(java.util.Arrays.asList(app.getString(R.string.ui_back), "13900000009", "lily@example.com",
                app.getString(R.string.auth_hint_click_apply_total_ok)), visibleText(show(contact).getWindow().getDecorView()));
        assertEquals("lily@example.com", PersonalApi.of(server).applied(me, "2").get("email"));
    }

    // Job 124: from the host centre, quick certification needs the hours, a contact and the
    // selfie, which the camera screen takes and uploads; once sent it waits for review, which the
    // screen shows again when reopened.
    @Test
    @Config(shadows = SelfieCamera.class)
    public void quickCertification() throws Exception {
        ApiServer.User me = signIn();
        NewMergeAuthActivity hub = hostCentre();
        tap(hub, app.getString(R.string.ui_quick_verification));
        Activity screen = next(hub);
        waitFor(() -> screen.findViewById(R.id.ll_Certificationing).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_fastCertification).getVisibility());
        click(screen.findViewById(R.id.ll_female));
        click(screen.findViewById(R.id.ll_male));
        click(screen.findViewById(R.id.tv_two_hour));
        ((EditText) screen.findViewById(R.id.et_whatsapp)).setText("wa-5551234");
        click(screen.findViewById(R.id.tv_summit));
        idle();
        assertEquals("Please upload your avatar first!", ShadowToast.getTextOfLatestToast());
        assertNull(PersonalApi.of(server).quickApply(me));

        // the device: a front camera, and the folder that the selfie screen writes to
        new java.io.File("/mnt/sdcard").mkdirs();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        tap(screen, app.getString(R.string.ui_camera));
        android.view.TextureView preview = next(screen).findViewById(R.id.texture_preview);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 240, 240);// the display's surface
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));// the picture is taken 2 s after the camera opens
        waitFor(() -> screen.findViewById(R.id.iv_photo).getVisibility() == View.VISIBLE);// the upload's answer
        String selfie = IdentityApi.of(server).pictures().get(0);
        // its preview: the picture that the server keeps
        android.widget.ImageView shown = views(screen.findViewById(R.id.avatarView), android.widget.ImageView.class).get(0);
        waitFor(() -> shown.getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);
        show(screen);
        assertTrue(android.graphics.BitmapFactory.decodeByteArray(fetch(selfie), 0, fetch(selfie).length).getWidth() > 0);
        click(screen.findViewById(R.id.tv_summit));
        waitFor(() -> screen.findViewById(R.id.ll_fastCertification).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_Certificationing).getVisibility());
        assertTrue(visibleText(show(screen).getWindow().getDecorView()).contains(app.getString(R.string.auth_hint_click_apply_total_ok)));
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("gender", "1");
        expected.put("sns", "wa-5551234");
        expected.put("hours", "2");
        expected.put("authPhoto", selfie);
        assertEquals(expected, PersonalApi.of(server).quickApply(me));

        tap(hub, app.getString(R.string.ui_quick_verification));
        Activity again = next(hub);
        waitFor(() -> again.findViewById(R.id.ll_fastCertification).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_Certificationing).getVisibility());
    }

    // Job 125: the identity form, in its upload mode, is refused with a wrong SMS code; with the
    // right one and a chosen agent the user is verified. Its ID front opens the album.
    @Test
    public void verifyIdentityWithSmsCode() throws Exception {
        ApiServer.User me = signIn();
        ApiServer.User agent = server.addUser("13800000002", "Agent Wu", "secret2");
        IdentityApi.of(server).addAgent(agent);
        Activity screen = open("IDENTITYACTIVITY", null);
        assertEquals(IdentityActivity.class, screen.getClass());
        ((EditText) screen.findViewById(R.id.et_name)).setText("Lily Chen");
        ((EditText) screen.findViewById(R.id.et_mobile)).setText("13900000009");
        click(screen.findViewById(R.id.tv_sendcode));
        String code = sentCode(screen.findViewById(R.id.tv_sendcode), "13900000009");

        tap(screen, app.getString(R.string.iden_photo_front));// its ID photos come from the album
        assertEquals(android.content.Intent.ACTION_PICK, shadowOf(show(screen)).getNextStartedActivity().getAction());
        click(screen.findViewById(R.id.agentLL));
        android.content.Intent choose = shadowOf(screen).getNextStartedActivity();
        Activity agents = show(Robolectric.buildActivity(AgentChooseActivity.class, choose).setup().get());
        View root = agents.getWindow().getDecorView();
        waitFor(() -> visibleText(root).contains("Agent Wu(" + agent.number + ")"));
        click(((View) text(root, "Agent Wu(" + agent.number + ")").getParent()));
        assertTrue(agents.isFinishing());
        shadowOf(screen).receiveResult(choose, shadowOf(agents).getResultCode(), shadowOf(agents).getResultIntent());
        assertEquals("Agent Wu", ((TextView) screen.findViewById(R.id.tv_agent)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        click(screen.findViewById(R.id.tv_submit));
        waitFor(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("0", me.profile.get("person_verify"));

        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        click(screen.findViewById(R.id.tv_submit));
        waitFor(screen::isFinishing);
        assertEquals("3", me.profile.get("person_verify"));
        assertEquals(agent.id, IdentityApi.of(server).verification(me).get("agentid"));
        assertEquals("Lily Chen", IdentityApi.of(server).verification(me).get("name"));
    }

    // Job 129: the auto-invite text written in its editor is saved for review and shown again; a
    // mere tap on Hold to record is too short a voice to send.
    @Test
    public void saveAutoInviteText() throws Exception {
        ApiServer.User me = signIn();
        android.content.Intent intent = new android.content.Intent();
        intent.putExtra("AUTHSTATUS", new com.bratetix.commonapp.pojo.iden.AuthStatusResponse());// the assistant page's status
        Activity screen = show(Robolectric.buildActivity(com.bratetix.commonapp.module.identy.merge.assist.AutoInviteSettingActivity.class, intent).setup().get());
        click(screen.findViewById(R.id.cl_text));
        android.content.Intent edit = shadowOf(screen).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(com.bratetix.commonapp.module.identy.merge.assist.InviteSettingActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_content)).setText("Hi, shall we talk?");
        click(editor.findViewById(R.id.tv_save));
        shadowOf(screen).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        TextView text = screen.findViewById(R.id.tv_invite_text);
        waitFor(() -> "Hi, shall we talk?".equals(text.getText().toString()));
        assertEquals("Hi, shall we talk?", IdentityApi.of(server).inviteInfo(me).get("text"));
        tap(show(screen), app.getString(R.string.skill_edit_record));
        assertEquals(app.getString(R.string.record_voice_time_less_hint), ShadowToast.getTextOfLatestToast());
    }

    // Job 32: from the app's start, the home screen shows the server's home banners, each with its
    // picture from the config's picture host, and not the login page's; a tap opens its page.
    @Test
    public void homeBannerOpensItsPage() throws Exception {
        signIn();
        IdentityApi.of(server).addBanner(null, "Summer party", "https://event.example/summer", "1");
        IdentityApi.of(server).addBanner(null, "Winter ball", "https://event.example/winter", "1");
        IdentityApi.of(server).addBanner("mobile_login", "Sign-in gift", "https://event.example/gift", "1");
        Activity launcher = show(Robolectric.buildActivity(com.bratetix.commonapp.module.launcher.launch.LauncherActivity.class).setup().get());
        Activity home = next(launcher);
        android.support.v4.view.ViewPager banner = home.findViewById(R.id.fragment_view_pager);
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2 && banner.getChildCount() == 2);
        android.widget.ImageView picture = (android.widget.ImageView) banner.getChildAt(banner.getChildCount() - 1).findViewById(R.id.iv_adv);
        waitFor(() -> picture.getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);
        show(home);
        assertTrue(banner.getHeight() > 0);
        // a finger that slides a little on the banner opens nothing; a tap opens the banner's page
        long t = android.os.SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_MOVE, 40, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 40, 10, 0));
        idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        android.content.Intent page = tap(home, banner);
        assertEquals(com.bratetix.commonapp.widget.activity.web.WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL").startsWith("https://event.example/summer"));
        assertEquals("Summer party", page.getStringExtra("TITLE"));
        assertEquals(server.baseUrl() + "banner/1.png", page.getStringExtra("SHAREPIC"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));// the banner turns to the next
        page = tap(home, banner);
        assertEquals("Winter ball", page.getStringExtra("TITLE"));
    }

    // Job 130: an ID verification banner opens, for a user under review, the page with the review
    // state that the server reports; Back closes it.
    @Test
    public void idVerificationBannerShowsReviewState() throws Exception {
        ApiServer.User me = server.addUser("13800000001", "Tester", "secret1");
        synchronized (server) {
            me.profile.put("person_verify", "2");
        }
        signIn(me, "secret1");
        waitFor(() -> UserCache.getInstance().isVerifing());
        IdentityApi.of(server).addBanner(null, "Verify your ID", "", "9");
        Activity home = Robolectric.buildActivity(com.melsaria.rphy.pickme.widget.activity.NewHomeActivity.class).setup().get();
        android.support.v4.view.ViewPager banner = home.findViewById(R.id.fragment_view_pager);
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 1);
        android.content.Intent started = tap(home, banner);
        Activity page = show(Robolectric.buildActivity(IdVerifingActivity.class, started).setup().get());
        TextView status = page.findViewById(R.id.tv_status);
        waitFor(() -> app.getString(R.string.id_verifing_documents, app.getString(R.string.auth_status_none)).equals(status.getText().toString()));
        assertEquals(app.getString(R.string.id_verifing_identity, app.getString(R.string.Verify_txt_ing)),
                ((TextView) page.findViewById(R.id.tv_verify)).getText().toString());
        tap(page, app.getString(R.string.ui_back));
        waitFor(page::isFinishing);
    }

    // The host centre, from the "me" page, past its explanation of the first visit.
    private NewMergeAuthActivity hostCentre() throws Exception {
        Activity mine = mePage();
        tap(mine, app.getString(R.string.ui_host_center));
        NewMergeAuthActivity hub = (NewMergeAuthActivity) next(mine);
        tap(waitForDialog().getWindow().getDecorView(), "OK");// below the page it explains
        return hub;
    }

    // A finger's tap on the view; returns the screen that it starts.
    private android.content.Intent tap(Activity screen, View view) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        return started(screen);
    }

    /** The device's front camera: its picture is a small skin-coloured JPEG. */
    @Implements(Camera.class)
    public static class SelfieCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap face = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            face.eraseColor(Color.rgb(230, 190, 160));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            face.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }
}
