/*
 * Shows a paged, auto-refreshing list of order tasks for one shop, in one of three modes picked by
 * the launching intent's "type" extra, and lets staff act on each task. loadData sends the shop,
 * room, area, date range, page and page size; its success handler replaces or appends rows in
 * items, and its onFinish schedules the next auto-refresh as handler message 10 after the
 * server-supplied countdown. Handler message 100 redraws the list every second so each row's
 * countdown text stays current. Row taps record a row position in del_index or index and open a
 * dialog, and the dialog buttons are then handled in onClick using that position. The first
 * finished load with a shop id also calls initArea, which fills the area chooser.
 */
package com.lanvotor.merchantyouc.function.my_task;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
import com.lanvotor.merchantyouc.function.order.OrderDetailsActivity;
import com.lanvotor.merchantyouc.function.order.OrderPayActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.OrderListBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.DecimalInputFilter;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.DoubleDateTimePickerView;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so the title menu, the room chooser row and the buttons of all three
 * dialogs go through the single onClick switch on view id.
 */
public class TaskOrderActivity extends BaseActivity implements View.OnClickListener {
    private TitleView tl;
    private EditText et_reason;
    private EditText et_money_confirm;
    private ListView lv_task, lv_reason;
    private MyAdapter adapter;
    private Dialog reasonDialog;
    private Dialog confirm_money_dialog;
    private Dialog alertDialog;
    private DoubleDateTimePickerView pickerView;
    /**
     * Function codes sent with every task request; initData copies exactly one of them into
     * function, which also selects the history screen, the row button labels and whether rows can
     * be closed.
     */
    private final String GET_FUNCTION = "8002";
    private final String READY_FUNCTION = "8003";
    private final String DISTU_FUNCTION = "8004";
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set when loadData starts and cleared in the latest request's onFinish; initRequest and the
     * bottom pull do nothing while it is true, so the filter callbacks clear it first to force a
     * new request.
     */
    private boolean isRequesting;
    private boolean isLoadMore;
    /**
     * Incremented by each loadData; every callback compares its captured copy, so only the newest
     * request may change items, page, page_size or the refresh timer, and older responses are
     * dropped.
     */
    private int requestSeq;
    private String shop_id = "";
    private String room_id = "";
    private String area_id = "";
    private TextView tv_room, tv_empty;
    private TypeChooseView type_box_area;
    private TextView tv_notify_tip, tv_change, tv_unit;
    private List<DataArrayBean> area = new ArrayList<>();
    /**
     * Next page to request; initRequest resets it to 1 and each non-empty response advances it by
     * the number of 12-row pages it covered.
     */
    private int page = 1;
    /**
     * Backing list for MyAdapter; del_index and index are positions in it.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private String function;//功能
    /**
     * Row picked for closing, -1 until a row's delete area is tapped.
     */
    private int del_index = -1;
    /**
     * Seconds until the next auto-refresh; each successful response overwrites it and onFinish,
     * the cancel button and doOrderProcess use it to schedule message 10.
     */
    private int countdown = 10;
    /**
     * Row whose action button was tapped last; the alert and cash dialogs act on it, and
     * doOrderProcess removes it on success.
     */
    private int index = -1;

