/*
 * Lets the user choose which of a fixed set of room operations are switched on, stored as one JSON
 * array of id strings under back_auto_setting. initView wires the grid, its adapter and a
 * select-all checkbox. initData then builds one entry per id in allFunction, marks the ones found
 * in the stored list and syncs the checkbox. Item taps and the checkbox both edit the shared items
 * list that the adapter draws from. The title's right button writes the selected ids back and
 * closes the screen.
 */
package com.lanvotor.merchantyouc.function.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BackAutoSetActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox cb_choose;
    private GridView gv_box;

    private List<DataArrayBean> items = new ArrayList<>();

    private BackAutoSetItemAdapter adapter;

    /**
     * Set only while an item tap updates the select-all box, so the box's listener knows not to
     * overwrite every item.
     */
    private boolean isGvChoose; // 标识用户手动点击了GridView的item
    /**
     * Fixes both the display order and the set of ids that can be saved. A stored id not in this
     * array is dropped on the next save.
     */
    private final String[] allFunction = {"17","16","6","3","4","15","14","30","29","8"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_auto_set);
        initView();
        initData();
    }

    private void initData() {
        String settings = PreferencesUtils.getString(this, "back_auto_setting");
        // Stored ids are compared as strings. For example, a saved ["17","4"] marks only the first
        // and fifth entries.
        List<String> dataList = new ArrayList<>(JsonUtil.getStringList(settings));

        for (String id : allFunction){
            DataArrayBean data = new DataArrayBean();
            data.setId(id);
            data.setRoom_name(getRoomName(id));
            for (String selectId : dataList){
                if (selectId.equals(id)){
                    data.setSelect(true);
                    break;
                }
            }
            items.add(data);
        }

        // initView must run first: it creates the adapter, which already holds this list, so a
        // refresh is enough to show the new entries.
        adapter.notifyDataSetChanged();
        cb_choose.setChecked(isAllChoose());
    }

    private String getRoomName(String key) {
        switch (key){
            case "17":
                return "待客";
            case "16":
                return "取消待客";
            case "6":
                return "维修";
            case "3":
                return "取消维修";
            case "4":
                return "清扫完成";
            case "15":
                return "新增预定";
            case "14":
                return "取消预定";
            case "30":
                return "续房";
            case "29":
                return "取消开房";
            case "8":
                return "关房";
        }
        // An unknown key gets an empty label. Every id in allFunction has a case above.
        return "";
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.tl);
        titleView.setOnMenuClickListener(this);
        gv_box = (GridView) findViewById(R.id.gv_item);
        cb_choose = (CheckBox) findViewById(R.id.cb_choose);
        cb_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Setting the box from an item tap fires this listener whenever the box's state
                // flips. Without this early return, unchecking one item would clear the box and
                // then deselect every item.
                if (isGvChoose){ // gv中item被手动点时跳过
                    return;
                }
                for (DataArrayBean data : items){
                    data.setSelect(isChecked);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // 设置Item间隙
        int spacing = ScreenUtils.getScreenWidth(this)*25/3200;
        // Spacing is screen width times 25/3200, the same formula the adapter uses on large
        // landscape screens. For example, a width of 1280 pixels gives 10 pixels of padding and
        // gap.
        gv_box.setPadding(spacing,spacing,spacing,spacing);
        gv_box.setHorizontalSpacing(spacing);
        gv_box.setVerticalSpacing(spacing);
        adapter = new BackAutoSetItemAdapter(items, this);
        gv_box.setAdapter(adapter);
        gv_box.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isGvChoose = true;
                items.get(position).setSelect(!items.get(position).isSelect());

                // Re-evaluated after each toggle, so the box turns on once the last item is
                // selected and off as soon as any one is cleared.
                cb_choose.setChecked(isAllChoose());

                adapter.notifyDataSetChanged();
                isGvChoose = false;
            }
        });
    }

    /**
     * Counts the selected entries and compares the count with the list size, so an empty list
     * counts as all chosen.
     */
    private boolean isAllChoose() {
        int selectCount = 0;
        for (DataArrayBean data : items){
            if (data.isSelect()){
                selectCount++;
            }
        }
        return selectCount == items.size();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right){
            // Ids are collected in allFunction order. For example, choosing the last two entries
            // stores ["29","8"]. Leaving without pressing this button keeps the old setting.
            List<String> dataList = new ArrayList<>();
            for (DataArrayBean data : items){
                if (data.isSelect()){
                    dataList.add(data.getId());
                }
            }
            PreferencesUtils.putString(this, "back_auto_setting",  new Gson().toJson(dataList));
            finish();
        }
    }

}
