package com.calrovia.reading.model.ket;

/**
 * One practice of a training; type names it and url is a path on the app host.
 */
public class TrainingKetItem {
    String type;
    String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
