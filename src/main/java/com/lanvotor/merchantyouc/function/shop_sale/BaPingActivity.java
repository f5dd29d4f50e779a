/*
 * Screen for sending a message to a shop: the user picks a shop, optionally a theme from a grid,
 * and writes a text. loadData fetches the free-use count, theme list and canned message list for
 * shop_id and resets theme and message selection. Picking a theme makes it the only selected one
 * and fills the text box with its message, and a dialog lists canned messages, one of which can be
 * copied into the text box. The confirm button checks for text and a nonzero count before
 * sendBaPing posts shop, theme and text and counts one use down on success. Choosing another shop
 * through MerchantChooseActivity reloads everything.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.ThemeBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;

import java.util.ArrayList;
import java.util.List;

public class BaPingActivity extends BaseActivity implements View.OnClickListener {
    private GridView gv_item;
    private ListView lv_msg;
    private TextView tv_times;
    private EditText et_msg;
    private TextView tv_num;
    private TextView tv_merchant;
    private List<ThemeBean> themeList = new ArrayList<>();
    private List<String> msgList = new ArrayList<>();
    /**
     * Id of the selected theme, or empty when none is selected; it is sent as it stands with the
     * message.
     */
    private String theme_id;
    /**
     * Shop whose data is loaded; starts from the saved default shop and changes on a result from
     * MerchantChooseActivity.
     */
    private String shop_id;
    private Dialog dialog_guess;
    private BaPingThemeItemAdapter adapter;
    private BaPingMsgItemAdapter msgItemAdapter;
    /**
     * Free uses left as the server reported them, counted down locally after each successful send.
     */
    private int times;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_bp);
        // initView and initDialog run before initData because loadData's response handler uses the
        // adapters and views they create.
        initView();
        initDialog();
        initData();
    }

    private void initData() {
        // Empty when no default shop is saved; loadData sends this value as it is.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        loadData();
    }

    private void loadData() {
        CommonRequest.request(BaPingActivity.this,
                ReqJsonCreate.getShopIdReq(this, "a1603", shop_id), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String data, AllResponseBean.ResponseBean responseBean) {
                        DataObjBean bean = JsonUtil.getDataObj(data);
                        // StringUtil.parseInt turns the server's count string into the number
                        // checked before sending.
                        times = StringUtil.parseInt(bean.getAdmin_free_num());
                        tv_times.setText("您的免费霸屏次数：" + times);
                        // Clears the previous shop's themes, theme selection and messages before
                        // filling, so a reload after a shop change starts with nothing selected.
                        themeList.clear();
                        theme_id = "";
                        msgList.clear();
                        msgItemAdapter.setSelectPos(-1);
                        if (bean.getTheme_list() != null && bean.getTheme_list().size() != 0)
                            themeList.addAll(bean.getTheme_list());
                        if (bean.getWishes_list() != null && bean.getWishes_list().size() != 0) {
                            msgList.addAll(bean.getWishes_list());
                            // Sizes the dialog's list to 51dp per message so every row shows
                            // without scrolling; 4 messages give 204dp, converted to pixels.
                            lv_msg.getLayoutParams().height = msgList.size() * ScreenUtils.dp2px(getActivity(), 51);
                        }
                        msgItemAdapter.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }


    private void initDialog() {
        View guess = View.inflate(this, R.layout.layout_dialog_guess, null);
        guess.findViewById(R.id.btn_select).setOnClickListener(this);
        guess.findViewById(R.id.iv_close).setOnClickListener(this);
        lv_msg = (ListView) guess.findViewById(R.id.lv_msg);
        msgItemAdapter = new BaPingMsgItemAdapter(this, msgList);
        lv_msg.setAdapter(msgItemAdapter);
        lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the selected message again clears the selection and tapping another
                // moves it; the text box changes only when the select button is pressed.
                if(i == msgItemAdapter.getSelectPos())
                    msgItemAdapter.setSelectPos(-1);
                else
                    msgItemAdapter.setSelectPos(i);
                msgItemAdapter.notifyDataSetChanged();
            }
        });
        // The dialog is built once and reused; its list stays bound to msgList through
        // msgItemAdapter.
        dialog_guess = new Dialog_view(this, guess, R.style.dialog);
    }

    private void initView() {
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        findViewById(R.id.tv_guess).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        tv_times = (TextView) findViewById(R.id.tv_times);
        et_msg = (EditText) findViewById(R.id.et_msg);
        tv_num = (TextView) findViewById(R.id.tv_num);
        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length against 15, e.g. 7/15字.
                tv_num.setText(et_msg.getText().length() + "/15字");
            }
        });
        gv_item = (GridView) findViewById(R.id.gv_item);
        // 10dp is used for both grid padding and horizontal spacing; the grid has 12 columns when
        // isBigLandSet() is true, else 5.
        int paddingOrSpace = ScreenUtils.dp2px(this, 10);
        if (isBigLandSet()) {
            gv_item.setNumColumns(12);
        } else {
            gv_item.setNumColumns(5);
        }
        gv_item.setPadding(paddingOrSpace, paddingOrSpace, paddingOrSpace, paddingOrSpace);
        gv_item.setHorizontalSpacing(paddingOrSpace);
        adapter = new BaPingThemeItemAdapter(this, themeList);
        gv_item.setAdapter(adapter);
        gv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the selected theme clears it and theme_id but leaves the text; tapping
                // another deselects every theme, selects that one and overwrites the text box with
                // its message.
                if(themeList.get(position).isSelect()) {
                    themeList.get(position).setSelect(false);
                    theme_id = "";
                } else {
                    for(ThemeBean bean : themeList)
                        bean.setSelect(false);
                    themeList.get(position).setSelect(true);
                    theme_id = themeList.get(position).getId();
                    et_msg.setText(themeList.get(position).getMsg());
                    // Moves the cursor to the end of the new text.
                    et_msg.setSelection(et_msg.getText().toString().length());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                // Request code 1 is the one onActivityResult matches.
                startActivityForResult(intent, 1);
                break;

            case R.id.btn_select:
                // -1 means no message is chosen; then the dialog just closes.
                if (msgItemAdapter.getSelectPos() != -1) {
                    et_msg.setText(msgList.get(msgItemAdapter.getSelectPos()));
                    et_msg.setSelection(et_msg.getText().toString().length());
                }
                dialog_guess.dismiss();
                break;

            // Closing re-syncs the dialog with the text box: the selection becomes the message
            // equal to the current text, or none, dropping taps made since the dialog opened.
            case R.id.iv_close:
                boolean isCheck = false;
                for (int i = 0; i < msgList.size(); i++) {
                    if (et_msg.getText().toString().equals(msgList.get(i))) {
                        msgItemAdapter.setSelectPos(i);
                        msgItemAdapter.notifyDataSetChanged();
                        isCheck = true;
                        break;
                    }
                }
                if (!isCheck) {
                    msgItemAdapter.setSelectPos(-1);
                    msgItemAdapter.notifyDataSetChanged();
                }
                dialog_guess.dismiss();
                break;

            case R.id.tv_guess:
                dialog_guess.show();
                break;

            case R.id.btn_sure:
                // Empty text is checked first, then zero free uses; only after both does the
                // request go out.
                if ("".equals(et_msg.getText().toString())) {
                    showToast("请输入您想说的霸屏豪语");
                    return;
                }
                if (times == 0) {
                    showToast("您的免费次数不足~");
                    return;
                }
                sendBaPing();
                break;
        }
    }

    private void sendBaPing() {
        CommonRequest.request(BaPingActivity.this,
                ReqJsonCreate.setBaPing(this, shop_id, theme_id, et_msg.getText().toString()), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String data, AllResponseBean.ResponseBean responseBean) {
                        // Counts down locally instead of reloading; the server's count replaces it
                        // the next time loadData runs.
                        times--;
                        tv_times.setText("您的免费霸屏次数：" + times);
                        DataObjBean bean = JsonUtil.getDataObj(data);
                        // Shows the server's message when present, else a fixed success text.
                        if (!TextUtils.isEmpty(bean.getMsg()))
                            showToast(bean.getMsg());
                        else
                            showToast("霸屏设置成功~");
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without result data nothing changes.
        if (data == null) return;
        switch (requestCode) {
            case 1:
                // Picking the shop already shown does not reload; otherwise the new id and name
                // replace the old ones and loadData resets themes and messages.
                if (shop_id.equals(data.getStringExtra("shop_id"))) return;
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                loadData();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
