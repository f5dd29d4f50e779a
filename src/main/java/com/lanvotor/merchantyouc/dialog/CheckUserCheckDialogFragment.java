/*
 * Asks for a password to verify a staff member or administrator, sends it with the mobile number
 * and user type to the server, and on success hands an AdminBean with the returned uid and name to
 * the hosting activity. The dialog's settings arrive as the fragment tag, a JSON AdminBean that
 * onCreateView reads after onCreateDialog has built the widgets. The confirm button checks the
 * input, checkPWD makes the request, and setSuccess passes the result to the host and closes the
 * dialog.
 */
package com.lanvotor.merchantyouc.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseDialogFragment;
import com.lanvotor.merchantyouc.callback.CheckAdminInterface;
import com.lanvotor.merchantyouc.function.self_hall.BaseHallActivity;
import com.lanvotor.merchantyouc.function.self_hall.HallHomeActivity;
import com.lanvotor.merchantyouc.function.shop_sale.ShopSaleBroadcastActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AdminBean;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;

/**
 * 管理员身份验证
 */
public class CheckUserCheckDialogFragment extends BaseDialogFragment implements View.OnClickListener{
    /**
     * Assigned in onCreateDialog; onCreateView relies on them, since a DialogFragment creates its
     * dialog before it asks for the content view.
     */
    private TextView tv_title,tv_alert_tip;
    private EditText et_pwd;

    /**
     * Both are copied from the tag and sent with the password; with no tag, user_type defaults to
     * "user" while mobile stays null.
     */
    private String user_type;
    private String mobile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tag doubles as the parameter: empty means a plain user check, anything else is
        // parsed as AdminBean JSON.
        String str =getTag();
        if(TextUtils.isEmpty(str)){
            tv_alert_tip.setVisibility(View.GONE);
            user_type= "user";
        }else{
            // A malformed tag is swallowed; values set before the failing step are kept and the
            // rest stay at layout defaults, so user_type may stay null.
            try{
                AdminBean bean=new Gson().fromJson(str,AdminBean.class);
                user_type=bean.getUser_type();
                if(!TextUtils.isEmpty(bean.getRemark())){
                    tv_alert_tip.setVisibility(View.VISIBLE);
                    tv_alert_tip.setText(bean.getRemark());
                }else{
                    tv_alert_tip.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(bean.getTitle())){
                    tv_title.setText(bean.getTitle());
                }
                mobile=bean.getMobile();
                if(!TextUtils.isEmpty(bean.getPassword())){
                    et_pwd.setHint(bean.getPwdHint());
                }
            }catch (Exception e){

            }

        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_url_pwd, null);
        tv_title=view.findViewById(R.id.tv_alert);
        tv_title.setText("员工登录验证");
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        tv_alert_tip=view.findViewById(R.id.tv_alert_tip);
        et_pwd=view.findViewById(R.id.et_pwd);
        return new Dialog_view(getActivity(),view,R.style.dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_oks:
                // Only a completely empty field is rejected; a password made of spaces is sent as
                // typed.
                if(et_pwd.getText().toString().equals("")){
                    ToastUtils.showToast("请输入登录密码~");
                    return;
                }
                checkPWD();
                break;
        }
    }


    private void checkPWD() {
        String adminCheckReq = ReqJsonCreate.adminPayCheck(getActivity(), mobile, et_pwd.getText().toString(), user_type, null);


        CommonRequest.request(getActivity(), adminCheckReq, true, new ResponseHandler() {
            @Override
            public void onSuccess(String body, AllResponseBean.ResponseBean responseBean) {
                // The field is read again here, so the bean gets whatever the password box holds
                // when the response arrives.
                DataObjectResponse response = new Gson().fromJson(body, DataObjectResponse.class);
                DataObjBean dataBean = response.getResponse().getData();
                AdminBean bean = new AdminBean();
                bean.setMobile(mobile);
                bean.setPassword(et_pwd.getText().toString());
                bean.setUid(dataBean.getUid());
                bean.setName(dataBean.getName());
                bean.setUser_type(user_type);
                setSuccess(bean);
            }

            @Override
            public void onFailure(String body) {

            }

            @Override
            public void onFinish() {

            }
        });

    }

    private void setSuccess(AdminBean bean) {
        // Later checks overwrite earlier ones, but every branch assigns the same activity; any
        // other host gets no callback, yet the dialog still closes.
        CheckAdminInterface check=null;
        if(getActivity() instanceof HallHomeActivity){
            check= (CheckAdminInterface) getActivity();
        }
        if(getActivity() instanceof BaseHallActivity){
            check= (CheckAdminInterface) getActivity();
        }
        if(getActivity() instanceof ShopSaleBroadcastActivity){
            check= (CheckAdminInterface) getActivity();
        }
        if(check!=null){
            check.checkSuccess(bean);
        }
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A remove of this instance is committed before showing; an exception from either step is
        // printed and swallowed, and the dialog then does not appear.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
