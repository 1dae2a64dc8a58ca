package com.calrovia.reading.model.event;

/**
 * Event posted when WeChat reports the end of a payment; the fields copy the payment response,
 * and errCode 0 means paid.
 */
public class MessagePaid {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public MessagePaid(int errCode, String errStr, String transaction, String openId) {
        this.errCode = errCode;
        this.errStr = errStr;
        this.transaction = transaction;
        this.openId = openId;
    }
}
