/*
 * Shows one repair report and its approval records, taking the report either as JSON passed in the
 * launching Intent or, failing that, by requesting it with the relation id held in
 * MyApplication.MSG_BEAN. initView must run before initData, because both loading paths write into
 * the views and into the two lists that the grid and list adapters share. Whichever path fills the
 * header fields then calls getApproveList with the report's id, and that second request fills the
 * approval list. Tapping a thumbnail loads that URL with Glide into a single reusable dialog whose
 * image size is derived from the screen.
 */
package com.lanvotor.merchantyouc.function.repair_manage;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.shop_sale.ImgShowAdapter;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 说明:报修详情
 */
public class RepairDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_item_no, tv_status_name, tv_shop_name,
            tv_room_name, tv_staff_name, tv_contact_name,
            tv_contact_mobile, tv_desc, tv_deal, tv_type, tv_position;
    private GridView gv_img;
    private ListView lv_apply;
    private ImageView iv_img;
    /**
     * Backing list owned here and handed to ImgShowAdapter, so appending to it and calling
     * notifyDataSetChanged is how the grid gets its images.
     */
    private List<String> img_url = new ArrayList<>();
    /**
     * Backing list handed to RepairApproveLvAdapter; getApproveList only appends to it and never
     * clears it.
     */
    private List<DataArrayBean> approve = new ArrayList<>();
    private Dialog dialog_big_pic;
    private ImgShowAdapter imgShowAdapter;
    private RepairApproveLvAdapter approveLvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_detail);
        initView();
        initData();
    }

    /* 初始化数据 */
    private void initData() {
        // The Intent extra takes priority over MSG_BEAN; when both are null the screen stays on
        // its layout defaults and no request is sent.
        String data = getIntent().getStringExtra("detail");
        if (data != null) {
            setData(data);
        } else if (MyApplication.MSG_BEAN != null) {
            getDetail(MyApplication.MSG_BEAN.getRelation_id());
        }
    }

    /* 获取报修详情 */
    private void getDetail(String id) {
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this,
                "a1204", id), true, new ResponseHandler() {
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onSuccess(String content, AllResponseBean.ResponseBean bean) {
                DataObjBean objBean = JsonUtil.getDataObj(content);
                // The approval request is chained from here, so it only starts after the detail
                // response has been parsed and gives its id.
                getApproveList(objBean.getId());
                tv_item_no.setText(objBean.getItem_no());
                tv_status_name.setText(objBean.getStatus_name());
                // Status 2 is the only case that shows the handling section with its deal text.
                // Statuses 1 and 3 hide it and differ only in the status colour, and any other
                // value leaves the section and colour as the layout set them.
                switch (objBean.getStatus()) {
                    case 1:
                        findViewById(R.id.ll_deal).setVisibility(View.GONE);
                        tv_status_name.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                        break;
                    case 2:
                        tv_status_name.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_6));
                        findViewById(R.id.ll_deal).setVisibility(View.VISIBLE);
                        tv_deal.setText(objBean.getDeal());
                        break;
                    case 3:
                        findViewById(R.id.ll_deal).setVisibility(View.GONE);
                        tv_status_name.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                        break;
                    default:
                        break;
                }
                tv_shop_name.setText(objBean.getShop_name());
                tv_room_name.setText(objBean.getRoom_name());
                tv_staff_name.setText(objBean.getStaff());
                tv_contact_name.setText(objBean.getContect());
                tv_contact_mobile.setText(objBean.getMobile());
                tv_desc.setText(objBean.getDescribe());
                tv_type.setText(objBean.getType_name());
                tv_position.setText(objBean.getPosition());
                // Both the grid and its header stay in their layout state unless the img string is
                // non-empty. Entries are appended to img_url, so a second load would add to the
                // images already shown.
                if (!TextUtils.isEmpty(objBean.getImg())) {
                    String[] imgArr = StringUtil.getStringIdArray(objBean.getImg());
                    img_url.addAll(Arrays.asList(imgArr));
                    imgShowAdapter.notifyDataSetChanged();
                    gv_img.setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_goods_head).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Parses the Intent JSON as a RowsBean and fills the same fields, in the same order, as the
     * success path of getDetail.
     */
    private void setData(String data) {
        // The try also covers every view update below, so an exception partway through shows a
        // toast and leaves the fields set before it in place.
        try {
            RowsBean objBean = new Gson().fromJson(data, RowsBean.class);
            getApproveList(objBean.getId());
            tv_item_no.setText(objBean.getItem_no());
            tv_status_name.setText(objBean.getStatus_name());
            switch (objBean.getStatus()) {
                case 1:
                    findViewById(R.id.ll_deal).setVisibility(View.GONE);
                    tv_status_name.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    break;
                case 2:
                    tv_status_name.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_6));
                    findViewById(R.id.ll_deal).setVisibility(View.VISIBLE);
                    tv_deal.setText(objBean.getDeal());
                    break;
                case 3:
                    findViewById(R.id.ll_deal).setVisibility(View.GONE);
                    tv_status_name.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                    break;
                default:
                    break;
            }
            tv_shop_name.setText(objBean.getShop_name());
            tv_room_name.setText(objBean.getRoom_name());
            tv_staff_name.setText(objBean.getStaff());
            tv_contact_name.setText(objBean.getContect());
            tv_contact_mobile.setText(objBean.getMobile());
            tv_desc.setText(objBean.getDescribe());
            tv_type.setText(objBean.getType_name());
            tv_position.setText(objBean.getPosition());
            if (!TextUtils.isEmpty(objBean.getImg())) {
                String[] imgArr = StringUtil.getStringIdArray(objBean.getImg());
                img_url.addAll(Arrays.asList(imgArr));
                imgShowAdapter.notifyDataSetChanged();
                gv_img.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_goods_head).setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            showToast("数据异常" + ex.getMessage());
        }
    }

    /* 获取审批单 */
    private void getApproveList(String id) {
        // Uses operation code a1205 with the report id and passes false where getDetail passes
        // true.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this,
                "a1205", id), false, new ResponseHandler() {
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onSuccess(String content, AllResponseBean.ResponseBean bean) {
                approve.addAll(JsonUtil.getDataList(content));
                // The approval header, the table heading and the list are revealed only when at
                // least one record has been collected.
                if (approve.size() > 0) {
                    findViewById(R.id.ll_approve_th).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_approve_head).setVisibility(View.VISIBLE);
                    lv_apply.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // The adapter is refreshed in onFinish rather than onSuccess, after whatever
                // onSuccess appended to the shared list.
                approveLvAdapter.notifyDataSetChanged();
            }
        });
    }


    /* 初始化View */
    private void initView() {
        tv_item_no = (TextView) findViewById(R.id.tv_item_no);
        tv_status_name = (TextView) findViewById(R.id.tv_status_name);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_room_name = (TextView) findViewById(R.id.tv_room_name);
        tv_staff_name = (TextView) findViewById(R.id.tv_staff_name);
        tv_contact_name = (TextView) findViewById(R.id.tv_contact_name);
        tv_contact_mobile = (TextView) findViewById(R.id.tv_contact_mobile);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_deal = (TextView) findViewById(R.id.tv_deal);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_position = (TextView) findViewById(R.id.tv_position);
        gv_img = (GridView) findViewById(R.id.gv_img);
        // Padding is a fixed fraction of screen width. With 3 columns a 1080-pixel screen gives
        // 1080*20/1500 = 14 after integer division. The 9-column big landscape case halves the
        // fraction, so a 1920-pixel screen gives 38400/3000 = 12.
        int padding;
        if (isBigLandSet()) {
            gv_img.setNumColumns(9);
            padding = ScreenUtils.getScreenWidth(getActivity()) * 20 / 3000;
        } else {
            padding = ScreenUtils.getScreenWidth(getActivity()) * 20 / 1500;
            gv_img.setNumColumns(3);
        }
        // Bottom padding is 0, so only the top and sides get the computed gap.
        gv_img.setPadding(padding, padding, padding, 0);
        imgShowAdapter = new ImgShowAdapter(this, img_url);
        // Puts the shared adapter in display-only mode through setNoDel(true).
        imgShowAdapter.setNoDel(true);
        gv_img.setAdapter(imgShowAdapter);
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes img_url directly, because the adapter was built over that same
                // list.
                showBigImg(img_url.get(position));
            }
        });

        // The enlarged-image dialog is inflated once here and reused by every showBigImg call,
        // which only swaps its bitmap and resizes iv_img.
        View dialogView = View.inflate(this, R.layout.layout_dialog_show_big_pic, null);
        iv_img = (ImageView) dialogView.findViewById(R.id.iv_img);
        dialogView.findViewById(R.id.iv_close).setOnClickListener(this);
        dialog_big_pic = new Dialog_view(this, dialogView, R.style.dialog);

        lv_apply = (ListView) findViewById(R.id.lv_apply);
        approveLvAdapter = new RepairApproveLvAdapter(approve, this);
        lv_apply.setAdapter(approveLvAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the close button inside the dialog is registered with this listener, so this is
            // the only id handled.
            case R.id.iv_close:
                dialog_big_pic.dismiss();
                break;
        }
    }

    private void showBigImg(String url) {
        // skipMemoryCache(true) keeps the full-size bitmap out of Glide's memory cache, so each
        // tap loads the image again.
        Glide.with(this).load(url).asBitmap().skipMemoryCache(true).
                into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource == null) {
                            showToast("图片加载失败~");
                            return;
                        }
                        // The width is a fraction of the screen (0.3 on a big landscape screen,
                        // otherwise 0.9), and the height is scaled to keep the bitmap's aspect
                        // ratio. On a 1080x1920 portrait screen an 800x1600 bitmap gets width 972
                        // and height 1600*972/800 = 1944.
                        double ratio = ScreenUtils.isBigLandSet(MyApplication.getApp()) ? 0.3 : 0.9;
                        int width = (int) (ScreenUtils.getScreenWidth(getActivity()) * ratio);
                        int height = (int) (resource.getHeight() *
                                (width * 1.0f / resource.getWidth()));
                        iv_img.getLayoutParams().width = width;
                        // 高度不超过屏幕高度的 70%
                        iv_img.getLayoutParams().height = height > ScreenUtils.
                                getScreenHeight(getActivity()) * 0.7 ?
                                (int) (ScreenUtils.getScreenHeight(getActivity()) * 0.7) : height;
                        iv_img.setImageBitmap(resource);
                        dialog_big_pic.show();
                    }
                });
    }
}
