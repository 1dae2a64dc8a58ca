/*
 * Declares a single book-download operation that takes no arguments and returns nothing.
 */
package com.calrovia.reading.dao;

public interface Downloader {

    public void downloadBook();
}
