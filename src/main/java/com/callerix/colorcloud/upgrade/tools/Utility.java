/*
 * Two small helpers: a check that text is a JSON object, and the app's version name read through
 * the package manager of the application context.
 */
package com.callerix.colorcloud.upgrade.tools;

import android.content.Context;
import android.content.pm.PackageManager;

import com.callerix.colorcloud.upgrade.MyApplication;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class Utility {

	/**
	 * True only when the text parses as a JSON object.
	 */
	public boolean isJson(String s) {
		try {
			// Arrays, primitives and null literals parse without error but are not objects, so
			// they give false; malformed text throws JsonParseException and also gives false.
			return JsonParser.parseString(s).isJsonObject();
		} catch (JsonParseException e) {
			return false;
		}
	}

	/**
	 * The app's versionName, or "" when the package is not found.
	 */
	public static String getVersion() {
		Context context = MyApplication.getAppContext();
		try {
			// The context's own package name is used, so NameNotFoundException is not expected in
			// practice.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
