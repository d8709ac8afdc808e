// A stand-in for the Baidu map/location SDK (a native renderer with a server; not rebuilt).
package com.baidu.mapapi.map;

import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	private final LatLng position;
	final ImageView view;

	Marker(LatLng position, ImageView view) {
		this.position = position;
		this.view = view;
	}

	public LatLng getPosition() {
		return position;
	}
}
