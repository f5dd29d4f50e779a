/*
 * Shows a paged, filterable list of wine-deposit orders and lets staff open, add or invalidate
 * them. Filters (status, search field and text, date range, store, expiry days) live in fields
 * that loadData reads on every request. initRequest resets to page 1, and a bottom pull appends
 * the next page into rows, which MyAdapter renders. On large landscape screens a row click opens
 * DepositDetailFragment beside the list; otherwise it starts DepositDetailsActivity. Invalidation
 * runs in order: getInvalidMsg fetches a notice and stores index, showAdminCheck asks for
 * credentials, checkSuccess stores uid, and invalidDeposit sends the request and reloads.
 */
package com.lanvotor.merchantyouc.function.deposit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.CheckAdminInterface;
import com.lanvotor.merchantyouc.callback.ItemChooseInterface;
import com.lanvotor.merchantyouc.dialog.CheckAdminDialogFragment;
import com.lanvotor.merchantyouc.dialog.ItemChooseDialogFragment;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AdminBean;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.DepositRefreshBean;
import com.lanvotor.merchantyouc.model.ItemChooseBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.widget.DoubleDatePickerView;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 存酒管理界面
 */
public class DepositManageActivity extends BaseActivity implements View.OnClickListener, CheckAdminInterface, ItemChooseInterface {

    /**
     * Its text is sent as the search value, matched against the server field named by key_word.
     */
    private EditText et_search;
    /**
     * Supplies the start and end times for every list request; any date change reloads from page
     * 1.
     */
    private DoubleDatePickerView datePickerView;
    private SwipeRefreshLayout swipeRefreshLayout;//刷新
    /**
     * The first picker sets status and the second sets key_word; both reload the list when
     * changed.
     */
    private TypeChooseView type_choose_deposit_type, type_choose_search_type;
    /**
     * The picker index maps to the status code in the status listener: 0 gives "" (no filter), the
     * last index (7, "等待接收中") gives "10", and any other index is sent as-is, e.g. 3 ("有效") gives
     * "3".
     */
    private final String[] deposit_type = {"全部状态", "审核中", "无效", "有效", "配送中", "完成", "过期", "等待接收中"};
    /**
     * The order must match the switch that maps each index to a key_word field; the labels are
     * also reused in the search hint.
     */
    private final String[] search_type = {"手机号", "存酒单号", "姓名", "备注内容", "存酒码", "会员卡号", "寄存包厢号"};
    /**
     * Name of the server field the search text is matched against; it starts at index 0 of
     * search_type.
     */
    private String key_word = "mobile"; // 默认设为手机号
    private ListView lv_list;
    private MyAdapter adapter;
    /**
     * Next page to request, 1-based; initRequest resets it to 1 and loadData increments it only
     * when a non-empty page arrives.
     */
    private int page = 1;
    /**
     * Comes from the intent, else from the saved default store, and is replaced when a store is
     * picked in onActivityResult.
     */
    private String shop_id = "";//所属门店id
    /**
     * An empty string sends no status filter.
     */
    private String status = "";//默认显示所有状态
    /**
     * Set by checkSuccess from the verified admin, passed to the invalidate request, and cleared
     * when that request finishes.
     */
    private String uid;
    /**
     * Not used for filtering here; it is only forwarded to the detail activity or fragment.
     */
    private String room_id;
    /**
     * Position in rows of the order being invalidated; set when its notice text arrives and read
     * by invalidDeposit.
     */
    private int index;
    /**
     * Backing list for MyAdapter; on a page-1 result it is cleared, and later pages are appended
     * to it.
     */
    private List<RowsBean> rows = new ArrayList<>();
    /**
     * Confirmation alert whose confirm button calls invalidDeposit; it is dismissed in onDestroy.
     */
    private Dialog dialog_invalid;

    private TitleView tl;
    private LinearLayout ll_root_page;
    private TextView tv_merchant;

    /**
     * Set by onEventMainThread, it stops initRequest from hiding the detail pane. It also makes
     * loadData restore the selected row by selectId, and it is cleared when that load finishes.
     */
    private boolean justRefresh;//刷新数据不进行跳页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_manage);

        // Must run before loadData, which reads et_search and datePickerView, and before
        // tv_merchant is set below.
        initView();

