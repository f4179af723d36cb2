/*
 * Scans QR codes with a ZxingScanView and routes the decoded text. The activity listens for both
 * scan-state and result callbacks. When the view reports the camera open, scanning starts. When
 * the view reports error code 1, camera permission is requested and the camera is reopened if it
 * is granted. A non-empty result opens a web page or an explorer intent and then closes the
 * activity.
 */
package com.bratetix.commonapp.module.qrcode;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.PageRegistry;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import lib.util.IntentUtil;
import lib.util.StringUtil;
import lib.zxing.ZxingScanView;

/**
 * 二维码扫描页
 */
public class QRScanActivity extends BaseRouterActivity implements ZxingScanView.ScanListener, ZxingScanView.ResultListener {
    private ImageView iv_back;
    private ZxingScanView scanView;
    /**
     * Created on the first permission request and reused for any later one.
     */
    private RxPermissions rxPermissions;

    private void requestCameraPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Only a grant acts here; a denial, an error or completion does nothing,
                        // and the scan view is left without a camera.
                        if (aBoolean) {
                            scanView.openCamera();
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void foundPossibleResultPoint(ZxingScanView zxingScanView, ResultPoint point) {

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        scanView = (ZxingScanView) findViewById(R.id.scanView);
    }

    @Override
    public void onClosed(ZxingScanView zxingScanView) {

    }

    @Override
    public void onError(ZxingScanView zxingScanView) {
        int errCode = zxingScanView.getErrorCode();
        // Code 1 is the only code that leads to a permission request; every other code, including
        // 0, is ignored.
        switch (errCode) {
            case 0:
                break;
            case 1:
                requestCameraPermission();
                break;
        }
    }

    @Override
    public void onOpened(ZxingScanView zxingScanView) {
        // Scanning is started here, once the view reports that the camera is open.
        zxingScanView.startScan();
    }

    @Override
    public void onPrepareClose(ZxingScanView zxingScanView) {

    }

    @Override
    public void onPrepareOpen(ZxingScanView zxingScanView) {

    }

    @Override
    public void onResult(ZxingScanView view, Result result, Bitmap barcode, float scaleFactor) {
        // Null or empty text leaves the activity open. A value accepted by StringUtil.isURL goes
        // in the "URL" extra to the page registered as "WEBACTIVITY". Otherwise, a value starting
        // with ApiUrls.jsSchemeUrl, like those made by MyQRCodeActivity, goes to
        // IntentUtil.getExplorerIntent. Any other non-empty text opens nothing, yet the activity
        // still finishes.
        if (result != null) {
            String value = result.getText();
            if (!StringUtil.isEmptyOrNull(value)) { // 有识别到二维码
                if (StringUtil.isURL(value)) { // uri
                    Intent intent = new Intent();
                    intent.putExtra("URL", value);
                    PageRegistry.getActivity("WEBACTIVITY").start(this, intent);
                } else if (value.startsWith(ApiUrls.jsSchemeUrl(this))) {
                    startActivity(IntentUtil.getExplorerIntent(value));
                }

                finish();
            }

        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qr_scan);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        // The casts pick between the two setListener overloads; this class implements both
        // interfaces, so a call without a cast would be ambiguous.
        scanView.setListener((ZxingScanView.ScanListener) this);
        scanView.setListener((ZxingScanView.ResultListener) this);
    }
}
