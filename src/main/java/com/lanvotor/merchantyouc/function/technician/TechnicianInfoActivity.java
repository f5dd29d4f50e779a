/*
 * Keeps the current filters in fields (shop id, group id and name, review status, and the field to
 * search on) and reads the search text straight from the edit box when a request is made. Every
 * filter change leads back to initRequest, whether it comes from a chooser screen, a
 * TypeChooseView, the search button or the keyboard's search action. loadData turns the fields and
 * the page into one request whose rows land in items. The inner adapter reads that same list, so
 * the response callbacks change items and then notify the adapter.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 艺人资料
 * Artists of a shop, filtered by group, review state and a stage-name or waist-tag search. A row
 * opens TechnicianCheckActivity: pending artists (-1) for review, rejected ones (2) read-only,
 * the rest for editing. A result from there reloads the list.
 */
public class TechnicianInfoActivity extends BaseRefreshActivity implements View.OnClickListener {

    /**
     * These request codes tell the three started screens apart in onActivityResult, so they must
     * stay distinct.
     */
    private static final int SHOP = 1;
    private static final int GROUP = 201;
    private static final int CHECK = 900;

    private TextView tv_merchant, tv_group;
    private EditText et_search;
    private ListView lv_list;
    private MyAdapter adapter;
    private List<DataArrayBean> items = new ArrayList<>();

