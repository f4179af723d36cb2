/*
 * Shows the same two-variant paid prompt layout as the cancelable history dialog, but takes the
 * price as optional text and turns off back-key and outside-touch dismissal. Because
 * setCancelable(false) blocks those paths, the only way out is the listener. The listener gets the
 * OK or cancel view on each tap and must dismiss the dialog itself.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

import lib.util.StringUtil;

public class HistoryPayNoCancelDialog extends Dialog implements View.OnClickListener {
    public HistoryPayNoCancelDialog(Context context, int themeResId, int historyType, String priceText, HistoryPayNoCancelDialogListener listener) {
        super(context, themeResId);
        this.context = context;
        this.themeResId = themeResId;
        this.listener = listener;
        this.historyType = historyType;
        this.priceText = priceText;
        setCancelable(false);
    }

    private Context context;
    private int themeResId;
    private HistoryPayNoCancelDialogListener listener;
    private int historyType;
    private String priceText;

    @Override
    public void onClick(View v) {
        listener.onButtonClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogview_historypay);
        TextView tv_title = findViewById(R.id.tv_charge_title);
        TextView tv_subtitle = findViewById(R.id.tv_charge_desc);
        TextView tv_ok = findViewById(R.id.tv_charge_ok);
        ImageView iv_fate_chagre = findViewById(R.id.iv_history_chagre);
        TextView tv_cancel = findViewById(R.id.tv_charge_cancle);
        // Type 0 picks the VIP title, description and ic_history_vip image, and type 1 the non-VIP
        // ones with ic_fate_charge2. Any other type leaves the layout's text and image unchanged.
        switch (historyType) {
            case 0:
                tv_title.setText(context.getResources().getString(R.string.history_vip));
                // A null or empty price shows the description resource as stored, without calling
                // String.format; otherwise the text, for example "4.99", fills the format
                // argument.
                if (StringUtil.isEmptyOrNull(priceText)) {
                    tv_subtitle.setText(context.getResources().getString(R.string.history_vip_desc));
                } else {
                    tv_subtitle.setText(String.format(context.getResources().getString(R.string.history_vip_desc), priceText));
                }
                iv_fate_chagre.setBackgroundResource(R.drawable.ic_history_vip);
                break;
            case 1:
                tv_title.setText(context.getResources().getString(R.string.history_no_vip));
                if (StringUtil.isEmptyOrNull(priceText)) {
                    tv_subtitle.setText(context.getResources().getString(R.string.history_no_vip_desc));
                } else {
                    tv_subtitle.setText(String.format(context.getResources().getString(R.string.history_no_vip_desc), priceText));
                }
                iv_fate_chagre.setBackgroundResource(R.drawable.ic_fate_charge2);
                break;

        }
        // Both buttons share this handler, so compare v.getId() with R.id.tv_charge_ok and
        // R.id.tv_charge_cancle.
        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    public interface HistoryPayNoCancelDialogListener {
        void onButtonClick(View view);
    }
}
