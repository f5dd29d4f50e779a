/*
 * Collects a membership recharge rule and submits it through CommonRequest, either as a new rule
 * or as an edit when the "id" extra is present. The rule holds a name, a recharge amount and a
 * gift amount with a target account for each, a start and end time that may be "forever", member
 * levels, and a list of coupons to give. onCreate chooses a layout by isBigLandSet, then runs
 * initView, initDialog and initData in that order, since initData writes into the date objects and
 * the adapter that the earlier steps create. The shop, level and coupon pickers are separate
 * screens whose answers come back through onActivityResult under request codes 1, 204 and 555. The
 * fields index, inType and date_choose record which row, account field or date an open dialog is
 * editing, and onClick reads them when that dialog's confirm button is pressed.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.DecimalInputFilter;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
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

/**
 * 会员-充值活动(新增编辑)
 */
public class VipRechargeRuleAddEditActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_list;
    /**
     * Coupons to give with the recharge, sent as part of the request; a row's gift id, name and
     * quantity come from the coupon chooser or from the edited rule's gift_info.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Renders one row per entry in items, showing the name, the quantity and edit/delete buttons;
     * each button stores the row position in index before opening a dialog, and the dialog's
     * confirm handler then acts on items at that index.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class ViewHolder {
            TextView tv_name, tv_num;
            Button btn_del, btn_update;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // The row layout follows the same big-landscape test as the activity layout, so
                // rows match the screen they sit in.
                if (isBigLandSet()) {
                    convertView = LayoutInflater.from(VipRechargeRuleAddEditActivity.this).inflate(R.layout.activity_shop_sale_activity_add_item_pc, null);
                } else {
                    convertView = LayoutInflater.from(VipRechargeRuleAddEditActivity.this).inflate(R.layout.activity_shop_sale_activity_add_item, null);
                }
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                viewHolder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
                viewHolder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The quantity is shown with the count unit appended, so a quantity of "3" reads "3张".
            viewHolder.tv_name.setText(items.get(position).getGift_name());
            viewHolder.tv_num.setText(items.get(position).getQuantity() + "张");
            // Listeners are bound again on every getView because a recycled row view may now stand
            // for another position; a stale listener would edit or delete the wrong item.
            viewHolder.btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prefills the current quantity and selects it all, so the first keystroke
                    // replaces the old number instead of appending to it.
                    et_coupon_num.setText(items.get(position).getQuantity() + "");//注册券张数
                    et_coupon_num.selectAll();
                    et_coupon_num.requestFocus();
                    // Must be set before the dialog opens, because the tv_oks branch of onClick
                    // writes the new quantity into items at this index.
                    index = position;
                    coupon_num_dialog.show();//弹出注册券张数
                    // The soft input mode is applied after show so the keyboard opens together
                    // with the dialog.
                    coupon_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            });
            viewHolder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read later by dialog_del's confirm listener to pick the row to remove.
                    index = position;
                    dialog_del.show();//弹出提示
                }
            });
            return convertView;
        }
    }

    private TextView tv_merchant;//选择门店
    private TextView tv_levels;//选择会员等级
    private TextView tv_start_time, tv_end_time;
    private TextView tv_recharge_in, tv_send_in;
    private TextView tv_dialog_title;
    private CheckBox cb_forever;

    private TextView tv_send;//注册券
    private EditText et_name;//充值活动名称
    private EditText et_recharge;//充值金额
    private EditText et_send;//赠送金额

    private TextView tv_can_use_money;//可用余额
    private TextView tv_can_use_room_money;//可用房租额
    private TextView tv_can_use_send_money;//可用赠送额

    private Dialog dialog_question;//问题提示
    private Dialog coupon_num_dialog;//弹出券张数
    private EditText et_coupon_num;//注册券张数

    private Dialog dialog_update_sure, dialog_del;
    /**
     * Position in items of the row being edited or deleted; only meaningful while
     * coupon_num_dialog or dialog_del is open.
     */
    private int index;//更新删除的index

    private Dialog dialog_date;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    private Dialog dialog_account_picker;
    private NumberPicker account_picker;
    /**
     * Picker value v (0 to 2) maps to account code v + 1, so "房费账户" at value 1 is code 2;
     * getAccount and both switches in setCanUseMoney use the same 1-to-3 codes.
     */
    private final String[] account_array = {"通用账户", "房费账户", "赠送账户"};
    /**
     * Account codes for the recharge and gift amounts; both start at 1, the first account, for a
     * new rule.
     */
    private int recharge_account = 1;
    private int present_account = 1;
    /**
     * Set just before the account picker opens, so the shared tv_sure handler knows whether to
     * update the recharge or the gift account.
     */
    private int inType;//那种充值输入类型 1、充值 2、赠送
   
    /**
     * Created in initDialog; chooseDate replaces them with new objects when a picked date is
     * accepted, and they are passed as they are to the request.
     */
    private DateEntity start_date, end_date;
    private int date_choose = -1;//1开始时间 2结束时间

    /**
     * An empty value means no shop is chosen; both adding coupons and submitting refuse to go on
     * in that case.
     */
    private String shop_id;
    /**
     * Non-null only when editing; it switches the title, locks the shop, adds a confirm step
     * before saving and is sent with the request.
     */
    private String id;
    /**
     * Member level ids as strings; a new rule starts with "1" to "5", and the level chooser
     * replaces the whole list.
     */
    private List<String> vip_levels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isBigLandSet()) {
            setContentView(R.layout.activity_vip_recharge_rule_add_pc);
            // The big-landscape layout has its own add-coupon and submit buttons, while the phone
            // layout submits through the title bar menu (tv_right).
            findViewById(R.id.tv_add_coupon).setOnClickListener(this);
            findViewById(R.id.tv_sure_add).setOnClickListener(this);
        } else {
            setContentView(R.layout.activity_vip_recharge_rule_add);
            TitleView tl = (TitleView) findViewById(R.id.tl);
            tl.setOnMenuClickListener(this);
        }
        // Read before initView because initView uses it to choose the title and whether the shop
        // row is clickable.
        id = getIntent().getStringExtra("id");
        initView();
        initDialog();
        initData();
    }

    private void initData() {
        // An empty shop_id stands for "all shops", which this screen cannot save, so it falls back
        // to the stored default shop.
        shop_id = getIntent().getStringExtra("shop_id");
        String shop = getIntent().getStringExtra("shop");
        if (shop_id == null || shop_id.equals("")) {//全部门店传的“”
            shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
            tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        } else {
            tv_merchant.setText(shop);
        }
        // Edit mode: the existing rule arrives as JSON in the "detail" extra and is parsed to fill
        // every field.
        if (id != null) {
            /*获取原始数据*/
            Gson gson = new Gson();
            String detail = getIntent().getStringExtra("detail");
            DataArrayBean bean = gson.fromJson(detail, DataArrayBean.class);
            et_name.setText(bean.getName());
            // Setting these texts fires the amount watchers, which run setCanUseMoney while the
            // accounts still hold their defaults.
            et_recharge.setText(PriceUtils.format2Bit(bean.getRecharge_amount()));
            et_send.setText(PriceUtils.format2Bit(bean.getPresent_amount()));
            // Account codes arrive as strings and become ints; getAccount shows an empty label for
            // any code outside 1 to 3.
            recharge_account = PriceUtils.getInteger(bean.getRecharge_account());
            tv_recharge_in.setText(getAccount(recharge_account));
            present_account = PriceUtils.getInteger(bean.getPresent_account());
            tv_send_in.setText(getAccount(present_account));
            tv_levels.setText(bean.getVip_levels_name());//会员等级
            // Appended to a list that is still empty at this point, because the default levels are
            // added only for new rules.
            vip_levels.addAll(bean.getVip_levels());
            /*结束日期*/
            if (bean.getNever_expires_end() == 1) {
                end_date.setForever(true);
                tv_end_time.setText("永久有效");
            } else {
                DateUtils.initDate(end_date, bean.getEnd_time());
                end_date.setForever(false);
                tv_end_time.setText(bean.getEnd_time());
            }
            /*开始日期*/
            if (bean.getNever_expires_start() == 1) {
                start_date.setForever(true);
                tv_start_time.setText("永久有效");
            } else {
                DateUtils.initDate(start_date, bean.getStart_time());
                start_date.setForever(false);
                tv_start_time.setText(bean.getStart_time());
            }
            // Recomputes the totals now that the loaded accounts are set, replacing the values the
            // watchers worked out with the default accounts.
            setCanUseMoney();
            // The prompt in tv_send is cleared only when the rule already has coupons; with none
            // it keeps its layout text.
            if (bean.getGift_info() != null && bean.getGift_info().size() != 0) {
                items.addAll(bean.getGift_info());
                adapter.notifyDataSetChanged();
                tv_send.setText(null);//有券
            }
        } else {
            // A new rule starts with levels 1 to 5 chosen, sent as the strings "1" to "5".
            for (int i = 1; i <= 5; i++) {
                vip_levels.add(i + "");
            }
        }
    }

    private void initDialog() {
        /*注册券的提示问题*/
        dialog_question = DialogUtil.getMsgDialog(this, R.string.vip_send_account_tip);
        // In edit mode, saving goes through this confirm dialog, whose confirm button runs
        // add_editRule.
        dialog_update_sure = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_vip_recharge_rule_upate, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                add_editRule();
            }
        });
        // Removes the row recorded in index; once the list is empty the prompt asking for coupons
        // is shown again.
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                items.remove(index);
                int count = items.size();
                adapter.notifyDataSetChanged();
                if (count == 0) {
                    tv_send.setText("请设置充值赠送的券");
                }
            }
        });
        /*弹出券张数*/
        View goods_num_inputView = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        goods_num_inputView.findViewById(R.id.tv_oks).setOnClickListener(this);//确定
        goods_num_inputView.findViewById(R.id.tv_cancel).setOnClickListener(this);//取消
        TextView tv_alert = (TextView) goods_num_inputView.findViewById(R.id.tv_alert);//提示
        tv_alert.setText("设置张数");
        et_coupon_num = (EditText) goods_num_inputView.findViewById(R.id.et_goods_num);
        et_coupon_num.setHint("请输入注册券张数");
        // Numeric input keeps the keyboard to digits, but tv_oks still checks for an empty entry
        // and a value above 0.
        et_coupon_num.setInputType(InputType.TYPE_CLASS_NUMBER);//数字
        coupon_num_dialog = new Dialog_view(this, goods_num_inputView, R.style.dialog);
        /*账户选择*/
        View typeViews = View.inflate(this, R.layout.layout_type_picker_dialog, null);
        LinearLayout ll_menu = (LinearLayout) typeViews.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_menu.getLayoutParams();
        // The bottom sheet is widened to the full screen width.
        lp.width = ScreenUtils.getScreenWidth(VipRechargeRuleAddEditActivity.this);
        typeViews.findViewById(R.id.tv_cancel).setOnClickListener(this);
        typeViews.findViewById(R.id.tv_sure).setOnClickListener(this);
        TextView tv_title = (TextView) typeViews.findViewById(R.id.tv_title);
        tv_title.setText("账户选择");
        account_picker = (NumberPicker) typeViews.findViewById(R.id.picker);

        // 不能滚动和键盘不会自动弹出
        account_picker.setWrapSelectorWheel(false);
        account_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        account_picker.setMinValue(0);
        // Values 0 to 2 index account_array, which the tv_sure handler turns into codes 1 to 3.
        account_picker.setMaxValue(account_array.length - 1);
        account_picker.setDisplayedValues(account_array);
        dialog_account_picker = new Dialog_view(this, typeViews, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
		/*日期选择*/
        View mdateView = View.inflate(this, R.layout.layout_date_picker_forever, null);
        LinearLayout ll_menu_dt = (LinearLayout) mdateView.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams lp_dt = (LinearLayout.LayoutParams) ll_menu_dt.getLayoutParams();
        lp_dt.width = ScreenUtils.getScreenWidth(VipRechargeRuleAddEditActivity.this);
        dialog_date = new Dialog_view(this, mdateView, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
        mdateView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mdateView.findViewById(R.id.tv_sure).setOnClickListener(this);
        mDatePicker = (DatePicker) mdateView.findViewById(R.id.datePicker);
        mTimePicker = (TimePicker) mdateView.findViewById(R.id.timePicker);
        cb_forever = (CheckBox) mdateView.findViewById(R.id.cb_forever);
        cb_forever.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is read from cb_forever in setDate and stored on start_date or end_date
                // only when chooseDate accepts the choice.
            }
        });
        tv_dialog_title = (TextView) mdateView.findViewById(R.id.tv_title);
		/*日期*/
        DateUtils.resizePikcer(this, mDatePicker);
        DateUtils.resizePikcer(this, mTimePicker);
        mTimePicker.setIs24HourView(true);//设置24 不要6：00 AM类似
        // Dates before the current day cannot be picked.
        mDatePicker.setMinDate(Calendar.getInstance().getTimeInMillis() - 1000);
        start_date = new DateEntity();
        end_date = new DateEntity();
        // Both dates start from DateUtils.initDateTime and are marked forever, so a new rule
        // defaults to no limit on either end.
        DateUtils.initDateTime(start_date);
        DateUtils.initDateTime(end_date);
        start_date.setForever(true);
        end_date.setForever(true);
        // DatePicker months run from 0, while DateEntity keeps months from 1, hence the minus one
        // here and the plus one in setDate.
        mDatePicker.init(start_date.getYear(), start_date.getMonth() - 1, start_date.getDay(),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker mDatePicker, int year, int month, int day) {
                    }
                });
    }


    @SuppressLint("CutPasteId")
    private void initView() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        //titleView
        TitleView titleView = (TitleView)findViewById(R.id.tl);
        if (isBigLandSet()) {
            findViewById(R.id.tv_sure_add).setOnClickListener(this);
        }else {
            titleView.setOnMenuClickListener(this);
        }
        // In edit mode the shop icon is hidden and the shop row gets no click listener, so the
        // shop of a saved rule cannot be changed.
        if (id != null) {
            findViewById(R.id.iv_shop).setVisibility(View.INVISIBLE);//门店选择不能点击
            titleView.setTvTitle("修改会员充值规则");
        } else {
            findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
            titleView.setTvTitle("新增会员充值规则");
        }
