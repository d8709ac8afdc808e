/*
 * Serializable record of one lent book: barcode ID, barcode state, unit price, title, author,
 * ISBN, lend date and return date, all kept as strings, plus a boolean selection flag. Because
 * price and dates are strings, callers must parse them before doing arithmetic or comparisons.
 */
package com.callerix.colorcloud.upgrade.bean;

import java.io.Serializable;

public class LendBooks implements Serializable {

    /**
     * Fixed at 1 so that serialized copies stay readable as long as the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;
    private String BarCodeID;
    private String BarCodeState;
    private String UnitPrice;
    private String Title;
    private String Author;
    private String ISBN;
    private String LendDate;
    private String RetriveDate;
    /**
     * Starts false and changes only through setIsselect.
     */
    private boolean isselect;

    public String getBarCodeID() {
        return BarCodeID;
    }

    public void setBarCodeID(String barCodeID) {
        BarCodeID = barCodeID;
    }

    public String getBarCodeState() {
        return BarCodeState;
    }

    public void setBarCodeState(String barCodeState) {
        BarCodeState = barCodeState;
    }

    public String getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        UnitPrice = unitPrice;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public String getISBN() {
        return ISBN;
    }

    public void setISBN(String iSBN) {
        ISBN = iSBN;
    }

    public String getLendDate() {
        return LendDate;
    }

    public void setLendDate(String lendDate) {
        LendDate = lendDate;
    }

    public String getRetriveDate() {
        return RetriveDate;
    }

    public void setRetriveDate(String retriveDate) {
        RetriveDate = retriveDate;
    }

    /**
     * The getter name is built from the field name isselect, giving isIsselect.
     */
    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

}
