/*
 * Runs a self-service cashier screen: a left category menu, a package pager and a goods grid with
 * an optional featured item, a cart dialog and a quantity-input dialog. Clicks record the row to
 * act on in goods_pos and goodsType, and setNum holds a typed quantity. getClickGoods resolves
 * those fields to a row. showTasteDialog either adds that row directly or opens a flavor dialog,
 * which calls back into dialogGoodsAdd. Adding copies the row into buyItems, and setSelectView
 * recomputes the totals from buyItems. toPay sends the cart and totals to the pay screen, and
 * onActivityResult replaces the cart with the rows that screen returns.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.callback.DialogTasteInterface;
import com.lanvotor.merchantyouc.callback.DoCompleteInterface;
import com.lanvotor.merchantyouc.dialog.GoodsTasteDialogFragment;
import com.lanvotor.merchantyouc.dialog.HallRoomChooseDialogFragment;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.ScanBean;
import com.lanvotor.merchantyouc.model.TasteBean;
import com.lanvotor.merchantyouc.model.VipInfoBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.FixedSpeedScroller;
import com.lanvotor.merchantyouc.util.HallDataManage;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.NavigationBarUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.zxing.encoding.EncodingHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 收银台带商品列表界面
 */
public class HallCashierShopActivity extends BaseHallActivity implements View.OnClickListener, DoCompleteInterface, DialogTasteInterface {

    /**
     * Every goods row for the room, grouped by goods type, filled by the no-argument loadGoods();
     * searchBigGoods reads it to find the featured item when it is not in the cart or the package
     * list.
     */
    private List<DataArrayBean> allGoodsData = new ArrayList<>();

    private Dialog dialog_cart;
    private Dialog goods_num_dialog;
    private HallGoodsCartAdapter cartAdapter;
    private Dialog dialog_alert;

    private TextView tv_add_img_goods;

    /**
     * Null until a room is known; most add and menu handlers open the room chooser instead of
     * acting while it is null, and resetData sets it back to null on logout.
     */
    private String room_id;
    private String shop_id;

    private FixedSpeedScroller scroller;

    /**
     * Cart rows; setAddSelectGoods inserts Gson copies, while setGoodsData later swaps matching
     * catalog rows for these same objects, so after a category reload the grid and the cart share
     * row instances.
     */
    private List<RowsBean> buyItems = new ArrayList<>();
    private Handler mhandler;

    private TextView tv_cart_buy;
    private TextView tv_cart_cancel;
    private TextView tv_cart_clear;
    private TextView tv_goods_name_tip;
    private TextView tv_num_tip;
    private TextView tv_price_tip;
    private TextView tv_cart_empty;
    private TextView tv_cart_goon;
    private ListView lv_cart_goods;

    private TextView tv_cashier_money;
    private TextView tv_goods_num;

    private GridView gv_goods;
    private ViewPager vp_package;
    private ImageView iv_pro;
    private ImageView iv_goods_big;
    private TextView tv_big_goods_name;
    private TextView tv_big_original_price;
    private TextView tv_big_vip_price;
    private TextView tv_big_price;

    /**
     * The featured item is identified by big_goods_id plus big_goods_type; setNoBigGoods nulls the
     * id, so checkBigView and getBigGoods then never match.
     */
    private String big_goods_type;
    private String big_goods_id;
    /**
     * Compared against "1" to decide whether the featured item may be added and which marker image
     * is shown.
     */
    private String big_guqing;

    /**
     * Grid column count, also used by setGoodsData as the number of "00" placeholder rows appended
     * after the real goods.
     */
    private int gvNum = 3;

    /**
     * True while the package pager is the visible panel; onPageSelected uses it to decide whether
     * the right-edge shadow stays visible.
     */
    private boolean isPackageShow = true;
    private ListView lv_goods_type;
    private HallMenuAdapter menuAdapter;
    /**
     * allPackage holds every package from the server; packages holds only those whose ware_type
     * matches the selected menu entry and backs the pager adapter.
     */
    private List<RowsBean> allPackage = new ArrayList<>();
    private List<RowsBean> packages = new ArrayList<>();

    private PackageVpAdapter packageVpAdapter;
    private GoodsGvAdapter goodsGvAdapter;
    /**
     * Rows shown in the grid: the selected category's goods followed by gvNum placeholder rows
     * with id "00".
     */
    private List<RowsBean> goods = new ArrayList<>();

    /**
     * Menu entries in order: the "-9" entry, then the package types, then the server's goods
     * types; each entry caches its loaded goods in goods_info.
     */
    private List<DataArrayBean> goodsTypes = new ArrayList<>();
    private List<DataArrayBean> roomRecently = new ArrayList<>();
    private String goods_type = "0";//商品类型，套餐或商品
    private HallRoomChooseDialogFragment hallRoomChooseDialogFragment;
    /**
     * True only while the user is dragging the pager, so the auto-slide handler skips its step
     * instead of fighting the drag.
     */
    private boolean isFromUser;

    /**
     * Zero means "add one unit"; a non-zero value is the total typed into the quantity dialog, and
     * the add paths reset it to 0 once they have applied it.
     */
    private int setNum;

    private EditText et_goods_num;
    private TextView tv_alert;

    /**
     * When set, setSelectView prices cart rows at VIP level instead of the plain sale price.
     */
    private VipInfoBean vipInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView and initDialog must run before initData, because initData's callbacks update
        // adapters and views that those two methods create, such as the menu adapter and
        // tv_cart_buy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_cashier_shop);

