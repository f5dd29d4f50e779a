/*
 * Shows a paged, searchable grid of employees loaded from the server and returns the pick to the
 * calling screen through a result Intent. Extras from the launching Intent set the mode: single or
 * multi choice, group editing, book sorting, and whether the admin/technician toggle shows.
 * loadData appends each page to employee and marks rows matching the current choice, which is held
 * as semicolon-joined strings in employee_id and employee_name. In multi mode, taps rebuild those
 * strings and selectItemTemp, and the title's right button returns them, possibly after a dialog
 * confirming group moves. Changing type, group, sort or search restarts the list through
 * initRequest.
 */
package com.lanvotor.merchantyouc.function.employee;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.technician.TechGroupChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookEmployeeChooseActivity extends BaseActivity implements View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private GridView gv_employee;
    private TextView tv_load_more,tv_group;
    private MyAdapter adapter;
    private EditText et_search;
    /**
     * page is the next page number to request; it starts at 1 and rises only after a non-empty
     * response. initView raises page_size to 54 on the big landscape layout.
     */
    private int page=1,page_size=15;
    private TextView tv_type_admin,tv_type_tech;
    private List<RowsBean> employee = new ArrayList<>() ;
    /**
     * Entries are deduplicated by id and are not cleared when the list reloads; showEditDialog
     * reads them to find employees whose group would change.
     */
    private List<RowsBean> selectItemTemp = new ArrayList<>() ;//当前查询中已选中的用户条目

    private String shop_id;
    private String employee_id,employee_name;
    /**
     * "2" queries admins/employees and "1" technicians; in technician mode row ids are matched
     * with a "princess_" prefix on the user id.
     */
    private String type="2";
    /**
     * Index in employee of the preselected row in single mode, or -1 if none; the tap handler uses
     * it to clear the old highlight.
     */
    private int select_pos=-1;
    private String api_type;
    /**
     * Each type keeps its own group filter, where an empty id means all groups; both are set from
     * the TechGroupChooseActivity result.
     */
    private String a_group_id="",t_group_id="";
    private String a_group_name="全部组别",t_group_name="全部组别";
    private boolean isBook;
    private TypeChooseView type_choose_sort;
    private final String[] sort_type={"按工号排序","按预定次数排序"};
    /**
     * Index into sort_type, saved under "book_sort_type" and defaulting to 1. loadData maps 1 to
     * the "_book_num" sort and any other value to "_work_number".
     */
    private int sortType;
    private boolean noPrincess,noAdmin,noGroup;
    private TitleView tl;
    private String order;
    private boolean isMulti,isGroupEdit;
    /**
     * Filled from the "choose" JSON extra; it seeds employee_id and marks matching rows as they
     * load.
     */
    private List<DataArrayBean> groupChooseItem=new ArrayList<>();//当前已选的员工条目

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_choose);
        // Extras are read before initView because initView uses isBook, api_type, noPrincess,
        // noAdmin and sortType to decide which controls show.
        api_type = getIntent().getStringExtra("api_type");
        noPrincess = getIntent().getBooleanExtra("no_princess",false);
        noAdmin = getIntent().getBooleanExtra("no_admin",false);
        noGroup = getIntent().getBooleanExtra("no_group",false);
        isBook = getIntent().getBooleanExtra("is_book",false);
        sortType = PreferencesUtils.getInt(this,"book_sort_type",1);
        isMulti = getIntent().getBooleanExtra("is_multi",false);
        isGroupEdit = getIntent().getBooleanExtra("is_group",false);
        // initView must run first, since initData writes hints and titles into the views it finds.
        initView();
        initData();
    }

    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        employee_id = getIntent().getStringExtra("id");
        employee_name = getIntent().getStringExtra("name");
        order = getIntent().getStringExtra("order");
        // && binds tighter than ||, so technician mode is chosen when the preselected id starts
        // with "princess", or whenever noAdmin is set.
        if(employee_id!=null&&employee_id.startsWith("princess")||noAdmin){
            type="1";
            et_search.setHint("请输入员工艺名/腰牌号");
        }
        String choose=getIntent().getStringExtra("choose");
        // When present, the "choose" list replaces the id/name extras: employee_id and
        // employee_name are rebuilt from its user ids and names.
        if(choose!=null){
            groupChooseItem.addAll(JsonUtil.getDataChooseList(choose));
            setEmployeeId();
        }
        setSearchTypeView();
        //修改显示提示信息
        if(!TextUtils.isEmpty(getIntent().getStringExtra("hint"))){
            et_search.setHint(getIntent().getStringExtra("hint"));
        }
        String typeStr=getIntent().getStringExtra("type");
        tl.setTvTitle(typeStr);
        if("导购员工选择".equals(typeStr)){
            tv_group.setVisibility(View.VISIBLE);
            tv_group.setOnClickListener(this);
        }
        // Only multi mode needs an explicit finish button; single mode returns as soon as an item
        // is tapped.
        if(isMulti){
            tl.setTvRight("完成");
            tl.setOnMenuClickListener(this);
        }
        loadData(true);
    }

    /**
     * @description 根据员工的id拼接选中的员工id和名字
     */
    private void setEmployeeId() {
        StringBuilder id=new StringBuilder();
        StringBuilder name=new StringBuilder();
        for(DataArrayBean bean:groupChooseItem){
            id.append(bean.getUser_id()).append(";");
            name.append(bean.getUser_name()).append(";");
        }
        if(id.length()!=0){
            id.deleteCharAt(id.length()-1);
        }
        if(name.length()!=0){
            name.deleteCharAt(name.length()-1);
        }
        employee_id=id.toString();
        employee_name=name.toString();
    }

    /**
     * @description 根据搜索的是主管/技师 设置搜索框提示信息以及分组名称
     */
    private void setSearchTypeView() {
        if(StringUtil.parseInt(type)==1){
            tv_type_admin.setTextColor(ContextCompat.getColor(this,R.color.black_25));
            tv_type_tech.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
            tv_type_tech.setBackgroundResource(R.mipmap.tab_selected3);
            tv_type_admin.setBackgroundResource(R.color.white);
            et_search.setHint("请输入员工艺名/腰牌号");
            // Each branch shows the group name stored for its own type, so switching tabs restores
            // that tab's group label.
            tv_group.setText(t_group_name);
        }else{
            tv_type_admin.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
            tv_type_tech.setTextColor(ContextCompat.getColor(this,R.color.black_25));
            tv_type_tech.setBackgroundResource(R.color.white);
            tv_type_admin.setBackgroundResource(R.mipmap.tab_selected3);
            if("director".equals(api_type)){
                et_search.setHint("请输入主管姓名/工号");
            }else {
                et_search.setHint("请输入员工姓名/工号");
            }
            tv_group.setText(a_group_name);
        }
    }

    /**
     * Requests page number page of the current type, group and search text. A sort key is sent
     * only in booking mode, otherwise null. With page_size 15, a reply of 15 rows moves page to 2
     * and keeps load-more enabled; 7 rows or an empty reply disables it.
     */
    private void loadData(boolean isShow){
        String sort=null;
        if(isBook){
            if (sortType == 1) {
                sort = "_book_num";//预约次数
            } else {
                sort = "_work_number";//工号
            }
        }
        String jobType = null;
        // A job type filter of "1" is sent only when the screen title extra is that exact text.
        if ("请选择业务经理".equals(getIntent().getStringExtra("type"))) {
            jobType = "1";
        }
        String groupId = "1".equals(type) ? t_group_id : a_group_id;
        CommonRequest.request(this, ReqJsonCreate.getBookEmployee(this, shop_id
                , et_search.getText().toString(), type, sort,api_type,groupId,jobType,page,page_size), isShow, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean status) {
                DataObjectResponse dataObjectResponse = new Gson().fromJson(response, DataObjectResponse.class);
                List<RowsBean> rows=dataObjectResponse.getResponse().getData().getRows();
                if (rows!=null&&dataObjectResponse.getResponse().getData().getRows().size()!=0) {
                    // New rows are appended, so the list grows page by page; only initRequest
                    // empties it for a fresh query.
                    employee.addAll(getSelectRows(dataObjectResponse.getResponse().getData().getRows()));
                    page++;
                    if(dataObjectResponse.getResponse().getData().getRows().size()<page_size){
                        tv_load_more.setText("已经全部加载完毕");
                        tv_load_more.setEnabled(false);
                    }else {
                        tv_load_more.setEnabled(true);
                        tv_load_more.setText("点击或上拉加载更多");
                    }
                } else {
                    tv_load_more.setText("已经全部加载完毕");
                    tv_load_more.setEnabled(false);
                }
                // The selection is reapplied over the whole accumulated list on every page. Single
                // mode marks the first row whose id equals employee_id and records its index;
                // multi mode splits the string on ";" and marks the first row for each part.
                if(employee_id==null){
                }else {
                    if(!isMulti){
                        for (int i = 0; i < employee.size(); i++) {
                            if (employee_id.equals(employee.get(i).getId())) {
                                select_pos=i;
                                employee.get(i).setSelect(true);
                                break;
                            }
                        }
                    }else {
                        String[] id = employee_id.split(";");
                        for(String aId:id){
                            for (int i = 0; i < employee.size(); i++) {
                                if (employee.get(i).getId().equals(aId)) {
                                    employee.get(i).setSelect(true);
                                    break;
                                }
                            }
                        }
                    }

                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // Runs after the request ends, whichever way it ends: it stops the refresh spinner
                // and shows load-more again after initRequest hid it.
                swipeRefreshLayout.setRefreshing(false);
                tv_load_more.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * @description 设置选中的条目
     */
    private List<RowsBean> getSelectRows(List<RowsBean> rows) {
        // Marks rows matching a groupChooseItem user id and records them in selectItemTemp. The
        // list is changed in place and returned. For example, in technician mode user id 12
        // matches row id "princess_12".
        if(groupChooseItem.size()==0){
            return rows;
        }
        for(RowsBean item:rows){
            for (DataArrayBean bean : groupChooseItem) {
                String id = "2".equals(type) ? bean.getUser_id() : ("princess_" + bean.getUser_id());
                if (StringUtil.equalString(id, item.getId())) {
                    item.setSelect(true);
                    addSelectBean(item);
                    break;
                }
            }
        }
        return rows;
    }

    /**
     * @description 把选中条目添加到一个被管理的集合中
     */
    private void addSelectBean(RowsBean item) {
        boolean find=false;
        for (RowsBean b:selectItemTemp) {
            if(StringUtil.equalString(item.getId(),b.getId())){
                find=true;
                break;
            }
        }
        if(!find){
            selectItemTemp.add(item);
        }
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tv_group = (TextView) findViewById(R.id.tv_group);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Runs a search on the keyboard search action, the hardware search key, or Enter
                // key-down; keyEvent may be null for IME actions, hence the null checks.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent!=null&&keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (keyEvent!=null&&KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode() && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        this.findViewById(R.id.iv_search).setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Pulling from the bottom loads the next page; pulling from the top restarts from
                // page 1 without the progress dialog.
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
        gv_employee = (GridView) findViewById(R.id.gv_employee);
        int dp;
        // The big landscape layout uses 9 columns, 10dp padding and 54 rows per page (six rows of
        // nine). Otherwise there are 3 columns with padding scaled on a 750-unit width: 1080px
        // gives 12*1080/750 = 17px.
        if(isBigLandSet()){
            gv_employee.setNumColumns(9);
            dp= ScreenUtils.dp2px(this,10);
            page_size=54;
        }else {
            gv_employee.setNumColumns(3);
            dp = 12*ScreenUtils.getScreenWidth(this)/750;
        }
        gv_employee.setPadding(dp,dp,dp,dp);
        tv_load_more = (TextView) findViewById(R.id.tv_load_more);
        tv_load_more.setOnClickListener(this);
        adapter = new MyAdapter();
        gv_employee.setAdapter(adapter);
        gv_employee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Multi mode only toggles the row and rebuilds the choice strings. Single mode
                // returns the name, discounts and id at once and closes.
                if(isMulti){
                    employee.get(position).setSelect(!employee.get(position).isSelect());
                    setEmployeeChoose(position);
                    adapter.notifyDataSetChanged();
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("name", employee.get(position).getName());
                    intent.putExtra("discount_high",employee.get(position).getDiscount_high());
                    intent.putExtra("discount_low",employee.get(position).getDiscount_low());
                    employee_id = employee.get(position).getId();
                    intent.putExtra("id", employee_id);
                    intent.putExtra("type",getIntent().getStringExtra("type"));
                    // The bounds check guards an index recorded before initRequest emptied the
                    // list.
                    if (select_pos != -1 && select_pos < employee.size()) {
                        employee.get(select_pos).setSelect(false);
                    }
                    employee.get(position).setSelect(true);
                    adapter.notifyDataSetChanged();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        tv_type_admin = (TextView) findViewById(R.id.tv_type_admin);
        tv_type_tech = (TextView) findViewById(R.id.tv_type_tech);
        // The admin/technician toggle is hidden when only one type may be chosen or the director
        // API is used; otherwise both tabs get click handlers.
        if("director".equals(api_type)||noPrincess||noAdmin){
           findViewById(R.id.ll_search_type).setVisibility(View.GONE);
        }else {
            findViewById(R.id.ll_type_tech).setOnClickListener(this);
            findViewById(R.id.ll_type_admin).setOnClickListener(this);
        }
        if(isBook){
            type_choose_sort = (TypeChooseView) findViewById(R.id.type_choose_sort);
            type_choose_sort.setVisibility(View.VISIBLE);
            ChooseViewDataInit.setTypeData(type_choose_sort,sort_type);
            type_choose_sort.setTv_typePos(sortType);
            type_choose_sort.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
                @Override
                public void getTypeListener(int position, int type_pos) {
                    // Stores the new sort index both here and in preferences, so the next visit
                    // starts with it, then reloads from page 1.
                    sortType = position;
                    PreferencesUtils.putInt(MyApplication.getApp(),"book_sort_type",sortType);
                    initRequest(true);
                }
            });
        }
    }

    /**
     * Clears the list and refreshes the grid before requesting, so old rows are not shown during
     * the query. The choice strings are kept, so loadData marks them again.
     */
    private void initRequest(boolean showProgress){
        tv_load_more.setVisibility(View.GONE);
        page = 1;
        employee.clear();
        adapter.notifyDataSetChanged();
        loadData(showProgress);
    }

    private void doSearch(){
        // Empty text only shows the hint as a toast; an unfiltered reload comes from
        // pull-to-refresh or a tab change instead.
        if(et_search.getText().toString().equals("")){
            showToast(et_search.getHint().toString());

        }else {
            initRequest(true);
        }
    }

    /**
     * @description 设置选择的技师名称和id
     */
    private void setEmployeeChoose(int position) {
        if(employee_id==null||employee_name==null){
            // Null strings become empty so split works; "".split(";") yields one empty part, which
            // the rejoin loop skips.
            employee_id="";
            employee_name="";
        }
        String[] id = employee_id.split(";");
        String[] name = employee_name.split(";");
        List<String> bookList_id = new ArrayList<>(Arrays.asList(id));
        List<String> bookList_name = new ArrayList<>(Arrays.asList(name));
        //把新加入的id在原来集合中删除(以及原来的名字)
        for (int i = 0; i < bookList_id.size()&&i < bookList_name.size(); i++) {
            if(employee.get(position).getId()==null||employee.get(position).getId().equals("")){
                bookList_id.remove(i);
                bookList_name.remove(i);
                break;
            }else if (employee.get(position).getId().equals(bookList_id.get(i))){
                bookList_id.remove(i);
                bookList_name.remove(i);
                break;
            }
        }
        // selectItemTemp is updated the same way, dropping the tapped row and adding it back only
        // while selected.
        for(int i=0;i<selectItemTemp.size();i++){
            if(StringUtil.equalString(employee.get(position).getId(),selectItemTemp.get(i).getId())){
                selectItemTemp.remove(i);
                break;
            }
        }

        if(employee.get(position).isSelect()){
            bookList_id.add(employee.get(position).getId());
            bookList_name.add(employee.get(position).getName());
            selectItemTemp.add(employee.get(position));
        }
        StringBuilder idChoose=new StringBuilder();
        StringBuilder nameChoose=new StringBuilder();
        for(int i=0;i<bookList_id.size()&&i<bookList_name.size();i++){
            if(bookList_id.get(i)==null||bookList_id.get(i).equals("")||bookList_id.get(i).equals("0")){

            }else {
                idChoose.append(bookList_id.get(i)).append(";");
                nameChoose.append(bookList_name.get(i)).append(";");
            }
        }
        // The id and name builders are appended together, so one length check is enough to trim
        // the trailing ";" from both.
        if(nameChoose.length()!=0){
            idChoose.deleteCharAt(idChoose.length()-1);
            nameChoose.deleteCharAt(nameChoose.length()-1);
        }
        employee_name=nameChoose.toString();
        employee_id=idChoose.toString();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                doSearch();
                break;
            case R.id.ll_type_admin:
                type = "2";
                setSearchTypeView();
                initRequest(true);
                break;
            case R.id.ll_type_tech:
                type = "1";
                setSearchTypeView();
                initRequest(true);
                break;
            case R.id.tv_group:
                Intent intent=new Intent(this,TechGroupChooseActivity.class);
                intent.putExtra("shop_id",shop_id);
                intent.putExtra("have_all",true);
                // The group chooser opens on the current type's group; for the admin type it also
                // gets a type of 1.
                if("1".equals(type)){
                    intent.putExtra("group_id",t_group_id);
                }else {
                    intent.putExtra("group_id",a_group_id);
                    intent.putExtra("type",1);
                }
                // Request code 201 is the one onActivityResult handles.
                startActivityForResult(intent,201);
                break;
            case R.id.tv_load_more:
                loadData(true);
                break;
            // The right title button is wired only in multi mode. Group editing asks for
            // confirmation first, while plain multi choice returns at once.
            case R.id.tv_right:
                if(isGroupEdit){
                    showEditDialog();
                }else {
                    setResultData();
                }
                break;
            default:break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent, as when the chooser is closed without a result, returns before super is
        // called.
        if(data==null){
            return;
        }
        if(requestCode==201){
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            // The chosen group applies only to the type that was active when the chooser opened.
            if("1".equals(type)){
                t_group_id=id;
                t_group_name=name;
            }else {
                a_group_id=id;
                a_group_name=name;
            }
            tv_group.setText(name);
            initRequest(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return employee.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Item views are reused through the ViewHolder kept in the view tag.
            if(view==null){
                view = LayoutInflater.from(BookEmployeeChooseActivity.this).inflate(R.layout.activity_tech_group_choose_item,null);
                viewHolder = new ViewHolder();
                viewHolder.ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
                viewHolder.tv_name= (TextView) view.findViewById(R.id.tv_name);
                viewHolder.tv_num= (TextView) view.findViewById(R.id.tv_num);
                viewHolder.tv_group= (TextView) view.findViewById(R.id.tv_group);
                view.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) view.getTag();
            }
            // Item size is recomputed for each item. Off the big layout, 1080px width gives dp =
            // 20*1080/750 = 28, width = (1080-56)/3 = 341 and height = 341*120/230 = 177.
            int width;
            if(isBigLandSet()){
                int dp= ScreenUtils.dp2px(BookEmployeeChooseActivity.this,10);
                width = (ScreenUtils.getScreenWidth(BookEmployeeChooseActivity.this)-dp*2)/9;
            }else {
                int dp=20*ScreenUtils.getScreenWidth(BookEmployeeChooseActivity.this)/750;
                width=(ScreenUtils.getScreenWidth(BookEmployeeChooseActivity.this)-2*dp)/3;
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.ll_item.getLayoutParams();
            params.width=width;
            params.height=width*120/230;
            viewHolder.tv_name.setText(employee.get(position).getName());
            if(employee.get(position).getWork_number()!=null&&!employee.get(position).getWork_number().equals("")){
                viewHolder.tv_num.setText(employee.get(position).getWork_number());
                viewHolder.tv_num.setVisibility(View.VISIBLE);
            }else {
                viewHolder.tv_num.setVisibility(View.GONE);
            }
            // The group label is hidden if the row has no group name or the caller passed
            // no_group.
            if(employee.get(position).getGroup_name()!=null&&!employee.get(position).getGroup_name().equals("")&&!noGroup){
                viewHolder.tv_group.setText(employee.get(position).getGroup_name());
                viewHolder.tv_group.setVisibility(View.VISIBLE);
            }else {
                viewHolder.tv_group.setVisibility(View.GONE);
            }
            // Selected items get the chosen background and white text; the rest get the plain
            // background and dark text.
            if(employee.get(position).isSelect()){
                viewHolder.ll_item.setBackgroundResource(R.mipmap.tech_group_choose);
                viewHolder.tv_name.setTextColor(ContextCompat.getColor(BookEmployeeChooseActivity.this,R.color.white));
                viewHolder.tv_num.setTextColor(ContextCompat.getColor(BookEmployeeChooseActivity.this,R.color.white));
                viewHolder.tv_group.setTextColor(ContextCompat.getColor(BookEmployeeChooseActivity.this,R.color.white));
            }else {
                viewHolder.ll_item.setBackgroundResource(R.mipmap.tech_group_no_choose);
                viewHolder.tv_name.setTextColor(ContextCompat.getColor(BookEmployeeChooseActivity.this,R.color.black_25));
                viewHolder.tv_num.setTextColor(ContextCompat.getColor(BookEmployeeChooseActivity.this,R.color.black_25));
                viewHolder.tv_group.setTextColor(ContextCompat.getColor(BookEmployeeChooseActivity.this,R.color.black_25));
            }
            return view;
        }

        class ViewHolder{
            LinearLayout ll_item;
            TextView tv_name,tv_num,tv_group;
        }
    }

    private Dialog dialog_group_edit;

    /**
     * @description 显示当这些技师修改组别的提示
     */
    private void showEditDialog() {
        if(TextUtils.isEmpty(employee_id)){
            finish();
            return;
        }
        String toGroupName = getIntent().getStringExtra("type");
        StringBuilder result=new StringBuilder();
        for (RowsBean newItem : selectItemTemp) {
            boolean find=false;
            for (DataArrayBean item : groupChooseItem) {
                // Uses the same id rule as getSelectRows: a plain user id for type "2", and
                // "princess_" plus the user id otherwise.
                String id= "2".equals(type)?item.getUser_id():("princess_"+item.getUser_id());
                if (newItem.getId().equals(id)) {
                    find = true;
                    break;
                }
            }
            if (!find&&!TextUtils.isEmpty(newItem.getGroup_name())) {
                result.append("确定将").append(newItem.getName()).append("从").append(newItem.getGroup_name()).append("转到").append(toGroupName).append("?").append("\n");
            }
        }
        if (result.length() != 0) {
            // Removes the trailing newline so the dialog text doesn't end in a blank line.
            result.deleteCharAt(result.length() - 1);
        }
        if(result.length()==0){
            setResultData();
            return;
        }
        dialog_group_edit = DialogUtil.getAlertDialog(this, result.toString(), new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                setResultData();
            }
        });
        dialog_group_edit.show();
    }

    /**
     * @description 修改完毕后把数据重新赋值返回
     */
    private void setResultData() {
        Intent intent = new Intent();
        intent.putExtra("name", employee_name);
        intent.putExtra("id", employee_id);
        intent.putExtra("type",getIntent().getStringExtra("type"));
        setResult(RESULT_OK,intent);
        finish();
    }

}
