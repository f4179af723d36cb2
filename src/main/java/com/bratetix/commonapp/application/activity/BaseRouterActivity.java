/*
 * Base for routed pages. Before the content view it starts the app service; after it, it locks
 * portrait (except on API 26) and draws under a transparent status bar. It shows or removes the
 * shared floating video window on start, stop and resume. It also runs the flow for joining a
 * user's live room. getAnchorStatus goes through AnchorStatusCallback to setAnchorStatus. Online
 * status 2 asks for camera and microphone and then fetches the room info to open FatePullActivity.
 * Other statuses ask for another anchor, then fall back to a recommend dialog, whose picks restart
 * getAnchorStatus.
 */
package com.bratetix.commonapp.application.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.FloatingView;
import com.imuxuan.floatingview.MagnetViewListener;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.screen.ScreenCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.core.ThreadHelper;
import com.bratetix.commonapp.module.fate.FatePullActivity;
import com.bratetix.commonapp.module.fate.FatePushActivity;
import com.bratetix.commonapp.module.fate.event.MatchSuccessEvent;
import com.bratetix.commonapp.module.oto.call.activity.OtoCallActivity;
import com.bratetix.commonapp.module.oto.call.activity.OtoReceiveActivity;
import com.bratetix.commonapp.pojo.oto.RecOTOListResponse;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.pojo.user.AnchorResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.recommend.anchor.RecommendAnchorDialog;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.PrefUtil;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.melsaria.rphy.pickme.bean.AnchorStatusData;
import com.melsaria.rphy.pickme.bean.AnotherAnchorData;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseRouterActivity extends BaseActivity {
    /**
     * The dialog currently shown, replaced on each showRecommendDialog call.
     */
    private RecommendAnchorDialog recommendAnchorDialog;
    /**
     * Last recommend list, written in the HTTP callback and read later in a UI runnable. It is
     * null after a failed, non-200 or unparsable reply.
     */
    ArrayList<AnchorResponse> anchorResponses;
    private RxPermissions rxPermissions;

    /**
     * 相机和录音的权限
     *
     * @param roomNumber 房间号
     */
    private void requestPermission(String roomNumber) {
        // RxPermissions emits one combined boolean that is true only when both camera and audio
        // are granted. Only then is the room info fetched; errors and completion are ignored.
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }

        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            getRoomInfo(roomNumber);
                        } else {
                            showToastLong(getResources().getString(R.string.Permission_tip_camera_audio_failure));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    final void setAnchorStatus(AnchorStatusData data, User user) {
        // Status 2 uses the user's haoma as the room number. Any other value, such as 0 or 1, asks
        // the server for another anchor and passes 1 as retry.
        if (data.onlineStatus == 2) {
            String roomNumber = user.haoma;
            requestPermission(roomNumber);
        } else {
            getAnotherAnchor(user, 1);
        }
    }

    /**
     * 显示推荐的主播
     *
     * @param anchorResponses 推荐的主播列表
     */
    private void showRecommendDialog(ArrayList<AnchorResponse> anchorResponses) {

        // A new dialog is built with each call's list, and any earlier one is dismissed. The
        // listener is set on every call.
        if (recommendAnchorDialog != null) {
            recommendAnchorDialog.dismiss();
        }
        recommendAnchorDialog = new RecommendAnchorDialog(BaseRouterActivity.this, anchorResponses);

        // Neither outside touches nor back can close it, so only the listener's cancel or
        // selection dismisses it.
        recommendAnchorDialog.setCanceledOnTouchOutside(false);
        recommendAnchorDialog.setCancelable(false);
        recommendAnchorDialog.setListener(new RecommendAnchorDialog.AnchorDialogListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                recommendAnchorDialog.dismiss();
            }

            @Override
            public void onUserSelected(User user) {
                // The status lookup is posted to the UI thread, and the dialog is dismissed right
                // after posting, before the lookup runs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getAnchorStatus(user);
                    }
                });
                recommendAnchorDialog.dismiss();
            }
        });
        recommendAnchorDialog.show();
    }

    /**
     * 跳转房间页面
     *
     * @param roomInfo
     * @param roomNumber
     */
    private void toFatePullActivity(RoomInfo roomInfo, String roomNumber) {
        // Opens the room with the front camera, an empty filter and a zero free-tip time. A toast
        // shows and MatchSuccessEvent is posted before the activity starts with fade transitions.
        Intent intent = new Intent();
        intent.putExtra("ROOMINFO", roomInfo);
        intent.putExtra("ROOMNUMBER", roomNumber);
        intent.putExtra("fate_free_tip_time", 0);
        intent.putExtra("is_camera_front", true);
        intent.putExtra("fate_filter", "");
        intent.putExtra("isFromhome", true);
        intent.setClass(this, FatePullActivity.class);
        showToastShort(getString(R.string.activity_fate_lian_mai_2));
        EventBus.getDefault().post(new MatchSuccessEvent());
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    @Override
    protected void afterSetContentView(Bundle savedInstanceState) {
        super.afterSetContentView(savedInstanceState);
        // Portrait is locked on every level except API 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // From API 21 the layout extends under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

    }

    @Override
    protected void onRunOnCreateThread() {
        super.onRunOnCreateThread();
        // ThreadHelper is initialised after the base class runs its own step.
        ThreadHelper.init();
    }

    protected final void mesureScreenHeight() {
        mesureScreenHeight(null);
    }

    /**
     * Takes the height from the bottom of the window's visible frame, or from the given view. A 0
     * height, for example from a view not yet laid out, is not saved, so the stored value stays.
     * Exceptions are swallowed.
     */
    protected final void mesureScreenHeight(View view) {
        try {
            ScreenCache screenCache = ScreenCache.getCache(getApplication());
            int height = 0;
            if (view == null) {
                Rect rect = new Rect();
                Window window = getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rect);
                height = rect.bottom;
            } else {
                height = view.getHeight();
            }
            if (height != 0) {
                screenCache.screenHeight = height;
                ScreenCache.saveCache(getApplication(), screenCache);
            }

        } catch (Exception e) {

        }
    }

    @Override
    protected void beforeSetContentView(Bundle savedInstanceState) {
        // The app service is started before the base class prepares the content view.
        App.getInstance().startAppService();
        super.beforeSetContentView(savedInstanceState);
    }

    /**
     * 查询主播的状态
     *
     * @param user
     */
    public void getAnchorStatus(User user) {
        boolean isfloat = (boolean) PrefUtil.get("isfloat", false);
        // When the float flag is set, the user is told to use the floating window and no request
        // is sent.
        if (isfloat) {
            showToastShort("You are already in the video, please click on the float window");
            return;
        }

        RequestParam requestParams = new RequestParam();
        requestParams.put("userNumber", user.haoma);
        // The callback keeps this activity and the user, so setAnchorStatus can reuse the user's
        // haoma and id.
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/user/online/status", requestParams, new AnchorStatusCallback(this, user));
    }

    /**
     * 查询其他主播
     *
     * @param user
     * @param retry
     */
    public void getAnotherAnchor(User user, int retry) {
        // Sends the original user's id. On "200" it closes any call pages and requests permissions
        // for the returned room. Otherwise it shows a toast and loads recommendations using the
        // original user's haoma.
        RequestParam requestParams = new HttpHelper.HttpParams();
        requestParams.put("originAnchorId", user.id);

        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/user/living/random", requestParams, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                dismissProgress();
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                dismissProgress();
                try {
                    AnotherAnchorData data = new Gson().fromJson(result, AnotherAnchorData.class);
                    if (data.getApi_code().equals("200")) {
                        // Iterates over a copy, so the app's activity list can change while pages
                        // are finished.
                        List<Activity> activityList = new ArrayList<>(App.getInstance().getActivities()); // 获取Activity 列表
                        for (Activity activity : activityList) {
                            if (activity instanceof OtoReceiveActivity) {
                                activity.finish();
                            } else if (activity instanceof OtoCallActivity) { // 结束还在连接界面的页面
                                activity.finish();
                            }
                        }

                        // Concatenation turns the field into text; a null object field would
                        // become the text "null".
                        final String roomNumber = data.roomNumber + "";

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestPermission(roomNumber);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToastShort("The anchor is not online or busy");
                                queryRecommendAnchor(user.haoma);
                            }
                        });
                    }
                } catch (Exception e) {
                    // A parse failure shows a JSON error and reports the raw reply.
                    showJsonError();
                    HttpHelper.getInstance(getApplication()).reportJsonError(call, result);
                }
            }
        });
    }

    /**
     * 请求进入房间
     *
     * @param roomNumber 房间号
     */
    public void getRoomInfo(String roomNumber) {
        // Requests the room with the room number and the cached user's number. The parsed RoomInfo
        // goes straight to toFatePullActivity without checking an api code.
        HttpHelper.HttpParams httpParams = new HttpHelper.HttpParams();
        httpParams.setAction("get_room_info");
        httpParams.put("roomnumber", roomNumber);
        httpParams.put("usernumber", UserCache.getInstance().getCache().usernumber);
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "iumobile/apis/index.php?", httpParams, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                dismissProgress();
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                dismissProgress();
                try {
                    RoomInfo roomInfo = new Gson().fromJson(result, RoomInfo.class);
                    toFatePullActivity(roomInfo, roomNumber);
                } catch (Exception e) {
                    showJsonError();
                    HttpHelper.getInstance(getApplication()).reportJsonError(call, result);
                }

            }
        });
    }

    /**
     * 查询推荐主播
     *
     * @param roomNumber
     */
    public void queryRecommendAnchor(String roomNumber) {
        // Asks for the first page (index 0) with 3 recommended users for the given room number.
        RequestParam requestParams = new HttpHelper.HttpParams();
        requestParams.put("page", "0");
        requestParams.put("num", "3");
        requestParams.put("roomnumber", roomNumber);

        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/onetoone/list/recommend?", requestParams, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    RecOTOListResponse response = new Gson().fromJson(result, RecOTOListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        anchorResponses = response.data;
                    } else {
                        anchorResponses = null;
                    }
                } catch (Exception e) {
                    anchorResponses = null;
                    HttpHelper.getInstance(getApplication()).reportJsonError(call, result);
                }

                // The dialog opens only for a non-empty list. Failures, null lists and empty lists
                // show nothing, since onFailure is empty.
                if (anchorResponses != null && anchorResponses.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the field when the runnable runs, not when it was posted.
                            showRecommendDialog(anchorResponses);
                        }
                    });
                }
            }

            @Override
            public void onFailure(CallMessage call, Throwable e) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The floating window is attached while visible and detached in onStop.
        FloatingView.get().attach(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FloatingView.get().detach(this);
    }

    @Override
    protected void onResumed() {
        super.onResumed();

        boolean isfloat = (boolean) PrefUtil.get("isfloat", false);
        // FatePushActivity never shows the floating window over itself.
        if (this instanceof FatePushActivity) {
            isfloat = false;
        }
        if (isfloat) {
            FloatingView.get().icon(R.drawable.ic_float_view);
            FloatingView.get().add();
            FloatingView.get().listener(new MagnetViewListener() {

                @Override
                public void onRemove(FloatingMagnetView view) {
                }

                @Override
                public void onClick(FloatingMagnetView view) {
                    // Tapping the window returns to FatePushActivity.
                    Intent intent = new Intent(getApplicationContext(), FatePushActivity.class);
                    // NEW_TASK is required because the start uses the application context rather
                    // than this activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        } else {
            FloatingView.get().remove();
        }
    }

}
