package com.bratetix.commonapp.navigation.screen;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonbase.activity.base.BaseActivity;

/**
 * Plain about screen with the app's name and version. Pages that the app does not have open here.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);

        TextView name = new TextView(this);
        name.setTextSize(20);
        name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        root.addView(name);

        TextView version = new TextView(this);
        version.setText(versionName());
        root.addView(version);

        setContentView(root);
    }

    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }
}
