/*
 * Lets the user pick a room for a booking from two server lists, fetched by two requests started
 * together: one with area, status and no_book filters fills rooms, the other fills rooms_time.
 * Each full list is copied into a matching show_ list. Both a grid adapter and a list adapter read
 * each show_ list, so search rewrites the show_ lists in place and notifies the adapters. A shared
 * counter closes the loading dialog once both requests have finished. Tapping any room returns its
 * name, id, area and type with RESULT_OK and closes the screen.
 */
package com.lanvotor.merchantyouc.function.book;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseAdapter;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseLvAdapter;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 预约选择包间页面
 */

public class BookBoxChooseActivity extends BaseActivity{

    /**
     * Filter values read from the launching intent in initData; room_id marks the preselected room
     * and is overwritten by the room the user taps.
     */
    private String shop_id;
    private String room_id;
    private String room_type;
    private String room_area;
    private String status;
    private String no_book;
    private String book_time;

    /**
     * rooms and rooms_time hold the full server results, while the show_ lists hold the entries
     * currently displayed; the adapters keep the show_ list instances, so those lists are only
     * cleared and refilled, never reassigned.
     */
    private List<DataArrayBean> rooms = new ArrayList<>();
    private List<DataArrayBean> show_rooms = new ArrayList<>();
    private List<DataArrayBean> rooms_time = new ArrayList<>();
    private List<DataArrayBean> show_rooms_time = new ArrayList<>();

    private EditText et_search;
    private GridView gv_box;
    private GridView gv_box_time;

    private ListView lv_box;
    private ListView lv_box_time;

    /**
     * Grid and list adapters are both built for each data set, but only one pair is attached to a
     * view; notifications still go to both pairs.
     */
    private BoxChooseAdapter adapterFree;
    private BoxChooseAdapter adapterTime;

