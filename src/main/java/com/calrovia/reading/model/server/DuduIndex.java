/*
 * Extends DuduBase with data as a list of DuduIndexEntry items, which is null rather than empty
 * until set.
 */
package com.calrovia.reading.model.server;

import java.util.List;

public class DuduIndex extends DuduBase {
    List<DuduIndexEntry> data;

    public List<DuduIndexEntry> getData() {
        return data;
    }

    public void setData(List<DuduIndexEntry> data) {
        this.data = data;
    }

}
