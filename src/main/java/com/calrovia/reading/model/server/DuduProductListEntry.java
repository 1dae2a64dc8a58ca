package com.calrovia.reading.model.server;

/**
 * One product in the class list; productName is the row text, and a quick_check_group product
 * also carries its group id.
 */
public class DuduProductListEntry extends DuduListEntry {
    String productName;
    Integer qcgId;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getQcgId() {
        return qcgId;
    }

    public void setQcgId(Integer qcgId) {
        this.qcgId = qcgId;
    }
}
