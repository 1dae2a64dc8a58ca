package com.calrovia.reading.model.page;

/**
 * Page size in design units; boxed, so either may be null.
 */
public class PageSize {
    Integer w;
    Integer h;

    public Integer getW() {
        return w;
    }

    public void setW(Integer w) {
        this.w = w;
    }

    public Integer getH() {
        return h;
    }

    public void setH(Integer h) {
        this.h = h;
    }
}
