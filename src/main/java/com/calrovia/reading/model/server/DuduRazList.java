/*
 * Extends DuduBase with data as a list of DuduRazListEntry items, each carrying its own
 * DuduRazQuiz.
 */
package com.calrovia.reading.model.server;

import java.util.List;

public class DuduRazList extends DuduBase {
    List<DuduRazListEntry> data;

    public List<DuduRazListEntry> getData() {
        return data;
    }

    public void setData(List<DuduRazListEntry> data) {
        this.data = data;
    }
}
