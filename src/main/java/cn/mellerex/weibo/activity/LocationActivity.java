/*
 * Finds the device position through the Baidu map SDK, reverse-geocodes it, and lists the address
 * followed by nearby POI names for the user to pick. The BMapManager lives on AppApplication and
 * is created once. initDatas starts location updates, onLocationChanged feeds coordinates to
 * MKSearch, and MySearchListener fills locationList, stops updates and shows the list. Picking an
 * item returns it as the "location" extra with RESULT_OK.
 */
package cn.mellerex.weibo.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.LocationListAdapter;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActivity{
	
	private Button buttonBottomLeft;
	private Button buttonBottomRight;
	private TextView textViewTitleMiddle;
	
	private ListView listViewLocation;
	private MKSearch mMKSearch;
	
	private List<String> locationList = new ArrayList<String>();
	private LocationListAdapter adapter;
	
	/**
	 * Stays null until initDatas runs; stopLoca passes it to removeUpdates.
	 */
	LocationListener mLocationListener = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
	}

	@Override
	protected void onDestroy() {
		stopLoca();
		super.onDestroy();
	}

	@Override
	public void initView() {
		initBottomBar();
		listViewLocation = (ListView) findViewById(R.id.lvActivityLocation);
	}

	@Override
	public void initDatas() {
		showProgressDialog();
		AppApplication app = (AppApplication)getApplication();  
        // Created and initialised only on first use, then reused through the application object.
        if (app.mBMapMan == null) {  
            app.mBMapMan = new BMapManager(getApplication());  
            app.mBMapMan.init(app.mStrKey, (new AppApplication.MyGeneralListener()));  
        }  
        //搜索初始化  
        mMKSearch = new MKSearch();
        mMKSearch.init(app.mBMapMan, new MySearchListener());
		
		mLocationListener = new LocationListener(){  
            @Override  
            public void onLocationChanged(Location location) {  
                if (location != null){  
                    // Degrees are scaled to integer microdegrees, so 39.915123 becomes 39915123;
                    // the int cast drops any remaining fraction toward zero.
                    int longitude = (int)(location.getLongitude() * 1E6);
                    int latitude = (int)(location.getLatitude() * 1E6);
                    locaAddress(longitude, latitude);  
                }  
                  
            }  
              
        };
        startLoca();  
	}
	
	 /**
	  * Only reverse-geocode results are handled; the other callbacks are required by
	  * MKSearchListener and do nothing.
	  */
	 public class MySearchListener implements MKSearchListener{
		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
			// iError is not inspected. A null result leaves location updates running and the
			// progress dialog visible.
			if (result != null) {
				locationList.add(result.strAddr);
				if (result.poiList != null) {
					for (int i = 0; i < result.poiList.size(); i++) {
						locationList.add(result.poiList.get(i).name);
					}
				}
				// Updates stop after the first address result so the list is built once.
				// locationList is only appended to, so any further result would add its entries
				// after the earlier ones.
				stopLoca();
				showLocations();
			}
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int iError) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}
	
		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int iError) {
		}
	}
	
	
	
	/**
	 * Dismisses the dialog shown in initDatas once the list is bound.
	 */
	private void showLocations(){
		adapter = new LocationListAdapter(this, locationList);
		listViewLocation.setAdapter(adapter);
		listViewLocation.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position indexes locationList directly, the same list the adapter was built
				// from.
				intent.putExtra("location", locationList.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		dismissProgressDislog();
	}
	
	private void locaAddress(int longitude, int latitude){
		// GeoPoint takes latitude first, so the argument order here is the reverse of
		// locaAddress's parameters.
		mMKSearch.reverseGeocode(new GeoPoint(latitude, longitude));
	}
	
	/**
	 * Also called from onDestroy, so updates stop even if no address ever arrived; it stops the
	 * shared BMapManager as well.
	 */
	private void stopLoca(){
		AppApplication app = (AppApplication)this.getApplication();
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);  
	    app.mBMapMan.stop();
	}
	
	/**
	 * Registers the listener before starting the manager.
	 */
	private void startLoca(){
		AppApplication app = (AppApplication)this.getApplication();
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
	    app.mBMapMan.start();
	}
	
	/**
	 * 初始化底部按钮条
	 */
	private void initBottomBar() {
		buttonBottomLeft = (Button) findViewById(R.id.btn_left);
		buttonBottomRight = (Button) findViewById(R.id.btn_right);
		//左按钮
		buttonBottomLeft.setVisibility(View.VISIBLE);
		// Leaves without setResult, so the caller gets the default canceled result.
		buttonBottomLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//右按钮
		buttonBottomRight.setVisibility(View.VISIBLE);
		buttonBottomRight.setText("删除位置");
		// Returns RESULT_OK with no "location" extra, so the caller receives success but no
		// location value.
		buttonBottomRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
