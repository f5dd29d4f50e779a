/*
 * Shows customer reviews for a chosen shop as a paged list that can be filtered by rating and by
 * handling status, and lets staff answer a review that has not been handled yet. onCreate builds
 * the views and the reply dialog, then loads the first page. load sends shop_id, comment, status
 * and page; a successful reply adds its rows and moves page forward, and onFinish redraws the list
 * and stops the spinner. Changing a filter, picking a merchant, pulling down or sending a reply
 * all start again from page 1. rows, page and pos are shared by the loader, the adapter and the
 * reply path.
 */
package com.lanvotor.merchantyouc.function.opinion;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.bill.BillDetailActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.function.shop_sale.ShopSaleActivitySalePersonalEditActivity;
import com.lanvotor.merchantyouc.function.vip.VipSaleActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 *      描述：顾客评价
 */
public class UserCommentActivity extends BaseActivity implements View.OnClickListener, TypeChooseView.OnGetTypeListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_merchant;

    /**
     * Sent as the shop id on every request; onActivityResult replaces it once a merchant is
     * picked.
     */
    private String shop_id = "";
    private TypeChooseView type_choose_comment;
    private TypeChooseView type_choose_status;

    /**
     * Number of the next page to ask for. It goes up only when a page with rows arrives, so after
     * an empty page a pull-up asks for that same page again.
     */
    private int page = 1;
    /**
     * Status filter sent with the request; null (index 0) means no filter. Set in getTypeListener.
     */
    private String status;
    /**
     * Rating filter sent with the request; null (index 0) means no filter. Set in getTypeListener.
     */
    private String comment;
    private MyAdapter adapter;
    /**
     * Backing list of the adapter. load, reply and the pull-down refresh all change it, so each
     * change is followed by notifyDataSetChanged.
     */
    private List<RowsBean> rows = new ArrayList<>();
    private ListView lv_comment;

    private Dialog reply_dialog;//处理

    private EditText et_reply;
    private TextView tv_num;

    /**
     * The order of the labels fixes the index that getTypeListener turns into a request value, so
     * reordering them changes which filter is sent.
     */
    private final String[] statusArray = {"全部状态", "已处理", "未处理"};
    private final String[] commentArray = {"全部评价", "好评", "中评", "差评"};
    /**
     * Index in rows of the review whose handle button was tapped last; it is -1 until a tap, and
     * reply() catches the failed lookup.
     */
    private int pos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_comment);
        // initView must run before load, because load's onFinish uses adapter and
        // swipeRefreshLayout.
        initView();
        initDialog();
        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes both filter popups and the reply dialog along with the activity.
        type_choose_comment.dismissDialog();
        type_choose_status.dismissDialog();
        dismissDialogs(reply_dialog);
    }

    private void initDialog() {
        View dialog_view = View.inflate(this, R.layout.layout_dialog_opinion_reply, null);
        dialog_view.findViewById(R.id.tv_oks).setOnClickListener(this);
        dialog_view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_reply = (EditText) dialog_view.findViewById(R.id.et_reply);
        tv_num = (TextView) dialog_view.findViewById(R.id.tv_num);
        et_reply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 50; for example, 12 typed characters show
                // "12/50".
                tv_num.setText(et_reply.getText().toString().length() + "/50");
            }
        });
        // One dialog is built here and reused for every row; pos says which review a confirm
        // applies to.
        reply_dialog = new Dialog_view(this, dialog_view, R.style.dialog);
    }

    private void initView() {
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        type_choose_comment = (TypeChooseView) findViewById(R.id.type_choose_comment);
        type_choose_status = (TypeChooseView) findViewById(R.id.type_choose_status);
        ChooseViewDataInit.setTypeData(type_choose_comment, commentArray);
        ChooseViewDataInit.setTypeData(type_choose_status, statusArray);
        type_choose_comment.setOnGetTypeListener(this);
        type_choose_status.setOnGetTypeListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Pulling up (BOTTOM) fetches the next page and keeps the rows already shown. Any
                // other direction empties the list and restarts at page 1.
                switch (direction) {
                    case BOTTOM:
                        load();
                        break;
                    default:
                        page = 1;
                        rows.clear();
                        adapter.notifyDataSetChanged();
                        load();
                        break;
                }
            }
        });
        adapter = new MyAdapter();
        lv_comment = (ListView) findViewById(R.id.lv_comment);
        lv_comment.setAdapter(adapter);
    }

    private void setRefresh() {
        // Posted to the view's queue, so the spinner is switched on after the pending layout pass
        // and not during this call.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * 加载数据
     */
    private void load() {
        // The page number is sent as a string; comment and status go as null when no filter is
        // chosen.
        CommonRequest.request(this, ReqJsonCreate.getCommentList(this, shop_id, comment, status, "" + page), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataObjBean data = new Gson().fromJson(response, DataObjectResponse.class).getResponse().getData();
                // Clearing here as well lets initRequest, which only resets page, replace the old
                // list once the first page arrives.
                if (page == 1) rows.clear();
                // A null or empty row list leaves page unchanged and shows a toast. Example: page
                // 3 brings 10 rows, so page becomes 4; if page 4 is empty, page stays 4.
                if (data.getRows() != null && data.getRows().size() != 0) {
                    rows.addAll(data.getRows());
                    page++;
                } else {
                    showToast(R.string.no_anymore);
                }
            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onFinish() {
                // Redraws the list, then switches the spinner off half a second later.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                // The result comes back under request code 1 and is read in onActivityResult.
                intent.putExtra("type", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_oks:
                // Only a reply that is exactly empty is rejected, and the dialog stays open; text
                // made only of spaces passes.
                if (et_reply.getText().toString().equals("")) {
                    showToast("请输入您的处理方式");
                    return;
                }
                // reply() reads et_reply while it builds the request, so that happens before the
                // dialog closes.
                reply();
                reply_dialog.dismiss();
                break;
            case R.id.tv_cancel:
                reply_dialog.dismiss();
                break;
        }
    }

    //回复处理
    private void reply() {
        String id;
        try {
            // With pos still -1, or past the end of a list that has been reloaded, get throws; the
            // toast replaces the request.
            id = rows.get(pos).getId();
        } catch (Exception e) {
            showToast("id有误，请关掉页面重试");
            return;
        }
        // A review without an id is skipped with no message.
        if (null == id) {
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.getOpinionDeal(this, "a1104", id, et_reply.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                // Reloads from page 1 so the handled review shows its new status and reply block.
                page = 1;
                rows.clear();
                adapter.notifyDataSetChanged();
                load();
            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code is accepted as long as data is present; a return with no data leaves the
        // filters and list as they were. Request code 555 from the send button is not handled
        // here.
        if (1 == requestCode && data != null) {
            shop_id = data.getStringExtra("shop_id");
            tv_merchant.setText(data.getStringExtra("shop"));
            page = 1;
            rows.clear();
            adapter.notifyDataSetChanged();
            // Shows the spinner at once; the onFinish of load hides it again.
            setRefresh();
            load();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds each entry of rows to one item view, and connects the buttons in that view to the
     * dialog and the other screens.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            // The adapter gives no item or id; getView reads rows by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private float toStar(String value) {
            try {
                // For example, "4.5" gives 4.5f, and any exception gives 0f.
                return Float.valueOf(value);
            } catch (Exception e) {
                return 0f;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new view is inflated and its children looked up only when no recycled view is
            // offered; the holder kept in the tag saves those lookups on later binds.
            if (convertView == null) {
                convertView = LayoutInflater.from(UserCommentActivity.this).inflate(R.layout.activity_opinion_user_comment_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
                viewHolder.tv_rank_name = (TextView) convertView.findViewById(R.id.tv_rank_name);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_box_name = (TextView) convertView.findViewById(R.id.tv_box_name);
                viewHolder.tv_deal = (TextView) convertView.findViewById(R.id.tv_deal);
                viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
                viewHolder.tv_find_user = (TextView) convertView.findViewById(R.id.tv_find_user);
                viewHolder.tv_send = (TextView) convertView.findViewById(R.id.tv_send);
                viewHolder.tv_show_bill = (TextView) convertView.findViewById(R.id.tv_show_bill);
                viewHolder.rb_serve_star = (RatingBar) convertView.findViewById(R.id.rb_serve_star);
                viewHolder.rb_shop_star = (RatingBar) convertView.findViewById(R.id.rb_shop_star);
                viewHolder.rb_setting_star = (RatingBar) convertView.findViewById(R.id.rb_setting_star);
                viewHolder.rb_serve_speed_star = (RatingBar) convertView.findViewById(R.id.rb_serve_speed_star);
                viewHolder.rb_food_star = (RatingBar) convertView.findViewById(R.id.rb_food_star);
                viewHolder.v_line3 = convertView.findViewById(R.id.v_line3);
                viewHolder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
                viewHolder.tv_reply_time = (TextView) convertView.findViewById(R.id.tv_reply_time);
                viewHolder.tv_reply_user = (TextView) convertView.findViewById(R.id.tv_reply_user);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A star value that is null or not a number is shown as zero stars. The catch still
            // returns the view, but the setters after the failing line keep the values of the row
            // this view showed before.
            try {
                viewHolder.tv_shop_name.setText(rows.get(position).getShop_name());
                viewHolder.tv_box_name.setText(rows.get(position).getRoom_name() + rows.get(position).getRoom_type_name());
                viewHolder.tv_rank_name.setText(rows.get(position).getComment_name());
                viewHolder.tv_time.setText(rows.get(position).getCreate_time());
                viewHolder.tv_user_name.setText(rows.get(position).getNickname());
                viewHolder.tv_comment.setText(rows.get(position).getContent());

                viewHolder.rb_serve_star.setRating(toStar(rows.get(position).getService_star()));
                viewHolder.rb_shop_star.setRating(toStar(rows.get(position).getDecorate_star()));
                viewHolder.rb_setting_star.setRating(toStar(rows.get(position).getInstallation_star()));
                viewHolder.rb_serve_speed_star.setRating(toStar(rows.get(position).getService_efficiency_star()));
                viewHolder.rb_food_star.setRating(toStar(rows.get(position).getFood_taste_star()));

                viewHolder.tv_deal.setText(rows.get(position).getStatus_name());
                // Status 1 gets the handled look, with its reply, time and handler shown. Any
                // other value turns tv_deal into a button that opens the reply dialog.
                if (rows.get(position).getStatus() == 1) {
                    viewHolder.tv_deal.setBackgroundResource(R.color.white);
                    viewHolder.tv_deal.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    // a recycled item view may still carry the reply listener of another row
                    viewHolder.tv_deal.setOnClickListener(null);
                    viewHolder.tv_reply.setVisibility(View.VISIBLE);
                    viewHolder.tv_reply_time.setVisibility(View.VISIBLE);
                    viewHolder.tv_reply_user.setVisibility(View.VISIBLE);
                    viewHolder.v_line3.setVisibility(View.VISIBLE);
                    viewHolder.tv_reply.setText("处理方式：" + rows.get(position).getReply());
                    viewHolder.tv_reply_time.setText("处理时间：" + rows.get(position).getReply_time());
                    viewHolder.tv_reply_user.setText("处理人：" + rows.get(position).getReply_admin_user());
                } else {
                    viewHolder.tv_deal.setBackgroundResource(R.drawable.shape_blue_small_btn_bg);
                    viewHolder.tv_deal.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    viewHolder.tv_deal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The final position is captured, so the dialog acts on the row this
                            // view showed when it was bound. The dialog opens only while the
                            // activity is not finishing.
                            pos = position;
                            if (!isFinishing()) {
                                reply_dialog.show();
                            }
                        }
                    });
                    // Hidden with GONE so a recycled view does not keep the reply block of a
                    // handled row.
                    viewHolder.tv_reply.setVisibility(View.GONE);
                    viewHolder.tv_reply_time.setVisibility(View.GONE);
                    viewHolder.tv_reply_user.setVisibility(View.GONE);
                    viewHolder.v_line3.setVisibility(View.GONE);
                }

                // The bill, send and find-user listeners are set again on each bind, so a recycled
                // view opens the screens for its current row.
                viewHolder.tv_show_bill.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BillDetailActivity.class);
                        intent.putExtra("id", rows.get(position).getBill_no());
                        startActivity(intent);
                    }
                });

                viewHolder.tv_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ShopSaleActivitySalePersonalEditActivity.class);
                        intent.putExtra("shop_id", rows.get(position).getShop_id());
                        intent.putExtra("shop", rows.get(position).getShop_name());
                        intent.putExtra("id", rows.get(position).getAhead_user_id());
                        intent.putExtra("name", rows.get(position).getNickname());
                        // Started for a result under request code 555.
                        startActivityForResult(intent, 555);
                    }
                });
                viewHolder.tv_find_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent detail_intent = new Intent(getActivity(), VipSaleActivity.class);
                        detail_intent.putExtra("ahead_user_id", rows.get(position).getAhead_user_id());
                        startActivity(detail_intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Holds the child views of one list item; it is kept as the item view's tag and reused when
     * the view is recycled.
     */
    class ViewHolder {
        TextView tv_shop_name;
        TextView tv_rank_name;
        TextView tv_time;
        TextView tv_box_name;
        TextView tv_deal;
        TextView tv_user_name;
        TextView tv_comment;
        TextView tv_find_user;
        TextView tv_send;

        TextView tv_show_bill;
        View v_line3;
        TextView tv_reply;
        TextView tv_reply_time;
        TextView tv_reply_user;

        private RatingBar rb_serve_star;     //服务质量
        private RatingBar rb_shop_star;      //点餐环境
        private RatingBar rb_setting_star;   //菜品摆盘
        private RatingBar rb_serve_speed_star;           //上菜速度
        private RatingBar rb_food_star;     //菜品口味
    }

    /**
     * view_id tells which chooser fired, and index is the label picked from its array. Example:
     * "差评" is index 3 and sets comment to "1"; "未处理" is index 2 and sets status to "-1". Either
     * choice then reloads from page 1.
     */
    @Override
    public void getTypeListener(int index, int view_id) {
        switch (view_id) {
            case R.id.type_choose_comment:
                switch (index) {
                    case 0:
                        comment = null;
                        break;
                    case 1:
                        comment = "3";
                        break;
                    case 2:
                        comment = "2";
                        break;
                    case 3:
                        comment = "1";
                        break;
                }
                break;
            case R.id.type_choose_status:
                switch (index) {
                    case 0:
                        status = null;
                        break;
                    case 1:
                        status = "1";
                        break;
                    case 2:
                        status = "-1";
                        break;
                }
                break;
        }
        initRequest();
    }

    private void initRequest() {
        // page is reset but rows are not cleared, so the old list stays on screen until the new
        // first page arrives.
        page = 1;
        load();
    }
}
