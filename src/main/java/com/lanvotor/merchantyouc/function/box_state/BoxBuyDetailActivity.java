/*
 * Shows one room package or exchangeable reward in detail and starts its purchase, booking open or
 * exchange. initData reads the intent extras and either parses a passed "detail" JSON or loads the
 * detail from the server; setInfoData then fills the header, the goods-and-gift list and the price
 * labels. The "type" extra picks the mode (4 group-buy voucher, 5 booking open, 88 exchange, 1
 * time package, 3 minimum spend), and the tv_group_buy click runs a gift check and an optional
 * taste dialog before openRoom sends a request, opens the voucher dialog or starts a pay screen.
 * The lists goods, present, single_goods and show_items are shared between the adapter and the
 * outgoing requests, while the booking, tourist, snack and price-rule fields travel with the
 * requests and pay intents. Results from the pay, gift-edit and booking screens come back through
 * onActivityResult.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.WebActivity;
import com.lanvotor.merchantyouc.callback.DialogTasteInterface;
import com.lanvotor.merchantyouc.dialog.BoxGoodsTasteDialogFragment;
import com.lanvotor.merchantyouc.function.book.BookManageActivity;
import com.lanvotor.merchantyouc.function.book.BookWechatOpenSuccessActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierUpdateSendActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.BoxStateBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RewardDataBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.TasteBean;
import com.lanvotor.merchantyouc.model.VipInfoBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 开台套餐/变更套餐 详情页面
 */
public class BoxBuyDetailActivity extends BaseActivity implements View.OnClickListener, DialogTasteInterface {
    /**
     * Request code for the booking-number picker started from ll_book; onActivityResult uses it to
     * update book_no and book_id. The pay screens use the literal 500 and the gift editor uses
     * 900.
     */
    private static final int BOOK_NO = 200;
    private Dialog goods_num_dialog;
    private EditText et_goods_num;
    private Dialog_view dialog_group_buy;
    /**
     * Rows the list adapter draws: goods first, then present, in that order in both setInfoData
     * and setPresentUpdate. The adapter's position 0 is therefore the first goods row, which the
     * type 1 and type 3 styling relies on.
     */
    private List<DataArrayBean> show_items = new ArrayList<>();
    /**
     * Gift rows of the package. isShouldUpdate sums their quantities, sendUpdate hands them to the
     * gift editor, and setPresentUpdate replaces them with the edited result.
     */
    private List<DataArrayBean> present = new ArrayList<>();
    private List<DataArrayBean> goods = new ArrayList<>();
    /**
     * Holds one synthetic goods entry, built by setSingleGoods only for an exchange (type 88)
     * whose goods_type is not 0. When it is non-empty it takes priority over goods for the taste
     * check, the taste result and the exchange request.
     */
    private List<DataArrayBean> single_goods = new ArrayList<>();
    private TitleView tl;
    private RelativeLayout rl_root_page;
    private ListView lv_goods;
    private TextView tv_group_buy;
    private ImageView iv_img;
    private MyAdapter adapter;
    private String room_id;
    private String id;
    private String room_name;
    private EditText et_group_code1;
    private EditText et_group_code2;
    private EditText et_group_code3;
    private EditText et_group_code4;
    private EditText et_group_code5;
    private EditText et_group_code6;
    private TextView tv_order_name, tv_price, tv_price_original, tv_total_sale, tv_price_vip, tv_package_doc;
    private boolean is_box_in;
    /**
     * Defaults to "1", so the voucher dialog goes through checkAuth unless the user picks another
     * way from lv_way. checkAuth can also overwrite it with the way the server reports.
     */
    private String group_buying_type = "1";
    private TextView tv_group_way;
    private Button btn_update_send;
    private String timestamp;
    private String api_type;
    private String order_ids;
    private String change_room_type;
    private LinearLayout ll_book, ll_pc_update;
    private Button btn_tourist;
    private TextView tv_book_no;
    private String book_no;
    private String book_id;
    private String tourist;
    private CheckBox cb_snack;
    private String buy_type;

    private ListView lv_way;
    private LinearLayout ll_detail_head;
    private TextView tv_space;

    private VipInfoBean vip_info;
    private String small_change_type_after_pay;
    private String small_change_type_order;

    private String shop;

    private String is_renew;
    // 进入此界面的方式
    private int type;
    /**
     * Group-buy ways filled by getWay, which initData calls only for type 4; lv_way shows them
     * through groupBuyWayAdapter.
     */
    private List<DataArrayBean> way = new ArrayList<>();
    private GroupBuyWayAdapter groupBuyWayAdapter;

