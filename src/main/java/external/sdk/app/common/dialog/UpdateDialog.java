package external.sdk.app.common.dialog;

import android.content.Context;
import com.bratetix.commonbase.ui.base.BaseDialog;

public class UpdateDialog extends BaseDialog {
    public UpdateDialog(Context context) {
        super(context);
    }
}
