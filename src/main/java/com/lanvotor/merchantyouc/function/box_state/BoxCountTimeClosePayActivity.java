/*
 * Runs the checkout screen for closing a room order: it reads the order detail and routing values
 * from the launching Intent, prices the bill at the normal, member or coupon-reduced rate, and
 * submits the payment. Every price passes through setPrice or setCouponSave into the shared
 * tv_money text. confirmPay, the member-balance test and the multi-pay hand-off all read that text
 * back as the amount due. Choosing a pay type goes through setPayPlatformSelect, which reprices
 * according to the previous choice kept in forward_pay_platform. Member lookups, coupon checks and
 * the multi-pay screen report back through setVIP_Data, the checkCoupon callbacks and
 * onActivityResult; a successful payment either opens a waiting screen or shows the result and
 * finishes.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BasePayActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.function.book.BookManageActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierMutliPayActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierPayWaitActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierResultActivity;
import com.lanvotor.merchantyouc.function.cashier.PayTypeListAdapter;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.BoxStateBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.PayTypeBean;
import com.lanvotor.merchantyouc.model.VipBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.OpenMoneyBoxUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.VipUseUtil;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

/**
 * 包房结账页面
 */

public class BoxCountTimeClosePayActivity extends BasePayActivity implements View.OnClickListener{
    private TextView tv_room, tv_time, tv_time_cost, tv_pay_money, tv_actual_money,tv_time_cost_tip;
    private Button btn_use_vip;
    private EditText et_coupon;
    private TextView tv_coupon_tip,tv_pay_notify;
    private DataObjBean detailData;
    /**
     * String state shared by the pricing methods. unCarryMoney holds the price before small-change
     * carrying, and coupon checks are sent against it. function and goods_price_rule_id are picked
     * in initData from order_type and status and are sent with the payment. coupon_code is set
     * only by a successful coupon check and is cleared whenever the coupon text changes or a check
     * fails.
     */
    private String order_type, function, order_id, shop, room, end_time, satisfy_scene, discount_rate,room_discount_rate, card_no, remark, change_room_type,
            coupon_tip, coupon_code, coupon_error, goods_price_rule_id, special_bd,book_id,book_no,account,room_account,time_id,
            vip_username,vip_points,vip_mobile,unCarryMoney;
    /**
     * coupon_value is the amount from the last successful coupon check, 0 when there is none; many
     * branches test coupon_value != 0 to decide whether the coupon tip stays shown or is
     * rewritten.
     */
    private double coupon_value, satisfy_value;
    /**
     * isVipCheck marks that member pay was chosen before a card was attached, so the next card
     * lookup selects platform "3" by itself. isAfterPay makes getSmallChangeType use the after-pay
     * carrying rule. isCouponCheck turns true once any coupon check finishes, whether it succeeded
     * or failed.
     */
    private boolean isVipCheck,isAfterPay,isCouponCheck;
    /**
     * Intent extra "status", -2 when it is absent; together with order_type it picks the request
     * function and decides whether the customer-count row is shown.
     */
    private int status;

