package com.calrovia.reading.model.quiz;

/**
 * English title text; en may be null.
 */
public class QuizTitle {
    String en;

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }
}
