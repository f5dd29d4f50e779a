/*
 * Shows a shop's member levels in a list and lets the user edit the points rule and several
 * membership settings from the list footer. onCreate builds the list with its header and footer
 * and the point dialogs, then loadData fetches the levels and the shop-wide settings in one
 * request and pushes both into the rows and footer controls. Each footer control writes its
 * setting to the server as soon as it changes: the switch through updatePointSet, the two radio
 * groups through setGrade and setAutoUpgrade, and the points amount through an edit dialog
 * followed by a confirm dialog that calls updatePoint. The flags dontReqPointSet and
 * isLoadingSettings are shared between the load and these writers so that values applied by a load
 * are not sent back. Each row's button opens VipLevelUpdateActivity for a result, and a returned
 * Intent reloads the list without a progress dialog.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.DecimalInputFilter;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class VipLevelListActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    /**
     * Request code used both to start the level editor and to recognise its result in
     * onActivityResult.
     */
    private static final int UPDATE = 200;
    /**
     * Backing list for MyAdapter. It is replaced only when a load returns a non-empty list, so an
     * empty or null response keeps the rows already shown.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private MyAdapter adapter;
    private ListView lv_list;
    private String shop_name;
    private String shop_logo;
    private Dialog dialog_point_update;
    private Dialog dialog_alert;
    private TextView tv_point_rule;
    private EditText et_money;
    private Switch swt_vip_point;
    private RadioGroup rg_set_type;
    private RadioGroup rg_auto_upgrade;
    /**
     * One-shot flag: when true, the next updatePointSet run clears it and sends nothing. loadData
     * and a failed switch write set it so that switch changes made in code are not echoed to the
     * server.
     */
    private boolean dontReqPointSet;
    /**
     * Starts true so the radio checks made by the first load are ignored. It is cleared in the
     * load's onFinish and set again before the reload that follows a failed radio write.
     */
    private boolean isLoadingSettings = true;
    private List<DataArrayBean> wealItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_level_list);
        initView();
        // Must run before loadData, because the load callback writes into et_money, which is
        // created here.
        initDialog();
        loadData(true);
    }

    private void loadData(boolean showDialog) {
        // The one response carries the level list as its data array and the shop settings on rb;
        // both are applied in this callback.
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "10014"), showDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean rb) {
                DataArrayResponse model = new Gson().fromJson(response, DataArrayResponse.class);
                // On a null or empty list only a toast is shown; the adapter is still notified and
                // the footer settings below are still applied.
                if (model.getResponse().getData() == null || model.getResponse().getData().size() == 0) {
                    showToast(R.string.no_anymore);
                } else {
                    items.clear();
                    items.addAll(model.getResponse().getData());
                }
                adapter.notifyDataSetChanged();
                shop_name = rb.getShop_name();
                shop_logo = rb.getShop_logo();
                // The edit field is prefilled with the stored rule, so opening the dialog starts
                // from the current value.
                et_money.setText(rb.getPoints_rule());
                tv_point_rule.setText(rb.getPoints_rule() + "元=1积分");
                // Set only when the stored value differs from the switch state, so that the
                // listener run caused by changing the switch below takes the flag instead of
                // sending the same value back to the server.
                dontReqPointSet = swt_vip_point.isChecked() != "1".equals(rb.getPoints_add_by_pay());
                swt_vip_point.setChecked("1".equals(rb.getPoints_add_by_pay()));
                // Each check() here fires onCheckedChanged, whose writers return early because
                // isLoadingSettings is still true. A null or unknown code leaves the current
                // selection unchanged.
                if (rb.getUpgrade_fee() != null) {
                    switch (rb.getUpgrade_fee()){
                        case "1":
                            rg_set_type.check(R.id.rb_free);
                            break;
                        case "2":
                            rg_set_type.check(R.id.rb_original);
                            break;
                        case "3":
                            rg_set_type.check(R.id.rb_diff);
                            break;
                    }
                }
                if (rb.getUpgrade_by_recharge() != null) {
                    switch (rb.getUpgrade_by_recharge()){
                        // The "-1" and "1" codes match the values onCheckedChanged passes to
                        // setAutoUpgrade for rb_no and rb_yes.
                        case "-1":
                            rg_auto_upgrade.check(R.id.rb_no);
                            break;
                        case "1":
                            rg_auto_upgrade.check(R.id.rb_yes);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
                // Re-enables setGrade and setAutoUpgrade, which return early while this flag is
                // set.
                isLoadingSettings = false;
            }
        });
    }

    private void initView() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        // Header and footer are inflated on their own; the footer holds the points label, its edit
        // button, the switch and both radio groups.
        View headView = View.inflate(this,R.layout.activity_vip_level_head,null);
        View footView = View.inflate(this,R.layout.activity_vip_level_foot,null);
        tv_point_rule = (TextView)footView.findViewById(R.id.tv_point_rule);
        footView.findViewById(R.id.btn_update).setOnClickListener(this);
        swt_vip_point = (Switch) footView.findViewById(R.id.swt_vip_point);
        swt_vip_point.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The request is deferred by 300 ms. dontReqPointSet and the switch state are both
                // read when the runnable runs, not at the moment the switch changed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updatePointSet();
                    }
                },300);
            }
        });
        rg_set_type = (RadioGroup) footView.findViewById(R.id.rg_set_type);
        rg_set_type.setOnCheckedChangeListener(this);

        rg_auto_upgrade = (RadioGroup) footView.findViewById(R.id.rg_auto_upgrade);
        rg_auto_upgrade.setOnCheckedChangeListener(this);
        // Header and footer are added before setAdapter. getView therefore receives positions
        // within items, which exclude the header.
        lv_list.addFooterView(footView);
        lv_list.addHeaderView(headView);
        lv_list.setAdapter(adapter);

    }

    private void initDialog() {
        View dialog_view_point = View.inflate(this,R.layout.layout_dialog_vip_point_update,null);
        dialog_view_point.findViewById(R.id.tv_oks).setOnClickListener(this);
        dialog_view_point.findViewById(R.id.tv_cancel).setOnClickListener(this);

        et_money = (EditText)dialog_view_point.findViewById(R.id.et_money);

        et_money.setFilters(new InputFilter[]{new DecimalInputFilter()});
        dialog_point_update = new Dialog_view(this,dialog_view_point,R.style.dialog);

        // The confirm dialog's sure button sends the edit field's value through updatePoint. It is
        // shown only from tv_oks, after the field was found non-empty.
        dialog_alert = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_update, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                updatePoint();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only UPDATE results are handled, and only when the editor returned an Intent; resultCode
        // is not checked, and the reload shows no progress dialog.
        switch (requestCode) {
            case UPDATE:
                if (data != null) {
                    loadData(false);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * getItem returns null and getItemId returns 0, so the row bindings and the click handler read
     * straight from items by position.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view is inflated only when convertView is null, and its
            // ViewHolder is kept as the view's tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(VipLevelListActivity.this).inflate(R.layout.activity_vip_set_level_item, null);
                holder = new ViewHolder();
                holder.tv_vip_level = (TextView) convertView.findViewById(R.id.tv_vip_level);
                holder.tv_vip_name = (TextView) convertView.findViewById(R.id.tv_vip_name);
                holder.tv_vip_rate = (TextView) convertView.findViewById(R.id.tv_vip_rate);
                holder.tv_use_price = (TextView) convertView.findViewById(R.id.tv_use_price);
                holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_vip_level.setText(items.get(position).getLevel() + "级");
            holder.tv_vip_name.setText(items.get(position).getName());
            holder.tv_use_price.setText(items.get(position).getRule()+ "元");
            // Rate and its name are joined, e.g. a rate of 90 with name X shows "90%(X)".
            holder.tv_vip_rate.setText(items.get(position).getDiscount_rate() + "%(" + items.get(position).getDiscount_rate_name() + ")");
            // A fresh listener is attached on every bind, so a recycled row's button always uses
            // the position it currently shows.
            holder.btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VipLevelListActivity.this, VipLevelUpdateActivity.class);
                    intent.putExtra("level", items.get(position).getLevel());
                    intent.putExtra("name", items.get(position).getName());
                    intent.putExtra("ROOM_RATE", items.get(position).getRoom_discount_rate());
                    intent.putExtra("GOODS_RATE", items.get(position).getGoods_discount_rate());
                    intent.putExtra("card_fee", items.get(position).getCard_fee());
                    intent.putExtra("rule", items.get(position).getRule());
                    intent.putExtra("shop", shop_name);
                    intent.putExtra("logo_url", shop_logo);
                    intent.putExtra("img", items.get(position).getImg());
                    intent.putExtra("PRESENT_CONDITION", items.get(position).getPresent_account_use_condition());
                    intent.putExtra("PRESENT_MAX", items.get(position).getPresent_account_use_max());
                    intent.putExtra("LEST_RECHAEGE", items.get(position).getMin_recharge_amount());
                    // The weal info is passed as a Gson JSON string; shop name and logo come from
                    // the last successful load.
                    intent.putExtra("weal", new Gson().toJson(items.get(position).getWeal_info()));
                    intent.putExtra("points_rule", items.get(position).getPoints_rule());
                    intent.putExtra("points_deduction_status", items.get(position).getPoints_deduction_status());
                    intent.putExtra("points_deduction", items.get(position).getPoints_deduction());
                    startActivityForResult(intent, UPDATE);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_vip_level;
            TextView tv_vip_name;
            TextView tv_vip_rate;
            TextView tv_use_price;
            Button btn_update;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                // The cursor is placed after the prefilled value before the dialog is shown.
                et_money.setSelection(et_money.getText().toString().length());
                et_money.requestFocus();
                dialog_point_update.show();
                break;
            case R.id.tv_oks:
                // Only an empty field blocks here. Otherwise the edit dialog is swapped for the
                // confirm dialog, and the amount is read again from et_money when confirmed.
                if (et_money.getText().toString().equals("")){
                    showToast("请输入要修改的价格~");
                }else {
                    dialog_point_update.dismiss();
                    dialog_alert.show();
                }
                break;
            case R.id.tv_cancel:
                dialog_point_update.dismiss();
                break;
        }
    }

    private void updatePoint() {
        // The amount is read at request time. On success the footer label is rebuilt from the same
        // field, so it matches what was sent; the confirm dialog is dismissed here only on
        // success, and on failure the label keeps its old value.
        CommonRequest.request(this, ReqJsonCreate.vipPointUpdate(this, et_money.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean rb) {
                tv_point_rule.setText(et_money.getText().toString()+"元=1积分");
                dialog_alert.dismiss();
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void updatePointSet() {
        // Consumes the one-shot flag so that only this single run is skipped.
        if (dontReqPointSet){
            dontReqPointSet = false;
        }else{
            // The switch state is sent as "1" when on and "-1" when off, matching what loadData
            // reads back from points_add_by_pay.
            CommonRequest.request(this, ReqJsonCreate.vipPointSet(this, swt_vip_point.isChecked() ? "1" : "-1"), true, new ResponseHandler() {
                @Override
                public void onSuccess(String response, AllResponseBean.ResponseBean rb) {
                    showToast("操作成功~");
                }

                @Override
                public void onFailure(String msg) {
                    // Reverting the switch fires its listener again. Setting the flag first makes
                    // that run skip the request, so a failed write is undone locally without being
                    // sent again.
                    dontReqPointSet = true;
                    swt_vip_point.setChecked(!swt_vip_point.isChecked());
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups share this listener and are told apart by the checked id; ids from
        // neither group fall through and do nothing.
        switch (checkedId) {
            case R.id.rb_no:
                setAutoUpgrade("-1");
                break;
            case R.id.rb_yes:
                setAutoUpgrade("1");
                break;
            case R.id.rb_free:
                // The grade codes "1", "2" and "3" match the ones loadData maps to rb_free,
                // rb_original and rb_diff.
                setGrade("1");
                break;
            case R.id.rb_original:
                setGrade("2");
                break;
            case R.id.rb_diff:
                setGrade("3");
                break;
        }
    }

    private void setGrade(String grade) {
        // Radio checks applied while a settings load is still in progress also land here; they are
        // ignored so that loading the settings does not write them back.
        if (isLoadingSettings)
            return;
        CommonRequest.request(this, ReqJsonCreate.setUpGradeFee(this, grade), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean rb) {
                showToast("设置成功~");
            }

            @Override
            public void onFailure(String msg) {
                // After a failed write the flag is raised again and the settings are reloaded
                // without a dialog, so the radio falls back to the stored value without that reset
                // being written; the load's onFinish clears the flag.
                isLoadingSettings = true;
                loadData(false);
            }

            @Override
            public void onFinish() {

            }
        });

    }

    private void setAutoUpgrade(String value) {
        // Same guard as in setGrade: checks applied during a settings load are not written back.
        if (isLoadingSettings)
            return;
        CommonRequest.request(this, ReqJsonCreate.setUpGradeAuto(this, value), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean rb) {
                showToast("设置成功~");
            }

            @Override
            public void onFailure(String msg) {
                // As in setGrade, a failure reloads the stored settings with the writers blocked
                // until the load finishes.
                isLoadingSettings = true;
                loadData(false);
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
