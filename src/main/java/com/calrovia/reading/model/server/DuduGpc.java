/*
 * Extends DuduBase with data typed as PageGpc from the page model, the same type that PageData.gpc
 * holds.
 */
package com.calrovia.reading.model.server;

import com.calrovia.reading.model.page.PageGpc;

public class DuduGpc extends DuduBase {
    PageGpc data;

    public PageGpc getData() {
        return data;
    }

    public void setData(PageGpc data) {
        this.data = data;
    }
}
