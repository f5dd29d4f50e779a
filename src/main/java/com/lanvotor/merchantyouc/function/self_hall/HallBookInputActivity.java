/*
 * Runs a digit keypad for entering a booking code. Each digit key appends its own label to
 * tv_code, the delete key removes the last character, and confirm sends the code together with the
 * stored default_shop_id through CommonRequest. On success, the response data is parsed into a
 * DataObjBean, HallRoomChooseActivity is opened with the same four extras HallBookChooseActivity
 * sends, and the code is cleared. Every click, whichever key it was, then calls startTimeOutQuit.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.google.gson.Gson;

public class HallBookInputActivity extends BaseHallActivity implements View.OnClickListener {
    private TextView tv_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_book_input);
        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        initRightView();
        tv_code = (TextView) findViewById(R.id.tv_code);
        // All ten digit keys and the two action keys route to this activity's onClick.
        findViewById(R.id.tv_num0).setOnClickListener(this);
        findViewById(R.id.tv_num1).setOnClickListener(this);
        findViewById(R.id.tv_num2).setOnClickListener(this);
        findViewById(R.id.tv_num3).setOnClickListener(this);
        findViewById(R.id.tv_num4).setOnClickListener(this);
        findViewById(R.id.tv_num5).setOnClickListener(this);
        findViewById(R.id.tv_num6).setOnClickListener(this);
        findViewById(R.id.tv_num7).setOnClickListener(this);
        findViewById(R.id.tv_num8).setOnClickListener(this);
        findViewById(R.id.tv_num9).setOnClickListener(this);

        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.iv_del).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_del:
                // For example, "1234" becomes "123"; an empty code is left unchanged.
                StringBuilder sb = new StringBuilder(tv_code.getText().toString());
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                    tv_code.setText(sb.toString());
                }
                break;
            case R.id.tv_num0:
            case R.id.tv_num1:
            case R.id.tv_num2:
            case R.id.tv_num3:
            case R.id.tv_num4:
            case R.id.tv_num5:
            case R.id.tv_num6:
            case R.id.tv_num7:
            case R.id.tv_num8:
            case R.id.tv_num9:
                // The appended digit is the key's label text, so the layout's text decides what
                // enters the code.
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    inputNum(textView.getText().toString());
                }
                break;
            case R.id.tv_sure:
                checkCode();
                break;
        }
        // This runs after every click, including ids the switch does not match.
        startTimeOutQuit();
    }

    private void checkCode() {
        // An empty code shows a toast and sends no request.
        if (tv_code.getText().toString().equals("")) {
            showToast("请输入预定验证码~");
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.checkWechatBookCode(this, PreferencesUtils.getString(this, "default_shop_id"), tv_code.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean responseBean) {
                // Gson parses the whole data string as a DataObjectResponse and takes the room
                // fields from its data object.
                DataObjBean dataObj = new Gson().fromJson(data, DataObjectResponse.class).getResponse().getData();
                Intent intent = new Intent(getActivity(), HallRoomChooseActivity.class);
                intent.putExtra("room_type", dataObj.getRoom_type());
                // This uses the same label format as the choice grid; for example, "Large" with
                // galleryful 8 gives "Large(8人左右)".
                intent.putExtra("room_type_name", dataObj.getRoom_type_name() + "(" + dataObj.getGalleryful() + "人左右)");
                intent.putExtra("book_id", dataObj.getId());
                intent.putExtra("package_id", dataObj.getPackage_info_id());
                startActivity(intent);
                // The code is cleared after the next screen starts, so coming back shows an empty
                // field.
                tv_code.setText(null);
            }

            // Failure and finish add no handling here, so the typed code stays in place for
            // another try.
            @Override
            public void onFailure(String code) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void inputNum(String num) {
        String s = tv_code.getText().toString();
        // Digits are appended with no length limit.
        tv_code.setText(s + num);
    }
}
