/*
 * Lets the user pick goods or goods packages from type-grouped lists and returns the choice to the
 * calling screen. Goods come from the server grouped by type and are flattened into a grid with
 * header and padding cells, while packages are grouped under cached package types and shown in a
 * separate list. A left-hand type list either scrolls the grid to a group or swaps in that type's
 * packages. Three modes decide the result: a single gift pick returning name and id, a multi pick
 * returning a JSON list, and a quick pick returning one item as soon as it is tapped.
 */
package com.lanvotor.merchantyouc.function.vip;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.goods.GoodsPackageSelectAdapter;
import com.lanvotor.merchantyouc.function.goods.GoodsSelectListAdapter;
import com.lanvotor.merchantyouc.function.goods_send.GoodsTypeSelectAdapter;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.LocalGroupSearch;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class VipSetGiftGoodsSelectActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Goods groups from the server; each group's goods_count is reused to hold the grid position
     * of its header cell.
     */
    private List<DataArrayBean> items=new ArrayList<>();
    /**
     * Left-hand type list: cached package types come first, then goods groups are appended when
     * the goods request succeeds.
     */
    private List<DataArrayBean> typeItems=new ArrayList<>();
    private List<DataArrayBean> packageTypeItems=new ArrayList<>();
    /**
     * Flat backing list of the grid, holding group header cells, blank cells, goods and "00"
     * filler cells, or flat search hits while searching.
     */
    private List<RowsBean> show_goods=new ArrayList<>();
    /**
     * Chosen goods and packages for multi or quick mode, seeded from the "goods" extra; entries
     * are told apart by goods_type plus id.
     */
    private List<RowsBean> select_goods=new ArrayList<>();
    private List<RowsBean> search_goods=new ArrayList<>();
    private List<RowsBean> allPackages=new ArrayList<>();//所有套餐
    /**
     * Packages currently shown in the package list, refilled from one type's packages or from
     * search hits.
     */
    private List<RowsBean> packages=new ArrayList<>();//选择类型的套餐

    private GridView gv_goods;
    private ListView lv_type,lv_goods;//套餐列表
    private TitleView tl;
    private String shop_id,gift_id,gift_name,api_type,status;
    private boolean isSearch;
    private boolean isHavePackage, isPackagesShow;//是否有套餐 正显示套餐
    private boolean isMultiChoose;
    private boolean isQuickly;
    private EditText et_search;
    private GoodsTypeSelectAdapter typeSelectAdapter;
    private GoodsPackageSelectAdapter goodsPackageAdapter;
    private GoodsSelectListAdapter goodsSelectListAdapter;
    /**
     * Grid index of the single-mode selection, or -1 when none is selected.
     */
    private int select_pos=-1;
    /**
     * Column count of the grid on large landscape screens; headers and padding are sized to fill
     * whole rows of it.
     */
    private static final int colNum =8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_select2);
        isHavePackage = getIntent().getBooleanExtra("have_package", false);
        isMultiChoose = getIntent().getBooleanExtra("is_multi", false);
        isQuickly = getIntent().getBooleanExtra("is_quickly_choose", false);
        // initView must run before initData because the network callbacks notify adapters created
        // there, and loadGoodsPackage reads the search box text.
        initView();
        initData();
    }

    private void initData() {
        shop_id=getIntent().getStringExtra("shop_id");
        gift_id=getIntent().getStringExtra("gift_id");
        gift_name=getIntent().getStringExtra("gift_name");
        api_type=getIntent().getStringExtra("api_type");
        status=getIntent().getStringExtra("status");
        // Items passed in as JSON become the starting selection and are marked as selected once
        // the goods or packages arrive.
        if (getIntent().getStringExtra("goods")!=null){
            List<RowsBean> sendGoods= new Gson().fromJson(getIntent().getStringExtra("goods"),new TypeToken<List<RowsBean>>(){}.getType());
            if (sendGoods!=null&&sendGoods.size()!=0)select_goods.addAll(sendGoods);
        }
        if (isHavePackage) {
            // The package types are read from cache synchronously, so they land in typeItems
            // before the goods groups that loadGoods appends later.
            getPackageType();
            loadGoodsPackage(false);
        }

        loadGoods();
    }

    private void getPackageType() {
        String json = PreferencesUtils.getString(this, "package_type_cache");
        // With no cached types, no package groups are built, so loaded packages are only reachable
        // through package search.
        if (json == null) {
            return;
        }
        List<DataArrayBean> dataList = JsonUtil.getDataList(json);
        packageTypeItems.addAll(dataList);
        typeItems.addAll(packageTypeItems);
    }

    /**
     * Marks every entry of goods that matches a chosen item by both goods_type and id as selected
     * with count 1; nested loops make it cost selections times goods.
     */
    private void setSelectGoods(List<RowsBean> goods,boolean needCount) {
        for (RowsBean select_good : select_goods) {
            for (RowsBean good : goods) {
                // goods_type is compared with ==, so it is a primitive, and a package (type 0)
                // never matches a goods entry with the same id.
                if (select_good.getGoods_type()==good.getGoods_type()&& select_good.getId().equals(good.getId())) {
                    good.setSelect(true);
                    good.setGoods_count(1);
                }
            }
        }
    }

    private void loadGoods() {
        CommonRequest.request(this, ReqJsonCreate.getSendGoodsData(this, shop_id,api_type), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                DataArrayResponse response1 = new Gson().fromJson(json, DataArrayResponse.class);
                // An empty group list shows a toast, but the grid is still rebuilt so its adapters
                // are refreshed.
                if (response1.getResponse().getData()!= null && response1.getResponse().getData().size() != 0) {
                    items.addAll(response1.getResponse().getData());
                }else {
                    showToast(R.string.no_anymore);
                }
                // The first group is highlighted by default, matching the grid, which starts at
                // the first header.
                if (items.size() != 0) items.get(0).setSelect(true);
                typeItems.addAll(items);
                initAllGoods();
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void loadGoodsPackage( boolean showPro) {
        // The current search text and "0" are sent with the package request; the progress
        // indicator shows only when showPro is true.
        CommonRequest.request(this, ReqJsonCreate.getPackageList(this, shop_id, null, status, api_type,et_search.getText().toString(),"0"), showPro, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                DataObjectResponse objectResponse = new Gson().fromJson(json, DataObjectResponse.class);
                DataObjBean dataObjBean = objectResponse.getResponse().getData();
                if (dataObjBean.getRows() != null && dataObjBean.getRows().size() != 0) {
                    // Rows are appended without clearing, so allPackages accumulates across calls.
                    allPackages.addAll(dataObjBean.getRows());
                }else {
                    showToast("暂无更多商品套餐");
                }
                // Previously chosen packages are marked before grouping, so the grouped lists
                // share the same marked objects.
                setSelectGoods(allPackages,true);
                setPackageData();
            }

            @Override
            public void onFinish() {
                goodsPackageAdapter.notifyDataSetChanged();
                typeSelectAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Clears the visible package list and, for each cached package type, stores the packages whose
     * ware_type equals the type id as its goods_info, with its name copied into goods_type_name
     * for the type list.
     */
    private void setPackageData() {
        if (packages.size()!=0)packages.clear();
        for (DataArrayBean dataArrayBean : packageTypeItems) {
            dataArrayBean.setGoods_type_name(dataArrayBean.getName());
            List<RowsBean> datas=new ArrayList<>();
            for (RowsBean allPackage : allPackages) {
                if (StringUtil.equalString(dataArrayBean.getId(),allPackage.getWare_type()))datas.add(allPackage);
            }
            dataArrayBean.setGoods_info(datas);
        }
    }

    /**
     * Rebuilds the grid list: per group, a header cell "name(count)" and a blank cell, then the
     * group's goods, then "00" filler cells that complete the last row, so every header starts a
     * new row.
     */
    private void initAllGoods() {
        show_goods.clear();
        for (int i = 0; i < items.size(); i++) {
            // The header's index is saved so a type click can scroll to it. Example with 2
            // columns: group A with 3 goods puts its header at 0, blank at 1, goods at 2 to 4 and
            // a filler at 5, so group B's header is at 6.
            items.get(i).setGoods_count(show_goods.size());//个数当做选项位置
            RowsBean rowsBean=new RowsBean();
            rowsBean.setType_name(items.get(i).getGoods_type_name()+"("+items.get(i).getGoods_info().size()+")");
            RowsBean rowsBean1=new RowsBean();
            rowsBean1.setType_name("");
            show_goods.add(rowsBean);
            show_goods.add(rowsBean1);
            // On large landscape screens 6 more blanks make the header row 8 cells wide.
            if (isBigLandSet()){
                for (int j = 0; j < colNum-2; j++) {
                    RowsBean rowsBean3=new RowsBean();
                    rowsBean3.setType_name("");
                    show_goods.add(rowsBean3);
                }
            }
            show_goods.addAll(items.get(i).getGoods_info());
            // Example with 8 columns: 3 goods leave 3 % 8 = 3, so 8 - 3 = 5 fillers are added; a
            // multiple of 8 falls through to the even check below and adds none.
            if (isBigLandSet()&&items.get(i).getGoods_info().size()%colNum!=0){
                for (int j = 0; j < colNum-items.get(i).getGoods_info().size()%colNum; j++) {//碎片数据
                    RowsBean rowsBean3=new RowsBean();
                    // Cells with id "00" are fillers that the grid click handler ignores; header
                    // and blank cells have a null id and are ignored too.
                    rowsBean3.setId("00");
                    show_goods.add(rowsBean3);
                }

            }else if(items.get(i).getGoods_info().size()%2!=0){
                RowsBean rowsBean3=new RowsBean();
                rowsBean3.setId("00");
                show_goods.add(rowsBean3);
            }
        }
        // Selection marks are applied after the list is rebuilt because the header and filler
        // cells are new objects.
        setGoodsSelect();
        typeSelectAdapter.notifyDataSetChanged();
        goodsSelectListAdapter.notifyDataSetChanged();
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setTvRight("完成");
        tl.setOnMenuClickListener(this);

        // The view with id rl is hidden here unconditionally.
        findViewById(R.id.rl).setVisibility(View.GONE);
        if (isHavePackage) tl.setTvTitle("选择商品");
        if (isMultiChoose) tl.setTvTitle("选择商品");

        lv_goods = (ListView) findViewById(R.id.lv_goods);
        lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Quick mode replaces any earlier choice with this package and closes at once with
                // it as the result.
                if (isQuickly) {
                    chooseGoods(position, packages.get(position).getGoods_type());
                    select_goods.add(packages.get(position));
                    setGoodsResult();
                    return;
                }
                // Other modes toggle the package: selecting adds it to select_goods, and
                // unselecting removes every type-0 entry with the same id.
                packages.get(position).setSelect(!packages.get(position).isSelect());
                if (packages.get(position).isSelect()) {
                    packages.get(position).setGoods_count(1);
                    select_goods.add(packages.get(position));
                } else {
                    packages.get(position).setGoods_count(0);
                    for (int i = 0; i < select_goods.size(); i++) {
                        if (select_goods.get(i).getGoods_type()==0&&packages.get(position).getId().equals(select_goods.get(i).getId())) {
                            select_goods.remove(i);
                        }
                    }
                }
                typeSelectAdapter.notifyDataSetChanged();
                goodsPackageAdapter.notifyDataSetChanged();
            }
        });
        goodsPackageAdapter = new GoodsPackageSelectAdapter(packages, this, "3");
        lv_goods.setAdapter(goodsPackageAdapter);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key, the IME search action or an Enter key-down runs a search;
                // returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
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
                // Goods are searched on every edit, but packages only on an explicit search
                // action.
                if (!isPackagesShow) doSearch();
            }
        });
        gv_goods = (GridView) findViewById(R.id.gv_goods);
        lv_type = (ListView) findViewById(R.id.lv_type);
        // Large landscape screens get 8 grid columns and a layout weight of 0.44 for the ll_item
        // view.
        if (isBigLandSet()) {
            gv_goods.setNumColumns(colNum);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_item);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            params.weight = 0.44f;
        }
        typeSelectAdapter = new GoodsTypeSelectAdapter(this, typeItems);
        lv_type.setAdapter(typeSelectAdapter);
        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Leaving search mode rebuilds the grouped grid first, so the header positions
                // used for scrolling are valid again.
                if (isSearch) {
                    isSearch = false;
                    initAllGoods();
                }
                if (isPackagesShow) {
                    et_search.setHint("请输入商品名称");
                    gv_goods.setVisibility(View.VISIBLE);
                    lv_goods.setVisibility(View.GONE);
                    isPackagesShow = false;
                }
                typeSelectAdapter.changeStatus(position);
                // A goods_type of 0 marks a package type, whose grouped packages replace the list;
                // any other type scrolls the grid to its saved header position.
                if (typeItems.get(position).getGoods_type() != 0) {
                    gv_goods.setSelection(typeItems.get(position).getGoods_count());
                } else {
                    selectPackageData(typeItems.get(position).getGoods_info());//显示套餐
                }
            }
        });
        goodsSelectListAdapter = new GoodsSelectListAdapter(this, show_goods);
        goodsSelectListAdapter.setRadioChoose(true);
        gv_goods.setAdapter(goodsSelectListAdapter);
        gv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header, blank and filler cells are not selectable.
                if (show_goods.get(position).getId() == null || show_goods.get(position).getId().equals("00")) return;
                if (isQuickly) {
                    chooseGoods(position, show_goods.get(position).getGoods_type());
                    select_goods.add(show_goods.get(position));
                    setGoodsResult();
                    return;
                }
                // Multi mode toggles the item in select_goods, removing entries whose goods_type
                // is non-zero and whose id matches.
                if (isMultiChoose) {
                    show_goods.get(position).setSelect(!show_goods.get(position).isSelect());
                    if (show_goods.get(position).isSelect()) {
                        show_goods.get(position).setGoods_count(1);
                        select_goods.add(show_goods.get(position));
                    } else {
                        show_goods.get(position).setGoods_count(0);
                        for (int i = 0; i < select_goods.size(); i++) {
                            if (select_goods.get(i).getGoods_type()!=0&&show_goods.get(position).getId().equals(select_goods.get(i).getId())) {
                                select_goods.remove(i);
                            }
                        }
                    }
                    typeSelectAdapter.notifyDataSetChanged();
                } else {
                    show_goods.get(position).setSelect(!show_goods.get(position).isSelect());
                    if (select_pos != -1) show_goods.get(select_pos).setSelect(false);
                    if (show_goods.get(position).isSelect()) {
                        select_pos = position;
                        gift_id = show_goods.get(position).getId();
                        gift_name = show_goods.get(position).getGoods_name();
                    } else {
                        select_pos = -1;
                        gift_id = null;
                        gift_name = null;
                    }
                }
                goodsSelectListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Clears every selection in select_goods, allPackages and show_goods, then marks only the
     * tapped item; position indexes packages when type is 0 and show_goods otherwise.
     */
    private void chooseGoods(int position, int type) {
        select_goods.clear();
        for (RowsBean allPackage : allPackages) {
            allPackage.setSelect(false);
        }
        for (RowsBean show_good : show_goods) {
            show_good.setSelect(false);
        }
        if (type == 0) {
            packages.get(position).setSelect(true);
        } else {
            show_goods.get(position).setSelect(true);
        }
        goodsPackageAdapter.notifyDataSetChanged();
        goodsSelectListAdapter.notifyDataSetChanged();
    }

    private void doSearch() {
        if (isPackagesShow) {
            // An empty package search only shows a toast, so the full package list is never
            // restored from here.
            if (et_search.getText().toString().equals("")) {
                showToast("请输入商品套餐");
                return;
            }
            searchPackage();
        } else {
            // The radio selection is cleared because search changes indexes in show_goods;
            // setGoodsSelect later reselects the gift by id.
            if (select_pos != -1) {
                show_goods.get(select_pos).setSelect(false);
                select_pos = -1;
            }
            // Clearing the search text restores the grouped grid and highlights the first type.
            if (et_search.getText().toString().equals("")) {
                typeSelectAdapter.changeStatus(0);
                initAllGoods();
                return;
            }
            isSearch = true;
            show_goods.clear();
            // Search hits from every group are shown flat with no header or filler cells, and no
            // type stays highlighted.
            for (int i = 0; i < items.size(); i++) {
                show_goods.addAll(LocalGroupSearch.searchGroup(et_search.getText().toString(), items.get(i).getGoods_info()));
            }
            setGoodsSelect();
            goodsSelectListAdapter.notifyDataSetChanged();
            typeSelectAdapter.setNoChoose();
        }
    }

    /**
     * Filters all loaded packages, not just the current type's, and clears the type highlight.
     */
    private void searchPackage() {
        if (packages.size() != 0) packages.clear();
        if (et_search.getText().toString().equals("")) {
            packages.addAll(allPackages);
        } else {
            packages.addAll(LocalGroupSearch.searchGroup( et_search.getText().toString(),allPackages));
        }
        typeSelectAdapter.setNoChoose();
        goodsPackageAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the cell whose id equals gift_id and stores its index in select_pos; if several cells
     * match, the last one is kept. In multi or quick mode the select_goods marks are reapplied.
     */
    private void setGoodsSelect() {
        if (gift_id != null) for (int i = 0; i < show_goods.size(); i++) {
            if (show_goods.get(i).getId()!=null&&show_goods.get(i).getId().equals(gift_id)) {
                show_goods.get(i).setSelect(true);
                select_pos = i;
            }
        }
        if (isMultiChoose||isQuickly) {
            setSelectGoods(show_goods,false);
            typeSelectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns all of select_goods as a JSON array under "goods" with RESULT_OK and closes the
     * screen.
     */
    private void setGoodsResult() {
        Intent intent=new Intent();
        intent.putExtra("goods",new Gson().toJson(select_goods));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping "完成" in multi mode needs at least one chosen item; in single mode it needs
            // both a gift id and a name, which are returned as "name" and "id".
            case R.id.tv_right:
                if (isMultiChoose) {
                    if (select_goods.size() == 0) {
                        showToast("请选择商品~");
                        return;
                    }
                    setGoodsResult();
                } else {
                    if (gift_name == null || gift_id == null) {
                        showToast("请选择商品~");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("name", gift_name);//赠品名称
                    intent.putExtra("id", gift_id);//赠品ID
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Switches from the goods grid to the package list on first use, then shows the given type's
     * packages; a null or empty list leaves the package list empty.
     */
    private void selectPackageData(List<RowsBean> rowsBeans) {
        if (!isPackagesShow) {
            gv_goods.setVisibility(View.GONE);
            lv_goods.setVisibility(View.VISIBLE);
            isPackagesShow = true;
            et_search.setHint("请输入商品套餐名称");
        }
        if (packages.size() != 0) packages.clear();
        if (rowsBeans == null || rowsBeans.size() == 0) {
            goodsPackageAdapter.notifyDataSetChanged();
            return;
        }
        packages.addAll(rowsBeans);
        goodsPackageAdapter.notifyDataSetChanged();
        typeSelectAdapter.notifyDataSetChanged();
    }
}
