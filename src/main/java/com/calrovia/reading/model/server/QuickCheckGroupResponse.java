/*
 * Adds a list of QuizQuickCheck items, held in data, to the fields inherited from DuduBase, so one
 * object carries a whole group of checks.
 */
package com.calrovia.reading.model.server;

import com.calrovia.reading.model.question.QuizQuickCheck;

import java.util.List;

public class QuickCheckGroupResponse extends DuduBase {
    /**
     * Stays null until set, and getData hands back this same list reference.
     */
    List<QuizQuickCheck> data;

    public List<QuizQuickCheck> getData() {
        return data;
    }

    public void setData(List<QuizQuickCheck> data) {
        this.data = data;
    }
}