    /**
     * The views, pay views and dialogs are built before initData, because initData writes into
     * tv_room, tv_time_cost_tip and the pay list right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_count_time_close_pay);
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
        // Dismisses the dialogs this screen owns when it is torn down, so none of them stay
        // attached to a finished window.
        dismissDialogs(dialog_vip_cash_pwd, dialog_picker_num, dialog_update_pay, dialog_cancel_manage_receive);
    }

    private void initData(){
        // pay_present 1 lets free pay ("11") be chosen without the manager check, both as the
        // default in initPayTypeData and on a row click in payTypeClick.
        pay_present = StringUtil.parseInt(PreferencesUtils.getString(this, "pay_present"));
        order_type = getIntent().getStringExtra("BUY_TYPE");
        end_time = getIntent().getStringExtra("time");
        remark = getIntent().getStringExtra("remark");
        order_id = getIntent().getStringExtra("order_id");
        room_id = getIntent().getStringExtra("room_id");
        shop = getIntent().getStringExtra("shop");
        room = getIntent().getStringExtra("room_name");
        change_room_type = getIntent().getStringExtra("change_room_type");
        tv_room.setText(room);
        status = getIntent().getIntExtra("status",-2);
        time_id = getIntent().getStringExtra("time_id");
        book_id = getIntent().getStringExtra("book_id");
        // order_type and status pick the request function and the price rule id. Example:
        // order_type "8" with status 1 gives function "14005" and rule "-1", while "8" with status
        // 0 gives "14007" and the rule id from the Intent. Any other combination leaves both null.
        // order_type must not be null here, because equals is called on it.
        if (order_type.equals("6") || (order_type.equals("8")&&status==1)) {
            function = "14005";
            goods_price_rule_id="-1";
        } else if (order_type.equals("7") || order_type.equals("9")) {
            function = "14007";
            goods_price_rule_id="-1";
        } else if (order_type.equals("8") && status == 0) {
            function = "14007";
            goods_price_rule_id=getIntent().getStringExtra("goods_price_rule_id");
        }

        // Order types "8" and "9" price from the bd fields, so the cost label is renamed for them.
        if(order_type.equals("8") || order_type.equals("9"))
            tv_time_cost_tip.setText("包断金额");

        // The "detail" extra must hold the order JSON, because detailData is read immediately
        // below and throughout pricing with no null check.
        detailData = new Gson().fromJson(getIntent().getStringExtra("detail"), DataObjBean.class);
        // satisfy_scene is sent with every coupon check and to the multi-pay screen; it stays null
        // for order types other than 6 to 9.
        switch (order_type){
            case "6":
            case "7":
                satisfy_scene = "4";
                break;
            case "8":
            case "9":
                satisfy_scene = "6";
                break;
        }
        // Both carrying rules are copied only when the detail carries them; getSmallChangeType
        // later picks one of the two according to isAfterPay.
        if (detailData.getSmall_change_type_v2()!=null){
            small_change_type_order = detailData.getSmall_change_type_v2().getOrder();
            small_change_type_after_pay = detailData.getSmall_change_type_v2().getAfter_pay();
        }
        shop_id = detailData.getShop_id();
        tv_time.setText(detailData.getTime_str());
        initPayType();
        et_box_customer_num = findViewById(R.id.et_box_customer_num);
        // Only order_type "8" with status 0 shows the customer-count row, makes it clickable and
        // loads its choices. The field et_box_customer_num is still looked up for every order,
        // because confirmPay and the multi-pay hand-off always read its text.
        if("8".equals(order_type) && status==0) {
            findViewById(R.id.ll_box_customer_num).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_box_customer_num).setOnClickListener(this);
            getBoxNumData(room_id);
        }

        special_bd = getIntent().getStringExtra("special_bd");
    }

    @Override
    protected void initPayTypeData(DataObjBean data) {
        setData();
        if (data.getCustom_paytype()!=null && data.getCustom_paytype().size()!=0){
            for (PayTypeBean p : data.getCustom_paytype()) {
                if (!p.getPay_platform().equals("15"))
                    pay_type.add(p);
            }

            PayTypeBean bean = new PayTypeBean();
            bean.setPay_platform("14");
            bean.setPay_platform_name("多支付");
            pay_type.add(bean);

            String select_type = pay_type.get(0).getPay_platform();
            switch (select_type) {
                case "3":
                    break;
                case "11":
                    if (pay_present==1)
                        chooseFreePay();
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
        payTypeListAdapter.notifyDataSetChanged();
    }

    /**
     * Member pricing is used when the detail carries a non-empty vip_card, or when vip_card is
     * null but vip_info holds a card. An empty-string vip_card always gives the normal price. In
     * the member branch the vip_info fields win whenever vip_info is present, even if the
     * top-level card is set.
     */
    private void setData(){
        if ((detailData.getVip_card() == null || detailData.getVip_card().equals(""))
                && (detailData.getVip_card() != null || detailData.getVip_info() == null || detailData.getVip_info().getVip_card() == null)) {
            setNormalPrice();
        }else {
            if (detailData.getVip_info()!=null && order_type!=null){
                card_no = detailData.getVip_info().getVip_card();
                account = detailData.getVip_info().getAccount();
                discount_rate = detailData.getVip_info().getDiscount_rate();
                room_account = detailData.getVip_info().getRoom_account();
                room_discount_rate = detailData.getVip_info().getRoom_discount_rate();
                vip_username = detailData.getVip_info().getUsername();
                vip_points = detailData.getVip_info().getPoints();
                vip_mobile = detailData.getVip_info().getMobile();

            }else {
                card_no = detailData.getVip_card();
                account = detailData.getAccount();
                discount_rate = detailData.getDiscount_rate();
                room_account = detailData.getRoom_account();
                room_discount_rate = detailData.getRoom_discount_rate();
                vip_username = detailData.getUsername();
                vip_points = detailData.getPoints();
                vip_mobile = detailData.getMobile();
            }

            setVipPrice();
        }
        // Only order_type "5" shows the payment notice.
        if (order_type.equals("5"))
            tv_pay_notify.setVisibility(View.VISIBLE);
    }

    /**
     * When the base class allows a member discount, the member price is the member field times
     * room_discount_rate as a percent. Example: bd_vip_price 200 with room_discount_rate 85 gives
     * 200 × 85 / 100 = 170.00. For types "8" and "9" with a coupon already held, the cost goes
     * straight to setCouponSave, which updates only the amounts due and not tv_time_cost or
     * unCarryMoney.
     */
    private void setVipPrice(){
        if (isVipPriceDiscount()) {
            if(order_type!=null && (order_type.equals("8")||order_type.equals("9"))){
                double cost;
                cost = PriceUtils.getDouble(detailData.getBd_vip_price()) * PriceUtils.getDouble(room_discount_rate) / 100;

                if (coupon_value!=0) {
                    tv_coupon_tip.setVisibility(View.VISIBLE);
                    setCouponSave(PriceUtils.format2Bit(cost));
                }else{
                    setPrice(PriceUtils.format2Bit(cost));
                }
                Drawable vipIcon = ContextCompat.getDrawable(this, R.mipmap.ic_small_vip);
                vipIcon.setBounds(0, 0, vipIcon.getMinimumWidth(), vipIcon.getMinimumHeight());
                tv_time_cost.setCompoundDrawables(null, null, vipIcon, null);
                tv_time_cost.setCompoundDrawablePadding(ScreenUtils.dp2px(this,3));

            } else {
                double cost;
                // After a room change, the member cost from before the change is added without the
                // discount. Example: vip_cost 100, rate 90 and before_vip_cost 30 give 90 + 30 =
                // 120.00; with no room_change_time the result is 90.00.
                if (detailData.getRoom_change_time()==null || detailData.getRoom_change_time().equals(""))
                    cost = PriceUtils.getDouble(detailData.getVip_cost()) * PriceUtils.getDouble(room_discount_rate) / 100;
                else
                    cost = PriceUtils.getDouble(detailData.getVip_cost()) * PriceUtils.getDouble(room_discount_rate) / 100 + PriceUtils.getDouble(detailData.getBefore_vip_cost());

                setPrice(PriceUtils.format2Bit(cost));
            }

        } else {
            setNormalPrice();
        }
        //使用会员
        VipUseUtil.showUse(this,btn_use_vip,true);
        setVipShow();
    }

