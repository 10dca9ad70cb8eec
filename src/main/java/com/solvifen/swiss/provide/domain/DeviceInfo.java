package com.solvifen.swiss.provide.domain;

/**
 * Name and versions the device reports in its version frame; the same fields as the older
 * stack's DeviceInfo, so the same parser fills it.
 */
public class DeviceInfo extends com.solvifen.swiss.sdk.domain.DeviceInfo {
}
