package com.solvifen.swiss.sdk.module.channel;

/**
 * 连接监听
 */
public interface ConnectionListener {

    /**
     * 连接状态变化
     */
    void onConnectionChanged(boolean state);
}
