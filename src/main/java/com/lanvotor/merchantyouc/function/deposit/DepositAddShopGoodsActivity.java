/*
 * Lets the user pick goods from a shop for deposit, enter a quantity for each, and hand the picks
 * back to the caller. Goods arrive page by page from a list request filtered by search text and
 * goods type, and a separate request fills the type picker. Picks must all share one deposit
 * limit: selectType and selectLimit hold the current constraint, and the edit, select and dialog
 * handlers all read and update it. A selection passed in by the caller is restored into select and
 * re-marked on each page as it loads. Confirming returns select as JSON under "goods".
 */
package com.lanvotor.merchantyouc.function.deposit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DepositAddShopGoodsActivity extends BaseActivity implements View.OnClickListener {

    private TitleView tl;

    //商品列表数据
    private List<DataArrayBean> goods = new ArrayList<>();
    //已选择的商品列表数据
    private List<DataArrayBean> select = new ArrayList<>();

    /**
     * Index matches TypeChooseView positions; after the type request succeeds, index 0 is an added
     * "all types" item whose id is empty.
     */
    private List<DataArrayBean> goodsTypes = new ArrayList<>();

    private String shop_id;

    private DepositAddGoodsAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private EditText et_search;

    private TypeChooseView type_choose_goods_type;

    private String recommend = "";
    /**
     * Next page to request: reset to 1 by initRequest and advanced only when a non-empty page
     * arrives.
     */
    private int page = 1;
    /**
     * Null until a type is chosen or the first list response supplies the server's type.
     */
    private String goods_type;//商品类型
    private String goods_name;//商品名称
    /**
     * Request code checked in onActivityResult.
     */
    private static final int ADD_SHOP_GOODS = 200;
    private Dialog goods_num_dialog;
    private EditText et_goods_num;
    private ListView lv_goods;
    private Dialog dialog_alert;
    private String room_id;
    private TextView tv_notify_tip;
    /**
     * Index into goods of the row whose quantity dialog is open; set before the dialog is shown
     * and used by tv_oks.
     */
    private int pos;
    /**
     * Type name and deposit limit of the current selection; a null type means no constraint, and
     * selectLimit becomes -1 when the selection empties.
     */
    private String selectType;
    private int selectLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_add_shop_goods);
        // initView must come first: loadData, called from initData, reads et_search, and the list
        // callbacks use the dialog views built by initDialog.
        initView();
        initDialog();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the type picker and both dialogs as the activity is destroyed.
        type_choose_goods_type.dismissDialog();
        dismissDialogs(goods_num_dialog,dialog_alert);
    }

    private void initData() {
        // The caller passes its earlier picks as a JSON list; they are restored only when type is
        // 2, and the last element sets the deposit constraint.
        List<DataArrayBean> temp = new Gson().fromJson(getIntent().getStringExtra("goods"), new TypeToken<List<DataArrayBean>>() {
        }.getType());
        int type = getIntent().getIntExtra("type",1);
        if (temp != null && temp.size() != 0 && type == 2) {
            select.clear();
            select.addAll(temp);
            selectType = select.get(select.size()-1).getGoods_type_name();
            selectLimit = select.get(select.size()-1).getDeposit_limit();
        }
        room_id = getIntent().getStringExtra("room_id");
        shop_id = getIntent().getStringExtra("shop_id");
        // First page loads with a progress dialog while the type list is requested alongside it.
        loadData(true);
        getGoodsType();
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);

        findViewById(R.id.btn_sure).setOnClickListener(this);

        lv_goods = (ListView) findViewById(R.id.lv_goods);
        adapter = new DepositAddGoodsAdapter(goods, this);
        adapter.setOnEditListener(new DepositAddGoodsAdapter.OnEditListener() {
            @Override
            public void onEditNum(int position) {
                // With no constraint, or with a matching deposit limit, the quantity dialog opens
                // preloaded with the row's quantity; a different limit shows the alert instead.
                if (selectType == null){
                    et_goods_num.setText(goods.get(position).getQuantity());
                    pos = position;
                    goods_num_dialog.show();
                    // Selecting the text lets the first keystroke replace it, and the soft
                    // keyboard is forced open.
                    et_goods_num.selectAll();
                    goods_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }else if (selectLimit != goods.get(position).getDeposit_limit()){
                    tv_notify_tip.setText(goods.get(position).getGoods_type_name()+"类 和 "+selectType+"类 寄存期限不一样，不能同时寄存，确定先寄存 "+selectType+"类");
                    dialog_alert.show();
                }else {
                    et_goods_num.setText(goods.get(position).getQuantity());
                    pos = position;
                    goods_num_dialog.show();
                    et_goods_num.selectAll();
                    goods_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        adapter.setOnSelectListener(new DepositAddGoodsAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                // A tap with no constraint adopts this good's type and limit and toggles it;
                // select itself only gains entries when a quantity is confirmed in tv_oks.
                if (selectType == null){
                    selectType = goods.get(position).getGoods_type_name();
                    selectLimit = goods.get(position).getDeposit_limit();
                    goods.get(position).setSelect(!goods.get(position).isSelect());
                    adapter.notifyDataSetChanged();
                }else if (selectLimit != goods.get(position).getDeposit_limit()){
                    tv_notify_tip.setText(goods.get(position).getGoods_type_name()+"类 和 "+selectType+"类 寄存期限不一样，不能同时寄存，确定先寄存 "+selectType+"类");
                    dialog_alert.show();
                }else {
                    goods.get(position).setSelect(!goods.get(position).isSelect());

                    // Deselecting clears the quantity and removes every select entry with the same
                    // merchant_goods_id; the backward loop keeps indices valid during removal.
                    if (!goods.get(position).isSelect()){
                        goods.get(position).setQuantity("");
                        for (int i = select.size() - 1; i >= 0; i--){
                            if (select.get(i).getMerchant_goods_id().equals(goods.get(position).getMerchant_goods_id())){
                                select.remove(i);
                            }
                        }
                        // The constraint falls back to the last remaining pick, or is cleared when
                        // none remain.
                        if (select.size() == 0){
                            selectType = null;
                            selectLimit = -1;
                        }else {
                            selectType = select.get(select.size()-1).getGoods_type_name();
                            selectLimit = select.get(select.size()-1).getDeposit_limit();
                        }
                    }else {
                        // Selecting a matching good makes it the constraint source.
                        selectType = goods.get(position).getGoods_type_name();
                        selectLimit = goods.get(position).getDeposit_limit();
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        });
        lv_goods.setAdapter(adapter);

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts both the keyboard's search action and a hardware search key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(this);


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Pulling from the bottom appends the next page; any other direction reloads from
                // page 1 without a progress dialog.
                switch (direction) {
                    case BOTTOM:
                        loadData(false);
                        break;
                    default:
                        initRequest(false);
                }
            }
        });

        type_choose_goods_type = (TypeChooseView) findViewById(R.id.type_choose_goods_type);
        type_choose_goods_type.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int position, int id) {
                // Maps the picker position into goodsTypes, so position 0 sends the empty "all
                // types" id, then reloads from page 1.
                goods_type = goodsTypes.get(position).getId();
                initRequest(true);
            }
        });
    }

    private void doSearch() {
        // An empty search box is refused with a toast instead of reloading.
        if (et_search.getText().toString().equals("")) {
            showToast(R.string.input_goods_search);
            return;
        }
        initRequest(true);
    }

    private void checkType(int position) {
    }

    private void initRequest(boolean showDialog) {
        page = 1;
        // Clears the rows before the request so the list shows nothing stale while page 1 loads.
        goods.clear();
        adapter.notifyDataSetChanged();
        loadData(showDialog);
    }

    //加载商品类型
    private void getGoodsType() {
        String json_type = ReqJsonCreate.getShopIdReq(this, "a403", shop_id);
        CommonRequest.request(this, json_type, false, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                DataArrayResponse obj = new Gson().fromJson(json, DataArrayResponse.class);
                // Types are only added when the server returns some; the "all types" entry is
                // prepended before the labels are built so label positions line up with
                // goodsTypes.
                if (obj.getResponse().getData() != null && obj.getResponse().getData().size() != 0) {
                    goodsTypes.addAll(obj.getResponse().getData());
                    List<String> strings = new ArrayList<>();
                    DataArrayBean allTypeItem = new DataArrayBean();
                    allTypeItem.setName("全部类型");
                    allTypeItem.setId("");
                    goodsTypes.add(0, allTypeItem);
                    for (DataArrayBean bean : goodsTypes) {
                        strings.add(bean.getName());
                    }
                    type_choose_goods_type.init(strings);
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

    private void loadData(boolean showDialog) {
        // Search text is read on every load, so paging keeps the current filter; pages hold 15
        // rows.
        goods_name = et_search.getText().toString();
        String json = ReqJsonCreate.getGoodsList(this, shop_id, null, goods_type, goods_name, null, "deposit", page + "", "15");
        CommonRequest.request(this, json, showDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                DataObjectResponse obj = new Gson().fromJson(json, DataObjectResponse.class);
                DataObjBean directRows = obj.getResponse().getData();
                // On the first load without a chosen type, the picker label shows the server's
                // type name and goods_type ends up holding the server's type id for later pages.
                if (goods_type == null) {
                    type_choose_goods_type.initContent(goods_type = directRows.getGoods_type_name());
                    goods_type = directRows.getGoods_type();
                }
                // An empty page leaves page unchanged and shows a no-more toast, so pulling again
                // asks for the same page.
                if (directRows.getRows() != null && directRows.getRows().size() != 0) {
                    addRowsData(directRows.getRows());
                    page++;
                } else showToast(R.string.no_anymore);
            }

            @Override
            public void onFinish() {
                // Stops the refresh spinner and redraws the list once the request ends.
                swipeRefreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    private void addRowsData(List<RowsBean> rows) {
        // Each row is copied with an empty quantity; merchant_goods_id takes the row id, which is
        // the key used to match against select.
        for (RowsBean bean : rows) {
            DataArrayBean temp = new DataArrayBean();
            temp.setId(bean.getId());
            temp.setGoods_name(bean.getGoods_name());
            temp.setGoods_type_name(bean.getGoods_type_name());
            temp.setQuantity("");
            temp.setGoods_img(bean.getGood_img());
            temp.setGoods_unit_name(bean.getGoods_unit_name());
            temp.setMerchant_goods_id(bean.getId());
            temp.setDeposit_limit(bean.getDeposit_limit());
            goods.add(temp);
        }
        // Scans the whole goods list, not just the new page, restoring the selected flag and
        // quantity for every earlier pick.
        for (int i = 0;i<select.size();i++){
            for (int j = 0;j<goods.size();j++){
                if (select.get(i).getMerchant_goods_id().equals(goods.get(j).getMerchant_goods_id())){
                    goods.get(j).setSelect(true);
                    goods.get(j).setQuantity(select.get(i).getQuantity());
                }
            }
        }
    }

    /**
     * Limits the quantity to one decimal place: typing "1.23" leaves posDot 1 and two digits after
     * it, so the character at index 3 is deleted, giving "1.2".
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String temp = s.toString().trim();
            // A leading dot clears the field.
            if (s.toString().startsWith(".")) {
                et_goods_num.setText("");
            }
            int posDot = temp.indexOf(".");
            // No dot, or a dot at index 0, leaves nothing to trim.
            if (posDot <= 0) return;
            if (temp.length() - posDot - 1 > 1) {
                s.delete(posDot + 1 + 1, posDot + 1 + 2);
            }
        }
    };

    private void initDialog() {
        View goods_num_view = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        goods_num_view.findViewById(R.id.tv_oks).setOnClickListener(this);
        goods_num_view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_goods_num = (EditText) goods_num_view.findViewById(R.id.et_goods_num);
        et_goods_num.addTextChangedListener(watcher);
        goods_num_dialog = new Dialog_view(this, goods_num_view, R.style.dialog);

        View v = View.inflate(this, R.layout.layout_dialog_alert, null);
        tv_notify_tip = (TextView) v.findViewById(R.id.tv_tip);
        v.findViewById(R.id.tv_oks).setOnClickListener(this);
        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog_alert = new Dialog_view(this, v, R.style.dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // Confirming needs at least one pick and a positive quantity on every selected row
                // shown; select then goes back as JSON with type 1.
                if (select.size() == 0) {
                    showToast("请选择您要选择的商品！");
                    return;
                }
                for (int i = 0; i < goods.size(); i++) {
                    if (goods.get(i).isSelect() && StringUtil.parseDouble(goods.get(i).getQuantity()) <= 0) {
                        showToast("请输入要存入的" + goods.get(i).getGoods_name() + "数量~");
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("goods", new Gson().toJson(select));
                intent.putExtra("type",1);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_search:
                doSearch();
                break;
            case R.id.tv_oks:
                // tv_oks is shared by both dialogs and is told apart by which one is showing.
                if (pos == -1) {
                    showToast("请取消重试");
                    return;
                }
                if (goods_num_dialog.isShowing()) {
                    if (et_goods_num.getText().toString().equals("")){
                        showToast("请输入商品数量~");
                        return;
                    }else if (!et_goods_num.getText().toString().equals("")&&PriceUtils.getDouble(et_goods_num.getText().toString()) <= 0){
                        showToast("输入的商品数量要大于0~");
                        return;
                    }
                    goods.get(pos).setQuantity(et_goods_num.getText().toString());
                    goods.get(pos).setSelect(true);
                    boolean contain = false;
                    // An existing pick with the same id gets the new quantity; otherwise the row
                    // object itself is added, so select and goods share that instance.
                    for (DataArrayBean bean : select) {
                        if (bean.getId() != null && bean.getId().equals(goods.get(pos).getId())) {
                            bean.setQuantity(et_goods_num.getText().toString());
                            contain = true;
                            break;
                        }
                    }
                    if (!contain) select.add(goods.get(pos));
                    // The confirmed good becomes the deposit constraint.
                    selectType = goods.get(pos).getGoods_type_name();
                    selectLimit = goods.get(pos).getDeposit_limit();
                    adapter.notifyDataSetChanged();
                    goods_num_dialog.dismiss();
                } else if (dialog_alert.isShowing()) {
                    dialog_alert.dismiss();
                }
                break;
            // Closes whichever dialog is open.
            case R.id.tv_cancel:
                if (goods_num_dialog.isShowing()) {
                    goods_num_dialog.dismiss();
                }
                if (dialog_alert.isShowing()) {
                    dialog_alert.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for ADD_SHOP_GOODS that carries data also finishes this screen.
        if (requestCode == ADD_SHOP_GOODS && data != null) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
