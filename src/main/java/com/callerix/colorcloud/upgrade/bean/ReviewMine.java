/*
 * Wraps a single reader string with a getter and setter and nothing else.
 */
package com.callerix.colorcloud.upgrade.bean;

public class ReviewMine {

    private String reader;

    public String getReader() {
        return reader;
    }

    public void setReader(String reader) {
        this.reader = reader;
    }
}