    private BoxChooseLvAdapter boxLvAdapter;
    private BoxChooseLvAdapter boxTimeLvAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because the response callbacks call
        // notifyDataSetChanged on adapters that initView creates.
        setContentView(R.layout.activity_book_box_choose);
        initView();
        initData();
    }

    /**
     * Shared by both response handlers through dismissReq; counts finished requests up to two.
     */
    private int requestCount = 0;//已完成的请求数量
    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        room_id = getIntent().getStringExtra("room_id");
        room_type = getIntent().getStringExtra("room_type");
        room_area = getIntent().getStringExtra("room_area");
        status = getIntent().getStringExtra("status");
        no_book = getIntent().getStringExtra("no_book");
        book_time = getIntent().getStringExtra("time");

        if (ScreenUtils.isNewBigLandSetSize(this)){
            TextView textView = (TextView) findViewById(R.id.tv_tip);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        }
        // The dialog is shown before both requests start and stays up until dismissReq has counted
        // two finishes.
        showDialogNoDismiss();
        getBox();
        getTimeBox();
    }

    private void getBox(){
        // Same request builder as getTimeBox, with extra area, status and no_book filters and null
        // in one position.
        CommonRequest.request(this, ReqJsonCreate.getTimeBoxNum(this, shop_id, room_type,
                room_area, null, status, no_book, book_time), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean data) {
                DataArrayResponse resp = new Gson().fromJson(response,DataArrayResponse.class);
                // A null or empty result leaves rooms unchanged, so the previous contents are kept
                // rather than cleared.
                if (resp.getResponse().getData() != null && resp.getResponse().getData().size() != 0) {
                    rooms.clear();
                    rooms.addAll(resp.getResponse().getData());
                }
                //对选择的包厢进行判断
                if (room_id != null) {
                    for(int i =0;i<rooms.size();i++){
                        if (room_id.equals(rooms.get(i).getId())) {
                            rooms.get(i).setSelect(true);
                            break;
                        }
                    }
                }
                // Fills the displayed list and notifies both the grid and list adapters for this
                // set, whichever of them is attached.
                show_rooms.addAll(rooms);
                adapterFree.notifyDataSetChanged();
                boxLvAdapter.notifyDataSetChanged();
            }

            // Each request's onFinish counts toward closing the shared loading dialog.
            @Override
            public void onFinish() {
                dismissReq();
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    private void getTimeBox() {
        CommonRequest.request(this, ReqJsonCreate.getTimeBoxNum(this, shop_id, room_type, book_time),
                false, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean data) {
                        DataArrayResponse resp = new Gson().fromJson(response,DataArrayResponse.class);
                        // Same rule as getBox: missing or empty data keeps the earlier rooms_time
                        // contents.
                        if (resp.getResponse().getData() != null && resp.getResponse().getData().size() != 0) {
                            rooms_time.clear();
                            rooms_time.addAll(resp.getResponse().getData());
                        }
                        //对选择的包厢进行判断
                        if (room_id != null) {
                            for(int i =0;i<rooms_time.size();i++){
                                if (room_id.equals(rooms_time.get(i).getId())) {
                                    rooms_time.get(i).setSelect(true);
                                    break;
                                }
                            }
                        }
                        show_rooms_time.addAll(rooms_time);
                        adapterTime.notifyDataSetChanged();
                        boxTimeLvAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        dismissReq();
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });

    }

    /**
     * Example: the first finish raises the count to 1 and does nothing. The second raises it to 2,
     * starts the delayed dismiss and resets the count to 0.
     */
    private void dismissReq() {
        requestCount++;
        if (requestCount == 2) {
            dismissProDialogDelay();
            requestCount = 0;
        }
    }

    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setSingleLine(true);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // A search happens on the IME search action, the search key, or Enter on key-down; event
        // may be null for IME actions, hence the null checks.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Empty text shows a hint toast instead of searching. Returning true consumes
                    // the action in both cases.
                    if(et_search.getText().toString().equals("")) {
                        showToast("请输入包厢号搜索~");
                    }else {
                        doSearch();
                    }
                    return true;
                }
                return false;
            }
        });
        // Filters again after every edit; deleting all text makes doSearch restore the full lists.
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                doSearch();
            }
        });
        gv_box = (GridView) findViewById(R.id.gv_box);
        gv_box_time = (GridView) findViewById(R.id.gv_box_time);
        adapterFree = new BoxChooseAdapter(show_rooms, this);
        adapterTime = new BoxChooseAdapter(show_rooms_time, this);
        adapterTime.setHaveTimeTip(true);

        lv_box = (ListView) findViewById(R.id.lv_box);
        lv_box_time = (ListView) findViewById(R.id.lv_box_time);
        boxLvAdapter = new BoxChooseLvAdapter(show_rooms, this);
        boxTimeLvAdapter = new BoxChooseLvAdapter(show_rooms_time, this);
        boxTimeLvAdapter.setTimeSet(true);

        // Grid mode uses 13 columns and padding of width*25/3200 with integer division, e.g. a
        // 1920 px width gives 48000/3200 = 15 px.
        if (isBigLandSet()) {
            gv_box.setNumColumns(13);
            gv_box_time.setNumColumns(13);

            int padding = ScreenUtils.getScreenWidth(this)*25/3200;
            gv_box.setPadding(padding,padding,padding,padding);
            gv_box_time.setPadding(padding, padding, padding, padding);

            gv_box.setAdapter(adapterFree);
            gv_box.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    clickFree(position, show_rooms);
                }
            });

            gv_box_time.setAdapter(adapterTime);
            gv_box_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    clickFree(position, show_rooms_time);
                }
            });

            gv_box.setVisibility(View.VISIBLE);
            gv_box_time.setVisibility(View.VISIBLE);
        }else{
            // The column headers and the ListViews are shown only when isBigLandSet() is false.
            findViewById(R.id.ll_head_free).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_head_time).setVisibility(View.VISIBLE);
            lv_box.setVisibility(View.VISIBLE);
            lv_box_time.setVisibility(View.VISIBLE);

            // Each listener passes the show_ list its view is bound to, so position indexes the
            // filtered list the user sees.
            lv_box.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    clickFree(position, show_rooms);
                }
            });
            lv_box_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    clickFree(position, show_rooms_time);
                }
            });
            lv_box.setAdapter(boxLvAdapter);
            lv_box_time.setAdapter(boxTimeLvAdapter);
        }
    }

    /**
     * Packs the tapped room into the result intent, updates room_id, moves the selected flag to
     * this room, then returns RESULT_OK and finishes.
     */
    private void clickFree(int position,List<DataArrayBean> list) {
        Intent it = new Intent();
        it.putExtra("room_name", list.get(position).getName());
        room_id = list.get(position).getId();
        it.putExtra("room_id", room_id);
        it.putExtra("room_area", list.get(position).getRoom_area());
        it.putExtra("room_type", list.get(position).getRoom_type());
        // clearSelect runs first so at most one displayed entry carries the selected flag before
        // the tapped one is set.
        clearSelect();
        list.get(position).setSelect(true);
        adapterFree.notifyDataSetChanged();
        adapterTime.notifyDataSetChanged();
        setResult(RESULT_OK, it);
        finish();
    }
    /*
    * 清空选择状态
    * */
    private void clearSelect() {
        // Only entries in the show_ lists are reset; rooms currently filtered out by a search keep
        // whatever flag they had.
        for (DataArrayBean ba : show_rooms){
            ba.setSelect(false);
        }
        for (DataArrayBean ba : show_rooms_time){
            ba.setSelect(false);
        }
    }

    /*
    * 进行搜索
    * */
    private void doSearch() {
        // The displayed lists are rebuilt from the full lists on each call, so successive searches
        // never narrow an already filtered result.
        show_rooms.clear();
        show_rooms_time.clear();
        // Empty text restores every room in both sets and returns early.
        if (et_search.getText().toString().equals("")) {
            show_rooms.addAll(rooms);
            show_rooms_time.addAll(rooms_time);
            notifyData();
            return;
        }
        // Case-sensitive substring match on the room name, e.g. the text "8" keeps names "A08" and
        // "18" but drops "A10".
        for (int i = 0; i < rooms.size(); i++) {
            if (rooms.get(i).getName().contains(et_search.getText().toString())) {
                show_rooms.add(rooms.get(i));
            }
        }
        for (int i = 0; i < rooms_time.size(); i++) {
            if (rooms_time.get(i).getName().contains(et_search.getText().toString())) {
                show_rooms_time.add(rooms_time.get(i));
            }
        }
        notifyData();
    }

    /**
     * Notifies all four adapters, because every search touches both show_ lists.
     */
    private void notifyData() {
        adapterFree.notifyDataSetChanged();
        boxTimeLvAdapter.notifyDataSetChanged();
        adapterTime.notifyDataSetChanged();
        boxLvAdapter.notifyDataSetChanged();
    }


}
