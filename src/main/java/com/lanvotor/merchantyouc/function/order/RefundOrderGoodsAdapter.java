/*
 * Binds a list of refund-candidate goods rows (RowsBean) to a row layout showing name, quantity
 * with unit, chosen refund count and price. The owner passes a shared list and an edit flag at
 * construction and registers two AdapterItemClickInterface callbacks. When editing is allowed,
 * taps on the select area or on the refund count forward the row position to those callbacks, so
 * the owner can change the bean and refresh. Rows with package detail entries get an expand toggle
 * that flips the bean's show flag and redraws, revealing a nested GoodsPackageDetailAdapter list.
 */
package com.lanvotor.merchantyouc.function.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.function.goods.GoodsPackageDetailAdapter;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.ToastUtils;

import java.util.List;

public class RefundOrderGoodsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Fixed for the adapter's lifetime; when false no click listeners are attached, so every row
	 * of this adapter behaves the same and recycled rows never need listeners cleared.
	 */
	private boolean isCanEdit;
	/**
	 * Held by reference, not copied; the owner mutates these beans through the callbacks, and the
	 * expand toggle writes into them directly.
	 */
	private List<RowsBean> items;
	private AdapterItemClickInterface selectItemClick;
	private AdapterItemClickInterface numUpdateItemClick;

	public RefundOrderGoodsAdapter(Context context, List<RowsBean> items, boolean isCanEdit) {
		this.context = context;
		this.items = items;
		this.isCanEdit = isCanEdit;
	}

	public void setSelectItemClick(AdapterItemClickInterface selectItemClick) {
		this.selectItemClick = selectItemClick;
	}

	public void setNumUpdateItemClick(AdapterItemClickInterface numUpdateItemClick) {
		this.numUpdateItemClick = numUpdateItemClick;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public RowsBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0; rows are identified to the callbacks by position instead.
		return 0;
	}

	@Override
	public View getView (final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent; the holder is stored as the view tag so recycled rows
			// skip the findViewById lookups below.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_order_refund_goods_item, null);
			holder = new ViewHolder();
			holder.tv_goods_name = convertView.findViewById(R.id.tv_goods_name);
			holder.tv_can_refund_num = convertView.findViewById(R.id.tv_can_refund_num);
			holder.tv_refund_num = convertView.findViewById(R.id.tv_refund_num);
			holder.tv_goods_price = convertView.findViewById(R.id.tv_goods_price);
			holder.ll_select = convertView.findViewById(R.id.ll_select);
			holder.iv_select = convertView.findViewById(R.id.iv_select);
			holder.lv_list = convertView.findViewById(R.id.lv_list);
			holder.iv_show_down = convertView.findViewById(R.id.iv_show_down);
			holder.v_line = convertView.findViewById(R.id.v_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_goods_name.setText(items.get(position).getName());
		// Quantity, a slash, then the unit name, e.g. quantity 3 with unit box gives "3/box".
		holder.tv_can_refund_num.setText(items.get(position).getQuantity() + "/" + items.get(position).getGoods_unit_name());
		holder.tv_refund_num.setText(items.get(position).getGoods_count() + "");
		holder.tv_goods_price.setText("¥" + items.get(position).getPrice());

		if (isCanEdit) {
			holder.iv_select.setImageResource(items.get(position).isSelect() ? R.mipmap.ic_order_refund_select
					: R.mipmap.ic_order_refund_select_no);
			// Listeners are set again on every bind because each captures this call's position;
			// binding a reused view replaces its old listener.
			holder.ll_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectItemClick != null) {
						selectItemClick.click(v, position);
					}
				}
			});
			holder.tv_refund_num.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A can_edite value of "0" blocks quantity editing with a toast; null or any
					// other value forwards the tap to the callback if one is registered.
					if (getItem(position).getCan_edite() != null && getItem(position).getCan_edite().equals("0")) {
						ToastUtils.showToast("有配送商品不可修改数量");
					} else {
						if (numUpdateItemClick != null) {
							numUpdateItemClick.click(v, position);
						}
					}
				}
			});
		} else {
			holder.iv_select.setImageResource(R.mipmap.ic_order_refund_disable);
		}

		if (items.get(position).getDetail() != null && items.get(position).getDetail().size() > 0) {
			holder.iv_show_down.setVisibility(View.VISIBLE);
			holder.v_line.setVisibility(View.VISIBLE);
			// A false show flag means expanded: the nested list is made visible and gets a fresh
			// GoodsPackageDetailAdapter on each bind, switched to order-detail and refund mode.
			if (!items.get(position).isShow()) {
				holder.iv_show_down.setImageResource(R.mipmap.ic_goods_hide_up);
				holder.iv_show_down.setBackgroundResource(R.color.bg);
				holder.lv_list.setVisibility(View.VISIBLE);
				GoodsPackageDetailAdapter adapter = new GoodsPackageDetailAdapter(context, getItem(position).getDetail());
				adapter.setOrderDetail(true);
				adapter.setOrderRefund(true);
				holder.lv_list.setAdapter(adapter);
			} else {
				holder.iv_show_down.setImageResource(R.mipmap.ic_goods_show_down);
				holder.iv_show_down.setBackgroundResource(R.color.white);
				holder.lv_list.setVisibility(View.GONE);
			}
			holder.iv_show_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is stored on the bean rather than the view, then every row is
					// redrawn, so the expanded state survives view recycling.
					getItem(position).setShow(!getItem(position).isShow());
					notifyDataSetChanged();
				}
			});
		} else {
			// Rows without detail entries must hide the toggle, divider and nested list, which a
			// recycled view may still be showing.
			holder.lv_list.setVisibility(View.GONE);
			holder.iv_show_down.setVisibility(View.GONE);
			holder.v_line.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_goods_name;
		TextView tv_can_refund_num;
		TextView tv_refund_num;
		TextView tv_goods_price;
		LinearLayout ll_select;
		ImageView iv_select;
		ListView lv_list;
		ImageView iv_show_down;
		View v_line;
	}
}
