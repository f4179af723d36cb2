// Stand-in: Google Play billing helper; billing is not in this build, and it answers unpaid.
package pay.google.billing;

import android.app.Activity;

import com.bratetix.commonbase.event.GooglePayStatusData;

import org.greenrobot.eventbus.EventBus;

/**
 * Google Play in-app purchases for a page. Google Play billing is not available in this build,
 * so every purchase ends unpaid: starting one posts GooglePayStatusData(false) and no
 * GooglePayResultData (a bought item) is ever posted. consumePurchase therefore never has a
 * purchase to act on.
 */
public class GooglePayHelper {

    public GooglePayHelper(Activity activity) {
        this(activity, 0);
    }

    /**
     * type is the number that a GooglePayResultData of this page would carry.
     */
    public GooglePayHelper(Activity activity, int type) {
    }

    /**
     * Starts buying the product skuId; the outcome comes on the EventBus.
     */
    public void pay(String skuId) {
        EventBus.getDefault().post(new GooglePayStatusData(false));
    }

    /**
     * Completes a purchase that the server has verified (acknowledges and consumes it).
     */
    public void consumePurchase() {
        // There is never an unconsumed purchase: none is ever made.
    }
}
