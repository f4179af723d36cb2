/*
 * Shows the user's invitation page: a background banner decoded off the main thread, the user's id
 * and QR code, a detail text and share statistics fetched from the server, and a dialog for
 * entering an invite code. Background work and HTTP callbacks hand results back by posting data
 * objects on the default EventBus, and the @Subscribe methods update views on the main thread.
 * afterOnCreate starts the banner decode and both requests and fills in the cached user info.
 * onDestroy stops the executor, recycles the banner, dismisses the dialog and unregisters. Invite
 * entry runs JudgeInvite, then the dialog, then setInviteCode.
 */
package com.bratetix.commonapp.module.personalfunc.tuiguang;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.captcha.CaptchaView;
import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.shouyi.JudgeInviteData;
import com.bratetix.commonapp.pojo.shouyi.ShareData;
import com.bratetix.commonapp.pojo.shouyi.XingTanDesResponse;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.largepic.PicItem;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.BitmapUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most view fields are null-checked before use, so the layout may omit those views; iv_back,
 * iv_share and btn_invite_code_input get listeners without any check.
 */
public class PickmeTuiguangActivity extends BaseTitleActivity {

    private String mTitle;
    private ImageView iv_back;
    private TextView tv_code;
    private ImageView iv_code;
    private TextView iv_share;
    private TextView tv_detail;
    private TextView tv_title;
    private TextView tv_share_income;
    private TextView tv_share_detail;
    private TextView tv_share_count;
    private TextView tv_share_income_title;
    private TextView tv_share;
    private ImageView iv_withdrawrecord;
    private ImageView iv_bg;
    private View v_no_resize_bg;
    private LinearLayout codeLL;

    /**
     * Holds the decoded banner. It is read and replaced only under the activity's monitor, which
     * the worker in loadBitmap and clearBitmap share; clearBitmap sets it to null so a late worker
     * can tell its result is stale.
     */
    private BitmapData bitmapData;
    /**
     * Created lazily by loadBitmap and shut down in onDestroy.
     */
    private ExecutorService mExecutorService;

    /**
     * Filled by setInfo from the user cache; onClick reads qr_code and qr_link from it for sharing
     * and for the large picture view.
     */
    private UserCache mUserInfo;
    /**
     * One holder reused for every share-statistics response; queryMyShare creates it before the
     * request so the callback can fill it.
     */
    private MyShareStatisticsData myShareStatistics;

    private TextView btn_invite_code_input;
    /**
     * dialogView, dialogBuilder and dialog are built together by dialogShow on first use and
     * reused afterwards.
     */
    View dialogView;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;

