/*
 * A write-only request body for a reader's details, filled through four setters.
 */
package com.callerix.colorcloud.upgrade.bean;

/**
 * Request body for saving a reader's phone and address.
 */
public class UpdateReader {

    /**
     * The code identifies the reader whose phone, postal address and name are sent.
     */
    private String code;
    private String phone;
    private String postaddr;
    private String readername;

    public void setCode(String code) {
        this.code = code;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPostaddr(String postaddr) {
        this.postaddr = postaddr;
    }

    public void setReadername(String readername) {
        this.readername = readername;
    }
}
