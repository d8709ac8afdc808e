/*
 * Base activity that sets up shared helpers when it is created and runs the app's self-update
 * flow. onCreate fills the public fields (preferences, network and bitmap helpers, the stored
 * reader when logged in, a reusable loading dialog) that subclasses read directly. setVersion
 * posts the installed version to the server, and showDialog offers an upgrade when the reply
 * carries a message. downFile then downloads the package to external storage behind a progress
 * dialog, and update checks its package name and signatures before handing it to the system
 * installer.
 */
package com.callerix.colorcloud.upgrade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.colorcloud.upgrade.bean.JsonMessage;
import com.callerix.colorcloud.upgrade.bean.ReaderBean;
import com.callerix.colorcloud.upgrade.bean.Version;
import com.callerix.colorcloud.upgrade.tools.AppManager;
import com.callerix.colorcloud.upgrade.tools.BitmapHelp;
import com.callerix.colorcloud.upgrade.tools.NetWorkUtil;
import com.callerix.colorcloud.upgrade.tools.SPUtil;
import com.callerix.colorcloud.upgrade.tools.UIs;
import com.callerix.colorcloud.upgrade.tools.Utility;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The public fields are only assigned in onCreate, so subclasses must call super.onCreate before
 * touching them.
 */
public class BaseActivity extends FragmentActivity {

