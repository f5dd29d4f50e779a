/*
 * Adapter for a row of selectable tabs built from DataArrayBean items, each labelled with its name
 * and, when present, its description in parentheses. The selected flag lives on the beans
 * themselves, so the caller's list carries the selection: a tap clears every flag, sets the tapped
 * one, rebinds all rows and reports the position to the registered listener.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.TextViewUtil;

import java.util.List;

public class BoxChooseTypeTabRvAdapter extends RecyclerView.Adapter<BoxChooseTypeTabRvAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<DataArrayBean> items;// RecyclerView数据


    /**
     * The list is kept by reference; after changing it the caller must call a notify method.
     */
    public BoxChooseTypeTabRvAdapter(Context context, List<DataArrayBean> datas) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        items = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.layout_tab_item_hall, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
        holder.v_line = view.findViewById(R.id.v_line);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // 绑定数据
        if (TextUtils.isEmpty(items.get(position).getDes())) {
            holder.tv_type.setText(items.get(position).getName());
        }else {
            holder.tv_type.setText(items.get(position).getName() + "(" + items.get(position).getDes() + ")");
        }


        // Selected tabs get pink text at size 30 and a visible underline; others get grey text at
        // size 25 with the underline hidden but still taking space.
        if (items.get(position).isSelect()) {
            holder.tv_type.setTextColor(Color.parseColor("#f348a3"));
            TextViewUtil.setTvSize(holder.tv_type, 30);
            holder.v_line.setVisibility(View.VISIBLE);
        } else {
            holder.tv_type.setTextColor(Color.parseColor("#999999"));
            TextViewUtil.setTvSize(holder.tv_type, 25);
            holder.v_line.setVisibility(View.INVISIBLE);
        }

        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag before setting one leaves exactly one tab selected; a full
                // notify is needed because the row of the old selection must be restyled too.
                for (DataArrayBean bean : items
                        ) {
                    bean.setSelect(false);
                }
                items.get(position).setSelect(true);
                notifyDataSetChanged();
                // A listener must be set before the first tap.
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Its fields are filled in onCreateViewHolder, not in the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item;

        TextView tv_type;

        View v_line;

        public ViewHolder(View view) {
            super(view);

        }
    }


    /**
     * item点击监听
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * 此方法给外部调用(公开的)
     *
     * @param onItemClickListener 实现OnItemClickListener接口
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /*
        * @param position 当前位置
        */
        void onItemClick(int position);
    }

}
