/*
 * Creates or edits one member right: its name, remark, reset cycle and icon. An id extra from the
 * list screen selects edit mode and fills the form. getRightIcon then loads the icon choices into
 * icon_items, and the selected entry's icon is the one saved. The cycle is picked in a
 * bottom-sheet NumberPicker, and the save button sends all fields and returns RESULT_OK so the
 * list reloads.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.WordWrapView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class VipWealAddEditActivity extends BaseActivity implements View.OnClickListener {
    private TitleView tl;
    private TextView tv_cycle;
    private TextView tv_name_num;
    private EditText et_name;
    private TextView tv_remark_num;
    private EditText et_remark;
    private WordWrapView wwv_notify_icon;

    private Dialog dialog_cycle_picker;
    private NumberPicker cycle_picker;
    /**
     * Labels for cycle codes 1 to 3, indexed by code minus 1.
     */
    private final String[] cycle_array = {"每年(01月01号恢复）", "每月（01号恢复）", "每周（周一恢复）"};
    /**
     * Cycle code sent to the server; it changes only when the picker is confirmed.
     */
    private int cycle = 1;

    /**
     * Icon choices from the server; at most one entry should have selected == 1, and that entry
     * decides icon.
     */
    private List<DataArrayBean> icon_items = new ArrayList<>();
    /**
     * Null means a new right. When it is null, it is still passed to the icon request and to the
     * save request.
     */
    private String id;
    private String icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_weal_add);

        // initView and initDialog must run first, because initData writes to the form fields and
        // to cycle_picker.
        initView();
        initDialog();
        initData();
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        cycle = getIntent().getIntExtra("cycle", 1);
        if (id != null) {
            et_remark.setText(getIntent().getStringExtra("remark"));
            et_name.setText(getIntent().getStringExtra("name"));

            // Converts the 1-based cycle to the picker's 0-based index. For example, cycle 2
            // selects picker value 1, which shows cycle_array[1].
            cycle_picker.setValue(cycle - 1);
            tv_cycle.setText(cycle_array[cycle_picker.getValue()]);
            tl.setTvTitle("修改会员权益");
        } else {
            tl.setTvTitle("新增会员权益");
        }

        getRightIcon();
    }

    private void getRightIcon() {
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "10045", id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String s, AllResponseBean.ResponseBean response) {
                DataArrayResponse bean = new Gson().fromJson(s, DataArrayResponse.class);
                // Appends the server list without clearing, so this request is expected to run
                // once per screen.
                if (bean.getResponse().getData() != null && bean.getResponse().getData().size() != 0) {
                    icon_items.addAll(bean.getResponse().getData());
                }

                // A new right preselects the first icon
                if (id == null && !icon_items.isEmpty()) {
                    icon_items.get(0).setSelected(1);
                }
                // Takes the icon of the first entry marked selected. If none is marked, icon stays
                // null.
                for (DataArrayBean temp : icon_items) {
                    if (temp.getSelected() == 1) {
                        icon = temp.getIcon();
                        break;
                    }
                }
                initWrapView();
            }

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Rebuilds every icon tile from icon_items, so it is called again after each change of
     * selection.
     */
    private void initWrapView() {
        if (wwv_notify_icon.getChildCount() != 0) {
            wwv_notify_icon.removeAllViews();
        }
        for (int i = 0; i < icon_items.size(); i++) {
            View icon_item = View.inflate(this, R.layout.activity_vip_weal_add_icon_items, null);
            ImageView iv_icon = (ImageView) icon_item.findViewById(R.id.iv_icon);
            UILUtils.displayImage(icon_items.get(i).getIcon(), iv_icon);
            TextView tv_name = (TextView) icon_item.findViewById(R.id.tv_name);
            tv_name.setText(icon_items.get(i).getName());
            ImageView iv_choose = (ImageView) icon_item.findViewById(R.id.iv_choose);
            if (icon_items.get(i).getSelected() == 1) {
                iv_choose.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the same layout space for the check mark on
                // every tile.
                iv_choose.setVisibility(View.INVISIBLE);
            }
            wwv_notify_icon.addView(icon_item);
        }
    }

    private void initDialog() {
        View view = View.inflate(this, R.layout.layout_type_picker_dialog, null);
        LinearLayout ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_menu.getLayoutParams();
        // Stretches the sheet's menu to the full screen width so the bottom dialog fills the
        // screen horizontally.
        params.width = ScreenUtils.getScreenWidth(this);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("权益周期选择");
        cycle_picker = (NumberPicker) view.findViewById(R.id.picker);
        // Stops the picker from wrapping past the first or last cycle, and blocks focus on its
        // inner text field so the keyboard does not open.
        cycle_picker.setWrapSelectorWheel(false);
        cycle_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        cycle_picker.setMinValue(0);
        cycle_picker.setMaxValue(cycle_array.length - 1);
        cycle_picker.setDisplayedValues(cycle_array);
        dialog_cycle_picker = new Dialog_view(this, view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        tv_cycle = (TextView) findViewById(R.id.tv_cycle);
        findViewById(R.id.ll_cycle).setOnClickListener(this);
        tv_name_num = (TextView) findViewById(R.id.tv_name_length);
        et_name = (EditText) findViewById(R.id.et_name);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current character count next to the limit label.
                tv_name_num.setText(et_name.getText().toString().length() + "/6字");

            }
        });

        tv_remark_num = (TextView) findViewById(R.id.tv_remark_length);
        et_remark = (EditText) findViewById(R.id.et_remark);
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_remark_num.setText(et_remark.getText().toString().length()
                        + "/100字");
            }
        });

        wwv_notify_icon = (WordWrapView) findViewById(R.id.wwv_notify_icon);
        wwv_notify_icon.setOnChildPressedListener(new WordWrapView.OnChildPressedListener() {
            @Override
            public void OnChildPressedListener(int position, int id) {
                // Clears every mark first, so that only the tapped tile remains selected.
                for (DataArrayBean temp : icon_items) {
                    temp.setSelected(0);
                }
                icon_items.get(position).setSelected(1);
                icon = icon_items.get(position).getIcon();
                initWrapView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cycle:
                dialog_cycle_picker.show();
                break;
            case R.id.tv_cancel:
                dialog_cycle_picker.dismiss();
                break;
            case R.id.tv_sure:
                // The picker value is copied into cycle only here; cancelling leaves the previous
                // cycle in place.
                tv_cycle.setText(cycle_array[cycle_picker.getValue()]);
                cycle = cycle_picker.getValue() + 1;
                dialog_cycle_picker.dismiss();
                break;
            case R.id.tv_right:
                addRight();
                break;
        }

    }

    private void addRight() {
        // The cycle is sent as text.
        CommonRequest.request(this, ReqJsonCreate.addVipRight(this, id, et_name.getText().toString(), icon, cycle + "", et_remark.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String s, AllResponseBean.ResponseBean response) {
                showToast("操作成功~");
                // Sets a non-null Intent so that VipWealActivity.onActivityResult sees data and
                // reloads from page 1.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

}
