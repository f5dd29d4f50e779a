package com.lanvotor.merchantyouc.function.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.base.WebActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.SignBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺钱包列表页
 */

public class ShopWalletListActivity extends BaseRefreshActivity implements View.OnClickListener {
    /**
     * The choice dialog is built once in initDialog and shown again for each row; only the
     * visibility of tv_version and v_dialog_space changes between rows.
     */
    private Dialog dialog_recharge;
    private View v_dialog_space;
    private TextView tv_version;
    private List<RowsBean> items = new ArrayList<>();
    private ShopWalletLvAdapter adapter;
    /**
     * Set by the adapter's recharge callback before the dialog is shown. Every dialog button
     * depends on it to know which shop was picked.
     */
    private int index;
    /**
     * Taken from the latest successful page response, even when that page had no rows, and passed
     * on to the version recharge screen.
     */
    private String sign_url;
    private ListView lv_list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_wallet);
        // initView must run before initData, because the response handler uses adapter and
        // swipeRefreshLayout.
        initView();
        initDialog();
        initData();
    }

    /**
     * The dialog view is inflated once here. This activity handles clicks on all four of its
     * controls in onClick, with each case chosen by view id.
     */
    private void initDialog() {
        View view = View.inflate(getActivity(), R.layout.layout_dialog_shop_recharge_choose, null);
        view.findViewById(R.id.tv_serve).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_operate).setOnClickListener(this);
        tv_version = (TextView) view.findViewById(R.id.tv_version);
        tv_version.setOnClickListener(this);
        v_dialog_space = view.findViewById(R.id.v_space);
        dialog_recharge = new Dialog_view(getActivity(), view, R.style.dialog);

    }

    private void initData() {
        loadData(true);
    }

    private void initView() {
        initSwipeRefreshLayout();
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        adapter = new ShopWalletLvAdapter(items, ShopWalletListActivity.this);
        adapter.setRechargeClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {
                index = position;

                if ("true".equals(items.get(position).getCopyright())) {
                    tv_version.setVisibility(View.VISIBLE);
                    v_dialog_space.setVisibility(View.VISIBLE);
                } else {
                    tv_version.setVisibility(View.GONE);
                    v_dialog_space.setVisibility(View.GONE);
                }
                dialog_recharge.show();
            }
        });
        lv_list.setAdapter(adapter);
    }

    @Override
    protected void loadData(boolean refresh) {
        CommonRequest.request(this, ReqJsonCreate.getFunctionList(this, "a1101", page), refresh, new ResponseHandler() {
            @Override
            public void onSuccess(String content, AllResponseBean.ResponseBean response) {
                // Clearing only on page 1 lets later pages append to items instead of replacing
                // them.
                if (page == 1) {
                    items.clear();
                }

                DataObjBean dataObj = JsonUtil.getDataObj(content);
                if (dataObj.getRows().size() > 0) {
                    items.addAll(JsonUtil.getRowsList(content));
                    // page advances only when rows arrived, so an empty response requests the same
                    // page again next time.
                    page++;
                } else {
                    showToast(R.string.no_anymore);
                }
                sign_url = dataObj.getSign_url();
                // The adapter holds the same list object, so this redraws it with the rows just
                // added.
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {
                // Runs after success or failure and stops the pull-to-refresh spinner in either
                // case.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dialog_recharge.dismiss();
                break;
            case R.id.tv_serve:
                Intent intent = new Intent(ShopWalletListActivity.this, ShopWalletServeRechargeActivity.class);
                intent.putExtra("shop_id", items.get(index).getId());
                intent.putExtra("name", items.get(index).getName());

                // Both recharge screens share request code 900, so onActivityResult treats their
                // return the same way.
                startActivityForResult(intent, 900);
                dialog_recharge.dismiss();
                break;
            case R.id.tv_operate:
                Intent intent2 = new Intent(ShopWalletListActivity.this, ShopWalletRechargeActivity.class);
                intent2.putExtra("shop_id", items.get(index).getId());
                intent2.putExtra("name", items.get(index).getName());

                startActivityForResult(intent2, 900);
                dialog_recharge.dismiss();
                break;
            case R.id.tv_version:
                // The dialog is closed before the possible network call, so it does not stay open
                // while setStatus waits.
                dialog_recharge.dismiss();


                /**
                 * 如果 sign为true，先调status接口，成功后再跳转
                 */
                if ("true".equals(items.get(index).getSign())) {
                    setStatus();
                } else {
                    toRechargeVersion();
                }


                break;
        }
    }


    /**
     * Sends action "a1110" with the selected shop's id and the flag "0". toRechargeVersion runs
     * only from onSuccess, so a failed request leaves the user on this list.
     */
    private void setStatus() {
        CommonRequest.request(getActivity(), ReqJsonCreate.getShopId_StatusReq(getActivity(), "a1110", items.get(index).getId(), "0"), true, new ResponseHandler() {
            @Override
            public void onSuccess(String content, AllResponseBean.ResponseBean response) {
                toRechargeVersion();
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. Any child screen that returns a non-null Intent, such as
        // ShopWalletRechargeActivity after a successful payment, causes a reload.
        if (requestCode == 900 && data != null) {
            initRequest(false);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * A posted SignBean event asks the base class to reload through initRequest(false).
     */
    public void onEventMainThread(SignBean bean) {
        initRequest(false);
    }

    /**
     * 跳转到充值版权费页面
     */
    private void toRechargeVersion() {

        // A non-empty login URL takes priority: the URL opens in WebActivity, which is started
        // without a result, so returning from it does not reload the list.
        if (!TextUtils.isEmpty(items.get(index).getCavca_login_url())) {
            Intent intentX = new Intent(getActivity(), WebActivity.class);
            intentX.putExtra("url", items.get(index).getCavca_login_url());
            startActivity(intentX);

        } else {

            try {
                Intent intent3 = new Intent(ShopWalletListActivity.this, ShopWalletVersionRechargeActivity.class);
                intent3.putExtra("shop_id", items.get(index).getId());
                // The shop id is sent twice, under "shop_id" and "id". The row's balance_lack
                // value travels under the key "server".
                intent3.putExtra("server", items.get(index).getBalance_lack());
                intent3.putExtra("sign_url", sign_url);
                intent3.putExtra("sign", items.get(index).getSign());
                intent3.putExtra("id", items.get(index).getId());
                startActivityForResult(intent3, 900);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
