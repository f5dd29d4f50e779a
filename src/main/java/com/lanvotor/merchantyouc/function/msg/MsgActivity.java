/*
 * Shows a paged list of messages for one shop, filterable by message type, with pull-down refresh,
 * pull-up paging and an event that reloads. The shop comes from saved preferences at start and
 * later from MerchantChooseActivity. The type list is fetched once from the server and fed to
 * TypeChooseView. loadData appends pages of 15 to items, which the adapter shares, and advances
 * page only when a page comes back non-empty. initRequest resets page and items before loading,
 * and every filter change goes through it.
 */
package com.lanvotor.merchantyouc.function.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MainMsgLvAdapter;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class MsgActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_msg;
    private int page = 1;
    private MainMsgLvAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String shop_id = "";
    private TextView tv_merchant;
    private TypeChooseView type_choose_msg_type;
    private final String[] msg_type = {"全部", "已付款订单消息", "清扫消息", "最小库存预警消息",
            "呼叫服务消息", "商品送货消息", "待付款订单消息", "寄存取酒消息"};
    /**
     * An empty string means no type filter; otherwise it holds the id of the chosen entry in
     * types.
     */
    private String type = "";     //消息类型
    /**
     * Set by the event handler so the reload it starts shows no "no more" toast when it finds
     * nothing; cleared on that empty result.
     */
    private boolean isBroadcast;  //消息广播

    /**
     * Shared by reference with the adapter, so it is only cleared and appended in place, never
     * reassigned.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * Filled by loadMsgType; the position passed by the type chooser indexes into it.
     */
    private List<DataArrayBean> types = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog the type chooser still has open once the activity is destroyed.
        type_choose_msg_type.dismissDialog();
    }

    private void initData() {
        type_choose_msg_type
                .setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
                    @Override
                    public void getTypeListener(int position, int id) {
                        // The position matches types because setShow received names built from
                        // types in the same order.
                        type = types.get(position).getId();
                        // A new filter restarts from page 1 with the progress indicator shown.
                        initRequest(true);
                    }
                });
        // With no saved shop, shop_id is empty and the label shows the default all-shops text.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        loadData(true);
        loadMsgType();
    }

    /**
     * 查询消息类型数据
     */
    private void loadMsgType(){
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "1056"), false, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                DataArrayResponse dataArrayResponse = new Gson().fromJson(json, DataArrayResponse.class);
                // A missing or empty list leaves types empty and the chooser without options.
                if(dataArrayResponse.getResponse().getData() == null ||
                        dataArrayResponse.getResponse().getData().size()==0){
                    return;
                }
                // Appended rather than replaced; loadMsgType runs once per onCreate, so types
                // holds a single copy of the list.
                types.addAll(dataArrayResponse.getResponse().getData());
                List<String> datas = new ArrayList<>();
                for(DataArrayBean bean : types ){
                    datas.add(bean.getName());
                }
                type_choose_msg_type.setShow(datas);
            }

            @Override
            public void onFailure(String errorMsg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void initView() {
        type_choose_msg_type = (TypeChooseView) findViewById(R.id.type_choose_msg_type);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Pulling from the bottom loads the next page; any other direction restarts at
                // page 1 without the progress indicator.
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
        lv_msg = (ListView) findViewById(R.id.lv_msg);
        adapter = new MainMsgLvAdapter(this, items, lv_msg);
        lv_msg.setAdapter(adapter);
    }

    /**
     * 初始化请求
     */
    private void initRequest(boolean isShow) {
        page = 1;
        items.clear();
        // The list view is told about the cleared items right away, before the new request is
        // sent.
        adapter.notifyDataSetChanged();
        loadData(isShow);
    }

    private void loadData(boolean isShow) {
        // page is sent as a string with a fixed page size of "15"; after two non-empty pages, page
        // is 3, so the next bottom pull asks for page 3.
        CommonRequest.request(this, ReqJsonCreate.getMsgList(this, type, shop_id, page + "",
                "15", null), isShow, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                DataArrayResponse dataArrayResponse = new Gson().fromJson(json, DataArrayResponse.class);
                if (dataArrayResponse.getResponse().getData() == null ||
                        dataArrayResponse.getResponse().getData().size() == 0) {
                    // An empty page marks the end of the list: a user-driven load shows the
                    // no-more toast, while a broadcast reload just clears the flag silently.
                    if (!isBroadcast) {
                        showToast(R.string.no_anymore);
                    } else {
                        isBroadcast = false;
                    }
                } else {
                    items.addAll(dataArrayResponse.getResponse().getData());
                    // page advances only when data arrives, so repeated bottom pulls at the end
                    // ask for the same page again.
                    page++;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMsg) {
            }

            @Override
            public void onFinish() {
                // The spinner is stopped in onFinish rather than in onSuccess, so empty and
                // non-empty pages alike end it.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the shop chooser; its shop_id and shop name replace the current
        // filter, and the list reloads from page 1.
        if (requestCode == 1 && data != null) {
            shop_id = data.getStringExtra("shop_id");
            tv_merchant.setText(data.getStringExtra("shop"));
            initRequest(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 消息中心广播通知
     */
    public void onEventMainThread(DataArrayBean event) {
        // The event's content is not read; any DataArrayBean event restarts the list quietly from
        // page 1, with isBroadcast set so an empty result shows no toast.
        isBroadcast = true;
        initRequest(false);
    }

}
