/*
 * A write-only feedback body with reader, phone and content fields, set one by one before the
 * object is serialized.
 */
package com.callerix.colorcloud.upgrade.bean;

/**
 * Feedback request body.
 */
public class FeedBack {

    private String reader;
    private String tel;
    private String content;

    public void setReader(String reader) {
        this.reader = reader;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
