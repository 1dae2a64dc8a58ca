// Stand-in for Huawei in-app purchases (not served by any registry): the answer to a purchase request.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {

    private Status status;

    public Status getStatus() {
        return status;
    }
}
