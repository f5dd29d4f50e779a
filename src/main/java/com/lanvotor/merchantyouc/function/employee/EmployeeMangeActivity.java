/*
 * Shows a paged, filterable list of employees and lets the user add, open, enable or disable, and
 * delete them. The keyword, status, job, group and shop filters live in fields, and each filter
 * change resets page to 1 and calls loadData. loadData replaces or appends items and refreshes
 * MyAdapter. Job and group choices are fetched at start, and groups again when a specific shop is
 * picked; each list gets an "all" entry at index 0, so a chooser index maps straight into job or
 * group. Child screens return through onActivityResult, which reloads the first page, and the
 * swipe buttons on each row check preference flags before acting.
 */
package com.lanvotor.merchantyouc.function.employee;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.SwipeListView;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the title menu, the search icon and the shop picker, and as the
 * one chooser listener for both the job and group views, which it tells apart by the view id
 * passed in.
 */
public class EmployeeMangeActivity extends BaseActivity implements View.OnClickListener, TypeChooseView.OnGetTypeListener {

    private TitleView tl;
    private TextView tv_name;
    private TextView tv_phone;
    private EditText et_search;
    private SwipeListView lv_employee;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAdapter adapter;
    private List<DataArrayBean> items = new ArrayList<>();
    private String keyword;
    private String status;//空代表全部，1代表正常 -1 代表禁用
    /**
     * Next page number to request; while it is 1, the next successful load replaces the list
     * instead of appending to it.
     */
    private int page = 1;
    /**
     * Chooser labels at indexes 0 to 2, which the status listener in initView maps to "", "1" and
     * "-1".
     */
    private final String[] status_type = {"全部", "启用中", "禁用中"};
    private TypeChooseView type_choose_status;
    private TypeChooseView type_choose_job;
    private TypeChooseView type_choose_group;
    /**
     * After a load that returns data, index 0 holds a made-up "all" entry with an empty id, so
     * chooser positions equal list indexes.
     */
    private List<DataArrayBean> job;
    private List<DataArrayBean> group;
    /**
     * An empty role_id or group_id means no filter, and the value is sent as is with each list
     * request.
     */
    private String role_id;
    private String group_id;
    private Dialog dialog_del;

    /**
     * Position of the row whose delete button was tapped; delEmployee reads it once the dialog is
     * confirmed.
     */
    private int index;
    /**
     * Empty or "0" means no specific shop; groups are then not refetched when the shop changes.
     */
    private String shop_id;

    private TextView tv_merchant;

    /**
     * Rows per page, kept as a string for the request builder.
     */
    private String page_size;

