/*
 * Creates or edits a coupon through a form covering discount coupons (type "1") and goods or
 * package coupons (types "2", "3", "4"). onCreate binds the views, builds a bottom picker dialog,
 * and then initData reads the launching Intent. With an "id" extra the form is filled from extras
 * and the shop and limit choices are locked; otherwise those pickers are wired up. Sub-screens
 * started for result write their choices back into shared fields through onActivityResult. The
 * tv_right click validates those fields and sends them through setCoupon or setGift, and on
 * success the activity returns RESULT_OK and finishes.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.function.vip.VipSetGiftGoodsSelectActivity;
import com.lanvotor.merchantyouc.function.vip.VipSetGiftPackageActivity;
import com.lanvotor.merchantyouc.function.vip.VipSetLimitActivity;
import com.lanvotor.merchantyouc.function.vip.VipSetUselessDateActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.PickerUIUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;

public class ShopSaleCouponSetActivity extends BaseActivity implements View.OnClickListener {

    private TitleView tl;
    private TextView tv_limited;
    private TextView tv_useless_date;
    private TextView tv_coupon_shop;
    private TextView tv_coupon_shop2;
    private EditText et_coupon_money;
    private EditText et_useful_money;
    private EditText et_remark;
    private EditText et_coupon_name;
    private EditText et_num;
    /**
     * Starts empty and is sent unchanged in both requests when no unavailable days are picked; a
     * returned empty value restores the placeholder label.
     */
    private String disabled_day = "";
    /**
     * validity and start_time come from the VipSetLimitActivity result or edit extras; validity is
     * sent only in day-count mode, start_time in every request.
     */
    private String validity;
    private String start_time;
    /**
     * Store for goods and package coupons; while null, both the item picker and saving are blocked
     * with a toast.
     */
    private String shop_id;
    /**
     * Shop scope for discount coupons, set only by the SHOP_COUPON2 result; it is required on save
     * only when adding.
     */
    private String satisfy_shop_ids;
    /**
     * gift_id and gift_name are filled together by the GIFT result or edit extras, and saving a
     * non-discount coupon needs both non-null.
     */
    private String gift_id;
    private String gift_name;
    private TextView tv_name;
    private ImageView iv_shop;
    private ImageView iv_shop2;
    private TextView tv_type;
    /**
     * Coupon kind from the "type" extra: "1" selects the discount layout and setCoupon, "2" to "4"
     * the item layout and setGift.
     */
    private String type;
    /**
     * A non-null id marks edit mode; it is passed to both request builders.
     */
    private String id;
    /**
     * excuteTime and expireTime hold the date range used when limitType is 2.
     */
    private String excuteTime;
    private String expireTime;
    /**
     * 0 until a radio button in rg_limit_day is selected, 1 for a day count, 2 for a date range;
     * only the RadioGroup listener assigns it.
     */
    private int limitType;
    private RadioGroup rg_limit_day;
    private TextView tv_space_limited;

    /**
     * Holds the picker index as text, so "0" is the unlimited entry and "3" means three coupons.
     */
    private String limit_use_num = "0";
    private TextView tv_num_limited;

    private NumberPicker picker_search_type;
    private Dialog dialog_num_picker;
    /**
     * Chooses which limit the shared dialog writes on confirm: 1 for the per-person daily count,
     * any other value for the per-room-opening count.
     */
    private int pickerType;
    private TextView tv_picker_tl;

    private TextView tv_room_open_num_limited;
    private String limit_use_num_by_open_room = "0";

    // 起用场景
    private String satisfy_scene = "1,2,3,4,6,7";
    private String can_be_used_times;
    private Switch mSwtUsedTimes;
    private LinearLayout mLlUsedTimes;

    /**
     * Request codes for startActivityForResult; each must differ so onActivityResult can route the
     * result to the right field.
     */
    private final static int SHOP_COUPON = 200;
    private final static int USELESS_DATE = 300;
    private final static int LIMIT = 400;
    private final static int GIFT = 500;
    private final static int SHOP_COUPON2 = 600;
    private final static int SCENE = 700;
    private final static int LIMIT_DATE = 800;

    /**
     * Picker labels indexed by the stored count: index n is the label for n coupons, and index 0
     * is the label the form shows for a stored "0". The 11 entries give picker values 0 to 10.
     */
    private final String[] limit_num = new String[]{"不限制", "1张", "2张", "3张", "4张", "5张", "6张", "7张", "8张", "9张", "10张"};
    private TextView tv_doc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop_sale_coupon_set);

        initView();

        initDialog();

        initData();
    }

    /**
     * Builds one dialog shared by both limit rows; onClick resets its title and current value each
     * time it opens.
     */
    private void initDialog() {

        View v = View.inflate(this, R.layout.layout_type_picker_dialog, null);

        // 获取自定义Dialog布局中的控件
        LinearLayout menu = (LinearLayout) v.findViewById(R.id.ll_menu);
        ViewGroup.LayoutParams params_menu = menu.getLayoutParams();
        // Widens the menu to the full screen width so the bottom sheet spans the display.
        params_menu.width = ScreenUtils.getScreenWidth(this);

        //定义Dialog布局和参数
        TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        TextView tv_sure = (TextView) v.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);

        tv_picker_tl = (TextView) v.findViewById(R.id.tv_title);
        tv_picker_tl.setText("每人每天可使用数量");

        picker_search_type = (NumberPicker) v.findViewById(R.id.picker);

        dialog_num_picker = new Dialog_view(this, v, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);

        // Wrapping is off, so scrolling stops at 0 and at 10 instead of cycling.
        picker_search_type.setWrapSelectorWheel(false);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // values can only be scrolled, not typed.
        picker_search_type.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker_search_type.setDisplayedValues(limit_num);
        picker_search_type.setMinValue(0);
        picker_search_type.setMaxValue(limit_num.length - 1);
        PickerUIUtil.setNumberPickerDividerColor(ShopSaleCouponSetActivity.this, picker_search_type);
    }


    /**
     * Reads id and type before initLayout, because the layout depends on type and the edit branch
     * depends on id.
     */
    private void initData() {

        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");

        initLayout();

        // Edit mode hides the selector arrows and adds no click listeners to the shop rows, so
        // store, scope and per-use limits stay as loaded.
        if (id != null) {
            iv_shop.setVisibility(View.INVISIBLE);
            iv_shop2.setVisibility(View.INVISIBLE);

            findViewById(R.id.iv_limit).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_limit_by_open).setVisibility(View.INVISIBLE);
            findViewById(R.id.ll_num_limited).setEnabled(false);
            findViewById(R.id.ll_room_open_num_limited).setEnabled(false);

            shop = getIntent().getStringExtra("shop");

            et_remark.setText(getIntent().getStringExtra("remark"));

            if (type.equals("1")) {
                et_coupon_money.setText(getIntent().getStringExtra("COUPON_AMOUNT"));
                et_useful_money.setText(getIntent().getStringExtra("SATISFY_AMOUNT"));

                // Only the shop names are shown here; satisfy_shop_ids stays null, which the save
                // check allows because id is set.
                setSelectView(tv_coupon_shop2, shop);
            } else {
                gift_id = getIntent().getStringExtra("gift_id");
                gift_name = getIntent().getStringExtra("gift_name");
                setSelectView(tv_name, gift_name);

                shop_id = getIntent().getStringExtra("shop_id");

                setSelectView(tv_coupon_shop, shop);
                et_num.setText(getIntent().getStringExtra("num"));
            }

            // The disabled-days label is updated only for a non-empty value, so the placeholder
            // stays otherwise.
            disabled_day = getIntent().getStringExtra("disable_day");
            if (disabled_day != null && !disabled_day.equals(""))
                setSelectView(tv_useless_date, disabled_day);

            validity = getIntent().getStringExtra("validity");
            start_time = getIntent().getStringExtra("start_time");
            // The day count is shown first; a stored date range below replaces this label.
            if (validity != null)
                setSelectView(tv_limited, validity + "天");

            et_coupon_name.setText(getIntent().getStringExtra("name"));

            limit_use_num = getIntent().getStringExtra("limit_num");


            // A stored "0" shows the unlimited label; any other value is shown followed by the
            // unit suffix, for example "2" becomes the two-coupon label.
            if (limit_use_num != null && limit_use_num.equals("0"))
                tv_num_limited.setText("不限制");
            else tv_num_limited.setText(limit_use_num + "张");

            limit_use_num_by_open_room = getIntent().getStringExtra("limit_num_by_open");


            if (limit_use_num_by_open_room != null && limit_use_num_by_open_room.equals("0"))
                tv_room_open_num_limited.setText("不限制");
            else tv_room_open_num_limited.setText(limit_use_num_by_open_room + "张");

            excuteTime = getIntent().getStringExtra("excute_time");
            expireTime = getIntent().getStringExtra("expire_time");
            // Selecting a radio button through check runs the listener set in initView when the
            // selection changes, which sets limitType: day-count mode if either date is empty,
            // date-range mode otherwise.
            if (StringUtil.isDataEmpty(excuteTime) || StringUtil.isDataEmpty(expireTime)) {
                rg_limit_day.check(R.id.rb_days);
            } else {
                rg_limit_day.check(R.id.rb_day);
                setSelectView(tv_limited, excuteTime + "至" + expireTime);
            }

            // The default scene list is replaced by the extra; a null or empty value clears the
            // scene label.
            satisfy_scene = getIntent().getStringExtra("scene_id");
            if (satisfy_scene == null || satisfy_scene.equals("")){
                tv_space_limited.setText("");
            }else {
                tv_space_limited.setText(getIntent().getStringExtra("scene_name"));
            }

            can_be_used_times = getIntent().getStringExtra("can_be_used_times");
            // Only "1" turns the switch on, matching the "1"/"-1" encoding that setGift sends.
            mSwtUsedTimes.setChecked(can_be_used_times != null && can_be_used_times.equals("1"));
        } else {
            // Add mode wires the shop rows and both limit rows that edit mode leaves inactive.
            findViewById(R.id.ll_choose_coupon_merchant).setOnClickListener(this);
            iv_shop.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_choose_coupon_merchant2).setOnClickListener(this);
            iv_shop2.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_num_limited).setOnClickListener(this);
            findViewById(R.id.ll_room_open_num_limited).setOnClickListener(this);

            //新增物品券和套餐券
            if (type.equals("2") || type.equals("3") || type.equals("4")) {
                shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
                setSelectView(tv_coupon_shop, PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
            }
        }
    }

    private void initLayout() {

        // With no type, the layout stays as inflated and no title is set.
        if (type == null) return;

        switch (type) {
            case "1":
                setGoodsPackageLayout(View.VISIBLE, View.GONE);
                tl.setTvTitle("新增优惠券");
                break;
            case "2":
                tv_type.setText("物品券商品");
                tv_name.setText("请选择物品券商品");
                setGoodsPackageLayout(View.GONE, View.VISIBLE);
                tl.setTvTitle("新增物品券");
                // Only goods coupons show the used-times switch and the quantity row, matching
                // setGift, which sends num only for type "2".
                mLlUsedTimes.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_num).setVisibility(View.VISIBLE);
                findViewById(R.id.v_line_goods_num).setVisibility(View.VISIBLE);
                break;
            case "3":
                tv_type.setText("商品套餐券套餐");
                tv_name.setText("请选择套餐券的套餐");
                setGoodsPackageLayout(View.GONE, View.VISIBLE);
                tl.setTvTitle("新增商品套餐券");
                break;
            case "4":
                tv_type.setText("开房套餐券套餐");
                tv_name.setText("请选择套餐券的套餐");
                setGoodsPackageLayout(View.GONE, View.VISIBLE);
                tl.setTvTitle("新增开房套餐券");
                break;
        }
    }

    /**
     * The first value applies to the discount-only rows and the second to the item rows; callers
     * pass opposite values so one set is shown.
     */
    private void setGoodsPackageLayout(int visible_p, int visible_s) {
        findViewById(R.id.ll_choose_coupon_merchant2).setVisibility(visible_p);
        findViewById(R.id.v_line_shop2).setVisibility(visible_p);
        findViewById(R.id.ll_coupon_money).setVisibility(visible_p);
        findViewById(R.id.v_line_coupon_money).setVisibility(visible_p);
        findViewById(R.id.ll_useful_money).setVisibility(visible_p);
        findViewById(R.id.v_line_useful_money).setVisibility(visible_p);
        findViewById(R.id.ll_space_limited).setVisibility(visible_p);
        findViewById(R.id.v_space_limited).setVisibility(visible_p);

        findViewById(R.id.ll_choose_coupon_merchant).setVisibility(visible_s);
        findViewById(R.id.v_line_shop).setVisibility(visible_s);
        findViewById(R.id.ll_choose_obj).setVisibility(visible_s);
        findViewById(R.id.v_line_obj).setVisibility(visible_s);
    }

    /**
     * Binds views and the click listeners shared by both modes; the used-times row starts hidden
     * until initLayout shows it for type "2".
     */
    private void initView() {

        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);

        tv_limited = (TextView) findViewById(R.id.tv_limited);
        tv_useless_date = (TextView) findViewById(R.id.tv_useless_date);
        tv_coupon_shop = (TextView) findViewById(R.id.tv_coupon_merchant);
        tv_coupon_shop2 = (TextView) findViewById(R.id.tv_coupon_merchant2);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_doc = (TextView) findViewById(R.id.tv_doc);
        iv_shop = (ImageView) findViewById(R.id.iv_shop);
        iv_shop2 = (ImageView) findViewById(R.id.iv_shop2);

        et_coupon_name = (EditText) findViewById(R.id.et_coupon_name);
        et_coupon_money = (EditText) findViewById(R.id.et_coupon_money);
        et_useful_money = (EditText) findViewById(R.id.et_useful_money);
        et_remark = (EditText) findViewById(R.id.et_remark);
        et_num = (EditText) findViewById(R.id.et_num);

        tv_num_limited = (TextView) findViewById(R.id.tv_num_limited);
        tv_room_open_num_limited = (TextView) findViewById(R.id.tv_room_open_num_limited);

        tv_space_limited = (TextView) findViewById(R.id.tv_space_limited);

        findViewById(R.id.ll_choose_useless_date).setOnClickListener(this);
        findViewById(R.id.ll_choose_limited).setOnClickListener(this);
        findViewById(R.id.ll_choose_obj).setOnClickListener(this);
        findViewById(R.id.ll_space_limited).setOnClickListener(this);

        rg_limit_day = (RadioGroup) findViewById(R.id.rg_limit_day);
        // Maps the selected radio button to limitType, which the tv_right validation, setCoupon
        // and setGift all read.
        rg_limit_day.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_day:
                        limitType = 2;
                        break;
                    case R.id.rb_days:
                        limitType = 1;
                        break;
                }
            }
        });

        // The radio buttons also take clicks, so tapping one opens the matching picker screen
        // right away.
        findViewById(R.id.rb_day).setOnClickListener(this);
        findViewById(R.id.rb_days).setOnClickListener(this);

        mSwtUsedTimes = (Switch) findViewById(R.id.swt_used_times);
        mLlUsedTimes = (LinearLayout) findViewById(R.id.ll_used_times);
        mLlUsedTimes.setVisibility(View.GONE);
    }

    /**
     * Sends the current day count under "choose" and start_time under "type"; the LIMIT result
     * reads them back under the same keys.
     */
    private void startLimitDays() {
        Intent intent = new Intent(getActivity(), VipSetLimitActivity.class);
        intent.putExtra("choose", validity);
        intent.putExtra("type", start_time);
        ShopSaleCouponSetActivity.this.startActivityForResult(intent, LIMIT);
    }

    /**
     * Passes the current range so the date screen can preselect it; the answer arrives under
     * LIMIT_DATE.
     */
    private void startLimitDate() {
        Intent intent = new Intent(getActivity(), CouponLimitTimeActivity.class);
        intent.putExtra("start_time", excuteTime);
        intent.putExtra("end_time", expireTime);
        ShopSaleCouponSetActivity.this.startActivityForResult(intent, LIMIT_DATE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // These three flags configure the single-store chooser; the result sets shop_id in the
            // SHOP_COUPON case.
            case R.id.ll_choose_coupon_merchant: //优惠券商家
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("gift", true);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                this.startActivityForResult(intent, SHOP_COUPON);
                break;
            case R.id.ll_choose_coupon_merchant2: //优惠券商家
                Intent intent2 = new Intent(this, MerchantChooseActivity.class);
                intent2.putExtra("choose", satisfy_shop_ids);
                this.startActivityForResult(intent2, SHOP_COUPON2);
                break;
            case R.id.ll_choose_limited:

                // Opens the screen for the selected mode; with limitType still 0 the user is asked
                // to pick a mode first.
                if (limitType == 1) {
                    startLimitDays();
                } else if (limitType == 2) {
                    startLimitDate();
                } else {
                    showToast("请选择适用时间类型");
                }
                break;
            case R.id.ll_choose_obj:
                // The item and package pickers need a store to list items from, so a missing
                // shop_id stops here.
                if (shop_id==null){
                    showToast("请选择门店~");
                    return;
                }
                if (type.equals("2")) {
                    Intent intent3 = new Intent(this, VipSetGiftGoodsSelectActivity.class);
                    intent3.putExtra("shop_id", shop_id);
                    intent3.putExtra("gift_id", gift_id);
                    intent3.putExtra("gift_name", gift_name);
                    intent3.putExtra("api_type", "set_coupon");
                    this.startActivityForResult(intent3, GIFT);
                } else if (type.equals("3") || type.equals("4")) {
                    Intent intent3 = new Intent(this, VipSetGiftPackageActivity.class);
                    intent3.putExtra("shop_id", shop_id);
                    intent3.putExtra("gift_id", gift_id);
                    intent3.putExtra("gift_name", gift_name);
                    intent3.putExtra("type", type);
                    intent3.putExtra("api_type", "set_coupon");
                    this.startActivityForResult(intent3, GIFT);
                }
                break;
            case R.id.ll_choose_useless_date:
                Intent intent4 = new Intent(this, VipSetUselessDateActivity.class);
                intent4.putExtra("choose", disabled_day);
                this.startActivityForResult(intent4, USELESS_DATE);
                break;
            // Save checks run in order: name, the time fields for the chosen mode, quantity for
            // goods coupons, then the checks for each kind; the first failure shows a toast and
            // returns.
            case R.id.tv_right:
                if (et_coupon_name.getText().toString().equals("")) {
                    showToast("请输入券名~");
                    return;
                }
                // Passes if the pair for the chosen time mode is complete.
                // setCoupon and setGift then choose which pair to send by limitType.
                if (limitType == 1 ? (validity == null || start_time == null)
                        : (StringUtil.isDataEmpty(excuteTime) || StringUtil.isDataEmpty(expireTime))) {
                    showToast("请选择使用的有效期");
                    return;
                }



                // Only goods coupons need a quantity; for example "0" parses to 0 and is rejected.
                if (StringUtil.parseInt(et_num.getText().toString()) <= 0 && "2".equals(type)) {
                    showToast("请输入大于等于1的商品数量");
                    return;
                }
                if (type.equals("1")) {

                    if (et_coupon_money.getText().toString().equals("")) {
                        showToast("请输入优惠券金额");
                        return;
                    }
                    if (et_useful_money.getText().toString().equals("")) {
                        showToast("请输入使用条件（满多少可减）");
                        return;
                    }
                    // Shop scope is required only when adding, since edit mode never loads
                    // satisfy_shop_ids.
                    if (id == null && satisfy_shop_ids == null) {
                        showToast("请选择优惠券适用门店");
                        return;
                    }
                    setCoupon();
                } else {
                    if (shop_id==null){
                        showToast("请选择" + ( type.equals("2") ? "物品券" : "套餐券") + "适用门店");
                        return;
                    }

                    // The return covers every non-discount type, each with its own toast.
                    if (gift_id == null || gift_name == null) {
                        if (type.equals("2")) {
                            showToast("请添加商品~");
                            return;
                        } else
                            showToast("请添加套餐~");
                        return;
                    }
                    setGift();
                }

                break;
            case R.id.rb_day:
                startLimitDate();
                break;
            case R.id.rb_days:
                startLimitDays();
                break;
            case R.id.tv_cancel:
                dialog_num_picker.dismiss();

                break;
            case R.id.tv_sure:

                // Stores the picker index as the limit: value 3 shows limit_num[3] and saves "3".
                if (pickerType == 1) {
                    tv_num_limited.setText(limit_num[picker_search_type.getValue()]);
                    limit_use_num = "" + picker_search_type.getValue();
                } else {
                    tv_room_open_num_limited.setText(limit_num[picker_search_type.getValue()]);
                    limit_use_num_by_open_room = "" + picker_search_type.getValue();
                }

                dialog_num_picker.dismiss();

                break;
            case R.id.ll_num_limited:
                pickerType = 1;
                tv_picker_tl.setText("每人每天可使用数量");
                // Opens on the current limit, so "0" positions the picker on the unlimited entry.
                picker_search_type.setValue(StringUtil.parseInt(limit_use_num));

                dialog_num_picker.show();
                break;
            case R.id.ll_room_open_num_limited:
                pickerType = 2;
                tv_picker_tl.setText("每次开房可用张数");
                picker_search_type.setValue(StringUtil.parseInt(limit_use_num_by_open_room));

                dialog_num_picker.show();
                break;
            case R.id.ll_space_limited:
                Intent intent5 = new Intent(this, ShopSaleCouponSceneChooseActivity.class);
                // Passes the current scene ids so the chooser can preselect them.
                intent5.putExtra("id", satisfy_scene);
                this.startActivityForResult(intent5, SCENE);
                break;

        }

    }

    /**
     * Sets the text and the darker color that sets chosen values apart from the placeholders.
     */
    private void setSelectView(TextView view, String str) {
        view.setText(str);
        view.setTextColor(ContextCompat.getColor(this, R.color.black_5f));
    }


    /**
     * Sends either the day count or the date range with "0" in the unused fields: day mode with
     * "30" sends ("30","0","0"), range mode sends ("0", start, end). Any limitType other than 1
     * takes the range branch, which the save check has already required to be non-empty.
     */
    private void setCoupon() {

        String valid, excute, expire;
        if (limitType == 1) {
            valid = validity;
            excute = expire = "0";
        } else {
            valid = "0";
            excute = excuteTime;
            expire = expireTime;
        }
        CommonRequest.request(this, ReqJsonCreate.getCouponAdd(this, id, et_coupon_name.getText().toString(), et_coupon_money.getText().toString(),
                et_useful_money.getText().toString(), valid, disabled_day, satisfy_shop_ids, start_time,
                limit_use_num, satisfy_scene, et_remark.getText().toString(), limit_use_num_by_open_room,
                excute, expire), true, new ResponseHandler() {
            @Override
            public void onSuccess(String code, AllResponseBean.ResponseBean responseBean) {
                // On success the caller gets RESULT_OK and the form closes; onFailure does
                // nothing, so the form stays open for another try.
                showToast("操作成功~");
                ShopSaleCouponSetActivity.this.setResult(RESULT_OK, new Intent());
                ShopSaleCouponSetActivity.this.finish();
            }

            @Override
            public void onFailure(String code) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Store display name read from edit extras; only shown, never sent.
     */
    private String shop;

    /**
     * Builds the same time fields as setCoupon, then adds quantity and the used-times flag for
     * goods and package coupons.
     */
    private void setGift() {

        String valid, excute, expire;
        if (limitType == 1) {
            valid = validity;
            excute = expire = "0";
        } else {
            valid = "0";
            excute = excuteTime;
            expire = expireTime;
        }


        // num is null for package types, telling the request builder no quantity applies.
        String num = "2".equals(type) ? et_num.getText().toString() : null; // 将 num 作为参数传递，为 null 时为套餐
        // The switch is sent as "1" when on and "-1" when off.
        String can_be_used_times = mSwtUsedTimes.isChecked() ? "1" : "-1";

        CommonRequest.request(this, ReqJsonCreate.getCouponGoods_PackageAdd(this, id, shop_id, gift_id,
                gift_name, et_coupon_name.getText().toString(), type, valid, disabled_day, start_time,
                limit_use_num, et_remark.getText().toString(), limit_use_num_by_open_room, excute, expire,
                num, can_be_used_times), true, new ResponseHandler() {
            @Override
            public void onSuccess(String code, AllResponseBean.ResponseBean responseBean) {
                // Same completion as setCoupon: toast, RESULT_OK, finish.
                showToast("操作成功~");
                ShopSaleCouponSetActivity.this.setResult(RESULT_OK, new Intent());
                ShopSaleCouponSetActivity.this.finish();
            }

            @Override
            public void onFailure(String code) {
            }

            @Override
            public void onFinish() {
            }
        });
    }


    /**
     * Each case applies its result whenever data is non-null, without checking resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SHOP_COUPON2:
                if (data != null) {
                    satisfy_shop_ids = data.getStringExtra("id");
                    tv_coupon_shop2.setText(data.getStringExtra("choose"));
                    tv_coupon_shop2.setTextColor(getResources().getColor(R.color.black_5f));

                    setSelectView(tv_coupon_shop2, data.getStringExtra("choose"));
                }
                break;
            case GIFT:
                if (data != null) {
                    gift_id = data.getStringExtra("id");
                    gift_name = data.getStringExtra("name");
                    setSelectView(tv_name, gift_name);
                }
                break;
            case SHOP_COUPON:
                if (data != null) {
                    shop_id = data.getStringExtra("shop_id");

                    setSelectView(tv_coupon_shop, data.getStringExtra("shop"));

                }
                break;
            case LIMIT:
                if (data != null) {
                    // Updates the day-count values and label but leaves limitType to the radio
                    // group.
                    validity = data.getStringExtra("choose");
                    // Read from "type", matching the key startLimitDays sends.
                    start_time = data.getStringExtra("type");
                    setSelectView(tv_limited, validity + "天");
                }
                break;
            case USELESS_DATE:
                if (data != null) {
                    // An empty choice restores the placeholder text in gray; any other value is
                    // shown dark.
                    disabled_day = data.getStringExtra("choose");
                    tv_useless_date.setText(disabled_day);

                    if (disabled_day.equals("")) {
                        tv_useless_date.setText("请选择不可用日期");
                        tv_useless_date.setTextColor(getResources().getColor(R.color.gray_9));
                    } else {
                        tv_useless_date.setTextColor(getResources().getColor(R.color.black_5f));
                    }
                }
                break;
            case SCENE:

                if (data != null) {
                    // The scene ids are sent by setCoupon and the name only labels the row.
                    satisfy_scene = data.getStringExtra("id");
                    setSelectView(tv_space_limited, data.getStringExtra("name"));
                }

                break;

            case LIMIT_DATE:
                if (data != null) {
                    // Stores the range sent by setCoupon or setGift when limitType is 2 and shows
                    // it as "start to end".
                    excuteTime = data.getStringExtra("start_time");
                    expireTime = data.getStringExtra("end_time");
                    setSelectView(tv_limited, excuteTime + "至" + expireTime);
                }

                break;
        }
        // The base class still receives every result after the cases above are handled.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
