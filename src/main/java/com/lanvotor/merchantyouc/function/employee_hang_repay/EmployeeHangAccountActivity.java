/*
 * Shows a paged list of hanging-account rows loaded from the server through
 * ReqJsonCreate.hangRepayList, filtered by date range, shop, status and search keyword. Each
 * filter change goes through initRequest, which empties the list and restarts at page 1; pulling
 * up calls loadData alone to append the next page to the shared items list that the adapter draws.
 * Unpaid rows open EmployeeHangPayActivity for a result, and paid rows can be printed. When the
 * launching Intent carries an "id" extra, the filter controls and the total are hidden, and that
 * id is sent with every request.
 */
package com.lanvotor.merchantyouc.function.employee_hang_repay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.bill.BillDetailActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.widget.DoubleDatePickerView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class EmployeeHangAccountActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_list;
    private MyAdapter adapter;
    private EditText et_search;
    /**
     * Overwritten from the search box at the start of every loadData, so this initial value never
     * reaches a request.
     */
    private String keyword = "";
    /**
     * Next page to request. It starts at 1, initRequest sets it back to 1, and it goes up only
     * when a response holds at least one row, so an empty page is asked for again on the next
     * pull-up.
     */
    private int page = 1;
    private List<RowsBean> items=new ArrayList<>();
    /**
     * Holds the position of the row whose pay screen was opened most recently.
     */
    private int index=-1;
    /**
     * Starts from the saved default_shop_id preference, or "" if there is none, and is replaced by
     * the merchant chooser result; it is also sent to the pay screen and the printer.
     */
    private String shop_id="";
    private DoubleDatePickerView datePickerView;
    private TextView tv_merchant,tv_money;
    /**
     * Stays empty until a status is picked; the chooser listener then sets it to "0", "-1" or "1".
     */
    private String status="";
    private SwipeRefreshLayout swipeRefreshLayout;
    private TypeChooseView type_choose_status;
    /**
     * The label index maps to a status code in the chooser listener: 0 (all) gives "0", 1 (unpaid)
     * gives "-1", 2 (paid) gives "1".
     */
    private final String[] statusArray={"全部状态","未还款","已还款"};
    /**
     * Null when the Intent has no "id" extra; non-null switches the screen to its reduced form.
     */
    private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_hang_account);
        // Read before initView and the first load, because both depend on whether it is null.
        id=getIntent().getStringExtra("id");
        initView();
        // The first load asks for page 1 and shows the progress dialog.
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog the status chooser or date picker opened, so none outlives the
        // activity.
        type_choose_status.dismissDialog();
        datePickerView.dismissDialog();
    }

    private void initView(){
        //选择类型
        type_choose_status=(TypeChooseView)findViewById(R.id.type_choose_status);
        ChooseViewDataInit.setTypeData(type_choose_status,statusArray);
        type_choose_status.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int statusIndex, int viewId) {
                // An index outside 0–2 leaves status unchanged, yet the list is still reloaded
                // below.
                switch (statusIndex){
                    case 0:
                        status="0";
                        break;
                    case 1:
                        status="-1";
                        break;
                    case 2:
                        status="1";
                        break;
                }
                initRequest(true);
            }
        });
        tv_merchant=(TextView)findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        // The merchant label falls back to "全部门店" when no default shop name is saved.
        shop_id= PreferencesUtils.getString(this,"default_shop_id","");
        tv_merchant.setText(PreferencesUtils.getString(this,"default_shop_name","全部门店"));
        tv_money=(TextView)findViewById(R.id.tv_money);
        lv_list=(ListView)findViewById(R.id.lv_list);
        adapter=new MyAdapter();
        lv_list.setAdapter(adapter);
        et_search=(EditText)findViewById(R.id.et_search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the keyboard's search action and a hardware search key start a search;
                // returning true consumes the event so the editor does nothing else with it.
                if (   (actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Pulling from the bottom appends the next page without a dialog; any other
                // direction reloads from page 1, also without a dialog.
                switch (direction){
                    case BOTTOM:
                        loadData(false);
                        break;
                    default:
                        initRequest(false);
                        break;
                }
            }
        });
        datePickerView=(DoubleDatePickerView)findViewById(R.id.datePicker);
        datePickerView.setMouthChoose();
        datePickerView.setOnGetDateListener(new DoubleDatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest(true);
            }
        });
        // With an id, the search bar, menu, divider, date picker and total are hidden, but
        // loadData still sends the picker's start and end times.
        if(id!=null){
            findViewById(R.id.ll_search).setVisibility(View.GONE);
            findViewById(R.id.ll_menu).setVisibility(View.GONE);
            findViewById(R.id.v_line).setVisibility(View.GONE);
            datePickerView.setVisibility(View.GONE);
            tv_money.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the request from the current filters and sends page as a string, for example "3". On
     * success it fills in the unpaid total, appends any rows, advances page and refreshes the
     * list.
     */
    private void loadData(boolean isDialogShow){
        // Read at call time, so each page of a result uses whatever text is in the box now, even
        // if it was edited but not searched.
        keyword = et_search.getText().toString();
        CommonRequest.request(this, ReqJsonCreate.hangRepayList(this,id,datePickerView.getStartTime(),
                datePickerView.getEndTime(),shop_id,status,keyword,page+""), isDialogShow, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                // The raw response string is parsed again with Gson into DataObjectResponse,
                // because the passed responseBean is not used for the data.
                DataObjectResponse result= new Gson().fromJson(response, DataObjectResponse.class);
                DataObjBean dataObjBean=result.getResponse().getData();
                String text="未收款："+ PriceUtils.format2BitRMB(dataObjBean.getUnpaid_amount());
                // "未收款：" is four characters, so colouring from 4 to the end turns only the
                // formatted amount red.
                tv_money.setText(TextViewUtil.setColorPos(Color.RED, text, 4, text.length()));
                // Null or empty rows mean the end of the data: a toast is shown and page is not
                // advanced.
                if(dataObjBean.getRows()==null||dataObjBean.getRows().size()==0){
                    showToast(R.string.no_anymore);
                }else{
                    items.addAll(dataObjBean.getRows());
                    page++;
                }
                // Called in both branches, so the list redraws even when nothing was added.
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
                // Stops the swipe indicator that a pull started, so the list can be pulled again.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Clears the rows and tells the adapter before the request, so old rows vanish at once instead
     * of staying until the response arrives.
     */
    private void initRequest(boolean isDialogShow){
        page=1;
        items.clear();
        adapter.notifyDataSetChanged();
        loadData(isDialogShow);
    }

    private void doSearch(){
        // An empty box only shows a prompt and sends no request, so clearing the box alone does
        // not reload the list.
        if(et_search.getText().toString().equals("")){
            showToast("请输入员工姓名或工号");
        }else{
            initRequest(true);
        }
    }

    /**
     * Reads rows by position straight from items; getItem and getItemId return placeholders
     * because nothing in this screen calls them.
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
            ViewHolder holder;
            // Inflates a row only when there is no recycled view and stores its child views in a
            // ViewHolder tag, so reused rows skip the lookups.
            if(convertView==null){
                convertView=LayoutInflater.from(EmployeeHangAccountActivity.this).inflate(R.layout.activity_employee_hang_account_item,null);
                holder=new ViewHolder();
                holder.tv_name_title=(TextView)convertView.findViewById(R.id.tv_name_title);
                holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
                holder.tv_bondsman_username=(TextView)convertView.findViewById(R.id.tv_bondsman_username);
                holder.tv_merchant=(TextView)convertView.findViewById(R.id.tv_merchant);
                holder.tv_order=(TextView)convertView.findViewById(R.id.tv_order);
                holder.tv_money=(TextView)convertView.findViewById(R.id.tv_money);
                holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
                holder.tv_pay_platform=(TextView)convertView.findViewById(R.id.tv_pay_platform);
                holder.tv_admin_name=(TextView)convertView.findViewById(R.id.tv_admin_name);
                holder.tv_repay_time=(TextView)convertView.findViewById(R.id.tv_repay_time);
                holder.tv_confirm_money=(TextView)convertView.findViewById(R.id.tv_confirm_money);
                holder.tv_remark=(TextView)convertView.findViewById(R.id.tv_remark);
                holder.rl_record=(RelativeLayout) convertView.findViewById(R.id.rl_record);
                holder.rl_detail=(RelativeLayout)convertView.findViewById(R.id.rl);
                holder.btn_print=(Button)convertView.findViewById(R.id.btn_print);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            // With no work number the title is just the name; otherwise it is "name/workno".
            if(TextUtils.isEmpty(items.get(position).getHanging_workno())){
                holder.tv_name_title.setText(items.get(position).getHanging_username());
            }else{
                holder.tv_name_title.setText(items.get(position).getHanging_username()+"/"+items.get(position).getHanging_workno());
            }
            if(TextUtils.isEmpty(items.get(position).getHanging_workno())){
                holder.tv_name.setText("挂账人姓名/工号："+items.get(position).getHanging_username());
            }else{
                // The detail line puts the work number in brackets, for example "name(workno)",
                // unlike the slash used in the title.
                holder.tv_name.setText("挂账人姓名/工号："+items.get(position).getHanging_username()+"("+items.get(position).getHanging_workno()+")");
            }
            if(TextUtils.isEmpty(items.get(position).getBondsman_workno())){
                holder.tv_bondsman_username.setText("担保人姓名/工号："+items.get(position).getBondsman_username());
            }else{
                holder.tv_bondsman_username.setText("担保人姓名/工号："+items.get(position).getBondsman_username()+"("+items.get(position).getBondsman_workno()+")");
            }
            holder.tv_merchant.setText(items.get(position).getShop_name());
            holder.tv_order.setText("账单号："+items.get(position).getBill_no());
            holder.tv_time.setText(items.get(position).getCreate_time());
            //跳转账单详情
            holder.rl_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getActivity(), BillDetailActivity.class);
                    intent.putExtra("id",items.get(position).getBill_no());
                    intent.putExtra("shop_id",items.get(position).getShop_id());
                    startActivity(intent);
                }
            });
            //1已还款，其余未还款
            if(items.get(position).getStatus()==1){
                holder.tv_money.setText("还款完成："+items.get(position).getActual_pay());
                holder.tv_money.setTextColor(ContextCompat.getColor(EmployeeHangAccountActivity.this,R.color.black_5f));
                holder.rl_record.setVisibility(View.VISIBLE);
                holder.tv_confirm_money.setVisibility(View.GONE);
                holder.tv_repay_time.setText(items.get(position).getPayback_time());
                holder.tv_admin_name.setText(items.get(position).getAdmin_name());
                StringBuilder builder=new StringBuilder();
                // Cleared first because a recycled view may still show an earlier row's methods,
                // and this row may have no pay_info.
                holder.tv_pay_platform.setText("");
                if(items.get(position).getPay_info()!=null&&items.get(position).getPay_info().size()!=0){
                    //支付方式
                    for(int i=0;i<items.get(position).getPay_info().size();i++){
                        // Adds one line per payment, so two entries give "platformA ¥10\nplatformB
                        // ¥5\n"; the text is set inside the loop, but only the last call is what
                        // stays shown.
                        builder.append(items.get(position).getPay_info().get(i).getPay_platform()).append(" ¥").append(items.get(position).getPay_info().get(i).getActual_pay());
                        builder.append("\n");
                        holder.tv_pay_platform.setText(builder.toString());
                    }
                }
                //打印
                holder.btn_print.setVisibility(View.VISIBLE);
                holder.btn_print.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // Prints with the activity's shop_id, not the row's shop id, together with
                        // the row id and the fixed type "13".
                        PrinterKeyUtils.print(getActivity(),shop_id,items.get(position).getId(),"13");
                    }
                });
            }else{
                holder.tv_money.setText("未还款："+items.get(position).getActual_pay());
                holder.tv_money.setTextColor(ContextCompat.getColor(EmployeeHangAccountActivity.this,R.color.red_bg));
                holder.rl_record.setVisibility(View.GONE);
                holder.tv_confirm_money.setVisibility(View.VISIBLE);
                holder.tv_confirm_money.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the pay screen with the row's id, name, bill number and amount;
                        // its result comes back as request code 500.
                        index=position;
                        Intent intent=new Intent(EmployeeHangAccountActivity.this,EmployeeHangPayActivity.class);
                        intent.putExtra("id",items.get(position).getId());
                        intent.putExtra("shop_id",shop_id);
                        intent.putExtra("name",items.get(position).getHanging_username());
                        intent.putExtra("bill_no",items.get(position).getBill_no());
                        intent.putExtra("cost",items.get(position).getActual_pay());
                        startActivityForResult(intent,500);
                    }
                });
                //打印
                holder.btn_print.setVisibility(View.GONE);
            }
            holder.tv_remark.setText("备注："+ StringUtil.getString(items.get(position).getRemark()));
            return convertView;
        }

        class ViewHolder{
            TextView tv_name_title;
            TextView tv_name;
            TextView tv_bondsman_username;
            TextView tv_merchant;
            TextView tv_order;
            TextView tv_money;//未还款，待收款/已收款
            TextView tv_time;
            TextView tv_pay_platform;
            TextView tv_admin_name;
            TextView tv_repay_time;
            TextView tv_confirm_money;
            TextView tv_remark;//备注
            RelativeLayout rl_record;
            RelativeLayout rl_detail;
            Button btn_print;//打印
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_choose_merchant:
                Intent intent=new Intent(this, MerchantChooseActivity.class);
                // Opens the merchant chooser with the "type" and "no_all" flags; its result comes
                // back as request code 1.
                intent.putExtra("type",true);
                intent.putExtra("no_all",true);
                startActivityForResult(intent,1);
                break;
            case R.id.iv_search:
                doSearch();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                if(data!=null){
                    // Reloads only when a different shop is chosen; picking the current shop again
                    // changes nothing. The null check covers a shop_id that was set from a result
                    // without a "shop_id" extra.
                    if(shop_id==null||!shop_id.equals(data.getStringExtra("shop_id"))){
                        shop_id=data.getStringExtra("shop_id");
                        tv_merchant.setText(data.getStringExtra("shop"));
                        initRequest(true);
                    }
                }
                break;
            case 500:
                // Any non-null result data, whatever the resultCode, reloads from page 1 without a
                // dialog, so the row that was just paid shows its new status.
                if(data!=null){
                    initRequest(false);
                }
                break;
        }
    }
}
