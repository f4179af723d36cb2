package com.bratetix.commonapp.navigation.screen;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.util.DisplayUtil;

/**
 * Base of the screens built in code: their content is a padded column headed by a title.
 */
public abstract class ColumnActivity extends BaseActivity {

    /**
     * Sets the content to a column with 16dp padding and the title on top, inside a ScrollView when
     * scroll is set, and returns the column for the screen to add its views to.
     */
    protected LinearLayout setColumnContent(CharSequence title, boolean scroll) {
        int padding = DisplayUtil.dip2px(16, this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding, padding, padding);

        TextView tv_title = new TextView(this);
        tv_title.setTextSize(18);
        tv_title.setText(title);
        column.addView(tv_title);

        if (scroll) {
            ScrollView scrollView = new ScrollView(this);
            scrollView.addView(column);
            setContentView(scrollView);
        } else {
            setContentView(column);
        }
        return column;
    }
}
