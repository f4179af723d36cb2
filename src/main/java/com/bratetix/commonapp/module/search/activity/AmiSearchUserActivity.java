/*
 * Lets the user edit search filters and sends them on. The filters are held in a SearchParams
 * object loaded from SearchParamCache when views are initialised. The switches and the selection
 * dialogs write straight into that shared object. Role chips and some text labels are only read
 * back into it on save, in toResultActivity. That method writes the object back to the cache,
 * posts it on EventBus inside a SearchSubmitData, and closes the screen. The master switch shows
 * or hides every filter row below it. Several rows are looked up by id and null-checked, so
 * layouts that omit them still work.
 */
package com.bratetix.commonapp.module.search.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.search.SearchParamCache;
import com.bratetix.commonapp.module.search.SearchParams;
import com.bratetix.commonapp.module.search.SearchSubmitData;
import com.bratetix.commonapp.module.search.dialog.AgeSelectionDialog;
import com.bratetix.commonapp.module.search.dialog.EmotionSelectionDialog;
import com.bratetix.commonapp.module.search.dialog.HeisSelectionDialog;
import com.bratetix.commonapp.module.search.dialog.HelookSelectionDialog;
import com.bratetix.commonapp.module.search.dialog.ShenGaoSelectionDialog;
import com.bratetix.commonapp.module.search.dialog.TiZhongSelectionDialog;
import com.kyleduo.switchbutton.SwitchButton;

import org.greenrobot.eventbus.EventBus;

import lib.util.StringUtil;

public class AmiSearchUserActivity extends BaseTitleActivity {

    private TextView tv_save;
    private ImageView iv_back;
    private TextView tv_sb_on_off;
    private LinearLayout ll_ami_search_2;
    private LinearLayout ll_ami_search_3;
    private TextView tv_role_0;
    private TextView tv_role_0_5;
    private TextView tv_role_1;
    private TextView tv_role_other;
    private TextView tv_heis;
    private TextView tv_helook;
    private TextView tv_emotion;
    private TextView tv_age;
    /**
     * Shared filter state, assigned in onInitViews. Every listener and dialog callback writes into
     * this same instance, and toResultActivity saves and posts it.
     */
    private SearchParams params;
    /**
     * Created lazily on the first save and reused afterwards. Its searchParams field points at the
     * same params object rather than a separate snapshot.
     */
    private SearchSubmitData searchSubmitData;
    private AgeSelectionDialog ageSelectionDialog;
    private EmotionSelectionDialog emotionSelectionDialog;
    private HeisSelectionDialog heisSelectionDialog;
    private HelookSelectionDialog helookSelectionDialog;
    private TextView tv_shengao;
    private TextView tv_tizhong;
    private ShenGaoSelectionDialog shenGaoSelectionDialog;
    private TiZhongSelectionDialog tiZhongSelectionDialog;
    private LinearLayout ll_ami_search_4;
    private LinearLayout ll_ami_search_5;
    private LinearLayout ll_ami_search_6;
    private LinearLayout ll_ami_search_7;
    private LinearLayout ll_ami_search_8;
    private LinearLayout ll_ami_search_9;
    private LinearLayout ll_ami_search_10;
    private SwitchButton sb_on_off;
    private SwitchButton sb_online;
    private SwitchButton sb_avatar;
    private View view_shadow_1;
    private View view_shadow_2;
    private View view_shadow_3;
    private View view_shadow_4;

