/*
 * A write-only update-check body with a device and a version string.
 */
package com.callerix.colorcloud.upgrade.bean;

/**
 * Update-check request body.
 */
public class Version {

    private String device;
    private String version;

    public void setDevice(String device) {
        this.device = device;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
