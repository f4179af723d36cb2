package com.bratetix.commonapp.navigation.screen;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonbase.activity.base.BaseActivity;

/**
 * Plain page for keys whose screen the app lacks: a title, then each extra the caller handed over.
 */
public class PlainPageActivity extends BaseActivity {

    /**
     * String resource id of the title, put in by PlainPageLauncher.
     */
    public static final String EXTRA_TITLE = "PAGETITLE";

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(padding, padding, padding, padding);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.setClassLoader(getClassLoader());
            int title = extras.getInt(EXTRA_TITLE, 0);
            if (title != 0) {
                TextView titleView = new TextView(this);
                titleView.setTextSize(18);
                titleView.setText(title);
                list.addView(titleView);
            }
            for (String key : extras.keySet()) {
                if (EXTRA_TITLE.equals(key)) {
                    continue;
                }
                TextView line = new TextView(this);
                line.setText(key + ": " + describe(extras.get(key)));
                list.addView(line);
            }
        }

        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private static String describe(Object value) {
        if (value == null || value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        try {
            return new Gson().toJson(value);
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }
}
