/*
 * Summary screen shown after an anchor ends a show. It displays the user's profile from the cached
 * user data, the viewer count and show length passed as intent extras, and the points and fans
 * gained during the show. The gains are the cached totals minus the start-of-show snapshots in the
 * extras, and they are recomputed when a NotifyUserData event arrives after the user query sent at
 * creation. A background task posts a BitmapData holder over EventBus, and a main-thread handler
 * puts its bitmap on the background image. afterOnCreate relies on onFindView and onGetIntent
 * having already filled the views and the extra fields.
 */
package com.bratetix.commonapp.module.room.anchor.finish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FinishShowActivity extends BaseRouterActivity {

    private TextView tv_backhome;
    private ImageView iv_bg;
    private TextView tv_fans;
    private TextView tv_point;
    private TextView tv_point_align;
    private ExecutorService mExecutorService;
    /**
     * Holder created on the worker thread and posted back over EventBus; onDestroy recycles its
     * bitmap and clears the reference.
     */
    private BitmapData bitmapData;

    private String mViewerCount;
    private String mPoint;
    private String mFansCount;
    private TextView tv_viewercount;
    private TextView tv_name;
    private GenderView iv_gender;
    private LevelView levelView;
    private LevelView levelViewAnchor;
    private AvatarView avatarView;
    private UserCache mUserInfo;
    private TextView tv_timelong;
    private String mTimeLong;

    /**
     * A given intent keeps its extras and only gets this class as its target; a null one becomes a
     * bare intent, so every extra then reads as null.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, FinishShowActivity.class);
        } else {
            intent.setClass(context, FinishShowActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        mUserInfo = UserCache.getInstance().getCache();
        loadBitmap();
        showBaseInfo();
        showInfo();
        getUserInfo();// 查询下用户信息，更新最新的积分
    }

    private void getUserInfo() {
        UserOperator.postUserQuery();
    }

    private void loadBitmap() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        // Runs off the main thread; its result reaches the UI only through the EventBus post.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {

                if (bitmapData == null) {
                    bitmapData = new BitmapData();
                }
                Bitmap myBitmap = bitmapData.bitmap;
                if (myBitmap == null || myBitmap.isRecycled()) {
                    bitmapData.bitmap = myBitmap;
                }
                // Delivered to onLoadBitmap on the main thread, which ignores a null or recycled
                // bitmap.
                EventBus.getDefault().post(bitmapData);
            }


        });

    }

    private void showBaseInfo() {
        avatarView.setAvatarUrl(ApiUrls.avatarUrl(mUserInfo.userid, mUserInfo.update_avatar_time));
        avatarView.setGuiZuLevel(mUserInfo.guizhu);
        avatarView.setVipInfo(mUserInfo.vip_util,mUserInfo.viplevel);

        tv_name.setText(mUserInfo.nickname);
        iv_gender.setGender(mUserInfo.gender);
        levelView.setLevel(mUserInfo.rank_id);
        // The anchor level view may be absent from the layout, in which case findViewById returned
        // null and it is skipped.
        if (levelViewAnchor != null) {
            levelViewAnchor.setLevel(mUserInfo.anchor_rank_id);
        }

        tv_viewercount.setText(mViewerCount);
        tv_timelong.setText(mTimeLong);
    }

    /**
     * Each value is parsed with Long.valueOf, and a null or non-numeric string throws and leaves
     * that value at 0. Example: snapshot "1200" and cached "1500" show 300 points. A cached total
     * below the snapshot is clamped to 0, and a missing snapshot shows the whole current total.
     */
    private void showInfo() {
        long startpoint = 0;
        try {
            startpoint = Long.valueOf(mPoint);
        } catch (Exception e) {
        }
        long newpoint = 0;
        try {
            newpoint = Long.valueOf(mUserInfo.totalpoint);
        } catch (Exception e) {
        }
        long point = newpoint - startpoint;
        long startfans = 0;
        try {
            startfans = Long.valueOf(mFansCount);
        } catch (Exception e) {
        }
        long newfans = 0;
        try {
            newfans = Long.valueOf(mUserInfo.fans_num);
        } catch (Exception e) {
        }
        long fans = newfans - startfans;
        if (point < 0) {
            point = 0;
        }
        if (fans < 0) {
            fans = 0;
        }
        tv_fans.setText(String.valueOf(fans));
        tv_point.setText(String.valueOf(point));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Registering before super.onCreate puts the subscription in place before anything posted
        // during the base class's creation steps; a plain post made before registration would
        // never reach this activity.
        EventBus.getDefault().register(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mExecutorService != null) {
            // shutdown refuses new tasks, and shutdownNow then interrupts any task still running.
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        if (bitmapData != null) {
            Bitmap myBitmap = bitmapData.bitmap;
            // The bitmap is recycled only while it is still live; the holder reference is cleared
            // afterwards.
            if (myBitmap != null && !myBitmap.isRecycled()) {
                myBitmap.recycle();
            }
            bitmapData = null;
        }
        // Unregistering here means no further events reach the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_anchor_finish);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        tv_backhome = (TextView) findViewById(R.id.tv_backhome);
        tv_fans = (TextView) findViewById(R.id.tv_fans);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_point_align = (TextView) findViewById(R.id.tv_point_align);
        tv_viewercount = (TextView) findViewById(R.id.tv_viewercount);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_gender = (GenderView) findViewById(R.id.iv_gender);
        levelView = (LevelView) findViewById(R.id.levelView);
        levelViewAnchor = (LevelView) findViewById(R.id.levelViewAnchor);
        avatarView = (AvatarView) findViewById(R.id.avatarView);
        tv_timelong = (TextView) findViewById(R.id.tv_timelong);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // All four extras are strings; showInfo parses the point and fan snapshots, while the
        // viewer count and show length are displayed as given.
        mViewerCount = intent.getStringExtra("VIEWERCOUNT");
        mPoint = intent.getStringExtra("POINT");
        mFansCount = intent.getStringExtra("FANSCOUNT");
        mTimeLong = intent.getStringExtra("KAIBO_TIMELONG");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        TxtCache txtCache = TxtCache.getCache(getApplication());
        // The label is built from a string resource filled with the configured point name from
        // TxtCache.
        tv_point_align.setText(String.format(getResources().getString(R.string.room_finish_newpoingtxt), txtCache.point_name));

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tv_backhome.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The back-home button only closes this screen.
        if (id == R.id.tv_backhome) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }
        Bitmap bitmap1 = data.bitmap;
        if (bitmap1 != null && !bitmap1.isRecycled()) {
            iv_bg.setImageBitmap(bitmap1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChange(NotifyUserData userData) {
        // Replaces the whole cache reference but recomputes only the gains; the name, level and
        // avatar keep the values shown at creation.
        mUserInfo = userData.userCache;
        showInfo();
    }

}
