/*
 * Feeds a goods list in which rows with a null or empty id render as category headers, and all
 * other rows render as goods tiles. A tile shows an image, name, discount price, unit, and either
 * a member price or the struck-through cost price. Tiles run in one of two modes chosen by
 * setRadioChoose. In single choice, only a select mark driven by each row's select flag is shown.
 * In count mode, a minus control lowers the row's goods_count in place and reports the position
 * through OnGoodsSubListener, and taps on the count go to OnGoodsAddListener. On each bind the
 * image is sized square from the screen width, and rows whose getGuqing is "1" get a disabling
 * overlay.
 */
package com.lanvotor.merchantyouc.function.goods;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.VipInfoBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.UILUtils;

import java.util.List;

/**
 * 商品自定义Adapter
 *
 */
public class GoodsSelectListAdapter extends BaseAdapter {

    /**
     * Holds the same value as TYPE_ITEM; getView compares the view type with this constant to
     * choose the tile layout.
     */
    private static final int ITEM = 1;
    private static final String TITLE = "0";

    private Context context;
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Tells the list to keep two recycle pools, one for headers and one for tiles.
     */
    private static final int TYPE_COUNT = 2;

    private List<RowsBean> items;
    private int currentType;
    // 表格列数
    private static final int colNum = 8;
    private boolean isRadioChoose;
    private OnGoodsSubListener onGoodsSubListener;
    private OnGoodsAddListener onGoodsAddListener;
    private VipInfoBean vipInfoBean;

    public VipInfoBean getVipInfoBean() {
        return vipInfoBean;
    }

    /**
     * Only stores the bean; tiles already on screen keep their old member price until the next
     * notifyDataSetChanged or setItems.
     */
    public void setVipInfoBean(VipInfoBean vipInfoBean) {
        this.vipInfoBean = vipInfoBean;
    }


