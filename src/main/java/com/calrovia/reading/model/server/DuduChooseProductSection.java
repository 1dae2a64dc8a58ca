/*
 * Wraps the entries of one section, the middle level between the chooser and its products, with a
 * getter and setter.
 */
package com.calrovia.reading.model.server;

import java.util.List;

/**
 * One section of the product chooser.
 */
public class DuduChooseProductSection {
    List<DuduChooseProductEntry> list;

    public List<DuduChooseProductEntry> getList() {
        return list;
    }

    public void setList(List<DuduChooseProductEntry> list) {
        this.list = list;
    }
}
