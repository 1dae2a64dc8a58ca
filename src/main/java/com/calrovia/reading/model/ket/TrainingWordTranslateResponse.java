/*
 * Pairs DuduBase with a single TrainingWordTranslate payload in data, read and replaced only
 * through getData and setData.
 */
package com.calrovia.reading.model.ket;

import com.calrovia.reading.model.server.DuduBase;

public class TrainingWordTranslateResponse extends DuduBase {

    TrainingWordTranslate data;

    public TrainingWordTranslate getData() {
        return data;
    }

    public void setData(TrainingWordTranslate data) {
        this.data = data;
    }
}
