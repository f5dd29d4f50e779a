/*
 * Shows a read-only detail page for one lost-item record whose id arrives in the launching Intent.
 * onCreate binds the views and builds two adapters over the goods and img_url lists. It then
 * prepares the enlarged-picture dialog and requests the record by id. The success callback fills
 * the text views and appends into those same lists, so notifying the adapters is all it takes to
 * refresh the list and the grid. Tapping a grid cell passes that cell's URL to showBigImg, which
 * loads the bitmap, sizes iv_img to the screen and opens the dialog.
 */
package com.lanvotor.merchantyouc.function.lost_record;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LostDetailActivity extends BaseActivity {

    private TextView tv_merchant;
    private TextView tv_room_name;
    private TextView tv_type_name;
    private TextView tv_admin_name;
    private TextView tv_status_name;
    private TextView tv_remark;
    private TextView tv_lost_time;
    private String id;
    private TextView tv_person_leave;//遗留人
    private TextView tv_time;//取物时间
    private TextView tv_guest_name;//客户姓名
    private TextView tv_guest_mobile;//客户电话
    private TextView tv_return_admin_name;//取物员工
    private TextView tv_operate_admin_name;//操作人员
    private TextView tv_return_remark;//备注
    private TextView tv_bills;//账单
    private TextView tv_notify_type;//推送类型
    private ListView lv_list;
    /**
     * Shared by reference with adapter, so rows appended here appear after notifyDataSetChanged
     * without rebinding.
     */
    private List<RowsBean> goods = new ArrayList<>();
    private GoodsLostAdapter adapter;
    private GridView gv_img;
    private ImgShowAdapter imgShowAdapter;
    /**
     * Backs imgShowAdapter and is also read by the grid click handler, so a clicked position maps
     * straight to its URL.
     */
    private List<String> img_url = new ArrayList<>();
    private Dialog dialog_big_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView creates the adapters, and initDialog sets iv_img and
        // dialog_big_pic for showBigImg. Only then does initData start the request whose callback
        // touches all of them.
        setContentView(R.layout.activity_lost_detail);
        initView();
        initDialog();
        initData();
    }

    private void initDialog() {
        View inflate = View.inflate(this, R.layout.layout_dialog_show_big_pic, null);

        iv_img = (ImageView) inflate.findViewById(R.id.iv_img);
        inflate.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_big_pic.dismiss();
            }
        });
        // The close button's listener reads dialog_big_pic only when clicked, after this
        // assignment, so it is set by then.
        dialog_big_pic = new Dialog_view(this, inflate, R.style.dialog);
    }

    private void initData() {
        Intent intent = getIntent();
        // If the extra is absent, id stays null and is passed to getIdOperate unchanged.
        id = intent.getStringExtra("id");
        loadData();
    }

    private void loadData() {
        // Requests operation 25003 for this id. Every view below is filled only in onSuccess, from
        // the one parsed DataObjBean.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "25003", id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String resultStr, AllResponseBean.ResponseBean responseBean) {
                // The raw JSON string is re-parsed with Gson into DataObjectResponse, and the
                // record is taken from getResponse().getData(). responseBean is not used.
                DataObjBean dataObj = new Gson().fromJson(resultStr, DataObjectResponse.class).getResponse().getData();
                tv_merchant.setText(dataObj.getShop_name());
                tv_room_name.setText(dataObj.getRoom_name());
                tv_type_name.setText(dataObj.getType_name());
                // Name and number are joined by one space, e.g. "A" and "12" give "A 12".
                tv_admin_name.setText(dataObj.getPickup_user_name() + " " + dataObj.getPickup_user_number());
                tv_status_name.setText(dataObj.getStatus_name());
                tv_remark.setText(dataObj.getPickup_remark());
                tv_lost_time.setText(dataObj.getPickup_time());

                // The list is made visible even when no goods came back, in which case it shows no
                // rows.
                lv_list.setVisibility(View.VISIBLE);
                // A null or empty leave_goods adds nothing; otherwise its rows are appended to
                // goods.
                if (dataObj.getLeave_goods() != null && dataObj.getLeave_goods().size() != 0) {
                    goods.addAll(dataObj.getLeave_goods());
                }
                adapter.notifyDataSetChanged();
                // Pictures appear only when type is not 1 and img_info holds at least one URL.
                // Otherwise the tip and the grid keep the visibility the layout gives them.
                if (dataObj.getType() != 1 && !(dataObj.getImg_info() == null || dataObj.getImg_info().size() == 0)) {
                    img_url.addAll(dataObj.getImg_info());
                    findViewById(R.id.tv_img_tip).setVisibility(View.VISIBLE);
                    gv_img.setVisibility(View.VISIBLE);
                    imgShowAdapter.notifyDataSetChanged();
                }

                // Any status other than -1 reveals the rl_get_info block and fills each of its
                // fields behind its own label prefix.
                if (dataObj.getStatus() != -1) {
                    findViewById(R.id.rl_get_info).setVisibility(View.VISIBLE);
                    tv_time.setText("取物时间：" + dataObj.getReturn_time());
                    tv_guest_name.setText("客户名称：" + dataObj.getGuest_name());
                    tv_guest_mobile.setText("客户电话：" + dataObj.getGuest_mobile());
                    tv_return_admin_name.setText("取物员工：" + dataObj.getReturn_user_name() + " " + dataObj.getReturn_user_number());
                    tv_operate_admin_name.setText("操作员工：" + dataObj.getAdmin_name() + " " + dataObj.getAdmin_number());
                    tv_return_remark.setText("备注：" + dataObj.getReturn_remark());
                }

                // A non-empty bill_no sets the flag text to 是 and shows both bill views. Null or
                // empty sets 否 and hides them.
                if (!TextUtils.isEmpty(dataObj.getBill_no())) {
                    tv_notify_type.setText("是");
                    tv_bills.setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_bill_choose).setVisibility(View.VISIBLE);
                    // bill_no is comma-separated; each comma becomes a line break, so "B1,B2"
                    // shows as two lines.
                    tv_bills.setText(dataObj.getBill_no().replace(",", "\n"));
                } else {
                    tv_notify_type.setText("否");
                    tv_bills.setVisibility(View.GONE);
                    findViewById(R.id.tv_bill_choose).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private void initView() {
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        tv_room_name = (TextView) findViewById(R.id.tv_room_name);
        tv_type_name = (TextView) findViewById(R.id.tv_type_name);
        tv_admin_name = (TextView) findViewById(R.id.tv_admin_name);
        tv_status_name = (TextView) findViewById(R.id.tv_status_name);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_lost_time = (TextView) findViewById(R.id.tv_lost_time);
        tv_person_leave = (TextView) findViewById(R.id.tv_person_leave);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_guest_name = (TextView) findViewById(R.id.tv_guest_name);
        tv_guest_mobile = (TextView) findViewById(R.id.tv_guest_mobile);
        tv_return_admin_name = (TextView) findViewById(R.id.tv_return_admin_name);
        tv_operate_admin_name = (TextView) findViewById(R.id.tv_operate_admin_name);
        tv_return_remark = (TextView) findViewById(R.id.tv_return_remark);
        tv_bills = (TextView) findViewById(R.id.tv_bills);
        tv_notify_type = (TextView) findViewById(R.id.tv_notify_type);

        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new GoodsLostAdapter(goods, this);
        lv_list.setAdapter(adapter);

        gv_img = (GridView) findViewById(R.id.gv_img);
        int pading;
        // Chooses between a nine-column grid for big landscape screens and a three-column grid
        // otherwise.
        if (isBigLandSet()) {
            gv_img.setNumColumns(9);
            // Padding is width*20/3000 here and width*20/1500 in the other branch. Multiplying
            // first means integer division truncates only once, e.g. a 1080-wide screen on the
            // three-column path gives 21600 / 1500 = 14 px.
            pading = ScreenUtils.getScreenWidth(getActivity()) * 20 / 3000;
        } else {
            pading = ScreenUtils.getScreenWidth(getActivity()) * 20 / 1500;
            gv_img.setNumColumns(3);
        }
        // Left, top and right share the computed padding; bottom padding is 0.
        gv_img.setPadding(pading, pading, pading, 0);
        imgShowAdapter = new ImgShowAdapter(this, img_url);
        imgShowAdapter.setNoDel(true);
        gv_img.setAdapter(imgShowAdapter);
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the adapter position, which indexes img_url because the adapter was built
                // on that same list.
                showBigImg(img_url.get(i));
            }
        });
    }

    /**
     * Assigned in initDialog; showBigImg resizes it and sets its bitmap.
     */
    private ImageView iv_img;

    /**
     * Loads the URL as a Bitmap with Glide, bypassing the memory cache. Only once the bitmap is
     * ready does it size iv_img and show the dialog.
     */
    private void showBigImg(String img_url) {
        Glide.with(this)
                .load(img_url)
                .asBitmap().skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource == null) {
                            showToast("图片加载失败~");
                            return;
                        }
                        // Target width is 30% of screen width on a big landscape screen and 90%
                        // otherwise.
                        double percentage = ScreenUtils.isBigLandSet(MyApplication.getApp()) ? 0.3 : 0.9;
                        int imgWidth = (int) (ScreenUtils.getScreenWidth(getActivity()) * percentage);
                        int realHeight = resource.getHeight();
                        int realWidth = resource.getWidth();
                        // Height keeps the bitmap's aspect ratio at the target width. For example,
                        // a 1080-wide screen gives a width of 972, and an 800x600 bitmap then gets
                        // 600 * 972 / 800 = 729.
                        int imgHeight = (int) (realHeight * (1.0f * imgWidth / realWidth));
                        iv_img.getLayoutParams().width = imgWidth;
                        // Height is capped at 70% of screen height and the width is left as
                        // computed. A tall 400x1600 bitmap on a 1080x1920 screen would get 3888,
                        // which is cut to 1344.
                        iv_img.getLayoutParams().height =
                                imgHeight > ScreenUtils.getScreenHeight(getActivity()) * 0.7 ?
                                        (int) (ScreenUtils.getScreenHeight(getActivity()) * 0.7) : imgHeight;
                        iv_img.setImageBitmap(resource);
                        // Shown only after the layout size and bitmap are set.
                        dialog_big_pic.show();
                    }
                });
    }
}
