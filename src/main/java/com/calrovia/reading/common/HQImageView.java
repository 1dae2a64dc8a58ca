/*
 * Displays an image chosen by a url string, trying three sources in turn: a bundled asset for
 * "@"-prefixed values, the url-keyed cache file, then a network load through ImageLoader. While a
 * network load runs it shows a placeholder, and the finished image is written to the cache as JPEG
 * so the next call finds it locally. The url field holds the latest request, so an older load
 * finishing late does not replace a newer image.
 */
package com.calrovia.reading.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.calrovia.reading.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.shehuan.niv.NiceImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HQImageView extends NiceImageView {

    /**
     * Latest url passed to setUrl, compared in the load callback to drop stale results.
     */
    private String url;

    public HQImageView(Context context) {
        super(context);
    }

    public HQImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HQImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url, final Context context) {
        this.url = url;
        if (url == null) {
            this.setImageBitmap(null);
            return;
        }
        if (url.startsWith("@")) {
            // Asset names drop the leading "@", e.g. "@bg_white.jpg" opens "bg_white.jpg".
            try (InputStream is = context.getAssets().open(url.substring(1))) {
                Bitmap b = BitmapFactory.decodeStream(is);
                if (b != null) {
                    setImageBitmap(b);
                    // 背景图，设置背景色 = white
                    setBackgroundColor(Color.WHITE);
                    return;
                } else{
                    // After a decode failure the toast is shown and control falls through to the
                    // placeholder and network load with the same url.
                    Toast.makeText(context,"图片缓存错误:"+url,Toast.LENGTH_LONG).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            String path = CacheManager.cachePath(context, url);
            File f = new File(path);
            if (f.isFile()) {
                Bitmap b = BitmapFactory.decodeFile(path);
                // A cache file that fails to decode also falls through to the placeholder and
                // network load.
                if (b != null) { setImageBitmap(b);return;
                } else{
                    Toast.makeText(context,"图片缓存错误:"+url,Toast.LENGTH_LONG).show();
                }
            }
        }
        try {
            this.setImageResource(R.drawable.hnm_loader);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final HQImageView imgView = this;
        ImageLoader.getInstance().loadImage(this.url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String loadedImageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    String path = CacheManager.cachePath(context, loadedImageUri);
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path));
                        // Saved as JPEG at quality 80 whatever the source format, so any
                        // transparency is lost in the cached copy.
                        loadedImage.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        bos.flush();
                        bos.close();
                    }  catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // only show the image if the view still points at this url
                if (loadedImageUri.equalsIgnoreCase(imgView.url)) {
                    // The comparison ignores case; a null bitmap for the current url clears the
                    // view.
                    setImageBitmap(loadedImage);
                }
            }
        });
    }
}
