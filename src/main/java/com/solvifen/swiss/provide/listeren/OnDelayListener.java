/*
 * One callback per measurement; check for -1 before using ms.
 */
package com.solvifen.swiss.provide.listeren;

public interface OnDelayListener {
    /**
     * Measured output-to-input delay in ms, -1 when it could not be measured.
     */
    void onDelay(long ms);
}