    private View view_line_1;
    private View view_line_2;
    private View view_line_3;
    private View view_line_4;
    private View view_line_5;
    private View view_line_6;
    private View view_line_7;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_amisearch);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Writes into params, so it only works once onInitViews has loaded the cached object. The
        // order in which these hooks run comes from BaseTitleActivity.
        params.search_mode = 1;
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        params = SearchParamCache.getCache(getApplication());
        // setCheckedNoEvent restores the saved switch states without going through a change
        // listener. That keeps showBelowViews and the params writes from firing during setup, and
        // the listeners are not attached yet anyway.
        sb_on_off.setCheckedNoEvent(params.isFilterOn);
        sb_online.setCheckedNoEvent(params.isonline);
        sb_avatar.setCheckedNoEvent(params.hasavatar);
        // An empty or null role clears all four chips. Otherwise each chip is selected when the
        // stored comma-joined role string contains that chip's label text.
        if (StringUtil.isEmptyOrNull(params.role)) {
            // findViewById returns null when the inflated layout has no such id. The role chips
            // are touched only when their row ll_ami_search_4 exists.
            if (ll_ami_search_4 != null) {
                tv_role_0.setSelected(false);
                tv_role_0_5.setSelected(false);
                tv_role_1.setSelected(false);
                tv_role_other.setSelected(false);
            }
        } else {
            if (ll_ami_search_4 != null) {
                // "0.5" is removed before matching. If tv_role_0's label were a substring of it,
                // such as "0", a stored role of "0.5" would otherwise also select tv_role_0.
                tv_role_0.setSelected(params.role.replace("0.5", "").contains(tv_role_0.getText().toString()));
                tv_role_0_5.setSelected(params.role.contains(tv_role_0_5.getText().toString()));
                tv_role_1.setSelected(params.role.contains(tv_role_1.getText().toString()));
                tv_role_other.setSelected(params.role.contains(tv_role_other.getText().toString()));
            }
        }

        // Labels are overwritten only when a value was saved. With nothing saved, the label keeps
        // its layout text, and toResultActivity later reads that text back as the value.
        if (!StringUtil.isEmptyOrNull(params.heis)) {
            if (tv_heis != null) {
                tv_heis.setText(params.heis);
            }
        }
        if (!StringUtil.isEmptyOrNull(params.helook)) {
            if (ll_ami_search_6 != null) {
                tv_helook.setText(params.helook);
            }
        }
        if (!StringUtil.isEmptyOrNull(params.emotion)) {
            tv_emotion.setText(params.emotion);
        }

        {//年龄
            // A missing bound is shown as the placeholder label. For example, age_min "20" and an
            // empty age_max display as "20-" followed by that placeholder. The same pattern is
            // used for height and weight below.
            String minAge = StringUtil.isEmptyOrNull(params.age_min) ? "不限" : params.age_min;
            String maxAge = StringUtil.isEmptyOrNull(params.age_max) ? "不限" : params.age_max;
            tv_age.setText(minAge + "-" + maxAge);
        }

        {//身高
            String minShenGao = StringUtil.isEmptyOrNull(params.shengao_min) ? "不限" : params.shengao_min;
            String maxShenGao = StringUtil.isEmptyOrNull(params.shengao_max) ? "不限" : params.shengao_max;
            tv_shengao.setText(minShenGao + "-" + maxShenGao);
        }

        {//体重
            String minTiZhong = StringUtil.isEmptyOrNull(params.tizhong_min) ? "不限" : params.tizhong_min;
            String maxTiZhong = StringUtil.isEmptyOrNull(params.tizhong_max) ? "不限" : params.tizhong_max;
            tv_tizhong.setText(minTiZhong + "-" + maxTiZhong);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        // Click listeners are attached only to views that exist in this layout, using the same
        // null checks as onInitViews.
        if (ll_ami_search_4 != null) {
            tv_role_0.setOnClickListener(this);
            tv_role_0_5.setOnClickListener(this);
            tv_role_1.setOnClickListener(this);
            tv_role_other.setOnClickListener(this);
        }

        if (tv_heis != null) {
            tv_heis.setOnClickListener(this);
        }
        if (ll_ami_search_6 != null) {
            tv_helook.setOnClickListener(this);
        }
        tv_emotion.setOnClickListener(this);
        tv_age.setOnClickListener(this);
        tv_tizhong.setOnClickListener(this);
        tv_shengao.setOnClickListener(this);
        // Turning the master switch on or off updates params.isFilterOn right away and shows or
        // hides the filter rows.
        sb_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                params.isFilterOn = isChecked;
                showBelowViews(isChecked);
            }
        });

        sb_online.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                params.isonline = isChecked;
            }
        });

        sb_avatar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                params.hasavatar = isChecked;
            }
        });
    }

    @Override
    protected void afterOnCreated(Bundle savedInstanceState) {
        super.afterOnCreated(savedInstanceState);
        // Runs after the switch was restored without events. Row visibility therefore has to be
        // synced here once, otherwise the rows would keep their layout default until the switch is
        // toggled.
        showBelowViews(sb_on_off.isChecked());
    }

    /**
     * Shows the filter rows, shadows and divider lines when isShow is true, and hides them with
     * GONE when it is false. It also swaps the status text. view_shadow_4 works the other way
     * round: it is visible only while the filters are hidden. Views that may be missing from the
     * layout are null-checked.
     */
    public void showBelowViews(boolean isShow) {
        if (isShow) {
            tv_sb_on_off.setText(R.string.filter_on);
            ll_ami_search_2.setVisibility(View.VISIBLE);
            ll_ami_search_3.setVisibility(View.VISIBLE);
            if (ll_ami_search_4 != null) {
                ll_ami_search_4.setVisibility(View.VISIBLE);
            }
            if (ll_ami_search_5 != null) {
                ll_ami_search_5.setVisibility(View.VISIBLE);
            }
            if (ll_ami_search_6 != null) {
                ll_ami_search_6.setVisibility(View.VISIBLE);
            }
            ll_ami_search_7.setVisibility(View.VISIBLE);
            ll_ami_search_8.setVisibility(View.VISIBLE);
            ll_ami_search_9.setVisibility(View.VISIBLE);
            ll_ami_search_10.setVisibility(View.VISIBLE);
            view_shadow_1.setVisibility(View.VISIBLE);
            if (view_shadow_2 != null) {
                view_shadow_2.setVisibility(View.VISIBLE);
            }
            view_shadow_3.setVisibility(View.VISIBLE);
            view_shadow_4.setVisibility(View.GONE);

            view_line_1.setVisibility(View.VISIBLE);
            if (view_line_2 != null) {
                view_line_2.setVisibility(View.VISIBLE);
            }
            if (view_line_3 != null) {
                view_line_3.setVisibility(View.VISIBLE);
            }
            view_line_4.setVisibility(View.VISIBLE);
            view_line_5.setVisibility(View.VISIBLE);
            view_line_6.setVisibility(View.VISIBLE);
            view_line_7.setVisibility(View.VISIBLE);

        } else {
            tv_sb_on_off.setText(R.string.filter_off);
            ll_ami_search_2.setVisibility(View.GONE);
            ll_ami_search_3.setVisibility(View.GONE);
            if (ll_ami_search_4 != null) {
                ll_ami_search_4.setVisibility(View.GONE);
            }
            if (ll_ami_search_5 != null) {
                ll_ami_search_5.setVisibility(View.GONE);
            }
            if (ll_ami_search_6 != null) {
                ll_ami_search_6.setVisibility(View.GONE);
            }
            ll_ami_search_7.setVisibility(View.GONE);
            ll_ami_search_8.setVisibility(View.GONE);
            ll_ami_search_9.setVisibility(View.GONE);
            ll_ami_search_10.setVisibility(View.GONE);
            view_shadow_1.setVisibility(View.GONE);
            if (view_shadow_2 != null) {
                view_shadow_2.setVisibility(View.GONE);
            }
            view_shadow_3.setVisibility(View.GONE);
            view_shadow_4.setVisibility(View.VISIBLE);

            view_line_1.setVisibility(View.GONE);
            if (view_line_2 != null) {
                view_line_2.setVisibility(View.GONE);
            }
            if (view_line_3 != null) {
                view_line_3.setVisibility(View.GONE);
            }
            view_line_4.setVisibility(View.GONE);
            view_line_5.setVisibility(View.GONE);
            view_line_6.setVisibility(View.GONE);
            view_line_7.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_sb_on_off = (TextView) findViewById(R.id.tv_sb_on_off);
        sb_on_off = (SwitchButton) findViewById(R.id.sb_on_off);
        sb_online = (SwitchButton) findViewById(R.id.sb_online);
        sb_avatar = (SwitchButton) findViewById(R.id.sb_avatar);

        tv_role_0 = (TextView) findViewById(R.id.tv_role_0);
        tv_role_0_5 = (TextView) findViewById(R.id.tv_role_0_5);
        tv_role_1 = (TextView) findViewById(R.id.tv_role_1);
        tv_role_other = (TextView) findViewById(R.id.tv_role_other);
        tv_heis = (TextView) findViewById(R.id.tv_heis);
        tv_helook = (TextView) findViewById(R.id.tv_helook);
        tv_emotion = (TextView) findViewById(R.id.tv_emotion);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_shengao = (TextView) findViewById(R.id.tv_shengao);
        tv_tizhong = (TextView) findViewById(R.id.tv_tizhong);

        ll_ami_search_2 = (LinearLayout) findViewById(R.id.ll_ami_search_2);
        ll_ami_search_3 = (LinearLayout) findViewById(R.id.ll_ami_search_3);
        ll_ami_search_4 = (LinearLayout) findViewById(R.id.ll_ami_search_4);
        ll_ami_search_5 = (LinearLayout) findViewById(R.id.ll_ami_search_5);
        ll_ami_search_6 = (LinearLayout) findViewById(R.id.ll_ami_search_6);
        ll_ami_search_7 = (LinearLayout) findViewById(R.id.ll_ami_search_7);
        ll_ami_search_8 = (LinearLayout) findViewById(R.id.ll_ami_search_8);
        ll_ami_search_9 = (LinearLayout) findViewById(R.id.ll_ami_search_9);
        ll_ami_search_10 = (LinearLayout) findViewById(R.id.ll_ami_search_10);
        view_shadow_1 = findViewById(R.id.view_shadow1);
        view_shadow_2 = findViewById(R.id.view_shadow2);
        view_shadow_3 = findViewById(R.id.view_shadow3);
        view_shadow_4 = findViewById(R.id.view_shadow4);

        view_line_1 = findViewById(R.id.view_line_1);
        view_line_2 = findViewById(R.id.view_line_2);
        view_line_3 = findViewById(R.id.view_line_3);
        view_line_4 = findViewById(R.id.view_line_4);
        view_line_5 = findViewById(R.id.view_line_5);
        view_line_6 = findViewById(R.id.view_line_6);
        view_line_7 = findViewById(R.id.view_line_7);
    }

    @Override
    public void onClick(View v) {
        // The base-class click handling runs first, then the click is routed by view id. Role
        // chips only toggle their selected state here; the role string is not built until save.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                // Back closes the screen without saving the cache or posting an event. Any switch
                // or dialog changes already written into params are not saved through
                // toResultActivity.
                finish();
                break;
            case R.id.tv_save:
                toResultActivity();
                break;
            case R.id.tv_role_0:
                tv_role_0.setSelected(!tv_role_0.isSelected());
                break;
            case R.id.tv_role_0_5:
                tv_role_0_5.setSelected(!tv_role_0_5.isSelected());
                break;
            case R.id.tv_role_1:
                tv_role_1.setSelected(!tv_role_1.isSelected());
                break;
            case R.id.tv_role_other:
                tv_role_other.setSelected(!tv_role_other.isSelected());
                break;
            case R.id.tv_heis:
                showHeisSelection();
                break;
            case R.id.tv_helook:
                showHelookSelection();
                break;
            case R.id.tv_emotion:
                showEmotionSelection();
                break;
            case R.id.tv_age:
                showAgeSelection();
                break;
            case R.id.tv_shengao:
                showShenGaoSelection();
                break;
            case R.id.tv_tizhong:
                showTiZhongSelection();
                break;
        }
    }

    /**
     * Each selection dialog is created once and reused for the activity's lifetime. The listener
     * attached at creation writes the raw min and max into params and shows the desc values in the
     * label, so stored values and displayed text can differ.
     */
    private void showShenGaoSelection() {
        if (shenGaoSelectionDialog == null) {
            shenGaoSelectionDialog = new ShenGaoSelectionDialog(this);
            shenGaoSelectionDialog.setOnShenGaoRangeSelectedListener(new ShenGaoSelectionDialog.OnShenGaoRangeSelectedListener() {
                @Override
                public void onShenGaoRangeSelected(String min, String max, String desc_min, String desc_max) {
                    super.onShenGaoRangeSelected(min, max, desc_min, desc_max);
                    params.shengao_min = min;
                    params.shengao_max = max;
                    tv_shengao.setText(desc_min + "-" + desc_max);
                }
            });
        }
        shenGaoSelectionDialog.show();
    }

    /**
     * Uses the same lazy create-and-reuse pattern as the height dialog: tizhong_min and
     * tizhong_max are stored, and the descriptive range is shown.
     */
    private void showTiZhongSelection() {
        if (tiZhongSelectionDialog == null) {
            tiZhongSelectionDialog = new TiZhongSelectionDialog(this);
            tiZhongSelectionDialog.setOnTiZhongRangeSelectedListener(new TiZhongSelectionDialog.OnTiZhongRangeSelectedListener() {
                @Override
                public void onTiZhongRangeSelected(String min, String max, String desc_min, String desc_max) {
                    super.onTiZhongRangeSelected(min, max, desc_min, desc_max);
                    params.tizhong_min = min;
                    params.tizhong_max = max;
                    tv_tizhong.setText(desc_min + "-" + desc_max);
                }
            });
        }
        tiZhongSelectionDialog.show();
    }

    /**
     * The raw age bounds go into params.age_min and age_max. onInitViews later shows these raw
     * values, or the placeholder, rather than the desc text shown here.
     */
    private void showAgeSelection() {
        if (ageSelectionDialog == null) {
            ageSelectionDialog = new AgeSelectionDialog(this);
            ageSelectionDialog.setOnAgeRangeSelectedListener(new AgeSelectionDialog.OnAgeRangeSelectedListener() {
                @Override
                public void onAgeRangeSelected(String min, String max, String desc_min, String desc_max) {
                    super.onAgeRangeSelected(min, max, desc_min, desc_max);
                    params.age_min = min;
                    params.age_max = max;
                    tv_age.setText(desc_min + "-" + desc_max);
                }
            });
        }
        ageSelectionDialog.show();
    }

    /**
     * A single-value dialog: the chosen emotion string is stored and shown as is.
     */
    private void showEmotionSelection() {
        if (emotionSelectionDialog == null) {
            emotionSelectionDialog = new EmotionSelectionDialog(this);
            emotionSelectionDialog.setOnEmotionSelectedListener(new EmotionSelectionDialog.OnEmotionSelectedListener() {
                @Override
                public void onEmotionSelected(String emotion) {
                    super.onEmotionSelected(emotion);
                    params.emotion = emotion;
                    tv_emotion.setText(emotion);
                }
            });
        }
        emotionSelectionDialog.show();
    }

    /**
     * Reached only when tv_helook exists, because its click listener is attached only when
     * ll_ami_search_6 is present.
     */
    private void showHelookSelection() {
        if (helookSelectionDialog == null) {
            helookSelectionDialog = new HelookSelectionDialog(this);
            helookSelectionDialog.setOnHelookSelectedListener(new HelookSelectionDialog.OnHelookSelectedListener() {
                @Override
                public void onHelookSelected(String helook) {
                    super.onHelookSelected(helook);
                    params.helook = helook;
                    tv_helook.setText(helook);
                }
            });
        }
        helookSelectionDialog.show();
    }

    /**
     * Reached only when tv_heis exists, because its click listener is attached only when tv_heis
     * is non-null.
     */
    private void showHeisSelection() {
        if (heisSelectionDialog == null) {
            heisSelectionDialog = new HeisSelectionDialog(this);
            heisSelectionDialog.setOnHeisSelectedListener(new HeisSelectionDialog.OnHeisSelectedListener() {
                @Override
                public void onHeisSelected(String heis) {
                    super.onHeisSelected(heis);
                    params.heis = heis;
                    tv_heis.setText(heis);
                }
            });
        }
        heisSelectionDialog.show();
    }

    private void toResultActivity() {
        // The role is rebuilt from scratch so that deselected chips drop out. Selected labels are
        // joined with commas in chip order; for example, if tv_role_0 and tv_role_1 are selected
        // with labels "0" and "1", the role becomes "0,1". With no chip selected, it stays empty.
        params.role = "";
        if (ll_ami_search_4 != null) {
            if (tv_role_0.isSelected()) {
                // The comma is added only once role is non-empty, so the first selected label has
                // no leading separator.
                params.role += (StringUtil.isEmptyOrNull(params.role) ? "" : ",") + tv_role_0.getText().toString();
            }
            if (tv_role_0_5.isSelected()) {
                params.role += (StringUtil.isEmptyOrNull(params.role) ? "" : ",") + tv_role_0_5.getText().toString();
            }
            if (tv_role_1.isSelected()) {
                params.role += (StringUtil.isEmptyOrNull(params.role) ? "" : ",") + tv_role_1.getText().toString();
            }
            if (tv_role_other.isSelected()) {
                params.role += (StringUtil.isEmptyOrNull(params.role) ? "" : ",") + tv_role_other.getText().toString();
            }
        }
        // These values are copied from the label text, not from what the dialogs reported.
        // Whatever the label currently shows is saved, including its layout default if nothing was
        // ever picked.
        if (tv_heis != null) {
            params.heis = tv_heis.getText().toString();
        }
        if (ll_ami_search_6 != null) {
            params.helook = tv_helook.getText().toString();
        }
        params.emotion = tv_emotion.getText().toString();
        if (searchSubmitData == null) {
            searchSubmitData = new SearchSubmitData();
        }
        // The cache is written before the event is posted and the screen finishes, so a subscriber
        // reading SearchParamCache sees the new values.
        SearchParamCache.saveCache(getApplication(), params);
        searchSubmitData.searchParams = params;
        EventBus.getDefault().post(searchSubmitData);
        finish();
    }
}
