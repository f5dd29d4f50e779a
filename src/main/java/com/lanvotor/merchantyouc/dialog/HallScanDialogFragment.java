/*
 * Shows a QR code picked by a JSON tag and closes itself after a countdown of about 60 seconds.
 * show() passes a serialized ScanBean as the fragment tag. onCreateDialog inflates the layout and
 * binds the views. onCreateView then parses the tag, restarts the countdown, and draws the QR code
 * with a matching background. handlerTime drives the countdown by re-posting message 0 every
 * second, and onDestroy removes any message still pending.
 */
package com.lanvotor.merchantyouc.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseDialogFragment;
import com.lanvotor.merchantyouc.model.ScanBean;
import com.lanvotor.merchantyouc.util.HallDataManage;
import com.lanvotor.merchantyouc.util.NavigationBarUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.zxing.encoding.EncodingHandler;
import com.google.gson.Gson;
import com.google.zxing.WriterException;

/**
 * 扫码Dialog
 */
public class HallScanDialogFragment extends BaseDialogFragment implements View.OnClickListener{

    private ImageView iv_qr;
    private TextView tv_time;
    private RelativeLayout rl_root;
    /**
     * Seconds left before auto-dismiss. It is reset to 60 on every onCreateView and decremented
     * once per tick by handlerTime.
     */
    private int timeD = 60;

    private Handler handlerTime = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                // Traced from 60: each tick pre-decrements and shows the new value (59, 58 … 0).
                // The tick after the one showing 0s dismisses, about 61 seconds after the dialog
                // opened.
                if(timeD<=0){
                    dismiss();

                }else{

                    tv_time.setText("（"+(-- timeD)+"s后退出）");
                    if(handlerTime!=null) {
                        // Each tick posts the next one, so one message 0 stays queued until
                        // dismissal or onDestroy.
                        handlerTime.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tag is the JSON string given to show(). This code uses the views bound in
        // onCreateDialog, which the support DialogFragment runs before onCreateView.
        String tag = getTag();
        if(!TextUtils.isEmpty(tag)){
            ScanBean bean =new Gson().fromJson(tag,ScanBean.class);
            timeD = 60;
            tv_time.setText("（60s后退出）");
            // Removes any tick still queued from an earlier showing of the same instance, so two
            // countdowns don't run at once.
            handlerTime.removeMessages(0);
            handlerTime.sendEmptyMessageDelayed(0, 1000);
            // Type 1 shows the login URL and type 2 the member-card validation URL. Any other type
            // leaves the image and background unchanged, but the countdown still runs.
            switch (bean.getType()){
                case 1://登录
                    showQr(HallDataManage.getInstance().getLoginUrl());
                    rl_root.setBackgroundResource(R.mipmap.hall_login_bg);
                    break;
                case 2://校验会员卡
                    showQr(HallDataManage.getInstance().getUserInfoBean().getVip_validate_url());
                    rl_root.setBackgroundResource(R.mipmap.hall_vip_check_bg);
                    break;
            }

        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void showQr(String content){
        try {
            if(!TextUtils.isEmpty(content)){
                // The QR bitmap is 200dp wide, converted to pixels. Empty or null content draws
                // nothing. An encoding failure or running out of memory is only printed, and the
                // previous image stays.
                Bitmap qrBitmap = EncodingHandler.createQRCodeNoWhite(content, ScreenUtils.dp2px(getActivity(), 200));
                iv_qr.setImageBitmap(qrBitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_hall_scan, null);
        iv_qr = (ImageView) view.findViewById(R.id.iv_qr);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        Dialog dialog = new Dialog_view(getActivity(), view, R.style.dialog);
        NavigationBarUtil.hideBottomUIMenu(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
        }
        // Runs after every click, including the close button, after dismiss() has been called.
        startTimeOut();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Queues removal of this instance before showing, so the same fragment object can be
            // shown again. Any exception is printed and swallowed, so the dialog may simply not
            // appear.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handlerTime!=null) {
            // Drops the pending tick, so dismiss() and setText are not reached after the fragment
            // is destroyed.
            handlerTime.removeMessages(0);
        }
    }
}
