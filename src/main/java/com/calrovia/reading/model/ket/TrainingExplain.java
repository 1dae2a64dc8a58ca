/*
 * Plain holder of one word definition: the word, its numeric id, the definition text and the audio
 * path, each read and written through its own getter and setter.
 */
package com.calrovia.reading.model.ket;

/**
 * A definition of a word; sound is relative to explain_base_url.
 */
public class TrainingExplain {
    String word;
    /**
     * Boxed, so it stays null when the key is missing instead of defaulting to 0.
     */
    Integer word_id;
    String word_explain;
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

    public String getWord_explain() {
        return word_explain;
    }

    public void setWord_explain(String word_explain) {
        this.word_explain = word_explain;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }
}
