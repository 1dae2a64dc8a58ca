/*
 * Extends DuduBase with one DuduConfigData payload in data, exposed through getData and setData.
 */
package com.calrovia.reading.model.server;

public class DuduConfigResponse extends DuduBase {
    DuduConfigData data;

    public DuduConfigData getData() {
        return data;
    }

    public void setData(DuduConfigData data) {
        this.data = data;
    }
}
