/*
 * Shows a paged list of invite-member recharge reward rules for one shop, filtered by search text,
 * and lets the user add, edit or delete rules. onCreate runs initView, which wires the list,
 * footer, delete dialog and search box, then initData, which reads the default shop from
 * preferences and makes the first loadData call. Each loadData request sends shop_id, the search
 * text and the inherited page counter; results are appended and page advances. Delete buttons
 * store the row in index before the dialog calls delRule, while the add and edit screens return
 * through request code 555 to trigger a refresh.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * desc ：邀请会员规则-列表
 */
public class VipChargeInviteRuleActivity extends BaseRefreshActivity implements View.OnClickListener {
    private ListView lv_list;
    private List<DataArrayBean> items = new ArrayList<>();
    private MyAdapter adapter;
    private Dialog dialog_del;
    private int index;//选的哪个
    private EditText et_search;
    private TextView tv_merchant;
    /**
     * Read from preferences with an empty-string default and replaced by the merchant chooser's
     * result; it is sent unchanged as the shop filter in every list request.
     */
    private String shop_id;
    /**
     * Footer label that serves as both the load-more button and the end-of-list notice; loadData
     * sets its text and enabled state after each page.
     */
    private TextView tv_load_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_charge_invite);
        initView();
        initData();
    }

    private void initData() {
        // The table header stays hidden until a successful load returns at least one row.
        findViewById(R.id.ll_head).setVisibility(View.GONE);
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        loadData(true);
    }

    private void initView() {
        initSwipeRefreshLayout();
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        // The footer is added before setAdapter, which keeps it working on older platform versions
        // where footers must be added before the adapter is set.
        View foot_view = View.inflate(this, R.layout.layout_load_more, null);
        tv_load_more = (TextView) foot_view.findViewById(R.id.tv_load_more);
        tv_load_more.setOnClickListener(this);
        lv_list.addFooterView(foot_view);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        //dialog
        dialog_del = DialogUtil.getAlertDialog(this, "删除后邀请会员充值奖励将不享受当前充值奖励规则，确定删除？", new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                delRule();
            }
        });
        //搜索
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Covers both the keyboard's search action and a hardware search key; event is
                // null for plain IME actions, hence the null check. Returning true consumes the
                // event so the keyboard does not also handle it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH //
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(this);
    }

    private void doSearch() {
        initRequest(true);
    }

    @Override
    protected void loadData(boolean showDialog) {
        CommonRequest.request(this, ReqJsonCreate.getVipInviteChargeList(this, shop_id,
                et_search.getText().toString(), page), showDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String s, AllResponseBean.ResponseBean bean) {
                DataArrayResponse r = new Gson().fromJson(s, DataArrayResponse.class);
                // Clearing only when page is 1 makes the first page replace the list while later
                // pages append to it.
                if (page == 1) items.clear();
                if (r.getResponse().getData() == null || r.getResponse().getData().size() == 0) {
                    tv_load_more.setText("已经全部加载完毕");
                    tv_load_more.setEnabled(false);
                } else {
                    items.addAll(r.getResponse().getData());
                    page++;
                    // Page size depends on the screen type, 30 on large landscape devices and 15
                    // otherwise. A page shorter than the limit means the server has nothing more.
                    // For example, with limit 15, a 15-row page leaves load-more enabled and a
                    // 9-row page marks the list finished.
                    int limit = ScreenUtils.isBigLandSet(VipChargeInviteRuleActivity.this) ? 30 : 15;
                    if (r.getResponse().getData().size() < limit) {//完成了全部的加载
                        tv_load_more.setText("已经全部加载完毕");
                        tv_load_more.setEnabled(false);
                    } else {
                        tv_load_more.setEnabled(true);
                        tv_load_more.setText("点击或上拉加载更多");
                    }
                }
                // Header visibility follows the accumulated list, not the last page, so an empty
                // later page keeps the header shown.
                if (items.size() == 0) {
                    findViewById(R.id.ll_head).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String s) {
                // A failed first-page load empties the list, and onFinish then redraws it empty; a
                // failure on a later page keeps the rows already shown.
                if (page == 1) items.clear();
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the adapter refresh, stopping the
                // pull-to-refresh spinner and showing the footer happen on every completed
                // request.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                tv_load_more.setVisibility(View.VISIBLE);
            }
        });
    }

    private void delRule() {
        // Uses index as set by the row's delete button just before the dialog opened. The rule's
        // id is sent with the operation code a609.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "a609",
                items.get(index).getId()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String s, AllResponseBean.ResponseBean bean) {
                showToast("操作成功~");
                // The row is removed locally and the list reloads from page 1, since the server's
                // pages shift after a delete. If the request fails, the dialog stays open.
                items.remove(index);
                adapter.notifyDataSetChanged();
                initRequest(false);
                dialog_del.dismiss();
            }

            @Override
            public void onFailure(String s) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right://新增
                // Opens the rule editor with no id, for creating a rule; request code 555 routes
                // its result to the refresh branch in onActivityResult.
                startActivityForResult(new Intent(this, VipChargeInviteRuleSetActivity.class), 555);
                break;
            case R.id.iv_search:
                doSearch();
                break;
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);//true 要全部
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_load_more:
                loadData(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // Picking the shop that is already selected returns early and skips the
                    // reload, which also skips the super.onActivityResult call at the end.
                    if (shop_id != null && shop_id.equals(data.getStringExtra("shop_id"))) {//与之前选的相同
                        return;
                    }
                    shop_id = data.getStringExtra("shop_id");
                    tv_merchant.setText(data.getStringExtra("shop"));
                    // A new shop changes the filter, so the list is requested again from scratch
                    // through the base class.
                    initRequest(true);
                }
                break;
            case 555:
                // Any returned Intent triggers the refresh whatever the resultCode, so the editor
                // only needs to set a result Intent for the list to reload.
                if (data != null) {
                    initRequest(false);//刷新列表
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delete dialog is closed here so it is not left attached to a destroyed activity.
        dismissDialogs(dialog_del);
    }

    /**
     * Backed directly by the activity's items list, so every change to items must be followed by
     * notifyDataSetChanged, as loadData and delRule do.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder v;
            if (convertView == null) {
                // Hides the status line and number column of the shared table-row layout, since
                // these rules use only the shop and name cells. This happens once per inflated
                // view because recycled views keep the setting.
                convertView = LayoutInflater.from(VipChargeInviteRuleActivity.this).inflate(R.layout.layout_table_item, null);
                v = new ViewHolder();
                v.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
                v.tv_rule = (TextView) convertView.findViewById(R.id.tv_name);
                v.btn_update = (Button) convertView.findViewById(R.id.btn_update);
                v.btn_del = (Button) convertView.findViewById(R.id.btn_del);
                convertView.findViewById(R.id.v_line_status).setVisibility(View.GONE);
                convertView.findViewById(R.id.tv_num).setVisibility(View.GONE);
                convertView.setTag(v);
            } else {
                v = (ViewHolder) convertView.getTag();
            }
            v.tv_shop.setText(items.get(position).getShop_name());
            v.tv_rule.setText(items.get(position).getName());
            // The listeners are set again on every bind, not only when the view is inflated,
            // because a recycled view must capture its new position. Otherwise delete or edit
            // would act on the row the view showed before.
            v.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index = position;
                    dialog_del.show();
                }
            });
            v.btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getActivity(), VipChargeInviteRuleSetActivity.class);
                    // Passing the rule's id opens the same editor used for adding, now for
                    // editing; its result returns with code 555 like the add flow.
                    mIntent.putExtra("id", items.get(position).getId());
                    startActivityForResult(mIntent, 555);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_shop;
            TextView tv_rule;
            Button btn_update;
            Button btn_del;
        }
    }
}
