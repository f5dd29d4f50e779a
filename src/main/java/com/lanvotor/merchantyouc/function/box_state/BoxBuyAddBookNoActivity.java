/*
 * Shows a shop's bookings in a paged grid, loaded from the server by shop, search text and
 * optional room, and lets the user act on one booking. With a room_id extra, tapping a booking
 * either opens the cancel dialog (type 0) or opens BoxChooseActivity to pick a room for it.
 * Without one, tapping toggles a single selection, and the title's right action either returns
 * that booking to the caller or links it to the bill in the "id" extra. items, page and selectPos
 * are shared by the tap handler, the adapter and the loaders, so every reset clears all three
 * together. When a cancel succeeds, the cancelled row is removed and other screens are notified.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.lanvotor.merchantyouc.callback.BookCancelSuccessInterface;
import com.lanvotor.merchantyouc.dialog.BookCancelDialogFragment;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.BoxStateBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BoxBuyAddBookNoActivity extends BaseActivity implements View.OnClickListener, BookCancelSuccessInterface {

    private String shop_id;
    private EditText et_search;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GridView gv_book;
    private MyAdapter adapter;
    /**
     * Next page to request. It starts at 1 and goes up only after a page that returned rows.
     */
    private int page = 1;
    private List<RowsBean> items = new ArrayList<>();
    /**
     * Index of the selected row in items, or -1 when none. It must be reset whenever items is
     * cleared or shortened, because it is used directly as a list index.
     */
    private int selectPos = -1;

    private BookCancelDialogFragment bookCancelDialogFragment;
    private int type;
    /**
     * Position of the booking last tapped in room mode, kept so setAutoOperator can remove that
     * row after the cancel succeeds.
     */
    private int index;
    private String bill_id;
    private String room_name;
    private String room_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_buy_add_book);
        // initView must run before initData: loadData reads et_search and its callbacks use
        // adapter and swipeRefreshLayout, which initView creates.
        initView();
        initDialog();
        initData();
    }

    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        room_id = getIntent().getStringExtra("room_id");
        type = getIntent().getIntExtra("type", 0);
        bill_id = getIntent().getStringExtra("id");
        room_name = getIntent().getStringExtra("room_name");
        loadData(true);
    }

    private void initView() {
        TitleView tl = findViewById(R.id.tl);
        // Reads the intent directly because the room_id field is filled only later, in initData.
        // When a room is given, the title's right action is cleared, so onClick is not wired in
        // that mode.
        if (getIntent().getStringExtra("room_id") != null) {
            tl.setTvRight(null);
            tl.setTvTitle("取消预定消息");
        } else {
            tl.setOnMenuClickListener(this);
        }
        et_search = findViewById(R.id.et_search);
        et_search.setSingleLine(true);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search runs for the keyboard's search action, the hardware search key, or
                // Enter on key-down only. Returning true consumes the event, so the Enter key-up
                // falls through to false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        swipeRefreshLayout = findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Pulling from the bottom appends the next page with no progress dialog. Any other
                // direction starts again from page 1.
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
        gv_book = findViewById(R.id.gv_book);
        int gap;
        // The gap scales with screen width. A 1500 px wide big landscape screen gives 1500*8/1500
        // = 8 px with 8 columns; a 750 px screen gives 750*16/750 = 16 px.
        if (isBigLandSet()) {
            gap = ScreenUtils.getScreenWidth(this) * 8 / 1500;
            gv_book.setNumColumns(8);
        } else {
            gap = ScreenUtils.getScreenWidth(this) * 16 / 750;
        }
        gv_book.setPadding(gap, gap, gap, 0);
        gv_book.setHorizontalSpacing(gap);
        gv_book.setVerticalSpacing(gap);
        adapter = new MyAdapter();
        gv_book.setAdapter(adapter);
        bookCancelDialogFragment = new BookCancelDialogFragment();
        gv_book.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In room mode a tap always selects, so tapping the same booking again still opens
                // the dialog. Elsewhere a tap toggles the booking on or off.
                if (room_id != null) {
                    items.get(position).setSelect(true);
                } else {
                    items.get(position).setSelect(!items.get(position).isSelect());
                }
                // The bounds check guards against an old index that may no longer exist in the
                // list.
                if (selectPos != position && selectPos != -1 && selectPos <= items.size() - 1) {
                    items.get(selectPos).setSelect(false);
                }
                selectPos = items.get(position).isSelect() ? position : -1;
                adapter.notifyDataSetChanged();
                if (room_id != null) {
                    index = position;
                    // The booking id comes from items, not from the adapter, because the adapter's
                    // getItem returns null.
                    String bookId = items.get(index).getId();
                    if (type == 0) {
                        bookCancelDialogFragment.show(getSupportFragmentManager(), bookId);
                    } else {
                        Intent intent = new Intent(getActivity(), BoxChooseActivity.class);
                        intent.putExtra("shop_id", shop_id);
                        intent.putExtra("no_book", "1");
                        intent.putExtra("status", "0");
                        intent.putExtra("type", 1);
                        intent.putExtra("book_id", bookId);
                        intent.putExtra("room_name", room_name);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void doSearch() {
        // An empty search is refused here, but the first load and pull-to-refresh still send an
        // empty search text.
        if (et_search.getText().toString().equals("")) {
            showToast("请输入手机号后四位、预定号搜索~");
            return;
        }
        initRequest(true);
    }

    private void initRequest(boolean isShowDialog) {
        // Rewinds paging and drops the old rows and selection before the request. The adapter is
        // notified first so the grid never binds positions past the cleared list, and selectPos is
        // reset so loadData cannot mark a row by a stale index.
        page = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        selectPos = -1;
        loadData(isShowDialog);
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returns null and 0; rows are read from items by position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(BoxBuyAddBookNoActivity.this).inflate(R.layout.activity_box_buy_book_no_item, null);
                holder = new ViewHolder();
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.tv_book_no = convertView.findViewById(R.id.tv_book_no);
                holder.tv_phone = convertView.findViewById(R.id.tv_phone);
                holder.tv_phone_tip = convertView.findViewById(R.id.tv_phone_tip);
                holder.tv_user_num = convertView.findViewById(R.id.tv_user_num);
                holder.tv_time = convertView.findViewById(R.id.tv_time);
                holder.tv_room_name = convertView.findViewById(R.id.tv_room_name);
                holder.iv_choose = convertView.findViewById(R.id.iv_choose);
                holder.rl = convertView.findViewById(R.id.rl);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Cell size is worked out on each bind so that each square cell fits the column gaps.
            // Big landscape at 1500 px: gap 8, x = (1500 - 8*9)/8 = 178. Otherwise at 750 px: gap
            // 16, x = (750 - 16*3)/2 = 351, which gives two columns with three gaps.
            int x;
            if (ScreenUtils.isBigLandSet(BoxBuyAddBookNoActivity.this)) {
                int gap;
                gap = ScreenUtils.getScreenWidth(BoxBuyAddBookNoActivity.this) * 8 / 1500;
                x = (ScreenUtils.getScreenWidth(BoxBuyAddBookNoActivity.this) - gap * (8 + 1)) / 8;
                setPC_BigSize(holder);
            } else {
                x = ScreenUtils.getScreenWidth(BoxBuyAddBookNoActivity.this) * 16 / 750;
                x = (ScreenUtils.getScreenWidth(BoxBuyAddBookNoActivity.this) - x * 3) / 2;
            }
            // The cast assumes rl sits inside a LinearLayout; width and height are set equal to
            // make the cell square.
            LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) holder.rl.getLayoutParams();
            l.width = x;
            l.height = x;
            holder.tv_name.setText("姓名：" + items.get(position).getCustomer_name());
            holder.tv_phone.setText(items.get(position).getCustomer_contact());
            holder.tv_time.setText("到店时间：" + items.get(position).getBook_time());
            holder.tv_user_num.setText("到店人数：" + items.get(position).getCustomer_num() + "人左右");
            holder.tv_book_no.setText("预定号：" + items.get(position).getBook_no());
            // A null room name is shown as empty instead of the text "null".
            holder.tv_room_name.setText("包厢号：" + (items.get(position).getRoom_name() == null ? "" : items.get(position).getRoom_name()));
            // Room mode marks the selection with a filled background and white text, and every
            // branch sets every colour so that recycled views never keep the previous row's look.
            // In the other mode only the check image changes.
            if (room_id != null) {
                holder.iv_choose.setVisibility(View.GONE);
                if (items.get(position).isSelect()) {
                    holder.rl.setBackgroundResource(R.drawable.shape_box_select_bg);
                    holder.tv_name.setTextColor(ContextCompat.getColor(BoxBuyAddBookNoActivity.this, R.color.white));
                    holder.tv_phone.setTextColor(ContextCompat.getColor(BoxBuyAddBookNoActivity.this, R.color.white));
                    holder.tv_phone_tip.setTextColor(ContextCompat.getColor(BoxBuyAddBookNoActivity.this, R.color.white));
                    holder.tv_book_no.setTextColor(ContextCompat.getColor(BoxBuyAddBookNoActivity.this, R.color.white));
                    holder.tv_user_num.setTextColor(ContextCompat.getColor(BoxBuyAddBookNoActivity.this, R.color.white));
                    holder.tv_time.setTextColor(ContextCompat.getColor(BoxBuyAddBookNoActivity.this, R.color.white));
                    holder.tv_room_name.setTextColor(ContextCompat.getColor(BoxBuyAddBookNoActivity.this, R.color.white));
                } else {
                    holder.rl.setBackgroundResource(R.drawable.shape_box_bg);
                    holder.tv_name.setTextColor(ContextCompat.getColor(BoxBuyAddBookNoActivity.this, R.color.black_5f));
                    holder.tv_phone.setTextColor(ContextCompat.getColor(BoxBuyAddBookNoActivity.this, R.color.colorAccent));
                    holder.tv_book_no.setTextColor(ContextCompat.getColor(BoxBuyAddBookNoActivity.this, R.color.black_25));
                    holder.tv_phone_tip.setTextColor(ContextCompat.getColor(BoxBuyAddBookNoActivity.this, R.color.black_5f));
                    holder.tv_user_num.setTextColor(ContextCompat.getColor(BoxBuyAddBookNoActivity.this, R.color.black_5f));
                    holder.tv_time.setTextColor(ContextCompat.getColor(BoxBuyAddBookNoActivity.this, R.color.black_5f));
                    holder.tv_room_name.setTextColor(ContextCompat.getColor(BoxBuyAddBookNoActivity.this, R.color.black_5f));
                }
            } else {
                holder.iv_choose.setImageResource(items.get(position).isSelect() ? R.mipmap.box_book_select : R.mipmap.box_book_no_select);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_name, tv_phone, tv_phone_tip, tv_book_no, tv_user_num, tv_time, tv_room_name;
            RelativeLayout rl;
            ImageView iv_choose;
        }

        private void setPC_BigSize(ViewHolder holder) {
            // Shrinks the text only when ScreenUtils reports the size-unit condition: 11sp for the
            // details and 14sp for the booking number.
            if (!ScreenUtils.isBigLandSetSizeUnit(getActivity())) return;
            holder.tv_user_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            holder.tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            holder.tv_phone_tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            holder.tv_room_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

            holder.tv_phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            holder.tv_book_no.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
    }


    private void loadData(boolean isShowDialog) {
        // Sends the current search text and page with each request, so a search followed by a
        // bottom pull pages through the same filtered results.
        CommonRequest.request(this, ReqJsonCreate.getbookList(this, shop_id, et_search.getText().toString(),
                null, null, "1", page + "", "1", room_id),
                isShowDialog, new ResponseHandler() {
                    @Override
                    public void onSuccess(String data, AllResponseBean.ResponseBean responseBean) {
                        DataObjectResponse response = new Gson().fromJson(data, DataObjectResponse.class);
                        DataObjBean dataObjBean = response.getResponse().getData();
                        // An empty page leaves page unchanged, so the next bottom pull asks for
                        // the same page again. The toast shows only while this screen is on top,
                        // so it does not pop up over another screen when the response arrives
                        // late.
                        if (dataObjBean.getRows() == null || dataObjBean.getRows().size() == 0) {
                            if (AppManager.getAppManager().isTopActivity(BoxBuyAddBookNoActivity.class))
                                showToast("该门店暂无今日可选预定号~");
                        } else {
                            items.addAll(dataObjBean.getRows());
                            // Re-flags the row at selectPos so the current selection stays marked
                            // after new rows are appended.
                            if (selectPos != -1) items.get(selectPos).setSelect(true);
                            page++;
                        }
                    }

                    @Override
                    public void onFailure(String failureStr) {

                    }

                    @Override
                    public void onFinish() {
                        // The grid refresh and stopping the spinner sit in onFinish, so onSuccess
                        // only changes items and page.
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // With a bill id the selected booking is linked on the server. Otherwise the
                // selection goes back to the caller, and when nothing is selected book_no is an
                // empty string and book_id is left out.
                if (bill_id != null) setBillContact();
                else {
                    Intent intent = new Intent();
                    if (selectPos != -1) {
                        intent.putExtra("book_no", items.get(selectPos).getBook_no());  //预定号
                        intent.putExtra("book_id", items.get(selectPos).getId());   //预定ID
                    } else intent.putExtra("book_no", "");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;

        }
    }

    private void setBillContact() {
        // Linking needs a selected booking. The request pairs that booking's id with bill_id, and
        // on success the caller gets RESULT_OK with no extras.
        if (selectPos < 0) {
            showToast("请选择关联预定~");
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.setBillContactBook(this, items.get(selectPos).getId(), bill_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean responseBean) {
                showToast("操作成功~");
                setResult(Activity.RESULT_OK, new Intent());
                BoxBuyAddBookNoActivity.this.finish();
            }

            @Override
            public void onFailure(String failureStr) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void setAutoOperator() {
        // Removing the row shifts later positions down by one, so selectPos is cleared instead of
        // left pointing at a different booking. setResult comes before any finish so the caller
        // sees RESULT_OK.
        items.remove(index);
        selectPos = -1;
        adapter.notifyDataSetChanged();
        setResult(Activity.RESULT_OK, new Intent());
        // BoxStateActivity is notified only while it is alive, by posting a BoxStateBean through
        // the default EventBus.
        if (AppManager.getAppManager().isActivityAlive(BoxStateActivity.class)) {
            EventBus.getDefault().post(new BoxStateBean());
        }
        if (isAutoBack()) {
            finish();
        }
    }

    /**
     * Reads the saved back_auto_setting string as a list of strings and returns true only when it
     * holds the entry "14"; otherwise the screen stays open after a cancel.
     */
    private boolean isAutoBack() {
        String str = PreferencesUtils.getString(this, "back_auto_setting");
        List<String> list = new ArrayList<>(JsonUtil.getStringList(str));
        for (String s : list) {
            if (s.equals("14")) return true;
        }
        return false;
    }

    @Override
    public void cancelSuccess() {
        setAutoOperator();
    }

    /**
     * Follows EventBus's onEventMainThread naming, so if this activity is registered it receives
     * posted String events on the main thread and closes on "BOOK_CHANGE".
     */
    public void onEventMainThread(String str) {
        if ("BOOK_CHANGE".equals(str)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initDialog() {
    }

}
