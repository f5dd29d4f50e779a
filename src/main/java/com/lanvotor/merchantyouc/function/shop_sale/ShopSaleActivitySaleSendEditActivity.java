/*
 * Screen for creating or editing a promotion that gives coupons to a filtered set of members. It
 * has a header (shop, name, start and end time, coupon entry), a ListView of chosen coupons, and a
 * footer with condition groups, a description and an image. An "id" extra switches to edit mode,
 * where a "detail" JSON fills the form; the condition option lists are then loaded from the server
 * and given their first selection. Each tap on a condition group updates that group's backing
 * list, redraws the group and requests a fresh recipient count. Saving validates the form, stores
 * the selections in fields and may check the shop wallet against the estimated message cost before
 * posting and finishing with RESULT_OK; a picked image is cropped, uploaded, and the returned
 * value is sent as img.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.lanvotor.merchantyouc.util.BitmapUtil;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.ImgTakeUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.SelectorUtil;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.WordWrapView;
import com.lanvotor.merchantyouc.util.Constants;
import com.google.gson.Gson;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动赠送卡券编辑
 */

public class ShopSaleActivitySaleSendEditActivity extends BaseActivity implements View.OnClickListener, WordWrapView.OnChildPressedListener {
    /**
     * Root for saved photos: the external storage directory when the medium is mounted, otherwise
     * the fixed fallback path. It is evaluated once, when the class loads.
     */
    private static final String SAVE_PIC_PATH = android.os.Environment
            .getExternalStorageState().equalsIgnoreCase(
                    android.os.Environment.MEDIA_MOUNTED) ? Environment
            .getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";
    /**
     * Directory in which initFile creates each temporary image file; it is created on demand.
     */
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/AHEAD/activity_img";// 保存的确切位置
    public static final String PHOTO_TYPE = ".jpg";// 保存的文件格式
    /**
     * Current image file shared by the camera, gallery copy, crop and upload steps. A new
     * timestamped file replaces it each time a source is chosen in the photo dialog.
     */
    private File mFileTemp;
    private static final String TAG = "photo";

    /**
     * Camera or gallery choice, built once in initPhotoChoose and shown when the footer image is
     * tapped.
     */
    private Dialog dialog_photo;

    private TitleView tl;
    private EditText et_name, et_desc;
    private TextView tv_start_time, tv_end_time, tv_send, tv_platform_tip;
    /**
     * start_time and end_time hold the formatted strings that are sent and compared in the date
     * dialog. They stay null until chosen or loaded, and the save checks rely on that. A non-null
     * id means edit mode. img holds the upload result, or the loaded value when editing.
     */
    private String start_time, end_time, shop_id, id, img;

    private WordWrapView wwv_notify_way, wwv_vip_level, wwv_money_time, wwv_money_sum, wwv_times, wwv_sex, wwv_age, wwv_vip_no_consume;
    /**
     * Chosen coupons shown by the adapter. Each entry carries a gift_id, used to merge results
     * from the coupon picker, and a quantity set in the count dialog.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * Option lists filled from the conditions request. Each bean's select flag is the only record
     * of the current choice, and getParams reads it back.
     */
    private List<DataArrayBean> platform_array = new ArrayList<>();
    private List<DataArrayBean> vip_level_array = new ArrayList<>();
    private List<DataArrayBean> money_time_array = new ArrayList<>();
    private List<DataArrayBean> money_sum_array = new ArrayList<>();
    private List<DataArrayBean> vip_no_consume_array = new ArrayList<>();
    private List<DataArrayBean> consume_sum_array = new ArrayList<>();
    private List<DataArrayBean> sex_array = new ArrayList<>();
    private List<DataArrayBean> age_array = new ArrayList<>();

    /**
     * Comma-separated id strings. In edit mode they are filled from the loaded detail and consumed
     * by initUpdateCondition. add_editActivity then overwrites them with the current selection
     * just before requestEdit reads them.
     */
    private String platform, vip_level, money_time, money_sum, consume_sum, sex, age, vip_no_consume;
    private EditText et_coupon_num;
    private Dialog coupon_num_dialog, dialog_del, dialog_update_sure, dialog_sure, dialog_date;
    /**
     * Message view of the send-confirm dialog; showSureDialog rewrites it before each show.
     */
    private TextView tv_complete_dialog_msg;
    /**
     * Row position shared by the delete and edit-count callbacks. It is set before either dialog
     * opens and read by that dialog's confirm action.
     */
    private int index;
    private ListView lv_list;

