/*
 * Slides a gift banner in from the left, fills it with the sender, recipient, gift image or flash,
 * a pulsing count and an optional reward display, and slides it out after three seconds without
 * updates. show() calls setSgginfo() and animates in; each setSgginfo() restarts an idle timer
 * whose background watcher posts HideGiftData, which onCallHideGift() turns into hide() on the
 * main thread. Large rewards start a frame loop on the same executor that posts BitmapData every
 * frameInterval ms to refresh the reward image, and they play an asset sound. register() must
 * precede use so these EventBus handlers receive events, and release() shuts down the executor,
 * flash, sound and bitmap.
 */
package com.bratetix.commonapp.widget.view.showinggift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.live.entity.SGGInfo;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.flashsupport.FlashView;
import lib.shapeview.magictextview.MagicTextView;
import lib.util.DateUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 礼物滚动出现
 */
public class ShowingGiftView extends LinearLayout implements Animator.AnimatorListener {

    /**
     * Milliseconds for both the slide-in in show() and the slide-out in hide().
     */
    private int animDuration = 200;
    private TextView nameView, contentView;
    private ImageView giftImage;
    private FlashView flashView;
    private SpannableString spannableText;
    private int usernameColor;
    private AvatarView avatarView;
    private MagicTextView countView;
    private AnimatorSet scaleAnimator;

    /**
     * Cleared by show() and hide(), so the static-image-or-flash choice is made once per showing
     * while repeat records only refresh text, count and reward.
     */
    private boolean infoInitialized = false;//SGGInfo是否已经初始化过

    /**
     * Direction of the latest slide; onAnimationStart and onAnimationEnd read it to tell a
     * slide-in from a slide-out.
     */
    private boolean showing = true;
    /**
     * One reused event object; viewId is overwritten before each post so receivers can tell which
     * banner finished hiding.
     */
    private GiftHideData hideEvent = new GiftHideData();


    private RelativeLayout rewardLayout;
    private ImageView beiImage, geImage, shiImage, baiImage, qianImage, wanImage, shiwanImage, baiwanImage, rewardImage;
    /**
     * Ordered from the millions place down to the units place, so a multiple with len digits fills
     * indices NUM_COUNT-len through NUM_COUNT-1.
     */
    private ImageView[] numberImages;
    private TextView rewardText;

    private long lastRewardTime;//上一次出现奖励的时间

    private Bitmap giftBitmap;

    /**
     * Created lazily and shared by the hide watcher and the reward frame loop.
     */
    private ExecutorService executor;
    private long frameInterval = 100L;
    private boolean loopRunning = false;
    private boolean keepLooping = false;
    /**
     * Incremented for each started loop; a worker compares its own copy so an older loop exits and
     * cannot clear loopRunning for a newer one.
     */
    private volatile int loopGeneration = 0;

    private MediaPlayer mediaPlayer;

