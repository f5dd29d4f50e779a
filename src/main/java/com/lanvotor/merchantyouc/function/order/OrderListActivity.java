/*
 * Shows a paged, filterable list of a merchant's orders in one of two modes, chosen by the
 * "online" intent extra: store orders or booking orders. Filter pickers, the date range, the shop
 * choice and the search box write into string fields. Each change resets paging through
 * initRequest, which clears items and calls loadData. loadData builds the mode's request from
 * those fields and appends the reply to items, which MyAdapter renders. Pulling down restarts from
 * page one, pulling up fetches the next page, and getPayType separately fills the pay-method
 * picker for the current shop.
 */
package com.lanvotor.merchantyouc.function.order;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.OrderListBean;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PickerUIUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.DoubleDatePickerView;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the mode button, the shop row, the search-type label and the
 * dialog buttons. It is also the callback for all five TypeChooseView filters, which
 * getTypeListener tells apart by view id.
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener, TypeChooseView.OnGetTypeListener {
    private MyAdapter adapter;
    private DoubleDatePickerView datePickerView;
    private Dialog dialog_search_picker;
    private EditText et_search;
    /**
     * Set by onEventMainThread so that the reload it triggers can come back empty once without the
     * "no more" toast.
     */
    private boolean isBroadcast;
    /**
     * Fixed in onCreate from the intent; it picks the request, the visible filters, the search
     * keys and the row styling.
     */
    private boolean isOnlineOrder;
    private ListView lv_order;
    /**
     * Cursor returned with each store-mode page and sent back with the next one; null means start
     * from the first page. Online mode neither sends nor reads it.
     */
    private String page_last_id;
    private NumberPicker picker_search_type;
    private String search;
    /**
     * Points at offline_search_types or online_search_types; its entries are the picker labels,
     * indexed by the picker value read back in onClick.
     */
    private String[] search_type;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_merchant;
    private TextView tv_type;
    private TypeChooseView type_choose_order_source;

    private TypeChooseView type_choose_order_type, type_choose_pay_state, type_choose_pay_type, type_choose_use_state;
    /**
     * Filter values sent to the server, where an empty string means no filter. shop_id, pay_id,
     * type and pay_platform feed the store request; shop_id, use_status and pay_scene feed the
     * booking request.
     */
    private String shop_id = "", pay_id = "", type = "", pay_platform = "", use_status = "", pay_scene = "";
    /**
     * Next page number to request. loadData raises it only after a page that returned rows, so an
     * empty reply makes the next pull-up ask for the same page again.
     */
    private int page = 1;
    private List<OrderListBean> items = new ArrayList<>();
    /**
     * Holds the current shop's pay methods plus a "全部方式" entry at index 0, so its indices line up
     * with the pay-type picker's entries.
     */
    private List<DataArrayBean> payType = new ArrayList<>();

    /**
     * Each array's index is the position reported to getTypeListener, which turns it into the code
     * sent to the server, so reordering entries changes which filter is sent.
     */
    private final String[] order_type = {"全部类型", "酒水订单", "开房套餐", "续时", "计时开房", "时间预买", "预买续时", "包断开房", "包断续时", "开房小吃", "扫码购买单", "限时秒杀"};
    private final String[] pay_state = {"全部状态", "待支付", "已付款", "异常", "退款完成", "员工代收"};
    private final String[] use_state = {"全部状态", "已使用", "未使用"};
    private final String[] order_source = {"全部来源", "微信预定", "会员APP预定"};
    /**
     * The offline and online search labels line up index by index with the keys set in onClick
     * under tv_sure. Both arrays have four entries, so the picker range is 0 to 3 in either mode.
     */
    private final String[] offline_search_types = {"包厢号", "订单号", "昵称", "下单工号"};
    private final String[] online_search_types = {"预定单号", "手机尾号", "微信昵称", "套餐名称"};

    /**
     * Server field name to search in, sent only when the search text is non-empty. onCreate sets
     * it to each mode's index 0 key.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Defaults to store mode when the extra is missing.
        isOnlineOrder = getIntent().getBooleanExtra("online", false);
        initView();
        if (isOnlineOrder) {
            findViewById(R.id.type_choose_use_state).setVisibility(View.VISIBLE);
            findViewById(R.id.v_line_use_state).setVisibility(View.VISIBLE);
            findViewById(R.id.type_choose_order_source).setVisibility(View.VISIBLE);
            findViewById(R.id.v_line_order_source).setVisibility(View.VISIBLE);
            findViewById(R.id.type_choose_pay_state).setVisibility(View.GONE);
            findViewById(R.id.type_choose_order_type).setVisibility(View.GONE);
            findViewById(R.id.type_choose_pay_type).setVisibility(View.GONE);
            findViewById(R.id.v_line_order_type).setVisibility(View.GONE);
            findViewById(R.id.v_line_pay_state).setVisibility(View.GONE);
            findViewById(R.id.v_line_pay_type).setVisibility(View.GONE);
            TitleView titleView = (TitleView) findViewById(R.id.tl);
            titleView.setTvTitle("订单列表");
            search_type = online_search_types;
            keyword = "id";
        } else {
            // Store mode shows a button that opens a second instance of this activity with
            // "online" set to true.
            findViewById(R.id.btn_online_order).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_online_order).setOnClickListener(this);
            search_type = offline_search_types;
            keyword = "room_name";
        }
        // initDialog needs the search_type chosen in the branch above, and setHint needs the
        // picker that initDialog creates, so these calls must run in this order.
        initDialog();
        setHint();
        // The saved default shop is read before the first load so that both requests are scoped to
        // it; when none is saved, an empty id is sent.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        loadData(true);
        // Runs in both modes, although online mode hides the pay-type filter.
        getPayType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the date picker and each filter view to dismiss its dialog as the activity ends.
        datePickerView.dismissDialog();
        type_choose_pay_type.dismissDialog();
        type_choose_order_type.dismissDialog();
        type_choose_pay_state.dismissDialog();
        type_choose_use_state.dismissDialog();
        type_choose_order_source.dismissDialog();
    }

    private void getPayType() {
        // Requests the pay methods for the current shop_id without a progress dialog; the reply
        // replaces the contents of payType.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "00068", shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String responseBody, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse response = new Gson().fromJson(responseBody, DataArrayResponse.class);
                // A null or empty response leaves no pay types.
                if (payType.size() != 0) {
                    // Cleared before adding, so a repeated call, such as after a shop change, does
                    // not stack the old methods.
                    payType.clear();
                }
                if (response.getResponse().getData() != null && response.getResponse().getData().size() != 0) {
                    payType.addAll(response.getResponse().getData());
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure the list is emptied, so methods from the previous shop are not
                // offered.
                if (payType.size() != 0) {
                    payType.clear();
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after success or failure, and it is where the picker labels are
                // rebuilt.
                List<String> strings = new ArrayList<>();
                if (payType.size() > 0) {
                    // The "all methods" entry, with an empty pay_platform, is added only when
                    // methods exist; with none, the picker gets an empty list. Example: two
                    // returned methods give three entries, and picking position 0 sends "".
                    DataArrayBean bean = new DataArrayBean();
                    bean.setName("全部方式");
                    bean.setPay_platform("");
                    payType.add(0, bean);
                }
                for (DataArrayBean bean : payType) {
                    strings.add(bean.getName());
                }
                type_choose_pay_type.setShow(strings);
            }
        });
    }

    private void initDialog() {
        // Builds a bottom sheet with a NumberPicker for choosing the search field; its cancel and
        // confirm buttons route to onClick.
        View dialogView = View.inflate(this, R.layout.layout_type_picker_dialog, null);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((LinearLayout) dialogView.findViewById(R.id.ll_menu)).getLayoutParams();
        // Stretches the menu row to the full screen width.
        layoutParams.width = ScreenUtils.getScreenWidth(this);
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_sure).setOnClickListener(this);
        ((TextView) dialogView.findViewById(R.id.tv_title)).setText("搜索条件");
        picker_search_type = (NumberPicker) dialogView.findViewById(R.id.picker);
        dialog_search_picker = new Dialog_view(this, dialogView, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
        // Stops the wheel from wrapping from the last label back to the first.
        picker_search_type.setWrapSelectorWheel(false);
        // Blocks focus on the picker's text field, so the value can only be scrolled, not typed.
        picker_search_type.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker_search_type.setDisplayedValues(search_type);
        picker_search_type.setMinValue(0);
        // With four labels the range is 0 to 3, matching the cases handled under tv_sure.
        picker_search_type.setMaxValue(search_type.length - 1);
        PickerUIUtil.setNumberPickerDividerColor(this, picker_search_type);
    }

    private void initView() {
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setOnClickListener(this);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        // Screens that fail the size check get an 18sp shop name.
        if (!ScreenUtils.isBigLandSetSizeUnit(this)) {
            tv_merchant.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        lv_order = (ListView) findViewById(R.id.lv_list);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setSingleLine(true);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Starts a search on the keyboard's search action, the search key, or Enter. Enter
                // counts only on key-down, so its key-up is ignored.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A bottom pull appends the next page with the current filters. A top pull, or any
                // other direction, starts again from page one. Neither shows a progress dialog.
                switch (direction){
                    case BOTTOM:
                        loadData(false);
                        break;
                    case TOP:
                    default:
                        initRequest(false);
                        break;
                }
            }
        });
        adapter = new MyAdapter();
        lv_order.setAdapter(adapter);

        type_choose_pay_type = (TypeChooseView) findViewById(R.id.type_choose_pay_type);
        type_choose_order_type = (TypeChooseView) findViewById(R.id.type_choose_order_type);
        type_choose_pay_state = (TypeChooseView) findViewById(R.id.type_choose_pay_state);
        type_choose_use_state = (TypeChooseView) findViewById(R.id.type_choose_use_state);
        type_choose_order_source = (TypeChooseView) findViewById(R.id.type_choose_order_source);
        // The pay-type view gets no data here; getPayType fills it once the shop's methods arrive.
        ChooseViewDataInit.setTypeData(type_choose_order_type, order_type);
        ChooseViewDataInit.setTypeData(type_choose_pay_state, pay_state);
        ChooseViewDataInit.setTypeData(type_choose_use_state, use_state);
        ChooseViewDataInit.setTypeData(type_choose_order_source, order_source);
        type_choose_pay_type.setOnGetTypeListener(this);
        type_choose_order_type.setOnGetTypeListener(this);
        type_choose_pay_state.setOnGetTypeListener(this);
        type_choose_use_state.setOnGetTypeListener(this);
        type_choose_order_source.setOnGetTypeListener(this);
        datePickerView = (DoubleDatePickerView) findViewById(R.id.datePicker);
        // Choosing a new date range reloads from page one with a progress dialog; loadData reads
        // the range straight from this view.
        datePickerView.setOnGetDateListener(new DoubleDatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest(true);
            }
        });

        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrderListActivity.this, OrderDetailsActivity.class);
                // The detail screen gets the order id, the have_goods value as "status", and the
                // mode flag.
                intent.putExtra("id", items.get(position).getId());
                intent.putExtra("status", items.get(position).getHave_goods());
                intent.putExtra("online", isOnlineOrder);
                startActivity(intent);
            }
        });
    }

    /**
     * Resets paging before a fresh load: page goes back to 1, the cursor is cleared, and the list
     * is emptied and redrawn at once so old rows do not stay while the request runs. The flag
     * decides whether a progress dialog shows.
     */
    private void initRequest(boolean dialog) {
        page = 1;
        page_last_id = null;
        items.clear();
        adapter.notifyDataSetChanged();
        loadData(dialog);
    }

    private void loadData(boolean dialog) {
        // The search text is read at request time, so a pull-to-refresh also applies whatever is
        // typed, even if the search was never confirmed.
        search = et_search.getText().toString();
        String searchType;
        // An empty search also sends an empty search type, so the chosen keyword takes effect only
        // with text. Example: keyword "order_id" with text "" sends both fields empty.
        if(TextUtils.isEmpty(search)){
            searchType = "";
        }else {
            searchType = keyword;
        }
        // Online mode sends use_status and pay_scene with a page number. Store mode sends pay_id,
        // type and pay_platform plus the page_last_id cursor. Both send shop_id, the date range
        // and the search pair.
        CommonRequest.request(this, isOnlineOrder ? ReqJsonCreate.getBookOrderListReq(this, shop_id, use_status, datePickerView.getStartTime(), datePickerView.getEndTime(), pay_scene, searchType, search, page + "") :
                ReqJsonCreate.getOrderListReq(this, shop_id, pay_id, type, datePickerView.getStartTime(), datePickerView.getEndTime(), pay_platform, searchType, search, page + "", page_last_id), dialog, new ResponseHandler() {
            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onFinish() {
                // Stops the swipe spinner after every outcome, since refreshes start it and
                // onFailure does nothing else.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(String responseBody, AllResponseBean.ResponseBean responseBean) {
                if (isOnlineOrder) {
                    // Booking rows come from the raw body via JsonUtil and are converted by
                    // setOrderList. An empty page leaves page unchanged and shows no toast.
                    if (JsonUtil.getDataList(responseBody) != null && JsonUtil.getDataList(responseBody).size() != 0) {
                        setOrderList(new ArrayList<>(JsonUtil.getDataList(responseBody)));
                        page++;
                    }
                } else {
                    // An empty store page shows the "no more" toast, unless the load came from
                    // onEventMainThread; in that case the flag is cleared instead.
                    if (responseBean.getOrder_list() == null || responseBean.getOrder_list().size() == 0) {
                        if (!isBroadcast) {
                            showToast(R.string.no_anymore);
                        } else {
                            isBroadcast = false;
                        }
                    } else {
                        items.addAll(responseBean.getOrder_list());
                        page++;
                    }
                    // The cursor is taken from every store reply, even an empty one, and sent with
                    // the next page.
                    page_last_id = responseBean.getPage_last_id();
                }
                // Redraws after every successful reply, including empty ones.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Converts booking records into the OrderListBean rows that MyAdapter renders, and appends
     * them to items. Fields are renamed on the way: actual_pay becomes amount, use_status_name the
     * status text, arrival_time the shown time, and pay_platform_name the pay type text. Fields
     * not copied, such as the sequence number or pay_scene, keep the new bean's values, so booking
     * rows take the adapter's last branch unless pay_platform is "7".
     */
    private void setOrderList(List<DataArrayBean> list) {
        for (DataArrayBean bean : list) {
            OrderListBean listBean = new OrderListBean();
            listBean.setShop_name(bean.getShop_name());
            listBean.setRoom_name(bean.getRoom_name());
            listBean.setTitle(bean.getTitle());
            listBean.setPay_platform(bean.getPay_platform());
            listBean.setAhead_user_name(bean.getAhead_user_name());
            listBean.setId(bean.getId());
            listBean.setHeadimgurl(bean.getHeadimgurl());
            listBean.setPay_platform_show(bean.getPay_platform_name());
            listBean.setAmount(bean.getActual_pay());
            listBean.setStatus_show(bean.getUse_status_name());
            listBean.setTimestamp(bean.getArrival_time());
            items.add(listBean);
        }
    }

    private void doSearch() {
        // An empty box shows a toast naming the current search field and sends no request.
        if (et_search.getText().toString().equals("")) {
            showToast("请输入" + tv_type.getText().toString() + "搜索订单");
            return;
        }
        // A confirmed search restarts from page one with a progress dialog.
        initRequest(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_online_order:
                // Opens a new instance of this activity in online mode, leaving this one on the
                // back stack.
                Intent intent = new Intent(this, OrderListActivity.class);
                intent.putExtra("online", true);
                startActivity(intent);
                break;
            case R.id.ll_choose_merchant:
                // Request code 1 is matched in onActivityResult; the "type" extra is passed as
                // true.
                intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_cancel:
                dialog_search_picker.dismiss();
                break;
            case R.id.tv_sure:
                // Picker index i must match offline_search_types[i] or online_search_types[i]. For
                // example, index 1 shows "手机尾号" online and sends "book_mobile", and shows "订单号"
                // offline and sends "order_id". Any other index keeps the previous keyword.
                switch (picker_search_type.getValue()) {
                    case 0:
                        keyword = isOnlineOrder ? "id" : "room_name";
                        break;
                    case 1:
                        keyword = isOnlineOrder ? "book_mobile" : "order_id";
                        break;
                    case 2:
                        keyword = isOnlineOrder ? "ahead_user_name" : "user_name";
                        break;
                    case 3:
                        keyword = isOnlineOrder ? "title" : "work_number";
                        break;
                    default:
                        break;
                }
                // Reruns the search only when text is present, since doSearch would otherwise show
                // its empty-text toast. Changing the field with an empty box just updates the
                // label and hint.
                if (!et_search.getText().toString().equals("")) {
                    doSearch();
                }
                setHint();
                dialog_search_picker.dismiss();
                break;
            case R.id.tv_type:
                dialog_search_picker.show();
                break;
        }
    }

    /**
     * Shows the picker's current label on tv_type and repeats it in the search hint; doSearch's
     * toast reads the label back from tv_type.
     */
    private void setHint() {
        tv_type.setText(search_type[picker_search_type.getValue()]);
        et_search.setHint("请输入" + tv_type.getText().toString() + "搜索订单");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the shop chooser's reply is handled, and nothing reloads when the same shop comes
        // back.
        if (requestCode == 1 && data != null) {
            if (shop_id == null || !shop_id.equals(data.getStringExtra("shop_id"))) {
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                // Pay methods differ per shop, so the pay filter is reset to all and its label
                // restored before the new list loads.
                pay_platform = "";
                type_choose_pay_type.setTv_typeStr("全部方式");
                initRequest(true);
                // The list reload and the pay-method request run side by side; the list request
                // uses the pay_platform already cleared above.
                getPayType();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getTypeListener(int position, int tag) {
        switch (tag) {
            case R.id.type_choose_order_type:
                // Order type codes skip 3: positions 1 and 2 send "1" and "2", and later positions
                // send position plus one. Example: position 3, "续时", sends "4", and position 11,
                // "限时秒杀", sends "12".
                if (position == 0) {
                    type = "";
                } else if (position < 3) {
                    type = position + "";
                } else {
                    type = (position + 1) + "";
                }
                break;
            case R.id.type_choose_pay_state:
                // Pay state positions 1 to 5 send "-1", "1", "2", "4" and "6"; for example, "退款完成"
                // at position 4 sends "4".
                switch (position) {
                    case 0:
                        pay_id = "";
                        break;
                    case 1:
                        pay_id = "-1";
                        break;
                    case 2:
                        pay_id = "1";
                        break;
                    case 3:
                        pay_id = "2";
                        break;
                    case 4:
                        pay_id = "4";
                        break;
                    case 5:
                        pay_id = "6";
                        break;
                }
                break;
            case R.id.type_choose_use_state:
                // Use state "已使用" sends "1" and "未使用" sends "-1".
                switch (position) {
                    case 0:
                        use_status = "";
                        break;
                    case 1:
                        use_status = "1";
                        break;
                    case 2:
                        use_status = "-1";
                        break;
                }
                break;
            case R.id.type_choose_order_source:
                // Source "微信预定" sends "5" and "会员APP预定" sends "6".
                switch (position) {
                    case 0:
                        pay_scene = "";
                        break;
                    case 1:
                        pay_scene = "5";
                        break;
                    case 2:
                        pay_scene = "6";
                        break;
                }
                break;
            case R.id.type_choose_pay_type:
                // Relies on payType matching the picker's list, where "全部方式" at index 0 gives an
                // empty pay_platform.
                pay_platform = payType.get(position).getPay_platform();
                break;
        }
        initRequest(true);
    }

    /**
     * Reloads from page one without a progress dialog whenever an OrderListBean event arrives; the
     * event's contents are not read. isBroadcast is set first so that an empty result stays
     * silent.
     */
    public void onEventMainThread(OrderListBean event) {
        isBroadcast = true;
        initRequest(false);
    }

    /**
     * Renders items directly, recycling rows through a ViewHolder kept in each view's tag.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the shared items list, so every change to it must be followed by
            // notifyDataSetChanged, as loadData and initRequest do.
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(OrderListActivity.this).inflate(R.layout.activity_order_list_item, null);
                holder = new ViewHolder();
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.ll_copy = (LinearLayout) convertView.findViewById(R.id.ll_copy);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_merchant = (TextView) convertView.findViewById(R.id.tv_merchant);
                holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
                holder.tv_pay_type = (TextView) convertView.findViewById(R.id.tv_pay_type);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
                // Mode-dependent styling is set only when a row is inflated, which is enough
                // because the mode stays fixed for the activity's life.
                if (!isOnlineOrder) {
                    holder.tv_no.setVisibility(View.VISIBLE);
                }else {
                    holder.tv_order_state.setTextColor(ContextCompat.getColor(OrderListActivity.this.getActivity(),R.color.red));
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows with pay platform "7" show the admin name with the present amount. Rows with
            // pay scene "2" fall back to the cashier picture. All others show the nickname and
            // amount with the default head picture. Each branch uses the head image URL when it is
            // non-empty.
            if ("7".equals(items.get(position).getPay_platform())) {
                if (items.get(position).getHeadimgurl() == null || items.get(position).getHeadimgurl().equals(""))
                    holder.iv_img.setImageResource(R.mipmap.ic_user_head_default);
                else
                    UILUtils.displayImage(items.get(position).getHeadimgurl(), holder.iv_img);
                holder.tv_name.setText("赠送人：" + items.get(position).getAdmin_name());
                holder.tv_money.setText(items.get(position).getPresent_amount());
            } else if ("2".equals(items.get(position).getPay_scene())) {
                if (items.get(position).getHeadimgurl() == null || items.get(position).getHeadimgurl().equals(""))
                    holder.iv_img.setImageResource(R.mipmap.ic_order_cashier_img);
                else
                    UILUtils.displayImage(items.get(position).getHeadimgurl(), holder.iv_img);
                holder.tv_name.setText("昵称：" + items.get(position).getAhead_user_name());
                holder.tv_money.setText(items.get(position).getAmount());
            } else {
                if (items.get(position).getHeadimgurl() == null || items.get(position).getHeadimgurl().equals(""))
                    holder.iv_img.setImageResource(R.mipmap.ic_user_head_default);
                else
                    UILUtils.displayImage(items.get(position).getHeadimgurl(), holder.iv_img);
                holder.tv_name.setText("昵称：" + items.get(position).getAhead_user_name());
                holder.tv_money.setText(items.get(position).getAmount());
            }
            holder.tv_merchant.setText(items.get(position).getShop_name() + " " + items.get(position).getRoom_name());
            holder.tv_order.setText("订单号：" + items.get(position).getId());
            holder.tv_time.setText(items.get(position).getTimestamp());
            holder.tv_no.setText("订单序号：" + items.get(position).getNo());
            holder.tv_pay_type.setText("支付类型：" + items.get(position).getPay_platform_show());
            holder.tv_order_state.setText(items.get(position).getStatus_show());
            holder.tv_title.setText(items.get(position).getTitle());

            // A new listener is set on every bind, so it copies the id of the row now shown, not
            // the row the recycled view held before.
            holder.ll_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setText(items.get(position).getId());
                    showToast("已复制到粘贴板~");
                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views so that recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView iv_img;
            LinearLayout ll_copy;
            TextView tv_money, tv_merchant, tv_name, tv_order, tv_pay_type, tv_order_state, tv_time, tv_title, tv_no;
        }
    }
}
