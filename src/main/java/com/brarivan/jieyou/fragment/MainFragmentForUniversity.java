/*
 * Shows a student's recommended-jobs home screen: a banner carousel above a pull-to-refresh list
 * of practice jobs, plus a popup filter. setContentView wires everything up: it injects views,
 * builds the popup, starts the first list request and then the banner request. Banner results
 * become ImageViews in aViews, and getIndexPic draws one indicator dot per banner. When there is
 * more than one banner, getIndexPic starts a background thread that advances the pager every three
 * seconds through viewHandler, pausing while the pager is touched. The list pages through the
 * server by limitMin/limitMax; pulling down, pulling up or searching in the popup each resets or
 * moves that offset before calling initListData, which appends results to datalist.
 */
package com.brarivan.jieyou.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.activity.PracticeNearWork;
import com.brarivan.jieyou.activity.PracticeWorkDetailActivity;
import com.brarivan.jieyou.activity.SlideMainActivity;
import com.brarivan.jieyou.activity.ThreeHtmlActivity;
import com.brarivan.jieyou.adapter.CommandOrderForStudenteAdapter;
import com.brarivan.jieyou.base.BaseFragment;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.BannerImage;
import com.brarivan.jieyou.bean.PracticeJob;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.Constant;
import com.brarivan.jieyou.util.DateUtil;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.StringUtils;
import com.brarivan.jieyou.view.CheckBoxGroup;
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

/**
 * 学生推荐主页
 */
public class MainFragmentForUniversity extends BaseFragment implements AdapterView.OnItemClickListener,ViewPager.OnPageChangeListener,View.OnTouchListener,PullToRefreshBase.OnRefreshListener2<ListView>{
    private static final String TAG = MainFragmentForUniversity.class.getSimpleName();
    @ViewInject(id = R.id.imageswitchview_framelayout)
    private FrameLayout imageswitchview_framelayout;//轮播图容器
    @ViewInject(id = R.id.recommend_work_relativelayout)
    private RelativeLayout nodataRelativeLayout;//空视图
    @ViewInject(id = R.id.recommend_work_listview)
    private PullToRefreshListView recommendWorkListView;//列表
    @ViewInject(id = R.id.rl_expandtab)
    private RelativeLayout rl_expandtab;//浮动栏目
    @ViewInject(id = R.id.nearworker_detail)
    private RoundImageView imageview;//左上角图标
    View footerView;//列表脚
    private View rootView;//根视图
    private PopupWindow popupWindow;//弹出框
    private TextView tv_cancle;
    private TextView tv_search;
    private CheckBoxGroup group;

    /**
     * Offset of the next page to request; pull-down and search reset it to 0, pull-up adds
     * limitMax, and a failed request subtracts limitMax again.
     */
    private int limitMin=0;
    /**
     * Page size; sent to the server as limitMax and also used as the step added to limitMin, so
     * pages go 0, 20, 40…
     */
    private int limitMax=20;
    /**
     * Shared with the adapter, so rows appear only after notifyDataSetChanged; each response
     * appends rather than replaces.
     */
    private List<PracticeJob> datalist = new ArrayList<PracticeJob>();//数据源
    private Intent intent;//intent
    private CommandOrderForStudenteAdapter listadapter;//适配器
    /**
     * Set by the first back press and not cleared here, so only the first press is consumed.
     */
    private boolean hadIntercept;//是否已拦截过返回键

