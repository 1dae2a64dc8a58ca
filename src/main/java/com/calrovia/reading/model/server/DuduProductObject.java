/*
 * Wraps the DuduProductListEntry list one level below DuduProductList.data, so readers go through
 * getData().getList().
 */
package com.calrovia.reading.model.server;

import java.util.List;

public class DuduProductObject {
    List<DuduProductListEntry> list;

    public List<DuduProductListEntry> getList() {
        return list;
    }

    public void setList(List<DuduProductListEntry> list) {
        this.list = list;
    }
}
