/*
 * Carries word translations as a string-to-string map and also extends DuduBase, so it inherits
 * that class's fields.
 */
package com.calrovia.reading.model.server;

import java.util.Map;

public class DuduWordTranslateEntry extends DuduBase {
    Map<String, String> tran;

    public Map<String, String> getTran() {
        return tran;
    }

    public void setTran(Map<String, String> tran) {
        this.tran = tran;
    }
}
