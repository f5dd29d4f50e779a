/*
 * Lets the user pick a room, either from a recently used grid or from a grid of enabled rooms
 * filtered by room-type tabs, and stores the choice for the hall flow. The tag passed to show
 * carries the recent list as JSON. onCreateDialog builds both grids and the tabs from a cached
 * per-shop type list, and onCreateView then reloads the recent list and fetches rooms. The choice
 * is held in selectRoom, and the items' select flags are kept in step across room_recently,
 * room_show and room_all. Confirming writes the room into the HallDataManage singleton, whose room
 * id HallInputDialogFragment later sends with coupon checks, and notifies a
 * HallCashierShopActivity host.
 */
package com.lanvotor.merchantyouc.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseDialogFragment;
import com.lanvotor.merchantyouc.callback.DoCompleteInterface;
import com.lanvotor.merchantyouc.function.self_hall.BoxChooseTypeTabRvAdapter;
import com.lanvotor.merchantyouc.function.self_hall.HallCashierShopActivity;
import com.lanvotor.merchantyouc.function.self_hall.RoomDialogChooseAdapter;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.HallDataManage;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.NavigationBarUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HallRoomChooseDialogFragment extends BaseDialogFragment implements View.OnClickListener{
    /**
     * Refilled from the tag JSON each time the view is created; its select flags mirror choices
     * made in the other grid.
     */
    private List<DataArrayBean> room_recently=new ArrayList<>();//最近使用
    /**
     * Grid contents for the current room_type: the server's rooms followed by six filler entries
     * with id 00, which clicks ignore.
     */
    private List<DataArrayBean> room_show=new ArrayList<>();
    /**
     * Unfiltered room list, replaced only by fetches made while room_type is empty; setSelectRoom
     * looks rooms up here.
     */
    private List<DataArrayBean> room_all=new ArrayList<>();
    private DataArrayBean selectRoom;
    private List<DataArrayBean> types=new ArrayList<>();//包房标签
    /**
     * An empty string means all types. A tab click sets it to that tab's id and refetches.
     */
    private String room_type="";
    private RoomDialogChooseAdapter recentlyAdapter,otherAdapter;
    private BoxChooseTypeTabRvAdapter rvAdapter;
    private GridView gv_room_recently,gv_room_other;
    private RecyclerView rv_tab;
    private TextView tv_room_recently_tip,tv_room_other_tip;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A non-empty tag replaces the recent list; recentlyAdapter already exists because
        // onCreateDialog runs before onCreateView. selectRoom is reset each time, so a reopened
        // dialog starts with no choice.
        String json=getTag();
        Log.d("tag",""+json);
        selectRoom=null;
        if (!TextUtils.isEmpty(json)){
            if (room_recently.size()!=0){
                room_recently.clear();
            }
            room_recently.addAll(JsonUtil.getDataChooseList(json));
            recentlyAdapter.notifyDataSetChanged();

        }
        // Fetches with whatever room_type the previous showing left, since it isn't reset here.
        getRoom();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View v=getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_hall_room_choose,null);

        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
        v.findViewById(R.id.tv_sure).setOnClickListener(this);
        v.findViewById(R.id.iv_close).setOnClickListener(this);
        tv_room_other_tip=(TextView)v.findViewById(R.id.tv_room_other_tip);
        tv_room_recently_tip=(TextView)v.findViewById(R.id.tv_room_recently_tip);

        gv_room_recently=(GridView) v.findViewById(R.id.gv_room_recently);
        recentlyAdapter=new RoomDialogChooseAdapter(getActivity(),room_recently);
        gv_room_recently.setAdapter(recentlyAdapter);
        gv_room_recently.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears and sets the flags in the recent list, then passes the entry's id to
                // setSelectRoom, which compares it against room_id in room_all and room_show.
                for (DataArrayBean bean:room_recently){
                    bean.setSelect(false);
                }
                room_recently.get(position).setSelect(true);
                recentlyAdapter.notifyDataSetChanged();
                setSelectRoom(room_recently.get(position).getId());
                startTimeOut();
            }
        });

        gv_room_other=(GridView)v.findViewById(R.id.gv_room_other);
        otherAdapter=new RoomDialogChooseAdapter(getActivity(),room_show);
        gv_room_other.setAdapter(otherAdapter);
        gv_room_other.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Filler cells carry id 00 and return here, so they can never become the
                // selection.
                if ("00".equals(room_show.get(position).getId())){
                    return;
                }
                for (DataArrayBean bean:room_show){
                    bean.setSelect(false);
                }
                room_show.get(position).setSelect(true);
                // selectRoom is taken directly from the grid item rather than looked up in
                // room_all, and the recent list's flags are synced by room_id.
                refreshRecentlyRoom(room_show.get(position).getId());
                selectRoom=room_show.get(position);
                otherAdapter.notifyDataSetChanged();
                startTimeOut();
            }
        });

        rv_tab=(RecyclerView)v.findViewById(R.id.rv_tab);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_tab.setLayoutManager(mLayoutManager);
        rvAdapter=new BoxChooseTypeTabRvAdapter(getActivity(),types);
        rvAdapter.setOnItemClickListener(new BoxChooseTypeTabRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Switches the filter and refetches; choosing the first tab, whose id is empty,
                // also refreshes room_all.
                room_type=types.get(position).getId();
                getRoom();
                startTimeOut();
            }
        });
        rv_tab.setAdapter(rvAdapter);
        // The cached file holds a JSON object mapping shop ids to a JSON response string of box
        // types; the entry for default_shop_id feeds setBoxType. If no map is parsed, the tab list
        // stays empty.
        String allTypetemp = FileUtils.readFileToSDCardPrivateFilesDir( getActivity(), "BOX_TYPE_FILE_NAME");
        Type type=new TypeToken<HashMap<String,String>>(){}.getType();
        HashMap<String,String> map=new Gson().fromJson(allTypetemp,type);
        if (map!=null){
            setBoxType(map.get(PreferencesUtils.getString(getActivity(),"default_shop_id")));
        }
        v.findViewById(R.id.iv_close).setOnClickListener(this);

        Dialog dialog = new Dialog_view(getActivity(), v, R.style.dialog);//创建Dialog并设置样式主题
       NavigationBarUtil.hideBottomUIMenu(dialog.getWindow());
        gv_room_other.setOnScrollListener(scrollListener);
        gv_room_recently.setOnScrollListener(scrollListener);
        // AbsListView's touch-scroll constant and RecyclerView's dragging state both equal 1, so
        // dragging the tab row calls startTimeOut.
        rv_tab.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    startTimeOut();
                }
            }
        });
        return dialog;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_close:
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                chooseRoom();
                break;
        }
        startTimeOut();
    }

    private void select(){

    }

    private void getRoom
            (){
        // Requests enabled rooms for the current room_type. onFinish refreshes otherAdapter
        // whether or not the call succeeded.
        CommonRequest.request(getActivity(), ReqJsonCreate.getHallEnableRoom(getActivity(), "1", room_type), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                Gson gson=new Gson();
                DataArrayResponse dataObjectResponse= gson.fromJson(response, DataArrayResponse.class);
                // Null or empty data leaves the room grid with only the filler entries.
                room_show.clear();
                if (dataObjectResponse.getResponse().getData()!=null&&dataObjectResponse.getResponse().getData().size()!=0) {
                    room_show.addAll(dataObjectResponse.getResponse().getData());
                }
                // Re-marks the current choice by id, so it stays highlighted after switching tabs.
                if (selectRoom!=null){
                    for (DataArrayBean bean:room_show){
                        if (selectRoom.getId().equals(bean.getId())){
                            bean.setSelect(true);
                        }
                    }
                }

                // Only an unfiltered fetch replaces room_all; after a type tab is chosen, room_all
                // keeps the rooms from the last all-types fetch.
                if (TextUtils.isEmpty(room_type)){
                    room_all.clear();
                    if (dataObjectResponse.getResponse().getData()!=null){
                        room_all.addAll(dataObjectResponse.getResponse().getData());
                    }
                }

                // Six blank entries pad the end of the grid; the click handler skips them by their
                // 00 id.
                for (int i=0;i<6;i++){
                    DataArrayBean bean=new DataArrayBean();
                    bean.setId("00");
                    room_show.add(bean);
                }

            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {
                otherAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The data string is a full response JSON. The list is rebuilt with an all-types entry first,
     * whose empty id matches the empty room_type default, and that entry is marked selected. Any
     * exception is printed, and in that case the tab adapter is not notified.
     */
    private void setBoxType(String data){
        try {
            DataArrayResponse dataObjectResponse=new Gson().fromJson(data,DataArrayResponse.class);
            if (types.size()!=0){
                types.clear();
            }
            DataArrayBean bean=new DataArrayBean();
            bean.setId("");
            bean.setName("全部包厢类型");
            types.add(bean);
            if (dataObjectResponse.getResponse().getData()!=null&&dataObjectResponse.getResponse().getData().size()!=0) {
                types.addAll(dataObjectResponse.getResponse().getData());
            }
            if (types.size()!=0){
                types.get(0).setSelect(true);
            }
            rvAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * 设置选择的包房
     */
    private void setSelectRoom(String room_id) {
        // If no room matches, selectRoom is cleared along with every flag here.
        selectRoom=null;
        // If several rooms share the room_id, the last one becomes selectRoom; room_show only has
        // its flags updated.
        for (DataArrayBean room:room_all){
            if (room_id.equals(room.getRoom_id())){
                selectRoom=room;
                room.setSelect(true);
            }else {
                room.setSelect(false);
            }
        }

        for (DataArrayBean room:room_show){
            if (room_id.equals(room.getRoom_id())){
                room.setSelect(true);
            }else {
                room.setSelect(false);
            }
        }

        otherAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors a choice from the other grid into the recent grid by room_id; with no match, every
     * recent entry ends up unselected.
     */
    private void refreshRecentlyRoom(String room_id){
        for (DataArrayBean room:room_recently){
            if (room_id.equals(room.getRoom_id())){
                room.setSelect(true);
            }else {
                room.setSelect(false);
            }
        }
        recentlyAdapter.notifyDataSetChanged();
    }

    /**
     * Confirmation is blocked when nothing is chosen, or when the consume status is 5, which the
     * toast describes as a room in checkout that can't take orders.
     */
    private void chooseRoom() {
        if (selectRoom==null){
            ToastUtils.showToast("请选择包厢~");
            return;
        }
        if ("5".equals(selectRoom.getConsume_status())) {
            ToastUtils.showToast("该包房处于结账中，不可点单哦~");
            return;
        }

        // Room id, name, guide graph and area name are stored in the shared singleton before the
        // host's doComplete is called.
        HallDataManage.getInstance().setRoomData(selectRoom.getRoom_id(),selectRoom.getRoom_name(),selectRoom.getGuide_graph());
        HallDataManage.getInstance().setRoom_area_name(selectRoom.getRoom_area_name());
        DoCompleteInterface doCompleteInterface=null;
        if (getActivity() instanceof HallCashierShopActivity){
            doCompleteInterface=(HallCashierShopActivity)getActivity();
        }
        if (doCompleteInterface!=null){
            doCompleteInterface.doComplete();
        }
        dismiss();
    }
    /**
     * Commits removal of this fragment from any earlier transaction before showing it. An
     * exception from either step is printed and swallowed.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
