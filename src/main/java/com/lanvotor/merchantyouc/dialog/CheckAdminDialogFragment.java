/*
 * Checks a staff account and password with the server, then hands the checked account to the host
 * activity through CheckAdminInterface. The tag may carry an AdminBean as JSON that sets the
 * verification type, the prompt texts and a preset account. An empty tag means the "user" type.
 * For the "user" type, the dialog also listens on EventBus for VipCashIdBean card events. Such an
 * event fills the account field and submits on its own, with swiping set to "1". onCreateDialog
 * binds the views, onCreateView applies the tag, and checkPWD sends the request. On success,
 * setSuccess finds the host and dismisses the dialog.
 */
package com.lanvotor.merchantyouc.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseDialogFragment;
import com.lanvotor.merchantyouc.base.BasePayActivity;
import com.lanvotor.merchantyouc.callback.CheckAdminInterface;
import com.lanvotor.merchantyouc.function.box_state.BillPayActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxBuyPayActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxChangePayActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxCountTimeClosePayActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxCountTimeOpenActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxStateDetailActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierGoodsShopActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierShopActivity;
import com.lanvotor.merchantyouc.function.deposit.DepositManageActivity;
import com.lanvotor.merchantyouc.function.self_hall.BaseHallActivity;
import com.lanvotor.merchantyouc.function.self_hall.HallHomeActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AdminBean;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.VipCashIdBean;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

/**
 * 验证员工权限对话框
 *
 */
