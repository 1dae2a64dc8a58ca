// Stand-in for Huawei's app update service (not served by any registry): a new version's details.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
