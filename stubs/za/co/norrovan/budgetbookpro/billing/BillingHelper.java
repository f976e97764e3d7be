// Stand-in for the in-app billing helper: no store is reached, the app stays unpaid unless a
// test marks a SKU as owned.
package za.co.norrovan.budgetbookpro.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper {

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnInventoryListener {
        void onInventoryLoaded(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    // SKUs a test has marked as owned; only setOwnedForTest changes it.
    private static final List<String> ownedSkus = new ArrayList<String>();

    private boolean setupDone = false;

    // The key is neither kept nor checked.
    public BillingHelper(Context context, String key) {
    }

    /**
     * For tests only: marks a SKU as owned or not owned.
     */
    public static void setOwnedForTest(String sku, boolean owned) {
        ownedSkus.remove(sku);
        if (owned) {
            ownedSkus.add(sku);
        }
    }

    public void startSetup(OnSetupFinishedListener listener) {
        setupDone = true;
        listener.onSetupFinished(new BillingResult(true));
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    // Every call answers at once, so no call is ever in progress.
    public boolean isAsyncInProgress() {
        return false;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    OnInventoryListener listener) {
        listener.onInventoryLoaded(new BillingResult(true),
                new Inventory(new ArrayList<String>(ownedSkus)));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String payload) {
        if (ownedSkus.contains(sku)) {
            listener.onPurchaseFinished(new BillingResult(true), new Purchase(sku));
        } else {
            listener.onPurchaseFinished(new BillingResult(false), null);
        }
    }

    // No purchase flow is ever pending.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void resetAsyncState() {
    }
}