        isNoClose = true;
        noQr = true;
        // May be absent; then the catalog loads lazily once a room is chosen through doComplete.
        room_id = getIntent().getStringExtra("room_id");
        initView();
        initDialog();
        initData();
    }

    /**
     * Arms the auto-slide loop with a first message 10 s out, but only when nobody is logged in.
     */
    private void setScroll() {
        if (HallDataManage.getInstance().isUserLogin()) {
            return;
        }
        if (handlerScroll != null) {
            handlerScroll.sendEmptyMessageDelayed(0, 10000);
        }
    }

    /**
     * Self-repeating 10 s loop that advances the package pager; a logged-in user ends the loop
     * because the handler returns without re-posting.
     */
    private Handler handlerScroll = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (HallDataManage.getInstance().isUserLogin()) {
                        return;
                    }
                    //滑动套餐
                    if (!isFromUser) {
                        // When the pager has one page, getCurrentItem is 0 and equals size - 1, so
                        // idx becomes -1 and the pager stays on page 0.
                        int idx = vp_package.getCurrentItem();
                        // On the last page idx is reset to -1 before 1 is added, so the pager
                        // wraps to index 0.
                        if (vp_package.getCurrentItem() == packages.size() - 1) {
                            idx = -1;
                        }
                        // scroller is null if the reflection in setViewPagerScroller failed; then
                        // the default ViewPager speed is used and only the page change happens.
                        if (scroller != null) {
                            // The 1500 ms duration applies to this automatic move only; the next
                            // lines restore 500 ms so user swipes stay quick.
                            scroller.setmDuration(1500);
                        }
                        vp_package.setCurrentItem(idx + 1);
                        if (scroller != null) {
                            scroller.setmDuration(500);
                        }
                    }
                    // Re-posting here keeps the loop alive even when the user was dragging and no
                    // slide happened.
                    if (handlerScroll != null) {
                        handlerScroll.sendEmptyMessageDelayed(0, 10000);
                    }
                    break;
            }
        }
    };

    /**
     * 所有的Dialog初始化
     */
    private void initDialog() {
        // The cart dialog's view is inflated once and reused; every show only refreshes its
        // adapter and header visibility through setCartView.
        final View view_car = View.inflate(this, R.layout.layout_dialog_hall_cart, null);
        view_car.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view_car.findViewById(R.id.tv_clear).setOnClickListener(this);

        tv_cart_buy = (TextView) view_car.findViewById(R.id.tv_cart_buy);
        tv_cart_buy.setOnClickListener(this);
        tv_cart_cancel = (TextView) view_car.findViewById(R.id.tv_cancel);
        tv_cart_clear = (TextView) view_car.findViewById(R.id.tv_clear);
        tv_goods_name_tip = (TextView) view_car.findViewById(R.id.tv_goods_name_tip);
        tv_num_tip = (TextView) view_car.findViewById(R.id.tv_num_tip);
        tv_price_tip = (TextView) view_car.findViewById(R.id.tv_price_tip);
        tv_cart_empty = (TextView) view_car.findViewById(R.id.tv_cart_empty);
        tv_cart_goon = (TextView) view_car.findViewById(R.id.tv_cart_goon);
        tv_cart_goon.setOnClickListener(this);

        view_car.findViewById(R.id.iv_close).setOnClickListener(this);
        lv_cart_goods = (ListView) view_car.findViewById(R.id.lv_goods);
        cartAdapter = new HallGoodsCartAdapter(getActivity(), buyItems);
        // goods_pos is set to a cart index here; getClickGoods reads it from buyItems only because
        // dialog_cart is showing at the time.
        cartAdapter.setOnAddClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int pos) {
                goods_pos = pos;
                goodsType = buyItems.get(pos).getGoods_type();
                showTasteDialog();
                startTimeOutQuit();
            }
        });
        //直接输入商品数量
        cartAdapter.setOnNumClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int pos) {
                // Prefills the current count; selectAll below makes typing replace it, so entering
                // "5" sets the total to 5 rather than adding 5.
                et_goods_num.setText(buyItems.get(pos).getGoods_count() + "");
                goods_pos = pos;
                goodsType = buyItems.get(pos).getGoods_type();
                if (!isFinishing()) {
                    goods_num_dialog.show();
                }
                tv_alert.setText(buyItems.get(pos).getGoods_type() == 0 ? "套餐数量" : "商品数量");
                et_goods_num.selectAll();
                goods_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                startTimeOutQuit();
            }
        });
        // Step order matters: the count drops first, then the featured label, presents and taste
        // history follow the new count. sysGoods copies it into the catalog row before a row that
        // was at 1 is removed. For example, count 1 becomes 0, the grid row gets 0, and then the
        // cart row is dropped.
        cartAdapter.setOnSubClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int pos) {
                // Drops taps whose position no longer exists in the cart, for example after a
                // clear.
                if (pos >= buyItems.size()) return;
                int num = buyItems.get(pos).getGoods_count();
                buyItems.get(pos).setGoods_count(num - 1);
                // 如果大图的商品减少，设置大图数量
                checkBigView(buyItems.get(pos));
                //按新数量重算赠品数
                if (buyItems.get(pos).getPresent() != null) {
                    revertDefaultPresent(buyItems.get(pos).getPresent(), buyItems.get(pos).getGoods_count(), buyItems.get(pos).getPurchase_limit());
                }
                // Undoes the most recent flavor unit so the flavor counts stay in step with
                // goods_count.
                subTaste(buyItems.get(pos).getTaste_list_his(), buyItems.get(pos).getTaste_list());
                //减少商品的同时将数量减少
                sysGoods(buyItems.get(pos).getGoods_type() == 0 ? packages : goods, buyItems.get(pos));
                // num is the count before the decrement, so 1 means the row just reached zero.
                if (num == 1) {
                    buyItems.get(pos).setGoods_count(0);
                    buyItems.remove(pos);
                }
                setSelectView();
                cartAdapter.notifyDataSetChanged();
                goodsGvAdapter.notifyDataSetChanged();
                packageVpAdapter.notifyDataSetChanged();
                startTimeOutQuit();
            }
        });
        // The footer adds blank space below the last cart row.
        lv_cart_goods.addFooterView(View.inflate(this, R.layout.layout_hall_shadow_space, null));
        lv_cart_goods.setAdapter(cartAdapter);
        lv_cart_goods.setOnScrollListener(scrollListener);

        dialog_cart = new Dialog_view(getActivity(), view_car, R.style.dialog);
        // Called on the cart dialog's window once, at construction; showDialogCart applies its
        // paired calls on each show.
        NavigationBarUtil.focusNotAle(dialog_cart.getWindow());


        //输入商品数量弹框
        View view_input_num = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        view_input_num.findViewById(R.id.tv_oks).setOnClickListener(this);
        view_input_num.findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_alert = (TextView) view_input_num.findViewById(R.id.tv_alert);
        tv_alert.setText("套餐数量");

        et_goods_num = (EditText) view_input_num.findViewById(R.id.et_goods_num);
        et_goods_num.setHint("请输入套餐数量");
        // At most four digits, so the largest quantity is 9999 and the later Integer.parseInt
        // cannot overflow.
        et_goods_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4) {
        }});
        et_goods_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The IME action is set to search so the soft keyboard's action key reaches the listener
        // below.
        et_goods_num.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_goods_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter fires both down and up events; only ACTION_DOWN is accepted, so
                // one press adds once.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    //作为回车键执行的功能
                    setDialogGoodsNum();
                    return true;
                }
                return false;
            }
        });

        goods_num_dialog = new Dialog_view(this, view_input_num, R.style.dialog);
        NavigationBarUtil.hideBottomUIMenu(goods_num_dialog.getWindow());
    }

    /**
     * Validates the typed total and stores it in setNum, then continues the add through
     * showTasteDialog with the goods_pos and goodsType already set by whichever handler opened
     * this dialog.
     */
    private void setDialogGoodsNum() {
        if (et_goods_num.getText().toString().equals("")) {
            showToast("请输入商品数量~");
            return;
        }
        // Blocks zero and negative entries such as "0" or "000", because getDouble gives 0 for
        // them.
        if (!et_goods_num.getText().toString().equals("") && PriceUtils.getDouble(et_goods_num.getText().toString()) <= 0) {
            showToast("请输入商品数量~");
            return;
        }

        // Number input and the four-digit filter mean this parse sees digits only, for example
        // "12" gives 12.
        setNum = Integer.parseInt(et_goods_num.getText().toString());

        showTasteDialog();
    }


    /**
     * 初始化数据
     */
    private void initData() {
        //初始化房间名称
        shop_id = PreferencesUtils.getString(this, "default_shop_id");
        // The room-bound loads start here only when the intent already named a room; otherwise
        // doComplete starts them after the room is chosen.
        if (room_id != null) {
            setRoomName(HallDataManage.getInstance().getRoom_name());
            loadGoods();
            getSmallType();
        }
        if (!HallDataManage.getInstance().isUserLogin()) {
            if (!TextUtils.isEmpty(HallDataManage.getInstance().getLoginUrl())) {
                showLoginDialog();
            }
        } else {
            findViewById(R.id.rl_cart).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_cashier_pay).setVisibility(View.VISIBLE);
            // A logged-in user without VIP data gets the recent-room list prefetched so the
            // chooser can open without waiting.
            if (HallDataManage.getInstance().getUserInfoBean().getVip_data() == null) {
                getRecentlyRoom(false);
            }
        }
        // The spinner shown here is hidden by setReqOver once both getGoodsType and getPackageData
        // have finished, whichever finishes first.
        showLoading(true);
        getGoodsType();
        getPackageData();

        // Flavors are read from a file in the app's private files directory; only when that is
        // empty is the server asked.
        String flavors = FileUtils.readFileToSDCardPrivateFilesDir(this, "GOODS_FLAVOR");
        if (!TextUtils.isEmpty(flavors)) {
            // A TypeToken carries the generic map type that Gson needs, because a plain
            // HashMap.class would lose the List<String> values.
            Type type = new TypeToken<HashMap<String, List<String>>>() {
            }.getType();
            tasteMap = new Gson().fromJson(flavors, type);
        } else {
            getFlavorData();
        }
    }

    /**
     * 商品id对应的口味列表
     */
    private HashMap<String, List<String>> tasteMap;

    /**
     * 获取口味数据
     */
    private void getFlavorData() {
        // Only a successful response sets tasteMap; on failure the map stays null and items are
        // added without a flavor dialog.
        CommonRequest.requestNoUi(this, ReqJsonCreate.getShopIdReq(this, "a902", shop_id), new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                tasteMap = bean.getFlavor_data();
            }

            @Override
            public void onFailure(String failInfo) {

            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * Replaces allPackage with the server list and always filters it to ware_type "0", whatever
     * menu entry is selected. onFinish runs after success or failure, so the loading counter and
     * the auto-slide still start.
     */
    private void getPackageData() {
        CommonRequest.request(this, ReqJsonCreate.getCashierPackageList(this, shop_id, room_id, null, "0"), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                DataObjectResponse r = new Gson().fromJson(response, DataObjectResponse.class);
                DataObjBean data = r.getResponse().getData();

                // Clearing before adding keeps a repeated load, for example from doComplete, from
                // duplicating packages.
                if (allPackage.size() != 0) {
                    allPackage.clear();
                }
                if (data.getRows() != null && data.getRows().size() != 0) {
                    allPackage.addAll(data.getRows());
                }
                selectPackage("0");
            }

            @Override
            public void onFailure(String failInfo) {

            }

            @Override
            public void onFinish() {
                setReqOver();
                setScroll();
            }
        });
    }

    /**
     * Loads the whole goods catalog of the room into allGoodsData; nothing is redrawn here because
     * the data only serves featured-item lookups.
     */
    private void loadGoods() {
        CommonRequest.requestNoUi(this, ReqJsonCreate.getCashierGoodsData(this, shop_id, room_id), new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                if (allGoodsData.size() != 0) {
                    allGoodsData.clear();
                }
                DataArrayResponse r = new Gson().fromJson(response, DataArrayResponse.class);
                if (r.getResponse().getData() != null && r.getResponse().getData().size() != 0) {
                    allGoodsData.addAll(r.getResponse().getData());
                }
            }

            @Override
            public void onFailure(String failInfo) {

            }

            @Override
            public void onFinish() {

            }
        });

    }

    /**
     * Builds the menu: a synthetic first entry with id "-9", then the package types, then the
     * server's goods types. For example, an empty package cache and two server types give four
     * entries: "-9", the default package entry "0", and the two types.
     */
    private void getGoodsType() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "a2105", PreferencesUtils.getString(this, "default_shop_id")), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                if (goodsTypes.size() != 0) {
                    goodsTypes.clear();
                }
                DataArrayBean dataArrayBean = new DataArrayBean();
                dataArrayBean.setId("-9");
                dataArrayBean.setName("热门单品");
                goodsTypes.add(dataArrayBean);

                addPackageType();
                goodsTypes.addAll(JsonUtil.getDataList(response));
                menuAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String failInfo) {

            }

            @Override
            public void onFinish() {
                setReqOver();
            }
        });
    }

    /**
     * The package entries come from a cached preference; with no cache a single entry with id "0"
     * is used, which matches the "0" that getPackageData filters on. The first package entry is
     * marked selected, so the menu opens on the package panel.
     */
    private void addPackageType() {
        String cache = PreferencesUtils.getString(this, "package_type_cache");
        List<DataArrayBean> list = new ArrayList<>(JsonUtil.getDataList(cache));
        if (list.size() == 0) {
            DataArrayBean dataArrayBean = new DataArrayBean();
            dataArrayBean.setId("0");
            dataArrayBean.setName("商品套餐");
            // The "PACKAGE_TYPE" marker is what the menu click tests to choose between the pager
            // and the grid.
            dataArrayBean.setType("PACKAGE_TYPE");
            dataArrayBean.setSelect(true);
            goodsTypes.add(dataArrayBean);
        } else {
            for (DataArrayBean dataArrayBean : list) {
                dataArrayBean.setType("PACKAGE_TYPE");
            }
            if (list.size() != 0) {
                list.get(0).setSelect(true);
            }
            goodsTypes.addAll(list);
        }
    }


    /**
     * Loads one category's goods, using the recommend request for the "-9" entry and the per-type
     * request otherwise. The result is cached on the menu entry whose id equals the first row's
     * goods_type, so setGoodsShow can skip the request next time. idx is the menu position, and
     * setGoodsCol later reads that entry's featured picture.
     */
    private synchronized void loadGoods(String merchant_goods_type_id, final int idx) {
        CommonRequest.request(this, "-9".equals(merchant_goods_type_id) ? ReqJsonCreate.getCashierGoodsRecommendData(this, shop_id, room_id) : ReqJsonCreate.getCashierGoodsData(this, shop_id, room_id, merchant_goods_type_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                DataArrayResponse r = new Gson().fromJson(response, DataArrayResponse.class);
                boolean isSet = false;
                if (r.getResponse().getData() != null && r.getResponse().getData().size() != 0) {
                    DataArrayBean dataArrayBean = r.getResponse().getData().get(0);
                    for (DataArrayBean dataArrayBeanAll : goodsTypes) {
                        // The match uses the response's goods_type as text against the menu id;
                        // when no entry matches, nothing is cached and the grid is shown empty.
                        if (dataArrayBeanAll.getId().equals(dataArrayBean.getGoods_type() + "")) {
                            dataArrayBeanAll.setGoods_info(dataArrayBean.getGoods_info());
                            setGoodsData(dataArrayBeanAll.getGoods_info(), idx);
                            isSet = true;
                            break;
                        }
                    }
                }
                if (!isSet) {
                    setGoodsData(new ArrayList<RowsBean>(), idx);
                }
            }

            @Override
            public void onFailure(String failInfo) {

            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Counts finished startup requests; only the value 2 hides the spinner, so later calls that
     * push it past 2 change nothing.
     */
    private int reqCount;

    private void setReqOver() {
        // For example, getGoodsType finishes first (count 1, spinner stays), then getPackageData
        // (count 2, spinner hidden).
        reqCount++;
        if (reqCount == 2) {
            showLoading(false);
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Bound to the main looper so request callbacks can post UI work such as opening the room
        // chooser.
        mhandler = new Handler(getMainLooper());

        tv_cashier_money = (TextView) findViewById(R.id.tv_cashier_money);
        tv_goods_num = (TextView) findViewById(R.id.tv_goods_num);
        findViewById(R.id.rl_cart).setOnClickListener(this);
        findViewById(R.id.ll_cashier_pay).setOnClickListener(this);
        iv_goods_big = (ImageView) findViewById(R.id.iv_goods_big);
        tv_big_goods_name = (TextView) findViewById(R.id.tv_big_goods_name);
        tv_big_price = (TextView) findViewById(R.id.tv_big_price);
        tv_big_original_price = (TextView) findViewById(R.id.tv_big_original_price);
        tv_big_vip_price = (TextView) findViewById(R.id.tv_big_vip_price);
        iv_goods_big.setOnClickListener(this);

        tv_add_img_goods = (TextView) findViewById(R.id.tv_add_img_goods);
        findViewById(R.id.tv_add_img_goods).setOnClickListener(this);


        gv_goods = (GridView) findViewById(R.id.gv_goods);
        goodsGvAdapter = new GoodsGvAdapter(this, goods);
        // The add button on a grid cell opens the quantity dialog rather than adding one unit; the
        // dialog's OK then goes through setDialogGoodsNum.
        goodsGvAdapter.setOnGoodsAddListener(new GoodsGvAdapter.OnGoodsAddListener() {
            @Override
            public void setGoodsCount(int pos) {
                // Debounce: taps are dropped while isReqIng is set, and resetIsReqIng schedules
                // its release.
                if (isReqIng) {
                    return;
                }
                isReqIng = true;
                resetIsReqIng(300);
                if (!HallDataManage.getInstance().isUserLogin()) {
                    showLoginDialog();
                    return;
                }
                if (room_id == null) {
                    showRoomChoose();
                    return;
                }

                // Prefilled with the current count so the typed number becomes the new total.
                et_goods_num.setText(goods.get(pos).getGoods_count() + "");

                goods_pos = pos;
                goodsType = goods.get(pos).getGoods_type();

                tv_alert.setText("商品数量");

                if (!isFinishing()) {
                    goods_num_dialog.show();
                }
                et_goods_num.selectAll();
                goods_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                startTimeOutQuit();
            }
        });
        // setSubSelectGoods copies the grid row's count into the matching cart row, removing it at
        // zero, before setSelectView recomputes totals; presents are then rescaled to the
        // remaining count.
        goodsGvAdapter.setOnGoodsSubListener(new GoodsGvAdapter.OnGoodsSubListener() {
            @Override
            public void setGoodsCount(int pos) {
                subTaste(goods.get(pos).getTaste_list_his(), goods.get(pos).getTaste_list());
                setSubSelectGoods(goods, pos);
                setSelectView();
                if (goods.get(pos).getPresent() != null) {
                    revertDefaultPresent(goods.get(pos).getPresent(), goods.get(pos).getGoods_count(), goods.get(pos).getPurchase_limit());
                }
                cartAdapter.notifyDataSetChanged();

                checkBigView(goods.get(pos));
                startTimeOutQuit();


            }
        });
        // A plain tap on a grid cell adds one unit, or opens the flavor dialog when the item has
        // flavors, through goodsAdd.
        gv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isReqIng) {
                    return;
                }
                isReqIng = true;
                //默认防抖300毫秒
                resetIsReqIng(300);

                // Placeholder cells with id "00" and rows without an id are ignored before any
                // login or room check.
                if (goods.get(position).getId() == null || goods.get(position).getId().equals("00")) {
                    return;
                }
                if (!HallDataManage.getInstance().isUserLogin()) {
                    showLoginDialog();
                    return;
                }
                if (room_id == null) {
                    showRoomChoose();
                    return;
                }
                // A guqing value of "1" blocks the add with a toast.
                if ("1".equals(goods.get(position).getGuqing())) {
                    showToast("该商品卖光啦");
                    return;
                }
                goodsAdd(position);

                startTimeOutQuit();
            }
        });
        gv_goods.setAdapter(goodsGvAdapter);

        vp_package = (ViewPager) findViewById(R.id.vp_package);
        packageVpAdapter = new PackageVpAdapter(this, packages);
        // Package taps always go through showTasteDialog, because a package's children may have
        // flavors even when the package itself has none in tasteMap.
        packageVpAdapter.setItemClickInterface(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {
                if (isReqIng) {
                    return;
                }
                isReqIng = true;
                //默认防抖300毫秒
                resetIsReqIng(300);

                if (!HallDataManage.getInstance().isUserLogin()) {
                    showLoginDialog();
                    return;
                }
                if (room_id == null) {
                    showRoomChoose();
                    return;
                }
                if ("1".equals(packages.get(position).getGuqing())) {
                    showToast("该商品卖光啦");
                    return;
                }
                goods_pos = position;
                goodsType = packages.get(position).getGoods_type();
                showTasteDialog();

                startTimeOutQuit();
            }
        });
        // The scroller must be swapped in before the adapter is set, so every later page change
        // uses FixedSpeedScroller.
        setViewPagerScroller();
        vp_package.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // packagePos is the value getCurrentPagerIdx returns.
                packagePos = position;
                // The shadow marks that more pages follow, so it is hidden on the last page and
                // while the grid is shown.
                if (isPackageShow && position != packages.size() - 1) {
                    findViewById(R.id.iv_package_shadow).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.iv_package_shadow).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any state other than dragging, including settling after a release, clears the
                // flag so auto-sliding resumes on the next tick.
                isFromUser = state == ViewPager.SCROLL_STATE_DRAGGING;
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    Log.d("pageee", "用户滑");
                    startTimeOutQuit();
                }
            }
        });
        vp_package.setAdapter(packageVpAdapter);

        lv_goods_type = (ListView) findViewById(R.id.lv_goods_type);
        lv_goods_type.addFooterView(View.inflate(this, R.layout.layout_hall_shadow_space, null));
        menuAdapter = new HallMenuAdapter(this, goodsTypes);
        lv_goods_type.setAdapter(menuAdapter);
        // Selecting a menu entry clears every other selection flag, then shows either the package
        // pager filtered by the entry id or that category's goods grid.
        lv_goods_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!HallDataManage.getInstance().isUserLogin()) {
                    showLoginDialog();
                    return;
                }
                if (room_id == null) {
                    showRoomChoose();
                    return;
                }
                for (DataArrayBean dataArrayBean : goodsTypes) {
                    dataArrayBean.setSelect(false);
                }
                goodsTypes.get(position).setSelect(true);
                menuAdapter.notifyDataSetChanged();

                if ("PACKAGE_TYPE".equals(goodsTypes.get(position).getType())) {
                    gv_goods.setVisibility(View.INVISIBLE);
                    findViewById(R.id.iv_package_shadow).setVisibility(View.VISIBLE);
                    vp_package.setVisibility(View.VISIBLE);
                    isPackageShow = true;
                    // The featured image, its info panel and its markers belong to the grid
                    // layout, so they are all hidden when packages are shown.
                    iv_goods_big.setVisibility(View.GONE);
                    findViewById(R.id.rl_big_goods).setVisibility(View.GONE);

                    findViewById(R.id.tv_empty).setVisibility(View.GONE);
                    findViewById(R.id.iv_guqing).setVisibility(View.GONE);
                    findViewById(R.id.iv_hot).setVisibility(View.GONE);
                    findViewById(R.id.tv_add_img_goods).setVisibility(View.GONE);

                    selectPackage(goodsTypes.get(position).getId());

                } else {
                    setGoodsShow(position);
                }
                startTimeOutQuit();
            }
        });

        // Created once and reused for every room choice; showRoomChoose passes it the recent rooms
        // as JSON.
        hallRoomChooseDialogFragment = new HallRoomChooseDialogFragment();
        initRightView();
        findViewById(R.id.ll_back).setOnClickListener(this);

        // The same scroll listener is attached to the grid, the menu and the cart list.
        gv_goods.setOnScrollListener(scrollListener);
        lv_goods_type.setOnScrollListener(scrollListener);
    }

    /**
     * Rebuilds packages in place from allPackage and reattaches the adapter so the pager rebuilds
     * its pages from the new list. For example, id "0" keeps only rows whose ware_type equals "0".
     */
    private void selectPackage(String id) {

        if (packages.size() != 0) {
            packages.clear();
        }
        for (RowsBean rowsBean : allPackage) {
            if (StringUtil.equalString(id, rowsBean.getWare_type())) {
                packages.add(rowsBean);
            }
        }
        vp_package.setAdapter(packageVpAdapter);
    }

    /**
     * Uses reflection to replace ViewPager's private mScroller with a FixedSpeedScroller that
     * keeps the class's own sInterpolator, so that scroll durations can be set. If either field is
     * missing or inaccessible, both exceptions are swallowed and scroller stays null.
     */
    private void setViewPagerScroller() {
        try {
            Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
            mScrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            // sInterpolator is static, so get(null) reads it without an instance.
            Interpolator interpolator = (Interpolator) interpolatorField.get(null);
            scroller = new FixedSpeedScroller(this, interpolator);
            mScrollerField.set(vp_package, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }


    /**
     * goods_pos indexes packages, goods or buyItems depending on goodsType and whether the cart
     * dialog is showing; -1 selects the featured item.
     */
    private int packagePos;
    private int goods_pos;
    private int goodsType;

    public int getCurrentPagerIdx() {
        return packagePos;
    }


    /**
     * Adds goods that have no flavors in tasteMap straight away; goods with flavors go through the
     * flavor dialog. For example, with tasteMap {"12": [two names]}, id "12" opens the dialog and
     * id "13" adds one unit at once.
     */
    private void goodsAdd(int pos) {

        goods_pos = pos;
        goodsType = goods.get(pos).getGoods_type();
        if (tasteMap == null || tasteMap.get(goods.get(pos).getId()) == null || tasteMap.get(goods.get(pos).getId()).size() == 0) {
            setGoodsAdd();
        } else {
            showTasteDialog();
        }
    }

    /**
     * Recomputes every total from buyItems alone. The paid price is the VIP price, scaled by
     * discount_rate / 100 when discount_status is "1"; without VIP it is actual_price for packages
     * and discount_price for goods. For example, a VIP price of 20 at rate 80 gives 16, so three
     * units cost 48. Rows whose use_reward parses to -1 are left out of the reward amount.
     */
    private void setSelectView() {
        double totalNoVip = 0;
        double totalOriginal = 0;
        double rewardAmount = 0;
        double totalCost = 0;
        int num = 0;

        for (RowsBean rowsBean : buyItems) {
            int count = rowsBean.getGoods_count();
            num += count;

            int reward = StringUtil.parseInt(rowsBean.getUse_reward());
            double price;
            if (vipInfoBean != null) {
                if (rowsBean.getDiscount_status() != null && rowsBean.getDiscount_status().equals("1")) {
                    price = PriceUtils.getVipPriceDouble(rowsBean, vipInfoBean.getLevel()) * PriceUtils.getDouble(vipInfoBean.getDiscount_rate()) / 100;
                } else {
                    price = PriceUtils.getVipPriceDouble(rowsBean, vipInfoBean.getLevel());
                }
            } else {
                price = rowsBean.getGoods_type() == 0 ? PriceUtils.getDouble(rowsBean.getActual_price()) : PriceUtils.getDouble(rowsBean.getDiscount_price());
            }
            double cost = price * count;
            totalCost += cost;
            if (-1 != reward) {
                rewardAmount += cost;
            }


            // These totals ignore VIP pricing: totalNoVip sums sale prices and totalOriginal sums
            // list prices (price or cost_price), both for the pay screen.
            if (rowsBean.getGoods_type() == 0) {
                totalNoVip += PriceUtils.getDouble(rowsBean.getActual_price()) * count;
                totalOriginal += PriceUtils.getDouble(rowsBean.getPrice()) * count;
            } else {
                totalNoVip += PriceUtils.getDouble(rowsBean.getDiscount_price()) * count;
                totalOriginal += PriceUtils.getDouble(rowsBean.getCost_price()) * count;
            }
        }

        // The totals are stored as two-decimal strings because toPay sends them as string extras.
        total_no_vip = PriceUtils.format2Bit(totalNoVip);
        total_original = PriceUtils.format2Bit(totalOriginal);
        can_reward_amount = PriceUtils.format2Bit(rewardAmount);
        total_cost = PriceUtils.format2Bit(totalCost);
        setGoodsCountView(num, totalCost, totalOriginal);
    }


    private String total_no_vip;
    private String total_original;
    private String total_cost;

    private String can_reward_amount;


    /**
     * Updates the badge and the money labels; a zero count goes through setEmptyView, which also
     * switches the cart dialog to its empty look.
     */
    private void setGoodsCountView(int goodsCount, double total, double totalOriginal) {
        initMsgNum(goodsCount, tv_goods_num);
        if (goodsCount > 0) {
            tv_cashier_money.setText(PriceUtils.format2BitRMB(total));
            tv_cashier_money.setVisibility(View.VISIBLE);
            tv_cart_buy.setText("去支付 " + PriceUtils.format2BitRMB(total));

            findViewById(R.id.ll_cashier_pay).setEnabled(true);
        } else {
            setEmptyView();
        }
    }

    /**
     * 设置空数量view状态
     */
    private void setEmptyView() {

        total_no_vip = PriceUtils.format2Bit(0);
        total_original = PriceUtils.format2Bit(0);

        tv_cart_buy.setText("去支付");
        total_cost = PriceUtils.format2Bit(0);
        tv_cashier_money.setText(PriceUtils.format2BitRMB(0));
        findViewById(R.id.ll_cashier_pay).setEnabled(false);


        setCartView();
    }

    /**
     * 显示多少数量的标志
     *
     * @param goodsCount
     */
    private void initMsgNum(int goodsCount, TextView tv_num) {

        if (goodsCount <= 99 && goodsCount > 0) {
            tv_num.setBackgroundResource(R.drawable.shape_red_dot_hall);
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText(goodsCount + "");
            TextViewUtil.setTvSize(tv_num, 25);
        } else if (goodsCount >= 100) {
            tv_num.setBackgroundResource(R.drawable.shape_red_dot_hall);
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText(goodsCount + "");
            TextViewUtil.setTvSize(tv_num, 18);
        } else {
            tv_num.setVisibility(View.GONE);
        }
    }

    /**
     * 默认数赠品处理
     *
     * @param presents
     * @param goodsCount
     */
    private void setDefaultPresent(List<RowsBean> presents, int goodsCount, int purchase_limit) {
        if (presents == null) {
            return;
        }
        for (RowsBean present : presents) {
            present.setPresent_default_num(Integer.parseInt(present.getQuantity()));
            if (purchase_limit <= 0) {
                purchase_limit = 1;
            }
            present.setQuantity((present.getPresent_default_num() * (goodsCount / purchase_limit)) + "");
            // isDefault marks presents whose per-unit default is non-zero.
            present.setDefault(present.getPresent_default_num() != 0);
        }
    }

    /**
     * 赠品恢复默认数
     *
     * @param presents
     * @param goodsCount
     */
    private void revertDefaultPresent(List<RowsBean> presents, int goodsCount, int purchase_limit) {
        if (presents == null) {
            return;
        }
        for (RowsBean present : presents) {
            if (purchase_limit <= 0) {
                purchase_limit = 1;
            }
            present.setQuantity((present.getPresent_default_num() * (goodsCount / purchase_limit)) + "");
            present.setDefault(present.getPresent_default_num() != 0);
        }
    }

    /**
     * Two paths. If the row's flavors were already loaded (reqed), or the cart is open, the row's
     * own taste lists decide: any flavor opens GoodsTasteDialogFragment, otherwise
     * dialogGoodsAdd(null) adds at once. If not yet loaded, a comma-joined id list is built, such
     * as "3,5,8" for a package's children, and loadGoodsTaste fills the flavors. getClickGoods
     * must return a row here, which reqAddBigGoods checks for the featured case.
     */
    public void showTasteDialog() {
        RowsBean clickGoods = getClickGoods();

        if (clickGoods.isReqed() || dialog_cart.isShowing()) {
            boolean hasFlavor = false;

            if (clickGoods.getGoods_type() == 0) {
                for (RowsBean child : clickGoods.getGoods()) {
                    if (child.getTaste_list() != null && child.getTaste_list().size() != 0) {
                        hasFlavor = true;
                        break;
                    }
                }
                //如果套餐中有一款口味的大小大于0，则判断为有规格，直接走弹框，否则走默认加一份
            } else {
                if (clickGoods.getTaste_list() != null && clickGoods.getTaste_list().size() != 0) {
                    //如果口味大于0，就需要弹出确认框
                    hasFlavor = true;
                }
            }
            if (hasFlavor) {
                GoodsTasteDialogFragment fragmentCart = new GoodsTasteDialogFragment();
                // need_num carries the typed quantity into the serialized row the flavor dialog
                // receives.
                clickGoods.setNeed_num(setNum);
                Gson gs = new Gson();
                // The clicked row goes to the fragment as JSON in the tag argument; the choice
                // comes back through dialogGoodsAdd.
                fragmentCart.show(getSupportFragmentManager(), gs.toJson(clickGoods));
            } else {
                dialogGoodsAdd(null);
            }
        } else {
            String sendSku = "";
            if (clickGoods.getGoods_type() == 0) {
                StringBuilder builder = new StringBuilder();
                for (RowsBean rowsBean : clickGoods.getGoods()) {
                    builder.append(rowsBean.getId());
                    builder.append(",");
                }
                if (builder.length() != 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                sendSku = builder.toString();
            } else {
                sendSku = clickGoods.getId();
            }
            loadGoodsTaste(sendSku);
        }
    }

    /**
     * Resolves goods_pos and goodsType to a row: -1 gives the featured item from allGoodsData, an
     * open cart gives the cart row, otherwise the package or grid row. Callers must set both
     * fields in the same context in which they are read, or the index hits the wrong list.
     */
    private RowsBean getClickGoods() {
        RowsBean clickGoods;
        if (goods_pos == -1) {
            clickGoods = searchBigGoods();
        } else {
            if (dialog_cart.isShowing()) {
                clickGoods = buyItems.get(goods_pos);
            } else {
                clickGoods = goodsType == 0 ? packages.get(goods_pos) : goods.get(goods_pos);
            }
        }
        return clickGoods;
    }

    /**
     * 口味数据
     */
    private void loadGoodsTaste(String sendSku) {
        if (tasteMap == null) {
            noTasteAdd();
            return;
        }

        String[] arr = sendSku.split(",");
        List<DataArrayBean> tasteList = new ArrayList<>();
        for (String s : arr) {
            DataArrayBean dataArrayBean = new DataArrayBean();
            List<TasteBean> list = new ArrayList<>();
            List<String> flavors_arr = tasteMap.get(s);
            dataArrayBean.setFlavors_arr(flavors_arr);
            dataArrayBean.setMerchant_goods_id(s);

            if (flavors_arr != null) {
                for (String name : dataArrayBean.getFlavors_arr()) {
                    TasteBean tasteBean = new TasteBean();
                    tasteBean.setFlavor(name);
                    list.add(tasteBean);
                }
                if (list.size() != 0) {
                    list.get(0).setSelect(true);
                }

                dataArrayBean.setTaste_list(list);
                tasteList.add(dataArrayBean);
            }
        }
        // No id had flavors, so the add proceeds without a dialog.
        if (tasteList.size() == 0) {
            noTasteAdd();
            return;
        }

        if (goodsType == 0) {
            for (DataArrayBean dataArrayBean : tasteList) {
                for (RowsBean rowsBean : packages.get(goods_pos).getGoods()) {
                    if (dataArrayBean.getMerchant_goods_id().equals(rowsBean.getId())) {
                        rowsBean.setTaste_list(dataArrayBean.getTaste_list());
                        if (rowsBean.getTaste_list() != null && rowsBean.getTaste_list().size() != 0) {
                            // The first flavor becomes the row's default choice, matching the
                            // preselected entry in the dialog.
                            rowsBean.setFlavor(rowsBean.getTaste_list().get(0).getFlavor());
                        }
                        break;
                    }
                }
            }
            // need_num is stored so the dialog knows a typed quantity is pending.
            packages.get(goods_pos).setReqed(true);
            packages.get(goods_pos).setNeed_num(setNum);
        } else {
            RowsBean clickGoods = getClickGoods();
            clickGoods.setTaste_list(tasteList.get(0).getTaste_list());
            if (clickGoods.getTaste_list() != null && clickGoods.getTaste_list().size() != 0) {
                clickGoods.setFlavor(clickGoods.getTaste_list().get(0).getFlavor());
            }
            clickGoods.setReqed(true);
        }

        GoodsTasteDialogFragment fragmentCart = new GoodsTasteDialogFragment();

        Gson gs = new Gson();
        String json_str = gs.toJson(goodsType == 0 ? packages.get(goods_pos) : getClickGoods());
        fragmentCart.show(getSupportFragmentManager(), json_str);
    }

    /**
     * Adds at once, then marks the catalog row reqed so later taps skip the lookup; the featured
     * case (-1) has no catalog index to mark.
     */
    private void noTasteAdd() {
        dialogGoodsAdd(null);
        if (goods_pos == -1) {
            return;
        }
        if (goodsType == 0) {
            packages.get(goods_pos).setReqed(true);
        } else {
            goods.get(goods_pos).setReqed(true);
        }
    }

    /**
     * Uses the goods cached on the menu entry when present; otherwise loadGoods fetches them and
     * caches them.
     */
    private void setGoodsShow(int position) {
        if (goodsTypes.get(position).getGoods_info() != null) {
            setGoodsData(goodsTypes.get(position).getGoods_info(), position);
        } else {
            loadGoods(goodsTypes.get(position).getId(), position);
        }
    }

    /**
     * Switches the right panel from the pager to the grid, then configures the featured item from
     * the menu entry at position.
     */
    private void setGoodsCol(int position) {
        gv_goods.setVisibility(View.VISIBLE);
        vp_package.setVisibility(View.INVISIBLE);
        isPackageShow = false;
        findViewById(R.id.iv_package_shadow).setVisibility(View.GONE);

        // An entry with a picture gets a featured item shown large next to a 3-column grid.
        // Without a picture the grid uses 4 columns (2 on the phone: values/hall_goods_columns).
        if (!TextUtils.isEmpty(goodsTypes.get(position).getPicture())) {
            tv_big_goods_name.setText(goodsTypes.get(position).getTitle());
            big_goods_id = goodsTypes.get(position).getMerchant_goods_id();
            big_guqing = goodsTypes.get(position).getGuqing();
            big_goods_type = goodsTypes.get(position).getGood_goods_type();

            setBigGoodsInfo(goodsTypes.get(position).getPicture());
        } else {
            setNoBigGoods();
        }
    }

    /**
     * Hides every featured view and sets the grid's column count from a resource; a null
     * big_goods_id stops checkBigView from matching any row.
     */
    private void setNoBigGoods() {
        big_goods_id = null;
        iv_goods_big.setVisibility(View.GONE);
        findViewById(R.id.rl_big_goods).setVisibility(View.GONE);
        findViewById(R.id.iv_guqing).setVisibility(View.GONE);
        findViewById(R.id.iv_hot).setVisibility(View.GONE);
        findViewById(R.id.tv_add_img_goods).setVisibility(View.GONE);
        gvNum = getResources().getInteger(R.integer.hall_goods_columns);
        gv_goods.setNumColumns(gvNum);
    }

    /**
     * Fills the featured panel from the row that getBigGoods finds. It shows the sale price with
     * the unit, for example "¥30/" plus the unit name. A VIP price that differs from the sale
     * price replaces the list price, so a sale price of 30 with a VIP price of 25 shows 25. A
     * guqing of "1" shows the sold-out marker instead of the hot marker. With no row found, the
     * panel is hidden.
     */
    private void setBigGoodsInfo(String img) {

        RowsBean bigGoods = getBigGoods();
        if (bigGoods != null) {
            UILUtils.displayImage(img, iv_goods_big, R.mipmap.hall_goods_default);
            String unit = "/" + (bigGoods.getGoods_type() == 0 ? bigGoods.getPackage_unit_name() : bigGoods.getGoods_unit_name());
            tv_big_price.setText("¥" + (bigGoods.getGoods_type() == 0 ? bigGoods.getActual_price() : bigGoods.getDiscount_price()) + unit);
            tv_big_original_price.setText("¥" + (bigGoods.getGoods_type() == 0 ? bigGoods.getPrice() : bigGoods.getCost_price()) + unit);

            // Starts from the row's own vip_price and switches to the logged-in member's level
            // price when VIP data exists.
            double vip_price = StringUtil.parseDouble(bigGoods.getVip_price());
            if (HallDataManage.getInstance().getUserInfoBean() != null && HallDataManage.getInstance().getUserInfoBean().getVip_data() != null) {
                vip_price = PriceUtils.getVipPriceDouble(bigGoods, HallDataManage.getInstance().getUserInfoBean().getVip_data().getLevel());
            }
            if (vip_price != StringUtil.parseDouble(bigGoods.getGoods_type() == 0 ? bigGoods.getActual_price() : bigGoods.getDiscount_price())) {
                tv_big_vip_price.setText(PriceUtils.format2BitRMB(vip_price) + unit);
                tv_big_original_price.setVisibility(View.GONE);
                tv_big_vip_price.setVisibility(View.VISIBLE);
            } else {
                tv_big_original_price.setVisibility(View.VISIBLE);
                tv_big_vip_price.setVisibility(View.GONE);
            }

            if ("1".equals(big_guqing)) {
                findViewById(R.id.iv_guqing).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_hot).setVisibility(View.GONE);
            } else {
                findViewById(R.id.iv_guqing).setVisibility(View.GONE);
                findViewById(R.id.iv_hot).setVisibility(View.VISIBLE);
            }
            setBigGoodsCount(bigGoods.getGoods_count());

            // The grid narrows to its featured-layout column count so the large image fits beside
            // it.
            gvNum = getResources().getInteger(R.integer.hall_goods_columns_big);
            gv_goods.setNumColumns(gvNum);

            iv_goods_big.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_big_goods).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_add_img_goods).setVisibility(View.VISIBLE);

            findViewById(R.id.tv_empty).setVisibility(View.GONE);
        } else {
            setNoBigGoods();
        }
    }

    /**
     * Shows the featured item's cart count on its add button, with the number only when it is
     * non-zero.
     */
    private void setBigGoodsCount(int count) {
        if (count != 0) {
            tv_add_img_goods.setText("加入购物车(" + count + ")");
        } else {
            tv_add_img_goods.setText("加入购物车");
        }
    }


    /**
     * Looks in the cart first so the label shows the live count, then the current packages, then
     * allGoodsData; a row matches on both id and goods type.
     */
    private RowsBean getBigGoods() {
        for (RowsBean rowsBean : buyItems) {
            if (rowsBean.getId().equals(big_goods_id) && rowsBean.getGoods_type() == StringUtil.parseInt(big_goods_type)) {
                return rowsBean;
            }
        }
        for (RowsBean rowsBean : packages) {
            if (rowsBean.getId().equals(big_goods_id) && rowsBean.getGoods_type() == StringUtil.parseInt(big_goods_type)) {
                return rowsBean;
            }
        }
        return searchBigGoods();
    }

    /**
     * Replaces the grid contents. Incoming rows whose id and type match a cart row are swapped for
     * that cart object, so grid counts and edits act on the cart row itself, and the swap also
     * rewrites the menu entry's cached goods_info list. After real data, gvNum "00" rows pad the
     * grid; for example, 3 columns add 3 blank cells. An empty result gets no padding and shows
     * the empty view.
     */
    private void setGoodsData(List<RowsBean> goodsData, int position) {
        if (goods.size() != 0) {
            goods.clear();
        }

        if (goodsData != null && goodsData.size() != 0) {
            for (RowsBean rowsBean : buyItems) {
                for (int i = 0; i < goodsData.size(); i++) {
                    if (rowsBean.getId().equals(goodsData.get(i).getId()) && rowsBean.getGoods_type() == goodsData.get(i).getGoods_type()) {
                        goodsData.set(i, rowsBean);
                    }
                }
            }
            goods.addAll(goodsData);

            // Padding uses gvNum as it stands before setGoodsCol below sets this category's column
            // count.
            for (int i = 0; i < gvNum; i++) {
                RowsBean rowsBean = new RowsBean();
                rowsBean.setId("00");
                goods.add(rowsBean);
            }
        }
        if (goods.size() == 0) {
            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_empty).setVisibility(View.GONE);
        }
        goodsGvAdapter.notifyDataSetChanged();

        setGoodsCol(position);
    }

    /**
     * scanDialogFragment receives a ScanBean serialized as JSON in its tag.
     */
    private void showLoginDialog() {
        ScanBean bean = new ScanBean("请使用微信扫码登录", 1);
        Gson gson = new Gson();
        scanDialogFragment.show(getSupportFragmentManager(), gson.toJson(bean));
    }

    /**
     * iv_pro is looked up lazily because showLoading can run before any other code has touched it.
     */
    private void showLoading(boolean isShow) {
        if (iv_pro == null) {
            iv_pro = (ImageView) findViewById(R.id.iv_pro);
        }
        if (isShow) {
            iv_pro.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
            iv_pro.setAnimation(animation);
        } else {
            iv_pro.clearAnimation();
            iv_pro.setVisibility(View.GONE);
        }
    }

    /**
     * After a connection refresh the login dialog is shown again, but only when it is not already
     * added and nobody is logged in.
     */
    @Override
    protected void connectRefresh() {
        super.connectRefresh();
        if (!scanDialogFragment.isAdded()) {
            if (!HallDataManage.getInstance().isUserLogin()) {
                showLoginDialog();
            }
        }
    }

    private void showRoomChoose() {
        Gson gs = new Gson();
        hallRoomChooseDialogFragment.show(getSupportFragmentManager(), gs.toJson(roomRecently));
    }

    /**
     * Caches the member's VIP data for pricing. Without a room it opens the chooser, fetching the
     * recent rooms first if the list is empty; with a room it redraws both catalogs at the new
     * prices. A logged-in user without VIP data is shown a registration QR code.
     */
    @Override
    protected void refreshVipData() {
        super.refreshVipData();

        if (HallDataManage.getInstance().getUserInfoBean() != null) {
            vipInfoBean = HallDataManage.getInstance().getUserInfoBean().getVip_data();
        }

        if (room_id == null) {
            if (roomRecently.size() != 0) {
                showRoomChoose();
            } else {
                getRecentlyRoom(true);
            }
        } else {
            packageVpAdapter.notifyDataSetChanged();
            goodsGvAdapter.notifyDataSetChanged();
        }
        if (vipInfoBean == null && HallDataManage.getInstance().isUserLogin()) {
            ImageView imageView = (ImageView) findViewById(R.id.iv_qr_code_register);
            imageView.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_register).setVisibility(View.VISIBLE);
            // QR generation failures, including running out of memory while building the bitmap,
            // are only logged, so the screen stays usable without the code.
            try {
                if (!TextUtils.isEmpty(getRegisterUrl()))
                    imageView.setImageBitmap(EncodingHandler.createQRCodeNoWhite(getRegisterUrl(), ScreenUtils.dp2px(this, 200)));
            } catch (WriterException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            findViewById(R.id.tv_register).setVisibility(View.GONE);
            findViewById(R.id.iv_qr_code_register).setVisibility(View.GONE);
        }
    }

    /**
     * A new login reveals the cart and pay controls and prefetches recent rooms without opening
     * the chooser.
     */
    @Override
    protected void refreshLoginData() {
        super.refreshLoginData();
        findViewById(R.id.rl_cart).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_cashier_pay).setVisibility(View.VISIBLE);
        getRecentlyRoom(false);
    }

    /**
     * Always empties the cart; on logout it also drops the VIP data and the room, so the next user
     * must pick a room again.
     */
    @Override
    protected void resetData() {

        clearGoods();
        if (!HallDataManage.getInstance().isUserLogin()) {
            vipInfoBean = null;

            room_id = null;
        }
        findViewById(R.id.tv_register).setVisibility(View.GONE);
        findViewById(R.id.iv_qr_code_register).setVisibility(View.GONE);

    }


    /**
     * Fetches recent rooms into roomRecently. With isShow true, the chooser opens in onFinish, so
     * it also appears after a failure, holding whatever the list already contains.
     */
    private void getRecentlyRoom(final boolean isShow) {
        CommonRequest.requestNoUi(this, ReqJsonCreate.getHallData(this, "a2108"), new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                if (roomRecently.size() != 0) {
                    roomRecently.clear();
                }

                roomRecently.addAll(JsonUtil.getDataList(response));
            }

            @Override
            public void onFailure(String failInfo) {

            }

            @Override
            public void onFinish() {
                if (isShow) {
                    // Posted through mhandler so the fragment is shown on the main thread.
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showRoomChoose();
                        }
                    });
                }
            }
        });
    }


    @Override
    public void onClick(View v) {

        // Cases that return early skip the startTimeOutQuit call at the end, while every case that
        // breaks refreshes it.
        switch (v.getId()) {
            case R.id.ll_back:
                // A non-empty cart asks for confirmation before leaving, because the cart is held
                // only by this screen.
                if (buyItems.size() != 0) {
                    showDialogAlert();
                } else {
                    finish();
                }
                break;
            case R.id.iv_goods_big:
            case R.id.tv_add_img_goods:
                if ("1".equals(big_guqing)) {
                    showToast("该商品卖光啦~");
                    return;
                }
                reqAddBigGoods();
                break;
            // checkSendData(1) opens the cart dialog and checkSendData(2) goes to payment; both
            // may first fetch present rules.
            case R.id.rl_cart:
                checkSendData(1);
                break;
            case R.id.ll_cashier_pay:
                if (buyItems.size() == 0) {
                    showToast("请添加商品");
                    return;
                }
                checkSendData(2);
                break;
            case R.id.iv_close:
                dialog_cart.dismiss();
                break;
            case R.id.tv_cart_buy:
                if (buyItems.size() == 0) {
                    showToast("请添加商品");
                    return;
                }
                toPay();
                break;
            case R.id.tv_cart_goon:
                dialog_cart.dismiss();
                break;
            // tv_cancel exists in both dialogs, so either cancel button dismisses both.
            case R.id.tv_cancel:
                dialog_cart.dismiss();
                goods_num_dialog.dismiss();
                break;
            case R.id.tv_clear:
                clearGoods();
                break;
            case R.id.tv_oks:
                setDialogGoodsNum();
                break;
        }
        startTimeOutQuit();
    }

    /**
     * For a featured package, finds its index in the current packages and continues through the
     * taste flow; if it is not in the filtered list, nothing happens. For featured goods,
     * goods_pos is set to -1 so getClickGoods resolves the row through searchBigGoods, after
     * checking that the row exists.
     */
    private void reqAddBigGoods() {
        if (StringUtil.parseInt(big_goods_type) == 0) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).getId().equals(big_goods_id)) {
                    goods_pos = i;
                    goodsType = packages.get(i).getGoods_type();
                    showTasteDialog();
                    break;
                }
            }
            return;
        }
        if (searchBigGoods() == null) {
            showToast("找不到相应商品哦~");
            return;
        }
        goods_pos = -1;
        goodsType = StringUtil.parseInt(big_goods_type);
        showTasteDialog();
    }

    /**
     * Returns the matching row object from allGoodsData itself, so edits through it change that
     * list; it returns null before the catalog has loaded or when no row matches.
     */
    private RowsBean searchBigGoods() {
        for (DataArrayBean dataArrayBean : allGoodsData) {
            if (dataArrayBean.getGoods_type() != StringUtil.parseInt(big_goods_type)) {
                continue;
            }
            for (RowsBean goods : dataArrayBean.getGoods_info()) {
                if (StringUtil.equalString(big_goods_id, goods.getId())) {
                    return goods;
                }
            }
        }
        return null;
    }

    private void showDialogAlert() {
        if (dialog_alert != null) {
            dialog_alert.show();
        } else {
            // Confirming closes the screen, and the cart goes with it.
            dialog_alert = DialogUtil.getHallAlertDialog(this, "返回后将会清空购物车，确定返回？", new DialogUtil.SureListener() {
                @Override
                public void sureClickEvent(View v) {
                    HallCashierShopActivity.this.finish();
                }
            });
        }
    }

    /**
     * Empties the cart and zeroes counts, flavor lists and presents in every cached category list
     * and in packages, so no grid or pager cell keeps a stale count.
     */
    private void clearGoods() {
        buyItems.clear();
        cartAdapter.notifyDataSetChanged();
        tv_add_img_goods.setText("加入购物车");

        for (DataArrayBean dataArrayBean : goodsTypes) {
            clearGoodsSet(dataArrayBean.getGoods_info());
        }
        goodsGvAdapter.notifyDataSetChanged();


        for (RowsBean rowsBean : packages) {
            rowsBean.setGoods_count(0);
            clearGoodsSet(rowsBean.getGoods());
            if (rowsBean.getPresent() != null) {
                revertDefaultPresent(rowsBean.getPresent(), rowsBean.getGoods_count(), rowsBean.getPurchase_limit());
            }
        }
        packageVpAdapter.notifyDataSetChanged();


        initMsgNum(0, tv_goods_num);
        setCartView();
        setEmptyView();

        setBigGoodsCount(0);
    }

    /**
     * Shows the cart header and buttons when the cart has rows, and the empty hint with a
     * continue-shopping button otherwise.
     */
    private void setCartView() {
        int visible = buyItems.size() > 0 ? View.VISIBLE : View.INVISIBLE;
        int inVisible = buyItems.size() > 0 ? View.INVISIBLE : View.VISIBLE;
        tv_cart_buy.setVisibility(visible);
        tv_cart_cancel.setVisibility(visible);
        tv_cart_clear.setVisibility(visible);
        tv_goods_name_tip.setVisibility(visible);
        tv_num_tip.setVisibility(visible);
        tv_price_tip.setVisibility(visible);

        tv_cart_empty.setVisibility(inVisible);
        tv_cart_goon.setVisibility(inVisible);
    }

    /**
     * Collects goods rows, never packages, that have no presents attached yet and a positive
     * present_rule_id. For example, a package, goods X with rule 5 and goods Y with rule 0 send
     * only X. When none qualify, type 1 opens the cart and type 2 goes to payment at once.
     */
    private void checkSendData(int type) {
        List<RowsBean> goodsList = new ArrayList<>();
        for (RowsBean rowsBean : buyItems) {
            if (rowsBean.getGoods_type() == 0) {
                continue;
            }
            if (rowsBean.getPresent() != null) {
                continue;
            }
            if (StringUtil.parseInt(rowsBean.getPresent_rule_id()) > 0) {
                goodsList.add(rowsBean);
            }
        }
        if (goodsList.size() > 0) {
            getSendData(goodsList, type);
        } else {
            if (type == 1) {
                setCartView();
                showDialogCart();
            } else {
                toPay();
            }
        }
    }

    /**
     * Navigation-bar handling is applied to the cart window on each show.
     */
    private void showDialogCart() {
        dialog_cart.show();
        NavigationBarUtil.hideNavigationBar(dialog_cart.getWindow());
        NavigationBarUtil.clearFocusNotAle(dialog_cart.getWindow());
    }

    /**
     * Sends the totals from the last setSelectView and the cart as JSON; request code 1011 is the
     * one onActivityResult accepts.
     */
    private void toPay() {
        if (dialog_cart.isShowing()) {
            dialog_cart.dismiss();
        }
        Intent intent = new Intent(this, HallRoomPayActivity.class);

        intent.putExtra("total_original", total_original);
        intent.putExtra("total", total_no_vip);
        intent.putExtra("reward_amount", can_reward_amount);
        intent.putExtra("SATISFY_SCENE", "7");


        Gson gson = new Gson();
        intent.putExtra("goods", gson.toJson(buyItems));

        intent.putExtra("SMALL_CHANGE_TYPE_ORDER", small_change_type_order);
        startActivityForResult(intent, 1011);
    }

    /**
     * 获取增加的赠品
     */
    private void getSendData(final List<RowsBean> goodsList, final int type) {
        CommonRequest.request(this, ReqJsonCreate.getGoodsSendRule(this, room_id, goodsList), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                DataArrayResponse r = new Gson().fromJson(response, DataArrayResponse.class);
                if (r.getResponse().getData() != null && r.getResponse().getData().size() != 0) {
                    //这是过去获取赠品的数据
                    List<DataArrayBean> ruleList = r.getResponse().getData();
                    for (DataArrayBean ruleBean : ruleList) {
                        for (RowsBean cartBean : buyItems) {
                            // A rule is applied to every goods row (not a package of the same
                            // id) whose id equals its goods_id.
                            if (cartBean.getGoods_type() != 0 && ruleBean.getGoods_id().equals(cartBean.getId())) {
                                cartBean.setRule_id(ruleBean.getId());
                                cartBean.setPresent(ruleBean.getPresent_info());
                                setDefaultPresent(cartBean.getPresent(), cartBean.getGoods_count(), ruleBean.getPurchase_limit());
                                cartBean.setPresent_type(ruleBean.getPresent_type());
                                cartBean.setPurchase_limit(ruleBean.getPurchase_limit());
                                cartBean.setPresent_max(ruleBean.getPresent_max());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String failInfo) {

            }

            @Override
            public void onFinish() {
                cartAdapter.notifyDataSetChanged();
                if (type == 1) {
                    setCartView();
                    showDialogCart();
                } else {
                    toPay();
                }
            }
        });

    }


    /**
     * 支付页返回后回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) return;
        if (requestCode == 1011) {
            if (data.getStringExtra("goods") != null) {
                buyItems.clear();

                Gson gson = new Gson();
                Type type = new TypeToken<List<RowsBean>>() {
                }.getType();
                List<RowsBean> goods = gson.fromJson(data.getStringExtra("goods"), type);
                if (goods != null && goods.size() != 0) {
                    buyItems.addAll(goods);
                }
                for (RowsBean rowsBean : buyItems) {
                    rowsBean.setSetPresent(true);
                }
            }
            setSelectView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Stores the order value that toPay passes on as SMALL_CHANGE_TYPE_ORDER; it stays null until
     * this request succeeds.
     */
    private void getSmallType() {
        CommonRequest.requestNoUi(this, ReqJsonCreate.getRoomID(this, "b706", room_id), new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                DataObjBean obj = JsonUtil.getDataObj(response);
                small_change_type_order = obj.getOrder();
            }

            @Override
            public void onFailure(String failInfo) {

            }

            @Override
            public void onFinish() {

            }
        });
    }


    private String small_change_type_order;

    /**
     * Resets a row list to an empty state: count 0, fresh empty flavor lists and history, and
     * presents recomputed to 0.
     */
    private void clearGoodsSet(List<RowsBean> goodsList) {
        if (goodsList == null || goodsList.size() == 0) {
            return;
        }

        for (RowsBean rowsBean : goodsList) {
            rowsBean.setGoods_count(0);
            rowsBean.setTaste_list(new ArrayList<TasteBean>());
            rowsBean.setTaste_list_his(new ArrayList<TasteBean>());
            if (rowsBean.getPresent() != null) {
                revertDefaultPresent(rowsBean.getPresent(), rowsBean.getGoods_count(), rowsBean.getPurchase_limit());
            }
        }
    }


    /**
     * Runs once a room has been chosen: it takes the room from HallDataManage and reloads
     * packages, the full goods catalog and the order value for that room.
     */
    @Override
    public void doComplete() {
        room_id = HallDataManage.getInstance().getRoom_id();
        setRoomName(HallDataManage.getInstance().getRoom_name());
        getPackageData();
        loadGoods();
        getSmallType();
    }

    /**
     * The history holds one TasteBean entry per unit added, in order. This pops the last entry and
     * lowers the matching flavor's quantity by one; for example, a history of hot, mild, hot with
     * hot at 2 becomes hot, mild with hot at 1. If no flavor matches, the history is left as is.
     */
    private void subTaste(List<TasteBean> listHis, List<TasteBean> list) {
        if (listHis == null || listHis.size() == 0) {
            return;
        }


        TasteBean selectTaste = listHis.get(listHis.size() - 1);
        for (TasteBean tasteBean : list) {
            if (selectTaste != null && selectTaste.getFlavor().equals(tasteBean.getFlavor())) {
                tasteBean.setQuantity(tasteBean.getQuantity() - 1);
                listHis.remove(listHis.size() - 1);
                break;
            }
        }
    }

    /**
     * Applies an add to a goods row (not a package): one more unit, or the typed total, which also
     * closes the input dialog and clears setNum. The change is then synced for the context. The
     * featured item syncs into the grid and the cart, the open cart syncs back into the grid and
     * rescales presents, and a grid tap copies the row into the cart.
     */
    private void setGoodsAdd() {

        RowsBean rowsBean = getClickGoods();

        if (setNum == 0) {
            rowsBean.setGoods_count(rowsBean.getGoods_count() + 1);
        } else {
            rowsBean.setGoods_count(setNum);
            goods_num_dialog.dismiss();
            setNum = 0;
        }
        //如果大图是一样的商品就设置添加数量

        checkBigView(rowsBean);
        if (goods_pos == -1) {
            sysGoods(goods, rowsBean);
            setAddSelectGoods(rowsBean);
            setSelectView();

            goodsGvAdapter.notifyDataSetChanged();
            cartAdapter.notifyDataSetChanged();
        } else {
            if (dialog_cart.isShowing()) {
                sysGoods(goods, rowsBean);
                //按新数量重算赠品数
                revertDefaultPresent(rowsBean.getPresent(), rowsBean.getGoods_count(), rowsBean.getPurchase_limit());
                setSelectView();
                cartAdapter.notifyDataSetChanged();
                goodsGvAdapter.notifyDataSetChanged();
            } else {
                goodsGvAdapter.notifyDataSetChanged();
                // The cart update, the totals and the list refresh run on the UI thread.
                setAddSelectGoods(goods.get(goods_pos));
                setSelectView();
                cartAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Refreshes the featured add-button count when the changed row is the featured item, matched
     * on id and type.
     */
    private void checkBigView(RowsBean rowsBean) {
        if (rowsBean.getId().equals(big_goods_id) && rowsBean.getGoods_type() == StringUtil.parseInt(big_goods_type)) {
            setBigGoodsCount(rowsBean.getGoods_count());
        }
    }

    /**
     * Copies the count and flavor lists from clickGoods onto the first row in goodsList with the
     * same id (type is not compared). Package children are paired by index up to the shorter list.
     * The lists are assigned, not copied, so both rows then share them.
     */
    private void sysGoods(List<RowsBean> goodsList, RowsBean clickGoods) {

        for (int i = 0; i < goodsList.size(); i++) {
            RowsBean rowsBean = goodsList.get(i);
            if (goodsList.get(i).getId().equals(clickGoods.getId())) {
                rowsBean.setGoods_count(clickGoods.getGoods_count());

                if (rowsBean.getGoods_type() == 0) {
                    for (int j = 0; j < rowsBean.getGoods().size(); j++) {
                        if (j >= clickGoods.getGoods().size()) break;
                        rowsBean.getGoods().get(j).setTaste_list_his(clickGoods.getGoods().get(j).getTaste_list_his());
                        rowsBean.getGoods().get(j).setTaste_list(clickGoods.getGoods().get(j).getTaste_list());
                    }
                } else {
                    rowsBean.setTaste_list_his(clickGoods.getTaste_list_his());
                    rowsBean.setTaste_list(clickGoods.getTaste_list());
                }
                break;
            }
        }
    }


    /**
     * Finds the cart row with the same type and id. A Gson round trip makes an independent copy of
     * clickGoods. A new row gets scaled presents, is marked shown and goes to the front of the
     * cart. An existing row takes the new count and flavors, with package children's flavors read
     * from packages.get(goods_pos), and its presents are rescaled.
     */
    private void setAddSelectGoods(RowsBean clickGoods) {
        int index = -1;
        for (int i = 0; i < buyItems.size(); i++) {
            if (buyItems.get(i).getGoods_type() == clickGoods.getGoods_type() && buyItems.get(i).getId().equals(clickGoods.getId())) {
                index = i;
                break;
            }
        }
        Gson gs = new Gson();
        String json_str = gs.toJson(clickGoods);
        RowsBean rowsBean = gs.fromJson(json_str, RowsBean.class);
        if (index == -1) {
            // Presents are scaled only for a first unit or a typed quantity; other counts keep the
            // quantities the copy already carries.
            if (rowsBean.getPresent() != null && (rowsBean.getGoods_count() == 1 || setNum != 0)) {
                setDefaultPresent(rowsBean.getPresent(), rowsBean.getGoods_count(), rowsBean.getPurchase_limit());
            }
            rowsBean.setShow(true);
            buyItems.add(0, rowsBean);
        } else {
            buyItems.get(index).setGoods_count(rowsBean.getGoods_count());
            if (buyItems.get(index).getGoods_type() == 0) {
                for (int j = 0; j < buyItems.get(index).getGoods().size(); j++) {
                    if (j >= packages.get(goods_pos).getGoods().size()) break;
                    buyItems.get(index).getGoods().get(j).setTaste_list(packages.get(goods_pos).getGoods().get(j).getTaste_list());
                    buyItems.get(index).getGoods().get(j).setTaste_list_his(packages.get(goods_pos).getGoods().get(j).getTaste_list_his());
                }
            } else {
                buyItems.get(index).setTaste_list(rowsBean.getTaste_list());
                buyItems.get(index).setTaste_list_his(rowsBean.getTaste_list_his());
            }
            revertDefaultPresent(buyItems.get(index).getPresent(), buyItems.get(index).getGoods_count(), buyItems.get(index).getPurchase_limit());
        }
    }

    private void addBigGoods() {

    }

    /**
     * Marks only the first cart row as shown.
     */
    private void defaultShowFirstDetail() {
        for (RowsBean rowsBean : buyItems) {
            rowsBean.setShow(false);
        }
        if (buyItems.size() != 0) {
            buyItems.get(0).setShow(true);
        }
    }

    /**
     * Copies the catalog row's count onto its cart twin, matched on type and id. A cart row at 0
     * is removed, otherwise its presents are rescaled. The loop stops after the first match, so
     * removing at i cannot skip rows.
     */
    private void setSubSelectGoods(List<RowsBean> goodsList, int pos) {
        for (int i = 0; i < buyItems.size(); i++) {
            if (buyItems.get(i).getGoods_type() == goodsList.get(pos).getGoods_type() && buyItems.get(i).getId().equals(goodsList.get(pos).getId())) {
                buyItems.get(i).setGoods_count(goodsList.get(pos).getGoods_count());
                if (buyItems.get(i).getGoods_count() == 0) {
                    buyItems.remove(i);
                } else {
                    revertDefaultPresent(buyItems.get(i).getPresent(), buyItems.get(i).getGoods_count(), buyItems.get(i).getPurchase_limit());
                }
                break;
            }
        }
    }


    /**
     * Called by the flavor dialog with the chosen row as JSON, or with null when there are no
     * flavors. The selection is merged into the clicked row's flavor counts and history, per child
     * for packages, skipping children without flavors. Packages then update their count here;
     * goods continue in setGoodsAdd.
     */
    @Override
    public void dialogGoodsAdd(String json_str) {
        RowsBean clickGoods = getClickGoods();
        if (json_str != null) {
            Gson gs = new Gson();
            RowsBean rowsBean = gs.fromJson(json_str, RowsBean.class);
            if (rowsBean.getGoods_type() == 0) {
                for (int i = 0; i < rowsBean.getGoods().size(); i++) {
                    if (i >= clickGoods.getGoods().size()) break;

                    if (rowsBean.getGoods().get(i).getTaste_list() == null || rowsBean.getGoods().get(i).getTaste_list().size() == 0 ||
                            clickGoods.getGoods().get(i).getTaste_list() == null || clickGoods.getGoods().get(i).getTaste_list().size() == 0) {
                        continue;
                    }
                    if (clickGoods.getGoods().get(i).getTaste_list_his() == null) {
                        clickGoods.getGoods().get(i).setTaste_list_his(new ArrayList<TasteBean>());
                    }
                    // With a typed total, flavor counts and history are cleared first so the new
                    // total replaces them; for example, typing 4 with one flavor selected leaves
                    // only that flavor at 4.
                    if (setNum != 0) {  //如果是输入套餐数量，空方口味计数
                        clickGoods.getGoods().get(i).getTaste_list_his().clear();
                        for (TasteBean tasteBean : clickGoods.getGoods().get(i).getTaste_list()) {
                            tasteBean.setQuantity(0);
                        }
                    }
                    setTasteSelcet(rowsBean.getGoods().get(i).getTaste_list(), clickGoods.getGoods().get(i).getTaste_list(), clickGoods.getGoods().get(i).getTaste_list_his());
                }
            } else {
                if (clickGoods.getTaste_list_his() == null) {
                    clickGoods.setTaste_list_his(new ArrayList<TasteBean>());
                }
                if (setNum != 0) {  //如果是输入套餐数量，空方口味计数
                    clickGoods.getTaste_list_his().clear();
                    for (TasteBean tasteBean : clickGoods.getTaste_list()) {
                        tasteBean.setQuantity(0);
                    }
                }
                setTasteSelcet(rowsBean.getTaste_list(), clickGoods.getTaste_list(), clickGoods.getTaste_list_his());
            }


        }
        if (goodsType == 0) {
            if (setNum == 0) {
                clickGoods.setGoods_count(clickGoods.getGoods_count() + 1);
            } else {
                clickGoods.setGoods_count(setNum);
                clickGoods.setShow(true);
                goods_num_dialog.dismiss();
            }

            checkBigView(clickGoods);

            // With the cart closed the package is copied into the cart; with the cart open the
            // cart row is the clicked row, so the change is copied back to the pager's package.
            if (!dialog_cart.isShowing()) {
                setAddSelectGoods(packages.get(goods_pos));
            } else {
                sysGoods(packages, clickGoods);
            }
            setNum = 0;
            setSelectView();
            packageVpAdapter.notifyDataSetChanged();
            cartAdapter.notifyDataSetChanged();
        } else {
            setGoodsAdd();
        }

    }

    /**
     * 口味选择计算的时候，袋购买份数计算的问题和分别点口味时候的计算！
     */
    private void setTasteSelcet(List<TasteBean> clickTaste, List<TasteBean> buyTaste, List<TasteBean> buyTasteHis) {
        if (clickTaste == null || buyTasteHis == null || buyTaste == null) {
            return;
        }


        //solution 是考虑到选完规格输入数量的时候⚠️⚠️会将数量改变而口味中的数量不改变，所以如果是数量的话，默认+ 数量份
        int num = setNum == 0 ? 1 : setNum;
        TasteBean selectTaste = null;
        for (TasteBean tasteBean : clickTaste) {
            if (tasteBean.isSelect()) {
                selectTaste = tasteBean;
                break;
            }
        }
        boolean isExist = false;
        for (TasteBean tasteBean : buyTaste) {
            if (selectTaste != null && selectTaste.getFlavor().equals(tasteBean.getFlavor())) {
                isExist = true;
                tasteBean.setQuantity(tasteBean.getQuantity() + num);
                Log.d("nummmm", tasteBean.getQuantity() + "");
                break;
            }
        }
        if (!isExist && selectTaste != null) {
            selectTaste.setQuantity(num);
            selectTaste.setSelect(false);
            buyTaste.add(selectTaste);
        }
        for (int i = 0; i < num; i++) {
            buyTasteHis.add(selectTaste);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping mhandler and the pending scroll message stops the auto-slide loop, and any
        // posted room choice, from touching views after destroy.
        if (mhandler != null) {
            mhandler = null;
        }
        dismissDialogs(dialog_cart);
        if (handlerScroll != null) {
            handlerScroll.removeMessages(0);
            handlerScroll = null;
        }
    }
}
