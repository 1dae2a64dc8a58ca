/*
 * Adds a jsonUrl string to the fields DuduListEntry carries, so it can be used wherever a
 * DuduListEntry is expected.
 */
package com.calrovia.reading.model.server;

public class DuduListEntrySaved extends DuduListEntry {
    String jsonUrl;

    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }
}
