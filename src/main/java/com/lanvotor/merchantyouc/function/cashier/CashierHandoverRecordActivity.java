/*
 * Lists the shop's cashier handover records a page at a time, filtered by the handover person
 * chosen in the header. Three independent requests start on create: the person list, which feeds
 * the header chooser with an all-persons entry at index 0; the first page of records; and the
 * handover time limit passed on when adding a record. Pulling from the bottom appends the next
 * page. Any other refresh, a header choice or a successful return from the detail screen resets to
 * page 1 through initRequest, and requestGeneration lets only the latest reload's responses change
 * the list.
 */
package com.lanvotor.merchantyouc.function.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 交接班 列表页面
 */

public class CashierHandoverRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for both detail launches; onActivityResult reloads only for this code together
     * with RESULT_OK.
     */
    private static final int ADD=200;
    private TitleView tl;
    private TypeChooseView type_choose_cashier;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView lv_record;
    private MyAdapter adapter;
    /**
     * Once the person list loads, index 0 holds the all-persons entry, so header chooser positions
     * index straight into this list.
     */
    private List<DataArrayBean>users =new ArrayList<>();
    /**
     * Rows shown by MyAdapter, in page order; only initRequest clears them.
     */
    private List<DataArrayBean>records =new ArrayList<>();
    /**
     * Next page to request. It advances only when a page comes back with rows. After page 1
     * returns rows, page is 2; if page 2 comes back empty, the next bottom pull asks for page 2
     * again.
     */
    private int page=1;
    /**
     * Bumped on every reload so responses to earlier record requests are ignored.
     */
    private int requestGeneration=0;
    /**
     * An empty string selects all persons, matching the id given to the all-persons entry. It is
     * also the starting filter.
     */
    private String user_id="";
    /**
     * Stays null until the time-limit response arrives, and stays null if that request fails.
     */
    private String transfer_time_limit;
    private String shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_handover_record);

        initView();
        initData();
    }

    private void initData() {
        // Posted to the view so the spinner is switched on after layout; onFinish of getRecord
        // switches it off.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        shop_id = getIntent().getStringExtra("shop_id");
        // The person and record requests run independently. The first record page uses the empty
        // user_id, so it does not wait for the chooser.
        getHandoverUsers();
        getRecord();
        //最大可交班时间
        getMaxHandoverTime();
    }

    private void getMaxHandoverTime() {
        // Failure and finish are ignored, so on any error transfer_time_limit simply stays unset.
        CommonRequest.requestNoUi(this, ReqJsonCreate.getPublicFunctionReq(this, "90067"), new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataObjBean dataObj = JsonUtil.getDataObj(response);
                transfer_time_limit = dataObj.getTransfer_time_limit();
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initView() {

        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);

        type_choose_cashier = (TypeChooseView) findViewById(R.id.type_choose_cashier);
        type_choose_cashier.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int position, int item) {
                // The chooser's names were built from users in the same order, so position maps to
                // the matching person, with 0 meaning all persons.
                user_id = users.get(position).getId();
                initRequest();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // BOTTOM appends the next page and keeps the current rows; any other direction
                // starts over from page 1.
                switch (direction) {
                    case BOTTOM:
                        getRecord();
                        break;
                    default:
                        initRequest();
                        break;
                }
            }
        });

        lv_record = (ListView) findViewById(R.id.lv_record);
        adapter = new MyAdapter();
        lv_record.setAdapter(adapter);
        lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CashierHandoverRecordActivity.this,CashierHandover_DetailActivity.class);
                intent.putExtra("type",2);
                // ListView positions match records indices because no header is added. Type 2
                // passes the record id, while the title menu launches type 1 without one.
                intent.putExtra("id",records.get(position).getId());
                intent.putExtra("shop_id",shop_id);
                startActivityForResult(intent,ADD);
            }
        });

    }

    private void initRequest() {
        // The generation is bumped before getRecord captures it, so a response still in flight for
        // the old filter or page is dropped. Clearing and notifying first empties the list at
        // once.
        page=1;
        requestGeneration++;
        records.clear();
        adapter.notifyDataSetChanged();
        getRecord();
    }

    private void getRecord() {

        final int generation = requestGeneration;
        CommonRequest.request(this, ReqJsonCreate.getCashierHandoverRecord(this, user_id,  page + ""), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                // A stale response from before a reload appends nothing and leaves page unchanged.
                if(generation!=requestGeneration){
                    return;
                }

                DataArrayResponse dataArrayResponse = new Gson().fromJson(response, DataArrayResponse.class);
                if(dataArrayResponse.getResponse().getData()==null||dataArrayResponse.getResponse().getData().size()==0){
                    // The no-more-data toast appears only while this screen is on top.
                    if(AppManager.getAppManager().isTopActivity(CashierHandoverRecordActivity.class)){
                        showToast(R.string.no_anymore);
                    }
                }else {
                    records.addAll(dataArrayResponse.getResponse().getData());
                    page++;
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {
                // This runs for stale responses too, so any finished request stops the spinner.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void getHandoverUsers() {
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "90065"), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {

                DataArrayResponse dataArrayResponse = new Gson().fromJson(response, DataArrayResponse.class);
                // A missing or empty list leaves users and the chooser untouched.
                if(dataArrayResponse.getResponse().getData()!=null&&dataArrayResponse.getResponse().getData().size()!=0){
                    users.clear();
                    users.addAll(dataArrayResponse.getResponse().getData());
                    //初始化头部的交接人选择
                    List<String> names = new ArrayList<>();
                    DataArrayBean allUsers = new DataArrayBean();
                    allUsers.setName("全部交接人");
                    allUsers.setId("");
                    // Inserted after the fetched persons are added, so it sits at index 0 ahead of
                    // them in both users and names.
                    users.add(0,allUsers);
                    for(DataArrayBean bean:users){
                        names.add(bean.getName());
                    }
                    type_choose_cashier.setShow(names);
                }

            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent(this,CashierHandover_DetailActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("shop_id",shop_id);
                // Can be null if the time-limit request has not returned yet.
                intent.putExtra("time",transfer_time_limit);
                startActivityForResult(intent,ADD);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_OK&&requestCode==ADD)
            initRequest();
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onEventMainThread(Boolean flag) {
         // Finishes the screen only when called with true.
         if(flag)
            finish();
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read straight from records, so getItem returns null and every id is 0.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder = null;
            if (v == null) {
                v = LayoutInflater.from(CashierHandoverRecordActivity.this).inflate(R.layout.activity_cashier_handover_record_item, null);
                holder = new ViewHolder();
                holder.tv_user_name = (TextView) v.findViewById(R.id.tv_user_name);
                holder.tv_money = (TextView) v.findViewById(R.id.tv_money);
                holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
                holder.line = v.findViewById(R.id.v_line);
                holder.line1 = v.findViewById(R.id.v_line1);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            holder.tv_user_name.setText(records.get(position).getAdmin_name());
            holder.tv_money.setText(records.get(position).getAmount());
            holder.tv_time.setText(records.get(position).getTime());

            // The bottom separator is hidden on the last row, and the top line shows only on the
            // first. Both branches set visibility because row views are recycled.
            if(position==records.size()-1){
                holder.line.setVisibility(View.INVISIBLE);
            }else {
                holder.line.setVisibility(View.VISIBLE);
            }
            if(position==0){
                holder.line1.setVisibility(View.VISIBLE);
            }else {
                holder.line1.setVisibility(View.GONE);
            }
            return v;
        }
    }


    class ViewHolder {
        TextView tv_user_name,tv_money,tv_time;
        View line,line1;
    }
}
