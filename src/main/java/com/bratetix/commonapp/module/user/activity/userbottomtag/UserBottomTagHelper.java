package com.bratetix.commonapp.module.user.activity.userbottomtag;

import android.app.Activity;
import android.app.Application;

import com.bratetix.commonapp.pojo.user.bottomtag.UserBottomItem;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The tabs of the user page in this flavor: skills, photos, videos and the profile, which starts
 * selected. Posted as UserBottomData.
 */
public class UserBottomTagHelper {
    private static final String[] TYPES = {"userskill", "picdynamic", "videodynamic", "profile"};
    private static final String DEFAULT_TYPE = "profile";

    private UserBottomData data;

    public UserBottomTagHelper(Application application, Activity activity) {
        data = new UserBottomData();
    }

    public void queryTags() {
        ArrayList<UserBottomItem> items = new ArrayList<>();
        for (String type : TYPES) {
            UserBottomItem item = new UserBottomItem();
            item.type = type;
            item.selected = DEFAULT_TYPE.equals(type);
            items.add(item);
        }
        data.items = items;
        EventBus.getDefault().post(data);
    }
}
