/*
 * Serves as the common parent for the app's activities. On create it registers with EventBus and
 * the AppManager stack, then checks runtime permissions; once they are held it sets the screen
 * orientation. On destroy it undoes that registration and, on OEM or RK3399 devices, strips
 * adapters and children from the whole view tree. Missing permissions are requested through
 * AndPermission with a request code, and the listener resumes the deferred action: dialing
 * callPhone, opening the scanner with the scan_* fields, or taking a photo. Subclasses set those
 * fields before calling call, startScanPage or takePic, and override checkPermissioned and
 * setVIP_Data as hooks.
 */
package com.lanvotor.merchantyouc.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.DialogVipSetInterface;
import com.lanvotor.merchantyouc.function.cec.FloatCecMsgView;
import com.lanvotor.merchantyouc.function.login.LoginActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.HomeMode;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.ImgTakeUtil;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import sunmi.sunmiui.utils.LogUtil;

/**
 * Implements DialogVipSetInterface so a VIP picker dialog can hand its chosen customer or points
 * back to the activity that opened it.
 */
public class BaseActivity extends AppCompatActivity implements DialogVipSetInterface {

    /**
     * Progress dialog owned by this activity; showProDialog and showDialogNoDismiss replace it,
     * and onDestroy dismisses it and sets it to null.
     */
    private Dialog progressDialog;

    /**
     * Request-in-flight flag for subclasses; resetIsReqIng clears it after a delay instead of at
     * once.
     */
    protected boolean isReqIng;

    /**
     * Cached once in onCreate from ScreenUtils; it chooses centred toasts in showToast and
     * showToastLong.
     */
    private boolean isBigLand;

    /**
     * Floating CEC message view; onDestroy and dismissFloatCecMsg close it only while it is
     * showing.
     */
    protected FloatCecMsgView mFloatCecMsgView;

    /**
     * When true, checkPermission skips the request for missing permissions, so setScreenSize and
     * initPermited do not run for this activity; it must be set before super.onCreate, because the
     * check runs there.
     */
    protected boolean donotCheck;

    /**
     * Target file passed to ImgTakeUtil by takePic; set it before takePic runs, including when the
     * photo permission callback calls it.
     */
    protected File photoFile;

    /**
     * Request code given to startActivityForResult when the scanner opens, so the scan result
     * comes back under this code.
     */
    protected int scanCode;

    /**
     * Number saved by call so callPhone can still dial it after the CALL_PHONE permission
     * callback.
     */
    protected String callPhone;

    /**
     * When isChildSet is true, page start and end analytics are not recorded here; isVisible is
     * true only between onResume and onPause.
     */
    protected boolean isChildSet, isVisible;

    /**
     * Reset to null by dialogVipSet when the dialog returns no customer.
     */
    protected String vipCheckClickType;

    /**
     * The scan_* fields are copied into the scanner Intent extras by startScanPage; set them
     * before calling it, since the permission callback reuses whatever they hold.
     */
    protected int scan_type;

    /**
     * Sent as the "shop_id" extra.
     */
    protected String scan_shop_id;

    /**
     * Sent under the "stock_id" key.
     */
    protected String scan_store_id;

    /**
     * Sent as the "stock_name" extra.
     */
    protected String scan_store_name;

    /**
     * Sent as the "shop" extra.
     */
    protected String scan_shop_name;

    protected String scan_detail;

    protected String scan_goods_json;

    protected String scan_end_time;

    protected String scan_stock_taking_id;

    /**
     * Returns the value cached in onCreate rather than querying ScreenUtils again.
     */
    protected boolean isBigLandSet() {
        return isBigLand;
    }

