/*
 * Stores one LitePal row for each book opened per day, holding the raw entry JSON with its title,
 * index and timestamps. markBookViewed parses the JSON with fastjson and builds a new row stamped
 * with today's date string and the current time. It then removes earlier rows with the same JSON
 * and date before saving the new one.
 */
package com.calrovia.reading.dao.db;

import com.alibaba.fastjson.JSON;
import com.calrovia.reading.model.server.DuduListEntrySaved;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class BookViewLog extends LitePalSupport {
    private long id;
    String book;
    String json;
    /**
     * Holds the day as yyyy-MM-dd text in the device's default time zone, so rows for one day can
     * be matched by plain string equality.
     */
    String myDate;
    Integer bookIndex;
    Integer viewNum;
    Integer viewSec;
    Date ctime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getMyDate() {
        return myDate;
    }

    public void setMyDate(String myDate) {
        this.myDate = myDate;
    }

    public Integer getBookIndex() {
        return bookIndex;
    }

    public void setBookIndex(Integer bookIndex) {
        this.bookIndex = bookIndex;
    }

    public Integer getViewNum() {
        return viewNum;
    }

    public void setViewNum(Integer viewNum) {
        this.viewNum = viewNum;
    }

    public Integer getViewSec() {
        return viewSec;
    }

    public void setViewSec(Integer viewSec) {
        this.viewSec = viewSec;
    }

    public Date getCtime() {
        return ctime;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }

    public static List<BookViewLog> lastRead() {
        return null;
    }

    /**
     * Writes the history row of a book opened in the reader; json is its DuduListEntrySaved with
     * jsonUrl set. A row of the same book on the same day is replaced, so each day lists a book
     * once, latest first.
     */
    public static void markBookViewed(String json) {
        DuduListEntrySaved entry = JSON.parseObject(json, DuduListEntrySaved.class);
        BookViewLog log = new BookViewLog();
        // Reads the English title through the parsed entry, so JSON without a title object throws
        // a NullPointerException before any row is deleted or saved.
        log.setBook(entry.getTitle().getEn());
        log.setJson(json);
        log.setMyDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        log.setBookIndex(entry.getBookIndex());
        log.setCtime(new Date());
        // Earlier rows match on the exact JSON text plus the date string, not on the title column.
        // Deleting them before save() means the new row is never among those removed.
        for (BookViewLog old : LitePal.where("json = ? and myDate = ?", json, log.getMyDate()).find(BookViewLog.class)) {
            old.delete();
        }
        log.save();
    }
}
