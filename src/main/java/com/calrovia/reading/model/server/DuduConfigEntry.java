/*
 * Groups two Integer values, tryPro and tryProExpire, with a DuduConfigProduct. All three are
 * object types that stay null until set, so the Integers need a null check before any arithmetic
 * or comparison.
 */
package com.calrovia.reading.model.server;

public class DuduConfigEntry {
    Integer tryPro;
    Integer tryProExpire;
    DuduConfigProduct product;

    public Integer getTryPro() {
        return tryPro;
    }

    public void setTryPro(Integer tryPro) {
        this.tryPro = tryPro;
    }

    public Integer getTryProExpire() {
        return tryProExpire;
    }

    public void setTryProExpire(Integer tryProExpire) {
        this.tryProExpire = tryProExpire;
    }

    public DuduConfigProduct getProduct() {
        return product;
    }

    public void setProduct(DuduConfigProduct product) {
        this.product = product;
    }
}
