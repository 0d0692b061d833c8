/*
 * Shows a home screen with an auto-rotating image banner above a paged, filterable job list.
 * setContentView inflates the layout, injects the annotated views, wires the list and issues the
 * first list request, sets up the pager, requests banner data, builds the three filter drop-downs
 * and finally registers their listeners. Filter picks and the pull-down and pull-up gestures all
 * rewrite the shared query fields (limitMin, workPlaceId, salaryFrom/salaryTo, timeFlg) and call
 * initListData, whose callback appends rows to datalist and toggles the footer and the empty-state
 * panel. The banner fills aViews and builds matching dot indicators. With more than one page it
 * starts a background thread that posts page indices to a main-thread Handler.
 */
package com.brarivan.jieyou.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.activity.ThreeHtmlActivity;
import com.brarivan.jieyou.activity.WorkDetailActivity;
import com.brarivan.jieyou.adapter.TodayCommandOrderListAdapter;
import com.brarivan.jieyou.base.BaseFragment;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.BannerImage;
import com.brarivan.jieyou.bean.CommonArea;
import com.brarivan.jieyou.bean.TodayCommandOrder;
import com.brarivan.jieyou.expandview.CommonSelectFilterView;
import com.brarivan.jieyou.expandview.CommonSelectFilterView.OnSelectListener;
import com.brarivan.jieyou.expandview.ExpandTabView;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;
import com.brarivan.jieyou.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment implements OnItemClickListener, OnPageChangeListener, OnTouchListener, OnRefreshListener2<ListView> {

	private static final String TAG = MainFragment.class.getSimpleName();

	@ViewInject(id = R.id.expandtab_view)
	private ExpandTabView expandTabView;
	/**
	 * The three drop-down panels; their order in mViewArray decides which expand-tab position each
	 * one owns.
	 */
	private CommonSelectFilterView viewarea, viewstate, viewtime;// 筛选
	/**
	 * Filled by initVaule in the order area, salary, time, so getPositon returns 0, 1 and 2 for
	 * them.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();

	/**
	 * The same list objects are handed to the filter views at construction and only filled
	 * afterwards, which is why the init*List methods notify each view's adapter.
	 */
	private List<CommonArea> timeList = new ArrayList<CommonArea>();
	private List<CommonArea> stateList = new ArrayList<CommonArea>();
	private List<CommonArea> areaList = new ArrayList<CommonArea>();

	/**
	 * Query fields sent by initListData; a null value drops the key from the request, because
	 * JSONObject.put with null removes the mapping.
	 */
	private String workPlaceId;// 工作厂区id
	private String salaryFrom, salaryTo;// 工资条件
	private String timeFlg;// 发布时间

	/**
	 * Paging window: limitMin is the offset and limitMax the page size, so successive pull-ups
	 * request offsets 0, 20, 40 and so on.
	 */
	private int limitMin = 0, limitMax = 20;
	private TodayCommandOrderListAdapter listadapter;
	private View rootView;
	private Intent intent;
	/**
	 * The "no more" footer, attached to the list only after a page comes back empty and removed
	 * again whenever paging restarts.
	 */
	private View footerView;

	@ViewInject(id = R.id.recommend_work_listview)
	private PullToRefreshListView recommendWorkListView;
	@ViewInject(id = R.id.nearworker_detail)
	private RoundImageView imageview;
	@ViewInject(id = R.id.group)
	private LinearLayout indicatorLayout;
	@ViewInject(id = R.id.home_viewpager)
	private ViewPager homeViewPager;
	@ViewInject(id = R.id.imageswitchview_framelayout)
	private FrameLayout imageswitchview_framelayout;
	@ViewInject(id=R.id.recommend_work_relativelayout)
	private RelativeLayout nodataRelativeLayout;
	
	private ImageView indicatorView;

	private List<TodayCommandOrder> datalist = new ArrayList<TodayCommandOrder>();
	private PagerAdapter pagerAdapter;
	/**
	 * Set by the first onBackPressed call and never reset here.
	 */
	private boolean hadIntercept;
	/**
	 * Banner pages, shared by the pager adapter, the indicator builder and the banner request
	 * callback.
	 */
	final ArrayList<View> aViews = new ArrayList<View>();
	/**
	 * One indicator dot per banner page, rebuilt by getIndexPic so its length matches aViews.
	 */
	private ImageView[] images;
	/**
	 * Volatile because onTouch writes it on the UI thread while the rotation thread reads it.
	 */
	private volatile boolean isContinue = true;
	// 正在轮播的线程：碎片销毁或广告重新加载时换掉，旧线程随之结束
	private volatile Thread bannerThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headflag = 1;
	}

	/**
	 * Must run after initExpandView, because the three filter views are null before that. Each
	 * listener passes its own view so onRefresh can tell which filter fired.
	 */
	private void initListener() {
		viewtime.setOnSelectListener(new OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewtime, distance, showText);
			}
		});
		viewstate.setOnSelectListener(new OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewstate, distance, showText);
			}
		});
		viewarea.setOnSelectListener(new OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewarea, distance, showText);
			}
		});
	}

	/**
	 * Closes the open drop-down, updates the tab title, maps the chosen key onto the query fields
	 * and reloads from the first page. The title comes from distance, while showText carries the
	 * key assigned in the init*List methods.
	 */
	private void onRefresh(View view, String distance, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		// Only retitles when the view belongs to a tab and the label actually changed.
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(distance, position);
		}
		if (view == viewtime) {
			// A key that matches none of the branches leaves the current value of the field
			// unchanged.
			if (showText.equals("1")) {// 默认
				timeFlg = null;
			} else if (showText.equals("2")) {// 时间最近
				timeFlg = "";
			} else if (showText.equals("3")) {// 时间最远
				timeFlg = "ASC";
			}
		} else if (view == viewarea) {
			if (showText.equals("1")) {
				workPlaceId = null;
			} else if (showText.equals("2")) {
				workPlaceId = "120501000";
			} else if (showText.equals("3")) {
				workPlaceId = "120502000";
			} else if (showText.equals("4")) {
				workPlaceId = "120502001";
			} else if (showText.equals("5")) {
				workPlaceId = "120502002";
			} else if (showText.equals("6")) {
				workPlaceId = "120502003";
			} else if (showText.equals("7")) {
				workPlaceId = "120502004";
			} else if (showText.equals("8")) {
				workPlaceId = "120502005";
			} else if (showText.equals("9")) {
				workPlaceId = "120502006";
			} else if (showText.equals("10")) {
				workPlaceId = "120502007";
			} else if (showText.equals("11")) {
				workPlaceId = "120502008";
			} else if (showText.equals("12")) {
				workPlaceId = "120503000";
			} else if (showText.equals("13")) {
				workPlaceId = "120504000";
			} else if (showText.equals("14")) {
				workPlaceId = "120505000";
			} else if (showText.equals("15")) {
				workPlaceId = "120506000";
			} else if (showText.equals("16")) {
				workPlaceId = "120507000";
			} else if (showText.equals("17")) {
				workPlaceId = "120508000";
			} else if (showText.equals("18")) {
				workPlaceId = "120509000";
			} else if (showText.equals("19")) {
				workPlaceId = "120510000";
			}
		} else if (view == viewstate) {
			// Key "1" clears both bounds; key "2" sets only an upper bound; the rest set a from/to
			// range.
			if (showText.equals("1")) {// 所有薪资
				salaryFrom = null;
				salaryTo = null;
			} else if (showText.equals("2")) {// 2500以下
				salaryFrom = null;
				salaryTo = "2500";
			} else if (showText.equals("3")) {// 2500-4000
				salaryFrom = "2500";
				salaryTo = "4000";
			} else if (showText.equals("4")) {// 4000-6000
				salaryFrom = "4000";
				salaryTo = "6000";
			} else if (showText.equals("5")) {// 6000-8000
				salaryFrom = "6000";
				salaryTo = "8000";
			}

		}
		// Restart paging: offset back to 0, old rows cleared, both pull directions re-enabled and
		// the footer removed, since an earlier empty page may have switched the list to pull-down
		// only.
		limitMin = 0;
		datalist.clear();
		listadapter.notifyDataSetChanged();
		recommendWorkListView.setMode(Mode.BOTH);
		recommendWorkListView.getRefreshableView()
				.removeFooterView(footerView);
		initListData();
	}

	/**
	 * Matches by reference, not equals, and returns -1 when the view is not in mViewArray.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The two lists passed to setValue are parallel, so the tab text at index i labels the panel
	 * at index i.
	 */
	private void initVaule() {
		mViewArray.add(viewarea);
		mViewArray.add(viewstate);
		mViewArray.add(viewtime);

		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("招聘地区");
		mTextArray.add("薪资");
		mTextArray.add("时间");

		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView.setTitle("招聘地区", 0);
		expandTabView.setTitle("薪资", 1);
		expandTabView.setTitle("时间", 2);
	}

	/**
	 * Each view is built with its still-empty list, and the lists are filled right after.
	 * onRefresh compares keys against the values set here.
	 */
	private void initExpandView() {
		viewtime = new CommonSelectFilterView(getActivity(), timeList);
		viewstate = new CommonSelectFilterView(getActivity(), stateList);
		viewarea = new CommonSelectFilterView(getActivity(), areaList);
		initTimeList();
		initStateList();
		initAreaList();
	}

	/**
	 * keys run parallel to subjects, so the area at index i gets key i+1, which is what onRefresh
	 * matches against.
	 */
	private void initAreaList() {
		String[] subjects = { "苏州市", "姑苏区", "工业园区", "跨塘", "青剑湖", "斜塘", "唯亭", "胜浦", "泾园",
				"娄葑", "园区湖东", "高新区", "相城区", "吴中区", "吴江区", "常熟", "张家港", "昆山", "太仓" };
		String[] keys = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
				"11", "12", "13", "14", "15", "16", "17", "18", "19" };
		for (int i = 0; i < subjects.length; i++) {
			CommonArea translatestate = new CommonArea();
			translatestate.key = keys[i];
			translatestate.value = subjects[i];
			areaList.add(translatestate);
		}
		viewarea.adapter.notifyDataSetChanged();
	}

	private void initStateList() {
		String[] subjects = { "所有薪资", "2500以下", "2500-4000", "4000-6000", "6000-8000" };
		// The loop is bounded by subjects.length, so only the first five keys are used.
		String[] keys = { "1", "2", "3", "4", "5", "6" };
		for (int i = 0; i < subjects.length; i++) {
			CommonArea translatestate = new CommonArea();
			translatestate.key = keys[i];
			translatestate.value = subjects[i];
			stateList.add(translatestate);
		}
		viewstate.adapter.notifyDataSetChanged();
	}

	private void initTimeList() {
		String[] subjects = { "默认", "时间最近", "时间最远" };
		String[] keys = { "1", "2", "3" };
		for (int i = 0; i < subjects.length; i++) {
			CommonArea translatetime = new CommonArea();
			translatetime.key = keys[i];
			translatetime.value = subjects[i];
			timeList.add(translatetime);
		}
		viewtime.adapter.notifyDataSetChanged();
	}

	@Override
	protected void setTitle() {
		super.setTitleText("附近");
	}

	/**
	 * 设置view到界面 自己写载入资源
	 * 
	 * @param ctx
	 *            上下文环境
	 */
	@Override
	protected View setContentView(Context ctx) {

		// Injection has to come before any @ViewInject field is touched, and initListener has to
		// follow initExpandView.
		rootView = View.inflate(getActivity(), R.layout.ordermain_activity,
				null);
		FinalActivity.initInjectedView(this, rootView);
		initView();
		initViews();
		setBanner();
		initExpandView();
		initVaule();
		initListener();
		return rootView;
	}

	/**
	 * Builds one dot per banner page with the first one highlighted, then refreshes the pager. The
	 * rotation thread starts only when there are at least two pages to cycle through.
	 */
	private void getIndexPic() {
		images = new ImageView[aViews.size()];
		indicatorLayout.removeAllViews();
		for (int i = 0; i < images.length; i++) {
			indicatorView = new ImageView(getActivity());
			indicatorView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			indicatorView.setPadding(10, 0, 0, 0);
			if (i == 0) {
				indicatorView.setImageResource(R.drawable.page_indicator_focused);
			} else {
				indicatorView.setImageResource(R.drawable.page_indicator);
			}
			images[i] = indicatorView;
			indicatorLayout.addView(images[i]);
		}
		pagerAdapter.notifyDataSetChanged();
		if (aViews.size() > 1) {
			bannerThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The loop keeps running only while bannerThread still points at this thread.
					// Nulling or replacing the field ends it after the current pass.
					while (bannerThread == Thread.currentThread()) {
						// While the user is touching the pager, nothing is posted and the index
						// does not advance.
						if (isContinue) {
							// The page change is posted to viewHandler because the ViewPager may
							// only be changed on the thread that created it.
							viewHandler.sendEmptyMessage(what.get());
							whatOption();
						}
					}
				}
			});
			bannerThread.start();
		}
	}

	private void initViews() {
		// Serves views straight from aViews: instantiateItem adds the page view and returns it as
		// its key, and isViewFromObject compares by identity.
		pagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return aViews.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(aViews.get(position));

			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void finishUpdate(View container) {

			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(aViews.get(position), 0);
				return aViews.get(position);
			}

			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {

			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void startUpdate(View container) {

			}
		};
		homeViewPager.setCurrentItem(300);
		homeViewPager.setAdapter(pagerAdapter);
		// Page changes keep the indicator dots and the rotation index in step with manual swipes.
		homeViewPager.setOnPageChangeListener(this);
		homeViewPager.setOnTouchListener(this);
	}

	/**
	 * Pauses rotation on down and move and resumes it on up and any other action. It returns false
	 * so the pager still receives the touch.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isContinue = false;
			break;
		case MotionEvent.ACTION_UP:
			isContinue = true;
			break;
		case MotionEvent.ACTION_MOVE:
			isContinue = false;
			break;
		default:
			isContinue = true;
			break;
		}
		return false;
	}

	/**
	 * Index of the next banner page to show. It is written by the rotation thread and by
	 * onPageSelected on the UI thread.
	 */
	private AtomicInteger what = new AtomicInteger(0);

	/**
	 * Advances the index and wraps it past the last page, then waits 3000 ms before the next post;
	 * an interrupt just cuts the wait short. Example with 3 pages: 2 becomes 3, which is above 2,
	 * so subtracting the count 3 gives 0.
	 */
	private void whatOption() {
		what.incrementAndGet();
		if (what.get() > images.length - 1) {
			what.getAndAdd(-pagerAdapter.getCount());
		}
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * msg.what carries the target page index posted by the rotation thread.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			homeViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int index, float arg1, int arg2) {

	}

	/**
	 * Storing index in what makes rotation continue from the page the user swiped to. The dot at
	 * index is highlighted and every other dot is reset.
	 */
	@Override
	public void onPageSelected(int index) {
		what.getAndSet(index);
		for (int i = 0; i < images.length; i++) {
			images[index]
					.setImageResource(R.drawable.page_indicator_focused);
			if (index != i) {
				images[i].setImageResource(R.drawable.page_indicator);
			}
		}
	}


		/**
		 * Creates a stretched image with its click handler, starts loading url through the shared
		 * ImageLoader, and appends the view to aViews right away.
		 */
		public void addNetWorkImagesView(Context context, String url,
				final int defaultResId,
				View.OnClickListener onClickListener) {
			ImageView img = new ImageView(context);
			img.setScaleType(ScaleType.FIT_XY);
			img.setOnClickListener(onClickListener);

			ImageLoader.getInstance().displayImage(url, img);

			aViews.add(img);
		}

	// 添加个图
	private View addImageView(int bgImage) {
		ImageView imageView = new ImageView(getActivity());

		imageView.setBackgroundResource(bgImage);

		imageView.setScaleType(ScaleType.FIT_XY);

		return imageView;
	}

	/**
	 * Clears the current pages, then posts the current user's type to the banner service. The
	 * callback rebuilds aViews and the indicators from the reply.
	 */
	public void setBanner() {
		aViews.clear();
		JSONObject json = new JSONObject();
		try {
			json.put("userType", MyApplication.getInstance().getCurrentUser()
					.getUserType());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpRequest.getInstance()
				.JSONObjectpost(
						getActivity(),
						"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/getBanner",
						json, true, TAG,
						new HttpRequestCallback<JSONObject>() {

							@Override
							public void onResult(JSONObject result) {
								if (result != null) {
									try {
										Gson gson = new Gson();
										// pictureName holds a JSON array encoded as a string, so
										// it is read with getString and parsed by Gson. The
										// TypeToken is needed to produce a typed
										// ArrayList<BannerImage>.
										ArrayList<BannerImage> imgList = gson
												.fromJson(
														result.getString("pictureName"),
														new TypeToken<ArrayList<BannerImage>>() {
														}.getType());
										List<String> urlList = new ArrayList<String>();
										if (imgList != null
												&& imgList.size() != 0) {
											// The banner area is shown only when at least one
											// entry arrives; a null or empty list hides it.
											imageswitchview_framelayout.setVisibility(View.VISIBLE);
											for (final BannerImage bean : imgList) {
												urlList.add(bean.picture);
												// Entries without a picture get a local placeholder
												// with no click action. The others load from the
												// network and open their html page on click.
												if (bean.picture == null) {
													aViews.add(addImageView(R.drawable.ic_launcher));
												} else {
													addNetWorkImagesView(
															getActivity(),
															bean.picture,
															R.drawable.ic_launcher,
															new View.OnClickListener() {

																@Override
																public void onClick(
																		View arg0) {
																	Intent intent = new Intent(
																			getActivity(),
																			ThreeHtmlActivity.class);
																	// Appends the current user's personSeq as an extra
																	// query parameter to the entry's html link.
																	intent.putExtra(
																			"htmlurl",
																			bean.html
																					+ "&personSeq="
																					+ MyApplication
																							.getInstance()
																							.getCurrentUser()
																							.getPersonSeq());
																	intent.putExtra(
																			"htmlTitle",
																			bean.htmlTitle);
																	// An empty html value means the tap does nothing.
																	if (!bean.html
																			.equals("")) {
																		startActivity(intent);
																		getActivity()
																				.overridePendingTransition(
																						R.anim.push_left_in,
																						0);
																	}
																}
															});
												}
											}
											// Indicators are built only after every page has been
											// added, so the dot count equals the page count.
											getIndexPic();
										} else {
											imageswitchview_framelayout.setVisibility(View.GONE);
										}

									} catch (Exception e) {
										// Any parse failure leaves the banner in whatever state
										// the loop reached.
										e.printStackTrace();
									}

								} else {
									// A null reply shows the generic system-error toast.
									showToast(getResources().getString(
											R.string.system_error));
								}
							}

							@Override
							public void onErrorResponse(VolleyError error) {

							}
						});

	}

	/**
	 * Both pull directions start enabled, and the adapter is bound to datalist, the list the
	 * request callback appends to. The first page is requested right away.
	 */
	private void initView() {
		imageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NearWorkFragment.class);
				getActivity().startActivity(intent);
			}
		});
		recommendWorkListView.setMode(Mode.BOTH);
		recommendWorkListView.setOnRefreshListener(this);
		// 设置显示更多的对话框是否起作用
		recommendWorkListView.setShowIndicator(false);
		recommendWorkListView.setOnItemClickListener(this);
		listadapter = new TodayCommandOrderListAdapter(getActivity(), datalist,
				R.layout.fragment_listview_todayorder_item);
		recommendWorkListView.setAdapter(listadapter);
		initListData();

		LayoutParams param = imageswitchview_framelayout.getLayoutParams();
		// The banner height is fixed at 21% of the screen height, e.g. 0.21 × 1920 = 403 px after
		// truncation.
		param.height=(int) (MyApplication.getAppContext().mScreenHeight*0.21);
		imageswitchview_framelayout.setLayoutParams(param);

		// Inflated once and reused: the "more" row is hidden and the "no more" row is shown with a
		// 10 px bottom margin.
		footerView = View.inflate(getContext(), R.layout.listview_footer, null);
		footerView.findViewById(R.id.listview_more).setVisibility(View.GONE);
		LinearLayout nomore = (LinearLayout) footerView
				.findViewById(R.id.listview_nomore);
		nomore.setVisibility(View.VISIBLE);
		setMargins(nomore, 0, 0, 0, 10);
		TextView tx = (TextView) footerView.findViewById(R.id.tv_nomore);
		tx.setTextColor(getResources().getColor(R.color.black));
	}
	/**
	 * Only applies when the view's layout params support margins; otherwise the view is left
	 * unchanged.
	 */
	private  void setMargins (View v, int l, int t, int r, int b) {
	    if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
	        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
	        p.setMargins(l, t, r, b);
	        v.requestLayout();
	    }
	}

	/**
	 * Sends the paging window and current filters. The callback only appends to datalist, so
	 * callers clear it before asking for the first page.
	 */
	private void initListData() {
		JSONObject json = new JSONObject();
		try {
			json.put("limitMin", limitMin);
			json.put("limitMax", limitMax);
			json.put("workPlaceId", workPlaceId);
			json.put("salaryFrom", salaryFrom);
			json.put("salaryTo", salaryTo);
			json.put("timeFlg", timeFlg);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpRequest.getInstance().JSONObjectpost(getActivity(),
				"http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/queryJobList", json, true, TAG,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}

					@Override
					public void onResult(JSONObject result) {
						try {
							JSONArray jobList = result.getJSONArray("jobInfoList");
							// An empty page switches the list to pull-down only and attaches the
							// "no more" footer. The empty-state panel appears only if nothing has
							// been loaded at all, e.g. not when page two is empty after 20 rows.
							if (jobList == null || jobList.length() == 0) {
								recommendWorkListView.setMode(Mode.PULL_FROM_START);
								recommendWorkListView.getRefreshableView()
										.addFooterView(footerView);
								if (datalist.size() == 0) {
									nodataRelativeLayout.setVisibility(View.VISIBLE);
								}
							} else {
								for (int i = 0; i < jobList.length(); i++) {
									JSONObject jSONObject = jobList
											.getJSONObject(i);
									TodayCommandOrder order = new TodayCommandOrder();
									order.enterprise_title = StringUtils
											.josnExist(jSONObject,
													"factoryNameShort");
									order.factoryPictureUrl = StringUtils
											.josnExist(jSONObject, "factoryPictureUrl");

									String enterprise_position = StringUtils
											.josnExist(jSONObject,
													"parentQuartersName");
									String subQuartersName = StringUtils
											.josnExist(jSONObject,
													"subQuartersName");
									// The position reads "parent/sub" when a non-blank sub name is
									// present, otherwise just the parent name.
									if (!StringUtils.isBlank(subQuartersName)) {
										enterprise_position = enterprise_position
												+ "/" + subQuartersName;
									}
									order.enterprise_position = enterprise_position;
									order.enterprise_name = StringUtils
											.josnExist(jSONObject,
													"factoryName");
									order.order_locationn = StringUtils
											.josnExist(jSONObject,
													"workPlaceName");
									// Built as "begin-end", e.g. salaryBegin 3000 and salaryEnd
									// 4500 give "3000-4500"; age below is built the same way.
									String order_salary = StringUtils
											.josnExist(jSONObject, "salaryBegin")
											+ "-"
											+ StringUtils.josnExist(jSONObject,
													"salaryEnd");
									order.order_salary = order_salary;
									String sex = StringUtils.josnExist(
											jSONObject, "sex");
									// Sex codes 0, 1 and 2 map to the labels female, male and
									// unrestricted; any other value gives an empty label.
									if ("0".equals(sex)) {
										order.sex = "女";
									} else if ("1".equals(sex)) {
										order.sex = "男";
									} else if ("2".equals(sex)) {
										order.sex = "不限";
									} else {
										order.sex = "";
									}
									order.age = StringUtils.josnExist(jSONObject,
											"ageMin")
											+ "-"
											+ StringUtils.josnExist(jSONObject,
													"ageMax");

									String jobMark = StringUtils.josnExist(
											jSONObject, "jobMark");
									// A blank mark, or the word for "none", is replaced by a
									// default mark text.
									if ("".equals(jobMark) || jobMark == null || "无".equals(jobMark)) {
										jobMark = "比较自由";
									}
									order.jobMark = jobMark;

									String factoryPicture = StringUtils
											.josnExist(jSONObject,
													"factoryPicture");
									if ("".equals(factoryPicture)
											|| factoryPicture == null) {
										factoryPicture = "";
									}
									order.factoryPicture = factoryPicture;
									String jobDate = StringUtils.josnExist(jSONObject, "publishDate");
									// A missing publish date is replaced by a "no date" label.
									if ("".equals(jobDate) || jobDate == null) {
										jobDate = "无日期";
									}
									order.jobDate = jobDate;
									order.jobId = StringUtils.josnExist(
											jSONObject, "jobId");
									order.jobIndex = StringUtils.josnExist(
											jSONObject, "jobIndex");

									datalist.add(order);
								}
								// The empty-state panel follows the total row count, not just this
								// page.
								if (datalist.size() == 0) {
									nodataRelativeLayout.setVisibility(View.VISIBLE);
								} else {
									nodataRelativeLayout.setVisibility(View.GONE);
								}
								listadapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onCancelHttpRequest() {
		// Cancels by TAG, which covers both the banner request and the list requests, since both
		// are tagged with it.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the field makes the running rotation loop exit at its next check.
		bannerThread = null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onBackPressed() {
		// Returns true on the first call only and false on every call after that.
		if (hadIntercept) {
			return false;
		} else {
			hadIntercept = true;
			return true;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position > datalist.size()) return;
		intent = new Intent(getActivity(), WorkDetailActivity.class);
		Bundle bundle = new Bundle();
		// Rows are shifted by one, so list position i maps to datalist index i-1.
		bundle.putString("jobId", datalist.get(position - 1).jobId);
		bundle.putString("jobIndex", datalist.get(position-1).jobIndex);
		intent.putExtras(bundle);
		limitMin = 0;
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {

		// After a one-second delay, paging restarts the same way onRefresh does. onRefreshComplete
		// runs before the request, so the spinner hides while the data loads.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				limitMin = 0;
				datalist.clear();
				listadapter.notifyDataSetChanged();
				recommendWorkListView.setMode(Mode.BOTH);
				recommendWorkListView.getRefreshableView()
						.removeFooterView(footerView);
				recommendWorkListView.onRefreshComplete();
				initListData();
			}
		}, 1000L);

	}

	@Override
	public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Moves the offset forward by one page, e.g. 20 becomes 40, keeping the filters;
				// new rows are appended below the existing ones.
				limitMin = limitMin + limitMax;
				recommendWorkListView.onRefreshComplete();
				initListData();
				// Scrolls toward the end of the list.
				recommendWorkListView.getRefreshableView()
						.setSelection(recommendWorkListView
								.getRefreshableView().getCount() + 2);
			}
		}, 1000L);

	}
}
