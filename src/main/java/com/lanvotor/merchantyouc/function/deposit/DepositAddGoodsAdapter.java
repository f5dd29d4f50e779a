/*
 * Fills rows with a goods list, showing each item's image, name, quantity and a selection mark,
 * and reuses row views through a ViewHolder kept in the view tag. The list passed in is kept as
 * the same object, so the caller's changes show after notifyDataSetChanged. Tapping the choose
 * area goes to the OnSelectListener if one is set, otherwise it flips the item's select flag and
 * redraws. Tapping the quantity goes to the OnEditListener.
 */
package com.lanvotor.merchantyouc.function.deposit;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.UILUtils;

import java.util.ArrayList;
import java.util.List;

public class DepositAddGoodsAdapter extends BaseAdapter {

    private Context context;
    private List<DataArrayBean> goods = new ArrayList<>();
    private OnEditListener onEditListener;
    private OnSelectListener onSelectListener;

    public DepositAddGoodsAdapter(List<DataArrayBean> goods, Context context) {
        this.goods = goods;
        this.context = context;
    }

    @Override
    public int getCount() {
        return goods.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder v;
        if (view == null) {
            // Only new rows are inflated and looked up. Recycled rows get their holder back from
            // the tag, so every field below must be reset on each call.
            view = LayoutInflater.from(context).inflate(R.layout.activity_deposit_add_goods_item, null);
            v = new ViewHolder();
            v.tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);
            v.tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
            v.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            v.iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
            v.fl = (LinearLayout) view.findViewById(R.id.fl_choose);
            view.setTag(v);
        } else {
            v = (ViewHolder) view.getTag();
        }
        //子项图片根据屏幕大小自适应
        int width_screen = ScreenUtils.getScreenWidth(context);
        if (ScreenUtils.isBigLandSet(context)) {
            // On big landscape screens the image is square, a quarter of the base size. For a 1080
            // px screen where dp2px gives 9 and 48, (1071 * 1.2 / 4.1 - 48) / 4 comes to 66 px.
            v.iv_img.getLayoutParams().width = (int) (((width_screen - ScreenUtils.dp2px(context, 3.0f)) * 1.2 / 4.1 - ScreenUtils.dp2px(context, 16.0f)) / 4.0);
            v.iv_img.getLayoutParams().height = (int) (((width_screen - ScreenUtils.dp2px(context, 3.0f)) * 1.2 / 4.1 - ScreenUtils.dp2px(context, 16.0f)) / 4.0);

        } else {
            // Otherwise only the height is set, to the undivided base size, which is 265 px in the
            // same example.
            v.iv_img.getLayoutParams().height = (int) ((width_screen - ScreenUtils.dp2px(context, 3.0f)) * 1.2 / 4.1 - ScreenUtils.dp2px(context, 16.0f));
        }

        if (goods.size() > 0) {
            // Selection is shown through the enabled state of the choose image.
            v.iv_choose.setEnabled(goods.get(position).isSelect());
        }
        v.tv_goods_name.setText(goods.get(position).getGoods_name());
        v.tv_goods_num.setText(goods.get(position).getQuantity());

        // Listeners are set again on each bind because a recycled row would otherwise keep the
        // position of the item it last showed.
        v.fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelectListener != null) {
                    onSelectListener.onSelect(position);
                } else {
                    goods.get(position).setSelect(!goods.get(position).isSelect());
                    notifyDataSetChanged();
                }
            }
        });

        // An empty quantity shows a gray prompt in place of the number and overrides the text set
        // above.
        if (goods.get(position).getQuantity().equals("")){
            v.tv_goods_num.setText("请输入存数");
            v.tv_goods_num.setTextColor(ContextCompat.getColor(context,R.color.gray_8));
        }else {
            v.tv_goods_num.setText(goods.get(position).getQuantity());
            v.tv_goods_num.setTextColor(ContextCompat.getColor(context,R.color.black_5f));
        }

        UILUtils.displayImage(goods.get(position).getGoods_img(), v.iv_img);
        v.tv_goods_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onEditListener != null) {
                    onEditListener.onEditNum(position);
                }
            }
        });
        return view;
    }

    /**
     * These listener interfaces are package-private, so only code in this package can implement
     * them.
     */
    interface OnEditListener {
        void onEditNum(int position);
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    interface OnSelectListener {
        void onSelect(int position);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    class ViewHolder {
        ImageView iv_img;
        ImageView iv_choose;
        TextView tv_goods_name;
        TextView tv_goods_num;
        LinearLayout fl;


    }

}
