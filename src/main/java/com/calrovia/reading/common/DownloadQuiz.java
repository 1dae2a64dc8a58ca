/*
 * Fetches a list of urls into the url-keyed cache and reports progress as running counts. Urls
 * already cached count as successes at once; the rest go through DownloadManager with one shared
 * handler whose finish and failure callbacks bump the counters and notify the listener. addTasks
 * must be called before start, since start iterates the stored list.
 */
package com.calrovia.reading.common;

import android.content.Context;

import com.calrovia.reading.common.download.DownloadInfo;
import com.calrovia.reading.common.download.DownloadManager;
import com.calrovia.reading.common.download.DownloadResponseHandler;

import java.io.File;
import java.util.List;

public class DownloadQuiz {

    private int cur = 0;
    private int success = 0;
    private int fail = 0;
    private List<String> urls;
    private DownloadProgress callback;

    public void addTasks(List<String> list) {
        urls = list;
    }

    private void postProgress() {
        if (callback != null) {
            callback.progress(urls.size(), success, fail);
        }
    }

    public void start(Context context, DownloadProgress cb) {
        callback = cb;
        DownloadResponseHandler handler = new DownloadResponseHandler() {
            @Override
            public void onFinish(File file) {
                success++;
                postProgress();
            }

            @Override
            public void onCancle(DownloadInfo downloadInfo) {

            }

            @Override
            public void onPause(DownloadInfo downloadInfo) {

            }

            @Override
            public void onFailure(String msg) {
                fail++;
                postProgress();
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }
        };
        // Counters reset on each start; cancel, pause and byte progress are not counted, so a
        // batch is done only when success plus fail equals the list size.
        success = 0;
        fail = 0;
        for (String url: urls) {
            System.out.println("++ download url: "+url);
            String filePath = CacheManager.cachePath(context, url);
            File f = new File(filePath);
            if (f.isFile()) {
                System.out.println("local exist:"+f.lastModified());
                // Cached files report synchronously inside start, before any download callback
                // arrives.
                success ++;
                postProgress();
            } else {
                System.out.println("download from server");
                DownloadManager.getInstance(context).download(url, filePath, handler);
            }
        }
    }
}
