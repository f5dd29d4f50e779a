/*
 * Shows the service screen for one room. It reads the shop, room, bill and artist details from the
 * launching Intent, lists the artists, and shows the bill and ordering shortcuts only when the
 * JSON permission extra allows them. Ending service goes through a password dialog: a check
 * request runs first, then a stop request on success, then the screen finishes. Tapping an artist
 * row's status label stores that row in index, psonId and log_id, marks it selected and opens a
 * confirm dialog. Confirming sends goHandUpDoReq with "3" or "4", and the list is redrawn from the
 * updated row.
 */
package com.lanvotor.merchantyouc.function.waiter_management;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.bill.BillDetailActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierShopActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.PrivInfoBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.SwipeListView;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import sunmi.sunmiui.utils.LogUtil;

public class BoxServiceActivity extends BaseActivity implements View.OnClickListener {
    private TitleView mTitle;
    private SwipeRefreshLayout mSwipeRefresh;
    private GridView gv_item;
    private SwipeListView mLvArtistDetails;
    private LinearLayout mLlBillCheck;
    private LinearLayout mLlCashierShop;
    private LinearLayout mLlBoxServiceTitle;
    private View mViewLine;
    private Button mBtnStopService;
    /**
     * These fields are filled from Intent extras in initData. Some are only forwarded to
     * BillDetailActivity or CashierShopActivity.
     */
    private String shop_id ;
    private String shop_name;
    private String room_id ;
    private String room_name ;
    private String room_type_name ;
    private String room_area_name ;
    private String bill_no ;
    /**
     * This and the next field are passed through unchanged to CashierShopActivity.
     */
    private String SMALL_CHANGE_TYPE_AFTER_PAY ;
    private String SMALL_CHANGE_TYPE_ORDER;
    private MyAdapter adapter;
    /**
     * initData replaces this list with the Intent's "artist_info" list. The adapter reads the
     * field each time it draws, so a later replacement needs notifyDataSetChanged.
     */
    List<PsonInfoBean> items = new ArrayList<>();
    private String family_server_id;
    private PrivInfoBean privInfoBean;
    private Dialog dialog_pwd_login;
    private EditText et_pwd;
    private boolean isLock = false;
    /**
     * psonId and log_id are the ids that goHandUpDoReq sends. getView and the status-label taps
     * both overwrite them.
     */
    private String psonId;
    private String log_id;
    private Dialog dialog_cancle_lock,dialog_lock;
    /**
     * Position of the row whose status label was tapped last. The dialog cancel handlers and the
     * success handler both use it to reach that row.
     */
    private int index;
    /**
     * Holds the last successful reg_type. Its starting value "0" matches neither "3" nor "4", so
     * getView's selected-row override stays off until the first successful request.
     */
    private String lastRegType = "0";
    private TextView tv_alert;
    private TextView tv_alert_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData sets visibility and the title on
        // views that initView finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_service);
        initView();
        initData();
        initDialog();
    }

    /**
     * Reads every extra, then sets the list and shortcut visibility. The early return on a missing
     * permission extra skips the Gson parse, and privInfoBean stays null.
     */
    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        shop_name = getIntent().getStringExtra("box_service_shop_name");
        room_id = getIntent().getStringExtra("room_id");
        room_name = getIntent().getStringExtra("room_name");
        room_type_name = getIntent().getStringExtra("room_type_name");
        room_area_name = getIntent().getStringExtra("room_area_name");
        bill_no = getIntent().getStringExtra("bill_no");
        SMALL_CHANGE_TYPE_AFTER_PAY = getIntent().getStringExtra("SMALL_CHANGE_TYPE_AFTER_PAY");
        SMALL_CHANGE_TYPE_ORDER = getIntent().getStringExtra("SMALL_CHANGE_TYPE_ORDER");
        family_server_id = getIntent().getStringExtra("family_server_id");
        items = (List<PsonInfoBean>) getIntent().getSerializableExtra("artist_info");
        // An empty artist list hides both the list and its divider line.
        if (items.size() == 0) {
            mLvArtistDetails.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }

        mTitle.setTvTitle(shop_name + "   " + room_name);

        String priv_info = getIntent().getStringExtra("priv_info");
        // With no permission JSON, neither shortcut is shown.
        if (priv_info == null) {
            mLlBillCheck.setVisibility(View.GONE);
            mLlCashierShop.setVisibility(View.GONE);
            return;
        }
        Gson gson = new Gson();
        privInfoBean = gson.fromJson(priv_info, PrivInfoBean.class);
        LogUtil.i("sss 菜单权限 =账单= ", privInfoBean.isBill() + "");
        LogUtil.i("sss 菜单权限 =点单= ", privInfoBean.isMarket() + "");

        // Each shortcut is visible only when its own permission flag is true. Bill and ordering
        // are set independently.
        if (privInfoBean.isBill()) {
            mLlBillCheck.setVisibility(View.VISIBLE);
        } else {
            mLlBillCheck.setVisibility(View.GONE);
        }

        if (privInfoBean.isMarket()) {
            mLlCashierShop.setVisibility(View.VISIBLE);
        } else {
            mLlCashierShop.setVisibility(View.GONE);
        }

    }

    /**
     * Builds three dialogs once, and every later tap reuses them. They are the password dialog for
     * ending service and two confirm dialogs for the row status actions.
     */
    private void initDialog() {
        View v = View.inflate(this, R.layout.layout_dialog_pwd_check, null);
        tv_alert = (TextView) v.findViewById(R.id.tv_alert);
        // The shared password layout is retitled here and its tip line hidden.
        tv_alert.setText("结束服务");
        tv_alert.setTextSize(20);
        tv_alert_tip = (TextView) v.findViewById(R.id.tv_alert_tip);
        tv_alert_tip.setVisibility(View.GONE);
        // Both dialog labels go to this activity's onClick, under the ids tv_cancel and tv_oks.
        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
        v.findViewById(R.id.tv_oks).setOnClickListener(this);
        et_pwd = (EditText) v.findViewById(R.id.et_pwd);
        dialog_pwd_login = new Dialog_view(this, v, R.style.dialog);

        // 解锁
        dialog_cancle_lock = DialogUtil.getAlertDialog(BoxServiceActivity.this, R.string.dialog_notify, R.string.confirm_cancle_lock, new DialogUtil.SureListener() {

            @Override
            public void sureClickEvent(View v) {
                // Confirming in this dialog sends "3". The dialog is opened from a row's
                // tv_status_lock label.
                goHandUpDoReq("3");
            }
        }, new DialogUtil.CancelListener() {

            @Override
            public void cancelClickEvent(View v) {
                // Cancelling clears every selection, so the next redraw does not apply the
                // selected-row override in getView.
                for (PsonInfoBean item : items) {
                    item.setSelect(false);
                }
                items.get(index).setSelect(false);
            }
        });
        // 锁台
        dialog_lock = DialogUtil.getAlertDialog(BoxServiceActivity.this, R.string.dialog_notify, R.string.confirm_lock_check, new DialogUtil.SureListener() {

            @Override
            public void sureClickEvent(View v) {
                // Confirming in this dialog sends "4". The dialog is opened from a row's
                // tv_status_cancle label.
                goHandUpDoReq("4");
            }
        }, new DialogUtil.CancelListener() {

            @Override
            public void cancelClickEvent(View v) {
                for (PsonInfoBean item : items) {
                    item.setSelect(false);
                }
                items.get(index).setSelect(false);
            }
        });
    }

    private void initView() {
        mTitle = (TitleView) findViewById(R.id.title_box_service);
        mBtnStopService = (Button) findViewById(R.id.btn_stop_service);
        mBtnStopService.setOnClickListener(this);
        mLlBillCheck = (LinearLayout) findViewById(R.id.ll_bill_check);
        mLlBillCheck.setOnClickListener(this);
        mLlCashierShop = (LinearLayout) findViewById(R.id.ll_cashier_shop);
        mLlCashierShop.setOnClickListener(this);
        mLlBoxServiceTitle = (LinearLayout) findViewById(R.id.ll_box_service_title);
        mLvArtistDetails = (SwipeListView) findViewById(R.id.lv_artist_details);
        mLvArtistDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent intent = new Intent(BoxServiceActivity.this, ArtistInfoDetailsActivity.class);
                intent.putExtra("id", items.get(pos).getPson_id());
                startActivity(intent);
            }
        });
        // The adapter is attached before initData fills items, so the list draws from the field's
        // initial empty list until the next redraw.
        adapter = new MyAdapter();
        mLvArtistDetails.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mViewLine = findViewById(R.id.view_line);

        gv_item = (GridView) findViewById(R.id.gv_item);
        // Padding is a fraction of the screen width. When isBigLandSet() is true it is 25/3000
        // (1920 px wide gives 1920*25/3000 = 16 px) and the grid uses 9 columns. Otherwise it is
        // 25/1500 (1080 px gives 18 px).
        if (isBigLandSet()) {
            gv_item.setNumColumns(9);
            gv_item.setPadding(ScreenUtils.getScreenWidth(this) * 25 / 3000, ScreenUtils.getScreenWidth(this) * 25 / 3000, ScreenUtils.getScreenWidth(this) * 25 / 3000, 0);
        } else {
            gv_item.setPadding(ScreenUtils.getScreenWidth(this) * 25 / 1500, ScreenUtils.getScreenWidth(this) * 25 / 1500, ScreenUtils.getScreenWidth(this) * 25 / 1500, 0);
        }

        gv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            }
        });

        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        // Every refresh direction only stops the spinner. Nothing is reloaded.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                switch (direction) {
                    case BOTTOM:
                        mSwipeRefresh.setRefreshing(false);
                        break;
                    default:
                        mSwipeRefresh.setRefreshing(false);
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Handles the service button, both shortcuts and the password dialog's two labels.
        switch (v.getId()) {
            case R.id.btn_stop_service:
                dialog_pwd_login.show();
                break;

            case R.id.ll_bill_check:
                Intent bill_intent = new Intent(this, BillDetailActivity.class);
                // BillDetailActivity receives the bill number under the key "id".
                bill_intent.putExtra("id", bill_no);
                bill_intent.putExtra("shop_id", shop_id);
                startActivity(bill_intent);
                break;
            case R.id.ll_cashier_shop:
                Intent order_intent = new Intent(this, CashierShopActivity.class);
                order_intent.putExtra("shop_id", shop_id);
                order_intent.putExtra("room_id", room_id);
                order_intent.putExtra("room_name", room_name);
                order_intent.putExtra("room_type_name", room_type_name);
                order_intent.putExtra("SMALL_CHANGE_TYPE_AFTER_PAY", SMALL_CHANGE_TYPE_AFTER_PAY);
                order_intent.putExtra("SMALL_CHANGE_TYPE_ORDER", SMALL_CHANGE_TYPE_ORDER);
                startActivity(order_intent);
                break;

            case R.id.tv_cancel:
                dialog_pwd_login.dismiss();
                break;

            case R.id.tv_oks:

                // An empty password shows a toast and returns early, so the dialog stays open.
                if (et_pwd.getText().toString().equals("")) {
                    showToast("请输入密码~");
                    return;
                }
                // The password text is read into the request when checkLoginPwd builds it.
                // Dismissing the dialog afterwards therefore does not affect the request, and
                // onFinish clears the field later.
                checkLoginPwd();
                dialog_pwd_login.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 验证密码响应结果
     */
    private void checkLoginPwd() {
        // Only a successful check goes on to stopBoxService. A failure does nothing here beyond
        // the field being cleared in onFinish.
        CommonRequest.request(this, ReqJsonCreate.checkPWD(this, et_pwd.getText().toString()), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                stopBoxService();
            }

            @Override
            public void onFinish() {
                et_pwd.setText(null);
            }

            @Override
            public void onFailure(String response) {
            }
        });
    }

    // 结束服务
    private void stopBoxService() {
        // The stop request is built from the context alone. On success the activity finishes and
        // returns to the previous screen.
        CommonRequest.request(this, ReqJsonCreate.stopBoxServiceReq(this), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                showToast("操作成功~");
                finish();
            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 锁台,解锁
     *
     * @param reg_type "3" 解锁，"4" 锁台
     */
    private void goHandUpDoReq(final String reg_type) {
        // The request uses psonId and log_id as they stand now, which the status-label tap set
        // just before showing the dialog.
        CommonRequest.request(this, ReqJsonCreate.goHandUpBellReqAll(this, reg_type, psonId, null, log_id, null), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                Gson gson = new Gson();
                DataObjectResponse dataObjectResponse = gson.fromJson(response, DataObjectResponse.class);
                dataObjectResponse.getResponse().getData();
                showToast("操作成功！");
                // Either confirm dialog may be the one showing, so both are checked and dismissed.
                if (dialog_cancle_lock.isShowing()) {
                    dialog_cancle_lock.dismiss();
                }
                if (dialog_lock.isShowing()) {
                    dialog_lock.dismiss();
                }
                // Stores the action type and the row's new lock_status ("3" leaves it on the
                // tv_status_cancle side, "4" on "-1"), then redraws, so later binds keep the flip.
                adapter.setTvStatusChange(reg_type);
                items.get(index).setLock_status("3".equals(reg_type) ? "1" : "-1");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(String response) {
                // On failure the selection is cleared and the row's lock_status is left unchanged,
                // so the next redraw shows its old label.
                for (PsonInfoBean item : items) {
                    item.setSelect(false);
                }
            }
        });
    }

    /**
     * Binds one row per artist. It holds no data of its own and reads the activity's items, lastRegType
     * and index.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private MyClickListener mListener;

        /**
         * Writes the activity's lastRegType, which getView reads.
         */
        public void setTvStatusChange(String type) {
            lastRegType = type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(BoxServiceActivity.this).inflate(R.layout.activity_box_service_item, null);
                holder = new ViewHolder();

                holder.tv_name = (TextView) convertView.findViewById(R.id.item_artis_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.item_artis_time);
                holder.tv_status_lock = (TextView) convertView.findViewById(R.id.item_artis_status_lock);
                holder.tv_status_cancle = (TextView) convertView.findViewById(R.id.item_artis_status_cancle);
                holder.tv_ct_status = (TextView) convertView.findViewById(R.id.item_ct_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LogUtil.i("sss 串台/上钟 === ", items.get(position).getCt_status());
            // Shows stage name and waist tag joined by "-", for example "A-12".
            holder.tv_name.setText(items.get(position).getStage_name() + "-" + items.get(position).getWaist_tag());
            holder.tv_time.setText(items.get(position).getTime());
            // A ct_status of "-1" gives "上钟：" and "1" gives "串台：". Any other value leaves whatever
            // text the recycled view had, and a null value throws on equals.
            if (items.get(position).getCt_status().equals("-1")) {
                holder.tv_ct_status.setText("上钟：");
            } else if (items.get(position).getCt_status().equals("1")) {
                holder.tv_ct_status.setText("串台：");
            }

            // 锁台/解锁
            psonId = items.get(position).getPson_id();
            log_id = items.get(position).getLog_id();
            LogUtil.i("sss 艺人id === ", psonId);
            LogUtil.i("sss 打卡记录id === ", log_id);
            LogUtil.i("sss 锁台？ === ", items.get(position).getLock_status());
            // A null lock_status leaves both labels as they were. "-1" shows tv_status_lock, whose
            // tap opens the "3" dialog. Any other value shows tv_status_cancle, whose tap opens
            // the "4" dialog.
            if(items.get(position).getLock_status() != null){
                if (items.get(position).getLock_status().equals("-1")) {
                    holder.tv_status_lock.setVisibility(View.VISIBLE);
                    holder.tv_status_cancle.setVisibility(View.GONE);
                } else {
                    holder.tv_status_lock.setVisibility(View.GONE);
                    holder.tv_status_cancle.setVisibility(View.VISIBLE);
                }
            }

            // After a success, the selected row's labels are forced to match lastRegType, and then
            // the selection on items[index] is cleared. For example, tapping row 2's lock label
            // sets index 2 and selects row 2. Confirming stores "3" and sets lock_status "1", and
            // the redraw of row 2 shows tv_status_cancle and clears its selection.
            if (lastRegType.equals("3") && items.get(position).isSelect()) {
                holder.tv_status_lock.setVisibility(View.GONE);
                holder.tv_status_cancle.setVisibility(View.VISIBLE);
                items.get(index).setSelect(false);
            }else if (lastRegType.equals("4") && items.get(position).isSelect()) {
                holder.tv_status_lock.setVisibility(View.VISIBLE);
                holder.tv_status_cancle.setVisibility(View.GONE);
                items.get(index).setSelect(false);
            }

            // The listeners are replaced on every bind so they capture this bind's position rather
            // than a recycled one.
            holder.tv_status_lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("sss pos === ", position+"");
                    index = position;
                    // the request must target the clicked row, not the last rendered one
                    psonId = items.get(position).getPson_id();
                    log_id = items.get(position).getLog_id();
                    dialog_cancle_lock.show();

                    // Selection is kept to exactly one row, the row just tapped.
                    for (PsonInfoBean item : items) {
                        item.setSelect(false);
                    }
                    items.get(position).setSelect(true);
                }
            });
            holder.tv_status_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("sss pos === ", position+"");
                    index = position;
                    psonId = items.get(position).getPson_id();
                    log_id = items.get(position).getLog_id();
                    dialog_lock.show();

                    for (PsonInfoBean item : items) {
                        item.setSelect(false);
                    }
                    items.get(position).setSelect(true);

                }
            });


            return convertView;
        }

        @Override
        public int getCount() {
            // The row count follows the activity's items field directly.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Expects the clicked view's tag to be an Integer position. Any other tag fails the cast.
         */
        public abstract class MyClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {

                myOnClick((Integer) v.getTag(), v);

            }

            public abstract void myOnClick(int position, View v);
        }

        /**
         * Caches the row's five TextViews so that findViewById runs only when a row view is first
         * inflated.
         */
        class ViewHolder {
            TextView tv_name;
            TextView tv_time;
            TextView tv_status_lock;
            TextView tv_status_cancle;
            TextView tv_ct_status;//串台/上钟
        }
    }
}
