/*
 * Lets a user pick a room for a booking and then start one of three room-opening screens. onCreate
 * builds the views and the bottom picker dialog before reading the intent extras. With a shop id
 * it fires the type and area requests together, and the shared reqCount hides the loading dialog
 * once both have finished. Type and area are chosen through one NumberPicker dialog whose title
 * text decides, on confirm, which list the value indexes; changing either clears the chosen room
 * and refetches rooms. The room number comes back from BoxChooseActivity, and the open buttons run
 * a wallet check, then a room-status request, then start the chosen screen.
 */
package com.lanvotor.merchantyouc.function.book;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxBuyListActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxCountTimeOpenActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxOwnTimeBuyActivity;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.ShopWalletCheckUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约开房界面
 */
public class BookOpenActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Labels for the current choices; their text is also sent on as room_name and room_type_name
     * when an opening screen starts.
     */
    private TextView tv_box_type, tv_box_num, tv_box_area;

    /**
     * room_id, room_type and room_area hold the ids of the current choice and feed both the room
     * requests and the extras; a null or "0" room_id counts as no room chosen.
     */
    private String shop_id, room_id, room_type, room_area, book_no, book_id, shop;

    /**
     * A single dialog serves both type and area selection; tv_title's text is what the confirm
     * handler reads to tell them apart.
     */
    private Dialog dialog_picker;
    private TextView tv_title;
    private NumberPicker picker;

    //请求计数器
    private int reqCount;

    /**
     * Lists filled by the area, type and room requests; they stay empty until a request returns
     * data, and the click guards refuse to open the picker while they are empty.
     */
    private List<DataArrayBean> area = new ArrayList<>();
    private List<DataArrayBean> type = new ArrayList<>();
    private List<DataArrayBean> rooms = new ArrayList<>();
    /**
     * Last confirmed picker positions, starting at 0, so the picker reopens on the previous
     * choice.
     */
    private int box_type_index, box_num_index, box_area_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_open);
        // initView must run before initData, because initData writes into the labels it looks up.
        initView();
        initDialog();
        initData();
    }

    private void initData() {
        shop = getIntent().getStringExtra("shop");
        book_no = getIntent().getStringExtra("book_no");
        book_id = getIntent().getStringExtra("book_id");
        shop_id = getIntent().getStringExtra("shop_id");
        room_id = getIntent().getStringExtra("room_id");
        room_type = getIntent().getStringExtra("room_type");
        // Only non-empty names replace the layout's placeholder text.
        if (getIntent().getStringExtra("room_name") != null && !getIntent().getStringExtra("room_name").equals("")) {
            setSelectView(tv_box_num, getIntent().getStringExtra("room_name"));
        }
        if (getIntent().getStringExtra("room_type_name") != null && !getIntent().getStringExtra("room_type_name").equals("")) {
            setSelectView(tv_box_type, getIntent().getStringExtra("room_type_name"));
        }
        // 请求包厢类型和包厢区域，两个请求都结束后关闭加载框
        if (shop_id != null) {
            // This loading dialog is hidden only when reqCount reaches 2, so both requests below
            // must reach onFinish; without a shop id no dialog is shown and no lists load.
            showDialogNoDismiss();
            requestBoxType();
            requestArea();
        }
        // Preloads rooms for a type passed in; room_area is still null at this point, so the
        // request goes out without an area.
        if (shop_id != null && room_type != null) {
            getBox();
        }
    }

    /**
     * 初始化弹出层
     */
    private void initDialog() {
        View view = View.inflate(this, R.layout.layout_type_picker_dialog, null);
        LinearLayout ll_menu = view.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_menu.getLayoutParams();
        // The width is changed on the existing layout params before the dialog is built, so the
        // menu spans the screen.
        linearParams.width = ScreenUtils.getScreenWidth(this);// 控件的宽强制设成屏幕宽度

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        tv_title = view.findViewById(R.id.tv_title);
        picker = view.findViewById(R.id.picker);
        picker.setWrapSelectorWheel(false);//禁止循环
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//禁止编辑
        dialog_picker = new Dialog_view(this, view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
    }

    private void initView() {
        tv_box_type = (TextView) findViewById(R.id.tv_box_type);
        tv_box_num = (TextView) findViewById(R.id.tv_box_num);
        tv_box_area = (TextView) findViewById(R.id.tv_box_area);
        findViewById(R.id.ll_choose_box_type).setOnClickListener(this);
        findViewById(R.id.ll_choose_box_num).setOnClickListener(this);
        findViewById(R.id.ll_choose_box_area).setOnClickListener(this);
        findViewById(R.id.ll_count_open).setOnClickListener(this);
        findViewById(R.id.ll_package_open).setOnClickListener(this);
        findViewById(R.id.ll_own_open).setOnClickListener(this);
    }

    /**
     * 请求包厢类型
     */
    private void requestBoxType() {
        // Appends the returned entries to type without clearing it first; a null or empty data
        // array leaves the list as it was.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1036", shop_id),
                false, new ResponseHandler() {
                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                        DataArrayResponse infoResponse = new Gson().fromJson(json, DataArrayResponse.class);
                        if (infoResponse.getResponse().getData() != null && infoResponse.getResponse().getData().size() != 0) {
                            type.addAll(infoResponse.getResponse().getData());
                        }
                    }

                    @Override
                    public void onFailure(String reason) {

                    }

                    @Override
                    public void onFinish() {
                        // reqCount is shared with requestArea, so whichever of the two requests
                        // finishes second dismisses the loading dialog.
                        reqCount++;
                        if (reqCount == 2) {
                            dissmissProDialog();
                        }
                    }
                });
    }

    /**
     * 请求包厢
     */
    private void getBox() {
        // Both ids are needed to build the room query, so the method does nothing until a type is
        // known.
        if (shop_id == null) {
            return;
        }
        if (room_type == null) {
            return;
        }

        // Queries rooms for the current shop, type and area, with the same "0" status value that
        // is later passed to BoxChooseActivity.
        CommonRequest.request(this, ReqJsonCreate.getBoxNum(this, shop_id, room_type, room_area, null, "0", null),
                false, new ResponseHandler() {
                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                        DataArrayResponse infoResponse = new Gson().fromJson(json, DataArrayResponse.class);
                        if (infoResponse.getResponse().getData() != null && infoResponse.getResponse().getData().size() != 0) {
                            // The old list is replaced only when data arrives; callers that change
                            // type or area clear rooms themselves first, so an empty reply there
                            // leaves it empty.
                            rooms.clear();
                            rooms.addAll(infoResponse.getResponse().getData());
                        }
                    }

                    @Override
                    public void onFailure(String reason) {

                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * 请求包厢区域
     */
    private void requestArea() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1032", shop_id),
                false, new ResponseHandler() {
                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                        DataArrayResponse infoResponse = new Gson().fromJson(json, DataArrayResponse.class);
                        if (infoResponse.getResponse().getData() != null && infoResponse.getResponse().getData().size() != 0) {
                            area.clear();
                            area.addAll(infoResponse.getResponse().getData());
                        }

                    }

                    @Override
                    public void onFailure(String reason) {

                    }

                    @Override
                    public void onFinish() {
                        reqCount++;
                        if (reqCount == 2) {
                            dissmissProDialog();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 选择包厢类型,包厢号或者包厢区域
            case R.id.ll_choose_box_area:
                if (area.size() <= 0) {
                    showToast("暂无可选包厢区域");
                    return;
                }
                tv_title.setText("包厢区域选择");
                setPickerDate(area, box_area_index);
                break;
            case R.id.ll_choose_box_num:
                // Opening the room chooser needs a shop, a type and at least one fetched room; the
                // fetched list only gates this step, because the actual pick happens in
                // BoxChooseActivity.
                if (shop_id == null) {
                    showToast("门店id为空");
                    return;
                }
                if (room_type == null) {
                    showToast("请先选择包厢类型");
                    return;
                }
                if (rooms.size() <= 0) {
                    showToast("暂无可选空闲包厢");
                    return;
                }
                Intent intent = new Intent(this, BoxChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("room_id", room_id);
                intent.putExtra("room_type", room_type);
                intent.putExtra("room_area", room_area);
                intent.putExtra("status", "0");
                // Request code 200 is the one onActivityResult checks.
                startActivityForResult(intent, 200);
                break;
            case R.id.ll_choose_box_type:
                if (type.size() <= 0) {
                    showToast("暂无可选包厢类型");
                    return;
                }
                tv_title.setText("包厢类型选择");
                setPickerDate(type, box_type_index);
                break;
            //快捷操作
            case R.id.ll_count_open:
            case R.id.ll_package_open:
            case R.id.ll_own_open:
                // A null or "0" room_id means no room is chosen yet.
                if (null == room_id || room_id.equals("0")) {
                    showToast("请选择开房包厢~");
                    return;
                }
                // Copied into a final local so the wallet callback below can use the clicked
                // view's id.
                final int id = v.getId();
                // 开房前钱包检测
                ShopWalletCheckUtil.checkWallet(this, shop_id,new PrinterKeyUtils.DoPrintCheckEvent() {
                    @Override
                    public void doEvent() {
                        checkFreeBox(id);
                    }
                });
                break;
            //弹出层取消/确认
            case R.id.tv_cancel:
                dialog_picker.dismiss();
                break;
            case R.id.tv_sure:
                // The branch is picked by the title text, so these strings must match exactly the
                // ones set when the picker opened.
                switch (tv_title.getText().toString()) {
                    case "包厢号选择":
                        box_num_index = picker.getValue();
                        room_id = rooms.get(box_num_index).getId();
                        setSelectView(tv_box_num, rooms.get(picker.getValue()).getName());
                        break;
                    case "包厢类型选择":
                        box_type_index = picker.getValue();
                        // Picking the same type again only updates the stored index and keeps the
                        // chosen room.
                        if (room_type != null && room_type.equals(type.get(picker.getValue()).getId())) {
                            break;
                        }
                        // A new type invalidates the chosen room: the room list and room_id are
                        // cleared, the label goes back to the grey placeholder, and rooms are
                        // fetched again.
                        room_type = type.get(picker.getValue()).getId();
                        rooms.clear();
                        room_id = null;
                        tv_box_num.setText("请选择包厢号");
                        tv_box_num.setTextColor(ContextCompat.getColor(this, R.color.gray_8));
                        setSelectView(tv_box_type, type.get(picker.getValue()).getName());
                        getBox();
                        break;
                    case "包厢区域选择":
                        box_area_index = picker.getValue();
                        // Same reset as for type, but only when the area actually changes; the
                        // label update after the if runs in both cases.
                        if (room_area == null || !room_area.equals(area.get(picker.getValue()).getId())) {
                            room_area = area.get(box_area_index).getId();
                            rooms.clear();
                            room_id = null;
                            tv_box_num.setText("请选择包厢号");
                            tv_box_num.setTextColor(ContextCompat.getColor(this, R.color.gray_8));
                            setSelectView(tv_box_area, area.get(picker.getValue()).getName());
                            getBox();
                        }
                        setSelectView(tv_box_area, area.get(picker.getValue()).getName());
                        break;
                }
                dialog_picker.dismiss();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result from the room chooser overwrites type, area and room together, along with their
        // three labels.
        if (requestCode == 200) {
            if (data != null) {
                room_id = data.getStringExtra("room_id");
                room_area = data.getStringExtra("room_area");
                room_type = data.getStringExtra("room_type");
                setSelectView(tv_box_type, data.getStringExtra("room_type_name"));
                setSelectView(tv_box_area, data.getStringExtra("room_area_name"));
                setSelectView(tv_box_num, data.getStringExtra("room_name"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkFreeBox(final int id) {
        // Asks the server about the chosen room before opening; the id passed in is the clicked
        // button from onClick.
        CommonRequest.request(this, ReqJsonCreate.checkRoomStatus(this, room_id),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                        DataObjBean objectBean = new Gson().fromJson(json, DataObjectResponse.class).getResponse().getData();
                        // A status above 0 lets the matching opening screen start; otherwise the
                        // server's message is shown and nothing opens.
                        if (objectBean.getStatus() > 0) {
                            switch (id) {
                                case R.id.ll_count_open:
                                    openCountRoom();
                                    break;
                                case R.id.ll_own_open:
                                    openOwnRoom();
                                    break;
                                case R.id.ll_package_open:
                                    openPackageRoom();
                                    break;
                            }
                        } else {
                            showToast(objectBean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String reason) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Receiving the message "open_fresh" closes this screen.
     */
    public void onEventMainThread(String msg) {
        if (msg.equals("open_fresh")) {
            finish();
        }
    }

    /**
     * 计次开房
     */
    private void openCountRoom() {
        // The names sent on are whatever the labels show at this moment.
        Intent intent = new Intent(this, BoxCountTimeOpenActivity.class);
        intent.putExtra("room_id", room_id);
        intent.putExtra("room_name", tv_box_num.getText().toString());
        intent.putExtra("book_no", book_no);
        intent.putExtra("book_id", book_id);
        intent.putExtra("room_type", room_type);
        intent.putExtra("room_type_name", tv_box_type.getText().toString());
        intent.putExtra("shop", shop);
        startActivity(intent);
    }

    /**
     * 自由开房
     */
    private void openOwnRoom() {
        Intent intent = new Intent(this, BoxOwnTimeBuyActivity.class);
        intent.putExtra("room_id", room_id);
        intent.putExtra("room_name", tv_box_num.getText().toString());
        intent.putExtra("room_type", room_type);
        intent.putExtra("room_type_name", tv_box_type.getText().toString());
        intent.putExtra("shop", shop);
        intent.putExtra("shop_id", shop_id);
        // Fixed values for this flow: type false and status 0.
        intent.putExtra("type", false);
        intent.putExtra("status", 0);
        intent.putExtra("book_no", book_no);
        intent.putExtra("book_id", book_id);
        startActivity(intent);
    }

    /**
     * 活动开房
     */
    private void openPackageRoom() {
        Intent intent = new Intent(this, BoxBuyListActivity.class);
        intent.putExtra("room_id", room_id);
        intent.putExtra("room_name", tv_box_num.getText().toString());
        intent.putExtra("room_type", room_type);
        intent.putExtra("room_type_name", tv_box_type.getText().toString());
        intent.putExtra("shop", shop);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("book_no", book_no);
        intent.putExtra("book_id", book_id);
        startActivity(intent);
    }

    /**
     * 设置文本选择状态
     */
    private void setSelectView(TextView tv, String text) {
        // Black text marks a chosen value, while grey gray_8 marks a placeholder, the same colour
        // used when the room label is reset.
        tv.setText(text);
        tv.setTextColor(ContextCompat.getColor(this, R.color.black_25));
    }

    /**
     * 设置文本非选择状态
     */
    private void setUnSelectView(TextView tv, String text) {
        tv.setText(text);
        tv.setTextColor(ContextCompat.getColor(this, R.color.gray_8));
    }

    /**
     * 滚动选择器设置数据和位置
     */
    private void setPickerDate(List<DataArrayBean> data, int index) {
        // Clearing the displayed values first matters because NumberPicker throws when a max value
        // exceeds the current names array; for example, after 3 area names, calling setMaxValue(4)
        // for 5 types would fail.
        picker.setDisplayedValues(null);
        String[] pickers = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            pickers[i] = data.get(i).getName();
        }
        // With an empty list the range is left as before, but callers already refuse to open on
        // empty lists.
        if (data.size() > 0) {
            picker.setMinValue(0);//从0开始
            picker.setMaxValue(pickers.length - 1);//数值最大值
            picker.setDisplayedValues(pickers);
        }
        // With wrapping off, NumberPicker clamps the value into the range, so an index from an
        // older, longer list lands on the last entry.
        picker.setValue(index);
        dialog_picker.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the picker dialog through DialogUtil as the activity goes away.
        DialogUtil.dismissDialog(dialog_picker);
    }
}
