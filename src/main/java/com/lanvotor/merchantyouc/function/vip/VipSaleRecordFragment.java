/*
 * Shows a paged, pull-to-refresh list of member records in one of three modes set by the type
 * argument: "expend" rows, "recharge" rows, and member rows for "vipdata". Each mode has its own
 * row content, tap targets and action buttons. loadData sends the shop, search keyword and text,
 * optional ahead_user_id and date range, then appends the returned rows to items, which MyAdapter
 * renders. initRequest resets the page and clears items before loading, so filter changes (shop
 * pick, search, date, returned activities, ID-card events) go through it, while a bottom pull
 * calls loadData directly to append the next page. Loading starts in lazyLoad only after the view
 * is built and the fragment is visible; lazyLoad also registers the EventBus subscription that
 * onDestroy removes.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.LazyFragment;
import com.lanvotor.merchantyouc.function.bill.BillDetailActivity;
import com.lanvotor.merchantyouc.function.employee_hang_repay.EmployeeHangAccountActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.function.order.OrderDetailsActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.VipCashIdBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PickerUIUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.DoubleDateTimePickerView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VipSaleRecordFragment extends LazyFragment implements View.OnClickListener {
    /**
     * Next page number to request; it starts at 1, goes up only when a response carries rows, and
     * is set back to 1 by initRequest.
     */
    private int page = 1;
    /**
     * Rows currently shown. The adapter, the row click handler and the row buttons all index this
     * list directly by list position.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private TextView tv_merchant;
    /**
     * Shop filter sent with every list, SMS and delete-all request. It is read from preferences
     * and replaced by the shop picker's result.
     */
    private String shop_id;
    private ListView lv_list;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DoubleDateTimePickerView pickerView;
    /**
     * Mode string from the arguments, compared against "expend", "recharge" and "vipdata". In
     * getView, any value other than the first two takes the member-row branch.
     */
    private String type;
    private MyAdapter adapter;
    private Button btn_del;
    private TextView tv_type;
    private LinearLayout ll_search;
    private EditText et_search;
    private Dialog dialog_type;
    private Dialog dialog_del;
    private Dialog dialog_invalid;
    private String shop;
    private NumberPicker picker;
    /**
     * Server field name that the search text applies to. It defaults to mobile and is changed by
     * the type picker and by ID-card events.
     */
    private String key_word = "mobile";
    /**
     * Picker labels in picker order. Index i here matches case i in onClick, which sets the
     * matching key_word and hint.
     */
    private String[] search_type = {"手机号", "会员卡号", "姓名", "ID卡号"};
    private Dialog dialog_del_all;
    private EditText et_phone;
    private TextView tv_check;
    private EditText et_check;
    /**
     * When non-null, the search bar is hidden. It is passed to every list request either way.
     */
    private String ahead_user_id;
    /**
     * Seconds left on the SMS resend countdown. The handler decrements it each tick and puts it
     * back to 60 when it runs out.
     */
    private int time = 60;
    /**
     * Position of the row whose delete or invalidate button was last tapped. delVip and
     * invalidRecharge read it once the confirm dialog is accepted.
     */
    private int index;
    /**
     * Read from preferences in lazyLoad only in vipdata mode, and used by getView to show or hide
     * the row delete button.
     */
    private boolean isVipCanDel;
    private boolean isVipCanUpdate;
    /**
     * Copied from each successful list response. getView reads it, so it takes effect when
     * onFinish redraws the list.
     */
    private boolean repair_vip_pre;
    /**
     * fragment是否可以开始加载
     */
    private boolean isPrepared;
    /**
     * 只加载一次
     */
    private boolean isLoad;

    /**
     * Drives the resend countdown. Each message 0 decrements time, shows it, and posts itself
     * again one second later. Example: the first tick shows 59, and the tick that takes time to 0
     * instead restores the label, accent colour and enabled state, then stops.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // onDestroy sets the handler field to null. A message already being dispatched then
            // stops here instead of touching views.
            if (handler == null) {
                return;
            }
            if (msg.what == 0) {
                tv_check.setText(--time + "秒后重发");
                if (time <= 0) {
                    time = 60;
                    tv_check.setText(R.string.get_check_code);
                    tv_check.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    tv_check.setEnabled(true);
                    return;
                }
                // Rescheduling goes through the field, so no further tick is queued once onDestroy
                // has cleared it.
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    /**
     * onCreateView reads both keys back from the arguments. The fragment therefore needs these
     * arguments set, and type must be non-null because it is compared with equals throughout.
     */
    public static VipSaleRecordFragment newInstance(String type, String ahead_user_id) {
        VipSaleRecordFragment fragment = new VipSaleRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("ahead_user_id", ahead_user_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before initView because initView and initDialog branch on type and
        // ahead_user_id.
        View view = inflater.inflate(R.layout.fragment_vip_sale_record, container, false);
        type = getArguments().getString("type");
        ahead_user_id = getArguments().getString("ahead_user_id");
        initView(view);
        // isPrepared is set only after the views exist, so lazyLoad cannot run against null views.
        // lazyLoad still does nothing here unless the fragment is also visible.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void initView(View view) {
        tv_merchant = (TextView) view.findViewById(R.id.tv_merchant);
        view.findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        // These preferences are read again in lazyLoad on the first real load, which picks up any
        // change made after the view was built.
        shop_id = PreferencesUtils.getString(getActivity(), "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(getActivity(), "default_shop_name", "全部门店"));
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        // A list scoped to a single ahead_user_id has no search bar.
        if (ahead_user_id != null) {
            ll_search.setVisibility(View.GONE);
        } else {
            ll_search.setVisibility(View.VISIBLE);
        }
        et_search = (EditText) view.findViewById(R.id.et_search);
        et_search.setSingleLine(true);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on the keyboard's search action, the hardware search key, or Enter.
                // Enter counts only on ACTION_DOWN, so one key press gives one search. Returning
                // true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        pickerView = (DoubleDateTimePickerView) view.findViewById(R.id.datePicker);
        // Changing the date range reloads from page 1 with the progress dialog.
        pickerView.setOnGetDateListener(new DoubleDateTimePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest(true);
            }
        });
        // Only non-vipdata modes show the date picker, and loadData reads dates from it only in
        // those modes.
        if (!type.equals("vipdata")) {
            pickerView.setVisibility(View.VISIBLE);
        }
        btn_del = (Button) view.findViewById(R.id.btn_del);
        lv_list = (ListView) view.findViewById(R.id.lv_record);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // A bottom pull appends the next page. Any other direction reloads from page 1 without the
        // progress dialog.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                switch (direction) {
                    case BOTTOM:
                        loadData(false);
                        break;
                    default:
                        initRequest(false);
                        break;
                }
            }
        });
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        // Row taps act only in the three known modes. In expend mode the row's type picks the
        // screen: 1 opens order details with id and goods status, 2 opens bill details by unique
        // key, 8 opens the hang-account screen by id, and any other value does nothing.
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type.equals("expend")) {
                    int order_type = StringUtil.parseInt(items.get(position).getType());
                    if (order_type == 1) {
                        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                        intent.putExtra("id", items.get(position).getId());
                        intent.putExtra("status", items.get(position).getHave_goods());
                        startActivity(intent);
                    } else if (order_type == 2) {
                        Intent intent = new Intent(getActivity(), BillDetailActivity.class);
                        intent.putExtra("UNIQUE_KEY", items.get(position).getUnique_key());
                        startActivity(intent);
                    } else if (order_type == 8) {
                        Intent intent = new Intent(getActivity(), EmployeeHangAccountActivity.class);
                        intent.putExtra("id", items.get(position).getId());
                        startActivity(intent);
                    }
                }else if (type.equals("vipdata")){
                    Intent intent = new Intent(getActivity(), VipDetailActivity.class);
                    intent.putExtra("VIP_CARD", items.get(position).getVip_card());
                    intent.putExtra("shop_id", items.get(position).getShop_id());
                    startActivity(intent);
                }else if (type.equals("recharge")){
                    Intent intent = new Intent(getActivity(), VipRechargeDetailActivity.class);
                    intent.putExtra("id",items.get(position).getId());
                    startActivity(intent);
                }
            }
        });
        // tv_type opens the search-type picker, and iv_search runs the same search as the keyboard
        // action. Both are routed through this fragment's onClick.
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        tv_type.setOnClickListener(this);
        view.findViewById(R.id.iv_search).setOnClickListener(this);
        // initDialog runs after type is known, because the delete-all dialog is built only in
        // vipdata mode.
        initDialog();
    }

    private void initDialog() {
        // The single-member delete and recharge-invalidate confirmations act on the row at index,
        // which the row buttons set just before showing these dialogs.
        dialog_del = DialogUtil.getAlertDialog(getActivity(), R.string.dialog_notify, R.string.confirm_del_del, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                delVip();
            }
        });
        dialog_invalid = DialogUtil.getAlertDialog(getActivity(), R.string.dialog_notify, R.string.confirm_invalid_recharge, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                invalidRecharge();
            }
        });
        View typeMenu = View.inflate(getActivity(), R.layout.layout_type_picker_dialog, null);
        LinearLayout ll_menu = (LinearLayout) typeMenu.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_menu.getLayoutParams();
        // 菜单宽度设为屏幕宽度
        linearParams.width = ScreenUtils.getScreenWidth(getActivity());
        // The picker dialog's cancel and confirm taps go to onClick, where tv_sure applies the
        // chosen search type.
        typeMenu.findViewById(R.id.tv_cancel).setOnClickListener(this);
        typeMenu.findViewById(R.id.tv_sure).setOnClickListener(this);
        ((TextView) typeMenu.findViewById(R.id.tv_title)).setText("搜索类型");
        // The picker range is 0 to 3, following search_type. Wrapping is off, and blocking
        // descendant focus keeps the picker's inner text field from taking keyboard input.
        picker = (NumberPicker) typeMenu.findViewById(R.id.picker);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setDisplayedValues(search_type);
        picker.setMinValue(0);
        picker.setMaxValue(search_type.length - 1);
        PickerUIUtil.setNumberPickerDividerColor(getActivity(), picker);
        // The type picker is a bottom-anchored sheet.
        dialog_type = new Dialog_view(getActivity(), typeMenu, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
        // The delete-all dialog, with its phone, code and countdown views, exists only in vipdata
        // mode. The btn_del and tv_get_check cases in onClick, the handler and showDelAllDialog
        // all depend on these fields.
        if (type.equals("vipdata")) {
            View view_del = View.inflate(getActivity(), R.layout.layout_dialog_check_phone, null);
            view_del.findViewById(R.id.tv_oks).setOnClickListener(this);
            view_del.findViewById(R.id.tv_cancel).setOnClickListener(this);
            view_del.findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
            et_phone = (EditText) view_del.findViewById(R.id.et_phone);
            et_check = (EditText) view_del.findViewById(R.id.et_check);
            tv_check = (TextView) view_del.findViewById(R.id.tv_get_check);
            tv_check.setOnClickListener(this);
            dialog_del_all = new Dialog_view(getActivity(), view_del, R.style.dialog);
        }
    }

    /**
     * Sends an invalidate request for the recharge record at index. On success it shows a toast
     * and reloads from page 1 without the progress dialog, so the row's new status is fetched.
     */
    private void invalidRecharge() {
        CommonRequest.request(getActivity(),ReqJsonCreate.invalidRecharge(getActivity(),items.get(index).getId()),
                true,new ResponseHandler(){

                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                        showToast("操作成功！");
                        initRequest(false);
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
     * Deletes the member identified by the vip_card of the row at index. On success it reloads
     * from page 1 so the removed row disappears.
     */
    private void delVip() {
        CommonRequest.request(getActivity(), ReqJsonCreate.delVip(getActivity(), items.get(index).getVip_card()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                showToast("操作成功！");
                initRequest(false);
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void doSearch() {
        initRequest(true);
    }

    /**
     * Dates are sent as null in vipdata mode. On success the rows are appended and page goes up
     * only if rows came back. Example: page 1 returns 20 rows, so items holds 20 and page becomes
     * 2; if page 2 then comes back empty, the no-more toast shows and page stays 2, so the next
     * bottom pull asks for page 2 again.
     */
    private void loadData(boolean isShowDia) {
        String start_time = null;
        String end_time = null;
        if (!type.equals("vipdata")) {
            start_time = pickerView.getStartTime();
            end_time = pickerView.getEndTime();
        }
        CommonRequest.request(getActivity(), ReqJsonCreate.getVipSaleRecord(getActivity(), type, page + "", shop_id,
                key_word, et_search.getText().toString(), ahead_user_id, start_time, end_time), isShowDia, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                DataArrayResponse response = new Gson().fromJson(json, DataArrayResponse.class);
                if (response.getResponse().getData() == null || response.getResponse().getData().size() == 0) {
                    showToast(R.string.no_anymore);
                } else {
                    items.addAll(response.getResponse().getData());
                    page++;
                }
                // Posts the response's new-member count to EventBus on every success, including
                // empty pages.
                EventBus.getDefault().post(bean.getNew_vip_num());
                // Cached here for getView, which shows the repair button per row from this flag.
                repair_vip_pre = bean.isRepair_vip_pre();
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {
                // Stops the refresh spinner and redraws the list with whatever items now holds.
                swipeRefreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Clears the list and notifies the adapter at once, so the ListView never keeps a row count
     * larger than items while the new request runs. It then loads page 1.
     */
    private void initRequest(boolean isShowDia) {
        page = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        loadData(isShowDia);
    }

    /**
     * Renders items according to type. getView and the click handlers read items by position
     * directly instead of going through getItem or getItemId.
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

        /**
         * Rows are recycled through a ViewHolder. Each mode branch therefore sets the visibility
         * and listeners of the views it uses on every bind, so a reused row does not keep another
         * row's state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflating with a null parent means the row root's layout params from the XML are
                // not applied.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_vip_sale_record_item, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_pay_status = (TextView) convertView.findViewById(R.id.tv_pay_status);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.iv_invalid = (ImageView) convertView.findViewById(R.id.iv_invalid);
                holder.btn_activate_invalid = (Button) convertView.findViewById(R.id.btn_activate_invalid);
                holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
                holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
                holder.btn_repair_vip = (Button) convertView.findViewById(R.id.btn_repair_vip);
                holder.v_line = convertView.findViewById(R.id.v_line);
                holder.v_divider = convertView.findViewById(R.id.v_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Shop, time and nickname are filled for every mode. The member-row branch then
            // overwrites time and name with its own fields.
            holder.tv_shop.setText(items.get(position).getShop_name());
            holder.tv_time.setText(items.get(position).getTimestamp());
            holder.tv_name.setText("微信昵称：" + items.get(position).getAhead_user_name());
            // Expend rows hide every action button and show payment status and amount. The number
            // label is first set as an order number, then relabelled by the row's type (1, 2 or
            // 8); only type 8 shows the extra tv_type tag.
            if (type.equals("expend")) {
                holder.btn_activate_invalid.setVisibility(View.GONE);
                holder.btn_del.setVisibility(View.GONE);
                holder.btn_update.setVisibility(View.GONE);
                holder.v_line.setVisibility(View.GONE);
                holder.tv_mobile.setVisibility(View.VISIBLE);
                holder.tv_pay_status.setVisibility(View.VISIBLE);
                holder.tv_pay_status.setText("支付状态："+items.get(position).getStatus_show());
                holder.tv_money.setText("¥" + items.get(position).getAmount());
                holder.tv_mobile.setText("订单号：" + items.get(position).getId());
                int order_type = StringUtil.parseInt(items.get(position).getType());
                if (order_type == 1) {
                    holder.tv_mobile.setText("订单号：" + items.get(position).getId());
                } else if (order_type == 2) {
                    holder.tv_mobile.setText("账单号：" + items.get(position).getId());
                } else if (order_type == 8) {
                    holder.tv_mobile.setText("挂账单号：" + items.get(position).getId());
                }
                if (StringUtil.parseInt(items.get(position).getType()) == 8) {
                    holder.tv_type.setVisibility(View.VISIBLE);
                    holder.tv_type.setText("挂账还款");
                } else {
                    holder.tv_type.setVisibility(View.GONE);
                }
            } else if (type.equals("recharge")) {
                holder.tv_pay_status.setVisibility(View.GONE);
                holder.tv_money.setText(PriceUtils.format2BitRMB(items.get(position).getRecharge_amount()));
                holder.btn_del.setVisibility(View.GONE);
                holder.btn_update.setVisibility(View.GONE);
                holder.tv_mobile.setVisibility(View.VISIBLE);
                holder.tv_mobile.setText("手机号："+items.get(position).getVip_mobile());
                if (items.get(position).isRecharge_invalid_priv()){
                    holder.btn_activate_invalid.setVisibility(View.VISIBLE);
                    holder.btn_activate_invalid.setText("作废");
                    holder.v_line.setVisibility(View.VISIBLE);
                }else {
                    holder.btn_activate_invalid.setVisibility(View.GONE);
                    holder.v_line.setVisibility(View.GONE);
                }
                if (items.get(position).getStatus()==4){
                    holder.iv_invalid.setVisibility(View.VISIBLE);
                }else {
                    holder.iv_invalid.setVisibility(View.GONE);
                }
                // Each bind replaces the listener so it captures this row's position. Tapping
                // stores the position in index before the confirm dialog shows.
                holder.btn_activate_invalid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        index=position;
                        dialog_invalid.show();
                    }
                });
            } else {
                // Member rows reuse tv_time for the phone and tv_pay_status for the card number,
                // and show points as the amount.
                holder.tv_time.setText(items.get(position).getMobile());
                holder.tv_pay_status.setVisibility(View.VISIBLE);
                holder.tv_pay_status.setText(items.get(position).getVip_card());
                holder.tv_name.setText("昵称：" + items.get(position).getName());
                // Activate shows only when status is 2 and the registration fee parses above zero.
                // For example, status 2 with fee "30" shows it, while fee "0" or any other status
                // hides it.
                if (items.get(position).getStatus() == 2 &&
                        PriceUtils.getDouble(items.get(position).getRegistration_fee()) > 0) {
                    holder.btn_activate_invalid.setVisibility(View.VISIBLE);
                } else {
                    holder.btn_activate_invalid.setVisibility(View.GONE);
                }
                if (repair_vip_pre) {
                    holder.btn_repair_vip.setVisibility(View.VISIBLE);
                } else {
                    holder.btn_repair_vip.setVisibility(View.GONE);
                }
                // Delete and edit buttons follow the permissions read in lazyLoad, and repair
                // follows the flag from the last response.
                if (isVipCanDel) holder.btn_del.setVisibility(View.VISIBLE);
                else holder.btn_del.setVisibility(View.GONE);
                if (isVipCanUpdate) holder.btn_update.setVisibility(View.VISIBLE);
                else holder.btn_update.setVisibility(View.GONE);
                holder.v_line.setVisibility(View.VISIBLE);
                holder.tv_money.setText(items.get(position).getPoints() + "分");
                holder.btn_activate_invalid.setText("激活");
                // Activate opens the payment screen with the fee and this row's shop and card. It
                // uses request code 500, and onActivityResult reloads the list when data comes
                // back.
                holder.btn_activate_invalid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), VipRechargePayActivity.class);
                        intent.putExtra("cost", items.get(position).getRegistration_fee());
                        intent.putExtra("card_shop_id", items.get(position).getShop_id());
                        intent.putExtra("receipt_shop_id", items.get(position).getShop_id());
                        intent.putExtra("shop", items.get(position).getShop_name());
                        intent.putExtra("VIP_CARD", items.get(position).getVip_card());
                        startActivityForResult(intent, 500);
                    }
                });

                // Stores the row position for delVip, then asks for confirmation.
                holder.btn_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        index = position;
                        dialog_del.show();
                    }
                });
                // Edit opens the member detail screen in edit mode. Repair opens the same screen
                // with an extra REPAIR_VIP flag. Both use request code 900, whose returned data
                // triggers a reload.
                holder.btn_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), VipDetailActivity.class);
                        intent.putExtra("VIP_CARD", items.get(position).getVip_card());
                        intent.putExtra("shop_id", items.get(position).getShop_id());
                        intent.putExtra("edit",true);
                        startActivityForResult(intent, 900);
                    }
                });
                holder.btn_repair_vip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), VipDetailActivity.class);
                        intent.putExtra("VIP_CARD", items.get(position).getVip_card());
                        intent.putExtra("shop_id", items.get(position).getShop_id());
                        intent.putExtra("edit",true);
                        intent.putExtra("REPAIR_VIP",true);
                        startActivityForResult(intent, 900);
                    }
                });
            }
            // The default image is set in the empty-URL case, so a recycled row does not keep the
            // previous member's avatar.
            if (items.get(position).getHeadimgurl() != null && !items.get(position).getHeadimgurl().equals("")) {
                UILUtils.showImageViewToCircle(items.get(position).getHeadimgurl(), holder.iv_img);
            } else {
                holder.iv_img.setImageResource(R.mipmap.ic_user_head_default);
            }
            // In every mode, tapping the avatar opens member details by card number and shop.
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), VipDetailActivity.class);
                    intent.putExtra("VIP_CARD", items.get(position).getVip_card());
                    intent.putExtra("shop_id", items.get(position).getShop_id());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the row's view lookups so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView tv_name;
            TextView tv_shop;
            TextView tv_time;
            TextView tv_pay_status;
            TextView tv_type;
            ImageView iv_img;
            TextView tv_money;
            TextView tv_mobile;
            ImageView iv_invalid;
            Button btn_activate_invalid;
            Button btn_del;
            Button btn_update;
            Button btn_repair_vip;
            View v_line;
            View v_divider;
        }
    }

    /**
     * Runs only after onCreateView has set isPrepared and while the inherited isVisible is true.
     * isLoad makes the block below run once per fragment instance: it rereads the shop
     * preferences, reads permissions in vipdata mode, registers with EventBus and requests the
     * first page.
     */
    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible){
            return;
        }
        if (!isLoad){
            shop_id = PreferencesUtils.getString(getActivity(), "default_shop_id", "");
            tv_merchant.setText(PreferencesUtils.getString(getActivity(), "default_shop_name", "全部门店"));
            if (type.equals("vipdata")) {
                isVipCanDel = PreferencesUtils.getBoolean(getActivity(), "VIP_DEL_PERMISSION", false);
                isVipCanUpdate = PreferencesUtils.getBoolean(getActivity(), "VIP_UPDATE_PERMISSION", false);
            }
            // The subscription must be in place before visible-page events arrive.
            // onEventMainThread ignores events while the fragment is not visible.
            EventBus.getDefault().register(this);
            isLoad=true;
            load();
        }
    }

    /**
     * The first load keeps page at its initial 1 instead of clearing through initRequest, and it
     * shows the progress dialog.
     */
    private void load() {
        loadData(true);
    }

    /**
     * One handler serves the fragment's own views and the views inside both dialogs, telling them
     * apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // Applies the picked search type and hint. It reloads only when search text is
                // already entered; otherwise the new key_word waits for the next search.
                tv_type.setText(search_type[picker.getValue()]);
                switch (picker.getValue()) {
                    case 0:
                        key_word = "mobile";
                        et_search.setHint("请输入手机号后四位");
                        break;
                    case 1:
                        key_word = "vip_card";
                        et_search.setHint("请输入会员卡号");
                        break;
                    case 2:
                        key_word = "name";
                        et_search.setHint("请输入会员姓名");
                        break;
                    case 3:
                        key_word = "id_card";
                        et_search.setHint("请输入ID卡号");
                        break;
                    default:
                        break;
                }
                if (!et_search.getText().toString().equals("")) {
                    initRequest(true);
                }
                dialog_type.dismiss();
                break;
            case R.id.iv_search:
                doSearch();
                break;
            case R.id.ll_choose_merchant:
                // Opens the shop picker with request code 1. Modes other than vipdata add no_all
                // to the picker intent.
                Intent intent = new Intent(getActivity(), MerchantChooseActivity.class);
                intent.putExtra("type", true);
                if (!"vipdata".equals(type)) {
                    intent.putExtra("no_all", true);
                }
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_type:
                dialog_type.show();
                break;
            // tv_cancel exists in both the type picker and the delete-all layout, so this closes
            // whichever of those dialogs is showing.
            case R.id.tv_cancel:
                if (dialog_type != null && dialog_type.isShowing())
                    dialog_type.dismiss();
                if (dialog_del_all != null && dialog_del_all.isShowing())
                    dialog_del_all.dismiss();
                break;
            case R.id.btn_del:
                dialog_del_all.show();
                break;
            case R.id.tv_get_check:
                // The phone must pass StringUtil.isHandset before a code is requested. The
                // isReqIng flag guards against repeat taps. The button is disabled and the
                // countdown starts right away, before the SMS request returns.
                if (StringUtil.isHandset(et_phone.getText().toString())) {
                    if (!isReqIng) {
                        isReqIng=true;
                        resetIsReqIng();
                        tv_check.setEnabled(false);
                        tv_check.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        handler.sendEmptyMessage(0);
                        getCheckCode();
                    }
                } else {
                    showToast(R.string.phone_error);
                }
                break;
            // Confirm in the delete-all dialog, which validates its inputs in delAll.
            case R.id.tv_oks:
                delAll();
                break;
        }
    }

    /**
     * Shows the delete-all dialog, which initDialog creates only in vipdata mode.
     */
    public void showDelAllDialog() {
        dialog_del_all.show();
    }

    /**
     * Asks the server to text a verification code to the entered phone, with the purpose "del_vip"
     * and the current shop.
     */
    private void getCheckCode() {
        CommonRequest.request(getActivity(), ReqJsonCreate.getSendSmsReq(getActivity(),
                et_phone.getText().toString(), "del_vip", shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                showToast(R.string.get_check_code_success);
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
     * Both the phone and the code must be non-empty before the request is sent. On success the
     * list reloads and the dialog closes; otherwise the dialog stays open with its inputs.
     */
    private void delAll() {
        if (et_phone.getText().toString().equals("")) {
            showToast("请输入手机号");
            return;
        }
        if (et_check.getText().toString().equals("")) {
            showToast("请输入验证码");
            return;
        }
        CommonRequest.request(getActivity(), ReqJsonCreate.delAllVip(getActivity(), shop_id,
                et_phone.getText().toString(), et_check.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                showToast("操作成功");
                initRequest(false);
                dialog_del_all.dismiss();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the shop picker: the new shop id and name replace the current filter, then
        // the list reloads. Requests 500 and 900 come from the row buttons and reload whenever
        // data is returned. Only data is checked here, not resultCode.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    shop_id = data.getStringExtra("shop_id");
                    tv_merchant.setText(data.getStringExtra("shop"));
                    initRequest(true);
                }
                break;
            case 900:
            case 500:
                if (data != null) {
                    initRequest(true);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With EventBus's onEventMainThread naming, this runs on the main thread for each posted
     * VipCashIdBean. When the fragment is visible it switches the search to ID card with the
     * posted value and reloads from page 1.
     */
    public void onEventMainThread(VipCashIdBean bean) {
        if (isVisible) {
            key_word = "id_card";
            et_search.setText(bean.getVip_cash_id());
            tv_type.setText("ID卡号");
            initRequest(true);
        }
    }

    /**
     * Removes any queued countdown tick and clears the handler so an in-flight tick stops. It also
     * closes the date picker's dialog and drops the EventBus subscription made in lazyLoad.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null){
            handler.removeMessages(0);
            handler=null;
        }
        pickerView.dismissDialog();
        EventBus.getDefault().unregister(this);
    }
}
