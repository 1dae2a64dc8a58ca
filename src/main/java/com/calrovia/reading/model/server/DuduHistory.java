/*
 * Pairs a myDate string with a list of BookViewLog records from the database layer. Unlike most of
 * the sibling response types here, it does not extend DuduBase.
 */
package com.calrovia.reading.model.server;

import com.calrovia.reading.dao.db.BookViewLog;

import java.util.List;

public class DuduHistory {

    String myDate;
    List<BookViewLog> list;

    public String getMyDate() {
        return myDate;
    }

    public void setMyDate(String myDate) {
        this.myDate = myDate;
    }

    public List<BookViewLog> getList() {
        return list;
    }

    public void setList(List<BookViewLog> list) {
        this.list = list;
    }
}
