/*
 * Drives CaiyunShopActivity, the store map, with GPS fixes fed through Robolectric's
 * LocationManager shadow. Markers appear only after the main looper has run for a while, one per
 * store with coordinates, and a marker tap adds a popup child with the store's details and its
 * distance from the current fix. The locate button recentres on the newest fix, and a map tap
 * removes the popup again. Other tests cover leaving before the stores reply arrives, having no
 * active network and a stopped server, where the map stays hidden.
 */
package com.callerix.colorcloud.upgrade.activity.home.oldcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.callerix.colorcloud.upgrade.AppTestBase;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.activity.bookshelf.BookshelfFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The bookstore map: markers, the store popup with distance, locate, hide on map tap. */
public class CaiyunShopActivityTest extends AppTestBase {

	/**
	 * Builds a GPS fix at the given latitude and longitude.
	 */
	private static Location at(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		return l;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void assertCentre(MapView map, double lat, double lng) {
		LatLng c = map.getMap().getMapStatus().target;
		// A 1e-9 degree tolerance means the map must be centred on the fix itself, not merely near
		// it.
		assertEquals(lat, c.latitude, 1e-9);
		assertEquals(lng, c.longitude, 1e-9);
	}

	@Test
	public void showsStoresWithDistanceAndRecentresOnMe() {
		loginAs("A0010001", "123456");
		LocationManager lm = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The last known fix is set before the screen starts so that the first centring uses it.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(25.0306, 102.7123));
		CaiyunShopActivity a = start(CaiyunShopActivity.class);
		MapView map = a.findViewById(R.id.bmapView);
		waitFor(() -> map.getVisibility() == View.VISIBLE);
		// No markers exist yet when the map becomes visible; they appear only after 2000 ms of
		// main-looper time.
		assertEquals(0, map.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// Store S03 has no coordinates: two markers for three stores.
		assertEquals(2, map.getChildCount());
		assertCentre(map, 25.0306, 102.7123);

		map.getChildAt(0).performClick();
		// The popup is added after the two markers, so it is child 2.
		View pop = map.getChildAt(2);
		assertEquals("新华书店五华店", text(pop, R.id.tv_store_name));
		assertEquals("S01", text(pop, R.id.tv_store_code));
		assertEquals("赵敏", text(pop, R.id.tv_store_linkman));
		assertEquals("0871-60000001", text(pop, R.id.tv_store_phone));
		assertEquals("五华区人民中路1号", text(pop, R.id.tv_store_address));
		// The distance is measured from the first fix to store S01.
		assertEquals("1.1km", text(pop, R.id.tv_store_distance));

		shadowOf(lm).simulateLocation(at(25.0350, 102.7230));
		// Running the looper lets the location listener receive the new fix before the locate
		// button is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		a.findViewById(R.id.bt_location).performClick();
		assertCentre(map, 25.0350, 102.7230);
		map.getChildAt(1).performClick();
		assertEquals("新华书店盘龙店", text(map.getChildAt(2), R.id.tv_store_name));
		// The distance to the second store is measured from the new fix.
		assertEquals("2.2km", text(map.getChildAt(2), R.id.tv_store_distance));

		map.performClick();
		// A map tap removes the popup, leaving only the two markers.
		assertEquals(2, map.getChildCount());
	}

	@Test
	public void leavingBeforeTheStoresArriveDropsTheMapSteps() {
		loginAs("A0010001", "123456");
		// No lifecycle step runs the main looper, so the stores reply lands after the destroy.
		ActivityController<CaiyunShopActivity> left = Robolectric.buildActivity(CaiyunShopActivity.class).create();
		// Only create has run, so the stores reply is handled after destroy.
		left.destroy();
		// The loading dialog closing shows the reply has been handled; the map must still be
		// hidden afterwards.
		waitFor(() -> !left.get().dialog_loading.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(View.GONE, left.get().findViewById(R.id.bmapView).getVisibility());
	}

	@Test
	public void failedStoreRequestShowsNetworkToastAndNoMap() {
		loginAs("A0010001", "123456");
		ConnectivityManager cm = BookshelfFragmentTest.connectivity();
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the toast is already there when start returns, with no waiting,
		// and the loading dialog is closed.
		shadowOf(cm).setActiveNetworkInfo(null);
		CaiyunShopActivity offline = start(CaiyunShopActivity.class);
		assertEquals(offline.getString(R.string.network_not_available), lastToast());
		assertFalse(offline.dialog_loading.isShowing());
		// The network is restored so the next case reaches the stopped server instead.
		shadowOf(cm).setActiveNetworkInfo(online);

		server.stop();
		CaiyunShopActivity a = start(CaiyunShopActivity.class);
		waitFor(() -> a.getString(R.string.network_not_available).equals(lastToast()));
		// A failed store request leaves the map hidden.
		assertEquals(View.GONE, a.findViewById(R.id.bmapView).getVisibility());
	}
}
