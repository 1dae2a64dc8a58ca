/*
 * Adds one WxProducts object, held in data, to the fields inherited from DuduBase.
 */
package com.calrovia.reading.model.server;

public class WxProductsResponse extends DuduBase {
    WxProducts data;

    public WxProducts getData() {
        return data;
    }

    public void setData(WxProducts data) {
        this.data = data;
    }
}
