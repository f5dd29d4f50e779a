/*
 * Lists existing recharge rules per shop and lets the user edit or delete them. loadData fetches
 * the rules with function code "10009", parses the JSON into DataArrayResponse and refills items,
 * which MyAdapter renders as the shop name plus recharge and bonus amounts. Delete stores the row
 * position in index, asks for confirmation in dialog_del and sends "10010" with that row's shop
 * id. Edit opens VipSetRuleUpdateActivity with the row's values and reloads the list when it
 * returns data.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class VipSetRuleListActivity extends BaseActivity {
    private ListView lv_rules;
    private MyAdapter adapter;
    private Dialog dialog_del;
    /**
     * Request code for VipSetRuleUpdateActivity; a result with data under this code triggers a
     * reload.
     */
    private final int UPDATE = 200;
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * Row chosen for deletion. It is -1 until a delete button is tapped, and doDel reads it, so
     * the dialog has to be shown only after it is set.
     */
    private int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_set_rule);
        initView();
        loadData(true);
    }

    /**
     * isDialog is passed through to CommonRequest: true for the first load, false for the refresh
     * after an edit.
     */
    private void loadData(boolean isDialog) {
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "10009"), isDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean data) {
                DataArrayResponse bean = new Gson().fromJson(json, DataArrayResponse.class);
                // A missing or empty list only shows a toast and keeps the current items instead
                // of clearing them. The adapter is notified in both cases.
                if (bean.getResponse().getData() == null || bean.getResponse().getData().size() == 0) {
                    showToast(R.string.no_anymore);
                } else {
                    items.clear();
                    items.addAll(bean.getResponse().getData());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initView() {
        lv_rules = (ListView) findViewById(R.id.lv_rules);
        adapter = new MyAdapter();
        lv_rules.setAdapter(adapter);
        // The confirmation dialog is created once and reused. Its confirm button runs doDel for
        // whichever row index names at that moment.
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.vip_set_rule_del_tip, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                doDel();
            }
        });
    }

    /**
     * Deletes by the shop id of the row at index. On success the row is removed locally, without a
     * reload, and the dialog is closed; this code dismisses the dialog only on the success path.
     */
    private void doDel() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "10010", items.get(index).getShop_id()),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean data) {
                        showToast("删除成功~");
                        items.remove(index);
                        adapter.notifyDataSetChanged();
                        dialog_del.dismiss();
                    }

                    @Override
                    public void onFailure(String msg) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result that carries data causes a reload; the result code is not checked.
        if (requestCode == UPDATE && data != null) {
            loadData(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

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

        /**
         * Listeners are rebuilt on every bind, so a recycled row captures its current position
         * rather than the one it was first inflated for.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(VipSetRuleListActivity.this).inflate(R.layout.activity_vip_set_rule_item, null);
                vh = new ViewHolder();
                vh.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
                vh.tv_rule = (TextView) convertView.findViewById(R.id.tv_rule);
                vh.btn_update = (Button) convertView.findViewById(R.id.btn_update);
                vh.btn_del = (Button) convertView.findViewById(R.id.btn_del);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.tv_shop.setText(items.get(position).getShop_name());
            // Shows both amounts through format2Bit inside the fixed recharge-and-bonus text
            // template.
            vh.tv_rule.setText("充值¥" + PriceUtils.format2Bit(items.get(position).getRecharge_amount()) + "送¥" + PriceUtils.format2Bit(items.get(position).getPresent_amount()));
            vh.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the row before showing the confirmation, because doDel reads index.
                    index = position;
                    dialog_del.show();
                }
            });
            vh.btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's formatted amounts, shop name and shop id. Returning with
                    // data reloads the list through onActivityResult.
                    Intent intent = new Intent(VipSetRuleListActivity.this, VipSetRuleUpdateActivity.class);
                    intent.putExtra("recharge", PriceUtils.format2Bit(items.get(position).getRecharge_amount()));
                    intent.putExtra("send", PriceUtils.format2Bit(items.get(position).getPresent_amount()));
                    intent.putExtra("shop", items.get(position).getShop_name());
                    intent.putExtra("shop_id", items.get(position).getShop_id());
                    startActivityForResult(intent, UPDATE);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_shop;
            TextView tv_rule;
            Button btn_update;
            Button btn_del;
        }
    }
}
