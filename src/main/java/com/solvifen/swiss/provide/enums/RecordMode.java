/*
 * Each _OPEN value adds bits to its _CLOSE value: 80 for NORMAL, DRY and CANTATA (DRY's 5 becomes
 * 85), and 64 for SING_ALONG. Several constants share 0 or 64, so a value alone does not tell the
 * mode.
 */
package com.solvifen.swiss.provide.enums;

/**
 * Record mode; the value is the DSP signal-flow bitmap sent as cmd 101 (same bitmaps as the older
 * stack's DSP modes: NORMAL, DRY, SING_ALONG, CANTATA are its FIRST to FOURTH modes).
 */
public enum RecordMode {
    NORMAL_OPEN(80),
    NORMAL_CLOSE(0),
    DRY_OPEN(85),
    DRY_CLOSE(5),
    SING_ALONG_OPEN(64),
    SING_ALONG_CLOSE(0),
    CANTATA_OPEN(81),
    CANTATA_CLOSE(1),
    DEVOCAL_OPEN(16),
    REVERT(0),
    THIRD_MODE(64);

    private final int value;

    RecordMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
