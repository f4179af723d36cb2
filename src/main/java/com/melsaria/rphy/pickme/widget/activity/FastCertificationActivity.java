/*
 * Runs a quick certification form: it collects a gender choice, a trimmed contact handle typed
 * into et_whatsapp, an online-hours choice from 1 to 6, and a photo URL, then posts them to the
 * apply/pass endpoint. On creation it asks the apply/status endpoint whether an application is
 * pending and shows either the form panel or the pending panel. The photo URL does not come back
 * from the camera screen directly: requestPermission opens RealPictureActivity once camera and
 * audio are granted, and the URL arrives later as an EventBus UpLoadFileResponse. The submit
 * button is enabled through isCanClick, which isCanSummit recomputes after every text edit and
 * every hours tap. Every visibility change made here hides ll_Certification_ok.
 */
package com.melsaria.rphy.pickme.widget.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.identy.merge.TaskCenterActivity;
import com.bratetix.commonapp.module.user.UserQueryData;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.file.UpLoadFileResponse;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.melsaria.rphy.pickme.bean.ApplyStatusData;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FastCertificationActivity extends BaseRouterActivity {

    private ImageView iv_back;
    private LinearLayout ll_female;
    private LinearLayout ll_male;
    private TextView tv_female;
    private TextView tv_male;

    private EditText et_whatsapp;
    private TextView tv_one_hour;
    private TextView tv_two_hour;
    private TextView tv_three_hour;
    private TextView tv_four_hour;
    private TextView tv_five_hour;
    private TextView tv_more_hour;

    private TextView tv_summit;

    private LinearLayout ll_Certification_ok;
    private LinearLayout ll_Certificationing;
    private LinearLayout ll_fastCertification;
    private TextView tv_gotask;

    private int type = 0;//认证在线时长 1 一小时，2两小时 3，三，4 四 5 五，6 五小时以上
    private int gender = 0;//性别   0 女生  1 男生
    /**
     * Written only by isCanSummit: true when an hours choice exists and the trimmed handle is
     * non-empty. Gender is not part of the check, so its default 0 is sent if neither gender row
     * is tapped.
     */
    private boolean isCanClick = false;

    private AvatarView avatarView;
    private ImageView iv_head;
    private ImageView iv_photo;
    private RxPermissions rxPermissions;
    /**
     * Set only by onUploadFlie. Summit refuses to send while it is null or empty.
     */
    private String photourl;
    /**
     * Trimmed copy of the handle field, refreshed after every edit. It stays null until the first
     * edit.
     */
    private String whatsapp;

    /**
     * The status request fires on every creation, so a recreated activity queries the server again
     * before it picks a panel.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        addEtChange();
        getApplyStatus();
    }

    /**
     * The caller checks isCanClick first, so type is 1 to 6 and whatsapp is non-empty here. Only
     * the photo is checked in this method. Example: gender 1 and hours 3 are sent as the strings
     * "1" and "3".
     */
    private void Summit() {
        if (StringUtil.isEmptyOrNull(photourl)) {
            showToastShort("Please upload your avatar first!");
            return;
        }
        RequestParam param = new RequestParam();
        param.add("gender", gender + "");
        param.add("sns", whatsapp);
        param.add("hours", type + "");
        param.add("authPhoto", photourl);

        // View changes inside this callback go through runOnUiThread, so they run on the main
        // thread whichever thread delivers the response.
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/apply/pass", param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage cm, String result) {
                // A parse error, a null code or any code other than "200" leaves the form as it is
                // and shows a failure toast.
                try {
                    ResponseResult responseResult = new Gson().fromJson(result, ResponseResult.class);
                    if (responseResult.getApi_code().equals("200")) {
                        // Posts a UserQueryData event to any subscriber before the panel switches.
                        EventBus.getDefault().post(new UserQueryData());

                        // A successful submit shows the pending panel, the same one getApplyStatus
                        // shows when pass is "0".
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_fastCertification.setVisibility(View.GONE);
                                ll_Certificationing.setVisibility(View.VISIBLE);
                                ll_Certification_ok.setVisibility(View.GONE);
                            }
                        });

                    } else {
                        showSubmitFailed();
                    }
                } catch (Exception e) {
                    showSubmitFailed();
                }

            }
        });
    }

    /**
     * Gives the parse-error path and the non-200 path of Summit one shared failure toast, posted
     * to the main thread.
     */
    private void showSubmitFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastShort(getResources().getString(R.string.fast_certification_submit_fail));
            }
        });
    }

    /**
     * Only afterTextChanged acts. Each edit stores the trimmed text and re-evaluates the submit
     * state, so pasting or deleting text updates the button at once.
     */
    private void addEtChange() {
        et_whatsapp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                whatsapp = s.toString().trim();
                isCanSummit();
            }
        });
    }


    /**
     * Sends no parameters. A non-200 code or a parse exception changes no panel, so whatever
     * visibility the layout declares stays on screen.
     */
    private void getApplyStatus() {
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/apply/status", null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage cm, String result) {
                try {
                    ApplyStatusData applyStatus = new Gson().fromJson(result, ApplyStatusData.class);
                    if (applyStatus.getApi_code().equals("200")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: pass "0" shows the pending panel. Pass "1", an empty
                                // string or null shows the form.
                                if (!StringUtil.isEmptyOrNull(applyStatus.pass) && applyStatus.pass.equals("0")) {//审批中
                                    ll_fastCertification.setVisibility(View.GONE);
                                    ll_Certificationing.setVisibility(View.VISIBLE);
                                    ll_Certification_ok.setVisibility(View.GONE);
                                } else {
                                    ll_fastCertification.setVisibility(View.VISIBLE);
                                    ll_Certificationing.setVisibility(View.GONE);
                                    ll_Certification_ok.setVisibility(View.GONE);
                                }
                            }
                        });


                    }
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Registers in onCreate and unregisters in onDestroy, so upload events still arrive while
     * RealPictureActivity covers this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so views are updated directly. The submit state is not
     * recomputed here because the photo is checked only when submitting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFlie(UpLoadFileResponse responese) {
        photourl = responese.http_address;
        avatarView.setAvatarUrl(photourl);
        iv_photo.setVisibility(View.VISIBLE);
    }

    /**
     * Calls isCanSummit first because type has just changed. It then clears all six hour icons and
     * marks the one matching type. A type outside 1 to 6 leaves all six unselected.
     */
    private void setOnlineTime() {
        isCanSummit();
        tv_one_hour.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_unselected), null, null, null);
        tv_two_hour.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_unselected), null, null, null);
        tv_three_hour.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_unselected), null, null, null);
        tv_four_hour.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_unselected), null, null, null);
        tv_five_hour.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_unselected), null, null, null);
        tv_more_hour.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_unselected), null, null, null);
        switch (type) {
            case 1:
                tv_one_hour.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_selected), null, null, null);
                break;
            case 2:
                tv_two_hour.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_selected), null, null, null);

                break;
            case 3:
                tv_three_hour.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_selected), null, null, null);
                break;
            case 4:
                tv_four_hour.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_selected), null, null, null);
                break;
            case 5:
                tv_five_hour.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_selected), null, null, null);
                break;
            case 6:
                tv_more_hour.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_selected), null, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * The gender rows only swap the two icons and set gender; they do not touch the submit state.
     * A tap on submit does nothing while isCanClick is false.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_female:
                tv_female.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_selected), null, null, null);
                tv_male.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_unselected), null, null, null);
                gender = 0;
                break;
            case R.id.ll_male:
                tv_female.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_unselected), null, null, null);
                tv_male.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_selected), null, null, null);
                gender = 1;
                break;
            case R.id.tv_one_hour:
                type = 1;
                setOnlineTime();
                break;
            case R.id.tv_two_hour:
                type = 2;
                setOnlineTime();
                break;
            case R.id.tv_three_hour:
                type = 3;
                setOnlineTime();
                break;
            case R.id.tv_four_hour:
                type = 4;
                setOnlineTime();
                break;
            case R.id.tv_five_hour:
                type = 5;
                setOnlineTime();
                break;
            case R.id.tv_more_hour:
                type = 6;
                setOnlineTime();
                break;
            case R.id.tv_summit:
                if (isCanClick) {
                    Summit();
                }
                break;
            // Opens the task center and closes this screen, so back navigation does not return
            // here.
            case R.id.tv_gotask:
                Intent intent = new Intent();
                intent.setClass(this, TaskCenterActivity.class);
                startActivity(intent);
                finish();
                break;
            // Both the head image and the photo image lead to the same permission request and
            // camera screen.
            case R.id.iv_head:
            case R.id.iv_photo:
                requestPermission();
                break;
        }
    }

    /**
     * avatarView is looked up here but gets no click listener in onSetListener.
     */
    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        ll_female = findViewById(R.id.ll_female);
        ll_male = findViewById(R.id.ll_male);
        tv_female = findViewById(R.id.tv_female);
        tv_male = findViewById(R.id.tv_male);

        et_whatsapp = findViewById(R.id.et_whatsapp);
        tv_one_hour = findViewById(R.id.tv_one_hour);
        tv_two_hour = findViewById(R.id.tv_two_hour);
        tv_three_hour = findViewById(R.id.tv_three_hour);
        tv_four_hour = findViewById(R.id.tv_four_hour);
        tv_five_hour = findViewById(R.id.tv_five_hour);
        tv_more_hour = findViewById(R.id.tv_more_hour);

        tv_summit = findViewById(R.id.tv_summit);
        ll_fastCertification = findViewById(R.id.ll_fastCertification);
        ll_Certificationing = findViewById(R.id.ll_Certificationing);
        ll_Certification_ok = findViewById(R.id.ll_Certification_ok);

        tv_gotask = findViewById(R.id.tv_gotask);
        iv_head = findViewById(R.id.iv_head);
        iv_photo = findViewById(R.id.iv_photo);
        avatarView = findViewById(R.id.avatarView);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fastcertification);
    }

    /**
     * Every view that onClick handles is registered here; a view missing from this list would
     * never reach onClick.
     */
    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        ll_female.setOnClickListener(this);
        ll_male.setOnClickListener(this);
        tv_one_hour.setOnClickListener(this);
        tv_two_hour.setOnClickListener(this);
        tv_three_hour.setOnClickListener(this);
        tv_four_hour.setOnClickListener(this);
        tv_five_hour.setOnClickListener(this);
        tv_more_hour.setOnClickListener(this);
        tv_summit.setOnClickListener(this);
        tv_gotask.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
    }

    /**
     * The button background tracks isCanClick, so the visual state and the click guard switch
     * together. Example: type 2 with a handle of only spaces trims to "", which disables the
     * button.
     */
    private void isCanSummit() {
        if (type > 0 && !StringUtil.isEmptyOrNull(whatsapp)) {
            tv_summit.setBackgroundResource(R.drawable.shape_oto_startcall);
            isCanClick = true;
        } else {
            tv_summit.setBackgroundResource(R.drawable.fast_ok_bg);
            isCanClick = false;
        }
    }

    /**
     * The RxPermissions instance is created on first use and reused afterwards. request emits a
     * single Boolean that is true only when both permissions are granted. Errors and completion
     * are ignored.
     */
    private void requestPermission() {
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
                            onPermissionOk();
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

    /**
     * No result is read back from RealPictureActivity; photourl is filled only through
     * onUploadFlie.
     */
    private void onPermissionOk() {
        Intent intent = new Intent(this, RealPictureActivity.class);
        startActivity(intent);
    }


}
