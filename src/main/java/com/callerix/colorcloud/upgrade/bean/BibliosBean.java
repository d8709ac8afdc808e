/*
 * A reply model holding a message and a list of holdings records. Each record carries title,
 * author, publisher, publication date and two counts. It has getters only, so its values are
 * filled by whatever parses the reply.
 */
package com.callerix.colorcloud.upgrade.bean;

import java.util.List;

/**
 * Holdings reply for one ISBN; every Biblios value is a string.
 */
public class BibliosBean {

    private String message;
    /**
     * The list is null when the reply carries no biblios entry, so callers check it before
     * iterating.
     */
    private List<Biblios> biblios;

    public String getMessage() {
        return message;
    }

    public List<Biblios> getBiblios() {
        return biblios;
    }

    public static class Biblios {

        private String title;
        private String author;
        private String publisher;
        private String pubdate;
        /**
         * Both counts need parsing before any comparison or arithmetic.
         */
        private String libCount;
        private String allowCount;

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getPublisher() {
            return publisher;
        }

        public String getPubdate() {
            return pubdate;
        }

        public String getLibCount() {
            return libCount;
        }

        public String getAllowCount() {
            return allowCount;
        }
    }
}
