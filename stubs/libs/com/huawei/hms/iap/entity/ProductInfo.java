// Stand-in for Huawei in-app purchases (not served by any registry): one product.
package com.huawei.hms.iap.entity;

public class ProductInfo {

    private String productName;
    private String price;
    private String productDesc;

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }
}
