/*
 * Shows a dialog that attaches a member card to the host payment screen. The member is found by a
 * typed or scanned card code, by phone number plus SMS code, or by a face-pay card code when face
 * binding is on. Settings arrive as a VipBean serialized to JSON in the fragment tag:
 * onCreateDialog builds and binds the main view, then onCreateView fills it from those settings.
 * Each lookup posts a request through CommonRequest. Success ends in setVIP_Check or setVIP_Point,
 * which pass the result to the host activity through DialogVipSetInterface and dismiss the dialog.
 * Phone lookups that return several cards fill the shared items list and open a second grid dialog
 * for picking one.
 */
package com.lanvotor.merchantyouc.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseDialogFragment;
import com.lanvotor.merchantyouc.base.BasePayActivity;
import com.lanvotor.merchantyouc.base.CaptureActivity;
import com.lanvotor.merchantyouc.callback.DialogVipSetInterface;
import com.lanvotor.merchantyouc.function.box_state.BillPayActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxBuyPayActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxChangePayActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxCountTimeClosePayActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxCountTimeOpenActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierMutliPayActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierPayActivity;
import com.lanvotor.merchantyouc.function.vip.VipChooseGvAdapter;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.VipBean;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.SoftInputUtil;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import de.greenrobot.event.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on the views of both dialogs and for changes of the mode radio group. The
 * checked radio button decides which lookup the confirm button runs.
 */
