/*
 * Extends DuduBase with a single DuduTranslateEntry in data, a different payload type from
 * TrainingWordTranslateResponse.
 */
package com.calrovia.reading.model.server;

public class DuduTranslate extends DuduBase {
    DuduTranslateEntry data;

    public DuduTranslateEntry getData() {
        return data;
    }

    public void setData(DuduTranslateEntry data) {
        this.data = data;
    }
}
