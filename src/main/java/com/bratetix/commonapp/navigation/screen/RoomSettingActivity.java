package com.bratetix.commonapp.navigation.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.extra.audio.ChangeRoomSettingData;
import com.bratetix.commonapp.module.room.extra.audio.OpenAdminClickData;
import com.bratetix.commonapp.module.room.extra.audio.OpenBlacklistClickData;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonbase.config.CacheKeys;

import org.greenrobot.eventbus.EventBus;

/**
 * The voice room's settings, from the extras AudioPullActivity puts in: title and intro (each
 * edited on ROOMTXTEDITACTIVITY, which hands the text back through a new intent), room type and
 * password. Saving posts ChangeRoomSettingData, which the room sends to the room socket.
 */
public class RoomSettingActivity extends ColumnActivity {

    private static final String[] TYPES = {"normal", "FM", "order", "friend"};
    private static final int[] TYPE_NAMES = {R.string.room_type_normal, R.string.room_type_fm,
            R.string.room_type_order, R.string.room_type_friend};

    private TextView tv_title;
    private TextView tv_profile;
    private RadioGroup rg_type;
    private CheckBox cb_pwd;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        LinearLayout form = setColumnContent(getText(R.string.nav_title_room_setting), false);
        int padding = form.getPaddingTop();

        tv_title = new TextView(this);
        tv_title.setPadding(0, padding, 0, padding);
        tv_title.setHint(R.string.room_setting_title_hint);
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText("SHOWTITLE");
            }
        });
        form.addView(tv_title);

        tv_profile = new TextView(this);
        tv_profile.setPadding(0, 0, 0, padding);
        tv_profile.setHint(R.string.room_setting_intro_hint);
        tv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText("ROOMPROFILE");
            }
        });
        form.addView(tv_profile);

        rg_type = new RadioGroup(this);
        for (int i = 0; i < TYPES.length; i++) {
            RadioButton type = new RadioButton(this);
            type.setId(i + 1);
            type.setText(TYPE_NAMES[i]);
            rg_type.addView(type);
        }
        form.addView(rg_type);

        cb_pwd = new CheckBox(this);
        cb_pwd.setText(R.string.room_setting_pwd);
        form.addView(cb_pwd);

        Button admins = new Button(this);
        admins.setText(R.string.room_setting_admins);
        admins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OpenAdminClickData());
                finish();
            }
        });
        form.addView(admins);

        Button blacklist = new Button(this);
        blacklist.setText(R.string.room_setting_blacklist);
        blacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OpenBlacklistClickData());
                finish();
            }
        });
        form.addView(blacklist);

        Button submit = new Button(this);
        submit.setText(R.string.nav_form_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        form.addView(submit);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        showSetting();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showSetting();
    }

    private void showSetting() {
        Intent intent = getIntent();
        tv_title.setText(intent.getStringExtra("SHOWTITLE"));
        tv_profile.setText(intent.getStringExtra("ROOMPROFILE"));
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(intent.getStringExtra("ROOMTYPE"))) {
                rg_type.check(i + 1);
            }
        }
        // Only a password the room already has can be switched off here.
        boolean hasPwd = intent.getBooleanExtra("ROOM_HAS_PWD", false);
        cb_pwd.setVisibility(hasPwd ? View.VISIBLE : View.GONE);
        cb_pwd.setChecked(hasPwd);
    }

    private void editText(String key) {
        Intent intent = new Intent(getIntent());
        intent.putExtra(CacheKeys.roomtxtedit, key);
        PageRegistry.getActivity(PageRegistry.ROOM_TXT_EDIT_ACTIVITY).start(this, intent);
    }

    private void save() {
        Intent intent = getIntent();
        ChangeRoomSettingData data = new ChangeRoomSettingData();
        data.showtitle = intent.getStringExtra("SHOWTITLE");
        data.roomprofile = intent.getStringExtra("ROOMPROFILE");
        data.cateid = intent.getStringExtra("CATEID");
        data.pwdstatus = cb_pwd.getVisibility() == View.VISIBLE && !cb_pwd.isChecked() ? "-1" : "0";
        int checked = rg_type.getCheckedRadioButtonId();
        data.roomtype = checked > 0 ? TYPES[checked - 1] : intent.getStringExtra("ROOMTYPE");
        data.roomtypechanged = checked > 0 && !data.roomtype.equals(intent.getStringExtra("ROOMTYPE"));
        EventBus.getDefault().post(data);
        finish();
    }
}
