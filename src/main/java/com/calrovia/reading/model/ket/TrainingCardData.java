/*
 * Holds card content: sentence and explanation lists grouped in maps keyed by Integer, a word
 * list, four base URL strings and several integer ids. Fields are package-private and each has a
 * plain getter and setter that store and return values as given, so unset fields read as null.
 * img_base_url is declared after its getter, which Java allows because methods can use fields
 * declared anywhere in the class.
 */
package com.calrovia.reading.model.ket;

import java.util.List;
import java.util.Map;

public class TrainingCardData {

    String sentence_base_url;
    String explain_base_url;
    /**
     * Each Integer key maps to its own list of TrainingSentence; Map.get on a key that is not
     * present returns null rather than an empty list.
     */
    Map<Integer, List<TrainingSentence>> sentence;
    /**
     * Has the same shape as sentence but holds TrainingExplain lists; the two maps are set
     * separately and nothing here requires them to share keys.
     */
    Map<Integer, List<TrainingExplain>> explain;

    List<TrainingWord> words;

    public String getImg_base_url() {
        return img_base_url;
    }

    String img_base_url;

    String word_base_url;

    /**
     * sentence_cid, sentence_quiz_id, user_sentence_quiz_id and usqid are stored independently,
     * with no check linking them.
     */
    Integer sentence_cid;
    Integer sentence_quiz_id;
    Integer user_sentence_quiz_id;
    Integer usqid;
    Integer user_id;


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

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public Integer getUsqid() {
        return usqid;
    }

    public void setUsqid(Integer usqid) {
        this.usqid = usqid;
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

    public Map<Integer, List<TrainingSentence>> getSentence() {
        return sentence;
    }

    public void setSentence(Map<Integer, List<TrainingSentence>> sentence) {
        this.sentence = sentence;
    }

    public Map<Integer, List<TrainingExplain>> getExplain() {
        return explain;
    }

    public void setExplain(Map<Integer, List<TrainingExplain>> explain) {
        this.explain = explain;
    }

    public List<TrainingWord> getWords() {
        return words;
    }

    public void setWords(List<TrainingWord> words) {
        this.words = words;
    }

    public void setImg_base_url(String img_base_url) {
        this.img_base_url = img_base_url;
    }

    public String getWord_base_url() {
        return word_base_url;
    }

    public void setWord_base_url(String word_base_url) {
        this.word_base_url = word_base_url;
    }
}
