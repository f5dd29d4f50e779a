/*
 * Lists the recharge rules for the shop in shop_id, page by page, filtered by the search text, and
 * lets the user add, edit, delete and re-filter them. Every fetch goes through loadData, which
 * reads the shared page counter, the search field and shop_id together. initRequest resets the
 * counter to 1 so the next response replaces the list instead of appending to it. The add, edit
 * and shop-choice screens are opened for a result, and a returned Intent triggers a reload from
 * page 1. Deleting takes two steps: a row's delete button records index, then the shared confirm
 * dialog's callback deletes the row at that index.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值设置
 */

public class VipRechargeRuleSetActivity extends BaseActivity implements View.OnClickListener {
    private String shop_id;
    private TextView tv_merchant, tv_add;
    private EditText et_search;
    /**
     * Backs the adapter directly; it is cleared when a page-1 response or failure arrives, and
     * later pages are appended to it.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private ListView lv_list;
    private MyAdapter adapter;
    /**
     * Next page to request; starts at 1, advances only after a non-empty response, and is reset by
     * initRequest.
     */
    private int page = 1;
    /**
     * Footer for the phone layout only; it stays null when the wide layout is used.
     */
    private View v_foot;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Dialog dialog_del;
    /**
     * Position of the row whose delete button was tapped last; delRule reads it once the confirm
     * dialog is accepted.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wide layout has btn_add and a clickable tv_merchant, while the phone layout has a
        // title bar and ll_choose_merchant; initView wires whichever set matches this same check.
        if (isBigLandSet())
            setContentView(R.layout.activity_vip_recharge_rule_set_pc);
        else
            setContentView(R.layout.activity_vip_recharge_rule_set);
        // initView must run first, because initData uses the views it looks up.
        initView();
        initData();
    }

    private void initData() {
        // Everything is hidden until the first response decides between the empty-state prompt and
        // the list.
        tv_add.setVisibility(View.GONE);
        findViewById(R.id.ll_head).setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.GONE);
        lv_list.setVisibility(View.GONE);
        // With no stored default shop this is "", which later selects the other empty-state text
        // for tv_add.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        // Calls loadData directly because page is already 1, passing true as the loading flag.
        loadData(true);
    }

    private void initView() {
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        if (isBigLandSet()) {
            findViewById(R.id.btn_add).setOnClickListener(this);
            tv_merchant.setOnClickListener(this);
        } else {
            ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);
            findViewById(R.id.ll_choose_merchant).setOnClickListener(this);//选择门店
            v_foot = View.inflate(this, R.layout.layout_tv_foot, null);
            lv_list.addFooterView(v_foot);
        }
        lv_list.setAdapter(adapter);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A pull from the bottom fetches the page after the last one loaded, and any other
                // direction restarts at page 1. Both pass false as the loading flag, while the
                // first load and searches pass true.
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
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("请输入规则名称");
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                //搜索、回车键
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        // One confirm dialog serves every row; the row it deletes is whatever index holds when
        // sureClickEvent runs.
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                delRule();
            }
        });
    }

    /**
     * Deletes by id with op 10036. On success the row is removed locally and the list reloads
     * from page 1, since the server's page boundaries shift after a delete.
     */
    private void delRule() {
        // The id comes from the row at index, set by the row tapped before the dialog opened; on
        // failure the list is left as it was.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "10036", items.get(index).getId()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean  response) {
                showToast("操作成功~");
                items.remove(index);
                adapter.notifyDataSetChanged();
                initRequest(false);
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
        //准备搜索数据
        if (et_search.getText().toString().equals("")) {
            showToast("请输入规则名称");
        } else {
            //开始搜索
            initRequest(true);
        }
    }

    /**
     * 下拉初始化
     */
    private void initRequest(boolean loading) {
        // With page back at 1, the next successful response clears items before adding its rows.
        page = 1;
        //开始请求
        loadData(loading);
    }

