// Stand-in: Google Play billing helper; billing is not in this build, and it answers unpaid.
package pay.google.billing;

import android.app.Activity;
import android.widget.Toast;

import com.bratetix.commonbase.event.GooglePayStatusData;

import org.greenrobot.eventbus.EventBus;

/**
 * Google Play in-app purchases for a page. Google Play billing is not available in this build,
 * so every purchase ends unpaid: starting one says so, as Play's purchase sheet would, and posts
 * GooglePayStatusData(false); no GooglePayResultData (a bought item) is ever posted.
 * consumePurchase therefore never has a purchase to act on.
 */
public class GooglePayHelper {

    private final Activity activity;

    public GooglePayHelper(Activity activity) {
        this(activity, 0);
    }

    /**
     * type is the number that a GooglePayResultData of this page would carry.
     */
    public GooglePayHelper(Activity activity, int type) {
        this.activity = activity;
    }

    /**
     * Starts buying the product skuId; the outcome comes on the EventBus.
     */
    public void pay(String skuId) {
        Toast.makeText(activity, "Google Play billing is not available", Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new GooglePayStatusData(false));
    }

    /**
     * Completes a purchase that the server has verified (acknowledges and consumes it).
     */
    public void consumePurchase() {
        // There is never an unconsumed purchase: none is ever made.
    }
}
