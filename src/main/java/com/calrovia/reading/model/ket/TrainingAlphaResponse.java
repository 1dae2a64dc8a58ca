/*
 * Extends DuduBase with one TrainingAlphaData payload in data, read and written through plain
 * accessors.
 */
package com.calrovia.reading.model.ket;

import com.calrovia.reading.model.server.DuduBase;

public class TrainingAlphaResponse extends DuduBase {
    TrainingAlphaData data;

    public TrainingAlphaData getData() {
        return data;
    }

    public void setData(TrainingAlphaData data) {
        this.data = data;
    }
}
