/*
 * Shows a checklist of menu permissions passed in as JSON and lets the user toggle entries.
 * Tapping the right title button returns the edited list as JSON, along with the same Index and
 * is_pc extras. onCreate must build the views before initData, because checkAllChoose refreshes
 * the adapter that initView creates. An extra select-all row sits at index 0 of menus while the
 * screen is open and is removed before the result is sent, so every real entry is shifted by one.
 * Top-level row clicks go through setSelect, and clicks inside nested lists report back through
 * EmployeeMenuGrandsonChooseAdapter's listener; both paths end by recomputing the select-all row,
 * except a tap on that row itself.
 */
package com.lanvotor.merchantyouc.function.employee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.model.MenusBean;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class EmployeeMenuChildChooseActivity extends BaseActivity implements View.OnClickListener {

    private TitleView tl;
    /**
     * Top-level entries, with the select-all row at index 0 once initData has run; nested entries
     * are edited in place through getChild_data.
     */
    private List<MenusBean> menus = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Sent back unchanged in the result; -1 when the extra is absent.
     */
    private int index;
    private boolean isPC;
    private String type;
    /**
     * Count of entries at every depth, not including the select-all row; checkAllChoose compares
     * the selected count against it.
     */
    private int totalSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_choose);
        initView();
        initData();
    }

    private void initData() {
        index = getIntent().getIntExtra("Index", -1);
        isPC = getIntent().getBooleanExtra("is_pc", false);
        type = getIntent().getStringExtra("type");
        // The same string also chooses the linking rules in setSelect.
        tl.setTvTitle(type);
        // A null or empty menus extra leaves the list holding only the select-all row.
        List<MenusBean> list = new Gson().fromJson(getIntent().getStringExtra("menus"), new TypeToken<List<MenusBean>>() {
        }.getType());
        if (null != list && list.size() != 0)
            menus.addAll(list);
        // Counted before the select-all row is inserted, so that row is not part of totalSize.
        getTotalSize(menus);
        //加一个全选
        MenusBean menusBean = new MenusBean();
        menusBean.setName("全选");
        menus.add(0, menusBean);
        // Sets the starting state of the select-all row from the incoming selections; this also
        // refreshes the adapter, which must already exist.
        checkAllChoose();
    }

    /**
     * Adds the size of each list it visits and recurses into each entry's children, so every entry
     * at any depth is counted; null or empty lists add nothing. Example: two top entries, one of
     * them with two children, give 2 + 2 = 4. It only adds to totalSize, so a second call would
     * double the count.
     */
    private void getTotalSize(List<MenusBean> list) {
        if (list == null || list.size() == 0) return;
        totalSize += list.size();
        for (MenusBean menusBean : list) {
            getTotalSize(menusBean.getChild_data());
        }
    }

    /**
     * Counts selected entries down three levels, skipping index 0. It only descends into an entry
     * whose own select is 1, so children of an unselected parent never count. The select-all row
     * becomes 1 only when the count equals totalSize; with two top entries of one child each
     * (totalSize 4), all four must be selected.
     */
    private void checkAllChoose() {
        int selectedNum = 0;
        for (int i = 1; i < menus.size(); i++) {
            if (menus.get(i).getSelect() == 1) {
                selectedNum++;
                for (MenusBean menusBean : menus.get(i).getChild_data()) {
                    if (menusBean.getSelect() == 1) {
                        selectedNum++;
                        for (MenusBean menusBean1 : menusBean.getChild_data()) {
                            if (menusBean1.getSelect() == 1)
                                selectedNum++;
                        }
                    }
                }
            }
        }
        menus.get(0).setSelect(selectedNum == totalSize ? 1 : 0);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setTvRight(getResources().getString(R.string.complete));
        tl.setOnMenuClickListener(this);
        ListView lv_list = (ListView) findViewById(R.id.lv_choose);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent();
                // Drops the select-all row so the returned JSON holds only real entries; the
                // activity finishes right after, so the shifted list is not used again.
                menus.remove(0);
                intent.putExtra("menus", new Gson().toJson(menus));
                intent.putExtra("Index", index);
                intent.putExtra("is_pc", isPC);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Toggles the row at position and then applies follow-up rules; every check below sees the new
     * state because the toggle comes first.
     */
    private void setSelect(int position) {
        // an already selected "861" entry cannot be deselected
        if ("861".equals(menus.get(position).getId()) && menus.get(position).getSelect() == 1)
            return;
        menus.get(position).setSelect(menus.get(position).getSelect() == 0 ? 1 : 0);
        // Row 0 is the select-all row: its new state is copied to every top entry except id 861,
        // and to all children and grandchildren, including those under 861.
        if (position == 0) {
            for (int i = 1; i < menus.size(); i++) {
                if (!"861".equals(menus.get(i).getId())) {
                    menus.get(i).setSelect(menus.get(0).getSelect());
                }
                for (MenusBean menusBean : menus.get(i).getChild_data()) {
                    menusBean.setSelect(menus.get(0).getSelect());
                    for (MenusBean menusBean1 : menusBean.getChild_data()) {
                        menusBean1.setSelect(menus.get(0).getSelect());
                    }
                }
            }
        } else {
            // Rules that link entries of the current title; other titles have no extra rules.
            // Several rules set row 1 or row 2, which are the first and second real entries.
            switch (type) {
                case "选择可见订单状态":
                    // Selecting 460 also selects row 1, and deselecting 459 deselects row 2.
                    if (menus.get(position).getId().equals("460") && menus.get(position).getSelect() == 1) {
                        menus.get(1).setSelect(1);
                    } else if (menus.get(position).getId().equals("459") && menus.get(position).getSelect() == 0) {
                        menus.get(2).setSelect(0);
                    }
                    break;
                case "包厢状态权限":
                    if ((menus.get(position).getId().equals("493") || menus.get(position).getId().equals("502") || menus.get(position).getId().equals("511") || menus.get(position).getId().equals("510")) && menus.get(position).getSelect() == 1) {
                        menus.get(1).setSelect(1);
                    } else if (menus.get(position).getId().equals("496")) {
                        if (menus.get(position).getSelect() == 1) {
                            menus.get(1).setSelect(1);
                        } else {
                            for (MenusBean menusBean : menus) {
                                if (menusBean.getId() != null && menusBean.getId().equals("497")) {
                                    menusBean.setSelect(0);
                                    break;
                                }
                            }
                        }
                    } else if (menus.get(position).getId().equals("497") && menus.get(position).getSelect() == 1) {
                        menus.get(1).setSelect(1);
                        for (MenusBean menusBean : menus) {
                            if (menusBean.getId() != null && menusBean.getId().equals("496")) {
                                menusBean.setSelect(1);
                                break;
                            }
                        }
                    } else if (menus.get(position).getId().equals("492") && menus.get(position).getSelect() == 0) {
                        for (MenusBean menusBean : menus) {
                            menusBean.setSelect(0);
                        }
                    }
                    break;
                case "寄存管理权限":
                    if ((menus.get(position).getId().equals("491") || menus.get(position).getId().equals("513") || menus.get(position).getId().equals("525")) && menus.get(position).getSelect() == 1) {
                        menus.get(1).setSelect(1);
                    } else if (menus.get(position).getId().equals("733") && menus.get(position).getSelect() == 0) {
                        for (MenusBean menusBean : menus) {
                            if (menusBean.getId() != null && menusBean.getId().equals("904"))
                                menusBean.setSelect(0);
                        }
                    } else if (menus.get(position).getId().equals("733") && menus.get(position).getSelect() == 1) {
                        for (MenusBean menusBean : menus) {
                            if (menusBean.getId() != null && menusBean.getId().equals("904"))
                                menusBean.setSelect(1);
                        }
                    }
                    break;
                case "会员营销权限":
                    // Selecting any of 533, 534, 581 or 586 selects 477, and deselecting 477
                    // deselects all four.
                    if ((menus.get(position).getId().equals("533") || menus.get(position).getId().equals("534") ||
                            menus.get(position).getId().equals("581") || menus.get(position).getId().equals("586"))
                            && menus.get(position).getSelect() == 1) {
                        for (MenusBean menusBean : menus) {
                            if (menusBean.getId() != null && menusBean.getId().equals("477")) {
                                menusBean.setSelect(1);
                                break;
                            }
                        }
                    } else if (menus.get(position).getId().equals("477") && menus.get(position).getSelect() == 0) {
                        for (MenusBean menusBean : menus) {
                            if (menusBean.getId() != null && menusBean.getId().equals("533"))
                                menusBean.setSelect(0);
                            if (menusBean.getId() != null && menusBean.getId().equals("534"))
                                menusBean.setSelect(0);
                            if (menusBean.getId() != null && menusBean.getId().equals("581"))
                                menusBean.setSelect(0);
                            if (menusBean.getId() != null && menusBean.getId().equals("586"))
                                menusBean.setSelect(0);
                        }
                    }
                    break;
                case "预定管理权限":
                    // Selecting 585, 867, 868 or 869 selects row 1, and deselecting 584 clears
                    // every row.
                    if ((menus.get(position).getId().equals("585") || "867".equals(menus.get(position).getId()) || "868".equals(menus.get(position).getId()) || "869".equals(menus.get(position).getId()))
                            && menus.get(position).getSelect() == 1) {
                        menus.get(1).setSelect(1);
                    } else if (menus.get(position).getId().equals("584") && menus.get(position).getSelect() == 0) {
                        for (MenusBean menusBean : menus) {
                            menusBean.setSelect(0);
                        }
                    }
                    break;
            }
            // Deselecting a top entry clears its children and grandchildren; selecting it leaves
            // them as they are.
            if (menus.get(position).getChild_data().size() != 0) {
                if (menus.get(position).getSelect() == 0)
                    for (MenusBean menusBean : menus.get(position).getChild_data()) {
                        menusBean.setSelect(0);
                        for (MenusBean menusBean1 : menusBean.getChild_data()) {
                            menusBean1.setSelect(0);
                        }
                    }
            }
            // Recomputes the select-all row, which a rule above may have cleared along with the
            // rest.
            checkAllChoose();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds the top-level rows straight from menus; getItem and getItemId return fixed
     * placeholders.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menus.size();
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
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (null == convertView) {
                convertView = getLayoutInflater().inflate(R.layout.activity_item_choice_child_item, null);
                holder = new ViewHolder();
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
                holder.iv_show_down = (ImageView) convertView.findViewById(R.id.iv_show_down);
                holder.lv_list = (ListView) convertView.findViewById(R.id.lv_list);
                holder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
                holder.v_line = convertView.findViewById(R.id.v_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_type.setText(menus.get(position).getName());
            // iv_choose shows selection through its enabled state.
            holder.iv_choose.setEnabled(menus.get(position).getSelect() == 1);
            if (null != menus.get(position).getChild_data() && menus.get(position).getChild_data().size() != 0) {
                // A fresh nested adapter is built on each bind over the same child list objects,
                // so toggles in the nested list change menus directly.
                final EmployeeMenuGrandsonChooseAdapter adapter = new EmployeeMenuGrandsonChooseAdapter(menus.get(position).getChild_data(), EmployeeMenuChildChooseActivity.this);
                adapter.setOnSelectListener(new EmployeeMenuGrandsonChooseAdapter.OnSelectListener() {
                    @Override
                    public void onSelectListener(int position1) {
                        // Any selected child marks this parent selected, while no selected child
                        // leaves the parent unchanged; the select-all row is then recomputed.
                        // position1 is not needed because all children are scanned.
                        boolean flag = false;
                        for (MenusBean menusBean : menus.get(position).getChild_data()) {
                            if (menusBean.getSelect() == 1) {
                                flag = true;
                                break;
                            }
                        }
                        if (flag)
                            menus.get(position).setSelect(1);
                        checkAllChoose();
                    }
                });
                holder.lv_list.setAdapter(adapter);
                holder.iv_show_down.setVisibility(View.VISIBLE);
                // The expanded state lives in the model through isShow, so it survives row
                // recycling.
                if (menus.get(position).isShow()) {
                    holder.iv_show_down.setImageResource(R.mipmap.ic_goods_hide_up);
                    holder.lv_list.setVisibility(View.VISIBLE);
                    holder.v_line.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_show_down.setImageResource(R.mipmap.ic_goods_show_down);
                    holder.lv_list.setVisibility(View.GONE);
                    holder.v_line.setVisibility(View.GONE);
                }
                holder.iv_show_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips expansion for this row and rebinds so the arrow and nested list
                        // follow.
                        menus.get(position).setShow(!menus.get(position).isShow());
                        notifyDataSetChanged();
                    }
                });
            } else {
                holder.iv_show_down.setVisibility(View.GONE);
                holder.lv_list.setVisibility(View.GONE);
                holder.v_line.setVisibility(View.GONE);
            }
            // Row clicks pass the position captured when this row was bound.
            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelect(position);
                }
            });
            return convertView;
        }


        class ViewHolder {
            TextView tv_type;
            ImageView iv_choose;
            ImageView iv_show_down;
            ListView lv_list;
            LinearLayout ll_root;
            View v_line;
        }
    }
}
