/*
 * Response wrapper pairing a status message with a nested PersonalResult. PersonalResult carries
 * the avatar, the lending counts, phone and postaddr. Every count is kept as a string, so any
 * limit check must parse it first, and a missing value stays null.
 */
package com.callerix.colorcloud.upgrade.bean;

public class PersonalResultBean {

    private String message;
    private PersonalResult reader;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public PersonalResult getReader() {
        return reader;
    }

    public void setReader(PersonalResult reader) {
        this.reader = reader;
    }

    /**
     * Non-static inner class, so creating one directly in code needs an enclosing
     * PersonalResultBean instance.
     */
    public class PersonalResult {

        private String avatar;
        /**
         * mayLendCount and cloudMayLendCount are separate strings; nothing here relates or sums
         * them.
         */
        private String mayLendCount;
        private String cloudMayLendCount;
        private String creatorCount;
        private String phone;
        private String postaddr;

        public String getMayLendCount() {
            return mayLendCount;
        }

        public void setMayLendCount(String mayLendCount) {
            this.mayLendCount = mayLendCount;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getCloudMayLendCount() {
            return cloudMayLendCount;
        }

        public void setCloudMayLendCount(String cloudMayLendCount) {
            this.cloudMayLendCount = cloudMayLendCount;
        }

        public String getCreatorCount() {
            return creatorCount;
        }

        public void setCreatorCount(String creatorCount) {
            this.creatorCount = creatorCount;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPostaddr() {
            return postaddr;
        }

        public void setPostaddr(String postaddr) {
            this.postaddr = postaddr;
        }

    }
}
