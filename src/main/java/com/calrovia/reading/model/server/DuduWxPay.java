/*
 * Carries one WeChat payment order as eight String fields: app and merchant ids, prepay id, nonce,
 * timestamp, signature, trade number and QR link. Each field has a plain getter and setter, and
 * the class has no other logic.
 */
package com.calrovia.reading.model.server;

/**
 * A WeChat payment order; the names keep WeChat's snake_case keys. code_url is set for a QR
 * payment.
 */
public class DuduWxPay {
    String appid;
    String mch_id;
    String prepay_id;
    String nonce_str;
    /**
     * A string rather than a number, so the value is carried as it arrives, with no conversion.
     */
    String timestamp;
    /**
     * Kept as text; nothing here checks it or computes it again.
     */
    String sign;
    /**
     * The merchant's own order number, separate from the prepay id that WeChat issues.
     */
    String out_trade_no;
    String code_url;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getCode_url() {
        return code_url;
    }

    public void setCode_url(String code_url) {
        this.code_url = code_url;
    }
}
