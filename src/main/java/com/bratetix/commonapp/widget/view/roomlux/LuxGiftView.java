/*
 * Downloads, queues and plays full-screen gift animations inside a RelativeLayout, with an
 * optional sound for each gift. A play request resolves an id against the gift cache or the horse
 * cache on a background executor, downloads and unzips the gift's archive into
 * StoragePaths.roomDir when its config.ini version differs, and then builds a LuxGift from that
 * config. enqueueGift appends the gift to giftQueue and starts it when nothing is playing. Each
 * animation's end callback or error path submits advanceQueue or cycleNextGift, which drop the
 * finished head and play the next one. Path gifts post PathImageDrawData events that the main
 * thread turns into image views, so init must register the bus before they can play, and
 * releaseAll should end use.
 */
package com.bratetix.commonapp.widget.view.roomlux;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Process;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.cache.zuojia.ZuoJiaCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.zuojia.HorseGroup;
import com.bratetix.commonapp.pojo.zuojia.HorseItem;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.roomlux.path.ImagePathFix;
import com.bratetix.commonapp.widget.view.roomlux.path.PathImageDrawData;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.live.entity.SGGInfo;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.flashsupport.DisplayObject;
import lib.flashsupport.FlashGLView;
import lib.flashsupport.callback.AnimCallBack;
import lib.flashsupport.drawer.FlashSpriteSheetDrawer;
import lib.flashsupport.drawer.PlistSpriteSheetDrawer;
import lib.flashsupport.entity.PlistFrameInfo;
import lib.flashsupport.parser.PListArray;
import lib.flashsupport.parser.PListDict;
import lib.flashsupport.parser.PListParser;
import lib.flashsupport.spritesheet.FlashSpriteSheet;
import lib.okhttp.simple.ProgressCallback;
import lib.util.DataTransUtil;
import lib.util.DisplayUtil;
import lib.util.FileUtil;
import lib.util.ListUtil;
import lib.util.MediaPlayerUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LuxGiftView extends RelativeLayout {
    /**
     * Read by every constructor before initViews. It starts false and the shown code never assigns
     * it, so views are inflated during construction.
     */
    private boolean skipInit = false;

    /**
     * Loaded from the lgv_sound_enabled XML attribute. It decides in playGift whether a gift's mp3
     * is played; mp3Enabled decides earlier whether a gift gets an mp3 path at all.
     */
    private boolean soundEnabled = true;
    /**
     * Set to true in enqueueGift, under queueLock, when a gift starts. It is cleared when the
     * queue runs dry, when gifts are disabled, when the executor is gone, or when a queue step
     * throws. While it is true, newly enqueued gifts only wait in the queue.
     */
    private boolean playing = false;
    /**
     * When false, prepareGift drops gifts that are not forced, and playGift empties the queue
     * instead of playing.
     */
    private boolean giftEnabled = true;
    /**
     * 播放当前礼物的mp3
     */
    private boolean mp3Enabled = true;
    /**
     * Index 0 is the gift now playing (currentGift), and the rest wait in order. After clearQueue
     * a new head waits for the playing gift to end.
     */
    private ArrayList<LuxGift> giftQueue;
    /**
     * Loaded lazily from GiftCache by preloadGifts or the first lookup, and then searched from
     * executor threads.
     */
    private ArrayList<Gift> giftList;
    /**
     * Loaded lazily from ZuoJiaCache. It is searched only for ids that giftList does not contain.
     */
    private ArrayList<HorseGroup> horseGroups;
    /**
     * A cached thread pool created by loadGiftAsync. It also runs advanceQueue and cycleNextGift;
     * when it is null, those two end playback instead of advancing.
     */
    private ExecutorService executor;

    /**
     * Ids whose download or unzip is in progress, guarded by pendingLock. A second load of the
     * same id waits here, so two threads do not write the same zip and folders at once.
     */
    private ArrayList<String> pendingGiftIds;
    private final Object pendingLock = new Object();
    private final Object queueLock = new Object();
    /**
     * Written by playGift on an executor thread and compared by identity in the queue steps on
     * another thread; volatile makes the latest value visible to them.
     */
    private volatile LuxGift currentGift;

    /**
     * Removes the images that onDrawPathImage added. It touches the view tree, so it runs on the
     * main thread: from the MAIN subscriber, or from releaseAll.
     */
    private void clearPathImages() {
        if (!ListUtil.isEmptyOrNull(pathImageViews)) {
            for (ImageView imageView : pathImageViews) {
                removeView(imageView);
            }
            pathImageViews.clear();
        }
    }

    /**
     * This takes effect only for gifts prepared afterwards, because prepareGift reads the flag
     * when it builds each LuxGift.
     */
    public void setMp3Enabled(boolean mp3Enabled) {
        this.mp3Enabled = mp3Enabled;
    }

    /**
     * Without an AttributeSet no attributes are read, so soundEnabled keeps its default of true.
     */
    public LuxGiftView(Context context) {
        super(context);
        if (skipInit) {
            return;
        }
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LuxGiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);


        if (skipInit) {
            return;
        }
        initViews();
    }

    public LuxGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);

        if (skipInit) {
            return;
        }
        initViews();
    }

    public LuxGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);

        if (skipInit) {
            return;
        }
        initViews();
    }

    /**
     * Reads the view's styled attributes with the given defaults, and recycles the TypedArray so
     * it can be reused once the value is copied out.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LuxGiftView, defStyleAttr, defStyleRes);

        // Sound is on when the attribute is absent.
        soundEnabled = a.getBoolean(R.styleable.LuxGiftView_lgv_sound_enabled, true);

        a.recycle();
    }

    public void setGiftEnabled(boolean giftEnabled) {
        this.giftEnabled = giftEnabled;
    }

    public boolean getGiftEnabled() {
        return giftEnabled;
    }

    public boolean getMp3Enabled() {
        return mp3Enabled;
    }

    public boolean isPlaying() {
        return playing;
    }

    // viewstrap部分   ---------开始------------
    private View inflatedView;
    private FlashGLView flashView;
    private SVGAImageView svgaView;

    public void clearQueue() {
        // This only drops queued entries; the running animation continues. When it ends,
        // advanceQueue plays a gift queued since then, or finds the queue empty and clears playing.
        synchronized (queueLock) {
            if (giftQueue != null) {
                giftQueue.clear();
            }
        }


    }

    /**
     * Inflates on demand for the play methods that found no views. An exception is swallowed and
     * leaves inflatedView null.
     */
    private void ensureViews() {
        if (inflatedView == null) {
            try {
                initViews();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inflates without attaching and then adds the layout root as a child, so the flash and SVGA
     * views live inside this layout. pauseAnimation and the play methods test inflatedView to tell
     * whether this has run.
     */
    private void initViews() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_flashview, this, false);
        this.inflatedView = inflate;
        flashView = inflate.findViewById(R.id.flashview);


        svgaView = inflate.findViewById(R.id.svgaview);

        addView(inflatedView);
    }
// viewstrap部分   ---------结束------------

    //SVGA部分开始------------------------------
    private SVGAParser svgaParser;
    /**
     * Created once and shared by every SVGA gift. It reads svgaLoops, which playSvgaGift sets just
     * before decoding.
     */
    private SVGAParser.ParseCompletion parseCompletion;
    private int svgaLoops;
    private SVGAVideoEntity svgaVideoEntity;
    private SVGACallback svgaCallback;

    /**
     * On success the decoded entity is kept for a later release, the view gets the shared finish
     * callback and loop count, and the last frame is cleared when playback stops. A decode error
     * goes through cycleNextGift, which removes the failed head.
     */
    private SVGAParser.ParseCompletion getParseCompletion() {
        if (parseCompletion == null) {
            parseCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    svgaVideoEntity = videoItem;
                    svgaView.setVideoItem(videoItem);
                    SVGACallback callback = getSvgaCallback();
                    svgaView.setCallback(callback);
                    svgaView.setLoops(svgaLoops);//循环次数
                    svgaView.setClearsAfterStop(true);
                    svgaView.startAnimation();
                }

                @Override
                public void onError() {
                    Log.d("LuxGiftView", "onError");
                    cycleNextGift();
                }
            };
        }
        return parseCompletion;
    }

    /**
     * Warms the disk cache for every known gift and horse id by submitting a load with play set to
     * false. The pending-id check still serializes these loads against real plays of the same id.
     */
    public void preloadGifts() {
        if (giftList == null) {
            giftList = GiftCache.getGiftCache(App.getInstance());
        }

        // Each id is only downloaded and unpacked, the same way a real play fetches it; nothing is
        // queued or played.
        for (Gift gift : giftList) {
            if (gift != null) {
                loadGiftAsync(gift.id, null, false, null, false);
            }

        }

        if (horseGroups == null) {
            horseGroups = ZuoJiaCache.getCache(App.getInstance());
        }

        // Horse items are fetched the same way, so their archives are already on disk when one is
        // played.
        for (HorseGroup horseGrop : horseGroups) {

            if (horseGrop != null && horseGrop.horses != null) {
                for (HorseItem item : horseGrop.horses) {
                    if (item != null) {
                        loadGiftAsync(item.id, null, false, null, false);

                    }
                }
            }
        }
    }

    /**
     * Shared by all SVGA gifts. When an animation finishes, its entity is released before the
     * queue moves on, so its resources are freed before the next gift is decoded.
     */
    private SVGACallback getSvgaCallback() {
        if (svgaCallback == null) {
            svgaCallback = new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onFinished() {
                    if (svgaVideoEntity != null) {
                        svgaVideoEntity.release();
                    }
                    advanceQueue();
                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int i, double v) {

                }
            };
        }
        return svgaCallback;
    }
    //SVGA部分结束------------------------------

    //PATH 部分开始---------------------------------
    private ArrayList<ImageView> pathImageViews;
    /**
     * One object is reused for every event posted by playPathGift.
     */
    private PathImageDrawData pathDrawData;

    /**
     * EventBus delivers this on the main thread. Each point adds a 60dp square image centred on
     * it; at a density of 2 that is 120px, so a point at (300,500) gets translations of (240,440).
     * The clear event removes them all and advances the queue, which is how a path gift ends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawPathImage(PathImageDrawData data) {
        if (data.clear) {
            clearPathImages();
            advanceQueue();
        } else {
            if (pathImageViews == null) {
                pathImageViews = new ArrayList<>();
            }
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int width = DisplayUtil.dip2px(60, getContext());
            int height = width;
            LayoutParams layoutParams = new LayoutParams(width, height);
            view.setTranslationX(data.nowpath.x - width / 2);
            view.setTranslationY(data.nowpath.y - height / 2);
            addView(view, layoutParams);
            ImageLoader.loadImage(getContext(), view, ApiUrls.imageUrl(data.giftimg));


            pathImageViews.add(view);
        }
    }


    /**
     * EventBus refuses a second registration of the same subscriber; init checks isRegistered
     * before calling this.
     */
    public void registerBus() {
        EventBus.getDefault().register(this);
    }

    //PATH 部分结束

    //基础 部分开始-------------------------------------
    public void pauseAnimation() {
        if (inflatedView == null) {
            return;
        }
        flashView.onPause();
    }

    public void resumeAnimation() {
        if (inflatedView == null) {
            return;
        }
        flashView.onResume();
    }

    /**
     * Nulling the executor makes a later advanceQueue or cycleNextGift just clear playing. A later
     * load creates a new pool. The shared media player is stopped along with the queue, images and
     * SVGA view.
     */
    public void releaseAll() {
        EventBus.getDefault().unregister(this);
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
        }
        executor=null;
        clearQueue();
        clearPathImages();
        if (svgaView != null) {
            svgaView.stopAnimation(true);
        }
        if (svgaVideoEntity != null) {
            svgaVideoEntity.release();
        }
        MediaPlayerUtil.getInstance().stop();
    }

    //基础部分结束-------------------------------------

    private void playPlistGift(String plist, int repeat) {
        // Each image entry names a png next to the plist, and each of its subimages becomes one
        // frame. The source size left in width and height comes from the last frame parsed, and it
        // sizes the drawer.
        ArrayList<PlistFrameInfo> infos = new ArrayList<>();

        File plistFile = new File(plist);
        File searchDir = plistFile.getParentFile();
        float width = 100;
        float height = 100;
        float offset = 0;
        InputStream stream;
        // An unreadable file counts as a failed gift, so the queue moves on through cycleNextGift.
        try {
            stream = new FileInputStream(plist);
        } catch (IOException e) {
            Log.d("LuxGiftView", e.toString());
            cycleNextGift();
            return;
        }
        // The inner try handles malformed plist data and always closes the stream; the outer try
        // catches an IOException thrown by close.
        try {
            try {
                PListDict pListDict = (PListDict) PListParser.parse(stream);
                PListArray images = pListDict.getPListArray("images");

                for (int i = 0, n = images.size(); i < n; i++) {
                    PListDict imageDict = images.getPListDict(i);
                    String href = searchDir.getAbsolutePath() + "/" + imageDict.getString("path");

                    PListArray subimagesArray = imageDict.getPListArray("subimages");
                    for (int j = 0, l = subimagesArray.size(); j < l; j++) {
                        PListDict frameDict = subimagesArray.getPListDict(j);
                        String rect = frameDict.getString("textureRect");
                        String offsetStr = frameDict.getString("spriteOffset");
                        String sourceSize = frameDict.getString("spriteSourceSize");
                        sourceSize = sourceSize.replace("{", "");
                        sourceSize = sourceSize.replace("}", "");
                        String[] split = sourceSize.split(",");
                        width = Float.valueOf(split[0]);
                        height = Float.valueOf(split[1]);

                        PlistFrameInfo frameInfo = new PlistFrameInfo();
                        // Braces are stripped, so "{{10,20},{30,40}}" becomes x=10, y=20, w=30,
                        // h=40. A rotated frame swaps these to w=40, h=30.
                        rect = rect.replace("{", "");
                        rect = rect.replace("}", "");
                        split = rect.split(",");
                        frameInfo.x = Float.valueOf(split[0]);
                        frameInfo.y = Float.valueOf(split[1]);
                        offsetStr = offsetStr.replace("{", "");
                        offsetStr = offsetStr.replace("}", "");
                        String[] offsetSplit = offsetStr.split(",");

                        frameInfo.rotated = frameDict.getBool("textureRotated");

                        if (frameInfo.rotated) {
                            //旋转的
                            frameInfo.width = Float.valueOf(split[3]);
                            frameInfo.height = Float.valueOf(split[2]);
                        } else {
                            frameInfo.width = Float.valueOf(split[2]);
                            frameInfo.height = Float.valueOf(split[3]);
                        }
                        frameInfo.name = frameDict.getString("name");
                        frameInfo.offx = Float.valueOf(offsetSplit[0]);
                        // Flips the offset to a bottom-up y. With a source height of 80, a frame
                        // height of 40 and a spriteOffset y of 7, offy = 80-40-7 = 33.
                        frameInfo.offy = height - frameInfo.height - Float.valueOf(offsetSplit[1]);
                        frameInfo.transx = 0f;
                        frameInfo.png = href;
                        infos.add(frameInfo);
                        // offset keeps the largest height minus offset y over all frames, 80-7 =
                        // 73 in that example, and it is handed to the drawer.
                        float off = height - Float.valueOf(offsetSplit[1]);
                        if (off > offset) {
                            offset = off;
                        }
                    }
                }
                // The frames are put in PlistFrameInfo's own order before drawing.
                Collections.sort(infos);
            } catch (Exception e) {
                Log.d("LuxGiftView", e.toString());
                cycleNextGift();
                return;
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            Log.d("LuxGiftView", e.toString());
            cycleNextGift();
            return;
        }

        DisplayObject displayObject = new DisplayObject();
        // The frames play repeat times without looping. At the end, the object is taken off the
        // flash view and the next gift starts.
        displayObject.with(new PlistSpriteSheetDrawer(offset, width, height, PlistSpriteSheetDrawer.CANVAS_GRAVITY_CENTER, infos).spriteAnimationEndCallBack(new AnimCallBack() {
            @Override
            public void call() {
                flashView.removeChild(displayObject);
                advanceQueue();
            }
        }).spriteLoopNum(repeat).spriteLoop(false)).tween().end(); //播放动画
        flashView.addChild(displayObject);
    }

    /**
     * The path to the .flajson file is parsed into a sprite sheet. A parse failure skips to the
     * next gift, and the end callback advances the queue the same way the plist player does.
     */
    private void playFlashGift(String flajson, int repeat, float scale) {
        DisplayObject displayObject = new DisplayObject();
        FlashSpriteSheet spriteSheet = new FlashSpriteSheet();
        try {
            spriteSheet.parseJson(flajson);
        } catch (Exception e) {
            Log.d("LuxGiftView", e.toString());
            cycleNextGift();
            return;
        }
        displayObject.with(new FlashSpriteSheetDrawer(spriteSheet, scale).spriteAnimationEndCallBack(new AnimCallBack() {
            @Override
            public void call() {
                flashView.removeChild(displayObject);
                advanceQueue();
            }
        }).spriteLoopNum(repeat).spriteLoop(false)).tween().end(); //播放动画

        flashView.addChild(displayObject);
    }

    /**
     * svgaLoops must be set before decoding because the shared completion reads it. The gift id is
     * the parser's cache key, and the final true lets the parser close the stream.
     */
    private void playSvgaGift(String giftid, String svga, int repeat) {
        svgaLoops = repeat;
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }
        try {
            svgaParser.decodeFromInputStream(DataTransUtil.File2Input(svga), giftid, getParseCompletion(), true);
        } catch (FileNotFoundException e) {
            Log.d("LuxGiftView", e.toString());
            cycleNextGift();
        }
    }

    /**
     * This runs on an executor thread, because every caller of playGift is one, so its sleeps do
     * not block the UI. Points are posted 100ms apart and a clear follows 3s after the last one:
     * ten points take about 1s plus 3s.
     */
    private void playPathGift(ArrayList<ImagePathFix> imgspath, String giftimg) {
        if (pathDrawData == null) {
            pathDrawData = new PathImageDrawData();
        }
        pathDrawData.giftimg = giftimg;
        pathDrawData.imgspath = imgspath;
        int size = imgspath.size();
        for (int i = 0; i < size; i++) {
            ImagePathFix p = imgspath.get(i);
            pathDrawData.clear = false;
            pathDrawData.nowpath = p;
            EventBus.getDefault().post(pathDrawData);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            if (i == (size - 1)) {//最后1个的时候
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
                pathDrawData.clear = true;
                EventBus.getDefault().post(pathDrawData);
            }
        }

    }

    /**
     * currentGift is set first so that the queue step can recognize this gift as the finished
     * head. The first non-empty source wins, in this order: flash, plist, SVGA, path.
     */
    private void playGift(LuxGift gift) {
        currentGift = gift;
        if (!giftEnabled) {
            clearQueue();
            playing = false;
            return;
        }
        if (!StringUtil.isEmptyOrNull(gift.flajson)) {
            Log.d("LuxGiftView", "play start: " + gift.giftid + " flash");
            // The sheet is scaled to the view width: a 1080px view and a size_x of 540 give 2.
            float scale = getWidth() / gift.scale;
            playFlashGift(gift.flajson, gift.repeat, scale);
        } else if (!StringUtil.isEmptyOrNull(gift.plist)) {
            Log.d("LuxGiftView", "play start: " + gift.giftid + " plist");
            playPlistGift(gift.plist, gift.repeat);
        } else if (!StringUtil.isEmptyOrNull(gift.svga)) {
            Log.d("LuxGiftView", "play start: " + gift.giftid + " svga");
            playSvgaGift(gift.giftid, gift.svga, gift.repeat);
        } else if (!ListUtil.isEmptyOrNull(gift.imgspath)) {
            Log.d("LuxGiftView", "play start: " + gift.giftid + " path");
            playPathGift(gift.imgspath, gift.giftimg);
        }

        // The sound starts together with the animation, only if the file exists on disk. 0.2f is
        // passed to the shared player, and playback errors are ignored.
        if (soundEnabled && !StringUtil.isEmptyOrNull(gift.mp3)) {
            File mp3File = new File(gift.mp3);
            if (mp3File.exists()) {
                try {
                    MediaPlayerUtil.getInstance().play(mp3File.getAbsolutePath(), 0.2f);
                } catch (Exception e) {
                }
            }
        }
    }

    // 播放失败时移除当前礼物，继续播放队首
    private void cycleNextGift() {
        if (executor == null) {
            playing = false;
            return;
        }
        // This is the same queue step as advanceQueue, reached from the decode and parse error
        // paths. If clearQueue already dropped the failed gift, the new head is played without
        // removing anything.
        executor.submit(new Runnable() {
            @Override
            public void run() {
               
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    // The head of the queue is the gift that just failed; it is dropped and the
                    // new head is played.
                    LuxGift gift = null;
                    synchronized (queueLock) {
                        if (giftQueue != null && giftQueue.size() > 0) {
                            LuxGift first = giftQueue.get(0);
                            if (first == currentGift) {
                                giftQueue.remove(0);
                            }

                            if (giftQueue.size() >= 1) {
                                gift = giftQueue.get(0);
                            } else {
                                playing = false;
                            }
                        } else {
                            playing = false;
                        }
                    }
                    if (gift != null) {
                        playGift(gift);
                    }
                } catch (Exception e) {
                    playing = false;
                }
            }
        });

    }

    /**
     * Runs when an animation ends. Index 0 is dropped when it is the gift that just finished, and
     * the next head is played. An empty queue, or a null executor after releaseAll, ends playback
     * by clearing playing.
     */
    private void advanceQueue() {
        if (executor == null) {
            playing = false;
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    LuxGift gift = null;
                    synchronized (queueLock) {
                        if (giftQueue != null && giftQueue.size() > 0) {
                            // The identity check matters after clearQueue. A gift enqueued since
                            // then sits at index 0 but is not currentGift, so it is played rather
                            // than removed.
                            if (giftQueue.get(0) == currentGift) {
                                giftQueue.remove(0);
                            }

                            if (giftQueue.size() >= 1) {
                                gift = giftQueue.get(0);
                            } else {
                                playing = false;
                            }
                        } else {
                            playing = false;
                        }
                    }
                    if (gift != null) {
                        playGift(gift);
                    }
                } catch (Exception e) {
                    playing = false;
                }
            }
        });

    }

    /**
     * Before inflation, the request is re-posted to the view's message queue, which inflates the
     * views and then retries. A gift played by id is neither forced nor a path gift.
     */
    public void playGiftById(String giftId) {
        if (inflatedView == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    ensureViews();
                    playGiftById(giftId);
                }
            });
            return;
        }

        loadGiftAsync(giftId, null, false, null, true);
    }

    /**
     * Gifts for which isShaiZiGift is true are forced: they jump the queue and ignore giftEnabled,
     * and no path is passed. Other gifts pass info.imgspath, which turns them into path gifts when
     * it is present.
     */
    public void playGiftInfo(SGGInfo info) {
        if (inflatedView == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    ensureViews();
                    playGiftInfo(info);
                }
            });
            return;
        }
        if (info.isShaiZiGift()) {
            loadGiftAsync(info.getGiftid(), null, true, null, true);
        } else {
            loadGiftAsync(info.getGiftid(), null, false, info.imgspath, true);
        }
    }


    /**
     * force is passed through as given. When true, the gift is placed right after the playing one
     * and is prepared even when gifts are disabled.
     */
    public void playGiftByIdFlag(String giftId, boolean force) {
        if (inflatedView == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    ensureViews();
                    playGiftByIdFlag(giftId, force);
                }
            });
            return;
        }
        loadGiftAsync(giftId, null, force, null, true);
    }

    /**
     * Starts taking path-gift draw events; pair it with releaseAll.
     */
    public void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            registerBus();
        }
    }

    /**
     * An explicit uptime skips the cache lookup: the id is used as the folder name, the newer zip
     * password applies, and the gift is forced.
     */
    public void playGiftWithUptime(String giftId, String uptime) {
        if (inflatedView == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    ensureViews();
                    playGiftWithUptime(giftId, uptime);
                }
            });
            return;
        }
        loadGiftAsync(giftId, uptime, true, null, true);
    }

    /**
     * A pool is created on first use, and again after releaseAll has nulled it. All loading runs
     * at background thread priority.
     */
    private void loadGiftAsync(final String giftid, String uptime, boolean force, ArrayList<ArrayList<Float>> imgspath, boolean play) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                loadGiftResources(giftid, uptime, force, imgspath, play);
            }
        });
    }

    /**
     * Runs on an executor thread in these steps: wait for other loads of the same id, look up the
     * uptime and file name, check the folder name, download and unzip when the version differs,
     * then hand over to prepareGift when play is true.
     */
    private void loadGiftResources(final String giftid, String uptimepara, boolean force, ArrayList<ArrayList<Float>> imgspath, boolean play) {
        String uptime = "";
        String fileName = giftid;
        String icon = "";
        ArrayList<ImagePathFix> pathList = null;
        synchronized (pendingLock) {
            if (pendingGiftIds == null) {
                pendingGiftIds = new ArrayList<>();
            }
            // Nothing in this code notifies pendingLock, so a waiting load wakes on the 1s timeout
            // and checks again until the id is free.
            while (pendingGiftIds.size() > 0) {
                if (pendingGiftIds.contains(giftid)) {
                    try {
                        pendingLock.wait(1000);
                    } catch (InterruptedException e) {
                    }
                } else {
                    break;
                }
            }
            pendingGiftIds.add(giftid);
        }
        try {
            boolean newPwd = false;
            boolean finish = false;
            // Gifts are searched first, then horse items. A path gift keeps the raw id as
            // fileName, and newpwd "1" selects the newer zip password.
            if (StringUtil.isEmptyOrNull(uptimepara)) {
                if (giftList == null) {
                    giftList = GiftCache.getGiftCache(App.getInstance());
                }
                for (Gift g : giftList) {
                    try {
                        if (giftid.equals(g.id)) {
                            uptime = g.uptime;
                            newPwd = "1".equals(g.newpwd);
                            finish = true;
                            if (ListUtil.isEmptyOrNull(imgspath)) {
                                fileName = g.getFileName();
                            }
                            icon = g.icon;
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
                if (!finish) {
                    if (horseGroups == null) {
                        horseGroups = ZuoJiaCache.getCache(App.getInstance());
                    }
                    for (HorseGroup horseGrop : horseGroups) {
                        for (HorseItem item : horseGrop.horses) {
                            try {
                                if (giftid.equals(item.id)) {
                                    uptime = item.uptime;
                                    newPwd = "1".equals(item.newpwd);
                                    finish = true;
                                    if (ListUtil.isEmptyOrNull(imgspath)) {
                                        fileName = item.getFileName();
                                    }
                                    icon = item.images;
                                    break;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } else {
                uptime = uptimepara;
                fileName = giftid;
                newPwd = true;
                finish = true;
            }
            // An id found in neither cache is released and dropped, and nothing plays.
            if (!finish) {
                synchronized (pendingLock) {
                    pendingGiftIds.remove(giftid);
                }
                return;
            }
            // The name must resolve inside both the room and temp folders; a name such as "../x"
            // fails and nothing is loaded.
            if (!isInsideDir(StoragePaths.roomDir, fileName)
                    || !isInsideDir(StoragePaths.roomTempDir, fileName)) {
                Log.d("LuxGiftView", "invalid gift name");
                synchronized (pendingLock) {
                    pendingGiftIds.remove(giftid);
                }
                return;
            }
            // The archive is fetched only when config.ini is missing or unreadable, or when its
            // version differs from uptime. A version of "12" with an uptime of "12" skips the
            // download.
            if (ListUtil.isEmptyOrNull(imgspath)) {
                int n = 3;
                File file = new File(StoragePaths.roomDir + fileName + "/config.ini");
                boolean needDownLoad = true;
                if (file.exists()) {
                    String jsonStr = null;
                    try {
                        jsonStr = new String(DataTransUtil.File2byte(file.getAbsolutePath()), StandardCharsets.UTF_8);
                        JSONObject object = new JSONObject(jsonStr);
                        String version = object.optString("version");
                        needDownLoad = !version.equals(uptime);
                    } catch (Exception e) {
                        needDownLoad = true;
                    }
                }
                if (needDownLoad) {
                    // The uptime is added as a query string, so a changed uptime requests a
                    // different URL.
                    String giftUrl = ApiUrls.giftUrl(fileName + ".zip?" + uptime);
                    File zipFile = new File(StoragePaths.roomTempDir + fileName + ".zip");
                    boolean getSucess = false;
                    // Up to three download attempts; the loop stops at the first success.
                    for (int i = 0; i < n; i++) {
                        if (!getSucess) {
                            getSucess = HttpHelper.getInstance(App.getInstance()).download(giftUrl, zipFile.getAbsolutePath(), new ProgressCallback());
                        }
                        if (getSucess) {
                            break;
                        }
                        Log.d("LuxGiftView", "load zip fail");
                    }
                    if (getSucess) {
                        getSucess = false;
                        // Up to three unzip attempts into the temp folder. After a success, the
                        // folder found by FileUtil.findFinalDirIn is copied into roomDir and the
                        // temp folder is deleted; when none is found, the temp files stay.
                        for (int i = 0; i < n; i++) {
                            if (!getSucess) {
                                if (newPwd) {
                                    getSucess = FileUtil.unZipFile(zipFile, StoragePaths.roomTempDir + fileName, "<zip-password-new>");
                                } else {
                                    getSucess = FileUtil.unZipFile(zipFile, StoragePaths.roomTempDir + fileName, "<zip-password>");
                                }
                            }
                            if (getSucess) {
                                File tempDir = new File(StoragePaths.roomTempDir + fileName);
                                File goodDir = FileUtil.findFinalDirIn(tempDir, fileName);
                                if (goodDir != null) {
                                    FileUtil.copyDir(goodDir.getAbsolutePath(), StoragePaths.roomDir + fileName);
                                    FileUtil.deleteFile(tempDir);
                                }
                                break;
                            }
                            Log.d("LuxGiftView", "unzip fail");
                        }
                    }
                }

            } else {
                // Path points are fractions of the view size: [0.5, 0.25] on a 1080x1920 view
                // becomes (540, 480).
                pathList = new ArrayList<>();
                int w = getWidth();
                int h = getHeight();
                for (ArrayList<Float> arr : imgspath) {
                    ImagePathFix point = new ImagePathFix();
                    float cx = arr.get(0);
                    float cy = arr.get(1);
                    point.x = cx * w;
                    point.y = cy * h;
                    pathList.add(point);
                }
            }


        } catch (Exception e) {
            Log.d("LuxGiftView", e.toString());
        }


        // For a play, prepareGift runs even after a failed or skipped download. It relies on
        // whatever config.ini already exists. A preload stops here.
        synchronized (pendingLock) {
            pendingGiftIds.remove(giftid);
        }
        if (play) {
            prepareGift(fileName, icon, force, pathList);
        }
    }

    /**
     * Both paths are canonicalized and the target must lie strictly below the base. With a base of
     * /data/room/, "a" gives /data/room/a and passes, "../room2/a" gives /data/room2/a and fails,
     * and "." resolves to the base itself and fails.
     */
    private static boolean isInsideDir(String baseDir, String name) {
        if (StringUtil.isEmptyOrNull(name)) {
            return false;
        }
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(baseDir + name).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Gifts that LuxGift.isReady rejects are dropped. A forced gift goes to index 1, right behind
     * the playing head: [A,B,C] plus a forced D becomes [A,D,B,C]. In an empty queue it becomes
     * the head.
     */
    private void enqueueGift(LuxGift gift, boolean force) {
        if (!gift.isReady()) {
            return;
        }

        boolean start = false;
        synchronized (queueLock) {
            if (giftQueue == null) {
                giftQueue = new ArrayList<>();
            }
            if (force) {
                if (giftQueue.size() > 0) {
                    giftQueue.add(1, gift);
                } else {
                    giftQueue.add(gift);
                }
            } else {
                giftQueue.add(gift);
            }
            // playing is tested and set inside the lock, so only one thread starts a gift.
            // playGift itself runs outside the lock.
            if (!playing) {
                playing = true;
                start = true;
            }
        }
        if (start) {
            playGift(gift);
        }
    }

    /**
     * giftid here is the folder name chosen by loadGiftResources. Up to three tries, 250ms apart,
     * wait for config.ini to appear and parse; after three failures nothing is queued.
     */
    private void prepareGift(String giftid, String giftimg, boolean force, ArrayList<ImagePathFix> imgspath) {
        if (!giftEnabled && !force) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            File file;
            LuxGift gift = null;
            if (gift == null) {
                //如果有图片路径集合 说明有些礼物没有plist和flajson 或者svga文件夹，直接根据路径生成礼物
                if (!ListUtil.isEmptyOrNull(imgspath)) {
                    gift = new LuxGift();
                    gift.giftid = giftid;
                    gift.imgspath = imgspath;
                    gift.giftimg = giftimg;
                    enqueueGift(gift, force);
                    break;
                }
                //如果没有图片路径集合,说明是有plist 或者svga 或者是flajson文件夹
                file = new File(StoragePaths.roomDir + giftid + "/config.ini");
                if (!file.exists()) {
                    Log.d("LuxGiftView", "config not exists");
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }

                gift = new LuxGift();
                try {
                    String jsonStr = new String(DataTransUtil.File2byte(file.getAbsolutePath()), StandardCharsets.UTF_8);
                    JSONObject object = new JSONObject(jsonStr);
                    // Without a mode, a config lacking size_x is read as plist and one with size_x
                    // as flash. For example, {"mode":"fla","size_x":540,"repeat":2} gives
                    // id/id.flajson with repeat 2 and scale 540.
                    String mode = object.optString("mode");
                    int repeat = 1;
                    // A missing "repeat" keeps the default of 1.
                    repeat = object.optInt("repeat", repeat);
                    gift.giftid = giftid;
                    if (StringUtil.isEmptyOrNull(mode)) {//没有mode时根据size_x判断用plist还是flash
                        String scale_str = object.optString("size_x");
                        if (StringUtil.isEmptyOrNull(scale_str)) {//有些没有size_x字段，所以用plist

                            gift.plist = StoragePaths.roomDir + giftid + "/" + giftid + ".plist";
                            gift.repeat = repeat;

                        } else {//有size_x的是flash，需要缩放
                            // A non-numeric size_x throws here, and the attempt is retried after
                            // the sleep.
                            int scale = Integer.valueOf(scale_str);

                            gift.flajson = StoragePaths.roomDir + giftid + "/" + giftid + ".flajson";
                            gift.repeat = repeat;
                            gift.scale = scale;
                        }
                    } else {
                        //有mode
                        if ("plist".equals(mode)) {
                            gift.plist = StoragePaths.roomDir + giftid + "/" + giftid + ".plist";
                            gift.repeat = repeat;
                        } else if ("fla".equals(mode)) {
                            int scale = object.optInt("size_x");
                            gift.flajson = StoragePaths.roomDir + giftid + "/" + giftid + ".flajson";
                            gift.repeat = repeat;
                            gift.scale = scale;

                        } else if ("svga".equals(mode)) {
                            gift.svga = StoragePaths.roomDir + giftid + "/" + giftid + ".svga";
                            gift.repeat = repeat;
                        }
                    }
                    // The path is set without checking the file; playGift plays it only when it
                    // exists and soundEnabled is on.
                    if (mp3Enabled) {
                        gift.mp3 = StoragePaths.roomDir + giftid + "/" + giftid + ".mp3";
                    }
                } catch (Exception e) {
                    Log.d("LuxGiftView", e.toString());
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException ex) {
                    }
                    continue;
                }
            }

            // Reached only after config.ini was parsed. A mode other than plist, fla or svga
            // leaves the gift without an animation source, and isReady decides whether it is
            // queued.
            enqueueGift(gift, force);
            break;
        }
    }


}
