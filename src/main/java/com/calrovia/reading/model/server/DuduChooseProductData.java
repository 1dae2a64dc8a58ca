/*
 * Top level of the product chooser reply; it nests sections, and each section lists the entries a
 * user can pick.
 */
package com.calrovia.reading.model.server;

import java.util.List;

/**
 * The product chooser: a title and its sections.
 */
public class DuduChooseProductData {
    String title;
    /**
     * Null when the reply has no list.
     */
    List<DuduChooseProductSection> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<DuduChooseProductSection> getList() {
        return list;
    }

    public void setList(List<DuduChooseProductSection> list) {
        this.list = list;
    }
}
