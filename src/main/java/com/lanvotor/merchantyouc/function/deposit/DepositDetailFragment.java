/*
 * Shows one wine-deposit record and drives the actions staff can take on it. onCreate reads the
 * record id, number and layout type. onCreateView binds the views, builds reusable dialogs, then
 * starts a detail request. When the response arrives, it fills the goods lists, initInfo sets up
 * the screen for the numeric status, and setOrderData fills the fields and the permission-gated
 * buttons. onClick routes every button and dialog click, often by the button's current label, to a
 * server update or another activity. Each successful change calls refresh, which hides all
 * status-specific views and reloads. Shared state between these steps includes status, the three
 * goods lists, pos, select_pos and endDate.
 */
package com.lanvotor.merchantyouc.function.deposit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseFragment;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.model.DepositRefreshBean;
import com.lanvotor.merchantyouc.model.PrintBen;
import com.lanvotor.merchantyouc.model.TitleBean;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Status codes handled, as read from the titles set in initInfo: 1 under review, 2 invalid, 3
 * valid, 4 delivering, 5 complete, 6 expired, 10 waiting to be received.
 */
public class DepositDetailFragment extends BaseFragment implements View.OnClickListener {
    private TitleBean titleBean;
    private DepositGoodsAdapter depositGoodsAdapter;
    private DepositTakeGoodsAdapter takeGoodsAdapter;
    private DepositDetailDialogPrintAdapter dialogPrintAdapter;
    /**
     * lv_batch_goods lives inside print_dialog, not in the fragment layout.
     */
    private ListView lv_list, lv_take_goods, lv_batch_goods;
    /**
     * Backs lv_list and is sent to the server on approval. In statuses 4 and 10 loadData fills it
     * from take_goods instead of goods.
     */
    private List<DataArrayBean> depositGoodsList = new ArrayList<>();
    /**
     * One entry per printable batch. select_pos indexes into it when a single batch is printed
     * from print_dialog.
     */
    private List<DataArrayBean> batchGoodsList = new ArrayList<>();
    private List<DataArrayBean> takeGoodsList = new ArrayList<>();
    /**
     * Filled from arguments or setDepositId (id, number), from the detail response (shop_id, url,
     * shop, moblie), or from setRoom (room_id, room_name). Most are only passed on as extras to
     * other activities.
     */
    private String id, shop_id, url, shop, moblie, room_id, room_name, number;
    private ImageView iv_state_icon;
    private ImageView iv_check;
    private TextView tv_state_tip;
    private TextView tv_deposit_state;
    private TextView tv_state, tv_user_info_tip, tv_user_info, tv_name, tv_deposit_operator, tv_get_num_tip, tv_deposit_num_tip;
    private TextView tv_deposit_server, tv_shop_name, tv_get_shop_name, tv_deposit_no, tv_deposit_code;
    private TextView tv_vip_card, tv_deposit_from, tv_deposit_time, tv_overdue_time, tv_get_time, tv_remark;
    private TextView tv_confiscate_admin_name, tv_confiscate_time, tv_update_time, tv_update_time_admin_name;
    private TextView tv_deposit_box_name, tv_goods_head, tv_box_name, tv_reject_reason, tv_goods_num_tip;
    private Button btn_event1, btn_event2, btn_event3, btn_event4, btn_event5, btn_event6, btn_update_time;
    private LinearLayout ll_btn, ll_check, ll_goods_head, ll_root, ll_box, ll_take_goods;
    private Dialog goods_num_dialog, reason_dialog, dialog_date, dialog_check, print_dialog;
    private Dialog dialog_cancel_confiscate, dialog_receive_check;
    private EditText et_goods_num, et_reason;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    /**
     * Holds the chosen expiry with a 1-based month. The DatePicker's month is 0-based, so every
     * hand-off adds or subtracts one.
     */
    private DateEntity endDate;
    /**
     * pos is the row last opened in the quantity dialog; tv_oks writes to it. dialog_reason_type
     * is 1 for a rejection reason and 2 for a refusal to receive. type comes from the response and
     * is passed to the process screen.
     */
    private int pos = 0, dialog_reason_type, type, select_pos;
    /**
     * isGetNumEdit picks which quantity the shared number dialog edits: true for the take
     * quantity, false for the deposit quantity.
     */
    private boolean isAll = true, approve_permission, deposit_shop_permission, isGetNumEdit;
    /**
     * printSync and printNum come from preferences in initData. status is the record's current
     * status from the last detail response. showType chooses the layout.
     */
    private int printSync, printNum, status, showType;
    /**
     * Request codes for startActivityForResult. onActivityResult also accepts 900, the code used
     * for the QR binding screen.
     */
    private static final int TAKE_DEPOSIT = 200;
    private static final int CONFISCATE = 300;
    private View v_line;

    /**
     * Attached to et_goods_num so a quantity keeps at most one digit after the decimal point.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // For example "12.34" gives index 2 and 5-2-1 = 2 fractional digits. a becomes 3 and
        // delete(4, 5) removes the '4', leaving "12.3".
        @Override
        public void afterTextChanged(Editable s) {
            String price = s.toString().trim();
            // A leading point clears the field. The check uses the untrimmed text, while the index
            // below uses the trimmed one.
            if (s.toString().startsWith(".")) {
                et_goods_num.setText("");
            }
            int index = price.indexOf(".");
            // There is nothing to limit when no point exists (-1) or the point is the first
            // character (0).
            if (index <= 0) {
                return;
            }
            if ((price.length() - index - 1) > 1) {
                int a = index + 1;
                s.delete(a + 1, a + 2);
                return;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. A fragment built without them can get its record later through
        // setDepositId.
        if (getArguments() != null) {
            showType = getArguments().getInt("type");
            number = getArguments().getString("num");
            id = getArguments().getString("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Type 1 picks the alternative "_pc" layout. Both layouts must provide every view id that
        // initView looks up.
        if (showType == 1) {
            view = inflater.inflate(R.layout.fragment_deposit_details_pc, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_deposit_details, container, false);
        }
        // Order matters: initView creates the adapters and views that initDialog and the detail
        // request in initData write to.
        initView(view);
        initDialog();
        initData();
        rootView = view;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All seven dialogs are dismissed so none stays attached to the finishing activity, and
        // any open progress dialog is closed too.
        dismissDialogs(dialog_cancel_confiscate, dialog_check, dialog_date, dialog_receive_check, goods_num_dialog, reason_dialog, print_dialog);
        dissmissProDialog();
    }

    /**
     * Packs type, id and number under the keys onCreate reads back.
     */
    public static DepositDetailFragment newInstance(int type, String id, String num) {
        DepositDetailFragment detailFragment = new DepositDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("id", id);
        bundle.putString("num", num);
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    /**
     * Each dialog is built once and reused. Their buttons report to this fragment's onClick, which
     * tells them apart by view id.
     */
    private void initDialog() {
        //商品寄存数量输入框
        View view = View.inflate(getActivity(), R.layout.layout_dialog_goods_num_input, null);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_goods_num = (EditText) view.findViewById(R.id.et_goods_num);
        tv_goods_num_tip = (TextView) view.findViewById(R.id.tv_alert);
        et_goods_num.addTextChangedListener(watcher);
        // tv_oks and tv_cancel in this dialog are handled by the shared onClick cases of the same
        // ids.
        goods_num_dialog = new Dialog_view(getActivity(), view, R.style.dialog);

        //原因输入框
        View inputView = View.inflate(getActivity(), R.layout.layout_dialog_invalid_reason_input, null);
        inputView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        inputView.findViewById(R.id.tv_reason_sure).setOnClickListener(this);
        et_reason = (EditText) inputView.findViewById(R.id.et_reason);
        reason_dialog = new Dialog_view(getActivity(), inputView, R.style.dialog);

        //弹窗,审核
        dialog_check = DialogUtil.getAlertDialog(getActivity(), R.string.dialog_notify, R.string.deposit_check, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                // Approval without a date step sends status 3, the current endDate, the full goods
                // list with any edited quantities, and the flag "approve".
                updateDeposit(3, null, endDate.getAllString(), depositGoodsList, "approve");
            }
        });

