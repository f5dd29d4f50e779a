/*
 * Shows a paged list of broadcast records for the chosen shop, filtered by room area and by
 * room-number search text, and lets the user delete one record or clear every record that matches
 * the filters. initRequest resets page to 1 and calls loadData, which sends shop_id, room_area,
 * the search text and page, then extends the items list it shares with the adapter. Choosing a
 * shop in MerchantChooseActivity resets room_area and reloads both the list and the area choices
 * from initArea. Deleting goes through a confirm dialog using the stored index. Clearing first
 * needs password confirmation in CheckUserCheckDialogFragment, which leads to checkSuccess.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.callback.CheckAdminInterface;
import com.lanvotor.merchantyouc.dialog.CheckUserCheckDialogFragment;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AdminBean;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 播报列表
 */
public class ShopSaleBroadcastActivity extends BaseRefreshActivity implements View.OnClickListener, CheckAdminInterface {

    private TextView  tv_merchant;

    private ListView           lv_list;

    /**
     * The adapter holds this same list instance, so it is only changed in place (clear, addAll)
     * and never reassigned.
     */
    private List<DataArrayBean> items             = new ArrayList<>();
    private ShopSaleBroadcastAdapter adapter;

    private TextView           tv_load_more;

    private String             shop_id;

    private EditText           et_search;

    private Dialog             dialog_del;

    private Dialog             dialog_clear;
    /**
     * An empty string means no area filter; it is taken from area by picker position and reset to
     * "" whenever the shop changes.
     */
    private String             room_area          = "";

