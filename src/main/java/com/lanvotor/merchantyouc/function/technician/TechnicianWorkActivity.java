/*
 * Shows a paged, pull-to-refresh grid of technician work records for one shop, filtered by area,
 * box type, a single box or a group, a stage-name or waist-tag search, a date range and a status
 * radio choice. Filter values live in fields, and every filter change goes through initRequest,
 * which resets page and items before calling loadData; a bottom pull calls loadData alone to
 * append the next page. The adapter gets two header views. A sticky title_layout repeats the
 * second header's search box and radio group once that header scrolls away, so each pair
 * (et_search/et_search_head, rg_type/rg_type_head) is kept in step. Box and group choices come
 * back through onActivityResult, and the area and box-type lists are fetched for each shop.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.DoubleDatePickerView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 技师工作中！
 */

public class TechnicianWorkActivity extends BaseActivity implements View.OnClickListener, TypeChooseView.OnGetTypeListener, RadioGroup.OnCheckedChangeListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recy_tech;
    private TechWorkRvAdapter adapter;
    private GridLayoutManager
            gridLayoutManager;
    /**
     * Flat row list shared with the adapter: each parent record is followed by its clock-log
     * sub-rows. Adapter positions count two headers ahead of these entries.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * Next page to request, starting at 1. It advances only when a response carries data.
     */
    private int page = 1;
    private String shop_id = "";
    private String room_area = "";
    private String room_type = "";
    /**
     * Null means no box is chosen. loadData passes this state to the adapter through
     * setRoomSelect.
     */
    private String room_id;
    private String group_id;
    /**
     * Search field name sent with the request. getTypeListener sets it to "stage_name" for chooser
     * position 0 and to "waist_tag" for any other position.
     */
    private String key_word = "stage_name";
    /**
     * Last area and type values that triggered a reload. getTypeListener compares new picks
     * against them to skip duplicate requests.
     */
    private String room_area_temp = "";
    private String room_type_temp = "";
    private EditText et_search, et_search_head;
    private TypeChooseView type_choose_area, type_choose_box_type;
    private TypeChooseView type_choose_search_type, type_choose_search_type_head;
    /**
     * Labels for both search-type choosers. Their order must match the position check in
     * getTypeListener.
     */
    private final String[] search_type = {"艺名", "腰牌号"};
    private TextView tv_merchant;
    private TextView tv_name_num, tv_box_name, tv_group;
    private DoubleDatePickerView datePickerView;
    /**
     * Chooser backing lists. Index 0 is an inserted "all" entry with an empty id, so chooser
     * positions index these lists directly.
     */
    private List<DataArrayBean> area = new ArrayList<>();
    private List<DataArrayBean> type = new ArrayList<>();
    /**
     * Which of the three filter tabs is highlighted. setSearchTypeSelect keeps it current, and
     * onScrolled reads it to lay out the sticky header.
     */
    private int forwardSearchType = R.id.tv_name_num;
    private int titleViewHeight;
    private boolean isTablet;
    private String search;
    private TextView tv_type_name;
    private RadioGroup rg_type;
    private View head2;
    private LinearLayout ll_search;
    /**
     * Set after every load to whether search text was present. In sticky mode it hides both radio
     * groups.
     */
    private boolean isNameSearch;
    private LinearLayout ll_search_head;
    private RadioGroup rg_type_head;
    private TextView tv_type_name_head;
    /**
     * Status filter sent with the request: "" for all, or "1" or "2" from the two status radio
     * buttons.
     */
    private String ct_status = "";
    /**
     * Page size as a string. setRecycleView raises it to "36" for the nine-column layout, which
     * fills four full rows.
     */
    private String page_size = "16";
    private TextView tv_phone;
    private LinearLayout title_layout;
    private int filterViewTopMargin;
    /**
     * True while the sticky title bar is shown. onCheckedChanged uses it to pick which radio group
     * to update.
     */
    private boolean isStickyTop;
    private Dialog callDialog;
    /**
     * Row index saved by the phone callback and read again when the call dialog is confirmed.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_work);
        // initView must run first: it builds the adapter, the headers and the mirrored fields that
        // loadData in initData reads.
        initView();
        initDialog();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any chooser, date or call dialog still showing, so none outlives the activity
        // window.
        type_choose_area.dismissDialog();
        type_choose_box_type.dismissDialog();
        type_choose_search_type.dismissDialog();
        type_choose_search_type_head.dismissDialog();
        datePickerView.dismissDialog();
        callDialog.dismiss();
    }

    /**
     * Builds the call confirmation dialog once. Its confirm (tv_oks) and cancel buttons are routed
     * through onClick by view id.
     */
    private void initDialog() {
        View view = View.inflate(this, R.layout.layout_dialog_alert, null);
        tv_phone = (TextView) view.findViewById(R.id.tv_alert);
        view.findViewById(R.id.tv_tip).setVisibility(View.GONE);
        TextView tv_oks = (TextView) view.findViewById(R.id.tv_oks);
        tv_oks.setText("呼叫");
        tv_oks.setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        callDialog = new Dialog_view(this, view, R.style.dialog);
    }

    private void initData() {
        // Shop id defaults to "" when no preference is saved. The first page loads at once, and
        // the area and box-type lists are fetched alongside it.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        loadData(true);
        if (shop_id != null) {
            initArea();
            requestBoxType();
        }

    }

    private void initView() {
        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        // Tablet mode needs both the resource flag and a screen width above 1200. It must be set
        // before setRecycleView, which sizes the grid from it.
        isTablet = getResources().getBoolean(R.bool.isTablet) && ScreenUtils.getScreenWidth(this) > 1200;
        et_search = (EditText) findViewById(R.id.et_search);
        // Turns the keyboard's enter key into a search action. The listener below runs doSearch
        // for that action and for the hardware search key.
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//修改回车键功能
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 输入法搜索键或者搜索按键时触发检索
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    //处理事件
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(this);
        type_choose_search_type = (TypeChooseView) findViewById(R.id.type_choose_search_type);
        ChooseViewDataInit.setTypeData(type_choose_search_type, search_type);
        type_choose_search_type.setOnGetTypeListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // A bottom pull appends the next page. Any other direction reloads from page 1.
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
        tv_type_name = (TextView) findViewById(R.id.tv_type_name);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rg_type.setOnCheckedChangeListener(this);
        recy_tech = (RecyclerView) findViewById(R.id.recy_tech);
        // Inflates the headers and assigns et_search_head, so the text watchers below can only be
        // attached after this call.
        setRecycleView();

        // Copies text between the list-header field and the sticky field. The inequality check
        // stops each watcher from re-triggering the other in an endless loop.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!et_search_head.getText().toString().equals(et_search.getText().toString()))
                    et_search_head.setText(et_search.getText().toString());
            }
        });
        et_search_head.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!et_search.getText().toString().equals(et_search_head.getText().toString()))
                    et_search.setText(et_search_head.getText().toString());
            }
        });
    }

    /**
     * Chooses the column count: 2 on phones, 4 on tablets, and 9 when isBigLandSet() is also true,
     * which also raises the page size to 36.
     */
    private void setRecycleView() {
        int spanCount;
        if (isTablet) {//如果是平板
            if (isBigLandSet()) {
                spanCount = 9;
                page_size = "36";
            } else
                spanCount = 4;
        } else
            spanCount = 2;
        gridLayoutManager = new GridLayoutManager(this, spanCount);
        recy_tech.setLayoutManager(gridLayoutManager);
        // The adapter holds the same items list, so every change to items must be followed by a
        // notify call.
        adapter = new TechWorkRvAdapter(items, this, isTablet, isBigLandSet());

        View head1 = View.inflate(this, R.layout.activity_tech_work_head, null);
        tv_merchant = (TextView) head1.findViewById(R.id.tv_merchant);
        head1.findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        type_choose_box_type = (TypeChooseView) head1.findViewById(R.id.type_choose_box_type);
        type_choose_area = (TypeChooseView) head1.findViewById(R.id.type_choose_area);
        type_choose_area.setOnGetTypeListener(this);
        type_choose_box_type.setOnGetTypeListener(this);
        tv_box_name = (TextView) head1.findViewById(R.id.tv_box_name);
        tv_name_num = (TextView) head1.findViewById(R.id.tv_name_num);
        tv_group = (TextView) head1.findViewById(R.id.tv_group);
        tv_name_num.setOnClickListener(this);
        tv_box_name.setOnClickListener(this);
        tv_group.setOnClickListener(this);
        datePickerView = (DoubleDatePickerView) head1.findViewById(R.id.datePicker);
        // A confirmed date range restarts the list from page 1 with a progress indicator.
        datePickerView.setDateMax();
        datePickerView.setOnGetDateListener(new DoubleDatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest(true);
            }
        });
        // The second header holds the status radio group and search row. The same views are
        // repeated in title_layout for sticky display.
        head2 = View.inflate(this, R.layout.activity_tech_work_type_head, null);
        tv_type_name_head = (TextView) head2.findViewById(R.id.tv_type_name);
        ll_search_head = (LinearLayout) head2.findViewById(R.id.ll_search);
        rg_type_head = (RadioGroup) head2.findViewById(R.id.rg_type);
        rg_type_head.setOnCheckedChangeListener(this);
        type_choose_search_type_head = (TypeChooseView) head2.findViewById(R.id.type_choose_search_type);
        ChooseViewDataInit.setTypeData(type_choose_search_type_head, search_type);
        type_choose_search_type_head.setOnGetTypeListener(this);
        et_search_head = (EditText) head2.findViewById(R.id.et_search);
        et_search_head.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//修改回车键功能
        et_search_head.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 输入法搜索键或者搜索按键时触发检索
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    //处理事件
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        head2.findViewById(R.id.iv_search).setOnClickListener(this);
        adapter.setHeaderView(head1);
        adapter.setHeaderView2(head2);
        adapter.setCancelChooseClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                // The adapter hands over its own position, which counts the two headers.
                TechStatusActivity.confirmCancelSelect(TechnicianWorkActivity.this, items.get(position - 2).getId(), new Runnable() {
                    @Override
                    public void run() {
                        showToast("操作成功~");
                        initRequest(false);
                    }
                });
            }
        });
        adapter.setOnPhoneClickListener(new TechWorkRvAdapter.OnPhoneClickListener() {
            @Override
            public void onItemPhoneClick(int position) {
                // The raw adapter position is stored and used directly as the items index for both
                // the shown number and the later call.
                index = position;
                tv_phone.setText(items.get(index).getMobile());
                callDialog.show();
            }
        });
        recy_tech.setAdapter(adapter);
        recy_tech.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Sticky-header switch. While head2's top is still below the list top and the
                // first visible position is a header (0 or 1), title_layout stays hidden.
                // Otherwise it shows, with contents set by the current tab.
                int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                Log.d("position", firstVisibleItem + "----1");
                if (head2 != null) {
                    filterViewTopMargin = head2.getTop();
                }
                Log.d("filterViewTopMargin", filterViewTopMargin + "****" + titleViewHeight + "firstVisibleItem--" + firstVisibleItem);
                if (filterViewTopMargin > 0 && firstVisibleItem <= 1) {
                    isStickyTop = false;
                    title_layout.setVisibility(View.GONE);
                } else {
                    isStickyTop = true;
                    title_layout.setVisibility(View.VISIBLE);
                    // On the name tab, the search row is shown, and the radio groups show only
                    // when the last load had no search text.
                    if (forwardSearchType == R.id.tv_name_num) {//选择按艺人搜索
                        ll_search_head.setVisibility(View.VISIBLE);
                        ll_search.setVisibility(View.VISIBLE);
                        if (isNameSearch) {
                            rg_type.setVisibility(View.GONE);
                            rg_type_head.setVisibility(View.GONE);
                        } else {
                            rg_type.setVisibility(View.VISIBLE);
                            rg_type_head.setVisibility(View.VISIBLE);
                        }
                    } else {//不是按艺人搜索，按指定房间和组别的显示状态
                        ll_search_head.setVisibility(View.GONE);
                        ll_search.setVisibility(View.GONE);
                        tv_type_name_head.setVisibility(View.VISIBLE);
                        tv_type_name.setVisibility(View.VISIBLE);
                        rg_type.setVisibility(View.VISIBLE);
                        rg_type_head.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }


    /**
     * Requests one page with all current filters and appends the result to items. Callers reset
     * page and items first when a fresh list is wanted.
     */
    private void loadData(boolean showProgress) {

        adapter.setRoomSelect(room_id != null);
        // Uses the list-header field unless it is empty, then the sticky one. Because the watchers
        // mirror them, both usually hold the same text.
        search = et_search.getText().toString().equals("") ? et_search_head.getText().toString() : et_search.getText().toString();
        CommonRequest.request(this,
                ReqJsonCreate.getTechWork(this, shop_id, room_area, room_type,
                        room_id, group_id, key_word, search, datePickerView.getStartTime(), datePickerView.getEndTime(), ct_status, page, page_size), showProgress, new ResponseHandler() {
                    @Override
                    public void onFailure(String msg) {

                    }

                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        DataArrayResponse allResponse = new Gson().fromJson(response, DataArrayResponse.class);
                        // An empty or null page leaves page unchanged and shows the no-more toast,
                        // so another bottom pull asks for the same page again.
                        if (allResponse.getResponse().getData() == null || allResponse.getResponse().getData().size() == 0) {
                            showToast(R.string.no_anymore);
                        } else {
                            page++;
                            //遍历
                            for (int i = 0; i < allResponse.getResponse().getData().size(); i++) {
                                DataArrayBean be = allResponse.getResponse().getData().get(i);
                                items.add(be);
                                if (be.getClock_log_data() != null) {
                                    be.setType("1");
                                    for (int j = 0; j < be.getClock_log_data().size(); j++) {
                                        DataArrayBean sub_be = be.getClock_log_data().get(j);
                                        sub_be.setType("2");
                                        items.add(sub_be);
                                    }
                                } else {
                                    be.setType("0");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after every response. It redraws the grid, stops the refresh
                        // spinner and sets radio visibility from the search text present right
                        // now.
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                        if (isSearch()) {//根据请求完搜索时的状态判断 筛选的隐藏问题
                            rg_type_head.setVisibility(View.GONE);
                            rg_type.setVisibility(View.GONE);
                            isNameSearch = true;
                        } else {
                            rg_type_head.setVisibility(View.VISIBLE);
                            isNameSearch = false;
                        }
                    }
                }
        );
    }

    /**
     * Fetches box types for shop_id and feeds the box-type chooser. It appends to type without
     * clearing it, so it relies on type being empty, as it is at start and after onActivityResult
     * clears it.
     */
    private void requestBoxType() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1036", shop_id),
                false, new ResponseHandler() {
                    @Override
                    public void onFailure(String msg) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        DataArrayResponse allResponse = new Gson().fromJson(response, DataArrayResponse.class);
                        if (allResponse.getResponse().getData() != null && allResponse.getResponse().getData().size() != 0) {
                            //设置筛选内容
                            type.addAll(allResponse.getResponse().getData());
                            List<String> typeNames = new ArrayList<>();
                            DataArrayBean be = new DataArrayBean();
                            be.setName("全部类型");
                            be.setId("");
                            // Placing the "all" entry at index 0 with an empty id makes chooser
                            // position 0 mean no type filter.
                            type.add(0, be);
                            for (DataArrayBean b : type) {
                                typeNames.add(b.getName());
                            }
                            type_choose_box_type.setShow(typeNames);
                        }
                    }
                }
        );
    }


    /**
     * 按照商家id获取该商家的区域列表
     */
    private void initArea() {
        // Fetches the shop's areas into area, clearing the list first. The chooser is then reset
        // to its placeholder and given the names with "all" at position 0.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1032", shop_id),
                false, new ResponseHandler() {
                    @Override
                    public void onFailure(String msg) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        DataArrayResponse allResponse = new Gson().fromJson(response, DataArrayResponse.class);
                        if (allResponse.getResponse().getData() != null && allResponse.getResponse().getData().size() != 0) {
                            //设置筛选内容
                            area.clear();
                            area.addAll(allResponse.getResponse().getData());
                            List<String> areaNames = new ArrayList<>();
                            DataArrayBean be = new DataArrayBean();
                            be.setName("全部区域");
                            be.setId("");
                            area.add(0, be);
                            for (DataArrayBean b : area) {
                                areaNames.add(b.getName());
                            }
                            type_choose_area.initContent("选择区域");
                            type_choose_area.init(areaNames);
                        }
                    }
                }

        );
    }

    /**
     * Resets to page 1 and empties the grid at once, so stale rows are gone before the new request
     * returns.
     */
    private void initRequest(boolean showProgress) {
        page = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        loadData(showProgress);
    }

    /**
     * A search needs text in at least one field. With both empty, only a toast is shown and
     * nothing is reloaded.
     */
    private void doSearch() {
        if (et_search.getText().toString().equals("") && et_search_head.getText().toString().equals(""))
            showToast("请输入检索信息~");
        else
            initRequest(true);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_search:
                doSearch();
                break;
            /*门店选择*/
            case R.id.ll_choose_merchant:
                // Opens shop selection with request code 1. The result is handled in
                // onActivityResult.
                intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                startActivityForResult(intent, 1);
                break;
            // Returning to the name tab drops the group and box filters and reloads with the
            // remaining filters.
            case R.id.tv_name_num://选择按艺人搜索
                setSearchTypeSelect(R.id.tv_name_num);
                group_id = null;
                room_id = null;
                tv_type_name_head.setVisibility(View.GONE);
                tv_type_name.setVisibility(View.GONE);
                ll_search_head.setVisibility(View.VISIBLE);
                initRequest(true);
                break;
            case R.id.tv_box_name://选择按包厢搜索
                // Opens box selection with request code 200, passing the current shop, box, type
                // and area so the picker can start from them.
                intent = new Intent(this, BoxChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("room_id", room_id);
                intent.putExtra("room_type", room_type);
                intent.putExtra("room_area", room_area);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_group://选择按组列表搜索
                // Opens group selection with request code 201, passing the current group id.
                intent = new Intent(this, TechGroupChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("id", group_id);
                startActivityForResult(intent, 201);
                break;
            case R.id.tv_cancel:
                callDialog.dismiss();
                break;
            case R.id.tv_oks:
                // Dials the number of the row saved in index by the phone callback.
                call(items.get(index).getMobile());
                break;

        }
    }


    /**
     * True when either search field holds text.
     */
    private boolean isSearch() {
        return !(et_search_head.getText().toString().equals("") && et_search.getText().toString().equals(""));
    }


    /**
     * Resets all three tabs to white with black_25 text, then highlights only the chosen one. The
     * id is recorded for onScrolled.
     */
    private void setSearchTypeSelect(int checkedId) {
        tv_name_num.setBackgroundColor(Color.WHITE);
        tv_group.setBackgroundColor(Color.WHITE);
        tv_box_name.setBackgroundColor(Color.WHITE);
        tv_name_num.setTextColor(ContextCompat.getColor(this, R.color.black_25));
        tv_group.setTextColor(ContextCompat.getColor(this, R.color.black_25));
        tv_box_name.setTextColor(ContextCompat.getColor(this, R.color.black_25));
        switch (checkedId) {
            case R.id.tv_name_num:
                tv_name_num.setBackgroundResource(R.mipmap.tab_selected3);
                tv_name_num.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                break;
            case R.id.tv_group:
                tv_group.setBackgroundResource(R.mipmap.tab_selected3);
                tv_group.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                break;
            case R.id.tv_box_name:
                tv_box_name.setBackgroundResource(R.mipmap.tab_selected3);
                tv_box_name.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                break;
        }
        forwardSearchType = checkedId;
    }

    @Override
    public void getTypeListener(int pos, int viewId) {

        switch (viewId) {
            case R.id.type_choose_search_type:
                if (pos == 0) {
                    key_word = "stage_name";
                    et_search.setHint("请输入艺人艺名");
                    et_search_head.setHint("请输入艺人艺名");
                } else {
                    key_word = "waist_tag";
                    et_search.setHint("请输入艺人腰牌号");
                    et_search_head.setHint("请输入艺人腰牌号");
                }
                // Changing the search field reloads only when search text is present. An empty
                // search has nothing to re-run.
                if (!(et_search.getText().toString().equals("") && et_search_head.getText().toString().equals("")))
                    initRequest(true);
                type_choose_search_type_head.setTv_typePos(pos);
                type_choose_search_type.setTv_typePos(pos);
                break;
            case R.id.type_choose_box_type:
                // Same-id picks return early. Example: with room_type "" and temp "", picking an
                // entry with id X sets room_type and temp to X and reloads. Picking "all" later
                // sets "", which differs from temp, so it reloads without touching the box.
                if (room_type.equals("")) {
                    room_type = type.get(pos).getId();
                } else {
                    if (room_type.equals(type.get(pos).getId()))
                        return;
                    room_type = type.get(pos).getId();
                }
                // With a box chosen, a new non-empty type first drops the box and returns to the
                // name tab before the reload.
                if (room_id != null && !room_type.equals(room_type_temp) && !room_type.equals(""))
                    initSelect();
                if (!room_type.equals(room_type_temp)) {
                    room_type_temp = room_type;
                    initRequest(true);
                }
                break;
            // Same flow as box type, applied to area against room_area_temp.
            case R.id.type_choose_area:
                if (room_area.equals("")) {
                    room_area = area.get(pos).getId();
                } else {
                    if (room_area.equals(area.get(pos).getId()))
                        return;
                    room_area = area.get(pos).getId();
                }
                if (room_id != null && !room_area.equals(room_area_temp) && !room_area.equals(""))
                    initSelect();
                if (!room_area.equals(room_area_temp)) {
                    room_area_temp = room_area;
                    initRequest(true);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent is ignored whatever the resultCode, and super is then skipped
        // too.
        if (data == null)
            return;
        switch (requestCode) {
            //选择商家
            case 1:
                // Choosing the current shop again changes nothing. A null shop_id also returns
                // here.
                if (shop_id == null || shop_id.equals(data.getStringExtra("shop_id")))
                    return;
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                // Resets both choosers and their filters to "all" for the new shop before the new
                // lists arrive.
                type_choose_area.initContent("选择区域");
                type_choose_area.init(null);
                room_area = "";
                type_choose_box_type.initContent("包厢类型");
                type_choose_box_type.init(null);
                room_type = "";
                // A non-empty shop refetches both lists and clears the group and box filters. The
                // list reloads in either case.
                if (!shop_id.equals("")) {
                    area.clear();
                    type.clear();
                    initArea();
                    requestBoxType();
                    group_id = null;
                    initSelect();
                }
                initRequest(true);
                break;
            case 200:
                // clearParams wipes search text, group and box first, so only the new box filter
                // applies.
                clearParams();
                room_id = data.getStringExtra("room_id");
                tv_type_name.setText(data.getStringExtra("room_name") + "包厢");
                tv_type_name_head.setText(data.getStringExtra("room_name") + "包厢");
                // Both temp values take the box's area and type, so later chooser picks of the
                // same values do not reload again.
                room_area_temp = data.getStringExtra("room_area");
                room_type_temp = data.getStringExtra("room_type");
                room_area = data.getStringExtra("room_area");
                type_choose_area.setTv_typeStr(data.getStringExtra("room_area_name"));
                initRequest(true);
                ll_search_head.setVisibility(View.GONE);
                ll_search.setVisibility(View.GONE);
                tv_type_name_head.setVisibility(View.VISIBLE);
                rg_type_head.setVisibility(View.VISIBLE);
                setSearchTypeSelect(R.id.tv_box_name);
                break;
            case 201:
                // Switching to a group clears the search text and box, then filters by the
                // returned group id.
                clearParams();
                group_id = data.getStringExtra("id");
                tv_type_name.setText(data.getStringExtra("name"));
                tv_type_name_head.setText(data.getStringExtra("name"));
                tv_type_name_head.setVisibility(View.VISIBLE);
                rg_type_head.setVisibility(View.VISIBLE);
                initRequest(true);
                ll_search_head.setVisibility(View.GONE);
                ll_search.setVisibility(View.GONE);
                setSearchTypeSelect(R.id.tv_group);
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns to the name tab and drops the box filter. group_id is left alone, so callers clear
     * it themselves when needed.
     */
    private void initSelect() {
        setSearchTypeSelect(R.id.tv_name_num);
        room_id = null;
        tv_type_name_head.setVisibility(View.GONE);
        tv_type_name.setVisibility(View.GONE);
        ll_search_head.setVisibility(View.VISIBLE);
    }

    private void clearParams() {
        group_id = null;
        room_id = null;
        // Clearing both fields fires the mirror watchers, and both end empty.
        et_search_head.setText(null);
        et_search.setText(null);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rb_work:
                if (isStickyTop) {
                    rg_type_head.check(R.id.rb_work);
                } else {
                    rg_type.check(R.id.rb_work);
                }
                if (!ct_status.equals("1")) {
                    ct_status = "1";
                    initRequest(true);
                }
                break;
            case R.id.rb_ct_work:
                if (isStickyTop) {
                    rg_type_head.check(R.id.rb_ct_work);
                } else {
                    rg_type.check(R.id.rb_ct_work);
                }
                if (!ct_status.equals("2")) {
                    ct_status = "2";
                    initRequest(true);
                }
                break;
            case R.id.rb_all:
                if (isStickyTop) {
                    rg_type_head.check(R.id.rb_all);
                } else {
                    rg_type.check(R.id.rb_all);
                }
                if (!ct_status.equals("")) {
                    ct_status = "";
                    initRequest(true);
                }
                break;
        }
    }
}
