/* Stand-in for the channel SDK's googlePlayBilling.Inventory: the sku details of the products queried. */
package googlePlayBilling;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Inventory {
    private final Map<String, String> skuDetails = new HashMap<String, String>();

    public Inventory(String[] skus, String itemType) {
        for (String sku : skus) {
            try {
                skuDetails.put(sku, new JSONObject().put("productId", sku).put("type", itemType).toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The sku's details JSON, or null when the sku was not queried. */
    public String getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
