// Stand-in: project wrapper of the QQ, WeChat, Weibo and Alipay sign-in, share and pay SDKs, which are not in this build.
package com.bratetix.lsp.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Pays an order with the Alipay app: the extras carry price, orderid, body, notifyurl, partner,
 * private, seller and the signed paystring. The Alipay SDK is not part of this build, so the
 * screen says so and closes without paying.
 */
public class AliPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(getApplicationContext(), "Alipay is not available", Toast.LENGTH_SHORT).show();
        finish();
    }
}
