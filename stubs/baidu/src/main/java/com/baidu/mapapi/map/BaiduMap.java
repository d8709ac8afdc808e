// A stand-in for the Baidu map/location SDK (a native renderer with a server; not rebuilt).
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final MapView view;
	private MapStatus status = new MapStatus(null, 12);
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindow infoWindow;
	private MyLocationData locationData;
	private boolean myLocationEnabled;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.apply(status);
	}

	// No animation: the status changes at once.
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	// Only markers are drawn; each is an ImageView child of the MapView.
	public Overlay addOverlay(OverlayOptions options) {
		MarkerOptions o = (MarkerOptions) options;
		final Marker marker = new Marker(o.position, new ImageView(view.getContext()));
		marker.view.setImageBitmap(o.icon.bitmap);
		marker.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null)
					markerClickListener.onMarkerClick(marker);
			}
		});
		markers.add(marker);
		// Every marker sits at the MapView's top-left corner, whereas Baidu places each marker at
		// its LatLng.
		view.addView(marker.view, WRAP, WRAP);
		return marker;
	}

	public void clear() {
		for (Marker m : markers)
			view.removeView(m.view);
		markers.clear();
		hideInfoWindow();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.addView(window.getView(), WRAP, WRAP);
	}

	public void hideInfoWindow() {
		if (infoWindow != null)
			view.removeView(infoWindow.getView());
		infoWindow = null;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	/**
	 * Reports the map centre, which is null until a target is set, whereas Baidu reports the
	 * tapped point.
	 */
	void mapClick() {
		if (mapClickListener != null)
			mapClickListener.onMapClick(status.target);
	}
}
