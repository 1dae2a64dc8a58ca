/*
 * Callback reporting batch totals: url count, successes and failures.
 */
package com.calrovia.reading.common;

public interface DownloadProgress {
    void progress(int total,int success, int fail);
}
