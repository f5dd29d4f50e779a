/*
 * Binds a grid of ThemeBean entries. The tile text is the bean's message, and the bean's own
 * select flag picks one of two backgrounds and text colours. Selection is stored in the beans, not
 * in the adapter, so the host changes the flags in the shared list and then asks for a redraw.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.ThemeBean;

import java.util.List;

/**
 * 霸屏主题
 * Grid of screen themes, each shown by its message. The selected theme is highlighted; the host
 * keeps at most one selected.
 */
public class BaPingThemeItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * The host's list itself, not a copy; its select flags drive the highlight.
     */
    private List<ThemeBean> items;

    public BaPingThemeItemAdapter(Context context, List<ThemeBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, so click handlers read the ThemeBean from their own list by
        // position.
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
            // A view is inflated only when none is offered for reuse; its holder is kept as the
            // view's tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_shop_sale_bp_theme_item, null);
            holder = new ViewHolder();
            holder.tv_theme = (TextView) convertView.findViewById(R.id.tv_theme);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_theme.setText(items.get(position).getMsg());
        // Both branches set background and color, since a recycled cell keeps the old ones.
        if (items.get(position).isSelect()) {
            holder.tv_theme.setBackgroundResource(R.mipmap.tech_group_choose);
            holder.tv_theme.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.tv_theme.setBackgroundResource(R.mipmap.tech_group_no_choose);
            holder.tv_theme.setTextColor(ContextCompat.getColor(context, R.color.black_25));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_theme;
    }
}
