package com.calrovia.reading.dao.db;

import java.util.Date;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal entity holding one saved recording per row; fileName is relative to the cache
 * directory and img is the thumbnail URL shown beside it.
 */
public class DuduRecord extends LitePalSupport {
    private long id;
    String fileName;
    String img;
    Date ctime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Date getCtime() {
        return ctime;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }
}
