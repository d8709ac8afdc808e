// A stand-in for the Baidu map/location SDK (a native renderer with a server; not rebuilt).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

// Markers and the info window are its child views; a click on the map itself is a map click.
public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.mapClick();
			}
		});
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * These are empty here, whereas the Baidu MapView pauses, resumes and frees its map in them.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
