/*
 * Lets the user pick a room from a grid loaded from the server, filtered by the shop, type, area,
 * status and booking values passed in the starting Intent. getBox fills rooms, the full list.
 * setData then copies the entries whose name contains the search text into show_rooms, the list
 * the grid adapter reads, and sorts it by sortType. initArea loads the area list separately, and
 * that list feeds both the area dropdown and the horizontal tab strip; the progress dialog closes
 * only after both startup requests finish. Tapping a room either returns its fields to the caller
 * or, when type is 1, asks to move a booking to it.
 */
package com.lanvotor.merchantyouc.function.cashier;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class BoxChooseActivity extends BaseActivity implements TypeChooseView.OnGetTypeListener, View.OnClickListener {

    private EditText et_search;
    private GridView gv_box;

    /**
     * rooms is the full server list; show_rooms is the same list object handed to
     * BoxChooseAdapter, so it is only cleared and refilled, never reassigned.
     */
    private BoxChooseAdapter adapter;
    private List<DataArrayBean> rooms = new ArrayList<>();
    private List<DataArrayBean> show_rooms = new ArrayList<>();
    //选中的包厢
    private int select_pos = -1;

    /**
     * Counts finished requests for disDialog; the progress dialog closes on the second one.
     */
    private int requestCount;

    private TypeChooseView type_choose_area;
    private TypeChooseView type_choose_sort;
    /**
     * Dropdown positions map directly onto sortType: 0 sorts by list order, 1 by room name.
     */
    private final String[] sort_type = new String[]{"默认","按包厢名"};

    private String shop_id;
    private String room_area;
    private String room_type;
    /**
     * While true, text changes in et_search do not filter the list. It is set before the area
     * dropdown clears the search text and reset when getBox succeeds or fails.
     */
    private boolean isRet;
    /**
     * 0 sorts show_rooms by listorder and 1 by name; sortRoomData leaves the order unchanged for
     * any other value.
     */
    private int sortType;

    /**
     * The same list object is given to the tab adapter, so it is filled in place and the tabs
     * refresh with a plain notify.
     */
    private List<DataArrayBean> area = new ArrayList<>();
    /**
     * When true, getBox puts an all-rooms entry with empty id, area and type at index 0.
     */
    private boolean isHaveAll;
    /**
     * Starts as the preselected room from the Intent and is overwritten with the room the user
     * taps.
     */
    private String room_id;
    private String status;
    private String no_book;
    private String book_id;
    private String book_room_name;
    private Dialog dialog_change_book;
    private RecyclerView rv_tab;
    private TextView tv_order;
    private BoxChooseAreaTabRvAdapter rvAdapter;
    private int type;//1换台

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_box_choose);

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open dropdown and confirmation dialogs before the activity window goes away.
        type_choose_area.dismissDialog();
        type_choose_sort.dismissDialog();
        type_choose_area = null;
        type_choose_sort = null;
        DialogUtil.dismissDialog(dialog_change_book);
    }

    private void initData() {
        book_id = getIntent().getStringExtra("book_id");
        book_room_name = getIntent().getStringExtra("room_name");
        shop_id = getIntent().getStringExtra("shop_id");
        room_id = getIntent().getStringExtra("room_id");
        room_type = getIntent().getStringExtra("room_type");
        room_area = getIntent().getStringExtra("room_area");
        // Defaulting to "" lets initArea match the all-areas entry, whose id is "", when no area
        // was passed.
        if (room_area == null) room_area = "";
        status = getIntent().getStringExtra("status");
        no_book = getIntent().getStringExtra("no_book");
        isHaveAll = getIntent().getBooleanExtra("have_all", false);
        type = getIntent().getIntExtra("type", 0);
        // This dialog stays open until disDialog has counted both getBox and initArea finishing.
        // The two requests run together in either order, which is why it counts instead of closing
        // on the first.
        showDialogNoDismiss();

        getBox(false);

        initArea();
    }

    /**
     * 获取包厢
     */
    private void getBox(boolean isSwitch) {
        // The request always uses the current room_area, which the area dropdown or tab strip
        // changes before calling here again; isSwitch is passed straight through to CommonRequest.
        CommonRequest.request(this, ReqJsonCreate.getBoxNum(this, shop_id, room_type, room_area, null, status, no_book), isSwitch, new ResponseHandler() {
            @Override
            public void onSuccess(String responseStr, AllResponseBean.ResponseBean response) {
                // Clearing first makes a reload for another area replace the list instead of
                // appending to it.
                if (rooms.size() != 0) rooms.clear();
                DataArrayResponse rsp = new Gson().fromJson(responseStr, DataArrayResponse.class);
                if (rsp.getResponse().getData() != null && rsp.getResponse().getData().size() != 0) {
                    rooms.addAll(rsp.getResponse().getData());
                }

                if (isHaveAll) {
                    DataArrayBean roomAll = new DataArrayBean();
                    roomAll.setName("全部包厢");
                    roomAll.setId("");
                    roomAll.setRoom_area("");
                    roomAll.setRoom_type("");
                    rooms.add(0, roomAll);
                }
                // Only the first room whose id equals room_id is flagged and its index kept in
                // select_pos. For example, a room_id of "7" matching rooms[2] gives select_pos 2.
                if (room_id != null) {
                    for (int i = 0; i < rooms.size(); i++) {
                        if (room_id.equals(rooms.get(i).getId())) {
                            select_pos = i;
                            rooms.get(i).setSelect(true);
                            break;
                        }
                    }
                }
                // Rebuilds show_rooms using the current search text and sort.
                setData();
                // Clearing the flag only after the new rooms are in place turns search-as-you-type
                // back on for the reloaded list.
                isRet = false;
            }

            @Override
            public void onFailure(String error) {
                isRet = false;
            }

            @Override
            public void onFinish() {
                disDialog();
            }
        });
    }

    /**
     * Each startup request calls this once from onFinish; the second call closes the progress
     * dialog and resets the counter to 0 for later calls.
     */
    private void disDialog() {
        requestCount++;
        if (requestCount == 2){
            dissmissProDialog();
            requestCount = 0;
        }
    }

    private void initArea() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1032", shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String responseStr, AllResponseBean.ResponseBean response) {
                DataArrayResponse rsp = new Gson().fromJson(responseStr, DataArrayResponse.class);
                // area is replaced only when the response has entries; an empty response keeps the
                // previous areas.
                if(rsp.getResponse().getData()!=null&&rsp.getResponse().getData().size()!=0){
                    area.clear();
                    area.addAll(rsp.getResponse().getData());
                }
            }

            @Override
            public void onFailure(String error) {
                if (area.size() != 0) area.clear();
            }

            @Override
            public void onFinish() {
                List<String> arealist = new ArrayList<String>();
                //全部区域
                if (area.size() > 0) {
                    DataArrayBean areaAll = new DataArrayBean();
                    areaAll.setName("全部区域");
                    areaAll.setId("");
                    area.add(0, areaAll);
                }
                int selectPos =-1;
                // Every area whose id equals room_area is flagged, and selectPos ends at the last
                // match. With room_area "" the all-areas entry at index 0 matches and selectPos is
                // 0.
                for (int j = 0; j < area.size(); j++) {
                    arealist.add(area.get(j).getName());
                    if (area.get(j).getId().equals(room_area)){
                        area.get(j).setSelect(true);
                        selectPos = j;
                    }
                }
                type_choose_area.initContent("选择区域");
                type_choose_area.init(arealist);
                // Index 0 is skipped, so the dropdown shows a chosen label only for a real area at
                // position 1 or later.
                if (selectPos >0&&selectPos< arealist.size()) {
                    type_choose_area.setTv_typePos(selectPos);
                }
                disDialog();
                rvAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setSingleLine(true);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME search action, the search key, or an Enter key-down. Returning
                // true consumes the event.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || ((event != null)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))
                        || ((event != null)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                    // An empty search field shows a toast instead of searching, and the action is
                    // still consumed.
                    if (et_search.getText().toString().equals("")) {
                        showToast("请输入包厢号搜索~");
                    } else {
                        doSearch();
                    }
                    return true;
                } else {
                    return false;
                }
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
                // Skips filtering while getTypeListener clears the text for an area change, so the
                // old rooms are not filtered before getBox returns.
                if (isRet) return;
                doSearch();
            }
        });

        gv_box = (GridView) findViewById(R.id.gv_box);
        int padding;
        // Big landscape screens use 13 columns and width*25/3200 padding (1920 px wide gives 15
        // px); other screens use width*25/1500 (1080 px gives 18 px). BoxChooseAdapter repeats
        // these formulas to size each cell.
        if (isBigLandSet()) {
            gv_box.setNumColumns(13);
            padding = ScreenUtils.getScreenWidth(this) * 25 / 3200;
        } else {
            padding = ScreenUtils.getScreenWidth(this) * 25 / 1500;
        }
        gv_box.setPadding(padding, padding, padding, padding);
        adapter = new BoxChooseAdapter(show_rooms, this);
        gv_box.setAdapter(adapter);
        gv_box.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //换台
                if (type == 1){
                    changeBook(position);
                    return;
                }

                // The extras are read from show_rooms at the tapped position, which matches the
                // grid because the adapter reads that same list.
                Intent intent = new Intent();
                intent.putExtra("room_name", show_rooms.get(position).getName());
                room_id = show_rooms.get(position).getId();
                intent.putExtra("room_id", room_id);
                intent.putExtra("room_area", show_rooms.get(position).getRoom_area());
                intent.putExtra("room_type", show_rooms.get(position).getRoom_type());
                intent.putExtra("room_area_name", show_rooms.get(position).getArea_name());
                intent.putExtra("room_type_name", show_rooms.get(position).getRoom_type_name());
                // Clears the selection flags on every shown room, then flags the tapped one before
                // the result is set and the activity finishes.
                for (DataArrayBean item : show_rooms) {
                    item.setSelect(false);
                }
                show_rooms.get(position).setSelect(true);
                adapter.notifyDataSetChanged();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        type_choose_area = (TypeChooseView) findViewById(R.id.type_choose_area);
        type_choose_sort = (TypeChooseView) findViewById(R.id.type_choose_sort);

        // The sort dropdown gets the sort_type labels, so its positions 0 and 1 line up with
        // sortType.
        ChooseViewDataInit.setTypeData(type_choose_sort, sort_type);

        type_choose_area.setOnGetTypeListener(this);
        type_choose_sort.setOnGetTypeListener(this);

        rv_tab = (RecyclerView)findViewById(R.id.rv_tab);
        final LinearLayoutManager managerr_menu = new LinearLayoutManager(this);
        managerr_menu.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_tab.setLayoutManager(managerr_menu);
        rvAdapter = new BoxChooseAreaTabRvAdapter(this, area);
        rvAdapter.setOnItemClickListener(new BoxChooseAreaTabRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // A tab tap sets the area and reloads. It leaves the search text untouched, so the
                // current text still filters the new rooms.
                room_area = area.get(pos).getId();
                getBox(true);
            }
        });
        rv_tab.setAdapter(rvAdapter);

        tv_order = (TextView)findViewById(R.id.tv_order);
        // Big landscape screens show the tv_order toggle and the tab strip in place of the
        // ll_choose dropdowns; other screens show the reverse.
        if (isBigLandSet()){
            tv_order.setVisibility(View.VISIBLE);
            tv_order.setOnClickListener(this);
            rv_tab.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_choose).setVisibility(View.GONE);
        }else {
            tv_order.setVisibility(View.GONE);
            rv_tab.setVisibility(View.GONE);
            findViewById(R.id.ll_choose).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 换台
     */
    private void changeBook(int position) {
        // Stores the target room so doChangeBook sends it together with book_id.
        room_id = show_rooms.get(position).getId();
        dialog_change_book = DialogUtil.getAlertDialog(this, "是否确定将" + book_room_name + "包厢的预订信息转至" + show_rooms.get(position).getName() + "包厢？", new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                doChangeBook();
            }
        });
        dialog_change_book.show();
    }

    /** 确定换台 */
    private void doChangeBook() {
        // On success, closes the dialog, posts "BOOK_CHANGE" on the default EventBus for
        // subscribers, and finishes. On failure, the dialog stays open.
        CommonRequest.request(this, ReqJsonCreate.changeBook(this, book_id, room_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseStr, AllResponseBean.ResponseBean response) {
                dialog_change_book.dismiss();
                EventBus.getDefault().post("BOOK_CHANGE");
                finish();
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void doSearch() {
        setData();
    }

    /**
     * Empty search text copies every room. Otherwise, the match is a case-sensitive
     * String.contains on the name, so "10" matches both "101" and "210". Both paths sort and
     * notify the adapter.
     */
    private void setData() {
        show_rooms.clear();
        if (et_search.getText().toString().equals("")) {//为空,加入所有
            show_rooms.addAll(rooms);
            sortRoomData();
            adapter.notifyDataSetChanged();
            return;
        }
        //输入的不为空,找到名称匹配的包厢
        for (int i = 0; i < rooms.size(); i++) {
            if (rooms.get(i).getName().contains(et_search.getText().toString())) {
                show_rooms.add(rooms.get(i));
            }
        }
        sortRoomData();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getTypeListener(int pos, int viewId) {
        switch (viewId){
            case R.id.type_choose_area:
                room_area = area.get(pos).getId();
                // isRet must be set before setText(null), because clearing the text fires
                // afterTextChanged synchronously; getBox then reloads with the new room_area.
                isRet = true;
                et_search.setText(null);
                getBox(true);
                break;
            case R.id.type_choose_sort:
                // Re-sorts show_rooms in place; choosing position 0 puts the dropdown label back
                // to its generic "排序方式".
                sortType = pos;
                sortRoomData();
                adapter.notifyDataSetChanged();
                if (sortType == 0) type_choose_sort.setTv_typeStr("排序方式");
                break;
        }
    }

    /**
     * Sorts show_rooms in place, so callers must notify the adapter afterwards.
     */
    private void sortRoomData() {
        switch (sortType){
            case 0://按包厢序号
                Collections.sort(show_rooms, new Comparator<DataArrayBean>() {
                    @Override
                    public int compare(DataArrayBean o1, DataArrayBean o2) {
                        // Ascending by the parsed listorder. For example, "3" against "10" gives
                        // 3-10 = -7, so 3 comes first.
                        return StringUtil.parseInt(o1.getListorder())-StringUtil.parseInt(o2.getListorder());
                    }
                });
                break;
            case 1://按包厢名
                Collections.sort(show_rooms, new Comparator<DataArrayBean>() {
                    @Override
                    public int compare(DataArrayBean o1, DataArrayBean o2) {
                        // When StringUtil.slipNumString gives equal results for both names,
                        // Double.compare of their StringUtil.getNumDouble values decides the
                        // order; otherwise a Chinese-locale Collator compares the full names.
                        if (StringUtil.equalString(StringUtil.slipNumString(o1.getName()),StringUtil.slipNumString(o2.getName()))){
                            return Double.compare(StringUtil.getNumDouble(o1.getName()), StringUtil.getNumDouble(o2.getName()));
                        }else {
                            return Collator.getInstance(Locale.CHINA).compare(o1.getName(), o2.getName());
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_order:
                // Each tap flips between the two sorts, and the label names the sort now in
                // effect.
                if (sortType == 1) {
                    tv_order.setText("按包厢序号排序");
                    sortType = 0;
                } else {
                    tv_order.setText("按包厢名排序");
                    sortType = 1;
                }
                sortRoomData();
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
