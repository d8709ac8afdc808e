/*
 * Holds an int image ID and a title string as a plain pair with getters and setters, with no
 * logic.
 */
package com.callerix.colorcloud.upgrade.bean;

public class HomeBean {
    private int imgID;
    private String titleName;

    public int getImgID() {
        return imgID;
    }

    public void setImgID(int imgID) {
        this.imgID = imgID;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
}
