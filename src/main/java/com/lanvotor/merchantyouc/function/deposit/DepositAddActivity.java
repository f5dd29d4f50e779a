/*
 * Registers goods a customer leaves on deposit at a shop and room, either from a blank form or
 * from a customer call carried in MyApplication.MSG_BEAN. onCreate builds the list with header,
 * table-header and footer views, then initData chooses the mode, fills the shop and asks the
 * server whether that shop has deposit settings. In call mode getCallData pre-fills the form and
 * may lock it. The shop, room, server and goods choosers report back through onActivityResult,
 * which updates shop_id, room_id, server_id, goodsList and endDate. requestAdd checks these and
 * submits them, posts a refresh event, may open the QR screen or post a print event, and then
 * finishes.
 */
package com.lanvotor.merchantyouc.function.deposit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
import com.lanvotor.merchantyouc.function.employee.BookEmployeeChooseActivity;
import com.lanvotor.merchantyouc.function.login.LoginActivity;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.model.DepositRefreshBean;
import com.lanvotor.merchantyouc.model.PrintBen;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

import sunmi.sunmiui.utils.LogUtil;

/**
 * Acts as the single click listener for the shop, room, goods, server, time, check-code and submit
 * views and for both picker-dialog buttons, dispatching on view id in onClick.
 */