    /**
     * Last accepted start and end values. They seed the pickers each time the date dialog reopens.
     */
    private DateEntity start_date, end_date;

    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private TextView tv_dialog_title;
    /**
     * Which time the date dialog is editing: 1 means start, and any other value is handled as end.
     */
    private int date_choose = -1;
    private ImageView iv_img;
    private TextView tv_num, tv_send_num, tv_merchant;
    /**
     * Request code for the coupon picker; the shop picker uses 1.
     */
    private static final int UPDATE_ADD = 200;
    private CouponChooseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initDialog and initData. initData touches tl, adapter and the
        // header views, and getDetail calls DateUtils.initDate on start_date and end_date, which
        // initDialog creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_activity_sale_send_edit);
        id = getIntent().getStringExtra("id");
        initView();
        initDialog();
        initData();
    }

    /**
     * Builds each dialog once for later reuse. Clicks in the coupon-count and date dialogs go to
     * onClick, while the confirm dialogs carry their own listeners.
     */
    private void initDialog() {
        initPhotoChoose();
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
                // showSureDialog sets isEnough before this dialog appears. When the balance cannot
                // cover the estimated cost, the button only closes the dialog and nothing is
                // saved.
                if (isEnough) {
                    requestEdit();
                }
                dialog_sure.dismiss();
            }
        });
        // The message text is filled in by showSureDialog; left alignment suits its multi-sentence
        // content.
        tv_complete_dialog_msg = (TextView) sure.findViewById(R.id.tv_tip);
        tv_complete_dialog_msg.setGravity(Gravity.LEFT);
        dialog_sure = new Dialog_view(this, sure, R.style.dialog);

        // Reached only when editing without the id "2" platform selected, so that an update is
        // confirmed before it is sent.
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
                // index was set by the adapter's delete callback. Once the last coupon is removed,
                // the header entry returns to its prompt text.
                items.remove(index);
                if (items.size() == 0) {
                    tv_send.setText("请设置活动赠送的券");
                }
                adapter.notifyDataSetChanged();
            }
        });
        View coupon_num = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        // These buttons reuse the ids tv_oks and tv_cancel, so onClick tells them apart by id
        // alone. Its tv_cancel case closes whichever of the count and date dialogs is showing.
        coupon_num.findViewById(R.id.tv_oks).setOnClickListener(this);
        coupon_num.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ((TextView) coupon_num.findViewById(R.id.tv_alert)).setText("设置张数");
        et_coupon_num = (EditText) coupon_num.findViewById(R.id.et_goods_num);
        et_coupon_num.setHint("请输入赠送券张数");
        // Restricts input to digits; the confirm step still rejects empty text and values that
        // parse to zero.
        et_coupon_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        coupon_num_dialog = new Dialog_view(this, coupon_num, R.style.dialog);

        //时间选择器
        View dialog = View.inflate(this, R.layout.layout_date_time_picker, null);
        // Stretches the picker panel to the screen width; the dialog itself is anchored to the
        // bottom of the window.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.ll_menu).getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(this);
        dialog_date = new Dialog_view(this, dialog, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.tv_sure).setOnClickListener(this);
        mDatePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
        mTimePicker = (TimePicker) dialog.findViewById(R.id.timePicker); // 初始化Timepicker
        // Blocking descendant focus keeps the pickers' inner text fields from taking focus and
        // opening the keyboard.
        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        mTimePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        tv_dialog_title = (TextView) dialog.findViewById(R.id.tv_title);
        DateUtils.resizePikcer(this, mDatePicker);
        DateUtils.resizePikcer(this, mTimePicker);
        mTimePicker.setIs24HourView(true);
        // The minimum is one second before the current instant, so earlier days are disabled while
        // today stays selectable.
        mDatePicker.setMinDate(Calendar.getInstance().getTimeInMillis() - 1000);
        start_date = new DateEntity();
        end_date = new DateEntity();

        // Both entities are initialised here so the pickers have a starting value. getDetail
        // overwrites them from the loaded strings when editing.
        DateUtils.initDateTime(start_date);
        DateUtils.initDateTime(end_date);
        // DatePicker months are zero-based while DateEntity months are one-based, hence the minus
        // one here and the plus one in setDate. The change listener is empty because values are
        // read only when the sure button is tapped.
        mDatePicker.init(start_date.getYear(), start_date.getMonth() - 1, start_date.getDay(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            }
        });
    }

    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        // An id extra means edit mode. The form and selection strings come from the detail JSON,
        // and the shop cannot be changed because initView left the chooser unwired.
        if (id != null) {
            tl.setTvTitle("修改活动送券");
            getDetail();
        } else {
            tl.setTvTitle("新增活动送券");
            // New activity: use the shop passed by the caller, otherwise the default shop saved in
            // preferences. If there is none, shop_id stays empty, and both the coupon entry and
            // saving ask for a shop first.
            if (shop_id != null && !shop_id.equals("")) {
                setSelectView(tv_merchant, getIntent().getStringExtra("shop"));
            } else {
                shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
                setSelectView(tv_merchant, PreferencesUtils.getString(this, "default_shop_name", "请选择活动门店"));
            }

        }
        // Runs after getDetail has filled the selection strings synchronously, so they are ready
        // when the conditions response arrives.
        getConditions();

    }

    private void getConditions() {
        // Loads every condition option list in one request. A list that is absent or empty in the
        // response stays empty, and its group then shows no items.
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "22001"), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean res) {
                DataObjectResponse response = new Gson().fromJson(data, DataObjectResponse.class);
                DataObjBean obj = response.getResponse().getData();
                if (obj.getPlatform() != null && obj.getPlatform().size() != 0) {
                    platform_array.addAll(obj.getPlatform());
                }
                if (obj.getVip_level() != null && obj.getVip_level().size() != 0) {
                    vip_level_array.addAll(obj.getVip_level());
                }
                if (obj.getMoney_time() != null && obj.getMoney_time().size() != 0) {
                    money_time_array.addAll(obj.getMoney_time());
                }
                if (obj.getMoney_sum() != null && obj.getMoney_sum().size() != 0) {
                    money_sum_array.addAll(obj.getMoney_sum());
                }
                if (obj.getConsume_sum() != null && obj.getConsume_sum().size() != 0) {
                    consume_sum_array.addAll(obj.getConsume_sum());
                }
                if (obj.getVip_no_consume() != null && obj.getVip_no_consume().size() != 0) {
                    vip_no_consume_array.addAll(obj.getVip_no_consume());
                }
                if (obj.getAge_arr() != null && obj.getAge_arr().size() != 0) {
                    age_array.addAll(obj.getAge_arr());
                }
                if (obj.getSex_arr() != null && obj.getSex_arr().size() != 0) {
                    sex_array.addAll(obj.getSex_arr());
                }
                // The footer hint under the notification channels comes from the same response.
                tv_platform_tip.setText(obj.getPlatform_hint());
            }

            @Override
            public void onFinish() {
                // The first selection is applied when the request ends: defaults for a new
                // activity, or the loaded ids when editing. Then the recipient count is requested
                // and the list is made visible.
                if (id == null) {
                    initAddCondition();
                } else {
                    initUpdateCondition();
                }
                getSendCount();
                lv_list.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String failureMsg) {

            }
        });
    }

    //添加活动初始化条件
    private void initAddCondition() {
        // Defaults for a new activity: every platform, member level, age and sex option is
        // selected, and each single-choice group takes its first option.
        for (DataArrayBean bean : platform_array) {
            bean.setSelect(true);
        }
        for (DataArrayBean bean : vip_level_array) {
            bean.setSelect(true);
        }
        if (money_sum_array.size() != 0) {
            money_sum_array.get(0).setSelect(true);
        }
        if (money_time_array.size() != 0) {
            money_time_array.get(0).setSelect(true);
        }
        if (consume_sum_array.size() != 0) {
            consume_sum_array.get(0).setSelect(true);
        }
        if (vip_no_consume_array.size() != 0) {
            vip_no_consume_array.get(0).setSelect(true);
        }
        for (DataArrayBean bean : age_array) {
            bean.setSelect(true);
        }
        for (DataArrayBean bean : sex_array) {
            bean.setSelect(true);
        }
        notifyConditions();
    }

    //更新活动初始化条件
    private void initUpdateCondition() {
        // Marks options from the comma lists loaded by getDetail. Sex and age pass isAll, so a
        // stored "0" selects the whole group, matching how add_editActivity sends a full group as
        // "0".
        setChoose(platform, platform_array, false);
        setChoose(vip_level, vip_level_array, false);
        setSingleChoose(money_time, money_time_array);
        setSingleChoose(money_sum, money_sum_array);
        setSingleChoose(consume_sum, consume_sum_array);
        setChoose(sex, sex_array, true);
        setChoose(age, age_array, true);
        setSingleChoose(vip_no_consume, vip_no_consume_array);
        notifyConditions();
    }

    private void notifyConditions() {
        initWrapView(wwv_notify_way, platform_array, true);
        initWrapView(wwv_vip_level, vip_level_array, true);
        initWrapView(wwv_money_time, money_time_array, false);
        initWrapView(wwv_money_sum, money_sum_array, false);
        initWrapView(wwv_times, consume_sum_array, false);
        initWrapView(wwv_age, age_array, true);
        initWrapView(wwv_sex, sex_array, true);
        initWrapView(wwv_vip_no_consume, vip_no_consume_array, false);
    }

    /**
     * Selects each option whose id appears in the comma list and leaves the others untouched; a
     * null list changes nothing. Example: "1,3" on options with ids 0 to 3 selects ids 1 and 3,
     * and ids with no matching option are skipped. With isAll and a first id of "0", every option
     * is selected instead.
     */
    private void setChoose(String id, List<DataArrayBean> arr, boolean isAll) {
        if (id == null) return;
        String[] ids = id.split(",");
        if (isAll && ids.length != 0 && ids[0].equals("0")) {
            for (DataArrayBean bean : arr) {
                bean.setSelect(true);
            }
            return;
        }
        for (int i = 0; i < ids.length; i++) {
            for (int j = 0; j < arr.size(); j++) {
                if (arr.get(j).getId().equals(ids[i])) {
                    arr.get(j).setSelect(true);
                    break;
                }
            }
        }

    }

    /**
     * Selects the first option whose id equals the given id. With a null id or no match, nothing
     * is selected and the radio group shows no choice.
     */
    private void setSingleChoose(String id, List<DataArrayBean> arr) {
        for (int i = 0; i < arr.size(); i++) {
            if (arr.get(i).getId().equals(id)) {
                arr.get(i).setSelect(true);
                break;
            }
        }
    }

    //处理编辑活动数据
    private void getDetail() {
        // Fills the form from the detail JSON passed by the caller. Any parse or field error stops
        // partway, leaving the form partly filled, and shows a toast.
        String detail = getIntent().getStringExtra("detail");
        try {
            DataArrayBean bean = new Gson().fromJson(detail, DataArrayBean.class);
            shop_id = bean.getShop_id();
            setSelectView(tv_merchant, bean.getShop_name());
            et_name.setText(bean.getName());
            et_desc.setText(bean.getDesc());
            start_time = bean.getStart_time();
            end_time = bean.getEnd_time();
            // Syncs the picker seeds with the loaded strings so the date dialog opens on them.
            DateUtils.initDate(start_date, start_time);
            DateUtils.initDate(end_date, end_time);
            setSelectView(tv_start_time, start_time);
            setSelectView(tv_end_time, end_time);
            setSelectView(tv_start_time, start_time);
            // Kept as strings for now; they become selections only after getConditions returns.
            platform = bean.getPlatform();
            vip_level = bean.getVip_level();
            money_time = bean.getMoney_time();
            money_sum = bean.getMoney_sum();
            consume_sum = bean.getConsume_sum();
            sex = bean.getSex();
            age = bean.getAge();
            img = bean.getImg();
            vip_no_consume = bean.getVip_no_consume();
            if (img != null && !img.equals("")) {
                UILUtils.displayImage(img, iv_img);
            }
            // Loaded coupons go into the adapter's list. Without gift info, the header keeps its
            // prompt.
            if (bean.getGift_info() != null) {
                items.addAll(bean.getGift_info());
                tv_send.setText("已设置");
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            showToast("数据异常");
        }
    }

    //初始化控件
    private void initView() {
        // Title bar menu clicks come to onClick, where the tv_right id triggers saving.
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        View headView = View.inflate(this, R.layout.activity_shop_sale_activity_send_add_head, null);
        tv_merchant = (TextView) headView.findViewById(R.id.tv_merchant);
        // In edit mode the shop row gets no click listener and its arrow is hidden, so the shop
        // stays fixed.
        if (id != null) {
            headView.findViewById(R.id.iv_shop).setVisibility(View.INVISIBLE);
        } else {
            headView.findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        }
        tv_start_time = (TextView) headView.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) headView.findViewById(R.id.tv_end_time);
        headView.findViewById(R.id.ll_start_time).setOnClickListener(this);
        headView.findViewById(R.id.ll_end_time).setOnClickListener(this);
        tv_send = (TextView) headView.findViewById(R.id.tv_send);
        headView.findViewById(R.id.ll_send_coupon).setOnClickListener(this);
        et_name = (EditText) headView.findViewById(R.id.et_name);
        // Header and footer are added before setAdapter; the coupon rows sit between them.
        lv_list.addHeaderView(headView);
        View footView = View.inflate(this, R.layout.activity_shop_sale_activity_send_add_foot, null);
        wwv_notify_way = (WordWrapView) footView.findViewById(R.id.wwv_notify_way);
        wwv_vip_level = (WordWrapView) footView.findViewById(R.id.wwv_vip_level);
        wwv_money_time = (WordWrapView) footView.findViewById(R.id.wwv_money_time);
        wwv_money_sum = (WordWrapView) footView.findViewById(R.id.wwv_money_sum);
        wwv_times = (WordWrapView) footView.findViewById(R.id.wwv_times);
        wwv_sex = (WordWrapView) footView.findViewById(R.id.wwv_sex);
        wwv_age = (WordWrapView) footView.findViewById(R.id.wwv_age);
        wwv_vip_no_consume = (WordWrapView) footView.findViewById(R.id.wwv_vip_no_consume);
        tv_platform_tip = (TextView) footView.findViewById(R.id.tv_platform_tip);
        // All groups share one listener; OnChildPressedListener tells them apart by the group's
        // view id.
        wwv_notify_way.setOnChildPressedListener(this);
        wwv_vip_level.setOnChildPressedListener(this);
        wwv_money_time.setOnChildPressedListener(this);
        wwv_money_sum.setOnChildPressedListener(this);
        wwv_times.setOnChildPressedListener(this);
        wwv_sex.setOnChildPressedListener(this);
        wwv_age.setOnChildPressedListener(this);
        wwv_vip_no_consume.setOnChildPressedListener(this);
        et_desc = (EditText) footView.findViewById(R.id.et_desc);
        tv_num = (TextView) footView.findViewById(R.id.tv_num);
        et_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 100, e.g. 37 characters gives "37/100字".
                tv_num.setText(et_desc.getText().toString().length() + "/100字");
            }
        });
        iv_img = (ImageView) footView.findViewById(R.id.iv_img);
        iv_img.setOnClickListener(this);
        tv_send_num = (TextView) footView.findViewById(R.id.tv_send_num);
        lv_list.addFooterView(footView);
        // The adapter holds the same items list that the dialogs and onActivityResult modify, so
        // each change is followed by notifyDataSetChanged.
        adapter = new CouponChooseAdapter(this, items);
        adapter.setDelClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int pos) {
                // Stores the row before showing the shared delete dialog, which removes
                // items[index] on confirm.
                index = pos;
                dialog_del.show();
            }
        });
        adapter.setEditClickListenner(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int pos) {
                // Prefills the current quantity and selects all of it so typing replaces it. The
                // soft keyboard is forced visible for the dialog window.
                et_coupon_num.setText(items.get(pos).getQuantity() + "");
                index = pos;
                coupon_num_dialog.show();
                et_coupon_num.selectAll();
                coupon_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        lv_list.setAdapter(adapter);
    }

    /**
     * Rebuilds a condition group from its list. All old children are removed and one item view is
     * inflated per option in list order, so a child's position equals its list index, which
     * OnChildPressedListener relies on. isAll picks checkbox icons, otherwise radio icons. Each
     * icon's selected state follows its bean's flag.
     */
    private void initWrapView(WordWrapView wrapView, List<DataArrayBean> data, boolean isAll) {
        if (wrapView.getChildCount() != 0) {
            wrapView.removeAllViews();
        }
        for (int i = 0; i < data.size(); i++) {
            View item = View.inflate(this, R.layout.layout_choose_items, null);
            ((TextView) item.findViewById(R.id.tv_type)).setText(data.get(i).getName());
            ImageView iv_select = (ImageView) item.findViewById(R.id.iv_choose);
            Drawable draw = isAll ? SelectorUtil.selectSelector(R.mipmap.ic_item_muti_no_select, R.mipmap.ic_item_muti_select)
                    : SelectorUtil.selectSelector(R.mipmap.ic_item_radio_no_select, R.mipmap.ic_item_radio_select);
            iv_select.setImageDrawable(draw);
            iv_select.setSelected(data.get(i).isSelect());
            wrapView.addView(item);
        }
    }

    /**
     * Single handler for the header rows, the image, the title bar, and the buttons of the count
     * and date dialogs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_img:
                dialog_photo.show();
                break;
            case R.id.ll_choose_merchant:
                Intent merchant = new Intent(this, MerchantChooseActivity.class);
                merchant.putExtra("type", true);
                merchant.putExtra("no_all", true);
                // The result comes back under request code 1 and is handled in onActivityResult.
                startActivityForResult(merchant, 1);
                break;
            case R.id.ll_end_time:
                date_choose = 2;
                tv_dialog_title.setText("结束时间选择");
                showDate(end_date);
                break;
            case R.id.ll_send_coupon:
                // The coupon picker needs a shop id, so it is blocked until a shop is chosen.
                if (shop_id == null || shop_id.equals("")) {
                    showToast("请先选择门店~");
                    return;
                }
                Intent send = new Intent(this, VipSetCouponChoose.class);
                send.putExtra("is_activity", true);
                send.putExtra("shop_id", shop_id);
                send.putExtra("shop", tv_merchant.getText().toString());
                // The chosen coupon returns under UPDATE_ADD as a "gift" JSON extra.
                startActivityForResult(send, UPDATE_ADD);
                break;
            case R.id.ll_start_time:
                date_choose = 1;
                tv_dialog_title.setText("开始时间选择");
                showDate(start_date);
                break;
            case R.id.tv_cancel:
                if (dialog_date.isShowing()) {
                    dialog_date.dismiss();
                }
                if (coupon_num_dialog.isShowing()) {
                    coupon_num_dialog.dismiss();
                }
                break;
            case R.id.tv_oks:
                if (et_coupon_num.getText().toString().equals("")) {
                    showToast("请输入注册券数量~");
                    return;
                }
                // Any value that parses to zero or less is rejected. The entered text itself, not
                // the parsed number, is stored as the quantity.
                if (PriceUtils.getDouble(et_coupon_num.getText().toString()) <= 0) {
                    showToast("输入注册券数量要大于0~");
                    return;
                }
                items.get(index).setQuantity(et_coupon_num.getText().toString());
                adapter.notifyDataSetChanged();
                coupon_num_dialog.dismiss();

                break;
            // Save action from the title bar.
            case R.id.tv_right:
                add_editActivity();
                break;
            case R.id.tv_sure:
                if (dialog_date.isShowing()) {
                    // A fresh entity is built from the pickers, so a rejected choice leaves
                    // start_date and end_date unchanged.
                    DateEntity date = new DateEntity();
                    setDate(date);
                    // Start time is accepted when no end is set yet, or when it is strictly before
                    // the end. Example: with an end of 10:00, 09:59 is accepted, while 10:00 shows
                    // the order toast and keeps the dialog open.
                    if (date_choose == 1) {
                        if (end_time == null) {
                            start_date = date;
                            start_time = start_date.getAllString();
                            setSelectView(tv_start_time, start_time);
                            dialog_date.dismiss();
                            return;
                        }
                        if (DateUtils.getTime(date.getAllString()) < DateUtils.getTime(end_time)) {
                            start_date = date;
                            start_time = start_date.getAllString();
                            setSelectView(tv_start_time, start_time);
                            dialog_date.dismiss();
                            return;
                        }
                        showToast("开始时间要小于结束时间~");
                    } else {
                        // End time is rejected if it lies before the current moment. After that it
                        // must be strictly after the start, when a start exists.
                        if (DateUtils.getTime(date.getAllString()) < Calendar.getInstance().getTimeInMillis()) {
                            showToast("当前时间已过期~");
                            return;
                        }
                        if (start_time == null) {
                            end_date = date;
                            end_time = end_date.getAllString();
                            setSelectView(tv_end_time, end_time);
                            dialog_date.dismiss();
                            return;
                        }
                        if (DateUtils.getTime(start_time) < DateUtils.getTime(date.getAllString())) {
                            end_date = date;
                            end_time = end_date.getAllString();
                            setSelectView(tv_end_time, end_time);
                            dialog_date.dismiss();
                            return;
                        }
                        showToast("开始时间要小于结束时间~");
                    }
                }
                break;
        }
    }

    private void initPhotoChoose() {
        // Both choices first create a new temp file. The camera path takes the picture when the
        // CAMERA permission is already granted; otherwise it only requests the permission with
        // Constants.PERMISSION_PHOTO_CODE.
        dialog_photo = new AlertDialog.Builder(this).setTitle("选择图片").setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                initFile();
                photoFile = mFileTemp;
                if (AndPermission.hasPermission(ShopSaleActivitySaleSendEditActivity.this, Manifest.permission.CAMERA)) {
                    takePic();
                } else {
                    AndPermission.with(ShopSaleActivitySaleSendEditActivity.this)
                            .requestCode(Constants.PERMISSION_PHOTO_CODE)
                            .permission(Manifest.permission.CAMERA)
                            .send();
                }
            }
        }).setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                initFile();
                // The gallery result is copied into mFileTemp in onActivityResult before cropping.
                ImgTakeUtil.openGallery(ShopSaleActivitySaleSendEditActivity.this);
            }
        }).create();
    }

    /**
     * Creates the image directory if needed, then a new empty file named activity_send_ plus the
     * current milliseconds plus .jpg. A failure to create the file is only logged.
     */
    private void initFile() {
        // 定义File，指定图片路径
        File savedir = new File(SAVE_REAL_PATH);
        if (!savedir.exists()) {
            savedir.mkdirs();
        }
        String fileName = "activity_send_" + System.currentTimeMillis() + PHOTO_TYPE;
        if (mFileTemp != null) {
            mFileTemp = null;
        }
        mFileTemp = new File(SAVE_REAL_PATH, fileName);
        if (!mFileTemp.exists()) {
            try {
                mFileTemp.createNewFile();// 创建缓存文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Validates in a fixed order and stops at the first problem with a toast: shop, name, start,
     * end, platform, member level, visits, sex, age, then at least one coupon. The money time,
     * money sum and no-consume groups are not checked.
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
        final String platform = getParams(platform_array);
        if (platform.equals("")) {
            showToast("请选择通知渠道");
            return;
        }
        final String vip_level = getParams(vip_level_array);
        if (vip_level.equals("")) {
            showToast("请选择会员属性");
            return;
        }
        final String vip_no_consume = getParams(vip_no_consume_array);
        final String consume_sum = getParams(consume_sum_array);
        if (consume_sum.equals("")) {
            showToast("请选择到店次数");
            return;
        }
        String sex_temp = getParams(sex_array);
        //性别属性全选时传0
        final String sex = sex_array.size() != 0 && sex_array.get(0).isSelect() ? "0" : sex_temp;
        if (sex.equals("")) {
            showToast("请选择性别属性");
            return;
        }
        String age_temp = getParams(age_array);
        //年龄属性全选时传0
        final String age = age_array.size() != 0 && age_array.get(0).isSelect() ? "0" : age_temp;
        if (age.equals("")) {
            showToast("请选择年龄属性");
            return;
        }
        if (items.size() == 0) {
            showToast("请选择活动赠送的券~");
            return;
        }
        // Copies the validated values into the fields that requestEdit reads. The dialogs below
        // call requestEdit later, so the values must be stored before any of them shows.
        this.age = age;
        this.sex = sex;
        this.consume_sum = consume_sum;
        this.vip_no_consume = vip_no_consume;
        this.vip_level = vip_level;
        this.platform = platform;
        // With the id "2" platform selected, the wallet is checked first and the send-confirm
        // dialog decides. Otherwise an update is confirmed first, and a new activity is posted
        // directly.
        if (isHaveSMS()) {
            getShopWallet();
        } else {
            if (id != null) {
                dialog_update_sure.show();
            } else {
                requestEdit();
            }
        }
    }

    private void getShopWallet() {
        // Fetches the shop's balance and per-message price and passes both to showSureDialog.
        // Nothing is shown on failure.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "a1105", shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean response) {
                DataObjBean obj = JsonUtil.getDataObj(data);
                String balance = obj.getBalance();
                String sms_price = obj.getSms_price();
                showSureDialog(balance, sms_price);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(String failureMsg) {

            }
        });
    }

    private void showSureDialog(String balance, String sms_price) {
        // The cost needs the recipient count from getSendCount. If that has not arrived, the count
        // is requested again and the user is asked to retry.
        if (totalSendNum == null) {
            getSendCount();
            showToast("发券对象人数获取中，请稍后重试~");
            return;
        }
        // Estimated cost is count times unit price, e.g. 120 recipients at 0.05 gives 6.0 before
        // formatting.
        double sms_price_all = StringUtil.parseDouble(totalSendNum) * StringUtil.parseDouble(sms_price);
        String cost = PriceUtils.format2BitYuan(sms_price_all);
        String balance_yuan = PriceUtils.format2BitYuan(balance);

        StringBuilder stringBuilder = new StringBuilder("本次活动预计发送");
        stringBuilder.append(totalSendNum).append("条手机短信，将从门店钱包扣除").append(cost).append("的短信费用。");
        stringBuilder.append("您的门店钱包余额剩余").append(balance_yuan).append("。");

        // Enough when the balance covers the cost exactly or more; this flag gates the
        // send-confirm button.
        isEnough = StringUtil.parseDouble(balance) - sms_price_all >= 0;
        if (isEnough) {
            stringBuilder.append("确定发送手机短信？");
        } else {
            stringBuilder.append("您的余额不足请先充值后再发送短信");
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(stringBuilder.toString());
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan foregroundColorSpan0 = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.RED);
        // Offsets follow the fixed text: 8 is the length of the opening phrase, 13 the characters
        // between the count's unit character and the cost, and 16 those between the cost and the
        // balance. Example: a count of "120" colours positions 8 to 12 (the number plus the
        // following character), and the cost span starts at 25.
        int start0 = 8;
        int end0 = start0 + totalSendNum.length() + 1;
        int start1 = end0 + 13;
        int end1 = start1 + cost.length();
        int start2 = end1 + 16;
        int end2 = start2 + balance_yuan.length();
        builder.setSpan(foregroundColorSpan0, start0, end0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(foregroundColorSpan, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(foregroundColorSpan1, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_complete_dialog_msg.setText(builder);
        dialog_sure.show();
    }

    /**
     * True when the platform option with id "2" is selected. This decides whether saving goes
     * through the wallet check.
     */
    private boolean isHaveSMS() {
        for (DataArrayBean bean : platform_array) {
            if ("2".equals(bean.getId()) && bean.isSelect()) {
                return true;
            }
        }
        return false;
    }

    private void requestEdit() {
        // money_time and money_sum are read from the current selection here; the other condition
        // values come from the fields stored by add_editActivity. img stays null when no picture
        // was uploaded or loaded.
        CommonRequest.request(this, ReqJsonCreate.getSendActivityEdit(this, id, shop_id, et_name.getText().toString(),
                start_time, end_time, platform, vip_level, getParams(money_time_array), getParams(money_sum_array),
                consume_sum, sex, age, vip_no_consume, et_desc.getText().toString(), img, items), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean response) {
                // On success the caller receives RESULT_OK and the screen closes.
                showToast("操作成功~");
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(String failureMsg) {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // Picking the same shop again keeps everything. A different shop clears the
                    // chosen coupons and refreshes the recipient count for that shop.
                    if (shop_id.equals(data.getStringExtra("shop_id"))) {
                        return;
                    }
                    shop_id = data.getStringExtra("shop_id");
                    setSelectView(tv_merchant, data.getStringExtra("shop"));
                    items.clear();
                    adapter.notifyDataSetChanged();
                    tv_send.setText("请设置活动赠送的券");
                    getSendCount();
                }
                break;
            case UPDATE_ADD:
                if (data != null) {
                    // The coupon picker returns one coupon as JSON. An entry with the same gift_id
                    // is replaced, otherwise the coupon is appended.
                    String item = data.getStringExtra("gift");
                    if (item != null) {
                        DataArrayBean bean = new Gson().fromJson(item, DataArrayBean.class);
                        boolean isContain = false;
                        for (int i = 0; i < items.size(); i++) {
                            if (bean.getGift_id().equals(items.get(i).getGift_id())) {
                                items.set(i, bean);
                                isContain = true;
                                break;
                            }
                        }
                        if (!isContain) {
                            items.add(bean);
                        }
                        tv_send.setText("已设置");
                    }
                    adapter.notifyDataSetChanged();
                    // Scrolls back to the top of the list after the change.
                    lv_list.setSelection(0);
                }
                break;
            case ImgTakeUtil.REQUEST_CODE_GALLERY:// 相册选取的图片
                if (resultCode == RESULT_OK) {
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        is = getContentResolver().openInputStream(data.getData());
                        fos = new FileOutputStream(mFileTemp);
                        BitmapUtil.copyStream(is, fos);
                        fos.close();
                        is.close();
                        ImgTakeUtil.startCropImage(this, mFileTemp, 720, 450);
                    } catch (Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                        showToast("获取图像失败");
                    } finally {
                        // Closing again here covers the exception path; errors while closing are
                        // ignored.
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException ignored) {
                        }
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException ignored) {
                        }
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    showToast("取消获取图像");
                } else {
                    showToast("获取图像失败");
                }
                break;
            case ImgTakeUtil.REQUEST_CODE_TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    try {
                        // The camera wrote into mFileTemp, which is cropped in place with the same
                        // 720 by 450 target.
                        ImgTakeUtil.startCropImage(this, mFileTemp, 720, 450);
                    } catch (Exception e) {
                        Log.e(TAG, "Error Crop" + e.getMessage());
                    }
                }
                break;
            case ImgTakeUtil.REQUEST_CODE_CROP_IMAGE: // 获取裁剪后的图片
                if (resultCode == RESULT_OK) {
                    // The crop result must carry an image-path extra, but the bitmap itself is
                    // decoded from mFileTemp.
                    if (data.getStringExtra("image-path") == null) {
                        showToast("图片加载失败~");
                        return;
                    }
                    Bitmap bmp = BitmapFactory.decodeFile(mFileTemp.getPath());
                    iv_img.setImageBitmap(bmp);
                    // Asks the system media scanner to index the saved file.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); // 通知系统更新媒体库
                    Uri uri = Uri.fromFile(mFileTemp);
                    intent.setData(uri);
                    sendBroadcast(intent);
                    // The compressed bytes are uploaded; img changes only once the upload reports
                    // success.
                    byte[] arr = BitmapUtil.compressImage2Byte(bmp, 2000);
                    requestPicture(arr);

                } else if (resultCode == RESULT_CANCELED) {
                    showToast("取消获取图像");
                } else {
                    showToast("获取图像失败");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void requestPicture(byte[] data) {
        // The upload form carries port 1024, plus the image under the img field with the temp
        // file's path.
        Map<String, String> map = new HashMap<>();
        map.put("port", "1024");
        CommonRequest.postFile(this, map, "img", data, mFileTemp.getPath(), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean response) {
                try {
                    JSONObject json = new JSONObject(data);
                    String code = json.getString("result_code");
                    String msg = json.getString("msg");
                    // result_code is compared as the string "true". On success, data becomes img
                    // for the next save; otherwise the server message is shown.
                    if (code.equals("true")) {
                        img = json.getString("data");
                        Log.e("img", img + "");
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(e.getMessage() + "");
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(String failureMsg) {

            }
        });
    }

    /**
     * Sets the text and switches to the filled-in colour; used for every value that replaces a
     * prompt.
     */
    private void setSelectView(TextView tv, String content) {
        tv.setText(content);
        tv.setTextColor(ContextCompat.getColor(this, R.color.black_5f));
    }

    /**
     * Copies the picker values into the entity, adding one to convert the picker's zero-based
     * month. API 23 and later use getHour and getMinute; older versions use the getCurrent
     * methods.
     */
    private void setDate(DateEntity dateEntity) {
        dateEntity.setYear(mDatePicker.getYear());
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

    /**
     * Loads the entity into both pickers and shows the dialog. The caller has already set
     * date_choose and the title.
     */
    private void showDate(DateEntity dateEntity) {
        mDatePicker.updateDate(dateEntity.getYear(), dateEntity.getMonth() - 1,
                dateEntity.getDay());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setHour(dateEntity.getHour());
            mTimePicker.setMinute(dateEntity.getMin());
        } else {
            mTimePicker.setCurrentHour(dateEntity.getHour());
            mTimePicker.setCurrentMinute(dateEntity.getMin());
        }
        dialog_date.show();
    }

    @Override
    public void OnChildPressedListener(int pos, int id) {
        switch (id) {
            case R.id.wwv_notify_way: //通知渠道
                // Notification channels are a plain multi-select toggle with no all option.
                platform_array.get(pos).setSelect(!platform_array.get(pos).isSelect());
                initWrapView(wwv_notify_way, platform_array, true);
                break;
            case R.id.wwv_vip_level: //会员属性
                setVipChoose(vip_level_array, pos);
                initWrapView(wwv_vip_level, vip_level_array, true);
                break;
            case R.id.wwv_money_time: //累计消费时间
                setRadioChoose(money_time_array, pos);
                initWrapView(wwv_money_time, money_time_array, false);
                break;
            case R.id.wwv_money_sum: //累计消费金额
                setRadioChoose(money_sum_array, pos);
                initWrapView(wwv_money_sum, money_sum_array, false);
                break;
            case R.id.wwv_times: //到店次数
                setRadioChoose(consume_sum_array, pos);
                initWrapView(wwv_times, consume_sum_array, false);
                break;
            case R.id.wwv_sex: //性别属性
                setAllChoose(sex_array, pos);
                initWrapView(wwv_sex, sex_array, true);
                break;
            case R.id.wwv_age: //年龄属性
                // Deselecting an age option is refused while the first member-level option, with
                // id "0", is selected. The early return also skips the count refresh.
                if (age_array.get(pos).isSelect() && vip_level_array.size() != 0
                        && vip_level_array.get(0).getId().equals("0")
                        && vip_level_array.get(0).isSelect()) {
                    showToast("选中非会员时，年龄属性只能选择全部");
                    return;
                }
                setAllChoose(age_array, pos);
                initWrapView(wwv_age, age_array, true);
                break;
            case R.id.wwv_vip_no_consume:
                setRadioChoose(vip_no_consume_array, pos);
                initWrapView(wwv_vip_no_consume, vip_no_consume_array, false);
                break;
        }
        // Runs after every accepted tap, so each change triggers a count request, or a toast when
        // a required group is empty.
        getSendCount();
    }

    /**
     * Latest recipient count from the server, kept as text. It is null until the first count
     * response arrives, which showSureDialog checks.
     */
    private String totalSendNum;

    /**
     * Repeats the save checks for the condition groups and requests the count only when all of
     * them pass. The request carries shop, member level, money time and sum, visits, sex and age;
     * an empty platform selection still blocks it. It runs at load time, after shop changes and
     * after each tap.
     */
    private void getSendCount() {
        final String platform = getParams(platform_array);
        if (platform.equals("")) {
            showToast("请选择通知渠道");
            return;
        }
        final String vip_level = getParams(vip_level_array);
        if (vip_level.equals("")) {
            showToast("请选择会员属性");
            return;
        }
        final String consume_sum = getParams(consume_sum_array);
        if (consume_sum.equals("")) {
            showToast("请选择到店次数");
            return;
        }
        String sex_temp = getParams(sex_array);
        //性别属性全选时传0
        final String sex = sex_array.size() != 0 && sex_array.get(0).isSelect() ? "0" : sex_temp;
        if (sex.equals("")) {
            showToast("请选择性别属性");
            return;
        }
        String age_temp = getParams(age_array);
        //年龄属性全选时传0
        final String age = age_array.size() != 0 && age_array.get(0).isSelect() ? "0" : age_temp;
        if (age.equals("")) {
            showToast("请选择年龄属性");
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.getSendCount(this, shop_id, vip_level, getParams(money_time_array), getParams(money_sum_array),
                consume_sum, sex, age), false, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean response) {
                DataObjectResponse obj = new Gson().fromJson(data, DataObjectResponse.class);
                DataObjBean bean = obj.getResponse().getData();
                // Stored for showSureDialog and shown in the footer as an approximate number of
                // recipients.
                totalSendNum = bean.getTotal();
                tv_send_num.setText("发券对象：" + totalSendNum + "人左右");
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(String failureMsg) {

            }
        });
    }

    /**
     * Joins the ids of selected options with commas in list order and drops the trailing comma.
     * E.g. selected ids 1 and 3 give "1,3", and no selection gives an empty string, which callers
     * treat as missing.
     */
    private String getParams(List<DataArrayBean> arr) {
        StringBuilder params = new StringBuilder();
        for (DataArrayBean bean : arr) {
            if (bean.isSelect()) {
                params.append(bean.getId()).append(",");
            }
        }
        if (params.length() > 0) {
            params.deleteCharAt(params.length() - 1);
        }
        return params.toString();
    }

    /**
     * Single choice: clear every option, then select pos. Tapping the already-selected option
     * keeps it selected.
     */
    private void setRadioChoose(List<DataArrayBean> arr, int pos) {
        for (DataArrayBean bean : arr) {
            bean.setSelect(false);
        }
        arr.get(pos).setSelect(true);
    }

    /**
     * Index 0 is the all option. Tapping it toggles it and copies its new state to every other
     * option. Tapping another option toggles that option and sets index 0 to whether all the
     * others are now selected. Example with all plus three options, two of them selected:
     * selecting the third gives count 3, equal to size minus one, so all turns on.
     */
    private void setAllChoose(List<DataArrayBean> arr, int pos) {
        arr.get(pos).setSelect(!arr.get(pos).isSelect());
        if (pos == 0) {
            for (int i = 1; i < arr.size(); i++) {
                arr.get(i).setSelect(arr.get(0).isSelect());
            }
        } else {
            int count = 0;
            for (int i = 1; i < arr.size(); i++) {
                if (arr.get(i).isSelect()) {
                    count++;
                }
            }
            arr.get(0).setSelect(count == arr.size() - 1);
        }
    }

    /**
     * Result of the last balance check in showSureDialog, read by the send-confirm button.
     */
    private boolean isEnough;

    /**
     * Toggles the tapped member level. When the first option ends up selected, every other option
     * takes the tapped option's new state, and all age options are selected and redrawn. Example:
     * turning option 0 on selects every level; with option 0 on, turning option 2 off also turns
     * off options 1 and up.
     */
    private void setVipChoose(List<DataArrayBean> arr, int pos) {
        arr.get(pos).setSelect(!arr.get(pos).isSelect());
        if (arr.get(0).isSelect()) {//选中非会员时，年龄属性只能为全部
            boolean select = arr.get(pos).isSelect();
            for (int i = 1; i < arr.size(); i++) {
                arr.get(i).setSelect(select);
            }
            for (DataArrayBean bean : age_array) {
                bean.setSelect(true);
            }
            initWrapView(wwv_age, age_array, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialogs(dialog_del, dialog_sure, dialog_update_sure, coupon_num_dialog);
    }
}
