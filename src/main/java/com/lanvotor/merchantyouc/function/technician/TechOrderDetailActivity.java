/*
 * Shows one technician order. Its fields come from the JSON in the detail extra and fill a header
 * above a list, and the list rows are refund records fetched from the server for that order.
 * initView must run before initData, because setInfo writes into the header views. setInfo must
 * run before getRecord, because it sets the order_id that the request uses.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TechOrderDetailActivity extends BaseActivity {
    private ListView lv_refund_record;
    /**
     * This list is shared with the adapter. getRecord changes it in place instead of replacing it,
     * so the adapter keeps working on the same list object.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private TechOrderRefundItemLvAdapter adapter;

    private ImageView iv_img;
    private TextView tv_name;
    private TextView tv_money;
    private TextView tv_shop;
    private TextView tv_room;
    private TextView tv_time;
    private TextView tv_order_num;
    private TextView tv_status;
    private TextView tv_time_length;
    private TextView tv_order_type;

    private TextView tv_refund_tip;
    /**
     * Set only by setInfo. Without a detail extra it stays null and getRecord sends it as null.
     */
    private String order_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_order_detail);
        initView();
        initData();

    }

    private void initData() {
        // The extra is a Gson serialization of a DataArrayBean written by TechOrderLvAdapter, so
        // parsing it back with Gson restores the same fields.
        String detail = getIntent().getStringExtra("detail");
        if (detail != null)
            setInfo(new Gson().fromJson(detail, DataArrayBean.class));
        getRecord();
    }

    private void getRecord() {
        CommonRequest.request(TechOrderDetailActivity.this, ReqJsonCreate.getDoOrder(TechOrderDetailActivity.this,
                "a1316", order_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean response) {
                // Clears before adding, so a repeated load replaces the records rather than
                // appending duplicates.
                if (items.size() != 0) {
                    items.clear();
                }
                items.addAll(JsonUtil.getDataList(result));
            }

            @Override
            public void onFailure(String error) {
            }


            @Override
            public void onFinish() {
                // The list is redrawn in onFinish, once the request ends.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setInfo(DataArrayBean detail) {
        // A null or empty avatar URL shows the default head image. Otherwise the URL is loaded as
        // a circle.
        if (detail.getAvatar_url() == null || detail.getAvatar_url().equals("")) {
            iv_img.setImageResource(R.mipmap.ic_user_head_default);
        }else
        UILUtils.showImageViewToCircle(detail.getAvatar_url(), iv_img);
        order_id=detail.getId();
        // Stage name and waist tag share one view, split by a newline.
        tv_name.setText("艺名：" + detail.getStage_name() + "\n腰牌号：" + detail.getWaist_tag());
        tv_money.setText(PriceUtils.format2BitRMB(detail.getActual_pay()));
        tv_shop.setText("门店名称：" + detail.getShop_name());
        tv_room.setText("包  厢  号：" + detail.getRoom_name());
        tv_time.setText("下单时间：" + detail.getCreated_at());
        tv_order_num.setText("订  单  号：" + detail.getId());
        tv_status.setText("支付状态：" + detail.getStatus_name());
        tv_time_length.setText("购买时长：" + detail.getTime_str());
        tv_order_type.setText("订单类型：" + detail.getType_name());
    }

    private void initView() {
        lv_refund_record = (ListView) findViewById(R.id.lv_refund_record);
        View head_view = View.inflate(TechOrderDetailActivity.this, R.layout.activity_tech_order_detail_head, null);
        iv_img = (ImageView) head_view.findViewById(R.id.iv_img);
        tv_name = (TextView) head_view.findViewById(R.id.tv_name);
        tv_money = (TextView) head_view.findViewById(R.id.tv_money);
        tv_shop = (TextView) head_view.findViewById(R.id.tv_shop);
        tv_room = (TextView) head_view.findViewById(R.id.tv_room);
        tv_time = (TextView) head_view.findViewById(R.id.tv_time);
        tv_order_num = (TextView) head_view.findViewById(R.id.tv_order_num);
        tv_status = (TextView) head_view.findViewById(R.id.tv_status);
        tv_time_length = (TextView) head_view.findViewById(R.id.tv_time_length);
        tv_order_type = (TextView) head_view.findViewById(R.id.tv_order_type);
        tv_refund_tip = (TextView) head_view.findViewById(R.id.tv_refund_tip);
        // The order summary is added as a header so it scrolls with the refund records. It is
        // added before setAdapter, which older Android versions require.
        lv_refund_record.addHeaderView(head_view);
        adapter = new TechOrderRefundItemLvAdapter(TechOrderDetailActivity.this, items);
        lv_refund_record.setAdapter(adapter);
    }
}
