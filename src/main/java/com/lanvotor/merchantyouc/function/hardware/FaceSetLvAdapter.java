/*
 * Renders one row per device from the list it shares with its activity, showing shop, device name
 * and machine code. The bound-terminal line and the unbind button appear only when the item has an
 * imei. The edit, delete and unbind buttons forward the row position to listeners the activity
 * registers. Each listener is checked for null at click time, so unset ones are ignored.
 */
package com.lanvotor.merchantyouc.function.hardware;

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

import java.util.List;

public class FaceSetLvAdapter extends BaseAdapter {
    private Context context;
    private List<DataArrayBean> items;
    /**
     * Callbacks set by the activity. Each receives the clicked view and the row position.
     */
    private AdapterItemClickInterface update,del,unbind;

    /**
     * Keeps the caller's list reference, so the count and rows follow changes the caller makes to
     * it before notifyDataSetChanged.
     */
    public FaceSetLvAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setUpdateClickListener(AdapterItemClickInterface update){
        this.update = update;
    }

    public void setDelClickListener(AdapterItemClickInterface del){
        this.del = del;
    }

    public void setUnbindClickListener(AdapterItemClickInterface unbind){
        this.unbind = unbind;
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

    class ViewHolder {
        TextView tv_update;
        TextView tv_del;
        TextView tv_shop_name;
        TextView tv_name;
        TextView tv_num;
        TextView tv_bind;
        TextView tv_unbind;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and their views cached in a ViewHolder tag; recycled rows reuse
        // that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_face_item, null);
            holder = new ViewHolder();
            holder.tv_update = (TextView) convertView.findViewById(R.id.tv_update);
            holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_bind = (TextView) convertView.findViewById(R.id.tv_bind);
            holder.tv_unbind = (TextView) convertView.findViewById(R.id.tv_unbind);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_shop_name.setText(items.get(position).getShop_name());
        holder.tv_name.setText(items.get(position).getSerial_name());
        holder.tv_num.setText(items.get(position).getSerial_num());
        // An empty or null imei hides both bind views. Because rows are recycled, the else branch
        // must make them visible again rather than rely on the inflated default.
        if (TextUtils.isEmpty(items.get(position).getImei())) {
            holder.tv_unbind.setVisibility(View.GONE);
            holder.tv_bind.setVisibility(View.GONE);
        } else {
            holder.tv_bind.setText("已绑定一体机：" + items.get(position).getImei());
            holder.tv_unbind.setVisibility(View.VISIBLE);
            holder.tv_bind.setVisibility(View.VISIBLE);
            // Only rows with an imei get an unbind listener. A hidden unbind view keeps its
            // earlier listener, but it cannot be tapped while gone.
            holder.tv_unbind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (unbind != null) {
                        unbind.click(v, position);
                    }
                }
            });
        }
        // Listeners are rebuilt on every getView, so a recycled row reports its new position, not
        // the one it was created for.
        holder.tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (update != null) {
                    update.click(v, position);
                }
            }
        });
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (del != null) {
                    del.click(v, position);
                }
            }
        });
        return convertView;
    }
}
