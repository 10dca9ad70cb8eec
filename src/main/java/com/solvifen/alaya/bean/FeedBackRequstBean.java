/*
 * Carries feedback text, device strings and the caller's Context; every field is null until set.
 */
package com.solvifen.alaya.bean;

import android.content.Context;

public class FeedBackRequstBean {
    /**
     * Held by reference, so the bean keeps the Context reachable.
     */
    private Context context;
    private String body;
    /**
     * hardware and version are free-form strings; nothing here reads them from the device.
     */
    private String hardware;
    private String os;
    private String version;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
