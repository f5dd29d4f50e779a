/*
 * Lists the room types cached for the current shop in a grid and opens HallRoomChooseActivity for
 * the tapped type. initData reads a JSON file mapping shop ids to raw list responses and picks the
 * entry for the stored default_shop_id. setBoxType then parses that entry into items, the list the
 * adapter shows.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HallRoomTypeChooseActivity extends BaseHallActivity{

    private GridView gv_room_type;

    private RoomTypeAdapter adapter;

    private List<DataArrayBean> items=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_room_type_choose);

        initView();
        initData();
    }

    private void initData() {
        String string = FileUtils
                .readFileToSDCardPrivateFilesDir(this, "BOX_TYPE_FILE_NAME");
        HashMap<String , String> map = new Gson().fromJson(string,
                new TypeToken<HashMap<String , String>>(){}.getType());
        // A missing or empty file gives a null map and leaves the grid empty. A shop with no entry
        // passes null on to setBoxType.
        if(map != null){
            String response = map.get(PreferencesUtils.getString(this, "default_shop_id"));
            setBoxType(response);
        }
    }

    private void setBoxType(String response) {
        // Any parse failure, including a null response that makes getResponse throw, is caught and
        // printed, and items stay as they were. An empty data list also keeps the old items.
        try {
            DataArrayResponse dataArrayResponse = new Gson().fromJson(response, DataArrayResponse.class);
            if(dataArrayResponse.getResponse().getData()!=null&&dataArrayResponse.getResponse().getData().size()!=0){
                if(items.size()!=0){
                    items.clear();
                }
                items.addAll(dataArrayResponse.getResponse().getData());
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        initRightView();

        gv_room_type= (GridView) findViewById(R.id.gv_room_type);
        adapter =new RoomTypeAdapter(this,items);
        gv_room_type.setAdapter(adapter);
        gv_room_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), HallRoomChooseActivity.class);
                intent.putExtra("room_type", items.get(position).getId());
                // The next screen gets the type id and a label formed as name(description). For
                // example, name "Big" with des "10 seats" gives "Big(10 seats)".
                intent.putExtra("room_type_name", items.get(position).getRoom_type_name()+"("+items.get(position).getDes()+")");
                startActivity(intent);
            }
        });

        gv_room_type.setOnScrollListener(scrollListener);
    }
}
