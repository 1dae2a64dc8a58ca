/*
 * Implements Database; both book-download accessors return null, so callers get no Boolean from
 * either.
 */
package com.calrovia.reading.dao.implement;

import com.calrovia.reading.dao.Database;

public class DatabaseImpl  implements Database {


    @Override
    public Boolean getBookDownloaded() {
        return null;
    }

    @Override
    public Boolean setBookDownloaded() {
        return null;
    }
}
