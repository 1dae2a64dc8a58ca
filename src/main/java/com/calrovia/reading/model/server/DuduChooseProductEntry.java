package com.calrovia.reading.model.server;

/**
 * One choosable product: its key, sent back when chosen, and its title.
 */
public class DuduChooseProductEntry {
    String product;
    String title;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
