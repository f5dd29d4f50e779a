/*
 * Shows one artist's details, loaded by the "id" extra through request "200021", filling text
 * fields and a round avatar. Tapping the director's phone or the artist's mobile copies that
 * number into one shared confirmation dialog, and its call button passes the shown number to
 * call(). Tapping the photo loads the avatar URL as a bitmap into a second dialog, sized to the
 * screen. Both dialogs are built in initDialog during onCreate, so they exist before any click can
 * show them. The avatar URL saved by the details callback is what the photo tap later reads.
 */
package com.lanvotor.merchantyouc.function.waiter_management;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;

public class ArtistInfoDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvHead;
    private TextView  mTvShop;
    private TextView  mTvGroup;
    private LinearLayout mLlChooseGroup;
    private TextView mTvDirectorName;
    private TextView mTvDirectorPhone;
    private LinearLayout mLlChooseLevel;
    private TextView     mTvWaistNum;
    private TextView     mTvStageName;
    private TextView     mTvSex;
    private TextView     mTvMobile;
    private LinearLayout mLlRoot;

    private TextView tv_phone_call;

    private ImageView iv_img;

    /**
     * Dialog for the enlarged avatar; its close icon dismisses it through onClick.
     */
    private Dialog dialog_big_pic;

    /**
     * Single dialog shared by both phone fields; tv_phone_call holds the number it will dial.
     */
    private Dialog callDialog;

    /**
     * Set when the details arrive and stays null until then, so the photo tap depends on the load
     * having finished.
     */
    private String url_head;

    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_info_details);

        initView();
        initData();
        initDialog();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps an open call dialog from outliving the activity's
        // window.
        callDialog.dismiss();
    }

    private void initData(){
        id = getIntent().getStringExtra("id");
        getDetails();
    }

    private void getDetails(){

        CommonRequest.request(ArtistInfoDetailsActivity.this, ReqJsonCreate.getIdOperate(ArtistInfoDetailsActivity.this, "200021",id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String content, AllResponseBean.ResponseBean res) {

                DataObjectResponse dor = new Gson().fromJson(content,DataObjectResponse.class);
                DataObjBean dob = dor.getResponse().getData();

                // Without data, every field keeps the text from the layout.
                if(dob == null){
                    return;
                }

                mTvShop.setText(dob.getShop_name());
                mTvGroup.setText(dob.getGroup_name());

                mTvDirectorName.setText(dob.getDirector_name());
                mTvDirectorPhone.setText(dob.getDirector_mobile());
                // Concatenating with "" makes the value a String, so setText shows it as text and
                // never reads a number as a resource id.
                mTvWaistNum.setText(dob.getWaist_tag() + "");

                mTvStageName.setText(dob.getStage_name());
                mTvMobile.setText(dob.getMobile());

                // Only the codes "1", "2" and "3" set a label; any other value leaves the field
                // unchanged.
                switch (dob.getSex()) {
                    case "1":
                        mTvSex.setText("男");
                        break;
                    case "2":
                        mTvSex.setText("女");
                        break;
                    case "3":
                        mTvSex.setText("未知");
                        break;
                }


                // The URL is saved so that a later tap on the photo can load the same image at
                // full size.
                url_head = dob.getAvatar_url();
                UILUtils.showImageViewToCircle(url_head, mIvHead);
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {

            }
        });

    }

    private void initDialog() {

        View v_call_phone = View.inflate(this, R.layout.layout_dialog_alert, null);
        tv_phone_call = (TextView) v_call_phone.findViewById(R.id.tv_alert);
        // The tip line is hidden, so the dialog shows only the number and its two buttons.
        v_call_phone.findViewById(R.id.tv_tip).setVisibility(View.GONE);

        TextView tv_call = (TextView) v_call_phone.findViewById(R.id.tv_oks);
        tv_call.setText("呼叫");
        tv_call.setOnClickListener(this);
        v_call_phone.findViewById(R.id.tv_cancel).setOnClickListener(this);

        callDialog = new Dialog_view(this, v_call_phone, R.style.dialog);

        View v = View.inflate(this, R.layout.layout_dialog_show_big_pic, null);

        iv_img = (ImageView) v.findViewById(R.id.iv_img);
        v.findViewById(R.id.iv_close).setOnClickListener(this);

        dialog_big_pic = new Dialog_view(this, v, R.style.dialog);
    }

    private void initView(){
        mTvShop = (TextView) findViewById(R.id.tv_shop);
        mTvGroup = (TextView) findViewById(R.id.tv_group);
        mLlChooseGroup = (LinearLayout) findViewById(R.id.ll_choose_group);
        mTvDirectorName = (TextView) findViewById(R.id.tv_director_name);
        mTvDirectorPhone = (TextView) findViewById(R.id.tv_director_phone);
        mLlChooseLevel = (LinearLayout) findViewById(R.id.ll_choose_level);
        mTvWaistNum = (TextView) findViewById(R.id.tv_waist_num);
        mTvStageName = (TextView) findViewById(R.id.tv_stage_name);
        mTvSex = (TextView) findViewById(R.id.tv_sex);
        mTvMobile = (TextView) findViewById(R.id.tv_mobile);
        findViewById(R.id.tv_photo).setOnClickListener(this);
        mIvHead = (ImageView) findViewById(R.id.iv_head);
        mLlRoot = (LinearLayout) findViewById(R.id.ll_root);

        mTvDirectorPhone.setOnClickListener(this);
        mTvMobile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                dialog_big_pic.dismiss();
                break;

            case R.id.tv_cancel:
                callDialog.dismiss();
                break;

            case R.id.tv_director_phone:
                // The number dialed is the text currently shown, so it is whatever the details
                // load put there, or the layout text if the load gave nothing.
                String directorPhone = mTvDirectorPhone.getText().toString();
                tv_phone_call.setText(directorPhone);
                // The isFinishing check avoids showing a dialog on an activity that is closing,
                // which Android would reject because the window token is gone.
                if (!isFinishing()) {
                    callDialog.show();
                }
                break;

            case R.id.tv_mobile:
                String artistMobile = mTvMobile.getText().toString();
                tv_phone_call.setText(artistMobile);
                if (!isFinishing()) {
                    callDialog.show();
                }
                break;

            case R.id.tv_oks:
                // Both phone fields end here, because each one first copied its own number into
                // tv_phone_call.
                call(tv_phone_call.getText().toString());
                break;

            case R.id.tv_photo:
                showBigImg(url_head);
                break;
        }
    }

    private void showBigImg(String url) {

        // The memory cache is skipped, and the image is decoded as a Bitmap so that its pixel size
        // is available to size the dialog.
        Glide.with(this).load(url).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource == null) {
                    showToast("图片加载失败~");
                    return;
                }

                // The dialog width is 0.9 of the screen width, or 0.3 when
                // ScreenUtils.isBigLandSet reports true.
                double scale = 0.9;

                if (ScreenUtils.isBigLandSet(MyApplication.getApp())) {
                    scale = 0.3;
                }

                int width = (int) (scale * ScreenUtils.getScreenWidth(getActivity()));

                // The height keeps the image's aspect ratio. For example, on a 1080-pixel-wide
                // screen the width is 972, so a 500x1000 image gives a height of 1944.
                int height = (int) (width * 1.0f / resource.getWidth() * resource.getHeight());
                iv_img.getLayoutParams().width = width;
                // The height is capped at 0.7 of the screen height, so on a 1920-pixel screen 1944
                // becomes 1344 while the width stays 972.
                iv_img.getLayoutParams().height = height > ScreenUtils.getScreenHeight(getActivity()) * 0.7 ? (int) (ScreenUtils.getScreenHeight(getActivity()) * 0.7) : height;
                iv_img.setImageBitmap(resource);
                dialog_big_pic.show();
            }
        });

    }

}
