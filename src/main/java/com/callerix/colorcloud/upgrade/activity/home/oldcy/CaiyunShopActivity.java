/*
 * Loads the stores for the reader's libcode from the server, drops entries without coordinates and
 * draws each one as a marker on a Baidu map beside the device's own location. Control runs from
 * onCreate through initStoreInfo and getbookStore, then through the handler, which starts the map
 * and location (initLocation) and two seconds later draws markers (initOverlay). The location
 * listener keeps latitude and longitude current, and the locate button and marker taps read them.
 * storeInfos and the marker list stay index-parallel, so a tapped marker maps back to its store.
 * button_view fills the tv_store_* fields, which viewText then reads.
 */
package com.callerix.colorcloud.upgrade.activity.home.oldcy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.callerix.colorcloud.upgrade.BaseActivity;
import com.callerix.colorcloud.upgrade.HttpUrls;
import com.callerix.colorcloud.upgrade.MyApplication;
import com.callerix.colorcloud.upgrade.R;
import com.callerix.colorcloud.upgrade.bean.StoresBean;
import com.callerix.colorcloud.upgrade.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 彩云书店
 */
public class CaiyunShopActivity extends BaseActivity implements
		OnGetGeoCoderResultListener, View.OnClickListener {

	// 定位客户端
	LocationClient mLocClient;
	/**
	 * Registered with the location client in initLocation; each fix it receives overwrites
	 * latitude and longitude.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	boolean isFirstLoc = true;// 是否首次定位

	private ImageView bt_location;

	private MapView mMapView;

	/**
	 * Latest device fix in bd09ll degrees; stays 0.0 until the first callback arrives.
	 */
	private double latitude;
	private double longitude;

	BaiduMap mBaiduMap;

	BitmapDescriptor mCurrentMarker;

	RadioGroup.OnCheckedChangeListener radioButtonListener;
	private InfoWindow mInfoWindow; // 覆盖物点击时显示的气泡
	
	/**
	 * One icon shared by every store marker; it is recycled in onDestroy after the map view is
	 * destroyed.
	 */
	BitmapDescriptor bdB = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	
	GeoCoder coder = null;

	/**
	 * Equatorial Earth radius in meters, so DistanceOfTwoPoints returns meters.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	/*
	 * 网络数据
	 */
	private List<Marker> list;
	/**
	 * Replaced by the server's list on success; after filtering, entry i matches marker i in list,
	 * which initOverlay builds in the same order.
	 */
	private List<StoresBean.Stores> storeInfos = new ArrayList<StoresBean.Stores>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caiyun_shop);

		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		bt_location = (ImageView) findViewById(R.id.bt_location);
		TextView tv_head = (TextView) findViewById(R.id.tv_bar);
		tv_head.setText(getResources().getString(R.string.item2));

		iv_back.setOnClickListener(this);
		bt_location.setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.bmapView);
		
		button_view();
		initStoreInfo();
	}

	/**
	 * Runs only from handler message 500, so mBaiduMap and mLocClient stay null until the store
	 * list has loaded.
	 */
	public void initLocation() {
		// 获取地图控件引用
		mBaiduMap = mMapView.getMap();

		// 地理编码初始化
		coder= GeoCoder.newInstance();
		// Geocoder results come back to this activity's onGetGeoCodeResult and
		// onGetReverseGeoCodeResult.
		coder.setOnGetGeoCodeResultListener(this);
		// 设置地图缩放级别
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(13).build()));

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		// 打开GPS
		option.setOpenGps(true);
		// 设置坐标类型
		option.setCoorType("bd09ll");
		// 设置定位请求间隔（毫秒）
		option.setScanSpan(1000);
		// A 1000 ms scan span makes the client report repeatedly, so the fields keep tracking the
		// device instead of holding one fix.
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_location:
			// Centers on the last stored fix; before any fix this is (0.0, 0.0).
			LatLng ll = new LatLng(latitude, longitude);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
			break;

		default:
			break;
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is nulled in onDestroy, so fixes that arrive after teardown are dropped
			// here.
			if (location == null || mMapView == null)
				return;
			// Direction is a constant 100, so the location marker's heading does not follow the
			// device.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(CaiyunShopActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
		} else {
			// Clearing removes every overlay, store markers included, leaving only the geocoded
			// point.
			mBaiduMap.clear();
			mBaiduMap.addOverlay(new MarkerOptions()
					.position(result.getLocation())
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_gcoding)));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newLatLng(result.getLocation()));
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops location updates and the location layer before destroying the map view; nulling
		// mMapView also stops the listener and handler from touching the map later.
		if (mLocClient != null)
			mLocClient.stop();
		if (mBaiduMap != null)
			mBaiduMap.setMyLocationEnabled(false);

		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		if (bdB != null)
			bdB.recycle();
		super.onDestroy();
	}

	private void initStoreInfo() {
		// The dialog is dismissed on every path: offline below, and success or failure in the
		// request callbacks.
		dialog_loading.show();
		if (netWorkUtil.isNetworkAvailable()) {
			// 获取图书馆下的所有书店分店信息list
			getbookStore();
		} else {
			dialog_loading.dismiss();
			UIs.showToast(CaiyunShopActivity.this, R.string.network_not_available,
					0);
		}

	}

	/**
	 * 获取图书馆下的所有书店分店信息list
	 */
	private void getbookStore() {
		RequestParams params = new RequestParams();
		// The request body carries only the libcode of the saved reader.
		params.addBodyParameter("libcode", spUtil.getReader().getLibcode());

		netWorkUtil.getHttp().send(
				HttpRequest.HttpMethod.POST,
				spUtil.getLibs().getServer() + HttpUrls.lib_store_url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String result = responseInfo.result;
						dialog_loading.dismiss();
						// A null or non-JSON body gets the same toast as a network failure.
						if (result != null && utility.isJson(result)) {
							Gson gson = new Gson();
							StoresBean bean = gson.fromJson(result,
									StoresBean.class);
							if (bean.getMessage().equalsIgnoreCase("success")) {
								storeInfos = bean.getStores();
								// Removing shifts later entries left, hence i-- after a removal.
								// Example: with four entries and entry 1 empty, entry 1 is
								// removed, i drops to 0 then climbs to 1, and the former entry 2
								// is checked next.
								for (int i = 0; i < storeInfos.size(); i++) {
									String mapxy = storeInfos.get(i).getMapxy();
									if (mapxy == null
											|| TextUtils.isEmpty(mapxy)) {
										// 为空的去掉
										storeInfos.remove(i);
										// 去掉后索引也要-1
										i--;
									}
								}
								// Drawing goes through the handler, not straight from this
								// callback.
								getBookStoredata();

							} else {
								UIs.showToast(CaiyunShopActivity.this,
										bean.getMessage(), 0);
							}
						} else {
							UIs.showToast(CaiyunShopActivity.this,
									R.string.network_not_available, 0);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						UIs.showToast(CaiyunShopActivity.this,
								R.string.network_not_available, 0);
					}
				});
	}


	/**
	 * Message 500 shows the map and starts location, and then schedules 150. Message 150 draws the
	 * store markers. Both are dropped once onDestroy has nulled mMapView.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mMapView == null)
				return;
			switch (msg.what) {
			case 500:
				// 加载地图位置
				mMapView.setVisibility(View.VISIBLE);
				bt_location.setVisibility(View.VISIBLE);
				initLocation();
				// initOverlay centers on latitude and longitude, which stay 0.0 until the client
				// started just above reports a fix; the 2000 ms delay runs from that start.
				handler.sendEmptyMessageDelayed(150, 2000);
				break;
			case 150:
				initOverlay();
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 展示百度地图
	 */
	public void getBookStoredata() {
		handler.sendEmptyMessage(500);
	}

	/*
	 * 展示 地图信息
	 */
	public void initOverlay() {
		// A null list draws nothing and does not move the map.
		if (storeInfos == null) {
			
			return;
		}
		
		list = new ArrayList<Marker>();
		for (int i = 0; i < storeInfos.size(); i++) {
			StoresBean.Stores stores = storeInfos.get(i);
			// mapxy is read as "latitude,longitude". Empty values were filtered out earlier, but a
			// value without a comma throws ArrayIndexOutOfBoundsException on the next line.
			String latitude = stores.getMapxy().split(",")[0];
			String longitude = stores.getMapxy().split(",")[1];

			LatLng llB = new LatLng(Double.parseDouble(latitude),
					Double.parseDouble(longitude));

			OverlayOptions ooB = new MarkerOptions().position(llB)
					.icon(bdB).zIndex(5);

			// addOverlay with MarkerOptions returns the Marker, and adding it to list keeps its
			// index equal to the store's index.
			Marker mMarkerB = (Marker) (mBaiduMap.addOverlay(ooB));

			list.add(mMarkerB);
			// 标注
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

				
				@Override
				public boolean onMarkerClick(Marker marker) {
					for (int i = 0; i < list.size(); i++) {
						// Markers are matched by reference, and the matching index i selects the
						// store in storeInfos.
						if (marker == list.get(i)) {
							// 根据自身和标注的经纬度计算出距离

							String latitude = storeInfos.get(i).getMapxy().split(",")[0];
							String longitude = storeInfos.get(i).getMapxy().split(",")[1];
							
							 // The qualified field names are needed because the local strings
							 // named latitude and longitude shadow them; dividing by 1000 turns
							 // meters into km.
							 double distanceOfTwoPoints = DistanceOfTwoPoints(
							 CaiyunShopActivity.this.latitude,
							 CaiyunShopActivity.this.longitude,
							 Double.parseDouble(latitude),
							 Double.parseDouble(longitude))/1000;
							
							// Keeps one decimal, e.g. 1.113 km shows as "1.1" and 0.5 km as "0.5".
							DecimalFormat df = new DecimalFormat("##0.0");
							String distance = df.format(distanceOfTwoPoints);

							View view = viewText(storeInfos.get(i), distance);

							LatLng ll = marker.getPosition();
							// The window is anchored at the marker with a vertical offset of -65.
							mInfoWindow = new InfoWindow(view, ll, -65);
							mBaiduMap.showInfoWindow(mInfoWindow);
						}
					}
					// Returning true marks the click as handled.
					return true;
				}
			});
			mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
				@Override
				public boolean onMapPoiClick(MapPoi poi) {
					return false;
				}
				@Override
				public void onMapClick(LatLng point) {
					// Tapping empty map closes any open store window.
					mBaiduMap.hideInfoWindow();
				}
			});
			
			
			  // this.latitude reads the activity's device fix, not the string parsed above, so the
			  // map recenters on the device.
			  LatLng ll = new LatLng(this.latitude, this.longitude);  
			  MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll); 
			  mBaiduMap.animateMapStatus(u);
			 
		}
	}

	/**
	 * Degrees to radians; for example 180 gives π.
	 */
	private double toRadians(double d) {

		return d * Math.PI / 180;

	}

	/**
	 * Haversine great-circle distance in meters. Example: two points 0.01° apart in latitude on
	 * the same longitude give a = 1.745e-4 rad, s ≈ a, times 6378137 ≈ 1113 m, which the caller
	 * shows as "1.1" km.
	 */
	public double DistanceOfTwoPoints(double lat1, double lng1, double lat2,
			double lng2) {

		double radLat1 = toRadians(lat1);

		double radLat2 = toRadians(lat2);

		double a = radLat1 - radLat2;

		double b = toRadians(lng1) - toRadians(lng2);

		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)

		+ Math.cos(radLat1) * Math.cos(radLat2)

		* Math.pow(Math.sin(b / 2), 2)));

		s = s * EARTH_RADIUS;

		s = Math.round(s * 10000) / 10000;

		return s;

	}

	private TextView tv_store_code;
	private TextView tv_store_linkman;
	private TextView tv_store_name;
	private TextView tv_store_phone;
	private TextView tv_store_address;
	private TextView tv_store_distance;

	/**
	 * Inflates a new info view on every call and stores its value TextViews in the tv_store_*
	 * fields, so those fields always point at the view built most recently.
	 */
	private View button_view() {
		View view = LayoutInflater.from(this) 
				.inflate(R.layout.activity_caiyun_shop_btn, null);

		tv_store_name = (TextView) view.findViewById(R.id.tv_store_name);
		TextView store_name = (TextView) view.findViewById(R.id.store_name);
		tv_store_code = (TextView) view.findViewById(R.id.tv_store_code);
		TextView store_code = (TextView) view.findViewById(R.id.store_code);
		tv_store_linkman = (TextView) view.findViewById(R.id.tv_store_linkman);
		TextView store_linkman = (TextView) view.findViewById(R.id.store_linkman);
		tv_store_phone = (TextView) view.findViewById(R.id.tv_store_phone);
		TextView store_phone = (TextView) view.findViewById(R.id.store_phone);
		tv_store_address = (TextView) view.findViewById(R.id.tv_store_address);
		TextView store_address = (TextView) view.findViewById(R.id.store_address);
		tv_store_distance = (TextView) view.findViewById(R.id.tv_store_distance);
		TextView store_distance = (TextView) view.findViewById(R.id.store_distance);
		
		// The info view is sized to three quarters of the screen width.
		view.setLayoutParams(new LinearLayout.LayoutParams(MyApplication
				.getWidth() * 3 / 4 , LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// UNSPECIFIED specs let each label measure to its natural text width.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		store_name.measure(w, h);
		store_code.measure(w, h);
		store_linkman.measure(w, h);
		store_phone.measure(w, h);
		store_address.measure(w, h);
		store_distance.measure(w, h);
		
		int width_name = store_name.getMeasuredWidth();
		int width_code = store_code.getMeasuredWidth();
		int width_link = store_linkman.getMeasuredWidth();
		int width_phone = store_phone.getMeasuredWidth();
		int width_address = store_address.getMeasuredWidth();
		int width_distance = store_distance.getMeasuredWidth();
		
		int width = MyApplication.getWidth() * 3 / 4;
		
		tv_store_name.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Each value may take the row width minus its label. Example: a 1080 px screen gives width
		// 810, and a 200 px label caps the value at 610 px, so it wraps rather than pushing the
		// row wider.
		tv_store_name.setMaxWidth(width-width_name);
		tv_store_code.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv_store_code.setMaxWidth(width-width_code);
		tv_store_linkman.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv_store_linkman.setMaxWidth(width-width_link);
		tv_store_phone.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv_store_phone.setMaxWidth(width-width_phone);
		tv_store_address.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv_store_address.setMaxWidth(width-width_address);
		tv_store_distance.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv_store_distance.setMaxWidth(width-width_distance);
		
		return view;
	}
		
	
	/**
	 * Must read the fields right after button_view, because a later call overwrites them with
	 * another view's widgets; the distance gets a "km" suffix.
	 */
	private View viewText(StoresBean.Stores stores, String distance) {
		View view = button_view();
		tv_store_name.setText(stores.getStore_name());
		tv_store_code.setText(stores.getStore_code());
		tv_store_linkman.setText(stores.getContact());
		tv_store_phone.setText(stores.getTel());
		tv_store_address.setText(stores.getAddress());
		tv_store_distance.setText(distance + "km");
		return view;
	}
}
