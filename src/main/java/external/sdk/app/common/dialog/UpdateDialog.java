package external.sdk.app.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;

/**
 * Tells that a new version (version) can be downloaded. Both buttons, tv_0k (download) and
 * tv_cancel, go to the listener, which tells them apart by id and closes the dialog; back does not
 * close it, so a forced update can't be skipped.
 */
public class UpdateDialog extends Dialog {
    private final OnClickListener listener;
    private final String version;

    public UpdateDialog(Context context, int themeResId, OnClickListener listener, String version) {
        super(context, themeResId);
        this.listener = listener;
        this.version = version;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        TextView tv_version = findViewById(R.id.tv_version);
        tv_version.setText(version);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        findViewById(R.id.tv_0k).setOnClickListener(click);
        findViewById(R.id.tv_cancel).setOnClickListener(click);
    }

    public interface OnClickListener {
        void onClick(View v);
    }
}
