/*
 * Shows one school article as a list whose header carries the title, type/author, update time,
 * read count and price, with the article's body images as the rows. The article is read from a
 * Gson-parsed "detail" extra when present; otherwise it comes from the "a1903" request keyed by
 * MyApplication.MSG_BEAN's relation id. Both paths end in initInfo, which chooses the adapter by
 * article type. For type "5", a row first picks a shop through MerchantChooseActivity (request
 * code 1), with the tapped row kept in index until onActivityResult. A row with a shop then opens
 * CaseSourceSaveActivity.
 */
package com.lanvotor.merchantyouc.function.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.SchoolBean;
import com.lanvotor.merchantyouc.model.ShopListBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SchoolCaseDetailActivity extends BaseActivity {

    private TitleView tl;
    private ListView lv_list;

    private String id;
    /**
     * Shared by whichever adapter initInfo creates, and filled once there; a shop chosen for a row
     * is stored on that row's bean, so the adapter only needs notifyDataSetChanged to show it.
     */
    private List<SchoolBean.BodyImgsBean> items = new ArrayList<>();
    private CaseImgLvAdapter imgLvAdapter;
    private CaseSourceLvAdapter sourceLvAdapter;
    private int type;
    private TextView tv_content;
    private TextView tv_type;
    private TextView tv_time;
    private TextView tv_read_num;
    private SchoolBean schoolBean;
    private TextView tv_price;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.school_detail_case);

        initView();

        initData();
    }

    private void initData() {
    }


    private void initView() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        tl = (TitleView) findViewById(R.id.tl);

        // The header is inflated with no parent and added before setAdapter, because older
        // ListView versions reject addHeaderView once an adapter is set.
        View head = View.inflate(this, R.layout.school_detail_head, null);
        tv_content = (TextView) head.findViewById(R.id.tv_content);
        tv_type = (TextView) head.findViewById(R.id.tv_type);
        tv_time = (TextView) head.findViewById(R.id.tv_time);
        tv_read_num = (TextView) head.findViewById(R.id.tv_read_num);
        tv_price = (TextView) head.findViewById(R.id.tv_price);

        lv_list.addHeaderView(head);

        // A non-null extra fills the page at once; without it and without MSG_BEAN, id stays null
        // and only the header shows.
        String detail = getIntent().getStringExtra("detail");
        if (detail != null) {
            schoolBean = new Gson().fromJson(detail, SchoolBean.class);
            id = schoolBean.getId();
            initInfo();
        } else {
            if (MyApplication.MSG_BEAN != null) {
                id = MyApplication.MSG_BEAN.getRelation_id();
                getDetail();
            }
        }

        // Runs after either branch with whatever id it set; in the fallback path getDetail is
        // still pending, so "a1902" goes out before the detail arrives.
        readReq();
    }

    /**
     * Sends the "a1902" request for this id with empty handlers, so its result and any failure are
     * ignored.
     */
    private void readReq() {
        CommonRequest.requestNoUi(SchoolCaseDetailActivity.this, ReqJsonCreate.getIdOperate(SchoolCaseDetailActivity.this, "a1902", id), new ResponseHandler() {

            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {

            }

            @Override
            public void onFailure(String exp) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * On success the response is parsed by JsonUtil.getSchoolObj and handed to initInfo, which
     * also handles a null parse; on failure nothing is shown beyond the empty header.
     */
    private void getDetail() {
        CommonRequest.request(SchoolCaseDetailActivity.this, ReqJsonCreate.getIdOperate(SchoolCaseDetailActivity.this, "a1903", id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                schoolBean = JsonUtil.getSchoolObj(response);
                initInfo();
            }

            @Override
            public void onFailure(String exp) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initInfo() {
        if (schoolBean == null) {
            showToast("数据为空");
            return;
        }

        // Appends rather than replaces, which is correct only because initInfo runs once per path.
        if (schoolBean.getBody_imgs() != null && schoolBean.getBody_imgs().size() != 0) {
            items.addAll(schoolBean.getBody_imgs());
        }

        tv_content.setText(schoolBean.getTitle());
        tv_type.setText(schoolBean.getType_name() + "/" + schoolBean.getAuthor());
        tv_time.setText(schoolBean.getUpdate_time());
        tv_read_num.setText("阅读数：" + schoolBean.getPage_views());

        // A type other than "3" or "5" sets no adapter, so the list shows only the header and
        // tv_price keeps its layout visibility.
        if ("3".equals(schoolBean.getType())) {
            //营销案例
            tl.setTvTitle("营销案例");
            imgLvAdapter = new CaseImgLvAdapter(SchoolCaseDetailActivity.this, items);
            lv_list.setAdapter(imgLvAdapter);
        } else if ("5".equals(schoolBean.getType())) {
            //营销素材
            tl.setTvTitle("营销素材");
            sourceLvAdapter = new CaseSourceLvAdapter(SchoolCaseDetailActivity.this, items);
            sourceLvAdapter.setChoose_shopListener(new AdapterItemDoInterface() {
                @Override
                public void doOperator(int position) {
                    // Saved so onActivityResult knows which row the chosen shop belongs to.
                    SchoolCaseDetailActivity.this.index = position;
                    Intent intent = new Intent(getActivity(), MerchantChooseActivity.class);
                    intent.putExtra("type", true);
                    intent.putExtra("no_all", true);
                    startActivityForResult(intent, 1);
                }
            });

            sourceLvAdapter.setShow_bigListener(new AdapterItemDoInterface() {
                @Override
                public void doOperator(int position) {

                    // Saving needs a shop, so a row without one only shows a toast.
                    if (items.get(position).getShopListBean() == null) {
                        showToast("请先选择门店");
                        return;
                    }

                    Intent intent3 = new Intent(getActivity(), CaseSourceSaveActivity.class);
                    intent3.putExtra("shop", new Gson().toJson(items.get(position).getShopListBean()));
                    intent3.putExtra("msg_id", schoolBean.getId());
                    intent3.putExtra("img", items.get(position).getUrl());
                    intent3.putExtra("id", items.get(position).getId());
                    intent3.putExtra("param", new Gson().toJson(schoolBean.getExtend_params()));
                    startActivity(intent3);
                }
            });

            lv_list.setAdapter(sourceLvAdapter);

            tv_price.setVisibility(View.VISIBLE);
            // A price parsing to exactly 0 shows 免费; for example "2.5" shows "2.5元/张".
            if (StringUtil.parseDouble(schoolBean.getExtend_params().getPrice()) != 0) {
                tv_price.setText(schoolBean.getExtend_params().getPrice() + "元/张");
            } else {
                tv_price.setText("免费");
            }
        }

    }


    /**
     * Defaults to 0, and is set only when a shop-choose tap starts MerchantChooseActivity.
     */
    private int index;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns no Intent and leaves the row unchanged.
        if (data == null) {
            return;
        }

        if (requestCode == 1) {
            // Guards a stale index against the item count, for example index 3 with only 3 items.
            if (index > items.size() - 1) {
                return;
            }

            // Picking the row's current shop again, compared by "shop_id", changes nothing.
            if (items.get(index).getShopListBean() != null && items.get(index).getShopListBean().getId().equals(data.getStringExtra("shop_id"))) {
                return;
            }

            // A "detail" that Gson cannot parse is printed and the row keeps its previous shop.
            try {
                ShopListBean shopListBean = new Gson().fromJson(data.getStringExtra("detail"), ShopListBean.class);
                items.get(index).setShopListBean(shopListBean);
                if (sourceLvAdapter != null) {
                    sourceLvAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StringUtil.clearBroadcastId();
    }
}
