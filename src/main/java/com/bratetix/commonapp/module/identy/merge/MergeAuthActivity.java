/*
 * Lets a user apply for anchor authentication by combining several status checks. Each resume or
 * NotifyUserData event re-reads the cached user and, when a submit button exists, asks
 * UserOperator for the authentication status. AuthStatusData and IdentityStatusData results are
 * broadcast on EventBus and matched by hashCode, so only the instance that made the request
 * reacts. A status result drives the explain dialog, the progress block and the two step rows, and
 * submits automatically when both steps pass. The submit result then shows a confirm dialog that
 * closes the screen.
 */
package com.bratetix.commonapp.module.identy.merge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.identy.IdenSaveParam;
import com.bratetix.commonapp.module.identy.IdentityHelper;
import com.bratetix.commonapp.module.identy.IdentityStatusData;
import com.bratetix.commonapp.module.identy.merge.assist.InviteAssistantActivity;
import com.bratetix.commonapp.module.personal.AnchorAuthenticationActivity;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.pojo.iden.AuthStatusResponse;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.widget.dialog.ExplainDialog;
import com.bratetix.commonapp.widget.dialog.SubmitTipDialog;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.config.UrlBuilder;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 申请主播认证
 */
public class MergeAuthActivity extends BaseRouterActivity {

    private ImageView iv_back;
    private LinearLayout idenLL;// 实名认证
    private LinearLayout otoLL;// 一对一
    private LinearLayout pidLL;
    private LinearLayout helpLL;
    private TextView tv_title;
    private String mTitle;
    private SubmitTipDialog submitTipDialog;

    private IdentityHelper identityHelper;

    /**
     * Refreshed from UserCache in refreshData on each resume; the identity row clicks read it.
     */
    private UserCache mUserInfo;
    private TextView tv_id_status;
    private TextView tv_pid_status;

    // 认证进度
    private View auth_progressCL;
    private TextView tv_auth_progress;

    private TextView tv_go_invite;
    private TextView tv_go_anchor;
    private ImageView iv_status_invite;
    private ImageView iv_status_anchor;
    private ExplainDialog explainTipDialog;
    private UserOperator userHelper;
    /**
     * Latest status from onAuthStatus; null until the first result, and while null the invite,
     * anchor and submit actions do nothing.
     */
    private AuthStatusResponse mAuthStatus;
    /**
     * Switched to the all-conditions-met text once checkIntoStatus sees both steps pass.
     */
    private int hintStrId = R.string.auth_hint_click_apply;// 提交按钮未选中时的提示

