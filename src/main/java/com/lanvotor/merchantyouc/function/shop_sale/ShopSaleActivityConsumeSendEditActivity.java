/*
 * Builds the form as the header of a ListView whose rows are the chosen coupons, then checks it
 * and sends one request that creates or updates the activity. A null id means a new activity. With
 * an id, getDetail fills the form from the JSON passed in and the shop row no longer responds to
 * taps. The shop, scene and coupon pickers are separate screens whose results arrive in
 * onActivityResult, while the time picker and the confirmation dialogs are built once in
 * initDialog and reused. When the SMS channel is chosen, the shop wallet is fetched and the user
 * confirms the charge before saving.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.WordWrapUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.WordWrapView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 消费送券编辑
 * Adds a spend-and-get activity, or edits the one passed as JSON in the "detail" extra with its
 * "id". A customer who spends at least pay_amount in one of the chosen scenes gets the chosen
 * coupons, and is told through the chosen channels. Saving returns RESULT_OK so the list reloads.
 */
public class ShopSaleActivityConsumeSendEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the shop, coupon and scene choosers; onActivityResult switches on them.
     */
    private static final int SHOP = 1;
    private static final int UPDATE_ADD = 200;
    private static final int SCENE = 300;

    private TitleView tl;
    private ListView lv_list;
    private TextView tv_merchant, tv_start_time, tv_end_time, tv_scene, tv_send, tv_platform_tip, tv_complete_dialog_msg;
    private EditText et_name, et_pay_amount, et_coupon_num;
    private WordWrapView wwv_notify_way;

    /**
     * Built once in initDialog and shown or hidden as needed; dialog_sure is the wallet
     * confirmation and dialog_update_sure the plain edit confirmation.
     */
    private Dialog dialog_date, dialog_del, dialog_update_sure, dialog_sure, coupon_num_dialog;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private TextView tv_dialog_title;
    /**
     * 1 while the start time is being picked, 2 for the end time.
     */
    private int date_choose = -1;
    /**
     * Picker values: showDate opens the picker on them, and chooseDate replaces them after a valid
     * pick.
     */
    private DateEntity start_date, end_date;

    /**
     * id is null for a new activity, which selects the add title and request. start_time and
     * end_time are the strings that are sent, and platform holds comma-separated channel ids.
     */
    private String id, shop_id, start_time, end_time, platform;
    /**
     * Comma-separated scene ids, as ShopSaleCouponSceneChooseActivity returns them.
     */
    private String scene;
    /**
     * Row of items that the delete and count dialogs act on, set by the adapter's click callbacks
     * just before they open.
     */
    private int index;
    /**
     * Set by getShopWallet; the wallet dialog's confirm button saves only when it is true.
     */
    private boolean isEnough;
    /**
     * Shared with CouponChooseAdapter, so every change here is followed by notifyDataSetChanged.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * Notify channels from the server; each bean's select flag records whether the user picked it.
     */
    private List<DataArrayBean> platform_array = new ArrayList<>();
    private CouponChooseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_activity_consume_send_edit);
        // Read first because initView hides or enables the shop row depending on it.
        id = getIntent().getStringExtra("id");
        // initDialog creates start_date and end_date, which getDetail in initData overwrites.
        initView();
        initDialog();
        initData();
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setTvRight("完成");
        tl.setOnMenuClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        // The form is a list header, so it scrolls together with the coupon rows below it.
        View headView = View.inflate(this, R.layout.activity_shop_sale_activity_consume_send_edit_head, null);
        tv_merchant = (TextView) headView.findViewById(R.id.tv_merchant);
        // An existing activity keeps its shop, so the arrow is hidden and the row is not clickable.
        if (id != null) {
            headView.findViewById(R.id.iv_shop).setVisibility(View.INVISIBLE);
        } else {
            headView.findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        }
        et_name = (EditText) headView.findViewById(R.id.et_name);
        tv_start_time = (TextView) headView.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) headView.findViewById(R.id.tv_end_time);
        headView.findViewById(R.id.ll_start_time).setOnClickListener(this);
        headView.findViewById(R.id.ll_end_time).setOnClickListener(this);
        et_pay_amount = (EditText) headView.findViewById(R.id.et_pay_amount);
        tv_scene = (TextView) headView.findViewById(R.id.tv_scene);
        headView.findViewById(R.id.ll_choose_scene).setOnClickListener(this);
        tv_platform_tip = (TextView) headView.findViewById(R.id.tv_platform_tip);
        wwv_notify_way = (WordWrapView) headView.findViewById(R.id.wwv_notify_way);
        wwv_notify_way.setOnChildPressedListener(new WordWrapView.OnChildPressedListener() {
            @Override
            public void OnChildPressedListener(int position, int childId) {
                // Flips the tapped channel and redraws the whole wrap view from platform_array.
                platform_array.get(position).setSelect(!platform_array.get(position).isSelect());
                WordWrapUtils.initWrapView(ShopSaleActivityConsumeSendEditActivity.this, wwv_notify_way, platform_array, true);
            }
        });
        tv_send = (TextView) headView.findViewById(R.id.tv_send);
        headView.findViewById(R.id.ll_send_coupon).setOnClickListener(this);
        lv_list.addHeaderView(headView);

        adapter = new CouponChooseAdapter(this, items);
        adapter.setDelClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                index = position;
                dialog_del.show();
            }
        });
        adapter.setEditClickListenner(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                // Prefills the current count. selectAll after show lets typing replace it, and the
                // soft keyboard is forced open.
                et_coupon_num.setText(items.get(position).getQuantity() + "");
                index = position;
                if (!isFinishing()) {
                    coupon_num_dialog.show();
                }
                et_coupon_num.selectAll();
                coupon_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        lv_list.setAdapter(adapter);
    }

    private void initDialog() {
        View sure = View.inflate(this, R.layout.layout_dialog_alert, null);
        sure.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_sure.dismiss();
            }
        });
        sure.findViewById(R.id.tv_oks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With too little balance the button only closes the dialog.
                if (isEnough) {
                    requestEdit();
                }
                dialog_sure.dismiss();
            }
        });
        tv_complete_dialog_msg = (TextView) sure.findViewById(R.id.tv_tip);
        // Left alignment suits the multi-line wallet message set in getShopWallet.
        tv_complete_dialog_msg.setGravity(Gravity.LEFT);
        dialog_sure = new Dialog_view(this, sure, R.style.dialog);

        dialog_update_sure = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_activity_upate, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                requestEdit();
                dialog_update_sure.dismiss();
            }
        });
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                // Removes the row remembered in index; when the last one goes, the coupon row
                // falls back to its prompt text.
                items.remove(index);
                if (items.size() == 0) {
                    tv_send.setText("请设置活动赠送的券");
                }
                adapter.notifyDataSetChanged();
            }
        });

        View coupon_num = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        // The count dialog's buttons route into this activity's onClick, under tv_oks and
        // tv_cancel.
        coupon_num.findViewById(R.id.tv_oks).setOnClickListener(this);
        coupon_num.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ((TextView) coupon_num.findViewById(R.id.tv_alert)).setText("设置张数");
        et_coupon_num = (EditText) coupon_num.findViewById(R.id.et_goods_num);
        et_coupon_num.setHint("请输入赠送券张数");
        et_coupon_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        coupon_num_dialog = new Dialog_view(this, coupon_num, R.style.dialog);

        View date = View.inflate(this, R.layout.layout_date_time_picker, null);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) date.findViewById(R.id.ll_menu).getLayoutParams();
        // Stretches the picker's button bar to the full screen width for the bottom sheet.
        params.width = ScreenUtils.getScreenWidth(this);
        dialog_date = new Dialog_view(this, date, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
        date.findViewById(R.id.tv_cancel).setOnClickListener(this);
        date.findViewById(R.id.tv_sure).setOnClickListener(this);
        tv_dialog_title = (TextView) date.findViewById(R.id.tv_title);
        mDatePicker = (DatePicker) date.findViewById(R.id.datePicker);
        mTimePicker = (TimePicker) date.findViewById(R.id.timePicker);
        DateUtils.resizePikcer(this, mDatePicker);
        DateUtils.resizePikcer(this, mTimePicker);
        mTimePicker.setIs24HourView(true);
        // Today is still allowed, earlier days are not.
        mDatePicker.setMinDate(Calendar.getInstance().getTimeInMillis() - 1000);
        start_date = new DateEntity();
        end_date = new DateEntity();
        DateUtils.initDateTime(start_date);
        DateUtils.initDateTime(end_date);
        // DateEntity months run 1-12 and DatePicker months 0-11.
        mDatePicker.init(start_date.getYear(), start_date.getMonth() - 1, start_date.getDay(), null);
    }

    private void initData() {
        // When editing, getDetail later replaces this with the stored shop.
        shop_id = getIntent().getStringExtra("shop_id");
        if (id != null) {
            tl.setTvTitle("修改消费送券");
            getDetail();
        } else {
            tl.setTvTitle("新增消费送券");
            // No shop passed in, or "全部门店" (empty id): the stored default shop is used.
            if (shop_id == null || shop_id.equals("")) {
                shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
                setSelectView(tv_merchant, PreferencesUtils.getString(this, "default_shop_name", "请选择活动门店"));
            } else {
                setSelectView(tv_merchant, getIntent().getStringExtra("shop"));
            }
        }
        // Runs in both modes after getDetail, so platform already holds the saved channels when
        // the response is handled.
        getConditions();
    }

    private void getDetail() {
        try {
            // A missing detail makes Gson return null and the next call throw. Any exception ends
            // in the toast, and fields set before it stay as they are.
            DataArrayBean bean = new Gson().fromJson(getIntent().getStringExtra("detail"), DataArrayBean.class);
            shop_id = bean.getShop_id();
            setSelectView(tv_merchant, bean.getShop_name());
            et_name.setText(bean.getName());
            start_time = bean.getStart_time();
            end_time = bean.getEnd_time();
            // The pickers then open on the stored times instead of now.
            DateUtils.initDate(start_date, start_time);
            DateUtils.initDate(end_date, end_time);
            setSelectView(tv_start_time, start_time);
            setSelectView(tv_end_time, end_time);
            et_pay_amount.setText(bean.getPay_amount());
            scene = bean.getScene();
            // Without scene text the scene row keeps its layout text, while scene may still hold
            // ids.
            if (bean.getScene_info() != null && !bean.getScene_info().equals("")) {
                setSelectView(tv_scene, bean.getScene_info());
            }
            platform = bean.getPlatform();
            // Saved coupons fill the shared list and mark the coupon row as set.
            if (bean.getGift_info() != null && bean.getGift_info().size() != 0) {
                items.addAll(bean.getGift_info());
                tv_send.setText("已设置");
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            showToast("数据异常");
        }
    }

    /**
     * Loads the notify channels. New activities start with every channel chosen, edited ones with
     * the channels they were saved with.
     */
    private void getConditions() {
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "22001"), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean res) {
                DataObjBean obj = new Gson().fromJson(data, DataObjectResponse.class).getResponse().getData();
                // A missing or empty channel list leaves platform_array empty, so no channel can
                // be chosen.
                if (obj.getPlatform() != null && obj.getPlatform().size() != 0) {
                    platform_array.addAll(obj.getPlatform());
                }
                tv_platform_tip.setText(obj.getPlatform_hint());
            }

            @Override
            public void onFailure(String failureMsg) {
            }

            @Override
            public void onFinish() {
                if (id == null) {
                    for (DataArrayBean bean : platform_array) {
                        bean.setSelect(true);
                    }
                } else if (platform != null) {
                    // Example: a saved platform of "1,2" selects the beans with ids "1" and "2";
                    // ids with no matching bean are ignored.
                    for (String channel : platform.split(",")) {
                        for (DataArrayBean bean : platform_array) {
                            if (channel.equals(bean.getId())) {
                                bean.setSelect(true);
                            }
                        }
                    }
                }
                // The wrap view is drawn only after the selection flags are set, so it opens
                // showing them.
                WordWrapUtils.initWrapView(ShopSaleActivityConsumeSendEditActivity.this, wwv_notify_way, platform_array, true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                add_editActivity();
                break;
            case R.id.ll_choose_merchant:
                Intent merchant = new Intent(this, MerchantChooseActivity.class);
                merchant.putExtra("type", true);
                merchant.putExtra("no_all", true);
                startActivityForResult(merchant, SHOP);
                break;
            case R.id.ll_start_time:
                date_choose = 1;
                tv_dialog_title.setText("开始时间选择");
                showDate(start_date);
                break;
            case R.id.ll_end_time:
                date_choose = 2;
                tv_dialog_title.setText("结束时间选择");
                showDate(end_date);
                break;
            case R.id.ll_choose_scene:
                Intent sceneIntent = new Intent(this, ShopSaleCouponSceneChooseActivity.class);
                // The current comma-separated scene ids go to the chooser under id; this is null
                // for a new activity with no scene yet.
                sceneIntent.putExtra("id", scene);
                startActivityForResult(sceneIntent, SCENE);
                break;
            case R.id.ll_send_coupon:
                // Coupons belong to a shop, so the chooser needs one first.
                if (shop_id == null || shop_id.equals("")) {
                    showToast("请先选择门店~");
                    return;
                }
                Intent send = new Intent(this, VipSetCouponChoose.class);
                send.putExtra("is_activity", true);
                send.putExtra("shop_id", shop_id);
                // The shop name is taken from the label that setSelectView filled.
                send.putExtra("shop", tv_merchant.getText().toString());
                startActivityForResult(send, UPDATE_ADD);
                break;
            // The date dialog and the count dialog share tv_cancel; only the open one is closed.
            case R.id.tv_cancel:
                if (dialog_date.isShowing()) {
                    dialog_date.dismiss();
                }
                if (coupon_num_dialog.isShowing()) {
                    coupon_num_dialog.dismiss();
                }
                break;
            case R.id.tv_oks:
                // Checks run in order: empty text, then a value of 0 or less. Only then is the
                // text stored on the row at index, so a count of 0 keeps the old quantity and the
                // dialog stays open.
                if (et_coupon_num.getText().toString().equals("")) {
                    showToast("请输入赠送券数量~");
                    return;
                }
                if (PriceUtils.getDouble(et_coupon_num.getText().toString()) <= 0) {
                    showToast("输入赠送券数量要大于0~");
                    return;
                }
                // The text itself becomes the quantity, so the row then shows it followed by 张.
                items.get(index).setQuantity(et_coupon_num.getText().toString());
                adapter.notifyDataSetChanged();
                coupon_num_dialog.dismiss();
                break;
            case R.id.tv_sure:
                chooseDate();
                break;
        }
    }

    /**
     * The start must be earlier than the end, and the end must still lie ahead.
     */
    private void chooseDate() {
        // A fresh entity is filled from the pickers, so a rejected pick leaves start_date and
        // end_date as they were and keeps the dialog open.
        DateEntity date = new DateEntity();
        setDate(date);
        if (date_choose == 1) {
            // Equal times count as invalid: a start of 10:00 against an end of 10:00 on the same
            // day is rejected because of the >=.
            if (end_time != null && DateUtils.getTime(date.getAllString()) >= DateUtils.getTime(end_time)) {
                showToast("开始时间要小于结束时间~");
                return;
            }
            start_date = date;
            start_time = start_date.getAllString();
            setSelectView(tv_start_time, start_time);
        } else {
            // Only the end is checked against the current time; a start may already have passed as
            // long as it is earlier than the end.
            if (DateUtils.getTime(date.getAllString()) < Calendar.getInstance().getTimeInMillis()) {
                showToast("当前时间已过期~");
                return;
            }
            if (start_time != null && DateUtils.getTime(start_time) >= DateUtils.getTime(date.getAllString())) {
                showToast("开始时间要小于结束时间~");
                return;
            }
            end_date = date;
            end_time = end_date.getAllString();
            setSelectView(tv_end_time, end_time);
        }
        dialog_date.dismiss();
    }

    private void add_editActivity() {
        // Validation stops at the first failing check and shows its toast; nothing is sent until
        // all of them pass.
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
        if (PriceUtils.getDouble(et_pay_amount.getText().toString()) <= 0) {
            showToast("请输入消费满足金额~");
            return;
        }
        if (scene == null || scene.equals("")) {
            showToast("请选择消费场景");
            return;
        }
        // Rebuilt from the current selections, replacing the value loaded by getDetail.
        platform = WordWrapUtils.getParams(platform_array);
        if (platform.equals("")) {
            showToast("请选择通知渠道");
            return;
        }
        if (items.size() == 0) {
            showToast("请选择活动赠送的券~");
            return;
        }
        // The SMS channel costs money, so the shop wallet is checked and confirmed first.
        if (isHaveSMS()) {
            getShopWallet();
        } else if (id != null) {
            dialog_update_sure.show();
        } else {
            requestEdit();
        }
    }

    /**
     * 短信通道是否开启: channel id "2" is SMS.
     */
    private boolean isHaveSMS() {
        for (DataArrayBean bean : platform_array) {
            if ("2".equals(bean.getId()) && bean.isSelect()) {
                return true;
            }
        }
        return false;
    }

    private void getShopWallet() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "a1105", shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean response) {
                DataObjBean bean = JsonUtil.getDataObj(data);
                // Both values are parsed as numbers, and a balance equal to the SMS price counts
                // as enough: a balance of 0.1 at a price of 0.1 gives true.
                isEnough = StringUtil.parseDouble(bean.getBalance()) >= StringUtil.parseDouble(bean.getSms_price());
                StringBuilder sb = new StringBuilder();
                sb.append("当前门店钱包余额：").append(PriceUtils.format2BitYuan(bean.getBalance()))
                        .append("。手机短信费用将从门店钱包按").append(PriceUtils.format2BitYuan(bean.getSms_price()))
                        .append("/条自动扣除,");
                sb.append(isEnough ? "确定发送手机短信？" : "余额不足，请先充值后才能确保短信发送成功！");
                tv_complete_dialog_msg.setText(sb.toString());
                // The dialog is shown whether or not the balance suffices; only the wording and
                // the confirm button's effect differ.
                dialog_sure.show();
            }

            @Override
            public void onFailure(String failureMsg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void requestEdit() {
        // One request serves both modes, with id null for a new activity. It sends the current
        // text of the name and amount fields and the whole items list.
        CommonRequest.request(this, ReqJsonCreate.getConsumeSendEdit(this, id, shop_id, et_name.getText().toString(),
                start_time, end_time, platform, scene, et_pay_amount.getText().toString(), items), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean response) {
                showToast("操作成功~");
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailure(String failureMsg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is passed on untouched. resultCode itself is never checked, so any
        // result that carries data is applied.
        if (data == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case SHOP:
                // Coupons belong to a shop, so another shop drops the ones already chosen.
                if (shop_id != null && shop_id.equals(data.getStringExtra("shop_id"))) {
                    break;
                }
                shop_id = data.getStringExtra("shop_id");
                setSelectView(tv_merchant, data.getStringExtra("shop"));
                items.clear();
                adapter.notifyDataSetChanged();
                tv_send.setText("请设置活动赠送的券");
                break;
            case SCENE:
                // Scene ids and their display text come back as id and name.
                scene = data.getStringExtra("id");
                setSelectView(tv_scene, data.getStringExtra("name"));
                break;
            case UPDATE_ADD:
                // A result without gift changes nothing.
                String gift = data.getStringExtra("gift");
                if (gift != null) {
                    DataArrayBean bean = new Gson().fromJson(gift, DataArrayBean.class);
                    boolean has = false;
                    // Keyed by gift_id: the same coupon chosen again replaces its row.
                    for (int i = 0; i < items.size(); i++) {
                        // Example: with rows for gift ids A and B, choosing B again overwrites the
                        // second row, while choosing C appends a third.
                        if (bean.getGift_id().equals(items.get(i).getGift_id())) {
                            items.set(i, bean);
                            has = true;
                            break;
                        }
                    }
                    if (!has) {
                        items.add(bean);
                    }
                    tv_send.setText("已设置");
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showDate(DateEntity dateEntity) {
        // Month 3 in the entity opens the picker at index 2.
        mDatePicker.updateDate(dateEntity.getYear(), dateEntity.getMonth() - 1, dateEntity.getDay());
        // setHour and setMinute exist from API 23; older devices use the current-hour calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setHour(dateEntity.getHour());
            mTimePicker.setMinute(dateEntity.getMin());
        } else {
            mTimePicker.setCurrentHour(dateEntity.getHour());
            mTimePicker.setCurrentMinute(dateEntity.getMin());
        }
        dialog_date.show();
    }

    private void setDate(DateEntity dateEntity) {
        dateEntity.setYear(mDatePicker.getYear());
        // Back to the entity's range: picker index 0 is stored as month 1.
        dateEntity.setMonth(mDatePicker.getMonth() + 1);
        dateEntity.setDay(mDatePicker.getDayOfMonth());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dateEntity.setHour(mTimePicker.getHour());
            dateEntity.setMin(mTimePicker.getMinute());
        } else {
            dateEntity.setHour(mTimePicker.getCurrentHour());
            dateEntity.setMin(mTimePicker.getCurrentMinute());
        }
    }

    private void setSelectView(TextView tv, String content) {
        tv.setText(content);
        tv.setTextColor(ContextCompat.getColor(this, R.color.black_5f));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialogs(dialog_del, dialog_sure, dialog_update_sure, dialog_date, coupon_num_dialog);
    }
}
