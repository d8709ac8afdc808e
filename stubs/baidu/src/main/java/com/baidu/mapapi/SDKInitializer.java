// A stand-in for the Baidu map/location SDK (a native renderer with a server; not rebuilt).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	// Keeps the context for BitmapDescriptorFactory; nothing else to set up.
	public static void initialize(Context c) {
		context = c;
	}

	public static Context getContext() {
		return context;
	}
}
