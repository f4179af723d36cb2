/*
 * Shows a cancelable confirmation dialog whose main text, description, optional amount and two
 * button labels are passed in at construction and applied when the dialog is first created. The
 * cancel area and the OK label report clicks to one listener. The listener receives the clicked
 * view and must tell the two apart by id. The dialog never dismisses itself on a click, so the
 * listener has to do that.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;

import lib.util.StringUtil;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public ConfirmDialog(Context context, int themeResId, ConfirmDialogListener listener, String mainDescription, String description, String cancelText, String moneyText, String okText) {
        super(context, themeResId);
        this.context = context;
        this.themeResId = themeResId;
        this.listener = listener;
        this.description = description;
        this.moneyText = moneyText;
        this.mainDescription = mainDescription;
        this.cancelText = cancelText;
        this.okText = okText;
        // The back key can close the dialog without the listener being called.
        setCancelable(true);
    }

    private Context context;
    private int themeResId;
    private String mainDescription;
    private String description;
    private String moneyText;
    private String cancelText;
    private String okText;

    private ConfirmDialogListener listener;

    @Override
    public void onClick(View v) {
        listener.onButtonClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commen_dialogview);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        TextView tv_money = findViewById(R.id.tv_money);
        TextView tv_ok = findViewById(R.id.tv_ok);
        TextView tv_desc = findViewById(R.id.tv_desc);
        TextView tv_main_desc = findViewById(R.id.tv_main_desc);
        LinearLayout linearLayout = findViewById(R.id.ll_cancel);


        tv_main_desc.setText(mainDescription);
        tv_desc.setText(description);
        tv_ok.setText(okText);
        tv_cancel.setText(cancelText);

        // A null or empty amount hides the view with GONE, so it takes no space; any other value,
        // such as a price text, is shown.
        if(StringUtil.isEmptyOrNull(moneyText)){
            tv_money.setVisibility(View.GONE);
        }else{
            tv_money.setVisibility(View.VISIBLE);
            tv_money.setText(moneyText);
        }

        // The click is registered on the ll_cancel container, not on tv_cancel, so the listener
        // sees R.id.ll_cancel for a cancel tap.
        linearLayout.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
    }

    public interface ConfirmDialogListener {
        void onButtonClick(View view);
    }

}
