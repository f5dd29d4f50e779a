/*
 * Collects one payment total split across several pay methods, then submits it to the request that
 * matches the order type passed in. initData copies the intent extras into fields and sets the
 * starting amount due in wait_pay through setPrice; for bill pay that amount instead comes from
 * server bill details through countBillPrice. It also fills mutil_pay_type from the pay_type list.
 * Each list row holds an amount entered through a dialog, getWaitPay subtracts the sum of those
 * amounts from the base due, and setWaitPay enables the pay button only when nothing remains.
 * confirmPay dispatches on mutilPayOrderType to one submit method, which opens a waiting screen
 * when WeChat or Alipay carries money and a result screen otherwise.
 */
package com.lanvotor.merchantyouc.function.cashier;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.dialog.VipCheckDialogFragment;
import com.lanvotor.merchantyouc.function.book.BookManageActivity;
import com.lanvotor.merchantyouc.function.box_state.BillPayResultActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxBuySuccessActivity;
import com.lanvotor.merchantyouc.function.vip.VipRechargeSuccessActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.BoxStateBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.PayTypeBean;
import com.lanvotor.merchantyouc.model.PrintBen;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.VipBean;
import com.lanvotor.merchantyouc.model.VipCashIdBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.DecimalInputFilter;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import sunmi.sunmiui.utils.LogUtil;

/**
 * 多支付页面
 */

