/*
 * Binds a list of RowsBean rows into reusable list rows. Each row shows the shop name and the
 * name, update and delete buttons, and a choice icon whose enabled state follows the row's
 * isSelect flag. Button clicks pass the row position to the delete and update callbacks that the
 * owner sets, so the owner decides what those actions do.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.RowsBean;

import java.util.List;

public class TechLevelChooseAdapter extends BaseAdapter {
    private Context context;
    private List<RowsBean> items;
    /**
     * These callbacks are optional. A click while either one is unset is ignored, because both
     * click handlers null-check before forwarding.
     */
    private AdapterItemClickInterface delListener;
    private AdapterItemClickInterface updateListener;

    public TechLevelChooseAdapter(Context context, List<RowsBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setDelListener(AdapterItemClickInterface delListener) {
        this.delListener = delListener;
    }

    public void setUpdateListener(AdapterItemClickInterface updateListener) {
        this.updateListener = updateListener;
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Child views are inflated and looked up only for a fresh row. A recycled row reuses the
        // holder stored in its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_tech_group_item, null);
            holder = new ViewHolder();
            holder.tv_shop = (TextView) view.findViewById(R.id.tv_shop);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.btn_update = (Button) view.findViewById(R.id.btn_update);
            holder.btn_del = (Button) view.findViewById(R.id.btn_del);
            holder.iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
            // The shared row layout also has a director name and a divider, which this list hides.
            // They are hidden once at inflation and stay hidden on recycled rows, since nothing
            // shows them again.
            view.findViewById(R.id.tv_director_name).setVisibility(View.GONE);
            view.findViewById(R.id.v_line_director).setVisibility(View.GONE);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();
        holder.tv_shop.setText(items.get(position).getShop_name());
        holder.tv_name.setText(items.get(position).getName());
        // Listeners are set on every bind, not only at inflation, so a recycled row reports its
        // current final position rather than the position it was first built for.
        holder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delListener != null)
                    delListener.click(view, position);
            }
        });

        // Enabled state is set on every bind, so a recycled row does not keep the previous row's
        // selection look.
        holder.iv_choose.setEnabled(items.get(position).isSelect());
        holder.btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (updateListener != null)
                    updateListener.click(view, position);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_shop;
        TextView tv_name;
        Button btn_update;
        Button btn_del;
        ImageView iv_choose;
    }
}
