/*
 * Runs the checkout screen for a room bill, or for plain money collection when the pay_type extra
 * is "collect_money", using either a phone layout or a larger layout chosen by isBigLandSet.
 * onCreate binds views and dialogs, then initData starts getPayTypeData. Its onFinish calls
 * getDetails(true), whose result feeds setData, initPrice and countPrice; these derive wait_pay,
 * should_pay and the amount in et_money. Manager discount or actual amount, minimum changes, card
 * changes and service-charge waivers each send a request and then refresh through
 * getDetails(false), while a coupon check recomputes locally through initPrice. The chosen payment
 * code in pay_platform and the shared detailData steer every step until confirmPay posts the bill
 * and opens a waiting or result screen.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BasePayActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.callback.CheckAdminInterface;
import com.lanvotor.merchantyouc.callback.DialogVipSetInterface;
import com.lanvotor.merchantyouc.dialog.CheckAdminDialogFragment;
import com.lanvotor.merchantyouc.function.book.BookManageActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierMutliPayActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierPayWaitActivity;
import com.lanvotor.merchantyouc.function.cashier.PayTypeListAdapter;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AdminBean;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.BoxStateBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.PayTypeBean;
import com.lanvotor.merchantyouc.model.PrintBen;
import com.lanvotor.merchantyouc.model.VipBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.DecimalInputFilter;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.OpenMoneyBoxUtil;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.util.VipUseUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import sunmi.sunmiui.utils.LogUtil;

/**
 * 结账收款
 *
 */

public class BillPayActivity extends BasePayActivity implements View.OnClickListener, DialogVipSetInterface, CheckAdminInterface {

    /**
     * Request code for ManageDiscountActivity. onActivityResult matches it to read the chosen
     * discount_rate and id, which then go to the server through manageDiscount.
     */
    private static final int MANAGE_DISCOUNT = 300;

    private Dialog dialog_remark;
    private EditText et_remark;
    private LinearLayout ll_remark;
    private TextView tv_remark;
    private EditText et_coupon;
    private TextView tv_use_point_amount;
    private EditText et_min_money;
    private EditText et_admin_num;
    private EditText et_admin_pwd;
    /**
     * Set by setMinShow each time initPrice runs for a time-charged room: true when the minimum
     * consumption is above zero and no greater than the detail's sum, false otherwise.
     */
    private boolean isMinPay = false; //是否已达到最低消费金额

    /**
     * Latest bill detail from getDetails, replaced on every refresh. setData, initPrice,
     * countPrice, the pay methods and the coupon code read it without a null check, so they depend
     * on at least one successful getDetails. checkCoupon and the coupon watcher write its reward
     * fields in place.
     */
    private DataObjBean detailData;
    /**
     * Guards tv_pay: payment is refused while the coupon field holds text and this is false. On
     * the phone layout the coupon watcher clears it on every edit. checkCoupon sets it in
     * onFinish, whether the check succeeded or failed.
     */
    private boolean isCouponCheck;

    private ListView lv_goods;

    private EditText et_bondsman_num;
    private EditText et_bondsman_pwd;

    private LinearLayout ll_bondsman_pwd;
    private LinearLayout ll_admin_pwd;
    private boolean isShouldAdminPwd; //收款要求房间录单人密码
    private boolean isShouldBondsmanPwd; //收款要求房间服务员密码
    /**
     * Cashier id confirmed through adminPayCheck. It is sent with the payment and to the next
     * screens only when bill_type is not "collect_money".
     */
    private String pay_admin_uid;

    private TextView tv_service_charge;
    /**
     * Formatted point amount set by countPrice when the chosen amount reaches or passes the cap,
     * and null when the point row is hidden. chooseMutliPay sends it in preference to the
     * displayed point texts.
     */
    private String use_point_amount_free_or_after;

    /**
     * Id of the person recorded on the room, filled from the detail's hanging_account_uid or by
     * adminCheck. Selecting pay code "16" needs it, and confirmPay sends it, together with
     * bondsman_id, only for that code.
     */
    private String admin_id;
    /**
     * Read from preferences with a default of 1. autoPrintBill must be 1 for printing after
     * payment, and printNum is how many print events are then posted.
     */
    private int autoPrintBill;
    private String bondsman_id;
    private String book_id;
    private String book_no;
    /**
     * Room balance from the pay-type response. Pay code "6" warns when this is below the entered
     * amount, and getRoomRemainPrice caps the usable minimum to it.
     */
    private String box_remain_balance;
    private Button btn_manage_discount;
    private Button btn_manage_set;
    private Button btn_use_vip;
    private String change_room_msg;
    private String customer_num;
    private Dialog_view dialog_admin_check;
    private Dialog dialog_coupon;
    private Dialog dialog_free_drinks_check;
    private Dialog dialog_input_num;
    private Dialog dialog_pay_admin_check;
    private Dialog dialog_question;
    private Dialog dialog_sure_free_drinks;
    private EditText et_free_drinks_admin;
    private EditText et_free_drinks_admin_pwd;
    private EditText et_pay_admin;
    private EditText et_pay_admin_pwd;
    private boolean isMangerShow;
    private boolean isVipCheck;
    /**
     * Minimum consumption last shown, member or normal depending on initPrice's branch;
     * showMinChangeDialog prefills it.
     */
    private String lest_price;
    private LinearLayout ll_pay_admin;
    private LinearLayout ll_root_page;
    private LinearLayout ll_use_point_amount;
    /**
     * Taken from the detail and forwarded to ManageDiscountActivity as manager_discount_check_pwd.
     */
    private String managerDiscountCheckPwd;
    /**
     * Set by setManageVipDiscount: 1 when no manager discount applies, so the button opens
     * ManageDiscountActivity, and 2 when one applies, so the button asks to cancel it.
     */
    private int managerDiscountType;
    /**
     * wait_pay as formatted by countPrice. setPayPlatformSelect writes it back into the amount
     * field when leaving free pay code "11", which had zeroed the field.
     */
    private String normal_money;
    private int printNum;
    /**
     * Coupon accepted by checkCoupon: reward_id is the entered code and reward_value the amount
     * after optional manager-discount scaling. getDetails copies both into each fresh detail, and
     * the phone coupon watcher resets them.
     */
    private String reward_id;
    private double reward_value;
    private String room;
    private String shop;
    /**
     * Rounding mode from the detail, passed to PriceUtils.toCarryDimePrice in countPrice and to
     * the multi-pay screen.
     */
    private String small_change_type;
    private TextView tv_already_pay;
    private TextView tv_bill_no;
    private TextView tv_box_customer_num;
    private TextView tv_box_no;
    private TextView tv_change_msg;
    private TextView tv_change_msg_tip;
    private TextView tv_consume_pay;
    private TextView tv_coupon_tip;
    private TextView tv_end_time;
    private TextView tv_lest_price;
    private TextView tv_lest_price_tip;
    private TextView tv_lest_price_vip;
    private TextView tv_manage_amount_discount;
    private TextView tv_manage_discount;
    private TextView tv_pay_admin;
    private TextView tv_pay_notify;
    private TextView tv_refund_money;
    private TextView tv_see_rule;
    private TextView tv_should_pay;
    private TextView tv_start_time;
    private TextView tv_time_cost;
    private TextView tv_time_cost_tip;
    private TextView tv_update_lest;
    private TextView tv_use_point;
    private TextView tv_vip_discount;
    private TextView tv_wait_pay;
    private String unCarryMoney;
    /**
     * Unpaid minimum from the detail. getRoomRemainPrice lowers it to the room balance when the
     * balance is smaller, and chooseMutliPay sends the result as mini_amount.
     */
    private String unpaid_minimum_amount;
    private String unpaid_no_ml_amount;
    /**
     * Rows of BillGoodsLvAdapter, rebuilt by setData with paid goods first and unpaid goods after.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * Sent unchanged with every coupon check and to the multi-pay screen.
     */
    private String satisfy_scene = "3";
    private int select_pay_pos = -1;

