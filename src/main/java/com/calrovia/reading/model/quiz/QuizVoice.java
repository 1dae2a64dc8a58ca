package com.calrovia.reading.model.quiz;

/**
 * English audio path, relative to the quiz's audio base URL; en may be null.
 */
public class QuizVoice {
    String en;

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }
}
