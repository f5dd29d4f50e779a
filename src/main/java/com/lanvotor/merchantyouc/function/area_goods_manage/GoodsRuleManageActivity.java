/*
 * Lists the store's goods-type rules from the "getPermissionsGoodsTypeList" request one page at a
 * time. From the list the user can pull to refresh, load more through the footer or a bottom pull,
 * delete a rule after confirming, or open GoodsTypeRuleEditActivity to add one. items is the
 * adapter's backing list. page is the next page number, and while it is 1 a reply replaces the
 * list instead of extending it. index carries the row picked in the adapter's delete listener
 * through to delRule. onCreate must call initView before initData, because initData and the
 * network callbacks use the views found in initView.
 */
package com.lanvotor.merchantyouc.function.area_goods_manage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemEditInterface;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 管辖商品
 */
public class GoodsRuleManageActivity extends BaseActivity implements View.OnClickListener{

    private ListView lv_list;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Filled only by loadData and trimmed by delRule. The adapter reads it directly, so each
     * change needs a notifyDataSetChanged.
     */
    private List<RowsBean> items = new ArrayList<>();

    /**
     * Starts at 1. It rises only when a reply brings rows, and initRequest sets it back to 1.
     */
    private int page = 1;

    private TextView tv_load_more;

    private AreaGoodsRuleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen reuses the area screen's layout, and only the texts and the request differ.
        setContentView(R.layout.activity_rule_set);
        initView();
        initData();
    }

    /**
     * Until the first reply, neither the empty prompt nor the list is shown. The first load is the
     * only one here that shows the progress dialog.
     */
    private void initData() {
        tv_add.setVisibility(View.GONE);
        findViewById(R.id.ll_head).setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.GONE);
        lv_list.setVisibility(View.GONE);
        loadData(true);
    }

    private TextView tv_add;

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setTvTitle("管辖商品");
        tl.setOnMenuClickListener(this);

        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setText("门店还没有商品类型规则，赶紧去创建吧~");
        lv_list = (ListView)findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);

        View footerView = View.inflate(this,R.layout.layout_load_more,null);
        tv_load_more = (TextView) footerView.findViewById(R.id.tv_load_more);
        tv_load_more.setOnClickListener(this);

        // Added before setAdapter, because older ListView versions reject a footer added
        // afterwards.
        lv_list.addFooterView(footerView);
        // Mode 2 here, while the area screen passes 1.
        adapter = new AreaGoodsRuleAdapter(items, this,2);
        adapter.setDelListener(new AdapterItemEditInterface() {
            @Override
            public void doItem(int position) {
                // Saved for delRule, which runs only after the dialog's OK button is pressed.
                index = position;
                // The prompt names the row being deleted. tv_notify_tip and dialog_del are set
                // further down in initView, before any tap can reach this listener.
                tv_notify_tip.setText("删除后设置过“"+items.get(position).getName()+"”员工的管辖商品类型将失效，确定删除");
                dialog_del.show();

            }
        });
        lv_list.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A bottom pull appends the next page. A top pull, or any other direction,
                // restarts from page 1.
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

        View layout_dialog_alert = View.inflate(this,R.layout.layout_dialog_alert,null);
        tv_notify_tip =  (TextView)layout_dialog_alert.findViewById(R.id.tv_tip);
        // OK and Cancel both go to onClick, which tells them apart by id.
        layout_dialog_alert.findViewById(R.id.tv_oks).setOnClickListener(this);
        layout_dialog_alert.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog_del = new Dialog_view(this,layout_dialog_alert,R.style.dialog);

    }

    private Dialog dialog_del;

    /**
     * Hides the footer, then loads page 1. onFinish makes the footer visible again.
     */
    private void initRequest(boolean isShowDialog) {
        tv_load_more.setVisibility(View.GONE);
        page = 1;
        loadData(isShowDialog);
    }

    private void loadData(boolean isShowDialog) {
        String reqinfo = ReqJsonCreate.getAreaGoodsManageList(this,"getPermissionsGoodsTypeList",null,page);
        CommonRequest.request(this, reqinfo, isShowDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String responseJson, AllResponseBean.ResponseBean bean) {
                DataObjectResponse data = new Gson().fromJson(responseJson,DataObjectResponse.class);
                DataObjBean data1 = data.getResponse().getData();
                // Clears only on a first-page reply, so refresh replaces the list and paging
                // extends it.
                if (page==1) items.clear();
                if (null!=data1.getRows()&&data1.getRows().size()!=0){
                    items.addAll(data1.getRows());
                    // If a reply has no rows, page stays the same and the next request repeats
                    // that page.
                    page++;
                    // The page size is 30 when isBigLandSet is true and 15 otherwise. For example,
                    // 8 rows against 15 marks the end, while a full 15 leaves the footer active
                    // for one more request.
                    if(data1.getRows().size()<(ScreenUtils.isBigLandSet(GoodsRuleManageActivity.this)?30:15)){

                        tv_load_more.setText("已经全部加载完毕");
                        tv_load_more.setEnabled(false);
                    }else {
                        tv_load_more.setEnabled(true);
                        tv_load_more.setText("点击或上拉加载更多");
                    }
                }else {
                    tv_load_more.setText("已经全部加载完毕");
                    tv_load_more.setEnabled(false);
                }

                // The empty prompt and the list are shown alternately, based on the total rows
                // held, not on this reply.
                if (items.size()==0){
                    tv_add.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_head).setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    lv_list.setVisibility(View.GONE);
                }else {
                    tv_add.setVisibility(View.GONE);
                    findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(String message) {

                // A failure on the first page empties the list. Rows from earlier pages stay after
                // a later failure.
                if (page==1) items.clear();

            }

            @Override
            public void onFinish() {
                // Runs the shared clean-up: redraw the list, stop the spinner and show the footer.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                tv_load_more.setVisibility(View.VISIBLE);


            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_load_more:
                // Requests the next page with a dialog. The footer is disabled after the last
                // page, so it stops taking taps.
                loadData(true);
                break;

                case R.id.tv_right:
                    // Starts the goods-type editor for a result. onActivityResult ignores the 555
                    // code.
                    startActivityForResult(new Intent(this,GoodsTypeRuleEditActivity.class),555);
                break;
            case R.id.tv_oks://del
                // Only a successful delete closes the dialog. On failure it stays open.
                delRule();

                break;

                case R.id.tv_cancel:
                    dialog_del.dismiss();
                break;
        }
    }

    private int index;
    private TextView tv_notify_tip;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned Intent reloads page 1, whatever the request or result code.
        if(null!=data){
            initRequest(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void delRule() {
        // Uses the id of the row the delete listener saved.
        String reqInfo = ReqJsonCreate.getIdOperate(this,"Permissions","delPermissionsGoodsType",items.get(index).getId());
        CommonRequest.request(this, reqInfo, true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseJson, AllResponseBean.ResponseBean bean) {
                showToast("操作成功~");
                // Removes the row at position index, then asks for page 1 again without a dialog.
                items.remove(index);
                adapter.notifyDataSetChanged();
                initRequest(false);
                dialog_del.dismiss();
            }

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onFinish() {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses DialogUtil to dismiss the delete dialog as the activity is destroyed.
        DialogUtil.dismissDialog(dialog_del);
    }
}
