/*
 * Extends DuduBase with a single DuduCodeResult in data, replaced only through setData.
 */
package com.calrovia.reading.model.server;

public class DuduCode extends DuduBase {

    DuduCodeResult data;

    public DuduCodeResult getData() {
        return data;
    }

    public void setData(DuduCodeResult data) {
        this.data = data;
    }
}
