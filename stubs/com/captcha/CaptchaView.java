// Stand-in for CaptchaView (com.captcha), a code-entry view of which no published library was found.
// The invite dialog reads the code the user typed into it through getCaptcha().
package com.captcha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CaptchaView extends EditText {

    public CaptchaView(Context context) {
        super(context);
    }

    public CaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getCaptcha() {
        return getText().toString().trim();
    }
}
