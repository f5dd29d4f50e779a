/*
 * Shows one document-type school article: header fields, a price, a buy button and the file
 * itself, downloaded and rendered in SuperFileView2. onCreate wires the views and the WeChat API,
 * builds the email dialog, then shows a progress dialog while the article loads. The article comes
 * from a Gson-parsed "detail" extra or, failing that, from "a1903" keyed by
 * MyApplication.MSG_BEAN's relation id. Either path runs initInfo, then setDoc. Buying sends
 * schoolImgBuy; a priced article becomes a WeChat PayReq, and a "code_pay_success" event opens the
 * email dialog. A free article opens that dialog directly, and send posts the entered address with
 * the article id.
 */
package com.lanvotor.merchantyouc.function.school;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.DownloadResponseListener;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.RequestManager;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.SchoolBean;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.MD5Utils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.SuperFileView2;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class SchoolCaseDetailDocActivity extends BaseActivity implements View.OnClickListener {

    private TitleView tl;
    private String id;

    private TextView tv_content;
    private TextView tv_type;
    private TextView tv_time;
    private TextView tv_read_num;
    private SchoolBean schoolBean;
    private TextView tv_price;
    private TextView tv_buy;
    /**
     * Set in setDoc from the file URL and reused by getCacheFile to build the same path under
     * FileUtils.getRootFile.
     */
    private String fileName;
    private SuperFileView2 mSuperFileView;
    private Dialog dialog_send;
    private EditText et_send;
    /**
     * Raw price string from extend_params, null when they are absent; initInfo uses it for labels
     * and buy uses it to choose between payment and the email dialog.
     */
    private String price;
    private IWXAPI api;
    private TextView tv_buy_tip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.school_detail_case_doc);

        initView();

        initDialog();

        initData();

    }

    /**
     * The dialog's two buttons report to this activity's onClick; being non-cancelable, it closes
     * only through tv_cancel or a successful send.
     */
    private void initDialog() {
        View view = View.inflate(this, R.layout.layout_dialog_input, null);
        view.findViewById(R.id.tv_input_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);

        TextView tv_alert = (TextView) view.findViewById(R.id.tv_alert);
        TextView tv_tl = (TextView) view.findViewById(R.id.tv_tl);
        tv_tl.setVisibility(View.GONE);
        tv_alert.setText("文件下载");
        et_send = (EditText) view.findViewById(R.id.et_input);
        et_send.setHint("请输入文件下载到的邮箱地址");
        dialog_send = new Dialog_view(this, view, R.style.dialog);

        dialog_send.setCancelable(false);
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        // Created and registered once here, before any buy can call sendReq on it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_read_num = (TextView) findViewById(R.id.tv_read_num);
        tv_price = (TextView) findViewById(R.id.tv_price);

        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_buy_tip = (TextView) findViewById(R.id.tv_buy_tip);
        findViewById(R.id.ll_buy).setOnClickListener(this);

        mSuperFileView = (SuperFileView2) findViewById(R.id.mSuperFileView);
    }


    private void initData() {
        // The progress dialog stays up until the file download ends either way, or until getDetail
        // fails or no download can start.
        showDialogNoDismiss();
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

        readReq();
    }

    private void readReq() {
        CommonRequest.requestNoUi(SchoolCaseDetailDocActivity.this, ReqJsonCreate.getIdOperate(SchoolCaseDetailDocActivity.this, "a1902", id), new ResponseHandler() {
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


    private void getDetail() {
        // Failure dismisses the progress dialog itself, because initInfo and setDoc, which
        // normally close it, never run.
        CommonRequest.request(SchoolCaseDetailDocActivity.this, ReqJsonCreate.getIdOperate(SchoolCaseDetailDocActivity.this, "a1903", id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                schoolBean = JsonUtil.getSchoolObj(response);
                initInfo();
            }

            @Override
            public void onFailure(String exp) {
                dissmissProDialog();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void initInfo() {
        // Closes the progress dialog here, since setDoc will not be reached.
        if (schoolBean == null) {
            showToast("数据为空");
            dissmissProDialog();
            return;
        }

        tv_content.setText(schoolBean.getTitle());
        tv_type.setText(schoolBean.getType_name() + "/" + schoolBean.getAuthor());
        tv_time.setText(schoolBean.getUpdate_time());
        tv_read_num.setText("阅读数：" + schoolBean.getPage_views());

        if ("3".equals(schoolBean.getType())) {
            //营销案例
            tl.setTvTitle("营销案例");
        } else if ("5".equals(schoolBean.getType())) {
            //营销素材
            tl.setTvTitle("营销素材");
        }

        tv_price.setVisibility(View.VISIBLE);
        // Reading price only through this guard keeps a missing extend_params from failing here.
        if (schoolBean.getExtend_params() != null) {
            price = schoolBean.getExtend_params().getPrice();
        }
        if (StringUtil.parseDouble(price) != 0) {
            tv_price.setText(schoolBean.getExtend_params().getPrice() + "元/张");
            // For price "9.9", tv_price shows "9.9元/张" and the button shows "下载购买(9.9元/份)".
            tv_buy.setText("下载购买(" + price + "元/份)");
        } else {
            tv_price.setText("免费");
            tv_buy.setText("下载");
            tv_buy_tip.setText("可将文件下载保存到邮箱");

        }

        // Runs last, so closing the progress dialog is left to the download outcome.
        setDoc();
    }

    /**
     * 下载并显示文档
     */
    private void setDoc() {
        String url = schoolBean.getFile_url();
        if (TextUtils.isEmpty(url)) {
            showToast("文件地址有误~");
            dissmissProDialog();
            return;
        }

        // Built as "/" + MD5Utils.encode(url) + "." + the URL's file type; the same URL always
        // maps to the same name. The leading slash lets getCacheFile join it directly to the root
        // path.
        fileName = "/" + MD5Utils.encode(url) + "." + FileUtils.getFileType(url);
        RequestManager.getInstance(MyApplication.getApp()).donwloadFile(SchoolCaseDetailDocActivity.this, url, fileName, new DownloadResponseListener() {
            // This overload carries no file and is ignored; the File overload below does the
            // display.
            @Override
            public void onSuccess(int code, boolean isSuccess) {

            }

            @Override
            public void onSuccess(File file, String path) {
                // showDoc posts to the UI thread, so the display works whatever thread delivers
                // this callback.
                showDoc(file.getAbsolutePath());
                dissmissProDialog();
            }

            @Override
            public void onfailure() {
                dissmissProDialog();
            }
        });
    }

    /**
     * 显示文档到页面
     */
    private void showDoc(final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSuperFileView.displayFile(new File(path));
            }
        });
    }


    private File getCacheFile() {
        return new File(FileUtils.getRootFile() + fileName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StringUtil.clearBroadcastId();

        // Null check covers teardown before initView assigned the view.
        if (mSuperFileView != null) {
            mSuperFileView.onStopDisplay();//释放资源
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the buy row and both email dialog buttons, all routed by view id.
        switch (v.getId()) {
            case R.id.ll_buy:
                buy();
                break;

            case R.id.tv_cancel:
                dialog_send.dismiss();
                break;

            case R.id.tv_input_ok:
                send();
                break;

        }
    }

    /**
     * Only an empty string is rejected; any other text, including spaces, is sent as entered, and
     * the dialog stays open if the request fails.
     */
    private void send() {
        String email = et_send.getText().toString();
        if (email.equals("")) {
            showToast("请输入邮箱地址");
            return;
        }

        CommonRequest.request(SchoolCaseDetailDocActivity.this, ReqJsonCreate.sendEmail(SchoolCaseDetailDocActivity.this, id, et_send.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                showToast("发送成功~");
                dialog_send.dismiss();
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
     * Needs the loaded article, because the purchase request is keyed by schoolBean.getId().
     */
    private void buy() {
        if (schoolBean == null) {
            showToast("数据为空");
            return;
        }
        CommonRequest.request(SchoolCaseDetailDocActivity.this, ReqJsonCreate.schoolImgBuy(SchoolCaseDetailDocActivity.this, null, schoolBean.getId(), null), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                // Anything parsing above 0 goes to WeChat payment; for example "0" skips payment
                // and opens the email dialog straight away.
                if (StringUtil.parseDouble(price) > 0) {
                    DataObjBean dataObjBean = JsonUtil.getDataObj(response);
                    // Every PayReq field is copied one-to-one from the order data the buy response
                    // returns.
                    PayReq req = new PayReq();
                    req.appId = dataObjBean.getAppid();
                    req.partnerId = dataObjBean.getPartnerid();
                    req.prepayId = dataObjBean.getPrepay_id();
                    req.nonceStr = dataObjBean.getNoncestr();
                    req.timeStamp = dataObjBean.getTimestamp();
                    req.packageValue = dataObjBean.getPackage_value();
                    req.sign = dataObjBean.getSign();
                    api.sendReq(req);
                } else {
                    //直接发送邮箱
                    showSendDoc();
                }
            }

            @Override
            public void onFailure(String exp) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void showSendDoc() {
        dialog_send.show();
    }


    /**
     * Only "code_pay_success" acts, opening the email dialog after a paid order;
     * "code_pay_failure" and any other string are ignored.
     */
    public void onEventMainThread(String event) {
        if ("code_pay_failure".equals(event)) {
            //失败
        } else if ("code_pay_success".equals(event)) {
            //成功
            showSendDoc();
        }
    }
}
