/*
 * Shows a cashier shift handover screen in one of two modes, chosen by the intent extra "type".
 * With 1, it fetches the current shift totals for a chosen handover time and lets the user submit
 * a handover. With any other value, it loads a saved handover record by "id" as read-only and
 * offers printing. onCreate binds views in initView before initData, because initData's mode setup
 * sets listeners and visibility on those views. Both modes pass the server's DataObjBean to
 * initCashData, which rebuilds the two lists the adapters hold by reference; in submit mode,
 * startTime and transfer_time_limit decide which dialog time may be confirmed.
 */
package com.lanvotor.merchantyouc.function.cashier;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.model.PayBean;
import com.lanvotor.merchantyouc.model.PrintBen;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.DecimalInputFilter;
import com.lanvotor.merchantyouc.util.MenuID;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import sunmi.sunmiui.utils.LogUtil;

public class CashierHandover_DetailActivity extends BaseActivity implements View.OnClickListener {
    private TitleView tl;
    //交接时间
    private TextView tv_handover_time_head;

    private TextView tv_handover_time;

    private TextView tv_money;

    private TextView tv_order_num;

    private TextView tv_open_num;

    private TextView tv_recharge_money;

    private TextView tv_shop;

    private TextView tv_user_name;

    private TextView tv_user_account;

    private EditText et_money;

    private EditText et_remark;

    private ListView lv_pay_info;

    private ListView lv_recharge;

    /**
     * Index i here, in IMG_RES, and in the amount and platform arrays built in initCashData all
     * describe the same payment method, so all four must keep the same length and order.
     */
    private final String[] PAY_WAY = new String[]{"微信", "支付宝", "会员", "现金", "挂账", "刷卡", "团购"};

    private final int[] IMG_RES = {R.mipmap.cashier_wechat, R.mipmap.cashier_alipay, R.mipmap.cashier_vip, R.mipmap.cashier_cash, R.mipmap.cashier_hand_bill, R.mipmap.cashier_card, R.mipmap.cashier_group_buy};

    /**
     * Matched by index with IMG_RES_RECHARGE and the recharge amount and platform arrays in
     * initCashData; five entries each.
     */
    private final String[] PAY_WAY_RECHARGE = new String[]{"微信", "支付宝", "现金", "刷卡", "管理员充值"};

    private final int[] IMG_RES_RECHARGE = {R.mipmap.cashier_wechat, R.mipmap.cashier_alipay, R.mipmap.cashier_cash, R.mipmap.cashier_card, R.mipmap.cashier_admin_recharge};

    private CashierHandoverPayItemAdapter orderAdapter, rechargeAdapter;

    /**
     * Both lists are handed to the adapters in initView and afterwards only cleared and refilled
     * in place, so assigning a new list to either field would detach it from its adapter.
     */
    private List<PayBean> orderItems = new ArrayList<>(), rechargeItem = new ArrayList<>();

    /**
     * Start of the current shift in seconds, parsed from the totals response and compared against
     * the chosen time divided by 1000.
     */
    private long startTime;
    /**
     * Upper bound for the handover time as a date-time string from the intent extra "time"; it is
     * read only in submit mode.
     */
    private String transfer_time_limit;
    private String shop_id;
    private String id;

    /**
     * 1 selects submit mode; any other value, including the default 0, selects record mode.
     */
    private int type;
    private double totalMoney;
    /**
     * When true, payment rows whose amount parses to zero are still listed; set from
     * shift_turnover_setting "1".
     */
    private boolean isShowZero;
    private boolean isTurShow = true;//营业额显示
    private boolean isVipTurShow = true;//会员充值显示

    private Dialog dialog_date;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    /**
     * Last confirmed handover time, the value sent by handover(); handoverTime can run ahead of it
     * while the dialog is open.
     */
    private String handover_time;
    private DateEntity handoverTime;
    private ScrollView scrollView;

