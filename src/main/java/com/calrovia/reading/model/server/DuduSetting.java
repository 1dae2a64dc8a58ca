/*
 * Extends DuduBase with a single DuduSettingEntry payload in data, read and set through its
 * accessors.
 */
package com.calrovia.reading.model.server;

public class DuduSetting extends DuduBase {

    DuduSettingEntry data;

    public DuduSettingEntry getData() {
        return data;
    }

    public void setData(DuduSettingEntry data) {
        this.data = data;
    }
}
