/*
 * A write-only request body whose reader and isbn fields are set and then read by whatever
 * serializes the object.
 */
package com.callerix.colorcloud.upgrade.bean;

/**
 * Request body for adding or removing a favorite.
 */
public class FavoritesPost {

    private String reader;
    private String isbn;

    public void setReader(String reader) {
        this.reader = reader;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }
}
