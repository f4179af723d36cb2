/*
 * Shows the current user's invite code and QR image, a description text and invite totals, and
 * opens the share, enlarged-QR or detail pages on click. afterOnCreate starts four independent
 * steps: a background decode of the backdrop bitmap on an executor, two HTTP requests, and filling
 * the code and QR from UserCache. Each background result is posted on EventBus and applied by a
 * main-thread subscriber, so all view updates happen on the UI thread. Most views are looked up
 * and then null-checked, so a layout without them skips the matching request or update.
 */
package com.bratetix.commonapp.module.personalfunc.tuiguang;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.shouyi.MyShareStatisticsResponse;
import com.bratetix.commonapp.pojo.shouyi.XingTanDesResponse;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.largepic.PicItem;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.BitmapUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyTuiGuangActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private ImageView iv_share;
    private ImageView iv_code;
    private ImageView iv_bg;
    private TextView tv_code;
    private String mTitle;
    private TextView tv_title;
    private ImageView iv_withdrawrecord;
    private TextView tv_share_income;
    private TextView tv_share_income_title;
    private TextView tv_share_detail;
    private TextView tv_share_count;
    private TextView tv_share;
    private View v_no_resize_bg;

    private XingTanDetailData xingTanDetailData;
    private TextView tv_detail;

    private UserCache mUserInfo;
    /**
     * Shared between the executor thread and the main thread, guarded by synchronizing on the
     * activity; clearBitmap nulls it, which tells a running load to discard its result.
     */
    private BitmapData bitmapData;
    private ExecutorService mExecutorService;
    /**
     * Created before the invite request is sent and then reused, so the callback always has an
     * object to fill and post.
     */
    private MyShareStatisticsData myShareStatistics;


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        loadBitmap();
        queryDetail();
        setInfo();
        queryMyShare();
    }

    /**
     * Recycles the held bitmap unless it is already recycled, then forgets the holder; onDestroy
     * calls it after stopping the executor.
     */
    private synchronized void clearBitmap() {
        if (bitmapData != null) {
            if (bitmapData.bitmap != null && !bitmapData.bitmap.isRecycled()) {
                bitmapData.bitmap.recycle();
            }
            bitmapData = null;
        }
    }

    private void loadBitmap() {
        // With no backdrop view in this layout there is nothing to decode.
        if (iv_bg == null) {
            return;
        }
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        mExecutorService.submit(new Runnable() {

            @Override
            public void run() {
                BitmapData data;
                // Takes or creates the shared holder under the lock, then decodes outside it so
                // clearBitmap on the main thread is not held up during the decode.
                synchronized (MyTuiGuangActivity.this) {
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                }
                // A bitmap that is already decoded and not recycled is reused and only posted
                // again.
                if (data.bitmap == null || data.bitmap.isRecycled()) {
                    Bitmap bitmap = BitmapUtil.resToBitmapHD(getResources(), R.drawable.shape_transparent);
                    synchronized (MyTuiGuangActivity.this) {
                        // If clearBitmap ran during the decode, the holder was nulled or replaced;
                        // the new bitmap is then recycled and not posted, so it is not left
                        // unreleased.
                        if (bitmapData != data) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        data.bitmap = bitmap;
                    }
                }
                EventBus.getDefault().post(data);
            }
        });


    }

    private void queryDetail() {
        if (tv_detail == null) {
            return;
        }
        // Sends no parameters. Only a reply with api_code "200" posts the detail; failures and
        // parse errors leave the layout's text in place.
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/xingtan/detail?", null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    XingTanDesResponse response = gson.fromJson(result, XingTanDesResponse.class);
                    if (response.getApi_code().equals("200")) {
                        // One XingTanDetailData instance is reused for every reply.
                        if (xingTanDetailData == null) {
                            xingTanDetailData = new XingTanDetailData();
                        }
                        xingTanDetailData.detail = response.info;
                        EventBus.getDefault().post(xingTanDetailData);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {

            }
        });
    }

    private void queryMyShare() {
        if (tv_share_income == null) {
            return;
        }
        if (myShareStatistics == null) {
            myShareStatistics = new MyShareStatisticsData();
        }

        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/invite/info?", null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {

                try {
                    Gson gson = new Gson();
                    MyShareStatisticsResponse response = gson.fromJson(result, MyShareStatisticsResponse.class);
                    if (response.getApi_code().equals("200")) {
                        myShareStatistics.num = response.data.num;
                        myShareStatistics.sum_money = response.data.sum_money;
                    } else {
                        // Any other api_code shows zero for both totals.
                        myShareStatistics.num = "0";
                        myShareStatistics.sum_money = "0";
                    }
                    // Copied whatever the code when the reply carries data. A parse exception, or
                    // a reply without data, skips the rest, but the object is still posted.
                    myShareStatistics.money_name = response.data.money_name;
                } catch (Exception e) {
                }
                // Posted on every successful HTTP reply, even after a parse error, so the
                // subscriber may see null or earlier values; it skips empty ones.
                EventBus.getDefault().post(myShareStatistics);
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {

            }
        });

    }

    private void setInfo() {
        // The code text and the QR image come from UserCache rather than the network, so they are
        // set at once.
        mUserInfo = UserCache.getInstance().getCache();

        if (tv_code != null) {
            tv_code.setText(mUserInfo.userid);
        }
        if (iv_code != null) {
            ImageLoader.loadImage(MyTuiGuangActivity.this, iv_code, mUserInfo.qr_code);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Both share controls open the share chooser, passing the QR image and link from
            // UserCache as extras.
            case R.id.iv_share:
            case R.id.tv_share:
                Intent intent = new Intent();
                intent.putExtra("MODE", 8);
                intent.putExtra("SHAREPIC", mUserInfo.qr_code);
                intent.putExtra("SHAREURL", mUserInfo.qr_link);
                PageRegistry.getActivity("SHARECHOOSEACTIVITY").start(this, intent);
                break;
            // The enlarged-image page gets the QR URL as both its large and its thumbnail path.
            case R.id.iv_code:
                Intent codeintent = new Intent();
                PicItem item = new PicItem();
                item.large = mUserInfo.qr_code;
                item.thum = mUserInfo.qr_code;
                codeintent.putExtra("PICPATH", item);
                PageRegistry.getActivity("LARGEPICACTIVITY").start(this, codeintent);
                break;
            // These three controls open the same detail page, with no extras.
            case R.id.iv_withdrawrecord:
            case R.id.tv_share_income://查看明细
            case R.id.tv_share_count:
                PageRegistry.getActivity("mytuiguangdetailactivity").start(this, null);
                break;
            default:
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the subscribers are in place before any work
        // started from the base class's onCreate can post.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a decode that is still running. clearBitmap runs next, so such a
        // task finds bitmapData changed and recycles its own bitmap; a bitmap posted just before
        // is recycled and then ignored by onLoadBitmap.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        clearBitmap();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetailResut(XingTanDetailData result) {//来自服务器数据的改变
        if (tv_detail == null) {
            return;
        }
        // An empty or null detail keeps whatever text the view already shows.
        if (!StringUtil.isEmptyOrNull(result.detail)) {
            tv_detail.setText(result.detail);//替换
        }

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_code = (TextView) findViewById(R.id.tv_code);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        tv_detail = (TextView) findViewById(R.id.tv_detail);

        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        v_no_resize_bg = findViewById(R.id.v_no_resize_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_withdrawrecord = (ImageView) findViewById(R.id.iv_withdrawrecord);
        tv_share_income = (TextView) findViewById(R.id.tv_share_income);
        tv_share_income_title = (TextView) findViewById(R.id.tv_share_income_title);
        tv_share_detail = (TextView) findViewById(R.id.tv_share_detail);
        tv_share_count = (TextView) findViewById(R.id.tv_share_count);
        tv_share = (TextView) findViewById(R.id.tv_share);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Optional title; onInitViews applies it only when it is non-empty, otherwise the layout's
        // own title stays.
        mTitle = intent.getStringExtra("TITLE");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (!StringUtil.isEmptyOrNull(mTitle)) {
            if (tv_title != null) {
                tv_title.setText(mTitle);
            }
        }
        if (tv_share_income_title != null) {
            TxtCache txtCache = TxtCache.getCache(getApplication());
            // Sets the income title from the locally cached balance name first;
            // onMyShareStatistics replaces it when the server sends money_name.
            String title = String.format(getResources().getString(R.string.my_share_income), txtCache.balance_name);//让title更改
            tv_share_income_title.setText(title);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData result) {
        if (result == null) {
            return;
        }
        // Ignores a bitmap that clearBitmap recycled after it was posted.
        if (result.bitmap == null || result.bitmap.isRecycled()) {
            return;
        }
        iv_bg.setImageBitmap(result.bitmap);
        // Resizing applies only when the layout has no v_no_resize_bg view; with that view, the
        // ImageView's size is left as laid out.
        if (v_no_resize_bg == null) {
            Bitmap bitmap = result.bitmap;
            if (bitmap != null) {
                // Before the first layout the size is 0, so the call is retried after the next
                // layout change. The listener removes itself, and the retry is posted rather than
                // run inside the layout pass.
                if (iv_bg.getWidth() == 0 || iv_bg.getHeight() == 0) {
                    final BitmapData pending = result;
                    iv_bg.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            v.removeOnLayoutChangeListener(this);
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    onLoadBitmap(pending);
                                }
                            });
                        }
                    });
                    return;
                }
                float imageViewWidth = iv_bg.getWidth();
                float imageViewHeight = iv_bg.getHeight();
                float bitmapWidth = bitmap.getWidth();
                float bitmapHeight = bitmap.getHeight();
                // Sizes the view so the bitmap covers it at its own aspect ratio; needHeight is
                // the height the bitmap takes at the full view width. With a 1080x1920 view and a
                // 1000x1000 bitmap, needHeight is 1080, which is less than 1920, so the ratio is
                // 1.92 and the view becomes 1920x1920. With a 720x1280 bitmap, needHeight is 1920,
                // so the view stays 1080x1920.
                float needHeight = imageViewWidth / bitmapWidth * bitmapHeight;
                if (needHeight < imageViewHeight) {
                    float ratio = imageViewHeight / bitmapHeight;
                    float newWidth = bitmapWidth * ratio;
                    iv_bg.getLayoutParams().width = (int) newWidth;
                    iv_bg.getLayoutParams().height = (int) imageViewHeight;

                } else {
                    iv_bg.getLayoutParams().width = (int) imageViewWidth;
                    iv_bg.getLayoutParams().height = (int) needHeight;

                }
                // The layout params were changed in place, so a new layout pass is requested for
                // them to take effect.
                iv_bg.requestLayout();

            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyShareStatistics(MyShareStatisticsData result) {
        // The titles change only when money_name is present; otherwise the balance-name title from
        // onInitViews stays.
        if (!StringUtil.isEmptyOrNull(result.money_name)) {
            if (tv_share_income_title != null) {
                String title = String.format(getResources().getString(R.string.my_share_income), result.money_name);//让title更改
                tv_share_income_title.setText(title);
            }
            if (tv_share_detail != null) {
                String reStr = getResources().getString(R.string.my_share_detail_replace);
                String subStr = getResources().getString(R.string.my_share_detail);
                // replaceAll treats reStr as a regular expression; money_name is quoted so it is
                // inserted literally. Metacharacters in the first change the result.
                String tempStr = subStr.replaceAll(reStr, Matcher.quoteReplacement(result.money_name));
                tv_share_detail.setText(tempStr);//让details更改
            }
        }
        // A total with an empty value keeps its current text, so a failed parse does not blank it.
        if (tv_share_income != null && !StringUtil.isEmptyOrNull(result.sum_money)) {
            tv_share_income.setText(result.sum_money);//数字更改
        }
        if (tv_share_count != null && !StringUtil.isEmptyOrNull(result.num)) {
            tv_share_count.setText(result.num);//数字更改
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mytuiguang);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // These three views are used without null checks and so must be in the layout; the other
        // four are optional.
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_code.setOnClickListener(this);
        if (iv_withdrawrecord != null) {
            iv_withdrawrecord.setOnClickListener(this);
        }
        if (tv_share != null) {
            tv_share.setOnClickListener(this);
        }
        if (tv_share_income != null) {
            tv_share_income.setOnClickListener(this);
        }
        if (tv_share_count != null) {
            tv_share_count.setOnClickListener(this);
        }
    }


}
