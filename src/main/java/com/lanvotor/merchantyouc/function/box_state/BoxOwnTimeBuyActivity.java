/*
 * Sets up a fixed-price session for a room and passes the chosen options to
 * BoxCountTimeClosePayActivity. The session is either a new purchase or, when the boolean "type"
 * extra is true, a continuation. onCreate builds the list header and two bottom picker dialogs.
 * initData then reads the room and order from the Intent and starts the room-type request (new
 * purchase only), the price-option request and the price-strategy request. Row taps, room-type
 * changes and strategy picks update the shared fields cost, vip_cost, time_id, change_room_type
 * and goods_price_rule_id, which the confirm button copies into the Intent. A booking number and
 * walk-in mode are kept exclusive through book_no, book_id and tourist.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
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
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.DetailBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for the header widgets, the confirm button and both picker
 * dialogs' buttons. As CheckPermissionInterface it receives checkSuccess from the permission
 * dialog.
 */
public class BoxOwnTimeBuyActivity extends BaseActivity implements View.OnClickListener, CheckPermissionInterface {

    /**
     * Request code for the booking-number picker. onActivityResult handles it next to the literal
     * 500 used for the payment screen.
     */
    private static final int BOOK_NO = 200;

    private Button btn_sure, btn_cancel_book, btn_tourist;
    private TitleView tl;
    /**
     * tourist is "1" while walk-in mode is on and null otherwise. On confirm it makes book_id
     * become "tourist".
     */
    private String shop_id, room_id, room, shop, order_id,
            change_room_type, book_no, book_id, tourist;
    private NumberPicker pickerBoxType,pickerPriceStrategy;
    private TextView tv_box_num_tip, tv_box_no, tv_room_set, tv_own_price_tip, tv_error_tip,
            tv_own_price, tv_book_no, tv_vip_des, tv_relative_book, tv_price_strategy;
    private EditText et_remark;
    private ListView lv_list;
    private Dialog dialog_picker_box_type, dialog_picker_price_strategy;

    /**
     * isContinue comes from the "type" extra and picks continuation mode. is_box_in is only read
     * in initData, to show the related-booking tag.
     */
    private boolean isContinue, is_box_in;
    private BoxCountTimeListAdapter adapter;
    private List<DetailBean> items = new ArrayList<>();
    private List<DataArrayBean> box_type = new ArrayList<>();
    /**
     * Stays true until the first getCountTimeOpenInfo call finishes. Its failure handler uses it
     * to choose between showing the error panel and rolling back a room-type change.
     */
    private boolean isFirstIn = true;
    /**
     * Read from the Intent with -2 when absent. Only 0 shows the booking and walk-in rows. 0 also
     * blocks row taps, as does 1 in continuation mode.
     */
    private int status;
    private TextView tv_box_type;
    private View v_line_box_type, v_line_price_strategy;
    private LinearLayout ll_choose_box_type, ll_price_strategy;
    /**
     * Holds the latest open-info response. A row tap overwrites its two prices, and the confirm
     * button serializes it as JSON into the "detail" extra, so the payment screen sees the tapped
     * prices.
     */
    private DataObjBean detailData;
    /**
     * vip_price_limit equal to "1" turns off the VIP price. type is "8" or "9" and goes both into
     * the open-info request and into the BUY_TYPE extra.
     */
    private String vip_price_limit, cost, vip_cost, time_id, type, special_bd;
    private CheckPermissionDialogFragment checkPermissionDialogFragment;
    /**
     * Previous room-type id and label, saved just before a new type is applied, so a failed reload
     * can restore them.
     */
    private String forwardChangeRoomType,forwardChangeRoomTypeName;

