package com.calrovia.reading.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the microphone permission the manifest declares; nothing happens once it is granted,
 * and the result is not awaited.
 */
public class RequestPermission {

    private static final int REQUEST_CODE = 1;

    public void request(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE);
        }
    }
}
