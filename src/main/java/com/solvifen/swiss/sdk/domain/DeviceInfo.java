/*
 * A plain holder the version parser fills field by field. Every field stays null until a version
 * frame arrives, and SwissDeviceApiImpl treats a null name like an empty one.
 */
package com.solvifen.swiss.sdk.domain;

/**
 * Name and versions that the device reports in its version frame (MfiUtils.parseCurVersion).
 */
public class DeviceInfo {
    private String deviceName;
    private String protocolVersion;
    private String firmwareVersion;
    private String hardwareVersion;
    private String codecVersion;
    private String manufacture;
    private String licensedFor;

    /**
     * Null until parsed; SwissDeviceApiImpl takes an empty or null name to mean no device has been
     * identified.
     */
    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * startRecord's codec choice depends on this version, so a different parse changes the stream
     * format.
     */
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setCodecVersion(String codecVersion) {
        this.codecVersion = codecVersion;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public void setLicensedFor(String licensedFor) {
        this.licensedFor = licensedFor;
    }
}
