package com.bratetix.commonapp.module.room.extra.audio.activity;

import android.content.Context;
import android.content.Intent;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.PageRegistry;

import lib.util.StringUtil;

/**
 * The order list page (H5), shown in the web screen. A ROOMNUMBER extra limits it to that room.
 */
public class OrderListH5Activity {

    public static void startFrom(Context context, Intent intent) {
        String url = ApiUrls.apiBaseUrl + ApiUrls.dispatchListUrl(UserCache.getInstance().getCache().token);
        String roomNumber = intent == null ? null : intent.getStringExtra("ROOMNUMBER");
        if (!StringUtil.isEmptyOrNull(roomNumber)) {
            url += "&roomnumber=" + roomNumber;
        }
        Intent web = new Intent();
        web.putExtra("URL", url);
        web.putExtra("TITLE", context.getString(R.string.order_list_title));
        PageRegistry.getActivity("WEBACTIVITY").start(context, web);
    }
}
