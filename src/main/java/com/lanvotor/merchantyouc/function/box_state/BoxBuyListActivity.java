/*
 * Shows the packages that can be bought for a room and lets the user filter them by category or
 * switch the room type before opening a package's detail screen. initData reads the intent extras,
 * picks the large-tablet layout (grid plus radio group) or the small-screen one (list plus
 * TypeChooseView), then starts two requests: loadData fills allData with package groups, and
 * requestBoxType fills the room-type picker. setAll and setTypeSelect rebuild showData from
 * allData according to packageType, and one adapter over showData backs both views. Tapping a
 * package opens BoxBuyDetailActivity for a result; an OK result is passed back and this screen
 * closes.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.CheckPermissionInterface;
import com.lanvotor.merchantyouc.dialog.CheckPermissionDialogFragment;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.OpenPackageBean;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 包厢套餐列表
 */

public class BoxBuyListActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
    CheckPermissionInterface{
    private TitleView tl;
    private GridView gv_list;
    private ListView lv_list;
    private LinearLayout ll_root_page;
    private BoxBuyListAdapter adapter;
    /**
     * Category filter: 0 shows every group through setAll; 1 to 4 are codes that setTypeSelect
     * matches against a group's type or an item's package_type. Both menus write this field before
     * rebuilding, and loadData reapplies it after each reload.
     */
    private int packageType;
    private RadioGroup rg_menu;
    private TypeChooseView type_choose_type;
    /**
     * Flattened rows the adapter renders. It is only cleared and refilled, never reassigned,
     * because the adapter was built on this same list instance.
     */
    private List<OpenPackageBean> showData = new ArrayList<>();
    /**
     * Package groups from the latest loadData response, each holding a name, a type and a detail
     * list of packages.
     */
    private List<DataArrayBean> allData = new ArrayList<>();
    private String timestamp;
    private String room_id,order_ids;
    /**
     * Start time of the order whose package is being changed, in seconds as compared in itemClick.
     * It is -1 when the intent has no "time" extra.
     */
    private long changePackageTime;
    private String book_no,book_id;
    private boolean is_box_in;
    private String shop;//门市部串
    private String shop_id = "";
    private String room_name;
    private String is_renew,unique_key;
    private String api_type;
    private String actual_pay;

    /**
     * Request code for the detail screen, checked in onActivityResult.
     */
    private static final int OPEN_BUY = 500;
    private TextView tv_box_type;
    private static final String[] packageTypes = new String[]{"全部","酒水套餐","时间套餐", "最低消套餐", "团购套餐"};//小平板 或手机套餐种类
    private static final String[] renewPackageTypes = new String[]{"全部","酒水套餐","时间套餐", "团购套餐"};//小平板  续费 套餐种类
    private Dialog dialog_picker_box_type;
    /**
     * Room type id sent with the package request and to the detail screen. A confirmed picker
     * choice replaces it and triggers a reload.
     */
    private String change_room_type;
    /**
     * Room types offered by the picker. Picker value i maps to box_type.get(i), so the labels must
     * be built from this list in the same order.
     */
    private List<DataArrayBean> box_type = new ArrayList<>();
    private NumberPicker pickerBoxType;
    private CheckPermissionDialogFragment checkPermissionDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because initData and the request callbacks use tv_box_type,
        // type_choose_type and the adapter. initDialog must run before initData because
        // requestBoxType's onFinish fills pickerBoxType.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_buy_list);
        initView();
        initDialog();
        initData();
    }

    private void initDialog() {
        View contentView = View.inflate(this,R.layout.layout_type_picker_dialog,null);
        LinearLayout ll_menu = (LinearLayout) contentView.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_menu.getLayoutParams();
        // The width is written into the existing layout params object so the bottom sheet's menu
        // spans the full screen width.
        layoutParams.width = ScreenUtils.getScreenWidth(this);

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_sure).setOnClickListener(this);
        ((TextView) contentView.findViewById(R.id.tv_title)).setText("包厢类型选择");
        pickerBoxType = (NumberPicker) contentView.findViewById(R.id.picker);
        pickerBoxType.setWrapSelectorWheel(false);
        // Blocking descendant focus stops the picker's inner text field from taking focus, so the
        // value can only be scrolled, not typed.
        pickerBoxType.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        dialog_picker_box_type = new Dialog_view(this,contentView,R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
    }

    private void initData() {
        // Every later request and the detail screen's intent reuse these extras, so they must be
        // read before loadData runs.
        timestamp = getIntent().getStringExtra("timestamp");
        order_ids = getIntent().getStringExtra("order_ids");
        changePackageTime = getIntent().getLongExtra("time", -1);
        book_no = getIntent().getStringExtra("book_no");
        book_id = getIntent().getStringExtra("book_id");
        is_box_in = getIntent().getBooleanExtra("is_box_in", false);
        shop_id = getIntent().getStringExtra("shop_id");
        room_id = getIntent().getStringExtra("room_id");
        change_room_type = getIntent().getStringExtra("room_type");
        tv_box_type.setText("当前包厢类型："+getIntent().getStringExtra("room_type_name"));//当前包厢类型
        shop = getIntent().getStringExtra("shop");
        room_name = getIntent().getStringExtra("room_name");
        is_renew = getIntent().getStringExtra("is_renew");//续费
        api_type = getIntent().getStringExtra("api_type");
        actual_pay = getIntent().getStringExtra("cost");
        unique_key = getIntent().getStringExtra("UNIQUE_KEY");

        // Only a null check is made, so any is_renew value, even an empty one, switches to the
        // renewal categories. That list has no minimum-consumption entry, so its radio button is
        // hidden too.
        if (is_renew != null){
            ChooseViewDataInit.setTypeData(type_choose_type,renewPackageTypes);
            findViewById(R.id.rb_less).setVisibility(View.GONE);
        }else {
            ChooseViewDataInit.setTypeData(type_choose_type,packageTypes);
        }

        if (isBigLandSet()) {// 大平板
            gv_list.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
            rg_menu.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_phone_menu).setVisibility(View.GONE);

            // On large tablets, changing the room type through the title menu is offered only
            // outside renewal and outside the "timing2package" api_type.
            if (is_renew == null && !"timing2package".equals(api_type)){
                tl.setTv_menu2("当前包厢类型：",12);
                tl.setTvMenu1Img(R.mipmap.ic_white_down);
                tl.setOnMenu1(getIntent().getStringExtra("room_type_name"));//当前包厢类型
                tl.setOnMenu1Listener(this);
            }

        }else {//小平板
            gv_list.setVisibility(View.GONE);
            lv_list.setVisibility(View.VISIBLE);

            // The small-screen room-type row and its divider are hidden under the same conditions
            // that skip the title menu on large tablets.
            if (is_renew != null || "timing2package".equals(api_type)){//续费  小屏去除更换包厢
                findViewById(R.id.ll_choose_box_type).setVisibility(View.GONE);
                findViewById(R.id.v_line).setVisibility(View.GONE);
            }
        }
        // The two requests are started together and neither waits for the other.
        loadData();
        requestBoxType();
    }

    private void loadData() {
        CommonRequest.request(this, ReqJsonCreate.getOpenBuyList(this, room_id, is_renew,api_type,actual_pay,unique_key,change_room_type,timestamp), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean data) {
                // Old groups are dropped before parsing, so a null or empty data array leaves
                // allData empty rather than stale.
                if (allData.size()!=0){
                    allData.clear();
                }
                DataArrayResponse dataArrayResponse = new Gson().fromJson(response, DataArrayResponse.class);
                if (dataArrayResponse.getResponse().getData() != null) {
                    if (dataArrayResponse.getResponse().getData().size() != 0) {
                        allData.addAll(dataArrayResponse.getResponse().getData());
                    }
                }

                // The current filter is reapplied, so a reload after a room-type change keeps the
                // category the user had chosen.
                if (packageType==0){
                    setAll();
                }else {
                    setTypeSelect();
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
    private void requestBoxType() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1036",shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean data) {
                DataArrayResponse dataArrayResponse = new Gson().fromJson(response, DataArrayResponse.class);
                // box_type is replaced only when the response has at least one room type. An empty
                // or null result keeps the earlier list.
                if (dataArrayResponse.getResponse().getData() != null) {
                    if (dataArrayResponse.getResponse().getData().size() != 0) {
                        box_type.clear();
                        box_type.addAll(dataArrayResponse.getResponse().getData());
                    }
                }
            }

            @Override
            public void onFinish() {
                setPickerDate();
            }

            @Override
            public void onFailure(String msg) {

            }
        });

    }

    private void setPickerDate() {
        // The old label array is detached before the range changes, so it is not held against a
        // range of a different size. With no room types, the picker keeps its old range and has no
        // labels, and tv_sure handles that case.
        pickerBoxType.setDisplayedValues(null);
        String[] arrayName = new String[box_type.size()];
        for (int i = 0; i < box_type.size(); i++) {
            arrayName[i] = box_type.get(i).getName();
        }
        if (box_type.size() > 0) {// setMinValue只能写在setMaxValue之前
            pickerBoxType.setMinValue(0);
            pickerBoxType.setMaxValue(arrayName.length - 1);
            pickerBoxType.setDisplayedValues(arrayName);
        }
    }
    /**
     * Rebuilds showData with every group: a header row carrying the group name, followed by its
     * packages.
     */
    private void setAll(){
         if (showData.size()!=0){
             showData.clear();
         }

        if (isBigLandSet()){//大平板
            for (int i=0;i<allData.size();i++){
                OpenPackageBean openPackageBean = new OpenPackageBean();
                openPackageBean.setType_name(allData.get(i).getName());
                showData.add(openPackageBean);
                if (isBigLandSet())//大平板默认插入两个空数据
                for (int j=0;j<2;j++){
                    OpenPackageBean openPackageBean1 = new OpenPackageBean();
                    openPackageBean1.setType_name("");
                    showData.add(openPackageBean1);
                }
                if (allData.get(i).getDetail() == null){
                    // A missing detail list is replaced by an empty one, so the addAll and size
                    // calls below cannot hit null.
                    allData.get(i).setDetail(new ArrayList<OpenPackageBean>());
                }
                showData.addAll(allData.get(i).getDetail());

                // Packages are padded with filler cells to a multiple of three. Example: 4
                // packages give 4 % 3 = 1, so 2 fillers are added, and the group takes 3 + 6 = 9
                // cells. An empty group gives 0, which skips this block, so get(0) is only reached
                // when detail has items.
                if (allData.get(i).getDetail().size() % 3 != 0){
                    for (int j=0;j< 3 - allData.get(i).getDetail().size() % 3;j++){
                        OpenPackageBean openPackageBean1 = new OpenPackageBean();
                        // Fillers and headers are skipped in itemClick because of their id ("00"
                        // or null), whatever package_type they carry.
                        openPackageBean1.setId("00");//id=="00"代表不显示数据，防止item覆盖
                        openPackageBean1.setPackage_type(allData.get(i).getDetail().get(0).getPackage_type());//防止0套餐不点击

                        showData.add(openPackageBean1);
                    }
                }
            }
        }else {//小平板、手机
            // Small screens use a single column, so headers and packages are added with no blank
            // or filler cells.
            for (int i=0;i<allData.size();i++){
                OpenPackageBean openPackageBean = new OpenPackageBean();
                openPackageBean.setType_name(allData.get(i).getName());
                showData.add(openPackageBean);
                if(allData.get(i).getDetail() == null){
                    allData.get(i).setDetail(new ArrayList<OpenPackageBean>());
                }
                showData.addAll(allData.get(i).getDetail());
            }
        }
        Logger.d(" params :" + new Gson().toJson(showData));
        adapter.notifyDataSetChanged();
    }
    /**
     * 切换类型显示
     */
    private void setTypeSelect(){
        // The current list is cleared first, so an empty load leaves nothing stale on screen.
        if (showData.size() != 0){
            showData.clear();
        }
        if (allData.size() == 0){
            adapter.notifyDataSetChanged();
            return;
        }
        // Wine (2) and group-buy (4) copy the detail list of the first group whose type parses to
        // that code. Only that one group is used.
        if(packageType == 4 || packageType == 2){
            for (int i=0;i<allData.size();i++) {
                if (StringUtil.parseInt(allData.get(i).getType()) == packageType) {
                    if (allData.get(i).getDetail() != null) showData.addAll(allData.get(i).getDetail());
                    break;
                }
            }
        }else {
            // Time (1) and minimum-consumption (3) look only at the last group in allData and keep
            // its packages whose package_type equals the code. Example: packageType 1 keeps the
            // last group's items with package_type 1.
            List<OpenPackageBean> detail = allData.get(allData.size() - 1).getDetail();
            for (int j=0;detail != null && j<detail.size();j++){
                if (allData.get(allData.size() - 1).getDetail().get(j).getPackage_type() == packageType) {
                    showData.add(detail.get(j));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        lv_list = (ListView) findViewById(R.id.lv_list);
        gv_list = (GridView) findViewById(R.id.gv_list);
        rg_menu = (RadioGroup) findViewById(R.id.rg_menu);
        rg_menu.setOnCheckedChangeListener(this);
        ll_root_page = (LinearLayout) findViewById(R.id.ll_root_page);
        //小屏
        type_choose_type = (TypeChooseView) findViewById(R.id.type_choose_type);
        // Positions follow the order of the label arrays set in initData, so position 1 (wine)
        // maps to 2 and position 2 (time) maps to 1, the same codes the radio buttons use.
        type_choose_type.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int position, int viewId) {
                switch (position) {
                    case 0:
                        // setAll does not read packageType, so calling it before the assignment
                        // gives the same rows.
                        setAll();
                        packageType = 0;
                        break;
                    case 1:
                        packageType = 2;
                        setTypeSelect();
                        break;
                    case 2:
                        packageType = 1;
                        setTypeSelect();
                        break;
                        // Index 3 is group buy in the renewal list renewPackageTypes, which has no
                        // minimum-consumption entry, but minimum-consumption in packageTypes.
                        case 3:
                            if (is_renew != null) {//续费
                                packageType = 4;
                                setTypeSelect();
                            } else {
                                packageType = 3;
                                setTypeSelect();
                            }
                            break;
                    // Position 4 exists only in the non-renewal list, which has five labels.
                    case 4:
                        packageType = 4;
                        setTypeSelect();
                        break;
                }

            }
        });

        // The list and the grid share one adapter over showData, so each rebuild refreshes
        // whichever of them is visible.
        adapter = new BoxBuyListAdapter(this, showData);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(position);
            }
        });
        gv_list.setAdapter(adapter);
        gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(position);
            }
        });
        tv_box_type = (TextView) findViewById(R.id.tv_box_type);
        findViewById(R.id.ll_choose_box_type).setOnClickListener(this);
        // The fragment is created once here and shown from checkChangeBoxTypePermission whenever
        // the permission flag is missing.
        checkPermissionDialogFragment = new CheckPermissionDialogFragment();

    }


    /**
     * Rows that are not real packages are ignored: first those with package_type 0, then those
     * with a null id (headers, blank cells) or the filler id "00".
     */
    private void itemClick(int position) {
        OpenPackageBean openPackageBean = showData.get(position);

        if (openPackageBean.getPackage_type() == 0) return;
        if (showData.get(position).getId() == null || (showData.get(position).getId() != null && showData.get(position).getId().equals("00"))){
            return;
        }
        Log.d("timeee",order_ids+"---"+(changePackageTime+StringUtil.parseLong(showData.get(position).getPackage_time())*60)+"--"+DateUtils.getNowTimeSecond());
        // The time check applies only when order_ids is present. The new package must still run
        // past now: with a start of 1000 and package_time 30, the end is 1000 + 30 * 60 = 2800, so
        // the change is refused once the current second reaches 2800.
        if (order_ids != null && (changePackageTime+StringUtil.parseLong(showData.get(position).getPackage_time())*60) <= DateUtils.getNowTimeSecond()){
            showToast("更换的套餐时间不足，无法完成更换");
            return;
        }

        // The detail screen receives the package id and type plus all the context extras this
        // screen received, including the room type currently chosen.
        Intent intent = new Intent(this, BoxBuyDetailActivity.class);
        intent.putExtra("id", showData.get(position).getId());
        intent.putExtra("type", showData.get(position).getPackage_type());
        intent.putExtra("room_id", room_id);
        intent.putExtra("room_name", room_name);
        intent.putExtra("change_room_type",change_room_type);
        intent.putExtra("shop", shop);
        intent.putExtra("timestamp", timestamp);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("book_no", book_no);
        intent.putExtra("book_id", book_id);
        intent.putExtra("is_box_in", is_box_in);
        intent.putExtra("is_renew",is_renew);
        intent.putExtra("UNIQUE_KEY",unique_key);
        intent.putExtra("cost",actual_pay);
        intent.putExtra("api_type",api_type);
        intent.putExtra("order_ids",order_ids);

        // Started for a result so a completed purchase can close this screen as well.
        startActivityForResult(intent,OPEN_BUY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with a non-null data intent counts. It is passed to the caller as
        // RESULT_OK with an empty intent, and this screen finishes.
        if (resultCode == RESULT_OK && requestCode == OPEN_BUY && data != null){
            setResult(RESULT_OK,new Intent());
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // With no room types loaded, pickerBoxType.getValue() has no matching entry in
                // box_type, so the dialog just closes.
                if (box_type.isEmpty()) {// 没有可选的包厢类型
                    dialog_picker_box_type.dismiss();
                    return;
                }
                // Picking the room type that is already in use only closes the dialog, so no
                // reload is made.
                if (change_room_type != null && change_room_type.equals(box_type.get(pickerBoxType.getValue()).getId())) {
                    dialog_picker_box_type.dismiss();
                    return;
                }
                tv_box_type.setText("当前包厢类型："+box_type.get(pickerBoxType.getValue()).getName());
                if (isBigLandSet()) {
                    tl.setOnMenu1(box_type.get(pickerBoxType.getValue()).getName());
                }
                // The new id is stored before loadData because the request is built from
                // change_room_type.
                change_room_type = box_type.get(pickerBoxType.getValue()).getId();
                dialog_picker_box_type.dismiss();
                loadData();
                break;

            case R.id.tv_cancel:
                dialog_picker_box_type.dismiss();
                break;
            case R.id.ll_choose_box_type://小平板
            // Both the small-screen row and the large-tablet title menu go through the same
            // permission check.
            case R.id.tv_menu1://大平板
                checkChangeBoxTypePermission();
                break;

        }
    }

    private void checkChangeBoxTypePermission() {
        // With the stored permission flag set, the picker opens at once. Otherwise the permission
        // dialog is shown, and its success callback, checkSuccess, opens the picker.
        if (PreferencesUtils.getBoolean(this, "UPDATE_OPEN_PACKAGE_PERMISSION")){
            dialog_picker_box_type.show();
        }else {
            checkPermissionDialogFragment.show(getSupportFragmentManager(),"731");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_wine:
                packageType = 2;
                break;
            case R.id.rb_time:
                packageType = 1;
                break;
            case R.id.rb_group_buy:
                packageType = 4;
                break;
            case R.id.rb_less:
                packageType = 3;
                break;
            case R.id.rb_all:
                packageType = 0;
                break;
        }
        // The rows are rebuilt every time the radio selection changes, including a switch back to
        // "all".
        if (packageType==0){
            setAll();
        }else {
            setTypeSelect();
        }
    }

    @Override
    public void checkSuccess() {
        dialog_picker_box_type.show();
    }

    @Override
    protected void onDestroy() {
        // The picker dialog and the type chooser's dialog are dismissed before destruction, so
        // their windows are not left attached to a finished activity.
        dismissDialogs(dialog_picker_box_type);
        type_choose_type.dismissDialog();
        super.onDestroy();
    }
}
