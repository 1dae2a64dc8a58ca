package com.calrovia.reading.model.quiz;

import java.util.List;

/**
 * A quiz file: its entries under data, which may be null.
 */
public class QuizData {
    List<QuizEntry> data;

    public List<QuizEntry> getData() {
        return data;
    }

    public void setData(List<QuizEntry> data) {
        this.data = data;
    }
}