//		基础信息
        tv_send = (TextView) findViewById(R.id.tv_send);
        findViewById(R.id.ll_send_coupon).setOnClickListener(this);//注册券添加
        et_name = (EditText) findViewById(R.id.et_name);
        et_recharge = (EditText) findViewById(R.id.et_recharge);
        et_send = (EditText) findViewById(R.id.et_send);
        // One DecimalInputFilter is shared by both amount fields.
        DecimalInputFilter filter = new DecimalInputFilter();
        et_recharge.setFilters(new InputFilter[]{filter});
        et_send.setFilters(new InputFilter[]{filter});

        tv_can_use_money = (TextView) findViewById(R.id.tv_can_use_money);//可用余额
        tv_can_use_room_money = (TextView) findViewById(R.id.tv_can_use_room_money);//可用房租额
        tv_can_use_send_money = (TextView) findViewById(R.id.tv_can_use_send_money);//可用赠送额
        findViewById(R.id.iv_send_tip).setOnClickListener(this);//弹出问题提示
		/*活动有效期*/
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_recharge_in = (TextView) findViewById(R.id.tv_recharge_in);
        tv_send_in = (TextView) findViewById(R.id.tv_send_in);
        tv_levels = (TextView) findViewById(R.id.tv_levels);
        findViewById(R.id.ll_choose_level).setOnClickListener(this);//会员等级选择
        findViewById(R.id.ll_start_time).setOnClickListener(this);
        findViewById(R.id.ll_end_time).setOnClickListener(this);
        findViewById(R.id.ll_recharge_in).setOnClickListener(this);
        findViewById(R.id.ll_send_in).setOnClickListener(this);

        // The watchers are attached here, before initData sets any text, so loading a rule also
        // updates the totals.
        setEditText();
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);//listView
    }

    private void setEditText() {
        // Both amount fields recompute the three totals after every edit.
        et_recharge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setCanUseMoney();
            }
        });
        et_send.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setCanUseMoney();
            }
        });
    }

    /**
     * Sums the recharge and gift amounts into the balance of their chosen accounts and shows each
     * total with a "¥" prefix. An empty field counts as 0. Example: recharge 100 into account 1
     * and gift 20 into account 3 shows ¥100.00, ¥0.00 and ¥20.00; with both in account 1 the first
     * total is ¥120.00.
     */
    private void setCanUseMoney() {
        double recharge = 0;
        if (et_recharge.getText().toString().equals("")) {
            recharge = 0;
        } else {
            recharge = StringUtil.parseDouble(et_recharge.getText().toString());
        }
        double send = 0;
        if (et_send.getText().toString().equals("")) {
            send = 0;
        } else {
            send = StringUtil.parseDouble(et_send.getText().toString());
        }
        double can_use_money = 0, can_use_room_money = 0, can_use_send_money = 0;
        // A code outside 1 to 3 adds the amount to no total.
        switch (recharge_account) {
            case 1:
                can_use_money += recharge;
                break;
            case 2:
                can_use_room_money += recharge;
                break;
            case 3:
                can_use_send_money += recharge;
                break;
        }

        switch (present_account) {
            case 1:
                can_use_money += send;
                break;
            case 2:
                can_use_room_money += send;
                break;
            case 3:
                can_use_send_money += send;
                break;
        }
        // A negative total is shown as ¥0.00 instead of a negative amount.
        if (can_use_money < 0) {

            tv_can_use_money.setText("¥0.00");
        } else {
            tv_can_use_money.setText("¥" + PriceUtils.format2Bit(can_use_money));
        }
        if (can_use_room_money < 0) {
            tv_can_use_room_money.setText("¥0.00");

        } else {
            tv_can_use_room_money.setText("¥" + PriceUtils.format2Bit(can_use_room_money));
        }
        if (can_use_send_money < 0) {
            tv_can_use_send_money.setText("¥0.00");

        } else {
            tv_can_use_send_money.setText("¥" + PriceUtils.format2Bit(can_use_send_money));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Result from the shop chooser; choosing the same shop returns at once, which keeps
            // the coupon list and skips the super call.
            case 1:
                if (data != null) {
                    if (shop_id.equals(data.getStringExtra("shop_id"))) {
                        return;
                    }
                    shop_id = data.getStringExtra("shop_id");
                    tv_merchant.setText(data.getStringExtra("shop"));
                    // Coupons belong to a shop, so switching shops clears them and brings back the
                    // prompt.
                    items.clear();//切换门店商品也要切换
                    adapter.notifyDataSetChanged();
                    tv_send.setText("请设置充值赠送的券");
                }
                break;
            // Result from the level chooser: the display name and a JSON list of ids, which
            // replaces vip_levels entirely.
            case 204:
                if (data != null) {
                    tv_levels.setText(data.getStringExtra("name"));
                    vip_levels.clear();
                    vip_levels.addAll(JsonUtil.getStringList(data.getStringExtra("id")));
                }
                break;
            // Result from the coupon chooser: one gift as JSON. A gift whose gift_id is already
            // listed replaces that row, for example with a new quantity; otherwise it is appended,
            // so this path never adds the same gift id twice.
            case 555:
                if (data != null) {
                    String gift = data.getStringExtra("gift");
                    if (gift != null) {
                        boolean isUpdate = false;
                        Gson gson = new Gson();
                        DataArrayBean bean = gson.fromJson(gift, DataArrayBean.class);
                        for (int i = 0; i < items.size(); i++) {
                            if (bean.getGift_id().equals(items.get(i).getGift_id())) {
                                items.set(i, bean);
                                isUpdate = true;
                                break;
                            }
                        }
                        if (!isUpdate) {
                            items.add(bean);
                        }
                        tv_send.setText(null);//“请设置充值赠送的券” 修改
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_send_tip://弹出问题提示
                dialog_question.show();
                break;
            case R.id.ll_choose_merchant://门店选择
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                // The "no_all" flag keeps "all shops" out of the list, since a rule needs a single
                // shop.
                intent.putExtra("type", true);
                intent.putExtra("no_all",true);//不能选择全部门店
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_choose_level://会员等级选择
                Intent i_level = new Intent(this, VipLevelChooseActivity.class);
                // The current levels are sent as JSON so the chooser can show them as already
                // selected.
                i_level.putExtra("choose", new Gson().toJson(vip_levels));
                i_level.putExtra("choose_free", "0");
                startActivityForResult(i_level, 204);
                break;
            case R.id.ll_start_time:
                date_choose = 1;
                tv_dialog_title.setText("开始时间选择");
                showDate(start_date);
                break;
            case R.id.ll_end_time:
                // While the start is forever the end is forever as well, so the end picker is not
                // opened.
                if (start_date.isForever()) {
                    showToast("开始时间为永久有效，结束也为永久有效");
                    return;
                }
                date_choose = 2;
                tv_dialog_title.setText("结束时间选择");
                showDate(end_date);
                break;
            case R.id.ll_recharge_in://
                inType = 1;
                dialog_account_picker.show();
                break;
            case R.id.ll_send_in://
                inType = 2;
                dialog_account_picker.show();
                break;
            /*商品的处理*/
            case R.id.ll_send_coupon:
            case R.id.tv_add_coupon://添加注册券
                // Coupons are chosen per shop, so a shop must be chosen first.
                if (shop_id == null || shop_id.equals("")) {
                    showToast("请先选择门店~");
                    return;
                }
                Intent i_Cart = new Intent(this, VipSetCouponChoose.class);
                i_Cart.putExtra("shop_id", shop_id);
                i_Cart.putExtra("shop", tv_merchant.getText().toString());
                i_Cart.putExtra("title", "充值送券");
                i_Cart.putExtra("hint", "请输入张数");
                startActivityForResult(i_Cart, 555);
                break;
            case R.id.tv_oks://注册券修改
                if (et_coupon_num.getText().toString().equals("")) {
                    showToast("请输入注册券数量~");
                    return;
                }
                // After the empty check, any value that parses to 0 or less, such as "0" or "00",
                // is rejected.
                if (!et_coupon_num.getText().toString().equals("") && StringUtil.parseDouble(et_coupon_num.getText().toString()) <= 0) {
                    showToast("输入注册券数量要大于0~");
                    return;
                }
                // The quantity is stored as the typed string.
                items.get(index).setQuantity(et_coupon_num.getText().toString());
                adapter.notifyDataSetChanged();
                coupon_num_dialog.dismiss();
                break;
            case R.id.tv_sure:
                // tv_sure is shared by the account and date sheets; the account picker is checked
                // first and breaks out so the date branch cannot also run.
                if (dialog_account_picker.isShowing()) {
                    if (inType == 1) {
                        tv_recharge_in.setText(account_array[account_picker.getValue()]);
                        // The picker value plus one gives the account code, so picking "赠送账户"
                        // (value 2) stores code 3.
                        recharge_account = account_picker.getValue() + 1;
                    } else {
                        tv_send_in.setText(account_array[account_picker.getValue()]);
                        present_account = account_picker.getValue() + 1;
                    }
                    // The totals depend on the accounts, so they are recomputed after a change.
                    setCanUseMoney();
                    dialog_account_picker.dismiss();
                    break;
                }
                if (dialog_date.isShowing()) {
                    chooseDate();//日期的选择
                }
                break;
            case R.id.tv_cancel://账户以及日期选择对话框的取消
                // tv_cancel exists in all three dialogs, so it closes whichever one is showing.
                if (coupon_num_dialog.isShowing()) {
                    coupon_num_dialog.dismiss();
                }
                if (dialog_account_picker.isShowing()) {
                    dialog_account_picker.dismiss();
                }
                if (dialog_date.isShowing()) {
                    dialog_date.dismiss();
                }
                break;
            /*需要处理的数据*/
            case R.id.tv_right://确定添加修改的充值规则
            case R.id.tv_sure_add://确定添加修改的充值规则
                // Editing an existing rule asks for confirmation first; a new rule is saved at
                // once.
                if (id != null) {//修改活动
                    dialog_update_sure.show();//修改提示
                } else {
                    add_editRule();
                }
                break;
        }
    }

    /**
     * Reads the pickers into a fresh DateEntity and checks it against the other end of the range.
     * A rejected choice leaves the sheet open so the user can pick again. Forever on the start
     * forces the end to forever too, while forever on the end leaves the start unchanged.
     */
    private void chooseDate() {
        DateEntity date = new DateEntity();
        setDate(date);
        if (date_choose == 1) {//表示开始日期
            //forever是否有效
            if (date.isForever()) {
                start_date.setForever(true);
                tv_start_time.setText("永久有效");
                //同时end——time
                end_date.setForever(true);
                tv_end_time.setText("永久有效");

                dialog_date.dismiss();
                return;
            }
            // With an open-ended end any start is accepted; otherwise the start must be strictly
            // earlier than the end, so equal times are rejected.
            if (end_date.isForever()) {
                start_date = date;
                tv_start_time.setText(start_date.getAllString());
                dialog_date.dismiss();
            } else if (DateUtils.getTime(date.getAllString()) < DateUtils.getTime(end_date.getAllString())) {
                start_date = date;
                tv_start_time.setText(start_date.getAllString());
                dialog_date.dismiss();
            } else {
                showToast("开始时间要小于结束时间~");
            }
        } else {//结束日期

            if (date.isForever()) {
                end_date.setForever(true);
                tv_end_time.setText("永久有效");

                dialog_date.dismiss();
                return;
            }
            // An end time already past is rejected first, then the end must be strictly later than
            // the start.
            if (DateUtils.getTime(date.getAllString()) < Calendar.getInstance().getTimeInMillis()) {
                showToast("当前时间已过期~");
                return;
            } else if (DateUtils.getTime(start_date.getAllString()) < DateUtils.getTime(date.getAllString())) {
                end_date = date;
                tv_end_time.setText(end_date.getAllString());
                dialog_date.dismiss();
            } else {
                showToast("开始时间要小于结束时间~");
            }
        }
    }

    /**
     * Loads a date into the shared pickers and check box before opening the sheet; the hour and
     * minute setters differ on API 23 and above.
     */
    private void showDate(DateEntity date) {
        mDatePicker.updateDate(date.getYear(), date.getMonth() - 1, date.getDay());
        cb_forever.setChecked(date.isForever());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setHour(date.getHour());
            mTimePicker.setMinute(date.getMin());
        } else {
            mTimePicker.setCurrentHour(date.getHour());
            mTimePicker.setCurrentMinute(date.getMin());
        }
        dialog_date.show();
    }

    /**
     * Copies the pickers and the forever box into the given entity, turning the 0-based picker
     * month back into a 1-based month.
     */
    private void setDate(DateEntity date) {
        date.setYear(mDatePicker.getYear());
        date.setMonth(mDatePicker.getMonth() + 1);
        date.setDay(mDatePicker.getDayOfMonth());
        date.setForever(cb_forever.isChecked());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            date.setHour(mTimePicker.getHour());
            date.setMin(mTimePicker.getMinute());
        } else {
            date.setHour(mTimePicker.getCurrentHour());
            date.setMin(mTimePicker.getCurrentMinute());
        }
    }

    /**
     * 发送请求充值活动的数据
     */
    private void add_editRule() {
        // Checks run in order (shop, name, recharge amount), and the first that fails shows a
        // toast and stops the save.
        if (shop_id == null || shop_id.equals("")) {
            showToast("请选择门店");
            return;
        }
        if (et_name.getText().toString().equals("")) {
            showToast("请输入充值活动名称");
            return;
        }
        String recharge = et_recharge.getText().toString();
        String send = et_send.getText().toString();
        // Empty amounts become "0" so the request always carries a number; the gift may stay 0,
        // but the recharge must be above 0.
        if (recharge.equals("")) {
            recharge = "0";
        }
        if (send.equals("")) {
            send = "0";
        }

        if (StringUtil.parseDouble(recharge) <= 0) {
            showToast("充值金额不能为0~");
            return;
        }
        // Passes id as it is, null for a new rule, together with the account codes as strings,
        // both dates, the levels and the coupon rows.
        CommonRequest.request(this, ReqJsonCreate.vipRechargeAddEdit(this, id, shop_id, et_name.getText().toString(), recharge,
                send, recharge_account + "", present_account + "", start_date, end_date, vip_levels, items), true, new ResponseHandler() {
            @Override
            public void onSuccess(String strData, AllResponseBean.ResponseBean bean) {
                showToast("操作成功~");
                // RESULT_OK tells the calling screen that the rule was saved before this screen
                // closes.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailure(String strData) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Turns an account code into its label, using the same order as account_array; unknown codes
     * give an empty string.
     */
    private String getAccount(int account) {
        switch (account) {
            case 1:
                return "通用账户";
            case 2:
                return "房费账户";
            case 3:
                return "赠送账户";
            default:
                return "";
        }
    }


}
