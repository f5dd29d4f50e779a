/*
 * Runs a cashier checkout screen for a room order. It reads the goods, totals and optional member
 * data from the launching Intent, builds the pay-method list when initPayTypeData receives data,
 * and keeps the amount shown in step with the server. Choosing a pay method, or applying or
 * cancelling a member card, points, a coupon or a manager amount, mostly ends in loadOrderPrice.
 * Its response either fills the display directly or goes through initPointPrice when the points
 * row is visible, and it always ends with a free-order rule lookup. Shared fields such as
 * pay_platform, card_no, coupon_value, use_point_amount and actual_pay are read by nearly every
 * pricing method, so they must be set before the price call that uses them. Payment is sent by
 * confirmPay, or by rechargeFreeOrderIdReq for the recharge-free route, and child screens report
 * back through onActivityResult.
 */
package com.lanvotor.merchantyouc.function.cashier;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BasePayActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.function.employee.BookEmployeeChooseActivity;
import com.lanvotor.merchantyouc.function.order.OrderGoodsLvAdapter;
import com.lanvotor.merchantyouc.function.vip.VipRechargePayActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.PayTypeBean;
import com.lanvotor.merchantyouc.model.PrintBen;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.VipBean;
import com.lanvotor.merchantyouc.model.VipInfoBean;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.OpenMoneyBoxUtil;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.SoftInputUtil;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.VipUseUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.permission.AndPermission;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import sunmi.sunmiui.utils.LogUtil;

/**
 * 收银台
 */

public class CashierPayActivity extends BasePayActivity implements View.OnClickListener {
    /**
     * Read from preferences in initData with a default of 1. When it is 1 on a device where
     * OsUtil.isSUNMI holds, a payment that completes without the wait screen posts printNum print
     * events.
     */
    private int autoPrintOrder;
    /**
     * Number of PrintBen events posted for one successful order. Read from preferences, default 1.
     */
    private int printNum;
    /**
     * Request code for the remark screen. onActivityResult joins the returned ice, hot and typed
     * parts into remark.
     */
    private final int REMARK_REQUEST = 100;
    private ListView lv_goods;
    private TextView tv_coupon_tip;
    private Button btn_use_vip;
    private TextView tv_total_pay;

    private TextView tv_remark;//备注
    private OrderGoodsLvAdapter adapter;
    /**
     * Joined remark text built in onActivityResult. It is sent with every price and payment
     * request and forwarded to the multi-pay screen.
     */
    private String remark;
    /**
     * Employee id returned by the chooser opened with request 202. It is sent back to that chooser
     * as the current selection and included in price and payment requests.
     */
    private String shopping_guide;
    private TextView tv_guide;

    private ScrollView sv_pay;
    private TextView tv_money_original;
    private TextView tv_discount;
    private TextView tv_wait_pay;
    private TextView tv_box_name;


    /**
     * Request code for the room chooser. Its result replaces room_id and the room label.
     */
    private final int BOX = 200;
    /**
     * mobile and password come from the launching Intent and are forwarded unchanged to price and
     * payment requests and to the multi-pay screen.
     */
    private String mobile;
    private String password;

    private List<DataArrayBean> rooms = new ArrayList<>();
    private TextView tv_commit;
    private EditText et_coupon;
    private TextView tv_vip_save, tv_vip_unit;
    /**
     * True once checkCoupon has finished, even when the check failed. Any edit of the coupon field
     * resets it, and tv_pay refuses to pay while coupon text is present and this is false, except
     * for codes "10" and "11".
     */
    private boolean isCouponCheck;
    /**
     * Scene value sent with every coupon check and passed to the multi-pay screen as
     * SATISFY_SCENE.
     */
    private String satisfy_scene = "7";

    private TextView tv_vip_save_tip;
    /**
     * Member saving taken from the server's vip_preferential_price. In points mode initPointPrice
     * shows it only when vip_price_limit is "1" and it is above zero.
     */
    private double vip_save;
    /**
     * Last payable amount computed by initPointPrice or initPrice. It is passed to the multi-pay
     * screen as "cost".
     */
    private String compare_price;
    private TextView tv_pay_money;
    private String vip_card;
    /**
     * Coupon face value from the last successful check. Zero means no coupon, which disables
     * coupon pricing and rechecks.
     */
    private double coupon_value;
    private String coupon_error;
    private String coupon_code;
    /**
     * Starts as the Intent's "total_original" and is replaced by the server's amount whenever
     * loadOrderPrice answers outside points mode.
     */
    private String total_original;
    private List<RowsBean> goods = new ArrayList<>();
    private String point_price;
    private TextView tv_money_unit;
    /**
     * Room balance from the pay-type data. While null, the room balance line is empty and the
     * pay-method code "6" balance checks are skipped.
     */
    private String box_remain_balance;
    private String box_use_remain_blalance;
    /**
     * Working payable amount inside initPointPrice, rebuilt on each call before it is shown.
     */
    private String price;
    private String total_cost;
    /**
     * Amount before any manager override. Both request builders send it with actual_pay so both
     * figures are known. initPointPrice, initPrice and setCancelVIP reset it.
     */
    private String original_actual_pay;
    private LinearLayout ll_use_point_amount;
    private TextView tv_use_point;
    private TextView tv_use_point_amount;
    private double use_point_amount_vip;
    private String points_deduction;
    private double use_point_vip;
    private double use_point_amount_total;
    private double use_point_total;
    /**
     * Set only in the "10" and "11" branches of initPointPrice, holding the deduction that was
     * zeroed on screen; the other branch sets it to null. chooseMutiPay prefers it over the
     * displayed deduction.
     */
    private String use_point_amount_free_or_after;
    /**
     * Deductible amount reported by the points lookup. initPointPrice uses it as the base when no
     * member card is applied.
     */
    private String can_use_point_amount;
    /**
     * Amount the server excludes from points deduction (no_vip_points_amount). It is subtracted
     * from the server's actual pay to find how much points may cover.
     */
    private String total_no_vip_point_amount;
    /**
     * Server's actual pay from the last loadOrderPrice response, used as the base for points and
     * for the ll_use_point check.
     */
    private String load_actual_pay;
    private VipInfoBean vipInfoBean;
    private LinearLayout ll_charge_free;
    private TextView tv_charge_free_title;
    private TextView tv_charge_free;
    private String rechargeAccount;//充值金额
    private String chargeFreeAmount;
    private String free_order_rule_id;//免单规则id
    private String free_order_id;

    private double use_point_amount = 0;//积分抵扣金额
    private double use_point = 0;//积分
    /**
     * Keeps the last non-empty free_vip_amount from the server. Empty values leave it unchanged,
     * and it is sent with the free-order rule lookup.
     */
    private String vip_discount_pay = "";
    /**
     * Amount eligible for coupons. It is reset from the Intent's "reward_amount" or recomputed by
     * getDiscoutMoney, and it is compared with satisfy_value and sent with coupon checks.
     */
    private String can_reward_amount;
    /**
     * Minimum eligible amount the checked coupon needs. canUseCoupon applies the coupon only when
     * can_reward_amount reaches it.
     */
    private double satisfy_value;
    /**
     * Goods with present_type 2 whose purchase_limit does not exceed goods_count. Payment is
     * blocked while any of them still needs a gift choice, see isShouldUpdateSend.
     */
    private List<RowsBean> send_items = new ArrayList<>();
    private Button btn_update_send;
    /**
     * JSON of the goods list rebuilt after the send screen returns. setVipResult adds it to every
     * later result Intent.
     */
    private String updateSendJson;
    /**
     * Both codes start at -1 and make a round trip through the remark screen, so it reopens with
     * the last choice.
     */
    private int iceCode = -1;
    private int hotCode = -1;
    private String typed_remark;
    private Dialog dialog_send_notify;
    /**
     * Id from the last successful coupon check. It gates the price reload after a check and the
     * display of the server's reward message. A failed check does not clear it.
     */
    private String reward_id = null;
    private boolean isFirst = true;

    /**
     * initView must run before initData, because initData's setSelectGoods uses btn_update_send
     * and the goods adapter, which initView creates. The layout is chosen by isBigLandSet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isBigLandSet()) {
            setContentView(R.layout.activity_cashier_pay_pc);
        } else {
            setContentView(R.layout.activity_cashier_pay);
        }
        initView();
        initPayView();
        initDialog();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs held by this screen and its base are dismissed here so none outlives the
        // activity.
        dismissDialogs(dialog_cancel_manage_receive, dialog_update_pay, dialog_vip_cash_pwd,
                confirm_money_dialog, dialog_send_notify);
    }

    private void initDialog() {
        initManageDialog();
    }

    /**
     * Shows the original total minus the displayed pay amount, for example 100 - 85.5 gives 14.50.
     */
    private void setDiscountPrice() {
        double discount = PriceUtils.getDouble(total_original) - PriceUtils.getDouble(tv_pay_money.getText().toString());
        tv_discount.setText(PriceUtils.format2Bit(discount));
    }

    /**
     * Fills the order state from the Intent and preferences, then ends with initPayType, whose
     * data arrives in initPayTypeData.
     */
    private void initData() {
        autoPrintOrder = PreferencesUtils.getInt(getActivity(), "print_setting_order_all", 1);
        printNum = PreferencesUtils.getInt(getActivity(), "print_setting_num", 1);

        // A pay_present value of 1 lets payTypeClick select code "11" without the admin check.
        pay_present = StringUtil.parseInt(PreferencesUtils.getString(this, "pay_present"));
        unique_key = null;
        mobile = getIntent().getStringExtra("mobile");
        password = getIntent().getStringExtra("password");

        small_change_type_after_pay = getIntent().getStringExtra("SMALL_CHANGE_TYPE_AFTER_PAY");
        small_change_type_order = getIntent().getStringExtra("SMALL_CHANGE_TYPE_ORDER");

        shop_id = getIntent().getStringExtra("shop_id");
        room_id = getIntent().getStringExtra("room_id");
        room_name = getIntent().getStringExtra("room_name");
        // When the "goods" extra is absent, Gson yields null, and setSelectGoods then adds nothing
        // and hides the send button.
        setSelectGoods(new Gson().fromJson(getIntent().getStringExtra("goods"),
                new TypeToken<List<RowsBean>>() {
                }.getType()));

        total_original = getIntent().getStringExtra("total_original");
        total_cost = getIntent().getStringExtra("total");

        can_reward_amount = getIntent().getStringExtra("reward_amount");

        // Starts equal to the Intent total until a pricing pass recomputes it.
        original_actual_pay = total_cost;

        if (room_id != null) {
            // The room label is only filled when a room id came in. Otherwise tv_pay refuses to
            // pay until one is set.
            tv_box_name.setText(getIntent().getStringExtra("room_name") + getIntent().getStringExtra("room_type_name"));
        }
        initPayType();
    }

