/* Stand-in for the channel SDK's unity_plugin.GoogleBillingPlugin: the Google Play billing callback. */
package unity_plugin;

import generalClass.GameSDK;
import googlePlayBilling.Inventory;
import googlePlayBilling.Purchase;

public interface GoogleBillingPlugin {
    void getInventory(Inventory inventory);

    String buyItem(int responseCode, String tag, String sku, Purchase purchase, GameSDK sdk);

    String buyItem(int responseCode, String tag, String sku, GameSDK sdk);
}
