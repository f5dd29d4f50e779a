/*
 * Shows the packages a hall room can buy as a menu of four categories beside a grid of packages,
 * then takes a chosen package on to payment. loadData fetches every package group for the room
 * into allData, and setAll or setTypeSelect rebuild showData from it according to packageType,
 * which the menu click sets. A grid tap on a real package fetches its detail; setInfoData fills
 * the shared goods, present and price fields, then either calls toPay directly or first opens a
 * flavor dialog whose result comes back through dialogGoodsAdd. Those fields hold only the last
 * fetched package, so toPay must run after setInfoData.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.DialogTasteInterface;
import com.lanvotor.merchantyouc.dialog.BoxGoodsTasteDialogFragment;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.OpenPackageBean;
import com.lanvotor.merchantyouc.model.TasteBean;
import com.lanvotor.merchantyouc.util.HallDataManage;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 打包购买界面
 */
public class HallRoomPackageOpenActivity extends BaseHallActivity implements DialogTasteInterface{

    /**
     * 菜单控件
     */
    private ListView lv_menu;
    private HallMenuAdapter menuAdapter;
    /**
     * 列表数据
     */
    private GridView gv_list;
    private BoxPackageListAdapter adapter;

    /** 菜单Item */
    private List<DataArrayBean> menus = new ArrayList<>();
    /**
     * Menu labels; each label's array index becomes its menu item's id, and the click handler maps
     * that id to packageType, so reordering the array changes which filter each label applies.
     */
    private static final String[] types = {"全部", "酒水套餐", "时间套餐", "最低消套餐"};

    /*** 全部数据 */
    private List<DataArrayBean> allData = new ArrayList<>();

    /* 当前选中类型 0：全部 1：时间套餐 2：酒水套餐 3：最低消  */
    private int packageType;

    /**
     * Flat list behind the grid: real packages mixed with group headers, blank cells and
     * placeholder entries whose id is "00". itemClick skips every entry that is not a package.
     */
    private List<OpenPackageBean> showData = new ArrayList<>();

