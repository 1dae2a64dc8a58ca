/*
 * Describes one quiz item with a QuizTitle, a QuizVoice, style and image strings, an autoFit flag
 * and an Integer word id read from the key word_id. audioList turns the voice into a list of audio
 * strings.
 */
package com.calrovia.reading.model.quiz;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class QuizEntry {
    QuizTitle title;
    QuizVoice voice;
    String style;
    String image;
    Boolean autoFit;

    @JSONField(name = "word_id")
    Integer wordId;

    public QuizTitle getTitle() {
        return title;
    }

    public void setTitle(QuizTitle title) {
        this.title = title;
    }

    public QuizVoice getVoice() {
        return voice;
    }

    public void setVoice(QuizVoice voice) {
        this.voice = voice;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public Integer getWordId() {
        return wordId;
    }

    public void setWordId(Integer wordId) {
        this.wordId = wordId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Boolean getAutoFit() {
        return autoFit;
    }

    public void setAutoFit(Boolean autoFit) {
        this.autoFit = autoFit;
    }

    /**
     * Builds a new one-element list on each call. voice must be set first, since a null voice
     * makes getVoice().getEn() throw NullPointerException, while a null getEn value is simply
     * stored as a null element.
     */
    public List<String> audioList(){
        List<String> list = new ArrayList<>();
        list.add(getVoice().getEn());
        return list;
    }
}
