// Stand-in for Huawei HMF tasks (HMS Core, not served here): tasks that are already complete when handed out.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