    /**
     * The filters are set before initView and initData, so the first list request sends an empty
     * role, group and keyword with status "1".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_manage);
        job = new ArrayList<>();
        group = new ArrayList<>();
        role_id = "";
        group_id = "";
        keyword = "";
        status = "1";
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open chooser dialogs so none stay attached to the finished activity.
        type_choose_status.dismissDialog();
        type_choose_job.dismissDialog();
        type_choose_group.dismissDialog();
        type_choose_status = null;
        type_choose_job = null;
        type_choose_group = null;
    }

    private void initData() {
        // shop_id must be read before loadData and getGroup, because both send it.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        // Tablets get 30 rows per page and other devices get 20.
        page_size = getResources().getBoolean(R.bool.isTablet) ? "30" : "20";
        // The three requests run on their own, and none waits for another.
        loadData();
        getGroup();
        getJob();
    }

    private void getJob() {
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "2009"), false, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean beans) {
                DataArrayResponse response = new Gson().fromJson(result, DataArrayResponse.class);
                // An empty response leaves job empty, so onFinish adds no "all" entry and the
                // chooser gets an empty list.
                if (response.getResponse().getData() == null || response.getResponse().getData().size() == 0)
                    return;
                job.addAll(response.getResponse().getData());
            }

            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onFinish() {
                List<String> list = new ArrayList<>();
                // The header is added only when real roles exist; inserting it at 0 shifts each
                // role up by one, so chooser index i maps to job.get(i).
                if (job.size() > 0) {
                    DataArrayBean dataArrayBean = new DataArrayBean();
                    dataArrayBean.setRole_name("全部职务");
                    dataArrayBean.setRole_id("");
                    job.add(0, dataArrayBean);
                }
                for (DataArrayBean item : job) {
                    list.add(item.getRole_name());
                }
                // Runs in onFinish, so the chooser is set up after a failure too, then with an
                // empty list.
                type_choose_job.initContent("全部职务");
                type_choose_job.init(list);
            }
        });
    }

    private void getGroup() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdList(this, "20121", shop_id, 0), false, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean beans) {
                DataArrayResponse response = new Gson().fromJson(result, DataArrayResponse.class);
                // Old groups are dropped on success and on failure, so a refetch for another shop
                // never mixes its groups with the previous shop's.
                if (group.size() != 0)
                    group.clear();
                if (response.getResponse().getData() == null || response.getResponse().getData().size() == 0)
                    return;
                group.addAll(response.getResponse().getData());
            }

            @Override
            public void onFailure(String error) {
                if (group.size() != 0)
                    group.clear();
            }

            @Override
            public void onFinish() {
                List<String> list = new ArrayList<>();
                // For example, two returned groups become [all, g1, g2], and picking index 2 sets
                // group_id to g2's id.
                if (group.size() > 0) {
                    DataArrayBean dataArrayBean = new DataArrayBean();
                    dataArrayBean.setGroup_name("全部组别");
                    dataArrayBean.setGroup_id("");
                    group.add(0, dataArrayBean);
                }
                for (DataArrayBean item : group) {
                    list.add(item.getGroup_name());
                }
                type_choose_group.initContent("全部组别");
                type_choose_group.init(list);
            }
        });
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_search = (EditText) findViewById(R.id.et_search);
        lv_employee = (SwipeListView) findViewById(R.id.lv_employee);
        findViewById(R.id.iv_search).setOnClickListener(this);

        adapter = new MyAdapter();
        lv_employee.setAdapter(adapter);

        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search runs on the keyboard search action or the hardware search key;
                // returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });

        type_choose_status = (TypeChooseView) findViewById(R.id.type_choose_status);
        ChooseViewDataInit.setTypeData(type_choose_status, status_type);
        type_choose_status.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int id, int resource) {
                // The cases follow status_type order; any other id leaves status unchanged but
                // still reloads.
                switch (id) {
                    case 0:
                        status = "";
                        break;
                    case 1:
                        status = "1";
                        break;
                    case 2:
                        status = "-1";
                        break;
                }
                initRequest();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A pull from the bottom fetches the next page with the current page number; any
                // other direction restarts from page 1.
                switch (direction) {
                    case BOTTOM:
                        loadData();
                        break;
                    default:
                        initRequest();
                        break;
                }
            }
        });

        lv_employee.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens the detail screen only when isShow() reports true; the row's bean goes as
                // JSON under "detail", and request code 555 makes onActivityResult reload the
                // list.
                if (lv_employee.isShow()) {
                    Intent intent = new Intent(EmployeeMangeActivity.this, EmployeeAdd_DetailActivity.class);
                    intent.putExtra("detail", new Gson().toJson(items.get(position)));
                    startActivityForResult(intent, 555);
                }
            }
        });
        // The dialog is built once and reused; confirming deletes the row at index, which the
        // delete button sets before showing it.
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                delEmployee();
            }
        });
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);

        type_choose_group = (TypeChooseView) findViewById(R.id.type_choose_group);
        type_choose_job = (TypeChooseView) findViewById(R.id.type_choose_job);

        type_choose_group.setOnGetTypeListener(this);

        type_choose_group.setmOnShowListener(new TypeChooseView.OnShowListener() {
            @Override
            public void showListener() {
                // The toast depends on whether a specific shop is chosen: with one, that shop has
                // no groups; without one, the user is asked to pick a shop.
                if (!TextUtils.isEmpty(shop_id) && !"0".equals(shop_id))
                    showToast("该门店暂未创建组别");
                else
                    showToast("请选择门店");
            }
        });

        type_choose_job.setOnGetTypeListener(this);
    }

    private void initRequest() {
        // Each filter change goes through here, so the next successful load replaces the list
        // instead of appending to it.
        page = 1;
        loadData();
    }

    private void loadData() {
        // Every filter field is sent on each call, with the page number passed as a string.
        CommonRequest.request(this, ReqJsonCreate.getEmployeeList(this, "" + page, page_size, keyword, status, shop_id, role_id, group_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean beans) {
                // The header's name and phone are refreshed from the response on every successful
                // page.
                tv_phone.setText(beans.getMerchant_info().getMobile());
                tv_name.setText(beans.getMerchant_info().getName());
                DataArrayResponse response = new Gson().fromJson(result, DataArrayResponse.class);
                // Clearing inside onSuccess keeps the old rows on screen until the new first page
                // arrives.
                if (page == 1)
                    items.clear();
                // An empty page leaves page unchanged, so another bottom pull asks for the same
                // page again; the toast shows only while this activity is on top.
                if (response.getResponse().getData() == null || response.getResponse().getData().size() == 0) {
                    if (AppManager.getAppManager().isTopActivity(EmployeeMangeActivity.class))
                        showToast(R.string.no_anymore);
                } else {
                    items.addAll(response.getResponse().getData());
                    // For example, page 1 returns 20 rows and page becomes 2, so the next bottom
                    // pull appends page 2.
                    page++;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {
                // A failed first-page request empties the list, while a failure on a later page
                // keeps the rows already loaded.
                if (page == 1) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                // The refresh indicator is hidden 500 ms after the request ends, whether it
                // succeeded or failed.
                swipeRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });
    }

    /**
     * 删除员工
     */
    private void delEmployee() {
        // Deletes the row chosen through index and, on success, reloads from page 1 instead of
        // removing the row locally.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "2013", items.get(index).getId()), false, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean beans) {
                initRequest();
                showToast("操作成功~");
            }


            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void doSearch() {
        // Empty text still runs the search; it clears the keyword, so every employee is listed.
        if (et_search.getText().toString().equals("")) {
            showToast("显示所有员工");
        }
        keyword = et_search.getText().toString();
        // Unlike initRequest, this clears the list at once, so it shows empty while the search
        // runs.
        items.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        loadData();
    }

