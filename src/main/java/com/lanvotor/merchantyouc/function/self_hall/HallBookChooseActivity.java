/*
 * Shows booking choices decoded from the "detail" intent extra in a grid. Picking a choice opens
 * HallRoomChooseActivity with the room type, a display label, the booking id and the package id. A
 * separate button opens HallBookInputActivity, where a booking code can be typed in instead. The
 * scroll listener, right-side view and timeout helpers come from BaseHallActivity.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 预定选择 Activity
 */
public class HallBookChooseActivity extends BaseHallActivity {
    private GridView gv_book;
    /**
     * The same list instance is handed to the adapter, so filling it and calling
     * notifyDataSetChanged is enough to show the data.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private BookLvAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_book_list);
        // initView must run before initData, because getBookData calls the adapter created in
        // initView.
        initView();
        initData();
    }

    private void initData() {
        getBookData();
    }

    private void getBookData() {
        String detail = getIntent().getStringExtra("detail");
        items.addAll(JsonUtil.getDataChooseList(detail));
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        initRightView();
        gv_book = (GridView) findViewById(R.id.gv_book);
        adapter = new BookLvAdapter(this, items);
        gv_book.setAdapter(adapter);
        gv_book.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), HallRoomChooseActivity.class);
                intent.putExtra("room_type", items.get(i).getRoom_type());
                // For example, room type name "Large" with galleryful 8 gives the label
                // "Large(8人左右)".
                intent.putExtra("room_type_name", items.get(i).getRoom_type_name() + "(" + items.get(i).getGalleryful() + "人左右)");
                intent.putExtra("book_id", items.get(i).getBook_id());
                intent.putExtra("package_id", items.get(i).getPackage_info_id());
                startActivity(intent);
            }
        });
        gv_book.setOnScrollListener(scrollListener);

        findViewById(R.id.tv_use_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HallBookInputActivity.class);
                startActivity(intent);
                startTimeOutQuit();
            }
        });
    }
}
