/*
 * Lets the user pick a room of the room type given in the intent, filtered by theme, with a
 * swipeable gallery of the chosen room's scene images. The room list and the theme list are
 * requested at the same time, and the grid is shown only when both requests have finished. Opening
 * a room stores it in HallDataManage. With no "book_id" this starts HallRoomPackageOpenActivity.
 * With a booking it loads the package's goods and the party themes, shows
 * HallBookCheckDialogFragment, and sends the booking request once chooseItem is called.
 * isPackageLoad keeps chooseItem from booking before the package detail has arrived.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.callback.ItemChooseInterface;
import com.lanvotor.merchantyouc.dialog.HallBookCheckDialogFragment;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.HallControlBean;
import com.lanvotor.merchantyouc.model.TasteBean;
import com.lanvotor.merchantyouc.util.HallDataManage;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HallRoomChooseActivity extends BaseHallActivity implements View.OnClickListener, ItemChooseInterface {
    private GridView gv_room;
    private TextView tv_room_name_select;
    private ImgShowViewpagerAdapter viewpagerAdapter;
    /**
     * Every room returned by the server; rooms is the subset shown for the current theme. rooms is
     * the same list instance the grid adapter holds, so it is cleared and refilled in place and
     * then followed by notifyDataSetChanged.
     */
    private List<DataArrayBean> totalRooms = new ArrayList<>();
    private List<DataArrayBean> rooms = new ArrayList<>();
    private RoomGvAdapter adapter;

    private ListView lv_theme;
    private HallMenuAdapter menuAdapter;

    private List<DataArrayBean> themes = new ArrayList<>();
    private List<String> imgs = new ArrayList<>();
    private ViewPager vp_img;

    private DataArrayBean selectRoom;

    private String room_type;
    private String room_type_name;

    private String book_id;
    private String package_id;

    /**
     * goods, present, party_themes and the dialog are created only when a book_id is present.
     * chooseRoom reaches bookCheck only in that case, so they are never used while null.
     */
    private List<DataArrayBean> goods;
    private List<DataArrayBean> present;
    private String party_theme_id;

    private List<DataArrayBean> party_themes;
    private HallBookCheckDialogFragment bookCheckDialogFragment;
    /**
     * Counts finished startup requests (rooms and themes); setResultView resets it to 0 after the
     * second one.
     */
    private int reqCount;

    private boolean isPackageLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_room_choose);
        initView();
        initData();
    }


    private void initData() {
        room_type = getIntent().getStringExtra("room_type");
        room_type_name = getIntent().getStringExtra("room_type_name");
        book_id = getIntent().getStringExtra("book_id");
        package_id = getIntent().getStringExtra("package_id");
        // Allocating these here lets bookCheck clear them without null checks.
        if (!TextUtils.isEmpty(book_id)) {
            goods = new ArrayList<>();
            present = new ArrayList<>();
            party_themes = new ArrayList<>();
            bookCheckDialogFragment = new HallBookCheckDialogFragment();
        }
        getRoom();
        getThemeData();
    }

    private void getBookInfo() {
        if (TextUtils.isEmpty(book_id)) {
            return;
        }
        // A booking without a package has nothing to load, so it is marked loaded right away and
        // chooseItem books with empty goods and present.
        if (TextUtils.isEmpty(package_id)) {
            isPackageLoad = true;
            return;
        }
        // Requires selectRoom to be set, which chooseRoom guarantees before it calls bookCheck.
        CommonRequest.requestNoUi(this, ReqJsonCreate.getGroupBuyDetail(this, package_id, selectRoom.getRoom_id(), null), new ResponseHandler() {
            @Override
            public void onSuccess(String responseString, AllResponseBean.ResponseBean responseBean) {
                DataObjectResponse response = new Gson().fromJson(responseString, DataObjectResponse.class);
                DataObjBean dataObjBean = response.getResponse().getData();
                setInfoData(dataObjBean);
                // Set only on success, so chooseItem never books without the package's goods.
                isPackageLoad = true;
            }

            @Override
            public void onFailure(String error_msg) {
                showToast(error_msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Gives each package good a taste list built from flavors_arr, with the first entry selected
     * and copied into the good's flavor as the default. Example: flavors ["a", "b"] become two
     * TasteBeans, with "a" selected and the flavor set to "a". A good with no flavors gets an
     * empty list and keeps its flavor. The goods are appended to lists that bookCheck has just
     * cleared.
     */
    private void setInfoData(DataObjBean dataObjBean) {
        dataObjBean.getRule_id();

        //套餐部分的菜品
        if (dataObjBean.getGoods() != null && dataObjBean.getGoods().size() != 0) {
            for (DataArrayBean bean : dataObjBean.getGoods()) {
                List<TasteBean> taste_list = new ArrayList<>();
                if (bean.getFlavors_arr() != null) {
                    for (String str : bean.getFlavors_arr()) {
                        TasteBean tasteBean = new TasteBean();
                        tasteBean.setFlavor(str);		//设置口味
                        taste_list.add(tasteBean);		//添加口味
                    }
                    if (taste_list.size() != 0) {
                        taste_list.get(0).setSelect(true);
                    }
                }
                bean.setTaste_list(taste_list);

                if (bean.getTaste_list() != null && bean.getTaste_list().size() != 0) {
                    bean.setFlavor(bean.getTaste_list().get(0).getFlavor());
                }

            }
            goods.addAll(dataObjBean.getGoods());
        }

        if (dataObjBean.getPresent() != null && dataObjBean.getPresent().size() != 0) {
            present.addAll(dataObjBean.getPresent());
        }
    }

    /**
     * Runs at the same time as getBookInfo, so the dialog can appear before the package detail
     * arrives; chooseItem covers that case. The party themes are replaced, not appended, on each
     * open, and the Gson JSON of the list is passed as the second argument to show.
     */
    private void getPartyTheme() {
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "a2106"), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseString, AllResponseBean.ResponseBean responseBean) {
                if (party_themes.size() != 0) {
                    party_themes.clear();
                }
                party_themes.addAll(JsonUtil.getDataList(responseString));
                bookCheckDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(party_themes));
            }

            @Override
            public void onFailure(String error_msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initView() {
        initRightView();
        findViewById(R.id.tv_open).setOnClickListener(this);
        findViewById(R.id.iv_left).setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);

        tv_room_name_select = (TextView) findViewById(R.id.tv_room_name_select);
        gv_room = (GridView) findViewById(R.id.gv_room);
        adapter = new RoomGvAdapter(this, rooms);
        // The grid's open button books selectRoom, not the room at the clicked position.
        adapter.setOpenClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                chooseRoom();
            }
        });
        gv_room.setAdapter(adapter);
        gv_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the flag on every room, including rooms hidden by the current theme
                // filter, so only one room is ever marked selected.
                for (DataArrayBean bean : totalRooms) {
                    bean.setSelect(false);
                }
                selectRoom = rooms.get(position);
                rooms.get(position).setSelect(true);
                initPage();
                adapter.notifyDataSetChanged();
                startTimeOutQuit();
            }
        });
        gv_room.setOnScrollListener(scrollListener);

        lv_theme = (ListView) findViewById(R.id.lv_theme);
        menuAdapter = new HallMenuAdapter(this, themes);
        lv_theme.setAdapter(menuAdapter);

        lv_theme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is the synthetic "all themes" entry with id "" whenever the list is
                // non-empty, so clicking it passes "" to selectRooms and shows every room.
                for (DataArrayBean bean : themes) {
                    bean.setSelect(false);
                }
                themes.get(position).setSelect(true);
                menuAdapter.notifyDataSetChanged();
                String theme_id = themes.get(position).getId();
                selectRooms(theme_id);
                startTimeOutQuit();
            }
        });
        lv_theme.setOnScrollListener(scrollListener);

        vp_img = (ViewPager) findViewById(R.id.vp_img);
        viewpagerAdapter = new ImgShowViewpagerAdapter(HallRoomChooseActivity.this, imgs);
        vp_img.setAdapter(viewpagerAdapter);
    }

    private void chooseRoom() {
        if (selectRoom == null) {
            return;
        }

        HallDataManage.getInstance().setRoomData(selectRoom.getRoom_id(), selectRoom.getRoom_name(), selectRoom.getGuide_graph());
        HallDataManage.getInstance().setRoom_type_name(room_type_name);
        HallDataManage.getInstance().setRoom_area_name(selectRoom.getRoom_area_name());

        // No book_id means a walk-in open, which goes to the package screen; otherwise the booking
        // check flow starts.
        if (TextUtils.isEmpty(book_id)) {
            Intent intent = new Intent(HallRoomChooseActivity.this, HallRoomPackageOpenActivity.class);
            startActivity(intent);
        } else {
            bookCheck();
        }
    }

    private void bookCheck() {
        // Reset before the detail request, so chooseItem refuses until that request succeeds.
        isPackageLoad = false;
        goods.clear();
        present.clear();
        getBookInfo();
        getPartyTheme();
    }

    /**
     * Rebuilds rooms from totalRooms: "" keeps every room, and any other id keeps only rooms with
     * an equal theme_id (a null theme_id never matches). Example: with theme_id "5" and rooms of
     * themes 5, 7 and 5, the two theme-5 rooms remain. The first remaining room becomes selected
     * and is shown in the pager; an empty result switches to the empty view.
     */
    private void selectRooms(String theme_id) {
        if (rooms.size() != 0) {
            rooms.clear();
        }

        if (theme_id.equals("")) {
            rooms.addAll(totalRooms);
        } else {
            for (DataArrayBean bean : totalRooms) {
                if (theme_id.equals(bean.getTheme_id())) {
                    rooms.add(bean);
                }
            }
        }

        for (DataArrayBean bean : totalRooms) {
            bean.setSelect(false);
        }

        if (rooms.size() != 0) {
            // setShowView restores the empty-text and button states; initPage then decides whether
            // the pager and the arrows are visible.
            setShowView();
            selectRoom = rooms.get(0);
            rooms.get(0).setSelect(true);
            initPage();
        } else {
            setEmptyView();
        }

        adapter.notifyDataSetChanged();
    }

    private void getRoom() {
        // The response replaces totalRooms only when it has at least one room. The rooms are then
        // copied into rooms, and the first one is preselected.
        CommonRequest.request(this, ReqJsonCreate.getHallEnableRoom(this, "0", room_type), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseString, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse response = new Gson().fromJson(responseString, DataArrayResponse.class);
                if (response.getResponse().getData() != null && response.getResponse().getData().size() != 0) {
                    totalRooms.clear();
                    totalRooms.addAll(response.getResponse().getData());
                }

                rooms.addAll(totalRooms);
                if (rooms.size() != 0) {
                    rooms.get(0).setSelect(true);
                    selectRoom = rooms.get(0);
                }
            }

            @Override
            public void onFailure(String error_msg) {

            }

            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
                initPage();
                if (rooms.size() == 0) {
                    setEmptyView();
                }
                setResultView();
            }
        });
    }

    /**
     * The grid becomes visible only on the second call, which means after both getRoom and
     * getThemeData have finished, in either order.
     */
    private void setResultView() {
        reqCount++;
        if (reqCount == 2) {
            //菜单与房间请求完成后显示
            gv_room.setVisibility(View.VISIBLE);
            reqCount = 0;
        }
    }

    private void setEmptyView() {
        findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);

        findViewById(R.id.iv_right).setVisibility(View.GONE);
        findViewById(R.id.iv_left).setVisibility(View.GONE);
        findViewById(R.id.tv_open).setVisibility(View.GONE);
        vp_img.setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_room_img_empty).setVisibility(View.INVISIBLE);
        tv_room_name_select.setVisibility(View.INVISIBLE);
    }

    private void setShowView() {
        findViewById(R.id.tv_empty).setVisibility(View.GONE);
        findViewById(R.id.iv_right).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_left).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_open).setVisibility(View.VISIBLE);
    }

    private void getThemeData() { //请求数据
        // When the list is non-empty, a synthetic first entry named 全部主题 with id "" and marked
        // selected is inserted, so the list starts on "all rooms".
        CommonRequest.request(this, ReqJsonCreate.getShopIdList(this, "1023a", PreferencesUtils.getString(this, "default_shop_id"), 0, 0), false, new ResponseHandler() {
            @Override
            public void onSuccess(String responseString, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse response = new Gson().fromJson(responseString, DataArrayResponse.class);
                if (response.getResponse().getData() != null && response.getResponse().getData().size() != 0) {
                    themes.clear();
                    themes.addAll(response.getResponse().getData());
                }

                if (themes.size() != 0) {
                    DataArrayBean dataArrayBean = new DataArrayBean();
                    dataArrayBean.setId("");
                    dataArrayBean.setName("全部主题");
                    dataArrayBean.setSelect(true);
                    themes.add(0, dataArrayBean);
                }
            }

            @Override
            public void onFailure(String error_msg) {

            }


            @Override
            public void onFinish() {
                // With no themes the side list is hidden, the grid widens to 4 columns, and
                // another background is used.
                if (themes.size() == 0) {
                    gv_room.setNumColumns(4);
                    lv_theme.setVisibility(View.GONE);
                    ((ImageView) findViewById(R.id.iv_bg)).setImageResource(R.mipmap.hall_bg3);
                }
                menuAdapter.notifyDataSetChanged();
                setResultView();
            }
        });
    }

    /**
     * Shows the selected room's name and splits its comma-separated scene_graph into the image
     * list. For more than one image, the list is padded at both ends for looping. Example: [A, B,
     * C] becomes [C, A, B, C, A]. Selecting position 0 jumps to position 3 (the real C), and
     * selecting position 4 jumps to position 1 (the real A), both without animation. The pager
     * then starts at 1.
     */
    private void initPage() {
        if (selectRoom == null) {
            return;
        }

        tv_room_name_select.setText("" + selectRoom.getRoom_name());
        if (imgs.size() != 0) {
            imgs.clear();
        }

        if (TextUtils.isEmpty(selectRoom.getScene_graph())) {
            vp_img.setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_room_img_empty).setVisibility(View.VISIBLE);
        } else {
            imgs.addAll(Arrays.asList(selectRoom.getScene_graph().split(",")));
            vp_img.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_room_img_empty).setVisibility(View.INVISIBLE);
        }

        // Clears the listeners first, so switching rooms does not stack one listener per visit.
        vp_img.clearOnPageChangeListeners();
        if (imgs.size() <= 1) { //图片不多于1张时隐藏左右切换按钮
            findViewById(R.id.iv_right).setVisibility(View.GONE);
            findViewById(R.id.iv_left).setVisibility(View.GONE);
            vp_img.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {//大于1的情况
            findViewById(R.id.iv_right).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_left).setVisibility(View.VISIBLE);
            imgs.add(0, imgs.get(imgs.size() - 1));
            imgs.add(imgs.get(1));
            vp_img.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (position == 0) {
                        vp_img.setCurrentItem(imgs.size() - 2, false);
                    } else if (position == imgs.size() - 1) {
                        vp_img.setCurrentItem(1, false);
                    }
                    startTimeOutQuit();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        // Setting the adapter again makes the pager re-read the changed image list and rebuild its
        // pages.
        vp_img.setAdapter(viewpagerAdapter);

        if (imgs.size() > 1) {
            vp_img.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View view) {
        // The arrows move one page at a time; at a padded end the page listener wraps to the
        // matching real image. Every click also restarts the inactivity timeout.
        switch (view.getId()) {
            case R.id.iv_left:
                vp_img.setCurrentItem(vp_img.getCurrentItem() - 1);
                break;
            case R.id.iv_right:
                vp_img.setCurrentItem(vp_img.getCurrentItem() + 1);
                break;
            case R.id.tv_open:
                chooseRoom();
                break;
        }
        startTimeOutQuit();
    }

    /**
     * Sends the selected room, the booking id, the loaded present and goods, and the chosen party
     * theme. successPay runs before the 201 event is posted, and a failure passes the server
     * message to errorPay.
     */
    private void bookOpen() {
        MyApplication.donotToast = true;
        CommonRequest.request(this, ReqJsonCreate.wechatHallBookOpen(this, selectRoom.getRoom_id(), book_id, present, goods, party_theme_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseString, AllResponseBean.ResponseBean responseBean) {
                successPay();
                EventBus.getDefault().post(new HallControlBean(201));
            }

            @Override
            public void onFailure(String error_msg) {
                errorPay(error_msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void chooseItem(int index) {
        if (!isPackageLoad) {
            showToast("套餐详情加载中，请稍后~");
            return;
        }

        if (index < 0) {
            party_theme_id = null;
        } else {
            party_theme_id = party_themes.get(index).getId();
        }

        if (bookCheckDialogFragment != null && bookCheckDialogFragment.isAdded()) {
            bookCheckDialogFragment.dismiss();
        }

        bookOpen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog exists only for bookings and is dismissed only if it is still attached.
        if (bookCheckDialogFragment != null && bookCheckDialogFragment.isAdded()) {
            bookCheckDialogFragment.dismiss();
        }
    }
}
