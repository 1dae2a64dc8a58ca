/*
 * A settings screen with four actions: clear the cache and confirm with a dialog, show the text
 * from DeviceInfo.shortInfo, and open the service and privacy pages in WebActivity by passing the
 * page address as the "url" extra. It also holds a download-and-install path. checkAndUpdate
 * fetches an APK through HttpClient and streams it into the app cache directory. updateMe then
 * hands that file to the system installer through a FileProvider content URI.
 */
package com.calrovia.reading;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.calrovia.reading.common.CacheManager;
import com.calrovia.reading.common.DeviceInfo;
import com.calrovia.reading.dao.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.setting);

        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null)
            actionBar.hide();

        Button clearButton = findViewById(R.id.clear_cache_button);
        clearButton.setOnClickListener(view -> {
            // The cache is cleared before the dialog is built, so the "cleared" title appears only
            // after clearAllCache returns. The neutral button's empty handler just lets the dialog
            // close.
            CacheManager.clearAllCache(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("已清除");
            builder.setNeutralButton("好的", (dialogInterface, i) -> {
            });
            builder.show();
        });


        TextView appTextView= findViewById(R.id.app_textView);
        appTextView.setText(DeviceInfo.shortInfo(this));

        Button backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(view -> {
            this.finish();
        });

        Button serviceButton = findViewById(R.id.service_button);
        serviceButton.setOnClickListener(view -> {
            openServiceUrl();
        });


        Button privacyButton = findViewById(R.id.privacy_button);
        privacyButton.setOnClickListener(view -> {
            openPrivacyUrl();
        });

    }

    /**
     * Both page buttons work the same way: one WebActivity launch that differs only in the "url"
     * extra.
     */
    private void openServiceUrl() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "https://app.example/index/user/service_dx.html");
        startActivity(intent);
    }


    private void openPrivacyUrl() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "https://app.example/index/user/privacy_dx.html");
        startActivity(intent);
    }


    private void checkAndUpdate() {
            // The body is always written to the same cache file name, so each download overwrites
            // the one before it.
            HttpClient.getInstance(this).get("https://files.example/hnm/hnm-0517-11.apk", new HttpClient.MyCallback() {

                @Override
                public void success(Response res) throws IOException {

                    InputStream is = null;
                    // A 1 KB buffer. read returns -1 at end of stream, so the loop stops on any
                    // count that is not positive.
                    byte[] buf = new byte[1024];
                    int len;
                    FileOutputStream fos = null;
                    // 储存下载文件的目录
                    try {
                        String apk = getCacheDir().getAbsolutePath()+"/a.apk";
                        fos = new FileOutputStream(apk);
                        is = res.body().byteStream();
                        while ((len = is.read(buf)) > 0) {
                            fos.write(buf, 0, len);
                        }
                        // The installer is started only after the whole body has been written. If
                        // a read or write throws, the exception leaves success after the finally
                        // block, and updateMe is not reached.
                        updateMe(new File(apk));

                    } finally {
                        // Each close has its own try, so a failure closing the input stream still
                        // lets the output stream close.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void failed(IOException e) {
                    e.printStackTrace();
                }
            });
    }


    private void updateMe(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The cache file is shared through the app's FileProvider with read permission.
        Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        // The read grant lets the receiving installer open the content URI. getUriForFile throws
        // IllegalArgumentException if no provider with this authority covers the cache path.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The APK MIME type makes ACTION_VIEW resolve to a package installer.
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(apkUri, type);
        startActivity(intent);
    }
}
