/*
 * Extends DuduBase with a single DuduLevelEntry as its data payload, not a list.
 */
package com.calrovia.reading.model.server;

public class DuduLevel extends DuduBase {
    DuduLevelEntry data;

    public DuduLevelEntry getData() {
        return data;
    }

    public void setData(DuduLevelEntry data) {
        this.data = data;
    }
}
