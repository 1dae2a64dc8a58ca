/*
 * Holds a word's translation data: a word_base_url string, a translate map from string to string
 * and a list of TrainingWordSentence entries, each behind a plain getter and setter.
 */
package com.calrovia.reading.model.ket;

import java.util.List;
import java.util.Map;

public class TrainingWordTranslate {
    String word_base_url;
    /**
     * The setter keeps the map reference it is given, so later changes to that map show through
     * getTranslate.
     */
    Map<String, String> translate;
    List<TrainingWordSentence> sentences;

    public String getWord_base_url() {
        return word_base_url;
    }

    public void setWord_base_url(String word_base_url) {
        this.word_base_url = word_base_url;
    }

    public Map<String, String> getTranslate() {
        return translate;
    }

    public void setTranslate(Map<String, String> translate) {
        this.translate = translate;
    }

    public List<TrainingWordSentence> getSentences() {
        return sentences;
    }

    public void setSentences(List<TrainingWordSentence> sentences) {
        this.sentences = sentences;
    }
}
