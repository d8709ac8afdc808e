/*
 * A reply whose module string, together with the message, is read only through getters.
 */
package com.callerix.colorcloud.upgrade.bean;

/**
 * Module reply; module is a comma-separated list of tab codes.
 */
public class ModuleBean {

    private String message;
    private String module;

    public String getMessage() {
        return message;
    }

    public String getModule() {
        return module;
    }
}
