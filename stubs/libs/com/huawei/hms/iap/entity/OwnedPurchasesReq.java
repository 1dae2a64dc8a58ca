// Stand-in for Huawei in-app purchases (not served by any registry): a query for owned purchases.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {

    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