    /**
     * Treats a null activity, a finishing activity or, on API 17+ where isDestroyed exists, a
     * destroyed one as destroyed, so callers can skip UI work on it.
     */
    protected static boolean isDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Order matters: the screen flag is cached before checkPermission, and registration happens
     * before any permission callback can reach the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isBigLand = ScreenUtils.isBigLandSet(MyApplication.getApp());
        // Registered here and unregistered in onDestroy; onEventMainThread(HomeMode) depends on
        // this registration.
        EventBus.getDefault().register(this);
        AppManager.getAppManager().addActivity(this);
        // Runs on every activity creation, so each new screen checks permissions again.
        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Subclasses that set isChildSet skip page-level analytics; onPause tests the same flag,
        // which keeps the start and end calls paired.
        if (!isChildSet) {
            MobclickAgent.onPageStart(getClass().getSimpleName());
        }
        isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (!isChildSet) {
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        }
        isVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The shared CommonRequest progress dialog is dismissed too, so one left showing by a
        // request does not outlive this activity's window.
        if (CommonRequest.getProgressDialog() != null && CommonRequest.getProgressDialog().isShowing()) {
            CommonRequest.getProgressDialog().dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Only OEM or RK3399 devices tear down the whole view tree; Exception and OutOfMemoryError
        // are caught and logged, so the CEC view and AppManager steps below still run.
        if (OsUtil.isOEM() || OsUtil.isRk3399()) {
            try {
                removeAllChildViews();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        if (mFloatCecMsgView != null && mFloatCecMsgView.isShow()) {
            mFloatCecMsgView.close();
        }
        // Removes this activity from the AppManager stack it joined in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    private void gc() {
        System.gc();
        System.runFinalization();
        Runtime.getRuntime().gc();
    }

    /**
     * Clears isReqIng 500 ms later through a Handler on the calling thread's looper, so a repeated
     * tap inside that window still sees the flag set.
     */
    protected void resetIsReqIng() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isReqIng = false;
            }
        }, 500);
    }

    /**
     * Same as resetIsReqIng() but with a caller-chosen delay in milliseconds.
     */
    protected void resetIsReqIng(long millis) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isReqIng = false;
            }
        }, millis);
    }

    protected void resetIsReqIngSec(long millis) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, millis);
    }

    private void initCecMsg() {
        mFloatCecMsgView = new FloatCecMsgView(MyApplication.getApp());
        mFloatCecMsgView.setLayout();
        mFloatCecMsgView.show();
    }

    protected void dismissFloatCecMsg() {
        if (mFloatCecMsgView != null && mFloatCecMsgView.isShow()) {
            mFloatCecMsgView.close();
        }
    }

    /**
     * Contacts are requested only on devices that are neither big-landscape nor OEM, and only
     * while the "contact_den_req" flag written by onFailed is unset.
     */
    private void checkPermission() {
        String[] permissions;
        boolean didReq = PreferencesUtils.getBoolean(this, "contact_den_req");
        if (ScreenUtils.isBigLandSet(MyApplication.getApp()) || OsUtil.isOEM() || didReq) {
            permissions = new String[]
                    {
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.RECORD_AUDIO,
                    };
        } else {
            permissions = new String[]
                    {
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_CONTACTS,
                    };
        }
        // If every permission is held, orientation and app permission setup run at once; otherwise
        // the request goes out, and onSucceed for PERMISSION_BASE_CODE does the same work. Only
        // that callback path calls checkPermissioned.
        if (!AndPermission.hasPermission(this, permissions)) {
            if (!donotCheck) {
                AndPermission.with(this)
                        .requestCode(Constants.PERMISSION_BASE_CODE)
                        .permission(permissions)
                        .send();
            }
        } else {
            setScreenSize(OsUtil.getIMEI(this));
            MyApplication.getApp().initPermited();
        }
    }

    /**
     * Hook run after the base permission request succeeds; empty here.
     */
    protected void checkPermissioned() {

    }

    /**
     * Orientation comes from the saved "screen_type": 1 forces landscape and 2 forces portrait.
     * With 0, a null or "00000" IMEI gives landscape and any other IMEI gives portrait. Any other
     * stored value leaves orientation unchanged. Each branch compares with the current request
     * first, so an unchanged orientation is not set again.
     */
    private void setScreenSize(String imei) {
        int type = PreferencesUtils.getInt(this, "screen_type", 0);
        switch (type) {
            case 0:
                if ("00000".equals(imei) || imei == null) {
                    // 横屏
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else {
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                break;
            case 1:
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case 2:
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }

    /**
     * Dismisses a dialog that is still showing before the reference is replaced, so the old one
     * cannot stay on screen with no handle to close it. Show is skipped while the activity is
     * finishing.
     */
    protected void showProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = DialogUtil.getProDialog(this);
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Same as showProDialog, but the back key cannot cancel the dialog.
     */
    protected void showDialogNoDismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = DialogUtil.getProDialog(this);
        progressDialog.setCancelable(false);
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Keeps the reference; the next showProDialog replaces it.
     */
    protected void dissmissProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The check happens only at call time; 200 ms later the runnable dismisses whatever
     * progressDialog then refers to, which may be a newer dialog if showProDialog ran in between.
     */
    protected void dismissProDialogDelay() {
        if (progressDialog != null && progressDialog.isShowing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dissmissProDialog();
                }
            }, 200);
        }
    }

    /**
     * Same as dismissProDialogDelay() with a caller-chosen delay in milliseconds.
     */
    protected void dismissProDialogDelay(long millis) {
        if (progressDialog != null && progressDialog.isShowing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dissmissProDialog();
                }
            }, millis);
        }
    }

    /**
     * Null or empty messages are dropped; big-landscape screens get a centred toast.
     */
    protected void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if (isBigLandSet()) {
            ToastUtils.showToastCenter(msg);
        } else {
            ToastUtils.showToast(msg);
        }
    }

    protected void showToastLong(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if (isBigLandSet()) {
            ToastUtils.showToastCenterL(msg);
        } else {
            ToastUtils.showToastL(msg);
        }
    }

    /**
     * The int overload passes the value straight to ToastUtils without an empty check.
     */
    protected void showToast(int count) {
        if (isBigLandSet()) {
            ToastUtils.showToastCenter(count);
        } else {
            ToastUtils.showToast(count);
        }
    }

    /**
     * For each non-null dialog: dismiss, cancel, then strip adapters and children from its decor
     * view through removeViews. Null entries are skipped.
     */
    protected void dismissDialogs(Dialog... mDialogs) {
        for (Dialog mDialog : mDialogs) {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog.cancel();
                if (mDialog.getWindow() != null) {
                    removeViews(mDialog.getWindow().getDecorView());
                }
            }
        }
    }

    /**
     * Null lists are skipped; the raw List type lets lists of any element type be cleared in one
     * call.
     */
    protected void clearList(List... mLists) {
        for (List mList : mLists) {
            if (mList != null) {
                mList.clear();
            }
        }
    }

    /**
     * Swaps in the empty layout, so the window no longer holds the previous view hierarchy.
     */
    protected void setContentViewNull() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View contentView = layoutInflater.inflate(R.layout.layout_empty, null);
        setContentView(contentView);
    }

    /**
     * 清理viewGroup
     *
     * @param vgs
     */
    protected void clearViewGroup(ViewGroup... vgs) {
        // Null groups are skipped; each remaining group loses all of its direct children.
        for (ViewGroup vg : vgs) {
            if (vg != null) {
                vg.removeAllViews();
            }
        }
        LinearLayout linearLayout = new LinearLayout(this);
        int childCount = linearLayout.getChildCount();
        List<ImageView> mListImgs = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            if (linearLayout.getChildAt(i) instanceof ImageView) {
                mListImgs.add((ImageView) linearLayout.getChildAt(i));
            }
        }
    }

    /**
     * Collects all descendants first so their count can be logged, then empties only the top group
     * and clears the collected list.
     */
    protected void removeViewsAll(ViewGroup mViewGroup) {
        if (mViewGroup == null) return;
        List<View> mList = traverseViewGroupAllList(mViewGroup);
        LogUtil.i("遍历子元素数量：", mList.size() + "");
        if (mViewGroup instanceof ViewGroup)
            (mViewGroup).removeAllViews();
        clearList(mList);
    }

    /**
     * 遍历当前界面所有元素，使用队列
     */
    public List<View> traverseViewGroupAllList(View root) {
        // Breadth-first: a view is listed when its parent is dequeued, and child groups join the
        // queue, so the root itself is never listed. For example, a root holding a TextView and a
        // LinearLayout with one Button yields [TextView, LinearLayout, Button].
        List<View> viewList = new ArrayList<>();
        // 不是ViewGroup
        if (!(root instanceof ViewGroup)) {
            // A root that is not a ViewGroup gives an empty list.
            return viewList;
        }
        ViewGroup vg = (ViewGroup) root;
        // 使用队列，FIFO
        Queue<ViewGroup> queue = new LinkedList<>();
        queue.add(vg);
        while (!(queue.isEmpty())) {
            // 存储队列中的第一个元素并移除
            ViewGroup group = queue.remove();
            for (int i = 0; i < group.getChildCount(); i++) {
                viewList.add(group.getChildAt(i));
                if (group.getChildAt(i) instanceof ViewGroup) {
                    queue.add((ViewGroup) group.getChildAt(i));
                }
            }
        }
        return viewList;
    }

    /**
     * 遍历，计算控件个数
     */
    public int traverseViewGroupAll(View root) {
        // Counts the root and every descendant: each dequeued group adds one and each leaf child
        // adds one. For the root above that is 1 + 1 (TextView) + 1 (LinearLayout) + 1 (Button) =
        // 4; a lone View gives 1 and null gives 0.
        int count = 0;
        if (root == null) {
            return 0;
        }
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            // 使用队列，FIFO
            Queue<ViewGroup> queue = new LinkedList<>();
            queue.add(vg);
            while (!(queue.isEmpty())) {
                // 存储队列中的第一个元素并移除
                ViewGroup group = queue.remove();
                count++;
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i) instanceof ViewGroup) {
                        queue.add((ViewGroup) group.getChildAt(i));
                    } else
                        count++;
                }
            }
        } else {
            count = 1;
        }
        return count;
    }

    /**
     * Counts only leaf views through recursion and never counts groups themselves. The same tree
     * gives 2 (TextView and Button), an empty group gives 0 and a lone View gives 1.
     */
    public int traverseViewGroupChild(View root) {
        int count = 0;
        if (root == null) {
            return 0;
        }
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            for (int i = 0; i < vg.getChildCount(); i++) {
                if (vg.getChildAt(i) instanceof ViewGroup) {
                    // 如果是ViewGroup，进行递归遍历
                    count += traverseViewGroupChild(vg.getChildAt(i));
                } else {
                    count++;
                }
            }
        } else {
            count = 1;
        }
        return count;
    }

    /**
     * Takes a snapshot of all descendants first, because removeViews changes the tree while the
     * list is walked. Adapter views lose their adapter before their children are removed.
     */
    private void removeAllChildViews() {
        if (getWindow() == null || getWindow().getDecorView() == null) return;
        View mDecorView = getWindow().getDecorView();
        List<View> viewList = getAllChildViews(mDecorView);
        for (View mView : viewList) {
            LogUtil.i("ssss 获得的View =1111= ", mView.getClass().getName() + "");
            if (mView instanceof ViewGroup) {
                LogUtil.i("ssss 获得的ChildView =1111= ", ((ViewGroup) mView).getChildCount() + "");
            }
            if (mView instanceof ExpandableListView) {
                LogUtil.i("ssss 获得的View =2211= ", mView.getClass().getName() + "");
                ExpandableListView mListView = (ExpandableListView) mView;
                // The cast selects the ExpandableListAdapter overload of setAdapter; a bare null
                // would match both overloads and would not compile.
                mListView.setAdapter((ExpandableListAdapter) null);
                removeViews(mListView);
            } else if (mView instanceof AdapterView) {
                LogUtil.i("ssss 获得的View =3311= ", mView.getClass().getName() + "");
                AdapterView mListView = (AdapterView) mView;
                mListView.setAdapter(null);
                removeViews(mListView);
            } else if (mView instanceof ViewGroup) {
                LogUtil.i("ssss 获得的View =4411= ", mView.getClass().getName() + "");
                removeViews((ViewGroup) mView);
            }
        }
        // Finally empties the decor view itself and clears the snapshot list.
        if (mDecorView instanceof ViewGroup) {
            ((ViewGroup) mDecorView).removeAllViews();
        }
        clearList(viewList);
    }

    /**
     * Views that are not groups are ignored, so a leaf can be passed without a type check.
     */
    protected void removeViews(View mView) {
        if (mView instanceof ViewGroup) {
            removeViews((ViewGroup) mView);
        }
    }

    /**
     * The argument must be non-null. Adapter views have their adapter set to null but are not
     * recursed into, other child groups are emptied recursively, and then this group's own
     * children are removed.
     */
    protected void removeViews(ViewGroup mViewGroup) {
        for (int i = 0; i < mViewGroup.getChildCount(); i++) {
            View mView = mViewGroup.getChildAt(i);
            if (mView instanceof ExpandableListView) {
                ExpandableListView mListView = (ExpandableListView) mView;
                mListView.setAdapter((ExpandableListAdapter) null);
            } else if (mView instanceof AdapterView) {
                AdapterView mListView = (AdapterView) mView;
                mListView.setAdapter(null);
            } else if (mView instanceof ViewGroup) {
                removeViews((ViewGroup) mView);
            }
        }
        mViewGroup.removeAllViews();
    }

    /**
     * Pre-order recursion: each child is followed by all of its descendants, for example
     * [TextView, LinearLayout, Button]. The root is excluded, and a non-group view gives an empty
     * list.
     */
    private List<View> getAllChildViews(View view) {
        List<View> allChildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewChild = vp.getChildAt(i);
                allChildren.add(viewChild);
                //再次 调用本身（递归）
                allChildren.addAll(getAllChildViews(viewChild));
            }
        }
        return allChildren;
    }

    /**
     * EventBus delivers each posted HomeMode event on the main thread, so every registered
     * activity that keeps this handler finishes.
     */
    public void onEventMainThread(HomeMode mHomeMode) {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the raw result to AndPermission, which calls the listener's onSucceed or onFailed
        // with the same request code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Resumes the action that asked for permission, chosen by the request code.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。
            // 这里的requestCode就是申请时设置的requestCode。
            switch (requestCode) {
                case Constants.PERMISSION_BASE_CODE:
                    TelephonyManager phoneMgr = (TelephonyManager) MyApplication.getApp().getApplicationContext().getSystemService(TELEPHONY_SERVICE);
                    //必须有 android.permission.READ_PHONE_STATE 权限
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        phoneMgr.getDeviceId();
                        setScreenSize(OsUtil.getIMEI(getActivity()));
                    }
                    MyApplication.getApp().initPermited();
                    checkPermissioned();
                    break;
                // call, startScanPage and takePic resume from here, using the fields they stored
                // before asking for permission.
                case Constants.PERMISSION_CALL_CODE:
                    callPhone();
                    break;
                case Constants.PERMISSION_SCAN_CODE:
                    startScanPage();
                    break;
                case Constants.PERMISSION_PHOTO_CODE:
                    takePic();
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            for (String mPermission : deniedPermissions) {
                // A denied READ_CONTACTS is remembered, so later checkPermission calls stop
                // including contacts.
                if (Manifest.permission.READ_CONTACTS.equals(mPermission)) {
                    PreferencesUtils.putBoolean(MyApplication.getApp(), "contact_den_req", true);
                }
            }
            // Only the login screen offers the system settings dialog, and only for permissions
            // the user denied permanently.
            if (getActivity() instanceof LoginActivity) {
                if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                    AndPermission.defaultSettingDialog(getActivity(), Constants.REQUEST_CODE_SETTING).show();
                }
            }
        }
    };

    /**
     * Only SIM_STATE_READY counts as having a SIM; absent, locked and unknown states all return
     * false.
     */
    public boolean hasSim() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        int state = telephonyManager.getSimState();
        switch (state) {
            case TelephonyManager.SIM_STATE_ABSENT:
                return false;
            case TelephonyManager.SIM_STATE_READY:
                return true;
        }
        return false;
    }

    /**
     * Null numbers are ignored. The number is stored before the SIM and permission checks, so the
     * permission callback can dial it later.
     */
    protected void call(String mPhone) {
        if (mPhone == null) return;
        callPhone = mPhone;
        // Without a usable SIM the user gets a toast and no permission request is made.
        if (!hasSim()) {
            showToast("请确认sim卡是否插入或者sim卡暂时不可用！");
            return;
        }
        if (AndPermission.hasPermission(this, Manifest.permission.CALL_PHONE)) {
            callPhone();
        } else {
            AndPermission.with(this)
                    .requestCode(Constants.PERMISSION_CALL_CODE)
                    .permission(Manifest.permission.CALL_PHONE)
                    .send();
        }
    }

    /**
     * Builds an ACTION_CALL intent with a tel: URI and starts it only while CALL_PHONE is granted;
     * otherwise it returns without feedback. An empty number shows a toast instead.
     */
    protected void callPhone() {
        if (!TextUtils.isEmpty(callPhone)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + callPhone));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);
        } else {
            ToastUtils.showToast("号码不能为空！");
        }
    }

    /**
     * With camera permission, the scan_* fields go into the CaptureActivity intent and the result
     * returns under scanCode; without it, the camera permission is requested and onSucceed calls
     * this method again.
     */
    protected void startScanPage() {
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {
            Intent mIntent = new Intent(this, CaptureActivity.class);
            mIntent.putExtra("type", scan_type);
            mIntent.putExtra("shop_id", scan_shop_id);
            mIntent.putExtra("stock_id", scan_store_id);
            mIntent.putExtra("stock_name", scan_store_name);
            mIntent.putExtra("shop", scan_shop_name);
            mIntent.putExtra("detail", scan_detail);
            mIntent.putExtra("goods", scan_goods_json);
            mIntent.putExtra("time", scan_end_time);
            mIntent.putExtra("stock_taking_id", scan_stock_taking_id);
            startActivityForResult(mIntent, scanCode);
        } else {
            AndPermission.with(this)
                    .requestCode(Constants.PERMISSION_SCAN_CODE)
                    .permission(Manifest.permission.CAMERA)
                    .send();
        }
    }

    /**
     * Passes photoFile to ImgTakeUtil; no permission check is done here.
     */
    protected void takePic() {
        ImgTakeUtil.takeMicPicture(this, photoFile);
    }

    /**
     * requestWindowFeature only works before setContentView, so call this early in onCreate. API
     * 12 to 18 hide navigation through decor view flags; API 19 and later write HIDE_NAVIGATION |
     * IMMERSIVE into the window attributes; API 11 and below get fullscreen only.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //hide statusBar
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //       for new api versions.
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(params);
        }
    }

    /**
     * The background must be a BitmapDrawable or null, because it is cast without a type check;
     * null views and null backgrounds are skipped.
     */
    public static void recycleBackgroundBitMap(ImageView imageView) {
        if (imageView != null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getBackground();
            rceycleBitmapDrawable(bitmapDrawable);
        }
    }

    /**
     * Same as recycleBackgroundBitMap but for the foreground drawable, which must also be a
     * BitmapDrawable or null.
     */
    public static void recycleImageViewBitMap(ImageView imageView) {
        if (imageView != null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
            rceycleBitmapDrawable(bitmapDrawable);
        }
    }

    /**
     * 释放BitmapDrawable
     *
     * @param bitmapDrawable
     */
    private static void rceycleBitmapDrawable(BitmapDrawable bitmapDrawable) {
        if (bitmapDrawable != null) {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            rceycleBitmap(bitmap);
        }
    }

    /**
     * 释放bitMap
     *
     * @param bitmap
     */
    private static void rceycleBitmap(Bitmap bitmap) {
        // Null bitmaps and bitmaps that are already recycled are skipped.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public void dialogVipSet(DataObjBean mCus) {
        // A null customer means the picker closed with no choice: the click type is reset and
        // setVIP_Data is not called.
        if (mCus == null) {
            vipCheckClickType = null;
            return;
        }
        setVIP_Data(mCus);
    }

    /**
     * Hook that receives the chosen customer in subclasses; empty here.
     */
    protected void setVIP_Data(DataObjBean mCus) {

    }

    /**
     * Empty here, so point selections are ignored unless a subclass overrides this method.
     */
    @Override
    public void dialogVipPointSet(DataArrayBean mObj) {

    }

    /**
     * Gives anonymous inner classes such as the listener a handle to this activity.
     */
    protected Activity getActivity() {
        return BaseActivity.this;
    }

    private void clearImgMemory() {

    }

}
