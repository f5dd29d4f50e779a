/*
 * Lets the user pick a validity period in days from a list and returns the choice to the caller.
 * onCreate reads the "vip" extra to pick one of two list setups. One has a permanent-validity
 * entry and no start-day choice. The other has a start-day radio group, a footer and a trailing
 * custom slot that is filled in through a numeric dialog. limitData holds the entries and select
 * holds one flag per entry; setSelect and setDialogNum update both and refresh MyAdapter, and the
 * title menu click returns the selected entry as "choose" and the start-day code as "type".
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VipSetLimitActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup rg_time;
    /**
     * Start-day code sent back as "type": "1" for today, "2" for tomorrow. It stays null when
     * isJustLimit hides the radio group.
     */
    private String coupon_start_time;
    /**
     * True when the "vip" extra is set. It selects the list variant with the permanent entry and
     * no start-day or custom-entry controls.
     */
    private boolean isJustLimit;
    private ListView lv_choose;
    private MyAdapter adapter;
    /**
     * Index of the last selected row, written by initView and setSelect.
     */
    private int prePos;
    private String[] limit;
    /**
     * Entries shown in the list, each a day count as text. An empty string marks the custom slot
     * that still waits for input.
     */
    private List<String> limitData = new ArrayList<>();
    /**
     * Selection flag per entry, always the same length as limitData. Exactly one flag is true once
     * initView has run.
     */
    private List<Boolean> select = new ArrayList<>();
    private Dialog num_dialog;
    private EditText et_num;
    /**
     * Position of the row being edited in the number dialog. showNumEditdialog sets it and
     * setDialogNum reads it.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_set_limit);
        isJustLimit = getIntent().getBooleanExtra("vip", false);
        initView();
        initDialog();
    }

    private void initView() {
        TitleView tl_ = (TitleView) findViewById(R.id.tl);
        tl_.setOnMenuClickListener(this);
        rg_time = (RadioGroup) findViewById(R.id.rg_time);
        lv_choose = (ListView) findViewById(R.id.lv_choose);
        // The vip variant drops the start-day radio group and lists the permanent entry first. The
        // other variant ends with an empty custom slot and adds a footer view to the list.
        if (isJustLimit) {
            rg_time.setVisibility(View.GONE);
            limit = new String[]{"永久有效", "30", "60", "90", "120", "150", "180", "365", "730"};
        } else {
            limit = new String[]{"30", "60", "90", "120", "150", "180", "365", "730", ""};
            View foot = View.inflate(this, R.layout.activity_vip_set_limit_foot, null);
            lv_choose.addFooterView(foot);
            rg_time.setOnCheckedChangeListener(this);
            // A missing "type" extra defaults to "1", which checks the today button; any other
            // value checks tomorrow. coupon_start_time is also set directly, so it holds the code
            // even if check() changes nothing.
            String start = getIntent().getStringExtra("type") == null ? 1 + "" : getIntent().getStringExtra("type");
            coupon_start_time = start;
            if (start.equals("1")) {
                rg_time.check(R.id.rb_today);
            } else {
                rg_time.check(R.id.rb_tomorrow);
            }
        }
        limitData.addAll(Arrays.asList(limit));
        // The preselected value comes from the "choose" extra and defaults to "30". The loop
        // builds one select flag per entry and marks the matching one.
        String choose = getIntent().getStringExtra("choose") == null ? "30" : getIntent().getStringExtra("choose");
        boolean isLike = false;
        for (int i = 0; i < limitData.size(); i++) {
            if (choose.equals(limitData.get(i))) {
                select.add(true);
                prePos = i;
                isLike = true;
            } else {
                select.add(false);
            }
        }
        // With no match, the last entry is overwritten with the passed value and selected.
        // Example: in non-vip mode, choose "45" turns the empty custom slot into "45"; in vip mode
        // the same input replaces "730".
        if (!isLike) {
            limitData.set(limitData.size() - 1, choose);
            select.set(limitData.size() - 1, true);
        }
        adapter = new MyAdapter();
        lv_choose.setAdapter(adapter);
        lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the data belong to the footer added in non-vip mode. They have no
                // flag to set, so they are ignored.
                if (position > select.size() - 1) {
                    return;
                }
                // Tapping the empty custom slot opens the number dialog instead of selecting the
                // slot, so a tap never makes an empty value the selection.
                if (TextUtils.isEmpty(limitData.get(position))) {
                    showNumEditdialog(position);
                    return;
                }
                setSelect(position);
            }
        });
    }

    private void setLimitData(String neew) {
        if (TextUtils.isEmpty(neew)) {
            return;
        }
        boolean isLike = false;
        for (int i = 0; i < limitData.size(); i++) {
            if (neew.equals(limitData.get(i))) {
                isLike = true;
                break;
            }
        }
        if (!isLike) {
            limitData.add(neew);
        }
        Collections.sort(limitData, new Comparator<String>() {
            @Override
            public int compare(String first, String latter) {
                return first.compareTo(latter);
            }
        });
    }

    /**
     * Clears every flag and then sets the one at position, so exactly one row is selected. The
     * adapter then redraws so each row's iv_choose reflects the new flags.
     */
    private void setSelect(int position) {
        for (int i = 0; i < select.size(); i++) {
            select.set(i, false);
        }
        select.set(position, true);
        prePos = position;
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the custom-days dialog once. The field takes digits only, at most four characters (so
     * at most 9999).
     */
    private void initDialog() {
        View view = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        TextView tv_tip = (TextView) view.findViewById(R.id.tv_alert);
        tv_tip.setText("有效期限天数");
        et_num = (EditText) view.findViewById(R.id.et_goods_num);
        et_num.setHint("请输入有效期限天数");
        et_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4) {}});
        et_num.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME search action, a search key or an Enter key-down. Any other
                // action returns false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    setDialogNum();
                    return true;
                }
                return false;
            }
        });
        num_dialog = new Dialog_view(this, view, R.style.dialog);
    }

    /**
     * Commits the dialog text into the slot at index and selects it; empty input keeps the dialog
     * open and shows a hint toast. Example: typing 45 on the custom slot stores "45" there,
     * selects it and dismisses the dialog.
     */
    private void setDialogNum() {
        if (index == -1) {
            showToast("请取消重试");
            return;
        }
        if (et_num.getText().toString().equals("")) {
            showToast("请输入有效期限天数~");
            return;
        }
        limitData.set(index, et_num.getText().toString());
        setSelect(index);
        num_dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Title menu action: returns the first selected entry as "choose" with the start-day
            // code, then closes the screen.
            case R.id.tv_right:
                Intent intent = new Intent();
                for (int i = 0; i < select.size(); i++) {
                    if (select.get(i)) {
                        intent.putExtra("choose", limitData.get(i));
                        break;
                    }
                }
                intent.putExtra("type", coupon_start_time);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Cancel and OK buttons inside the number dialog layout.
            case R.id.tv_cancel:
                num_dialog.dismiss();
                break;
            case R.id.tv_oks:
                setDialogNum();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_today:
                coupon_start_time = "1";
                break;
            case R.id.rb_tomorrow:
                coupon_start_time = "2";
                break;
        }
    }

    /**
     * Prefills the field with the slot's current value and records which slot is being edited
     * before showing the dialog. selectAll lets the first keystroke replace the old number, and
     * the soft keyboard is forced visible for the dialog window.
     */
    private void showNumEditdialog(int position) {
        et_num.setText(limitData.get(position));
        index = position;
        if (!isFinishing()) {
            num_dialog.show();
        }
        et_num.selectAll();
        num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Renders limitData rows, with select driving each row's iv_choose. getItem and getItemId
     * return placeholders; rows are read by position straight from limitData and select.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return limitData.size();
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
            ViewHolder vh;
            // View-holder reuse: a recycled row keeps its earlier listeners and visibility. That
            // is why every branch below sets them explicitly.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.activity_item_choice_item3, null);
                vh = new ViewHolder();
                vh.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                vh.tv_update = (TextView) convertView.findViewById(R.id.tv_update);
                vh.v_line = convertView.findViewById(R.id.v_line);
                vh.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // An empty slot shows a gray hint and the permanent entry is shown as-is. Any other
            // value gets the day suffix, e.g. "30" is drawn as 30天.
            if (TextUtils.isEmpty(limitData.get(position))) {
                vh.tv_type.setText("请输入有效期限天数");
                vh.tv_type.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_9));
            } else if ("永久有效".equals(limitData.get(position))) {
                vh.tv_type.setText(limitData.get(position));
                vh.tv_type.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_40));
            } else {
                vh.tv_type.setText(limitData.get(position) + "天");
                vh.tv_type.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_40));
            }

            if (isJustLimit) {
                vh.tv_type.setOnClickListener(null);
                vh.tv_update.setOnClickListener(null);
                vh.tv_update.setVisibility(View.GONE);
                vh.v_line.setVisibility(View.GONE);
            } else {
                // Only the last row in non-vip mode gets the divider and the edit control. Both
                // its label and tv_update open the number dialog for that row.
                if (position == limitData.size() - 1) {
                    vh.v_line.setVisibility(View.VISIBLE);
                    vh.tv_type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showNumEditdialog(position);
                        }
                    });
                    vh.tv_update.setVisibility(View.VISIBLE);
                    vh.tv_update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showNumEditdialog(position);
                        }
                    });
                    // tv_update reads as an edit link once the slot holds a value; otherwise it
                    // shows the day unit next to the hint.
                    if (!TextUtils.isEmpty(limitData.get(position))) {
                        vh.tv_update.setText("修改");
                        vh.tv_update.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    } else {
                        vh.tv_update.setText("天");
                        vh.tv_update.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_40));
                    }
                } else {
                    // Other rows clear their listeners and hide the extras, because this view may
                    // have been the last row before it was recycled.
                    vh.tv_type.setOnClickListener(null);
                    vh.tv_update.setOnClickListener(null);
                    vh.tv_update.setVisibility(View.GONE);
                    vh.v_line.setVisibility(View.GONE);
                }
            }
            // Selection is shown through the enabled state of iv_choose.
            vh.iv_choose.setEnabled(select.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView tv_type;
            TextView tv_update;
            View v_line;
            ImageView iv_choose;
        }
    }
}
