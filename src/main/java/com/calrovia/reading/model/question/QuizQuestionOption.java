/*
 * Holds one option's btn map of string keys to string values, stored by reference from the setter.
 */
package com.calrovia.reading.model.question;

import java.util.Map;

public class QuizQuestionOption {
    Map<String, String> btn;

    public Map<String, String> getBtn() {
        return btn;
    }

    public void setBtn(Map<String, String> btn) {
        this.btn = btn;
    }
}
