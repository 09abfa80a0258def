/*
 * Shows a 2D map with the device's position and uploads the latest fix, plus an editable address,
 * as the coordinates of the logged-in user's client. The activity is its own location source.
 * Enabling the map's location layer calls activate, which starts "lbs" fixes every 2000 ms. Each
 * error-free fix is stored, handed to the map's listener and written into the address box. Once a
 * fix exists, the function button sends request code 1170: getRequestContent builds the encrypted
 * payload from the stored fix, and parseResponse closes the screen on success. onPause stops
 * location updates through deactivate, and onResume restarts them.
 */
package com.telvolia.ylcrmapp.ui;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.google.gson.Gson;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.LoginUser;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylmc.R;

public class CM_ClientSetGPSActivity extends BaseActivity implements LocationSource, AMapLocationListener {
	// 地图控件
	private AMap aMap;
	private MapView mapView;
	// 地图定位
	private AMapLocation location;
	// 地图变量
	private OnLocationChangedListener mListener;
	/**
	 * Non-null exactly while location updates are running; activate and onResume test it for null
	 * to decide whether updates must be started.
	 */
	private LocationManagerProxy mAMapLocationManager;
	private EditText et_address;

	/**
	 * Read from util under the key "ui" in onCreate; its ClientID is the client whose coordinates
	 * get uploaded.
	 */
	private LoginUser user;
	// 等待
	private View ll_wait;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cm_setgps);

		mapView = (MapView) findViewById(R.id.map);
		// The MapView has to receive the activity's lifecycle calls. This one must run before
		// getMap(), and onResume, onPause, onSaveInstanceState and onDestroy below forward the rest.
		mapView.onCreate(savedInstanceState);

		// 获得ui传值
		user = (LoginUser) util.GetObjectValue("ui");
		// Must run after mapView.onCreate, because initView calls getMap.
		initView();
	}

	private void initView() {
		findViewById(R.id.navBack).setOnClickListener(this);
		Button funBtn = (Button) findViewById(R.id.funBtn);
		funBtn.setOnClickListener(this);
		funBtn.setText("上传坐标");
		((TextView) findViewById(R.id.txtTitle)).setText("我的位置");

		ll_wait = findViewById(R.id.ll_wait);
		et_address = (EditText) findViewById(R.id.et_address);
		// 地图构造
		if (aMap == null) {
			// The null check means the map is fetched and configured only once per activity
			// instance.
			aMap = mapView.getMap();
			setUpMap();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navBack:
			onBackPressed();
			break;
		case R.id.funBtn:
			// location stays null until the first error-free fix arrives in onLocationChanged, so
			// an upload is refused with a "locating" toast until then.
			if (location == null) {
				MessageTools.showLongToast(getApplicationContext(), "定位中...");
				return;
			} else {
				showProgress(null, getString(R.string.loading_data), null, null, true);
				// Code 1170 matches the cases handled in getRequestContent and parseResponse
				// below.
				sendRequest(this, 1170, 0);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public RemoteProcessCall getRequestContent(int requestCode) {
		RemoteProcessCall remoteProcessCall = super.getRequestContent(requestCode);
		switch (requestCode) {
		case 1170:// 上传客户坐标
			// Reads the stored fix without a null check; this relies on onClick sending 1170 only
			// after location has been set.
			hs.put("ClientID", user.getClientID());
			hs.put("Latitude", location.getLatitude());
			hs.put("Longitude", location.getLongitude());
			hs.put("Address", et_address.getText().toString().trim());
			// The parameter map is turned into JSON and encrypted before it goes into the pack.
			// The whole pack is then serialized again into Params under "RequestPack".
			requestPack.setParams(AESProvider.encrypt(new Gson().toJson(hs)));
			requestPack.setServiceCode("CRMIF.SetClientGPSJson");
			break;
		}
		Params.put("RequestPack", new Gson().toJson(requestPack));
		remoteProcessCall.Params = Params;
		return remoteProcessCall;
	}

	@Override
	public WSIResultPack parseResponse(int requestCode, Object response) {
		WSIResultPack resultPack = super.parseResponse(requestCode, response);
		switch (requestCode) {
		case 1170:
			removeDialog(DIALOG_PROGRESS);
			// A return value of zero or more counts as success and closes the screen. A negative
			// value only shows the failure toast and leaves the screen open, so the user can try
			// again.
			MessageTools.showLongToast(getApplicationContext(), (resultPack.getReturn() >= 0) ? "上传成功" : "上传失败");
			if (resultPack.getReturn() >= 0) {
				finish();
			}
			break;
		}
		return null;
	}

	private void setUpMap() {
		// Registering this activity as the location source is what makes the map call activate and
		// deactivate.
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// onPause's deactivate() stopped the fixes; enabling the location layer activates it again
		if (mAMapLocationManager == null)
			aMap.setMyLocationEnabled(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * The android.location callbacks do nothing; all fixes are handled by the AMapLocation
	 * overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes that arrive after deactivate (mListener is null) are ignored, and only fixes whose
		// error code is 0 are kept.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
				location = amapLocation;
				mListener.onLocationChanged(amapLocation);
				// Every accepted fix, roughly every 2 s, overwrites whatever the user has typed
				// into et_address with the fix's address.
				et_address.setText(amapLocation.getAddress());
				// Hides the waiting panel once the first good fix has arrived.
				ll_wait.setVisibility(View.GONE);
				Log.v("location", location.toString());
			}
		}
	}

	/**
	 * 开始定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// Network ("lbs") provider, a 2000 ms interval and a 0 minimum distance. Because the
			// proxy is created only when null, a repeated activate does not register a second
			// time.
			mAMapLocationManager.requestLocationData("lbs", 2000, 0, this);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			// Updates are removed before the proxy is destroyed. The field is then nulled so that
			// the next activate builds a fresh proxy.
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}
}
