/*
 * A reply wrapper with a status message and a list of Book records. Most Book fields are
 * read-only. The cover image, average score, review count and selection flag have setters, so the
 * client can fill or change them after parsing.
 */
package com.callerix.colorcloud.upgrade.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Loan, history or favorites reply. Book travels in Intents, so it is Serializable.
 */
public class BookBean {

    private String message;
    private List<Book> book;

    public String getMessage() {
        return message;
    }

    public List<Book> getBook() {
        return book;
    }

    public static class Book implements Serializable {

        /**
         * A fixed version id, so serialized Books read by the same build keep matching.
         */
        private static final long serialVersionUID = 1L;

        private String name;
        private String author;
        private String isbn;
        private String barcode;
        private String press;
        private String pubdate;
        private String summary;
        /**
         * It has a setter, so a cover found by a later lookup can be stored back into the record.
         */
        private String coverimage;
        private String lenddate;
        private String retrivedate;
        /**
         * type is exposed only through getType, and its values are not interpreted in this class.
         */
        private int type;
        /**
         * These two have setters but no getters, so they can be written here but not read back
         * through this class.
         */
        private int average_score;
        private int review_count;
        /**
         * A client-side selection flag; the getter name isIsselect follows the field name.
         */
        private boolean isselect;

        public String getName() {
            return name;
        }

        public String getAuthor() {
            return author;
        }

        public String getIsbn() {
            return isbn;
        }

        public String getBarcode() {
            return barcode;
        }

        public String getPress() {
            return press;
        }

        public String getPubdate() {
            return pubdate;
        }

        public String getSummary() {
            return summary;
        }

        public String getCoverimage() {
            return coverimage;
        }

        public void setCoverimage(String coverimage) {
            this.coverimage = coverimage;
        }

        public String getLenddate() {
            return lenddate;
        }

        public String getRetrivedate() {
            return retrivedate;
        }

        public int getType() {
            return type;
        }

        public void setAverage_score(int average_score) {
            this.average_score = average_score;
        }

        public void setReview_count(int review_count) {
            this.review_count = review_count;
        }

        public boolean isIsselect() {
            return isselect;
        }

        public void setIsselect(boolean isselect) {
            this.isselect = isselect;
        }
    }
}
