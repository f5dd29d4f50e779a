/*
 * Lets the user edit the benefits attached to one membership level, below which a paged log of
 * that level's benefit changes is shown. The benefits arrive as a JSON list in the "weal" extra
 * and are held in setItem. Rows are edited in place through a times dialog or a delete
 * confirmation, and can be replaced wholesale by the chooser started with request code 555. The
 * log is fetched page by page into logItem, driven by the page counter and the swipe layout. On
 * either back path the current setItem is serialized back as the "weal" result with RESULT_OK.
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
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class VipLevelWealSetActivity extends BaseActivity implements View.OnClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView lv_log;
    private ListView lv_items;
    private String level;
    private List<DataArrayBean> logItem = new ArrayList<>();
    private VipLevelWealLogAdapter logAdapter;
    /**
     * Next log page to request: it starts at 1, rises only after a non-empty response, and drops
     * back to 1 in initRequest.
     */
    private int page = 1;
    private VipLevelWealSetAdapter setAdapter;
    private List<DataArrayBean> setItem = new ArrayList<>();
    private Dialog times_dialog;
    private EditText et_times;
    /**
     * Position in setItem that the open dialog acts on; the adapter callbacks write it before
     * showing a dialog, and the delete confirm and tv_oks read it.
     */
    private int index;
    private Dialog dialog_del;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_level_weal_set);
        // initView must run before initData, because initData calls
        // setAdapter.notifyDataSetChanged, and loadData's callbacks touch logAdapter and
        // swipeRefreshLayout.
        initView();
        initDialog();
        initData();
    }

    private void initDialog() {
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                // Removes the row chosen by the delete callback, which stored its position in
                // index before showing this dialog.
                setItem.remove(index);
                setAdapter.notifyDataSetChanged();
            }
        });
        View view = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        // Both buttons route to this activity's onClick, where tv_oks saves the entered count and
        // tv_cancel closes the dialog.
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_alert)).setText("设置次数");
        et_times = (EditText) view.findViewById(R.id.et_goods_num);
        et_times.setHint("请输入会员权益次数");
        // Requests a numeric keyboard; the text is still stored as a string in the row.
        et_times.setInputType(InputType.TYPE_CLASS_NUMBER);

        times_dialog = new Dialog_view(this, view,R.style.dialog);

    }

    private void initData() {
        level = getIntent().getStringExtra("level");
        String weal = getIntent().getStringExtra("weal");
        // Gson.fromJson returns null for a null or empty string, so a missing extra ends up as
        // null, which the check below treats like an empty list.
        List<DataArrayBean> list = new Gson().fromJson(weal, new TypeToken<List<DataArrayBean>>() {
        }.getType());
        if (list != null && list.size() != 0) {
            setItem.addAll(list);          //已经选择的权益
        }
        // The adapter is refreshed even when nothing was added, so the header list always reflects
        // setItem.
        setAdapter.notifyDataSetChanged();
        loadData(true);
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        tl.setOnBackClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A pull at the bottom fetches the next page with the current counter; any other
                // direction restarts from page 1 without a loading indicator.
                switch (direction) {
                    case BOTTOM:
                        loadData(false);
                        break;
                    default:
                        initRequest(false);
                        break;
                }
            }
        });
        lv_log = (ListView) findViewById(R.id.lv_list);
        logAdapter = new VipLevelWealLogAdapter(this, logItem);
        View head_view = View.inflate(this, R.layout.activity_vip_level_weal_set_head, null);
        // The benefit list lives inside the log list's header, so both scroll as one list with the
        // benefits on top.
        lv_items = (ListView) head_view.findViewById(R.id.lv_items);
        setAdapter = new VipLevelWealSetAdapter(this, setItem);
        setAdapter.setTimesEditListener(new AdapterItemDoInterface() {   //修改次数
            @Override
            public void doOperator(int position) {
                // Prefills the current count and selects it all, so typing replaces the old value
                // instead of appending to it.
                et_times.setText(setItem.get(position).getTimes());
                et_times.selectAll();
                et_times.requestFocus();
                // Records the row before the dialog opens; tv_oks later writes the new count into
                // setItem at this index.
                index = position;
                if (!isFinishing()) {
                    times_dialog.show();
                }
                times_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        setAdapter.setDelListener(new AdapterItemDoInterface() {   //删除权益
            @Override
            public void doOperator(int position) {
                index = position;
                dialog_del.show();
            }
        });
        lv_items.setAdapter(setAdapter);
        // The header is added before setAdapter; on Android versions before 4.4, adding a header
        // after the adapter throws.
        lv_log.addHeaderView(head_view);
        lv_log.setAdapter(logAdapter);
    }

    private void initRequest(boolean showLoading) {
        // With page reset to 1, onSuccess clears logItem before adding, so a refresh replaces the
        // log rather than appending.
        page = 1;
        loadData(showLoading);
    }

    /**
     * showLoading controls the loading indicator. The page sent is read at request time.
     */
    private void loadData(boolean showLoading) {
        // The request uses page as it stands now. Example: a refresh sets page to 1, and a reply
        // with 10 entries clears the list, adds them and moves page to 2. The next bottom pull
        // then sends 2; if that reply is empty, a no-more toast shows and page stays at 2.
        String json = ReqJsonCreate.getVipWealLog(this, level, page);
        CommonRequest.request(this, json, showLoading, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean parser_bean) {
                DataArrayResponse bean = new Gson().fromJson(response, DataArrayResponse.class);
                if(page == 1){
                    logItem.clear();
                }
                if(bean.getResponse().getData() != null&&bean.getResponse().getData().size()!=0){
                    logItem.addAll(bean.getResponse().getData());
                    page++;
                }else{
                    VipLevelWealSetActivity.this.showToast(R.string.no_anymore);
                }
            }

            @Override
            public void onFailure(String error_msg) {
                // A failed first page still clears old entries, so a refresh never leaves stale
                // data behind; failed later pages keep what was already loaded.
                if(page == 1){
                    logItem.clear();
                }
            }

            @Override
            public void onFinish() {
                // The clears and additions made in onSuccess and onFailure reach the screen only
                // through this notify, which also stops the refresh spinner.
                logAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The result is set before finish so the caller receives the edited list.
                setWealResult();
                finish();
                break;
            case R.id.tv_right:
                Intent intent = new Intent(this, VipWealChooseActivity.class);
                // The chooser gets the current selection as JSON; its answer comes back in
                // onActivityResult under the same 555 code.
                intent.putExtra("weal",new Gson().toJson(setItem));
                startActivityForResult(intent,555);
                    break;
            case R.id.tv_oks:
                // Empty input is rejected with a toast and the dialog stays open.
                if (et_times.getText().toString().equals("")) {
                    showToast("请输入次数~");
                } else {
                    setItem.get(index).setTimes(et_times.getText().toString());
                    setAdapter.notifyDataSetChanged();
                    times_dialog.dismiss();
                }
                break;
            case R.id.tv_cancel:
                if (times_dialog.isShowing()) {
                    times_dialog.dismiss();
                }
                break;

        }
    }

    /**
     * Always reports RESULT_OK with the full setItem as JSON, whether or not anything changed.
     */
    private void setWealResult(){
        Intent intent = new Intent();
        intent.putExtra("weal",new Gson().toJson(setItem));
        setResult(RESULT_OK,intent);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or it would not
        // reach the caller.
        setWealResult();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns early when the chooser sends no Intent; resultCode itself is not checked.
        if (data == null)
            return;
        if (requestCode == 555) {
            // Replaces the whole selection with the chooser's list; a null or empty reply leaves
            // setItem empty.
            setItem.clear();
           List<DataArrayBean> list = new Gson().fromJson(data.getStringExtra("weal"), new TypeToken<List<DataArrayBean>>(){}.getType());
            if(list!=null && list.size()!=0) {
                setItem.addAll(list);
            }
            setAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
