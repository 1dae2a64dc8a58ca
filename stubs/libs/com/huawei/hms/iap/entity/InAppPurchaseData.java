// Stand-in for Huawei in-app purchases (not served by any registry): a purchase record read from its JSON text.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {

    public interface PurchaseState {
        int PURCHASED = 0;
    }

    private final JSONObject json;

    public InAppPurchaseData(String data) throws JSONException {
        json = new JSONObject(data);
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", -1);
    }

    public boolean isSubValid() {
        return json.optBoolean("subIsvalid");
    }

    public long getExpirationDate() {
        return json.optLong("expirationDate");
    }

    public String getProductId() {
        return json.optString("productId", null);
    }

    public String getOriSubscriptionId() {
        return json.optString("oriSubscriptionId", null);
    }
}
