/*
 * Holds the settings kept in QuizQuestionModel.quick_check: two boolean switches, an Integer
 * check_type and quick_check_id, a quick_check string and a base_url string, all with snake_case
 * accessors that match the fields.
 */
package com.calrovia.reading.model.question;

public class QuizQuickCheck {
    /**
     * rnd_answer and answer_once are primitive booleans, so both default to false and use
     * is-prefixed accessors, while the Integer fields default to null instead.
     */
    boolean rnd_answer;
    Integer check_type;
    String quick_check;
    Integer quick_check_id;
    boolean answer_once;
    String base_url;

    public String getBase_url() {
        return base_url;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public boolean isAnswer_once() {
        return answer_once;
    }

    public void setAnswer_once(boolean answer_once) {
        this.answer_once = answer_once;
    }

    public Integer getQuick_check_id() {
        return quick_check_id;
    }

    public void setQuick_check_id(Integer quick_check_id) {
        this.quick_check_id = quick_check_id;
    }

    public String getQuick_check() {
        return quick_check;
    }

    public void setQuick_check(String quick_check) {
        this.quick_check = quick_check;
    }

    public Integer getCheck_type() {
        return check_type;
    }

    public void setCheck_type(Integer check_type) {
        this.check_type = check_type;
    }

    public boolean isRnd_answer() {
        return rnd_answer;
    }

    public void setRnd_answer(boolean rnd_answer) {
        this.rnd_answer = rnd_answer;
    }
}
