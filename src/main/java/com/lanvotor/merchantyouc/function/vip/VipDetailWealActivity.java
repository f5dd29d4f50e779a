/*
 * Shows a member's benefits in two tabs, each with a paged log list underneath: remaining benefits
 * that can be redeemed, and special benefits that can be edited. The benefit lists arrive as JSON
 * intent extras and are edited in memory through dialogs. On leaving, they are written back as
 * JSON in the activity result. The `type` field marks the active tab and decides which log cache,
 * page counter and request code loadData uses. The `index` field carries the row picked in an
 * adapter callback over to the dialog buttons handled in onClick. onCreate must run initView
 * before initData, because initData notifies useAdapter, which initView creates.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class VipDetailWealActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private TitleView tl;
    private RadioGroup rg_type;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView lv_log;
    private TextView tv_head, tv_tl, tv_alert;
    private ListView lv_weal;
    private VipDetailWealSetAdapter useAdapter, updateAdapter;
    private VipDetailWealLogAdapter logAdapter;
    private Dialog times_dialog, dialog_use_times;
    private EditText et_times, et_use_times;
    private Dialog dialog_del;
    private final int TYPE_USE = 1, TYPE_UPDATE = 2;
    /**
     * Read from the "edit" extra; when true, the update tab shows a "新增" title button that opens
     * the benefit chooser.
     */
    private boolean isEdit;
    private String vip_id;
    /**
     * Row position stored by the most recent adapter callback. The delete confirm, the times
     * dialog and the use dialog all read it, so each dialog acts on the row whose callback opened
     * it.
     */
    private int index;
    // 剩余的权益
    private List<DataArrayBean> realUseWeal = new ArrayList<>();
    // 特殊权益
    private List<DataArrayBean> updateWeal = new ArrayList<>();
    // 日志记录 - 当前显示
    private List<RowsBean> logItem = new ArrayList<>();
    // 日志记录 - 更新权益
    private List<RowsBean> logUpdateItem = new ArrayList<>();
    // 日志记录 - 使用权益
    private List<RowsBean> logUseItem = new ArrayList<>();
    /**
     * Next page to request for each log list. Each starts at 1, is incremented only after a
     * non-empty page arrives, and is set back to 1 by initRequest.
     */
    private int pageUse = 1, pageUpdate = 1;
    private int type = TYPE_USE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_detail_weal);
        initView();
        initDialog();
        initData();
    }

    private void initDialog() {
        // Confirming removes the special benefit at index from the in-memory list only. No request
        // is sent; the change goes back to the caller through setWealResult.
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del
                , new DialogUtil.SureListener() {
                    @Override
                    public void sureClickEvent(View v) {
                        updateWeal.remove(index);
                        updateAdapter.notifyDataSetChanged();
                    }
                });
        // 编辑数量
        View v = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        v.findViewById(R.id.tv_oks).setOnClickListener(this);
        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_alert = (TextView) v.findViewById(R.id.tv_alert);
        tv_alert.setText("设置次数");
        et_times = (EditText) v.findViewById(R.id.et_goods_num);
        et_times.setHint("请输入总次数");
        et_times.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Edits the total times of a special benefit. Its OK button (tv_oks) is handled in
        // onClick.
        times_dialog = new Dialog_view(this, v, R.style.dialog);

        // 使用次数弹窗
        View v2 = View.inflate(this, R.layout.layout_dialog_input, null);
        v2.findViewById(R.id.tv_input_ok).setOnClickListener(this);
        v2.findViewById(R.id.tv_cancel).setOnClickListener(this);
        TextView tv_alert2 = (TextView) v2.findViewById(R.id.tv_alert);
        tv_tl = (TextView) v2.findViewById(R.id.tv_tl);
        tv_alert2.setText("使用次数");
        et_use_times = (EditText) v2.findViewById(R.id.et_input);
        et_use_times.setHint("请输入使用次数");
        et_use_times.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Enters how many times to redeem a remaining benefit; tv_input_ok sends the request. Both
        // dialogs use the same tv_cancel id, so onClick dismisses whichever one is showing.
        dialog_use_times = new Dialog_view(this, v2, R.style.dialog);
    }

    private void initData() {
        isEdit = getIntent().getBooleanExtra("edit", false);
        vip_id = getIntent().getStringExtra("id");
        // A missing extra gives a null JSON string, which Gson turns into null. Null or empty
        // results leave the benefit lists empty rather than failing.
        List<DataArrayBean> weal_use = new Gson().fromJson(getIntent().getStringExtra("weal_real")
                , new TypeToken<List<DataArrayBean>>() {
                }.getType());
        if (weal_use != null && weal_use.size() != 0) {
            realUseWeal.addAll(weal_use);
        }
        List<DataArrayBean> list = new Gson().fromJson(getIntent().getStringExtra("weal_person"),
                new TypeToken<List<DataArrayBean>>() {
                }.getType());
        if (list != null && list.size() != 0) {
            updateWeal.addAll(list);
        }
        // Only useAdapter is refreshed here because it is the adapter lv_weal starts with.
        // updateAdapter is refreshed when its tab is selected.
        useAdapter.notifyDataSetChanged();
        // 请求日志统计第一页
        loadData(true, pageUse);
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnBackClickListener(this);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rg_type.setOnCheckedChangeListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Pulling from the bottom appends the next page of the active tab's log. Any other
                // direction resets that tab to page 1 and reloads it.
                switch (direction) {
                    case BOTTOM:
                        int page = 0;
                        switch (type) {
                            case TYPE_USE:
                                page = pageUse;
                                break;
                            case TYPE_UPDATE:
                                page = pageUpdate;
                                break;
                        }
                        loadData(false, page);
                        break;
                    default:
                        initRequest(false);
                        break;
                }
            }
        });
        lv_log = (ListView) findViewById(R.id.lv_list);
        logAdapter = new VipDetailWealLogAdapter(this, logItem);
        lv_log.setAdapter(logAdapter);
        View v = View.inflate(this, R.layout.activity_vip_detail_weal_head, null);
        lv_weal = (ListView) v.findViewById(R.id.lv_weal);
        tv_head = (TextView) v.findViewById(R.id.tv_head);
        useAdapter = new VipDetailWealSetAdapter(this, realUseWeal, true);
        useAdapter.setDoListener(new AdapterItemDoInterface() {
            @Override
            public void doOperator(final int index) {
                // 弹出编辑使用次数弹窗
                et_use_times.setText(null);
                et_use_times.requestFocus();
                tv_tl.setText("权益：" + realUseWeal.get(index).getName());
                // Stores the row so tv_input_ok redeems this benefit and useVipWeal updates its
                // left count.
                VipDetailWealActivity.this.index = index;
                dialog_use_times.show();
                dialog_use_times.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            }
        });
        updateAdapter = new VipDetailWealSetAdapter(this, updateWeal, false);
        updateAdapter.setDoListener(new AdapterItemDoInterface() {
            @Override
            public void doOperator(final int index) {
                // 删除权益
                VipDetailWealActivity.this.index = index;
                dialog_del.show();
            }
        });
        updateAdapter.setTimesEditListener(new AdapterItemDoInterface() {
            @Override
            public void doOperator(int index) {
                // 弹出编辑次数弹窗
                et_times.setText(updateWeal.get(index).getTimes());
                et_times.selectAll();
                et_times.requestFocus();
                VipDetailWealActivity.this.index = index;
                if (!isFinishing())
                    times_dialog.show();
                times_dialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        // Reads the same "edit" extra as isEdit; initView runs before initData assigns that field.
        updateAdapter.setEdit(getIntent().getBooleanExtra("edit", false));
        lv_weal.setAdapter(useAdapter);
        // The header holds tv_head and lv_weal, the benefit list, so the benefit list and the log
        // rows scroll together in one ListView.
        lv_log.addHeaderView(v);
    }

    /**
     * Sets the active tab's page back to 1 and clears its cached log before fetching, so a refresh
     * replaces the log instead of appending duplicates.
     */
    private void initRequest(boolean isShow) {
        if (type == TYPE_USE) {
            pageUse = 1;
            if (logUseItem.size() != 0)
                logUseItem.clear();
            loadData(isShow, pageUse);
        } else if (type == TYPE_UPDATE) {
            pageUpdate = 1;
            if (logUpdateItem.size() != 0)
                logUpdateItem.clear();
            loadData(isShow, pageUpdate);
        }
    }

    private void loadData(boolean isShow, int page) {
        // Captured when the request is sent, so a response that arrives after a tab switch is
        // still stored in the cache and page counter of the tab that asked for it. onFinish
        // instead reads the current `type`, so the screen shows the tab that is active when the
        // response lands.
        final int reqType = type;
        CommonRequest.request(this, ReqJsonCreate.getVipDetailWealLog(this,
                type == TYPE_USE ? "a602" : "a603", vip_id, page), isShow, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean responseObject) {
                DataObjectResponse response = new Gson().fromJson(data, DataObjectResponse.class);
                DataObjBean data_rows = response.getResponse().getData();
                // An empty page changes nothing, and the page counter stays the same. Pulling up
                // again therefore asks for the same page.
                if (data_rows.getRows() != null && data_rows.getRows().size() != 0) {
                    if (reqType == TYPE_USE) {
                        // 使用记录
                        logUseItem.addAll(data_rows.getRows());
                        pageUse++;
                    } else if (reqType == TYPE_UPDATE) {
                        // 更新记录
                        logUpdateItem.addAll(data_rows.getRows());
                        pageUpdate++;
                    }
                }
            }

            @Override
            public void onFailure(String data) {

            }

            @Override
            public void onFinish() {
                // Runs after success or failure. It refills logItem in place because the log
                // adapter keeps this same list reference, and it always stops the refresh spinner.
                if (logItem.size() != 0)
                    logItem.clear();
                switch (type) {
                    case TYPE_USE:
                        logItem.addAll(logUseItem);
                        logAdapter.setUse(true);
                        break;
                    case TYPE_UPDATE:
                        logItem.addAll(logUpdateItem);
                        logAdapter.setUse(false);
                        break;
                }
                logAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                setWealResult();
                finish();
                break;
            // Both dialogs share this cancel id, so each is checked and dismissed only if it is
            // showing.
            case R.id.tv_cancel:
                if (dialog_use_times.isShowing())
                    dialog_use_times.dismiss();
                if (times_dialog.isShowing())
                    times_dialog.dismiss();
                break;
            // The title's right button, wired only on the update tab when isEdit is set. It sends
            // the current special benefits to the chooser, and the result comes back in
            // onActivityResult under request code 555.
            case R.id.tv_right:
                Intent it = new Intent(this, VipWealChooseActivity.class);
                it.putExtra("weal", (new Gson().toJson(updateWeal)));
                it.putExtra("vip", true);
                startActivityForResult(it, 555);
                break;
            case R.id.tv_oks:
                // 更新特殊会员权益次数
                if (et_times.getText().toString().equals("")) {
                    showToast("请输入次数~");
                    return;
                }
                // Stores the typed text as the times value. An empty entry was rejected above, and
                // the number input type limits the keyboard to digits.
                updateWeal.get(index).setTimes(et_times.getText().toString());
                updateAdapter.notifyDataSetChanged();
                times_dialog.dismiss();
                break;
            case R.id.tv_input_ok:
                // 请求更新剩余次数
                if (et_use_times.getText().toString().equals("")) {
                    showToast("请输入次数~");
                    return;
                }
                if (!et_use_times.getText().toString().equals("")) {
                    // Zero is rejected here, so an entry like "0" shows a toast and no request is
                    // sent.
                    if (PriceUtils.getDouble(et_use_times.getText().toString()) <= 0) {
                        showToast("输入大于0的次数~");
                        return;
                    }
                }
                useVipWeal(realUseWeal.get(index).getId());
                break;
        }
    }

    // 核销会员权益
    private void useVipWeal(final String id) {
        CommonRequest.request(this, ReqJsonCreate.useVipWeal(this, vip_id, id,
                et_use_times.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean responseObject) {
                // Updates the left count locally instead of fetching the benefits again. For
                // example, left "5" with an input of "2" becomes "3", and a null or empty left
                // counts as 0, so an input of 2 gives "-2". After that, initRequest reloads the
                // active tab's log from page 1.
                int left = realUseWeal.get(index).getLeft_times() == null || realUseWeal.get(index)
                        .getLeft_times().equals("") ? 0 : Integer.parseInt(
                        realUseWeal.get(index).getLeft_times());
                int use = Integer.parseInt(et_use_times.getText().toString());
                realUseWeal.get(index).setLeft_times("" + (left - use));
                useAdapter.notifyDataSetChanged();
                initRequest(false);
                dialog_use_times.dismiss();
            }

            @Override
            public void onFailure(String data) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any returned data replaces the list. Entries whose type
        // parses to 2 are kept and appended after the chosen list, and all others are dropped. For
        // example, [A(type 1), B(type 2)] with the chooser returning [C] becomes [C, B].
        if (requestCode == 555 && data != null) {
            List<DataArrayBean> sys_weal = new ArrayList<>();
            for (DataArrayBean bean : updateWeal) {
                if (StringUtil.parseInt(bean.getType()) == 2) {
                    sys_weal.add(bean);
                }
            }
            updateWeal.clear();
            List<DataArrayBean> list = new Gson().fromJson(data.getStringExtra("weal"),
                    new TypeToken<List<DataArrayBean>>() {}.getType());
            if (list != null && list.size() != 0) {
                updateWeal.addAll(list);
            }
            updateWeal.addAll(sys_weal);
            updateAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 设置权益结果 - 剩余权益使用、特殊权益列表
    private void setWealResult() {
        Intent it = new Intent();
        // Uses the same keys as the incoming extras, so the caller can read the edited lists back
        // the same way it sent them.
        it.putExtra("weal_real", (new Gson().toJson(realUseWeal)));
        it.putExtra("weal_person", (new Gson().toJson(updateWeal)));
        setResult(RESULT_OK, it);
    }

    @Override
    public void onBackPressed() {
        // Both exits, the title back button in onClick and the system back here, set the result
        // before the activity closes.
        setWealResult();
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A tab switch fetches page 1 with a progress indicator only when that tab's log cache is
        // empty. Otherwise it shows the cache without a request. It also swaps lv_weal between the
        // two benefit adapters.
        switch (checkedId) {
            case R.id.rb_update:
                type = TYPE_UPDATE;
                logAdapter.setUse(false);
                tv_head.setText("操作日志");
                findViewById(R.id.tv_remain_tip).setVisibility(View.GONE);
                if (logUpdateItem.size() == 0)
                    initRequest(true);
                else {
                    logItem.clear();
                    logItem.addAll(logUpdateItem);
                    logAdapter.notifyDataSetChanged();
                }
                if (isEdit) {
                    tl.setTvRight("新增");
                    tl.setTvRightVisible(true);
                    tl.setOnMenuClickListener(this);
                } else {
                    // Clears the right-button text when editing is off, so the update tab offers
                    // no add action.
                    tl.setTvRight(null);
                }
                lv_weal.setAdapter(updateAdapter);
                updateAdapter.notifyDataSetChanged();
                break;
            case R.id.rb_use:
                type = TYPE_USE;
                logAdapter.setUse(true);
                tv_head.setText("使用记录");
                findViewById(R.id.tv_remain_tip).setVisibility(View.VISIBLE);
                if (logUseItem.size() == 0)
                    initRequest(true);
                else {
                    logItem.clear();
                    logItem.addAll(logUseItem);
                    logAdapter.notifyDataSetChanged();
                }
                // The use tab never shows the add button, whatever isEdit is.
                tl.setTvRightVisible(false);
                lv_weal.setAdapter(useAdapter);
                useAdapter.notifyDataSetChanged();
                break;
        }
    }
}
