/*
 * Loads the province list from the server and lets the user pick a province, then hands off to the
 * library screen. onCreate shows an initially empty list; only when the network is available does
 * it show the loading dialog and send a GET to HttpUrls.lib_url. getdata parses the reply with
 * Gson. A message of "success" replaces provinces and pushes them to the adapter, and any other
 * message is shown as a toast. The static instance lets SelectLibraryActivity finish this screen
 * once a library is chosen.
 */
package com.callerix.colorcloud.upgrade.activity.selectprovince;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callerix.colorcloud.upgrade.BaseActivity;
import com.callerix.colorcloud.upgrade.HttpUrls;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.activity.selectlibrary.SelectLibraryActivity;
import com.callerix.colorcloud.upgrade.bean.ProvincesBean;
import com.callerix.colorcloud.upgrade.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectProvinceActivity extends BaseActivity {

    private ListView lv_province;
    private List<ProvincesBean.Provinces> provinces = new ArrayList<>();
    private SelectAdapter adapter;

    /**
     * Set in onCreate and never cleared here, so it points to the most recently created province
     * screen.
     */
    public static SelectProvinceActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_province);

        appManager.addActivity(this);
        instance = this;

        TextView tv_bar = (TextView) findViewById(R.id.tv_bar);
        tv_bar.setText(getResources().getString(R.string.select_province));

        lv_province = (ListView) findViewById(R.id.lv_province);
        adapter = new SelectAdapter(SelectProvinceActivity.this, provinces);
        lv_province.setAdapter(adapter);
        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(SelectProvinceActivity.this, SelectLibraryActivity.class);
                // The whole list travels with the tapped position because the library screen picks
                // the province itself; the cast needs the list object to be Serializable.
                intent.putExtra("list", (Serializable) provinces);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        // With no network, no request is sent, the dialog is not shown and the list stays empty.
        if (netWorkUtil.isNetworkAvailable()) {
            dialog_loading.show();
            getNetWorkData();
        }
    }

    private void getNetWorkData() {
        netWorkUtil.getHttp().send(HttpRequest.HttpMethod.GET,
                HttpUrls.lib_url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog_loading.dismiss();
                        getdata(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure the list is left as it was and no message is shown.
                        dialog_loading.dismiss();
                    }
                });
    }

    protected void getdata(String text) {
        // Null or empty replies are ignored, as is text that utility.isJson rejects.
        if (text != null && !TextUtils.isEmpty(text)) {
            if (!utility.isJson(text)) {
                return;
            }

            Gson gson = new Gson();
            ProvincesBean bean = gson.fromJson(text, ProvincesBean.class);

            if (bean.getMessage().equals("success")) {
                // The field is replaced, not filled in place, and the click listener reads the
                // field at tap time, so later taps send this new list.
                provinces = bean.getProvinces();
                adapter.setList(provinces);

            } else {
                UIs.showToast_bottom(SelectProvinceActivity.this,
                        bean.getMessage());
            }
        }
    }

}
