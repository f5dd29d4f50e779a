/*
 * Binds the goods lines of one task order and chooses the row action from the function code.
 * "8002" hides the button; "8003" marks stocking done by sending status "5"; "8004" marks delivery
 * done by sending status "6". A tap sends a status request built from shop_id and order_no, which
 * come from the setters and so must be set before any tap. On success the line is removed from the
 * shared list and the list redraws.
 */
package com.lanvotor.merchantyouc.function.my_task;

import android.content.Context;
import android.text.TextUtils;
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
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.ToastUtils;

import java.util.List;

/**
 * 任务订单中商品的列表适配器
 *
 */
public class TaskOrderGoodsAdapter extends BaseAdapter {

    private Context context;
    private List<RowsBean> items;
    private String function;
    private LayoutInflater inflater;
    private AdapterItemDoInterface doInterface;
    private String order_no, shop_id;
    /**
     * These are the only codes the getView switch handles; any other function value matches no
     * case and leaves the button as inflated.
     */
    private final String GET_FUNCTION = "8002", READY_FUNCTION = "8003", DISTU_FUNCTION = "8004";

    public TaskOrderGoodsAdapter(Context context, List<RowsBean> items, String function) {
        this.context = context;
        // The list is held by reference, so removals in doOrderProcess also change the caller's
        // list.
        this.items = items;
        this.function = function;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Sent with every status request; it stays null unless set.
     */
    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    /**
     * Identifies the order in every status request, so it must be set before the first button tap.
     */
    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.activity_task_order_goods_item, null);
            holder = new ViewHolder();
            holder.tv_goods_info = (TextView) view.findViewById(R.id.tv_goods_info);
            holder.tv_quantity = (TextView) view.findViewById(R.id.tv_quantity);
            holder.tv_goods_taste = (TextView) view.findViewById(R.id.tv_goods_taste);
            holder.btn_do = (Button) view.findViewById(R.id.btn_do);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        holder.tv_goods_info.setText(items.get(position).getName());
        // Quantity and unit are joined with no space. For example, a quantity of 2 with the unit
        // "瓶" shows "2瓶".
        holder.tv_quantity.setText(items.get(position).getQuantity() + items.get(position).getGoods_unit_name());

        // The flavour view is hidden when empty, so a recycled row doesn't keep the previous
        // line's flavours.
        if (!TextUtils.isEmpty(items.get(position).getFlavors())) {
            holder.tv_goods_taste.setText(items.get(position).getFlavors());
            holder.tv_goods_taste.setVisibility(View.VISIBLE);
        } else
            holder.tv_goods_taste.setVisibility(View.GONE);

        switch (function) {
            case GET_FUNCTION:
                // INVISIBLE keeps the button's space in the layout, so rows keep the same width as
                // in the other modes.
                holder.btn_do.setVisibility(View.INVISIBLE);
                break;
            case READY_FUNCTION:
                holder.btn_do.setText("备货完成");
                holder.btn_do.setBackgroundResource(R.drawable.shape_theme_small_btn_bg);
                holder.btn_do.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position was captured at bind time. After earlier removals shrink the
                        // list, a listener still holding a position past the end returns here
                        // instead of throwing.
                        if (position >= items.size())//判空否则产生越界异常
                            return;
                        //备货完成
                        doOrderProcess(position, items.get(position).getOrder_info_id(), "5");
                    }
                });
                break;
            case DISTU_FUNCTION:
                holder.btn_do.setText("商品已送达");
                holder.btn_do.setBackgroundResource(R.drawable.shape_orange_btn_bg2);
                holder.btn_do.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position >= items.size())//判空否则产生越界异常
                            return;
                        //商品已送达 6
                        doOrderProcess(position, items.get(position).getOrder_info_id(), "6");
                    }
                });
                break;
        }

        return view;
    }

    public void setDoInterface(AdapterItemDoInterface doInterface) {
        this.doInterface = doInterface;
    }

    /**
     * 进行订单流程
     */
    private void doOrderProcess(final int position, String orderInfoId, String status) {
        // Shows a progress dialog, and sends the current shop_id, order_no, the requested status
        // and this line's order_info_id.
        CommonRequest.request(context, ReqJsonCreate.doGoodsStatus(context, shop_id, order_no, status, orderInfoId, null), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean response) {
                ToastUtils.showToast("操作成功~");

                // The row is removed by its captured position. notifyDataSetChanged then rebinds
                // the remaining rows, so their listeners capture the shifted positions.
                items.remove(position);
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(String data) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    class ViewHolder {
        TextView tv_goods_info, tv_quantity, tv_goods_taste;
        Button btn_do;
    }
}
