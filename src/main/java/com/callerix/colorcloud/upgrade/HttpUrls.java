/*
 * Holds the server endpoint strings in one place. Most are built by prefixing the base address in
 * http; several hold only a path and carry no host. UPDATE_URL points at a different host and is
 * the package file that BaseActivity downloads.
 */
package com.callerix.colorcloud.upgrade;

public class HttpUrls {

    /**
     * Not final, but the derived constants are computed once when the class is initialized, so
     * changing it later does not update them.
     */
    public static String http = "http://203.0.113.10:8080/Cloud";

    public static final String UPDATE_URL = "http://update.example:86/yuedu.apk";
    /**
     * The endpoint BaseActivity.setVersion posts the version JSON to.
     */
    public static final String VERSION_CHECK_URL = http + "/device/version.do";

    public static String lib_url = http + "/device/central-lib.do";
    public static String push_url = http + "/device/exception!push.do";
    public static String list_url = http + "/device/exception!list.do";
    public static String feedback_url = http + "/device/feedback.do";
    /**
     * This and the next three entries are bare paths with no base address.
     */
    public static String module_url = "/device/module.do";
    public static String reader_url = "/device/reader.do";
    public static String lib_store_url = "/device/lib-store.do";
    public static String biblios_url = "/device/biblios!can.do";
    /**
     * LENDBOOK_URL and MYBOOK_URL share the same path.
     */
    public static final String LENDBOOK_URL = "/device/loan-work.do";
    public static final String MYBOOK_URL = "/device/loan-work.do";
    public static final String TRANSFERRESOURCE_URL = "/device/book-transfer.do";
    public static final String READER_INFO_PERSONAL_URL = http + "/device/reader-info!personal.do";
    public static final String UPDATEREADER_URL = http + "/device/reader-info!updateReader.do";
    public static final String UP_AVATAR_URL = http + "/device/reader-info!avatar.do";
    public static final String REVIEW_MINE_URL = http + "/device/review!mine.do";
    public static final String FAVORITES_URL = http + "/device/favorites.do";
    public static final String FAVORITES_SAVE_URL = http + "/device/favorites!save.do";
    public static final String FAVORITES_DELETE_URL = http + "/device/favorites!delete.do";
    public static final String REVIEW_SAVE_URL = http + "/device/review!save.do";
    public static final String REVIEW_ZAN_URL = http + "/device/review!zan.do";
    public static final String REVIEW_UNZAN_URL = http + "/device/review!unzan.do";
    public static final String REVIEW_LIST_URL = http + "/device/review!list.do";
    public static final String GETBOOKIMG_URL = http + "/device/change-book!isbns.do";

}
