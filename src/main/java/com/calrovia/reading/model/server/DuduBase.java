package com.calrovia.reading.model.server;

/**
 * Fields shared by the server replies; each subclass declares its own data. msg may be null.
 */
public class DuduBase {
    String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
