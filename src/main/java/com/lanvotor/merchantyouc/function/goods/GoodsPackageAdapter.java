/*
 * Draws each package (套餐) row from the caller's rows list: its name, prices, sales or remaining
 * gift count, recommend and sold-out marks, and a nested list of its goods and presents drawn by
 * GoodsPackageDetailAdapter. With isSend set, the row shows the remaining gift quantity, where -1
 * means no limit, and the add button is blocked at zero. Without isSend, it shows sales and a VIP
 * price, worked out from vipInfoBean when one is set. Quantity changes leave through three
 * callbacks: addInterface for add, which leaves the counting to its receiver;
 * OnGoodsAddSubListener, after the adapter itself has lowered goods_count; and
 * OnGoodsNumEditListener for direct editing.
 */
package com.lanvotor.merchantyouc.function.goods;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.VipInfoBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐的适配器
 */
public class GoodsPackageAdapter extends BaseAdapter {
    /**
     * The constructor stores the caller's list itself, so the sub button's goods_count changes are
     * written into the caller's row objects.
     */
    private List<RowsBean> rows;
    private Context context;
    
    /**
     * 
     * 获取vip信息的bean
     */
    private VipInfoBean vipInfoBean;
    
	public VipInfoBean getVipInfoBean() {
		return vipInfoBean;
	}

	public void setVipInfoBean(VipInfoBean vipInfoBean) {
		this.vipInfoBean = vipInfoBean;
	}

	public GoodsPackageAdapter(Context context, List<RowsBean> rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }
    
    /**
     * Switches rows between gift mode and sale mode; it is read while drawing and on add taps, so
     * visible rows only change after notifyDataSetChanged.
     */
    private boolean isSend;

    /**
     * @return isSend
     */
    public boolean isSend() {
        return isSend;
    }

