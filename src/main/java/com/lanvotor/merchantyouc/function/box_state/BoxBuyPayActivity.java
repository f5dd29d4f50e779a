/*
 * Runs the checkout for buying a room's goods, either on opening or on renewal. It reads goods,
 * gifts, prices and order keys from the starting intent. The cashier can then choose a pay type, a
 * member card, a point deduction, a coupon or a manager amount, and submit the order. Each choice
 * rewrites the shared price fields (normal_price, normal_price_noDiscount, unCarryMoney,
 * vip_point_price and the point amounts) and the same price views, so countVipPointPrice,
 * countVipPrice, checkCoupon and initPrice call one another and must agree on what each field
 * holds. confirmPay routes to a waiting or success page; multi-pay runs in another activity.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.content.Intent;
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
import com.lanvotor.merchantyouc.function.book.BookManageActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierMutliPayActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierPayRemarkActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierPayWaitActivity;
import com.lanvotor.merchantyouc.function.cashier.PayTypeListAdapter;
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
import com.lanvotor.merchantyouc.model.VipBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.OpenMoneyBoxUtil;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.VipUseUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import sunmi.sunmiui.utils.LogUtil;

/**
 * Overrides hooks from BasePayActivity such as initPayTypeData, setVIP_Data, setVIP_Point,
 * setManagePrice and confirmPay. Fields used here without a declaration, such as pay_type,
 * pay_platform, actual_pay, tv_money, card_no-related present fields and the free-pay keyword and
 * password, come from that superclass.
 */
public class BoxBuyPayActivity extends BasePayActivity implements View.OnClickListener {
    private ListView lv_goods;
    private TextView tv_room;
    private TextView tv_pay;
    private TextView tv_total_pay;
    private TextView tv_discount;
    private TextView tv_wait_pay;
    private TextView tv_pay_money;
    private TextView tv_vip_save_tip;
    private TextView tv_vip_save;
    private TextView tv_vip_unit;
    private TextView tv_remark;


    /**
     * Temperature choices returned by the remark page, where -1 means none chosen yet; the current
     * values are sent back to that page so it reopens with them.
     */
    private int iceCode = -1;// 冰温度code
    private int hotCode = -1;// 热温度code
    private String other_remark;// 其它备注

    private String shop;
    private String id;
    private String type;
    private String book_no;
    private String book_id;
    /**
     * Built in onActivityResult from the remark page's result; it is shown in tv_remark and sent
     * with the order and to multi-pay.
     */
    private String remark;
    /**
     * items is the list the goods adapter shows: paid goods first, then gifts, filled once in
     * initData. goods and present are also sent separately in confirmPay.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private List<DataArrayBean> present = new ArrayList<>();
    private List<DataArrayBean> goods = new ArrayList<>();
    private String room_account;
    private String room_name;
    private boolean isVipCheck;
    private String vip_username;
    private String vip_mobile;
    private String discount_rate;
    private String card_no;
    private TextView tv_use_point;
    private TextView tv_use_point_amount;
    private int package_type;
    private String is_renew; // 是否是续时 1续时
    private String snack_id;
    private String change_room_type;

    /**
     * Set true in checkCoupon's onFinish after any coupon request and reset to false by every edit
     * of the coupon box. tv_pay refuses to submit while the box has text and this is false, except
     * for pay-later and free.
     */
    private boolean isCouponCheck;
    private OrderGoodsLvAdapter2 adapter;
    private EditText et_coupon;

    private String vip_price;
    private String vip_prices;
    private String vip_points;
    /**
     * Face value returned by the last coupon check; 0 means no coupon applies. Together with
     * coupon_code it decides whether tips are replaced when the pay type changes.
     */
    private double coupon_value;
    /**
     * Text of the last checked coupon; it is set to null on any edit of the box or on a failed
     * check, and confirmPay then sends no code.
     */
    private String coupon_code;
    private double satisfy_value;

    private LinearLayout ll_use_point_amount;
    private String can_use_point_amount;
    private String points_deduction;
    private String discount_status;
    private String vip_point_price;
    /**
     * Room balance from the pay-type response, shown in the pay list and compared with the amount
     * due whenever platform "6" is picked or submitted.
     */
    private String box_remain_balance;
    /**
     * Last deduction amount worked out by countVipPointPrice or checkCoupon, as a two-decimal
     * string. It is copied into use_point_amount_free_or_after when free or pay-later is chosen,
     * so the deduction can still be passed to multi-pay.
     */
    private String use_point_amount_between;
    private LinearLayout ll_root_page;
    private Button btn_use_vip;
    /**
     * Read from preferences; only the value 1 lets a completed payment post a print event.
     */
    private int autoPrintOpen;
    private String satisfy_scene;
    private String coupon_error;
    private String coupon_tip;
    private TextView tv_coupon_tip;
    private TextView tv_discount_error;
    /**
     * Replaced in initData by the intent extra, which is null if the caller did not supply one;
     * the value is forwarded to multi-pay and the open-buy request.
     */
    private String goods_price_rule_id="-1";
    private ScrollView scrollview;
    /**
     * Member level from setVIP_Data, used by PriceUtils.getVipPrice to pick an entry from
     * vip_prices; setCancelVIP sets it to -1.
     */
    protected int level;

