package com.calrovia.reading.model.server;

/**
 * State of a WeChat order; paid is unboxed by the callers, so it must be present. code is the
 * redeem code issued for a paid order.
 */
public class DuduWxOrder {
    Boolean paid;
    String code;

    public Boolean getPaid() {
        return paid;
    }

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
