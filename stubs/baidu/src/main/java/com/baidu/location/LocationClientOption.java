// A stand-in for the Baidu map/location SDK (a native renderer with a server; not rebuilt).
package com.baidu.location;

// Only the scan span is used; GPS and the coordinate type are accepted and ignored.
public class LocationClientOption {
	private int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}
}