    private TextView tv_money, tv_money_original;
    private String unique_key;
    private String discount_status;
    private String vip_prices;
    private String vip_price;
    private String pay_money;
    private String total_original;
    private String actual_pay;
    private String shop_id;
    private boolean isNoSend = false;
    private TextView tv_num;
    private ImageView iv_add,iv_sub;
    private RelativeLayout rl_num_add;
    /**
     * Current exchange count for the stepper; getValue reloads it from tv_num's text, so a number
     * typed in the count dialog is picked up by the next add or subtract.
     */
    private int value;
    private int maxValue;
    /**
     * "1" enables the exchange count stepper and sends its value; any other value, including this
     * default, makes exchange send "0" as the count.
     */
    private String canBeUsedTimes = "-1";
    private int minValue;
    private String remainQuantity;
    private String exchangeNum;
    private RewardDataBean rewardDataBean;
    private String reward_no;
    private String price;
    /**
     * Set from the server detail in loadData; the value 2 marks a package whose gifts must be
     * chosen, which isShouldUpdate checks before checkout.
     */
    private int present_type;
    private String rule_id;
    /**
     * Snack id from the detail; 0 means the snack checkbox is hidden and no snack_id is sent.
     */
    private int snack_id;
    private List<DataArrayBean> price_strategy_data = new ArrayList<>();
    private LinearLayout ll_price_strategy;
    private TextView tv_price_strategy;
    private NumberPicker pickerPriceStrategy;
    /**
     * Sent as the price rule when no strategy is picked; the tv_sure branch of onClick replaces it
     * with the chosen strategy's id.
     */
    private String goods_price_rule_id  = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView and initDialog must run before initData, because initData writes to
        // tv_group_buy, and the getWay and setInfoData results refresh groupBuyWayAdapter and
        // adapter, which those two methods create.
        super.onCreate(savedInstanceState);
        // The large landscape layout keeps the header views in the page itself, while the phone
        // layout gets them from a list header; setPc or setPhone in initView binds whichever one
        // is in use.
        if (isBigLandSet()) {
            setContentView(R.layout.activity_box_buy_detail_pc);
        } else {
            setContentView(R.layout.activity_box_buy_detail);
        }
        initView();
        initDialog();
        initData();
    }


    @Override
    protected void onDestroy() {
        // dialog_send_notify is only built on first use by showSendNotifyDialog, so it can still
        // be null here.
        dismissDialogs(dialog_group_buy, dialog_send_notify, goods_num_dialog, dialog_picker_price_strategy);
        super.onDestroy();
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        room_id = getIntent().getStringExtra("room_id");
        shop = getIntent().getStringExtra("shop");
        shop_id = getIntent().getStringExtra("shop_id");
        change_room_type = getIntent().getStringExtra("change_room_type");
        room_name = getIntent().getStringExtra("room_name");
        type = getIntent().getIntExtra("type", 0);
        book_no = getIntent().getStringExtra("book_no");
        book_id = getIntent().getStringExtra("book_id");
        is_box_in = getIntent().getBooleanExtra("is_box_in", false);
        is_renew = getIntent().getStringExtra("is_renew");
        unique_key = getIntent().getStringExtra("UNIQUE_KEY");
        actual_pay = getIntent().getStringExtra("cost");
        api_type = getIntent().getStringExtra("api_type");
        order_ids = getIntent().getStringExtra("order_ids");
        timestamp = getIntent().getStringExtra("timestamp");
        // A "detail" extra means the reward detail is already known, so no detail request is made
        // and the screen works in exchange mode.
        String detailData = getIntent().getStringExtra("detail");
        // Parsed only when present; setInfoData reads rewardDataBean for a type 88 single-goods
        // reward to set up the count stepper.
        String reward_data = getIntent().getStringExtra("reward_data");
        if (reward_data != null) {
            rewardDataBean = new Gson().fromJson(reward_data, RewardDataBean.class);
        }
        // Type 4 loads the ways for the voucher dialog; type 5 hides the amount and tip views
        // because a booking open shows no payment here.
        if (type == 4) {
            getWay();
            tv_group_buy.setText("团购券");
        } else if (type == 5) {
            tv_group_buy.setText("预定开房");
            tv_money_original.setVisibility(View.INVISIBLE);
            tv_money.setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_tip).setVisibility(View.INVISIBLE);
        } else {
            tv_group_buy.setText("去结算");
        }

        // Overwrites the button text chosen above; openRoom compares this exact label to route to
        // exchange(), so the text also acts as the exchange-mode switch.
        if (detailData != null) {
            tv_group_buy.setText("兑换");
            DataObjBean dataObjBean = new Gson().fromJson(detailData, DataObjBean.class);
            reward_no = getIntent().getStringExtra("gift_id");
            setInfoData(dataObjBean);
        } else {
            loadData();
        }
        // Runs in every mode; its onFinish hides the strategy row again for timing2package, renew,
        // order_ids and type 88.
        requestPriceStrategy();

        // Explains the package kind: type 3 is minimum spend, type 1 is a time package with no
        // goods.
        if (type == 3) {
            tv_package_doc.setVisibility(View.VISIBLE);
            tv_package_doc.setText("最低消费套餐：套餐金额可购买商品，未用完金额不支持退款");
        } else if (type == 1){
            tv_package_doc.setVisibility(View.VISIBLE);
            tv_package_doc.setText("时间套餐：时段包场套餐，不含商品");
        }
        // Picks buy_type ("4" renew, "88" exchange, otherwise "2") and the booking/tourist rows'
        // visibility. In the last three branches a booking number passed in is shown in black with
        // the cancel button, and the relation hint appears only when is_box_in is true.
        if (is_renew != null && is_renew.equals("1")) {
            ll_book.setVisibility(View.GONE);
            findViewById(R.id.ll_tourist).setVisibility(View.GONE);
            buy_type = "4";
        } else if (type == 88) {
            // 兑换商品
            findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
            ll_book.setVisibility(View.GONE);
            findViewById(R.id.ll_tourist).setVisibility(View.GONE);
            buy_type = "88";
            if (book_no != null) {
                tv_book_no.setText(book_no);
                tv_book_no.setTextColor(ContextCompat.getColor(this, R.color.black_25));
                if (is_box_in) {
                    findViewById(R.id.tv_relative_book).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.btn_cancel_book).setVisibility(View.VISIBLE);
            }
        } else if (type != 5) {
            ll_book.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_tourist).setVisibility(View.VISIBLE);
            if (book_no != null) {
                tv_book_no.setText(book_no);
                tv_book_no.setTextColor(ContextCompat.getColor(this, R.color.black_25));
                if (is_box_in) {
                    findViewById(R.id.tv_relative_book).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.btn_cancel_book).setVisibility(View.VISIBLE);
            }
            buy_type = "2";
        } else {
            if (book_no != null) {
                tv_book_no.setText(book_no);
                tv_book_no.setTextColor(ContextCompat.getColor(this, R.color.black_25));
                if (is_box_in) {
                    findViewById(R.id.tv_relative_book).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.btn_cancel_book).setVisibility(View.VISIBLE);
            }
            buy_type = "2";
        }
    }

    /*选择团购方式*/
    private void getWay() {

        // Sent without a progress dialog; on a non-empty result the ways are appended and the
        // dialog list refreshed. On failure the list stays empty, so tapping tv_group_way does
        // nothing.
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "2023"), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse dataArrayResponse = new Gson().fromJson(response, DataArrayResponse.class);
                if (dataArrayResponse.getResponse().getData() != null
                        && dataArrayResponse.getResponse().getData().size() != 0) {
                    way.addAll(dataArrayResponse.getResponse().getData());
                    groupBuyWayAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void loadData() {
        // Loads the detail with the id, room, unique key and change type from the extras, with a
        // progress dialog; present_type is stored before setInfoData so the checkout check sees
        // it.
        CommonRequest.request(this, ReqJsonCreate.getGroupBuyDetail(this, id, room_id, unique_key, change_room_type),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        DataObjectResponse dataObjectResponse = new Gson().fromJson(response, DataObjectResponse.class);
                        DataObjBean dataObjBean = dataObjectResponse.getResponse().getData();
                        present_type = dataObjBean.getPresent_type();
                        setInfoData(dataObjBean);
                    }

                    @Override
                    public void onFailure(String response) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Builds each goods row's taste list from flavors_arr with the first flavor preselected and
     * copied into flavor. For example flavors ["A","B"] give two TasteBeans, A selected, flavor
     * "A"; no flavors_arr gives an empty list, which haveTaste treats as no taste choice.
     */
    private void setInfoData(DataObjBean dataObjBean) {
        rule_id = dataObjBean.getRule_id();
        if (dataObjBean.getGoods() != null && dataObjBean.getGoods().size() != 0) {
            for (DataArrayBean dataArrayBean: dataObjBean.getGoods()) {
                // In exchange mode the goods name is copied into name so the pay and exchange code
                // that reads getName sees it.
                if (type == 88) dataArrayBean.setName(dataArrayBean.getGoods_name());
                List<TasteBean> taste_list = new ArrayList<>();
                if (dataArrayBean.getFlavors_arr() != null) {
                    for (String taste: dataArrayBean.getFlavors_arr()) {
                        TasteBean tasteBean = new TasteBean();
                        tasteBean.setFlavor(taste);
                        taste_list.add(tasteBean);
                    }
                    if (taste_list.size() != 0) taste_list.get(0).setSelect(true);
                }
                dataArrayBean.setTaste_list(taste_list);
                if (dataArrayBean.getTaste_list() != null && dataArrayBean.getTaste_list().size() != 0) {
                    dataArrayBean.setFlavor(dataArrayBean.getTaste_list().get(0).getFlavor());
                }
            }
            // The same objects go into both show_items and goods, so taste changes made on goods
            // are the rows the adapter shows.
            show_items.addAll(dataObjBean.getGoods());
            goods.addAll(dataObjBean.getGoods());
        }
        if (dataObjBean.getPresent() != null && dataObjBean.getPresent().size() != 0) {
            show_items.addAll(dataObjBean.getPresent());
            present.addAll(dataObjBean.getPresent());
        }
        // A present_type of 2 means the gifts are chosen by the user, so the gift-edit control is
        // shown: ll_pc_update on the large layout, btn_update_send on the phone header.
        if (isBigLandSet()) {
            if (dataObjBean.getPresent_type() == 2) {
                ll_pc_update.setVisibility(View.VISIBLE);
                ll_pc_update.setOnClickListener(this);
            } else ll_pc_update.setVisibility(View.GONE);
        }else if (dataObjBean.getPresent_type() == 2) {
            btn_update_send.setVisibility(View.VISIBLE);
            btn_update_send.setOnClickListener(this);
        } else btn_update_send.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        // Kept only when the detail carries it; timing2Package forwards its card, account and
        // discount rates.
        if (dataObjBean.getVip_info() != null) vip_info = dataObjBean.getVip_info();
        if (dataObjBean.getSmall_change_type_v2() != null) {
            small_change_type_order = dataObjBean.getSmall_change_type_v2().getOrder();
            small_change_type_after_pay = dataObjBean.getSmall_change_type_v2().getAfter_pay();
        }
        String moneyPrice;
        // vip_price is the plain value from the detail, while vip_prices is the string PriceUtils
        // derives from the whole detail; both go to the pay screens.
        vip_price =  dataObjBean.getVip_price();
        getVipLevelPrice(dataObjBean);
        // For an exchange the shown and paid price is the discount price. goods_type 0 is shown
        // like a package with its sale count; any other value is a single goods, which hides the
        // sale count and header details and builds single_goods.
        if (type == 88) {
            moneyPrice = dataObjBean.getDiscount_price();
            total_original = dataObjBean.getPrice();
            pay_money = moneyPrice;
            if (StringUtil.parseInt(dataObjBean.getGoods_type()) == 0) {
                tv_total_sale.setText("已售：" + dataObjBean.getSale_num());
                tv_order_name.setText(dataObjBean.getName());
                tl.setTvTitle(dataObjBean.getName() + "详情");
            } else {
                tv_total_sale.setVisibility(View.INVISIBLE);
                tv_order_name.setText(dataObjBean.getGoods_name());
                tl.setTvTitle(dataObjBean.getGoods_name() + "详情");
                if (isBigLandSet()) {
                    findViewById(R.id.ll_detail_head).setVisibility(View.GONE);
                } else {
                    ll_detail_head.setVisibility(View.GONE);
                }
                // setSingleGoods reads tv_order_name for the entry's name, so it has to run after
                // the name is set just above.
                setSingleGoods(dataObjBean);

                // With can_be_used_times "1" the stepper starts at the remaining quantity and is
                // limited to 1 through that quantity; for example remain "3" gives value 3 and the
                // range 1..3. With "-1" the stepper stays hidden.
                if (rewardDataBean.getCan_be_used_times() != null) {
                    canBeUsedTimes = rewardDataBean.getCan_be_used_times();
                    if (canBeUsedTimes.equals("1")) {
                        remainQuantity = rewardDataBean.getRemain_quantity();
                        rl_num_add.setVisibility(View.VISIBLE);
                        tv_num.setText(remainQuantity);
                        value = Integer.parseInt(remainQuantity);
                        setValue(value);
                        maxValue = Integer.parseInt(remainQuantity);
                        setMaxValue(maxValue);
                        minValue = 1;
                        setMinValue(minValue);
                    }else if (rewardDataBean.getCan_be_used_times().equals("-1")) {
                        rl_num_add.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // A booking open shows the booking price, but pay_money still takes actual_price for
            // the pay intents.
            if (type == 5) moneyPrice = dataObjBean.getBook_actual_price();
            else moneyPrice = dataObjBean.getActual_price();
            total_original = dataObjBean.getPrice();
            pay_money = dataObjBean.getActual_price();
            tv_total_sale.setText("已售：" + dataObjBean.getSale_num());
            tv_order_name.setText(dataObjBean.getPackage_name());
            tl.setTvTitle("开房套餐详情");
            // The snack option applies only when the detail names a snack and this is not a
            // booking open.
            if (dataObjBean.getSnack_id() != 0 && type != 5) {
                // 预定类型暂时没有零食设置
                snack_id = dataObjBean.getSnack_id();
                cb_snack.setVisibility(View.VISIBLE);
            } else {
                cb_snack.setVisibility(View.GONE);
            }
        }
        tv_money.setText("¥" + moneyPrice);
        tv_money_original.setText("¥" + dataObjBean.getPrice());
        tv_price.setText("¥" + moneyPrice);
        // When the shown price differs from the VIP price the VIP price replaces the
        // struck-through original; for example ¥100 against VIP ¥90 shows ¥90 in the VIP label,
        // while ¥100 against ¥100 shows the original ¥100 instead.
        if (moneyPrice != null && !moneyPrice.equals(dataObjBean.getVip_price())){
            tv_price_original.setVisibility(View.GONE);
            tv_price_vip.setText("¥" + dataObjBean.getVip_price());
            tv_price_vip.setVisibility(View.VISIBLE);
        } else {
            tv_price_original.setText("¥" + dataObjBean.getPrice());
            tv_price_original.setVisibility(View.VISIBLE);
        }
        // price becomes the actual_price of the object handed to the taste dialog on checkout.
        price = moneyPrice;
        discount_status = dataObjBean.getDiscount_status();
        // Types 4, 2 and 5 load the server image, types 1 and 3 use fixed local pictures, and an
        // exchange uses img_url for a package or goods_img for a single goods.
        if (type == 4 || type == 2 || type == 5) {
            UILUtils.displayImage(dataObjBean.getImg_url(), iv_img);
        } else if (type == 1) {
            iv_img.setImageResource(R.mipmap.box_buy_time_img);
        } else if (type == 3) {
            iv_img.setImageResource(R.mipmap.box_buy_less_img);
        } else if (type == 88) {
            if (StringUtil.parseInt(dataObjBean.getGoods_type()) == 0) {
                UILUtils.displayImage(dataObjBean.getImg_url(), iv_img);
            } else {
                if (isBigLandSet()) {
                    // On the large layout a single-goods image gets a fixed 145dp width instead of
                    // the layout's width.
                    iv_img.getLayoutParams().width = ScreenUtils.dp2px(this,145);
                }
                UILUtils.displayImage(dataObjBean.getGoods_img(), iv_img);
            }
        }
    }

    private void getVipLevelPrice(DataObjBean dataObj) {
        // Stores the VIP price string derived from the detail; it is only forwarded to
        // BoxBuyPayActivity and BoxChangePayActivity.
        this.vip_prices = PriceUtils.getVipPriceString(dataObj);
    }

    /**
     * Wraps the reward item itself as one goods entry, using the detail id as merchant_goods_id
     * and the same first-flavor preselection as setInfoData, so the taste dialog and exchangeGoods
     * can treat it like package goods.
     */
    private void setSingleGoods(DataObjBean dataObjBean) {
        DataArrayBean dataArrayBean = new DataArrayBean();
        dataArrayBean.setFlavors_arr(dataObjBean.getFlavors_arr());
        dataArrayBean.setMerchant_goods_id(dataObjBean.getId());
        List<TasteBean> taste_list = new ArrayList<>();
        if (dataArrayBean.getFlavors_arr() != null) {
            for (String taste: dataArrayBean.getFlavors_arr()) {
                TasteBean tasteBean = new TasteBean();
                tasteBean.setFlavor(taste);
                taste_list.add(tasteBean);
            }
            if (taste_list.size() != 0) taste_list.get(0).setSelect(true);
        }
        dataArrayBean.setTaste_list(taste_list);
        if (dataArrayBean.getTaste_list() != null && dataArrayBean.getTaste_list().size() != 0) {
            dataArrayBean.setFlavor(dataArrayBean.getTaste_list().get(0).getFlavor());
        }
        dataArrayBean.setName(tv_order_name.getText().toString());
        single_goods.add(dataArrayBean);
    }

    private void initView() {
        tl = (TitleView)findViewById(R.id.tl);

        rl_root_page = (RelativeLayout) findViewById(R.id.rl_root_page);
        lv_goods = (ListView) findViewById(R.id.lv_goods);
        tv_group_buy = (TextView) findViewById(R.id.tv_group_buy);
        tv_group_buy.setOnClickListener(this);
        ll_book = (LinearLayout) findViewById(R.id.ll_book);
        ll_book.setOnClickListener(this);
        btn_tourist = (Button) findViewById(R.id.btn_tourist);
        btn_tourist.setOnClickListener(this);
        tv_book_no = (TextView) findViewById(R.id.tv_book_no);
        findViewById(R.id.btn_cancel_book).setOnClickListener(this);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money_original = (TextView) findViewById(R.id.tv_money_original);
        // Adds the strike-through flag to the original price while keeping the paint's other
        // flags.
        tv_money_original.getPaint().setFlags(tv_money_original.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        ll_price_strategy = (LinearLayout) findViewById(R.id.ll_price_strategy);
        ll_price_strategy.setOnClickListener(this);
        tv_price_strategy = (TextView) findViewById(R.id.tv_price_strategy);
        // setPhone adds the list header before setAdapter runs below, the order older ListView
        // versions require for header views.
        if (isBigLandSet()) setPc();
        else setPhone();
        adapter = new MyAdapter();
        lv_goods.setAdapter(adapter);
        cb_snack = (CheckBox) findViewById(R.id.cb_snack);
    }

    private void setPhone() {
        // The header is inflated separately and added as a ListView header so it scrolls together
        // with the goods rows.
        View group_head = View.inflate(this, R.layout.activity_group_buy_detail_head, null);
        tv_order_name = (TextView) group_head.findViewById(R.id.tv_order_name);
        tv_price = (TextView) group_head.findViewById(R.id.tv_price);

        tv_num = (TextView) group_head.findViewById(R.id.tv_num);
        iv_add = (ImageView) group_head.findViewById(R.id.iv_add);
        iv_sub = (ImageView) group_head.findViewById(R.id.iv_sub);
        rl_num_add = (RelativeLayout) group_head.findViewById(R.id.rl_num_add);
        rl_num_add.setVisibility(View.GONE);
        // Tapping the count opens the number dialog prefilled with the full remaining quantity and
        // selected, with the soft keyboard forced visible.
        tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_goods_num.setText(remainQuantity);
                goods_num_dialog.show();
                et_goods_num.selectAll();
                goods_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNum();
            }
        });
        iv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subNum();
            }
        });
        tv_price_original = (TextView) group_head.findViewById(R.id.tv_price_original);
        tv_total_sale = (TextView) group_head.findViewById(R.id.tv_total_sale);
        tv_price_vip = (TextView) group_head.findViewById(R.id.tv_price_vip);
        tv_package_doc = (TextView) group_head.findViewById(R.id.tv_package_doc);
        ll_detail_head = (LinearLayout) group_head.findViewById(R.id.ll_detail_head);
        btn_update_send = (Button) group_head.findViewById(R.id.btn_update_send);
        iv_img = (ImageView) group_head.findViewById(R.id.iv_img);
        // 图片固定比例
        iv_img.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 224 / 416;
        lv_goods.addHeaderView(group_head);
    }

    private void setPc() {
        tv_order_name = (TextView) findViewById(R.id.tv_order_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price_original = (TextView) findViewById(R.id.tv_price_original);
        tv_total_sale = (TextView) findViewById(R.id.tv_total_sale);
        tv_price_vip = (TextView) findViewById(R.id.tv_price_vip);
        tv_package_doc = (TextView) findViewById(R.id.tv_package_doc);
        ll_pc_update = (LinearLayout) findViewById(R.id.ll_pc_update);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        // 图片固定比例
        iv_img.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 478 / 1965;
        tv_num = (TextView) findViewById(R.id.tv_num);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_sub = (ImageView) findViewById(R.id.iv_sub);
        rl_num_add = (RelativeLayout) findViewById(R.id.rl_num_add);
        rl_num_add.setVisibility(View.GONE);
        tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_goods_num.setText(remainQuantity);
                goods_num_dialog.show();
                et_goods_num.selectAll();
                goods_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNum();
            }
        });
        iv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subNum();
            }
        });
    }

    /**
     * Builds three dialogs: voucher entry with six code fields and the way list, the goods-count
     * input, and the bottom price-strategy picker. All their buttons report to this activity's
     * onClick, so the shared tv_cancel id closes whichever of them is showing.
     */
    private void initDialog() {
        View view = View.inflate(this, R.layout.layout_dialog_group_buy, null);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_double_choose);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(this);
        // Makes the voucher dialog the screen width minus 48dp, leaving a 24dp margin on each
        // side.
        params.width = screenWidth - ScreenUtils.dp2px(this, 48);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_reason_sure).setOnClickListener(this);
        tv_space = (TextView) view.findViewById(R.id.tv_space);
        tv_group_way = (TextView) view.findViewById(R.id.tv_group_way);
        et_group_code1 = (EditText) view.findViewById(R.id.et_group_code1);
        et_group_code2 = (EditText) view.findViewById(R.id.et_group_code2);
        et_group_code3 = (EditText) view.findViewById(R.id.et_group_code3);
        et_group_code4 = (EditText) view.findViewById(R.id.et_group_code4);
        et_group_code5 = (EditText) view.findViewById(R.id.et_group_code5);
        et_group_code6 = (EditText) view.findViewById(R.id.et_group_code6);
        tv_group_way.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The way list opens only after getWay has loaded entries; tv_space is made
                // invisible while the list is open and gone once a way is picked.
                if (way.size() > 0) {
                    lv_way.setVisibility(View.VISIBLE);
                    tv_space.setVisibility(View.INVISIBLE);
                }
            }
        });
        lv_way = (ListView) view.findViewById(R.id.lv_way);
        groupBuyWayAdapter = new GroupBuyWayAdapter(way, this);
        lv_way.setAdapter(groupBuyWayAdapter);
        lv_way.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_group_way.setText(way.get(position).getName());
                tv_group_way.setTextColor(ContextCompat.getColor(BoxBuyDetailActivity.this, R.color.black_5f));
                // The picked way's id becomes group_buying_type, which decides in onClick whether
                // checkAuth runs before the voucher request.
                group_buying_type = way.get(position).getId();
                lv_way.setVisibility(View.GONE);
                tv_space.setVisibility(View.GONE);
            }
        });
        dialog_group_buy = new Dialog_view(this, view, R.style.dialog);

        View view2 = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        view2.findViewById(R.id.tv_oks).setOnClickListener(this);
        view2.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ((TextView)view2.findViewById(R.id.tv_alert)).setText("商品数量");

        et_goods_num = (EditText) view2.findViewById(R.id.et_goods_num);
        et_goods_num.setHint("请输入商品数量");
        et_goods_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Limits the count to four digits, at most 9999, so Integer.parseInt on this numeric field
        // stays within int range.
        InputFilter[] filters = {new InputFilter.LengthFilter(4) {
        }};
        et_goods_num.setFilters(filters);
        et_goods_num.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        goods_num_dialog = new Dialog_view(this, view2, R.style.dialog);

        View view3 = View.inflate(this, R.layout.layout_type_picker_dialog, null);
        LinearLayout ll_menu = (LinearLayout) view3.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) ll_menu.getLayoutParams();
        params1.width = ScreenUtils.getScreenWidth(this);
        view3.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view3.findViewById(R.id.tv_sure).setOnClickListener(this);
        ((TextView)view3.findViewById(R.id.tv_title)).setText("价格策略选择");
        pickerPriceStrategy = (NumberPicker) view3.findViewById(R.id.picker);
        // No wrap-around, and blocked descendant focus keeps the picker's text from being edited
        // with the keyboard.
        pickerPriceStrategy.setWrapSelectorWheel(false);
        pickerPriceStrategy.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dialog_picker_price_strategy = new Dialog_view(this, view3, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
    }

    private Dialog dialog_picker_price_strategy;
    private Dialog dialog_send_notify;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the booking also leaves tourist mode, restoring the placeholder text and
            // hiding the cancel button and the relation hint.
            case R.id.btn_cancel_book:
                tv_book_no.setText("请选择预定号");
                tv_book_no.setTextColor(ContextCompat.getColor(this, R.color.gray_8));
                book_no = null;
                book_id = null;
                findViewById(R.id.btn_cancel_book).setVisibility(View.GONE);
                findViewById(R.id.tv_relative_book).setVisibility(View.GONE);
                btn_tourist.setText("散客");
                tourist = null;
                break;
            // The booking is cleared once the toggle takes effect. Tourist mode is set only after
            // the server check succeeds.
            case R.id.btn_tourist:
                if ("1".equals(tourist)) {
                    book_no = null;
                    book_id = null;
                    btn_tourist.setText("散客");
                    tourist = null;
                    tv_book_no.setText("请选择预定号");
                    tv_book_no.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_8));
                    findViewById(R.id.btn_cancel_book).setVisibility(View.GONE);
                    findViewById(R.id.tv_relative_book).setVisibility(View.GONE);
                } else setTourist();
                break;
            case R.id.ll_price_strategy:
                dialog_picker_price_strategy.show();
                break;
            case R.id.btn_update_send:
            case R.id.ll_pc_update:
                sendUpdate();
                break;
            case R.id.ll_book:
                Intent intent = new Intent(this, BoxBuyAddBookNoActivity.class);
                intent.putExtra("shop_id", shop_id);
                startActivityForResult(intent, BOOK_NO);
                break;
            // The picker value is an index into price_strategy_data, since
            // setPickerPriceStrategyDate sets the range to 0 through size-1; the chosen id
            // replaces goods_price_rule_id.
            case R.id.tv_sure:
                if (dialog_picker_price_strategy.isShowing()) {
                    tv_price_strategy.setText(price_strategy_data.get(pickerPriceStrategy.getValue()).getName());
                    goods_price_rule_id = price_strategy_data.get(pickerPriceStrategy.getValue()).getId();
                    dialog_picker_price_strategy.dismiss();
                }
                break;

            case R.id.tv_oks:
                // Accepts counts from 1 up to remainQuantity; for example with remaining 5, input
                // 5 passes (5 < 6) and 6 is refused. The dialog closes in every branch, and only
                // an accepted number is written to tv_num.
                if (!TextUtils.isEmpty(et_goods_num.getText()) && Integer.parseInt(et_goods_num.getText().toString()) > 0) {
                    if (Integer.parseInt(et_goods_num.getText().toString()) < Integer.parseInt(remainQuantity) + 1) {
                        tv_num.setText(et_goods_num.getText().toString());
                        goods_num_dialog.dismiss();
                    } else {
                        showToast("不能超出可兑换数量！");
                        goods_num_dialog.dismiss();
                    }
                } else {
                    showToast("兑换数量不能为0！");
                    goods_num_dialog.dismiss();
                }
                break;

            case R.id.tv_cancel:
                // One handler for the shared cancel id, closing each of the three dialogs that is
                // currently showing.
                if (dialog_group_buy.isShowing()) {
                    dialog_group_buy.dismiss();
                }
                if (goods_num_dialog.isShowing()) {
                    goods_num_dialog.dismiss();
                }
                if (dialog_picker_price_strategy.isShowing()) {
                    dialog_picker_price_strategy.dismiss();
                }
                break;

            case R.id.tv_group_buy:
                // When gifts must be chosen but none have a quantity, checkout stops and asks the
                // user to edit the gifts first.
                if (isShouldUpdate()) {
                    showSendNotifyDialog();
                    return;
                }
                DataObjBean dataObjBean = new DataObjBean();
                boolean isHasTaste;
                // A single-goods exchange checks and sends its synthetic entry instead of the
                // package goods.
                if (single_goods != null && single_goods.size() != 0) {
                    dataObjBean.setGoods(single_goods);
                    isHasTaste = haveTaste(single_goods);
                } else {
                    dataObjBean.setGoods(goods);
                    isHasTaste = haveTaste(goods);
                }
                dataObjBean.setName(tv_order_name.getText().toString());
                dataObjBean.setActual_price(price);
                // 有口味的先弹出选择口味
                if (isHasTaste) {
                    // The goods JSON is passed as the fragment tag. dialogGoodsAdd, this
                    // activity's DialogTasteInterface callback, applies a returned selection to
                    // the goods and then calls openRoom.
                    BoxGoodsTasteDialogFragment boxGoodsTasteDialogFragment = new BoxGoodsTasteDialogFragment();
                    String goods_detail = new Gson().toJson(dataObjBean);
                    boxGoodsTasteDialogFragment.show(getSupportFragmentManager(), goods_detail);
                } else openRoom();
                break;
            case R.id.tv_reason_sure:
                // At least one of the six code fields must be filled; getBuyId later skips the
                // empty ones.
                if (et_group_code1.getText().toString().equals("")
                        && et_group_code2.getText().toString().equals("")
                        && et_group_code3.getText().toString().equals("")
                        && et_group_code4.getText().toString().equals("")
                        && et_group_code5.getText().toString().equals("")
                        && et_group_code6.getText().toString().equals("")) {
                    showToast("请至少输入一个团购券");
                    return;
                }
                if (group_buying_type == null) {
                    showToast(R.string.group_buy_way_choose);
                    return;
                }
                showDialogNoDismiss();
                if ("1".equals(group_buying_type) || "5".equals(group_buying_type)) checkAuth();
                else toDoGroupBuy();
                break;
        }
    }

    private void sendUpdate() {
        // Hands the gifts to the editor as a single package row built by getSendList; the result
        // returns under request code 900 and is applied by setPresentUpdate.
        Intent intent = new Intent(this, CashierUpdateSendActivity.class);
        intent.putExtra("goods", new Gson().toJson(getSendList(present)));
        intent.putExtra("type", true);
        startActivityForResult(intent, 900);
    }

    private void showSendNotifyDialog() {
        // Built once and reused; confirming opens the gift editor the same way as the edit button.
        if (dialog_send_notify == null) {
            dialog_send_notify = DialogUtil.getMsgDialog(this, "还未选择配送商品数量" +
                    "请先修改配送商品", "修改配送", new DialogUtil.SureListener() {
                @Override
                public void sureClickEvent(View view) {
                    sendUpdate();
                }
            });
        }
        dialog_send_notify.show();
    }

    /**
     * Once the editor reported noSend, checkout is never blocked. Otherwise quantities are summed,
     * for example gifts "0" and "0" with present_type 2 give 0 and block, while "0" and "1" give 1
     * and let checkout continue.
     */
    private boolean isShouldUpdate() {
        if (isNoSend) return false;
        int total = 0;
        for (DataArrayBean dataArrayBean : present) {
            total += StringUtil.parseInt(dataArrayBean.getQuantity());
        }
        return total == 0 && present_type == 2;
    }

    private void setTourist() {
        // Asks the server whether the room may open as a walk-in; only on success is tourist set
        // and any booking cleared, so a failed check leaves the current booking.
        CommonRequest.request(this, ReqJsonCreate.checkBookTourist(this,shop_id, room_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                tourist = "1";
                book_no = null;
                book_id = null;
                btn_tourist.setText("取消散客");
                tv_book_no.setText("散客");
                findViewById(R.id.tv_relative_book).setVisibility(View.GONE);
                tv_book_no.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_25));
                findViewById(R.id.btn_cancel_book).setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * True as soon as one row has a non-empty taste list, which is when the taste dialog is
     * needed.
     */
    private boolean haveTaste(List<DataArrayBean> data) {
        boolean isHasTaste = false;
        for (DataArrayBean dataArrayBean : data) {
            if (dataArrayBean.getTaste_list() != null && dataArrayBean.getTaste_list().size() != 0) {
                isHasTaste = true;
                break;
            }
        }
        return isHasTaste;
    }

    /**
     * The order of the checks decides the route: voucher dialog for type 4, booking open for type
     * 5, exchange when the button reads "兑换", the change-pay screen for timing2package, otherwise
     * BoxBuyPayActivity.
     */
    private void openRoom() {
        // 团购券
        if (type == 4) {
            dialog_group_buy.show();
        } else if (type == 5) {
            // 预定
            weChatBookOpen();
        } else if (tv_group_buy.getText().toString().equals("兑换")) {
            // 兑换商品/套餐
            exchange();
        } else if (api_type != null && api_type.equals("timing2package")) {
            timing2Package();
        } else {
            Intent intent = new Intent(this, BoxBuyPayActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("BUY_TYPE", buy_type);
            intent.putExtra("shop_id", shop_id);
            intent.putExtra("room_id", room_id);
            intent.putExtra("room_name", room_name);
            intent.putExtra("change_room_type", change_room_type);
            intent.putExtra("shop", shop);
            // 标记散客
            if ("1".equals(tourist)) book_id = "tourist";
            intent.putExtra("book_no", book_no);
            intent.putExtra("book_id", book_id);
            intent.putExtra("total_original", total_original);
            intent.putExtra("vip_price", vip_price);
            intent.putExtra("vip_prices", vip_prices);
            intent.putExtra("total", pay_money);
            intent.putExtra("goods", new Gson().toJson(goods));
            intent.putExtra("is_renew", is_renew);
            intent.putExtra("discount_status", discount_status);
            intent.putExtra("SMALL_CHANGE_TYPE_AFTER_PAY", small_change_type_after_pay);
            intent.putExtra("SMALL_CHANGE_TYPE_ORDER", small_change_type_order);
            intent.putExtra("PACKAGE_TYPE", type);
            intent.putExtra("present", new Gson().toJson(present));
            intent.putExtra("order_ids", order_ids);
            intent.putExtra("UNIQUE_KEY", unique_key);
            intent.putExtra("timestamp", timestamp);
            intent.putExtra("goods_price_rule_id", goods_price_rule_id);
            if (cb_snack.isChecked()&& snack_id != 0) {
                intent.putExtra("snack_id", ""+snack_id);
            }
            // Request code 500: onActivityResult finishes this screen with RESULT_OK once the pay
            // screen returns data.
            startActivityForResult(intent, 500);
        }
    }

    private void checkAuth() {
        //校验是否已认证
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this,"b708", shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataObjBean data_v2 = JsonUtil.getDataObj(response);
                if (data_v2.isNeed_auth()) {// 需要认证时跳转认证页面
                    tv_group_way.setText(data_v2.getGroup_type_name());
                    tv_group_way.setTextColor(ContextCompat.getColor(BoxBuyDetailActivity.this, R.color.black_5f));
                    group_buying_type = data_v2.getGroup_type();
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", data_v2.getUrl());
                    startActivity(intent);
                    dissmissProDialog();
                } else toDoGroupBuy();
            }

            @Override
            public void onFailure(String response) {
               dissmissProDialog();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void timing2Package() {
        // Opens the change-to-package pay screen with open_type "15", passing the original cost
        // from the "cost" extra along with the package prices and gifts.
        Intent intent = new Intent(this, BoxChangePayActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("room_id", room_id);
        intent.putExtra("room_name", room_name);
        intent.putExtra("shop", shop);
        intent.putExtra("original_cost", actual_pay);
        intent.putExtra("vip_price", vip_price);
        intent.putExtra("vip_prices", vip_prices);
        intent.putExtra("total", pay_money);
        intent.putExtra("open_type", "15");
        intent.putExtra("discount_status", discount_status);
        intent.putExtra("SMALL_CHANGE_TYPE_AFTER_PAY", small_change_type_after_pay);
        intent.putExtra("SMALL_CHANGE_TYPE_ORDER", small_change_type_order);
        intent.putExtra("PACKAGE_TYPE", type);
        intent.putExtra("present", new Gson().toJson(present));
        intent.putExtra("goods", new Gson().toJson(goods));
        if (cb_snack.isChecked()&& snack_id != 0) {
            intent.putExtra("snack_id", ""+snack_id);
        }
        // VIP fields are added only when the detail included vip_info.
        if (vip_info != null) {
            intent.putExtra("VIP_CARD", vip_info.getVip_card());
            intent.putExtra("VIP_ACCOUNT", vip_info.getAccount());
            intent.putExtra("VIP_DISRATE", vip_info.getDiscount_rate());
            intent.putExtra("VIP_ROOM_ACCOUNT", vip_info.getRoom_account());
            intent.putExtra("VIP_ROOM_DISRATE", vip_info.getRoom_discount_rate());
        }
        startActivityForResult(intent, 500);
    }

    /**
     * Builds the editor's input as one parent row (package name, rule_id, goods_count 1) whose
     * present list holds one child per gift marked is_present 1. A gift with quantity "2" gets
     * present_default_num 2, so each quantity has to be an integer string.
     */
    private List<RowsBean> getSendList(List<DataArrayBean> data) {
        List<RowsBean> datas = new ArrayList<>();
        List<RowsBean> send = new ArrayList<>();
        RowsBean rowsBean = new RowsBean();
        rowsBean.setName(tv_order_name.getText().toString());
        rowsBean.setRule_id(rule_id);
        rowsBean.setGoods_count(1);
        for (DataArrayBean dataArrayBean : data) {
            RowsBean rowsBean1 = new RowsBean();
            rowsBean1.setId(dataArrayBean.getId());
            rowsBean1.setMerchant_goods_id(dataArrayBean.getMerchant_goods_id());
            rowsBean1.setName(dataArrayBean.getName());
            rowsBean1.setGoods_unit_name(dataArrayBean.getGoods_unit_name());
            rowsBean1.setQuantity(dataArrayBean.getQuantity());
            rowsBean1.setPresent_default_num(Integer.parseInt(rowsBean1.getQuantity()));
            rowsBean1.setPresent_max(dataArrayBean.getPresent_max());
            rowsBean1.setIs_present(1);
            send.add(rowsBean1);
        }
        rowsBean.setPresent(send);
        datas.add(rowsBean);
        return datas;
    }

    //微信预定开房
    private void weChatBookOpen() {
        // Sends the booking open with the booking id, gifts, goods and price rule. On success it
        // opens the result page, posts a BoxStateBean for this room, posts "open_fresh" when
        // BookManageActivity is alive, and closes this screen.
        CommonRequest.request(this, ReqJsonCreate.wechatBookOpen(this, room_id, book_id, present, goods, goods_price_rule_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                Intent intent = new Intent(BoxBuyDetailActivity.this, BookWechatOpenSuccessActivity.class);
                intent.putExtra("room_name", room_name);
                intent.putExtra("shop", shop);
                intent.putExtra("room_id", room_id);
                startActivity(intent);
                BoxStateBean stateBean = new BoxStateBean();
                stateBean.setSelectRoomId(room_id);
                EventBus.getDefault().post(stateBean);
                if (AppManager.getAppManager().isActivityAlive(BookManageActivity.class)) {
                    EventBus.getDefault().post("open_fresh");
                }
                finish();
            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    // 兑换商品，套餐
    private void exchange() {
        String exchange_req;
        // The stepper's count is sent only when the reward allows a chosen count; otherwise the
        // count is "0".
        if (canBeUsedTimes.equals("1"))
            exchangeNum = tv_num.getText().toString();
        else exchangeNum = "0";
        if (type == 88)  {
            // For a single-goods reward the goods list is replaced by the synthetic entry, so the
            // request carries its chosen taste.
            if (single_goods != null && single_goods.size() != 0) {
                goods.clear();
                goods.addAll(single_goods);
            }
            exchange_req = ReqJsonCreate.exchangeGoods(this, shop_id, room_id, reward_no, present, goods, exchangeNum);
        }
        else exchange_req = ReqJsonCreate.exchangePackage(this, shop_id, room_id, reward_no, book_id, book_no, present, goods, goods_price_rule_id);
        CommonRequest.request(this, exchange_req, true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                doSuccessPay(responseBean);
            }

            @Override
            public void onFailure(String response) {
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void doSuccessPay(AllResponseBean.ResponseBean responseBean) {
        // Opens the success screen with the response's QR code, order id and have_goods status;
        // the shop text is the shop and room name joined together.
        Intent intent = new Intent(BoxBuyDetailActivity.this, BoxBuySuccessActivity.class);
        intent.putExtra("room_id", room_id);
        intent.putExtra("room_name", room_name);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("check_code", responseBean.getQrcode_url());
        intent.putExtra("shop", shop + room_name);
        intent.putExtra("is_renew", is_renew);
        intent.putExtra("is_goods_exchange", type == 88);
        intent.putExtra("order_id", responseBean.getOrder_id());
        intent.putExtra("status", responseBean.getHave_goods());
        startActivity(intent);
        // A bare BoxStateBean is posted here, unlike weChatBookOpen, which sets the selected room
        // id.
        EventBus.getDefault().post(new BoxStateBean());
        if (AppManager.getAppManager().isActivityAlive(BookManageActivity.class)) {
            EventBus.getDefault().post("open_fresh");
        }
        // RESULT_OK tells the screen that started this one that the purchase finished.
        setResult(RESULT_OK, new Intent());
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored entirely, so in that case even request 500 does not
        // finish this screen.
        if (data == null) return;
        switch (requestCode) {
            case BOOK_NO:
                // Returning the booking already selected changes nothing.
                if (book_no != null && book_no.equals(data.getStringExtra("book_no"))) {
                    return;
                } else {
                    // An empty book number clears the booking, the label and the cancel button.
                    if (data.getStringExtra("book_no").equals("")) {
                        book_no = null;
                        book_id = null;
                        tv_book_no.setText("请选择预定号");
                        tv_book_no.setTextColor(ContextCompat.getColor(this, R.color.gray_8));
                        findViewById(R.id.btn_cancel_book).setVisibility(View.GONE);
                    } else {
                        // Choosing a booking ends tourist mode and resets the tourist button text.
                        book_no = data.getStringExtra("book_no");
                        book_id = data.getStringExtra("book_id");
                        tv_book_no.setText(book_no);
                        tv_book_no.setTextColor(ContextCompat.getColor(this, R.color.black_25));
                        findViewById(R.id.btn_cancel_book).setVisibility(View.VISIBLE);
                        btn_tourist.setText("散客");
                        tourist = null;
                    }
                    // In both branches the relation hint is hidden.
                    findViewById(R.id.tv_relative_book).setVisibility(View.GONE);
                }
                break;
            case 500:
                // Any pay screen that returns data under 500 closes this screen with RESULT_OK.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case 900:
                setPresentUpdate(data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setPresentUpdate(Intent data) {
        // Applies the editor's result: only the first row is read, its noSend flag of 1 sets
        // isNoSend, and only gifts with a positive quantity are kept. For example gifts returned
        // with 2, 0 and 1 leave two rows. show_items is rebuilt with goods before present.
        List<RowsBean> datas = new Gson().fromJson(data.getStringExtra("goods"),
                new TypeToken<List<RowsBean>>() {}.getType());
        if (datas != null && datas.size() != 0) {
            present.clear();
            show_items.clear();
            isNoSend = StringUtil.parseInt(datas.get(0).getNoSend()) == 1;
            for (RowsBean rowsBean : datas.get(0).getPresent()) {
                if (rowsBean.getQuantity() != null && Integer.parseInt(rowsBean.getQuantity()) > 0) {
                    DataArrayBean dataArrayBean = new DataArrayBean();
                    dataArrayBean.setId(rowsBean.getId());
                    dataArrayBean.setMerchant_goods_id(rowsBean.getMerchant_goods_id());
                    dataArrayBean.setName(rowsBean.getName());
                    dataArrayBean.setGoods_unit_name(rowsBean.getGoods_unit_name());
                    dataArrayBean.setQuantity(rowsBean.getQuantity());
                    dataArrayBean.setPresent_max(rowsBean.getPresent_max());
                    present.add(dataArrayBean);
                }
            }
            show_items.addAll(goods);
            show_items.addAll(present);
            adapter.notifyDataSetChanged();
        }
    }

    private void toDoGroupBuy() {
        // Codes in field order and the optional snack id go into the request; the timing2package
        // variant sends the change-less request without room, buy type or price rule.
        List<String> goodsNum = getBuyId();
        //开房设置零食
        String snack_id_s= null;
        if (cb_snack.isChecked() && snack_id != 0) snack_id_s = snack_id + "";
        String req;
        if ("timing2package".equals(api_type))
            req = ReqJsonCreate.getChangeLessGroupBuy(this, shop_id, unique_key, id, goodsNum,
                    group_buying_type, book_no, book_id, present, goods, snack_id_s);
        else req = ReqJsonCreate.getGroupBuy(this, shop_id, room_id, id, goodsNum, group_buying_type, book_no, book_id,
                buy_type, present, goods, change_room_type, order_ids, unique_key, timestamp, snack_id_s, goods_price_rule_id);
        // No progress flag here because onClick already showed one; onFinish closes it after
        // success or failure.
        CommonRequest.request(this, req, false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                doSuccessPay(responseBean);
                dialog_group_buy.dismiss();
            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onFinish() {
                dissmissProDialog();
            }
        });
    }

    /**
     * Collects the non-empty codes in field order; with only fields 2 and 5 filled the list has
     * those two codes.
     */
    private List<String> getBuyId() {
        List<String> datas = new ArrayList<>();
        if (!et_group_code1.getText().toString().equals(""))
            datas.add(et_group_code1.getText().toString());
        if (!et_group_code2.getText().toString().equals(""))
            datas.add(et_group_code2.getText().toString());
        if (!et_group_code3.getText().toString().equals(""))
            datas.add(et_group_code3.getText().toString());
        if (!et_group_code4.getText().toString().equals(""))
            datas.add(et_group_code4.getText().toString());
        if (!et_group_code5.getText().toString().equals(""))
            datas.add(et_group_code5.getText().toString());
        if (!et_group_code6.getText().toString().equals(""))
            datas.add(et_group_code6.getText().toString());
        return datas;
    }

    @Override
    public void dialogGoodsAdd(String data) {
        // A null result does nothing; otherwise the dialog's taste choices are copied into the
        // list that was shown and checkout continues with openRoom.
        if (data != null) {
            DataObjBean dataObjBean = new Gson().fromJson(data, DataObjBean.class);
            if (single_goods != null && single_goods.size() != 0)
                setGoodsTaste(dataObjBean, single_goods);
            else setGoodsTaste(dataObjBean, goods);
            openRoom();
        }
    }

    /**
     * Rows are matched by index, and a pair is updated only when both the dialog row and the local
     * row have tastes; dialog rows beyond the local list's size are skipped.
     */
    private void setGoodsTaste(DataObjBean dataObjBean, List<DataArrayBean> goods) {
        for (int i = 0; i < dataObjBean.getGoods().size(); i++) {
            if (i < goods.size()) {
                if (dataObjBean.getGoods().get(i).getTaste_list() != null
                        && dataObjBean.getGoods().get(i).getTaste_list().size() != 0
                        && goods.get(i).getTaste_list() != null
                        && goods.get(i).getTaste_list().size() != 0)
                    setTasteSelcet(dataObjBean.getGoods().get(i).getTaste_list(), goods.get(i).getTaste_list());
            }
        }
    }

    /**
     * Resets every local taste to quantity 0 and gives quantity 1 to the one matching the dialog's
     * selected flavor. For example with local [A,B] and B selected, A is 0 and B is 1; with C
     * selected, C is appended with quantity 1 and unselected; with nothing selected all stay 0.
     */
    private void setTasteSelcet(List<TasteBean> dialogTastes, List<TasteBean> goodsTastes) {
        TasteBean taste = null;
        for (TasteBean tasteBean: dialogTastes) {
            if (tasteBean.isSelect()) {
                taste = tasteBean;
                break;
            }
        }
        for (TasteBean tasteBean: goodsTastes) {
            tasteBean.setQuantity(0);
        }
        boolean isAdd = false;
        for (TasteBean tasteBean: goodsTastes) {
            if (taste != null && taste.getFlavor().equals(tasteBean.getFlavor())) {
                tasteBean.setQuantity(1);
                isAdd = true;
                break;
            }
        }
        if (!isAdd && taste != null) {
            taste.setQuantity(1);
            taste.setSelect(false);
            goodsTastes.add(taste);
        }
    }

    /**
     * Receives Boolean events on the main thread when this activity is registered with EventBus;
     * true closes the screen with RESULT_OK.
     */
    public void onEventMainThread(Boolean isOpenSuccessful) {
        if (isOpenSuccessful) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Draws show_items; getItem and getItemId are unused placeholders, and rows are recycled
     * through the ViewHolder tag.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return show_items.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(BoxBuyDetailActivity.this).
                        inflate(R.layout.activity_group_buy_detail_item, null);
                holder = new ViewHolder();
                holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
                holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.iv_less_sign = (ImageView) convertView.findViewById(R.id.iv_less_sign);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Exchange rows show goods_name, other modes show name.
            if (type == 88) holder.tv_goods_name.setText(show_items.get(position).getGoods_name());
            else holder.tv_goods_name.setText(show_items.get(position).getName());
            // A missing or empty quantity leaves the count blank instead of showing "×".
            if (show_items.get(position).getQuantity() != null && !show_items.get(position).getQuantity().equals("")) {
                holder.tv_goods_num.setText("×" + show_items.get(position).getQuantity());
            } else {
                holder.tv_goods_num.setText("");
            }
            // For time packages the first row's count is hidden. For minimum-spend packages the
            // first row shows the marker icon instead of count and price, and every row hides its
            // price.
            if (type == 1) {
                if (position == 0) holder.tv_goods_num.setVisibility(View.GONE);
                else {
                    holder.tv_goods_num.setVisibility(View.VISIBLE);
                }
            } else if (type == 3) {
                if (position == 0) {
                    holder.tv_goods_num.setVisibility(View.GONE);
                    holder.tv_price.setVisibility(View.GONE);
                    holder.iv_less_sign.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_goods_num.setVisibility(View.VISIBLE);
                    holder.tv_price.setVisibility(View.GONE);
                    holder.iv_less_sign.setVisibility(View.GONE);
                }
            }
            // Price comes from cost_price; for type 3 it is set but stays hidden.
            if (show_items.get(position).getCost_price() != null
                    && !show_items.get(position).getCost_price().equals("")){
                holder.tv_price.setText("¥" + show_items.get(position).getCost_price());
            } else {
                holder.tv_price.setText("");
            }
            return convertView;
        }

        /**
         * Caches the row's views so recycled rows skip findViewById.
         */
        class ViewHolder{
            TextView tv_goods_name;
            TextView tv_goods_num;
            TextView tv_price;
            ImageView iv_less_sign;
        }
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Re-reads the displayed number so a value typed in the count dialog counts; empty text keeps
     * the last value.
     */
    public int getValue() {
        String valueStr = tv_num.getText().toString();
        if (!TextUtils.isEmpty(valueStr)) {
            value = Integer.parseInt(valueStr);
        }
        return value;
    }

    /**
     * Keeps the field and the label in step.
     */
    public void setValue(int value) {
        this.value = value;
        tv_num.setText(""+value);
    }

    /**
     * Decrements down to minValue; for example with min 1, value 2 becomes 1, and at 1 a toast is
     * shown instead.
     */
    private void subNum() {
        if (getValue() > minValue) {
            value--;
            tv_num.setText("" + value);
        } else {
            showToast("兑换数量不能为0！");
        }
    }

    /**
     * Increments up to maxValue; for example with max 3, value 2 becomes 3, and at 3 a toast is
     * shown instead.
     */
    private void addNum() {
        if (getValue() < maxValue) {
            value++;
            tv_num.setText("" + value);
        } else {
            showToast("不能超出可兑换数量！");
        }
    }

    private void requestPriceStrategy() {
        // Loads the shop's usable price strategies without a progress dialog. With data the row
        // shows "默认价格", while goods_price_rule_id stays "-1" until the user picks one; without
        // data the row is hidden.
        CommonRequest.request(this, ReqJsonCreate.getCanUsePriceStrategyReq(this, shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse dataArrayResponse = new Gson().fromJson(response, DataArrayResponse.class);
                if (dataArrayResponse.getResponse().getData() != null && dataArrayResponse.getResponse().getData().size() != 0) {
                    price_strategy_data.clear();
                    price_strategy_data.addAll(dataArrayResponse.getResponse().getData());
                    ll_price_strategy.setVisibility(View.VISIBLE);
                    tv_price_strategy.setText("默认价格");
                } else {
                    ll_price_strategy.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onFinish() {
                // onFinish runs after success or failure: it rebuilds the picker, then hides the
                // strategy row for timing2package, renewals, orders already present and exchanges,
                // overriding what onSuccess showed.
                setPickerPriceStrategyDate();
                if (api_type != null && api_type.equals("timing2package")) {
                    findViewById(R.id.tv_tip).setVisibility(View.GONE);
                    ll_book.setVisibility(View.GONE);
                    findViewById(R.id.ll_tourist).setVisibility(View.GONE);
                    ll_price_strategy.setVisibility(View.GONE);
                }
                if (is_renew != null && is_renew.equals("1")) {
                    ll_book.setVisibility(View.GONE);
                    findViewById(R.id.ll_tourist).setVisibility(View.GONE);
                    ll_price_strategy.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(order_ids)) {
                    ll_price_strategy.setVisibility(View.GONE);
                }
                if (type == 88) {
                    ll_price_strategy.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setPickerPriceStrategyDate() {
        // Displayed values are cleared first so the new bounds can be set without clashing with an
        // older label array; with an empty list the picker keeps its previous bounds.
        pickerPriceStrategy.setDisplayedValues(null);
        String[] s = new String[price_strategy_data.size()];
        for (int i = 0; i < price_strategy_data.size(); i++) {
            s[i] = price_strategy_data.get(i).getName();
        }
        if (price_strategy_data.size() > 0) {
            pickerPriceStrategy.setMinValue(0);
            pickerPriceStrategy.setMaxValue(s.length-1);
            pickerPriceStrategy.setDisplayedValues(s);
        }
    }

}
