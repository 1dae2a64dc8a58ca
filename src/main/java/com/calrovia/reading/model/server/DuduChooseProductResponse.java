/*
 * Extends DuduBase with a data field that holds one DuduChooseProductResponseData, which in turn
 * holds a DuduChooseProductData.
 */
package com.calrovia.reading.model.server;

public class DuduChooseProductResponse extends DuduBase {
    DuduChooseProductResponseData data;

    public DuduChooseProductResponseData getData() {
        return data;
    }

    public void setData(DuduChooseProductResponseData data) {
        this.data = data;
    }
}
