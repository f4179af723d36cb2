package com.bratetix.commonapp.module.identy;

import static org.junit.Assert.assertEquals;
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
}