    private TypeChooseView     type_choose_area;
    /**
     * After initArea finishes, index 0 is an "all areas" entry with id "" whenever any real areas
     * exist, so positions here match picker positions.
     */
    private List<DataArrayBean> area              = new ArrayList<>();
    /**
     * Position of the record waiting for delete confirmation; the row's delete click sets it and
     * delBroadcast reads it.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_broadcast);
        initView();
        initData();
    }

    private void initData() {
        // An empty shop_id means no shop is chosen; the label then falls back to "全部门店".
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        // The header stays hidden until loadData returns at least one record.
        findViewById(R.id.ll_head).setVisibility(View.GONE);
        // Calls loadData rather than initRequest, so page is used as it stands instead of being
        // reset to 1.
        loadData(true);
        // Area choices are only requested once a shop is selected.
        if (!TextUtils.isEmpty(shop_id)) {
            initArea();
        }
    }

    private void initView() {
        initSwipeRefreshLayout();
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);

        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        findViewById(R.id.tv_clear).setOnClickListener(this);

        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);

        View footerView = View.inflate(this, R.layout.layout_load_more, null);
        tv_load_more = (TextView) footerView.findViewById(R.id.tv_load_more);
        tv_load_more.setOnClickListener(this);
        lv_list.addFooterView(footerView);
        adapter = new ShopSaleBroadcastAdapter(items, this);
        adapter.setDelClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {
                // dialog_del is created later in initView, but a row can only be clicked after
                // initView has finished.
                index = position;
                dialog_del.show();
            }
        });
        lv_list.setAdapter(adapter);

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("请输入包厢号");
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        type_choose_area = (TypeChooseView) findViewById(R.id.type_choose_area);
        type_choose_area.setmOnShowListener(new TypeChooseView.OnShowListener() {
            @Override
            public void showListener() {
                // Only a toast is shown; the picker is not stopped from opening.
                if (TextUtils.isEmpty(shop_id)) {
                    showToast("请选择门店");
                }
            }
        });
        type_choose_area.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int typePosition, int gradPosition) {
                // typePosition indexes area because onFinish in initArea built the picker list
                // from area in the same order; picking index 0 gives id "" and drops the area
                // filter.
                room_area = area.get(typePosition).getId();
                initRequest(true);
            }
        });
        dialog_del = DialogUtil.getAlertDialog(ShopSaleBroadcastActivity.this, R.string.confirm_del, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                delBroadcast();
            }
        });
    }

    private void delBroadcast(){
        // Sends action "a1605" with the id of the record at index; on success it closes the dialog
        // and reloads from page 1 without a progress dialog.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "a1605", items.get(index).getId()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean response) {
                showToast("操作成功~");
                dialog_del.dismiss();
                initRequest(false);
            }

            @Override
            public void onFailure(String jsonString) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void clearBroadcast(){
        // Clears using the same shop, area and search text that the list request sends, so only
        // the filtered records are targeted.
        CommonRequest.request(this, ReqJsonCreate.clearBroadcast(this, shop_id, room_area, et_search.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean response) {
                showToast("操作成功~");
                initRequest(false);
            }

            @Override
            public void onFailure(String jsonString) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void doSearch() {
        initRequest(true);
    }

    @Override
    protected void initRequest(boolean showDialog) {
        // The footer stays hidden until onFinish of loadData shows it again.
        tv_load_more.setVisibility(View.GONE);
        page = 1;
        loadData(showDialog);
    }

    @Override
    protected void loadData(boolean showDialog) {
        CommonRequest.request(this, ReqJsonCreate.getBroadcastList(this, shop_id, room_area, et_search.getText().toString(), page),
                showDialog, new ResponseHandler() {
                    @Override
                    public void onSuccess(String data, AllResponseBean.ResponseBean response) {
                        List<DataArrayBean> item_apis = JsonUtil.getDataList(data);
                        // Page 1 replaces the list, and later pages append to it.
                        if (page == 1) {
                            items.clear();
                        }

                        if (item_apis.size() != 0) {
                            items.addAll(item_apis);
                            // page only advances when rows arrive, so the next tap on load-more
                            // fetches the following page.
                            page++;
                            // Page size is 30 on big landscape screens and 15 otherwise, and a
                            // shorter page means the end was reached. For example, 15 rows on a
                            // small screen keep load-more enabled, while 7 rows disable it. A
                            // final page that is exactly full leads to one more request, which
                            // returns empty and falls into the else branch.
                            if (item_apis.size() < (ScreenUtils.isBigLandSet(ShopSaleBroadcastActivity.this) ? 30 : 15)) {
                                tv_load_more.setText("已经全部加载完毕");
                                tv_load_more.setEnabled(false);
                            } else {
                                tv_load_more.setEnabled(true);
                                tv_load_more.setText("点击或上拉加载更多");
                            }
                        } else {
                            tv_load_more.setText("已经全部加载完毕");
                            tv_load_more.setEnabled(false);
                        }
                        // When no records remain, the list and header are swapped for the
                        // empty-state view.
                        if (items.size() == 0) {
                            findViewById(R.id.ll_head).setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                            lv_list.setVisibility(View.GONE);
                            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            lv_list.setVisibility(View.VISIBLE);
                            findViewById(R.id.tv_empty).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(String jsonString) {
                        // A failed first-page load clears stale rows, and onFinish then notifies
                        // the adapter so the list shows empty.
                        if (page == 1)
                            items.clear();
                    }

                    @Override
                    public void onFinish() {
                        // Notifying here covers both the additions made in onSuccess and the clear
                        // done in onFailure.
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                        tv_load_more.setVisibility(View.VISIBLE);
                    }
                });

    }

    private void initArea() {
        // Requests code "1032" for the current shop without a progress dialog.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1032", shop_id), false,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String data, AllResponseBean.ResponseBean response) {
                        DataArrayResponse bean = new Gson().fromJson(data, DataArrayResponse.class);
                        area.clear();
                        if (bean.getResponse().getData() != null && bean.getResponse().getData().size() != 0) {
                            area.addAll(bean.getResponse().getData());
                        }
                    }

                    @Override
                    public void onFailure(String jsonString) {
                        if (area.size() != 0) {
                            area.clear();
                        }
                    }

                    @Override
                    public void onFinish() {
                        List<String> list = new ArrayList<>();
                        // The "all areas" entry is added only when real areas exist, so a shop
                        // with no areas gives an empty picker.
                        if (area.size() > 0) {
                            DataArrayBean add = new DataArrayBean();
                            add.setName("全部区域");
                            add.setId("");
                            area.add(0, add);
                        }
                        for (DataArrayBean bean : area) {
                            list.add(bean.getName());
                        }
                        // Resets the picker label so a selection from the previous shop is not
                        // shown.
                        type_choose_area.initContent("全部区域");
                        type_choose_area.init(list);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_merchant:
                Intent merchant = new Intent(ShopSaleBroadcastActivity.this, MerchantChooseActivity.class);
                merchant.putExtra("type", true);
                // Request code 1 is handled in onActivityResult to switch the shop.
                startActivityForResult(merchant, 1);
                break;
            case R.id.tv_load_more:
                loadData(true);
                break;
            case R.id.tv_right:
                Intent intent1 = new Intent(ShopSaleBroadcastActivity.this, ShopSaleBroadcastAddActivity.class);
                intent1.putExtra("shop", tv_merchant.getText().toString());
                intent1.putExtra("shop_id", shop_id);
                // Request code 555 reloads the list when the add screen returns data.
                startActivityForResult(intent1, 555);
                break;
            case R.id.tv_clear:
                // Clearing is not sent from here; the dialog checks the login password, and
                // checkSuccess then calls clearBroadcast. The AdminBean is passed to show as a
                // JSON string.
                CheckUserCheckDialogFragment dialog = new CheckUserCheckDialogFragment();
                AdminBean admin = new AdminBean();
                admin.setUser_type("user");
                admin.setRemark("清空后不可恢复，请输入登录密码确认清空操作");
                admin.setMobile(PreferencesUtils.getString(getActivity(), "mobile"));
                dialog.show(getSupportFragmentManager(), new Gson().toJson(admin));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // Picking the same shop returns early, so nothing reloads and
                    // super.onActivityResult is not reached.
                    if (data.getStringExtra("shop_id") != null && data.getStringExtra("shop_id").equals(shop_id)) {
                        return;
                    }
                    shop_id = data.getStringExtra("shop_id");
                    // The area filter is reset because area ids belong to the previous shop.
                    room_area = "";
                    tv_merchant.setText(data.getStringExtra("shop"));
                    initRequest(true);
                    if (!shop_id.equals("")) {
                        initArea();
                    } else {
                        area.clear();
                        // With no shop selected, the area options and the picker are both emptied.
                        type_choose_area.setShow((String[]) null);
                    }
                }
                break;
            case 555:
                if (data != null) {
                    // Reloads whenever data comes back; resultCode is not checked.
                    initRequest(false);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only dialog_del is passed to dismissDialogs.
        dismissDialogs(dialog_del);
    }

    @Override
    public void checkSuccess(AdminBean bean) {
        // The AdminBean argument is not used; a successful check simply runs the clear with the
        // current filters.
        clearBroadcast();
    }
}
