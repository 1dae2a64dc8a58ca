package com.calrovia.reading.model.server;

/**
 * Result of redeeming a code: the granted config, and next, which is non-null when the screen
 * should reload the products instead of closing.
 */
public class DuduConfigData {
    DuduConfigEntry config;
    String next;

    public DuduConfigEntry getConfig() {
        return config;
    }

    public void setConfig(DuduConfigEntry config) {
        this.config = config;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
