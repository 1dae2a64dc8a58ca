/*
 * Carries a String-keyed map of TrainingWord with baseImgUrl, baseAudioUrl, level_test and several
 * integer ids, each behind a plain getter and setter. Unlike TrainingAlphaData, it keeps the words
 * in a Map rather than a List and adds level_test.
 */
package com.calrovia.reading.model.ket;

import java.util.List;
import java.util.Map;

public class TrainingWordData {
    String baseImgUrl;
    String baseAudioUrl;
    /**
     * level_test is a list of Integer with no range, order or size enforced here.
     */
    List<Integer> level_test;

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

    public List<Integer> getLevel_test() {
        return level_test;
    }

    public void setLevel_test(List<Integer> level_test) {
        this.level_test = level_test;
    }

    public Map<String, TrainingWord> getWords() {
        return words;
    }

    public void setWords(Map<String, TrainingWord> words) {
        this.words = words;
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

    /**
     * Has the same Map<String, TrainingWord> shape that TrainingConvert reads from the quiz
     * payloads, but TrainingConvert does not take this class.
     */
    Map<String, TrainingWord> words;
    Integer usqid;
    Integer quiz_style;
    Integer user_id;
    Integer user_sentence_quiz_id;
    Integer sentence_quiz_id;
}
