package com.bratetix.commonapp.navigation.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.setting.switchhelper.PrivateToggleData;
import com.bratetix.commonapp.module.setting.switchhelper.ProtectToggleData;
import com.bratetix.commonapp.module.setting.switchhelper.PushToggleData;
import com.bratetix.commonapp.module.setting.switchhelper.RankTotalToggleData;
import com.bratetix.commonapp.module.setting.switchhelper.SwitchHelper;
import com.bratetix.commonapp.module.setting.switchhelper.WelcomeHideData;
import com.bratetix.commonapp.module.user.UserOutData;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.config.StoragePaths;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings: SwitchHelper's switches, help, about, clear cache and logout. A switch shows the
 * cached state, and each SwitchHelper result writes the final state back to the user cache.
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private Switch sw_push;
    private Switch sw_protect;
    private Switch sw_hide;
    private Switch sw_private;
    private Switch sw_rank;
    private UserCache mUserInfo;
    private SwitchHelper switchHelper;
    /**
     * Set while the switches are filled from the cache, so that filling sends no request.
     */
    private boolean showing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        addRow(list, R.string.mine_settings, null);
        sw_push = addSwitch(list, R.string.nav_setting_push);
        sw_protect = addSwitch(list, R.string.nav_setting_protect);
        sw_hide = addSwitch(list, R.string.nav_setting_hide);
        sw_private = addSwitch(list, R.string.nav_setting_private);
        sw_rank = addSwitch(list, R.string.nav_setting_rank);
        addRow(list, R.string.nav_setting_help, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRegistry.getActivity(PageRegistry.HELP_ACTIVITY).start(SettingActivity.this, null);
            }
        });
        addRow(list, R.string.nav_setting_about, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRegistry.getActivity(PageRegistry.ABOUT_ACTIVITY).start(SettingActivity.this, null);
            }
        });
        addRow(list, R.string.nav_setting_clear_cache, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache();
            }
        });
        addRow(list, R.string.nav_setting_logout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BaseMainNoTitleActivity does the logout when it receives this event.
                new UserOutData().loginOut();
                finish();
            }
        });
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private int padding() {
        return (int) (16 * getResources().getDisplayMetrics().density);
    }

    private void addRow(LinearLayout list, int text, View.OnClickListener listener) {
        TextView row = new TextView(this);
        row.setPadding(padding(), padding(), padding(), padding());
        row.setText(text);
        if (listener != null) {
            row.setOnClickListener(listener);
        }
        list.addView(row);
    }

    private Switch addSwitch(LinearLayout list, int text) {
        Switch sw = new Switch(this);
        sw.setPadding(padding(), padding(), padding(), padding());
        sw.setText(text);
        list.addView(sw);
        return sw;
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mUserInfo = UserCache.getInstance().getCache();
        switchHelper = new SwitchHelper(getApplication());
        showSwitches();
        sw_push.setOnCheckedChangeListener(this);
        sw_protect.setOnCheckedChangeListener(this);
        sw_hide.setOnCheckedChangeListener(this);
        sw_private.setOnCheckedChangeListener(this);
        sw_rank.setOnCheckedChangeListener(this);
    }

    private void showSwitches() {
        showing = true;
        sw_push.setChecked(mUserInfo.ispushon);
        sw_protect.setChecked(mUserInfo.isprotecton);
        sw_hide.setChecked(mUserInfo.isyinshen);
        sw_private.setChecked(mUserInfo.isprivateon);
        sw_rank.setChecked(mUserInfo.totalrank_show);
        showing = false;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (showing) {
            return;
        }
        if (button == sw_push) {
            switchHelper.setPush(this, isChecked);
        } else if (button == sw_protect) {
            switchHelper.setProtect(this, isChecked);
        } else if (button == sw_hide) {
            switchHelper.setWelcomeHide(this, isChecked);
        } else if (button == sw_private) {
            switchHelper.setPrivate(this, isChecked);
        } else if (button == sw_rank) {
            switchHelper.setRankTotal(this, isChecked);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushStatus(PushToggleData data) {
        mUserInfo.ispushon = data.isOn;
        saveAndShow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProtectStatus(ProtectToggleData data) {
        mUserInfo.isprotecton = data.isOn;
        saveAndShow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelcomeHideStatus(WelcomeHideData data) {
        mUserInfo.isyinshen = data.isOn;
        saveAndShow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivateStatus(PrivateToggleData data) {
        mUserInfo.isprivateon = data.isOn;
        saveAndShow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankTotalStatus(RankTotalToggleData data) {
        mUserInfo.totalrank_show = data.isOn;
        saveAndShow();
    }

    private void saveAndShow() {
        UserCache.getInstance().saveCache(mUserInfo);
        showSwitches();
    }

    /**
     * Empties the downloaded and temporary files. The database, chat and room folders are kept.
     */
    private void clearCache() {
        String[] dirs = {StoragePaths.glideDir, StoragePaths.pictureDir, StoragePaths.audioDir,
                StoragePaths.musicDir, StoragePaths.videoDir, StoragePaths.webDir, StoragePaths.tempDir};
        for (String dir : dirs) {
            deleteContents(new File(dir));
        }
        deleteContents(getCacheDir());
        showToastShort(getResources().getString(R.string.nav_setting_cache_cleared));
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
