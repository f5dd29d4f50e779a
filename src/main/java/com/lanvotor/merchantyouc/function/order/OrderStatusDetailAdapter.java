/*
 * Lists the goods items under the goods-preparing step, each with its name, quantity and unit, its
 * log lines, and an action button chosen by its prepare status. OrderStateFragment creates one per
 * bind and sets the overdue flag, order number, shop id and callback through setters before
 * attaching it. doOrderProcess sends those values, so they must be set before any button is
 * clicked. A click sends that item's id with the next process code, and on success calls
 * doInterface so the owner can reload.
 */
package com.lanvotor.merchantyouc.function.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.GoodsStatusDetailBean;
import com.lanvotor.merchantyouc.util.ToastUtils;

import java.util.List;

/**
 * 功能: 某一次操作下面的商品的备货好，配货完成状态
 */
public class OrderStatusDetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<GoodsStatusDetailBean> items;
    private boolean isOverdue; // 是否已经过期
    private String shop_id;
    private String order_no;
    private AdapterItemDoInterface doInterface;

    public OrderStatusDetailAdapter(Context context, List<GoodsStatusDetailBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setOverdue(boolean overdue) {
        isOverdue = overdue;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_order_state_detail_item, null);
            holder = new ViewHolder();
            holder.tv_goods_info = (TextView) convertView.findViewById(R.id.tv_goods_info);
            holder.tv_log = (TextView) convertView.findViewById(R.id.tv_log);
            holder.btn_do = (Button) convertView.findViewById(R.id.btn_do);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Name, quantity and unit are joined with no separator.
        holder.tv_goods_info.setText(items.get(position).getGoods_name() + items.get(position).getQuantity() + items.get(position).getGoods_unit_name());
        // Each log line is followed by a newline. A null or empty log list hides the view.
        if (items.get(position).getLogs() != null && items.get(position).getLogs().size() != 0) {
            StringBuilder sbLogRecord = new StringBuilder();
            for (String goods_log : items.get(position).getLogs()) {
                sbLogRecord.append(goods_log);
                sbLogRecord.append("\n");
            }
            holder.tv_log.setVisibility(View.VISIBLE);
            holder.tv_log.setText(sbLogRecord.toString());
        } else {
            holder.tv_log.setVisibility(View.GONE);
        }
        // 状态3显示"备货完成"，状态5显示"商品已送达"，过期或其他状态隐藏按钮
        if (isOverdue) {
            // When overdue, every button is hidden whatever the item's status; INVISIBLE keeps the
            // button's space in the row.
            holder.btn_do.setVisibility(View.INVISIBLE);
        } else {
            // Each handled status advances one step: status "3" sends "5" and status "5" sends
            // "6". Other statuses hide the button.
            switch (items.get(position).getPrepare_status()) {
                case "3":
                    holder.btn_do.setVisibility(View.VISIBLE);
                    holder.btn_do.setText("备货完成");
                    holder.btn_do.setBackgroundResource(R.drawable.shape_theme_small_btn_bg);
                    // A new listener is set on every bind, so a recycled row acts on its current
                    // item rather than an earlier one.
                    holder.btn_do.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doOrderProcess(items.get(position).getId(), "5");
                        }
                    });
                    break;
                case "5":
                    holder.btn_do.setVisibility(View.VISIBLE);
                    holder.btn_do.setText("商品已送达");
                    holder.btn_do.setBackgroundResource(R.drawable.shape_orange_btn_bg2);
                    holder.btn_do.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doOrderProcess(items.get(position).getId(), "6");
                        }
                    });
                    break;
                default:
                    holder.btn_do.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        return convertView;
    }

    class ViewHolder {

        TextView tv_goods_info; // 商品信息
        TextView tv_log; // 操作记录日志
        Button btn_do; // "备货完成"，"商品已送达"
    }

    public void setDoInterface(AdapterItemDoInterface doInterface) {
        this.doInterface = doInterface;
    }

    // 订单流程操作
    private void doOrderProcess(String goods_order_id, String process) {
        // The per-item request sends the item id as the goods id and no extra tag, with order_no
        // and shop_id taken from the setters. On success doOperator(0) is called; the fragment's
        // callback ignores the argument and reloads.
        CommonRequest.request(context, ReqJsonCreate.doGoodsStatus(context, shop_id, order_no, process, goods_order_id, null), true, new ResponseHandler() {

            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                ToastUtils.showToast("操作成功~");
                if (doInterface != null) doInterface.doOperator(0);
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
