/*
 * Adds a single upload entry, held in data, to the fields inherited from DuduBase.
 */
package com.calrovia.reading.model.server;

public class DuduUpload extends DuduBase {
    DuduUploadEntry data;

    public DuduUploadEntry getData() {
        return data;
    }

    public void setData(DuduUploadEntry data) {
        this.data = data;
    }
}
