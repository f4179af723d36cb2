/*
 * Shows a horizontally paging ad banner that advances itself and routes taps to a destination
 * page. setData stores the list, builds the adapter and wires the click, page-change and touch
 * listeners onto the inner MyViewPager, then starts auto-advance. Auto-advance is a loop in which
 * scrollHandler re-sends MSG_SCROLL every 4500 ms while the list has more than one item. A
 * touch-down stops the loop and an up or cancel restarts it, and attach and detach restart and
 * stop it as well. currentIndex is shared between the page-change listener and the handler, so
 * swipes and auto-advance continue from the same page.
 */
package com.melsaria.rphy.pickme.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.pojo.adv.AdvItem;
import com.bratetix.commonbase.config.UrlBuilder;
import com.melsaria.rphy.pickme.adapter.NewBannerAdapter;

import java.util.List;

import lib.util.DisplayUtil;
import lib.util.IntentUtil;

public class BannerView extends LinearLayout {
    public static final int MSG_SCROLL = 1;
    private MyViewPager viewPager;
    private List<AdvItem> advList = null;
    private int screenWidth;// 屏幕宽
    private boolean horizontalSwipe = true;
    private float deltaX;
    private float deltaY;
    private float lastX;
    private float lastY;
    private int currentIndex = 0;
    private Context context;
    private Activity activity;


    /**
     * Only this constructor assigns activity; the other two leave it null, and both the adapter
     * and onAdvClick use it.
     */
    public BannerView(Activity activity) {
        this(activity, null);
        this.activity = activity;
    }

    /**
     * Call after construction; each call rebuilds the adapter and re-registers all listeners on
     * the same pager.
     */
    public void setData(List<AdvItem> bannerList) {
        this.advList = bannerList;
        setupViewPager();
    }

    public BannerView(Activity context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setupViewPager() {
        NewBannerAdapter fragmentPagerAdapter = new NewBannerAdapter(activity, advList);
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnSimpleClickListener(new MyViewPager.OnSimpleClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // Maps a pager position back into the list, e.g. position 7 with 3 items gives
                    // index 1; an empty list makes the modulo throw, which the catch absorbs.
                    int index = position % advList.size();
                    onAdvClick(advList.get(index), index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeping the swiped-to position here lets the next auto-advance step continue
                // from it.
                currentIndex = position;
                if (position >= advList.size()) {
                    int index = position % advList.size();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the pager's gesture detector so single taps reach
                // OnSimpleClickListener; returning false below still lets the ViewPager handle the
                // swipe itself.
                viewPager.getGestureDetector().onTouchEvent(event);

                float x = event.getRawX();
                float y = event.getRawY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Down stops auto-advance and resets the accumulators, then falls through
                        // to the move case with zero offsets; 0 equals 0, so a new touch starts
                        // out classed as horizontal and the parent is told not to intercept.
                        removeScrollMessage(MSG_SCROLL);
                        lastX = x;
                        lastY = y;
                        deltaX = deltaY = 0.0f;
                        // 继续按移动处理
                    case MotionEvent.ACTION_MOVE:
                        // 记录触摸点坐标
                        float offsetX = Math.abs(x - lastX);
                        float offsetY = Math.abs(y - lastY);
                        deltaX += offsetX;
                        deltaY += offsetY;
                        // Direction comes from accumulated distances, e.g. moves of (12,3) then
                        // (8,4) give deltaX 20 over deltaY 7, so horizontal. lastX and lastY move
                        // only in this branch, so while vertical wins, offsets are measured from
                        // the last horizontal point.
                        if (deltaX > deltaY || Math.abs(deltaX - deltaY) < 0.00001f) {
                            //deltaX大于deltaY表示是水平滑动
                            horizontalSwipe = true;
                            lastX = x;
                            lastY = y;
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            horizontalSwipe = false;
                            // Releasing the hold lets a vertically scrolling parent take over the
                            // gesture.
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancel restarts auto-advance and, if the gesture was last classed
                        // horizontal, hands interception back to the parent.
                        sendScrollMessage(MSG_SCROLL);
                        if (horizontalSwipe) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger restarts the 4500 ms countdown to the next automatic
                        // page.
                        sendScrollMessage(MSG_SCROLL);
                        break;
                }
                return false;
            }
        });
        if (advList != null && advList.size() > 1) {
            //handler auto scroll at 4500
            removeScrollMessage(MSG_SCROLL);
            sendScrollMessage(MSG_SCROLL);
        }
    }

    public BannerView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        DisplayMetrics displayMetrics = DisplayUtil.getDisplayMetrics(getContext());
        // Screen width is read once here; initViews sizes the pager from it.
        screenWidth = displayMetrics.widthPixels;
        LayoutInflater.from(this.context).inflate(R.layout.banner_view, this);
        initViews();
    }

