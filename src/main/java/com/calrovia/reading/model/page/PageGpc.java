package com.calrovia.reading.model.page;

import java.util.List;
import java.util.Map;

/**
 * High-frequency word practice of a page: the sentence with its audio and segment sounds, and the
 * target and distractor words as space-separated strings. needPro is boxed, so it may be null.
 */
public class PageGpc {
    String baseUrl;
    String audio;
    List<Map<String, String>> sounds;
    String sentence;
    String gaopin; //高频词
    String words;
    Boolean needPro;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public List<Map<String, String>> getSounds() {
        return sounds;
    }

    public void setSounds(List<Map<String, String>> sounds) {
        this.sounds = sounds;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public String getGaopin() {
        return gaopin;
    }

    public void setGaopin(String gaopin) {
        this.gaopin = gaopin;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public Boolean getNeedPro() {
        return needPro;
    }

    public void setNeedPro(Boolean needPro) {
        this.needPro = needPro;
    }
}
