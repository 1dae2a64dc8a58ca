package com.calrovia.reading.dao;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One shared OkHttp client for every server call. Requests run asynchronously and the callback
 * runs on OkHttp's thread, so callers post their UI work to the main looper themselves.
 */
public class HttpClient {

    /**
     * The app's hosts. When the system property "calrovia.server" is set (e.g.
     * "http://127.0.0.1:8099"), a url starting with one of them goes to that address instead;
     * serverUrl does that for every request and for the pages WebActivity shows.
     */
    private static final String[] HOSTS = {"https://books.example", "https://pay.example", "https://app.example"};

    private static HttpClient instance;

    private final OkHttpClient client;

    public interface MyCallback {
        /**
         * Runs on OkHttp's thread for a 2xx response; the response is closed after it returns.
         * An IOException thrown here is handed to failed.
         */
        void success(Response response) throws IOException;

        void failed(IOException e);
    }

    private HttpClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public static String serverUrl(String url) {
        String server = System.getProperty("calrovia.server");
        if (server != null && url != null) {
            for (String host : HOSTS) {
                if (url.startsWith(host)) {
                    return server + url.substring(host.length());
                }
            }
        }
        return url;
    }

    /**
     * Form POST; entries with a null value are left out.
     */
    public void post(String url, Map<String, String> params, MyCallback cb) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    body.add(e.getKey(), e.getValue());
                }
            }
        }
        send(url, body.build(), cb);
    }

    public void get(String url, MyCallback cb) {
        send(url, null, cb);
    }

    /**
     * Multipart POST of the params as form fields plus the file as the part "file".
     */
    public void upload(String url, Map<String, String> params, File file, MyCallback cb) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    body.addFormDataPart(e.getKey(), e.getValue());
                }
            }
        }
        if (file != null) {
            body.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        send(url, body.build(), cb);
    }

    private void send(String url, RequestBody body, final MyCallback cb) {
        final Request request;
        try {
            Request.Builder builder = new Request.Builder().url(serverUrl(url));
            request = body == null ? builder.build() : builder.post(body).build();
        } catch (RuntimeException e) {
            // a null or malformed url is reported like a network error, on a background thread
            final IOException error = new IOException("bad url: " + url, e);
            client.dispatcher().executorService().execute(() -> cb.failed(error));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.failed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + request.url());
                    }
                    cb.success(response);
                } catch (IOException e) {
                    cb.failed(e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
