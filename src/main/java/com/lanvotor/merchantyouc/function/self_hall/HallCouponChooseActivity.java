/*
 * Shows the coupons passed in the "detail" extra as a grid and returns the chosen one to the
 * caller through setResult. Each exit path (tapping a coupon, closing, or the couponChecked
 * callback from the typed-in coupon path) puts the same three extras, COUPON_CODE, COUPON_AMOUNT
 * and SATISFY_AMOUNT, with RESULT_OK and then finishes. The SATISFY_AMOUNT and SATISFY_SCENE
 * extras read at start are only forwarded to HallInputDialogFragment.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.DialogCouponCheckInterface;
import com.lanvotor.merchantyouc.dialog.HallInputDialogFragment;
import com.lanvotor.merchantyouc.model.CouponBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class HallCouponChooseActivity extends BaseHallActivity implements View.OnClickListener, DialogCouponCheckInterface {

    /**
     * Read from the incoming SATISFY_AMOUNT extra and used only to build the CouponBean shown to
     * the input dialog.
     */
    private String check_money;
    private String satisfy_scene;
    private GridView gv_list;
    private CouponLvAdapter adapter;
    /**
     * Shared by reference with the adapter, so rows added here appear after notifyDataSetChanged.
     */
    private List<RowsBean> items = new ArrayList<>();
    private HallInputDialogFragment inputDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_pay_coupon_list);
        // initView must run before initData, because getCouponData calls notifyDataSetChanged on
        // the adapter that initView creates.
        initView();
        initData();
    }

    private void initData() {
        check_money = getIntent().getStringExtra("SATISFY_AMOUNT");
        satisfy_scene = getIntent().getStringExtra("SATISFY_SCENE");
        getCouponData();
    }

    private void getCouponData() {
        String json = getIntent().getStringExtra("detail");
        // The parsed rows are appended to the list the adapter already holds, so no new adapter is
        // needed.
        items.addAll(JsonUtil.getJRowsList(json));
        //两个占位符
        // Two placeholder rows with id "00" are appended only when at least one coupon was parsed.
        // An empty list gets no placeholders and shows tv_empty instead.
        if (items.size() != 0) {
            for (int i = 0; i < 2; i++) {
                RowsBean bean = new RowsBean();
                bean.setId("00");
                items.add(bean);
            }
        } else {
            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        initRightView();
        gv_list = (GridView) findViewById(R.id.gv_list);
        adapter = new CouponLvAdapter(this, items);
        gv_list.setAdapter(adapter);
        gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes items directly; the two appended placeholder rows are ignored.
                if (position >= items.size() - 2) {
                    return;
                }
                // The grid row's card, value and satisfy_value fields fill the three result
                // extras.
                intent.putExtra("COUPON_CODE", items.get(position).getCard());
                intent.putExtra("COUPON_AMOUNT", items.get(position).getValue());
                intent.putExtra("SATISFY_AMOUNT", items.get(position).getSatisfy_value());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        gv_list.setOnScrollListener(scrollListener);
        findViewById(R.id.tv_close).setOnClickListener(this);
        findViewById(R.id.tv_use_other).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close: {
                Intent intent = new Intent();
                // Closing still returns RESULT_OK, but all three extras are empty strings.
                intent.putExtra("COUPON_CODE", "");
                intent.putExtra("COUPON_AMOUNT", "");
                intent.putExtra("SATISFY_AMOUNT", "");
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.tv_use_other: {
                inputDialogFragment = new HallInputDialogFragment();
                CouponBean bean = new CouponBean();
                bean.setCheck_money(check_money);
                bean.setSatisfy_scene(satisfy_scene);
                // The second argument of show is the fragment tag, so the tag is the JSON of a
                // CouponBean holding check_money and satisfy_scene.
                inputDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(bean));
                break;
            }
        }
        // Runs after either button's branch, including after finish() in the close branch.
        startTimeOutQuit();
    }

    @Override
    public void couponChecked(CouponBean bean) {
        Intent intent = new Intent();
        intent.putExtra("COUPON_CODE", bean.getCoupon_code());
        intent.putExtra("COUPON_AMOUNT", bean.getCoupon_value());
        intent.putExtra("SATISFY_AMOUNT", bean.getSatisfy_value());
        setResult(RESULT_OK, intent);
        finish();
    }
}
