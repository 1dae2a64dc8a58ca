/*
 * Carries an explanation quiz: TrainingExplain items in sentences, a String-keyed map of
 * TrainingWord, two base URL strings, level_test, auto_play_question and several integer ids.
 * TrainingConvert.dataFromExplain reads only sentences, words and explain_base_url from it, so
 * sentence_base_url and the id fields pass through that conversion unused. Accessors store and
 * return values as given.
 */
package com.calrovia.reading.model.ket;

import java.util.List;
import java.util.Map;

public class TrainingQuizExplainData {
    String sentence_base_url;
    String explain_base_url;
    List<Integer> level_test;
    /**
     * This is a boxed Boolean, so an unset value reads as null and unboxing it to boolean would
     * throw NullPointerException.
     */
    Boolean auto_play_question;

    /**
     * dataFromExplain turns each entry into one question, keeping list order before any shuffling
     * of options.
     */
    List<TrainingExplain> sentences;

    public Boolean getAuto_play_question() {
        return auto_play_question;
    }

    public void setAuto_play_question(Boolean auto_play_question) {
        this.auto_play_question = auto_play_question;
    }

    public String getSentence_base_url() {
        return sentence_base_url;
    }

    public void setSentence_base_url(String sentence_base_url) {
        this.sentence_base_url = sentence_base_url;
    }

    public String getExplain_base_url() {
        return explain_base_url;
    }

    public void setExplain_base_url(String explain_base_url) {
        this.explain_base_url = explain_base_url;
    }

    public List<Integer> getLevel_test() {
        return level_test;
    }

    public void setLevel_test(List<Integer> level_test) {
        this.level_test = level_test;
    }

    public List<TrainingExplain> getSentences() {
        return sentences;
    }

    public void setSentences(List<TrainingExplain> sentences) {
        this.sentences = sentences;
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

    public Integer getSentence_cid() {
        return sentence_cid;
    }

    public void setSentence_cid(Integer sentence_cid) {
        this.sentence_cid = sentence_cid;
    }

    /**
     * dataFromExplain shuffles this map's keys only to pick entries; only each value's word text
     * reaches the answer options, and a null value or null word there throws NullPointerException.
     */
    Map<String, TrainingWord> words;
    Integer usqid;
    Integer quiz_style;
    Integer user_id;
    Integer user_sentence_quiz_id;
    Integer sentence_quiz_id;
    Integer sentence_cid;
}
