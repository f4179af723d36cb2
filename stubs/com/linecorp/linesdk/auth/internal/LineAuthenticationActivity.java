// Stand-in for the sign-in screen of the LINE login SDK (com.linecorp.linesdk.auth.internal), which
// no Maven registry serves. LINE sign-in is not available in this build: the screen closes at once
// without a result, which the caller reads as a failed sign-in.
package com.linecorp.linesdk.auth.internal;

import android.app.Activity;
import android.os.Bundle;

public class LineAuthenticationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
