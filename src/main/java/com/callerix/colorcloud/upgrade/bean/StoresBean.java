/*
 * A reply listing stores. Each store has a code, name, contact, phone, address and a mapxy
 * position, all read-only strings.
 */
package com.callerix.colorcloud.upgrade.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Store list reply; mapxy is "lat,lng" and may be empty. Stores is saved by SPUtil, so it is
 * Serializable.
 */
public class StoresBean {

    private String message;
    private List<Stores> stores;

    public String getMessage() {
        return message;
    }

    public List<Stores> getStores() {
        return stores;
    }

    public static class Stores implements Serializable {

        private static final long serialVersionUID = 1L;

        private String store_code;
        private String store_name;
        private String contact;
        private String tel;
        private String address;
        /**
         * Kept as a single string. Splitting it on the comma gives latitude, then longitude, and
         * an empty value has no parts to parse.
         */
        private String mapxy;

        public String getStore_code() {
            return store_code;
        }

        public String getStore_name() {
            return store_name;
        }

        public String getContact() {
            return contact;
        }

        public String getTel() {
            return tel;
        }

        public String getAddress() {
            return address;
        }

        public String getMapxy() {
            return mapxy;
        }
    }
}
