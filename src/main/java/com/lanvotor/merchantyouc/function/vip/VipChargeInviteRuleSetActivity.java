/*
 * Lets a user create a member recharge-invite reward rule or, when an "id" extra is present, load
 * and edit an existing one. onCreate reads the id, binds views, builds every dialog, then resolves
 * the shop and, in edit mode, fetches the saved rule. Two coupon lists, one for the inviter and
 * one for the invitee, are shared by their adapters, the delete and count dialogs, and the coupon
 * chooser result. couponType and index record which list and row the next dialog or result applies
 * to. start_date and end_date hold the validity window; add_editRule sends them with every field's
 * text and closes the screen with RESULT_OK on success.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// 会员充值邀请规则设置入口

public class VipChargeInviteRuleSetActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_merchant;
    private TextView tv_end_time;
    private TextView tv_start_time;
    private EditText et_name;
    private EditText et_remark;
    private EditText et_recharge;
    private EditText et_coupon_num;
    private EditText et_be_invite_account;
    private EditText et_be_invite_room_account;
    private EditText et_be_invite_send_account;
    private ScrollView scrollView;
    private ListView lv_list_invite_coupon;
    private ListView lv_list_be_invite_coupon;
    private Dialog dialog_date;
    private Dialog dialog_question;
    private CheckBox cb_forever;
    private Dialog coupon_num_dialog;
    private Dialog dialog_update_sure;
    private Dialog dialog_del;
    /**
     * Adapter for be_invite_items; initView wires its delete and count-edit callbacks with
     * couponType 2.
     */
    private CouponAdaper beInviteAdapter;
    /**
     * Adapter for invite_items; its callbacks use couponType 1.
     */
    private CouponAdaper inviteAdapter;
    /**
     * Inviter coupons; the same list object backs inviteAdapter, so edits here only need
     * notifyDataSetChanged.
     */
    private List<DataArrayBean> invite_items = new ArrayList<>();
    private List<DataArrayBean> be_invite_items = new ArrayList<>();
    /**
     * Which field the date dialog is editing: 1 means start time; any other value is treated as
     * end time by chooseDate.
     */
    private int date_choose = -1;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    /**
     * Created in initDialog and replaced wholesale by chooseDate; holds a 1-based month and a
     * forever flag.
     */
    private DateEntity start_date;
    private DateEntity end_date;
    private TextView tv_dialog_title;
    private String shop_id;
    private EditText et_invite_account;
    private EditText et_invite_room_account;
    private EditText et_invite_send_account;
    /**
     * 1 selects invite_items and 2 selects be_invite_items; set by the adapter listeners and by
     * getCoupon before a dialog or chooser opens.
     */
    private int couponType;
    /**
     * Row position captured by the adapter listeners and read later by dialog_del and
     * setCouponEdit.
     */
    private int index;
    /**
     * Non-null means edit mode; it also becomes the key for the detail and update requests.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // id is read before initView because initView uses it to choose the title and hide the
        // root. initDialog runs before initData, so start_date and end_date exist before any
        // detail response reaches setData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_charge_invite_rule_add);
        id = getIntent().getStringExtra("id");
        initView();
        initDialog();
        initData();
    }

    /**
     * Shop comes from the extras; when missing or empty it falls back to the saved default shop id
     * and name, with "全部门店" as the name fallback.
     */
    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        String shop = getIntent().getStringExtra("shop");
        if (shop_id == null || shop_id.equals("")) {
            shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
            tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        } else {
            tv_merchant.setText(shop);
        }
        // Only edit mode loads saved data; add mode keeps the empty form and the forever defaults
        // from initDialog.
        if (id != null) {
            getDetail();
        }
    }

    /**
     * Requests the rule with operation code "a610" and the id; the parsed object fills the form
     * through setData.
     */
    private void getDetail() {
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "a610", id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseInfo, AllResponseBean.ResponseBean data) {
                DataObjBean dataObjBean = JsonUtil.getDataObj(responseInfo);
                setData(dataObjBean);
            }

            @Override
            public void onFinish() {
                // Reveals the root that initView hid in edit mode and scrolls to the top.
                findViewById(R.id.ll_root).setVisibility(View.VISIBLE);
                scrollView.smoothScrollTo(0, 0);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Copies saved values into the form. The gift lists are appended to, which relies on them
     * being empty when the detail arrives.
     */
    private void setData(DataObjBean dataObjBean) {
        tv_merchant.setText(dataObjBean.getShop_name());
        et_name.setText(dataObjBean.getName());
        et_remark.setText(dataObjBean.getRemark());
        et_recharge.setText(dataObjBean.getMin_amount());

        et_invite_account.setText(dataObjBean.getInvite_account());
        et_invite_room_account.setText(dataObjBean.getInvite_room_account());
        et_invite_send_account.setText(dataObjBean.getInvite_present_account());

        et_be_invite_account.setText(dataObjBean.getBe_invited_account());
        et_be_invite_room_account.setText(dataObjBean.getBe_invited_room_account());
        et_be_invite_send_account.setText(dataObjBean.getBe_invited_present_account());

        if (dataObjBean.getInvite_gift() != null && dataObjBean.getInvite_gift().size() != 0) {
            invite_items.addAll(dataObjBean.getInvite_gift());
            inviteAdapter.notifyDataSetChanged();
        }
        if (dataObjBean.getBe_invited_gift() != null && dataObjBean.getBe_invited_gift().size() != 0) {
            be_invite_items.addAll(dataObjBean.getBe_invited_gift());
            beInviteAdapter.notifyDataSetChanged();
        }
        // A start_time of "0" marks a rule with no start limit; otherwise the string is parsed
        // into start_date, so the picker later opens on the saved value.
        if ("0".equals(dataObjBean.getStart_time())) {
            tv_start_time.setText("永久有效");
            start_date.setForever(true);
        } else {
            start_date.setForever(false);
            setDateFromString(start_date, dataObjBean.getStart_time());
            tv_start_time.setText(dataObjBean.getStart_time());
        }
        // For the end, the never_expire flag "1" decides forever rather than the end_time value.
        if ("1".equals(dataObjBean.getNever_expire())) {
            tv_end_time.setText("永久有效");
            end_date.setForever(true);
        } else {
            end_date.setForever(false);
            setDateFromString(end_date, dataObjBean.getEnd_time());
            tv_end_time.setText(dataObjBean.getEnd_time());
        }
    }

    /**
     * Parses time through DateUtils.getTime into milliseconds and splits it with Calendar.
     * Calendar months are 0-based, so a value of 2 is stored as 3; showDate subtracts 1 again for
     * the DatePicker.
     */
    private void setDateFromString(DateEntity entity, String time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtils.getTime(time));
        entity.setYear(calendar.get(Calendar.YEAR));
        entity.setMonth(calendar.get(Calendar.MONTH) + 1);
        entity.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        entity.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        entity.setMin(calendar.get(Calendar.MINUTE));
    }

    /**
     * Builds every dialog once; the listeners read couponType and index at click time, not at
     * build time.
     */
    private void initDialog() {
        dialog_question = DialogUtil.getMsgDialog(this, R.string.vip_invite_charge_tip);
        dialog_update_sure = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_vip_recharge_rule_upate, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                add_editRule();
            }
        });
        // Deletes from the list chosen by couponType at the position in index, both set by the
        // adapter delete listener just before show().
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                if (couponType == 1) {
                    invite_items.remove(index);
                    inviteAdapter.notifyDataSetChanged();
                } else {
                    be_invite_items.remove(index);
                    beInviteAdapter.notifyDataSetChanged();
                }
            }
        });
        // Coupon count input dialog; its OK and cancel buttons are routed to onClick as tv_oks and
        // tv_cancel.
        View view = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_alert)).setText("设置张数");
        et_coupon_num = (EditText) view.findViewById(R.id.et_goods_num);
        et_coupon_num.setHint("请输入充值奖励券张数");
        et_coupon_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Number-only input keeps non-digit text out, but an empty or "0" entry is still possible
        // and is rejected in onClick.
        coupon_num_dialog = new Dialog_view(this, view, R.style.dialog);

        // The date sheet reuses the tv_cancel id, so onClick tells the two dialogs apart by which
        // one is showing.
        view = View.inflate(this, R.layout.layout_date_picker_forever, null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // Stretches the sheet's menu to the full screen width.
        params.width = ScreenUtils.getScreenWidth(this);
        //初始化dialog
        dialog_date = new Dialog_view(this, view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
        mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);
        cb_forever = (CheckBox) view.findViewById(R.id.cb_forever);
        tv_dialog_title = (TextView) view.findViewById(R.id.tv_title);
        DateUtils.resizePikcer(this, mDatePicker);
        DateUtils.resizePikcer(this, mTimePicker);
        mTimePicker.setIs24HourView(true);
        // Minimum date is one second before now, so days earlier than today cannot be picked.
        mDatePicker.setMinDate(Calendar.getInstance().getTimeInMillis() - 1000L);
        start_date = new DateEntity();
        end_date = new DateEntity();
        DateUtils.initDateTime(start_date);
        DateUtils.initDateTime(end_date);
        // A new rule starts with both ends set to forever until the user picks real times.
        start_date.setForever(true);
        end_date.setForever(true);
        // DatePicker months are 0-based, hence the -1. The change listener is empty; picker values
        // are only read when the user confirms, in setDate.
        mDatePicker.init(start_date.getYear(), start_date.getMonth() - 1, start_date.getDay(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            }
        });
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        lv_list_invite_coupon = (ListView) findViewById(R.id.lv_invite_coupon);
        lv_list_be_invite_coupon = (ListView) findViewById(R.id.lv_be_invite_coupon);
        inviteAdapter = new CouponAdaper(this, invite_items);
        beInviteAdapter = new CouponAdaper(this, be_invite_items);
        setAdapterListener();
        lv_list_invite_coupon.setAdapter(inviteAdapter);
        lv_list_be_invite_coupon.setAdapter(beInviteAdapter);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        // In edit mode the merchant row gets no click listener and loses its arrow drawable, so
        // the shop cannot change. The root stays hidden until getDetail finishes.
        if (id != null) {
            tv_merchant.setCompoundDrawables(null, null, null, null);
            tl.setTvTitle("充值奖励规则修改");
            findViewById(R.id.ll_root).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
            tl.setTvTitle("充值奖励规则设置");
        }
        // Coupon rows open the chooser via getCoupon, with type 1 for inviter and 2 for invitee.
        findViewById(R.id.ll_invite_coupon).setOnClickListener(this);
        findViewById(R.id.ll_be_invite_coupon).setOnClickListener(this);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        findViewById(R.id.ll_start_time).setOnClickListener(this);
        findViewById(R.id.ll_end_time).setOnClickListener(this);
        findViewById(R.id.iv_money_tip).setOnClickListener(this);

        et_name = (EditText) findViewById(R.id.et_name);
        et_remark = (EditText) findViewById(R.id.et_remark);
        et_recharge = (EditText) findViewById(R.id.et_recharge);

        et_be_invite_account = (EditText) findViewById(R.id.et_be_invite_account);
        et_be_invite_room_account = (EditText) findViewById(R.id.et_be_invite_room_account);
        et_be_invite_send_account = (EditText) findViewById(R.id.et_be_invite_send_account);

        et_invite_account = (EditText) findViewById(R.id.et_invite_account);
        et_invite_room_account = (EditText) findViewById(R.id.et_invite_room_account);
        et_invite_send_account = (EditText) findViewById(R.id.et_invite_send_account);
    }

    /**
     * Each of the four callbacks stores the tapped position and list type before opening a dialog.
     * For example, tapping delete on invitee row 2 sets index=2 and couponType=2, and dialog_del
     * then removes be_invite_items[2].
     */
    private void setAdapterListener() {
        inviteAdapter.setDelListener(new AdapterItemDoInterface() {
            @Override
            public void doOperator(int position) {
                index = position;
                couponType = 1;
                dialog_del.show();
            }
        });
        inviteAdapter.setUpdateListener(new AdapterItemDoInterface() {
            @Override
            public void doOperator(int position) {
                index = position;
                couponType = 1;
                coupon_num_dialog.show();
            }
        });
        beInviteAdapter.setDelListener(new AdapterItemDoInterface() {
            @Override
            public void doOperator(int position) {
                index = position;
                couponType = 2;
                dialog_del.show();
            }
        });
        beInviteAdapter.setUpdateListener(new AdapterItemDoInterface() {
            @Override
            public void doOperator(int position) {
                index = position;
                couponType = 2;
                coupon_num_dialog.show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // One handler serves the page, the title menu and the buttons inside both dialogs.
        switch (view.getId()) {
            case R.id.iv_money_tip:
                dialog_question.show();
                break;
            case R.id.ll_be_invite_coupon:
                getCoupon(2);
                break;
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_end_time:
                // An end time cannot be picked while the start is forever, because choosing a
                // forever start also forces the end to forever.
                if (start_date.isForever()) {
                    showToast("开始时间为永久有效，结束也为永久有效");
                } else {
                    date_choose = 2;
                    tv_dialog_title.setText("结束时间选择");
                    showDate(end_date);
                }
                break;
            case R.id.ll_invite_coupon:
                getCoupon(1);
                break;
            case R.id.ll_start_time:
                date_choose = 1;
                tv_dialog_title.setText("开始时间选择");
                showDate(start_date);
                break;
            // Shared cancel id; it closes whichever of the two dialogs is open.
            case R.id.tv_cancel:
                if (coupon_num_dialog.isShowing()) {
                    coupon_num_dialog.dismiss();
                }
                if (dialog_date.isShowing()) {
                    dialog_date.dismiss();
                }
                break;
            case R.id.tv_oks:
                // Empty input is rejected first. The next check rejects values that parse to 0 or
                // less, so "0" shows the second toast.
                if (et_coupon_num.getText().toString().equals("")) {
                    showToast("请输入优惠券券数量~");
                    return;
                }
                if (!et_coupon_num.getText().toString().equals("") && StringUtil.parseDouble(et_coupon_num.getText().toString()) <= 0) {
                    showToast("输入优惠券数量要大于0~");
                    return;
                } else {
                    // Writes the count into the row chosen earlier by the update listener through
                    // couponType and index.
                    if (couponType == 1) {
                        setCouponEdit(invite_items);
                        inviteAdapter.notifyDataSetChanged();
                    } else {
                        setCouponEdit(be_invite_items);
                        beInviteAdapter.notifyDataSetChanged();
                    }
                    coupon_num_dialog.dismiss();
                }
                break;
            // Title menu save: edit mode asks for confirmation, and the dialog then calls
            // add_editRule. Add mode saves straight away.
            case R.id.tv_right:
                if (id != null) {
                    dialog_update_sure.show();
                } else {
                    add_editRule();
                }
                break;
            // tv_sure exists only in the date sheet; chooseDate closes the sheet only when the
            // chosen value passes its checks.
            case R.id.tv_sure:
                if (dialog_date.isShowing()) {
                    chooseDate();
                }
                break;
        }
    }

    /**
     * Only the rule name is checked here; the other fields are sent as entered, empty strings
     * included.
     */
    private void add_editRule() {
        if ("".equals(et_name.getText().toString())) {
            showToast("请输入规则名称");
            return;
        }
        // Update sends the rule id and no shop_id, while add sends shop_id. Both pass the date
        // entities and the two coupon lists.
        CommonRequest.request(this, id != null ?
                ReqJsonCreate.vipInviteChargeRuleUpdate(this, id, et_name.getText().toString(),
                        start_date, end_date, et_recharge.getText().toString(), et_remark.getText().toString(),
                        et_invite_account.getText().toString(), et_invite_room_account.getText().toString(), et_invite_send_account.getText().toString(), invite_items,
                        et_be_invite_account.getText().toString(), et_be_invite_room_account.getText().toString(), et_be_invite_send_account.getText().toString(), be_invite_items)
                : ReqJsonCreate.vipInviteChargeRuleAdd(this, shop_id, et_name.getText().toString(),
                start_date, end_date, et_recharge.getText().toString(), et_remark.getText().toString(),
                et_invite_account.getText().toString(), et_invite_room_account.getText().toString(), et_invite_send_account.getText().toString(), invite_items,
                et_be_invite_account.getText().toString(), et_be_invite_room_account.getText().toString(), et_be_invite_send_account.getText().toString(), be_invite_items
        ), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseInfo, AllResponseBean.ResponseBean data) {
                // On success the result tells the caller to refresh, and the screen closes.
                // Failure leaves the form open and unchanged.
                showToast("操作成功~");
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * In add mode a shop must be chosen first, because the chooser lists coupons for shop_id. In
     * edit mode an empty shop_id is let through.
     */
    private void getCoupon(int type) {
        if (shop_id == null || ("".equals(shop_id) && id == null)) {
            showToast("请先选择门店~");
            return;
        }
        Intent intent = new Intent(this, VipSetCouponChoose.class);
        intent.putExtra("is_vip_invite_charge", true);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("shop", tv_merchant.getText().toString());
        // Remembered so the request-555 result lands in the right list.
        couponType = type;
        startActivityForResult(intent, 555);
    }

    /**
     * Reads the pickers into a fresh entity and validates it against the other end. A forever
     * start forces a forever end. A dated start is accepted when the end is forever, or when it is
     * earlier than the end. An end must be later than now and later than the start. For example, a
     * start of 10:00 with an end of 09:30 on the same day is refused with a toast, and the dialog
     * stays open.
     */
    private void chooseDate() {
        DateEntity temp = new DateEntity();
        setDate(temp);
        if (date_choose == 1) {
            if (temp.isForever()) {
                start_date.setForever(true);
                tv_start_time.setText("永久有效");
                end_date.setForever(true);
                tv_end_time.setText("永久有效");
                dialog_date.dismiss();
            } else {
                if (end_date.isForever()) {
                    // The entity itself is replaced, not copied; temp is never touched again, so
                    // sharing is harmless.
                    start_date = temp;
                    tv_start_time.setText(start_date.getAllString());
                    dialog_date.dismiss();
                } else {
                    if (DateUtils.getTime(temp.getAllString()) < DateUtils.getTime(end_date.getAllString())) {
                        start_date = temp;
                        tv_start_time.setText(start_date.getAllString());
                        dialog_date.dismiss();
                    } else {
                        showToast("开始时间要小于结束时间~");
                    }
                }
            }
        } else {
            if (temp.isForever()) {
                end_date.setForever(true);
                tv_end_time.setText("永久有效");
                dialog_date.dismiss();
            } else {
                // A dated end earlier than the current moment is refused before it is compared
                // with the start.
                if (DateUtils.getTime(temp.getAllString()) < Calendar.getInstance().getTimeInMillis()) {
                    showToast("当前时间已过期~");
                    return;
                }
                // This branch only runs while the start is dated, because ll_end_time is blocked
                // when the start is forever.
                if (DateUtils.getTime(start_date.getAllString()) < DateUtils.getTime(temp.getAllString())) {
                    end_date = temp;
                    tv_end_time.setText(end_date.getAllString());
                    dialog_date.dismiss();
                } else {
                    showToast("开始时间要小于结束时间~");
                }
            }
        }
    }

    /**
     * Loads the entity into the pickers before showing; the -1 converts to the DatePicker's
     * 0-based month.
     */
    private void showDate(DateEntity dateEntity) {
        mDatePicker.updateDate(dateEntity.getYear(), dateEntity.getMonth() - 1, dateEntity.getDay());
        cb_forever.setChecked(dateEntity.isForever());
        // setHour and setMinute exist from API 23; older devices use the setCurrent variants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setHour(dateEntity.getHour());
            mTimePicker.setMinute(dateEntity.getMin());
        } else {
            mTimePicker.setCurrentHour(dateEntity.getHour());
            mTimePicker.setCurrentMinute(dateEntity.getMin());
        }
        dialog_date.show();
    }

    /**
     * Mirror of showDate: the +1 turns the picker's 0-based month back into the entity's 1-based
     * month.
     */
    private void setDate(DateEntity temp) {
        temp.setYear(mDatePicker.getYear());
        temp.setMonth(mDatePicker.getMonth() + 1);
        temp.setDay(mDatePicker.getDayOfMonth());
        temp.setForever(cb_forever.isChecked());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            temp.setHour(mTimePicker.getHour());
            temp.setMin(mTimePicker.getMinute());
        } else {
            temp.setHour(mTimePicker.getCurrentHour());
            temp.setMin(mTimePicker.getCurrentMinute());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child usually returns no Intent; in that case nothing changes and the super
        // call is skipped.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Picking the same shop again keeps the current coupons.
                if (shop_id.equals(data.getStringExtra("shop_id"))) {
                    return;
                }
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                // A new shop clears both lists, because their coupons were picked from the
                // previous shop's choices.
                invite_items.clear();
                be_invite_items.clear();
                inviteAdapter.notifyDataSetChanged();
                beInviteAdapter.notifyDataSetChanged();
                break;
            case 555:
                String gift = data.getStringExtra("gift");
                if (gift != null) {
                    // The chooser returns one gift as JSON; couponType, set in getCoupon, decides
                    // which list receives it.
                    DataArrayBean item = new Gson().fromJson(gift, DataArrayBean.class);
                    if (couponType == 1) {
                        setCouponSet(invite_items, item);
                        inviteAdapter.notifyDataSetChanged();
                    } else {
                        setCouponSet(be_invite_items, item);
                        beInviteAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Merges by gift_id: a matching gift replaces the old row, otherwise the gift is appended.
     * Choosing gift "7" twice leaves one row holding the latest data.
     */
    private void setCouponSet(List<DataArrayBean> items, DataArrayBean item) {
        boolean has = false;
        for (int i = 0; i < items.size(); i++) {
            if (item.getGift_id().equals(items.get(i).getGift_id())) {
                items.set(i, item);
                has = true;
                break;
            }
        }
        if (!has) {
            items.add(item);
        }
    }

    /**
     * Stores the raw input text as the quantity for the row at index in the given list.
     */
    private void setCouponEdit(List<DataArrayBean> items) {
        items.get(index).setQuantity(et_coupon_num.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open dialogs when the activity is destroyed.
        dismissDialogs(new Dialog[]{dialog_date, dialog_del, dialog_question, dialog_update_sure, coupon_num_dialog});
    }
}
