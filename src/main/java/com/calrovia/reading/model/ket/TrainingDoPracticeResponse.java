/*
 * Extends DuduBase with a single Integer in data rather than a nested object; it reads null until
 * set.
 */
package com.calrovia.reading.model.ket;

import com.calrovia.reading.model.server.DuduBase;

public class TrainingDoPracticeResponse extends DuduBase {

    Integer data;

    public Integer getData() {
        return data;
    }

    public void setData(Integer data) {
        this.data = data;
    }
}
