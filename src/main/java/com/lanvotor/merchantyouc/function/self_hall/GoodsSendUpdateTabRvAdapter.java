/*
 * Renders tabs from RowsBean items with single selection. Tapping a tab clears isSelect on every
 * item, sets it on the tapped one, redraws all tabs, and reports the position to the registered
 * listener. The selected tab gets pink text and a visible underline; the others get grey text with
 * the underline hidden. The tab text comes from name or goods_name depending on goods_type.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.TextViewUtil;

import java.util.List;

public class GoodsSendUpdateTabRvAdapter extends RecyclerView.Adapter<GoodsSendUpdateTabRvAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<RowsBean> items;
    private OnItemClickListener mOnItemClickListener;

    public GoodsSendUpdateTabRvAdapter(Context context, List<RowsBean> items) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the RecyclerView's layout params
        // apply.
        View view = mInflater.inflate(R.layout.layout_tab_item_hall, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        viewHolder.tv_type = (TextView) view.findViewById(R.id.tv_type);
        // Text size, the 80dp tab height and the 123dp underline width are the same for every tab,
        // so they are applied once per created holder, with dp converted to pixels by ScreenUtils.
        TextViewUtil.setTvSize(viewHolder.tv_type, 36);
        viewHolder.tv_type.getLayoutParams().height = ScreenUtils.dp2px(mContext, 80);
        viewHolder.v_line = view.findViewById(R.id.v_line);
        viewHolder.v_line.getLayoutParams().width = ScreenUtils.dp2px(mContext, 123);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // goods_type 0 shows the name field; any other type shows goods_name.
        if (items.get(position).getGoods_type() == 0) {
            holder.tv_type.setText(items.get(position).getName());
        } else
            holder.tv_type.setText(items.get(position).getGoods_name());
        if (items.get(position).isSelect()) {
            // The underline is hidden with INVISIBLE rather than GONE, so selecting a tab does not
            // change its height.
            holder.tv_type.setTextColor(Color.parseColor("#f348a3"));
            holder.v_line.setVisibility(View.VISIBLE);
        } else {
            holder.tv_type.setTextColor(Color.parseColor("#999999"));
            holder.v_line.setVisibility(View.INVISIBLE);
        }
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every item first leaves the tapped item as the only selected one.
                for (RowsBean bean : items) {
                    bean.setSelect(false);
                }
                items.get(position).setSelect(true);
                notifyDataSetChanged();
                // The listener is called without a null check, so it must be set before any tab is
                // tapped.
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type;
        View v_line;
        LinearLayout ll_item;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
