/*
 * Plain holder of one example sentence: the word it shows, that word's id, the sentence text and
 * its audio path, each with its own getter and setter.
 */
package com.calrovia.reading.model.ket;

/**
 * An example sentence for a word; sound is relative to sentence_base_url.
 */
public class TrainingSentence {
    String word;
    /**
     * Boxed, so it stays null when not set instead of defaulting to 0.
     */
    Integer word_id;
    String sentence;
    String sound;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public Integer getWord_id() {
        return word_id;
    }

    public void setWord_id(Integer word_id) {
        this.word_id = word_id;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }
}
