/*
 * Lets the user set, for each delivery-rule tab, how many of each gift item go out, and returns
 * the edited list. The caller passes a JSON list of RowsBean as the "goods" extra, and each entry
 * becomes a tab in the horizontal strip, with the first one selected. The first time a tab is
 * shown, loadData fetches its rule by rule_id and stores limit, present_max and the computed total
 * on the tab's entry. It also fills show_items with the rule's goods, and initNum then carries
 * over quantities already chosen and caches the rows as the entry's present list. Tapping a row's
 * quantity opens a number dialog that checks the row's cap, and the title's right menu checks each
 * loaded tab before returning all entries as JSON.
 */
package com.lanvotor.merchantyouc.function.cashier;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CashierUpdateSendActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_list;
    private TextView tv_total_num;
    private TextView tv_no_send;
    private Dialog goods_num_dialog;
    private EditText et_goods_num;
    private MyAdapter adapter;
    /**
     * Row of show_items being edited in the quantity dialog; set when a row's quantity is tapped
     * and read by the OK handler.
     */
    private int index;
    private RecyclerView rv_tab;
    /**
     * One entry per tab, in the order received; the same list object is handed to rvAdapter, so
     * changes here appear in the tab strip after a notify.
     */
    private List<RowsBean> total_items = new ArrayList<>();
    /**
     * Rows of the currently selected tab, drawn by MyAdapter; emptied on each tab switch before
     * being refilled from the cache or the server.
     */
    private List<RowsBean> show_items = new ArrayList<>();
    /**
     * Index into total_items of the current tab; starts at 0 to match the tab initData marks
     * selected.
     */
    private int selectPos = 0;
    private CashierUpdateSendTabRvAdapter rvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_update_send);
        initView();
        initDialog();
        initData();
    }

    private void initData() {
        // A null or empty list leaves the screen with no tabs and sends no request.
        List<RowsBean> goodsBeanList = new Gson().fromJson(
                getIntent().getStringExtra("goods"),
                new TypeToken<List<RowsBean>>() {
                }.getType());
        if (goodsBeanList != null && goodsBeanList.size() != 0) {
            total_items.addAll(goodsBeanList);
            // CashierUpdateSendTabRvAdapter also starts with its own selected position at 0, so
            // both sides agree on the first tab.
            total_items.get(0).setSelect(true);
            rvAdapter.notifyDataSetChanged();
        }
        if (total_items.size() != 0) {
            loadData();
        }
    }

    private void loadData() {
        // Requests the rule of the tab at selectPos; the response appends that rule's goods to
        // show_items, so callers must have emptied it first.
        CommonRequest.request(CashierUpdateSendActivity.this,
                ReqJsonCreate.getGoodsSendRuleDetials(CashierUpdateSendActivity.this, total_items.get(selectPos).getRule_id()), true,
                new ResponseHandler() {

                    // Set only once onSuccess gets past parsing, so onFinish runs initNum only
                    // after a successful response.
                    private boolean loaded;

                    @Override
                    public void onSuccess(String content, AllResponseBean.ResponseBean res) {

                        DataObjectResponse response = new Gson().fromJson(content, DataObjectResponse.class);
                        DataObjBean itemBean = response.getResponse().getData();
                        int purchase_limit = itemBean.getPurchase_limit();
                        total_items.get(selectPos).setLimit(purchase_limit);
                        total_items.get(selectPos).setPresent_max(itemBean.getPresent_max());
                        // A limit of 0 means no gifts can be earned, and it also keeps the
                        // division below from dividing by zero.
                        if (purchase_limit == 0) {
                            total_items.get(selectPos).setTotal("0");
                            tv_total_num.setText("0");
                        } else {
                            // Integer division counts whole purchase_limit blocks in goods_count:
                            // present_max 2, goods_count 7, limit 3 gives 2 * (7 / 3) = 2 * 2 = 4.
                            total_items.get(selectPos).setTotal("" + itemBean.getPresent_max() * (total_items.get(selectPos).getGoods_count() / purchase_limit));
                            tv_total_num.setText("" + itemBean.getPresent_max() * (total_items.get(selectPos).getGoods_count() / purchase_limit));
                        }
                        loaded = true;
                        // With no goods the rows stay empty, but loaded is already true, so
                        // onFinish still runs initNum.
                        if (itemBean.getGoods() == null || itemBean.getGoods().size() == 0) {
                            return;
                        }
                        for (DataArrayBean goodsBean : itemBean.getGoods()) {
                            RowsBean bean = new RowsBean();
                            bean.setId(goodsBean.getId());
                            bean.setMerchant_goods_id(goodsBean.getMerchant_goods_id());
                            bean.setName(goodsBean.getName());
                            bean.setGoods_unit_name(goodsBean.getGoods_unit_name());
                            bean.setQuantity(goodsBean.getQuantity());
                            // The rule's quantity becomes the default; parseInt throws if it is
                            // not a plain integer.
                            bean.setPresent_default_num(Integer.parseInt(bean.getQuantity()));
                            bean.setPresent_max(goodsBean.getPresent_max());
                            bean.setIs_present(1);
                            show_items.add(bean);//使用默认配置
                        }

                    }

                    @Override
                    public void onFinish() {
                        // initNum needs the freshly filled show_items; the radio and list refresh
                        // run whether or not the request succeeded.
                        if (loaded) {
                            initNum();
                        }
                        setSelectNoView();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String content) {
                    }
                });
    }

    private void initNum() {
        /**
         * 重新加载所选type的商品列表包括赠送数量，赠送商品，自定义赠送数量
         */
        List<RowsBean> selectItems = total_items.get(selectPos).getPresent();
        if (selectItems == null) {
            return;
        }
        for (RowsBean itemBean : show_items) {
            for (RowsBean itemSelectBean : selectItems) {
                if (itemBean.getId().equals(itemSelectBean.getId())) {
                    itemBean.setQuantity(itemSelectBean.getQuantity());
                }
            }
        }
        if (total_items.get(selectPos).getPresent() != null) {
            total_items.get(selectPos).getPresent().clear();
            total_items.get(selectPos).getPresent().addAll(show_items);
        }
        // isReqSend gates both the tab-switch cache and the final check in onClick.
        total_items.get(selectPos).setReqSend(true);
    }

    /**
     * 修改商品数量
     */
    private void initDialog() {
        // The dialog is built once; its OK and Cancel buttons go to onClick, and number-only input
        // keeps the text parseable when OK saves it.
        View view = View.inflate(this,
                R.layout.layout_dialog_goods_num_input, null);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_alert)).setText("配送数量");
        et_goods_num = (EditText) view.findViewById(R.id.et_goods_num);
        et_goods_num.setHint("请输入配送数量");
        et_goods_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        goods_num_dialog = new Dialog_view(this, view,
                R.style.dialog);
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        // The title menu and the no-send toggle both go to onClick; adapter must exist before any
        // tab click, since the click handler notifies it.
        tl.setOnMenuClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_total_num = (TextView) findViewById(R.id.tv_total_num);
        tv_no_send = (TextView) findViewById(R.id.tv_no_send);
        tv_no_send.setOnClickListener(this);
        rv_tab = (RecyclerView) findViewById(R.id.rv_tab);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.HORIZONTAL);
        rv_tab.setLayoutManager(layoutManager);
        rvAdapter = new CashierUpdateSendTabRvAdapter(this, total_items);
        rvAdapter.setOnItemClickListener(new CashierUpdateSendTabRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A switch empties the rows first: loaded tabs refill from their present list, and
                // others go through loadData, which appends to show_items.
                show_items.clear();
                selectPos = position;
                if (total_items.get(position).isReqSend()) {
                    show_items.addAll(total_items.get(position).getPresent());
                    // Loaded tabs show their stored total and rows without a new request.
                    tv_total_num.setText(total_items.get(position).getTotal() + "");
                    adapter.notifyDataSetChanged();
                    setSelectNoView();
                } else {
                    loadData();
                }
            }
        });
        rv_tab.setAdapter(rvAdapter);


        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_oks:
                if (index == -1) {
                    showToast("请取消重试");
                    return;
                }
                if (et_goods_num.getText().toString().equals("")) {
                    showToast("请输入商品数量~");
                    return;
                }
                // A tab whose limit is 0 allows no gifts, and this check also keeps the division
                // below from dividing by zero.
                if (total_items.get(selectPos).getLimit() == 0) {
                    showToast("单个最大配送数量为0~");
                    return;
                }
                // The cap is per row: the row's present_max times whole limit blocks. For example,
                // row present_max 1, goods_count 10, limit 4 gives 1 * (10 / 4) = 2, so 3 is
                // refused.
                if (!et_goods_num.getText().toString().equals("")
                        && PriceUtils.getDouble(et_goods_num.getText()
                        .toString()) > show_items.get(index).getPresent_max() * (total_items.get(selectPos).getGoods_count() / total_items.get(selectPos).getLimit())) {
                    showToast("输入的配送数量要不能大于单个最大配送数量~");
                    return;
                }

                // The value goes both to the shown row and to the same index of the tab's present
                // list, which initNum filled from show_items in the same order.
                show_items.get(index).setQuantity(et_goods_num.getText().toString());
                if (total_items.get(selectPos).getPresent() != null) {
                    total_items.get(selectPos).getPresent().get(index).setQuantity(et_goods_num.getText().toString());
                }
                adapter.notifyDataSetChanged();
                // Any edit clears the no-send choice, since "0" does not parse to 1.
                total_items.get(selectPos).setNoSend("0");
                setSelectNoView();
                goods_num_dialog.dismiss();
                break;
            case R.id.tv_cancel:
                goods_num_dialog.dismiss();
                break;
            case R.id.tv_right:
                /**
                 * 1.判断每个已加载type的商品配送数量之和是否超过配送总数
                 * 2.全部通过则返回当前所有type的商品列表
                 * 3.并关闭页面
                 */
                for (RowsBean bean : total_items) {
                    // Tabs never loaded are skipped and go back unchanged.
                    if (!bean.isReqSend()) {
                        continue;
                    }
                    int total = 0;
                    for (RowsBean itemBean : bean.getPresent()) {
                        // parseInt throws on a quantity that is not a plain integer.
                        total += Integer.parseInt(itemBean.getQuantity());
                    }
                    // This cap uses the tab's present_max, not each row's: present_max 3,
                    // goods_count 9, limit 4 gives 3 * (9 / 4) = 6.
                    int max_num = bean.getLimit() == 0 ? 0 : bean.getPresent_max() * (bean.getGoods_count() / bean.getLimit());
                    // A loaded tab whose limit is 0 always fails here, even with every quantity at
                    // 0.
                    if (bean.getLimit() != 0 && total <= max_num) {
                        continue;
                    }
                    // Goods type 0 is labelled by name and any other type by goods_name, as on the
                    // tabs; the first failing tab stops the loop.
                    showToast((bean.getGoods_type() == 0 ? bean.getName() : bean.getGoods_name()) + "配送数量不能大于配送总数~");
                    return;
                }
                Intent it = new Intent();
                // The whole list, including tabs never loaded, goes back under the same "goods"
                // key it arrived with.
                it.putExtra("goods", new Gson().toJson(total_items));
                setResult(Activity.RESULT_OK, it);
                finish();
                break;
            case R.id.tv_no_send:
                if (total_items.size() == 0) {
                    break;
                }
                // Toggles the flag: a value parsing to 1 becomes "-1", and anything else becomes
                // "1".
                total_items.get(selectPos).setNoSend(StringUtil.parseInt(total_items.get(selectPos).getNoSend()) == 1 ? "-1" : "1");
                if (StringUtil.parseInt(total_items.get(selectPos).getNoSend()) == 1) {
                    // Choosing no-send zeroes every shown row; turning it off leaves the zeros in
                    // place.
                    for (RowsBean bean : show_items) {
                        bean.setQuantity("0");
                    }
                    adapter.notifyDataSetChanged();
                }
                setSelectNoView();
                break;

            default:
                break;
        }

    }

    private void setSelectNoView() {
        // Shows the radio as checked when the current tab's noSend parses to 1. Exceptions are
        // swallowed; for example, with no tabs get(selectPos) throws and the icon stays as it was.
        try {
            if (StringUtil.parseInt(total_items.get(selectPos).getNoSend()) == 1) {
                TextViewUtil.setDrawableLeft(tv_no_send, R.mipmap.ic_radio_select);
            } else {
                TextViewUtil.setDrawableLeft(tv_no_send, R.mipmap.ic_radio_no_select);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Lists show_items for the current tab; getItem and getItemId return null and 0, so row data
     * must be read from show_items directly.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return show_items.size();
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
            if (null == convertView) {
                convertView = LayoutInflater.from(CashierUpdateSendActivity.this).inflate(
                        R.layout.activity_cashier_update_send_item, null);
                holder = new ViewHolder();

                holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
                holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
                holder.tv_max_num = (TextView) convertView.findViewById(R.id.tv_max_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_goods_name.setText(show_items.get(position)
                    .getName());
            // Quantities of 0 or below show as "0"; parseInt throws on a quantity that is not a
            // plain integer.
            if (Integer.parseInt(show_items.get(position).getQuantity()) > 0) {
                holder.tv_goods_num.setText("" + show_items.get(position).getQuantity());
            } else {
                holder.tv_goods_num.setText("0");
            }
            // This is the same per-row cap the OK handler enforces, so the label matches what it
            // accepts; a limit of 0 shows 0 instead of dividing.
            int max_num = total_items.get(selectPos).getLimit() == 0 ? 0 : show_items.get(position).getPresent_max() * (total_items.get(selectPos).getGoods_count() / total_items.get(selectPos).getLimit());
            if (total_items.get(selectPos).getLimit() == 0) {
                holder.tv_max_num.setText("最大配送数量:0");
            } else {
                holder.tv_max_num.setText("最大配送数量:" + max_num);
            }

            // The listener is set on every bind, so a recycled view edits the position it now
            // shows.
            holder.tv_goods_num.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    et_goods_num.setText(show_items.get(position).getQuantity()
                            + "");
                    // Tells the OK handler which row to update.
                    index = position;
                    // The dialog is skipped while the activity is finishing.
                    if (!isFinishing()) {
                        goods_num_dialog.show();
                    }
                    et_goods_num.selectAll();
                    // Asks for the soft keyboard to be shown with the dialog.
                    goods_num_dialog
                            .getWindow()
                            .setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            });


            return convertView;
        }

        class ViewHolder {
            TextView tv_goods_name;
            TextView tv_goods_num;
            TextView tv_max_num;
        }


    }

}
