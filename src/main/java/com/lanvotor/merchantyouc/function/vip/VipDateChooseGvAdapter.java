/*
 * Shows the chosen dates in a grid. A cell whose DateEntity press flag is set gets a blue
 * background and a visible delete icon; other cells are white with no icon. The host flips the
 * flags and refreshes. Tapping the icon calls OnDelClickListener with the cell position, and the
 * host removes the date itself.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DateEntity;

import java.util.List;

/**
 * 已选不可用日期
 * Grid of the chosen dates. Tapping a cell (the host flips its press flag) shows its delete
 * button; the delete itself is left to the host through OnDelClickListener.
 */
public class VipDateChooseGvAdapter extends BaseAdapter {

    /**
     * The host's own list; press flags and removals made there show after notifyDataSetChanged.
     */
    private List<DateEntity> items;
    private LayoutInflater inflater;
    private OnDelClickListener onDelClickListener;

    public interface OnDelClickListener {
        /**
         * The delete button of the cell at this position was pressed.
         */
        void setDelControl(int position);
    }

    public VipDateChooseGvAdapter(List<DateEntity> items, Context context) {
        this.items = items;
        // Built once from the context and reused for every cell.
        inflater = LayoutInflater.from(context);
    }

    public void setOnDelClickListener(OnDelClickListener onDelClickListener) {
        this.onDelClickListener = onDelClickListener;
    }

    @Override
    public int getCount() {
        // A null list would fail here, so the host must pass a list, which may be empty.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null; the host reads dates from its own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_vip_set_useless_date_choose_item, null);
            mHolder = new ViewHolder();
            mHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            mHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            mHolder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // toString gives "yyyy-MM-dd", the same text the host returns to its caller.
        mHolder.tv_date.setText(items.get(position).toString());
        // Both branches set the icon and the background, because a recycled cell keeps the look of
        // the date it showed before.
        if (items.get(position).isPress()) {
            mHolder.iv_del.setVisibility(View.VISIBLE);
            mHolder.ll_item.setBackgroundResource(R.color.theme_blue);
        } else {
            mHolder.iv_del.setVisibility(View.GONE);
            mHolder.ll_item.setBackgroundResource(R.color.white);
        }
        // Set again on every bind so the captured position matches the date now in this cell.
        mHolder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, tapping the delete icon has no effect.
                if (onDelClickListener != null) {
                    onDelClickListener.setDelControl(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        LinearLayout ll_item;
        TextView tv_date;
        ImageView iv_del;
    }
}
