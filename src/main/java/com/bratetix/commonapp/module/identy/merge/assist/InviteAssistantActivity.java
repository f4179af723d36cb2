/*
 * Shows two assistant settings, automatic reply and invitation, each with a status marker, and
 * opens the matching editor when a row is tapped. The AuthStatusResponse handed in through the
 * "AUTHSTATUS" extra decides which rows may be edited and how each status is drawn. Each editor is
 * started for a result. When it returns RESULT_OK, the status is updated: marked locally for the
 * reply editor, or replaced by the returned object for the invitation editor. checkStatus then
 * redraws both rows.
 */
package com.bratetix.commonapp.module.identy.merge.assist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.pojo.iden.AuthStatusResponse;

public class InviteAssistantActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private ConstraintLayout cl_auto_reply_setting;
    private ConstraintLayout cl_invitation_setting;
    private ImageView iv_status_auto;
    private ImageView iv_arrow_auto;
    private ImageView iv_status_invite;
    private ImageView iv_arrow_invite;
    private TextView tv_status_invite;
    /**
     * Read in onGetIntent. Request 35 replaces it with the copy that the invitation editor
     * returns.
     */
    private AuthStatusResponse mAuthStatus;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invite_assistant);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        checkStatus();
    }


    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mAuthStatus = (AuthStatusResponse) intent.getSerializableExtra("AUTHSTATUS");
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        cl_auto_reply_setting = (ConstraintLayout) findViewById(R.id.cl_auto_reply_setting);
        cl_invitation_setting = (ConstraintLayout) findViewById(R.id.cl_invitation_setting);
        iv_status_auto = (ImageView) findViewById(R.id.iv_status_auto);
        iv_arrow_auto = (ImageView) findViewById(R.id.iv_arrow_auto);
        iv_status_invite = (ImageView) findViewById(R.id.iv_status_invite);
        iv_arrow_invite = (ImageView) findViewById(R.id.iv_arrow_invite);
        tv_status_invite = (TextView) findViewById(R.id.tv_status_invite);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        // Each setting row is optional in the layout; rows that are absent get no listener and are
        // skipped in checkStatus.
        if (cl_auto_reply_setting != null) {
            cl_auto_reply_setting.setOnClickListener(this);
        }
        if (cl_invitation_setting != null) {
            cl_invitation_setting.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.cl_auto_reply_setting) {
            goSetReply();
        } else if (i == R.id.cl_invitation_setting) {
            goInviteSetting();
        }
    }

    private void goSetReply() {
        // When editing is not allowed, the tap does nothing.
        if (mAuthStatus.canEditReply()) {
            Intent intent = new Intent();
            intent.setClass(this, AutoReplySetActivity.class);
            // 34 identifies this request in onActivityResult.
            startActivityForResult(intent, 34);
        }
    }

    private void goInviteSetting() {
        if (mAuthStatus.canEditInviteSet()) {
            Intent intent = new Intent();
            // Forwards the current status so the invitation editor can send back an updated copy
            // under the same key.
            intent.putExtra("AUTHSTATUS", mAuthStatus);
            intent.setClass(this, AutoInviteSettingActivity.class);
            startActivityForResult(intent, 35);
        }

    }

    /**
     * Redraws both rows from mAuthStatus. It runs once after creation and again after each
     * successful editor result.
     */
    private void checkStatus() {
        if (cl_auto_reply_setting != null) {
            // Reply row: a set reply shows a selected icon and hides the arrow; an unset reply
            // shows an unselected icon with the arrow.
            if (mAuthStatus.hasSetReply()) {
                iv_status_auto.setSelected(true);
                iv_arrow_auto.setVisibility(View.GONE);
            } else {
                iv_status_auto.setSelected(false);
                iv_arrow_auto.setVisibility(View.VISIBLE);
            }
        }

        if (cl_invitation_setting != null) {
            String inviteSetStatus = mAuthStatus.getInviteSetStatus();
            // Invitation row has four states. Authed shows a selected icon with no arrow. Failed
            // shows unselected status text with the arrow. Pending shows selected status text
            // without the arrow. Any other status shows an unselected icon with the arrow.
            if (mAuthStatus.isAuthed(inviteSetStatus)) {
                tv_status_invite.setVisibility(View.INVISIBLE);
                iv_status_invite.setSelected(true);
                iv_status_invite.setVisibility(View.VISIBLE);
                iv_arrow_invite.setVisibility(View.GONE);
            } else if (mAuthStatus.isAuthFail(inviteSetStatus)) {
                tv_status_invite.setSelected(false);
                tv_status_invite.setText(mAuthStatus.getAuth_Txt(getResources(), inviteSetStatus));
                tv_status_invite.setVisibility(View.VISIBLE);
                iv_status_invite.setVisibility(View.INVISIBLE);
                iv_arrow_invite.setVisibility(View.VISIBLE);
            } else if (mAuthStatus.isAuthing(inviteSetStatus)) {
                tv_status_invite.setSelected(true);
                tv_status_invite.setText(mAuthStatus.getAuth_Txt(getResources(), inviteSetStatus));
                tv_status_invite.setVisibility(View.VISIBLE);
                iv_status_invite.setVisibility(View.INVISIBLE);
                iv_arrow_invite.setVisibility(View.GONE);
            } else {
                tv_status_invite.setVisibility(View.INVISIBLE);
                iv_status_invite.setSelected(false);
                iv_status_invite.setVisibility(View.VISIBLE);
                iv_arrow_invite.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed editors leave the status and the display unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 34) {
                // The reply editor returns no data, so the flag is set locally instead of being
                // read from an extra.
                mAuthStatus.setReplySet();
            } else if (requestCode == 35) {
                mAuthStatus = (AuthStatusResponse) data.getSerializableExtra("AUTHSTATUS");
            }
            checkStatus();
        }
    }

}
