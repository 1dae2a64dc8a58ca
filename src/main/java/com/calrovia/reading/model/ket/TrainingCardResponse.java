/*
 * Extends DuduBase with one TrainingCardData payload in data, read and written through plain
 * accessors.
 */
package com.calrovia.reading.model.ket;

import com.calrovia.reading.model.server.DuduBase;

public class TrainingCardResponse extends DuduBase {

    TrainingCardData data;

    public TrainingCardData getData() {
        return data;
    }

    public void setData(TrainingCardData data) {
        this.data = data;
    }

}
