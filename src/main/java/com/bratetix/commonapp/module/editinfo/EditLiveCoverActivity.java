/*
 * Lets the user replace the live cover image, starting from the live_banner URL stored in
 * UserCache. Tapping the cover starts photo picking with request code 2. onActivityResult sends
 * the picked file to ImageCropActivity, which returns with request code 9. The cropped path is
 * then shown in iv_cover and kept in changedPath. Submit uploads changedPath through a lazily
 * created UploadHelper, or just closes the screen when nothing was cropped.
 */
package com.bratetix.commonapp.module.editinfo;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.upload.UploadHelper;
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

public class EditLiveCoverActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private TextView tv_submit;
    private ImageView iv_cover;
    private RxPermissions rxPermissions;
    private UploadHelper fileUpLoadHelper;
    private PhotoSourceDialog mPhotoTypeDialog;
    /**
     * Absolute path of the camera output file, built in takeCamera. For request code 3,
     * onActivityResult crops this stored path rather than reading anything from the result Intent.
     */
    private String mTakePhoto;
    /**
     * Path of the last cropped image returned by ImageCropActivity. It stays null until a crop
     * succeeds, and saveCover checks it to choose between uploading and just closing.
     */
    private String changedPath;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_livecover);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        iv_cover.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        UserCache userCache = UserCache.getInstance().getCache();
        // live_banner is turned into a full URL by ApiUrls.imageUrl, so the server image is shown
        // until a crop replaces it.
        ImageLoader.loadImage(this, iv_cover, ApiUrls.imageUrl(userCache.live_banner));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                cropImage(mTakePhoto);
            } else if (requestCode == 2) {
                // Gallery result: the content Uri is converted to a file path so it can go through
                // the same path-based crop as a camera photo.
                cropImage(SysUtil.getRealpathFromUri(this, data.getData()));
            } else if (requestCode == 9) {
                // The cropped file comes back under the same "PICPATH" key used to send the input.
                // It replaces any earlier choice, so only the latest crop is uploaded.
                changedPath = data.getStringExtra("PICPATH");
                ImageLoader.loadFile((Object) this, iv_cover, changedPath);
            }
        }
    }

    /**
     * Every crop is started with TYPE 0 and request code 9, so all crop results, whatever their
     * source, land in the requestCode 9 branch.
     */
    private void cropImage(String path) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("PICPATH", path);
        intent.putExtra("TYPE", 0);
        startActivityForResult(intent, 9);
    }

    private void cropImage(Uri uri) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("PICURI", uri);
        intent.putExtra("TYPE", 0);
        startActivityForResult(intent, 9);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_cover:
                choosePic();
                break;
            case R.id.tv_submit:
                saveCover();
                break;
        }
    }

    private void saveCover() {
        // A null or empty path means no crop has happened yet, so there is nothing to save and the
        // screen closes without uploading.
        if (StringUtil.isEmptyOrNull(changedPath)) {
            finish();
            return;
        }
        upLoadCover(changedPath);

    }

    private void upLoadCover(String path) {
        // Created on the first submit and reused afterwards; it is given the Application rather
        // than the activity as its context.
        if (fileUpLoadHelper == null) {
            fileUpLoadHelper = new UploadHelper(getApplication());
        }
        fileUpLoadHelper.uploadCover(this, path);
    }

    private void choosePic() {
        SysUtil.choosePhoto(this, 2);
    }

    private void requestPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean b) {
                        if (b) {
                            takeCamera();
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
        // The file name is the current millisecond count plus ".jpg" under the temp directory. For
        // example, a count of 123456 gives tempDir + "123456.jpg", so separate shots get separate
        // files.
        mTakePhoto = StoragePaths.tempDir + DateUtil.getCurrentMS() + ".jpg";
        SysUtil.startCamera(this, new File(mTakePhoto), 3);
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


}
