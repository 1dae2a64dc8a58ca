// Stand-in for Huawei's app update service (not served by any registry): hands out the update client.
package com.huawei.hms.jos;

import android.app.Activity;

public class JosApps {

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