    /**
     * An empty group id goes together with the label 全部组别, both here and after a shop change
     * resets the group.
     */
    private String shop_id = "";
    private String group_id = "";
    private String group_name = "";
    /**
     * Review state sent with the list: "" all, "-1" pending, "1" passed, "2" rejected.
     */
    private String status = "";
    /**
     * status_array and status_value are parallel: the label at index i sends the value at index i,
     * so picking 已通过 at index 2 sets status to "1". Both arrays must keep the same length and
     * order.
     */
    private final String[] status_array = {"全部状态", "待审核", "已通过", "未通过"};
    private final String[] status_value = {"", "-1", "1", "2"};
    /**
     * This is the field the search text is matched on. It starts as stage_name, which matches
     * index 0 of search_type and the initial hint.
     */
    private String key_word = "stage_name";
    private final String[] search_type = {"艺名", "腰牌号"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_info);
        // initView must run first, because initData writes to tv_merchant and its loadData reads
        // et_search, and initView sets up both.
        initView();
        initData();
    }

    private void initData() {
        // The saved default shop fills the filter; if none is saved, the id stays empty and the
        // label reads 全部门店.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        tv_group.setText("全部组别");
        loadData(true);
    }

    private void initView() {
        initSwipeRefreshLayout();
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setTvTitle("艺人资料");
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        tv_group = (TextView) findViewById(R.id.tv_group);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        findViewById(R.id.ll_choose_group).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);

        TypeChooseView type_choose_status = (TypeChooseView) findViewById(R.id.type_choose_status);
        ChooseViewDataInit.setTypeData(type_choose_status, status_array);
        type_choose_status.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int index, int resId) {
                // The chosen index maps straight into status_value, and a reload follows at once.
                status = status_value[index];
                initRequest(true);
            }
        });

        TypeChooseView type_choose_search_type = (TypeChooseView) findViewById(R.id.type_choose_search_type);
        ChooseViewDataInit.setTypeData(type_choose_search_type, search_type);
        type_choose_search_type.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int index, int resId) {
                // Index 0 searches by stage name and any other index by waist tag; the hint
                // changes with it, so the user can see which field is searched.
                if (index == 0) {
                    key_word = "stage_name";
                    et_search.setHint("请输入艺人艺名");
                } else {
                    key_word = "waist_tag";
                    et_search.setHint("请输入艺人腰牌号");
                }
                // The search type matters only while something is typed.
                if (!et_search.getText().toString().equals("")) {
                    initRequest(true);
                }
            }
        });

        // The listeners above only touch et_search when they fire, and by then this assignment has
        // run.
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("请输入艺人艺名");
        et_search.setSingleLine(true);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action covers soft keyboards and the key-code test covers a
                // hardware search key. The event can be null for IME actions, hence the null
                // check. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    initRequest(true);
                    return true;
                }
                return false;
            }
        });

        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TechnicianInfoActivity.this, TechnicianCheckActivity.class);
                intent.putExtra("id", items.get(position).getId());
                // Without a type the check screen picks review or edit from the artist's state.
                if (items.get(position).getStatus() == 2) {
                    intent.putExtra("type", "detail");
                }
                // CHECK tags this result so that onActivityResult reloads the list when the screen
                // returns data.
                startActivityForResult(intent, CHECK);
            }
        });
    }

    @Override
    protected void loadData(boolean isShowProgress) {
        // All filter fields and the current page go into one request. The search text is read from
        // the box at this moment, so typed but unsubmitted text is also sent on a reload.
        CommonRequest.request(this, ReqJsonCreate.getTechInfo(this, shop_id, group_name, group_id, status,
                key_word, et_search.getText().toString(), page), isShowProgress, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                // Parsed rows are handed to the inherited addItems together with items, and that
                // helper decides how they join the list.
                addItems(items, JsonUtil.getDataList(response));
            }

            @Override
            public void onFailure(String msg) {
                // A failed first page shows an empty list, not the previous filter's rows.
                if (page == 1) {
                    items.clear();
                }
            }

            @Override
            public void onFinish() {
                // Redrawing and stopping the pull-to-refresh spinner happen here, so a list
                // cleared by onFailure is also redrawn when this runs.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_choose_merchant:
                intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                startActivityForResult(intent, SHOP);
                break;
            case R.id.ll_choose_group:
                intent = new Intent(this, TechGroupChooseActivity.class);
                // The chooser receives the current shop and group id, and on a pick it returns
                // "id" and "name", which are read below.
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("id", group_id);
                intent.putExtra("have_all", true);
                startActivityForResult(intent, GROUP);
                break;
            case R.id.iv_search:
                initRequest(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data changes no filter and reloads nothing, for all three codes
        // including CHECK.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case SHOP:
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                // Groups belong to a shop, so the group filter starts over.
                group_id = "";
                group_name = "";
                tv_group.setText("全部组别");
                initRequest(true);
                break;
            case GROUP:
                // The group name serves as both the label and a request field, so the two stay in
                // step.
                group_id = data.getStringExtra("id");
                group_name = data.getStringExtra("name");
                tv_group.setText(group_name);
                initRequest(true);
                break;
            case CHECK:
                // Returning from the check screen reloads with the current filters, passing false
                // where the filter changes pass true.
                initRequest(false);
                break;
        }
    }

    /**
     * Reads the activity's items directly instead of keeping a list of its own. getItem and
     * getItemId return placeholders, so the click handler indexes items instead.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflation and the five view lookups run once per row view; recycled rows reuse the
            // holder from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(TechnicianInfoActivity.this).inflate(R.layout.activity_technician_info_item, null);
                holder = new ViewHolder();
                holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_group = (TextView) convertView.findViewById(R.id.tv_group);
                holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DataArrayBean bean = items.get(position);
            UILUtils.showImageViewToCircle(bean.getAvatar_url(), holder.iv_head);
            // Joins stage name, waist tag and real name into a form like "Amy-08（Li）", with each
            // part passed through StringUtil.getString.
            holder.tv_name.setText(StringUtil.getString(bean.getStage_name()) + "-" + StringUtil.getString(bean.getWaist_tag())
                    + "（" + StringUtil.getString(bean.getName()) + "）");
            holder.tv_group.setText("组别：" + StringUtil.getString(bean.getGroup_name()));
            holder.tv_mobile.setText(bean.getMobile());
            // The label text comes from status_name, while the color below depends on the numeric
            // status.
            holder.tv_status.setText(bean.getStatus_name());
            // Pending artists stand out in red; the color is set both ways for recycled rows.
            holder.tv_status.setTextColor(ContextCompat.getColor(TechnicianInfoActivity.this,
                    bean.getStatus() == -1 ? R.color.red : R.color.black_5f));
            return convertView;
        }

        class ViewHolder {
            ImageView iv_head;
            TextView tv_name, tv_group, tv_mobile, tv_status;
        }
    }
}
