// A stand-in for the Baidu map/location SDK (a native renderer with a server; not rebuilt).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
