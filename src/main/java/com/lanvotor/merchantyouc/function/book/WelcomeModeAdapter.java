/*
 * Binds a list of DataArrayBean welcome templates to list rows. Each row shows content, title and
 * name, plus a radio image that follows the item's select flag. The adapter does not change
 * selection or text itself. Clicks on the radio image, the edit-title label and the edit-content
 * label are passed with the row position to three optional callbacks, and the owner updates the
 * list and calls notifyDataSetChanged.
 */
package com.lanvotor.merchantyouc.function.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

public class WelcomeModeAdapter extends BaseAdapter {
    /**
     * This is the caller's own list reference, so changes the caller makes to it appear after the
     * next notifyDataSetChanged.
     */
    private List<DataArrayBean> items;
    private Context             context;
    /**
     * Each listener may stay null, and a click on its view is then ignored.
     */
    private AdapterItemClickInterface itemsClickListener, titleUpdateListener, contentUpdateListener;

    public WelcomeModeAdapter(List<DataArrayBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setItemsClickListener(AdapterItemClickInterface itemsClickListener) {
        this.itemsClickListener = itemsClickListener;
    }

    public void setTitleUpdateListener(AdapterItemClickInterface titleUpdateListener) {
        this.titleUpdateListener = titleUpdateListener;
    }

    public void setContentUpdateListener(AdapterItemClickInterface contentUpdateListener) {
        this.contentUpdateListener = contentUpdateListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row layout is inflated only when there is no recycled view; the view lookups are
        // cached once in a ViewHolder stored as the view tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_book_welcome_mode_item, null);
            holder = new ViewHolder();
            holder.tv_mode_content = (TextView) view.findViewById(R.id.tv_mode_content);
            holder.tv_mode_title = (TextView) view.findViewById(R.id.tv_mode_title);
            holder.tv_update_content = (TextView) view.findViewById(R.id.tv_update_content);
            holder.tv_update_title = (TextView) view.findViewById(R.id.tv_update_title);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.iv_select = (ImageView) view.findViewById(R.id.iv_select);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_mode_content.setText(items.get(i).getContent());
        holder.tv_mode_title.setText(items.get(i).getTitle());
        holder.tv_name.setText(items.get(i).getName());
        // The listeners are attached again on every bind so that a recycled row reports its
        // current position i, not the position it was first created for.
        holder.tv_update_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleUpdateListener != null) {
                    titleUpdateListener.click(v, i);
                }
            }
        });

        holder.tv_update_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentUpdateListener != null) {
                    contentUpdateListener.click(v, i);
                }
            }
        });

        // The radio image only reflects isSelect; for example, after the owner marks item 2
        // selected and refreshes, only row 2 shows ic_radio_select2.
        holder.iv_select.setImageResource(items.get(i).isSelect() ? R.mipmap.ic_radio_select2 : R.mipmap.ic_radio_no_select2);
        holder.iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemsClickListener != null) {
                    itemsClickListener.click(v, i);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_mode_content, tv_mode_title, tv_update_title, tv_update_content, tv_name;
        ImageView iv_select;
    }
}