    /**
     * Reads the activity's items directly; the click listeners index items by position instead of
     * using getItem or getItemId.
     */
    class MyAdapter extends BaseAdapter {
        class ViewHolder {
            TextView tv_name;
            TextView tv_job;
            TextView tv_state;
            TextView tv_phone;
            TextView tv_set;
            TextView tv_del;
            TextView tv_shop;
            View v_line;
            View item_left;
            View item_right;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Each recycled row is inflated once, and its child views are cached in a ViewHolder
            // kept as the view's tag.
            if (view == null) {
                view = LayoutInflater.from(EmployeeMangeActivity.this).inflate(
                        R.layout.activity_employee_manage_item, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_job = (TextView) view.findViewById(R.id.tv_job);
                holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
                holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
                holder.tv_set = (TextView) view.findViewById(R.id.tv_set);
                holder.tv_del = (TextView) view.findViewById(R.id.tv_del);
                holder.tv_shop = (TextView) view.findViewById(R.id.tv_shop);
                holder.v_line = view.findViewById(R.id.v_line);
                holder.item_left = view.findViewById(R.id.item_left);
                holder.item_right = view.findViewById(R.id.item_right);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (items.size() != 0) {
                holder.tv_name.setText(items.get(position).getName());
                holder.tv_phone.setText(items.get(position).getMobile());
                holder.tv_job.setText(items.get(position).getJob());
                holder.tv_shop.setText(items.get(position).getDefault_shop_name());
            }
            // The left part fills the row, and the right part takes the list's getRightViewWidth,
            // so a swipe reveals just the action buttons.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.item_left.setLayoutParams(params);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(lv_employee.getRightViewWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            holder.item_right.setLayoutParams(params1);
            // Status -1 shows a disabled label with an enable button; any other value shows an
            // enabled label with a disable button.
            if (items.get(position).getStatus() == -1) {
                holder.tv_state.setText("禁用");
                holder.tv_state.setTextColor(ContextCompat.getColor(EmployeeMangeActivity.this, R.color.black_5f));
                holder.tv_set.setText("启用");
                holder.tv_set.setBackgroundResource(R.color.colorAccent);
            } else {
                holder.tv_state.setText("启用");
                holder.tv_state.setTextColor(ContextCompat.getColor(EmployeeMangeActivity.this, R.color.colorAccent));
                holder.tv_set.setText("禁用");
                holder.tv_set.setBackgroundResource(R.color.yellow_solid);
            }
            // Listeners are set again on each bind, so a recycled view acts on its current
            // position rather than the one it first showed.
            holder.tv_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag defaults to true, so a missing preference key allows the action.
                    if (PreferencesUtils.getBoolean(getActivity(), "863", true))
                        setEmployee(position);
                    else
                        showToast("您没有禁用/启用员工的权限~");
                }
            });
            holder.tv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PreferencesUtils.getBoolean(getActivity(), "864", true)) {
                        index = position;
                        dialog_del.show();
                    } else
                        showToast("您没有删除员工的权限~");
                }
            });
            // Only the last row hides its separator line.
            if (position == items.size() - 1)
                holder.v_line.setVisibility(View.INVISIBLE);
            else
                holder.v_line.setVisibility(View.VISIBLE);
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right://添加
                // As with the row buttons, a missing flag defaults to true and allows adding.
                if (!PreferencesUtils.getBoolean(this, "865", true)) {
                    showToast("您没有添加员工的权限~");
                    return;
                }
                startActivityForResult(new Intent(this, EmployeeAdd_DetailActivity.class), 555);
                break;
            case R.id.iv_search://搜索
                doSearch();
                break;
            case R.id.ll_choose_merchant://选择门店
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);//全部门店
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child that returns no data intent skips the reload below.
        if (data == null)
            return;
        switch (requestCode) {
            case 1://门店选择
                if (data != null) {
                    // Picking the shop that is already selected returns early with no reload.
                    if (shop_id != null && shop_id.equals(data.getStringExtra("shop_id"))) {
                        return;
                    }
                    shop_id = data.getStringExtra("shop_id");
                    type_choose_group.initContent("全部组别");
                    // The group chooser and group_id are reset because the old groups belong to
                    // the previous shop.
                    type_choose_group.init(null);
                    group_id = "";
                    // An empty id with the all-shops label becomes "0", which skips the group
                    // fetch just as "" does.
                    if (shop_id.equals("") && data.getStringExtra("shop") != null && data.getStringExtra("shop").equals("全部门店"))
                        shop_id = "0";
                    if (!"".equals(shop_id) && !"0".equals(shop_id))
                        getGroup();
                    tv_merchant.setText(data.getStringExtra("shop"));
                }
                break;
            case 555://添加、编辑员工返回
                // Coming back from add or edit clears the keyword and the search box, so the
                // reloaded list has no text filter.
                keyword = "";
                et_search.setText(null);
                break;
        }
        // Every result that carries data and is not an unchanged shop ends here with a first-page
        // reload.
        page = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        loadData();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param i    具体条目
     * @param type type id
     */
    @Override
    public void getTypeListener(int i, int type) {
        // type is the chooser's view id, and i indexes job or group directly because of the header
        // at index 0.
        switch (type) {
            case R.id.type_choose_group:
                group_id = group.get(i).getGroup_id();
                break;
            case R.id.type_choose_job:
                role_id = job.get(i).getRole_id();
                break;
        }
        initRequest();
    }

    /**
     * 员工启用/禁用
     */
    private void setEmployee(final int position) {
        // On success the row's status is flipped locally instead of reloaded; onFinish refreshes
        // the adapter even after a failure.
        CommonRequest.request(this, ReqJsonCreate.getEmployeeDetail(this, "2006", items.get(position).getId()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean beans) {
                if (items.get(position).getStatus() == -1)
                    items.get(position).setStatus(1);
                else
                    items.get(position).setStatus(-1);
                // Closes the swiped row once its status has changed.
                lv_employee.closeItem();
            }

            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
