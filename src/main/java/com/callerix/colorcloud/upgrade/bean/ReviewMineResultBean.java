/*
 * A reply holding the reader's review list, read through getters only.
 */
package com.callerix.colorcloud.upgrade.bean;

import java.util.List;

/**
 * The reader's own reviews.
 */
public class ReviewMineResultBean {

    private String message;
    /**
     * Each entry carries the book name, nickname, review text and creation time, all strings.
     */
    private List<ReviewMineResult> reviews;

    public String getMessage() {
        return message;
    }

    public List<ReviewMineResult> getReviews() {
        return reviews;
    }

    public static class ReviewMineResult {

        private String name;
        private String nickname;
        private String review;
        private String create_time;

        public String getName() {
            return name;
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
    }
}
