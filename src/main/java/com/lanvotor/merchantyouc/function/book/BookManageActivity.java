/*
 * Shows a shop's bookings as cards in a paged grid, filtered by status, date range and search
 * text, and opens create, edit, detail and code-check screens from it. onCreate runs initView,
 * initDialog and initData in that order, and initData then makes the first request for page 1.
 * loadData fills the shared items list and advances page, and MyAdapter draws directly from that
 * list. The chooser, the date picker, pull-to-refresh, the shop picker result and a "BOOKED_FRESH"
 * event all reload through initRequest. Two dialogs are built once and reused: one calls the
 * customer of the tapped card, the other sends a booking code through checkWechat.
 */
package com.lanvotor.merchantyouc.function.book;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.DoubleDatePickerView;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the list state that MyAdapter reads: items, page, shop_id and status. It also routes every
 * click registered with `this` through onClick, matching on the view id.
 */
public class BookManageActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_merchant,tv_phone,tv_shop_name;
    private EditText et_search,et_check_code;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TypeChooseView type_choose_Status;
    private DoubleDatePickerView datePickerView;
    private GridView gv_book;
    private MyAdapter adapter;
    /**
     * Holds the next page to request, starting at 1. initRequest resets it to 1, and it rises only
     * when a page returns rows. For example, after pages 1 and 2 load with rows it is 3, and an
     * empty page 3 leaves it at 3.
     */
    private int page = 1;
    /**
     * Backing list for MyAdapter. It is emptied only when a page-1 response arrives, so old rows
     * stay on screen until the reload answers.
     */
    private List<RowsBean> items = new ArrayList<>();
    /**
     * initData overwrites shop_id from the launching intent or the stored default. The room fields
     * come from that intent and are only forwarded when tv_right starts a new booking.
     */
    private String shop_id = "",room_id,room_name,room_type,room_type_name,book_no;
    private Dialog callDialog,wechatCheckDialog;
    /**
     * Position of the card whose phone number was last tapped. It stays -1 until a tap, and while
     * it is negative the call button does nothing.
     */
    private int index = -1;
    /**
     * Chooser labels in position order. The chooser listener turns the position into the server's
     * status value.
     */
    private static final String[] statues = {"全部","未开房","已开房","已作废"};
    /**
     * Server status filter. It starts as "1" to agree with chooser position 1, which initView
     * selects.
     */
    private String status = "1";
    private LinearLayout ll_root_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. initView creates tv_merchant, et_search and datePickerView,
        // which loadData reads. initDialog creates tv_shop_name, which initData writes. Running
        // initData earlier would dereference null views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_manage);
        initView();
        initDialog();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Closes every dialog window before the references are dropped, so none stays attached to
        // the destroyed activity.
        dismissDialogs(wechatCheckDialog,callDialog);
        datePickerView.dismissDialog();
        type_choose_Status.dismissDialog();
        type_choose_Status = null;
        datePickerView = null;
        callDialog = null;
        wechatCheckDialog = null;
        super.onDestroy();
    }

    /**
     * Both dialogs are built once here and only shown and dismissed later. Their buttons use
     * `this`, so their clicks arrive in onClick. Both layouts use the same tv_cancel id, so a
     * single branch closes either one.
     */
    private void initDialog() {
        View view = View.inflate(this,R.layout.layout_dialog_alert,null);
        ((TextView)view.findViewById(R.id.tv_alert)).setText("电话");
        // The tip view is hidden, but it is kept as tv_phone because the adapter writes the tapped
        // customer's number into it before the call dialog opens.
        tv_phone = ((TextView)view.findViewById(R.id.tv_tip));
        view.findViewById(R.id.tv_tip).setVisibility(View.GONE);
        TextView tv_call = ((TextView)view.findViewById(R.id.tv_oks));
        tv_call.setText("呼叫");
        tv_call.setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        callDialog = new Dialog_view(this,view, R.style.dialog);


        View wechat = View.inflate(this,R.layout.layout_dialog_book_wechat_check,null);
        wechat.findViewById(R.id.tv_check_ok).setOnClickListener(this);
        wechat.findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_shop_name = (TextView) wechat.findViewById(R.id.tv_shop_name);
        et_check_code = (EditText) wechat.findViewById(R.id.et_check_code);
        et_check_code.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The search IME action, the hardware search key, or an Enter key-down each submits the
        // code. Requiring ACTION_DOWN for Enter stops the key-up of the same press from sending it
        // twice. Returning true consumes the event.
        et_check_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    checkWechat();
                    return true;
                }
                return false;
            }
        });
        wechatCheckDialog = new Dialog_view(this,wechat,R.style.dialog);
    }

    /**
     * An empty field only shows a toast. Any other text, spaces included, is sent with shop_id and
     * a progress display. On success the returned booking opens BookWechatCheckActivity. On
     * failure nothing changes and the dialog stays open with the code still typed.
     */
    private void checkWechat() {
        if (et_check_code.getText().toString().equals("")) {
            showToast("请输入预定验证码~");
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.checkWechatBookCode(this,shop_id,et_check_code.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean allResponse) {
                // The handler hands over the raw JSON, so it is parsed again into
                // DataObjectResponse to reach the booking data object.
                DataObjBean dataObjBean = new Gson().fromJson(response, DataObjectResponse.class).getResponse().getData();
                Intent intent = new Intent(BookManageActivity.this, BookWechatCheckActivity.class);
                intent.putExtra("room_type", dataObjBean.getRoom_type());
                intent.putExtra("room_type_name", dataObjBean.getRoom_type_name());
                // The code is read into the extra here, before the field is cleared further down.
                // Reversing that order would pass an empty code.
                intent.putExtra("check_code", et_check_code.getText().toString());
                intent.putExtra("time", dataObjBean.getBook_time());
                intent.putExtra("mobile", dataObjBean.getCustomer_contact());
                intent.putExtra("name", dataObjBean.getCustomer_name());
                intent.putExtra("book_id", dataObjBean.getId());
                intent.putExtra("package_id",dataObjBean.getPackage_info_id());
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("shop", tv_merchant.getText().toString());
                intent.putExtra("stage_type", dataObjBean.getStage_type());
                intent.putExtra("stage_set",dataObjBean.getStage_set());
                intent.putExtra("stage_remark",dataObjBean.getStage_remark());
                BookManageActivity.this.startActivity(intent);
                // Clearing the field and closing the dialog leaves it empty for the next time
                // btn_check opens it.
                et_check_code.setText(null);
                wechatCheckDialog.dismiss();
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
     * Reads the room and shop extras that the launching screen supplied. Missing room extras stay
     * null and are forwarded as null.
     */
    private void initData() {
        room_id = getIntent().getStringExtra("room_id");
        room_name = getIntent().getStringExtra("room_name");
        room_type = getIntent().getStringExtra("room_type");
        room_type_name = getIntent().getStringExtra("room_type_name");
        shop_id = getIntent().getStringExtra("shop_id");
        tv_merchant.setText(getIntent().getStringExtra("shop"));
        // With no shop_id extra, the stored default shop is used, or "" if none is stored.
        // tv_shop_name copies the shown shop name here and after choosing a shop.
        if (shop_id == null) {
            shop_id = PreferencesUtils.getString(this,"default_shop_id" ,"");
            tv_merchant.setText(PreferencesUtils.getString(this,"default_shop_name","全部门店"));
        }
        // Makes the first request with a progress display. page is still 1 at this point, so the
        // list starts fresh.
        tv_shop_name.setText(tv_merchant.getText().toString());
        loadData(true);
    }
    /**
     * Finds the screen's views and wires their listeners. The chooser labels are set before
     * position 1 is selected.
     */
    private void initView() {
        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);
        ll_root_page = ((LinearLayout) findViewById(R.id.ll_root_page));
        tv_merchant = ((TextView) findViewById(R.id.tv_merchant));
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        findViewById(R.id.btn_check).setOnClickListener(this);
        et_search = ((EditText) findViewById(R.id.et_search));
        // Single-line mode keeps Enter from inserting a newline, so the listener below receives it
        // as a submit.
        et_search.setSingleLine(true);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        swipeRefreshLayout = ((SwipeRefreshLayout)findViewById(R.id.swipeRefresh));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A pull from the bottom loads the next page and appends it. Any other direction
                // restarts at page 1. Neither shows the progress display, because the swipe
                // indicator is already visible.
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
        type_choose_Status = ((TypeChooseView) findViewById(R.id.type_choose_Status));
        type_choose_Status.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int typePos, int subPos) {
                // Maps chooser position to the server filter: 0 becomes "" (no filter), 1 becomes
                // "1", 2 becomes "2" and 3 becomes "-1". Every change reloads from page 1 with
                // progress shown.
                if (typePos == 0) {
                    status = "";
                } else if (typePos == 3) {
                    status = "-1";
                } else {
                    status = typePos + "";
                }
                initRequest(true);
            }
        });
        // The labels must be loaded before position 1 is selected, so the chooser shows the entry
        // that matches the initial status "1".
        ChooseViewDataInit.setTypeData(type_choose_Status,statues);
        type_choose_Status.setTv_typePos(1);
        datePickerView = ((DoubleDatePickerView) findViewById(R.id.datePicker));
        // A date change only triggers a reload. loadData reads the start and end times from the
        // picker on every request.
        datePickerView.setOnGetDateListener(new DoubleDatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest(true);
            }
        });
        gv_book = ((GridView) findViewById(R.id.gv_book));
        int space;
        // Spacing scales with screen width. Multiplying before dividing keeps the integer result
        // from truncating early. A 1080px wide phone gets 1080*16/750 = 23px. A 1920px big
        // landscape screen gets 1920*8/1500 = 10px and 8 columns.
        if(isBigLandSet()){
            space = ScreenUtils.getScreenWidth(this)*8/1500;
            gv_book.setNumColumns(8);
        }
        else {
            space = ScreenUtils.getScreenWidth(this)*16/750;
        }
        // The bottom padding is left at 0, so the last row sits flush with the bottom edge.
        gv_book.setPadding(space,space,space,0);
        gv_book.setHorizontalSpacing(space);
        gv_book.setVerticalSpacing(space);
        adapter = new MyAdapter();

        // A voided booking (status -1) opens BookDetailActivity with its id and type. Every other
        // status opens BookAdd_EditActivity in edit mode with the current shop_id. This agrees
        // with getView hiding the edit icon only for status -1.
        gv_book.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (items.get(i).getStatus() == -1){
                    Intent intent =new Intent(BookManageActivity.this,BookDetailActivity.class);
                    intent.putExtra("id",items.get(i).getId());
                    intent.putExtra("type",items.get(i).getType());
                    startActivity(intent);
                } else {
                    Intent intent =new Intent(BookManageActivity.this,BookAdd_EditActivity.class);
                    intent.putExtra("edit",true);
                    intent.putExtra("shop_id",shop_id);
                    intent.putExtra("type",items.get(i).getType());
                    intent.putExtra("id",items.get(i).getId());
                    startActivity(intent);
                }

            }
        });
        gv_book.setAdapter(adapter);
    }


    /**
     * Resets paging and reloads. Clearing items is left to the response callbacks, so the grid
     * keeps its rows until new data or a failure arrives.
     */
    private void initRequest(boolean isShow){
        page = 1;
        loadData(isShow);
    }

    /**
     * Sends the shop, search text, date range, status and current page. On success it clears the
     * list on page 1, then either appends the rows and advances page, or shows a no-more toast
     * when the page is empty. onFinish redraws the grid and stops the refresh indicator.
     */
    private void loadData(boolean isShow) {
        CommonRequest.request(this, ReqJsonCreate.getbookList(this,shop_id, et_search.getText().toString(),
                        datePickerView.getStartTime(), datePickerView.getEndTime(), status, page +"",null,null),
                isShow, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean allResponse) {
                if (page == 1 && items.size() != 0)
                    items.clear();
                DataObjBean dataObjBean = new Gson().fromJson(response, DataObjectResponse.class).getResponse().getData();
                if (dataObjBean.getRows() == null || dataObjBean.getRows().size() == 0) {
                    // The toast appears only while this screen is in front, so a reload caused by
                    // an event behind another screen stays silent.
                    if (AppManager.getAppManager().isTopActivity(BookManageActivity.class))
                        showToast(R.string.no_anymore);
                }
                else {
                    items.addAll(dataObjBean.getRows());
                    // page advances only after rows arrive. Pulling up again at the end therefore
                    // re-requests the same page instead of skipping one.
                    page++;
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed page-1 load empties the grid, so rows from the previous filter are not
                // left showing. A failed later page keeps what is already loaded.
                if (page == 1 && items.size() != 0)
                    items.clear();
            }

            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Blocks an empty search only when the user submits from the box. Other reloads send whatever
     * et_search holds, including "", so an empty box simply means no search filter.
     */
    private void doSearch() {
        if (et_search.getText().toString().equals("")) {
            showToast("请输入手机号后四位、预定号搜索~");
            return;
        }
        initRequest(true);
    }

    /**
     * tv_right comes from the title bar menu and starts a new booking prefilled with the shop and
     * room extras. ll_choose_merchant opens the shop picker with request code 1, which
     * onActivityResult matches.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_right:
                Intent intent1 = new Intent(this, BookAdd_EditActivity.class);
                intent1.putExtra("shop_id", shop_id);
                intent1.putExtra("shop", tv_merchant.getText().toString());
                intent1.putExtra("room_id",room_id);
                intent1.putExtra("room_name",room_name);
                intent1.putExtra("room_type_name", room_type_name);
                intent1.putExtra("room_type", room_type);
                startActivity(intent1);
                break;
            case R.id.btn_check:
                // Prevents showing a dialog window for an activity that is already finishing.
                if (!isFinishing())
                    wechatCheckDialog.show();
                break;
            // The shared cancel id can come from either dialog, so each is checked and closed only
            // if it is showing.
            case R.id.tv_cancel:
                if (callDialog.isShowing())
                    callDialog.dismiss();
                if (wechatCheckDialog.isShowing())
                    wechatCheckDialog.dismiss();
                break;
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_check_ok:
                checkWechat();
                break;
            case R.id.tv_oks:
                // No card's phone has been tapped yet, so there is no number to call.
                if (index < 0)
                    return;
                call(items.get(index).getCustomer_contact());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with non-null data is handled, and resultCode is not checked. The
        // chosen shop replaces shop_id, updates both name labels, and reloads from page 1.
        if (requestCode == 1 && data != null) {
            shop_id = data.getStringExtra("shop_id");
            tv_merchant.setText(data.getStringExtra("shop"));
            tv_shop_name.setText(tv_merchant.getText().toString());
            initRequest(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads page 1 without the progress display when the string is "BOOKED_FRESH". Any other
     * string is ignored.
     */
    public void onEventMainThread(String action){
        if (action.equals("BOOKED_FRESH")) {
            initRequest(false);
        }
    }

    /**
     * Draws one card per entry in items. It takes its data from that list, not from getItem.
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

        /**
         * Reuses a recycled card and its ViewHolder tag when one is offered, and inflates a new
         * card otherwise. Recycling means every visual branch below must reset what another
         * booking may have set.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(BookManageActivity.this).inflate(R.layout.activity_book_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = ((TextView)convertView.findViewById(R.id.tv_name));
                viewHolder.tv_book_no = ((TextView)convertView.findViewById(R.id.tv_book_no));
                viewHolder.tv_phone = ((TextView)convertView.findViewById(R.id.tv_phone));
                viewHolder.tv_phone_tip = ((TextView)convertView.findViewById(R.id.tv_phone_tip));
                viewHolder.tv_user_num = ((TextView)convertView.findViewById(R.id.tv_user_num));
                viewHolder.tv_status = ((TextView)convertView.findViewById(R.id.tv_status));
                viewHolder.tv_time = ((TextView)convertView.findViewById(R.id.tv_time));
                viewHolder.tv_room_name = ((TextView)convertView.findViewById(R.id.tv_room_name));
                viewHolder.tv_book_time = ((TextView)convertView.findViewById(R.id.tv_book_time));
                viewHolder.tv_stage_set = ((TextView)convertView.findViewById(R.id.tv_stage_set));
                viewHolder.iv_edit = ((ImageView)convertView.findViewById(R.id.iv_edit));
                viewHolder.iv_sign = ((ImageView)convertView.findViewById(R.id.iv_sign));
                viewHolder.rl = ((RelativeLayout)convertView.findViewById(R.id.rl));
                convertView.setTag(viewHolder);
            }else
                viewHolder = (ViewHolder)convertView.getTag();
            // This repeats the grid spacing so cards fill their columns exactly. On a 1080px
            // phone, space is 23 and width is (1080-69)/2 = 505. On a 1920px big landscape screen,
            // space is 10 and width is (1920-90)/8 = 228.
            int itemWidth;
            int space;
            if (isBigLandSet()){
                space = ScreenUtils.getScreenWidth(BookManageActivity.this)*8/1500;
                itemWidth = (ScreenUtils.getScreenWidth(BookManageActivity.this)-space*(8+1))/8;
                setPC_BigSize(viewHolder);
            }else {
                space = ScreenUtils.getScreenWidth(BookManageActivity.this)*16/750;
                // The 2 must equal the grid's column count, numColumns in activity_book_manage
                // (initView sets 8 only in the big landscape case).
                itemWidth = (ScreenUtils.getScreenWidth(BookManageActivity.this)-space*(2+1))/2;
            }
            // The cast requires the rl view's parent in the item layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.rl.getLayoutParams();
            layoutParams.width = itemWidth;
            // Each card is 6/5 as tall as it is wide, so 505 wide gives 606 tall.
            layoutParams.height = itemWidth*6/5;
            // Set again on every bind so a recycled view captures its current position, not the
            // one it showed before. The tap records the position and puts the number into the call
            // dialog.
            viewHolder.tv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    index = position;
                    tv_phone.setText(items.get(position).getCustomer_contact());
                    if (!isFinishing())
                        callDialog.show();
                }
            });


            // Types 2 and 3 show a sign icon and push the booking number 15dp right. Other types
            // hide the icon and use 8dp. Every branch sets the margin because recycled views would
            // otherwise keep the old one.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.tv_book_no.getLayoutParams();
            if (items.get(position).getType() == 2) {
                viewHolder.iv_sign.setVisibility(View.VISIBLE);
                viewHolder.iv_sign.setImageResource(R.mipmap.ic_book_wechat_sign);
                lp.leftMargin = ScreenUtils.dp2px(BookManageActivity.this,15);
            } else if (items.get(position).getType() == 3) {
                viewHolder.iv_sign.setVisibility(View.VISIBLE);
                viewHolder.iv_sign.setImageResource(R.mipmap.ic_book_vip_sign);
                lp.leftMargin = ScreenUtils.dp2px(BookManageActivity.this,15);
            }else {
                viewHolder.iv_sign.setVisibility(View.GONE);
                lp.leftMargin = ScreenUtils.dp2px(BookManageActivity.this,8);
            }
            viewHolder.tv_name.setText("姓名：" + items.get(position).getCustomer_name());
            viewHolder.tv_phone.setText(items.get(position).getCustomer_contact());
            viewHolder.tv_time.setText("到店时间：" + items.get(position).getBook_time());
            viewHolder.tv_book_time.setText("预定时间：" + items.get(position).getCreate_time());
            // A null room name shows as an empty value instead of the text "null".
            viewHolder.tv_room_name.setText("包厢号：" + (items.get(position).getRoom_name() == null ? "" : items.get(position).getRoom_name()));
            // A null count or the exact string "0" blanks the count. Any other value is
            // concatenated into the text.
            if (items.get(position).getCustomer_num() != null && !items.get(position).getCustomer_num().equals("0")) {
                viewHolder.tv_user_num.setText("到店人数：" + items.get(position).getCustomer_num() + "人左右");
            } else {
                viewHolder.tv_user_num.setText("到店人数：");
            }
            viewHolder.tv_book_no.setText("预定号：" + items.get(position).getBook_no());
            viewHolder.tv_status.setText("状态：" + items.get(position).getStatus_name());
            // Status 1 and status 2 each have their own background. Every other value, including
            // -1, shares the third.
            switch (items.get(position).getStatus()){
                case 1:
                    viewHolder.tv_status.setBackgroundResource(R.drawable.shape_book_no_used_bg);
                    break;
                case 2:
                    viewHolder.tv_status.setBackgroundResource(R.drawable.shape_book_used_bg);
                    break;
                default:
                    viewHolder.tv_status.setBackgroundResource(R.drawable.shape_book_useless_bg);
                    break;
            }
            // The edit icon is hidden only for voided bookings, matching the grid tap routing.
            if (items.get(position).getStatus() == -1) {
                viewHolder.iv_edit.setVisibility(View.GONE);
            } else {
                viewHolder.iv_edit.setVisibility(View.VISIBLE);
            }
            // Forced visible on every bind, because recycled views may have lost that state
            // elsewhere.
            viewHolder.tv_stage_set.setVisibility(View.VISIBLE);
            // The string comparison on the "1" literal tolerates a null value. Stage types 1 to 3
            // each place a tag icon to the right of the name. Any other type, or no stage set,
            // clears the drawables so a recycled card drops its old tag.
            if ("1".equals(items.get(position).getStage_set())) {
                viewHolder.tv_stage_set.setText("场景设置：是");
                switch (StringUtil.parseInt(items.get(position).getStage_type())) {
                    case 1:
                        TextViewUtil.setDrawableRight(viewHolder.tv_name, R.mipmap.ic_book_birth_tag);
                        break;
                    case 2:
                        TextViewUtil.setDrawableRight(viewHolder.tv_name, R.mipmap.ic_book_wed_tag);
                        break;
                    case 3:
                        TextViewUtil.setDrawableRight(viewHolder.tv_name, R.mipmap.ic_book_order_tag);
                        break;
                    default:
                        viewHolder.tv_name.setCompoundDrawables(null,null,null,null);
                        break;
                }
            } else {
                viewHolder.tv_stage_set.setText("场景设置：否");
                viewHolder.tv_name.setCompoundDrawables(null,null,null,null);
            }
            // Opens the same edit screen, with the same extras, as tapping a non-voided card.
            viewHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(BookManageActivity.this,BookAdd_EditActivity.class);
                    intent.putExtra("edit",true);
                    intent.putExtra("shop_id",shop_id);
                    intent.putExtra("type",items.get(position).getType());
                    intent.putExtra("id",items.get(position).getId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Checks isBigLandSet again, so calling it on a normal screen changes nothing. It applies
         * fixed sp sizes on every bind.
         */
        private void setPC_BigSize(ViewHolder viewHolder) {
            if(!isBigLandSet())
                return;
            viewHolder.tv_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            viewHolder.tv_user_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            viewHolder.tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            viewHolder.tv_room_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            viewHolder.tv_phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            viewHolder.tv_phone_tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            viewHolder.tv_book_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            viewHolder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            viewHolder.tv_stage_set.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            viewHolder.tv_book_no.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        /**
         * Caches the card's child views so a recycled card skips the findViewById lookups.
         */
        class ViewHolder{
            TextView tv_name,tv_phone,tv_phone_tip,tv_user_num,tv_room_name,tv_book_time,tv_stage_set,tv_book_no;
            TextView tv_time,tv_status;
            ImageView iv_edit,iv_sign;
            RelativeLayout rl;
        }
    }
}
