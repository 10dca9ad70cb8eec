/*
 * Parameter ids for MONITOR messages that select the left, right or both channels; getValue gives
 * the wire number.
 */
package com.solvifen.swiss.sdk.protocol.params;

/**
 * Parameters of MONITOR.
 */
public enum MonitorParam {
    MONITOR_LEFT_CHANNEL(0),
    MONITOR_RIGHT_CHANNEL(1),
    MONITOR_BOTH_CHANNEL(2);

    private final int value;

    MonitorParam(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
