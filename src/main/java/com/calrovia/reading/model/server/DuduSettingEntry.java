package com.calrovia.reading.model.server;

import java.util.Map;

/**
 * App settings; pop is an optional dialog (title, message, url, confirm) and config holds the
 * values DuduConfig.updateConfig stores. Either may be null.
 */
public class DuduSettingEntry {
    Map<String, String> pop;
    Map<String, Object> config;

    public Map<String, String> getPop() {
        return pop;
    }

    public void setPop(Map<String, String> pop) {
        this.pop = pop;
    }

    public Map<String, Object> getConfig() {
        return config;
    }

    public void setConfig(Map<String, Object> config) {
        this.config = config;
    }
}
