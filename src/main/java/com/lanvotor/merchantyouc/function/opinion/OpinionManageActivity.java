/*
 * Shows a paged list of opinions for one shop and lets the user reply to those not yet handled.
 * load() requests the current page through CommonRequest, parses it with Gson into items, and
 * MyAdapter renders items. A bottom pull loads the next page, while any other pull, a shop choice
 * or a sent reply resets to page 1 through initRequest(). Tapping an unhandled row's status stores
 * its position in pos and opens the reply dialog, whose confirm button leads to reply(). The
 * fields page, items, pos and shop_id are shared across these callbacks.
 */
package com.lanvotor.merchantyouc.function.opinion;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 意见管理
 */
public class OpinionManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Character counter inside the reply dialog's view, not the activity layout.
     */
    private TextView tv_num;
    private TextView tv_merchant;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView lv_opinion;
    private MyAdapter adapter;
    /**
     * Next page number to request. It starts at 1, rises only after a non-empty page arrives, and
     * initRequest() sets it back to 1.
     */
    private int page = 1;
    /**
     * Backing list for MyAdapter. Pages are appended to it, and it is cleared only when a page-1
     * response arrives.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private EditText et_reply;
    /**
     * Adapter position of the opinion being replied to; -1 until a status label is tapped.
     */
    private int pos = -1;
    private Dialog reply_dialog;//回复对话框
    /**
     * Shop filter sent with every list request. onCreate loads it from preferences and the shop
     * chooser's result replaces it.
     */
    private String shop_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_manage);
        // initView must run before load(), because load's onFinish uses adapter and
        // swipeRefreshLayout.
        initView();
        initDialog();
        // Read before the first load() so that request is already filtered by the saved shop.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        load();
    }

    private void initDialog() {
        // Inflated without a parent because the Dialog_view below hosts this view.
        View v = View.inflate(this, R.layout.layout_dialog_opinion_reply, null);
        v.findViewById(R.id.tv_oks).setOnClickListener(this);
        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_reply = (EditText) v.findViewById(R.id.et_reply);
        tv_num = (TextView) v.findViewById(R.id.tv_num);
        et_reply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts UTF-16 chars of the current text; typing "abc" shows "3/100".
                tv_num.setText(et_reply.getText().toString().length() + "/100");
            }
        });
        // One dialog is built and reused for every reply, so et_reply keeps its text until a
        // successful reply clears it.
        reply_dialog = new Dialog_view(this, v, R.style.dialog);
    }

    private void initView() {
        lv_opinion = (ListView) findViewById(R.id.lv_list);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        adapter = new MyAdapter();
        lv_opinion.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(SwipeRefreshLayoutDirection direction) {
                        // BOTTOM appends the next page; any other direction reloads from page 1.
                        switch (direction) {
                            case BOTTOM:
                                load();
                                break;
                            default:
                                initRequest();
                                break;
                        }
                    }
                });
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_comment).setOnClickListener(this);
        findViewById(R.id.iv_write_opinion).setOnClickListener(this);
    }

    private void initRequest() {
        // Only page is reset here; old rows stay on screen until the page-1 response clears items.
        page = 1;
        load();
    }

    private void load() {
        CommonRequest
                .request(this,
                        ReqJsonCreate.getOpinionManageReq(this, shop_id,
                                page + "", "15"), true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        DataArrayResponse r = new Gson().fromJson(response,
                                DataArrayResponse.class);
                        // Clearing on page 1 makes a refresh replace the list instead of appending
                        // to it.
                        if (page == 1)
                            items.clear();
                        // An empty or null page leaves page unchanged, so the next bottom pull
                        // asks for the same page again.
                        if (r.getResponse().getData() == null ||
                                r.getResponse().getData().size() == 0) {
                            showToast(R.string.no_anymore);
                        } else {
                            items.addAll(r.getResponse().getData());
                            // After pages 1 and 2 have loaded, page holds 3.
                            page++;
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // A failed page-1 request empties the list; a failure on a later page
                        // keeps the rows already loaded.
                        if (page == 1)
                            items.clear();
                    }

                    @Override
                    public void onFinish() {
                        // The adapter is notified here rather than in onSuccess or onFailure, so
                        // the items changes from either show up once onFinish runs; this also
                        // stops the spinner.
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Handles clicks from both the activity layout and the dialog buttons, since initView and
        // initDialog both register this listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_comment://用户评论
                startActivity(new Intent(this, UserCommentActivity.class));
                break;
            case R.id.iv_write_opinion://提交意见
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.ll_choose_merchant:  //选择门店
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                // Request code 1 is the one onActivityResult matches to read the chosen shop.
                startActivityForResult(intent, 1);
                break;

            case R.id.tv_cancel://取消回复
                reply_dialog.dismiss();
                break;
            case R.id.tv_oks://确认回复
                // The dialog is closed before the input checks; on an empty reply the method
                // returns with it closed.
                reply_dialog.dismiss();
                if (pos < 0)
                    showToast("请重新选择要处理意见");
                // Only an exactly empty string is rejected; whitespace-only text passes through to
                // reply().
                if (et_reply.getText().toString().equals("")) {
                    showToast("请输入您的处理方式");
                    return;
                }
                reply();
                break;
        }
    }

    /**
     * @desc 回复意见
     */
    private void reply() {
        // Sends the reply text for the opinion at pos and, on success, reloads the list.
        String id;
        try {
            // items.get throws when pos is out of range, for example -1 or past the end of a list
            // a refresh has shrunk; the catch shows a toast and stops.
            id = items.get(pos).getId();
        } catch (Exception e) {
            showToast("id有误，请关掉页面重试");
            return;
        }
        // A row without an id is skipped silently, with no request sent.
        if (id == null)
            return;
        CommonRequest
                .request(this,
                        ReqJsonCreate.getOpinionDeal(this, "1071", id,   et_reply.getText()
                                .toString()), true,
                        new ResponseHandler() {
                            @Override
                            public void onSuccess(
                                    String s,
                                    AllResponseBean.ResponseBean responseBean) {
                                // Clearing the text makes the next reply start empty;
                                // initRequest() reloads page 1 so the handled opinion shows its
                                // new status.
                                et_reply.setText(null);
                                initRequest();
                            }

                            @Override
                            public void onFailure(String message) {
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with a non-null data intent is handled; resultCode is not checked.
        if (requestCode == 1 && data != null) {//选择门店回调
            // Switches the filter to the chosen shop and restarts paging so the list holds only
            // that shop's opinions.
            shop_id = data.getStringExtra("shop_id");
            tv_merchant.setText(data.getStringExtra("shop"));
            initRequest();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /***************************************************
     * 适配器
     ***********************************************/
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows items, so every change to items needs the notifyDataSetChanged
            // in load's onFinish.
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;

            // Rows are inflated only when there is no recycled view; a recycled row reuses the
            // ViewHolder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(OpinionManageActivity.this)
                        .inflate(R.layout.activity_opinion_manage_item, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.tv_merchant = (TextView) convertView
                        .findViewById(R.id.tv_merchant);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                holder.tv_opinion = (TextView) convertView
                        .findViewById(R.id.tv_opinion);
                holder.tv_state = (TextView) convertView
                        .findViewById(R.id.tv_state);
                holder.tv_reply = (TextView) convertView
                        .findViewById(R.id.tv_reply);
                holder.tv_reply_time = (TextView) convertView
                        .findViewById(R.id.tv_reply_time);
                holder.tv_reply_user = (TextView) convertView
                        .findViewById(R.id.tv_reply_user);
                convertView.setTag(holder);// 绑定ViewHolder对象
            } else {
                holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
            }

            // Every field is set on each bind, because a recycled row still holds the previous
            // row's values.
            holder.tv_merchant.setText(items.get(position).getShop_name());
            holder.tv_name.setText("昵称：" + items.get(position).getUser_name());
            holder.tv_time.setText(items.get(position).getTimestamp());
            holder.tv_opinion.setText(items.get(position).getOpinion_text());

            // Status 0 is unhandled (red label, reply lines hidden); any other value counts as
            // handled and shows the reply details.
            if (items.get(position).getStatus() == 0) {
                holder.tv_state.setText("未处理");
                holder.tv_state.setTextColor(getResources().getColor(
                        R.color.red));
                holder.tv_state
                        .setBackgroundResource(R.drawable.shape_opinion_undeal_bg);
                // Hiding these is required, because a row recycled from a handled opinion would
                // otherwise keep showing its reply lines.
                holder.tv_reply.setVisibility(View.GONE);
                holder.tv_reply_time.setVisibility(View.GONE);
                holder.tv_reply_user.setVisibility(View.GONE);
            } else {// 已回复
                holder.tv_state.setText("已处理");
                holder.tv_state.setTextColor(getResources().getColor(
                        R.color.btn_blue));
                holder.tv_state
                        .setBackgroundResource(R.drawable.shape_opinion_deal_bg);
                holder.tv_reply.setVisibility(View.VISIBLE);
                holder.tv_reply_time.setVisibility(View.VISIBLE);
                holder.tv_reply_user.setVisibility(View.VISIBLE);
                holder.tv_reply.setText("处理方式："
                        + items.get(position).getReply());
                holder.tv_reply_time.setText("处理时间："
                        + items.get(position).getReply_time());
                holder.tv_reply_user.setText("处理人："
                        + items.get(position).getReply_admin_user());
            }

            // A new listener is set on each bind so the captured position matches the row now
            // shown, replacing the recycled view's old one.
            holder.tv_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Status is checked again at click time, so taps on handled rows do nothing.
                    if (items.get(position).getStatus() == 0){
                        pos = position;
                        // Avoids showing the dialog on an activity that is already finishing,
                        // which would fail to attach a window.
                        if(!isFinishing())
                            reply_dialog.show();
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the eight TextViews looked up once per inflated row, so later binds skip
         * findViewById.
         */
        class ViewHolder {
            TextView tv_name;
            TextView tv_merchant;
            TextView tv_time;
            TextView tv_opinion;
            TextView tv_state;
            TextView tv_reply;
            TextView tv_reply_time;
            TextView tv_reply_user;
        }

    }


}