    /**
     * String resource id of the alert text now shown; the tv_oks branch switches on it to pick
     * which status to send.
     */
    private int tip;
    /**
     * 倒计时
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    // Auto-refresh reloads from page 1, so the page size is widened to cover every
                    // row already loaded, rounded up to whole pages of 12. For example, 30 loaded
                    // rows give a page size of 36, so the reload does not cut the list back to one page.
                    // onFinish puts it back to 12.
                    page_size = items.size() > 12 ? (items.size() + 11) / 12 * 12 : 12;
                    // Shows no progress dialog; if a request is still running nothing is sent, and
                    // that request's onFinish schedules the next refresh instead.
                    initRequest(false);
                    break;
                case 100:
                    // Redraws rows so getView recomputes each countdown text, then reposts itself
                    // every second; onSuccess starts the chain for page 1 and onDestroy stops it.
                    adapter.notifyDataSetChanged();
                    handler.sendEmptyMessageDelayed(100, 1000);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_layout);
        // initView must run first, since initData sets the title and loadData reads the picker and
        // adapter that initView creates.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is nulled so the null checks in onFinish, showAlertDialog and doOrderProcess
        // stop any rescheduling by callbacks that arrive after destruction.
        if (handler != null) {
            handler.removeMessages(100);
            handler.removeMessages(10);
            handler = null;
        }
        // Closes the picker's and chooser's dialogs and this screen's three dialogs so none stays
        // open past the activity.
        pickerView.dismissDialog();
        type_box_area.dismissDialog();
        dismissDialogs(reasonDialog, alertDialog, confirm_money_dialog);
    }

    private void initData() {
        // May be null or empty; onFinish and the area chooser's show listener both check for this.
        shop_id = getIntent().getStringExtra("shop_id");

        // Each of the three type values sets the title and the function code used for requests,
        // history and row buttons.
        switch (getIntent().getStringExtra("type")) {
            case "465":
                tl.setTvTitle("收钱接单任务");
                function = GET_FUNCTION;
                break;
            case "466":
                tl.setTvTitle("备货任务");
                function = READY_FUNCTION;
                break;
            case "467":
                tl.setTvTitle("送货任务");
                function = DISTU_FUNCTION;
                break;
        }
        // First load, with the progress dialog; page already starts at 1.
        loadData(true);
    }

    private void initView() {
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        pickerView = (DoubleDateTimePickerView) findViewById(R.id.date_time_picker);
        pickerView.setVisibility(View.VISIBLE);
        // A new date range clears the rows and reloads page 1; clearing isRequesting lets the
        // reload start even while an older request runs, and requestSeq then drops that older
        // response.
        pickerView.setOnGetDateListener(new DoubleDateTimePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                items.clear();
                adapter.notifyDataSetChanged();
                isRequesting = false;
                initRequest(true);
            }
        });
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        tv_room = (TextView) findViewById(R.id.tv_room);
        findViewById(R.id.ll_choose_room).setOnClickListener(this);
        type_box_area = (TypeChooseView) findViewById(R.id.type_box_area);
        type_box_area.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int typeId, int childId) {
                // typeId indexes area, whose entry 0 is the empty-id "all" entry that initArea
                // prepends.
                area_id = area.get(typeId).getId();
                items.clear();
                adapter.notifyDataSetChanged();
                isRequesting = false;
                initRequest(true);
            }
        });
        type_box_area.setmOnShowListener(new TypeChooseView.OnShowListener() {
            @Override
            public void showListener() {
                // Shows one hint when no shop id is set and another otherwise.
                if (shop_id == null || shop_id.equals("")) {
                    showToast("请先选择门店");
                } else {
                    showToast("暂无可选项");
                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A bottom pull asks for the current page, which is already the next one; any
                // other direction reloads from page 1.
                switch (direction) {
                    case BOTTOM:
                        // If a request is running the pull is ignored, and that request's onFinish
                        // still stops the spinner.
                        if (!isRequesting) {
                            isLoadMore = true;
                            loadData(false);
                        }
                        break;
                    default:
                        initRequest(false);
                        break;
                }
            }
        });
        lv_task = (ListView) findViewById(R.id.lv_task);
        adapter = new MyAdapter();
        lv_task.setAdapter(adapter);
        // Opens order details for the tapped row; every type except "465" also passes a "type"
        // flag of true.
        lv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TaskOrderActivity.this, OrderDetailsActivity.class);
                intent.putExtra("id", items.get(position).getId());
                intent.putExtra("status", items.get(position).getHave_goods());
                if (!getIntent().getStringExtra("type").equals("465")) {
                    intent.putExtra("type", true);
                }
                startActivity(intent);
            }
        });
        initDialog();
    }

    /**
     * Builds the close-reason, alert and cash-confirm dialogs once; their buttons are wired to
     * this activity's onClick.
     */
    private void initDialog() {
        View view = View.inflate(TaskOrderActivity.this, R.layout.layout_dialog_task_close, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_reason_sure).setOnClickListener(this);
        et_reason = (EditText) view.findViewById(R.id.et_reason);
        // Tapping the reason field reveals the preset reasons; picking one fills the field and
        // hides the list again.
        et_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lv_reason.setVisibility(View.VISIBLE);
            }
        });
        lv_reason = (ListView) view.findViewById(R.id.lv_reason);
        final String[] arr = {"重复提交", "消费者取消", "无效订单"};
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, arr);
        lv_reason.setAdapter(adapter);
        lv_reason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                et_reason.setText(arr[position]);
                lv_reason.setVisibility(View.GONE);
            }
        });
        reasonDialog = new Dialog_view(this, view, R.style.dialog);
        View view_alert = View.inflate(this, R.layout.layout_dialog_alert, null);
        tv_notify_tip = (TextView) view_alert.findViewById(R.id.tv_tip);
        view_alert.findViewById(R.id.tv_oks).setOnClickListener(this);
        view_alert.findViewById(R.id.tv_cancel).setOnClickListener(this);
        alertDialog = new Dialog_view(this, view_alert, R.style.dialog);

        View view_cash = View.inflate(this, R.layout.layout_dialog_cash_confirm, null);
        view_cash.findViewById(R.id.tv_oks_confirm_cash).setOnClickListener(this);
        view_cash.findViewById(R.id.tv_cancel_cash).setOnClickListener(this);
        tv_change = (TextView) view_cash.findViewById(R.id.tv_change_cash);
        tv_unit = (TextView) view_cash.findViewById(R.id.tv_unit_cash);
        et_money_confirm = (EditText) view_cash.findViewById(R.id.et_money_cash);
        et_money_confirm.setFilters(new InputFilter[]{new DecimalInputFilter()});
        et_money_confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputes change as entered cash minus the amount of row index, clamped at
                // zero; for an amount of 58.5, typing 100 shows ￥ plus format2Bit(41.5), while
                // typing 50 gives -8.5 and shows ￥0.00.
                if (et_money_confirm.getText().toString().equals("")) {
                    tv_unit.setVisibility(View.GONE);
                    tv_change.setText(null);
                } else {
                    tv_unit.setVisibility(View.VISIBLE);
                    double change = PriceUtils.getDouble(et_money_confirm.getText().toString()) - PriceUtils.getDouble(items.get(index).getAmount());
                    if (change < 0) {
                        tv_change.setText("￥0.00");
                    } else {
                        tv_change.setText("￥" + PriceUtils.format2Bit(change));
                    }
                }
            }
        });
        confirm_money_dialog = new Dialog_view(this, view_cash, R.style.dialog);
    }

    /**
     * @param isDialog 初始化
     */
    private void initRequest(boolean isDialog) {
        // Starts only when idle, and always from page 1, so auto-refresh, top pull and reloads
        // after an action replace the list.
        if (!isRequesting) {
            page = 1;
            loadData(isDialog);
        }
    }

    // 每页条数
    private int page_size = 12;

    private void loadData(boolean isDialog) {
        isRequesting = true;
        // seq and size are captured because requestSeq and page_size can change before the
        // response arrives.
        final int seq = ++requestSeq;
        final int size = page_size;
        // Moves the picker's end time before the range is read, so each request uses the updated
        // end time.
        pickerView.setCurrentEndTime();
        CommonRequest.request(this, ReqJsonCreate.getOrderTask(this, function, shop_id, room_id, area_id, pickerView.getStartTime(), pickerView.getEndTime(),
                page + "", page_size + ""), isDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean response_bean) {
                // A response from a superseded request is ignored.
                if (seq != requestSeq) {
                    return;
                }
                DataArrayResponse bean = new Gson().fromJson(response, DataArrayResponse.class);
                // An empty result toasts only for a bottom pull on a screen that is on top; on
                // page 1 it clears the list so a filter with no match shows the empty view.
                if (bean.getResponse().getData() == null || bean.getResponse().getData().size() == 0) {
                    if (AppManager.getAppManager().isTopActivity(TaskOrderActivity.class) && isLoadMore) {
                        showToast("暂时没有任务~");
                    }
                    if (page == 1) {
                        items.clear();
                    }
                } else {
                    // Page 1 with data replaces the list and restarts the once-a-second redraw 200
                    // ms later; removing message 100 first keeps exactly one redraw chain running.
                    if (page == 1) {
                        items.clear();
                        if (handler != null) {
                            handler.removeMessages(100);
                            handler.sendEmptyMessageDelayed(100, 200);
                        }
                    }
                    // Advances by the pages this request covered; a widened 36-row reload adds 3,
                    // so the next bottom pull asks for page 4 of 12 rows, right after the 36
                    // shown.
                    page += size / 12;
                    List<DataArrayBean> list = bean.getResponse().getData();
                    for (DataArrayBean data : list) {
                        // Each new row starts with its goods list expanded.
                        data.setGoodShow(true);
                    }
                    items.addAll(list);
                }
                adapter.notifyDataSetChanged();
                if (items.size() == 0) {
                    tv_empty.setVisibility(View.VISIBLE);
                } else {
                    tv_empty.setVisibility(View.INVISIBLE);
                }
                // onSuccess runs before onFinish, so the countdown read here is the one onFinish
                // uses to schedule the next refresh.
                countdown = response_bean.getCountdown();
            }

            @Override
            public void onFailure(String errorMsg) {
            }

            @Override
            public void onFinish() {
                // Cleared even for a superseded request, so a stale finish also ends the load-more
                // state.
                isLoadMore = false;
                if (seq != requestSeq) {
                    return;
                }
                // onFinish runs after both success and failure, so the spinner always stops, 500
                // ms later, and isRequesting is always cleared by the latest request.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);
                if (handler != null) {
                    // Removing message 10 first keeps at most one refresh pending.
                    handler.removeMessages(10);
                    handler.sendEmptyMessageDelayed(10, countdown * 1000);
                }
                // Puts back the normal size after an auto-refresh widened it.
                page_size = 12;
                isRequesting = false;
                // The area list is loaded once, after the first finished request that has a shop
                // id.
                if (shop_id != null && !shop_id.equals("") && isFirstIn) {
                    isFirstIn = false;
                    initArea();
                }
            }
        });
    }

    /**
     * Set to false once initArea has been called.
     */
    private boolean isFirstIn = true;//第一次进入

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title menu opens the history screen matching the current mode, passing a derived
            // history function code plus the current shop, room and area ids and their shown
            // names.
            case R.id.tv_right:
                Intent intent_history = null;
                if (function.equals(GET_FUNCTION)) {//收钱接单历史
                    intent_history = new Intent(this, TaskHistoryActivity.class);
                    intent_history.putExtra("function", "8002a");
                } else {//备货，送货历史
                    intent_history = new Intent(this, TaskHistoryGoodsActivity.class);
                    if (function.equals(READY_FUNCTION)) {
                        intent_history.putExtra("function", "8003a");
                    } else {
                        intent_history.putExtra("function", "8004a");
                    }
                }
                intent_history.putExtra("shop_id", shop_id);
                intent_history.putExtra("room_id", room_id);
                intent_history.putExtra("room_area", area_id);
                intent_history.putExtra("room_name", tv_room.getText().toString());
                intent_history.putExtra("room_area_name", type_box_area.getTv_typeStr());
                startActivity(intent_history);
                break;
            // Opens the room chooser with the current filters; the result comes back in
            // onActivityResult under request code 200.
            case R.id.ll_choose_room:
                Intent intent_room = new Intent(this, BoxChooseActivity.class);
                intent_room.putExtra("shop_id", shop_id);
                intent_room.putExtra("room_id", room_id);
                intent_room.putExtra("room_area", area_id);
                startActivityForResult(intent_room, 200);
                break;
            // tv_cancel is the cancel button of both the reason and alert dialogs, so whichever
            // dialog is open is closed and the auto-refresh that opening it paused is scheduled
            // again.
            case R.id.tv_cancel:
                if (reasonDialog.isShowing()) {
                    reasonDialog.dismiss();
                }
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if (confirm_money_dialog.isShowing()) {
                    confirm_money_dialog.dismiss();
                }
                handler.sendEmptyMessageDelayed(10, countdown * 1000);
                break;
            case R.id.tv_cancel_cash:
                if (confirm_money_dialog.isShowing()) {
                    confirm_money_dialog.dismiss();
                }
                break;
            case R.id.tv_oks_confirm_cash://收款弹窗中确定
                // Requires cash at least equal to the order amount; for an amount of 30, entering
                // 20 gives -10 and a toast, while entering 50 calls pay with "50".
                if (et_money_confirm.getText().toString().equals("")) {
                    showToast("请输入收到的现金~");
                    return;
                }
                double dif = PriceUtils.getDouble(et_money_confirm.getText().toString()) - PriceUtils.getDouble(items.get(index).getAmount());
                if (dif < 0) {
                    showToast("收到的金额不能比订单价格少~");
                    return;
                }
                pay(index, et_money_confirm.getText().toString());
                confirm_money_dialog.dismiss();
                break;
            case R.id.tv_reason_sure:
                // Closing needs a row picked by a delete tap and a non-empty reason.
                if (del_index < 0) {
                    reasonDialog.dismiss();
                    showToast("删除失败，请重试~");
                    return;
                }
                if (et_reason.getText().toString().equals("")) {
                    showToast("请输入要关闭的原因~");
                    return;
                }
                closeTask();
                break;
            case R.id.tv_oks://备货或者送达
                // Without a picked row the alert is just closed; otherwise tip, set by
                // showAlertDialog, picks status "5" or "6" for doOrderProcess.
                if (index < 0) {
                    alertDialog.dismiss();
                    return;
                }
                switch (tip) {
                    case R.string.confirm_complete_ready_one_shot:
                        if (items.size() != 0) {
                            doOrderProcess(items.get(index).getId(), "5");
                        }
                        break;
                    case R.string.confirm_distribution_complete_one_shot:
                        if (items.size() != 0) {
                            doOrderProcess(items.get(index).getId(), "6");
                        }
                        break;
                }
                break;
        }
    }

    /**
     * 关闭订单
     */
    private void closeTask() {
        CommonRequest.request(this, ReqJsonCreate.getCloseOrderTask(this, items.get(del_index).getId(), et_reason.getText().toString()),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean response_bean) {
                        swipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(true);
                            }
                        });
                        showToast("关闭成功~");
                        reasonDialog.dismiss();
                        initRequest(false);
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
     * Reads items directly; getItem returns null and getItemId 0, so every click handler works
     * from the position.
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates a row once and caches its views in a ViewHolder tag, so recycled rows skip
            // the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(TaskOrderActivity.this).inflate(R.layout.activity_task_order_item, null);
                holder = new ViewHolder();
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.ll_copy = (LinearLayout) convertView.findViewById(R.id.ll_copy);
                holder.ll_del = (LinearLayout) convertView.findViewById(R.id.ll_del);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_merchant = (TextView) convertView.findViewById(R.id.tv_merchant);
                holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
                holder.tv_pay_type = (TextView) convertView.findViewById(R.id.tv_pay_type);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.btn_do = (Button) convertView.findViewById(R.id.btn_do);
                holder.tv_goods_list_head = (TextView) convertView.findViewById(R.id.tv_goods_list_head);
                holder.tv_time_down = (TextView) convertView.findViewById(R.id.tv_time_down);
                holder.lv_goods = (ListView) convertView.findViewById(R.id.lv_goods);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Pay platform "7" shows the admin name and the present amount; otherwise the nickname
            // and amount are shown, and a missing head image falls back to a cashier image for pay
            // scene "2" and to the default head for other scenes.
            if (items.get(position).getPay_platform().equals("7")) {//赠送
                if (items.get(position).getHeadimgurl() != null && !items.get(position).getHeadimgurl().equals("")) {
                    UILUtils.displayImage(items.get(position).getHeadimgurl(), holder.iv_img);
                }else{
                    holder.iv_img.setImageResource(R.mipmap.ic_user_head_default);
                }
                holder.tv_name.setText("赠送人：" + items.get(position).getAdmin_name());
                holder.tv_money.setText(PriceUtils.format2Bit(items.get(position).getPresent_amount()));
            } else {
                if (items.get(position).getPay_scene().equals("2")) {
                    if (items.get(position).getHeadimgurl() != null && !items.get(position).getHeadimgurl().equals("")) {
                        UILUtils.displayImage(items.get(position).getHeadimgurl(), holder.iv_img);
                    }else{
                        holder.iv_img.setImageResource(R.mipmap.ic_order_cashier_img);
                    }
                    holder.tv_name.setText("昵称：" + items.get(position).getAhead_user_name());
                    holder.tv_money.setText(items.get(position).getAmount());
                } else {
                    if (items.get(position).getHeadimgurl() != null && !items.get(position).getHeadimgurl().equals("")) {
                        UILUtils.displayImage(items.get(position).getHeadimgurl(), holder.iv_img);
                    }else{
                        holder.iv_img.setImageResource(R.mipmap.ic_user_head_default);
                    }
                    holder.tv_name.setText("昵称：" + items.get(position).getAhead_user_name());
                    holder.tv_money.setText(items.get(position).getAmount());
                }
            }
            holder.tv_merchant.setText(items.get(position).getShop_name() + " " + items.get(position).getRoom_name());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(holder.tv_merchant.getText().toString());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
            // Colours from the end of the shop name to the end of the text, so the space and room
            // name are red; shop "A" with room "101" gives "A 101" with the span over positions 1
            // to 5.
            spannableStringBuilder.setSpan(foregroundColorSpan, items.get(position).getShop_name().length(), holder.tv_merchant.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_merchant.setText(spannableStringBuilder);
            holder.tv_order.setText("订单号：" + items.get(position).getId());
            holder.tv_time.setText(items.get(position).getTimestamp());
            holder.tv_pay_type.setText("支付类型：" + items.get(position).getPay_platform_show());
            holder.tv_order_state.setText(items.get(position).getStatus_show());
            holder.tv_title.setText(items.get(position).getTitle());
            // Listeners are set on every bind so each captures this row's position, replacing
            // those left by a recycled view.
            holder.ll_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(items.get(position).getId());
                    showToast("已复制到粘贴板~");
                }
            });
            holder.tv_goods_list_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (items.get(position).getGoods_info() == null || items.get(position).getGoods_info().size() == 0) {
                        showToast("该订单无商品~");
                    } else {
                        // The shown state lives in the bean, so it survives view recycling and
                        // reloads of the same page.
                        items.get(position).setGoodShow(!items.get(position).isGoodShow());
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            if (items.get(position).isGoodShow() && items.get(position).getGoods_info() != null
                    && items.get(position).getGoods_info().size() != 0) {
                holder.lv_goods.setVisibility(View.VISIBLE);
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its size
                // first or the arrow would not show.
                Drawable drawable = ContextCompat.getDrawable(TaskOrderActivity.this, R.mipmap.ic_task_up_hide);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv_goods_list_head.setCompoundDrawables(null, null, drawable, null);
            } else {
                holder.lv_goods.setVisibility(View.GONE);
                Drawable drawable = ContextCompat.getDrawable(TaskOrderActivity.this, R.mipmap.ic_task_down_show);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tv_goods_list_head.setCompoundDrawables(null, null, drawable, null);
            }
            // Only the GET_FUNCTION mode can close tasks; a tap records the row, opens the reason
            // dialog and pauses auto-refresh while the dialog is open.
            if (function.equals(GET_FUNCTION)) {
                holder.ll_del.setVisibility(View.VISIBLE);
                holder.ll_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        del_index = position;
                        if (!isFinishing()) {
                            reasonDialog.show();
                        }
                        handler.removeMessages(10);
                    }
                });
            } else {
                holder.ll_del.setVisibility(View.GONE);
            }
            // Sets the action button's label and background per mode; in GET_FUNCTION mode it
            // shows only for rows whose status is -1.
            switch (function) {
                case GET_FUNCTION://收钱接单
                    if (items.get(position).getStatus() == -1) {
                        holder.btn_do.setVisibility(View.VISIBLE);
                        holder.btn_do.setText("员工支付");
                        holder.btn_do.setBackgroundResource(R.drawable.shape_blue_small_btn_bg);
                    } else {
                        holder.btn_do.setVisibility(View.GONE);
                    }
                    break;
                case READY_FUNCTION:
                    holder.btn_do.setText("一键备货");
                    holder.btn_do.setBackgroundResource(R.drawable.shape_theme_small_btn_bg);
                    break;
                case DISTU_FUNCTION:
                    holder.btn_do.setText("一键送达");
                    holder.btn_do.setBackgroundResource(R.drawable.shape_orange_btn_bg2);
                    break;
            }

            // A new goods adapter is built on each bind from this row's goods, order id and the
            // shop id.
            TaskOrderGoodsAdapter taskOrderGoodsAdapter = new TaskOrderGoodsAdapter(TaskOrderActivity.this, items.get(position).getGoods_info(), function);
            taskOrderGoodsAdapter.setOrder_no(items.get(position).getId());
            taskOrderGoodsAdapter.setShop_id(shop_id);
            holder.lv_goods.setAdapter(taskOrderGoodsAdapter);
            // The label is read once the switch above has set it and passed to click, which
            // chooses the action by this text.
            final String btn_text = holder.btn_do.getText().toString();
            holder.btn_do.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(btn_text, position);
                }
            });

            // The countdown text comes from the row's timestamp, and the one-second redraw keeps
            // it updated.
            long total_minute = DateUtils.getTimeSecond(items.get(position).getTimestamp());
            holder.tv_time_down.setText(DateUtils.getDownTime(total_minute));
            return convertView;
        }

        /**
         * Records the row in index before any dialog opens, because the dialog handlers in onClick
         * read it.
         */
        private void click(String btn_text, int position) {
            index = position;
            switch (btn_text) {
                case "员工支付":
                    Intent intent = new Intent(TaskOrderActivity.this, OrderDetailsActivity.class);
                    intent.putExtra("id", items.get(position).getId());
                    intent.putExtra("status", items.get(position).getHave_goods());
                    startActivity(intent);
                    break;
                case "一键备货":
                    showAlertDialog(R.string.confirm_complete_ready_one_shot);
                    break;
                case "一键送达":
                    showAlertDialog(R.string.confirm_distribution_complete_one_shot);
                    break;
            }
        }

        /**
         * Stores the resource id in tip so the tv_oks branch knows which status to send, and
         * removes message 10 so no refresh reloads the list while the dialog is open.
         */
        private void showAlertDialog(int tip_text) {
            tip = tip_text;
            tv_notify_tip.setText(tip);
            if (!isFinishing()) {
                alertDialog.show();
            }
            if (handler != null) {
                handler.removeMessages(10);
            }
        }

        /**
         * Holds the row's views so getView can refill a recycled row without looking them up
         * again.
         */
        class ViewHolder {
            LinearLayout ll_del, ll_copy;
            TextView tv_name, tv_merchant, tv_order, tv_pay_type, tv_money, tv_order_state, tv_time;
            TextView tv_title, tv_goods_list_head, tv_time_down;
            ImageView iv_img;
            Button btn_do;
            ListView lv_goods;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns before calling super when the room chooser sends no data.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 200:
                // Applies the chosen room and area with their names, then clears the rows and
                // forces a page-1 reload even if a request is running.
                room_id = data.getStringExtra("room_id");
                String room_name = data.getStringExtra("room_name");
                tv_room.setText(room_name);

                area_id = data.getStringExtra("room_area");
                type_box_area.setTv_typeStr(data.getStringExtra("room_area_name"));

                if (items.size() != 0) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                }

                isRequesting = false;
                initRequest(true);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 整理区域
     */
    private void initArea() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1032", shop_id),
                false, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean response_bean) {
                        DataArrayResponse bean = new Gson().fromJson(response, DataArrayResponse.class);
                        if (bean.getResponse().getData() == null || bean.getResponse().getData().size() == 0) {

                        } else {
                            area.clear();
                            area.addAll(bean.getResponse().getData());
                            List<String> data = new ArrayList<>();
                            DataArrayBean arrayBean = new DataArrayBean();
                            arrayBean.setName("全部区域");
                            arrayBean.setId("");
                            area.add(0, arrayBean);
                            for (DataArrayBean areaBean : area) {
                                data.add(areaBean.getName());
                            }
                            type_box_area.initContent("区域");
                            type_box_area.init(data);
                        }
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
     * @param position 线下支付
     */
    private void pay(int position, String money) {
        Intent intent = new Intent(TaskOrderActivity.this, OrderPayActivity.class);
        OrderListBean orderListBean = new OrderListBean();
        orderListBean.setAhead_user_name(items.get(position).getAhead_user_name());
        orderListBean.setAmount(items.get(position).getAmount());
        orderListBean.setStatus_show(items.get(position).getStatus_show());
        orderListBean.setId(items.get(position).getId());
        orderListBean.setShop_name(items.get(position).getShop_name());
        orderListBean.setRemark(items.get(position).getRemark());
        orderListBean.setTitle(items.get(position).getTitle());
        orderListBean.setShop_id(items.get(position).getShop_id());
        intent.putExtra("detail", new Gson().toJson(orderListBean));
        intent.putExtra("CASH", money);
        startActivity(intent);
    }

    /**
     * 备货 或者 到达
     */
    private void doOrderProcess(String order_id, String status) {
        CommonRequest.request(this, ReqJsonCreate.doGoodsStatus(this, shop_id, order_id, status, null, "mission_one_shoot"),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean response_bean) {
                        showToast("操作成功~");
                        items.remove(index);
                        adapter.notifyDataSetChanged();
                        alertDialog.dismiss();
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(10, countdown * 1000);
                        }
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
     * Shows the spinner, reloads page 1 and closes the alert dialog.
     */
    private void reflush() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        initRequest(false);
        alertDialog.dismiss();
    }
}