    /**
     * Order matters. The layout chosen here decides which view ids initView finds. initDialog
     * binds the admin dialog rows that getPayTypeData later shows or hides. initData runs last
     * because it writes to views and starts the requests whose callbacks use the adapters. On the
     * large layout the coupon code and remark are entered in dialogs, so those are built first and
     * et_coupon and et_remark point into them; the phone layout binds both from the list header
     * instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean is_big_land = isBigLandSet();
        if (is_big_land) {
            setContentView(R.layout.activity_bill_pay_pc);
            initCouponDialog();
            initRemarkDialog();
        } else {
            setContentView(R.layout.activity_bill_pay);
        }

        initView();

        initPayView();

        initDialog();

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isResume is a BasePayActivity field; this class only keeps it in step with the
        // lifecycle.
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing when the activity is destroyed would leak their windows, so the
        // listed ones are dismissed before super.onDestroy.
        dismissDialogs(dialog_admin_check, dialog_question, dialog_update_pay, dialog_vip_cash_pwd, confirm_money_dialog,
                dialog_min_change);
        super.onDestroy();
    }

    /**
     * Remark editor for the large layout: tv_oks copies the edit text to tv_remark, and cancel
     * only closes. onClick refills et_remark from tv_remark before each show, so a cancelled edit
     * is not shown again. confirmPay sends et_remark's text as the remark.
     */
    private void initRemarkDialog() {
        View dialog_view = View.inflate(getActivity(), R.layout.layout_dialog_remark, null);
        dialog_view.findViewById(R.id.tv_oks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_remark.setText(et_remark.getText().toString());
                dialog_remark.dismiss();
            }
        });
        dialog_view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_remark.dismiss();
            }
        });
        et_remark = (EditText) dialog_view.findViewById(R.id.et_remark);
        dialog_remark = new Dialog_view(getActivity(), dialog_view, R.style.dialog);
    }

    /**
     * Coupon entry for the large layout. tv_sure is routed to onClick, which checks the text and
     * the pay code before calling checkCoupon. checkCoupon dismisses this dialog on success, and
     * the dialog stays open after a failed check.
     */
    private void initCouponDialog() {
        View dialog_view = View.inflate(this, R.layout.layout_dialog_check_coupon, null);
        et_coupon = (EditText) dialog_view.findViewById(R.id.et_coupon);
        dialog_view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_coupon.dismiss();
            }
        });
        dialog_view.findViewById(R.id.tv_sure).setOnClickListener(this);

        dialog_coupon = new Dialog_view(this, dialog_view, R.style.dialog);
    }

    private void initData() {
        // Both print settings default to 1, so without saved preferences one copy prints
        // automatically wherever OsUtil.isSUNMI() holds.
        autoPrintBill = PreferencesUtils.getInt(getActivity(), "print_setting_bill", 1);
        printNum = PreferencesUtils.getInt(getActivity(), "print_setting_num", 1);

        // A pay_present of 1 lets free pay code "11" be chosen without an admin check and allows
        // it to be the default in getPayTypeData.
        pay_present = StringUtil.parseInt(PreferencesUtils.getString(this, "pay_present"));

        unique_key = getIntent().getStringExtra("UNIQUE_KEY");

        change_room_msg = getIntent().getStringExtra("CHANGE_MSG"); //是否发生转房
        // When the room was changed the extra's text is shown. Without the extra both change views
        // are hidden, and initPrice prints plain time costs.
        if (change_room_msg != null) {
            tv_change_msg.setText(getIntent().getStringExtra("CHANGE_MSG"));
            tv_change_msg.setVisibility(View.VISIBLE);
            tv_change_msg_tip.setVisibility(View.VISIBLE);
        } else {
            tv_change_msg.setVisibility(View.GONE);
            tv_change_msg_tip.setVisibility(View.GONE);
        }

        shop_id = getIntent().getStringExtra("shop_id");
        shop = getIntent().getStringExtra("shop");
        room_id = getIntent().getStringExtra("room_id");
        room = getIntent().getStringExtra("room_name");
        bill_type = getIntent().getStringExtra("pay_type");

        // Anything other than "collect_money" is a bill settlement. There the amount comes only
        // from countPrice, so the field is locked and the remark row shown.
        if (!"collect_money".equals(bill_type)) {
            et_money.setEnabled(false);//结账买单设置生效即可不能编辑
            et_money.setHint("");
            tl.setTvTitle("结账买单");
            ll_remark.setVisibility(View.VISIBLE);
        } else {
            tl.setTvTitle("收款");
            ll_remark.setVisibility(View.GONE);
        }
        // Starts the load chain, since getPayTypeData's onFinish triggers getDetails(true).
        // getBoxCustomerNumSelect belongs to the base class.
        getPayTypeData();
        getBoxCustomerNumSelect();
    }

    /**
     * Loads the pay types for this room. The progress dialog opened here is closed in getDetails'
     * onFinish, which the onFinish below reaches after success or failure. This method also runs
     * again on the "bill_pay_refresh" event.
     */
    protected void getPayTypeData() {
        showProDialog();

        // Tells the server which list is wanted: collect_pay in collect mode, bill_pay otherwise.
        String notice = "collect_money".equals(bill_type) ? "collect_pay" : "bill_pay";
        CommonRequest.request(this, ReqJsonCreate.getPayType(this, shop_id, room_id, notice), false, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                DataObjBean data = new Gson().fromJson(json, DataObjectResponse.class).getResponse().getData();
                // Only a non-empty list replaces pay_type; otherwise the current entries and the
                // current selection stay.
                if (data.getCustom_paytype() != null && data.getCustom_paytype().size() != 0) {
                    if (pay_type.size() != 0) {
                        pay_type.clear();
                    }
                    pay_type.addAll(data.getCustom_paytype());

                    //添加多支付
                    PayTypeBean bean = new PayTypeBean();
                    bean.setPay_platform("14");
                    bean.setPay_platform_name("多支付");

                    pay_type.add(bean);

                    // Preselects the first type only when nothing is chosen yet and that type
                    // needs no extra step. "3" and "15" need a member card, "16" needs a recorder
                    // check, and "11" is allowed only with pay_present 1. Example: a first entry
                    // of "16" leaves pay_platform empty, and tv_pay then asks the user to pick.
                    if (data.getCustom_paytype().size() != 0 && !pay_type.get(0).getPay_platform().equals("3") && !pay_type.get(0).getPay_platform().equals("15")
                            && !pay_type.get(0).getPay_platform().equals("16") && TextUtils.isEmpty(pay_platform)
                            && (!"11".equals(pay_type.get(0).getPay_platform()) || pay_present == 1)) {
                        pay_platform = pay_type.get(0).getPay_platform();
                    }

                    // Marks the selected entry so the adapter draws it as chosen. This also
                    // restores the mark when a reload keeps an earlier pay_platform.
                    for (PayTypeBean tBean : pay_type) {
                        if (tBean.getPay_platform().equals(pay_platform)) {
                            tBean.setClick(true);
                        }
                    }
                }

                // Settings for the VIP dialog and the multi-pay screen. A card password is needed
                // when open_vip_pwd is "1", and the card number may be typed when vip_card_input
                // parses to 1.
                isVipShouldPwd = data.getOpen_vip_pwd() != null && data.getOpen_vip_pwd().equals("1");
                isVipCanEdit = data.getExtra_data() != null && StringUtil.parseInt(data.getExtra_data().getVip_card_input()) == 1;

                if (data.getExtra_data() != null) {
                    vip_price_limit = data.getExtra_data().getVip_price_limit();
                    // Any reward_discount other than "-1" makes coupons scale with the manager
                    // discount in countPrice and checkCoupon. Without extra_data the earlier value
                    // is kept.
                    isRewardDiscount = !"-1".equals(data.getExtra_data().getReward_discount());
                    manager_amount_pwd = data.getExtra_data().getManager_amount_pwd();

                    // The recorder and waiter password rows sit in the admin check dialog built by
                    // initDialog, which runs in onCreate before this callback can arrive.
                    if (isSwitchOn(data.getExtra_data().getHanging_require_pwd())) {
                        ll_admin_pwd.setVisibility(View.VISIBLE);
                    } else {
                        ll_admin_pwd.setVisibility(View.GONE);
                    }
                    if (isSwitchOn(data.getExtra_data().getHanging_require_bondsman_pwd())) {
                        ll_bondsman_pwd.setVisibility(View.VISIBLE);
                    } else {
                        ll_bondsman_pwd.setVisibility(View.GONE);
                    }

                } else {
                    ll_admin_pwd.setVisibility(View.GONE);
                    ll_bondsman_pwd.setVisibility(View.GONE);
                }
                box_remain_balance = data.getBalance();
                payTypeListAdapter.notifyDataSetChanged();

                // Face binding is looked up only after a successful pay-type load.
                getFaceBindInfo();
            }

            @Override
            public void onFinish() {

                // Runs after success and failure alike, so the bill detail is requested even when
                // the pay types fail to load.
                getDetails(true);
            }

            @Override
            public void onFailure(String rsp) {

            }
        });
    }

    /**
     * 获取人脸绑定信息，仅pc端
     */
    private void getFaceBindInfo() {
        // isFaceBind is set to true here when the response carries a serial number, and nothing
        // here sets it back to false. It is passed to the VIP dialog and to the multi-pay screen.
        if (!isBigLandSet()) {
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "a4008"),
                false, new ResponseHandler() {
                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                        if (!TextUtils.isEmpty(JsonUtil.getDataObj(json).getSerial_num())) {
                            isFaceBind = true;
                        }
                    }

                    @Override
                    public void onFailure(String failure) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private boolean isSwitchOn(String data) {
        // Only the exact string "1" counts as on; null, "0" and any other value are off.
        return "1".equals(data);
    }

    /**
     * The pay_type extra: "collect_money" for plain collection, anything else, including null, for
     * bill settlement.
     */
    private String bill_type;

    /**
     * 结账买单具体信息
     *
     * @param isFirstLoad 是否首次请求
     */
    private void getDetails(final boolean isFirstLoad) {
        //赠送账户支付时按赠送支付请求明细
        String notice_type = null;
        if ("15".equals(pay_platform)) {
            notice_type = "vip_present_pay";
        }

        // Fetches the bill detail and rebuilds the screen from it. isFirstLoad is true only when
        // called from getPayTypeData's onFinish, and it alone sets the result and posts the
        // list-refresh event; every other change calls this with false. A failure hides the goods
        // and totals and clears pay_platform, so tv_pay refuses to pay until a later load
        // succeeds.
        CommonRequest.request(this, ReqJsonCreate.getBillPayDetail(this, shop_id, room_id, bill_type, notice_type),
                false, new ResponseHandler() {
                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                        DataObjectResponse dataObjectResponse = new Gson().fromJson(json, DataObjectResponse.class);
                        detailData = dataObjectResponse.getResponse().getData();

                        // free_service "-1" means the charge is not waived, so the button offers
                        // to waive it; any other value offers to cancel. onClick and
                        // showSureFreeDrinksDialog branch on this button text as the waiver state.
                        if (detailData.getFree_service() != null) {
                            if (detailData.getFree_service().equals("-1")) {
                                btn_free_drinks_service.setText("免酒水服务费");
                            } else {
                                btn_free_drinks_service.setText("取消免酒水服务费");
                            }
                        }


                        // Cap on the money that member points may cover. countPrice lowers it
                        // further to the unpaid amount.
                        can_use_vip_point_amount = PriceUtils.getDouble(detailData.getCan_use_vip_points_amount());
                        LogUtil.i("ssss 抵扣金额 =getDetails=", can_use_vip_point_amount + "");

                        no_vip_point_amount = PriceUtils.getDouble(detailData.getNo_vip_points_amount());
                        LogUtil.i("ssss 不可积分抵扣金额 =getDetails=", no_vip_point_amount + "");

                        // A coupon accepted in this activity overrides the fresh detail, so a
                        // refresh keeps it. The coupon text watcher clears these fields along
                        // with detailData.
                        if (reward_id != null) {
                            detailData.setReward_id(reward_id);
                        }
                        if (reward_value != 0) {
                            detailData.setReward_value(reward_value);
                        }

                        if (detailData != null) {
                            managerDiscountCheckPwd = detailData.getManager_discount_check_pwd();
                        }

                        // setData must run after the coupon fields are restored, because it ends
                        // in initPrice and countPrice, which subtract the coupon.
                        setData();
                        if (isFirstLoad) {
                            // The caller gets RESULT_OK as soon as the detail has loaded, even if
                            // the user later leaves without paying.
                            setResult(RESULT_OK, new Intent());
                            //首次请求时通知外面的列表刷新
                            EventBus.getDefault().post(new BoxStateBean());
                        }

                        lv_goods.setVisibility(View.VISIBLE);
                        findViewById(R.id.rl).setVisibility(View.VISIBLE);

                        // countPrice has just written the computed amount into et_money, so free
                        // pay is applied again to keep the amount at 0.00 while "11" is selected.
                        if ("11".equals(pay_platform)) {
                            chooseFreePay();
                        }
                        // A coupon is checked again when a manager discount was chosen on this
                        // screen, or when the bill carries a member discount. checkCoupon then
                        // fetches the coupon value again and rescales it, so a coupon of 20 under
                        // a manager discount of 90 with scaling on becomes 18.
                        if (manager_discount != null && manager_id != null && reward_value != 0) {
                            checkCoupon();
                        }
                        if (detailData.getVip_info() != null && detailData.getVip_info().getVip_card() != null && detailData.getVip_info().getDiscount_rate() != null
                                && reward_value != 0) {
                            checkCoupon();
                        }
                    }

                    @Override
                    public void onFailure(String failure) {
                        // On failure the goods list and totals panel are hidden and the selection
                        // is cleared, so nothing can be paid against a missing detail.
                        lv_goods.setVisibility(View.GONE);
                        findViewById(R.id.rl).setVisibility(View.GONE);
                        tl.setTvRight(null);
                        pay_platform = "";
                    }

                    @Override
                    public void onFinish() {
                        // Closes the progress dialog opened by getPayTypeData; the goods adapter
                        // is refreshed after success or failure.
                        adapter.notifyDataSetChanged();
                        dissmissProDialog();
                    }
                });
    }

    /**
     * 结账买单详情设置显示
     */
    private void setData() {
        // Copies the detail into fields and views in an order that matters: customer count and
        // identities first, then setUseMinPrice and the goods list, and initPrice last so the
        // totals use everything above. A unique_key returned by the server replaces the one from
        // the intent, and every later request sends the new key.
        if (detailData.getUnique_key() != null) {
            unique_key = detailData.getUnique_key();
        }

        customer_num = detailData.getCustomers_num();
        setCustomersNum();

        small_change_type = detailData.getSmall_change_type();

        tv_during_time.setText(detailData.getTime_str()); //设置开台时长

        unpaid_minimum_amount = detailData.getUnpaid_minimum_amount();


        //返回有录单人信息时，存入录单人
        if (detailData.getHanging_account_uid() != null && !detailData.getHanging_account_uid().equals("") && !detailData.getHanging_account_uid().equals("0")) {
            admin_id = detailData.getHanging_account_uid();
        }
        // The waiter id is taken only when non-empty and not "0"; otherwise the earlier value,
        // possibly set by adminCheck, stays.
        if (detailData.getBondsman_id() != null && !"".equals(detailData.getBondsman_id()) && !"0".equals(detailData.getBondsman_id()))
            bondsman_id = detailData.getBondsman_id();

        // Label for the recorder entry in the pay list: recorder name and work number, then a
        // space and the waiter's name and number when a waiter is set. An empty label leaves the
        // adapter's previous text in place.
        StringBuilder showUses = new StringBuilder();
        if (admin_id != null) {
            showUses.append(detailData.getHanging_account_username());
            showUses.append(detailData.getHanging_account_worknumber());
        }
        if (bondsman_id != null) {
            showUses.append(" ");
            showUses.append(detailData.getBondsman_username());
            showUses.append(detailData.getBondsman_worknumber());
        }

        if (showUses.length() != 0) {
            payTypeListAdapter.setAdmin_show(showUses.toString());
        }

        // Needs box_remain_balance from the pay-type call and unpaid_minimum_amount read just
        // above.
        setUseMinPrice();

        tv_bill_no.setText(detailData.getBill_no());
        tv_box_no.setText(detailData.getRoom_name());
        tv_start_time.setText(detailData.getStart_time());
        tv_end_time.setText(detailData.getEnd_time());

        // The first row of each group is tagged type "1" with the group title. Example: 2 paid and
        // 3 unpaid goods give 5 rows, tagged at positions 0 and 2.
        if (items.size() != 0) {
            items.clear();
        }

        if (detailData.getPaid_goods() != null && detailData.getPaid_goods().size() != 0) {
            detailData.getPaid_goods().get(0).setType("1");
            detailData.getPaid_goods().get(0).setType_name("已付款");
            items.addAll(detailData.getPaid_goods());
        }

        if (detailData.getUnpaid_goods() != null && detailData.getUnpaid_goods().size() != 0) {
            detailData.getUnpaid_goods().get(0).setType("1");
            detailData.getUnpaid_goods().get(0).setType_name("未付款");
            items.addAll(detailData.getUnpaid_goods());
        }

        // Both branches apply the same rule. A manager actual amount above zero hides the coupon
        // row and tip; otherwise the row is left visible and the tip shows only when the detail
        // has a reward_id other than "0".
        if (isFirst) {
            isFirst = false;
            if (detailData.getManager_amount() != null && PriceUtils.getDouble(detailData.getManager_amount()) > 0) {
                ll_coupon.setVisibility(View.GONE);
                tv_coupon_tip.setVisibility(View.GONE);
            } else {
                if (detailData.getReward_id() != null && !detailData.getReward_id().equals("0")) {
                    ll_coupon.setVisibility(View.VISIBLE);
                    tv_coupon_tip.setVisibility(View.VISIBLE);
                } else {
                    ll_coupon.setVisibility(View.GONE);
                    tv_coupon_tip.setVisibility(View.GONE);
                }
                ll_coupon.setVisibility(View.VISIBLE);
            }
        } else {
            if (detailData.getManager_amount() != null && PriceUtils.getDouble(detailData.getManager_amount()) > 0) {
                ll_coupon.setVisibility(View.GONE);
                tv_coupon_tip.setVisibility(View.GONE);
            } else {
                if (detailData.getReward_id() != null && !detailData.getReward_id().equals("0")) {
                    ll_coupon.setVisibility(View.VISIBLE);
                    tv_coupon_tip.setVisibility(View.VISIBLE);
                } else {
                    ll_coupon.setVisibility(View.GONE);
                    tv_coupon_tip.setVisibility(View.GONE);
                }
                ll_coupon.setVisibility(View.VISIBLE);
            }
        }

        // The cashier row appears only in settlement mode and only when the detail requires it;
        // tapping it opens the cashier check dialog.
        if ("1".equals(detailData.getPay_admin_required()) && !"collect_money".equals(bill_type)) {
            ll_pay_admin.setVisibility(View.VISIBLE);
            ll_pay_admin.setOnClickListener(this);
        } else {
            ll_pay_admin.setVisibility(View.GONE);
        }

        initPrice();

        payTypeListAdapter.notifyDataSetChanged();
    }

    private void setCustomersNum() {
        // Example: customer_num "4" shows as "4人" on the large layout and "4" on the phone.
        String sub = isBigLandSet() ? "人" : "";
        tv_box_customer_num.setText(customer_num + sub);
    }

    private void initPrice() {
        // A member card on the detail becomes card_no and fills the member labels in the pay list.
        if (detailData.getVip_info() != null && detailData.getVip_info().getVip_card() != null && detailData.getVip_info().getDiscount_rate() != null) {
            card_no = detailData.getVip_info().getVip_card();
            setVipInfoShow();
        }

        if (detailData.getType() == 2) { //有时间类型消费时才需要展示
            tv_time_cost_tip.setVisibility(View.VISIBLE);
            tv_time_cost.setVisibility(View.VISIBLE);
            findViewById(R.id.hsv_time_cost).setVisibility(View.VISIBLE);
            tv_lest_price_tip.setVisibility(View.VISIBLE);
            tv_lest_price.setVisibility(View.VISIBLE);

            // The change-minimum link shows only when StringUtil.isTrue accepts edit_minimum_btn.
            if (StringUtil.isTrue(detailData.getEdit_minimum_btn())) {
                tv_update_lest.setVisibility(View.VISIBLE);
            } else {
                tv_update_lest.setVisibility(View.GONE);
            }

            if (detailData.getVip_info() != null && detailData.getVip_info().getVip_card() != null && !"1".equals(vip_price_limit)) { //等于1就是限制,直接正常非会员处理
                if (change_room_msg != null) {
                    // With a room change the fee is shown as the sum and its parts. Example:
                    // vip_price 30 and before_vip_cost 20 give "¥50.00=¥30(...)+¥20(...)". The
                    // rule link is made visible only in the no-change branch.
                    double p = PriceUtils.getDouble(detailData.getVip_price()) + PriceUtils.getDouble(detailData.getBefore_vip_cost());
                    tv_time_cost.setText("¥" + PriceUtils.format2Bit(p) + "=¥" + detailData.getVip_price() + "(转房后时间费)+¥" + detailData.getBefore_vip_cost() + "(转房前未收款)");
                } else {
                    tv_time_cost.setText("¥" + detailData.getVip_price());
                    tv_see_rule.setVisibility(View.VISIBLE);
                }
                tv_lest_price_vip.setVisibility(View.VISIBLE);
                // The member minimum is kept in lest_price and passed to setMinShow, which may
                // zero the time fee.
                lest_price = detailData.getVip_minimum_consumption();
                tv_lest_price.setText("¥" + lest_price);
                setMinShow(detailData.getVip_minimum_consumption());
            } else {
                if (change_room_msg != null) {
                    double p = PriceUtils.getDouble(detailData.getPrice()) + PriceUtils.getDouble(detailData.getBefore_cost());
                    tv_time_cost.setText("¥" + PriceUtils.format2Bit(p) + "=¥" + detailData.getPrice() + "(转房后时间费)+¥" + detailData.getBefore_cost() + "(转房前未收款)");
                } else {
                    tv_time_cost.setText("¥" + detailData.getPrice());
                    tv_see_rule.setVisibility(View.VISIBLE);
                }
                tv_lest_price_vip.setVisibility(View.GONE);
                lest_price = detailData.getMinimum_consumption();
                tv_lest_price.setText("¥" + lest_price);
                setMinShow(detailData.getMinimum_consumption());
            }

        } else {
            tv_time_cost_tip.setVisibility(View.GONE);
            tv_time_cost.setVisibility(View.GONE);
            tv_lest_price_tip.setVisibility(View.GONE);
            tv_lest_price.setVisibility(View.GONE);
            // Rooms of other types have no time fee or minimum, so those views and the change link
            // are hidden.
            tv_update_lest.setVisibility(View.GONE);
        }

        // Discount labels come first, then countPrice, which derives the amounts and sets
        // managerType.
        setManageVipDiscount();
        countPrice();

        tv_consume_pay.setText("消费金额：¥" + detailData.getAmount_total());

        // The service charge line appears only when the charge parses above zero; the refund and
        // already-paid lines below follow the same rule.
        if (StringUtil.parseDouble(detailData.getService_charge()) > 0) {
            tv_service_charge.setText("酒水服务费：¥" + detailData.getService_charge());
            tv_service_charge.setVisibility(View.VISIBLE);
        } else {
            tv_service_charge.setVisibility(View.GONE);
        }

        if (detailData.getRefund_amount() != null && PriceUtils.getDouble(detailData.getRefund_amount()) > 0) {
            tv_refund_money.setVisibility(View.VISIBLE);
            tv_refund_money.setText("退款金额：¥" + detailData.getRefund_amount());
        } else {
            tv_refund_money.setVisibility(View.GONE);
        }

        if (detailData.getAlready_amount() != null && PriceUtils.getDouble(detailData.getAlready_amount()) > 0) {
            tv_already_pay.setVisibility(View.VISIBLE);
            tv_already_pay.setText("已  收  款：¥" + detailData.getAlready_amount());
        } else {
            tv_already_pay.setVisibility(View.GONE);
        }
    }

    //显示低消的提示
    private void setMinShow(String min_p) {
        // Minimum met means 0 < minimum ≤ the detail's sum. Example: minimum 500 with sum 620
        // shows the free-time notice and displays ¥0.00. It also zeroes the detail's price and
        // before_cost in memory until the next getDetails replaces detailData. Minimum 0 shows a
        // notice that the time fee applies, and a minimum above the sum hides the notice.
        if (PriceUtils.getDouble(min_p) > 0 && PriceUtils.getDouble(min_p) <= PriceUtils.getDouble(detailData.getSum())) {
            tv_pay_notify.setText("本次消费已达到最低消费金额，可免时间费");
            tv_pay_notify.setVisibility(View.VISIBLE);
            tv_dialog_actual_money.setText("¥0.00");
            tv_time_cost.setText("¥0.00");
            detailData.setPrice("0");
            detailData.setBefore_cost("0");
            isMinPay = true;
        } else {
            isMinPay = false;
            if (PriceUtils.getDouble(min_p) == 0) {
                tv_pay_notify.setText("本次消费低消金额为0元，需要收取时间费");
                tv_pay_notify.setVisibility(View.VISIBLE);
            } else {
                tv_pay_notify.setText("本次消费未达到最低消费金额，需要收取时间费");
                tv_pay_notify.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A manager discount of 100 or more counts as none: the label hides, the button offers to
     * apply one, and managerDiscountType becomes 1. Example: 85 shows "经理账单打折：85%", the button
     * offers to cancel, and the type becomes 2. Member savings show only when above zero.
     */
    private void setManageVipDiscount() {
        //经理折扣
        if (detailData.getManager_discount() != null && StringUtil.parseDouble(detailData.getManager_discount()) >= 100) {
            tv_manage_discount.setVisibility(View.GONE);
            btn_manage_discount.setText("经理账单打折");
            managerDiscountType = 1; //展示打折
        } else {
            tv_manage_discount.setVisibility(View.VISIBLE);
            btn_manage_discount.setText("取消经理账单打折");
            managerDiscountType = 2; //展示取消打折
            tv_manage_discount.setText("经理账单打折：" + detailData.getManager_discount() + "%");
        }

        if (detailData.getVip_discounts() != null && StringUtil.parseDouble(detailData.getVip_discounts()) > 0) {
            tv_vip_discount.setVisibility(View.VISIBLE);
            tv_vip_discount.setText("会员优惠：¥" + detailData.getVip_discounts());
        } else {
            tv_vip_discount.setVisibility(View.GONE);
        }
    }

    /**
     * Derives the money figures from detailData, the coupon and the chosen points: wait_pay (what
     * is collected now), should_pay, normal_money and can_reward_amount, and then writes the
     * amount field. Any exception inside shows a price error toast and leaves the fields it had
     * not yet reached unchanged.
     */
    private void countPrice() {
        try {

            double discountRate = 1;
            double couponOff = 0;
            // The coupon is scaled by the manager discount only when reward_discount from the
            // pay-type request was not "-1". Otherwise discountRate stays 1 and the full coupon
            // value is deducted.
            if (isRewardDiscount) {
                discountRate = PriceUtils.getRate(detailData.getManager_discount());
            }

            if (!"15".equals(pay_platform)) {
                couponOff = detailData.getReward_value() * discountRate;
            }
            // Unpaid amount after the coupon: the server's unpaid total minus couponOff, rounded
            // by toCarryDimePrice according to small_change_type, then minus paid_amount. While
            // "15" is selected couponOff stays 0, so the coupon is never taken off a
            // present-account payment.
            double unPaidNoNm = PriceUtils.toCarryDimePrice(small_change_type, PriceUtils.getDouble(detailData.getUnpaid_no_ml_amount()) - couponOff) - PriceUtils.getDouble(detailData.getPaid_amount());

            double all_price_pay_point = unPaidNoNm;//包含积分抵扣现金 计算可抵扣

            //可抵扣金额不超过待付金额
            double point = can_use_vip_point_amount > all_price_pay_point ? all_price_pay_point : can_use_vip_point_amount;

            // Positive when the chosen point amount is below the cap. Example: cap 80 and chosen
            // 50 give 30, so 50 is used; chosen 100 gives -20, and an exact zero also takes the
            // capped branch.
            double point_left = point - use_point_amount;

            // The point row counts only when both views are visible. setVIP_Point shows them after
            // a card with point deduction on and at least one unit of points.
            if (tv_use_point_amount.getVisibility() == View.VISIBLE && ll_use_point_amount.getVisibility() == View.VISIBLE) {
                // The chosen amount is below the cap, so it is kept. The point count is the chosen
                // amount times points_deduction, for example 5 × 100 = 500, and unPaidNoNm is the
                // unpaid amount minus the chosen amount.
                if (point_left > 0) {
                    //按已选抵扣金额计算积分
                    use_point = use_point_amount * PriceUtils.getDouble(points_deduction);
                    DecimalFormat df = new DecimalFormat("#");
                    tv_use_point.setText(df.format(use_point)); //展示可积分
                    tv_use_point_amount.setText(df.format(use_point_amount));//展示抵扣金额
                    unPaidNoNm = all_price_pay_point - use_point_amount;
                } else {
                    // The chosen amount reaches the cap, so the cap is used instead. Example: cap
                    // 80 at 100 points per unit needs 8000 points, leaves unPaidNoNm at 0 and
                    // records "80.00" for the multi-pay screen.
                    double point_amount = PriceUtils.getDouble(point, 0);
                    double point_v = PriceUtils.getDouble(points_deduction);
                    use_point = point_v * point_amount;
                    DecimalFormat df = new DecimalFormat("#");
                    tv_use_point.setText(df.format(use_point)); //展示可积分
                    tv_use_point_amount.setText(df.format(point_amount));//展示抵扣金额
                    unPaidNoNm = all_price_pay_point - point_amount;
                    use_point_amount_free_or_after = PriceUtils.format2Bit(point_amount);
                }
            } else {
                // Without points the unpaid amount is recomputed from the detail alone, and the
                // capped amount is dropped.
                unPaidNoNm = PriceUtils.toCarryDimePrice(small_change_type, PriceUtils.getDouble(detailData.getUnpaid_no_ml_amount()) - couponOff)
                        - PriceUtils.getDouble(detailData.getPaid_amount());
                use_point_amount_free_or_after = null;
            }

            // Same rounding without the coupon. It feeds only can_reward_amount, so coupon
            // eligibility is judged on the amount before any coupon.
            double unPaidOrg = PriceUtils.toCarryDimePrice(small_change_type, PriceUtils.getDouble(detailData.getUnpaid_no_ml_amount())) - PriceUtils.getDouble(detailData.getPaid_amount());

            // A negative manager_amount means no manager actual amount is set; zero or more
            // replaces the computed figure. managerType records which case holds for the tv_menu2
            // and btn_manage_set handler.
            if (PriceUtils.getDouble(detailData.getManager_amount()) < 0) {
                wait_pay = unPaidNoNm;
                tv_manage_amount_discount.setVisibility(View.GONE);
                managerType = 1;

                if (isMangerShow) {//显示藏匿
                    if (!isBigLandSet()) {
                        tl.setTv_menu2("经理实收");
                    } else {
                        btn_manage_set.setText("经理实收");
                    }
                }
            } else { //重设实付
                // Example: a manager amount of 200 with 50 already paid leaves 150 to collect.
                // Coupon and points are ignored here, and their displays reset to 0.
                wait_pay = PriceUtils.getDouble(detailData.getManager_amount()) - PriceUtils.getDouble(detailData.getPaid_amount());

                double mActuPrice = PriceUtils.getDouble(detailData.getManager_amount());
                tv_manage_amount_discount.setText("经理实收：¥" + PriceUtils.format2Bit(mActuPrice));
                tv_manage_amount_discount.setVisibility(View.VISIBLE);
                tv_use_point_amount.setText("0");
                tv_use_point.setText("0");
                showToast("您已使用了经理实收！");
                managerType = 2;

                if (isMangerShow) {//显示藏匿
                    if (!isBigLandSet()) {
                        tl.setTv_menu2("取消经理实收", 12);
                    } else {
                        btn_manage_set.setText("取消经理实收");
                    }
                }
            }

            // Example without a manager amount: 70 left after coupon and points and 30 paid online
            // give should_pay 100. wait_pay stays 70 because the online money is not collected
            // here.
            should_pay = unPaidNoNm + PriceUtils.getDouble(detailData.getOnline_amount());

            // Example: 100 unpaid before the coupon, 30 online and 20 not eligible give "110.00",
            // which checkCoupon sends as the eligible amount.
            can_reward_amount = PriceUtils.format2Bit(unPaidOrg + PriceUtils.getDouble(detailData.getOnline_amount()) - PriceUtils.getDouble(detailData.getUn_reward_amount())); //计算后台可以奖励的金额

            tv_should_pay.setText("¥" + PriceUtils.format2Bit(should_pay));
            tv_wait_pay.setText("¥" + PriceUtils.format2Bit(wait_pay));

            normal_money = PriceUtils.format2Bit(wait_pay);
            tv_dialog_actual_money.setText(tv_wait_pay.getText().toString());

            // A negative wait_pay is shown as 0.00, while getPayOver still compares against the
            // negative value.
            if (wait_pay < 0) {
                et_money.setText("0.00");
            } else {
                et_money.setText(PriceUtils.format2Bit(wait_pay));
            }
            // Moves the cursor to the end so typing appends to the amount.
            et_money.setSelection(et_money.getText().toString().length());
        } catch (Exception e) {
            showToast("价格数据异常");
        }
    }

    /**
     * Builds the dialogs reused for the activity's lifetime. The free-drinks check dialog only
     * collects credentials: its confirm button opens the confirmation, and freeDrinksServiceDo
     * reads the fields later. Several buttons (tv_oks_update, tv_cancel, tv_oks, iv_close) are
     * routed to onClick, which tells them apart by id only.
     */
    private void initDialog() {
        //免酒水服务费验证弹窗
        View free_drinks_view = View.inflate(this, R.layout.layout_dialog_admin_pay_check, null);
        et_free_drinks_admin = (EditText) free_drinks_view.findViewById(R.id.et_pay_admin);
        et_free_drinks_admin_pwd = (EditText) free_drinks_view.findViewById(R.id.et_pay_admin_pwd);
        free_drinks_view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_free_drinks_check.dismiss();
            }
        });
        free_drinks_view.findViewById(R.id.tv_admin_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSureFreeDrinksDialog();
            }
        });
        dialog_free_drinks_check = new Dialog_view(this, free_drinks_view, R.style.dialog);

        // Used for the minimum-change check; the free-pay check uses the base class's
        // checkAdminFreeDialogFragment.
        checkAdminMinCheckDialogFragment = new CheckAdminDialogFragment();

        //修改未收款弹窗
        View update_view = View.inflate(this, R.layout.layout_dialog_update_pay, null);
        // tv_cancel also exists in the customer count dialog, so onClick closes whichever of the
        // two is showing.
        update_view.findViewById(R.id.tv_oks_update).setOnClickListener(this);
        update_view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_update_money_unit = (TextView) update_view.findViewById(R.id.tv_update_money_unit);
        tv_dialog_actual_money = (TextView) update_view.findViewById(R.id.tv_dialog_actual_money);
        TextView tv_alert = (TextView) update_view.findViewById(R.id.tv_alert);
        tv_alert.setText("修改未收款");
        TextView tv_pay_tip = (TextView) update_view.findViewById(R.id.tv_pay_tip);
        tv_pay_tip.setText("未收款");

        TextView tv_update_tip = (TextView) update_view.findViewById(R.id.tv_update_tip);
        SpannableStringBuilder tipBuilder = new SpannableStringBuilder("改后未收款金额");
        // Colours characters 2 to 4 of the seven-character prompt in red.
        tipBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)), 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_update_tip.setText(tipBuilder);

        TextView tv_update_remark = (TextView) update_view.findViewById(R.id.tv_remark);
        tv_update_remark.setVisibility(View.VISIBLE);
        SpannableStringBuilder remarkBuilder = new SpannableStringBuilder(tv_update_remark.getText().toString());
        // Colours characters 10 to 17 of the layout's remark text; SpannableStringBuilder.setSpan
        // throws if that text is shorter than 18 characters.
        remarkBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)), 10, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_update_remark.setText(remarkBuilder);

        et_reason = (EditText) update_view.findViewById(R.id.et_reason);
        // A default reason, so the reason check in onClick passes unless the user clears it.
        et_reason.setText("经理操作");
        et_update_money = (EditText) update_view.findViewById(R.id.et_update_money);
        et_update_money.setHint("请输入改后未收款金额:");
        et_update_money.setFilters(new InputFilter[]{new DecimalInputFilter()});
        // Shows the currency unit only while an amount is typed.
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
        dialog_update_pay = new Dialog_view(this, update_view, R.style.dialog);

        //挂账录单人验证弹窗
        View admin_view = View.inflate(this, R.layout.layout_dialog_admin_check, null);
        et_admin_num = (EditText) admin_view.findViewById(R.id.et_admin_num);
        et_admin_pwd = (EditText) admin_view.findViewById(R.id.et_admin_pwd);
        et_bondsman_num = (EditText) admin_view.findViewById(R.id.et_bondsman_num);
        et_bondsman_pwd = (EditText) admin_view.findViewById(R.id.et_bondsman_pwd);
        ll_admin_pwd = (LinearLayout) admin_view.findViewById(R.id.ll_admin_pwd);
        ll_bondsman_pwd = (LinearLayout) admin_view.findViewById(R.id.ll_bondsman_pwd);
        admin_view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_admin_check.dismiss();
            }
        });
        admin_view.findViewById(R.id.tv_admin_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adminCheck();
            }
        });
        dialog_admin_check = new Dialog_view(this, admin_view, R.style.dialog);

        //收款人验证弹窗
        View pay_admin_view = View.inflate(this, R.layout.layout_dialog_admin_pay_check, null);
        et_pay_admin = (EditText) pay_admin_view.findViewById(R.id.et_pay_admin);
        et_pay_admin_pwd = (EditText) pay_admin_view.findViewById(R.id.et_pay_admin_pwd);
        pay_admin_view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_pay_admin_check.dismiss();
            }
        });
        pay_admin_view.findViewById(R.id.tv_admin_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adminPayCheck();
            }
        });
        dialog_pay_admin_check = new Dialog_view(this, pay_admin_view, R.style.dialog);

        //经理实收说明弹窗
        View question_view = View.inflate(this, R.layout.layout_dialog_alert_msg, null);
        question_view.findViewById(R.id.iv_close).setOnClickListener(this);
        TextView tv_question = (TextView) question_view.findViewById(R.id.tv_alert);
        tv_question.setText("经理实收=后买单总额-操作经理实收产生的差额。");
        dialog_question = new Dialog_view(this, question_view, R.style.dialog);

        //包厢人数修改弹窗
        View num_view = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        num_view.findViewById(R.id.tv_oks).setOnClickListener(this);
        num_view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_box_customer_num = (EditText) num_view.findViewById(R.id.et_goods_num);
        TextView tv_num_alert = (TextView) num_view.findViewById(R.id.tv_alert);
        tv_num_alert.setText("包厢人数修改");
        et_box_customer_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog_input_num = new Dialog_view(this, num_view, R.style.dialog);
    }

    private void adminPayCheck() {
        // On success the cashier id and a "name worknumber" label are stored and the dialog
        // closes. A failure leaves the dialog open for another try.
        CommonRequest.request(this, ReqJsonCreate.adminPayCheck(this, et_pay_admin.getText().toString(),
                et_pay_admin_pwd.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                DataObjBean objBean = new Gson().fromJson(json, DataObjectResponse.class).getResponse().getData();
                pay_admin_uid = objBean.getId();
                tv_pay_admin.setText(objBean.getName() + " " + objBean.getWork_number());
                dialog_pay_admin_check.dismiss();
            }

            @Override
            public void onFailure(String failure) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void adminCheck() {
        // Sends recorder and waiter credentials. On success the returned ids replace admin_id and
        // bondsman_id, the pay list label is rebuilt and pay code "16" is selected. Unlike
        // setData, this sets the label even when it comes out empty.
        CommonRequest.request(this, ReqJsonCreate.adminCheck(this, shop_id, et_admin_num.getText().toString(),
                et_admin_pwd.getText().toString(), et_bondsman_num.getText().toString(),
                et_bondsman_pwd.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                DataObjBean objBean = new Gson().fromJson(json, DataObjectResponse.class).getResponse().getData();
                admin_id = objBean.getId();
                bondsman_id = objBean.getBondsman_id();

                StringBuilder showUses = new StringBuilder();
                if (admin_id != null) {
                    showUses.append(objBean.getName());
                    showUses.append(objBean.getWork_number());
                }
                if (bondsman_id != null) {
                    showUses.append(" ");
                    showUses.append(objBean.getBondsman_name());
                    showUses.append(objBean.getBondsman_work_number());
                }
                payTypeListAdapter.setAdmin_show(showUses.toString());
                payTypeListAdapter.notifyDataSetChanged();
                setPayPlatformSelect("16");
                dialog_admin_check.dismiss();
            }

            @Override
            public void onFailure(String failure) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void showVipCheckDialog() {
        // The VIP dialog takes its state as one JSON string. isUseVipPoint is "1" when opened from
        // the point row and "-1" from the other entries, and amountPoint carries the amount field
        // at that moment. dialogVipSet handles the chosen card.
        VipBean vipBean = new VipBean();
        vipBean.setShop_id(shop_id);
        vipBean.setVipShouldPwd(isVipShouldPwd);
        vipBean.setVipCanEdit(isVipCanEdit);
        vipBean.setUnique_key(unique_key);
        vipBean.setVip_card(card_no);
        vipBean.setFaceBind(isFaceBind);
        vipBean.setIsUseVipPoint(isUseVipPoint);
        vipBean.setAmountPoint(amountPoint);
        vipBean.setPoint_card_no(point_card_no);
        vipCheckDialog.show(getSupportFragmentManager(), new Gson().toJson(vipBean));
    }

    private CheckAdminDialogFragment checkAdminMinCheckDialogFragment;
    /**
     * Set just before each admin check is shown, so checkSuccess knows which action to continue;
     * the value 3 is set in onClick before showManageReceive.
     */
    private int adminCheckType; //等于1 是免费权限的判断 ，等于2 就是修改低消，3是经理收款

    @Override
    protected void showAdminCheck() {
        AdminBean adminBean = new AdminBean();
        // Opens the base class's free-pay check with user type pay_present. checkSuccess then
        // stores the credentials and applies free pay.
        adminBean.setUser_type("pay_present");
        adminBean.setTitle("权限验证确认");
        adminCheckType = 1;
        checkAdminFreeDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(adminBean));
    }

    private void showMinAdminCheck() {
        AdminBean adminBean = new AdminBean();
        // Checks a login account allowed to change the minimum; the saved login mobile is
        // prefilled.
        adminBean.setUser_type("minimum_invalid");
        adminBean.setRemark("有授权的账号才能修改低消金额");
        adminBean.setTitle("修改低消金额验证");
        adminBean.setMobileHint("请输入登录账号");
        adminBean.setPwdHint("请输入登录密码");
        adminBean.setMobile(PreferencesUtils.getString(this, "mobile"));
        adminCheckType = 2;
        checkAdminMinCheckDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(adminBean));
    }

    @Override
    public void checkSuccess(AdminBean adminBean) {
        // A null result means nothing was confirmed, so no action follows.
        if (adminBean == null) {
            return;
        }
        if (adminCheckType == 1) {
            // Type 1 keeps the credentials. confirmPay sends them with the payment, and
            // payTypeClick skips the check while both are set.
            paypresent_keyword = adminBean.getMobile();
            paypresent_password = adminBean.getPassword();
            payTypeListAdapter.setFree_pay_admin(adminBean.getName());
            payTypeListAdapter.notifyDataSetChanged();
            chooseFreePay();
        } else if (adminCheckType == 2) {
            showMinChangeDialog();
        } else if (adminCheckType == 3) {
            // Type 3 keeps the manager's uid, which updatePay sends with the new amount.
            manager_amount_uid = adminBean.getUid();
            dialog_update_pay.show();
        }
    }

    private void showMinChangeDialog() {
        // Built once on first use; later calls only refill it. selectAll lets the first key press
        // replace the prefilled minimum.
        if (dialog_min_change == null) {
            View dialog_view = View.inflate(this, R.layout.layout_dialog_input2, null);

            et_min_money = (EditText) dialog_view.findViewById(R.id.et_input);
            et_min_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            et_min_money.setHint("请输入修改的低消金额");

            TextView tv_alert = (TextView) dialog_view.findViewById(R.id.tv_alert);
            tv_alert.setText("提示");

            TextView tv_tl = (TextView) dialog_view.findViewById(R.id.tv_tl);
            tv_tl.setText("请输入需要修改的低消金额");

            dialog_view.findViewById(R.id.tv_input_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeMin();
                }
            });
            dialog_view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_min_change.dismiss();
                }
            });

            dialog_min_change = new Dialog_view(this, dialog_view, R.style.dialog);
        }
        et_min_money.setText(lest_price);
        dialog_min_change.show();
        et_min_money.selectAll();
        dialog_min_change.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    private Dialog dialog_min_change;

    private void changeMin() {
        // et_min_money stays null until showMinChangeDialog has built the dialog.
        if (et_min_money == null) {
            return;
        }

        if (et_min_money.getText().toString().equals("")) {
            showToast("请输入要修改的低消金额");
            return;
        }

        // Only collect mode names its bill type; settlement sends null.
        String type = "collect_money".equals(bill_type) ? bill_type : null;
        CommonRequest.request(this, ReqJsonCreate.changeBillMin(this, unique_key, et_min_money.getText().toString(), type), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                        // Reloads so the new minimum and time fee are shown, then closes the
                        // dialog. A failure leaves the dialog open.
                        getDetails(false);
                        dialog_min_change.dismiss();
                    }

                    @Override
                    public void onFailure(String rsp) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Binds the views both layouts share, then the layout-specific ones. The manager actual amount
     * control depends on the BOX_BILL_UPDATE_PERMISSION preference: on the phone it is title menu
     * 2, on the large layout btn_manage_set.
     */
    private void initView() {

        btn_free_drinks_service = (Button) findViewById(R.id.btn_free_drinks_service);
        btn_free_drinks_service.setVisibility(View.VISIBLE);
        btn_free_drinks_service.setOnClickListener(this);

        ll_root_page = (LinearLayout) findViewById(R.id.ll_root_page);
        tv_pay_notify = (TextView) findViewById(R.id.tv_pay_notify);
        tl = (TitleView) findViewById(R.id.tl);
        isMangerShow = PreferencesUtils.getBoolean(this, "BOX_BILL_UPDATE_PERMISSION");

        // Title menu 1 opens the cash drawer through onClick's tv_menu1 case.
        tl.setOnMenu1(this, "开钱箱");

        btn_manage_discount = (Button) findViewById(R.id.btn_manage_discount);
        btn_manage_discount.setVisibility(View.VISIBLE);
        btn_manage_discount.setOnClickListener(this);

        btn_use_vip = (Button) findViewById(R.id.btn_use_vip);
        btn_use_vip.setOnClickListener(this);

        et_money = (EditText) findViewById(R.id.et_money);
        et_money.setFilters(new InputFilter[]{new DecimalInputFilter()});

        // While the amount has focus the window resizes for the keyboard, otherwise it pans; the
        // phone coupon field does the reverse.
        et_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            }
        });

        findViewById(R.id.tv_pay).setOnClickListener(this);


        lv_goods = (ListView) findViewById(R.id.lv_goods);

        if (isBigLandSet()) {
            initMacView();
        } else {
            //pc端不需要藏匿菜单
            if (isMangerShow) {
                tl.setTv_menu2ClickListener(this);
            }
            initPhoneView();
        }

        // setAdapter comes after initPhoneView has added the header and footer, because older
        // Android versions reject ListView headers added after an adapter is set.
        adapter = new BillGoodsLvAdapter(this, items);
        lv_goods.setAdapter(adapter);
    }

    /**
     * Phone layout: bill info, coupon, remark, pay types and the point row live in a header view
     * and the totals in a footer view, so they scroll with the goods list.
     */
    private void initPhoneView() {
        View head_view = View.inflate(this, R.layout.activity_bill_pay_head, null);
        tv_change_msg = (TextView) head_view.findViewById(R.id.tv_change_msg);
        tv_change_msg_tip = (TextView) head_view.findViewById(R.id.tv_change_msg_tip);
        tv_bill_no = (TextView) head_view.findViewById(R.id.tv_bill_no);
        tv_box_no = (TextView) head_view.findViewById(R.id.tv_box_no);
        tv_start_time = (TextView) head_view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) head_view.findViewById(R.id.tv_end_time);

        tv_time_cost = (TextView) head_view.findViewById(R.id.tv_time_cost);
        tv_time_cost_tip = (TextView) head_view.findViewById(R.id.tv_time_cost_tip);
        tv_see_rule = (TextView) head_view.findViewById(R.id.tv_see_rule);
        tv_see_rule.setOnClickListener(this);

        tv_lest_price = (TextView) head_view.findViewById(R.id.tv_lest_price);
        tv_lest_price_tip = (TextView) head_view.findViewById(R.id.tv_lest_price_tip);
        tv_lest_price_vip = (TextView) head_view.findViewById(R.id.tv_lest_price_vip);
        tv_update_lest = (TextView) head_view.findViewById(R.id.tv_update_lest);
        tv_update_lest.setOnClickListener(this);

        tv_during_time = (TextView) head_view.findViewById(R.id.tv_during_time);

        ll_coupon = (LinearLayout) head_view.findViewById(R.id.ll_coupon);
        et_coupon = (EditText) head_view.findViewById(R.id.et_coupon);
        et_coupon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        });

        head_view.findViewById(R.id.tv_sure).setOnClickListener(this);
        setCouponEditTextView();

        et_remark = (EditText) head_view.findViewById(R.id.et_remark);

        ll_remark = (LinearLayout) head_view.findViewById(R.id.ll_remark);

        head_view.findViewById(R.id.iv_scan_coupon).setOnClickListener(this);
        tv_coupon_tip = (TextView) head_view.findViewById(R.id.tv_coupon_tip);

        lv_pay_type = (ListView) head_view.findViewById(R.id.lv_pay_type);

        // pay_type is shared with the adapter; getPayTypeData fills it in place and then notifies.
        payTypeListAdapter = new PayTypeListAdapter(this, pay_type);
        setPayTypeClick();
        lv_pay_type.setAdapter(payTypeListAdapter);

        ll_pay_admin = (LinearLayout) head_view.findViewById(R.id.ll_pay_admin);
        tv_pay_admin = (TextView) head_view.findViewById(R.id.tv_pay_admin);

        // Tapping the row opens the base class's number picker; tapping the number itself opens
        // the typed-input dialog.
        head_view.findViewById(R.id.ll_box_customer_num).setVisibility(View.VISIBLE);
        head_view.findViewById(R.id.ll_box_customer_num).setOnClickListener(this);
        tv_box_customer_num = (TextView) head_view.findViewById(R.id.tv_box_customer_num);
        tv_box_customer_num.setOnClickListener(this);

        head_view.findViewById(R.id.ll_use_point).setVisibility(View.VISIBLE);
        head_view.findViewById(R.id.ll_use_point).setOnClickListener(this);

        ll_use_point_amount = (LinearLayout) head_view.findViewById(R.id.ll_use_point_amount);
        tv_use_point = (TextView) head_view.findViewById(R.id.tv_use_point);
        tv_use_point_amount = (TextView) head_view.findViewById(R.id.tv_use_point_amount);

        //-----------------
        View foot_view = View.inflate(this, R.layout.activity_bill_pay_foot, null);

        tv_manage_amount_discount = (TextView) foot_view.findViewById(R.id.tv_manage_amount_discount);
        tv_manage_amount_discount.setOnClickListener(this);
        tv_manage_discount = (TextView) foot_view.findViewById(R.id.tv_manage_discount);

        tv_refund_money = (TextView) foot_view.findViewById(R.id.tv_refund_money);
        tv_vip_discount = (TextView) foot_view.findViewById(R.id.tv_vip_discount);
        tv_should_pay = (TextView) foot_view.findViewById(R.id.tv_should_pay);
        tv_wait_pay = (TextView) foot_view.findViewById(R.id.tv_wait_pay);
        tv_consume_pay = (TextView) foot_view.findViewById(R.id.tv_consume_pay);
        tv_already_pay = (TextView) foot_view.findViewById(R.id.tv_already_pay);
        tv_service_charge = (TextView) foot_view.findViewById(R.id.tv_service_charge);

        lv_goods.addHeaderView(head_view);
        lv_goods.addFooterView(foot_view);
    }

    /**
     * pc端界面初始化
     */
    private void initMacView() {
        // Large layout: the same fields bound straight from the activity view. The manager actual
        // amount button shows only with the permission preference, and the coupon and remark rows
        // open their dialogs.
        btn_manage_set = (Button) findViewById(R.id.btn_manage_set);

        if (isMangerShow) {
            btn_manage_set.setVisibility(View.VISIBLE);
            btn_manage_set.setOnClickListener(this);
        }

        tv_change_msg = (TextView) findViewById(R.id.tv_change_msg);
        tv_change_msg_tip = (TextView) findViewById(R.id.tv_change_msg_tip);
        tv_bill_no = (TextView) findViewById(R.id.tv_bill_no);
        tv_box_no = (TextView) findViewById(R.id.tv_box_no);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);

        tv_time_cost = (TextView) findViewById(R.id.tv_time_cost);
        tv_time_cost_tip = (TextView) findViewById(R.id.tv_time_cost_tip);
        tv_see_rule = (TextView) findViewById(R.id.tv_see_rule);
        tv_see_rule.setOnClickListener(this);

        tv_lest_price = (TextView) findViewById(R.id.tv_lest_price);
        tv_lest_price_tip = (TextView) findViewById(R.id.tv_lest_price_tip);
        tv_lest_price_vip = (TextView) findViewById(R.id.tv_lest_price_vip);
        tv_update_lest = (TextView) findViewById(R.id.tv_update_lest);
        tv_update_lest.setOnClickListener(this);

        tv_during_time = (TextView) findViewById(R.id.tv_during_time);
        ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
        tv_coupon_tip = (TextView) findViewById(R.id.tv_coupon_tip);

        ll_coupon.setOnClickListener(this);

        tv_remark = (TextView) findViewById(R.id.tv_remark);
        findViewById(R.id.ll_remark).setOnClickListener(this);
        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);

        lv_pay_type = (ListView) findViewById(R.id.lv_pay_type);

        payTypeListAdapter = new PayTypeListAdapter(this, pay_type);
        setPayTypeClick();
        lv_pay_type.setAdapter(payTypeListAdapter);

        ll_pay_admin = (LinearLayout) findViewById(R.id.ll_pay_admin);
        tv_pay_admin = (TextView) findViewById(R.id.tv_pay_admin);

        findViewById(R.id.ll_use_point).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_use_point).setOnClickListener(this);

        ll_use_point_amount = (LinearLayout) findViewById(R.id.ll_use_point_amount);
        tv_use_point = (TextView) findViewById(R.id.tv_use_point);
        tv_use_point_amount = (TextView) findViewById(R.id.tv_use_point_amount);

        findViewById(R.id.ll_box_customer_num).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_box_customer_num).setOnClickListener(this);
        tv_box_customer_num = (TextView) findViewById(R.id.tv_box_customer_num);
        tv_box_customer_num.setOnClickListener(this);

        tv_manage_amount_discount = (TextView) findViewById(R.id.tv_manage_amount_discount);
        tv_manage_amount_discount.setOnClickListener(this);
        tv_manage_discount = (TextView) findViewById(R.id.tv_manage_discount);

        tv_refund_money = (TextView) findViewById(R.id.tv_refund_money);
        tv_vip_discount = (TextView) findViewById(R.id.tv_vip_discount);
        tv_should_pay = (TextView) findViewById(R.id.tv_should_pay);
        tv_wait_pay = (TextView) findViewById(R.id.tv_wait_pay);
        tv_consume_pay = (TextView) findViewById(R.id.tv_consume_pay);
        tv_already_pay = (TextView) findViewById(R.id.tv_already_pay);
        tv_service_charge = (TextView) findViewById(R.id.tv_service_charge);
    }

    private void setCouponEditTextView() {
        // Phone only. Any edit drops the accepted coupon. A scan result also sets this text, so
        // onActivityResult's scan case first resets the coupon here and then checks the new code.
        et_coupon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) { //类似修改金额，优惠卷重置
                // Any edit invalidates the checked coupon, and tv_pay refuses payment until
                // checkCoupon finishes. The activity's reward_id and reward_value are cleared
                // too.
                isCouponCheck = false;
                reward_id = null;
                reward_value = 0;
                if (detailData != null) {
                    detailData.setReward_value(0);
                    detailData.setReward_id(null);
                    initPrice();
                }
                tv_coupon_tip.setVisibility(View.GONE);
            }
        });

        et_coupon.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // The search action, a hardware search key or an Enter key press runs checkCoupon 200 ms
        // later and consumes the event; other actions fall through.
        et_coupon.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkCoupon();
                        }
                    }, 200);

                    return true;
                }
                return false;
            }
        });
    }

    private void setPayTypeClick() {
        // Connects the adapter's four callbacks: item taps go to payTypeClick, the recorder button
        // to the admin check, the member button to the VIP dialog and the free-pay check button to
        // showAdminCheck.
        payTypeListAdapter.setOnItemChooseClick(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {
                payTypeClick(position);
            }
        });
        payTypeListAdapter.setOnAdminChooseClick(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {
                dialog_admin_check.show();
            }
        });
        payTypeListAdapter.setOnVipBtnChooseClick(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {
                isUseVipPoint = "-1";
                chooseVipType();
            }
        });
        payTypeListAdapter.setOnFreeAdminCheckClick(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {
                showAdminCheck();
            }
        });
    }

    private void payTypeClick(int position) {
        // Switches on the tapped entry's code. Codes with a precondition run their own checks
        // before or instead of selecting, and codes not listed fall to default and are selected
        // directly.
        switch (pay_type.get(position).getPay_platform()) {
            case "14": //多支付
                chooseMutliPay();
                break;
            case "3":
                isUseVipPoint = "-1";
                chooseVipPay();
                break;
            case "15":
                isUseVipPoint = "-1";
                chooseVipSend();
                break;
            case "11":
                // Free pay needs pay_present 1 or credentials from an earlier free-pay check;
                // otherwise the check opens, and checkSuccess applies free pay afterwards.
                if (pay_present == 1 || (paypresent_password != null && paypresent_keyword != null)) {
                    chooseFreePay();
                } else {
                    showAdminCheck();
                }
                break;
            case "6":
                // Selected before the balance test, so a shortfall leaves "6" selected and only
                // warns. Example: balance 100 and amount 120 give -20 and the warning.
                setPayPlatformSelect("6");
                if (box_remain_balance != null && !et_money.getText().toString().equals("")
                        && (PriceUtils.getDouble(box_remain_balance) - PriceUtils.getDouble(et_money.getText().toString())) < 0) {
                    showToast("包房余额不足~");
                    return;
                }
                break;
            case "16":
                // Without a recorder the check dialog opens, and adminCheck selects "16" after
                // success.
                if (admin_id == null) {
                    dialog_admin_check.show();
                    return;
                }
                setPayPlatformSelect("16");
                break;
            default:
                setPayPlatformSelect(pay_type.get(position).getPay_platform());

                // Restores the coupon amount in the tip after a code that had replaced it with
                // another message.
                if (reward_value != 0) {
                    tv_coupon_tip.setText("当前优惠券可减 ¥" + PriceUtils.format2Bit(reward_value));
                }
                break;
        }
    }

    private double should_pay; //应收
    private double wait_pay; //折扣后待收款
    private String card_no;

    /**
     * Money value of the points chosen through setVIP_Point; countPrice caps it, and confirmPay
     * overwrites it with the value actually sent.
     */
    private double use_point_amount = 0;
    /**
     * Number of points matching use_point_amount.
     */
    private double use_point = 0;
    private double can_use_vip_point_amount;
    private double no_vip_point_amount;
    /**
     * Points per unit of money: with 100, 100 points cover 1.
     */
    private String points_deduction;
    private String point_card_no; //积分卡号
    private String can_reward_amount; //可参与奖励的金额

    //多支付
    private void chooseMutliPay() {
        // Hands the whole payment state to the multi-pay screen. The cost is wait_pay clamped at
        // zero. Point extras go only when the point row is visible, preferring the capped amount
        // from countPrice. Request 1111 returns a "vip" JSON that onActivityResult passes to
        // setVIP_Data.
        Intent intent = new Intent(this, CashierMutliPayActivity.class);
        intent.putExtra("SMALL_CHANGE_TYPE_AFTER_PAY", small_change_type);
        intent.putExtra("pay_type", new Gson().toJson(pay_type));
        if (wait_pay < 0) {
            intent.putExtra("cost", "0");
        } else {
            intent.putExtra("cost", PriceUtils.format2Bit(wait_pay));
        }
        intent.putExtra("UNIQUE_KEY", unique_key);
        if (detailData != null) {
            intent.putExtra("detail", new Gson().toJson(detailData));
        }
        intent.putExtra("room_id", room_id);
        intent.putExtra("room_name", room);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("shop", shop);
        intent.putExtra("order_type", "6");
        intent.putExtra("SATISFY_SCENE", satisfy_scene);
        intent.putExtra(Constants.SHOULD_PWD, isVipShouldPwd);
        intent.putExtra(Constants.VIP_EDIT, isVipCanEdit);
        intent.putExtra("collect_money", bill_type);
        intent.putExtra("mini_amount", unpaid_minimum_amount);
        intent.putExtra("box_remain_money", box_remain_balance);
        intent.putExtra("VIP_CARD", card_no);

        if (tv_use_point_amount.getVisibility() == View.VISIBLE && ll_use_point_amount.getVisibility() == View.VISIBLE) {
            if (use_point_amount_free_or_after != null) {
                intent.putExtra("use_point_amount", use_point_amount_free_or_after);
                intent.putExtra("use_point", PriceUtils.format2Bit(use_point));
                intent.putExtra("use_point_card", use_point_vip_card);
                intent.putExtra("use_points_deduction", points_deduction);
            } else {
                intent.putExtra("use_point_amount", tv_use_point_amount.getText().toString());
                intent.putExtra("use_point", tv_use_point.getText().toString());
                intent.putExtra("use_point_card", use_point_vip_card);
                intent.putExtra("use_points_deduction", points_deduction);
            }
        }

        // Member balances and rate are sent only when the detail carries a card with a discount
        // rate.
        if (detailData != null && detailData.getVip_info() != null && detailData.getVip_info().getVip_card() != null
                && detailData.getVip_info().getDiscount_rate() != null) {
            intent.putExtra("VIP_ACCOUNT", detailData.getVip_info().getAccount());
            intent.putExtra("VIP_DISRATE", detailData.getVip_info().getDiscount_rate());
            intent.putExtra("VIP_ROOM_ACCOUNT", detailData.getVip_info().getRoom_account());
            intent.putExtra("VIP_SEND_ACCOUNT", detailData.getVip_info().getPresent_account());
        }
        intent.putExtra("reward_discount", isRewardDiscount);
        // The count is customer_num, which the detail, the input dialog and the picker all
        // update.
        intent.putExtra("customers_num", customer_num);
        if (!"collect_money".equals(bill_type)) {
            intent.putExtra("pay_admin_uid", pay_admin_uid);
        }
        intent.putExtra("PAY_PRESENT_KEYWORD", paypresent_keyword);
        intent.putExtra("PAY_PRESENT_PWD", paypresent_password);
        intent.putExtra("manager_amount_uid", manager_amount_uid);
        intent.putExtra("bind_face", isFaceBind);
        startActivityForResult(intent, 1111);
    }

    //会员选择
    private void chooseVipPay() {
        //是否选择会员卡
        if (TextUtils.isEmpty(card_no) || detailData.getVip_info() == null || (detailData.getVip_info() != null && detailData.getVip_info().getAccount() == null)) {
            showToast("请先使用会员卡~");
            isVipCheck = true;
            //如若没有会员卡
            showVipCheckDialog();
            return;
        } else {
            if (reward_value != 0) {
                tv_coupon_tip.setText("当前优惠券可减 ¥" + PriceUtils.format2Bit(reward_value));
            }
            // An empty amount blocks member pay and leaves the previous selection in place.
            if (et_money.getText().toString().equals("")) {
                showToast("请输入支付金额~");
                return;
            }
            setPayPlatformSelect("3");
        }
    }

    //赠送账户支付
    private void chooseVipSend() {
        // Same card requirement as member pay. Selecting "15" through setPayPlatformSelect reloads
        // the detail with the present-account notice, and countPrice then leaves the coupon out.
        if (TextUtils.isEmpty(card_no) || detailData.getVip_info() == null || (detailData.getVip_info() != null && detailData.getVip_info().getAccount() == null)) {
            showToast("请先使用会员卡~");
            isVipCheck = true;
            showVipCheckDialog();
            return;
        }
        if (reward_value != 0) {
            tv_coupon_tip.setText(coupon_pay_send_tip);
        }
        showToast("赠送账户支付，不参与会员价和会员折扣及优惠券使用~");
        setPayPlatformSelect("15");
    }

    @Override
    protected void setVIP_Point(DataArrayBean dataArrayBean) {
        // A cancelled card hides the point row, clears the point state and reloads the detail so
        // countPrice drops the deduction.
        if (dataArrayBean.isCancelVip()) {
            ll_use_point_amount.setVisibility(View.GONE);
            getDetails(false);
            point_card_no = null;
            use_point_amount = 0;
            use_point = 0;
            return;
        }

        use_point_vip_card = dataArrayBean.getVip_card();
        point_card_no = dataArrayBean.getVip_card();
        if ("1".equals(dataArrayBean.getPoints_deduction_status())) {
            // Money value = points / points per unit. Example: 1250 points at 100 per unit give
            // 12.5, which then passes through PriceUtils.getDouble(…, 0); countPrice later caps it
            // at the unpaid amount.
            use_point_amount = StringUtil.parseDouble(dataArrayBean.getPoints()) / StringUtil.parseDouble(dataArrayBean.getPoints_deduction());
            use_point = PriceUtils.getDouble(dataArrayBean.getPoints());

            use_point_amount = PriceUtils.getDouble(use_point_amount, 0);
            points_deduction = dataArrayBean.getPoints_deduction();
            ll_use_point_amount.setVisibility(View.VISIBLE);
            getDetails(false);
        } else {
            ll_use_point_amount.setVisibility(View.GONE);
        }

        // Below one unit of points the row is hidden even with deduction on. Example: 50 points at
        // 100 per unit give 0.5.
        if ((PriceUtils.getDouble(dataArrayBean.getPoints()) / PriceUtils.getDouble(dataArrayBean.getPoints_deduction())) < 1) {
            ll_use_point_amount.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setVIP_Data(DataObjBean dataObjBean) {
        // Cancelling asks the server to unbind the card and clears card_no.
        if (dataObjBean.isCancelVip()) {
            setCancelVIP();
            card_no = null;
            return;
        }
        card_no = dataObjBean.getVip_card();
        room_account = dataObjBean.getRoom_account();
        account = dataObjBean.getAccount();
        discount_rate = dataObjBean.getDiscount_rate();
        vip_username = dataObjBean.getUsername();
        vip_points = dataObjBean.getPoints();
        level = dataObjBean.getLevel();
        vip_mobile = dataObjBean.getMobile();
        present_account = dataObjBean.getPresent_account();

        // A type 2 result is first bound to this bill through chooseVip; either way the detail is
        // reloaded.
        if (dataObjBean.getType() == 2) {
            chooseVip();
        } else {
            getDetails(false);
        }
        if (!pay_platform.equals("pay_after")) {
            VipUseUtil.showUse(this, btn_use_vip, true);
        }

        // Set by chooseVipPay or chooseVipSend when no card was present, so member pay "3" is
        // selected once one is.
        if (isVipCheck) {
            setPayPlatformSelect("3");
            isVipCheck = false;
        }
        // Reads detailData's vip_info from before the reload started above; the reload's initPrice
        // fills the labels again from the new detail.
        setVipInfoShow();
    }

    private void setCancelVIP() {
        // On success the detail reloads and the member button and pay list labels are cleared; a
        // failure keeps them.
        CommonRequest.request(this, ReqJsonCreate.cancelAfterPayVIP(this, unique_key), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                        getDetails(false);

                        VipUseUtil.showUse(getActivity(), btn_use_vip, false);
                        payTypeListAdapter.setVip_show(null, null);
                        payTypeListAdapter.setSend_show(null);
                        payTypeListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String failure) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private void chooseVip() {
        // Binds card_no to the bill identified by unique_key, then reloads the detail.
        CommonRequest.request(this, ReqJsonCreate.checkAfterPayVIP(this, card_no, unique_key),
                false, new ResponseHandler() {
                    @Override
                    public void onSuccess(String s, AllResponseBean.ResponseBean responseBean) {
                        getDetails(false);
                    }

                    @Override
                    public void onFailure(String failure) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private void setPayPlatformSelect(String p) {
        // Keeps the previous code in forward_pay_platform for the transition checks below. An
        // empty code clears every mark and stops.
        forward_pay_platform = pay_platform;
        pay_platform = p;

        //设置当前点击的为第一选择
        for (PayTypeBean bean : pay_type) {
            bean.setClick(bean.getPay_platform().equals(p));
        }

        if (TextUtils.isEmpty(pay_platform)) {
            forward_pay_platform = "";
            payTypeListAdapter.notifyDataSetChanged();
            return;
        }

        DecimalFormat df = new DecimalFormat("#");

        // Leaving free pay restores the amount saved in normal_money and the point display.
        // Example: 800 points at 100 per unit show 800 and 8, while a manager actual amount above
        // zero keeps both at 0. In collect mode the amount becomes editable again.
        if (!pay_platform.equals("11") && forward_pay_platform.equals("11")) {
            tv_wait_pay.setText(PriceUtils.format2BitRMB(normal_money));
            et_money.setText(normal_money);

            if (detailData.getManager_amount() != null && PriceUtils.getDouble(detailData.getManager_amount()) > 0) {
                tv_use_point.setText("0");
                tv_use_point_amount.setText("0");
            } else {
                tv_use_point.setText(df.format(use_point));
                tv_use_point_amount.setText(df.format(use_point / PriceUtils.getDouble(points_deduction)));
            }

            if (bill_type != null && bill_type.equals("collect_money")) {
                et_money.setEnabled(true);
            }
        }

        // Entering or leaving "15" changes the detail request's notice type and whether the coupon
        // counts, so the detail is reloaded.
        if ("15".equals(forward_pay_platform) || "15".equals(pay_platform)) {
            getDetails(false);
        }

        payTypeListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void chooseFreePay() {
        // Zeroes the display and locks the amount, then selects "11" last so setPayPlatformSelect
        // sees the previous code.
        tv_wait_pay.setText("¥0.00");
        et_money.setText("0.00");
        et_money.setEnabled(false);

        if (reward_value != 0) {
            tv_coupon_tip.setText(coupon_pay_free_tip);
        }

        if (ll_use_point_amount.getVisibility() == View.VISIBLE) {
            tv_use_point.setText("0");
            tv_use_point_amount.setText("0");
        }
        setPayPlatformSelect("11");
    }

    private boolean isFirst = true;// 是否首次设置明细

    private void checkCoupon() {
        // Checks the typed code against can_reward_amount from countPrice. On success the server's
        // value is stored raw in detailData, then scaled into reward_value when scaling is on and
        // the manager discount is not 100: 50 at 80 gives 40. initPrice recomputes and the
        // large-layout dialog closes. On failure the tip shows the server message and the detail's
        // coupon is cleared; isCouponCheck is set either way.
        CommonRequest.request(this, ReqJsonCreate.checkCouponStatus(this, shop_id, room_id, can_reward_amount, et_coupon.getText().toString(), satisfy_scene), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                        DataObjBean objBean = new Gson().fromJson(json, DataObjectResponse.class).getResponse().getData();
                        reward_value = PriceUtils.getDouble(objBean.getValue());
                        reward_id = et_coupon.getText().toString();
                        detailData.setReward_value(reward_value);
                        detailData.setReward_id(reward_id);

                        if (detailData.getManager_discount() != null) {
                            double discountRate = 1;
                            if (isRewardDiscount && PriceUtils.getDouble(detailData.getManager_discount()) != 100) {
                                discountRate = PriceUtils.getDouble(detailData.getManager_discount()) / 100;
                            }
                            double value = detailData.getReward_value() * discountRate;
                            reward_value = value;

                            tv_coupon_tip.setText("当前优惠券可减 ¥" + PriceUtils.format2Bit(value));
                        }

                        // Present-account pay does not use the coupon, so its notice replaces the
                        // amount tip.
                        if ("15".equals(pay_platform)) {
                            tv_coupon_tip.setText(coupon_pay_send_tip);
                        }

                        initPrice();
                        if (dialog_coupon != null) {
                            dialog_coupon.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(String failure) {
                        tv_coupon_tip.setText(failure);
                        detailData.setReward_value(0);
                        detailData.setReward_id(null);
                        initPrice();
                    }

                    @Override
                    public void onFinish() {
                        tv_coupon_tip.setVisibility(View.VISIBLE);
                        isCouponCheck = true;
                    }
                });
    }

    private BillGoodsLvAdapter adapter;

    /**
     * Member labels built from the fields set by setVIP_Data rather than from detailData; errors
     * are only logged.
     */
    private void setVipInfoShowSec() {
        try {
            VipUseUtil.showUse(this, btn_use_vip, true);
            String vip_show = "房费余额:¥" + room_account + " 通用余额:¥" + account;
            String vip_mobile_str = PriceUtils.getVipCodeShow2(vip_username, vip_mobile, vip_points);

            payTypeListAdapter.setVip_show(vip_show, vip_mobile_str);
            payTypeListAdapter.setSend_show("赠送余额 " + present_account);
            payTypeListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结账接口配置信息
     */
    private void setVipInfoShow() {
        // Member labels from the detail's vip_info; a missing vip_info raises inside the try, is
        // logged, and leaves the labels unchanged.
        try {
            VipUseUtil.showUse(this, btn_use_vip, true);
            String vip_show = "房费余额:¥" + detailData.getVip_info().getRoom_account() + " 通用余额:¥" +
                    detailData.getVip_info().getAccount();
            String vip_mobile_str = PriceUtils.getVipCodeShow2(detailData.getVip_info().getUsername(),
                    detailData.getVip_info().getMobile(), detailData.getVip_info().getPoints());

            payTypeListAdapter.setVip_show(vip_show, vip_mobile_str);
            payTypeListAdapter.setSend_show("赠送余额 " + detailData.getVip_info().getPresent_account());
            payTypeListAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled here; super runs afterwards in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 444:
                    if (data != null) {
                        // 444 is the scan request, and the scanned code arrives in the "mac"
                        // extra.
                        et_coupon.setText(data.getStringExtra("mac"));
                        checkCoupon();
                    }
                    break;
                case 1111:
                    // 1111 is the multi-pay request; the returned member JSON is applied as if
                    // chosen in the VIP dialog.
                    String vip = data.getStringExtra("vip");
                    setVIP_Data(new Gson().fromJson(vip, DataObjBean.class));
                    break;
                case MANAGE_DISCOUNT:
                    if (data != null) {
                        // Kept after the server call so getDetails can check a coupon again
                        // against this discount.
                        manager_discount = data.getStringExtra("discount_rate");
                        manager_id = data.getStringExtra("id");
                        manageDiscount();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String manager_discount;

    private void manageDiscount() {
        // Sends the chosen discount and manager id; the server applies it and getDetails(false)
        // then shows the new totals.
        reCountMoney("manager_discount");
    }

    private void reCountMoney(String type) {
        // type names the change for the server; on success the detail is reloaded, and a failure
        // changes nothing here.
        CommonRequest.request(this, ReqJsonCreate.getManageDiscount(this, unique_key, manager_id, manager_discount, type), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                        getDetails(false);
                    }

                    @Override
                    public void onFailure(String failure) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private String manager_id;
    private TextView tv_during_time;
    private Button btn_free_drinks_service;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_free_drinks_service: //免酒水服务费
                // The button text, set by getDetails from free_service, says which action applies.
                // With the FREE_DRINKS_PERMISSION preference the credentials dialog is skipped.
                if (btn_free_drinks_service.getText().toString().equals("免酒水服务费")) {
                    if (PreferencesUtils.getBoolean(getActivity(), "FREE_DRINKS_PERMISSION")) {
                        showSureFreeDrinksDialog();
                    } else {
                        dialog_free_drinks_check.show();
                    }
                } else if (btn_free_drinks_service.getText().toString().equals("取消免酒水服务费")) {
                    showSureFreeDrinksDialog();
                }
                break;
            case R.id.iv_scan_coupon:
                // scan_type, scan_detail and scanCode are base-class fields read by startScanPage;
                // the result comes back with request 444.
                scan_type = 2;
                scan_detail = "请扫描客户优惠码条形码/二维码";
                scanCode = 444;
                startScanPage();
                break;
            case R.id.ll_coupon:
                dialog_coupon.show();
                break;
            case R.id.btn_manage_discount:
                // Guards in order: free pay, a discount_permit preference of "1", an applied
                // discount (which offers cancelling), and a manager actual amount of zero or more,
                // which blocks discounting.
                if (pay_platform.equals("11")) {
                    showToast("您已免单");
                    return;
                }
                if (PreferencesUtils.getString(this, "discount_permit") == null || !PreferencesUtils.getString(this, "discount_permit").equals("1")) {
                    showToast("您没有经理打折的权限~");
                    return;
                }
                if (managerDiscountType == 2) {
                    showCancelDiscountManage();
                    return;
                }
                if (detailData != null && detailData.getManager_amount() != null && PriceUtils.getDouble(detailData.getManager_amount()) >= 0) {
                    showToast("经理已修改实收，不可使用经理打折~");
                    return;
                }
                Intent intent = new Intent(this, ManageDiscountActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("manager_discount_check_pwd", managerDiscountCheckPwd);
                startActivityForResult(intent, MANAGE_DISCOUNT);
                break;
            case R.id.btn_use_vip:
                // Opens the card dialog without point use.
                isUseVipPoint = "-1";
                chooseVipType();
                break;
            case R.id.ll_use_point:
                // Opens the card dialog for point use, passing the current amount.
                isUseVipPoint = "1";
                amountPoint = et_money.getText().toString();
                chooseVipType();
                break;
            case R.id.tv_sure:
                // tv_sure is also the base picker's confirm button, so an open picker takes
                // precedence: its value becomes the customer count and is saved.
                if (dialog_picker_num != null && dialog_picker_num.isShowing()) {
                    customer_num = customerNum.get(pickerNum.getValue());
                    setCustomersNum();
                    updateBoxCustomersNum();
                    return;
                }
                // Coupon confirm: needs a code, and is refused under free pay and present-account
                // pay.
                if (et_coupon.getText().toString().equals("")) {
                    showToast("请输入优惠券码~");
                    return;
                }
                if (pay_platform.equals("11")) {
                    showToast("您已免单");
                    return;
                }
                if (pay_platform.equals("15")) {
                    showToast(coupon_pay_send_tip);
                    return;
                }
                checkCoupon();
                break;
            case R.id.ll_remark:
                // Refills the editor from the shown remark, so cancelling the dialog drops unsaved
                // edits.
                et_remark.setText(tv_remark.getText().toString());
                dialog_remark.show();
                break;
            case R.id.ll_box_customer_num:
                showBoxCustomerNum();
                break;
            case R.id.tv_box_customer_num:
                et_box_customer_num.setText(customer_num);
                dialog_input_num.show();
                et_box_customer_num.selectAll();
                dialog_input_num.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                break;
            case R.id.ll_pay_admin:
                dialog_pay_admin_check.show();
                break;
            case R.id.tv_oks:
                // The typed count is saved as entered, without validation, and the label changes
                // before the request answers.
                customer_num = et_box_customer_num.getText().toString();
                setCustomersNum();
                updateBoxCustomersNum();
                break;
            case R.id.tv_oks_update:
                if (et_update_money.getText().toString().equals("")) {
                    showToast("请输入修改后的金额~");
                    return;
                }
                if (et_reason.getText().toString().equals("")) {
                    showToast("请输入修改原因~");
                    return;
                }
                // A new amount of zero or more hides the coupon row, sends updatePay with the
                // manager uid from checkSuccess type 3 and closes the dialog.
                if (PriceUtils.getDouble(et_update_money.getText().toString()) >= 0) {
                    ll_coupon.setVisibility(View.GONE);
                    tv_coupon_tip.setVisibility(View.GONE);
                    updatePay();
                    dialog_update_pay.dismiss();
                } else {
                    showToast("修改后金额需要大于等于0元");
                }
                break;
            case R.id.tv_cancel:
                if (dialog_update_pay.isShowing()) {
                    dialog_update_pay.dismiss();
                }
                if (dialog_input_num.isShowing()) {
                    dialog_input_num.dismiss();
                }
                break;
            case R.id.tv_see_rule:
                Intent intent1 = new Intent(this, BoxCountTimeClosePayRuleActivity.class);
                // The rule screen gets the current detail as JSON, including any price that
                // setMinShow zeroed.
                intent1.putExtra("detail", new Gson().toJson(detailData));
                startActivity(intent1);
                break;
            case R.id.iv_close:
                dialog_question.dismiss();
                break;
            case R.id.tv_manage_amount_discount:
                dialog_question.show();
                break;
            case R.id.tv_pay:
                // Checks in order: room, a non-empty and non-negative amount, a coupon typed but
                // not checked, available pay types and a chosen code. Paying above wait_pay asks
                // first. Example: wait_pay 100 and 120 entered give 20 over and the confirmation
                // dialog.
                if (room_id == null) {
                    showToast("找不到该包厢");
                    return;
                }
                if (et_money.getText().toString().equals("")) {
                    showToast("请输入收款金额~");
                    return;
                }
                if (StringUtil.parseDouble(et_money.getText().toString()) < 0) {
                    showToast("未付款为负数，请去账单退款");
                    return;
                }
                if (!et_coupon.getText().toString().equals("") && !isCouponCheck) {
                    showToast(R.string.coupon_msg);
                    return;
                }

                if (pay_type.size() == 0) {
                    showToast("暂无可选支付方式~");
                    return;
                }

                if (TextUtils.isEmpty(pay_platform)) {
                    showToast("请选择支付方式~");
                    return;
                }
                if (getPayOver() > 0) {
                    showPayOverDialog();
                } else {
                    payBill();
                }

                break;
            case R.id.tv_update_lest:
                showMinAdminCheck();
                break;
            case R.id.tv_menu1:
                // Opens the cash drawer for this shop.
                OpenMoneyBoxUtil.openMoneyBox(shop_id, getActivity());
                break;
            case R.id.tv_menu2:
            case R.id.btn_manage_set:
                // managerType comes from countPrice: 1 starts setting an actual amount after a
                // manager check with adminCheckType 3, and 2 offers to cancel it.
                if (managerType == 1) {
                    adminCheckType = 3;
                    showManageReceive();
                } else {
                    showCancelManage();
                }
                break;
        }
    }

    private void payBill() {
        // Pay code "4" with an amount above zero shows the base confirm_money_dialog prefilled
        // with the amount, and this class's confirmPay(String, String) override forwards the
        // confirmed amount. Zero or less is sent at once with "0", and other codes send no
        // confirmed amount.
        if ("4".equals(pay_platform)) {
            if (PriceUtils.getDouble(et_money.getText().toString()) <= 0) {
                confirmPay("0");
            } else {
                et_money_confirm.setText(et_money.getText().toString());
                et_money_confirm.requestFocus();
                et_money_confirm.setSelection(et_money_confirm.getText().toString().length());
                confirm_money_dialog.show();
            }
        } else {
            confirmPay(null);
        }
    }

    private TextView tv_over_msg;
    private Dialog dialog_pay_over_alert;

    public void showPayOverDialog() {
        // Built once. Continuing calls payBill directly, so the overpay check is not repeated.
        if (dialog_pay_over_alert == null) {
            View view = View.inflate(this, R.layout.layout_dialog_alert, null);
            tv_over_msg = (TextView) view.findViewById(R.id.tv_tip);

            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_pay_over_alert.dismiss();
                }
            });
            view.findViewById(R.id.tv_oks).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payBill();
                    dialog_pay_over_alert.dismiss();
                }
            });
            dialog_pay_over_alert = new Dialog_view(this, view, R.style.dialog);
        }
        String over_m_s = PriceUtils.format2BitYuan(getPayOver());
        String over_tip = "当前收款已超过未收款" + over_m_s + ",是否继续收款？";
        // The highlight starts after the ten-character prefix and spans the formatted overpay.
        tv_over_msg.setText(TextViewUtil.setColorPos(Color.RED, over_tip, 10, over_m_s.length() + 10));
        dialog_pay_over_alert.show();
    }

    private double getPayOver() {
        // Entered amount minus wait_pay through PriceUtils.sub; a result above zero means
        // overpaying.
        return PriceUtils.sub(PriceUtils.getDouble(et_money.getText().toString()), wait_pay);
    }

    @Override
    protected void showCancelManage() {
        // A new dialog each time; confirming cancels the manager actual amount on the server and
        // reloads.
        dialog_cancel_manage_receive = DialogUtil.getAlertDialog(this, "取消经理实收", "取消经理实收后将自动恢复至操作前的价格，是否确认操作？", new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                cancelManagerDo("manager_amount");
            }
        });
        dialog_cancel_manage_receive.show();
    }

    private void showCancelDiscountManage() {
        // Same flow for the manager discount; cancelManagerDo dismisses either cancel dialog after
        // success.
        dialog_cancel_manage_discount = DialogUtil.getAlertDialog(this, "取消经理账单打折", "取消经理账单打折后将自动恢复至操作前的价格，是否确认操作？", new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                cancelManagerDo("manager_discount");
            }
        });
        dialog_cancel_manage_discount.show();
    }

    private Dialog dialog_cancel_manage_discount;

    private void updateBoxCustomersNum() {
        // Sends the customer_num already shown. On success it closes whichever input is open; a
        // failure keeps the dialog and the new label.
        CommonRequest.request(this, ReqJsonCreate.updateBoxCustommers(this, unique_key, customer_num), false,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                        if (dialog_picker_num != null && dialog_picker_num.isShowing()) {
                            dialog_picker_num.dismiss();
                        }
                        if (dialog_input_num.isShowing()) {
                            dialog_input_num.dismiss();
                        }
                        showToast("操作成功");
                    }

                    @Override
                    public void onFailure(String rsp) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private void chooseVipType() {
        // All card entries share one dialog; callers set isUseVipPoint first.
        showVipCheckDialog();
    }

    private void updatePay() {
        // Sends the new amount, reason and manager uid. On success the reload makes countPrice
        // take its manager-amount branch.
        CommonRequest.request(this, ReqJsonCreate.updateManagerReceive(this, unique_key, et_update_money.getText().toString(),
                et_reason.getText().toString(), manager_amount_uid), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                getDetails(false);
            }

            @Override
            public void onFailure(String failure) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void cancelManagerDo(String type) {
        // type picks what the server undoes: "manager_amount" or "manager_discount".
        CommonRequest.request(this, ReqJsonCreate.cancelManagerReceive(this, unique_key, type),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String s, AllResponseBean.ResponseBean responseBean) {
                        getDetails(false);
                        showToast("操作成功");

                        if (dialog_cancel_manage_receive != null && dialog_cancel_manage_receive.isShowing()) {
                            dialog_cancel_manage_receive.dismiss();
                        }
                        if (dialog_cancel_manage_discount != null && dialog_cancel_manage_discount.isShowing()) {
                            dialog_cancel_manage_discount.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(String failure) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    protected void confirmPay(String confirm_money, String paid_money) {
        // The paid amount from the base confirmation is not used; only the confirmed amount is
        // passed on.
        confirmPay(confirm_money);
    }


    private void confirmPay(String confirm_money) {
        // Rejects repeats while a request is marked in flight; resetIsReqIng clears the mark after
        // 3500 ms.
        if (isReqIng) {
            showToast("操作频繁,请在3秒后重试~");
            return;
        }
        isReqIng = true;
        resetIsReqIng(3500);

        String admin_uid = null;
        String bondsman_uid = null;
        // Recorder and waiter ids go only with code "16".
        if (pay_platform.equals("16")) {
            admin_uid = admin_id;
            bondsman_uid = bondsman_id;
        }
        String p_uid = null;
        if (!"collect_money".equals(bill_type)) {
            p_uid = pay_admin_uid;
        }
        double point_temp = 0;
        double point_amount_temp = 0;
        // Points come from the displayed texts, which countPrice or setPayPlatformSelect filled.
        // Free pay or a non-empty actual_pay sends zero points, and the fields keep the sent
        // values for any later countPrice.
        if (ll_use_point_amount.getVisibility() == View.VISIBLE) {
            point_amount_temp = PriceUtils.getDouble(tv_use_point_amount.getText().toString());
            point_temp = PriceUtils.getDouble(tv_use_point.getText().toString());
        }

        use_point_amount = pay_platform.equals("11") || !TextUtils.isEmpty(actual_pay) ? 0 : point_amount_temp;
        use_point = pay_platform.equals("11") || !TextUtils.isEmpty(actual_pay) ? 0 : point_temp;

        CommonRequest.request(this, ReqJsonCreate.billPay(this, shop_id, unique_key, pay_platform, et_money.getText().toString(),
                confirm_money, detailData.getManage_id(), detailData.getManager_discount(), detailData.getReward_id(), bill_type,
                admin_uid, bondsman_uid, et_remark.getText().toString(), p_uid, null, paypresent_keyword, paypresent_password,
                PriceUtils.format2Bit(use_point_amount), PriceUtils.format2Bit(use_point), use_point_vip_card), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, final AllResponseBean.ResponseBean response) {
                DataObjBean objBean = new Gson().fromJson(json, DataObjectResponse.class).getResponse().getData();
                // Codes "1" and "2" with a positive amount go to the waiting screen with the pay
                // log ids. Everything else, including a zero amount, goes to the result screen,
                // after which the list refresh is posted and the bill may print. Example: wait_pay
                // 150 and 100 paid give remain_pay "50.00", while free pay sends "0".
                if ((pay_platform.equals("1") || pay_platform.equals("2")) && PriceUtils.getDouble(et_money.getText().toString()) > 0) {
                    Intent intent = new Intent(BillPayActivity.this, CashierPayWaitActivity.class);
                    intent.putExtra("PAY_PLATFORM", pay_platform);
                    intent.putExtra("total", et_money.getText().toString());
                    intent.putExtra("shop", shop + room);
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("remain_pay", PriceUtils.format2Bit(wait_pay - PriceUtils.getDouble(et_money.getText().toString())));

                    intent.putExtra("bill_no", detailData.getBill_no());
                    intent.putExtra("pay_log_id", objBean.getPay_log_id());

                    intent.putExtra("after_pay_log_id", objBean.getAfter_pay_log_id());
                    intent.putExtra("pay_type", bill_type);
                    if (!"collect_money".equals(bill_type)) {
                        intent.putExtra("pay_admin_uid", pay_admin_uid);
                    }
                    intent.putExtra("UNIQUE_KEY", unique_key);
                    EventBus.getDefault().post(new BoxStateBean());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BillPayActivity.this, BillPayResultActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("PAY_PLATFORM", pay_platform);
                    intent.putExtra("total", et_money.getText().toString());
                    intent.putExtra("UNIQUE_KEY", unique_key);
                    intent.putExtra("shop", shop + room);
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("room_id", room_id);
                    if (pay_platform.equals("11")) {
                        intent.putExtra("remain_pay", "0");
                    } else {
                        intent.putExtra("remain_pay", PriceUtils.format2Bit(wait_pay - PriceUtils.getDouble(et_money.getText().toString())));
                    }
                    intent.putExtra("bill_no", detailData.getBill_no());
                    intent.putExtra("show_dialog", objBean.isShow_dialog());
                    intent.putExtra("time", objBean.getLeft_time());
                    intent.putExtra("open_log_id", objBean.getOpen_log_id());
                    startActivity(intent);
                    //刷新包房列表
                    EventBus.getDefault().post(new BoxStateBean());
                    //预定管理界面存活时通知刷新
                    if (AppManager.getAppManager().isActivityAlive(BookManageActivity.class)) {
                        // Posted only while the booking screen is alive.
                        EventBus.getDefault().post("fresh");
                    }
                    if (OsUtil.isSUNMI()) {
                        // Printing happens only where OsUtil.isSUNMI() is true and autoPrintBill
                        // is 1, and then printNum times.
                        if (autoPrintBill == 1) {
                            for (int i = 0; i < printNum; i++) {
                                printSunMiInvoice();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String rsp) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void printSunMiInvoice() {
        // Posts one print event for this bill; no subscriber to it appears in this class.
        PrintBen printBen = new PrintBen();
        printBen.setUnique_key(unique_key);
        printBen.setType(1);
        EventBus.getDefault().post(printBen);
    }

    /**
     * 处理结账完成与刷新事件
     *
     * @param s 事件标识
     */
    public void onEventMainThread(String s) {
        // EventBus calls this on the main thread for String events while this object is
        // registered. "bill_pay" closes the screen and refreshes the room list; "bill_pay_refresh"
        // reloads the pay types, which in turn reload the detail with isFirstLoad true.
        if (s.equals("bill_pay")) {
            finish();
            EventBus.getDefault().post(new BoxStateBean());
        } else if (s.equals("bill_pay_refresh")) {
            getPayTypeData();
        }
    }

    private void setUseMinPrice() {
        // Pushes the balance text into the pay list.
        payTypeListAdapter.setBox_remain_show(getRoomRemainPrice());
    }


    private String getRoomRemainPrice() {
        // No balance yet gives an empty label. A balance below the unpaid minimum lowers
        // unpaid_minimum_amount to it: balance 80 and minimum 120 show 80 as usable, and
        // chooseMutliPay later sends 80.
        if (box_remain_balance == null) {
            return "";
        }
        if (PriceUtils.getDouble(box_remain_balance) - PriceUtils.getDouble(unpaid_minimum_amount) < 0) {
            unpaid_minimum_amount = box_remain_balance;
        }
        return "包房余额：" + PriceUtils.format2BitRMB(box_remain_balance) + "\n本次可用：" + PriceUtils.format2BitRMB(unpaid_minimum_amount);
    }

    /**
     * vip弹窗回调
     *
     * @param dataObjBean
     */
    @Override
    public void dialogVipSet(DataObjBean dataObjBean) {
        // A null result means no card was chosen, so a pending member-pay selection is dropped.
        if (dataObjBean == null) { //未选择会员，重置check
            isVipCheck = false;
            return;
        }
        setVIP_Data(dataObjBean);
    }

    /**
     * 弹窗=确认弹窗
     */
    private void showSureFreeDrinksDialog() {
        // Built anew each time on the current activity. The title and tip follow the button's
        // text, and confirming runs either the waiver or its cancellation. Cancel closes this
        // dialog and the credentials dialog.
        View alartView = View.inflate(AppManager.getAppManager().currentActivity(), R.layout.layout_dialog_alert, null);
        TextView tvTitle = (TextView) alartView.findViewById(R.id.tv_alert);
        TextView tvTip = (TextView) alartView.findViewById(R.id.tv_tip);
        if (btn_free_drinks_service.getText().toString().equals("免酒水服务费")) {
            tvTitle.setText("服务费减免");
            tvTip.setText("是否确认服务费减免操作？");
        } else {
            tvTitle.setText("取消服务费减免");
            tvTip.setText("取消服务费减免后将自动恢复操作前的价格，是否确认操作？");
        }
        alartView.findViewById(R.id.tv_cancel).findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_sure_free_drinks.dismiss();
                if (dialog_free_drinks_check.isShowing()) {
                    dialog_free_drinks_check.dismiss();
                }
            }
        });
        alartView.findViewById(R.id.tv_oks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_free_drinks_service.getText().toString().equals("免酒水服务费")) {
                    freeDrinksServiceDo();
                } else {
                    cancelFreeDrinksServiceDo();
                }
            }
        });
        dialog_sure_free_drinks = new Dialog_view(AppManager.getAppManager().currentActivity(), alartView, R.style.dialog);
        dialog_sure_free_drinks.show();
    }


    private void freeDrinksServiceDo() {
        // These local credentials shadow the free-pay fields, so those stay untouched. With the
        // permission preference none are sent; otherwise they come from the free-drinks check
        // dialog. Success closes both dialogs and reloads, which resets the button text.
        boolean isFree = PreferencesUtils.getBoolean(getActivity(), "FREE_DRINKS_PERMISSION");
        String paypresent_keyword = null;
        String paypresent_password = null;
        if (!isFree) {
            paypresent_keyword = et_free_drinks_admin.getText().toString();
            paypresent_password = et_free_drinks_admin_pwd.getText().toString();
        }
        CommonRequest.request(this, ReqJsonCreate.freeDrinksServiceReq(this, paypresent_keyword, paypresent_password, unique_key), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean responseBean) {
                        dialog_sure_free_drinks.dismiss();
                        if (dialog_free_drinks_check.isShowing()) {
                            dialog_free_drinks_check.dismiss();
                        }
                        showToast("酒水服务费减免成功！");
                        getDetails(false);
                    }

                    @Override
                    public void onFailure(String failure) {
                        showToast(failure);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private void cancelFreeDrinksServiceDo() {
        // Success closes both dialogs and reloads the detail, which switches the button back; a
        // failure shows nothing here.
        CommonRequest.request(this, ReqJsonCreate.cancelFreeDrinksServiceReq(this, unique_key), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean responseBean) {
                        dialog_sure_free_drinks.dismiss();
                        if (dialog_free_drinks_check.isShowing()) {
                            dialog_free_drinks_check.dismiss();
                        }
                        showToast("取消酒水服务费减免成功！");
                        getDetails(false);
                    }

                    @Override
                    public void onFailure(String failure) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
}
