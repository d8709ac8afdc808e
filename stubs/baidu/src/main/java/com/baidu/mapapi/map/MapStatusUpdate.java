// A stand-in for the Baidu map/location SDK (a native renderer with a server; not rebuilt).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

// Either a whole status (a null target keeps the old centre) or a new centre only.
public final class MapStatusUpdate {
	private final MapStatus status;
	private final LatLng target;

	MapStatusUpdate(MapStatus status, LatLng target) {
		this.status = status;
		this.target = target;
	}

	MapStatus apply(MapStatus old) {
		if (status == null)
			return new MapStatus(target, old.zoom);
		return new MapStatus(status.target != null ? status.target : old.target, status.zoom);
	}
}
