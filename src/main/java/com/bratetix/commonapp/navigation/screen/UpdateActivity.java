package com.bratetix.commonapp.navigation.screen;

import android.os.Bundle;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonbase.activity.base.BaseActivity;

import external.sdk.app.common.dialog.UpdateDialog;
import lib.util.IntentUtil;

/**
 * The update that VersionChecker found (URL, VERSION, FORCE), shown in UpdateDialog as the home
 * page shows its own check: download opens URL in the browser; a forced update marks the app
 * inactive when the dialog is closed either way. The screen closes with the dialog.
 */
public class UpdateActivity extends BaseActivity {

    private UpdateDialog updateAppDialog;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        final String url = getIntent().getStringExtra("URL");
        final boolean force = getIntent().getBooleanExtra("FORCE", false);
        updateAppDialog = new UpdateDialog(this, R.style.dialog, new UpdateDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_0k) {
                    startActivity(IntentUtil.getExplorerIntent(url));
                }
                updateAppDialog.dismiss();
                if (force) {
                    App.getInstance().setActive(false);
                }
                finish();
            }
        }, getIntent().getStringExtra("VERSION"));
        updateAppDialog.show();
    }
}
