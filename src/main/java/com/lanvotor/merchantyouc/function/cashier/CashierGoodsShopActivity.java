/*
 * Runs a cashier ordering screen where staff pick goods from a category grid and packages from a
 * list, build a cart, and go on to payment. onCreate wires the views and reads cached package
 * categories, goods and packages from preferences, along with the prior cart and member data from
 * the launching intent. requestCount makes sure totals are first computed only after both the
 * goods load and the package load have completed. Taps pass through goods_pos, goodsType and
 * setNum into an optional taste dialog and then into the buyItems cart, whose totals setSelectView
 * recomputes and hands back as the activity result. Paying first fetches gift rules for goods that
 * lack them, then opens the payment activity, whose returned cart replaces buyItems.
 */
package com.lanvotor.merchantyouc.function.cashier;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.callback.CheckAdminInterface;
import com.lanvotor.merchantyouc.callback.DialogTasteInterface;
import com.lanvotor.merchantyouc.dialog.CheckAdminDialogFragment;
import com.lanvotor.merchantyouc.dialog.GoodsTasteDialogFragment;
import com.lanvotor.merchantyouc.function.goods.GoodsPackageAdapter;
import com.lanvotor.merchantyouc.function.goods.GoodsSelectListAdapter;
import com.lanvotor.merchantyouc.function.goods_send.GoodsTypeSelectAdapter;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AdminBean;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.TasteBean;
import com.lanvotor.merchantyouc.model.VipInfoBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.LocalGroupSearch;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ShopDataManage;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sunmi.sunmiui.utils.LogUtil;

public class CashierGoodsShopActivity extends BaseActivity implements View.OnClickListener, DialogTasteInterface, CheckAdminInterface {
    private TitleView tl;
    private TextView tv_room;
    private String room;
    private String room_id;
    private ImageView iv_cart;
    private TextView tv_num;
    private TextView tv_money_original;
    private TextView tv_money;
    private TextView tv_money_unit;
    private TextView tv_pay;
    /**
     * Indexes show_goods or packages, depending on goodsType. Every tap or edit sets it before the
     * taste dialog opens, and dialogGoodsAdd reads it again when the dialog returns, so nothing
     * may change it in between.
     */
    private int goods_pos; // 当前商品位置
    private Dialog goods_num_dialog;//商品数量dialog
    private TextView tv_alert;
    private EditText et_goods_num;
    /**
     * Grid positions that getGroupPos compares a first visible position against.
     */
    private List<Integer> selector = new ArrayList<>();
    private ListView lv_type;
    private ListView lv_goods;
    private EditText et_search;
    /**
     * isAllSearch shows the grid and the package list together and searches both. isPackagesShow
     * shows only the package list. With both false, the default grouped grid is shown.
     */
    private boolean isAllSearch;
    private boolean isPackagesShow;
    private TextView tv_all_search;
    private LinearLayout ll_root_page;
    private boolean isBox;
    /**
     * Goods categories, each holding its goods in goods_info. initAllGoods also stores each
     * category's header index in its goods_count.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * Backs the type list. Package categories come first, then goods categories, because
     * getPackageType runs before getGoodsData appends items.
     */
    private List<DataArrayBean> typeItems = new ArrayList<>();
    /**
     * The same objects are added to typeItems, so when setPackageData fills their goods_info, a
     * package-category click in the type list shows those packages.
     */
    private List<DataArrayBean> packageTypeItems = new ArrayList<>();
    /**
     * Rows the grid adapter draws. In the grouped view each category has header cells, its goods
     * and padding cells. While searching it is a flat list of matches.
     */
    private List<RowsBean> show_goods = new ArrayList<>();
    private GoodsSelectListAdapter goodsSelectListAdapter;
    /**
     * The cart. Entries are Gson copies of grid or package rows, matched back to them by
     * goods_type plus id, with the newest pick at index 0.
     */
    private List<RowsBean> buyItems = new ArrayList<>();
    private List<RowsBean> search_goods = new ArrayList<>();
    /**
     * Quantity typed in the dialog; 0 means a plain tap that adds one. setTasteSelcet,
     * setAddSelectGoods and dialogGoodsAdd all read it before it is cleared.
     */
    private int setNum;//设置的商品数量
    private String isRefresh;//是否去刷新菜品数据
    private int can_vip_points_pay = 0;//是否支持积分抵扣

    /**
     * Every package known to the screen. packages holds the subset currently listed, either a
     * category or a search result, and is bound to goodsPackageAdapter.
     */
    private List<RowsBean> allPackages = new ArrayList<>();
    private List<RowsBean> packages = new ArrayList<>();
    private GoodsPackageAdapter goodsPackageAdapter;
    /**
     * 0 means the current item is the package at packages[goods_pos]; any other value means a
     * goods row in show_goods.
     */
    private int goodsType;//选择的商品类型
    /**
     * Grid columns on big landscape layouts: 8 normally and 4 in all-search mode, where the grid
     * shares the screen with the package list. initAllGoods also pads each category to a multiple
     * of it.
     */
    private int colNum = 8;
    private GridView gv_goods;
    /**
     * Flavor names keyed by goods id. Loaded from a private file or from the flavor request.
     */
    private HashMap<String, List<String>> tasteMap;
    private String shop_id;
    private String room_type_name;

