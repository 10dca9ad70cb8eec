/*
 * Null-guarded wrapper around a HeadsetProfileHolder: each call is forwarded only when the inner
 * profile exists and is otherwise skipped silently. ModuleImpl uses this as its profile, calling
 * start and then setStateListener.
 */
package com.solvifen.swiss.sdk.module.headset;

import com.solvifen.swiss.sdk.internal.util.NullChecks;

/**
 * 监听蓝牙服务获取状态
 */
public class SafeHeadsetProfile implements HeadsetProfile {

    private HeadsetProfile profile;

    /**
     * 初始化服务代理
     */
    public SafeHeadsetProfile() {
        profile = new HeadsetProfileHolder();
    }

    /**
     * 开始
     */
    @Override
    public void start() {
        if (NullChecks.isNotNull(profile)) {
            profile.start();
        }
    }

    /**
     * @param callback 蓝牙服务监听状态
     */
    @Override
    public void setStateListener(HeadsetStateCallback callback) {
        if (NullChecks.isNotNull(profile)) {
            profile.setStateListener(callback);
        }
    }
}