public class DepositAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the goods chooser. The other choosers use the literal codes 1 (shop), 200
     * (room) and 202 (server).
     */
    private static final int GOODS = 20;
    private ListView lv_list;
    private Button btn_goods_choose, btn_sure;
    /**
     * Backs DepositGoodsAdapter. The list is cleared and refilled in place, never replaced, so the
     * adapter keeps seeing the same instance and notifyDataSetChanged is enough to redraw.
     */
    private List<DataArrayBean> goodsList = new ArrayList<DataArrayBean>();
    private DepositGoodsAdapter adapter;
    private String goods;
    private TextView tv_check;
    private EditText et_check;
    private EditText et_phone;
    private TextView tv_merchant;
    private LinearLayout ll_choose_merchant;
    private TextView tv_time;
    private LinearLayout ll_choose;
    private LinearLayout ll_choose_room;
    private TextView tv_room;
    private EditText et_remark;
    private View v_line;
    private ImageView iv_row;
    private ImageView iv_room;
    private TextView tv_deposit_server;
    private RelativeLayout rl_deposit_serve;
    private RelativeLayout rl_time;
    private LinearLayout ll_head;
    private EditText et_user_name;
    private EditText et_vip_card;
    private TextView tv_wechat_name;
    private TextView tv_wechat_name_tip;
    private TextView tv_top_shop;
    private TextView tv_call_deposit_complete;
    private View v_disabled;
    private Dialog dialog_date;
    private DateEntity endDate;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    /**
     * notice_id, ahead_user_id and nickname are only filled in call mode from MSG_BEAN. A non-null
     * notice_id marks the form as a call deposit, which locks the shop and room pickers and skips
     * the QR screen after submit. id holds the deposit already recorded for that call, if any.
     */
    private String sms_code, ahead_user_id, nickname, server_id, notice_id, id;
    private String shop_id, room_id;
    private String room_name;
    /**
     * type comes from the intent extra (default -1) and is forced to 2 in call mode; it is sent as
     * a string with the add request. autoPrintDeposit is a stored setting, and only the value 1
     * triggers printing.
     */
    private int size, type, autoPrintDeposit;
    /**
     * cancel_handler is set by a failed SMS send and tells the countdown to stop on its next tick.
     */
    private boolean cancel_handler, isRequest;
    /**
     * Timestamps in milliseconds used to ignore a second check-code tap within DELAY of the last
     * one.
     */
    private long currentTime, lastTime;
    /**
     * Seconds left on the resend countdown. The handler decrements it before showing it, so the
     * first tick shows 59.
     */
    private int time = 60;
    /**
     * Passed to the goods chooser and overwritten by the type it returns, so reopening the chooser
     * starts from the last selection type.
     */
    private int good_type = 1;
    /**
     * Drives the resend countdown on the main thread. Each what==0 message shows the next second
     * and re-posts itself 1000 ms later until time reaches 0 or a send fails.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                tv_check.setText(--time + "秒后重发");
                // When time hits 0, or after a failed send, the counter is reset to 60 and the
                // label and button are restored. The text set just above is then overwritten, so
                // "0" is never left on screen.
                if (time <= 0 || cancel_handler) {
                    time = 60;
                    cancel_handler = false;
                    tv_check.setText(R.string.get_check_code);
                    tv_check.setEnabled(true);
                    tv_check.setBackgroundResource(R.color.colorAccent);
                } else {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };
    private Timer timer = new Timer();
    private Timer timer_card = new Timer();
    /**
     * Minimum gap in milliseconds between accepted check-code taps.
     */
    private final long DELAY = 1000L;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a live MainActivity the screen goes to login and returns before setContentView,
        // so none of the views or dialogs below get created.
        if (!AppManager.getAppManager().isActivityAlive(MainActivity.class)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_deposit_add);
        // initView must come first: initData writes into views it finds, and the goods callbacks
        // use the adapter it creates.
        initView();
        initData();
        initDateDialog();
    }

    private void initData() {
        // Reads the stored auto-print flag once, so a change made while this screen is open only
        // applies next time.
        autoPrintDeposit = PreferencesUtils.getInt(getActivity(), "print_setting_good_deposit", 0);
        type = getIntent().getIntExtra("type", -1);
        // A pending call message switches the form to call mode. The shop and room come from the
        // message rather than from the intent or the stored defaults.
        if (MyApplication.MSG_BEAN != null) {
            notice_id = MyApplication.MSG_BEAN.getId();
            ahead_user_id = MyApplication.MSG_BEAN.getAhead_user_id();
            nickname = MyApplication.MSG_BEAN.getNickname();
            shop_id = MyApplication.MSG_BEAN.getShop_id();
            room_id = MyApplication.MSG_BEAN.getRoom_id();
            if (nickname != null) {
                tv_wechat_name_tip.setVisibility(View.VISIBLE);
                tv_wechat_name.setVisibility(View.VISIBLE);
                tv_wechat_name.setText(nickname);
            } else {
                tv_wechat_name_tip.setVisibility(View.GONE);
                tv_wechat_name.setVisibility(View.GONE);
            }
            // A call that carries a notice id fixes the shop and room. The arrows are hidden, the
            // room row stops taking clicks and the shop row is disabled.
            if (notice_id != null) {
                iv_row.setVisibility(View.GONE);
                iv_room.setVisibility(View.GONE);
                ll_choose_room.setClickable(false);
                ll_choose_merchant.setEnabled(false);
                type = 2;
            }
            btn_sure.setText("提交");
            btn_sure.setVisibility(View.VISIBLE);
            getCallData();
            // Clears the broadcast id once the call has been taken up here.
            StringUtil.clearBroadcastId();
        } else {
            tv_call_deposit_complete.setVisibility(View.GONE);

            iv_row.setVisibility(View.VISIBLE);
            iv_room.setVisibility(View.VISIBLE);
            ll_choose_room.setClickable(true);
            ll_choose_merchant.setEnabled(true);
            ll_choose.setBackgroundResource(R.color.white);
            ll_choose.setVisibility(View.VISIBLE);
            btn_sure.setVisibility(View.VISIBLE);
            shop_id = getIntent().getStringExtra("shop_id");
            String shopName = getIntent().getStringExtra("shop");
            // An empty or missing shop_id extra falls back to the stored default shop. That
            // default may itself be empty, in which case the room and server pickers ask for a
            // shop first.
            if (shop_id != null && (!shop_id.equals(""))) {
                tv_merchant.setText(shopName);
                tv_top_shop.setText(shopName);
            } else {
                shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
                tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
                tv_top_shop.setText(tv_merchant.getText().toString());
            }
            room_id = getIntent().getStringExtra("room_id");
            // room_id can be passed in without a room name. tv_room then shows whatever the intent
            // holds under room_name, possibly nothing.
            if (room_id != null) {
                room_name = getIntent().getStringExtra("room_name");
                tv_room.setText(room_name);
            }
            tv_merchant.setTextColor(ContextCompat.getColor(this, R.color.black_40));
        }
        tv_deposit_server.setText(PreferencesUtils.getString(this, "name"));
        // The server defaults to the logged-in user until a different employee is picked; changing
        // the shop clears it.
        server_id = PreferencesUtils.getString(this, "uid");
        // Runs in both modes and again after every shop change, because the result depends on
        // shop_id.
        checkDepositSet();
    }

    //校验商家是否进行存取设置
    private void checkDepositSet() {
        CommonRequest.request(DepositAddActivity.this, ReqJsonCreate.getShopIdReq(this, "a402", shop_id),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                        DataObjectResponse response;
                        response = new Gson().fromJson(result, DataObjectResponse.class);
                        // A shop that has deposit settings hides the fl_deposit_set panel;
                        // otherwise the panel is shown. A failed request leaves the panel as it
                        // was.
                        if (response.getResponse().getData().isHave_set()) {
                            findViewById(R.id.fl_deposit_set).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.fl_deposit_set).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override public void onFailure(String msg) {
                    }

                    @Override public void onFinish() {
                    }
                });
    }

    /**
     * Loads the call's shop, room and any deposit already recorded for it. It is sent without the
     * busy flag the other requests pass as true.
     */
    private void getCallData() {
        CommonRequest.request(DepositAddActivity.this,
                ReqJsonCreate.getCallDeposit(this, notice_id, ahead_user_id, shop_id, room_id), false,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                        DataObjectResponse response;
                        response = new Gson().fromJson(result, DataObjectResponse.class);
                        DataObjBean data = response.getResponse().getData();
                        tv_merchant.setText(data.getShop_name());
                        tv_top_shop.setText(data.getShop_name());
                        tv_merchant.setTextColor(
                                ContextCompat.getColor(DepositAddActivity.this, R.color.black_40));
                        tv_room.setText(data.getRoom_name());
                        ll_choose.setBackgroundResource(R.color.gray_f6);
                        ll_choose.setVisibility(View.VISIBLE);
                        if (data.getDeposit_data() != null
                                && data.getDeposit_data().getId() != null) {
                            id = data.getDeposit_data().getId();
                        }
                        // A recorded deposit id other than empty or "0" means the call has already
                        // been handled. The completion banner and the v_disabled overlay are then
                        // shown over the form.
                        if (id != null && (!id.equals("")) && (!id.equals("0"))) {
                            tv_call_deposit_complete.setVisibility(View.VISIBLE);
                            v_disabled.setVisibility(View.VISIBLE);
                        } else {
                            tv_call_deposit_complete.setVisibility(View.GONE);
                            v_disabled.setVisibility(View.GONE);
                        }
                        et_vip_card.setText(data.getVip_card() == null ? "" : data.getVip_card());
                        // With no recorded deposit, or no admin name on it, only the shop, room
                        // and VIP card are filled and the form stays editable.
                        if (data.getDeposit_data() == null
                                || data.getDeposit_data().getAdmin_name() == null) {
                            return;
                        }
                        tv_call_deposit_complete.setText(
                                "当前呼叫寄存已被 " + data.getDeposit_data().getAdmin_name() + " 处理完成了~");
                        et_phone.setText(
                                data.getDeposit_data().getMobile() == null ? ""
                                        : data.getDeposit_data().getMobile());
                        tv_time.setText(data.getDeposit_data().getEnd_time() == null ? ""
                                : data.getDeposit_data().getEnd_time());
                        et_remark.setText(data.getDeposit_data().getRemark() == null ? ""
                                : data.getDeposit_data().getRemark());
                        et_user_name.setText(data.getDeposit_data().getUser_name() == null ? ""
                                : data.getDeposit_data().getUser_name());
                        tv_deposit_server.setText(data.getDeposit_data().getServer_name() == null
                                ? " " : data.getDeposit_data().getServer_name());
                        // Once an admin has handled the call, every input, picker row and the
                        // submit button are disabled, so the form becomes read-only.
                        et_phone.setEnabled(false);
                        et_remark.setEnabled(false);
                        et_user_name.setEnabled(false);
                        tv_check.setEnabled(false);
                        et_check.setEnabled(false);
                        rl_time.setEnabled(false);
                        rl_deposit_serve.setEnabled(false);
                        btn_sure.setEnabled(false);
                        btn_goods_choose.setEnabled(false);
                        // The recorded goods are copied into goodsList only when there are some,
                        // and only then are the table header and divider shown.
                        if (data.getDeposit_data().getGoods() == null
                                || data.getDeposit_data().getGoods().size() == 0) {
                            return;
                        }
                        goodsList.clear();
                        goodsList.addAll(data.getDeposit_data().getGoods());
                        ll_head.setVisibility(View.VISIBLE);
                        v_line.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }

                    @Override public void onFailure(String msg) {
                    }

                    @Override public void onFinish() {
                    }
                });
    }


    /**
     * Builds the bottom-sheet date/time dialog once and seeds endDate with
     * DateUtils.initDate(endDate, 1). tv_cancel and tv_sure are routed to onClick like the other
     * buttons.
     */
    private void initDateDialog() {
        View view = View.inflate(this, R.layout.layout_date_time_picker, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) layout.getLayoutParams();
        // Stretches the menu to the full screen width before the view is wrapped in the dialog.
        params.width = ScreenUtils.getScreenWidth(this);
        dialog_date = new Dialog_view(this, view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
        mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);
        // Blocking descendant focus keeps the pickers' inner text fields from taking keyboard
        // focus.
        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//设置不可点击
        mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        //把选择器宽度适应屏幕
        DateUtils.resizePikcer(this, mDatePicker);
        DateUtils.resizePikcer(this, mTimePicker);
        mTimePicker.setIs24HourView(true);
        endDate = new DateEntity();
        DateUtils.initDate(endDate, 1);
        // Sets the earliest choosable date to the current moment less one second, so days before
        // today cannot be picked. Times earlier today are still possible and are rejected when
        // tv_sure is tapped.
        mDatePicker.setMinDate(Calendar.getInstance().getTimeInMillis() - 1000);
        // DatePicker months are 0-based while DateEntity months are 1-based, hence -1 here and +1
        // when the picker is read back. For example, March is 3 in endDate and 2 in the picker.
        mDatePicker.init(endDate.getYear(), endDate.getMonth() - 1, endDate.getDay(),
                new DatePicker.OnDateChangedListener() {
                    // Date, hour and minute are only copied into endDate when tv_sure is tapped.
                    @Override public void onDateChanged(DatePicker view, int year, int month,
                                                        int dayOfMonth) {
                    }
                });
        // TimePicker.setHour and setMinute only exist from API 23 (M). Older devices use
        // setCurrentHour and setCurrentMinute, and the same split is repeated wherever the picker
        // is read or set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setHour(endDate.getHour());
            mTimePicker.setMinute(endDate.getMin());
        } else {
            mTimePicker.setCurrentHour(endDate.getHour());
            mTimePicker.setCurrentMinute(endDate.getMin());
        }
    }

    /**
     * Everything except the list and the call banner lives in three inflated views (head,
     * goods-table head and foot) added to lv_list. Their fields must be looked up on those views,
     * not on the activity.
     */
    private void initView() {
        tv_call_deposit_complete = (TextView) findViewById(R.id.tv_call_deposit_complete);
        v_disabled = findViewById(R.id.v_disabled);
        lv_list = (ListView) findViewById(R.id.lv_list);
        View head = View.inflate(this, R.layout.activity_deposit_add_head, null);
        tv_top_shop = (TextView) head.findViewById(R.id.tv_merchant);
        ll_choose_merchant = (LinearLayout) head.findViewById(R.id.ll_choose_merchant);
        ll_choose_merchant.setOnClickListener(this);
        tv_room = (TextView) head.findViewById(R.id.tv_room);
        ll_choose_room = (LinearLayout) head.findViewById(R.id.ll_choose_room);
        ll_choose_room.setOnClickListener(this);
        ll_choose = (LinearLayout) head.findViewById(R.id.ll_choose);
        iv_row = (ImageView) head.findViewById(R.id.iv_row);
        iv_room = (ImageView) head.findViewById(R.id.iv_room);
        View headTable = View.inflate(this, R.layout.activity_deposit_goods_table_head, null);
        btn_goods_choose = (Button) headTable.findViewById(R.id.btn_choose_goods);
        btn_goods_choose.setOnClickListener(this);
        ll_head = (LinearLayout) headTable.findViewById(R.id.ll_head);
        View foot = View.inflate(this, R.layout.activity_deposit_add_foot, null);
        v_line = foot.findViewById(R.id.v_line);
        btn_sure = (Button) foot.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        tv_wechat_name = (TextView) foot.findViewById(R.id.tv_wechat_name);
        tv_wechat_name_tip = (TextView) foot.findViewById(R.id.tv_wechat_name_tip);
        tv_deposit_server = (TextView) foot.findViewById(R.id.tv_deposit_server);
        et_check = (EditText) foot.findViewById(R.id.et_check);
        et_phone = (EditText) foot.findViewById(R.id.et_phone);
        // The phone and VIP-card fields show a search key. Pressing it, or a hardware search key,
        // runs a member lookup, and returning true consumes the event.
        et_phone.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    getVipMobileCheck();
                    return true;
                }
                return false;
            }
        });
        et_remark = (EditText) foot.findViewById(R.id.et_remark);
        et_user_name = (EditText) foot.findViewById(R.id.et_user_name);
        et_vip_card = (EditText) foot.findViewById(R.id.et_vip_card);
        et_vip_card.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_vip_card.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    getVipCardCheck();
                    return true;
                }
                return false;
            }
        });
        tv_check = (TextView) foot.findViewById(R.id.tv_get_check);
        tv_check.setOnClickListener(this);
        tv_merchant = (TextView) foot.findViewById(R.id.tv_shop_name);
        tv_time = (TextView) foot.findViewById(R.id.tv_overdue_time);
        rl_time = (RelativeLayout) foot.findViewById(R.id.rl_time);
        rl_time.setOnClickListener(this);
        rl_deposit_serve = (RelativeLayout) foot.findViewById(R.id.rl_deposit_serve);
        rl_deposit_serve.setOnClickListener(this);
        // The header and footer views are added before setAdapter.
        lv_list.addHeaderView(head);
        lv_list.addHeaderView(headTable);
        lv_list.addFooterView(foot);
        adapter = new DepositGoodsAdapter(this, goodsList);
        lv_list.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An empty result, such as backing out of a chooser, returns without calling super.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Picking the shop already in use changes nothing. Otherwise the server, room and
                // goods are cleared, since they belong to the old shop.
                if (shop_id != null && shop_id.equals(data.getStringExtra("shop_id"))) {
                    return;
                }
                shop_id = data.getStringExtra("shop_id");
                tv_top_shop.setText(data.getStringExtra("shop"));
                tv_merchant.setText(data.getStringExtra("shop"));
                tv_merchant.setTextColor(ContextCompat.getColor(this, R.color.black_40));
                tv_deposit_server.setText(null);
                server_id = null;
                tv_room.setText("请选择包厢(必选)");
                room_name = null;
                room_id = null;
                goodsList.clear();
                adapter.notifyDataSetChanged();
                ll_head.setVisibility(View.GONE);
                v_line.setVisibility(View.GONE);
                checkDepositSet();
                //切换门店后，如果有会员信息，立刻查询
                if (searchMobile != null) {
                    getVipInfoByMobile(et_phone.getText().toString());
                }
                if (searchCard != null) {
                    getVipInfoByCard(et_vip_card.getText().toString());
                }

                break;
            case GOODS:
                goods = data.getStringExtra("goods");
                good_type = data.getIntExtra("type", 1);
                LogUtil.i("ssss 选择商品回调 GOODS =000= ", "" + good_type);
                // The chooser returns its selection as JSON. Only entries with a non-empty
                // quantity are kept; for example, three returned goods, one with a blank quantity,
                // leave two rows.
                List<DataArrayBean> list_goods = new Gson().fromJson(goods,
                        new TypeToken<List<DataArrayBean>>() {
                        }.getType());
                // A null or empty result leaves goodsList as it was, so the earlier selection is
                // kept.
                if (list_goods != null && list_goods.size() != 0) {
                    goodsList.clear();
                    for (int i = 0; i < list_goods.size(); i++) {
                        if (list_goods.get(i).getQuantity() != null
                                && (!list_goods.get(i).getQuantity().equals(""))) {
                            goodsList.add(list_goods.get(i));
                        }
                    }
                    ll_head.setVisibility(View.VISIBLE);
                    v_line.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                // The expiry is recalculated from the first kept good's deposit_limit. The pickers
                // and tv_time are synced to it, and tv_time then no longer shows the placeholder
                // that blocks the time dialog and submit. If every entry was filtered out, endDate
                // stays as it was.
                if (goodsList.size() != 0) {
                    DateUtils.initDate(endDate, goodsList.get(0).getDeposit_limit());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mTimePicker.setHour(endDate.getHour());
                        mTimePicker.setMinute(endDate.getMin());
                    } else {
                        mTimePicker.setCurrentHour(endDate.getHour());
                        mTimePicker.setCurrentMinute(endDate.getMin());
                    }
                    mDatePicker.updateDate(endDate.getYear(), endDate.getMonth() - 1,
                            endDate.getDay());
                    tv_time.setText(endDate.getAllString());
                    tv_time.setTextColor(ContextCompat.getColor(this, R.color.black_40));
                }
                adapter.notifyDataSetChanged();
                break;
            case 200:
                // The room chooser is trusted to return both an id and a name. Either may come
                // back null and is stored as is.
                room_id = data.getStringExtra("room_id");
                room_name = data.getStringExtra("room_name");
                tv_room.setText(room_name);
                break;
            case 202:
                server_id = data.getStringExtra("id");
                tv_deposit_server.setText(data.getStringExtra("name"));
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                // The "type" and "no_all" flags are passed to MerchantChooseActivity; from the
                // extra name, no "all shops" entry should be offered.
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_choose_goods:
                // The goods chooser needs both a shop and a room. The current list goes in as JSON
                // so the chooser can start from it.
                if (shop_id == null || room_id == null) {
                    showToast("请先选择门店和包厢哦~");
                    break;
                }
                intent = new Intent(this, DepositAddGoodsActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("room_id", room_id);
                intent.putExtra("type", good_type);
                LogUtil.i("ssss onClick TYPE =000= ", "" + good_type);
                intent.putExtra("goods", new Gson().toJson(goodsList));
                startActivityForResult(intent, GOODS);
                break;
            case R.id.btn_sure:
                requestAdd();
                break;
            case R.id.ll_choose_room:
                // The room and server pickers are shop-scoped, so an empty shop_id only shows a
                // toast.
                if (shop_id == null || shop_id.equals("")) {
                    showToast("请先选择门店");
                } else {
                    intent = new Intent(this, BoxChooseActivity.class);
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("room_id", room_id);
                    startActivityForResult(intent, 200);
                }
                break;
            case R.id.rl_deposit_serve:
                if (shop_id == null || shop_id.equals("")) {
                    showToast("请选择门店");
                    break;
                }
                intent = new Intent(this, BookEmployeeChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("id", server_id);
                intent.putExtra("type", "选择寄存服务员");
                intent.putExtra("no_princess", true);
                intent.putExtra("no_group", true);
                intent.putExtra("hint", "请输入寄存员工姓名/工号");
                startActivityForResult(intent, 202);
                break;

            case R.id.tv_get_check:
                // A code is only requested for a number StringUtil.isHandset accepts. For example,
                // with lastTime at 4500 a tap at 5200 is 700 ms later, not over DELAY, and is
                // ignored.
                if (StringUtil.isHandset(et_phone.getText().toString())) {
                    currentTime = System.currentTimeMillis();
                    if (currentTime - lastTime > DELAY) {//处理快速点击时间间隔
                        lastTime = System.currentTimeMillis();
                        cancel_handler = false;
                        // The button is disabled and the countdown started before the request goes
                        // out; a failed send ends the countdown on its next tick.
                        tv_check.setEnabled(false);
                        tv_check.setBackgroundResource(R.color.gray_9);
                        handler.sendEmptyMessage(0);
                        getCheckCode();
                    }
                } else {
                    showToast(R.string.error_phone);
                }
                break;
            case R.id.rl_time:
                // tv_time still holding its placeholder means no goods have been chosen yet, so
                // there is no default expiry to edit.
                if (tv_time.getText().toString().equals("选择到期时间")) {
                    showToast("请选择寄存商品");
                    break;
                }
                // The expiry may only be changed with the DEPOSIT_UPDATE_PERMISSION flag or when
                // the stored user_type is "1".
                if (PreferencesUtils.getBoolean(this, "DEPOSIT_UPDATE_PERMISSION") || PreferencesUtils.getString(this, "user_type").equals("1")) {
                    // The picker is reset to endDate on every open, dropping a date, hour or
                    // minute left over from a cancelled dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mTimePicker.setHour(endDate.getHour());
                        mTimePicker.setMinute(endDate.getMin());
                    } else {
                        mTimePicker.setCurrentHour(endDate.getHour());
                        mTimePicker.setCurrentMinute(endDate.getMin());
                    }
                    mDatePicker.updateDate(endDate.getYear(), endDate.getMonth() - 1,
                            endDate.getDay());
                    dialog_date.show();
                } else {
                    showToast("您没有修改默认寄存到期时间权限");
                }
                break;
            case R.id.tv_cancel:
                if (dialog_date.isShowing()) {
                    dialog_date.dismiss();
                }
                break;
            case R.id.tv_sure:
                // The picker values are written into endDate before the past-time check, so a
                // rejected choice stays in endDate while tv_time keeps the old text. The same
                // check in requestAdd stops it from being submitted. The month is shifted back to
                // 1-based.
                endDate.setYear(mDatePicker.getYear());
                endDate.setMonth(mDatePicker.getMonth() + 1);
                endDate.setDay(mDatePicker.getDayOfMonth());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    endDate.setHour(mTimePicker.getHour());
                    endDate.setMin(mTimePicker.getMinute());
                } else {
                    endDate.setHour(mTimePicker.getCurrentHour());
                    endDate.setMin(mTimePicker.getCurrentMinute());
                }
                if (dialog_date.isShowing()) {
                    // A choice at or before the current moment is refused and the dialog stays
                    // open for another try. For example, picking today at 09:00 when it is 09:30
                    // shows the expired toast.
                    if (DateUtils.getTime(endDate.getAllString())
                            <= Calendar.getInstance().getTimeInMillis()) {
                        showToast("所选时间已经过期，请重新选择~");
                        break;
                    }

                    tv_time.setText(endDate.getAllString());
                    tv_time.setTextColor(ContextCompat.getColor(this, R.color.black_40));
                    dialog_date.dismiss();
                }
                break;
        }
    }

    /**
     * Validates the form in this order (shop and room, expiry chosen, expiry still in the future,
     * at least one good) and stops at the first failure with a toast. It then sends every field,
     * with type as a string.
     */
    private void requestAdd() {
        //限制重复请求
        if (isReqIng) {
            return;
        }
        // isReqIng is set before validation so repeated taps on submit are ignored. It is cleared
        // in onFinish once a request completes.
        isReqIng = true;
        resetIsReqIng();
        if (shop_id == null || room_id == null) {
            showToast("请选择门店和包厢~");
            return;
        }
        if (tv_time.getText().toString().equals("选择到期时间")) {
            showToast("请选择到期时间~");
            return;
        }
        // Checked again here because time passes between setting the expiry and submitting. An
        // expiry that was valid in the dialog can have passed by now.
        if (DateUtils.getTime(endDate.getAllString())
                <= Calendar.getInstance().getTimeInMillis()) {
            showToast("所选时间已经过期，请重新选择~");
            return;
        }
        if (goodsList.size() == 0) {
            showToast("请选择要寄存的商品~");
            return;
        }

        CommonRequest.request(DepositAddActivity.this,
                ReqJsonCreate.getDepositAdd(
                this, shop_id, room_id, et_phone.getText().toString(),
                et_check.getText().toString(), endDate.getAllString(), "" + type,
                et_remark.getText().toString(), goodsList, notice_id,
                server_id, et_user_name.getText().toString(), et_vip_card.getText().toString()),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                        showToast("添加寄存成功~");
                        // Other screens listening for DepositRefreshBean reload their deposit
                        // lists.
                        EventBus.getDefault().post(new DepositRefreshBean());
                        DataObjectResponse response =
                                new Gson().fromJson(result, DataObjectResponse.class);
                        DataObjBean data = response.getResponse().getData();
                        // Only deposits made without a call open the QR screen, using the url and
                        // id from the response.
                        if (notice_id == null) {
                            showQr(data.getUrl(), data.getId());
                        }
                        // Printing needs both a SUNMI device and the auto-print setting. A
                        // PrintBen of type 6, keyed by the returned number, is posted on the event
                        // bus.
                        if (OsUtil.isSUNMI() && autoPrintDeposit == 1) {
                            PrintBen printBen = new PrintBen();
                            printBen.setUnique_key(data.getNumber());
                            printBen.setType(6);
                            EventBus.getDefault().post(printBen);
                        }
                        // finish runs right after startActivity in showQr, so the QR screen
                        // replaces this one.
                        finish();
                    }

                    @Override public void onFailure(String msg) {
                    }

                    @Override public void onFinish() {
                        isReqIng = false;
                    }
                });
    }

    /**
     * Sends the SMS code request for the "deposit" purpose. On failure it sets cancel_handler,
     * which makes the countdown reset on its next tick.
     */
    private void getCheckCode() {
        CommonRequest.request(this, ReqJsonCreate.getSendSmsReq(this, et_phone.getText().toString(),
                "deposit", null), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                showToast(R.string.get_check_code_success);
            }

            @Override public void onFailure(String msg) {
                cancel_handler = true;
            }

            @Override public void onFinish() {
            }
        });
    }

    // 显示二维码
    private void showQr(String check_code, String id) {
        Intent intent = new Intent(this, DepositQR_CodeActivity.class);
        // The shop label and room name are joined with no separator to form the merchant_name
        // shown on the QR screen.
        intent.putExtra("merchant_name", tv_top_shop.getText().toString() + room_name);
        intent.putExtra("check_code", check_code);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown messages are removed so the handler does not touch views after destroy.
        dismissDialogs(dialog_date);
        handler.removeCallbacksAndMessages(null);
        timer.cancel();
        timer_card.cancel();
    }


    /**
     * The last phone number and card number whose lookup succeeded. Each is reset to null on a
     * failed lookup so the same value can be searched again.
     */
    private String searchMobile;
    private String searchCard;

    /**
     * Skips the lookup when the phone text matches the last successful search or is not a valid
     * handset number.
     */
    private void getVipMobileCheck() {
        if (searchMobile != null && searchMobile.equals(et_phone.getText().toString())) {
            return;
        }
        if (!StringUtil.isHandset(et_phone.getText().toString())) {
            return;
        }
        getVipInfoByMobile(et_phone.getText().toString());
    }

    /**
     * Skips the lookup when the card text matches the last successful search or is empty.
     */
    private void getVipCardCheck() {
        if (searchCard != null && searchCard.equals(et_vip_card.getText().toString())) {
            return;
        }
        if (et_vip_card.getText().toString().equals("")) {
            return;
        }
        getVipInfoByCard(et_vip_card.getText().toString());
    }

    /**
     * Looks up a member by phone within shop_id. A match fills the card and name; no match clears
     * them. In either case the phone text is then remembered as searched.
     */
    private void getVipInfoByMobile(String mobile) {
        isRequest = true;

        CommonRequest.request(this,
                ReqJsonCreate.getVipInfoDeposit(this, shop_id, mobile, null), false,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                        DataObjectResponse response =
                                new Gson().fromJson(result, DataObjectResponse.class);
                        DataObjBean object = response.getResponse().getData();
                        if (object == null || object.getMobile() == null
                                || object.getMobile().equals("")) {
                            if (searchMobile != null && searchMobile.equals(
                                    et_phone.getText().toString())) {
                                et_phone.setText(searchMobile);
                            }
                            et_user_name.setText("");
                            et_vip_card.setText("");
                        } else {
                            et_vip_card.setText(object.getVip_card());
                            et_user_name.setText(object.getUsername());
                        }
                        searchMobile = et_phone.getText().toString();
                    }

                    @Override
                    public void onFailure(String msg) {
                        searchMobile = null;
                    }

                    @Override
                    public void onFinish() {
                        isRequest = false;
                    }
                });
    }

    /**
     * Works like getVipInfoByMobile but keyed by card. A match fills the phone and name, and no
     * match clears them.
     */
    private void getVipInfoByCard(String card) {
        isRequest = true;
        CommonRequest.request(this,
                ReqJsonCreate.getVipInfoDeposit(this, shop_id, null, card), false,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                        DataObjectResponse response =
                                new Gson().fromJson(result, DataObjectResponse.class);
                        DataObjBean object = response.getResponse().getData();
                        if (object == null || object.getVip_card() == null
                                || object.getVip_card().equals("")) {
                            if (searchCard != null && searchCard.equals(
                                    et_vip_card.getText().toString())) {
                                et_vip_card.setText(searchCard);
                            }
                            et_user_name.setText("");
                            et_phone.setText("");
                        } else {
                            et_phone.setText(object.getMobile());
                            et_user_name.setText(object.getUsername());
                        }
                        // The card field text is saved after the fields are filled, so an
                        // immediate repeat search of the same card is skipped.
                        searchCard = et_vip_card.getText().toString();
                    }

                    @Override
                    public void onFailure(String msg) {
                        searchCard = null;
                    }

                    @Override
                    public void onFinish() {
                        isRequest = false;
                    }
                });
    }
}
