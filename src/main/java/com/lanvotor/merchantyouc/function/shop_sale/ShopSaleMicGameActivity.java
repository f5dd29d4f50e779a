/*
 * Shows a paged list of mic games for one shop, filtered by status. Each row offers
 * enable/disable, edit and ranking actions. The shared fields page, rows, shop_id and status drive
 * every request. initRequest clears the list and loads page 1 again. loadData appends the next
 * page and advances page only when rows come back. Pulling down, changing the status filter,
 * picking another shop, returning from add/edit and a successful status change each reset the list
 * this way. Pulling up from the bottom appends the next page.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ShopSaleMicGameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Next page number to request: it starts at 1, initRequest resets it to 1, and loadData
     * increments it only after a non-empty page.
     */
    private int page = 1;
    private ListView lv_list;
    private String shop_id = "";
    private TextView tv_merchant;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAdapter adapter;
    /**
     * Request code for the add/edit screen, opened both from the title menu and from each row's
     * edit button.
     */
    private static final int ADD_EDIT = 0x6f;
    private TypeChooseView type_choose_status;
    /**
     * Order must match the switch in the status listener, where positions 0 to 4 map to the status
     * codes sent to the server.
     */
    private final String[] status_name = {"全部状态", "禁用", "进行中", "已结束", "未开始"};
    private String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_mic_game);
        initView();

        // The saved default shop is used on first open; an unset preference leaves shop_id empty
        // and shows the all-shops label.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));

        // Loads page 1 with a dialog; initView has already created the adapter that the callbacks
        // notify.
        loadData(true);
    }

    private void initView() {
        TitleView tv = (TitleView) findViewById(R.id.tl);
        tv.setOnMenuClickListener(this);

        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);

        lv_list = (ListView) findViewById(R.id.lv_list);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Pulling from the bottom appends the next page; any other direction resets to
                // page 1 without a dialog.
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

        type_choose_status = (TypeChooseView) findViewById(R.id.type_choose_goods_type);

        ChooseViewDataInit.setTypeData(type_choose_status, status_name);
        type_choose_status.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int position, int viewId) {
                // Positions map to "", "-1", "1", "2" and "4"; position 4 sends "4", not "3". Any
                // change reloads from page 1.
                switch (position) {
                    case 0:
                        status = "";
                        break;
                    case 1:
                        status = "-1";
                        break;
                    case 2:
                        status = "1";
                        break;
                    case 3:
                        status = "2";
                        break;
                    case 4:
                        status = "4";
                        break;
                }
                initRequest(true);
            }
        });
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
    }

    /**
     * Clears rows and notifies the adapter before the request, so old rows vanish at once and the
     * new pages are not appended to stale data.
     */
    private void initRequest(boolean loadDialog) {
        page = 1;
        rows.clear();
        adapter.notifyDataSetChanged();
        loadData(loadDialog);
    }

    private void loadData(boolean loadDialog) {
        CommonRequest.request(this, ReqJsonCreate.getMicGameList(this, shop_id, status, page + ""), loadDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                DataObjBean data = new Gson().fromJson(json, DataObjectResponse.class).getResponse().getData();
                // An empty page only shows a toast and keeps page as it is, so the next bottom
                // pull asks for the same page again.
                if (data.getRows() == null || data.getRows().size() == 0) {
                    showToast(R.string.no_anymore);
                } else {
                    rows.addAll(data.getRows());
                    page++;
                }
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
                // Always stops the spinner, then shows the header only when rows exist, so an
                // empty list shows no column header.
                swipeRefreshLayout.setRefreshing(false);
                if (rows.size() == 0) {
                    findViewById(R.id.ll_head).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent(this, ShopSaleMicGameAdd_EditActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("shop", tv_merchant.getText().toString());
                startActivityForResult(intent, ADD_EDIT);

                break;
            case R.id.ll_choose_merchant:
                Intent intent2 = new Intent(this, MerchantChooseActivity.class);
                // Opens the shop chooser with request code 1 and the "type" flag set to true.
                intent2.putExtra("type", true);
                startActivityForResult(intent2, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data intent triggers no reload at all, whatever the request code.
        if (data == null) return;
        switch (requestCode) {
            // Takes the chosen shop's id and name, then reloads from page 1 with a dialog.
            case 1:
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                initRequest(true);
                break;
            // Coming back from add/edit reloads page 1 quietly, so any created or changed game
            // appears.
            case ADD_EDIT:
                initRequest(false);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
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
            if (convertView == null) {
                convertView = LayoutInflater.from(ShopSaleMicGameActivity.this).inflate(R.layout.activity_shop_sale_mic_game_item, null);
                holder = new ViewHolder();
                holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
                holder.tv_game_name = (TextView) convertView.findViewById(R.id.tv_game_name);
                holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
                holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
                holder.btn_rank = (Button) convertView.findViewById(R.id.btn_rank);
                holder.tv_status_name = (TextView) convertView.findViewById(R.id.tv_status_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_shop.setText(rows.get(position).getShop_name());
            holder.tv_game_name.setText(rows.get(position).getName());
            holder.tv_status_name.setText(rows.get(position).getStatus_name());

            // A row with status -1 offers 启用 and sends "1"; any other status offers 禁用 and sends
            // "-1".
            holder.btn_del.setText(rows.get(position).getStatus() == -1 ? "启用" : "禁用");
            holder.btn_del.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final and the listeners are set again on every bind, so a
                    // recycled row always acts on the row it now shows.
                    setStatus(rows.get(position).getId(),rows.get(position).getStatus() == -1 ? "1" : "-1");
                }
            });
            holder.btn_update.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShopSaleMicGameActivity.this, ShopSaleMicGameAdd_EditActivity.class);
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("shop", tv_merchant.getText().toString());
                    intent.putExtra("id", rows.get(position).getId());

                    startActivityForResult(intent, ADD_EDIT);
                }
            });
            holder.btn_rank.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShopSaleMicGameActivity.this, ShopSaleMicGameRankActivity.class);
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("shop", tv_merchant.getText().toString());
                    intent.putExtra("id", rows.get(position).getId());

                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView tv_shop;
            TextView tv_game_name;
            Button btn_update;
            Button btn_del;
            Button btn_rank;
            TextView tv_status_name;
        }
    }

    /**
     * Declared after the adapter but set up when the activity is built, before onCreate runs, so
     * every callback sees a list.
     */
    private List<RowsBean> rows = new ArrayList<>();

    /**
     * Sends the new status for one game; on success the list reloads from page 1 so the button
     * label and status text refresh, and on failure the list is left as it is.
     */
    private void setStatus(String id, String status) {
        CommonRequest.request(this, ReqJsonCreate.setMicGameStatus(this, id, status), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                initRequest(false);
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
