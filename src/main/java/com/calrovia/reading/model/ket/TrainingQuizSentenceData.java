/*
 * Carries a sentence quiz: TrainingSentence items in sentences, a String-keyed map of
 * TrainingWord, two base URL strings, level_test, auto_play_question and several integer ids.
 * TrainingConvert.dataFromSentence reads only sentences, words and sentence_base_url, so
 * explain_base_url and the id fields are not used by that conversion. Accessors store and return
 * values as given.
 */
package com.calrovia.reading.model.ket;

import java.util.List;
import java.util.Map;

public class TrainingQuizSentenceData {
    String sentence_base_url;
    String explain_base_url;
    List<Integer> level_test;
    /**
     * This is a boxed Boolean, so it reads null when unset and unboxing it to boolean would throw
     * NullPointerException.
     */
    Boolean auto_play_question;

    /**
     * Each entry becomes one fill-in-the-blank question in dataFromSentence; a null sentence text
     * or word throws there when the blank is built.
     */
    List<TrainingSentence> sentences;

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

    public List<TrainingSentence> getSentences() {
        return sentences;
    }

    public void setSentences(List<TrainingSentence> sentences) {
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
     * dataFromSentence draws distractor words from this map's values, picking entries by shuffled
     * key, and skips any value whose word equals the target ignoring case.
     */
    Map<String, TrainingWord> words;
    Integer usqid;
    Integer quiz_style;
    Integer user_id;
    Integer user_sentence_quiz_id;
    Integer sentence_quiz_id;
    Integer sentence_cid;


}
