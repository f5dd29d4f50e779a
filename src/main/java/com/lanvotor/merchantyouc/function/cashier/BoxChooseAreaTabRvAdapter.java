/*
 * Shows a row of tabs, one per DataArrayBean, each with its name, and marks the selected one with
 * accent text and an underline. Each tab's width is computed at bind time from the screen width,
 * so up to 16 tabs share the screen. Selection state lives in the beans' select flags. The click
 * handler rewrites those flags, re-binds every row, and then tells the registered
 * OnItemClickListener, so after a click only the tapped tab is marked.
 */
package com.lanvotor.merchantyouc.function.cashier;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;

import java.util.List;

public class BoxChooseAreaTabRvAdapter extends RecyclerView.Adapter<BoxChooseAreaTabRvAdapter.ViewHolder> {

    /**
     * The caller's list is held by reference, so click handling writes the select flags on the
     * caller's own beans.
     */
    private List<DataArrayBean> items;
    private LayoutInflater mInflater;
    /**
     * Set through setOnItemClickListener and called after every tab click, once the flags have
     * been rewritten.
     */
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;


    public BoxChooseAreaTabRvAdapter(Context mContext,List<DataArrayBean> items) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_tab_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
        holder.v_line  = view.findViewById(R.id.v_line);
        holder.v_divider  = view.findViewById(R.id.v_divider);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.tv_type.setText(items.get(position).getName());
        int screen_width = ScreenUtils.getScreenWidth(mContext);
        if(items.size()!=1){
            // The tab count used for width is capped at 16. With 4 items each tab gets
            // (screen_width - dp2px(3)) / 4. With 20 items number is 16, so each tab gets
            // (screen_width - dp2px(15)) / 16, and tabs past the 16th extend beyond the screen
            // width.
            int number = 16>items.size()?items.size():16;
            holder.tv_type.getLayoutParams().width =
                    (screen_width - ScreenUtils.dp2px(mContext, (number - 1))) / number;
            // Only the last tab has no divider after it. Both states are set because holders are
            // reused for other positions.
            if(position==items.size()-1){
                holder.v_divider.setVisibility(View.GONE);
            }else {
                holder.v_divider.setVisibility(View.VISIBLE);
            }
        }else {
            // A single item spans the full screen width and needs no divider.
            holder.tv_type.getLayoutParams().width = screen_width;
            holder.v_divider.setVisibility(View.GONE);
        }

        // Unselected tabs use INVISIBLE rather than GONE for the underline, so every tab keeps the
        // same height.
        if(items.get(position).isSelect()){
            holder.tv_type.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            holder.v_line.setVisibility(View.VISIBLE);
        }else{
            holder.tv_type.setTextColor(ContextCompat.getColor(mContext,R.color.black_25));
            holder.v_line.setVisibility(View.INVISIBLE);
        }


        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every flag is cleared first so only the tapped bean stays selected.
                // notifyDataSetChanged then re-binds all rows to repaint colours and underlines
                // before the listener runs. The position passed on is the value captured when this
                // row was bound.
                for(DataArrayBean bean : items){
                    bean.setSelect(false);
                }
                items.get(position).setSelect(true);
                notifyDataSetChanged();
                mOnItemClickListener.onItemClick(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item;
        TextView tv_type;
        View v_line,v_divider;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