    /**
     * 初始化views
     */
    private void initViews() {
        viewPager = (MyViewPager) findViewById(R.id.fragment_view_pager);
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();

        params.width = screenWidth;
        // The banner has a 4:1 ratio, e.g. a 1080 px wide screen gives a 270 px high pager.
        params.height = screenWidth / 4;
        viewPager.setLayoutParams(params);
    }

    // auto scroll pager.
    public Handler scrollHandler = new Handler() {
        // The no-arg Handler binds to the looper of the thread that builds the view, and
        // overriding dispatchMessage handles MSG_SCROLL directly.
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == MSG_SCROLL) {
                if (advList != null && advList.size() > 1) {
                    currentIndex++;
                    // Only a two-item list is wrapped here (0, 1, 0, ...); with three or more
                    // items currentIndex keeps growing, e.g. 0, 1, 2, 3, and setCurrentItem
                    // receives positions past the list size.
                    if (advList.size() <= 2) {
                        if (currentIndex >= advList.size()) {
                            currentIndex = 0;
                        }
                    }
                    // The jump is made without animation.
                    viewPager.setCurrentItem(currentIndex, false);
                    if (currentIndex >= advList.size()) {
                        int index = currentIndex % advList.size();
                    }
                    // Re-sending from inside the handler forms the loop; it ends only when
                    // removeScrollMessage runs or the list drops to one item or fewer.
                    sendScrollMessage(MSG_SCROLL);
                }
            }
        }
    };

    public void sendScrollMessage(int what) {
        scrollHandler.sendEmptyMessageDelayed(what, 4500);
    }

    public void removeScrollMessage(int what) {
        scrollHandler.removeMessages(what);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (advList != null && advList.size() > 1) {
            removeScrollMessage(MSG_SCROLL);
            sendScrollMessage(MSG_SCROLL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending steps are removed so the handler stops advancing a view that is no longer in the
        // window.
        removeScrollMessage(MSG_SCROLL);
        super.onDetachedFromWindow();
    }

    /**
     * 根据广告参数进行跳转
     */
    private void onAdvClick(AdvItem adv, int position) {

        // token stays empty unless the cached user is valid; it is folded into the URL for the
        // browser and web-page cases.
        UserCache cache = UserCache.getInstance().getCache();
        String token = "";
        if (cache.validUser()) {
            token = cache.token;
        }

        // rank "9" wins over any app_open value; for a user who is not valid the tap does nothing.
        // Verified or in-progress users go to one page, everyone else to the other.
        if ("9".equals(adv.rank)) {//跳转个人信息认证页
            if (cache.validUser()) {
                if (cache.isVerified() || cache.isVerifing()) {
                    PageRegistry.getActivity("IDVERIFINGACTVITY").start(activity, null);
                } else {
                    PageRegistry.getActivity("IDVERIFYACTVITY").start(activity, null);
                }
            }
        } else if ("browser".equals(adv.app_open)) {
            Intent intent = IntentUtil.getExplorerIntent(UrlBuilder.buildUrl(adv.url, token));
            activity.startActivity(intent);
        } else if ("gameroom".equals(adv.app_open)) {
            Intent intent = new Intent();
            // For the gameroom case the url field carries the room number.
            intent.putExtra("ROOMNUMBER", adv.url);
            intent.putExtra("MODE2", 1);
            WatchLiveActivity.startFrom(activity, intent);
        } else {
            Intent intent = new Intent();
            // The default opens the in-app web page with the token-built URL, while SHAREURL gets
            // the raw adv.url.
            intent.putExtra("URL", UrlBuilder.buildUrl(adv.url, token));
            intent.putExtra("TITLE", adv.title);
            intent.putExtra("SHARETITLE", adv.title);
            intent.putExtra("SHAREDES", adv.title);
            intent.putExtra("SHAREPIC", ApiUrls.imageUrl(adv.banner));
            intent.putExtra("SHAREURL", adv.url);
            PageRegistry.getActivity("WEBACTIVITY").start(activity, intent);
        }
    }



}
