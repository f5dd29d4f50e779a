/*
 * Binds box-room theme rows to a list view, using the caller's list directly, so changes the
 * activity makes show up after notifyDataSetChanged. Each row shows a 1-based number and the theme
 * name, and has three click targets: an edit button, a delete button and the row body. Each target
 * forwards the view and position to its own optional callback, which the activity sets through the
 * three setters.
 */
package com.lanvotor.merchantyouc.function.merchant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

/**
 * Description:包厢主题Adapter
 */
public class BoxThemeLvAdapter extends BaseAdapter {


    //上下文
    private Context context;
    //列表数据源
    private List<DataArrayBean> items;

    /**
     * The three callbacks are optional, and a click whose callback is null does nothing.
     */
    private AdapterItemClickInterface updateClickListener;
    private AdapterItemClickInterface delClickListener;
    private AdapterItemClickInterface itemClickInterface;

    public void setUpdateClickListener(AdapterItemClickInterface updateClickListener) {
        this.updateClickListener = updateClickListener;
    }

    public void setDelClickListener(AdapterItemClickInterface delClickListener) {
        this.delClickListener = delClickListener;
    }

    public void setItemClickInterface(AdapterItemClickInterface itemClickInterface) {
        this.itemClickInterface = itemClickInterface;
    }


    public BoxThemeLvAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        // Keeps the caller's list reference rather than a copy, which is what lets the activity's
        // later changes appear in the rows.
        this.items = items;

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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_box_theme_item, null);
            holder = new ViewHolder();
            holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
            holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions start at 0, so the row at position 0 shows "1".
        holder.tv_no.setText(position + 1 + "");
        holder.tv_name.setText(StringUtil.getString( items.get(position).getName()));
        holder.btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(updateClickListener!=null){
                    updateClickListener.click(v,position);
                }
            }
        });
        holder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(delClickListener!=null){
                    delClickListener.click(v,position);
                }
            }
        });
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickInterface!=null){
                    itemClickInterface.click(v,position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_no, tv_name;
        Button btn_del,btn_update;
        LinearLayout ll_item;
    }
}
