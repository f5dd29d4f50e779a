/*
 * Shows the box's songs as numbered rows with a name, an optional file name and a delete button,
 * and reports delete taps to the listener set through setDelSongListener. The adapter removes
 * nothing itself: it passes the tapped view and the position, and the listener decides what
 * happens to the list. The click handler reads the listener field at tap time, so a listener set
 * after binding is still used; with none set, taps do nothing.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

/**
 * 盒子歌曲列表：歌名、文件名和删除按钮。删除按钮把行号交给 delSongListener。
 */
public class SongDelLvAdapter extends BaseAdapter {
    private List<DataArrayBean> items;
    private LayoutInflater inflater;
    /**
     * Null until setDelSongListener is called; read when the button is tapped, not when the row is
     * bound.
     */
    private AdapterItemClickInterface delSongListener;

    public SongDelLvAdapter(Context context, List<DataArrayBean> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void setDelSongListener(AdapterItemClickInterface delSongListener) {
        this.delSongListener = delSongListener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_box_del_song_item, null);
            holder = new ViewHolder();
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
            holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DataArrayBean bean = items.get(position);
        // Row numbers are the position plus one, so they renumber once the list shrinks and
        // notifyDataSetChanged rebinds the rows.
        holder.tv_num.setText(String.valueOf(position + 1));
        holder.tv_name.setText(StringUtil.getString(bean.getName()));
        // An empty or null file name hides its view; otherwise the view is made visible again,
        // because a recycled row may have hidden it.
        if (TextUtils.isEmpty(bean.getSong_filename())) {
            holder.tv_file_name.setVisibility(View.GONE);
        } else {
            holder.tv_file_name.setVisibility(View.VISIBLE);
            holder.tv_file_name.setText(bean.getSong_filename());
        }
        // Set on every bind so a recycled row reports the position it now shows.
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delSongListener != null) {
                    // After removing an item, the caller has to call notifyDataSetChanged so that
                    // rows rebind and capture their new positions.
                    delSongListener.click(v, position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_num;
        TextView tv_name;
        TextView tv_file_name;
        TextView tv_del;
    }
}
