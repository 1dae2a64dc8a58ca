/*
 * Extends DuduBase with a DuduProductObject, whose list field holds the DuduProductListEntry
 * items.
 */
package com.calrovia.reading.model.server;

public class DuduProductList extends DuduBase {
    DuduProductObject data;

    public DuduProductObject getData() {
        return data;
    }

    public void setData(DuduProductObject data) {
        this.data = data;
    }
}
