package com.lanvotor.merchantyouc.function.daily;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.FormDataModel;

import java.util.List;

/**
 * 星级评论明细
 * One row per star level of a rating category: its text, a bar and its count. All rows of one
 * category share the bar length, which the fragment rounds up from the largest count (e.g. 40),
 * so the bars can be compared.
 */
public class DailyCommentStarAdapter extends BaseAdapter {
    private Activity activity;
    private List<FormDataModel> items;
    private int length;

    public DailyCommentStarAdapter(Activity activity, List<FormDataModel> items, int length) {
        this.activity = activity;
        this.items = items;
        this.length = length;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.fragment_daily_form_opinion_star_item, null);
            holder = new ViewHolder();
            holder.tv_star = (TextView) view.findViewById(R.id.tv_star);
            holder.pb_count = (ProgressBar) view.findViewById(R.id.pb_count);
            holder.tv_count = (TextView) view.findViewById(R.id.tv_count);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        FormDataModel model = items.get(position);
        holder.tv_star.setText("" + model.getText());
        // A length of 0 would hide every bar, so at least 1 is kept.
        holder.pb_count.setMax(length > 0 ? length : 1);
        holder.pb_count.setProgress(model.getCount());
        holder.tv_count.setText(model.getCount() + "条");
        return view;
    }

    class ViewHolder {
        TextView tv_star;
        ProgressBar pb_count;
        TextView tv_count;
    }
}
