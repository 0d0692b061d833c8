/*
 * Shows a Baidu map centred on the user's position and marks nearby factories that have jobs, each
 * with a text marker. Tapping a marker lists that factory's jobs in a bottom popup, and tapping a
 * job opens its detail screen. The location client reports a fix every 5000 ms to two listeners.
 * MyLocationListenner moves the position dot. The listener from initLatLonData saves the
 * coordinates and posts them to the server on the first fix, or after a move of more than 1000 m.
 * The reply fills locationdata, which the marker click handler searches by the factory's short
 * name. A second popup, opened from callimg, offers a complaint hotline dialog.
 */
package com.brarivan.jieyou.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.activity.WorkDetailActivity;
import com.brarivan.jieyou.adapter.NearAdapter;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.bean.NearLocation;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.DialogUtil;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.PreferencesUtils;
import com.brarivan.jieyou.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearWorkFragment extends BaseActivity implements 
		View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * TAG also tags the HTTP requests, so onCancelHttpRequest can cancel them.
	 */
	private final String TAG = NearWorkFragment.class.getSimpleName();
	LocationClient mLocClient;
	/**
	 * Equatorial radius in metres, so calculateDistance returns metres.
	 */
	private final double EARTH_RADIUS = 6378137.0;
	private PopupWindow popupWindow = null;
	private PopupWindow windowBotton = null;
	private ListView listView = null;
	private NearAdapter mAdapter;
	@ViewInject(id = R.id.bmapView)
	MapView mMapView;
	/**
	 * Factories from the latest server reply, each with its job list; cleared and refilled on each
	 * successful response.
	 */
	private List<NearLocation> locationdata  = new LinkedList<NearLocation>();
	/**
	 * Jobs of the tapped factory; backs the bottom popup's adapter and is cleared and refilled on
	 * each marker tap.
	 */
	private List<NearLocation> lists  = new LinkedList<NearLocation>();
	/**
	 * Position of the last query; 0 means no query has succeeded yet, which makes the next fix
	 * query again.
	 */
	private double Latitude = 0.0;
	private double Longitude = 0.0;
	BDLocation myLocation;
	BaiduMap mBaiduMap;
	BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	@ViewInject(id = R.id.callimg)
	private ImageView callimg;
	@ViewInject(id = R.id.callimg_show)
	private ImageView callimg_show;
	private String servicenumber="0000-0000000";
	private Integer bottonHeight = 0;
	@Override
	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setRightButtonVisiable(false);
		setTitleText("附近");
		setBackViewOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
				
			}
		});
	}
	private void initMapView(){
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		mMapView.showZoomControls(false);
		mBaiduMap.setMyLocationEnabled(true);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		mLocClient = new LocationClient(this); // 声明LocationClient类
		// myListener only draws the position; initLatLonData registers a second listener on the
		// same client that queries for jobs.
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		
		// 设置定位参数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");	// 设置坐标类型
		// Asks for a new fix every 5000 ms, so both listeners keep firing while the client runs.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		 mLocClient.start();
		 // Both calls only register listeners; no query is sent until the first fix arrives.
		 initLatLonData();
		 initParkLocMapView();
	}
	/**
	 * 计算附近距离
	 * @param  lat_a 当前纬度 ，lng_a  当前经度
	 * @param  lat_b 目标纬度，lng_b  目标经度
	 * */
	private double calculateDistance(double lat_a, double lng_a, double lat_b, double lng_b) {
		// Haversine formula: converts both points to radians, takes the central angle and scales
		// it by EARTH_RADIUS. Example: moving 1 degree north at the same longitude makes s equal
		// a, about 0.0174533 rad, which is about 111319.49 m.
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Keeps four decimals: 1234.567891 becomes round(12345678.91) / 10000.0 = 1234.5679.
		s = Math.round(s * 10000) / 10000.0;		
		return s;
	}
	/**
	 * 地图标注点击监听
	 * */
	private void initParkLocMapView() {
		//地图上的工厂标注点击事件
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			           @Override
			           public boolean onMarkerClick(final Marker marker) {										
				// Uses windowBotton, created in initView; the adapter over lists is rebuilt on
				// every tap.
				listView = (ListView) windowBotton.getContentView().findViewById(R.id.near_listview);
				mAdapter = new NearAdapter(NearWorkFragment.this, lists, R.layout.baidumap_buttonpopuwindow);
				listView.setAdapter(mAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(NearWorkFragment.this, WorkDetailActivity.class);
						Bundle bundle = new Bundle();
						// position indexes lists, which holds the tapped factory's jobs as filled
						// below.
						bundle.putString("jobId",lists.get(position).getJobId());
						bundle.putString("jobIndex",lists.get(position).getJobIndex());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				// The key carries the marker's zIndex, which getPersonWork sets to the factory's
				// index, so marker 2 reads "contactname2".
				String factoryName = marker.getExtraInfo().getString(
						"contactname" + String.valueOf(marker.getZIndex()));
				for (int i = 0; i < locationdata.size(); i++) {
					NearLocation mark = locationdata.get(i);
					// If several factories share a short name, each match clears and refills
					// lists, so the last one's jobs stay shown.
					if(factoryName.equals(mark.getFactoryNameShort())){
						Log.d("xxx", mark.toString());
						lists.clear();
						// Copies the factory fields into every job before the jobs reach the
						// adapter.
						changeInfo(mark);
						lists.addAll(mark.getList());
						mAdapter.notifyDataSetChanged();
						windowBotton.showAtLocation(mMapView, Gravity.BOTTOM, 0, 0);
					}				
				}
				// Returning true marks the click as handled.
				return true;
			}
		});

	}
	/**
	 *用户当前位置地图定位
	 * */
	 public MyLocationListenner myListener = new MyLocationListenner();
		private void initLatLonData() {
			// Each fix is saved in preferences as text. A query is sent only when Latitude is
			// still 0 or the new fix lies more than 1000 m from the last queried point. A move of
			// 0.01 degree north, about 1113 m, triggers one; 0.005 degree, about 557 m, does not.
			mLocClient.registerLocationListener(new BDLocationListener(){
				@Override
				public void onReceiveLocation(BDLocation location){
					Double latitude = location.getLatitude();// 获取纬度信息  
					Double longitude=location.getLongitude();//获取经度信息
					PreferencesUtils.putString(getApplicationContext(), "latitude", latitude+"");
			        PreferencesUtils.putString(getApplicationContext(), "longitude", longitude+"");
					if (Latitude == 0 || calculateDistance(latitude, longitude, Latitude, Longitude) > 1000) {
						Latitude = latitude;
						Longitude = longitude;
						getPersonWork();// 查询附近工作				
					}				
				}
			});		
			
			
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// A window feature has to be requested before any content view is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState,R.layout.fragment_near_work);
			// Fills the @ViewInject fields. initMapView and initView use mMapView, callimg and
			// bt_loc, so this must come first.
			FinalActivity.initInjectedView(this);
			// Starts location updates. Marker clicks need windowBotton, which initView creates
			// right after.
			initMapView();
			initPopuptWindow();
			initView();
		}
		/**
		 * 初始化popupwindow
		 * */
		private void initView() {
			callimg.setOnClickListener(this);
			initwindowBotton();
			bt_loc.setOnClickListener(this);
		}
		/**
		 * 地图标注的工作列表弹窗
		 * */
		private void initwindowBotton(){
			View botton = getLayoutInflater().inflate(R.layout.nearorder_listview, null);
			// Full width and content height; shown at the bottom of the map when a marker is
			// tapped.
			windowBotton = new PopupWindow(botton, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			windowBotton.setFocusable(true); // 设置PopupWindow可获得焦点
			windowBotton.setOutsideTouchable(true); // 设置PopupWindow可触摸补充
			// A background drawable lets touches outside the popup dismiss it.
			windowBotton.setBackgroundDrawable(new BitmapDrawable());
			windowBotton.setAnimationStyle(R.style.CustomerPopupWindowAnimation);
			// Tapping the popup's root view closes it.
			botton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 if (windowBotton.isShowing()) {  
						 windowBotton.dismiss();  
		                }
						
					}

			});
		}
		@Override
		protected void onCancelHttpRequest() {
			// Cancels the pending requests tagged with TAG, including the nearby-work query.
			HttpRequest.getInstance().cancelPendingRequests(TAG);
		}
		@Override
		public void onClick(View v) {
			// Shared by callimg, menu_hide inside the call popup, and bt_loc.
			switch (v.getId()) {
			case R.id.callimg:
				if(popupWindow != null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}else if(popupWindow != null){
					// A y offset of minus the icon's height puts the popup's top level with the
					// icon's top instead of below it.
					popupWindow.showAsDropDown(callimg, 0, -callimg.getHeight());
				}
				// Both icons stay hidden while the popup is open; the popup's dismiss listener
				// shows them again.
				callimg.setVisibility(View.INVISIBLE);
				callimg_show.setVisibility(View.INVISIBLE);
				break;
			case R.id.menu_hide:
				DialogUtil dialogutil = new DialogUtil(this);
				Spanned sp = Html.fromHtml("投诉电话:" + servicenumber);
				// The same number appears in the message and is passed to the dialog, together
				// with the dial and cancel labels.
				dialogutil.showSystemDialog("投诉热线", sp, "拨号", "取消", servicenumber);
				break;
			case R.id.bt_loc:
				// myLocation is set by MyLocationListenner; before the first fix the button does
				// nothing.
				if (myLocation != null) {
					LatLng ll = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				}
				break;
			case R.id.menu_back:
				if(popupWindow != null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				break;
			default:
				break;
			}			
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}
		/**
		 * Factory keyed by its marker index as a string; entries are put on each reply.
		 */
		Map<String, NearLocation> map = new HashMap<String, NearLocation>();
		/**
		 * Holds the latest marker icon. getPersonWork replaces it for each factory, and onDestroy
		 * recycles whichever one is current.
		 */
		BitmapDescriptor bdicon = BitmapDescriptorFactory.fromResource( R.drawable.icon_gcoding);
		/**
		 * 
		 * 拨打电话
		 */
		private void initPopuptWindow() {
			View popupView = getLayoutInflater().inflate(R.layout.layout_calltelephone_popupwindow, null,false);
			popupWindow = new PopupWindow(popupView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
			popupWindow.setOutsideTouchable(true); // 设置PopupWindow可触摸补充
			popupWindow.setAnimationStyle(R.style.CustomerServicePopupWindowAnimation); //设置动画效果
			locationdata.clear();
			/**菜单点击监听*/
			LinearLayout call_view = (LinearLayout) popupView.findViewById(R.id.menu_hide);
			call_view.setOnClickListener(this);
			// Touches that reach the popup's root view dismiss it and are consumed.
			popupView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(popupWindow != null && popupWindow.isShowing()){
						popupWindow.dismiss();
					}
					return true;
				}
			});
			// Restores the icons hidden in onClick, however the popup closes.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					callimg.setVisibility(View.VISIBLE);
					callimg_show.setVisibility(View.VISIBLE);
				}
			});
		}
		/**
		 * 调用附近工作铺通接口
		 * */
		private void getPersonWork() {
			// Posts the last accepted coordinates. On success it rebuilds locationdata and all
			// markers; on failure it resets Latitude, so the next fix retries.
			JSONObject jsonobj = new JSONObject();
			try {
				jsonobj.put("longitude", Longitude);
				jsonobj.put("latitude", Latitude);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpRequest.getInstance().JSONObjectpost(this,"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/personNearwork", jsonobj, false, TAG,
					new HttpRequestCallback<JSONObject>() {
						@Override
						public void onResult(JSONObject response) {
							// Emptying first means a failed parse leaves only the entries read
							// before the error, and those are still drawn below.
							locationdata.clear();
							Gson gson = new Gson();
							try {
								JSONArray jsonArray = response.getJSONArray("list");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									List<NearLocation> list = new ArrayList<NearLocation>();
									NearLocation nLocation = new NearLocation();
									nLocation.setFactoryId(StringUtils.josnExist(object,"factoryId"));
									nLocation.setFactoryName(StringUtils.josnExist(object,"factoryName"));
									nLocation.setFactoryNameShort(StringUtils.josnExist(object,"factoryNameShort"));
									nLocation.setFactoryPicture(StringUtils.josnExist(object,"factoryPicture"));
									// Coordinates arrive as text; parseDouble throws
									// NumberFormatException on non-numeric text.
									nLocation.setLongitude(Double.parseDouble(StringUtils.josnExistInt(object,"longitude")));
									nLocation.setLatitude(Double.parseDouble(StringUtils.josnExistInt(object,"latitude")));
									// jobList is read as a JSON string and parsed by Gson into a
									// LinkedList of NearLocation jobs, which changeInfo later tags
									// with the factory fields.
									List<NearLocation> list2 = gson.fromJson(object.getString("jobList"),
											new TypeToken<LinkedList<NearLocation>>() {}.getType());
									
									nLocation.setList(list2);
									locationdata.add(nLocation);
								}
								
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							} catch (JSONException e) {	
								e.printStackTrace();
							}
							// Removes the previous reply's markers before the new ones are drawn.
							mBaiduMap.clear();
							// One Bundle is passed to every marker and gains a contactname key per
							// factory. The bundle given to marker i already holds its own key,
							// whatever later loop steps add.
							Bundle bundler = new Bundle();
							for (int i = 0; i < locationdata.size(); i++) {
				                  bundler.putString("contactname"+String.valueOf(i),locationdata.get(i).getFactoryNameShort());
								 bundler.putString("index",i+"");
								map.put(i+"", locationdata.get(i));
								LatLng ll_traced = new LatLng(locationdata.get(i).getLatitude(), locationdata.get(i).getLongitude());
								 bdicon = initParkLocMapView(locationdata.get(i).getFactoryName(),locationdata.get(i).getFactoryNameShort(),
										 locationdata.get(i).getFactoryNameShort());
								// zIndex(i) records the factory index, which the click handler
								// uses to build the lookup key.
								OverlayOptions olo = new MarkerOptions().position(ll_traced).icon(bdicon).zIndex(i)
									.period(15).extraInfo(bundler);// 添加标注覆盖物
								mBaiduMap.addOverlay(olo);
							}
					}
						@Override
						public void onErrorResponse(VolleyError error) {
							// 没查到：下一次定位时再查
							Latitude = 0;
						}
					});
		}
		/**
		 * 画附近工作铺通的图标
		 * */
		private BitmapDescriptor initParkLocMapView(String content, String phonenum, String number) {
			// Builds the icon as a view tree: a bubble-backed vertical layout holding the bold
			// 10sp name text, placed above the pin drawable. The tree is then rendered with
			// BitmapDescriptorFactory.fromView.
			BitmapDescriptor bdicon;
			LinearLayout call_ll = new LinearLayout(this);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 10, 5, 10);
			LayoutParams subparams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			call_ll.setOrientation(LinearLayout.VERTICAL);
			call_ll.setLayoutParams(subparams);
			call_ll.setGravity(Gravity.CENTER);
			LinearLayout call_contentstyle = new LinearLayout(this);
			call_contentstyle.setOrientation(LinearLayout.VERTICAL);
			call_contentstyle.setLayoutParams(subparams);
			call_contentstyle.setGravity(Gravity.CENTER_VERTICAL);
			call_contentstyle.setBackgroundResource(R.drawable.popup);
			call_contentstyle.setPadding(10, 10, 10, 20);
			LinearLayout call_content = new LinearLayout(this);
			call_content.setOrientation(LinearLayout.HORIZONTAL);
			call_content.setLayoutParams(subparams);
			call_content.setGravity(Gravity.CENTER);
			TextView call_name = new TextView(this);
			call_name.setGravity(Gravity.CENTER);
			call_name.setLayoutParams(subparams);
			ImageView headimg = new ImageView(this);
			headimg.setImageResource(R.drawable.nearworkhead);
			LinearLayout call_phone = new LinearLayout(this);
			call_phone.setOrientation(LinearLayout.HORIZONTAL);
			call_phone.setLayoutParams(subparams);
			call_phone.setGravity(Gravity.CENTER);
			ImageView point = new ImageView(this);
			point.setImageResource(R.drawable.icon_gcoding);
			point.setLayoutParams(subparams);
			call_contentstyle.addView(call_content);
			call_contentstyle.addView(call_phone);
			call_ll.addView(call_contentstyle);
			call_ll.addView(point);
			call_content.addView(call_name);
			call_name.setText(content);
			call_name.setTextSize(10);
			call_name.setTextColor(Color.BLACK);
			call_name.getPaint().setFakeBoldText(true);  //粗体
			bdicon = BitmapDescriptorFactory.fromView(call_ll);
			return bdicon;
		}
		@Override
		public void onPause() {
			// The MapView has to receive the activity's pause and resume calls.
			mMapView.onPause();
			super.onPause();
		}
		@Override
		public void onResume() {
			mMapView.onResume();
			super.onResume();
		}
		@Override
		public void onDestroy() {
			// Stops location updates before the map is destroyed.
			mLocClient.stop();
			mBaiduMap.setMyLocationEnabled(false);
			mMapView.onDestroy();
			// A null mMapView makes MyLocationListenner ignore any fix that arrives late.
			mMapView = null;
			bdicon.recycle();
			super.onDestroy();
		}
		/**
		 * Moves the position dot to each fix and centres the map on the first one.
		 */
		public class MyLocationListenner implements BDLocationListener  {
		        @Override
		        public void onReceiveLocation(BDLocation location) {
		            // map view 销毁后不在处理新接收的位置
		            myLocation=location;
		            // myLocation is stored before this check, so bt_loc recentres on the latest
		            // fix received.
		            if (location == null || mMapView == null)
		                return;
		            MyLocationData locData = new MyLocationData.Builder()
		                    .accuracy(location.getRadius())
		                     // 此处设置开发者获取到的方向信息，顺时针0-360
		                    .direction(100).latitude(location.getLatitude())
		                    .longitude(location.getLongitude()).build();
		            mBaiduMap.setMyLocationData(locData);
		            // isFirstLoc turns false here, so only the first fix pans the map; later fixes
		            // only move the dot.
		            if (isFirstLoc) {
		                isFirstLoc = false;
		                LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
		                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		                mBaiduMap.animateMapStatus(u);
		            }
		        }

		        public void onReceivePoi(BDLocation poiLocation) {
		        }
		    }
		/**
		 * 用户手机的返回按钮点击监听
		 * */
		@Override
		public void onBackPressed() {
			super.onBackPressed();
			// Only one popup is dismissed per press, and the call popup is checked before the job
			// list.
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
			}else
			if(windowBotton != null && windowBotton.isShowing()){
				windowBotton.dismiss();
			}
		}
		/**
		 * Cleared by MyLocationListenner after the first fix.
		 */
		public boolean isFirstLoc = true;// 是否首次定位
		@ViewInject(id = R.id.bt_loc)
		private Button bt_loc;
		/**
		 * Copies the factory's id, full name and short name into each of its jobs. The job objects
		 * are changed in place, so the copies also show in locationdata and in lists after addAll.
		 */
		public void changeInfo(NearLocation near) {
			List<NearLocation> list = near.getList();
			for (int i = 0; i < list.size(); i++) {
				NearLocation nearLocation = list.get(i);
				nearLocation.setFactoryId(near.getFactoryId());
				nearLocation.setFactoryName(near.getFactoryName());
				nearLocation.setFactoryNameShort(near.getFactoryNameShort());
			}
		}

}
