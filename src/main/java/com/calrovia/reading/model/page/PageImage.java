package com.calrovia.reading.model.page;

/**
 * An image laid over a page; image is relative to the book's base URL.
 */
public class PageImage {
    String image;
    String rect;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRect() {
        return rect;
    }

    public void setRect(String rect) {
        this.rect = rect;
    }
}
