/*
 * Shows a pageable list of coupons fetched from the server, filtered by shop, coupon type and
 * search text, and lets the user pick one coupon and enter a quantity for it. Boolean intent
 * extras choose the mode, which sets the title, the quantity hint and whether the shop picker is
 * locked. The list `items` is shared with the adapter, `page` tracks the next page to fetch, and
 * `index` remembers the tapped row until the quantity dialog is confirmed. On confirm, the chosen
 * coupon is returned to the caller as JSON under "gift" with RESULT_OK. In is_vip_set mode the
 * choice is first saved on the server, and the result is returned only if that call succeeds.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册券赠送券设置
 */

public class VipSetCouponChoose extends BaseActivity implements View.OnClickListener {

    private ListView lv_list;
    /**
     * Coupon type code sent with every list request; "1" matches the first label in coupon_type,
     * and the type chooser sets it to its position plus one.
     */
    private String type = "1";
    private final String[] coupon_type = {"优惠券", "物品券", "商品套餐券", "开房套餐券"};
    private Dialog coupon_num_dialog;
    private boolean isActivity;
    private TextView tv_merchant;
    private String shop_id = "";
    /**
     * Position in items of the row whose quantity dialog is open; it is read when the dialog is
     * confirmed.
     */
    private int index;
    private EditText et_coupon_num;
    private TypeChooseView type_choose_type;
    private EditText et_search;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The same list instance is handed to the adapter, so clearing or appending here and then
     * calling notifyDataSetChanged is what refreshes the screen.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * Next page number to request; it restarts at 1 on each reset and advances only when a
     * non-empty page arrives.
     */
    private int page = 1;
    private VipSetCouponChooseAdapter adapter;
    private TitleView tl;
    /**
     * Gift id preselected by the caller; after every load the rows with this id are marked
     * selected.
     */
    private String gift_id;
    private boolean isVipInvite;
    private boolean isVipSet;
    private boolean isVipInviteCharge;
    private String shop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_set_coupon_choose);
        // The mode flags are read before initDialog runs, because the dialog hint depends on them.
        isActivity = getIntent().getBooleanExtra("is_activity", false);
        isVipInvite = getIntent().getBooleanExtra("is_vip_invite", false);
        isVipSet = getIntent().getBooleanExtra("is_vip_set", false);
        isVipInviteCharge = getIntent().getBooleanExtra("is_vip_invite_charge", false);
        // initView must run first: initData uses tl, tv_merchant and lv_list, and the first
        // loadData reads et_search.
        initView();
        initDialog();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed here so they are not left attached to a destroyed window.
        type_choose_type.dismissDialog();
        dismissDialogs(coupon_num_dialog);
    }

    private void initData() {
        gift_id = getIntent().getStringExtra("id");
        shop_id = getIntent().getStringExtra("shop_id");
        // With no shop passed in, the stored default shop is used and the picker stays usable;
        // otherwise the caller's shop is fixed, and the picker is disabled with its arrow hidden.
        if (shop_id == null || shop_id.equals("")) {
            shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
            shop = PreferencesUtils.getString(this, "default_shop_name", "全部门店");
            tv_merchant.setText(shop);
        } else {
            shop = getIntent().getStringExtra("shop");
            tv_merchant.setText(shop);
            findViewById(R.id.ll_choose_merchant).setEnabled(false);
            findViewById(R.id.iv_show_down).setVisibility(View.GONE);
        }
        // Activity and invite modes always lock the picker and take the label from the "shop"
        // extra, even when no shop_id was passed and the default shop id is used.
        if (isActivity || isVipInvite){
            shop = getIntent().getStringExtra("shop");
            tv_merchant.setText(shop);
            findViewById(R.id.iv_show_down).setVisibility(View.GONE);
            findViewById(R.id.ll_choose_merchant).setEnabled(false);
        }
        if (isActivity) {
            tl.setTvTitle("新增活动赠送券");
        } else if (isVipInvite){
            tl.setTvTitle("注册奖励券选择");
        } else if (isVipInviteCharge){
            tl.setTvTitle("充值奖励券选择");
        }
        // An explicit "title" extra overrides every mode-specific title set above.
        if (getIntent().getStringExtra("title") != null) {
            tl.setTvTitle(getIntent().getStringExtra("title"));
        }
        adapter = new VipSetCouponChooseAdapter(this, items);
        lv_list.setAdapter(adapter);
        // The first load shows the blocking progress indicator.
        loadData(true);
    }

    /**
     * One dialog is built once and reused for every row; its confirm and cancel buttons route to
     * onClick.
     */
    private void initDialog() {
        View view = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_alert)).setText("设置张数");
        et_coupon_num = (EditText) view.findViewById(R.id.et_goods_num);
        et_coupon_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A "hint" extra wins over the mode-based hints; plain mode falls back to the last hint.
        if (getIntent().getStringExtra("hint") != null) {
            et_coupon_num.setHint(getIntent().getStringExtra("hint"));
        } else {
            if (isActivity) {
                et_coupon_num.setHint("请输入赠送券张数");
            } else if (isVipInvite){
                et_coupon_num.setHint("请输入注册奖励券张数");
            } else if (isVipInviteCharge) {
                et_coupon_num.setHint("请输入充值奖励券张数");
            } else {
                et_coupon_num.setHint("请输入注册券张数");
            }
        }
        coupon_num_dialog = new Dialog_view(this, view, R.style.dialog);
    }

    @SuppressWarnings("all")
    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        type_choose_type = (TypeChooseView) findViewById(R.id.type_choose_type);
        ChooseViewDataInit.setTypeData(type_choose_type, coupon_type);
        type_choose_type.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int parents, int sub) {
                // The chooser position is zero-based, so tapping the third label sends type "3";
                // the list is then reloaded from page 1.
                type = (parents + 1) + "";
                initRequest(true);
            }
        });
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setSingleLine(true);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search runs on the IME search action, the hardware search key, or Enter on
                // key-down only, so the key-up of the same Enter press does not trigger a second
                // search.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_DOWN)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A pull from the bottom appends the next page; a pull from the top restarts from
                // page 1 without the blocking progress indicator.
                switch (direction) {
                    case BOTTOM:
                        loadData(false);
                        break;
                    default:
                        initRequest(false);
                        break;
                }
            }
        });
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is single: every row is cleared before the tapped one is marked.
                for (DataArrayBean bean : items) {
                    bean.setSelect(false);
                }
                items.get(position).setSelect(true);
                adapter.notifyDataSetChanged();
                index = position;
                coupon_num_dialog.show();
            }
        });
    }

    /**
     * Resets paging and empties the list before loading, so the next results replace the old rows
     * instead of being appended. The immediate notify clears the screen while the request is in
     * flight.
     */
    private void initRequest(boolean isShowProgress) {
        page = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        loadData(isShowProgress);
    }

    private void doSearch() {
        // An empty box only shows a toast. Type changes and refreshes still read whatever text is
        // in the box as the filter.
        if (et_search.getText().toString().equals("")) {
            showToast("请输入券名");
            return;
        }
        initRequest(true);
    }

    /**
     * Requests page `page` for the current shop_id, type and search text. On success a non-empty
     * page is appended and the page counter advances. An empty page leaves the counter unchanged
     * and shows a toast only if this screen is on top.
     */
    private void loadData(boolean isShowProgress) {
        CommonRequest.request(this,
                ReqJsonCreate.vipSetCouponList(this, shop_id,
                        type, et_search.getText().toString(), page + ""),
                isShowProgress,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                        DataArrayResponse response = new Gson().fromJson(result, DataArrayResponse.class);
                        if (response.getResponse().getData() == null || response.getResponse().getData().size() == 0) {
                            if (AppManager.getAppManager().isTopActivity(VipSetCouponChoose.class)) {
                                showToast(R.string.no_anymore);
                            }
                        } else {
                            items.addAll(response.getResponse().getData());
                            page++;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish re-derives selection from gift_id after every load, so a row
                        // tapped earlier loses its highlight on the next load unless its id equals
                        // gift_id. The refresh spinner is stopped here as well.
                        for (DataArrayBean bean : items) {
                            bean.setSelect(gift_id != null && bean.getGift_id().equals(gift_id));
                        }
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(String reason) {

                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_oks:
                // Validation order: an empty field is rejected first, then any value PriceUtils
                // reads as 0 or less; for example "0" is rejected and "3" is accepted.
                if (index == -1) {
                    showToast("请取消重试");
                } else if (et_coupon_num.getText().toString().equals("")) {
                    showToast("请输入注册券数量~");
                } else if (!et_coupon_num.getText().toString().equals("") &&
                        PriceUtils.getDouble(et_coupon_num.getText().toString()) <= 0) {
                    showToast("输入注册券数量要大于0~");
                } else {
                    // The quantity is stored on the bean as entered text, so setResultData
                    // serialises it along with the coupon.
                    items.get(index).setQuantity(et_coupon_num.getText().toString());
                    if (isVipSet) {
                        setCoupon(items.get(index).getGift_id(), et_coupon_num.getText().toString());
                    } else {
                        setResultData();
                    }
                    // In is_vip_set mode the dialog closes before the server replies; the screen
                    // finishes only after a successful save.
                    coupon_num_dialog.dismiss();
                }
                break;
            case R.id.tv_cancel:
                coupon_num_dialog.dismiss();
                break;
            case R.id.ll_choose_merchant:
                // Opens the merchant chooser with request code 1, and onActivityResult handles its
                // reply.
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Saves the chosen gift id and count on the server, passing null as the second argument. Only
     * onSuccess returns the result, so after a failure the screen stays open.
     */
    private void setCoupon(String gift_id, String count) {
        CommonRequest.request(this,
                ReqJsonCreate.vipSetCouponSet(this, null, gift_id, count),
                true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                        setResultData();
                    }

                    @Override
                    public void onFailure(String reason) {

                    }

                    @Override
                    public void onFinish() {

                    }
                }
        );
    }

    /**
     * Returns the selected bean, quantity included, as JSON in the "gift" extra and closes the
     * screen.
     */
    private void setResultData() {
        Intent intent = new Intent();
        intent.putExtra("gift", new Gson().toJson(items.get(index)));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any reply to request code 1 that carries data replaces the shop filter and reloads from
        // page 1; the result code is not consulted.
        if (requestCode == 1 && data != null) {
            shop_id = data.getStringExtra("shop_id");
            tv_merchant.setText(data.getStringExtra("shop"));
            initRequest(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
