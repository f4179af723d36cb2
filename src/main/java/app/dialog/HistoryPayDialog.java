/*
 * Shows a paid prompt in one of two variants, selected by historyType, with an integer price
 * inserted into the description. OK and cancel both forward the tapped view to the listener, which
 * tells them apart by id. The dialog keeps the platform's default cancel behaviour because it
 * never calls setCancelable.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

public class HistoryPayDialog extends Dialog implements View.OnClickListener {
    public HistoryPayDialog(Context context, int themeResId, int historyType, int price, HistoryPayDialogListener listener) {
        super(context, themeResId);
        this.context = context;
        this.themeResId = themeResId;
        this.listener = listener;
        this.historyType = historyType;
        this.price = price;
    }

    private Context context;
    private int themeResId;
    private HistoryPayDialogListener listener;
    private int historyType;
    private int price;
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
        // Type 0 uses the history_vip title and the ic_history_vip image, type 1 the
        // history_no_vip title and ic_fate_charge2; other values keep the layout's defaults.
        switch (historyType){
            case 0:
                tv_title.setText(context.getResources().getString(R.string.history_vip));
                // The price is turned into a String before formatting, so a price of 30 is passed
                // as the argument "30" to the resource's format string.
                tv_subtitle.setText(String.format(context.getResources().getString(R.string.gender_vip_desc),""+price));
                iv_fate_chagre.setBackgroundResource(R.drawable.ic_history_vip);
                break;
            case 1:
                tv_title.setText(context.getResources().getString(R.string.history_no_vip));
                tv_subtitle.setText(String.format(context.getResources().getString(R.string.gender_no_vip_desc),""+price));
                iv_fate_chagre.setBackgroundResource(R.drawable.ic_fate_charge2);
                break;

        }
        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    public interface HistoryPayDialogListener {
        void onButtonClick(View view);
    }
}
