package com.bratetix.commonapp.module.user.activity.userbottomtag;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.user.bottomtag.UserBottomItem;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Tag bar of the user page: one equal-width tab per item. A tap posts an ItemSelectData; the
 * selected tab is drawn selected. The profile tab reads "About me" on the logged-in user's page.
 */
public class UserBottomTagView extends LinearLayout implements View.OnClickListener {
    private ArrayList<UserBottomItem> items;
    private String userId;
    private ItemSelectData selectData;

    public UserBottomTagView(Context context) {
        super(context);
    }

    public UserBottomTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserBottomTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItems(Activity activity, ArrayList<UserBottomItem> items) {
        this.items = items;
        removeAllViews();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            TextView tab = new TextView(activity);
            tab.setGravity(Gravity.CENTER);
            tab.setTag(i);
            tab.setOnClickListener(this);
            tab.setTextColor(getResources().getColorStateList(R.color.color_user_bottom_tag));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        refresh();
    }

    public void setUserId(String userId) {
        this.userId = userId;
        refresh();
    }

    public void setSelectedIndex(int index) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = i == index;
        }
        refresh();
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        if (selectData == null) {
            selectData = new ItemSelectData();
        }
        selectData.position = position;
        selectData.item = items.get(position);
        EventBus.getDefault().post(selectData);
        setSelectedIndex(position);
    }

    private void refresh() {
        if (items == null) {
            return;
        }
        for (int i = 0; i < getChildCount() && i < items.size(); i++) {
            TextView tab = (TextView) getChildAt(i);
            UserBottomItem item = items.get(i);
            tab.setText(getTitle(item.type));
            tab.setSelected(item.selected);
        }
    }

    private int getTitle(String type) {
        if ("userskill".equals(type)) {
            return R.string.user_tab_skill;
        } else if ("picdynamic".equals(type)) {
            return R.string.user_tab_photo;
        } else if ("videodynamic".equals(type)) {
            return R.string.user_tab_video;
        } else if ("littlevideodynamic".equals(type)) {
            return R.string.user_tab_little_video;
        } else if ("profile".equals(type)) {
            boolean self = userId != null && userId.equals(UserCache.getInstance().getCache().userid);
            return self ? R.string.user_tab_profile_mine : R.string.user_tab_profile;
        }
        return R.string.user_tab_dynamic;
    }
}
