/*
 * Screen for creating a coupon-giving sale activity, or editing an existing one when an "id" extra
 * is passed. onCreate binds the views, then builds the dialogs, then loads data, so getDetail can
 * fill the picker and date entities that initDialog created. The shop, the times, the receive
 * condition and the coupon list (shared with CouponChooseAdapter) come from pickers, from the shop
 * and coupon chooser screens, and from the detail response. add_editActivity checks them in order
 * and sends them. The dialogs share button ids, so onClick tells them apart by which dialog is
 * showing.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.function.vip.VipSetCouponChoose;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShopSaleActivitySaleScanEditActivity extends BaseActivity implements View.OnClickListener {

    private TitleView tl;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    /**
     * Each dialog is built once in initDialog and reused; onDestroy dismisses them all.
     */
    private Dialog dialog_update_sure, dialog_del, coupon_num_dialog, dialog_picker, dialog_date;
    /**
     * The adapter receives this same list instance, so add, remove, set and clear followed by
     * notifyDataSetChanged refresh the list view; reassigning the field would detach it from the
     * adapter.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private ListView lv_list;
    private CouponChooseAdapter adapter;
    /**
     * A null id means create mode. shop_id must be non-empty before coupons can be chosen or the
     * activity saved.
     */
    private String id, shop_id;
    private TextView tv_merchant, tv_start_time, tv_end_time, tv_role, tv_send, tv_limit;
    private EditText et_name, et_num, et_user_allow_receive_num, et_coupon_num;
    /**
     * The times are strings built by DateEntity.getAllString and stay null until picked or loaded;
     * add_editActivity rejects a null time or condition.
     */
    private String receive_condition, start_time, end_time;
    /**
     * These hold the last accepted start and end values, used to preset the date dialog when it
     * reopens.
     */
    private DateEntity start_date, end_date;
    /**
     * index is the list row targeted by the delete or quantity dialog. date_choose is 1 for start
     * time and 2 for end time, and stays -1 until a time row is tapped.
     */
    private int index, date_choose = -1;
    private NumberPicker picker;
    /**
     * The label index matches both the picker value and the condition mapping: 0 with "3,4", 1
     * with "3", 2 with "4".
     */
    private final String[] role_array = {"全部", "新用户", "老用户"};
    private TextView tv_dialog_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_activity_sale_scan_edit);
        id = getIntent().getStringExtra("id");
        // Order matters: initData needs tl from initView and picker from initDialog, and the
        // detail response writes into the date entities created in initDialog.
        initView();
        initDialog();
        initData();
    }

    private void initDialog() {
        dialog_update_sure = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_activity_upate, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                add_editActivity();
            }
        });
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                // index was set by the adapter's delete listener just before this dialog was
                // shown.
                items.remove(index);
                // When the last coupon is removed, the placeholder prompt text comes back.
                if (items.size() == 0) tv_send.setText("请设置活动赠送的券");
                adapter.notifyDataSetChanged();
            }
        });
        // Quantity input dialog; its tv_oks and tv_cancel buttons are handled in onClick.
        View view = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_alert)).setText("设置张数");
        et_coupon_num = (EditText) view.findViewById(R.id.et_goods_num);
        et_coupon_num.setHint("请输入赠送券张数");
        et_coupon_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        coupon_num_dialog = new Dialog_view(this, view, R.style.dialog);

        // Bottom-sheet role picker, stretched to the full screen width.
        view = View.inflate(this, R.layout.layout_type_picker_dialog, null);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.findViewById(R.id.ll_menu).getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_title)).setText("领券角色选择");
        picker = (NumberPicker) view.findViewById(R.id.picker);
        picker.setWrapSelectorWheel(false);
        // Blocking descendant focus stops the picker's text field from opening a keyboard, so the
        // value changes only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        // The range is 0 to 2, one value per role label.
        picker.setMaxValue(role_array.length - 1);
        picker.setDisplayedValues(role_array);
        dialog_picker = new Dialog_view(this, view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);

        // A single date-time dialog serves both the start and end rows; onClick changes its title
        // and preset values each time.
        view = View.inflate(this, R.layout.layout_date_time_picker, null);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) view.findViewById(R.id.ll_menu).getLayoutParams();
        layoutParams1.width = ScreenUtils.getScreenWidth(this);
        dialog_date = new Dialog_view(this, view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
        mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);
        mDatePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mTimePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        tv_dialog_title = (TextView) view.findViewById(R.id.tv_title);
        DateUtils.resizePikcer(this, mDatePicker);
        DateUtils.resizePikcer(this, mTimePicker);
        mTimePicker.setIs24HourView(true);
        // Subtracting one second keeps today selectable while earlier days are blocked.
        mDatePicker.setMinDate(Calendar.getInstance().getTimeInMillis() - 1000);
        start_date = new DateEntity();
        end_date = new DateEntity();
        DateUtils.initDateTime(start_date);
        DateUtils.initDateTime(end_date);
        // DateEntity months run 1 to 12 and DatePicker months 0 to 11, hence the -1 here and the
        // +1 in setDate. The listener does nothing; values are read only when confirmed.
        mDatePicker.init(start_date.getYear(), start_date.getMonth() - 1, start_date.getDay(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            }
        });
    }

    /**
     * In edit mode shop_id from the intent is later replaced by the detail response. In create
     * mode an empty extra falls back to the saved default shop and its name, or a prompt label if
     * there is none.
     */
    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        if (id != null) {
            tl.setTvTitle("修改扫码领券活动");
            getDetail();
        } else {
            tl.setTvTitle("新增扫码领券活动");
            if (shop_id == null || shop_id.equals("")) {
                shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
                setSelectView(tv_merchant, PreferencesUtils.getString(this, "default_shop_name", "请选择活动门店"));
            } else {
                setSelectView(tv_merchant, getIntent().getStringExtra("shop"));
            }
        }
    }

    /**
     * Loads the activity by id and fills every field from the returned DataObjBean. Both failure
     * callbacks are empty, so a failed load leaves the form as initialised.
     */
    private void getDetail() {
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "18002", id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean allResponseBean) {
                Gson gson = new Gson();
                DataObjectResponse dataObjectResponse = gson.fromJson(response, DataObjectResponse.class);
                DataObjBean bean = dataObjectResponse.getResponse().getData();
                shop_id = bean.getShop_id();
                setSelectView(tv_merchant, bean.getShop_name());
                et_name.setText(bean.getName());
                et_num.setText(bean.getAllow_receive_num());
                et_user_allow_receive_num.setText(bean.getUser_allow_receive_num());
                start_time = bean.getStart_time();
                end_time = bean.getEnd_time();
                DateUtils.initDate(start_date, start_time);
                DateUtils.initDate(end_date, end_time);
                setSelectView(tv_start_time, start_time);
                setSelectView(tv_end_time, end_time);
                setSelectView(tv_start_time, start_time);
                // Clears the placeholder because the loaded activity already has coupons.
                tv_send.setText("");
                if (bean.getGift_info() != null) {
                    // The loaded gifts are appended to the adapter's shared list, not put in a new
                    // list.
                    items.addAll(bean.getGift_info());
                    adapter.notifyDataSetChanged();
                }
                receive_condition = bean.getReceive_condition();
                // Maps the stored condition back to a picker index. An unmatched code leaves the
                // picker where it is (0 by default), and that label is shown below.
                switch (receive_condition) {
                    case "3,4":
                        picker.setValue(0);
                        break;
                    case "3":
                        picker.setValue(1);
                        break;
                    case "4":
                        picker.setValue(2);
                        break;
                }
                setSelectView(tv_role, role_array[picker.getValue()]);
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        // In edit mode the shop row gets no click listener and its arrow is hidden, so the shop
        // cannot change once the activity exists.
        if (id != null) findViewById(R.id.iv_shop).setVisibility(View.INVISIBLE);
        else findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        findViewById(R.id.ll_start_time).setOnClickListener(this);
        findViewById(R.id.ll_end_time).setOnClickListener(this);
        tv_role = (TextView) findViewById(R.id.tv_role);
        findViewById(R.id.ll_role).setOnClickListener(this);
        tv_send = (TextView) findViewById(R.id.tv_send);
        findViewById(R.id.ll_send_coupon).setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_num = (EditText) findViewById(R.id.et_num);
        et_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_num.requestFocus();
            }
        });
        tv_limit = (TextView) findViewById(R.id.tv_limit);
        et_user_allow_receive_num = (EditText) findViewById(R.id.et_user_allow_receive_num);
        // Restyles the limit badge after every edit of the per-user limit.
        et_user_allow_receive_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setLimitView();
            }
        });

        adapter = new CouponChooseAdapter(this, items);
        adapter.setDelClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                // Remembers the row so the confirm handler of dialog_del removes the right item.
                index = position;
                dialog_del.show();
            }
        });
        adapter.setEditClickListenner(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {
                // The current quantity is prefilled and selected, so typing replaces it; the
                // keyboard is forced open with the dialog.
                et_coupon_num.setText(items.get(position).getQuantity() + "");
                index = position;
                if (!isFinishing()) coupon_num_dialog.show();
                et_coupon_num.selectAll();
                coupon_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            }
        });
        lv_list.setAdapter(adapter);
    }

    /**
     * The badge uses the accent style when the per-user limit parses to 0 and the gray style
     * otherwise. For example, "0" gives accent and "2" gives gray.
     */
    private void setLimitView() {
        if (StringUtil.parseInt(et_user_allow_receive_num.getText().toString()) == 0) {
            tv_limit.setBackgroundResource(R.drawable.shape_theme_small_stroke_btn_bg);
            tv_limit.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        } else {
            tv_limit.setBackgroundResource(R.drawable.shape_gray_small_stroke_btn_bg3);
            tv_limit.setTextColor(ContextCompat.getColor(this, R.color.gray_8));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                // The result comes back to onActivityResult under request code 1.
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_end_time:
                date_choose = 2;
                tv_dialog_title.setText("结束时间选择");
                showDate(end_date);
                break;
            case R.id.ll_role:
                dialog_picker.show();
                break;
            case R.id.ll_send_coupon:
                // Coupons are chosen per shop, so the chooser needs a shop_id first.
                if (shop_id == null || shop_id.equals("")) {
                    showToast("请先选择门店~");
                    return;
                }
                Intent intent_coupon = new Intent(this, VipSetCouponChoose.class);
                intent_coupon.putExtra("is_activity", true);
                intent_coupon.putExtra("shop_id", shop_id);
                intent_coupon.putExtra("shop", tv_merchant.getText().toString());
                startActivityForResult(intent_coupon, UPDATE_ADD);
                break;
            case R.id.ll_start_time:
                date_choose = 1;
                tv_dialog_title.setText("开始时间选择");
                showDate(start_date);
                break;
            case R.id.tv_cancel:
                // Dismisses whichever of the three dialogs is open.
                if (dialog_date.isShowing()) dialog_date.dismiss();
                if (dialog_picker.isShowing()) dialog_picker.dismiss();
                if (coupon_num_dialog.isShowing()) coupon_num_dialog.dismiss();
                break;
            case R.id.tv_oks:
                if (et_coupon_num.getText().toString().equals("")) {
                    showToast("请输入注册券数量~");
                    return;
                }
                // After the empty check, any value whose PriceUtils.getDouble result is not above
                // 0 is rejected. For example, "0" shows a toast and "5" is accepted.
                if (!et_coupon_num.getText().toString().equals("") && PriceUtils.getDouble(et_coupon_num.getText().toString()) <= 0) {
                    showToast("输入注册券数量要大于0~");
                    return;
                }
                // The raw text is stored as the quantity of the row saved in index.
                items.get(index).setQuantity(et_coupon_num.getText().toString());
                adapter.notifyDataSetChanged();
                coupon_num_dialog.dismiss();
                break;
            case R.id.tv_right:
                // Edit mode asks for confirmation before saving; create mode saves at once.
                if (id != null) {
                    dialog_update_sure.show();
                } else {
                    add_editActivity();
                }
                break;
            case R.id.tv_sure:
                // The date dialog is checked before the role picker because both use tv_sure.
                if (dialog_date.isShowing()) {
                    DateEntity dateEntity = new DateEntity();
                    setDate(dateEntity);
                    // A new start is accepted when no end is set or when it is strictly earlier
                    // than the end. With an end of 10:00, a start of 10:00 is rejected and 09:59
                    // is accepted.
                    if (date_choose == 1) {
                        if (end_time == null) {
                            start_date = dateEntity;
                            start_time = start_date.getAllString();
                            setSelectView(tv_start_time, start_time);
                            dialog_date.dismiss();
                        } else {
                            if (DateUtils.getTime(dateEntity.getAllString()) < DateUtils.getTime(end_time)) {
                                start_date = dateEntity;
                                start_time = start_date.getAllString();
                                setSelectView(tv_start_time, start_time);
                                dialog_date.dismiss();
                            } else
                                showToast("开始时间要小于结束时间~");
                        }
                    } else {
                        // A new end must not be earlier than now (the time set on the pickers,
                        // compared in milliseconds) and must be strictly later than any start
                        // already set.
                        if (DateUtils.getTime(dateEntity.getAllString()) >= Calendar.getInstance().getTimeInMillis()) {
                            if (start_time == null) {
                                end_date = dateEntity;
                                end_time = end_date.getAllString();
                                setSelectView(tv_end_time, end_time);
                                dialog_date.dismiss();
                            } else {
                                if (DateUtils.getTime(start_time) < DateUtils.getTime(dateEntity.getAllString())) {
                                    end_date = dateEntity;
                                    end_time = end_date.getAllString();
                                    setSelectView(tv_end_time, end_time);
                                    dialog_date.dismiss();
                                } else
                                    showToast("开始时间要小于结束时间~");
                            }
                        } else
                            showToast("当前时间已过期~");
                    }
                } else if (dialog_picker.isShowing()) {
                    // Turns the picker index into the condition code sent to the server.
                    switch (picker.getValue()) {
                        case 0:
                            receive_condition = "3,4";
                            break;
                        case 1:
                            receive_condition = "3";
                            break;
                        case 2:
                            receive_condition = "4";
                            break;
                    }
                    setSelectView(tv_role, role_array[picker.getValue()]);
                    dialog_picker.dismiss();
                }
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and shows a toast at the first one missing; the request
     * is sent only when all pass. The failure callbacks are empty, so on an error the screen
     * simply stays open.
     */
    private void add_editActivity() {
        if (shop_id == null || shop_id.equals("")) {
            showToast("请选择适用门店");
            return;
        }
        if (et_name.getText().toString().equals("")) {
            showToast("请输入活动名称");
            return;
        }
        if (start_time == null) {
            showToast("请选择开始时间~");
            return;
        }
        if (end_time == null) {
            showToast("请选择结束时间~");
            return;
        }
        if (et_num.getText().toString().equals("")) {
            showToast("请输入可领数量~");
            return;
        }
        if (receive_condition == null) {
            showToast("请选择可领角色~");
            return;
        }
        if (items.size() == 0) {
            showToast("请选择活动赠送的券~");
            return;
        }
        // An empty per-user limit is sent as "0".
        String user_allow = "0";
        if (!et_user_allow_receive_num.getText().toString().equals(""))
            user_allow = et_user_allow_receive_num.getText().toString();
        // id is passed as it stands, which is null in create mode, along with the whole items list
        // including each row's quantity.
        CommonRequest.request(this, ReqJsonCreate.getActivityEdit(this, id, shop_id, et_name.getText().toString(), start_time, end_time,
                receive_condition, et_num.getText().toString(), user_allow, items), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean allResponseBean) {
                showToast("操作成功~");
                // Returns RESULT_OK with an empty intent and closes the screen.
                setResult(RESULT_OK, new Intent());
                finish();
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
     * Request code for the coupon chooser, handled in onActivityResult.
     */
    private static final int UPDATE_ADD = 200;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; each branch acts only when data is non-null.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // Picking the same shop again keeps the list. A different shop clears the
                    // coupons, because they were chosen for the old shop.
                    if (shop_id.equals(data.getStringExtra("shop_id"))) return;
                    shop_id = data.getStringExtra("shop_id");
                    setSelectView(tv_merchant, data.getStringExtra("shop"));
                    items.clear();
                    adapter.notifyDataSetChanged();
                    tv_send.setText("请设置活动赠送的券");
                }
                break;
            case UPDATE_ADD:
                if (data != null) {
                    String gift = data.getStringExtra("gift");
                    if (gift != null) {
                        DataArrayBean bean = new Gson().fromJson(gift, DataArrayBean.class);
                        // replace an already chosen coupon with the same gift id, otherwise append it
                        boolean has = false;
                        for (int i = 0; i < items.size(); i++) {
                            if (bean.getGift_id().equals(items.get(i).getGift_id())) {
                                items.set(i, bean);
                                has = true;
                                break;
                            }
                        }
                        if (!has) items.add(bean);
                        // Clears the placeholder text once a coupon has been added or replaced.
                        tv_send.setText(null);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Sets the text and switches it to the black_5f colour, so a chosen value looks different from
     * the initial prompt style.
     */
    private void setSelectView(TextView view, String text) {
        view.setText(text);
        view.setTextColor(ContextCompat.getColor(this, R.color.black_5f));
    }

    /**
     * Copies the picker values into the entity, adding 1 to the 0-based month. From API 23 on it
     * uses getHour and getMinute; before that, the older getCurrentHour and getCurrentMinute.
     */
    private void setDate(DateEntity date) {
        date.setYear(mDatePicker.getYear());
        date.setMonth(mDatePicker.getMonth() + 1);
        date.setDay(mDatePicker.getDayOfMonth());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            date.setHour(mTimePicker.getHour());
            date.setMin(mTimePicker.getMinute());
        } else {
            date.setHour(mTimePicker.getCurrentHour());
            date.setMin(mTimePicker.getCurrentMinute());
        }
    }

    /**
     * Presets both pickers from the entity, converting the 1-based month back to 0-based, and then
     * shows the dialog.
     */
    private void showDate(DateEntity date) {
        mDatePicker.updateDate(date.getYear(), date.getMonth() - 1, date.getDay());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setHour(date.getHour());
            mTimePicker.setMinute(date.getMin());
        } else {
            mTimePicker.setCurrentHour(date.getHour());
            mTimePicker.setCurrentMinute(date.getMin());
        }
        dialog_date.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still open when the activity is destroyed, so none is left attached
        // to a finished window.
        dismissDialogs(dialog_update_sure, dialog_del, coupon_num_dialog, dialog_picker, dialog_date);
    }
}