    public GoodsSelectListAdapter(Context context, List<RowsBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the backing list with the caller's list and redraws. Later count changes from the
     * minus control are written into this list.
     */
    public void setItems(List<RowsBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public boolean isRadioChoose() {
        return isRadioChoose;
    }

    /**
     * Does not redraw, so rows already bound keep the old mode until the data set is refreshed.
     */
    public void setRadioChoose(boolean radioChoose) {
        isRadioChoose = radioChoose;
    }

    @Override
    public int getCount() {
        // Requires a non-null list.
        return items.size();
    }

    @Override
    public RowsBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        // A null or empty id marks a category header. Any other id, including the placeholder
        // "00", is a goods tile.
        if (items.get(position).getId() == null || items.get(position).getId().equals("")) {
            return TYPE_TITLE;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder;
        Item1ViewHolder itemViewHolder1;

        int type = getItemViewType(position);
        int itemW;
        int itemH;
        RelativeLayout.LayoutParams params;
        if (type == ITEM) {
            // The instanceof check means a header view handed back for reuse is never cast to the
            // tile holder; a fresh tile is inflated instead.
            if (convertView != null && convertView.getTag() instanceof ItemViewHolder) {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            } else {
                itemViewHolder = new ItemViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_goods_cachier_list_gv_child, null);
                itemViewHolder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
                itemViewHolder.tv_original_price = (TextView) convertView.findViewById(R.id.tv_original_price);
                itemViewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                itemViewHolder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
                itemViewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                itemViewHolder.tv_sub = (TextView) convertView.findViewById(R.id.tv_sub);
                itemViewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                itemViewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                itemViewHolder.iv_sale_off = (ImageView) convertView.findViewById(R.id.iv_sale_off);
                itemViewHolder.v_disable = (View) convertView.findViewById(R.id.v_disabled);
                itemViewHolder.tv_original_price.getPaint().setFlags(itemViewHolder.tv_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                itemViewHolder.rl_root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
                itemViewHolder.tv_vip_price = (TextView) convertView.findViewById(R.id.tv_vip_price);
                convertView.setTag(itemViewHolder);
            }
            // 设置图片尺寸
            if (ScreenUtils.isBigLandSet(context)) {
                // Big landscape layout: eight columns, each with 10dp of margin. The cast applies
                // before the integer division by 8. For example, with a width of 1920 and
                // dp2px(10) = 20, 1920*4/4.44 ≈ 1729.7, minus 160 plus 1 gives 1570.7, which
                // truncates to 1570, and 1570/8 = 196.
                itemW = (int) (ScreenUtils.getScreenWidth(context) * 4 / 4.44 - ScreenUtils.dp2px(context, 10) * colNum + 1.0) / 8;
            } else {
                // Two-column layout. For example, with a width of 1080, dp2px(10) = 30 and
                // dp2px(1) = 3, 4320/5.2 ≈ 830.8, minus 90 truncates to 740, then 740/2 + 3 = 373.
                itemW = (int) (ScreenUtils.getScreenWidth(context) * 4 / 5.2 - ScreenUtils.dp2px(context, 10) * 3) / 2 + ScreenUtils.dp2px(context, 1);
            }
            itemH = itemW;
            // The size is written into the image view's existing layout params object.
            params = (RelativeLayout.LayoutParams) itemViewHolder.iv_img.getLayoutParams();
            params.width = itemW;
            params.height = itemH;

            // INVISIBLE rather than GONE, so the placeholder keeps its cell's size in the grid.
            if ("00".equals(items.get(position).getId())) {
                //添加空白占位图片位置
                itemViewHolder.rl_root.setVisibility(View.INVISIBLE);
            } else {
                itemViewHolder.rl_root.setVisibility(View.VISIBLE);
            }
            // 图片加载
            UILUtils.displayImage(getItem(position).getGoods_img(), itemViewHolder.iv_img);
            itemViewHolder.tv_goods_name.setText(getItem(position).getGoods_name());
            itemViewHolder.tv_money.setText(getItem(position).getDiscount_price());
            itemViewHolder.tv_unit.setText("/" + getItem(position).getGoods_unit_name());
            itemViewHolder.tv_original_price.setText("¥" + getItem(position).getCost_price());
            // Single-choice mode hides the count controls. The member-price block below runs only
            // in count mode.
            if (isRadioChoose) {
                itemViewHolder.tv_num.setVisibility(View.GONE);
                itemViewHolder.tv_sub.setVisibility(View.GONE);
                if (getItem(position).isSelect()) {
                    itemViewHolder.iv_select.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.iv_select.setVisibility(View.GONE);
                }
            } else {
                // A count of zero or less hides both the number and the minus control, so a tile
                // shows them only once it has been added.
                if (getItem(position).getGoods_count() <= 0) {
                    itemViewHolder.tv_num.setVisibility(View.GONE);
                    itemViewHolder.tv_sub.setVisibility(View.GONE);
                } else {
                    itemViewHolder.tv_num.setVisibility(View.VISIBLE);
                    itemViewHolder.tv_sub.setVisibility(View.VISIBLE);
                    itemViewHolder.tv_num.setText(getItem(position).getGoods_count() + "");
                }
                itemViewHolder.tv_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The count never drops below zero. The redraw and the listener call still
                        // run when it is already zero.
                        if (items.get(position).getGoods_count() > 0) {
                            items.get(position).setGoods_count(items.get(position).getGoods_count() - 1);
                        }
                        // The count is changed before the listener is called, so the listener
                        // reads the already lowered value at that position.
                        notifyDataSetChanged();
                        if (onGoodsSubListener != null) {
                            onGoodsSubListener.setGoodsCount(position);
                        }
                    }
                });

                // The adapter never raises a count itself; tapping the number only reports the
                // position to the add listener.
                itemViewHolder.tv_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onGoodsAddListener != null) {
                            onGoodsAddListener.setGoodsCount(position);
                        }
                    }
                });

                // Starts from the row's own vip_price. When a member is set, PriceUtils computes
                // the price for that member's level instead.
                double vip_price = StringUtil.parseDouble(getItem(position).getVip_price());
                if(vipInfoBean != null){
                    vip_price = PriceUtils.getVipPriceDouble(getItem(position),vipInfoBean.getLevel());
                }
                // Plain double comparison: the member price is shown, and the cost price hidden,
                // only when it differs from the parsed discount price.
                if (vip_price != StringUtil.parseDouble(getItem(position).getDiscount_price())) {
                    itemViewHolder.tv_vip_price.setVisibility(View.VISIBLE);
                    itemViewHolder.tv_original_price.setVisibility(View.GONE);
                    itemViewHolder.tv_vip_price.setText(PriceUtils.format2BitRMB(vip_price));
                } else {
                    // INVISIBLE keeps the member-price slot's space, so tiles keep the same height
                    // whichever price is shown.
                    itemViewHolder.tv_vip_price.setVisibility(View.INVISIBLE);
                    itemViewHolder.tv_original_price.setVisibility(View.VISIBLE);
                }
            }
            if (items.get(position).getGuqing() != null && items.get(position).getGuqing().equals("1")) {
                itemViewHolder.v_disable.setVisibility(View.VISIBLE);
                itemViewHolder.iv_sale_off.setVisibility(View.VISIBLE);
                // The overlay is sized to the image height plus 45dp, so it covers the image and
                // the text beneath it.
                itemViewHolder.v_disable.getLayoutParams().height = itemH + ScreenUtils.dp2px(context, 45);
            } else {
                itemViewHolder.v_disable.setVisibility(View.GONE);
                itemViewHolder.iv_sale_off.setVisibility(View.GONE);
            }

        } else if (type == TYPE_TITLE) {
            if (convertView != null && convertView.getTag() instanceof Item1ViewHolder) {
                itemViewHolder1 = (Item1ViewHolder) convertView.getTag();
            } else {
                itemViewHolder1 = new Item1ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_goods_list_head, null);
                itemViewHolder1.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                // Padding is cleared once, at inflation; reused header views keep it.
                itemViewHolder1.tv_type.setPadding(0, 0, 0, 0);
                convertView.setTag(itemViewHolder1);
            }
            // type_name must be non-null for header rows.
            if (items.get(position).getType_name().equals("")) {
                itemViewHolder1.tv_type.setText("");
            } else {
                itemViewHolder1.tv_type.setText(items.get(position).getType_name());
            }
        }

        return convertView;
    }

    public void setOnGoodsSubListener(OnGoodsSubListener onGoodsSubListener) {
        this.onGoodsSubListener = onGoodsSubListener;
    }

    public void setOnGoodsAddListener(OnGoodsAddListener onGoodsAddListener) {
        this.onGoodsAddListener = onGoodsAddListener;
    }

    /**
     * Called after the adapter has already lowered the count at pos and redrawn.
     */
    public interface OnGoodsSubListener {
        void setGoodsCount(int pos);
    }

    /**
     * Called without any change to the data; the listener decides how to raise the count at pos.
     */
    public interface OnGoodsAddListener {
        void setGoodsCount(int pos);
    }


    /**
     * ItemView 容器
     *
     */
    class ItemViewHolder {
        ImageView iv_img, iv_select, iv_sale_off;
        TextView tv_goods_name, tv_money, tv_unit, tv_original_price, tv_num, tv_sub, tv_vip_price;
        View v_disable;
        RelativeLayout rl_root;
    }

    /**
     * TitleView 容器
     *
     */
    class Item1ViewHolder {
        TextView tv_type;
    }
}
