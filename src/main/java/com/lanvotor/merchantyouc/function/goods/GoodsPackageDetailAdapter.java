/*
 * Lists the goods inside one package, both as the nested list of package rows and, through flags,
 * on order screens. In order-detail mode it shows the raw quantity with its unit and the flavors
 * and hides the price. Otherwise it can multiply the quantity by the purchase count, shows the
 * cost price, and lists tastes unless the list is for shop goods. The flags, count and
 * purchase_limit are fields read during getView, so they need to be set before the list is drawn.
 */
package com.lanvotor.merchantyouc.function.goods;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.TasteBean;

import java.util.List;

/**
 * 套餐里面的商品
 */
public class GoodsPackageDetailAdapter extends BaseAdapter {
	/**
	 *套餐list
	 */
	private List<RowsBean> items;
	private Context context;
	/**
	 * 是否是门店商品详情
	 */
	private boolean isGoodsShop;
	/**
	 * 是否是订单详情
	 */
	private boolean isOrderDetail;

	/**
	 * 订单详情的类型：退货 or 非退货
	 */
	private boolean isOrderRefund;
	/**
	 * 购买数量
	 */
	private int count;

	/**
	 * 套餐限购数，非0时赠品数量不随购买数量累乘
	 */
	private int purchase_limit;

	public GoodsPackageDetailAdapter(Context context, List<RowsBean> items) {
		this.context = context;
		this.items = items;
	}

	public boolean isGoodsShop() {
		return isGoodsShop;
	}

	public void setGoodsShop(boolean isGoodsShop) {
		this.isGoodsShop = isGoodsShop;
	}

	public boolean isOrderDetail() {
		return isOrderDetail;
	}

	public void setOrderRefund(boolean isOrderRefund) {
		this.isOrderRefund = isOrderRefund;
	}

	public void setOrderDetail(boolean isOrderDetail) {
		this.isOrderDetail = isOrderDetail;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Zero turns off multiplying, and each quantity is then shown as stored.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Non-zero keeps presents at their own quantity instead of multiplying it by count.
	 */
	public void setPurchase_limit(int purchase_limit) {
		this.purchase_limit = purchase_limit;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_goods_detail_item, null);
			holder = new ViewHolder();
			holder.tv_goods_name = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			holder.tv_goods_num = (TextView) convertView
					.findViewById(R.id.tv_goods_num);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_goods_taste = (TextView) convertView
					.findViewById(R.id.tv_goods_taste);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_goods_name.setText(items.get(position).getName());
		if (isOrderDetail) {
			// In order detail the quantity string is joined to the unit with no multiplying.
			holder.tv_goods_num.setText(items.get(position).getQuantity()
					+ items.get(position).getGoods_unit_name());
			holder.tv_price.setVisibility(View.GONE);
			((android.widget.LinearLayout.LayoutParams) holder.tv_goods_name
					.getLayoutParams()).weight = 4;

			// Refund views also get weight 1 and a centred quantity.
			if (isOrderRefund) {
				((android.widget.LinearLayout.LayoutParams) holder.tv_goods_num
						.getLayoutParams()).weight = 1;
				holder.tv_goods_num.setGravity(Gravity.CENTER);
			}

			if (!TextUtils.isEmpty(items.get(position).getFlavors())) {
				holder.tv_goods_taste.setText(items.get(position).getFlavors());
				holder.tv_goods_taste.setVisibility(View.VISIBLE);
			} else {
				holder.tv_goods_taste.setVisibility(View.GONE);
			}
		} else {
			if (items.get(position).getQuantity() != null
					&& !items.get(position).getQuantity().equals("")) {
				// With quantity "2" and count 3, a present shows 2 when purchase_limit is
				// non-zero, other goods show 6, and with count 0 all of them show 2. The
				// multiplying branch needs an integer string, or Integer.parseInt throws
				// NumberFormatException.
				if (items.get(position).getIs_present() == 1 && count != 0
						&& purchase_limit != 0) {
					holder.tv_goods_num.setText(items.get(position)
							.getQuantity()
							+ items.get(position).getGoods_unit_name());
				} else if (count != 0) {
					holder.tv_goods_num.setText(Integer.parseInt(items.get(
							position).getQuantity())
							* count
							+ items.get(position).getGoods_unit_name());
				} else {
					holder.tv_goods_num.setText(items.get(position)
							.getQuantity()
							+ items.get(position).getGoods_unit_name());
				}
			} else {
				holder.tv_goods_num.setText("");
			}
			if (items.get(position).getCost_price() != null
					&& !items.get(position).getCost_price().equals("")) {
				holder.tv_price.setText("¥"
						+ items.get(position).getCost_price());
			} else {
				holder.tv_price.setText("");
			}
			// Only tastes with a quantity above 0 are joined, each as flavor, quantity and 份
			// followed by a comma, and the last comma is then removed; for example A×2, B×0, C×1
			// gives A2份,C1份. If none are above 0, the text is empty but the view stays visible.
			if (!isGoodsShop && items.get(position).getTaste_list() != null
					&& items.get(position).getTaste_list().size() != 0) {
				StringBuilder sb = new StringBuilder();
				for (TasteBean bean : items.get(position).getTaste_list()) {
					if (bean.getQuantity() > 0) {
						sb.append(bean.getFlavor());
						sb.append("" + bean.getQuantity());
						sb.append("份,");
					}

				}
				if (sb.length() != 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				holder.tv_goods_taste.setText(sb.toString());
				holder.tv_goods_taste.setVisibility(View.VISIBLE);
			} else {
				holder.tv_goods_taste.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		/**
		 * 商品名称
		 */
		TextView tv_goods_name;
		/**
		 * 商品的数量
		 */
		TextView tv_goods_num;
		/**
		 * 商品的单价
		 */
		TextView tv_price;
		/**
		 * 商品的口味
		 */
		TextView tv_goods_taste;
	}

}
