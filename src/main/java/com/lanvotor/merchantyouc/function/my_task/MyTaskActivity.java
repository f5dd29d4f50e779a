/*
 * Shows a grid of task menus passed in as JSON and keeps each menu's pending count fresh by
 * polling. For each menu whose id is one of six known ids, getTaskNum sends a request with the
 * matching task type, 1 to 6. Each reply writes its count into that menu and updates the poll
 * delay from the server's countdown. The round and requestCount fields detect when every request
 * of the current round has finished; the progress dialog then closes, and message 10 is scheduled
 * to start the next round after countdown seconds. Refresh and shop changes go through
 * initRequest, which starts a new round at once.
 */
package com.lanvotor.merchantyouc.function.my_task;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MainGvAdapter;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.MenusBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;

/**
 * 我的任务
 */
public class MyTaskActivity extends BaseActivity implements View.OnClickListener {

    private GridView gv_item;
    private MainGvAdapter adapter;
    private List<MenusBean> menus;
    private Dialog prgDialog;
    /**
     * Finished requests in the current round, compared against taskMenuCount to detect the end of
     * the round.
     */
    private int requestCount;
    /**
     * Bumped on each manual refresh so replies from an older round are ignored in onFinish and
     * cannot close the new round early.
     */
    private int round;
    private TextView tv_shop;
    private String shop_id;    //门店编号
    /**
     * Seconds between polling rounds; 15 until a reply supplies the server's value.
     */
    private int countdown = 15;
    /**
     * Message 10 starts a new round; handler is set to null in onDestroy, which is why the
     * scheduling code checks it for null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    getTaskNum();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_choose);
        initView();
        prgDialog = DialogUtil.getProDialog(this);
        if (!isFinishing()) {
            prgDialog.show();
        }
        // Returns at once when initView found no menus.
        getTaskNum();
    }

    /**
     * 获取任务个数
     */
    private void getTaskNum() {
        if (menus == null) {
            return;
        }
        // Menus with other ids are skipped, and a menu listed twice sends one request per
        // occurrence.
        for (int i = 0; i < menus.size(); i++) {
            switch (menus.get(i).getId()) {
                case "465":
                    loadTaskNumData(1, "465");
                    break;
                case "466":
                    loadTaskNumData(2, "466");
                    break;
                case "467":
                    loadTaskNumData(3, "467");
                    break;
                case "468":
                    loadTaskNumData(4, "468");
                    break;
                case "469":
                    loadTaskNumData(5, "469");
                    break;
                case "470":
                    loadTaskNumData(6, "470");
                    break;
            }
        }
    }

    private void loadTaskNumData(int taskType, String id) {
        // Captures the round at send time so onFinish can tell whether the reply belongs to the
        // current round.
        final int r = round;
        CommonRequest.request(this, ReqJsonCreate.getTaskNum(
                this, shop_id, taskType + ""), false, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                // Each reply overwrites countdown, so the next delay is the value from the latest
                // reply processed in the round.
                countdown = response.getCountdown();
                int count = response.getCount();
                for (int j = 0; j < menus.size(); j++) {
                    // Finds the first menu carrying the request's id; for example, a reply for
                    // task type 3 updates the menu with id "467".
                    if (menus.get(j).getId().equals(id)) {
                        menus.get(j).setCount(count);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {
                // A late reply from an earlier round still updates its count above but is not
                // counted toward this round.
                if (r != round) {
                    return;
                }
                requestCount++;
                // Finished requests are counted against the menus that have one of the six ids
                // above. The final count is then reset for the next round.
                if (requestCount == taskMenuCount()) {
                    prgDialog.dismiss();
                    requestCount = 0;
                    if (handler != null) {
                        handler.removeMessages(10);
                        // With countdown 15, the next round is scheduled 15000 ms later;
                        // removeMessages first keeps at most one round pending.
                        handler.sendEmptyMessageDelayed(10, countdown * 1000);
                    }
                }
            }
        });
    }

    private int taskMenuCount() {
        // Must list the same six ids that getTaskNum handles, or the finished-request count would
        // not line up with the requests actually sent.
        List<String> ids = Arrays.asList("465", "466", "467", "468", "469", "470");
        int n = 0;
        for (MenusBean m : menus) {
            if (ids.contains(m.getId())) {
                n++;
            }
        }
        return n;
    }

    private void initView() {
        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);
        findViewById(R.id.ll_choose_shop).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_choose_shop).setOnClickListener(this);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        shop_id = PreferencesUtils.getString(this,"default_shop_id", "");
        tv_shop.setText(PreferencesUtils.getString(this,"default_shop_name", "全部门店"));
        gv_item = (GridView) findViewById(R.id.gv_item);
        int spacing = 0;
        // Large landscape layouts get nine columns.
        if (isBigLandSet()) {
            gv_item.setNumColumns(9);
            spacing = ScreenUtils.getScreenWidth(this) * 25 / 3000;
        } else {
            spacing = ScreenUtils.getScreenWidth(this) * 25 / 1500;
        }
        // The menus extra is a JSON array of MenusBean; if it is absent or parses to null, no
        // adapter is attached and getTaskNum sends nothing.
        menus = new Gson().fromJson(getIntent().getStringExtra("menus"),
                new TypeToken<List<MenusBean>>() {
                }.getType());
        if (menus == null) {
            return;
        }
        adapter = new MainGvAdapter(menus, this);
        // The adapter is given the current shop here and again on each shop change.
        adapter.setShop_id(shop_id);
        gv_item.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending message 10 and clearing handler stop further rounds; replies arriving
        // later skip scheduling through the null checks.
        handler.removeMessages(10);
        handler = null;
        if (prgDialog != null && prgDialog.isShowing()) {
            prgDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_shop:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                startActivityForResult(intent,1);
                break;
            // The title view's menu click arrives here with id tv_right and triggers an immediate
            // refresh.
            case R.id.tv_right:
                initRequest();
                break;
        }
    }

    private void initRequest() {
        // The previous dialog is dismissed and a new one replaces its reference.
        if (prgDialog != null && prgDialog.isShowing()) {
            prgDialog.dismiss();
        }
        prgDialog = DialogUtil.getProDialog(this);
        if (!isFinishing()) {
            prgDialog.show();
        }
        // The new round number makes replies still in flight from the previous round ignored, and
        // requestCount restarts at zero.
        round++;
        requestCount = 0;
        if (handler != null) {
            handler.removeMessages(10);
            // sendEmptyMessage runs the round on the next pass of the message loop instead of
            // waiting for countdown.
            handler.sendEmptyMessage(10);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && data != null) {
            shop_id = data.getStringExtra("shop_id");
            tv_shop.setText(data.getStringExtra("shop"));
            // Set before initRequest so the grid and the new round use the same shop.
            adapter.setShop_id(shop_id);
            initRequest();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
