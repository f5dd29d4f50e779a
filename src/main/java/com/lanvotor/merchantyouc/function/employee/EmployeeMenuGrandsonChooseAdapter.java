/*
 * A list adapter for one level of nested menu entries that puts another instance of itself under
 * each entry with children, drawing deeper levels on a gray background. Tapping a row toggles that
 * entry in the shared MenusBean list, clears its direct children when it becomes unselected, and
 * then calls the listener with its position. A nested level reports upward the same way: when any
 * child is selected, its parent is marked selected and the parent level's listener fires, so a
 * selection climbs through each level to whoever set the top listener.
 */
package com.lanvotor.merchantyouc.function.employee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.MenusBean;

import java.util.List;

public class EmployeeMenuGrandsonChooseAdapter extends BaseAdapter {
    private List<MenusBean> menus;
    private Context context;
    private OnSelectListener onSelectListener;

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Color resource id for the row background; 0, the default, means R.color.bg.
     */
    private int bgColor;

    public EmployeeMenuGrandsonChooseAdapter(List<MenusBean> menus, Context context) {
        this.menus = menus;
        this.context = context;
    }

    @Override
    public int getCount() {
        return menus.size();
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
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_item_choice_child_item, null);
            holder = new ViewHolder();
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
            holder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
            holder.lv_list = (ListView) convertView.findViewById(R.id.lv_list);
            holder.v_line = convertView.findViewById(R.id.v_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_type.setText(menus.get(position).getName());
        if (bgColor == 0)
            holder.ll_root.setBackgroundResource(R.color.bg);
        else
            holder.ll_root.setBackgroundResource(bgColor);
        if (null == menus.get(position).getChild_data() || menus.get(position).getChild_data().size() == 0) {
            holder.lv_list.setVisibility(View.GONE);
            holder.v_line.setVisibility(View.GONE);
        } else {
            // Each child level gets its own adapter over the same child list, so toggles there
            // change this level's entries in place.
            EmployeeMenuGrandsonChooseAdapter adapter = new EmployeeMenuGrandsonChooseAdapter(menus.get(position).getChild_data(), context);
            adapter.setBgColor(R.color.gray_e6);
            adapter.setOnSelectListener(new OnSelectListener() {
                @Override
                public void onSelectListener(int position1) {
                    boolean flag = false;
                    for (MenusBean menusBean : menus.get(position).getChild_data()) {
                        if (menusBean.getSelect() == 1) {
                            flag = true;
                            break;
                        }
                    }
                    // The upward call happens only when some child is selected; unselecting the
                    // last child leaves the parent selected and just rebinds this level.
                    if (flag) {
                        menus.get(position).setSelect(1);
                        if (null != onSelectListener)
                            onSelectListener.onSelectListener(position);
                    }
                    notifyDataSetChanged();
                }
            });
            holder.lv_list.setAdapter(adapter);
            holder.lv_list.setVisibility(View.VISIBLE);
            holder.v_line.setVisibility(View.VISIBLE);
        }
        holder.iv_choose.setEnabled(menus.get(position).getSelect() == 1);

        holder.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting clears only the direct children, not deeper ones; the listener fires
                // on both select and deselect.
                menus.get(position).setSelect(menus.get(position).getSelect() == 0 ? 1 : 0);
                if(null != menus.get(position).getChild_data() && menus.get(position).getChild_data().size() != 0) {
                    if (menus.get(position).getSelect() == 0)
                        for (MenusBean menusBean : menus.get(position).getChild_data()) {
                            menusBean.setSelect(0);
                        }
                }
                notifyDataSetChanged();
                if (null != onSelectListener)
                    onSelectListener.onSelectListener(position);
            }
        });
        return convertView;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    interface OnSelectListener {
        void onSelectListener(int position);
    }

    class ViewHolder {
        TextView tv_type;
        ImageView iv_choose;
        ListView lv_list;
        LinearLayout ll_root;
        View v_line;
    }
}
