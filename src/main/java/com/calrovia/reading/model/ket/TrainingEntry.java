/*
 * Describes one item of a TrainingData list with num, quiz_title, sentence_cid, sentence_quiz_id
 * and show_index. Each field has a plain getter and setter with no checks, so unset values read as
 * null.
 */
package com.calrovia.reading.model.ket;

public class TrainingEntry {
    Integer num; //序号
    String quiz_title; // 大标题

    Integer sentence_cid;   //对应的教材类型
    Integer sentence_quiz_id; // 接口需要用到的 id

    public Integer getSentence_cid() {
        return sentence_cid;
    }

    public void setSentence_cid(Integer sentence_cid) {
        this.sentence_cid = sentence_cid;
    }

    public Integer getSentence_quiz_id() {
        return sentence_quiz_id;
    }

    public void setSentence_quiz_id(Integer sentence_quiz_id) {
        this.sentence_quiz_id = sentence_quiz_id;
    }

    public Integer getShow_index() {
        return show_index;
    }

    public void setShow_index(Integer show_index) {
        this.show_index = show_index;
    }

    /**
     * show_index is set separately from num; nothing in this class derives one from the other, and
     * it is declared after its accessors, which Java allows.
     */
    Integer show_index; // quiz_title 前面显示的序号


    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }


    public String getQuiz_title() {
        return quiz_title;
    }

    public void setQuiz_title(String quiz_title) {
        this.quiz_title = quiz_title;
    }
}
