/*
 * Extends DuduBase with one TrainingKetEntry payload in data, read and written through plain
 * accessors.
 */
package com.calrovia.reading.model.ket;

import com.calrovia.reading.model.server.DuduBase;

public class TrainingKetEntryResponse extends DuduBase {

    TrainingKetEntry data;

    public TrainingKetEntry getData() {
        return data;
    }

    public void setData(TrainingKetEntry data) {
        this.data = data;
    }
}
