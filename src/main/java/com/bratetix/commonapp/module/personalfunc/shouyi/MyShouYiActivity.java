/*
 * Hosts a swipeable pager of point fragments, chosen by FlavorConfig, together with title, back,
 * record, phone and help actions. afterOnCreate starts loadBitmap, which decodes two background
 * images on a worker thread into one shared BitmapData and posts that object over EventBus after
 * each image. onBitmapData then builds the pager through init, and the fragments receive the same
 * object. onDestroy recycles the images and clears bitmapData under the activity lock, and the
 * worker checks that lock so images decoded after teardown are recycled instead of posted. The
 * EventBus registration in onCreate has to be in place before the first post.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.flavors.FlavorConfig;
import com.bratetix.commonapp.module.personalfunc.shouyi.shouyiconfig.ShouYiFragmentItem;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;
import lib.viewpager.banner.ConvenientBanner;
import lib.viewpager.transform.ABaseTransformer;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyShouYiActivity extends BaseTitleActivity {
    /**
     * Read from the TITLE extra; a null or empty value leaves the layout's own title text.
     */
    private String mTitle;//title

    private ConvenientBanner cb_banner;
    private TextView tv_title;
    private ImageView iv_back;
    private ImageView iv_withdrawrecord;
    private TextView tv_withdrawrecord;
    private ImageView iv_kefu;
    private ImageView iv_help;

    /**
     * Shared with every fragment built in init. It is compared and cleared under the activity
     * lock, and set to null in onDestroy.
     */
    private BitmapData bitmapData;
    /**
     * Created lazily by loadBitmap and shut down in onDestroy.
     */
    private ExecutorService mExecutorService;

    /**
     * Reuses the caller's intent when one is given, so extras such as TITLE reach onGetIntent;
     * setClass points it at this activity.
     */
    public static void startFrom(Context context, Intent data) {
        Intent intent;
        if (data == null) {
            intent = new Intent(context, MyShouYiActivity.class);
        } else {
            data.setClass(context, MyShouYiActivity.class);
            intent = data;
        }
        context.startActivity(intent);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myshouyi);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mTitle = intent.getStringExtra("TITLE");
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_withdrawrecord = (TextView) findViewById(R.id.tv_withdrawrecord);
        iv_withdrawrecord = (ImageView) findViewById(R.id.iv_withdrawrecord);
        iv_kefu = (ImageView) findViewById(R.id.iv_kefu);
        cb_banner = (ConvenientBanner) findViewById(R.id.cb_banner);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_help = (ImageView) findViewById(R.id.iv_help);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        if (iv_kefu != null) {
            iv_kefu.setOnClickListener(this);
        }
        if (tv_withdrawrecord != null) {
            tv_withdrawrecord.setOnClickListener(this);
        }
        if (iv_withdrawrecord != null) {
            iv_withdrawrecord.setOnClickListener(this);
        }
        if (iv_help != null) {
            iv_help.setOnClickListener(this);
        }
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (!StringUtil.isEmptyOrNull(mTitle)) {
            tv_title.setText(mTitle);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        loadBitmap();
    }

    /**
     * Maps each item's tag, 0 to 4, onto a fragment class, and every fragment shares bitmapData;
     * any other tag adds nothing. A null or empty list closes the activity. This runs once per
     * BitmapData post, so one full load builds the list and adapter up to twice.
     */
    private void init() {
        ArrayList<ShouYiFragmentItem> list = FlavorConfig.getShouYiFragmentItems();
        if (ListUtil.isEmptyOrNull(list)) {
            finish();
        } else {
            ArrayList<BaseFragment> fragments = new ArrayList<>();
            for (ShouYiFragmentItem item : list) {
                if (item.tag == 0) {
                    fragments.add(new LivePointFragment(bitmapData));
                } else if (item.tag == 1) {
                    fragments.add(new GamePointFragment(bitmapData));
                } else if (item.tag == 2) {
                    fragments.add(new XingTanPointFragment(bitmapData));
                } else if (item.tag == 3) {
                    fragments.add(new TuiGuangPointFragment(bitmapData));
                } else if (item.tag == 4) {
                    fragments.add(new KBPointFragment(bitmapData));
                }
            }
            ShouYiPagerAdapter pagerAdapter = new ShouYiPagerAdapter(this, getSupportFragmentManager(), fragments);
            cb_banner.setAdapter(pagerAdapter);
            // The limit equals the item count, so every page stays alive while the user swipes
            // instead of being destroyed off screen.
            cb_banner.getViewPager().setOffscreenPageLimit(list.size());
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the loader; shutdownNow also interrupts a task that is still running.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        // Uses the same lock as the worker's identity checks. Once bitmapData is null here, a
        // running task sees it differ from its captured data and recycles its bitmap instead of
        // posting.
        synchronized (this) {
            if (bitmapData != null) {
                Bitmap bitmap = bitmapData.bitmap1;
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = bitmapData.bitmap2;
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmapData = null;
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reuses an existing BitmapData and decodes only the bitmaps that are null or recycled. The
     * captured local data lets the task later test whether the field still refers to the same
     * object.
     */
    private void loadBitmap() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        if (bitmapData == null) {
            bitmapData = new BitmapData();
        }
        final BitmapData data = bitmapData;
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = data.bitmap1;
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.shouyibg1);
                    data.bitmap1 = bitmap;
                }
                // If onDestroy ran or bitmapData was replaced in the meantime, this load is stale,
                // so it recycles the bitmap and returns without posting.
                synchronized (MyShouYiActivity.this) {
                    if (bitmapData != data) {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        return;
                    }
                }
                // First post: fragments can show bitmap1 and the activity builds the pager before
                // bitmap2 is ready.
                EventBus.getDefault().post(data);
                bitmap = data.bitmap2;
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.shouyibg2);
                    data.bitmap2 = bitmap;
                }
                synchronized (MyShouYiActivity.this) {
                    if (bitmapData != data) {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        return;
                    }
                }
                // Second post after bitmap2; every receiver gets the same object again.
                EventBus.getDefault().post(data);
            }
        });
    }

    /**
     * Main-thread handler for the loader's posts; each non-null post calls init.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBitmapData(BitmapData bitmapData) {
        if (bitmapData != null) {
            init();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the subscriber is in place before any BitmapData
        // post.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_withdrawrecord:
            case R.id.iv_withdrawrecord:
                PageRegistry.getActivity("TIXIANRECORDACTIVITY").start(this, null);
                break;
            case R.id.iv_kefu:
                TxtCache txtCache = TxtCache.getCache(getApplication());
                // Dials only when TxtCache holds a non-empty kefu_phone_number.
                if (!StringUtil.isEmptyOrNull(txtCache.kefu_phone_number)) {
                    SysUtil.callPhone(this, txtCache.kefu_phone_number);
                }
                break;
            case R.id.iv_help:
                intent = new Intent();
                String url = getResources().getString(R.string.flav_shouyi_help);
                // Joins the path from flav_shouyi_help onto ApiUrls.apiBaseUrl and passes the
                // result under URL.
                intent.putExtra("URL", UrlBuilder.buildUrl(ApiUrls.apiBaseUrl, url));
                PageRegistry.getActivity("WEBACTIVITY").start(this, intent);
                break;
        }
    }

    /**
     * Scales and shifts each page by its offset from the centre. At position 0 the pivot sits at
     * the bottom edge and the scale is 0.9. At ±1 the pivot is at 0.6 of the height and the scale
     * is 0.5, and both clamps hold those values for any larger offset.
     */
    private class ZoomPageTransformer extends ABaseTransformer {
        @Override
        protected void onTransform(View view, float position) {
            float factor = 0.6f;
            float scaleFactor = 1.0f - Math.abs(position) * 0.4f;
            if (scaleFactor < factor) {
                scaleFactor = factor;
            }
            view.setPivotX(view.getWidth() * 0.5f);
            view.setPivotY(view.getHeight() * scaleFactor);

            factor = 0.5f;
            scaleFactor = 0.9f - Math.abs(position) * 0.4f;
            if (scaleFactor < factor) {
                scaleFactor = factor;
            }
            view.setScaleX(scaleFactor);
            factor = 0.5f;
            scaleFactor = 0.9f - Math.abs(position) * 0.4f;
            if (scaleFactor < factor) {
                scaleFactor = factor;
            }
            view.setScaleY(scaleFactor);
            // Moves opposite to position, pulling a side page a third of its width toward the
            // centre per unit of offset.
            view.setTranslationX(-1 * position * 0.33f * view.getWidth());
            view.setAlpha(1.0f);
        }
    }

    /**
     * Adds nothing to BaseBannerFragmentAdapter; it only fixes the fragment type to BaseFragment
     * for the banner.
     */
    private class ShouYiPagerAdapter extends BaseBannerFragmentAdapter<BaseFragment> {

        public ShouYiPagerAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> fragments) {
            super(context, fm, fragments);
        }
    }
}
