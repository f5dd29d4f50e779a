/*
 * Lets the user pick one repair item type from a server-loaded list shown in a grid, filter it by
 * name, and return the choice to the caller. goods_type holds the full list and show_goods_type
 * the filtered subset bound to the adapter. Both lists hold the same element objects, so a select
 * flag set through one is seen in the other. An incoming "id" extra preselects the matching entry
 * once the list loads, and the title's right button returns the current id and name with
 * RESULT_OK.
 */
package com.lanvotor.merchantyouc.function.repair_manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.goods.GoodsTypeChooseAdapter;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class RepairTypeChooseActivity extends BaseActivity implements View.OnClickListener {
    private GridView gv_goods_type;

    private EditText et_search;


    /**
     * Full list, filled from the response; doSearch only ever copies from it.
     */
    private List<DataArrayBean> goods_type = new ArrayList<>();
    /**
     * List bound to the adapter, rebuilt by doSearch from goods_type.
     */
    private List<DataArrayBean> show_goods_type = new ArrayList<>();
    private GoodsTypeChooseAdapter adapter;

    /**
     * Selected id: starts from the intent extra, and becomes "0" after a deselect.
     */
    private String id;
    private String shop_id;
    /**
     * Selected name, paired with id and returned as "name".
     */
    private String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gv_item_choose);
        initView();
        initData();
    }

    private void initData() {
        // id must be read before the request so that onSuccess can match it for preselection.
        id = getIntent().getStringExtra("id");
        getGoodsType();
    }

    private void getGoodsType() {
        CommonRequest.request(this,
                ReqJsonCreate.getPublicFunctionReq(this, "a1203"),
                true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String rspData, AllResponseBean.ResponseBean response) {

                        Gson gson = new Gson();
                        DataArrayResponse dataArrayResponse = gson.fromJson(rspData, DataArrayResponse.class);
                        // Guards against a null or empty data array, leaving goods_type unchanged.
                        if (dataArrayResponse.getResponse().getData() != null && dataArrayResponse.getResponse().getData().size() != 0) {
                            goods_type.addAll(dataArrayResponse.getResponse().getData());
                        }
                        // The shown list starts as the whole list, whatever text is already in the
                        // search box.
                        show_goods_type.addAll(goods_type);
                        if (!StringUtil.isDataEmpty(id)) {
                            // Marks only the first entry whose id matches; if none matches, type
                            // keeps its previous value.
                            for (DataArrayBean i : show_goods_type) {
                                if (i.getId().equals(id)) {
                                    i.setSelect(true);
                                    type = i.getName();
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }

                    @Override
                    public void onFinish() {
                        // Refreshes the grid after success or failure; adapter must already exist,
                        // which initView ensures.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void initView() {

        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setTvTitle("报备物品类型");
        tl.setTvRight("完成");
        tl.setOnMenuClickListener(this);

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("请输入报备类型名称");
        //设置输入框可以搜索
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters, so the keyboard search action only repeats the same
                // filter.
                doSearch();

            }
        });


        gv_goods_type = (GridView) findViewById(R.id.gv_box);
        int spacing = 0;
        // Large landscape uses 9 columns with 10dp spacing; otherwise 3 columns with spacing
        // scaled to screen width, e.g. 1080px gives 1080*15/750 = 21px after integer division.
        if (isBigLandSet()) {
            gv_goods_type.setNumColumns(9);
            spacing = ScreenUtils.dp2px(this, 10.0F);
        } else {
            gv_goods_type.setNumColumns(3);
            spacing = ScreenUtils.getScreenWidth(this) * 15 / 750;
        }
        // Bottom padding stays 0 while the other sides use the spacing.
        gv_goods_type.setPadding(spacing, spacing, spacing, 0);
        gv_goods_type.setHorizontalSpacing(spacing);
        gv_goods_type.setVerticalSpacing(spacing);
        adapter = new GoodsTypeChooseAdapter(show_goods_type, this);
        adapter.setNoChooseIcon(true);

        gv_goods_type.setAdapter(adapter);

        gv_goods_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // The old state is read before every item is cleared. Tapping the selected
                // item therefore toggles it off, and tapping another one moves the selection.
                boolean status = show_goods_type.get(pos).isSelect();

                // Clears the full list rather than only the shown one, so an entry hidden by the
                // filter is also cleared and at most one stays selected.
                for (DataArrayBean i : goods_type) {
                    i.setSelect(false);
                }
                show_goods_type.get(pos).setSelect(!status);
                if (show_goods_type.get(pos).isSelect()) {
                    RepairTypeChooseActivity.this.id = show_goods_type.get(pos).getId();
                    RepairTypeChooseActivity.this.type = show_goods_type.get(pos).getName();
                }else{
                    // Deselecting leaves id "0" and an empty name, which the finish button returns
                    // as-is.
                    RepairTypeChooseActivity.this.id = "0";
                    RepairTypeChooseActivity.this.type="";

                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void doSearch() {
        // Substring match with String.contains, so it is case-sensitive; entries with a null name
        // never match, and empty text restores the full list.
        show_goods_type.clear();
        if (et_search.getText().toString().equals("")) {
            show_goods_type.addAll(goods_type);
        } else {
            for (DataArrayBean i : goods_type) {
                if (i.getName() != null && i.getName().contains(et_search.getText().toString())){
                        show_goods_type.add(i);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:

                Intent intent = new Intent();
                // Returns whatever id and name hold, even if nothing was picked, so the caller may
                // get the original id or null.
                intent.putExtra("id", id);
                intent.putExtra("name", type);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }
}
