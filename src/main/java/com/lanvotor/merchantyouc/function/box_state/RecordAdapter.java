/*
 * Lists a room's song requests, one per row, numbered from 1 by list position, with song name,
 * singer and request time. getView reuses recycled rows through the ViewHolder and rewrites every
 * view on each bind. The time view is hidden when the record has no time. The list is kept by
 * reference and read on each call, so changes to it need notifyDataSetChanged.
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
import com.lanvotor.merchantyouc.model.SongListBean;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

/**
 * 包厢点歌记录（1003 返回的 songs_list）：序号、歌名、歌手和点歌时间。
 */
public class RecordAdapter extends BaseAdapter {
    private List<SongListBean> items;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list, not a copy; a null list makes getCount throw.
     */
    public RecordAdapter(List<SongListBean> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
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
        // The four views are found once when a row is inflated and kept in its tag; recycled rows
        // reuse them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_box_state_detail_record_item, null);
            holder = new ViewHolder();
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_song_name = (TextView) convertView.findViewById(R.id.tv_song_name);
            holder.tv_singer = (TextView) convertView.findViewById(R.id.tv_singer);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SongListBean bean = items.get(position);
        // The number comes from the position, not from the record, so position 0 shows "1" and the
        // numbering stays 1..n in list order after records are removed.
        holder.tv_num.setText(String.valueOf(position + 1));
        holder.tv_song_name.setText(StringUtil.getString(bean.getSong_name()));
        holder.tv_singer.setText(StringUtil.getString(bean.getSinger()));
        // Records without a time hide the column, so a recycled row never keeps an older time.
        if (TextUtils.isEmpty(bean.getTime())) {
            holder.tv_time.setVisibility(View.GONE);
        } else {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText(bean.getTime());
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_num;
        TextView tv_song_name;
        TextView tv_singer;
        TextView tv_time;
    }
}
