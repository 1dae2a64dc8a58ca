package com.calrovia.reading.model.server;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One tile of the index list; type picks the screen the tile opens and book is the URL that
 * screen loads. Also rebuilt from intent extras by the list screens.
 */
public class DuduIndexEntry {
    String type;
    String book;
    String title;
    @JSONField(name = "sub_title")
    String subTitle;
    @JSONField(name = "show_index")
    Boolean showIndex;
    String coverUrl;
    String img; //相对路径时拼在 coverUrl 后

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public Boolean getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(Boolean showIndex) {
        this.showIndex = showIndex;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
