/*
 * Builds a form for creating a flash-sale activity for one shop, or shows an existing one
 * read-only when the launching intent carries a "detail" JSON. In create mode the user sets the
 * shop, a date range, a trigger time, weekdays, one goods item and box areas through bottom
 * dialogs and child activities, whose results come back through onActivityResult. The chosen
 * values stay in fields until the title menu click runs addActivity, which checks them in a fixed
 * order and hands them to requestAdd. On success, requestAdd returns the shop to the caller with
 * RESULT_OK. Both the area list and the week list keep an "all" entry at index 0 that tracks
 * whether every other entry is selected.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.function.merchant.BoxTypeChooseLvAdapter;
import com.lanvotor.merchantyouc.function.vip.VipSetGiftGoodsSelectActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.WeekBean;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加营销活动
 */
public class ShopSaleActivitySaleSecondKillAddActivity extends BaseActivity implements View.OnClickListener {
    private TitleView tl;
    private TextView tv_merchant, tv_start_time, tv_end_time, tv_action_time, tv_week, tv_goods_name, tv_unit, tv_area;
    private EditText et_name, et_time_length, et_activity_num, et_activity_money, et_broadcast;
    private TextView tv_num;
    private TextView tv_msg;
    /**
     * Index 0 is the "全部" entry with week_id 8, followed by ids 0 to 6 for Sunday to Saturday;
     * initWeekData fills it, the week chooser result replaces its contents in place, and
     * requestAdd sends it as it stands.
     */
    private List<WeekBean> week_cycle = new ArrayList<>();
    /**
     * start_time, end_time and trigger_time stay null until their dialog is confirmed, and
     * addActivity treats null as not chosen; room_area_id is an empty string after a "全部" or empty
     * area choice, and null before any choice or after a shop change.
     */
    private String shop_id, start_time, end_time, trigger_time, room_area_id;
    /**
     * Only initDialog builds the delete, date, time and area dialogs, so they exist only in create
     * mode; initData builds dialog_question in both modes.
     */
    private Dialog dialog_del, dialog_date, dialog_time, dialog_question, dialog_picker;
    /**
     * start_date and end_date hold the last confirmed dates and seed the date picker each time it
     * opens; stay_time holds the confirmed trigger hour and minute.
     */
    private DateEntity start_date, end_date, stay_time;
    //选择哪个时间，1,开始时间；2，结束时间
    private int date_choose = -1;
    /**
     * Holds the chooser's selection; only element 0 is displayed and gets the quantity and price
     * written onto it before sending.
     */
    private List<RowsBean> goods = new ArrayList<>();
    /**
     * Index 0 is the synthetic "全部" row that setArea inserts; the adapter reads this same list, so
     * it is changed in place and followed by notifyDataSetChanged.
     */
    private List<DataArrayBean> area = new ArrayList<>();
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private Switch swt_broadcast;
    private ListView lv_type_choose;
    private BoxTypeChooseLvAdapter chooseLvAdapter;
    //是否可以通过VIP选项
    private Switch mSwtCanUseVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because initView looks up every view, and initData in turn
        // needs the fields that initView assigns.
        setContentView(R.layout.activity_shop_sale_activity_second_kill_edit);
        initView();
        initData();
    }

    private void initDialog() {
        //删除对话框
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                setGoodsClear();
            }
        });
        //日期选择对话框
        View inflate = View.inflate(this, R.layout.layout_date_picker, null);
        LinearLayout ll_menu = (LinearLayout) inflate.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams params_ll = (LinearLayout.LayoutParams) ll_menu.getLayoutParams();
        // Stretches the menu row to the full screen width so the bottom sheet spans the screen.
        params_ll.width = ScreenUtils.getScreenWidth(this);
        dialog_date = new Dialog_view(this, inflate, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(this);
        inflate.findViewById(R.id.tv_sure).setOnClickListener(this);
        mDatePicker = (DatePicker) inflate.findViewById(R.id.datePicker);
        // Blocks focus on the picker's inner fields, so the date is changed by scrolling and not
        // by typing.
        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        start_date = new DateEntity();
        end_date = new DateEntity();
        // DateEntity months are 1-based while DatePicker months are 0-based, so 1 is subtracted: a
        // stored month of 3 opens the picker on index 2.
        DateUtils.initDate(start_date, end_date);
        // The change listener is empty because the picked value is read only when 确定 is pressed,
        // through setDate.
        mDatePicker.init(end_date.getYear(), end_date.getMonth() - 1, end_date.getDay(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            }
        });
        //时间选择器
        View inflate_time = View.inflate(this, R.layout.layout_time_picker, null);
        LinearLayout ll_menu_time = (LinearLayout) inflate_time.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams params_time = (LinearLayout.LayoutParams) ll_menu_time.getLayoutParams();
        params_time.width = ScreenUtils.getScreenWidth(this);
        // The date, time and area dialogs share the ids tv_cancel and tv_sure, so onClick tells
        // them apart by which dialog is showing.
        inflate_time.findViewById(R.id.tv_cancel).setOnClickListener(this);
        inflate_time.findViewById(R.id.tv_sure).setOnClickListener(this);
        mTimePicker = (TimePicker) inflate_time.findViewById(R.id.timePicker);
        mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        // In 24-hour mode the hour read back later is in the range 0 to 23.
        mTimePicker.setIs24HourView(true);
        stay_time = new DateEntity();
        DateUtils.initDateTime(stay_time);
        dialog_time = new Dialog_view(this, inflate_time, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
        //包厢区域选择
        View inflate_type = View.inflate(this, R.layout.layout_dialog_choose, null);
        inflate_type.findViewById(R.id.tv_cancel).setOnClickListener(this);
        inflate_type.findViewById(R.id.tv_sure).setOnClickListener(this);
        ((TextView) inflate_type.findViewById(R.id.tv_alert)).setText("包厢区域选择");
        lv_type_choose = (ListView) inflate_type.findViewById(R.id.lv_choose);
        chooseLvAdapter = new BoxTypeChooseLvAdapter(this, area);
        lv_type_choose.setAdapter(chooseLvAdapter);
        lv_type_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap toggles the row. Row 0 pushes its new state to every other row, and any
                // other row makes row 0 reflect isAllChoose. Example: with all three areas and 全部
                // selected, tapping area 2 clears it, isAllChoose returns false, and 全部 is cleared
                // too.
                area.get(position).setSelect(!area.get(position).isSelect());
                if (position == 0) {
                    for (int i = 1; i < area.size(); i++) {
                        area.get(i).setSelect(area.get(0).isSelect());
                    }
                } else {
                    area.get(0).setSelect(isAllChoose());
                }
                chooseLvAdapter.notifyDataSetChanged();
            }
        });
        dialog_picker = new Dialog_view(this, inflate_type, R.style.dialog);
    }

    /**
     * 是否全选
     */
    private boolean isAllChoose() {
        // Counts selected rows from index 1 and compares the count with size minus 1. A list
        // holding only 全部 gives 0 == 0 and so counts as all chosen.
        int num = 0;
        for (int i = 1; i < area.size(); i++) {
            if (area.get(i).isSelect()) {
                num++;
            }
        }
        return num == area.size() - 1;
    }

    /**
     * 获取包厢区域
     */
    private void requestArea() {
        // Fetches the areas of the current shop_id. On success setArea rebuilds the list; on
        // failure the list is emptied, 全部 row included, so the picker shows no rows.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1032", shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                setArea(json);
            }

            @Override
            public void onFailure(String error) {
                if (area.size() != 0) {
                    area.clear();
                    chooseLvAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void setArea(String json) {
        // Clears the list, adds any parsed entries, then inserts 全部 with id "0". An empty or
        // unparsable response still leaves a one-row list.
        List<DataArrayBean> dataList = JsonUtil.getDataList(json);
        if (area.size() != 0)
            area.clear();
        if (dataList != null && dataList.size() != 0) {
            area.addAll(dataList);
        }
        DataArrayBean all = new DataArrayBean();
        all.setName("全部");
        all.setId("0");
        // Inserted at index 0 because isAllChoose, the click handler and getRoomArea all treat
        // index 0 as the "all" row and start their loops at 1.
        area.add(0, all);
        chooseLvAdapter.notifyDataSetChanged();
    }

    private void initData() {
        String detail = getIntent().getStringExtra("detail");
        // A non-null detail means view-only mode. Inputs are disabled, choice arrows and action
        // rows are hidden, and no dialogs or click handlers for choosing are set up.
        if (detail != null) {
            tl.setTvRight(null);
            tl.setTvTitle("限时秒杀活动详情");
            et_name.setEnabled(false);
            et_time_length.setEnabled(false);
            et_activity_money.setEnabled(false);
            et_activity_num.setEnabled(false);
            findViewById(R.id.iv_row1).setVisibility(View.GONE);
            findViewById(R.id.iv_row2).setVisibility(View.GONE);
            findViewById(R.id.iv_row3).setVisibility(View.GONE);
            findViewById(R.id.tv_goods_tip).setVisibility(View.GONE);
            findViewById(R.id.ll_do).setVisibility(View.GONE);
            findViewById(R.id.ll_del).setVisibility(View.GONE);
            RowsBean bean = new Gson().fromJson(detail, RowsBean.class);
            // If parsing yields null, the page keeps its hidden rows and empty fields.
            if (bean == null)
                return;
            setSelectView(tv_week, bean.getWeek_cycle_name());
            setSelectView(tv_start_time, bean.getStart_time());
            setSelectView(tv_end_time, bean.getEnd_time());
            setSelectView(tv_action_time, bean.getTrigger_time());
            tv_area.setText(bean.getRoom_area_names());
            tv_area.setCompoundDrawables(null, null, null, null);
            et_name.setText(bean.getActivity_name());
            et_time_length.setText(bean.getTrigger_stay_time());
            tv_merchant.setText(bean.getShop_name());
            shop_id = bean.getShop_id();
            // Only the first goods entry is shown and filled in, as in create mode.
            if (bean.getGoods() != null && bean.getGoods().size() != 0) {
                RowsBean rowsBean = bean.getGoods().get(0);
                setGoodsVisible(rowsBean);
                et_activity_money.setText(rowsBean.getPrice());
                et_activity_num.setText(rowsBean.getQuantity());
            }
            // "1" turns the switch on and any other value leaves it off; the broadcast rows follow
            // the switch, and then the switch is locked.
            swt_broadcast.setChecked("1".equals(bean.getBroadcast_available()));
            setBroadcastEnable(swt_broadcast.isChecked());
            et_broadcast.setText(bean.getBroadcast());
            swt_broadcast.setEnabled(false);
            mSwtCanUseVip.setChecked("1".equals(bean.getSupport_vip_payment()));
            mSwtCanUseVip.setEnabled(false);
        } else {
            // initDialog must run before any click can arrive, because onClick uses its dialogs
            // and pickers directly.
            initDialog();
            initWeekData();
            tl.setOnMenuClickListener(this);
            tl.setTvTitle("新增限时秒杀活动");
            findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
            tv_start_time.setOnClickListener(this);
            tv_end_time.setOnClickListener(this);
            findViewById(R.id.ll_action_time).setOnClickListener(this);
            findViewById(R.id.ll_week).setOnClickListener(this);
            findViewById(R.id.ll_choose_goods).setOnClickListener(this);
            findViewById(R.id.btn_del).setOnClickListener(this);
            findViewById(R.id.ll_choose_area).setOnClickListener(this);
            shop_id = getIntent().getStringExtra("shop_id");
            // When no shop comes in the intent, the saved default shop id and name are used; with
            // nothing saved, the id becomes "" and the placeholder text is shown.
            if (shop_id == null || shop_id.equals("")) {
                shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
                setSelectView(tv_merchant, PreferencesUtils.getString(this, "default_shop_name", "请选择活动门店"));
            } else {
                setSelectView(tv_merchant, getIntent().getStringExtra("shop"));
            }
            // Limits the price to two decimals. Example: for "12.345" the dot index is 2 and 6 - 2
            // - 1 = 3 > 2, so the character at index 5 is deleted, leaving "12.34". A leading "."
            // empties the field.
            et_activity_money.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = s.toString().trim();
                    if (s.toString().startsWith(".")) {//限制出现第一位为"."的字符情况
                        et_activity_money.setText("");
                    }
                    int index = str.indexOf(".");
                    // An index of -1 means no dot, and 0 means a leading dot already handled
                    // above; neither case needs trimming.
                    if (index <= 0) {
                        return;
                    } else {
                        if (str.length() - index - 1 > 2) {//限制小数点后两位
                            s.delete(index + 3, index + 4);
                        }
                    }
                }
            });
            // Areas load only in create mode, because only there can the area picker be opened.
            getBox_AREA();
        }
        // Built in both modes because initView registers the two help icons in both.
        View inflate = View.inflate(this, R.layout.layout_dialog_alert_msg, null);
        inflate.findViewById(R.id.iv_close).setOnClickListener(this);
        tv_msg = (TextView) inflate.findViewById(R.id.tv_alert);
        dialog_question = new Dialog_view(this, inflate, R.style.dialog);
    }

    /**
     * 播报开关
     */
    private void setBroadcastEnable(boolean enable) {
        // The broadcast text, its counter and its tip are always shown or hidden together.
        if (enable) {
            et_broadcast.setVisibility(View.VISIBLE);
            tv_num.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_broadcast_tip).setVisibility(View.VISIBLE);
        } else {
            et_broadcast.setVisibility(View.GONE);
            tv_num.setVisibility(View.GONE);
            findViewById(R.id.tv_broadcast_tip).setVisibility(View.GONE);
        }
    }

    private void getBox_AREA() {
        // Reads a cached JSON map from the app's private files that maps a shop id to a stored
        // area response.
        String json = FileUtils.readFileToSDCardPrivateFilesDir(this, "AREA_FILE_NAME");
        Gson gson = new Gson();
        HashMap<String, String> map = gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
        // If there is no map or no non-empty entry for this shop, the areas are fetched; otherwise
        // the cached string goes to setArea as if it were a fresh response.
        if (map == null || TextUtils.isEmpty(map.get(shop_id))) {
            requestArea();
        } else {
            setArea(map.get(shop_id));
        }
    }

    private void initWeekData() {
        // Builds 全部 with id 8, then Sunday to Saturday with ids 0 to 6. Every entry starts
        // selected, so the default is every day.
        WeekBean bean = new WeekBean();
        bean.setWeek_id(8);
        bean.setWeek_name("全部");
        bean.setSelect(true);
        week_cycle.add(bean);
        for (int i = 0; i < 7; i++) {
            WeekBean weekBean = new WeekBean();
            weekBean.setWeek_id(i);
            switch (i) {
                case 0:
                    weekBean.setWeek_name("星期日");
                    break;
                case 1:
                    weekBean.setWeek_name("星期一");
                    break;
                case 2:
                    weekBean.setWeek_name("星期二");
                    break;
                case 3:
                    weekBean.setWeek_name("星期三");
                    break;
                case 4:
                    weekBean.setWeek_name("星期四");
                    break;
                case 5:
                    weekBean.setWeek_name("星期五");
                    break;
                case 6:
                    weekBean.setWeek_name("星期六");
                    break;
            }
            weekBean.setSelect(true);
            week_cycle.add(weekBean);
        }
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_action_time = (TextView) findViewById(R.id.tv_action_time);
        tv_week = (TextView) findViewById(R.id.tv_week);
        et_name = (EditText) findViewById(R.id.et_name);
        // Every edit to the name rebuilds the broadcast text as the name plus a fixed suffix,
        // which replaces any broadcast text typed by hand.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                et_broadcast.setText(et_name.getText().toString() + "商品秒杀开始了，拿出手机准备开抢啦。");
            }
        });
        et_time_length = (EditText) findViewById(R.id.et_time_length);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        et_activity_num = (EditText) findViewById(R.id.et_activity_num);
        et_activity_money = (EditText) findViewById(R.id.et_activity_money);
        findViewById(R.id.iv_notify1).setOnClickListener(this);
        findViewById(R.id.iv_notify2).setOnClickListener(this);
        tv_area = (TextView) findViewById(R.id.tv_area);
        swt_broadcast = (Switch) findViewById(R.id.swt_broadcast);
        tv_num = (TextView) findViewById(R.id.tv_num);
        et_broadcast = (EditText) findViewById(R.id.et_broadcast);
        swt_broadcast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setBroadcastEnable(isChecked);
            }
        });
        et_broadcast.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 30; a 12-character text reads "12/30字". The
                // counter only reports the length and does not cut the text.
                tv_num.setText(et_broadcast.getText().toString().length() + "/30字");
            }
        });
        mSwtCanUseVip = (Switch) findViewById(R.id.swt_can_use_vip);
        // VIP payment defaults to on; detail mode later sets it from the bean.
        mSwtCanUseVip.setChecked(true);
    }

    @Override
    public void onClick(View view) {
        // Every click registered with this activity lands here: help icons, title menu, date and
        // time fields, the shared cancel and confirm buttons, the choice rows and delete.
        switch (view.getId()) {
            case R.id.iv_close:
                dialog_question.dismiss();
                break;
            case R.id.iv_notify1:
                tv_msg.setText("触发时间点：活动开始的触发时间。");
                dialog_question.show();
                break;
            case R.id.iv_notify2:
                tv_msg.setText("触发停留时长：触发时间点开始后， 活动二维码在电视上显示的时长 ，不受切歌影响。");
                dialog_question.show();
                break;
            case R.id.tv_right:
                // tv_right comes from the title menu listener, which is registered only in create
                // mode.
                addActivity();
                break;
            case R.id.tv_start_time:
                // date_choose tells the shared date dialog which field it is editing, and the
                // picker is preset to that field's current date.
                date_choose = 1;
                mDatePicker.updateDate(start_date.getYear(), start_date.getMonth() - 1, start_date.getDay());
                dialog_date.show();
                break;
            case R.id.tv_end_time:
                date_choose = 2;
                mDatePicker.updateDate(end_date.getYear(), end_date.getMonth() - 1, end_date.getDay());
                dialog_date.show();
                break;
            case R.id.tv_cancel:
                if (dialog_date.isShowing()) {
                    dialog_date.dismiss();
                }
                if (dialog_time.isShowing()) {
                    dialog_time.dismiss();
                }
                if (dialog_picker.isShowing()) {
                    dialog_picker.dismiss();
                }
                break;
            case R.id.tv_sure:
                // Only one of the three dialogs can be open at a time, so the one that is showing
                // decides what 确定 confirms.
                if (dialog_date.isShowing()) {
                    DateEntity dateEntity = new DateEntity();
                    setDate(dateEntity);
                    if (date_choose == 1) {
                        // A start date is taken when no end date has been picked yet or when
                        // DateUtils.isDateAllow accepts the pair; otherwise the dialog stays open
                        // and nothing changes. The end-date branch mirrors this against
                        // start_date.
                        if (end_time == null || DateUtils.isDateAllow(dateEntity, end_date)) {
                            start_date = dateEntity;
                            start_time = start_date.toString();
                            setSelectView(tv_start_time, start_time);
                            dialog_date.dismiss();
                        }
                    } else {
                        if (start_time == null || DateUtils.isDateAllow(start_date, dateEntity)) {
                            end_date = dateEntity;
                            end_time = end_date.toString();
                            setSelectView(tv_end_time, end_time);
                            dialog_date.dismiss();
                        }
                    }
                } else if (dialog_time.isShowing()) {
                    // getHour and getMinute exist only from API 23; older devices use the
                    // getCurrent variants.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        stay_time.setHour(mTimePicker.getHour());
                        stay_time.setMin(mTimePicker.getMinute());
                    } else {
                        stay_time.setHour(mTimePicker.getCurrentHour());
                        stay_time.setMin(mTimePicker.getCurrentMinute());
                    }
                    trigger_time = stay_time.getTime();
                    setSelectView(tv_action_time, trigger_time);
                    dialog_time.dismiss();
                } else if (dialog_picker.isShowing()) {
                    getRoomArea();
                }
                break;
            case R.id.ll_action_time:
                // Presets the picker to the last confirmed trigger time before it is shown.
                showTimePicker();
                dialog_time.show();
                break;
            case R.id.ll_week:
                Intent intent_week_choose = new Intent(this, WeekChooseActivity.class);
                // The week list goes out as JSON, and the chooser's result returns under request
                // code 102.
                intent_week_choose.putExtra("week", new Gson().toJson(week_cycle));
                startActivityForResult(intent_week_choose, 102);
                break;
            case R.id.ll_choose_merchant:
                Intent intent_merchant = new Intent(this, MerchantChooseActivity.class);
                intent_merchant.putExtra("type", true);
                intent_merchant.putExtra("no_all", true);
                startActivityForResult(intent_merchant, 1);
                break;
            case R.id.ll_choose_goods:
                Intent intent_choose = new Intent(this, VipSetGiftGoodsSelectActivity.class);
                intent_choose.putExtra("have_package", true);
                intent_choose.putExtra("is_quickly_choose", true);
                // The current goods and shop go to the goods chooser, and its result returns under
                // request code 203.
                intent_choose.putExtra("goods", new Gson().toJson(goods));
                intent_choose.putExtra("shop_id", shop_id);
                intent_choose.putExtra("status", "1");
                intent_choose.putExtra("api_type", "seckill");
                startActivityForResult(intent_choose, 203);
                break;
            case R.id.ll_choose_area:
                dialog_picker.show();
                break;
            case R.id.btn_del:
                dialog_del.show();
                break;
        }
    }

    /**
     * 获取包厢区域
     */
    private void getRoomArea() {
        // If 全部 is selected, room_area_id becomes "" and the label reads 全部. Otherwise the names
        // and ids of the selected rows from index 1 are joined with commas; selecting ids 3 and 5
        // gives "3,5".
        if (area.size() != 0 && area.get(0).isSelect()) {
            room_area_id = "";
            tv_area.setText("全部");
            dialog_picker.dismiss();
            return;
        }
        StringBuilder builder = new StringBuilder();
        StringBuilder builder_room_area_id = new StringBuilder();
        for (int i = 1; i < area.size(); i++) {
            DataArrayBean bean = area.get(i);
            if (bean.isSelect()) {
                builder.append(bean.getName()).append(",");
                builder_room_area_id.append(bean.getId()).append(",");
            }
        }
        // The trailing comma is removed only when something was selected; selecting nothing leaves
        // both the id string and the label empty.
        if (builder_room_area_id.length() != 0) {
            builder_room_area_id.deleteCharAt(builder_room_area_id.length() - 1);
            builder.deleteCharAt(builder.length() - 1);
        }
        room_area_id = builder_room_area_id.toString();
        tv_area.setText(builder.toString());
        dialog_picker.dismiss();
    }

    //显示时间
    private void showTimePicker() {
        // stay_time is null only when initDialog has not run.
        if (stay_time == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setHour(stay_time.getHour());
            mTimePicker.setMinute(stay_time.getMin());
        } else {
            mTimePicker.setCurrentHour(stay_time.getHour());
            mTimePicker.setCurrentMinute(stay_time.getMin());
        }
    }

    //设置选择的时间
    private void setDate(DateEntity dateEntity) {
        dateEntity.setYear(mDatePicker.getYear());
        // Converts the picker's 0-based month to the stored 1-based month, so picker month 0 is
        // stored as 1.
        dateEntity.setMonth(mDatePicker.getMonth() + 1);
        dateEntity.setDay(mDatePicker.getDayOfMonth());
    }

    //添加活动
    private void addActivity() {
        // Checks run in order, and the first one that fails shows its toast and stops submission.
        if (et_name.getText().toString().equals("")) {
            showToast("请输入活动名称");
            return;
        }
        if (start_time == null || end_time == null) {
            showToast("请选择活动周期");
            return;
        }
        if (trigger_time == null) {
            showToast("请选择触发时间");
            return;
        }
        if (et_time_length.getText().toString().equals("")) {
            showToast("请输入停留时长");
            return;
        }
        // The stay time must be between 60 and 300 seconds inclusive. It is parsed as a double, so
        // "90.5" passes.
        if (StringUtil.parseDouble(et_time_length.getText().toString()) < 60 ||
                StringUtil.parseDouble(et_time_length.getText().toString()) > 300) {
            showToast("停留时长请设置在60~300s之间");
            return;
        }
        if (goods.size() == 0) {
            showToast("请选择商品");
            return;
        }
        if (et_activity_money.getText().toString().equals("")) {
            showToast("请输入活动价格");
            return;
        }
        if (et_activity_num.getText().toString().equals("")) {
            showToast("请输入活动总数");
            return;
        }
        // The total count must be at least 1.
        if (StringUtil.parseInt(et_activity_num.getText().toString()) <= 0) {
            showToast("活动总数需大于等于1");
            return;
        }
        // The typed quantity and price are written onto the first goods entry, which is the form
        // in which the goods list is sent.
        goods.get(0).setQuantity(et_activity_num.getText().toString());
        goods.get(0).setPrice(et_activity_money.getText().toString());
        requestAdd();
    }

    private void requestAdd() {
        // Both switches are encoded as "1" for on and "-1" for off.
        String broadcastAvailable = swt_broadcast.isChecked() ? "1" : "-1";
        //是否可以用VIP结账
        String can_use_vip = mSwtCanUseVip.isChecked() ? "1" : "-1";
        // room_area_id is passed as it stands, including null when no area was ever confirmed.
        CommonRequest.request(this, ReqJsonCreate.secondKillAdd(this, shop_id, room_area_id,
                et_name.getText().toString(), start_time, end_time, trigger_time, et_time_length.getText()
                        .toString(), week_cycle, goods, broadcastAvailable, et_broadcast.getText().toString(),
                can_use_vip), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                showToast("操作成功！");
                // On success the caller gets back the shop id and its displayed name.
                Intent intent = new Intent();
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("shop", tv_merchant.getText().toString());
                setResult(RESULT_OK, intent);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no intent returns early, before the call to super.
        if (data == null)
            return;
        switch (requestCode) {
            case 1://门店选择回调
                // Picking the same shop again changes nothing. A different shop clears the goods
                // and the area choice, since both belonged to the old shop, and fetches new areas
                // unless the id is empty.
                if (shop_id.equals(data.getStringExtra("shop_id")))
                    return;
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                setGoodsClear();
                room_area_id = null;
                tv_area.setText(null);
                if (!shop_id.equals("")) {
                    requestArea();
                }
                break;
            case 102:
                if (data.getStringExtra("week") == null)
                    return;
                // The week list is replaced in place so the reference sent later stays the same,
                // then the label is redrawn.
                List<WeekBean> week_data = new Gson().fromJson(data.getStringExtra("week"), new TypeToken<List<WeekBean>>() {
                }.getType());
                if (week_data != null) {
                    week_cycle.clear();
                    week_cycle.addAll(week_data);
                }
                setWeekShow();
                break;
            case 203://选择商品回调
                String json = data.getStringExtra("goods");
                if (json != null) {
                    List<RowsBean> goods_choose = new Gson().fromJson(json, new TypeToken<List<RowsBean>>() {
                    }.getType());
                    if (goods.size() != 0)
                        goods.clear();
                    // The chooser's selection replaces the previous goods, and only its first
                    // entry is displayed.
                    goods.addAll(goods_choose);
                    Log.d("b801", new Gson().toJson(goods));
                    setGoodsVisible(goods.get(0));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //清空选择的商品
    private void setGoodsClear() {
        // Used by the delete confirmation and by a shop change. It empties the goods, hides both
        // goods rows and clears the quantity and price inputs.
        goods.clear();
        findViewById(R.id.ll_goods_head).setVisibility(View.GONE);
        findViewById(R.id.ll_goods).setVisibility(View.GONE);
        et_activity_num.setText(null);
        et_activity_money.setText(null);
    }

    //设置选择的商品视图显示
    private void setGoodsVisible(RowsBean rowsBean) {
        // The unit falls back to "份" when empty, and the name falls back to getName when there is
        // no goods name.
        tv_unit.setText(TextUtils.isEmpty(rowsBean.getGoods_unit_name()) ? "份" : rowsBean.getGoods_unit_name());
        tv_goods_name.setText(TextUtils.isEmpty(rowsBean.getGoods_name()) ? rowsBean.getName() : rowsBean.getGoods_name());
        findViewById(R.id.ll_goods_head).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_goods).setVisibility(View.VISIBLE);
    }

    //设置选择的星期显示
    private void setWeekShow() {
        // If 全部 is selected the label reads 全部; otherwise the selected day names are joined with
        // commas, such as "星期一,星期三".
        if (week_cycle.get(0).isSelect()) {
            setSelectView(tv_week, "全部");
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 1; i < week_cycle.size(); i++) {
            if (week_cycle.get(i).isSelect()) {
                builder.append(week_cycle.get(i).getWeek_name());
                builder.append(",");
            }
        }
        if (builder.length() != 0)
            builder.deleteCharAt(builder.length() - 1);
        setSelectView(tv_week, builder.toString());
    }

    private void setSelectView(TextView view, String s) {
        // Sets the text and switches to the black_25 color that marks a value as chosen instead of
        // a placeholder.
        view.setText(s);
        view.setTextColor(ContextCompat.getColor(this, R.color.black_25));
    }
}
