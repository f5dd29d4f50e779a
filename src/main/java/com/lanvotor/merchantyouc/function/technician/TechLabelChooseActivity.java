/*
 * Lets the user pick at most five labels for a named person, split across two grids: one fed by
 * the response's data list and one by its talent list. initView attaches the adapters to the two
 * lists before initData sends the request, so the callback only refills the lists in place and
 * refreshes the adapters. chooseNum counts selections across both grids and is shared by both
 * click handlers. Items whose ids appear in the "choose" extra start out selected. Tapping the
 * title's right menu returns the selection and finishes.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TechLabelChooseActivity extends BaseActivity implements View.OnClickListener {
    private GridView gv_show;
    private GridView gv_talent;
    private TextView tv_tip;
    private TechLableChooseAdapter showAdapter;
    private TechLableChooseAdapter talentAdapter;

    /**
     * Count of selected items across both grids together, not per grid; pre-marking in getLabel
     * and both tap handlers all update it, and the tap handlers compare it against 5.
     */
    private int chooseNum;
    /**
     * Handed to showAdapter by reference and refilled with clear and addAll, never reassigned, so
     * the adapter always reads the current contents.
     */
    private List<DataArrayBean> show_label = new ArrayList<>();
    /**
     * Same sharing rule as show_label, with talentAdapter.
     */
    private List<DataArrayBean> show_talent = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_label_choose);

        initView();
        initData();
    }

    private void initData() {
        String name = getIntent().getStringExtra("name");
        String s = "请给" + name + "设置标签";
        // The prefix "请给" is two characters, so the range 2 to name.length() + 2 colours exactly
        // the name; for a three-character name it is characters 2 to 5.
        tv_tip.setText(TextViewUtil.setColorPos(Color.RED, s, 2, name.length() + 2));

        getLabel();
    }

    private void getLabel() {
        String req = ReqJsonCreate.getPublicFunctionReq(this, "b13031");
        CommonRequest.request(this, req, true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                DataArrayResponse labelResponse = new Gson().fromJson(json, DataArrayResponse.class);
                // A missing or empty data list leaves show_label untouched instead of clearing it;
                // the talent check below does the same for show_talent.
                if (labelResponse.getResponse().getData() != null && labelResponse.getResponse().getData().size() != 0) {
                    show_label.clear();
                    show_label.addAll(labelResponse.getResponse().getData());
                }
                if (labelResponse.getResponse().getTalent() != null && labelResponse.getResponse().getTalent().size() != 0) {
                    show_talent.clear();
                    show_talent.addAll(labelResponse.getResponse().getTalent());
                }
                /**
                 * 之前已选择的标签处理*/
                String choose = getIntent().getStringExtra("choose");
                // Each item whose id appears in the earlier choice is marked and counted. The
                // break stops a repeated id in chosen from counting the same item twice.
                if (choose != null) {
                    List<DataArrayBean> chosen = JsonUtil.getDataChooseList(choose);
                    for (DataArrayBean a : show_label) {
                        for (DataArrayBean b : chosen) {
                            if (a.getId().equals(b.getId())) {
                                a.setSelect(true);
                                chooseNum++;
                                break;
                            }
                        }
                    }
                    for (DataArrayBean a : show_talent) {
                        for (DataArrayBean b : chosen) {
                            if (a.getId().equals(b.getId())) {
                                a.setSelect(true);
                                chooseNum++;
                                break;
                            }
                        }
                    }
                }

                // Both grids are refreshed after pre-marking so the restored selections show; the
                // lists changed in place, so no new adapter is needed.
                showAdapter.notifyDataSetChanged();
                talentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errMsg) {
            }

            @Override
            public void onFinish() {
            }
        });

    }


    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.tl);
        titleView.setOnMenuClickListener(this);

        tv_tip = (TextView) findViewById(R.id.tv_tip);
        gv_show = (GridView) findViewById(R.id.gv_show);
        gv_talent = (GridView) findViewById(R.id.gv_talent);

        // Columns and spacing are set here, and TechLableChooseAdapter sizes its cells from the
        // same padding formulas, so the two must be changed together.
        setGridView(gv_show);
        setGridView(gv_talent);

        showAdapter = new TechLableChooseAdapter(this, show_label);
        talentAdapter = new TechLableChooseAdapter(this, show_talent);
        gv_show.setAdapter(showAdapter);
        gv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Deselecting is always allowed; selecting is refused with a toast once chooseNum
                // is 5, and that count includes selections in the talent grid.
                if (show_label.get(position).isSelect()) {
                    show_label.get(position).setSelect(false);
                    chooseNum--;
                } else {
                    if (chooseNum == 5) {
                        showToast("最多只能选五个标签~");
                        return;
                    }
                    show_label.get(position).setSelect(true);
                    chooseNum++;
                }
                // Only this grid's adapter is refreshed because only show_label changed.
                showAdapter.notifyDataSetChanged();
            }
        });
        gv_talent.setAdapter(talentAdapter);
        gv_talent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same toggle rule as the label grid, sharing the one chooseNum limit.
                if (show_talent.get(position).isSelect()) {
                    show_talent.get(position).setSelect(false);
                    chooseNum--;
                } else {
                    if (chooseNum == 5) {
                        showToast("最多只能选五个标签~");
                        return;
                    }
                    show_talent.get(position).setSelect(true);
                    chooseNum++;
                }
                talentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * isBigLandSet picks 9 columns with a 10dp gap. Otherwise there are 3 columns and the gap is
     * screen width × 20 / 750; a 1080 px wide screen gives 28 px. The gap is used for the side
     * padding and for both spacings.
     */
    private void setGridView(GridView gridView) {
        int pad = 0;
        if (isBigLandSet()) {
            gridView.setNumColumns(9);
            pad = ScreenUtils.dp2px(this, 10);
        } else {
            gridView.setNumColumns(3);
            pad = ScreenUtils.getScreenWidth(this) * 20 / 750;
        }
        gridView.setPadding(pad, 0, pad, 0);
        gridView.setHorizontalSpacing(pad);
        gridView.setVerticalSpacing(pad);
    }


    /**
     * Only the title's right menu is handled; it collects the selected labels first, then the
     * selected talents, in list order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent();
                List<DataArrayBean> list = new ArrayList<>();
                StringBuilder sb = new StringBuilder();
                for (DataArrayBean a : show_label) {
                    if (a.isSelect()) {
                        list.add(a);

                        sb.append(a.getName());
                        sb.append(",");
                    }
                }
                for (DataArrayBean a : show_talent) {
                    if (a.isSelect()) {
                        list.add(a);
                        sb.append(a.getName());
                        sb.append(",");
                    }
                }
                // Removes the trailing comma. With nothing selected the builder is empty and is
                // left alone, so "choose" is an empty string and "detail" is Gson's empty array
                // "[]".
                if (sb.length() != 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                // "detail" carries the full selected beans as JSON; "choose" carries only their
                // names, joined by commas.
                intent.putExtra("detail", new Gson().toJson(list));
                intent.putExtra("choose", sb.toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

}
