package com.bratetix.commonapp.module.identy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.AppTest;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.user.UserProfileJobsTest;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.module.identy.merge.UnionBindingActivity;
import com.bratetix.commonapp.module.identy.merge.assist.AutoReplySetActivity;
import com.melsaria.rphy.pickme.widget.activity.NewMergeAuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import apistub.ApiServer;
import apistub.PersonalApi;

/** Jobs of section 12: identity and anchor certification. */
public class IdentityJobsTest extends AppTest {

    @Before
    public void wakeBus() throws Exception {
        UserProfileJobsTest.wakeEventBus();
    }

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
        new UserOperator(app).refreshUserInfo();
        waitFor(() -> UserCache.getInstance().isVerified());
        ShadowDialog.reset();
        NewMergeAuthActivity again = show(Robolectric.buildActivity(NewMergeAuthActivity.class).setup().get());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, again.findViewById(R.id.rl_fast_certification).getVisibility());
        again.findViewById(R.id.rl_union_binding).performClick();
        assertEquals(UnionBindingActivity.class, next(again).getClass());
    }

    // Job 129: the auto-reply set-up asks the server's questions one by one and saves the chosen
    // answers, then closes with RESULT_OK for the hub.
    @Test
    public void setAutoReplyAnswers() throws Exception {
        ApiServer.User me = signIn();
        PersonalApi.of(server).addQuestion("Favourite time to chat?", "Morning", "Evening", "Night");
        PersonalApi.of(server).addQuestion("Reply speed?", "Fast", "Slow", "Whenever");
        AutoReplySetActivity screen = show(Robolectric.buildActivity(AutoReplySetActivity.class).setup().get());
        TextView question = screen.findViewById(R.id.tv_querstion);
        waitFor(() -> "Favourite time to chat?".equals(question.getText().toString()));

        screen.findViewById(R.id.tv_answer_2).performClick();
        assertEquals("Reply speed?", question.getText().toString());
        assertEquals("Fast", ((TextView) screen.findViewById(R.id.tv_answer_1)).getText().toString());
        screen.findViewById(R.id.tv_answer_1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tipParentCL).getVisibility());
        screen.findViewById(R.id.tv_submit).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("1", "12");
        expected.put("2", "21");
        assertEquals(expected, PersonalApi.of(server).replies(me));
    }

    // Job 128: the hub's union screen binds the entered union id; an empty id sends nothing.
    @Test
    public void bindUnion() throws Exception {
        ApiServer.User me = signIn();
        UnionBindingActivity screen = show(Robolectric.buildActivity(UnionBindingActivity.class).setup().get());
        EditText input = screen.findViewById(R.id.et_content);

        screen.findViewById(R.id.tv_submit).performClick();
        idle();
        assertEquals(app.getString(R.string.union_binding_txt_6), ShadowToast.getTextOfLatestToast());
        assertNull(PersonalApi.of(server).union(me));

        input.setText("8800");
        screen.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> app.getString(R.string.union_binding_txt_4).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("8800", PersonalApi.of(server).union(me));
        assertTrue(!screen.isFinishing());
    }

    // Job 126: personal info goes to the server only with QQ or WeChat, a mobile and its SMS code;
    // a wrong code is refused with the server's message and the page stays.
    @Test
    public void submitPersonalInfo() throws Exception {
        ApiServer.User me = signIn();
        com.bratetix.commonapp.router.PageRegistry.getActivity(com.bratetix.commonapp.router.PageRegistry.PIDENTITY_ACTIVITY).start(app, new android.content.Intent());
        android.content.Intent started = shadowOf(app).getNextStartedActivity();
        Activity screen = show(Robolectric.buildActivity(PIdentityActivity.class, started).setup().get());
        View submit = screen.findViewById(R.id.tv_submit);
        ((EditText) screen.findViewById(R.id.et_qq)).setText("123456");
        ((EditText) screen.findViewById(R.id.et_mobile)).setText("13900000009");
        assertFalse(submit.isEnabled());

        screen.findViewById(R.id.tv_sendcode).performClick();
        waitFor(() -> server.lastCode("13900000009") != null);
        String code = server.lastCode("13900000009");
        ((EditText) screen.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        assertTrue(submit.isEnabled());
        ShadowToast.reset();
        submit.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong code", ShadowToast.getTextOfLatestToast());
        assertNull(PersonalApi.of(server).personalInfo(me));
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        submit.performClick();
        waitFor(screen::isFinishing);
        assertEquals("13900000009", PersonalApi.of(server).personalInfo(me).get("phone"));
        assertEquals("123456", PersonalApi.of(server).personalInfo(me).get("qq"));
    }

    // Job 127: the profile item is sent only with a photo, a name and a summary; once accepted the
    // form locks and reports RESULT_OK to the hub.
    @Test
    public void submitProfileItem() throws Exception {
        ApiServer.User me = signIn();
        com.bratetix.commonapp.module.identy.merge.auth.ProfileAuthEditActivity screen = show(Robolectric.buildActivity(
                com.bratetix.commonapp.module.identy.merge.auth.ProfileAuthEditActivity.class).setup().get());
        ((EditText) screen.findViewById(R.id.et_name)).setText("Lily");
        ((EditText) screen.findViewById(R.id.et_summary)).setText("Hello there");
        screen.findViewById(R.id.tv_submit).performClick();
        idle();
        assertEquals(app.getString(R.string.auth_hint_click_data_submit_1), ShadowToast.getTextOfLatestToast());

        java.io.File photo = java.io.File.createTempFile("cover", ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        android.content.Intent cropped = new android.content.Intent();
        cropped.putExtra("PICPATH", photo.getPath());
        shadowOf(screen).callOnActivityResult(7, Activity.RESULT_OK, cropped);// the crop screen's answer
        screen.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> screen.findViewById(R.id.tv_submit).getVisibility() == View.INVISIBLE);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Lily", PersonalApi.of(server).applied(me, "1").get("nickname"));
        assertEquals("Hello there", PersonalApi.of(server).applied(me, "1").get("autograph"));
    }

    // Job 124: quick certification needs the hours, a contact and the selfie; once sent it waits for
    // review, which the screen shows again when reopened.
    @Test
    public void quickCertification() throws Exception {
        ApiServer.User me = signIn();
        com.melsaria.rphy.pickme.widget.activity.FastCertificationActivity screen = show(Robolectric.buildActivity(
                com.melsaria.rphy.pickme.widget.activity.FastCertificationActivity.class).setup().get());
        waitFor(() -> screen.findViewById(R.id.ll_Certificationing).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_fastCertification).getVisibility());
        screen.findViewById(R.id.ll_male).performClick();
        screen.findViewById(R.id.tv_two_hour).performClick();
        ((EditText) screen.findViewById(R.id.et_whatsapp)).setText("wa-5551234");
        screen.findViewById(R.id.tv_summit).performClick();
        idle();
        assertEquals("Please upload your avatar first!", ShadowToast.getTextOfLatestToast());
        assertNull(PersonalApi.of(server).quickApply(me));

        com.bratetix.commonapp.pojo.file.UpLoadFileResponse selfie = new com.bratetix.commonapp.pojo.file.UpLoadFileResponse();
        selfie.http_address = "http://img.example/selfie.jpg";
        org.greenrobot.eventbus.EventBus.getDefault().post(selfie);// the selfie screen's upload result
        idle();
        screen.findViewById(R.id.tv_summit).performClick();
        waitFor(() -> screen.findViewById(R.id.ll_fastCertification).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_Certificationing).getVisibility());
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("gender", "1");
        expected.put("sns", "wa-5551234");
        expected.put("hours", "2");
        expected.put("authPhoto", "http://img.example/selfie.jpg");
        assertEquals(expected, PersonalApi.of(server).quickApply(me));

        com.melsaria.rphy.pickme.widget.activity.FastCertificationActivity again = show(Robolectric.buildActivity(
                com.melsaria.rphy.pickme.widget.activity.FastCertificationActivity.class).setup().get());
        waitFor(() -> again.findViewById(R.id.ll_fastCertification).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_Certificationing).getVisibility());
    }
}
