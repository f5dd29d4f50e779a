/*
 * Runs a cashier ordering screen for one shop and room. It loads the room's goods categories and
 * packages, plus shop-wide flavor and barcode maps, from the server. It then builds a cart in
 * buyItems from barcode scans, from name search on the large landscape layout, or from the cart
 * that the goods-shop screen returns. Each cart change is followed by setGoodsCountView, which
 * recomputes the count and the totals that pay() forwards, with the cart as JSON, to the payment
 * screen. Typed quantities and flavor choices travel through the shared fields index, setNum and
 * goodsListBeanTemp until dialogGoodsAdd applies them. Hung-up orders are kept per shop in a JSON
 * map, in a private file whose name comes from preferences.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.CheckAdminInterface;
import com.lanvotor.merchantyouc.callback.DialogTasteInterface;
import com.lanvotor.merchantyouc.dialog.CheckAdminDialogFragment;
import com.lanvotor.merchantyouc.dialog.GoodsTasteDialogFragment;
import com.lanvotor.merchantyouc.function.goods.GoodsPackageDetailAdapter;
import com.lanvotor.merchantyouc.function.goods_send.GoodsChooseAdapter;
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
import java.util.Map;

/**
 * Acts as its own click listener, as the result target of the taste dialog (dialogGoodsAdd) and of
 * the admin check dialog (checkSuccess). Cart edits started in a dialog therefore come back into
 * this class through those callbacks, and they find the row being edited through the index field.
 */
public class CashierShopActivity extends BaseActivity implements View.OnClickListener, DialogTasteInterface, CheckAdminInterface {
    /**
     * Position in buyItems of the row being changed by the plus button or the quantity dialog. The
     * value -1 means a searched item held in goodsListBeanTemp that is not yet a row being edited.
     * dialogGoodsAdd and setDialogGoodsNum both branch on this value.
     */
    private int index;
    /**
     * Quantity typed into the quantity dialog. 0 means a plain one-step increase; setTasteSelcet
     * turns 0 into a count of 1, and dialogGoodsAdd resets the field to 0 after it applies a typed
     * quantity.
     */
    private int setNum;
    /**
     * Item picked by barcode or name search and waiting to be inserted. It is the row object from
     * allGoodsData or packages itself, so inserting it puts that same object into the cart.
     */
    private RowsBean goodsListBeanTemp;
    /**
     * Request codes for startActivityForResult; onActivityResult also handles the literal codes
     * 200, 900 and 1011.
     */
    private static final int SHOP = 11;
    private static final int UP_ORDER = 12;
    /**
     * Main-thread handler. onDestroy sets it to null, so background threads that finish later skip
     * posting in dismissProDialog.
     */
    private Handler handler;
    private TextView tv_money, tv_num, tv_up_order_num, tv_pay, tv_room, tv_money_original, tv_money_unit;
    /**
     * Formatted totals written by setGoodsCountView and forwarded by pay(). total_original sums
     * price or cost_price; total_no_vip sums actual_price or discount_price, without member
     * pricing.
     */
    private String total_original, total_no_vip;
    /**
     * Sum, at non-member prices, of the rows whose use_reward is not -1.
     */
    private String can_reward_amount;
    /**
     * Set in setGoodsCountView from the vip_points_pay of the last row in buyItems, and forwarded
     * to pay() as a string.
     */
    private int can_vip_points_pay = 0;
    /**
     * Sum, at non-member prices, of the rows whose vip_points_pay is -1.
     */
    private String total_no_vip_point;
    private ListView lv_goods;
    private ImageView iv_cart;

    private ListView lv_goods_choose;
    private GoodsChooseAdapter chooseAdapter;
    private Dialog goods_num_dialog;
    private EditText et_goods_num;
    private Dialog dialog_clear;
    private Dialog dialog_del;
    private Dialog dialog_goods_choose;
    /**
     * The cart, newest or most recently scanned row first. index and hangUpIndex refer to
     * positions in it or in the saved order list.
     */
    private List<RowsBean> buyItems = new ArrayList<>();
    /**
     * Candidates shown in the chooser dialog when one barcode matches more than one goods or
     * package row.
     */
    private List<RowsBean> codeSearchChooseItems = new ArrayList<>();
    private EditText et_search_code;
    /**
     * Barcode to id lists, filled by getCodeData: codeMap points to goods ids, packageCodeMap to
     * package ids. Both stay null until that request succeeds, and doCodeSearch refuses to search
     * while both are null.
     */
    private HashMap<String, List<String>> codeMap, packageCodeMap;
    /**
     * Goods id to flavor names, filled by getFlavorData. While it is null, addSearchGoods inserts
     * searched items straight away without a flavor dialog.
     */
    private HashMap<String, List<String>> tasteMap;
    private RelativeLayout rl_root_page;

    private String shop_id, room_id, room, room_type_name;
    private MyAdapter adapter;
    private String small_change_type_after_pay;
    private String small_change_type_order;
    /**
     * Position, in the shop's saved hung-up list, of the order currently loaded into the cart; -1
     * when the cart did not come from that list. handUp replaces that entry and clearPaidHangOrder
     * deletes it.
     */
    private int hangUpIndex = -1;
    /**
     * Admin credentials returned by CheckAdminDialogFragment. They are cleared before each check
     * and forwarded to the payment screen.
     */
    private String mobile;
    private String password;
    private CheckAdminDialogFragment checkAdminDialogFragment;
    /**
     * Goods categories for the current room; each entry holds its goods rows in goods_info, which
     * the searches and the repricing walk.
     */
    private List<DataArrayBean> allGoodsData = new ArrayList<>();
    /**
     * Name-search results backing lv_search_goods; they are rebuilt on each keystroke by
     * doGoodsSearch.
     */
    private List<RowsBean> nameSearchGoods = new ArrayList<>();
    private List<RowsBean> packages = new ArrayList<>();
    /**
     * Set while doCodeSearch runs so that a second search started meanwhile returns at once.
     */
    private boolean isSearching;
    private CashierGoodsSearchChooseAdapter goodsSearchChooseAdapter;
    private String isRefresh;
    private VipInfoBean vipInfoBean;

    /**
     * Times of search actions on the barcode field, used to drop a second action that comes within
     * 200 ms.
     */
    private long lastTime, currentTime;

    /**
     * Set from the b707 response and true until then. While true, choosing another room always
     * reloads goods and reprices the cart.
     */
    private boolean have_rule = true;

