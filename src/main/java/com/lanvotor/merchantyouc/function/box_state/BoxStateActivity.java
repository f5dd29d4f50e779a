package com.lanvotor.merchantyouc.function.box_state;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.callback.ItemChooseInterface;
import com.lanvotor.merchantyouc.dialog.ItemChooseDialogFragment;
import com.lanvotor.merchantyouc.function.call_serve.CallServeDetailActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.BoxFilterBean;
import com.lanvotor.merchantyouc.model.BoxStateBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.ItemChooseBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.WordWrapUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.WordWrapView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 包厢状态（菜单255）：门店全部包厢的房态网格。
 * Rooms come from request 1011 for the default shop and the chosen area, and are filtered here by
 * state (全部/空闲/在用/预定/待客/维修/清洁) with a count per state. Phones show the filters in a
 * header above a two-column grid; big landscape screens show them in a side menu and offer three
 * tile sizes. Tapping a room opens BoxStateDetailActivity. An "id" extra marks that room as
 * selected. Other screens refresh this one by posting a BoxStateBean event while it is alive.
 */
public class BoxStateActivity extends BaseRefreshActivity implements View.OnClickListener,
        ItemChooseInterface, WordWrapView.OnChildPressedListener {
    /**
     * Preference that keeps the tile size chosen on big landscape screens.
     */
    private static final String BOX_VIEW_SIZE_TYPE = "box_view_size_type";
    /**
     * Countdown texts of rooms in their last 15 minutes are refreshed at this interval.
     */
    private static final long DOWN_TIME_REFRESH = 30 * 1000;

    private TitleView tl;
    private RecyclerView rv_box;
    private BoxStateRvAdapter adapter;
    private View headView;
    private TextView tv_shop_name, tv_income;
    private WordWrapView wwv_filter;
    private ListView lv_menu;
    private BoxMenuPcLvAdapter menuAdapter;
    private ItemChooseDialogFragment itemChooseDialogFragment;

    /**
     * allRooms holds what the server sent; showRooms, the adapter's list, holds the rooms of the
     * chosen state filter.
     */
    private List<BoxStateBean.RoomDataBean> allRooms = new ArrayList<>();
    private List<BoxStateBean.RoomDataBean> showRooms = new ArrayList<>();
    private List<BoxFilterBean> filters = new ArrayList<>();
    private List<DataArrayBean> area = new ArrayList<>();

    private boolean isTablet, isBigLand, showHint;
    private int viewSizeType = BoxStateRvAdapter.BOX_VIEW_BIG;
    private int filterPos, areaPos;
    private String shop_id, room_area = "", select_room_id;

    private Handler handler = new Handler();
    /**
     * Runs only while some room shows a countdown, and stops by itself once none does.
     */
    private Runnable downTimeTask = new Runnable() {
        @Override
        public void run() {
            // Only the big tile shows a countdown; the payload bind refreshes nothing else.
            if (adapter != null && viewSizeType == BoxStateRvAdapter.BOX_VIEW_BIG) {
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "down_time");
            }
            if (hasDownTimeRoom()) {
                handler.postDelayed(this, DOWN_TIME_REFRESH);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isBigLand = isBigLandSet();
        isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isBigLand) {
            setContentView(R.layout.activity_box_state_pc);
        } else {
            setContentView(R.layout.activity_box_state);
        }
        initFilters();
        initView();
        initData();
    }

    /**
     * Started again (e.g. "查看房态" after paying) while alive: marks the new room and reloads.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        select_room_id = intent.getStringExtra("id");
        initRequest(false);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(downTimeTask);
        super.onDestroy();
    }

    private void initData() {
        select_room_id = getIntent().getStringExtra("id");
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        showHint = PreferencesUtils.getBoolean(this, "room_show_type", true);
        tl.setBoxShowBtn(showHint);
        adapter.setShowHint(showHint);
        loadData(true);
        initArea();
    }

    private void initFilters() {
        addFilter("全部", R.mipmap.main_box_state);
        addFilter("空闲", R.mipmap.block_free_pc_bg);
        addFilter("在用", R.mipmap.block_use_pc_bg);
        addFilter("预定", R.mipmap.block_book_pc_bg);
        addFilter("待客", R.mipmap.block_wait_pc_bg);
        addFilter("维修", R.mipmap.block_repair_pc_bg);
        addFilter("清洁", R.mipmap.block_clean_pc_bg);
        filters.get(0).setClick(true);
    }

    private void addFilter(String type, int imgRes) {
        BoxFilterBean bean = new BoxFilterBean();
        bean.setType(type);
        bean.setImgRes(imgRes);
        bean.setCount("0");
        filters.add(bean);
    }

    private void initView() {
        initSwipeRefreshLayout();
        tl = (TitleView) findViewById(R.id.tl);
        tl.setTvTitle("包厢状态");
        tl.setBoxStateTitleBg();
        tl.setTvRight("全部区域");
        tl.setOnMenuClickListener(this);
        if (isBigLand) {
            // Three tile sizes, a refresh icon and the prefix button share this listener.
            tl.setOnPC_BOxMenuClickListener(this);
            tl.setOnMenu1("小");
            tl.setTv_menu2("中");
            ((TextView) tl.findViewById(R.id.tv_menu3)).setText("大");
            viewSizeType = PreferencesUtils.getInt(this, BOX_VIEW_SIZE_TYPE, BoxStateRvAdapter.BOX_VIEW_BIG);
            selectSizeMenu();

            lv_menu = (ListView) findViewById(R.id.lv_menu);
            menuAdapter = new BoxMenuPcLvAdapter(this, filters);
            lv_menu.setAdapter(menuAdapter);
            lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    chooseFilter(position);
                }
            });
        } else {
            tl.setShowBtn(this);
            headView = View.inflate(this, R.layout.activity_box_state_head, null);
            // Inflated without a parent, so the header gets the full row width here.
            headView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tv_shop_name = (TextView) headView.findViewById(R.id.tv_shop_name);
            tv_income = (TextView) headView.findViewById(R.id.tv_income);
            wwv_filter = (WordWrapView) headView.findViewById(R.id.wwv_filter);
            wwv_filter.setOnChildPressedListener(this);
            WordWrapUtils.initBoxStateWrapView(this, wwv_filter, filters);
        }
        rv_box = (RecyclerView) findViewById(R.id.rv_box);
        itemChooseDialogFragment = new ItemChooseDialogFragment();
        setAdapter();
    }

    /**
     * Holders are built for one tile size, so a size change needs a new adapter. The layout
     * manager is set first, since the adapter sets the header's full-row span when attached.
     */
    private void setAdapter() {
        rv_box.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
        adapter = new BoxStateRvAdapter(showRooms, this, isTablet, isBigLand);
        adapter.setVIEW_SIZE_TYPE(viewSizeType);
        adapter.setShowHint(showHint);
        adapter.setOnItemClickListener(new BoxStateRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                gotoDetail(position);
            }
        });
        adapter.setAlertClick(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                gotoDetail(position);
            }
        });
        adapter.setCallClick(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                Intent intent = new Intent(BoxStateActivity.this, CallServeDetailActivity.class);
                intent.putExtra("id", showRooms.get(position).getCall_server_id());
                intent.putExtra("merchant_name", showRooms.get(position).getRoom_name());
                startActivity(intent);
            }
        });
        if (headView != null) {
            adapter.setHeaderView(headView);
        }
        rv_box.setAdapter(adapter);
    }

    /**
     * Column counts match the tile widths BoxStateRvAdapter computes for each size and screen.
     */
    private int getSpanCount() {
        switch (viewSizeType) {
            case BoxStateRvAdapter.BOX_VIEW_MIDDLE:
                return 12;
            case BoxStateRvAdapter.BOX_VIEW_SMALL:
                return isBigLand ? 19 : 8;
            default:
                if (isBigLand) return 8;
                if (isTablet && ScreenUtils.getScreenWidth(this) > 1200) return 4;
                return 2;
        }
    }

    private void gotoDetail(int position) {
        BoxStateBean.RoomDataBean room = showRooms.get(position);
        // The tapped room becomes the selected one, so the grid shows where the user came from.
        select_room_id = room.getRoom_id();
        markSelect();
        Intent intent = new Intent(this, BoxStateDetailActivity.class);
        intent.putExtra("id", room.getRoom_id());
        intent.putExtra("name", room.getRoom_name());
        intent.putExtra("shop_id", room.getShop_id());
        startActivity(intent);
    }

    @Override
    protected void loadData(boolean isShow) {
        String small_icon = viewSizeType == BoxStateRvAdapter.BOX_VIEW_BIG ? "0" : "1";
        // Every state is fetched; the state filter works on the loaded rooms so the counts stay
        // complete.
        CommonRequest.request(this, ReqJsonCreate.getBoxStateReq(this, shop_id, room_area, "", "1", "",
                small_icon, "", 0, "200"), isShow, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                allRooms.clear();
                StringBuilder shopName = new StringBuilder();
                double income = 0;
                if (bean.getData_list() != null) {
                    for (BoxStateBean shop : bean.getData_list()) {
                        if (shop.getRoom_data() != null) {
                            allRooms.addAll(shop.getRoom_data());
                        }
                        if (shopName.length() != 0) shopName.append("、");
                        shopName.append(StringUtil.getString(shop.getShop_name()));
                        income += PriceUtils.getDouble(shop.getIncome());
                    }
                }
                setAlertFlags();
                if (tv_shop_name != null) {
                    tv_shop_name.setText(shopName.toString());
                    if (PreferencesUtils.getBoolean(BoxStateActivity.this, "BOX_DAILY_EARN_PERMISSION")) {
                        tv_income.setVisibility(View.VISIBLE);
                        tv_income.setText("日总收益：" + PriceUtils.format2BitRMB(income));
                    } else {
                        tv_income.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {
                swipeRefreshLayout.setRefreshing(false);
                setFilterCount();
                showFilterRooms();
                handler.removeCallbacks(downTimeTask);
                if (hasDownTimeRoom()) {
                    handler.postDelayed(downTimeTask, DOWN_TIME_REFRESH);
                }
            }
        });
    }

    /**
     * True while an in-use room is in its last 15 minutes (with one refresh of slack), the span
     * in which the big tile shows "还剩x分钟".
     */
    private boolean hasDownTimeRoom() {
        long now = Calendar.getInstance().getTimeInMillis() / 1000;
        for (BoxStateBean.RoomDataBean room : allRooms) {
            long left = StringUtil.parseLong(room.getEnd_time()) - now;
            if (room.getStatus() == 1 && left > 0 && left <= 900 + DOWN_TIME_REFRESH / 1000) {
                return true;
            }
        }
        return false;
    }

    /**
     * alertShow: an in-use room whose end time has passed. overAlertShow: current spend at or over
     * the room's income limit.
     */
    private void setAlertFlags() {
        long now = Calendar.getInstance().getTimeInMillis() / 1000;
        for (BoxStateBean.RoomDataBean room : allRooms) {
            long end = StringUtil.parseLong(room.getEnd_time());
            room.setAlertShow(room.getStatus() == 1 && end > 0 && end <= now);
            double limit = PriceUtils.getDouble(room.getIncomelimit());
            room.setOverAlertShow(room.getStatus() == 1 && limit > 0
                    && PriceUtils.getDouble(room.getCurrent_spend()) >= limit);
        }
    }

    /**
     * Whether a room belongs to filter pos: 0 all, 1 free, 2 in use, 3 booked, 4 waiting guests,
     * 5 repair, 6 cleaning. A free room (status 0 or -1) that is booked or waiting counts only
     * there, matching the tile colours.
     */
    private boolean isInFilter(BoxStateBean.RoomDataBean room, int pos) {
        boolean isFree = room.getStatus() == 0 || room.getStatus() == -1;
        boolean isWait = isFree && "1".equals(room.getGuests_status());
        boolean isBook = isFree && !isWait && "1".equals(room.getBook_status());
        switch (pos) {
            case 1:
                return isFree && !isWait && !isBook;
            case 2:
                return room.getStatus() == 1;
            case 3:
                return isBook;
            case 4:
                return isWait;
            case 5:
                return room.getStatus() == 2;
            case 6:
                return room.getStatus() == 3;
            default:
                return true;
        }
    }

    private void setFilterCount() {
        for (int i = 0; i < filters.size(); i++) {
            int count = 0;
            for (BoxStateBean.RoomDataBean room : allRooms) {
                if (isInFilter(room, i)) count++;
            }
            filters.get(i).setCount(String.valueOf(count));
            filters.get(i).setClick(i == filterPos);
        }
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
        if (wwv_filter != null) {
            WordWrapUtils.initBoxStateWrapView(this, wwv_filter, filters);
        }
    }

    private void showFilterRooms() {
        showRooms.clear();
        for (BoxStateBean.RoomDataBean room : allRooms) {
            if (isInFilter(room, filterPos)) {
                showRooms.add(room);
            }
        }
        markSelect();
    }

    /**
     * Marks select_room_id (the "id" extra or the last tapped room) and scrolls it into view.
     */
    private void markSelect() {
        int selectPos = -1;
        for (int i = 0; i < showRooms.size(); i++) {
            boolean isSelect = showRooms.get(i).getRoom_id() != null
                    && showRooms.get(i).getRoom_id().equals(select_room_id);
            showRooms.get(i).setSelect(isSelect);
            if (isSelect) selectPos = i;
        }
        adapter.notifyDataSetChanged();
        if (selectPos != -1) {
            rv_box.scrollToPosition(headView == null ? selectPos : selectPos + 1);
        }
    }

    private void chooseFilter(int position) {
        filterPos = position;
        for (int i = 0; i < filters.size(); i++) {
            filters.get(i).setClick(i == position);
        }
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
        if (wwv_filter != null) {
            WordWrapUtils.initBoxStateWrapView(this, wwv_filter, filters);
        }
        showFilterRooms();
    }

    @Override
    public void OnChildPressedListener(int pos, int id) {
        chooseFilter(pos);
    }

    /**
     * Areas of the shop (1032). "全部区域" with an empty id is put first, so picker position 0
     * clears the area filter.
     */
    private void initArea() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1032", shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse arrayResponse = new Gson().fromJson(response, DataArrayResponse.class);
                area.clear();
                if (arrayResponse.getResponse().getData() != null) {
                    area.addAll(arrayResponse.getResponse().getData());
                }
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {
                DataArrayBean all = new DataArrayBean();
                all.setName("全部区域");
                all.setId("");
                area.add(0, all);
            }
        });
    }

    @Override
    public void chooseItem(int pos) {
        if (pos < 0 || pos >= area.size()) return;
        areaPos = pos;
        room_area = area.get(pos).getId();
        tl.setTvRight(area.get(pos).getName());
        initRequest(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                if (area.size() == 0) {
                    showToast("暂无区域~");
                    return;
                }
                List<String> names = new ArrayList<>();
                for (DataArrayBean bean : area) {
                    names.add(bean.getName());
                }
                ItemChooseBean bean = new ItemChooseBean();
                bean.setTitle("区域选择");
                bean.setContent(names);
                bean.setSelect(areaPos);
                itemChooseDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(bean));
                break;
            case R.id.btn_tl_show:
                // Shows or hides the labels ("日总收益:" etc.) in front of the tile values.
                showHint = !showHint;
                tl.setBoxShowBtn(showHint);
                adapter.setShowHint(showHint);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_menu1:
                changeSize(BoxStateRvAdapter.BOX_VIEW_SMALL);
                break;
            case R.id.tv_menu2:
                changeSize(BoxStateRvAdapter.BOX_VIEW_MIDDLE);
                break;
            case R.id.tv_menu3:
                changeSize(BoxStateRvAdapter.BOX_VIEW_BIG);
                break;
            case R.id.iv_right:
                initRequest(true);
                break;
        }
    }

    private void changeSize(int sizeType) {
        if (viewSizeType == sizeType) return;
        viewSizeType = sizeType;
        PreferencesUtils.putInt(this, BOX_VIEW_SIZE_TYPE, sizeType);
        selectSizeMenu();
        setAdapter();
        initRequest(true);
    }

    private void selectSizeMenu() {
        switch (viewSizeType) {
            case BoxStateRvAdapter.BOX_VIEW_SMALL:
                tl.selectSmall();
                break;
            case BoxStateRvAdapter.BOX_VIEW_MIDDLE:
                tl.selectMIDDLE();
                break;
            default:
                tl.selectBig();
                break;
        }
    }

    /**
     * Posted by the room screens after a change (open, close, cancel a booking, a served call)
     * while this screen is alive.
     */
    public void onEventMainThread(BoxStateBean bean) {
        initRequest(false);
    }

    /**
     * "bill_pay" and "show_box" come right after a result screen starts this one; bookings post
     * "BOOKED_FRESH". Each can change a room, so the grid reloads.
     */
    public void onEventMainThread(String event) {
        if ("bill_pay".equals(event) || "show_box".equals(event) || "BOOKED_FRESH".equals(event)) {
            initRequest(false);
        }
    }
}
