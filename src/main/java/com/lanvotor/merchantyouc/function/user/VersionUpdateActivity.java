/*
 * Shows the latest app version from the server and lets the user start an update. onCreate reads
 * the installed versionName and sends it, together with the stored mobile number, in an update
 * query. On success the version label and release notes are filled in and the download URL is
 * kept. Pressing the update button wraps that URL in an UpdateBean and posts it on the default
 * EventBus for a subscriber to handle.
 */
package com.lanvotor.merchantyouc.function.user;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.UpdateBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import de.greenrobot.event.EventBus;

public class VersionUpdateActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_version;
    /**
     * Stays null until the request succeeds, so pressing update earlier posts a bean whose URL is
     * null.
     */
    private String apkUrl;
    private TextView tv_update_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_update);
        initView();
        getNewVersion();
    }

    private void getNewVersion() {
        // 查询当前app版本号
        String versionName = null;
        // Looks up this app's own package; any exception leaves versionName null, which shows a
        // toast and sends no request.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (versionName == null) {
            showToast("获取版本号失败，请重试~");
            return;
        }


        // The failure and finish callbacks are empty, so if the request fails the labels keep
        // their layout text.
        CommonRequest.request(this, ReqJsonCreate.getShouldUpdateReq(this, versionName, PreferencesUtils.getString
                (this, "mobile")), false, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean response_bean) {
                apkUrl = response_bean.getDownload_url();
                // The server's version number is shown with a "V" prefix, so a version_num of 2.1
                // displays as V2.1.
                tv_version.setText("V" + response_bean.getVersion_num());
                tv_update_content.setText(response_bean.getUpdate_content());
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initView() {
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_update_content = (TextView) findViewById(R.id.tv_update_content);
        findViewById(R.id.btn_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                update();
                break;
            default:
                break;
        }
    }

    private void update() {
        UpdateBean updateBean = new UpdateBean();
        updateBean.setApkUrl(apkUrl);
        EventBus.getDefault().post(updateBean);
    }
}
