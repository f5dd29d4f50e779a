/*
 * Lists the store's area rules from the "getPermissionsAreaList" request one page at a time, and
 * lets the user refresh, load more, delete a rule or open AreaRuleEditActivity. Every response
 * lands in items, which backs the AreaGoodsRuleAdapter. page holds the next page to fetch, and it
 * decides whether a response replaces the list or extends it. initView must run before initData,
 * because initData and every callback use the views that initView looks up. A delete takes two
 * steps: the adapter's listener stores the row in index and opens the confirm dialog, and the
 * dialog's OK button then calls delRule.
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
 * 管辖区域
 */
public class AreaRuleManageActivity extends BaseActivity implements View.OnClickListener{

    private ListView lv_list;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backing list shared with the adapter. It is changed in place, so the adapter sees every
     * change once notifyDataSetChanged is called.
     */
    private List<RowsBean> items = new ArrayList<>();

    /**
     * Next page to request. When it is 1, the next reply replaces items. It rises by one only
     * after a reply that has rows.
     */
    private int page = 1;

    private TextView tv_load_more;

    private AreaGoodsRuleAdapter adapter;
    private TextView tv_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView comes first because initData hides views that initView looks up.
        setContentView(R.layout.activity_rule_set);
        initView();
        initData();
    }

    /**
     * Hides both the empty prompt and the list until the first reply picks one of them. That first
     * load shows the progress dialog.
     */
    private void initData() {
        tv_add.setVisibility(View.GONE);
        findViewById(R.id.ll_head).setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.GONE);
        lv_list.setVisibility(View.GONE);
        loadData(true);
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        tl.setTvTitle("管辖区域");

        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setText("门店还没有区域规则，赶紧去创建吧~");

        lv_list = (ListView)findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        View footerView = View.inflate(this,R.layout.layout_load_more,null);
        tv_load_more = (TextView) footerView.findViewById(R.id.tv_load_more);
        tv_load_more.setOnClickListener(this);

        // The footer is added before setAdapter, which older ListView versions require.
        lv_list.addFooterView(footerView);
        // The last argument is 1 here, while the goods screen passes 2 to the same adapter.
        adapter = new AreaGoodsRuleAdapter(items, this,1);
        adapter.setDelListener(new AdapterItemEditInterface() {
            @Override
            public void doItem(int position) {
                // Stores the row so that delRule, run later from the dialog's OK button, knows
                // which id to delete.
                index = position;
                tv_notify_tip.setText("删除后设置过“"+items.get(position).getName()+"”员工的管辖区域将失效，确定删除");
                dialog_del.show();
            }
        });
        lv_list.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A pull at the bottom fetches the next page without a dialog. Any other direction
                // starts over at page 1.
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
         tv_notify_tip = (TextView) layout_dialog_alert.findViewById(R.id.tv_tip);
        // Both dialog buttons go to this activity's onClick.
        layout_dialog_alert.findViewById(R.id.tv_oks).setOnClickListener(this);
        layout_dialog_alert.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog_del = new Dialog_view(this,layout_dialog_alert,R.style.dialog);

    }

    private Dialog dialog_del;

    /**
     * Resetting page to 1 makes the next reply clear items. The footer stays hidden until onFinish
     * shows it again.
     */
    private void initRequest(boolean isShowDialog) {
        tv_load_more.setVisibility(View.GONE);
        page = 1;
        loadData(isShowDialog);
    }

    private void loadData(boolean isShowDialog) {
        String reqinfo = ReqJsonCreate.getAreaGoodsManageList(this,"getPermissionsAreaList",null,page);
        CommonRequest.request(this, reqinfo, isShowDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String responseJson, AllResponseBean.ResponseBean bean) {
                DataObjectResponse data = new Gson().fromJson(responseJson,DataObjectResponse.class);
                DataObjBean data1 = data.getResponse().getData();
                // Only a first-page reply replaces the list. Later pages are appended.
                if (page==1) items.clear();
                if (null!=data1.getRows()&&data1.getRows().size()!=0){
                    items.addAll(data1.getRows());
                    // An empty reply does not move page, so the next load asks for the same page
                    // again.
                    page++;
                    // A short page means the end of the data. With the limit at 15 (30 when
                    // isBigLandSet is true), a reply of 12 rows disables the footer. A reply of
                    // exactly 15 keeps it enabled, and if the next request then returns no rows,
                    // the else branch below disables it.
                    if(data1.getRows().size()<(ScreenUtils.isBigLandSet(AreaRuleManageActivity.this)?30:15)){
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

                // With no rows at all, the create prompt replaces the header, the refresh layout
                // and the list.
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

                // A failed first-page load leaves the list empty, while a failed later page keeps
                // the rows already shown.
                if (page==1) items.clear();
            }

            @Override
            public void onFinish() {
                // Redraws the rows, stops the refresh spinner and brings back the footer that
                // initRequest hid.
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
                // Loads the next page. Once the footer is disabled after the last page, it no
                // longer reports taps.
                loadData(true);
                break;
            case R.id.tv_right:
               // Opens the rule editor. onActivityResult does not check the 555 code.
               startActivityForResult(new Intent(this,AreaRuleEditActivity.class),555);
                break;
            case R.id.tv_oks://del
                // The dialog stays open if the delete fails, since only onSuccess dismisses it.
                delRule();

                break;
            case R.id.tv_cancel:
                dialog_del.dismiss();
                break;
        }

    }

    private TextView tv_notify_tip;

    private void delRule() {
        // Deletes by the id of the row that the adapter's listener stored in index.
        String reqInfo = ReqJsonCreate.getIdOperate(this,"Permissions","delPermissionsArea",items.get(index).getId());
        CommonRequest.request(this, reqInfo, true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseJson, AllResponseBean.ResponseBean bean) {
                showToast("操作成功~");
                // index is an int, so the row is removed by position. The list then reloads from
                // page 1 without a dialog.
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

    private int index;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads from page 1 whenever a result Intent comes back, whatever the request or result
        // code.
        if(null!=data){
            initRequest(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the delete dialog through DialogUtil while the activity is being destroyed.
        DialogUtil.dismissDialog(dialog_del);
    }
}
