package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.module.qrcode.MyQRCodeActivity;
import com.bratetix.commonapp.router.base.ActivityLauncher;

public class QrcodePage extends ActivityLauncher {

    public QrcodePage() {
        super(MyQRCodeActivity.class);
    }
}