    //package param
    private String id;
    /**
     * These fields describe the package most recently returned by getPackageDetail. setInfoData
     * overwrites them, and toPay and the flavor dialog read them.
     */
    private List<DataArrayBean> present = new ArrayList<>();
    private List<DataArrayBean> goods = new ArrayList<>();
    private String vip_price;
    private String total_original;
    private String pay_money;
    private String rule_id;
    private int present_type;//赠品类型
    private String small_change_type_order;  // 优惠类型
    private String goods_name;
    private String discount_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_open_package_choose);

        initView();
        initData();
    }

    private void initData() {
        // The menu entries are built before loadData requests the package list.
        initTypeData();
        loadData();
    }

    private void initTypeData() {
        for (int i = 0; i < types.length; i++) {
            DataArrayBean data = new DataArrayBean();
            data.setName(types[i]);
            data.setId(i + "");
            menus.add(data);
        }
        // The first entry, the "all" label, starts selected, matching packageType's initial value
        // of 0.
        menus.get(0).setSelect(true);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        initRightView();
        lv_menu = (ListView) findViewById(R.id.lv_menu);
        menuAdapter = new HallMenuAdapter(this, menus);
        lv_menu.setAdapter(menuAdapter);
        lv_menu.setOnScrollListener(scrollListener);
        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Menu ids map to filter codes crosswise: id 1, the drinks label, sets packageType
                // 2, and id 2, the time label, sets 1. This follows the codes in the field comment
                // rather than the array order; id 3 keeps 3.
                switch (StringUtil.parseInt(menus.get(position).getId())) {
                    case 0:
                        packageType = 0;
                        setAll();
                        break;
                    case 1:
                        packageType = 2;
                        setTypeSelect();
                        break;
                    case 2:
                        packageType = 1;
                        setTypeSelect();
                        break;
                    case 3:
                        packageType = 3;
                        setTypeSelect();
                        break;
                }
                // Clears every highlight, so only the tapped entry stays selected.
                for (DataArrayBean bean : menus) {
                    bean.setSelect(false);
                }
                menus.get(position).setSelect(true);
                menuAdapter.notifyDataSetChanged();
                startTimeOutQuit();
            }
        });

        gv_list = (GridView) findViewById(R.id.gv_list);
        adapter = new BoxPackageListAdapter(this, showData);
        gv_list.setAdapter(adapter);
        gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(position);
            }
        });
        gv_list.setOnScrollListener(scrollListener);
    }

    private void itemClick(int position) {
        // Entries with package type 0 are ignored. setAll creates its headers and blank cells
        // without setting a type.
        if (showData.get(position).getPackage_type()==0){//为空
            return;
        }
        // Placeholders with id "00" from setAll and addSpace, and entries with no id, are not
        // packages, so a tap on them does nothing.
        if (showData.get(position).getId() == null
                || (showData.get(position).getId() != null && showData.get(position).getId().equals("00")))
            return;
        // id and goods_name are kept for setInfoData and toPay, which run once the detail reply
        // arrives.
        this.id = showData.get(position).getId();
        goods_name = showData.get(position).getPackage_name();
        getPackageDetail();
        startTimeOutQuit();
    }

    private void getPackageDetail() {
        String room_id = HallDataManage.getInstance().getRoom_id();
        // Requests this package's detail for the current room. On success the reply is parsed and
        // passed to setInfoData. On failure the screen and the stored package fields stay
        // unchanged.
        CommonRequest.request(this, ReqJsonCreate.getGroupBuyDetail(this, id, room_id, null), false, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean response) {
                DataObjectResponse objectResponse = new Gson().fromJson(result, DataObjectResponse.class);
                DataObjBean dataObjBean = objectResponse.getResponse().getData();
                setInfoData(dataObjBean);
            }

            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void setInfoData(DataObjBean dataObjBean) {
        rule_id = dataObjBean.getRule_id();
        // goods and present are reused across taps, so they are emptied first to keep items from
        // an earlier package out of this one.
        if (goods.size() != 0) {
            goods.clear();
        }
        if (present.size() != 0) {
            present.clear();
        }
        if (dataObjBean.getGoods() != null && dataObjBean.getGoods().size() != 0) {
            for (DataArrayBean dataArrayBean : dataObjBean.getGoods()) {
                // Each goods item gets a taste list built from its flavor strings, with the first
                // flavor preselected and copied to the item's flavor. For example, flavors
                // ["A","B"] give two TasteBeans with A selected. An item with no flavors gets an
                // empty list, which haveTaste counts as having no choice.
                List<TasteBean> first_taste_list = new ArrayList<>();
                if (dataArrayBean.getFlavors_arr() != null) {
                    for (String flavor : dataArrayBean.getFlavors_arr()) {
                        TasteBean tasteBean = new TasteBean();
                        tasteBean.setFlavor(flavor);
                        first_taste_list.add(tasteBean);
                    }
                    if (first_taste_list.size() != 0) {
                        first_taste_list.get(0).setSelect(true);
                    }
                }
                dataArrayBean.setTaste_list(first_taste_list);
                if (dataArrayBean.getTaste_list() != null && dataArrayBean.getTaste_list().size() != 0) {
                    dataArrayBean.setFlavor(dataArrayBean.getTaste_list().get(0).getFlavor());
                }
            }
            goods.addAll(dataObjBean.getGoods());
        }
        if (dataObjBean.getPresent() != null && dataObjBean.getPresent().size() != 0) {
            present.addAll(dataObjBean.getPresent());
        }
        present_type = dataObjBean.getPresent_type();
        adapter.notifyDataSetChanged();

        if (dataObjBean.getSmall_change_type_v2() != null) {
            small_change_type_order = dataObjBean.getSmall_change_type_v2().getOrder();
        }

        vip_price = dataObjBean.getVip_price();
        total_original = dataObjBean.getPrice();
        pay_money = dataObjBean.getActual_price();
        discount_status = dataObjBean.getDiscount_status();
        // The flavor dialog receives a reduced copy holding only goods, name and actual price. It
        // is serialized to JSON and passed as the fragment's tag.
        DataObjBean dataBean = new DataObjBean();
        dataBean.setGoods(goods);
        boolean isTaste = haveTaste(goods);
        dataBean.setName(goods_name);
        dataBean.setActual_price(pay_money);
        // If any item offers flavors, the buyer picks them first and dialogGoodsAdd then calls
        // toPay. Otherwise payment opens at once.
        if (isTaste) {
            BoxGoodsTasteDialogFragment boxGoodsTasteDialogFragment = new BoxGoodsTasteDialogFragment();
            String json = new Gson().toJson(dataBean);
            boxGoodsTasteDialogFragment.show(getSupportFragmentManager(), json);
        } else {
            toPay();
        }
    }

    /**
     * Returns true at the first item with a non-empty taste list; an empty goods list gives false.
     */
    private boolean haveTaste(List<DataArrayBean> goods) {
        for (DataArrayBean data : goods) {
            if (data.getTaste_list() != null && data.getTaste_list().size() != 0)
                return true;
        }
        return false;
    }

    /**
     * Hands the stored package to HallRoomPayActivity. goods and present travel as JSON strings,
     * so they include the flavor quantities set by setTasteSelcet. SATISFY_SCENE is always "1"
     * here.
     */
    private void toPay() {
        Intent intent = new Intent(this, HallRoomPayActivity.class);
        intent.putExtra("rule_id", rule_id);
        intent.putExtra("name", goods_name);
        intent.putExtra("id", id);
        intent.putExtra("vip_price", vip_price);
        intent.putExtra("total_original", total_original);
        intent.putExtra("total", pay_money);
        intent.putExtra("goods", new Gson().toJson(goods));
        intent.putExtra("discount_status",discount_status);

        intent.putExtra("SATISFY_SCENE", "1");
        intent.putExtra("SMALL_CHANGE_TYPE_ORDER", small_change_type_order);
        intent.putExtra("present", new Gson().toJson(present));
        intent.putExtra("present_type", present_type);
        startActivity(intent);
    }

    /**
     * 获取全部数据
     */
    private void loadData() {
        // Fetches every package group for the current room. On success allData is replaced rather
        // than appended to, and the grid is rebuilt for the active filter, so a reload keeps the
        // user's menu choice. On failure allData keeps its old contents.
        CommonRequest.request(this, ReqJsonCreate.getHallOpenBuyList(this,
                HallDataManage.getInstance().getRoom_id()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean response) {
                if (allData.size() != 0) {
                    allData.clear();
                }
                DataArrayResponse dataArrayResponse = new Gson().fromJson(result, DataArrayResponse.class);
                if (dataArrayResponse.getResponse().getData() != null && dataArrayResponse.getResponse().getData().size() != 0) {
                    allData.addAll(dataArrayResponse.getResponse().getData());
                }
                if (packageType == 0)
                    setAll();
                else
                    setTypeSelect();
            }

            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 全部展示
     */
    private void setAll() {
        if (showData.size() != 0) {
            showData.clear();
        }
        // Each group adds a header entry named after the group, a blank partner cell, its
        // packages, and one placeholder if the package count is odd. For example, a group with 3
        // packages adds the header, the blank, 3 packages and 1 placeholder: 6 entries. Every
        // group therefore fills an even number of cells.
        for (int i = 0; i < allData.size(); i++) {
            OpenPackageBean type = new OpenPackageBean();
            type.setType_name(allData.get(i).getName());
            showData.add(type);
            OpenPackageBean block = new OpenPackageBean();
            block.setType_name("");
            showData.add(block);  // 填充空白
            // A group with no detail gets an empty list so that addAll and the size check below
            // can run.
            if (allData.get(i).getDetail() == null)
                allData.get(i).setDetail(new ArrayList<OpenPackageBean>());
            showData.addAll(allData.get(i).getDetail());
            if (allData.get(i).getDetail().size() % 2 != 0) {  // fill the space
                // When the size is odd, 2 - size % 2 is 1, so exactly one placeholder is added.
                for (int j = 0; j < 2 - allData.get(i).getDetail().size() % 2; j++) {
                    OpenPackageBean packageBean = new OpenPackageBean();
                    packageBean.setId("00");
                    // The placeholder takes the first package's type; that package exists because
                    // the count is odd. Its "00" id is what makes itemClick ignore it.
                    packageBean.setPackage_type(allData.get(i).getDetail().get(0).getPackage_type());
                    showData.add(packageBean);
                }
            }
        }

        addSpace();
        Logger.d(" params :" + new Gson().toJson(showData));

        adapter.notifyDataSetChanged();
    }

    /**
     * Appends two trailing placeholders with id "00" and type 2 after every rebuild; itemClick
     * ignores them because of the id.
     */
    private void addSpace() {
        for (int i = 0; i < 2; i++) {
            OpenPackageBean packageBean = new OpenPackageBean();
            packageBean.setId("00");
            packageBean.setPackage_type(2);
            showData.add(packageBean);
        }
    }

    /**
     * 根据类型筛选
     */
    private void setTypeSelect() {
        // While no data has loaded, the grid keeps its current contents.
        if (allData.size() == 0)
            return;
        if (showData.size() != 0)
            showData.clear();
        // Codes 2 and 4 select one whole group whose type field equals the code, stopping at the
        // first match. Any other code, here 1 or 3, filters the last group's packages by
        // package_type.
        if (packageType == 4 || packageType == 2) {
            for (int i = 0; i < allData.size(); i++) {
                if (StringUtil.parseInt(allData.get(i).getType()) == packageType) {
                    if (allData.get(i).getDetail() != null)
                        showData.addAll(allData.get(i).getDetail());
                    break;
                }
            }
        } else {
            // The last group in allData is the one searched for time and minimum-spend packages.
            List<OpenPackageBean> open = allData.get(allData.size() - 1).getDetail();
            if (open == null)
                open = new ArrayList<>();
            for (int j = 0; j < open.size(); j++) {
                if (allData.get(allData.size() - 1).getDetail().get(j).getPackage_type() == packageType) {
                    showData.add(open.get(j));
                }
            }
        }
        addSpace();
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void dialogGoodsAdd(String data) {
        // A null result from the flavor dialog leaves the purchase unfinished. Otherwise the
        // chosen flavors are copied onto goods and payment opens.
        if (data != null) {
            DataObjBean dataObjBean = new Gson().fromJson(data, DataObjBean.class);
            setGoodsTaste(dataObjBean, goods);
            toPay();
        }
    }

    private void setGoodsTaste(DataObjBean dataObjBean, List<DataArrayBean> goods) {
        // Dialog items are matched to goods by position, up to the shorter list. An item is left
        // unchanged when either side has no flavors.
        for (int i = 0; (i < dataObjBean.getGoods().size()) && (i < goods.size()); i++) {
            if (dataObjBean.getGoods().get(i).getTaste_list() != null &&
                    dataObjBean.getGoods().get(i).getTaste_list().size() != 0) {
                if (goods.get(i).getTaste_list() != null &&
                        goods.get(i).getTaste_list().size() != 0) {
                    setTasteSelcet(dataObjBean.getGoods().get(i).getTaste_list(), goods.get(i).getTaste_list());
                }
            }
        }
    }

    /**
     * Copies the dialog's first selected flavor onto goods_taste_list. All quantities are reset
     * to 0, then the flavor with the same name gets 1. An unmatched flavor is appended with
     * quantity 1 and unselected. With nothing selected, every quantity stays 0.
     */
    private void setTasteSelcet(List<TasteBean> dialog_taste_list, List<TasteBean> goods_taste_list) {
        TasteBean selectTaste = null;
        for (TasteBean taste : dialog_taste_list) {
            if (taste.isSelect()) {
                selectTaste = taste;
                break;
            }
        }
        for (TasteBean bean : goods_taste_list) {
            bean.setQuantity(0);
        }
        boolean selectSame = false;
        for (TasteBean bean : goods_taste_list) {
            if (selectTaste != null && selectTaste.getFlavor().equals(bean.getFlavor())) {
                bean.setQuantity(1);
                selectSame = true;
                break;
            }
        }
        if (!selectSame && selectTaste != null) {
            // The dialog's own TasteBean object is appended to goods, not a new one.
            selectTaste.setQuantity(1);
            selectTaste.setSelect(false);
            goods_taste_list.add(selectTaste);
        }
    }
}
