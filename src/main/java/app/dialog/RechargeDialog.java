/*
 * Shows a recharge prompt whose description can be replaced by text passed to the second
 * constructor. The OK label and the cancel image both forward the tapped view to the listener,
 * which must tell them apart by id and dismiss the dialog itself.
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

public class RechargeDialog extends Dialog implements View.OnClickListener {

    /**
     * Leaves descText null, so onCreate keeps the layout's own description.
     */
    public RechargeDialog(Context context, int themeResId,RechargeDialogListener listener) {
        super(context, themeResId);
        this.context = context;
        this.themeResId = themeResId;
        this.listener = listener;
    }

    public RechargeDialog(Context context, int themeResId,String descText, RechargeDialogListener listener) {
        super(context, themeResId);
        this.context = context;
        this.themeResId = themeResId;
        this.listener = listener;
        this.descText = descText;
    }

    private Context context;
    private int themeResId;
    private RechargeDialogListener listener;
    private String title;
    private String subtitle;
    private String descText;

    @Override
    public void onClick(View v) {
        listener.onButtonClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogview_recharge);
        TextView tv_ok = findViewById(R.id.tv_ok);
        ImageView iv_cancel = findViewById(R.id.iv_cancel);
        TextView tv_desc = findViewById(R.id.tv_desc);
        // Null or empty text also keeps the layout's description rather than blanking it; for
        // example "" leaves the default in place.
        if(!StringUtil.isEmptyOrNull(descText)){
            tv_desc.setText(descText);
        }
        iv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
    }

    public interface RechargeDialogListener {
        void onButtonClick(View view);
    }
}
