package com.calrovia.reading.model.server;

/**
 * Entry of a book list: the fields of a raz list entry plus viewType, which picks the reader
 * ("huiben" or the page reader) for a book.
 */
public class DuduListEntry extends DuduRazListEntry {
    String viewType;

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }
}