    /**
     * setPrice runs while isAfterPay still holds the caller's value, so chooseAfterPay gets the
     * after-pay carrying rule for this render. The flag is cleared only at the end, and later
     * renders fall back to the order rule. Only types "8" and "9" remove the member icon from
     * tv_time_cost.
     */
    private void setNormalPrice(){
        VipUseUtil.showUse(this,btn_use_vip,false);
        if (order_type!=null && (order_type.equals("8") || order_type.equals("9"))){
            if (coupon_value!=0){
                tv_coupon_tip.setVisibility(View.VISIBLE);
                setCouponSave(detailData.getBd_price());
            }else{
                setPrice(detailData.getBd_price());
            }

            tv_time_cost.setCompoundDrawables(null,null,null,null);
        }else{
            setPrice(detailData.getCost());
        }
        isAfterPay = false;
    }
    /**
     * Returns the same undiscounted source that setNormalPrice shows, without touching any view.
     */
    private String getNormalPrice(){
        if(order_type!=null && (order_type.equals("8")||order_type.equals("9"))){
            return detailData.getBd_price();
        }else{
            return detailData.getCost();
        }
    }
    /**
     * Recomputes the member price without touching views; countVipPrice sends it to checkCoupon.
     * Unlike setVipPrice, the non-bd branch always adds before_vip_cost, whether or not
     * room_change_time is set.
     */
    private String getVipPrice(){
        if(order_type!=null && (order_type.equals("8")||order_type.equals("9"))){
            return  PriceUtils.format2Bit(PriceUtils.getDouble(detailData.getBd_vip_price()) * PriceUtils.getDouble(room_discount_rate) / 100);
        }else{
            return PriceUtils.format2Bit(PriceUtils.getDouble(detailData.getVip_cost()) * PriceUtils.getDouble(room_discount_rate) / 100 + PriceUtils.getDouble(detailData.getBefore_vip_cost()));
        }
    }

    /**
     * Central display path. It stores the raw price in unCarryMoney and carries it with the
     * current small-change rule to get the amounts due. A checked coupon then overrides those
     * amounts, and a manager-set actual_pay overrides them last. Because actual_pay is applied
     * after the coupon, it wins over both and also becomes the new unCarryMoney.
     */
    private void setPrice(String price){
        unCarryMoney = price;
        String carry_price = PriceUtils.toCarryDime(getSmallChangeType(),price);

        tv_time_cost.setText("¥" + price);
        tv_pay_money.setText("¥" + carry_price);
        tv_money.setText(carry_price);
        tv_actual_money.setText("¥" + carry_price);
        tv_dialog_actual_money.setText("¥" + carry_price);
        // After-pay leaves the coupon to the bill, so its price stays whole.
        if (coupon_code!=null && isCouponCheck && !isAfterPay) {
            tv_coupon_tip.setText(coupon_tip);
            tv_coupon_tip.setVisibility(View.VISIBLE);
            setCouponSave(unCarryMoney);
        }
        if (actual_pay!=null){
            tv_money.setText(actual_pay);
            tv_actual_money.setText("¥"+actual_pay);
            unCarryMoney = actual_pay;
        }
    }

    /**
     * Must run after tv_money holds its final value, because the balance flag handed to the
     * adapter is computed from that text. Example: account 50 plus room_account 30 against 75.00
     * leaves 5, so the balance counts as enough.
     */
    private void setVipShow(){
        //当前会员扣除会员余额后是否足够
        boolean enough = PriceUtils.getDouble(account)+PriceUtils.getDouble(room_account)-PriceUtils.getDouble(tv_money.getText().toString())>=0;
        payTypeListAdapter.setVip_show(PriceUtils.getVipCodeShow(room_account,account,enough),PriceUtils.getVipCodeShow2(vip_username,vip_mobile,vip_points));
        payTypeListAdapter.notifyDataSetChanged();
    }
    private String getSmallChangeType(){
        return isAfterPay ? small_change_type_after_pay : small_change_type_order;
    }

    private void initDialog() {
        initManageDialog();
    }

