/*
 * Stand-in for the channel SDK's googlePlayBilling.IabHelper (Google Play in-app billing, which can't
 * be had here). The purchase flow's store answers at once through handleActivityResult, as the real
 * store does through onActivityResult: unpaid (RESULT_CANCELED, response 1) unless a test's own call
 * set GoogleBillingPayment.setPaid(true), then a purchase of the sku signed by the store key.
 */
package googlePlayBilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import generalClass.MgoConfig;
import googlePlayCustom.GoogleBillingPayment;

import java.util.UUID;

import org.json.JSONObject;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(int response, Purchase purchase);
    }

    private final Context context;
    private int requestCode = -1;
    private OnIabPurchaseFinishedListener listener;

    public IabHelper(Context context) {
        this.context = context;
    }

    public Inventory queryInventory(String[] skus, String itemType) {
        return new Inventory(skus, itemType);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, String payload,
            OnIabPurchaseFinishedListener listener) {
        this.requestCode = requestCode;
        this.listener = listener;
        Intent data = new Intent();
        int resultCode = Activity.RESULT_CANCELED;
        if (GoogleBillingPayment.isPaid()) {
            try {
                String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                        .put("packageName", activity.getPackageName()).put("productId", sku)
                        .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                        .put("developerPayload", payload).put("purchaseToken", UUID.randomUUID().toString())
                        .toString();
                data.putExtra("INAPP_PURCHASE_DATA", json);
                data.putExtra("INAPP_DATA_SIGNATURE", MgoConfig.sign(json));
                resultCode = Activity.RESULT_OK;
            } catch (Exception e) {
                Log.e("IabHelper", "purchase", e);
            }
        }
        data.putExtra("RESPONSE_CODE", resultCode == Activity.RESULT_OK ? BILLING_RESPONSE_RESULT_OK
                : BILLING_RESPONSE_RESULT_USER_CANCELED);
        handleActivityResult(requestCode, resultCode, data);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener == null || requestCode != this.requestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener done = listener;
        listener = null;
        int response = data == null ? BILLING_RESPONSE_RESULT_USER_CANCELED
                : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED);
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_OK && data.getStringExtra("INAPP_PURCHASE_DATA") != null) {
            try {
                purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"),
                        data.getStringExtra("INAPP_DATA_SIGNATURE"));
            } catch (Exception e) {
                Log.e("IabHelper", "purchase data", e);
            }
        }
        done.onIabPurchaseFinished(response, purchase);
        return true;
    }

    public void dispose() {
        listener = null;
        Log.i("IabHelper", "dispose " + context);
    }
}
