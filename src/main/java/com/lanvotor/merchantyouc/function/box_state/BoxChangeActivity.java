/*
 * Lets an operator move an open room order to another room. It reads the current room and order
 * kind from the launching intent, shows the current room's charges, lets the operator pick a
 * target room, then either submits the move directly or hands the figures to a payment screen.
 * open_type drives the flow: it picks the visible layout block, the function code in
 * changeFunction, which detail request runs at start, how the target room's response is priced,
 * and which path the confirm button takes. Results from the room picker and the payment screen
 * come back through onActivityResult. After a finished move the screen returns the new room_id
 * with RESULT_OK, posts a BoxStateBean on EventBus and closes.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.BoxStateBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

public class BoxChangeActivity extends BaseActivity implements View.OnClickListener {
    private TitleView tl;
    private TextView tv_now_room;
    private TextView tv_change_room;
    private TextView tv_diff_tip;
    private TextView tv_margin_price;
    private EditText et_remark;
    private TextView tv_forward_price;
    private TextView tv_new_price;
    private ImageView iv_forward_choose;
    private ImageView iv_new_choose;
    private LinearLayout ll_count_msg;
    private TextView tv_change_msg;
    private TextView tv_change_time;
    private TextView tv_change_operator;
    private TextView tv_forward_time;
    private TextView tv_forward_time_price;
    private TextView tv_forward_pay;
    private LinearLayout ll_count;
    private LinearLayout ll_package;
    private CheckBox cb_snack;
    /**
     * Request codes that onActivityResult uses to tell the room picker's result (CHOOSE_ROOM)
     * apart from the payment screen's result (CHANGE_ROOM).
     */
    private static final int CHOOSE_ROOM = 200;
    private static final int CHANGE_ROOM = 600;
    /**
     * Minimum-spend choice sent by changeCountRoom. setLestSaleChoose sets it to "1" for the
     * new-room option and "-1" for the forward option. It starts at "1", so a move submitted
     * without touching either option sends "1".
     */
    private String new_min_consumption = "1";
    /**
     * Snack id of the target room as text, "0" when the server reports none. It is only sent when
     * cb_snack is checked; otherwise "0" is sent.
     */
    private String snack_id = "";
    private String original_room_id;
    private String original_room;
    private String original_room_type_name;
    private String shop_id;
    private String shop;
    private String room_type_name;
    private String room;
    private String room_id;
    private String time;
    private String open_type;
    private String changeFunction;
    /**
     * Package prices of the target room from getChangeDetail. All are set to null when the target
     * has no package. They are forwarded to the payment screen for any open_type other than "2",
     * "3" and "4".
     */
    private String new_package_price, new_package_vip_price, old_package_price, new_vip_prices, diff_price;
    /**
     * Member data from the target-room detail. These keep earlier values if a later response has
     * no vip_info, and they are passed as they are to the payment screen.
     */
    private String card_no, account, discount_rate, room_account, room_discount_rate, vip_mobile, vip_points,
            vip_username, vip_price_limit;
    /**
     * Charge fields filled by the TIMING and CONSUME pricing branches; timeStr is only set by the
     * CONSUME branch.
     */
    private String cost, new_vip_cost, original_cost, timeStr;
    /**
     * Small-change settings, filled by whichever detail response carries them and passed on to the
     * payment screen.
     */
    private String small_change_type_after_pay, small_change_type_order;
    /**
     * Member level from vip_info, used by PriceUtils.getVipPrice to pick a member price; it stays
     * 0 until a response supplies it.
     */
    private int level;
    private String discount_status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_change);
        // Views must be bound before initData, because initData and the callbacks of its requests
        // write into them.
        initView();
        initData();
    }

    private void initData() {
        open_type = getIntent().getStringExtra("open_type");//1 表示包厢  2 表示低消
        original_room_id = getIntent().getStringExtra("room_id");
        original_room = getIntent().getStringExtra("room_name");
        shop_id = getIntent().getStringExtra("shop_id");
        shop = getIntent().getStringExtra("shop");
        original_room_type_name = getIntent().getStringExtra("room_type_name");
        tv_change_msg.setText(original_room_type_name + " (" + original_room + ") ");
        tv_now_room.setText(original_room + original_room_type_name);

        // Each branch shows one of the two layout blocks, records the function code later sent by
        // getChangeDetail, and loads the current room's figures. "2" uses getCountDetail and every
        // other value uses getOriginalInfo. Type "2" and any unlisted type share the same code.
        if (open_type.equals("2")) {//低消
            findViewById(R.id.ll_count).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_package).setVisibility(View.GONE);
            getCountDetail();
            changeFunction = "15002";
        } else if (open_type.equals("3")) {
            findViewById(R.id.ll_package).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_count).setVisibility(View.GONE);
            changeFunction = "15006";
            getOriginalInfo();
        } else if (open_type.equals("4")) {
            findViewById(R.id.ll_package).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_count).setVisibility(View.GONE);
            changeFunction = "15009";
            getOriginalInfo();
        } else {
            findViewById(R.id.ll_package).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_count).setVisibility(View.GONE);
            changeFunction = "15002";
            getOriginalInfo();
        }
        tl.setTvTitle(original_room + "转房操作");
        // Operator name comes from the stored preference "name".
        tv_change_operator.setText(PreferencesUtils.getString(this, "name"));
    }

    /**
     * Loads the current room's minimum-spend figures, only for open_type "2". It is the only place
     * that sets time, which changeCountRoom sends as it stands.
     */
    private void getCountDetail() {
        CommonRequest.request(this, ReqJsonCreate.

                getChangeDetail(BoxChangeActivity.this, original_room_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {

                DataObjectResponse allResponse = new Gson().fromJson(result, DataObjectResponse.class);
                DataObjBean data = allResponse.getResponse().getData();

                // Small-change settings are overwritten only when present, so a response without
                // them keeps any earlier values.
                if (data.getSmall_change_type_v2() != null) {
                    small_change_type_order = data.getSmall_change_type_v2().getOrder();
                    small_change_type_after_pay = data.getSmall_change_type_v2().getAfter_pay();
                }

                tv_change_time.setText(data.getTime());
                time = data.getTime();
                tv_forward_price.setText("¥" + data.getMinimum_consumption());
                tv_forward_time_price.setText("¥" + data.getCost());
                tv_forward_pay.setText("¥" + data.getCost());
                tv_forward_time.setText(data.getTime_str());
            }

            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tv_now_room = (TextView) findViewById(R.id.tv_now_room);
        tv_change_room = (TextView) findViewById(R.id.tv_change_room);
        tv_diff_tip = (TextView) findViewById(R.id.tv_diff_tip);
        tv_margin_price = (TextView) findViewById(R.id.tv_margin_price);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_forward_price = (TextView) findViewById(R.id.tv_forward_price);
        tv_new_price = (TextView) findViewById(R.id.tv_new_price);
        iv_forward_choose = (ImageView) findViewById(R.id.iv_forward_choose);
        iv_new_choose = (ImageView) findViewById(R.id.iv_new_choose);
        ll_count_msg = (LinearLayout) findViewById(R.id.ll_count_msg);
        // The block's height follows the screen width less 10 dp on each side, scaled by 644/724
        // in integer arithmetic. The multiplication runs before the division so no precision is
        // lost early. For a 1080 px screen where 20 dp is 60 px: (1080 - 60) * 644 / 724 = 907 px.
        ll_count_msg.getLayoutParams().height = (ScreenUtils.getScreenWidth(this) - ScreenUtils.dp2px(this, 10.0f * 2)) * 644 / 724;
        tv_change_msg = (TextView) findViewById(R.id.tv_change_msg);
        tv_change_time = (TextView) findViewById(R.id.tv_change_time);
        tv_change_operator = (TextView) findViewById(R.id.tv_change_operator);
        tv_forward_time = (TextView) findViewById(R.id.tv_forward_time);
        tv_forward_time_price = (TextView) findViewById(R.id.tv_forward_time_price);
        tv_forward_pay = (TextView) findViewById(R.id.tv_forward_pay);

        // Room picking, confirm and the two minimum-spend options are all routed through onClick.
        findViewById(R.id.ll_choose_room).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.rl_forward_choose).setOnClickListener(this);
        findViewById(R.id.rl_new_choose).setOnClickListener(this);

        cb_snack = (CheckBox) findViewById(R.id.cb_snack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both cases check only that data is non-null; resultCode is not checked.
        switch (requestCode) {
            case CHOOSE_ROOM:
                if (data != null) {
                    room = data.getStringExtra("room_name");
                    room_id = data.getStringExtra("room_id");
                    room_type_name = data.getStringExtra("room_type_name");
                    // The picked room is stored before the request so the callback can show its
                    // name; if the request fails, onFailure clears these fields again.
                    getChangeDetail();
                }
                break;
            case CHANGE_ROOM:
                if (data != null) {
                    // Returns the target room_id to the caller and posts a BoxStateBean so
                    // listeners refresh, then closes. For open_type "2", changeCountRoom does the
                    // same instead.
                    Intent intent = new Intent();
                    intent.putExtra("room_id", room_id);
                    setResult(Activity.RESULT_OK, intent);
                    EventBus.getDefault().post(new BoxStateBean());
                    finish();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 获取转房详情
     */
    private void getChangeDetail() {
        // Requests the move details for the picked room against the original one, using
        // changeFunction. The response fills member, small-change and snack fields, then the move
        // is priced by type.
        CommonRequest.request(this, ReqJsonCreate.getChangeRoomDetail(this, changeFunction, room_id, original_room_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                DataObjectResponse allResponse = new Gson().fromJson(result, DataObjectResponse.class);
                DataObjBean data = allResponse.getResponse().getData();
                vip_price_limit = data.getVip_price_limit();

                if (data.getVip_info() != null) {
                    card_no = data.getVip_info().getVip_card();
                    account = data.getVip_info().getAccount();
                    discount_rate = data.getVip_info().getDiscount_rate();
                    room_account = data.getVip_info().getRoom_account();
                    room_discount_rate = data.getVip_info().getRoom_discount_rate();
                    vip_mobile = data.getVip_info().getMobile();
                    vip_points = data.getVip_info().getPoints();
                    vip_username = data.getVip_info().getUsername();
                    level = data.getVip_info().getLevel();
                }

                if (data.getSmall_change_type_v2() != null) {
                    small_change_type_order = data.getSmall_change_type_v2().getOrder();
                    small_change_type_after_pay = data.getSmall_change_type_v2().getAfter_pay();
                }

                tv_change_room.setText(room + room_type_name);
                tv_change_msg.setText(original_room_type_name + " (" + original_room + ") 转到 " + room_type_name + " (" + room + ") ");

                // 0 表示无小吃
                if (data.getSnack_id() == 0) {
                    cb_snack.setVisibility(View.GONE);
                    snack_id = "0";
                } else {
                    cb_snack.setVisibility(View.VISIBLE);
                    snack_id = data.getSnack_id() + "";
                }

                // open_type is mapped onto the type constants. "3" maps to CONSUME and "4" to
                // TIMING. "6" maps to ALL_TIMING, which has no branch below, so it is priced by
                // the default branch together with "1" and unlisted types.
                switch (open_type) {
                    case "1":
                        type = PACKAGE;
                        break;
                    case "2":
                        type = COUNT;
                        break;
                    case "3":
                        type = CONSUME;
                        break;
                    case "4":
                        type = TIMING;
                        break;
                    case "6":
                        type = ALL_TIMING;
                        break;
                    default:
                        type = 0;
                        break;
                }

                switch (type) {
                    // Package pricing. With no package id (null, "" or "0"), every package field
                    // is cleared and the margin shows "无", so the difference is entered by hand
                    // later. Otherwise a member with a card, when vip_price_limit is not "1", gets
                    // a locally computed margin. Everyone else sees the server's new_package_price
                    // and diff_price.
                    case PACKAGE:
                    default:
                        discount_status = data.getDiscount_status();
                        if (data.getPackage_info_id() == null || data.getPackage_info_id().equals("") || data.getPackage_info_id().equals("0")) {
                            new_package_price = null;
                            new_package_vip_price = null;
                            new_vip_prices = null;
                            old_package_price = null;
                            diff_price = null;
                            tv_margin_price.setText("无");
                            tv_diff_tip.setText("(点击确定转房后手动输入的转房差额)");
                        } else {
                            new_package_price = data.getNew_package_price();
                            new_package_vip_price = data.getNew_package_vip_price();
                            old_package_price = data.getOld_package_price();
                            new_vip_prices = PriceUtils.getVipPriceString(data);
                            diff_price = data.getDiff_price();
                            // The tip follows the server's diff_price, in the member case as well,
                            // where the shown difference is computed locally below.
                            setDiff_tip(data.getDiff_price() != null && PriceUtils.getDouble(data.getDiff_price()) >= 0);

                            if (data.getVip_info() != null && data.getVip_info().getVip_card() != null && !"1".equals(vip_price_limit)) {
                                String vip_price = PriceUtils.getVipPrice(new_vip_prices,level);
                                double margin_price;
                                // The member price for the level is scaled by discount_rate/100
                                // when discount_status is "1". Example: member price 200 at rate
                                // 80 gives 160; with an old package price of 100 the shown
                                // difference is 60.
                                if (discount_status!=null&&discount_status.equals("1")) {//会员打折
                                    margin_price=PriceUtils.getDouble(vip_price)*PriceUtils.getDouble(data.getVip_info().getDiscount_rate())/100;
                                }else {//会员收费
                                    margin_price= PriceUtils.getDouble(vip_price);
                                }
                                tv_change_room.setText(room + room_type_name + "   ¥" + PriceUtils.format2Bit(margin_price));
                                double diff = margin_price - PriceUtils.getDouble(old_package_price);
                                tv_margin_price.setText("¥" + PriceUtils.format2Bit(diff));

                            } else {
                                tv_change_room.setText(room + room_type_name + "   ¥" + new_package_price);
                                tv_margin_price.setText("¥" + diff_price);
                            }
                        }
                        break;
                    case TIMING:
                        // With no timing info or no id, the charge fields are cleared and the
                        // margin shows "无" for manual entry; tv_margin_price is only made visible
                        // in the filled case.
                        if (data.getTiming_info() == null || data.getTiming_info().getId() == null) {
                            cost = null;
                            original_cost = null;
                            new_vip_cost = null;
                            tv_margin_price.setText("无");
                            tv_diff_tip.setText("(点击确定转房后手动输入的转房差额)");
                        } else {
                            cost = data.getCost();
                            original_cost = data.getOriginal_cost();
                            new_vip_cost = data.getNew_vip_cost();
                            if (data.getVip_info() != null && data.getVip_info().getVip_card() != null && !"1".equals(vip_price_limit)) {
                                // Member cost is new_vip_cost times room_discount_rate/100, less
                                // original_cost. For example, 300 at rate 90 gives 270; with
                                // original_cost 200 the difference is 70 and the tip is cleared.
                                double disRate = PriceUtils.getDouble(data.getVip_info().getRoom_discount_rate()) / 100;
                                double diff = PriceUtils.getDouble(new_vip_cost) * disRate - PriceUtils.getDouble(original_cost);
                                tv_margin_price.setText(PriceUtils.format2BitRMB(diff));
                                tv_change_room.setText(room + room_type_name + "   " + data.getTiming_info().getTime_str() + "   ¥" + PriceUtils.format2Bit(PriceUtils.getDouble(new_vip_cost) * disRate));
                                setDiff_tip(diff >= 0);
                            } else {
                                // Without member pricing, the server's cost is shown as the
                                // difference and also decides the tip; new_cost is the new room's
                                // charge shown beside its name.
                                tv_margin_price.setText("¥" + cost);
                                tv_change_room.setText(room + room_type_name + "   " + data.getTiming_info().getTime_str() + "   ¥" + data.getNew_cost());
                                setDiff_tip(cost != null && PriceUtils.getDouble(cost) >= 0);
                            }

                            tv_margin_price.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Consume pricing uses the same member formula as timing but does not check
                    // vip_price_limit and has no empty-info case. timeStr is taken here and later
                    // sent as "time" to the payment screen.
                    case CONSUME:
                        cost = data.getCost();
                        original_cost = data.getOriginal_cost();
                        new_vip_cost = data.getNew_vip_cost();
                        timeStr = data.getTime();
                        if (data.getVip_info() != null && data.getVip_info().getVip_card() != null) {//会员
                            double disRate = PriceUtils.getDouble(data.getVip_info().getRoom_discount_rate()) / 100;
                            double diff = PriceUtils.getDouble(new_vip_cost) * disRate - PriceUtils.getDouble(original_cost);
                            tv_margin_price.setText(PriceUtils.format2BitRMB(diff));
                            tv_change_room.setText(room + room_type_name + "   ¥" + PriceUtils.format2Bit(PriceUtils.getDouble(new_vip_cost) * disRate));
                            setDiff_tip(diff >= 0);
                        } else {
                            tv_margin_price.setText("¥" + cost);
                            tv_change_room.setText(room + room_type_name + "   ¥" + data.getNew_cost());
                            setDiff_tip(cost != null && PriceUtils.getDouble(cost) >= 0);
                        }
                        break;
                    case COUNT:
                        // For a minimum-spend move only the new room's minimum spend is shown;
                        // this text is what enables the new-room option in onClick.
                        tv_new_price.setText("¥" + data.getMinimum_consumption());
                        break;
                }
            }

            @Override
            public void onFailure(String result) {
                // Clearing the picked room makes the confirm button and the new-room option ask
                // for a room again, so a move is not submitted for a room whose details failed to
                // load.
                room = null;
                room_id = null;
                room_type_name = null;
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * true clears the tip; false shows the notice that the difference is negative and the move can
     * refund.
     */
    private void setDiff_tip(boolean flag) {
        if (flag) {
            tv_diff_tip.setText("");
        } else {
            tv_diff_tip.setText("(当前差额为负数，转房可操作退款)");
        }
    }

    /**
     * Pricing kinds that getChangeDetail derives from open_type; type holds the last one derived.
     */
    private static final int PACKAGE = 1;
    private static final int COUNT = 2;
    private static final int TIMING = 3;
    private static final int CONSUME = 4;
    private static final int ALL_TIMING = 5;
    private int type;

    /**
     * Shows the current room's charge in tv_now_room, adding the time text for open_type "4". The
     * line is only rewritten when the needed values are present; otherwise the plain room text
     * from initData stays.
     */
    private void getOriginalInfo() {
        CommonRequest.request(this, ReqJsonCreate.getOriginalDetail(this, original_room_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                DataObjectResponse allResponse = new Gson().fromJson(result, DataObjectResponse.class);
                DataObjBean data = allResponse.getResponse().getData();
                if (open_type.equals("4")) {
                    if (data.getTime_str() != null && data.getCost() != null) {
                        tv_now_room.setText(original_room + original_room_type_name + "   " + data.getTime_str() + "   ¥" + data.getCost());
                    }
                } else {
                    if (data.getCost() != null) {
                        tv_now_room.setText(original_room + original_room_type_name + "   ¥" + data.getCost());
                    }
                }
            }

            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_room:
                // The picker only receives the shop; its result comes back under CHOOSE_ROOM.
                Intent intent = new Intent(BoxChangeActivity.this, BoxChangeRoomChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("shop", shop);
                startActivityForResult(intent, CHOOSE_ROOM);
                break;
            case R.id.btn_sure: {
                // Confirming needs a picked room; room_id is only set by the picker result and is
                // cleared when loading its details fails.
                if (room_id == null) {
                    showToast("请先选择要转房的包厢~");
                    return;
                }

                // A minimum-spend move is submitted from here. Every other type goes to
                // BoxChangePayActivity, whose result arrives under CHANGE_ROOM.
                if (open_type.equals("2")) {//低消转房
                    changeCountRoom();
                } else {
                    Intent preintent = new Intent(BoxChangeActivity.this, BoxChangePayActivity.class);
                    // Consume and timing moves send the charge fields and the snack id; other
                    // types send the package fields. The extras below, including member data,
                    // small-change settings and the typed remark, go for every type.
                    if (open_type.equals("3") || open_type.equals("4")) {
                        preintent.putExtra("cost", cost);
                        preintent.putExtra("new_vip_cost", new_vip_cost);
                        preintent.putExtra("original_cost", original_cost);
                        preintent.putExtra("time", timeStr);
                        preintent.putExtra("snack_id", cb_snack.isChecked() ? snack_id : "0");
                    } else {
                        preintent.putExtra("DIFF_PRICE", diff_price);
                        preintent.putExtra("OLD_PRICE", old_package_price);
                        preintent.putExtra("NEW_PRICE", new_package_price);
                        preintent.putExtra("NEW_PRICE_VIP", new_package_vip_price);
                        preintent.putExtra("vip_prices", new_vip_prices);
                    }
                    preintent.putExtra("ORIGINAL_ROOM_ID", original_room_id);
                    preintent.putExtra("room_id", room_id);
                    preintent.putExtra("room_name", room);
                    preintent.putExtra("shop", shop);
                    preintent.putExtra("shop_id", shop_id);
                    preintent.putExtra("CHANGE_MSG", tv_change_msg.getText().toString());
                    preintent.putExtra("remark", et_remark.getText().toString());

                    preintent.putExtra("VIP_CARD", card_no);
                    preintent.putExtra("VIP_ACCOUNT", account);
                    preintent.putExtra("VIP_DISRATE", discount_rate);
                    preintent.putExtra("VIP_ROOM_ACCOUNT", room_account);
                    preintent.putExtra("VIP_ROOM_DISRATE", room_discount_rate);
                    preintent.putExtra("VIP_MOBILE", vip_mobile);
                    preintent.putExtra("VIP_POINT", vip_points);
                    preintent.putExtra("VIP_USERNAME", vip_username);
                    preintent.putExtra("level", level);
                    preintent.putExtra("discount_status",discount_status);

                    preintent.putExtra("SMALL_CHANGE_TYPE_AFTER_PAY", small_change_type_after_pay);
                    preintent.putExtra("SMALL_CHANGE_TYPE_ORDER", small_change_type_order);
                    preintent.putExtra("open_type", open_type);

                    startActivityForResult(preintent, CHANGE_ROOM);
                }
                break;
            }
            case R.id.rl_forward_choose:
            case R.id.rl_new_choose:
                // Only the new-room option is guarded. It needs a picked room and a shown new
                // minimum spend, which getChangeDetail only fills for a minimum-spend move. The
                // forward option can be chosen at any time.
                if (R.id.rl_new_choose == view.getId()) {
                    if (room_id == null) {
                        showToast("请选择要转房的包厢~");
                        return;
                    }

                    if (tv_new_price.getText().toString().equals("")) {
                        showToast("未识别到新包厢低销金额");
                        return;
                    }
                }
                setLestSaleChoose(view.getId());
                break;
        }
    }

    private void changeCountRoom() {
        // "0" stands for no snack, matching the value getChangeDetail stores when the room has
        // none.
        String snackId = cb_snack.isChecked() ? snack_id : "0";
        // Sends the move with the current minimum-spend choice, the time loaded by getCountDetail
        // and the remark.
        CommonRequest.request(this, ReqJsonCreate.changeCountRoom(this, shop_id, room_id, original_room_id, new_min_consumption, time, et_remark.getText().toString(), snackId), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                // On success the success screen opens with the order id and code URL from the
                // response. The new room_id is then returned to the caller, and a BoxStateBean
                // carrying it is posted before the screen closes.
                Intent intent = new Intent(BoxChangeActivity.this, BoxBuySuccessActivity.class);
                intent.putExtra("room_id", room_id);
                intent.putExtra("is_change", true);
                intent.putExtra("BUY_TYPE", "5");
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("order_id", bean.getOrder_id());
                intent.putExtra("check_code", bean.getQrcode_url());
                // Here "shop" carries the shop name followed by the new room's name.
                intent.putExtra("shop", shop + room);
                intent.putExtra("room_name", room);
                startActivity(intent);

                Intent bintent = new Intent();
                bintent.putExtra("room_id", room_id);
                setResult(Activity.RESULT_OK, bintent);

                BoxStateBean stateBean = new BoxStateBean();
                stateBean.setSelectRoomId(room_id);
                EventBus.getDefault().post(stateBean);

                finish();
            }

            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void getPreBuyDetail() {
    }

    /**
     * Both radio icons are reset first so only the chosen option shows as selected. Then the
     * chosen icon is marked and new_min_consumption is set: "-1" for the forward option, "1" for
     * the new-room option.
     */
    private void setLestSaleChoose(int id) {
        iv_forward_choose.setImageResource(R.mipmap.ic_radio_no_select);
        iv_new_choose.setImageResource(R.mipmap.ic_radio_no_select);
        switch (id) {
            case R.id.rl_forward_choose:
                iv_forward_choose.setImageResource(R.mipmap.ic_radio_select);
                new_min_consumption = "-1";
                break;
            case R.id.rl_new_choose:
                new_min_consumption = "1";
                iv_new_choose.setImageResource(R.mipmap.ic_radio_select);
                break;
        }
    }

}
