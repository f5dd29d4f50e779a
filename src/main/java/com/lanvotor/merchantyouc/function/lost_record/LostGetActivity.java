/*
 * Loads one lost-item record by the id in the launching Intent and collects the details of handing
 * it back: customer name, phone, remark and a chosen employee. The load callback stores shop_id.
 * Depending on type, it shows either the goods list or the leaving person, pictures and the count
 * and unit rows. Picking an employee goes through BookEmployeeChooseActivity with request code
 * 202, and onActivityResult keeps the returned id in return_user_id. A click on tv_right runs
 * returnLost, which needs name, phone and return_user_id before it sends the request and finishes
 * with RESULT_OK.
 */
package com.lanvotor.merchantyouc.function.lost_record;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.employee.BookEmployeeChooseActivity;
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
import com.lanvotor.merchantyouc.widget.TitleView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LostGetActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_person_leave;//遗留人
    private ListView lv_list;
    /**
     * Shared by reference with adapter; rows appended by loadData show after notifyDataSetChanged.
     */
    private List<RowsBean> goods = new ArrayList<>();
    private GoodsLostAdapter adapter;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_remark;
    private EditText et_personal_thing_num;
    private EditText et_personal_thing_unit;
    private GridView gv_img;
    private ImgShowAdapter imgShowAdapter;
    private List<String> img_url = new ArrayList<>();
    private Dialog dialog_big_pic;
    private String id;
    private TextView tv_admin_name;// 取物人员
    /**
     * Filled only by a successful load. Until then it is null, and the employee chooser receives a
     * null shop_id.
     */
    private String shop_id;
    /**
     * Stays null until the employee chooser returns data, and returnLost refuses to submit while
     * it is null.
     */
    private String return_user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_get);
        // initView must run first so the adapters and edit fields exist, and initDialog prepares
        // iv_img and the dialog. initData then starts the load whose callbacks use both.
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
        dialog_big_pic = new Dialog_view(this, inflate, R.style.dialog);
    }

    private void initView() {
        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);
        tv_person_leave = (TextView) findViewById(R.id.tv_person_leave);
        tv_admin_name = (TextView) findViewById(R.id.tv_admin_name);
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new GoodsLostAdapter(goods, this);
        lv_list.setAdapter(adapter);

        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_remark = (EditText) findViewById(R.id.et_remark);
        et_personal_thing_num = (EditText) findViewById(R.id.et_personal_thing_num);
        et_personal_thing_unit = (EditText) findViewById(R.id.et_personal_thing_unit);

        // Handled by onClick, which opens the employee chooser.
        findViewById(R.id.ll_choose_admin).setOnClickListener(this);

        gv_img = (GridView) findViewById(R.id.gv_img);
        int pading;
        if (isBigLandSet()) {
            gv_img.setNumColumns(9);
            // Padding is width*20/3000 on the nine-column layout and width*20/1500 otherwise,
            // truncated by integer division. A 2560-wide screen here gives 51200 / 3000 = 17 px.
            pading = ScreenUtils.getScreenWidth(getActivity()) * 20 / 3000;
        } else {
            pading = ScreenUtils.getScreenWidth(getActivity()) * 20 / 1500;
            gv_img.setNumColumns(3);
        }
        gv_img.setPadding(pading, pading, pading, 0);
        imgShowAdapter = new ImgShowAdapter(this, img_url);
        imgShowAdapter.setNoDel(true);
        gv_img.setAdapter(imgShowAdapter);
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes img_url, the same list the adapter displays.
                showBigImg(img_url.get(i));
            }
        });
    }

    private ImageView iv_img;

    /**
     * Loads the bitmap with Glide, skipping the memory cache. iv_img is sized and the dialog shown
     * only after the bitmap arrives.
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
                        // Height scales by the same ratio as width. For example, screen width 1080
                        // gives 972, and a 600x900 bitmap gets 900 * 972 / 600 = 1458.
                        int imgHeight = (int) (realHeight * (1.0f * imgWidth / realWidth));
                        iv_img.getLayoutParams().width = imgWidth;
                        // The cap is 70% of screen height, with width unchanged. On a 1920-high
                        // screen the 1458 above stays, while anything over 1344 is cut to 1344.
                        iv_img.getLayoutParams().height =
                                imgHeight > ScreenUtils.getScreenHeight(getActivity()) * 0.7 ?
                                        (int) (ScreenUtils.getScreenHeight(getActivity()) * 0.7) : imgHeight;
                        iv_img.setImageBitmap(resource);
                        dialog_big_pic.show();
                    }
                });
    }

    private void initData() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        loadData();
    }

    private void loadData() {
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "25003", id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String resultStr, AllResponseBean.ResponseBean responseBean) {
                DataObjBean dataObj = new Gson().fromJson(resultStr, DataObjectResponse.class).getResponse().getData();
                // Kept for the employee chooser, which is started with it as an extra.
                shop_id = dataObj.getShop_id();
                // Type 1 shows only the goods list. Any other type shows the leaving person,
                // pictures when present, and the count and unit rows with their divider lines.
                if (dataObj.getType() == 1) {
                    lv_list.setVisibility(View.VISIBLE);
                    // A null or empty leave_goods adds no rows, but the list is still made
                    // visible.
                    if (dataObj.getLeave_goods() != null && dataObj.getLeave_goods().size() != 0) {
                        goods.addAll(dataObj.getLeave_goods());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    tv_person_leave.setText(dataObj.getLeave_person());
                    // Pictures are added and the grid shown only when img_info holds at least one
                    // URL.
                    if (!(dataObj.getImg_info() == null || dataObj.getImg_info().size() == 0)) {
                        img_url.addAll(dataObj.getImg_info());
                        gv_img.setVisibility(View.VISIBLE);
                        imgShowAdapter.notifyDataSetChanged();
                    }
                    findViewById(R.id.ll_unit).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_num).setVisibility(View.VISIBLE);
                    findViewById(R.id.v_line_num).setVisibility(View.VISIBLE);
                    findViewById(R.id.v_line_unit).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // Focus moves to the customer-name field when the request's onFinish callback
                // fires.
                et_name.requestFocus();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_right:
                returnLost();
                break;
            case R.id.ll_choose_admin:
                // Passes the shop, the current choice (null before any pick), the shown name and a
                // type label. The pick comes back in onActivityResult under request code 202.
                intent = new Intent(LostGetActivity.this, BookEmployeeChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("id", return_user_id);
                intent.putExtra("name", tv_admin_name.getText().toString());
                intent.putExtra("type", "拾到员工选择");
                startActivityForResult(intent, 202);
                break;
        }
    }

    private void returnLost() {
        // Checks run in order, and the first failure shows a toast and stops. Only an exactly
        // empty string counts as missing.
        if (et_name.getText().toString().equals("")) {
            showToast("请输入客户姓名~");
            return;
        }
        if (et_phone.getText().toString().equals("")) {
            showToast("请输入客户电话~");
            return;
        }

        // return_user_id is set only in onActivityResult, so an employee must have been picked
        // first.
        if (return_user_id == null) {
            showToast("请选择取物员工");
            return;
        }
        // Sends the record id, customer name, phone, chosen employee id and remark.
        CommonRequest.request(this, ReqJsonCreate.returnLost(this, id, et_name.getText().toString(), et_phone.getText().toString(),
                return_user_id, et_remark.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String resultStr, AllResponseBean.ResponseBean responseBean) {
                showToast("操作成功~");
                // The caller receives RESULT_OK with an empty Intent before this screen closes.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data Intent returns at once, leaving the current employee choice unchanged.
        if (data == null) return;
        switch (requestCode) {
            case 202:
                // Code 202 is the employee chooser; its id and name replace the current choice
                // whatever the resultCode.
                return_user_id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                tv_admin_name.setText(name);
                // The text colour switches to black_5f once a name has been chosen.
                tv_admin_name.setTextColor(ContextCompat.getColor(this, R.color.black_5f));
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