    private void loadData(boolean loading) {
        // The search text goes out with every request, including paging and refresh, so results
        // stay filtered for as long as the field has text.
        CommonRequest.request(this, ReqJsonCreate.vipRechargeRuleList(this, shop_id, et_search.getText().toString(), page), loading, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean  response) {
                final DataArrayResponse dataArrayResponse = new Gson().fromJson(data, DataArrayResponse.class);
                // Clearing here, when the response arrives, keeps the old rows on screen while the
                // request is pending.
                if (page == 1) {
                    items.clear();
                }
                // An empty or missing page leaves page unchanged, so the next bottom pull asks for
                // the same page again. Example: page 1 returns 10 rows and page becomes 2; page 2
                // returns none, so the toast shows and page stays 2.
                if (dataArrayResponse.getResponse().getData() == null || dataArrayResponse.getResponse().getData().size() == 0) {
                    showToast(R.string.no_anymore);
                } else {
                    items.addAll(dataArrayResponse.getResponse().getData());
                    page++;
                }
                // With no rows at all, only the add prompt shows; its text depends on whether a
                // shop is selected.
                if (items.size() == 0) {
                    if (shop_id == null || shop_id.equals(""))
                        tv_add.setText(R.string.vip_recharge_rule_add2);
                    else
                        tv_add.setText(R.string.vip_recharge_rule_add);
                    tv_add.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_head).setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    lv_list.setVisibility(View.GONE);
                } else {
                    tv_add.setVisibility(View.GONE);
                    findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String error) {
                // A failure on page 1 empties the list, while a failure on a later page keeps the
                // rows already loaded.
                if (page == 1) {
                    items.clear();
                }
            }

            @Override
            public void onFinish() {
                // The adapter is notified and the swipe spinner stopped here, not in onSuccess or
                // onFailure.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_merchant:
            case R.id.tv_merchant:
                //选择门店
                Intent intent = new Intent(VipRechargeRuleSetActivity.this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                // Request code 1 is handled in onActivityResult, which switches shop_id and
                // reloads.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_right:
            case R.id.btn_add:
            case R.id.tv_add:
                // The title menu, the wide-layout button and the empty-state prompt all open the
                // editor without an id, carrying the shop currently selected; request code 555
                // reloads on return.
                intent = new Intent(this, VipRechargeRuleAddEditActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("shop", tv_merchant.getText().toString());
                startActivityForResult(intent, 555);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any returned Intent counts as a change; a null Intent, as
        // when the user backs out without a result, keeps the current list.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // The chosen shop replaces both shop_id and its label before the list restarts
                    // at page 1 with the loading flag on.
                    shop_id = data.getStringExtra("shop_id");
                    tv_merchant.setText(data.getStringExtra("shop"));
                    initRequest(true);
                }
                break;
            case 555:
                if (data != null) {
                    initRequest(true);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Rows are read straight from items, so getCount follows items.size() after each
     * notifyDataSetChanged.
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
            View view = convertView;
            ViewHolder holder;
            // Views are inflated only when there is nothing to recycle, choosing the item layout
            // by the same wide-layout check, and a ViewHolder caches the lookups in the view's
            // tag.
            if (view == null) {
                if (isBigLandSet())
                    view = LayoutInflater.from(VipRechargeRuleSetActivity.this).inflate(R.layout.layout_table_item_pc, null);
                else
                    view = LayoutInflater.from(VipRechargeRuleSetActivity.this).inflate(R.layout.layout_table_item, null);
                holder = new ViewHolder();
                holder.tv_shop = (TextView) view.findViewById(R.id.tv_shop);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
                holder.btn_update = (Button) view.findViewById(R.id.btn_update);
                holder.btn_del = (Button) view.findViewById(R.id.btn_del);
                holder.v_line_status = view.findViewById(R.id.v_line_status);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Both views are hidden on every bind, so recycled rows stay hidden too.
            holder.v_line_status.setVisibility(View.GONE);
            holder.tv_num.setVisibility(View.GONE);
            holder.tv_shop.setText(items.get(position).getShop_name());
            holder.tv_name.setText(items.get(position).getName());
            // Listeners are recreated on each bind so that they capture this row's current
            // position.
            holder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    index = position;
                    dialog_del.show();
                }
            });
            holder.btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(VipRechargeRuleSetActivity.this, VipRechargeRuleAddEditActivity.class);
                    // The editor gets the row's own shop, not the screen's selection, plus the
                    // whole row serialized as JSON under "detail".
                    intent.putExtra("id", items.get(position).getId());
                    intent.putExtra("shop_id", items.get(position).getShop_id());
                    intent.putExtra("shop", items.get(position).getShop_name());
                    intent.putExtra("detail", new Gson().toJson(items.get(position)));
                    startActivityForResult(intent, 555);
                }
            });
            return view;
        }

        class ViewHolder {
            TextView tv_shop, tv_name, tv_num;
            Button btn_update, btn_del;
            View v_line_status;
        }
    }

}
