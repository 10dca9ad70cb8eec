/*
 * onReceive may arrive many times during an upgrade; onUpgrade arrives once, with the outcome.
 */
package com.solvifen.swiss.provide.listeren;

import com.solvifen.swiss.provide.enums.UpgradeState;

public interface OnUpgradeListener {
    /**
     * Bytes the device has received so far, of the firmware file's total.
     */
    void onReceive(long currentPacket, long totalPacket);

    void onUpgrade(UpgradeState state);
}
