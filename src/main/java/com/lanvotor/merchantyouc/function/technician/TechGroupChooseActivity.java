/*
 * Shows a searchable grid of groups fetched for a shop and returns the tapped group's name and id
 * to the caller as an activity result. onCreate builds the views before initData reads the intent
 * extras and sends the request, so the adapter already exists when setData later fills the data.
 * groups holds the full fetched list, and show_groups holds the part of it that matches the search
 * text. Both lists hold the same bean objects, so a select flag set through one is seen through
 * the other. The extra "type" picks which request is sent, "id" marks the preselected group, and
 * "have_all" adds a leading entry with an empty id.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选组别
 */

public class TechGroupChooseActivity extends BaseActivity {
    private GridView gv_box;
    private MyAdapter adapter;
    /**
     * Full fetched list, plus the optional leading entry; every search filters from here, and
     * select_pos indexes into it.
     */
    private List<DataArrayBean> groups = new ArrayList<>();
    /**
     * The grid's data; rebuilt by doSearch and appended to by setData, sharing bean instances with
     * groups.
     */
    private List<DataArrayBean> show_groups = new ArrayList<>();
    /**
     * 0 sends the "200012" shop request; any other value sends "20121".
     */
    private int type;
    private String shop_id;
    private EditText et_search;
    /**
     * Starts as the caller's preselected id, then is overwritten with the tapped group's id.
     */
    private String group_id;
    private boolean isHaveAll; //是否显示开头全部组别
    /**
     * Index in groups of the preselected entry, or -1 when no id was passed or none matched.
     */
    private int select_pos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gv_item_choose);
        // initView must run before initData, because the response handler ends in
        // adapter.notifyDataSetChanged and the adapter is created in initView.
        initView();
        initData();
    }

    private void initData() {
        type = getIntent().getIntExtra("type", 0);
        shop_id = getIntent().getStringExtra("shop_id");
        group_id = getIntent().getStringExtra("id");
        isHaveAll = getIntent().getBooleanExtra("have_all", false);
        getGroup();
    }

    private void getGroup() {
        // The failure and finish callbacks do nothing, so on an error the grid stays empty and no
        // message is shown.
        CommonRequest.request(this, type == 0 ? ReqJsonCreate.getShopIdReq(this, "200012", shop_id) : ReqJsonCreate.getShopIdList(this, "20121", shop_id,0), false, new ResponseHandler() {
            @Override
            public void onSuccess(String jsonStr, AllResponseBean.ResponseBean responseBean) {
                setData(jsonStr);
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * When the response data is null or empty, groups keeps whatever it already held, which is
     * empty on the first load.
     */
    private void setData(String jsonStr) {
        DataArrayResponse response = new Gson().fromJson(jsonStr, DataArrayResponse.class);
        if (response.getResponse().getData() != null && response.getResponse().getData().size() != 0) {
            groups.clear();
            groups.addAll(response.getResponse().getData());
        }

        // The leading entry is inserted before the preselection scan, so select_pos counts it: for
        // server ids a, b and a preselected id of b, groups becomes [all, a, b] and select_pos is
        // 2.
        if (isHaveAll) {
            DataArrayBean bean = new DataArrayBean();
            bean.setGroup_name("全部组别");
            bean.setGroup_id("");
            groups.add(0, bean);
        }
        // Only the first matching id is marked. A passed id of "" matches the leading entry when
        // have_all is set.
        if (group_id != null) {
            for (int i = 0; i < groups.size(); i++) {
                if (group_id.equals(groups.get(i).getGroup_id())) {
                    select_pos = i;
                    groups.get(i).setSelect(true);
                    break;
                }
            }
        }

        show_groups.addAll(groups);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.tl);
        titleView.setTvTitle("组别选择");

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("请输入组别名称");
        et_search.setSingleLine(true);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Takes the keyboard search action, a hardware search key, or an Enter key-down;
                // returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Empty text only prompts, because the text watcher below has already restored
                    // the full list when the box was cleared.
                    if (et_search.getText().toString().equals("")) {
                        showToast("请输入组别名称搜索~");
                    } else {
                        doSearch();
                    }
                    return true;
                } else {
                    return false;
                }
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
                // Filters on every edit, so results update while typing without a search action.
                doSearch();
            }
        });

        gv_box = (GridView) findViewById(R.id.gv_box);
        int px;
        // Wide layouts get 9 columns and a 10dp padding; otherwise 3 columns and padding of 25/750
        // of the screen width, e.g. 30 px on a 900 px screen.
        if (isBigLandSet()) {
            gv_box.setNumColumns(9);
            px = ScreenUtils.dp2px(this, 10);
        } else {
            gv_box.setNumColumns(3);
            px = ScreenUtils.getScreenWidth(this) * 25 / 750;
        }

        gv_box.setPadding(px, px, px, px);


        adapter = new MyAdapter();
        gv_box.setAdapter(adapter);
        gv_box.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position refers to the filtered show_groups, not to groups, so both name and id
                // are read from show_groups.
                intent.putExtra("name", show_groups.get(position).getGroup_name());
                group_id = show_groups.get(position).getGroup_id();
                intent.putExtra("id", group_id);
                // The old selection is cleared through its index in groups, which filtering never
                // shifts. The bound check guards that index.
                if (select_pos != -1) {
                    if (select_pos < groups.size()) {
                        groups.get(select_pos).setSelect(false);
                    }
                }
                show_groups.get(position).setSelect(true);
                adapter.notifyDataSetChanged();

                // The result carries the chosen "name" and "id" extras, and the screen closes
                // right after.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Empty text restores every group. Otherwise it keeps, in their original order, the groups
     * whose name contains the text as a case-sensitive substring: for text "A", the names "A1" and
     * "B1" leave only "A1".
     */
    private void doSearch() {
        show_groups.clear();
        if (et_search.getText().toString().equals("")) {
            show_groups.addAll(groups);
            adapter.notifyDataSetChanged();
            return;
        }

        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getGroup_name().contains(et_search.getText().toString())) {
                show_groups.add(groups.get(i));
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Grid adapter over show_groups. getItem returns null and getItemId returns 0, so the click
     * handler indexes show_groups directly.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return show_groups.size();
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
            // A cell is inflated only when there is no recycled view. The item layout's tv_num and
            // tv_group are hidden once, at inflation.
            if (convertView == null) {
                convertView = LayoutInflater.from(TechGroupChooseActivity.this).inflate(R.layout.activity_tech_group_choose_item, null);
                holder = new ViewHolder();
                holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.findViewById(R.id.tv_num).setVisibility(View.GONE);
                convertView.findViewById(R.id.tv_group).setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Cell width is the screen width less two paddings, divided by the column count. On a
            // narrow 750 px screen, px is 20, the width is (750-40)/3 = 236, and the height is
            // 236*108/230 = 110.
            int ll_width;
            if (ScreenUtils.isBigLandSet(TechGroupChooseActivity.this)) {
                int px = ScreenUtils.dp2px(TechGroupChooseActivity.this, 10);
                ll_width = (ScreenUtils.getScreenWidth(TechGroupChooseActivity.this) - 2 * px) / 9;
            } else {
                int px = ScreenUtils.getScreenWidth(TechGroupChooseActivity.this) * 20 / 750;
                ll_width = (ScreenUtils.getScreenWidth(TechGroupChooseActivity.this) - 2 * px) / 3;
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.ll_item.getLayoutParams();
            params.width = ll_width;
            params.height = ll_width * 108 / 230;
            holder.tv_name.setText(show_groups.get(position).getGroup_name());
            // The select flag alone decides the background image and the text colour of the cell.
            if (show_groups.get(position).isSelect()) {
                holder.ll_item.setBackgroundResource(R.mipmap.tech_group_choose);
                holder.tv_name.setTextColor(ContextCompat.getColor(TechGroupChooseActivity.this, R.color.white));
            } else {
                holder.ll_item.setBackgroundResource(R.mipmap.tech_group_no_choose);
                holder.tv_name.setTextColor(ContextCompat.getColor(TechGroupChooseActivity.this, R.color.black_25));
            }

            return convertView;
        }

        class ViewHolder {
            LinearLayout ll_item;
            TextView tv_name;
        }
    }
}
