/*
 * Holds one translated string, read and written through a plain getter and setter.
 */
package com.calrovia.reading.model.server;

public class DuduTranslateEntry {
    String tran;

    public String getTran() {
        return tran;
    }

    public void setTran(String tran) {
        this.tran = tran;
    }
}
