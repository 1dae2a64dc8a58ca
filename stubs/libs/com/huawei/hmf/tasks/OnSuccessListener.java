// Stand-in for Huawei's task library (not served by any registry): a success callback.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
