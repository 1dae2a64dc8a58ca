// Stand-in for Huawei's app update service (not served by any registry): the update check's callback.
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {

    void onUpdateInfo(Intent intent);

    void onUpdateStoreError(int responseCode);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int responseCode);
}
