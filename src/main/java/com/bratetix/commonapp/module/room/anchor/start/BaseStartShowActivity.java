/*
 * Decides from the cached user state whether an anchor may start a show. Banned or under-review
 * users get a long toast and the screen closes. Verified users pass, and unverified users see a
 * verification prompt only when the app config requires it.
 */
package com.bratetix.commonapp.module.room.anchor.start;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainNoTitleActivity;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.module.room.dialog.VerifyTipDialog;

public abstract class BaseStartShowActivity extends BaseMainNoTitleActivity {

    /**
     * Built on the first prompt and reused afterwards, so the listener is attached once.
     */
    private VerifyTipDialog needVerifyTip;

    private final void showVerifyTip() {
        if (needVerifyTip == null) {
            needVerifyTip = new VerifyTipDialog(this);
            needVerifyTip.setListener(new VerifyTipDialog.VerifyTipListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    // Open the identity verification page
                    PageRegistry.getActivity("IDENTITYACTIVITY").start(BaseStartShowActivity.this, null);
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    // Declining verification closes this screen, since the show cannot start.
                    BaseStartShowActivity.this.finish();
                }
            });
        }
        needVerifyTip.show();
    }

    /**
     * The ban check runs first, so a banned user is refused even if verified; false means the
     * caller must stop.
     */
    protected final boolean checkVerify(boolean isLive) {
        UserCache userCache = UserCache.getInstance().getCache();
        if (userCache.isNoPlay()) {
            showToastLong(getResources().getString(R.string.plusfunction_txt_jinbo));
            finish();
            return false;
        } else if (userCache.isVerified()) {
            return true;
        } else if (userCache.isVerifing()) {
            showToastLong(getResources().getString(R.string.plusfunction_txt_verifing));
            finish();
            return false;

        } else if (ConfigCache.getCache(getApplication()).need_person_verify) {
            // Returns false without closing; the dialog's buttons decide what happens next.
            showVerifyTip();
            return false;
        }
        // Unverified users pass when the config does not require verification.
        return true;
    }

}
