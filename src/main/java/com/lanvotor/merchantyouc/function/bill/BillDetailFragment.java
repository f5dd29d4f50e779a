/*
 * Displays one bill's full details and lets staff edit or act on it: customer count, remark, stand
 * staff, price strategy, booking link, refunds, receipt and invoice printing. The screen is built
 * in onCreateView in a fixed order: views and adapters, then the dialogs, then the first bill
 * request. Every load goes through getBillInfo, which hands the parsed bill to setBillData to fill
 * the shared lists and labels, then to setFinish to refresh the adapters and show or hide each
 * section. Most edits send a request and then call getBillInfo again, so the server response stays
 * the single source for what is shown. showType picks between two layouts, and fields that exist
 * only in one of them are guarded by it.
 */
package com.lanvotor.merchantyouc.function.bill;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseFragment;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.function.book.BookAdd_EditActivity;
import com.lanvotor.merchantyouc.function.box_state.BillGoodsLvAdapter;
import com.lanvotor.merchantyouc.function.box_state.BoxBuyAddBookNoActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxRefundActivity;
import com.lanvotor.merchantyouc.function.employee.BookEmployeeChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean.ResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.InvoiceInfoBean;
import com.lanvotor.merchantyouc.model.PrintBen;
import com.lanvotor.merchantyouc.util.DecimalInputFilter;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PickerUIUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Bill detail screen. showType 1 uses the fragment_bill_detail_pc layout with per-row goods
 * refunds and invoice printing; any other value uses fragment_bill_detail, whose booking tip, shop
 * name and bottom button bar are only looked up and touched in that mode.
 */
