/*
 * Keeps a flat, url-keyed file cache inside the app's cache directory. Every url maps to one file
 * named by the prefix plus the MD5 hex of the url, so lookups, saves and unzipped entries all meet
 * at the same path. processZip stores a downloaded archive under its own url's name, extracts each
 * entry under the url formed from a prefix and the entry name, then removes the archive.
 * clearAllCache deletes only top-level files carrying the prefix and leaves everything else in the
 * directory alone.
 */
package com.calrovia.reading.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class CacheManager {

    /**
     * Marks files owned by this cache; clearAllCache deletes only top-level files whose names
     * start with it.
     */
    public static final String CACHE_PREFIX = "c_";

    public static String fileName(String url) {
        // Yields the prefix plus 32 lowercase hex digits, so a url of any length or character set
        // becomes one flat, valid file name.
        return CACHE_PREFIX + HQUtil.md5Decode32(url);
    }

    public static String cacheRoot(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    public static String cachePath(Context context, String url) {
        return cacheRoot(context) + "/" + fileName(url);
    }

    public static Boolean isUrlCached(Context context, String url) {
        File f = new File(cachePath(context,url));
        // A directory sitting at the path does not count as cached.
        return f.exists() && f.isFile();
    }

    private static void saveZip(InputStream inputStream, String path) throws IOException {
        FileOutputStream fout = null;
        int len = -1;
        byte[] buffer = new byte[1024];

        fout = new FileOutputStream(path);
        // Copies in 1 KB chunks until the stream reports end of input; both streams are closed
        // only after a full copy.
        while ((len = inputStream.read(buffer)) != -1) {
            fout.write(buffer, 0, len);
            fout.flush();
        }
        fout.close();
        inputStream.close();
    }

    private static void unzip(String zipFileName, Context context, String prefixUrl) throws IOException {
        // The ZipFile supplies each entry's bytes, while the ZipInputStream only walks the entry
        // names.
        ZipFile zipFile = new ZipFile(zipFileName);
        InputStream in;
        OutputStream out;

        ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFileName));
        ZipEntry zipEntry;
        while ((zipEntry = zipIn.getNextEntry()) != null) {

            // each entry is cached under the url formed by the prefix and the entry name
            String url = prefixUrl + zipEntry.getName();
            String path = CacheManager.cachePath(context, url);

            System.out.print("url = " + url + " path:" + path);

            File entryFile = new File(path);
            // Every cache path sits directly in the cache root, so this only creates that root if
            // it is absent.
            if (!entryFile.getParentFile().exists()) {
                entryFile.getParentFile().mkdir();
            }
            if (!entryFile.exists()) {
                entryFile.createNewFile();
            }

            in = zipFile.getInputStream(zipEntry);
            // Opening the stream truncates any earlier file, so a re-extracted entry replaces the
            // old copy.
            out = new FileOutputStream(entryFile);

            byte[] buf = new byte[8 * 1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();

        }
        zipIn.close();
        zipFile.close();
    }

    public static void processZip(Context context, InputStream inputStream, String prefixUrl, String url) throws IOException {

        String path = cachePath(context, url);
        // The archive must be on disk first because ZipFile reads from a file path, not from a
        // stream.
        saveZip(inputStream, path);
        unzip(path, context, prefixUrl);
        File zf = new File(path);
        // Afterwards only the extracted entries remain, and the archive's own url no longer
        // reports as cached.
        if (zf.isFile()) {
            zf.delete();
        }
    }

    public static void clearAllCache(Context context) {

        File cacheDir = new File(cacheRoot(context));
        if (!cacheDir.exists()) {
            return;
        }

        if (cacheDir.isFile()) {
            cacheDir.delete();
        } else {

            // Subdirectories and files without the prefix are left in place.
            File[] files = cacheDir.listFiles();

            Log.d("CacheManager", "fileList：" + (files == null ? "files = null" : files.length));
            if (files == null || files.length == 0) {

            } else {
                for (File f : files) {
                    if (f.isDirectory()) {
                        Log.d("CacheManager", "isDirectory");
                    } else if (f.getName().startsWith(CACHE_PREFIX)) {
                        Log.d("CacheManager", "deleteFile：" + f.getAbsolutePath());
                        f.delete();
                    }
                }
            }
        }
    }
}
