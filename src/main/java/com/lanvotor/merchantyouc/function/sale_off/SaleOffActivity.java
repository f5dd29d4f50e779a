/*
 * Lists a shop's goods with their sold-out state and lets the user mark or unmark each item as
 * sold out. The filters (shop, goods type, status, search text) sit in fields that loadData sends
 * along with the current page. initRequest resets to page 1 and clears the rows before loading,
 * while a bottom pull appends the next page. Goods types are fetched once at start and given two
 * fixed entries in front, so picker positions map to ids. A row's button stores its position and
 * target state in index and dialog_type and shows a confirm dialog. tv_oks then sends the change
 * and reloads the list.
 */
package com.lanvotor.merchantyouc.function.sale_off;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SaleOffActivity extends BaseActivity implements View.OnClickListener, TypeChooseView.OnGetTypeListener {
    private MyAdapter adapter;
    private EditText et_search;
    private ListView lv_goods;
    /**
     * Collects rows across pages. The adapter reads straight from this list, and initRequest
     * clears it before a fresh load.
     */
    private List<RowsBean> rows = new ArrayList<>();
    private String shop_id = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_merchant;
    /**
     * Runs parallel to the goods-type picker's labels: picker position pos is goodsTypes.get(pos),
     * counting the two fixed entries added in getGoodsType.
     */
    private List<DataArrayBean> goodsTypes = new ArrayList<>();
    /**
     * Next page to request. It starts at 1 and only moves on after a non-empty page.
     */
    private int page = 1;
    private TypeChooseView type_choose_goods_type, type_choose_status;
    private String goods_type = "";
    /**
     * Status filter sent to the server. getTypeListener sets "" for all, "1" for sold out and "-1"
     * for not sold out, so the first load asks for items that are not sold out.
     */
    private String guqing = "-1";
    private final String[] status_type = {"全部", "已沽清", "未沽清"};
    private Dialog dialog_alert;
    private TextView tv_notify_tip;
    /**
     * Position of the row waiting for confirmation. It is -1 until a row button is tapped, and
     * tv_oks does nothing while it is negative.
     */
    private int index = -1;
    private String dialog_type;///-1 - 取消沽清  1 - 沽清

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_off);
        // initView must run before initData, since loadData reads et_search and its callback uses
        // adapter and swipeRefreshLayout.
        initView();
        initDialog();
        initData();

    }

    private void initDialog() {
        View view = View.inflate(this, R.layout.layout_dialog_alert, null);
        tv_notify_tip = (TextView) view.findViewById(R.id.tv_tip);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog_alert = new Dialog_view(this, view, R.style.dialog);
    }

    private void initData() {
        loadData(true);
        getGoodsType();

    }

    private void getGoodsType() {
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "2016"), false, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse response = new Gson().fromJson(json, DataArrayResponse.class);
                // Only a non-empty list fills the picker. On an empty response the goods-type
                // picker is never initialised and goodsTypes stays empty.
                if (response.getResponse().getData() != null && response.getResponse().getData().size() != 0) {
                    goodsTypes.addAll(response.getResponse().getData());

                    List<String> list = new ArrayList<>();

                    DataArrayBean dataArrayBean1 = new DataArrayBean();
                    dataArrayBean1.setName("商品套餐");
                    dataArrayBean1.setId("0");
                    // Both fixed entries are inserted at index 0, so the one added last ends up
                    // first. Example: server types [A, B] give labels [全部(不含套餐), 商品套餐, A, B] with
                    // ids ["", "0", A's, B's], so picking position 2 filters by A.
                    goodsTypes.add(0, dataArrayBean1);

                    DataArrayBean dataArrayBean2 = new DataArrayBean();
                    dataArrayBean2.setName("全部(不含套餐)");
                    dataArrayBean2.setId("");
                    goodsTypes.add(0, dataArrayBean2);

                    for (DataArrayBean dataArrayBean : goodsTypes) {
                        list.add(dataArrayBean.getName());
                    }

                    type_choose_goods_type.init(list);
                }
            }

            @Override
            public void onFailure(String json) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initView() {
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        // The shop filter and its label start from the saved default shop, with 全部门店 shown when no
        // name is saved.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        lv_goods = (ListView) findViewById(R.id.lv_goods);
        adapter = new MyAdapter();
        lv_goods.setAdapter(adapter);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and a hardware search key. Other
                // actions return false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    doSearch();
                    return true;
                } else {
                    return false;
                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                switch (direction) {
                    case BOTTOM:
                        loadData(false);
                        break;
                    default:
                        // A top pull restarts at page 1 without a progress dialog, while a bottom
                        // pull keeps page and appends.
                        initRequest(false);
                        break;
                }
            }
        });
        type_choose_goods_type = (TypeChooseView) findViewById(R.id.type_choose_goods_type);
        type_choose_goods_type.setOnGetTypeListener(this);
        type_choose_status = (TypeChooseView) findViewById(R.id.type_choose_status);
        ChooseViewDataInit.setTypeData(type_choose_status, status_type);
        type_choose_status.setOnGetTypeListener(this);
    }

    /**
     * Resets paging and clears the list on screen before loading, so rows from an old filter never
     * mix with the new results.
     */
    private void initRequest(boolean b) {
        page = 1;
        rows.clear();
        adapter.notifyDataSetChanged();
        loadData(b);
    }

    private void loadData(boolean b) {
        // Sends the current shop, goods type, status, search text and page number as a string. b
        // decides whether a progress dialog is shown.
        CommonRequest.request(this, ReqJsonCreate.saleOffList(this, shop_id, goods_type, guqing, et_search.getText().toString(), page + ""), b, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean responseBean) {
                DataObjBean data = new Gson().fromJson(json, DataObjectResponse.class).getResponse().getData();
                // A non-empty page is appended and page moves on. An empty one leaves page
                // unchanged and shows a no-more toast, so the next bottom pull asks for the same
                // page again.
                if (data.getRows() != null && data.getRows().size() != 0) {
                    rows.addAll(data.getRows());
                    page++;
                }else {
                    showToast(R.string.no_anymore);
                }
            }

            @Override
            public void onFailure(String json) {
            }

            @Override
            public void onFinish() {
                // Refreshes the list and stops the pull spinner in the finish callback, for both
                // fresh loads and appended pages.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void doSearch() {
        // An empty box only shows a prompt to enter a goods name or initials. Filter changes still
        // send whatever text the box holds.
        if (et_search.getText().toString().equals("")) {
            showToast("请输入商品名称、首字母");
            return;
        }
        initRequest(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_cancel:
                dialog_alert.dismiss();
                break;
            case R.id.tv_oks:
                if (index < 0){
                    return;
                }
                // Takes the goods id and goods type from the row stored in index, and the target
                // state from dialog_type. The goods type is turned into a string by concatenation.
                doSaleOff(rows.get(index).getId(), rows.get(index).getGoods_type()+"", dialog_type);
                break;
        }
    }

    /**
     * type is "1" to mark an item sold out or "-1" to undo it, as chosen by the row button.
     */
    private void doSaleOff(String goods_id, String goods_type_id, String type) {
        CommonRequest.request(this, ReqJsonCreate.setSaleOffStatus(this, goods_id, goods_type_id, type), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean responseBean) {
                // After success the list reloads from page 1, so the row shows its new state, and
                // the confirm dialog is closed if it is still open.
                initRequest(false);
                if (dialog_alert.isShowing()){
                    dialog_alert.dismiss();
                }

            }

            @Override
            public void onFailure(String json) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the merchant chooser started in onClick. The chosen shop id and
        // name replace the filter and the list reloads with a dialog.
        if (requestCode == 1 && data != null) {
            shop_id = data.getStringExtra("shop_id");
            tv_merchant.setText(data.getStringExtra("shop"));
            initRequest(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getTypeListener(int pos, int viewId) {
        switch (viewId) {
            case R.id.type_choose_goods_type:
                // pos indexes goodsTypes directly, which relies on the picker labels having been
                // built from this same list.
                goods_type = goodsTypes.get(pos).getId();
                break;
            case R.id.type_choose_status:
                // Positions follow status_type: 0 is all, 1 is sold out, 2 is not sold out.
                switch (pos) {
                    case 0:
                        guqing = "";
                        break;
                    case 1:
                        guqing = "1";
                        break;
                    case 2:
                        guqing = "-1";
                        break;
                }
                break;
        }
        initRequest(true);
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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.activity_sale_off_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
                viewHolder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
                viewHolder.tv_goods_type = (TextView) convertView.findViewById(R.id.tv_goods_type);
                viewHolder.btn_change_status = (Button) convertView.findViewById(R.id.btn_change_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_shop_name.setText(rows.get(position).getShop_name());
            viewHolder.tv_goods_name.setText(rows.get(position).getName());
            viewHolder.tv_goods_type.setText(rows.get(position).getGoods_type_name());

            // A guqing of "1" means sold out, so the button offers to cancel on a red background.
            // Any other value offers to mark the item sold out on blue.
            if (rows.get(position).getGuqing().equals("1")) {
                viewHolder.btn_change_status.setText("取消沽清");
                viewHolder.btn_change_status.setBackgroundResource(R.drawable.shape_red_small_btn_bg);
            } else {
                viewHolder.btn_change_status.setText("沽清");
                viewHolder.btn_change_status.setBackgroundResource(R.drawable.shape_blue_small_btn_bg);
            }

            // A new listener is set on every bind, so the captured position matches the row this
            // recycled view now shows.
            viewHolder.btn_change_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the row and the target state for tv_oks, then shows the confirm text
                    // with the goods name before opening the dialog.
                    if (rows.get(position).getGuqing().equals("1")) {
                        index = position;
                        dialog_type = "-1";
                        tv_notify_tip.setText("确定取消沽清"+rows.get(position).getName());
                        dialog_alert.show();
                    } else {
                        index = position;
                        dialog_type = "1";
                        tv_notify_tip.setText("确定沽清"+rows.get(position).getName());
                        dialog_alert.show();
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_shop_name;
            TextView tv_goods_name;
            TextView tv_goods_type;
            Button btn_change_status;
        }
    }
}
