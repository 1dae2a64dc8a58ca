/*
 * Holds sentence_quiz_id, sentence_cid, user_id and user_sentence_quiz_id together with a list of
 * TrainingKetItem. Each field is exposed through a plain getter and setter.
 */
package com.calrovia.reading.model.ket;

import java.util.List;

public class TrainingKetEntry {
    Integer sentence_quiz_id;
    Integer sentence_cid;
    Integer user_id;
    Integer user_sentence_quiz_id;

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

    public List<TrainingKetItem> getList() {
        return list;
    }

    public void setList(List<TrainingKetItem> list) {
        this.list = list;
    }

    /**
     * Declared after its accessors; the setter stores the given list itself, so later changes
     * through either reference are seen by both.
     */
    List<TrainingKetItem> list;

}
