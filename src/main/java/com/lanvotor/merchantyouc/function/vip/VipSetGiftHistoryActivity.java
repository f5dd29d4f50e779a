/*
 * Shows a paged list of saved gift settings fetched from the server, and lets the user delete an
 * entry after confirming, change its quantity in a numeric input dialog, or add new ones through
 * VipSetCouponChoose. The list `items` backs the adapter, and `page` holds the next page to
 * request. `index` holds the row whose button was last pressed, and the confirm handler, `doDel`
 * and `setCoupon` read it later. Each finished load, and each finished delete request, sets the
 * result extra "Count" to the current list size.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class VipSetGiftHistoryActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_list;
    private MyAdapter adapter;
    /**
     * Rows shown by the adapter: loadData appends pages, initRequest clears the list, and doDel
     * removes single entries locally.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private Dialog dialog_del;
    /**
     * Position of the row whose delete or update button was pressed last; it stays -1 until any
     * row button is pressed.
     */
    private int index = -1;
    private EditText et_coupon_num;
    private Dialog coupon_num_dialog;
    /**
     * Request code that lets onActivityResult recognise the return from the coupon chooser.
     */
    private static final int UPDATE_ADD = 200;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Next page number to request; it starts at 1 and advances only when a page comes back with
     * rows.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_set_coupon_history);
        initView();
        initDialog();
        // Runs after initView because the load callbacks use the adapter and the refresh layout
        // created there.
        loadData(true);
    }

    /**
     * Builds the quantity dialog once; every row's update button reuses it, and its OK and cancel
     * buttons are routed to onClick.
     */
    private void initDialog() {
        View inflate = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        inflate.findViewById(R.id.tv_oks).setOnClickListener(this);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(this);
        TextView alert = (TextView) inflate.findViewById(R.id.tv_alert);
        alert.setText("设置张数");
        et_coupon_num = (EditText) inflate.findViewById(R.id.et_goods_num);
        et_coupon_num.setHint("请输入注册券张数");
        // Asks for a plain number keyboard; the value is still checked in onClick before sending.
        et_coupon_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        coupon_num_dialog = new Dialog_view(this, inflate, R.style.dialog);
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setTvTitle("会员注册券已设置列表");
        tl.setOnMenuClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        //初始化下拉控件
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // A pull from the bottom appends the next page; any other direction restarts from page 1.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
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
        // Confirmation dialog; confirming deletes the row stored in index.
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.vip_set_gift, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                doDel();
            }
        });
    }

    /**
     * Resets the page and clears the list before loading, so page 1 replaces the old rows instead
     * of being appended to them.
     */
    private void initRequest(boolean isLoading) {
        page = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        loadData(isLoading);
    }

    /**
     * Deletes the row at index on the server; on success it removes the row locally instead of
     * reloading, so the page counter is left as it was.
     */
    private void doDel() {
        CommonRequest.request(this, ReqJsonCreate.vipDelGift(this, items.get(index).getId()),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String responseString, AllResponseBean.ResponseBean responseBeans) {
                        showToast("删除成功~");
                        items.remove(index);
                        adapter.notifyDataSetChanged();
                        dialog_del.dismiss();
                    }

                    @Override
                    public void onFailure(String desc) {
                    }

                    @Override
                    public void onFinish() {
                        Intent data = new Intent();
                        // Reports the current row count back to the caller under "Count".
                        data.putExtra("Count", items.size());
                        setResult(RESULT_OK, data);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A coupon added in the chooser is shown by reloading the list from page 1.
        if ((requestCode == UPDATE_ADD) && (data != null)) {
            initRequest(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests the page in `page` and appends its rows. Example: page 1 returns 10 rows, so items
     * holds 10 and page becomes 2; a pull from the bottom then requests page 2, and an empty reply
     * only shows a toast and leaves page at 2.
     */
    private void loadData(boolean isLoading) {

        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionListReq(this, "10016", page + ""),
                isLoading, new ResponseHandler() {
                    @Override
                    public void onSuccess(String responseString, AllResponseBean.ResponseBean responseBeans) {
                        DataArrayResponse response = new Gson().fromJson(responseString, DataArrayResponse.class);
                        if (response.getResponse().getData() == null || response.getResponse().getData().size() == 0) {
                            // The "no more" toast appears only while this screen is on top.
                            if (AppManager.getAppManager().isTopActivity(VipSetGiftHistoryActivity.class)) {
                                showToast(R.string.no_anymore);
                            }
                        } else {
                            items.addAll(response.getResponse().getData());
                            page++;
                        }
                    }

                    @Override
                    public void onFailure(String desc) {
                    }

                    @Override
                    public void onFinish() {
                        // Refreshes the "Count" result after every load; the header row ll_head is
                        // shown only while the list has rows.
                        Intent data = new Intent();
                        data.putExtra("Count", items.size());
                        setResult(RESULT_OK, data);
                        if (items.size() > 0) {
                            findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.ll_head).setVisibility(View.GONE);
                        }
                        // Redraws here rather than in onSuccess, so the list also refreshes and
                        // the spinner stops when the request fails.
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title menu opens the chooser for a result; a return with data reloads the list
            // from page 1.
            case R.id.tv_right:
                Intent intent = new Intent(this, VipSetCouponChoose.class);
                intent.putExtra("is_vip_set", true);
                startActivityForResult(intent, UPDATE_ADD);
                break;
            case R.id.tv_oks:
                // -1 means no row's update button has been pressed yet.
                if (index == -1) {
                    showToast("请取消重试");
                    return;
                }
                if (et_coupon_num.getText().toString().equals("")) {
                    showToast("请输入注册券数量~");
                    return;
                }
                // The empty case has already returned, so this only checks the parsed value: "0"
                // or "00" parses to 0, which is not above 0, so the toast shows and nothing is
                // sent.
                if (!et_coupon_num.getText().toString().equals("") &&
                        PriceUtils.getDouble(et_coupon_num.getText().toString()) <= 0) {
                    showToast("输入注册券数量要大于0~");
                    return;
                }
                // The quantity is sent as the typed text, not as the parsed number.
                setCoupon(items.get(index).getId(), items.get(index).getGift_id(), et_coupon_num.getText().toString());
                break;
            case R.id.tv_cancel:
                coupon_num_dialog.dismiss();
                break;
        }
    }

    /**
     * Sends the new quantity; on success it copies the typed text into the row at index, so the
     * row shows it without a reload, and closes the dialog. On failure the dialog stays open.
     */
    private void setCoupon(String id, String gift_id, String quantity) {
        CommonRequest.request(this, ReqJsonCreate.vipSetCouponSet(this, id, gift_id, quantity), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseString, AllResponseBean.ResponseBean responseBeans) {
                items.get(index).setQuantity(et_coupon_num.getText().toString());
                adapter.notifyDataSetChanged();
                coupon_num_dialog.dismiss();
            }

            @Override
            public void onFailure(String desc) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Reads the activity's items list directly, so every change to that list must be followed by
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

        class ViewHolder {
            TextView tv_shop, tv_name, tv_num;
            Button btn_update, btn_del;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches the child views only for new rows; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(VipSetGiftHistoryActivity.this).inflate(R.layout.layout_table_item, null);
                holder = new ViewHolder();
                holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
                holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_shop.setText(items.get(position).getShop_name());
            holder.tv_name.setText(items.get(position).getGift_name());
            holder.tv_num.setText(items.get(position).getQuantity());
            // Listeners are set again on each bind because a recycled row would otherwise keep the
            // position it had before.
            holder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index = position;
                    dialog_del.show();
                }
            });
            holder.btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pre-fills the current quantity, and selectAll below makes typing replace it.
                    et_coupon_num.setText("" + items.get(position).getQuantity());
                    index = position;
                    // The dialog is shown only while the activity is not finishing.
                    if (!isFinishing()) {
                        coupon_num_dialog.show();
                    }
                    et_coupon_num.selectAll(); //dialog之后弹出
                    // Asks for the soft keyboard to be visible when the dialog window appears.
                    coupon_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            });
            return convertView;
        }
    }
}
