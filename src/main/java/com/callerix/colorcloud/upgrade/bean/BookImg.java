/*
 * A cover lookup reply: a message and a list of read-only isbn and coverimage pairs, one pair per
 * book.
 */
package com.callerix.colorcloud.upgrade.bean;

import java.util.List;

/**
 * Cover lookup reply: coverimage is an absolute image URL per isbn.
 */
public class BookImg {

    private String message;
    private List<BookImgs> book;

    public String getMessage() {
        return message;
    }

    public List<BookImgs> getBook() {
        return book;
    }

    public static class BookImgs {

        private String isbn;
        private String coverimage;

        public String getIsbn() {
            return isbn;
        }

        public String getCoverimage() {
            return coverimage;
        }
    }
}
