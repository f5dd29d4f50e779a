/*
 * Lets the user pick at most one ice option and one spice option plus a free-text remark, then
 * hands all three back to the launching screen. onCreate binds the views first, then initData
 * seeds two boolean lists from the intent's "ice", "hot" and "remark" extras and paints the
 * buttons to match. Each option click toggles one slot through changeStatus and repaints that
 * group. The confirm button turns the selected slots into codes and labels and finishes with
 * RESULT_OK.
 */
package com.lanvotor.merchantyouc.function.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CashierPayRemarkActivity extends BaseActivity implements View.OnClickListener{
    private Button btn_no_ice;
    private Button btn_less_ice;
    private Button btn_no_hot;
    private Button btn_less_hot;
    private Button btn_add_hot;

    private EditText et_remark;
    private TextView tv_num;

    /**
     * NO_ICE and NO_HOT share the value 0 without clashing because they index different lists; the
     * same numbers are the codes read from and written to the intents.
     */
    private final int NO_ICE = 0;
    private final int LESS_ICE = 1;
    private final int NO_HOT = 0;
    private final int LESS_HOT = 1;
    private final int ADD_HOT = 2;
    /**
     * One flag per option, indexed by the option code: two for ice, three for spice. The lists
     * stay empty until initData fills them, so changeStatus, setIceStatus and setHotStatus must
     * not run before that.
     */
    private List<Boolean> iceStatus = new ArrayList<>();
    private List<Boolean> hotStatus = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_pay_remark);
        // initView must come first because initData paints the buttons and writes into et_remark,
        // which are null until bound.
        initView();
        initData();
    }

    private void initData(){
        iceStatus.add(false);
        iceStatus.add(false);

        hotStatus.add(false);
        hotStatus.add(false);
        hotStatus.add(false);

        // A missing extra yields -1, which matches no case, so nothing starts selected. For
        // example, ice=1 leaves iceStatus as [false, true].
        switch (getIntent().getIntExtra("ice",-1)){
            case NO_ICE:
                iceStatus.set(NO_ICE, true);
                break;
            case LESS_ICE:
                iceStatus.set(LESS_ICE, true);
                break;
        }

        switch (getIntent().getIntExtra("hot",-1)){
            case NO_HOT:
                hotStatus.set(NO_HOT, true);
                break;
            case LESS_HOT:
                hotStatus.set(LESS_HOT, true);
                break;
            case ADD_HOT:
                hotStatus.set(ADD_HOT, true);
                break;
        }
        setHotStatus();
        setIceStatus();

        // Setting the text fires the TextWatcher below, so the counter also reflects a pre-filled
        // remark.
        et_remark.setText(getIntent().getStringExtra("remark"));
    }

    private void initView(){
        btn_no_ice = (Button) findViewById(R.id.btn_no_ice);
        btn_less_ice = (Button) findViewById(R.id.btn_less_ice);
        btn_no_hot = (Button) findViewById(R.id.btn_no_hot);
        btn_less_hot = (Button) findViewById(R.id.btn_less_hot);
        btn_add_hot = (Button) findViewById(R.id.btn_add_hot);

        btn_no_ice.setOnClickListener(this);
        btn_less_ice.setOnClickListener(this);
        btn_no_hot.setOnClickListener(this);
        btn_less_hot.setOnClickListener(this);
        btn_add_hot.setOnClickListener(this);

        findViewById(R.id.btn_sure).setOnClickListener(this);

        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_num = (TextView) findViewById(R.id.tv_num);
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter only displays the length; for "abc" it shows "3/50". Nothing here
                // stops input beyond 50.
                tv_num.setText(et_remark.getText().toString().length() + "/50");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each option button flips its slot, clears the rest of its group, then repaints only
            // that group.
            case R.id.btn_no_ice:
                changeStatus(NO_ICE,iceStatus);
                setIceStatus();
                break;
            case R.id.btn_less_ice:
                changeStatus(LESS_ICE,iceStatus);
                setIceStatus();
                break;
            case R.id.btn_no_hot:
                changeStatus(NO_HOT,hotStatus);
                setHotStatus();
                break;
            case R.id.btn_less_hot:
                changeStatus(LESS_HOT,hotStatus);
                setHotStatus();
                break;
            case R.id.btn_add_hot:
                changeStatus(ADD_HOT,hotStatus);
                setHotStatus();
                break;
            case R.id.btn_sure:
                Intent data = new Intent();

                String iceStr = "";
                int iceCode = -1;
                // changeStatus keeps at most one flag true, so this loop yields that slot's code
                // and label. With nothing selected, it returns -1 and an empty label.
                for (int i = 0; i < iceStatus.size(); i++) {
                    if (iceStatus.get(i)){
                        switch (i) {
                            case NO_ICE:
                                iceStr = "去冰";
                                iceCode = NO_ICE;
                                break;
                            case LESS_ICE:
                                iceStr = "少冰";
                                iceCode = LESS_ICE;
                                break;
                        }
                    }
                }
                // The output keys differ from the input ones: the int goes under "ice_code" while
                // "ice" carries the label string. On input, "ice" was the int code, so the caller
                // must read the right key.
                data.putExtra("ice_code",iceCode);
                data.putExtra("ice",iceStr);

                String hotStr = "";
                int hotCode = -1;
                for (int i = 0; i < hotStatus.size(); i++) {
                    if (hotStatus.get(i)){
                        switch (i) {
                            case NO_HOT:
                                hotStr = "不辣";
                                hotCode = NO_HOT;
                                break;
                            case LESS_HOT:
                                hotStr = "微辣";
                                hotCode = LESS_HOT;
                                break;
                            case ADD_HOT:
                                hotStr = "加辣";
                                hotCode = ADD_HOT;
                                break;
                        }
                    }
                }
                data.putExtra("hot_code",hotCode);
                data.putExtra("hot",hotStr);

                data.putExtra("remark",et_remark.getText().toString());
                // The caller receives ice_code, ice, hot_code, hot and remark only through
                // onActivityResult. Backing out without confirming returns none of them.
                setResult(RESULT_OK,data);
                finish();
                break;
        }
    }

    // Toggles the chosen option and clears all others, so at most one is selected
    private void changeStatus(int status,List<Boolean> list){
        list.set(status,!list.get(status));

        // Worked example: with [true, false, false] and status 2, the toggle gives [true, false,
        // true], then clearing gives [false, false, true]. Clicking an already selected slot turns
        // it off and leaves the whole group unselected.
        for (int i = 0; i < list.size(); i++) {
            if (i != status){
                list.set(i,false);
            }
        }
    }

    /**
     * Each position maps to its own button and its own pair of selected and unselected drawables.
     * Adding an option means updating the list size, the constants, this switch and onClick
     * together.
     */
    private void setIceStatus(){
        for (int i = 0; i < iceStatus.size(); i++) {
            switch (i) {
                case NO_ICE:
                    btn_no_ice.setBackgroundResource(iceStatus.get(i) ? R.drawable.shape_cashier_pay_check_btn_bg1: R.drawable.shape_cashier_pay_no_check_btn_bg1);
                    break;
                case LESS_ICE:
                    btn_less_ice.setBackgroundResource(iceStatus.get(i) ? R.drawable.shape_cashier_pay_check_btn_bg3: R.drawable.shape_cashier_pay_no_check_btn_bg3);
                    break;
            }
        }
    }

    /**
     * The spice group is painted the same way as the ice group, with three positions whose
     * drawable pairs differ by button.
     */
    private void setHotStatus(){
        for (int i = 0; i < hotStatus.size(); i++) {
            switch (i) {
                case NO_HOT:
                    btn_no_hot.setBackgroundResource(hotStatus.get(i) ? R.drawable.shape_cashier_pay_check_btn_bg1: R.drawable.shape_cashier_pay_no_check_btn_bg1);
                    break;
                case LESS_HOT:
                    btn_less_hot.setBackgroundResource(hotStatus.get(i) ? R.drawable.shape_cashier_pay_check_btn_bg2: R.drawable.shape_cashier_pay_no_check_btn_bg2);
                    break;
                case ADD_HOT:
                    btn_add_hot.setBackgroundResource(hotStatus.get(i) ? R.drawable.shape_cashier_pay_check_btn_bg3: R.drawable.shape_cashier_pay_no_check_btn_bg3);
                    break;
            }
        }
    }
}