    /**
     * @param isSend the isSend to set
     */
    public void setSend(boolean isSend) {
        this.isSend = isSend;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_goods_package_item, null);
            holder = new ViewHolder();
            holder.tv_package_name = (TextView) convertView.findViewById(R.id.tv_package_name);
            holder.tv_original_price = (TextView) convertView.findViewById(R.id.tv_original_price);
            holder.tv_price_vip = (TextView) convertView.findViewById(R.id.tv_price_vip);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_total_sale = (TextView) convertView.findViewById(R.id.tv_total_sale);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.iv_sub = (ImageView) convertView.findViewById(R.id.iv_sub);
            holder.iv_recommend = (ImageView) convertView.findViewById(R.id.iv_recommend);
            holder.lv_goods = (ListView) convertView.findViewById(R.id.lv_goods);
            // The strike-through is set once at inflation, and reused views keep it.
            holder.tv_original_price.getPaint().setFlags(holder.tv_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            
            holder.iv_sale_off = (ImageView) convertView.findViewById(R.id.iv_sale_off);
            holder.fl_disabled = (FrameLayout)convertView.findViewById(R.id.fl_disabled);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(rows.get(position).getName())) {
            holder.tv_package_name.setText(rows.get(position).getName());
        } else {
            holder.tv_package_name.setText("");
        }
        holder.tv_price.setText("¥" + rows.get(position).getActual_price());
        holder.tv_original_price.setText("¥" + rows.get(position).getPrice());
        if (isSend) {
            // A quantity_left of -1 is shown as unlimited; any other value is printed as is.
            if (rows.get(position).getQuantity_left() == -1) {
                holder.tv_total_sale.setText("剩余赠送数：无限制");
            } else {
                holder.tv_total_sale.setText("剩余赠送数：" + rows.get(position).getQuantity_left());
            }
        } else {
            holder.tv_total_sale.setText("已售：" + rows.get(position).getSale_num());
            // Starts from the row's vip_price and, when vipInfoBean is set, is replaced by
            // PriceUtils' price for its level. If it differs from actual_price, the VIP price
            // takes the place of the crossed-out original price. If it is equal (for example 20.0
            // against "20"), the original price is shown and the VIP text is hidden.
            double vip = StringUtil.parseDouble(rows.get(position).getVip_price());
            if(vipInfoBean != null){
        		vip = PriceUtils.getVipPriceDouble(rows.get(position), vipInfoBean.getLevel());
        	}
            if(vip != StringUtil.parseDouble(rows.get(position).getActual_price())) {
            	holder.tv_price_vip.setText(PriceUtils.format2BitRMB(vip));
            	holder.tv_original_price.setVisibility(View.GONE);
            	holder.tv_price_vip.setVisibility(View.VISIBLE);
            } else {
            	holder.tv_original_price.setVisibility(View.VISIBLE);
            	holder.tv_price_vip.setVisibility(View.GONE);
            }
        }
        // A new list is built on every draw, with goods first and then presents, and it backs a
        // new nested adapter each time.
        List<RowsBean> details = new ArrayList<RowsBean>();
        if (rows.get(position).getGoods() != null) {
            details.addAll(rows.get(position).getGoods());
        }
        if (rows.get(position).getPresent() != null) {
            details.addAll(rows.get(position).getPresent());
        }
        GoodsPackageDetailAdapter goodsPackageDetailAdapter = new GoodsPackageDetailAdapter(context, details);
        // Marking the nested list as shop goods hides its taste lines.
        goodsPackageDetailAdapter.setGoodsShop(true);
        holder.lv_goods.setAdapter(goodsPackageDetailAdapter);
        //这几个属性，给lv_goods的父控件设置的焦点不能作用到lv_goods.
        holder.lv_goods.setFocusable(false);
        holder.lv_goods.setClickable(false);
        holder.lv_goods.setPressed(false);
        holder.lv_goods.setEnabled(false);
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
        // between recommended and other rows.
        holder.iv_recommend.setVisibility(rows.get(position).getRecommend() != null
                && rows.get(position).getRecommend().equals("1") ? View.VISIBLE : View.INVISIBLE);
        // Listeners are bound again on every draw so that a reused view acts on its current
        // position.
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSend) {
                    int quantity_left = rows.get(position).getQuantity_left();
                    // A value of -1 skips the check, 0 stops with a toast, and any other value
                    // passes on to addInterface.
                    if (quantity_left != -1) {
                        if (quantity_left == 0) {
                            ToastUtils.showToast("剩余赠送数量不足~");
                            return;
                        }
                    }
                }
                if (addInterface != null) {
                    addInterface.click(v, position);
                }
            }
        });
        holder.iv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lowers the count only while it is above zero, so it never goes negative here;
                // the listener is called after notifyDataSetChanged.
                int goods_count = rows.get(position).getGoods_count();
                if (goods_count > 0) {
                    rows.get(position).setGoods_count(--goods_count);
                    notifyDataSetChanged();
                    if (onGoodsAddSubListener != null) {
                        onGoodsAddSubListener.setGoodsCount(position);
                    }
                }
            }
        });
        holder.tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGoodsNumEditListener != null) {
                    onGoodsNumEditListener.showEdit(position);
                }
            }
        });
        holder.tv_num.setText("" + rows.get(position).getGoods_count());
        // A getGuqing value of "1" shows the grey overlay and the sold-out icon; any other value,
        // null included, hides both.
        if (rows.get(position).getGuqing() != null && rows.get(position).getGuqing().equals("1")) {
        	holder.fl_disabled.setVisibility(View.VISIBLE);
        	holder.iv_sale_off.setVisibility(View.VISIBLE);
        } else {
        	holder.fl_disabled.setVisibility(View.GONE);
        	holder.iv_sale_off.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        /**
         * 套餐的名称
         */
        TextView tv_package_name;
        /**
         * 原价
         */
        TextView tv_original_price;
        /**
         * 会员价格
         */
        TextView tv_price_vip;
        /**
         * 总销量
         */
        TextView tv_total_sale;
        /**
         * 销售价格
         */
        TextView tv_price;
        /**
         * 已添加的数量
         */
        TextView tv_num;
        /**
         * 添加
         */
        ImageView iv_add;
        /**
         * 减少
         */
        ImageView iv_sub;
        /**
         * 推荐
         */
        ImageView iv_recommend;
        /**
         * 套餐内的商品列表
         */
        ListView lv_goods;
        
        /**
         * 下架状态
         */
        ImageView iv_sale_off;
        
        /**
         * 下架时置灰
         */
        FrameLayout fl_disabled;
    }

    /**
     * Optional; when null, add taps do nothing after the gift-quantity check.
     */
    private AdapterItemClickInterface addInterface;

    public AdapterItemClickInterface getAddInterface() {
        return addInterface;
    }

    public void setAddInterface(AdapterItemClickInterface addInterface) {
        this.addInterface = addInterface;
    }

    public void setOnGoodsAddSubListener(OnGoodsAddSubListener onGoodsAddSubListener) {
        this.onGoodsAddSubListener = onGoodsAddSubListener;
    }

    private OnGoodsAddSubListener onGoodsAddSubListener;

    /**
     * setGoodsCount is called after the adapter has already lowered that row's goods_count by one.
     */
    public interface OnGoodsAddSubListener {
        public void setGoodsCount(int pos);
    }

    /**
     * showEdit receives the position of the tapped count text; the editing itself is left to the
     * listener.
     */
    public interface OnGoodsNumEditListener {
        public void showEdit(int pos);
    }

    private OnGoodsNumEditListener onGoodsNumEditListener;

    public void setOnGoodsNumEditListener(OnGoodsNumEditListener onGoodsNumEditListener) {
        this.onGoodsNumEditListener = onGoodsNumEditListener;
    }
}
