/*
 * Shows a Baidu map centred on the device, with a marker for each factory from a job query whose
 * logo finishes loading, a bottom list of that factory's jobs when its marker is tapped, a type
 * filter popup and a call popup. Two listeners share one location client: one draws the location
 * dot, recentres the map and stops the client; the other saves the coordinates to preferences and
 * re-queries on the first fix or after a move of more than 1000 m. The response fills listofPras,
 * and each logo loads asynchronously. factoryTypeList and oloList are appended together when a
 * logo loads, so the filter can re-add stored overlay options by matching position.
 */
package com.brarivan.jieyou.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.base.BaseActivity;
import com.brarivan.jieyou.bean.PracticeJob;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.DialogUtil;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.PreferencesUtils;
import com.brarivan.jieyou.util.StringUtils;
import com.brarivan.jieyou.view.CheckBoxGroup;
import com.brarivan.jieyou.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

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

/**
 * Clicks on callimg, the call row inside the call popup and bt_loc all arrive in onClick. The
 * item-click callback is empty because the job list sets its own listener.
 */
public class PracticeNearWork extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	
	@ViewInject(id = R.id.bmapView)
	MapView mMapView;
	private final String TAG = PracticeNearWork.class.getSimpleName();
	@ViewInject(id = R.id.callimg)
	private ImageView callimg;
	@ViewInject(id = R.id.callimg_show)
	private ImageView callimg_show;
	@ViewInject(id = R.id.bt_loc)
	private Button bt_loc;

	/**
	 * Equatorial radius in metres, which turns the central angle from calculateDistance into
	 * metres.
	 */
	private final double EARTH_RADIUS = 6378137.0;// 地球半径
	private PopupWindow popupWindow = null,windowBotton=null;
	private ListView listView=null;
	private CommandOrderForNearAdapter mAdapter;
	/**
	 * listofPras holds the factories from the last response in response order, each with its jobs
	 * in joblist. list backs the bottom adapter and is refilled from one factory's joblist when a
	 * marker is tapped.
	 */
	private List<PracticeJob> listofPras=new LinkedList<PracticeJob>(),list=new ArrayList<PracticeJob>();
	/**
	 * A latitude of 0.0 means no fix has been handled yet, which forces the first query in
	 * initLatLonData.
	 */
	private double Latitude=0.0, Longitude=0.0;
	private String servicenumber = "0000-00000000";

	BaiduMap mBaiduMap;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	LocationClient mLocClient;
	/**
	 * Draws the location dot and recentres the map. It stops the client after every fix.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	boolean isFirstLoc = true;// 是否首次定位
	Map<String, PracticeJob> map = new HashMap<String, PracticeJob>();
	/**
	 * Markers now on the map, kept so clearMarker can remove them before a new query or a filter
	 * pass.
	 */
	private List<Marker> markers = new ArrayList<Marker>();
	private PopupWindow popupWindowSelect;
	
	private List<String> factoryTypeList = new ArrayList<String>(); // 每个点的工厂类型，用于筛选
	/**
	 * Runs parallel to factoryTypeList: both get one entry in the same load callback, so position
	 * k in each is the same factory, even when logos finish out of listofPras order.
	 */
	private List<OverlayOptions> oloList = new ArrayList<OverlayOptions>();
	// 存储每个点图标图片加载路径和索引位置
	private Map<String, Integer> urlMap = new HashMap<String, Integer>();

	@Override
	protected void setTitle() {
		super.setTitle();
		setBackViewVisiable(true);
		setRightButtonVisiable(false);
		// The title button opens the type filter; popupWindowSelect is created later, in initView
		// via initPopSelect.
		setChooseText("附近", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindowSelect.showAtLocation(callimg, Gravity.CENTER, 0, 0);
			}
		});
		setBackViewOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PracticeNearWork.this.finish();
				PracticeNearWork.this.overridePendingTransition(0,
						R.anim.push_right_out);
			}
		});
	}

	private void initMapView() {
		mBaiduMap = mMapView.getMap();
		// Starts at zoom level 14, before any fix arrives.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		mMapView.showZoomControls(false);
		mBaiduMap.setMyLocationEnabled(true);
		mCurrentMode = LocationMode.NORMAL;
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));
		// myListener and the listener added in initLatLonData both sit on this one client, so each
		// fix reaches both.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 5000 ms while running. Because myListener stops the client after
		// each fix, later fixes come only when bt_loc restarts it.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		/**
		 * 实时获取经纬度
		 */
		initLatLonData();
		/**
		 * 为地图标点添加点击事件
		 */
		initParkLocMapView();
	}
	/**
	 * 计算两点间距离（米）
	 */
    private double calculateDistance(double lat_a, double lng_a,
			double lat_b, double lng_b) {
		// Haversine formula: a and b are the latitude and longitude differences in radians, and s
		// becomes the central angle between the two points.
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;; 
		// Math.round returns a long, so dividing by the int 10000 is integer division and the
		// result is whole metres. For example, 1234.56789 becomes round(12345678.9) = 12345679,
		// then 12345679 / 10000 = 1234.
		s = Math.round(s * 10000) / 10000;
		return s;
	}

	/**
	 * 为地图标点添加点击事件
	 */
	
	private void initParkLocMapView() {
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker marker) {
						// The z-index was set to the factory's position in listofPras when its
						// marker was built, so it serves here as the lookup index.
						int index = marker.getZIndex();
						list.clear();
						list.addAll(listofPras.get(index).joblist);
						mAdapter.notifyDataSetChanged();
						// Shows the job list anchored to the bottom of the map, using the adapter
						// just refreshed.
						windowBotton.showAtLocation(mMapView, Gravity.BOTTOM, 0, 0);
						return true;
					}
				});
	}
	/**
	 * 定位SDK监听函数
	 */
	private void initLatLonData() {
		mLocClient.registerLocationListener(new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation location) {
						Double latitude = location.getLatitude();
						Double longitude = location.getLongitude();
						PreferencesUtils.putString(getApplicationContext(),
								"latitude", latitude + "");
						PreferencesUtils.putString(getApplicationContext(),
								"longitude", longitude + "");
						// Example: on the first fix Latitude is 0.0, so the query runs. A later
						// fix 500 m from the stored point does nothing; one 1200 m away replaces
						// the stored point and queries again.
						if (Latitude== 0.0|| calculateDistance(latitude,longitude,Latitude, Longitude) > 1000) {
							Latitude = latitude;
							Longitude = longitude;
							// Always queries all three type codes; narrowing is done afterwards on
							// the client by the filter popup.
							getPracticeJWork("10,11,12");
						}
					}
				});
	}
	
	private void getPracticeJWork(String str){
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("factoryType", str); //10，11 ， 12 ，工厂类型：office，soe，private
			jsonobj.put("limitMin", 0);
			jsonobj.put("flag", 1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Old markers go before the request is sent, so none stay on screen while the new results
		// load.
		clearMarker();    //清除覆盖点
		HttpRequest.getInstance().JSONObjectpost(PracticeNearWork.this,
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/queryPracticeJobInfo", jsonobj,
				false, TAG, new HttpRequestCallback<JSONObject>() {
					@SuppressLint("NewApi")
					@Override
					public void onResult(JSONObject response) {
						// All three lists are rebuilt from this response; oloList and
						// factoryTypeList refill only as logos finish loading.
						listofPras.clear();
						factoryTypeList.clear();
						oloList.clear();
						Gson gson = new Gson();
						PracticeJob job=null,job2=null;
						try {
							JSONArray array = response
									.getJSONArray("practiceFactoryJobInfoList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.getJSONObject(i);
								job = gson.fromJson(json.toString(), PracticeJob.class);
								// Gson fills the factory fields. The nested job array is parsed
								// separately into joblist, one PracticeJob per element.
								job.joblist = new ArrayList<PracticeJob>();
								JSONArray jsondetail = json.getJSONArray("platformPracticeJobInfoList");
								for(int j=0;j<jsondetail.length();j++){
									job2 = gson.fromJson(jsondetail.getString(j), PracticeJob.class);
									job.joblist.add(job2);
								}
								// Copies the factory fields onto each job so the list rows and the
								// detail jump can use them.
								changeInfo(job);
								
								// If a JSONException stops the loop, the factories added before it
								// stay in listofPras and still get markers below.
								listofPras.add(job);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(getResources().getString(R.string.system_error));
						}
						for (int i = 0; i < listofPras.size(); i++) {
							// 加载图片并获取图片
							// 获取网络图片，根据坐标显示到地图上（每个点用自己的索引，不按图片地址找）
							urlMap.put(listofPras.get(i).factoryLogoUrl, i);
							// Captured so the callback builds its marker from this factory,
							// whichever image finishes first.
							final int index = i;
							final DisplayImageOptions options = new DisplayImageOptions.Builder()
									.cacheInMemory(false).cacheOnDisk(false)
									.build();
							//获取点覆盖图标（每个点各自加载：图片地址相同的点不会互相取消）
							ImageLoader.getInstance().displayImage(listofPras.get(i).factoryLogoUrl,
									new NonViewAware(listofPras.get(i).factoryLogoUrl, new ImageSize(0, 0), ViewScaleType.CROP) {
										@Override
										public int getId() {
											// Gives each aware object its own identity-based id,
											// so ImageLoader treats every point as a separate
											// display target.
											return System.identityHashCode(this);
										}
									}, options,
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											// Re-reads listofPras at completion time, so a newer
											// response that cleared the list changes what this
											// index points to.
											int i = index;
											Bundle bundler = new Bundle();
											bundler.putString("contactname",listofPras.get(i).factoryName);
											bundler.putString("index", i + "");// 存入索引
											LatLng ll = new LatLng(
													Double.parseDouble(
															listofPras.get(i).latitude),
													Double.parseDouble(
															listofPras.get(i).longitude));
											BitmapDescriptor bdicon = initParkLocMapViewPop(
													loadedImage,listofPras.get(i).factoryType);
											// zIndex(i) is what onMarkerClick reads back. The
											// extraInfo bundle carries the factory name and the
											// index as a string.
											OverlayOptions olo = new MarkerOptions().position(ll).icon(bdicon).zIndex(i).period(15).extraInfo(bundler);
											markers.add((Marker) mBaiduMap.addOverlay(olo));
											// Appended beside oloList in the same step, which
											// keeps the two lists aligned for the filter.
											factoryTypeList.add(listofPras.get(i).factoryType);
											oloList.add(olo);
										}
									});
						}
					}
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/*标点*/
	private BitmapDescriptor initParkLocMapViewPop(Bitmap loadedImage,String type) {
		View rootView = View.inflate(this,R.layout.activity_baidumap_point, null);
		RoundImageView tv = (RoundImageView) rootView.findViewById(R.id.tv_content);
		tv.setImageBitmap(loadedImage);
		ImageView iv=(ImageView) rootView.findViewById(R.id.iv_point);
		// Picks the badge by type code; any other code keeps the layout's own image.
		if("10".equals(type)){
			iv.setImageResource(R.drawable.map_office);
		}
		if("11".equals(type)){
			iv.setImageResource(R.drawable.map_soe);
		}
		if("12".equals(type)){
			iv.setImageResource(R.drawable.map_private);
		}
		if("99".equals(type)){
			iv.setImageResource(R.drawable.map_official);
		}
		BitmapDescriptor bdicon = BitmapDescriptorFactory.fromView(rootView);
		// The logo is recycled only after fromView has rendered the view into the descriptor,
		// because the view still draws this bitmap until then.
		if (loadedImage != null && !loadedImage.isRecycled()) {
			loadedImage.recycle();
			System.gc();
		}
		return bdicon;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before the content is set. The map SDK is
		// initialized before the layout containing the MapView is inflated.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState, R.layout.fragment_near_work);
		// Fills the @ViewInject fields; initMapView needs mMapView and the click setup needs the
		// buttons.
		FinalActivity.initInjectedView(this);
		initMapView();
		initPopuptWindow();
		initView();
	}
	
	private void initPopSelect(){
		View view = LayoutInflater.from(this).inflate(R.layout.near_fregment_popu, null);
		final CheckBoxGroup group = (CheckBoxGroup) view.findViewById(R.id.checkgroup) ;
		popupWindowSelect = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindowSelect.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow关闭的监听器
		popupWindowSelect.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				
			}
		});
			// 设置PopupWindow可点击的范围属性
		popupWindowSelect.setOutsideTouchable(true);
		popupWindowSelect.setFocusable(true);
		TextView  tv_cancle= (TextView) view.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindowSelect.dismiss();
			}
		});
		TextView  tv_search= (TextView) view.findViewById(R.id.tv_search);
		tv_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing loaded yet, the popup just closes and the existing markers stay.
				if (factoryTypeList == null || factoryTypeList.size() == 0) {
					popupWindowSelect.dismiss();
					return;
		}
				clearMarker();
				String str = group.getText();
				if(StringUtils.isBlank(str)){
					// A blank selection falls back to the three codes 10, 11 and 12, so factories
					// of type 99 are not re-shown in that case.
					str = "10,11,12";
				}
				for(int i=0;i<factoryTypeList.size();i++){
					// Substring match against the comma list. Example: with str "10,12", type "11"
					// gives -1 and is skipped, while "12" is found and its stored options are
					// added again.
					if(str.indexOf(factoryTypeList.get(i)) >= 0){
		        		markers.add((Marker) mBaiduMap.addOverlay(oloList.get(i)));
					}
				}
				popupWindowSelect.dismiss();
			}
		});
	}

	/**
	 * 实例化view控件
	 */
	private void initView() {
		callimg.setOnClickListener(this);
		initwindowBotton();
		initPopSelect();
		bt_loc.setOnClickListener(this);
	}

	private void initwindowBotton() {
		// 获取窗口的视图
		View botton = getLayoutInflater().inflate(R.layout.nearorder_listview, null);
		// 获取窗口对象
		windowBotton = new PopupWindow(botton,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		windowBotton.setFocusable(true);
		windowBotton.setOutsideTouchable(true);
		windowBotton.setBackgroundDrawable(new BitmapDrawable());
		windowBotton.setAnimationStyle(R.style.CustomerPopupWindowAnimation);
		listView = (ListView) windowBotton.getContentView().findViewById(R.id.near_listview);
		// The adapter reads the shared list field, which marker taps refill before
		// notifyDataSetChanged.
		mAdapter = new CommandOrderForNearAdapter(PracticeNearWork.this, list,R.layout.fragment_listview_todayorder_for_university_item);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(PracticeNearWork.this, PracticeWorkDetailActivity.class);
				 // 传递参数
				Bundle bundle = new Bundle();
				// position indexes list, the jobs of the factory last tapped.
				bundle.putString("jobId", list.get(position).jobId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// 点击弹窗空白处时关闭
		botton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a tap on the content view outside the list closes the window.
				if (windowBotton.isShowing()) {
					windowBotton.dismiss();
				}
			}
		});
	}

	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public void onPause() {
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
		// Markers and the client stop first; the map is cleared before the MapView is destroyed.
		clearMarker();
		oloList.clear();
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mBaiduMap.clear();
		mMapView.onDestroy();
		// A null mMapView makes myListener ignore fixes that arrive after destruction.
		mMapView = null;
		super.onDestroy();
	}

	/*******
	 * 清除覆盖点
	 */
	private void clearMarker() {
		// Safe on an empty list; the loop only runs when there are markers to remove.
		if (markers != null && markers.size() > 0) {
			for (Marker m : markers) {
				m.remove();
			}
			markers.clear();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.callimg:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				if (popupWindow != null) {
					// The negative y offset lines the popup's top with callimg's top instead of
					// placing it below callimg.
					popupWindow.showAsDropDown(callimg, 0, -callimg.getHeight());
				}
			}
			// 在对应的popupWindow中间 或者 对于的点击listview的删除按钮的时候，都要注意对显示位置的处理
			callimg.setVisibility(View.INVISIBLE);
			// Both icons stay hidden until the popup's dismiss listener shows them again.
			callimg_show.setVisibility(View.INVISIBLE);
			break;
		case R.id.menu_hide:
			DialogUtil dialogutil = new DialogUtil(this);
			// The same number is shown in the message and passed as the last argument of the
			// dialog call.
			Spanned sp = Html.fromHtml("投诉电话:" + servicenumber);
			dialogutil.showSystemDialog("投诉热线", sp, "拨号", "取消",
					servicenumber);
			break;
		case R.id.bt_loc:
			// Restarts the client that myListener stopped, giving one new fix and recentring.
			mLocClient.start();
			break;
		case R.id.menu_back:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	private void initPopuptWindow() {
		// 获取自定义布局文件的视图
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.layout_calltelephone_popupwindow, null, false);
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 设置popupWindow背景
		Drawable drable = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(drable);
		// 设置popupWindow弹出窗体可点击
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.CustomerServicePopupWindowAnimation);
		LinearLayout call_view = (LinearLayout) popupWindow_view
				.findViewById(R.id.menu_hide);
		call_view.setOnClickListener(this);
		// 对popuwindow设置触屏事件
		popupWindow_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the popup's content closes it and consumes the event.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return true;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores the icons hidden when the popup opened from callimg.
				callimg.setVisibility(View.VISIBLE);
				callimg_show.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The superclass handling runs first; the popup checks follow it.
		super.onBackPressed();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}else if(windowBotton != null && windowBotton.isShowing()){
			windowBotton.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	
	/*将工厂信息复制到其下的每个岗位*/
	public void changeInfo(PracticeJob  near) { 
		// Only fields from the factory are copied. Each job keeps its own job fields, such as
		// jobId.
		List<PracticeJob> list = near.joblist;
		for(int i=0;i<list.size();i++){
			PracticeJob de = list.get(i);	
			de.factoryType = near.factoryType;
			de.distance = near.distance;
			de.factoryName = near.factoryName;
			de.factoryId = near.factoryId;
			de.subDepartment = near.subDepartment;
			de.address = near.address; 
			de.factoryLogoUrl = near.factoryLogoUrl;
			de.factoryNameShort = near.factoryNameShort;
			de.factoryLogo = near.factoryLogo;
			de.parentDepartment = near.parentDepartment;
		}
	}
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Stopping here means one fix per start; the 5000 ms span resumes only after a
			// restart.
			mLocClient.stop();
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
