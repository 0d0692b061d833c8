/*
 * Builds the left side menu: the head image and name of the current user, entries for profile,
 * account, password, about, version selection and logout. All clicks go through onClick, which
 * opens activities or builds one of two bottom popups the first time they are needed. Changing the
 * avatar is a chain of request codes: the camera (6) or the gallery (5) leads to a crop (7). Its
 * result is shown and then uploaded as Base64 JSON by updateUserHead, and a failed upload restores
 * the old picture. The fields outUri, uritempFile and cameraFile carry state between these steps
 * of onActivityResult.
 */
package com.brarivan.jieyou.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brarivan.jieyou.R;
import com.brarivan.jieyou.activity.AboutProductActivity;
import com.brarivan.jieyou.activity.ShowPageActivity;
import com.brarivan.jieyou.activity.TraineeInfoActivity;
import com.brarivan.jieyou.activity.TranieeRegisterActivity;
import com.brarivan.jieyou.activity.UpdateBaseInformationActivity;
import com.brarivan.jieyou.activity.UpdatePasswordActivity;
import com.brarivan.jieyou.activity.VersionSelectActivity;
import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.interfaces.HttpRequestCallback;
import com.brarivan.jieyou.util.CapturePictureUtil;
import com.brarivan.jieyou.util.HttpRequest;
import com.brarivan.jieyou.util.PreferencesUtils;
import com.brarivan.jieyou.util.StringUtils;

import java.io.File;

