package com.calrovia.reading.model.server;

/**
 * Result of a redeem code; success is 1 on success, and expireTime is the trial expiry in epoch
 * seconds. success is unboxed by the callers, so it must be present.
 */
public class DuduCodeResult {
    String message;
    Integer success;
    Integer expireTime;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public Integer getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Integer expireTime) {
        this.expireTime = expireTime;
    }
}
