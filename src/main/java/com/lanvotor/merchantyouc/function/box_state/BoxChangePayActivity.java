/*
 * Works out and collects the price difference when a box order moves to another room, or when a
 * timed opening turns into a package. onCreate builds the views, dialogs and intent-backed fields,
 * and initPayTypeData then calls initPrice, which picks a pricing path by open_type and writes the
 * result into tv_money and the "¥" labels. Member card data, the selected pay_platform and any
 * amount typed into et_margin_price feed back into that pricing through setPayPlatformSelect,
 * setVipPrice and setNotVipPrice. On pay, confirmPay builds a request for the open_type from
 * tv_money's text, and doSuccessPay opens a waiting or a success screen.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BasePayActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.callback.DialogVipSetInterface;
import com.lanvotor.merchantyouc.function.cashier.CashierMutliPayActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierPayWaitActivity;
import com.lanvotor.merchantyouc.function.cashier.PayTypeListAdapter;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.BoxStateBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.PayTypeBean;
import com.lanvotor.merchantyouc.model.VipBean;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.DecimalInputFilter;
import com.lanvotor.merchantyouc.util.OpenMoneyBoxUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.VipUseUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 包厢转台支付（差价支付）
 */
public class BoxChangePayActivity extends BasePayActivity implements View.OnClickListener, DialogVipSetInterface {
    /**
     * Amount labels. The inherited tv_money holds the plain amount that every payment request and
     * the multi-pay screen read, while these show the same value with a "¥" prefix.
     * tv_margin_price_input is the tappable entry shown when the amount has to be typed.
     */
    private TextView tv_margin_price, tv_actual_money, tv_room, tv_pay_money, tv_margin_price_bottom,
            tv_margin_price_bottom_tip, tv_vip_save, tv_margin_tip, tv_pay_notify, tv_vip_save_tip, tv_margin_price_input,
            tv_change_msg;
    /**
     * diff_price is the latest computed or entered difference as text. update_cost and
     * is_manager_pay are set only by setUpdatePrice, after a manual amount is confirmed.
     */
    private String shop, room, original_room_id, remark, diff_price, update_cost, is_manager_pay;
    private Button btn_update_price, btn_use_vip;
    /**
     * Gift and goods items of the new package. They are filled only in the open_type "15" path and
     * are passed to the timing-to-package request.
     */
    private List<DataArrayBean> present = new ArrayList<>();
    private List<DataArrayBean> goods = new ArrayList<>();
    private EditText et_pwd, et_margin_price;
    private Dialog dialog_update_price, dialog_set_money;
    /**
     * isUpdate becomes true after the password check and stops setPreBuyPrice from switching the
     * display mode back. isVipCheck makes setVIP_Data select card pay ("3") after a lookup.
     * isAfterPay is true only inside chooseAfterPay. isMinus records a negative difference for
     * later screens.
     */
    private boolean isUpdate, isVipCheck, isAfterPay, isMinus;
    /**
     * cost is the ready non-member difference for open_type "3"/"4". no_vip_diff_price keeps the
     * intent's DIFF_PRICE, because diff_price is rewritten by every recalculation.
     */
    private String open_type, timeStr, cost, no_vip_diff_price;
    /**
     * Member card state. It is copied from the intent at start, replaced by setVIP_Data and
     * cleared by setCancelVIP. The rates are percentages that the formulas divide by 100.
     */
    private String card_no, cost_discount_rate, account, room_discount_rate, room_account, vip_points,
            vip_mobile, vip_username, discount_status, alter_timing_reason;
    /**
     * level selects the member price out of new_package_vip_prices through PriceUtils.getVipPrice.
     */
    private int level, package_type;
    /**
     * Package prices: the old price, the new price, the new member price for the current level and
     * the raw per-level list. package_info_id is the "id" extra, sent in the open_type "15"
     * request and to multi-pay.
     */
    private String original_cost, new_vip_cost, new_package_price, new_package_vip_price,
            old_package_price, new_package_vip_prices, package_info_id;
    /**
     * order_type, pre_type and api_type are set in confirmPay for each open_type and forwarded to
     * the multi-pay and result screens.
     */
    private String api_type, order_type, pre_type, book_no, snack_id, actual_pay;
    private DataObjBean detailData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initDialog must run before any pricing, because the pricing methods read
        // et_margin_price's text, and initView must run first because it creates the adapter and
        // labels they write to.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_change_pay);
        initView();
        initPayView();
        initDialog();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isResume is inherited and records whether this screen is in the foreground.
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
        // Dismisses any dialog still showing, so none outlives the activity window.
        dismissDialogs(dialog_vip_cash_pwd, dialog_picker_num, dialog_set_money, dialog_update_price);
    }

    /**
     * Copies room, shop and member data from the intent into fields. Later pricing reads these
     * fields, while the price extras for each path are read in initPrice.
     */
    private void initData() {
        // When pay_present is 1, free-of-charge payment ("11") can be chosen directly; otherwise
        // payTypeClick first requires the present keyword and password.
        pay_present = StringUtil.parseInt(PreferencesUtils.getString(this, "pay_present"));
        tv_change_msg.setText(getIntent().getStringExtra("CHANGE_MSG"));
        original_room_id = getIntent().getStringExtra("ORIGINAL_ROOM_ID");
        room_id = getIntent().getStringExtra("room_id");
        shop_id = getIntent().getStringExtra("shop_id");
        shop = getIntent().getStringExtra("shop");
        room = getIntent().getStringExtra("room_name");
        tv_room.setText(room);
        remark = getIntent().getStringExtra("remark");
        open_type = getIntent().getStringExtra("open_type");
        package_type = getIntent().getIntExtra("PACKAGE_TYPE", 0);
        tv_margin_tip.setVisibility(View.VISIBLE);
        tv_margin_price.setVisibility(View.VISIBLE);
        card_no = getIntent().getStringExtra("VIP_CARD");
        cost_discount_rate = getIntent().getStringExtra("VIP_DISRATE");
        account = getIntent().getStringExtra("VIP_ACCOUNT");
        room_discount_rate = getIntent().getStringExtra("VIP_ROOM_DISRATE");
        room_account = getIntent().getStringExtra("VIP_ROOM_ACCOUNT");
        vip_mobile = getIntent().getStringExtra("VIP_MOBILE");
        vip_points = getIntent().getStringExtra("VIP_POINT");
        vip_username = getIntent().getStringExtra("VIP_USERNAME");
        level = getIntent().getIntExtra("level", 0);
        // Empty or missing balances become "0", so the balance comparisons in initPrice,
        // chooseVipPay and setUpdatePrice always have a number to work with.
        if (account == null || account.equals("")) {
            account = "0";
        }
        if (room_account == null || room_account.equals("")) {
            room_account = "0";
        }
        discount_status = getIntent().getStringExtra("discount_status");
        small_change_type_after_pay = getIntent().getStringExtra("SMALL_CHANGE_TYPE_AFTER_PAY");
        small_change_type_order = getIntent().getStringExtra("SMALL_CHANGE_TYPE_ORDER");
        snack_id = getIntent().getStringExtra("snack_id");
        initPayType();
        // Only the timing-to-package flow (open_type "15") uses a customer count. Its row is shown
        // and made clickable, getBoxNumData is called for the room, and the count field is sent
        // with the payment request.
        if ("15".equals(open_type)) {
            findViewById(R.id.ll_box_customer_num).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_box_customer_num).setOnClickListener(this);
            getBoxNumData(room_id);
        }
    }

    /**
     * Prices are set first by initPrice, so the starting amount does not depend on a selection.
     * The pay-type list is then filled and a default platform is chosen, which may reprice through
     * chooseAfterPay or chooseFreePay.
     */
    @Override
    protected void initPayTypeData(DataObjBean dataObjBean) {
        initPrice();
        // With no custom pay types nothing is added here, not even the multi-pay entry. If
        // pay_type is still empty, tv_pay later reports that no pay type is available.
        if (dataObjBean.getCustom_paytype() == null || dataObjBean.getCustom_paytype().size() == 0) {
            payTypeListAdapter.notifyDataSetChanged();
            return;
        }
        // When open_type is "15" every type is kept; for any other open_type, entries with
        // platform "15" (the gift account) are dropped. For example, types 1, 11 and 15 with
        // open_type "2" end as 1 and 11, plus the multi-pay entry.
        for (PayTypeBean bean : dataObjBean.getCustom_paytype()) {
            //过滤掉赠送支付
            if (bean.getPay_platform().equals("15") ||
                    ("15".equals(open_type) && bean.getPay_platform().equals("11") && package_type == 3)) {
                if ("15".equals(open_type)) {
                    pay_type.add(bean);
                }
            } else {
                pay_type.add(bean);
            }
        }
        // A local "14" entry opens the multi-pay screen. Because it is appended after the loop,
        // pay_type.get(0) below always exists.
        PayTypeBean typeBean = new PayTypeBean();
        typeBean.setPay_platform("14");
        typeBean.setPay_platform_name("多支付");
        pay_type.add(typeBean);
        // The first entry decides the default. "10" applies pay-later pricing, "11" is preselected
        // only when pay_present is 1, "3" leaves pay_platform unchanged, and any other platform is
        // selected and highlighted directly.
        switch (pay_type.get(0).getPay_platform()) {
            case "10":
                chooseAfterPay();
                break;
            case "11":
                if (pay_present == 1) {
                    chooseFreePay();
                }
                break;
            case "3":
                break;
            default:
                pay_platform = pay_type.get(0).getPay_platform();
                pay_type.get(0).setClick(true);
        }
        payTypeListAdapter.notifyDataSetChanged();
    }


    /**
     * Chooses one of three pricing paths by open_type. "3"/"4" use ready differences from the
     * intent, "15" computes the new package price minus the timed cost, and every other type,
     * including "1" and "2", uses the package difference from the intent.
     */
    private void initPrice() {
        Log.d("typee", open_type);
        // With a card, getVipCost is used when isVipPriceDiscount() allows it, otherwise cost. The
        // member row counts as covered when account plus room_account reaches that amount; for
        // example, 50 + 30 against 70 is covered.
        if (open_type.equals("3")
                || open_type.equals("4")) {
            //预包或定时包厢房间的转台支付
            new_vip_cost = getIntent().getStringExtra("new_vip_cost");
            cost = getIntent().getStringExtra("cost");
            original_cost = getIntent().getStringExtra("original_cost");
            timeStr = getIntent().getStringExtra("time");
            if (card_no != null
                    && !card_no.equals("")) {
                VipUseUtil.showUse(this, btn_use_vip, true);
                if (isVipPriceDiscount()) {
                    setPreBuyPrice(getVipCost());
                    setVipInfoShow(PriceUtils.getDouble(account) + PriceUtils.getDouble(room_account) -
                            PriceUtils.getDouble(getVipCost()) >= 0);
                } else {
                    setPreBuyPrice(cost);
                    setVipInfoShow(PriceUtils.getDouble(account) + PriceUtils.getDouble(room_account) -
                            PriceUtils.getDouble(cost) >= 0);
                }
            } else {
                setPreBuyPrice(cost);
            }
        } else if (open_type.equals("15")) {
            //计时开台改包厢的转台支付
            //初始化
            initTiming2Package();
        } else {
            //套餐包厢房间的转台支付
            diff_price = getIntent().getStringExtra("DIFF_PRICE");
            // The non-member difference is kept separately because diff_price is rewritten by
            // later calculations. setPackageNormalPriceData and the vip_price_limit branch go back
            // to this value.
            no_vip_diff_price = diff_price;
            new_package_price = getIntent().getStringExtra("NEW_PRICE");
            new_package_vip_price = getIntent().getStringExtra("NEW_PRICE_VIP");
            old_package_price = getIntent().getStringExtra("OLD_PRICE");
            new_package_vip_prices = getIntent().getStringExtra("vip_prices");
            //显示实收差额和按钮
            setChangePriceView(diff_price != null && PriceUtils.getDouble(diff_price) >= 0);
            // A non-negative difference gets the fixed view with the change button, and a negative
            // one gets the manual input. isMinus keeps the sign for the payment and result
            // screens.
            isMinus = diff_price != null && PriceUtils.getDouble(diff_price) < 0;

            if (card_no != null
                    && !card_no.equals("")) {
                setUseVipPackagePrice(false);
            } else {
                setPackageNormalPrice();
            }
        }
    }

    /**
     * 计时开台的补开数据
     */
    private void initTiming2Package() {
        //修改提示语，由原因改为差额
        tv_change_msg.setVisibility(View.GONE);
        // Reads the new package's goods, gifts and prices from the intent and prices the
        // difference against the timed session's original_cost, with or without member pricing. It
        // then sets the display mode from the result.
        findViewById(R.id.tv_change_msg_tip).setVisibility(View.GONE);
        tv_margin_tip.setText("应收差额:");
        tv_margin_price_bottom_tip.setText("应收差额：");
        //初始化数据
        package_info_id = getIntent().getStringExtra("id");
        // goods and present arrive as JSON arrays of DataArrayBean. A null or empty result adds
        // nothing, and the lists are later passed to ReqJsonCreate.getChangePackageBuy.
        List<DataArrayBean> goodsBeans = new Gson().fromJson(getIntent().getStringExtra("goods"), new TypeToken<List<DataArrayBean>>() {
        }.getType());
        if (goodsBeans != null && goodsBeans.size() != 0) {
            goods.addAll(goodsBeans);
        }
        List<DataArrayBean> presentBeans = new Gson().fromJson(getIntent().getStringExtra("present"), new TypeToken<List<DataArrayBean>>() {
        }.getType());
        if (presentBeans != null && presentBeans.size() != 0) {
            present.addAll(presentBeans);
        }
        //获取原计时开台的原价
        original_cost = getIntent().getStringExtra("original_cost");
        // new_package_price is the package total here. The difference is computed against
        // original_cost, not taken from the intent.
        new_package_price = getIntent().getStringExtra("total");
        new_package_vip_price = getIntent().getStringExtra("vip_price");
        new_package_vip_prices = getIntent().getStringExtra("vip_prices");
        //设置包厢套餐的价格和显示状态
        if (card_no != null
                && !card_no.equals("")) {
            setUseVip2PackagePrice(false);
        } else {
            set2PackageNormalPrice();
        }
        // This runs after the price methods because they assign diff_price. For example, total 180
        // with original_cost 120 gives 60 before toCarryDimePrice, which shows the fixed amount
        // and change button; 100 against 120 gives -20 and shows manual entry.
        setChangePriceView(diff_price != null && PriceUtils.getDouble(diff_price) >= 0);
    }

    /**
     * Non-member difference for open_type "15". A typed amount in et_margin_price takes priority.
     * Otherwise it is new_package_price minus original_cost, passed through
     * PriceUtils.toCarryDimePrice with the current small-change type.
     */
    private void set2PackageNormalPrice() {
        double new_price_cost;
        if (et_margin_price.getText().toString().equals("")) {
            double price = PriceUtils.getDouble(new_package_price) - PriceUtils.getDouble(original_cost);
            new_price_cost = PriceUtils.toCarryDimePrice(getSmallChangeType(), price);
        } else {
            new_price_cost = PriceUtils.getDouble(et_margin_price.getText().toString());
        }
        diff_price = PriceUtils.format2Bit(new_price_cost);
        setPackageChangePriceShow(new_price_cost);
        VipUseUtil.showUse(this, btn_use_vip, false);
    }

    /**
     * Member difference for open_type "15", in priority order: a typed amount, which ignores
     * member rates and shows a toast; the plain price when vip_price_limit is "1" and member
     * pricing is not forced; otherwise the level's member price. isMustVip is true when card
     * payment demands member pricing.
     */
    private void setUseVip2PackagePrice(boolean isMustVip) {
        double new_price_cost;
        if (!et_margin_price.getText().toString().equals("")) {
            showToast("手动修改实收金额，不享受会员卡折率");
            new_price_cost = PriceUtils.getDouble(et_margin_price.getText().toString());
            setVipInfoShow(PriceUtils.getDouble(account) - new_price_cost >= 0);
        } else if ("1".equals(vip_price_limit)&&!isMustVip) {
            //实收按钮计算价格，无需会员价金额的情况
            double price = PriceUtils.getDouble(new_package_price) - PriceUtils.getDouble(original_cost);
            new_price_cost = PriceUtils.toCarryDimePrice(getSmallChangeType(), price);
            setVipInfoShow(true);
        } else {
            new_package_vip_price = PriceUtils.getVipPrice(new_package_vip_prices, level);
            if (discount_status.equals("1")) {
                // Gift-account payment skips the discount rate and hides the saving labels, so the
                // difference is the member price minus original_cost.
                if (pay_platform.equals("15")) {
                    double price = PriceUtils.getDouble(new_package_vip_price) - PriceUtils.getDouble(original_cost);
                    new_price_cost = PriceUtils.toCarryDimePrice(getSmallChangeType(), price);
                    tv_vip_save_tip.setVisibility(View.GONE);
                    tv_vip_save.setVisibility(View.GONE);
                    setVipInfoShow(PriceUtils.getDouble(account) - new_price_cost >= 0);
                } else {
                    // For example, member price 200, rate 90 and original_cost 120 give
                    // 200*0.9-120 = 60, and the saving label shows 200*0.1 = 20.
                    double price = PriceUtils.getDouble(new_package_vip_price) * PriceUtils.getDouble(cost_discount_rate) / 100
                            - PriceUtils.getDouble(original_cost);
                    new_price_cost = PriceUtils.toCarryDimePrice(getSmallChangeType(), price);
                    double showPrice = PriceUtils.getDouble(new_package_vip_price) * (1 - PriceUtils.getDouble(cost_discount_rate) / 100);
                    tv_vip_save_tip.setVisibility(View.VISIBLE);
                    tv_vip_save.setVisibility(View.VISIBLE);
                    tv_vip_save.setText("¥" + PriceUtils.format2Bit(showPrice));
                    setVipInfoShow(PriceUtils.getDouble(account) - new_price_cost >= 0);
                }
            } else {
                // When discount_status is not "1", the member price applies without the rate and a
                // notice says the package is not discounted.
                double price = PriceUtils.getDouble(new_package_vip_price) - PriceUtils.getDouble(original_cost);
                new_price_cost = PriceUtils.toCarryDimePrice(getSmallChangeType(), price);
                tv_pay_notify.setText("该套餐不参与打折");
                tv_pay_notify.setVisibility(View.VISIBLE);
                setVipInfoShow(PriceUtils.getDouble(account) - new_price_cost >= 0);
            }
        }
        // diff_price is written after every branch, so diff_price, tv_money and the labels agree.
        diff_price = PriceUtils.format2Bit(new_price_cost);
        setPackageChangePriceShow(new_price_cost);
        VipUseUtil.showUse(this, btn_use_vip, true);
    }

    //获取会员价
    private String getVipCost() {
        // Member difference for open_type "3"/"4": new_vip_cost times room_discount_rate percent,
        // minus original_cost. For example, 200 at rate 80 with original_cost 100 gives
        // 200*0.8-100 = 60, formatted by PriceUtils.format2Bit.
        double vip_rolldown = PriceUtils.getDouble(room_discount_rate) / 100;
        return PriceUtils.format2Bit(PriceUtils.getDouble(new_vip_cost)
                * vip_rolldown - PriceUtils.getDouble(original_cost));
    }


    /**
     * 设置实收差额的显示
     */
    private void setChangePriceView(boolean show) {
        // true shows the fixed amount plus the change button, which needs the
        // BOX_CHANGE_PERMISSION preference and a password. false shows the tappable input that
        // opens the amount dialog.
        if (show) {
            tv_margin_price_input.setVisibility(View.GONE);
            tv_margin_price_input.setEnabled(false);
            tv_margin_price_bottom.setVisibility(View.VISIBLE);
            btn_update_price.setVisibility(View.VISIBLE);
        } else {
            tv_margin_price_input.setVisibility(View.VISIBLE);
            tv_margin_price_input.setEnabled(true);
            tv_margin_price_bottom.setVisibility(View.GONE);
            btn_update_price.setVisibility(View.GONE);
        }
    }

    //使用了会员卡的套餐包厢
    private void setUseVipPackagePrice(boolean mustUseVip) {
        // Member difference for package boxes. The order is: a typed amount; then the non-member
        // difference when vip_price_limit is "1" and member pricing is not forced; then the
        // level's member price minus old_package_price. If the level has no member price, the
        // starting value from diff_price is kept.
        double new_price_cost = PriceUtils.getDouble(diff_price);
        new_package_vip_price = PriceUtils.getVipPrice(new_package_vip_prices, level);
        if (!et_margin_price.getText().toString().equals("")) {
            showToast("手动修改实收金额，不享受会员卡折率");
            new_price_cost = PriceUtils.getDouble(et_margin_price.getText().toString());
            setVipInfoShow(PriceUtils.getDouble(account) - new_price_cost >= 0);
        } else if ("1".equals(vip_price_limit)&&!mustUseVip) {
            //实收按钮计算价格，无需会员价金额的情况
            new_price_cost = PriceUtils.getDouble(no_vip_diff_price);
            // The non-member difference still passes through toCarryDimePrice, so the small-change
            // type applies here as well.
            new_price_cost = PriceUtils.toCarryDimePrice(getSmallChangeType(), new_price_cost);
            setVipInfoShow(true);
        } else if (new_package_vip_price != null) {
            //有会员价的情况下
            if (discount_status.equals("1")) {
                    //计算有会员打折的差价
                    double price = PriceUtils.getDouble(new_package_vip_price) * PriceUtils.getDouble(cost_discount_rate) / 100
                            - PriceUtils.getDouble(old_package_price);
                    // For example, member price 300, rate 90 and old price 200 give 300*0.9-200 =
                    // 70, and the saving label shows 300*0.1 = 30.
                    new_price_cost = PriceUtils.toCarryDimePrice(getSmallChangeType(), price);
                    double showPrice = PriceUtils.getDouble(new_package_vip_price) * (1 - PriceUtils.getDouble(cost_discount_rate) / 100);
                    tv_vip_save_tip.setVisibility(View.VISIBLE);
                    tv_vip_save.setVisibility(View.VISIBLE);
                    tv_vip_save.setText("¥" + PriceUtils.format2Bit(showPrice));
                    setVipInfoShow(PriceUtils.getDouble(account) - new_price_cost >= 0);
            } else {//不参与打折，按原金额计算
                // Without the rate it is the member price minus old_package_price; for example,
                // 300 - 200 = 100.
                double price = PriceUtils.getDouble(new_package_vip_price) - PriceUtils.getDouble(old_package_price);
                new_price_cost = PriceUtils.toCarryDimePrice(getSmallChangeType(), price);
                tv_pay_notify.setText("该套餐不参与打折");
                tv_pay_notify.setVisibility(View.VISIBLE);
                setVipInfoShow(PriceUtils.getDouble(account) - new_price_cost >= 0);
            }
        }
        setPackageChangePriceShow(new_price_cost);
        diff_price = PriceUtils.format2Bit(new_price_cost);
        VipUseUtil.showUse(this, btn_use_vip, true);
    }

    //改变包厢套餐的差额金额显示
    private void setPackageChangePriceShow(double new_price_cost) {
        // Writes one amount to every label. A negative amount leaves tv_money empty and shows the
        // manual input, so payment is blocked until an amount is typed. A non-negative amount
        // fills tv_money and shows the fixed view with the change button.
        if (new_price_cost < 0) {
            tv_actual_money.setText("¥" + PriceUtils.format2Bit(new_price_cost));
            tv_pay_money.setText("¥" + PriceUtils.format2Bit(new_price_cost));
            tv_money.setText("");
            tv_margin_price.setText("¥" + PriceUtils.format2Bit(new_price_cost));
            tv_margin_price_input.setVisibility(View.VISIBLE);
            tv_margin_price_input.setEnabled(true);
            tv_margin_price_bottom.setVisibility(View.GONE);
            btn_update_price.setVisibility(View.GONE);
        } else {
            tv_actual_money.setText("¥" + PriceUtils.format2Bit(new_price_cost));
            tv_pay_money.setText("¥" + PriceUtils.format2Bit(new_price_cost));
            tv_money.setText(PriceUtils.format2Bit(new_price_cost));
            tv_margin_price.setText("¥" + PriceUtils.format2Bit(new_price_cost));
            tv_margin_price_bottom.setText("¥" + PriceUtils.format2Bit(new_price_cost));
            tv_margin_price_bottom.setVisibility(View.VISIBLE);
            btn_update_price.setVisibility(View.VISIBLE);
            tv_margin_price_input.setVisibility(View.GONE);
            tv_margin_price_input.setEnabled(false);
        }
        // A null diff_price, as left by updatePrice, blanks the amount labels.
        // setUseVipPackagePrice calls this before reassigning diff_price, so the check sees the
        // value from before that call.
        if (diff_price == null) {
            tv_money.setText("");
            tv_margin_price.setText("");
            tv_margin_price_bottom.setText("");
        }

    }

    //设置正常包厢差价显示
    private void setPackageNormalPrice() {
        setPackageNormalPriceData();
        VipUseUtil.showUse(this, btn_use_vip, false);
    }

    /**
     * Non-member package difference: the typed amount when present, otherwise no_vip_diff_price.
     * The value is formatted by format2Bit and then passed through toCarryDimePrice with the
     * current small-change type.
     */
    private void setPackageNormalPriceData() {
        String new_price;
        if (et_margin_price.getText().toString().equals("")) {
            new_price = PriceUtils.format2Bit(no_vip_diff_price);
        } else {
            new_price = PriceUtils.format2Bit(et_margin_price.getText().toString());
        }
        setPackageChangePriceShow(PriceUtils.toCarryDimePrice(getSmallChangeType(), new_price));
    }

    private String getSmallChangeType() {
        // Pay-later pricing uses its own small-change type; every other case uses the order type.
        return isAfterPay ? small_change_type_after_pay : small_change_type_order;
    }

    //设置预包和定时开台显示转台金额
    private void setPreBuyPrice(String cost) {
        // Shows a ready difference for open_type "3"/"4". Unless a password unlock happened, a
        // non-negative value gets the fixed view and a negative one the input. A negative or null
        // value leaves tv_money empty, so payment waits for a typed amount.
        if (!isUpdate) {
            setChangePriceView(cost != null && PriceUtils.getDouble(cost) >= 0);
        }
        isMinus = cost != null && PriceUtils.getDouble(cost) < 0;
        if (cost != null) {
            // The value passes through PriceUtils.toCarryDime with the current small-change type
            // before it is shown.
            cost = PriceUtils.toCarryDime(getSmallChangeType(), cost);
            tv_margin_price.setText("¥" + cost);
            tv_money.setText(cost);
            tv_actual_money.setText("¥" + cost);
            tv_pay_money.setText("¥" + cost);
            if (PriceUtils.getDouble(cost) >= 0) {
                tv_margin_price_bottom.setText("¥" + cost);
            } else {
                tv_money.setText("");
            }
        } else {
            tv_actual_money.setText("¥0.00");
            tv_pay_money.setText("¥0.00");
            tv_margin_price.setText("¥0.00");
            tv_margin_price_bottom.setText("¥0.00");
            tv_money.setText("");
        }
        updateMarginPrice();

    }

    //修改差价价格之后
    private void updateMarginPrice() {
        // After repricing, a typed amount (update_cost) replaces the computed one on every label.
        // This lets a manual amount survive a platform or member change for open_type "3"/"4".
        if (!et_margin_price.getText().toString().equals("")) {
            tv_money.setText(update_cost);
            tv_actual_money.setText("¥" + update_cost);
            tv_margin_price.setText("¥" + update_cost);
            tv_pay_money.setText("¥" + update_cost);
            tv_margin_price_bottom.setText("¥" + PriceUtils.format2Bit(update_cost));
        }
    }

    /**
     * Updates the adapter's member row: whether the balance covers the amount, combined with
     * room_account and account by PriceUtils.getVipCodeShow, plus the name, mobile and points, and
     * a gift-balance line.
     */
    private void setVipInfoShow(boolean show) {
        payTypeListAdapter.setVip_show(PriceUtils.getVipCodeShow(room_account, account, show),
                PriceUtils.getVipCodeShow2(vip_username, vip_mobile, vip_points));
        payTypeListAdapter.setSend_show("赠送余额 " + present_account);
        payTypeListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds two dialogs. dialog_update_price has cancel and confirm ids handled in onClick, and
     * dialog_set_money has buttons with their own listeners. et_margin_price lives in the second
     * dialog, and the pricing methods treat its non-empty text as a manual amount.
     */
    private void initDialog() {
        View view = View.inflate(this, R.layout.layout_dialog_pwd_check, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        dialog_update_price = new Dialog_view(this, view, R.style.dialog);

        View view1 = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        view1.findViewById(R.id.tv_oks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm applies the amount and then closes the dialog. An empty entry only shows
                // a toast, but the dialog still closes.
                setUpdatePrice();
                dialog_set_money.dismiss();
            }
        });
        view1.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_set_money.dismiss();
            }
        });
        TextView tv_alter = (TextView) view1.findViewById(R.id.tv_alert);
        tv_alter.setText("转房前应收差额");
        et_margin_price = (EditText) view1.findViewById(R.id.et_goods_num);
        et_margin_price.setHint("请输入金额");
        et_margin_price.setFilters(new InputFilter[]{new DecimalInputFilter()});
        dialog_set_money = new Dialog_view(this, view1, R.style.dialog);
    }

    /**
     * Binds the views and connects the pay-type adapter to the shared pay_type list, which
     * initPayTypeData fills before notifying the adapter.
     */
    private void initView() {
        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        tv_pay_notify = (TextView) findViewById(R.id.tv_pay_notify);
        tv_margin_tip = (TextView) findViewById(R.id.tv_margin_tip);
        tv_margin_price_bottom_tip = (TextView) findViewById(R.id.tv_margin_price_bottom_tip);
        tv_vip_save_tip = (TextView) findViewById(R.id.tv_vip_save_tip);
        tv_room = (TextView) findViewById(R.id.tv_room);
        tv_change_msg = (TextView) findViewById(R.id.tv_change_msg);
        tv_margin_price = (TextView) findViewById(R.id.tv_margin_price);
        tv_vip_save = (TextView) findViewById(R.id.tv_vip_save);
        tv_actual_money = (TextView) findViewById(R.id.tv_actual_money);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        tv_money = (TextView) findViewById(R.id.tv_money);
        btn_use_vip = (Button) findViewById(R.id.btn_use_vip);
        btn_use_vip.setOnClickListener(this);
        lv_pay_type = (ListView) findViewById(R.id.lv_pay_type);
        payTypeListAdapter = new PayTypeListAdapter(this, pay_type);
        // Adapter callbacks: a row tap goes to payTypeClick, the member button resets
        // isUseVipPoint to "-1" and calls chooseVip, and the free row's check calls
        // showAdminCheck.
        payTypeListAdapter.setOnItemChooseClick(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int postion) {
                payTypeClick(postion);
            }
        });
        payTypeListAdapter.setOnVipBtnChooseClick(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int postion) {
                isUseVipPoint = "-1";
                chooseVip();
            }
        });
        payTypeListAdapter.setOnFreeAdminCheckClick(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int postion) {
                showAdminCheck();
            }
        });
        lv_pay_type.setAdapter(payTypeListAdapter);
        tv_margin_price_bottom = (TextView) findViewById(R.id.tv_margin_price_bottom);
        btn_update_price = (Button) findViewById(R.id.btn_update_price);
        btn_update_price.setOnClickListener(this);
        tv_margin_price_input = (TextView) findViewById(R.id.tv_margin_price_input);
        tv_margin_price_input.setOnClickListener(this);
        et_box_customer_num = (EditText) findViewById(R.id.et_box_customer_num);
    }

    /**
     * Routes a tapped entry by platform. Entries without a special case are simply selected
     * through setPayPlatformSelect.
     */
    private void payTypeClick(int postion) {
        switch (pay_type.get(postion).getPay_platform()) {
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
            case "14":
                // Multi-pay needs a known amount, so an empty tv_money, as left by a negative
                // difference that has not been typed in, blocks it.
                if (tv_money.getText().toString().equals("")) {
                    showToast("请输入差额后支付");
                    return;
                }
                chooseMutiPay();
                break;
            case "11":
                // Free payment is allowed directly when pay_present is 1, or when
                // paypresent_password and paypresent_keyword are both set; otherwise
                // showAdminCheck runs first.
                if (pay_present == 1 || (paypresent_password != null && paypresent_keyword != null)) {
                    chooseFreePay();
                } else {
                    showAdminCheck();
                }
                break;
            default:
                setPayPlatformSelect(pay_type.get(postion).getPay_platform());
        }
    }


    /**
     * Gift payment also needs a card. Without one, the lookup starts with isVipCheck set, and once
     * a card is applied it selects card pay ("3"), not the gift account.
     */
    private void chooseVipSend() {
        if (card_no == null
                || card_no.equals("")
                || account == null) {
            showToast("请先使用会员卡~");
            isVipCheck = true;
            showVipCheckDialog();
        } else {
            showToast("赠送账户支付，不参与会员价和会员折扣及优惠券使用~");
            setPayPlatformSelect("15");
        }

    }

    /**
     * Card payment needs an amount and a card. When vip_price_limit is "1", member pricing is
     * forced before the balance test, which uses account alone for open_type "1" and account plus
     * room_account otherwise. For example, account 50, room_account 30 and amount 70 fail for "1"
     * but pass for "3".
     */
    private void chooseVipPay() {
        if (tv_money.getText().toString().equals("")) {
            showToast("请输入转房差额");
            return;
        }
        if (card_no == null
                || card_no.equals("")
                || account == null) {
            showToast("请先使用会员卡~");
            isVipCheck = true;
            showVipCheckDialog();
        } else {
            if ("1".equals(vip_price_limit)) {
                setVipPrice(true);
            }
            if ((open_type.equals("1") ? PriceUtils.getDouble(account) :
                    PriceUtils.getDouble(account) + PriceUtils.getDouble(room_account))
                    - PriceUtils.getDouble(tv_money.getText().toString()) >= 0) {
                setPayPlatformSelect("3");
            } else {
                showToast("会员卡余额不足，请选择其他支付方式~");
            }
        }
    }

    /**
     * Free payment selects "11" and zeroes the amounts. After a password unlock the input is
     * disabled, so the zero cannot be replaced by a typed amount.
     */
    @Override
    protected void chooseFreePay() {
        setPayPlatformSelect("11");
        tv_money.setText("0.00");
        tv_actual_money.setText("¥0.00");
        tv_pay_money.setText("¥0.00");
        tv_margin_price_bottom.setText("¥0.00");
        if (isUpdate) {
            tv_margin_price_input.setEnabled(false);
        }

    }

    /**
     * Hands the current pricing state to CashierMutliPayActivity: the tv_money amount, member
     * data, package prices and any manual-amount markers. A member chosen there comes back under
     * request 1111 and is applied by setVIP_Data.
     */
    private void chooseMutiPay() {
        Intent intent = new Intent(this, CashierMutliPayActivity.class);
        intent.putExtra("SMALL_CHANGE_TYPE_AFTER_PAY", small_change_type_after_pay);
        intent.putExtra("SMALL_CHANGE_TYPE_ORDER", small_change_type_order);
        intent.putExtra("pay_type", new Gson().toJson(pay_type));
        intent.putExtra("cost", tv_money.getText().toString());
        intent.putExtra("remark", remark);
        intent.putExtra("is_manager_pay", is_manager_pay);
        intent.putExtra("ORIGINAL_ROOM_ID", original_room_id);
        intent.putExtra("time", timeStr);
        intent.putExtra("IS_MINUS", isMinus);
        intent.putExtra("actual_pay", actual_pay);
        intent.putExtra("VIP_CARD", card_no);
        intent.putExtra("VIP_ACCOUNT", account);
        intent.putExtra("VIP_DISRATE", cost_discount_rate);
        intent.putExtra("VIP_ROOM_ACCOUNT", room_account);
        intent.putExtra("discount_status", discount_status);
        intent.putExtra("level", level);
        intent.putExtra("VIP_SEND_ACCOUNT", present_account);
        intent.putExtra("level", level);
        intent.putExtra("room_id", room_id);
        intent.putExtra("room_name", room);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("shop", shop);
        intent.putExtra(Constants.SHOULD_PWD, isVipShouldPwd);
        intent.putExtra(Constants.VIP_EDIT, isVipCanEdit);
        intent.putExtra("order_type", "4");
        intent.putExtra("open_type", open_type);
        intent.putExtra("BUY_TYPE", pre_type);
        intent.putExtra("id", package_info_id);
        intent.putExtra("book_no", book_no);
        intent.putExtra("NEW_PRICE", new_package_price);
        intent.putExtra("NEW_PRICE_VIP", new_package_vip_price);
        intent.putExtra("vip_prices", new_package_vip_prices);
        intent.putExtra("OLD_PRICE", old_package_price);
        intent.putExtra("NORMAL_PRICE", no_vip_diff_price);
        intent.putExtra("original_cost", original_cost);
        intent.putExtra("new_vip_cost", new_vip_cost);
        intent.putExtra("snack_id", snack_id);
        // The customer count is sent only for open_type "15".
        if ("15".equals(open_type)) {
            intent.putExtra("customers_num", et_box_customer_num.getText().toString());
        }
        intent.putExtra("PAY_PRESENT_KEYWORD", paypresent_keyword);
        intent.putExtra("PAY_PRESENT_PWD", paypresent_password);
        intent.putExtra("vip_set_limit", vip_price_limit);
        intent.putExtra("bind_face", isFaceBind);
        startActivityForResult(intent, 1111);
    }

    /**
     * Member lookup is refused under pay-later and free payment, as the toasts state; otherwise
     * the check dialog opens.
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
     * isAfterPay is true only while pay-later pricing and selection run. getSmallChangeType
     * therefore uses the after-pay small-change type for that recomputation and the order type
     * afterwards.
     */
    private void chooseAfterPay() {
        if (card_no != null
                && !card_no.equals("")) {
            showToast("后买单支付，会员打折及优惠券只能在买单统一使用~");
            tv_vip_save.setVisibility(View.GONE);
            tv_vip_save_tip.setVisibility(View.GONE);
        }
        isAfterPay = true;
        setNotVipPrice();
        setPayPlatformSelect("10");
        isAfterPay = false;
    }

    /**
     * Applies the amount typed in the money dialog to tv_money and every label. update_cost lets
     * updateMarginPrice reapply it after later repricing, and is_manager_pay "1" and actual_pay go
     * to the requests and the multi-pay screen. For example, typing 45 makes tv_money the
     * format2Bit form of 45.
     */
    private void setUpdatePrice() {
        if (et_margin_price.getText().toString().equals("")) {
            showToast("请输入金额~");
            return;
        }
        double new_cost = PriceUtils.getDouble(et_margin_price.getText().toString());
        if (card_no != null
                && !card_no.equals("")) {
            // With a card, the member row is refreshed by comparing account with the typed amount;
            // for example, 40 against 45 shows as not covered.
            setVipInfoShow(PriceUtils.getDouble(account) - new_cost >= 0);
        }
        tv_actual_money.setText("¥" + PriceUtils.format2Bit(new_cost));
        tv_pay_money.setText("¥" + PriceUtils.format2Bit(new_cost));
        tv_money.setText(PriceUtils.format2Bit(new_cost));
        tv_margin_price.setText("¥" + PriceUtils.format2Bit(new_cost));
        tv_margin_price_bottom.setText("¥" + PriceUtils.format2Bit(new_cost));
        tv_margin_price_input.setText("¥" + PriceUtils.format2Bit(new_cost));
        diff_price = tv_money.getText().toString();
        update_cost = et_margin_price.getText().toString();
        is_manager_pay = "1";
        actual_pay = et_margin_price.getText().toString();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // The title's right menu opens the money box for this shop.
                OpenMoneyBoxUtil.openMoneyBox(shop_id, getActivity());
                break;
            case R.id.ll_box_customer_num:
                showBoxCustomerNum();
                break;
            case R.id.btn_use_vip:
                isUseVipPoint = "-1";
                chooseVip();
                break;
            case R.id.tv_cancel:
                if (dialog_picker_num != null && dialog_picker_num.isShowing()) {
                    dialog_picker_num.dismiss();
                }
                if (dialog_update_price != null && dialog_update_price.isShowing()) {
                    dialog_update_price.dismiss();
                }
                break;
            case R.id.tv_oks:
                // An empty password is refused before updatePrice sends it for checking.
                if (dialog_update_price.isShowing()) {
                    if (et_pwd.getText().toString().equals("")) {
                        showToast("请输入登录密码~");
                        return;
                    }
                    updatePrice();
                }
                break;
            case R.id.btn_update_price:
                // Unlocking the fixed amount needs the BOX_CHANGE_PERMISSION preference and then a
                // login password in dialog_update_price.
                if (PreferencesUtils.getBoolean(this, "BOX_CHANGE_PERMISSION")) {
                    dialog_update_price.show();
                } else {
                    showToast("您暂无此权限~");
                }
                break;
            case R.id.tv_margin_price_input:
                dialog_set_money.show();
                break;
            case R.id.tv_pay:
                // The pay checks run in order: a known room, at least one pay type, a selected
                // platform, and a non-empty tv_money. tv_money is empty when the difference is
                // negative and no amount has been typed yet.
                if (room_id == null) {
                    showToast("找不到该包厢");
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
                if (tv_money.getText().toString().equals("")) {
                    showToast("请输入差额后支付");
                    return;
                }
                //如果是赠送账户支付，需要判断赠送账户余额是否足够支付
                if (pay_platform.equals("15") && present_account != null) {
                    // Gift payment needs present_account to cover tv_money; for example, 20
                    // against 30 stops here. When no gift balance is known, the check is skipped.
                    if (PriceUtils.getDouble(present_account) - PriceUtils.getDouble(tv_money.getText().toString()) < 0) {
                        showToast("赠送账户余额不足~");
                        return;
                    }
                }
                // Platform "4" with a positive amount prefills et_money_confirm with tv_money and
                // opens the confirmation dialog, but only while the activity is not finishing.
                if (pay_platform.equals("4")) {
                    //金额大于零时需确认收款金额
                    if (PriceUtils.getDouble(tv_money.getText().toString()) <= 0) {
                        // A zero or negative amount skips the confirmation and pays with "0".
                        confirmPay("0","0");
                    } else {
                        et_money_confirm.setText(tv_money.getText().toString());//输入框数据
                        et_money_confirm.requestFocus();
                        et_money_confirm.setSelection(et_money_confirm.getText().toString().length());
                        if (!isFinishing()) {
                            confirm_money_dialog.show();
                        }
                    }
                } else {
                    confirmPay(null, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored, whatever its request code.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Multi-pay returns the member it used as JSON, and applying it here brings this
                // screen's member data and prices in line.
                case 1111://多支付结果
                    String json = data.getStringExtra("vip");
                    DataObjBean vip = new Gson().fromJson(json, DataObjBean.class);
                    setVIP_Data(vip);
                    break;
                // The waiting screen's RESULT_OK means payment completed, so this screen closes
                // with RESULT_OK too.
                case 500://完成支付
                    setResult(RESULT_OK, new Intent());
                    finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread. A posted true closes
     * this screen with RESULT_OK, and false is ignored.
     */
    public void onEventMainThread(Boolean isupdate) {
        if (isupdate) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    private void updatePrice() {
        // Checks the login password on the server. On success the fixed amount is hidden and the
        // manual input shown, diff_price becomes null, and isUpdate keeps setPreBuyPrice from
        // restoring the fixed view. The password field is cleared in onFinish.
        CommonRequest.request(this, ReqJsonCreate.checkPWD(this, et_pwd.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean all) {
                tv_margin_price_input.setVisibility(View.VISIBLE);
                tv_margin_price_input.setEnabled(true);
                tv_margin_price.setVisibility(View.GONE);
                btn_update_price.setVisibility(View.GONE);
                diff_price = null;
                isUpdate = true;
                dialog_update_price.dismiss();
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {
                et_pwd.setText(null);
            }
        });
    }

    @Override
    protected void confirmPay(String pay_money, String change_money) {
        // Guards against double submission: the first call sets isReqIng and passes 3500 ms to
        // resetIsReqIng, and further calls while it is set only show a toast. pay_money is "0" for
        // platform "4" with a non-positive amount, and null for tap paths other than "4".
        if (!isReqIng) {
            isReqIng = true;
            resetIsReqIng(3500L);
        } else {
            showToast("操作频繁,请在3秒后重试~");
            return;
        }
        if (open_type == null) {
            return;
        }
        // open_type picks order_type, pre_type or api_type and the request builder. Every builder
        // sends tv_money's text as the amount.
        switch (open_type) {
            case "2":
                order_type = "5";
                countChangeConfirmPay(pay_money);
                break;
            case "3":
                order_type = "8";
                pre_type = "6";
                preBuyChangeConfirmPay(pay_money);
                break;
            case "4":
                order_type = "9";
                pre_type = "8";
                preBuyChangeConfirmPay(pay_money);
                break;
            case "15":
                api_type = "timing2package";
                timing2PackageChangeConfirmPay(pay_money);
                break;
            default:
                order_type = "2";
                packageChangeConfirmPay(pay_money);
                break;
        }

    }


    /**
     * 预包或定时包厢转台支付
     */
    private void preBuyChangeConfirmPay(String pay_money) {
        // Pay-later sends no card number. The same tv_money text fills the request's three amount
        // fields.
        String vip_id = pay_platform.equals("10") ? null : card_no;
        String json = ReqJsonCreate.changePerBuyRoom(this, shop_id, room_id, original_room_id,
                tv_money.getText().toString(), tv_money.getText().toString(), pay_platform, pay_money, vip_id, remark, timeStr, pre_type,
                tv_money.getText().toString(), is_manager_pay, snack_id, null, paypresent_keyword, paypresent_password);
        requestPay(json);
    }

    /**
     * 计时开台转台支付
     */
    private void timing2PackageChangeConfirmPay(String pay_money) {
        String vip_id = pay_platform.equals("10") ? null : card_no;
        // Sends the package id, the goods and present lists, and the customer count along with the
        // amount.
        String json = ReqJsonCreate.getChangePackageBuy(this, package_info_id, tv_money.getText().toString(), shop_id, room_id,
                pay_platform, vip_id, pay_money, remark, tv_money.getText().toString(),
                present, goods, is_manager_pay, null, et_box_customer_num.getText().toString(), paypresent_keyword, paypresent_password, snack_id);
        requestPay(json);
    }

    /**
     * 套餐转台支付
     */
    private void packageChangeConfirmPay(String pay_money) {
        String vip_id = pay_platform.equals("10") ? null : card_no;
        String json = ReqJsonCreate.changePackageRoom(this, shop_id, room_id, original_room_id,
                tv_money.getText().toString(), pay_platform, pay_money, vip_id, remark, tv_money.getText().toString(), is_manager_pay, null
                , paypresent_keyword, paypresent_password);
        requestPay(json);
    }


    /**
     * 计次包厢转台支付
     */
    private void countChangeConfirmPay(String pay_money) {
        // Count-based boxes (open_type "2") use the count-opening request with "14005". Unlike the
        // other builders, card_no is sent even under pay-later.
        String json = ReqJsonCreate.getCountTimeOpenPay(this, "14005",
                null, shop_id, room_id, pay_platform, null, card_no, pay_money, tv_money.getText().toString(),
                null, alter_timing_reason, null, null, null, null, null, null, null, null, null,
                paypresent_keyword, paypresent_password, null, "-1");
        requestPay(json);
    }

    private void requestPay(String json) {
        // Only success moves on, through doSuccessPay; a failure leaves the screen unchanged so
        // another attempt is possible once isReqIng is reset.
        CommonRequest.request(BoxChangePayActivity.this, json, true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean all) {
                doSuccessPay(all);
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void doSuccessPay(AllResponseBean.ResponseBean all) {
        // Platforms "1" and "2" with a positive amount wait on CashierPayWaitActivity, whose
        // RESULT_OK under request 500 closes this screen. Every other case, including zero or
        // negative amounts, goes straight to BoxBuySuccessActivity.
        if ((pay_platform.equals("1") || pay_platform.equals("2"))
                && (PriceUtils.getDouble(tv_money.getText().toString()) > 0)) {
            Intent intent = new Intent(this, CashierPayWaitActivity.class);
            intent.putExtra("old_order_id", all.getOld_order_id());
            intent.putExtra("order_id", all.getOrder_id());
            intent.putExtra("status", all.getHave_goods());
            intent.putExtra("PAY_PLATFORM", pay_platform);
            intent.putExtra("total", tv_money.getText().toString());
            intent.putExtra("room_id", room_id);
            intent.putExtra("shop", shop + room);
            intent.putExtra("room_name", room);
            intent.putExtra("book_no", book_no);
            // is_change is false only for open_type "15".
            intent.putExtra("is_change", !"15".equals(open_type));
            intent.putExtra("shop_id", shop_id);
            intent.putExtra("api_type", api_type);
            intent.putExtra("BUY_TYPE", order_type);
            intent.putExtra("IS_MINUS", isMinus);
            startActivityForResult(intent, 500);
        } else {
            Intent intent = new Intent(this, BoxBuySuccessActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("is_change", !"15".equals(open_type));
            intent.putExtra("order_id", all.getOrder_id());
            intent.putExtra("old_order_id", all.getOld_order_id());
            intent.putExtra("status", all.getHave_goods());
            intent.putExtra("PAY_PLATFORM", pay_platform);
            intent.putExtra("total", tv_money.getText().toString());
            intent.putExtra("room_id", room_id);
            intent.putExtra("check_code", all.getQrcode_url());
            intent.putExtra("shop", shop + room);
            intent.putExtra("room_name", room);
            intent.putExtra("BUY_TYPE", order_type);
            intent.putExtra("shop_id", shop_id);
            intent.putExtra("api_type", api_type);
            intent.putExtra("IS_MINUS", isMinus);
            startActivity(intent);
            setResult(RESULT_OK, new Intent());
            // The posted BoxStateBean carries the room id to EventBus subscribers of that type
            // before this screen finishes with RESULT_OK.
            BoxStateBean boxStateBean = new BoxStateBean();
            boxStateBean.setSelectRoomId(room_id);
            EventBus.getDefault().post(boxStateBean);
            finish();
        }
    }

    /**
     * Marks the matching adapter entries, stores pay_platform, and reprices according to the move
     * from forward_pay_platform, the previous choice. forward_pay_platform is updated last, so the
     * next call sees this choice as the previous one.
     */
    private void setPayPlatformSelect(String platform) {
        for (PayTypeBean bean : pay_type) {
            bean.setClick(bean.getPay_platform().equals(platform));
        }
        pay_platform = platform;
        // An empty platform clears both the selection and forward_pay_platform and returns without
        // repricing. setCancelVIP uses this to deselect card or gift payment.
        if (TextUtils.isEmpty(pay_platform)) {
            forward_pay_platform = "";
            payTypeListAdapter.notifyDataSetChanged();
            return;
        } else {
            // Leaving pay-later with a card restores member pricing. For example, going from "10"
            // to "3" shows the member button again and calls setVipPrice(false); the saving labels
            // return only for open_type "1" with discount_status "1".
            if (!pay_platform.equals("10")
                    && "10".equals(forward_pay_platform)) {
                if (!TextUtils.isEmpty(card_no)) {
                    VipUseUtil.showUse(this, btn_use_vip, true);
                    if (open_type.equals("1")
                            && discount_status != null
                            && discount_status.equals("1")
                            && isVipPriceDiscount(pay_platform)) {
                        tv_vip_save.setVisibility(View.VISIBLE);
                        tv_vip_save_tip.setVisibility(View.VISIBLE);
                    }
                    setVipPrice(false);
                }
                // Moving from pay-later straight to free still zeroes the displayed amounts, as
                // chooseFreePay does.
                if (pay_platform.equals("11")) {//免单支付
                    tv_money.setText("0.00");
                    tv_actual_money.setText("¥0.00");
                    tv_pay_money.setText("¥0.00");
                    tv_margin_price_bottom.setText("¥0.00");
                    if (isUpdate) {
                        tv_margin_price_input.setEnabled(false);
                    }

                }
            } else if (!pay_platform.equals("11") && "11".equals(forward_pay_platform)) {
                // When leaving free payment, pay-later and card-less cases get the non-member
                // price and others the member price, and the amount input is enabled again.
                if (pay_platform.equals("10")) {
                    setNotVipPrice();
                } else if (card_no == null
                        || card_no.equals("")) {
                    setNotVipPrice();
                } else {
                    setVipPrice(false);
                }
                tv_margin_price_input.setEnabled(true);
            } else if (!pay_platform.equals("3")
                    && "3".equals(forward_pay_platform)
                    && "1".equals(vip_price_limit)) {
                // Card pay may have forced member pricing in chooseVipPay, so leaving it while
                // vip_price_limit is "1" recalculates.
                resetPrice();
            } else if ("15".equals(forward_pay_platform)
                    || "15".equals(pay_platform)) {
                // Gift payment changes whether the discount rate applies (see
                // setUseVip2PackagePrice), so entering or leaving it recalculates.
                resetPrice();
            }
        }
        forward_pay_platform = pay_platform;
        payTypeListAdapter.notifyDataSetChanged();
    }

    /**
     * Recomputes for the current pay_platform. Pay-later uses the non-member price, free zeroes
     * the amounts, and having no card also means the non-member price. Card pay ("3") forces
     * member pricing, while other platforms let vip_price_limit decide.
     */
    private void resetPrice() {
        if (pay_platform.equals("10")) {
            setNotVipPrice();
        } else if (pay_platform.equals("11")) {//免单支付
            tv_money.setText("0.00");
            tv_actual_money.setText("¥0.00");
            tv_pay_money.setText("¥0.00");
            tv_margin_price_bottom.setText("¥0.00");
            if (isUpdate) {
                tv_margin_price_input.setEnabled(false);
            }
        } else {
            if (card_no == null
                    || card_no.equals("")) {
                setNotVipPrice();
            } else {
                if("3".equals(pay_platform)) {//会员卡下，必须使用会员价
                    setVipPrice(true);
                }else{
                    setVipPrice(false);
                }
            }
        }
    }


    @Override
    protected void setVIP_Data(DataObjBean dataObjBean) {
        // Applies a member lookup result or a multi-pay result. A cancel flag clears all member
        // data instead.
        if (dataObjBean.isCancelVip()) {
            setCancelVIP();
            return;
        }
        card_no = dataObjBean.getVip_card();
        room_account = dataObjBean.getRoom_account();
        account = dataObjBean.getAccount();
        cost_discount_rate = dataObjBean.getDiscount_rate();
        room_discount_rate = dataObjBean.getRoom_discount_rate();
        vip_username = dataObjBean.getUsername();
        vip_points = dataObjBean.getPoints();
        vip_mobile = dataObjBean.getMobile();
        level = dataObjBean.getLevel();
        present_account = dataObjBean.getPresent_account();
        // Under pay-later the member button is left as it is, matching chooseVip's refusal there.
        if (!pay_platform.equals("10")) {
            VipUseUtil.showUse(this, btn_use_vip, true);
        }
        // Prices are redone with member pricing when isVipCheck is set or isVipPriceDiscount()
        // allows it; otherwise only the member row is refreshed, marked as covered.
        if (!isVipCheck && !isVipPriceDiscount()) {
            setVipInfoShow(true);
        } else {
            setVipPrice(isVipCheck);
        }
        // A lookup started from card or gift selection ends by selecting card pay ("3"). The flag
        // is then cleared, so later lookups do not do this.
        if (isVipCheck) {
            setPayPlatformSelect("3");
            isVipCheck = false;
        }
    }

    @Override
    protected void showVipCheckDialog() {
        // Packs the shop, card, permission flags, points settings and mobile into a VipBean and
        // opens vipCheckDialog with it as JSON.
        VipBean bean = new VipBean();
        bean.setShop_id(shop_id);
        bean.setVipShouldPwd(isVipShouldPwd);
        bean.setVipCanEdit(isVipCanEdit);
        bean.setVip_card(card_no);
        bean.setFaceBind(isFaceBind);
        bean.setIsUseVipPoint(isUseVipPoint);
        bean.setAmountPoint(amountPoint);
        bean.setPoint_card_no(point_card_no);
        bean.setNoCancel(true);
        bean.setMobile(vip_mobile);
        vipCheckDialog.show(getSupportFragmentManager(), new Gson().toJson(bean));
    }

    private void setCancelVIP() {
        // Clears every member field and the adapter's member and gift rows, then returns to
        // non-member pricing. Card or gift payment is deselected because both depend on a card.
        card_no = null;
        room_account = null;
        account = null;
        cost_discount_rate = null;
        vip_mobile = null;
        vip_points = null;
        vip_points = null;
        level = 0;
        room_discount_rate = null;
        present_account = null;
        payTypeListAdapter.setVip_show(null, null);
        payTypeListAdapter.setSend_show(null);
        payTypeListAdapter.notifyDataSetChanged();
        setNotVipPrice();
        if ("3".equals(pay_platform) || "15".equals(pay_platform)) {
            setPayPlatformSelect("");
        }
    }


    private void setVipPrice(boolean isMustVip) {
        // Dispatches member pricing by open_type. Other types, such as "2", leave the amounts
        // unchanged. For "3"/"4", isMustVip forces the member price even when isVipPriceDiscount()
        // is false, and the non-member branch marks the balance as covered.
        if (open_type.equals("1")) {
            setUseVipPackagePrice(isMustVip);//使用会员折扣
        } else if (open_type.equals("3")
                || open_type.equals("4")) {
            if (isMustVip || isVipPriceDiscount()) {
                setPreBuyPrice(getVipCost());
                setVipInfoShow(PriceUtils.getDouble(account) + PriceUtils.getDouble(room_account) -
                        PriceUtils.getDouble(getVipCost()) >= 0);
            } else {
                setPreBuyPrice(cost);
                setVipInfoShow(true);
            }
        } else if (open_type.equals("15")) {
            setUseVip2PackagePrice(isMustVip);
        }
    }

    private void setNotVipPrice() {
        // Non-member counterpart of setVipPrice. Open types "1" and "2" both fall into the package
        // branch, which uses no_vip_diff_price.
        if (open_type.equals("3")
                || open_type.equals("4")) {
            setPreBuyPrice(cost);
            VipUseUtil.showUse(this, btn_use_vip, false);
        } else if ("15".equals(open_type)) {
            set2PackageNormalPrice();
        } else {
            setPackageNormalPrice();
        }
    }

    @Override
    public void dialogVipSet(DataObjBean vip_data) {
        // A null result clears isVipCheck, so a later lookup does not auto-select card pay.
        if (vip_data == null) {
            isVipCheck = false;
            return;
        }
        setVIP_Data(vip_data);
    }
}
