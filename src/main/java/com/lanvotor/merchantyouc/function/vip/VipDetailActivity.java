/*
 * Shows one member's profile and history in a single list and, when opened for editing, lets staff
 * change profile fields, birthday, introducer, maintainer, expiry date and benefits, or move the
 * member to a new card. onCreate runs initView, initDialog and initData in that order. initView
 * builds the list headers and the adapter, initDialog builds the date, QR and tip dialogs, and
 * initData reads the intent, wires the edit-only listeners and starts two requests: one for the
 * profile and one for the first page of spending records. History is kept in four caches, one per
 * record type, each with its own page counter; the type string decides which cache is copied into
 * items, the list the adapter shows. Chooser screens report back through onActivityResult, and the
 * 完成 action sends either a card change or an update request and then finishes with RESULT_OK.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.bill.BillDetailActivity;
import com.lanvotor.merchantyouc.function.employee.BookEmployeeChooseActivity;
import com.lanvotor.merchantyouc.function.employee_hang_repay.EmployeeHangAccountActivity;
import com.lanvotor.merchantyouc.function.order.OrderDetailsActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.model.VipCashIdBean;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.WordWrapUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.WordWrapView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.lanvotor.merchantyouc.zxing.encoding.EncodingHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 会员详情
 *
 */
