/*
 * Lets the user pick groups from a list that the server returns for the shop ids passed in, then
 * hands the picks back to the caller. initData reads the intent extras and starts loadData, whose
 * success handler marks the groups whose ids appear in the incoming comma-separated "id" extra;
 * onFinish then copies the full list into the displayed list. Typing in the search box filters the
 * displayed list by group name. A tap toggles a flag on bean objects that both lists share, so the
 * two lists stay in step. The title-bar menu button calls setComplete, which joins the selected
 * names, group ids and shop ids into comma-separated strings for setResult.
 */
package com.lanvotor.merchantyouc.function.employee;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工组别选择
 */
public class EmployeeGroupChooseActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_list;
    private TitleView tl;
    /**
     * Shop id extra, passed unchanged into the list request.
     */
    private String shop_ids;
    /**
     * Comma-separated group ids the caller had already chosen; when the extra is absent it is null
     * and nothing is preselected.
     */
    private String ids;
    private String function;    //20125-员工组别列表，否则为艺人组别列表
    private MyAdapter adapter;
    /**
     * Every group the server returned; setComplete reads the selections from this list, not from
     * the filtered one.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * The subset of items that matches the search text, and the only list the adapter draws. Its
     * entries are the same objects as in items, so a flag changed here is also changed in items.
     */
    private List<DataArrayBean> show_items = new ArrayList<>();
    private EditText et_search;     //搜索框
    /**
     * When true, the search bar is hidden and picking a group clears the other picks that have the
     * same shop id, so each shop keeps at most one group.
     */
    private boolean isSelf;     //员工是否自己

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_group_choose);
        // initView must run first, because initData sets the title on tl and loadData's onFinish
        // uses adapter, and both are created there.
        initView();
        initData();
    }

    /**
     * 数据处理
     */
    private void initData() {
        shop_ids = getIntent().getStringExtra("shop_id");
        ids = getIntent().getStringExtra("id");
        function = getIntent().getStringExtra("function");
        isSelf = getIntent().getBooleanExtra("type", false);
        findViewById(R.id.ll_search).setVisibility(isSelf ? View.GONE : View.VISIBLE);
        if (function.equals("20125")) {
            tl.setTvTitle("员工组别选择");
        } else {
            tl.setTvTitle("艺人组别选择");
        }
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        CommonRequest.request(EmployeeGroupChooseActivity.this, ReqJsonCreate.getEmployeeChooseList(EmployeeGroupChooseActivity.this, function, shop_ids), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse dataArrayResponse = new Gson().fromJson(response, DataArrayResponse.class);
                // A missing or empty data array only shows a toast; items stays empty and onFinish
                // still refreshes the list.
                if (dataArrayResponse.getResponse().getData() != null && dataArrayResponse.getResponse().getData().size() != 0) {
                    items.addAll(dataArrayResponse.getResponse().getData());
                } else {
                    showToast(R.string.no_anymore);
                }

                // Preselection: for each id in the extra, the first loaded group with an equal
                // group id gets its flag set to 1. Example: ids "3,7" with loaded groups 1, 3 and
                // 5 selects only group 3, because 7 matches nothing.
                if (ids != null) {
                    for (String ss : ids.split(",")) {
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).getGroup_id().equals(ss)) {
                                items.get(i).setSelect(1);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onFinish() {
                // Fills the displayed list with every loaded group, so the first view is
                // unfiltered.
                show_items.addAll(items);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * view初始化
     */
    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        // The menu click goes to onClick, which reacts only to the tv_right id.
        tl.setOnMenuClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("请输入组别名称");
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and a hardware search key; event may
                // be null, so it is checked before use, and returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                    // An empty query shows a hint toast instead of searching; clearing the box
                    // still resets the list through the text watcher below.
                    if (et_search.getText().toString().equals("")) {
                        showToast("请输入组别名称搜索~");
                    } else {
                        doSearch();
                    }
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every edit, so results update while the user types; the search action
                // above runs the same filter again.
                doSearch();
            }
        });
    }

    /**
     * 执行搜索
     */
    private void doSearch() {
        // Rebuilds show_items from items each time instead of narrowing the previous result, so
        // deleting characters widens the list again. An empty box restores every group. Otherwise
        // the test is a case-sensitive substring match on the group name that skips unnamed
        // groups. Example: "A" keeps "Group A" and "A-team" but not "group a".
        show_items.clear();
        if (et_search.getText().toString().equals("")) {
            show_items.addAll(items);
            adapter.notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getGroup_name() != null && items.get(i).getGroup_name().contains(et_search.getText().toString())) {
                show_items.add(items.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                setComplete();
                break;
        }
    }

    /**
     * Draws one row for each entry of show_items.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return show_items.size();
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
            // Reuses a recycled row and the views cached in its tag, and inflates a new row only
            // when none is offered.
            if (convertView == null) {
                convertView = LayoutInflater.from(EmployeeGroupChooseActivity.this).inflate(R.layout.activity_employee_choose_item, null);
                holder = new ViewHolder();
                holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
                holder.ll_choose = (LinearLayout) convertView.findViewById(R.id.ll_choose);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            holder.tv_shop.setText(show_items.get(position).getShop_name());
            holder.tv_name.setText(show_items.get(position).getGroup_name());
            // The choose icon is enabled only when the item's flag equals 1.
            holder.iv_choose.setEnabled(show_items.get(position).getSelect() == 1);
            // A new listener is set on each bind because a recycled row can show a different
            // position.
            holder.ll_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before any clearing, so the toggle below works from the state as it was
                    // before the click.
                    int select = show_items.get(position).getSelect();
                    // One pick per shop: first clear every visible group with this row's shop id,
                    // then toggle this one, so tapping an already selected group leaves that shop
                    // with none. items is then replaced by show_items so that setComplete reads
                    // the same list.
                    if (isSelf) {
                        for (int i = 0; i < show_items.size(); i++) {
                            if (show_items.get(i).getShop_id().equals(show_items.get(position).getShop_id())) {
                                show_items.get(i).setSelect(0);
                            }
                        }
                        show_items.get(position).setSelect(select == 1 ? 0 : 1);
                        items.clear();
                        items.addAll(show_items);
                    } else {
                        // Multiple picks: toggle this row, then copy the new flag to each group in
                        // items that has the same group id.
                        show_items.get(position).setSelect(select == 1 ? 0 : 1);
                        for (DataArrayBean b : items) {
                            if (b.getGroup_id().equals(show_items.get(position).getGroup_id())) {
                                b.setSelect(show_items.get(position).getSelect());
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_shop;
            ImageView iv_choose;
            LinearLayout ll_choose;
        }
    }

    /**
     * 完成
     */
    private void setComplete() {
        // Collects the selected groups, in list order, into three parallel comma-joined strings.
        // Example: picks A (id 3, shop 1) and B (id 5, shop 2) give "A,B", "3,5" and "1,2".
        StringBuilder chooseArr = new StringBuilder();
        StringBuilder idArr = new StringBuilder();
        StringBuilder shopIdArr = new StringBuilder();
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j).getSelect() == 1) {
                chooseArr.append(items.get(j).getGroup_name());
                chooseArr.append(",");
                idArr.append(items.get(j).getGroup_id());
                idArr.append(",");
                shopIdArr.append(items.get(j).getShop_id());
                shopIdArr.append(",");
            }
        }
        // Strips the trailing comma. With no picks, all three strings stay empty and are still
        // returned with RESULT_OK.
        if (chooseArr.length() != 0) {
            chooseArr.deleteCharAt(chooseArr.length() - 1);
            idArr.deleteCharAt(idArr.length() - 1);
            shopIdArr.deleteCharAt(shopIdArr.length() - 1);
        }
        Intent intent = new Intent();
        // "id" and "shop_id" are the same keys that initData reads as extras.
        intent.putExtra("choose", chooseArr.toString());
        intent.putExtra("shop_id", shopIdArr.toString());
        intent.putExtra("id", idArr.toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
