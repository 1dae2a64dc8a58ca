/*
 * Gathers app and device details into strings for reporting and display. info joins key_value
 * tokens with single spaces, while shortInfo builds a labelled line for people to read. Both read
 * version data from the package manager and keep an empty name and code 0 if that lookup fails.
 * The device id comes from oid, which tries system settings first and otherwise keeps a random
 * UUID in the app config so it stays the same across calls. getFirstInstallTime stores the current
 * time on its first use and returns that stored value afterwards.
 */
package com.calrovia.reading.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.calrovia.reading.R;
import com.calrovia.reading.dao.DuduConfig;

import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {

    public static final String SEPARATOR = " ";

    /**
     * Produces tokens in a fixed order, version, build, pro flag, language, id, package, platform,
     * OS release, first-use time, current time and channel, followed by a constant tail of
     * zero-valued tokens.
     */
    public static String info(Context context) {

        Long firstInstallTime = getFirstInstallTime(context);
        StringBuilder sb = new StringBuilder();

        PackageManager packageManager=context.getPackageManager();
        PackageInfo packageInfo;
        String versionName="";
        int currentVersionCode=0;
        String packageName = "";

        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            versionName = packageInfo.versionName;
            currentVersionCode = packageInfo.versionCode;
            // On NameNotFoundException these stay at "" and 0, and the tokens are still written.
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The t_ and t1_ values are both whole seconds since the epoch, so their difference is the
        // time since first recorded use.
        sb.append("version_").append(versionName)
                .append(SEPARATOR)
                .append("build_").append(currentVersionCode)
                .append(SEPARATOR)
                .append("pro_").append(DuduConfig.isPro(context)?"1":"0")
                .append(SEPARATOR)
                .append("lan_").append(Locale.getDefault().getLanguage())
                .append(SEPARATOR)
                .append("oid_").append(oid(context))
                .append(SEPARATOR)
                .append("package_").append(packageName)
                .append(SEPARATOR)
                .append("platform_").append("android")
                .append(SEPARATOR)
                .append("ver_").append(Build.VERSION.RELEASE)
                .append(SEPARATOR)
                .append("t_").append(firstInstallTime)  // 1st install time
                .append(SEPARATOR)
                .append("t1_").append(System.currentTimeMillis()/1000) // now
                .append(SEPARATOR)
                .append("channel_").append(channel(context))
                .append(SEPARATOR)
                .append("md5_7d uid_0 start_0 book_0 page_0 rp_0");
        return sb.toString();
    }

    public static String shortInfo(Context context) {
        StringBuilder sb = new StringBuilder();

        PackageManager packageManager=context.getPackageManager();
        PackageInfo packageInfo;
        String versionName="";
        int currentVersionCode = 0;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            versionName = packageInfo.versionName;
            currentVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The update date comes from a string resource, followed by labelled version name, version
        // code and device id.
        sb.append(context.getString(R.string.update_date)).append(SEPARATOR)
                .append("版本:").append(versionName).append(SEPARATOR)
                .append("版本号:").append(currentVersionCode).append(SEPARATOR)
                .append("编号:").append(oid(context));
        return sb.toString();
    }

    /**
     * Returns "" when the app info or its meta-data bundle is missing or the lookup throws; if the
     * bundle lacks the key, Bundle.getString gives null.
     */
    public static String channel(Context context) {
        String channelName = "";
        // 从AndroidManifest.xml的application节点下的meta-data节点中获取渠道名称
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle bundle = appInfo.metaData;
                if (bundle != null) {
                    channelName = bundle.getString("UMENG_CHANNEL");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelName;
    }

    public static final DisplayMetrics getScreenMetriics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics of the window service's default display into a new DisplayMetrics
        // object.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static Long getFirstInstallTime(Context context) {
        Long installTime = DuduConfig.getLong(context,"firstInstallTime");
        // A stored 0 means nothing recorded yet, so the first call stores the current time and
        // each later call returns that same value in seconds.
        if(installTime== 0) {
            installTime = setFirstInstallTime(context);
        }
        return installTime;
    }
    private static Long setFirstInstallTime(Context context) {
        Long installTime = System.currentTimeMillis() / 1000;
        DuduConfig.putLong(context,"firstInstallTime", installTime);
        return installTime;
    }

    private static String oid(Context context) {
        //用 android 手机的 id
        String androidId = null;
        try {
            // Queries the system settings table with the secure key name; a null result falls back
            // to the device serial.
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId==null) { androidId = Build.SERIAL; }
        } catch (Exception ignored) {}
        // Any non-null value from the first attempt is returned as is.
        if (androidId != null) {return androidId;}

        // Reached only when both earlier sources gave null or threw.
        try { androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); } catch (Exception ignored) {}
        if (androidId == null) {
            //用上次保存的 UUID
            androidId = DuduConfig.getString(context, "oid");
            // A stored id of five characters or fewer is replaced by a fresh UUID and saved, so
            // later calls return the same value.
            if (androidId == null || androidId.length() <= 5) {
                androidId = UUID.randomUUID().toString();
                DuduConfig.putString(context, "oid", androidId);
            }
        }
        return androidId;
    }

}
