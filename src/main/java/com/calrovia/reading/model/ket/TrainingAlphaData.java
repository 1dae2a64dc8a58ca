/*
 * Carries a list of TrainingWord entries together with two base URL strings and several integer
 * ids. Each field has a matching getter and setter that store and return the value as given, with
 * no checks or defaults, so any field not set reads as null.
 */
package com.calrovia.reading.model.ket;

import java.util.List;

public class TrainingAlphaData {
    List<TrainingWord> words;
    /**
     * baseImgUrl and baseAudioUrl are held apart from the word list; this class does not combine
     * them with any word field.
     */
    String baseImgUrl;
    String baseAudioUrl;
    /**
     * usqid, user_sentence_quiz_id and sentence_quiz_id are three separate fields; nothing here
     * links them or checks one against another.
     */
    Integer usqid;
    Integer quiz_style;
    Integer user_id;
    Integer user_sentence_quiz_id;
    Integer sentence_quiz_id;

    public List<TrainingWord> getWords() {
        return words;
    }

    public void setWords(List<TrainingWord> words) {
        this.words = words;
    }

    public String getBaseImgUrl() {
        return baseImgUrl;
    }

    public void setBaseImgUrl(String baseImgUrl) {
        this.baseImgUrl = baseImgUrl;
    }

    public String getBaseAudioUrl() {
        return baseAudioUrl;
    }

    public void setBaseAudioUrl(String baseAudioUrl) {
        this.baseAudioUrl = baseAudioUrl;
    }

    public Integer getUsqid() {
        return usqid;
    }

    public void setUsqid(Integer usqid) {
        this.usqid = usqid;
    }

    public Integer getQuiz_style() {
        return quiz_style;
    }

    public void setQuiz_style(Integer quiz_style) {
        this.quiz_style = quiz_style;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public Integer getUser_sentence_quiz_id() {
        return user_sentence_quiz_id;
    }

    public void setUser_sentence_quiz_id(Integer user_sentence_quiz_id) {
        this.user_sentence_quiz_id = user_sentence_quiz_id;
    }

    public Integer getSentence_quiz_id() {
        return sentence_quiz_id;
    }

    public void setSentence_quiz_id(Integer sentence_quiz_id) {
        this.sentence_quiz_id = sentence_quiz_id;
    }
}
