// Stand-in for Huawei in-app purchases (not served by any registry): the store's billing is not
// available, so it answers unpaid: no owned purchases, no products, every purchase fails.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

/**
 * Unlike the HMS IAP SDK, which asks the store, product queries and purchase intents always fail
 * here, owned purchases come back empty, and purchase results ignore the intent.
 */
public class IapClient {

    public interface PriceType {
        int IN_APP_SUBSCRIPTION = 2;
    }

    private static IapApiException unavailable() {
        return new IapApiException(new Status(OrderStatusCode.ORDER_STATE_FAILED,
                "Huawei in-app purchases are not available in this build"));
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        return new Task<>(null, unavailable());
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return new Task<>(new OwnedPurchasesResult(), null);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return new Task<>(null, unavailable());
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_FAILED);
    }
}
