/*
 * Loads a list of warehouses for the shops in the "shop_id" extra, filters it by name as the user
 * types, allows any number of rows to be ticked, and returns the ticked rows to the caller. items
 * holds the full list, and show_items holds the filtered subset that the adapter renders. Both
 * lists reference the same DataArrayBean objects, so a tick made in a filtered view shows up when
 * setComplete scans items. The title's right menu triggers setComplete, which sets RESULT_OK with
 * comma-separated extras and finishes.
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

public class EmployeeWarehouseChooseActivity extends BaseActivity implements View.OnClickListener {

    private TitleView tl;
    private EditText et_search;
    private ListView lv_list;
    private MyAdapter adapter;
    /**
     * Full result list; setComplete reads selections from here, so rows hidden by the current
     * filter still count.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * The rows currently shown, rebuilt by doSearch; its elements are the same objects held in
     * items, not copies.
     */
    private List<DataArrayBean> show_items = new ArrayList<>();
    private String shop_ids;
    /**
     * Comma-separated ids of warehouses chosen earlier; null leaves every row unticked.
     */
    private String ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_warehouse_choose);
        initView();
        initData();
    }

    private void initData() {
        shop_ids = getIntent().getStringExtra("shop_id");
        ids = getIntent().getStringExtra("id");
        loadData();
    }

    private void loadData() {
        CommonRequest.request(this, ReqJsonCreate.getEmployeeChooseList(this, "6011", shop_ids), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean content) {
                DataArrayResponse dataResponse = new Gson().fromJson(response, DataArrayResponse.class);
                if (dataResponse.getResponse().getData() == null || dataResponse.getResponse().getData().size() == 0) {
                    showToast(R.string.no_anymore);
                } else {
                    items.addAll(dataResponse.getResponse().getData());
                }
                // Unlike the rule chooser there is no break here, so every item whose id equals a
                // key gets ticked, not only the first.
                if (ids != null) {
                    String[] keyId = ids.split(",");
                    for (String key : keyId) {
                        for (int i=0;i<items.size();i++){
                            if (items.get(i).getId().equals(key)){
                                items.get(i).setSelect(1);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String code) {
            }

            @Override
            public void onFinish() {
                // Seeds the unfiltered view once loading completes; until then the adapter shows
                // nothing.
                show_items.addAll(items);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("请输入仓库名称");
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Handles both the keyboard's search action and a hardware search key, and returns
                // true to consume the event. An empty query shows a toast instead of searching.
                if (i == EditorInfo.IME_ACTION_SEARCH || (null != keyEvent && keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    if (et_search.getText().toString().equals("")) {
                        showToast("请输入仓库名称搜索~");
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
                // Filtering runs on every edit, so the search action mostly repeats the filter
                // already applied here.
                doSearch();
            }
        });
    }

    /**
     * Clearing show_items first and then refilling it keeps the view in step with the query; an
     * empty query restores the whole list.
     */
    private void doSearch() {
        show_items.clear();
        if (et_search.getText().toString().equals("")) {
            show_items.addAll(items);
            adapter.notifyDataSetChanged();
            return;
        }
        // Matching uses a case-sensitive substring test through contains, and items with a null
        // name are skipped. For example, "East" matches "East Depot" but not "east depot".
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getName() != null && items.get(i).getName().contains(et_search.getText().toString())) {
                show_items.add(items.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                setComplete();
                break;
        }
    }

    private void setComplete() {
        StringBuilder choose = new StringBuilder();
        StringBuilder id = new StringBuilder();
        StringBuilder shop_id = new StringBuilder();
        // The scan covers items rather than show_items, so the result includes ticked rows the
        // filter currently hides.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getSelect() == 1) {
                choose.append(items.get(i).getName());
                choose.append(",");

                id.append(items.get(i).getId());
                id.append(",");

                shop_id.append(items.get(i).getShop_id());
                shop_id.append(",");
            }
        }
        if (choose.length() != 0) {
            choose.deleteCharAt(choose.length() - 1);
        }
        if (id.length() != 0) {
            id.deleteCharAt(id.length() - 1);
        }
        if (shop_id.length() != 0) {
            shop_id.deleteCharAt(shop_id.length() - 1);
        }
        Intent intent = new Intent();
        intent.putExtra("choose", choose.toString());
        intent.putExtra("shop_id", shop_id.toString());
        intent.putExtra("id", id.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes from the filtered list, so positions passed to getView index into
            // show_items.
            return show_items.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(EmployeeWarehouseChooseActivity.this).inflate(R.layout.activity_employee_choose_item, null);
                holder = new ViewHolder();
                holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
                holder.ll_choose = (LinearLayout) convertView.findViewById(R.id.ll_choose);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_shop.setText(show_items.get(position).getShop_name());
            holder.tv_name.setText(show_items.get(position).getName());
            // The tick icon's enabled state is refreshed on every bind because row views are
            // recycled.
            holder.iv_choose.setEnabled(show_items.get(position).getSelect() == 1);
            holder.ll_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles only this row, with no per-shop limit. Because the object is shared
                    // with items, the change reaches setComplete.
                    int select = show_items.get(position).getSelect();
                    show_items.get(position).setSelect(select == 1 ? 0 : 1);
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_shop, tv_name;
            ImageView iv_choose;
            LinearLayout ll_choose;
        }
    }
}
