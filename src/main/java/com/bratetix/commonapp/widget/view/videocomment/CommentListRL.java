package com.bratetix.commonapp.widget.view.videocomment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.user.activity.UserInfoActivity;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.util.DateUtil;
import lib.util.DisplayUtil;

/**
 * The comments of a video post, sliding up over the lower part of the screen. Opening loads the
 * newest comments from the server; the screen's own comment bar (editLL) is lifted above the list
 * while it shows. A tap on a commenter opens their page, a tap above the list closes it.
 */
public class CommentListRL extends RelativeLayout {
    private static final int PAGE_SIZE = 50;

    private LinearLayout panel;
    private TextView titleView;
    private TextView emptyView;
    private RecyclerView listView;
    private final ArrayList<Comment> comments = new ArrayList<>();
    private final CommentAdapter adapter = new CommentAdapter();
    private String dynamicId;
    private Activity activity;
    private LinearLayout editLL;
    private int editVisibility = VISIBLE;
    private boolean showing;
    private boolean released;

    public CommentListRL(Context context) {
        super(context);
        build();
    }

    public CommentListRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public CommentListRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    private void build() {
        Context context = getContext();
        setVisibility(GONE);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xF2FFFFFF);
        panel.setClickable(true);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (getResources().getDisplayMetrics().heightPixels * 0.6f));
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(panel, lp);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.DKGRAY);
        int pad = DisplayUtil.dip2px(12, context);
        titleView.setPadding(pad, pad, pad, pad);
        panel.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(Color.GRAY);
        emptyView.setText(R.string.comment_list_empty);
        emptyView.setVisibility(GONE);
        panel.addView(emptyView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        panel.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        showTitle();
    }

    public void setDynamicId(String dynamicId, Activity activity) {
        boolean changed = dynamicId != null && !dynamicId.equals(this.dynamicId);
        this.dynamicId = dynamicId;
        this.activity = activity;
        released = false;
        if (changed) {
            comments.clear();
            adapter.notifyDataSetChanged();
            showTitle();
        }
    }

    /**
     * The screen's comment bar, lifted above the list while it shows.
     */
    public void setEditLL(LinearLayout editLL) {
        this.editLL = editLL;
    }

    /**
     * Opens the list over the pager of the screen, which it covers until closed.
     */
    public void show(View pager) {
        showing = true;
        setVisibility(VISIBLE);
        bringToFront();
        if (editLL != null) {
            editVisibility = editLL.getVisibility();
            editLL.setVisibility(VISIBLE);
            editLL.bringToFront();
        }
        panel.setTranslationY(panel.getLayoutParams().height);
        panel.animate().translationY(0).setDuration(200).start();
        load();
    }

    private void hide() {
        showing = false;
        panel.animate().translationY(panel.getHeight()).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!showing) {
                    setVisibility(GONE);
                }
            }
        }).start();
        if (editLL != null) {
            editLL.setVisibility(editVisibility);
        }
    }

    /**
     * Back key handling: an open list is closed and the screen stays.
     */
    public boolean canGoBack() {
        if (showing) {
            hide();
            return false;
        }
        return true;
    }

    public void release() {
        released = true;
        activity = null;
        editLL = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (showing && event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return showing;
    }

    private void showTitle() {
        titleView.setText(getResources().getString(R.string.comment_list_title, comments.size()));
        emptyView.setVisibility(comments.isEmpty() ? VISIBLE : GONE);
        listView.setVisibility(comments.isEmpty() ? GONE : VISIBLE);
    }

    private void load() {
        if (dynamicId == null || dynamicId.length() == 0) {
            return;
        }
        final String requested = dynamicId;
        RequestParam params = new HttpHelper.HttpParams();
        params.add("page", "0");
        params.add("num", String.valueOf(PAGE_SIZE));
        HttpHelper.getInstance(getContext()).request(ApiUrls.apiBaseUrl + ApiUrls.V4_PREFIX + ApiUrls.COMMENT_LIST_POST + requested + "?", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String response) {
                final ArrayList<Comment> list = parse(response);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (released || !requested.equals(dynamicId) || list == null) {
                            return;
                        }
                        comments.clear();
                        comments.addAll(list);
                        adapter.notifyDataSetChanged();
                        showTitle();
                    }
                });
            }
        });
    }

    /**
     * Null when the answer is not a successful list.
     */
    private static ArrayList<Comment> parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            if (!"200".equals(root.optString("api_code"))) {
                return null;
            }
            JSONArray data = root.optJSONArray("data");
            ArrayList<Comment> list = new ArrayList<>();
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                JSONObject user = item.optJSONObject("user");
                Comment comment = new Comment();
                comment.content = item.optString("content");
                comment.time = item.optLong("created_at");
                comment.userid = user != null ? user.optString("id", user.optString("userid")) : item.optString("user_id", item.optString("userid"));
                comment.nickname = user != null ? user.optString("nickname") : item.optString("nickname");
                comment.avatarTime = user != null ? user.optString("update_avatar_time") : item.optString("update_avatar_time");
                list.add(comment);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    private void openUser(String userid) {
        if (activity == null || userid == null || userid.length() == 0) {
            return;
        }
        Intent intent = new Intent(activity, UserInfoActivity.class);
        intent.putExtra("USERID", userid);
        activity.startActivity(intent);
    }

    private static class Comment {
        String userid;
        String nickname;
        String avatarTime;
        String content;
        long time;
    }

    private class CommentAdapter extends RecyclerView.Adapter<CommentHolder> {
        @Override
        public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommentHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(CommentHolder holder, int position) {
            final Comment comment = comments.get(position);
            holder.name.setText(comment.nickname);
            holder.content.setText(comment.content);
            holder.time.setText(DateUtil.getFixedTime(getResources(), comment.time));
            ImageLoader.loadAvatar(getContext(), holder.avatar, ApiUrls.avatarUrl(comment.userid, comment.avatarTime));
            holder.avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUser(comment.userid);
                }
            });
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }
    }

    private static class CommentHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView content;
        final TextView time;

        CommentHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int pad = DisplayUtil.dip2px(10, context);
            row.setPadding(pad, pad, pad, pad);
            row.setOrientation(LinearLayout.HORIZONTAL);
            avatar = new ImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = DisplayUtil.dip2px(36, context);
            LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(size, size);
            alp.rightMargin = pad;
            row.addView(avatar, alp);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            name = new TextView(context);
            name.setTextColor(Color.GRAY);
            name.setTextSize(12);
            texts.addView(name);
            content = new TextView(context);
            content.setTextColor(Color.BLACK);
            content.setTextSize(14);
            texts.addView(content);
            time = new TextView(context);
            time.setTextColor(Color.LTGRAY);
            time.setTextSize(11);
            texts.addView(time);
        }
    }
}
