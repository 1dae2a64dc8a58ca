package com.calrovia.reading.model.ket;

/**
 * A definition or sentence shown on a word card; built by the card screen, not parsed.
 */
public class TrainingWordDetail {
    String word;
    String prefix;
    String text;
    String sound; //完整 URL

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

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
}