    /**
     * Asks the server whether an invite code is already bound: bound shows a string-resource
     * toast, unbound opens the input dialog, and any api_code other than "200" toasts the server's
     * message.
     */
    private void JudgeInvite(){
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/invite/judge?", null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable ex) {
                // The toast is wrapped in runOnUiThread so it runs on the main thread, whichever
                // thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PickmeTuiguangActivity.this,"邀请码已输入"+ex.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onSuccess(CallMessage message, String data) {
                Log.d("邀请接口返回","邀请接口返回:"+data);
                JudgeInviteData responseResult;
                try {
                    Gson gson=new Gson();
                    responseResult=gson.fromJson(data,JudgeInviteData.class);
                    // api_code is compared as the string "200". Any parse error ends in the catch
                    // below, which reports it.
                    if(responseResult.getApi_code().equals("200")){
                        if(responseResult.data.bind_status){
                            showToastShort(getResources().getString(R.string.bind_invitecode));
                        }else {
                            showDialog();
                        }
                    }else {
                        showToastShort(responseResult.getApi_msg());
                    }

                } catch (Exception e) {
                    // Also reached when data or responseResult.data is null, since those
                    // dereferences sit inside the try.
                    showJsonError();
                    return;
                }
            }
        });
    }

    private void showDialog() {
        // Dialog creation touches views, so it is posted to the main thread rather than run inside
        // the HTTP callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogShow();
            }
        });
    }

    private void dialogShow(){
        // Builds and wires the dialog only once; later calls show the same instance, keeping any
        // text setDialogViewSuccess already changed.
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(this);
            dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_input_invite, null);
            dialogBuilder.setView(dialogView);
            dialog = dialogBuilder.create();
            dialogView.findViewById(R.id.btn_sent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //发送邀请码
                    setInviteCode();
                }
            });
        }
        dialog.show();
    }

    private void setInviteCode(){
        RequestParam param = new RequestParam();
        // The code is read from the CaptchaView inside the dialog's layout; prefixing "" makes
        // whatever getCaptcha returns into a String parameter.
        CaptchaView captchaView=(CaptchaView) dialog.findViewById(R.id.captchaView);
        param.add("code",""+captchaView.getCaptcha());

        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/invite/setcode?",param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable ex) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PickmeTuiguangActivity.this,""+ex.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onSuccess(CallMessage message, String data) {
                ResponseResult responseResult;
                try {
                    Gson gson=new Gson();
                    responseResult=gson.fromJson(data,ResponseResult.class);
                    // On "200" the dialog switches to its success state; otherwise the server
                    // message is toasted and the dialog stays open for another try.
                    if(responseResult.getApi_code().equals("200")){
                        setDialogViewSuccess();
                    }else {
                        showToastShort(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonError();
                }

            }
        });
    }

    private void setDialogViewSuccess(){
        // Rewrites the same dialog in place: new title, button text "OK", and the button's
        // listener now only dismisses instead of sending the code again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView title = (TextView) dialogView.findViewById(R.id.tv_title);
                title.setText("Binding succeeded");
                TextView cancel = (TextView) dialogView.findViewById(R.id.btn_sent);
                cancel.setText("OK");
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate makes the subscriber methods live before the base
        // class setup runs and before afterOnCreate starts posting events.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops the executor taking new tasks and interrupts running ones; a decode that still
        // completes is caught by the stale check in loadBitmap.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }

        // Recycles the banner and nulls bitmapData under the same lock the decode worker uses.
        clearBitmap();

        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Unregistering stops later events from reaching this activity's destroyed views.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_pickme_tuiguang);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // The title is fixed here; nothing from the intent is read.
        mTitle = "My invitation";
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_code = (TextView) findViewById(R.id.tv_code);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        iv_share = findViewById(R.id.iv_share);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        v_no_resize_bg = findViewById(R.id.v_no_resize_bg);
        tv_title = findViewById(R.id.tv_title);
        iv_withdrawrecord = findViewById(R.id.iv_withdrawrecord);
        tv_share_income = findViewById(R.id.tv_share_income);
        tv_share_income_title = findViewById(R.id.tv_share_income_title);
        tv_share_detail = findViewById(R.id.tv_share_detail);
        tv_share_count = findViewById(R.id.tv_share_count);
        tv_share = findViewById(R.id.tv_share);
        codeLL = findViewById(R.id.codeLL);
        btn_invite_code_input = findViewById(R.id.btn_invite_code_input);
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
            // The initial income title uses the cached balance name; onMyShareStatistics
            // overwrites it when the server returns a money_name.
            TxtCache cache = TxtCache.getCache(this.getApplication());
            String income = String.format(getResources().getString(R.string.my_share_income), cache.balance_name);
            tv_share_income_title.setText(income);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // loadBitmap, queryDetail and queryMyShare only start async work whose results arrive
        // later through the EventBus subscribers; setInfo runs synchronously, so mUserInfo is set
        // here.
        loadBitmap();
        queryDetail();
        setInfo();
        queryMyShare();
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        // Optional views get listeners only when present; all of them route to onClick below.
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
        btn_invite_code_input.setOnClickListener(this);
        if (iv_code != null) {
            iv_code.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_withdrawrecord:
            // These three views open the same detail page.
            case R.id.tv_share_income:
            case R.id.tv_share_count:
                PageRegistry.getActivity("mytuiguangdetailactivity").start(this, null);
                break;
            case R.id.iv_share:
            case R.id.tv_share:
                Intent shareintent = new Intent();
                shareintent.putExtra("MODE", 8);
                // The share chooser receives the user's QR code image and link as extras.
                shareintent.putExtra("SHAREPIC", mUserInfo.qr_code);
                shareintent.putExtra("SHAREURL", mUserInfo.qr_link);
                PageRegistry.getActivity("SHARECHOOSEACTIVITY").start(this, shareintent);
                break;
            case R.id.iv_code:
                Intent intent = new Intent();
                PicItem item = new PicItem();
                // The same QR address serves as both thumbnail and large image.
                item.thum = mUserInfo.qr_code;
                item.large = item.thum;
                intent.putExtra("PICPATH", item);
                PageRegistry.getActivity("LARGEPICACTIVITY").start(this, intent);
                break;
            case R.id.btn_invite_code_input:
                JudgeInvite();
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetailResut(XingTanDetailData data) {
        if (tv_detail == null) {
            return;
        }
        if (!StringUtil.isEmptyOrNull(data.detail)) {
            tv_detail.setText(data.detail);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }
        Bitmap bm = data.bitmap;
        if (bm != null) {
            // clearBitmap recycles the bitmap in onDestroy, so a delivery arriving after that is
            // ignored.
            if (bm.isRecycled()) {// 已经回收
                return;
            }
            iv_bg.setImageBitmap(bm);
            // When the layout has no v_no_resize_bg, iv_bg is resized to the bitmap's aspect ratio
            // inside its current box.
            if (v_no_resize_bg == null && bm != null) {
                float vw = iv_bg.getWidth();
                float vh = iv_bg.getHeight();
                // Unmeasured view (width or height 0): wait for the next layout, remove the
                // listener so it fires once, and re-run this method with the same data after that
                // layout.
                if (vw == 0 || vh == 0) {
                    iv_bg.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            v.removeOnLayoutChangeListener(this);
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    onLoadBitmap(data);
                                }
                            });
                        }
                    });
                    return;
                }
                float bw = bm.getWidth();
                float bh = bm.getHeight();
                // E.g. view 1080x600, bitmap 750x400: nh = 1080/750*400 = 576.
                float nh = vw / bw * bh;// 以宽度计算后的高度值

                // With nh = 576 < 600 the view becomes 1080x576. A 750x500 bitmap gives nh = 720 ≥
                // 600, so the else branch sets width 750*(600/500) = 900 and the view becomes
                // 900x600.
                if (nh < vh) {
                    int width = (int) vw;
                    int height = (int) nh;
                    iv_bg.getLayoutParams().width = width;
                    iv_bg.getLayoutParams().height = height;
                } else {// 以高度计算后的宽度值
                    float wv = bw * (vh / bh);
                    int width = (int) wv;
                    int height = (int) vh;

                    iv_bg.getLayoutParams().height = height;
                    iv_bg.getLayoutParams().width = width;
                }
                iv_bg.requestLayout();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyShareStatistics(MyShareStatisticsData data) {
        // money_name drives both the income title and the detail text; when it is empty neither is
        // touched.
        if (!StringUtil.isEmptyOrNull(data.money_name)) {
            if (tv_share_income_title != null) {
                String income = String.format(getResources().getString(R.string.my_share_income), data.money_name);
                tv_share_income_title.setText(income);
            }
            if (tv_share_detail != null) {
                String str1 = getResources().getString(R.string.my_share_detail_replace);
                String str2 = getResources().getString(R.string.my_share_detail);
                // replaceAll treats str1 as a regex, and quoteReplacement keeps any $ or \ in
                // money_name literal instead of reading them as group references.
                tv_share_detail.setText(str2.replaceAll(str1, Matcher.quoteReplacement(data.money_name)));
            }

        }
        if (tv_share_income != null && !StringUtil.isEmptyOrNull(data.sum_money)) {
            tv_share_income.setText(data.sum_money);
        }
        if (tv_share_count != null && !StringUtil.isEmptyOrNull(data.num)) {
            tv_share_count.setText(data.num);
        }
        Log.d("分享数据","分享数据:"+data.code);
        // Replaces the user-id characters setInfo put into codeLL with the invite code, one 30dp
        // box per character with 5dp margins; "AB12" gives four boxes. A null code leaves the
        // current boxes.
        if (codeLL != null && data.code != null) {
            codeLL.removeAllViews();
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(DisplayUtil.dip2px(30, this), DisplayUtil.dip2px(30, this));
            lp.setMargins(DisplayUtil.dip2px(5, this),DisplayUtil.dip2px(5,this),DisplayUtil.dip2px(5,this),DisplayUtil.dip2px(5,this));


            for (int i = 0; i < data.code.length(); i++) {
                View item = LayoutInflater.from(this).inflate(R.layout.itemview_sharecode, null);
                TextView codetxt = (TextView) item.findViewById(R.id.tv_code);
                // substring(i, i + 1) takes one UTF-16 char per box.
                codetxt.setText(data.code.substring(i, i + 1));
                codeLL.addView(item, lp);
            }
        }
    }

    private void setInfo() {
        mUserInfo = UserCache.getInstance().getCache();
        if (tv_code != null) {
            tv_code.setText(mUserInfo.userid);
        }
        // Rebuilt from scratch so repeated calls don't duplicate boxes; each user-id character
        // gets its own item view with 10 px left padding and default layout params.
        if (codeLL != null) {
            codeLL.removeAllViews();


            for (int i = 0; i < mUserInfo.userid.length(); i++) {
                View item = LayoutInflater.from(this).inflate(R.layout.itemview_sharecode, null);
                TextView codetxt = (TextView) item.findViewById(R.id.tv_code);
                codetxt.setText(mUserInfo.userid.substring(i, i + 1));
                item.setPadding(10, 0, 0, 0);
                codeLL.addView(item);
            }
        }

        if (iv_code != null) {
            // The QR image is loaded from mUserInfo.qr_code, the same address the share and
            // large-picture clicks use.
            ImageLoader.loadImage(this, iv_code, mUserInfo.qr_code);
        }

    }

    private void loadBitmap() {
        // No banner view means no decode, so onLoadBitmap, which uses iv_bg unchecked, never
        // receives data.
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
                // Takes or creates the shared holder under the activity lock so it cannot race
                // with clearBitmap.
                synchronized (PickmeTuiguangActivity.this) {
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                }
                Bitmap bitmap;

                // Decodes only when there is no usable bitmap; with a live one the existing holder
                // is simply posted again.
                if (data.bitmap == null || data.bitmap.isRecycled()) {
                    // Decoding happens outside the lock, so clearBitmap in onDestroy never waits
                    // on it.
                    bitmap = BitmapUtil.resToBitmapHD(getResources(), R.mipmap.banner_invitation);
                    synchronized (PickmeTuiguangActivity.this) {
                        // A different bitmapData (null after clearBitmap) means the activity moved
                        // on: the fresh bitmap is recycled and nothing is posted.
                        if (bitmapData != data) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        data.bitmap = bitmap;
                    }
                }
                // Posted from the worker thread; the MAIN thread mode delivers it to onLoadBitmap
                // on the main thread.
                EventBus.getDefault().post(data);
            }
        });
    }

    /**
     * Synchronized on the activity, the same monitor the loadBitmap worker locks.
     */
    private synchronized void clearBitmap() {
        if (bitmapData != null) {
            Bitmap bm = bitmapData.bitmap;
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
            bitmapData = null;
        }
    }

    private void queryDetail() {
        // Without the detail view there is nothing to show, so no request is sent.
        if (tv_detail == null) {
            return;
        }

        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/xingtan/detail?", null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable ex) {
            }

            @Override
            public void onSuccess(CallMessage message, String data) {
                XingTanDesResponse responseResult;
                try {
                    Gson gson = new Gson();
                    responseResult = gson.fromJson(data, XingTanDesResponse.class);

                    // Only a "200" response posts; failures and parse errors are dropped, leaving
                    // tv_detail as it was.
                    if (responseResult.getApi_code().equals("200")) {
                        // One holder is reused across responses and posted to onDetailResut.
                        if(xingTanDetailData==null){
                            xingTanDetailData=new XingTanDetailData();
                        }
                        xingTanDetailData.detail=responseResult.info;
                        EventBus.getDefault().post(xingTanDetailData);
                    }
                } catch (Exception e) {
                    return;
                }
            }
        });
    }

    private XingTanDetailData xingTanDetailData;

    private void queryMyShare() {
        // Share statistics are fetched only when the layout has tv_share_income.
        if (tv_share_income == null) {
            return;
        }
        if (myShareStatistics == null) {
            myShareStatistics = new MyShareStatisticsData();
        }

        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/invite/info?", null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable ex) {
            }

            @Override
            public void onSuccess(CallMessage message, String data) {
                ShareData responseResult;
                try {
                    Gson gson = new Gson();
                    Log.d("分享数据","分享数据:"+data);
                    responseResult = gson.fromJson(data, ShareData.class);

                    // A non-"200" response shows zeros for num and sum_money.
                    if (responseResult.api_code.equals("200")) {
                        myShareStatistics.num=responseResult.data.invite_num;
                        myShareStatistics.sum_money=responseResult.data.invite_coin_num;
                    }else {
                        myShareStatistics.num="0";
                        myShareStatistics.sum_money="0";
                    }
                    // code is copied whatever api_code is; a null data throws here and the empty
                    // catch swallows it.
                    myShareStatistics.code=responseResult.data.code;
                } catch (Exception e) {
                }
                // Posted even after a parse failure, so the subscriber gets whatever the holder
                // already holds (null fields on the first response); onFailure posts nothing.
                EventBus.getDefault().post(myShareStatistics);
            }
        });
    }
}
