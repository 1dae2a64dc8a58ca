package com.calrovia.reading.model.goose;

/**
 * A chapter of the goose book; json and txt are asset file names of its pages and translations.
 */
public class GooseChapter {
    String json;
    String txt;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
