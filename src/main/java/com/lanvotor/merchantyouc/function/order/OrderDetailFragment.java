/*
 * Shows the full detail of a single order fetched from the server and offers the actions that
 * order allows: staff payment, refund, repay, cancel free, reopen, printing and setting a shopping
 * guide. onCreateView inflates either a phone layout (one list with header and footer views, plus
 * pull to refresh) or a wide landscape layout (an embedded OrderStateFragment beside several
 * lists). It then builds the dialogs and calls lazyLoad, which runs load and getOrderList once
 * both isPrepared and isVisible are true. A successful response fills the goods, refund and
 * payment lists, and setOrderInfo then sets every row's visibility, the main button's mode, the
 * print type and the shop's printer list. Taps on buttons and dialog views all reach onClick, and
 * several actions post an OrderListBean on EventBus, which onEventMainThread receives to reload
 * the detail quietly.
 */
package com.lanvotor.merchantyouc.function.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.LazyFragment;
import com.lanvotor.merchantyouc.function.bill.BillDetailPayRecordAdapter;
import com.lanvotor.merchantyouc.function.employee.BookEmployeeChooseActivity;
import com.lanvotor.merchantyouc.function.merchant.BoxTypeChooseLvAdapter;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.InvoiceInfoBean;
import com.lanvotor.merchantyouc.model.OrderListBean;
import com.lanvotor.merchantyouc.model.PrintBen;
import com.lanvotor.merchantyouc.model.QrModel;
import com.lanvotor.merchantyouc.model.RefundBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.DecimalInputFilter;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.MenuID;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the click listener for every button and dialog view it binds, so onClick is the single
 * dispatch point, keyed on view id.
 */
