/*
 * Builds each screen of the app as a vertical layout with a shared title bar on top and the
 * subclass's own content below, and ties the fragment to the host activity's back handling and
 * side menu. headflag picks one of two title bar layouts when the view is first created: 1 gives
 * the bar with avatar, title, back, middle and right buttons, and any other value gives the bar
 * with two radio buttons. Subclasses supply content through setContentView, may configure the bar
 * in setTitle, and then use the setter methods, which act only on views found in the chosen
 * layout. The built root view is kept and reused when the view is recreated, and onDestroy asks
 * the subclass to cancel its requests.
 */
package com.brarivan.jieyou.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.activity.SlideMainActivity;
import com.brarivan.jieyou.interfaces.BackHandledInterface;
import com.brarivan.jieyou.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseFragment extends Fragment implements View.OnTouchListener {
	private TextView backView;
	private ImageView backViewTwo;
	private RadioButton rbOne;
	private RadioButton rbTwo;
	private TextView textView;
	private ImageView img_middle;
	private TextView img_right;
	private View titleView;
	private View iconView;
	private TextView choose;
	/**
	 * Must be set before onCreateView runs, for example in a subclass constructor; it is read only
	 * while rootView is still null, so changing it later does not change the bar already built.
	 */
	public int headflag=1;
	private RelativeLayout titleLayout;
	/**
	 * Static, so it holds the class name of whichever BaseFragment subclass was constructed most
	 * recently, not one value per instance.
	 */
	public static String TAG = null;

	public Context mActivity;
	/**
	 * Built once by onCreateView and kept for the fragment's lifetime, so later calls return the
	 * same tree with the same title bar views.
	 */
	LinearLayout rootView;
	protected BackHandledInterface mBackHandledInterface;
	private Toast toast;
	private SimpleDraweeView sd_headImg;

	public BaseFragment() {
		TAG = getClass().getName();
	}

	/**
	 * Requires the host activity to implement BackHandledInterface and throws ClassCastException
	 * otherwise; the cast reference is used in onStart. It also resets the shared exit flag each
	 * time a fragment is created.
	 */
	@Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         CommonUtil.isExit=false;
        if(!(getActivity() instanceof BackHandledInterface)){
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        }else{
             mBackHandledInterface = (BackHandledInterface)getActivity();
        }
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored as a Context and used to inflate the title bar and create views in onCreateView
		// and setIconTitle.
		mActivity = getActivity();
	}

	public Context getContext() { return getActivity(); }

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Runs only on first creation with headflag 1. The title bar views are looked up before
		// setTitle so a subclass override can already use the setters, and initHeadView comes
		// after because it binds the avatar view found here.
		if (rootView == null&&headflag==1) {
			titleView = View.inflate(mActivity,
					R.layout.layout_base_activity_head, null);
			sd_headImg = (SimpleDraweeView) titleView.findViewById(R.id.sd_headImg);
            sd_headImg.setVisibility(View.VISIBLE);
			titleLayout = (RelativeLayout) titleView
					.findViewById(R.id.topTitle);
			textView = (TextView) titleView.findViewById(R.id.top_title);
			choose=(TextView)titleView.findViewById(R.id.top_choose);
			backView = (TextView) titleView.findViewById(R.id.img_back);
			backViewTwo=(ImageView) titleView.findViewById(R.id.backViewTwo);
			img_middle = (ImageView) titleView.findViewById(R.id.img_middle);
			img_right = (TextView) titleView.findViewById(R.id.img_right);
			setTitle();

			 initHeadView();
			View contentView = setContentView(mActivity);
			rootView = new LinearLayout(mActivity);
			rootView.setOrientation(LinearLayout.VERTICAL);
			rootView.addView(titleView);
			// setContentView has already been called, so a subclass returning null fails here with
			// a RuntimeException instead of adding an empty child.
			if (contentView == null) {
				throw new RuntimeException(
						"please implement setContentView method!");
			}
			// The content fills the width and height left below the title bar in the vertical
			// LinearLayout.
			rootView.addView(contentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else if (rootView == null) {
			// Any headflag other than 1 inflates the second bar, which has two radio buttons but
			// no avatar, title text, back text, middle button or choose view, so those fields stay
			// null here.
			titleView = View.inflate(mActivity,
					R.layout.layout_base_activity_head_two, null);
			titleLayout = (RelativeLayout) titleView
					.findViewById(R.id.topTitle);
			rbOne = (RadioButton) titleView.findViewById(R.id.top_titleone);		
			rbTwo = (RadioButton) titleView.findViewById(R.id.top_titletwo);	
			backViewTwo=(ImageView) titleView.findViewById(R.id.backViewTwo);
			img_right = (TextView) titleView.findViewById(R.id.img_right);//右侧按钮
			setTitle();
			View contentView = setContentView(mActivity);
			rootView = new LinearLayout(mActivity);
			rootView.setOrientation(LinearLayout.VERTICAL);
			rootView.addView(titleView);
			if (contentView == null) {
				throw new RuntimeException(
						"please implement setContentView method!");
			}
			rootView.addView(contentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		// On recreation the cached rootView can still be attached to the previous container, and a
		// view may have only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

     /**
      * Called only for headflag 1 and requires the host to be a SlideMainActivity; it loads the
      * current user's head picture when one is set and makes a tap on the avatar toggle the host's
      * slide menu.
      */
     private void initHeadView() {
 		((SlideMainActivity)this.getActivity()).initListener(sd_headImg);
 		 if (MyApplication.getInstance().getCurrentUser() !=null&&MyApplication.getInstance().getCurrentUser().getPersonHeadPic() != null) {
 	            sd_headImg.setImageURI(Uri.parse(MyApplication.getInstance().getCurrentUser().getPersonHeadPic()));
 	        }
 		sd_headImg.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				((SlideMainActivity)getActivity()).toggle();
 			}
 		});
 	}

 	/**
 	 * backView comes only from the first title bar, so call this after onCreateView with headflag
 	 * 1; the icon replaces the view's background and each click is forwarded to the given listener
 	 * with the clicked view.
 	 */
 	public void setBackViewOnClickListener(int icon, final View.OnClickListener l) {
		backView.setBackgroundResource(icon);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onClick(v);
			}
		});
	}

	/**
	 * The visibility setters check for null, so they do nothing for views absent from the chosen
	 * title bar; hidden views use GONE and give up their space.
	 */
	public void setBackViewVisiable(boolean visiable) {
		if (backView != null) {
			if (visiable) {
				backView.setVisibility(View.VISIBLE);
			} else {
				backView.setVisibility(View.GONE);
			}
		}
	}
	
	public void setBackViewTwoOnClickListener(int icon, final View.OnClickListener l) {
		backViewTwo.setBackgroundResource(icon);
		backViewTwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onClick(v);
			}
		});
	}

	public void setBackViewTwoVisiable(boolean visiable) {
		if (backViewTwo != null) {
			if (visiable) {
				backViewTwo.setVisibility(View.VISIBLE);
			} else {
				backViewTwo.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * rbOne and rbTwo exist only in the second title bar, so these listener setters need a created
	 * view with headflag other than 1.
	 */
	public void setTextViewOneOnClickListener( final View.OnClickListener l) {
		rbOne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onClick(v);
			}
		});
	}

	public void setTextViewOneVisiable(boolean visiable) {
		if (rbOne != null) {
			if (visiable) {
				rbOne.setVisibility(View.VISIBLE);
			} else {
				rbOne.setVisibility(View.GONE);
			}
		}
	}
	
	public void setTextViewTwoOnClickListener( final View.OnClickListener l) {
		rbTwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onClick(v);
			}
		});
	}

	public void setTextViewTwoVisiable(boolean visiable) {
		if (rbTwo != null) {
			if (visiable) {
				rbTwo.setVisibility(View.VISIBLE);
			} else {
				rbTwo.setVisibility(View.GONE);
			}
		}
	}

	public void setMiddleButtonOnClickListener(int icon, final View.OnClickListener l) {
		img_middle.setBackgroundResource(icon);
		img_middle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onClick(v);
			}
		});
	}

	public void setMiddleButtonVisiable(boolean visiable) {
		if (img_middle != null) {
			if (visiable) {
				img_middle.setVisibility(View.VISIBLE);
			} else {
				img_middle.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * img_right is looked up in both title bars, so this works with either headflag.
	 */
	public void setRightButtonOnClickListener(int icon, final View.OnClickListener l) {
		if(icon!=-1){															//默认值为-1；若为-1则不设置图标；
			img_right.setBackgroundResource(icon);
		}
		img_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				l.onClick(v);
			}
		});
	}

	public void setRightButtonVisiable(boolean visiable) {
		if (img_right != null) {
			if (visiable) {
				img_right.setVisibility(View.VISIBLE);
			} else {
				img_right.setVisibility(View.GONE);
			}
		}
	}

	public void setHeadViewVisiable(boolean visiable) {
		if (titleLayout != null) {
			if (visiable) {
				titleLayout.setVisibility(View.VISIBLE);
			} else {
				titleLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Each call creates a new ImageView and adds it centred in titleLayout with wrap-content width
	 * and full height, so calling twice stacks two icons while iconView keeps only the latest.
	 */
	public void setIconTitle(int icon, View.OnClickListener l) {
		iconView = new ImageView(mActivity);
		((ImageView) iconView).setImageResource(icon);
		iconView.setOnClickListener(l);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLayout.addView(iconView, params);
	}

	public void setTitleText(int text) {
		if (textView != null) {
			textView.setText(text);
		}
	}

	public void setTitleText(String text) {
		if (textView != null) {
			textView.setText(text);
		}
	}

	public void setTitleImageText(int icon) {
		if (textView != null) {
			textView.setBackgroundResource(icon);
		}
	}

	public void setRightTextView(String text) {
		if (img_right != null) {
			img_right.setText(text);
		}
	}

	public void setRightTextViewIcon(int icon) {
		if (img_right != null) {
			img_right.setBackgroundResource(icon);
		}
	}

	/**
	 * Hook run inside onCreateView after the title bar views are found and before the content view
	 * is built; the default does nothing.
	 */
	protected void setTitle() {

	}
	
	public void setrbOneText(String text){
		if(rbOne!=null){
			rbOne.setText(text);
		}
	}

	/**
	 * Shows the choose view and attaches the listener; choose is found only in the first title
	 * bar.
	 */
	public void setChoose(String text,View.OnClickListener lis){
		if(choose!=null){
			choose.setText(text);
		}
		choose.setVisibility(View.VISIBLE);
		choose.setOnClickListener(lis);
	}
	
	/**
	 * Shows the view only if it was GONE, so an INVISIBLE choose view stays invisible.
	 */
	public void setChoose(String text){
		if(choose!=null){
			choose.setText(text);
		}
		if(choose.getVisibility()==View.GONE){
			choose.setVisibility(View.VISIBLE);
		}
	}
	
	
	public void setrbTwoText(String text){
		if(rbTwo!=null){
			rbTwo.setText(text);
		}
	}

	/**
	 * Subclasses return whether they handled a back press; this fragment is handed to the host
	 * through setSelectedFragment in onStart.
	 */
	public abstract boolean onBackPressed();
	
	/**
	 * Must return a non-null view, which onCreateView places below the title bar; it is called
	 * only when the root view is first built.
	 */
	protected abstract View setContentView(Context context);

	/**
	 * Called from onDestroy after the superclass has run.
	 */
	protected abstract void onCancelHttpRequest();

	protected void back() {
		getFragmentManager().popBackStack();
	}

	/**
	 * Stops the pull-to-refresh animation and stamps the label with the current time in yyyy-MM-dd
	 * HH:mm:ss form after the refresh prefix; any exception is printed and swallowed.
	 */
	protected void onRefreshComplete(
			PullToRefreshAdapterViewBase refreshView) {
		try {
			refreshView.onRefreshComplete();//完成刷新任务
			SimpleDateFormat sf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("刷新时间:" + sf.format(new Date()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch event unconsumed, so it continues to the view's normal
		// handling.
		return false;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		onCancelHttpRequest();
	}

	/**
	 * One Toast is reused per fragment, so a new message replaces the shown one instead of
	 * queueing. The first call creates it with LENGTH_LONG; nothing is shown for an empty or null
	 * message, or when the activity is gone or finishing.
	 */
	public synchronized void showToast(String message) {
		if (getActivity() == null || getActivity().isFinishing())
			return;
		if (toast == null)
			toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
		if (!TextUtils.isEmpty(message)) {
			toast.setText(message);
			toast.show();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * When the fragment becomes visible again it resets the exit flag and, for the first title bar
	 * only, reloads the current user's head picture and rebinds the avatar through the host.
	 */
	@Override
    public void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
        if (!hidden) {
        	 CommonUtil.isExit=false;
        if (sd_headImg != null) {// 第二种标题栏没有头像
        if (MyApplication.getInstance().getCurrentUser() !=null&&MyApplication.getInstance().getCurrentUser().getPersonHeadPic() != null) {
	            sd_headImg.setImageURI(Uri.parse(MyApplication.getInstance().getCurrentUser().getPersonHeadPic()));
	        }
        	  ((SlideMainActivity)getActivity()).initListener(sd_headImg);
        }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
      
            // Runs on every start, so the fragment started most recently is the one registered
            // with the host.
            mBackHandledInterface.setSelectedFragment(this);
        
    }
	
}