    private void initView() {
        tl = findViewById(R.id.tl);
        // The manager-amount menu appears only when the BOX_ORDER_UPDATE_PERMISSION preference is
        // set; the cash-box menu is always added.
        if (PreferencesUtils.getBoolean(this, "BOX_ORDER_UPDATE_PERMISSION"))
            tl.setOnMenu2(this, "经理实收");
        tl.setOnMenu1(this, "开钱箱");
        findViewById(R.id.tv_pay).setOnClickListener(this);
        tv_pay_notify = findViewById(R.id.tv_pay_notify);
        tv_room = findViewById(R.id.tv_room);
        tv_time = findViewById(R.id.tv_time);
        tv_time_cost = findViewById(R.id.tv_time_cost);
        tv_time_cost_tip = findViewById(R.id.tv_time_cost_tip);
        tv_actual_money = findViewById(R.id.tv_actual_money);
        tv_pay_money = findViewById(R.id.tv_pay_money);
        tv_money = findViewById(R.id.tv_money);
        btn_use_vip = findViewById(R.id.btn_use_vip);
        btn_use_vip.setOnClickListener(this);
        ll_coupon = findViewById(R.id.ll_coupon);
        et_coupon = findViewById(R.id.et_coupon);
        et_coupon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                isCouponCheck = false;
                coupon_value = 0;
                coupon_code = null;
                tv_coupon_tip.setVisibility(View.GONE);

                if (actual_pay!=null) {
                    tv_actual_money.setText("¥" + actual_pay);
                    tv_money.setText(actual_pay);
                }else if ("10".equals(pay_platform) || "11".equals(pay_platform)) {
                    resetPrice();
                }else if (card_no == null || card_no.equals("")) {
                    setNormalPrice();
                } else {
                    setVipPrice();
                }
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.iv_scan_coupon).setOnClickListener(this);
        et_coupon.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_coupon.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter is matched only on ACTION_DOWN, so one key press triggers a single check;
                // returning true consumes the action so the keyboard does nothing else with it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // unCarryMoney is read when the delayed task runs, not when the key
                            // was pressed.
                            checkCoupon(unCarryMoney,false);
                        }
                    },200); // 延迟 200 毫秒后校验优惠券

                    return true;
                }

                return false;
            }
        });
        tv_coupon_tip = findViewById(R.id.tv_coupon_tip);
        lv_pay_type = findViewById(R.id.lv_pay_type);
        payTypeListAdapter = new PayTypeListAdapter(this, pay_type);
        payTypeListAdapter.setOnItemChooseClick(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                payTypeClick(position);
            }
        });
        payTypeListAdapter.setOnVipBtnChooseClick(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                // isUseVipPoint "-1" is placed into the member dialog's setup by
                // showVipCheckDialog.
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
        findViewById(R.id.ll_print).setOnClickListener(this);
    }

    /**
     * Routes a row click by platform code. Only the default branch goes straight to
     * setPayPlatformSelect; the other branches run their own checks first. Free pay ("11") needs
     * pay_present 1 or a stored keyword and password, otherwise the manager check opens instead.
     */
    private void payTypeClick(int p) {
        switch (pay_type.get(p).getPay_platform()) {
            case "3":
                isUseVipPoint = "-1";
                chooseVipPay();
                break;
            case "11":
               if(pay_present==1||(paypresent_password!=null&&paypresent_keyword!=null))
                    chooseFreePay();
               else
                   showAdminCheck();
                break;
            case "14":
                chooseMutiPay();
                break;
            case "10":
                chooseAfterPay();
                break;
            default:
                setPayPlatformSelect(pay_type.get(p).getPay_platform());
                break;
        }
    }

    /**
     * Without a card, the member dialog opens with isVipCheck set, so a successful lookup in
     * setVIP_Data selects "3" itself. With vip_price_limit "1", countVipPrice runs before the
     * balance test; when it goes through a coupon check, the new amount arrives asynchronously.
     * Example: account 40 plus room_account 20 against 65.00 gives 60 − 65 < 0, so nothing is
     * selected.
     */
    private void chooseVipPay() {
        if (card_no == null || card_no.equals("") || account == null) {
            showToast("请先使用会员卡~");
            isVipCheck = true;
            showVipCheckDialog();
            return;
        }
        if ("1".equals(vip_price_limit)) {
            countVipPrice(false);
        }
        if (PriceUtils.getDouble(account)+PriceUtils.getDouble(room_account) - PriceUtils.getDouble(tv_money.getText().toString()) >= 0)
            setPayPlatformSelect("3");
        else {
            showToast("会员卡余额不足，请选择其他支付方式~");
        }
    }

    @Override
    protected void chooseFreePay(){
        setPayPlatformSelect("11");
        tv_money.setText("0.00");
        tv_actual_money.setText("¥0.00");
        if (coupon_value!=0){
            tv_coupon_tip.setText(coupon_pay_free_tip);
        }
    }

    /**
     * Hands the whole pricing state to the multi-pay screen under request 1111, with the tv_money
     * text as the cost. The coupon amount and code are added only when isCouponCheck is set. The
     * screen's "vip" result comes back through onActivityResult into setVIP_Data.
     */
    private void chooseMutiPay() {
        Intent intent = new Intent(this,CashierMutliPayActivity.class);
        intent.putExtra("goods_price_rule_id",goods_price_rule_id);
        intent.putExtra("SMALL_CHANGE_TYPE_AFTER_PAY",small_change_type_after_pay);
        intent.putExtra("SMALL_CHANGE_TYPE_ORDER",small_change_type_order);
        intent.putExtra("pay_type",new Gson().toJson(pay_type));
        intent.putExtra("detail",getIntent().getStringExtra("detail"));
        intent.putExtra("cost",tv_money.getText().toString());
        intent.putExtra("remark",remark);
        intent.putExtra("order_id",order_id);
        intent.putExtra("actual_pay",actual_pay);
        intent.putExtra("reason",alter_timing_reason);
        intent.putExtra("end_time",end_time);
        intent.putExtra("time_id",time_id);
        intent.putExtra("VIP_CARD", card_no);
        intent.putExtra("VIP_ACCOUNT",account);
        intent.putExtra("VIP_DISRATE",discount_rate);
        intent.putExtra("VIP_ROOM_DISRATE",room_discount_rate);
        intent.putExtra("VIP_ROOM_ACCOUNT",room_account);
        if (isCouponCheck) {
            intent.putExtra("COUPON_AMOUNT", coupon_value);
            intent.putExtra("COUPON_CODE", coupon_code);
        }
        intent.putExtra("room_id", room_id);
        intent.putExtra("room_name",room);
        intent.putExtra("shop_id",shop_id);
        intent.putExtra("shop",shop);
        intent.putExtra(Constants.SHOULD_PWD,isVipShouldPwd);
        intent.putExtra(Constants.VIP_EDIT,isVipCanEdit);
        intent.putExtra("order_type","3");
        intent.putExtra("SATISFY_SCENE",satisfy_scene);
        intent.putExtra("BUY_TYPE",order_type);
        intent.putExtra("status",status);
        intent.putExtra("book_no",book_no);
        intent.putExtra("book_id",book_id);
        intent.putExtra("customers_num",et_box_customer_num.getText().toString());
        intent.putExtra("change_room_type",change_room_type);
        intent.putExtra("special_bd",special_bd);
        intent.putExtra("PAY_PRESENT_KEYWORD",paypresent_keyword);
        intent.putExtra("PAY_PRESENT_PWD",paypresent_password);
        intent.putExtra("vip_set_limit",vip_price_limit);
        intent.putExtra("reward_discount",isRewardDiscount);
        intent.putExtra("manager_amount_uid",manager_amount_uid);
        intent.putExtra("bind_face",isFaceBind);
        startActivityForResult(intent,1111);
    }

    /**
     * Warns when a card or coupon text is present, since neither is applied under after-pay.
     * isAfterPay is set before setNormalPrice, so the normal price shown here is carried with the
     * after-pay rule.
     */
    private void chooseAfterPay() {
        if ((card_no != null && !card_no.equals("")) || !et_coupon.getText().toString().equals("")) {
            showToast("后买单支付，会员打折及优惠券只能在买单统一使用~");
            if (coupon_value!=0){
                tv_coupon_tip.setText("后买单支付只能在账单统一使用优惠券");
            }
        }
        isAfterPay = true;
        setNormalPrice();
        setPayPlatformSelect("10");
    }

    private void chooseVip(){
        if (pay_platform.equals("10")) {
            showToast("使用后买单的支付方式，不能使用会员卡打折哦");
        } else if (pay_platform.equals("11")) {
            showToast("您已免单");
        } else {
            showVipCheckDialog();
        }
    }
    @Override
    protected void cancelManageUpdate() {
        if (coupon_value!=0){
            tv_coupon_tip.setVisibility(View.VISIBLE);
        }
        if (pay_platform.equals("10")){
            isAfterPay = true;
            setNormalPrice();
        }else {
            if ((card_no != null && !card_no.equals("")) && isVipPriceDiscount(pay_platform)) {
                VipUseUtil.showUse(this,btn_use_vip,true);
                setVipPrice();
            } else {
                setNormalPrice();
            }
        }
    }

    @Override
    protected void setManagePrice(){
        tv_money.setText(actual_pay);
        tv_actual_money.setText("¥"+actual_pay);
        tv_dialog_actual_money.setText("¥"+actual_pay);
        unCarryMoney = actual_pay;
        ll_coupon.setVisibility(View.GONE);
        tv_coupon_tip.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_use_vip:
                isUseVipPoint = "-1";
                chooseVip();
                break;
            case R.id.iv_scan_coupon:
                // Request 444 returns through onActivityResult, which puts the scanned code into
                // et_coupon and checks it.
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
            case R.id.tv_menu1:
                OpenMoneyBoxUtil.openMoneyBox(shop_id,getActivity());
                break;
            case R.id.tv_menu2:
                if (pay_platform.equals("11")) {
                    showToast("您已免单");
                    return;
                }
                if(managerType==1){
                    showManageReceive();
                }else{
                    showCancelManage();
                }
                break;
            // The guards run in order: room, available pay types, a selected platform, then coupon
            // text. Coupon text that has never been checked blocks payment, except under "10" and
            // "11", which send no coupon.
            case R.id.tv_pay:
                if(room_id==null){
                    showToast("找不到该包厢");
                    return;
                }
                if(pay_type.size()==0){
                    showToast("暂无可选支付方式~");
                    return;
                }
                if(TextUtils.isEmpty(pay_platform)){
                    showToast("请选择支付方式~");
                    return;
                }
                if(!et_coupon.getText().toString().equals("") && !isCouponCheck && !pay_platform.equals("10") && !pay_platform.equals("11")){
                    showToast(R.string.coupon_msg);
                    return;
                }
                // Platform "4" confirms the amount in a dialog when it is above zero; a zero
                // amount skips the dialog and pays with "0","0".
                if (pay_platform.equals("4")) {
                    if(PriceUtils.getDouble(tv_money.getText().toString())>0) {
                        et_money_confirm.setText(tv_money.getText().toString());
                        et_money_confirm.requestFocus();
                        et_money_confirm.setSelection(et_money_confirm.getText().toString().length());
                        if(!isFinishing())
                            confirm_money_dialog.show();
                    } else {
                        confirmPay("0","0");
                    }
                } else {
                    confirmPay(null, null);
                }

                break;
            case R.id.tv_sure:
                // The same button confirms the customer-count picker while it is open; otherwise
                // it validates and checks the typed coupon.
                if (dialog_picker_num!=null && dialog_picker_num.isShowing()){
                    et_box_customer_num.setText(customerNum.get(pickerNum.getValue()));
                    dialog_picker_num.dismiss();
                }else {
                    if (et_coupon.getText().toString().equals("")) {
                        showToast("请输入优惠券码~");
                        return;
                    }
                    if (pay_platform.equals("10")) {
                        tv_coupon_tip.setText("后买单支付只能在账单统一使用优惠券！");
                        return;
                    }
                    if (pay_platform.equals("11")) {
                        showToast("您已免单");
                        return;
                    }
                    checkCoupon(unCarryMoney,false);
                }
                break;
            case R.id.ll_print:
                PrinterKeyUtils.print(this, shop_id, order_id, "6");
                break;
            case R.id.ll_box_customer_num:
                showBoxCustomerNum();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) return;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 444:// 扫客户码
                    et_coupon.setText(data.getStringExtra("mac"));
                    checkCoupon(unCarryMoney,false);
                    break;
                case 500:
                    setResult(RESULT_OK, new Intent());
                    finish();
                    break;
                case 1111:
                    String result = data.getStringExtra("vip");
                    setVIP_Data(new Gson().fromJson(result, DataObjBean.class));
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * EventBus delivers Boolean posts to this method on the main thread; a true value closes the
     * screen with RESULT_OK.
     */
    public void onEventMainThread(Boolean b) {
        if (b) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    protected void confirmPay(String mPay,String mExtra) {
        if (!isReqIng) {
            isReqIng = true;
            resetIsReqIng(3500);
            String vip_code = pay_platform.equals("10")? null : card_no;
            String coupon = !pay_platform.equals("10") && TextUtils.isEmpty(actual_pay)? coupon_code : null;
            CommonRequest.request(this, ReqJsonCreate.getCountTimeOpenPay(this,
                    function,
                    order_id,
                    shop_id,
                    room_id,
                    pay_platform,
                    coupon,
                    vip_code,
                    mPay,
                    tv_money.getText().toString(),
                    actual_pay,
                    alter_timing_reason,
                    end_time,
                    remark,
                    order_type,
                    time_id,
                    book_id,
                    null,
                    et_box_customer_num.getText().toString(),
                    change_room_type,
                    special_bd,
                    paypresent_keyword,
                    paypresent_password,
                    manager_amount_uid,
                    goods_price_rule_id
            ), true, new ResponseHandler() {
                @Override
                public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                    // Platforms "1" and "2" with a positive amount open a waiting screen under
                    // request 500, and this screen stays open until it returns. Everything else,
                    // including a zero amount, opens the result screen, posts BoxStateBean, posts
                    // "open_fresh" only while BookManageActivity is alive, and finishes.
                    if ((pay_platform.equals("1") || pay_platform.equals("2")) && PriceUtils.getDouble(tv_money.getText().toString()) > 0) {
                        Intent intent = new Intent(BoxCountTimeClosePayActivity.this, CashierPayWaitActivity.class);
                        intent.putExtra("order_id", bean.getOrder_id());
                        intent.putExtra("status", bean.getHave_goods());
                        intent.putExtra("PAY_PLATFORM", pay_platform);
                        intent.putExtra("total", tv_money.getText().toString());
                        intent.putExtra("room_id", room_id);
                        intent.putExtra("shop", shop+room);
                        intent.putExtra("Count", true);
                        intent.putExtra("book_no", book_no);
                        intent.putExtra("book_id",book_id);
                        intent.putExtra("shop_id", shop_id);
                        intent.putExtra("room_name",room);
                        intent.putExtra("BUY_TYPE",order_type);
                        startActivityForResult(intent, 500);
                    } else {
                        Intent intent = new Intent(BoxCountTimeClosePayActivity.this, CashierResultActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("order_id", bean.getOrder_id());
                        intent.putExtra("status", bean.getHave_goods());
                        intent.putExtra("PAY_PLATFORM", pay_platform);
                        intent.putExtra("total", tv_money.getText().toString());
                        intent.putExtra("room_id", room_id);
                        intent.putExtra("shop", shop+room);
                        intent.putExtra("Count", true);
                        intent.putExtra("shop_id", shop_id);
                        intent.putExtra("room_name",room);
                        intent.putExtra("BUY_TYPE",order_type);
                        startActivity(intent);

                        setResult(RESULT_OK, new Intent());
                        EventBus.getDefault().post(new BoxStateBean());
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
        }else {
            showToast("操作频繁,请在3秒后重试~");
        }
    }

    /**
     * 验证优惠券
     *
     * @param money
     * @param isVipCheck
     */
    private void checkCoupon(String money, boolean isVipCheck) {
        CommonRequest.request(this, ReqJsonCreate.checkCouponStatus(this, shop_id, room_id, money, et_coupon.getText().toString(), satisfy_scene), !isVipCheck, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                DataObjectResponse data = new Gson().fromJson(response, DataObjectResponse.class);
                DataObjBean d = data.getResponse().getData();
                coupon_value = PriceUtils.getDouble(d.getValue());
                satisfy_value = PriceUtils.getDouble(d.getSatisfy_value());

                coupon_tip = bean.getError_msg();
                coupon_error = bean.getError_msg();
                coupon_code = et_coupon.getText().toString();
                setCouponSave(money);
            }

            @Override
            public void onFailure(String msg) {
                tv_coupon_tip.setText(msg);
                // After a member-driven re-check fails while a coupon was held, the amount due
                // falls back to the price without the coupon.
                if (coupon_code!=null && coupon_value>0 && isVipCheck){
                    tv_actual_money.setText(PriceUtils.format2Bit(money));
                    tv_money.setText(PriceUtils.format2Bit(money));
                }
                coupon_code = null;
                coupon_value = 0;
            }

            @Override
            public void onFinish() {
                tv_coupon_tip.setVisibility(View.VISIBLE);
                isCouponCheck = true;
            }
        });
    }

    /**
     * With a card and a member discount allowed, or isVipCheck set, the coupon is scaled by
     * room_discount_rate when isRewardDiscount is on. Example: money 170, coupon 20 and rate 85
     * give 170 − 17 = 153.00 with the reward, or 150.00 without it. The result is floored at 0 and
     * then carried. Only tv_actual_money and tv_money change, so unCarryMoney keeps the price
     * before the coupon.
     */
    private void setCouponSave(String money){
        double actual_price;
        if (!(card_no == null || room_discount_rate == null) && (isVipPriceDiscount(pay_platform) || isVipCheck)) {
            double account_discount = 1;
            if (isRewardDiscount)
                account_discount = PriceUtils.getDouble(room_discount_rate) / 100;

            actual_price = PriceUtils.getDouble(money) - coupon_value * account_discount;
            coupon_tip = "当前优惠券可减 ¥" + PriceUtils.format2Bit(coupon_value * account_discount);
        } else {
            actual_price = StringUtil.parseDouble(money) - coupon_value;
        }
        tv_coupon_tip.setText(coupon_tip);

        if (actual_price <= 0) {
            actual_price = 0;
        }
        actual_price = PriceUtils.toCarryDimePrice(getSmallChangeType(), actual_price);
        tv_actual_money.setText("¥" + PriceUtils.format2Bit(actual_price));
        tv_money.setText(PriceUtils.format2Bit(actual_price));

        //当前会员扣除会员余额后是否足够
        if (!(card_no == null || room_discount_rate == null)) {
            setVipShow();
        }
    }

    /**
     * Marks the matching row, then reprices by the move away from forward_pay_platform. Leaving
     * "10" clears the after-pay tip and restores the member or normal price, zeroed again when
     * moving to "11". Leaving "11" restores the after-pay price or the member or normal price.
     * Leaving "3" with vip_price_limit "1" goes through resetPrice. Any other move keeps the price
     * already shown.
     */
    private void setPayPlatformSelect(String platform) {
        for (PayTypeBean bean : pay_type) {
            bean.setClick(bean.getPay_platform().equals(platform));
        }
        pay_platform = platform;
        // An empty platform deselects every entry and resets the transition state without
        // repricing.
        if (TextUtils.isEmpty(pay_platform)) {
            forward_pay_platform = "";
            payTypeListAdapter.notifyDataSetChanged();
            return;
        }

        //判断前面的支付方式，再设置
        if (!pay_platform.equals("10") && forward_pay_platform.equals("10")) {
            tv_coupon_tip.setText(null);
            tv_coupon_tip.setVisibility(View.GONE);
            if ((card_no != null && !card_no.equals("")) && isVipPriceDiscount(pay_platform)) {
                VipUseUtil.showUse(this,btn_use_vip,true);
                setVipPrice();
            } else {
                setNormalPrice();
            }

            if (pay_platform.equals("11")) {
                tv_money.setText("0.00");
                tv_actual_money.setText("¥0.00");
            }
        } else if (!pay_platform.equals("11") && forward_pay_platform.equals("11")) {
            if (pay_platform.equals("10")) {
                isAfterPay = true;
                setNormalPrice();
                if (coupon_value!=0) {
                    tv_coupon_tip.setText("后买单支付只能在账单统一使用优惠券！");
                }
            } else {
                if ((card_no != null && !card_no.equals("")) && isVipPriceDiscount(pay_platform)) {
                    VipUseUtil.showUse(this,btn_use_vip,true);
                    setVipPrice();
                } else {
                    setNormalPrice();
                }
                if (coupon_value!=0 && "1".equals(vip_price_limit)) {
                    tv_coupon_tip.setText(coupon_error);
                }
            }
        } else if (!pay_platform.equals("3") && "3".equals(forward_pay_platform) && "1".equals(vip_price_limit)) {
            resetPrice();
        }

        forward_pay_platform = pay_platform;

        payTypeListAdapter.notifyDataSetChanged();
    }
    /**
     * Rebuilds the price for the current platform alone, ignoring the previous one. It is used by
     * the coupon watcher and when leaving member pay under vip_price_limit "1".
     */
    private void resetPrice(){
        if (pay_platform.equals("10")) {
            isAfterPay = true;
            setNormalPrice();
            if (coupon_value!=0) {
                tv_coupon_tip.setText("后买单支付只能在账单统一使用优惠券！");
            }
        } else if (pay_platform.equals("11")) {
            tv_money.setText("0.00");
            tv_actual_money.setText("¥0.00");
        } else {
            if ((card_no != null && !card_no.equals("")) && isVipPriceDiscount(pay_platform)) {
                VipUseUtil.showUse(this,btn_use_vip,true);
                setVipPrice();
            } else {
                setNormalPrice();
            }
            if (coupon_value!=0 && "1".equals(vip_price_limit)) {
                tv_coupon_tip.setText(coupon_error);
            }
        }
    }
    /**
     * Copies member fields from a lookup result, or drops them when the result is a cancel. It
     * then reprices or refreshes the balance display, and selects "3" when member pay was waiting
     * for a card.
     */
    private void setVIP_Check(DataObjBean data) {
        if(data.isCancelVip()){
            setCancelVIP();
        }else {
            card_no = data.getVip_card();
            room_account = data.getRoom_account();
            account = data.getAccount();
            discount_rate = data.getDiscount_rate();
            room_discount_rate = data.getRoom_discount_rate();
            vip_username = data.getUsername();
            vip_points = data.getPoints();
            vip_mobile = data.getMobile();

            if (!pay_platform.equals("pay_after"))
                VipUseUtil.showUse(this,btn_use_vip,true);

            if (isVipCheck || isVipPriceDiscount()) {
                countVipPrice(true);
            } else {
                setVipShow();
            }

            if (isVipCheck) {
                setPayPlatformSelect("3");
                isVipCheck = false;
            }
        }
    }

    @Override
    protected void setVIP_Data(DataObjBean data){
        if(data.isCancelVip()){
            setCancelVIP();
        }else{
            card_no = data.getVip_card();
            room_account = data.getRoom_account();
            account = data.getAccount();
            discount_rate = data.getDiscount_rate();
            room_discount_rate = data.getRoom_discount_rate();
            vip_username = data.getUsername();
            vip_points = data.getPoints();
            vip_mobile = data.getMobile();

            if (!pay_platform.equals("10"))
                VipUseUtil.showUse(this,btn_use_vip,true);

            if (isVipCheck || (!pay_platform.equals("10") && isVipPriceDiscount())) {
                countVipPrice(true);
            } else {
                setVipShow();
            }

            if (isVipCheck) {
                setPayPlatformSelect("3");
                isVipCheck = false;
            }
        }
    }

    /**
     * When a checked coupon is active and no manager amount is set, the member price goes to
     * checkCoupon and the coupon result sets the display. Otherwise the member price is shown
     * directly. isVIP_check is passed on so member-driven re-checks skip the loading dialog.
     */
    private void countVipPrice(boolean isVIP_check) {
        if(coupon_code!=null && isCouponCheck && actual_pay==null){
            checkCoupon(getVipPrice(),isVIP_check);
        }else {
            if (order_type!=null && (order_type.equals("8") || order_type.equals("9"))) {
                setPrice(PriceUtils.format2Bit(PriceUtils.getDouble(detailData.getBd_vip_price()) * PriceUtils.getDouble(room_discount_rate) / 100));

                Drawable vipIcon = ContextCompat.getDrawable(this, R.mipmap.ic_small_vip);
                vipIcon.setBounds(0, 0, vipIcon.getMinimumWidth(), vipIcon.getMinimumHeight());
                tv_time_cost.setCompoundDrawables(null, null, vipIcon, null);
                tv_time_cost.setCompoundDrawablePadding(ScreenUtils.dp2px(this,3));
            } else {
                setPrice(PriceUtils.format2Bit(PriceUtils.getDouble(detailData.getVip_cost()) * PriceUtils.getDouble(room_discount_rate) / 100 + PriceUtils.getDouble(detailData.getBefore_vip_cost())));
            }
            setVipShow();
        }
    }

    /**
     * Clears the card fields and the adapter's member info, then shows the normal price. An active
     * coupon is re-checked against that price without the dialog. Member pay is deselected if it
     * was chosen, because member pay needs a card.
     */
    private void setCancelVIP(){
        card_no = null;
        room_account = null;
        account = null;
        discount_rate = null;
        room_discount_rate = null;
        vip_mobile = null;
        vip_points = null;
        vip_points = null;
        payTypeListAdapter.setVip_show(null,null);
        payTypeListAdapter.notifyDataSetChanged();

        setNormalPrice();
        if (coupon_code!=null && isCouponCheck && actual_pay==null) {
            checkCoupon(unCarryMoney,true);
        }

        if ("3".equals(pay_platform))
            setPayPlatformSelect("");
    }

    @Override
    protected void showVipCheckDialog() {
        VipBean vipBean = new VipBean();
        vipBean.setShop_id(shop_id);
        vipBean.setVipShouldPwd(isVipShouldPwd);
        vipBean.setVipCanEdit(isVipCanEdit);
        vipBean.setVip_card(card_no);
        vipBean.setMobile(detailData.getMobile());
        vipBean.setFaceBind(isFaceBind);
        vipBean.setIsUseVipPoint(isUseVipPoint);
        vipCheckDialog.show(getSupportFragmentManager(), new Gson().toJson(vipBean));
    }

    @Override
    public void dialogVipSet(DataObjBean bean) {
        if(bean==null){
            isVipCheck = false;
            return;
        }
        setVIP_Data(bean);
    }

}
