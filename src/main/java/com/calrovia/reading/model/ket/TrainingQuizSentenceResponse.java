/*
 * Extends DuduBase with one TrainingQuizSentenceData payload in data, read and written through
 * plain accessors.
 */
package com.calrovia.reading.model.ket;

import com.calrovia.reading.model.server.DuduBase;

public class TrainingQuizSentenceResponse extends DuduBase {

    TrainingQuizSentenceData data;

    public TrainingQuizSentenceData getData() {
        return data;
    }

    public void setData(TrainingQuizSentenceData data) {
        this.data = data;
    }

}
