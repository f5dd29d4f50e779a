/*
 * Shows the orders put on hold for one shop and lets the user restore, delete or clear them. Held
 * orders live in a file whose name is read from preferences under "HAND_UP_ORDER". Its JSON maps a
 * shop id to a list of orders, and the list for the intent's shop_id is copied into items. The
 * adapter renders items. Both the single delete and the clear-all path write the edited list back
 * into that map and rewrite the whole file. Each action reports through setResult: restoring sends
 * the order's goods, room and vip data, deleting sets "del_item" and clearing sets "del".
 */
package com.lanvotor.merchantyouc.function.cashier;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.goods.GoodsHanderDetailAdapter;
import com.lanvotor.merchantyouc.model.HandUpOrderBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CashierHangUpOrderActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_list;

    /**
     * Working copy of the current shop's held orders. The adapter reads it by position, and
     * saveData puts this same list object into the file map.
     */
    private List<HandUpOrderBean> items = new ArrayList<HandUpOrderBean>();
    private MyAdapter adapter;
    private Dialog dialog_clear;
    private Dialog dialog_del;
    /**
     * Position of the row whose delete button was last pressed. It is set before dialog_del is
     * shown and read by delOrder when the user confirms.
     */
    private int index;
    private String shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_hang_up_order);
        // initView must run first because initData calls adapter.notifyDataSetChanged, and the
        // adapter is only created in initView.
        initView();
        initData();
    }

    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        String result = FileUtils.readFileToSDCardPrivateFilesDir(this,PreferencesUtils.getString(this, "HAND_UP_ORDER"));
        HashMap<String,List<HandUpOrderBean>> ordersByShop  = new Gson().fromJson(result,new TypeToken<HashMap<String,List<HandUpOrderBean>>>(){}.getType());

        // A missing shop id, no map in the file, no entry for the shop, or an empty list all lead
        // to a toast only, and items stays empty.
        if (shop_id == null||ordersByShop ==null||ordersByShop.get(shop_id)==null||ordersByShop.get(shop_id).size() == 0) {
            showToast("本地暂无该门店挂单记录~");
        }else{
            items.addAll(ordersByShop.get(shop_id));
        }

        adapter.notifyDataSetChanged();
    }

    private void initView() {
        TitleView tl = (TitleView) this.findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        // Confirming clear empties items, saves the empty list, returns "del" true with RESULT_OK,
        // and closes the screen.
        dialog_clear = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_clear_order_up_list, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                items.clear();
                adapter.notifyDataSetChanged();
                saveData();//清除之后保存
                showToast("清空成功~");
                Intent i = new Intent();
                i.putExtra("del",true);
                setResult(RESULT_OK,i);
                dialog_clear.dismiss();
                finish();
            }
        });

        // Confirming delete removes the order at index through delOrder, and the screen stays
        // open.
        dialog_del = DialogUtil.getAlertDialog(this, "确定删除当前订单", new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                delOrder();
            }
        });
    }

    /**
     * Re-reads the file instead of reusing what initData loaded, so other shops' entries are
     * written back as stored and only this shop's list is replaced by items. The replacement
     * happens only when the shop already has an entry in the map; otherwise the map is rewritten
     * unchanged.
     */
    private void saveData() {
        String result = FileUtils.readFileToSDCardPrivateFilesDir(getActivity(),PreferencesUtils.getString(getActivity(), "HAND_UP_ORDER"));
        HashMap<String,List<HandUpOrderBean>> ordersByShop  = new Gson().fromJson(result,new TypeToken<HashMap<String,List<HandUpOrderBean>>>(){}.getType());
       if (shop_id != null&&ordersByShop !=null&&ordersByShop.get(shop_id)!=null){
           ordersByShop.put(shop_id,items);
       }
        // The whole map is serialized and the file is rewritten under the same preference-derived
        // name it was read from.
        FileUtils.saveFileToSDCardPrivateFilesDir(this, new Gson().toJson(ordersByShop).getBytes(), PreferencesUtils.getString(this, "HAND_UP_ORDER"));
    }

    /**
     * Removes the order at index, refreshes the list and saves. It then sets "del_item" true with
     * RESULT_OK without finishing, so the result reaches the caller only when the screen closes
     * later. Any exception, such as an index no longer in range, is caught and printed, which
     * skips the toast, the result and the dialog dismiss.
     */
    private void delOrder() {
        try {
            items.remove(index);
            adapter.notifyDataSetChanged();
            saveData();
            showToast("删除成功~");
            Intent i = new Intent();
            i.putExtra("del_item",true);
            setResult(RESULT_OK,i);
            dialog_del.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the view with id tv_right is handled, and it opens the clear-all confirmation.
            case R.id.tv_right:
                dialog_clear.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialogs(dialog_clear);
        dismissDialogs(dialog_del);
    }

    /**
     * Each row shows one held order. getItem and getItemId return fixed placeholders, so row data
     * is always read from items by position.
     */
    class MyAdapter extends BaseAdapter {
        class ViewHolder {
            TextView tv_order_up_no;
            TextView tv_order_up_time;
            Button btn_get;
            Button btn_del;
            ListView lv_goods;
            TextView tv_goods_list_head;
            TextView tv_room;
            TextView tv_order_price;
            View v_line1;
            View v_line2;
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a ViewHolder kept in the view tag. Every text, listener
            // and visibility below is reset on each call, because a recycled row may have shown
            // another position.
            ViewHolder holder=null;
            if (convertView == null) {
                convertView = LayoutInflater.from(CashierHangUpOrderActivity.this).inflate(R.layout.activity_cashier_hang_up_order_item, null);
                holder = new ViewHolder();
                holder.tv_order_up_no = (TextView) convertView.findViewById(R.id.tv_order_up_no);
                holder.tv_order_up_time = (TextView) convertView.findViewById(R.id.tv_order_up_time);
                holder.btn_get = (Button) convertView.findViewById(R.id.btn_get);
                holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
                holder.lv_goods = (ListView) convertView.findViewById(R.id.lv_goods);
                holder.tv_goods_list_head = (TextView) convertView.findViewById(R.id.tv_goods_list_head);
                holder.tv_room = (TextView) convertView.findViewById(R.id.tv_room);
                holder.tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
                holder.v_line1 = convertView.findViewById(R.id.v_line1);
                holder.v_line2 = convertView.findViewById(R.id.v_line2);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // The shown number is the 1-based position padded to four digits; for example,
            // position 6 shows "0007". It follows list position, so numbers shift after a delete.
            holder.tv_order_up_no.setText(String.format("%04d",position+1));
            holder.tv_order_up_time.setText(items.get(position).getTime());

            // Restoring returns the order as extras: goods as JSON, room id, room name, room type
            // name, the position as "Index", and the vip data only when it is present. The screen
            // then closes.
            holder.btn_get.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.putExtra("goods",new Gson().toJson(items.get(position).getGoods()));
                    i.putExtra("room_id",items.get(position).getRoom_id());
                    i.putExtra("room_name",items.get(position).getRoom());
                    i.putExtra("Index",position);
                    i.putExtra("room_type_name",items.get(position).getRoom_type());
                    if(items.get(position).getVipInfoBean()!=null)
                        i.putExtra("vip",new Gson().toJson(items.get(position).getVipInfoBean()));
                    setResult(RESULT_OK,i);
                    finish();
                }
            });
            holder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the position in the shared index field so the delete dialog's confirm
                    // knows which order to remove.
                    index=position;
                    dialog_del.show();
                }
            });
            holder.lv_goods.setAdapter(new GoodsHanderDetailAdapter(CashierHangUpOrderActivity.this,items.get(position).getGoods()));
            holder.tv_goods_list_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no goods, toggling is refused with a toast. Otherwise the goodsShow
                    // flag on the bean flips and the list redraws, so the expanded state lives in
                    // the data and survives view recycling.
                    if (items.get(position).getGoods()==null || items.get(position).getGoods().size() == 0) {
                        showToast("该无商品信息~");
                        return;
                    }
                    items.get(position).setGoodsShow(!items.get(position).isGoodsShow());
                    adapter.notifyDataSetChanged();
                }
            });
            // The goods are collapsed when the flag is off or the goods list is empty. The down
            // arrow marks collapsed and the up arrow expanded. Bounds must be set before
            // setCompoundDrawables, or the drawable is not drawn.
            if (!items.get(position).isGoodsShow() || items.get(position).getGoods().size() == 0) {
                holder.lv_goods.setVisibility(View.GONE);
                holder.v_line2.setVisibility(View.GONE);
                Drawable dr =  ContextCompat.getDrawable(CashierHangUpOrderActivity.this,R.mipmap.ic_task_down_show);
                dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
                holder.tv_goods_list_head.setCompoundDrawables(null,null,dr,null);
            } else {
                holder.lv_goods.setVisibility(View.VISIBLE);
                holder.v_line2.setVisibility(View.VISIBLE);
                Drawable dr =  ContextCompat.getDrawable(CashierHangUpOrderActivity.this,R.mipmap.ic_task_up_hide);
                dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
                holder.tv_goods_list_head.setCompoundDrawables(null,null,dr,null);
            }
            holder.tv_order_price.setText(PriceUtils.format2BitRMB(items.get(position).getPrice()));
            // The room label is the room name followed directly by the room type, with no
            // separator.
            holder.tv_room.setText(items.get(position).getRoom() + StringUtil.getString(items.get(position).getRoom_type()));
            return convertView;
        }
    }
}