    /**
     * Number of goods and package loads that have finished. At 2 both are done, and the value goes
     * back to 0 for the next reload.
     */
    private int requestCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The large landscape layout has the name-search list; initPC must run before initView,
        // because setNewSize and setSearchCursor in initView use et_search_goods.
        if (isBigLandSet()) {
            setContentView(R.layout.activity_cashier_shop_pc);
            initPC();
        } else {
            setContentView(R.layout.activity_cashier_shop);
        }
        // Created before initData, which can start the loads whose completion is posted through
        // this handler.
        handler = new Handler(getMainLooper());
        // initView and initDialog must come before initData, which writes tv_room and the order
        // badge and may fill the cart through the adapter.
        initView();
        initDialog();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialogs here avoids leaving their windows attached to a finished
        // activity.
        dismissDialogs(dialog_clear, dialog_del, dialog_goods_choose, goods_num_dialog);
        if (handler != null) {
            // With the handler gone, the posts in dismissProDialog are skipped for threads that
            // are still running.
            handler = null;
        }
        super.onDestroy();
    }


    private ListView lv_search_goods;
    private EditText et_search_goods;

    /**
     * Sets up the name-search field, used only on the large landscape layout; each text change
     * reruns doGoodsSearch over the loaded goods and packages.
     */
    private void initPC() {
        lv_search_goods = findViewById(R.id.lv_search_goods);
        et_search_goods = findViewById(R.id.et_search_goods);
        et_search_goods.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                doGoodsSearch();
            }
        });
        goodsSearchChooseAdapter = new CashierGoodsSearchChooseAdapter(nameSearchGoods, this);
        lv_search_goods.setAdapter(goodsSearchChooseAdapter);
        lv_search_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps while the base class flag isReqIng is set; the flag is raised here
                // and resetIsReqIng from the base class is called to clear it again.
                if (isReqIng) return;
                isReqIng = true;
                resetIsReqIng();
                // A guqing value of "1" blocks the item with a toast, and nothing is added.
                if ("1".equals(nameSearchGoods.get(position).getGuqing())) {
                    showToast(nameSearchGoods.get(position).getGoods_name() + "已售罄");
                    return;
                }
                // The chosen row goes through the same path as a barcode hit, so the flavor check
                // and the insertion are shared.
                goodsListBeanTemp = nameSearchGoods.get(position);
                addSearchGoods();
            }
        });
    }

    /**
     * 搜索
     */
    private void doGoodsSearch() {
        String keyword = et_search_goods.getText().toString();
        // 防止搜索内容过长
        if (keyword.length() >= 30) {
            return;
        }
        // Goods are loaded only after a room is chosen, so there is nothing to search without one.
        if (room_id == null) {
            showToast("请选择包厢");
            return;
        }
        // An empty keyword hides and empties the result list instead of matching everything.
        if (keyword.equals("")) {
            lv_search_goods.setVisibility(View.GONE);
            nameSearchGoods.clear();
            goodsSearchChooseAdapter.notifyDataSetChanged();
            return;
        }

        // Results are rebuilt from scratch: every category's goods first, then matching packages,
        // all filtered through LocalGroupSearch.searchGroup.
        nameSearchGoods.clear();
        for (int i = 0; i < allGoodsData.size(); i++) {
            List<RowsBean> rows = allGoodsData.get(i).getGoods_info();
            List<RowsBean> dataResults = LocalGroupSearch.searchGroup(keyword, rows);
            nameSearchGoods.addAll(dataResults);
        }
        List<RowsBean> packageResults = LocalGroupSearch.searchGroup(et_search_goods.getText().toString(), packages);
        nameSearchGoods.addAll(packageResults);
        if (nameSearchGoods.size() == 0) {
            lv_search_goods.setVisibility(View.GONE);
        } else {
            lv_search_goods.setVisibility(View.VISIBLE);
        }
        goodsSearchChooseAdapter.notifyDataSetChanged();
    }


    private void initData() {
        // Reads the room, change settings and shop from the launching intent; the remaining
        // requests depend on shop_id and room_id.
        isRefresh = PreferencesUtils.getString(getActivity(), "SHOP_GOODS_REFRESH");
        small_change_type_after_pay = getIntent().getStringExtra("SMALL_CHANGE_TYPE_AFTER_PAY");
        small_change_type_order = getIntent().getStringExtra("SMALL_CHANGE_TYPE_ORDER");
        shop_id = getIntent().getStringExtra("shop_id");
        room_id = getIntent().getStringExtra("room_id");
        room = getIntent().getStringExtra("room_name");
        room_type_name = getIntent().getStringExtra("room_type_name");
        if (room_id != null) {
            tv_room.setText(room + StringUtil.getString(room_type_name));
            // The change settings are fetched from the server only when the caller did not pass
            // both of them.
            if (small_change_type_after_pay == null || small_change_type_order == null) {
                getSmallType();
            }
        }
        // Shows the count of orders already hung up for this shop.
        setOrderNum();
        //是否有活动
        checkGoodsRule();
        getFlavorData();
        getCodeData();
        // Goods can only be loaded for a chosen room; without one, the room picker has to be used
        // first.
        if (room_id != null) {
            initGoodsData();
        }
        // With is_box set, the intent also carries a member and a cart, handled the same way as a
        // result from the goods-shop screen.
        if (getIntent().getBooleanExtra("is_box", false)) {
            setVipCheck(getIntent());
            getGoods(getIntent());
            checkSendData();
        }
    }


    /**
     * 快速加载商品数据
     */
    private void fastInitGoodsData() {
        if (ShopDataManage.getInstance().getAllGoodsData() == null || ShopDataManage.getInstance().getAllGoodsData().size() == 0) {
            loadGoods();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (ShopDataManage.getInstance().getAllGoodsData().size() != 0) {
                            String data = new Gson().toJson(ShopDataManage.getInstance().getAllGoodsData());
                            allGoodsData.addAll(JsonUtil.getDataChooseList(data));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
                            String packageStr = new Gson().toJson(ShopDataManage.getInstance().getPackages());
                            packages.addAll(JsonUtil.getJRowsList(packageStr));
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
     * Runs on the main thread through the handler. When both halves have arrived, it resets the
     * counter, hides the progress dialog and caches both lists as JSON in preferences under
     * goodsDATA and packageDATA.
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
     * Shows a progress dialog that cannot be dismissed and starts both loads in parallel. Each
     * load increments requestCount in onFinish, and doLoadGoodsCheck does the follow-up once the
     * count is 2.
     */
    private void initGoodsData() {
        showDialogNoDismiss();
        loadGoods();
        loadPackageData();
    }

    private void checkGoodsRule() {
        // If the request fails, have_rule keeps its earlier value, which starts as true.
        CommonRequest.requestNoUi(this, ReqJsonCreate.getShopIdReq(this, "b707", shop_id), new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataObjBean bean = JsonUtil.getDataObj(response);
                have_rule = bean.isHave_rule();
            }

            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void getFlavorData() {
        // Loads the shop's flavor map; after a success it is also written to the private file
        // GOODS_FLAVOR. If the request fails, tasteMap keeps its previous value, null at first,
        // and searches then add items without a flavor choice.
        CommonRequest.requestNoUi(this, ReqJsonCreate.getShopIdReq(this, "a902", shop_id), new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                tasteMap = responseBean.getFlavor_data();
                if (tasteMap != null) {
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

    private void getCodeData() {
        // Loads the barcode maps for goods and for packages from one response; both stay as they
        // were if the request fails.
        CommonRequest.requestNoUi(this, ReqJsonCreate.getShopIdReq(this, "a903", shop_id), new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                codeMap = responseBean.getBarcode_data();
                packageCodeMap = responseBean.getWare_barcode_data();

            }

            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void initDialog() {
        // Builds the quantity dialog once. The OK button and the keyboard's search or enter key
        // both lead to setDialogGoodsNum.
        View v = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        v.findViewById(R.id.tv_oks).setOnClickListener(this);
        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.tv_alert)).setText("商品数量");
        et_goods_num = ((EditText) v.findViewById(R.id.et_goods_num));
        et_goods_num.setHint("请输入商品数量");
        et_goods_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Digits only and at most 4 characters, so the largest quantity that can be typed is 9999.
        et_goods_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4) {
        }});
        et_goods_num.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_goods_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the search action, the search key, or an enter key press (key down
                // only), so a single enter does not fire twice on down and up.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    //处理事件
                    setDialogGoodsNum();
                    return true;
                }
                return false;
            }
        });
        goods_num_dialog = new Dialog_view(this, v, R.style.dialog);

        // Created once and shown again for each payment when the admin check preference is on.
        checkAdminDialogFragment = new CheckAdminDialogFragment();
    }

    /**
     * Decides whether a change to the row at index needs a flavor choice. A package (goods_type 0)
     * needs one when any of its goods has a taste list; a single item needs one when it has its
     * own. With a choice needed, the row, carrying setNum as need_num, is serialized to JSON and
     * passed as the dialog's show tag, and the dialog answers through dialogGoodsAdd. Without one,
     * dialogGoodsAdd(null) applies the count change at once.
     */
    public void showTasteDialog() {
        RowsBean bean = buyItems.get(index);
        boolean is_need_taste = false;
        if (bean.getGoods_type() == 0) {
            for (RowsBean son : bean.getGoods()) {
                if (son.getTaste_list() != null && son.getTaste_list().size() != 0) {
                    is_need_taste = true;
                    break;
                }
            }
        } else {
            if (bean.getTaste_list() != null && bean.getTaste_list().size() != 0) {
                is_need_taste = true;
            }
        }
        if (is_need_taste) {
            GoodsTasteDialogFragment gf = new GoodsTasteDialogFragment();
            bean.setNeed_num(setNum);
            gf.show(getSupportFragmentManager(), new Gson().toJson(bean));
        } else {
            dialogGoodsAdd(null);
        }

    }

    private void initView() {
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
        findViewById(R.id.btn_shop).setOnClickListener(this);
        iv_cart = (ImageView) findViewById(R.id.iv_cart);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money_original = ((TextView) findViewById(R.id.tv_money_original));
        // Adds the strike-through flag to the original-price total, keeping the paint's other
        // flags.
        tv_money_original.getPaint().setFlags(tv_money_original.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        tv_pay = (TextView) findViewById(R.id.tv_pay);

        tv_money_unit = (TextView) findViewById(R.id.tv_money_unit);

        tv_pay.setOnClickListener(this);
        // Pay stays disabled until setGoodsCountView finds at least one item in the cart.
        tv_pay.setEnabled(false);
        et_search_code = (EditText) findViewById(R.id.et_search);
        et_search_code.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//设置软键盘的搜索键
        et_search_code.setOnEditorActionListener(new TextView.OnEditorActionListener()//键盘搜索事件响应
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    //处理事件
                    currentTime = System.currentTimeMillis();
                    // A second search action within 200 ms of the previous one is dropped: the
                    // field is cleared and refocused. For example, lastTime 1000 and currentTime
                    // 1150 give 150, below 200, so the input is discarded and lastTime becomes the
                    // current time.
                    if (currentTime - lastTime < 200) {
                        et_search_code.setText("");
                        et_search_code.requestFocus();
                        //延时获取焦点，否则无效
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                et_search_code.requestFocus();
                            }
                        }, 100);
                        lastTime = System.currentTimeMillis();
                        return false;
                    }

                    // The search runs 80 ms later on the main thread, and lastTime is updated only
                    // after it, so the 200 ms window counts from the end of the search.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doCodeSearch();
                            lastTime = System.currentTimeMillis();
                        }
                    }, 80);
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(this);
        adapter = new MyAdapter();
        lv_goods.setAdapter(adapter);
        // The delete confirmation removes the row at index, so index must point at the row to
        // delete before this dialog is shown.
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del_goods, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                buyItems.remove(index);
                adapter.notifyDataSetChanged();
                setGoodsCountView();
                dialog_del.dismiss();
            }
        });
        dialog_clear = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_clear_goods, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                // Empties the whole cart and then recounts, which switches the totals to the empty
                // view.
                buyItems.clear();
                adapter.notifyDataSetChanged();
                setGoodsCountView();
                dialog_clear.dismiss();
            }
        });
        // Dialogs and the adapter are set up before resizing and focus, since later code expects
        // them to exist.
        initGoodsChooseDialog();
        setNewSize();
        setSearchCursor();
    }

    /**
     * On the large layout, the preference CASHIER_CURSOR_TYPE picks where focus lands: 0 focuses
     * the barcode field, any other value the name-search field.
     */
    private void setSearchCursor() {
        if (!isBigLandSet()) return;
        if (PreferencesUtils.getInt(this, "CASHIER_CURSOR_TYPE", 0) == 0) {
            et_search_code.requestFocus();
        } else {
            et_search_goods.requestFocus();
        }
    }

    /**
     * Applies only to the newer large landscape screen size. Layout params are changed in place on
     * each view rather than set again. The bar is 75 dp high, the search fields 40 dp, the four
     * action buttons 180 dp wide and pay 130 dp wide.
     */
    private void setNewSize() {
        if (!ScreenUtils.isNewBigLandSetSize(this))
            return;
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
        ViewGroup.LayoutParams params = rl.getLayoutParams();
        params.height = ScreenUtils.dp2px(this, 75);

        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_search_code);
        params = ll.getLayoutParams();
        params.height = ScreenUtils.dp2px(this, 40);

        params = et_search_goods.getLayoutParams();
        params.height = ScreenUtils.dp2px(this, 40);
        et_search_goods.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        et_search_code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);


        TextView ll_clear = (TextView) findViewById(R.id.ll_clear);
        TextView btn_shop = (TextView) findViewById(R.id.btn_shop);
        TextView rl_up_order_list = (TextView) findViewById(R.id.rl_up_order_list);
        TextView ll_up_order = (TextView) findViewById(R.id.ll_up_order);
        int width = 180;
        params = ll_clear.getLayoutParams();
        params.width = ScreenUtils.dp2px(this, width);

        params = btn_shop.getLayoutParams();
        params.width = ScreenUtils.dp2px(this, width);

        params = rl_up_order_list.getLayoutParams();
        params.width = ScreenUtils.dp2px(this, width);

        params = ll_up_order.getLayoutParams();
        params.width = ScreenUtils.dp2px(this, width);

        params = tv_pay.getLayoutParams();
        params.width = ScreenUtils.dp2px(this, 130);
    }

    private void initGoodsChooseDialog() {
        View v = View.inflate(this, R.layout.layout_dialog_alert_goods_choose, null);
        lv_goods_choose = ((ListView) v.findViewById(R.id.lv_goods));
        chooseAdapter = new GoodsChooseAdapter(this, codeSearchChooseItems);
        lv_goods_choose.setAdapter(chooseAdapter);
        v.findViewById(R.id.iv_close).setOnClickListener(this);
        // Picking one of several barcode matches sends it down the same add path as a single
        // match, then closes the chooser.
        lv_goods_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goodsListBeanTemp = codeSearchChooseItems.get(position);
                addSearchGoods();
                dialog_goods_choose.dismiss();
            }
        });
        dialog_goods_choose = new Dialog_view(this, v, R.style.dialog);
    }


    /**
     * Looks up the entered barcode in both maps and adds what it finds. synchronized together with
     * isSearching keeps a search started from the button and one started from the keyboard from
     * overlapping.
     */
    private synchronized void doCodeSearch() {

        if (isSearching) return;
        if (room_id == null) {
            showToast("请先选择点单包厢~");
            return;
        }
        // With neither barcode map loaded, a search cannot succeed, so the user is told that the
        // barcode data is unavailable.
        if (codeMap == null && packageCodeMap == null) {
            showToast("商品条码接口有误");
            return;
        }
        if (et_search_code.getText().toString().equals("")) {
            return;
        }
        isSearching = true;
        List<RowsBean> searchResults = new ArrayList<>();
        // Each goods id under the barcode adds at most one row: the first match across all
        // categories, after which the labeled continue moves on to the next id. For example, ids
        // [7, 9] with 7 found in the first category add that row and skip the remaining categories
        // for 7.
        if (codeMap != null && codeMap.get(et_search_code.getText().toString()) != null && codeMap.get(et_search_code.getText().toString()).size() != 0) {
            List<String> ids = codeMap.get(et_search_code.getText().toString());
            find:
            for (String id : ids) {
                for (int i = 0; i < allGoodsData.size(); i++) {
                    List<RowsBean> typeGoods = allGoodsData.get(i).getGoods_info();
                    for (RowsBean bean : typeGoods) {
                        if (id.equals(bean.getId())) {
                            searchResults.add(bean);
                            continue find;
                        }
                    }
                }
            }
        }
        // 套餐条码
        if (packageCodeMap != null && packageCodeMap.get(et_search_code.getText().toString()) != null && packageCodeMap.get(et_search_code.getText().toString()).size() != 0) {
            List<String> ids = packageCodeMap.get(et_search_code.getText().toString());
            for (String id : ids) {
                for (RowsBean rowsBean : packages) {
                    if (id.equals(rowsBean.getId())) {
                        searchResults.add(rowsBean);
                        break;
                    }
                }
            }
        }
        // Exactly one hit is added directly; several open the chooser dialog; none gives a toast.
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
        // The field is cleared and refocused on every path that reaches here, ready for the next
        // barcode.
        et_search_code.setText("");
        et_search_code.requestFocus();
        isSearching = false;
    }

    /**
     * Decides whether a searched item needs a flavor dialog before it goes into the cart. It first
     * fills in flavors from tasteMap through initSearchGoodsTaste.
     */
    private void addSearchGoods() {
        if (tasteMap == null) {
            insertSearchGoods();
            return;
        } else {
            boolean is_show_taste_whole = false;
            if (goodsListBeanTemp.getGoods_type() == 0) {
                // For a package, every goods inside gets its flavors set, because
                // initSearchGoodsTaste runs before the check. The dialog is needed once any one of
                // them has flavors, and the flag, once true, stays true for the rest of the loop.
                for (RowsBean bean : goodsListBeanTemp.getGoods()) {
                    initSearchGoodsTaste(bean);
                    if (!is_show_taste_whole && (bean.getFlavors_arr() == null || bean.getFlavors_arr().size() == 0)) {
                        continue;
                    }
                    is_show_taste_whole = true;
                }
            } else {
                // For a single item, the dialog is needed exactly when tasteMap lists flavors for
                // its id.
                initSearchGoodsTaste(goodsListBeanTemp);
                if (!is_show_taste_whole && (goodsListBeanTemp.getFlavors_arr() == null || goodsListBeanTemp.getFlavors_arr().size() == 0)) {
                    is_show_taste_whole = false;
                } else {
                    is_show_taste_whole = true;
                }
            }
            if (is_show_taste_whole) {
                showSearchTasteDialog();
            } else {
                insertSearchGoods();
            }
        }
    }

    private void showSearchTasteDialog() {
        // index -1 tells dialogGoodsAdd that the chosen flavor belongs to goodsListBeanTemp, which
        // still has to be inserted.
        index = -1;
        GoodsTasteDialogFragment gf = new GoodsTasteDialogFragment();
        gf.show(getSupportFragmentManager(), new Gson().toJson(goodsListBeanTemp));
    }

    /**
     * Looks up the item's flavors in tasteMap by id. It builds a taste list with the first flavor
     * preselected and also set as the item's flavor. flavors_arr is overwritten even when the map
     * has no entry, so an earlier list does not linger. A scanned row is the loaded list's own
     * row, which the first scan put into the cart, so while it is there its taste list (with the
     * flavors already counted) stays, and a repeat scan adds its flavor to them.
     */
    private void initSearchGoodsTaste(RowsBean bean) {
        List<String> flavors = tasteMap.get(bean.getId());
        bean.setFlavors_arr(flavors);
        if (flavors != null && flavors.size() != 0 && !buyItems.contains(goodsListBeanTemp)) {
            List<TasteBean> taste_list = new ArrayList<>();
            for (String taste : bean.getFlavors_arr()) {
                TasteBean tasteBean = new TasteBean();
                tasteBean.setFlavor(taste);
                taste_list.add(tasteBean);
            }
            if (taste_list.size() != 0) {
                taste_list.get(0).setSelect(true);
            }
            bean.setTaste_list(taste_list);
            bean.setReqed(true);
            if (bean.getTaste_list() != null && bean.getTaste_list().size() != 0) {
                bean.setFlavor(bean.getTaste_list().get(0).getFlavor());
            }
        }
    }

    /**
     * Puts goodsListBeanTemp at the front of the cart. A row with the same id and the same
     * goods_type gains one unit and moves to the front; otherwise the item starts with a count of
     * 1. Matching on goods_type as well keeps goods and packages that share an id in separate
     * rows.
     */
    private void insertSearchGoods() {

        int pos = -1;
        boolean is_exist = false;
        for (int i = 0; i < buyItems.size(); i++) {
            if (goodsListBeanTemp.getId().equals(buyItems.get(i).getId()) && goodsListBeanTemp.getGoods_type() == buyItems.get(i).getGoods_type()) {
                buyItems.get(i).setGoods_count(buyItems.get(i).getGoods_count() + 1);
                int goods_count = buyItems.get(i).getGoods_count();
                is_exist = true;
                pos = i;
                break;
            }
        }
        if (!is_exist) {
            goodsListBeanTemp.setGoods_count(1);
            // Cart rows show goods_img while the loaded row carries good_img, so the image is
            // copied over before insertion.
            goodsListBeanTemp.setGoods_img(goodsListBeanTemp.getGood_img());
            buyItems.add(0, goodsListBeanTemp);
        } else {
            RowsBean rowsBean = buyItems.get(pos);
            // Adding at 0 shifts the old entry to pos + 1, which is why that slot is removed.
            // For example, with [a, b, e] and e at 2, the list becomes [e, a, b, e], and removing
            // 3 leaves [e, a, b].
            buyItems.add(0, rowsBean);
            buyItems.remove(pos + 1);
        }
        // Gift quantities are scaled to the new count with the row's purchase limit; see
        // setDefaultPresent for the formula.
        if (goodsListBeanTemp.getPresent() != null) {
            setDefaultPresent(goodsListBeanTemp.getPresent(), goodsListBeanTemp.getGoods_count(), goodsListBeanTemp.getPurchase_limit());
        }
        setGoodsCountView();
        // Only the row now at the front has its detail list expanded.
        defaultShowFirstDetail();
        adapter.notifyDataSetChanged();
        lv_goods.smoothScrollToPosition(0);
        // Items with a gift rule id above 0 fetch their gift details, which fill the row's present
        // list when the request returns.
        if (StringUtil.parseInt(goodsListBeanTemp.getPresent_rule_id()) > 0) {
            List<RowsBean> sendGoods = new ArrayList<>();
            sendGoods.add(goodsListBeanTemp);
            getSendData(sendGoods);
        }
        // On the large layout, the name search is closed and cleared after each add, and focus
        // returns to the preferred field.
        if (isBigLandSet()) {
            lv_search_goods.setVisibility(View.GONE);
            et_search_goods.setText("");
            setSearchCursor();
        }
    }

    /**
     * Collapses every row's detail list and expands only the first, so the newest addition shows
     * its contents.
     */
    private void defaultShowFirstDetail() {
        for (RowsBean bean : buyItems) {
            bean.setShow(false);
        }
        if (buyItems.size() != 0)
            buyItems.get(0).setShow(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_shop:
                // The goods-shop screen receives the current cart and member as JSON and returns
                // the edited cart under request code SHOP.
                if (room_id == null) {
                    showToast("请先选择点单包房");
                    return;
                }
                Intent intent = new Intent(this, CashierGoodsShopActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("SMALL_CHANGE_TYPE_AFTER_PAY", small_change_type_after_pay);
                intent.putExtra("SMALL_CHANGE_TYPE_ORDER", small_change_type_order);
                intent.putExtra("room_id", room_id);
                intent.putExtra("room_name", room);
                intent.putExtra("room_type_name", room_type_name);
                intent.putExtra("goods", new Gson().toJson(buyItems));
                if (vipInfoBean != null) {
                    intent.putExtra("vip", new Gson().toJson(vipInfoBean));
                }
                startActivityForResult(intent, SHOP);
                break;
            case R.id.tv_cancel:
                goods_num_dialog.dismiss();
                break;
            case R.id.iv_close:
                dialog_goods_choose.dismiss();
                break;
            case R.id.tv_oks:
                setDialogGoodsNum();
                break;
            case R.id.tv_pay:
                // When the cashier_check_switch preference is on, payment waits for admin
                // credentials; checkSuccess then calls pay. The credentials are cleared first so
                // that none are left over from an earlier check.
                if (PreferencesUtils.getBoolean(this, "cashier_check_switch")) {
                    mobile = null;
                    password = null;
                    checkAdminDialogFragment.show(getSupportFragmentManager(), "");
                } else {
                    pay();
                }
                break;
            case R.id.iv_search:
                doCodeSearch();
                break;
            case R.id.ll_up_order:
                // Only a cart that is not empty can be hung up; handUp saves it and then empties
                // the cart.
                if (buyItems.size() > 0) {
                    handUp();
                    showToast("挂单成功~");
                } else {
                    showToast("请添加商品~");
                }
                break;
            case R.id.rl_up_order_list:
                Intent intentUpOrder = new Intent(this, CashierHangUpOrderActivity.class);
                intentUpOrder.putExtra("shop_id", shop_id);
                startActivityForResult(intentUpOrder, UP_ORDER);
                break;
            case R.id.ll_choose_room:
                // status "1" is passed to the room picker; its result comes back under request
                // code 200.
                Intent intentRoom = new Intent(this, BoxChooseActivity.class);
                intentRoom.putExtra("shop_id", shop_id);
                intentRoom.putExtra("room_id", room_id);
                intentRoom.putExtra("status", "1");
                startActivityForResult(intentRoom, 200);
                break;
            case R.id.ll_clear:
                dialog_clear.show();
                break;
            // tv_right is the title view's menu button, which is wired to this listener in
            // initView.
            case R.id.tv_right:
                openMoneyBox();
                break;
        }
    }

    /**
     * Handles the quantity dialog's confirm. It refuses when no cart row is selected (index -1). A
     * value of 0 or less removes the row; for example, typing "0" deletes it without further
     * confirmation. Any other value is stored in setNum and goes through the flavor check.
     * dialogGoodsAdd later reads the text field again to set the final count.
     */
    private void setDialogGoodsNum() {
        if (index == -1) {
            showToast("请取消重试");
            return;
        }
        if (et_goods_num.getText().toString().equals("")) {
            showToast("请输入商品数量~");
            return;
        }
        if (!et_goods_num.getText().toString().equals("") && PriceUtils.getDouble(et_goods_num.getText().toString()) <= 0) {
            buyItems.remove(index);
            adapter.notifyDataSetChanged();
            setGoodsCountView();
            goods_num_dialog.dismiss();
            return;
        }
        setNum = StringUtil.parseInt(et_goods_num.getText().toString());
        showTasteDialog();
    }

    /**
     * Passes the cart, room, totals and credentials to the payment screen as string extras;
     * can_vip_points_pay is converted to a string. The result comes back under request code 1011.
     */
    private void pay() {
        Intent intent = new Intent(this, CashierPayActivity.class);
        intent.putExtra("total_no_vip_point", total_no_vip_point);
        intent.putExtra("can_vip_points_pay", can_vip_points_pay + "");
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("room_id", room_id);
        intent.putExtra("room_name", room);
        intent.putExtra("room_type_name", room_type_name);
        intent.putExtra("mobile", mobile);
        intent.putExtra("password", password);
        intent.putExtra("total_original", total_original);
        intent.putExtra("total", total_no_vip);
        intent.putExtra("reward_amount", can_reward_amount);
        intent.putExtra("goods", new Gson().toJson(buyItems));
        intent.putExtra("SMALL_CHANGE_TYPE_AFTER_PAY", small_change_type_after_pay);
        intent.putExtra("SMALL_CHANGE_TYPE_ORDER", small_change_type_order);
        if (vipInfoBean != null) {
            intent.putExtra("vip", new Gson().toJson(vipInfoBean));
        }
        startActivityForResult(intent, 1011);
    }


    private void openMoneyBox() {
        // No shop, no request; the true argument lets this request show its UI, unlike the silent
        // ones.
        if (shop_id == null) return;
        CommonRequest.request(this, ReqJsonCreate.openMoneyBox(this, shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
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
     * Saves the cart as a hung-up order under this shop's key in the stored map, creating the map
     * when the file gives none, then empties the cart.
     */
    private void handUp() {
        List<HandUpOrderBean> handUpOrderBeans = new ArrayList<>();
        String data = FileUtils.readFileToSDCardPrivateFilesDir(this, PreferencesUtils.getString(this, "HAND_UP_ORDER"));
        Map<String, List<HandUpOrderBean>> map = new Gson().fromJson(data, new TypeToken<HashMap<String, List<HandUpOrderBean>>>() {
        }.getType());
        if (map == null) {
            map = new HashMap<>();
        }
        // Starts from the orders already saved for this shop, so other shops' entries in the map
        // are written back unchanged.
        if (map.get(shop_id) != null)
            handUpOrderBeans.addAll(map.get(shop_id));
        HandUpOrderBean bean = new HandUpOrderBean();
        bean.setGoods(buyItems);
        bean.setTime(DateUtils.getTime(Calendar.getInstance().getTimeInMillis()));
        bean.setRoom(room);
        bean.setRoom_id(room_id);
        bean.setRoom_type(room_type_name);
        bean.setVipInfoBean(vipInfoBean);
        // The price saved is the total text on screen, which already includes member pricing.
        bean.setPrice(tv_money.getText().toString());
        // A cart restored from the list replaces its old entry: the old one is removed and the new
        // one goes to the end. For example, with 3 saved orders and hangUpIndex 1, entry 1 is
        // removed and the new one appended, leaving 3. An index beyond the list is ignored.
        if (hangUpIndex != -1) {
            if (hangUpIndex <= handUpOrderBeans.size() - 1)
                handUpOrderBeans.remove(hangUpIndex);
        }
        hangUpIndex = -1;
        handUpOrderBeans.add(bean);
        map.put(shop_id, handUpOrderBeans);
        // The map must be serialized before buyItems is cleared below, because the saved bean
        // holds that same list object.
        FileUtils.saveFileToSDCardPrivateFilesDir(this, new Gson().toJson(map).getBytes(), PreferencesUtils.getString(this, "HAND_UP_ORDER"));
        initMsgNum(handUpOrderBeans.size(), tv_up_order_num);
        buyItems.clear();
        adapter.notifyDataSetChanged();
        setGoodsCountView();
    }


    /**
     * Refreshes the badge with the number of orders saved for this shop; an empty or missing file
     * leaves the badge as it is.
     */
    private void setOrderNum() {
        String data = FileUtils.readFileToSDCardPrivateFilesDir(this, PreferencesUtils.getString(this, "HAND_UP_ORDER"));
        if (!TextUtils.isEmpty(data)) {
            try {
                Map<String, List<HandUpOrderBean>> map = new Gson().fromJson(data, new TypeToken<HashMap<String, List<HandUpOrderBean>>>() {
                }.getType());
                if (map != null && map.get(shop_id) != null) {
                    initMsgNum(map.get(shop_id).size(), tv_up_order_num);
                } else {
                    initMsgNum(0, tv_up_order_num);
                }
            } catch (Exception e) {
                // A file that cannot be parsed is overwritten with the JSON text null, so later
                // reads start over, and the badge shows 0.
                FileUtils.saveFileToSDCardPrivateFilesDir(getActivity(), new Gson().toJson(null).getBytes(), PreferencesUtils.getString(getActivity(), "HAND_UP_ORDER"));
                initMsgNum(0, tv_up_order_num);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored entirely, including the call to the superclass.
        if (data == null) return;
        switch (requestCode) {
            case 1011: // 支付页返回
                // The payment screen returned the cart it worked on, so the cart is replaced by
                // it. Every row is marked with setSetPresent(true), and the member from the same
                // result updates all adapters.
                if (data.getStringExtra("goods") != null) {
                    buyItems.clear();
                    List<RowsBean> tempList = new Gson().fromJson(data.getStringExtra("goods"), new TypeToken<List<RowsBean>>() {
                    }.getType());
                    if (tempList != null && tempList.size() != 0) {
                        buyItems.addAll(tempList);
                    }
                    for (RowsBean rowsBean : buyItems) {
                        rowsBean.setSetPresent(true);
                    }
                    defaultShowFirstDetail();
                }
                setVipCheck(data);
                if (goodsSearchChooseAdapter != null) {
                    goodsSearchChooseAdapter.setVipInfoBean(vipInfoBean);
                    if (nameSearchGoods.size() != 0)
                        goodsSearchChooseAdapter.notifyDataSetChanged();
                }
                if (chooseAdapter != null) {
                    chooseAdapter.setVipInfoBean(vipInfoBean);
                }
                setGoodsCountView();
                adapter.notifyDataSetChanged();
                break;
            case SHOP: // 购物车
                // The goods-shop screen returns the edited cart and member; afterwards, goods rows
                // still lacking gifts fetch their gift rules.
                setVipCheck(data);
                getGoods(data);
                checkSendData();
                break;
            case 200: //点击包房
                // Choosing the same room again changes nothing.
                if (room_id != null) {
                    boolean is_same_room = room_id.equals(data.getStringExtra("room_id"));
                    if (is_same_room) return;
                }
                room_id = data.getStringExtra("room_id");
                room = data.getStringExtra("room_name");
                room_type_name = data.getStringExtra("room_type_name");
                tv_room.setText(room + room_type_name);
                // The room name text is shown at once; getSmallType then fetches the change
                // settings and rewrites the name from the server.
                getSmallType();

                // A new cart built in the old room loses its member; a cart restored from a
                // hung-up order keeps it.
                if (hangUpIndex == -1) {
                    vipInfoBean = null;
                    adapter.notifyDataSetChanged();
                    if (goodsSearchChooseAdapter != null) {
                        goodsSearchChooseAdapter.setVipInfoBean(null);
                        chooseAdapter.setVipInfoBean(null);
                        goodsSearchChooseAdapter.notifyDataSetChanged();
                    }
                }

                // Goods are reloaded and the cart repriced (shouldReset) when gift rules exist or
                // either list is empty. For example, with have_rule false and both lists filled,
                // only the totals are recomputed and the old room's prices stay.
                if (have_rule || allGoodsData.size() == 0 || packages.size() == 0) {
                    shouldReset = true;
                    initGoodsData();
                } else {
                    setGoodsCountView();
                }
                break;
            case 900: //修改赠送
                List<RowsBean> presents = new Gson().fromJson(data.getStringExtra("goods"), new TypeToken<List<RowsBean>>() {
                }.getType());
                // The gift list edited on another screen replaces the gifts of the cart row named
                // by the Index extra.
                int index = data.getIntExtra("Index", -1);
                buyItems.get(index).setPresent(presents);
                adapter.notifyDataSetChanged();
                break;
            case UP_ORDER: //挂单列表
                // del means all saved orders were removed; del_item means one was, so the count is
                // read again from the file.
                if (data.getBooleanExtra("del", false)) {
                    initMsgNum(0, tv_up_order_num);
                } else if (data.getBooleanExtra("del_item", false)) {
                    setOrderNum();
                } else {
                    // Restores a saved order: the member and cart come from the result, the room
                    // from its extras, and hangUpIndex remembers the entry so that a later hang-up
                    // or payment replaces or removes it. room_type_name is not in the result, so
                    // the previous one is shown until getSmallType returns.
                    setVipCheck(data);
                    getGoods(data);
                    setOrderNum();
                    room_id = data.getStringExtra("room_id");
                    room = data.getStringExtra("room_name");
                    hangUpIndex = data.getIntExtra("Index", -1);
                    tv_room.setText(room + room_type_name);
                    getSmallType();
                    // The restored cart is repriced against the restored room's goods once both
                    // loads finish.
                    shouldReset = true;
                    initGoodsData();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The vip extra holds the member as JSON; when it is absent, the member is cleared. Each
     * adapter then gets the new member so that its prices redraw.
     */
    private void setVipCheck(Intent data) {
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

    private void getSmallType() {
        // Fetches the change settings for room_id and also the room's name and type, which
        // overwrite the header text. The false argument appears to keep this request from showing
        // UI.
        CommonRequest.request(this, ReqJsonCreate.getRoomID(this, "b706", room_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataObjBean bean = JsonUtil.getDataObj(response);
                small_change_type_after_pay = bean.getAfter_pay();
                small_change_type_order = bean.getOrder();
                room_type_name = responseBean.getRoom_type_name();
                room = responseBean.getRoom_name();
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
     * Replaces allGoodsData only after a successful response. The first category is marked
     * selected.
     */
    private void loadGoods() {
        CommonRequest.request(this, ReqJsonCreate.getCashierGoodsData(this, shop_id, room_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                if (allGoodsData.size() != 0) {
                    allGoodsData.clear();
                }
                DataArrayResponse dataArrayResponse = new Gson().fromJson(response, DataArrayResponse.class);
                if (dataArrayResponse.getResponse().getData() != null && dataArrayResponse.getResponse().getData().size() != 0) {
                    allGoodsData.addAll(dataArrayResponse.getResponse().getData());
                } else {
                    showToast(R.string.no_anymore);
                }
                if (allGoodsData.size() != 0) {
                    allGoodsData.get(0).setSelect(true);
                }
            }

            @Override
            public void onFailure(String error) {
            }

            // onFinish counts the load even when it failed, so the pair still completes and the
            // progress dialog closes.
            @Override
            public void onFinish() {
                requestCount++;
                dissmissProDialog();
                doLoadGoodsCheck();
            }
        });

    }

    /**
     * Loads the room's packages; the null and "0" arguments to getCashierPackageList are passed as
     * they stand. Like loadGoods, it clears the old list only after a success.
     */
    private void loadPackageData() {
        CommonRequest.request(this, ReqJsonCreate.getCashierPackageList(this, shop_id, room_id, null, "0"), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataObjectResponse dataObjectResponse = new Gson().fromJson(response, DataObjectResponse.class);
                DataObjBean dataObjBean = dataObjectResponse.getResponse().getData();
                if (packages.size() != 0) {
                    packages.clear();
                }
                if (dataObjBean.getRows() != null && dataObjBean.getRows().size() != 0) {
                    packages.addAll(dataObjBean.getRows());
                }
            }

            @Override
            public void onFinish() {
                requestCount++;
                dissmissProDialog();
                doLoadGoodsCheck();
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Runs once both loads have finished. It reruns a pending name search on the new data and
     * reprices the cart, then resets the counter and caches both lists in preferences.
     */
    private void doLoadGoodsCheck() {
        if (requestCount == 2) {
            if (isBigLandSet()) {
                // 如果商品更新后搜索框中还有值，就过滤数据
                if (!et_search_goods.getText().toString().equals("")) {
                    doGoodsSearch();
                }
            }
            resetBuyItem();
            dissmissProDialog();
            requestCount = 0;
            PreferencesUtils.putString(this, "goodsDATA", new Gson().toJson(allGoodsData));
            PreferencesUtils.putString(this, "packageDATA", new Gson().toJson(packages));
        }
    }

    /**
     * Set just before a reload caused by a room change or a restored order; resetBuyItem consumes
     * it and sets it back to false.
     */
    private boolean shouldReset;

    /**
     * Reprices the cart against the freshly loaded lists. A row whose id no longer appears is
     * dropped. For example, a cart of [goods A, package P, goods B] where B is missing from the
     * new room's goods becomes [A, P], and a gift request is sent for [A].
     */
    private void resetBuyItem() {
        if (!shouldReset) return;
        if (buyItems.size() == 0) return;
        List<RowsBean> keptItems = new ArrayList<>();
        List<RowsBean> sendGoods = new ArrayList<>();
        nextItem:
        for (RowsBean rowsBean : buyItems) {
            if (rowsBean.getGoods_type() == 0) {
                for (RowsBean bean : packages) {
                    // Packages are matched on id and also need type 0. They take the new prices,
                    // limits, gift rule and gift list, and their gifts are scaled to the current
                    // count right away.
                    if (rowsBean.getType() == 0 && rowsBean.getId().equals(bean.getId())) {
                        rowsBean.setPrice(bean.getPrice());
                        rowsBean.setActual_price(bean.getActual_price());
                        rowsBean.setVip_price(bean.getVip_price());
                        rowsBean.setVip_level1_price(bean.getVip_level1_price());
                        rowsBean.setVip_level2_price(bean.getVip_level2_price());
                        rowsBean.setVip_level3_price(bean.getVip_level3_price());
                        rowsBean.setVip_level4_price(bean.getVip_level4_price());
                        rowsBean.setVip_level5_price(bean.getVip_level5_price());
                        rowsBean.setPurchase_limit(bean.getPurchase_limit());
                        rowsBean.setPresent_type(bean.getPresent_type());
                        rowsBean.setRule_id(bean.getRule_id());
                        List<RowsBean> tmpNewGoods = bean.getGoods();
                        List<RowsBean> tmpOldGoods = rowsBean.getGoods();
                        // The new package contents replace the old, but the flavor counts and
                        // history chosen earlier carry over to goods with the same id.
                        for (RowsBean newGoods : tmpNewGoods) {
                            for (RowsBean oldGoods : tmpOldGoods) {
                                if (newGoods.getId().equals(oldGoods.getId())) {
                                    newGoods.setTaste_list(oldGoods.getTaste_list());
                                    newGoods.setTaste_list_his(oldGoods.getTaste_list_his());
                                    break;
                                }
                            }
                        }
                        rowsBean.setGoods(tmpNewGoods);
                        rowsBean.setPresent(bean.getPresent());
                        setDefaultPresent(bean.getPresent(), rowsBean.getGoods_count(), rowsBean.getPurchase_limit());
                        keptItems.add(rowsBean);
                        continue nextItem;
                    }
                }
            } else {
                // Goods rows take the new prices and rule. Their gifts are cleared and fetched
                // again through getSendData, whose onFinish refreshes the list, so the adapter is
                // notified here only when nothing was sent.
                for (int i = 0; i < allGoodsData.size(); i++) {
                    List<RowsBean> list = allGoodsData.get(i).getGoods_info();
                    for (RowsBean bean : list) {
                        if (rowsBean.getGoods_type() != 0 && rowsBean.getId().equals(bean.getId())) {
                            rowsBean.setCost_price(bean.getCost_price());
                            rowsBean.setDiscount_price(bean.getDiscount_price());
                            rowsBean.setVip_price(bean.getVip_price());
                            rowsBean.setVip_level1_price(bean.getVip_level1_price());
                            rowsBean.setVip_level2_price(bean.getVip_level2_price());
                            rowsBean.setVip_level3_price(bean.getVip_level3_price());
                            rowsBean.setVip_level4_price(bean.getVip_level4_price());
                            rowsBean.setVip_level5_price(bean.getVip_level5_price());
                            rowsBean.setPurchase_limit(bean.getPurchase_limit());
                            rowsBean.setPresent_type(bean.getPresent_type());
                            rowsBean.setRule_id(bean.getRule_id());
                            rowsBean.setPresent(null);
                            sendGoods.add(rowsBean);
                            keptItems.add(rowsBean);
                            continue nextItem;
                        }
                    }
                }
            }
        }
        buyItems.clear();
        buyItems.addAll(keptItems);
        if (sendGoods.size() > 0) {
            getSendData(sendGoods);
        } else {
            adapter.notifyDataSetChanged();
        }
        setGoodsCountView();
        shouldReset = false;
    }

    /**
     * Strips every cart row of its gift list, gift type, purchase limit and present maximum.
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
     * Replaces the cart with the goods JSON array in the intent; a missing or empty array leaves
     * the cart empty.
     */
    private void getGoods(Intent data) {
        buyItems.clear();
        List<RowsBean> tempList = new Gson().fromJson(data.getStringExtra("goods"), new TypeToken<List<RowsBean>>() {
        }.getType());
        if (tempList != null && tempList.size() != 0) {
            buyItems.addAll(tempList);
        }
        defaultShowFirstDetail();
        adapter.notifyDataSetChanged();
        setGoodsCountView();
    }


    /**
     * Collects goods rows (not packages) that have a gift rule id above 0 but no gift list yet,
     * and requests their gift details in one call.
     */
    private void checkSendData() {
        List<RowsBean> sendGoods = new ArrayList<>();
        for (RowsBean rowsBean : buyItems) {
            if (rowsBean.getGoods_type() != 0 && rowsBean.getPresent() == null && StringUtil.parseInt(rowsBean.getPresent_rule_id()) > 0) {
                sendGoods.add(rowsBean);
            }
        }
        if (sendGoods.size() > 0) {
            getSendData(sendGoods);
        }
    }

    /**
     * Every goods row (not a package of the same id) whose id matches a returned goods_id gets
     * the rule id, gifts, purchase limit and present maximum. Gifts are scaled with the limit from
     * the response. The list refreshes in onFinish, even when the request fails.
     */
    private void getSendData(final List<RowsBean> sendGoods) {
        CommonRequest.request(this, ReqJsonCreate.getGoodsSendRule(this, room_id, sendGoods), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse dataArrayResponse = new Gson().fromJson(response, DataArrayResponse.class);
                if (dataArrayResponse.getResponse().getData() != null && dataArrayResponse.getResponse().getData().size() != 0) {
                    List<DataArrayBean> data = dataArrayResponse.getResponse().getData();
                    for (DataArrayBean dataArrayBean : data) {
                        for (RowsBean bean : buyItems) {
                            if (bean.getGoods_type() != 0 && dataArrayBean.getGoods_id().equals(bean.getId())) {
                                bean.setRule_id(dataArrayBean.getId());
                                bean.setPresent(dataArrayBean.getPresent_info());
                                setDefaultPresent(bean.getPresent(), bean.getGoods_count(), dataArrayBean.getPurchase_limit());
                                bean.setPresent_type(dataArrayBean.getPresent_type());
                                bean.setPurchase_limit(dataArrayBean.getPurchase_limit());
                                bean.setPresent_max(dataArrayBean.getPresent_max());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Records each gift's base quantity, from its current quantity, in present_default_num. It
     * then sets the quantity to base × (count / limit), using integer division, with a limit of 0
     * or less treated as 1. For example, base 2, count 7 and limit 3 give 2 × 2 = 4. Because the
     * current quantity is read as the base, this suits a freshly received gift list.
     */
    private void setDefaultPresent(List<RowsBean> present, int count, int purchase_limit) {
        if (present == null) return;

        for (RowsBean bean : present) {
            bean.setPresent_default_num(StringUtil.parseInt(bean.getQuantity()));
            int limit = purchase_limit <= 0 ? 1 : purchase_limit;
            bean.setQuantity(bean.getPresent_default_num() * (count / limit) + "");
            bean.setDefault(bean.getPresent_default_num() != 0);
        }
    }

    /**
     * Rescales after a count change from the stored base rather than the current quantity. For
     * example, base 2, limit 3 and count 5 give 2 × 1 = 2. A gift is marked default when its base
     * is not 0.
     */
    private void revertDefaultPresent(List<RowsBean> present, int count, int purchase_limit) {
        if (present == null) return;

        for (RowsBean bean : present) {
            int limit = purchase_limit <= 0 ? 1 : purchase_limit;
            bean.setQuantity(bean.getPresent_default_num() * (count / limit) + "");
            bean.setDefault(bean.getPresent_default_num() != 0);
        }
    }


    /**
     * Recomputes the item count, the displayed total and the forwarded totals from every cart row.
     * A member price comes from PriceUtils by member level and is multiplied by discount_rate /
     * 100 when discount_status is "1"; for example, 20 at a rate of 90 gives 18. Without a member,
     * packages use actual_price and goods use discount_price.
     */
    private void setGoodsCountView() {
        double sum = 0, sum_original = 0, sum_no_vip = 0, sum_reward = 0, sum_vip_point = 0;
        int count = 0;
        int tempPoints = 0;
        for (RowsBean bean : buyItems) {
            int goods_count = bean.getGoods_count();
            int use_reward = StringUtil.parseInt(bean.getUse_reward());
            tempPoints = StringUtil.parseInt(bean.getVip_points_pay());
            count += goods_count;
            double price;
            // 有会员按会员价计算价格
            if (vipInfoBean != null) {
                if (bean.getDiscount_status() != null && bean.getDiscount_status().equals("1")) {
                    price = PriceUtils.getVipPriceDouble(bean, vipInfoBean.getLevel())
                            * PriceUtils.getDouble(vipInfoBean.getDiscount_rate()) / 100;
                } else {
                    price = PriceUtils.getVipPriceDouble(bean, vipInfoBean.getLevel());
                }
            } else {
                price = bean.getGoods_type() == 0 ? PriceUtils.getDouble(bean.getActual_price()) : PriceUtils.getDouble(bean.getDiscount_price());
            }
            sum += price * goods_count;
            if (bean.getGoods_type() == 0) {
                sum_no_vip += goods_count * PriceUtils.getDouble(bean.getActual_price());
                sum_original += goods_count * PriceUtils.getDouble(bean.getPrice());
            } else {
                sum_no_vip += goods_count * PriceUtils.getDouble(bean.getDiscount_price());
                sum_original += goods_count * PriceUtils.getDouble(bean.getCost_price());
            }
            // A use_reward of -1 keeps a row out of the reward amount; any other value, including
            // an unparsed one, counts it.
            if (-1 != use_reward) {
                sum_reward += goods_count * (bean.getGoods_type() == 0 ? PriceUtils.getDouble(bean.getActual_price()) : PriceUtils.getDouble(bean.getDiscount_price()));
            }
            if (tempPoints == -1) {
                if (bean.getGoods_type() == 0) {
                    sum_vip_point += goods_count * PriceUtils.getDouble(bean.getActual_price());
                } else {
                    sum_vip_point += goods_count * PriceUtils.getDouble(bean.getDiscount_price());
                }
            }
        }
        initMsgNum(count, tv_num);
        // With items, the totals are shown and pay is enabled. With none, only the views change,
        // and the total strings keep their earlier values.
        if (count > 0) {
            tv_money_original.setVisibility(View.VISIBLE);
            tv_money.setVisibility(View.VISIBLE);
            tv_money_unit.setVisibility(View.VISIBLE);
            tv_money.setText(PriceUtils.format2Bit(sum));
            total_original = PriceUtils.format2Bit(sum_original);
            total_no_vip = PriceUtils.format2Bit(sum_no_vip);
            can_reward_amount = PriceUtils.format2Bit(sum_reward);
            total_no_vip_point = PriceUtils.format2Bit(sum_vip_point);
            can_vip_points_pay = tempPoints;
            tv_money_original.setText("￥" + total_original);
            tv_pay.setBackgroundResource(R.color.colorAccent);
            iv_cart.setImageResource(R.mipmap.ic_goods_send_cart);
            tv_pay.setEnabled(true);
            lv_goods.setVisibility(View.VISIBLE);
        } else {
            setEmptyView();
        }
    }

    private void setEmptyView() {
        tv_money.setVisibility(View.INVISIBLE);
        tv_money_original.setVisibility(View.INVISIBLE);
        tv_money_unit.setVisibility(View.INVISIBLE);
        tv_pay.setBackgroundResource(R.color.btn_disable);
        tv_pay.setEnabled(false);
        iv_cart.setImageResource(R.mipmap.ic_goods_send_cart_gray);
        lv_goods.setVisibility(View.GONE);
    }

    /**
     * Sizes a count badge: 1 to 9 uses the round dot, 10 to 99 the middle pill, 100 and up the
     * long pill, and 0 or less hides it. The text is set in every case.
     */
    private void initMsgNum(int num, TextView textView) {
        if (num < 10 && num > 0) {
            textView.setBackgroundResource(R.drawable.shape_red_dot);
            textView.setVisibility(View.VISIBLE);
            textView.getLayoutParams().width = (int) getResources().getDimension(R.dimen.num_dot_size);
        } else if (num >= 10 && num <= 99) {
            textView.setBackgroundResource(R.drawable.shape_red_dot2);
            textView.setVisibility(View.VISIBLE);
            textView.getLayoutParams().width = (int) getResources().getDimension(R.dimen.num_dot_wide_middle);
        } else if (num >= 100) {
            textView.setBackgroundResource(R.drawable.shape_red_dot2);
            textView.setVisibility(View.VISIBLE);
            textView.getLayoutParams().width = (int) getResources().getDimension(R.dimen.num_dot_wide_long);
        } else {
            textView.setVisibility(View.GONE);
        }
        textView.setText(num + "");
    }

    /**
     * Draws cart rows from buyItems. Packages list their contents and gifts, single goods their
     * flavor counts and gifts, and member prices replace the struck price where they differ.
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
            // Ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated with the layout for the current screen type and their views are
            // kept in a ViewHolder. Listeners are bound again on every call, because they capture
            // this call's position.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                if (isBigLandSet()) {
                    convertView = LayoutInflater.from(CashierShopActivity.this).inflate(R.layout.activity_cashier_goods_pc_item, null);
                } else {
                    convertView = LayoutInflater.from(CashierShopActivity.this).inflate(R.layout.activity_goods_send_list_child, null);
                }

                viewHolder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
                viewHolder.tv_original_price = (TextView) convertView.findViewById(R.id.tv_original_price);
                viewHolder.tv_price_vip = (TextView) convertView.findViewById(R.id.tv_price_vip);
                viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                viewHolder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
                viewHolder.tv_money_unit = (TextView) convertView.findViewById(R.id.tv_money_unit);
                viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                viewHolder.tv_total_sale = (TextView) convertView.findViewById(R.id.tv_total_sale);
                viewHolder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
                viewHolder.iv_sub = (ImageView) convertView.findViewById(R.id.iv_sub);
                viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                viewHolder.iv_show_down = (ImageView) convertView.findViewById(R.id.iv_show_down);
                viewHolder.iv_recommend = (ImageView) convertView.findViewById(R.id.iv_recommend);
                viewHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                viewHolder.ll_head = (LinearLayout) convertView.findViewById(R.id.ll_head);
                viewHolder.lv_list = (ListView) convertView.findViewById(R.id.lv_list);
                viewHolder.tv_send_limit = convertView.findViewById(R.id.tv_send_limit);
                viewHolder.tv_update_send = convertView.findViewById(R.id.tv_update_send);
                viewHolder.tv_original_price.getPaint().setFlags(viewHolder.tv_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    index = position;
                    showTasteDialog();
                }
            });
            viewHolder.iv_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A recycled view can still hold a position from a longer list, so taps beyond
                    // the cart's end are ignored.
                    if (position >= buyItems.size()) return;
                    int count = buyItems.get(position).getGoods_count();
                    // Above 1, the count goes down by one, gifts are rescaled and the last flavor
                    // added is undone. At exactly 1, the row is removed at once, without the
                    // delete confirmation.
                    if (count - 1 > 0) {
                        buyItems.get(position).setGoods_count(count - 1);
                        if (buyItems.get(position).getPresent() != null) {
                            revertDefaultPresent(buyItems.get(position).getPresent(), buyItems.get(position).getGoods_count(), buyItems.get(position).getPurchase_limit());
                        }
                        notifyDataSetChanged();
                        setGoodsCountView();
                        setTasteSub(position);
                    } else {
                        index = position;
                        buyItems.remove(index);
                        adapter.notifyDataSetChanged();
                        setGoodsCountView();
                    }
                }
            });
            viewHolder.tv_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Prefills the quantity dialog with the current count, selects it for
                    // overwriting and forces the keyboard open; the dialog is not shown once the
                    // activity is finishing.
                    et_goods_num.setText(buyItems.get(position).getGoods_count() + "");
                    index = position;
                    if (!isFinishing()) {
                        goods_num_dialog.show();
                    }
                    et_goods_num.selectAll();
                    goods_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            });
            // Detail lines for the row. A package lists its contents first, then the gifts that
            // have a quantity above 0 or are marked default.
            List<RowsBean> presents = new ArrayList<>();
            if (getItem(position).getGoods_type() == 0) {
                viewHolder.iv_recommend.setVisibility(getItem(position).getRecommend() != null && getItem(position).getRecommend().equals("1") ? View.VISIBLE : View.GONE);
                viewHolder.iv_img.setVisibility(View.GONE);
                viewHolder.tv_total_sale.setVisibility(View.VISIBLE);
                viewHolder.tv_total_sale.setText("已售：" + getItem(position).getSale_num());
                viewHolder.tv_goods_name.setText(getItem(position).getName());
                viewHolder.tv_goods_name.setTypeface(Typeface.DEFAULT_BOLD);
                viewHolder.tv_original_price.setText("¥" + getItem(position).getPrice());
                viewHolder.tv_money.setText(getItem(position).getActual_price());
                double money = StringUtil.parseDouble(getItem(position).getVip_price());
                if (vipInfoBean != null) {
                    money = PriceUtils.getVipPriceDouble(getItem(position), vipInfoBean.getLevel());
                }
                // When the member price differs from the package's actual price, it replaces the
                // struck original price.
                if (money != StringUtil.parseDouble(getItem(position).getActual_price())) {
                    viewHolder.tv_price_vip.setText(PriceUtils.format2BitRMB(money));
                    viewHolder.tv_original_price.setVisibility(View.GONE);
                    viewHolder.tv_price_vip.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_original_price.setVisibility(View.VISIBLE);
                    viewHolder.tv_price_vip.setVisibility(View.GONE);
                }
                viewHolder.tv_unit.setText("/份");
                if (getItem(position).getGoods() != null) {
                    presents.addAll(getItem(position).getGoods());
                }
            } else {
                viewHolder.iv_img.setVisibility(View.VISIBLE);
                // Builds a flavor summary from flavors with a quantity above 0, as flavor,
                // quantity and unit joined by commas, and drops the trailing comma. For example,
                // spicy 2 and mild 0 with the unit "cup" give "spicy2cup".
                if (buyItems.get(position).getTaste_list() != null && buyItems.get(position).getTaste_list().size() != 0) {
                    StringBuilder sb = new StringBuilder();
                    for (TasteBean bean : buyItems.get(position).getTaste_list()) {
                        if (bean.getQuantity() > 0) {
                            sb.append(bean.getFlavor());
                            sb.append(bean.getQuantity() + "");
                            sb.append(buyItems.get(position).getGoods_unit_name());
                            sb.append(",");
                        }
                    }
                    if (sb.length() != 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    viewHolder.tv_total_sale.setText(sb.toString());
                    viewHolder.tv_total_sale.setVisibility(View.VISIBLE);
                } else {
                    // The large layout collapses the empty summary, while the small layout keeps
                    // its space.
                    if (isBigLandSet()) {
                        viewHolder.tv_total_sale.setVisibility(View.GONE);
                    } else {
                        viewHolder.tv_total_sale.setVisibility(View.INVISIBLE);
                    }
                }
                viewHolder.iv_recommend.setVisibility(View.GONE);
                UILUtils.displayImage(getItem(position).getGoods_img(), viewHolder.iv_img);
                viewHolder.tv_goods_name.setText(getItem(position).getGoods_name());
                viewHolder.tv_goods_name.setTypeface(Typeface.DEFAULT);
                viewHolder.tv_original_price.setText("¥" + getItem(position).getCost_price());
                viewHolder.tv_money.setText(getItem(position).getDiscount_price());
                viewHolder.tv_unit.setText("/" + getItem(position).getGoods_unit_name());
                double money = StringUtil.parseDouble(getItem(position).getVip_price());
                if (vipInfoBean != null) {
                    money = PriceUtils.getVipPriceDouble(getItem(position), vipInfoBean.getLevel());
                }
                if (money != StringUtil.parseDouble(getItem(position).getDiscount_price())) {
                    viewHolder.tv_price_vip.setVisibility(View.VISIBLE);
                    viewHolder.tv_original_price.setVisibility(View.GONE);
                    viewHolder.tv_price_vip.setText(PriceUtils.format2BitRMB(money));
                } else {
                    viewHolder.tv_price_vip.setVisibility(View.INVISIBLE);
                    viewHolder.tv_original_price.setVisibility(View.VISIBLE);
                }
            }
            if (getItem(position).getPresent() != null) {
                for (RowsBean bean : getItem(position).getPresent()) {
                    if (StringUtil.parseInt(bean.getQuantity()) <= 0 && !bean.isDefault()) continue;
                    presents.add(bean);
                }
            }
            // A new detail adapter is made on each bind with the row's count. isShow decides
            // whether the list is open. A present_type other than 0 adds a header with the
            // purchase limit.
            if (presents.size() > 0) {
                GoodsPackageDetailAdapter adapter = new GoodsPackageDetailAdapter(CashierShopActivity.this, presents);
                adapter.setCount(getItem(position).getGoods_count());
                viewHolder.lv_list.setAdapter(adapter);
                viewHolder.iv_show_down.setVisibility(View.VISIBLE);
                if (getItem(position).isShow()) {
                    viewHolder.iv_show_down.setImageResource(R.mipmap.ic_goods_hide_up);
                    if (!isBigLandSet())
                        viewHolder.iv_show_down.setBackgroundResource(R.color.bg);
                    viewHolder.lv_list.setVisibility(View.VISIBLE);
                    if (getItem(position).getPresent_type() != 0) {
                        viewHolder.ll_head.setVisibility(View.VISIBLE);
                        viewHolder.tv_send_limit.setText("配送详情（起购配送数：" + getItem(position).getPurchase_limit() + "）");
                        adapter.setPurchase_limit(getItem(position).getPurchase_limit());
                    } else {
                        viewHolder.ll_head.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.iv_show_down.setImageResource(R.mipmap.ic_goods_show_down);
                    if (!isBigLandSet())
                        viewHolder.iv_show_down.setBackgroundResource(R.color.white);
                    viewHolder.ll_head.setVisibility(View.GONE);
                    viewHolder.lv_list.setVisibility(View.GONE);
                }
                // On the small layout only the arrow toggles the details; on the large layout the
                // whole row does, and rows with nothing to expand are disabled.
                if (!isBigLandSet()) {
                    viewHolder.iv_show_down.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getItem(position).setShow(!getItem(position).isShow());
                            CashierShopActivity.this.adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    viewHolder.rl_item.setEnabled(true);
                    viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getItem(position).setShow(!getItem(position).isShow());
                            CashierShopActivity.this.adapter.notifyDataSetChanged();
                        }
                    });
                }
            } else {
                viewHolder.lv_list.setVisibility(View.GONE);
                viewHolder.iv_show_down.setVisibility(View.GONE);
                viewHolder.ll_head.setVisibility(View.GONE);
                viewHolder.rl_item.setEnabled(false);
            }
            viewHolder.tv_num.setText(getItem(position).getGoods_count() + "");
            return convertView;
        }

        class ViewHolder {
            TextView tv_goods_name, tv_original_price, tv_price_vip, tv_money, tv_unit, tv_money_unit, tv_num, tv_total_sale;
            TextView tv_send_limit, tv_update_send;
            ImageView iv_add, iv_sub, iv_img, iv_show_down, iv_recommend;
            RelativeLayout rl_item;
            LinearLayout ll_head;
            ListView lv_list;
        }
    }


    /**
     * Applies a flavor choice, or a bare count change when tasteJson is null, to the cart. With
     * index -1, the searched item is inserted first and the chosen flavor is recorded on
     * buyItems[0], the row that insertion put at the front. It returns early because the insertion
     * already added the unit.
     */
    @Override
    public void dialogGoodsAdd(String tasteJson) {
        if (tasteJson != null) {
            RowsBean chosen = new Gson().fromJson(tasteJson, new TypeToken<RowsBean>() {
            }.getType());
            if (index == -1) {
                insertSearchGoods();
                //《套餐》
                if (chosen.getGoods_type() == 0) {
                    // Package contents are paired by position in the two lists, up to the shorter
                    // one. Pairs where either side has no taste list are skipped.
                    for (int i = 0; i < chosen.getGoods().size() && i < buyItems.get(0).getGoods().size(); i++) {
                        if (chosen.getGoods().get(i).getTaste_list() == null
                                || chosen.getGoods().get(i).getTaste_list().size() == 0
                                || buyItems.get(0).getGoods().get(i).getTaste_list() == null
                                || buyItems.get(0).getGoods().get(i).getTaste_list().size() == 0) {
                            continue;
                        }
                        if (buyItems.get(0).getGoods().get(i).getTaste_list_his() == null) {
                            buyItems.get(0).getGoods().get(i).setTaste_list_his(new ArrayList<TasteBean>());
                        }
                        setTasteSelcet(chosen.getGoods().get(i).getTaste_list(), buyItems.get(0).getGoods().get(i).getTaste_list(), buyItems.get(0).getGoods().get(i).getTaste_list_his());
                    }
                } else {
                    if (buyItems.get(0).getTaste_list_his() == null) {
                        buyItems.get(0).setTaste_list_his(new ArrayList<TasteBean>());
                    }
                    setTasteSelcet(chosen.getTaste_list(), buyItems.get(0).getTaste_list(), buyItems.get(0).getTaste_list_his());
                }
                adapter.notifyDataSetChanged();
                return;
            }

            //《套餐》
            if (chosen.getGoods_type() == 0) {
                for (int i = 0; i < chosen.getGoods().size() && i < buyItems.get(index).getGoods().size(); i++) {

                    if (chosen.getGoods().get(i).getTaste_list() == null
                            || chosen.getGoods().get(i).getTaste_list().size() == 0
                            || buyItems.get(index).getGoods().get(i).getTaste_list() == null
                            || buyItems.get(index).getGoods().get(i).getTaste_list().size() == 0) {
                        continue;
                    }
                    if (buyItems.get(index).getGoods().get(i).getTaste_list_his() == null) {
                        buyItems.get(index).getGoods().get(i).setTaste_list_his(new ArrayList<TasteBean>());
                    }
                    // A typed quantity resets the flavor counts and history first, so the whole
                    // quantity goes to the chosen flavor. For example, a quantity of 5 with
                    // "spicy" chosen gives spicy 5 and five history entries.
                    if (setNum != 0) {
                        buyItems.get(index).getGoods().get(i).getTaste_list_his().clear();
                        for (TasteBean tasteBean : buyItems.get(index).getGoods().get(i).getTaste_list()) {
                            tasteBean.setQuantity(0);
                        }
                    }
                    setTasteSelcet(chosen.getGoods().get(i).getTaste_list(), buyItems.get(index).getGoods().get(i).getTaste_list(), buyItems.get(index).getGoods().get(i).getTaste_list_his());
                }

            } else {
                if (buyItems.get(index).getTaste_list_his() == null) {
                    buyItems.get(index).setTaste_list_his(new ArrayList<TasteBean>());
                }
                if (setNum != 0) {
                    buyItems.get(index).getTaste_list_his().clear();
                    for (TasteBean tasteBean : buyItems.get(index).getTaste_list()) {
                        tasteBean.setQuantity(0);
                    }
                }
                setTasteSelcet(chosen.getTaste_list(), buyItems.get(index).getTaste_list(), buyItems.get(index).getTaste_list_his());
            }
        }
        // Without a typed quantity, the count goes up by one. Otherwise the count is read again
        // from the text field, and the dialog is closed and setNum reset.
        if (setNum <= 0) {
            buyItems.get(index).setGoods_count(buyItems.get(index).getGoods_count() + 1);
        } else { //弹框设置数量
            buyItems.get(index).setGoods_count(StringUtil.parseInt(et_goods_num.getText().toString()));
            goods_num_dialog.dismiss();
            setNum = 0;
        }
        // Gifts follow the new count through the stored base quantities.
        if (buyItems.get(index).getPresent() != null) {
            revertDefaultPresent(buyItems.get(index).getPresent(), buyItems.get(index).getGoods_count(), buyItems.get(index).getPurchase_limit());
        }
        adapter.notifyDataSetChanged();
        setGoodsCountView();
    }

    /**
     * Adds count units of the flavor selected in the dialog: setNum, or 1 when setNum is 0. An
     * existing flavor with the same name is increased; otherwise the dialog's own TasteBean is
     * appended with that quantity and its selection cleared. Each unit is also pushed onto the
     * history that subTaste undoes. For example, [spicy 2] with spicy chosen and setNum 0 becomes
     * [spicy 3].
     */
    private void setTasteSelcet(List<TasteBean> dialog_taste_list, List<TasteBean> goods_taste_list, List<TasteBean> taste_list_his) {
        int count = 0;
        boolean need_append_update = true;
        if (setNum == 0) {
            count = 1;
        } else {
            count = setNum;
        }
        TasteBean select_taste = null;
        for (TasteBean tasteBean : dialog_taste_list) {
            if (tasteBean.isSelect()) {
                select_taste = tasteBean;
                break;
            }
        }
        for (TasteBean tasteBeanLocal : goods_taste_list) {
            if (select_taste != null && select_taste.getFlavor().equals(tasteBeanLocal.getFlavor())) {
                tasteBeanLocal.setQuantity(tasteBeanLocal.getQuantity() + count);
                need_append_update = false;
                break;
            }
        }
        if (need_append_update) {
            if (select_taste != null) {
                select_taste.setQuantity(count);
                select_taste.setSelect(false);
                goods_taste_list.add(select_taste);
            }
        }
        for (int i = 0; i < count; i++) {
            taste_list_his.add(select_taste);
        }
    }


    /**
     * Handles a posted string message; "show_box" closes this screen.
     */
    public void onEventMainThread(String msg) {
        if ("show_box".equals(msg)) {
            finish();
        }
    }

    @Override
    public void checkSuccess(AdminBean bean) {
        // A null result means no admin was verified, so payment does not start.
        if (bean == null) return;
        mobile = bean.getMobile();
        password = bean.getPassword();
        pay();
    }

    /**
     * Undoes one flavor unit after a decrement: for each goods inside a package, or for the row
     * itself.
     */
    private void setTasteSub(int position) {
        if (buyItems.get(position).getGoods_type() == 0) {
            for (RowsBean bean : buyItems.get(position).getGoods()) {
                subTaste(bean.getTaste_list_his(), bean.getTaste_list());
            }
        } else {
            subTaste(buyItems.get(position).getTaste_list_his(), buyItems.get(position).getTaste_list());
        }
    }

    // 撤销最近一次添加的口味
    private void subTaste(List<TasteBean> taste_list_his, List<TasteBean> taste_list) {
        // Pops the latest history entry and takes one unit off the flavor of the same name. For
        // example, history [spicy, mild, spicy] lowers spicy by 1 and leaves [spicy, mild]. When
        // no flavor matches, the history stays as it is.
        if (taste_list_his == null || taste_list_his.size() == 0) return;
        TasteBean last = taste_list_his.get(taste_list_his.size() - 1);
        for (TasteBean tasteBean : taste_list) {
            if (last != null && last.getFlavor().equals(tasteBean.getFlavor())) {
                tasteBean.setQuantity(tasteBean.getQuantity() - 1);
                taste_list_his.remove(taste_list_his.size() - 1);
                break;
            }
        }
    }

    /**
     * A true event clears the cart and member and resets the search adapters and totals. A cart
     * that came from a hung-up order also has that saved entry deleted.
     */
    public void onEventMainThread(Boolean isClear) {
        if (isClear) {
            buyItems.clear();
            vipInfoBean = null;
            adapter.notifyDataSetChanged();
            clearGoodsSearch();
            chooseAdapter.setVipInfoBean(null);
            setGoodsCountView();
            if (hangUpIndex != -1) {
                clearPaidHangOrder();
                hangUpIndex = -1;
            }
        }
    }

    private void clearGoodsSearch() {
        if (goodsSearchChooseAdapter != null) {
            goodsSearchChooseAdapter.setVipInfoBean(null);
            goodsSearchChooseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the entry at hangUpIndex from this shop's saved list, when the index is still in
     * range. It then writes the map back and updates the badge.
     */
    private void clearPaidHangOrder() {
        String data = FileUtils.readFileToSDCardPrivateFilesDir(this, PreferencesUtils.getString(this, "HAND_UP_ORDER"));
        Map<String, List<HandUpOrderBean>> map = new Gson().fromJson(data, new TypeToken<HashMap<String, List<HandUpOrderBean>>>() {
        }.getType());
        if (map != null && map.get(shop_id) != null && hangUpIndex <= map.get(shop_id).size() - 1) {
            map.get(shop_id).remove(hangUpIndex);
            FileUtils.saveFileToSDCardPrivateFilesDir(this, new Gson().toJson(map).getBytes(), PreferencesUtils.getString(this, "HAND_UP_ORDER"));
            initMsgNum(map.get(shop_id).size(), tv_up_order_num);
        }
    }
}
