/*
 * Holds one DuduChooseProductData under the key choose_product.
 */
package com.calrovia.reading.model.server;

import com.huawei.agconnect.https.annotation.Field;

public class DuduChooseProductResponseData {

    /**
     * Named with the agconnect https Field annotation rather than fastjson's JSONField, so the key
     * applies only where that annotation is read.
     */
    @Field("choose_product")
    DuduChooseProductData chooseProduct;

    public DuduChooseProductData getChooseProduct() {
        return chooseProduct;
    }

    public void setChooseProduct(DuduChooseProductData chooseProduct) {
        this.chooseProduct = chooseProduct;
    }
}
