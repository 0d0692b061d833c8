/*
 * Holds process-wide state for the app: on start it initializes the image libraries, map SDK and
 * crash reporting, records screen metrics, and queues two network requests whose callbacks fill
 * the static quarter collections and version info. The current user, head picture, network state
 * and version info live in static fields, so every caller shares them. Quarter data arrives
 * asynchronously, so getParentQuarterList and getSubQuarterMap return empty collections until the
 * response is parsed and stay empty if parsing or the request fails. getCurrentUser and
 * getAppVersion fill in defaults so neither returns null.
 */
package com.brarivan.jieyou.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.bean.AppVersion;
import com.brarivan.jieyou.bean.Mine;
import com.brarivan.jieyou.bean.User;
import com.brarivan.jieyou.bean.UserHeader;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.NetworkUtils;
import com.brarivan.jieyou.util.PreferencesUtils;
import com.brarivan.jieyou.util.StringUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {

    /**
     * Both this and instance are set to the framework-created application in onCreate.
     */
    private static MyApplication mcontext;

    /**
     * Static and written by setUser, getShareferenceUser, getCurrentUser and clearUser, so all
     * callers see one current user.
     */
    public static User user;

    private static MyApplication instance;

    /**
     * Stays -1 until getConnType stores the value from NetworkUtils.
     */
    public static int mNetWorkState = -1;

    private RequestQueue requestQueue;

    private static final String TAG = MyApplication.class.getSimpleName();

    // 手机头像
    private static UserHeader header = new UserHeader();

    public static Integer flags = 0;


    public int mScreenWidth;
    public int mScreenHeight;
    public int mDensityDpi;
    public float mDensity;
    /**
     * Parent quarters in response order; subQuarterMap keys each parent's child list by the parent
     * name.
     */
    private static List<Mine> parentQuarterList;
    private static HashMap<String, List<Mine>> subQuarterMap;


    /**
     * 版本信息
     */
    public static AppVersion versionInfo;

    /**
     * Fresco is initialized before anything inflates a SimpleDraweeView, and the map SDK gets the
     * application context before any of its components are used.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mcontext = this;
        instance = this;
        //初始化Fresco
        Fresco.initialize(this);
        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(getApplicationContext());

        initImageLoader(this);
        // Pixel metrics of the default display at startup; mDensity is the scale that dip2px uses.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mDensityDpi = dm.densityDpi;
        mDensity = dm.density;


        // Both requests are asynchronous, so onCreate returns before their results are stored.
        getQuarterList();
        getVersionInfo();
		//上报错误信息
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID",
				false);
    }

    /**
     * 重新获取岗位信息；
     */
    private void reGetQuarterList() {
        // Refetches only when an earlier request left the parent list empty; it relies on
        // getQuarterList having created the list, which onCreate does.
        Log.i("main", "重新获取岗位");
        if (parentQuarterList.size() <= 0) {
            getQuarterList();
        }
    }

    /**
     * 获取岗位结构，转化为对应的集合
     */
    private void getQuarterList() {
        // New empty collections replace the old ones before the request is sent, so readers see
        // empty data rather than stale data until the callback fills them.
        parentQuarterList = new ArrayList<>();
        subQuarterMap = new HashMap<>();
        HttpRequest
                .getInstance()
                .JSONObjectpost(
                        this,
                        "http://203.0.113.58:8090/baseDataWebServiceForPerson/v1/queryQuarter", null, false,
                        TAG, new HttpRequestCallback<JSONObject>() {

                            @Override
                            public void onResult(JSONObject result) {
                                try {
                                    // Example: one quarter entry with parent id "1", name "A" and
                                    // one sub quarter with id "11", name "A1" yields
                                    // parentQuarterList [Mine("A","1")] and subQuarterMap {"A":
                                    // [Mine("A1","11")]}, since Mine takes the name first. A
                                    // repeated parent name adds a second list entry but replaces
                                    // the earlier map value.
                                    JSONArray resultarray = result.getJSONArray("quarter");
                                    Log.i("main", "resultArray长度：" + resultarray.length());
                                    for (int i = 0; i < resultarray.length(); i++) {
                                        JSONObject resultobj = resultarray.getJSONObject(i);
                                        String parentQuarterId = StringUtils.josnExist(resultobj, "parentQuarterId");
                                        String parentQuarterName = StringUtils.josnExist(resultobj, "parentQuarterName");
                                        parentQuarterList.add(new Mine(parentQuarterName, parentQuarterId));
                                        JSONArray subQuarterArray = resultobj.getJSONArray("subQuarter");
                                        List<Mine> list = new ArrayList<>();
                                        for (int j = 0; j < subQuarterArray.length(); j++) {
                                            JSONObject subQuarter = subQuarterArray.getJSONObject(j);
                                            String quarterId = StringUtils.josnExist(subQuarter, "quarterId");
                                            String quarterName = StringUtils.josnExist(subQuarter, "quarterName");
                                            list.add(new Mine(quarterName, quarterId));
                                        }
                                        subQuarterMap.put(parentQuarterName, list);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // 回答不全：不留半截的岗位，按未取到处理
                                    parentQuarterList.clear();
                                    subQuarterMap.clear();
                                }

                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // After a network error both collections stay empty, which is the
                                // state reGetQuarterList checks for.
                                error.printStackTrace();
                            }
                        });

    }

    /**
     * Returns the instance set in onCreate; only before that has run does it construct a new
     * object whose fields are all at their defaults.
     */
    public static MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }


    @SuppressWarnings("deprecation")
    public static void initImageLoader(Context context) {
        // Shared display defaults: the error drawable is shown while loading, for an empty URI and
        // on failure; images are cached on disk but not in memory, read with their EXIF
        // orientation, scaled down by an integer sample size and decoded as RGB_565 at two bytes
        // per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0).showImageOnLoading(R.drawable.error)
                .showImageForEmptyUri(R.drawable.error).showImageOnFail(R.drawable.error)
// 设置下载的图片是否缓存在内存中
                .cacheInMemory(false)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                // 通过ExifInterface类获得URI所表示的图片文件的Exif信息
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        File cacheDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Universal-Image-Loader/images/");
        // The memory cache holds at most 6 * 1024 * 1024 = 6291456 bytes and the disk cache 50 MB
        // or 100 files, named by MD5 hashes of the image URI. Four loader threads run at
        // NORM_PRIORITY - 2 = 3, and LIFO order starts the most recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                // 设置内存缓存的图片长度和宽度
                .memoryCacheExtraOptions(480, 320)
                .diskCacheExtraOptions(480, 320, null)
                    .defaultDisplayImageOptions(options)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .threadPoolSize(4)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCacheSize(6 * 1024 * 1024)
                    .diskCacheSize(50 * 1024 * 1024)
                    .diskCacheFileCount(100)
                    .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }


    /**
     * 获取网络状态类型的方法
     */
    public void getConnType() {
        // Writes the static field through this, so the value is shared by every caller.
        this.mNetWorkState = NetworkUtils.getNetworkState(mcontext);
    }

    /**
     * Creates one Volley queue on the application context the first time it is asked for and
     * reuses it afterwards.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley
                    .newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public static MyApplication getAppContext() {
        return mcontext;
    }

    public void saveUser(User user) {

    }

    /**
     * Replaces the static user with a new empty User on every call and returns it; it does not
     * read SharedPreferences.
     */
    public User getShareferenceUser() {
        try {
            user = new User();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }


    public static UserHeader getHeader() {
        return header;
    }

    public static void setHeader(UserHeader header) {
        MyApplication.header = header;
    }

    /**
     * Although called on an instance, it assigns the static user field.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * 获取用户信息的方法；
     */
    public User getCurrentUser() {
        // 先根据存储在内存的用户信息；
        // 如果没有，则从本地数据中获取；
        // 如果没有，则返回一个空的User
        if (this.user == null) {
            // getUserBySharedPreferences sees user still null and falls through to
            // getShareferenceUser, so the result is a new empty User and never null.
            user = getUserBySharedPreferences();

        }
        return this.user;
    }
    
    public User getUserBySharedPreferences(){
    	return (this.user == null) ? getShareferenceUser() : this.user;
    }

    /**
     * 获取岗位信息；
     *
     * @return 大类岗位信息集合
     */
    public List<Mine> getParentQuarterList() {
        return parentQuarterList;
    }

    /**
     * 获取岗位信息；
     *
     * @return 小类岗位信息对应哈希表
     */
    public HashMap<String, List<Mine>> getSubQuarterMap() {
        return subQuarterMap;
    }

    /**
     * Clears every key in the preferences file named by PreferencesUtils.PREFERENCE_NAME, with
     * commit writing synchronously, then resets the static user to an empty User; a failure is
     * printed and can leave the user unchanged.
     */
    public void clearUser() {
        try {
            SharedPreferences sf = getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sf.edit();
            editor.clear();
            editor.commit();
            user = new User();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取屏幕宽度；
     *
     * @return 屏幕宽度
     */
    public int getScreenWidth() {
        return mScreenWidth;
    }


    /**
     * 调用获取屏幕像素(根据手机的分辨率从dip的单位转成为px).
     *
     * @param dipValue dip值
     * @return 返回像素值
     */
    public int dip2px(float dipValue) {

        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dip at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px rather than the 4 that truncation would give.
        return (int) (0.5f + dipValue * mDensity);
    }
    
    
    
	private void getVersionInfo() {
		// On success a new AppVersion replaces versionInfo with the three fields read from the
		// response; an error response is ignored, leaving versionInfo null until a later call
		// succeeds.
		HttpRequest.getInstance().JSONObjectpost(this,
				"http://203.0.113.58:8090/baseDataWebServiceForPerson/v1/queryVersionInfo", null, false, TAG,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
					    Log.d("版本信息", result.toString());
                        versionInfo = new AppVersion();
						versionInfo.version = StringUtils.josnExist(result, "versionNo");
                        versionInfo.appSize = StringUtils.josnExist(result, "versionSize");
                        versionInfo.versionUrl = StringUtils.josnExist(result, "versionUrl");
					
					}
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}
    
    /**
     * Never returns null: a missing object is created, and any null or empty field is set to "0"
     * on the shared static object itself, so later callers see the same defaults.
     */
    public AppVersion getAppVersion(){
        if (versionInfo==null){
            versionInfo = new AppVersion("0", "0");
        }
        if (versionInfo.version ==null || "".equals(versionInfo.version)){
            versionInfo.version = "0";
        }
        if (versionInfo.appSize ==null || "".equals(versionInfo.appSize)){
            versionInfo.appSize = "0";
        }
        if (versionInfo.versionUrl==null||"".equals(versionInfo.versionUrl)){
        	versionInfo.versionUrl="0";
        }
        return versionInfo;
    }
    


}