public class VipCheckDialogFragment extends BaseDialogFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * The main card field, the face card field and the password field all belong to the main
     * dialog view. The password text is sent with the card-based requests but not with the phone
     * requests.
     */
    private EditText et_phone,
            et_face_vip_code ,et_vip_pwd;
    /**
     * isVipShouldPwd shows the password field. When isVipCanEdit is false, the card field raises
     * no keyboard, and its text comes from prefill, scanning, EventBus events or list picks.
     */
    private boolean isVipShouldPwd , isVipCanEdit;
    /**
     * When unique_key is non-null, card and phone checks switch to their after-pay request
     * variants.
     */
    private String shop_id, unique_key , point_card_no;
    private TextView tv_check;
    private TextView tv_phone, tv_cancel_vip;
    private EditText et_check, et_vip_code;
    private ImageView iv_card_del;

    private Dialog dialog_vip_choose;
    private GridView gv_vip;
    /**
     * Shared between the lookups and the chooser. Phone and points lookups clear and refill it
     * from each response, the chooser grid adapter renders it, and the grid's click position
     * indexes into it.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private VipChooseGvAdapter adapter;

    /**
     * Paired layout sections and divider lines for the three modes; onCheckedChanged shows one
     * pair and hides the others.
     */
    private LinearLayout ll_phone, ll_vip, ll_face,ll_face_line;
    private View v_phone_line, v_vip_line,v_face_line;
    private RadioGroup rg_type;
    private RadioButton rb_face;
    private int pos;

    /**
     * lastTime and currentTime debounce the get-code button: a press within 1000 ms of the last
     * accepted press is ignored.
     */
    private long lastTime;

    private long currentTime;
    /**
     * Seconds left on the resend countdown. It returns to 60 when the countdown ends.
     */
    private int time = 60;
    /**
     * Set this to stop the countdown at its next tick. The get-code click clears it again before a
     * new countdown starts.
     */
    private boolean cancel_handler;
    private boolean isFaceBind;

    /**
     * Runs the resend countdown on the main thread. Each what-0 message decrements time, shows it,
     * and reposts itself after 1000 ms. Starting from 60, the first tick shows 59. The sixtieth
     * tick brings time to 0, which restores the button text, colour and enabled state and resets
     * time to 60.
     */
    @SuppressLint("HandlerLeak")
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                tv_check.setText(--time + "秒后重发");
                if (time <= 0 || cancel_handler) {
                    time = 60;
                    cancel_handler = false;
                    tv_check.setText(R.string.get_check_code);
                    tv_check.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    tv_check.setEnabled(true);
                } else {
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            }
        }
    };
    /**
     * When isUseVipPoint equals "1", confirm, list picks and cancel-card go through the points
     * flow. amountPoint is sent with both points requests.
     */
    private String isUseVipPoint;
    private String amountPoint;

    /**
     * Runs after onCreateDialog, which the support DialogFragment calls while getting the layout
     * inflater. That is why the widget fields used here are already bound.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This registration is paired with the unregister in onDestroy, and it lets
        // onEventMainThread receive String events.
        EventBus.getDefault().register(this);
        String tag = getTag();
        // Gson returns null for a null tag. In that case every setting keeps its default, the card
        // and phone fields stay empty, and cancel-card is hidden.
        VipBean vipBean = new Gson().fromJson(tag, VipBean.class);
        if (vipBean != null) {
            shop_id = vipBean.getShop_id();
            isVipShouldPwd = vipBean.isVipShouldPwd();
            isVipCanEdit = vipBean.isVipCanEdit();
            unique_key = vipBean.getUnique_key();
            isFaceBind = vipBean.isFaceBind();
            // The card field falls back to point_card_no when there is no vip_card. This setText
            // also fires the card watcher, so the clear icon appears whenever the prefilled text
            // is non-empty.
            if (vipBean.getVip_card()!=null){
                et_vip_code.setText(vipBean.getVip_card());
            }else {
                et_vip_code.setText(vipBean.getPoint_card_no());
            }
            if (vipBean.getMobile()!=null){
                et_phone.setText(vipBean.getMobile());
            }
            isUseVipPoint = vipBean.getIsUseVipPoint();
            amountPoint = vipBean.getAmountPoint();
        }
        setFaceView();
        // Cancel-card is offered only when a card code or phone is already present and the bean
        // does not set isNoCancel. For example, card "" and phone "" hide it whatever isNoCancel
        // says.
        if ((et_vip_code.getText().toString().equals("") && et_phone.getText().toString().equals(""))) {
            tv_cancel_vip.setVisibility(View.GONE);
        } else if (vipBean != null && vipBean.isNoCancel()) {
            tv_cancel_vip.setVisibility(View.GONE);
        } else {
            tv_cancel_vip.setVisibility(View.VISIBLE);
        }

        if (isVipShouldPwd) {
            et_vip_pwd.setVisibility(View.VISIBLE);
        } else {
            et_vip_pwd.setVisibility(View.GONE);
        }

        // A read-only card field still takes focus but raises no keyboard. API 21 and later use
        // the public setter, older versions use reflection, and the focus listener also hides any
        // open keyboard and the cursor.
        if (!isVipCanEdit){
            et_vip_code.setHint(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                et_vip_code.setShowSoftInputOnFocus(false);
            } else {
                setEditTextShowSoftInputOnFocus();
            }
            et_vip_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        SoftInputUtil.hideSoftInputWindow(getActivity(), v);
                        et_vip_code.setCursorVisible(false);
                    }
                }
            });
        }

        initDialog();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Only reveals the face option and its line when isFaceBind is true. It never hides them, so
     * their default visibility comes from the layout.
     */
    private void setFaceView() {
        if (!isFaceBind){
            return;
        }
        rb_face.setVisibility(View.VISIBLE);
        ll_face_line.setVisibility(View.VISIBLE);
    }

    /**
     * Keyboard suppression for the card field on versions before Lollipop. It hides the window's
     * soft input, then calls the setter by name through reflection, using the API 16+ name or the
     * API 14–15 name. Below API 14, or when the method is not found, the field gets TYPE_NULL
     * input, which blocks the keyboard and typing alike. Any other reflection failure is only
     * logged, and the keyboard behaviour stays as it was.
     */
    public void setEditTextShowSoftInputOnFocus() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        int currentVersion = Build.VERSION.SDK_INT;
        String methodName = null;
        if (currentVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            et_vip_code.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(et_vip_code, false);
            } catch (NoSuchMethodException e) {
                et_vip_code.setInputType(InputType.TYPE_NULL);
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

    /**
     * Builds the member chooser dialog once. The phone lookups show it when more than one card
     * matches. Its grid adapter wraps the shared items list, so refilling items and calling
     * notifyDataSetChanged updates the grid.
     */
    private void initDialog() {
        View viewDialogVipChoose = View.inflate(getActivity(), R.layout.layout_dialog_vip_choose, null);
        tv_phone = (TextView) viewDialogVipChoose.findViewById(R.id.tv_phone);
        viewDialogVipChoose.findViewById(R.id.iv_close).setOnClickListener(this);
        gv_vip = (GridView) viewDialogVipChoose.findViewById(R.id.gv_vip);
        gv_vip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the picked entry as selected, then converts it to the bean type the
                // current flow expects. Both converters also copy the entry's card code into the
                // card field.
                items.get(position).setSelect(true);
                adapter.notifyDataSetChanged();
                if ("1".equals(isUseVipPoint)){
                    setVIP_Point(getVipPointBean(position));
                }else {
                    setVIP_Check(getVipBean(position));
                }
                // Closed after delivery; by then setVIP_Check or setVIP_Point has already
                // dismissed the main dialog.
                dialog_vip_choose.dismiss();
            }
        });
        adapter = new VipChooseGvAdapter(getActivity(), items);
        gv_vip.setAdapter(adapter);
        dialog_vip_choose = new Dialog_view(getActivity(), viewDialogVipChoose, R.style.dialog);
    }

    /**
     * Inflates and binds the main view, wires its listeners, and returns it wrapped in
     * Dialog_view. Every widget field except the chooser's tv_phone and gv_vip is assigned here,
     * so onCreateView and the lookups depend on this running first.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View viewCheckVip = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_check_vip, null);
        viewCheckVip.findViewById(R.id.tv_oks).setOnClickListener(this);
        viewCheckVip.findViewById(R.id.tv_cancel).setOnClickListener(this);
        viewCheckVip.findViewById(R.id.iv_scan).setOnClickListener(this);
        et_phone = (EditText) viewCheckVip.findViewById(R.id.et_phone);
        et_check = (EditText) viewCheckVip.findViewById(R.id.et_check);
        tv_check = (TextView) viewCheckVip.findViewById(R.id.tv_get_check);
        tv_check.setOnClickListener(this);

        v_phone_line = viewCheckVip.findViewById(R.id.v_phone_line);
        ll_phone = (LinearLayout) viewCheckVip.findViewById(R.id.ll_phone);
        v_vip_line = viewCheckVip.findViewById(R.id.v_vip_line);
        ll_vip = (LinearLayout) viewCheckVip.findViewById(R.id.ll_vip);

        ll_face = (LinearLayout) viewCheckVip.findViewById(R.id.ll_face);
        v_face_line = viewCheckVip.findViewById(R.id.v_face_line);
        ll_face_line = (LinearLayout) viewCheckVip.findViewById(R.id.ll_face_line);
        et_face_vip_code = (EditText) viewCheckVip.findViewById(R.id.et_face_vip_code);
        rb_face = (RadioButton) viewCheckVip.findViewById(R.id.rb_face);

        et_vip_code = (EditText) viewCheckVip.findViewById(R.id.et_vip_code);
        et_vip_pwd = (EditText) viewCheckVip.findViewById(R.id.et_vip_pwd);
        iv_card_del = (ImageView) viewCheckVip.findViewById(R.id.iv_card_del);
        iv_card_del.setOnClickListener(this);
        et_vip_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear icon only while the card field has text. It reacts to
                // programmatic setText as well, such as prefill, scans and list picks.
                if (et_vip_code.getText().toString().length() != 0) {
                    iv_card_del.setVisibility(View.VISIBLE);
                } else {
                    iv_card_del.setVisibility(View.GONE);
                }
            }
        });
        tv_cancel_vip = (TextView) viewCheckVip.findViewById(R.id.tv_cancel_vip);
        tv_cancel_vip.setOnClickListener(this);
        et_face_vip_code.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_face_vip_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action, the search key, or an Enter key-down each trigger a face-type
                // check after a 200 ms delay. Returning true consumes the event; any other key is
                // left to the editor.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkVipByCard(2);
                        }
                    }, 200);
                    return true;
                }
                return false;
            }
        });

        rg_type = (RadioGroup) viewCheckVip.findViewById(R.id.rg_type);
        rg_type.setOnCheckedChangeListener(this);
        return new Dialog_view(getActivity(), viewCheckVip, R.style.dialog);
    }

    /**
     * Builds a cash-card check request from the given code, the password field and unique_key, and
     * sends it through CommonRequest with the UI flag set.
     */
    protected void checkVipByCash(String point_code) {
        String vipCheckReq = ReqJsonCreate.checkVipCartByCash(getActivity(), shop_id, point_code, et_vip_pwd.getText().toString(), unique_key);
        CommonRequest.request(getActivity(), vipCheckReq, true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean bean) {
                DataObjectResponse dataResponse = new Gson().fromJson(data, DataObjectResponse.class);
                DataObjBean response = dataResponse.getResponse().getData();
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * checkType 2 reads the face card field and tags the request with the wxFacePay third-pay
     * value. Any other value reads the main card field and sends a null third-pay value. An empty
     * field shows a toast and sends nothing. For example, checkType 1 with card "A1" and
     * unique_key null sends checkVipCartStatus with "A1", the password text and null.
     */
    private void checkVipByCard(int checkType) {
        String vip_code;
        String thirdpay = null;
        if (checkType == 2) {
            if (!et_face_vip_code.getText().toString().equals("")) {
                vip_code = et_face_vip_code.getText().toString();
            } else {
                ToastUtils.showToast("请输入会员卡号~");
                return;
            }
            thirdpay = "wxFacePay";
        } else {
            if (!et_vip_code.getText().toString().equals("")) {
                vip_code = et_vip_code.getText().toString();
            } else {
                ToastUtils.showToast("请输入或扫描会员卡条形码~");
                return;
            }
        }
        String vipCheckReq;
        if (unique_key != null) {
            vipCheckReq = ReqJsonCreate.checkAfterPayVipCartStatus(getActivity(), shop_id, vip_code,
                    unique_key, et_vip_pwd.getText().toString(), thirdpay);
        } else {
            vipCheckReq = ReqJsonCreate.checkVipCartStatus(getActivity(), shop_id, vip_code,
                    et_vip_pwd.getText().toString(), thirdpay);
        }
        CommonRequest.request(getActivity(), vipCheckReq, true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean bean) {
                DataObjectResponse dataResponse = new Gson().fromJson(data, DataObjectResponse.class);
                DataObjBean response = dataResponse.getResponse().getData();
                // The delivered card number is the one that was checked, not from the response.
                response.setVip_card(vip_code);
                // Delivery ends the dialog, because setVIP_Check dismisses it.
                setVIP_Check(response);
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Copies the chosen list entry into a new DataArrayBean for the points flow, including the
     * deduction status, amount and rule, and sets checkType 2. An index past the end shows a toast
     * and returns null, which setVIP_Point still forwards to the host. It also sets the card field
     * to the entry's card code.
     */
    private DataArrayBean getVipPointBean(int position) {
        if (position > items.size() - 1) {
            ToastUtils.showToast("会员索引错误~");
            return null;
        }
        DataArrayBean dataObBean = new DataArrayBean();
        DataArrayBean dataObjBeanOld = items.get(position);
        dataObBean.setId(dataObjBeanOld.getId());
        dataObBean.setAccount(dataObjBeanOld.getAccount());
        dataObBean.setRoom_account(dataObjBeanOld.getRoom_account());
        et_vip_code.setText(dataObjBeanOld.getVip_card());
        dataObBean.setVip_card(dataObjBeanOld.getVip_card());
        dataObBean.setDiscount_rate(dataObjBeanOld.getDiscount_rate());
        dataObBean.setRoom_discount_rate(dataObjBeanOld.getRoom_discount_rate());
        dataObBean.setShop_name(dataObjBeanOld.getShop_name());
        dataObBean.setLevel(dataObjBeanOld.getLevel());
        dataObBean.setPresent_account(dataObjBeanOld.getPresent_account());
        dataObBean.setMobile(dataObjBeanOld.getMobile());
        dataObBean.setPoints(dataObjBeanOld.getPoints());
        dataObBean.setUsername(dataObjBeanOld.getUsername());
        dataObBean.setPoints_deduction_status(dataObjBeanOld.getPoints_deduction_status());
        dataObBean.setPoints_deduction(dataObjBeanOld.getPoints_deduction());
        dataObBean.setPoints_rule(dataObjBeanOld.getPoints_rule());
        dataObBean.setCheckType(2);
        return dataObBean;
    }

    /**
     * The same copy for the plain check flow, into a DataObjBean without the points fields and
     * with type 2. It has the same null result for an out-of-range index and the same card-field
     * side effect.
     */
    private DataObjBean getVipBean(int position) {
        if (position > items.size() - 1) {
            ToastUtils.showToast("会员索引错误~");
            return null;
        }
        DataObjBean dataObBean = new DataObjBean();
        DataArrayBean dataObjBeanOld = items.get(position);
        dataObBean.setId(dataObjBeanOld.getId());
        dataObBean.setAccount(dataObjBeanOld.getAccount());
        dataObBean.setRoom_account(dataObjBeanOld.getRoom_account());
        et_vip_code.setText(dataObjBeanOld.getVip_card());
        dataObBean.setVip_card(dataObjBeanOld.getVip_card());
        dataObBean.setDiscount_rate(dataObjBeanOld.getDiscount_rate());
        dataObBean.setRoom_discount_rate(dataObjBeanOld.getRoom_discount_rate());
        dataObBean.setShop_name(dataObjBeanOld.getShop_name());
        dataObBean.setLevel(dataObjBeanOld.getLevel());
        dataObBean.setPresent_account(dataObjBeanOld.getPresent_account());
        dataObBean.setMobile(dataObjBeanOld.getMobile());
        dataObBean.setPoints(dataObjBeanOld.getPoints());
        dataObBean.setUsername(dataObjBeanOld.getUsername());
        dataObBean.setType(2);
        return dataObBean;
    }

    /**
     * Validates in this order: store id, phone format, then verification code. The first failure
     * shows its toast and stops. The request uses the after-pay variant when unique_key is set.
     */
    private void checkVipByPhone() {
        if (shop_id == null) {
            ToastUtils.showToast("门店id异常");
            return;
        }
        if (!StringUtil.isHandset(et_phone.getText().toString())) {
            ToastUtils.showToast(R.string.phone_error);
            return;
        }
        if (et_check.getText().toString().equals("")) {
            ToastUtils.showToast(R.string.input_check);
            return;
        }
        String vipCheckReq;
        if (unique_key != null) {
            vipCheckReq = ReqJsonCreate.checkAfterPayPhoneVIP(getActivity(), shop_id,
                    et_phone.getText().toString(), et_check.getText().toString(), unique_key);
        } else {
            vipCheckReq = ReqJsonCreate.checkPhoneVIP(getActivity(), shop_id,
                    et_phone.getText().toString(), et_check.getText().toString());
        }
        CommonRequest.request(getActivity(), vipCheckReq, true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean bean) {
                DataArrayResponse dataResponse = new Gson().fromJson(data, DataArrayResponse.class);
                // The list is replaced by the cards in the response, which may be none.
                items.clear();
                if (dataResponse.getResponse().getData() != null && dataResponse.getResponse().getData().size() != 0) {
                    items.addAll(dataResponse.getResponse().getData());
                }
                // Zero matches only show a toast. One match is delivered directly, and the chooser
                // is closed in case an earlier lookup left it open. Several matches open the
                // chooser, labelled with the phone number. Only the several-match branch reaches
                // notifyDataSetChanged.
                if (items.size() == 0) {
                    ToastUtils.showToast("暂无相关会员卡");
                    return;
                } else if (items.size() == 1) {
                    setVIP_Check(getVipBean(0));
                    dialog_vip_choose.dismiss();
                    return;
                } else if (items.size() > 1) {
                    tv_phone.setText("手机号：" + et_phone.getText().toString());
                    dialog_vip_choose.show();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Points query by card code. Unlike the phone flows, it never opens the chooser: it takes the
     * first returned entry, replaces that entry's card code with the field text, and delivers it.
     * No entries gives only the no-card toast.
     */
    private void getVipPointByCard() {
        String pointCode=et_vip_code.getText().toString();
        String canUseVipPoint = ReqJsonCreate.getVipCanUsePoint(getActivity(), shop_id, pointCode,
                et_vip_pwd.getText().toString(), amountPoint );
        CommonRequest.request(getActivity(), canUseVipPoint, true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean bean) {
                DataArrayResponse dataResponse = new Gson().fromJson(data, DataArrayResponse.class);
                items.clear();
                if (dataResponse.getResponse().getData() != null && dataResponse.getResponse().getData().size() != 0) {
                    items.addAll(dataResponse.getResponse().getData());
                }
                if (items.size() == 0) {
                    ToastUtils.showToast("暂无相关会员卡");
                } else {
                    items.get(0).setVip_card(et_vip_code.getText().toString());
                    setVIP_Point(items.get(0));
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Same validation and result handling as checkVipByPhone, but it asks for usable points with
     * amountPoint and delivers through setVIP_Point.
     */
    private void getVipPointByPhone() {
        if (shop_id == null) {
            ToastUtils.showToast("门店id异常");
            return;
        }
        if (!StringUtil.isHandset(et_phone.getText().toString())) {
            ToastUtils.showToast(R.string.phone_error);
            return;
        }
        if (et_check.getText().toString().equals("")) {
            ToastUtils.showToast(R.string.input_check);
            return;
        }
        String canUseVipPointByPhone = ReqJsonCreate.getVipCanUsePointByPhone(getActivity(), shop_id,
                et_phone.getText().toString(), et_check.getText().toString(),amountPoint);
        CommonRequest.request(getActivity(), canUseVipPointByPhone, true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean bean) {
                DataArrayResponse dataResponse = new Gson().fromJson(data, DataArrayResponse.class);
                items.clear();
                if (dataResponse.getResponse().getData() != null && dataResponse.getResponse().getData().size() != 0) {
                    items.addAll(dataResponse.getResponse().getData());
                }
                if (items.size() == 0) {
                    ToastUtils.showToast("暂无相关会员卡");
                    return;
                } else if (items.size() == 1) {
                    setVIP_Point(getVipPointBean(0));
                    dialog_vip_choose.dismiss();
                    return;
                } else if (items.size() > 1) {
                    tv_phone.setText("手机号：" + et_phone.getText().toString());
                    dialog_vip_choose.show();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * Warnings run only for a real selection, not a cancel bean. They cover deduction status "-1"
     * and points below one deduction unit, and neither warning stops the success toast or the
     * delivery.
     */
    private void setVIP_Point(DataArrayBean dataObjBean) {
        if (dataObjBean != null && !dataObjBean.isCancelVip()) {
            if (dataObjBean.getPoints_deduction_status()!=null && dataObjBean.getPoints_deduction_status().equals("-1")){
                ToastUtils.showToast("该会员不支持积分抵扣商品金额~");
            }
            // Number of deduction units the card can cover. For example, points "50" with
            // deduction "100" gives 0.5 and the shortage toast, while "300" over "100" gives 3 and
            // no warning.
            double points = StringUtil.parseDouble(dataObjBean.getPoints()) / StringUtil.parseDouble(dataObjBean.getPoints_deduction());
            if (points < 1) {
                ToastUtils.showToast("会员卡积分不足~");
            }
            ToastUtils.showToast("会员卡验证成功~");
        }
        // Each matching instanceof check overwrites the previous one, so dvsi ends as the last
        // listed type the host is. A host of none of the four types receives nothing, but the
        // dialog still dismisses.
        DialogVipSetInterface dvsi = null;
        if (getActivity() instanceof BasePayActivity) {
            dvsi = ((BasePayActivity) getActivity());
        }
        if (getActivity() instanceof BoxBuyPayActivity) {
            dvsi = ((BoxBuyPayActivity) getActivity());
        }
        if (getActivity() instanceof BillPayActivity) {
            dvsi = ((BillPayActivity) getActivity());
        }
        if (getActivity() instanceof CashierPayActivity) {
            dvsi = ((CashierPayActivity) getActivity());
        }
        if (dvsi != null) {
            // A non-empty phone field is attached as vip_mobile, even when the card was found by
            // card code.
            if (dataObjBean!=null && !et_phone.getText().toString().equals("")){
                dataObjBean.setVip_mobile(et_phone.getText().toString());
            }
            dvsi.dialogVipPointSet(dataObjBean);
        }
        dismiss();
    }

    /**
     * Plain-check counterpart of setVIP_Point, with seven host types. It is also the exit for
     * cancelling: the cancel button passes null, and cancel-card passes a bean with cancelVip set,
     * which skips the success toast.
     */
    private void setVIP_Check(DataObjBean dataObjBean) {
        if (dataObjBean != null && !dataObjBean.isCancelVip()) {
            ToastUtils.showToast("会员卡验证成功~");
        }
        DialogVipSetInterface dvsi = null;
        if (getActivity() instanceof BasePayActivity) {
            dvsi = ((BasePayActivity) getActivity());
        }
        if (getActivity() instanceof BoxBuyPayActivity) {
            dvsi = ((BoxBuyPayActivity) getActivity());
        }
        if (getActivity() instanceof BillPayActivity) {
            dvsi = ((BillPayActivity) getActivity());
        }
        if (getActivity() instanceof BoxChangePayActivity) {
            dvsi = ((BoxChangePayActivity) getActivity());
        }
        if (getActivity() instanceof BoxCountTimeClosePayActivity) {
            dvsi = ((BoxCountTimeClosePayActivity) getActivity());
        }
        if (getActivity() instanceof BoxCountTimeOpenActivity) {
            dvsi = ((BoxCountTimeOpenActivity) getActivity());
        }
        if (getActivity() instanceof CashierMutliPayActivity) {
            dvsi = ((CashierMutliPayActivity) getActivity());
        }
        if (dvsi != null) {
            if (dataObjBean!=null && !et_phone.getText().toString().equals("")){
                dataObjBean.setVip_mobile(et_phone.getText().toString());
            }
            dvsi.dialogVipSet(dataObjBean);
        }
        dismiss();
    }

    private void getCheckCode() {
        // Requests an SMS code for the phone field with the "vip" purpose. The countdown started
        // in onClick runs whether or not this request succeeds.
        String codeReq = ReqJsonCreate.getSendSmsReq(getActivity(), et_phone.getText().toString(), "vip", shop_id);
        CommonRequest.request(getActivity(), codeReq, true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean bean) {
                ToastUtils.showToast(R.string.get_check_code_success);
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_check:
                // Accepted only for a valid phone and at most once per 1000 ms. It disables the
                // button, starts the countdown with an immediate first tick, and requests the SMS
                // code.
                if (StringUtil.isHandset(et_phone.getText().toString())) {
                    currentTime = System.currentTimeMillis();
                    if ((currentTime - lastTime) > 1000) {
                        lastTime = System.currentTimeMillis();
                        cancel_handler = false;
                        tv_check.setEnabled(false);
                        tv_check.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        handler.sendEmptyMessage(0);
                        getCheckCode();
                    }
                } else {
                    ToastUtils.showToast(R.string.phone_error);
                }
                break;
            case R.id.tv_oks:
                // Runs the lookup for the checked mode. With no mode checked, the id matches no
                // case and nothing happens.
                switch (rg_type.getCheckedRadioButtonId()) {
                    case R.id.rb_face:
                        ToastUtils.showToast("刷脸会员点击");
                        checkVipByCard(2);
                        break;
                    case R.id.rb_vip_code:
                        if ("1".equals(isUseVipPoint)){
                            getVipPointByCard();
                        }else {
                            checkVipByCard(1);
                        }
                        break;
                    case R.id.rb_phone:
                        if ("1".equals(isUseVipPoint)){
                            getVipPointByPhone();
                        }else {
                            checkVipByPhone();
                        }
                        break;
                }

                break;
            case R.id.tv_cancel:
                setVIP_Check(null);
                break;
            case R.id.iv_scan:
                // Without camera permission it requests it, and the listener below opens the
                // scanner once it is granted; otherwise it scans right away.
                if (!AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
                    AndPermission.with(this).requestCode(Constants.PERMISSION_SCAN_CODE).permission(Manifest.permission.CAMERA).send();
                } else {
                    scanVIP();
                }
                break;
            case R.id.iv_close:
                dialog_vip_choose.dismiss();
                break;
            case R.id.iv_card_del:
                et_vip_code.setText(null);
                break;
            case R.id.tv_cancel_vip:
                // Sends a bean flagged cancelVip through the flow that matches isUseVipPoint. The
                // flag suppresses the success toast in both set methods before this cancel toast
                // shows.
                if ("1".equals(isUseVipPoint)){
                    DataArrayBean dataObjBean = new DataArrayBean();
                    dataObjBean.setCancelVip(true);
                    setVIP_Point(dataObjBean);
                    ToastUtils.showToast("已取消会员卡");
                }else {
                    DataObjBean dataObjBean = new DataObjBean();
                    dataObjBean.setCancelVip(true);
                    setVIP_Check(dataObjBean);
                    ToastUtils.showToast("已取消会员卡");
                }
                break;
            case R.id.tv_face_reconnect:
                // Sends the face connect request again, then runs a face-type check 200 ms later.
                ToastUtils.showToast("重新刷脸点击");
                connectFace();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkVipByCard(2);
                    }
                }, 200);
                break;
        }
    }

    /**
     * Sends the public-function request with code a4009 through requestNoUi. All of its callbacks
     * are empty, so the result does not change this dialog.
     */
    private void connectFace() {
        String json = ReqJsonCreate.getPublicFunctionReq(getActivity(), "a4009");
        CommonRequest.requestNoUi(getActivity(), json, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean bean) {

            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void scanVIP() {
        // Opens the capture screen with type 2 and a prompt text, as a request for a result.
        Intent captureIntent = new Intent(getActivity(), CaptureActivity.class);
        captureIntent.putExtra("type", 2);
        captureIntent.putExtra("detail", "请扫描客户会员卡条形码");
        // Constants.SCAN is matched in onActivityResult, where the scanned code is read from the "mac" extra.
        startActivityForResult(captureIntent, Constants.SCAN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the permission result to AndPermission so that the listener below receives it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Handles the permission outcome. A granted scan request opens the scanner, and a denial
     * marked always-denied shows AndPermission's settings dialog with REQUEST_CODE_SETTING.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            switch (requestCode) {
                case Constants.PERMISSION_SCAN_CODE: {
                    scanVIP();
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                AndPermission.defaultSettingDialog(getActivity(), Constants.REQUEST_CODE_SETTING)
                        .show();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent returns before super is called. A scan result fills the card field
        // and runs a card-type check at once; the watcher also shows the clear icon.
        if (data == null) {
            return;
        }
        if (requestCode == Constants.SCAN) {
            et_vip_code.setText(data.getStringExtra("mac"));
            checkVipByCard(1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switches which input section and divider are visible. Face mode also focuses its field
        // and sends the face connect request each time it is selected, and card mode focuses the
        // card field.
        switch (checkedId) {
            case R.id.rb_face:
                ll_phone.setVisibility(View.GONE);
                v_phone_line.setVisibility(View.GONE);
                v_vip_line.setVisibility(View.GONE);
                ll_vip.setVisibility(View.GONE);
                v_face_line.setVisibility(View.VISIBLE);
                ll_face.setVisibility(View.VISIBLE);
                et_face_vip_code.requestFocus();
                connectFace();
                break;
            case R.id.rb_phone:
                ll_phone.setVisibility(View.VISIBLE);
                v_phone_line.setVisibility(View.VISIBLE);
                ll_face.setVisibility(View.GONE);
                v_face_line.setVisibility(View.GONE);
                v_vip_line.setVisibility(View.GONE);
                ll_vip.setVisibility(View.GONE);
                break;
            case R.id.rb_vip_code:
                ll_phone.setVisibility(View.GONE);
                v_phone_line.setVisibility(View.GONE);
                v_face_line.setVisibility(View.GONE);
                ll_face.setVisibility(View.GONE);
                ll_vip.setVisibility(View.VISIBLE);
                v_vip_line.setVisibility(View.VISIBLE);
                et_vip_code.requestFocus();
                break;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Removes this fragment in its own transaction before showing it. Any exception, such as
        // an IllegalStateException from a commit after state was saved, is only logged, and the
        // dialog is then not shown.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus 2 calls this on the main thread for each String posted while the fragment is
     * registered. The text replaces the card field, but no check starts.
     */
    public void onEventMainThread(String mac) {
        et_vip_code.setText(mac);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (handler!=null){
            handler.removeMessages(0);
        }
    }
}
