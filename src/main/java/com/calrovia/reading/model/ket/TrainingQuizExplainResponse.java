/*
 * Extends DuduBase with one TrainingQuizExplainData payload in data, read and written through
 * plain accessors.
 */
package com.calrovia.reading.model.ket;

import com.calrovia.reading.model.server.DuduBase;

public class TrainingQuizExplainResponse extends DuduBase {

    TrainingQuizExplainData data;

    public TrainingQuizExplainData getData() {
        return data;
    }

    public void setData(TrainingQuizExplainData data) {
        this.data = data;
    }

}
