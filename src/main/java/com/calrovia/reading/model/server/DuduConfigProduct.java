package com.calrovia.reading.model.server;

/**
 * Product grant: the product key (may list several, comma-separated) and its expiry.
 */
public class DuduConfigProduct {
    String key;
    Integer expire;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getExpire() {
        return expire;
    }

    public void setExpire(Integer expire) {
        this.expire = expire;
    }
}
