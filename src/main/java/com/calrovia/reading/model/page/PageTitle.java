package com.calrovia.reading.model.page;

/**
 * Title of a book or quiz; en may be null.
 */
public class PageTitle {
    String en;

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }
}
