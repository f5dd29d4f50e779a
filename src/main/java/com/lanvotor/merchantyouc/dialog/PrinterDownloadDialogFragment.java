/*
 * Asks for the login password before letting the printer program be downloaded. Confirm checks
 * that the field is filled, then checkPWD sends the password to the server. A successful reply
 * yields an APK URL, which update() posts on the default EventBus as an UpdateBean, and then the
 * dialog closes. A failure leaves the dialog open, and the field is cleared when the request
 * finishes.
 */
package com.lanvotor.merchantyouc.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseDialogFragment;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.UpdateBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;

import de.greenrobot.event.EventBus;

/**
 * 打印机下载密码验证Dialog
 */
public class PrinterDownloadDialogFragment extends BaseDialogFragment implements View.OnClickListener{

    private EditText et_pwd;
    /**
     * Set from the success response and read by update(), so it must be assigned before update()
     * runs.
     */
    private String apkUrl;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_pwd_check, null);
        ((TextView)view.findViewById(R.id.tv_alert)).setText("打印下载密码验证");
        ((TextView)view.findViewById(R.id.tv_alert_tip)).setText("确定下载打印程序");
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
        et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        return new Dialog_view(getActivity(), view, R.style.dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_oks:
                // Only an exactly empty field is rejected here; whitespace passes on to the server
                // check.
                if (et_pwd.getText().toString().equals("")) {
                    ToastUtils.showToast("请输入登录密码~");
                    return;
                }
                checkPWD();
                break;
        }

    }

    /**
     * 打印机密码验证
     */
    private void checkPWD() {
        // Builds the request body from the typed password via ReqJsonCreate and sends it through
        // CommonRequest with the given callbacks.
        CommonRequest.request(getActivity(), ReqJsonCreate.checkPWD(getActivity(),"190024", et_pwd.getText().toString()),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String responseString, AllResponseBean.ResponseBean bean) {
                        DataObjBean dataObjBean = JsonUtil.getDataObj(responseString);
                        // apkUrl is stored first because update() reads the field. The dialog
                        // closes only after the event is posted.
                        apkUrl = dataObjBean.getApk_url();
                        update();
                        dismiss();
                    }

                    @Override
                    public void onFinish() {
                        // Clears the typed password once the request ends, so a retry needs fresh
                        // input.
                        et_pwd.setText(null);
                    }

                    @Override
                    public void onFailure(String cause) {
                    }
                });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Queues removal of this instance so it can be shown again; any exception is printed
            // and the dialog may not appear.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void update(){
        UpdateBean bean = new UpdateBean();
        bean.setApkUrl(apkUrl);
        // Download type 1 is sent along with the URL to whichever EventBus subscriber handles
        // UpdateBean.
        bean.setDownloadType(1);
        EventBus.getDefault().post(bean);
    }
}