    /**
     * Copies the member from the Intent's "vip" JSON into the shared card fields. Without that
     * extra it returns early and leaves the screen in non-member state.
     */
    private void initVipInfo() {
        String vip = getIntent().getStringExtra("vip");
        if (vip == null) {
            return;
        }
        vipInfoBean = new Gson().fromJson(vip, VipInfoBean.class);
        card_no = vipInfoBean.getVip_card();
        account = vipInfoBean.getAccount();
        discount_rate = vipInfoBean.getDiscount_rate();
        room_account = vipInfoBean.getRoom_account();
        room_discount_rate = vipInfoBean.getRoom_discount_rate();
        present_account = vipInfoBean.getPresent_account();

        vip_mobile = vipInfoBean.getMobile();
        vip_points = vipInfoBean.getPoints();
        vip_username = vipInfoBean.getUsername();
        level = vipInfoBean.getLevel();

        DataObjBean dataObjBean = new DataObjBean();
        dataObjBean.setVip_card(card_no);
        dataObjBean.setAccount(account);
        dataObjBean.setRoom_account(room_account);
        dataObjBean.setPresent_account(present_account);
        dataObjBean.setDiscount_rate(discount_rate);
        dataObjBean.setRoom_discount_rate(room_discount_rate);
        dataObjBean.setLevel(level);
        dataObjBean.setVip_mobile(vip_mobile);
        dataObjBean.setVip_user_name(vip_username);
        dataObjBean.setVip_points(vip_points);
        if (vipInfoBean != null) {
            // The member line marks the balance as enough when account minus the current price is
            // zero or more, for example 100 - 80 is enough but 50 - 80 is not.
            setVipInfoShow(PriceUtils.getDouble(account) - PriceUtils.getDouble(price) >= 0);
            VipUseUtil.showUse(this, btn_use_vip, !"10".equals(pay_platform));
            setVipChecked();
        }
        vip_card = card_no;
    }

    /**
     * Calls initVipInfo first so card_no and discount_rate are set before the room balance line
     * and the first price load. It then merges the pay types, stores the extra limits and calls
     * loadOrderPrice(true).
     */
    @Override
    protected void initPayTypeData(@NotNull DataObjBean data) {
        initVipInfo();
        if (data.getCustom_paytype() != null && data.getCustom_paytype().size() != 0) {
            pay_type.addAll(data.getCustom_paytype());
        }

        // The "14" entry is added after the custom types, and the first entry is preselected, only
        // when custom types exist. With none, pay_platform stays unset until the user picks.
        if (data.getCustom_paytype() != null && data.getCustom_paytype().size() != 0) {
            PayTypeBean pb = new PayTypeBean();
            pb.setPay_platform("14");
            pb.setPay_platform_name("多支付");
            pay_type.add(pb);
            pay_platform = pay_type.get(0).getPay_platform();
            pay_type.get(0).setClick(true);
        }

        if (data.getExtra_data() != null) {
            vip_price_limit = data.getExtra_data().getVip_price_limit();
            // Coupon scaling by the member rate applies unless the server sends reward_discount as
            // "-1", see setCouponValue.
            isRewardDiscount = !"-1".equals(data.getExtra_data().getReward_discount());
            manager_amount_pwd = data.getExtra_data().getManager_amount_pwd();
        }
        box_remain_balance = data.getBalance();
        // Passes card_no != null as the member flag, so the usable room balance is priced at
        // member rates whenever a card is applied.
        payTypeListAdapter.setBox_remain_show(getRoomRemainPrice(!(card_no == null), discount_rate));
        payTypeListAdapter.notifyDataSetChanged();
        sv_pay.smoothScrollTo(0, 0);
        loadOrderPrice(true);
    }

