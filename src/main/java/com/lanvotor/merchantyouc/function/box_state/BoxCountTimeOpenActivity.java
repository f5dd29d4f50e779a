/*
 * Opens a room billed by the hour, gathering the room type, minimum charge, booking or walk-in
 * status, member card, snack and price strategy before one submit. onCreate runs initView,
 * initDialog and initData in that order, and initData ends by calling getCountTimeOpenInfo, whose
 * server response fills the shared items list, the snack bookkeeping and the prices. Later choices
 * feed back into that state: a member card through EventBus or the dialog callbacks, a room-type
 * change through the picker, which reloads the info, and a minimum edit through the admin check.
 * open() sends the collected fields and, on success, moves to the success screen and finishes.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.CheckAdminInterface;
import com.lanvotor.merchantyouc.callback.CheckPermissionInterface;
import com.lanvotor.merchantyouc.callback.DialogVipSetInterface;
import com.lanvotor.merchantyouc.dialog.CheckAdminDialogFragment;
import com.lanvotor.merchantyouc.dialog.CheckPermissionDialogFragment;
import com.lanvotor.merchantyouc.dialog.VipCheckDialogFragment;
import com.lanvotor.merchantyouc.function.book.BookManageActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxBuyAddBookNoActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxBuySuccessActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AdminBean;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.BoxStateBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.DetailBean;
import com.lanvotor.merchantyouc.model.VipBean;
import com.lanvotor.merchantyouc.model.VipCashIdBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动计费购房界面
 */

