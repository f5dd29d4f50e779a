/*
 * Lists saved shop/printer pairings read from a JSON file, whose name comes from the
 * "PRINTER_FILE_NAME" preference, and opens PrinterSetActivity to edit or add one. initData parses
 * the file with Gson into items, which backs MyAdapter and the row-click handler. A row tap passes
 * that entry's ids and names as extras; the title menu opens the same screen with none. Both use
 * SET_PRINT, and onActivityResult re-reads the file to refresh the list.
 */
package com.lanvotor.merchantyouc.function.user;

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
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.model.ShopListBean;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PrinterListActivity extends BaseActivity implements View.OnClickListener {


    private MyAdapter adapter;
    private ListView lv_list;

    /**
     * Filled only by initData; both the adapter and the click handler index into it by list
     * position.
     */
    List<ShopListBean> items = new ArrayList<>();
    /**
     * Request code shared by both launches of PrinterSetActivity, so returning from either
     * triggers a reload.
     */
    private final static int SET_PRINT = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_printer_list);
        initView();
        initData();
        // Checked after initData: the toast shows only when nothing was loaded and the "type"
        // extra is true or missing (it defaults to true), so a caller can pass false to suppress
        // it.
        if (items.size() == 0 && getIntent().getBooleanExtra("type", true)){
            showToast("暂无打印机设置记录~");
        }

    }

    private void initData() {
        // Reads the whole file from the app's private files directory, using the name kept in
        // preferences.
        String data = FileUtils.readFileToSDCardPrivateFilesDir(this, PreferencesUtils.getString(this, "PRINTER_FILE_NAME"));
        // TypeToken keeps the generic List<ShopListBean> type for Gson; a null input yields a null
        // list.
        List<ShopListBean> list = new Gson().fromJson(data, new TypeToken<List<ShopListBean>>() {}.getType());
        // An empty or null result leaves items and the header untouched, so the rows shown before
        // a reload stay if the file is now empty.
        if (list != null && list.size() != 0) {
            items.clear();
            items.addAll(list);
            // The column header is made visible only once there is at least one entry.
            findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the tapped entry's shop id, shop name, printer key and printer name under
                // "shop_id", "shop", "id" and "name".
                Intent intent = new Intent(PrinterListActivity.this, PrinterSetActivity.class);
                intent.putExtra("shop_id", items.get(position).getId());
                intent.putExtra("shop", items.get(position).getName());
                intent.putExtra("id", items.get(position).getPrinter_key());
                intent.putExtra("name", items.get(position).getPrinter_name());
                startActivityForResult(intent, SET_PRINT);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Title menu button: opens PrinterSetActivity with no extras, for a new entry.
                startActivityForResult(new Intent(this, PrinterSetActivity.class), SET_PRINT);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whatever the resultCode, so a cancelled return also re-reads the file.
        if (requestCode == SET_PRINT) {
            initData();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Row count follows items.size(), and each row shows the shop name and printer name of items
     * at that position.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            // New rows are inflated and their two TextViews cached in a ViewHolder on the tag;
            // recycled rows reuse that holder instead of calling findViewById again.
            if (convertView == null) {
                convertView = LayoutInflater.from(PrinterListActivity.this).inflate(R.layout.activity_user_printer_item, null);
                mHolder = new ViewHolder();
                mHolder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
                mHolder.tv_printer_name = (TextView) convertView.findViewById(R.id.tv_printer_name);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            mHolder.tv_shop_name.setText(items.get(position).getName());
            mHolder.tv_printer_name.setText(items.get(position).getPrinter_name());
            return convertView;
        }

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

        class ViewHolder {
            TextView tv_shop_name;
            TextView tv_printer_name;
        }

    }

}
