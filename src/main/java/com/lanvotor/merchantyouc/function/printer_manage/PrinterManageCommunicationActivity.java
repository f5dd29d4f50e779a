/*
 * Shows a paged, pull-to-refresh list of printers for one shop. It starts from the default shop
 * stored in preferences, and the shop picker can switch it. loadData requests the current page for
 * shop_id and appends the rows through the base class's addItems; a failed first page empties the
 * list instead. shop_id and items are shared by the request, the inner adapter and the row click,
 * so a click sends that row's printer and the current shop to the detail screen.
 */
package com.lanvotor.merchantyouc.function.printer_manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印通讯管理
 * Lists the printers of the selected shop (function 19001, paged) with their link state. A row
 * opens that printer's print log (PrinterDetailActivity type 1), where jobs can be resent.
 */
public class PrinterManageCommunicationActivity extends BaseRefreshActivity implements View.OnClickListener {

    /**
     * Empty until initData reads the stored default; a result from the shop picker then replaces
     * it.
     */
    private String shop_id = "";
    private TextView tv_merchant;
    private ListView lv_list;
    private MyAdapter adapter;
    /**
     * Read by MyAdapter and the row click. It is filled by addItems on success and cleared when
     * the first page fails.
     */
    private List<DataArrayBean> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_manage_communication);
        initView();
        initData();
    }

    private void initView() {
        // Sets up swipeRefreshLayout, which onFinish stops. It runs before initData so the field
        // already exists when the first response arrives.
        initSwipeRefreshLayout();
        ((TitleView) findViewById(R.id.tl)).setTvTitle("打印通讯管理");
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataArrayBean bean = items.get(position);
                Intent intent = new Intent(PrinterManageCommunicationActivity.this, PrinterDetailActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("printer_key", bean.getPrinter_key());
                // Falls back to the text in the shop header when the row has no shop name. With no
                // stored default, that text is 全部门店.
                intent.putExtra("shop", bean.getShop_name() == null ? tv_merchant.getText().toString() : bean.getShop_name());
                intent.putExtra("status", bean.getStatus_name());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // With no stored default, shop_id stays empty and the header reads 全部门店.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        // The first load for the stored shop is started directly here. Later shop changes go
        // through initRequest instead.
        loadData(true);
    }

    @Override
    protected void loadData(boolean isAdd) {
        // page comes from BaseRefreshActivity and is passed as a number here, while the service
        // screen converts it to a string.
        CommonRequest.request(this, ReqJsonCreate.getShopIdList(this, "19001", shop_id, page), isAdd, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                addItems(items, JsonUtil.getDataList(response));
            }

            @Override
            public void onFailure(String error) {
                // Only a failed first page empties the list, so a failed later page keeps the rows
                // already shown.
                if (page == 1) {
                    items.clear();
                }
            }

            @Override
            public void onFinish() {
                // Neither callback above notifies the adapter; the redraw and the stop of the
                // refresh spinner both happen here.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                // type and no_all are options read by MerchantChooseActivity. Request code 1
                // matches the check in onActivityResult.
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This checks for returned data rather than resultCode, so any return that carries an
        // intent switches the shop.
        if (requestCode == 1 && data != null) {
            shop_id = data.getStringExtra("shop_id");
            tv_merchant.setText(data.getStringExtra("shop"));
            // Starts loading again through the base activity's initRequest, now for the newly
            // chosen shop.
            initRequest(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the activity's items directly, so one notifyDataSetChanged after each load is enough
     * to show the changes.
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
            if (convertView == null) {
                // Shares its item layout with the service screen; here the address slot shows a
                // time instead.
                convertView = LayoutInflater.from(PrinterManageCommunicationActivity.this).inflate(R.layout.activity_printer_manage_item, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DataArrayBean bean = items.get(position);
            holder.tv_name.setText(bean.getPrinter_name());
            holder.tv_key.setText("编号：" + bean.getPrinter_key());
            // The last time the printer talked to the server.
            holder.tv_address.setText(bean.getTime());
            holder.tv_status.setText(bean.getStatus_name());
            return convertView;
        }

        class ViewHolder {
            TextView tv_name, tv_key, tv_address, tv_status;
        }
    }
}
