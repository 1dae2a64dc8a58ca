/*
 * Holds one word entry: its text, sound, numeric word_id, word_cn, pronounce and image, with the
 * fields declared after their plain getters and setters.
 */
package com.calrovia.reading.model.ket;

public class TrainingWord {
    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public Integer getWord_id() {
        return word_id;
    }

    public void setWord_id(Integer word_id) {
        this.word_id = word_id;
    }

    public String getWord_cn() {
        return word_cn;
    }

    public void setWord_cn(String word_cn) {
        this.word_cn = word_cn;
    }

    public String getPronounce() {
        return pronounce;
    }

    public void setPronounce(String pronounce) {
        this.pronounce = pronounce;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * TrainingConvert compares this text to the target word ignoring case and uses it as option
     * text, so a null word there throws NullPointerException.
     */
    String word;
    String sound;
    Integer word_id;
    String  word_cn;
    String pronounce;
    String image;
}
