/*
 * Keeps one xUtils BitmapUtils for the whole process, created on first request.
 */
package com.callerix.colorcloud.upgrade.tools;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {

	private static BitmapUtils bitmapUtils;

	/**
	 * One BitmapUtils for the whole app, made with the application context.
	 */
	public static BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			// The application context is used so the cached object holds no reference to the
			// caller's activity.
			bitmapUtils = new BitmapUtils(context.getApplicationContext());
		}
		return bitmapUtils;
	}
}
