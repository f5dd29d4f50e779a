/*
 * Shows a coupon-code entry dialog with its own on-screen digit pad and checks the typed code with
 * the server. The tag passed to show carries a JSON CouponBean whose check_money and satisfy_scene
 * are sent along with the code. onCreateDialog builds the view and binds et_code, and onCreateView
 * then suppresses the system keyboard on that field. Pressing the sure key posts the check; on
 * success the returned value and satisfy_value go to checked, which hands a new CouponBean to a
 * HallCouponChooseActivity host and closes the dialog. The room id sent with the check is read
 * from the HallDataManage singleton.
 */
package com.lanvotor.merchantyouc.dialog;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseDialogFragment;
import com.lanvotor.merchantyouc.callback.DialogCouponCheckInterface;
import com.lanvotor.merchantyouc.function.self_hall.HallCouponChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.CouponBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.util.HallDataManage;
import com.lanvotor.merchantyouc.util.NavigationBarUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.SoftInputUtil;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HallInputDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private EditText et_code;
    /**
     * Both values are read from the tag JSON in onCreateView and passed unchanged into the coupon
     * status request.
     */
    private String check_money;//金额识别
    private String satisfy_scene;
    /**
     * Set from the check response; checked treats an empty coupon_value as an unverified code and
     * keeps the dialog open.
     */
    private String coupon_value;
    private String satisfy_value;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment tag doubles as the payload: a non-empty tag is parsed as CouponBean JSON,
        // while a null or empty tag leaves both fields as they were.
        String json = getTag();
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            CouponBean bean = gson.fromJson(json, CouponBean.class);
            check_money = bean.getCheck_money();
            satisfy_scene = bean.getSatisfy_scene();
        }
        // et_code is already bound here because DialogFragment builds the dialog in onCreateDialog
        // before it calls onCreateView.
        et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each time the field gains focus the soft keyboard is hidden again, so only the
                // dialog's digit keys enter text.
                if (hasFocus) {
                    SoftInputUtil.hideSoftInputWindow(getActivity(), v); //隐藏软键盘
                }
            }
        });
        //禁用软键盘
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the public setter is used; older devices go through the reflective path
            // in setEditTextShowSoftInputOnFocus.
            et_code.setShowSoftInputOnFocus(false);
        } else {
            setEditTextShowSoftInputOnFocus();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 禁用软键盘
     */
    public void setEditTextShowSoftInputOnFocus() {
        //5.0以下版本
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // The activity window is first set to keep the keyboard hidden. The setter's name then
        // depends on the API level: 16 and up use setShowSoftInputOnFocus, 14 and 15 use
        // setSoftInputShownOnFocus, and below 14 no method is tried and the field's input type
        // becomes TYPE_NULL.
        int currentVersion = Build.VERSION.SDK_INT;
        String methodName = null;
        if (currentVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            et_code.setInputType(InputType.TYPE_NULL);
        } else {
            Class cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                // getMethod finds only public methods. A failed lookup falls back to TYPE_NULL,
                // while the other reflection failures are only printed and leave the field as it
                // was.
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(et_code, false);
            } catch (NoSuchMethodException e) {
                et_code.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is inflated without a parent because Dialog_view receives it directly; the ten
        // digit keys, sure, delete and close all route to this fragment's onClick.
        View v = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_hall_coupon_input, null);
        et_code = (EditText) v.findViewById(R.id.et_code);
        v.findViewById(R.id.tv_num0).setOnClickListener(this);
        v.findViewById(R.id.tv_num1).setOnClickListener(this);
        v.findViewById(R.id.tv_num2).setOnClickListener(this);
        v.findViewById(R.id.tv_num3).setOnClickListener(this);
        v.findViewById(R.id.tv_num4).setOnClickListener(this);
        v.findViewById(R.id.tv_num5).setOnClickListener(this);
        v.findViewById(R.id.tv_num6).setOnClickListener(this);
        v.findViewById(R.id.tv_num7).setOnClickListener(this);
        v.findViewById(R.id.tv_num8).setOnClickListener(this);
        v.findViewById(R.id.tv_num9).setOnClickListener(this);
        v.findViewById(R.id.tv_sure).setOnClickListener(this);
        v.findViewById(R.id.iv_del).setOnClickListener(this);
        v.findViewById(R.id.iv_close).setOnClickListener(this);
        Dialog dialog = new Dialog_view(getActivity(), v, R.style.dialog);//创建Dialog并设置样式主题
        NavigationBarUtil.hideBottomUIMenu(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_num0:
            case R.id.tv_num1:
            case R.id.tv_num2:
            case R.id.tv_num3:
            case R.id.tv_num4:
            case R.id.tv_num5:
            case R.id.tv_num6:
            case R.id.tv_num7:
            case R.id.tv_num8:
            case R.id.tv_num9:
                // The key's own label is the text inserted, so the layout's key text decides which
                // digit is typed.
                if (view instanceof TextView) {
                    inputNum(((TextView) view).getText().toString());
                }
                break;
            case R.id.tv_sure:
                checkCoupon();
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_del:
                // Delete removes the character just before the cursor: text 1234 with the cursor
                // at 2 becomes 134. With the cursor at 0 nothing is removed, and with empty text
                // the method returns before startTimeOut runs.
                String s = et_code.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                int index = et_code.getSelectionStart();
                if (index > 0) {
                    Editable editable = et_code.getText();
                    editable.delete(index - 1, index);
                }
                break;

        }
        // Every handled click ends here, apart from delete on empty text, which returns early.
        startTimeOut();
    }

    /**
     * Runs after a successful check. The host receives a CouponBean of server value, typed code
     * and satisfy_value only when it is a HallCouponChooseActivity; any other host just sees the
     * dialog close.
     */
    private void checked() {
        if (TextUtils.isEmpty(coupon_value)) {
            ToastUtils.showToast("请验证优惠券~");
            return;
        }
        DialogCouponCheckInterface dialogCouponCheckInterface = null;
        if (getActivity() instanceof HallCouponChooseActivity) {
            dialogCouponCheckInterface = (HallCouponChooseActivity) getActivity();
        }
        if (dialogCouponCheckInterface != null) {
            dialogCouponCheckInterface.couponChecked(new CouponBean(coupon_value, et_code.getText().toString(), satisfy_value));
        }
        dismiss();
    }

    /**
     * Inserts at the cursor instead of appending: text 134 with the cursor at 1 and key 2 gives
     * 1234.
     */
    private void inputNum(String num) {
        int index = et_code.getSelectionStart();
        Editable editable = et_code.getText();
        editable.insert(index, num);
    }

    /**
     * Any earlier transaction holding this fragment is committed as a removal before it is shown
     * again. After one second the code field is re-enabled and made focusable. An exception from
     * any of these steps is printed and swallowed.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
            et_code.postDelayed(new Runnable() {
                @Override
                public void run() {
                    et_code.setEnabled(true);
                    et_code.setFocusable(true);
                    et_code.setFocusableInTouchMode(true);
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the store id saved under default_shop_id, the current room id from HallDataManage,
     * check_money, the typed code and satisfy_scene. Only onSuccess acts: it reads value and
     * satisfy_value from the response data, then calls checked.
     */
    private void checkCoupon() {
        String default_store = PreferencesUtils.getString(getActivity(), "default_shop_id");
        String room_id = HallDataManage.getInstance().getRoom_id();
        CommonRequest.request(getActivity(), ReqJsonCreate.checkCouponStatus(getActivity(), default_store, room_id, check_money, et_code.getText().toString(), satisfy_scene), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                Gson gson = new Gson();
                DataObjectResponse dataObjectResponse = gson.fromJson(response, DataObjectResponse.class);
                DataObjBean bean = dataObjectResponse.getResponse().getData();
                coupon_value = bean.getValue();
                satisfy_value = bean.getSatisfy_value();
                checked();
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });


    }

}