    //默认交接
    private int autoPrintHandover;
    //小票打印
    private int printSync;
    private int printNum;//打印份数
    private LinearLayout ll_handover_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_handover);
        initView();
        initData();
    }

    private void initData() {
        // Defaults when nothing is stored: no automatic print after handover, sync print setting
        // 1, one copy.
        autoPrintHandover = PreferencesUtils.getInt(getActivity(), "print_setting_handover", 0);
        printSync = PreferencesUtils.getInt(getActivity(), "bill_sync_printer", 1);
        printNum = PreferencesUtils.getInt(getActivity(), "print_setting_num", 1);
        LogUtil.i("ssss 是否自动打印", "" + autoPrintHandover);
        LogUtil.i("ssss 是否打印同步", "" + printSync);
        LogUtil.i("ssss 打印张数", "" + printNum);
        type = getIntent().getIntExtra("type", 0);
        shop_id = getIntent().getStringExtra("shop_id");

        // Submit mode: time row is clickable, the submit buttons are shown and printing is hidden;
        // the dialog must be built before getCashData because that request reads handoverTime.
        if (type == 1) {
            ll_handover_time.setOnClickListener(this);
            findViewById(R.id.iv_handover_time_show).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_sure).setOnClickListener(this);
            findViewById(R.id.ll_print).setVisibility(View.GONE);
            findViewById(R.id.ll_btn).setVisibility(View.VISIBLE);
            transfer_time_limit = getIntent().getStringExtra("time");
            initDateDialog();
            getCashData();
        } else {
            findViewById(R.id.ll_btn).setVisibility(View.GONE);
            findViewById(R.id.ll_print).setOnClickListener(this);
            findViewById(R.id.ll_print).setVisibility(View.VISIBLE);
            // Record mode: both input fields are disabled with empty hints, since they only
            // display the saved amount and remark.
            id = getIntent().getStringExtra("id");
            et_remark.setEnabled(false);
            et_money.setEnabled(false);
            et_money.setHint("");
            et_remark.setHint("");
            getDetail();
        }
    }

    private void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        ll_handover_time = (LinearLayout) findViewById(R.id.ll_handover_time);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_order_num.setVisibility(View.GONE);
        tv_open_num = (TextView) findViewById(R.id.tv_open_num);
        tv_recharge_money = (TextView) findViewById(R.id.tv_recharge_money);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_account = (TextView) findViewById(R.id.tv_user_account);

        tv_handover_time_head = (TextView) findViewById(R.id.tv_handover_time_head);
        tv_handover_time = (TextView) findViewById(R.id.tv_handover_time);

        et_money = (EditText) findViewById(R.id.et_money);
        // DecimalInputFilter limits what can be typed, so the submit click only has to reject an
        // empty field.
        et_money.setFilters(new InputFilter[]{new DecimalInputFilter()});


        et_remark = (EditText) findViewById(R.id.et_remark);

        lv_pay_info = (ListView) findViewById(R.id.lv_pay_info);
        orderAdapter = new CashierHandoverPayItemAdapter(orderItems, this);
        lv_pay_info.setAdapter(orderAdapter);

        lv_recharge = (ListView) findViewById(R.id.lv_recharge);
        rechargeAdapter = new CashierHandoverPayItemAdapter(rechargeItem, this);
        lv_recharge.setAdapter(rechargeAdapter);

    }

    private void initDateDialog() {
        View dialog_view = View.inflate(this, R.layout.layout_date_time_picker, null);
        LinearLayout ll_menu = (LinearLayout) dialog_view.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams linear_params = (LinearLayout.LayoutParams) ll_menu.getLayoutParams();
        // Stretches the dialog's menu row to the full screen width before the dialog is built
        // around the view.
        linear_params.width = ScreenUtils.getScreenWidth(this);
        dialog_date = new Dialog_view(this, dialog_view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);

        //取消
        dialog_view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        //确定
        dialog_view.findViewById(R.id.tv_sure).setOnClickListener(this);

        mDatePicker = (DatePicker) dialog_view.findViewById(R.id.datePicker);
        mTimePicker = (TimePicker) dialog_view.findViewById(R.id.timePicker);
        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//禁止DatePicker唤出软件盘
        mTimePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//禁止TimePicker唤出软件盘

        DateUtils.resizePikcer(this, mDatePicker);
        DateUtils.resizePikcer(this, mTimePicker);
        mTimePicker.setIs24HourView(true);


        handoverTime = new DateEntity();
        // Starts at the current time when the limit lies in the future, otherwise at the limit
        // itself, so the initial value is never past either bound checked on confirm.
        if (DateUtils.compareBigNowTime(transfer_time_limit)) {
            DateUtils.initDate(handoverTime);
        } else {
            DateUtils.initDate(handoverTime, transfer_time_limit);
        }

        tv_handover_time.setText(handoverTime.getAllString());
        handover_time = handoverTime.getAllString();
        // DatePicker months are zero-based and DateEntity months one-based, so March is stored as
        // 3, passed as 2, and the listener adds the 1 back; each date change is written straight
        // into handoverTime.
        mDatePicker.init(handoverTime.getYear(), handoverTime.getMonth() - 1, handoverTime.getDay(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                handoverTime.setYear(year);
                handoverTime.setMonth(monthOfYear + 1);
                handoverTime.setDay(dayOfMonth);
            }
        });
        // setHour and setMinute exist from API 23; older devices use setCurrentHour and
        // setCurrentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setHour(handoverTime.getHour());
            mTimePicker.setMinute(handoverTime.getMin());
        } else {
            mTimePicker.setCurrentHour(handoverTime.getHour());
            mTimePicker.setCurrentMinute(handoverTime.getMin());
        }
    }

    private void getCashData() {
        // Requests the shift totals up to handoverTime with code 90064; it runs once at startup
        // and again after each confirmed time.
        CommonRequest.request(this, ReqJsonCreate.getTimeReq(this, "90064", handoverTime.getAllString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean allResponseBean) {
                DataObjectResponse objectResponse = new Gson().fromJson(response, DataObjectResponse.class);
                DataObjBean dataObjBean = objectResponse.getResponse().getData();
                // With no data object, startTime, the flags and the lists all keep their previous
                // values.
                if (dataObjBean != null) {
                    startTime = StringUtil.parseInt(dataObjBean.getStart_time());
                    isShowZero = "1".equals(objectResponse.getResponse().getShift_turnover_setting());
                    // The two display flags come from the outer response bean, not the data
                    // object, and only the exact string "true" turns them on.
                    isTurShow = "true".equals(allResponseBean.getTurnover_pre());
                    isVipTurShow = "true".equals(allResponseBean.getVip_turnover_pre());
                    initCashData(dataObjBean);
                }
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {
                // Runs after success and failure alike, revealing the root layout that stays
                // hidden until the first response.
                findViewById(R.id.ll_root).setVisibility(View.VISIBLE);
            }
        });
    }

    private void initCashData(DataObjBean dataObjBean) {
        // Hiding only changes visibility; both lists below are still filled.
        if (!isTurShow) {
            findViewById(R.id.tv_money_tip).setVisibility(View.GONE);
            findViewById(R.id.tv_money).setVisibility(View.GONE);
            findViewById(R.id.tv_unit).setVisibility(View.GONE);
            lv_pay_info.setVisibility(View.GONE);
        }
        if (!isVipTurShow) {
            findViewById(R.id.ll_vip_tl).setVisibility(View.GONE);
            findViewById(R.id.v_space).setVisibility(View.GONE);
            lv_recharge.setVisibility(View.GONE);
        }
        tv_money.setText(dataObjBean.getTurnover());
        tv_order_num.setText(dataObjBean.getOrder_num() + "");
        tv_open_num.setText(dataObjBean.getOpen_room_times());
        tv_user_account.setText(dataObjBean.getMobile());
        tv_shop.setText(dataObjBean.getShop_name());
        tv_user_name.setText(dataObjBean.getAdmin_name());
        tv_recharge_money.setText(PriceUtils.format2BitRMB(dataObjBean.getVip_turnover()));
        final String[] pay_amounts = {dataObjBean.getWx_amount(), dataObjBean.getAli_amount(), dataObjBean.getVip_amount(), dataObjBean.getCash_amount(), dataObjBean.getHanging_amount(), dataObjBean.getSwipe_amount(), dataObjBean.getGroup_amount()};
        final String[] pay_platforms = {"1", "2", "3", "4", "5", "16", "8"};

        // Clearing in place keeps the adapter's reference valid, so a refetch after a new time
        // replaces the rows instead of appending.
        if (orderItems.size() != 0) {
            orderItems.clear();
        }

        // PAY_WAY, IMG_RES, pay_amounts and pay_platforms are matched by index. Position 5 is
        // "刷卡", its card icon, the swipe amount and platform code "16". Reordering one array means
        // reordering all four.
        for (int i = 0; i < PAY_WAY.length && i < IMG_RES.length && i < pay_amounts.length; i++) {
            // Example: with a WeChat amount of "0.00" and isShowZero false, parseDouble gives 0
            // and the row is skipped; with isShowZero true it is listed with its zero amount.
            if (StringUtil.parseDouble(pay_amounts[i]) != 0 || isShowZero) {
                PayBean payBean = new PayBean();
                payBean.setName(PAY_WAY[i]);
                payBean.setAmount(pay_amounts[i]);
                payBean.setImgRes(IMG_RES[i]);
                payBean.setPay_platform(pay_platforms[i]);
                orderItems.add(payBean);
            }
        }

        // Server-defined payment methods are appended after the fixed ones under the same zero
        // rule, using the received beans unchanged.
        if (dataObjBean.getCustom_info() != null && dataObjBean.getCustom_info().size() != 0) {
            for (PayBean payBean : dataObjBean.getCustom_info()) {
                if (StringUtil.parseDouble(payBean.getAmount()) != 0 || isShowZero) {
                    orderItems.add(payBean);
                }
            }
        }

        if (rechargeItem.size() != 0) {
            rechargeItem.clear();
        }

        final String[] recharge_amounts = {dataObjBean.getVip_wx_amount(), dataObjBean.getVip_ali_amount(), dataObjBean.getVip_cash_amount(), dataObjBean.getVip_swipe_amount(), dataObjBean.getVip_admin_amount()};
        // The recharge codes are matched by index with PAY_WAY_RECHARGE and are not the same
        // sequence as pay_platforms. Admin recharge is "21".
        final String[] recharge_platforms = {"1", "2", "4", "5", "21"};
        for (int i = 0; i < PAY_WAY_RECHARGE.length && i < IMG_RES_RECHARGE.length && i < recharge_amounts.length; i++) {
            if (StringUtil.parseDouble(recharge_amounts[i]) != 0 || isShowZero) {
                PayBean payBean = new PayBean();
                payBean.setName(PAY_WAY_RECHARGE[i]);
                payBean.setAmount(recharge_amounts[i]);
                payBean.setImgRes(IMG_RES_RECHARGE[i]);
                payBean.setPay_platform(recharge_platforms[i]);
                rechargeItem.add(payBean);
            }
        }

        if (dataObjBean.getVip_custom_info() != null && dataObjBean.getVip_custom_info().size() != 0) {
            for (PayBean payBean : dataObjBean.getVip_custom_info()) {
                if (StringUtil.parseDouble(payBean.getAmount()) != 0 || isShowZero) {
                    rechargeItem.add(payBean);
                }
            }
        }

        // Turnover plus the card and cash refund amounts.
        totalMoney = PriceUtils.getDouble(dataObjBean.getTurnover()) + PriceUtils.getDouble(dataObjBean.getSwipe_refund_amount()) + PriceUtils.getDouble(dataObjBean.getCash_refund_amount());
        // Both adapters are notified only after both lists have been rebuilt.
        orderAdapter.notifyDataSetChanged();
        rechargeAdapter.notifyDataSetChanged();
    }

    private void getDetail() {
        // Loads one saved handover by id with code 90062; the turnover and recharge display flags
        // are not read here, so they keep their default true.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "90062", id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean allResponseBean) {
                DataObjectResponse objectResponse = new Gson().fromJson(response, DataObjectResponse.class);
                DataObjBean dataObjBean = objectResponse.getResponse().getData();
                if (dataObjBean == null) {
                    return;
                }
                isShowZero = "1".equals(objectResponse.getResponse().getShift_turnover_setting());
                initCashData(dataObjBean);
                // Unlike submit mode, the time line shows the saved shift's start and end as a
                // range, and the header uses the record's time.
                tv_handover_time_head.setText(dataObjBean.getTime() + "交接记录");
                tv_handover_time.setText(dataObjBean.getStart_time() + " - " + dataObjBean.getEnd_time());
                et_remark.setText(dataObjBean.getRemark());
                et_money.setText(dataObjBean.getAmount());
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {
                findViewById(R.id.ll_root).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                if (et_money.getText().toString().equals("")) {
                    showToast("请输入交接金额~");
                    return;
                }
                handover();
                break;
            case R.id.tv_right:
                // Opens the sales record list for this handover; id is assigned only in record
                // mode, so in submit mode the extra is null.
                Intent intent = new Intent(this, CashierHandoverSaleRecordActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("shop_id", shop_id);
                startActivity(intent);
                break;
            case R.id.ll_print:
                //同步打印
                if (printSync == -1) {
                    //开启打印
                    if (OsUtil.isSUNMI()) {
                        // One PrintBen event of type 4 per copy, keyed by the record id; with
                        // printNum 2, two events are posted.
                        for (int i = 0; i < printNum; i++) {
                            PrintBen printBen = new PrintBen();
                            printBen.setUnique_key(id);
                            printBen.setType(4);
                            EventBus.getDefault().post(printBen);
                        }
                    }
                } else {
                    PrinterKeyUtils.print(this, shop_id, id, MenuID.PRINT_HANDOVER);
                    //开启打印
                    if (OsUtil.isSUNMI()) {
                        for (int i = 0; i < printNum; i++) {
                            PrintBen printBen = new PrintBen();
                            printBen.setUnique_key(id);
                            printBen.setType(4);
                            EventBus.getDefault().post(printBen);
                        }
                    }
                }
                break;
            // 交接时间
            case R.id.ll_handover_time:
                // Resets the time picker to the stored hour and minute before showing, so an hour
                // changed and then cancelled is discarded; the date picker is not reset because
                // its listener already wrote any change into handoverTime.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mTimePicker.setHour(handoverTime.getHour());
                    mTimePicker.setMinute(handoverTime.getMin());
                } else {
                    mTimePicker.setCurrentHour(handoverTime.getHour());
                    mTimePicker.setCurrentMinute(handoverTime.getMin());
                }
                //调取dialog
                dialog_date.show();
                break;
            case R.id.tv_sure:
                // Copies only hour and minute; the date part was already written by the date
                // listener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    handoverTime.setHour(mTimePicker.getHour());
                    handoverTime.setMin(mTimePicker.getMinute());
                } else {
                    handoverTime.setHour(mTimePicker.getCurrentHour());
                    handoverTime.setMin(mTimePicker.getCurrentMinute());
                }
                if (dialog_date.isShowing()) {
                    // The effective upper bound is the earlier of now and transfer_time_limit: a
                    // limit in the future is checked against now, a limit in the past against the
                    // limit itself.
                    final boolean isLimitAfterNow = DateUtils.compareBigNowTime(transfer_time_limit);
                    if (isLimitAfterNow) {
                        if (DateUtils.compareBigNowTime(handoverTime.getAllString())) {
                            showToast("交接时间不能大于当前时间");
                            return;
                        }
                    }
                    long newTime = DateUtils.getTime(handoverTime.getAllString());
                    // The limit in milliseconds, while this.startTime below is the field in
                    // seconds.
                    long limitTime = DateUtils.getTime(transfer_time_limit);
                    if (!isLimitAfterNow) {
                        if (newTime > limitTime) {
                            showToast("交接时间不能大于(" + transfer_time_limit + ")");
                            return;
                        }
                    }

                    // Example: startTime 1000 and a chosen time of 999500 ms gives 999 s, which is
                    // earlier and is rejected; 1000000 ms gives 1000 s and passes. startTime is
                    // multiplied by 1000 only to format the message.
                    if (this.startTime > 0)//0未做过交接
                    {
                        long newTimeSeconds = DateUtils.getTime(handoverTime.getAllString()) / 1000;
                        if (newTimeSeconds < this.startTime) {
                            showToast("不可早于上次交接时间(" + DateUtils.getTime(this.startTime * 1000) + ")");
                            return;
                        }
                    }

                    // Only after every check passes is the time shown, copied into handover_time
                    // and used to refetch the totals.
                    tv_handover_time.setText(handoverTime.getAllString());
                    handover_time = handoverTime.getAllString();
                    dialog_date.dismiss();
                    //调接口刷新数据
                    getCashData();

                }
                break;
            case R.id.tv_cancel:
                // Cancel only closes the dialog; handoverTime keeps any date picked meanwhile,
                // while hour and minute are restored from it when the dialog next opens.
                if (dialog_date.isShowing()) {
                    dialog_date.dismiss();
                }
                break;
        }
    }

    private void handover() {
        // Sends the typed amount, the remark and the last confirmed handover_time, not the
        // dialog's unconfirmed value.
        CommonRequest.request(this, ReqJsonCreate.getCashierHandover(this, et_money.getText().toString(), et_remark.getText().toString(), handover_time), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean allResponseBean) {
                DataObjectResponse objectResponse = new Gson().fromJson(response, DataObjectResponse.class);
                DataObjBean dataObjBean = objectResponse.getResponse().getData();
                showToast("交接成功~");
                // Posts a Boolean true for any subscriber; then, on SUNMI with automatic handover
                // printing set to 1, posts printNum print events keyed by the new record's id
                // before closing the screen.
                EventBus.getDefault().post(true);
                if (OsUtil.isSUNMI() && autoPrintHandover == 1) {
                    for (int i = 0; i < printNum; i++) {
                        PrintBen printBen = new PrintBen();
                        printBen.setUnique_key(dataObjBean.getId());
                        printBen.setType(4);
                        EventBus.getDefault().post(printBen);
                    }
                }
                finish();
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
