/*
 * A page of review records plus totals for the book. Every reviews entry has getters, and its like
 * state and like count also have setters, so a row can be changed in place.
 */
package com.callerix.colorcloud.upgrade.bean;

import java.util.List;

/**
 * One page of a book's reviews; zan is 1 when this reader liked the review.
 */
public class ReviewBean {

    private String message;
    private List<Reviews> reviews;
    /**
     * Totals for the whole book, not just this page.
     */
    private int review_count;
    private int average_score;

    public String getMessage() {
        return message;
    }

    public List<Reviews> getReviews() {
        return reviews;
    }

    public int getReview_count() {
        return review_count;
    }

    public int getAverage_score() {
        return average_score;
    }

    public static class Reviews {

        private int id;
        private String nickname;
        private String review;
        private String create_time;
        private String avatar;
        private int zan;
        private int zan_count;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getReview() {
            return review;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getZan() {
            return zan;
        }

        /**
         * These setters let the client change the like state and like count of a loaded row
         * without fetching the page again.
         */
        public void setZan(int zan) {
            this.zan = zan;
        }

        public int getZan_count() {
            return zan_count;
        }

        public void setZan_count(int zan_count) {
            this.zan_count = zan_count;
        }
    }
}
