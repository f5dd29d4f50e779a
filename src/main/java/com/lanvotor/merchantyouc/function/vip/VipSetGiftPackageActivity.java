/*
 * Lets the user pick one package from a paged server list and returns its name and id as the
 * result. It lists room packages, which can be filtered by kind, when the "type" extra is "4", and
 * goods packages otherwise. onCreate reads the type, then initView builds the widgets and initData
 * reads the other extras and starts the first load. loadData sends the request to one of the two
 * endpoints, and setInfoData appends the page, then re-marks any row whose id equals the
 * remembered gift_id. `rows` backs the adapter, while `select_pos`, `gift_id` and `gift_name` hold
 * the single current selection that the title menu returns.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.goods.GoodsPackageSelectAdapter;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class VipSetGiftPackageActivity extends BaseActivity implements View.OnClickListener {

    private TitleView tl;
    private EditText et_search;
    private int page = 1;
    private List<RowsBean> rows = new ArrayList<>();//商品套餐列表
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView lv_list;
    private GoodsPackageSelectAdapter adapter;
    private TextView tv_head;

    private String shop_id;
    /**
     * Value of the "type" extra; "4" selects the room package path for loading, naming, the header
     * and the type filter.
     */
    private String package_type;

    /**
     * Index of the selected row, or -1 when none is selected.
     */
    private int select_pos = -1;
    private String api_type;
    private String gift_name;
    /**
     * Set first from the intent so an earlier choice is marked again once rows load, then replaced
     * or cleared by row clicks.
     */
    private String gift_id;
    //套餐类型
    private final String[] coupon_type = {"全部套餐类型", "时间套餐", "酒水套餐",
            "最低消费套餐", "团购套餐"};
    private TypeChooseView type_choose_type;
    /**
     * Empty text means all kinds; otherwise it holds the chosen index of coupon_type as a string.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_set_package_select);
        // Read before initView because the adapter and the click listener built there use
        // package_type.
        package_type = getIntent().getStringExtra("type");

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the chooser's dialog so it is not left attached to a destroyed activity.
        type_choose_type.dismissDialog();
        type_choose_type = null;
    }

    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        gift_id = getIntent().getStringExtra("gift_id");
        gift_name = getIntent().getStringExtra("gift_name");
        api_type = getIntent().getStringExtra("api_type");
        // Room package mode shows the kind filter; goods mode hides it.
        if (package_type.equals("4")) {//开房套餐
            findViewById(R.id.type_choose_type).setVisibility(View.VISIBLE);
            tv_head.setText("请选择一种开房套餐");
        } else {
            findViewById(R.id.type_choose_type).setVisibility(View.GONE);
            tv_head.setText("请选择一种商品套餐");
        }
        loadData(true);
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        tv_head = (TextView) findViewById(R.id.tv_head);
        type_choose_type = (TypeChooseView) findViewById(R.id.type_choose_type);
        ChooseViewDataInit.setTypeData(type_choose_type, coupon_type);
        type_choose_type.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int type_index, int sub_index) {
                // Index 0 is the "all" entry and sends an empty type; the third entry, for
                // example, sends "2". Each change reloads from page 1 with the loading indicator.
                if (type_index == 0) {
                    type = "";
                } else {
                    type = type_index + "";
                }
                initRequest(true);
            }
        });
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("请输入套餐名称");
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on the keyboard's search action, the search key, or an Enter key-down,
                // and returns true to consume that event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        //初始化下拉控件
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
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
        adapter = new GoodsPackageSelectAdapter(rows, this, package_type);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped row, then clears the earlier one. Example: with row 3
                // selected, tapping row 5 marks 5, unmarks 3 and sets select_pos to 5. Tapping row
                // 5 again turns it off twice and falls to the else branch, which clears the
                // selection.
                rows.get(position).setSelect(!rows.get(position).isSelect());
                if (select_pos != -1) {
                    rows.get(select_pos).setSelect(false);
                }
                if (rows.get(position).isSelect()) {
                    select_pos = position;
                    gift_id = rows.get(position).getId();
                    // Room packages take their label from getPackage_name, goods packages from
                    // getName.
                    gift_name = package_type.equals("4") ? rows.get(position).getPackage_name() : rows.get(position).getName();
                } else {
                    select_pos = -1;
                    gift_id = null;
                    gift_name = null;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Clears select_pos but keeps gift_id, so setSelect can mark the chosen package again in the
     * fresh rows.
     */
    private void initRequest(boolean isLoading) {
        page = 1;
        rows.clear();
        select_pos = -1;
        adapter.notifyDataSetChanged();
        loadData(isLoading);
    }

    private void loadData(boolean isLoading) {
        if (package_type.equals("4")) {
            loadOpenPackage(isLoading);
        } else {
            loadGoodsPackage(isLoading);
        }
    }

    private void loadOpenPackage(boolean isLoading) {
        // Sends the shop, the search text, the kind filter and the page number.
        CommonRequest.request(this, ReqJsonCreate.choosePackageList(this, shop_id, et_search.getText().toString(), type, page + ""), isLoading,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String responseString, AllResponseBean.ResponseBean responseBeans) {
                        setInfoData(responseString);
                    }

                    @Override
                    public void onFailure(String desc) {

                    }

                    @Override
                    public void onFinish() {
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void loadGoodsPackage(boolean isLoading) {
        // Sends the shop, api_type from the intent, the search text and the page number.
        CommonRequest.request(this, ReqJsonCreate.getPackageList(this, shop_id,
                null, null, api_type, et_search.getText().toString(), page + ""), isLoading,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String responseString, AllResponseBean.ResponseBean responseBeans) {
                        setInfoData(responseString);
                    }

                    @Override
                    public void onFailure(String desc) {

                    }

                    @Override
                    public void onFinish() {
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Parses the reply; an empty page only shows a toast and keeps the page number, and a filled
     * page is appended and advances it. The selection marking runs in both cases.
     */
    private void setInfoData(String responseString) {
        DataObjBean data = new Gson().fromJson(responseString, DataObjectResponse.class).getResponse().getData();
        if (data.getRows() == null || data.getRows().size() == 0) {
            showToast(R.string.no_anymore);
        } else {
            rows.addAll(data.getRows());
            page++;
        }
        setSelect();
    }

    /**
     * Scans all loaded rows, not just the new page, and marks those whose id equals gift_id;
     * select_pos ends at the last match.
     */
    private void setSelect() {
        if (gift_id != null) {
            for (int i = 0; i < rows.size(); i++) {
                if ((rows.get(i).getId() != null) && (rows.get(i).getId().equals(gift_id))) {
                    rows.get(i).setSelect(true);
                    select_pos = i;
                }
            }
        }
    }

    /**
     * An empty query only shows a hint and does not reload; any other text restarts the list from
     * page 1.
     */
    private void doSearch() {
        if (et_search.getText().toString().equals("")) {
            showToast("请输入商品名称~");
        } else {
            initRequest(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Both name and id must be set, meaning a row is selected or both values came in
                // the intent.
                if ((gift_name == null) || (gift_id == null)) {
                    showToast("请选择套餐~");
                    return;
                }
                Intent data = new Intent();
                // Returns the choice to the caller under "name" and "id" and closes this screen.
                data.putExtra("name", gift_name);
                data.putExtra("id", gift_id);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