public class CheckAdminDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private EditText et_pwd,et_mobile;
    private TextView tv_alert_tip,tv_title;

    /**
     * swiping is "1" for a check started by a card event and null for one started by the button.
     * user_type selects the request in checkPWD and decides EventBus registration.
     */
    private String swiping,user_type;

    /**
     * Set to true only for the "user" type; card events are ignored while it is false.
     */
    private boolean isSwip;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With an empty tag, user_type is "user" and no prompt is shown.
        String tag=getTag();
        if (TextUtils.isEmpty(tag)) {
            tv_alert_tip.setVisibility(View.GONE);
            user_type="user";//会员
        }else {
            //如果有 则显示提示   并根据type判断使用哪个操作接口
            try {
                // If parsing throws, the exception is swallowed. user_type then keeps its earlier
                // value, which is null on first creation, so the fragment does not register for
                // card events.
                AdminBean bean = new Gson().fromJson(tag, AdminBean.class);

                user_type=bean.getUser_type();

                if (!TextUtils.isEmpty(bean.getRemark())) {
                    tv_alert_tip.setVisibility(View.VISIBLE);
                    tv_alert_tip.setText(bean.getRemark());
                    // A remark over 25 characters is left-aligned, so a multi-line prompt does not
                    // show as centred lines.
                    if (bean.getRemark().length()>25) {
                        tv_alert_tip.setGravity(Gravity.LEFT);
                    }
                }else {
                    tv_alert_tip.setVisibility(View.GONE);
                }

                // The title set in onCreateDialog stays unless the bean supplies one.
                if (!TextUtils.isEmpty(bean.getTitle())){
                    tv_title.setText(bean.getTitle());
                }

                // With cannotUpdate set, the account cannot be edited, so only the preset or
                // card-filled account is sent.
                if (bean.isCannotUpdate()) {
                    et_mobile.setEnabled(false);
                    et_mobile.setBackgroundResource(R.drawable.shape_et_stroke_gray_bg);
                }
                if (!TextUtils.isEmpty(bean.getMobile())) {
                    et_mobile.setText(bean.getMobile());
                }
                if (!TextUtils.isEmpty(bean.getMobileHint())) {
                    et_mobile.setHint(bean.getMobileHint());
                }

                if (!TextUtils.isEmpty(bean.getPwdHint())) {
                    et_pwd.setHint(bean.getPwdHint());
                }

            }catch (Exception e){
            }
        }

        // Registration and the unregister in onDestroy both test the same user_type value. The two
        // stay paired only while user_type is not changed in between.
        if("user".equals(user_type)){
            isSwip=true;
            EventBus.getDefault().register(this);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View customView = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_check_permission, null);
        tv_title= (TextView) customView.findViewById(R.id.tv_alert);
        tv_title.setText("员工登录验证");
        customView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        customView.findViewById(R.id.tv_oks).setOnClickListener(this);

        tv_alert_tip = (TextView) customView.findViewById(R.id.tv_alert_tip);
        et_pwd = (EditText) customView.findViewById(R.id.et_pwd);
        et_mobile = (EditText) customView.findViewById(R.id.et_mobile);

        return new Dialog_view(getActivity(), customView, R.style.dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_oks:
                // Both fields must be non-empty before a manual check is sent. The card path skips
                // this check.
                if (et_mobile.getText().toString().equals("")) {
                    ToastUtils.showToast("请输入账号~");
                }else if (et_pwd.getText().toString().equals("")){
                    ToastUtils.showToast("请输入登录密码~");
                }else {
                   swiping = null;
                   checkPWD();
                }
                break;
        }
    }

    private void checkPWD(){
        String request="";
        // The "pay_present" type uses a separate request that sends only the account and password.
        // Every other type also sends user_type and swiping.
        if ("pay_present".equals(user_type)) {
            request = ReqJsonCreate.adminFreePayCheck(getActivity(), et_mobile.getText().toString(),et_pwd.getText().toString());
        } else {
            request = ReqJsonCreate.adminPayCheck(getActivity(), et_mobile.getText().toString(), et_pwd.getText().toString(), user_type,swiping);
        }
        CommonRequest.request(getActivity(), request, true, new ResponseHandler() {
            @Override
            public void onSuccess(String jsonResult, AllResponseBean.ResponseBean bean1) {
                // The account id and name come from the data object in the full JSON reply, not
                // from the bean1 argument.
                DataObjectResponse bean = new Gson().fromJson(jsonResult, DataObjectResponse.class);
                DataObjBean check = bean.getResponse().getData();

                AdminBean bean2=new AdminBean();
                bean2.setMobile(et_mobile.getText().toString());

                bean2.setSwiping(swiping);
                // Once swiping is set, the caller receives "sw=1" instead of the typed password.
                // A manual submit clears swiping first, so it sends the typed password.
                if (!TextUtils.isEmpty(swiping)) {
                    bean2.setPassword("sw=1");
                }else {
                    bean2.setPassword(et_pwd.getText().toString());
                }

                // The returned AdminBean holds the account, password or its marker, swiping, the
                // server id and name, and user_type.
                bean2.setUid(check.getId());
                bean2.setName(check.getName());
                bean2.setUser_type(user_type);

                setSuccess(bean2);
            }

            // The failure and finish callbacks do nothing here, so a rejected check leaves the
            // dialog open for another try.
            @Override
            public void onFailure(String error_msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void setSuccess(AdminBean adminBean){
        // Each listed class must be a CheckAdminInterface for these assignments to compile. Later
        // checks overwrite earlier ones, but every match casts the same activity, so the result is
        // the same object. A host that is not listed gets no callback, yet the dialog still
        // closes. A new host activity needs a branch here.
        CheckAdminInterface checkAdminInterface=null;
        if (getActivity() instanceof BoxStateDetailActivity) {
            checkAdminInterface=(BoxStateDetailActivity)getActivity();
        }
        if (getActivity() instanceof CashierGoodsShopActivity) {
            checkAdminInterface=(CashierGoodsShopActivity)getActivity();
        }
        if (getActivity() instanceof CashierShopActivity) {
            checkAdminInterface=(CashierShopActivity)getActivity();
        }
        if (getActivity() instanceof DepositManageActivity) {
            checkAdminInterface=(DepositManageActivity)getActivity();
        }

        if (getActivity() instanceof BasePayActivity) {
            checkAdminInterface=(BasePayActivity)getActivity();
        }
        if (getActivity() instanceof BoxBuyPayActivity) {
            checkAdminInterface=(BoxBuyPayActivity)getActivity();
        }
        if (getActivity() instanceof BoxCountTimeClosePayActivity) {
            checkAdminInterface=(BoxCountTimeClosePayActivity)getActivity();
        }
        if (getActivity() instanceof BoxChangePayActivity) {
            checkAdminInterface=(BoxChangePayActivity)getActivity();
        }
        if (getActivity() instanceof BillPayActivity) {
            checkAdminInterface=(BillPayActivity)getActivity();
        }
        if (getActivity() instanceof BoxCountTimeOpenActivity) {
            checkAdminInterface=(BoxCountTimeOpenActivity)getActivity();
        }

        if (getActivity() instanceof HallHomeActivity) {
            checkAdminInterface=(HallHomeActivity)getActivity();
        }
        if (getActivity() instanceof BaseHallActivity) {
            checkAdminInterface=(BaseHallActivity)getActivity();
        }

        if (checkAdminInterface!=null) {
            checkAdminInterface.checkSuccess(adminBean);
        }

        dismiss();
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft=manager.beginTransaction();
            ft.remove(this).commit();

            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if("user".equals(user_type)){
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * greenrobot EventBus delivers to onEventMainThread on the main thread, so the card handler
     * can touch the views directly.
     */
    public void onEventMainThread(VipCashIdBean bean) {
        if (isSwip){
            checkFromCash(bean.getVip_cash_id());
        }
    }

    //刷卡操作
    private void checkFromCash(String cashId) {
        // The card id stands in for the account. The request is sent at once with whatever the
        // password field holds, even if it is empty.
        et_mobile.setText(cashId);
        swiping = "1";

        checkPWD();
    }

}
