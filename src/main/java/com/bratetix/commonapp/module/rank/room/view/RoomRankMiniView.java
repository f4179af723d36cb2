package com.bratetix.commonapp.module.rank.room.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.ImageLoader;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

/**
 * The avatars of the three biggest givers of a room (v4/rankinglist/roomperson); a tap opens the
 * room's rank page. regist ties it to the room page, refreshData loads, release undoes regist.
 */
public class RoomRankMiniView extends LinearLayout {
    private static final int TOP = 3;

    private Activity activity;
    private String roomNumber;
    private int requestSeq;

    public RoomRankMiniView(Context context) {
        this(context, null);
    }

    public RoomRankMiniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null && roomNumber != null) {
                    Intent intent = new Intent();
                    intent.putExtra("ROOMNUMBER", roomNumber);
                    PageRegistry.getActivity("ROOMRANKACTIVITY").start(activity, intent);
                }
            }
        });
    }

    public void regist(Activity activity) {
        this.activity = activity;
    }

    public void release() {
        activity = null;
    }

    public void refreshData(String roomNumber) {
        this.roomNumber = roomNumber;
        final int seq = ++requestSeq;
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("roomnumber", roomNumber);
        params.add("page", "0");
        params.add("num", String.valueOf(TOP));
        HttpHelper.getInstance(getContext()).request(ApiUrls.apiBaseUrl + "v4/" + ApiUrls.RANKINGLIST_ROOM_PERSON, params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String text) {
                final ArrayList<RankItem> list;
                try {
                    RankResponse response = new Gson().fromJson(text, RankResponse.class);
                    list = "200".equals(response.getApi_code()) ? response.data : null;
                } catch (Exception e) {
                    HttpHelper.getInstance(getContext()).reportJsonError(call, text);
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null && list != null && seq == RoomRankMiniView.this.requestSeq) {
                            show(list);
                        }
                    }
                });
            }
        });
    }

    private void show(ArrayList<RankItem> list) {
        removeAllViews();
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < list.size() && i < TOP; i++) {
            RankItem item = list.get(i);
            if (item == null || item.user == null) {
                continue;
            }
            ImageView avatar = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = size / 6;
            addView(avatar, lp);
            ImageLoader.loadAvatar(getContext(), avatar, ApiUrls.avatarUrl(item.user.getUserId(), item.user.update_avatar_time));
        }
    }

    static class RankResponse extends ResponseResult {
        ArrayList<RankItem> data;
    }
}
