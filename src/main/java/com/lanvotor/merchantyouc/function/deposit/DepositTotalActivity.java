/*
 * Shows a paged list of deposit or withdrawal totals for one shop, filtered by order type, a date
 * from the date picker and a room area, and sends print requests for the same filters. The shop
 * comes from saved preferences or from the merchant picker, and the area choices are fetched per
 * shop. Any filter change calls the base class's initRequest, and the base class's paging reaches
 * the server through loadData. Printing is a two-step flow: the print button opens a yes/no
 * dialog, and each answer sets print_detail before print() sends the request.
 */
package com.lanvotor.merchantyouc.function.deposit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.DatePickerView;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

//存取酒汇总页
public class DepositTotalActivity extends BaseRefreshActivity implements View.OnClickListener {
    /**
     * Confirmation dialog built once in initDialog; its two buttons route through onClick to
     * print().
     */
    private Dialog dialog_print;
    private DatePickerView datePickerView;
    private ListView lv_list;
    private List<DataArrayBean> items = new ArrayList<>();
    private DepositTotalLvAdapter adapter;
    private TypeChooseView type_choose_type, type_choose_area;
    private final String[] statusArray = {"存酒单", "取酒单"};
    /**
     * deposit_type is "1" or "2" as set by the type chooser; an empty room_area means no area
     * filter.
     */
    private String deposit_type = "1", shop_id = "", room_area = "";
    private String room_area_name = "";
    /**
     * Area choices for the current shop, indexed the same way as the strings handed to
     * type_choose_area, so a chooser position maps straight to an entry here.
     */
    private List<DataArrayBean> area = new ArrayList<>();

