/*
 * Draws the horizontal tab strip for the rule list it shares with the activity. It labels each
 * entry, sizes the tabs to the screen, and marks the selected one with the accent color and an
 * underline. It keeps its own selected position, moves the select flag on the shared entries when
 * another tab is tapped, and then reports the new position through OnItemClickListener.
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
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;

import java.util.List;

public class CashierUpdateSendTabRvAdapter extends RecyclerView.Adapter<CashierUpdateSendTabRvAdapter.ViewHolder> {
    /**
     * Starts at 0, the entry the activity marks selected before the first bind.
     */
    private int selectPos = 0;


    public interface OnItemClickListener {

        void onItemClick(int postion);
    }

    /**
     * Must be set before any tap, since the click handler calls it without a null check.
     */
    private OnItemClickListener mOnItemClickListener;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<RowsBean> items;

    public CashierUpdateSendTabRvAdapter(Context context, List<RowsBean> items) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.items = items;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_tab_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
        holder.v_line = view.findViewById(R.id.v_line);
        holder.v_divider = view.findViewById(R.id.v_divider);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (items.get(position).getGoods_type() == 0) {
            holder.tv_type.setText(items.get(position).getName());
        } else {
            holder.tv_type.setText(items.get(position).getGoods_name());
        }

        int width = ScreenUtils.getScreenWidth(mContext);
        if (items.size() != 1) {
            // Up to 6 tabs on a large landscape screen, or 3 otherwise, are fitted to the screen
            // width.
            int itemCount = ScreenUtils.isBigLandSet(mContext) ? 6 : 3;
            // The count is capped at the number of entries, so 2 entries split the width in
            // halves.
            itemCount = itemCount > items.size() ? items.size() : itemCount;
            // The width minus 1dp per gap is split evenly: width 1080 with 3 tabs, where 2dp is
            // 6px, gives (1080 - 6) / 3 = 358.
            int itemWidth = (width - ScreenUtils.dp2px(mContext, itemCount - 1)) / itemCount;
            holder.tv_type.getLayoutParams().width = itemWidth;

            // No divider is drawn after the last tab.
            if (position == items.size() - 1) {
                holder.v_divider.setVisibility(View.GONE);
            } else {
                holder.v_divider.setVisibility(View.VISIBLE);
            }
        } else {
            // A single tab takes the full width with no divider.
            holder.tv_type.getLayoutParams().width = width;
            holder.v_divider.setVisibility(View.GONE);
        }

        if (items.get(position).isSelect()) {
            holder.tv_type.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            holder.v_line.setVisibility(View.VISIBLE);
        } else {
            holder.tv_type.setTextColor(ContextCompat.getColor(mContext, R.color.black_25));
            holder.v_line.setVisibility(View.INVISIBLE);
        }

        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing, so no reload is started.
                if (items.get(position).isSelect()
                        && position == selectPos) {
                } else {
                    items.get(position).setSelect(true);
                    // Clears the previous tab's flag so only one entry stays selected, then
                    // redraws before the activity reacts.
                    items.get(selectPos).setSelect(false);
                    selectPos = position;
                    notifyDataSetChanged();
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_item;
        TextView tv_type;
        View v_line;
        View v_divider;


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
