// A stand-in for the Baidu map/location SDK (a native renderer with a server; not rebuilt).
package com.baidu.mapapi.map;

import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {
	// Uses the context given to SDKInitializer, since activities call this before onCreate.
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(BitmapFactory.decodeResource(
				SDKInitializer.getContext().getResources(), resId));
	}
}