        shop_id = getIntent().getStringExtra("shop_id");
        room_name = getIntent().getStringExtra("room_name");
        room_id = getIntent().getStringExtra("room_id");

        // No shop_id extra means no store came from the caller, so the saved default store and its
        // name are used instead.
        if (shop_id == null) {
            shop_id = PreferencesUtils.getString(this, "default_shop_id", "");// 默认门店id 未选取时为空
            tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));//默认门店名称
        } else {
            tv_merchant.setText(getIntent().getStringExtra("shop"));//默认门店名称
        }
        // First load: page is still 1 and a progress dialog is shown.
        loadData(true);
    }

    /**
     * From the intent extras; forwarded with room_id to the detail screens.
     */
    private String room_name;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pickers and dialogs are dismissed so none stays attached to the window of the destroyed
        // activity.
        dismissDialogs(dialog_invalid);
        type_choose_deposit_type.dismissDialog();
        type_choose_search_type.dismissDialog();
        datePickerView.dismissDialog();
    }

    private void initView() {
        ll_root_page = (LinearLayout) findViewById(R.id.ll_root);
        tl = (TitleView) findViewById(R.id.tl);
        // The add button appears only when the saved permission flag is true; its click reaches
        // onClick, whose tv_right branch opens DepositAddActivity.
        if (PreferencesUtils.getBoolean(this, "DEPOSIT_MANAGE_ADD_PERMISSION")) {
            tl.setOnMenuClickListener(this);//设置点击事件
            tl.setTvRight("新增寄存单");
        }

        // Large landscape layout: it shows the detail pane and the expiry-day controls, and
        // creates the day chooser that chooseItem relies on.
        if (isBigLandSet()) {
            setDetailView();
        }

        tv_merchant = (TextView) findViewById(R.id.tv_merchant);

        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);

        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);

        datePickerView = (DoubleDatePickerView) findViewById(R.id.datePicker);
        datePickerView.setDateMax();//设置最大时间为今天
        if (isBigLandSet()) {
            datePickerView.setWhiteBg();
            findViewById(R.id.ll_root).setBackgroundResource(R.color.deposit_color);//设置背景色
        }
        datePickerView.setOnGetDateListener(new DoubleDatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                // Any date change restarts the list from page 1 with a progress dialog.
                initRequest(true);
            }
        });

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("请输入手机号后四位");
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and a hardware search key; returning
                // true consumes the event.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A bottom pull appends the next page without a dialog, and a top pull (or any
                // other direction) reloads from page 1.
                switch (direction) {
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

        type_choose_deposit_type = (TypeChooseView) findViewById(R.id.type_choose_goods_type);
        ChooseViewDataInit.setTypeData(type_choose_deposit_type, deposit_type);
        type_choose_deposit_type.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int changeValue, int oldValue) {
                // Example: choosing index 7 sets status "10", and choosing index 2 sets status
                // "2".
                if (changeValue == 0) {
                    status = "";
                } else if (changeValue == deposit_type.length - 1) {
                    status = "10";
                } else {
                    status = changeValue + "";
                }
                initRequest(true);
            }
        });

        type_choose_search_type = (TypeChooseView) findViewById(R.id.type_choose_search_type);
        type_choose_search_type.setTv_typeStr("手机号");
        ChooseViewDataInit.setTypeData(type_choose_search_type, search_type);
        type_choose_search_type.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int changeValue, int oldValue) {
                switch (changeValue) {
                    case 0:
                        key_word = "mobile";
                        break;
                    case 1:
                        key_word = "number";
                        break;
                    case 2:
                        key_word = "user_name";
                        break;
                    case 3:
                        key_word = "remark";
                        break;
                    case 4:
                        key_word = "take_code";
                        break;
                    case 5:
                        key_word = "vip_card";
                        break;
                    case 6:
                        key_word = "room_name";
                        break;
                }
                // Index 0 gets its own hint because the mobile search asks for the last four
                // digits.
                if (changeValue == 0) {
                    et_search.setHint("请输入手机号后四位搜索");
                } else {
                    et_search.setHint("请输入" + search_type[changeValue] + "搜索");
                }
                // With an empty query the field change alone does not alter the result, so the
                // list is reloaded only when there is search text.
                if (!et_search.getText().toString().equals("")) {
                    initRequest(true);
                }
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One selected row at a time: every flag is cleared before the clicked row is
                // marked. selectId lets a later refresh restore the highlight, and the detail
                // loads into the side pane.
                if (isBigLandSet()) {
                    for (RowsBean bean : rows) {
                        bean.setSelect(false);
                    }
                    rows.get(position).setSelect(true);
                    selectId = rows.get(position).getId();
                    adapter.notifyDataSetChanged();
                    getDeposit(rows.get(position).getId(), rows.get(position).getNumber());
                } else {
                    // Phone layout: the detail opens as a separate screen, passing the order id,
                    // its number and the room extras.
                    Intent intent = new Intent(DepositManageActivity.this, DepositDetailsActivity.class);
                    intent.putExtra("id", rows.get(position).getId());//存单id
                    intent.putExtra("num", rows.get(position).getNumber());//存单编号
                    intent.putExtra("room_id", room_id);
                    intent.putExtra("room_name", room_name);
                    startActivity(intent);
                }
            }
        });

        dialog_invalid = DialogUtil.getAlertDialog(this, R.string.deposit_invalid, R.string.deposit_invalid_tip, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                invalidDeposit();
            }
        });
        // Created once and reused by every showAdminCheck call; its result arrives in
        // checkSuccess.
        checkAdminDialogFragment = new CheckAdminDialogFragment();
    }

    private DepositDetailFragment depositDetailFragment;
    private FragmentManager fm;
    private String selectId;

    /**
     * Reveals the detail container and hides the empty hint. A visible fragment is only pointed at
     * the new order; otherwise a new fragment is created, added to the container and given the
     * room extras.
     */
    private void getDeposit(String id, String num) {
        findViewById(R.id.container).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_empty).setVisibility(View.GONE);

        if (depositDetailFragment != null && depositDetailFragment.isVisible()) {
            depositDetailFragment.setDepositId(id, num);
        } else {
            depositDetailFragment = DepositDetailFragment.newInstance(1, id, num);
            fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.container, depositDetailFragment);
            transaction.commit();
            depositDetailFragment.setRoom(room_id, room_name);
        }
    }

    private TextView tv_day;

    /**
     * Reveals the detail pane, divider and expiry controls, wires tv_day and the 3/7/15-day quick
     * buttons to onClick, and builds the expiry choices.
     */
    private void setDetailView() {
        findViewById(R.id.rl_deposit_detail).setVisibility(View.VISIBLE);
        findViewById(R.id.v_divider).setVisibility(View.VISIBLE);

        findViewById(R.id.ll_end_data).setVisibility(View.VISIBLE);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_day.setOnClickListener(this);
        findViewById(R.id.tv_day3).setOnClickListener(this);
        findViewById(R.id.tv_day7).setOnClickListener(this);
        findViewById(R.id.tv_day15).setOnClickListener(this);

        getDayData();
        itemChooseDialogFragment = new ItemChooseDialogFragment();

    }

    private ItemChooseDialogFragment itemChooseDialogFragment;
    private List<String> days = new ArrayList<>();

    /**
     * Builds 31 entries where index 0 is "不限" and index i reads "i天内". An index therefore equals
     * its day count, e.g. index 7 is "7天内", and chooseItem can send the index as expired_days.
     */
    private void getDayData() {
        days.add("不限");
        for (int i = 1; i <= 30; i++) {
            days.add(i + "天内");
        }
    }

    private int dayIndex;

    /**
     * The dialog receives its title, the current dayIndex as the preselected entry and the choices
     * as a JSON string; the chosen index comes back through chooseItem.
     */
    private void showDayChoose() {
        if (days == null || days.size() == 0) {
            showToast("暂无可选数据~");
        } else {
            ItemChooseBean bean = new ItemChooseBean();
            bean.setTitle("到期时间选择");
            bean.setSelect(dayIndex);
            bean.setContent(days);
            itemChooseDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(bean));
        }
    }

    private void invalidDeposit() {
        // Invalidates the row at index on behalf of uid; on success the list reloads from page 1
        // without a dialog.
        CommonRequest.request(this, ReqJsonCreate.setDepositIllegal(this, rows.get(index).getId(), uid), true, new ResponseHandler() {
            @Override
            public void onSuccess(String content, AllResponseBean.ResponseBean response) {
                initRequest(false);
                showToast("操作成功");
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
                // Cleared whether or not the call succeeded, so each invalidation needs a fresh
                // admin check.
                uid = null;
            }
        });
    }

    /**
     * An empty query is rejected with a toast instead of reloading.
     */
    private void doSearch() {
        if (et_search.getText().toString().equals("")) {
            showToast("请输入搜索信息");
        } else {
            initRequest(true);
        }
    }

    /**
     * Sends every current filter plus page and a page size of 15. A page-1 result replaces rows,
     * and any later page is appended. Example: the first load returns 15 rows and page becomes 2;
     * a bottom pull then asks for page 2, and if it comes back empty only the toast appears and
     * page stays 2.
     */
    private void loadData(final boolean showDialog) {
        CommonRequest.request(this, ReqJsonCreate.getDepositList(this, status, shop_id, key_word, et_search.getText().toString(),
                datePickerView.getStartTime(), datePickerView.getEndTime(), expired_days, page + "", "15"), showDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String content, AllResponseBean.ResponseBean response) {
                DataObjectResponse res = new Gson().fromJson(content, DataObjectResponse.class);
                DataObjBean data = res.getResponse().getData();
                // Old rows stay on screen until the first page's response arrives, and only then
                // are they replaced.
                if (page == 1) {
                    rows.clear();
                }
                if (data.getRows() == null || data.getRows().size() == 0) {
                    // The toast only appears while this activity is on top, so a refresh triggered
                    // in the background stays silent.
                    if (AppManager.getAppManager().isTopActivity(DepositManageActivity.class))
                        showToast(R.string.no_anymore);
                } else {
                    rows.addAll(data.getRows());
                    page++;
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed page-1 load empties the list; a failed later page keeps what is already
                // shown.
                if (page == 1) {
                    rows.clear();
                }
            }

            @Override
            public void onFinish() {
                // After an event refresh the previous selection is reapplied by id, since the
                // reloaded rows arrive unselected.
                if (justRefresh) {
                    for (RowsBean bean : rows) {
                        if (StringUtil.equalString(bean.getId(), selectId)) {
                            bean.setSelect(true);
                        } else {
                            bean.setSelect(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                // Reset here so only the single load started by onEventMainThread keeps the detail
                // pane and selection.
                justRefresh = false;
            }
        });
    }

    private void initRequest(boolean showDialog) {
        // A filter change hides the detail pane and shows the empty hint, because the selected
        // order may no longer be in the list.
        if (!justRefresh) {
            findViewById(R.id.container).setVisibility(View.GONE);
            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
        }
        page = 1;
        loadData(showDialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_day:
                showDayChoose();
                break;
            case R.id.tv_day3:
                chooseItem(3);
                break;
            case R.id.tv_day7:
                chooseItem(7);
                break;
            case R.id.tv_day15:
                chooseItem(15);
                break;
            case R.id.iv_search:
                doSearch();
                break;
            // Request code 1 is the one onActivityResult checks for the picked store.
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("operation", "deposit");
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_right:
                Intent intent1 = new Intent(this, DepositAddActivity.class);
                intent1.putExtra("type", 3);
                intent1.putExtra("shop_id", shop_id);
                intent1.putExtra("shop", tv_merchant.getText().toString());
                startActivity(intent1);
                break;
        }
    }

    // 刷新所属门店返回id 重新刷新数据界面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {// 门店
            // Only the store picker's result is handled; the result code is not checked, and a
            // null data intent leaves the current store in place.
            if (data != null) {
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                initRequest(true);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Click handlers read rows by position directly, so getItem and getItemId are not relied on.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.activity_deposit_item, null);
                holder = new ViewHolder();
                holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
                holder.tv_deposit_type = (TextView) view.findViewById(R.id.tv_deposit_type);
                holder.tv_admin = (TextView) view.findViewById(R.id.tv_admin);
                holder.tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
                holder.tv_user_info = (TextView) view.findViewById(R.id.tv_user_info);
                holder.tv_deposit_no = (TextView) view.findViewById(R.id.tv_deposit_no);
                holder.tv_deposit_code = (TextView) view.findViewById(R.id.tv_deposit_code);
                holder.tv_overdue_time = (TextView) view.findViewById(R.id.tv_overdue_time);
                holder.tv_deposit_time = (TextView) view.findViewById(R.id.tv_deposit_time);
                holder.tv_vip_card = (TextView) view.findViewById(R.id.tv_vip_card);
                holder.tv_room_name = (TextView) view.findViewById(R.id.tv_room_name);
                holder.tv_event1 = (TextView) view.findViewById(R.id.tv_event1);
                holder.tv_event2 = (TextView) view.findViewById(R.id.tv_event2);
                holder.tv_invalid = (TextView) view.findViewById(R.id.tv_invalid);
                holder.ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
                holder.ll_select = (LinearLayout) view.findViewById(R.id.ll_select);
                holder.v_line = view.findViewById(R.id.v_line);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // On large landscape screens the left column gets weight 0.6 to make room beside the
            // list.
            if (ScreenUtils.isBigLandSet(DepositManageActivity.this)) {
                ((LinearLayout.LayoutParams) holder.ll_left.getLayoutParams()).weight = 0.6F;
            }
            holder.tv_state.setText(rows.get(position).getStatus_name());// 显示状态
            holder.tv_deposit_type.setText(rows.get(position).getType_name());// 存单类型
            holder.tv_shop_name.setText(rows.get(position).getShop_name());// 门店名称
            // The WeChat nickname is shown when present; otherwise the mobile number is shown.
            if (rows.get(position).getAhead_user_name() != null && !rows.get(position).getAhead_user_name().equals(""))
                holder.tv_user_info.setText("微信昵称：" + rows.get(position).getAhead_user_name());// 客户信息
            else
                holder.tv_user_info.setText("手机号码：" + rows.get(position) .getMobile());// 客户信息
            if (rows.get(position).isIs_vip()) {
                // The VIP icon is removed in the else branch because a recycled view may still
                // carry it.
                TextViewUtil.setDrawableRight(holder.tv_user_info, R.mipmap.deposit_vip_tag);// 会员标签
            } else {
                holder.tv_user_info.setCompoundDrawables(null, null, null, null);
            }
            holder.tv_deposit_no.setText("存酒单号：" + rows.get(position).getNumber());// 单号
            holder.tv_deposit_code.setText("存酒码：" + rows.get(position).getTake_code());// 存酒码
            holder.tv_room_name.setText("寄存包厢：" + rows.get(position).getRoom_name());// 包厢名字

            // An end time of null, "" or "0" means there is no expiry to show; the status check
            // below sets the final visibility again.
            if (rows.get(position).getEnd_time() == null || rows.get(position).getEnd_time().equals("0") || rows.get(position).getEnd_time().equals("")) {
                holder.tv_overdue_time.setVisibility(View.GONE);
            } else {
                holder.tv_overdue_time.setVisibility(View.VISIBLE);
                holder.tv_overdue_time.setText("到期时间：" + rows.get(position).getEnd_time());
            }

            if (!TextUtils.isEmpty(rows.get(position).getVip_card())) {// 如果会员卡号不为空 显示
                holder.tv_vip_card.setVisibility(View.VISIBLE);
                holder.tv_vip_card.setText("会员卡号：" + rows.get(position).getVip_card());
            } else {
                holder.tv_vip_card.setVisibility(View.GONE);
            }
            // The two event buttons are always hidden and the invalidate button is always shown.
            setButtonGone(holder);
            holder.v_line.setVisibility(View.VISIBLE);
            holder.tv_invalid.setVisibility(View.VISIBLE);
            // Reassigned on every bind so the listener uses this row's current position.
            holder.tv_invalid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getInvalidMsg(position);
                }
            });
            holder.tv_deposit_time.setText("寄存时间：" + rows.get(position).getCreate_time());// 创建时间
            //设置底色
            switch (rows.get(position).getStatus()) {
                case 1://审核
                    holder.ll_left.setBackgroundResource(R.color.deposit_check);
                    break;
                case 2://无效
                    holder.ll_left.setBackgroundResource(R.color.deposit_useless);
                    break;
                case 3://有效
                    holder.ll_left.setBackgroundResource(R.color.deposit_effective);
                    break;
                case 4://配送中
                    holder.ll_left.setBackgroundResource(R.color.deposit_distribution);
                    break;
                case 5://完成
                    holder.ll_left.setBackgroundResource(R.color.deposit_useless);
                    break;
                case 6://过期
                    holder.ll_left.setBackgroundResource(R.color.deposit_useless);
                    break;
                case 10://等待接收中
                    holder.ll_left.setBackgroundResource(R.color.deposit_wait_receive);
                    break;
            }
            // Orders under review (status 1) show the staff member and hide the expiry line; all
            // other statuses hide the staff member and show the expiry line only for a real end
            // time.
            if (rows.get(position).getStatus() == 1) {
                holder.tv_admin.setText("员工：" + rows.get(position).getAdmin());// 员工
                holder.tv_overdue_time.setVisibility(View.GONE);
                holder.tv_admin.setVisibility(View.VISIBLE);
            } else {
                holder.tv_overdue_time.setVisibility(TextUtils.isEmpty(rows.get(position).getEnd_time()) || rows.get(position).getEnd_time().equals("0") ? View.GONE : View.VISIBLE);
                holder.tv_admin.setVisibility(View.GONE);
            }
            // Highlights the row whose select flag was set by a click or restored after a refresh.
            if (rows.get(position).isSelect()) {
                holder.ll_select.setBackgroundResource(R.color.deposit_color);
            } else {
                holder.ll_select.setBackgroundResource(R.color.white);
            }
            return view;
        }

        class ViewHolder {
            TextView tv_deposit_no, tv_deposit_code, tv_state, tv_shop_name, tv_user_info,
                    tv_deposit_type, tv_overdue_time, tv_deposit_time, tv_event1, tv_event2, tv_invalid, tv_vip_card, tv_admin, tv_room_name;
            LinearLayout ll_left, ll_select;
            View v_line;
        }


        private void setButtonGone(ViewHolder holder) {
            holder.tv_event1.setVisibility(View.GONE);
            holder.tv_event2.setVisibility(View.GONE);
        }
    }

    /**
     * "0" matches index 0 ("不限") of days, meaning no expiry filter.
     */
    private String expired_days = "0";//默认全部

    @Override
    public void chooseItem(int position) {// 到期时间选择
        dayIndex = position;
        tv_day.setText(days.get(position));
        expired_days = position + "";
        initRequest(true);
    }

    private void getInvalidMsg(final int position) {
        // Fetches, with the operation code shown, a notice text for this row to show in the
        // verification dialog; index is only updated once that text arrives.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "a1701", rows.get(position).getId()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String content, AllResponseBean.ResponseBean response) {
                index = position;
                String msg = JsonUtil.getDataObj(content).getMsg();
                // The saved permission flag decides whether the dialog is locked to the logged-in
                // user's own mobile.
                if (PreferencesUtils.getBoolean(getActivity(), "DEPOSIT_INVALID_PERMISSION", false)) {
                    showAdminCheck(true, msg);
                } else {
                    showAdminCheck(false, msg);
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

    private CheckAdminDialogFragment checkAdminDialogFragment;

    /**
     * With isOwnMobile the logged-in mobile is prefilled and setCannotUpdate receives true;
     * otherwise any staff number or mobile can be entered. The bean is passed as JSON and the
     * result comes back through checkSuccess.
     */
    private void showAdminCheck(boolean isOwnMobile, String msg) {
        AdminBean bean = new AdminBean();
        bean.setUser_type("deposit_invalid");
        bean.setRemark("注：" + msg);
        bean.setTitle("权限验证确认");
        bean.setMobileHint("员工工号/手机号");
        bean.setPwdHint("请输入密码");
        if (isOwnMobile) {
            bean.setMobile(PreferencesUtils.getString(this, "mobile"));
        }
        bean.setCannotUpdate(isOwnMobile);
        checkAdminDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(bean));
    }

    @Override
    public void checkSuccess(AdminBean bean) {
        // A null bean means verification produced no admin, so nothing is invalidated.
        if (bean != null) {
            uid = bean.getUid();
            invalidDeposit();
        }
    }

    /**
     * Called when a DepositRefreshBean event is delivered. It reloads page 1 without a dialog
     * while keeping the detail pane open and the current selection.
     */
    public void onEventMainThread(DepositRefreshBean bean) {
        justRefresh = true;
        initRequest(false);
    }

}
