/*
 * Extends DuduBase with one TrainingData payload in data, read and written through plain
 * accessors.
 */
package com.calrovia.reading.model.ket;

import com.calrovia.reading.model.server.DuduBase;

public class TrainingResponse extends DuduBase {

    TrainingData data;

    public TrainingData getData() {
        return data;
    }

    public void setData(TrainingData data) {
        this.data = data;
    }
}
