/*
 * Shows the cached user's level card: it fills MyLevelView with that user and plays a one-second
 * slide-and-fade entrance, with the card sized to 90% of the screen width. Scrolling inside the
 * card reports two alpha values that are applied to the two level panels. Badge bitmaps are
 * decoded on a cached thread pool and delivered to the main thread as a BitmapData event, which
 * onLoadBitmap shows unless recycled. bitmapData is shared between worker threads and the main
 * thread; loadBitmap and onDestroy lock the activity so a bitmap decoded after teardown is
 * recycled instead of stored. The help icon opens a web page through the page registry.
 */
package com.bratetix.commonapp.module.personalfunc.level;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.level.UserLevel;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.rank.LevelRankView;
import com.bratetix.commonapp.widget.view.user.level.MyLevelView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.BitmapUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLevelActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private ImageView iv_large;
    private TextView tv_level;
    private TextView tv_levelname;
    private TextView tv_exp;
    /**
     * Created lazily by either loader and shut down in onDestroy.
     */
    private ExecutorService mExecutorService;
    /**
     * Holds the decoded bitmaps; written from worker threads and cleared in onDestroy, so
     * loadBitmap and onDestroy access it while holding the activity's lock.
     */
    private BitmapData bitmapData;
    private ProgressBar progress;
    private String mTitle;
    private TextView tv_title;
    private ImageView iv_help;
    private ImageView iv_level_detail;
    private XfermodeImageView iv_avatar;
    private TextView tv_exp_need;
    private TextView tv_nickname;
    private UserCache mUserInfo;
    private MyLevelView myLevelView;
    private RelativeLayout cardbottomRL;
    private LevelRankView rankLevelView;
    private LevelRankView anchorLevelView;
    private AnimatorSet animatorSet;
    /**
     * Starting vertical offset of the entrance animation, 40% of the card height; it must be
     * computed in onInitViews before showAnimateNew runs, or the card starts at offset 0.
     */
    private float cardFromY;
    private ScrollView level1_SL;
    private LinearLayout level2_LL;
    private ObjectAnimator animator1;
    private ObjectAnimator animator2;

    /**
     * Reuses the caller's intent when given, keeping its extras such as TITLE and only retargeting
     * it at this activity; with null a bare intent is made.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, MyLevelActivity.class);
        } else {
            intent.setClass(context, MyLevelActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Decodes the badge resource off the main thread at most once per BitmapData and posts the
     * holder to onLoadBitmap.
     */
    private void loadBitmap() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                // The holder is fetched under the activity's lock, the same one onDestroy takes,
                // so both sides agree on which instance is current.
                synchronized (MyLevelActivity.this) {
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                }
                Bitmap bm = data.bitmap;
                if (bm == null || bm.isRecycled()) {
                    // Decoding runs outside the lock so onDestroy is not held up by it.
                    bm = BitmapUtil.resToBitmap(getResources(), R.drawable.badge);
                    synchronized (MyLevelActivity.this) {
                        // If onDestroy cleared or replaced the holder during decoding, the new
                        // bitmap has no owner, so it is recycled and nothing is posted.
                        if (bitmapData != data) {
                            if (bm != null) {
                                bm.recycle();
                            }
                            return;
                        }
                        data.bitmap = bm;
                    }
                }
                // A still-valid bitmap from an earlier run skips decoding; the holder is posted
                // either way.
                EventBus.getDefault().post(data);
            }
        });
    }

    /**
     * Posts the shared holder so onLoadBitmap can show any level-detail bitmap it already holds.
     */
    private void loadLevelDetailBitmap() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                if (bitmapData == null) {
                    bitmapData = new BitmapData();
                }
                Bitmap bm = bitmapData.leveldetailBM;
                if (bm == null || bm.isRecycled()) {
                    bitmapData.leveldetailBM = bm;
                }
                EventBus.getDefault().post(bitmapData);
            }
        });
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // mUserInfo must be set before showInfoNew, which hands it to the card.
        mUserInfo = UserCache.getInstance().getCache();
        showInfoNew();

        if (iv_level_detail != null) {
            loadLevelDetailBitmap();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Back finishes; the help icon opens the help page in the registered web activity, passing
        // URL and TITLE extras.
        if (i != R.id.iv_back) {
            if (i == R.id.iv_help) {
                Intent intent = new Intent();
                intent.putExtra("URL", ApiUrls.apiBaseUrl + "iumobile_beibei/apis/help_page.php?type=new&id=11");
                intent.putExtra("TITLE", getResources().getString(R.string.Level_helpactivity_title));
                PageRegistry.getActivity("WEBACTIVITY").start(MyLevelActivity.this, intent);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the subscriber is in place before the base class
        // runs its creation steps.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            // shutdownNow after shutdown also interrupts a running decode and drops queued tasks.
            mExecutorService.shutdownNow();
        }
        // Recycles both bitmaps under the lock loadBitmap uses, then nulls the holder, which makes
        // a still-running loadBitmap task recycle its own result.
        synchronized (this) {
            if (bitmapData != null) {
                Bitmap b1 = bitmapData.bitmap;
                if (b1 != null && !b1.isRecycled()) {
                    b1.recycle();
                }
                Bitmap b2 = bitmapData.leveldetailBM;
                if (b2 != null && !b2.isRecycled()) {
                    b2.recycle();
                }
                bitmapData = null;
            }
        }
        // Cancelling keeps the entrance animation from updating the card after destruction.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (animator1 != null) {
            animator1.cancel();
        }
        if (animator2 != null) {
            animator2.cancel();
        }


        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        iv_large = findViewById(R.id.iv_large);
        tv_level = findViewById(R.id.tv_level);
        tv_levelname = findViewById(R.id.tv_levelname);
        tv_exp = findViewById(R.id.tv_exp);
        progress = findViewById(R.id.progress);
        tv_title = findViewById(R.id.tv_title);
        iv_help = findViewById(R.id.iv_help);
        iv_avatar = findViewById(R.id.iv_avatar);
        tv_exp_need = findViewById(R.id.tv_exp_need);
        tv_nickname = findViewById(R.id.tv_nickname);
        myLevelView = findViewById(R.id.myLevelView);
        cardbottomRL = findViewById(R.id.cardbottomRL);
        level1_SL = findViewById(R.id.level1_SL);
        level2_LL = findViewById(R.id.level2_LL);

    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mTitle = intent.getStringExtra("TITLE");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        if (!StringUtil.isEmptyOrNull(mTitle)) {
            tv_title.setText(mTitle);
        }

        ViewGroup.LayoutParams layoutParams = myLevelView.getLayoutParams();
        // Example: on a 1080 px wide screen the card is 972 px wide and 972 / 1.724 = 563 px high,
        // so cardFromY is 225.2 px.
        layoutParams.width = (int) (DisplayUtil.getDisplayMetrics(this).widthPixels * 0.9f);
        layoutParams.height = (int) (layoutParams.width / 1.724f);
        cardFromY = layoutParams.height * 0.4f;
        myLevelView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams cardbottomRLLayoutParams = (RelativeLayout.LayoutParams) cardbottomRL.getLayoutParams();
        // The bottom block gets a negative top margin of a quarter of the card height (140 px for
        // a 563 px card), so it overlaps the card's lower quarter, and the card's indicator is
        // offset by the same amount.
        int y = (int) (layoutParams.height * 0.25f);
        cardbottomRLLayoutParams.topMargin = -y;
        myLevelView.setIndicatorMargin(y);
        cardbottomRL.setLayoutParams(cardbottomRLLayoutParams);

    }

    /**
     * Shows the level name and progress within the current level: experience is measured from the
     * level's min, so exp 1500 in a level spanning 1000 to 3000 shows 500/2000. With no rank id
     * default text is shown; with no LevelCache entry nothing changes. exp, min and max must be
     * numeric strings or parseLong throws.
     */
    private void showInfo() {
        if (StringUtil.isEmptyOrNull(mUserInfo.rank_id)) {
            tv_level.setText("LV 1");
            tv_levelname.setText("1级");
            progress.setMax(100);
            progress.setProgress(0);
            tv_exp.setText("0/0");
        } else {
            UserLevel userLevel = LevelCache.getInstance().getLevel(mUserInfo.rank_id);
            if (userLevel != null) {
                tv_levelname.setText(userLevel.name);
                tv_level.setText("LV " + userLevel.level);

                long currentExp = Long.parseLong(mUserInfo.exp);
                long minExp = Long.parseLong(userLevel.min);
                long nextExp = Long.parseLong(userLevel.max);

                currentExp = currentExp - minExp;
                nextExp = nextExp - minExp;

                tv_exp.setText(currentExp + "/" + nextExp);
                //进度条最大值是 int ，需要处理
                while (nextExp > Integer.MAX_VALUE || currentExp > Integer.MAX_VALUE) {
                    // Both values are divided by 10 together until each fits, keeping their ratio
                    // close: a max of 30,000,000,000 becomes 3,000,000,000 and then 300,000,000.
                    nextExp = nextExp / 10;
                    currentExp = currentExp / 10;
                }
                progress.setMax((int) nextExp);
                progress.setProgress((int) currentExp);
            }
        }
    }


    // avatar, nickname and total experience
    private void showInfoDouHuo() {
        ImageLoader.loadAvatar(this, iv_avatar, ApiUrls.avatarUrl(mUserInfo.userid, mUserInfo.update_avatar_time));
        if (tv_nickname != null) {
            tv_nickname.setText(mUserInfo.nickname);
        }
        if (StringUtil.isEmptyOrNull(mUserInfo.rank_id)) {
            tv_exp.setText("0/0");
        } else {
            UserLevel userLevel = LevelCache.getInstance().getLevel(mUserInfo.rank_id);
            if (userLevel != null) {
                // Unlike showInfo, experience here is total, not relative to the level's min: exp
                // 1500 with max 3000 shows 1500/3000 and the bar fills to half.
                long currentExp = Long.parseLong(mUserInfo.exp);
                long nextExp = Long.parseLong(userLevel.max);
                tv_exp.setText(currentExp + "/" + nextExp);
                //进度条最大值是 int ，需要处理
                while (nextExp > Integer.MAX_VALUE || currentExp > Integer.MAX_VALUE) {
                    nextExp = nextExp / 10;
                    currentExp = currentExp / 10;
                }
                progress.setMax((int) nextExp);
                progress.setProgress((int) currentExp);
            }
        }
    }

    // user rank level and anchor rank level
    private void showBiYinLevelInfo() {
        // Both views receive the same user and differ only in which rank id they show.
        rankLevelView.showLevel(mUserInfo, mUserInfo.rank_id);
        anchorLevelView.showLevel(mUserInfo, mUserInfo.anchor_rank_id);
    }

    /**
     * Slides the card up from cardFromY to its layout position while fading it from half to full
     * opacity, both over 1000 ms; the animators are kept in fields so onDestroy can cancel them.
     */
    private void showAnimateNew() {
        animatorSet = new AnimatorSet();
        animator1 = ObjectAnimator.ofFloat(myLevelView, "translationY", cardFromY, 0f);
        animator1.setDuration(1000);
        animator2 = ObjectAnimator.ofFloat(myLevelView, "alpha", 0.5f, 1f);
        animator2.setDuration(1000);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
    }

    private void showInfoNew() {
        myLevelView.setLevelInfo(mUserInfo);
        showAnimateNew();

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mylevel);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        if (iv_help != null) {
            iv_help.setOnClickListener(this);
        }

        if (myLevelView != null) {
            myLevelView.setListener(new MyLevelView.LevelScrollListener() {

                @Override
                public void onAlphaChanged(float alpha1, float alpha2) {
                    // The alpha values from the card's scroll are applied unchanged to the two
                    // panels.
                    level1_SL.setAlpha(alpha1);
                    level2_LL.setAlpha(alpha2);
                }
            });
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }
        if (iv_large != null) {
            Bitmap b1 = data.bitmap;
            if (b1 != null && !b1.isRecycled()) {
                iv_large.setImageBitmap(b1);
            }
        }
        if (iv_level_detail != null) {
            Bitmap bm = data.leveldetailBM;
            if (bm != null && !bm.isRecycled()) {
                iv_level_detail.setImageBitmap(bm);
            }
        }

    }

}