public class OrderDetailFragment extends LazyFragment implements View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView lv_order;
    private Button btn_do;//支付或退款
    private Button btn_repay;
    private Button btn_check_exception;
    /**
     * Stays 0 until setOrderInfo picks a mode; in onClick, btn_do does nothing while the value is
     * neither 1 nor 2.
     */
    private int type;//按钮的类型 1支付  2退款

    /**
     * Both adapters read the field lists below directly, so a list has to be changed in place and
     * then followed by notifyDataSetChanged; assigning a new list would disconnect it from its
     * adapter.
     */
    private OrderGoodsLvAdapter adapter;
    private OrderDetailRefundAdapter refundAdapter;
    /**
     * Cleared and refilled only when a response carries goods; when goods_info is absent or empty
     * the list keeps its earlier contents and only the goods headings are hidden.
     */
    private List<RowsBean> goods_info = new ArrayList<>();
    /**
     * Holds the last order_info received; pay() reads its shop id and title, and the non-cash
     * staff-pay path sends it as JSON.
     */
    private OrderListBean order_info;
    private List<RefundBean> refund_info = new ArrayList<>();

    /**
     * isPrepared is set once the views and dialogs exist, and isLoad is set on the first load, so
     * lazyLoad starts at most one initial request.
     */
    private boolean isPrepared;
    private boolean isLoad;
    /**
     * Filled from the "id" argument in load() and sent as the order key in every request and every
     * intent this fragment builds.
     */
    private String id;
    /**
     * Chooses both the detail request and which set of server fields setOrderInfo displays (the
     * *_name fields for online booking, the *_show fields otherwise).
     */
    private boolean isOnlineBook;
    private TextView tv_order_no;
    private TextView tv_name;
    private TextView tv_order_time;
    private TextView tv_buy_shop;
    private TextView tv_order_price;
    private TextView tv_real_pay_tip;
    private TextView tv_real_pay;
    private TextView tv_order_type;
    private TextView tv_order_type_tip;
    private TextView tv_pay_change;
    private TextView tv_pay_change_tip;
    private TextView tv_pay_user;
    private TextView tv_order_admin;
    private TextView tv_pay_type;
    private TextView tv_order_state;
    private TextView tv_remark;
    private TextView tv_package_tip;
    private TextView tv_package;
    private TextView tv_refund_reason;
    private TextView tv_refund_money;
    private TextView tv_refund_tip;
    private TextView tv_refund_money_tip;
    private TextView tv_money_tip;
    private TextView tv_user_name_tip;
    private TextView tv_shop_name_tip;

    private TextView tv_consume_pay;
    private TextView tv_coupons_pay;
    private TextView tv_free_pay;

    private TextView tv_consume_tip;
    private TextView tv_coupons_tip;
    private TextView tv_free_tip;

    private Button btn_cancel_free;
    private TextView tv_total_time;
    private TextView tv_total_time_tip;
    private TextView tv_lest_price;
    private TextView tv_lest_tip;
    private LinearLayout ll_book_info;
    private TextView tv_book_info;
    private TextView tv_vip_use;
    private LinearLayout ll_vip_show;
    private LinearLayout ll_pay_user;
    private LinearLayout ll_pay_from;
    private TextView tv_pay_scene;
    private Dialog confirm_money_dialog;
    private Dialog cancel_free_dialog;
    private TextView tv_unit;
    private TextView tv_change;
    private EditText et_money_confirm;
    private Dialog refund_dialog;
    private EditText et_money;
    private EditText et_reason;
    private LinearLayout ll_order_admin;
    private LinearLayout ll_root;
    private TextView tv_use_status_tip;
    private TextView tv_use_status;
    private TextView tv_order_source;
    private TextView tv_order_source_tip;
    private TextView tv_order_num;
    private TextView tv_order_num_tip;
    private TextView tv_group_buy;
    private TextView tv_group_buy_platform;
    private LinearLayout ll_group1;
    private LinearLayout ll_group2;
    private ListView lv_pay_record;
    private BillDetailPayRecordAdapter payRecordAdapter;
    /**
     * Handed to BillDetailPayRecordAdapter in both layouts; refilled in place from pay_info.
     */
    private List<InvoiceInfoBean> pay_record = new ArrayList<>();
    private String order_type;
    private TextView tv_exchange_integral_tip;
    private TextView tv_exchange_integral;
    private LinearLayout ll_change_room_msg;
    private TextView tv_change_msg;
    private LinearLayout ll_refund_head;
    private ListView lv_refund;
    private View v_line;
    /**
     * Copied from the order so the refund screen can receive it as CHANGE_MSG.
     */
    private String change_room_msg;
    private TextView tv_room_change_pay;
    private TextView tv_see_forward_room;
    /**
     * Null whenever the current order has no previous order; the "see forward room" tap returns
     * early on null, and the value is passed as old_order_id to the refund screen.
     */
    private String before_order_id;
    private RelativeLayout rl_forward_room_pay;
    /**
     * Passed as the "status" extra when opening the previous order's detail.
     */
    private String before_have_goods;
    private TextView tv_update_reason;
    private LinearLayout ll_update;
    private RelativeLayout rl_root;
    private TextView tv_detail_title;
    private View v_space1;
    private View v_space2;
    private TextView tv_guide;
    private LinearLayout ll_guide;
    private ImageView iv_guide_row;
    private Dialog dialog_printer;
    private LinearLayout ll_goods_head1;
    private LinearLayout ll_goods_head2;
    private View v_goods_head1;
    private View v_goods_head2;
    /**
     * Null until the guide chooser returns a result; then sent both as the chooser's preselected
     * id and in the setGuide request.
     */
    private String shopping_guide;
    private LinearLayout ll_pay_log_head;
    private View v_pay_log;
    /**
     * True when the order timestamp lies within 24 hours of the moment the detail was last loaded;
     * a refund tap outside that window only shows a toast.
     */
    private boolean is24In;
    /**
     * True when ScreenUtils reports the wide landscape setup; several views exist in only one
     * layout, so many branches test this flag before touching them.
     */
    private boolean isBigLand;
    /**
     * Taken from the loaded order and needed by the printer list, the refund adapter, the guide
     * chooser, server printing and the refund screen, so those actions depend on a completed load.
     */
    private String shop_id;
    private String pay_platform;
    private ListView lv_printer_type_choose;
    private BoxTypeChooseLvAdapter printerChooseLvAdapter;
    /**
     * Filled by getPrinter with every entry preselected; the selection flags are what printerOrder
     * sends with the print request.
     */
    private List<DataArrayBean> printers = new ArrayList<>();
    private TextView tv_bill_printer;
    private TextView tv_order_printer;
    private Button btn_print_order;
    private Button btn_print_open;
    /**
     * Toggled between "1" and "-1" by tv_bill_printer and decides whether confirming the printer
     * dialog also prints a bill locally.
     */
    private String is_print_bill = "1";//是否打印账单，1打印-1不打印
    /**
     * "6" sends the order straight to print without the printer dialog; "1" opens the dialog.
     * setOrderInfo sets it from the order type.
     */
    private String printType;
    private ImageView iv_printer_show;
    private boolean isPrinterShow = true;
    /**
     * Mirrors whether every entry in printers is selected, and drives the radio icon on
     * tv_order_printer.
     */
    private boolean isPrinterAllChoose = true;
    private Button btn_reopen;
    /**
     * printNum is how many local copies are posted per print tap; printSync equal to -1 skips
     * server printing and posts local copies only. Both default to 1 when the preference is unset.
     */
    private int printNum;
    private int printSync;
    private TextView tv_vip_points_amount;
    private TextView tv_vip_points_amount_tip;

    /**
     * Picks the layout, binds the views shared by both layouts, then hands off to the
     * layout-specific binding, the dialogs and the lazy load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        isBigLand = ScreenUtils.isBigLandSet(getActivity());
        View view;
        if (isBigLand) {
            view = inflater.inflate(R.layout.fragment_order_detail_pc, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_order_detail, container, false);
        }
        lv_order = (ListView) view.findViewById(R.id.lv_order);
        btn_do = (Button) view.findViewById(R.id.btn_do);
        btn_reopen = (Button) view.findViewById(R.id.btn_reopen);
        btn_print_order = (Button) view.findViewById(R.id.btn_print_order);
        btn_print_open = (Button) view.findViewById(R.id.btn_print_open);
        btn_repay = (Button) view.findViewById(R.id.btn_repay);
        btn_cancel_free = (Button) view.findViewById(R.id.btn_cancel_free);
        btn_check_exception = (Button) view.findViewById(R.id.btn_check_exception);

        // Read on every view creation, so changes to the print settings take effect the next time
        // this screen is built.
        printSync = PreferencesUtils.getInt(getActivity(), "bill_sync_printer", 1);
        printNum = PreferencesUtils.getInt(getActivity(), "print_setting_num", 1);

        if (isBigLand) {
            setPcView(view);
            // The wide layout marks itself visible at once (isVisible is the field lazyLoad
            // checks), so the detail loads right away without waiting for a visibility change.
            isVisible = true;
        } else {
            setPhoneView(view);
        }

        initDialog();

        // isPrepared is set only after every view and dialog is bound, so lazyLoad cannot reach
        // getOrderList and setOrderInfo while fields are still null; the call right after covers
        // the case where isVisible is already true.
        isPrepared = true;
        lazyLoad();

        rootView = view;
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps onEventMainThread subscribed for
        // the fragment's whole life, including the OrderListBean events this fragment posts
        // itself.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The "id" and "online" keys set here are the ones load() and setPcView read back.
     */
    public static OrderDetailFragment newInstance(String id, boolean isOnlineBook) {
        OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putBoolean("online", isOnlineBook);
        orderDetailFragment.setArguments(bundle);
        return orderDetailFragment;
    }

    /**
     * Phone layout: the order fields sit in a header view and the change-room and refund sections
     * in a footer view of lv_order, so the whole screen scrolls as one list under pull to refresh.
     */
    private void setPhoneView(View view) {
        v_line = view.findViewById(R.id.v_line);
        View footView = View.inflate(getActivity(), R.layout.fragment_order_detail_foot, null);
        ll_change_room_msg = (LinearLayout) footView.findViewById(R.id.ll_change_room_msg);
        rl_forward_room_pay = (RelativeLayout) footView.findViewById(R.id.rl_forward_room_pay);
        tv_change_msg = (TextView) footView.findViewById(R.id.tv_change_msg);
        tv_room_change_pay = (TextView) footView.findViewById(R.id.tv_room_change_pay);
        tv_see_forward_room = (TextView) footView.findViewById(R.id.tv_see_forward_room);
        tv_see_forward_room.setOnClickListener(this);
        ll_refund_head = (LinearLayout) footView.findViewById(R.id.ll_refund_head);
        lv_refund = (ListView) footView.findViewById(R.id.lv_refund);

        // ll_root belongs only to this header, which is why getOrderList's onFinish makes it
        // visible only in the phone layout.
        View headView = View.inflate(getActivity(), R.layout.fragment_order_detail_head1, null);
        ll_root = (LinearLayout) headView.findViewById(R.id.ll_root);
        ll_goods_head1 = (LinearLayout) headView.findViewById(R.id.ll_goods_head1);
        ll_goods_head2 = (LinearLayout) headView.findViewById(R.id.ll_goods_head2);
        v_goods_head1 = headView.findViewById(R.id.v_goods_head_1);
        v_goods_head2 = headView.findViewById(R.id.v_goods_head_2);
        tv_order_no = (TextView) headView.findViewById(R.id.tv_order_no);
        tv_name = (TextView) headView.findViewById(R.id.tv_name);
        tv_order_time = (TextView) headView.findViewById(R.id.tv_order_time);
        tv_buy_shop = (TextView) headView.findViewById(R.id.tv_buy_shop);
        tv_order_price = (TextView) headView.findViewById(R.id.tv_order_price);
        tv_real_pay_tip = (TextView) headView.findViewById(R.id.tv_real_pay_tip);
        tv_real_pay = (TextView) headView.findViewById(R.id.tv_real_pay);

        tv_order_type = (TextView) headView.findViewById(R.id.tv_order_type);
        tv_order_type_tip = (TextView) headView.findViewById(R.id.tv_order_type_tip);
        tv_pay_change = (TextView) headView.findViewById(R.id.tv_pay_change);
        tv_pay_change_tip = (TextView) headView.findViewById(R.id.tv_pay_change_tip);

        tv_pay_user = (TextView) headView.findViewById(R.id.tv_pay_user);
        tv_order_admin = (TextView) headView.findViewById(R.id.tv_order_admin);
        tv_pay_scene = (TextView) headView.findViewById(R.id.tv_pay_scene);
        ll_pay_user = (LinearLayout) headView.findViewById(R.id.ll_pay_user);
        ll_pay_from = (LinearLayout) headView.findViewById(R.id.ll_pay_from);

        ll_book_info = (LinearLayout) headView.findViewById(R.id.ll_book_info);
        tv_book_info = (TextView) headView.findViewById(R.id.tv_book_info);
        ll_order_admin = (LinearLayout) headView.findViewById(R.id.ll_order_admin);
        tv_use_status_tip = (TextView) headView.findViewById(R.id.tv_use_status_tip);
        tv_use_status = (TextView) headView.findViewById(R.id.tv_use_status);
        tv_order_source = (TextView) headView.findViewById(R.id.tv_order_source);
        tv_order_source_tip = (TextView) headView.findViewById(R.id.tv_order_source_tip);
        tv_order_num = (TextView) headView.findViewById(R.id.tv_order_num);
        tv_order_num_tip = (TextView) headView.findViewById(R.id.tv_order_num_tip);

        tv_pay_type = (TextView) headView.findViewById(R.id.tv_pay_type);
        tv_order_state = (TextView) headView.findViewById(R.id.tv_order_state);
        tv_remark = (TextView) headView.findViewById(R.id.tv_remark);

        tv_package_tip = (TextView) headView.findViewById(R.id.tv_package_tip);
        tv_package = (TextView) headView.findViewById(R.id.tv_package);

        tv_refund_tip = (TextView) headView.findViewById(R.id.tv_refund_tip);
        tv_refund_reason = (TextView) headView.findViewById(R.id.tv_refund_reason);
        tv_refund_money = (TextView) headView.findViewById(R.id.tv_refund_money);
        tv_refund_money_tip = (TextView) headView.findViewById(R.id.tv_refund_money_tip);

        tv_exchange_integral = (TextView) headView.findViewById(R.id.tv_exchange_integral);
        tv_exchange_integral_tip = (TextView) headView.findViewById(R.id.tv_exchange_integral_tip);

        tv_money_tip = (TextView) headView.findViewById(R.id.tv_money_tip);
        tv_user_name_tip = (TextView) headView.findViewById(R.id.tv_user_name_tip);
        tv_shop_name_tip = (TextView) headView.findViewById(R.id.tv_shop_name_tip);

        tv_consume_pay = (TextView) headView.findViewById(R.id.tv_consume_pay);
        tv_coupons_pay = (TextView) headView.findViewById(R.id.tv_coupons_pay);
        tv_free_pay = (TextView) headView.findViewById(R.id.tv_free_pay);

        tv_consume_tip = (TextView) headView.findViewById(R.id.tv_consume_tip);
        tv_coupons_tip = (TextView) headView.findViewById(R.id.tv_coupons_tip);
        tv_free_tip = (TextView) headView.findViewById(R.id.tv_free_tip);

        tv_total_time = (TextView) headView.findViewById(R.id.tv_total_time);
        tv_total_time_tip = (TextView) headView.findViewById(R.id.tv_total_time_tip);
        tv_lest_price = (TextView) headView.findViewById(R.id.tv_lest_price);
        tv_lest_tip = (TextView) headView.findViewById(R.id.tv_lest_tip);


        tv_vip_use = (TextView) headView.findViewById(R.id.tv_vip_use);
        ll_vip_show = (LinearLayout) headView.findViewById(R.id.ll_vip_show);

        tv_update_reason = (TextView) headView.findViewById(R.id.tv_update_reason);
        ll_update = (LinearLayout) headView.findViewById(R.id.ll_update);

        tv_group_buy = (TextView) headView.findViewById(R.id.tv_group_buy);
        tv_group_buy_platform = (TextView) headView.findViewById(R.id.tv_group_buy_platform);
        ll_group1 = (LinearLayout) headView.findViewById(R.id.ll_group1);
        ll_group2 = (LinearLayout) headView.findViewById(R.id.ll_group2);

        tv_guide = (TextView) headView.findViewById(R.id.tv_guide);
        iv_guide_row = (ImageView) headView.findViewById(R.id.iv_guide_row);
        ll_guide = (LinearLayout) headView.findViewById(R.id.ll_guide);

        ll_pay_log_head = (LinearLayout) headView.findViewById(R.id.ll_pay_log_head);
        v_pay_log = headView.findViewById(R.id.v_pay_log);
        lv_pay_record = (ListView) headView.findViewById(R.id.lv_pay_record);
        // The payment record list lives inside the header view here, while the wide layout takes
        // it from the main layout.
        payRecordAdapter = new BillDetailPayRecordAdapter(getActivity(), pay_record);
        lv_pay_record.setAdapter(payRecordAdapter);

        adapter = new OrderGoodsLvAdapter(getActivity(), goods_info);
        // Header and footer are added before setAdapter, which older ListView versions require.
        lv_order.addHeaderView(headView);
        lv_order.addFooterView(footView);

        lv_order.setAdapter(adapter);

        btn_do.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // Pull to refresh reloads without the loading dialog; onFinish in getOrderList stops the
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                getOrderList(false);
            }
        });

        tv_vip_points_amount = (TextView) headView.findViewById(R.id.tv_vip_points_amount);
        tv_vip_points_amount_tip = (TextView) headView.findViewById(R.id.tv_vip_points_amount_tip);

        // Hidden until setOrderInfo finds a points amount in the order.
        tv_vip_points_amount.setVisibility(View.GONE);
        tv_vip_points_amount_tip.setVisibility(View.GONE);
    }

    /**
     * Wide layout: an OrderStateFragment for the same id is added to container_state, the order
     * fields become the header of lv_pay_record, and lv_order gets only a goods-heading header and
     * a refund footer. swipeRefreshLayout, v_line and ll_root are never bound here, so code that
     * touches them checks isBigLand first.
     */
    private void setPcView(View view) {
        rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
        tv_detail_title = (TextView) view.findViewById(R.id.tv_detail_title);
        v_space1 = view.findViewById(R.id.v_space1);
        v_space2 = view.findViewById(R.id.v_space2);
        // Reads the id argument directly because load() has not run yet at this point.
        OrderStateFragment orderStateFragment = OrderStateFragment.newInstance(getArguments().getString("id"));
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.container_state, orderStateFragment);
        transaction.commit();

        View headPcView = View.inflate(getActivity(), R.layout.fragment_order_detail_head1_pc, null);

        tv_vip_points_amount = (TextView) headPcView.findViewById(R.id.tv_vip_points_amount);
        tv_vip_points_amount_tip = (TextView) headPcView.findViewById(R.id.tv_vip_points_amount_tip);

        tv_vip_points_amount.setVisibility(View.GONE);
        tv_vip_points_amount_tip.setVisibility(View.GONE);

        tv_order_no = (TextView) headPcView.findViewById(R.id.tv_order_no);
        tv_name = (TextView) headPcView.findViewById(R.id.tv_name);
        tv_order_time = (TextView) headPcView.findViewById(R.id.tv_order_time);
        tv_buy_shop = (TextView) headPcView.findViewById(R.id.tv_buy_shop);
        tv_order_price = (TextView) headPcView.findViewById(R.id.tv_order_price);
        tv_real_pay_tip = (TextView) headPcView.findViewById(R.id.tv_real_pay_tip);
        tv_real_pay = (TextView) headPcView.findViewById(R.id.tv_real_pay);

        tv_order_type = (TextView) headPcView.findViewById(R.id.tv_order_type);
        tv_order_type_tip = (TextView) headPcView.findViewById(R.id.tv_order_type_tip);
        tv_pay_change = (TextView) headPcView.findViewById(R.id.tv_pay_change);
        tv_pay_change_tip = (TextView) headPcView.findViewById(R.id.tv_pay_change_tip);

        tv_pay_user = (TextView) headPcView.findViewById(R.id.tv_pay_user);
        tv_order_admin = (TextView) headPcView.findViewById(R.id.tv_order_admin);
        tv_pay_scene = (TextView) headPcView.findViewById(R.id.tv_pay_scene);
        ll_pay_user = (LinearLayout) headPcView.findViewById(R.id.ll_pay_user);
        ll_pay_from = (LinearLayout) headPcView.findViewById(R.id.ll_pay_from);

        ll_book_info = (LinearLayout) headPcView.findViewById(R.id.ll_book_info);
        tv_book_info = (TextView) headPcView.findViewById(R.id.tv_book_info);
        ll_order_admin = (LinearLayout) headPcView.findViewById(R.id.ll_order_admin);
        tv_use_status_tip = (TextView) headPcView.findViewById(R.id.tv_use_status_tip);
        tv_use_status = (TextView) headPcView.findViewById(R.id.tv_use_status);
        tv_order_source = (TextView) headPcView.findViewById(R.id.tv_order_source);
        tv_order_source_tip = (TextView) headPcView.findViewById(R.id.tv_order_source_tip);
        tv_order_num = (TextView) headPcView.findViewById(R.id.tv_order_num);
        tv_order_num_tip = (TextView) headPcView.findViewById(R.id.tv_order_num_tip);

        tv_pay_type = (TextView) headPcView.findViewById(R.id.tv_pay_type);
        tv_order_state = (TextView) headPcView.findViewById(R.id.tv_order_state);
        tv_remark = (TextView) headPcView.findViewById(R.id.tv_remark);

        tv_package_tip = (TextView) headPcView.findViewById(R.id.tv_package_tip);
        tv_package = (TextView) headPcView.findViewById(R.id.tv_package);

        tv_refund_tip = (TextView) headPcView.findViewById(R.id.tv_refund_tip);
        tv_refund_reason = (TextView) headPcView.findViewById(R.id.tv_refund_reason);
        tv_refund_money = (TextView) headPcView.findViewById(R.id.tv_refund_money);
        tv_refund_money_tip = (TextView) headPcView.findViewById(R.id.tv_refund_money_tip);

        tv_exchange_integral = (TextView) headPcView.findViewById(R.id.tv_exchange_integral);
        tv_exchange_integral_tip = (TextView) headPcView.findViewById(R.id.tv_exchange_integral_tip);

        tv_money_tip = (TextView) headPcView.findViewById(R.id.tv_money_tip);
        tv_user_name_tip = (TextView) headPcView.findViewById(R.id.tv_user_name_tip);
        tv_shop_name_tip = (TextView) headPcView.findViewById(R.id.tv_shop_name_tip);

        tv_consume_pay = (TextView) headPcView.findViewById(R.id.tv_consume_pay);
        tv_coupons_pay = (TextView) headPcView.findViewById(R.id.tv_coupons_pay);
        tv_free_pay = (TextView) headPcView.findViewById(R.id.tv_free_pay);

        tv_consume_tip = (TextView) headPcView.findViewById(R.id.tv_consume_tip);
        tv_coupons_tip = (TextView) headPcView.findViewById(R.id.tv_coupons_tip);
        tv_free_tip = (TextView) headPcView.findViewById(R.id.tv_free_tip);

        tv_total_time = (TextView) headPcView.findViewById(R.id.tv_total_time);
        tv_total_time_tip = (TextView) headPcView.findViewById(R.id.tv_total_time_tip);
        tv_lest_price = (TextView) headPcView.findViewById(R.id.tv_lest_price);
        tv_lest_tip = (TextView) headPcView.findViewById(R.id.tv_lest_tip);


        tv_vip_use = (TextView) headPcView.findViewById(R.id.tv_vip_use);
        ll_vip_show = (LinearLayout) headPcView.findViewById(R.id.ll_vip_show);

        tv_update_reason = (TextView) headPcView.findViewById(R.id.tv_update_reason);
        ll_update = (LinearLayout) headPcView.findViewById(R.id.ll_update);

        tv_group_buy = (TextView) headPcView.findViewById(R.id.tv_group_buy);
        tv_group_buy_platform = (TextView) headPcView.findViewById(R.id.tv_group_buy_platform);
        ll_group1 = (LinearLayout) headPcView.findViewById(R.id.ll_group1);
        ll_group2 = (LinearLayout) headPcView.findViewById(R.id.ll_group2);

        tv_guide = (TextView) headPcView.findViewById(R.id.tv_guide);
        iv_guide_row = (ImageView) headPcView.findViewById(R.id.iv_guide_row);
        ll_guide = (LinearLayout) headPcView.findViewById(R.id.ll_guide);

        ll_change_room_msg = (LinearLayout) headPcView.findViewById(R.id.ll_change_room_msg);
        rl_forward_room_pay = (RelativeLayout) headPcView.findViewById(R.id.rl_forward_room_pay);
        tv_change_msg = (TextView) headPcView.findViewById(R.id.tv_change_msg);
        tv_room_change_pay = (TextView) headPcView.findViewById(R.id.tv_room_change_pay);
        tv_see_forward_room = (TextView) headPcView.findViewById(R.id.tv_see_forward_room);
        tv_see_forward_room.setOnClickListener(this);

        ll_pay_log_head = (LinearLayout) headPcView.findViewById(R.id.ll_pay_log_head);
        v_pay_log = headPcView.findViewById(R.id.v_pay_log);
        payRecordAdapter = new BillDetailPayRecordAdapter(getActivity(), pay_record);
        // lv_pay_record comes from the main layout here and carries the order detail as its
        // header, so hiding this list would also hide the detail; getOrderList therefore leaves it
        // visible in this layout.
        lv_pay_record = (ListView) view.findViewById(R.id.lv_pay_record);
        lv_pay_record.addHeaderView(headPcView);
        lv_pay_record.setAdapter(payRecordAdapter);

        View footPcView = View.inflate(getActivity(), R.layout.fragment_order_detail_foot_pc, null);
        ll_refund_head = (LinearLayout) footPcView.findViewById(R.id.ll_refund_head);
        lv_refund = (ListView) footPcView.findViewById(R.id.lv_refund);

        // Goods column headings get their own header view so getOrderList can hide them when the
        // order has no goods.
        View goodsHeadView = View.inflate(getActivity(), R.layout.fragment_order_detail_head1_pc_2, null);
        ll_goods_head1 = (LinearLayout) goodsHeadView.findViewById(R.id.ll_goods_head1);
        ll_goods_head2 = (LinearLayout) goodsHeadView.findViewById(R.id.ll_goods_head2);
        v_goods_head1 = goodsHeadView.findViewById(R.id.v_goods_head_1);
        v_goods_head2 = goodsHeadView.findViewById(R.id.v_goods_head_2);

        adapter = new OrderGoodsLvAdapter(getActivity(), goods_info);
        lv_order.addHeaderView(goodsHeadView);
        lv_order.addFooterView(footPcView);
        lv_order.setAdapter(adapter);
        btn_do.setOnClickListener(this);

    }

    /**
     * Builds the three dialogs once (cash confirmation, cancel free, printer choice) and keeps
     * them in fields for onClick to show and dismiss.
     */
    private void initDialog() {

        DecimalInputFilter decimalInputFilter = new DecimalInputFilter();

        //收款确认
        View conView = View.inflate(getActivity(), R.layout.layout_dialog_cash_confirm, null);
        View tvOkCash = conView.findViewById(R.id.tv_oks_confirm_cash);
        View tvCancelCash = conView.findViewById(R.id.tv_cancel_cash);
        tvOkCash.setOnClickListener(this);
        tvCancelCash.setOnClickListener(this);
        tv_change = (TextView) conView.findViewById(R.id.tv_change_cash);
        tv_unit = (TextView) conView.findViewById(R.id.tv_unit_cash);
        et_money_confirm = (EditText) conView.findViewById(R.id.et_money_cash);
        et_money_confirm.setFilters(new InputFilter[]{decimalInputFilter});
        // Updates the change figure live as cash is typed: an empty field hides the unit and
        // clears the change, otherwise the change is entered cash minus the order price, floored
        // at zero. For a price of 88.5, typing 100 shows ¥11.50 and typing 50 shows ¥0.00.
        et_money_confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_money_confirm.getText().toString().equals("")) {
                    tv_unit.setVisibility(View.GONE);
                    tv_change.setText(null);
                } else {
                    tv_unit.setVisibility(View.VISIBLE);
                    // tv_order_price holds the bare number without a currency sign (setOrderInfo
                    // writes it that way), which is what lets it be parsed here.
                    double change = PriceUtils.getDouble(et_money_confirm.getText().toString()) - PriceUtils.getDouble(tv_order_price.getText().toString());
                    if (change < 0) {
                        tv_change.setText("¥0.00");
                    } else {
                        tv_change.setText("¥" + PriceUtils.format2Bit(change));
                    }
                }
            }
        });

        confirm_money_dialog = new Dialog_view(getActivity(), conView, R.style.dialog);


        //取消免单
        cancel_free_dialog = DialogUtil.getAlertDialog(getActivity(), R.string.cancel_free, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                // Confirming runs the cancel request at once; the dialog is built once in
                // initDialog and shown again by each cancel-free tap.
                cancelFree();
            }
        });

        View printerView = View.inflate(getActivity(), R.layout.layout_dialog_printer_choose, null);
        View tv_cance = printerView.findViewById(R.id.tv_cancel);
        View tv_sure = printerView.findViewById(R.id.tv_sure);

        tv_cance.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        lv_printer_type_choose = (ListView) printerView.findViewById(R.id.lv_choose);
        printerChooseLvAdapter = new BoxTypeChooseLvAdapter(getActivity(), printers);
        lv_printer_type_choose.setAdapter(printerChooseLvAdapter);
        // Tapping a printer flips its selection, then the "all" radio is recomputed so it follows
        // the per-item choices.
        lv_printer_type_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                printers.get(position).setSelect(!printers.get(position).isSelect());
                isPrinterAllChoose = isPrinterAllChoose();
                setPrinterChoose();
                printerChooseLvAdapter.notifyDataSetChanged();
            }
        });

        // The bill toggle and the all-printers toggle are handled in onClick, which updates both
        // their state fields and their icons.
        tv_bill_printer = (TextView) printerView.findViewById(R.id.tv_bill_printer);
        tv_bill_printer.setOnClickListener(this);
        tv_order_printer = (TextView) printerView.findViewById(R.id.tv_order_printer);
        tv_order_printer.setOnClickListener(this);
        iv_printer_show = (ImageView) printerView.findViewById(R.id.iv_printer_show);
        iv_printer_show.setOnClickListener(this);

        dialog_printer = new Dialog_view(getActivity(), printerView, R.style.dialog);
    }

    /**
     * Only the icon on tv_order_printer follows isPrinterAllChoose; tv_bill_printer's icon is set
     * in onClick.
     */
    private void setPrinterChoose() {
        if (isPrinterAllChoose) {
            TextViewUtil.setDrawableLeft(tv_order_printer, R.mipmap.ic_radio_select2);
        } else {
            TextViewUtil.setDrawableLeft(tv_order_printer, R.mipmap.ic_radio_no_select2);
        }
    }

    /**
     * Counts selected printers and compares the count with the list size. Three printers with two
     * selected gives false; an empty list gives 0 == 0 and so true.
     */
    private boolean isPrinterAllChoose() {
        boolean isAllChoose = false;
        int select = 0;
        for (DataArrayBean d : printers) {
            if (d.isSelect()) {
                select += 1;
            }
        }
        if (select == printers.size()) {
            isAllChoose = true;
        }
        return isAllChoose;
    }

    //取消免单
    private void cancelFree() {
        // Sends the a506 request for this order with the loading dialog shown; on success the
        // OrderListBean post also reaches this fragment's onEventMainThread, which reloads the
        // detail.
        CommonRequest.request(getActivity(), ReqJsonCreate.getDoOrder(getActivity(), "a506", id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                showToast("操作成功~");
                EventBus.getDefault().post(new OrderListBean());
            }

            @Override
            public void onFailure(String json) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Both flags must be true; isLoad then allows only the first load through, and later refreshes
     * call getOrderList directly instead.
     */
    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        if (!isLoad) {
            isLoad = true;
            load();
        }
    }

    /**
     * Arguments are read here rather than in onCreateView, so id and isOnlineBook stay unset until
     * the first lazy load.
     */
    private void load() {
        id = getArguments().getString("id");
        isOnlineBook = getArguments().getBoolean("online", false);
        getOrderList(true);
    }

    /**
     * Fetches the shop's printers (a1501, no loading dialog) and replaces the list in place,
     * preselecting every entry and copying printer_name into name for the choice adapter to show.
     * The adapter is refreshed in onFinish.
     */
    private void getPrinter() {
        CommonRequest.request(getActivity(), ReqJsonCreate.getShopIdReq(getActivity(), "a1501", shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                List<DataArrayBean> list = JsonUtil.getDataList(json);
                printers.clear();
                printers.addAll(list);
                for (DataArrayBean d : printers) {
                    d.setSelect(true);
                    d.setName(d.getPrinter_name());
                }
            }

            @Override
            public void onFinish() {
                printerChooseLvAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String json) {

            }
        });

    }


    /**
     * Loads the order detail: online bookings use a1002 through getIdOperate, other orders use
     * 10572 through getDoOrder. showLoading is true only for the first load; refreshes and
     * event-driven reloads pass false.
     */
    private void getOrderList(boolean showLoading) {

        String url;
        if (isOnlineBook) {
            url = ReqJsonCreate.getIdOperate(getActivity(), "a1002", id);
        } else {
            url = ReqJsonCreate.getDoOrder(getActivity(), "10572", id);
        }

        CommonRequest.request(getActivity(), url, showLoading, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {

                // Each section is shown only when the response carries at least one entry for it;
                // in the empty case the headings are hidden.
                if (bean.getGoods_info() != null && bean.getGoods_info().size() != 0) {
                    goods_info.clear();
                    goods_info.addAll(bean.getGoods_info());
                    ll_goods_head1.setVisibility(View.VISIBLE);
                    ll_goods_head2.setVisibility(View.VISIBLE);
                    v_goods_head1.setVisibility(View.VISIBLE);
                    v_goods_head2.setVisibility(View.VISIBLE);
                } else {
                    ll_goods_head1.setVisibility(View.GONE);
                    ll_goods_head2.setVisibility(View.GONE);
                    v_goods_head1.setVisibility(View.GONE);
                    v_goods_head2.setVisibility(View.GONE);
                }

                if (bean.getRefund_info() != null && bean.getRefund_info().size() != 0) {
                    refund_info.clear();
                    refund_info.addAll(bean.getRefund_info());
                    ll_refund_head.setVisibility(View.VISIBLE);
                    lv_refund.setVisibility(View.VISIBLE);
                } else {
                    ll_refund_head.setVisibility(View.GONE);
                    // In the wide layout lv_refund is left as it is and only its heading is
                    // hidden.
                    if (!isBigLand) {
                        lv_refund.setVisibility(View.GONE);
                    }

                }

                if (bean.getPay_info() != null && bean.getPay_info().size() != 0) {
                    if (pay_record.size() != 0) {
                        pay_record.clear();
                    }
                    pay_record.addAll(bean.getPay_info());
                    ll_pay_log_head.setVisibility(View.VISIBLE);
                    v_pay_log.setVisibility(View.VISIBLE);
                    lv_pay_record.setVisibility(View.VISIBLE);
                    payRecordAdapter.notifyDataSetChanged();
                } else {
                    ll_pay_log_head.setVisibility(View.GONE);
                    v_pay_log.setVisibility(View.GONE);
                    if (!isBigLand) {
                        lv_pay_record.setVisibility(View.GONE);
                    }
                }

                // setOrderInfo has to run before refundAdapter is used below, because it creates
                // that adapter; on the first load refundAdapter is still null until then.
                order_info = bean.getOrder_info();
                setOrderInfo(order_info);

                adapter.notifyDataSetChanged();
                refundAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFinish() {

                // The phone branch stops the refresh spinner and reveals the header content. The
                // wide branch reveals its root and, when the order has neither goods nor refunds,
                // hides the goods list and both spacers and sets the title's layout weight to 1.
                if (!isBigLand) {
                    swipeRefreshLayout.setRefreshing(false);
                    ll_root.setVisibility(View.VISIBLE);
                } else {
                    rl_root.setVisibility(View.VISIBLE);
                    if (goods_info.size() == 0 && refund_info.size() == 0) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_detail_title.getLayoutParams();
                        params.weight = 1;
                        lv_order.setVisibility(View.GONE);
                        v_space1.setVisibility(View.GONE);
                        v_space2.setVisibility(View.GONE);
                    }

                }

            }

            @Override
            public void onFailure(String json) {

            }
        });
    }

    /**
     * Applies one order to the screen: it sets the main button's mode, shows or hides each
     * optional row by order type, status and pay platform, fills labels, posts the QR event and
     * sets printType. It also stores shop_id, order_type, pay_platform, change_room_msg and the
     * previous-order fields for onClick.
     */
    private void setOrderInfo(OrderListBean bean) {
        if (!TextUtils.isEmpty(bean.getVip_points_amount())) {
            tv_vip_points_amount_tip.setVisibility(View.VISIBLE);
            tv_vip_points_amount.setVisibility(View.VISIBLE);
            tv_vip_points_amount.setText("¥" + bean.getVip_points_amount());
        } else {
            tv_vip_points_amount_tip.setVisibility(View.GONE);
            tv_vip_points_amount.setVisibility(View.GONE);
        }
        shop_id = bean.getShop_id();

        // Runs on every load, so the printer list and its all-selected state are rebuilt each time
        // the detail refreshes.
        getPrinter();

        // Recreated on each load because it needs shop_id, which is known only once the order
        // arrives.
        refundAdapter = new OrderDetailRefundAdapter(getActivity(), refund_info, shop_id);
        lv_refund.setAdapter(refundAdapter);

        // order_type and pay_platform are stored for the repay and refund intents built in
        // onClick.
        order_type = bean.getType();
        pay_platform = bean.getPay_platform();

        //支付或退款
        if ("-1".equals(bean.getStatus()) && ("4".equals(bean.getPay_platform()) || "5".equals(bean.getPay_platform()))) {
            //员工支付
            btn_do.setVisibility(View.VISIBLE);
            // Staff pay mode: chosen when status is "-1" and the pay platform is "4" or "5", and
            // it is checked before refund eligibility.
            btn_do.setBackgroundResource(R.drawable.shape_stroke_gray_btn);
            btn_do.setTextColor(Color.parseColor("#888888"));
            type = 1;
            btn_do.setText("员工支付");
        } else if (bean.is_can_refund()) {
            //退款
            btn_do.setVisibility(View.VISIBLE);
            // Refund mode. The button stays visible outside the 24-hour window but turns gray, and
            // tapping it then only shows a toast.
            type = 2;
            btn_do.setText("退款退货");

            long current_sysytem_time = Calendar.getInstance().getTimeInMillis();
            long time = DateUtils.getTime(bean.getTimestamp());
            // The window is 24*60*60*1000 = 86,400,000 ms, measured against the millisecond value
            // DateUtils.getTime gives for the order timestamp. An order placed 23 hours ago sets
            // is24In true; one placed 25 hours ago sets it false.
            if ((current_sysytem_time - time) <= 24 * 60 * 60 * 1000) {
                is24In = true;
                btn_do.setBackgroundResource(isBigLand ? R.drawable.selector_btn_long : R.drawable.shape_stroke_gray_btn);
                btn_do.setTextColor(isBigLand ? Color.parseColor("#ffffff") : Color.parseColor("#888888"));
            } else {
                is24In = false;
                btn_do.setBackgroundResource(R.drawable.shape_btn_bg_gray);
                btn_do.setTextColor(Color.parseColor("#ffffff"));
            }
        } else {
            // With no pay or refund action the button is hidden, and in the phone layout the
            // divider above it goes too.
            btn_do.setVisibility(View.GONE);
            if (!isBigLand) {
                v_line.setVisibility(View.GONE);//最后一条的分割线
            }

        }
        // Each action button is shown only when its server flag allows it, and its listener is
        // attached only then.
        if (bean.isIs_can_repay()) {
            btn_repay.setVisibility(View.VISIBLE);
            btn_repay.setOnClickListener(this);
        } else {
            btn_repay.setVisibility(View.GONE);
        }

        if (bean.isIs_can_paycheck()) {
            btn_check_exception.setVisibility(View.VISIBLE);
            btn_check_exception.setOnClickListener(this);
        } else {
            btn_check_exception.setVisibility(View.GONE);
        }

        // Reopen appears only for types "2" or "4" when notice_status is "2".
        if (("2".equals(bean.getType()) || "4".equals(bean.getType())) && bean.getNotice_status().equals("2")) {
            btn_reopen.setVisibility(View.VISIBLE);
            btn_reopen.setOnClickListener(this);
        } else {
            btn_reopen.setVisibility(View.GONE);
        }

        // Platform "4" is the only case that shows the amount actually paid and the change given.
        if (bean.getPay_platform().equals("4")) {
            tv_real_pay_tip.setVisibility(View.VISIBLE);
            tv_real_pay.setVisibility(View.VISIBLE);
            tv_real_pay.setText("¥" + bean.getPayment_amount());

            tv_pay_change_tip.setVisibility(View.VISIBLE);
            tv_pay_change.setVisibility(View.VISIBLE);
            tv_pay_change.setText("¥" + bean.getChange_amount());
        } else {
            tv_pay_change_tip.setVisibility(View.GONE);
            tv_pay_change.setVisibility(View.GONE);
            tv_real_pay.setVisibility(View.GONE);
            tv_real_pay_tip.setVisibility(View.GONE);
        }

        // Platform "13" shows payment_amount with the 分 suffix instead of a currency amount.
        if (bean.getPay_platform().equals("13")) {
            tv_exchange_integral_tip.setVisibility(View.VISIBLE);
            tv_exchange_integral.setVisibility(View.VISIBLE);
            tv_exchange_integral.setText(bean.getPayment_amount() + "分");
        } else {
            tv_exchange_integral_tip.setVisibility(View.GONE);
            tv_exchange_integral.setVisibility(View.GONE);
        }


        tv_order_no.setText(bean.getId());
        tv_order_time.setText(bean.getTimestamp());
        tv_buy_shop.setText(StringUtil.getString(bean.getShop_name()) + " " + StringUtil.getString(bean.getRoom_name()));

        // Online bookings show the *_name fields, use status and order source, and hide the payer,
        // operator, pay-from, guide, order-type and order-number rows.
        if (isOnlineBook) {
            tv_pay_type.setText(bean.getPay_platform_name());
            if (!TextUtils.isEmpty(bean.getBook_info())) {
                ll_book_info.setVisibility(View.VISIBLE);
                tv_book_info.setText(bean.getBook_info());
            }

            tv_use_status_tip.setVisibility(View.VISIBLE);
            tv_use_status.setVisibility(View.VISIBLE);
            tv_use_status.setText(bean.getUse_status_name());

            tv_order_state.setText(bean.getStatus_name());

            tv_order_source_tip.setVisibility(View.VISIBLE);
            tv_order_source.setVisibility(View.VISIBLE);

            tv_order_source.setText(bean.getPay_scene_name());

            ll_pay_user.setVisibility(View.GONE);
            ll_order_admin.setVisibility(View.GONE);
            ll_pay_from.setVisibility(View.GONE);

            ll_guide.setVisibility(View.GONE);

            tv_order_type_tip.setVisibility(View.GONE);
            tv_order_type.setVisibility(View.GONE);
            tv_order_num.setVisibility(View.GONE);
            tv_order_num_tip.setVisibility(View.GONE);

        } else {
            tv_pay_scene.setText(bean.getPay_scene_type());
            tv_pay_user.setText(bean.getPay_user());
            tv_order_admin.setText(bean.getAdmin_name());

            tv_pay_type.setText(bean.getPay_platform_show());
            tv_order_state.setText(bean.getStatus_show());
            tv_order_type.setText(bean.getType_show());

            tv_order_num.setText(bean.getNo());

            // An empty or "0" guide id makes the guide row clickable with its arrow shown, so a
            // guide can be chosen; otherwise the guide's name is shown and the row is disabled.
            if (TextUtils.isEmpty(bean.getShopping_guide_id()) || bean.getShopping_guide_id().equals("0")) {
                ll_guide.setOnClickListener(this);
                iv_guide_row.setVisibility(View.VISIBLE);
            } else {
                tv_guide.setText(bean.getShopping_guide_name());
                ll_guide.setEnabled(false);
                iv_guide_row.setVisibility(View.GONE);
            }
        }


        // The pay platform picks the person, amount and labels: "7" uses admin_name and
        // present_amount, "9" uses ahead_user_name and convert_amount, and every other platform
        // uses ahead_user_name with actual_pay (online) or amount. The amount is written without a
        // currency sign because the cash dialog parses it.
        if (bean.getPay_platform().equals("7")) {
            tv_name.setText(bean.getAdmin_name());
            tv_order_price.setText(bean.getPresent_amount());
            tv_money_tip.setText("赠送金额");
            tv_shop_name_tip.setText("赠送包厢");
            tv_user_name_tip.setText("赠  送  人");

        } else if (bean.getPay_platform().equals("9")) {
            tv_name.setText(bean.getAhead_user_name());
            tv_order_price.setText(bean.getConvert_amount());
            tv_money_tip.setText("兑换金额");
            tv_shop_name_tip.setText("兑换包厢");
            tv_user_name_tip.setText("兑  换  人:");
        } else {
            tv_name.setText(bean.getAhead_user_name());
            tv_order_price.setText(isOnlineBook ? bean.getActual_pay() : bean.getAmount());
            tv_money_tip.setText("实收金额");
            tv_shop_name_tip.setText("消费包厢");
            tv_user_name_tip.setText("客户昵称");
        }


        // Platform "11" shows the free amount and the cancel-free button, which opens
        // cancel_free_dialog.
        if (bean.getPay_platform().equals("11")) {
            tv_free_pay.setText("¥" + bean.getPresent_amount());
            tv_free_pay.setVisibility(View.VISIBLE);
            tv_free_tip.setVisibility(View.VISIBLE);
            btn_cancel_free.setVisibility(View.VISIBLE);
            btn_cancel_free.setOnClickListener(this);
        } else {
            tv_free_tip.setVisibility(View.GONE);
            tv_free_pay.setVisibility(View.GONE);
            btn_cancel_free.setVisibility(View.GONE);
        }

        if (bean.isPrint_order()) {
            btn_print_order.setVisibility(View.VISIBLE);
            btn_print_order.setOnClickListener(this);
        } else {
            btn_print_order.setVisibility(View.GONE);
        }

        if (bean.isPrint_open_room_bill()) {
            btn_print_open.setVisibility(View.VISIBLE);
            btn_print_open.setOnClickListener(this);
        } else {
            btn_print_open.setVisibility(View.GONE);
        }

        // Group buying ids are joined with newlines and the trailing newline is removed: ["A",
        // "B"] becomes "A\nB". An empty id list hides the id rows and leaves only the platform
        // row.
        if (bean.getPay_platform().equals("8")) {
            ll_group1.setVisibility(View.VISIBLE);
            tv_group_buy_platform.setVisibility(View.VISIBLE);
            tv_group_buy.setVisibility(View.VISIBLE);
            ll_group2.setVisibility(View.VISIBLE);

            tv_group_buy_platform.setText(bean.getGroup_buying_type());

            StringBuilder group_id = new StringBuilder();
            for (int i = 0; i < bean.getGroup_buying_id().size(); i++) {
                group_id.append(bean.getGroup_buying_id().get(i));
                group_id.append("\n");
            }
            if (group_id.length() != 0) {
                group_id.deleteCharAt(group_id.length() - 1);
                tv_group_buy.setText(group_id.toString());
            } else {
                tv_group_buy.setVisibility(View.GONE);
                ll_group2.setVisibility(View.GONE);
            }

        } else {
            ll_group1.setVisibility(View.GONE);
            tv_group_buy_platform.setVisibility(View.GONE);
            tv_group_buy.setVisibility(View.GONE);
            ll_group2.setVisibility(View.GONE);
        }

        // An empty QrModel is posted when there is no QR url, so every load sends a QR event that
        // a subscriber can use to replace an earlier code.
        if (bean.getQrcode_url() != null && !bean.getQrcode_url().equals("")) {
            QrModel qrModel = new QrModel();
            qrModel.setQrcode_url(bean.getQrcode_url());
            EventBus.getDefault().post(qrModel);
        } else {
            EventBus.getDefault().post(new QrModel());
        }

        tv_remark.setText(bean.getRemark());

        // Types "1" and "5" hide the package title; every other type shows the order title there.
        if ("1".equals(bean.getType()) || "5".equals(bean.getType())) {
            tv_package_tip.setVisibility(View.GONE);
            tv_package.setVisibility(View.GONE);
        } else {
            tv_package_tip.setVisibility(View.VISIBLE);
            tv_package.setVisibility(View.VISIBLE);
            tv_package.setText(bean.getTitle());
        }

        // Refund reason and amount appear only when status is "4".
        if ("4".equals(bean.getStatus())) {
            tv_refund_reason.setVisibility(View.VISIBLE);
            tv_refund_tip.setVisibility(View.VISIBLE);
            tv_refund_money.setVisibility(View.VISIBLE);
            tv_refund_money_tip.setVisibility(View.VISIBLE);

            tv_refund_reason.setText(bean.getRefund_reason());
            tv_refund_money.setText("¥" + bean.getRefund_amount());

        } else {
            tv_refund_reason.setVisibility(View.GONE);
            tv_refund_tip.setVisibility(View.GONE);
            tv_refund_money.setVisibility(View.GONE);
            tv_refund_money_tip.setVisibility(View.GONE);
        }

        // Only type "5" shows total time and minimum consumption.
        if ("5".equals(bean.getType())) {
            tv_total_time.setVisibility(View.VISIBLE);
            tv_total_time_tip.setVisibility(View.VISIBLE);
            tv_lest_price.setVisibility(View.VISIBLE);
            tv_lest_tip.setVisibility(View.VISIBLE);

            tv_total_time.setText(bean.getTotal_time());
            tv_lest_price.setText("¥" + bean.getMin_consumption());
        } else {
            tv_total_time.setVisibility(View.GONE);
            tv_total_time_tip.setVisibility(View.GONE);
            tv_lest_price.setVisibility(View.GONE);
            tv_lest_tip.setVisibility(View.GONE);
        }

        // Both the row and the text are switched, so an empty reason hides the whole update block.
        if (TextUtils.isEmpty(bean.getAlter_timing_reason())) {
            tv_update_reason.setVisibility(View.GONE);
            ll_update.setVisibility(View.GONE);
        } else {
            tv_update_reason.setVisibility(View.VISIBLE);
            tv_update_reason.setText(bean.getAlter_timing_reason());
            ll_update.setVisibility(View.VISIBLE);
        }

        // The platform values here are the same "7" and "9" handled above, plus the group buying
        // "8".
        if (bean.getPay_platform().equals("7") || bean.getPay_platform().equals("8") || bean.getPay_platform().equals("9")) {
            //赠送/团购/兑换订单
            tv_coupons_tip.setVisibility(View.GONE);
            tv_consume_tip.setVisibility(View.GONE);
            tv_consume_pay.setVisibility(View.GONE);
            tv_coupons_pay.setVisibility(View.GONE);

            ll_vip_show.setVisibility(View.GONE);
            tv_vip_use.setVisibility(View.GONE);
        } else {
            tv_consume_tip.setVisibility(View.VISIBLE);
            tv_consume_pay.setVisibility(View.VISIBLE);
            tv_consume_pay.setText("¥" + bean.getPreferential_price());
            // The coupon row needs reward_value to be present and to parse above zero; "0" or
            // "0.00" keeps it hidden.
            if (bean.getReward_value() != null && PriceUtils.getDouble(bean.getReward_value()) > 0) {
                tv_coupons_tip.setVisibility(View.VISIBLE);
                tv_coupons_pay.setVisibility(View.VISIBLE);
                tv_coupons_pay.setText("¥" + bean.getReward_value());
            } else {
                tv_coupons_tip.setVisibility(View.GONE);
                tv_coupons_pay.setVisibility(View.GONE);
            }
            ll_vip_show.setVisibility(View.VISIBLE);
            tv_vip_use.setVisibility(View.VISIBLE);
            tv_vip_use.setText(bean.getVip_card());
        }

        // A change-room message shows the change block. Without a previous order id the link is
        // hidden and both previous-order fields are reset to null, so a value from an earlier load
        // cannot leak into the refund intent or the link.
        change_room_msg = bean.getChange_room_msg();
        if (!TextUtils.isEmpty(change_room_msg)) {//要判断一个是不是之前换过房
            tv_change_msg.setText(bean.getChange_room_msg());
            ll_change_room_msg.setVisibility(View.VISIBLE);

            if (bean.getBefore_order_id() == null || bean.getBefore_order_id().equals("")) {
                tv_see_forward_room.setVisibility(View.GONE);
                before_order_id = null;
                before_have_goods = null;
            } else {
                tv_see_forward_room.setVisibility(View.VISIBLE);
                before_order_id = bean.getBefore_order_id();
                before_have_goods = bean.getBefore_have_goods();
            }

            // The previous room's payment is shown only for type "2" orders that have a previous
            // order.
            if ("2".equals(bean.getType()) && before_order_id != null) {
                rl_forward_room_pay.setVisibility(View.VISIBLE);
                tv_room_change_pay.setText(bean.getBefore_payment());
            } else {
                rl_forward_room_pay.setVisibility(View.GONE);
            }

        } else {
            rl_forward_room_pay.setVisibility(View.GONE);
            ll_change_room_msg.setVisibility(View.GONE);
            tv_see_forward_room.setVisibility(View.GONE);
        }


        // Types 5 through 9 print with type "6", and any other value, including one
        // StringUtil.parseInt cannot read, prints with "1". Type "7" gives "6" and type "2" gives
        // "1".
        if (StringUtil.parseInt(bean.getType()) >= 5 && StringUtil.parseInt(bean.getType()) <= 9) {
            printType = "6";
        } else {
            printType = "1";
        }

    }

    /**
     * Single dispatcher for the fragment's buttons and for the views inside its three dialogs.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Printer dialog confirm. With bill printing on, printSync -1 posts only local copies,
            // and any other value prints through the server and also posts local copies; with bill
            // printing off, only the server print runs. Local copies are posted only on SUNMI
            // devices, printNum times each: printNum 2 posts two type-2 PrintBen events.
            case R.id.tv_sure:
                if (is_print_bill.equals("1")) {
                    if (printSync == -1) {
                        if (OsUtil.isSUNMI()) {
                            for (int i = 0; i < printNum; i++) {
                                PrintBen printBen = new PrintBen();
                                printBen.setUnique_key(id);
                                printBen.setType(2);
                                EventBus.getDefault().post(printBen);
                            }
                        }
                    } else {
                        printerOrder();
                        if (OsUtil.isSUNMI()) {
                            for (int i = 0; i < printNum; i++) {
                                PrintBen printBen = new PrintBen();
                                printBen.setUnique_key(id);
                                printBen.setType(2);
                                EventBus.getDefault().post(printBen);
                            }
                        }
                    }
                } else {
                    printerOrder();
                }
                break;
            case R.id.tv_cancel:
                if (dialog_printer.isShowing()) {
                    dialog_printer.dismiss();
                }
                break;
            case R.id.btn_reopen:
                reOpen();
                break;
            // Request code 202 is the one onActivityResult checks before it applies the chosen
            // guide.
            case R.id.ll_guide:
                intent = new Intent(getActivity(), BookEmployeeChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("id", shopping_guide);
                intent.putExtra("type", "导购员工选择");
                startActivityForResult(intent, 202);
                break;
            case R.id.tv_cancel_cash:
                if (confirm_money_dialog.isShowing()) {
                    confirm_money_dialog.dismiss();
                }
                break;
            // Rejects an empty entry and any amount below the order price: for a price of 88.50,
            // entering 80 shows a toast and entering 90 calls pay(). The dialog closes as soon as
            // the request starts, before its result is known.
            case R.id.tv_oks_confirm_cash:
                if (et_money_confirm.getText().toString().equals("")) {
                    showToast("请输入收到的现金~");
                    return;
                }
                double change = PriceUtils.getDouble(et_money_confirm.getText().toString()) - PriceUtils.getDouble(tv_order_price.getText().toString());
                if (change < 0) {
                    showToast("收到的金额不能比订单价格少~");
                    return;
                }
                pay();
                confirm_money_dialog.dismiss();
                break;
            case R.id.btn_repay:
                intent = new Intent(getActivity(), OrderRepayActivity.class);
                intent.putExtra("order_type", order_type);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.btn_do:
                switch (type) {
                    // The cash check compares the displayed pay type label with "现金"; any other
                    // label opens the pay screen with the whole order serialized as JSON.
                    case 1:
                        if (tv_pay_type.getText().toString().equals("现金")) {
                            confirm_money_dialog.show();
                        } else {
                            intent = new Intent(getActivity(), OrderPayActivity.class);
                            intent.putExtra("detail", new Gson().toJson(order_info));
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        // is24In is fixed at load time, so the window is measured from the last
                        // load, not from the tap.
                        if (is24In) {
                            intent = new Intent(getActivity(), OrderRefundActivity.class);
                            intent.putExtra("order_id", id);
                            intent.putExtra("old_order_id", before_order_id);
                            intent.putExtra("CHANGE_MSG", change_room_msg);
                            intent.putExtra("shop_id", shop_id);
                            intent.putExtra("type", order_type);
                            intent.putExtra("PAY_PLATFORM", pay_platform);
                            startActivity(intent);
                        } else {
                            showToast("超过24小时不能退款退货");
                        }
                        break;
                }
                break;
            case R.id.btn_cancel_free:
                cancel_free_dialog.show();
                break;
            case R.id.btn_print_open:
                // The open-room bill uses type 3 for local copies and PRINT_OPEN for the server
                // print.
                if (printSync == -1) {
                    // Sync off: only local copies, and only on SUNMI devices.
                    if (OsUtil.isSUNMI()) {
                        for (int i = 0; i < printNum; i++) {
                            PrintBen printBen = new PrintBen();
                            printBen.setUnique_key(id);
                            printBen.setType(3);
                            EventBus.getDefault().post(printBen);
                        }
                    }
                } else {
                    PrinterKeyUtils.print(getActivity(), shop_id, id, MenuID.PRINT_OPEN);
                    if (OsUtil.isSUNMI()) {
                        for (int i = 0; i < printNum; i++) {
                            PrintBen printBen = new PrintBen();
                            printBen.setUnique_key(id);
                            printBen.setType(3);
                            EventBus.getDefault().post(printBen);
                        }
                    }
                }
                break;
            case R.id.btn_print_order:
                // Print type "6" prints at once, like the dialog path but always including the
                // type-2 local copies; every other print type goes through the printer choice
                // dialog first.
                if ("6".equals(printType)) {
                    if (printSync == -1) {
                        if (OsUtil.isSUNMI()) {
                            for (int i = 0; i < printNum; i++) {
                                PrintBen printBen = new PrintBen();
                                printBen.setUnique_key(id);
                                printBen.setType(2);
                                EventBus.getDefault().post(printBen);
                            }
                        }
                    } else {
                        PrinterKeyUtils.print(getActivity(), shop_id, id, printType);
                        if (OsUtil.isSUNMI()) {
                            for (int i = 0; i < printNum; i++) {
                                PrintBen printBen = new PrintBen();
                                printBen.setUnique_key(id);
                                printBen.setType(2);
                                EventBus.getDefault().post(printBen);
                            }
                        }
                    }
                } else {
                    dialog_printer.show();
                }
                break;
            case R.id.btn_check_exception:
                checkPay();
                break;
            case R.id.tv_see_forward_room:
                // before_order_id is null when the order has no previous order, so the tap is
                // ignored.
                if (before_order_id == null) {
                    return;
                }
                intent = new Intent(getActivity(), OrderDetailsActivity.class);
                intent.putExtra("id", before_order_id);
                intent.putExtra("status", before_have_goods);
                startActivity(intent);
                break;
            case R.id.tv_bill_printer:
                // Flips "1" to "-1" or "-1" to "1", then sets the matching radio icon.
                is_print_bill = is_print_bill.equals("1") ? "-1" : "1";
                if ("1".equals(is_print_bill)) {
                    TextViewUtil.setDrawableLeft(tv_bill_printer, R.mipmap.ic_radio_select2);
                } else {
                    TextViewUtil.setDrawableLeft(tv_bill_printer, R.mipmap.ic_radio_no_select2);
                }
                break;
            case R.id.tv_order_printer:
                // Select-all and select-none: every printer takes the new flag, so afterwards the
                // flag and the list agree.
                isPrinterAllChoose = !isPrinterAllChoose;
                for (DataArrayBean d : printers) {
                    d.setSelect(isPrinterAllChoose);
                }
                printerChooseLvAdapter.notifyDataSetChanged();
                setPrinterChoose();
                break;
            case R.id.iv_printer_show:
                // Only collapses or expands the printer list; the selections are unchanged.
                isPrinterShow = !isPrinterShow;
                if (isPrinterShow) {
                    iv_printer_show.setImageResource(R.mipmap.ic_goods_hide_up);
                    lv_printer_type_choose.setVisibility(View.VISIBLE);
                } else {
                    iv_printer_show.setImageResource(R.mipmap.ic_goods_show_down);
                    lv_printer_type_choose.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Sends a521 for this order, shows the message the server returns and reloads the detail
     * without the loading dialog.
     */
    private void checkPay() {
        CommonRequest.request(getActivity(), ReqJsonCreate.getDoOrder(getActivity(), "a521", id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                showToast(JsonUtil.getDataObj(json).getMsg());
                getOrderList(false);
            }

            @Override
            public void onFailure(String json) {

            }

            @Override
            public void onFinish() {
            }
        });
    }

    //打印订单
    private void printerOrder() {
        // Sends the print request with shop, print type, order id, the bill flag and the printer
        // list with its current selection flags. The printer dialog is dismissed only on success,
        // so a failed request leaves it open.
        CommonRequest.request(getActivity(), ReqJsonCreate.doPrintOrder(getActivity(), shop_id, printType, id, is_print_bill, printers), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                showToast("操作成功~");
                dialog_printer.dismiss();
            }

            @Override
            public void onFailure(String json) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Sends the cash amount as typed together with the order's shop id. Success opens the result
     * screen with type 1 and posts a refresh; failure opens it with type -1 plus the cash, shop id
     * and order id.
     */
    private void pay() {
        CommonRequest.request(getActivity(), ReqJsonCreate.getPayOrder(getActivity(), id, et_money_confirm.getText().toString(), order_info.getShop_id()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                Intent intent = new Intent(getActivity(), OrderPayResultActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("name", order_info.getTitle());
                startActivity(intent);
                EventBus.getDefault().post(new OrderListBean());
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(String json) {
                Intent intent = new Intent(getActivity(), OrderPayResultActivity.class);
                intent.putExtra("type", -1);
                intent.putExtra("name", order_info.getTitle());
                intent.putExtra("CASH", et_money_confirm.getText().toString());
                intent.putExtra("shop_id", order_info.getShop_id());
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
    }

    /**
     * The chosen guide's name appears at once, before setGuide confirms; a result without data
     * leaves everything unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 202 && data != null) {
            shopping_guide = data.getStringExtra("id");
            tv_guide.setText(data.getStringExtra("name"));
            setGuide();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //设置导购
    private void setGuide() {
        // On success the guide row is locked and its arrow hidden, the same state setOrderInfo
        // shows for an order that already has a guide.
        CommonRequest.request(getActivity(), ReqJsonCreate.setOrderGuide(getActivity(), shopping_guide, id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                showToast("操作成功~");
                ll_guide.setEnabled(false);
                iv_guide_row.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String json) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    //重新开房
    private void reOpen() {
        // Sends 10586 for this order; the refresh event it posts makes this fragment reload and
        // hide the reopen button if the order no longer qualifies.
        CommonRequest.request(getActivity(), ReqJsonCreate.getDoOrder(getActivity(), "10586", id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                showToast("重新开房成功！");
                EventBus.getDefault().post(new OrderListBean());
            }

            @Override
            public void onFailure(String josn) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * EventBus calls this on the main thread for each posted OrderListBean, including the ones
     * this fragment posts after cancel free, cash pay and reopen, and reloads quietly, which also
     * runs setOrderInfo and getPrinter again.
     */
    public void onEventMainThread(OrderListBean info) {
        getOrderList(false);
    }

}
