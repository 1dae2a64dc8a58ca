/*
 * Holds the question side of a quiz entry: prompt text, audio, image, the word being tested with
 * its id, and how the image and answers are laid out. The fields are package-private and are
 * reached through plain getters and setters.
 */
package com.calrovia.reading.model.question;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The question part of an entry; display_type true shows image and answers side by side.
 * wordId is read from word_id.
 */
public class QuizQuestion {
    String text;
    String sound;
    String image;
    String word;
    /**
     * Boxed, so it stays null when the key is missing.
     */
    @JSONField(name = "word_id")
    Integer wordId;
    /**
     * Primitive, so a missing key reads as false and the side-by-side layout is off.
     */
    boolean display_type;
    /**
     * Left null when the key is absent.
     */
    QuizQuestionOption display_option;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public Integer getWordId() {
        return wordId;
    }

    public void setWordId(Integer wordId) {
        this.wordId = wordId;
    }

    public boolean isDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(boolean display_type) {
        this.display_type = display_type;
    }

    public QuizQuestionOption getDisplay_option() {
        return display_option;
    }

    public void setDisplay_option(QuizQuestionOption display_option) {
        this.display_option = display_option;
    }
}
