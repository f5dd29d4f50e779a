/*
 * Lets the user pick member levels from a list whose first row is a synthetic "all" row, and
 * returns the choice to the caller. Level numbers already chosen arrive as a JSON string list in
 * the "choose" extra and are held in choose. Tapping row 0 applies its state to every other row,
 * and tapping any other row recomputes row 0 from how many are ticked. The title menu click calls
 * setData, which writes the level numbers as JSON into "id" and a display name into "name".
 * initView runs before initData because loadData refreshes the adapter that initView creates.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class WeekChooseActivitySec extends BaseActivity {

    private ListView lv_list;

    private List<DataArrayBean> items =  new ArrayList<>();
    private VipLevelChooseAdapter2 adapter;

    /**
     * Level numbers kept as strings: filled from the extra, then cleared and refilled from the
     * ticked rows on confirm.
     */
    private List<String> choose = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_week_choose_sec);

        initView();
        initData();
    }

    private void initData() {
        String chooseJson = getIntent().getStringExtra("choose");
        getIntent().getStringExtra("choose_free");

        if (!TextUtils.isEmpty(chooseJson)) {
            choose.addAll(JsonUtil.getStringList(chooseJson));
        }

        loadData();
    }

    private void initView() {

        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData();
            }
        });

        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new VipLevelChooseAdapter2(items, this);

        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                items.get(position).setSelect(!items.get(position).isSelect());

                // Example with four level rows: when three are ticked and the fourth is tapped,
                // the count is 4, which equals items.size() - 1, so row 0 becomes ticked.
                if (position == 0) {
                    for (int i = 1; i < items.size(); i++) {
                        items.get(i).setSelect(items.get(0).isSelect());
                    }
                } else {
                    int selectedCount = 0;
                    for (int i = 1; i < items.size(); i++) {
                        if (items.get(i).isSelect()) {
                            selectedCount++;
                        }
                    }
                    items.get(0).setSelect(selectedCount == items.size() - 1);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setData() {
        Intent intent = new Intent();

        if (choose.size() != 0) {
            choose.clear();
        }

        StringBuilder sb = new StringBuilder();

        // The loop starts at 1 so the "all" row is never returned as a level.
        for (int i = 1; i < items.size(); i++) {
            if (items.get(i).isSelect()) {
                sb.append(items.get(i).getName()).append(",");
                choose.add(items.get(i).getLevel() + "");
            }
        }

        // If no level is ticked, a toast is shown and the screen stays open.
        if (choose.size() == 0) {
            showToast("请选择会员等级~");
            return;
        }

        // Drops the trailing separator, so "A,B," becomes "A,B".
        if (sb.length() != 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        // When row 0 is ticked, the "all" label replaces the joined names, while "id" still lists
        // every level.
        if (items.get(0).isSelect()) {
            intent.putExtra("name", "全部");
        } else {
            intent.putExtra("name", sb.toString());
        }

        intent.putExtra("id", new Gson().toJson(choose));

        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadData() {
        items.clear();

        int selectedCount = 0;

        // Marks each row whose level equals a parsed entry of choose and counts the matches, and
        // the "all" row is ticked when that count equals the row count.
        for (DataArrayBean dat : items) {
            for (String s : choose) {
                if (dat.getLevel() == StringUtil.parseInt(s)) {
                    dat.setSelect(true);
                    selectedCount++;
                }
            }
        }

        DataArrayBean allRow = new DataArrayBean();
        allRow.setName("全部");
        allRow.setLevel(0);
        allRow.setType("00");
        allRow.setSelect(selectedCount == items.size() ? true : false);
        // The "all" row must sit at index 0, because the click handler and setData treat position
        // 0 as that row.
        items.add(0, allRow);

        adapter.notifyDataSetChanged();
    }
}