    private TextView tv_merchant;
    private String print_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isBigLandSet()) {
            setContentView(R.layout.activity_deposit_total_pc);
        } else {
            setContentView(R.layout.activity_deposit_total);
        }
        initView();
        initDialog();
        // Loads the list before the area request finishes, so the first page always uses an empty
        // area filter.
        loadData(true);
        initArea();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each popup is dismissed here so no dialog window outlives the activity.
        type_choose_type.dismissDialog();
        type_choose_area.dismissDialog();
        datePickerView.dismissDialog();
        dismissDialogs(dialog_print);
    }

    private void initArea() {
        // Fetches the area list for the current shop_id; it runs again whenever the shop changes.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1032", shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse response1 = new Gson().fromJson(response, DataArrayResponse.class);
                // A null or empty area list from the server leaves the area list empty.
                area.clear();
                if (response1.getResponse().getData() != null && response1.getResponse().getData().size() != 0) {
                    area.addAll(response1.getResponse().getData());
                }
            }

            @Override
            public void onFailure(String failureResponse) {
                // A failed fetch drops the previous shop's areas, so stale ids can't be chosen.
                if (area.size() != 0) {
                    area.clear();
                }
            }

            @Override
            public void onFinish() {
                List<String> list = new ArrayList<>();
                // Adds the all-areas entry with an empty id at index 0, but only when real areas
                // exist. With two areas A and B the chooser shows [all, A, B], and position 0
                // clears the area filter.
                if (area.size() > 0) {
                    DataArrayBean bean = new DataArrayBean();
                    bean.setName("全部区域");
                    bean.setId("");
                    area.add(0, bean);
                }
                for (DataArrayBean item : area) {
                    list.add(item.getName());
                }
                // Runs after success or failure, so the chooser is rebuilt every time, possibly
                // with an empty list.
                type_choose_area.initContent("选择区域");
                type_choose_area.init(list);
            }
        });
    }

    private void initDialog() {
        View view = View.inflate(this, R.layout.layout_dialog_alert, null);
        TextView tv_alert = (TextView) view.findViewById(R.id.tv_alert);
        TextView tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        // The two buttons answer whether unfinished bottles appear in the printed detail.
        tv_tip.setText("是否打印包含非整瓶的明细？");
        tv_alert.setText("打印设置确认");
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_oks = (TextView) view.findViewById(R.id.tv_oks);
        tv_cancel.setText("否");
        tv_cancel.setOnClickListener(this);
        tv_oks.setOnClickListener(this);
        tv_oks.setText("是");
        dialog_print = new Dialog_view(this, view, R.style.dialog);
    }

    private void initView() {
        initSwipeRefreshLayout();
        // The landscape layout has its own print button, while the phone layout uses the title
        // bar's right menu; onClick handles both ids the same way.
        if (isBigLandSet()) {
            findViewById(R.id.btn_print).setOnClickListener(this);
        } else {
            TitleView tl = (TitleView) findViewById(R.id.tl);
            tl.setOnMenuClickListener(this);
        }

        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        // Starts from the shop saved in preferences; the empty-string default sends no shop id.
        shop_id = PreferencesUtils.getString(getActivity(), "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(getActivity(), "default_shop_name", "全部门店"));

        datePickerView = (DatePickerView) findViewById(R.id.datePicker);
        datePickerView.setDateMax(true);
        datePickerView.setOnGetDateListener(new DatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest(true);
            }
        });
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        adapter = new DepositTotalLvAdapter(items, this);
        lv_list.setAdapter(adapter);

        type_choose_type = (TypeChooseView) findViewById(R.id.type_choose_type);
        ChooseViewDataInit.setTypeData(type_choose_type, statusArray);
        type_choose_type.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int position, int subPosition) {
                // Chooser position 0 (deposit orders) maps to "1", and any other position
                // (withdrawal orders) maps to "2".
                if (position == 0) {
                    deposit_type = "1";
                } else {
                    deposit_type = "2";
                }
                initRequest(true);
            }
        });
        type_choose_area = (TypeChooseView) findViewById(R.id.type_choose_area);
        type_choose_area.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int position, int subPosition) {
                // Relies on area being in the same order as the list passed to the chooser in
                // initArea's onFinish.
                room_area = area.get(position).getId();
                room_area_name = area.get(position).getName();
                initRequest(true);
            }
        });
    }

    @Override
    protected void loadData(boolean isShowDialog) {
        CommonRequest.request(this,
                ReqJsonCreate.getDepositTotal(this, shop_id, deposit_type, datePickerView.getStartTime(), room_area, page), isShowDialog, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        // Page 1 replaces the list, and later pages append to it.
                        if (page == 1) {
                            items.clear();
                        }
                        List<DataArrayBean> itemTemp = JsonUtil.getDataList(response);
                        // page advances only when rows came back, so an empty page asks for the
                        // same page again on the next load.
                        if (itemTemp.size() != 0) {
                            items.addAll(itemTemp);
                            page++;
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String failureResponse) {

                    }

                    @Override
                    public void onFinish() {
                        // Ends the pull-to-refresh spinner whether the request succeeded or
                        // failed.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_print:
            case R.id.tv_right:
                dialog_print.show();
                break;
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(getActivity(), MerchantChooseActivity.class);
                // Request code 1 ties the picker's reply to onActivityResult.
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_cancel:
                // "-1" means print without partial-bottle detail and "1" means print with it; the
                // value is read by print().
                print_detail = "-1";
                print();
                break;
            case R.id.tv_oks:
                print_detail = "1";
                print();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && data != null) {
            // Picking the same shop returns early, and this skips the super call too.
            if (shop_id.equals(data.getStringExtra("shop_id"))) {
                return;
            }
            shop_id = data.getStringExtra("shop_id");
            // Area ids belong to a shop, so the area filter is reset before reloading the list and
            // that shop's areas.
            room_area = "";
            room_area_name = "";
            tv_merchant.setText(data.getStringExtra("shop"));
            initRequest(true);
            initArea();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void print() {
        // Sends the current filters, including the area name for the printout, together with the
        // detail choice.
        CommonRequest.request(this, ReqJsonCreate.doPrintDeposit(this, shop_id, deposit_type, datePickerView.getStartTime(), print_detail, room_area, room_area_name),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        showToast("操作成功~");
                    }

                    @Override
                    public void onFailure(String failureResponse) {

                    }

                    @Override
                    public void onFinish() {
                        // Closes the confirmation dialog after any outcome.
                        dialog_print.dismiss();
                    }
                });
    }

}
