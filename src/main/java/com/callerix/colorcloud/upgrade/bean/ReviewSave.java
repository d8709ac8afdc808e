/*
 * A write-only request body; all five values must be set before sending, since there are no
 * defaults besides null and 0.
 */
package com.callerix.colorcloud.upgrade.bean;

/**
 * Request body for a new review.
 */
public class ReviewSave {

    private String isbn;
    private String nickname;
    private String reader;
    private String review;
    /**
     * An int that starts at 0 until setScore is called.
     */
    private int score;

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setReader(String reader) {
        this.reader = reader;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