    public SharedPreferences sp;
    public MyApplication app;
    public AppManager appManager;
    public NetWorkUtil netWorkUtil;
    public BitmapUtils bitmapUtils;
    public Dialog dialog_loading;
    public ReaderBean reader;
    public SPUtil spUtil;
    public Utility utility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the application context is missing, the app's launch activity is started with
        // CLEAR_TOP, but onCreate still runs on to the end afterwards.
        final Context appContext = super.getApplicationContext();
        if (appContext == null) {
            Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        appManager = AppManager.getAppManager();
        appManager.addActivity(this);

        app = (MyApplication) super.getApplication();
        // Uses the same "config" preference file as BaseFragment, so both see the same isLogin
        // flag and stored reader.
        sp = super.getSharedPreferences("config", MODE_PRIVATE);
        netWorkUtil = NetWorkUtil.getInstance(this);
        bitmapUtils = BitmapHelp.getBitmapUtils(this);
        utility = new Utility();
        spUtil = new SPUtil(this);
        // reader stays null when isLogin is false or was never written, so subclasses must check
        // it before use.
        boolean ishaveLogin = sp.getBoolean("isLogin", false);
        if (ishaveLogin) {
            reader = spUtil.getReader();
        }

        // 初始化加载对话框
        dialog_loading = new Dialog(this, R.style.mydialog);
        // One loading dialog is built per activity and reused by setVersion; the back key can
        // cancel it but touches outside it cannot.
        dialog_loading.setContentView(R.layout.dialog_loading);
        dialog_loading.setCancelable(true);
        dialog_loading.setCanceledOnTouchOutside(false);
        if (dialog_loading.isShowing()) {
            dialog_loading.dismiss();
        }

        dialog_loading.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog_loading.dismiss();
            }
        });

        dialog_loading.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog_loading.dismiss();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing when the dialog was never built or is already hidden, so it can be called at
     * any time.
     */
    public void dialogDismiss() {
        if (dialog_loading != null && dialog_loading.isShowing()) {
            dialog_loading.dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean handled = false;
        // Touches that reach the activity unhandled by any view close the soft keyboard whenever a
        // view has focus, and in that case the default handling is skipped and the result is
        // whether the keyboard was actually hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            handled = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    /**
     * type 1 marks a check the user started: only then is the loading dialog shown and are
     * "already latest" and connection errors reported; any other type stays silent unless an
     * update exists.
     */
    public void setVersion(final int type) {

        if (type == 1) {
            ((TextView) dialog_loading.findViewById(R.id.tv_content)).setText("检测中,请稍后....");
            dialog_loading.show();
        }

        Version mVersion = new Version();
        mVersion.setDevice("2");
        mVersion.setVersion(Utility.getVersion());
        // The request body is the Version object serialized to JSON and sent as the single form
        // field "data".
        Gson gson = new Gson();
        String json = gson.toJson(mVersion);
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", json);
        netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, HttpUrls.VERSION_CHECK_URL, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        // The dialog is dismissed only for type 1 because only that type showed
                        // it.
                        if (type == 1) {
                            dialog_loading.dismiss();
                        }

                        // A null or non-JSON reply is dropped without any message, even for a
                        // user-started check.
                        if (result != null && utility.isJson(result)) {

                            Gson gson = new Gson();
                            JsonMessage bean = gson.fromJson(result, JsonMessage.class);
                            // A non-empty message means an update is available and becomes the
                            // dialog text; an empty one means the app is current.
                            if (!TextUtils.isEmpty(bean.getMessage())) {
                                showDialog(bean.getMessage(), type);
                            } else {
                                if (type == 1) {
                                    UIs.callDialogMsgPositiveButton(BaseActivity.this, R.string.version_is_lastest, null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Background checks (type other than 1) ignore network failures entirely.
                        if (type == 1) {
                            dialog_loading.dismiss();
                            UIs.showToast(BaseActivity.this, R.string.dialog_connect_server_err, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    // 显示确定对话框
    void showDialog(final String message, final int type) {

        // Posted to the UI thread and skipped when the activity is finishing, since a dialog
        // cannot be shown on a closing window.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setTitle("更新");
                    builder.setMessage(message);
                    // Not cancelable and with only a positive button, so once shown the user can
                    // only start the download.
                    builder.setCancelable(false);
                    builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downFile(type);
                        }
                    });

                    builder.create().show();
                }
            }
        });
    }

    // 下载应用文件
    void downFile(final int type) {

        final ProgressDialog progressDialog;
        // The progress dialog cannot be cancelled, so it stays up until the download's success or
        // failure callback closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍候...");
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The package is saved to a fixed name at the root of external storage, and update reads
        // back the same path, so the two must stay in step.
        File sdRoot = Environment.getExternalStorageDirectory();
        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, HttpUrls.UPDATE_URL,
                sdRoot.getAbsolutePath() + "/cc_up.apk", null, new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        progressDialog.cancel();
                        update();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.cancel();
                        UIs.showToast(BaseActivity.this, R.string.download_err, Toast.LENGTH_SHORT);

                    }

                    @Override
                    public void onLoading(long count, long current, boolean isUploading) {
                        super.onLoading(count, current, isUploading);
                        // The maximum is reset whenever the reported total changes; sizes are cast
                        // to int, so the bar assumes files under 2 GB. Example: count 5,000,000
                        // and current 1,250,000 put the bar at a quarter.
                        if (progressDialog.getMax() != count) {
                            progressDialog.setMax((int) count);
                        }
                        progressDialog.setProgress((int) current);
                    }
                });
    }

    // 安装下载后的应用
    void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File sdRoot = Environment.getExternalStorageDirectory();
        File apk = new File(sdRoot.getAbsolutePath() + "/cc_up.apk");
        // A file that fails the signer check is deleted and reported with the same toast as a
        // failed download, so it is never offered for install.
        if (!hasSameSigner(apk)) {
            apk.delete();
            UIs.showToast(BaseActivity.this, R.string.download_err, Toast.LENGTH_SHORT);
            return;
        }
        // ACTION_VIEW with the package-archive MIME type hands the file to the system installer.
        intent.setDataAndType(Uri.fromFile(apk),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    // 校验安装包与当前应用的包名和签名一致
    private boolean hasSameSigner(File apk) {
        // Returns true only when the archive parses, has at least one signature, has this app's
        // package name, and its signature set equals the installed one. Sets ignore order and
        // duplicates: installed {A} against archive {A, A} passes, but {A} against {A, B} fails.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
