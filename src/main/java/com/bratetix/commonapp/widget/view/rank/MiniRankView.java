package com.bratetix.commonapp.widget.view.rank;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.util.DisplayUtil;

/**
 * A small ranking on the home page: its title and the avatars of the top three. mr_type in XML
 * picks the ranking: 0 the biggest senders of gifts (contribution), 1 the biggest receivers
 * (charm).
 */
public class MiniRankView extends LinearLayout {
    private static final int TOP = 3;

    private int type;
    private LinearLayout avatars;
    private boolean active;

    public MiniRankView(Context context) {
        super(context);
        build();
    }

    public MiniRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MiniRankView);
        type = a.getInteger(R.styleable.MiniRankView_mr_type, 0);
        a.recycle();
        build();
    }

    private void build() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(type == 1 ? R.string.mini_rank_charm : R.string.mini_rank_contribution);
        title.setTextColor(Color.DKGRAY);
        int pad = DisplayUtil.dip2px(6, getContext());
        title.setPadding(0, 0, pad, 0);
        addView(title);
        avatars = new LinearLayout(getContext());
        avatars.setOrientation(HORIZONTAL);
        addView(avatars);
    }

    public void regist(Activity activity) {
        active = true;
    }

    public void release() {
        active = false;
    }

    public void refreshData() {
        String path = type == 1 ? ApiUrls.RANKINGLIST_PLATFORM_RECEIVE : ApiUrls.RANKINGLIST_PLATFORM;
        RequestParam params = new HttpHelper.HttpParams();
        params.add("page", "0");
        params.add("num", String.valueOf(TOP));
        HttpHelper.getInstance(getContext()).request(ApiUrls.apiBaseUrl + "v4/" + path, params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String response) {
                final ArrayList<String[]> users = parse(response);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (active && users != null) {
                            show(users);
                        }
                    }
                });
            }
        });
    }

    /**
     * Each entry is {user id, avatar time}; null when the answer is not a successful list.
     */
    private static ArrayList<String[]> parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            if (!"200".equals(root.optString("api_code"))) {
                return null;
            }
            JSONArray data = root.optJSONArray("data");
            ArrayList<String[]> list = new ArrayList<>();
            for (int i = 0; data != null && i < data.length() && list.size() < TOP; i++) {
                JSONObject item = data.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                JSONObject user = item.optJSONObject("user");
                JSONObject src = user != null ? user : item;
                String id = src.optString("id", src.optString("userid"));
                if (id.length() > 0) {
                    list.add(new String[]{id, src.optString("update_avatar_time")});
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    private void show(ArrayList<String[]> users) {
        avatars.removeAllViews();
        int size = DisplayUtil.dip2px(26, getContext());
        for (String[] user : users) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View v, Outline outline) {
                    outline.setOval(0, 0, v.getWidth(), v.getHeight());
                }
            });
            view.setClipToOutline(true);
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = size / 6;
            avatars.addView(view, lp);
            ImageLoader.loadAvatar(getContext(), view, ApiUrls.avatarUrl(user[0], user[1]));
        }
    }
}