    private TextView tv_submit;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_merge_auth);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        idenLL = findViewById(R.id.idenLL);
        tv_title = findViewById(R.id.tv_title);
        helpLL = findViewById(R.id.helpLL);
        auth_progressCL = findViewById(R.id.auth_progressCL);
        tv_auth_progress = findViewById(R.id.tv_auth_progress);
        tv_go_invite = findViewById(R.id.tv_go_invite);
        tv_go_anchor = findViewById(R.id.tv_go_anchor);
        iv_status_invite = findViewById(R.id.iv_status_invite);
        iv_status_anchor = findViewById(R.id.iv_status_anchor);
        tv_submit = findViewById(R.id.tv_submit);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        if (idenLL != null) {
            idenLL.setOnClickListener(this);
        }
        if (otoLL != null) {
            otoLL.setOnClickListener(this);
        }

        if (pidLL != null) {
            pidLL.setOnClickListener(this);
        }
        if (helpLL != null) {
            helpLL.setOnClickListener(this);
        }

        if (tv_go_anchor != null) {
            tv_go_anchor.setOnClickListener(this);
        }

        if (tv_go_invite != null) {
            tv_go_invite.setOnClickListener(this);
        }
        if (tv_submit != null) {
            tv_submit.setOnClickListener(this);
        }
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mTitle = intent.getStringExtra("TITLE");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (!StringUtil.isEmptyOrNull(mTitle)) {
            tv_title.setText(mTitle);
        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.idenLL:
                // Opens the identity page only when the user is neither under verification nor
                // already verified.
                if (!mUserInfo.isVerifing() && !mUserInfo.isVerified()) {
                    PageRegistry.getActivity("IDENTITYACTIVITY").start(this, null);
                }
                break;
            case R.id.pidLL:
                if (!mUserInfo.isPVerifing() && !mUserInfo.isPVerified()) {
                    PageRegistry.getActivity("PIDENTITYACTIVITY").start(this, null);
                }
                break;
            case R.id.helpLL:
                intent = new Intent();
                // 认证帮助地址
                String helpUrl = getResources().getString(R.string.flav_auth_help);
                // Help page address is the API base URL combined with a path taken from resources.
                intent.putExtra("URL", UrlBuilder.buildUrl(ApiUrls.apiBaseUrl, helpUrl));
                PageRegistry.getActivity("WEBACTIVITY").start(this, intent);
                break;
            case R.id.tv_go_invite:
                goInviteAssistant();
                break;
            case R.id.tv_go_anchor:
                goAnchorAuth();
                break;
            case R.id.tv_submit:
                // The button's selected state decides between submitting and showing the hint text
                // in hintStrId.
                if (tv_submit.isSelected()) {
                    submit();
                } else {
                    showToastShort(hintStrId);
                }
                break;
        }
    }


    /**
     * Re-reads the cached user on every call, and queries the status only when the submit button
     * exists in the layout.
     */
    private void refreshData() {
        mUserInfo = UserCache.getInstance().getCache();
        if (tv_id_status != null) {
            tv_id_status.setText(mUserInfo.getVerify_Txt(getResources()));
        }
        if (tv_pid_status != null) {
            tv_pid_status.setText(mUserInfo.getPverify_Txt(getResources()));
        }

        if (tv_submit != null) {
            queryAuthStatus();
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // Running on every resume refreshes the status after returning from the invite or anchor
        // screens.
        refreshData();
    }


    /***************以下：认证状态驱动***************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChange(NotifyUserData data) {
        refreshData();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate so events raised during the base class's creation steps
        // are delivered.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthStatus(AuthStatusData data) {
        // Results are broadcast to every registered screen; the hashCode given to the helper in
        // queryAuthStatus marks which instance asked.
        if (data.hashCode == hashCode()) {
            mAuthStatus = data.status;
            showExTip();
            showAuthProgress();
            checkIntoStatus();
        }
    }

    /**
     * 主播认证和邀请都满足时
     * 进入提交状态
     */
    private void checkIntoStatus() {
        if (mAuthStatus == null) {
            return;
        }
        // isAnchorOk later doubles as the combined flag. If the anchor button is absent it stays
        // false and nothing is submitted; if the invite button is absent only the anchor condition
        // counts.
        boolean isAnchorOk = false;
        boolean isInviteOK = false;
        if (tv_go_anchor != null) {
            isAnchorOk = mAuthStatus.isAuthAnchorOk();
            if (isAnchorOk) {
                tv_go_anchor.setVisibility(View.INVISIBLE);
                iv_status_anchor.setVisibility(View.VISIBLE);
            } else {
                tv_go_anchor.setVisibility(View.VISIBLE);
                iv_status_anchor.setVisibility(View.INVISIBLE);
            }
        }

        if (tv_go_invite != null) {
            isInviteOK = mAuthStatus.isAuthInviteOk();
            if (isInviteOK) {
                tv_go_invite.setVisibility(View.INVISIBLE);
                iv_status_invite.setVisibility(View.VISIBLE);
            } else {
                tv_go_invite.setVisibility(View.VISIBLE);
                iv_status_invite.setVisibility(View.INVISIBLE);
            }
            // Example: anchor ok and invite not ok gives false, so the invite button stays visible
            // and nothing is submitted.
            isAnchorOk = isInviteOK && isAnchorOk;
        }
        if (isAnchorOk) {
            hintStrId = R.string.auth_hint_click_apply_total_ok;
            // Runs on each status result with both steps passed, so each resume that re-queries
            // can submit again.
            submit();
        }
    }

    private void queryAuthStatus() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
            // Tagging the helper with this instance's hashCode is what lets onAuthStatus pick out
            // its own results.
            userHelper.setHashCode(hashCode());
        }
        userHelper.fetchAuthStatus(this);
    }

    private void showAuthProgress() {
        if (mAuthStatus == null) {
            return;
        }

        if (auth_progressCL != null) {
            String anchorProgress = mAuthStatus.getAnchorProgress();
            // Null or empty progress text hides the whole progress block rather than showing an
            // empty label.
            if (StringUtil.isEmptyOrNull(anchorProgress)) {
                auth_progressCL.setVisibility(View.INVISIBLE);
            } else {
                auth_progressCL.setVisibility(View.VISIBLE);
                if (tv_auth_progress != null) {
                    tv_auth_progress.setText(anchorProgress);
                }
            }
        }
    }

    private void showExTip() {
        if (mAuthStatus == null) {
            return;
        }
        // The explain dialog appears only while nothing has been submitted; closing it finishes
        // the screen, and the dialog instance is reused.
        if (mAuthStatus.hasSubmit()) {
            return;
        }
        if (explainTipDialog == null) {
            explainTipDialog = new ExplainDialog(this);
            explainTipDialog.setListener(new ExplainDialog.ExplainListener() {
                @Override
                public void onClose() {
                    super.onClose();
                    finish();
                }
            });
        }
        explainTipDialog.show();
    }

    private void showSubmitTip() {
        // Confirming the submit tip closes this screen.
        if (submitTipDialog == null) {
            submitTipDialog = new SubmitTipDialog(this);
            submitTipDialog.setListener(new SubmitTipDialog.SubmitConfirmListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    finish();
                }
            });
        }
        submitTipDialog.show();
    }

    private void goInviteAssistant() {
        if (mAuthStatus == null) {
            return;
        }

        Intent intent = new Intent();
        // Both step screens receive the current status under the "AUTHSTATUS" key.
        intent.putExtra("AUTHSTATUS", mAuthStatus);
        intent.setClass(this, InviteAssistantActivity.class);
        startActivity(intent);
    }

    private void goAnchorAuth() {
        if (mAuthStatus == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("AUTHSTATUS", mAuthStatus);
        intent.setClass(this, AnchorAuthenticationActivity.class);
        startActivity(intent);
    }

    // ===========================submit=============================
    private void submit() {
        if (mAuthStatus == null) {
            return;
        }
        if (identityHelper == null) {
            identityHelper = new IdentityHelper(getApplication());
            identityHelper.setHashCode(hashCode());
        }
        // Submits with no extra parameters; the outcome returns as an IdentityStatusData event
        // tagged with this instance's hashCode.
        identityHelper.submitIdentity((BaseActivity) this, (IdenSaveParam) null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitResult(IdentityStatusData data) {
        // Any result for this instance shows the tip; its contents are not inspected here.
        if (data.hashCode == hashCode()) {
            showSubmitTip();
        }
    }
}
