/*
 * Holds a QuizQuestionModel in data but, unlike the sibling response types, does not extend
 * DuduBase.
 */
package com.calrovia.reading.model.server;

import com.calrovia.reading.model.question.QuizQuestionModel;

public class DuduQuestion {

    QuizQuestionModel data;

    public QuizQuestionModel getData() {
        return data;
    }

    public void setData(QuizQuestionModel data) {
        this.data = data;
    }
}
