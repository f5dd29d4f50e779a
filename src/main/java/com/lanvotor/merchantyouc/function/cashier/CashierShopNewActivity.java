/*
 * Runs a cashier ordering screen for one room. Goods grouped by category go into a grid, packages
 * into a list, and a type column switches between them. Every way of adding an item first sets
 * goods_pos, goodsType and pos_goods: a grid tap, a package add, a cart row's + or count, a name
 * search or a barcode scan. They then go through showTasteDialog, dialogGoodsAdd and setGoodsAdd
 * or setAddSelectGoods, which write a line into buyItems with the newest line at index 0. After
 * each cart change, setGridCount copies cart counts and flavours back onto the grid and package
 * rows, and the totals are recomputed into strings handed to CashierPayActivity. The goods and
 * package loads each raise the shared requestCount, and work that needs both lists runs only when
 * it reads 2. Hung-up carts are stored per shop_id as a JSON map in a private file whose name
 * comes from the HAND_UP_ORDER preference.
 */
package com.lanvotor.merchantyouc.function.cashier;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.callback.CheckAdminInterface;
import com.lanvotor.merchantyouc.callback.DialogTasteInterface;
import com.lanvotor.merchantyouc.dialog.CheckAdminDialogFragment;
import com.lanvotor.merchantyouc.dialog.GoodsTasteDialogFragment;
import com.lanvotor.merchantyouc.function.goods.GoodsPackageAdapter;
import com.lanvotor.merchantyouc.function.goods.GoodsPackageDetailAdapter;
import com.lanvotor.merchantyouc.function.goods.GoodsSelectListAdapter;
import com.lanvotor.merchantyouc.function.goods_send.GoodsChooseAdapter;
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
import com.lanvotor.merchantyouc.model.HandUpOrderBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.TasteBean;
import com.lanvotor.merchantyouc.model.VipInfoBean;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.LocalGroupSearch;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.ShopDataManage;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import sunmi.sunmiui.utils.LogUtil;

/**
 * Cashier ordering screen. Goods are picked from a category grid and packages from a list into
 * buyItems for the chosen room. The screen keeps running totals, can hang the cart up in a local
 * file, and hands the cart to CashierPayActivity. Throughout, goodsType / goods_type 0 marks a
 * package, and goods_pos is the position of the item acted on in pos_goods or packages.
 */
public class CashierShopNewActivity extends BaseActivity implements View.OnClickListener, DialogTasteInterface, CheckAdminInterface {

    private ListView lv_type, lv_gv_goods_right, lv_goods, lv_goods_choose;
    private GridView gv_goods;
    private TextView tv_money, tv_money_original, tv_money_unit;
    private MyAdapter adapter;
    /**
     * The cart. A line is matched by id together with goods_type, so a goods and a package with
     * the same id stay separate lines. Every total, the grid counts and the pay intent are derived
     * from this list.
     */
    private List<RowsBean> buyItems = new ArrayList<>();
    /**
     * Position in buyItems of the cart line last acted on from the cart list. dialog_del and the
     * quantity dialog's zero path remove the line at this index. showSearchTasteDialog sets it to
     * -1, after which the quantity dialog refuses until a cart row sets it again.
     */
    private int index;
    /**
     * Request codes passed to startActivityForResult. The room chooser (200) and the pay screen
     * (1011) use literal codes in onActivityResult instead.
     */
    private static final int SHOP = 11;
    private static final int UP_ORDER = 12;
    private TextView tv_room;
    private Dialog dialog_goods_choose, dialog_clear, dialog_del;
    private TextView tv_up_order_num, tv_to_pay_all_tip;
    private RelativeLayout rl_root_page;
    private Handler handler;
    private TextView btn_change_search_type;
    private EditText et_search;

    private GoodsSelectListAdapter goodsSelectListAdapter;
    private GoodsTypeSelectAdapter typeSelectAdapter;
    private String isRefresh;
    private EditText et_goods_num;
    private Dialog goods_num_dialog;
    private GoodsPackageAdapter goodsPackageAdapter;
    private VipInfoBean vipInfoBean;
    /**
     * Set to true before a reload caused by a room change or by taking a hung-up order.
     * resetBuyItem reprices the cart only while it is set, then clears it.
     */
    private boolean shouldReset;
    private ImageView iv_search;
    /**
     * Both small-change types are forwarded to the pay screen. initData fetches them with
     * getSmallType when the intent lacks either one, and every room change fetches them again.
     */
    private String small_change_type_after_pay;
    private String small_change_type_order;
    /**
     * Index in this shop's hung-up order list of the order now loaded in the cart, or -1 when the
     * cart is fresh. handUp replaces that entry, and a payment event deletes it from the file.
     */
    private int hangUpIndex = -1;
    private TextView tv_alert;

    /**
     * The order of these calls matters. initView creates the adapters that getPackageType and
     * initVipInfo notify. initDialog creates the quantity dialog and the admin check before
     * initData can lead to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_shop_pc_new);
        initPC();
        handler = new Handler(getMainLooper());
        initView();
        // Must follow initView: it adds package types to typeItems and notifies typeSelectAdapter,
        // which exists only after initView.
        getPackageType();
        initDialog();
        initData();
    }

    /**
     * Package types come from the package_type_cache preference (MainActivity fills it); the
     * package load groups the packages under them.
     */
    private void getPackageType() {
        String cache = PreferencesUtils.getString(CashierShopNewActivity.this, "package_type_cache");
        // With no cached package types, the type column holds only goods categories and packages
        // are never grouped by type.
        if (cache == null) {
            return;
        }
        packageTypeItems.addAll(JsonUtil.getDataList(cache));
        // Package types are placed first. setTypeView later rebuilds the column in the same order:
        // package types, then goods categories.
        typeItems.addAll(packageTypeItems);
        typeSelectAdapter.notifyDataSetChanged();
    }

    private void initPC() {
        btn_change_search_type = (TextView) findViewById(R.id.btn_change_search_type);
        btn_change_search_type.setOnClickListener(this);
        iv_search = (ImageView) findViewById(R.id.iv_search);
    }

    /**
     * A copy of the loaded goods categories whose row objects are separate from the ones in items.
     * Barcode search, name search and repricing read it, and it is written to the goodsDATA
     * preference.
     */
    private List<DataArrayBean> allGoodsData = new ArrayList<>();
    /**
     * Matches from doGoodsSearch over every goods category and the shown packages, for
     * goodsSearchChooseAdapter when that adapter is set.
     */
    private List<RowsBean> nameSearchGoods = new ArrayList<>();
    /**
     * The packages the package list shows now: one package type's members or a search result, all
     * taken from allPackages. showTasteDialog indexes it when goodsType is 0.
     */
    private List<RowsBean> packages = new ArrayList<>();
    /**
     * Filled from the b707 request and left at true when that request fails. While true, every
     * room change reloads goods and packages for the new room instead of only recomputing totals.
     */
    private boolean have_rule = true;

    /**
     * Filters by the search text, but only when a room is chosen. Text of 30 or more characters is
     * ignored. Empty text clears the results. Otherwise it gathers LocalGroupSearch matches from
     * every category of allGoodsData, then from the shown packages rather than allPackages.
     */
    private void doGoodsSearch() {
        final String search = et_search.getText().toString();
        if (search.length() >= 30) {
            return;
        }
        if (room_id == null) {
            showToast("请选择包厢");
            return;
        }
        if (search.equals("")) {
            nameSearchGoods.clear();
            if (goodsSearchChooseAdapter != null) {
                goodsSearchChooseAdapter.notifyDataSetChanged();
            }
            return;
        }
        nameSearchGoods.clear();
        for (int i = 0; i < allGoodsData.size(); i++) {
            nameSearchGoods.addAll(LocalGroupSearch.searchGroup(search, allGoodsData.get(i).getGoods_info()));
        }
        nameSearchGoods.addAll(LocalGroupSearch.searchGroup(et_search.getText().toString(), packages));
        if (goodsSearchChooseAdapter != null) {
            goodsSearchChooseAdapter.notifyDataSetChanged();
        }
    }

    private String room_type_name;

    /**
     * Vip points flag passed to the pay screen as text. The totals loops overwrite it with each
     * line's vip_points_pay, so it ends as the last cart line's value.
     */
    private int can_vip_points_pay = 0;

    /**
     * Reads the screen's inputs from the intent. A missing room_id leaves the screen empty until
     * one is chosen: no goods load, and searches refuse.
     */
    private void initData() {
        isRefresh = PreferencesUtils.getString(getActivity(), "SHOP_GOODS_REFRESH");
        small_change_type_after_pay = getIntent().getStringExtra("SMALL_CHANGE_TYPE_AFTER_PAY");
        small_change_type_order = getIntent().getStringExtra("SMALL_CHANGE_TYPE_ORDER");
        shop_id = getIntent().getStringExtra("shop_id");
        room_id = getIntent().getStringExtra("room_id");
        room = getIntent().getStringExtra("room_name");
        room_type_name = getIntent().getStringExtra("room_type_name");
        if (room_id != null) {
            tv_room.setText(room + StringUtil.getString(room_type_name));
            // The small-change types are fetched only when the caller did not pass both of them.
            if (small_change_type_after_pay == null || small_change_type_order == null) {
                getSmallType();
            }
        }
        initVipInfo();
        setOrderNum();
        checkGoodsRule();
        getFlavorData();
        getCodeData();
        // Goods and packages depend on the room, so they load only once room_id is known. Without
        // it, the room chooser's result starts the load.
        if (room_id != null) {
            initGoodsData();
        }
        // With is_box the intent also carries a cart and a member. They are restored as if
        // returned from another screen, and gift rules are fetched for goods lines that lack them.
        if (getIntent().getBooleanExtra("is_box", false)) {
            setVipCheck(getIntent());
            getGoods(getIntent());
            checkSendData();
        }
        // mhandler is created last. Until then, searchPackage and searchGoods skip their posted
        // refreshes.
        mhandler = new Handler(getMainLooper());
    }

    /**
     * The member JSON from the intent is parsed once. Both grid adapters receive it so they can
     * show member prices.
     */
    private void initVipInfo() {
        String vip = getIntent().getStringExtra("vip");
        if (vip == null) {
            return;
        }
        vipInfoBean = new Gson().fromJson(vip, VipInfoBean.class);
        goodsPackageAdapter.setVipInfoBean(vipInfoBean);
        goodsSelectListAdapter.setVipInfoBean(vipInfoBean);
    }

    /**
     * Rebuilds items and allPackages from the lists cached in ShopDataManage, each on a worker
     * thread. Either list falls back to a network load when its cache is empty. Each thread raises
     * requestCount and calls dismissProDialog, which finishes only when both have reported.
     */
    private void fastInitGoodsData() {
        showDialogNoDismiss();
        if (ShopDataManage.getInstance().getAllGoodsData() == null || ShopDataManage.getInstance().getAllGoodsData().size() == 0) {
            loadGoods();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (ShopDataManage.getInstance().getAllGoodsData().size() != 0) {
                            // Serializing and parsing again through Gson gives items new row
                            // objects, so grid counts and flavours set later do not touch the
                            // cached rows.
                            String goodsJson = new Gson().toJson(ShopDataManage.getInstance().getAllGoodsData());
                            if (items.size() != 0) {
                                items.clear();
                            }
                            if (JsonUtil.getDataChooseList(goodsJson) != null && JsonUtil.getDataChooseList(goodsJson).size() != 0) {
                                items.addAll(JsonUtil.getDataChooseList(goodsJson));
                            }
                            // typeItems is appended to here rather than rebuilt. Package types
                            // already added by getPackageType stay in front.
                            typeItems.addAll(items);
                            ShopDataManage.getInstance().setAllGoodsData(items);
                            if (items.size() != 0) {
                                setGoodsListData();
                            } else {
                                initCount();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Counts this half as finished whether the rebuild succeeded or threw, so the
                    // progress dialog can still close.
                    requestCount++;
                    dismissProDialog();
                }
            }).start();
        }

