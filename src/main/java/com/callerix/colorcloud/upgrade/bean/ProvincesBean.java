/*
 * A province list reply: each Provinces entry has a name and its own list of libs. Each lib
 * carries a name, a logo and a server value, all read-only strings.
 */
package com.callerix.colorcloud.upgrade.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Province list reply. Provinces and libs go through Intents and preferences, so both are
 * Serializable.
 */
public class ProvincesBean {

    private String message;
    private List<Provinces> provinces;

    public String getMessage() {
        return message;
    }

    public List<Provinces> getProvinces() {
        return provinces;
    }

    public static class Provinces implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;
        /**
         * Each province owns the list of libraries shown after that province is chosen.
         */
        private List<libs> libs;

        public String getName() {
            return name;
        }

        public List<libs> getLibs() {
            return libs;
        }
    }

    /**
     * The lowercase class name is used as it stands; it is the element type of every province's
     * library list.
     */
    public static class libs implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;
        private String logo;
        private String server;

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getServer() {
            return server;
        }
    }
}
