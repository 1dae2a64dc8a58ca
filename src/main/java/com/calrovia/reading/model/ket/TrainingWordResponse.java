/*
 * Extends DuduBase with one TrainingWordData payload in data, read and written through plain
 * accessors.
 */
package com.calrovia.reading.model.ket;

import com.calrovia.reading.model.server.DuduBase;

public class TrainingWordResponse extends DuduBase {

    TrainingWordData data;

    public TrainingWordData getData() {
        return data;
    }

    public void setData(TrainingWordData data) {
        this.data = data;
    }

}
