/*
 * List adapter that draws each group row with its shop, group name and director name. Taps on a
 * row's delete and update buttons go to listeners the owner sets, each with the row position. A
 * third button opens GroupAdminEditActivity for that row's group through startActivityForResult
 * with request code 555, so the constructor's context must be an Activity for that cast to work.
 * The menu-type flag hides the row's choose icon.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.function.employee.GroupAdminEditActivity;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

public class TechGroupChooseAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, not copied; the owner changes this list and then calls
     * notifyDataSetChanged.
     */
    private List<DataArrayBean> items;
    /**
     * Either listener may stay null, and then its button's taps are ignored.
     */
    private AdapterItemClickInterface delListener;
    private AdapterItemClickInterface updateListener;
    /**
     * Read only when a row view is first inflated, so it must be set before the list is drawn to
     * affect every row.
     */
    private boolean isMenuType;

    public boolean isMenuType() {
        return isMenuType;
    }

    public void setMenuType(boolean menuType) {
        isMenuType = menuType;
    }

    public TechGroupChooseAdapter(Context context, List<DataArrayBean> items) {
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
        // Always null, and getItemId always 0; the listeners receive positions and look items up
        // in the owner's own list.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_tech_group_item, null);
            holder = new ViewHolder();
            holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_director_name = (TextView) convertView.findViewById(R.id.tv_director_name);
            holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
            holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
            holder.btn_admin_edit = (Button) convertView.findViewById(R.id.btn_admin_edit);
            holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
            // Hidden only at inflation and never made visible again, so recycled rows keep that
            // state.
            if (isMenuType) {
                holder.iv_choose.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_shop.setText(items.get(position).getShop_name());
        holder.tv_name.setText(items.get(position).getGroup_name());
        holder.tv_director_name.setText(items.get(position).getDirector_name());
        holder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delListener != null) {
                    delListener.click(v, position);
                }
            }
        });
        // The selection is shown through the icon's enabled state, not its visibility.
        holder.iv_choose.setEnabled(items.get(position).isSelect());
        holder.btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateListener != null) {
                    updateListener.click(v, position);
                }
            }
        });
        holder.btn_admin_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row's shop id, group id and group name, with "type" as the string
                // "2"; the result comes back to the hosting activity under request code 555.
                Intent i = new Intent(context, GroupAdminEditActivity.class);
                i.putExtra("shop_id", items.get(position).getShop_id());
                i.putExtra("id", items.get(position).getGroup_id());
                i.putExtra("name", items.get(position).getGroup_name());
                i.putExtra("type", "2");
                ((Activity) context).startActivityForResult(i, 555);
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tv_shop;
        TextView tv_name;
        TextView tv_director_name;
        Button btn_update;
        Button btn_del;
        ImageView iv_choose;
        Button btn_admin_edit;
    }

}
