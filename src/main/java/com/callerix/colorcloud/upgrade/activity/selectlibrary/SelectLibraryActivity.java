/*
 * Lists the libraries of one province and, on a tap, downloads that library's logo before moving
 * on to login. The province list and a position come in the intent. The libraries of that province
 * feed both the adapter and gotoLogin, so a tapped index means the same entry in both. A
 * successful download and a failed one take the same path: the loading dialog is dismissed, then
 * gotoLogin stores the choice, opens LoginActivity, and finishes this screen and, if still set,
 * the province screen. dialog_loading, netWorkUtil, sp, spUtil and appManager are inherited, not
 * declared here.
 */
package com.callerix.colorcloud.upgrade.activity.selectlibrary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.colorcloud.upgrade.BaseActivity;
import com.callerix.colorcloud.upgrade.MyApplication;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.activity.login.LoginActivity;
import com.callerix.colorcloud.upgrade.activity.selectprovince.SelectProvinceActivity;
import com.callerix.colorcloud.upgrade.bean.ProvincesBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectLibraryActivity extends BaseActivity {

    private ListView lv_library;
    /**
     * Holds the libraries of the chosen province; it is replaced once in onCreate and then only
     * read by index.
     */
    private List<ProvincesBean.libs> list = new ArrayList<>();
    private List<ProvincesBean.Provinces> provinces = new ArrayList<>();
    private SelectLibraryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_library);

        appManager.addActivity(this);

        TextView tv_bar = (TextView) findViewById(R.id.tv_bar);
        tv_bar.setText(getResources().getString(R.string.select_library));

        // The intent must carry "list" and "position". A missing position defaults to 0, the first
        // province, and it must be within the size of provinces.
        provinces = (List<ProvincesBean.Provinces>) getIntent().getSerializableExtra("list");
        final int position = getIntent().getIntExtra("position", 0);
        list = provinces.get(position).getLibs();
        lv_library = (ListView) findViewById(R.id.lv_library);
        adapter = new SelectLibraryAdapter(SelectLibraryActivity.this, list);
        lv_library.setAdapter(adapter);
        lv_library.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int index, long id) {
                // The logo value is used both as the download address and as the source of the
                // saved file name.
                final String logo = list.get(index).getLogo();
                // 处理logo
                String[] split = logo.split("/");

                // The dialog stays up until one of the two callbacks below dismisses it.
                dialog_loading.show();

                netWorkUtil.getHttp().download(logo, MyApplication.getLogoDir() + "/" + split[split.length - 1],
                        new RequestCallBack<File>() {

                            @Override
                            public void onSuccess(
                                    ResponseInfo<File> responseInfo) {
                                dialog_loading.dismiss();

                                // index is the final click parameter captured by this callback, so
                                // the entry saved is the one tapped even though the callback runs
                                // later.
                                gotoLogin(index);
                            }

                            @Override
                            public void onFailure(HttpException error,
                                                  String msg) {
                                // 下载失败也进入登录界面
                                dialog_loading.dismiss();

                                gotoLogin(index);
                            }
                        });
            }
        });
    }

    /**
     * 下载logo后进入登录界面
     */
    private void gotoLogin(int index) {
        // Reads the library by index from list, so list must still hold the same entries it had
        // when the item was tapped.
        ProvincesBean.libs mLibs = list.get(index);

        SharedPreferences.Editor edit = sp.edit();
        // commit writes the flag synchronously, before the library is saved and login starts.
        edit.putBoolean("isLibrary", true);
        edit.commit();

        spUtil.saveLibrary(mLibs);

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);

        // Finishing both selection screens means going back from login does not return to them.
        // instance is null when this screen was restored without the province screen.
        if (SelectProvinceActivity.instance != null)
            SelectProvinceActivity.instance.finish();
        finish();
    }
}
