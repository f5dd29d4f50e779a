package com.lanvotor.merchantyouc.function.merchant;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

/**
 * 多选列表适配器（包厢类型、区域、打印机、套餐）
 * Each row shows the item name and a check icon that follows the bean's isSelect(); the callers
 * toggle the flag on item click and call notifyDataSetChanged.
 */
public class BoxTypeChooseLvAdapter extends BaseAdapter {
    private List<DataArrayBean> items;
    private Activity activity;
    /**
     * 0 plain names; 1 packages of a running room, shown with their minutes.
     */
    private int type;

    public BoxTypeChooseLvAdapter(Activity activity, List<DataArrayBean> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_box_type_choose_item, null);
            holder = new ViewHolder();
            holder.iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        DataArrayBean bean = items.get(position);
        String name = bean.getName() == null ? "" : bean.getName();
        // Packages also show their length, e.g. "欢唱套餐（120分钟）".
        if (type == 1 && !TextUtils.isEmpty(bean.getPackage_time())) {
            name = name + "（" + bean.getPackage_time() + "分钟）";
        }
        holder.tv_name.setText(name);
        holder.iv_choose.setImageResource(bean.isSelect() ? R.mipmap.ic_item_muti_select : R.mipmap.ic_item_muti_no_select);
        return view;
    }

    class ViewHolder {
        ImageView iv_choose;
        TextView tv_name;
    }
}
