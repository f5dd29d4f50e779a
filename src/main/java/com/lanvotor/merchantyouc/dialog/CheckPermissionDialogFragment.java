/*
 * Checks a staff account and password for one menu permission. The fragment's tag is the menu id
 * and is sent with the request. Tag "808" changes the title and the prompt. On success, the host
 * activity is told through CheckPermissionInterface.checkSuccess and the dialog closes. A failed
 * check leaves the dialog open.
 */
package com.lanvotor.merchantyouc.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseDialogFragment;
import com.lanvotor.merchantyouc.callback.CheckPermissionInterface;
import com.lanvotor.merchantyouc.function.box_state.BoxBuyListActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxCountTimeOpenActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxOwnTimeBuyActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxStateDetailActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxTimePreBuyActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;

/**
 * 验证员工权限对话框
 *
 */
public class CheckPermissionDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private EditText et_pwd,et_mobile;
    private TextView tv_alert_tip,tv_alert;

    /**
     * The menu id comes from getTag(), so the caller chooses the permission to check through the
     * tag passed to show.
     */
    private String menu_id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateDialog has already bound tv_alert_tip and tv_alert when this runs, so they can
        // be changed here.
        menu_id=getTag();

        // Only "808" changes the texts. Any other id keeps the layout's default title and prompt.
        if ("808".equals(menu_id)) {//反结账
            tv_alert_tip.setText("注：有授权的账号才能进行该操作，操作后则该包厢返回至结账中状态");
            tv_alert.setText("反结账权限验证");
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View customView = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_check_permission, null);
        customView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        customView.findViewById(R.id.tv_oks).setOnClickListener(this);

        et_pwd = (EditText) customView.findViewById(R.id.et_pwd);
        et_mobile = (EditText) customView.findViewById(R.id.et_mobile);
        tv_alert_tip = (TextView) customView.findViewById(R.id.tv_alert_tip);
        tv_alert = (TextView) customView.findViewById(R.id.tv_alert);

        return new Dialog_view(getActivity(), customView, R.style.dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_oks:
                // Both fields must be non-empty; otherwise a toast is shown and no request is
                // sent.
                if (et_mobile.getText().toString().equals("")) {
                    ToastUtils.showToast("请输入账号~");
                }else if (et_pwd.getText().toString().equals("")){
                    ToastUtils.showToast("请输入登录密码~");
                }else {
                    checkPWD();
                }
                break;
        }
    }

    private void checkPWD(){
        // The reply body is not read: any success counts as permission granted.
        CommonRequest.request(getActivity(), ReqJsonCreate.checkAdminPermission(getActivity(), et_mobile.getText().toString(), et_pwd.getText().toString(), menu_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String jsonResult, AllResponseBean.ResponseBean bean) {
                setSuccess();
            }

            // The failure callback does nothing here, so the dialog stays open for another try.
            @Override
            public void onFailure(String error_msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void setSuccess(){
        // Each listed activity must be a CheckPermissionInterface for these assignments to
        // compile. Later matches overwrite earlier ones but point to the same activity. A host
        // that is not listed gets no callback, and the dialog still closes.
        CheckPermissionInterface checkpermissionInterface=null;
        if (getActivity() instanceof BoxBuyListActivity) {
            checkpermissionInterface=(BoxBuyListActivity)getActivity();
        }
        if (getActivity() instanceof BoxTimePreBuyActivity) {
            checkpermissionInterface=(BoxTimePreBuyActivity)getActivity();
        }
        if (getActivity() instanceof BoxOwnTimeBuyActivity) {
            checkpermissionInterface=(BoxOwnTimeBuyActivity)getActivity();
        }
        if (getActivity() instanceof BoxCountTimeOpenActivity) {
            checkpermissionInterface=(BoxCountTimeOpenActivity)getActivity();
        }
        if (getActivity() instanceof BoxStateDetailActivity) {
            checkpermissionInterface=(BoxStateDetailActivity)getActivity();
        }
        if (checkpermissionInterface!=null) {
            checkpermissionInterface.checkSuccess();
        }

        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // The removal is committed before super.show adds the fragment, so a showing of the
            // same instance is dropped first. Exceptions are printed and swallowed, so a failed
            // show leaves no dialog.
            FragmentTransaction ft=manager.beginTransaction();
            ft.remove(this).commit();

            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
