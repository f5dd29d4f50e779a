/*
 * Shows the staff records for one room as a paged grid, filtered by work status and refreshed by
 * swiping. The shop, room id and room name come from the launching intent. onCreate runs initView,
 * then initDialog, then initData, and initData needs views that initView looks up. loadData
 * appends one page to items and advances page, while initRequest empties the list and restarts
 * from page 1; swipes, status changes and a cancelled selection all go through these two. The
 * adapter reads the same items list that the requests fill.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 包厢内技师上下班列表
 */

public class TechBoxStatusActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TitleView tl;
    private boolean isTablet;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_room;
    private RadioGroup rg_type;
    private RecyclerView recy_tech;
    private TechWorkRvAdapter adapter;
    private Dialog callDialog;
    private TextView tv_phone;
    /**
     * Position of the row whose phone was tapped. The call button dials the number the dialog
     * shows.
     */
    private int index;
    /**
     * Backing list shared with the adapter. loadData appends to it and initRequest clears it, and
     * the grid shows its contents after notifyDataSetChanged.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * Status filter sent with every request. Empty is the value set by the all option in
     * onCheckedChanged.
     */
    private String ct_status = "";
    /**
     * Next page to request. It starts at 1 and grows only after a page comes back with rows.
     */
    private int page = 1;
    /**
     * Rows per request, kept as a string. It is 16 by default and raised to 36 in the 9-column
     * layout, which gives four full rows of 9.
     */
    private String page_size = "16";
    private String shop_id;
    private String room_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_tech_status);
        initView();
        initDialog();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the call dialog from outliving the activity window.
        callDialog.dismiss();
    }

    /**
     * Builds the call dialog once for reuse. tv_phone is filled on each tap, the tip line is
     * hidden, and both buttons route to onClick by view id.
     */
    private void initDialog() {
        View view1 = View.inflate(this, R.layout.layout_dialog_alert, null);
        tv_phone = (TextView) view1.findViewById(R.id.tv_alert);
        view1.findViewById(R.id.tv_tip).setVisibility(View.GONE);
        TextView ok = (TextView) view1.findViewById(R.id.tv_oks);
        ok.setText("呼叫");
        ok.setOnClickListener(this);
        view1.findViewById(R.id.tv_cancel).setOnClickListener(this);
        callDialog = new Dialog_view(this, view1, R.style.dialog);
    }

    private void initData() {
        // Reads the shop_id, room_id and room_name extras. The room name is used in both the
        // header row and the title, so this must run after initView has looked up tv_room and tl.
        shop_id = getIntent().getStringExtra("shop_id");
        room_id = getIntent().getStringExtra("room_id");
        tv_room.setText("包厢号：" + getIntent().getStringExtra("room_name"));
        tl.setTvTitle(getIntent().getStringExtra("room_name") + "包厢艺人");
        loadData(true);
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A pull from the bottom appends the next page. A pull from the top, or any other
                // direction, reloads from page 1 without the progress indicator.
                switch (direction) {
                    case BOTTOM:
                        loadData(false);
                        break;
                    case TOP:
                    default:
                        initRequest(false);
                        break;
                }
            }
        });
        tv_room = (TextView) findViewById(R.id.tv_room);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rg_type.setOnCheckedChangeListener(this);
        recy_tech = (RecyclerView) findViewById(R.id.recy_tech);
        // Column count: 9 on a tablet where isBigLandSet holds, 4 on other tablets, 2 on phones.
        // Only the 9-column case changes page_size.
        int columns;
        if (isTablet) {
            if (isBigLandSet()) {
                columns = 9;
                page_size = "36";
            } else {
                columns = 4;
            }
        } else {
            columns = 2;
        }
        recy_tech.setLayoutManager(new GridLayoutManager(this, columns));

        adapter = new TechWorkRvAdapter(items, this, isTablet, isBigLandSet());
        adapter.setCancelChooseClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                // Asks to cancel the selection for this row's id. On success it shows a toast and
                // reloads from page 1, so the row's new state appears.
                TechStatusActivity.confirmCancelSelect(TechBoxStatusActivity.this, items.get(position).getId(), new Runnable() {
                    @Override
                    public void run() {
                        showToast("操作成功~");
                        initRequest(false);
                    }
                });
            }
        });
        adapter.setOnPhoneClickListener(new TechWorkRvAdapter.OnPhoneClickListener() {
            @Override
            public void onItemPhoneClick(int position) {
                // Remembers the tapped row and puts its mobile number in the dialog. The dialog is
                // not shown once the activity is finishing, because a dialog cannot attach to a
                // closing window.
                index = position;
                tv_phone.setText(items.get(index).getMobile());
                if (!isFinishing())
                    callDialog.show();
            }
        });
        recy_tech.setAdapter(adapter);
    }

    private void loadData(boolean isShow) {
        // Requests page number page, filtered by shop_id, room_id and ct_status, with page_size
        // rows. isShow goes straight to CommonRequest; filter changes pass true and swipes pass
        // false.
        CommonRequest.request(this, ReqJsonCreate.getTechWork(this, shop_id, "", "", room_id,
                null, null, null, null, null, ct_status, page, page_size), isShow, new ResponseHandler() {

            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse beans = new Gson().fromJson(response, DataArrayResponse.class);
                // Only a page with rows advances page, so a later bottom swipe asks for the same
                // page number again rather than skipping one. A null or empty data list only shows
                // the no-more toast.
                if (beans.getResponse().getData() != null && beans.getResponse().getData().size() != 0) {
                    page++;
                    items.addAll(beans.getResponse().getData());
                } else {
                    showToast(R.string.no_anymore);
                }

            }

            @Override
            public void onFinish() {
                // Redraws the grid and stops the swipe spinner whether or not the page had rows.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(String responseString) {

            }
        });
    }

    private void initRequest(boolean isShow) {
        // Resets paging: page goes back to 1, the list is cleared, and the adapter is told at once
        // so the grid empties before the new first page arrives.
        page = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        loadData(isShow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                callDialog.dismiss();
                break;
            case R.id.tv_oks:
                // Dials whatever number the dialog is showing at that moment.
                call(tv_phone.getText().toString());
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button to ct_status: rb_free gives -1, rb_work gives 1, rb_ct_work
        // gives 2, rb_all gives empty. For example, checking rb_work sends "1". Any other id keeps
        // the previous status, but the reload with progress still happens.
        switch (checkedId) {
            case R.id.rb_free:
                ct_status = "-1";
                break;
            case R.id.rb_work:
                ct_status = "1";
                break;
            case R.id.rb_ct_work:
                ct_status = "2";
                break;
            case R.id.rb_all:
                ct_status = "";
                break;
        }
        initRequest(true);
    }
}