public class CashierMutliPayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 支付类型适配器
     */
    private MyAdapter adapter;
    /**
     * 支付类型列表
     */
    private ListView lv_pay_type;
    /**
     * 支付类型集合
     */
    private List<PayTypeBean> mutil_pay_type = new ArrayList<>();
    /*** 按钮 **/
    private Button btn_pay;
    /*** 应付文本 **/
    private TextView tv_wait_pay;
    /**
     * Title label of the amount dialog; click() sets it to the name of the pay method being
     * edited.
     */
    private TextView tv_input_alert;
    /*** 金额 **/
    private EditText et_money;
    /*** 在台商品信息列表 **/
    private List<RowsBean> goods_item = new ArrayList<>();
    /**
     * Total from the "total" extra; getWaitPay and confirmCashierPay use it as the base when a
     * gift-account payment is present, and getNormalMoney returns it for order types "1", "8" and
     * "9".
     */
    private String total_cost;
    private String total_original;
    private String unCarryMoney;
    /**
     * Bill-pay amount that getBillDetailsSend works out after reward and point deduction; it stays
     * null until that request succeeds, and getNormalMoney returns it for order type "6" unless
     * is_use_vip_send is "1".
     */
    private String bill_amount_total;
    private String no_use_point_amount_total;
    /**
     * Upper limits on the point deduction, read only when use_point_amount_total is also in the
     * intent; setPrice and getBillDetailsSend cap the deduction at these values.
     */
    private String use_point_amount_total;
    private String use_point_total;

    /*** 套餐商品及赠品列表 **/
    private List<DataArrayBean> present = new ArrayList<>();
    private List<DataArrayBean> package_goods = new ArrayList<>();
    private String actual_pay;
    private String alter_timing_reason;
    private String cost;
    private String customers_num;
    private String change_room_type;
    private String bill_type;
    private String remark, original_cost;
    private String coupon_code, satisfy_scene = "7";
    private String shop_id, shop, room_id, room_name;
    private String id, vip_card, rule_id;
    private String card_shop_id, receipt_shop_id;
    private int recharge_account;
    private String special_bd;
    /**
     * Set to false after the first gift-account notice in getWaitPay so the toast shows once; the
     * row cancel handler sets it back to true once no gift-account entry holds money.
     */
    private boolean isFirstToast = true;
    /**
     * Order type from the "order_type" extra, "1" to "9"; confirmPay maps it to one submit method
     * and most price methods switch on it. The intent must carry it, because initData switches on
     * this string and a switch on null throws.
     */
    private String mutilPayOrderType = "1";
    private Dialog dialog_set_money;
    private String shopping_guide;
    private String open_type;
    private String order_type;
    private String pre_type;
    private String is_manager_pay;
    private String original_room_id;
    private String timeStr;
    private String book_no;
    private String new_package_price;
    private String new_package_vip_price;
    private String no_vip_diff_price;
    private String old_package_price;
    private String is_renew;
    private boolean isMinus;
    //会员相关字段
    private String vip_prices, vip_price;
    private String card_no, discount_rate, room_discount_rate, present_account, account;
    private int level;
    private String room_account;
    private String end_time;
    private int status;
    private String original_actual_pay;
    private String snack_id;
    private String commission_admin_id, commission_admin_name, id_card;
    private String password;
    private String mobile;
    private String paypresent_keyword, paypresent_password;
    /**
     * Base amount due before the split entries are subtracted; getWaitPay subtracts the entered
     * sum from it unless actual_pay or buyType "7" supplies the base, and most submit methods send
     * it through PriceUtils.format2Bit.
     */
    private double wait_pay;
    private String pay_admin_uid;
    private String order_id;
    private String manager_amount_uid;
    private String order_ids;
    private String timestamp;
    private String unique_key;
    private String discount_status;
    private String reward_id;
    private String time_id;
    private String book_id;
    private String goods_price_rule_id;
    /**
     * Position of the pay row whose amount dialog is open; click() sets it, and the dialog's OK
     * handler writes the typed amount into that row.
     */
    private int index;
    private String new_vip_cost;
    private String box_remain_balance;
    /**
     * Bill data parsed from the "detail" extra and replaced by each getBillDetails response;
     * billPay, countBillPrice and the order type "3" prices read it, so it must be non-null there.
     */
    private DataObjBean detailData;
    private String small_change_type_after_pay;
    private String small_change_type_order;
    /**
     * Text shown as the usable amount on the box-balance row; setUseMinPrice recomputes it
     * whenever member state or the amounts change.
     */
    private String box_use_remain_balance;
    private boolean isVipShouldPwd;
    private boolean isVipCanEdit;
    private String buyType;
    private boolean isFaceBind;
    private int autoPrintOpen;
    /**
     * When "1", prices take the non-member path even with a member card set, in setPrice,
     * getSaveMoney and setVIP_Data.
     */
    private String vip_price_limit;
    /**
     * From the "reward_discount" extra, default true; when false, getSaveMoney applies the coupon
     * without a member rate and the bill reward uses a factor of 1 instead of the manager
     * discount.
     */
    private boolean isRewardDiscount;
    /**
     * Amount that can take the reward; getDiscoutMoney overwrites it with the sum of goods whose
     * use_reward is not -1, and setVIP_Data fills it only while it is still null.
     */
    private String can_reward_amount;
    private double reward_value;
    protected EditText et_vip_cash_pwd;
    protected Dialog dialog_vip_cash_pwd;
    /**
     * Passed to the member check dialog inside the VipBean; click() and the bill-pay member path
     * set it to "-1" before opening the dialog or calling chooseVip.
     */
    protected String isUseVipPoint;
    private VipCheckDialogFragment vipCheckDialog;
    /**
     * Coupon value from "COUPON_AMOUNT"; checkCoupon replaces it with the server value and
     * getSaveMoney subtracts it.
     */
    private double coupon_value;
    private double can_use_vip_point_amount;
    /**
     * Extra type sent with bill-detail requests and to the waiting screens: null for a plain
     * fetch, "vip_present_pay" while a gift-account payment is being priced, "timing2package" for
     * open_type "15".
     */
    private String api_type;
    /**
     * True until the first getBillDetailsSend request finishes, so setPrice requests the gift-pay
     * details only on its first run.
     */
    private boolean isFirstIn = true;
    /*** 积分抵扣相关 **/
    private String use_point_amount_vip = "0.00";
    private String use_point_vip = "0.00";
    private String use_point_amount = "0.00";
    /**
     * Point deduction amount and point count for a gift-account bill payment, filled by
     * getBillDetailsSend; billPay swaps them into use_point_amount and use_point when a gift entry
     * holds money and is_use_vip_send is "-1".
     */
    private String use_point_amount_send = "0.00";
    private String use_point_send = "0.00";
    private String use_point = "0.00";
    private String points_deduction;
    private String use_point_card;
    /**
     * From "is_use_vip_send", "-1" when the extra is absent. A value of "1" selects the branches
     * in setPrice, getNormalMoney and countBillPrice that take the given deduction as it is; any
     * other value makes them clamp or recompute it.
     */
    private String is_use_vip_send;
    private String free_order_rule_id;
    private String free_order_id;
    private double no_vip_point_amount;

    /**
     * The views and dialogs are built before initData because initData ends in setWaitPay and
     * adapter.notifyDataSetChanged, which need btn_pay, tv_wait_pay and the adapter to exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_mutli_pay);
        initView();
        initDialog();
        initData();
    }

    /**
     * Replaces the stored intent, so later getIntent reads such as the "mini_amount" lookup in
     * setUseMinPrice and the "goods_price_rule_id" lookup in confirmOwnPrePay see the new extras;
     * fields initData already copied are not read again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Copies the extras into fields and parses the JSON extras, then calls setPrice before
     * initPayType, so the amount due exists before the pay rows are first drawn.
     */
    private void initData() {
        free_order_rule_id = getIntent().getStringExtra("free_order_rule_id");
        free_order_id = getIntent().getStringExtra("free_order_id");
        autoPrintOpen = PreferencesUtils.getInt(getActivity(), "print_setting_open_room", 0);
        // 来宾关联人脸
        isFaceBind = getIntent().getBooleanExtra("bind_face", false);
        //设置限制会员价
        vip_price_limit = getIntent().getStringExtra("vip_set_limit");
        LogUtil.e("ssss 多支付vip_price_limit == ", vip_price_limit);
        //是否享受报表折扣
        isRewardDiscount = getIntent().getBooleanExtra("reward_discount", true);
        LogUtil.e("ssss 多支付isRewardDiscount == ", isRewardDiscount + "");
        order_ids = getIntent().getStringExtra("order_ids");
        timestamp = getIntent().getStringExtra("timestamp");
        unique_key = getIntent().getStringExtra("UNIQUE_KEY");
        bill_type = getIntent().getStringExtra("collect_money");
        pay_admin_uid = getIntent().getStringExtra("pay_admin_uid");
        special_bd = getIntent().getStringExtra("special_bd");
        mobile = getIntent().getStringExtra("mobile");
        password = getIntent().getStringExtra("password");
        paypresent_keyword = getIntent().getStringExtra("PAY_PRESENT_KEYWORD");
        paypresent_password = getIntent().getStringExtra("PAY_PRESENT_PWD");
        manager_amount_uid = getIntent().getStringExtra("manager_amount_uid");
        customers_num = getIntent().getStringExtra("customers_num");
        change_room_type = getIntent().getStringExtra("change_room_type");
        open_type = getIntent().getStringExtra("open_type");
        new_package_price = getIntent().getStringExtra("NEW_PRICE");
        new_package_vip_price = getIntent().getStringExtra("NEW_PRICE_VIP");
        old_package_price = getIntent().getStringExtra("OLD_PRICE");
        no_vip_diff_price = getIntent().getStringExtra("NORMAL_PRICE");
        original_cost = getIntent().getStringExtra("original_cost");
        new_vip_cost = getIntent().getStringExtra("new_vip_cost");
        is_manager_pay = getIntent().getStringExtra("is_manager_pay");
        original_room_id = getIntent().getStringExtra("ORIGINAL_ROOM_ID");
        timeStr = getIntent().getStringExtra("time");
        isMinus = getIntent().getBooleanExtra("IS_MINUS", false);
        snack_id = getIntent().getStringExtra("snack_id");
        order_id = getIntent().getStringExtra("order_id");
        actual_pay = getIntent().getStringExtra("actual_pay");
        LogUtil.e("ssss 多支付actual_pay == ", actual_pay);
        alter_timing_reason = getIntent().getStringExtra("reason");
        end_time = getIntent().getStringExtra("end_time");
        time_id = getIntent().getStringExtra("time_id");
        /*** 报表详情 **/
        String detail = getIntent().getStringExtra("detail");
        // Gson returns null for a null string, so detailData may stay null here; for bill pay it
        // is replaced later by getBillDetails.
        detailData = new Gson().fromJson(detail, DataObjBean.class);
        // Keeps the reward passed in, so getBillDetails can put it back into each fresh server
        // response.
        if (detailData != null) {
            reward_value = detailData.getReward_value();
            reward_id = detailData.getReward_id();
        }
        status = getIntent().getIntExtra("status", 0);
        original_actual_pay = getIntent().getStringExtra("original_actual_pay");
        id = getIntent().getStringExtra("id");
        satisfy_scene = getIntent().getStringExtra("SATISFY_SCENE");
        //会员相关
        card_no = getIntent().getStringExtra("VIP_CARD");
        account = getIntent().getStringExtra("VIP_ACCOUNT");
        discount_rate = getIntent().getStringExtra("VIP_DISRATE");
        room_account = getIntent().getStringExtra("VIP_ROOM_ACCOUNT");
        room_discount_rate = getIntent().getStringExtra("VIP_ROOM_DISRATE");
        present_account = getIntent().getStringExtra("VIP_SEND_ACCOUNT");
        box_remain_balance = getIntent().getStringExtra("box_remain_money");
        level = getIntent().getIntExtra("level", 0);
        discount_status = getIntent().getStringExtra("discount_status");
        //ML金额处理
        small_change_type_after_pay = getIntent().getStringExtra("SMALL_CHANGE_TYPE_AFTER_PAY");
        small_change_type_order = getIntent().getStringExtra("SMALL_CHANGE_TYPE_ORDER");
        //初始显示金额
        cost = getIntent().getStringExtra("cost");
        total_cost = getIntent().getStringExtra("total");
        total_original = getIntent().getStringExtra("total_original");
        LogUtil.e("ssss 多支付total_cost == ", total_cost);
        LogUtil.e("ssss 多支付cost == ", cost);
        vip_price = getIntent().getStringExtra("vip_price");
        vip_prices = getIntent().getStringExtra("vip_prices");
        can_reward_amount = getIntent().getStringExtra("reward_amount");
        remark = getIntent().getStringExtra("remark");
        shopping_guide = getIntent().getStringExtra("guide");
        unCarryMoney = total_cost;
        coupon_code = getIntent().getStringExtra("COUPON_CODE");
        coupon_value = getIntent().getDoubleExtra("COUPON_AMOUNT", 0d);
        LogUtil.i("ssss 多支付 =" + "coupon_code=", coupon_code);
        LogUtil.i("ssss 多支付 =" + "coupon_value=", coupon_value + "");
        shop_id = getIntent().getStringExtra("shop_id");
        shop = getIntent().getStringExtra("shop");
        room_id = getIntent().getStringExtra("room_id");
        room_name = getIntent().getStringExtra("room_name");
        book_id = getIntent().getStringExtra("book_id");
        book_no = getIntent().getStringExtra("book_no");
        //VIP的设置
        isVipShouldPwd = getIntent().getBooleanExtra(Constants.SHOULD_PWD, true);
        isVipCanEdit = getIntent().getBooleanExtra(Constants.VIP_EDIT, true);
        mutilPayOrderType = getIntent().getStringExtra("order_type");
        // Member recharge needs the extra commission, card and rule fields before vipRecharge can
        // build its request.
        if ("7".equals(mutilPayOrderType)) {
            initVipChargeData();
        }
        buyType = getIntent().getStringExtra("BUY_TYPE");
        is_renew = getIntent().getStringExtra("is_renew");

        // The deduction fields are read only when both the amount and the point count are present;
        // otherwise they keep their "0.00" defaults, which the price methods treat as no
        // deduction.
        if (getIntent().getStringExtra("use_point_amount") != null && getIntent().getStringExtra("use_point") != null) {
            use_point_amount = getIntent().getStringExtra("use_point_amount");
            use_point = getIntent().getStringExtra("use_point");
            use_point_card = getIntent().getStringExtra("use_point_card");
            points_deduction = getIntent().getStringExtra("use_points_deduction");
            use_point_amount_vip = getIntent().getStringExtra("use_point_amount_vip");
            use_point_vip = getIntent().getStringExtra("use_point_vip");
            if (getIntent().getStringExtra("use_point_amount_total") != null) {
                use_point_amount_total = getIntent().getStringExtra("use_point_amount_total");
                use_point_total = getIntent().getStringExtra("use_point_total");
            }
        }

        // Substitutes "-1" when the extra is missing, so the later equals calls on is_use_vip_send
        // always have a value to work on.
        if (getIntent().getStringExtra("is_use_vip_send") != null) {
            is_use_vip_send = getIntent().getStringExtra("is_use_vip_send");
        } else {
            is_use_vip_send = "-1";
        }
        LogUtil.i("ssss 多支付抵扣金额===", use_point_amount);
        LogUtil.i("ssss 多支付抵扣积分===", use_point);
        LogUtil.i("ssss 多支付抵扣积分卡===", use_point_card);

        //套餐id
        goods_price_rule_id = getIntent().getStringExtra("goods_price_rule_id");
        //把携带的商品付款信息为对应list赋值,以便创建json
        switch (mutilPayOrderType) {
            // Package orders ("2") carry goods and presents as DataArrayBean lists for the package
            // request; missing or empty lists are skipped.
            case "2":
                List<DataArrayBean> goodsData = new Gson().fromJson(getIntent().getStringExtra("goods"), new TypeToken<List<DataArrayBean>>() {
                }.getType());
                if (goodsData != null && goodsData.size() != 0) {
                    package_goods.addAll(goodsData);
                }
                List<DataArrayBean> presentData = new Gson().fromJson(getIntent().getStringExtra("present"), new TypeToken<List<DataArrayBean>>() {
                }.getType());
                if (presentData != null && presentData.size() != 0) {
                    present.addAll(presentData);
                }
                break;
            // Cashier orders ("1") carry RowsBean goods used by getDiscoutMoney,
            // getCanUseRemainMoney and the cashier request; this case needs a parsable "goods"
            // extra, because addAll receives the parsed list directly.
            case "1":
                List<RowsBean> data = new Gson().fromJson(getIntent().getStringExtra("goods"), new TypeToken<List<RowsBean>>() {
                }.getType());
                goods_item.addAll(data);
                break;
            default:
                break;
        }

        //初始化金额显示
        setPrice();
        //初始化支付类型列表
        initPayType();
    }

    /*** 收银会员充值的额外数据 **/
    private void initVipChargeData() {
        // Reads the recharge-only fields; recharge_account defaults to 1 when its extra is
        // missing.
        commission_admin_id = getIntent().getStringExtra("admin_id");
        commission_admin_name = getIntent().getStringExtra("admin_name");
        id_card = getIntent().getStringExtra("id_card");
        card_shop_id = getIntent().getStringExtra("card_shop_id");
        receipt_shop_id = getIntent().getStringExtra("receipt_shop_id");

        mobile = getIntent().getStringExtra("mobile");
        vip_card = getIntent().getStringExtra("VIP_CARD");
        rule_id = getIntent().getStringExtra("rule_id");
        recharge_account = getIntent().getIntExtra("account_recharge", 1);
    }

    /**
     * Chooses the starting amount due by order type and member state, stores it in wait_pay and
     * refreshes the button. Bill pay ("6") is asynchronous: getBillDetails sets wait_pay through
     * countBillPrice once its response arrives.
     */
    private void setPrice() {
        if ("6".equals(mutilPayOrderType)) {
            api_type = null;
            getBillDetails(true);
            if (isFirstIn)
                getBillDetailsSend();
            return;
        }

        // Repay ("5") and member recharge ("7") take the passed cost unchanged.
        if ("5".equals(mutilPayOrderType) || "7".equals(mutilPayOrderType)) {
            wait_pay = PriceUtils.getDouble(cost);
            setWaitPay();
            return;
        }
        // A specified actual_pay overrides every discount, coupon and point calculation below.
        if (!TextUtils.isEmpty(actual_pay)) {
            wait_pay = PriceUtils.getDouble(actual_pay);
            setWaitPay();
            return;
        }
        // The non-member path also covers a member whose member price is limited.
        if (TextUtils.isEmpty(card_no) || "1".equals(vip_price_limit)) {
            //无会员或限制会员价时按普通价格计算
            LogUtil.i("ssss 无会员===", "0000");
            String normalMoney = getNormalMoney();
            // With a coupon, getSaveMoney subtracts the coupon after the points. Example: normal
            // "100.00", use_point_amount "10.00", no card, coupon 20 → getSaveMoney("90.00") → 70
            // before the small-change step inside it.
            if (coupon_code != null) {
                if (use_point_amount != null && !use_point_amount.equals("0.00")) {
                    // A carded customer whose cost is "0.00" deducts the member-side point amount
                    // instead of the general one.
                    if (cost != null && cost.equals("0.00") && card_no != null) {
                        wait_pay = getSaveMoney(PriceUtils.format2Bit(PriceUtils.getDouble(normalMoney) - PriceUtils.getDouble(use_point_amount_vip)));
                        LogUtil.e("ssss 普通有优惠券 ==", "use_point_amount===" + wait_pay);
                    } else {
                        wait_pay = getSaveMoney(PriceUtils.format2Bit(PriceUtils.getDouble(normalMoney) - PriceUtils.getDouble(use_point_amount)));
                        LogUtil.e("ssss 普通有优惠券1111 ==", "use_point_amount===" + wait_pay);
                    }
                } else {
                    wait_pay = getSaveMoney(PriceUtils.format2Bit(normalMoney));
                }
            } else {
                if (use_point_amount != null && !use_point_amount.equals("0.00")) {
                    // Cashier orders pick the non-member or member deduction directly, by whether
                    // a card is set.
                    if (mutilPayOrderType.equals("1")) {
                        if (TextUtils.isEmpty(card_no)) {
                            wait_pay = PriceUtils.getDouble(normalMoney) - PriceUtils.getDouble(use_point_amount);
                        } else {
                            wait_pay = PriceUtils.getDouble(normalMoney) - PriceUtils.getDouble(use_point_amount_vip);
                        }
                    } else {
                        // Other orders cap the deduction at the normal amount and recompute the
                        // points from it. Example: normal 50, use_point_amount_total "80",
                        // points_deduction "10" → use_point_amount "50", use_point from 50 × 10 =
                        // 500, wait_pay 0.
                        if (PriceUtils.getDouble(normalMoney) - PriceUtils.getDouble(use_point_amount_total) > 0) {
                            use_point_amount = use_point_amount_total;
                        } else {
                            use_point_amount = normalMoney;
                        }
                        use_point = PriceUtils.format2Bit(PriceUtils.getDouble(use_point_amount) * PriceUtils.getDouble(points_deduction));
                        wait_pay = PriceUtils.getDouble(normalMoney) - PriceUtils.getDouble(use_point_amount);
                    }
                    LogUtil.e("ssss 无会员有积分 ==", "use_point_amount===" + wait_pay);
                    LogUtil.e("ssss 积分 ==", "use_point_amount===" + use_point_amount);
                    LogUtil.e("ssss 积分111 ==", "use_point===" + use_point);
                } else {
                    wait_pay = PriceUtils.getDouble(normalMoney);
                }

            }
        } else {
            //有会员时按会员价格计算
            double vipMoney = getVipMoney();
            LogUtil.e("ssss 有会员算钱 ==", "discount_pay===" + vipMoney);
            // Member path, starting from getVipMoney; with a coupon, the point amount is
            // subtracted after getSaveMoney, the reverse of the order used on the non-member path.
            if (coupon_code != null) {
                if (use_point_amount != null && !use_point_amount.equals("0.00")) {
                    wait_pay = getSaveMoney(PriceUtils.format2Bit(vipMoney)) - PriceUtils.getDouble(use_point_amount);
                } else {
                    wait_pay = getSaveMoney(PriceUtils.format2Bit(vipMoney));
                }
            } else {
                if (!TextUtils.isEmpty(actual_pay)) {
                    wait_pay = PriceUtils.getDouble(actual_pay);
                    setWaitPay();
                    return;
                }
                if (use_point_amount != null && !use_point_amount.equals("0.00")) {
                    // With is_use_vip_send "1" the passed deduction is subtracted unchanged, using
                    // use_point_amount_vip for cashier orders.
                    if (is_use_vip_send != null && is_use_vip_send.equals("1")) {
                        if (mutilPayOrderType.equals("1")) {
                            wait_pay = vipMoney - PriceUtils.getDouble(use_point_amount_vip);
                        } else {
                            wait_pay = vipMoney - PriceUtils.getDouble(use_point_amount);
                        }
                    } else {
                        // Otherwise a deduction larger than the member amount is cut down to that
                        // amount and the points recomputed. Example: vipMoney 30, use_point_amount
                        // "45.00", points_deduction "10" → wait_pay 0, use_point_amount "30.00",
                        // use_point 300 before formatting.
                        if (vipMoney - PriceUtils.getDouble(use_point_amount) < 0d) {
                            wait_pay = 0d;
                            use_point_amount = PriceUtils.format2Bit(vipMoney);
                            use_point = PriceUtils.format2Bit(PriceUtils.getDouble(use_point_amount) * PriceUtils.getDouble(points_deduction));
                        } else {
                            wait_pay = vipMoney - PriceUtils.getDouble(use_point_amount);
                        }
                    }
                    // The point paths return here, so they skip the small-change step at the end.
                    setWaitPay();
                    return;
                }
                wait_pay = vipMoney;
            }
        }
        // Only the remaining branches reach this step, which passes wait_pay through
        // PriceUtils.toCarryDimePrice with the order's small-change type.
        wait_pay = PriceUtils.toCarryDimePrice(small_change_type_order, wait_pay);
        setWaitPay();
    }

    /*** 转换支付类型表到显示数据集合中 **/
    private void initPayType() {
        // Drops pay platforms "10", "11", "14" and "16" and marks every kept row clickable; the
        // "pay_type" extra must parse to a list. notifyDataSetChanged then draws the rows, since
        // the adapter had a count of zero until now.
        List<PayTypeBean> data = new Gson().fromJson(getIntent().getStringExtra("pay_type"), new TypeToken<List<PayTypeBean>>() {
        }.getType());
        for (int i = 0; i < data.size(); i++) {
            //过滤掉不参与多支付的支付方式
            if (data.get(i).getPay_platform().equals("10") || data.get(i).getPay_platform().equals("11") ||
                    data.get(i).getPay_platform().equals("16") || data.get(i).getPay_platform().equals("14")) {
                continue;
            }
            data.get(i).setClick(true);
            mutil_pay_type.add(data.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts the pay button in a list footer so it sits below the rows; the adapter is created here
     * and gets its data later from initPayType.
     */
    private void initView() {
        tv_wait_pay = (TextView) findViewById(R.id.tv_wait_pay);
        lv_pay_type = (ListView) findViewById(R.id.lv_list);
        View btn_foot = View.inflate(this, R.layout.layout_btn_foot, null);
        btn_pay = (Button) btn_foot.findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        lv_pay_type.addFooterView(btn_foot);
        adapter = new MyAdapter();
        lv_pay_type.setAdapter(adapter);
    }

    /**
     * Builds two reusable dialogs. The amount dialog's OK and cancel ids route to this activity's
     * onClick and its field gets a DecimalInputFilter; the member-card password dialog has its own
     * listeners.
     */
    private void initDialog() {
        View view = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_input_alert = (TextView) view.findViewById(R.id.tv_alert);
        et_money = (EditText) view.findViewById(R.id.et_goods_num);
        et_money.setHint("请输入金额");
        et_money.setFilters(new InputFilter[]{new DecimalInputFilter()});
        dialog_set_money = new Dialog_view(this, view, R.style.dialog);
        //初始化会员授权dialog
        vipCheckDialog = new VipCheckDialogFragment();
        View view_vip_pwd = View.inflate(this, R.layout.layout_dialog_pwd_check, null);
        ((TextView) view_vip_pwd.findViewById(R.id.tv_alert_tip)).setText("输入会员卡密码");
        view_vip_pwd.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_vip_cash_pwd.dismiss();
            }
        });
        // OK sends the id stored by the VipCashIdBean handler; checkVipByCash reads the typed
        // password itself, so the call runs before the dialog closes.
        view_vip_pwd.findViewById(R.id.tv_oks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVipByCash(id_card);
                dialog_vip_cash_pwd.dismiss();
            }
        });
        et_vip_cash_pwd = (EditText) view_vip_pwd.findViewById(R.id.et_pwd);
        et_vip_cash_pwd.setHint("请输入会员卡密码");
        dialog_vip_cash_pwd = new Dialog_view(this, view_vip_pwd, R.style.dialog);
    }

    /*** 显示会员验证dialog **/
    private void showVipCheckDialog() {
        // Packs shop, card, bill key and permission flags into a VipBean and hands it to the check
        // dialog as JSON.
        VipBean bean = new VipBean();
        bean.setShop_id(shop_id);
        bean.setVipShouldPwd(isVipShouldPwd);
        bean.setVipCanEdit(isVipCanEdit);
        bean.setVip_card(card_no);
        bean.setUnique_key(unique_key);
        bean.setFaceBind(isFaceBind);
        bean.setIsUseVipPoint(isUseVipPoint);
        vipCheckDialog.show(getSupportFragmentManager(), new Gson().toJson(bean));
    }

    /**
     * Handles only the pay button and the amount dialog buttons; the password dialog reuses the
     * same ids but has its own listeners, so its clicks never reach this method.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                confirmPay();
                break;
            case R.id.tv_cancel:
                dialog_set_money.dismiss();
                break;
            case R.id.tv_oks:
                // Ignores OK when index points past the end of the list.
                if (index >= mutil_pay_type.size()) {
                    return;
                }
                /*** 如果金额为空 退出 **/
                if (et_money.getText().toString().equals("")) {
                    showToast("请输入金额~");
                    return;
                }

                // Balance checks run before the amount is stored: member card ("3") against
                // account, gift ("15") against present_account, box balance ("6") against
                // box_remain_balance. Example: typing 120 on a "3" row with account "80.00" shows
                // the toast and leaves the dialog open.
                if (mutil_pay_type.get(index).getPay_platform().equals("3") && PriceUtils.getDouble(et_money.getText().toString()) > PriceUtils.getDouble(account)) {
                    showToast("会员卡通用账户余额不足");
                    return;
                }

                if (mutil_pay_type.get(index).getPay_platform().equals("15") && PriceUtils.getDouble(et_money.getText().toString()) > PriceUtils.getDouble(present_account)) {
                    showToast("赠送账户余额不足");
                    return;
                }

                if (mutil_pay_type.get(index).getPay_platform().equals("6") && PriceUtils.getDouble(et_money.getText().toString()) > PriceUtils.getDouble(box_remain_balance)) {
                    showToast("包房余额不足");
                    return;
                }

                // Read before the new amount is stored, so it tells whether a gift entry already
                // held money; the bill-pay refresh below runs only for the first gift entry.
                boolean haveSendPay = haveGoodsSendPay();
                LogUtil.i("ssss haveSendPay", haveSendPay + "");
                mutil_pay_type.get(index).setMoney(PriceUtils.getDouble(et_money.getText().toString()));

                // A positive amount on WeChat or Alipay disables the other one, and zero
                // re-enables it; setCanClick also refreshes the button.
                if (mutil_pay_type.get(index).getMoney() > 0d) {
                    setCanClick(index, false);
                } else {
                    setCanClick(index, true);
                }

                //买单时首次使用赠送账户支付,重新获取账单价格
                if ("6".equals(mutilPayOrderType) && !haveSendPay && "15".equals(mutil_pay_type.get(index).getPay_platform())) {
                    LogUtil.i("ssss 买单000刷新价格 ===", "0000");
                    api_type = "vip_present_pay";
                    getBillDetails(false);
                } else {
                    LogUtil.i("ssss 其他000刷新价格 ===", "1111");
                    setWaitPay();
                }

                adapter.notifyDataSetChanged();
                dialog_set_money.dismiss();
                break;
        }
    }

    /**
     * Blocks repeat taps by setting isReqIng and calling resetIsReqIng with 3500 ms, then maps
     * mutilPayOrderType "1"–"9" to a case number and calls that case's submit method. Example: "6"
     * maps to 7 and calls billPay; an unknown type maps to -1 and nothing is sent.
     */
    private void confirmPay() {
        if (isReqIng) {
            showToast("操作频繁,请在3秒后重试~");
            return;
        }
        isReqIng = true;
        resetIsReqIng(3500L);

        int orderType;
        switch (mutilPayOrderType) {
            case "1":
                orderType = 2;
                break;
            case "2":
                orderType = 3;
                break;
            case "3":
                orderType = 4;
                break;
            case "4":
                orderType = 5;
                break;
            case "5":
                orderType = 6;
                break;
            case "6":
                orderType = 7;
                break;
            case "7":
                orderType = 8;
                break;
            case "8":
                orderType = 1;
                break;
            case "9":
                orderType = 0;
                break;
            default:
                orderType = -1;
                break;
        }
        switch (orderType) {
            case 0:
                confirmRechargeFreePay();
                break;
            case 1:
                confirmHangPay();
                break;
            case 2:
                confirmCashierPay();
                break;
            case 3:
                confirmPackageOpenPay();
                break;
            case 4:
                confirmOwnPrePay();
                break;
            case 5:
                changePay();
                break;
            case 6:
                rePay();
                break;
            case 7:
                billPay();
                break;
            case 8:
                vipRecharge();
                break;
        }
    }

    /**
     * Member recharge sends wait_pay, the recharge fields and the split list. With WeChat or
     * Alipay money the waiting screen opens with request code 500 and onActivityResult closes this
     * screen; otherwise the success screen opens and this one finishes with RESULT_OK.
     */
    private void vipRecharge() {
        CommonRequest.request(this, ReqJsonCreate.rechargeVip(this, card_shop_id, mobile, PriceUtils.format2Bit(wait_pay), receipt_shop_id, "14", null, null, vip_card, id_card, commission_admin_id, commission_admin_name, rule_id, recharge_account + "", mutil_pay_type), true, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean bean) {
                //判断第三方支付调用等待界面
                double third_party_fee = getWechatAlipayMoney();
                if (third_party_fee > 0d) {
                    Intent intent = new Intent(getActivity(), CashierPayWaitActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("shop_id", receipt_shop_id);
                    intent.putExtra("PAY_PLATFORM", getWechatAlipayPlatform());
                    intent.putExtra("total", PriceUtils.format2Bit(third_party_fee));
                    intent.putExtra("function", "function_recharge");
                    startActivityForResult(intent, 500);
                } else {
                    Intent intent = new Intent(getActivity(), VipRechargeSuccessActivity.class);
                    intent.putExtra("CASH", PriceUtils.format2Bit(wait_pay));
                    startActivity(intent);
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }

            @Override
            public void onFinish() {
                dissmissProDialog();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Code 500 is the request code of every startActivityForResult call here; a returned Intent,
     * with any result code, closes this screen with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 500 && data != null) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /*** 账单买单提交 **/
    private void billPay() {
        //使用赠送账户支付且未使用会员赠送时,改用赠送支付对应的积分抵扣
        for (int i = 0; i < mutil_pay_type.size(); i++) {
            // Any gift entry with money, while is_use_vip_send is "-1", makes the request carry
            // the gift-pay deduction from getBillDetailsSend instead of the general one.
            if (mutil_pay_type.get(i).getPay_platform().equals("15") && mutil_pay_type.get(i).getMoney() > 0d && is_use_vip_send.equals("-1")) {
                use_point_amount = use_point_amount_send;
                use_point = use_point_send;
            }
        }
        // Needs detailData for the manager and reward fields; the amount sent is wait_pay as
        // countBillPrice last set it.
        CommonRequest.request(this, ReqJsonCreate.billPay(this, shop_id, unique_key, "14", PriceUtils.format2Bit(wait_pay), null, detailData.getManage_id(), detailData.getManager_discount(), detailData.getReward_id(), bill_type, null, null, remark, pay_admin_uid, mutil_pay_type, paypresent_keyword, paypresent_password, use_point_amount, use_point, use_point_card), true, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean bean_all) {
                DataObjectResponse bean = new Gson().fromJson(msg, DataObjectResponse.class);
                DataObjBean data = bean.getResponse().getData();
                //判断第三方支付调用等待界面
                double third_party_fee = getWechatAlipayMoney();
                // The waiting screen starts without a request code and this screen stays open; the
                // result path leaves it open as well, and the "bill_pay" event handler can close
                // it.
                if (third_party_fee > 0d) {
                    Intent intent = new Intent(getActivity(), CashierPayWaitActivity.class);
                    intent.putExtra("PAY_PLATFORM", getWechatAlipayPlatform());
                    intent.putExtra("total", PriceUtils.format2Bit(third_party_fee));
                    intent.putExtra("shop", shop + room_name);
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("remain_pay", "0");
                    intent.putExtra("bill_no", detailData.getBill_no());
                    intent.putExtra("pay_log_id", data.getPay_log_id());
                    intent.putExtra("after_pay_log_id", data.getAfter_pay_log_id());
                    intent.putExtra("pay_type", bill_type);
                    if (!"collect_money".equals(bill_type)) {
                        intent.putExtra("pay_admin_uid", pay_admin_uid);
                    }
                    intent.putExtra("UNIQUE_KEY", unique_key);
                    EventBus.getDefault().post(new BoxStateBean());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), BillPayResultActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("PAY_PLATFORM", "14");
                    intent.putExtra("total", PriceUtils.format2Bit(wait_pay));
                    intent.putExtra("UNIQUE_KEY", unique_key);
                    intent.putExtra("shop", shop + room_name);
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("room_id", room_id);
                    intent.putExtra("remain_pay", "0");
                    intent.putExtra("bill_no", detailData.getBill_no());
                    intent.putExtra("show_dialog", data.isShow_dialog());
                    intent.putExtra("time", data.getLeft_time());
                    intent.putExtra("open_log_id", data.getOpen_log_id());
                    startActivity(intent);
                    EventBus.getDefault().post(new BoxStateBean());
                    //刷新预定信息
                    if (AppManager.getAppManager().isActivityAlive(BookManageActivity.class)) {
                        EventBus.getDefault().post("fresh");
                    }
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /*** 订单补付 **/
    private void rePay() {
        // Repay sends only the order id, shop and split list; successRePay picks the next screen.
        CommonRequest.request(this, ReqJsonCreate.getOrderRepay(this, order_id, shop_id, "14", null, mutil_pay_type), true, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean bean) {
                successRePay(bean);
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
     * WeChat or Alipay money opens the waiting screen with api_type "repay" and keeps this screen;
     * otherwise the success screen opens with type "80", a true event is posted and this screen
     * finishes.
     */
    private void successRePay(AllResponseBean.ResponseBean bean) {
        //判断第三方支付调用等待界面
        double third_party_fee = getWechatAlipayMoney();
        if (third_party_fee > 0d) {
            Intent intent = new Intent(this, CashierPayWaitActivity.class);
            intent.putExtra("order_id", bean.getOrder_id());
            intent.putExtra("PAY_PLATFORM", getWechatAlipayPlatform());
            intent.putExtra("total", PriceUtils.format2Bit(third_party_fee));
            intent.putExtra("api_type", "repay");
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, VipRechargeSuccessActivity.class);
            intent.putExtra("CASH", PriceUtils.format2Bit(wait_pay));
            intent.putExtra("type", "80");
            startActivity(intent);
            EventBus.getDefault().post(true);
            finish();
        }
    }

    /*** 免费充值支付提交 **/
    private void confirmRechargeFreePay() {
        // Uses the non-dismissing progress dialog and passes false to the request, so onFinish
        // dismisses the dialog here; the amount sent is cost rather than wait_pay.
        showDialogNoDismiss();
        CommonRequest.request(this, ReqJsonCreate.rechargeFreePayReq(this, shop_id, free_order_rule_id, free_order_id, cost, "14", null, null, mutil_pay_type), false, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean bean) {
                //判断第三方支付调用等待界面
                double third_party_fee = getWechatAlipayMoney();
                if (third_party_fee > 0d) {
                    Intent intent = new Intent(CashierMutliPayActivity.this, CashierPayWaitActivity.class);
                    intent.putExtra("id", bean.getId());
                    // The wait screen gets the same shop_id that the request above used.
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("PAY_PLATFORM", getWechatAlipayPlatform());
                    intent.putExtra("total", PriceUtils.format2Bit(third_party_fee));
                    intent.putExtra("function", "function_recharge_free");
                    startActivityForResult(intent, 500);
                } else {
                    Intent intent = new Intent(CashierMutliPayActivity.this, ChargeFreePaySuccessActivity.class);
                    intent.putExtra("room_id", room_id);
                    intent.putExtra("room_name", room_name);
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("free_order_id", bean.getId());
                    startActivity(intent);
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }

            @Override
            public void onFinish() {
                dissmissProDialog();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /*** 挂账还款新增多支付提交 **/
    private void confirmHangPay() {
        // Hang repayment uses the same progress handling as free recharge; the success screen
        // shows cost with type "16", and the waiting screen gets the hang bill id and returns
        // through request 500.
        showDialogNoDismiss();
        CommonRequest.request(this, ReqJsonCreate.hangRepayPay(this, id, "14", null, card_no, paypresent_keyword, paypresent_password, mutil_pay_type), false, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean bean) {
                //判断第三方支付调用等待界面
                double third_party_fee = getWechatAlipayMoney();
                if (third_party_fee > 0d) {
                    Intent intent = new Intent(CashierMutliPayActivity.this, CashierPayWaitActivity.class);
                    intent.putExtra("hang_bill_id", bean.getId());
                    intent.putExtra("order_id", bean.getOrder_id());
                    intent.putExtra("status", bean.getHave_goods());
                    intent.putExtra("PAY_PLATFORM", getWechatAlipayPlatform());
                    intent.putExtra("total", PriceUtils.format2Bit(third_party_fee));
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("room_id", room_id);
                    intent.putExtra("cashier", true);
                    startActivityForResult(intent, 500);
                } else {
                    Intent intent = new Intent(CashierMutliPayActivity.this, VipRechargeSuccessActivity.class);
                    intent.putExtra("CASH", cost);
                    intent.putExtra("type", "16");
                    startActivity(intent);
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }

            @Override
            public void onFinish() {
                dissmissProDialog();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /*** 收银多支付提交 **/
    private void confirmCashierPay() {

        // Chooses the amount sent: actual_pay when set, else total_cost when a gift entry holds
        // money, else wait_pay. Example: no actual_pay, a gift entry of 20, total_cost "150" →
        // format2Bit("150"). The same string is passed to the success and failure screens.
        String pay = !TextUtils.isEmpty(actual_pay) ? PriceUtils.format2Bit(actual_pay) : haveGoodsSendPay() ? PriceUtils.format2Bit(total_cost) : PriceUtils.format2Bit(wait_pay);
        final String waitPay = pay;//付款价格
        CommonRequest.request(this, ReqJsonCreate.getConfirmCashier(this, shop_id, room_id, total_original, "14", null, null, coupon_code, card_no, goods_item, remark, pay, shopping_guide, mutil_pay_type, actual_pay, alter_timing_reason, original_actual_pay, mobile, password, paypresent_keyword, paypresent_password, manager_amount_uid, use_point_amount, use_point, use_point_card, free_order_rule_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean bean) {
                //判断第三方支付调用等待界面
                double third_party_fee = getWechatAlipayMoney();
                if (third_party_fee > 0d) {
                    Intent intent = new Intent(CashierMutliPayActivity.this, CashierPayWaitActivity.class);
                    intent.putExtra("order_id", bean.getOrder_id());
                    intent.putExtra("status", bean.getHave_goods());
                    intent.putExtra("PAY_PLATFORM", getWechatAlipayPlatform());
                    intent.putExtra("total", PriceUtils.format2Bit(third_party_fee));
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("room_id", room_id);
                    intent.putExtra("cashier", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CashierMutliPayActivity.this, CashierResultActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("order_id", bean.getOrder_id());
                    intent.putExtra("status", bean.getHave_goods());
                    intent.putExtra("PAY_PLATFORM", "14");
                    intent.putExtra("total", waitPay);
                    intent.putExtra("cashier", true);
                    intent.putExtra("room_id", room_id);
                    intent.putExtra("shop_id", shop_id);
                    startActivity(intent);
                    EventBus.getDefault().post(true);
                    finish();
                }
            }

            @Override
            public void onFinish() {

            }

            // A failed request opens the result screen with type -1 and the same total, and this
            // screen stays open.
            @Override
            public void onFailure(String msg) {
                Intent intent = new Intent(CashierMutliPayActivity.this, CashierResultActivity.class);
                intent.putExtra("type", -1);
                intent.putExtra("PAY_PLATFORM", "14");
                intent.putExtra("total", waitPay);
                startActivity(intent);
            }
        });
    }


    /*** 套餐开房多支付提交 **/
    private void confirmPackageOpenPay() {
        // Package opening sends wait_pay, the package goods and presents parsed in initData, and
        // the point fields. Without WeChat or Alipay money the success screen opens and this
        // screen is not finished here.
        CommonRequest.request(this, ReqJsonCreate.getOpenBuy(this, id, buyType, shop_id, room_id, "14", card_no, coupon_code, null, null, book_no, book_id, remark, PriceUtils.format2Bit(wait_pay), present, package_goods, mutil_pay_type, actual_pay, alter_timing_reason, customers_num, change_room_type, paypresent_keyword, paypresent_password, order_ids, unique_key, timestamp, snack_id, manager_amount_uid, use_point_amount, use_point, use_point_card, goods_price_rule_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean bean) {
                //判断第三方支付调用等待界面
                double third_party_fee = getWechatAlipayMoney();
                if (third_party_fee > 0d) {
                    Intent intent = new Intent(CashierMutliPayActivity.this, CashierPayWaitActivity.class);
                    intent.putExtra("order_id", bean.getOrder_id());
                    intent.putExtra("PAY_PLATFORM", getWechatAlipayPlatform());
                    intent.putExtra("total", PriceUtils.format2Bit(third_party_fee));
                    intent.putExtra("room_id", room_id);
                    intent.putExtra("check_code", bean.getQrcode_url());
                    intent.putExtra("shop", shop + room_name);
                    intent.putExtra("room_name", room_name);
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("is_renew", is_renew);
                    intent.putExtra("book_no", book_no);
                    intent.putExtra("book_id", book_id);
                    startActivityForResult(intent, 500);
                } else {
                    Intent intent = new Intent(CashierMutliPayActivity.this, BoxBuySuccessActivity.class);
                    intent.putExtra("room_id", room_id);
                    intent.putExtra("check_code", bean.getQrcode_url());
                    intent.putExtra("shop", shop + room_name);
                    intent.putExtra("room_name", room_name);
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("is_renew", is_renew);
                    intent.putExtra("is_renew", is_renew);
                    intent.putExtra("order_id", bean.getOrder_id());
                    intent.putExtra("status", bean.getHave_goods());
                    startActivity(intent);
                    EventBus.getDefault().post(new BoxStateBean());
                    EventBus.getDefault().post(true);
                    //刷新预定信息
                    if (AppManager.getAppManager().isActivityAlive(BookManageActivity.class)) {
                        EventBus.getDefault().post("open_fresh");
                    }

                    // Auto-printing runs only when OsUtil.isSUNMI is true and the
                    // "print_setting_open_room" preference is 1; it posts a PrintBen of type 3
                    // keyed by the order id.
                    if (OsUtil.isSUNMI()) {
                        //判断是否需要自动打印
                        if (autoPrintOpen == 1) {
                            PrintBen printBen = new PrintBen();
                            printBen.setUnique_key(bean.getOrder_id());
                            printBen.setType(3);
                            EventBus.getDefault().post(printBen);
                        }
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


    /*** 计时开房多支付提交 **/
    private void confirmOwnPrePay() {
        // Picks the request type from buyType and status. Because && binds tighter than ||,
        // buyType "6" always takes the first branch and "8" takes it only with status 1; that
        // branch also fixes actual_pay to wait_pay. buyType "7", "9" and "8" with another status
        // get "14007". buyType must be non-null here.
        String type = "";
        if (buyType.equals("6") || buyType.equals("8") && status == 1) {
            type = "14005";
            goods_price_rule_id = "-1";
            actual_pay = PriceUtils.format2Bit(wait_pay);
        } else if (buyType.equals("7") || buyType.equals("9") || buyType.equals("8")) {
            type = "14007";
            goods_price_rule_id = "-1";
        } else if ("8".equals(order_type) && status == 0) {
            type = "14007";
            goods_price_rule_id = getIntent().getStringExtra("goods_price_rule_id");
        }

        CommonRequest.request(this, ReqJsonCreate.getCountTimeOpenPay(this, type, order_id, shop_id, room_id, "14", coupon_code, card_no, null, PriceUtils.format2Bit(wait_pay), actual_pay, alter_timing_reason, end_time, remark, buyType, time_id, book_id, mutil_pay_type, customers_num, change_room_type, special_bd, paypresent_keyword, paypresent_password, manager_amount_uid, goods_price_rule_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean bean) {
                //判断第三方支付调用等待界面
                double third_party_fee = getWechatAlipayMoney();
                if (third_party_fee > 0d) {
                    Intent intent = new Intent(CashierMutliPayActivity.this, CashierPayWaitActivity.class);
                    intent.putExtra("order_id", bean.getOrder_id());
                    intent.putExtra("status", bean.getHave_goods());
                    intent.putExtra("PAY_PLATFORM", getWechatAlipayPlatform());
                    intent.putExtra("total", PriceUtils.format2Bit(third_party_fee));
                    intent.putExtra("room_id", room_id);
                    intent.putExtra("shop", shop + room_name);
                    intent.putExtra("Count", true);
                    intent.putExtra("book_no", book_no);
                    intent.putExtra("book_id", book_id);
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("BUY_TYPE", buyType);
                    startActivityForResult(intent, 500);
                } else {
                    Intent intent = new Intent(CashierMutliPayActivity.this, CashierResultActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("order_id", bean.getOrder_id());
                    intent.putExtra("status", bean.getHave_goods());
                    intent.putExtra("PAY_PLATFORM", "14");
                    // The success screen's total comes from the label text rather than from
                    // wait_pay.
                    intent.putExtra("total", tv_wait_pay.getText().toString());
                    intent.putExtra("room_id", room_id);
                    intent.putExtra("shop", shop + room_name);
                    intent.putExtra("Count", true);
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("BUY_TYPE", buyType);
                    startActivity(intent);
                    EventBus.getDefault().post(true);
                    EventBus.getDefault().post(new BoxStateBean());
                    //刷新预定信息
                    if (AppManager.getAppManager().isActivityAlive(BookManageActivity.class)) {
                        EventBus.getDefault().post("open_fresh");
                    }
                    finish();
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

    /*** 换房多支付提交 **/
    private void changePay() {
        // Nothing is sent when open_type is missing. Each open_type sets the order_type passed as
        // BUY_TYPE to the result screens; "3" and "4" also set pre_type for the pre-booking
        // request.
        if (open_type == null) return;

        switch (open_type) {
            case "2":
                order_type = "5";
                countChangeConfirmPay();
                break;
            case "1":
                order_type = "2";
                packageChangeConfirmPay();
                break;
            case "3":
                order_type = "8";
                pre_type = "6";
                preBuyChangeConfirmPay();
                break;
            case "4":
                order_type = "9";
                pre_type = "8";
                preBuyChangeConfirmPay();
                break;
            case "15":
                // api_type "timing2package" is forwarded to the result screens by doSuccessPay.
                api_type = "timing2package";
                timing2PackageChangeConfirmPay();
                break;
        }


    }

    /*** 预定换房多支付提交 **/
    private void preBuyChangeConfirmPay() {
        // The same wait_pay string is passed in three amount positions of this request.
        String json = ReqJsonCreate.changePerBuyRoom(this, shop_id, room_id, original_room_id, PriceUtils.format2Bit(wait_pay), PriceUtils.format2Bit(wait_pay), "14", null, card_no, remark, timeStr, pre_type, PriceUtils.format2Bit(wait_pay), is_manager_pay, snack_id, mutil_pay_type, paypresent_keyword, paypresent_password);
        requestPay(json);
    }

    /*** 计时转套餐多支付提交 **/
    private void timing2PackageChangeConfirmPay() {
        String json = ReqJsonCreate.getChangePackageBuy(this, id, PriceUtils.format2Bit(wait_pay), shop_id, room_id, "14", card_no, null, remark, PriceUtils.format2Bit(wait_pay), present, package_goods, is_manager_pay, mutil_pay_type, customers_num, paypresent_keyword, paypresent_password, snack_id);
        requestPay(json);
    }

    /*** 套餐转套餐多支付提交 **/
    private void packageChangeConfirmPay() {
        String json = ReqJsonCreate.changePackageRoom(this, shop_id, room_id, original_room_id, PriceUtils.format2Bit(wait_pay), "14", null, card_no, remark, PriceUtils.format2Bit(wait_pay), is_manager_pay, mutil_pay_type, paypresent_keyword, paypresent_password);
        requestPay(json);
    }

    /*** 计时换房多支付提交 **/
    private void countChangeConfirmPay() {

        // Timed room change reuses the timed-open request with type "14005", no order id and
        // goods_price_rule_id "-1".
        String json = ReqJsonCreate.getCountTimeOpenPay(this, "14005", null, shop_id, room_id, "14", null, card_no, null, PriceUtils.format2Bit(wait_pay), null, alter_timing_reason, null, null, null, null, null, mutil_pay_type, null, null, null, paypresent_keyword, paypresent_password, null, "-1");
        requestPay(json);
    }

    /**
     * Shared sender for the four room-change requests; only success has handling.
     */
    private void requestPay(String json) {
        CommonRequest.request(this, json, true, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean bean) {
                doSuccessPay(bean);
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
     * Room-change result: is_change is true unless open_type is "15". With WeChat or Alipay money
     * the waiting screen returns through request 500; otherwise the success screen opens, the true
     * and BoxStateBean events are posted and this screen finishes.
     */
    private void doSuccessPay(AllResponseBean.ResponseBean bean) {
        //判断第三方支付调用等待界面
        double third_party_fee = getWechatAlipayMoney();
        if (third_party_fee > 0d) {
            Intent intent = new Intent(CashierMutliPayActivity.this, CashierPayWaitActivity.class);
            intent.putExtra("old_order_id", bean.getOld_order_id());
            intent.putExtra("order_id", bean.getOrder_id());
            intent.putExtra("status", bean.getHave_goods());
            intent.putExtra("PAY_PLATFORM", getWechatAlipayPlatform());
            intent.putExtra("total", PriceUtils.format2Bit(third_party_fee));
            intent.putExtra("room_id", room_id);
            intent.putExtra("shop", shop + room_name);
            intent.putExtra("room_name", room_name);
            intent.putExtra("book_no", book_no);
            intent.putExtra("is_change", !open_type.equals("15"));
            intent.putExtra("shop_id", shop_id);
            intent.putExtra("api_type", api_type);
            intent.putExtra("BUY_TYPE", order_type);
            intent.putExtra("IS_MINUS", isMinus);
            startActivityForResult(intent, 500);
        } else {
            Intent intent = new Intent(CashierMutliPayActivity.this, BoxBuySuccessActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("is_change", !open_type.equals("15"));
            intent.putExtra("order_id", bean.getOrder_id());
            intent.putExtra("old_order_id", bean.getOld_order_id());
            intent.putExtra("status", bean.getHave_goods());
            intent.putExtra("PAY_PLATFORM", "14");
            intent.putExtra("total", PriceUtils.format2Bit(wait_pay));
            intent.putExtra("room_id", room_id);
            intent.putExtra("check_code", bean.getQrcode_url());
            intent.putExtra("shop", shop + room_name);
            intent.putExtra("room_name", room_name);
            intent.putExtra("BUY_TYPE", order_type);
            intent.putExtra("shop_id", shop_id);
            intent.putExtra("api_type", api_type);
            intent.putExtra("IS_MINUS", isMinus);
            startActivity(intent);
            EventBus.getDefault().post(true);
            EventBus.getDefault().post(new BoxStateBean());
            finish();
        }
    }

    /**
     * Returns the amount of the last WeChat or Alipay entry with money, or 0; entering money on
     * one of them disables the other in setCanClick. Each submit method compares this with 0 to
     * choose the waiting screen.
     */
    private double getWechatAlipayMoney() {
        double third_party_fee = 0d;
        for (PayTypeBean bean : mutil_pay_type) {
            if (bean.getPay_platform().equals("1") || bean.getPay_platform().equals("2")) {
                if (bean.getMoney() > 0d) {
                    third_party_fee = bean.getMoney();
                }
            }
        }
        return third_party_fee;
    }

    /**
     * Returns the first WeChat or Alipay platform code that holds money, or null, for the waiting
     * screen's PAY_PLATFORM extra.
     */
    private String getWechatAlipayPlatform() {
        String result = null;
        for (PayTypeBean bean : mutil_pay_type) {
            if (bean.getPay_platform().equals("1") || bean.getPay_platform().equals("2")) {
                if (bean.getMoney() > 0d) {
                    return bean.getPay_platform();
                }
            }
        }
        return result;
    }

    /*** 判断是否存在赠送金额支付 **/
    private boolean haveGoodsSendPay() {
        // True when any gift-account ("15") entry holds a positive amount.
        boolean isHave = false;
        for (PayTypeBean bean : mutil_pay_type) {
            if (bean.getPay_platform().equals("15") && bean.getMoney() > 0d) {
                isHave = true;
            }
        }
        return isHave;
    }

    //待支付文本刷新
    private void setWaitPay() {
        // Enables the pay button only when the remainder, parsed back from its format2Bit string,
        // is zero or less; otherwise the button is grey, disabled and shows what remains. Example:
        // base 100 with entries 30 and 50 → 20 left, button disabled. An overpaid split also
        // enables it.
        double waitPay = getWaitPay(false);
        if (PriceUtils.getDouble(PriceUtils.format2Bit(waitPay)) <= 0d) {
            btn_pay.setText("去支付");
            btn_pay.setBackgroundResource(R.drawable.selector_btn_long);
            btn_pay.setEnabled(true);
        } else {
            btn_pay.setText("去支付(您还需支付" + PriceUtils.format2BitRMB(waitPay) + ")");
            btn_pay.setBackgroundResource(R.drawable.shape_btn_bg_gray);
            btn_pay.setEnabled(false);
        }
    }


    /**
     * Returns the base amount due minus the sum of every row's amount. With isSend false it also
     * updates tv_wait_pay and box_use_remain_balance; getDefaultMoney passes true for a gift row
     * to get the gift-based remainder without touching the display. The first gift entry with
     * money shows a one-time toast.
     */
    private double getWaitPay(boolean isSend) {
        double waitPay;
        double sum = 0d;
        boolean isHaveGoodsSend = false;

        for (PayTypeBean bean : mutil_pay_type) {
            sum += bean.getMoney();
            if (bean.getPay_platform().equals("15") && bean.getMoney() > 0d) {
                if (isFirstToast) {
                    showToast("赠送账户支付，不参与会员价和会员折扣及优惠券使用~");
                }
                isFirstToast = false;
                isHaveGoodsSend = true;
            }
        }

        // By precedence this reads (no gift entry and not isSend) or order type "6", so bill pay
        // always takes this branch, and the gift effect on a bill comes from the server
        // recalculation instead.
        if (!isHaveGoodsSend && !isSend || mutilPayOrderType.equals("6")) {
            /*** 非赠送支付的其他情况 **/
            if (!TextUtils.isEmpty(actual_pay)) {
                // Base priority: actual_pay, then cost for buyType "7", then wait_pay.
                waitPay = PriceUtils.getDouble(actual_pay) - sum;
            } else if (buyType != null && buyType.equals("7")) {
                waitPay = PriceUtils.getDouble(cost) - sum;
            } else {
                waitPay = wait_pay - sum;
            }

            if (!isSend) {
                //设置刷新显示的价格
                if (!TextUtils.isEmpty(actual_pay)) {//有指定金额
                    tv_wait_pay.setText(PriceUtils.format2BitRMB(actual_pay));
                } else if (buyType != null && buyType.equals("7") || "5".equals(mutilPayOrderType)) {
                    tv_wait_pay.setText(PriceUtils.format2BitRMB(cost));
                } else {
                    tv_wait_pay.setText(PriceUtils.format2BitRMB(wait_pay));
                }

                //刷新最小消费项
                setUseMinPrice(!TextUtils.isEmpty(card_no));
            }
        } else {
            /*** 存在赠送支付的特殊情况 **/
            if (!TextUtils.isEmpty(actual_pay)) {
                // Gift-branch bases: actual_pay, then the detail cost for buyType "7", then the
                // normal amount for open_type "15", then total_cost adjusted for points.
                waitPay = PriceUtils.getDouble(actual_pay) - sum;
            } else if (buyType != null && buyType.equals("7")) {
                waitPay = PriceUtils.getDouble(detailData.getCost()) - sum;
            } else if ("15".equals(open_type)) {
                waitPay = PriceUtils.getDouble(getNormalMoney()) - sum;
            } else {
                // With no total_cost the base is cost. With a point deduction, a carded customer
                // whose cost is "0.00" subtracts use_point_amount_vip and anyone else
                // use_point_amount; otherwise total_cost is used alone. Example: total_cost "120",
                // use_point_amount "20.00", no card, entries of 50 → 120 − 20 − 50 = 50.
                waitPay = total_cost == null ? PriceUtils.getDouble(cost) - sum : (use_point_amount != null && !use_point_amount.equals("0.00") ? (cost != null && cost.equals("0.00") && card_no != null ? PriceUtils.getDouble(total_cost) - PriceUtils.getDouble(use_point_amount_vip) - sum : PriceUtils.getDouble(total_cost) - PriceUtils.getDouble(use_point_amount) - sum) : PriceUtils.getDouble(total_cost) - sum);
            }
            if (!isSend) {
                //设置刷新显示的价格
                if (!TextUtils.isEmpty(actual_pay)) {//有指定金额
                    tv_wait_pay.setText(PriceUtils.format2BitRMB(actual_pay));
                } else {
                    // The label repeats the same base choice so the shown total and the remainder
                    // agree.
                    if (total_cost == null) {
                        if ("15".equals(open_type)) {
                            tv_wait_pay.setText(PriceUtils.format2BitRMB(getNormalMoney()));
                        } else {
                            tv_wait_pay.setText(PriceUtils.format2BitRMB(cost));
                        }
                    } else {
                        if (use_point_amount != null && !use_point_amount.equals("0.00")) {
                            if (cost != null && cost.equals("0.00") && card_no != null) {
                                tv_wait_pay.setText(PriceUtils.format2BitRMB(PriceUtils.getDouble(total_cost) - PriceUtils.getDouble(use_point_amount_vip)));
                            } else {
                                tv_wait_pay.setText(PriceUtils.format2BitRMB(PriceUtils.getDouble(total_cost) - PriceUtils.getDouble(use_point_amount)));
                            }
                        } else {
                            tv_wait_pay.setText(PriceUtils.format2BitRMB(total_cost));
                        }
                    }
                }
                //刷新最小消费项
                setUseMinPrice(false);
            }
        }
        return waitPay;
    }

    /*** 选择会员后重新获取账单详情 **/
    private void chooseVip() {
        // After the server accepts the member for this bill key, the bill details are fetched
        // again without api_type, so countBillPrice recomputes the amount due from the new
        // details.
        CommonRequest.request(this, ReqJsonCreate.checkAfterPayVIP(this, card_no, unique_key), false, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean bean) {
                api_type = null;
                getBillDetails(true);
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
     * Fetches bill details as for a gift-account payment and derives bill_amount_total and the
     * gift-pay deduction; nothing on screen changes here. Example with a deduction and
     * is_use_vip_send not "1": unpaid 200, no reward, paid 50 → bill_total 150;
     * can_use_vip_points_amount "100", use_point_amount_total "80", points_deduction "10" →
     * deduction 80, use_point_send 800, bill_amount_total "70.00".
     */
    private void getBillDetailsSend() {
        CommonRequest.request(this, ReqJsonCreate.getBillPayDetail(this, shop_id, room_id, bill_type, "vip_present_pay"), false, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean bean) {
                DataObjectResponse data = new Gson().fromJson(msg, DataObjectResponse.class);
                DataObjBean sendDetail = data.getResponse().getData();
                // The reward counts only while no gift entry holds money, and is scaled by the
                // manager rate unless isRewardDiscount is false.
                double fold = isRewardDiscount ? PriceUtils.getRate(sendDetail.getManager_discount()) : 1d;
                double reward = !haveGoodsSendPay() ? fold * sendDetail.getReward_value() : 0d;
                LogUtil.i("ssss 抵扣金额 =" + "bill_amount_total=", sendDetail.getCan_use_vip_points_amount() + "");
                double bill_total = PriceUtils.toCarryDimePrice(small_change_type_after_pay, PriceUtils.getDouble(sendDetail.getUnpaid_no_ml_amount()) - reward) - PriceUtils.getDouble(sendDetail.getPaid_amount());
                LogUtil.i("ssss 未收款 =" + "bill_amount_total=", bill_total + "");
                if (use_point_amount != null && !use_point_amount.equals("0.00")) {
                    if (is_use_vip_send != null && is_use_vip_send.equals("1")) {
                        bill_amount_total = PriceUtils.format2Bit(bill_total - PriceUtils.getDouble(use_point_amount));
                    } else {
                        double sumPoint = PriceUtils.getDouble(sendDetail.getCan_use_vip_points_amount()) - reward;
                        double point;
                        String money;
                        // The deduction is capped by the points-usable amount less the reward;
                        // when that remainder is not larger than the total,
                        // PriceUtils.getDouble(sumPoint, 0) gives the deduction instead.
                        if (sumPoint - PriceUtils.getDouble(use_point_amount_total) > 0) {
                            money = PriceUtils.format2Bit(PriceUtils.getDouble(use_point_amount_total) * PriceUtils.getDouble(points_deduction));
                            point = PriceUtils.getDouble(use_point_amount_total);
                            LogUtil.i("ssss 抵扣金额111 ===", "" + point);
                            LogUtil.i("ssss 抵扣积分111 ===", "" + money);
                        } else {
                            point = PriceUtils.getDouble(sumPoint, 0);
                            money = PriceUtils.format2Bit(PriceUtils.getDouble(points_deduction) * point);
                            LogUtil.i("ssss 抵扣金额222 =" + "111=", "" + point);
                            LogUtil.i("ssss 抵扣积分222 ===", "" + money);
                        }
                        use_point_amount_send = PriceUtils.format2Bit(point);
                        use_point_send = money;
                        bill_amount_total = PriceUtils.format2Bit(bill_total - point);
                    }
                } else {
                    bill_amount_total = PriceUtils.format2Bit(bill_total);
                }
                LogUtil.i("ssss bill_amount_total ===", bill_amount_total);
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the gift-detail request is made only once.
                isFirstIn = false;
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /*** 获取账单详情 **/
    private void getBillDetails(boolean isShowDia) {
        // Fetches bill details with the current api_type, stores them in detailData and the point
        // fields, puts back the reward from the intent and recomputes the amount due via
        // setBillData; the list redraws when the request ends.
        CommonRequest.request(this, ReqJsonCreate.getBillPayDetail(this, shop_id, room_id, bill_type, api_type), isShowDia, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean bean) {
                DataObjectResponse response = new Gson().fromJson(msg, DataObjectResponse.class);
                DataObjBean data = response.getResponse().getData();
                detailData = data;
                can_use_vip_point_amount = PriceUtils.getDouble(detailData.getCan_use_vip_points_amount());
                LogUtil.i("ssss 抵扣金额 =getDetails=", "" + can_use_vip_point_amount);
                no_vip_point_amount = PriceUtils.getDouble(detailData.getNo_vip_points_amount());
                LogUtil.i("ssss 不可积分抵扣金额 =getDetails=", "" + no_vip_point_amount);


                // The intent's reward_id and a non-zero reward_value override the server values,
                // so every refresh keeps the reward chosen earlier.
                if (reward_id != null) {
                    detailData.setReward_id(reward_id);
                }
                if (reward_value != 0d) {
                    detailData.setReward_value(reward_value);
                }
                setBillData();
            }

            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * box_use_remain_balance is taken from the details and then recomputed by setUseMinPrice
     * before countBillPrice sets wait_pay and the button.
     */
    private void setBillData() {
        box_use_remain_balance = detailData.getUnpaid_minimum_amount();
        setUseMinPrice(TextUtils.isEmpty(card_no));

        countBillPrice();
    }

    /*** 支付界面设置关闭VIP使用的属性 **/
    private void setCancelVIP(DataObjBean bean) {
        // Clears every member field and sets level to -1, then resets the amount due to the normal
        // price: through the asynchronous checkCoupon when a coupon is set, otherwise through the
        // small-change step and the label. The cancelled member goes back in the activity result.
        card_no = null;
        account = null;
        discount_rate = null;
        room_account = null;
        room_discount_rate = null;
        present_account = null;
        level = -1;
        //去除vip身份后刷新为普通金额
        String normal_money = getNormalMoney();
        if (coupon_code != null) {
            checkCoupon(normal_money);
        } else {
            double discount_money = PriceUtils.toCarryDimePrice(small_change_type_order, normal_money);
            tv_wait_pay.setText(PriceUtils.format2BitRMB(discount_money));
            // wait_pay is parsed back from the label so it matches the rounded value shown.
            wait_pay = PriceUtils.getDoubleRMB(tv_wait_pay.getText().toString());
            setWaitPay();
        }

        setUseMinPrice(false);

        Intent intent = new Intent();
        intent.putExtra("vip", new Gson().toJson(bean));
        setResult(RESULT_OK, intent);
    }

    /*** 获取vip积分支付金额刷新用 **/
    private String getVipPointMoney() {
        String money;
        switch (mutilPayOrderType) {
            case "5":
                money = cost;
                break;
            case "6":
                if (is_use_vip_send.equals("1")) {
                    money = cost;
                } else {
                    money = bill_amount_total;
                }
                break;
            case "9":
            case "8":
                money = total_cost;
                break;
            case "1":
                money = PriceUtils.format2Bit(getVipSendPointAmount());
                break;
            case "2":
                money = actual_pay == null ? total_cost : actual_pay;
                break;
            case "3":
                money = actual_pay == null ? (buyType != null && (buyType.equals("8") || buyType.equals("9")) ? detailData.getBd_price() : detailData.getCost()) : actual_pay;
                break;
            case "4":
                money = PriceUtils.format2Bit(getChangeNormalPrice());
                break;
            default:
                money = "0";
                break;
        }
        return money;
    }


    /**
     * Non-member base amount as a string, by order type. Bill pay uses cost when sent points are
     * in use, else bill_amount_total from getBillDetailsSend; type "3" needs detailData unless
     * actual_pay is set; types without a case, such as "7", give "0".
     */
    private String getNormalMoney() {
        String money;
        switch (mutilPayOrderType) {
            case "5":
                money = cost;
                break;
            case "6":
                if (is_use_vip_send.equals("1")) {
                    money = cost;
                } else {
                    money = bill_amount_total;
                }
                break;
            case "9":
            case "8":
                money = total_cost;
                break;
            case "1":
                money = total_cost;
                break;
            case "2":
                money = actual_pay == null ? total_cost : actual_pay;
                break;
            case "3":
                money = actual_pay == null ? (buyType != null && (buyType.equals("8") || buyType.equals("9")) ? detailData.getBd_price() : detailData.getCost()) : actual_pay;
                break;
            case "4":
                money = PriceUtils.format2Bit(getChangeNormalPrice());
                break;
            default:
                money = "0";
                break;
        }
        return money;
    }

    /*** 获取vip金额刷新用 **/
    private double getVipMoney() {
        // Member base amount by order type: bill pay, hang repay and free recharge use cost;
        // cashier and package orders use actual_pay or the discounted goods or package price; room
        // change uses getChangeVipPrice; other types give 0.
        double money;
        switch (mutilPayOrderType) {
            case "6":
            case "8":
            case "9":
                money = PriceUtils.getDouble(cost);
                break;
            case "1":
                if (actual_pay != null) {
                    money = PriceUtils.getDouble(actual_pay);
                } else {
                    money = getDiscoutMoney(discount_rate);
                }
                break;
            case "2":
                if (actual_pay != null) {
                    money = PriceUtils.getDouble(actual_pay);
                } else {
                    money = getPackageMoney(discount_rate);
                }
                break;
            case "3":
                // Without actual_pay, buyType "8" or "9" takes bd_vip_price × room rate / 100, and
                // the rest take vip_cost × room rate / 100 plus before_vip_cost. Example: vip_cost
                // 200, room_discount_rate "90", before_vip_cost 30 → 180 + 30 = 210.
                money = actual_pay == null ? (buyType != null && (buyType.equals("8") || buyType.equals("9")) ? PriceUtils.getDouble(detailData.getBd_vip_price()) * PriceUtils.getDouble(room_discount_rate) / 100 : PriceUtils.getDouble(detailData.getVip_cost()) * PriceUtils.getDouble(room_discount_rate) / 100 + PriceUtils.getDouble(detailData.getBefore_vip_cost())) : PriceUtils.getDouble(actual_pay);
                break;
            case "4":
                money = getChangeVipPrice();
                break;
            default:
                money = 0d;
                break;
        }
        return money;
    }

    /*** 换房时vip金额 **/
    private double getChangeVipPrice() {
        // Member price for a room change by open_type: "1" and "15" subtract old_package_price or
        // original_cost from the level price, "3" and "4" use getVipCost, and any other type gives
        // 0. A set actual_pay takes precedence.
        double money;
        if (actual_pay != null) {
            money = PriceUtils.getDouble(actual_pay);
        } else if (open_type.equals("1")) {
            money = getVipPackageChangeMoney(PriceUtils.getVipPrice(vip_prices, level), old_package_price);
        } else if (open_type.equals("3") || open_type.equals("4")) {
            money = getVipCost();
        } else if (open_type.equals("15")) {
            money = getVipPackageChangeMoney(PriceUtils.getVipPrice(vip_prices, level), original_cost);
        } else {
            money = 0d;
        }
        return money;

    }

    /*** 换房时normal金额  **/
    private double getChangeNormalPrice() {
        // Non-member price for a room change; actual_pay wins only when is_manager_pay parses to
        // 1. Example for open_type "15": new_package_price "300", original_cost "120" → 180.
        double money;
        if (StringUtil.parseInt(is_manager_pay) == 1 && actual_pay != null) {
            money = PriceUtils.getDouble(actual_pay);
        } else if (open_type.equals("1")) {
            money = PriceUtils.getDouble(no_vip_diff_price);
        } else if (open_type.equals("3") || open_type.equals("4")) {
            money = PriceUtils.getDouble(cost);
        } else if ("15".equals(open_type)) {
            money = PriceUtils.getDouble(new_package_price) - PriceUtils.getDouble(original_cost);
        } else {
            money = 0d;
        }

        return money;

    }


    /*** 预定转计时的vip金额刷新 **/
    private double getVipCost() {
        // Example: new_vip_cost "200", room_discount_rate "80", original_cost "50" → 200 × 0.8 −
        // 50 = 110.
        double vipCost;
        double countRate = PriceUtils.getDouble(room_discount_rate) / 100;
        vipCost = PriceUtils.getDouble(new_vip_cost) * countRate;

        return vipCost - PriceUtils.getDouble(original_cost);
    }


    /*** 套餐转套餐新增vip金额显示 **/
    private double getVipPackageChangeMoney(String price, String origin_cost) {
        // Applies discount_rate only when discount_status is "1", and discount_status must be set
        // whenever price is non-null. Example: price "200", discount_rate "80", origin_cost "100"
        // → 160 − 100 = 60; a null price gives 0.
        if (StringUtil.parseInt(is_manager_pay) == 1 && actual_pay != null) {
            return PriceUtils.getDouble(actual_pay);
        } else {
            if (price != null) {
                if (discount_status.equals("1")) {
                    return PriceUtils.getDouble(price) * PriceUtils.getDouble(discount_rate) / 100 - PriceUtils.getDouble(origin_cost);
                } else {
                    return PriceUtils.getDouble(price) - PriceUtils.getDouble(origin_cost);
                }
            }
        }
        return 0d;
    }

    /*** 购买套餐的vip金额刷新 **/
    private double getPackageMoney(String discount) {
        // Also stores the level price in vip_price. Example: level price "150", discount "90",
        // discount_status 1 → 135; any other status keeps 150.
        double result;
        vip_price = PriceUtils.getVipPrice(vip_prices, level);
        if (StringUtil.parseInt(discount_status) == 1) {
            result = PriceUtils.getDouble(vip_price) * PriceUtils.getDouble(discount) / 100;
        } else {
            result = PriceUtils.getDouble(vip_price);
        }
        return result;
    }

    /*** 商品的vip金额刷新 **/
    private double getDiscoutMoney(String discount) {
        // Sums count × level price over non-present goods, scaling by discount/100 only for goods
        // whose discount_status is "1"; a null discount counts as 100. Goods whose use_reward is
        // not -1 also add to can_reward_amount. Example: 2 × 30 at "90" plus 1 × 20 undiscounted →
        // 54 + 20 = 74.
        double sum_value = 0d;
        double reward_discount, dis;
        reward_discount = 0d;
        discount = discount == null ? "100" : discount;
        dis = PriceUtils.getDouble(discount) / 100d;
        for (int i = 0; i < goods_item.size(); i++) {
            if (goods_item.get(i).getIs_present() != 1) {
                int goods_count = goods_item.get(i).getGoods_count();
                int use_reward = StringUtil.parseInt(goods_item.get(i).getUse_reward());

                double goods_price;
                if (goods_item.get(i).getDiscount_status() != null) {
                    if (goods_item.get(i).getDiscount_status().equals("1")) {
                        goods_price = PriceUtils.getVipPriceDouble(goods_item.get(i), level) * dis;
                    } else {
                        goods_price = PriceUtils.getVipPriceDouble(goods_item.get(i), level);
                    }
                } else {
                    goods_price = PriceUtils.getVipPriceDouble(goods_item.get(i), level);

                }

                double goods_value = goods_count * goods_price;
                sum_value += goods_value;
                if (-1 != use_reward) {
                    reward_discount = reward_discount + goods_value;
                }
            }
        }
        can_reward_amount = PriceUtils.format2Bit(reward_discount);

        return sum_value;
    }

    /*** 计算本次可用的包房余额 **/
    private double getCanUseRemainMoney(boolean isNormal, String discount) {
        // Sums only non-present goods flagged as minimum consumption. With isNormal true it uses
        // level prices, scaled by the discount when discount_status is "1"; with false it uses
        // actual_price for goods_type 0 and discount_price otherwise. The total is capped at the
        // box balance, e.g. 150 against box_remain_balance "100" → 100.
        double sum_value = 0.00;
        double dis = PriceUtils.getDouble(discount) / 100d;

        for (int i = 0; i < goods_item.size(); i++) {
            if (goods_item.get(i).getIs_present() != 1) {
                int goods_count = goods_item.get(i).getGoods_count();
                if (goods_item.get(i).getIs_minimum_consumption() != 1) {
                    continue;
                }
                if (isNormal) {
                    if (goods_item.get(i).getDiscount_status() != null && goods_item.get(i).getDiscount_status().equals("1")) {
                        sum_value += goods_count * PriceUtils.getVipPriceDouble(goods_item.get(i), level) * dis;
                    } else {
                        sum_value += goods_count * PriceUtils.getVipPriceDouble(goods_item.get(i), level);
                    }

                } else {
                    if (goods_item.get(i).getGoods_type() == 0) {
                        sum_value += goods_count * PriceUtils.getDouble(goods_item.get(i).getActual_price());
                    } else {
                        sum_value += goods_count * PriceUtils.getDouble(goods_item.get(i).getDiscount_price());
                    }
                }
            }
        }
        //如果最小消费大于包房余额,则取包房余额
        if (sum_value > PriceUtils.getDouble(box_remain_balance)) {
            sum_value = PriceUtils.getDouble(box_remain_balance);
        }
        return sum_value;
    }

    /*** 刷新账单支付的单条订单显示 **/
    private void countBillPrice() {
        // Derives the bill amount due from detailData: the unpaid amount less the scaled reward
        // goes through the small-change step, the paid amount is subtracted, then the point
        // deduction below. A negative manager_amount keeps that result floored at 0; otherwise the
        // due is manager_amount minus paid_amount, e.g. "300" and "100" → 200. Any exception shows
        // a toast and leaves wait_pay unchanged.
        double result;
        try {
            double manager_discount;

            manager_discount = isRewardDiscount ? PriceUtils.getRate(detailData.getManager_discount()) : 1d;
            double reward = !haveGoodsSendPay() ? manager_discount * detailData.getReward_value() : 0d;
            double bill_total = PriceUtils.toCarryDimePrice(small_change_type_after_pay, PriceUtils.getDouble(detailData.getUnpaid_no_ml_amount()) - reward) - PriceUtils.getDouble(detailData.getPaid_amount());
            LogUtil.i("ssss 不可用积分抵扣金额000 ===", no_vip_point_amount + "");

            // Called only to refresh can_reward_amount; its return value is not used.
            getDiscoutMoney(discount_rate);
            if (use_point_amount != null && !use_point_amount.equals("0.00")) {
                // With sent points, a gift-pay fetch uses cost as the total, and otherwise the
                // usable point amount is subtracted only when no reward applies; without sent
                // points, the gift-pay or the general deduction is subtracted.
                if (is_use_vip_send.equals("1")) {
                    if (api_type != null && api_type.equals("vip_present_pay")) {
                        bill_total = PriceUtils.getDouble(cost);
                    } else {
                        if (reward == 0) {
                            bill_total = bill_total - can_use_vip_point_amount;
                        }
                    }
                } else {
                    if (api_type != null && api_type.equals("vip_present_pay")) {
                        //操作赠送金时使用的金额
                        bill_total = bill_total - PriceUtils.getDouble(use_point_amount_send);
                    } else {
                        bill_total = bill_total - PriceUtils.getDouble(use_point_amount);
                    }
                }
                LogUtil.i("ssss 未收款金额222 ===", bill_total + "");
            }

            //计算服务费问题
            if (PriceUtils.getDouble(detailData.getManager_amount()) < 0) {
                if (bill_total < 0) {
                    result = 0;
                } else {
                    result = bill_total;
                }
            } else {
                result = (PriceUtils.getDouble(detailData.getManager_amount()) - PriceUtils.getDouble(detailData.getPaid_amount()));
            }
            wait_pay = result;
            LogUtil.i("ssss countBillPrice ===", wait_pay + "");
            setWaitPay();
        } catch (Exception e) {
            showToast("价格数据异常");
        }


    }

    /*** 设置最小支付金额显示 **/
    private void setUseMinPrice(boolean hasCard) {
        // Bill pay and repay use the caller's "mini_amount" text unchanged; every other case
        // formats the usable box balance from getCanUseRemainMoney.
        if (("5".equals(mutilPayOrderType) || "6".equals(mutilPayOrderType)) && getIntent().getStringExtra("mini_amount") != null) {
            box_use_remain_balance = getIntent().getStringExtra("mini_amount");
        } else {
            box_use_remain_balance = PriceUtils.format2BitRMB(getCanUseRemainMoney(hasCard, discount_rate));
        }
    }

    /*** 获取优惠券信息 **/
    private void checkCoupon(final String pay_money) {
        // Asks the server for the coupon's value against pay_money. On success the label and
        // wait_pay take the couponed amount; on failure the coupon is dropped and, if it had a
        // value, the amount without the coupon is restored.
        CommonRequest.request(this, ReqJsonCreate.checkCouponStatus(this, shop_id, room_id, pay_money, coupon_code, satisfy_scene), false, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean bean) {
                DataObjectResponse response = new Gson().fromJson(msg, DataObjectResponse.class);
                DataObjBean data = response.getResponse().getData();
                coupon_value = PriceUtils.getDouble(data.getValue());
                tv_wait_pay.setText(PriceUtils.format2BitRMB(getSaveMoney(pay_money)));
                // Parsed back from the label text so wait_pay equals the displayed amount.
                wait_pay = PriceUtils.getDoubleRMB(tv_wait_pay.getText().toString());
                setWaitPay();
            }

            @Override
            public void onFailure(String msg) {
                if (coupon_code != null && coupon_value > 0d) {
                    tv_wait_pay.setText(PriceUtils.format2BitRMB(pay_money));
                    wait_pay = PriceUtils.getDoubleRMB(tv_wait_pay.getText().toString());
                    setWaitPay();
                }
                // Cleared on every failure, so later calculations that test coupon_code treat the
                // order as coupon-free.
                coupon_code = null;
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /*** 获得优惠券价格 **/
    private double getSaveMoney(String money) {
        // Non-members and members with limited prices lose the full coupon value; other members
        // lose it scaled by discount_rate (order types "1" and "2") or room_discount_rate, or by 1
        // when isRewardDiscount is false. Example: money "100", coupon 20, discount_rate "90" →
        // 100 − 18 = 82. Negative results become 0 before the small-change step.
        double discount_pay;
        if (card_no == null || "1".equals(vip_price_limit)) {
            discount_pay = StringUtil.parseDouble(money) - coupon_value;
        } else {
            double discount;
            if (mutilPayOrderType.equals("1") || mutilPayOrderType.equals("2")) {
                discount = StringUtil.parseDouble(discount_rate) / 100;
            } else {
                discount = StringUtil.parseDouble(room_discount_rate) / 100;
            }
            if (!isRewardDiscount)
                discount = 1d;
            discount_pay = StringUtil.parseDouble(money) - (coupon_value * discount);
        }
        if (discount_pay <= 0d) {
            discount_pay = 0d;
        }
        return PriceUtils.toCarryDimePrice(small_change_type_order, discount_pay);
    }


    /*** EventBus接收 **/
    public void onEventMainThread(String msg) {
        //关闭账单页面
        if (msg.equals("bill_pay")) {
            // Closes on the "bill_pay" event and then posts a BoxStateBean for room-state
            // listeners.
            finish();
            EventBus.getDefault().post(new BoxStateBean());
        }
    }

    /**
     * Binds mutil_pay_type to list rows; getItem returns null and getItemId 0, since rows act
     * through positions captured in their listeners.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mutil_pay_type.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse their ViewHolder; the listeners are set again on every bind, so
            // they capture the current position.
            final MyAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CashierMutliPayActivity.this).inflate(R.layout.layout_mutli_pay_item, null);
                holder = new ViewHolder();
                holder.tv_pay_type = (TextView) convertView.findViewById(R.id.tv_pay_type);
                holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
                holder.tv_remain = (TextView) convertView.findViewById(R.id.tv_remain);
                holder.tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);

                convertView.setTag(holder);
            } else {
                holder = (MyAdapter.ViewHolder) convertView.getTag();

            }

            holder.tv_pay_type.setText(mutil_pay_type.get(position).getPay_platform_name());
            if (mutil_pay_type.get(position).getMoney() > 0d) {
                holder.tv_money.setText(PriceUtils.format2BitRMB(mutil_pay_type.get(position).getMoney()));
                holder.tv_cancel.setVisibility(View.VISIBLE);
                holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing an amount re-enables the paired WeChat or Alipay row, allows
                        // the gift toast again when no gift money remains and, on bill pay,
                        // fetches the details again without api_type; otherwise it only recomputes
                        // the remainder.
                        mutil_pay_type.get(position).setMoney(0d);
                        setCanClick(position, true);
                        notifyDataSetChanged();
                        boolean isHaveGoodsSend = haveGoodsSendPay();
                        if (!isHaveGoodsSend) {
                            isFirstToast = true;
                        }
                        //买单且已无赠送支付时,重新获取账单价格
                        if ("6".equals(mutilPayOrderType) && !isHaveGoodsSend) {
                            api_type = null;
                            getBillDetails(false);
                            LogUtil.i("ssss 买单取消操作 ==", "1111");
                        } else {
                            LogUtil.i("ssss 其他取消操作 ==", "1111");
                            setWaitPay();
                        }
                    }
                });
            } else {
                holder.tv_money.setText(null);
                holder.tv_cancel.setVisibility(View.GONE);
            }

            if (mutil_pay_type.get(position).isClick()) {
                holder.ll_bg.setBackgroundResource(R.color.white);
            } else {
                holder.ll_bg.setBackgroundResource(R.color.gray_ed);
            }
            holder.ll_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(position);
                }
            });
            // Balance text per platform: the member-card row shows the general and room balances
            // and the gift row its balance, both only with a card; the box-balance row shows the
            // balance and box_use_remain_balance.
            switch (mutil_pay_type.get(position).getPay_platform()) {
                case "3":
                    if (!TextUtils.isEmpty(card_no)) {
                        holder.tv_remain.setVisibility(View.VISIBLE);
                        holder.tv_remain.setText("通用余额" + PriceUtils.format2BitRMB(account) + "\n房费余额" + PriceUtils.format2BitRMB(room_account));
                    }
                    break;
                case "15":
                    if (!TextUtils.isEmpty(card_no)) {
                        holder.tv_remain.setVisibility(View.VISIBLE);
                        holder.tv_remain.setText("赠送账户余额" + PriceUtils.format2BitRMB(present_account));
                    }
                    break;
                case "6":
                    if (!TextUtils.isEmpty(box_remain_balance)) {
                        holder.tv_remain.setVisibility(View.VISIBLE);
                        holder.tv_remain.setText("包房余额" + PriceUtils.format2BitRMB(box_remain_balance) + "\n本次可用" + box_use_remain_balance);
                    } else {
                        holder.tv_remain.setVisibility(View.GONE);
                    }
                    break;
                default:
                    holder.tv_remain.setVisibility(View.GONE);
                    break;
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_pay_type;
            TextView tv_money;
            LinearLayout ll_bg;
            TextView tv_remain;
            TextView tv_cancel;
        }

    }

    /*** 点击非只读的支付项 **/
    private void click(int position) {
        // Disabled rows do nothing except a toast for WeChat or Alipay. Member-card and gift rows
        // without a card open the member check first. Otherwise the amount dialog opens with the
        // row's amount, or getDefaultMoney when it has none, selected and with the keyboard shown.
        if (!mutil_pay_type.get(position).isClick()) {
            //根据支付方式类型处理不同的提示语
            String pay_platform = mutil_pay_type.get(position).getPay_platform();
            if (pay_platform.equals("1") || pay_platform.equals("2")) {
                showToast("微信和支付宝不能同时使用~");
            }
            return;
        }
        //会员卡或赠送账户支付且未验证会员时,先弹出会员验证
        if ((mutil_pay_type.get(position).getPay_platform().equals("3") || mutil_pay_type.get(position).getPay_platform().equals("15")) && TextUtils.isEmpty(card_no)) {
            isUseVipPoint = "-1";
            showVipCheckDialog();
            return;
        }
        index = position;
        //显示对应支付类型已支付金额或者默认待付金额
        if (mutil_pay_type.get(position).getMoney() <= 0d) {
            LogUtil.i("ssss getMoney() <= 0 ", "0000");
            et_money.setText(PriceUtils.format2Bit(getDefaultMoney(position)));
        } else {
            LogUtil.i("ssss getMoney() <= 0 ", "1111");
            et_money.setText(PriceUtils.format2Bit(mutil_pay_type.get(position).getMoney()));
        }
        tv_input_alert.setText(mutil_pay_type.get(position).getPay_platform_name());
        dialog_set_money.show();
        et_money.selectAll();
        dialog_set_money
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private double getVipSendPointAmount() {
        double money;
        if (use_point_amount != null && !use_point_amount.equals("0.00")) {
            double sumPoint = PriceUtils.getDouble(getNormalMoney()) - PriceUtils.getDouble(no_use_point_amount_total);
            if (sumPoint - PriceUtils.getDouble(use_point_amount_total) > 0) {
                use_point = PriceUtils.format2Bit(PriceUtils.getDouble(use_point_amount_total) * PriceUtils.getDouble(points_deduction));
                use_point_amount = use_point_amount_total;
                money = PriceUtils.getDouble(use_point_amount_total);
                LogUtil.i("ssss 抵扣金额重算111 ===", "" + use_point_amount);
                LogUtil.i("ssss 抵扣积分重算111 ===", "" + use_point);
            } else {
                money = PriceUtils.getDouble(sumPoint, 0);
                use_point = PriceUtils.format2Bit(PriceUtils.getDouble(points_deduction) * money);
                use_point_amount = PriceUtils.format2Bit(money);
                LogUtil.i("ssss 抵扣金额重算222 ===", "" + use_point_amount);
                LogUtil.i("ssss 抵扣积分重算222 ===", "" + use_point);
            }
            return PriceUtils.getDouble(total_cost) - money;
        }
        return 0d;
    }

    /*** 获取默认的该支付类型的待付金额（即剩下待付金额并处理赠送金额和储值账户金额的最大限额） **/
    private double getDefaultMoney(int position) {
        // The default is the live remainder capped by the matching balance. Example: remainder 120
        // on a member-card row with account "80.00" → 80; on a row with no balance cap → 120. Gift
        // rows get the remainder computed with isSend true.
        double live_wait_pay = getWaitPay(mutil_pay_type.get(position).getPay_platform().equals("15"));


        if (mutil_pay_type.get(position).getPay_platform().equals("3") && live_wait_pay > PriceUtils.getDouble(account)) {
            return PriceUtils.getDouble(account);
        } else if (mutil_pay_type.get(position).getPay_platform().equals("15") && live_wait_pay > PriceUtils.getDouble(present_account)) {
            return PriceUtils.getDouble(present_account);
        } else if (mutil_pay_type.get(position).getPay_platform().equals("6") && live_wait_pay > PriceUtils.getDouble(box_remain_balance)) {
            return PriceUtils.getDouble(box_remain_balance);
        } else {
            return live_wait_pay;
        }
    }

    /*** @param index 支付项位置
     * @param isCan 是否可点击 **/
    private void setCanClick(int index, boolean isCan) {
        // Only WeChat ("1") and Alipay ("2") are paired, so changing one sets the other's click
        // flag; every call ends by refreshing the button.
        switch (mutil_pay_type.get(index).getPay_platform()) {
            case "1":
                setPlatformClick("2", isCan);
                break;
            case "2":
                setPlatformClick("1", isCan);
                break;
        }
        setWaitPay();
    }

    /**
     * Sets the flag on every row with that platform code.
     */
    private void setPlatformClick(String platform, boolean isCan) {
        for (PayTypeBean bean : mutil_pay_type) {
            if (platform.equals(bean.getPay_platform())) {
                bean.setClick(isCan);
            }
        }
    }

    /*** EventBus接收 **/
    public void onEventMainThread(Boolean event) {
        // A true event closes this screen; false is ignored.
        if (event) {
            finish();
        }
    }

    /*** 请求收银订单获取不可积分抵扣金额 **/
    private void loadOrderVipSendPrice() {
        CommonRequest.request(this, ReqJsonCreate.getCashierOrderPrice(this, shop_id, room_id, total_original, "15", null, null, coupon_code, card_no, goods_item, remark, shopping_guide, null, actual_pay, alter_timing_reason, original_actual_pay, mobile, password, paypresent_keyword, paypresent_password, manager_amount_uid, free_order_rule_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean bean) {
                DataObjectResponse response = new Gson().fromJson(msg, DataObjectResponse.class);
                DataObjBean priceData = response.getResponse().getData();
                no_use_point_amount_total = priceData.getNo_vip_points_amount();
                LogUtil.i("ssss 不可积分抵扣金额load ===", no_use_point_amount_total);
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
     * Receives the verified member or a cancel request, and a cancel restores the normal prices.
     * Otherwise the member fields are stored; bill pay fetches the details again (through
     * chooseVip for type 2) and returns early, and other orders recompute the member amount unless
     * member prices are limited. Every path that does not cancel puts the member JSON in the
     * activity result.
     */
    @Override
    protected void setVIP_Data(DataObjBean data) {
        super.setVIP_Data(data);
        //取消会员时恢复普通价格
        if (data.isCancelVip()) {
            setCancelVIP(data);
            return;
        }

        card_no = data.getVip_card();
        account = data.getAccount();
        discount_rate = data.getDiscount_rate();
        room_account = data.getRoom_account();
        room_discount_rate = data.getRoom_discount_rate();
        present_account = data.getPresent_account();
        level = data.getLevel();

        //买单的折扣价请求过程与其他不同
        if ("6".equals(mutilPayOrderType)) {
            if (data.getType() == 2) {
                isUseVipPoint = "-1";
                chooseVip();
            } else {
                api_type = null;
                getBillDetails(true);
            }
            //回传会员信息
            Intent intent = new Intent();
            intent.putExtra("vip", new Gson().toJson(data));
            setResult(RESULT_OK, intent);
            return;
        }

        //未限制会员价时按会员价刷新
        if (!"1".equals(vip_price_limit)) {
            double discount_pay = getVipMoney();
            if (can_reward_amount == null) {
                can_reward_amount = PriceUtils.format2Bit(discount_pay);
            }
            if (coupon_code != null) {
                // The coupon is checked against the full member total, which also becomes the
                // base amount due.
                checkCoupon(PriceUtils.format2Bit(discount_pay));
            } else {
                double discount_money = PriceUtils.toCarryDimePrice(small_change_type_order, discount_pay);
                tv_wait_pay.setText(PriceUtils.format2BitRMB(discount_money));
                wait_pay = PriceUtils.getDoubleRMB(tv_wait_pay.getText().toString());
                setWaitPay();
            }
            //选择会员刷新最小消费金额
            setUseMinPrice(true);
        }
        //传送会员信息到收银界面
        Intent intent = new Intent();
        intent.putExtra("vip", new Gson().toJson(data));
        setResult(RESULT_OK, intent);
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes a member id from the check dialog: with a password required, the id is kept in id_card
     * and the password dialog opens; otherwise checkVipByCash runs at once with whatever the
     * password field holds. The check dialog is closed afterwards.
     */
    public void onEventMainThread(VipCashIdBean bean) {
        if (mutil_pay_type.get(index).getPay_platform().equals("11")) {
            showToast("您已免单");
            return;
        }
        if (bean != null) {
            if (isVipShouldPwd) {
                id_card = bean.getVip_cash_id();
                dialog_vip_cash_pwd.show();
            } else {
                checkVipByCash(bean.getVip_cash_id());
            }
        }
        if (vipCheckDialog != null && vipCheckDialog.isVisible()) {
            vipCheckDialog.dismiss();
        }
    }

    /*** 通过会员卡验证后获取对应会员卡信息 **/
    protected void checkVipByCash(String id) {
        // Sends shop, id, the password field text and the bill key when present; on success
        // setVIP_Data applies the member. onFinish clears the password field whether the request
        // succeeded or failed.
        String key = null;
        if (unique_key != null) {
            key = unique_key;
        }
        CommonRequest.request(this, ReqJsonCreate.checkVipCartByCash(this, shop_id, id, et_vip_cash_pwd.getText().toString(), key), true, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean bean) {
                DataObjectResponse response = new Gson().fromJson(msg, DataObjectResponse.class);
                DataObjBean data = response.getResponse().getData();
                setVIP_Data(data);
                vipCheckDialog.dismiss();
            }

            @Override
            public void onFinish() {
                et_vip_cash_pwd.setText("");
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

}
