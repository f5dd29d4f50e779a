/*
 * Shows a QR code for binding an account to the user, or, when the account is already bound, lets
 * the user unbind it after re-entering the login password. In onCreate, initView runs first, then
 * initData, which starts the QR request and switches to bound mode if the intent carries both
 * ahead_user_id and ahead_user_name, then initDialog, which builds the password dialog. Unbinding
 * happens in steps: the unbind button opens the dialog, OK with a non-empty password runs
 * checkPwd, a passed check runs unBindingWxReq, and its success returns the screen to scan mode.
 * qrCodeBitmap is created by loadData, read by saveQRImg and recycled in onDestroy.
 */
package com.lanvotor.merchantyouc.function.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.zxing.encoding.EncodingHandler;
import com.google.gson.Gson;
import com.google.zxing.WriterException;

import java.io.IOException;

/**
 * Desz: 微信绑定
 */
public class InterActiveBindingActivity extends BaseActivity implements View.OnClickListener{

    private TitleView tl;
    private ImageView mIvQr;
    private TextView mTvScanTip;
    private TextView mBtnSave;
    private LinearLayout mLlBtnSave;
    /**
     * Bound mode needs both this and ahead_user_name; if either is missing, the screen stays in
     * scan mode.
     */
    private String ahead_user_id;
    private String ahead_user_name;
    private Button mBtnUnbinding;
    private Dialog unBindingCheckPwDialog;
    private EditText et_pwd;
    /**
     * Stays null until the QR request returns a non-empty URL that encodes without error.
     */
    private Bitmap qrCodeBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_active_binding);
        initView();
        initData();
        initDialog();
    }


    /**
     * 初始化解绑密码确认框
     */
    private void initDialog() {
        View view = View.inflate(this, R.layout.layout_dialog_msg_notify_close, null);
        // The dialog's cancel and OK buttons go to this activity's onClick, which handles them in
        // the same switch as the page buttons.
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_alert_tip);
        tv_msg.setText("请输入密码");
        et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        unBindingCheckPwDialog = new Dialog_view(this, view, R.style.dialog);
    }

    private void initData() {
        // The QR code is requested in both modes; in bound mode only the save button is hidden.
        loadData();
        ahead_user_id = getIntent().getStringExtra("ahead_user_id");
        ahead_user_name = getIntent().getStringExtra("ahead_user_name");
        if (ahead_user_id != null && ahead_user_name != null) {
            mTvScanTip.setText("绑定微信号:" + ahead_user_name);
            // Bound mode: the tip shows the bound name, and unbinding replaces saving.
            mBtnUnbinding.setVisibility(View.VISIBLE);
            mBtnSave.setVisibility(View.GONE);
        }
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        mIvQr = (ImageView) findViewById(R.id.iv_qr);
        mTvScanTip = (TextView) findViewById(R.id.tv_scan_tip);
        mBtnSave = (TextView) findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(this);
        mBtnUnbinding = (Button) findViewById(R.id.btn_unbinding);
        mBtnUnbinding.setOnClickListener(this);
        mLlBtnSave = (LinearLayout) findViewById(R.id.ll_btn_save);
        mLlBtnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The container and the inner button both save.
            case R.id.ll_btn_save:
            case R.id.btn_save:
                saveQRImg();
                break;
            case R.id.btn_unbinding:
                // Prevents showing a dialog over an activity that is already closing.
                if (!isFinishing()) {
                    unBindingCheckPwDialog.show();
                }
                break;
            case R.id.tv_cancel:
                if (unBindingCheckPwDialog.isShowing()) {
                    unBindingCheckPwDialog.dismiss();
                }
                break;
            case R.id.tv_oks:
                // An empty password is rejected here without a request; whitespace still counts as
                // input.
                if (et_pwd.getText().toString().equals("")) {
                    showToast("请输入登录密码~");
                    return;
                }
                checkPwd();
                break;

        }
    }

    private void saveQRImg() {
        // Tapping save before a QR code exists does nothing.
        if(qrCodeBitmap == null){
            return;
        }
        //保存二维码图片
        try {
            FileUtils.saveFile(this, qrCodeBitmap, "微信用户绑定二维码");
        } catch (IOException e) {
            e.printStackTrace();
            showToast("保存失败");
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            showToast("保存失败");
        }
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unBindingCheckPwDialog != null && unBindingCheckPwDialog.isShowing()) {
            unBindingCheckPwDialog.dismiss();
        }
        // Frees the bitmap's pixel memory and clears the field, so a late saveQRImg returns early.
        if(qrCodeBitmap != null && !qrCodeBitmap.isRecycled()){
            qrCodeBitmap.recycle();
            qrCodeBitmap = null;
        }
    }

    /**
     * 验证登陆密码
     */
    private void checkPwd() {
        CommonRequest.request(this, ReqJsonCreate.checkPWD(this, et_pwd.getText().toString()), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean res) {
                // Unbinding is requested only after the server accepts the password; on failure
                // the dialog stays open.
                unBindingWxReq();
            }

            @Override
            public void onFailure(String failMsg) {

            }

            @Override
            public void onFinish() {
                // Runs on both success and failure, so the password never stays in the field after
                // a check.
                et_pwd.setText(null);
            }
        });
    }

    /**
     * 二维码图片
     */
    private void loadData() {
        CommonRequest.request(this, ReqJsonCreate.getBindingWxCodeDataReq(this), true, new ResponseHandler() {

            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean res) {
                //生成二维码
                Gson gson = new Gson();
                // Parses the raw response a second time, into DataObjectResponse, to reach the
                // payload that holds the QR URL.
                DataObjBean dataObjBean = gson.fromJson(response, DataObjectResponse.class).getResponse().getData();
                try {
                    // A missing or empty URL leaves the image blank and qrCodeBitmap null.
                    if (dataObjBean.getQrcode_url() != null && !dataObjBean.getQrcode_url().equals("")) {
                        String content = dataObjBean.getQrcode_url();
                        // getDimension returns pixels as a float; the truncated value is the size
                        // passed to createQRCode.
                        int width = (int)getResources().getDimension(R.dimen.dp_220);
                        qrCodeBitmap = EncodingHandler.createQRCode(content, width);
                        mIvQr.setImageBitmap(qrCodeBitmap);
                    }
                } catch (WriterException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String failMsg) {
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 解绑微信用户请求
     */
    private void unBindingWxReq() {
        CommonRequest.request(this, ReqJsonCreate.getUnBindingWxReq(this), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean res) {
                // Switches the screen back to the scan mode that initData sets up.
                mBtnUnbinding.setVisibility(View.GONE);
                unBindingCheckPwDialog.dismiss();
                mTvScanTip.setText("打开微信扫描二维码完成微信用户绑定");
                mBtnSave.setVisibility(View.VISIBLE);
                showToast("操作成功！");
                // Tells the caller the binding changed; the activity itself stays open.
                setResult(RESULT_OK,new Intent());
            }

            @Override
            public void onFailure(String failMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }


}
