/*
 * Shows an explanation page in a WebView with an OK button and tells the listener which way the
 * user left. The page is requested as soon as the views are found. OK calls onConfirm and then
 * cancels the dialog. The back key runs the default back handling first and then calls onClose, so
 * a listener can tell the two exits apart.
 */
package com.bratetix.commonapp.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.ui.base.BaseDialog;

public class ExplainDialog extends BaseDialog {
    private TextView okView;
    private TextView contentView;
    private WebView webView;

    private ExplainListener listener;

    public ExplainDialog(@NonNull Context context) {
        super(context);
    }



    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    public void setListener(ExplainListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        okView = (TextView) findViewById(R.id.tv_ok);
        contentView = (TextView) findViewById(R.id.tv_content);
        webView = (WebView) findViewById(R.id.dialog_web);
        // loadUrl starts the request here, so the page begins loading while the views are being
        // looked up, before listeners are wired.
        webView.loadUrl( "http://app.example/v4/user/help/page?type=new&id=4");
    }

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);
        setWindowSize(1.0f, 1f);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_explain_tip);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        // The OK view is checked for null, so a layout without it still opens, only without that
        // button.
        if (okView != null) {
            okView.setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The inherited back handling runs before onClose, so the listener hears about the close
        // after that handling is done.
        super.onBackPressed();
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_ok: {
                // onConfirm runs before cancel(), while the dialog is still showing.
                if (listener != null) {
                    listener.onConfirm();
                }
                cancel();
                break;
            }
            default:
                break;
        }
    }

    public static class ExplainListener {
        public void onConfirm() {
        }

        public void onClose() {
        }
    }
}
