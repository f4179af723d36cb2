package com.bratetix.commonapp.module.skilluser.types.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.skilluser.types.SkillFilterParams;

/**
 * Drop-down panels over a skill's provider list: sort, gender and a filter for the same city. A
 * panel lists its choices; picking one closes it and hands the new filters to the listener.
 * Tapping the dim area closes the panel unchanged (reset).
 */
public class SkillUsersParamView extends FrameLayout {
    private static final int PANEL_NONE = 0;
    private static final int PANEL_SORT = 1;
    private static final int PANEL_GENDER = 2;
    private static final int PANEL_FILTER = 3;

    private static final int[] SORT_NAMES = {R.string.skill_param_sort_default, R.string.skill_param_sort_new};
    private static final String[] SORT_VALUES = {"", "new"};
    private static final int[] GENDER_NAMES = {R.string.skill_param_gender_all, R.string.skill_param_gender_male, R.string.skill_param_gender_female};
    private static final String[] GENDER_VALUES = {"", "1", "0"};
    private static final int[] FILTER_NAMES = {R.string.skill_param_city_all, R.string.skill_param_city_same};

    private LinearLayout panel;
    private int shown = PANEL_NONE;
    private int sortIndex = 0;
    private int genderIndex = 0;
    private boolean sameCity = false;
    private ParamListener listener;

    public SkillUsersParamView(Context context) {
        super(context);
        init();
    }

    public SkillUsersParamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SkillUsersParamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(0x66000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                if (listener != null) {
                    listener.reset();
                }
            }
        });
        panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public void setListener(ParamListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the sort panel, or closes it when it is open; true when it is open now.
     */
    public boolean isSortShown() {
        return toggle(PANEL_SORT);
    }

    public boolean isGenderShown() {
        return toggle(PANEL_GENDER);
    }

    public boolean isShaiXuanShown() {
        return toggle(PANEL_FILTER);
    }

    private boolean toggle(int which) {
        if (shown == which) {
            close();
            return false;
        }
        shown = which;
        panel.removeAllViews();
        int[] names = which == PANEL_SORT ? SORT_NAMES : which == PANEL_GENDER ? GENDER_NAMES : FILTER_NAMES;
        int selected = which == PANEL_SORT ? sortIndex : which == PANEL_GENDER ? genderIndex : (sameCity ? 1 : 0);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        for (int i = 0; i < names.length; i++) {
            final int index = i;
            TextView option = new TextView(getContext());
            option.setText(names[i]);
            option.setPadding(pad, pad, pad, pad);
            option.setSelected(i == selected);
            option.setTextColor(i == selected ? 0xFFFF4081 : 0xFF333333);
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(index);
                }
            });
            panel.addView(option);
        }
        setVisibility(VISIBLE);
        return true;
    }

    private void choose(int index) {
        if (shown == PANEL_SORT) {
            sortIndex = index;
        } else if (shown == PANEL_GENDER) {
            genderIndex = index;
        } else {
            sameCity = index == 1;
        }
        close();
        if (listener != null) {
            SkillFilterParams params = new SkillFilterParams();
            params.sort = SORT_VALUES[sortIndex];
            params.gender = GENDER_VALUES[genderIndex];
            // Any non-empty city asks for the located city; the screen puts in its name.
            params.city = sameCity ? getResources().getString(R.string.skill_param_city_same) : "";
            params.sameCity = sameCity;
            listener.apply(params, getResources().getString(SORT_NAMES[sortIndex]), getResources().getString(GENDER_NAMES[genderIndex]));
        }
    }

    private void close() {
        shown = PANEL_NONE;
        setVisibility(GONE);
    }

    /**
     * Empty defaults; callers override what they handle.
     */
    public static class ParamListener {
        public void reset() {
        }

        public void apply(SkillFilterParams params, String sortName, String genderName) {
        }
    }
}
