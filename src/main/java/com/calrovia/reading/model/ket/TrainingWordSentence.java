package com.calrovia.reading.model.ket;

import java.util.List;
import java.util.Map;

/**
 * A sentence with its words, an ordered list of segment-to-sound maps; words may be null.
 */
public class TrainingWordSentence {
    String sentence;
    List<Map<String, String>> words;

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public List<Map<String, String>> getWords() {
        return words;
    }

    public void setWords(List<Map<String, String>> words) {
        this.words = words;
    }
}
