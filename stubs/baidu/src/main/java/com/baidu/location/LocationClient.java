// A stand-in for the Baidu map/location SDK (a native renderer with a server; not rebuilt).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

// Between start() and stop(), hands the system's last known location to the listeners at once and
// then every scanSpan ms, on the main thread.
public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			Location last = lastKnown();
			// Without a fix, no callback is made here, whereas Baidu calls back with an error
			// type.
			if (last != null)
				for (BDLocationListener l : listeners)
					l.onReceiveLocation(new BDLocation(last));
			// A span of 0 repeats at once here, whereas Baidu locates only once for spans under
			// 1000 ms.
			handler.postDelayed(this, option.getScanSpan());
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	public void stop() {
		handler.removeCallbacks(tick);
	}

	private Location lastKnown() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return l != null ? l : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
	}
}