    public ShowingGiftView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Applies one gift record; it is called first by show() and may be called again for repeat
     * gifts, which re-pulses the count and extends the hide timer. A null record only makes the
     * banner invisible.
     */
    public void setSgginfo(SGGInfo info) {
        if (info == null) {
            setVisibility(INVISIBLE);
            return;
        }
        // Flash content itself is not loaded here; playFlash() does that, this branch only picks
        // which of the two views is shown.
        if (!infoInitialized) {
            boolean isflash = info.isflash();
            infoInitialized = true;
            if (!isflash) {
                giftImage.setVisibility(VISIBLE);
                flashView.setVisibility(GONE);
                String giftUrl = ApiUrls.giftUrl(info.getGiftimg());
                ImageLoader.loadImage(getContext(), giftImage, giftUrl);
            } else {
                giftImage.setVisibility(View.GONE);
                flashView.setVisibility(VISIBLE);
            }
        }
        if (info.isHideUser()) {
            avatarView.setVisibility(GONE);
        } else {
            avatarView.setAvatarUrl(ApiUrls.avatarUrl(info.getFromid(), info.getUpdate_avatar_time()));
            avatarView.setGuiZuLevel("0");
            avatarView.setLevels("0", "0");
            avatarView.setVisibility(VISIBLE);
        }
        // attach wins over giftcount when non-empty; a parse failure leaves 0, which is then shown
        // as 1. Example: attach "" and giftcount "5" shows 5, giftcount "x" shows 1.
        long giftCount = 0;
        try {
            if (TextUtils.isEmpty(info.getAttach())) {
                giftCount = Long.valueOf(info.getGiftcount());
            } else {
                giftCount = Long.valueOf(info.getAttach());
            }
        } catch (Exception e) {
        }
        giftCount = giftCount == 0 ? 1 : giftCount;
        countView.setText(String.valueOf(giftCount));

        String rewardMs = info.getReward_multiple();
        // An empty or "0" multiple means no reward. Below 300 only the text line is shown, so
        // "150" gives the text and "300" gives the digit images, loop and sound.
        if(!TextUtils.isEmpty(rewardMs)&&!"0".equals(rewardMs)){
            lastRewardTime = info.getTime();
            boolean smallReward = Long.parseLong(rewardMs)<300;
            if(smallReward){
                stopLoop();
                rewardText.setVisibility(View.VISIBLE);
                rewardLayout.setVisibility(View.INVISIBLE);
                String showText = String.format(getContext().getResources().getString(R.string.win_prize),rewardMs);
                rewardText.setText(showText);
            }else{
                //大奖效果
                playMusic();
                rewardText.setVisibility(View.INVISIBLE);
                rewardLayout.setVisibility(View.VISIBLE);
                int len = rewardMs.length();
                // Example: "1200" has len 4, so indices 0 to 2 are hidden and indices 3 to 6 show
                // 1, 2, 0, 0. More than seven digits shows seven nines instead.
                if(len<=NUM_COUNT){
                    for(int i=0;i<NUM_COUNT-len;i++){//先隐藏先前的显示
                        numberImages[i].setVisibility(GONE);
                    }
                    for(int i=NUM_COUNT-len;i<NUM_COUNT;i++){
                        numberImages[i].setVisibility(VISIBLE);
                        setDigitImage(numberImages[i], Integer.parseInt(""+rewardMs.charAt(i-(NUM_COUNT-len))));
                    }
                }else{
                    for(int i=0;i<NUM_COUNT;i++){
                        numberImages[i].setVisibility(VISIBLE);
                        numberImages[i].setImageResource(R.drawable.number9);
                    }
                }
                // Has no effect if a loop is already running, so repeated big rewards keep one
                // loop.
                startBitmapLoop();
            }
        }else{
            // A non-reward record clears the reward display only when its time is more than 2000
            // past the last reward; hide() resets lastRewardTime to 0, so after a hide the first
            // non-reward record clears it.
            if(info.getTime() - lastRewardTime>2000){//2秒时间隔离奖励
                stopLoop();
                rewardLayout.setVisibility(View.INVISIBLE);
                rewardText.setVisibility(View.INVISIBLE);
            }
        }


        String str = getResources().getString(R.string.Record_txt_13);
        spannableText = new SpannableString(str + info.getToname());
        // Colors only the recipient name, which starts where the prefix string ends.
        spannableText.setSpan(new ForegroundColorSpan(usernameColor), str.length(), str.length() + info.getToname().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        contentView.setText(spannableText);

        if (info.isHideUser()) {
            nameView.setText(getResources().getString(R.string.Record_txt_14));
        } else {
            nameView.setText(info.getFromname());
        }
        // Built once; the count scales 1, 0.5, 1.4, 1 over 250 ms on both axes, and cancelling
        // first makes a rapid repeat restart the pulse from the beginning.
        if (scaleAnimator == null) {
            scaleAnimator = new AnimatorSet();
            ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(countView, "scaleX", new float[]{1, 0.5f, 1.4f, 1f}).setDuration(250);
            ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(countView, "scaleY", new float[]{1, 0.5f, 1.4f, 1f}).setDuration(250);
            scaleAnimator.playTogether(scaleAnimatorX, scaleAnimatorY);
        }
        scaleAnimator.cancel();
        setVisibility(VISIBLE);
        scaleAnimator.start();

        scheduleHide();
    }

    private long lastUpdateTime;
    private boolean hideScheduled = false;

    /**
     * Every call refreshes lastUpdateTime, but only a call made while no watcher is pending
     * submits one. The watcher polls every 250 ms and, after 3000 ms without an update, clears
     * hideScheduled and posts hideGiftEvent carrying this view's id.
     */
    private void scheduleHide() {
        // Updating the time and testing the flag under the same lock the watcher uses means an
        // update either extends a live watcher or, if that watcher has already given up, starts a
        // new one.
        synchronized (this) {
            lastUpdateTime = DateUtil.getCurrentMS();
            if (hideScheduled) {
                return;
            }
            hideScheduled = true;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                while (true) {
                    synchronized (ShowingGiftView.this) {
                        if (isTimedOut()) {
                            hideScheduled = false;
                            break;
                        }
                    }
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                    }
                }
                // Posted from the worker thread; onCallHideGift runs in MAIN mode so hide()
                // animates on the UI thread.
                hideGiftEvent.viewId = getId();
                EventBus.getDefault().post(hideGiftEvent);
            }
        });
    }

    /**
     * True once more than 3000 ms have passed since the last scheduleHide() call.
     */
    private boolean isTimedOut() {
        return DateUtil.getCurrentMS() - lastUpdateTime > 3000;
    }

    private void initViews() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.layout_room_showinggift_view, null),
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        nameView = (TextView) findViewById(R.id.tv_name);
        contentView = (TextView) findViewById(R.id.tv_content);
        giftImage = (ImageView) findViewById(R.id.iv_showing_gift);
        flashView = (FlashView) findViewById(R.id.iv_showing_flash);
        avatarView = (AvatarView) findViewById(R.id.avatarView);
        countView = (MagicTextView) findViewById(R.id.tv_count);

        rewardLayout = (RelativeLayout)findViewById(R.id.rewardRL);
        beiImage = (ImageView)findViewById(R.id.iv_bei);
        geImage = (ImageView)findViewById(R.id.iv_ge);
        shiImage = (ImageView)findViewById(R.id.iv_shi);
        baiImage = (ImageView)findViewById(R.id.iv_bai);
        qianImage = (ImageView)findViewById(R.id.iv_qian);
        wanImage = (ImageView)findViewById(R.id.iv_wan);
        shiwanImage = (ImageView)findViewById(R.id.iv_shiwan);
        baiwanImage = (ImageView)findViewById(R.id.iv_baiwan);
        rewardImage = (ImageView)findViewById(R.id.iv_reward);
        rewardText = (TextView)findViewById(R.id.tv_reward);
        // Only the seven place-value images go in the array; beiImage stays out because it always
        // shows the same picture.
        numberImages = new ImageView[]{baiwanImage,shiwanImage,wanImage,qianImage,baiImage,shiImage,geImage};


        usernameColor = getContext().getResources().getColor(R.color.room_showing_gift_username);
        beiImage.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.bei));
    }

    /**
     * Needed before any timer expires: without it onCallHideGift never runs and the banner does
     * not hide by itself, and reward frames never reach rewardImage.
     */
    public void register() {
        EventBus.getDefault().register(this);
    }

    /**
     * Also releases the reward sound, so playFlash(), which calls this first, stops any reward
     * music still playing.
     */
    public void releaseFlash() {
        flashView.stop();
        flashView.clearBitmap();

        releaseMusic();
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The sender and gift ids are copied into the shared bitmapEvent before the record is applied.
     * The view is moved one width to the left and animated back to 0.
     */
    public void show(SGGInfo info) {
        infoInitialized = false;
        bitmapEvent.userid = info.getFromid();
        bitmapEvent.giftid = info.getGiftid();
        setSgginfo(info);
        setTranslationX(-getWidth());
        showing = true;
        animate().translationX(0)
                .setListener(this)
                .setDuration(animDuration)
                .start();
    }

    /**
     * Resetting lastRewardTime and infoInitialized makes the next show() start with fresh reward
     * timing and a fresh image-or-flash choice; the frame loop is stopped before the slide-out.
     */
    public void hide() {
        lastRewardTime = 0;
        infoInitialized = false;
        flashView.stop();
        showing = false;
        stopLoop();
        animate().translationX(-getWidth())
                .setListener(this)
                .setDuration(animDuration)
                .start();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (showing) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Runs only after a slide-out; the banner becomes invisible and then hideEvent announces
        // this view id as free.
        if (!showing) {
            setVisibility(INVISIBLE);
            hideEvent.viewId = getId();
            EventBus.getDefault().post(hideEvent);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Clearing keepLooping ends the frame loop at its next check, and shutdownNow() interrupts
     * workers that are sleeping.
     */
    public void release() {
        keepLooping = false;
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
        }
        releaseFlash();
        releaseBitmap();
    }

    public ShowingGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ShowingGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * realwidth arrives as a source width and is replaced by the scale flashView width divided by
     * it; a 300 px view and a 600 px source give 0.5. Content is read from the room directory
     * joined with the gift id.
     */
    public void playFlash(String giftid, float realwidth) {
        releaseFlash();
        realwidth = flashView.getWidth() / realwidth;
        flashView.reload(giftid, StoragePaths.roomDir + giftid, realwidth);
        flashView.play(0);
    }

    @SuppressLint("NewApi")
    public ShowingGiftView(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    //数字图片
    private void setDigitImage(ImageView imageView,int num){
        switch (num){
            case 0:
                imageView.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.number0));
                break;
            case 1:
                imageView.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.number1));
                break;
            case 2:
                imageView.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.number2));
                break;
            case 3:
                imageView.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.number3));
                break;
            case 4:
                imageView.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.number4));
                break;
            case 5:
                imageView.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.number5));
                break;
            case 6:
                imageView.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.number6));
                break;
            case 7:
                imageView.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.number7));
                break;
            case 8:
                imageView.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.number8));
                break;
            case 9:
                imageView.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.number9));
                break;
        }
    }

    /**
     * Shared payload for the frame loop; show() fills its ids and the loop sets its bitmap before
     * each post.
     */
    private BitmapData bitmapEvent = new BitmapData();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBitMapLoad(BitmapData event){
        if(giftBitmap!=null&&!giftBitmap.isRecycled()){
            rewardImage.setImageBitmap(giftBitmap);
            Log.d("ShowingGiftView", "setImageBitmap: ");
        }

    }

    private HideGiftData hideGiftEvent = new HideGiftData();
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallHideGift(HideGiftData event){
        // Runs on the main thread because hide() starts a view animation. A gift that came after
        // the watcher posted this has started a new watcher, so the view stays.
        if (event.viewId ==getId() && isTimedOut()){//已空闲
            hide();
        }
    }

    private int usingCount = 0;
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRewardBMUsing(RewardBmUsingData event){
        if(event.add){
            usingCount++;
        }else{
            if(usingCount>0){
                usingCount--;
            }
        }
    }




    private static final int FRAME_COUNT = 14;
    private static final int NUM_COUNT = 7;

    /**
     * Guarded by loopRunning so only one loop per view runs. Each iteration posts bitmapEvent,
     * advances imgIndex through 0 to FRAME_COUNT-1, and sleeps the rest of frameInterval; if
     * posting took 30 ms the sleep is 70 ms, and if it took over 100 ms there is no sleep.
     */
    private void startBitmapLoop(){
        if(loopRunning){
            return;
        }
        loopRunning = true;
        keepLooping = true;
        final int generation = ++loopGeneration;
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        EventBus.getDefault().post(new RewardBmUsingData(true));
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                int imgIndex = 0;
                while (keepLooping && generation == loopGeneration) {
                    long beginTime = DateUtil.getCurrentMS();
                    bitmapEvent.bitmap = giftBitmap;
                    EventBus.getDefault().post(bitmapEvent);
                    Log.d("ShowingGiftView", "run: "+imgIndex);
                    imgIndex++;
                    imgIndex = imgIndex%FRAME_COUNT;
                    long endTime = DateUtil.getCurrentMS();
                    long timeDiv = (frameInterval - (endTime - beginTime));
                    if (timeDiv > 0) {
                        try {
                            Thread.sleep(timeDiv);
                        } catch (InterruptedException e) {
                        }
                    }
                }
                // Only the newest loop may mark the view idle; an older loop that exits after a
                // restart leaves the flag alone.
                if (generation == loopGeneration) {
                    loopRunning = false;
                }
            }
        });
    }

    /**
     * keepLooping is cleared even when no loop is marked running, and the false usage event is
     * posted only for a running loop so it balances exactly one earlier true.
     */
    private void stopLoop(){
        keepLooping = false;
        if(!loopRunning){
            return;
        }
        loopRunning = false;
        EventBus.getDefault().post(new RewardBmUsingData(false));
    }

    /**
     * A player that is still playing is discarded and a new one made by the recursive call, then
     * the sound is loaded from assets and played on the music stream. An IOException leaves the
     * banner silent without failing the update.
     */
    private void playMusic(){
        if(mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
        }else{
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                playMusic();
            }
        }
        try {
            mediaPlayer.reset();
            AssetFileDescriptor afm = getContext().getAssets().openFd("music/lucky_niubi.mp3");
            mediaPlayer.setDataSource(afm.getFileDescriptor(), afm.getStartOffset(), afm.getLength());
            afm.close();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1f,1f);
            mediaPlayer.start();
        } catch (IOException e) {
        }
    }

    /**
     * The field is nulled in finally so a failing stop() or release() still lets playMusic() build
     * a fresh player next time.
     */
    private void releaseMusic(){
        if(mediaPlayer!=null){
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            }catch (Exception e){
            }finally {
                mediaPlayer = null;
            }
        }
    }

    private void releaseBitmap(){
        // The image view is cleared before recycling so it does not keep drawing a recycled
        // bitmap.
        rewardImage.setImageBitmap(null);
        for(int i=0;i<FRAME_COUNT;i++){
            if(giftBitmap!=null){
                if(!giftBitmap.isRecycled()){
                    giftBitmap.recycle();
                }
                giftBitmap = null;
            }
        }
    }
}
