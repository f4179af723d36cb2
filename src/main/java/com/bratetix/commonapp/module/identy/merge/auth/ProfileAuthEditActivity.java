/*
 * Collects a photo, a name and a summary, and sends them through UserOperator.uploadSpecialApply.
 * A photo comes from the camera, once the CAMERA permission is granted, or from the album. Either
 * way it passes through ImageCropActivity, and only the cropped path returned with request code 7
 * is submitted. Each text edit and each crop result re-runs checkSubmit, which marks the submit
 * button selected only when all three values are present. The outcome arrives as a
 * SpecialSubmitData EventBus event; only an event carrying this activity's hashCode locks the form
 * and sets RESULT_OK.
 */
package com.bratetix.commonapp.module.identy.merge.auth;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.user.UserSaveParams;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.activity.imagecrop.ImageCropActivity;
import com.bratetix.commonapp.widget.dialog.PhotoSourceDialog;
import com.bratetix.commonbase.config.StoragePaths;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

import lib.util.DateUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileAuthEditActivity extends BaseRouterActivity implements TextWatcher {
    private ImageView iv_back;
    private View chooseCL;
    private ImageView iv_photo;
    private EditText et_name;
    private EditText et_summary;
    private TextView tv_submit;
    private View submit_tipCL;
    private View tv_top_des;


    /**
     * Toasted when submit is tapped while unselected. checkSubmit replaces it with the hint for
     * the first missing value, so the default text shows only if checkSubmit has not run yet.
     */
    private int hintStrId = R.string.auth_hint_click_default;

    private RxPermissions rxPermissions;
    /**
     * File the camera is told to write into; the request-code-3 branch of onActivityResult crops
     * from this same path, so it must be set before the camera starts.
     */
    private String mTakePhoto;
    /**
     * Cropped image path; while it is empty or null checkSubmit blocks submission, and otherwise
     * it is sent as livecover.
     */
    private String mCropImage;

    private PhotoSourceDialog mPhotoTypeDialog;
    /**
     * Built on the first submit and given this activity's hashCode, the value onSubmitResult
     * compares incoming events against.
     */
    private UserOperator userHelper;

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        chooseCL = findViewById(R.id.chooseCL);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        et_name = (EditText) findViewById(R.id.et_name);
        et_summary = (EditText) findViewById(R.id.et_summary);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        submit_tipCL = findViewById(R.id.submit_tipCL);
        tv_top_des = findViewById(R.id.tv_top_des);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        iv_back.setOnClickListener(this);
        // findViewById returns null when the layout lacks an id, so the optional views are
        // checked; iv_back is used unchecked and must exist.
        if (chooseCL != null) {
            chooseCL.setOnClickListener(this);
        }
        if (tv_submit != null) {
            tv_submit.setOnClickListener(this);
        }
        if (et_name != null) {
            et_name.addTextChangedListener(this);
        }
        if (et_summary != null) {
            et_summary.addTextChangedListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.chooseCL:
                choosePhotoType();
                break;
            case R.id.tv_submit:
                // The selected state is the enable flag kept by checkSubmit; an unselected button
                // still takes clicks and explains what is missing instead of submitting.
                if (tv_submit.isSelected()) {
                    submit();
                } else {
                    showToastShort(hintStrId);
                }
                break;
        }
    }

    private void choosePhotoType() {
        if (mPhotoTypeDialog == null) {
            mPhotoTypeDialog = new PhotoSourceDialog(this);
            mPhotoTypeDialog.setListener(new PhotoSourceDialog.PhotoSourceListener() {
                @Override
                public void onCameraClick() {
                    requestPermission();
                }

                @Override
                public void onAlbumClick() {
                    choosePic();
                }
            });
        }
        mPhotoTypeDialog.show();
    }

    private void requestPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // Only a granted result (true) opens the camera; a denial or an error leaves the screen as
        // it was.
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            takeCamera();
                        } else {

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

    private void takeCamera() {
        // A millisecond timestamp names each capture, e.g. 1700000000000 gives tempDir +
        // "1700000000000.jpg".
        mTakePhoto = StoragePaths.tempDir + DateUtil.getCurrentMS() + ".jpg";
        SysUtil.startCamera(this, new File(mTakePhoto), 3);
    }

    private void choosePic() {
        // Request code 2 sends the pick to the album branch, which turns its content Uri into a
        // file path before cropping.
        SysUtil.choosePhoto(this, 2);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profileauth_edit);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, keeping the previous photo and submit state.
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                cropImage(mTakePhoto);
            } else if (requestCode == 2) {
                String realpathFromUri = SysUtil.getRealpathFromUri(this, data.getData());
                cropImage(realpathFromUri);
            } else if (requestCode == 7) {
                // The cropper returns its output under the same "PICPATH" key used to send it the
                // input.
                mCropImage = data.getStringExtra("PICPATH");
                ImageLoader.loadImage((Object) this, iv_photo, mCropImage);
                iv_photo.setVisibility(View.VISIBLE);
                checkSubmit();
            }
        }
    }

    private void cropImage(String path) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("PICPATH", path);
        intent.putExtra("TYPE", 0);
        startActivityForResult(intent, 7);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        checkSubmit();
    }

    /**
     * Checks photo, then name, then summary, and each later check runs only while canSubmit is
     * still true, so hintStrId names the first gap. E.g. with a photo and an empty name the hint
     * becomes auth_hint_click_data_submit_2 and the summary is not examined. With all three
     * present hintStrId keeps its last value, unused because the button is selected.
     */
    private void checkSubmit() {
        boolean canSubmit = true;
        if (StringUtil.isEmptyOrNull(mCropImage)) {
            hintStrId = R.string.auth_hint_click_data_submit_1;
            canSubmit = false;
        }
        if (et_name != null && canSubmit) {
            if (StringUtil.isEmptyOrNull(et_name.getText().toString())) {
                hintStrId = R.string.auth_hint_click_data_submit_2;
                canSubmit = false;
            }
        }
        if (et_summary != null && canSubmit) {
            if (StringUtil.isEmptyOrNull(et_summary.getText().toString())) {
                hintStrId = R.string.auth_hint_click_data_submit_3;
                canSubmit = false;
            }
        }
        if (tv_submit != null) {
            tv_submit.setSelected(canSubmit);
        }
    }

    /**
     * Reads the fields at tap time; nothing here handles the outcome, which onSubmitResult handles
     * when the event arrives.
     */
    private void submit() {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
            userHelper.setHashCode(hashCode());
        }
        UserSaveParams params = new UserSaveParams();
        params.livecover = mCropImage;
        if (et_name != null) {
            params.nickname = et_name.getText().toString();
        }
        if (et_summary != null) {
            params.summary = et_summary.getText().toString();
        }

        userHelper.uploadSpecialApply(this, params, null);
    }

    /**
     * Runs on the main thread because it changes views. Events whose hashCode differs from this
     * activity's are ignored. On a match the inputs are disabled and the submit button hidden, so
     * the same data cannot be sent again, and RESULT_OK is stored for the caller.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitResult(SpecialSubmitData data) {
        if (data.hashCode == hashCode()) {
            if (submit_tipCL != null) {
                submit_tipCL.setVisibility(View.VISIBLE);
            }
            if (tv_top_des != null) {
                tv_top_des.setVisibility(View.INVISIBLE);
            }
            if (et_name != null) {
                et_name.setEnabled(false);
            }
            if (et_summary != null) {
                et_summary.setEnabled(false);
            }
            if (chooseCL != null) {
                chooseCL.setEnabled(false);
            }
            tv_submit.setVisibility(View.INVISIBLE);

            setResult(RESULT_OK);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so events can reach
        // onSubmitResult for the whole lifetime of the activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
