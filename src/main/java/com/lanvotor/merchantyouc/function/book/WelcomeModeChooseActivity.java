/*
 * Lists a shop's welcome-message templates, loaded by page and filtered by the search box. The
 * user can pick one template, and edit its title or content in place through two input dialogs.
 * The confirm menu action returns the chosen template as JSON under "detail" with RESULT_OK. A
 * template passed in under "detail" is marked again after every load, and its stored name, title
 * and content replace the values from the server. onCreate must run initView before initData,
 * because loadData reads et_search and refreshes the adapter.
 */
package com.lanvotor.merchantyouc.function.book;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.WelcomeModeBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class WelcomeModeChooseActivity extends BaseRefreshActivity implements View.OnClickListener {
    private EditText              et_search;
    private ListView              lv_mode;
    private List<DataArrayBean>   items = new ArrayList<>();
    private WelcomeModeAdapter    adapter;
    private Dialog                dialog_title_update, dialog_content_update;
    private EditText              et_content_update, et_title_update;
    /**
     * Position of the row whose title or content dialog was last opened; the dialog OK handler
     * writes into items.get(index) and then selects it.
     */
    private int                   index;
    private String                shop_id;
    /**
     * The current choice, or null until one is passed in or picked; the confirm action refuses to
     * finish while it is null.
     */
    private WelcomeModeBean       modeBean;
    private TextView              tv_input_num_content, tv_input_num_tl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_welcome_mode);
        initView();
        initDialog();
        initData();
    }

    /**
     * Both dialog layouts use the same tv_cancel and tv_input_ok ids and share this activity as
     * listener, so onClick tells them apart by which dialog is showing.
     */
    private void initDialog() {
        View contentView = View.inflate(this, R.layout.layout_dialog_input_update, null);
        tv_input_num_content = (TextView) contentView.findViewById(R.id.tv_input_num);
        et_content_update = (EditText) contentView.findViewById(R.id.et_content);
        et_content_update.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only displays the count against 200; typing "Hello" shows "5/200字". This watcher
                // does not trim the text.
                tv_input_num_content.setText(et_content_update.getText().toString().length() + "/" + 200 + "字");
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_input_ok).setOnClickListener(this);
        dialog_content_update = new Dialog_view(this, contentView, R.style.dialog);


        View contentView2 = View.inflate(this, R.layout.layout_dialog_input_update2, null);
        tv_input_num_tl = (TextView) contentView2.findViewById(R.id.tv_input_num);
        et_title_update = (EditText) contentView2.findViewById(R.id.et_content);
        et_title_update.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same counter for the title dialog with 15 as the shown limit, e.g. "Hi" gives
                // "2/15字".
                tv_input_num_tl.setText(et_title_update.getText().toString().length() + "/" + 15 + "字");
            }
        });
        contentView2.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView2.findViewById(R.id.tv_input_ok).setOnClickListener(this);
        dialog_title_update = new Dialog_view(this, contentView2, R.style.dialog);
    }

    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        String mode = getIntent().getStringExtra("detail");
        if (mode != null) {
            // The earlier choice is parsed so that loadData can mark the matching row again.
            modeBean = new Gson().fromJson(mode, WelcomeModeBean.class);
        }
        loadData(true);
    }

    @Override
    protected void loadData(boolean isShowDialog) {
        // The request carries the shop id, the current search text and the inherited page value.
        CommonRequest.request(this, ReqJsonCreate.getWelcomeMode(this, shop_id, et_search.getText().toString() + "", page), isShowDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String responseString, AllResponseBean.ResponseBean baseModel) {
                addItems(items, JsonUtil.getDataList(responseString));
                // Re-applies the held choice after each load, so that edits survive a refresh or a
                // search. For example, if modeBean has id "7" with an edited title, a reloaded
                // item "7" is selected and gets that title back. The loop stops at the first
                // matching id.
                if (modeBean != null && modeBean.getId() != null) {
                    for (DataArrayBean item : items) {
                        if (modeBean.getId().equals(item.getId())) {
                            item.setSelect(true);
                            item.setContent(modeBean.getContent());
                            item.setName(modeBean.getName());
                            item.setTitle(modeBean.getTitle());
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {
                // The list redraw and the stop of the refresh spinner are both done in onFinish.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initView() {
        initSwipeRefreshLayout();
        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setHint("请输入模板名称/欢迎词标题");
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the keyboard's search action or a hardware search key; the event
                // is null for plain IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });

        lv_mode = (ListView) findViewById(R.id.lv_list);
        adapter = new WelcomeModeAdapter(items, this);
        adapter.setContentUpdateListener(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {
                // The position is saved before the dialog opens, so OK knows which row to update;
                // the field is prefilled with the row's current text.
                index = position;
                et_content_update.setText(items.get(position).getContent());
                dialog_content_update.show();
            }
        });
        adapter.setTitleUpdateListener(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {
                index = position;
                et_title_update.setText(items.get(position).getTitle());
                dialog_title_update.show();
            }
        });
        adapter.setItemsClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {
                setSelect(position);
            }
        });
        lv_mode.setAdapter(adapter);
    }

    /**
     * Single selection: all flags are cleared, then one row is marked. modeBean is rebuilt from
     * that row's current values, so dialog edits are included in the returned JSON.
     */
    private void setSelect(int position) {
        for (DataArrayBean item : items) {
            item.setSelect(false);
        }
        items.get(position).setSelect(true);
        modeBean = new WelcomeModeBean(items.get(position).getId(), items.get(position).getName(), items.get(position).getTitle(), items.get(position).getContent());
        adapter.notifyDataSetChanged();
    }

    private void doSearch() {
        // A search restarts loading through the inherited initRequest with the dialog shown.
        initRequest(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                if (modeBean == null) {
                    showToast("请选择欢迎词模板");
                    return;
                }
                Intent intent = new Intent();
                // Uses the same "detail" key and JSON form that initData reads, so passing the
                // result back into this screen restores the choice.
                intent.putExtra("detail", new Gson().toJson(modeBean));
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_input_ok:
                // Empty input shows a toast and returns with the dialog still open and the item
                // unchanged.
                if (dialog_title_update.isShowing()) {
                    if (et_title_update.getText().toString().equals("")) {
                        showToast("请输入欢迎词标题~");
                        return;
                    } else {
                        items.get(index).setTitle(et_title_update.getText().toString());
                        dialog_title_update.dismiss();
                    }
                }
                if (dialog_content_update.isShowing()) {
                    if (et_content_update.getText().toString().equals("")) {
                        showToast("请输入欢迎词内容~");
                        return;
                    } else {
                        items.get(index).setContent(et_content_update.getText().toString());
                        dialog_content_update.dismiss();
                    }
                }
                // Saving an edit also selects that row; editing the title of row 2 while row 0 is
                // chosen moves the choice and modeBean to row 2.
                setSelect(index);
                break;
            case R.id.tv_cancel:
                // Cancel only closes whichever dialog is visible; the items and the choice stay as
                // they were.
                if (dialog_title_update.isShowing()) {
                    dialog_title_update.dismiss();
                    return;
                }
                if (dialog_content_update.isShowing()) {
                    dialog_content_update.dismiss();
                    return;
                }
                break;
        }
    }

}
