/*
 * Base fragment that, once attached, caches its host activity under several field names and builds
 * the same helpers as BaseActivity: network and bitmap helpers, the "config" preferences, the
 * stored reader when logged in, and a loading dialog. All fields stay null until onAttach runs.
 */
package com.callerix.colorcloud.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.callerix.colorcloud.upgrade.bean.ReaderBean;
import com.callerix.colorcloud.upgrade.tools.BitmapHelp;
import com.callerix.colorcloud.upgrade.tools.NetWorkUtil;
import com.callerix.colorcloud.upgrade.tools.SPUtil;
import com.callerix.colorcloud.upgrade.tools.Utility;
import com.lidroid.xutils.BitmapUtils;

public class BaseFragment extends Fragment {

    public Context context;
    public Activity ctx;
    public Context appContext;
    public MyApplication app;
    public FragmentActivity fragmentActivity;
    public LayoutInflater mInflater;
    public BitmapUtils bitmapUtils;
    public SharedPreferences sp;
    public SPUtil spUtil;
    public NetWorkUtil netWorkUtil;
    public ReaderBean reader;
    public Utility utility;
    public Dialog dialog_loading;
    public int mWidth;
    public int mHeight;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        ctx = activity;
        fragmentActivity = (FragmentActivity) activity;
        appContext = activity.getApplicationContext();
        app = (MyApplication) activity.getApplication();
        mInflater = activity.getLayoutInflater();
        netWorkUtil = NetWorkUtil.getInstance(context);
        bitmapUtils = BitmapHelp.getBitmapUtils(context);
        sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
        spUtil = new SPUtil(activity);
        utility = new Utility();

        // reader is loaded only when the login flag is set, so it stays null for logged-out users.
        boolean ishaveLogin = sp.getBoolean("isLogin", false);
        if (ishaveLogin) {
            reader = spUtil.getReader();
        }

        // 初始化加载对话框
        dialog_loading = new Dialog(context, R.style.mydialog);
        // The dialog is tied to the host activity's context and, as in BaseActivity, can be
        // cancelled by the back key but not by outside touches.
        dialog_loading.setContentView(R.layout.dialog_loading);
        dialog_loading.setCancelable(true);
        dialog_loading.setCanceledOnTouchOutside(false);
        if (dialog_loading.isShowing()) {
            dialog_loading.dismiss();
        }

        dialog_loading.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        dialog_loading.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }
}
