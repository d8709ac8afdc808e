/*
 * A plain holder that describes one tab of the main screen; MainActivity reads all three values
 * when it builds the tab host.
 */
package com.callerix.colorcloud.upgrade.bean;

/**
 * One main-screen tab: its fragment class, icon and title.
 */
public class MainTab {

    /**
     * This holds a class, not an instance. FragmentTabHost creates the fragment from it when the
     * tab is first shown, so the class needs a public no-argument constructor.
     */
    private Class<?> fragment;
    private int imgID;
    private String titleName;

    public Class<?> getFragment() {
        return fragment;
    }

    public void setFragment(Class<?> fragment) {
        this.fragment = fragment;
    }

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
