/*
 * First-launch screen in two steps: btn_next hides the first panel and shows the second, where the
 * user taps one of two rows to choose merchant or employee use. Tapping a row repaints both rows
 * so only the chosen one is highlighted, and records the choice in isMerchantStore. btn_next_sec
 * refuses to continue until a row has been tapped, then startLogin saves the choice and opens
 * either the login or the permission screen. The back key needs two presses within two seconds to
 * end the process.
 */
package com.lanvotor.merchantyouc.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.login.LoginActivity;
import com.lanvotor.merchantyouc.function.login.PermissionActivity;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import floatwindow.xishuang.float_lib.FloatActionController;

public class FirstStartActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtnNext;
    private LinearLayout mLlFirstStep;
    private ImageView mIvMerchantStore;
    private TextView mTvMerchantStore;
    private LinearLayout mLlStoreEmployees;
    private ImageView mIvStoreEmployees;
    private TextView mTvStoreEmployees;
    private LinearLayout mLlMerchantStore;
    private Button mBtnNextSec;
    private LinearLayout mLlSecStep;

    private boolean isChecked;
    private int select = -1;
    /**
     * startLogin writes this value to preferences under the key is_merchant_store.
     */
    private int isMerchantStore = 0;//0 当啥都没选的时候，1商家版，2员工版
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long lastTime;
    private long currentTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_start);
        initView();
    }

    private void initView() {
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);
        mLlFirstStep = (LinearLayout) findViewById(R.id.ll_first_step);
        mIvMerchantStore = (ImageView) findViewById(R.id.iv_merchant_store);
        mTvMerchantStore = (TextView) findViewById(R.id.tv_merchant_store);
        mLlMerchantStore = (LinearLayout) findViewById(R.id.ll_merchant_store);
        mLlMerchantStore.setOnClickListener(this);
        mIvStoreEmployees = (ImageView) findViewById(R.id.iv_store_employees);
        mTvStoreEmployees = (TextView) findViewById(R.id.tv_store_employees);
        mLlStoreEmployees = (LinearLayout) findViewById(R.id.ll_store_employees);
        mLlStoreEmployees.setOnClickListener(this);
        mBtnNextSec = (Button) findViewById(R.id.btn_next_sec);
        mBtnNextSec.setOnClickListener(this);
        mLlSecStep = (LinearLayout) findViewById(R.id.ll_sec_step);
    }

    @Override
    public void onClick(View v) {
        // The two rows behave as a radio pair: each tap sets its own image and blue text and
        // resets the other row to its unselected image and gray text, so switching only overwrites
        // isMerchantStore.
        switch (v.getId()) {
            case R.id.btn_next:
                mLlFirstStep.setVisibility(View.GONE);
                mLlSecStep.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_merchant_store:
                isChecked = true;
                if (isChecked) {
                    mIvMerchantStore.setImageResource(R.mipmap.merchant_store_select);
                    mTvMerchantStore.setTextColor(ContextCompat.getColor(this, R.color.blue));
                    mIvStoreEmployees.setImageResource(R.mipmap.store_employees_no_select);
                    mTvStoreEmployees.setTextColor(ContextCompat.getColor(this, R.color.gray_9));
                    isChecked = false;
                    select = -1;
                }
                isMerchantStore = 1;
                break;
            case R.id.ll_store_employees:
                isChecked = true;
                if (isChecked) {
                    mIvMerchantStore.setImageResource(R.mipmap.merchant_store_no_select);
                    mTvMerchantStore.setTextColor(ContextCompat.getColor(this, R.color.gray_9));
                    mIvStoreEmployees.setImageResource(R.mipmap.store_employees_select);
                    mTvStoreEmployees.setTextColor(ContextCompat.getColor(this, R.color.blue));
                    isChecked = false;
                }
                isMerchantStore = 2;
                break;
            case R.id.btn_next_sec:
                // Still 0 means neither row was tapped, so the user stays on this step with a
                // hint.
                if (isMerchantStore == 0) {
                    showToast("请选择APP使用用途!");
                    return;
                }
                startLogin();
                break;
        }
    }

    private void startLogin() {
        //存储商家版用途
        PreferencesUtils.putInt(MyApplication.getApp(), "is_merchant_store", isMerchantStore);
        //如果权限页面同意了，那么点击进来时直接跳转到登录页面，否则跳到权限页面
        if (PreferencesUtils.getBoolean(this, "agree_permission", false)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, PermissionActivity.class));
        }
        // Finishing here removes this screen from the back stack, so pressing Back on the next
        // screen does not return to it.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            currentTime = System.currentTimeMillis();
            // Example: a press at 10000 ms shows the hint and stores lastTime; a second press at
            // 11500 ms is 1500 ms later, so the else branch runs, while a press at 12500 ms would
            // show the hint again and restart the window.
            if (currentTime - lastTime > 2000) {
                showToast("再按一次退出软件");
                lastTime = System.currentTimeMillis();
                // Returns without calling super, so this press does not reach the default back
                // handling and the screen stays open.
                return false;
            } else {
                // Stops the floating-window service before System.exit kills the process, so the
                // line after this branch is never reached on exit.
                finish();
                FloatActionController.getInstance().stopMonkServer(this);
                System.exit(0);
            }
        }
        // Keys other than Back get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