public class VipDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private TitleView tl;
    /**
     * The type selector fixed in the activity layout. It is shown instead of the in-list copy once
     * the list scrolls past its first row, and onCheckedChanged keeps both selectors on the same
     * choice.
     */
    private RadioGroup rg_type;
    // 消费 & 充值 & 升卡 & 换卡
    private List<DataArrayBean> items = new ArrayList<DataArrayBean>();
    /**
     * Each of these four caches holds every page fetched so far for one record type.
     * getVipListDetail fills them, and the check methods copy one of them into items when the user
     * switches type.
     */
    private List<DataArrayBean> expand = new ArrayList<DataArrayBean>();// 消费记录
    private List<DataArrayBean> recharge = new ArrayList<DataArrayBean>();// 充值记录
    private List<DataArrayBean> level_change = new ArrayList<DataArrayBean>();// 升级记录
    /**
     * Unlike the other three caches, this one is replaced rather than appended to each time a
     * non-empty page arrives.
     */
    private List<DataArrayBean> repair_vip = new ArrayList<DataArrayBean>();// 补卡记录
    /**
     * The list drawn as icons in wwv_weal_icon. After the benefit screen returns, it is rebuilt
     * from updateWeal, with left_times taken from weal_info_real.
     */
    private List<DataArrayBean> weal_info = new ArrayList<DataArrayBean>();// 会员已有
    /**
     * Passed to VipDetailWealActivity as "weal_real" and replaced by that screen's "weal_real"
     * result.
     */
    private List<DataArrayBean> weal_info_real = new ArrayList<DataArrayBean>();// 会员已有
    /**
     * Sent with both the update and the card-change request, and passed to the benefit screen as
     * "weal_person".
     */
    private List<DataArrayBean> updateWeal = new ArrayList<DataArrayBean>();// 更改的会员福利

    /**
     * Created in initView with the current type and the shared items list; setType is called on it
     * whenever the user switches type.
     */
    private VipLogAdapter adapter;
    /**
     * Its bottom pull loads the next page and its top pull reloads from page 1; getVipListDetail
     * stops the spinner in onFinish.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The next page number to request for each type. A counter goes up by one only after a
     * non-empty page, and initRequest resets it to 1.
     */
    private int expand_page = 1, recharge_page = 1, level_page = 1, repair_page = 1;

    /**
     * vip_card and shop_id come from the intent and go into every request. vip_id is filled from
     * the profile response and passed to the benefit screen.
     */
    private String vip_card, shop_id, vip_id;// 会员id & id
    /**
     * Read from the "REPAIR_VIP" extra in initView. In this mode the card number stays editable,
     * the level and password buttons are hidden, the stored card id is not shown, and saving calls
     * changeVipCard.
     */
    private boolean repair_vip_pre;// 补卡前操作
    /**
     * Read from the "edit" extra. When false, every header field is disabled and no edit listeners
     * are attached.
     */
    private boolean isEdit;// 是否为修改页面
    private ListView lv_list;// 流水列表
    /**
     * One of "expend", "recharge", "levellog" or "changelog". It selects the request type, the
     * cache, the adapter layout and what an item tap opens.
     */
    private String type = "expend";// 滑动切换列表类型

    private Dialog dialog_date, dialog_qr, dialog_question;
    private DatePicker picker_date;
    /**
     * Stays null until the profile has loaded. The birthday row checks for null before opening the
     * picker.
     */
    private DateEntity dateEntity;// 改生日的日期对象
    private ImageView iv_show_qr, iv_qr;// 显示QRcode & 二维码控件
    // 表单控件
    private EditText et_card_no;
    private TextView tv_vip_bonus_points, tv_msg;
    private TextView tv_birthday, tv_useful_shop, tv_register_shop, tv_card_active_time, tv_limit_time;// 会员详情
    private TextView tv_card_name, tv_goods_rate, tv_room_rate, tv_room_amount, tv_common_amount, tv_send_amount, tv_wechat_name;// 会员详情
    private TextView tv_vip_status, tv_vip_fee;// 会员详情
    private TextView tv_introduce, tv_repair, tv_id_card;// 会员详情
    private EditText et_name, et_phone, et_hobby, et_company, et_car_id, et_vip_remark;// 会员详情

    private LinearLayout ll_limit_time, ll_birthday, ll_introduce, ll_repair, ll_id_card;// 有点击事件

    /**
     * updateDetail sends id_card and changeVipCard sends pre_id_card. Only onEventMainThread sets
     * pre_id_card, while id_card can also come from the profile response.
     */
    private String id_card, pre_id_card;// 补卡前数据
    /**
     * Filled from the profile and from the employee chooser results, then sent with both save
     * requests. The current values are also passed back into the chooser.
     */
    private String introducer_id, repairer_id, repairer_name;// 会员介绍人

    /**
     * Read from preferences in initData and only handed to the adapter.
     */
    private int printSync, // 打印同步状态
            printNum; // 打印份数

    // 头布局滑动切换
    private RadioGroup rg_type_head;
    /**
     * onScroll sets these to show which selector is visible. onCheckedChanged acts only on taps
     * from the visible selector, so the mirrored check it makes on the hidden one does not reload
     * or switch a second time.
     */
    private boolean isMenuClick, isTopCheck = false, isHeadCheck = false;

    private WordWrapView wwv_weal_icon;

    /**
     * level and registration_fee_status come from the profile response and are forwarded to the
     * level change screen.
     */
    private int level;// 会员等级
    private int registration_fee_status;// 入会费状态
    /**
     * The order of the three init calls matters. initData calls the adapter and reads widgets that
     * initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_member_detail);
        initView();
        initDialog();
        initData();
    }

    /**
     * Builds three dialogs that stay reused for the life of the screen. Their content is filled in
     * later by getVipDetail and onClick.
     */
    private void initDialog() {
        // 初始化日期选择器
        View dlg = View.inflate(this, R.layout.layout_date_picker, null);
        ((LinearLayout.LayoutParams) dlg.findViewById(R.id.ll_menu).getLayoutParams()).width = ScreenUtils
                .getScreenWidth(this);
        // The root layout's width is set to the screen width before the bottom sheet is created.
        // Its cancel and confirm buttons are handled in onClick as tv_cancel and tv_sure.
        dialog_date = new Dialog_view(this, dlg, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
        dlg.findViewById(R.id.tv_cancel).setOnClickListener(this);// 取消按钮
        dlg.findViewById(R.id.tv_sure).setOnClickListener(this);// 确定按钮
        picker_date = (DatePicker) dlg.findViewById(R.id.datePicker);
        // Blocking focus on the picker's child views stops the keyboard from editing the date, so
        // the date can only be changed with the picker's own controls.
        picker_date.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);// 不可编辑
        // The maximum date is the current time, so a birthday in the future cannot be picked.
        picker_date.setMaxDate(Calendar.getInstance().getTimeInMillis());

        // 查看微信会员卡
        View dlg_qr = View.inflate(this, R.layout.layout_dialog_vip_show_wechat_qr, null);
        iv_qr = (ImageView) dlg_qr.findViewById(R.id.iv_qr);
        // 展示详细二维码
        dialog_qr = new Dialog_view(this, dlg_qr, R.style.dialog);
        // 展示提示
        View view = View.inflate(this, R.layout.layout_dialog_alert_msg, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        tv_msg = (TextView) view.findViewById(R.id.tv_alert);
        // The three tip icons share one dialog. onClick sets tv_msg to the matching text before
        // each show.
        dialog_question = new Dialog_view(this, view, R.style.dialog);
    }

    /**
     * Reads the launch extras and sets up the header for edit or view-only mode, then starts
     * loading. It must run after initView because it uses the adapter and header widgets.
     */
    private void initData() {
        // 初始化同步打印
        printSync = PreferencesUtils.getInt(getActivity(), "bill_sync_printer", 1);
        // 初始化打印份数
        printNum = PreferencesUtils.getInt(getActivity(), "print_setting_num", 1);
        adapter.setPrintSyncAndNum(printSync, printNum);

        vip_card = getIntent().getStringExtra("VIP_CARD");// 会员卡号
        shop_id = getIntent().getStringExtra("shop_id");// 店铺id
        isEdit = getIntent().getBooleanExtra("edit", false);// 为false则只做数据展示

        // In edit mode, the title bar's menu click goes to onClick, where R.id.tv_right runs
        // validation and saving.
        if (isEdit) {
            tl.setOnMenuClickListener(this);
            ll_birthday.setOnClickListener(this);
            tl.setTvRight("完成");
            ll_introduce.setOnClickListener(this);
            ll_repair.setOnClickListener(this);

            ll_limit_time.setOnClickListener(this);

            // Tapping the phone or name field scrolls the list back to position 0, which is the
            // member header.
            et_phone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    lv_list.setSelection(0);
                }
            });
            et_name.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    lv_list.setSelection(0);
                }
            });
            et_vip_remark.setOnClickListener(this);// 备注
            et_company.setOnClickListener(this);// 公司
            et_car_id.setOnClickListener(this);// 车牌
            et_hobby.setOnClickListener(this);// 爱好

            // In card reissue mode the title changes and the card number field keeps a
            // scroll-to-top tap handler; in ordinary edit mode it is disabled.
            if (repair_vip_pre) {
                tl.setTvTitle("会员卡补卡");
                et_card_no.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        lv_list.setSelection(0);
                    }
                });
            } else {
                // 不是补卡操作不允许更改卡号
                et_card_no.setEnabled(false);
            }
        } else {
            // In view-only mode every editable field is disabled. The introducer and maintainer
            // rows lose their drawables and get no click listener.
            et_name.setEnabled(false);// 姓名
            et_phone.setEnabled(false);// 手机号
            et_vip_remark.setEnabled(false);// 备注
            et_card_no.setEnabled(false);// 卡号

            et_hobby.setEnabled(false);// 爱好
            et_car_id.setEnabled(false);// 车牌
            et_company.setEnabled(false);// 公司
            tv_introduce.setCompoundDrawables(null, null, null, null);
            tv_repair.setCompoundDrawables(null, null, null, null);
        }
        // 获取会员详情
        getVipDetail();
        getVipListDetail(true, expand_page);
    }

    /**
     * 获取会员流水详情
     */
    private void getVipListDetail(boolean showLoading, final int page) {
        // The type is captured at send time so the response is filed under the type it was
        // requested for, even if the user switches tabs before it arrives.
        final String req_type = type;
        CommonRequest.request(this, ReqJsonCreate.vipDetailList(this, vip_card, type, shop_id, page + ""), showLoading,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        DataArrayResponse dataArrayEntity = new Gson().fromJson(response, DataArrayResponse.class);

                        // A missing or empty page changes neither the cache nor the counter, so
                        // the next pull-up asks for the same page again. For example, if
                        // expand_page is 3 and page 3 comes back empty, it stays 3.
                        if (dataArrayEntity.getResponse().getData() != null
                                && dataArrayEntity.getResponse().getData().size() != 0) {
                            if (req_type.equals("expend")) {
                                expand.addAll(dataArrayEntity.getResponse().getData());
                                expand_page += 1;
                            } else if (req_type.equals("recharge")) {
                                recharge.addAll(dataArrayEntity.getResponse().getData());
                                recharge_page += 1;
                            } else if (req_type.equals("levellog")) {
                                level_change.addAll(dataArrayEntity.getResponse().getData());
                                level_page += 1;
                            } else {
                                // 换卡记录不累加，每次替换
                                if (repair_vip.size() != 0) {
                                    repair_vip.clear();
                                }
                                repair_vip.addAll(dataArrayEntity.getResponse().getData());
                                repair_page += 1;
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {

                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and failure. It copies the cache of the type
                        // that is selected now, not req_type, into items, then stops the refresh
                        // spinner.
                        if (items.size() != 0) {
                            items.clear();
                        }
                        switch (type) {
                            case "expend":
                                items.addAll(expand);
                                break;
                            case "recharge":
                                items.addAll(recharge);
                                break;
                            case "levellog":
                                items.addAll(level_change);
                                break;
                            case "changelog":
                                items.addAll(repair_vip);
                                break;
                        }
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 获取会员详情信息
     */
    private void getVipDetail() {
        // Loads the profile without a loading indicator and copies the response into the header
        // widgets and into the fields that the save requests and chooser screens use.
        CommonRequest.request(this, ReqJsonCreate.vipDetail(this, vip_card, shop_id), false, new ResponseHandler() {

            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataObjectResponse objectResponse = new Gson().fromJson(response, DataObjectResponse.class);

                DataObjBean response_data = objectResponse.getResponse().getData();
                vip_id = response_data.getId();
                level = response_data.getLevel();
                registration_fee_status = response_data.getRegistration_fee_status();

                // A null, empty or "0" ahead_user_id counts as unlinked. The bind prompt and QR
                // icon are shown. Otherwise the linked WeChat name is shown and the icon is
                // hidden.
                if (response_data.getAhead_user_id() == null || response_data.getAhead_user_id().equals("")
                        || response_data.getAhead_user_id().equals("0")) {
                    tv_wechat_name.setText("微信扫码绑定微信电子会员卡");

                    String url = response_data.getQrcode();
                    if (url != null && !url.equals("")) {
                        Bitmap bitMap = null;
                        try {
                            // The QR is encoded from the qrcode URL. If it throws WriterException,
                            // the stack trace is printed and the bitmap stays null.
                            bitMap = EncodingHandler.createQRCode(url, 500);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                        iv_qr.setImageBitmap(bitMap);
                    }
                    iv_show_qr.setVisibility(View.VISIBLE);
                } else {
                    tv_wechat_name.setText(response_data.getAhead_user_name());
                    iv_show_qr.setVisibility(View.GONE);
                }

                et_card_no.setText(response_data.getVip_card());// 卡号
                et_name.setText(response_data.getVip_user_name());// 姓名
                tv_card_name.setText(response_data.getVip_card_name());// 级别
                tv_room_rate.setText(response_data.getRoom_discount_rate());// 房费折扣率
                tv_goods_rate.setText(response_data.getDiscount_rate());// 商品折扣率
                // The three balances are shown with a ¥ prefix on the raw response value; points
                // get the 分 suffix.
                tv_common_amount.setText("¥" + response_data.getAccount());// 通用账户
                tv_room_amount.setText("¥" + response_data.getRoom_account());// 房费账户
                tv_send_amount.setText("¥" + response_data.getPresent_account()); // 赠送账户
                et_phone.setText(response_data.getMobile());// 手机
                tv_vip_bonus_points.setText(response_data.getPoints() + "分");// 积分
                tv_useful_shop.setText(response_data.getApply_shop_name());// 使用店铺
                tv_register_shop.setText(response_data.getRegister_shop_name());// 所属店铺
                tv_vip_status.setText(response_data.getStatus_name());// 会员状态
                tv_limit_time.setText(response_data.getExpiry_date()); // 有效期
                et_company.setText(response_data.getCompany()); // 公司
                et_car_id.setText(response_data.getPlate_number()); // 车牌
                et_vip_remark.setText(response_data.getRemark()); // 备注
                et_hobby.setText(response_data.getHobby()); // 爱好

                // In reissue mode the stored card id is neither shown nor kept, so a card id must
                // be delivered through onEventMainThread.
                if (response_data.getId_card() == null || response_data.getId_card().equals("")
                        || repair_vip_pre) {
                    tv_id_card.setText("请用刷卡器将会员卡输入");
                } else {
                    tv_id_card.setText(response_data.getId_card());
                    id_card = response_data.getId_card();
                }

                // The fee message is appended after a space only when the response has one.
                if (response_data.getRegistration_fee_msg() != null) {
                    // 入会费
                    tv_vip_fee.setText("¥" + response_data.getRegistration_fee() + " " + response_data.getRegistration_fee_msg());
                } else {
                    tv_vip_fee.setText("¥" + response_data.getRegistration_fee());
                }

                tv_birthday.setText(response_data.getBirthday());// 生日
                tv_card_active_time.setText(response_data.getActivation_time());// 激活时间

                // A name is shown, and its id kept, only when StringUtil.isDataEmpty says the id
                // is set.
                if (!StringUtil.isDataEmpty(response_data.getIntroducer_id())) {
                    // 介绍人显示
                    tv_introduce.setText(response_data.getIntroducer_name());
                    introducer_id = response_data.getIntroducer_id();
                }
                if (!StringUtil.isDataEmpty(response_data.getRepairer_id())) {
                    // 维护人显示
                    tv_repair.setText(response_data.getRepairer_name());
                    repairer_name = response_data.getRepairer_name();
                    repairer_id = response_data.getRepairer_id();
                }

                // Placeholder prompts are shown only in edit mode and only while no id is known.
                // An id kept from an earlier load or a chooser result keeps its text.
                if (introducer_id == null && isEdit){
                    tv_introduce.setText("请选择会员的介绍人");
                }

                if (repairer_id == null && isEdit){
                    tv_repair.setText("请选择会员的维护人");
                }

                // 初始化所选生日日期
                dateEntity = new DateEntity();
                // DateUtils.initDate2 fills dateEntity from the birthday string. The picker takes
                // zero-based months, so a month of 7 in dateEntity becomes 6. The listener does
                // nothing; the chosen date is read only when the user confirms.
                DateUtils.initDate2(dateEntity, response_data.getBirthday());
                picker_date.init(dateEntity.getYear(), dateEntity.getMonth() - 1, dateEntity.getDay(),
                        new DatePicker.OnDateChangedListener() {
                            @Override
                            public void onDateChanged(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                            }
                        });

                // -----------------------会员权益--------------------------
                weal_info.clear();
                weal_info_real.clear();
                updateWeal.clear();
                if (response_data.getWeals() != null && response_data.getWeals().size() != 0) {
                    weal_info.addAll(response_data.getWeals());
                    weal_info_real.addAll(response_data.getWeals());
                    updateWeal.addAll(response_data.getWeals());
                    notifyWeal();
                }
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
     * Redraws the benefit icon area from weal_info.
     */
    private void notifyWeal() {
        WordWrapUtils.initVipWealWrapView(this, wwv_weal_icon, weal_info);
    }

    /**
     * Binds the list, both type selectors, the header widgets and the adapter. It also decides
     * which buttons are visible from stored permissions and the reissue flag.
     */
    private void initView() {
        // Read here rather than in initData because the button visibility below depends on it.
        repair_vip_pre = getIntent().getBooleanExtra("REPAIR_VIP", false);// 是否是补卡
        // 初始化标题栏
        tl = (TitleView) findViewById(R.id.tl);
        // 类型选择
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rg_type.setOnCheckedChangeListener(this);

        // 下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A bottom pull requests the next page of the current type using that type's
                // counter. Any other direction reloads the type from page 1 without a loading
                // indicator.
                switch (direction) {
                    case BOTTOM:
                        switch (type) {
                            case "expend":
                                getVipListDetail(false, expand_page);
                                break;
                            case "recharge":
                                getVipListDetail(false, recharge_page);
                                break;
                            case "levellog":
                                getVipListDetail(false, level_page);
                                break;
                            case "changelog":
                                getVipListDetail(false, repair_page);
                                break;
                        }
                        break;
                    default:
                        initRequest(false);
                        break;
                }
            }
        });

        // 初始化会员信息列表头
        View view_head = View.inflate(this, R.layout.activity_vip_member_detail_head, null);
        et_card_no = (EditText) view_head.findViewById(R.id.et_card_no);
        tv_wechat_name = (TextView) view_head.findViewById(R.id.tv_wechat_name);
        iv_show_qr = (ImageView) view_head.findViewById(R.id.iv_show_qr);
        iv_show_qr.setOnClickListener(this);

        et_name = (EditText) view_head.findViewById(R.id.et_name); //姓名
        et_phone = (EditText) view_head.findViewById(R.id.et_phone);// 手机
        tv_card_name = (TextView) view_head.findViewById(R.id.tv_card_name);// 级别
        tv_goods_rate = (TextView) view_head.findViewById(R.id.tv_goods_rate);// 商品折扣
        tv_room_rate = (TextView) view_head.findViewById(R.id.tv_room_rate);// 房费折扣
        tv_room_amount = (TextView) view_head.findViewById(R.id.tv_room_amount);// 房费账户
        tv_common_amount = (TextView) view_head.findViewById(R.id.tv_common_amount);// 通用账户
        tv_send_amount = (TextView) view_head.findViewById(R.id.tv_send_amount);// 赠送账户
        tv_limit_time = (TextView) view_head.findViewById(R.id.tv_limit_time); //会员有效期
        ll_limit_time = (LinearLayout) view_head.findViewById(R.id.ll_limit_time);// 有效期选择
        tv_vip_bonus_points = (TextView) view_head.findViewById(R.id.tv_vip_bonus_points);// 积分

        tv_useful_shop = (TextView) view_head.findViewById(R.id.tv_useful_shop);// 通用店铺
        tv_register_shop = (TextView) view_head.findViewById(R.id.tv_register_shop);// 所属店铺
        tv_vip_status = (TextView) view_head.findViewById(R.id.tv_vip_status);// 会员状态
        tv_vip_fee = (TextView) view_head.findViewById(R.id.tv_vip_fee);// 会员费
        tv_birthday = (TextView) view_head.findViewById(R.id.tv_birthday);// 生日
        ll_birthday = (LinearLayout) view_head.findViewById(R.id.ll_birthday);

        tv_card_active_time = (TextView) view_head.findViewById(R.id.tv_card_active_time);// 卡激活时间

        tv_introduce = (TextView) view_head.findViewById(R.id.tv_introduce);// 介绍人
        ll_introduce = (LinearLayout) view_head.findViewById(R.id.ll_introduce);// 介绍人

        tv_repair = (TextView) view_head.findViewById(R.id.tv_repair);// 维护人
        ll_repair = (LinearLayout) view_head.findViewById(R.id.ll_repair);// 维护人

        tv_id_card = (TextView) view_head.findViewById(R.id.tv_id_card);// 刷卡卡号
        ll_id_card = (LinearLayout) view_head.findViewById(R.id.ll_id_card);// 刷卡卡号
        ll_id_card.setOnClickListener(this);// 刷卡卡号

        // 选择权益
        view_head.findViewById(R.id.ll_use_weal).setOnClickListener(this);

        view_head.findViewById(R.id.iv_room_tip).setOnClickListener(this);//显示详细信息
        view_head.findViewById(R.id.iv_common_tip).setOnClickListener(this);//显示详细信息
        view_head.findViewById(R.id.iv_send_tip).setOnClickListener(this);//显示详细信息
        // et相应
        et_company = (EditText) view_head.findViewById(R.id.et_company);// 公司
        et_car_id = (EditText) view_head.findViewById(R.id.et_car_id);// 车牌
        et_hobby = (EditText) view_head.findViewById(R.id.et_hobby);// 爱好
        et_vip_remark = (EditText) view_head.findViewById(R.id.et_vip_remark);// 会员备注
        // 权益区域
        wwv_weal_icon = (WordWrapView) view_head.findViewById(R.id.wwv_weal_icon);
        // The level change button appears only when the stored permission is true and the screen
        // is not in reissue mode. The password button below follows the same rule with its own
        // permission.
        if (PreferencesUtils.getBoolean(VipDetailActivity.this, "VIP_LEVEL_CHANGE_PERMISSION", false)
                && !repair_vip_pre) {
            view_head.findViewById(R.id.btn_change_level).setVisibility(View.VISIBLE);
            view_head.findViewById(R.id.btn_change_level).setOnClickListener(this);
        } else {
            view_head.findViewById(R.id.btn_change_level).setVisibility(View.GONE);
        }
        if (PreferencesUtils.getBoolean(VipDetailActivity.this, "VIP_UPDATE_PWD_PERMISSION", false)
                && !repair_vip_pre) {
            view_head.findViewById(R.id.btn_update_pwd).setVisibility(View.VISIBLE);
            view_head.findViewById(R.id.btn_update_pwd).setOnClickListener(this);
        } else {
            view_head.findViewById(R.id.btn_update_pwd).setVisibility(View.GONE);
        }

        // 初始化头布局按钮
        View rg = View.inflate(this, R.layout.activity_vip_member_detail_rg, null);
        rg_type_head = (RadioGroup) rg.findViewById(R.id.rg_type);
        rg_type_head.setOnCheckedChangeListener(this);
        rg_type_head.setVisibility(View.VISIBLE);

        // 初始化列表项
        lv_list = (ListView) findViewById(R.id.lv_list);
        // With two headers, list positions 0 and 1 are headers and the first record is at position
        // 2.
        lv_list.addHeaderView(view_head);
        lv_list.addHeaderView(rg);
        // 适配器设置
        adapter = new VipLogAdapter(this, type, items);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 前两项是列表头
                if (position < 2 || items.size() == 0) {
                    return;
                } else {
                    if (type.equals("expend")) {
                        // A spending record's type is parsed with StringUtil.parseInt. Type 1
                        // opens order details, 2 opens bill details and 8 opens the repayment
                        // screen; any other value does nothing.
                        int items_type = StringUtil.parseInt(items.get(position - 2).getType());
                        if (items_type == 1) {
                            // 订单详情
                            Intent intent_order_info = new Intent(getActivity(), OrderDetailsActivity.class);
                            intent_order_info.putExtra("id", items.get(position - 2).getId());
                            intent_order_info.putExtra(
                                    "status",
                                    items.get(position - 2).getHave_goods());
                            startActivity(intent_order_info);

                        } else if (items_type == 2) {
                            // 账单详情
                            Intent intent_order = new Intent(getActivity(), BillDetailActivity.class);
                            intent_order.putExtra(
                                    "UNIQUE_KEY",
                                    items.get(position - 2).getUnique_key());
                            startActivity(intent_order);
                        } else if (items_type == 8) {
                            // 员工挂账还款
                            Intent intent_repay = new Intent(getActivity(), EmployeeHangAccountActivity.class);
                            intent_repay.putExtra("id",
                                    items.get(position - 2).getId());
                            startActivity(intent_repay);
                        }
                    } else if (type.equals("changelog")) {
                        // 补卡的旧会员卡信息
                        Intent intent_new = new Intent(VipDetailActivity.this, VipDetailOldActivity.class);
                        intent_new.putExtra("VIP_CARD", items.get(position - 2).getOld_vip_card());
                        intent_new.putExtra("shop_id", shop_id);
                        startActivity(intent_new);

                    } else if (type.equals("recharge")) {
                        // 充值详情
                        Intent intent_recharge_bill = new Intent(getActivity(), VipRechargeDetailActivity.class);
                        intent_recharge_bill.putExtra("id",
                                items.get(position - 2).getId());
                        startActivity(intent_recharge_bill);
                    }
                }
            }
        });
        // listView滑动监听
        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            /**
             * 当listView滑动时，切换头部rb
             */
            @Override
            public void onScroll(AbsListView view, int positon, int visibleItemCount, int totalItemCount) {
                // positon is the index of the first visible row. Once it is 1 or more, the details
                // header has scrolled away, so the fixed selector replaces the in-list one and the
                // flags swap.
                if (positon >= 1) {
                    rg_type.setVisibility(View.VISIBLE);
                    rg_type_head.setVisibility(View.GONE);
                    isTopCheck = true;
                    isHeadCheck = false;
                } else {
                    rg_type.setVisibility(View.GONE);
                    rg_type_head.setVisibility(View.VISIBLE);
                    isTopCheck = false;
                    isHeadCheck = true;
                }
            }
        });
    }

    /**
     * 从第一页重新加载当前类型的会员流水
     */
    private void initRequest(boolean showLoading) {
        if (type.equals("recharge")) {
            recharge_page = 1;
            if (recharge.size() != 0) {
                recharge.clear();
            }
            getVipListDetail(showLoading, recharge_page);
        } else if (type.equals("expend")) {
            expand_page = 1;
            if (expand.size() != 0) {
                expand.clear();
            }
            getVipListDetail(showLoading, expand_page);
        } else if (type.equals("levellog")) {
            level_page = 1;
            if (level_change.size() != 0) {
                level_change.clear();
            }
            getVipListDetail(showLoading, level_page);
        } else if (type.equals("changelog")) {
            repair_page = 1;
            if (repair_vip.size() != 0) {
                repair_vip.clear();
            }
            getVipListDetail(showLoading, repair_page);
        }
    }

    /**
     * Each choice has a fixed-selector id and a header-selector id. For example, while the list is
     * scrolled down (isTopCheck true), tapping rb_recharge runs checkRecharge and checks
     * rb_recharge_head; that second callback skips its work because isTopCheck is true.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        isMenuClick = true;
        switch (checkedId) {
            // 消费
            case R.id.rb_expend:
                if (!isHeadCheck) {
                    checkExpand();
                    rg_type_head.check(R.id.rb_expend_head);
                }
                break;
            case R.id.rb_expend_head:
                if (!isTopCheck) {
                    checkExpand();
                    rg_type.check(R.id.rb_expend);
                }
                break;

            // 充值
            case R.id.rb_recharge:
                if (!isHeadCheck) {
                    checkRecharge();
                    rg_type_head.check(R.id.rb_recharge_head);
                }
                break;
            case R.id.rb_recharge_head:
                if (!isTopCheck) {
                    checkRecharge();
                    rg_type.check(R.id.rb_recharge);
                }
                break;

            // 升级
            case R.id.rb_level_change:
                if (!isHeadCheck) {
                    checkLevelChange();
                    rg_type_head.check(R.id.rb_level_change_head);
                }
                break;
            case R.id.rb_level_change_head:
                if (!isTopCheck) {
                    checkLevelChange();
                    rg_type.check(R.id.rb_level_change);
                }
                break;
            // 换卡
            case R.id.rb_repair_vip:
                if (!isHeadCheck) {
                    changeVipLog();
                    rg_type_head.check(R.id.rb_repair_vip_head);
                }
                break;
            case R.id.rb_repair_vip_head:
                if (!isTopCheck) {
                    changeVipLog();
                    rg_type.check(R.id.rb_repair_vip);
                }
                break;
        }
    }

    /**
     * 切换到充值类型
     */
    private void checkRecharge() {
        type = "recharge";
        adapter.setType(type);
        if (recharge.size() == 0) {
            initRequest(true);
        } else {
            items.clear();
            items.addAll(recharge);
            adapter.notifyDataSetChanged();
        }
    }

    private void checkExpand() {
        type = "expend";
        adapter.setType(type);
        if (expand.size() == 0) {
            initRequest(true);
        } else {
            items.clear();
            items.addAll(expand);
            adapter.notifyDataSetChanged();
        }
    }

    private void checkLevelChange() {
        type = "levellog";
        adapter.setType(type);
        if (level_change.size() == 0) {
            initRequest(true);
        } else {
            items.clear();
            items.addAll(level_change);
            adapter.notifyDataSetChanged();
        }
    }

    private void changeVipLog() {
        type = "changelog";
        adapter.setType(type);
        if (repair_vip.size() == 0) {
            initRequest(true);
        } else {
            items.clear();
            items.addAll(repair_vip);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the tip icons, the save action, the date dialog buttons, the QR icon, the chooser
     * rows and the two permission buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:// 提示框关闭
                dialog_question.dismiss();
                break;
            case R.id.iv_room_tip:// 显示房费提示框
                tv_msg.setText("房费账户余额：买单时用于支付订单账单内的房间费。当房费账户和通用账户均有余额时优先扣房费账户余额。");
                dialog_question.show();
                break;
            case R.id.iv_common_tip:// 显示通用提示框
                tv_msg.setText("通用账户余额：买单时用于支付订单账单内的房费和时间费。当房费账户和通用账户均有余额时优先扣房费账户余额。");
                dialog_question.show();
                break;
            case R.id.iv_send_tip:// 显示赠送提示框
                tv_msg.setText(R.string.vip_send_account_tip);
                dialog_question.show();
                break;
            case R.id.tv_right:// 完成
                // Save checks run in order and stop at the first failure. Name is required. Phone
                // may be blank but must pass StringUtil.isHandset if filled. In reissue mode the
                // card number is required.
                if (et_name.getText().toString().equals("")) {
                    showToast("请输入姓名");
                    return;
                }

                if (!et_phone.getText().toString().equals("")
                        && !StringUtil.isHandset(et_phone.getText().toString())) {
                    showToast("请输入正确的手机号码~");
                    return;
                }

                if (repair_vip_pre && et_card_no.getText().toString().equals("")) {
                    showToast("请输入会员卡号~");
                    return;
                }

                // 判断卡号是否未改变
                if (repair_vip_pre && et_card_no.getText().toString().equals(vip_card)) {
                    showToast("会员卡号未改变，请输入要补卡卡号");
                    return;
                }

                if (repair_vip_pre) {
                    changeVipCard();
                } else {
                    updateDetail();
                }
                break;
            case R.id.et_car_id:// 车牌
            case R.id.et_company:// 公司
            case R.id.et_hobby:// 爱好
            case R.id.et_vip_remark:// 备注
                lv_list.setSelection(0);
                break;
            case R.id.tv_cancel:// 取消
                if (dialog_date.isShowing()) {
                    dialog_date.dismiss();
                }
                break;
            case R.id.tv_sure:// 确定
                if (dialog_date.isShowing()) {
                    // The picker's zero-based month is stored back as one-based, so 6 becomes 7.
                    // The save requests read tv_birthday's text, which is taken from
                    // dateEntity.toString().
                    dateEntity.setYear(picker_date.getYear());
                    dateEntity.setMonth(picker_date.getMonth() + 1);
                    dateEntity.setDay(picker_date.getDayOfMonth());
                    tv_birthday.setText(dateEntity.toString());
                    dialog_date.dismiss();
                }
                break;
            case R.id.iv_show_qr:// 展示二维码图片
                dialog_qr.show();
                break;
            case R.id.ll_introduce:// 介绍人选择
                // Both choosers use request code 202. onActivityResult tells them apart by the
                // "type" label that is passed in here and read back from the result.
                Intent intent_introduce = new Intent(this, BookEmployeeChooseActivity.class);
                intent_introduce.putExtra("shop_id", shop_id);
                intent_introduce.putExtra("id", introducer_id);
                intent_introduce.putExtra("type", "介绍员工选择");
                startActivityForResult(intent_introduce, 202);
                break;
            case R.id.ll_repair:// 维护人选择
                Intent intent_repair = new Intent(this, BookEmployeeChooseActivity.class);
                intent_repair.putExtra("shop_id", shop_id);
                intent_repair.putExtra("id", repairer_id);
                intent_repair.putExtra("name", repairer_name);
                // The maintainer chooser also gets the current name and the multi-select flag.
                intent_repair.putExtra("is_multi", true);
                intent_repair.putExtra("type", "维护员工选择");
                startActivityForResult(intent_repair, 202);
                break;
            case R.id.ll_limit_time:// 到期时间选择
                // The expiry screen gets the currently shown date, and its result comes back under
                // request code 1.
                Intent intent_time = new Intent(this, VipChangeExpiryTimeActivity.class);
                intent_time.putExtra("time", tv_limit_time.getText().toString());
                startActivityForResult(intent_time, 1);
                break;
            case R.id.ll_birthday:// 日期选择
                // Before the profile loads there is no date to seed the picker with, so the tap is
                // ignored.
                if (dateEntity == null) {
                    break;
                }
                picker_date.updateDate(dateEntity.getYear(), dateEntity.getMonth() - 1, dateEntity.getDay());
                dialog_date.show();
                break;
            case R.id.ll_use_weal:// 会员已有权益选择
                Intent intent = new Intent(this, VipDetailWealActivity.class);
                // The current and edited benefit lists are sent to VipDetailWealActivity as Gson
                // JSON, and the result comes back under request code 901.
                intent.putExtra("weal_real", new Gson().toJson(weal_info_real));
                intent.putExtra("weal_person", new Gson().toJson(updateWeal));
                intent.putExtra("id", vip_id);
                intent.putExtra("edit", isEdit);
                startActivityForResult(intent, 901);
                break;
            case R.id.btn_change_level:// 升级
                // The level change screen's result under code 900 makes onActivityResult reload
                // the profile.
                Intent intent1 = new Intent(this, VipChangeLevelActivity.class);
                intent1.putExtra("level", level);
                intent1.putExtra("name", et_name.getText().toString());
                intent1.putExtra("VIP_CARD", vip_card);
                intent1.putExtra("shop_id", shop_id);
                intent1.putExtra("shop", tv_register_shop.getText().toString());
                intent1.putExtra("status",registration_fee_status);
                startActivityForResult(intent1, 900);
                break;
            case R.id.btn_update_pwd:// 重置密码
                Intent intent2 = new Intent(this, VipUpdatePasswordActivity.class);
                intent2.putExtra("name", et_name.getText().toString());
                intent2.putExtra("VIP_CARD", vip_card);
                startActivity(intent2);
                break;
        }
    }

    /**
     * 会员补卡
     */
    private void changeVipCard() {

        // Sends the old and new card numbers, the form values, pre_id_card and updateWeal. On
        // success it reports RESULT_OK and closes; on failure the screen stays open with its
        // input.
        CommonRequest.request(this, ReqJsonCreate.changeVip(this, vip_card, et_card_no.getText().toString(), et_phone.getText()
                .toString(), et_name.getText().toString(), tv_birthday.getText().toString(), introducer_id,
                repairer_id, pre_id_card, et_company.getText().toString(), et_car_id.getText().toString(), et_hobby
                .getText().toString(), et_vip_remark.getText().toString(), tv_limit_time.getText().toString(),
                updateWeal), true, new ResponseHandler() {

            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                showToast("操作成功~");
                VipDetailActivity.this.setResult(RESULT_OK, new Intent());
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
     * 会员信息修改
     */
    private void updateDetail() {

        // Sends the edited profile with id_card and updateWeal. Like the card change, it closes
        // with RESULT_OK only after a successful response.
        CommonRequest.request(this, ReqJsonCreate.updateVip(this, vip_card, shop_id, et_phone.getText().toString(),
                et_name.getText().toString(), tv_birthday.getText().toString(), introducer_id, repairer_id, id_card,
                et_company.getText().toString(), et_car_id.getText().toString(), et_hobby.getText().toString(),
                et_vip_remark.getText().toString(), tv_limit_time.getText().toString(), updateWeal), true,
                new ResponseHandler() {

                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {

                        showToast("修改成功");
                        VipDetailActivity.this.setResult(RESULT_OK, new Intent());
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result without an Intent is ignored, whatever its request code.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 1:// 有效期选择
                tv_limit_time.setText(data.getStringExtra("time"));
                break;
            case 901:// 权益选择
                // Both lists returned by the benefit screen are parsed from JSON and replace the
                // local copies.
                List<DataArrayBean> result_weal_info = new Gson().fromJson(data.getStringExtra("weal_real"),
                        new TypeToken<List<DataArrayBean>>() {
                        }.getType());
                weal_info_real.clear();
                weal_info_real.addAll(result_weal_info);

                List<DataArrayBean> update = new Gson().fromJson(data.getStringExtra("weal_person"),
                        new TypeToken<List<DataArrayBean>>() {
                        }.getType());
                updateWeal.clear();
                updateWeal.addAll(update);

                // 通知数据改变
                weal_info.clear();
                // weal_info is filled with the same objects that updateWeal holds, so the
                // left_times copied below also change the entries sent by the save requests. For
                // example, an entry with id "5" takes left_times 3 from the real entry with id
                // "5".
                weal_info.addAll(updateWeal);

                for (DataArrayBean weal : weal_info) {
                    for (DataArrayBean weal_real : weal_info_real) {
                        if (weal_real.getId().equals(weal.getId())) {
                            weal.setLeft_times(weal_real.getLeft_times());
                        }
                    }
                }
                WordWrapUtils.initVipWealWrapView(this, wwv_weal_icon, weal_info);
                break;
            case 202:
                // A "维护员工选择" label updates the maintainer id, name and text. Any other label, or
                // none, is treated as an introducer result.
                if (data.getStringExtra("type") != null && data.getStringExtra("type").equals("维护员工选择")) {
                    repairer_id = data.getStringExtra("id");
                    repairer_name = data.getStringExtra("name");
                    tv_repair.setText(data.getStringExtra("name"));
                } else {
                    introducer_id = data.getStringExtra("id");
                    tv_introduce.setText(data.getStringExtra("name"));
                }
                break;
            case 900:
                // Reloads the whole profile after a level change, which also rebuilds the benefit
                // lists from the server.
                getVipDetail();
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 返回的eventbus
    public void onEventMainThread(VipCashIdBean vipCashIdBean) {
        if (isEdit) {
            pre_id_card = vipCashIdBean.getVip_cash_id();
            id_card = vipCashIdBean.getVip_cash_id();
            tv_id_card.setText(vipCashIdBean.getVip_cash_id());
        }
    }
}
