package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.qrcode.QRScanActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class QRScanLauncher extends ActivityLauncher {

    public QRScanLauncher() {
        super(QRScanActivity.class);
    }
}