        //接收提示弹窗
        dialog_receive_check = DialogUtil.getAlertDialog(getActivity(), R.string.dialog_notify, R.string.deposit_receive_check, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                // Accepting a delivery sends status 4 with flag "receive" and the current endDate
                // and goods list.
                updateDeposit(4, null, endDate.getAllString(), depositGoodsList, "receive");
            }
        });

        //修改过期日期弹窗
        View date_view = View.inflate(getActivity(), R.layout.layout_date_time_picker, null);
        LinearLayout llMenu = (LinearLayout) date_view.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llMenu.getLayoutParams();
        // Stretches the picker sheet to the full screen width; it is shown anchored at the bottom.
        lp.width = ScreenUtils.getScreenWidth(getActivity());
        dialog_date = new Dialog_view(getActivity(), date_view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);

        date_view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        date_view.findViewById(R.id.tv_sure).setOnClickListener(this);
        mDatePicker = (DatePicker) date_view.findViewById(R.id.datePicker);
        mTimePicker = (TimePicker) date_view.findViewById(R.id.timePicker);
        DateUtils.resizePikcer(getActivity(), mDatePicker);
        DateUtils.resizePikcer(getActivity(), mTimePicker);
        mTimePicker.setIs24HourView(true);

        endDate = new DateEntity();
        // Gives endDate its starting value before any response arrives; setOrderData overwrites it
        // with the record's end time.
        DateUtils.initDate(endDate, 1);

        // A minimum of one second before now keeps today selectable while blocking earlier days.
        mDatePicker.setMinDate(Calendar.getInstance().getTimeInMillis() - 1000);
        // For example, a stored month of 3 is passed as 2 here, and a picked monthOfYear of 2 is
        // stored back as 3.
        mDatePicker.init(endDate.getYear(), (endDate.getMonth() - 1), endDate.getDay(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                endDate.setYear(year);
                endDate.setMonth(monthOfYear + 1);
                endDate.setDay(dayOfMonth);
            }
        });

        // setHour and setMinute exist from API 23; older versions need the deprecated
        // setCurrentHour and setCurrentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setHour(endDate.getHour());
            mTimePicker.setMinute(endDate.getMin());
        } else {
            mTimePicker.setCurrentHour(endDate.getHour());
            mTimePicker.setCurrentMinute(endDate.getMin());
        }

        //选择打印商品dialog
        View print_view = View.inflate(getActivity(), R.layout.layout_dialog_deposit_take_choose, null);
        print_view.findViewById(R.id.tv_cancel_print).setOnClickListener(this);
        print_view.findViewById(R.id.tv_sure_print).setOnClickListener(this);
        lv_batch_goods = (ListView) print_view.findViewById(R.id.lv_batch_goods);
        dialogPrintAdapter = new DepositDetailDialogPrintAdapter(batchGoodsList, getActivity());
        lv_batch_goods.setAdapter(dialogPrintAdapter);

        // Single choice: every batch is cleared, then the tapped row is marked. Its index is kept
        // so tv_sure_print knows which batch to print.
        lv_batch_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (DataArrayBean bean : batchGoodsList) {
                    bean.setSelect(false);
                }
                batchGoodsList.get(position).setSelect(true);
                select_pos = position;
                dialogPrintAdapter.notifyDataSetChanged();
            }
        });

        print_dialog = new Dialog_view(getActivity(), print_view, R.style.dialog);

        //取消充公
        dialog_cancel_confiscate = DialogUtil.getAlertDialog(getActivity(), R.string.deposit_cancel_confiscate, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                cancelConfiscate();
            }
        });
    }

    /**
     * Sends the undo request for this record. On success the screen reloads and the confirmation
     * closes; on failure the dialog stays open.
     */
    private void cancelConfiscate() {
        // undo_confiscate
        String json = ReqJsonCreate.getIdOperate(getActivity(), "a405", id);
        CommonRequest.request(getActivity(), json, true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean data_g) {

                // refresh hides the state views and reloads the detail, so the confiscation fields
                // and button reflect the new state.
                refresh();
                dialog_cancel_confiscate.dismiss();
            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * printSync defaults to 1; only -1 switches the print buttons to posting events alone.
     * printNum is how many copies are posted in that mode.
     */
    private void initData() {
        printSync = PreferencesUtils.getInt(getActivity(), "bill_sync_printer", 1);
        printNum = PreferencesUtils.getInt(getActivity(), "print_setting_num", 1);

        // The progress dialog opened here is closed in loadData's onFinish.
        showDialogNoDismiss();
        loadData();
    }

    /**
     * 根据状态来初始化界面信息
     */
    private void initInfo() {
        // The edit listener is cleared first so only status 1 re-attaches it. This stops a reload
        // from leaving the deposit quantity editable in other statuses.
        depositGoodsAdapter.setOnEditClickListener(null);
        // Statuses not listed keep the title from the previous state; setOrderData later adjusts
        // buttons for statuses 3 and 6.
        switch (status) {
            case 1:
                titleBean.setRight(null);
                titleBean.setTitle("存酒单详情-审核中");
                // Both the shop permission and the approve permission from the response are needed
                // before reject/approve appear.
                if (deposit_shop_permission && approve_permission) {
                    btn_event3.setText("不通过");
                    btn_event3.setVisibility(View.VISIBLE);
                    btn_event4.setVisibility(View.VISIBLE);
                    btn_event4.setText("通过");
                }
                setStateFace("审核中", R.color.deposit_check);
                tv_state.setText("审核中");
                tv_state_tip.setText("您有新的存酒单，赶紧去审核吧……");
                iv_state_icon.setImageResource(R.mipmap.deposit_detail_check);
                //寄存商品数量点击
                depositGoodsAdapter.setOnEditClickListener(new DepositGoodsAdapter.OnEditClickListener() {
                    @Override
                    public void onEditListener(int pos) {
                        isGetNumEdit = false;
                        tv_goods_num_tip.setText("商品寄存数量");
                        showEditDialog(pos);
                    }
                });
                tv_deposit_num_tip.setText("寄存数量");
                break;
            case 2:
                titleBean.setRight(null);
                titleBean.setTitle("存酒单详情-无效");
                setStateFace("无效", R.color.deposit_useless);
                tv_state.setText("寄存失败");
                tv_state_tip.setText("未通过原因:");
                tv_deposit_time.setVisibility(View.VISIBLE);
                tv_overdue_time.setVisibility(View.VISIBLE);
                iv_state_icon.setImageResource(R.mipmap.deposit_detail_invalid);
                break;
            case 3:
                titleBean.setRight(null);
                titleBean.setTitle("存酒单详情-有效");
                //手机验证取酒
                if (PreferencesUtils.getBoolean(getActivity(), "DEPOSIT_GET_PHONE_CHECK_PERMISSION")) {
                    btn_event4.setVisibility(View.VISIBLE);
                    btn_event4.setText("手机验证取酒");
                } else {
                    btn_event4.setVisibility(View.GONE);
                }
                setStateFace("有效", R.color.deposit_check);
                tv_state.setText("寄存成功");
                tv_state_tip.setText("寄存成功，请在存酒单到期前取酒！");
                tv_deposit_time.setVisibility(View.VISIBLE);
                tv_overdue_time.setVisibility(View.VISIBLE);
                iv_state_icon.setImageResource(R.mipmap.deposit_detail_effect);
                //寄存商品数量点击
                ll_check.setVisibility(View.VISIBLE);
                tv_get_num_tip.setVisibility(View.VISIBLE);
                ll_check.setOnClickListener(this);
                depositGoodsAdapter.setCanSelect(true);
                // A row whose take quantity parses to 0 cannot be selected, but a selected row can
                // always be cleared. The select-all icon is then recomputed for that row.
                depositGoodsAdapter.setOnCheckListener(new DepositGoodsAdapter.OnCheckListener() {
                    @Override
                    public void onCheckListener(int pos) {
                        if (!depositGoodsList.get(pos).isSelect() && (StringUtil.parseDouble(depositGoodsList.get(pos).getGet_quantity())) == 0) {
                            showToast("【" + depositGoodsList.get(pos).getGoods_name() + "】的取酒数量不能为0！");
                            return;
                        }
                        depositGoodsList.get(pos).setSelect(!depositGoodsList.get(pos).isSelect());
                        DepositDetailFragment.this.setSelectAll(pos);
                        depositGoodsAdapter.notifyDataSetChanged();
                    }
                });

                //商品取酒数量点击
                depositGoodsAdapter.setOnGetNumEditClickListener(new DepositGoodsAdapter.OnEditClickListener() {
                    @Override
                    public void onEditListener(int pos) {
                        isGetNumEdit = true;
                        tv_goods_num_tip.setText("取酒数量");
                        showEditDialog(pos);
                    }
                });

                tv_deposit_num_tip.setText("可取数量");
                break;
            case 4:
                // Statuses 4 and 10 relabel the list header, because loadData fills the list with
                // take goods for these statuses.
                tv_goods_head.setText("配送详情");
                titleBean.setRight(null);
                titleBean.setTitle("存酒单详情-配送中");
                if (deposit_shop_permission) {
                    btn_event3.setText("配送完成");
                    btn_event3.setVisibility(View.VISIBLE);
                }
                setStateFace("配送中", R.color.deposit_distribution);
                tv_state.setText("配送中");
                tv_state_tip.setText("您有新的取酒请求消息，赶紧去配送吧！");
                tv_deposit_time.setVisibility(View.VISIBLE);
                tv_overdue_time.setVisibility(View.VISIBLE);
                iv_state_icon.setImageResource(R.mipmap.deposit_detail_distribution);
                ll_box.setVisibility(View.VISIBLE);
                tv_deposit_num_tip.setText("配送数量");
                break;
            case 5:
                titleBean.setRight(null);
                titleBean.setTitle("存酒单详情-完成");
                setStateFace("完成", R.color.deposit_useless);
                tv_state.setText("取酒完成");
                tv_state_tip.setText("存酒单已取酒完成啦");
                tv_deposit_time.setVisibility(View.VISIBLE);
                tv_overdue_time.setVisibility(View.VISIBLE);
                tv_get_time.setVisibility(View.VISIBLE);
                iv_state_icon.setImageResource(R.mipmap.deposit_detail_complete);
                ll_box.setVisibility(View.VISIBLE);
                break;
            case 6:
                // Unlike the other cases the title's right action is not cleared here;
                // setOrderData sets or clears it for status 6.
                titleBean.setTitle("存酒单详情-过期");
                setStateFace("过期", R.color.deposit_useless);
                tv_state.setText("已过期");
                tv_state_tip.setText("存酒单已经到期了");
                tv_deposit_time.setVisibility(View.VISIBLE);
                tv_overdue_time.setVisibility(View.VISIBLE);
                tv_get_time.setVisibility(View.VISIBLE);
                iv_state_icon.setImageResource(R.mipmap.deposit_detail_overdue);
                break;
            case 10:
                tv_goods_head.setText("配送详情");
                titleBean.setRight(null);
                titleBean.setTitle("存酒单详情-等待接收中");
                setStateFace("等待接收中", R.color.deposit_wait_receive);
                tv_state.setText("等待接收中");
                tv_state_tip.setText("您有新的取酒请求消息，赶紧去接收吧！");
                tv_deposit_time.setVisibility(View.VISIBLE);
                tv_overdue_time.setVisibility(View.VISIBLE);
                iv_state_icon.setImageResource(R.mipmap.deposit_wait_receive);
                if (deposit_shop_permission) {
                    btn_event3.setText("不接收");
                    btn_event3.setVisibility(View.VISIBLE);
                    btn_event4.setVisibility(View.VISIBLE);
                    btn_event4.setText("接收");
                }

                break;
        }
    }

    /**
     * 判断全选选中状态
     *
     * @param pos
     */
    private void setSelectAll(int pos) {
        // Counts the selected rows and shows the checked icon only when the toggled row is now
        // selected and every row is selected. For example, with 3 rows and 2 selected the icon
        // shows unchecked. The isAll flag used by ll_check is not changed here.
        int s_num = 0;
        int img_check = R.mipmap.ic_order_refund_all_check_no;
        for (DataArrayBean bean : depositGoodsList) {
            if (bean.isSelect()) {
                s_num++;
            }
        }

        if (depositGoodsList.get(pos).isSelect()) {
            img_check = (s_num == depositGoodsList.size() ? R.mipmap.ic_order_refund_all_check : R.mipmap.ic_order_refund_all_check_no);
            iv_check.setImageResource(img_check);
        } else {
            iv_check.setImageResource(R.mipmap.ic_order_refund_all_check_no);
        }

    }

    /**
     * 弹出寄存商品数量输入弹窗
     *
     * @param pos
     */
    private void showEditDialog(int pos) {
        // pos is remembered so tv_oks later writes the new value back to the same row.
        this.pos = pos;
        if (isGetNumEdit) {
            // The dialog opens with the current value of whichever quantity is being edited.
            et_goods_num.setText(depositGoodsList.get(pos).getGet_quantity());
        } else {
            et_goods_num.setText(depositGoodsList.get(pos).getQuantity());
        }
        // Showing a dialog on a finishing activity fails, so the show is skipped then.
        if (!getActivity().isFinishing()) {
            goods_num_dialog.show();
        }
        // Selecting all lets the first keystroke replace the old value.
        et_goods_num.selectAll();
        goods_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Hides every view whose visibility depends on status, and turns off row selection. initInfo
     * and setOrderData mostly only switch views on, so without this, views from the old status
     * would stay after a reload.
     */
    private void setViewGone() {
        if (tv_deposit_time.getVisibility() == View.VISIBLE) {
            tv_deposit_time.setVisibility(View.GONE);
        }
        if (tv_overdue_time.getVisibility() == View.VISIBLE) {
            tv_overdue_time.setVisibility(View.GONE);
        }
        if (ll_box.getVisibility() == View.VISIBLE) {
            ll_box.setVisibility(View.GONE);
        }
        tv_get_time.setVisibility(View.GONE);
        btn_event1.setVisibility(View.GONE);
        btn_event2.setVisibility(View.GONE);
        btn_event3.setVisibility(View.GONE);
        btn_event4.setVisibility(View.GONE);
        btn_event5.setVisibility(View.GONE);
        btn_event6.setVisibility(View.GONE);
        btn_update_time.setVisibility(View.GONE);
        ll_btn.setVisibility(View.GONE);
        ll_check.setVisibility(View.GONE);
        tv_get_num_tip.setVisibility(View.GONE);

        ll_take_goods.setVisibility(View.GONE);

        depositGoodsAdapter.setCanSelect(false);
        depositGoodsAdapter.setOnCheckListener(null);
        depositGoodsAdapter.notifyDataSetChanged();

        tv_confiscate_admin_name.setVisibility(View.GONE);
        tv_confiscate_time.setVisibility(View.GONE);
        tv_deposit_operator.setVisibility(View.GONE);
        tv_deposit_server.setVisibility(View.GONE);
        tv_deposit_state.setVisibility(View.GONE);
        tv_update_time_admin_name.setVisibility(View.GONE);
        tv_update_time.setVisibility(View.GONE);
        // Restores the header text that statuses 4 and 10 change.
        tv_goods_head.setText("寄存详情");
    }

    /**
     * The same colour resource sets the text colour of both status labels and is also used as the
     * background resource of v_line.
     */
    private void setStateFace(String face, int color) {
        tv_state.setTextColor(ContextCompat.getColor(getActivity(), color));
        // OR-ing the underline flag keeps the paint's existing flags. The underline marks tv_state
        // as tappable; it opens the process screen.
        tv_state.getPaint().setFlags(tv_state.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_state.getPaint().setAntiAlias(true);
        tv_deposit_state.setVisibility(View.VISIBLE);
        tv_deposit_state.setText(face);
        tv_deposit_state.setTextColor(ContextCompat.getColor(getActivity(), color));
        v_line.setBackgroundResource(color);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // A request needs the id or the number; with neither, the toast is shown and nothing
        // loads, so the progress dialog stays open.
        if (id == null && number == null) {
            showToast("寄存id无效~");
            return;
        }
        //存酒单详情
        String json = ReqJsonCreate.getDepositDetail(getActivity(), id, number);
        CommonRequest.request(getActivity(), json, false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean data_g) {
                Gson gson = new Gson();
                // The full response text is parsed again with Gson to reach the typed detail
                // object.
                DataObjectResponse response1 = gson.fromJson(response, DataObjectResponse.class);
                DataObjBean bean = response1.getResponse().getData();
                // These fields are read later by initInfo, setOrderData and the onClick actions.
                status = bean.getStatus();
                url = bean.getUrl();
                shop_id = bean.getShop_id();
                shop = bean.getShop_name();
                type = bean.getType();
                number = bean.getNumber();
                // With no goods, or in statuses 4 and 10, the deposit list is emptied and its
                // header hidden. In 4 and 10 it may be refilled from take_goods below.
                if (bean.getGoods() == null || bean.getGoods().size() == 0 || status == 4 || status == 10) {
                    ll_goods_head.setVisibility(View.GONE);
                    tv_goods_head.setVisibility(View.GONE);
                    if (depositGoodsList.size() != 0) {
                        depositGoodsList.clear();
                    }
                } else {
                    if (depositGoodsList.size() != 0) {
                        depositGoodsList.clear();
                    }
                    depositGoodsList.addAll(bean.getGoods());
                    // Each take quantity starts at the full stored quantity, so taking everything
                    // is the default.
                    for (DataArrayBean dataArrayBean : depositGoodsList) {
                        dataArrayBean.setGet_quantity(dataArrayBean.getQuantity());
                    }
                    ll_goods_head.setVisibility(View.VISIBLE);
                    tv_goods_head.setVisibility(View.VISIBLE);
                }
                // Batches are cleared on every load so a reload never shows stale batches.
                batchGoodsList.clear();
                if (bean.getTake_goods_by_batch() != null && bean.getTake_goods_by_batch().size() != 0) {
                    batchGoodsList.addAll(bean.getTake_goods_by_batch());
                    //默认选中第一个
                    batchGoodsList.get(0).setSelect(true);
                    select_pos = 0;
                }
                if (bean.getTake_goods() == null || bean.getTake_goods().size() == 0) {
                    if (takeGoodsList.size() != 0) {
                        takeGoodsList.clear();
                    }
                    // Outside statuses 4 and 10, no take goods means the take section is hidden.
                    // In those statuses the goods header is hidden, because the list would be
                    // empty.
                    if (status != 4 && status != 10) {
                        ll_take_goods.setVisibility(View.GONE);
                    } else {
                        ll_goods_head.setVisibility(View.GONE);
                        tv_goods_head.setVisibility(View.GONE);
                    }
                } else {
                    if (takeGoodsList.size() != 0) {
                        takeGoodsList.clear();
                    }
                    // Outside 4 and 10, take goods go to their own list. In 4 and 10 they are
                    // appended to the deposit list, which was cleared above.
                    if (status != 4 && status != 10) {
                        takeGoodsList.addAll(bean.getTake_goods());
                        ll_take_goods.setVisibility(View.VISIBLE);
                    } else {
                        depositGoodsList.addAll(bean.getTake_goods());
                        ll_goods_head.setVisibility(View.VISIBLE);
                        tv_goods_head.setVisibility(View.VISIBLE);
                    }
                }

                // Permissions must be set before initInfo and setOrderData read them.
                deposit_shop_permission = bean.isDeposit_shop_permission();
                approve_permission = bean.isApprove_permission();
                // initInfo runs first because setOrderData overwrites some of its output, such as
                // btn_event3's label and the status 2 tip text.
                initInfo();
                setOrderData(bean);
            }

            // The adapters are notified, the root is shown and the progress dialog is closed here
            // for every response. posting titleBean lets the host update its title bar.
            @Override
            public void onFinish() {
                depositGoodsAdapter.notifyDataSetChanged();
                takeGoodsAdapter.notifyDataSetChanged();
                dialogPrintAdapter.notifyDataSetChanged();
                ll_root.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(titleBean);
                dissmissProDialog();
            }

            @Override
            public void onFailure(String response) {

            }
        });
        // This runs right after the request is sent, before any response.
        depositGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * 根据返回的Bean来配置界面信息
     *
     * @param bean
     */
    private void setOrderData(DataObjBean bean) {
        tv_box_name.setText(bean.getTo_room_name());
        tv_deposit_box_name.setText("寄存包厢：" + bean.getRoom_name());
        tv_shop_name.setText("寄存门店：" + bean.getShop_name());
        tv_deposit_no.setText("存酒单号：" + bean.getNumber());
        tv_deposit_code.setText("存酒码：" + bean.getTake_code());
        // An empty or null pickup shop name hides the row instead of showing only the label.
        if (!TextUtils.isEmpty(bean.getTo_shop_name())) {
            tv_get_shop_name.setVisibility(View.VISIBLE);
            tv_get_shop_name.setText("取酒门店：" + bean.getTo_shop_name());
        } else {
            tv_get_shop_name.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getVip_card())) {
            tv_vip_card.setVisibility(View.VISIBLE);
            tv_vip_card.setText("会员卡号：" + bean.getVip_card());
        } else {
            tv_vip_card.setVisibility(View.GONE);
        }

        if (bean.getUser_name() == null || bean.getUser_name().equals("")) {
            tv_name.setVisibility(View.GONE);
        } else {
            tv_name.setText("姓名：" + bean.getUser_name());
            tv_name.setVisibility(View.VISIBLE);
        }
        tv_deposit_from.setText("寄存来源：" + bean.getType_name());
        tv_deposit_time.setText("寄存时间：" + bean.getCreate_time());
        tv_overdue_time.setText("到期时间：" + bean.getEnd_time());
        tv_get_time.setText("更新时间：" + bean.getUpdate_time());
        tv_remark.setText("备注内容：" + bean.getRemark());
        moblie = bean.getMobile();
        // The pickers are moved to the record's end time so the date dialog opens on the current
        // expiry.
        if (bean.getEnd_time() != null) {
            DateUtils.initDate(endDate, bean.getEnd_time());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTimePicker.setHour(endDate.getHour());
                mTimePicker.setMinute(endDate.getMin());
            } else {
                mTimePicker.setCurrentHour(endDate.getHour());
                mTimePicker.setCurrentMinute(endDate.getMin());
            }

            mDatePicker.updateDate(endDate.getYear(), endDate.getMonth() - 1, endDate.getDay());
        }
        boolean btn3Visible = false;
        // A null name, or an id that is null, empty or "0", counts as no linked account. The
        // mobile number is then shown, and in status 3 btn_event3 offers binding by QR code.
        if (bean.getAhead_user_name() == null || bean.getAhead_user_id() == null || bean.getAhead_user_id().equals("") || bean.getAhead_user_id().equals("0")) {
            tv_user_info_tip.setText("手机号码：");
            tv_user_info.setText(bean.getMobile());
            if (status == 3) {
                btn_event3.setText("扫码绑定微信");
                btn_event3.setVisibility(View.VISIBLE);
                btn3Visible = true;
            }

        } else {
            tv_user_info_tip.setText("微信昵称：");
            tv_user_info.setText(bean.getAhead_user_name());
        }

        if (bean.isIs_vip()) {
            TextViewUtil.setDrawableRight(tv_user_info, R.mipmap.deposit_vip_tag);
        } else {
            tv_user_info.setCompoundDrawables(null, null, null, null);
        }

        // Both print buttons need the shop permission. The summary print also needs a stored
        // preference, and batch print appears only when batches exist.
        if (deposit_shop_permission) {
            //打印总单
            if (PreferencesUtils.getBoolean(getActivity(), "DEPOSIT_PRINT_PERMISSION", false)) {
                btn_event1.setVisibility(View.VISIBLE);
            } else {
                btn_event1.setVisibility(View.GONE);
            }
            //打印分单
            if (batchGoodsList.size() > 0) {
                btn_event2.setVisibility(View.VISIBLE);
                btn2Visible = true;
            } else {
                btn_event2.setVisibility(View.GONE);
                btn2Visible = false;
            }
        } else {
            btn_event1.setVisibility(View.GONE);
            btn_event2.setVisibility(View.GONE);
            btn2Visible = false;
        }

        //非宽屏横屏且打印分单与扫码绑定按钮都显示时,取酒按钮放到底部一栏
        if (status == 3 && PreferencesUtils.getBoolean(getActivity(), "DEPOSIT_MANAGE_PERMISSION") && deposit_shop_permission) {
            if (ScreenUtils.isBigLandSet(getActivity()) || !btn2Visible || !btn3Visible) {
                btn_event5.setVisibility(View.VISIBLE);
            } else {
                ll_btn.setVisibility(View.VISIBLE);
                btn_event6.setVisibility(View.VISIBLE);
            }
        } else {
            btn_event5.setVisibility(View.GONE);
            ll_btn.setVisibility(View.GONE);
            btn_event6.setVisibility(View.GONE);
        }

        //判断是否需要修改过期时间
        if (status == 3) {
            if (PreferencesUtils.getBoolean(getActivity(), "DEPOSIT_OVERDUE_PERMISSION")) {
                titleBean.setRight("修改到期时间");
                if (ScreenUtils.isBigLandSet(getActivity())) {
                    btn_update_time.setVisibility(View.VISIBLE);
                } else {
                    btn_update_time.setVisibility(View.GONE);
                }
            } else {
                titleBean.setRight(null);
                btn_update_time.setVisibility(View.GONE);
            }
        }

        if (status == 6) {
            // An expired record marked confiscated ("1") cannot have its expiry changed.
            if (PreferencesUtils.getBoolean(getActivity(), "DEPOSIT_OVERDUE_PERMISSION") && !"1".equals(bean.getIs_confiscate())) {
                titleBean.setRight("修改到期时间");
                if (ScreenUtils.isBigLandSet(getActivity())) {
                    btn_update_time.setVisibility(View.VISIBLE);
                } else {
                    btn_update_time.setVisibility(View.GONE);
                }
            } else {
                titleBean.setRight(null);
                btn_update_time.setVisibility(View.GONE);
            }
            // Confiscated records show who confiscated them and when, plus an undo button gated by
            // a preference. Others get the manual confiscate label without a preference check.
            if (bean.getIs_confiscate() != null && bean.getIs_confiscate().equals("1")) {
                tv_confiscate_time.setVisibility(View.VISIBLE);
                tv_confiscate_admin_name.setVisibility(View.VISIBLE);

                tv_confiscate_time.setText("充公时间：" + bean.getConfiscate_time());
                tv_confiscate_admin_name.setText("充公人：" + bean.getConfiscate_admin_name());

                //取消充公
                if (PreferencesUtils.getBoolean(getActivity(), "DEPOSIT_CANCEL_CONFISCATE_PERMISSION", false)) {
                    btn_event3.setText("取消充公");
                    btn_event3.setVisibility(View.VISIBLE);
                } else {
                    btn_event3.setVisibility(View.GONE);
                }
            } else {
                btn_event3.setText("手动充公");
                btn_event3.setVisibility(View.VISIBLE);
            }
        }
        // Under review (status 1) the operator and server rows stay hidden. The server row needs a
        // non-empty name.
        if (status != 1) {
            tv_deposit_operator.setText("寄存操作人：" + bean.getAdmin_name());
            tv_deposit_operator.setVisibility(View.VISIBLE);
            if (bean.getServer_name() != null && !bean.getServer_name().equals("")) {
                tv_deposit_server.setText("寄存服务员：" + bean.getServer_name());
                tv_deposit_server.setVisibility(View.VISIBLE);
            }
        }
        // Replaces the tip text set in initInfo so it includes the rejection reason.
        if (status == 2) {
            tv_state_tip.setText("未通过原因:" + bean.getReason());
            tv_update_time.setText("不通过时间：" + bean.getApprove_time());
            tv_update_time.setVisibility(View.VISIBLE);
            tv_deposit_server.setVisibility(View.GONE);
        }
        // Expiry change details show only when the revise id is non-null, non-empty and not "0".
        if (bean.getRevise_expire_id() == null || bean.getRevise_expire_id().equals("") || bean.getRevise_expire_id().equals("0")) {
        } else {
            tv_update_time_admin_name.setVisibility(View.VISIBLE);
            tv_update_time.setVisibility(View.VISIBLE);

            tv_update_time_admin_name.setText("修改过期时间操作人：" + bean.getRevise_expire_name());
            tv_update_time.setText("修改时间：" + bean.getRevise_expire_time());
        }
        // A refusal reason is shown only for a valid record that carries one.
        if (status == 3 && !TextUtils.isEmpty(bean.getReject_reason())) {
            tv_reject_reason.setVisibility(View.VISIBLE);
            tv_reject_reason.setText("不接收原因：" + bean.getReject_reason());
        } else {
            tv_reject_reason.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view and sets the adapters. The goods header stays hidden until loadData
     * decides.
     */
    private void initView(View view) {
        ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
        // titleBean is changed by initInfo and setOrderData, and posted in loadData's onFinish.
        titleBean = new TitleBean();
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        ll_take_goods = (LinearLayout) view.findViewById(R.id.ll_take_goods);
        lv_take_goods = (ListView) view.findViewById(R.id.lv_take_goods);
        depositGoodsAdapter = new DepositGoodsAdapter(getActivity(), depositGoodsList);
        takeGoodsAdapter = new DepositTakeGoodsAdapter(getActivity(), takeGoodsList);
        lv_take_goods.setAdapter(takeGoodsAdapter);
        ll_goods_head = (LinearLayout) view.findViewById(R.id.ll_head);
        ll_goods_head.setVisibility(View.GONE);
        ll_check = (LinearLayout) view.findViewById(R.id.ll_check);
        iv_check = (ImageView) view.findViewById(R.id.iv_check);
        tv_get_num_tip = (TextView) view.findViewById(R.id.tv_get_num_tip);
        tv_deposit_num_tip = (TextView) view.findViewById(R.id.tv_deposit_num_tip);
        tv_goods_head = (TextView) view.findViewById(R.id.tv_goods_head);
        tv_goods_head.setVisibility(View.GONE);
        iv_state_icon = (ImageView) view.findViewById(R.id.iv_state_icon);
        tv_state = (TextView) view.findViewById(R.id.tv_state);
        tv_state_tip = (TextView) view.findViewById(R.id.tv_state_tip);
        tv_user_info_tip = (TextView) view.findViewById(R.id.tv_user_info_tip);
        tv_user_info = (TextView) view.findViewById(R.id.tv_user_info);
        tv_deposit_state = (TextView) view.findViewById(R.id.tv_deposit_state);
        tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
        tv_get_shop_name = (TextView) view.findViewById(R.id.tv_get_shop_name);
        tv_deposit_no = (TextView) view.findViewById(R.id.tv_deposit_no);
        tv_deposit_code = (TextView) view.findViewById(R.id.tv_deposit_code);
        tv_vip_card = (TextView) view.findViewById(R.id.tv_vip_card);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_deposit_from = (TextView) view.findViewById(R.id.tv_deposit_from);
        tv_get_time = (TextView) view.findViewById(R.id.tv_get_time);
        tv_deposit_time = (TextView) view.findViewById(R.id.tv_deposit_time);
        tv_overdue_time = (TextView) view.findViewById(R.id.tv_overdue_time);
        tv_remark = (TextView) view.findViewById(R.id.tv_remark);
        tv_confiscate_admin_name = (TextView) view.findViewById(R.id.tv_confiscate_admin_name);
        tv_confiscate_time = (TextView) view.findViewById(R.id.tv_confiscate_time);
        tv_update_time_admin_name = (TextView) view.findViewById(R.id.tv_update_time_admin_name);
        tv_update_time = (TextView) view.findViewById(R.id.tv_update_time);
        tv_deposit_server = (TextView) view.findViewById(R.id.tv_deposit_server);
        tv_deposit_operator = (TextView) view.findViewById(R.id.tv_deposit_operator);

        tv_box_name = (TextView) view.findViewById(R.id.tv_box_name);
        ll_box = (LinearLayout) view.findViewById(R.id.ll_box);
        tv_deposit_box_name = (TextView) view.findViewById(R.id.tv_deposit_box_name);
        tv_reject_reason = (TextView) view.findViewById(R.id.tv_reject_reason);
        v_line = view.findViewById(R.id.v_line);

        tv_state.setOnClickListener(this);

        ll_btn = (LinearLayout) view.findViewById(R.id.ll_btn);
        btn_event1 = (Button) view.findViewById(R.id.btn_event1);
        btn_event1.setOnClickListener(this);
        btn_event2 = (Button) view.findViewById(R.id.btn_event2);
        btn_event2.setOnClickListener(this);
        btn_event3 = (Button) view.findViewById(R.id.btn_event3);
        btn_event3.setOnClickListener(this);
        btn_event4 = (Button) view.findViewById(R.id.btn_event4);
        btn_event4.setOnClickListener(this);
        btn_event5 = (Button) view.findViewById(R.id.btn_event5);
        btn_event5.setOnClickListener(this);
        btn_event6 = (Button) view.findViewById(R.id.btn_event6);
        btn_event6.setOnClickListener(this);
        btn_update_time = (Button) view.findViewById(R.id.btn_update_time);
        btn_update_time.setOnClickListener(this);
        // depositGoodsList is shared with this adapter, so changes to the list appear after
        // notifyDataSetChanged.
        lv_list.setAdapter(depositGoodsAdapter);
    }

    /**
     * Set in setOrderData and read there to choose where the take button goes.
     */
    private boolean btn2Visible;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any of the three request codes refreshes the record, whatever the result code, as long
        // as data was returned.
        if ((requestCode == TAKE_DEPOSIT || requestCode == CONFISCATE || requestCode == 900) && data != null) {
            refresh();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Built fresh on each click to collect the rows selected for pickup.
        List<DataArrayBean> list_check = new ArrayList<>();
        switch (v.getId()) {
            // Opens the process screen with the record id and the type from the response.
            case R.id.tv_state:
                Intent intent_process = new Intent(getActivity(), DepositProcessActivity.class);
                intent_process.putExtra("type", type);
                intent_process.putExtra("id", id);
                startActivity(intent_process);
                break;

            case R.id.btn_event1:
                //打印汇总单据
                if (printSync == -1) {
                    if (OsUtil.isSUNMI()) {
                        for (int i = 0; i < printNum; i++) {
                            PrintBen printBen = new PrintBen();
                            printBen.setUnique_key(number);
                            printBen.setType(6);
                            EventBus.getDefault().post(printBen);
                        }
                    }
                    return;
                }
                PrinterKeyUtils.print(getActivity(), shop_id, number, "11");
                if (OsUtil.isSUNMI()) {
                    PrintBen printBen = new PrintBen();
                    printBen.setUnique_key(number);
                    printBen.setType(6);
                    EventBus.getDefault().post(printBen);
                }
                break;

            case R.id.btn_event2:
                //打印批次部分商品
                if (batchGoodsList.size() > 1) {
                    if (!getActivity().isFinishing()) {
                        print_dialog.show();
                    }
                } else if (batchGoodsList.size() == 1) {
                    if (printSync == -1) {
                        if (OsUtil.isSUNMI()) {
                            for (int i = 0; i < printNum; i++) {
                                PrintBen printBen = new PrintBen();
                                printBen.setUnique_key(batchGoodsList.get(0).getId());
                                printBen.setType(7);
                                EventBus.getDefault().post(printBen);
                            }
                        }
                        return;
                    }
                    PrinterKeyUtils.print(getActivity(), shop_id, batchGoodsList.get(0).getId(), "12");
                    if (OsUtil.isSUNMI()) {
                        for (int i = 0; i < printNum; i++) {
                            PrintBen printBen = new PrintBen();
                            printBen.setUnique_key(batchGoodsList.get(0).getId());
                            printBen.setType(7);
                            EventBus.getDefault().post(printBen);
                        }
                    }
                }
                break;

            case R.id.btn_event3:
                // Dispatches on the label that initInfo and setOrderData gave the button. Those
                // label strings must match these case strings exactly.
                switch (btn_event3.getText().toString()) {
                    case "不通过":
                        // Type 1 makes tv_reason_sure send status 2; type 2 makes it send status 3
                        // with flag "receive".
                        dialog_reason_type = 1;
                        et_reason.setHint("请输入不通过原因（必填）");
                        if (!getActivity().isFinishing()) {
                            reason_dialog.show();
                        }
                        break;
                    case "配送完成":
                        // Marks delivery complete with status 5 and nothing else.
                        updateDeposit(5, null, null, null, null);
                        break;
                    case "扫码绑定微信":
                        Intent intent = new Intent(getActivity(), DepositQR_CodeActivity.class);
                        intent.putExtra("merchant_name", shop);
                        intent.putExtra("check_code", url);
                        // Code 900 makes onActivityResult refresh when the screen returns data.
                        startActivityForResult(intent, 900);
                        break;
                    case "手动充公":
                        Intent intent2 = new Intent(getActivity(), DepositConfiscateActivity.class);
                        intent2.putExtra("shop_id", shop_id);
                        intent2.putExtra("id", id);
                        startActivityForResult(intent2, CONFISCATE);
                        break;
                    case "取消充公":
                        dialog_cancel_confiscate.show();
                        break;
                    case "不接收":
                        dialog_reason_type = 2;
                        et_reason.setHint("请输入不接收原因（必填）");
                        reason_dialog.show();
                        break;
                }
                break;

            case R.id.btn_event4:
                switch (btn_event4.getText().toString()) {
                    case "通过":
                        // Approval goes through accessCheck, which decides whether an expiry must
                        // be picked first.
                        accessCheck();
                        break;
                    case "手机验证取酒":
                        // At least one selected row is needed. Only selected rows, with their take
                        // quantities, are passed as JSON.
                        for (int i = 0; i < depositGoodsList.size(); i++) {
                            if (depositGoodsList.get(i).isSelect()) {
                                list_check.add(depositGoodsList.get(i));
                            }
                        }
                        if (list_check.size() == 0) {
                            showToast("请选择取酒商品");
                            return;
                        }
                        Intent intent_check = new Intent(getActivity(), DepositPhoneGetActivity.class);
                        intent_check.putExtra("id", id);
                        intent_check.putExtra("shop_id", shop_id);
                        intent_check.putExtra("shop", shop);
                        intent_check.putExtra("mobile", moblie);
                        intent_check.putExtra("room_id", room_id);
                        intent_check.putExtra("room_name", room_name);
                        intent_check.putExtra("goods", new Gson().toJson(list_check));
                        startActivityForResult(intent_check, TAKE_DEPOSIT);
                        break;

                    case "接收":
                        dialog_receive_check.show();
                        break;
                }

                break;

            // Same pickup hand-off as phone verification, but with the extra "type" set to true;
            // the mobile extra is still passed.
            case R.id.btn_event5:
            case R.id.btn_event6:
                for (int i = 0; i < depositGoodsList.size(); i++) {
                    if (depositGoodsList.get(i).isSelect()) {
                        list_check.add(depositGoodsList.get(i));
                    }
                }
                if (list_check.size() == 0) {
                    showToast("请选择取酒商品");
                    return;
                }
                Intent intent1 = new Intent(getActivity(), DepositPhoneGetActivity.class);
                intent1.putExtra("id", id);
                intent1.putExtra("shop_id", shop_id);
                intent1.putExtra("shop", shop);
                intent1.putExtra("room_id", room_id);
                intent1.putExtra("room_name", room_name);
                intent1.putExtra("mobile", moblie);
                intent1.putExtra("type", true);
                intent1.putExtra("goods", new Gson().toJson(list_check));
                startActivityForResult(intent1, TAKE_DEPOSIT);
                break;

            case R.id.btn_update_time:
            // tv_right is the title bar's right action; both ids open the same expiry picker.
            case R.id.tv_right:
                dialog_date.show();
                break;

            case R.id.ll_check:
                // pos here is the row last opened in the quantity dialog (0 before any edit).
                // Select-all is refused when that row is unselected and its take quantity is
                // exactly "0".
                if (depositGoodsList != null && depositGoodsList.size() != 0) {
                    if (pos < depositGoodsList.size() && !depositGoodsList.get(pos).isSelect() && depositGoodsList.get(pos).getGet_quantity().equals("0")) {
                        showToast("【" + depositGoodsList.get(pos).getGoods_name() + "】的取酒数量不能为0！");
                        return;
                    }
                    // isAll starts true, so the first tap clears every row and the next selects
                    // them all.
                    isAll = !isAll;
                    for (DataArrayBean bean : depositGoodsList) {
                        bean.setSelect(isAll);
                    }
                    depositGoodsAdapter.notifyDataSetChanged();
                }

                iv_check.setImageResource(isAll ? R.mipmap.ic_order_refund_all_check : R.mipmap.ic_order_refund_all_check_no);
                break;

            // The three input dialogs share this cancel id, so whichever is showing is closed.
            case R.id.tv_cancel:
                if (goods_num_dialog.isShowing()) {
                    goods_num_dialog.dismiss();
                }
                if (reason_dialog.isShowing()) {
                    reason_dialog.dismiss();
                }
                if (dialog_date.isShowing()) {
                    dialog_date.dismiss();
                }
                break;

            case R.id.tv_cancel_print:
                print_dialog.dismiss();
                break;

            case R.id.tv_oks:
                // Refuses to apply a value when no valid row is remembered.
                if (pos < 0) {
                    showToast("请取消重试");
                    return;
                }
                if (et_goods_num.getText().toString().equals("")) {
                    showToast("请输入要修改的" + depositGoodsList.get(pos).getGoods_name() + "数量~");
                    return;
                }

                if (isGetNumEdit) {
                    // BigDecimal keeps the subtraction exact. For example, stored "3" and input
                    // "3.5" give -0.5, which is rejected.
                    BigDecimal save = new BigDecimal(depositGoodsList.get(pos).getQuantity());
                    BigDecimal take = new BigDecimal(et_goods_num.getText().toString());
                    double remain = save.subtract(take).doubleValue();
                    if (remain < 0) {
                        showToast("取酒数量不可大于寄存数量~");
                        return;
                    }
                    // Rejects when both the take amount and the remainder have a fractional first
                    // digit. Stored 2 with take 1.5 leaves 0.5 and is rejected; stored 2.5 with
                    // take 0.5 leaves 2.0 and is allowed.
                    if (isDec(StringUtil.parseDouble(et_goods_num.getText().toString())) && isDec(remain)) {
                        showToast("取酒数量的小数点只能整取~");
                        return;
                    }

                    depositGoodsList.get(pos).setGet_quantity(et_goods_num.getText().toString());
                } else {
                    depositGoodsList.get(pos).setQuantity(et_goods_num.getText().toString());
                }
                // Any value above zero selects the row; zero or an unparsable value clears it.
                depositGoodsList.get(pos).setSelect(StringUtil.parseDouble(et_goods_num.getText().toString()) > 0 ? true : false);
                setSelectAll(pos);
                depositGoodsAdapter.notifyDataSetChanged();
                goods_num_dialog.dismiss();
                break;

            case R.id.tv_reason_sure:
                if (et_reason.getText().toString().equals("")) {
                    showToast(dialog_reason_type == 1 ? "请输入不通过原因~" : "请输入不接收原因~");
                    return;
                }
                reason_dialog.dismiss();
                // A rejection sends status 2; refusing to receive sends status 3 with flag
                // "receive".
                if (dialog_reason_type == 1) {
                    updateDeposit(2, et_reason.getText().toString(), null, null, null);
                } else {
                    updateDeposit(3, et_reason.getText().toString(), null, null, "receive");
                }
                break;

            case R.id.tv_sure:
                // The picker's time is copied into endDate; the date part was stored by the
                // DatePicker listener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    endDate.setHour(mTimePicker.getHour());
                    endDate.setMin(mTimePicker.getMinute());
                } else {
                    endDate.setHour(mTimePicker.getCurrentHour());
                    endDate.setMin(mTimePicker.getCurrentMinute());
                }
                // An expiry at or before the current moment is refused and the dialog stays open.
                if (DateUtils.getTime(endDate.getAllString()) <= Calendar.getInstance().getTimeInMillis()) {
                    showToast("所选时间已经过期，请重新选择~");
                    return;
                }

                // For valid or expired records with the overdue permission, only the end time is
                // updated. Otherwise the dialog was opened by accessCheck, and confirming approves
                // with the chosen end time.
                if ((status == 6 || status == 3) && (PreferencesUtils.getBoolean(getActivity(), "DEPOSIT_OVERDUE_PERMISSION"))) {
                    updateOverdue();
                } else {
                    updateDeposit(3, null, endDate.getAllString(), depositGoodsList, "approve");
                }
                dialog_date.dismiss();
                break;

            case R.id.tv_sure_print:
                //打印批次部分商品
                if (printSync == -1) {
                    // In event-only mode this returns before dismissing, so the chooser stays
                    // open.
                    if (OsUtil.isSUNMI()) {
                        for (int i = 0; i < printNum; i++) {
                            PrintBen printBen = new PrintBen();
                            printBen.setUnique_key(batchGoodsList.get(select_pos).getId());
                            printBen.setType(7);
                            EventBus.getDefault().post(printBen);
                        }
                    }
                    return;
                }
                PrinterKeyUtils.print(getActivity(), shop_id, batchGoodsList.get(select_pos).getId(), "12");
                print_dialog.dismiss();
                if (OsUtil.isSUNMI()) {
                    for (int i = 0; i < printNum; i++) {
                        PrintBen printBen = new PrintBen();
                        printBen.setUnique_key(batchGoodsList.get(select_pos).getId());
                        printBen.setType(7);
                        EventBus.getDefault().post(printBen);
                    }
                }
                break;
        }
    }

    /**
     * With the update permission or user_type "1", the reviewer picks an expiry before approving;
     * the pickers are reset to endDate first. Everyone else gets a plain confirmation that
     * approves with the current endDate.
     */
    private void accessCheck() {
        if (PreferencesUtils.getBoolean(getActivity(), "DEPOSIT_UPDATE_PERMISSION") || PreferencesUtils.getString(getActivity(), "user_type").equals("1")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTimePicker.setHour(endDate.getHour());
                mTimePicker.setMinute(endDate.getMin());
            } else {
                mTimePicker.setCurrentHour(endDate.getHour());
                mTimePicker.setCurrentMinute(endDate.getMin());
            }
            dialog_date.show();
        } else {
            dialog_check.show();
        }
    }

    /**
     * 修改到期时间
     */
    private void updateOverdue() {
        showProDialog();
        String json = ReqJsonCreate.updateDepositEndTime(getActivity(), id, endDate.getAllString());
        CommonRequest.request(getActivity(), json, false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean data_g) {
                showToast("操作成功！");
                EventBus.getDefault().post(new DepositRefreshBean());
                refresh();
            }

            @Override
            public void onFailure(String response) {
                // The progress dialog is only closed here on failure; on success the reload closes
                // it.
                dissmissProDialog();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * The status parameter hides the field of the same name. It is the target status, sent as a
     * string, and flag is null, "approve" or "receive" depending on the caller.
     */
    private void updateDeposit(int status, String reason, String time, List<DataArrayBean> list, String flag) {
        showProDialog();
        String json = ReqJsonCreate.getDepositUpdate(getActivity(), id, status + "", reason, time, list, shop_id, flag);
        CommonRequest.request(getActivity(), json, false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean data_g) {
                showToast("操作成功！");
                EventBus.getDefault().post(new DepositRefreshBean());
                refresh();
            }

            @Override
            public void onFailure(String response) {
                dissmissProDialog();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 由外部调用的修改到期时间
     */
    public void showDate() {
        dialog_date.show();
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        setViewGone();
        loadData();
    }

    /**
     * Reuses this fragment for another record: it stores the new keys, shows progress and reloads.
     */
    public void setDepositId(String id, String number) {
        this.id = id;
        this.number = number;
        showDialogNoDismiss();
        refresh();
    }

    /**
     * Kept only to pass on as extras when opening the pickup screen.
     */
    public void setRoom(String id, String name) {
        this.room_id = id;
        this.room_name = name;
    }

    /**
     * 是否带有小数部分(只看第一位小数)
     * 有 true
     * 无 false
     */
    private boolean isDec(double num) {
        double dec_10 = num * 10;
        int dec_1 = (int) (dec_10 % 10);
        return dec_1 > 0;
    }
}
