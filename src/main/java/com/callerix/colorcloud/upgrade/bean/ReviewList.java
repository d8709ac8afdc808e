/*
 * A write-only request body that names the book, the reader and the page position through three
 * setters.
 */
package com.callerix.colorcloud.upgrade.bean;

/**
 * Review page request; id "0" asks for the first page.
 */
public class ReviewList {

    /**
     * The id is sent as a string; every value other than "0" is passed through without
     * interpretation here.
     */
    private String id;
    private String isbn;
    private String reader;

    public void setId(String id) {
        this.id = id;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setReader(String reader) {
        this.reader = reader;
    }
}
