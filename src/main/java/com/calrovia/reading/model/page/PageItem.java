package com.calrovia.reading.model.page;

import java.util.List;
import java.util.Map;

/**
 * One page of a book; image is the background (a leading '@' names a bundled asset), and each list
 * may be null.
 */
public class PageItem {
    String image;
    String cover;
    String translate; //翻译
    List<PageImage> images;
    List<PageText> texts;
    List<PageButton> btns;
    /**
     * Sounds played when the page opens, each a map with the key file; the reader walks it
     * without a null check.
     */
    List<Map<String, String>> autoSounds;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public List<PageImage> getImages() {
        return images;
    }

    public void setImages(List<PageImage> images) {
        this.images = images;
    }

    public List<PageText> getTexts() {
        return texts;
    }

    public void setTexts(List<PageText> texts) {
        this.texts = texts;
    }

    public List<PageButton> getBtns() {
        return btns;
    }

    public void setBtns(List<PageButton> btns) {
        this.btns = btns;
    }

    public List<Map<String, String>> getAutoSounds() {
        return autoSounds;
    }

    public void setAutoSounds(List<Map<String, String>> autoSounds) {
        this.autoSounds = autoSounds;
    }
}
