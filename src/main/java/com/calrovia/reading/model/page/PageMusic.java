/*
 * Holds a single file string for a page's music, mapped by its accessor name.
 */
package com.calrovia.reading.model.page;

public class PageMusic {

    String file;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
