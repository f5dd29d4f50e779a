/*
 * Shows one member card's balances and points in a list header. Below it comes a paged list of
 * either spending ("expend") or recharge records, chosen by a radio group in that header. Each
 * record kind has its own cache list and next-page counter. When a request finishes, the shared
 * items list is refilled from the cache of the current kind and bound to that kind's adapter.
 * Pulling down reloads the current kind from page 1, and pulling up fetches its next page. Tapping
 * a row opens the order, bill, staff-charge or recharge detail screen. The card and shop come from
 * the VIP_CARD and shop_id extras.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.bill.BillDetailActivity;
import com.lanvotor.merchantyouc.function.employee_hang_repay.EmployeeHangAccountActivity;
import com.lanvotor.merchantyouc.function.order.OrderDetailsActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class VipDetailOldActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private TextView tv_card;//会员卡号
    private TextView tv_room_amount;//房费账户
    private TextView tv_common_amount;//通用账户
    private TextView tv_send_amount;//赠送账户
    private TextView tv_vip_bonus_points;//会员积分

    private ListView lv_list;

    private RadioGroup rg_type_head;

    /**
     * Bound only while the recharge list is shown; it is told the current type on every tab
     * switch.
     */
    private VipLogAdapter adapter;//充值记录 消费记录

    /**
     * Bound while the spending list is shown. Both adapters wrap the same items list, so only one
     * is attached to the ListView at a time.
     */
    private VipPayLogAdapter payLogAdapter;

    /**
     * The list the attached adapter draws. It is cleared and refilled from expand or recharge,
     * never appended to directly.
     */
    private List<DataArrayBean> items = new ArrayList<DataArrayBean>();
    private List<DataArrayBean> expand = new ArrayList<DataArrayBean>();
    private List<DataArrayBean> recharge = new ArrayList<DataArrayBean>();

    /**
     * Only ever "expend" or "recharge". It selects the request type, the cache, the adapter and
     * the click handling.
     */
    private String type = "expend";//默认支出明细

    private String vip_card;

    private String shop_id;

    /**
     * Each counter holds the next page to request, starting at 1. It grows only when a response
     * brings records: after pages 1 and 2 return data, expand_page is 3.
     */
    private int expand_page = 1;
    private int recharge_page = 1;

    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_old_detail);

        // initView must run first, because the request callbacks started in initData write into
        // the header views and the refresh layout created there.
        initView();
        initData();
    }

    private void initData() {

        vip_card = getIntent().getStringExtra("VIP_CARD");
        shop_id = getIntent().getStringExtra("shop_id");

        getVipDetail();
        // The first load is spending page 1 with progress shown, matching the default type.
        // Recharge records load only when that tab is first chosen.
        getVipListDetail(true,expand_page);

    }

    private void initView() {

        lv_list = (ListView)findViewById(R.id.lv_list);
        // Created here but not attached; payLogAdapter is attached first because the default type
        // is expend.
        adapter = new VipLogAdapter(this,type,items);

        View view = View.inflate(this,R.layout.activity_vip_old_detail_head,null);

        tv_card = (TextView)view.findViewById(R.id.tv_card);
        tv_room_amount = (TextView)view.findViewById(R.id.tv_room_amount);
        tv_common_amount = (TextView)view.findViewById(R.id.tv_common_amount);
        tv_send_amount = (TextView)view.findViewById(R.id.tv_send_amount);
        tv_vip_bonus_points = (TextView)view.findViewById(R.id.tv_vip_bonus_points);

        // The header is added before setAdapter, which older Android versions require.
        lv_list.addHeaderView(view);

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header occupies position 0, so data rows are offset by one: tapping position
                // 3 reads items.get(2).
                if(position < 1 || items.size() == 0)
                    return;//头部项 无效点击

                if (type.equals("expend")) {
                    // Type codes without a case below do nothing.
                    int item_type = StringUtil.parseInt(items.get(position - 1).getType());
                    switch (item_type) {
                        case 1://订单
                            Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                            intent.putExtra("id", items.get(position - 1).getId());
                            intent.putExtra("status", items.get(position - 1).getHave_goods());
                            startActivity(intent);
                            break;
                        case 2://账单
                            Intent intent2 = new Intent(getActivity(), BillDetailActivity.class);
                            intent2.putExtra("UNIQUE_KEY", items.get(position - 1).getUnique_key());
                            startActivity(intent2);
                            break;
                        case 8://员工挂账
                            Intent intent3 = new Intent(getActivity(), EmployeeHangAccountActivity.class);
                            intent3.putExtra("id", items.get(position - 1).getId());
                            startActivity(intent3);
                            break;
                        default:
                            break;
                    }
                } else if(type.equals("recharge")){
                    //充值记录
                    Intent intent4 = new Intent(getActivity(), VipRechargeDetailActivity.class);
                    intent4.putExtra("id", items.get(position - 1).getId());
                    startActivity(intent4);
                }
            }
        });

        payLogAdapter = new VipPayLogAdapter(this,items);

        lv_list.setAdapter(payLogAdapter);

        // The radio group sits in the header, so it scrolls with the list.
        rg_type_head = (RadioGroup)view.findViewById(R.id.rg_type);
        rg_type_head.setOnCheckedChangeListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // BOTTOM requests the current type's next page; any other direction reloads from
                // page 1.
                switch(direction){
                    case BOTTOM:
                        int page = 0;

                        switch (type) {
                            case "expend":
                                page = expand_page;
                                break;
                            case "recharge":
                                page = recharge_page;
                                break;
                        }

                        //加载更多操作
                        getVipListDetail(false,page);
                        break;
                    default:
                        //刷新操作
                        initRequest(false);
                        break;
                }
            }
        });

    }

    private void getVipDetail() {
        // Loads the card number, the three balances and the points into the header, without a
        // progress dialog. Failure leaves the header untouched.
        CommonRequest.request(this, ReqJsonCreate.vipDetail(this,vip_card,shop_id),
                false, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                        DataObjBean entity = new Gson().fromJson(
                                response, DataObjectResponse.class
                        ).getResponse().getData();

                        tv_card.setText(entity.getVip_card());
                        tv_common_amount.setText("¥"+entity.getAccount());
                        tv_room_amount.setText("¥"+entity.getRoom_account());
                        tv_send_amount.setText("¥"+entity.getPresent_account());
                        tv_vip_bonus_points.setText(entity.getPoints() + "分");
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });

    }


    private void getVipListDetail(boolean show_prge, final int page) {
        // The type is captured at send time, so the response lands in the cache it was requested
        // for even if the tab changes meanwhile.
        final String req_type = type;
        CommonRequest.request(this, ReqJsonCreate.vipDetailList(this,vip_card,type,shop_id,page + ""),
                show_prge, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                        DataArrayResponse arrayResponse = new Gson().fromJson(
                                response, DataArrayResponse.class
                        );

                        // A null or empty page leaves both cache and counter unchanged, so the
                        // next load-more asks for the same page again.
                        if (arrayResponse.getResponse().getData() != null&&
                                arrayResponse.getResponse().getData().size() != 0) {

                            if(req_type.equals("expend")){
                                expand.addAll(arrayResponse.getResponse().getData());
                                expand_page++;
                            }else if(req_type.equals("recharge")){
                                recharge.addAll(arrayResponse.getResponse().getData());
                                recharge_page++;
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onFinish() {
                        // items is rebuilt from the cache of the type current when the request
                        // finishes, which may differ from req_type.
                        if(items.size() != 0){
                            items.clear();
                        }

                        // Spending binds payLogAdapter and recharge binds adapter, so finishing a
                        // request also swaps the attached adapter when needed.
                        switch (type) {
                            case "expend":
                                items.addAll(expand);
                                payAdapterNotify();
                                break;
                            case "recharge":
                                items.addAll(recharge);
                                adapterNotify();
                                break;
                        }

                        // Stops the indicator after either pull direction.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

    }

    /**
     * 同步适配器数据
     */
    private void adapterNotify() {
        // The adapter is re-attached rather than notified, since the ListView may hold the other
        // adapter. The first visible position and the first child's top offset are saved and
        // restored to keep the scroll: first 5 and top -40 put row 5 40px above the top edge.
        int first = lv_list.getFirstVisiblePosition();
        View child = lv_list.getChildAt(0);
        int top = child == null ? 0 : child.getTop();
        lv_list.setAdapter(null);
        lv_list.setAdapter(adapter);
        lv_list.setSelectionFromTop(first, top);
    }

    /**
     * Same as adapterNotify, but binds payLogAdapter for spending records.
     */
    private void payAdapterNotify() {
        int first = lv_list.getFirstVisiblePosition();
        View child = lv_list.getChildAt(0);
        int top = child == null ? 0 : child.getTop();
        lv_list.setAdapter(null);
        lv_list.setAdapter(payLogAdapter);
        lv_list.setSelectionFromTop(first, top);
    }

    /**
     * Resets the current type's page to 1 and clears only its cache; the other type's cache is
     * kept.
     */
    private void initRequest(boolean show_prog) {
        if (type.equals("recharge")) {
            recharge_page = 1;
            if (recharge.size() != 0) {
                recharge.clear();
            }
            getVipListDetail(show_prog,recharge_page);
        } else if (type.equals("expend")) {
            expand_page = 1;
            if (expand.size() != 0) {
                expand.clear();
            }
            getVipListDetail(show_prog,expand_page);
        }

    }



    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_expend_head:// 支出明细
                checkExpand();
                break;
            case R.id.rb_recharge_head://充值明细
                checkRecharge();
                break;
        }
    }

    /**
     * Cached records are shown at once without a request; an empty cache triggers a first-page
     * load with progress shown.
     */
    private void checkRecharge() {
        type = "recharge";
        adapter.setType(type);
        if (recharge.size() == 0) {
            initRequest(true);
        } else {
            items.clear();
            items.addAll(recharge);
            adapterNotify();
        }
    }

    /**
     * Mirror of checkRecharge for spending records, which are bound to payLogAdapter.
     */
    private void checkExpand() {
        type = "expend";
        adapter.setType(type);

        if (expand.size() == 0) {
            initRequest(true);
        } else {
            items.clear();
            items.addAll(expand);
            payAdapterNotify();

        }
    }


}
