/*
 * Shows one deposit's details by hosting a DepositDetailFragment, taking the deposit id from the
 * intent or, when that is absent, from the stored push message. If MainActivity is not alive, the
 * screen starts LoginActivity and finishes without inflating its layout. TitleBean events set this
 * screen's title and right-hand menu, and a tap on that menu is passed back to the fragment's
 * showDate.
 */
package com.lanvotor.merchantyouc.function.deposit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.login.LoginActivity;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.model.TitleBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;

public class DepositDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TitleView tl;
    private FragmentManager fm;
    private DepositDetailFragment depositDetailFragment;

    private String id;
    private String number;
    private String room_name;
    private String room_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs only in the else branch, so the fragment and the title view exist only
        // while the main screen is still alive.
        if (!AppManager.getAppManager().isActivityAlive(MainActivity.class)) {
            startActivity(new Intent(DepositDetailsActivity.this, LoginActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_deposit_details);
            initView();
        }
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        id = getIntent().getStringExtra("id");
        number = getIntent().getStringExtra("num");
        room_name = getIntent().getStringExtra("room_name");
        room_id = getIntent().getStringExtra("room_id");

        // Opened from a pushed message: take the id from the stored message
        if (id == null && MyApplication.MSG_BEAN != null) {
            id = MyApplication.MSG_BEAN.getRelation_id();
            StringUtil.clearBroadcastId();
        }
        depositDetailFragment = DepositDetailFragment.newInstance(0, id, number);
        fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.container, depositDetailFragment);
        // commit is asynchronous, so setRoom reaches the fragment instance before it is attached
        // to the container.
        transaction.commit();
        depositDetailFragment.setRoom(room_id, room_name);
    }

    /**
     * The title text is always replaced, and the right text is always set, even when empty. The
     * menu click listener is attached only for non-empty right text and is not removed afterwards.
     */
    public void onEventMainThread(TitleBean bean) {
        tl.setTvTitle(bean.getTitle());
        if (!TextUtils.isEmpty(bean.getRight())) {
            tl.setOnMenuClickListener(this);
        }
        tl.setTvRight(bean.getRight());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                depositDetailFragment.showDate();
                break;
        }
    }

}
