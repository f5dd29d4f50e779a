/*
 * Lets the user pick a gift from a paged server list, filtered by a shop, a coupon type and search
 * text, and hands the choice back to the screen that opened it. onCreate builds the views first,
 * then reads the intent extras and loads page 1, so every callback finds its views ready. The rows
 * list and the page counter are shared. initRequest resets both before loading, while a bottom
 * pull only appends the next page. Tapping a row puts the gift name, its id and the caller's Index
 * into the result and finishes.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ShopSaleMicGameChooseGiftActivity extends BaseActivity {

    private TextView tv_gift_name;
    private EditText et_search;
    private TypeChooseView type_choose_type;
    private ListView lv_list;
    private MyAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backs the adapter. Only loadData appends to it and only initRequest clears it.
     */
    private List<RowsBean> rows = new ArrayList<>();
    /**
     * Next page to request. It starts at 1 and goes up by one only after a response brings rows,
     * so a later bottom pull asks for an empty page again.
     */
    private int page = 1;
    /**
     * Labels for the type picker. Position 0 means no type filter, and any other position is sent
     * to the server as its index.
     */
    private final String[] coupon_type = {"全部类型", "优惠券", "物品券", "套餐券"};
    /**
     * Type filter sent with each request. An empty string means all types.
     */
    private String type = "";
    /**
     * Shop whose gifts are listed. It is read from the intent in initData before the first load.
     */
    private String shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_mic_game_choose_gift);
        // Views must exist before initData fills them and before loadData reads the search box and
        // the adapter.
        initView();
        initData();

    }


    private void initData() {
        // When the caller passes a current gift name, the name is shown and its row is made
        // visible.
        if (getIntent().getStringExtra("gift") != null) {
            tv_gift_name.setText(getIntent().getStringExtra("gift"));
            findViewById(R.id.ll_choose).setVisibility(View.VISIBLE);
        }
        shop_id = getIntent().getStringExtra("shop_id");
        loadData(true);
    }

    private void initView() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_gift_name = (TextView) findViewById(R.id.tv_gift_name);
        type_choose_type = (TypeChooseView) findViewById(R.id.type_choose_type);
        ChooseViewDataInit.setTypeData(type_choose_type, coupon_type);
        type_choose_type.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {

            @Override
            public void getTypeListener(int currentItem, int itemType) {
                // Maps the chosen position to the type filter: position 0 clears it and position 2
                // becomes "2". The list then reloads from page 1 with a progress indicator.
                if (currentItem == 0) {
                    type = "";
                } else {
                    type = currentItem + "";
                }
                initRequest(true);
            }
        });
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setSingleLine(true);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on the keyboard search action, on a hardware search key, or on Enter at
                // key down only, so one Enter press does not search on both down and up. Returning
                // true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A top pull restarts from page 1 and a bottom pull appends the next page. Neither
                // shows the progress indicator, since the refresh layout shows its own spinner
                // until onFinish stops it.
                switch (direction) {
                    case TOP:
                        initRequest(false);
                        break;
                    case BOTTOM:
                        loadData(false);
                        break;
                    default:
                        initRequest(false);
                        break;
                }
            }
        });
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Returns the gift name and id, plus the caller's Index echoed back, or -1 when
                // none was sent, then closes this screen.
                intent.putExtra("gift", rows.get(position).getName());
                intent.putExtra("id", rows.get(position).getId());
                intent.putExtra("Index", getIntent().getIntExtra("Index", -1));
                setResult(RESULT_OK, intent);
                finish();

            }
        });
    }


    /**
     * Requests one page using the current shop, type, search text and page number, so these must
     * be set before the call. If rows come back, it appends them and advances page. If none come
     * back, it only shows a toast and leaves page unchanged. onFinish stops the refresh spinner
     * and redraws the list.
     */
    private void loadData(boolean showProgress) {
        CommonRequest.request(this,
                ReqJsonCreate.micGameChooseGift(this, shop_id, type, et_search.getText().toString(), page + ""),
                showProgress, new ResponseHandler() {
                    @Override
                    public void onSuccess(String responseStr, AllResponseBean.ResponseBean responseBean) {
                        // Parses the raw response string again with Gson into the typed wrapper to
                        // reach its data rows.
                        DataObjBean data = new Gson().fromJson(responseStr, DataObjectResponse.class).getResponse().getData();
                        if ((data.getRows() == null) || (data.getRows().size() == 0)) {
                            showToast(R.string.no_anymore);
                        } else {
                            rows.addAll(data.getRows());
                            page++;
                        }

                    }

                    @Override
                    public void onFailure(String msgError) {

                    }

                    @Override
                    public void onFinish() {
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Resets to page 1 and empties the list, redrawing at once so old rows are not shown while the
     * new request is out.
     */
    private void initRequest(boolean showProgress) {
        page = 1;
        rows.clear();
        adapter.notifyDataSetChanged();
        loadData(showProgress);
    }

    /**
     * Draws each entry of rows with its name and type name, reusing recycled views through a
     * holder kept in the view's tag.
     */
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates the row and looks up its two text views only for a new view. A recycled
            // view reuses the holder already stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(ShopSaleMicGameChooseGiftActivity.this).inflate
                        (R.layout.activity_shop_sale_mic_game_choose_gift_item, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(rows.get(position).getName());
            holder.tv_type_name.setText(rows.get(position).getType_name());
            return convertView;

        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_type_name;
        }
    }

    /**
     * An empty search box only shows a hint toast. Any other text restarts paging from page 1 with
     * that text.
     */
    private void doSearch() {
        if (et_search.getText().toString().equals("")) {
            showToast("请输入歌曲、首字母");
        } else {
            initRequest(true);
        }
    }
}