        if (ShopDataManage.getInstance().getPackages() == null || ShopDataManage.getInstance().getPackages().size() == 0) {
            loadPackageData();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (ShopDataManage.getInstance().getPackages().size() != 0) {
                            String packageJson = new Gson().toJson(ShopDataManage.getInstance().getPackages());
                            if (allPackages.size() != 0) {
                                allPackages.clear();
                            }

                            if (JsonUtil.getJRowsList(packageJson) != null && JsonUtil.getJRowsList(packageJson).size() != 0) {
                                allPackages.addAll(JsonUtil.getJRowsList(packageJson));
                            }
                            ShopDataManage.getInstance().setPackages(allPackages);
                            if (allPackages.size() != 0) {
                                setPackageData();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    requestCount++;
                    dismissProDialog();
                }
            }).start();
        }
    }


    /**
     * Posts to the main looper because the worker threads in fastInitGoodsData must not touch
     * views. When the count reaches 2 it resets it, hides the progress dialog and saves both lists
     * as JSON preferences. After onDestroy clears handler, nothing is posted.
     */
    private void dismissProDialog() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (requestCount == 2) {
                        requestCount = 0;
                        dissmissProDialog();
                        PreferencesUtils.putString(getActivity(), "goodsDATA", new Gson().toJson(allGoodsData));
                        PreferencesUtils.putString(getActivity(), "packageDATA", new Gson().toJson(packages));
                    }
                }
            });
        }
    }

    /**
     * Starts both network loads behind a progress dialog that cannot be dismissed. Each load's
     * onFinish calls setTypeView, which counts completions and hides the dialog after the second.
     */
    private void initGoodsData() {
        showDialogNoDismiss();
        loadGoods();
        loadPackageData();
    }

    /**
     * Asks b707 for this shop whether goods rules apply. Only a success changes have_rule. Failure
     * and finish do nothing, so the default of true stays.
     */
    private void checkGoodsRule() {
        CommonRequest.requestNoUi(CashierShopNewActivity.this, ReqJsonCreate.getShopIdReq(this, "b707", shop_id), new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                DataObjBean objBean = JsonUtil.getDataObj(response);
                // A response without the flag makes isHave_rule decide the value. A room change
                // reads the result to choose between reloading and recomputing.
                have_rule = objBean.isHave_rule();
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
     * Goods id to flavour names, from the a902 request. While it is null, items are added without
     * a flavour choice, and barcode adds skip flavour lookup.
     */
    private HashMap<String, List<String>> tasteMap;

    private void getFlavorData() {
        CommonRequest.requestNoUi(CashierShopNewActivity.this, ReqJsonCreate.getShopIdReq(this, "a902", shop_id), new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                tasteMap = bean.getFlavor_data();
                if (tasteMap != null) {
                    // The flavour map is also saved as JSON under GOODS_FLAVOR in the app's
                    // private files.
                    FileUtils.saveFileToSDCardPrivateFilesDir(getActivity(), new Gson().toJson(tasteMap).getBytes(), "GOODS_FLAVOR");
                }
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
     * Barcode to a list of goods ids, and barcode to a list of package ids, both from a903.
     * doCodeSearch needs at least one of them to be non-null.
     */
    private HashMap<String, List<String>> codeMap;
    private HashMap<String, List<String>> packageCodeMap;

    private void getCodeData() {
        CommonRequest.requestNoUi(CashierShopNewActivity.this, ReqJsonCreate.getShopIdReq(this, "a903", shop_id), new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                codeMap = bean.getBarcode_data();
                packageCodeMap = bean.getWare_barcode_data();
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
     * Builds the quantity dialog once. The goods grid, the package list and the cart rows all
     * reuse it, changing only its title and starting text.
     */
    private void initDialog() {
        View dialogView = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        dialogView.findViewById(R.id.tv_oks).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_alert = (TextView) dialogView.findViewById(R.id.tv_alert);
        tv_alert.setText("商品数量");
        et_goods_num = (EditText) dialogView.findViewById(R.id.et_goods_num);
        et_goods_num.setHint("请输入商品数量");
        et_goods_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Digits only, at most four of them, so a typed quantity runs from 0 to 9999.
        et_goods_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4) {
        }});
        et_goods_num.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The keyboard's search or Enter key acts like the OK button. The ACTION_DOWN check keeps
        // a hardware Enter from submitting twice.
        et_goods_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    setDialogGoodsNum();
                    return true;
                }
                return false;
            }
        });
        this.goods_num_dialog = new Dialog_view(this, dialogView, R.style.dialog);
        // Created here so the pay button can show it when the cashier check preference is on.
        // checkSuccess receives its result.
        checkAdminDialogFragment = new CheckAdminDialogFragment();
    }

    /**
     * Works on packages when goodsType is 0, otherwise on pos_goods, at goods_pos. If flavors
     * were already looked up (isReqed), it opens the flavor dialog only when the item or one of
     * its package children has flavors, and otherwise adds directly. If not, it looks them up
     * first with a comma-joined id list; package children 12 and 15 give "12,15".
     */
    public void showTasteDialog() {
        boolean isTaste = false;
        List<RowsBean> rowsBeen = goodsType == 0 ? packages : pos_goods;
        // isReqed means flavours for this item were already looked up. A repeat add then uses the
        // stored taste lists without a new lookup.
        if (rowsBeen.get(goods_pos).isReqed()) {
            if (rowsBeen.get(goods_pos).getGoods_type() == 0) {
                for (RowsBean bean : rowsBeen.get(goods_pos).getGoods()) {
                    if (bean.getTaste_list() != null && bean.getTaste_list().size() != 0) {
                        isTaste = true;
                        break;
                    }
                }
            } else {
                if (rowsBeen.get(goods_pos).getTaste_list() != null && rowsBeen.get(goods_pos).getTaste_list().size() != 0) {
                    isTaste = true;
                }
            }
            if (isTaste) {
                GoodsTasteDialogFragment goodsTasteDialogFragment = new GoodsTasteDialogFragment();
                // Stores the typed quantity on the item, 0 for a single tap, so the JSON given to
                // the flavour dialog carries it. The JSON travels as the fragment's tag.
                rowsBeen.get(goods_pos).setNeed_num(setNum);
                String json = new Gson().toJson(rowsBeen.get(goods_pos));
                goodsTasteDialogFragment.show(getSupportFragmentManager(), json);
            } else {
                dialogGoodsAdd(null);
            }
        } else {
            String goodsIds = null;
            // A package's children are looked up together. The item is itself a package when its
            // goods_type is 0.
            if (rowsBeen.get(goods_pos).getGoods_type() == 0) {
                StringBuilder builder = new StringBuilder();
                for (RowsBean bean : rowsBeen.get(goods_pos).getGoods()) {
                    builder.append(bean.getId());
                    builder.append(",");
                }
                if (builder.length() != 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                goodsIds = builder.toString();
            } else {
                goodsIds = rowsBeen.get(goods_pos).getId();
            }
            // loadGoodsTaste finishes the add itself, either through the flavour dialog or
            // directly when nothing has flavours.
            loadGoodsTaste(goodsIds);
        }
    }


    /**
     * Turns the comma-joined ids into taste lists from tasteMap. For example, ids "12,15" where
     * only 12 has flavours [A, B] give one entry, with A selected. For a package, child 12 gets
     * that list and flavour A, while child 15 is left as it was. If no id has flavours, the item
     * is added without a dialog.
     */
    private void loadGoodsTaste(String ids) {
        if (tasteMap == null) {
            noTasteAdd();
            return;
        }
        // Ids without flavours are skipped below, but setFlavors_arr is still called for them on a
        // new bean, so nothing on the item changes for those ids.
        String[] goodsId = ids.split(",");

        ArrayList<DataArrayBean> dataArr = new ArrayList<>();
        for (String goods_id : goodsId) {
            DataArrayBean bean = new DataArrayBean();
            List<TasteBean> taste_list = new ArrayList<>();
            List<String> flavors_arr = tasteMap.get(goods_id);
            bean.setFlavors_arr(flavors_arr);
            bean.setMerchant_goods_id(goods_id);
            // Ids with no flavour entry add nothing to dataArr.
            if (flavors_arr == null) {
                continue;
            }
            for (String s : bean.getFlavors_arr()) {
                TasteBean tasteBean = new TasteBean();
                tasteBean.setFlavor(s);
                taste_list.add(tasteBean);
            }
            // The first flavour is preselected so the dialog always opens with a choice made.
            if (taste_list.size() != 0) {
                taste_list.get(0).setSelect(true);
            }
            bean.setTaste_list(taste_list);
            dataArr.add(bean);
        }
        if (dataArr.size() == 0) {
            noTasteAdd();
            return;
        }

        // A package matches entries to its children by id. Children with no entry keep their
        // current taste lists.
        if (goodsType == 0) {
            for (DataArrayBean bean : dataArr) {
                for (RowsBean child : packages.get(goods_pos).getGoods()) {
                    if (bean.getMerchant_goods_id().equals(child.getId())) {
                        child.setTaste_list(bean.getTaste_list());
                        if (child.getTaste_list() != null && child.getTaste_list().size() != 0) {
                            child.setFlavor(child.getTaste_list().get(0).getFlavor());
                        }
                        break;
                    }
                }
            }
            packages.get(goods_pos).setReqed(true);
            packages.get(goods_pos).setNeed_num(setNum);
        } else {
            // A goods sends a single id, so the only entry is used.
            pos_goods.get(goods_pos).setTaste_list(dataArr.get(0).getTaste_list());
            if (pos_goods.get(goods_pos).getTaste_list() != null && pos_goods.get(goods_pos).getTaste_list().size() != 0) {
                pos_goods.get(goods_pos).setFlavor(pos_goods.get(goods_pos).getTaste_list().get(0).getFlavor());
            }
            pos_goods.get(goods_pos).setReqed(true);
        }

        // The item is serialized after its taste lists are set, so the dialog sees them with the
        // first flavour already chosen.
        GoodsTasteDialogFragment goodsTasteDialogFragment = new GoodsTasteDialogFragment();
        String json = new Gson().toJson(goodsType == 0 ? packages.get(goods_pos) : pos_goods.get(goods_pos));

        goodsTasteDialogFragment.show(getSupportFragmentManager(), json);
    }

    /**
     * Adds the item, then marks it as looked up so the next add skips loadGoodsTaste. Passing null
     * to dialogGoodsAdd skips merging flavours.
     */
    private void noTasteAdd() {
        dialogGoodsAdd(null);
        if (goodsType == 0) {
            packages.get(goods_pos).setReqed(true);
        } else {
            pos_goods.get(goods_pos).setReqed(true);
        }
    }

    /**
     * Goods categories from the last load, each holding its goods in goods_info. initAllGoods also
     * uses each category's goods_count to store where the category's header starts in the grid.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * Rows of the type column: package types first, then goods categories. Entries with goods_type
     * 0 open the package list, and the others scroll the grid.
     */
    private List<DataArrayBean> typeItems = new ArrayList<>();
    /**
     * Package types. setPackageData puts each type's packages from allPackages into its
     * goods_info, matched by ware_type.
     */
    private List<DataArrayBean> packageTypeItems = new ArrayList<>();
    private TextView tv_pay;
    /**
     * What the grid shows: the goods plus header, blank and filler rows. Those extra rows have a
     * null id or the id "00", and grid taps ignore them.
     */
    private List<RowsBean> show_goods = new ArrayList<>();
    // What goods_pos points into for goods: show_goods after a tap on the grid, every goods of
    // items after a cart row's + or count (a search may leave that goods out of show_goods).
    private List<RowsBean> pos_goods = show_goods;
    /**
     * Every package for the room from the last load. searchPackage and setPackageData filter and
     * group from it.
     */
    private List<RowsBean> allPackages = new ArrayList<>();

    /**
     * Wires the search box, the type column, the goods grid, the package list, the cart list and
     * their dialogs, then applies large-screen sizes.
     */
    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Hand mode filters the visible list by the typed text. Scan mode treats the
                    // key as the end of a barcode.
                    if (is_hand_or_scan == 1) {
                        doSearch();
                    } else {
                        // For example, a scan handled at t=1000 sets lastTime to about 1080 after
                        // the delayed search. A second Enter at t=1150 is 70 ms later, so it is
                        // dropped and the field is cleared.
                        currentTime = System.currentTimeMillis();
                        //两次输入框事件间隔200ms以内，则表明为快速轮询，非输入事件
                        if (currentTime - lastTime < 200) {
                            et_search.setText("");
                            et_search.requestFocus();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    et_search.requestFocus();
                                }
                            }, 100);
                            lastTime = System.currentTimeMillis();
                            return false;
                        }
                        // The barcode search waits 80 ms before running, and lastTime is set when
                        // it runs, not when the key arrives.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doCodeSearch();
                                lastTime = System.currentTimeMillis();
                            }
                        }, 80);
                    }
                    return true;
                }
                return false;
            }
        });

        // Every text change reruns doSearch, including the code's own setText("") calls, which
        // restore the unfiltered grid or package list.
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

        gv_goods = (GridView) findViewById(R.id.gv_goods);
        lv_type = (ListView) findViewById(R.id.lv_type);
        typeSelectAdapter = new GoodsTypeSelectAdapter(this, typeItems);
        lv_type.setAdapter(typeSelectAdapter);
        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any type tap first switches from the package list back to the grid. A package
                // type then switches again through selectPackageData.
                if (isPackagesShow) {
                    resetGoodsView();
                }
                typeSelectAdapter.changeStatus(position);
                // For a goods category, goods_count holds the grid offset of the category's header
                // that initAllGoods recorded, so the grid scrolls to the header.
                if (typeItems.get(position).getGoods_type() != 0) {
                    gv_goods.setSelection(typeItems.get(position).getGoods_count());
                } else {
                    selectPackageData(typeItems.get(position).getGoods_info());
                }
            }
        });

        goodsSelectListAdapter = new GoodsSelectListAdapter(this, show_goods);
        // By the time this runs, the grid row's count is already lowered. One flavour is popped
        // from its history, then setSubSelectGoods copies the count into the cart line and removes
        // the line at 0.
        goodsSelectListAdapter.setOnGoodsSubListener(new GoodsSelectListAdapter.OnGoodsSubListener() {
            @Override
            public void setGoodsCount(int pos) {
                subTaste(show_goods.get(pos).getTaste_list_his(), show_goods.get(pos).getTaste_list());
                setSubSelectGoods(show_goods, pos);
                setSelectView();
                typeSelectAdapter.notifyDataSetChanged();
                // Gift quantities are rescaled on the grid row from its stored default amounts,
                // for the new count.
                if (show_goods.get(pos).getPresent() != null) {
                    revertDefaultPresent(show_goods.get(pos).getPresent(), show_goods.get(pos).getGoods_count(), show_goods.get(pos).getPurchase_limit());
                }
            }
        });

        // Opens the quantity dialog for a grid row. A confirmed number goes through
        // showTasteDialog with setNum set, so it replaces the count instead of adding one.
        goodsSelectListAdapter.setOnGoodsAddListener(new GoodsSelectListAdapter.OnGoodsAddListener() {
            @Override
            public void setGoodsCount(int pos) {
                et_goods_num.setText(show_goods.get(pos).getGoods_count() + "");
                goods_pos = pos;
                pos_goods = show_goods;
                goodsType = show_goods.get(pos).getGoods_type();
                tv_alert.setText("商品数量");
                if (!isFinishing()) {
                    goods_num_dialog.show();
                }
                et_goods_num.selectAll();
                goods_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        gv_goods.setAdapter(goodsSelectListAdapter);

        // Header, blank and filler rows have a null id or "00" and do nothing when tapped.
        gv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (show_goods.get(position).getId() == null || show_goods.get(position).getId().equals("00")) {
                    return;
                }
                goods_pos = position;
                pos_goods = show_goods;
                goodsType = show_goods.get(position).getGoods_type();
                // Flavours are checked against tasteMap by id. Goods without an entry skip
                // showTasteDialog and go straight to setGoodsAdd, which adds one unit.
                if (tasteMap != null && tasteMap.get(show_goods.get(position).getId()) != null && tasteMap.get(show_goods.get(position).getId()).size() != 0) {
                    //有口味，选择口味添加
                    showTasteDialog();
                } else {
                    //无口味，直接添加购物车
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
        findViewById(R.id.ll_choose_room).setOnClickListener(this);
        tv_room = (TextView) findViewById(R.id.tv_room);
        rl_root_page = (RelativeLayout) findViewById(R.id.rl_root_page);
        findViewById(R.id.ll_up_order).setOnClickListener(this);
        findViewById(R.id.rl_up_order_list).setOnClickListener(this);
        findViewById(R.id.ll_clear).setOnClickListener(this);
        tv_up_order_num = (TextView) findViewById(R.id.tv_up_order_num);
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        lv_goods = (ListView) findViewById(R.id.lv_goods);
        lv_gv_goods_right = (ListView) findViewById(R.id.lv_gv_goods_right);
        goodsPackageAdapter = new GoodsPackageAdapter(this, packages);
        // A package add always goes through showTasteDialog, which decides from the package's
        // children whether a flavour dialog is needed.
        goodsPackageAdapter.setAddInterface(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int pos) {
                goods_pos = pos;
                goodsType = packages.get(pos).getGoods_type();
                showTasteDialog();
            }
        });
        // On a package's minus button, setPacTasteSub pops one flavour per child and syncs the
        // package's count into the cart. The totals and the type column are then refreshed.
        goodsPackageAdapter.setOnGoodsAddSubListener(new GoodsPackageAdapter.OnGoodsAddSubListener() {
            @Override
            public void setGoodsCount(int pos) {
                setPacTasteSub(pos);
                setSelectView();
                typeSelectAdapter.notifyDataSetChanged();
            }
        });
        // Like the grid's edit, but for a package row. pos_goods is not touched, because goodsType
        // 0 makes later steps use packages.
        goodsPackageAdapter.setOnGoodsNumEditListener(new GoodsPackageAdapter.OnGoodsNumEditListener() {
            @Override
            public void showEdit(int pos) {
                et_goods_num.setText(packages.get(pos).getGoods_count() + "");
                goods_pos = pos;
                goodsType = packages.get(pos).getGoods_type();
                tv_alert.setText("套餐数量");
                if (!isFinishing()) {
                    goods_num_dialog.show();
                }
                et_goods_num.selectAll();
                goods_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        lv_gv_goods_right.setAdapter(goodsPackageAdapter);

        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money_original = (TextView) findViewById(R.id.tv_money_original);
        tv_to_pay_all_tip = (TextView) findViewById(R.id.tv_to_pay_all_tip);
        tv_money_original.getPaint().setFlags(tv_money_original.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_money_unit = (TextView) findViewById(R.id.tv_money_unit);
        tv_pay.setOnClickListener(this);
        // Pay stays disabled until a recount finds at least one unit in the cart.
        tv_pay.setEnabled(false);
        findViewById(R.id.iv_search).setOnClickListener(this);
        adapter = new MyAdapter();
        lv_goods.setAdapter(adapter);
        // Removes the cart line at index. setGoodsCountView then resets that item's count on the
        // grid and recomputes the totals.
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del_goods, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                buyItems.remove(index);
                adapter.notifyDataSetChanged();
                setGoodsCountView();
                dialog_del.dismiss();
            }
        });
        // Empties the cart. The recount in setGoodsCountView sets every grid and package row back
        // to 0 and drops goods flavours.
        dialog_clear = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_clear_goods, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                buyItems.clear();
                adapter.notifyDataSetChanged();
                setGoodsCountView();
                dialog_clear.dismiss();
            }
        });
        initGoodsChooseDialog();
        setNewSize();
        setSearchCursor();
    }

    /**
     * On a big landscape device the search box takes focus, so barcode scanner input lands in it.
     */
    private void setSearchCursor() {
        if (isBigLandSet()) {
            et_search.requestFocus();
        }
    }

    /**
     * Only for the large-screen size: fixed heights for the header and search bar, and fixed
     * widths for the action buttons.
     */
    private void setNewSize() {
        if (ScreenUtils.isNewBigLandSetSize(CashierShopNewActivity.this)) {
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
            rl.getLayoutParams().height = ScreenUtils.dp2px(this, 75);

            LinearLayout ll_search_code = (LinearLayout) findViewById(R.id.ll_search_code);
            ll_search_code.getLayoutParams().height = ScreenUtils.dp2px(this, 40);
            et_search.getLayoutParams().height = ScreenUtils.dp2px(this, 40);
            et_search.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            TextView ll_clear = (TextView) findViewById(R.id.ll_clear);
            TextView btn_shop = (TextView) findViewById(R.id.btn_shop);
            TextView rl_up_order_list = (TextView) findViewById(R.id.rl_up_order_list);
            TextView ll_up_order = (TextView) findViewById(R.id.ll_up_order);
            ll_clear.getLayoutParams().width = ScreenUtils.dp2px(this, 180);
            btn_shop.getLayoutParams().width = ScreenUtils.dp2px(this, 180);
            rl_up_order_list.getLayoutParams().width = ScreenUtils.dp2px(this, 180);
            ll_up_order.getLayoutParams().width = ScreenUtils.dp2px(this, 180);
            tv_pay.getLayoutParams().width = ScreenUtils.dp2px(this, 130);
        }
    }

    private void initGoodsChooseDialog() {
        View chooseView = View.inflate(this, R.layout.layout_dialog_alert_goods_choose, null);
        lv_goods_choose = (ListView) chooseView.findViewById(R.id.lv_goods);
        chooseAdapter = new GoodsChooseAdapter(this, codeSearchChooseItems);
        lv_goods_choose.setAdapter(chooseAdapter);
        chooseView.findViewById(R.id.iv_close).setOnClickListener(this);
        // Picking one of several barcode matches adds it as if it were the only match.
        lv_goods_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goodsListBeanTemp = codeSearchChooseItems.get(position);
                addSearchGoods();
                dialog_goods_choose.dismiss();
            }
        });
        dialog_goods_choose = new Dialog_view(this, chooseView, R.style.dialog);
    }

    /**
     * Times of the current and the last barcode key event, used to drop events that come within
     * 200 ms of each other.
     */
    private long currentTime, lastTime;
    /**
     * Set while doCodeSearch runs, so a second call during a search returns at once.
     */
    private boolean isSearching;

    /**
     * Looks the field's text up as a barcode. Each goods id from codeMap takes the first matching
     * row in allGoodsData. Each package id from packageCodeMap takes the first match in
     * allPackages. For example, a code mapped to goods ids 7 and 9, where only 7 exists, gives one
     * result, which is added directly.
     */
    private synchronized void doCodeSearch() {

        if (isSearching) {
            return;
        }
        if (room_id == null) {
            showToast("请先选择点单包厢~");
            return;
        }
        // At least one barcode map must have loaded. Either may be missing alone.
        if (codeMap == null && packageCodeMap == null) {
            showToast("商品条码接口有误");
            return;
        }
        if (et_search.getText().toString().equals("")) {
            return;
        }
        isSearching = true;
        List<RowsBean> searchResults = new ArrayList<>();
        if (codeMap != null && codeMap.get(et_search.getText().toString()) != null && codeMap.get(et_search.getText().toString()).size() != 0) {
            nextId:
            for (String s : codeMap.get(et_search.getText().toString())) {
                for (DataArrayBean bean : allGoodsData) {
                    for (RowsBean goodsBean : bean.getGoods_info()) {
                        if (s.equals(goodsBean.getId())) {
                            searchResults.add(goodsBean);
                            // Moves to the next id once a row is found, so an id in two categories
                            // is added once.
                            continue nextId;
                        }
                    }
                }
            }
        }
        if (packageCodeMap != null && packageCodeMap.get(et_search.getText().toString()) != null && packageCodeMap.get(et_search.getText().toString()).size() != 0) {
            for (String s : packageCodeMap.get(et_search.getText().toString())) {
                for (RowsBean bean : allPackages) {
                    if (s.equals(bean.getId())) {
                        searchResults.add(bean);
                        break;
                    }
                }
            }
        }
        // One result is added at once. Several results open the chooser dialog. None shows a
        // toast.
        if (searchResults.size() == 1) {
            goodsListBeanTemp = searchResults.get(0);
            addSearchGoods();
        } else if (searchResults.size() > 1) {
            codeSearchChooseItems.clear();
            codeSearchChooseItems.addAll(searchResults);
            chooseAdapter.notifyDataSetChanged();
            dialog_goods_choose.show();
        }
        if (searchResults.size() == 0) {
            showToast("查无此条码商品，请重试");
        }
        // The field is cleared in every case that got this far, which also reruns doSearch and
        // restores the full list.
        et_search.setText("");
        et_search.requestFocus();
        isSearching = false;
    }

    /**
     * The row chosen by barcode. It is a row of allGoodsData or allPackages, not a copy.
     */
    private RowsBean goodsListBeanTemp;

    /**
     * Without a flavour map the row goes straight into the cart. Otherwise the flavours of the
     * row, or of each package child, are looked up first. Any flavour found sends the add through
     * the flavour dialog.
     */
    private void addSearchGoods() {
        boolean haveTaste = false;
        if (tasteMap == null) {
            insertSearchGoods();
        } else {
            // For a package, every child is given its taste list, even after a flavoured child has
            // been found.
            if (goodsListBeanTemp.getGoods_type() == 0) {
                for (RowsBean bean : goodsListBeanTemp.getGoods()) {
                    initSearchGoodsTaste(bean);
                    if (!haveTaste) {
                        if (bean.getFlavors_arr() != null && bean.getFlavors_arr().size() != 0) {
                            haveTaste = true;
                        }
                    }
                }
            } else {
                initSearchGoodsTaste(goodsListBeanTemp);
                if (goodsListBeanTemp.getFlavors_arr() != null && goodsListBeanTemp.getFlavors_arr().size() != 0) {
                    haveTaste = true;
                }
            }
            if (haveTaste) {
                showSearchTasteDialog();
            } else {
                insertSearchGoods();
            }
        }

    }

    private void showSearchTasteDialog() {
        // Also makes the quantity dialog refuse until a cart row sets index again.
        index = -1;
        // The field is cleared so the grid holds every goods again, and the package list every
        // package; the goods is then added as a tap on it there.
        et_search.setText("");
        searchPackage();
        if (setGoodsPos(goodsListBeanTemp)) {
            showTasteDialog();
        }
    }

    /**
     * Points goods_pos and goodsType at the item with bean's id in packages or in every goods of
     * items (pos_goods), whatever the grid shows: the list showTasteDialog works on. False when
     * that list does not hold it.
     */
    private boolean setGoodsPos(RowsBean bean) {
        // A new list of every goods, in category order. For example, categories of 3 and 2 goods
        // make a list of 5, with the second category's goods at 3 and 4. Packages are looked for
        // only among those packages currently shows.
        pos_goods = new ArrayList<>();
        for (DataArrayBean type : items) {
            pos_goods.addAll(type.getGoods_info());
        }
        // A false result leaves goods_pos and goodsType as they were, and callers then do nothing.
        List<RowsBean> rowsBeen = bean.getGoods_type() == 0 ? packages : pos_goods;
        for (int i = 0; i < rowsBeen.size(); i++) {
            if (bean.getId().equals(rowsBeen.get(i).getId())) {
                goods_pos = i;
                goodsType = bean.getGoods_type();
                return true;
            }
        }
        return false;
    }

    /**
     * Writes flavour data straight onto the row: its flavour names, a taste list with the first
     * flavour selected, the default flavour, and the looked-up flag. A row with no flavours keeps
     * its old taste list.
     */
    private void initSearchGoodsTaste(RowsBean bean) {
        List<String> flavors_arr = tasteMap.get(bean.getId());
        bean.setFlavors_arr(flavors_arr);
        if (flavors_arr == null || flavors_arr.size() == 0) {
            return;
        }

        List<TasteBean> taste_list = new ArrayList<>();
        for (String s : bean.getFlavors_arr()) {
            TasteBean tasteBean = new TasteBean();
            tasteBean.setFlavor(s);
            taste_list.add(tasteBean);
        }
        if (taste_list.size() != 0) {
            taste_list.get(0).setSelect(true);
        }
        bean.setTaste_list(taste_list);
        // The row is marked as looked up only when it has flavours.
        bean.setReqed(true);
        if (bean.getTaste_list() != null && bean.getTaste_list().size() != 0) {
            bean.setFlavor(bean.getTaste_list().get(0).getFlavor());
        }
    }

    /**
     * Adds one unit of the barcode row to the cart and moves its line to the front.
     */
    private void insertSearchGoods() {
        boolean isRepeat = false;
        int pos = -1;
        // A line matches on id and goods_type. A match gains one unit instead of becoming a second
        // line.
        for (int i = 0; i < buyItems.size(); i++) {
            if (goodsListBeanTemp.getId().equals(buyItems.get(i).getId()) && goodsListBeanTemp.getGoods_type() == buyItems.get(i).getGoods_type()) {
                isRepeat = true;
                pos = i;
                buyItems.get(i).setGoods_count(buyItems.get(i).getGoods_count() + 1);
                buyItems.get(i).getGoods_count();
                break;
            }
        }
        // A new line is the row itself with count 1. goods_img takes the row's good_img so the
        // cart list can show its picture.
        if (!isRepeat) {
            goodsListBeanTemp.setGoods_count(1);
            goodsListBeanTemp.setGoods_img(goodsListBeanTemp.getGood_img());
            buyItems.add(0, goodsListBeanTemp);
        } else {
            // Move to the front: adding at 0 shifts the old line down one place. For example, a
            // match at 2 is re-added at 0 and then removed from 3.
            RowsBean bean = buyItems.get(pos);
            buyItems.add(0, bean);
            buyItems.remove(pos + 1);
        }
        // Gift quantities are scaled from the row's gift list for its new count.
        if (goodsListBeanTemp.getPresent() != null) {
            setDefaultPresent(goodsListBeanTemp.getPresent(), goodsListBeanTemp.getGoods_count(), goodsListBeanTemp.getPurchase_limit());
        }
        setGoodsCountView();
        defaultShowFirstDetail();
        adapter.notifyDataSetChanged();
        lv_goods.smoothScrollToPosition(0);
        // A goods that has a gift rule id gets its gift rules fetched for this line.
        if (StringUtil.parseInt(goodsListBeanTemp.getPresent_rule_id()) > 0) {
            List<RowsBean> list = new ArrayList<>();
            list.add(goodsListBeanTemp);
            getSendData(list);
        }
        // On a big landscape device the box is cleared and focused again for the next scan.
        if (isBigLandSet()) {
            et_search.setText("");
            setSearchCursor();
        }
    }

    /**
     * Collapses every cart line's detail and expands only the first, the newest line.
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
     * 1 means typed name search. -1 means barcode mode, where the search key and the search icon
     * look up barcodes.
     */
    private int is_hand_or_scan = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_search_type:
                // Toggles between the two modes. The button text, the icon and the hint change to
                // match.
                is_hand_or_scan = is_hand_or_scan == 1 ? -1 : 1;
                LogUtil.i("ssss 手输/扫码", is_hand_or_scan + "");
                if (is_hand_or_scan == 1) {
                    btn_change_search_type.setText("切换扫码");
                    iv_search.setBackgroundResource(R.mipmap.search);
                    et_search.setHint("请输入套餐或商品名称首字母");
                } else {
                    btn_change_search_type.setText("切换手输");
                    iv_search.setBackgroundResource(R.mipmap.search_scan_pc);
                    et_search.setHint("请输入商品条码/扫码枪识别码");
                }
                break;
            case R.id.iv_close:
                dialog_goods_choose.dismiss();
                break;
            // The icon runs a barcode lookup whatever the current mode.
            case R.id.iv_search:
                doCodeSearch();
                break;
            case R.id.ll_clear:
                dialog_clear.show();
                break;
            // Hanging up needs at least one cart line. handUp stores the cart and then empties it.
            case R.id.ll_up_order:
                if (buyItems.size() <= 0) {
                    showToast("请添加商品~");
                    return;
                }
                handUp();
                showToast("挂单成功~");
                break;
            // The hung-up order list returns through UP_ORDER, either to restore an order or to
            // report deletions.
            case R.id.rl_up_order_list:
                Intent intent = new Intent(this, CashierHangUpOrderActivity.class);
                intent.putExtra("shop_id", shop_id);
                startActivityForResult(intent, UP_ORDER);
                break;
            // The chooser gets the shop, the current room and status "1". It returns with code
            // 200.
            case R.id.ll_choose_room:
                Intent intentRoom = new Intent(this, BoxChooseActivity.class);
                intentRoom.putExtra("shop_id", shop_id);
                intentRoom.putExtra("room_id", room_id);
                intentRoom.putExtra("status", "1");
                startActivityForResult(intentRoom, 200);
                break;
            case R.id.tv_cancel:
                goods_num_dialog.dismiss();
                break;
            case R.id.tv_oks:
                setDialogGoodsNum();
                break;
            case R.id.tv_pay:
                // With the cashier check on, an admin must confirm before paying. The credentials
                // are cleared first so only the new check's values reach pay.
                if (PreferencesUtils.getBoolean(this, "cashier_check_switch")) {
                    mobile = null;
                    password = null;
                    checkAdminDialogFragment.show(getSupportFragmentManager(), "");
                } else {
                    pay();
                }

                break;
            // The title bar's right menu opens the cash drawer.
            case R.id.tv_right:
                openMoneyBox();
                break;
            default:
                break;
        }
    }

    /**
     * Handles OK in the quantity dialog.
     */
    private void setDialogGoodsNum() {
        // -1 is set after a barcode add that needed flavours. The cashier must cancel and reopen
        // the dialog from a cart row.
        if (index == -1) {
            showToast("请取消重试");
            return;
        }
        if (et_goods_num.getText().toString().equals("")) {
            showToast("请输入商品数量~");
            return;
        }
        // Zero, or any value PriceUtils reads as not positive, removes the cart line at index
        // instead of setting a count.
        if (!et_goods_num.getText().toString().equals("") && PriceUtils.getDouble(et_goods_num.getText().toString()) <= 0) {
            buyItems.remove(index);
            adapter.notifyDataSetChanged();
            setGoodsCountView();
            goods_num_dialog.dismiss();
            return;
        }
        // A positive number goes through showTasteDialog. Down the line, setGoodsAdd or
        // dialogGoodsAdd then sets the count to setNum instead of adding one. For example, typing
        // 3 leaves the item at 3 and closes the dialog.
        setNum = StringUtil.parseInt(et_goods_num.getText().toString());
        showTasteDialog();
    }

    /**
     * Hands the cart and the stored total strings to the pay screen. These strings are those of
     * the last recount, so the totals must be up to date before pay.
     */
    private void pay() {
        Intent intent = new Intent(this, CashierPayActivity.class);
        intent.putExtra("total_no_vip_point", total_no_vip_point);
        LogUtil.i("ssss 总金额B ===", total_no_vip_point);
        intent.putExtra("can_vip_points_pay", can_vip_points_pay + "");
        LogUtil.i("ssss 是否 ===", can_vip_points_pay + "");
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("room_id", room_id);
        intent.putExtra("room_name", room);
        intent.putExtra("room_type_name", room_type_name);
        intent.putExtra("mobile", mobile);
        intent.putExtra("password", password);
        intent.putExtra("total_original", total_original);
        // total carries the non-member total. The member-price total is only shown in tv_money.
        intent.putExtra("total", total_no_vip);
        intent.putExtra("reward_amount", can_reward_amount);
        // The whole cart travels as JSON. The pay screen returns it under code 1011, and
        // onActivityResult replaces buyItems with it.
        intent.putExtra("goods", new Gson().toJson(buyItems));
        intent.putExtra("SMALL_CHANGE_TYPE_AFTER_PAY", small_change_type_after_pay);
        intent.putExtra("SMALL_CHANGE_TYPE_ORDER", small_change_type_order);
        if (vipInfoBean != null) {
            intent.putExtra("vip", new Gson().toJson(vipInfoBean));
        }
        startActivityForResult(intent, 1011);
    }

    /**
     * Asks the server to open the cash drawer for this shop, and shows a toast when it succeeds.
     * It does nothing when no shop is set.
     */
    private void openMoneyBox() {
        if (shop_id == null) {
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.openMoneyBox(this, shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                showToast("开钱箱成功");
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
     * Appends the cart as a hung-up order to this shop's list in the private file, then empties
     * the cart. For example, with orders [A, B, C] and hangUpIndex 1, the file ends as [A, C,
     * new]. A reloaded order is replaced rather than copied.
     */
    private void handUp() {

        List<HandUpOrderBean> data = new ArrayList<>();
        // The file name itself is read from the HAND_UP_ORDER preference, and the content is a map
        // from shop_id to orders. An empty or missing file gives a null map, which is replaced by
        // a new one.
        String readJsonData = FileUtils.readFileToSDCardPrivateFilesDir(this, PreferencesUtils.getString(this, "HAND_UP_ORDER"));
        HashMap<String, List<HandUpOrderBean>> upData = new Gson().fromJson(readJsonData, new TypeToken<HashMap<String, List<HandUpOrderBean>>>() {
        }.getType());
        if (upData == null) {
            upData = new HashMap<>();
        }
        if (upData.get(shop_id) != null) {
            data.addAll(upData.get(shop_id));
        }
        HandUpOrderBean handUpOrderBean = new HandUpOrderBean();
        handUpOrderBean.setGoods(buyItems);
        handUpOrderBean.setTime(DateUtils.getTime(Calendar.getInstance().getTimeInMillis()));
        handUpOrderBean.setRoom(room);
        handUpOrderBean.setRoom_id(room_id);
        handUpOrderBean.setRoom_type(room_type_name);
        handUpOrderBean.setVipInfoBean(vipInfoBean);
        handUpOrderBean.setPrice(tv_money.getText().toString());
        // The old entry is removed only while the index still points into the list.
        if (hangUpIndex != -1 && hangUpIndex <= data.size() - 1) {
            data.remove(hangUpIndex);
        }
        hangUpIndex = -1;
        // The hung-up order stores the price text shown now, not a recomputed amount.
        data.add(handUpOrderBean);
        upData.put(shop_id, data);
        FileUtils.saveFileToSDCardPrivateFilesDir(this, new Gson().toJson(upData).getBytes(), PreferencesUtils.getString(this, "HAND_UP_ORDER"));
        // The badge shows this shop's order count after saving.
        initMsgNum(data.size(), tv_up_order_num);
        buyItems.clear();
        adapter.notifyDataSetChanged();
        setGoodsCountView();
    }

    /**
     * Sets the badge from the number of hung-up orders for this shop. An empty file leaves the
     * badge as it is.
     */
    private void setOrderNum() {
        String readJsonData = FileUtils.readFileToSDCardPrivateFilesDir(CashierShopNewActivity.this, PreferencesUtils.getString(CashierShopNewActivity.this, "HAND_UP_ORDER"));
        if (TextUtils.isEmpty(readJsonData)) {
            return;
        }
        try {
            HashMap<String, List<HandUpOrderBean>> upData = new Gson().fromJson(readJsonData, new TypeToken<HashMap<String, List<HandUpOrderBean>>>() {
            }.getType());
            if (upData != null && upData.get(shop_id) != null) {
                initMsgNum(upData.get(shop_id).size(), tv_up_order_num);
            } else {
                initMsgNum(0, tv_up_order_num);
            }
        } catch (Exception e) {
            // Content that does not parse is overwritten with the JSON text null, which later
            // reads give back as a null map, and the badge shows 0.
            FileUtils.saveFileToSDCardPrivateFilesDir(getActivity(), new Gson().toJson(null).getBytes(), PreferencesUtils.getString(getActivity(), "HAND_UP_ORDER"));
            initMsgNum(0, tv_up_order_num);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch needs the returned intent. A result without data changes nothing.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Room chooser. Choosing the same room again changes nothing.
            case 200:
                //选择包厢返回
                if (room_id != null && room_id.equals(data.getStringExtra("room_id"))) {
                    return;
                }
                room_id = data.getStringExtra("room_id");
                room = data.getStringExtra("room_name");
                room_type_name = data.getStringExtra("room_type_name");
                tv_room.setText(room + room_type_name);
                getSmallType();
                // A cart taken from a hung-up order keeps its member. A fresh cart drops the
                // member when the room changes.
                if (hangUpIndex == -1) {
                    //清空会员信息
                    vipInfoBean = null;
                    adapter.notifyDataSetChanged();
                    if (goodsSearchChooseAdapter != null) {
                        goodsSearchChooseAdapter.setVipInfoBean(null);
                        chooseAdapter.setVipInfoBean(null);
                        goodsSearchChooseAdapter.notifyDataSetChanged();
                    }
                }
                // Reloading fetches the new room's goods and packages, and shouldReset lets
                // resetBuyItem reprice the cart from them.
                if (have_rule || allGoodsData.size() == 0 || packages.size() == 0) {
                    //重新获取商品以及套餐
                    shouldReset = true;
                    initGoodsData();
                } else {
                    setGoodsCountView();
                }
                break;
            // Returns a cart and a member, then fetches gift rules for goods lines that have a
            // rule id but no gift list.
            case SHOP:
                setVipCheck(data);
                getGoods(data);
                checkSendData();
                break;
            // del means every hung-up order was deleted, and del_item means one was. Any other
            // result is an order taken back into the cart.
            case UP_ORDER:
                // Both deletion cases only update the badge and leave the cart as it is.
                if (data.getBooleanExtra("del", false)) {
                    initMsgNum(0, tv_up_order_num);
                    break;
                } else if (data.getBooleanExtra("del_item", false)) {
                    setOrderNum();
                    break;
                }
                setVipCheck(data);
                getGoods(data);
                setOrderNum();
                room_id = data.getStringExtra("room_id");
                room = data.getStringExtra("room_name");
                // Index is the taken order's position in the shop's list, so hanging up or paying
                // can replace or delete that entry.
                hangUpIndex = data.getIntExtra("Index", -1);
                tv_room.setText(room + room_type_name);
                getSmallType();
                shouldReset = true;
                initGoodsData();
                break;
            // Back from the pay screen. A returned cart replaces the current one, and each line is
            // marked as having its gifts set.
            case 1011:

                if (data.getStringExtra("goods") != null) {
                    buyItems.clear();
                    List<RowsBean> beanList = new Gson().fromJson(data.getStringExtra("goods"), new TypeToken<List<RowsBean>>() {
                    }.getType());
                    if (beanList != null && beanList.size() != 0) {
                        buyItems.addAll(beanList);
                    }
                    for (RowsBean bean : buyItems) {
                        bean.setSetPresent(true);
                    }
                    defaultShowFirstDetail();
                }
                setVipCheck(data);
                if (goodsSearchChooseAdapter != null) {
                    goodsSearchChooseAdapter.setVipInfoBean(vipInfoBean);
                    if (nameSearchGoods.size() != 0) {
                        goodsSearchChooseAdapter.notifyDataSetChanged();
                    }
                }
                if (chooseAdapter != null) {
                    chooseAdapter.setVipInfoBean(vipInfoBean);
                }
                setGoodsCountView();
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes the member from the intent's vip extra. Without it, the member is cleared. The
     * adapters are refreshed so prices follow.
     */
    private void setVipCheck(Intent data) {
        //商品重置会员数据
        if (data.getStringExtra("vip") != null) {
            vipInfoBean = new Gson().fromJson(data.getStringExtra("vip"), VipInfoBean.class);
        } else {
            vipInfoBean = null;
        }
        adapter.notifyDataSetChanged();
        if (goodsSearchChooseAdapter != null) {
            goodsSearchChooseAdapter.setVipInfoBean(vipInfoBean);
            goodsSearchChooseAdapter.notifyDataSetChanged();
        }
        if (chooseAdapter != null) {
            chooseAdapter.setVipInfoBean(vipInfoBean);
            chooseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks b706 for this room's small-change types and names, and updates the room label. A
     * failure leaves the old values.
     */
    private void getSmallType() {
        CommonRequest.request(this, ReqJsonCreate.getRoomID(CashierShopNewActivity.this, "b706", room_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                DataObjBean obj = JsonUtil.getDataObj(response);
                small_change_type_after_pay = obj.getAfter_pay();
                small_change_type_order = obj.getOrder();
                room_type_name = bean.getRoom_type_name();
                room = bean.getRoom_name();
                tv_room.setText(room + room_type_name);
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
     * Fetches the room's goods categories. On success it rebuilds items and allGoodsData, stores
     * items in ShopDataManage and lays out the grid. It always ends by counting this half as
     * finished.
     */
    private void loadGoods() {
        CommonRequest.request(this, ReqJsonCreate.getCashierGoodsData(CashierShopNewActivity.this, shop_id, room_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                // Both lists are cleared only when items held data, so a first load starts from
                // empty lists.
                if (items.size() != 0) {
                    items.clear();
                    allGoodsData.clear();
                }
                DataArrayResponse dataArrayResponse = new Gson().fromJson(response, DataArrayResponse.class);
                if (dataArrayResponse.getResponse().getData() != null && dataArrayResponse.getResponse().getData().size() != 0) {
                    items.addAll(dataArrayResponse.getResponse().getData());
                    // Its own copy for code search and repricing, apart from the grid's cells.
                    allGoodsData.addAll(new Gson().fromJson(response, DataArrayResponse.class).getResponse().getData());
                }
                // ShopDataManage gets the same list object, items. fastInitGoodsData later copies
                // it.
                ShopDataManage.getInstance().setAllGoodsData(items);
                if (items.size() != 0) {
                    setGoodsListData();
                } else {
                    initCount();
                }
                // The reloaded rows start at 0: they take the cart's counts and flavours (after 取单
                // or a room change).
                setGridCount();
            }

            @Override
            public void onFinish() {
                doLoadGoodsCheck();
                setTypeView();
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Lays out the grid with headers and fillers, then tries the two-load finish in initCount.
     */
    private void setGoodsListData() {
        initAllGoods();
        initCount();
    }

    /**
     * Fetches the room's packages into allPackages, then groups them under their package types.
     * setTypeView counts the load as finished.
     */
    private void loadPackageData() {
        CommonRequest.request(this, ReqJsonCreate.getCashierPackageList(CashierShopNewActivity.this, shop_id, room_id, null, "0"), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                DataObjectResponse objectResponse = new Gson().fromJson(response, DataObjectResponse.class);
                DataObjBean obj = objectResponse.getResponse().getData();
                // allPackages keeps its object and is refilled in place, since ShopDataManage and
                // the grouping share it.
                if (allPackages.size() != 0) {
                    allPackages.clear();
                }
                if (obj.getRows() != null && obj.getRows().size() != 0) {
                    allPackages.addAll(obj.getRows());
                }
                ShopDataManage.getInstance().setPackages(allPackages);
                if (allPackages.size() != 0) {
                    setPackageData();
                }
            }

            @Override
            public void onFinish() {
                setTypeView();
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * How many of the two loads have finished. setTypeView raises it, and setTypeView, initCount,
     * doLoadGoodsCheck and dismissProDialog each act only when it reads 2 and then set it back to
     * 0.
     */
    private int requestCount;

    /**
     * Counts one finished load. After the second, it rebuilds the type column as package types
     * followed by goods categories and hides the progress dialog.
     */
    private void setTypeView() {
        requestCount++;
        if (requestCount == 2) {
            typeItems.clear();
            //设置已经选择的套餐数量
            setPackageData();
            // Rebuilt in this order so package types stay in front of goods categories.
            typeItems.addAll(packageTypeItems);
            typeItems.addAll(items);
            typeSelectAdapter.notifyDataSetChanged();
            // While the package list is showing, it is refilled from the first type and that type
            // is highlighted.
            if (isPackagesShow && packages.size() != 0) {
                selectPackageData(typeItems.get(0).getGoods_info());
                typeSelectAdapter.changeStatus(0);
            }
            requestCount = 0;
            dissmissProDialog();
        }
    }

    /**
     * Reached from the grid layout. It finishes the load only when the count already reads 2, then
     * hides the progress dialog and recomputes the totals.
     */
    private void initCount() {
        if (requestCount == 2) {
            requestCount = 0;
            dissmissProDialog();
            setSelectView();
        }
    }

    /**
     * Clears the shown package list. Then it copies cart counts, the looked-up flag and child
     * flavours onto allPackages, and groups allPackages under each package type by ware_type.
     */
    private void setPackageData() {
        if (packages.size() != 0) {
            packages.clear();
        }
        // Cart package lines give their state to the package with the same id.
        for (RowsBean bean : buyItems) {
            for (RowsBean packageBean : allPackages) {
                if (bean.getId() != null && bean.getGoods_type() == 0 && bean.getId().equals(packageBean.getId())) {
                    packageBean.setGoods_count(bean.getGoods_count());
                    packageBean.setReqed(bean.isReqed());
                    // Children are matched by position, and the loop stops at the shorter list.
                    // For example, 3 cart children and 2 fresh children copy positions 0 and 1.
                    for (int i = 0; packageBean.getGoods() != null && bean.getGoods() != null; i++) {
                        if (i < packageBean.getGoods().size() && i < bean.getGoods().size()) {
                            packageBean.getGoods().get(i).setTaste_list(bean.getGoods().get(i).getTaste_list());
                            packageBean.getGoods().get(i).setTaste_list_his(bean.getGoods().get(i).getTaste_list_his());
                        } else {
                            break;
                        }
                    }
                }
            }
        }

        // Each type's name is copied into goods_type_name so the type column can show package
        // types and goods categories the same way.
        for (DataArrayBean bean : packageTypeItems) {
            bean.setGoods_type_name(bean.getName());
            List<RowsBean> rowsBeanList = new ArrayList<>();
            for (RowsBean packageBean : allPackages) {
                if (StringUtil.equalString(bean.getId(), packageBean.getWare_type())) {
                    rowsBeanList.add(packageBean);
                }
            }
            bean.setGoods_info(rowsBeanList);
        }
    }

    /**
     * Runs only when the count already reads 2 on entry. It reruns a pending name search, reprices
     * the cart, hides the progress dialog and saves both lists as JSON preferences.
     */
    private void doLoadGoodsCheck() {
        if (requestCount == 2) {
            // On a big landscape device, text still in the box is searched again over the new
            // data.
            if (isBigLandSet() && !et_search.getText().toString().equals("")) {
                doGoodsSearch();
            }
            resetBuyItem();
            dissmissProDialog();
            requestCount = 0;
            // These preferences are cleared again in onDestroy.
            PreferencesUtils.putString(this, "goodsDATA", new Gson().toJson(allGoodsData));
            PreferencesUtils.putString(this, "packageDATA", new Gson().toJson(packages));
        }
    }

    /**
     * Reprices the cart from the freshly loaded data. Cart lines that the new data does not hold
     * are dropped, and the rest keep their order and counts.
     */
    private void resetBuyItem() {
        if (!shouldReset) {
            return;
        }
        if (buyItems.size() == 0) {
            return;
        }
        List<RowsBean> goodsBeanList = new ArrayList<>();
        List<RowsBean> goodsBeanGetRuleList = new ArrayList<>();

        // Labelled so a goods line moves on as soon as it has been found in any category.
        nextItem:
        for (RowsBean bean : buyItems) {
            if (bean.getGoods_type() == 0) {
                for (RowsBean freshPackage : packages) {
                    // A package line is repriced only when its type field is 0. Other package
                    // lines find no match and are dropped.
                    if (bean.getType() == 0) {
                        if (bean.getId().equals(freshPackage.getId())) {
                            bean.setPrice(freshPackage.getPrice());
                            bean.setActual_price(freshPackage.getActual_price());
                            bean.setVip_price(freshPackage.getVip_price());
                            bean.setVip_level1_price(freshPackage.getVip_level1_price());
                            bean.setVip_level2_price(freshPackage.getVip_level2_price());
                            bean.setVip_level3_price(freshPackage.getVip_level3_price());
                            bean.setVip_level4_price(freshPackage.getVip_level4_price());
                            bean.setVip_level5_price(freshPackage.getVip_level5_price());
                            bean.setPurchase_limit(freshPackage.getPurchase_limit());
                            bean.setPresent_type(freshPackage.getPresent_type());
                            bean.setRule_id(freshPackage.getRule_id());
                            List<RowsBean> freshChildren = freshPackage.getGoods();
                            List<RowsBean> cartChildren = bean.getGoods();
                            // The fresh package's children take the cart children's flavours,
                            // matched by id. The line then uses the fresh children.
                            for (RowsBean freshChild : freshChildren) {
                                for (RowsBean cartChild : cartChildren) {
                                    if (freshChild.getId().equals(cartChild.getId())) {
                                        freshChild.setTaste_list(cartChild.getTaste_list());
                                        freshChild.setTaste_list_his(cartChild.getTaste_list_his());
                                        break;
                                    }
                                }
                            }
                            bean.setGoods(freshChildren);
                            bean.setPresent(freshPackage.getPresent());
                            // Gifts for packages come from the fresh package and are scaled to the
                            // line's count here. No rule fetch follows.
                            setDefaultPresent(freshPackage.getPresent(), bean.getGoods_count(), bean.getPurchase_limit());
                            goodsBeanList.add(bean);
                            break;
                        }
                    }
                }
            } else {
                // Goods lines take fresh prices, limits and rule ids. Their gift list is cleared
                // and collected so the gift rules are fetched again.
                for (DataArrayBean type : allGoodsData) {
                    for (RowsBean freshGoods : type.getGoods_info()) {
                        if (bean.getGoods_type() != 0 && bean.getId().equals(freshGoods.getId())) {
                            bean.setCost_price(freshGoods.getCost_price());
                            bean.setDiscount_price(freshGoods.getDiscount_price());
                            bean.setVip_price(freshGoods.getVip_price());
                            bean.setVip_level1_price(freshGoods.getVip_level1_price());
                            bean.setVip_level2_price(freshGoods.getVip_level2_price());
                            bean.setVip_level3_price(freshGoods.getVip_level3_price());
                            bean.setVip_level4_price(freshGoods.getVip_level4_price());
                            bean.setVip_level5_price(freshGoods.getVip_level5_price());
                            bean.setPurchase_limit(freshGoods.getPurchase_limit());
                            bean.setPresent_type(freshGoods.getPresent_type());
                            bean.setRule_id(freshGoods.getRule_id());
                            bean.setPresent(null);
                            goodsBeanGetRuleList.add(bean);
                            goodsBeanList.add(bean);
                            continue nextItem;
                        }
                    }
                }
            }
        }
        // Only the matched lines, in the same order, make up the new cart.
        buyItems.clear();
        buyItems.addAll(goodsBeanList);
        // When gift rules are fetched, the list refreshes in that request's onFinish. Otherwise it
        // refreshes here.
        if (goodsBeanGetRuleList.size() > 0) {
            getSendData(goodsBeanGetRuleList);
        } else {
            adapter.notifyDataSetChanged();
        }
        setGoodsCountView();
        shouldReset = false;
    }

    /**
     * Removes the gift list, the type, the purchase limit and the maximum from every cart line.
     */
    private void clearSend() {
        for (RowsBean bean : buyItems) {
            bean.setPresent(null);
            bean.setPresent_type(0);
            bean.setPurchase_limit(0);
            bean.setPresent_max(0);
        }
    }


    /**
     * Replaces the cart with the intent's goods JSON. A missing or empty list leaves the cart
     * empty.
     */
    private void getGoods(Intent data) {
        buyItems.clear();
        List<RowsBean> beanList = new Gson().fromJson(data.getStringExtra("goods"), new TypeToken<List<RowsBean>>() {
        }.getType());
        if (beanList != null && beanList.size() != 0) {
            buyItems.addAll(beanList);
        }
        defaultShowFirstDetail();
        adapter.notifyDataSetChanged();
        setGoodsCountView();
    }

    /**
     * Collects goods lines, not packages, that have a gift rule id but no gift list yet, and
     * fetches their rules in one request.
     */
    private void checkSendData() {
        List<RowsBean> rowsBeanList = new ArrayList<>();
        for (RowsBean bean : buyItems) {
            if (bean.getGoods_type() != 0 && bean.getPresent() == null && StringUtil.parseInt(bean.getPresent_rule_id()) > 0) {
                rowsBeanList.add(bean);
            }
        }
        if (rowsBeanList.size() > 0) {
            getSendData(rowsBeanList);
        }
    }

    /**
     * Sets rule id, gift list, limits and scaled gift quantities on every goods line (not a
     * package) whose id equals a returned goods_id.
     */
    private void getSendData(List<RowsBean> data) {
        // The request sends the room and the given lines. Its result is applied to any cart line
        // it matches, not only to the lines sent.
        CommonRequest.request(this, ReqJsonCreate.getGoodsSendRule(CashierShopNewActivity.this, room_id, data), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                DataArrayResponse dataArrayResponse = new Gson().fromJson(response, DataArrayResponse.class);
                if (dataArrayResponse.getResponse().getData() != null && dataArrayResponse.getResponse().getData().size() != 0) {
                    for (DataArrayBean rule : dataArrayResponse.getResponse().getData()) {
                        for (RowsBean cartBean : buyItems) {
                            // Package lines are skipped even when their id equals a rule's
                            // goods_id.
                            if (cartBean.getGoods_type() != 0 && rule.getGoods_id().equals(cartBean.getId())) {
                                cartBean.setRule_id(rule.getId());
                                cartBean.setPresent(rule.getPresent_info());
                                setDefaultPresent(cartBean.getPresent(), cartBean.getGoods_count(), rule.getPurchase_limit());
                                cartBean.setPresent_type(rule.getPresent_type());
                                cartBean.setPurchase_limit(rule.getPurchase_limit());
                                cartBean.setPresent_max(rule.getPresent_max());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }

            // Refreshes the cart list on success and on failure alike.
            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Meant for a gift list fresh from a rule: its quantities are the per-step amounts. Later
     * count changes go through revertDefaultPresent, which reuses the saved amounts.
     */
    private void setDefaultPresent(List<RowsBean> defaultPresent, int goodsCount, int purchase_limit) {
        if (defaultPresent == null) {
            return;
        }
        for (RowsBean rowsBean : defaultPresent) {
            // The current quantity is saved as the default amount. Calling this twice on one list
            // would treat already-scaled quantities as defaults.
            rowsBean.setPresent_default_num(StringUtil.parseInt(rowsBean.getQuantity()));
            // A limit of 0 or less counts as 1, so gifts then scale with every unit.
            if (purchase_limit <= 0) {
                purchase_limit = 1;
            }
            // Integer division counts complete purchase steps. For example, count 7, limit 3 and a
            // default of 2 give 7 / 3 = 2 steps, so 4 gifts.
            rowsBean.setQuantity("" + (goodsCount / purchase_limit * rowsBean.getPresent_default_num()));
            rowsBean.setDefault(rowsBean.getPresent_default_num() != 0);
        }
    }

    /**
     * Rescales gifts from the saved default amounts for a new count. For example, count 2 with
     * limit 3 gives 2 / 3 = 0 steps, so 0 gifts, and the row stays marked as a default gift.
     */
    private void revertDefaultPresent(List<RowsBean> present, int goods_count, int purchase_limit) {
        if (present == null) {
            return;
        }
        for (RowsBean rowsBean : present) {
            if (purchase_limit <= 0) {
                purchase_limit = 1;
            }
            rowsBean.setQuantity("" + (goods_count / purchase_limit * rowsBean.getPresent_default_num()));
            rowsBean.setDefault(rowsBean.getPresent_default_num() != 0);
        }
    }

    /**
     * Totals as two-decimal strings, kept for pay. An empty cart leaves them as they were, and pay
     * is disabled then.
     */
    private String total_original, total_no_vip, can_reward_amount, total_no_vip_point;

    /**
     * Recounts the grid first, then sums every cart line into the shown total and the strings
     * stored for pay. For example, without a member, a goods line of 3 at 10.00 and a package line
     * of 1 at 25.00 total 55.00.
     */
    private void setGoodsCountView() {
        // The grid rows take their counts and flavours from the cart before the totals are shown.
        setGridCount();
        double total = 0, total_no_vip = 0, total_original = 0, can_rewrad = 0, can_vip_points_no_discount = 0;
        int count = 0;
        int can_vip_points = 0;
        for (RowsBean bean : buyItems) {
            int num = bean.getGoods_count();
            int use_reward = StringUtil.parseInt(bean.getUse_reward());
            can_vip_points = StringUtil.parseInt(bean.getVip_points_pay());
            count += num;
            double price_vip;
            // With a member, the level price comes from PriceUtils. It is multiplied by
            // discount_rate / 100 only for lines whose discount_status is "1". For example, a
            // level price of 10 at rate 90 for 3 units gives 27.
            if (vipInfoBean != null) {
                if (bean.getDiscount_status() != null && bean.getDiscount_status().equals("1")) {
                    price_vip = num * PriceUtils.getVipPriceDouble(bean, vipInfoBean.getLevel()) * PriceUtils.getDouble(vipInfoBean.getDiscount_rate()) / 100;
                } else {
                    //不享受
                    price_vip = num * PriceUtils.getVipPriceDouble(bean, vipInfoBean.getLevel());
                }
            } else {
                // Without a member, packages use actual_price and goods use discount_price.
                if (bean.getGoods_type() == 0) {
                    price_vip = num * PriceUtils.getDouble(bean.getActual_price());
                } else {
                    price_vip = num * PriceUtils.getDouble(bean.getDiscount_price());
                }
            }
            total += price_vip;
            // The non-member total uses the same prices as the no-member case. The original total
            // uses price for packages and cost_price for goods, and tv_money_original shows it
            // struck through.
            if (bean.getGoods_type() == 0) {
                total_no_vip += num * PriceUtils.getDouble(bean.getActual_price());
                total_original += num * PriceUtils.getDouble(bean.getPrice());
            } else {
                total_no_vip += num * PriceUtils.getDouble(bean.getDiscount_price());
                total_original += num * PriceUtils.getDouble(bean.getCost_price());
            }
            // Lines whose use_reward is anything but -1 count toward the reward amount at their
            // non-member price.
            if (-1 != use_reward) {
                double price = bean.getGoods_type() == 0 ? PriceUtils.getDouble(bean.getActual_price()) : PriceUtils.getDouble(bean.getDiscount_price());
                can_rewrad += num * price;
            }
            // Lines whose vip_points_pay is -1 add their non-member price to the amount sent as
            // total_no_vip_point.
            if (can_vip_points == -1) {
                double price = bean.getGoods_type() == 0 ? PriceUtils.getDouble(bean.getActual_price()) : PriceUtils.getDouble(bean.getDiscount_price());
                can_vip_points_no_discount += num * price;
            }
        }
        // The count is the sum of units, not of lines. At 0 the totals are hidden and pay is
        // disabled.
        if (count > 0) {
            tv_money_original.setVisibility(View.VISIBLE);
            tv_to_pay_all_tip.setVisibility(View.VISIBLE);
            tv_money.setVisibility(View.VISIBLE);
            tv_money_unit.setVisibility(View.VISIBLE);
            tv_money.setText(PriceUtils.format2Bit(total));
            this.total_original = PriceUtils.format2Bit(total_original);
            this.total_no_vip = PriceUtils.format2Bit(total_no_vip);
            this.can_reward_amount = PriceUtils.format2Bit(can_rewrad);
            this.total_no_vip_point = PriceUtils.format2Bit(can_vip_points_no_discount);
            this.can_vip_points_pay = can_vip_points;
            tv_money_original.setText("￥" + this.total_original);
            tv_pay.setBackgroundResource(R.color.colorAccent);
            tv_pay.setEnabled(true);
            lv_goods.setVisibility(View.VISIBLE);
        } else {
            setEmptyView();
        }
    }

    /**
     * The goods grid, the package list and the type column count what the cart holds of each item;
     * an item in the cart shares its line's flavours, and a goods out of it looks its flavours up
     * afresh, so a line cleared or taken off starts its next sale with none.
     */
    private void setGridCount() {
        // Packages are checked first, then every goods of every category. The flavours in the cart
        // and on the grid stay the same objects.
        List<RowsBean> rowsBeen = new ArrayList<>(allPackages);
        for (DataArrayBean bean : items) {
            rowsBeen.addAll(bean.getGoods_info());
        }
        for (RowsBean bean : rowsBeen) {
            int count = 0;
            for (RowsBean cartBean : buyItems) {
                // An item matches a cart line on goods_type and id. Only matched items take the
                // line's state.
                if (cartBean.getGoods_type() == bean.getGoods_type() && cartBean.getId().equals(bean.getId())) {
                    count = cartBean.getGoods_count();
                    bean.setTaste_list(cartBean.getTaste_list());
                    bean.setTaste_list_his(cartBean.getTaste_list_his());
                    bean.setFlavor(cartBean.getFlavor());
                    bean.setReqed(cartBean.isReqed());
                }
            }
            bean.setGoods_count(count);
            // Packages out of the cart keep their children's flavour state. Only goods are reset.
            if (count == 0 && bean.getGoods_type() != 0) {
                bean.setTaste_list(null);
                bean.setTaste_list_his(null);
                bean.setReqed(false);
            }
        }
        goodsSelectListAdapter.notifyDataSetChanged();
        goodsPackageAdapter.notifyDataSetChanged();
        typeSelectAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the totals and the cart list and disables pay, for a cart with no units.
     */
    private void setEmptyView() {
        tv_money.setVisibility(View.INVISIBLE);
        tv_money_original.setVisibility(View.INVISIBLE);
        tv_to_pay_all_tip.setVisibility(View.INVISIBLE);
        tv_money_unit.setVisibility(View.INVISIBLE);
        tv_pay.setBackgroundResource(R.color.btn_disable);
        tv_pay.setEnabled(false);
        lv_goods.setVisibility(View.GONE);
    }

    /**
     * Chooses a badge size for the count: 1 to 9 a round dot, 10 to 99 a middle width, 100 and up
     * the widest. Zero or less hides the badge, though its text is still set.
     */
    private void initMsgNum(int num, TextView tv) {
        if (num < 10 && num > 0) {
            tv.setBackgroundResource(R.drawable.shape_red_dot);
            tv.setVisibility(View.VISIBLE);
            tv.getLayoutParams().width = (int) getResources().getDimension(R.dimen.num_dot_size);
        } else if (num >= 10 && num <= 99) {
            tv.setBackgroundResource(R.drawable.shape_red_dot2);
            tv.setVisibility(View.VISIBLE);
            tv.getLayoutParams().width = (int) getResources().getDimension(R.dimen.num_dot_wide_middle);
        } else if (num >= 100) {
            tv.setBackgroundResource(R.drawable.shape_red_dot2);
            tv.setVisibility(View.VISIBLE);
            tv.getLayoutParams().width = (int) getResources().getDimension(R.dimen.num_dot_wide_long);
        } else {
            tv.setVisibility(View.GONE);
        }
        tv.setText(num + "");
    }

    /**
     * Receives the flavour dialog's choice as a row JSON. null means add with no flavour. The
     * count change follows in either case.
     */
    @Override
    public void dialogGoodsAdd(String json) {
        if (json != null) {
            RowsBean bean = new Gson().fromJson(json, RowsBean.class);
            // Package children are paired with the stored package's children by position. Only
            // pairs where both sides have taste lists merge.
            if (bean.getGoods_type() == 0) {
                for (int i = 0; i < bean.getGoods().size() && i < packages.get(goods_pos).getGoods().size(); i++) {
                    RowsBean selectGoods = bean.getGoods().get(i);
                    RowsBean packageGoods = packages.get(goods_pos).getGoods().get(i);
                    if (selectGoods.getTaste_list() != null && selectGoods.getTaste_list().size() != 0
                            && packageGoods.getTaste_list() != null && packageGoods.getTaste_list().size() != 0) {
                        if (packageGoods.getTaste_list_his() == null) {
                            packageGoods.setTaste_list_his(new ArrayList<TasteBean>());
                        }
                        // A typed quantity replaces the earlier flavour record: history and
                        // per-flavour quantities are reset before the choice is added setNum
                        // times.
                        if (setNum != 0) {
                            packageGoods.getTaste_list_his().clear();
                            for (TasteBean tasteBean : packageGoods.getTaste_list()) {
                                tasteBean.setQuantity(0);
                            }
                        }
                        setTasteSelcet(selectGoods.getTaste_list(), packageGoods.getTaste_list(), packageGoods.getTaste_list_his());
                    }
                }
            } else {
                // The history is created when missing so setTasteSelcet can append to it.
                if (pos_goods.get(goods_pos).getTaste_list_his() == null) {
                    pos_goods.get(goods_pos).setTaste_list_his(new ArrayList<TasteBean>());
                }
                if (setNum != 0) {
                    pos_goods.get(goods_pos).getTaste_list_his().clear();
                    for (TasteBean tasteBean : pos_goods.get(goods_pos).getTaste_list()) {
                        tasteBean.setQuantity(0);
                    }
                }
                setTasteSelcet(bean.getTaste_list(), pos_goods.get(goods_pos).getTaste_list(), pos_goods.get(goods_pos).getTaste_list_his());
            }
        }
        // A package with setNum 0 gains one unit. A typed number becomes its count and closes the
        // dialog. The cart line then follows through setAddSelectGoods.
        if (goodsType == 0) {
            if (setNum == 0) {
                packages.get(goods_pos).setGoods_count(packages.get(goods_pos).getGoods_count() + 1);
            } else {
                packages.get(goods_pos).setGoods_count(setNum);
                packages.get(goods_pos).setShow(true);
                goods_num_dialog.dismiss();
            }
            // setNum is still set here, so setAddSelectGoods can scale gifts for a typed count. It
            // is cleared right after.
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
     * 把选中的口味数量累加到口味列表，并记入历史
     */
    private void setTasteSelcet(List<TasteBean> selectList, List<TasteBean> tasteList, List<TasteBean> hisList) {
        // One unit for a tap, or the typed quantity.
        int num = setNum == 0 ? 1 : setNum;
        TasteBean selectBean = null;
        // Only the first selected flavour counts. With none selected, no quantity changes.
        for (TasteBean bean : selectList) {
            if (bean.isSelect()) {
                selectBean = bean;
                break;
            }
        }
        boolean isExist = false;
        // For example, with flavour A selected and a tap, A's quantity rises by 1. A flavour not
        // yet in the list is appended with the quantity as its count.
        for (TasteBean bean : tasteList) {
            if (selectBean != null && selectBean.getFlavor().equals(bean.getFlavor())) {
                bean.setQuantity(bean.getQuantity() + num);
                isExist = true;
                break;
            }
        }
        if (!isExist && selectBean != null) {
            selectBean.setQuantity(num);
            selectBean.setSelect(false);
            tasteList.add(selectBean);
        }
        // One history entry per unit, so each minus press undoes exactly one unit through
        // subTaste.
        for (int i = 0; i < num; i++) {
            hisList.add(selectBean);
        }
    }

    /**
     * Cart list adapter over buyItems. The +, the minus and the count on each row edit the cart
     * through the same shared selection state as the grid.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return buyItems.size();
        }

        @Override
        public RowsBean getItem(int position) {
            return buyItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Listeners are set again on every bind, so each one uses the position of this bind.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            View view;
            if (convertView == null) {
                vh = new ViewHolder();
                // The row layout depends on the screen. Holders are reused only with the same
                // layout.
                if (isBigLandSet()) {
                    view = LayoutInflater.from(CashierShopNewActivity.this).inflate(R.layout.activity_cashier_goods_pc_item, null);
                } else {
                    view = LayoutInflater.from(CashierShopNewActivity.this).inflate(R.layout.activity_goods_send_list_child, null);
                }
                vh.tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
                vh.tv_original_price = (TextView) view.findViewById(R.id.tv_original_price);
                vh.tv_price_vip = (TextView) view.findViewById(R.id.tv_price_vip);
                vh.tv_money = (TextView) view.findViewById(R.id.tv_money);
                vh.tv_unit = (TextView) view.findViewById(R.id.tv_unit);
                vh.tv_money_unit = (TextView) view.findViewById(R.id.tv_money_unit);
                vh.tv_num = (TextView) view.findViewById(R.id.tv_num);
                vh.tv_total_sale = (TextView) view.findViewById(R.id.tv_total_sale);
                vh.iv_add = (ImageView) view.findViewById(R.id.iv_add);
                vh.iv_sub = (ImageView) view.findViewById(R.id.iv_sub);
                vh.iv_img = (ImageView) view.findViewById(R.id.iv_img);
                vh.iv_show_down = (ImageView) view.findViewById(R.id.iv_show_down);
                vh.iv_recommend = (ImageView) view.findViewById(R.id.iv_recommend);
                vh.rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
                vh.ll_head = (LinearLayout) view.findViewById(R.id.ll_head);
                vh.lv_list = (ListView) view.findViewById(R.id.lv_list);
                vh.tv_send_limit = (TextView) view.findViewById(R.id.tv_send_limit);
                vh.tv_update_send = (TextView) view.findViewById(R.id.tv_update_send);
                vh.tv_original_price.getPaint().setFlags(vh.tv_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            // Plus on a cart row finds the item in packages or in the goods list and adds through
            // it. When setGoodsPos finds nothing, the tap does nothing.
            vh.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index = position;
                    if (setGoodsPos(buyItems.get(position))) {
                        showTasteDialog();
                    }
                }
            });
            // Minus lowers the line by one unit. A line at 1 is removed instead.
            vh.iv_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list may have shrunk since this row was bound.
                    if (position >= buyItems.size()) {
                        return;
                    }
                    int count = buyItems.get(position).getGoods_count();
                    // Gifts are rescaled and totals recomputed before the last flavour entry is
                    // popped.
                    if (count > 1) {
                        buyItems.get(position).setGoods_count(count - 1);
                        if (buyItems.get(position).getPresent() != null) {
                            revertDefaultPresent(buyItems.get(position).getPresent(), buyItems.get(position).getGoods_count(), buyItems.get(position).getPurchase_limit());
                        }
                        MyAdapter.this.notifyDataSetChanged();
                        setGoodsCountView();
                        setTasteSub(position);
                    } else {
                        // A line of one unit is removed, and its grid count falls to 0 at the
                        // recount.
                        index = position;
                        buyItems.remove(index);
                        adapter.notifyDataSetChanged();
                        setGoodsCountView();
                    }
                }
            });
            // Opens the quantity dialog for this line, but only when its item is found in packages
            // or among the goods.
            vh.tv_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_goods_num.setText(buyItems.get(position).getGoods_count() + "");
                    index = position;
                    if (!setGoodsPos(buyItems.get(position))) {
                        return;
                    }
                    goods_num_dialog.show();
                    et_goods_num.selectAll();
                    goods_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            });

            // Detail rows under the line: for a package its child goods, plus any gifts that have
            // a quantity or are default gifts.
            List<RowsBean> present = new ArrayList<>();
            if (getItem(position).getGoods_type() == 0) {
                // Packages show the recommend badge only when recommend is "1", and they show a
                // sold count instead of a picture.
                vh.iv_recommend.setVisibility(getItem(position).getRecommend() != null && getItem(position).getRecommend().equals("1") ? View.VISIBLE : View.GONE);
                vh.iv_img.setVisibility(View.GONE);
                vh.tv_total_sale.setVisibility(View.VISIBLE);
                vh.tv_total_sale.setText("已售：" + getItem(position).getSale_num());
                vh.tv_goods_name.setText(getItem(position).getName());
                vh.tv_goods_name.setTypeface(Typeface.DEFAULT_BOLD);
                vh.tv_original_price.setText("¥" + getItem(position).getPrice());
                vh.tv_money.setText(getItem(position).getActual_price());
                double priceVip = StringUtil.parseDouble(getItem(position).getVip_price());
                if (vipInfoBean != null) {
                    priceVip = PriceUtils.getVipPriceDouble(getItem(position), vipInfoBean.getLevel());
                }
                // A member or vip price different from the sale price replaces the struck-through
                // original price.
                if (priceVip != StringUtil.parseDouble(getItem(position).getActual_price())) {
                    vh.tv_price_vip.setText(PriceUtils.format2BitRMB(priceVip));
                    vh.tv_original_price.setVisibility(View.GONE);
                    vh.tv_price_vip.setVisibility(View.VISIBLE);
                } else {
                    vh.tv_original_price.setVisibility(View.VISIBLE);
                    vh.tv_price_vip.setVisibility(View.GONE);
                }
                vh.tv_unit.setText("/份");
                if (getItem(position).getGoods() != null) {
                    present.addAll(getItem(position).getGoods());
                }
            } else {
                vh.iv_img.setVisibility(View.VISIBLE);
                // Goods with flavours list each flavour that has units, followed by its quantity
                // and unit, joined by commas. For example, with unit U: "A2U,B1U".
                if (buyItems.get(position).getTaste_list() != null && buyItems.get(position).getTaste_list().size() != 0) {
                    StringBuilder builder = new StringBuilder();
                    for (TasteBean bean : buyItems.get(position).getTaste_list()) {
                        if (bean.getQuantity() > 0) {
                            builder.append(bean.getFlavor());
                            builder.append(bean.getQuantity() + "");
                            builder.append(buyItems.get(position).getGoods_unit_name());
                            builder.append(",");
                        }
                    }
                    if (builder.length() != 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    vh.tv_total_sale.setText(builder.toString());
                    vh.tv_total_sale.setVisibility(View.VISIBLE);
                } else {
                    // With no flavour text, the line is removed on big landscape and hidden but
                    // still takes its space elsewhere.
                    if (isBigLandSet()) {
                        vh.tv_total_sale.setVisibility(View.GONE);
                    } else {
                        vh.tv_total_sale.setVisibility(View.INVISIBLE);
                    }
                }
                vh.iv_recommend.setVisibility(View.GONE);
                UILUtils.displayImage(getItem(position).getGoods_img(), vh.iv_img);
                vh.tv_goods_name.setText(getItem(position).getGoods_name());
                vh.tv_goods_name.setTypeface(Typeface.DEFAULT);
                vh.tv_original_price.setText("¥" + getItem(position).getCost_price());
                vh.tv_money.setText(getItem(position).getDiscount_price());
                vh.tv_unit.setText("/" + getItem(position).getGoods_unit_name());
                double priceVip = StringUtil.parseDouble(getItem(position).getVip_price());
                if (vipInfoBean != null) {
                    priceVip = PriceUtils.getVipPriceDouble(getItem(position), vipInfoBean.getLevel());
                }
                if (priceVip != StringUtil.parseDouble(getItem(position).getDiscount_price())) {
                    vh.tv_price_vip.setVisibility(View.VISIBLE);
                    vh.tv_original_price.setVisibility(View.GONE);
                    vh.tv_price_vip.setText(PriceUtils.format2BitRMB(priceVip));
                } else {
                    vh.tv_price_vip.setVisibility(View.INVISIBLE);
                    vh.tv_original_price.setVisibility(View.VISIBLE);
                }
            }
            // Gifts with quantity 0 are still listed while marked as default, so the cashier sees
            // they would come with more units.
            if (getItem(position).getPresent() != null) {
                for (RowsBean rowsBean : getItem(position).getPresent()) {
                    if (StringUtil.parseInt(rowsBean.getQuantity()) > 0 || rowsBean.isDefault()) {
                        present.add(rowsBean);
                    }
                }
            }
            // The detail adapter gets the line's count, and a purchase limit header when the gift
            // type is not 0.
            if (present.size() > 0) {
                final GoodsPackageDetailAdapter adapter = new GoodsPackageDetailAdapter(CashierShopNewActivity.this, present);
                adapter.setCount(getItem(position).getGoods_count());
                vh.lv_list.setAdapter(adapter);
                vh.iv_show_down.setVisibility(View.VISIBLE);
                if (getItem(position).isShow()) {
                    vh.iv_show_down.setImageResource(R.mipmap.ic_goods_hide_up);
                    if (!isBigLandSet()) {
                        vh.iv_show_down.setBackgroundResource(R.color.bg);
                    }
                    vh.lv_list.setVisibility(View.VISIBLE);
                    // The header with the purchase limit appears only for an expanded line with a
                    // gift type.
                    if (getItem(position).getPresent_type() != 0) {
                        vh.ll_head.setVisibility(View.VISIBLE);
                        vh.tv_send_limit.setText("配送详情（起购配送数：" + getItem(position).getPurchase_limit() + "）");
                        adapter.setPurchase_limit(getItem(position).getPurchase_limit());
                    } else {
                        vh.ll_head.setVisibility(View.GONE);
                    }
                } else {
                    vh.iv_show_down.setImageResource(R.mipmap.ic_goods_show_down);
                    if (!isBigLandSet()) {
                        vh.iv_show_down.setBackgroundResource(R.color.white);
                    }
                    vh.ll_head.setVisibility(View.GONE);
                    vh.lv_list.setVisibility(View.GONE);
                }
                // Phones toggle the detail with the arrow. Big landscape devices use the whole
                // row.
                if (!isBigLandSet()) {
                    vh.iv_show_down.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getItem(position).setShow(!getItem(position).isShow());
                            CashierShopNewActivity.this.adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    vh.rl_item.setEnabled(true);
                    vh.rl_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getItem(position).setShow(!getItem(position).isShow());
                            CashierShopNewActivity.this.adapter.notifyDataSetChanged();
                        }
                    });

                }
            } else {
                // Without details, the arrow and list are hidden and the row is disabled so taps
                // do nothing.
                vh.lv_list.setVisibility(View.GONE);
                vh.iv_show_down.setVisibility(View.GONE);
                vh.ll_head.setVisibility(View.GONE);
                vh.rl_item.setEnabled(false);
            }
            vh.tv_num.setText(getItem(position).getGoods_count() + "");
            return view;

        }

        class ViewHolder {
            TextView tv_original_price, tv_money, tv_money_unit, tv_goods_name, tv_num, tv_total_sale, tv_price_vip, tv_unit, tv_send_limit, tv_update_send;
            ImageView iv_add, iv_sub, iv_img, iv_show_down, iv_recommend;
            ListView lv_list;
            RelativeLayout rl_item;
            LinearLayout ll_head;
        }
    }

    /**
     * A string event "show_box" closes this screen. Other strings are ignored.
     */
    public void onEventMainThread(String msg) {
        if ("show_box".equals(msg)) {
            finish();
        }
    }

    /**
     * Clearing goodsDATA and packageDATA leaves the next screen without cached goods and packages
     * until loads store them again.
     */
    @Override
    protected void onDestroy() {
        // Dialogs are dismissed so none outlives the activity window.
        dismissDialogs(dialog_clear, dialog_del, dialog_goods_choose, goods_num_dialog);
        // After this, dismissProDialog posts nothing.
        if (handler != null) {
            handler = null;
        }
        PreferencesUtils.putString(getActivity(), "goodsDATA", null);
        PreferencesUtils.putString(getActivity(), "packageDATA", null);
        super.onDestroy();
    }

    /**
     * Switches from the package list to the goods grid with 5 columns, and lays the grid out
     * again.
     */
    private void resetGoodsView() {
        et_search.setHint("请输入商品名称");
        gv_goods.setVisibility(View.VISIBLE);
        lv_gv_goods_right.setVisibility(View.GONE);
        isAllSearch = false;
        isPackagesShow = false;
        colNum = 5;
        initAllGoods();
        typeSelectAdapter.notifyDataSetChanged();
        setGridViewSize();
    }

    /**
     * Only on big landscape: sets the grid's column count, and gives the grid's parent weight 0.88
     * during an all-search or 0.44 otherwise.
     */
    private void setGridViewSize() {
        if (isBigLandSet()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((LinearLayout) findViewById(R.id.ll_item)).getLayoutParams();
            gv_goods.setNumColumns(colNum);
            if (isAllSearch) {
                params.weight = 0.88f;
            } else {
                params.weight = 0.44f;
            }
        }


    }

    /**
     * Shows one package type's packages in the package list. It switches from the grid the first
     * time it is used.
     */
    private void selectPackageData(List<RowsBean> datas) {
        if (!isPackagesShow) {
            gv_goods.setVisibility(View.GONE);
            lv_gv_goods_right.setVisibility(View.VISIBLE);
            isPackagesShow = true;
            isAllSearch = false;
            et_search.setHint("请输入商品套餐名称");
            colNum = 5;
            setGridViewSize();
        }
        // The shown list is cleared in place because goodsPackageAdapter holds this list.
        if (packages.size() != 0) {
            packages.clear();
        }
        // A type without packages shows an empty list.
        if (datas == null || datas.size() == 0) {
            goodsPackageAdapter.notifyDataSetChanged();
            return;
        }
        // Cart counts and flavours are copied onto the packages now shown.
        packages.addAll(datas);
        setPackageItemCount();
        goodsPackageAdapter.notifyDataSetChanged();
        typeSelectAdapter.notifyDataSetChanged();

    }

    /**
     * Searches whatever is showing: packages in the package list, goods in the grid, or both
     * during an all-search.
     */
    private void doSearch() {
        if (isAllSearch) {
            searchPackage();
            searchGoods();
        } else if (isPackagesShow) {
            searchPackage();
        } else {
            searchGoods();
        }
    }

    /**
     * Refills the shown package list from allPackages. Empty text gives every package, and other
     * text gives LocalGroupSearch matches.
     */
    private void searchPackage() {
        if (packages.size() != 0) {
            packages.clear();
        }
        if (et_search.getText().toString().equals("")) {
            packages.addAll(allPackages);
        } else {
            packages.addAll(LocalGroupSearch.searchGroup(et_search.getText().toString(), allPackages));
        }
        // A search result belongs to no single type, so no type stays highlighted.
        typeSelectAdapter.setNoChoose();
        // Counts are copied and the list refreshed on a later main-thread pass. This is skipped
        // until initData creates mhandler.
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

    /**
     * Empty text rebuilds the full grid with headers. Other text fills the grid with the plain
     * matches from every category, with no header or filler rows.
     */
    private void searchGoods() {
        // Unless an all-search is running, the first type is highlighted again.
        if (et_search.getText().toString().equals("")) {
            if (!isAllSearch) {
                typeSelectAdapter.changeStatus(0);
            }
            initAllGoods();
            typeSelectAdapter.notifyDataSetChanged();
        }
        else {
            // The stored category offsets belong to the full grid, so type taps during a search
            // scroll to those offsets.
            search_goods.clear();
            for (int i = 0; i < items.size(); i++) {
                search_goods.addAll(LocalGroupSearch.searchGroup(et_search.getText().toString(), items.get(i).getGoods_info()));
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
    }

    private Handler mhandler;
    /**
     * Grid columns on big landscape. initAllGoods pads each category to a multiple of it.
     */
    private int colNum = 8;

    /**
     * Lays every category out in show_goods: a header with the category name and its goods count,
     * a blank, then the goods. The category's start is saved in its goods_count for the type
     * column.
     */
    private void initAllGoods() {
        show_goods.clear();

        for (int i = 0; i < items.size(); i++) {
            // The header's position is recorded before the header is added, so a type tap scrolls
            // to the header.
            items.get(i).setGoods_count(show_goods.size());
            RowsBean rowsBean = new RowsBean();
            rowsBean.setType_name(items.get(i).getGoods_type_name() + "(" + items.get(i).getGoods_info().size() + ")");
            RowsBean rowsBeanEmpty = new RowsBean();
            rowsBeanEmpty.setType_name("");
            show_goods.add(rowsBean);
            show_goods.add(rowsBeanEmpty);
            // On big landscape, more blanks complete the header row. For example, 5 columns give a
            // header plus 4 blanks.
            if (isBigLandSet()) {
                for (int k = 0; k < colNum - 2; k++) {
                    RowsBean blank = new RowsBean();
                    blank.setType_name("");
                    show_goods.add(blank);
                }
            }
            show_goods.addAll(items.get(i).getGoods_info());

            // Fillers complete the category's last row. For example, with 5 columns, 7 goods leave
            // 7 % 5 = 2, so 3 fillers are added and the category takes 15 cells.
            if (isBigLandSet() && items.get(i).getGoods_info() != null && items.get(i).getGoods_info().size() % colNum != 0) {
                for (int k = 0; k < colNum - items.get(i).getGoods_info().size() % colNum; k++) {
                    RowsBean filler = new RowsBean();
                    filler.setId("00");
                    show_goods.add(filler);
                }
            } else if (items.get(i).getGoods_info() != null && items.get(i).getGoods_info().size() % 2 != 0) {
                // On other devices a category with an odd number of goods gets one filler, so the
                // next header starts a new pair.
                RowsBean emptyView = new RowsBean();
                emptyView.setId("00");
                show_goods.add(emptyView);
            }
        }
        goodsSelectListAdapter.notifyDataSetChanged();
    }

    /**
     * Copies cart package counts, the looked-up flag and child flavours onto the shown packages,
     * matching children by position, as setPackageData does for allPackages.
     */
    private void setPackageItemCount() {
        for (RowsBean bean : buyItems) {
            for (RowsBean packageBean : packages) {

                if (bean.getId() != null && bean.getGoods_type() == 0 && bean.getId().equals(packageBean.getId())) {
                    packageBean.setGoods_count(bean.getGoods_count());
                    packageBean.setReqed(bean.isReqed());
                    for (int i = 0; packageBean.getGoods() != null && bean.getGoods() != null; i++) {
                        if (i < packageBean.getGoods().size() && i < bean.getGoods().size()) {
                            packageBean.getGoods().get(i).setTaste_list(bean.getGoods().get(i).getTaste_list());
                            packageBean.getGoods().get(i).setTaste_list_his(bean.getGoods().get(i).getTaste_list_his());
                        } else {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Searches both lists when set. The code shown here only ever clears it.
     */
    private boolean isAllSearch;
    /**
     * Several barcode matches waiting in the chooser dialog.
     */
    private List<RowsBean> codeSearchChooseItems = new ArrayList<>();
    private GoodsChooseAdapter chooseAdapter;

    /**
     * Recomputes the totals as setGoodsCountView does, but without recounting the grid, which the
     * adapters have already changed. It then shows the totals through the three-argument overload.
     */
    private void setSelectView() {
        adapter.notifyDataSetChanged();
        double total = 0, total_no_vip = 0, total_original = 0, can_reward = 0, can_vip_points_no_discount = 0;
        int can_vip_points = 0;
        int count = 0;
        for (RowsBean bean : buyItems) {
            int num = bean.getGoods_count();
            int use_reward = StringUtil.parseInt(bean.getUse_reward());
            // Here can_vip_points_pay is set for every line, so it ends as the last line's flag,
            // the same as in setGoodsCountView.
            can_vip_points = StringUtil.parseInt(bean.getVip_points_pay());
            this.can_vip_points_pay = can_vip_points;
            count += num;
            double price_vip;

            if (vipInfoBean != null) {
                if (bean.getDiscount_status() != null && bean.getDiscount_status().equals("1")) {
                    price_vip = num * PriceUtils.getVipPriceDouble(bean, vipInfoBean.getLevel()) * PriceUtils.getDouble(vipInfoBean.getDiscount_rate()) / 100;
                } else {
                    //不享受
                    price_vip = num * PriceUtils.getVipPriceDouble(bean, vipInfoBean.getLevel());
                }
            } else {
                if (bean.getGoods_type() == 0) {
                    price_vip = num * PriceUtils.getDouble(bean.getActual_price());
                } else {
                    price_vip = num * PriceUtils.getDouble(bean.getDiscount_price());
                }
            }
            total += price_vip;

            if (bean.getGoods_type() == 0) {
                total_no_vip += num * PriceUtils.getDouble(bean.getActual_price());
                total_original += num * PriceUtils.getDouble(bean.getPrice());
            } else {
                total_no_vip += num * PriceUtils.getDouble(bean.getDiscount_price());
                total_original += num * PriceUtils.getDouble(bean.getCost_price());
            }

            if (-1 != use_reward) {
                double price = bean.getGoods_type() == 0 ? PriceUtils.getDouble(bean.getActual_price()) : PriceUtils.getDouble(bean.getDiscount_price());
                can_reward += num * price;
            }

            if (can_vip_points == -1) {
                double price = bean.getGoods_type() == 0 ? PriceUtils.getDouble(bean.getActual_price()) : PriceUtils.getDouble(bean.getDiscount_price());
                can_vip_points_no_discount += num * price;
            }
        }

        // These strings are stored even for an empty cart. The overload stores the original total
        // only when the cart has units.
        this.total_no_vip = PriceUtils.format2Bit(total_no_vip);
        this.can_reward_amount = PriceUtils.format2Bit(can_reward);
        this.total_no_vip_point = PriceUtils.format2Bit(can_vip_points_no_discount);

        setGoodsCountView(count, total, total_original);
    }

    /**
     * @param count          商品总数
     * @param total          享受价格
     * @param total_original 原价
     */
    private void setGoodsCountView(int count, double total, double total_original) {
        if (count > 0) {
            tv_money_original.setVisibility(View.VISIBLE);
            tv_to_pay_all_tip.setVisibility(View.VISIBLE);
            tv_money.setVisibility(View.VISIBLE);
            tv_money_unit.setVisibility(View.VISIBLE);
            lv_goods.setVisibility(View.VISIBLE);

            tv_money.setText(PriceUtils.format2Bit(total));
            this.total_original = PriceUtils.format2Bit(total_original);
            tv_money_original.setText("￥" + this.total_original);
            tv_pay.setBackgroundResource(R.color.colorAccent);
            tv_pay.setEnabled(true);
        } else {
            setEmptyView();
        }
    }

    /**
     * Adds to the goods row at goods_pos in pos_goods and mirrors it into the cart. For example, a
     * row at 2 becomes 3 on a tap, or 5 when 5 was typed.
     */
    private void setGoodsAdd() {
        // setNum 0 means a tap or a flavour pick without a typed quantity.
        if (setNum == 0) {
            pos_goods.get(goods_pos).setGoods_count(pos_goods.get(goods_pos).getGoods_count() + 1);
        } else {
            pos_goods.get(goods_pos).setGoods_count(setNum);
            goods_num_dialog.dismiss();
        }
        goodsSelectListAdapter.notifyDataSetChanged();
        // The cart update runs here on the main thread, which alone changes the cart and
        // goods_pos, and totals, the type list and the new goods lines' gift rules are refreshed
        // by posting back to mhandler from a worker thread. setNum is cleared only after the
        // update, which reads it to decide whether to scale gifts.
        setAddSelectGoods(pos_goods);
        setNum = 0;
        // The worker thread only posts back to mhandler, so the refresh runs on the main thread
        // after this method returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mhandler != null) {
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setSelectView();
                            typeSelectAdapter.notifyDataSetChanged();
                            checkSendData();
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * Writes the item at goods_pos in goodsList into the cart. New items go in front, and existing
     * lines take its count and flavours.
     */
    private void setAddSelectGoods(List<RowsBean> goodsList) {
        int pos = -1;
        for (int i = 0; i < buyItems.size(); i++) {
            if (buyItems.get(i).getGoods_type() == goodsList.get(goods_pos).getGoods_type() && buyItems.get(i).getId().equals(goodsList.get(goods_pos).getId())) {
                pos = i;
                break;
            }
        }
        // The row is copied through Gson, so the cart line does not share the grid row's object.
        RowsBean newData = new Gson().fromJson(new Gson().toJson(goodsList.get(goods_pos)), RowsBean.class);
        if (pos == -1) {
            // Gifts on a new line are scaled only at the first unit or for a typed quantity.
            if (newData.getPresent() != null && (newData.getGoods_count() == 1 || setNum != 0)) {
                setDefaultPresent(newData.getPresent(), newData.getGoods_count(), newData.getPurchase_limit());
            }
            buyItems.add(0, newData);
        } else {
            // An existing line keeps its place and gifts. Only its count and flavours change.
            buyItems.get(pos).setGoods_count(newData.getGoods_count());
            if (buyItems.get(pos).getGoods_type() == 0) {
                // Package children take flavours by position from the package in packages at
                // goods_pos.
                for (int j = 0; j < buyItems.get(pos).getGoods().size() && j < packages.get(goods_pos).getGoods().size(); j++) {
                    buyItems.get(pos).getGoods().get(j).setTaste_list(packages.get(goods_pos).getGoods().get(j).getTaste_list());
                    buyItems.get(pos).getGoods().get(j).setTaste_list_his(packages.get(goods_pos).getGoods().get(j).getTaste_list_his());
                }
            } else {
                buyItems.get(pos).setTaste_list(newData.getTaste_list());
                buyItems.get(pos).setTaste_list_his(newData.getTaste_list_his());
            }
            // Gifts follow the new count, using the saved default amounts.
            revertDefaultPresent(buyItems.get(pos).getPresent(), buyItems.get(pos).getGoods_count(), buyItems.get(pos).getPurchase_limit());
        }
    }

    /**
     * Copies a lowered count from the row at pos into its cart line. The line is removed at 0, and
     * otherwise its gifts are rescaled.
     */
    private void setSubSelectGoods(List<RowsBean> goodsLists, int pos) {
        for (int i = 0; i < buyItems.size(); i++) {
            if (buyItems.get(i).getGoods_type() == goodsLists.get(pos).getGoods_type() && buyItems.get(i).getId().equals(goodsLists.get(pos).getId())) {
                buyItems.get(i).setGoods_count(goodsLists.get(pos).getGoods_count());
                // Breaking right after the removal keeps the loop from using a shifted index.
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
     * Quantity typed in the dialog. 0 means one unit per action, and it is set back to 0 after
     * every add.
     */
    private int setNum;

    private List<RowsBean> search_goods = new ArrayList<>();

    /**
     * True while the package list replaces the goods grid.
     */
    private boolean isPackagesShow;
    private CashierGoodsSearchChooseAdapter goodsSearchChooseAdapter;
    private CheckAdminDialogFragment checkAdminDialogFragment;
    /**
     * Admin credentials from the check dialog. pay forwards them, and the pay button clears them
     * before each check.
     */
    private String mobile, password;

    @Override
    public void checkSuccess(AdminBean adminBean) {
        // A failed or cancelled check passes null, and nothing is paid.
        if (adminBean == null) {
            return;
        }
        mobile = adminBean.getMobile();
        password = adminBean.getPassword();
        pay();
    }

    /**
     * Undoes the last flavour unit of a cart line, or of each of its package children.
     */
    private void setTasteSub(int pos) {
        if (buyItems.get(pos).getGoods_type() == 0) {
            for (RowsBean bean : buyItems.get(pos).getGoods()) {
                subTaste(bean.getTaste_list_his(), bean.getTaste_list());
            }
        } else {
            subTaste(buyItems.get(pos).getTaste_list_his(), buyItems.get(pos).getTaste_list());
        }
    }

    /**
     * Undoes the last flavour unit of each child of the package row, then copies the row's lowered
     * count into the cart.
     */
    private void setPacTasteSub(int pos) {
        if (packages.get(pos).getGoods_type() == 0) {
            for (RowsBean bean : packages.get(pos).getGoods()) {
                subTaste(bean.getTaste_list_his(), bean.getTaste_list());
            }
        }
        setSubSelectGoods(packages, pos);

    }

    /**
     * Takes the newest history entry and lowers its flavour by one. For example, history [A, B, A]
     * with A:2 and B:1 becomes [A, B] with A:1.
     */
    private void subTaste(List<TasteBean> taste_list_his, List<TasteBean> taste_list) {
        if (taste_list_his == null || taste_list_his.size() == 0) {
            return;
        }
        TasteBean last = taste_list_his.get(taste_list_his.size() - 1);
        removeHisTaste:
        for (TasteBean taste : taste_list) {
            // A null entry stops the search, and nothing is undone.
            if (last == null) {
                break removeHisTaste;
            }
            if (last.getFlavor().equals(taste.getFlavor())) {
                taste.setQuantity(taste.getQuantity() - 1);
                taste_list_his.remove(taste_list_his.size() - 1);
                break;
            }
        }
    }

    /**
     * Position of the item being added or edited. Every path sets it before calling
     * showTasteDialog, dialogGoodsAdd or setGoodsAdd.
     */
    private int goods_pos;
    /**
     * Kind of the item at goods_pos. 0 makes the add steps read packages. Any other value makes
     * them read pos_goods.
     */
    private int goodsType;


    /**
     * 清空已选商品和会员信息，刷新视图
     *
     * @param event
     */
    public void onEventMainThread(final Boolean event) {
        // false is ignored.
        if (event) {
            buyItems.clear();
            vipInfoBean = null;
            adapter.notifyDataSetChanged();
            clearGoodsSearch();
            chooseAdapter.setVipInfoBean(null);
            setGoodsCountView();
            // When the cart came from a hung-up order, that order is deleted from the file and the
            // index is reset.
            if (hangUpIndex != -1) {
                clearPaidHangOrder();
                hangUpIndex = -1;
            }
        }
    }

    /**
     * Clears the member from the search results adapter, when one is set.
     */
    private void clearGoodsSearch() {
        if (goodsSearchChooseAdapter != null) {
            goodsSearchChooseAdapter.setVipInfoBean(null);
            goodsSearchChooseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes the entry at hangUpIndex from this shop's hung-up orders, saves the file, and
     * updates the badge.
     */
    private void clearPaidHangOrder() {
        String readJsonData = FileUtils.readFileToSDCardPrivateFilesDir(this, PreferencesUtils.getString(this, "HAND_UP_ORDER"));
        HashMap<String, List<HandUpOrderBean>> upData = new Gson().fromJson(readJsonData, new TypeToken<HashMap<String, List<HandUpOrderBean>>>() {
        }.getType());
        // A missing file, a shop with no list, or an index past the end leaves the file untouched.
        if (upData == null || upData.get(shop_id) == null || hangUpIndex > upData.get(shop_id).size() - 1) {
            return;
        }
        upData.get(shop_id).remove(hangUpIndex);
        FileUtils.saveFileToSDCardPrivateFilesDir(this, new Gson().toJson(upData).getBytes(), PreferencesUtils.getString(this, "HAND_UP_ORDER"));
        initMsgNum(upData.get(shop_id).size(), tv_up_order_num);
    }

    /**
     * room_id is null until a room is chosen or passed in. Loading and barcode adds refuse without
     * it.
     */
    private String room, shop_id, room_id;

}
