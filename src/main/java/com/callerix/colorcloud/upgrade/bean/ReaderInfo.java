/*
 * Pairs a reader string with a Pwd string through getters and setters, with no checks or logic.
 */
package com.callerix.colorcloud.upgrade.bean;

public class ReaderInfo {
    private String reader;
    private String Pwd;

    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String pwd) {
        Pwd = pwd;
    }

    public String getReader() {
        return reader;
    }

    public void setReader(String reader) {
        this.reader = reader;
    }

}
