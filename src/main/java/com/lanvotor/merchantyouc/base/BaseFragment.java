/*
 * Base fragment that other fragments can extend for toast helpers, one tracked progress dialog and
 * view teardown. The two show methods dismiss any dialog still showing before creating a new one,
 * so progressDialog holds only the latest. dissmissProDialog closes it unless the host activity is
 * finishing. On destroy, the rootView tree is dismantled through removeViews when OsUtil.isOEM()
 * returns true, and a finishing activity is passed to AppManager.
 */
package com.lanvotor.merchantyouc.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.ToastUtils;

public class BaseFragment extends Fragment {

    private Dialog progressDialog;
    /**
     * Left null unless a subclass assigns it, in which case onDestroy skips the teardown.
     */
    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void showToast(String msg){
        ToastUtils.showToast(msg);
    }
    protected void showToast(int msg){
        ToastUtils.showToast(msg);
    }

    protected void showProDialog(){
        try {

            // Dismissing first keeps an earlier dialog from staying on screen after the field is
            // overwritten.
            if (progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            progressDialog=DialogUtil.getProDialog(getActivity());
            progressDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void showDialogNoDismiss(){
        try {

            if (progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            progressDialog=DialogUtil.getProDialog(getActivity());
            // Back presses cannot close this one, so code must call dissmissProDialog.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void dissmissProDialog(){
        try {
            // If the fragment is detached, getActivity() returns null and the exception is caught
            // below.
            if (!getActivity().isFinishing() && progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // Recursively detaches adapters and child views so the view tree can be released
    protected void removeViews(ViewGroup viewGroup){
        for (int i=0;i<viewGroup.getChildCount();i++){
            View view=viewGroup.getChildAt(i);
            // AdapterViews are not descended into; only their adapter is cleared.
            if (view instanceof AdapterView){
                AdapterView adapterView= (AdapterView) view;
                adapterView.setAdapter(null);
            }else if (view instanceof ViewGroup){
                removeViews((ViewGroup) view);

            }
        }
        // Children are removed after the loop so the index stays valid while iterating.
        viewGroup.removeAllViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // OutOfMemoryError is caught as well, so a failed teardown does not escape onDestroy.
        if (OsUtil.isOEM()){
            try {
                if (rootView instanceof ViewGroup){
                    removeViews((ViewGroup) rootView);
                    rootView=null;
                }
            }catch (Exception e){
                e.printStackTrace();
            }catch (OutOfMemoryError e){
                e.printStackTrace();
            }
        }
        if (getActivity()!=null && getActivity().isFinishing()){
            AppManager.getAppManager().finishActivity(getActivity());
        }
        System.gc();
    }

    protected void dismissDialogs(Dialog... dialog){
        for (Dialog dialog1 : dialog){
            if (dialog1!=null){
                dialog1.dismiss();
                // Null entries are skipped, and each dismissed dialog's decor view is emptied the
                // same way.
                if (dialog1.getWindow()!=null&&dialog1.getWindow().getDecorView() instanceof ViewGroup){
                    removeViews((ViewGroup) dialog1.getWindow().getDecorView());
                }
            }
        }

    }
}
