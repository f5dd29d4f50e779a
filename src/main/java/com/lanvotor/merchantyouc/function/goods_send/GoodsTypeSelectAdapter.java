/*
 * Binds a list of goods categories, each showing its name, a background that reflects its selected
 * flag, and a badge with the summed goods_count of its goods. Selection lives on the DataArrayBean
 * objects of the caller's list. changeStatus keeps a single item selected by clearing every flag,
 * then setting one and storing its index in previous. setNoChoose clears only the item at that
 * stored index.
 */
package com.lanvotor.merchantyouc.function.goods_send;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;

import java.util.List;

public class GoodsTypeSelectAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    /**
     * Held as passed in; selection changes are written onto these beans.
     */
    private List<DataArrayBean> items;//商品类型列表

    public GoodsTypeSelectAdapter(Context context, List<DataArrayBean> items)
    {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Index of the last item selected through changeStatus; it starts at 0.
     */
    private int previous;
    private Context context;
    /**
     * 改变当前选中的条目状态
     * @param position 点击的条目的对应的索引位置
     */
    public void changeStatus(int position)
    {
        // 如果当前点击的条目对应的索引位置已经超过数量范围，返回
        if (position > items.size()-1)
        {
            return;
        }
        //如果当前点击的是已经选中的类型返回
        if (position==previous&&items.get(previous).isSelect())
        {
            return;
        }
        // 如果需要更改状态，先把所有的状态置为未选中
        for (DataArrayBean bean : items)
        {
            bean.setSelect(false);
        }
        // 再把当前点击的状态置为选中
        items.get(position).setSelect(true);
        previous = position;
        notifyDataSetChanged();// 刷新UI
    }

    /**
     * 取消上次选中条目的选中状态
     */
    public void setNoChoose()
    {
        // 如果上次选中的索引位置已经超过数量范围，返回
        if (previous > items.size() - 1)
        {
            return;
        }
        // Only the remembered index is cleared; previous itself is kept.
        items.get(previous).setSelect(false);
        notifyDataSetChanged();// 刷新UI
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.activity_goods_send_type_list_item, null);
            holder = new ViewHolder();
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(items.get(position).getGoods_type_name()))
        {
            StringBuilder builder = new StringBuilder();
            builder.append(items.get(position).getGoods_type_name());//类型名称
            // On screens that are not big, names longer than four characters are split at the
            // middle. For example, "ABCDEF" (length 6) gets a newline at index 3, giving
            // "ABC\nDEF".
            if (!ScreenUtils.isBigLandSet(context)//排除大屏
                    &&items.get(position).getGoods_type_name().length()>4)
            {
                builder.insert(items.get(position).getGoods_type_name().length()/2, "\n");
            }
            holder.tv_type.setText(builder.toString());
            holder.tv_type.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.tv_type.setText("");
            holder.tv_type.setVisibility(View.GONE);
        }
        // Set on every bind because recycled rows may carry another item's background.
        if (items.get(position).isSelect())
        {
            holder.rl_item.setBackgroundResource(R.color.white);
        }
        else
        {
            holder.rl_item.setBackgroundResource(R.color.gray_ed);
        }
        int numItem = 0;
        // 该类型下的商品数量
        if (items.get(position).getGoods_info() != null)
        {
            for (RowsBean bean : items.get(position).getGoods_info())
            {
                numItem += bean.getGoods_count();
            }
        }
        initMsgNum(numItem, holder.tv_num);
        return convertView;
    }

    /**
     * Counts 1–9 use the round dot, 10–99 the middle width and above 99 the long width. Zero or
     * negative hides the badge, though the text is still set.
     */
    private void initMsgNum(int num, TextView tv)
    {
        if (num < 10 && num > 0)
        {
            tv.setBackgroundResource(R.drawable.shape_red_dot);
            tv.setVisibility(View.VISIBLE);
            tv.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.num_dot_size);
        }
        else if (num >= 10 && num <= 99)
        {
            tv.setBackgroundResource(R.drawable.shape_red_dot2);
            tv.setVisibility(View.VISIBLE);
            tv.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.num_dot_wide_middle);
        }
        else if (num >= 10)
        {
            tv.setBackgroundResource(R.drawable.shape_red_dot2);
            tv.setVisibility(View.VISIBLE);
            tv.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.num_dot_wide_long);
        }
        else
        {
            tv.setVisibility(View.GONE);
        }
        tv.setText("" + num);
    }

    class ViewHolder
    {
        private TextView        tv_type;
        private TextView        tv_num;
        private RelativeLayout  rl_item;
    }
}
