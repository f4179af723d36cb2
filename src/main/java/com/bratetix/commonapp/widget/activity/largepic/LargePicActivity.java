/*
 * Shows a swipeable banner of full-size pictures passed in the launching Intent. The user can save
 * the current picture. When a positive review count is supplied, the picture is instead hidden
 * behind a press-and-hold overlay that allows one timed viewing. afterOnCreate relies on mImages
 * built in onGetIntent and on the views found in onFindView. Holding the overlay starts a
 * scheduled ticker that raises currentTime on a worker thread and posts a marker event, and a
 * main-thread subscriber redraws the countdown ring from it. The screen closes when the finger
 * lifts or after about five seconds, whichever comes first.
 */
package com.bratetix.commonapp.widget.activity.largepic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.message.chat.PicReviewCountItem;
import com.bratetix.commonapp.module.message.chat.ScreenShotRegistEvent;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.adapter.base.BaseListFragmentAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lib.okhttp.simple.ProgressCallback;
import lib.progressbar.circleprogressbar.CircleProgressBar;
import lib.util.DateUtil;
import lib.util.FileUtil;
import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LargePicActivity extends BaseRouterActivity {

    private RelativeLayout backRL;
    private RelativeLayout downloadRL;
    private ConvenientBanner cb_photo;

    private PicItem mPhoto;
    /**
     * Pages shown by the banner. onGetIntent fills this from the LIST extra, or from the single
     * PICPATH item, with null entries removed.
     */
    private ArrayList<PicItem> mImages;
    private int currentPosition;

    private RelativeLayout rl_review_once;//点击查看
    private boolean isScreenShot = false;//是否截屏
    /**
     * Only the first ACTION_DOWN starts the timer, so startTimeTask runs at most once per
     * activity. stopTimeTask shuts the executor down but never recreates it.
     */
    private boolean isFirstTouchDown = true;//是否第一次触摸查看

    private CircleProgressBar cpb_count_time;
    private CountDownTimer countDownTimer;

    private PicReviewCountItem reviewCountItem;
    /**
     * Copied from reviewCountItem. It stays 0 when that extra is absent, which leaves the overlay
     * hidden and the download button shown.
     */
    private int reviewcount;

    /**
     * With a 250 ms step the ticker needs 21 ticks to push currentTime past 5000 (21 × 250 =
     * 5250). The first tick fires at once, so the 21st arrives about 5000 ms after the press.
     */
    private int maxTime = 5000;//ms，最大查看时长
    /**
     * Written by the ticker on the executor thread and read on the main thread, hence volatile.
     */
    private volatile int currentTime = 0;
    private int stepTime = 250;//ms，每步时间
    private ScheduledExecutorService mExecutorService;

    /**
     * A single empty instance posted on every tick; the subscriber reads currentTime rather than
     * anything in the event.
     */
    private ProgressData progressData = new ProgressData();


    /**
     * A positive count means the picture is view-limited, so the press overlay covers it and
     * saving is hidden (INVISIBLE keeps the button's layout space). Zero or less shows the
     * download button instead.
     */
    private void checkLayoutShow(int count) {
        if (count > 0) {
            rl_review_once.setVisibility(View.VISIBLE);
            downloadRL.setVisibility(View.INVISIBLE);
        } else {
            rl_review_once.setVisibility(View.GONE);
            downloadRL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy; onProgressChange receives ticks only while
        // registered.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backRL = (RelativeLayout) findViewById(R.id.backRL);
        downloadRL = (RelativeLayout) findViewById(R.id.downloadRL);
        cb_photo = (ConvenientBanner) findViewById(R.id.cb_photo);
        rl_review_once = (RelativeLayout) findViewById(R.id.rl_review_once);
        cpb_count_time = (CircleProgressBar) findViewById(R.id.cpb_count_time);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backRL.setOnClickListener(this);
        downloadRL.setOnClickListener(this);

        rl_review_once.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getAction keeps the pointer-index bits, so a second finger's down or up never
                // matches the cases below.
                int pointNum = event.getAction();
                switch (pointNum) {
                    case MotionEvent.ACTION_DOWN: {
                        // Runs once: it hides the overlay and the back button, shows the countdown
                        // ring, starts timing and tells the chat screen which item is being
                        // viewed.
                        if (isFirstTouchDown) {
                            isFirstTouchDown = false;
                            rl_review_once.setVisibility(View.GONE);
                            backRL.setVisibility(View.GONE);
                            cpb_count_time.setVisibility(View.VISIBLE);
                            startTimeTask();

                            //通知聊天窗口该条目已开始查看
                            ScreenShotRegistEvent event1 = new ScreenShotRegistEvent();
                            // The overlay is only visible when reviewcount > 0, and onGetIntent
                            // sets reviewcount only from a non-null reviewCountItem.
                            event1.itemPosition = reviewCountItem.itemPosition;
                            EventBus.getDefault().post(event1);
                        }

                        break;
                    }
                    // Lifting or cancelling the touch ends the viewing at once, even before the
                    // five seconds are up, and closes the screen.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        cpb_count_time.setVisibility(View.GONE);
                        rl_review_once.setVisibility(View.VISIBLE);
                        stopTimeTask();
                        finish();
                        break;
                    }
                    default:
                        break;
                }

                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backRL) {
            finish();
        } else if (id == R.id.downloadRL) {
            downloadPic();
        }
    }

    private void downloadPic() {
        if (mImages == null) {
            return;
        }
        // With one image the index is 0; otherwise the banner's current page decides which image
        // is saved.
        int position = 0;
        if (mImages.size() == 1) {
            position = 0;
        } else {
            position = cb_photo.getCurrentItem();
        }
        String url = mImages.get(position).getLargeUrl();
        if (!StringUtil.isEmptyOrNull(url)) {
            // The name comes from the current time in milliseconds, so repeated saves produce
            // distinct files in the download folder of external storage.
            final String targetPath = Environment.getExternalStorageDirectory().getPath()
                    + "/download/" + DateUtil.getCurrentMS() + ".jpg";
            // URLs are fetched by HttpHelper. Anything else is treated as a local path and copied
            // on a new thread, which keeps the file I/O off the main thread.
            if (StringUtil.isURL(url)) {
                ProgressCallback callback = new ProgressCallback() {
                    @Override
                    public void onFinish(String filepath) {
                        super.onFinish(filepath);
                        showToastLong(filepath);
                    }
                };
                HttpHelper.getInstance(getApplication()).download(url, targetPath, callback);
            } else {
                //说明已经是本地图片了
                Thread fileThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The toast appears only on a successful copy; a failed copy shows
                        // nothing.
                        boolean result = FileUtil.copyFileResult(url, targetPath);
                        if (result) {
                            showToastLong(targetPath);
                        }
                    }
                });
                fileThread.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the ticker if the activity is destroyed mid-viewing, so no further ProgressData is
        // posted.
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_largepic);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        LargePicAdapter adapter = new LargePicAdapter(this, getSupportFragmentManager(), mImages);
        cb_photo.setAdapter(adapter);

        // One picture gets no dots and no looping. Several pictures get one dot each, centred at
        // the bottom, and looping.
        if (mImages.size() == 1) {
            cb_photo.setPageIndicatorVisible(false);
            cb_photo.setCanLoop(false);
        } else {
            cb_photo.setPageIndicatorVisible(true);
            cb_photo.setPageIndicator(new int[]{R.drawable.shape_indicator_no, R.drawable.shape_indicator_on},
                    mImages.size());
            cb_photo.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.BOTTOM, ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            cb_photo.setPageIndicatorBacground(R.drawable.shape_largepic_indecator_bg);
            cb_photo.setCanLoop(true);
        }

        cb_photo.setCurrentItem(currentPosition);

        // Chooses between the press-to-view overlay and the download button.
        checkLayoutShow(reviewcount);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        currentPosition = intent.getIntExtra("POSITION", 0);
        mImages = (ArrayList<PicItem>) intent.getSerializableExtra("LIST");
        mPhoto = (PicItem) intent.getSerializableExtra("PICPATH");
        reviewCountItem = (PicReviewCountItem) intent.getSerializableExtra("reviewcount");
        if (reviewCountItem != null) {
            reviewcount = reviewCountItem.reviewCount;
        }
        // Falls back to a one-element list built from the PICPATH item when LIST is missing or
        // empty.
        if (mImages == null || mImages.size() == 0) {
            if (mPhoto != null) {
                mImages = new ArrayList<>();
                mImages.add(mPhoto);
            }
        }
        // Nulls are collected first and removed afterwards because removing inside the for-each
        // would throw ConcurrentModificationException. removeAll then drops every null the list
        // holds.
        ArrayList<PicItem> checkList = new ArrayList<>();
        for (PicItem item : mImages) {
            if (item == null) {
                checkList.add(item);
            }
        }
        mImages.removeAll(checkList);
    }


    /**
     * Runs on the executor thread every stepTime ms. It cannot touch views, so it posts
     * ProgressData for the main-thread subscriber to apply.
     */
    private class ProgressTicker implements Runnable {
        @Override
        public void run() {
            currentTime += stepTime;
            EventBus.getDefault().post(progressData);
        }
    }

    /**
     * Uses up one viewing: it decrements the item's count, records isScreenShot on it and posts it
     * on the bus. Nothing happens when the item is null.
     */
    private void sendReviewCountEvent(PicReviewCountItem reviewCountItem) {
        if (reviewCountItem != null) {
            reviewCountItem.reviewCount--;
            reviewCountItem.isScreenShot = isScreenShot;
            EventBus.getDefault().post(reviewCountItem);
        }
    }

    /**
     * currentTime is reset before scheduling because the first tick runs immediately (initial
     * delay 0). Setting the ring's max to maxTime makes its progress a count of milliseconds.
     */
    private void startTimeTask() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadScheduledExecutor();
        }
        currentTime = 0;
        mExecutorService.scheduleAtFixedRate(new ProgressTicker(), 0, stepTime, TimeUnit.MILLISECONDS);
        sendReviewCountEvent(reviewCountItem);
        cpb_count_time.setProgress(0);
        cpb_count_time.setMax(maxTime);
    }

    private void stopTimeTask() {
        if (mExecutorService != null) {
            // shutdownNow cancels the periodic task so ticks stop. The executor field is left set,
            // not cleared.
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        currentTime = 0;
        cpb_count_time.setProgress(currentTime);
    }

    // 照片适配器
    private class LargePicAdapter extends BaseListFragmentAdapter<LargePicFragment, PicItem> {

        public LargePicAdapter(Context context, FragmentManager supportFragmentManager, ArrayList<PicItem> list) {
            super(context, supportFragmentManager, list);
        }

        @Override
        public LargePicFragment createFragment(int i) {
            // Each page gets a new fragment holding the item at position i.
            LargePicFragment fragment = new LargePicFragment(getItem(i));
            return fragment;
        }
    }

    /**
     * Runs on the main thread for each tick. After the 20th tick currentTime is 5000, which is not
     * above maxTime, so the ring shows full. The 21st tick makes it 5250 and the screen closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(ProgressData progressData) {
        if (currentTime > maxTime) {
            stopTimeTask();
            finish();

        } else {
            cpb_count_time.setProgress(currentTime);
        }
    }

    /**
     * Carries no data; its type alone routes tick events to onProgressChange.
     */
    private class ProgressData implements Serializable {

    }
}
