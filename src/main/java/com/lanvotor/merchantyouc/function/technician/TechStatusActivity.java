/*
 * Shows a paged grid of artists for one shop, filtered by status, group and a search field, with
 * per-status counts on the radio buttons. onCreate builds the views and both dialogs, then reads
 * the default shop from preferences and asks for its groups. The group request's onFinish starts
 * the first list load, so the list waits for group_id. loadData appends one page and advances
 * page, while initRequest resets to page 1 first. After every load the handler schedules a silent
 * reload 30 seconds later, so the grid keeps refreshing while the screen is visible.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 技师动态
 */
public class TechStatusActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * True only when the isTablet resource is set and the screen is wider than 1200 px; it picks
     * the grid's column count.
     */
    private boolean isTablet;
    //店铺名
    private TextView tv_merchant;
    private RecyclerView recy_tech;
    private TechStatusAdapter adapter;

    /**
     * The same list instance the adapter draws from; initRequest clears it, loadData appends to
     * it, and tapped positions index into it.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private EditText et_search;
    private TypeChooseView type_choose_search_type;
    private RadioGroup rg_type;
    private RadioButton rb_all, rb_sign, rb_work, rb_ct_work, rb_free, rb_choose;
    //组别
    private TextView tv_group;
    /**
     * Status filter sent with each list request; empty means every status. onCheckedChanged sets
     * it.
     */
    private String ct_status = "";
    /**
     * One-based number of the next page to ask for; it only advances when a page comes back with
     * rows.
     */
    private int page = 1;
    /**
     * Rows per page, kept as a string for the request builder; big landscape tablets use "36".
     */
    private String page_size = "16";
    private SwipeRefreshLayout swipeRefreshLayout;
    private String shop_id = "";
    /**
     * Field the search text is matched against; the type chooser switches it between stage_name
     * and waist_tag.
     */
    private String key_word = "stage_name";
    /**
     * Chooser labels: position 0 selects stage_name, any other position selects waist_tag.
     */
    private final String[] search_type = { "艺名", "腰牌号" };
    private Dialog callDialog;
    private TextView tv_phone;
    /**
     * Position of the row whose cancel or call button was last tapped. It is set before either
     * dialog is shown.
     */
    private int index;
    /**
     * Artist id sent with b13030 when the cancel prompt is confirmed; captured at tap time.
     */
    private String cancelId;
    /**
     * Group filter; empty means all groups.
     */
    private String group_id = "";
    private Dialog dialog_del;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_status);
        initView();
        initDialog();
        initData();
    }

    /**
     * Builds both dialogs once per activity. The call dialog's two buttons are routed to onClick
     * through the ids tv_oks and tv_cancel.
     */
    private void initDialog() {
        dialog_del = DialogUtil.getAlertDialog(this, "确定要取消改选中艺人？", new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                cancelSelect();
            }
        });

        View alertView = View.inflate(this, R.layout.layout_dialog_alert, null);
        tv_phone = (TextView) alertView.findViewById(R.id.tv_alert);
        alertView.findViewById(R.id.tv_tip).setVisibility(View.GONE);
        TextView tv_oks = ((TextView) alertView.findViewById(R.id.tv_oks));
        tv_oks.setText("呼叫");
        tv_oks.setOnClickListener(this);
        alertView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        callDialog = new Dialog_view(this, alertView, R.style.dialog);
    }

    /**
     * Cancels the chosen state of the row tapped when the prompt opened. On success it reloads from page 1 without a
     * progress dialog and closes the prompt. On failure the prompt stays open.
     */
    private void cancelSelect() {
        // The true argument shows a progress dialog for the cancel request, but the follow-up
        // reload passes false.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "b13030",cancelId), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseStr, AllResponseBean.ResponseBean response) {
                showToast("操作成功~");
                initRequest(false);
                dialog_del.dismiss();
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * The same release for the other screens that show TechWorkRvAdapter's 取消选中 (a room's
     * artists, the clock screen): asks, sends b13030 for the artist and runs done on success.
     */
    static void confirmCancelSelect(final Context context, final String id, final Runnable done) {
        DialogUtil.getAlertDialog(context, "确定要取消改选中艺人？", new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                CommonRequest.request(context, ReqJsonCreate.getIdOperate(context, "b13030", id), true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String responseStr, AllResponseBean.ResponseBean response) {
                        // done runs only from onSuccess; a failed request leaves it unrun.
                        done.run();
                    }

                    @Override
                    public void onFailure(String msg) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        }).show();
    }

    private void initData() {
        // With no saved default, shop_id stays empty and the label shows 全部门店.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        // The list is not loaded here; getGroup's onFinish starts it so the first request carries
        // the resolved group.
        getGroup();
    }

    private void getGroup() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "200012", shop_id), false, new ResponseHandler() {

            @Override
            public void onSuccess(final String responseStr, AllResponseBean.ResponseBean response) {
                DataArrayResponse res_response = new Gson().fromJson(responseStr, DataArrayResponse.class);
                // Only a shop with exactly one group gets it preselected. With no groups or, say,
                // three groups, group_id is cleared and 全部组别 is shown.
                if (res_response.getResponse().getData() != null && res_response.getResponse().getData().size() == 1) {
                    group_id = res_response.getResponse().getData().get(0).getGroup_id();
                    tv_group.setText(res_response.getResponse().getData().get(0).getGroup_name());
                }else {
                    group_id = "";
                    tv_group.setText("全部组别");
                }
            }

            @Override
            public void onFinish() {
                // Loading from onFinish rather than onSuccess keeps the list request after the
                // group result has been applied.
                initRequest(true);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    private void initView() {
        isTablet = getResources().getBoolean(R.bool.isTablet) && ScreenUtils.getScreenWidth(this) > 1200;
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        tv_group = (TextView) findViewById(R.id.tv_group);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        findViewById(R.id.ll_choose_group).setOnClickListener(this);

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and a hardware search key; event is
                // null for plain IME actions, so it is checked first.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(this);

        type_choose_search_type = (TypeChooseView) findViewById(R.id.type_choose_search_type);
        ChooseViewDataInit.setTypeData(type_choose_search_type, search_type);
        type_choose_search_type.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int position, int viewId) {
                if (position == 0) { //按艺名查询
                    key_word = "stage_name";
                    et_search.setHint("请输入艺人艺名");
                } else { //按腰牌号查询
                    key_word = "waist_tag";
                    et_search.setHint("请输入艺人腰牌号");
                }

                // Reloads only when there is text to match; with an empty box the switch just
                // changes the hint.
                if (!et_search.getText().toString().equals(""))
                    //刷新
                    initRequest(true);
            }
        } );

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Pulling up at the bottom appends the next page with no dialog; any other
                // direction reloads from page 1.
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

        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rg_type.setOnCheckedChangeListener(this);
        rb_all = (RadioButton) findViewById(R.id.rb_all);
        rb_sign = (RadioButton) findViewById(R.id.rb_sign);
        rb_work = (RadioButton) findViewById(R.id.rb_work);
        rb_ct_work = (RadioButton) findViewById(R.id.rb_ct_work);
        rb_free = (RadioButton) findViewById(R.id.rb_free);
        rb_choose = (RadioButton) findViewById(R.id.rb_choose);
        recy_tech = (RecyclerView) findViewById(R.id.recy_tech);
        // Phones get 2 columns with 16 rows per page and tablets 4 columns with 16. Big landscape
        // tablets get 9 columns with 36, which is four full rows, as 16 is on a 4-column grid.
        int spanCount = 2;
        if (isTablet) {
            if (isBigLandSet()){
                spanCount = 9;
                page_size = "36";
            } else{
                spanCount = 4;
            }
        }

        recy_tech.setLayoutManager(new GridLayoutManager(this, spanCount));
        adapter = new TechStatusAdapter(items, this, isTablet, isBigLandSet());
        adapter.setCancelChooseClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                index = position;
                // The id is copied now, so the prompt acts on the tapped artist even if an auto
                // refresh rebuilds items before it is confirmed.
                cancelId = items.get(position).getId();
                dialog_del.show();
            }
        });
        adapter.setOnPhoneClickListener(new TechStatusAdapter.OnPhoneClickListener() {
            @Override
            public void onItemPhoneClick(int position) {
                index = position;
                tv_phone.setText(items.get(index).getMobile());
                // Showing a dialog on a finishing activity fails, so the call prompt is skipped
                // then.
                if (!isFinishing()) {
                    callDialog.show();
                }
            }
        });
        adapter.setOnItemClickListener(new TechStatusAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(TechStatusActivity.this, TechTodayInListActivity.class);
                // The detail screen reads the artist id under the key pson_id.
                intent.putExtra("pson_id", items.get(position).getId());
                startActivity(intent);
            }
        });
        recy_tech.setAdapter(adapter);
    }

    private void loadData(boolean hasDialog) {
        // Every request carries the current shop, search field and text, status, group, page and
        // page size.
        CommonRequest.request(this, ReqJsonCreate.getTechStatus(this, shop_id, key_word, et_search.getText().toString(),
                ct_status, group_id,page, page_size), hasDialog, new ResponseHandler() {

            @Override
            public void onSuccess(final String responseStr, AllResponseBean.ResponseBean response) {
                DataArrayResponse res_response = new Gson().fromJson(responseStr, DataArrayResponse.class);
                // An empty page shows a toast and leaves page unchanged, so the next pull asks for
                // the same page again.
                if (res_response.getResponse().getData() != null && res_response.getResponse().getData().size() != 0) {
                    page++;
                    items.addAll(res_response.getResponse().getData());
                } else{
                    showToast(R.string.no_anymore);
                }
                // Counts come from the response bean, not from the parsed rows, and are rewritten
                // on every page.
                rb_sign.setText("签到:"+response.getSign_num());
                rb_work.setText("上钟:"+response.getWork_num());
                rb_free.setText("空闲:"+response.getFree_num());
                rb_ct_work.setText("串台:"+response.getCt_num());
                rb_choose.setText("被选中:"+response.getChosen_num());
                // The total adds work, free, cross-table and chosen counts but not sign-in. For
                // example, 3 + 5 + 1 + 2 shows 总数:11.
                rb_all.setText("总数:"+(response.getWork_num() + response.getFree_num() + response.getCt_num() + response.getChosen_num()));

            }

            @Override
            public void onFinish() {
                // Runs after every load, whether it comes from the first load, a pull, a filter
                // change or the timer.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);

                // The handler is null after onDestroy, so a response arriving later schedules
                // nothing. removeMessages keeps at most one pending 30-second reload instead of
                // stacking timers.
                if (handler != null) {
                    handler.removeMessages(10);
                    handler.sendEmptyMessageDelayed(10, 30000);
                }

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * 界面刷新
     */
    private void initRequest(boolean hasDialog) {
        // Clearing and notifying before the request stops the grid from showing stale rows. It
        // also keeps adapter positions in step with items while the new page loads.
        page = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        loadData(hasDialog);
    }

    /**
     * 搜索查询
     */
    private void doSearch(){
        // An empty box only shows a toast; nothing is requested.
        if (!et_search.getText().toString().equals("")) {
            initRequest(true);
        } else {
            showToast("请输入检索信息~");
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_choose_group:
                intent = new Intent(this, TechGroupChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("id", group_id);
                intent.putExtra("have_all", true);
                // 201 is matched in onActivityResult to apply the picked group.
                startActivityForResult(intent, 201);
                break;
            case R.id.ll_choose_merchant:
                intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                // Request code 1 is matched in onActivityResult to switch shops.
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_search:
                doSearch();
                break;
            case R.id.tv_cancel:
                callDialog.dismiss();
                break;
            case R.id.tv_oks:
                call(tv_phone.getText().toString());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker closed without a result returns null data. It is ignored, and super is not
        // called in that case.
        if (data == null)
            return;
        switch (requestCode) {
            case 1:
                // Picking the shop already shown changes nothing and skips the reload.
                if (shop_id.equals(data.getStringExtra("shop_id"))) {
                    return;
                }
                //切换门店
                shop_id = data.getStringExtra("shop_id");
                // Groups belong to a shop, so the old group is dropped. getGroup then picks the
                // new shop's default and reloads the list.
                group_id = "";
                tv_merchant.setText(data.getStringExtra("shop"));
                getGroup();
                break;
            case 201: //选择组别
                // A picked group reloads the list at once with a progress dialog.
                group_id = data.getStringExtra("id");
                tv_group.setText(data.getStringExtra("name"));
                initRequest(true);
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each tab to the server's status code. An id not listed keeps the previous ct_status
        // but still reloads.
        switch (checkedId) {
            case R.id.rb_all:  //全部状态
                ct_status = "";
                break;
            case R.id.rb_choose: //被选中
                ct_status ="3";
                break;
            case R.id.rb_ct_work:  //串台上钟
                ct_status ="2";
                break;
            case R.id.rb_free:   //空闲
                ct_status="-1";
                break;
            case R.id.rb_sign:   //签到
                ct_status = "-2";
                break;
            case R.id.rb_work:   //上钟
                ct_status = "1";
                break;
        }
        // Every tab change restarts at page 1 with a progress dialog.
        initRequest(true);
    }

    /**
     * Message 10 drives the auto refresh. When isVisible, inherited from BaseActivity, is true, it
     * reloads silently, and that load's onFinish arms the next timer. Otherwise it just re-arms
     * itself for another 30 seconds without loading.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 10){
                if(isVisible){
                    initRequest(false);
                } else {
                    if (handler != null) {
                        handler.removeMessages(10);
                        handler.sendEmptyMessageDelayed(10, 30000);
                    }
                }
            }
            return false;
        }
    });



    @Override
    protected void onDestroy() {
        super.onDestroy();
        type_choose_search_type = null;
        // callDialog is dismissed here so it is not left attached to the destroyed activity.
        callDialog.dismiss();
        if (handler != null){
            // Pending reloads are removed before the handler is nulled. The null then stops
            // loadData's onFinish and the callback itself from scheduling again.
            handler.removeMessages(10);
            handler = null;
        }
    }

}
