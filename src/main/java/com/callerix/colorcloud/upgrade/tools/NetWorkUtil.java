/*
 * Keeps one lazily created NetWorkUtil and a shared HttpUtils client, and reports whether the
 * device has an active network. getInstance keeps the context from its first call and ignores
 * later arguments. isNetworkAvailable always asks MyApplication's context rather than the stored
 * one.
 */
package com.callerix.colorcloud.upgrade.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.callerix.colorcloud.upgrade.MyApplication;
import com.lidroid.xutils.HttpUtils;

public class NetWorkUtil {

	private static NetWorkUtil instance = null;
	Context context;
	boolean IsConnect = false;
	
	/**
	 * This field is static, so every caller of getHttp shares one client; getHttp creates the
	 * client again if the field is null.
	 */
	private static HttpUtils httpUtils;

	/**
	 * 單例模式
	 */
	private NetWorkUtil(Context context) {
		this.context = context;
		httpUtils =new HttpUtils();
	}

	public static NetWorkUtil getInstance(Context context) {
		if (instance == null) {
			instance = new NetWorkUtil(context);
		}
		return instance;
	}
	
	
	
	public HttpUtils getHttp(){
		if(httpUtils==null){
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}

	/**
	 * 检查网络🔌是否连接可用
	 */
	public boolean isNetworkAvailable() {
		boolean available = false;
		ConnectivityManager conMan = (ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
		// Any active network counts as available; the check does not look at whether that network
		// is actually connected.
		if (networkInfo != null) {
			available = true;
		}
		return available;
	}

}