public class BoxCountTimeOpenActivity extends BaseActivity implements View.OnClickListener,
        DialogVipSetInterface, CheckPermissionInterface,CheckAdminInterface {
    private TitleView tl;
    private ListView lv_list;
    private ListView lv_list_choose;
    /**
     * Both adapters wrap the same items list, so clearing or refilling items and notifying the
     * adapters redraws the plain list and the selectable tier list together.
     */
    private BoxCountTimeListAdapter adapter_choose;
    private BoxCountTimeListAdapter adapter;
    private List<DetailBean> items = new ArrayList<>();
    private String shop_id;
    /**
     * Parsed from the server's choose_timing; a value of -1 makes the tier list refuse every
     * selection.
     */
    private int choose_timing;
    private String minimum_consumption;
    private String vip_minimum_consumption;
    private String vip_price_limit;
    /**
     * Kept in step with rg_use_pay_type by its listener and sent as text with the open request.
     */
    private int mininum_type;
    /**
     * The snack id actually submitted; it takes old_snack_id or change_snack_id depending on the
     * load and the snack radio choice.
     */
    private int snack_id;
    private int old_snack_id;//老的订房点心ID
    private int change_snack_id;//更换房型点心ID
    /**
     * Holds the last successful info response; it is set to null when the first load fails.
     */
    private DataObjBean countData;
    private TextView tv_box_type;
    private LinearLayout ll_error;
    private TextView tv_count_price;
    private EditText et_lest_price;
    private TextView tv_tip;
    private TextView tv_room;
    private TextView tv_room_set;
    private TextView tv_box_no;
    private RadioGroup rg_use_pay_type;
    private TextView tv_lest_price_unit;
    private TextView tv_book_no;
    private String book_no;
    private String book_id;
    private Button btn_tourist;
    /**
     * "1" marks a walk-in confirmed by the server; null means no walk-in.
     */
    private String tourist;
    private CheckAdminDialogFragment checkAdminDialogFragment;

    private boolean isVipCanEdit;
    /**
     * Set once the admin check passes; from then on the tier list and the room-type row refuse
     * changes and member prices no longer overwrite the minimum.
     */
    private boolean isUpdateLest;
    private boolean isChangeRoomType;//是否变更过房型
    private boolean isChange;
    private boolean is_box_in;//是否预订入住
    private Dialog dialog_vip_cash_pwd;
    private LinearLayout ll_price_strategy;
    private EditText et_vip_cash_pwd;
    private View v_line_snack;
    private boolean isVipShouldPwd;


    /**
     * Member card fields filled by setVIP_Check; a non-null card_no is what makes setPrice use
     * member pricing.
     */
    private String card_no,
            account,
            discount_rate,
            room_discount_rate,
            room_id,
            room,
            shop,
            room_account,
            change_room_type;


    private ImageView iv_snack_check;
    private RadioGroup rg_snack_type;
    private TextView tv_vip_des;
    private VipCheckDialogFragment vipCheckDialog;
    private boolean isCheckSnack = true;//是否同时下单订房点心
    private String snack_change_type = "2";//订房点心使用类型，默认2
    private Dialog dialog_picker_box_type;
    private NumberPicker pickerBoxType;
    private List<DataArrayBean> box_type = new ArrayList<>();
    private boolean isFirstIn = true;//是否首次进入
    private String forwardChangeRoomType; //之前请求成功可取消订房的房型type
    private String forwardChangeRoomTypeName;
    private CheckPermissionDialogFragment checkPermissionDialogFragment;
    private TextView tv_price_strategy;
    private Dialog dialog_picker_price_strategy;
    private NumberPicker pickerPriceStrategy;
    private List<DataArrayBean> price_strategy_data = new ArrayList<>();
    /**
     * "-1" stands for the default price strategy; tv_sure replaces it with the picked strategy's
     * id.
     */
    private String goods_price_rule_id = "-1";

    /**
     * Request code for the booking picker, matched in onActivityResult.
     */
    private static final int BOOK_NO = 200;
    /**
     * Turned on when the face-bind lookup returns a serial number; nothing in this class turns it
     * off again.
     */
    private boolean isFaceBind;
    protected String isUseVipPoint;
    /**
     * Read from preferences with 0 when the key is absent.
     */
    private int autoPrintOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On the large layout the open button is wired at once; the phone layout instead gets its
        // title-bar button only after the info has loaded.
        if (isBigLandSet()){
            setContentView(R.layout.activity_box_count_time_open_pc);
            findViewById(R.id.btn_open).setOnClickListener(this);
        }else {
            setContentView(R.layout.activity_box_count_time_open);
        }
        // Views must be found first because initData writes into tv_box_type and
        // tv_price_strategy, and the later responses fill the pickers built in initDialog.
        initView();
        initDialog();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The three Dialog_view instances built in initDialog are handed over before
        // super.onDestroy runs.
        dismissDialogs(dialog_vip_cash_pwd, dialog_picker_box_type, dialog_picker_price_strategy);
        super.onDestroy();
    }

    /**
     * Builds the member password dialog and two bottom picker dialogs that share one layout; the
     * fragments are created here and shown later on demand.
     */
    private void initDialog() {

        vipCheckDialog = new VipCheckDialogFragment();
        checkAdminDialogFragment = new CheckAdminDialogFragment();

        View view = View.inflate(this, R.layout.layout_dialog_pwd_check, null);
        TextView tvAlertTip = (TextView) view.findViewById(R.id.tv_alert_tip);
        tvAlertTip.setText("输入会员卡密码");
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_vip_cash_pwd.dismiss();
            }
        });
        view.findViewById(R.id.tv_oks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // id_card is the field that onEventMainThread stored just before showing this
                // dialog, and the typed password is read from et_vip_cash_pwd when the request is
                // built.
                checkVipByCash(id_card);
                dialog_vip_cash_pwd.dismiss();
            }
        });

        et_vip_cash_pwd = (EditText) view.findViewById(R.id.et_pwd);
        et_vip_cash_pwd.setHint("请输入会员卡密码");

        dialog_vip_cash_pwd = new Dialog_view(this, view,R.style.dialog);

        View view2 = View.inflate(this, R.layout.layout_type_picker_dialog, null);

        LinearLayout ll_menu = (LinearLayout) view2.findViewById(R.id.ll_menu);
        ViewGroup.LayoutParams layoutParams = ll_menu.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(this);
        // Both picker dialogs send cancel and confirm to the same onClick cases, which tell them
        // apart by which dialog is currently showing.
        view2.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view2.findViewById(R.id.tv_sure).setOnClickListener(this);
        ((TextView)view2.findViewById(R.id.tv_title)).setText("包厢类型选择");
        pickerBoxType = (NumberPicker) view2.findViewById(R.id.picker);
        // No wrapping keeps the first and last entries at the ends; blocking descendant focus
        // stops the picker's inner text field from taking focus and raising the keyboard.
        pickerBoxType.setWrapSelectorWheel(false);
        pickerBoxType.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dialog_picker_box_type = new Dialog_view(this, view2, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);

        //权限dialog
        checkPermissionDialogFragment = new CheckPermissionDialogFragment();

        //价格策略dialog
        View view3 = View.inflate(this, R.layout.layout_type_picker_dialog, null);
        LinearLayout ll_menu3 = (LinearLayout) view3.findViewById(R.id.ll_menu);
        ViewGroup.LayoutParams layoutParams3 = ll_menu3.getLayoutParams();
        layoutParams3.width = ScreenUtils.getScreenWidth(this);
        view3.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view3.findViewById(R.id.tv_sure).setOnClickListener(this);
        ((TextView)view3.findViewById(R.id.tv_title)).setText("价格策略选择");
        pickerPriceStrategy = (NumberPicker) view3.findViewById(R.id.picker);
        pickerPriceStrategy.setWrapSelectorWheel(false);
        pickerPriceStrategy.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dialog_picker_price_strategy = new Dialog_view(this, view3, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);

    }
    
    /**
     * Packs the shop, the current card and the password, edit and point flags into a VipBean, and
     * passes its JSON as the second argument of show.
     */
    private void showVipCheckDialog(){
        VipBean bean = new VipBean();
        bean.setShop_id(shop_id);
        bean.setVip_card(card_no);
        bean.setVipShouldPwd(isVipShouldPwd);
        bean.setVipCanEdit(isVipCanEdit);
        bean.setIsUseVipPoint(isUseVipPoint);
        vipCheckDialog.show(getSupportFragmentManager(), new Gson().toJson(bean));
    }

    //进入界面第1步
    private void initData() {
        // Defaults to 0 when the preference was never saved.
        autoPrintOpen = PreferencesUtils.getInt(getActivity(),
                "print_setting_open_room", 0);
        room_id = getIntent().getStringExtra("room_id");
        room = getIntent().getStringExtra("room_name");
        shop = getIntent().getStringExtra("shop");
        book_no = getIntent().getStringExtra("book_no");
        book_id = getIntent().getStringExtra("book_id");
        is_box_in = getIntent().getBooleanExtra("is_box_in", false);
        change_room_type = getIntent().getStringExtra("room_type");
        tv_box_type.setText(getIntent().getStringExtra("room_type_name"));
        tv_price_strategy.setText("默认价格");
        // A non-null book_id means the caller came from a booking: the number is shown in dark
        // text with a cancel button, and the relative tag appears only for a booked check-in.
        if (book_id != null){
            tv_book_no.setText(book_no);
            tv_book_no.setTextColor(ContextCompat.getColor(this, R.color.black_25));
            if (is_box_in) {
                findViewById(R.id.tv_relative_book).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.btn_cancel_book).setVisibility(View.VISIBLE);
        }
        tv_box_no.setText(room);
        tv_room.setText(room);
        tv_room_set.setText(room);

        // The room type starts as the intent's room_type, which may be null, and is sent as such
        // on this first load.
        getCountTimeOpenInfo();
    }

    /**
     * Runs only on the large layout and is called from every info load's onFinish, so it repeats
     * after each room-type change.
     */
    private void getFaceBindInfo() {
        if (!isBigLandSet()) return;
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "a4008"),
                false, new ResponseHandler() {
                    @Override
                    public void onSuccess(String responseString, AllResponseBean.ResponseBean
                            bean) {
                        DataObjBean data = JsonUtil.getDataObj(responseString);
                        // Only a non-empty serial number changes the flag; an empty answer leaves
                        // it as it was.
                        if (!TextUtils.isEmpty(data.getSerial_num())){
                            isFaceBind = true;
                        }
                    }

                    @Override
                    public void onFailure(String responseString) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    //minimum_type  1 为实消 2为最低消费
    //minimum_consumption   最低金额
    private void getCountTimeOpenInfo() {
        CommonRequest.request(this, ReqJsonCreate.getCountTimeOpenInfo(this, room_id, null,
                null, change_room_type), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseString, AllResponseBean.ResponseBean bean) {
                DataObjectResponse dataObjectResponse = new Gson().fromJson(responseString,
                        DataObjectResponse.class);
                countData = dataObjectResponse.getResponse().getData();

                // StringUtil.parseInt turns the server text into the int that the tier click
                // handler compares with -1.
                choose_timing = StringUtil.parseInt(countData.getChoose_timing());
                mininum_type = countData.getMinimum_type();
                vip_price_limit = countData.getVip_price_limit();

                // RadioGroup.check also fires the change listener set in initView, so mininum_type
                // ends up re-set to the same value through it.
                if (mininum_type == 1){
                    rg_use_pay_type.check(R.id.rb_actual);
                }else {
                    rg_use_pay_type.check(R.id.rb_less);
                }

                // Comparing against "1" only after the null check means a missing field reads as
                // no password required.
                isVipShouldPwd = countData.getOpen_vip_pwd() != null && countData
                        .getOpen_vip_pwd().equals("1");

                isVipCanEdit = StringUtil.parseInt(countData.getVip_card_input()) == 1;

                // The first load stores its snack in old_snack_id; after a room-type change the
                // new type's snack goes to change_snack_id while old_snack_id keeps the first. For
                // example, a first load with snack 5 then a change returning 8 gives old 5, change
                // 8, snack_id 8, and choosing rb_snack_before switches snack_id back to 5.
                if (isChangeRoomType) {
                    change_snack_id = countData.getSnack_id();
                    snack_id = change_snack_id;
                }else {
                    old_snack_id = countData.getSnack_id();
                    snack_id = old_snack_id;
                }

                // The snack row is hidden only when neither the old nor the new room type has a
                // snack.
                if (change_snack_id == 0 && old_snack_id == 0) {
                    findViewById(R.id.ll_snack).setVisibility(View.GONE);
                    v_line_snack.setVisibility(View.GONE);
                }else {
                    findViewById(R.id.ll_snack).setVisibility(View.VISIBLE);
                    v_line_snack.setVisibility(View.VISIBLE);
                }

                shop_id = countData.getShop_id();

                //首次进入获取一次包房类型列表和价格策略
                if (isFirstIn) {
                    requestBoxType();
                    requestPriceStratagy();
                }

                minimum_consumption = countData.getMinimum_consumption();
                vip_minimum_consumption = countData.getVip_minimum_consumption();

                // The hourly label shows the base price, while setPrice below refreshes only the
                // minimum field and its unit.
                tv_count_price.setText(countData.getPrice() + "元/小时");
                setPrice();

                if (countData.getTiming().equals("1")) {
                    tv_tip.setText(R.string.box_count_time_open_foot_yes);
                } else {
                    tv_tip.setText(R.string.box_count_time_open_foot_no);
                }
                lv_list.setVisibility(View.VISIBLE);
                // Clearing and refilling keeps the same list object that both adapters hold.
                if (items.size() != 0) {
                    items.clear();
                }
                if (countData.getDetail() != null && countData.getDetail().size() != 0) {
                    items.addAll(countData.getDetail());
                }

                adapter.notifyDataSetChanged();
                adapter_choose.notifyDataSetChanged();

                // The open trigger is wired again on every success; on the phone layout this is
                // also when the title button text and the scroll content first appear.
                if (isBigLandSet()){
                    findViewById(R.id.btn_open).setOnClickListener(BoxCountTimeOpenActivity.this);
                }else {
                    tl.setTvRight("确认开房");
                    tl.setOnMenuClickListener(BoxCountTimeOpenActivity.this);
                    findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(String responseString) {
                // A failed first load shows the error view, hides the content and removes the
                // title-bar button text. A failed room-type change restores the type id and name
                // saved in tv_sure before the request.
                if (isFirstIn){
                    ll_error.setVisibility(View.VISIBLE);
                    if (isBigLandSet()){
                        findViewById(R.id.ll_pc_info).setVisibility(View.GONE);
                    }else {
                        findViewById(R.id.scrollView).setVisibility(View.GONE);
                    }
                    countData = null;
                    tl.setTvRight(null);
                }else {
                    tv_box_type.setText(forwardChangeRoomTypeName);
                    change_room_type = forwardChangeRoomType;
                }
            }

            @Override
            public void onFinish() {
                // Runs after success and failure alike, so only the very first response counts as
                // the first load.
                isFirstIn = false;
                getFaceBindInfo();
            }
        });
    }


    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        lv_list = (ListView) findViewById(R.id.lv_list);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        adapter = new BoxCountTimeListAdapter(this, items);
        tv_box_type = (TextView) findViewById(R.id.tv_box_type);
        findViewById(R.id.ll_choose_box_type).setOnClickListener(this);
        tv_price_strategy = (TextView) findViewById(R.id.tv_price_strategy);
        ll_price_strategy = (LinearLayout) findViewById(R.id.ll_price_strategy);
        ll_price_strategy.setOnClickListener(this);
        tv_box_no = (TextView) findViewById(R.id.tv_box_no);
        tv_count_price = (TextView) findViewById(R.id.tv_count_price);
        et_lest_price = (EditText) findViewById(R.id.et_lest_price);
        findViewById(R.id.btn_update_lest).setOnClickListener(this);
        tv_lest_price_unit = (TextView) findViewById(R.id.tv_lest_price_unit);
        tv_book_no = (TextView) findViewById(R.id.tv_book_no);
        tv_vip_des = (TextView) findViewById(R.id.tv_vip_des);
        tv_room = (TextView) findViewById(R.id.tv_room);
        tv_room_set = (TextView) findViewById(R.id.tv_room_set);
        iv_snack_check = (ImageView) findViewById(R.id.iv_snack_check);
        findViewById(R.id.ll_snack).setOnClickListener(this);
        v_line_snack = findViewById(R.id.v_line_snack);
        findViewById(R.id.ll_book).setOnClickListener(this);
        findViewById(R.id.ll_vip_check).setOnClickListener(this);
        findViewById(R.id.btn_cancel_book).setOnClickListener(this);
        btn_tourist = (Button) findViewById(R.id.btn_tourist);
        btn_tourist.setOnClickListener(this);

        adapter_choose = new BoxCountTimeListAdapter(this, items);
        adapter_choose.setChoose(true);
        if (isBigLandSet()) {
            adapter.setPcView(true);
            adapter_choose.setPcView(true);
        }
        lv_list_choose = (ListView) findViewById(R.id.lv_list_choose);
        lv_list_choose.setAdapter(adapter_choose);
        // Guards run in order: a locked minimum, a tier that is already default, then a closed
        // time slot; only then does the selection move.
        lv_list_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //修改了最低消费，下面不可再点击
                if (isUpdateLest) {
                    showToast("您已修改低消");
                    return;
                }

                if ("1".equals(items.get(position).getIs_default())) {
                    return;
                }
                if (choose_timing == -1) {
                    showToast("非此时段不能选择哦~");
                    return;
                }
                // Exactly one tier ends up marked "1"; clicking position 1 of three gives "0",
                // "1", "0".
                for (int i = 0; i < items.size(); i++) {
                    if (i == position) {
                        items.get(i).setIs_default("1");
                    } else {
                        items.get(i).setIs_default("0");
                    }
                }
                /**动态设定最低字段*/
                minimum_consumption = items.get(position).getMinimum_consumption();
                vip_minimum_consumption = items.get(position).getVip_minimum_consumption();
                // setPrice re-applies the member discount when a card is present, so the new
                // tier's member minimum is discounted too.
                setPrice();
                adapter_choose.notifyDataSetChanged();
            }
        });

        // The footer holding tv_tip is added before setAdapter; tv_tip's text is set later, when
        // the info loads.
        View view = View.inflate(this, R.layout.activity_box_count_time_open_foot, null);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        if (isBigLandSet()){
            view.findViewById(R.id.ll_foot_tv).setBackgroundResource(R.color.white);
            tv_tip.setPadding(ScreenUtils.dp2px(this, 12),
                    ScreenUtils.dp2px(this, 12), 0, 0);
        }
        lv_list.addFooterView(view);
        lv_list.setAdapter(adapter);

        rg_use_pay_type = (RadioGroup) findViewById(R.id.rg_use_pay_type);
        // Any other checked id leaves mininum_type unchanged.
        rg_use_pay_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_actual:
                        mininum_type = 1;
                        break;
                    case R.id.rb_less:
                        mininum_type = 2;
                        break;
                }
            }
        });

        rg_snack_type = (RadioGroup) findViewById(R.id.rg_snack_type);
        // This group is made visible only after a room-type change, letting the user keep the old
        // type's snack ("1") or take the new one's ("2").
        rg_snack_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_snack_before:
                        snack_change_type = "1";
                        snack_id = old_snack_id;
                        break;
                    case R.id.rb_snack_after:
                        snack_change_type = "2";
                        snack_id = change_snack_id;
                        break;
                }
            }
        });
    }

    /**
     * With a verified card and vip_price_limit not "1", the minimum becomes the member minimum
     * times room_discount_rate divided by 100, formatted by format2Bit: member minimum 200 at rate
     * 80 gives 200 times 0.8, which is 160. Otherwise the plain minimum text is shown as received.
     */
    private void setPrice() {
        if (card_no != null && !"1".equals(vip_price_limit)) {
            String rate = "(" + PriceUtils.rateZhe(room_discount_rate) + ")";
            double priceD = PriceUtils.getDouble(room_discount_rate);
            priceD = priceD / 100;
            String lestPrice = PriceUtils.format2Bit(PriceUtils.getDouble(vip_minimum_consumption) * priceD);

            et_lest_price.setText(lestPrice);
            tv_lest_price_unit.setText("元" + rate);
        } else {
            et_lest_price.setText(minimum_consumption);
            tv_lest_price_unit.setText("元");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancelling clears the booking and the walk-in state together and restores the
            // placeholder in gray.
            case R.id.btn_cancel_book:
                tv_book_no.setText("请选择预定号");
                tv_book_no.setTextColor(ContextCompat.getColor(this, R.color.gray_8));
                book_no = null;
                book_id = null;
                findViewById(R.id.btn_cancel_book).setVisibility(View.GONE);
                findViewById(R.id.tv_relative_book).setVisibility(View.GONE);
                btn_tourist.setText("散客");
                tourist = null;
                break;
            case R.id.tv_right:
            case R.id.btn_open:
                // Opening needs the room id from the intent and a non-empty minimum field; a
                // missing room id returns without a message.
                if (room_id == null) return;
                if (TextUtils.isEmpty(et_lest_price.getText().toString())){
                    showToast("请输入低消金额");
                    return;
                }
                open();
                break;
            // The booking is cleared once the toggle takes effect. The walk-in state itself is set
            // only when the server check succeeds.
            case R .id.btn_tourist:
                if ("1".equals(tourist)){
                    book_no = null;
                    book_id = null;
                    btn_tourist.setText("散客");
                    tourist = null;
                    tv_book_no.setText("请选择预定号");
                    tv_book_no.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_8));
                    findViewById(R.id.btn_cancel_book).setVisibility(View.GONE);
                    findViewById(R.id.tv_relative_book).setVisibility(View.GONE);
                }else {
                    setTourist();
                }
                break;
            case R.id.btn_update_lest:
                // The first tap asks for admin credentials; once granted, later taps focus the
                // field, select its text and force the keyboard open.
                if (!isUpdateLest){
                    showAdminCheck();
                }else {
                    et_lest_price.performClick();
                    et_lest_price.selectAll();
                    InputMethodManager imm = (InputMethodManager) getSystemService
                            (Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_lest_price, InputMethodManager.SHOW_FORCED);
                }
                break;
            case R.id.ll_book:
                // shop_id is known only after an info load has succeeded.
                if (shop_id == null){
                    showToast("门店id异常");
                    return;
                }
                Intent intent = new Intent(this, BoxBuyAddBookNoActivity.class);
                intent.putExtra("shop_id", shop_id);
                startActivityForResult(intent, BOOK_NO);
                break;
            case R.id.ll_choose_box_type:
                //权限判定
                if (isUpdateLest) {
                    showToast("您已修改低消");
                } else {
                    checkChangeBoxTypePermission();
                }
                break;
            case R.id.ll_price_strategy:
                // Unlike the room type, the price strategy picker opens without any permission
                // check.
                dialog_picker_price_strategy.show();
                break;
            case R.id.ll_snack:
                // Only the submitted value changes: open sends snack id 0 while the box is
                // unchecked.
                isCheckSnack = !isCheckSnack;
                iv_snack_check.setImageResource(isCheckSnack
                        ? R.mipmap.ic_radio_select2
                        : R.mipmap.ic_radio_no_select2);
                break;
            case R.id.tv_cancel:
                // Whichever picker is open is closed; at most one is expected to be showing.
                if (dialog_picker_box_type.isShowing()) {
                    dialog_picker_box_type.dismiss();
                }
                if (dialog_picker_price_strategy.isShowing()) {
                    dialog_picker_price_strategy.dismiss();
                }
                break;
            case R.id.tv_sure:
                // The picker value is an index into box_type. Picking the type already in use just
                // closes the dialog without reloading.
                if (dialog_picker_box_type.isShowing()) {
                    //如果和老房型相同，不作处理
                    if (change_room_type != null && change_room_type.equals
                            (box_type.get(pickerBoxType.getValue()).getId())) {
                        dialog_picker_box_type.dismiss();
                        return;
                    }

                    // The current type id and label are saved first so that a failed reload can
                    // restore them, and isChangeRoomType switches the snack bookkeeping to
                    // change_snack_id.
                    rg_snack_type.setVisibility(View.VISIBLE);
                    forwardChangeRoomType = change_room_type;
                    forwardChangeRoomTypeName = tv_box_type.getText().toString();
                    isChangeRoomType = true;
                    tv_box_type.setText(box_type.get(pickerBoxType.getValue()).getName());
                    change_room_type = box_type.get(pickerBoxType.getValue()).getId();
                    dialog_picker_box_type.dismiss();
                    getCountTimeOpenInfo();
                }
                // The picker value is an index into price_strategy_data, whose id becomes
                // goods_price_rule_id for the open request.
                if (dialog_picker_price_strategy.isShowing()) {
                    tv_price_strategy.setText(price_strategy_data.get(pickerPriceStrategy
                            .getValue()).getName());
                    goods_price_rule_id = price_strategy_data.get(pickerPriceStrategy
                            .getValue()).getId();
                    dialog_picker_price_strategy.dismiss();
                }

                break;
        }
    }

    /**
     * Asks the server whether this room can be opened as a walk-in; only on success does the
     * walk-in state replace any booking, and a failure leaves everything as it was.
     */
    private void setTourist() {
        CommonRequest.request(this, ReqJsonCreate.checkBookTourist(this, shop_id, room_id),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String responseString, AllResponseBean.ResponseBean
                            bean) {
                        tourist = "1";
                        book_no = null;
                        book_id = null;
                        btn_tourist.setText("取消散客");
                        tv_book_no.setText("散客");
                        findViewById(R.id.tv_relative_book).setVisibility(View.GONE);
                        tv_book_no.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_25));
                        findViewById(R.id.btn_cancel_book).setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String responseString) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * The mobile field is prefilled from preferences; a passing check arrives in
     * checkSuccess(AdminBean).
     */
    private void showAdminCheck() {
        AdminBean bean = new AdminBean();
        bean.setUser_type("minimum_invalid");
        bean.setRemark("有授权的账号才能修改低消金额");
        bean.setTitle("修改低消金额验证");
        bean.setMobileHint("请输入登录账号");
        bean.setPwdHint("请输入登录密码");
        bean.setMobile(PreferencesUtils.getString(BoxCountTimeOpenActivity.this, "mobile"));
        checkAdminDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(bean));
    }

    /**更换包房类型前校验权限*/
    private void checkChangeBoxTypePermission() {
        // When the preference flag is true the picker opens directly; otherwise the permission
        // fragment is shown, and its success callback, checkSuccess(), opens the picker.
        boolean updateCountCheck = PreferencesUtils.getBoolean(this, "UPDATE_COUNT_PERMISSION");
        if (updateCountCheck) {
            dialog_picker_box_type.show();
        }else {
            checkPermissionDialogFragment.show(getSupportFragmentManager(), "777");
        }
    }

    /**
     * An empty or missing list returns early and leaves box_type as it was, but onFinish still
     * rebuilds the picker from whatever box_type holds.
     */
    private void requestBoxType() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1036", shop_id), false, new
                ResponseHandler() {
                    @Override
                    public void onSuccess(String responseString, AllResponseBean.ResponseBean bean) {
                        DataArrayResponse dataArrayResponse = new Gson().fromJson(responseString,
                                DataArrayResponse.class);
                        if (dataArrayResponse.getResponse().getData() == null
                                || dataArrayResponse.getResponse().getData().size() == 0) {
                            return;
                        }
                        box_type.clear();
                        box_type.addAll(dataArrayResponse.getResponse().getData());
                    }

                    @Override
                    public void onFinish() {
                        setPickerDate();
                    }

                    @Override
                    public void onFailure(String responseString) {

                    }
                });
    }

    private void setPickerDate() {
        // Clearing the old labels first stops NumberPicker from checking the new min and max
        // against a stale label array of a different length.
        pickerBoxType.setDisplayedValues(null);
        String[] values = new String[box_type.size()];
        for (int i = 0; i < box_type.size(); i++) {
            values[i] = box_type.get(i).getName();
        }
        // With an empty list the picker's range and labels are left untouched.
        if (box_type.size() > 0) {
            pickerBoxType.setMinValue(0);
            pickerBoxType.setMaxValue(values.length - 1);
            pickerBoxType.setDisplayedValues(values);
        }
    }

    /** 价格策略的数据 */
    private void requestPriceStratagy() {
        // An empty result hides the strategy row; a non-empty one shows it and resets the choice
        // to the default label and id "-1".
        CommonRequest.request(this, ReqJsonCreate.getCanUsePriceStrategyReq(this, shop_id), false, new
                ResponseHandler() {
                    @Override
                    public void onSuccess(String responseString, AllResponseBean.ResponseBean bean) {
                        DataArrayResponse dataArrayResponse = new Gson().fromJson(responseString,
                                DataArrayResponse.class);
                        if (dataArrayResponse.getResponse().getData() == null
                                || dataArrayResponse.getResponse().getData().size() == 0) {
                            ll_price_strategy.setVisibility(View.GONE);
                            return;
                        }
                        price_strategy_data.clear();
                        price_strategy_data.addAll(dataArrayResponse.getResponse().getData());
                        ll_price_strategy.setVisibility(View.VISIBLE);
                        tv_price_strategy.setText("默认价格");
                        goods_price_rule_id = "-1";
                    }

                    @Override
                    public void onFinish() {
                        setPickerPriceStrategyDate();
                    }

                    @Override
                    public void onFailure(String responseString) {

                    }
                });
    }

    /**
     * Same rebuild as the room-type picker: clear the labels, build names in list order, then set
     * the range and labels only for a non-empty list.
     */
    private void setPickerPriceStrategyDate() {
        pickerPriceStrategy.setDisplayedValues(null);
        String[] values = new String[price_strategy_data.size()];
        for (int i = 0; i < price_strategy_data.size(); i++) {
            values[i] = price_strategy_data.get(i).getName();
        }
        if (price_strategy_data.size() > 0) {
            pickerPriceStrategy.setMinValue(0);
            pickerPriceStrategy.setMaxValue(values.length - 1);
            pickerPriceStrategy.setDisplayedValues(values);
        }
    }

    private void open() {
        // isReqIng is set here and handed to resetIsReqIng with 3500; a repeat tap while it is set
        // only shows a toast.
        if (!isReqIng) {
            isReqIng = true;
            resetIsReqIng(3500);
        } else {
            showToast("操作频繁,请在3秒后重试~");
            return;
        }
        // The snack id is sent only while the snack box is checked.
        int snack_id_temp = isCheckSnack ? snack_id : 0;  //订房点心ID 非订房无效
        // The old/new snack choice is sent only after a room-type change, and the edited-minimum
        // flag only after the admin check.
        String snack_change_type_temp = isChangeRoomType ? snack_change_type : null;  //修改订房时选择老的点心或新的点心
        String isUpdateTemp = isUpdateLest ? "1" : null;
        // For a walk-in the booking id sent is the literal "tourist"; this also writes into the
        // book_id field.
        if ("1".equals(tourist)){
            book_id = "tourist";
        }

        // The minimum sent is the text typed or filled into et_lest_price, sent alongside the
        // member minimum from the server.
        CommonRequest.request(this, ReqJsonCreate.countTimeOpen(this, shop_id, room_id, card_no,
                book_no, book_id, et_lest_price.getText().toString(), vip_minimum_consumption, snack_id_temp,
                mininum_type + "", change_room_type, snack_change_type_temp, isUpdateTemp,
                        goods_price_rule_id),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String responseString, AllResponseBean.ResponseBean bean) {
                        // On success the success screen gets the order data, the caller gets
                        // RESULT_OK, a BoxStateBean event is posted, a refresh string is posted
                        // only while BookManageActivity is alive, and this screen closes.
                        Intent intent = new Intent(BoxCountTimeOpenActivity.this,
                                BoxBuySuccessActivity.class);
                        intent.putExtra("room_id", room_id);
                        intent.putExtra("status", bean.getHave_goods());
                        intent.putExtra("order_id", bean.getOrder_id());
                        intent.putExtra("check_code", bean.getQrcode_url());
                        intent.putExtra("shop", shop + room);
                        intent.putExtra("room_name", room);
                        intent.putExtra("shop_id", shop_id);
                        startActivity(intent);
                        setResult(RESULT_OK, new Intent());
                        EventBus.getDefault().post(new BoxStateBean());
                        if (AppManager.getAppManager().isActivityAlive(BookManageActivity.class)){
                            EventBus.getDefault().post("open_fresh");
                        }

                        finish();
                    }

                    @Override
                    public void onFailure(String responseString) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case BOOK_NO:
                if (data != null){
                    // Getting back the booking already chosen changes nothing.
                    if (book_no != null && book_no.equals(data.getStringExtra("book_no"))) return;

                    // An empty book_no from the picker means the booking was cleared; any other
                    // value replaces the booking and cancels a walk-in.
                    if (data.getStringExtra("book_no").equals("")){
                        book_no = null;
                        book_id = null;
                        tv_book_no.setText("请选择预定号");
                        tv_book_no.setTextColor(ContextCompat.getColor(this, R.color.gray_8));
                        findViewById(R.id.btn_cancel_book).setVisibility(View.GONE);
                    }else {
                        book_no = data.getStringExtra("book_no");
                        book_id = data.getStringExtra("book_id");
                        tv_book_no.setText(book_no);
                        tv_book_no.setTextColor(ContextCompat.getColor(this, R.color.black_25));
                        findViewById(R.id.btn_cancel_book).setVisibility(View.VISIBLE);

                        tourist = null;
                        btn_tourist.setText("散客");
                    }
                    // The booked check-in tag is hidden after any result that carries data.
                    findViewById(R.id.tv_relative_book).setVisibility(View.GONE);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Stores the card fields first, so the card stays recorded even when the prices below are left
     * alone.
     */
    private void setVIP_Check(DataObjBean data){
        if (data == null) return;

        card_no = data.getVip_card();
        tv_vip_des.setText(card_no);
        account = data.getAccount();
        discount_rate = data.getDiscount_rate();
        room_account = data.getRoom_account();
        room_discount_rate = data.getRoom_discount_rate();

        // An edited minimum is kept as typed, and the hourly price is left as it is too.
        if (isUpdateLest) return;

        // With vip_price_limit set to "1" the card is stored but both prices stay at the base
        // values.
        if (!"1".equals(vip_price_limit)){
            setVipPrice();
        }
    }

    /**
     * Needs countData from a successful load. Both prices are multiplied by room_discount_rate
     * divided by 100: member price 100 and member minimum 300 at rate 90 give 90 per hour and 270.
     */
    private void setVipPrice() {
        String rate = "(" + PriceUtils.rateZhe(room_discount_rate) + ")";
        double roomPriceD = PriceUtils.getDouble(room_discount_rate);
        roomPriceD = roomPriceD / 100;

        String totalPrice = PriceUtils.format2Bit(PriceUtils.getDouble(countData.getVip_price()) * roomPriceD);
        String lestPrice = PriceUtils.format2Bit(PriceUtils.getDouble(vip_minimum_consumption) * roomPriceD);

        tv_count_price.setText(totalPrice +"元/小时" + rate);
        et_lest_price.setText(lestPrice);
        tv_lest_price_unit.setText("元" + rate);
    }

    /**
     * Drops the verified card and shows the non-member prices.
     */
    private void setNoVipPrice(){
        // Clearing card_no is what makes later setPrice calls fall back to the plain minimum.
        card_no = null;
        tv_vip_des.setText("请点击验证添加会员卡");

        String totalPrice = PriceUtils.format2Bit(PriceUtils.getDouble(countData.getPrice()));
        String lestPrice = PriceUtils.format2Bit(PriceUtils.getDouble(minimum_consumption));
        tv_count_price.setText(totalPrice + "元/小时");
        et_lest_price.setText(lestPrice);
        tv_lest_price_unit.setText("元");
    }

    /**
     * Holds the cash id between the event and the password dialog's confirm button.
     */
    private String id_card; //卡号
    /**
     * With a password required, the id is stored and the password dialog is shown; otherwise the
     * card is checked at once. The member dialog is closed either way.
     */
    public void onEventMainThread(VipCashIdBean vipCashIdBean) {
        if (vipCashIdBean != null){
            if (isVipShouldPwd){
                id_card = vipCashIdBean.getVip_cash_id();
                dialog_vip_cash_pwd.show();
            }else {
                checkVipByCash(vipCashIdBean.getVip_cash_id());
            }

        }
        if (vipCheckDialog != null && vipCheckDialog.isVisible()) vipCheckDialog.dismiss();
    }

    /**
     * The password field's current text is sent even when no password dialog was shown; onFinish
     * clears it so the next check starts empty.
     */
    private void checkVipByCash(String id_card){
        CommonRequest.request(this, ReqJsonCreate.checkVipCartByCash(this, shop_id, id_card,
                et_vip_cash_pwd.getText().toString(), null), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseString, AllResponseBean.ResponseBean bean) {
                DataObjectResponse dataObjectResponse = new Gson().fromJson(responseString,
                        DataObjectResponse.class);
                // The member dialog is closed only after a successful check.
                setVIP_Check(dataObjectResponse.getResponse().getData());
                vipCheckDialog.dismiss();
            }

            @Override
            public void onFailure(String responseString) {

            }

            @Override
            public void onFinish() {
                et_vip_cash_pwd.setText("");
            }
        });
    }


    @Override
    public void dialogVipPointSet(DataArrayBean data) {

    }

    /**
     * A cancel flag drops the card and restores base prices; any other data is applied as a
     * verified card.
     */
    @Override
    public void dialogVipSet(DataObjBean data) {
        if (data == null) return;
        if (data.isCancelVip()) {
            setNoVipPrice();
        }else {
            setVIP_Check(data);
        }
    }

    /**
     * Called after the room-type permission check passes, and opens the type picker.
     */
    @Override
    public void checkSuccess() {
        dialog_picker_box_type.show();
    }

    /**
     * Called after the admin check passes: it locks the tier list and room type and makes the
     * minimum field editable.
     */
    @Override
    public void checkSuccess(AdminBean data) {
        isUpdateLest = true;
        et_lest_price.setEnabled(true);
        requestLestEdit();
    }

    /**
     * The soft input mode asks the window to keep the keyboard visible while the minimum is being
     * edited.
     */
    private void requestLestEdit() {
        et_lest_price.requestFocus();
        et_lest_price.selectAll();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