    /**
     * Prices the order in points mode and is called with the last server response already stored.
     * The deductible base is load_actual_pay minus total_no_vip_point_amount for a member, or
     * can_use_point_amount otherwise. The chosen deduction is capped by that base, the rounded
     * total minus the shown deduction gives the price, then pay-method, coupon and manager-amount
     * rules adjust it before display.
     */
    private void initPointPrice() {
        boolean isUseVip = true;
        // The member saving row depends on vip_price_limit "1" and a positive vip_save, not only
        // on a card being applied.
        if (vipInfoBean != null && "1".equals(vip_price_limit) && vip_save > 0) {
            setVipInfoShow(PriceUtils.getDouble(account) - PriceUtils.getDouble(price) >= 0);
            VipUseUtil.showUse(this, btn_use_vip, !"10".equals(pay_platform));
            tv_vip_save.setText(PriceUtils.format2Bit(vip_save));
            tv_vip_save.setVisibility(View.VISIBLE);
            tv_vip_unit.setVisibility(View.VISIBLE);
            tv_vip_save_tip.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_vip_save_tip)).setVisibility(View.VISIBLE);
            adapter.setUseVip(true);
            adapter.setDiscount_rate(discount_rate);
        } else {
            ((TextView) findViewById(R.id.tv_vip_save_tip)).setVisibility(View.GONE);
            tv_vip_save.setVisibility(View.GONE);
            tv_vip_unit.setVisibility(View.GONE);
            tv_vip_save_tip.setVisibility(View.GONE);
            adapter.setUseVip(false);
        }

        // Example for a member: load_actual_pay 120 and an excluded amount of 20 give a deductible
        // base of 100.00.
        if (card_no != null && !card_no.equals("")) {
            point_price = PriceUtils.format2Bit(PriceUtils.getDouble(load_actual_pay) -
                    PriceUtils.getDouble(total_no_vip_point_amount));
        } else {
            point_price = can_use_point_amount;
        }
        LogUtil.i("ssss 抵扣总金额000===", use_point_amount + "");
        LogUtil.i("ssss 积分000===", use_point + "");
        LogUtil.i("ssss 可抵扣积分金额===", point_price);

        // The "#" pattern prints whole numbers and Java's DecimalFormat rounds half-even, so 12.5
        // shows as 12 and 13.5 as 14.
        DecimalFormat decimalFormat = new DecimalFormat("#");

        double vip_balance = PriceUtils.getDouble(point_price) - use_point_amount;
        // deduction amount for this price calculation only; the selected total stays in use_point_amount
        double pointAmount;
        if (tv_use_point_amount.getVisibility() == View.VISIBLE && ll_use_point_amount.getVisibility() == View.VISIBLE) {
            // A positive remainder means the selected deduction fits the base. Example: base 30
            // and use_point_amount 20 leave 10, so 20 is shown with 20 × points_deduction points,
            // which is 2000 at 100 per unit.
            if (vip_balance > 0) {
                double points = use_point_amount * PriceUtils.getDouble(points_deduction);
                tv_use_point.setText(decimalFormat.format(points));
                tv_use_point_amount.setText(decimalFormat.format(use_point_amount));
                pointAmount = use_point_amount;
            } else {
                // Otherwise the deduction is cut to the base. Example: base 30 and a selection of
                // 50 give pointAmount 30 and use_point 3000 at 100 per unit. Both card cases
                // compute the same value.
                if (card_no != null && !card_no.equals("")) {
                    pointAmount = PriceUtils.getDouble(PriceUtils.getDouble(point_price), 0);
                } else {
                    pointAmount = PriceUtils.getDouble(PriceUtils.getDouble(point_price), 0);
                }
                use_point = PriceUtils.getDouble(points_deduction) * pointAmount;
                tv_use_point.setText(decimalFormat.format(use_point));
                tv_use_point_amount.setText(decimalFormat.format(pointAmount));
                LogUtil.i("ssss 抵扣金额222===", pointAmount + "");
                LogUtil.i("ssss 积分222===", use_point + "");
            }

            LogUtil.i("ssss load_actual_pay =000=", load_actual_pay);
            if (card_no != null && !card_no.equals("")) {

                // The price is read back from the deduction view, so the whole number shown there,
                // not the raw double, is subtracted. toCarryDime applies the order rounding rule
                // before the subtraction.
                price = PriceUtils.format2Bit(PriceUtils.getDouble(PriceUtils.toCarryDime(small_change_type_order, PriceUtils.getDouble(load_actual_pay))) -
                        PriceUtils.getDouble(tv_use_point_amount.getText().toString()));
            } else {
                price = PriceUtils.format2Bit(PriceUtils.getDouble(PriceUtils.toCarryDime(small_change_type_order, PriceUtils.getDouble(total_cost))) -
                        PriceUtils.getDouble(tv_use_point_amount.getText().toString()));
            }
            point_price = price;
            LogUtil.i("ssss point_price =000=", price);

            if (card_no != null && !card_no.equals("")) {
                // The member's own point figures are kept for the multi-pay screen except under
                // codes "15" and "3".
                if (pay_platform != null && !"15".equals(pay_platform) && !"3".equals(pay_platform)) {
                    use_point_vip = PriceUtils.getDouble(tv_use_point.getText().toString());
                    use_point_amount_vip = PriceUtils.getDouble(tv_use_point_amount.getText().toString());
                    LogUtil.i("ssss use_point_vip =save=", PriceUtils.format2Bit(use_point_amount_vip));
                    LogUtil.i("ssss use_point_vip =save=", PriceUtils.format2Bit(use_point_vip));
                }

            }
        } else {
            pointAmount = 0;
        }

        adapter.notifyDataSetChanged();

        // Under "10", the price comes from total_cost with the after-pay rounding, and the
        // deduction is zeroed on screen but kept in use_point_amount_free_or_after.
        if ("10".equals(pay_platform)) {
            price = PriceUtils.toCarryDime(small_change_type_after_pay, total_cost);
            tv_use_point.setText("0");
            tv_use_point_amount.setText("0");
            use_point_amount_free_or_after = PriceUtils.format2Bit(pointAmount);
            if (coupon_value != 0) {
                tv_coupon_tip.setText(coupon_pay_after);
            }
        } else if ("11".equals(pay_platform)) {
            tv_use_point.setText("0");
            tv_use_point_amount.setText("0");
            use_point_amount_free_or_after = PriceUtils.format2Bit(pointAmount);
            if (coupon_value != 0) {
                tv_coupon_tip.setText(coupon_pay_free_tip);
            }
            setPrice("0");
        } else {
            // The coupon comes off only for non-members; for members point_price is kept as is.
            // The coupon applies only when canUseCoupon passes the threshold check.
            if (canUseCoupon()) {
                if (card_no != null && !card_no.equals("")) {
                    price = point_price;
                } else {
                    price = PriceUtils.format2Bit(PriceUtils.getDouble(point_price) - setCouponValue());
                }

                // The amount excluded from points is not subtracted here: only the deduction
                // comes off, so that amount already stays in the amount to pay.

                tv_coupon_tip.setText(coupon_error);
                LogUtil.i("ssss 积分抵扣 =可用优惠券=", price + "");
            } else {
                price = point_price;
            }

            use_point_amount_free_or_after = null;
        }

        // The member balance line is refreshed against the final price so the enough flag matches
        // what is shown.
        if (vipInfoBean != null) {
            setVipInfoShow(PriceUtils.getDouble(account) - PriceUtils.getDouble(price) >= 0);
            VipUseUtil.showUse(this, btn_use_vip, !"10".equals(pay_platform));
        }

        // The room balance uses member rates only when a member is applied and the code is neither
        // "10" nor "15".
        payTypeListAdapter.setBox_remain_show(getRoomRemainPrice(!(vipInfoBean == null || "10".equals(pay_platform) || "15".equals(pay_platform)) && isUseVip, discount_rate));
        payTypeListAdapter.notifyDataSetChanged();

        // A negative base is clamped to "0" before it becomes original_actual_pay, so a deduction
        // larger than the base never sends a negative amount.
        if (StringUtil.parseDouble(point_price) < 0) {
            point_price = "0";
        }
        original_actual_pay = point_price;

        // A manager amount overrides every computed price. Points are zeroed and the coupon row
        // and tip are hidden.
        if (actual_pay != null) {
            price = actual_pay;
            tv_use_point_amount.setText("0");
            tv_use_point.setText("0");
            showToast("您已使用了经理实收！");
            ll_coupon.setVisibility(View.GONE);
            tv_coupon_tip.setVisibility(View.GONE);
            tv_charge_free.setText("充值金额：无");
        }
        // The final price is kept as compare_price for the multi-pay screen.
        compare_price = price;

        if (!"11".equals(pay_platform)) {
            setPrice(price);
        }
    }

    /**
     * Prices the order when the points row is hidden. Members with discount pricing for the
     * current code are totalled locally through getDiscoutMoney, anyone else uses total_cost. Most
     * branches then ask loadOrderPrice for the server figure. The local total still sets
     * original_actual_pay, compare_price and the member balance flag.
     */
    private void initPrice() {
        boolean isUseVip = true;
        String totalPrice;
        if (vipInfoBean != null && isVipPriceDiscount(pay_platform)) {
            vip_card = card_no;

            double disCountMoney = getDiscoutMoney(discount_rate);
            adapter.setUseVip(true);
            adapter.setDiscount_rate(discount_rate);
            DecimalFormat decimalFormat = new DecimalFormat("#");
            double vip_balance = disCountMoney;
            // When points are shown and an excluded amount exists, that amount is taken off before
            // the deduction is compared. Example: 80 discounted with 20 excluded leaves 60.
            if (total_no_vip_point_amount != null && !total_no_vip_point_amount.equals("") &&
                    !total_no_vip_point_amount.equals("0") && ll_use_point_amount.getVisibility() == View.VISIBLE) {
                vip_balance = disCountMoney - PriceUtils.getDouble(total_no_vip_point_amount);
            }
            double remain_balance = vip_balance - use_point_amount;
            if (tv_use_point_amount.getVisibility() == View.VISIBLE && ll_use_point_amount.getVisibility() == View.VISIBLE) {
                // A positive remainder after the chosen deduction becomes the price directly.
                // Example: 60 - 25 gives 35.00.
                if (remain_balance > 0) {
                    totalPrice = PriceUtils.format2Bit(remain_balance);
                    use_point = use_point_amount * PriceUtils.getDouble(points_deduction);
                    tv_use_point.setText(decimalFormat.format(use_point));
                    tv_use_point_amount.setText(decimalFormat.format(use_point_amount));
                } else {
                    // Otherwise the deduction is cut. Example: 80 discounted, 20 excluded and 70
                    // chosen give vip_balance 60 and pointAmount 40. The price then becomes the
                    // excluded amount "20", or the full 80 when vip_balance is below 1.
                    double pointAmount;
                    if (total_no_vip_point_amount != null && !total_no_vip_point_amount.equals("") &&
                            !total_no_vip_point_amount.equals("0")) {
                        pointAmount = PriceUtils.getDouble(PriceUtils.getDouble(PriceUtils.format2Bit(vip_balance -
                                PriceUtils.getDouble(total_no_vip_point_amount))), 0);
                    } else {
                        pointAmount = PriceUtils.getDouble(PriceUtils.getDouble(PriceUtils.format2Bit(vip_balance)), 0);

                    }
                    use_point = PriceUtils.getDouble(points_deduction) * pointAmount;
                    tv_use_point.setText(decimalFormat.format(use_point));
                    tv_use_point_amount.setText(decimalFormat.format(pointAmount));

                    if (total_no_vip_point_amount != null && !total_no_vip_point_amount.equals("") &&
                            !total_no_vip_point_amount.equals("0")) {
                        if (vip_balance < 1) {
                            totalPrice = PriceUtils.format2Bit(disCountMoney);
                        } else {
                            totalPrice = total_no_vip_point_amount;
                        }
                    } else {
                        totalPrice = PriceUtils.format2Bit(vip_balance - pointAmount);
                    }
                }
            } else {
                totalPrice = PriceUtils.format2Bit(vip_balance);
            }
        } else {
            ((TextView) findViewById(R.id.tv_vip_save_tip)).setVisibility(View.GONE);
            tv_vip_save.setVisibility(View.GONE);
            tv_vip_unit.setVisibility(View.GONE);
            tv_vip_save_tip.setVisibility(View.GONE);
            adapter.setUseVip(false);
            // Without member pricing the Intent total is used and the coupon-eligible amount is
            // reset from the Intent, undoing any member recount.
            totalPrice = total_cost;
            can_reward_amount = getIntent().getStringExtra("reward_amount");
        }

        adapter.notifyDataSetChanged();
        // An eligible coupon triggers a quiet server reload, and the pay-method branches below may
        // trigger another.
        if (canUseCoupon()) {
            loadOrderPrice(false);
        }

        // Under "10", a manager amount shows total_cost without a server call. Otherwise the
        // server price replaces the local one.
        if ("10".equals(pay_platform)) {
            totalPrice = PriceUtils.toCarryDime(small_change_type_after_pay, totalPrice);
            tv_use_point.setText("0");
            tv_use_point_amount.setText("0");
            if (actual_pay != null) {
                setPrice(total_cost);
            } else {
                loadOrderPrice(false);
            }
        } else if ("11".equals(pay_platform)) {
            tv_use_point.setText("0");
            tv_use_point_amount.setText("0");
            setPrice("0");
        } else if ("3".equals(pay_platform)||"15".equals(pay_platform)) {
            loadOrderPrice(false);
        } else {
            // For other codes the order rounding rule is applied and the recharge-free label
            // reflects whether a rule id is present.
            totalPrice = PriceUtils.toCarryDime(small_change_type_order, totalPrice);

            if (free_order_rule_id != null && !free_order_rule_id.equals("")) {
                tv_charge_free.setText("充值金额：¥" + PriceUtils.subZeroAndDot(rechargeAccount));
            } else {
                tv_charge_free.setText("充值金额：无");
            }
            loadOrderPrice(false);
        }

        if (vipInfoBean != null) {
            setVipInfoShow(PriceUtils.getDouble(account) - PriceUtils.getDouble(totalPrice) >= 0);
            VipUseUtil.showUse(this, btn_use_vip, !"10".equals(pay_platform));
        }

        payTypeListAdapter.setBox_remain_show(getRoomRemainPrice(!(vipInfoBean == null || "10".equals(pay_platform) || "15".equals(pay_platform)) && isUseVip, discount_rate));
        payTypeListAdapter.notifyDataSetChanged();

        // A negative total is clamped to "0" before it is stored as original_actual_pay.
        if (StringUtil.parseDouble(totalPrice) < 0) {
            totalPrice = "0";
        }
        original_actual_pay = totalPrice;

        // A manager amount is shown as the price and disables the points display, the coupon and
        // the recharge-free label.
        if (actual_pay != null) {
            totalPrice = actual_pay;
            if (ll_use_point_amount.getVisibility() == View.VISIBLE) {
                tv_use_point_amount.setText("0");
                tv_use_point.setText("0");
            }
            setPrice(totalPrice);
            tv_charge_free.setText("充值金额：无");
            showToast("您已使用了经理实收！");
            ll_coupon.setVisibility(View.GONE);
            tv_coupon_tip.setVisibility(View.GONE);
        } else if (free_order_rule_id != null && !free_order_rule_id.equals("")) {

            tv_charge_free.setText("充值金额：¥" + PriceUtils.subZeroAndDot(rechargeAccount));
        }
        compare_price = totalPrice;
    }

    /**
     * Returns the coupon value to subtract. For a member with discount pricing and
     * isRewardDiscount, the value is scaled by the member rate, for example 20 at rate 85 gives
     * 17. That branch also rewrites coupon_error with the scaled amount.
     */
    private double setCouponValue() {
        if (vipInfoBean != null && isVipPriceDiscount(pay_platform)) {
            double discount = 1;
            if (isRewardDiscount) {
                discount = PriceUtils.getDouble(discount_rate) / 100;
            }
            double couPrice = coupon_value * discount;
            coupon_error = "当前优惠券可减 ¥" + PriceUtils.format2Bit(couPrice);
            return couPrice;
        }
        return coupon_value;
    }

    /**
     * Besides answering, it writes the matching refusal tip when a coupon is held under "10", "15"
     * or "11". Other codes need a non-zero coupon and an eligible amount of at least
     * satisfy_value, so 88.5 against 100 fails.
     */
    private boolean canUseCoupon() {
        if ("10".equals(pay_platform)) {
            if (coupon_value != 0) {
                tv_coupon_tip.setText("后买单支付只能在账单统一使用优惠券");
            }
            return false;
        } else if ("15".equals(pay_platform)) {
            if (coupon_value != 0) {
                tv_coupon_tip.setText(coupon_pay_send_tip);
            }
            return false;
        } else if ("11".equals(pay_platform)) {
            if (coupon_value != 0) {
                tv_coupon_tip.setText(coupon_pay_free_tip);
            }
            return false;
        } else {
            return coupon_value != 0 && StringUtil.parseDouble(can_reward_amount) >= satisfy_value;
        }
    }

    private void reCheckCoupon() {
        if (shouldReCheckCoupon()) {
            checkCoupon(true);
        }
    }

    /**
     * Returns true only for a held coupon, a code other than "10", "11" and "15", and no member
     * discount pricing, when the previous or the new code is "3". The coupon is then checked again
     * with the current eligible amount when the choice moves onto or off "3".
     */
    private boolean shouldReCheckCoupon() {
        if (coupon_value == 0) {
            return false;
        } else if (isAfterOrFree() || "15".equals(pay_platform)) {
            return false;
        }
        else if (isVipPriceDiscount()) {
            return false;
        }
        return "3".equals(forward_pay_platform) || "3".equals(pay_platform);
    }

    @Override
    protected void chooseFreePay() {
        setPayPlatformSelect("11");
    }


    /**
     * Appends the incoming rows to goods: each row first, then its presents with a quantity above
     * zero. Rows are marked type 2 or 1 and presents 4 or 3 by goods_type, and each present
     * carries its parent's id. The list is only appended to, so reloads must clear goods and
     * send_items first. Example: row "A" of goods_type 0 with presents of quantity "1" and "0"
     * adds A as type 2 and one present as type 4.
     */
    private void setSelectGoods(List<RowsBean> data) {
        if (data != null && data.size() != 0) {
            for (int i = 0; i < data.size(); i++) {
                RowsBean rowsBean = data.get(i);
                rowsBean.setR_goods_id("");
                rowsBean.setType(rowsBean.getGoods_type() == 0 ? 2 : 1);
                goods.add(rowsBean);
                if (rowsBean.getPresent() != null && rowsBean.getPresent().size() != 0) {
                    for (int j = 0; j < rowsBean.getPresent().size(); j++) {
                        RowsBean present = rowsBean.getPresent().get(j);
                        present.setR_goods_id(rowsBean.getId());
                        present.setType(rowsBean.getGoods_type() == 0 ? 4 : 3);
                        if (present.getQuantity() != null && StringUtil.parseInt(present.getQuantity()) > 0) {
                            goods.add(present);
                        }
                    }
                }
                if (rowsBean.getPresent_type() == 2) {
                    if (rowsBean.getPurchase_limit() <= rowsBean.getGoods_count()) {
                        send_items.add(rowsBean);
                    }
                }
            }
        }

        // The send button appears only when some row needs a gift choice.
        btn_update_send.setVisibility(send_items.size() == 0 ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes one amount to four views. tv_money is the one later read by the balance checks and by
     * confirmPay.
     */
    private void setPrice(String totalPrice) {
        tv_money.setText(totalPrice);
        tv_wait_pay.setText(totalPrice);
        tv_pay_money.setText(totalPrice);
        tv_dialog_actual_money.setText("¥" + totalPrice);
    }

    /**
     * Binds the views and wires the listeners. The goods and pay-type adapters wrap the shared
     * goods and pay_type lists, so later changes to those lists show after notifyDataSetChanged.
     */
    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        // The manager-amount menu is only offered when the stored permission flag is set.
        if (PreferencesUtils.getBoolean(this, "BOX_ORDER_UPDATE_PERMISSION")) {
            tl.setOnMenu2(this, "经理实收");
        }
        tl.setOnMenu1(this, "开钱箱");

        sv_pay = (ScrollView) findViewById(R.id.sv_pay);

        btn_use_vip = (Button) findViewById(R.id.btn_use_vip);
        btn_use_vip.setOnClickListener(this);

        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money_original = (TextView) findViewById(R.id.tv_money_original);
        // The strike-through bit is OR-ed in so the paint's other flags are kept.
        tv_money_original.getPaint().setFlags(tv_money_original.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_commit = (TextView) findViewById(R.id.tv_pay);
        tv_money_unit = (TextView) findViewById(R.id.tv_money_unit);
        tv_commit.setOnClickListener(this);
        tv_box_name = (TextView) findViewById(R.id.tv_box_num);

        lv_goods = (ListView) findViewById(R.id.lv_goods);

        ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
        ll_coupon.setVisibility(View.VISIBLE);
        et_coupon = (EditText) findViewById(R.id.et_coupon);
        et_coupon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit voids the last check: the code is cleared and the tip hidden, so an
                // edited code is never used unchecked.
                isCouponCheck = false;
                coupon_code = null;
                tv_coupon_tip.setVisibility(View.GONE);


                // Clearing the field reloads the price so the removed coupon stops applying.
                if (et_coupon.getText().toString().equals("")) {
                    loadOrderPrice(true);
                }
            }
        });

        findViewById(R.id.iv_scan_coupon).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        et_coupon.setImeOptions(EditorInfo.IME_ACTION_SEARCH);   //设置软键盘的搜索按钮
        et_coupon.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // The search key is refused under "10". Otherwise the check runs 200 ms later
                    // on the main-thread Handler created here.
                    if (pay_platform.equals("10")) {
                        showToast("使用后买单的支付方式，不能使用优惠券哦");
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkCoupon(true);
                            }
                        }, 200);
                    }
                    return true;
                }
                return false;
            }
        });
        tv_coupon_tip = (TextView) findViewById(R.id.tv_coupon_tip);

        tv_total_pay = (TextView) findViewById(R.id.tv_total_pay);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_wait_pay = (TextView) findViewById(R.id.tv_wait_pay);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);

        tv_vip_save = (TextView) findViewById(R.id.tv_vip_save);
        tv_vip_save_tip = (TextView) findViewById(R.id.tv_vip_save_tip);
        tv_vip_unit = (TextView) findViewById(R.id.tv_vip_unit);

        tv_remark = (TextView) findViewById(R.id.tv_remark);
        findViewById(R.id.ll_remark).setOnClickListener(this);

        btn_update_send = (Button) findViewById(R.id.btn_update_send);
        btn_update_send.setOnClickListener(this);

        findViewById(R.id.ll_guide).setOnClickListener(this);
        findViewById(R.id.ll_guide).setVisibility(View.VISIBLE);
        tv_guide = (TextView) findViewById(R.id.tv_guide);

        adapter = new OrderGoodsLvAdapter(this, goods);
        adapter.setCash(true);
        lv_goods.setAdapter(adapter);

        lv_pay_type = (ListView) findViewById(R.id.lv_pay_type);
        payTypeListAdapter = new PayTypeListAdapter(this, pay_type);
        payTypeListAdapter.setOnItemChooseClick(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {
                payTypeClick(position);
            }
        });
        payTypeListAdapter.setOnVipBtnChooseClick(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {
                // "-1" marks the member lookup as a card lookup rather than a points lookup, and
                // is passed to the dialog in VipBean.
                isUseVipPoint = "-1";
                chooseVip();
            }
        });
        payTypeListAdapter.setOnFreeAdminCheckClick(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {
                showAdminCheck();
            }
        });
        lv_pay_type.setAdapter(payTypeListAdapter);

        findViewById(R.id.ll_use_point).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_use_point).setOnClickListener(this);
        // The visibility of ll_use_point_amount acts as the points-mode flag throughout: pricing,
        // requests and the multi-pay extras all branch on it.
        ll_use_point_amount = (LinearLayout) findViewById(R.id.ll_use_point_amount);
        tv_use_point = (TextView) findViewById(R.id.tv_use_point);
        tv_use_point_amount = (TextView) findViewById(R.id.tv_use_point_amount);

        ll_charge_free = (LinearLayout) findViewById(R.id.ll_charge_free);
        ll_charge_free.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_charge_free).setOnClickListener(this);
        tv_charge_free_title = (TextView) findViewById(R.id.tv_charge_free_title);
        tv_charge_free = (TextView) findViewById(R.id.tv_charge_free);
    }

    /**
     * Routes a tapped pay method by its code. Some codes need a member card or an admin check
     * before they are selected, and the others are selected directly.
     */
    private void payTypeClick(int position) {
        switch (pay_type.get(position).getPay_platform()) {
            case "14":
                chooseMutiPay();
                break;
            case "10":
                chooseAfterPay();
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
                // Code "11" skips the admin check when pay_present is 1 or both present keyword
                // and password are already known.
                if (pay_present == 1 || (paypresent_password != null && paypresent_keyword != null)) {
                    chooseFreePay();
                } else {
                    showAdminCheck();
                }
                break;
            case "6":
                setPayPlatformSelect(pay_type.get(position).getPay_platform());
                // A low room balance only raises a warning. The method stays selected, and tv_pay
                // later blocks payment with the same check.
                if (box_remain_balance != null) {
                    if (PriceUtils.getDouble(box_remain_balance) -
                            PriceUtils.getDouble(tv_money.getText().toString()) < 0) {
                        showToast("包房余额不足~");
                    }
                }
                break;
            default:
                setPayPlatformSelect(pay_type.get(position).getPay_platform());
                break;
        }
    }

    /**
     * Checks run in order: manager amount, member card, an available rule, then a pending gift
     * choice. Only then is the recharge-free order created. Setting vipCheckClickType to "3" makes
     * setVIP_Data select code "3" once a card is found.
     */
    private void chooseChargeFree() {
        if (actual_pay != null) {
            showToast("您已使用了经理实收！");
        } else if (card_no == null || card_no.equals("") || account == null) {
            showToast("请先使用会员卡~");
            vipCheckClickType = "3";
            showVipCheckDialog();
        } else if (tv_charge_free.getText().toString().equals("充值金额：无") ||
                rechargeAccount == null) {
            showToast("获取不到会员充值免单规则，请尝试更换会员卡后再试！");
        } else {
            if (isShouldUpdateSend()) {
                showSendNotifyDialog();
            } else if (free_order_rule_id != null) {
                rechargeFreeOrderIdReq(null, null);
            }
        }
    }

    /**
     * Without a card it opens the lookup and records "3" as the pending choice. With a card it
     * selects "3" at once.
     */
    private void chooseVipPay() {
        if (card_no == null || card_no.equals("") || account == null) {
            showToast("请先使用会员卡~");
            vipCheckClickType = "3";
            showVipCheckDialog();
        } else {
            setPayPlatformSelect("3");
        }
    }

    /**
     * Opens the multi-pay screen with the full order and member state, unless a gift choice is
     * still pending. The result comes back as request 1111 carrying member JSON.
     */
    private void chooseMutiPay() {
        if (isShouldUpdateSend()) {
            showSendNotifyDialog();
        } else {
            Intent intent = new Intent(this, CashierMutliPayActivity.class);
            intent.putExtra("SMALL_CHANGE_TYPE_AFTER_PAY", small_change_type_after_pay);
            intent.putExtra("SMALL_CHANGE_TYPE_ORDER", small_change_type_order);
            intent.putExtra("pay_type", new Gson().toJson(pay_type));
            intent.putExtra("goods", new Gson().toJson(goods));
            intent.putExtra("total", total_cost);
            intent.putExtra("total_original", total_original);
            intent.putExtra("cost", compare_price);
            intent.putExtra("remark", remark);
            intent.putExtra("guide", shopping_guide);
            intent.putExtra("box_remain_money", box_remain_balance);
            intent.putExtra("VIP_CARD", card_no);
            intent.putExtra("VIP_ACCOUNT", account);
            intent.putExtra("VIP_DISRATE", discount_rate);
            intent.putExtra("VIP_ROOM_ACCOUNT", room_account);
            intent.putExtra("VIP_SEND_ACCOUNT", present_account);
            intent.putExtra("level", level);
            intent.putExtra("is_use_vip_send", "-1");

            // Point figures are passed only in points mode with the deduction visible.
            // "is_use_vip_send" is "1" only when the current code is "15".
            if (tv_use_point_amount.getVisibility() == View.VISIBLE &&
                    ll_use_point_amount.getVisibility() == View.VISIBLE) {
                intent.putExtra("is_use_vip_send", "15".equals(pay_platform) ? "1" : "-1");
                intent.putExtra("use_point_amount_total", PriceUtils.format2Bit(use_point_amount_total));
                intent.putExtra("use_point_total", PriceUtils.format2Bit(use_point_total));
                intent.putExtra("no_use_point_amount_total", total_no_vip_point_amount);
                intent.putExtra("use_point_amount_vip", PriceUtils.format2Bit(use_point_amount_vip));
                intent.putExtra("use_point_vip", PriceUtils.format2Bit(use_point_vip));
                LogUtil.i("ssss use_point_amount_total =000=", PriceUtils.format2Bit(use_point_amount_total));
                LogUtil.i("ssss use_point_total =000=", PriceUtils.format2Bit(use_point_total));
                // The amount kept from a "10" or "11" pass is sent instead of the zeroed display,
                // unless the current or previous code is "15".
                if (use_point_amount_free_or_after != null && !"15".equals(forward_pay_platform) &&
                        !"15".equals(pay_platform)) {
                    intent.putExtra("use_point_amount", use_point_amount_free_or_after);//金额
                    intent.putExtra("use_point", PriceUtils.format2Bit(use_point));
                    intent.putExtra("use_point_card", use_point_vip_card);
                    intent.putExtra("use_points_deduction", points_deduction);
                } else {
                    intent.putExtra("use_point_amount", tv_use_point_amount.getText().toString());//金额
                    intent.putExtra("use_point", tv_use_point.getText().toString());
                    intent.putExtra("use_point_card", use_point_vip_card);
                    intent.putExtra("use_points_deduction", points_deduction);
                }
            }
            // Coupon extras are sent only after a check has finished.
            if (isCouponCheck) {
                intent.putExtra("COUPON_AMOUNT", coupon_value);
                intent.putExtra("COUPON_CODE", coupon_code);
            }
            intent.putExtra("room_id", room_id);
            intent.putExtra("shop_id", shop_id);
            intent.putExtra(Constants.SHOULD_PWD, isVipShouldPwd);
            intent.putExtra(Constants.VIP_EDIT, isVipCanEdit);
            intent.putExtra("SATISFY_SCENE", satisfy_scene);
            intent.putExtra("order_type", "1");
            intent.putExtra("actual_pay", actual_pay);
            intent.putExtra("reason", alter_timing_reason);
            intent.putExtra("original_actual_pay", original_actual_pay);
            intent.putExtra("mobile", mobile);
            intent.putExtra("password", password);
            intent.putExtra("PAY_PRESENT_KEYWORD", paypresent_keyword);
            intent.putExtra("PAY_PRESENT_PWD", paypresent_password);
            intent.putExtra("vip_set_limit", vip_price_limit);
            intent.putExtra("reward_discount", isRewardDiscount);
            intent.putExtra("manager_amount_uid", manager_amount_uid);
            intent.putExtra("reward_amount", getIntent().getStringExtra("reward_amount"));
            intent.putExtra("bind_face", isFaceBind);
            startActivityForResult(intent, 1111);
        }
    }

    private void chooseAfterPay() {
        // The warning does not block: "10" is still selected.
        if (card_no != null && !card_no.equals("") || !et_coupon.getText().toString().equals("")) {
            showToast("后买单支付，会员打折及优惠券只能在买单统一使用~");
        }
        setPayPlatformSelect("10");
    }

    private void chooseVipSend() {
        if (card_no == null || card_no.equals("") || account == null) {
            showToast("请先使用会员卡~");
            // "15" as the pending choice makes setVIP_Data call chooseVipSend again after the
            // lookup.
            vipCheckClickType = "15";
            showVipCheckDialog();
        } else {
            showToast("赠送账户支付，不参与会员价和会员折扣及优惠券使用~");
            setPayPlatformSelect("15");
        }
    }

    @Override
    protected void cancelManageUpdate() {
        // After the manager amount is cancelled, the price is rebuilt from local state.
        initPrice();
    }

    @Override
    public void onClick(View view) {
        // Dispatches every click wired in initView and the title menus to the matching screen,
        // check or pay step.
        switch (view.getId()) {
            case R.id.ll_guide:
                Intent intentGuide = new Intent(this, BookEmployeeChooseActivity.class);
                intentGuide.putExtra("shop_id", shop_id);
                intentGuide.putExtra("id", shopping_guide);
                intentGuide.putExtra("type", "导购员工选择");
                startActivityForResult(intentGuide, 202);
                break;
            case R.id.ll_choose:
                Intent intent = new Intent(this, BoxChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("room_id", room_id);
                intent.putExtra("status", "1");
                startActivityForResult(intent, BOX);
                break;
            case R.id.ll_remark:
                Intent intentRemark = new Intent(this, CashierPayRemarkActivity.class);
                intentRemark.putExtra("hot", hotCode);
                intentRemark.putExtra("ice", iceCode);
                intentRemark.putExtra("remark", typed_remark);
                startActivityForResult(intentRemark, REMARK_REQUEST);
                break;
            // Payment needs a room, at least one pay method, a selected code and no pending gift
            // choice, checked in that order.
            case R.id.tv_pay:
                if (room_id == null) {
                    showToast("请选择包厢号");
                } else if (pay_type.size() == 0) {
                    showToast("暂无可选支付方式~");
                } else if (TextUtils.isEmpty(pay_platform) || pay_platform.equals("")) {
                    showToast("请选择支付方式~");
                } else if (isShouldUpdateSend()) {
                    showSendNotifyDialog();
                }
                else {
                    // Typed but unchecked coupon text blocks payment except under "10" and "11",
                    // where coupons are not sent.
                    if (!et_coupon.getText().toString().equals("") && !isCouponCheck && !pay_platform.equals("10")
                            && !pay_platform.equals("11")) {
                        showToast(R.string.coupon_msg);
                    } else if (pay_platform.equals("6") && box_remain_balance != null &&
                            PriceUtils.getDouble(box_remain_balance) -
                                    PriceUtils.getDouble(tv_money.getText().toString()) < 0) {
                        showToast("包房余额不足~");
                    } else if (pay_platform.equals("15") && present_account != null &&
                            PriceUtils.getDouble(present_account) -
                                    PriceUtils.getDouble(tv_money.getText().toString()) < 0) {
                        showToast("赠送账户余额不足~");
                    } else if (pay_platform.equals("4")) {
                        if (PriceUtils.getDouble(tv_money.getText().toString()) <= 0) {
                            confirmPay("0", "0");
                        } else {
                            et_money_confirm.setText(tv_money.getText().toString());
                            et_money_confirm.requestFocus();
                            et_money_confirm.setSelection(et_money_confirm.getText().toString().length());
                            confirm_money_dialog.show();
                        }
                    } else {

                        confirmPay(null, null);
                    }
                }
                break;
            case R.id.tv_menu1:
                OpenMoneyBoxUtil.openMoneyBox(shop_id, getActivity());
                break;
            case R.id.iv_scan_coupon:
                if (pay_platform.equals("10")) {
                    showToast("使用后买单的支付方式，不能使用优惠券哦");
                } else {
                    // The scan result comes back under request code 444, where its "mac" extra
                    // fills the coupon field and is checked at once.
                    scan_type = 2;
                    scan_detail = "请扫描客户优惠码条形码/二维码";
                    scanCode = 444;
                    if (AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {
                        startScanPage();
                    } else {
                        // Without camera permission the scanner is not opened here; a permission
                        // request is sent under Constants.PERMISSION_SCAN_CODE instead.
                        AndPermission.with(this).requestCode(Constants.PERMISSION_SCAN_CODE).permission(Manifest.permission.CAMERA).send();
                    }
                }
                break;
            case R.id.tv_sure:
                if (pay_platform.equals("10")) {
                    showToast("使用后买单的支付方式，不能使用优惠券哦");
                } else if (et_coupon.getText().toString().equals("")) {
                    showToast("请输入优惠券码~");
                } else {
                    checkCoupon(true);
                }
                break;
            case R.id.tv_menu2:
                // The manager menu is blocked under "11". managerType 1 opens the amount entry and
                // any other value opens the cancel dialog.
                if (pay_platform.equals("11")) {
                    showToast("您已免单");
                } else if (managerType == 1) {
                    showManageReceive();
                } else {
                    showCancelManage();
                }
                break;
            case R.id.btn_use_vip:
                isUseVipPoint = "-1";
                chooseVip();
                break;
            case R.id.ll_use_point:
                isUseVipPoint = "1";
                // Points may cover the server's actual pay minus the excluded amount. Example: 80
                // - 30 sends "50.00" to the lookup, while 50 - 60 is refused.
                double valueAmount = PriceUtils.getDouble(load_actual_pay) - PriceUtils.getDouble(total_no_vip_point_amount);
                if (valueAmount < 0) {
                    showToast("不能使用会员积分抵扣金额！");
                } else {
                    amountPoint = PriceUtils.format2Bit(valueAmount);
                    chooseVip();
                }
                break;
            case R.id.ll_charge_free:
                isUseVipPoint = "-1";
                chooseChargeFree();
                break;
            case R.id.btn_update_send:
                sendUpdate();
                break;
            default:
                break;
        }

    }

    /**
     * Sends only the rows that need a gift choice. The edited rows come back as request 900.
     */
    private void sendUpdate() {
        Intent intent = new Intent(this, CashierUpdateSendActivity.class);
        intent.putExtra("goods", new Gson().toJson(send_items));
        startActivityForResult(intent, 900);
    }

    private void showSendNotifyDialog() {
        // The dialog is built once and reused. Its confirm button opens the send screen.
        if (dialog_send_notify == null) {
            dialog_send_notify = DialogUtil.getMsgDialog(this,
                    "还未选择配送商品数量请先修改配送商品",
                    "修改配送", new DialogUtil.SureListener() {
                        @Override
                        public void sureClickEvent(View view) {
                            sendUpdate();
                        }
                    });
        }
        dialog_send_notify.show();
    }


    /**
     * Returns true when any send row is not marked noSend 1 and its presents add up to zero.
     * Example: noSend "0" with quantities "0" and "0" blocks payment, while quantity "2" passes.
     */
    private boolean isShouldUpdateSend() {
        for (RowsBean rowsBean : send_items) {
            boolean canPass = StringUtil.parseInt(rowsBean.getNoSend()) == 1;
            if (!canPass) {
                int giftCount = 0;
                for (RowsBean gift : rowsBean.getPresent()) {
                    giftCount += StringUtil.parseInt(gift.getQuantity());
                }
                if (giftCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    protected void setManagePrice() {
        // After a manager amount is set, the price is rebuilt so actual_pay overrides the shown
        // amount.
        initPrice();
    }

    /**
     * The member lookup is refused under "10" and "11".
     */
    private void chooseVip() {
        if (pay_platform.equals("10")) {
            showToast("使用后买单的支付方式，不能使用会员卡打折哦");
        } else if (pay_platform.equals("11")) {
            showToast("您已免单");
        } else {
            showVipCheckDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) return;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Joins ice, hot and typed remark with the enumeration comma. When the typed part
                // is empty, the trailing comma is dropped. Example: ice "A", hot empty and no text
                // give "A"; with text "x" they give "A、x".
                case REMARK_REQUEST:
                    iceCode = data.getIntExtra("ice_code", -1);
                    hotCode = data.getIntExtra("hot_code", -1);

                    typed_remark = data.getStringExtra("remark");
                    StringBuilder stringBuilder = new StringBuilder();
                    if (!data.getStringExtra("ice").equals("")) {
                        stringBuilder.append(data.getStringExtra("ice")).append("、");
                    }
                    if (!data.getStringExtra("hot").equals("")) {
                        stringBuilder.append(data.getStringExtra("hot")).append("、");
                    }
                    stringBuilder.append(typed_remark);
                    if ((typed_remark.equals("")) && stringBuilder.length() != 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    remark = stringBuilder.toString();
                    tv_remark.setText(remark);
                    break;

                case BOX:
                    room_id = data.getStringExtra("room_id");
                    tv_box_name.setText(data.getStringExtra("room_name"));
                    break;

                // The multi-pay screen returns member JSON, which is applied like a fresh lookup.
                case 1111:
                    String vip = data.getStringExtra("vip");
                    setVIP_Data(new Gson().fromJson(vip, DataObjBean.class));
                    break;

                case 202:
                    shopping_guide = data.getStringExtra("id");
                    tv_guide.setText(data.getStringExtra("name"));
                    break;

                case 444:
                    et_coupon.setText(data.getStringExtra("mac"));
                    checkCoupon(true);
                    break;

                // Rebuilds the goods from the Intent's original list and copies noSend and
                // presents from each edited row with the same id. It then publishes the result
                // with the member and calls setSelectGoods on the cleared lists, so send_items and
                // the button reflect the new choices.
                case 900:
                    goods.clear();
                    send_items.clear();
                    List<RowsBean> updateGoods = new Gson().fromJson(data.getStringExtra("goods"),
                            new TypeToken<List<RowsBean>>() {
                            }.getType());
                    List<RowsBean> origin = new Gson().fromJson(getIntent().getStringExtra("goods"),
                            new TypeToken<List<RowsBean>>() {
                            }.getType());
                    for (RowsBean rowsBean : origin) {
                        for (RowsBean updatedBean : updateGoods) {
                            if (rowsBean.getId().equals(updatedBean.getId())) {
                                if (rowsBean.getPresent() != null) {
                                    rowsBean.getPresent().clear();
                                    rowsBean.setNoSend(updatedBean.getNoSend());
                                    rowsBean.getPresent().addAll(updatedBean.getPresent());
                                }
                                break;
                            }
                        }
                    }

                    Intent updateIntent = new Intent();

                    updateSendJson = new Gson().toJson(origin);
                    if (vipInfoBean != null) {
                        updateIntent.putExtra("vip", new Gson().toJson(vipInfoBean));
                    }

                    updateIntent.putExtra("goods", updateSendJson);
                    setResult(RESULT_OK, updateIntent);
                    setSelectGoods(origin);
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Marks only the matching entry as selected. An empty code resets the previous code without
     * repricing. Otherwise points mode reprices through loadOrderPrice, except "11" which goes
     * through initPointPrice, and other cases use initPrice. reCheckCoupon runs before
     * forward_pay_platform is updated, so it still sees the old code.
     */
    private void setPayPlatformSelect(String payPlatform) {
        for (PayTypeBean bean : pay_type) {
            bean.setClick(bean.getPay_platform().equals(payPlatform));
        }
        pay_platform = payPlatform;
        if (TextUtils.isEmpty(pay_platform)) {
            forward_pay_platform = "";
            payTypeListAdapter.notifyDataSetChanged();
        } else {
            if (ll_use_point_amount.getVisibility() == View.VISIBLE) {
                if (pay_platform.equals("11") || pay_platform.equals("11")) {
                    initPointPrice();
                } else {
                    loadOrderPrice(false);
                }
            } else {
                initPrice();
            }
            reCheckCoupon();
            forward_pay_platform = pay_platform;
        }
    }

    /**
     * Clears the points selection and hides the points row. A checked coupon is checked again
     * quietly, otherwise the price is reloaded. Codes "3" and "15" are then deselected.
     */
    private void setCancelVipPoint() {
        point_card_no = null;

        use_point_amount = 0;
        use_point = 0;

        ll_use_point_amount.setVisibility(View.GONE);
        use_point_vip_card = null;

        if (coupon_code != null && isCouponCheck) {
            checkCoupon(false);
        } else {
            loadOrderPrice(true);
        }
        if ("3".equals(pay_platform) || "15".equals(pay_platform)) {
            setPayPlatformSelect("");
            reCheckCoupon();
        }
    }

    /**
     * Sends the card state, points flag and the amount allowed for points to the lookup dialog as
     * VipBean JSON.
     */
    @Override
    protected void showVipCheckDialog() {
        VipBean vipBean = new VipBean();
        vipBean.setShop_id(shop_id);
        vipBean.setVipShouldPwd(isVipShouldPwd);
        vipBean.setVipCanEdit(isVipCanEdit);
        vipBean.setVip_card(card_no);
        vipBean.setFaceBind(isFaceBind);
        vipBean.setIsUseVipPoint(isUseVipPoint);
        vipBean.setAmountPoint(amountPoint);
        vipBean.setPoint_card_no(point_card_no);
        vipCheckDialog.show(getSupportFragmentManager(), new Gson().toJson(vipBean));
    }

    /**
     * Clears every member field, sets level to -1, publishes the result with no member and resets
     * the pay-method labels and the coupon-eligible amount. Without a checked coupon it resets
     * original_actual_pay to the rounded total and reloads. Codes "3" and "15" are deselected
     * since they need a card.
     */
    private void setCancelVIP() {
        card_no = null;
        account = null;
        discount_rate = null;
        room_account = null;
        room_discount_rate = null;
        present_account = null;

        vip_mobile = null;
        vip_points = null;
        level = -1;
        vipInfoBean = null;
        setVipResult();
        payTypeListAdapter.setSend_show(null);
        payTypeListAdapter.setVip_show(null, null);
        payTypeListAdapter.setBox_remain_show(getRoomRemainPrice(false, discount_rate));
        payTypeListAdapter.notifyDataSetChanged();
        VipUseUtil.showUse(this, btn_use_vip, false);
        tv_vip_save.setVisibility(View.GONE);
        tv_vip_unit.setVisibility(View.GONE);
        tv_vip_save_tip.setVisibility(View.GONE);

        can_reward_amount = getIntent().getStringExtra("reward_amount");
        if (coupon_code != null && isCouponCheck) {
            checkCoupon(false);
        } else {
            original_actual_pay = PriceUtils.toCarryDime(small_change_type_order, total_cost);
            loadOrderPrice(true);
        }
        if ("3".equals(pay_platform) || "15".equals(pay_platform)) {
            setPayPlatformSelect("");
            reCheckCoupon();
        }
    }

    /**
     * Applies a points lookup. The money value is points divided by points_deduction, passed
     * through PriceUtils.getDouble with 0, for example 2500 points at 100 per unit give 25. The
     * row shows only when deduction status is "1" and the ratio is at least 1, so 50 points at 100
     * per unit stay hidden.
     */
    @Override
    protected void setVIP_Point(DataArrayBean dataObjBean) {
        if (dataObjBean.isCancelVip()) {
            setCancelVipPoint();
        } else {
            use_point_vip_card = dataObjBean.getVip_card();
            point_card_no = dataObjBean.getVip_card();
            discount_rate = dataObjBean.getDiscount_rate();

            if (dataObjBean.getPoints_deduction_status() != null && dataObjBean.getPoints_deduction_status().equals("1")) {
                use_point_amount = StringUtil.parseDouble(dataObjBean.getPoints()) / StringUtil.parseDouble(dataObjBean.getPoints_deduction());
                use_point = PriceUtils.getDouble(dataObjBean.getPoints());
                DecimalFormat decimalFormat = new DecimalFormat("#");
                use_point_amount = PriceUtils.getDouble(use_point_amount, 0);
                can_use_point_amount = dataObjBean.getCan_use_point_amount();
                // The lookup totals are kept apart from use_point_amount, which later pricing
                // passes may cut, so the multi-pay screen gets the full selection.
                use_point_amount_total = use_point_amount;
                use_point_total = use_point;
                points_deduction = dataObjBean.getPoints_deduction();
                ll_use_point_amount.setVisibility(View.VISIBLE);
            } else {
                ll_use_point_amount.setVisibility(View.GONE);
            }

            if ((PriceUtils.getDouble(dataObjBean.getPoints()) / PriceUtils.getDouble(dataObjBean.getPoints_deduction())) < 1.0) {
                ll_use_point_amount.setVisibility(View.GONE);
            }
            loadOrderPrice(false);
        }
    }

    /**
     * Copies the found card into the shared fields and vipInfoBean, then publishes the result. In
     * points mode it reloads the price. Otherwise a pending vipCheckClickType resumes the
     * interrupted pay choice and is cleared, or initPrice runs, and a visible reload follows
     * either way.
     */
    @Override
    protected void setVIP_Data(DataObjBean dataObjBean) {
        if (dataObjBean.isCancelVip()) {
            setCancelVIP();
        } else {
            if (vipInfoBean == null) {
                vipInfoBean = new VipInfoBean();
            }

            card_no = dataObjBean.getVip_card();
            present_account = dataObjBean.getPresent_account();
            account = dataObjBean.getAccount();
            discount_rate = dataObjBean.getDiscount_rate();
            room_account = dataObjBean.getRoom_account();
            room_discount_rate = dataObjBean.getRoom_discount_rate();

            vip_username = dataObjBean.getUsername();
            vip_points = dataObjBean.getPoints();

            vip_mobile = dataObjBean.getMobile();
            level = dataObjBean.getLevel();

            vipInfoBean.setVip_card(card_no);
            vipInfoBean.setAccount(account);
            vipInfoBean.setDiscount_rate(discount_rate);
            vipInfoBean.setRoom_account(room_account);
            vipInfoBean.setRoom_discount_rate(room_discount_rate);
            vipInfoBean.setPresent_account(present_account);
            vipInfoBean.setLevel(level);
            vipInfoBean.setMobile(vip_mobile);
            vipInfoBean.setPoints(vip_points);
            vipInfoBean.setUsername(vip_username);


            setVipResult();

            setVipChecked();
            vip_card = card_no;
            if (ll_use_point_amount.getVisibility() == View.VISIBLE) {
                loadOrderPrice(false);
            } else {
                if (vipCheckClickType != null) {
                    if (vipCheckClickType.equals("15")) {
                        isUseVipPoint = "-1";
                        chooseVipSend();
                    } else {
                        setPayPlatformSelect(vipCheckClickType);
                    }
                    vipCheckClickType = null;
                } else {
                    initPrice();
                }
                loadOrderPrice(true);
            }
        }
    }

    private void setVipChecked() {
        // Labels the pay-method list with the member's gift balance.
        payTypeListAdapter.setSend_show("赠送余额 " + present_account);
    }

    /**
     * Sets the result on every member change, with the rebuilt goods when present, so the caller
     * receives the latest member whenever this screen closes.
     */
    private void setVipResult() {
        Intent intent = new Intent();
        if (updateSendJson != null) {
            intent.putExtra("goods", updateSendJson);
        }
        intent.putExtra("vip", new Gson().toJson(vipInfoBean));
        setResult(RESULT_OK, intent);
    }

    private boolean isAfterOrFree() {
        return pay_platform.equals("11") || pay_platform.equals("10");
    }

    private void setVipInfoShow(boolean enough) {

        // Passes the room and main balances with the enough flag, plus name, mobile and points, to
        // the pay-method list.
        payTypeListAdapter.setVip_show(PriceUtils.getVipCodeShow(room_account, account, enough), PriceUtils.getVipCodeShow2(vip_username, vip_mobile, vip_points));
    }

    /**
     * Sums member prices over non-present rows, multiplied by rate/100 when discount_status is
     * "1". Rows whose use_reward is not -1 also count toward can_reward_amount. Example: 2 items
     * at 30 with rate 90 and status "1" add 54.
     */
    private double getDiscoutMoney(String discount) {
        double total = 0;
        double reward_amount = 0;
        double discount_rates = StringUtil.parseDouble(discount) / 100;
        for (int i = 0; i < goods.size(); i++) {
            if (goods.get(i).getIs_present() != 1) {
                int counts = goods.get(i).getGoods_count();
                int use_reward = StringUtil.parseInt(goods.get(i).getUse_reward());
                double unitPrice;
                if (goods.get(i).getDiscount_status() != null && goods.get(i).getDiscount_status().equals("1")) {
                    unitPrice = PriceUtils.getVipPriceDouble(goods.get(i), level) * discount_rates;
                } else {
                    unitPrice = PriceUtils.getVipPriceDouble(goods.get(i), level);
                }
                double discounts = counts * unitPrice;
                total += discounts;
                if (-1 != use_reward) {
                    reward_amount += discounts;
                }
            }
        }
        can_reward_amount = PriceUtils.format2Bit(reward_amount);
        return total;
    }

    /**
     * Sums only rows marked is_minimum_consumption, at member prices or at actual_price or
     * discount_price by goods_type, and caps the result at the room balance. Example: a sum of 120
     * against a balance of 100 returns 100.
     */
    private double getCanUseRemainMoney(boolean use_vip, String discount) {
        double total = 0;
        double discount_rates = PriceUtils.getDouble(discount) / 100;
        for (int i = 0; i < goods.size(); i++) {
            if (goods.get(i).getIs_present() != 1) {
                int counts = goods.get(i).getGoods_count();
                if (goods.get(i).getIs_minimum_consumption() == 1) {
                    if (use_vip) {
                        if (goods.get(i).getDiscount_status() != null && goods.get(i).getDiscount_status().equals("1")) {
                            total += (counts * PriceUtils.getVipPriceDouble(goods.get(i), level) * discount_rates);
                        } else {
                            total += (counts * PriceUtils.getVipPriceDouble(goods.get(i), level));
                        }
                    } else {
                        if (goods.get(i).getGoods_type() == 0) {
                            total += (counts * PriceUtils.getDouble(goods.get(i).getActual_price()));
                        } else {
                            total += (counts * PriceUtils.getDouble(goods.get(i).getDiscount_price()));
                        }
                    }
                }
            }
        }
        return total > PriceUtils.getDouble(box_remain_balance) ?
                PriceUtils.getDouble(box_remain_balance)
                : total;
    }

    private String getRoomRemainPrice(boolean use_vip, String discount) {
        // An empty string hides the room balance line when no balance was received.
        if (box_remain_balance == null)
            return "";
        else
            return "包房余额：" + PriceUtils.format2BitRMB(box_remain_balance) + "\n本次可用："
                    + PriceUtils.format2BitRMB(getCanUseRemainMoney(use_vip, discount));
    }

    /**
     * Checks the typed code against the current eligible amount. The code is refused under "11"
     * and "15".
     */
    private void checkCoupon(final boolean isShow) {
        if (pay_platform.equals("11")) {
            showToast("您已免单");
        } else if (pay_platform.equals("15")) {
            showToast("使用赠送账户不可使用优惠券");
        } else {
            CommonRequest.request(this, ReqJsonCreate.checkCouponStatus(this, shop_id, room_id, can_reward_amount, et_coupon.getText().toString(), satisfy_scene), isShow, new ResponseHandler() {
                @Override
                public void onSuccess(String message, AllResponseBean.ResponseBean bean) {
                    DataObjectResponse response = new Gson().fromJson(message, DataObjectResponse.class);
                    DataObjBean data = response.getResponse().getData();
                    satisfy_value = PriceUtils.getDouble(data.getSatisfy_value());
                    coupon_value = PriceUtils.getDouble(data.getValue());
                    // The code is taken from the field at response time, so later edits clear it
                    // through the text watcher.
                    coupon_code = et_coupon.getText().toString();
                    reward_id = data.getId();

                }

                @Override
                public void onFailure(String msg) {
                    tv_coupon_tip.setText(msg);
                }

                @Override
                public void onFinish() {
                    // onFinish runs after success or failure. It marks the check done, hides the
                    // keyboard and reloads the price only when some check has produced a reward
                    // id.
                    isCouponCheck = true;
                    SoftInputUtil.hideSoftInputWindow(getActivity(), et_coupon);
                    if (reward_id != null) {
                        loadOrderPrice(true);
                    }
                }
            });
        }
    }

    /**
     * Submits the order. A busy flag, cleared through resetIsReqIng after 3500 ms, rejects
     * repeated taps. The coupon is dropped for "10", "15" or a manager amount, and the card for
     * "10". The manager amount replaces the shown total.
     */
    @Override
    protected void confirmPay(String cash, String change) {
        if (isReqIng) {
            showToast("操作频繁,请在3秒后重试~");
        } else {
            isReqIng = true;
            resetIsReqIng(3500);
            String coupon_id = null;
            if (pay_platform.equals("10") || pay_platform.equals("15") ||
                    !TextUtils.isEmpty(actual_pay)) {
                coupon_id = null;
            } else {
                coupon_id = coupon_code;
            }

            String vip_card = null;
            if (pay_platform.equals("10")) {
                vip_card = null;
            } else {
                vip_card = card_no;
            }

            String money = null;
            if (TextUtils.isEmpty(actual_pay)) {
                money = tv_money.getText().toString();
            } else {
                money = actual_pay;
            }

            double deduction = 0;
            double points = 0;
            // Deductions are read from the screen only in points mode. For "10", "11" or a manager
            // amount they are forced to zero, and either value overwrites the shared point fields.
            if (ll_use_point_amount.getVisibility() == View.VISIBLE) {
                deduction = PriceUtils.getDouble(tv_use_point_amount.getText().toString());
                points = PriceUtils.getDouble(tv_use_point.getText().toString());
            }

            if (pay_platform.equals("10") || pay_platform.equals("11") ||
                    !TextUtils.isEmpty(actual_pay)) {
                use_point_amount = 0;
            } else {
                use_point_amount = deduction;
            }

            if (pay_platform.equals("10") || pay_platform.equals("11") ||
                    !TextUtils.isEmpty(actual_pay)) {
                use_point = 0;
            } else {
                use_point = points;
            }
            CommonRequest.request(this, ReqJsonCreate.getConfirmCashier(this, shop_id, room_id
                    , total_original, pay_platform, cash, change, coupon_id, vip_card, goods,
                    remark, money, shopping_guide, null, actual_pay, alter_timing_reason,
                    original_actual_pay, mobile, password, paypresent_keyword, paypresent_password,
                    manager_amount_uid, PriceUtils.format2Bit(use_point_amount), PriceUtils.format2Bit(use_point),
                    use_point_vip_card, free_order_id), true, new ResponseHandler() {
                @Override
                public void onSuccess(String message, AllResponseBean.ResponseBean bean) {
                    // Codes "1" and "2" with a positive amount open the wait screen and leave this
                    // one open. Other codes open the result screen, post true on EventBus, print
                    // when enabled, open the cash drawer for code "4" with a positive amount and
                    // finish.
                    if ((pay_platform.equals("1") || pay_platform.equals("2"))
                            && (StringUtil.parseDouble(tv_money.getText().toString()) > 0)) {
                        Intent intent = new Intent(CashierPayActivity.this, CashierPayWaitActivity.class);
                        intent.putExtra("order_id", bean.getOrder_id());
                        intent.putExtra("status", bean.getHave_goods());
                        intent.putExtra("PAY_PLATFORM", pay_platform);
                        intent.putExtra("total", tv_wait_pay.getText().toString());
                        intent.putExtra("shop_id", shop_id);
                        intent.putExtra("room_id", room_id);
                        intent.putExtra("cashier", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(CashierPayActivity.this, CashierResultActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("order_id", bean.getOrder_id());
                        intent.putExtra("status", bean.getHave_goods());
                        intent.putExtra("PAY_PLATFORM", pay_platform);
                        intent.putExtra("total", tv_wait_pay.getText().toString());
                        intent.putExtra("room_id", room_id);
                        intent.putExtra("shop_id", shop_id);
                        intent.putExtra("cashier", true);
                        startActivity(intent);
                        EventBus.getDefault().post(true);

                        if (OsUtil.isSUNMI()) {
                            if (autoPrintOrder == 1) {
                                for (int i = 0; i < printNum; i++) {
                                    PrintBen printBen = new PrintBen();
                                    printBen.setUnique_key(bean.getOrder_id());
                                    printBen.setType(2);
                                    EventBus.getDefault().post(printBen);
                                }
                            }
                        }

                        if (pay_platform.equals("4")) {
                            if (PriceUtils.getDouble(tv_money.getText().toString()) > 0) {
                                OpenMoneyBoxUtil.openMoneyBox(shop_id, getActivity());
                            }
                        }

                        finish();
                    }

                }

                @Override
                public void onFailure(String msg) {
                    // On failure the wide layout only shows a toast. Other layouts open the result
                    // screen with type -1.
                    if (isBigLandSet()) {
                        showToast("支付失败！");
                    } else {
                        Intent intent = new Intent(CashierPayActivity.this, CashierResultActivity.class);
                        intent.putExtra("type", -1);
                        intent.putExtra("PAY_PLATFORM", pay_platform);
                        intent.putExtra("total", tv_wait_pay.getText().toString());
                        startActivity(intent);
                    }
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Runs after every loadOrderPrice response, with the free amount, member discount figure,
     * reward id and card. With no rule, the id becomes "" and the no-recharge label shows. A
     * manager amount keeps the rule id but still shows the no-recharge label.
     */
    private void getCanUseChargeFreeRule() {
        CommonRequest.request(this, ReqJsonCreate.canUseChargeFreeRuleReq(this, shop_id,
                room_id, chargeFreeAmount, vip_discount_pay, reward_id, vip_card), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String message, AllResponseBean.ResponseBean bean) {
                        DataObjectResponse response = new Gson().fromJson(message, DataObjectResponse.class);
                        DataObjBean data = response.getResponse().getData();
                        if (data == null || data.getId() == null) {
                            tv_charge_free.setText("充值金额：无");
                            free_order_rule_id = "";
                        } else {
                            free_order_rule_id = data.getId();
                            rechargeAccount = PriceUtils.format2Bit(data.getRecharge_amount());
                            tv_charge_free.setText("充值金额：¥" + PriceUtils.subZeroAndDot(rechargeAccount));
                            if (actual_pay != null) {
                                tv_charge_free.setText("充值金额：无");
                            }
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
     * Mirrors confirmPay but sends code "22" and the rule id in the free-order slot. On success it
     * stores the returned order id in free_order_id, which later price and pay requests send, and
     * opens the recharge screen. The field vip_card is named through the outer instance because a
     * local hides it.
     */
    private void rechargeFreeOrderIdReq(String cash, String change) {
        if (isReqIng) {
            showToast("操作频繁,请在3秒后重试~");
        } else {
            isReqIng = true;
            resetIsReqIng(3500);
            String coupon_id = null;
            if (pay_platform.equals("10") || pay_platform.equals("15") ||
                    !TextUtils.isEmpty(actual_pay)) {
                coupon_id = null;
            } else {
                coupon_id = coupon_code;
            }

            String vip_card = null;
            if (pay_platform.equals("10")) {
                vip_card = null;
            } else {
                vip_card = card_no;
            }
            double deduction = 0;
            double points = 0;
            if (ll_use_point_amount.getVisibility() == View.VISIBLE) {
                deduction = PriceUtils.getDouble(tv_use_point_amount.getText().toString());
                points = PriceUtils.getDouble(tv_use_point.getText().toString());
            }
            String money = null;
            if (TextUtils.isEmpty(actual_pay)) {
                money = tv_money.getText().toString();
            } else {
                money = actual_pay;
            }

            if (pay_platform.equals("10") || pay_platform.equals("11") ||
                    !TextUtils.isEmpty(actual_pay)) {
                use_point_amount = 0;
            } else {
                use_point_amount = deduction;
            }

            if (pay_platform.equals("10") || pay_platform.equals("11") ||
                    !TextUtils.isEmpty(actual_pay)) {
                use_point = 0;
            } else {
                use_point = points;
            }

            CommonRequest.request(this, ReqJsonCreate.getConfirmCashier(this, shop_id, room_id
                    , total_original, "22", cash, change, coupon_id, vip_card, goods,
                    remark, money, shopping_guide, null, actual_pay, alter_timing_reason,
                    original_actual_pay, mobile, password, paypresent_keyword, paypresent_password,
                    manager_amount_uid, PriceUtils.format2Bit(use_point_amount), PriceUtils.format2Bit(use_point),
                    use_point_vip_card, free_order_rule_id), true, new ResponseHandler() {
                @Override
                public void onSuccess(String message, AllResponseBean.ResponseBean bean) {
                    free_order_id = bean.getOrder_id();
                    Intent intent = new Intent(CashierPayActivity.this, VipRechargePayActivity.class);
                    intent.putExtra("cost", PriceUtils.format2Bit(rechargeAccount));
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("room_name", room_name);
                    intent.putExtra("room_id", room_id);
                    intent.putExtra("type", "recharge_free");
                    intent.putExtra("VIP_CARD", CashierPayActivity.this.vip_card);
                    intent.putExtra("free_order_rule_id", free_order_rule_id);
                    intent.putExtra("free_order_id", free_order_id);
                    startActivity(intent);
                }

                @Override
                public void onFailure(String msg) {
                    if (isBigLandSet()) {
                        showToast("支付失败！");
                    } else {
                        Intent intent = new Intent(CashierPayActivity.this, CashierResultActivity.class);
                        intent.putExtra("type", -1);
                        intent.putExtra("PAY_PLATFORM", pay_platform);
                        intent.putExtra("total", tv_wait_pay.getText().toString());
                        startActivity(intent);
                    }
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }

    /**
     * Closes this screen when true is posted on EventBus, as confirmPay does after a finished
     * payment.
     */
    public void onEventMainThread(Boolean event) {
        if (event) {
            finish();
        }
    }

    /**
     * Asks the server for the order price with the same coupon and card rules as confirmPay. In
     * points mode it stores the figures and defers to initPointPrice, returning before
     * total_original and the discount view are touched. Otherwise the server's totals, saving and
     * actual pay are shown directly. onFinish then refreshes the recharge-free rule.
     */
    private void loadOrderPrice(boolean isShow) {
        String coupon_id = null;
        if (pay_platform.equals("10") || pay_platform.equals("15") || !TextUtils.isEmpty(actual_pay)) {
            coupon_id = null;
        } else {
            coupon_id = coupon_code;
        }

        String vip_card = null;
        if (pay_platform.equals("10")) {
            vip_card = null;
        } else {
            vip_card = card_no;
        }

        CommonRequest.request(this, ReqJsonCreate.getCashierOrderPrice(this, shop_id, room_id, total_original,
                pay_platform, null, null, coupon_id, vip_card, goods, remark,
                shopping_guide, null, actual_pay, alter_timing_reason,
                original_actual_pay, mobile, password, paypresent_keyword,
                paypresent_password, manager_amount_uid, free_order_rule_id
        ), isShow, new ResponseHandler() {
            @Override
            public void onSuccess(String message, AllResponseBean.ResponseBean bean) {
                DataObjectResponse response = new Gson().fromJson(message, DataObjectResponse.class);
                DataObjBean data = response.getResponse().getData();
                if (ll_use_point_amount.getVisibility() == View.VISIBLE) {
                    vip_save = PriceUtils.getDouble(data.getVip_preferential_price());
                    total_no_vip_point_amount = data.getNo_vip_points_amount();
                    load_actual_pay = data.getActual_pay();
                    initPointPrice();

                    // The server's reward message is shown only after a coupon check has produced
                    // a reward id. Under "15" a fixed refusal is shown instead.
                    if (data.getReward_msg() != null && !data.getReward_msg().equals("") &&
                            reward_id != null) {
                        coupon_error = data.getReward_msg();
                        tv_coupon_tip.setVisibility(View.VISIBLE);
                        tv_coupon_tip.setText(coupon_error);
                    } else if ("15".equals(pay_platform) && reward_id != null) {
                        coupon_error = "当前支付方式不可使用优惠券";
                        tv_coupon_tip.setVisibility(View.VISIBLE);
                        tv_coupon_tip.setText(coupon_error);
                    }
                    chargeFreeAmount = data.getFree_amount();
                    if (data.getFree_vip_amount() != null && !data.getFree_vip_amount().equals("")) {
                        vip_discount_pay = data.getFree_vip_amount();
                    }
                    return;
                }

                total_no_vip_point_amount = data.getNo_vip_points_amount();
                chargeFreeAmount = data.getFree_amount();
                if (data.getFree_vip_amount() != null && !data.getFree_vip_amount().equals("")) {
                    vip_discount_pay = data.getFree_vip_amount();
                }

                total_original = data.getAmount();
                vip_save = PriceUtils.getDouble(data.getVip_preferential_price());
                if (vip_save > 0) {
                    tv_vip_save.setText(PriceUtils.format2Bit(vip_save));
                    tv_vip_save.setVisibility(View.VISIBLE);
                    tv_vip_unit.setVisibility(View.VISIBLE);
                    tv_vip_save_tip.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_vip_save_tip)).setVisibility(View.VISIBLE);
                } else {
                    tv_vip_save.setVisibility(View.GONE);
                    tv_vip_unit.setVisibility(View.GONE);
                    tv_vip_save_tip.setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.tv_vip_save_tip)).setVisibility(View.GONE);
                }
                tv_money_original.setText("¥" + total_original);
                tv_total_pay.setText(total_original);
                load_actual_pay = data.getActual_pay();
                // The server's actual pay becomes the shown amount and, through tv_money, the
                // amount later sent by confirmPay.
                setPrice(data.getActual_pay());
                tv_discount.setText(data.getDiscount_price());
                if (data.getReward_msg() != null && !data.getReward_msg().equals("") &&
                        reward_id != null) {
                    coupon_error = data.getReward_msg();
                    tv_coupon_tip.setVisibility(View.VISIBLE);
                    tv_coupon_tip.setText(coupon_error);
                } else if ("15".equals(pay_platform) && reward_id != null) {
                    coupon_error = "当前支付方式不可使用优惠券";
                    tv_coupon_tip.setVisibility(View.VISIBLE);
                    tv_coupon_tip.setText(coupon_error);
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);

            }

            @Override
            public void onFinish() {
                // onFinish runs on success and failure alike, so every price load is followed by a
                // rule lookup.
                getCanUseChargeFreeRule();
            }
        });
    }
}
