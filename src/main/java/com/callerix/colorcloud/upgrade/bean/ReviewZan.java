/*
 * A write-only body with the review id and the reader, both strings, set before serialization.
 */
package com.callerix.colorcloud.upgrade.bean;

/**
 * Request body for liking or unliking a review.
 */
public class ReviewZan {

    private String id;
    private String reader;

    public void setId(String id) {
        this.id = id;
    }

    public void setReader(String reader) {
        this.reader = reader;
    }
}