    /**
     * Counts completed loads. initCount acts only when it reaches 2, then resets it to 0.
     */
    private int requestCount;
    private GoodsTypeSelectAdapter typeSelectAdapter;
    private Handler mhandler;
    private String small_change_type_after_pay;
    private VipInfoBean vipInfoBean;
    private CheckAdminDialogFragment checkAdminDialogFragment;
    private String mobile;//支付密码获取
    private String password;//支付密码获取
    /**
     * These strings are formatted by setSelectView and passed unchanged by toPay, so they reflect
     * the cart as of the last recount.
     */
    private String total_original;
    private String total_no_vip;//非会员总价
    private String can_reward_amount;//可发放招待卡总金额
    private String total_no_vip_point;//非会员可积分抵扣的金额
    private String small_change_type_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initView creates the adapters that getPackageType and initVipInfo
        // use, and getPackageType puts package categories into typeItems before getGoodsData
        // appends the goods categories.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_select);
        initView();
        getPackageType();
        initDialog();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Closes the quantity dialog together with the activity. Clearing mhandler turns every
        // later null-checked post in this class into a no-op, but runnables already queued still
        // run.
        dismissDialogs(goods_num_dialog);
        if (mhandler != null) {
            mhandler = null;
        }
        super.onDestroy();
    }

    /**
     * 获取套餐分类
     */
    private void getPackageType() {
        // Without cached categories the type list gets no package entries, and setPackageData has
        // no categories to group packages under.
        String packageTypeJson = PreferencesUtils.getString(this, "package_type_cache");
        if (packageTypeJson == null) {
            return;
        }
        PreferencesUtils.getString(getActivity(), "packageDATA");
        packageTypeItems.addAll(JsonUtil.getDataList(packageTypeJson));
        // The category objects are shared between packageTypeItems and typeItems rather than
        // duplicated.
        typeItems.addAll(packageTypeItems);
        typeSelectAdapter.notifyDataSetChanged();
    }

    //初始化数据
    private void initData() {
        isRefresh = PreferencesUtils.getString(getActivity(), "SHOP_GOODS_REFRESH");
        isBox = getIntent().getBooleanExtra("is_box", false);
        small_change_type_after_pay = getIntent().getStringExtra("SMALL_CHANGE_TYPE_AFTER_PAY");
        small_change_type_order = getIntent().getStringExtra("SMALL_CHANGE_TYPE_ORDER");
        shop_id = getIntent().getStringExtra("shop_id");
        room_id = getIntent().getStringExtra("room_id");
        room = getIntent().getStringExtra("room_name");
        room_type_name = getIntent().getStringExtra("room_type_name");
        tv_room.setText(room + room_type_name);

        // The prior cart arrives as JSON in the goods extra. Gson returns null for a missing
        // extra, which the check below handles.
        List<RowsBean> intentGoodsData = new Gson().fromJson(
                getIntent().getStringExtra("goods"),
                new TypeToken<List<RowsBean>>() {
                }.getType());
        if (intentGoodsData != null && intentGoodsData.size() != 0) {
            buyItems.addAll(intentGoodsData);
        }
        // Bound to the main looper. The loaders below post their UI steps through it so they run
        // after onCreate returns, in the order they were posted.
        mhandler = new Handler(getMainLooper());

        // Flavors are read from the private file that getFlavorData writes. The network is asked
        // only when the file is empty, and getFlavorData does nothing unless is_box was true.
        String cooking_flavor = FileUtils.readFileToSDCardPrivateFilesDir(this, "GOODS_FLAVOR");
        if (!TextUtils.isEmpty(cooking_flavor)) {
            Type type_tasteMap = new TypeToken<HashMap<String, List<String>>>() {
            }.getType();
            tasteMap = new Gson().fromJson(cooking_flavor, type_tasteMap);
        } else {
            getFlavorData();
        }
        // The member must reach both adapters before the first totals are computed.
        initVipInfo();
        // The progress dialog opened here is closed by initCount once requestCount reaches 2.
        showProDialog();
        // getGoodsData raises requestCount to 1 straight away and posts a grid build. getPackage
        // then posts a runnable that raises it to 2. Both run in posting order after onCreate: the
        // first runnable's initCount sees 1 and does nothing, and the second's sees 2, hides the
        // progress dialog and computes totals.
        getGoodsData();
        getPackage();
    }

    /**
     * 获取菜品
     */
    private void initGoodsData() {
        // Records the room and shop ids in the ShopDataManage singleton, then starts the network
        // loads of goods and of packages.
        ShopDataManage.getInstance().setIDs(room_id, shop_id);
        loadGoods();
        loadPackageData();
    }

    private void loadGoods() {
        // On success, replaces items with the fetched categories, appends them to typeItems,
        // stores them in ShopDataManage and counts one completed load. With goods present it
        // rebuilds the grid; otherwise it only checks the counter. onFinish then refreshes the
        // type list.
        CommonRequest.request(this, ReqJsonCreate.getCashierGoodsData(this, shop_id, room_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                if (items.size() != 0) {
                    items.clear();
                }
                DataArrayResponse response = new Gson().fromJson(result, DataArrayResponse.class);
                if (response.getResponse().getData() != null && response.getResponse().getData().size() != 0) {
                    items.addAll(response.getResponse().getData());
                }
                typeItems.addAll(items);

                ShopDataManage.getInstance().setAllGoodsData(items);
                requestCount++;
                if (items.size() != 0) {
                    setGoodsListData();
                } else {
                    initCount();
                }
            }

            @Override
            public void onFinish() {
                typeSelectAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    private void loadPackageData() {
        // On success, replaces allPackages with the returned rows, and setPackageData copies cart
        // counts onto them and groups them. The counter is raised in onFinish through a posted
        // runnable, so this load counts toward requestCount even when no rows come back.
        CommonRequest.request(this, ReqJsonCreate.getCashierPackageList(this, shop_id, room_id, null, "0"),
                false, new ResponseHandler() {
                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                        DataObjectResponse response = new Gson().fromJson(result, DataObjectResponse.class);
                        DataObjBean dataObjBean = response.getResponse().getData();
                        if (allPackages.size() != 0) {
                            allPackages.clear();
                        }
                        if (dataObjBean.getRows() != null && dataObjBean.getRows().size() != 0) {
                            allPackages.addAll(dataObjBean.getRows());
                        }
                        if (allPackages.size() != 0) {
                            setPackageData();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (mhandler != null) {
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    requestCount++;
                                    initCount();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                });
    }

    /**
     * Reuses the goods and packages that ShopDataManage holds, converting each through JSON, and
     * falls back to loadGoods or loadPackageData for whichever is empty. Each list taken from
     * memory counts one completion at once. When both are held, requestCount reaches 2 here and
     * the grid and totals are built immediately; otherwise the network callbacks finish the count.
     */
    private void fastInitGoodsData() {
        if (ShopDataManage.getInstance().getAllGoodsData() != null && ShopDataManage.getInstance().getAllGoodsData().size() != 0) {
            if (ShopDataManage.getInstance().getAllGoodsData().size() != 0) {
                String json = new Gson().toJson(ShopDataManage.getInstance().getAllGoodsData());
                items.addAll(JsonUtil.getDataChooseList(json));
            }
            typeItems.addAll(items);
            requestCount++;
        } else {
            loadGoods();
        }

        if (ShopDataManage.getInstance().getPackages() != null && ShopDataManage.getInstance().getPackages().size() != 0) {
            if (ShopDataManage.getInstance().getPackages().size() != 0) {
                String json = new Gson().toJson(ShopDataManage.getInstance().getPackages());
                allPackages.addAll(JsonUtil.getJRowsList(json));
            }
            setPackageData();
            requestCount++;
        } else {
            loadPackageData();
        }
        if (requestCount == 2) {
            initAllGoods();
            initCount();
        }
    }

    /**
     * 获取接单口味数据
     */
    private void getFlavorData() {
        // Flavor data is requested only in box mode. The map is also saved to the private file so
        // the next start can read it locally.
        if (!isBox) {
            return;
        }
        CommonRequest.requestNoUi(this, ReqJsonCreate.getShopIdReq(this, "a902", shop_id), new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                // tasteMap is replaced even when the response carries no map. A null map makes
                // grid taps add goods directly and makes loadGoodsTaste fall through to
                // noTasteAdd.
                tasteMap = bean.getFlavor_data();
                if (tasteMap != null) {
                    FileUtils.saveFileToSDCardPrivateFilesDir(getActivity(),
                            new Gson().toJson(tasteMap).getBytes(),
                            "GOODS_FLAVOR");
                }
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void initVipInfo() {
        // Without a vip extra, vipInfoBean stays null and setSelectView uses the plain prices.
        String vipStr = getIntent().getStringExtra("vip");
        if (vipStr == null) {
            return;
        }
        vipInfoBean = new Gson().fromJson(vipStr, VipInfoBean.class);
        goodsPackageAdapter.setVipInfoBean(vipInfoBean);
        goodsSelectListAdapter.setVipInfoBean(vipInfoBean);
    }

    /**
     * 获取商品数据
     */
    private void getGoodsData() {
        // 从缓存里查询数据
        String goods_all_str = PreferencesUtils.getString(getActivity(), "goodsDATA");
        LogUtil.e("sss getGoodsData===", goods_all_str);
        if (goods_all_str != null) {
            Gson gson = new Gson();
            List<DataArrayBean> all_goods = gson.fromJson(goods_all_str, new TypeToken<List<DataArrayBean>>() {
            }.getType());
            if (all_goods != null && all_goods.size() != 0) {

                items.addAll(all_goods);
            }
        }
        // Counted as one completed load whether or not the cache held any goods.
        requestCount++;
        // Copies cart counts, tastes and gift data onto the matching goods before the posted grid
        // build reads them, so goods already in the cart show their quantities.
        setGoodsItemCount(buyItems);
        typeItems.addAll(items);
        if (mhandler != null) {
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (items.size() != 0) {
                        setGoodsListData();
                    } else {
                        initCount();
                    }
                }
            });
        }
    }

    /**
     * 获取套餐
     */
    private void getPackage() {
        // Packages cached under packageDATA are added to allPackages, then setPackageData copies
        // cart counts onto them and groups them by category. The posted runnable is the second
        // completion that lets initCount proceed.
        String all_str = PreferencesUtils.getString(getActivity(), "packageDATA");
        if (TextUtils.isEmpty(all_str) || all_str == null) {
        } else {
            List<RowsBean> all_goods = new Gson().fromJson(all_str, new TypeToken<List<RowsBean>>() {
            }.getType());
            if (all_goods != null && all_goods.size() != 0) {
                allPackages.addAll(all_goods);
            }
        }
        if (allPackages.size() != 0) {
            setPackageData();
        }
        if (mhandler != null) {
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    requestCount++;
                    initCount();
                }
            });
        }
    }

    private void initDialog() {
        // Goods and packages share one quantity dialog. Whichever opens it resets tv_alert, and
        // confirming sets setNum, which replaces the count rather than adding to it.
        View view = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_alert = (TextView) view.findViewById(R.id.tv_alert);
        tv_alert.setText("套餐数量");
        et_goods_num = (EditText) view.findViewById(R.id.et_goods_num);
        et_goods_num.setHint("请输入套餐数量");
        // Four numeric digits at most keeps Integer.parseInt in setDialogGoodsNum within range;
        // the largest value is 9999.
        et_goods_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4) {
        }});
        et_goods_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_goods_num.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_goods_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action, the search key or an Enter press confirms the quantity, the
                // same as the OK button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    setDialogGoodsNum();
                    return true;
                }
                return false;
            }
        });
        goods_num_dialog = new Dialog_view(this, view, R.style.dialog);
        // Created once and shown from the pay button whenever the check switch is on.
        checkAdminDialogFragment = new CheckAdminDialogFragment();
    }

    private void initView() {
        ll_root_page = (LinearLayout) findViewById(R.id.ll_root_page);
        tv_all_search = (TextView) findViewById(R.id.tv_all_search);
        // The all-search toggle exists only on big landscape layouts, the same condition under
        // which setGridViewSize changes columns.
        if (isBigLandSet()) {
            tv_all_search.setVisibility(View.VISIBLE);
            tv_all_search.setOnClickListener(this);
        }
        tl = (TitleView) findViewById(R.id.tl);
        tl.setTvTitle("点单收银");
        tl.setTvRight("开钱箱");
        tl.setOnMenuClickListener(this);

        findViewById(R.id.ll_choose_room).setVisibility(View.VISIBLE);
        findViewById(R.id.v_line).setVisibility(View.VISIBLE);
        tv_room = (TextView) findViewById(R.id.tv_room);
        //套餐
        lv_goods = (ListView) findViewById(R.id.lv_goods);
        goodsPackageAdapter = new GoodsPackageAdapter(this, packages);
        // A package add tap goes through showTasteDialog, which may first look up flavors for the
        // package's inner goods.
        goodsPackageAdapter.setAddInterface(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {
                goods_pos = position;
                goodsType = packages.get(position).getGoods_type();
                showTasteDialog();
            }
        });
        // Removes one flavor pick per inner item, then setSubSelectGoods copies whatever
        // goods_count the package row now holds into the cart. Totals are then recounted.
        goodsPackageAdapter.setOnGoodsAddSubListener(new GoodsPackageAdapter.OnGoodsAddSubListener() {
            @Override
            public void setGoodsCount(int pos) {

                setPacTasteSub(pos);
                setSelectView();
                typeSelectAdapter.notifyDataSetChanged();
            }
        });
        // Opens the shared editor prefilled with the package's current count. Confirming with a
        // value replaces the count rather than adding to it.
        goodsPackageAdapter.setOnGoodsNumEditListener(new GoodsPackageAdapter.OnGoodsNumEditListener() {
            @Override
            public void showEdit(int pos) {
                //打开dialog编辑
                et_goods_num.setText("" + packages.get(pos).getGoods_count());
                goods_pos = pos;
                goodsType = packages.get(pos).getGoods_type();
                tv_alert.setText("套餐数量");
                goods_num_dialog.show();
                et_goods_num.selectAll();
                goods_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        lv_goods.setAdapter(goodsPackageAdapter);

        iv_cart = (ImageView) findViewById(R.id.iv_cart);
        findViewById(R.id.iv_cart).setOnClickListener(this);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money_original = (TextView) findViewById(R.id.tv_money_original);
        // Strike-through marks the total before discounts, which setGoodsCountView fills from
        // totalGoods.
        tv_money_original.getPaint().setFlags(tv_money_original.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_money_unit = (TextView) findViewById(R.id.tv_money_unit);
        tv_pay.setOnClickListener(this);
        // Pay stays disabled until setGoodsCountView sees at least one item.
        tv_pay.setEnabled(false);
        //搜索商品
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        // Searching runs on every text change as well as on the search key, so clearing the box
        // restores the full lists.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 本地查询
                doSearch();
            }
        });
        //商品展示
        gv_goods = (GridView) findViewById(R.id.gv_goods);
        lv_type = (ListView) findViewById(R.id.lv_type);

        // Applies the column count before the grid gets its adapter.
        setGridViewSize();
        typeSelectAdapter = new GoodsTypeSelectAdapter(this, typeItems);
        lv_type.setAdapter(typeSelectAdapter);
        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a category first leaves search or package mode and rebuilds the grouped
                // grid, so the header indexes stored by initAllGoods are valid again before they
                // are used below.
                if (isAllSearch || isPackagesShow) {
                    //回归默认
                    resetGoodsView();
                }
                typeSelectAdapter.changeStatus(position);

                // Goods categories scroll the grid to their header, whose index initAllGoods
                // stored in goods_count. Entries with goods_type 0 are treated as package
                // categories and show their packages instead.
                if (typeItems.get(position).getGoods_type() != 0) {
                    gv_goods.setSelection(typeItems.get(position).getGoods_count());
                } else {
                    selectPackageData(typeItems.get(position).getGoods_info());
                }
            }
        });

        goodsSelectListAdapter = new GoodsSelectListAdapter(this, show_goods);
        // Removes the last flavor pick from the row's history, syncs its count into the cart and
        // recounts totals. If the row carries gifts, their quantities are then rescaled for the
        // row's new count.
        goodsSelectListAdapter.setOnGoodsSubListener(new GoodsSelectListAdapter.OnGoodsSubListener() {
            @Override
            public void setGoodsCount(int pos) {
                subTaste(show_goods.get(pos).getTaste_list_his(), show_goods.get(pos).getTaste_list());
                setSubSelectGoods(show_goods, pos);
                setSelectView();
                typeSelectAdapter.notifyDataSetChanged();
                if (show_goods.get(pos).getPresent() != null) {
                    revertDefaultPresent(show_goods.get(pos).getPresent(),
                            show_goods.get(pos).getGoods_count(),
                            show_goods.get(pos).getPurchase_limit());
                }
            }
        });

        // Opens the shared quantity editor prefilled with the goods row's current count and
        // labelled for goods.
        goodsSelectListAdapter.setOnGoodsAddListener(new GoodsSelectListAdapter.OnGoodsAddListener() {
            @Override
            public void setGoodsCount(int pos) {
                //打开dialog编辑
                et_goods_num.setText("" + show_goods.get(pos).getGoods_count());
                goods_pos = pos;
                goodsType = show_goods.get(pos).getGoods_type();
                tv_alert.setText("商品数量");
                goods_num_dialog.show();
                et_goods_num.selectAll();
                goods_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        gv_goods.setAdapter(goodsSelectListAdapter);
        gv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells without an id, and the padding cells that initAllGoods creates with id 00,
                // cannot be picked.
                if (show_goods.get(position).getId() == null || show_goods.get(position).getId().equals("00")) {
                    return;
                }
                goods_pos = position;
                goodsType = show_goods.get(position).getGoods_type();
                //此商品有口味
                if (tasteMap != null && tasteMap.get(show_goods.get(position).getId()) != null && tasteMap.get(show_goods.get(position).getId()).size() != 0) {
                    showTasteDialog();
                } else {
                    setGoodsAdd();
                }
            }
        });
        gv_goods.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean isScroll;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 获取分组位置
     */
    private int getGroupPos(int firstPos) {
        // Returns the index of the first boundary above firstPos, shifted by packages.size(), or
        // just packages.size() when none is above. Example: with selector [10, 25], 3 packages and
        // firstPos 12, the second boundary matches, giving 1 + 3 = 4.
        for (int i = 0; i < selector.size(); i++) {
            if (firstPos < selector.get(i)) {
                return i + packages.size();
            }
        }
        return packages.size();
    }

    private void resetGoodsView() {
        // Returns to the default grouped grid. colNum goes back to 8 before initAllGoods so the
        // padding is rebuilt for 8 columns, and setGridViewSize then applies that count.
        tv_all_search.setBackgroundResource(R.color.gray_ed);
        et_search.setHint("请输入商品名称");
        gv_goods.setVisibility(View.VISIBLE);
        lv_goods.setVisibility(View.GONE);
        isAllSearch = false;
        isPackagesShow = false;
        colNum = 8;
        initAllGoods();
        typeSelectAdapter.notifyDataSetChanged();
        setGridViewSize();
    }

    /**
     * 按照屏幕修改GridView布局
     */
    private void setGridViewSize() {
        // Only big landscape layouts change columns or widths. The goods container's weight
        // doubles from 0.44 to 0.88 in all-search mode.
        if (isBigLandSet()) {
            LinearLayout ll_item = (LinearLayout) findViewById(R.id.ll_item);
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
            gv_goods.setNumColumns(colNum);
            if (isAllSearch) {
                llp.weight = 0.88f;
            } else {
                llp.weight = 0.44f;
            }
        }
    }

    /**
     * 套餐减少时回退套内商品的口味记录
     */
    private void setPacTasteSub(int pos) {
        // Inner-goods flavor picks are undone only when the row is a package (goods_type 0). The
        // cart sync runs in either case.
        if (packages.get(pos).getGoods_type() == 0) {
            for (RowsBean rowsBean : packages.get(pos).getGoods()) {
                subTaste(rowsBean.getTaste_list_his(), rowsBean.getTaste_list());
            }
        }
        setSubSelectGoods(packages, pos);
    }

    private void subTaste(List<TasteBean> choice_tastes, List<TasteBean> all_tastes) {
        // Undoes the most recent flavor pick. It takes the last history entry, lowers the quantity
        // of the flavor with the same name in the full list by one, and drops that entry. An empty
        // or null history does nothing, and when no flavor matches, the history is left unchanged.
        if (choice_tastes != null && choice_tastes.size() != 0) {
            //去掉最后一个元素
            TasteBean lastTb = choice_tastes.get(choice_tastes.size() - 1);
            //找出所有口味单位参数
            for (TasteBean tb : all_tastes) {
                if (lastTb != null && lastTb.getFlavor().equals(tb.getFlavor())) {
                    tb.setQuantity(tb.getQuantity() - 1);
                    choice_tastes.remove(choice_tastes.size() - 1);
                    break;
                }
            }
        }
    }

    //设置添加商品
    private void setGoodsAdd() {
        // A setNum of 0 means a single tap that adds one. A non-zero setNum is a typed quantity
        // that replaces the count, after which the dialog closes and, once the cart merge has
        // read it, setNum is cleared.
        if (setNum == 0) {
            show_goods.get(goods_pos).setGoods_count(show_goods.get(goods_pos).getGoods_count() + 1);
        } else {
            show_goods.get(goods_pos).setGoods_count(setNum);
            goods_num_dialog.dismiss();
        }
        goodsSelectListAdapter.notifyDataSetChanged();
        // The cart merge runs here on the main thread, which alone changes the cart and goods_pos.
        // The view refresh is posted back to the main looper from a worker thread and is skipped
        // once onDestroy has cleared the handler.
        setAddSelectGoods(show_goods);
        setNum = 0;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mhandler != null) {
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setSelectView();
                            typeSelectAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        t.start();
    }

    /**
     * Finds the cart entry with the same goods_type and id as shopGoods[goods_pos], then either
     * inserts a copy of that row or refreshes the existing entry from it.
     */
    private void setAddSelectGoods(List<RowsBean> shopGoods) {
        int selectPos = -1;
        for (int i = 0; i < buyItems.size(); i++) {
            if (buyItems.get(i).getGoods_type() == shopGoods.get(goods_pos).getGoods_type() &&
                    buyItems.get(i).getId().equals(shopGoods.get(goods_pos).getId())) {
                //记录陈列项的位置
                selectPos = i;
                break;
            }
        }
        //克隆一份
        String shop_json = new Gson().toJson(shopGoods.get(goods_pos));
        // The Gson round trip gives the cart its own object, so later changes to the grid or
        // package row are not seen through the cart entry.
        RowsBean goodsBeanCopy = new Gson().fromJson(shop_json, RowsBean.class);
        // 未点选的项目添加
        if (selectPos == -1) {
            //初始赠品数据
            if (goodsBeanCopy.getPresent() != null) {
                // Gifts are scaled only for a first unit or for a typed quantity. setNum still
                // holds the typed value here because both callers clear it only after this call
                // returns.
                if (goodsBeanCopy.getGoods_count() == 1 || setNum != 0) {
                    setDefaultPresent(goodsBeanCopy.getPresent(), goodsBeanCopy.getGoods_count(), goodsBeanCopy.getPurchase_limit());
                }
            }
            // New entries go to the front, so the cart lists the latest pick first.
            buyItems.add(0, goodsBeanCopy);
        } else {
            // For an existing entry only the count, tastes and gift quantities are refreshed;
            // every other field keeps the cart's value.
            buyItems.get(selectPos).setGoods_count(goodsBeanCopy.getGoods_count());
            if (buyItems.get(selectPos).getGoods_type() == 0) {
                // Package inner tastes are taken from packages[goods_pos], not from the copy, so
                // this requires goods_pos to index packages whenever the entry is a package. Items
                // are paired by index up to the shorter of the two lists.
                for (int i = 0; i < buyItems.get(selectPos).getGoods().size() && i < packages.get(goods_pos).getGoods().size(); i++) {
                    buyItems.get(selectPos).getGoods().get(i).setTaste_list(packages.get(goods_pos).getGoods().get(i).getTaste_list());
                    buyItems.get(selectPos).getGoods().get(i).setTaste_list_his(packages.get(goods_pos).getGoods().get(i).getTaste_list_his());
                }
            } else {
                //口味单位
                buyItems.get(selectPos).setTaste_list(goodsBeanCopy.getTaste_list());
                buyItems.get(selectPos).setTaste_list_his(goodsBeanCopy.getTaste_list_his());
            }
            // Gift quantities are recomputed from their stored defaults for the new count.
            revertDefaultPresent(buyItems.get(selectPos).getPresent(),
                    buyItems.get(selectPos).getGoods_count(),
                    buyItems.get(selectPos).getPurchase_limit());
        }
    }

    /**
     * 点选页减少商品数量
     */
    private void setSubSelectGoods(List<RowsBean> list, int pos) {
        // 同步已选数据的数量，为0时移除
        for (int i = 0; i < buyItems.size(); i++) {
            // Only the first matching entry is updated. At zero it is removed, and the break stops
            // the loop before the shifted indexes are visited.
            if (buyItems.get(i).getGoods_type() == list.get(pos).getGoods_type() &&
                    buyItems.get(i).getId().equals(list.get(pos).getId())) {
                buyItems.get(i).setGoods_count(list.get(pos).getGoods_count());
                if (buyItems.get(i).getGoods_count() == 0) {
                    buyItems.remove(i);
                } else {
                    revertDefaultPresent(buyItems.get(i).getPresent(),
                            buyItems.get(i).getGoods_count(),
                            buyItems.get(i).getPurchase_limit());
                }
                break;
            }
        }
    }

    //选择口味的显示
    public void showTasteDialog() {
        RowsBean bean_item;
        // Picks the row from packages or show_goods by goodsType. The first tap on a row (reqed
        // false) looks up its flavors; later taps reuse the taste lists stored on the row.
        if (goodsType == 0) {//套餐
            bean_item = packages.get(goods_pos);
        } else {
            bean_item = show_goods.get(goods_pos);
        }
        if (!bean_item.isReqed()) {
            String ids = "";
            // A package is looked up by its inner goods ids joined with commas, for example 12 and
            // 15 give "12,15". A goods row uses its own id.
            if (bean_item.getGoods_type() == 0) {
                StringBuilder builder = new StringBuilder();
                for (RowsBean itemBean : bean_item.getGoods()) {
                    builder.append(itemBean.getId()).append(",");
                }
                if (builder.length() != 0) {
                    // Drops the trailing comma. A package with no inner goods yields an empty
                    // string.
                    builder.deleteCharAt(builder.length() - 1);
                }
                ids = builder.toString();
            } else {
                ids = bean_item.getId();
            }
            loadGoodsTaste(ids);
        } else {
            boolean hasFlavor = false;
            if (bean_item.getGoods_type() == 0) {
                for (RowsBean itemBean : bean_item.getGoods()) {
                    if (itemBean.getTaste_list() != null && itemBean.getTaste_list().size() != 0) {
                        hasFlavor = true;
                        break;
                    }
                }
            } else {
                if (bean_item.getTaste_list() != null && bean_item.getTaste_list().size() != 0) {
                    hasFlavor = true;
                }
            }
            if (hasFlavor) {//有口味
                GoodsTasteDialogFragment fragment = new GoodsTasteDialogFragment();
                // need_num carries the typed quantity into the dialog. The row's JSON is passed as
                // the tag argument of show, and the dialog's choice comes back through
                // dialogGoodsAdd.
                bean_item.setNeed_num(setNum);
                String json = new Gson().toJson(bean_item);
                fragment.show(getSupportFragmentManager(), json);
            } else {//直接+1
                // With no flavors on the row, it is added directly, using setNum when a quantity
                // was typed.
                dialogGoodsAdd(null);
            }
        }
    }

    private void loadGoodsTaste(String ids) {
        if (tasteMap == null) {
            noTasteAdd();
            return;
        }
        // Each id becomes an entry whose taste list is built from tasteMap, with the first flavor
        // preselected. Ids with no flavors are skipped. Example: for "12,15" where only 12 maps to
        // two flavors, one entry remains, with its first flavor selected.
        String[] tasteIds = ids.split(",");
        List<DataArrayBean> localTaste = new ArrayList<>();
        for (String tasteId : tasteIds) {
            DataArrayBean choiceBean = new DataArrayBean();
            List<TasteBean> local = new ArrayList<>();
            List<String> localTastes = tasteMap.get(tasteId);
            choiceBean.setFlavors_arr(localTastes);
            choiceBean.setMerchant_goods_id(tasteId);
            if (localTastes == null) {
                continue;
            }
            for (String taste : choiceBean.getFlavors_arr()) {
                TasteBean item = new TasteBean();
                item.setFlavor(taste);
                local.add(item);
            }
            if (local.size() != 0) {
                local.get(0).setSelect(true);
            }
            choiceBean.setTaste_list(local);
            localTaste.add(choiceBean);
        }
        // When none of the ids has flavors, the item is added directly and marked as looked up.
        if (localTaste.size() == 0) {
            noTasteAdd();
            return;
        }
        // For packages, entries are matched to inner goods by id, and each inner flavor defaults
        // to its first option. Goods rows take the first entry, since only their own id was passed
        // in.
        if (goodsType == 0) {//套餐
            for (DataArrayBean bean : localTaste) {
                for (RowsBean itemBean : packages.get(goods_pos).getGoods()) {
                    if (bean.getMerchant_goods_id().equals(itemBean.getId())) {
                        itemBean.setTaste_list(bean.getTaste_list());
                        if (itemBean.getTaste_list() != null && itemBean.getTaste_list().size() != 0) {
                            itemBean.setFlavor(itemBean.getTaste_list().get(0).getFlavor());
                        }
                        break;
                    }
                }
            }
            // reqed makes the next tap skip the lookup and reuse these lists. need_num passes the
            // typed quantity to the dialog opened below.
            packages.get(goods_pos).setReqed(true);//已请求
            packages.get(goods_pos).setNeed_num(setNum);
        } else {
            show_goods.get(goods_pos).setTaste_list(localTaste.get(0).getTaste_list());
            if (show_goods.get(goods_pos).getTaste_list() != null && show_goods.get(goods_pos).getTaste_list().size() != 0) {
                show_goods.get(goods_pos).setFlavor(show_goods.get(goods_pos).getTaste_list().get(0).getFlavor());
            }
            show_goods.get(goods_pos).setReqed(true);//已请求
        }
        GoodsTasteDialogFragment fragment = new GoodsTasteDialogFragment();
        RowsBean bean = goodsType == 0 ? packages.get(goods_pos) : show_goods.get(goods_pos);
        String json = new Gson().toJson(bean);
        fragment.show(getSupportFragmentManager(), json);
    }

    /**
     * The add runs before reqed is set. dialogGoodsAdd(null) skips the taste merge and only
     * updates counts.
     */
    private void noTasteAdd() {
        dialogGoodsAdd(null);
        if (goodsType == 0) {//套餐
            packages.get(goods_pos).setReqed(true);//已请求
        } else {
            show_goods.get(goods_pos).setReqed(true);//已请求
        }
    }

    // 表格商品变列表商品数据
    private List<DataArrayBean> translateGoodsData(List<RowsBean> list) {
        // Builds one DataArrayBean per row in input order, keeping name, quantity, unit name and
        // cost price. The local list shadows the show_goods field.
        List<DataArrayBean> show_goods = new ArrayList<>();
        for (RowsBean bean : list) {
            DataArrayBean deal_item = new DataArrayBean();
            deal_item.setName(bean.getName());
            deal_item.setQuantity(bean.getQuantity());
            deal_item.setGoods_unit_name(bean.getGoods_unit_name());
            deal_item.setCost_price(bean.getCost_price());//成本价
            show_goods.add(deal_item);
        }
        return show_goods;
    }

    private void initAllGoods() {
        // Builds the grouped grid. For each category it adds a header row filled to the row width,
        // then the category's goods, then padding up to a full row.
        show_goods.clear();
        for (int i = 0; i < items.size(); i++) {
            //设置分类个数
            items.get(i).setGoods_count(show_goods.size());
            RowsBean type = new RowsBean();
            type.setType_name(items.get(i).getGoods_type_name() + "(" + items.get(i).getGoods_info().size() + ")");

            RowsBean first = new RowsBean();
            first.setType_name("");
            show_goods.add(type);
            show_goods.add(first);
            //添加几个补位空格
            if (isBigLandSet()) {
                // Blank cells fill the rest of the header row so the category's goods start on a
                // new row.
                for (int m = 0; m < (colNum - 2); m++) {
                    RowsBean ghost = new RowsBean();
                    ghost.setType_name("");
                    show_goods.add(ghost);
                }
            }
            show_goods.addAll(items.get(i).getGoods_info());
            if (isBigLandSet()) {
                // Padding cells carry id 00 so the grid's click handler ignores them. They bring
                // each category up to a multiple of colNum, for example 5 more cells for 11 goods
                // on 8 columns.
                if (items.get(i).getGoods_info() != null && items.get(i).getGoods_info().size() % colNum != 0) {
                    for (int m = 0; m < colNum - items.get(i).getGoods_info().size() % colNum; m++) {
                        RowsBean ghost = new RowsBean();
                        ghost.setId("00");
                        show_goods.add(ghost);
                    }
                }
            } else {
                // Outside big landscape layouts the header takes two cells and the goods are
                // padded to an even count.
                if (items.get(i).getGoods_info() != null && items.get(i).getGoods_info().size() % 2 != 0) {
                    RowsBean ghost = new RowsBean();
                    ghost.setId("00");
                    show_goods.add(ghost);
                }
            }
        }
        goodsSelectListAdapter.notifyDataSetChanged();
    }

    /**
     * 设置底部右屏商品数量和金额
     */
    private void setSelectView() {

        double total = 0.00;//折后价（会员折扣）
        double totalGoods = 0.00;//取菜品原价总价
        double tempPrice = 0.00;//临时会员价
        double tempPrice_no_vip = 0.00;//单项非会员总价
        double total_no_vip_double = 0.00;//非会员总价
        double can_reward_amount_double = 0.00;
        double total_no_vip_point_double = 0.00;
        int totalNum = 0;
        // Each cart entry adds its count and prices. can_vip_points_pay ends up holding the value
        // of the last entry in the loop.
        for (RowsBean bean : buyItems) {
            int count = bean.getGoods_count();
            int use_reward = StringUtil.parseInt(bean.getUse_reward());//是否可以打赏
            int points = StringUtil.parseInt(bean.getVip_points_pay());//是否可以赠送积分消费
            can_vip_points_pay = StringUtil.parseInt(bean.getVip_points_pay());
            totalNum = totalNum + count;
            // With a member, entries whose discount_status is "1" get the member-level price
            // scaled by discount_rate as a percentage. Example: a member price of 20 at rate 90
            // gives 18, so 3 units add 54 to total.
            if (vipInfoBean != null) {
                if (bean.getDiscount_status() != null && bean.getDiscount_status().equals("1")) {
                    tempPrice = PriceUtils.getVipPriceDouble(bean, vipInfoBean.getLevel())
                            * PriceUtils.getDouble(vipInfoBean.getDiscount_rate()) / 100;
                } else {
                    tempPrice = PriceUtils.getVipPriceDouble(bean, vipInfoBean.getLevel());
                }
            } else {
                // Without a member, packages use actual_price and goods use discount_price.
                if (bean.getGoods_type() == 0) {//套餐总加
                    tempPrice = PriceUtils.getDouble(bean.getActual_price());
                } else {
                    tempPrice = PriceUtils.getDouble(bean.getDiscount_price());
                }
            }
            total = total + tempPrice * count;
            // totalGoods, the struck-through total, uses price for packages but cost_price for
            // goods. The non-member total uses the same discounted prices as the non-member branch
            // above, whether or not a member is set.
            if (bean.getGoods_type() == 0) {
                tempPrice_no_vip = PriceUtils.getDouble(bean.getActual_price());//折后价，非原价
                tempPrice_no_vip = tempPrice_no_vip * count;//包含数量的总价,折后价，非原价
                totalGoods = totalGoods + PriceUtils.getDouble(bean.getPrice()) * count;
            } else {
                tempPrice_no_vip = PriceUtils.getDouble(bean.getDiscount_price());//折后价，非原价
                tempPrice_no_vip = tempPrice_no_vip * count;//包含数量的总价,折后价，非原价
                totalGoods = totalGoods + PriceUtils.getDouble(bean.getCost_price()) * count;
            }
            total_no_vip_double = total_no_vip_double + tempPrice_no_vip;
            // Entries whose use_reward is anything other than -1 count toward the reward-card
            // amount. Only entries whose vip_points_pay is -1 add to total_no_vip_point.
            if (-1 != use_reward) {
                can_reward_amount_double = can_reward_amount_double + tempPrice_no_vip;//非会员可赠送招待卡部分的价钱总计
            }
            if (points == -1) {
                if (bean.getGoods_type() == 0) {
                    total_no_vip_point_double = total_no_vip_point_double + PriceUtils.getDouble(bean.getActual_price()) * count;
                } else {
                    total_no_vip_point_double = total_no_vip_point_double + PriceUtils.getDouble(bean.getDiscount_price()) * count;
                }
            }
        }
        // Stored as two-decimal strings for toPay to pass on.
        total_no_vip = PriceUtils.format2Bit(total_no_vip_double);
        can_reward_amount = PriceUtils.format2Bit(can_reward_amount_double);
        total_no_vip_point = PriceUtils.format2Bit(total_no_vip_point_double);
        setGoodsCountView(totalNum, total, totalGoods);
    }

    private void setGoodsCountView(int count, double total, double totalGoods) {
        // Updates the count badge. A count of 0 hides it and greys out the pay area.
        initMsgNum(count, tv_num);
        //折前价格
        if (count > 0) {
            tv_money_original.setVisibility(View.VISIBLE);
            tv_money.setVisibility(View.VISIBLE);
            tv_money_unit.setVisibility(View.VISIBLE);
            tv_money.setText(PriceUtils.format2Bit(total));
            total_original = PriceUtils.format2Bit(totalGoods);
            tv_money_original.setText("¥" + total_original);
            tv_pay.setBackgroundResource(R.color.colorAccent);
            iv_cart.setImageResource(R.mipmap.ic_goods_send_cart);
            tv_pay.setEnabled(true);
        } else {
            setEmptyView();
        }
        // The result intent is rebuilt on every recount, so the launching screen receives the
        // current cart and member whenever this one finishes. An empty cart sends no goods extra.
        Intent intent = new Intent();
        if (buyItems != null && buyItems.size() != 0) {
            intent.putExtra("goods", new Gson().toJson(buyItems));//已点选的数据
        }
        if (vipInfoBean != null) {//带回已选的会员信息
            intent.putExtra("vip", new Gson().toJson(vipInfoBean));
        }
        setResult(RESULT_OK, intent);
    }

    /**
     * 清空底部已选数据
     */
    private void setEmptyView() {
        tv_money.setVisibility(View.INVISIBLE);
        tv_money_original.setVisibility(View.INVISIBLE);
        tv_money_unit.setVisibility(View.INVISIBLE);
        tv_pay.setBackgroundResource(R.color.btn_disable);
        tv_pay.setEnabled(false);
        iv_cart.setImageResource(R.mipmap.ic_goods_send_cart_gray);
    }

    /**
     * Sizes the badge by digits: 1 to 9 uses the small dot, 10 to 99 the middle width, and 100 or
     * more the long width. For example, 12 items picks the middle width. 0 or below hides the
     * badge; the text is set in every case.
     */
    private void initMsgNum(int unreadNum, TextView textView) {
        if (unreadNum < 10 && unreadNum > 0) {
            textView.setBackgroundResource(R.drawable.shape_red_dot);
            textView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params;
            params = textView.getLayoutParams();
            params.width = (int) getResources().getDimension(R.dimen.num_dot_size);
        } else if (unreadNum >= 10 && unreadNum <= 99) {
            //背景
            textView.setBackgroundResource(R.drawable.shape_red_dot2);
            textView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params;
            params = textView.getLayoutParams();
            params.width = (int) getResources().getDimension(R.dimen.num_dot_wide_middle);
        } else if (unreadNum >= 100) {
            //背景
            textView.setBackgroundResource(R.drawable.shape_red_dot2);
            textView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params;
            params = textView.getLayoutParams();
            params.width = (int) getResources().getDimension(R.dimen.num_dot_wide_long);
        } else {
            textView.setVisibility(View.GONE);
        }
        textView.setText("" + unreadNum);
    }

    /**
     * 商品搜索
     */
    private void doSearch() {
        // All-search mode filters both lists, package mode only the packages, and the default mode
        // only the goods grid.
        if (isAllSearch) {
            searchPackage();
            searchGoods();
        } else if (isPackagesShow) {
            searchPackage();
        } else {
            searchGoods();
        }
    }

    private void searchPackage() {
        // An empty query restores every package; otherwise the packages are filtered by the search
        // text. The posted step copies cart counts and tastes onto the listed packages before
        // redrawing.
        if (packages.size() != 0) {
            packages.clear();
        }
        if (et_search.getText().toString().equals("")) {//恢复
            packages.addAll(allPackages);
        } else {
            packages.addAll(LocalGroupSearch.searchGroup(et_search.getText().toString(), allPackages));
        }
        // Clears the type selection, since the list no longer follows a category.
        typeSelectAdapter.setNoChoose();
        if (mhandler != null) {
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    setPackageItemCount();
                    goodsPackageAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void searchGoods() {
        // An empty query rebuilds the grouped grid. Outside all-search mode the first type is
        // selected again.
        if (et_search.getText().toString().equals("")) {//恢复
            if (!isAllSearch) {
                typeSelectAdapter.changeStatus(0);
            }
            initAllGoods();
            typeSelectAdapter.notifyDataSetChanged();
            return;
        }
        // Matches from every category are listed flat, without headers or padding, so header
        // indexes from initAllGoods do not apply until the grid is rebuilt.
        search_goods.clear();
        for (int i = 0; i < items.size(); i++) {
            search_goods.addAll(LocalGroupSearch.searchGroup(et_search.getText().toString(),
                    items.get(i).getGoods_info()));
        }
        show_goods.clear();
        show_goods.addAll(search_goods);

        if (mhandler != null) {
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    goodsSelectListAdapter.notifyDataSetChanged();
                    typeSelectAdapter.setNoChoose();
                }
            });
        }
    }

    /**
     * 设置商品列表
     */
    private void setGoodsListData() {
        // Rebuilds the grid, then lets initCount check whether both loads are done.
        initAllGoods();
        initCount();
    }

    /**
     * 设置套餐(二级)
     * 设置套餐套内商品数量
     */
    private void setPackageData() {
        // Empties the visible package list, which a category click or a search fills again. The
        // first loop copies cart counts, reqed flags and inner taste lists onto packages in
        // allPackages with the same id.
        if (packages.size() != 0) {
            packages.clear();
        }
        for (RowsBean bean : buyItems) {
            for (RowsBean packageBean : allPackages) {
                if (bean.getId() != null && bean.getGoods_type() == 0 && bean.getId().equals(packageBean.getId())) {
                    packageBean.setGoods_count(bean.getGoods_count());
                    packageBean.setReqed(bean.isReqed());
                    //记录口味数据
                    for (int i = 0; packageBean.getGoods() != null && bean.getGoods() != null
                            && i < packageBean.getGoods().size() && i < bean.getGoods().size(); i++) {
                        packageBean.getGoods().get(i).setTaste_list(bean.getGoods().get(i).getTaste_list());
                        packageBean.getGoods().get(i).setTaste_list_his(bean.getGoods().get(i).getTaste_list_his());
                    }
                }
            }
        }
        // Groups allPackages under each package category whose id equals the package's ware_type,
        // and copies the category's name into goods_type_name for the type list.
        for (DataArrayBean itemBean : packageTypeItems) {
            itemBean.setGoods_type_name(itemBean.getName());
            List<RowsBean> gList = new ArrayList<>();
            for (RowsBean gb : allPackages) {
                if (StringUtil.equalString(itemBean.getId(), gb.getWare_type())) {
                    gList.add(gb);
                }
            }
            itemBean.setGoods_info(gList);
        }
    }

    /**
     * 展示套餐列表
     */
    private void selectPackageData(List<RowsBean> datas) {
        // Package mode is entered once; later calls only swap the listed packages for the chosen
        // category's.
        if (!isPackagesShow) {
            gv_goods.setVisibility(View.GONE);
            lv_goods.setVisibility(View.VISIBLE);
            isPackagesShow = true;
            isAllSearch = false;
            et_search.setHint("请输入商品套餐名称");
            tv_all_search.setBackgroundResource(R.color.gray_ed);
            colNum = 8;
            setGridViewSize();
        }
        if (packages.size() != 0) {
            packages.clear();
        }
        // An empty or missing category clears the list and redraws it empty.
        if (datas != null && datas.size() != 0) {
            packages.addAll(datas);
            setPackageItemCount();
            goodsPackageAdapter.notifyDataSetChanged();
            typeSelectAdapter.notifyDataSetChanged();
        } else {
            goodsPackageAdapter.notifyDataSetChanged();
        }
    }

    private void initCount() {
        // Acts only on the second completion, then resets to 0 so that a later pair of loads
        // triggers it again.
        if (requestCount == 2) {
            requestCount = 0;
            dissmissProDialog();
            setSelectView();
        }
    }

    /**
     * 给已选中的商品设置数量和口味等参数
     */
    private void setGoodsItemCount(List<RowsBean> buyItems) {
        // For each cart entry that is not a package, every goods row with the same id in any
        // category takes its count, gift limits and looked-up flag. The gift list, rule id and
        // show flag are copied only when the cart entry has gifts, and tastes only when non-null,
        // so rows keep values the cart lacks.
        for (int i = 0; i < buyItems.size(); i++) {
            for (int m = 0; m < items.size(); m++) {
                for (int n = 0;
                     items.get(m).getGoods_info() != null && n < items.get(m).getGoods_info().size();
                     n++) {
                    if (buyItems.get(i).getGoods_type() !=0 &&
                            buyItems.get(i).getId() != null
                            && buyItems.get(i).getId().equals(items.get(m).getGoods_info().get(n).getId())) {
                        items.get(m).getGoods_info().get(n).setGoods_count(buyItems.get(i).getGoods_count());
                        if(buyItems.get(i).getPresent()!=null){
                            items.get(m).getGoods_info().get(n).setPresent(buyItems.get(i).getPresent());
                            items.get(m).getGoods_info().get(n).setRule_id(buyItems.get(i).getRule_id());
                            items.get(m).getGoods_info().get(n).setShow(buyItems.get(i).isShow());
                        }
                        items.get(m).getGoods_info().get(n).setPresent_type(buyItems.get(i).getPresent_type());
                        items.get(m).getGoods_info().get(n).setPurchase_limit(buyItems.get(i).getPurchase_limit());
                        items.get(m).getGoods_info().get(n).setPresent_max(buyItems.get(i).getPresent_max());
                        if (buyItems.get(i).getTaste_list() != null) {
                            items.get(m).getGoods_info().get(n).setTaste_list(buyItems.get(i).getTaste_list());
                            items.get(m).getGoods_info().get(n).setFlavor(buyItems.get(i).getFlavor());
                        }
                        if (buyItems.get(i).getTaste_list_his() != null) {
                            items.get(m).getGoods_info().get(n).setTaste_list_his(buyItems.get(i).getTaste_list_his());
                        }
                        items.get(m).getGoods_info().get(n).setReqed(buyItems.get(i).isReqed());
                    }
                }
            }
        }
    }

    private void setPackageItemCount() {
        // Same as the first loop of setPackageData, but over the listed packages only.
        for (RowsBean bean : buyItems) {
            for (RowsBean packageBean : packages) {
                if (bean.getId() != null && bean.getGoods_type() == 0 && bean.getId().equals(packageBean.getId())) {
                    packageBean.setGoods_count(bean.getGoods_count());
                    packageBean.setReqed(bean.isReqed());
                    //记录口味数据
                    for (int i = 0; packageBean.getGoods()!=null && bean.getGoods()!=null
                            && i < packageBean.getGoods().size() && i < bean.getGoods().size(); i++) {
                        packageBean.getGoods().get(i).setTaste_list(bean.getGoods().get(i).getTaste_list());
                        packageBean.getGoods().get(i).setTaste_list_his(bean.getGoods().get(i).getTaste_list_his());
                    }
                }
            }
        }
    }

    //------------------------------event点击处理--------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cart:
                //收银小票页
                if (buyItems.size() == 0) {
                    return;
                }
                if (!AppManager.getAppManager().isActivityAlive(CashierShopActivity.class)) {
                    gotoCashier();
                }
                finish();
                break;
            case R.id.rl_package_type:
                // Switches to the package list without choosing a category, so packages keeps
                // whatever it already holds.
                typeSelectAdapter.setNoChoose();
                gv_goods.setVisibility(View.GONE);
                lv_goods.setVisibility(View.VISIBLE);
                isPackagesShow = true;
                isAllSearch = false;
                et_search.setHint("请输入商品套餐名称");

                tv_all_search.setBackgroundResource(R.color.gray_ed);
                colNum = 8;
                setGridViewSize();
                break;
            case R.id.tv_right:
                openMoneyBox();
                break;
            case R.id.tv_all_search:
                // Shows the grid and the package list side by side. colNum is set to 4 before
                // searchGoods, so an empty query rebuilds the grid padded to 4 columns.
                isAllSearch = true;
                et_search.setHint("请输入商品套餐或商品名称");
                gv_goods.setVisibility(View.VISIBLE);
                lv_goods.setVisibility(View.VISIBLE);
                colNum = 4;
                tv_all_search.setBackgroundResource(R.color.white);
                searchGoods();
                searchPackage();
                setGridViewSize();
                typeSelectAdapter.setNoChoose();
                break;
            case R.id.tv_cancel:
                goods_num_dialog.dismiss();
                break;
            case R.id.tv_oks:
                setDialogGoodsNum();
                break;
            case R.id.tv_pay:
                //判断商品数量
                if (buyItems.size() == 0) {
                    showToast("请选择商品");
                    return;
                }
                // With the check switch on, payment waits for checkSuccess. The credentials are
                // cleared first so that only those from this check reach toPay.
                if (PreferencesUtils.getBoolean(this, "cashier_check_switch")) {
                    mobile = null;
                    password = null;
                    checkAdminDialogFragment.show(getSupportFragmentManager(), "");
                    return;
                }
                checkSendData();
                break;
            default:
                break;
        }
    }

    private void gotoCashier() {
        Intent cashierIntent = new Intent(this, CashierShopActivity.class);
        cashierIntent.putExtra("shop_id", shop_id);
        cashierIntent.putExtra("room_id", room_id);
        cashierIntent.putExtra("room_name", room);
        cashierIntent.putExtra("room_type_name", room_type_name);
        cashierIntent.putExtra("SMALL_CHANGE_TYPE_AFTER_PAY", small_change_type_after_pay);
        cashierIntent.putExtra("SMALL_CHANGE_TYPE_ORDER", small_change_type_order);
        cashierIntent.putExtra("is_box", true);
        cashierIntent.putExtra("goods", new Gson().toJson(buyItems));
        if (vipInfoBean != null) {
            cashierIntent.putExtra("vip", new Gson().toJson(vipInfoBean));
        }
        startActivity(cashierIntent);
    }

    private void setDialogGoodsNum() {
        // Rejects empty input and any value PriceUtils.getDouble reads as 0 or less. A valid
        // quantity goes through the taste flow, which replaces the row's count with it.
        if (et_goods_num.getText().toString().equals("")) {
            showToast("请输入商品数量~");
            return;
        }
        if (!et_goods_num.getText().toString().equals("") &&
                PriceUtils.getDouble(et_goods_num.getText().toString()) <= 0) {
            showToast("请输入商品数量~");
            return;
        }
        setNum = Integer.parseInt(et_goods_num.getText().toString());
        showTasteDialog();
    }

    /**
     * 收银页面设定默认活动赠品数据
     */
    private void checkSendData() {
        // Goods entries without gifts are collected for the rule request. Package entries with
        // gifts get their per-package gift quantities scaled now.
        List<RowsBean> update_goods = new ArrayList<>();
        for (RowsBean bean : buyItems) {
            if (bean.getGoods_type() != 0 && bean.getPresent() == null) {
                update_goods.add(bean);
            }
            //@加入默认
            if (bean.getGoods_type() == 0 && bean.getPresent() != null) {
                setDefaultPackagePresent(bean.getPresent(), bean.getGoods_count(), bean.getPurchase_limit());
            }
        }
        // Payment opens directly when no goods entry needs rules; otherwise it opens after the
        // rule request.
        if (update_goods.size() > 0) {
            getSendData(update_goods);
        } else {
            toPay();
        }
    }

    /**
     * Sets each gift's pack_present_quantity to its quantity times the whole multiples of limit in
     * count, treating a limit of 0 or less as 1. Example: quantity 1, count 5, limit 2 gives 1 × 2
     * = 2.
     */
    private void setDefaultPackagePresent(List<RowsBean> present, int count, int limit) {
        if (items == null) {
            return;
        }
        for (RowsBean presentBean : present) {
            if (limit <= 0) {
                limit = 1;
            }
            presentBean.setPack_present_quantity("" + Integer.parseInt(presentBean.getQuantity()) * (count / limit));
        }
    }

    /**
     * 获取活动赠品数据
     */
    private void getSendData(List<RowsBean> goodsList) {
        // For each returned rule, goods entries with the matching id take the rule id, its gifts
        // and scaled quantities, and its limits. show is turned on when present_type is not 0.
        CommonRequest.request(this, ReqJsonCreate.getGoodsSendRule(this, room_id, goodsList), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                DataArrayResponse response = new Gson().fromJson(result, DataArrayResponse.class);
                if (response.getResponse().getData() != null && response.getResponse().getData().size() != 0) {
                    for (DataArrayBean bean_select : response.getResponse().getData()) {
                        for (RowsBean local_select : buyItems) {
                            // Rules are matched to goods entries (not a package of the same
                            // id) by goods id.
                            if (local_select.getGoods_type() != 0 && bean_select.getGoods_id().equals(local_select.getId())) {
                                local_select.setRule_id(bean_select.getId());
                                local_select.setPresent(bean_select.getPresent_info());
                                // Receives the rule's limit directly, because the entry's
                                // purchase_limit is only stored on the next lines.
                                setDefaultPresent(local_select.getPresent(), local_select.getGoods_count(), bean_select.getPurchase_limit());
                                local_select.setPresent_type(bean_select.getPresent_type());
                                local_select.setPurchase_limit(bean_select.getPurchase_limit());
                                local_select.setPresent_max(bean_select.getPresent_max());
                                if (local_select.getPresent_type() != 0) {
                                    local_select.setShow(true);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // toPay runs from onFinish rather than onSuccess.
                toPay();
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    private void toPay() {
        Intent intent = new Intent(this, CashierPayActivity.class);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("room_id", room_id);
        intent.putExtra("room_name", room);
        intent.putExtra("room_type_name", room_type_name);
        intent.putExtra("mobile", mobile);
        intent.putExtra("password", password);
        intent.putExtra("total_original", total_original);
        // The total extra carries the non-member total, not the member total shown on screen.
        intent.putExtra("total", total_no_vip);
        intent.putExtra("total_no_vip_point", total_no_vip_point);
        intent.putExtra("can_vip_points_pay", can_vip_points_pay + "");
        intent.putExtra("reward_amount", can_reward_amount);
        intent.putExtra("goods", new Gson().toJson(buyItems));
        intent.putExtra("SMALL_CHANGE_TYPE_AFTER_PAY", small_change_type_after_pay);
        intent.putExtra("SMALL_CHANGE_TYPE_ORDER", small_change_type_order);
        if (vipInfoBean != null) {
            intent.putExtra("vip", new Gson().toJson(vipInfoBean));
        }
        // 1011 is the request code that onActivityResult checks for.
        startActivityForResult(intent, 1011);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent returns early, before super.onActivityResult is reached.
        if (data == null) {
            return;
        }
        if (requestCode == 1011) {
            //支付页返回的数据
            if (data.getStringExtra("goods") != null) {
                // The payment page's cart replaces buyItems entirely, and each entry is flagged
                // with setSetPresent(true). Grid and package rows keep the counts they had; only
                // the adapters and totals are refreshed.
                buyItems.clear();
                List<RowsBean> datas = new Gson().fromJson(
                        data.getStringExtra("goods"),
                        new TypeToken<List<RowsBean>>() {
                        }.getType());
                if (datas != null && datas.size() != 0) {
                    buyItems.addAll(datas);
                }
                for(RowsBean rowsBean:buyItems){
                    rowsBean.setSetPresent(true);
                }
            }

            // The member is replaced only when the extra is present and is otherwise kept. The
            // adapters then get the current member, or null.
            if(data.getStringExtra("vip")!=null){
                vipInfoBean = new Gson().fromJson(data.getStringExtra("vip"),VipInfoBean.class);
            }
            if (vipInfoBean != null) {//带回已选的会员信息
                Log.d("haha", data.getStringExtra("vip") + "");
                goodsPackageAdapter.setVipInfoBean(vipInfoBean);
                goodsSelectListAdapter.setVipInfoBean(vipInfoBean);
            } else {
                goodsPackageAdapter.setVipInfoBean(null);
                goodsSelectListAdapter.setVipInfoBean(null);
            }
            goodsSelectListAdapter.notifyDataSetChanged();
            goodsPackageAdapter.notifyDataSetChanged();
            setSelectView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //设定活动赠品数量
    private void setDefaultPresent(List<RowsBean> present, int goods_count, int limit) {
        // Takes each gift's quantity as its per-unit default and stores it in present_default_num,
        // then sets quantity to default × (goods_count / limit) with integer division, treating a
        // limit of 0 or less as 1. Example: quantity 2, count 7, limit 3 stores 2 and sets
        // quantity 4. The default flag is set when the stored value is non-zero.
        if (present == null) {
            return;
        }
        for (RowsBean presentBean : present) {
            presentBean.setPresent_default_num(Integer.parseInt(presentBean.getQuantity()));
            if (limit <= 0) {
                limit = 1;
            }
            presentBean.setQuantity("" + presentBean.getPresent_default_num() * (goods_count / limit));
            presentBean.setDefault(presentBean.getPresent_default_num() != 0);
        }
    }

    /**
     * Recomputes quantities from the stored defaults without changing them. Example: default 2,
     * count 1, limit 3 gives 0, since 1 / 3 is 0.
     */
    private void revertDefaultPresent(List<RowsBean> present, int goods_count, int limit) {
        if (present == null) {
            return;
        }
        for (RowsBean presentBean : present) {
            if (limit <= 0) {
                limit = 1;
            }
            presentBean.setQuantity("" + presentBean.getPresent_default_num() * (goods_count / limit));
            presentBean.setDefault(presentBean.getPresent_default_num() != 0);
        }
    }

    public void onEventMainThread(Boolean isFinish) {
        // On true, finishes with RESULT_OK and no data, replacing the result setGoodsCountView
        // set.
        if (isFinish) {
            setResult(RESULT_OK, null);
            finish();
        }
    }

    private void openMoneyBox() {
        // Without a shop id no request is sent. Success only shows a toast.
        if (shop_id == null) {
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.openMoneyBox(this, shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                showToast("开钱箱成功");
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    //------------------------------口味选择完毕--------------------------
    @Override
    public void dialogGoodsAdd(String reqMsg) {
        // reqMsg is the JSON of the row as edited in the taste dialog. Null means no taste choice,
        // so only the count changes.
        if (reqMsg != null) {
            RowsBean bean = new Gson().fromJson(reqMsg, RowsBean.class);
            if (bean.getGoods_type() == 0) {//套餐
                // Inner goods are paired by index with packages[goods_pos]. Only those with
                // flavors on both sides have the chosen flavor recorded.
                for (int i = 0; i < bean.getGoods().size()
                        && i < packages.get(goods_pos).getGoods().size(); i++) {
                    if (bean.getGoods().get(i).getTaste_list() != null && bean.getGoods().get(i).getTaste_list().size() != 0) {
                        if (packages.get(goods_pos).getGoods().get(i).getTaste_list() != null
                                && packages.get(goods_pos).getGoods().get(i).getTaste_list().size() != 0) {
                            if (packages.get(goods_pos).getGoods().get(i).getTaste_list_his() == null) {
                                packages.get(goods_pos).getGoods().get(i).setTaste_list_his(new ArrayList<TasteBean>());
                            }
                            // A typed quantity starts the flavor record afresh: the history is
                            // cleared and every quantity zeroed, so setTasteSelcet then records
                            // setNum picks of the chosen flavor.
                            if (setNum != 0) {
                                packages.get(goods_pos).getGoods().get(i).getTaste_list_his().clear();
                                for (TasteBean tb : packages.get(goods_pos).getGoods().get(i).getTaste_list()) {
                                    tb.setQuantity(0);
                                }
                            }
                            setTasteSelcet(bean.getGoods().get(i).getTaste_list(),
                                    packages.get(goods_pos).getGoods().get(i).getTaste_list(),
                                    packages.get(goods_pos).getGoods().get(i).getTaste_list_his());
                        }
                    }
                }
            } else {
                if (show_goods.get(goods_pos).getTaste_list_his() == null) {
                    show_goods.get(goods_pos).setTaste_list_his(new ArrayList<TasteBean>());
                }
                // As for packages, a typed quantity clears the goods row's history and zeroes its
                // flavor counts before the new picks are recorded.
                if (setNum != 0) {
                    show_goods.get(goods_pos).getTaste_list_his().clear();
                    for (TasteBean tb : show_goods.get(goods_pos).getTaste_list()) {
                        tb.setQuantity(0);
                    }
                }
                setTasteSelcet(bean.getTaste_list(),
                        show_goods.get(goods_pos).getTaste_list(),
                        show_goods.get(goods_pos).getTaste_list_his());
            }
        }
        // Packages update their own count, cart entry and totals here; a typed quantity also turns
        // show on. Goods go through setGoodsAdd, which does the same for show_goods.
        if (goodsType == 0) {//套餐
            if (setNum == 0) {
                packages.get(goods_pos).setGoods_count(packages.get(goods_pos).getGoods_count() + 1);
            } else {
                packages.get(goods_pos).setGoods_count(setNum);
                packages.get(goods_pos).setShow(true);
                goods_num_dialog.dismiss();
            }
            setAddSelectGoods(packages);
            setNum = 0;
            goodsPackageAdapter.notifyDataSetChanged();
            setSelectView();
            typeSelectAdapter.notifyDataSetChanged();
        } else {
            setGoodsAdd();
        }
    }

    /**
     * Adds add_num picks of the first selected flavor from the dialog's list. The matching
     * flavor's quantity grows, or, when the full list lacks it, the dialog's bean is appended with
     * that quantity and its select flag off. The history gets one entry per pick so subTaste can
     * undo them one at a time. Example: setNum 3 with flavor A at 1 gives A 4 and three new
     * entries.
     */
    private void setTasteSelcet(List<TasteBean> select_tastes, List<TasteBean> tastes_all, List<TasteBean> tastes_choice) {
        if (select_tastes != null && tastes_choice != null && tastes_all != null) {
            int add_num = (setNum == 0) ? 1 : setNum;
            TasteBean cur_taste = null;
            for (TasteBean tb : select_tastes) {
                if (tb.isSelect()) {
                    cur_taste = tb;
                    break;
                }
            }
            boolean search_complete = false;
            //找出所有口味单位参数
            for (TasteBean tb : tastes_all) {
                if (cur_taste != null && cur_taste.getFlavor().equals(tb.getFlavor())) {
                    //口味单位数量累加
                    tb.setQuantity(tb.getQuantity() + add_num);
                    Log.d("nummmm", tb.getQuantity() + "");
                    search_complete = true;
                    break;
                }
            }
            if (!search_complete && cur_taste != null) {
                cur_taste.setQuantity(add_num);
                cur_taste.setSelect(false);
                tastes_all.add(cur_taste);
            }
            for (int m = 0; m < add_num; m++) {
                tastes_choice.add(cur_taste);
            }
        }
    }

    @Override
    public void checkSuccess(AdminBean bean) {
        if (bean == null) {
            return;
        }
        mobile = bean.getMobile();
        password = bean.getPassword();
        checkSendData();
    }
}
