/*
 * Application class that, at process start, stores itself and its context in statics, initializes
 * the map SDK and the crash handler, and caches display metrics. It then creates the TYSC working
 * directory on external storage when that is mounted, or under the internal files directory
 * otherwise. The static getters read these values and depend on onCreate having run first.
 */
package com.callerix.colorcloud.upgrade;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.baidu.mapapi.SDKInitializer;
import com.callerix.colorcloud.upgrade.tools.CrashHandler;

import java.io.File;

public class MyApplication extends Application {

    private static Context context;
    private static DisplayMetrics metrics;
    private static MyApplication instance;
    public static final String DIRNAME = "TYSC";
    /**
     * Set in onCreate and used by getLogoDir as the parent of the logo folder.
     */
    public static File rootFile;

    public String lib_key="lib";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SDKInitializer.initialize(this);
        context = super.getApplicationContext();
        CrashHandler.getInstance().init(this.getApplicationContext());
        metrics = this.getResources().getDisplayMetrics();
        // External storage is used only when it is mounted and its root directory exists;
        // otherwise the folder goes in internal storage.
        boolean isSDCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        boolean isRootDirExist = Environment.getExternalStorageDirectory().exists();
        if (isSDCardExist && isRootDirExist) {
            File sdRoot = Environment.getExternalStorageDirectory();
            rootFile = new File(sdRoot, DIRNAME);
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }
        } else {
            File sdRoot = getInstance().getFilesDir();
            rootFile = new File(sdRoot, DIRNAME);
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }
        }

    }

    /**
     * Falls back to a new instance when onCreate has not yet stored one.
     */
    public static MyApplication getInstance() {
        if (instance == null)
            instance = new MyApplication();
        return instance;
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * metrics is only set in onCreate, so calling this earlier throws NullPointerException.
     */
    public static int getWidth() {
        return metrics.widthPixels;
    }

    public static int getHeight() {
        return metrics.heightPixels;
    }

    /**
     * Creates the cc_logo folder under rootFile on first call and returns its absolute path.
     */
    public static String getLogoDir() {
        File file = new File(rootFile, "cc_logo");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

}
