/*
 * Extends DuduBase with data as a list of DuduListEntry items, stored by reference from setData.
 */
package com.calrovia.reading.model.server;

import java.util.List;

public class DuduList extends DuduBase {
    List<DuduListEntry> data;

    public List<DuduListEntry> getData() {
        return data;
    }

    public void setData(List<DuduListEntry> data) {
        this.data = data;
    }
}
