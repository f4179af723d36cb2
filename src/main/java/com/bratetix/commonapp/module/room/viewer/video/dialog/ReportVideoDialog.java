package com.bratetix.commonapp.module.room.viewer.video.dialog;

import android.content.Context;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.RoomActionDialog;

/**
 * Report reasons for a video; the chosen reason text goes to the listener.
 */
public class ReportVideoDialog extends RoomActionDialog {
    private ReportListener listener;

    public ReportVideoDialog(Context context) {
        super(context);
    }

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    @Override
    protected void buildActions() {
        for (final String reason : getContext().getResources().getStringArray(R.array.report_video_reasons)) {
            addAction(reason, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onReport(reason);
                    }
                }
            });
        }
    }

    public static class ReportListener {
        public void onReport(String reason) {
        }
    }
}
