package com.calrovia.reading.common.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calrovia.reading.dao.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Fetches a url through HttpClient into a temporary file beside the target path and renames it
 * to the path once complete, so a partial file never appears there. Each download ends in
 * exactly one onFinish or onFailure, posted to the main thread.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void download(final String url, final String filePath, final DownloadResponseHandler handler) {
        HttpClient.getInstance(context).get(url, new HttpClient.MyCallback() {
            @Override
            public void success(Response response) throws IOException {
                File target = new File(filePath);
                File dir = target.getAbsoluteFile().getParentFile();
                dir.mkdirs();
                // every call gets its own temp file, so two downloads of one url do not mix
                File tmp = File.createTempFile("dl_", ".part", dir);
                try {
                    InputStream is = response.body().byteStream();
                    OutputStream os = new FileOutputStream(tmp);
                    try {
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            os.write(buf, 0, len);
                        }
                    } finally {
                        os.close();
                    }
                    if (!tmp.renameTo(target)) {
                        throw new IOException("cannot rename to " + filePath);
                    }
                } finally {
                    tmp.delete();
                }
                mainHandler.post(() -> handler.onFinish(target));
            }

            @Override
            public void failed(IOException e) {
                Log.d("test", "download failed: " + url + " " + e);
                final String msg = String.valueOf(e.getMessage());
                mainHandler.post(() -> handler.onFailure(msg));
            }
        });
    }
}
