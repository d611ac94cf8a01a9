/*
 * Stand-in for the channel SDK's googlePlayCustom.GoogleBillingPayment: keeps the billing helper.
 * setPaid is the stand-in store's switch: unpaid unless a test's own call sets it paid.
 */
package googlePlayCustom;

import android.app.Activity;

import googlePlayBilling.IabHelper;

public class GoogleBillingPayment {
    private static boolean paid;
    private IabHelper iabHelper;

    /** For tests only: whether the stand-in store completes purchases (false: the buyer cancels). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static boolean isPaid() {
        return paid;
    }

    public IabHelper getIabHelper(Activity activity) {
        if (iabHelper == null) {
            iabHelper = new IabHelper(activity);
        }
        return iabHelper;
    }

    public IabHelper getIabHelper() {
        if (iabHelper == null) {
            iabHelper = new IabHelper(null);
        }
        return iabHelper;
    }

    public void setIabHelper(IabHelper iabHelper) {
        this.iabHelper = iabHelper;
    }
}
