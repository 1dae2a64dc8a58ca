/*
 * Adds one word-translation entry, held in data, to the fields inherited from DuduBase.
 */
package com.calrovia.reading.model.server;

public class DuduWordTranslate extends DuduBase {
    DuduWordTranslateEntry data;

    public DuduWordTranslateEntry getData() {
        return data;
    }

    public void setData(DuduWordTranslateEntry data) {
        this.data = data;
    }
}
