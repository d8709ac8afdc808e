/*
 * A reply carrying a single status string.
 */
package com.callerix.colorcloud.upgrade.bean;

/**
 * Reply that carries only a status message.
 */
public class JsonMessage {

    private String message;

    public String getMessage() {
        return message;
    }
}
