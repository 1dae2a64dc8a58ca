package com.calrovia.reading.model.page;

/**
 * A button on a page; image names its icon and sound may be null.
 */
public class PageButton {
    String image;
    String rect;
    PageMusic sound;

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

    public PageMusic getSound() {
        return sound;
    }

    public void setSound(PageMusic sound) {
        this.sound = sound;
    }
}