    private List<DataArrayBean> price_strategy_data= new ArrayList<>();
    /**
     * Id of the chosen price strategy. It is "-1" after a non-empty strategy list loads and before
     * any pick, and stays null if the list never loads.
     */
    private String goods_price_rule_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initDialog and initData. initData touches the header views and
        // the adapter, and the request callbacks it starts rebuild the pickers made in initDialog.
        setContentView(R.layout.activity_box_time_buy);
        isContinue = getIntent().getBooleanExtra("type", false);
        initView();
        initDialog();
        initData();
    }

    /**
     * Builds two bottom dialogs from the same layout, so both share the tv_cancel and tv_sure ids.
     * onClick tells them apart by which dialog isShowing. Each menu is stretched to the screen
     * width.
     */
    private void initDialog() {
        View view = View.inflate(this, R.layout.layout_type_picker_dialog, null);
        LinearLayout ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_menu.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("包厢类型选择");
        pickerBoxType = (NumberPicker) view.findViewById(R.id.picker);
        pickerBoxType.setWrapSelectorWheel(false);
        // Blocking descendant focus stops the picker's inner text field from taking focus, so
        // values are chosen only by scrolling.
        pickerBoxType.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dialog_picker_box_type = new Dialog_view(this, view, R.style.ActionSheetDialogStyle,
                Gravity.BOTTOM);

        // Reuses the same local variables to build the second dialog, with the price-strategy
        // picker.
        view = View.inflate(this, R.layout.layout_type_picker_dialog, null);
         ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
         layoutParams = (LinearLayout.LayoutParams) ll_menu.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("价格策略选择");
        pickerPriceStrategy = (NumberPicker) view.findViewById(R.id.picker);
        pickerPriceStrategy.setWrapSelectorWheel(false);
        pickerPriceStrategy.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dialog_picker_price_strategy = new Dialog_view(this, view, R.style.ActionSheetDialogStyle,
                Gravity.BOTTOM);
    }

    /**
     * Reads the room, shop, order and current room type from the Intent, configures the screen for
     * the chosen mode and status, then starts the open-info and strategy requests.
     */
    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        room_id = getIntent().getStringExtra("room_id");
        room = getIntent().getStringExtra("room_name");
        String room_type_name = getIntent().getStringExtra("room_type_name");
        shop = getIntent().getStringExtra("shop");
        order_id = getIntent().getStringExtra("order_id");
        change_room_type = getIntent().getStringExtra("room_type");
        tv_box_type.setText(room_type_name);
        tv_room_set.setText(room);
        tv_box_no.setText(room);
        status = getIntent().getIntExtra("status", -2);
        // Continuation sends type "9" and never shows or loads the room-type chooser. A new
        // purchase sends "8", shows the chooser and fetches its options.
        if (isContinue) {
            tv_box_num_tip.setText("续时包厢");
            tv_own_price_tip.setText("续时包断金额");
            btn_sure.setText("确认续时");
            type = "9";
            tl.setTvTitle(room + "包断续时");
            tv_error_tip.setText("请设置下一个包断金额");
        } else {
            tl.setTvTitle("包断");
            btn_sure.setText("确认包断");
            type = "8";
            //显示包厢类型
            ll_choose_box_type.setVisibility(View.VISIBLE);
            v_line_box_type.setVisibility(View.VISIBLE);
            requestBoxType();


        }
        // Status 0 switches the adapter to type 1 and reveals the booking and walk-in rows. Every
        // other status, including the -2 default, uses adapter type 2.
        if (status == 0) {
            adapter.setType(1);
            findViewById(R.id.ll_book).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_tourist).setVisibility(View.VISIBLE);
            findViewById(R.id.v_line).setVisibility(View.VISIBLE);
            book_no = getIntent().getStringExtra("book_no");
            book_id = getIntent().getStringExtra("book_id");
            // A booking is prefilled only when a book_id extra exists. The cancel-booking button
            // appears with it, and the related tag appears only if is_box_in is also true.
            if (book_id != null) {
                tv_book_no.setText(book_no);
                tv_book_no.setTextColor(ContextCompat.getColor(this, R.color.black_25));
                is_box_in = getIntent().getBooleanExtra("is_box_in", false);
                if (is_box_in) {
                    tv_relative_book.setVisibility(View.VISIBLE);
                }
                btn_cancel_book.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.setType(2);
        }
        // Both requests are started back to back, and nothing here fixes the order in which their
        // callbacks arrive.
        getCountTimeOpenInfo();
        requestPriceStratagy();

    }

    /**
     * Loads the price strategies usable at this shop and decides whether the strategy row is
     * shown.
     */
    private void requestPriceStratagy() {
        CommonRequest.request(this, ReqJsonCreate.getCanUsePriceStrategyReq(this,shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse dataArrayResponse = new Gson().fromJson(response, DataArrayResponse.class);
                // A non-empty list replaces the stored strategies, shows the row and resets the
                // label and id to the default. A null or empty list hides the row and leaves any
                // earlier data untouched.
                if(dataArrayResponse.getResponse().getData()!=null && dataArrayResponse.getResponse().getData().size()!=0){
                    price_strategy_data.clear();
                    price_strategy_data.addAll(dataArrayResponse.getResponse().getData());
                    v_line_price_strategy.setVisibility(View.VISIBLE);
                    ll_price_strategy.setVisibility(View.VISIBLE);
                    tv_price_strategy.setText("默认价格");
                    goods_price_rule_id = "-1";
                }else {
                    ll_price_strategy.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {
                // Runs after success or failure. It rebuilds the picker from whatever list is
                // stored, then hides the row in continuation mode or when status is not 0. The row
                // can therefore stay visible only for a new purchase with status 0.
                setPickerPriceStrategyDate();
                if(isContinue){
                    ll_price_strategy.setVisibility(View.GONE);
                }
                if(status!=0){
                    ll_price_strategy.setVisibility(View.GONE);
                }

            }
        });


    }
    /**
     * Clears the old labels before changing the range, so the new min and max are never checked
     * against a shorter previous array. For example, three strategies give range 0 to 2 with their
     * names. With none, the picker is left without labels.
     */
    private void setPickerPriceStrategyDate() {
        pickerPriceStrategy.setDisplayedValues(null);
        String[] array = new String[price_strategy_data.size()];
        for (int i = 0; i < price_strategy_data.size(); i++) {
            array[i] = price_strategy_data.get(i).getName();
        }
        if (price_strategy_data.size() > 0) {
            pickerPriceStrategy.setMinValue(0);
            pickerPriceStrategy.setMaxValue(array.length - 1);
            pickerPriceStrategy.setDisplayedValues(array);
        }

    }

    /**
     * Fetches the price options for the room using the current change_room_type, so calling it
     * again after a room-type pick reloads prices for the new type.
     */
    private void getCountTimeOpenInfo() {
        CommonRequest.request(this, ReqJsonCreate.getCountTimeOpenInfo(this, room_id, order_id, type,
                change_room_type), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataObjectResponse dataObjectResponse = new Gson().fromJson(response, DataObjectResponse.class);
                detailData = dataObjectResponse.getResponse().getData();
                // The adapter shares items, so the list is cleared in place and refilled. A null
                // or empty detail leaves it empty.
                if (items.size() != 0) {
                    items.clear();
                }
                if (detailData.getDetail() != null && detailData.getDetail().size() != 0) {
                    items.addAll(detailData.getDetail());
                }
                vip_price_limit = detailData.getVip_price_limit();
                cost = detailData.getBd_price();
                vip_cost = detailData.getBd_vip_price();
                time_id = detailData.getTime_id();
                // The VIP price is shown only when a non-empty VIP card exists and vip_price_limit
                // is not "1". For example, with limit "0", a card present and bd_vip_price "80",
                // the label becomes "¥80". The row-tap handler repeats this test, and the two must
                // stay in step.
                if (detailData.getVip_info() != null && detailData.getVip_info().getVip_card() != null
                        && !(detailData.getVip_info().getVip_card().equals(""))
                        && !"1".equals(vip_price_limit)) {
                    tv_own_price.setText("¥" + vip_cost);
                } else {
                    tv_own_price.setText("¥" + cost);
                }
                // Prefixes the confirm button label with the displayed price, so the two always
                // change together.
                btn_sure.setText(tv_own_price.getText().toString() + (isContinue ? " 确认续时" : " 确认包断"));
                // When the response carries no time_id, the first item flagged is_default "1"
                // supplies it. If no item is flagged, time_id stays null.
                if (time_id == null) {
                    for (DetailBean item : items) {
                        if (item.getIs_default().equals("1")) {
                            time_id = item.getId();
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                findViewById(R.id.ll_btn).setVisibility(View.VISIBLE);
                lv_list.setVisibility(View.VISIBLE);
                special_bd = detailData.getSpecial_bd();
            }

            @Override
            public void onFailure(String error) {
                // A failure on the first load shows the error panel. A later failure comes from a
                // room-type change, so the previous type id and label are restored.
                if (isFirstIn) {
                    findViewById(R.id.ll_error).setVisibility(View.VISIBLE);
                } else {
                    tv_box_type.setText(forwardChangeRoomTypeName);
                    change_room_type = forwardChangeRoomType;
                }
            }

            @Override
            public void onFinish() {
                // Clears the flag after either outcome, so only the very first load can show the
                // error panel.
                isFirstIn = false;
            }
        });
    }

    /**
     * Finds the views, inflates the list header holding the form fields and wires the list, its
     * adapter and the row-tap handler.
     */
    private void initView() {
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        tl = (TitleView) findViewById(R.id.tl);
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_error_tip = (TextView) findViewById(R.id.tv_error_tip);
        View head = View.inflate(this, R.layout.activity_box_own_time_buy_head, null);
        tv_relative_book = (TextView) head.findViewById(R.id.tv_relative_book);
        btn_cancel_book = (Button) head.findViewById(R.id.btn_cancel_book);
        btn_cancel_book.setOnClickListener(this);
        tv_box_num_tip = (TextView) head.findViewById(R.id.tv_box_num_tip);
        tv_box_no = (TextView) head.findViewById(R.id.tv_box_no);
        tv_room_set = (TextView) head.findViewById(R.id.tv_room_set);
        tv_own_price_tip = (TextView) head.findViewById(R.id.tv_own_price_tip);
        tv_own_price = (TextView) head.findViewById(R.id.tv_own_price);
        tv_book_no = (TextView) head.findViewById(R.id.tv_book_no);
        tv_vip_des = (TextView) head.findViewById(R.id.tv_vip_des);
        et_remark = (EditText) head.findViewById(R.id.et_remark);
        tv_box_type = (TextView) head.findViewById(R.id.tv_box_type);
        v_line_box_type = head.findViewById(R.id.v_line_box_type);
        v_line_price_strategy = head.findViewById(R.id.v_line_price_strategy);
        ll_choose_box_type = (LinearLayout) head.findViewById(R.id.ll_choose_box_type);
        ll_choose_box_type.setOnClickListener(this);
        tv_price_strategy = (TextView) head.findViewById(R.id.tv_price_strategy);
        v_line_price_strategy = head.findViewById(R.id.v_line_price_strategy);
        ll_price_strategy = (LinearLayout) head.findViewById(R.id.ll_price_strategy);
        ll_price_strategy.setOnClickListener(this);
        head.findViewById(R.id.ll_book).setOnClickListener(this);
        head.findViewById(R.id.ll_vip_check).setOnClickListener(this);
        btn_tourist = (Button) head.findViewById(R.id.btn_tourist);
        btn_tourist.setOnClickListener(this);
        // The adapter holds the same items list the responses fill, so notifyDataSetChanged is
        // enough to show new rows.
        adapter = new BoxCountTimeListAdapter(this, items);
        adapter.setChoose(true);
        // The header is added before setAdapter, which older ListView versions require. It also
        // shifts every row position up by one.
        lv_list.addHeaderView(head);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so only positions from 1 map to items, at index
                // position - 1.
                if (position <= 0) {
                    return;
                }
                // Status 1 in continuation mode and status 0 both keep the preselected option, and
                // the tap only shows a notice.
                if (status == 1 && type.equals("9")) {
                    showToast("只能选下一个时段包断金额开房");
                    return;
                }

                if (status == 0) {
                    showToast("只能选当前时段包断金额开房");
                    return;
                }
                // Flags exactly the tapped row as default and clears all others, so the adapter
                // marks one choice.
                for (int i = 0; i < items.size(); i++) {
                    if (i == position - 1) {
                        items.get(i).setIs_default("1");
                    } else {
                        items.get(i).setIs_default("0");
                    }
                }
                time_id = items.get(position - 1).getId();
                cost = items.get(position - 1).getBd_price();
                vip_cost = items.get(position - 1).getBd_vip_price();
                // Writes the tapped prices back into detailData, so the JSON sent on confirm
                // matches what the screen shows.
                detailData.setBd_price(cost);
                detailData.setBd_vip_price(vip_cost);
                if (detailData.getVip_info() != null && detailData.getVip_info().getVip_card() != null
                        && !(detailData.getVip_info().getVip_card().equals(""))
                        && !"1".equals(vip_price_limit)) {
                    tv_own_price.setText("¥" + vip_cost);
                } else {
                    tv_own_price.setText("¥" + cost);
                }
                btn_sure.setText(tv_own_price.getText().toString() + (isContinue ? " 确认续时" : " 确认包断"));
                adapter.notifyDataSetChanged();
            }
        });
        checkPermissionDialogFragment = new CheckPermissionDialogFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancelling the booking also leaves walk-in mode and hides the cancel and
            // related-booking widgets.
            case R.id.btn_cancel_book:
                tv_book_no.setText("请选择预定号");
                tv_book_no.setTextColor(ContextCompat.getColor(this, R.color.gray_8));
                book_no = null;
                book_id = null;
                findViewById(R.id.btn_cancel_book).setVisibility(View.GONE);
                findViewById(R.id.tv_relative_book).setVisibility(View.GONE);
                btn_tourist.setText("散客");
                tourist = null;
                break;
            case R.id.btn_sure:
                // isReqIng, set here and reset through resetIsReqIng, keeps repeated taps from
                // opening the payment screen more than once.
                if (!isReqIng) {
                    isReqIng = true;
                    resetIsReqIng();
                    Intent count_time_buy = new Intent(this, BoxCountTimeClosePayActivity.class);
                    count_time_buy.putExtra("goods_price_rule_id", goods_price_rule_id);
                    count_time_buy.putExtra("room_id", room_id);
                    count_time_buy.putExtra("order_id", order_id);
                    count_time_buy.putExtra("room_name", room);
                    count_time_buy.putExtra("change_room_type", change_room_type);
                    count_time_buy.putExtra("shop", shop);
                    count_time_buy.putExtra("status", status);
                    // In walk-in mode the book_id field itself is overwritten with "tourist"
                    // before it is put into the Intent.
                    if ("1".equals(tourist)) {
                        book_id = "tourist";
                    }
                    count_time_buy.putExtra("book_id", book_id);
                    count_time_buy.putExtra("time_id", time_id);
                    count_time_buy.putExtra("remark", et_remark.getText().toString());
                    count_time_buy.putExtra("BUY_TYPE", type);
                    count_time_buy.putExtra("detail", new Gson().toJson(detailData));
                    count_time_buy.putExtra("cost", cost);
                    count_time_buy.putExtra("vip_cost", vip_cost);
                    count_time_buy.putExtra("special_bd", special_bd);
                    Log.d("hahah", vip_cost + "--" + cost);
                    // Request code 500 is handled in onActivityResult, which closes this screen
                    // once a result with data returns.
                    startActivityForResult(count_time_buy, 500);
                }
                break;
            case R.id.ll_book:
                // The booking picker needs the shop id, so a missing one stops here with a notice.
                if (shop_id == null) {
                    showToast("门店id异常");
                    return;
                }
                Intent book;
                book = new Intent(this, BoxBuyAddBookNoActivity.class);
                book.putExtra("shop_id", shop_id);
                startActivityForResult(book, BOOK_NO);
                break;
            case R.id.btn_tourist:
                // Toggling walk-in mode clears the chosen booking once the toggle takes effect, so
                // booking and walk-in never hold at the same time.
                if ("1".equals(tourist)) {
                    book_no = null;
                    book_id = null;
                    btn_tourist.setText("散客");
                    tourist = null;
                    tv_book_no.setText("请选择预定号");
                    tv_book_no.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_8));
                    findViewById(R.id.btn_cancel_book).setVisibility(View.GONE);
                    findViewById(R.id.tv_relative_book).setVisibility(View.GONE);
                } else {
                    setTourist();
                }
                break;
            case R.id.ll_choose_box_type:
                // Opening the room-type picker depends on a stored permission flag or a permission
                // check.
                checkChangeBoxTypePermission();
                break;
            case R.id.ll_price_strategy:
                dialog_picker_price_strategy.show();
                break;
            // Whichever picker dialog is open is dismissed, since both share this button id.
            case R.id.tv_cancel:
                if(dialog_picker_box_type.isShowing()){
                    dialog_picker_box_type.dismiss();
                }
                if(dialog_picker_price_strategy.isShowing()){
                    dialog_picker_price_strategy.dismiss();
                }
                break;
            case R.id.tv_sure:
                // For the room-type picker, an empty list or an unchanged type id only closes the
                // dialog. Otherwise the old id and label are saved for rollback, the new type is
                // applied and prices are reloaded.
                if(dialog_picker_box_type.isShowing()){
                    if(box_type.isEmpty()){
                        dialog_picker_box_type.dismiss();
                        return;
                    }
                    if(change_room_type!=null&&change_room_type.equals(box_type.get(pickerBoxType.getValue()).getId())){
                        dialog_picker_box_type.dismiss();
                        return;
                    }
                    forwardChangeRoomType = change_room_type;
                    forwardChangeRoomTypeName =  tv_box_type.getText().toString();
                    tv_box_type.setText(box_type.get(pickerBoxType.getValue()).getName());
                    change_room_type = box_type.get(pickerBoxType.getValue()).getId();
                    dialog_picker_box_type.dismiss();
                    getCountTimeOpenInfo();
                }
                // For the strategy picker, the selected index picks both the label and the
                // goods_price_rule_id sent on confirm.
                if(dialog_picker_price_strategy.isShowing()){
                    tv_price_strategy.setText(price_strategy_data.get(pickerPriceStrategy.getValue()).getName());
                    goods_price_rule_id = price_strategy_data.get(pickerPriceStrategy.getValue()).getId();
                    dialog_picker_price_strategy.dismiss();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Asks the server whether walk-in mode is allowed for this room. Only a success turns it on
     * and clears any booking; a failure leaves the state as it was.
     */
    private void setTourist() {
        CommonRequest.request(this, ReqJsonCreate.checkBookTourist(this, shop_id, room_id), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        tourist = "1";
                        book_no = null;
                        book_id = null;
                        btn_tourist.setText("取消散客");
                        tv_book_no.setText("散客");
                        findViewById(R.id.tv_relative_book).setVisibility(View.GONE);
                        tv_book_no.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_25));
                        findViewById(R.id.btn_cancel_book).setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Loads the room types for the shop into box_type, which backs the room-type picker.
     */
    private void requestBoxType() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this,"1036", shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse dataArrayResponse = new Gson().fromJson(response, DataArrayResponse.class);
                if(dataArrayResponse.getResponse().getData()!=null){
                    // Only non-empty data replaces the list, so earlier types survive an empty or
                    // null reply.
                    if(dataArrayResponse.getResponse().getData().size()!=0){
                        box_type.clear();
                        box_type.addAll(dataArrayResponse.getResponse().getData());
                    }
                }

            }

            @Override
            public void onFinish() {
                // Rebuilds the picker after success or failure, from whatever box_type holds.
                setPickerDate();
            }

            @Override
            public void onFailure(String error) {

            }
        });

    }

    /**
     * Same clear-then-resize pattern as the strategy picker. For example, four room types give
     * range 0 to 3, and an empty list leaves the picker unlabeled.
     */
    private void setPickerDate() {
        pickerBoxType.setDisplayedValues(null);
        String[] array = new String[box_type.size()];
        for (int i = 0; i < box_type.size(); i++) {
            array[i] = box_type.get(i).getName();
        }
        if (box_type.size() > 0) {
            pickerBoxType.setMinValue(0);
            pickerBoxType.setMaxValue(array.length - 1);
            pickerBoxType.setDisplayedValues(array);
        }
    }
    /**
     * If the stored UPDATE_BD_PERMISSION flag is true, the picker opens at once. Otherwise the
     * permission dialog is shown, and its success reaches checkSuccess, which opens the same
     * picker.
     */
    private void checkChangeBoxTypePermission() {
        if (PreferencesUtils.getBoolean(this,"UPDATE_BD_PERMISSION")) {
            dialog_picker_box_type.show();
        } else {
            checkPermissionDialogFragment.show(getSupportFragmentManager(), "735");
        }
    }
    /**
     * Handles the booking-picker result and the payment-screen result. A null data Intent is
     * ignored in both cases.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case BOOK_NO:
                if (data != null) {
                    // Picking the same booking number again returns at once, with no change to the
                    // state.
                    if (book_no != null && book_no.equals(data.getStringExtra("book_no"))) {
                        return;
                    }
                    // An empty booking number clears the booking, which leaves neither a booking
                    // nor walk-in mode.
                    if (data.getStringExtra("book_no").equals("")) {
                        book_no = null;
                        book_id = null;
                        tv_book_no.setText("请选择预定号");
                        tv_book_no.setTextColor(ContextCompat.getColor(this, R.color.gray_8));
                        findViewById(R.id.btn_cancel_book).setVisibility(View.GONE);
                    } else {
                        book_no = data.getStringExtra("book_no");
                        book_id = data.getStringExtra("book_id");
                        tv_book_no.setText(book_no);
                        tv_book_no.setTextColor(ContextCompat.getColor(this, R.color.black_25));
                        findViewById(R.id.btn_cancel_book).setVisibility(View.VISIBLE);
                        btn_tourist.setText("散客");
                        tourist = null;
                    }
                    // The related-booking tag applies only to the booking passed in by the Intent,
                    // so any change from the picker hides it.
                    findViewById(R.id.tv_relative_book).setVisibility(View.GONE);
                }
                break;
            case 500:
                // Any non-null data from the payment screen reports RESULT_OK to the caller and
                // closes this screen. resultCode is not checked.
                if (data != null) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void checkSuccess() {
        dialog_picker_box_type.show();
    }
}