    private static final int GO_REFLESH = 1001;
    LocationClient mLocClient;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //默认是首页
        headflag = 1;
    }

    @Override
    protected void setTitle() {
        // The popup is built in setContentView, so it must exist before this button is pressed; it
        // opens centred over the whole root view.
        super.setChoose("附近",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * Needs the injected views (imageview) to exist and must run before initView, which reads
     * group's text for the first request.
     */
    private void initPopuwindow() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.near_fregment_popu,null);
        group = (CheckBoxGroup) view.findViewById(R.id.checkgroup);
        popupWindow = new PopupWindow(view
                , LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv_search = (TextView) view.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked filter text becomes the factoryType sent to the server; paging
                // restarts at offset 0 and pull-up is re-enabled, with the no-more footer removed,
                // so a new filter begins clean.
                String str = group.getText();
                limitMin = 0;
                recommendWorkListView.setMode(PullToRefreshBase.Mode.BOTH);
                recommendWorkListView.getRefreshableView().removeFooterView(footerView);

                datalist.clear();
                listadapter.notifyDataSetChanged();
                initListData(str);
                popupWindow.dismiss();
            }
        });
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PracticeNearWork.class);
                getActivity().startActivity(intent);
            }
        });


    }


    @Override
    protected View setContentView(Context ctx) {
        rootView = View.inflate(getActivity(), R.layout.ordermain_activity, null);
        // Injection fills every @ViewInject field from rootView; all the init calls below use
        // those fields, so this line has to come first.
        FinalActivity.initInjectedView(this, rootView);
        initPopuwindow();
        //初始化数据
        initView();
        //初始化图片移动轮播
        initViews();
        //得到广告
        setBanner();
        return rootView;
    }

    @ViewInject(id = R.id.group)
    private LinearLayout ll;
    @ViewInject(id = R.id.home_viewpager)
    private ViewPager mvp;
    private ImageView[] images;
    private ImageView iv;
    private PagerAdapter pa;
    private static final int WAIT_INTERVAL = 3000;
    final ArrayList<View> aViews = new ArrayList<View>();
    /**
     * Index of the banner page to show next; the carousel thread writes it and onPageSelected
     * overwrites it on the UI thread, hence the atomic.
     */
    private AtomicInteger what = new AtomicInteger(0);

    private void getIndexPic() {
        // One dot per banner view, the first marked focused; the dot array length also bounds the
        // carousel index in whatOption.
        images = new ImageView[aViews.size()];
        ll.removeAllViews();
        for (int i = 0; i < images.length; i++) {
            iv = new ImageView(getActivity());
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            iv.setPadding(10, 0, 0, 0);
            if (i == 0) {
                iv.setImageResource(R.drawable.page_indicator_focused);
            } else {
                iv.setImageResource(R.drawable.page_indicator);
            }
            images[i] = iv;
            ll.addView(images[i]);
        }
        pa.notifyDataSetChanged();
        // With zero or one banner there is nothing to rotate, so no thread is started.
        if (aViews.size() > 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs until onDestroy sets isDestroyed; each pass posts the current index to
                    // the UI thread, then whatOption advances it and sleeps three seconds.
                    while (!isDestroyed) {
                        if (isContinue) {
                            viewHandler.sendEmptyMessage(what.get());
                            whatOption();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 轮播是否自动切换
     */
    private volatile boolean isContinue = true;
    /**
     * 碎片已销毁：轮播线程结束
     */
    private volatile boolean isDestroyed;

    private void initViews() {
        // Each position maps directly to the view in aViews at that index; the same view object
        // serves as the page key, which is why isViewFromObject compares identity.
        pa = new PagerAdapter() {
            @Override
            public int getCount() {
                return aViews.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(aViews.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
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
        mvp.setCurrentItem(300);
        mvp.setAdapter(pa);
        mvp.setOnPageChangeListener(this);
        mvp.setOnTouchListener(this);
        //设置不被SlidingMenu截获的View
        ((SlideMainActivity) getActivity()).above.addIgnoredView(mvp);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Pressing or dragging the pager pauses auto-advance; lifting the finger or any other
        // action resumes it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isContinue = false;
                break;
            case MotionEvent.ACTION_MOVE:
                isContinue = false;
                break;
            case MotionEvent.ACTION_UP:
                isContinue = true;
                break;
            default:
                isContinue = true;
                break;
        }
        // Returning false leaves the event to the ViewPager so manual swiping still works.
        return false;
    }

    /**
     * Moves the index forward and wraps it past the last banner; with 3 banners the index goes 0,
     * 1, 2, then 3 is above 2 so 3 minus 3 gives 0 again.
     */
    private void whatOption() {
        what.incrementAndGet();
        if (what.get() > images.length - 1) {
            what.getAndAdd(-pa.getCount());
        }
        // The sleep sets the three-second interval between pages; an interrupt only shortens one
        // wait.
        try {
            Thread.sleep(WAIT_INTERVAL);
        } catch (InterruptedException e) {
        }
    }

    /**
     * 切换轮播页
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Runs on the main thread, because pager changes must not be made from the carousel
            // thread.
            mvp.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }
    };

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }


    @Override
    public void onPageSelected(int arg0) {
        // Syncing the index to the page the user chose makes auto-advance carry on from there
        // rather than jump back.
        what.getAndSet(arg0);
        // Marks the selected dot focused and resets every other dot.
        for (int i = 0; i < images.length; i++) {
            images[arg0].setImageResource(R.drawable.page_indicator_focused);
            if (arg0 != i) {
                images[i].setImageResource(R.drawable.page_indicator);
            }
        }
    }

    /**
     * Loads the image asynchronously from url into a stretched ImageView and appends it to aViews;
     * bgImage is not used here, and the pager sees the new view only after its adapter is
     * notified.
     */
    public void addNetWorkImagesView(Context ctx, final String url, int bgImage, View.OnClickListener listener) {
        ImageView img = new ImageView(ctx);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        // 为ImageView添加点击事件
        img.setOnClickListener(listener);
        // 读取网络图片
        ImageLoader.getInstance().displayImage(url, img);
        aViews.add(img);
    }

    /**
     * Placeholder page for a banner with no picture; it gets no click listener.
     */
    private View addImageView(int bgImage) {
        ImageView img = new ImageView(getActivity());
        img.setBackgroundResource(bgImage);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        return img;
    }

    public void setBanner() {
        JSONObject userobj = new JSONObject();
        try {
            // The server picks banners by the current user's type.
            userobj.put("userType", MyApplication.getInstance().getCurrentUser().getUserType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequest.getInstance().JSONObjectpost(
                getActivity(),
                "http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/getDistinguishBanner",
                userobj, true, TAG, new HttpRequestCallback<JSONObject>() {
                    @Override
                    public void onResult(JSONObject result) {
                        if (result != null) {
                            try {
                                Gson gson = new Gson();
                                // The pictureName field holds a JSON array as a string, so it is
                                // parsed a second time with Gson into BannerImage objects.
                                ArrayList<BannerImage> imgList = gson.fromJson(result.getString("pictureName"), new TypeToken<ArrayList<BannerImage>>() {
                                }.getType());
                                List<String> imageList = new ArrayList<String>();
                                // A null or empty list hides the whole banner area instead of
                                // showing an empty pager.
                                if (imgList != null && imgList.size() != 0) {
                                    imageswitchview_framelayout.setVisibility(View.VISIBLE);
                                    for (final BannerImage bean : imgList) {
                                        imageList.add(bean.picture);
                                        if (bean.picture == null) {
                                            aViews.add(addImageView(R.drawable.ic_launcher));
                                        } else {
                                            addNetWorkImagesView(getActivity(), bean.picture, R.drawable.ic_launcher, new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(getActivity(), ThreeHtmlActivity.class);
                                                    // The banner's link gets the user's person sequence
                                                    // appended; the page opens only when html is
                                                    // non-empty.
                                                    intent.putExtra("htmlurl", bean.html + MyApplication.getInstance().getCurrentUser().getPersonSeq());
                                                    intent.putExtra("htmlTitle", bean.htmlTitle);
                                                    if (!bean.html.equals("")) {
                                                        startActivity(intent);
                                                        getActivity().overridePendingTransition(R.anim.push_left_in, 0);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                    // Called once after all banner views are added, so the dot
                                    // count and pager size match aViews.
                                    getIndexPic();
                                } else {
                                    imageswitchview_framelayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else showToast(getResources().getString(R.string.system_error));
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }


    /***********
     * 初始化数据
     ******************/
    private void initView() {
        // BOTH lets the list fire onPullDownToRefresh and onPullUpToRefresh; it drops to
        // PULL_FROM_START once the server returns an empty page.
        recommendWorkListView.setMode(PullToRefreshBase.Mode.BOTH);
        recommendWorkListView.setPullToRefreshOverScrollEnabled(false);
        recommendWorkListView.setOnRefreshListener(this);
        recommendWorkListView.setShowIndicator(false);
        recommendWorkListView.setOnItemClickListener(this);
        listadapter = new CommandOrderForStudenteAdapter(getActivity(), datalist, R.layout.fragment_listview_todayorder_for_university_item);
        recommendWorkListView.setAdapter(listadapter);
        datalist.clear();
        // First page uses whatever the filter group holds at start-up.
        initListData(group.getText());
        //初始化布局
        rl_expandtab.setVisibility(View.GONE);
        ViewGroup.LayoutParams param = imageswitchview_framelayout.getLayoutParams();
        // Banner height is 21% of the screen height, truncated; on a 1920-pixel screen that is
        // 403.2, giving 403.
        param.height = (int) ((MyApplication.getAppContext().mScreenHeight * 0.21));
        imageswitchview_framelayout.setLayoutParams(param);
        // Footer shown only when the last page is reached: the "more" row is hidden and the "no
        // more" row shown with a 10-pixel bottom margin and black text.
        footerView = View.inflate(getContext(), R.layout.listview_footer, null);
        footerView.findViewById(R.id.listview_more).setVisibility(View.GONE);
        LinearLayout nomore = (LinearLayout) footerView.findViewById(R.id.listview_nomore);
        nomore.setVisibility(View.VISIBLE);
        setMargins(nomore,0,0,0,10);
        TextView tx = (TextView) footerView.findViewById(R.id.tv_nomore);
        tx.setTextColor(getResources().getColor(R.color.black));

    }

    private void setMargins (View v, int l, int t, int r, int b) {
        // Applies the margins only when the view's parent gave it margin-capable layout params;
        // otherwise the call does nothing.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
    private void initListData(String factoryType) {
        JSONObject json = new JSONObject();
        try {
            json.put("limitMin", limitMin);
            json.put("limitMax", limitMax);
            json.put("factoryType",factoryType);
            // The request carries the current offset, page size and filter; flag is always 0 from
            // this screen.
            json.put("flag",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().JSONObjectpost(getActivity(),
                "http://203.0.113.10:8090/baseDataWebServiceForPerson/v1/queryPracticeJobInfo",
                json, true, TAG, new HttpRequestCallback<JSONObject>() {
                    @Override
                    public void onResult(JSONObject result) {
                        try {
                            // A missing practiceJobInfoList key throws JSONException, which is
                            // caught below and leaves the list unchanged.
                            JSONArray jobList = result.getJSONArray("practiceJobInfoList");
                            if(jobList!=null&&jobList.length()!=0){
                            for (int i = 0; i < jobList.length(); i++) {
                                JSONObject jSONObject = jobList.getJSONObject(i);
                                PracticeJob order = new PracticeJob();
                                order.publishTime = DateUtil.formatTime(StringUtils.josnExist(
                                        jSONObject, "publishTime"));
                                order.signupDateBegin = DateUtil.formatTimeHHMM(StringUtils
                                        .josnExist(jSONObject, "signupDateBegin"));
                                order.signupDateEnd = DateUtil.formatTimeHHMM(StringUtils
                                        .josnExist(jSONObject, "signupDateEnd"));
                                order.factoryNameShort = StringUtils.josnExist(jSONObject,"factoryNameShort");
                                order.jobId = StringUtils.josnExist(jSONObject,"jobId");
                                order.jobName = StringUtils.josnExist(jSONObject,"jobName");
                                order.factoryName = StringUtils.josnExist(jSONObject,"factoryName");
                                order.recruitmentNum = StringUtils.josnExist(jSONObject,"recruitmentNum");
                                order.entryNum = StringUtils.josnExist(jSONObject,"entryNum");
                                order.postType = StringUtils.josnExist(jSONObject,"postType");
                                order.factoryLogoUrl = StringUtils.josnExist(jSONObject,"factoryLogoUrl");
                                order.educationRequire = StringUtils.josnExist(jSONObject, "educationRequire");
                                order.factoryType = StringUtils.josnExist(jSONObject, "factoryType");
                                // The server's education code is translated through
                                // FACTORY_EDUCATION_MAP; a blank code or one with no mapping shows
                                // as "不限".
                                if (StringUtils.isBlank(order.educationRequire)) {
                                    order.educationRequire = "不限";
                                } else {
                                    if (StringUtils.isNotBlank(Constant.FACTORY_EDUCATION_MAP.get(order.educationRequire))) {
                                        order.educationRequire = Constant.FACTORY_EDUCATION_MAP.get(order.educationRequire);
                                    } else {
                                        order.educationRequire = "不限";
                                    }
                                }
                                // A blank post type is stored as "-1".
                                if(StringUtils.isBlank(order.postType)){
                                    order.postType="-1";
                                }
                                datalist.add(order);
                            }
                            if (datalist.size() == 0) {
                                nodataRelativeLayout.setVisibility(View.VISIBLE);
                            } else {
                                nodataRelativeLayout.setVisibility(View.GONE);
                            }
                            // The adapter refresh goes through mHandler with no delay rather than
                            // directly.
                            mHandler.sendEmptyMessageDelayed(GO_REFLESH, 0);
                            }else{
                                // An empty page means the end of the data: the empty view shows
                                // only if nothing was loaded at all, pull-up is switched off and
                                // the "no more" footer is added.
                                if (datalist.size() == 0) {
                                    nodataRelativeLayout.setVisibility(View.VISIBLE);
                                }
                                recommendWorkListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                               recommendWorkListView.getRefreshableView().addFooterView(footerView);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //不立即重发：退回这一页，下次上拉或下拉时再取
                        limitMin -= limitMax;
                        recommendWorkListView.onRefreshComplete();
                    }
                });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_REFLESH:
                    listadapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCancelHttpRequest() {
        // Every request on this screen is tagged with TAG, so this cancels both the banner and the
        // list requests.
        HttpRequest.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the carousel thread's loop.
        isDestroyed = true;
    }

    @Override
    public boolean onBackPressed() {
        // The first press returns true (consumed) and arms the flag; later presses return false so
        // the host handles them.
        if (hadIntercept) {
            // 再按一次退出客户端
            return false;
        } else {
            hadIntercept = true;
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position<=datalist.size()) {
            intent = new Intent(getActivity(), PracticeWorkDetailActivity.class);
            Bundle bundle = new Bundle();
            // Positions are shifted by one because the list's first row is the pull-to-refresh
            // header, so position 1 maps to datalist item 0.
            bundle.putString("jobId", datalist.get(position - 1).jobId);
            intent.putExtras(bundle);
            // Resets the paging offset when leaving for the detail page; datalist is kept as is.
            limitMin=0;
            startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The reset runs after a one-second delay; it restores both pull directions, removes the
        // "no more" footer, empties the list and refetches the first page with the current filter.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                limitMin=0;
                recommendWorkListView.setMode(PullToRefreshBase.Mode.BOTH);
                recommendWorkListView.getRefreshableView().removeFooterView(footerView);

                datalist.clear();
                listadapter.notifyDataSetChanged();
                recommendWorkListView.onRefreshComplete();
                initListData(group.getText());

            }

        }, 1000);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // After a one-second delay the offset moves forward one page (0 to 20, then 40) and the
        // next page is requested with the current filter.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                limitMin += limitMax;
                recommendWorkListView.onRefreshComplete();
                initListData(group.getText());
                // Selects past the last row so the list scrolls toward the bottom where the new
                // page will appear.
                recommendWorkListView.getRefreshableView().setSelection(recommendWorkListView.getRefreshableView().getCount() + 2);

            }

        }, 1000);
    }
}
