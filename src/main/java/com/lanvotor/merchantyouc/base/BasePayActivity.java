/*
 * Shared base for payment screens: it builds the cash-received dialog with live change
 * calculation, a VIP card password dialog, a manager amount-override dialog with its cancel
 * prompt, and a bottom picker for the room customer count. It also loads payment types and VIP
 * settings from the server, and runs VIP card lookups and admin checks through dialog fragments.
 * Server results and dialog input are written into the protected fields, which subclasses read.
 * Subclasses react through the empty hook methods, such as initPayTypeData, setVIP_Data,
 * confirmPay, setManagePrice and cancelManageUpdate. initPayView and initManageDialog must run
 * before any dialog they create is shown, because the show paths do not check for null.
 */
package com.lanvotor.merchantyouc.base;

import android.app.Dialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.CheckAdminInterface;
import com.lanvotor.merchantyouc.callback.DialogVipSetInterface;
import com.lanvotor.merchantyouc.dialog.CheckAdminDialogFragment;
import com.lanvotor.merchantyouc.dialog.VipCheckDialogFragment;
import com.lanvotor.merchantyouc.function.cashier.PayTypeListAdapter;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AdminBean;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.PayTypeBean;
import com.lanvotor.merchantyouc.model.VipBean;
import com.lanvotor.merchantyouc.model.VipCashIdBean;
import com.lanvotor.merchantyouc.util.DecimalInputFilter;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PickerUIUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BasePayActivity extends BaseActivity implements DialogVipSetInterface, CheckAdminInterface {
    /**
     * Tells checkSuccess which flow to continue. showAdminCheck sets it to 0, which leads to the
     * free-pay path, and showManageCheck sets it to 1, which opens the amount dialog. Both admin
     * fragments report to the same checkSuccess, so the value from the most recent show call
     * decides.
     */
    private int adminCheckType;

    protected CheckAdminDialogFragment checkAdminFreeDialogFragment;
    protected CheckAdminDialogFragment checkManageDialogFragment;//管理员权限验证dialog
    protected TitleView tl;
    protected LinearLayout ll_coupon;
    protected TextView tv_money, tv_change, tv_unit, tv_update_money_unit, tv_dialog_actual_money;
    protected EditText et_money_confirm, et_reason, et_update_money, et_vip_cash_pwd;
    protected ListView lv_pay_type;
    protected Dialog confirm_money_dialog, dialog_update_pay, dialog_cancel_manage_receive, dialog_vip_cash_pwd, dialog_picker_num;
    protected List<PayTypeBean> pay_type = new ArrayList<>();
    protected VipCheckDialogFragment vipCheckDialog;
    protected PayTypeListAdapter payTypeListAdapter;
    /**
     * Cash received minus the order price. The watcher on et_money_confirm recomputes it on every
     * edit, and the confirm button reads it. It can be negative: 30 received on a 35 order gives
     * -5.
     */
    protected double change;
    protected String pay_platform = "", forward_pay_platform = "", account, unique_key, room_id, room_account, paypresent_keyword, present_account,
            paypresent_password, vipCheckClickType, shop_id, small_change_type_order, small_change_type_after_pay,
            alter_timing_reason, manager_amount_pwd, manager_amount_uid, vip_mobile, vip_username, vip_points, card_no, id_card,
            vip_price_limit, discount_rate, open_vip_pwd = "", amountPoint, isUseVipPoint, point_card_no, use_point_vip_card,
            actual_pay, room_discount_rate, room_name;
    /**
     * managerType is 1 while no manager amount is in effect and 2 after updateMoney accepts one;
     * showCancelManage sets it back to 1.
     */
    protected int pay_present, managerType = 1, level;
    protected EditText et_money, et_box_customer_num;
    protected NumberPicker pickerNum;
    protected List<String> customerNum = new ArrayList<>();
    protected boolean isFaceBind,
            isVipShouldPwd, isVipCanEdit, isRewardDiscount;
    protected String coupon_pay_free_tip = "已免单", coupon_pay_send_tip = "赠送账户支付不参与会员价和会员折扣及优惠券使用", coupon_pay_after = "后买单支付只能在账单统一使用优惠券";
    protected boolean isResume = false;

    //取消经理实收
    protected void showCancelManage() {
        // Confirming clears actual_pay, the reason, both override inputs and the menu label, then
        // calls cancelManageUpdate so the subclass can restore prices. It depends on
        // initManageDialog having created et_reason and et_update_money.
        dialog_cancel_manage_receive = DialogUtil.getAlertDialog(this, "取消经理实收", "取消经理实收后将自动恢复至操作前的价格，是否确认操作？",
                new DialogUtil.SureListener() {
                    @Override
                    public void sureClickEvent(View v) {
                        actual_pay = null;
                        alter_timing_reason = null;
                        et_reason.setText(null);
                        et_update_money.setText(null);
                        managerType = 1;
                        tl.setTv_menu2("经理实收");
                        if (ll_coupon != null)
                            ll_coupon.setVisibility(View.VISIBLE);
                        dialog_cancel_manage_receive.dismiss();
                        cancelManageUpdate();
                    }
                });
        dialog_cancel_manage_receive.show();
    }

    /**
     * Builds the cash confirmation dialog and the VIP password dialog, and creates vipCheckDialog
     * and checkAdminFreeDialogFragment, which later show paths use directly.
     */
    protected void initPayView() {
        View view_dialog_cash = View.inflate(this, R.layout.layout_dialog_cash_confirm, null);
        view_dialog_cash.findViewById(R.id.tv_oks_confirm_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_money_confirm.getText().toString().equals("")) {
                    showToast("请输入收到的现金~");
                    return;
                }
                // An underpayment is refused here only when et_money is null. Otherwise confirmPay
                // still runs with the negative change.
                if (change < 0) {
                    if (et_money == null) {
                        showToast("收到的金额不能比订单价格少~");
                        return;
                    }
                }
                // confirmPay gets the raw received text and the change formatted by
                // PriceUtils.format2Bit, and the dialog closes afterwards whatever confirmPay
                // does.
                confirmPay(et_money_confirm.getText().toString(), PriceUtils.format2Bit(change));
                confirm_money_dialog.dismiss();
            }
        });
        view_dialog_cash.findViewById(R.id.tv_cancel_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm_money_dialog.dismiss();
            }
        });
        tv_change = (TextView) view_dialog_cash.findViewById(R.id.tv_change_cash);
        tv_unit = (TextView) view_dialog_cash.findViewById(R.id.tv_unit_cash);

        et_money_confirm = (EditText) view_dialog_cash.findViewById(R.id.et_money_cash);
        et_money_confirm.setFilters(new InputFilter[]{new DecimalInputFilter()});
        et_money_confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the input hides the currency unit and blanks the change text, but it
                // leaves the last computed change value in place.
                if (et_money_confirm.getText().toString().equals("")) {
                    tv_unit.setVisibility(View.GONE);
                    tv_change.setText(null);
                } else {
                    tv_unit.setVisibility(View.VISIBLE);
                    double price;
                    // The order price comes from tv_money when the subclass set it, and from
                    // et_money otherwise. Example: price 35 and 50 typed gives a change of 15,
                    // shown as "¥" plus format2Bit(15.0).
                    if (tv_money != null){//收银
                        price = PriceUtils.getDouble(tv_money.getText().toString());
                    } else {//消费
                        price = PriceUtils.getDouble(et_money.getText().toString());
                    }
                    change = PriceUtils.getDouble(et_money_confirm.getText().toString()) - price;//找零
                    // A shortfall is displayed as ¥0.00, while the change field keeps the negative
                    // value for the confirm check.
                    if (change < 0) {
                        tv_change.setText("¥0.00");
                    } else {
                        tv_change.setText("¥" + PriceUtils.format2Bit(change));
                    }
                }
            }
        });
        confirm_money_dialog = new Dialog_view(this, view_dialog_cash, R.style.dialog);
        vipCheckDialog = new VipCheckDialogFragment();
        checkAdminFreeDialogFragment = new CheckAdminDialogFragment();
        View view_dialog_pwd = View.inflate(this, R.layout.layout_dialog_pwd_check, null);
        ((TextView) view_dialog_pwd.findViewById(R.id.tv_alert_tip)).setText("输入会员卡密码");
        view_dialog_pwd.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_vip_cash_pwd.dismiss();
            }
        });
        view_dialog_pwd.findViewById(R.id.tv_oks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the card id stored by onEventMainThread; checkVipByCash reads the password
                // itself from et_vip_cash_pwd.
                checkVipByCash(id_card);
                dialog_vip_cash_pwd.dismiss();
            }
        });
        et_vip_cash_pwd = (EditText) view_dialog_pwd.findViewById(R.id.et_pwd);
        et_vip_cash_pwd.setHint("请输入会员卡密码");
        dialog_vip_cash_pwd = new Dialog_view(this, view_dialog_pwd, R.style.dialog);
    }

    //获取支付方式及会员相关设置
    protected void initPayType() {
        // The response's data object sets the VIP password, card-edit and price-limit fields
        // before initPayTypeData runs, so subclasses see the updated flags.
        CommonRequest.request(this, ReqJsonCreate.getPayType(this, shop_id, room_id), true, new ResponseHandler() {
            @Override
            public void onFailure(String error2) {

            }

            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean response2) {
                DataObjectResponse response1 = new Gson().fromJson(response, DataObjectResponse.class);
                DataObjBean bean = response1.getResponse().getData();
                open_vip_pwd = bean.getOpen_vip_pwd();
                // A password is required only when open_vip_pwd is exactly "1"; null or any other
                // value means no password.
                isVipShouldPwd = open_vip_pwd != null && open_vip_pwd.equals("1");
                isVipCanEdit = bean.getExtra_data() != null && StringUtil.parseInt(bean.getExtra_data().getVip_card_input()) == 1;
                if (bean.getExtra_data() != null) {
                    vip_price_limit = bean.getExtra_data().getVip_price_limit();
                    // isRewardDiscount is true for any reward_discount other than "-1", including
                    // null. When extra_data is absent the field is left unchanged.
                    isRewardDiscount = !"-1".equals(bean.getExtra_data().getReward_discount());
                    manager_amount_pwd = bean.getExtra_data().getManager_amount_pwd();
                }
                initPayTypeData(bean);
            }

            @Override
            public void onFinish() {

            }
        });
        // Sent right after the pay-type request without waiting for it, so the two replies can
        // arrive in either order.
        getFaceBindInfo();
    }

    private void getFaceBindInfo() {
        // The face-bind lookup is skipped unless isBigLandSet() returns true.
        if (!isBigLandSet()) return;
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "a4008"),
                false, new ResponseHandler() {
                    @Override
                    public void onFailure(String error2) {

                    }

                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean response2) {
                        DataObjBean bean = JsonUtil.getDataObj(response);
                        // A non-empty serial number turns isFaceBind on. Nothing in this class
                        // turns it off again.
                        if (!TextUtils.isEmpty(bean.getSerial_num()))
                            isFaceBind = true;
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    protected void initPayTypeData(DataObjBean bean) {

    }

    @Override
    protected void setVIP_Data(DataObjBean bean) {

    }

    protected void setVIP_Point(DataArrayBean bean) {

    }

    protected void chooseFreePay() {

    }

    /**
     * Refuses to open while customerNum is still empty, for example before getBoxCustomerNumSelect
     * has answered.
     */
    protected void showBoxCustomerNum() {
        if (customerNum.size() == 0) {
            showToast("暂无数据，稍后再试");
            return;
        }
        // The picker dialog is built once and reused on later calls.
        if (dialog_picker_num != null) {
            dialog_picker_num.show();
        } else {
            View view = View.inflate(this, R.layout.layout_type_picker_dialog, null);
            ((LinearLayout.LayoutParams) ((LinearLayout) view.findViewById(R.id.ll_menu)).getLayoutParams()).width = ScreenUtils.getScreenWidth(this);
            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog_picker_num != null && dialog_picker_num.isShowing()) {
                        dialog_picker_num.dismiss();
                    }
                }
            });
            view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog_picker_num != null && dialog_picker_num.isShowing()) {
                        // The picker value is used as an index into customerNum, so the picker's
                        // range must match that list.
                        et_box_customer_num.setText(customerNum.get(pickerNum.getValue()));
                        dialog_picker_num.dismiss();
                    }
                }
            });
            ((TextView) view.findViewById(R.id.tv_title)).setText("包厢人数选择");
            pickerNum = (NumberPicker) view.findViewById(R.id.picker);
            PickerUIUtil.setNumberPickerDividerColor(this, pickerNum);
            // The picker is loaded from customerNum only when the dialog is first built, so
            // entries added after that point do not reach it.
            PickerUIUtil.setPickerValue(pickerNum, customerNum);
            dialog_picker_num = new Dialog_view(this, view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
            dialog_picker_num.show();
        }
    }

    /**
     * Starts two independent requests: one fills the selectable counts, the other fills the room's
     * current count into et_box_customer_num.
     */
    protected void getBoxNumData(String room_id) {
        getBoxCustomerNumSelect();
        getBoxCustomerNum(room_id);
    }

    protected void getBoxCustomerNumSelect() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1015a", shop_id), false, new ResponseHandler() {
            @Override
            public void onFailure(String error2) {

            }

            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean response2) {
                // Each successful response appends to customerNum without clearing it, so repeated
                // calls add the entries again.
                customerNum.addAll(JsonUtil.getStringDataList(response));
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void getBoxCustomerNum(String room_id) {
        CommonRequest.request(this, ReqJsonCreate.getRoomID(this, "a508", room_id), false, new ResponseHandler() {
            @Override
            public void onFailure(String error2) {

            }

            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean response2) {
                DataObjBean bean = JsonUtil.getDataObj(response);
                // Writes the server's customer count into et_box_customer_num, which must already
                // be bound by the subclass.
                et_box_customer_num.setText(bean.getCustomers_num());
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Builds the manager amount dialog, whose confirm button calls updateMoney. It must run before
     * showManageReceive, checkSuccess or showCancelManage use dialog_update_pay or its fields.
     */
    protected void initManageDialog() {
        View view_dialog_money = View.inflate(this, R.layout.layout_dialog_update_pay, null);
        view_dialog_money.findViewById(R.id.tv_oks_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMoney();
            }
        });
        view_dialog_money.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_update_pay.dismiss();
            }
        });
        tv_update_money_unit = (TextView) view_dialog_money.findViewById(R.id.tv_update_money_unit);
        tv_dialog_actual_money = (TextView) view_dialog_money.findViewById(R.id.tv_dialog_actual_money);
        et_reason = (EditText) view_dialog_money.findViewById(R.id.et_reason);
        et_update_money = (EditText) view_dialog_money.findViewById(R.id.et_update_money);
        et_update_money.setFilters(new InputFilter[]{new DecimalInputFilter()});
        et_update_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_update_money.getText().toString().equals("")) {
                    tv_update_money_unit.setVisibility(View.GONE);
                } else {
                    tv_update_money_unit.setVisibility(View.VISIBLE);
                }
            }
        });
        dialog_update_pay = new Dialog_view(this, view_dialog_money, R.style.dialog);
    }

    /**
     * Needs both an amount and a reason, and accepts any amount of zero or more. Example: "12.5"
     * with a reason sets actual_pay to format2Bit("12.5") and managerType to 2, while "-1" only
     * shows a toast.
     */
    private void updateMoney() {
        if (et_update_money.getText().toString().equals("")) {
            showToast("请输入修改后的金额~");
            return;
        }
        if (et_reason.getText().toString().equals("")) {
            showToast("请输入修改原因~");
            return;
        }
        if (StringUtil.parseDouble(et_update_money.getText().toString()) >= 0) {
            actual_pay = PriceUtils.format2Bit(et_update_money.getText().toString());
            // actual_pay is assigned before setManagePrice so the subclass hook reads the new
            // amount.
            setManagePrice();
            alter_timing_reason = et_reason.getText().toString();
            showToast("经理修改实收后不可使用会员打折及优惠券");
            managerType = 2;
            tl.setTv_menu2("取消经理实收", 12);
            dialog_update_pay.dismiss();
        } else {
            showToast("修改后金额需要大于等于0元");
        }
    }

    protected void setManagePrice() {

    }

    /**
     * Handles a VIP card id delivered by an event, and does nothing unless isResume is true.
     */
    public void onEventMainThread(VipCashIdBean bean) {
        if(isResume) {
            // Once pay_platform is "11", a card lookup is refused with a toast.
            if (pay_platform.equals("11")) {
                showToast("您已免单");
                return;
            }
            if (bean != null) {
                // With passwords required, the id is kept in id_card and the lookup waits for the
                // password dialog's confirm button. Otherwise the lookup runs at once with
                // whatever text is in et_vip_cash_pwd.
                if (isVipShouldPwd) {
                    id_card = bean.getVip_cash_id();
                    dialog_vip_cash_pwd.show();
                } else {
                    checkVipByCash(bean.getVip_cash_id());
                }
            }
            // The VIP check dialog is closed even when bean is null.
            if (vipCheckDialog != null && vipCheckDialog.isVisible())
                vipCheckDialog.dismiss();
        }
    }

    @Override
    public void dialogVipSet(DataObjBean bean) {
        // A null result from the VIP dialog clears vipCheckClickType and skips the hook.
        if (bean == null) {
            vipCheckClickType = null;
            return;
        }
        setVIP_Data(bean);
    }

    @Override
    public void dialogVipPointSet(DataArrayBean bean) {
        if (bean == null) {
            vipCheckClickType = null;
            return;
        }
        setVIP_Point(bean);
    }

    @Override
    public void checkSuccess(AdminBean bean) {
        if (bean == null) return;
        // For type 0, the admin's mobile and password become the free-pay credentials, and the
        // adapter shows the admin name before chooseFreePay runs.
        if (adminCheckType == 0) {//免单确认
            paypresent_keyword = bean.getMobile();
            paypresent_password = bean.getPassword();
            payTypeListAdapter.setFree_pay_admin(bean.getName());
            payTypeListAdapter.notifyDataSetChanged();
            chooseFreePay();
        } else if (adminCheckType == 1) {//经理实收确认
            manager_amount_uid = bean.getUid();
            // For type 1, the uid is stored, then the amount dialog opens so updateMoney can
            // proceed.
            dialog_update_pay.show();
        }
    }

    //现金支付确认
    protected void confirmPay(String cash, String small_pay) {

    }

    /**
     * Sends the card id, the password text and unique_key. On success the returned data goes to
     * setVIP_Data and the VIP check dialog closes.
     */
    protected void checkVipByCash(String pays) {
        CommonRequest.request(this, ReqJsonCreate.checkVipCartByCash(this, shop_id,
                pays, et_vip_cash_pwd.getText().toString(), unique_key), true,
                new ResponseHandler() {
                    @Override
                    public void onFailure(String error2) {

                    }

                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean response2) {
                        DataObjectResponse response1 = new Gson().fromJson(response, DataObjectResponse.class);
                        DataObjBean bean = response1.getResponse().getData();
                        setVIP_Data(bean);
                        vipCheckDialog.dismiss();
                    }

                    @Override
                    public void onFinish() {
                        // Clears the password on success and on failure, so each attempt needs it
                        // typed again.
                        et_vip_cash_pwd.setText("");
                    }
                });
    }

    protected void showAdminCheck() {
        AdminBean bean = new AdminBean();
        bean.setUser_type("pay_present");
        bean.setTitle("权限验证确认");
        adminCheckType = 0;
        checkAdminFreeDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(bean));
    }

    protected void showManageCheck() {
        AdminBean bean = new AdminBean();
        bean.setUser_type("manager_amount_pwd");
        bean.setTitle("身份确认");
        bean.setMobileHint("请输入员工工号/手机号");
        bean.setPwdHint("请输入账号登录密码");
        // Set before showing the fragment so checkSuccess routes the result to the manager amount
        // flow; the fragment is created lazily and reused.
        adminCheckType = 1;
        if (checkManageDialogFragment == null)
            checkManageDialogFragment = new CheckAdminDialogFragment();
        checkManageDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(bean));
    }

    protected void showManageReceive() {
        // When manager_amount_pwd is "1", an identity check comes first, and checkSuccess then
        // opens the amount dialog. Otherwise the amount dialog opens directly.
        if ("1".equals(manager_amount_pwd)) {
            showManageCheck();
        } else {
            dialog_update_pay.show();
        }
    }

    /**
     * The VIP dialog gets its settings as a JSON string serialized from VipBean.
     */
    protected void showVipCheckDialog() {
        VipBean bean = new VipBean();
        bean.setShop_id(shop_id);
        bean.setVipShouldPwd(isVipShouldPwd);
        bean.setVipCanEdit(isVipCanEdit);
        bean.setVip_card(card_no);
        bean.setFaceBind(isFaceBind);
        bean.setIsUseVipPoint(isUseVipPoint);
        bean.setAmountPoint(amountPoint);
        bean.setPoint_card_no(point_card_no);
        vipCheckDialog.show(getSupportFragmentManager(), new Gson().toJson(bean));
    }

    //是否要进行会员打折等
    protected boolean isVipPriceDiscount(String payId) {
        // payId "3" always returns true. For other ids, the result is false when vip_price_limit
        // is "1", and otherwise false only for "10" or "15". Example: with vip_price_limit "0",
        // "2" returns true and "10" returns false.
        return "3".equals(payId) || ("1".equals(vip_price_limit) ? false : ("10".equals(payId) || "15".equals(payId) ? false : true));
    }

    protected boolean isVipPriceDiscount() {
        // True unless vip_price_limit is exactly "1", so a null limit also counts as allowing
        // discounts.
        return !"1".equals(vip_price_limit);
    }

    //取消经理实收更新界面回调，供子类实现
    protected void cancelManageUpdate() {

    }
}
