/*
 * Displays one of three fixed charge prompts, chosen by an integer type given at construction. The
 * title, description, OK label and image all come from resources. Only the OK and cancel labels
 * are wired, and each forwards the tapped view to the listener, which decides what happens next,
 * including dismissing the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;

public class FateChargeDialog extends Dialog implements View.OnClickListener {

    public FateChargeDialog(Context context, int themeResId, int chargeType, FateChargeDialogListener listener) {
        super(context, themeResId);
        this.context = context;
        this.themeResId = themeResId;
        this.listener = listener;
        this.chargeType = chargeType;
    }

    private Context context;
    private int themeResId;
    private FateChargeDialogListener listener;
    private int chargeType;
    private String title;
    private String subtitle;

    @Override
    public void onClick(View v) {
        listener.onButtonClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogview_fatecharge);
        TextView tv_title = findViewById(R.id.tv_charge_title);
        TextView tv_subtitle = findViewById(R.id.tv_charge_desc);
        TextView tv_ok = findViewById(R.id.tv_charge_ok);
        TextView tv_cancel = findViewById(R.id.tv_charge_cancle);
        ImageView iv_fate_chagre = findViewById(R.id.iv_fate_chagre);
        // Types 1, 2 and 3 each select the matching numbered title, description, OK text and
        // drawable; for example 2 loads fate_charge_title2, fate_charge_desc2, fate_charge_ok2 and
        // ic_fate_charge2. Any other value matches no case, so the views keep whatever the layout
        // defines.
        switch (chargeType){
            case 1:
                tv_title.setText(context.getResources().getString(R.string.fate_charge_title1));
                tv_subtitle.setText(context.getResources().getString(R.string.fate_charge_desc1));
                tv_ok.setText(context.getResources().getString(R.string.fate_charge_ok1));
                // The picture is set as the view's background, not as its image source.
                iv_fate_chagre.setBackgroundResource(R.drawable.ic_fate_charge1);
                break;
            case 2:
                tv_title.setText(context.getResources().getString(R.string.fate_charge_title2));
                tv_subtitle.setText(context.getResources().getString(R.string.fate_charge_desc2));
                tv_ok.setText(context.getResources().getString(R.string.fate_charge_ok2));
                iv_fate_chagre.setBackgroundResource(R.drawable.ic_fate_charge2);
                break;
            case 3:
                tv_title.setText(context.getResources().getString(R.string.fate_charge_title3));
                tv_subtitle.setText(context.getResources().getString(R.string.fate_charge_desc3));
                tv_ok.setText(context.getResources().getString(R.string.fate_charge_ok3));
                iv_fate_chagre.setBackgroundResource(R.drawable.ic_fate_charge3);
                break;
        }
        // Both buttons share this handler, so the listener must compare v.getId() against
        // R.id.tv_charge_ok and R.id.tv_charge_cancle.
        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    public interface FateChargeDialogListener {
        void onButtonClick(View view);
    }
}
