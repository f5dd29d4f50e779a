/*
 * Runs the payment screen for a room order, in one of two modes picked by the "SATISFY_SCENE"
 * intent extra. Scene "1" loads package goods, presents and party themes, and scene "7" loads a
 * list of goods rows. Everything funnels into initPrice, which computes the amount due and stores
 * it in compare_pay. That result depends on the chosen pay_platform, the member data held by
 * HallDataManage and the selected coupon, and changing any of these calls initPrice again. pay()
 * sends compare_pay with the scene-specific request. Member payments go through a scan
 * verification first, and the result comes back through vipPayChecked.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.callback.DoCompleteResultInterface;
import com.lanvotor.merchantyouc.dialog.HallGoodsUpdateDialogFragment;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.HallControlBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.ScanBean;
import com.lanvotor.merchantyouc.model.VipInfoBean;
import com.lanvotor.merchantyouc.util.HallDataManage;
import com.lanvotor.merchantyouc.util.ImageViewUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.SoftInputUtil;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 包厢付款页面
 */
public class HallRoomPayActivity extends BaseHallActivity implements View.OnClickListener, DoCompleteResultInterface {

    private ListView lv_order;
    private OrderGoodsRowsLvAdapter goodsRowsLvAdapter;
    private Button btn_update_send;
    private TextView tv_pay_room, tv_consume, tv_money, tv_discount, tv_vip_save, tv_vip_account, tv_vip_info, tv_coupon;
    private ImageView iv_pay_alipay, iv_pay_wechat, iv_pay_vip;
    private EditText et_remark;
    /**
     * Party themes shown in the grid for scene "1". getPartyTheme refills it, and at most one
     * entry is marked selected at a time.
     */
    private List<DataArrayBean> themes = new ArrayList<>();
    private PayThemeAdapter themeAdapter;
    private GridView gv_theme;
    private HallGoodsUpdateDialogFragment goodsUpdateDialogFragment;
    private OrderGoodsDataLvAdapter open_package_goodsLvAdapter;
    /**
     * Backing list of the scene "1" adapter: open_package_goods followed by open_package_present.
     * It is rebuilt in that order whenever the presents change.
     */
    private List<DataArrayBean> open_package_items = new ArrayList<>();
    private List<DataArrayBean> open_package_present = new ArrayList<>(), open_package_goods = new ArrayList<>();
    /**
     * Flattened scene "7" rows. Each parent row is followed by its present children that have a
     * positive quantity.
     */
    private List<RowsBean> goods = new ArrayList<>();
    /**
     * Parent rows whose presents the user may edit. The update-send button is only visible while
     * this list is non-empty.
     */
    private List<RowsBean> send_items = new ArrayList<>();
    private String order_name, id, satisfy_scene, total_original;
    private String compare_pay;
    private String small_change_type_order;
    /**
     * can_reward_amount is the amount coupons are checked against and fetched for. The price
     * helpers overwrite it on every recalculation, so it always follows the latest pricing.
     */
    private String card_no, total_cost, party_theme_id, couponId, vip_price, discount_status, rule_id, can_reward_amount;
    /**
     * Codes used across the screen: "3" is set by iv_pay_vip, "2" by iv_pay_alipay, "1" by
     * iv_pay_wechat. forward_pay_platform keeps the previous code so reCheckCoupon can see which
     * way the switch went.
     */
    private String pay_platform = "2", forward_pay_platform;//选择的支付方式  用于判断优惠券是否需要更新
    private List<RowsBean> couponList = new ArrayList<>();
    /**
     * coupon_valueResult is the raw amount of the chosen coupon, where 0 means none. satisfy_value
     * is that coupon's minimum spend.
     */
    private double coupon_value, satisfy_value, coupon_valueResult;
    /**
     * Amount due before the coupon and the small-change rounding are applied.
     */
    private String unCarryMoney;
    /**
     * Lets refreshVipData skip its first call, because initData has already priced the order.
     */
    private boolean firstIn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because the data loaders write into the views and
        // adapters it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_pay);
        initView();
        initData();
    }

    private void initData() {
        satisfy_scene = getIntent().getStringExtra("SATISFY_SCENE");
        small_change_type_order = getIntent().getStringExtra("SMALL_CHANGE_TYPE_ORDER");
        // Only scenes "1" and "7" load data. Any other scene leaves the lists empty and the price
        // "".
        if ("1".equals(satisfy_scene)) {
            initPackageData();
        } else if ("7".equals(satisfy_scene)) {
            initGoodsData();
            ((TextView) findViewById(R.id.tv_goods_price_tip)).setText("单价");
        }
        // setSelectVip and getCoupon both read can_reward_amount, so they must come after the
        // scene loader has priced the order and set it.
        setSelectVip();
        getCoupon();
    }

    /**
     * Preselects member payment when a member is known, member payment is not already chosen, and
     * the general balance covers can_reward_amount. For example, an account of 100 against 80
     * switches to "3", and choosePayPlatForm then reprices.
     */
    private void setSelectVip() {
        if (null == HallDataManage.getInstance().getUserInfoBean()) return;
        if (null == HallDataManage.getInstance().getUserInfoBean().getVip_data()) return;

        VipInfoBean vipInfoBean = HallDataManage.getInstance().getUserInfoBean().getVip_data();
        if (vipInfoBean != null && !"3".equals(pay_platform)) {
            if (StringUtil.parseDouble(vipInfoBean.getAccount()) >= StringUtil.parseDouble(can_reward_amount)) {
                pay_platform = "3";
                choosePayPlatForm();
            }
        }
    }

    private void initGoodsData() {
        // The adapter has to exist before setSelectGoods, which notifies it.
        goodsRowsLvAdapter = new OrderGoodsRowsLvAdapter(this, goods);
        lv_order.setAdapter(goodsRowsLvAdapter);
        Gson gson = new Gson();
        String goodsStr = getIntent().getStringExtra("goods");
        // The "goods" extra is a JSON array of RowsBean. setSelectGoods flattens it into goods and
        // collects send_items.
        setSelectGoods(gson.fromJson(goodsStr, new TypeToken<List<RowsBean>>() {
        }.getType()));
        total_cost = getIntent().getStringExtra("total");
        total_original = getIntent().getStringExtra("total_original");
        can_reward_amount = getIntent().getStringExtra("reward_amount");
        initPrice();
    }

    private void initPackageData() {
        // The theme grid and its label are only made visible in scene "1".
        gv_theme = (GridView) findViewById(R.id.gv_theme);
        gv_theme.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_theme).setVisibility(View.VISIBLE);
        themeAdapter = new PayThemeAdapter(this, themes);
        gv_theme.setAdapter(themeAdapter);
        gv_theme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (DataArrayBean theme : themes) {
                    theme.setSelect(false);
                }
                // Single selection: every theme is cleared and then the tapped one is marked. Its
                // id is kept for the purchase request.
                themes.get(position).setSelect(true);
                themeAdapter.notifyDataSetChanged();
                party_theme_id = themes.get(position).getId();
            }
        });
        open_package_goodsLvAdapter = new OrderGoodsDataLvAdapter(this, open_package_items);
        lv_order.setAdapter(open_package_goodsLvAdapter);
        order_name = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        rule_id = getIntent().getStringExtra("rule_id");
        // present_type defaults to 1 when absent. Only 2 exposes the button that edits presents.
        int present_type = getIntent().getIntExtra("present_type", 1);
        if (present_type == 2) {
            btn_update_send.setVisibility(View.VISIBLE);
            btn_update_send.setOnClickListener(this);
        } else
            btn_update_send.setVisibility(View.INVISIBLE);
        Gson gson = new Gson();
        List<DataArrayBean> goods =
                gson.fromJson(getIntent().getStringExtra("goods"), new TypeToken<List<DataArrayBean>>() {
                }.getType());
        // Gson returns null for a missing extra, so the list is only filled when the parse gave
        // rows.
        if (goods != null && goods.size() != 0)
            open_package_goods.addAll(goods);
        List<DataArrayBean> present = gson.fromJson(getIntent().getStringExtra("present"), new TypeToken<List<DataArrayBean>>() {
        }.getType());
        if (present != null && present.size() != 0)
            open_package_present.addAll(present);
        // Goods come first and presents second. setOpenPackageSend rebuilds the list in the same
        // order.
        open_package_items.addAll(open_package_goods);
        open_package_items.addAll(open_package_present);
        open_package_goodsLvAdapter.notifyDataSetChanged();
        discount_status = getIntent().getStringExtra("discount_status");
        vip_price = getIntent().getStringExtra("vip_price");
        total_cost = getIntent().getStringExtra("total");
        total_original = getIntent().getStringExtra("total_original");
        initPrice();
        getPartyTheme();
    }

    /**
     * Appends to goods without clearing it, so callers that reload must clear goods and send_items
     * first, as setCashierSend does.
     */
    private void setSelectGoods(List<RowsBean> rows) {
        if (rows != null && rows.size() != 0) {
            for (RowsBean rowsBean : rows) {
                rowsBean.setR_goods_id("");
                // A parent gets type 2 when goods_type is 0 and 1 otherwise. Its children get 4 or
                // 3 on the same test and carry the parent id in r_goods_id, while parents get "".
                rowsBean.setType(rowsBean.getGoods_type() == 0 ? 2 : 1);
                goods.add(rowsBean);
                if (rowsBean.getPresent() != null && rowsBean.getPresent().size() != 0) {
                    for (RowsBean child : rowsBean.getPresent()) {
                        child.setR_goods_id(rowsBean.getId());
                        child.setType(rowsBean.getGoods_type() == 0 ? 4 : 3);
                        // A child with a null or non-positive quantity is kept under its parent
                        // but left out of the displayed list.
                        if (child.getQuantity() != null && StringUtil.parseInt(child.getQuantity()) > 0)
                            goods.add(child);
                    }
                }
                // A parent becomes editable when present_type is 2 and purchase_limit is at most
                // goods_count. For example, a limit of 2 with 3 bought qualifies.
                if (rowsBean.getPresent_type() == 2 && rowsBean.getPurchase_limit() <= rowsBean.getGoods_count())
                    send_items.add(rowsBean);
            }
        }
        btn_update_send.setVisibility(send_items.size() == 0 ? View.INVISIBLE : View.VISIBLE);
        btn_update_send.setOnClickListener(this);
        goodsRowsLvAdapter.notifyDataSetChanged();
    }

    /**
     * The local vip_price below shadows the field of the same name. getPackagePrice reads the
     * field, which holds the intent's member price.
     */
    private void initPrice() {
        VipInfoBean vipInfoBean = HallDataManage.getInstance().getUserInfoBean().getVip_data();
        if (vipInfoBean != null) {
            card_no = vipInfoBean.getVip_card();
            findViewById(R.id.ll_vip_info).setVisibility(View.VISIBLE);
            tv_vip_account.setText("房费余额：" + vipInfoBean.getRoom_account() + "\n通用余额：" + vipInfoBean.getAccount());
            tv_vip_info.setText("姓名：" + StringUtil.getNameHide2(vipInfoBean.getUsername()) + "\n手机：" + StringUtil.getMobileHide(vipInfoBean.getMobile()) + "\n积分：" + vipInfoBean.getPoints());
        } else
            findViewById(R.id.ll_vip_info).setVisibility(View.INVISIBLE);
        String vip_price;
        // Both scene helpers show or hide the member-savings label and also reset
        // can_reward_amount as a side effect.
        if ("1".equals(satisfy_scene))
            vip_price = getPackagePrice(vipInfoBean);
        else if ("7".equals(satisfy_scene))
            vip_price = getGoodsePrice(vipInfoBean);
        else vip_price = "";
        unCarryMoney = vip_price;
        // The coupon is only subtracted when one is chosen and the reward amount still reaches its
        // minimum spend. For example, 120 due with a 10 coupon needing 100 becomes 110 before
        // rounding.
        if (coupon_valueResult != 0 && StringUtil.parseDouble(can_reward_amount) >= satisfy_value) {
            vip_price = PriceUtils.format2Bit(PriceUtils.getDouble(vip_price) - setCouponValue());
        }
        // Rounding follows the small-change rule from the intent. A negative result is then
        // clamped to 0, and compare_pay is the value sent to pay and passed to the next screens.
        vip_price = PriceUtils.toCarryDime(small_change_type_order, vip_price);
        if (StringUtil.parseDouble(vip_price) < 0) vip_price = "0";
        compare_pay = vip_price;
        setPrice(compare_pay);
    }

    //会员价支付时优惠券金额按会员折扣率计算
    private double setCouponValue() {
        // Under member pricing with isRewardDiscount on, the coupon is scaled by the member rate,
        // given as a percentage. For example, a coupon of 10 at rate "80" gives 10 × 0.8 = 8.
        // Otherwise the raw amount is used.
        if (null == HallDataManage.getInstance().getUserInfoBean()) return 0;
        VipInfoBean vipInfoBean = HallDataManage.getInstance().getUserInfoBean().getVip_data();
        double value;
        if (vipInfoBean != null && isVipPriceDiscount(pay_platform)) {
            double discount_rate = 1;
            if (HallDataManage.getInstance().isRewardDiscount()) {
                discount_rate = PriceUtils.getDouble(vipInfoBean.getDiscount_rate()) / 100;
            }
            value = coupon_valueResult * discount_rate;
        } else
            value = coupon_valueResult;
        return value;
    }

    private String getPackagePrice(VipInfoBean vipInfoBean) {
        String price;
        // Member pricing applies when paying by member card, or always when vip_price_limit is not
        // "1".
        if (vipInfoBean != null && isVipPriceDiscount(pay_platform)) {
            double save;
            // When discount_status is "1", the member price is further scaled by the rate. For
            // example, a vip_price of 200 at rate "90" gives 180, and against a total of 250 the
            // saving shown is 70. Without the discount the saving is total minus vip_price.
            if ("1".equals(discount_status)) {
                double discount = PriceUtils.getDouble(vip_price) * PriceUtils.getDouble(vipInfoBean.getDiscount_rate()) / 100;
                save = PriceUtils.getDouble(total_cost) - discount;
                price = PriceUtils.format2Bit(discount);
            } else {
                price = vip_price;
                save = PriceUtils.getDouble(total_cost) - PriceUtils.getDouble(vip_price);
            }
            findViewById(R.id.tv_vip_save_tip).setVisibility(View.VISIBLE);
            tv_vip_save.setVisibility(View.VISIBLE);
            // The savings label and its tip are hidden when the saving is zero or negative.
            if (save > 0) {
                tv_vip_save.setText(PriceUtils.format2Bit(save));
                tv_vip_save.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_vip_save_tip).setVisibility(View.VISIBLE);
            } else {
                tv_vip_save.setVisibility(View.GONE);
                findViewById(R.id.tv_vip_save_tip).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.tv_vip_save_tip).setVisibility(View.GONE);
            tv_vip_save.setVisibility(View.GONE);
            price = total_cost;
        }
        // The package price becomes the reward amount, so coupons are checked against what is
        // actually paid before the coupon.
        can_reward_amount = price;
        return price;
    }

    private String getGoodsePrice(VipInfoBean vipInfoBean) {
        String price;
        if (vipInfoBean != null && isVipPriceDiscount(pay_platform)) {
            double vip_price = getDiscoutMoney(vipInfoBean);
            double save = PriceUtils.getDouble(total_cost) - vip_price;
            findViewById(R.id.tv_vip_save_tip).setVisibility(View.VISIBLE);
            tv_vip_save.setVisibility(View.VISIBLE);
            if (save > 0) {
                tv_vip_save.setText(PriceUtils.format2Bit(save));
                tv_vip_save.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_vip_save_tip).setVisibility(View.VISIBLE);
            } else {
                tv_vip_save.setVisibility(View.GONE);
                findViewById(R.id.tv_vip_save_tip).setVisibility(View.GONE);
            }

            // Tells the row adapter to show member prices, so the list matches the computed total.
            goodsRowsLvAdapter.setUseVip(true);
            goodsRowsLvAdapter.notifyDataSetChanged();

            price = PriceUtils.format2Bit(vip_price);
        } else {
            findViewById(R.id.tv_vip_save_tip).setVisibility(View.GONE);
            tv_vip_save.setVisibility(View.GONE);
            price = total_cost;
            goodsRowsLvAdapter.setUseVip(false);
            goodsRowsLvAdapter.notifyDataSetChanged();
            // getDiscoutMoney overwrote can_reward_amount in the member branch, so without member
            // pricing it is restored from the intent.
            can_reward_amount = getIntent().getStringExtra("reward_amount");
        }
        return price;
    }

    /**
     * Sums member prices over non-present rows, at PriceUtils' level price times goods_count. The
     * rate is applied only to rows whose discount_status is "1". For example, 2 items at 15 with
     * rate "80" add 24. Rows whose use_reward is not -1 also count towards can_reward_amount.
     */
    private double getDiscoutMoney(VipInfoBean vipInfo) {
        double discount_rate = StringUtil.parseDouble(vipInfo.getDiscount_rate()) / 100;
        double vipPrice = 0;
        double re_use_money = 0;
        for (int i = 0; i < goods.size(); i++) {
            if (goods.get(i).getIs_present() != 1) {
                int num = goods.get(i).getGoods_count();
                int re_use = StringUtil.parseInt(goods.get(i).getUse_reward());
                double vip_price;
                if (goods.get(i).getDiscount_status() != null && goods.get(i).getDiscount_status().equals("1")) {
                    vip_price = PriceUtils.getVipPriceDouble(goods.get(i), vipInfo.getLevel()) * discount_rate;
                } else {
                    vip_price = PriceUtils.getVipPriceDouble(goods.get(i), vipInfo.getLevel());
                }
                double amount = num * vip_price;
                vipPrice += amount;
                if (-1 != re_use)
                    re_use_money += amount;
            }
        }
        can_reward_amount = PriceUtils.format2Bit(re_use_money);
        return vipPrice;
    }


    /**
     * Both amount labels show the same value. The discount shown is total_original minus the price
     * paid, so a total of 300 paying 180 shows 120.
     */
    private void setPrice(String price) {
        tv_money.setText(PriceUtils.format2BitRMB(price));
        tv_consume.setText(PriceUtils.format2BitRMB(price));
        double discount = PriceUtils.getDouble(total_original) - PriceUtils.getDouble(price);
        tv_discount.setText(PriceUtils.format2Bit(discount));
    }

    private void getPartyTheme() {
        // On success the theme list is replaced, not appended. Failures are ignored and leave the
        // grid as it was.
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "a2106"), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                if (themes.size() != 0) themes.clear();
                themes.addAll(JsonUtil.getDataList(json));
                themeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void getCoupon() {
        // The coupons fetched depend on the current can_reward_amount and scene, so this is called
        // again whenever pricing changes it.
        CommonRequest.request(this, ReqJsonCreate.getHallCouponData(this, can_reward_amount, satisfy_scene), false, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                if (couponList.size() != 0) couponList.clear();
                DataObjBean object = JsonUtil.getDataObj(json);
                // A response without rows leaves the coupon list empty, and the tip then reports
                // zero coupons.
                if (object.getRows() != null)
                    couponList.addAll(object.getRows());
                setCouponTip();
            }

            @Override
            public void onFailure(String errMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initView() {
        lv_order = (ListView) findViewById(R.id.lv_order);
        // Adds a spacer footer at the bottom of the order list.
        lv_order.addFooterView(View.inflate(this, R.layout.layout_hall_shadow_space, null));
        btn_update_send = (Button) findViewById(R.id.btn_update_send);
        ImageViewUtil.setButtonPress(btn_update_send, R.mipmap.hall_user_exit_pre, R.mipmap.hall_user_exit);
        tv_pay_room = (TextView) findViewById(R.id.tv_pay_room);
        tv_pay_room.setText(HallDataManage.getInstance().getRoom_name());
        tv_consume = (TextView) findViewById(R.id.tv_consume);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_vip_save = (TextView) findViewById(R.id.tv_vip_save);
        tv_vip_account = (TextView) findViewById(R.id.tv_vip_account);
        tv_vip_info = (TextView) findViewById(R.id.tv_vip_info);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_coupon.setOnClickListener(this);
        iv_pay_alipay = (ImageView) findViewById(R.id.iv_pay_alipay);
        iv_pay_wechat = (ImageView) findViewById(R.id.iv_pay_wechat);
        iv_pay_vip = (ImageView) findViewById(R.id.iv_pay_vip);
        iv_pay_alipay.setOnClickListener(this);
        iv_pay_vip.setOnClickListener(this);
        iv_pay_wechat.setOnClickListener(this);
        et_remark = (EditText) findViewById(R.id.et_remark);
        et_remark.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_remark.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, search, or the Enter key-down all close the keyboard and consume the
                // event. Other actions are passed on.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    SoftInputUtil.hideSoftInputWindow(getActivity(), v);
                    return true;
                }
                return false;
            }
        });
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the remark restarts the idle timeout.
                startTimeOutQuit();
            }
        });
        findViewById(R.id.rl_root).setOnClickListener(this);
        findViewById(R.id.ll_to_pay).setOnClickListener(this);
        goodsUpdateDialogFragment = new HallGoodsUpdateDialogFragment();
        initRightView();
        lv_order.setOnScrollListener(scrollListener);
    }

    /**
     * Every click, handled or not, restarts the idle timeout after the switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_to_pay:
                // Member payment first shows the scan verification dialog. The actual pay() call
                // happens in vipPayChecked.
                if ("3".equals(pay_platform)) {
                    showLoginDialog();
                } else
                    pay();
                break;
            case R.id.btn_update_send:
                String str = "";
                // The dialog receives the editable presents as JSON. Scene "1" wraps them in a
                // single package row, and scene "7" sends send_items. The edited result is handled
                // in completeSet.
                if ("1".equals(satisfy_scene))
                    str = new Gson().toJson(getOpenPackageSendList(open_package_present));
                else if ("7".equals(satisfy_scene))
                    str = new Gson().toJson(send_items);
                if (!TextUtils.isEmpty(str))
                    goodsUpdateDialogFragment.show(getSupportFragmentManager(), str);
                break;
            case R.id.iv_pay_alipay:
                // The old code is saved before the change. choosePayPlatForm reprices before
                // reCheckCoupon, so the coupon query uses the new reward amount.
                forward_pay_platform = pay_platform;
                pay_platform = "2";
                choosePayPlatForm();
                reCheckCoupon();
                break;
            case R.id.iv_pay_vip:
                // Member payment is refused until member data has been loaded.
                if (null == HallDataManage.getInstance().getUserInfoBean()
                        || null == HallDataManage.getInstance().getUserInfoBean().getVip_data()) {
                    showToast("请先注册并验证会员卡~");
                } else {
                    forward_pay_platform = pay_platform;
                    pay_platform = "3";
                    choosePayPlatForm();
                    reCheckCoupon();
                }
                break;
            case R.id.iv_pay_wechat:
                forward_pay_platform = pay_platform;
                pay_platform = "1";
                choosePayPlatForm();
                reCheckCoupon();
                break;
            case R.id.rl_root:
                SoftInputUtil.hideSoftInputWindow(this, v);
                break;
            case R.id.tv_coupon:
                Intent intent = new Intent(getActivity(), HallCouponChooseActivity.class);
                intent.putExtra("detail", new Gson().toJson(couponList));
                intent.putExtra("SATISFY_AMOUNT", can_reward_amount);
                intent.putExtra("SATISFY_SCENE", satisfy_scene);
                // The chooser gets the coupon list and the amount to check against. Its result
                // returns with request code 444.
                startActivityForResult(intent, 444);
                break;
        }
        startTimeOutQuit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, which includes the chooser being backed out of, keeps the current coupon.
        if (data == null) return;
        if (requestCode == 444) {
            String coupon_amount = data.getStringExtra("COUPON_AMOUNT");
            String satisfy_amount = data.getStringExtra("SATISFY_AMOUNT");
            // An empty COUPON_AMOUNT means the coupon was deselected. The id and value are
            // cleared, and the tip goes back to the count of coupons.
            if (!TextUtils.isEmpty(coupon_amount)) {
                coupon_valueResult = StringUtil.parseDouble(coupon_amount);
                couponId = data.getStringExtra("COUPON_CODE");

                satisfy_value = StringUtil.parseDouble(satisfy_amount);
                tv_coupon.setText("-" + setCouponValue() + "元");
            } else {
                couponId = null;
                coupon_valueResult = 0;
                tv_coupon.setText("您有" + couponList.size() + "张优惠券可用");
            }
            // Reprices so that compare_pay reflects the new coupon.
            initPrice();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setCouponTip() {
        // Uses the same condition as initPrice. A coupon whose minimum spend is no longer met is
        // not shown as applied.
        if (coupon_valueResult != 0 && StringUtil.parseDouble(can_reward_amount) >= satisfy_value) {
            tv_coupon.setText("-" + setCouponValue() + "元");
        } else
            tv_coupon.setText("您有" + couponList.size() + "张优惠券可用");
    }

    @Override
    protected void vipPayChecked(String error_msg, boolean status) {
        if (status)
            pay();
        else
            errorPay(error_msg);
    }

    /**
     * Builds one synthetic package row with a goods_count of 1, whose children are the current
     * presents marked is_present 1. Integer.parseInt requires each quantity to be a whole-number
     * string.
     */
    private List<RowsBean> getOpenPackageSendList(List<DataArrayBean> items) {
        List<RowsBean> rows = new ArrayList<>();
        List<RowsBean> present = new ArrayList<>();
        RowsBean package_goods = new RowsBean();
        package_goods.setName(order_name);
        package_goods.setRule_id(rule_id);
        package_goods.setGoods_count(1);
        for (DataArrayBean item : items) {
            RowsBean child = new RowsBean();
            child.setId(item.getId());
            child.setMerchant_goods_id(item.getMerchant_goods_id());
            child.setName(item.getName());
            child.setGoods_unit_name(item.getGoods_unit_name());
            child.setQuantity(item.getQuantity());
            child.setPresent_default_num(Integer.parseInt(child.getQuantity()));
            child.setPresent_max(item.getPresent_max());
            child.setIs_present(1);
            present.add(child);
        }
        package_goods.setPresent(present);
        rows.add(package_goods);
        return rows;
    }

    private void showLoginDialog() {
        // Uses the scan dialog from the base class with a ScanBean of type 2.
        ScanBean scanBean = new ScanBean("请打开微信扫一扫，进行会员支付验证", 2);
        scanDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(scanBean));
    }

    private void pay() {
        String requestStr = "";
        // The request carries compare_pay, the coupon id and the card number. A scene other than
        // "1" or "7" sends an empty request string.
        if ("1".equals(satisfy_scene))
            requestStr = ReqJsonCreate.getOpenHallBuy(this, id, pay_platform, card_no, couponId, party_theme_id,
                    et_remark.getText().toString(), compare_pay, open_package_present, open_package_goods);
        else if ("7".equals(satisfy_scene))
            requestStr = ReqJsonCreate.getConfirmCashierHall(this, total_original, pay_platform, couponId, card_no, goods,
                    et_remark.getText().toString(), compare_pay);
        MyApplication.donotToast = true;
        CommonRequest.request(this, requestStr, true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                // The branch uses pay_platform as it is when the response arrives. Codes "1" and
                // "2" open the scan screen when a pay URL is returned and the wait screen
                // otherwise. Member payment completes at once and posts HallControlBean(201) on
                // the EventBus.
                switch (pay_platform) {
                    case "2":
                    case "1":
                        if (TextUtils.isEmpty(response.getPay_url()))
                            payWait(response.getOrder_id());
                        else
                            payScan(response.getPay_url(), response.getOrder_id());
                        break;
                    case "3":
                        successPay();
                        EventBus.getDefault().post(new HallControlBean(201));
                        break;
                }
            }

            @Override
            public void onFailure(String errMsg) {
                errorPay(errMsg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void payWait(String order_id) {
        Intent intent = new Intent(this, HallPayWaitActivity.class);
        intent.putExtra("order_id", order_id);
        intent.putExtra("PAY_PLATFORM", pay_platform);
        intent.putExtra("total", compare_pay);
        startActivity(intent);
    }

    private void payScan(String pay_url, String order_id) {
        Intent intent = new Intent(this, HallPayScanActivity.class);
        intent.putExtra("url", pay_url);
        intent.putExtra("order_id", order_id);
        intent.putExtra("total", compare_pay);
        startActivity(intent);
    }

    /**
     * Returns early when member pricing applies whatever the platform, because the reward amount
     * then does not change. Otherwise coupons are refetched only when switching between code "3"
     * and "1" or "2", in either direction. A switch between "1" and "2" keeps them.
     */
    private void reCheckCoupon() {
        if (isVipPriceDiscount()) return;
        boolean scene1 = ("2".equals(forward_pay_platform) || "1".equals(forward_pay_platform)) && "3".equals(pay_platform);
        boolean scene2 = "3".equals(forward_pay_platform) && ("2".equals(pay_platform) || "1".equals(pay_platform));
        if (scene1 || scene2) getCoupon();
    }

    private void choosePayPlatForm() {
        // All three icons are reset first, so only the selected one shows its highlighted image.
        iv_pay_alipay.setImageResource(R.mipmap.hall_pay_type_alipay);
        iv_pay_wechat.setImageResource(R.mipmap.hall_pay_type_wechat);
        iv_pay_vip.setImageResource(R.mipmap.hall_pay_type_vip);
        switch (pay_platform) {
            case "2":
                iv_pay_alipay.setImageResource(R.mipmap.hall_pay_type_alipay_select);
                break;
            case "1":
                iv_pay_wechat.setImageResource(R.mipmap.hall_pay_type_wechat_select);
                break;
            case "3":
                iv_pay_vip.setImageResource(R.mipmap.hall_pay_type_vip_select);
                break;
        }
        // The price depends on pay_platform through isVipPriceDiscount, so each selection
        // reprices.
        initPrice();
    }

    private boolean isVipPriceDiscount(String pay_platform) {
        return "3".equals(pay_platform) || isVipPriceDiscount();
    }

    private boolean isVipPriceDiscount() {
        return !"1".equals(HallDataManage.getInstance().getVip_price_limit());
    }

    @Override
    protected void refreshVipData() {
        super.refreshVipData();
        if (null == HallDataManage.getInstance().getUserInfoBean()) return;
        if (null == HallDataManage.getInstance().getUserInfoBean().getVip_data()) return;

        if (coupon_valueResult != 0) {
            coupon_valueResult = 0;
            couponId = null;
            coupon_value = 0;
            tv_coupon.setText("请重新选择优惠券");
        }
        if (firstIn) {
            firstIn = false;
        } else {
            initPrice();
            getCoupon();
        }
    }

    @Override
    public void completeSet(String requestStr) {
        if ("1".equals(satisfy_scene))
            setOpenPackageSend(requestStr);
        else if ("7".equals(satisfy_scene))
            setCashierSend(requestStr);

    }

    /**
     * Merges edits into a fresh parse of the original "goods" extra. A row with a matching id has
     * its present list replaced, and a row whose presents are null is left alone. The merged rows
     * are set as this activity's result and then reflattened.
     */
    private void setCashierSend(String requestStr) {
        goods.clear();
        send_items.clear();
        List<RowsBean> newGoods = new Gson().fromJson(requestStr, new TypeToken<List<RowsBean>>() {
        }.getType());
        List<RowsBean> oldGoods = new Gson().fromJson(getIntent().getStringExtra("goods"), new TypeToken<List<RowsBean>>() {
        }.getType());
        for (RowsBean row : oldGoods) {
            for (RowsBean newRow : newGoods) {
                if (row.getId().equals(newRow.getId())) {
                    if (row.getPresent() != null) {
                        row.getPresent().clear();
                        row.getPresent().addAll(newRow.getPresent());
                    }
                    break;
                }
            }
        }
        Intent result = new Intent();
        result.putExtra("goods", new Gson().toJson(oldGoods));
        setResult(RESULT_OK, result);
        setSelectGoods(oldGoods);
    }

    private void setOpenPackageSend(String requestStr) {
        List<RowsBean> rows = new Gson().fromJson(requestStr, new TypeToken<List<RowsBean>>() {
        }.getType());
        // Only the first row's presents are read, matching the single package row built by
        // getOpenPackageSendList.
        if (rows == null || rows.size() == 0) return;
        List<RowsBean> presents = rows.get(0).getPresent();
        open_package_present.clear();
        open_package_items.clear();
        for (RowsBean row : presents) {
            // Presents edited down to zero or a null quantity are dropped. Integer.parseInt
            // requires each quantity to be a whole-number string.
            if (row.getQuantity() != null && Integer.parseInt(row.getQuantity()) > 0) {
                DataArrayBean item = new DataArrayBean();
                item.setId(row.getId());
                item.setMerchant_goods_id(row.getMerchant_goods_id());
                item.setName(row.getName());
                item.setGoods_unit_name(row.getGoods_unit_name());
                item.setQuantity(row.getQuantity());
                item.setPresent_max(row.getPresent_max());
                open_package_present.add(item);
            }
        }
        // Rebuilds the list as goods followed by presents, the same order initPackageData uses.
        open_package_items.addAll(open_package_goods);
        open_package_items.addAll(open_package_present);
        open_package_goodsLvAdapter.notifyDataSetChanged();
    }
}