public class BillDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for the booking-number screen; its result triggers a full bill reload in
     * onActivityResult.
     */
    private static final int BOOK_INFO = 200;

    private View view;
    private TextView tv_order_name, tv_remark;
    private TextView tv_book_no, tv_pay_admin, tv_open_admin, tv_vip_points_amount;
    private TextView tv_book_tip;
    private LinearLayout ll_book;

    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_during;
    private TextView tv_change_msg;
    private TextView tv_guarantee;
    private TextView tv_wait_pay;

    /**
     * Shows the goods list, which setBillData rebuilds from the paid, unpaid and taken-goods
     * groups.
     */
    private BillGoodsLvAdapter adapter;    //包厢消费列表
    private BillDetailPayRecordAdapter payRecordAdapter;// 捡单记录列表
    private BillDetailPrintAdapter printAdapter; //打印记录列表
    private EditText et_box_customer_num, et_mobile, et_pwd, et_money, et_remark;
    private TextView tv_shop, tv_box_num, tv_bill_no, tv_bill_num, tv_room_open_count, tv_box_customers, tv_refund_money;
    private TextView tv_should_pay, tv_manage_discount_money, tv_consume_pay, tv_vip_remain;
    private TextView tv_goods_pay;
    private TextView tv_box_remain;
    private TextView tv_manage_reason, tv_vip_money, tv_coupon_money, tv_manage_amount;

    private ListView lv_bill, lv_print, lv_pay_record, lv_refund_record;
    private ListView lv_content_price;  //内容费用
    private LinearLayout ll_print, ll_mobile, ll_pwd, ll_goods_head;

    /**
     * Created once in initDialog, except dialog_picker_num, which stays null until
     * showBoxCustomerNum first runs; click handlers null-check only that one.
     */
    private Dialog dialog_print, dialog_input_num, dialog_picker_num, dialog_remark, dialog_refund, dialog_picker_price_strategy;
    private List<InvoiceInfoBean> print = new ArrayList<>(); //打印记录
    private List<DataArrayBean> goods = new ArrayList<>(); //包厢消费
    private List<InvoiceInfoBean> pay_record = new ArrayList<>(); //捡单记录
    private List<InvoiceInfoBean> refund_record = new ArrayList<>(); //退款记录
    private List<DataArrayBean> content_prices = new ArrayList<>(); // 内容消费
    /**
     * Customer-count choices from the "1015a" request; the value at the picker's selected index
     * becomes the new count.
     */
    private List<String> customerNum = new ArrayList<>(); //包厢人数列表
    private TextView tv_vip_card, tv_vip_name, tv_vip_point;
    private TextView tv_min_amount, tv_less_diff, tv_no_min_amount, tv_ml_amount;
    private TextView tv_pay_log_record, tv_refund_log_record;
    private TextView tv_refund_tip;
    private TextView tv_tl_price, tv_tl_refund, tv_price_strategy, tv_lt_admin;
    private TextView tv_serve_pay;

    private RelativeLayout rl_cancel_open;
    private TextView tv_cancel_open_admin, tv_cancel_open_time, tv_cancel_open_reason, tv_content_price;
    private View v_line_pay_record, v_line_content_price, v_line;
    private View v_line_refund_record;
    private LinearLayout ll_btn;
    /**
     * True when the server sends up_bill_book as "-1"; the booking row then only shows a toast.
     */
    private boolean canNotUpdateBook;
    /**
     * shop_id, bill_id and book_id are only known after the first successful load, so clicks that
     * use them depend on that load having finished.
     */
    private String shop_id, bill_id, unpaid_amount, customer_num, book_id, bill_no, content_id;
    /**
     * Key from the loaded bill, used for customer count, price strategy, receipt events and goods
     * refunds; bill_unique_key is the key passed in by newInstance, used only to request the bill.
     */
    private String unique_key;
    /**
     * goods_price_rule_id starts at "-1" and is overwritten from the picker just before
     * changeGoodPriceRule sends it.
     */
    private String bill_unique_key, stand_admin_id, stand_admin_name, goods_price_rule_id = "-1";
    /**
     * 1 selects the pc layout and its extra controls; the first load shows a progress dialog only
     * when this is 0.
     */
    private int showType;

    private BillContentFeeAdapter billContentFeeAdapter;
    /**
     * Set from the response's content_price_refund flag ("1"); when true, content-fee refunds skip
     * the account and password check.
     */
    private boolean isHaveContentPriceRefundPri;
    private NumberPicker pickerPriceStrategy;
    private NumberPicker pickerNum;

    /**
     * Index i here matches picker value i in pickerPriceStrategy, because
     * setPickerPriceStrategyDate builds the displayed names in this order with a minimum of 0.
     */
    private List<DataArrayBean> price_strategy_data = new ArrayList<>(); //价格策略 list
    /**
     * printSync of -1 skips the PrinterKeyUtils print call; printNum is how many receipt events
     * one print click posts on SUNMI devices.
     */
    private int printSync, printNum;
    private ScrollView scrollView; //视图

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showType = getArguments().getInt("type");
            bill_no = getArguments().getString("id");
            bill_unique_key = getArguments().getString("UNIQUE_KEY");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pc layout centres the goods amount column and hides the refund header, and only that
        // layout wires the invoice button.
        if (showType == 1) {
            view = inflater.inflate(R.layout.fragment_bill_detail_pc, container, false);
            //包厢消费：金额居中
            tv_tl_price = (TextView) view.findViewById(R.id.tv_tl_price);
            tv_tl_price.setGravity(Gravity.CENTER);
            tv_tl_refund = (TextView) view.findViewById(R.id.tv_tl_refund);
            tv_tl_refund.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.btn_print_invoice).setOnClickListener(this);//打印发票
        } else {
            view = inflater.inflate(R.layout.fragment_bill_detail, container, false);
        }
        scrollView = (ScrollView) view.findViewById(R.id.sv_bill);
        // Order matters: initView creates the adapters and finds the views that initDialog and the
        // load callbacks use, and initData starts the request whose callbacks write into them.
        initView(view);
        initDialog();
        initData();
        rootView = view;
        return view;
    }

    @Override
    public void onDestroy() { //销毁时重置一下
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissDialogs(dialog_input_num, dialog_picker_num, dialog_print, dialog_remark, dialog_refund);
        dissmissProDialog();
    }

    /**
     * Argument keys here must match those read in onCreate; id is the bill number and uniqueId
     * becomes bill_unique_key.
     */
    public static BillDetailFragment newInstance(int type, String id, String uniqueId) {
        BillDetailFragment fragment = new BillDetailFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("id", id);
        args.putString("UNIQUE_KEY", uniqueId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both print settings default to 1 when never saved, so by default a receipt is sent through
     * PrinterKeyUtils and, on SUNMI devices, one print event is posted.
     */
    private void initData() {
        printSync = PreferencesUtils.getInt(getActivity(), "bill_sync_printer", 1);
        printNum = PreferencesUtils.getInt(getActivity(), "print_setting_num", 1);
        getBillInfo(showType == 0);
    }

    /**
     * Builds the print-invoice, customer-count, remark, content-refund and price-strategy dialogs;
     * their buttons share ids (tv_oks, tv_cancel, tv_sure), so onClick decides what to do by which
     * dialog is showing.
     */
    private void initDialog() {
        //打印发票
        View vPrint = View.inflate(getActivity(), R.layout.layout_dialog_print_bill, null);
        vPrint.findViewById(R.id.tv_oks_confirm).setOnClickListener(this);
        vPrint.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_money = (EditText) vPrint.findViewById(R.id.et_money);

        // Limits the invoice amount to the format DecimalInputFilter accepts before printInvoice
        // sends it.
        et_money.setFilters(new InputFilter[]{new DecimalInputFilter()});
        dialog_print = new Dialog_view(getActivity(), vPrint, R.style.dialog);

        //包厢人数设置
        View vPersonNum = View.inflate(getActivity(), R.layout.layout_dialog_goods_num_input, null);//公用改变包厢人数
        vPersonNum.findViewById(R.id.tv_oks).setOnClickListener(this);
        vPersonNum.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_box_customer_num = (EditText) vPersonNum.findViewById(R.id.et_goods_num);
        TextView tv_alert = (TextView) vPersonNum.findViewById(R.id.tv_alert);
        tv_alert.setText("包厢人数修改");
        et_box_customer_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog_input_num = new Dialog_view(getActivity(), vPersonNum, R.style.dialog);


        //备注
        View remarkView = View.inflate(getActivity(), R.layout.layout_dialog_remark, null);
        remarkView.findViewById(R.id.tv_oks).setOnClickListener(this);
        remarkView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_remark = (EditText) remarkView.findViewById(R.id.et_remark);
        dialog_remark = new Dialog_view(getActivity(), remarkView, R.style.dialog);


        //refund
        View refundView = View.inflate(getActivity(), R.layout.layout_dialog_check_permission, null);
        refundView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        refundView.findViewById(R.id.tv_oks).setOnClickListener(this);
        tv_refund_tip = (TextView) refundView.findViewById(R.id.tv_alert_tip);
        TextViewUtil.setTvSize(tv_refund_tip, 16);
        TextView refundTitle = (TextView) refundView.findViewById(R.id.tv_alert);
        refundTitle.setText("退款提示");

        et_mobile = (EditText) refundView.findViewById(R.id.et_mobile);
        et_mobile.setHint("请输入退款权限账号");

        et_pwd = (EditText) refundView.findViewById(R.id.et_pwd);

        ll_mobile = (LinearLayout) refundView.findViewById(R.id.ll_mobile);
        ll_pwd = (LinearLayout) refundView.findViewById(R.id.ll_pwd);

        dialog_refund = new Dialog_view(getActivity(), refundView, R.style.dialog);

        View pickerPriceStrategyView = View.inflate(getActivity(), R.layout.layout_type_picker_dialog, null);
        LinearLayout llPicker = (LinearLayout) pickerPriceStrategyView.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams paramsPicker = (LinearLayout.LayoutParams) llPicker.getLayoutParams();
        // Stretches the bottom-sheet picker to the full screen width.
        paramsPicker.width = ScreenUtils.getScreenWidth(getActivity());
        pickerPriceStrategyView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        pickerPriceStrategyView.findViewById(R.id.tv_sure).setOnClickListener(this);
        ((TextView) pickerPriceStrategyView.findViewById(R.id.tv_title)).setText("价格策略选择");
        //两种记录避免混乱采用不同的数据
        pickerPriceStrategy = (NumberPicker) pickerPriceStrategyView.findViewById(R.id.picker);
        // Stops the list from wrapping from the last strategy back to the first.
        pickerPriceStrategy.setWrapSelectorWheel(false);
        // Blocks focus on the picker's inner text field so the strategy names cannot be edited by
        // typing.
        pickerPriceStrategy.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dialog_picker_price_strategy = new Dialog_view(getActivity(), pickerPriceStrategyView, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
    }

    /**
     * Loads the customer-count choices for shop_id; it runs from setBillData, so it needs shop_id
     * from a loaded bill and returns early when the activity is gone or finishing.
     */
    private void getBoxCustomerNumSelect() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        String req = ReqJsonCreate.getShopIdReq(getActivity(), "1015a", shop_id);
        CommonRequest.requestNoUi(getActivity(), req, new ResponseHandler() {
            @Override
            public void onSuccess(String result, ResponseBean response) {
                // Replaces rather than appends, so repeated bill loads do not duplicate choices.
                customerNum.clear();
                customerNum.addAll(JsonUtil.getStringDataList(result));
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Public way to switch this fragment to another bill number and reload it; bill_unique_key
     * stays as it was.
     */
    public void setBillReq(String billNo, boolean isShowDialog) {
        bill_no = billNo;
        Log.d("fresh", "包厢详情请求");
        getBillInfo(isShowDialog);
    }

    /**
     * Central reload used after every edit. With neither a bill number nor a unique key it does
     * nothing and shows no progress.
     */
    private void getBillInfo(boolean isShowProgress) {
        if (TextUtils.isEmpty(bill_no) && TextUtils.isEmpty(bill_unique_key)) return;
        if (isShowProgress) showProDialog();
        String req = ReqJsonCreate.getBillDetail(getActivity(), bill_no, bill_unique_key);
        CommonRequest.requestNoUi(getActivity(), req, new ResponseHandler() {

            @Override
            public void onSuccess(String result, ResponseBean response) {
                DataObjBean bean = new Gson().fromJson(result, DataObjectResponse.class).getResponse().getData();
                // The privilege flag comes from the response wrapper, not from the bill data
                // object.
                isHaveContentPriceRefundPri = "1".equals(response.getContent_price_refund()); //内容 退款权限限制
                if (isHaveContentPriceRefundPri) {
                    ll_mobile.setVisibility(View.GONE);
                    ll_pwd.setVisibility(View.GONE);
                }
                // UI updates go through runOnUiThread, and the bill is applied before setFinish so
                // the adapters are refreshed with the new list contents.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setBillData(bean);
                        setFinish();
                        dissmissProDialog();
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            // Also runs setFinish and closes the progress dialog here, so the sections and dialog
            // are settled even when onSuccess did not run.
            @Override
            public void onFinish() {
                setFinish();
                dissmissProDialog();
            }
        });
    }

    /**
     * Refreshes all five adapters, then hides each list section whose backing list is empty and
     * shows it otherwise; in showType 0 it also reveals the button bar and divider.
     */
    private void setFinish() {
        // ll_btn and v_line are only looked up in showType 0, so this guard keeps the pc layout
        // from touching them.
        if (showType == 0) {
            if (ll_btn.getVisibility() == View.GONE)
                ll_btn.setVisibility(View.VISIBLE);
            if (v_line.getVisibility() == View.GONE)
                v_line.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        printAdapter.notifyDataSetChanged();
        payRecordAdapter.notifyDataSetChanged();
        refundRecordAdapter.notifyDataSetChanged();
        billContentFeeAdapter.notifyDataSetChanged();
        // The goods header follows goods: for example three goods rows show it, and zero rows hide
        // it.
        if (goods.size() != 0)
            ll_goods_head.setVisibility(View.VISIBLE);
        else
            ll_goods_head.setVisibility(View.GONE);

        if (print.size() != 0) {
            ll_print.setVisibility(View.VISIBLE);
        } else
            ll_print.setVisibility(View.GONE);

        if (pay_record.size() != 0) {
            lv_pay_record.setVisibility(View.VISIBLE);
            tv_pay_log_record.setVisibility(View.VISIBLE);
            v_line_pay_record.setVisibility(View.VISIBLE);
        } else {
            lv_pay_record.setVisibility(View.GONE);
            tv_pay_log_record.setVisibility(View.GONE);
            v_line_pay_record.setVisibility(View.GONE);
        }

        if (refund_record.size() != 0) {
            lv_refund_record.setVisibility(View.VISIBLE);
            tv_refund_log_record.setVisibility(View.VISIBLE);
            v_line_refund_record.setVisibility(View.VISIBLE);
        } else {
            lv_refund_record.setVisibility(View.GONE);
            tv_refund_log_record.setVisibility(View.GONE);
            v_line_refund_record.setVisibility(View.GONE);
        }

        if (content_prices.size() != 0) {
            lv_content_price.setVisibility(View.VISIBLE);
            tv_content_price.setVisibility(View.VISIBLE);
            v_line_content_price.setVisibility(View.VISIBLE);
        } else {
            lv_content_price.setVisibility(View.GONE);
            tv_content_price.setVisibility(View.GONE);
            v_line_content_price.setVisibility(View.GONE);
        }

    }

    /**
     * Copies every displayed field from the bill and rebuilds the shared lists. Optional amounts
     * appear only when positive, and name or id fields only when not blank or "0".
     */
    private void setBillData(DataObjBean paid_bill) {
        // shop_id is set first because the two requests on the next lines send it.
        shop_id = paid_bill.getShop_id();
        requestPriceStrategy();
        getBoxCustomerNumSelect();
        bill_id = paid_bill.getBill_id();
        bill_no = paid_bill.getBill_no();
        // Computed on every load, so a change made on the server takes effect at the next refresh.
        canNotUpdateBook = "-1".equals(paid_bill.getUp_bill_book()); //是否可以修改预定信息
        if (showType == 0) tv_shop.setText(paid_bill.getShop_name());
        tv_bill_no.setText(getResources().getString(R.string.bill_no) + paid_bill.getBill_no());
        tv_bill_num.setText("账单序号：" + paid_bill.getNo());
        tv_room_open_count.setText("翻台次数：" + paid_bill.getRoom_open_count() + "次");
        tv_start_time.setText("开房时间：" + paid_bill.getStart_time());
        tv_end_time.setText("结束时间：" + paid_bill.getEnd_time());
        tv_box_num.setText("消费包厢：" + paid_bill.getRoom_name());
        tv_order_name.setText("开房类型：" + paid_bill.getOrder_title());
        tv_should_pay.setText("¥" + paid_bill.getActual_pay());
        unpaid_amount = paid_bill.getUnpay_amount();
        tv_wait_pay.setText("¥" + unpaid_amount);
        tv_consume_pay.setText("¥" + paid_bill.getAmount());
        tv_goods_pay.setText("酒水金额：" + "¥" + paid_bill.getGoods_amount_total());
        tv_ml_amount.setText("抹零金额：¥" + paid_bill.getMl_amount());
        tv_min_amount.setText("低消金额：¥" + paid_bill.getMinimum_amount());
        tv_no_min_amount.setText("非低消金额：¥" + paid_bill.getNo_minimum_amount());
        // The bill-level refund button is shown and wired only when the bill grants refund rights;
        // otherwise it stays hidden and has no listener.
        if (paid_bill.isBill_refund_priv()) {//判断账单退款权限
            view.findViewById(R.id.btn_refund).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_refund).setOnClickListener(this);
        } else {
            view.findViewById(R.id.btn_refund).setVisibility(View.GONE);
        }

        //优惠券
        if (paid_bill.getReward_total() != null && PriceUtils.getDouble(paid_bill.getReward_total()) > 0) {
            tv_coupon_money.setVisibility(View.VISIBLE);
            tv_coupon_money.setText("优惠券金额：¥-" + paid_bill.getReward_total());
        } else tv_coupon_money.setVisibility(View.GONE);

        if (paid_bill.getVip_discounts() != null && PriceUtils.getDouble(paid_bill.getVip_discounts()) > 0) {
            tv_vip_money.setVisibility(View.VISIBLE);
            tv_vip_money.setText("会员优惠：¥-" + paid_bill.getVip_discounts());
        } else tv_vip_money.setVisibility(View.GONE);
        tv_during.setText("消费时长：" + paid_bill.getTotal_time());
        //经理折扣
        if (paid_bill.getManager_discounts() != null && StringUtil.parseDouble(paid_bill.getManager_discounts()) > 0) {
            tv_manage_discount_money.setVisibility(View.VISIBLE);
            tv_manage_discount_money.setText("经理优惠：¥-" + paid_bill.getManager_discounts());
        } else
            tv_manage_discount_money.setVisibility(View.GONE);

        //金额显示：酒水服务费
        if (StringUtil.parseDouble(paid_bill.getService_charge()) > 0) {
            tv_serve_pay.setVisibility(View.VISIBLE);
            tv_serve_pay.setText("酒水服务费：" + PriceUtils.format2BitRMB(paid_bill.getService_charge()));
        } else tv_serve_pay.setVisibility(View.GONE);

        //低消差额
        if (StringUtil.parseDouble(paid_bill.getMinimum_balance()) > 0) {
            tv_less_diff.setText("低消差额：" + PriceUtils.format2BitRMB(paid_bill.getMinimum_balance()));
            tv_less_diff.setVisibility(View.VISIBLE);
        } else
            tv_less_diff.setVisibility(View.GONE);

        //经理实收
        if (paid_bill.getManager_amount() == null || StringUtil.parseDouble(paid_bill.getManager_amount()) < 0) {
            tv_manage_amount.setVisibility(View.GONE);
        } else {
            tv_manage_amount.setVisibility(View.VISIBLE);
            tv_manage_amount.setText("经理实收：¥" + paid_bill.getManager_amount());
        }

        //经理实收原因
        if (!TextUtils.isEmpty(paid_bill.getManager_reason())) {
            tv_manage_reason.setVisibility(View.VISIBLE);
            tv_manage_reason.setText("经理实收原因：" + paid_bill.getManager_reason());
        } else
            tv_manage_reason.setVisibility(View.GONE);

        if (paid_bill.getRoom_balance() != null && PriceUtils.getDouble(paid_bill.getRoom_balance()) > 0) {
            tv_box_remain.setVisibility(View.VISIBLE);
            tv_box_remain.setText("包房剩余金额：¥" + paid_bill.getRoom_balance());
        } else
            tv_box_remain.setVisibility(View.GONE);
        // getGoods_info() is dereferenced without a null check, so the bill response needs a
        // goods_info object.
        if (PriceUtils.getDouble(paid_bill.getGoods_info().getRefund_amount()) > 0) {
            tv_refund_money.setVisibility(View.VISIBLE);
            tv_refund_money.setText("退款金额：¥-" + paid_bill.getGoods_info().getRefund_amount());
        } else
            tv_refund_money.setVisibility(View.GONE);
        if (paid_bill.getGoods_info().getData() != null && paid_bill.getGoods_info().getData().size() != 0) {
            if (goods.size() > 0) goods.clear();
            goods.addAll(paid_bill.getGoods_info().getData());
        }
        // goods is emptied here before the grouped rows are added, so the list ends up holding
        // only the paid, unpaid and taken-goods groups.
        if (goods.size() != 0) goods.clear();
        if (paid_bill.getGoods_info().getPaid_data() != null && paid_bill.getGoods_info().getPaid_data().size() != 0) { //已结账
            // The first row of each group is marked type "1" with the group name, as the existing
            // title comment notes; for example two paid rows and one unpaid row give goods of size
            // 3, with rows 0 and 2 carrying the titles.
            paid_bill.getGoods_info().getPaid_data().get(0).setType("1");// title
            paid_bill.getGoods_info().getPaid_data().get(0).setType_name("已付款");
            goods.addAll(paid_bill.getGoods_info().getPaid_data());
        }
        if (paid_bill.getGoods_info().getUnpaid_data() != null && paid_bill.getGoods_info().getUnpaid_data().size() != 0) { //未结账
            paid_bill.getGoods_info().getUnpaid_data().get(0).setType("1");
            paid_bill.getGoods_info().getUnpaid_data().get(0).setType_name("未付款");
            goods.addAll(paid_bill.getGoods_info().getUnpaid_data());
        }
        if (paid_bill.getTake_goods_info() != null && paid_bill.getTake_goods_info().size() != 0) { //取酒商品
            paid_bill.getTake_goods_info().get(0).setType("1");
            paid_bill.getTake_goods_info().get(0).setType_name("取酒商品");
            goods.addAll(paid_bill.getTake_goods_info());
        }
        // The invoice, pay-log, refund-log and content-fee lists are replaced only when the
        // response list is non-empty; a null or empty list leaves the earlier entries in place.
        if (paid_bill.getInvoice_info() != null && paid_bill.getInvoice_info().size() != 0) {
            if (print.size() > 0) print.clear();
            print.addAll(paid_bill.getInvoice_info());
        }

        if (paid_bill.getPay_log() != null && paid_bill.getPay_log().size() != 0) {
            if (pay_record.size() > 0) pay_record.clear();
            pay_record.addAll(paid_bill.getPay_log()); //捡单记录
        }

        if (paid_bill.getRefund_log() != null && paid_bill.getRefund_log().size() != 0) {
            if (refund_record.size() > 0) refund_record.clear();
            refund_record.addAll(paid_bill.getRefund_log()); //退款记录
        }

        if (paid_bill.getContent_price_orders() != null && paid_bill.getContent_price_orders().size() != 0) {
            if (content_prices.size() > 0) content_prices.clear();
            content_prices.addAll(paid_bill.getContent_price_orders()); //内容费用
        }

        // A non-zero cancel id means the room opening was cancelled, and shows who cancelled it,
        // when and why.
        if (paid_bill.getCancel_id() != 0) {
            rl_cancel_open.setVisibility(View.VISIBLE);
            tv_cancel_open_admin.setText("操作人：" + paid_bill.getCancel_admin());
            tv_cancel_open_time.setText("取消开房时间：" + paid_bill.getCancel_time());
            tv_cancel_open_reason.setText("取消原因：" + paid_bill.getCancel_remark());
        } else
            rl_cancel_open.setVisibility(View.GONE);
        // A booking number counts only when it is non-null, non-empty and not "0"; only then is
        // book_id set, and the booking row click uses book_id to choose between editing and
        // adding.
        if (paid_bill.getBook_no() != null && !paid_bill.getBook_no().equals("") && !paid_bill.getBook_no().equals("0")) { //已预定
            tv_book_no.setText(paid_bill.getBook_no());
            // In the pc layout, numbers longer than 13 characters are shrunk to size 11.
            if (paid_bill.getBook_no().length() > 13 && showType == 1) {
                TextViewUtil.setTvSize(tv_book_no, 11);
            }
            book_id = paid_bill.getBook_id();
            if (showType == 0) tv_book_tip.setText("预定信息");
        } else {
            if (showType == 0) tv_book_tip.setText("选择预定信息");
        }
        if (paid_bill.getChange_room_msg() == null || paid_bill.getChange_room_msg().equals("")) {
            tv_change_msg.setVisibility(View.GONE);
        } else {
            tv_change_msg.setVisibility(View.VISIBLE);
            tv_change_msg.setText(getResources().getString(R.string.change_room) + paid_bill.getChange_room_msg());
        }
        // A guarantor is shown only when the hanging-account uid is non-null, non-empty and not
        // "0"; the label joins the user name and work number with a space.
        if (paid_bill.getHanging_account_uid() == null || paid_bill.getHanging_account_uid().equals("") || paid_bill.getHanging_account_uid().equals("0")) {
            tv_guarantee.setVisibility(View.GONE);
        } else {
            tv_guarantee.setVisibility(View.VISIBLE);
            tv_guarantee.setText(getResources().getString(R.string.dbr) + paid_bill.getHanging_account_username() + " " + paid_bill.getHanging_account_worknumber());
        }
        if ("".equals(paid_bill.getPay_admin_uid()) || paid_bill.getPay_admin_uid().equals("0")) {
            tv_pay_admin.setVisibility(View.GONE);
        } else {
            tv_pay_admin.setVisibility(View.VISIBLE);
            tv_pay_admin.setText(getResources().getString(R.string.jzr) + paid_bill.getPay_admin_name());
        }
        if (StringUtil.isDataEmpty(paid_bill.getOpen_room_admin_name())) {
            tv_open_admin.setVisibility(View.GONE);
        } else {
            tv_open_admin.setVisibility(View.VISIBLE);
            tv_open_admin.setText(getResources().getString(R.string.kfr) + paid_bill.getOpen_room_admin_name());
        }
        if (StringUtil.isDataEmpty(paid_bill.getVip_points_amount())) {
            tv_vip_points_amount.setVisibility(View.GONE);
        } else {
            tv_vip_points_amount.setVisibility(View.VISIBLE);
            tv_vip_points_amount.setText("会员积分抵扣金额：¥-" + paid_bill.getVip_points_amount());
        }
        tv_price_strategy.setText("价格策略：" + paid_bill.getGoods_price_rule_name());
        tv_remark.setText(paid_bill.getRemark());
        // An empty customer count leaves customer_num and the label unchanged.
        if (!TextUtils.isEmpty(paid_bill.getCustomers_num())) {
            customer_num = paid_bill.getCustomers_num();
            setCustomersNum();
        }
        unique_key = paid_bill.getUnique_key();
        // The stand-staff label is overwritten, and its colour changed, only when an id other than
        // "0" is present; otherwise it keeps its layout text.
        if (!TextUtils.isEmpty(paid_bill.getStand_admin_id()) && !paid_bill.getStand_admin_id().equals("0")) {
            tv_lt_admin.setText(paid_bill.getStand_admin_name());
            tv_lt_admin.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_40));
            stand_admin_id = paid_bill.getStand_admin_id();
        }
        // The VIP block is shown only when the bill has a card number; the card number and name
        // pass through StringUtil helpers before display.
        if (!TextUtils.isEmpty(paid_bill.getVip_card())) { //会员信息
            view.findViewById(R.id.rl_vip_info).setVisibility(View.VISIBLE);
            tv_vip_card.setText("会员卡号：" + StringUtil.getVipHide(paid_bill.getVip_card()));
            tv_vip_name.setText("会员姓名：" + StringUtil.getNameHide(paid_bill.getVip_name()));
            tv_vip_remain.setText("会员卡余额：" + PriceUtils.format2BitRMB(paid_bill.getAccount()));
            tv_vip_point.setText("会员卡积分：" + paid_bill.getVip_points());
        } else
            view.findViewById(R.id.rl_vip_info).setVisibility(View.GONE);
        // Returns the scroll view to the top after each refill.
        scrollView.smoothScrollTo(0, 0);
    }


    /**
     * Finds all views, sets click listeners and attaches the adapters to the shared lists.
     * Adapters are created over those list objects themselves, so later clear and addAll calls
     * plus notifyDataSetChanged refresh them.
     */
    private void initView(View view) {
        this.view = view;

        lv_bill = (ListView) view.findViewById(R.id.lv_bill);
        adapter = new BillGoodsLvAdapter(getActivity(), goods);
        adapter.setHave_admin(true);
        // Only the pc layout offers per-row goods refunds, which open BoxRefundActivity through
        // refund(position).
        if (showType == 1) {
            adapter.setHave_refund(true);
            adapter.setRefundClick(new AdapterItemDoInterface() {
                @Override
                public void doOperator(int position) {
                    refund(position);
                }
            });
        }
        view.findViewById(R.id.btn_print).setOnClickListener(this); //打印按钮
        tv_shop = (TextView) view.findViewById(R.id.tv_shop);
        tv_order_name = (TextView) view.findViewById(R.id.tv_order_name);
        tv_box_num = (TextView) view.findViewById(R.id.tv_box_num);
        tv_bill_no = (TextView) view.findViewById(R.id.tv_bill_no);
        tv_bill_num = (TextView) view.findViewById(R.id.tv_bill_num);
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        tv_during = (TextView) view.findViewById(R.id.tv_during);
        tv_room_open_count = (TextView) view.findViewById(R.id.tv_room_open_count);
        tv_change_msg = (TextView) view.findViewById(R.id.tv_change_msg);
        tv_manage_reason = (TextView) view.findViewById(R.id.tv_manage_reason);
        tv_guarantee = (TextView) view.findViewById(R.id.tv_guarantee);
        tv_pay_admin = (TextView) view.findViewById(R.id.tv_pay_admin);
        tv_open_admin = (TextView) view.findViewById(R.id.tv_open_admin);
        tv_vip_points_amount = (TextView) view.findViewById(R.id.tv_vip_points_amount);
        tv_price_strategy = (TextView) view.findViewById(R.id.tv_price_strategy);
        tv_price_strategy.setOnClickListener(this);
        tv_remark = (TextView) view.findViewById(R.id.tv_remark);
        tv_remark.setOnClickListener(this);
        ll_goods_head = (LinearLayout) view.findViewById(R.id.ll_goods_head);
        tv_box_customers = (TextView) view.findViewById(R.id.tv_box_customers);
        tv_box_customers.setOnClickListener(this);

        view.findViewById(R.id.tv_box_customers_picker).setOnClickListener(this);
        tv_refund_money = (TextView) view.findViewById(R.id.tv_refund_money);
        tv_should_pay = (TextView) view.findViewById(R.id.tv_should_pay);
        tv_wait_pay = (TextView) view.findViewById(R.id.tv_wait_pay);
        tv_coupon_money = (TextView) view.findViewById(R.id.tv_coupon_money);
        tv_goods_pay = (TextView) view.findViewById(R.id.tv_goods_pay);
        tv_manage_discount_money = (TextView) view.findViewById(R.id.tv_manage_discount_money);
        tv_vip_money = (TextView) view.findViewById(R.id.tv_vip_money);
        ll_print = (LinearLayout) view.findViewById(R.id.ll_print_head);
        tv_manage_amount = (TextView) view.findViewById(R.id.tv_manage_amount);
        tv_box_remain = (TextView) view.findViewById(R.id.tv_box_remain);
        tv_consume_pay = (TextView) view.findViewById(R.id.tv_consume_pay);
        lv_print = (ListView) view.findViewById(R.id.lv_print);
        ll_book = (LinearLayout) view.findViewById(R.id.ll_book);
        ll_book.setOnClickListener(this); //预定信息
        tv_book_no = (TextView) view.findViewById(R.id.tv_book_no); //预定名称
        // These three views exist only in the non-pc layout, so they stay null in showType 1, and
        // setFinish and setBillData check showType before touching them.
        if (showType == 0) {
            tv_book_tip = (TextView) view.findViewById(R.id.tv_book_tip);
            ll_btn = (LinearLayout) view.findViewById(R.id.ll_btn);
            v_line = view.findViewById(R.id.v_line);
        }
        rl_cancel_open = (RelativeLayout) view.findViewById(R.id.rl_cancel_open);  //取消开房
        tv_cancel_open_admin = (TextView) view.findViewById(R.id.tv_cancel_open_admin);
        tv_cancel_open_time = (TextView) view.findViewById(R.id.tv_cancel_open_time);
        tv_cancel_open_reason = (TextView) view.findViewById(R.id.tv_cancel_open_reason);
        tv_vip_card = (TextView) view.findViewById(R.id.tv_vip_card);//会员卡号
        tv_vip_remain = (TextView) view.findViewById(R.id.tv_vip_remain);
        tv_vip_name = (TextView) view.findViewById(R.id.tv_vip_name);
        tv_vip_point = (TextView) view.findViewById(R.id.tv_vip_point);
        tv_min_amount = (TextView) view.findViewById(R.id.tv_min_amount);
        tv_no_min_amount = (TextView) view.findViewById(R.id.tv_no_min_amount);
        tv_ml_amount = (TextView) view.findViewById(R.id.tv_ml_amount); //抹零金额
        tv_less_diff = (TextView) view.findViewById(R.id.tv_less_diff);
        tv_serve_pay = (TextView) view.findViewById(R.id.tv_serve_pay);
        //轮台人
        tv_lt_admin = (TextView) view.findViewById(R.id.tv_lt_admin);
        tv_lt_admin.setOnClickListener(this);

        tv_pay_log_record = (TextView) view.findViewById(R.id.tv_pay_log_record);
        v_line_pay_record = view.findViewById(R.id.v_line_pay_record);
        lv_pay_record = (ListView) view.findViewById(R.id.lv_pay_record);
        payRecordAdapter = new BillDetailPayRecordAdapter(getActivity(), pay_record);
        // A tapped pay record of type "1" is an order and is checked by its relation id ("a521");
        // any other type is a manual check-out, checked by its pay id ("a522").
        payRecordAdapter.setCheckListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                if ("1".equals(pay_record.get(position).getType())) { // type：1订单
                    checkOrder(pay_record.get(position).getRelation_id());
                } else {
                    checkBillOrder(pay_record.get(position).getPay_id());
                }
            }
        });
        lv_pay_record.setAdapter(payRecordAdapter);

        tv_refund_log_record = (TextView) view.findViewById(R.id.tv_refund_log_record);
        v_line_refund_record = view.findViewById(R.id.v_line_refund_record);
        lv_refund_record = (ListView) view.findViewById(R.id.lv_refund_record);
        // The refund log reuses the pay-record adapter class, switched to refund mode, and gets no
        // click listener.
        refundRecordAdapter = new BillDetailPayRecordAdapter(getActivity(), refund_record);
        refundRecordAdapter.setRefund(true);
        lv_refund_record.setAdapter(refundRecordAdapter);
        tv_content_price = (TextView) view.findViewById(R.id.tv_content_price); //内容费用
        v_line_content_price = view.findViewById(R.id.v_line_content_price);
        lv_content_price = (ListView) view.findViewById(R.id.lv_content_price);
        billContentFeeAdapter = new BillContentFeeAdapter(getActivity(), content_prices);
        // Saves the tapped fee's id for refundContentFee and shows its amount in the prompt; the
        // refund itself is sent when the shared tv_oks is pressed while this dialog is open.
        billContentFeeAdapter.setRefundClickListener(new AdapterItemClickInterface() { // 内容费用退款
            @Override
            public void click(View v, int position) {
                content_id = content_prices.get(position).getId();
                tv_refund_tip.setText("确定要退" + PriceUtils.format2BitYuan(content_prices.get(position).getAmount()) + "?");
                dialog_refund.show();
            }
        });
        lv_content_price.setAdapter(billContentFeeAdapter);
        printAdapter = new BillDetailPrintAdapter(getActivity(), print);
        lv_print.setAdapter(printAdapter);
        lv_bill.setAdapter(adapter);
    }

    /**
     * Sends the "a521" order-check request and shows the server message as a toast; the bill is
     * not reloaded.
     */
    private void checkOrder(String relationId) { //捡单 订单id
        String req = ReqJsonCreate.getDoOrder(getActivity(), "a521", relationId);
        CommonRequest.request(getActivity(), req, true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, ResponseBean response) {
                showToast(JsonUtil.getDataObj(result).getMsg());
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Same flow as checkOrder, but keyed by pay id with request code "a522".
     */
    private void checkBillOrder(String pay_id) { //这里是手动捡单的 捡单id
        String req = ReqJsonCreate.getDoPayLogId(getActivity(), "a522", pay_id);
        CommonRequest.request(getActivity(), req, true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, ResponseBean response) {
                showToast(JsonUtil.getDataObj(result).getMsg());
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * position is the row's index in goods. Order rows (order_type "2") pass the order id; all other
     * rows pass the goods name.
     */
    private void refund(int position) { //position退款
        // The refund screen always gets the bill's unique key and shop; the row decides whether an
        // order id or a goods name goes with them.
        Intent intent = new Intent(getActivity(), BoxRefundActivity.class);
        intent.putExtra("UNIQUE_KEY", unique_key);
        intent.putExtra("shop_id", shop_id);
        if ("2".equals(goods.get(position).getOrder_type())) {//订单消费
            intent.putExtra("order_id", goods.get(position).getOrder_id());
        } else
            intent.putExtra("goods_name", goods.get(position).getGoods_name());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refund:
                Intent intent = new Intent(getActivity(), BillRefundActivity.class);
                intent.putExtra("bill_no", bill_no);
                intent.putExtra("total", unpaid_amount);
                // Passes the unpaid amount as the total; result code 900 reloads the bill when
                // data comes back.
                startActivityForResult(intent, 900);
                break;
            case R.id.btn_print_invoice:
                showPrintDialog();
                break;
            case R.id.tv_price_strategy:
                PreferencesUtils.getBoolean(getActivity(), "PRICE_RULE_CHANGE_PERMISSION");
                // The price-strategy picker opens only when the stored
                // PRICE_RULE_CHANGE_PERMISSION flag is true.
                if (PreferencesUtils.getBoolean(getActivity(), "PRICE_RULE_CHANGE_PERMISSION")) {
                    dialog_picker_price_strategy.show();
                } else
                    showToast("您没有权限操作！");
                break;
            case R.id.tv_remark:
                et_remark.setText(tv_remark.getText().toString());
                dialog_remark.show();
                // Selecting all text lets the user type over the old remark, and the keyboard is
                // forced open with the dialog.
                et_remark.selectAll();
                dialog_remark.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                break;
            // tv_oks is shared by the customer-count, remark and content-refund dialogs, so each
            // showing dialog's action runs; normally only one is open at a time.
            case R.id.tv_oks:
                if (dialog_input_num != null && dialog_input_num.isShowing()) {
                    customer_num = et_box_customer_num.getText().toString();
                    setCustomersNum();
                    updateBoxCustomersNum();
                }
                if (dialog_remark.isShowing()) {
                    editRemark();
                }
                if (dialog_refund.isShowing()) {
                    refundContentFee();
                }
                break;
            case R.id.tv_oks_confirm:
                printInvoice();
                break;
            case R.id.tv_cancel:
                // tv_cancel is shared by every dialog, so each one that is showing is closed.
                if (dialog_print.isShowing()) dialog_print.dismiss();
                if (dialog_picker_num != null && dialog_picker_num.isShowing()) dialog_picker_num.dismiss();
                if (dialog_input_num.isShowing()) dialog_input_num.dismiss();
                if (dialog_remark.isShowing()) dialog_remark.dismiss();
                if (dialog_refund.isShowing()) dialog_refund.dismiss();

                if (dialog_picker_price_strategy.isShowing()) dialog_picker_price_strategy.dismiss();
                break;
            case R.id.tv_box_customers_picker:
                showBoxCustomerNum();
                break;
            case R.id.tv_sure:
                // tv_sure is shared by the two pickers: the price-strategy one if it is open,
                // otherwise the customer-count picker, whose pickerNum exists only after
                // showBoxCustomerNum has built that dialog.
                if (dialog_picker_price_strategy.isShowing()) {
                    // With no strategies loaded the picker has no values to index, so the dialog
                    // is closed and nothing is sent.
                    if (price_strategy_data.isEmpty()) {
                        showToast("暂无数据，稍后再试");
                        dialog_picker_price_strategy.dismiss();
                        break;
                    }
                    goods_price_rule_id = price_strategy_data.get(pickerPriceStrategy.getValue()).getId();
                    changeGoodPriceRule();
                } else {
                    customer_num = customerNum.get(pickerNum.getValue());
                    setCustomersNum();
                    updateBoxCustomersNum();
                }
                break;
            case R.id.ll_book://预定信息
                // Returns without breaking so no booking screen opens when the store forbids
                // editing bookings.
                if (canNotUpdateBook) {//判断该门店是否可以修改预定信息
                    showToast("当前门店不可修改预定信息");
                    return;
                }
                // With a known booking id the edit screen opens; without one the add screen opens
                // for this bill and returns through BOOK_INFO to trigger a reload.
                if (book_id != null) {
                    Intent intent1 = new Intent(getActivity(), BookAdd_EditActivity.class);
                    intent1.putExtra("edit", true);
                    intent1.putExtra("shop_id", shop_id);
                    intent1.putExtra("id", book_id);
                    startActivity(intent1);
                } else {
                    Intent intent2 = new Intent(getActivity(), BoxBuyAddBookNoActivity.class);
                    intent2.putExtra("shop_id", shop_id);
                    intent2.putExtra("id", bill_id);
                    startActivityForResult(intent2, BOOK_INFO);
                }
                break;
            case R.id.btn_print: //打印
                // printSync -1 skips the PrinterKeyUtils call; in both branches SUNMI devices get
                // printNum PrintBen events of type 1 for this bill, so printNum 2 posts two
                // events.
                if (printSync == -1) {
                    if (OsUtil.isSUNMI()) {
                        for (int i = 0; i < printNum; i++) {
                            PrintBen ben = new PrintBen();
                            ben.setUnique_key(unique_key);
                            ben.setType(1);
                            EventBus.getDefault().post(ben);
                        }
                    }
                } else {
                    PrinterKeyUtils.print(getActivity(), shop_id, bill_no, "3");
                    if (OsUtil.isSUNMI()) {
                        for (int i = 0; i < printNum; i++) {
                            PrintBen ben = new PrintBen();
                            ben.setUnique_key(unique_key);
                            ben.setType(1);
                            EventBus.getDefault().post(ben);
                        }
                    }
                }
                break;
            case R.id.tv_box_customers:
                // Prefills the current count and selects it so typing replaces it.
                et_box_customer_num.setText(customer_num);
                dialog_input_num.show();
                et_box_customer_num.selectAll();
                dialog_input_num.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                break;
            case R.id.tv_lt_admin://选择轮台人
                // Passes the current stand staff so the chooser can show it; result code 202
                // brings back the new id and name.
                Intent intentAdmin = new Intent(getActivity(), BookEmployeeChooseActivity.class);
                intentAdmin.putExtra("shop_id", shop_id);
                intentAdmin.putExtra("id", stand_admin_id);
                intentAdmin.putExtra("name", tv_lt_admin.getText().toString());
                intentAdmin.putExtra("type", "轮台人选择");
                startActivityForResult(intentAdmin, 202);
                break;

        }
    }

    /**
     * Sends a content-fee refund for content_id. Without the content refund privilege it needs
     * both an account and a password and stops with a toast if either is empty; with it both are
     * sent as null.
     */
    private void refundContentFee() {
        String mobile = null, pwd = null;
        if (!isHaveContentPriceRefundPri) {
            mobile = et_mobile.getText().toString();
            pwd = et_pwd.getText().toString();
            if (mobile.equals("")) {
                showToast("请输入员工工号/手机号");
                return;
            }
            if (pwd.equals("")) {
                showToast("请输入密码");
                return;
            }
        }
        String req = ReqJsonCreate.billContentRefund(getActivity(), content_id, mobile, pwd);
        CommonRequest.request(getActivity(), req, true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, ResponseBean response) {
                // After a successful refund the bill is reloaded without a progress dialog so the
                // fee and refund log sections update.
                dialog_refund.dismiss();
                getBillInfo(false);
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * The pc layout adds the unit: "4" shows as "4人" there and as "4" otherwise.
     */
    private void setCustomersNum() {
        String uni = showType == 1 ? "人" : "";
        tv_box_customers.setText(customer_num + uni);
    }

    public void showPrintDialog() {
        dialog_print.show();
    }

    /**
     * The label is updated only after the server accepts the remark; on failure the dialog stays
     * open with the edited text.
     */
    private void editRemark() {
        String req = ReqJsonCreate.updateBillRemark(getActivity(), bill_id, et_remark.getText().toString());
        CommonRequest.request(getActivity(), req, true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, ResponseBean response) {
                showToast("操作成功~");
                tv_remark.setText(et_remark.getText().toString());
                dialog_remark.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Sends customer_num keyed by the bill's unique key. Callers set customer_num and the label
     * before this request, so the label already shows the new count whatever the server answers.
     */
    private void updateBoxCustomersNum() {
        String req = ReqJsonCreate.updateBoxCustommers(getActivity(), unique_key, customer_num);
        CommonRequest.request(getActivity(), req, false, new ResponseHandler() {
            @Override
            public void onSuccess(String result, ResponseBean response) {
                if (dialog_picker_num != null && dialog_picker_num.isShowing()) dialog_picker_num.dismiss();
                if (dialog_input_num.isShowing()) dialog_input_num.dismiss();
                showToast("操作成功");
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * 选人数
     */
    private void showBoxCustomerNum() {
        // Without choices from getBoxCustomerNumSelect there is nothing to pick, so only a toast
        // is shown.
        if (customerNum.size() == 0) {
            showToast("暂无数据，稍后再试");
            return;
        }
        // The picker dialog is built once and reused, so its values are those in customerNum when
        // it was first opened.
        if (dialog_picker_num != null)
            dialog_picker_num.show();
        else {
            View view = View.inflate(getActivity(), R.layout.layout_type_picker_dialog, null);
            LinearLayout llPicker = (LinearLayout) view.findViewById(R.id.ll_menu);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llPicker.getLayoutParams();
            params.width = ScreenUtils.getScreenWidth(getActivity());
            view.findViewById(R.id.tv_cancel).setOnClickListener(this);
            view.findViewById(R.id.tv_sure).setOnClickListener(this);
            ((TextView) view.findViewById(R.id.tv_title)).setText("包厢人数选择");
            pickerNum = (NumberPicker) view.findViewById(R.id.picker);
            PickerUIUtil.setNumberPickerDividerColor(getActivity(), pickerNum);
            PickerUIUtil.setPickerValue(pickerNum, customerNum);
            dialog_picker_num = new Dialog_view(getActivity(), view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
            dialog_picker_num.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored, including the booking and refund screens returning
        // none.
        if (data != null) {
            switch (requestCode) {
                case BOOK_INFO:
                    getBillInfo(false);
                    break;
                //选择轮台人
                case 202:
                    // The chosen staff is stored first, and setLtAdmin then sends it and updates
                    // the label when the server accepts it.
                    stand_admin_id = data.getStringExtra("id");
                    stand_admin_name = data.getStringExtra("name");
                    setLtAdmin();
                    break;
                case 900:// 账单退款
                    getBillInfo(false);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setLtAdmin() {
        String req = ReqJsonCreate.setBillStandAdmin(getActivity(), bill_no, stand_admin_id, stand_admin_name);
        CommonRequest.request(getActivity(), req, true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, ResponseBean response) {
                showToast("操作成功~");
                tv_lt_admin.setText(stand_admin_name);
                tv_lt_admin.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_40));
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    //打印发票
    private void printInvoice() {
        // An empty amount stops here with a toast; any other text has already passed
        // DecimalInputFilter.
        if (et_money.getText().toString().equals("")) {
            showToast("请输入要打印的金额");
            return;
        }
        final Dialog dialog = DialogUtil.getProDialog(getActivity());
        // This fragment uses its own progress dialog here, closed in onFinish, and shows it only
        // while the activity is not finishing.
        if (!getActivity().isFinishing()) dialog.show();
        String req = ReqJsonCreate.getBillPrint(getActivity(), bill_no, et_money.getText().toString());
        CommonRequest.request(getActivity(), req, false, new ResponseHandler() {
            @Override
            public void onSuccess(String result, ResponseBean response) {
                showToast("打印成功~");
                // print and goods are cleared before the reload so the new invoice record appears
                // without stale rows.
                print.clear();
                goods.clear();
                getBillInfo(false);
                et_money.setText(null);
                dialog_print.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });
    }

    /**
     * EventBus calls methods of this name on the main thread for posted String events; only
     * "BOOKED_FRESH" reloads the bill.
     */
    public void onEventMainThread(String msg) {
        if (msg.equals("BOOKED_FRESH")) {
            getBillInfo(false);
        }
    }

    /**
     * 请求可用价格策略列表
     */
    private void requestPriceStrategy() {
        // Runs on every bill load because it needs the shop id; the picker is rebuilt in onFinish
        // whether or not the request succeeded.
        String req = ReqJsonCreate.getCanUsePriceStrategyReq(getActivity(), shop_id);
        CommonRequest.request(getActivity(), req, false, new ResponseHandler() {
            @Override
            public void onSuccess(String result, ResponseBean response) {
                DataArrayResponse bean = new Gson().fromJson(result, DataArrayResponse.class);
                // Cleared before the empty check, so an empty response leaves no strategies and
                // tv_sure shows "暂无数据".
                price_strategy_data.clear();
                if (bean.getResponse().getData() == null || bean.getResponse().getData().size() == 0)
                    return;
                price_strategy_data.addAll(bean.getResponse().getData());
            }

            @Override
            public void onFailure(String errorMsg) {
            }

            @Override
            public void onFinish() {
                setPickerPriceStrategyDate();
            }
        });
    }

    /**
     * 更改价格策略
     */
    private void changeGoodPriceRule() {
        // Sends the chosen rule id for this bill's unique key; on success it sets a
        // SHOP_GOODS_REFRESH preference flag, and it closes the picker and reloads the bill on
        // finish either way.
        String req = ReqJsonCreate.changeGoodPriceRuleReq(getActivity(), goods_price_rule_id, unique_key);
        CommonRequest.request(getActivity(), req, false, new ResponseHandler() {
            @Override
            public void onSuccess(String result, ResponseBean response) {
                // Reads the picker value again, so the label shows the strategy picked when
                // tv_sure was pressed, provided the picker has not moved since.
                tv_price_strategy.setText("价格策略：" + price_strategy_data.get(pickerPriceStrategy.getValue()).getName());
                showToast("操作成功~");
                PreferencesUtils.putString(getActivity(), "SHOP_GOODS_REFRESH", "refresh");
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure the label is cleared, and the reload in onFinish then shows the
                // server's current strategy name.
                tv_price_strategy.setText("价格策略：");
            }

            @Override
            public void onFinish() {
                dialog_picker_price_strategy.dismiss();
                getBillInfo(false);
            }
        });
    }

    /**
     * Rebuilds the picker from price_strategy_data; for three strategies the range becomes 0 to 2
     * and shows their three names.
     */
    private void setPickerPriceStrategyDate() {
        // Clearing the old names first keeps the old array from being checked against the new
        // range as NumberPicker changes its min and max.
        pickerPriceStrategy.setDisplayedValues(null);
        String[] priceData = new String[price_strategy_data.size()];
        for (int i = 0; i < price_strategy_data.size(); i++) {
            priceData[i] = price_strategy_data.get(i).getName();
        }
        // With no strategies the range is left unchanged and the names stay cleared.
        if (price_strategy_data.size() > 0) {
            pickerPriceStrategy.setMinValue(0);
            pickerPriceStrategy.setMaxValue(priceData.length - 1);
            pickerPriceStrategy.setDisplayedValues(priceData);
        }
    }

    /**
     * Adapter for the refund log, created in initView over refund_record and refreshed in
     * setFinish.
     */
    private BillDetailPayRecordAdapter refundRecordAdapter;
}
