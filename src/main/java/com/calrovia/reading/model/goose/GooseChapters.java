/*
 * Holds a list of GooseChapter items through a plain getter and setter.
 */
package com.calrovia.reading.model.goose;

import java.util.List;

public class GooseChapters {
     List<GooseChapter> data;

    public List<GooseChapter> getData() {
        return data;
    }

    public void setData(List<GooseChapter> data) {
        this.data = data;
    }
}
