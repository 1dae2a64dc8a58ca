/*
 * Declares a Boolean getter and a Boolean setter for a book's downloaded flag.
 */
package com.calrovia.reading.dao;

public interface Database {

    public Boolean getBookDownloaded();


    public Boolean setBookDownloaded();
}
