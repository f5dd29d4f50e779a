/*
 * Each row shows one message with a radio icon. The row whose position equals selectPos gets the
 * selected icon and accent text, and every other row gets the plain icon and dark text. The
 * adapter has no click logic of its own.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;

import java.util.List;

/**
 * 霸屏豪语
 * Single-select list of ready-made messages. selectPos is the highlighted row, -1 for none; the
 * host changes it on taps and reads it back on confirm.
 */
public class BaPingMsgItemAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    /**
     * -1 matches no position, so a fresh adapter shows nothing chosen.
     */
    private int selectPos = -1;

    public BaPingMsgItemAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        // Only stores the value; rows redraw after the host calls notifyDataSetChanged. For
        // example, setting 2 highlights the third message on the next redraw.
        this.selectPos = selectPos;
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_guess_item, null);
            holder = new ViewHolder();
            holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
            holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_msg.setText(items.get(position));
        // Both branches set icon and colour, because a recycled row may still carry the selected
        // look of another position.
        if (position == selectPos) {
            holder.iv_choose.setImageResource(R.mipmap.ic_item_radio_select);
            holder.tv_msg.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.iv_choose.setImageResource(R.mipmap.ic_item_radio_no_select);
            holder.tv_msg.setTextColor(ContextCompat.getColor(context, R.color.black_5f));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_msg;
        ImageView iv_choose;
    }
}
