/*
 * Shows the shops returned by server request "1023" as a list, reloading on a pull-to-refresh
 * gesture or when a ShopListBean event arrives. load() sends the request, and its callback
 * replaces the contents of the shared items list. onFinish then notifies the adapter and hides the
 * refresh spinner. MyAdapter draws row n from items[n], and the item click listener turns the same
 * entry into JSON for the detail screen, so both rely on items matching what the adapter last
 * drew. The title menu opens the add-shop screen.
 */
package com.lanvotor.merchantyouc.function.merchant;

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
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.ShopListBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MerchantListActivity extends BaseActivity {
    private ListView lv_merchant;
    private MyAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int page = 1;
    private TitleView tl;
    /**
     * Backing list read by MyAdapter and the click listener. Only load()'s success callback
     * changes its contents, and the list view sees those changes only after notifyDataSetChanged()
     * in onFinish.
     */
    private List<ShopListBean> items = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant);
        initView();
        initData();
    }

    private void initData() {
        // Posting defers showing the spinner until the view's message queue runs it, while load()
        // below starts the request at once without waiting.
        swipeRefreshLayout.post(new Runnable(){
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        load();
    }

    private void initView() {
        lv_merchant = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        lv_merchant.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A non-bottom pull resets page to 1 and reloads the whole list through load().
                switch (direction){
                    case BOTTOM:
                        break;
                    default:
                        page = 1;
                        load();
                        break;
                }

            }
        });
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MerchantListActivity.this,MerchantAddActivity.class));
            }
        });
        lv_merchant.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MerchantListActivity.this, MerchantDetailActivity.class);
                // The chosen shop goes to the detail screen as a JSON string under the "shop"
                // extra. Indexing items by position works because getView fills row n from
                // items[n].
                intent.putExtra("shop", new Gson().toJson(items.get(position)));
                MerchantListActivity.this.startActivity(intent);
            }
        });
    }

    private void load() {
        String req = ReqJsonCreate.getPublicFunctionReq(this, "1023");
        CommonRequest.request(this, req, false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean res) {
                // An empty or missing list clears whatever items were already shown. The toast
                // appears only when this screen is on top, so a background reload stays silent.
                if (res.getShop_list() == null || res.getShop_list().size() == 0) {
                    items.clear();
                    if (AppManager.getAppManager().isTopActivity(MerchantListActivity.class)) {
                        showToast(R.string.no_anymore);
                    }
                }else {
                    if (items.size() != 0)
                        items.clear();
                    items.addAll(res.getShop_list());
                }
            }

            @Override
            public void onFailure(String error_msg) {

            }

            @Override
            public void onFinish() {
                // Runs after the request whatever its outcome, so the list view picks up the new
                // contents here. The spinner is hidden 500 ms later rather than at once.
                adapter.notifyDataSetChanged();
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
     * Any ShopListBean delivered here triggers a full reload; the event's own fields are not read.
     */
    public void onEventMainThread(ShopListBean event) {
        page = 1;
        load();
    }
    /**
     * Adapter over the activity's items list; it holds no copy of its own, so its count and rows
     * always follow that list.
     */
    class MyAdapter extends BaseAdapter{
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
            // Inflates and caches the child views only when no recycled row is passed in; a
            // recycled row reuses the ViewHolder stored in its tag.
            if(convertView==null){
                convertView = LayoutInflater.from(MerchantListActivity.this).inflate(R.layout.activity_merchant_list_item,null);
                holder = new ViewHolder();
                holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
                holder.tv_merchant = (TextView) convertView.findViewById(R.id.tv_merchant);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
                holder.line = convertView.findViewById(R.id.v_line);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_merchant.setText(items.get(position).getName());
            String province = items.get(position).getProvince();
            // For these four province values, the location is the province joined directly to the
            // address. Every other province also gets the city between them.
            if(province.equals("上海市")||province.equals("重庆市")||province.equals("北京市")||province.equals("天津市")){
                holder.tv_location.setText(items.get(position).getProvince()+items.get(position).getAddress());
            }else{
                holder.tv_location.setText(items.get(position).getProvince()+items.get(position).getCity()+items.get(position).getAddress());
            }

            // Row shows the box_count string resource, a full-width colon, then the shop's room
            // count.
            holder.tv_num.setText(getResources().getString(R.string.box_count)+"："+items.get(position).getRoom_count());
            holder.tv_id.setText("id："+items.get(position).getId());
            // The divider under the last row is hidden. With 3 items, row 2 hides it and rows 0
            // and 1 show it. The else branch is needed because a recycled row may carry an earlier
            // hidden state.
            if(position==items.size()-1){
                holder.line.setVisibility(View.INVISIBLE);
            }else{
                holder.line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }
    /**
     * Holds the row's child views so getView skips findViewById on recycled rows.
     */
    class ViewHolder{
        TextView tv_location;
        TextView tv_num;
        TextView tv_id;
        TextView tv_merchant;
        View line;
    }
}