import net.tsz.afinal.FinalActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuLeftFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {
    /**
     * Passed as the request tag to HttpRequest.
     */
    private final String TAG = MenuLeftFragment.class.getSimpleName();
    private View mView;
    private Fragment fragment;
    private SimpleDraweeView sdv_headimg;
    private TextView tv_name, tv_personinfo, tv_account, tv_password, tv_brarivan, tv_logout, tv_versionselect;
    private PopupWindow popwindow, popwindowForLogout;
    private LinearLayout linearLayout_heading;
    /**
     * outUri receives the cropped image; uritempFile is the image fed to the crop.
     */
    private Uri outUri, uritempFile;
    /**
     * cameraFile is returned by CapturePictureUtil when the camera opens and read back under
     * request code 6.
     */
    private File cameraFile, file;
    /**
     * Records which source fed the latest crop: "1" for the camera and "2" for the gallery.
     */
    private String flag;
    File sdcardTempFile = new File("/mnt/sdcard/", "tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mView and reused, so a re-created view returns the same
        // tree. Child lookups, listeners and data are still redone on every call.
        if (mView == null) {
            initView(inflater, container);
        }
        FinalActivity.initInjectedView(this, mView);
        // Kept so the anonymous listeners can hand this fragment to CapturePictureUtil, which
        // routes results to onActivityResult here.
        fragment = this;
        initChildView();
        initData();
        return mView;
    }

    private void initChildView() {
        sdv_headimg = (SimpleDraweeView) mView.findViewById(R.id.sdv_headimg);
        tv_name = (TextView) mView.findViewById(R.id.tv_name);
        tv_personinfo = (TextView) mView.findViewById(R.id.tv_personinfo);
        tv_account = (TextView) mView.findViewById(R.id.tv_account);
        tv_password = (TextView) mView.findViewById(R.id.tv_password);
        tv_brarivan = (TextView) mView.findViewById(R.id.tv_brarivan);
        tv_logout = (TextView) mView.findViewById(R.id.tv_logout);
        tv_versionselect = (TextView) mView.findViewById(R.id.tv_versionselect);
        linearLayout_heading = (LinearLayout) mView.findViewById(R.id.linearLayout_heading);
        // A user with an empty password sees the account entry and neither the name nor the
        // password entry. Otherwise account is hidden and password shown, while tv_name keeps its
        // layout visibility. Request code 2 later moves the screen from the first state to the
        // second.
        if (StringUtils.isEmpty(MyApplication.getInstance().getCurrentUser().password)) {
            tv_name.setVisibility(View.GONE);
            tv_account.setVisibility(View.VISIBLE);
            tv_password.setVisibility(View.GONE);
        } else {
            tv_account.setVisibility(View.GONE);
            tv_password.setVisibility(View.VISIBLE);
        }
        bindListener();
    }

    private void bindListener() {
        // Each null check lets the layout omit an entry without a crash.
        if (sdv_headimg != null) {
            sdv_headimg.setOnClickListener(this);
        }
        if (tv_personinfo != null) {
            tv_personinfo.setOnClickListener(this);
        }
        if (tv_account != null) {
            tv_account.setOnClickListener(this);
        }
        if (tv_password != null) {
            tv_password.setOnClickListener(this);
        }
        if (tv_brarivan != null) {
            tv_brarivan.setOnClickListener(this);
        }
        if (tv_logout != null) {
            tv_logout.setOnClickListener(this);
        }
        if (tv_logout != null) {
            tv_logout.setOnClickListener(this);
        }
        if (tv_versionselect != null) {
            tv_versionselect.setOnClickListener(this);
        }
        if (linearLayout_heading != null) {
            linearLayout_heading.setOnClickListener(this);
        }
    }

    private void initData() {
        // Stays empty when there is no current user; the name line shows getPersonId.
        String imgUrl = "", name = "";
        if (MyApplication.getInstance().getCurrentUser() != null) {
            imgUrl = MyApplication.getInstance().getCurrentUser().getPersonHeadPic();
            name = MyApplication.getInstance().getCurrentUser().getPersonId();
        }
        sdv_headimg.setImageURI(Uri.parse(imgUrl));
        tv_name.setText(name);
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.left_menu, container, false);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so normal handling goes on.
        return false;
    }

    @Override
    @SuppressLint("InflateParams")
    public void onClick(View v) {
        // The checks are separate ifs, but the views are distinct objects, so one click matches at
        // most one branch.
        if (v == tv_personinfo) {
            Intent intent = null;
            // User type "0" opens TraineeInfoActivity; any other type opens
            // UpdateBaseInformationActivity.
            if (MyApplication.getInstance().getCurrentUser() != null && "0".equals(MyApplication.getInstance().getCurrentUser().getUserType())) {
                intent = new Intent(getActivity(), TraineeInfoActivity.class);
            } else {
                intent = new Intent(getActivity(), UpdateBaseInformationActivity.class);
            }
            Bundle bundle = new Bundle();
            // With no current user the intent is built but no activity starts.
            if (MyApplication.getInstance().getCurrentUser() != null) {
                bundle.putString("personSeq", String.valueOf(MyApplication.getInstance().getCurrentUser().getPersonSeq()));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
        if (v == tv_password) {
            Intent intent = new Intent(getActivity(), UpdatePasswordActivity.class);
            startActivity(intent);
            // Slides the new screen in from the left, with no exit animation for this one.
            getActivity().overridePendingTransition(R.anim.push_left_in, 0);
        }
        if (v == tv_brarivan) {
            Intent intent = new Intent(getActivity(), AboutProductActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, 0);

        }
        if (v == tv_logout) {
            // The logout popup is built on the first click and reused afterwards.
            if (popwindowForLogout == null) {
                View outerView = LayoutInflater.from(mView.getContext()).inflate(R.layout.activity_popupwindow, null);
                LinearLayout l2 = (LinearLayout) outerView.findViewById(R.id.ll_item2);
                l2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popwindowForLogout.dismiss();
                        // Logout removes any linked platform account, clears the user, and
                        // overwrites the stored login values with null (personSeq with 0). It then
                        // opens ShowPageActivity and finishes the host, which the cast requires to
                        // be an Activity.
                        if (MyApplication.getInstance().getCurrentUser().getPlatform() != null) {
                            MyApplication.getInstance().getCurrentUser().getPlatform().removeAccount();
                        }
                        MyApplication.getInstance().clearUser();
                        PreferencesUtils.putString(mView.getContext(), "userAccount", null);
                        PreferencesUtils.putString(mView.getContext(), "password", null);
                        PreferencesUtils.putString(mView.getContext(), "contactNo", null);
                        PreferencesUtils.putLong(mView.getContext(), "personSeq", 0);
                        PreferencesUtils.putString(mView.getContext(), "userType", null);
                        Intent intent = new Intent(mView.getContext(), ShowPageActivity.class);
                        mView.getContext().startActivity(intent);
                        ((Activity) mView.getContext()).finish();
                    }
                });
                TextView tv2 = (TextView) outerView.findViewById(R.id.tv_item2);
                tv2.setText("确定注销");
                LinearLayout l1 = (LinearLayout) outerView.findViewById(R.id.ll_item1);
                // The logout popup shows only the confirm row (item 2) and the cancel row (item
                // 3).
                l1.setVisibility(View.GONE);
                LinearLayout l3 = (LinearLayout) outerView.findViewById(R.id.ll_item3);
                l3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popwindowForLogout.dismiss();
                    }
                });
                // The popup fills the screen and takes focus. Outside touches are off, yet the
                // full-screen root's touch listener below closes it on any touch the rows don't
                // handle, and consumes that touch.
                popwindowForLogout = new PopupWindow(outerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
                popwindowForLogout.setFocusable(true);
                popwindowForLogout.setOutsideTouchable(false);
                popwindowForLogout.setAnimationStyle(R.style.MyDialogStyle);
                outerView.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (popwindowForLogout != null && popwindowForLogout.isShowing()) {
                            popwindowForLogout.dismiss();
                        }
                        return true;
                    }
                });
            }
            // Anchored by tv_logout's window and placed at its bottom edge.
            popwindowForLogout.showAtLocation(tv_logout, Gravity.BOTTOM, 0, 0);
        }
        if (v == tv_account) {
            Intent intent = new Intent(getActivity(), TranieeRegisterActivity.class);
            // Request code 2 returns the new user name to onActivityResult.
            startActivityForResult(intent, 2);
            getActivity().overridePendingTransition(R.anim.push_left_in, 0);
        }
        if (v == sdv_headimg) {
            if (popwindow == null) {
                View outerView = LayoutInflater.from(mView.getContext()).inflate(R.layout.activity_popupwindow, null);
                LinearLayout l1 = (LinearLayout) outerView.findViewById(R.id.ll_item1);
                l1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popwindow.dismiss();
                        // Camera capture uses request code 6, and the returned file is kept to
                        // build the crop source later.
                        cameraFile = CapturePictureUtil.getImageFromCamerForFragment(fragment, cameraFile, 6);
                    }
                });
                TextView tv1 = (TextView) outerView.findViewById(R.id.tv_item1);
                tv1.setText("使用相机拍摄");
                LinearLayout l2 = (LinearLayout) outerView.findViewById(R.id.ll_item2);
                l2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popwindow.dismiss();
                        // The gallery pick uses request code 5.
                        CapturePictureUtil.getImageFromPhotoForFragment(fragment, 5);
                    }
                });
                TextView tv2 = (TextView) outerView.findViewById(R.id.tv_item2);
                tv2.setText("选择已有图片");
                LinearLayout l3 = (LinearLayout) outerView.findViewById(R.id.ll_item3);
                l3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popwindow.dismiss();
                    }
                });
                popwindow = new PopupWindow(outerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
                popwindow.setFocusable(true);
                popwindow.setOutsideTouchable(false);
                popwindow.setAnimationStyle(R.style.MyDialogStyle);
                outerView.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (popwindow != null && popwindow.isShowing()) {
                            popwindow.dismiss();
                        }
                        return true;
                    }
                });
            }
            popwindow.showAtLocation(sdv_headimg, Gravity.BOTTOM, 0, 0);
        }
        if (v == tv_versionselect) {
            // Opens VersionSelectActivity and finishes the host activity.
            Intent intent = new Intent(mView.getContext(), VersionSelectActivity.class);
            mView.getContext().startActivity(intent);
            ((Activity) mView.getContext()).finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 handles the account result; codes 5 and 6 start the crop, and code 7 shows and
        // uploads the cropped image.
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the result must carry extras with "username". The name is shown
                    // and the screen switches from the account entry to the password entry.
                    String userName = data.getExtras().getString("username");
                    tv_name.setVisibility(View.VISIBLE);
                    tv_name.setText(userName);
                    tv_account.setVisibility(View.GONE);
                    tv_password.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                // Here the check is for data rather than the result code; a pick with no data does
                // nothing.
                if (data != null) {
                    uritempFile = data.getData();
                    // 创建用于保存Uri的Uri对象
                    outUri = CapturePictureUtil.createExtraOutputUrl();
                    // 从本地地址裁剪图片
                    CapturePictureUtil.startPhotoZoomForFragment(fragment, uritempFile, outUri, 7);
                    // 本次调用照相机标识
                    flag = "2";
                }
                break;
            case 6:
                // 照相的情况
                if (resultCode == Activity.RESULT_OK) {
                    // 创建用于保存Uri的Uri对象
                    outUri = CapturePictureUtil.createExtraOutputUrl();
                    uritempFile = Uri.fromFile(cameraFile); // 得到刚拍的图片的图片地址，cameraFile在打开照相时会被赋值
                    // Crops the photo just taken into outUri; request code 7 brings the result
                    // back.
                    CapturePictureUtil.startPhotoZoomForFragment(fragment, uritempFile, outUri, 7);
                    // 本次调用照相机标识
                    flag = "1";
                }
                break;
            case 7:// 剪切结束再次回到此页面
                // outUri is set only on the 5 and 6 paths, so a crop result without one is
                // ignored.
                if (resultCode == Activity.RESULT_OK && outUri != null) {
                    sdv_headimg.setImageURI(outUri);
                    // The new image is shown before the upload and reverted in onErrorResponse if
                    // the upload fails.
                    updateUserHead();
                }
                break;
        }
    }

    private void updateUserHead() {
        JSONObject userobj = new JSONObject();
        // Reads the bytes of the cropped image and Base64-encodes them with Base64.DEFAULT, which
        // wraps lines. For example, 3 bytes become 4 characters.
        byte[] filebytes = CapturePictureUtil.getBitmapFromUri(outUri, getActivity());
        String imageString = new String(Base64.encode(filebytes, 0, filebytes.length, Base64.DEFAULT));
        try {
            // Sends the person id, the image string and the picture name 头像, along with the fixed
            // values "1" and "2".
            userobj.put("personSeq", MyApplication.getInstance().getCurrentUser().getPersonSeq());
            userobj.put("diffPicture", "1");
            userobj.put("different", "2");
            userobj.put("imgIOS", imageString);
            userobj.put("pictureName", "头像");
        } catch (JSONException e) {
            // If a put fails, the request is still sent with the fields added so far.
            e.printStackTrace();
        }
        HttpRequest.getInstance().JSONObjectpost(mView.getContext(), "http://203.0.113.1:8090/baseDataWebServiceForPerson/v1/updateHeadPicture", userobj, true, TAG, new HttpRequestCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                // Stores the returned image address on the user, so initData shows it the next
                // time the view is built.
                MyApplication.getInstance().getCurrentUser().setPersonHeadPic(StringUtils.josnExist(result, "imgUrl"));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // 服务器没存下新头像：换回原来的
                sdv_headimg.setImageURI(Uri.parse(MyApplication.getInstance().getCurrentUser().getPersonHeadPic()));
            }
        });
    }

    // 打开相册
    public void getImageFromPhoto() {
        // Opens the gallery with request code 5, so the result goes through the same crop path as
        // the popup's gallery row.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 5);
    }

    /**
     * 剪切图片
     */
    public void doGoToImg() {
        // Asks a content picker for a 2:1 crop at 600 by 300 (600/300 = 2/1, matching the aspect).
        // The crop is written to uritempFile with no bitmap in the result. Request code 5 routes
        // the result to the gallery branch.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 5);
    }
}