    /**
     * Request code for the remark page. The other request codes handled in onActivityResult are
     * literals: 1111 for multi-pay, 500 for the waiting page, 444 for the scan and 200 for the
     * room choice.
     */
    private final int REMARK_REQUEST = 100;
    /**
     * Member card balance; null is treated as no member, so chooseVipPay and chooseVipSend open
     * verification instead of selecting.
     */
    private String account;
    private String order_ids;
    private String timestamp;
    private String total_original;
    private String total_cost;
    /**
     * Amount a coupon is checked against. It starts as total_cost and is replaced with the member
     * price, the discounted price or the manager amount by the recalculation methods, so the next
     * coupon check uses the latest base.
     */
    private String unCarryMoney;
    /**
     * Amount currently payable after member price, coupon and point deduction, as last computed.
     * resetPrice and cancelManageUpdate restore the display from it.
     */
    private String normal_price;
    private String total_no_vip_point_amount;
    /**
     * Payable amount without the member discount. It is total_cost at start, total_cost minus the
     * coupon after a successful check, or the post-deduction amount when points are in use. It
     * serves as the deduction base without a card and as the balance comparison in setVIP_Data.
     */
    private String normal_price_noDiscount;
    /**
     * use_point_amount_vip and use_point_vip record the deduction computed while a card was
     * attached and a non-member platform was selected. The _total pair keeps the full amount and
     * points first granted in setVIP_Point. All four are sent to multi-pay.
     */
    private double use_point_amount_vip;
    private double use_point_vip;
    private double use_point_amount_total;
    private double use_point_total;
    /**
     * Non-null once free or pay-later has been selected while a deduction was showing.
     * chooseMutiPay then sends this saved amount instead of the zeroed view text.
     */
    private String use_point_amount_free_or_after;
    /**
     * Money amount and points requested for deduction. They are set in setVIP_Point and cleared
     * when the deduction is cancelled or a manager amount is set; confirmPay overwrites both with
     * what it submits.
     */
    private double use_point_amount = 0;
    private double use_point = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isBigLandSet chooses between two layouts, and both must contain every view id looked up
        // in initView.
        if (isBigLandSet()) {
            setContentView(R.layout.activity_box_buy_pay_pc);
        } else {
            setContentView(R.layout.activity_box_buy_pay);
        }
        // initView must run before initData, because initData notifies the goods adapter that
        // initView creates.
        initView();
        initPayView();
        initDialog();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Kept in step with onPause, so the flag reflects whether the screen is in the foreground.
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialogs held by the base class before the window goes away.
        dismissDialogs(dialog_vip_cash_pwd, confirm_money_dialog, dialog_picker_num, dialog_update_pay);
        super.onDestroy();
    }

    /**
     * Loads all order data from the starting intent and preferences, fills the goods list and
     * shows the first price. It then starts the pay-type and box-number loads. A missing goods or
     * present extra gives null from Gson and leaves that list empty.
     */
    private void initData() {
        autoPrintOpen = PreferencesUtils.getInt(getActivity(), "print_setting_open_room", 0);
        LogUtil.i("ssss 是否自动打印", autoPrintOpen + "");
        goods_price_rule_id = getIntent().getStringExtra("goods_price_rule_id");
        LogUtil.i("ssss 价格策略 =id= ", goods_price_rule_id);
        order_ids = getIntent().getStringExtra("order_ids");
        // unique_key, timestamp, snack_id and order_ids are not used for pricing; they are
        // forwarded unchanged to the order request and to multi-pay. A non-empty order_ids also
        // hides room-balance pay in initPayTypeData.
        unique_key = getIntent().getStringExtra("UNIQUE_KEY");
        timestamp = getIntent().getStringExtra("timestamp");
        snack_id = getIntent().getStringExtra("snack_id");
        // pay_present comes from preferences. A value of 1 lets free pay be picked without the
        // admin check in payTypeClick, and lets initPayTypeData select free pay automatically.
        pay_present = StringUtil.parseInt(PreferencesUtils.getString(this, "pay_present"));
        package_type = getIntent().getIntExtra("PACKAGE_TYPE", -1);
        change_room_type = getIntent().getStringExtra("change_room_type");
        small_change_type_after_pay = getIntent().getStringExtra("SMALL_CHANGE_TYPE_AFTER_PAY");
        small_change_type_order = getIntent().getStringExtra("SMALL_CHANGE_TYPE_ORDER");
        discount_status = getIntent().getStringExtra("discount_status");
        is_renew = getIntent().getStringExtra("is_renew"); // 是否是续时 1续时
        if (is_renew != null && is_renew.equals("1")) {
            satisfy_scene = "2";// 续时使用优惠券的类型
        } else {
            satisfy_scene = "1";// 开台使用优惠券的类型
        }
        book_no = getIntent().getStringExtra("book_no");
        book_id = getIntent().getStringExtra("book_id");

        shop = getIntent().getStringExtra("shop");
        room_name = getIntent().getStringExtra("room_name");
        type = getIntent().getStringExtra("BUY_TYPE");
        id = getIntent().getStringExtra("id");
        shop_id = getIntent().getStringExtra("shop_id");
        room_id = getIntent().getStringExtra("room_id");

        List<DataArrayBean> goodList = new Gson().fromJson(getIntent().getStringExtra("goods"),
                new TypeToken<List<DataArrayBean>>() {
                }.getType());
        if (goodList != null && goodList.size() != 0) {
            goods.addAll(goodList);
        }
        List<DataArrayBean> presentList = new Gson().fromJson(getIntent().getStringExtra("present"),
                new TypeToken<List<DataArrayBean>>() {
                }.getType());
        if (presentList != null && presentList.size() != 0) {
            present.addAll(presentList);
        }

        // Paid goods are listed before gifts, in the order the adapter displays them.
        items.addAll(goods);
        items.addAll(present);
        adapter.notifyDataSetChanged();

        total_original = getIntent().getStringExtra("total_original");
        total_cost = getIntent().getStringExtra("total");
        vip_price = getIntent().getStringExtra("vip_price");
        vip_prices = getIntent().getStringExtra("vip_prices");
        LogUtil.i("ssss =TOTAL_ORIGINAL= ", total_original);
        LogUtil.i("ssss =TOTAL_COST= ", total_cost);
        LogUtil.i("ssss =VIP_PRICE= ", vip_price);
        LogUtil.i("ssss =VIP_PRICES= ", vip_prices);
        // All three working prices start at the intent's total; later member, coupon and point
        // steps each replace them.
        unCarryMoney = total_cost;
        normal_price = total_cost;
        normal_price_noDiscount = normal_price;
        // The total box shows the original price, while initPrice shows the payable total.
        // setPrice turns their difference into the discount figure.
        tv_total_pay.setText(total_original);
        initPrice(total_cost);
        // A null room_id means no room was passed in. tv_pay refuses to submit until one is set,
        // which the request-200 result can do.
        if (room_id == null) {
            tv_room.setText("请选择包厢号");
        } else {
            tv_room.setText(getIntent().getStringExtra("room_name"));
        }
        initPayType();
        getBoxNumData(room_id);
    }

    /**
     * Builds the pay-type list from the response and picks a default. Custom types are filtered,
     * and a multi-pay entry with platform "14" is appended after them. The first entry is selected
     * unless it is member pay "3", free "11" or pay-later "10", which the switch handles. The room
     * balance and the member price limit come from the same bean.
     */
    @Override
    protected void initPayTypeData(DataObjBean bean) {
        if (bean.getCustom_paytype() != null && bean.getCustom_paytype().size() != 0) {
            for (PayTypeBean customBean : bean.getCustom_paytype()
            ) {
                // Java precedence groups this as ("11" and package_type 3) or ("6" and (renewal or
                // non-empty order_ids)). Matching entries are skipped, and every other entry is
                // added.
                if ((customBean.getPay_platform().equals("11") &&
                        package_type == 3 || // package_type 为 3 时不显示免单
                        (customBean.getPay_platform().equals("6")) &&
                                (("1".equals(is_renew)) || !TextUtils.isEmpty(order_ids)))) {
                    // 续时或带 order_ids 时不显示包房余额支付
                } else {
                    pay_type.add(customBean);
                }
            }
            PayTypeBean mutliBean = new PayTypeBean();
            mutliBean.setPay_platform("14");
            mutliBean.setPay_platform_name("多支付");
            pay_type.add(mutliBean);

            // 第一个支付方式不是会员/免单/后买单时默认选中
            if (!pay_type.get(0).getPay_platform().equals("3")
                    && !pay_type.get(0).getPay_platform().equals("11")
                    && !pay_type.get(0).getPay_platform().equals("10")) {
                pay_platform = pay_type.get(0).getPay_platform();
                pay_type.get(0).setClick(true);
            }

            // Example: if the first type is "11", nothing was selected above, and free pay is
            // chosen only when pay_present is 1. A first type "10" goes to chooseAfterPay. Any
            // other code is selected again, as the if above already did.
            switch (pay_type.get(0).getPay_platform()) {
                case "3":
                    break;
                case "11":
                    if (pay_present == 1) {
                        chooseFreePay();
                    }
                    break;
                case "10":
                    chooseAfterPay();
                    break;
                default:
                    pay_platform = pay_type.get(0).getPay_platform();
                    pay_type.get(0).setClick(true);

                    break;
            }
        }
        if (bean.getExtra_data() != null) {
            vip_price_limit = bean.getExtra_data().getVip_price_limit();
            isRewardDiscount = !"-1".equals(bean.getExtra_data().getReward_discount()); // 是否奖励折
        }
        box_remain_balance = bean.getBalance(); // 包房余额
        payTypeListAdapter.setBox_remain_show("包房余额：¥" + box_remain_balance);

        payTypeListAdapter.notifyDataSetChanged();
        // Scrolls to the top before revealing the scroll view, so the filled list appears from its
        // start.
        scrollview.smoothScrollTo(0, 0);
        scrollview.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a payable amount: data is converted by PriceUtils.toCarryDime under the given
     * small-change type. A non-empty manager amount actual_pay replaces the result, so while a
     * manager amount is set, every recalculation that ends here shows that amount.
     */
    private void initPrice(String data, String smallChangeType) {
        String price = PriceUtils.toCarryDime(smallChangeType, data);
        if (!TextUtils.isEmpty(actual_pay)) { // 实收
            price = actual_pay;
        }
        setPrice(price);
    }

    /**
     * Writes the same amount to all four price views and recomputes the discount as total_original
     * minus that amount; for example, original 120 and price 100 show a discount of 20.00.
     */
    private void setPrice(String price) {
        tv_money.setText(price);
        tv_wait_pay.setText(price);
        tv_pay_money.setText(price);
        tv_dialog_actual_money.setText("¥" + price);
        double discount = PriceUtils.getDouble(total_original) - PriceUtils.getDouble(tv_money.getText().toString());
        tv_discount.setText(PriceUtils.format2Bit(discount));
    }

    /**
     * Uses the order's small-change type. Pay-later calls the two-argument form with
     * small_change_type_after_pay instead.
     */
    private void initPrice(String data) {
        initPrice(data, small_change_type_order);
    }

    /**
     * Looks up the views and wires every listener. The pay-type and goods adapters are created
     * here over the shared pay_type and items lists, so later changes to those lists only need
     * notifyDataSetChanged.
     */
    private void initView() {
        ll_root_page = (LinearLayout) findViewById(R.id.ll_root_page);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        tl = (TitleView) findViewById(R.id.tl);
        // The manager received-amount menu appears only with the stored permission flag; the
        // cash-drawer menu is always added.
        if (PreferencesUtils.getBoolean(this, "BOX_ORDER_UPDATE_PERMISSION")) {
            tl.setOnMenu2(this, "经理实收");
        }
        tl.setOnMenu1(this, "开钱箱");
        tv_discount_error = (TextView) findViewById(R.id.tv_discount_error);
        btn_use_vip = (Button) findViewById(R.id.btn_use_vip);
        btn_use_vip.setOnClickListener(this);
        tv_room = (TextView) findViewById(R.id.tv_room);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
        lv_goods = (ListView) findViewById(R.id.lv_goods);
        tv_total_pay = ((TextView) findViewById(R.id.tv_total_pay));
        tv_discount = ((TextView) findViewById(R.id.tv_discount));
        tv_wait_pay = ((TextView) findViewById(R.id.tv_wait_pay));
        tv_pay_money = ((TextView) findViewById(R.id.tv_pay_money));
        tv_vip_save = ((TextView) findViewById(R.id.tv_vip_save));
        tv_vip_save_tip = ((TextView) findViewById(R.id.tv_vip_save_tip));
        tv_vip_unit = ((TextView) findViewById(R.id.tv_vip_unit));
        tv_remark = ((TextView) findViewById(R.id.tv_remark));

        findViewById(R.id.ll_remark).setOnClickListener(this);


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

            // Any edit invalidates the previous coupon: its value and code are dropped and the tip
            // is hidden, so tv_pay will demand a new check. The price is rebuilt only when the box
            // becomes empty, trying point deduction first, then member price, then the plain
            // total; a partial edit leaves the old amount in tv_pay_money.
            @Override
            public void afterTextChanged(Editable s) {
                isCouponCheck = false;
                coupon_value = 0;
                coupon_code = null;
                tv_coupon_tip.setVisibility(View.GONE);
                if (et_coupon.getText().toString().equals("")) { //  输入框没数据的话重新计算金额
                    if (ll_use_point_amount.getVisibility() == View.VISIBLE) {
                        coupon_value = 0;
                        countVipPointPrice();
                    } else if (card_no != null) {
                        countVipPrice();
                    } else {
                        initPrice(total_cost);
                    }
                }
                // Copies tv_pay_money to the other price views, so whichever recalculation last
                // wrote tv_pay_money decides what is shown.
                tv_wait_pay.setText(tv_pay_money.getText().toString().substring(0,tv_pay_money.getText().toString().length()));
                tv_money.setText(tv_pay_money.getText().toString().substring(0,tv_pay_money.getText().toString().length()));
                tv_dialog_actual_money.setText(PriceUtils.format2BitRMB(tv_wait_pay.getText().toString()));
            }
        });

        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.iv_scan_coupon).setOnClickListener(this);
        et_coupon.setImeOptions(EditorInfo.IME_ACTION_SEARCH);// 修改回车键功能
        // 监听搜索键和回车键
        et_coupon.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search action, the search key, or an Enter key-down triggers the check.
                // Anything else returns false, so the editor handles it normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (pay_platform.equals("10")) {
                        showToast("使用后买单的支付方式，不能使用优惠券哦");
                        return true;
                    } else {
                        // Runs 200 ms later on a Handler bound to this thread. isVipCheck is false
                        // here, so checkCoupon skips its member-rate branch.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                checkCoupon(unCarryMoney, false);
                            }
                        }, 200);
                    }
                    return true;
                }
                return false;
            }
        });
        tv_coupon_tip = (TextView) findViewById(R.id.tv_coupon_tip);
        lv_pay_type = (ListView) findViewById(R.id.lv_pay_type);
        payTypeListAdapter = new PayTypeListAdapter(this, pay_type);
        // Pay-type rows go through payTypeClick. The member button opens verification in card mode
        // ("-1") rather than point mode, and the free row's admin button opens the admin check.
        payTypeListAdapter.setOnItemChooseClick(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                payTypeClick(position);
            }
        });
        payTypeListAdapter.setOnVipBtnChooseClick(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                isUseVipPoint = "-1";
                chooseVip();
            }
        });

        payTypeListAdapter.setOnFreeAdminCheckClick(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                showAdminCheck();
            }
        });
        lv_pay_type.setAdapter(payTypeListAdapter);

        // The customer-count row and the point row are shown here. ll_use_point_amount keeps its
        // layout visibility until setVIP_Point changes it, and every recalculation reads that
        // visibility to know whether points are in use.
        findViewById(R.id.ll_box_customer_num).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_box_customer_num).setOnClickListener(this);
        et_box_customer_num = (EditText) findViewById(R.id.et_box_customer_num);

        findViewById(R.id.ll_use_point).setVisibility(View.VISIBLE); // 显示积分抵扣
        findViewById(R.id.ll_use_point).setOnClickListener(this);
        ll_use_point_amount = ((LinearLayout) findViewById(R.id.ll_use_point_amount));
        tv_use_point = ((TextView) findViewById(R.id.tv_use_point));

        tv_use_point_amount = ((TextView) findViewById(R.id.tv_use_point_amount));

        adapter = new OrderGoodsLvAdapter2(this, items);
        lv_goods.setAdapter(adapter);
    }

    /**
     * Handles a tap on a pay-type row by its platform code. Member, gift and free pay run checks
     * that may open a dialog instead of selecting. Room balance is selected first and only then
     * warned about, so an insufficient balance stays selected until tv_pay refuses it.
     */
    private void payTypeClick(int position) {
        switch (pay_type.get(position).getPay_platform()) {
            case "14": // 多支付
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
                // Free pay is allowed directly when the preference allows it, or when both the
                // admin keyword and password are already held from an earlier check; otherwise the
                // admin check opens.
                if (pay_present == 1 || (!(paypresent_password == null || paypresent_keyword == null))) {
                    chooseFreePay();
                } else {
                    showAdminCheck();
                }
                break;
            case "6": // 包房余额
                setPayPlatformSelect("6");
                if (box_remain_balance != null) {
                    if (PriceUtils.getDouble(box_remain_balance) - PriceUtils.getDouble(tv_money.getText().toString()) < 0) { // 判断包房余额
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
     * Gift-account pay needs a verified card. Without one, it sets isVipCheck and opens
     * verification, and because of that flag setVIP_Data runs countVipPrice and selects platform
     * "3" once a card comes back. With a card, any applied coupon gets the gift tip and "15" is
     * selected.
     */
    private void chooseVipSend() {
        if (card_no == null || card_no.equals("") || account == null) {
            showToast("请先使用会员卡~");
            isVipCheck = true;
            showVipCheckDialog();
        } else {
            if (coupon_value != 0) {
                tv_coupon_tip.setText(coupon_pay_send_tip);
            }
            showToast("赠送账户支付，不参与会员价和会员折扣及优惠券使用~");
            setPayPlatformSelect("15");
        }
    }

    /**
     * Member pay needs a card and a balance of at least vip_price. For example, a balance of 50
     * against a vip_price of 60 shows the shortfall toast and leaves the selection unchanged.
     * Without a card, it sets isVipCheck so setVIP_Data selects "3" after verification.
     */
    private void chooseVipPay() {
        if (card_no == null || card_no.equals("") || account == null) {
            showToast("请先使用会员卡~");
            isVipCheck = true;
            showVipCheckDialog();
        } else {
            if (coupon_value != 0) {
                tv_coupon_tip.setText(coupon_tip);
            }
            if (PriceUtils.getDouble(account) - PriceUtils.getDouble(vip_price) >= 0) {
                setPayPlatformSelect("3");
            } else {
                showToast("会员卡余额不足，请选择其他支付方式~");
            }
        }
    }

    /**
     * Any applied coupon gets the free-pay tip; setPayPlatformSelect then shows a price of zero.
     */
    @Override
    protected void chooseFreePay() {
        if (coupon_value != 0) {
            tv_coupon_tip.setText(coupon_pay_free_tip);
        }
        setPayPlatformSelect("11");
    }

    /**
     * Hands the whole checkout to the multi-pay activity under request 1111, including prices,
     * member data, coupon, points, order keys and the raw goods and present JSON from the starting
     * intent. Its OK result carries member data back to setVIP_Data.
     */
    private void chooseMutiPay() {
        Intent intent = new Intent(this, CashierMutliPayActivity.class);
        intent.putExtra("SMALL_CHANGE_TYPE_AFTER_PAY", small_change_type_after_pay);
        intent.putExtra("SMALL_CHANGE_TYPE_ORDER", small_change_type_order);
        intent.putExtra("pay_type", new Gson().toJson(pay_type));
        intent.putExtra("total", total_cost);
        intent.putExtra("total_original", total_original);
        intent.putExtra("vip_price", vip_price);
        intent.putExtra("vip_prices", vip_prices);
        intent.putExtra("cost", tv_money.getText().toString());
        intent.putExtra("remark", remark);
        intent.putExtra("box_remain_money", box_remain_balance);
        intent.putExtra("VIP_CARD", card_no);
        intent.putExtra("VIP_ACCOUNT", account);
        intent.putExtra("VIP_DISRATE", discount_rate);
        intent.putExtra("VIP_ROOM_ACCOUNT", room_account);
        intent.putExtra("discount_status", discount_status);
        intent.putExtra("level", level);
        intent.putExtra("VIP_SEND_ACCOUNT", present_account);
        intent.putExtra("level", level);

        // Point extras are sent only when both point views are visible, which is how this class
        // marks an active deduction.
        if (tv_use_point_amount.getVisibility() == View.VISIBLE &&
                ll_use_point_amount.getVisibility() == View.VISIBLE) {
            // 积分抵扣总额
            intent.putExtra("is_use_vip_send", "15".equals(pay_platform) ? "1" : "-1");

            intent.putExtra("use_point_amount_total", PriceUtils.format2Bit(use_point_amount_total));
            intent.putExtra("use_point_total", PriceUtils.format2Bit(use_point_total));
            intent.putExtra("no_use_point_amount_total", total_no_vip_point_amount);

            // 会员积分抵扣
            intent.putExtra("use_point_amount_vip", PriceUtils.format2Bit(use_point_amount_vip));
            intent.putExtra("use_point_vip", PriceUtils.format2Bit(use_point_vip));
            // 选过免单或后买单时使用当时保存的抵扣金额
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
        intent.putExtra("goods_price_rule_id", goods_price_rule_id);
        // The coupon is passed only after a check has finished; coupon_code may still be null if
        // that check failed.
        if (isCouponCheck) {
            intent.putExtra("COUPON_AMOUNT", coupon_value);
            intent.putExtra("COUPON_CODE", coupon_code);
        }
        intent.putExtra("room_id", room_id);
        intent.putExtra("room_name", room_name);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("shop", shop);
        intent.putExtra(Constants.SHOULD_PWD, isVipShouldPwd);
        intent.putExtra(Constants.VIP_EDIT, isVipCanEdit);
        intent.putExtra("order_type", "2");
        intent.putExtra("SATISFY_SCENE", satisfy_scene);
        intent.putExtra("BUY_TYPE", type);
        intent.putExtra("id", id);

        intent.putExtra("book_no", book_no);
        intent.putExtra("book_id", book_id);
        intent.putExtra("is_renew", is_renew);
        intent.putExtra("present", getIntent().getStringExtra("present"));
        intent.putExtra("goods", getIntent().getStringExtra("goods"));
        intent.putExtra("actual_pay", actual_pay);
        intent.putExtra("reason", alter_timing_reason);
        intent.putExtra("customers_num", et_box_customer_num.getText().toString());
        intent.putExtra("change_room_type", change_room_type);
        intent.putExtra("PAY_PRESENT_KEYWORD", paypresent_keyword);
        intent.putExtra("PAY_PRESENT_PWD", paypresent_password);
        intent.putExtra("vip_set_limit", vip_price_limit); // 折扣限制
        intent.putExtra("reward_discount", isRewardDiscount); // 折扣反奖
        intent.putExtra("manager_amount_uid", manager_amount_uid); // 经理改账uid
        intent.putExtra("bind_face", isFaceBind); // 是否绑定人脸
        intent.putExtra("order_ids", order_ids);
        intent.putExtra("UNIQUE_KEY", unique_key);
        intent.putExtra("timestamp", timestamp);
        intent.putExtra("snack_id", snack_id);
        startActivityForResult(intent, 1111);
    }

    /**
     * Opens member verification unless pay-later or free is selected. Callers set isUseVipPoint
     * first, to "-1" for a card or "1" for points.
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

    /**
     * If a card or coupon text was entered, the member savings row is hidden and the coupon tip is
     * replaced. The card and coupon text are kept, and confirmPay leaves them out for platform
     * "10".
     */
    private void chooseAfterPay() {
        if ((card_no != null && !card_no.equals("")) || !et_coupon.getText().toString().equals("")) { // 如果用过会员卡或者输入过优惠券
            showToast("后买单支付，会员打折及优惠券只能在买单统一使用~");
            VipUseUtil.showUse(this, btn_use_vip, false);
            tv_coupon_tip.setText(coupon_pay_after);
            tv_vip_save.setVisibility(View.GONE);
            tv_vip_unit.setVisibility(View.GONE);
            tv_vip_save_tip.setVisibility(View.GONE);
        }
        setPayPlatformSelect("10");
    }

    /**
     * Recomputes the payable amount under a point deduction. It first picks vip_point_price, the
     * base the points apply to: the member price times the rate, the plain member price, or the
     * total, depending on discount_status, the card, point card and isVipPriceDiscount. A manager
     * amount or a checked coupon then takes over. Otherwise the deduction is capped at the base,
     * and the views, normal_price and saved member values are updated.
     */
    private void countVipPointPrice() {
        LogUtil.i("ssss normal_price =000= ", normal_price);
        LogUtil.i("ssss total_cost =000= ", total_cost);
        LogUtil.i("ssss normal_price_noDiscount =000= ", normal_price_noDiscount);
        LogUtil.i("ssss vip_point_price =可用抵扣的金额= ", vip_point_price);
        double discount = 0;
        // discount_status comes from the starting intent and is compared by calling equals on it,
        // so it must be non-null before this runs.
        if (discount_status.equals("1")) {
            tv_discount_error.setVisibility(View.GONE);
            if (card_no != null && isVipPriceDiscount(pay_platform) && point_card_no != null) { // 事先使用过会员卡 且 设置会员价打折
                // vip_price is re-read for the current level on each call, since verifying another
                // card can change the level.
                vip_price = PriceUtils.getVipPrice(vip_prices, level);// 点一次获取选中的vip_price
                LogUtil.i("ssss vip_price =000= ", vip_price);

                // Example: vip_price 80 and discount_rate 90 give 80 × 90 / 100 = 72, which
                // becomes both the deduction base and unCarryMoney.
                discount = PriceUtils.getDouble(vip_price) * PriceUtils.getDouble(discount_rate) / 100;
                setVipInfoShow(PriceUtils.getDouble(account) - discount >= 0);
                vip_point_price = PriceUtils.format2Bit(discount); // 会员打折后的价格

                unCarryMoney = PriceUtils.format2Bit(discount);
            } else { // 没使用过会员卡
                vip_point_price = total_cost;
                vip_point_price = normal_price_noDiscount; // 不能打折的特殊处理
                unCarryMoney = total_cost;
            }
            LogUtil.i("ssss  =countVipPointPrice= ", vip_point_price);
            // With a manager amount, the deduction shows zero and the manager amount is displayed,
            // while normal_price keeps the base for later restores.
            if (!TextUtils.isEmpty(actual_pay)) { // 经理改账用实收
                initPrice(actual_pay);
                tv_use_point.setText("0");
                tv_use_point_amount.setText("0");
                normal_price = PriceUtils.format2Bit(vip_point_price);
            } else if (coupon_code != null && isCouponCheck) { // 优惠券提示栏
                checkCoupon(unCarryMoney, true);
            } else {
                // 设置抵扣金额和钱数
                DecimalFormat df = new DecimalFormat("#");
                // wait_num is what would remain after the requested deduction. A positive value
                // means the full deduction fits; otherwise the deduction is limited to the whole
                // base and nothing is left to pay.
                double wait_num = PriceUtils.getDouble(vip_point_price) - use_point_amount;

                if (tv_use_point_amount.getVisibility() == View.VISIBLE &&
                        ll_use_point_amount.getVisibility() == View.VISIBLE) {
                    // Example without a card, using whole numbers: base 30, amount 5 and
                    // points_deduction 100 give wait_num 25. That shows 500 points and amount 5,
                    // and normal_price becomes 30 − 5 = 25.00.
                    if (wait_num > 0) { // 设置积分和抵扣钱数
                        double p = use_point_amount * PriceUtils.getDouble(PriceUtils.getDouble(points_deduction), 0);
                        tv_use_point.setText(df.format(p));
                        tv_use_point_amount.setText(df.format(use_point_amount));
                        LogUtil.i("ssss 抵扣金额111===", use_point_amount + "");
                        LogUtil.i("ssss 积分111===", p + "");

                        // 如果使用过会员卡,需要打折 打完折 剩下钱
                        if (card_no != null && isVipPriceDiscount(pay_platform)) {
                            normal_price = PriceUtils.format2Bit(discount - use_point_amount); // 使用过会员卡，打折价减去抵扣金额
                        } else {
                            normal_price = PriceUtils.format2Bit(PriceUtils.getDouble(total_cost) - use_point_amount);
                        }
                        use_point_amount_between = PriceUtils.format2Bit(use_point_amount);

                        LogUtil.i("ssss 金额111===", normal_price);

                    } else {
                        // Example: a base of 4 with a requested amount of 5 gives wait_num −1. The
                        // deduction becomes 4, the points 100 × 4 = 400, and normal_price 0.00.
                        // Only this branch writes the capped points into use_point.
                        double num = PriceUtils.getDouble(PriceUtils.getDouble(vip_point_price), 0);
                        use_point = PriceUtils.getDouble(points_deduction) * num;
                        tv_use_point.setText(df.format(use_point));
                        tv_use_point_amount.setText(df.format(num));
                        LogUtil.i("ssss 抵扣金额222===", num + "");
                        LogUtil.i("ssss 积分222===", use_point + "");

                        // 此时的钱 vip_point_price 已经是打折过的钱 如果用户使用过会员卡
                        normal_price = PriceUtils.format2Bit(PriceUtils.getDouble(vip_point_price) - num);
                        LogUtil.i("ssss 金额222===", normal_price + "");
                        use_point_amount_between = PriceUtils.format2Bit(num);
                    }
                    // These writes happen only while the point row is visible; otherwise the price
                    // views keep their earlier amounts.
                    tv_pay_money.setText(PriceUtils.format2Bit(normal_price));
                    tv_wait_pay.setText(PriceUtils.format2Bit(normal_price)); // 显示包房的钱
                    tv_money.setText(PriceUtils.format2Bit(normal_price));
                    tv_dialog_actual_money.setText(PriceUtils.format2BitRMB(normal_price));
                }
                // With a card attached and a platform other than gift or member pay, the shown
                // points and amount are saved as the member's deduction for multi-pay. They are
                // read back from the views, so they carry the whole-number formatting.
                if (card_no != null && !card_no.equals("") && pay_platform != null &&
                        !"15".equals(pay_platform) && !"3".equals(pay_platform)) { // 使用过会员卡且非赠送/会员支付时保存会员抵扣数值
                    use_point_vip = PriceUtils.getDouble(tv_use_point.getText().toString());
                    use_point_amount_vip = PriceUtils.getDouble(tv_use_point_amount.getText().toString());

                    LogUtil.i("ssss use_point_vip =save=", PriceUtils.format2Bit(use_point_amount_vip));
                    LogUtil.i("ssss use_point_vip =save=", PriceUtils.format2Bit(use_point_vip));
                }
                // Refreshes the discount figure from tv_pay_money, which the block above may just
                // have updated.
                setDiscountPrice(); // 设置已优惠的价钱
            }
        } else {
            // 不可打折
            tv_discount_error.setVisibility(View.VISIBLE);
            if (card_no != null && isVipPriceDiscount(pay_platform)) {
                vip_point_price = vip_price;
                unCarryMoney = vip_price; // 用于判断优惠券是否满足条件的价格
            } else {
                vip_point_price = total_cost;
                unCarryMoney = total_cost;
            }
            if (coupon_code != null && isCouponCheck) { // 优惠券提示栏
                checkCoupon(unCarryMoney, true);
            } else {
                // 设置抵扣金额和钱数
                DecimalFormat df = new DecimalFormat("#");
                double wait_num = PriceUtils.getDouble(vip_point_price) - use_point_amount;

                if (tv_use_point_amount.getVisibility() == View.VISIBLE &&
                        ll_use_point_amount.getVisibility() == View.VISIBLE) {
                    if (wait_num > 0) { // 设置积分和抵扣钱数
                        double p = use_point_amount * PriceUtils.getDouble(PriceUtils.getDouble(points_deduction), 0);
                        tv_use_point.setText(df.format(p));
                        tv_use_point_amount.setText(df.format(use_point_amount));
                        LogUtil.i("ssss 抵扣金额111===", use_point_amount + "");
                        LogUtil.i("ssss 积分111===", p + "");

                        // 如果使用过会员卡,需要获取会员的价格 再减去抵扣的金额
                        if (card_no != null && isVipPriceDiscount(pay_platform)) {
                            normal_price = PriceUtils.format2Bit(PriceUtils.getDouble(vip_price) - use_point_amount); // 使用过会员卡，会员价减去抵扣金额
                        } else {
                            normal_price = PriceUtils.format2Bit(PriceUtils.getDouble(total_cost) - use_point_amount);
                        }
                        use_point_amount_between = PriceUtils.format2Bit(use_point_amount);

                        LogUtil.i("ssss 金额111===", normal_price);

                    } else {
                        double num = PriceUtils.getDouble(PriceUtils.getDouble(vip_point_price), 0);
                        use_point = PriceUtils.getDouble(points_deduction) * num;
                        tv_use_point.setText(df.format(use_point));
                        tv_use_point_amount.setText(df.format(num));
                        LogUtil.i("ssss 抵扣金额222 =不可折扣=", num + "");
                        LogUtil.i("ssss 积分222 =不可折扣=", use_point + "");

                        normal_price = PriceUtils.format2Bit(PriceUtils.getDouble(vip_point_price) - num);
                        LogUtil.i("ssss 金额222 =不可折扣=", normal_price + "");
                        use_point_amount_between = PriceUtils.format2Bit(num);
                    }
                    tv_pay_money.setText(PriceUtils.format2Bit(normal_price));
                    tv_wait_pay.setText(PriceUtils.format2Bit(normal_price)); // 显示包房的钱
                    tv_money.setText(PriceUtils.format2Bit(normal_price));
                    tv_dialog_actual_money.setText(PriceUtils.format2BitRMB(normal_price));
                }
                if (card_no != null && !card_no.equals("") && pay_platform != null &&
                        !"15".equals(pay_platform) && !"3".equals(pay_platform)) { // 使用过会员卡且非赠送/会员支付时保存会员抵扣数值
                    use_point_vip = PriceUtils.getDouble(tv_use_point.getText().toString());
                    use_point_amount_vip = PriceUtils.getDouble(tv_use_point_amount.getText().toString());

                    LogUtil.i("ssss use_point_vip =save=", PriceUtils.format2Bit(use_point_amount_vip));
                    LogUtil.i("ssss use_point_vip =save=", PriceUtils.format2Bit(use_point_vip));
                }
                // Unlike the discountable branch, this passes the result through initPrice, so the
                // order's small-change type and any manager amount apply. normal_price is then
                // reset to the pre-deduction base for later coupon checks.
                initPrice(normal_price); // 当前不能使用会员卡打折
                normal_price = vip_point_price; // 重新设置 抵扣前的钱  因为优惠券计算使用
            }
        }
    }

    /**
     * Applies the member price without points. With discounting on, the amount is member price ×
     * rate / 100; the savings against total_cost are shown, and the result passes through the
     * small-change rule into the views and normal_price. A manager amount or a checked coupon
     * overrides this. With discounting off, the member price is shown through initPrice.
     */
    private void countVipPrice() {
        VipUseUtil.showUse(this, btn_use_vip, true);
        vip_price = PriceUtils.getVipPrice(vip_prices, level);// 点一次获取选中的vip_price
        if (discount_status.equals("1")) {
            tv_discount_error.setVisibility(View.GONE);
            double discount = PriceUtils.getDouble(vip_price) * PriceUtils.getDouble(discount_rate) / 100;
            // Example: total_cost 100, vip_price 80 and rate 90 give a discount of 72 and savings
            // of 28.00.
            double vip_save = PriceUtils.getDouble(total_cost) - discount;
            tv_vip_save.setText(PriceUtils.format2Bit(vip_save));
            tv_vip_save.setVisibility(View.VISIBLE);
            tv_vip_unit.setVisibility(View.VISIBLE);
            tv_vip_save_tip.setVisibility(View.VISIBLE);
            unCarryMoney = PriceUtils.format2Bit(discount);
            if (!TextUtils.isEmpty(actual_pay)) { // 经理改账用实收
                initPrice(actual_pay);
                // The balance check uses the computed member price, not the manager amount being
                // shown.
                boolean isEnough = PriceUtils.getDouble(account) - discount >= 0;
                setVipInfoShow(isEnough);
                normal_price = PriceUtils.format2Bit(discount);
            } else if (coupon_code != null && isCouponCheck) { // 优惠券提示栏
                checkCoupon(unCarryMoney, true);
            } else {
                discount = PriceUtils.toCarryDimePrice(
                        small_change_type_order,
                        discount); // 按抹零规则计算会员价格
                tv_pay_money.setText(PriceUtils.format2Bit(discount));
                tv_wait_pay.setText(PriceUtils.format2Bit(discount));
                tv_money.setText(PriceUtils.format2Bit(discount));
                tv_dialog_actual_money.setText(PriceUtils.format2BitRMB(discount));
                normal_price = PriceUtils.format2Bit(discount);

                setDiscountPrice(); // 设置已优惠的价钱
                boolean isEnough = PriceUtils.getDouble(account) - discount >= 0;
                setVipInfoShow(isEnough);
            }
        } else {
            tv_discount_error.setVisibility(View.VISIBLE);
            unCarryMoney = vip_price;
            if (coupon_code != null && isCouponCheck) { // 优惠券提示栏
                checkCoupon(unCarryMoney, true);
            } else {
                // Compares the balance with tv_wait_pay as it stands before initPrice below
                // updates it.
                boolean isEnough = PriceUtils.getDouble(account) - PriceUtils.getDouble(tv_wait_pay.getText().toString()) >= 0;
                setVipInfoShow(isEnough);
                initPrice(vip_price);
                normal_price = vip_price;
            }
        }
    }

    /**
     * Drops the point deduction: it clears the point card and amounts and hides the point row,
     * which the other methods read as no deduction. The price is then rebuilt from a checked
     * coupon, from vip_point_price under the order rule when a card is attached, or from the
     * total.
     */
    private void setCancelVipPoint() {
        point_card_no = null;
        use_point_amount = 0;
        use_point = 0;
        ll_use_point_amount.setVisibility(View.GONE);
        if (coupon_code != null && isCouponCheck) { // 优惠券提示栏
            checkCoupon(unCarryMoney, true);
        } else {
            if (card_no != null) {
                initPrice(vip_point_price, small_change_type_order);
            } else if (point_card_no != null) { // 取消抵扣金额 需要重新计算金额
                countVipPointPrice();
            } else {
                initPrice(total_cost);
            }
        }
        if ("3".equals(pay_platform) || "15".equals(pay_platform)) { // 如果手动选择的会员支付或赠送支付，取消后，需要手动设置支付方式
            setPayPlatformSelect("");
        }
    }

    /**
     * Packs the current card, the face flag, the point mode and the amount to cover into one
     * VipBean serialized as JSON, and hands it to the verification dialog.
     */
    @Override
    protected void showVipCheckDialog() {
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

    /**
     * Removes the member card: clears balances and rate, sets level to -1, hides the member views
     * and empties the member text in the pay list. The price is then rebuilt against the
     * non-member amounts.
     */
    private void setCancelVIP() {
        card_no = null;
        room_account = null;
        account = null;
        vip_mobile = null;
        vip_points = null;
        discount_rate = null;
        present_account = null;// 赠送余额
        level = -1;
        tv_discount_error.setVisibility(View.GONE);
        VipUseUtil.showUse(this, btn_use_vip, false);
        tv_vip_save.setVisibility(View.GONE);
        tv_vip_unit.setVisibility(View.GONE);
        tv_vip_save_tip.setVisibility(View.GONE);
        payTypeListAdapter.setVip_show(null, null);
        payTypeListAdapter.setSend_show(null);
        payTypeListAdapter.notifyDataSetChanged();
        if (coupon_code != null && isCouponCheck) { // 优惠券提示栏
            // The coupon is checked again against total_cost, so the member price that
            // unCarryMoney may still hold is not used.
            checkCoupon(total_cost, true);
        } else {
            if (ll_use_point_amount.getVisibility() == View.VISIBLE) { // 取消会员卡需要重新计算抵扣金额
                countVipPointPrice();
            } else {
                initPrice(total_cost, small_change_type_order);
            }
        }
        if ("3".equals(pay_platform) || "15".equals(pay_platform)) { // 如果手动选择的会员支付或赠送支付，取消后，需要手动设置支付方式
            setPayPlatformSelect("");
        }
    }

    @Override
    protected void setVIP_Point(DataArrayBean arrayBean) {
        if (arrayBean.isCancelVip()) { // 是否取消抵扣
            setCancelVipPoint();
        } else {
            use_point_vip_card = arrayBean.getVip_card();
            point_card_no = arrayBean.getVip_card();
            LogUtil.i("ssss setVIP_Point积分 ===", arrayBean.getPoints());
            LogUtil.i("ssss setVIP_Point规则 ===", arrayBean.getPoints_deduction());
            if ("1".equals(arrayBean.getPoints_deduction_status())) {
                use_point_amount = StringUtil.parseDouble(arrayBean.getPoints()) / StringUtil.parseDouble(arrayBean.getPoints_deduction());
                use_point = PriceUtils.getDouble(arrayBean.getPoints());
                LogUtil.i("ssss use_point_amount =000=", use_point_amount + "");
                use_point_amount = PriceUtils.getDouble(use_point_amount, 0);
                use_point_amount_total = use_point_amount;
                use_point_total = use_point;
                points_deduction = arrayBean.getPoints_deduction(); //设置抵扣规则
                ll_use_point_amount.setVisibility(View.VISIBLE);
                countVipPointPrice();
            } else { ll_use_point_amount.setVisibility(View.GONE);}
            // 积分不足抵扣一元时不显示
            if (PriceUtils.getDouble(arrayBean.getPoints()) / PriceUtils.getDouble(arrayBean.getPoints_deduction()) < 1) { ll_use_point_amount.setVisibility(View.GONE);}
        }
    }

    @Override
    protected void setVIP_Data(DataObjBean dataObjBean) {
        if (dataObjBean.isCancelVip()) { // 是否取消会员
            setCancelVIP();
        } else {
            card_no = dataObjBean.getVip_card();
            room_account = dataObjBean.getRoom_account();
            account = dataObjBean.getAccount();
            discount_rate = dataObjBean.getDiscount_rate();
            vip_username = dataObjBean.getUsername();
            vip_points = dataObjBean.getPoints();
            level = dataObjBean.getLevel();
            vip_mobile = dataObjBean.getMobile();
            present_account = dataObjBean.getPresent_account(); // 赠送余额
            if (!pay_platform.equals("10")) {
                VipUseUtil.showUse(this, btn_use_vip, true);
                // 设置会员信息
                boolean isEnough = PriceUtils.getDouble(account) - PriceUtils.getDouble(normal_price_noDiscount) >= 0;
                setVipInfoShow(isEnough);
            }

            if (ll_use_point_amount.getVisibility() == View.VISIBLE) {
                countVipPointPrice();
            } else if (isVipCheck || isVipPriceDiscount()) { // 直接选会员支付或会员价打折时计算会员价
                countVipPrice();
                if (isVipCheck) {
                    setPayPlatformSelect("3");
                    isVipCheck = false;
                }
            } else {
                // 仅刷新会员信息显示
                boolean isEnough = PriceUtils.getDouble(account) - PriceUtils.getDouble(normal_price_noDiscount) >= 0;
                setVipInfoShow(isEnough);
            }

        }
    }

    /**
     * Updates the member and gift text in the pay list, where isEnough marks whether the balance
     * covers the amount. Any exception is printed and swallowed, which leaves the previous text in
     * place.
     */
    private void setVipInfoShow(boolean isEnough) {
        try {
            payTypeListAdapter.setVip_show(
                    PriceUtils.getVipCodeShow(
                            room_account,
                            account,
                            isEnough), PriceUtils.getVipCodeShow2(
                            vip_username,
                            vip_mobile,
                            vip_points));
            payTypeListAdapter.setSend_show("赠送余额 " + present_account);
            payTypeListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Validates the typed coupon with the server against pay_money and reprices on success. The
     * isVipCheck parameter shadows the field of the same name; it gates the member-rate branch,
     * and its negation is the request's third argument. The amount is reduced, floored at zero,
     * passed through the small-change rule and shown, and an active point deduction is redone on
     * it.
     */
    private void checkCoupon(final String pay_money, final boolean isVipCheck) {
        CommonRequest.request(
                this, ReqJsonCreate.checkCouponStatus(this,
                        shop_id,
                        room_id,
                        pay_money,
                        et_coupon.getText().toString(), satisfy_scene), !isVipCheck, new ResponseHandler() {
                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                        DataObjectResponse dataObjectResponse = new Gson().fromJson(result, DataObjectResponse.class);
                        DataObjBean dataObjBean = dataObjectResponse.getResponse().getData();
                        coupon_value = PriceUtils.getDouble(dataObjBean.getValue());
                        satisfy_value = PriceUtils.getDouble(dataObjBean.getSatisfy_value());
                        coupon_code = et_coupon.getText().toString();
                        coupon_error = responseBean.getError_msg();
                        double wait_pay = 0;
                        // Example with a card, rate 90 and a reward discount: pay_money 72 and
                        // coupon 10 give 72 − 10 × 0.9 = 63, and the tip shows 9.00. Without a
                        // reward discount the factor is 1 and the result is 62.
                        if (card_no != null && discount_rate != null && isVipPriceDiscount(pay_platform) && isVipCheck) { // 如果使用过会员卡 且有打折额度
                            double new_disRate = isRewardDiscount ? (PriceUtils.getDouble(discount_rate) / 100) : 1;
                            wait_pay = PriceUtils.getDouble(pay_money) - coupon_value * new_disRate;
                            LogUtil.i("ssss checkCoupon ===", "验证会员account==" + account);
                            LogUtil.i("ssss checkCoupon ===", "验证会员wait_pay==" + wait_pay);
                            boolean isEnough = PriceUtils.getDouble(account) - wait_pay >= 0;
                            setVipInfoShow(isEnough);
                            coupon_tip = "当前优惠券可减 ¥" + PriceUtils.format2Bit(coupon_value * new_disRate);
                        } else if ("15".equals(pay_platform) && coupon_value != 0) {
                            coupon_tip = coupon_pay_send_tip;
                            wait_pay = PriceUtils.getDouble(pay_money);
                        } else { // 如果没使用过会员卡 减优惠券 钱
                            coupon_tip = responseBean.getError_msg();
                            wait_pay = PriceUtils.getDouble(pay_money) - coupon_value;
                        }
                        tv_coupon_tip.setText(coupon_tip);
                        // A coupon larger than the amount, such as 100 off 72, leaves 0 rather
                        // than a negative price.
                        if (wait_pay <= 0) {
                            wait_pay = 0;
                        }
                        wait_pay = PriceUtils.toCarryDimePrice(
                                small_change_type_order,
                                wait_pay);
                        tv_wait_pay.setText(PriceUtils.format2Bit(wait_pay)); // 显示包房的钱
                        tv_money.setText(PriceUtils.format2Bit(wait_pay));
                        normal_price = PriceUtils.format2Bit(wait_pay);
                        // Built from total_cost rather than pay_money, so this field holds the
                        // coupon applied to the plain total.
                        normal_price_noDiscount = PriceUtils.format2Bit(PriceUtils.getDouble(total_cost) - coupon_value);
                        tv_dialog_actual_money.setText(PriceUtils.format2BitRMB(wait_pay));

                        // Redoes the point deduction on the coupon-reduced amount with the same
                        // capping as countVipPointPrice; normal_price_noDiscount then follows the
                        // post-deduction amount.
                        if (point_card_no != null && ll_use_point_amount.getVisibility() == View.VISIBLE) {
                            DecimalFormat df = new DecimalFormat("#");
                            vip_point_price = PriceUtils.format2Bit(wait_pay);
                            double wait_num = PriceUtils.getDouble(vip_point_price) - use_point_amount;
                            if (tv_use_point_amount.getVisibility() == View.VISIBLE &&
                                    ll_use_point_amount.getVisibility() == View.VISIBLE) {
                                if (wait_num > 0) { // 设置积分和抵扣钱数
                                    double p = use_point_amount * PriceUtils.getDouble(PriceUtils.getDouble(points_deduction), 0);
                                    tv_use_point.setText(df.format(p));
                                    tv_use_point_amount.setText(df.format(use_point_amount));
                                    LogUtil.i("ssss 抵扣金额111=checkCoupon=", use_point_amount + "");
                                    LogUtil.i("ssss 积分111=checkCoupon=", p + "");
                                    normal_price = PriceUtils.format2Bit(wait_pay - use_point_amount);
                                    use_point_amount_between = PriceUtils.format2Bit(use_point_amount);
                                    LogUtil.i("ssss 金额111=checkCoupon=", normal_price);
                                } else {
                                    double num = PriceUtils.getDouble(PriceUtils.getDouble(vip_point_price), 0);
                                    use_point = PriceUtils.getDouble(points_deduction) * num;
                                    tv_use_point.setText(df.format(use_point));
                                    tv_use_point_amount.setText(df.format(num));
                                    LogUtil.i("ssss 抵扣金额222=checkCoupon=", num + "");
                                    LogUtil.i("ssss 积分222=checkCoupon=", use_point + "");
                                    normal_price = PriceUtils.format2Bit(PriceUtils.getDouble(vip_point_price) - num);
                                    LogUtil.i("ssss 金额222=checkCoupon=", normal_price + "");
                                    use_point_amount_between = PriceUtils.format2Bit(num);
                                }
                                tv_pay_money.setText(PriceUtils.format2Bit(normal_price));
                                tv_wait_pay.setText(PriceUtils.format2Bit(normal_price)); // 显示包房的钱
                                tv_money.setText(PriceUtils.format2Bit(normal_price));
                                tv_dialog_actual_money.setText(PriceUtils.format2BitRMB(normal_price));
                                normal_price_noDiscount = normal_price;

                                if (card_no != null && !card_no.equals("") && pay_platform != null &&
                                        !"15".equals(pay_platform) && !"3".equals(pay_platform)) { // 使用过会员卡且非赠送/会员支付时保存会员抵扣数值
                                    use_point_vip = PriceUtils.getDouble(tv_use_point.getText().toString());
                                    use_point_amount_vip = PriceUtils.getDouble(tv_use_point_amount.getText().toString());

                                    LogUtil.i("ssss use_point_vip =checkCoupon = save=", PriceUtils.format2Bit(use_point_amount_vip));
                                    LogUtil.i("ssss use_point_vip =checkCoupon =save=", PriceUtils.format2Bit(use_point_vip));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        tv_coupon_tip.setText(error);
                        if (coupon_code != null && coupon_value > 0 && isVipCheck) {
                            tv_wait_pay.setText(PriceUtils.format2Bit(pay_money));
                            tv_money.setText(PriceUtils.format2Bit(pay_money));
                            normal_price = PriceUtils.format2Bit(pay_money);
                            tv_dialog_actual_money.setText(PriceUtils.format2BitRMB(pay_money));
                        }
                        if (card_no != null && discount_rate != null && (isVipPriceDiscount(pay_platform) || isVipCheck)) { // 如果使用过会员卡 且有打折额度或者先输入会员
                            boolean isEnough = PriceUtils.getDouble(account) - 0 >= 0;
                            setVipInfoShow(isEnough);
                        }
                        coupon_code = null;
                    }

                    @Override
                    public void onFinish() {
                        tv_coupon_tip.setVisibility(View.VISIBLE);
                        isCouponCheck = true;
                    }
                });
    }


    private void initDialog() {

        initManageDialog();
    }

    @Override
    protected void setManagePrice() {
        initPrice(actual_pay);
        ll_use_point_amount.setVisibility(View.GONE);
        use_point_amount = 0;
        use_point = 0;
        unCarryMoney = actual_pay;
        ll_coupon.setVisibility(View.GONE);
        tv_coupon_tip.setVisibility(View.GONE);
    }

    @Override
    protected void cancelManageUpdate() {
        if (coupon_value != 0) { // 优惠券提示栏
            tv_coupon_tip.setVisibility(View.VISIBLE);
        }
        if (pay_platform.equals("10")) {
            initPrice(total_cost, small_change_type_after_pay);
        } else if (isVipPriceDiscount(pay_platform)) {
            initPrice(normal_price);
        } else {
            initPrice(normal_price_noDiscount);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            // Scanning is refused for pay-later and free. Otherwise the scan page opens with code
            // 444, and onActivityResult puts the result in the coupon box and runs a check.
            case R.id.iv_scan_coupon:
                if (pay_platform.equals("10")) {
                    showToast("使用后买单的支付方式，不能使用优惠券哦");
                } else if (pay_platform.equals("11")) {
                    showToast("您已免单");
                } else {
                    scan_type = 2;
                    scan_detail = "请扫描客户优惠码条形码/二维码";
                    scanCode = 444;
                    startScanPage();
                }
                break;
            case R.id.ll_box_customer_num:
                showBoxCustomerNum();
                break;
            // The remark page receives the current temperature codes and free text so it reopens
            // with them; its result is handled under REMARK_REQUEST.
            case R.id.ll_remark:
                Intent intent = new Intent(this, CashierPayRemarkActivity.class);
                intent.putExtra("hot", hotCode);
                intent.putExtra("ice", iceCode);
                intent.putExtra("remark", other_remark);
                startActivityForResult(intent, REMARK_REQUEST);
                break;
            case R.id.ll_use_point: // 使用积分抵扣
                // Point mode: the dialog receives the current payable amount as the amount the
                // points may cover.
                isUseVipPoint = "1";
                amountPoint = tv_money.getText().toString();
                chooseVip();
                break;
            case R.id.tv_menu1:
                OpenMoneyBoxUtil.openMoneyBox(shop_id, getActivity());
                break;
            case R.id.tv_menu2:
                if (pay_platform.equals("11")) {
                    showToast("您已免单");
                    return;
                }
                // managerType decides between entering a new amount and withdrawing the current
                // one.
                if (managerType == 1) { //  经理实收
                    showManageReceive();
                } else {
                    showCancelManage();
                }
                break;
            case R.id.btn_use_vip:
            case R.id.ll_vip:
                isUseVipPoint = "-1";
                chooseVip();
                break;
            case R.id.tv_pay:
                // Submission checks run in order: room, any pay type, a selected type, an
                // unchecked coupon, room balance for "6", and gift balance for "15". The first
                // failure shows a toast and stops, and a null balance skips its check.
                if (room_id == null) {
                    showToast("请选择包厢号");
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
                if (!et_coupon.getText().toString().equals("") && !isCouponCheck &&
                        !pay_platform.equals("10") &&
                        !pay_platform.equals("11")) { // 如果有输入优惠券没点击确定
                    showToast(R.string.coupon_msg);
                    return;
                }
                if (pay_platform.equals("6")) { // 判断包房余额
                    if (box_remain_balance != null) {
                        if (PriceUtils.getDouble(box_remain_balance) - PriceUtils.getDouble(tv_money.getText().toString()) < 0) {
                            showToast("包房余额不足~");
                            return;
                        }
                    }
                }
                if (pay_platform.equals("15")) { // 判断赠送余额
                    if (present_account != null) {
                        if (PriceUtils.getDouble(present_account) - PriceUtils.getDouble(tv_money.getText().toString()) < 0) {
                            showToast("赠送账户余额不足~");
                            return;
                        }
                    }
                }
                // Platform "4" with a positive amount opens the confirm dialog, prefilled with the
                // amount and the cursor at its end. Zero or less submits at once with "0" for both
                // arguments; other platforms submit with nulls.
                if (pay_platform.equals("4")) {
                    if (PriceUtils.getDouble(tv_money.getText().toString()) <= 0) {
                        confirmPay("0", "0");// 直接提交
                    } else {
                        et_money_confirm.setText(tv_money.getText().toString()); // 设置显示实收金额
                        et_money_confirm.requestFocus();
                        et_money_confirm.setSelection(et_money_confirm.getText().toString().length());
                        confirm_money_dialog.show();
                    }
                } else {
                    confirmPay(null, null);
                }
                break;
            // Confirming the coupon box runs a member check against unCarryMoney, unless
            // pay-later, free or gift is selected.
            case R.id.tv_sure:// 优惠券输入框确定
                if (et_coupon.getText().toString().equals("")) {
                    showToast("请输入优惠券码~");
                    return;
                }
                if (pay_platform.equals("10")) {
                    showToast("使用后买单的支付方式，不能使用优惠券哦");
                    tv_coupon_tip.setText("使用后买单的支付方式，不能使用优惠券哦");
                } else if (pay_platform.equals("11")) {
                    showToast("您已免单");
                } else if (pay_platform.equals("15")) {
                    showToast("赠送账户支付，不参与会员价和会员折扣及优惠券使用~");
                } else {
                    // 验证优惠券数值
                    checkCoupon(unCarryMoney, true);
                }
                break;
        }
    }

    /**
     * EventBus subscriber method matched by name, which fires only while this activity is
     * registered. A true event closes the screen with RESULT_OK, and a false one is ignored.
     */
    public void onEventMainThread(Boolean close) {
        if (close) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    protected void confirmPay(String actual, String numPassword) {
        if (isReqIng) {
            showToast("操作频繁,请在3秒后重试~");
            return;
        }
        isReqIng = true;
        resetIsReqIng(3500L);

        String temp_coupon_code = (pay_platform.equals("10") || pay_platform.equals("15") || !TextUtils.isEmpty(actual_pay)) ? null : coupon_code;
        String temp_card_no = pay_platform.equals("10") ? null
                : card_no;
        double use_point_amount_tmp = 0, use_point_tmp = 0;
        if (ll_use_point_amount.getVisibility() == View.VISIBLE) {
            use_point_amount_tmp = PriceUtils.getDouble(tv_use_point_amount.getText().toString());
            use_point_tmp = PriceUtils.getDouble(tv_use_point.getText().toString());
        }

        use_point_amount = (pay_platform.equals("10") || pay_platform.equals("11") || !TextUtils.isEmpty(actual_pay)) ? 0 : use_point_amount_tmp;
        use_point = (pay_platform.equals("10") || pay_platform.equals("11") || !TextUtils.isEmpty(actual_pay)) ? 0 : use_point_tmp;
        CommonRequest.request(this,
                ReqJsonCreate.getOpenBuy(this,
                        id,
                        type,
                        shop_id,
                        room_id,
                        pay_platform,
                        temp_card_no,
                        temp_coupon_code,
                        actual,
                        numPassword,
                        book_no,
                        book_id,
                        remark,
                        tv_money.getText().toString(),
                        present,
                        goods,
                        null, actual_pay, alter_timing_reason, et_box_customer_num.getText().toString(),
                        change_room_type, paypresent_keyword, paypresent_password,
                        order_ids, unique_key, timestamp, snack_id, manager_amount_uid, PriceUtils.format2Bit(use_point_amount),
                        PriceUtils.format2Bit(use_point), use_point_vip_card, goods_price_rule_id
                ), true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                        // Platforms "1" and "2" with something to pay go to the waiting page under
                        // request 500, whose OK result finishes this screen; every other case
                        // completes here.
                        if ((pay_platform.equals("1") || pay_platform.equals("2"))
                                && (PriceUtils.getDouble(tv_money.getText().toString()) > 0)) { // 支付方式 1、2 且金额大于 0 时跳转等待付款
                            Intent intent = new Intent(BoxBuyPayActivity.this, CashierPayWaitActivity.class);
                            intent.putExtra("order_id", responseBean.getOrder_id());
                            intent.putExtra("status", responseBean.getHave_goods());
                            intent.putExtra("PAY_PLATFORM", pay_platform);
                            intent.putExtra("total", tv_wait_pay.getText().toString());
                            intent.putExtra("room_id", room_id);
                            intent.putExtra("check_code", responseBean.getQrcode_url());
                            intent.putExtra("shop", shop + room_name);
                            intent.putExtra("shop_id", shop_id);
                            intent.putExtra("room_name", room_name);
                            intent.putExtra("is_renew", is_renew);
                            intent.putExtra("book_no", book_no);
                            intent.putExtra("book_id", book_id);
                            startActivityForResult(intent, 500);
                        } else {
                            // Success path: it opens the success page, returns OK to the caller
                            // and posts a BoxStateBean. It posts "open_fresh" when
                            // BookManageActivity is alive and may request a print, then finishes.
                            Intent intent = new Intent(BoxBuyPayActivity.this, BoxBuySuccessActivity.class);
                            intent.putExtra("room_id", room_id);
                            intent.putExtra("check_code", responseBean.getQrcode_url());
                            intent.putExtra("shop", shop + room_name);
                            intent.putExtra("room_name", room_name);
                            intent.putExtra("shop_id", shop_id);
                            intent.putExtra("is_renew", is_renew);
                            intent.putExtra("order_id", responseBean.getOrder_id());
                            intent.putExtra("status", responseBean.getHave_goods());
                            startActivity(intent);
                            setResult(RESULT_OK, new Intent());
                            EventBus.getDefault().post(new BoxStateBean());
                            if (AppManager.getAppManager().isActivityAlive(BookManageActivity.class)) {
                                EventBus.getDefault().post("open_fresh");
                            }
                            // Printing needs both the OsUtil device check and an auto-print
                            // setting of 1; the order id is sent as the print key with type 3.
                            if (OsUtil.isSUNMI() && autoPrintOpen == 1) {
                                PrintBen printBen = new PrintBen();
                                printBen.setUnique_key(responseBean.getOrder_id());
                                printBen.setType(3);
                                EventBus.getDefault().post(printBen);
                            }
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A null data intent returns before anything else, including the super call, so results
        // without data are dropped; only RESULT_OK results are acted on.
        if (data == null) return;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1111:
                    // Multi-pay returns member data as JSON, which is applied as if the card had
                    // just been verified here.
                    String strVip = data.getStringExtra("vip");
                    DataObjBean bean = new Gson().fromJson(strVip, DataObjBean.class);
                    setVIP_Data(bean);
                    break;
                case 500:
                    setResult(RESULT_OK, new Intent());
                    finish();
                    break;
                case 200: // 选择场地返回
                    room_id = data.getStringExtra("room_id");
                    tv_room.setText(data.getStringExtra("room_name"));
                    break;
                case 444:
                    // The scanned code fills the coupon box, which fires the text watcher and
                    // clears the old coupon; the check then runs as a non-member check.
                    et_coupon.setText(data.getStringExtra("mac"));
                    checkCoupon(unCarryMoney, false);
                    break;
                case REMARK_REQUEST:
                    iceCode = data.getIntExtra("ice_code", -1);
                    hotCode = data.getIntExtra("hot_code", -1);
                    other_remark = data.getStringExtra("remark");

                    // Joins ice, hot and the free text with "、". For example, ice "A" with empty
                    // hot and remark gives "A、", and the trailing mark is removed to leave "A";
                    // with remark "B" the result is "A、B". The ice, hot and remark extras must be
                    // present, since equals is called on them.
                    StringBuilder builder = new StringBuilder();
                    if (!data.getStringExtra("ice").equals("")) {
                        builder.append(data.getStringExtra("ice"));
                        builder.append("、");
                    }
                    if (!data.getStringExtra("hot").equals("")) {
                        builder.append(data.getStringExtra("hot"));
                        builder.append("、");
                    }
                    builder.append(other_remark);
                    if (other_remark.equals("") && builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    remark = builder.toString();
                    tv_remark.setText(remark);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Marks only the rows whose code equals platform, stores it, and reprices. An empty platform
     * clears the choice without repricing. Pay-later reprices the total under its own small-change
     * rule and free shows zero; both save the current deduction and zero the point views. Gift and
     * the other platforms reprice by points, then member price, then total, and keep the card
     * button shown.
     */
    private void setPayPlatformSelect(String platform) {
        for (PayTypeBean bean : pay_type
        ) {
            if (bean.getPay_platform().equals(platform)) {
                bean.setClick(true);
            } else {
                bean.setClick(false);
            }
        }
        pay_platform = platform;
        if (TextUtils.isEmpty(pay_platform)) { // 如果是取消 先把前支付方式重置为空
            forward_pay_platform = "";
            payTypeListAdapter.notifyDataSetChanged();
            return;
        }
        if ("10".equals(pay_platform)) {
            initPrice(total_cost, small_change_type_after_pay);
            if (ll_use_point_amount.getVisibility() == View.VISIBLE) {
                use_point_amount_free_or_after = use_point_amount_between;
                tv_use_point.setText("0");
                tv_use_point_amount.setText("0");
            }
        } else if ("11".equals(pay_platform)) {
            setPrice("0");
            if (ll_use_point_amount.getVisibility() == View.VISIBLE) {
                use_point_amount_free_or_after = use_point_amount_between;
                tv_use_point.setText("0");
                tv_use_point_amount.setText("0");
            }
            if (card_no != null && !card_no.equals("")) { // 如果免单使用 保存会员卡
                VipUseUtil.showUse(this, btn_use_vip, true);
            }
        } else if ("15".equals(pay_platform)) {
            // 重新判断是否是抵扣后金额 还是原价
            if (ll_use_point_amount.getVisibility() == View.VISIBLE) {
                countVipPointPrice();
            } else if (card_no != null && isVipPriceDiscount(pay_platform)) {
                countVipPrice();
            } else {
                initPrice(total_cost);
            }
            //  赠送扣款 保存会员显示
            if (card_no != null && !card_no.equals("")) { // 如果赠送使用 保存会员卡
                VipUseUtil.showUse(this, btn_use_vip, true);
            }
        } else {
            if (ll_use_point_amount.getVisibility() == View.VISIBLE) { // 需要重新计算抵扣金额
                countVipPointPrice();
            } else if (card_no != null && isVipPriceDiscount(pay_platform)) {
                countVipPrice();
            } else {
                initPrice(total_cost);
            }
            //  非赠送扣款 保存会员显示
            if (card_no != null && !card_no.equals("")) {
                VipUseUtil.showUse(this, btn_use_vip, true);
            }
        }
        forward_pay_platform = pay_platform; // 保存支付方式 注意顺序需要在后面
        payTypeListAdapter.notifyDataSetChanged();
    }


    /**
     * Reprices from stored fields by platform: pay-later from total_cost with its small-change
     * type, member-discount platforms from normal_price with the coupon tip restored, and all
     * others from total_cost.
     */
    private void resetPrice() {
        if (pay_platform.equals("10")) { // 后买单按后买单抹零规则重新设置金额
            initPrice(total_cost, small_change_type_after_pay);
        } else if (isVipPriceDiscount(pay_platform)) { // 会员价打折的付款方式
            initPrice(normal_price);
            if (coupon_value != 0) { // 优惠券提示栏
                tv_coupon_tip.setText(coupon_tip);
            }
        } else { // 其他付款方式，需要重新设置一下
            initPrice(total_cost);
        }
    }

    /**
     * The discount is total_original minus tv_pay_money, so call this only after tv_pay_money
     * holds the new amount; for example, 120 and 95 show 25.00.
     */
    private void setDiscountPrice() {
        double discount = PriceUtils.getDouble(total_original) - PriceUtils.getDouble(tv_pay_money.getText().toString());

        tv_discount.setText(PriceUtils.format2Bit(discount));
    }

    @Override
    public void dialogVipSet(DataObjBean data) {
        if (data == null) {//取消验证会员，则所有一切照旧
            isVipCheck = false;
            return;
        }
        setVIP_Data(data);
    }

    /**
     * Requests the order price from the server with the same coupon and card omission rules as
     * confirmPay. It sends total_original, normal_price_noDiscount, the remark and the manager and
     * free-pay fields, and parses the response into a DataObjBean.
     */
    private void loadOrderPrice() {
        String temp_coupon_code = (pay_platform.equals("10") || pay_platform.equals("15") || !TextUtils.isEmpty(actual_pay)) ? null : coupon_code;
        String temp_card_no = pay_platform.equals("10") ? null : card_no;
        CommonRequest.request(this,
                ReqJsonCreate.getCashierOrderPrice(this,
                        shop_id, room_id,
                        total_original,
                        pay_platform, null,
                        null, temp_coupon_code, temp_card_no,
                        null, remark,
                        null, null, actual_pay,
                        alter_timing_reason, normal_price_noDiscount, null, null, paypresent_keyword, paypresent_password, manager_amount_uid, null
                ), true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                        DataObjectResponse dataObjectResponse = new Gson().fromJson(result, DataObjectResponse.class);
                        DataObjBean dataObjBean = dataObjectResponse.getResponse().getData();
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

}
