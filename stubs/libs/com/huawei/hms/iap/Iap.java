// Stand-in for Huawei in-app purchases (not served by any registry): hands out the billing client.
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {

    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
